/*
 * Holds a module's schema and defines the data tree built from it. In that tree, TreeContainer
 * maps child names to TreeNode instances, where a child from another module is keyed as
 * "module:name". getTree creates the right node kind on demand, and addChild tracks the active
 * case of each choice. A tree can be pruned against an XPathDataProvider and a
 * DefaultHandlingMode, and hashed in schema order. It is written out as XML through an XMLWriter,
 * and emitCLI renders it as CLI lines by prefixing child lines with the container's token or list
 * keys and closing mode contexts with an exit line. Containers also answer value and contains path
 * lookups, falling back to a leaf's schema default when the leaf is absent.
 */
package com.ralnetra.packages.ned.nedcom;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Schema extends Schemas.SchemaModuleImpl {

    /**
     * Read once when the class loads; only the exact text "true" in the cliparser.debug system
     * property turns it on, and it gates the path consistency checks in getTree and addChild.
     */
    private static final boolean DEBUG =
        "true".equals(System.getProperty("cliparser.debug", "false"));


    /**
     * Common interface for tree node value checking given an xpath
     */
    public interface XPathDataProvider {
        public String value(String xpath);
        public boolean contains(String xpath);

        /**
         * These defaults unwrap the path string held in an XPathEval.XPath, so callers holding a
         * parsed expression use the same string-based lookups that TreeContainer implements.
         */
        default String valueOf(XPathEval.XPath xpe) {
            return value(xpe.xpath);
        }
        default boolean exists(XPathEval.XPath xpe) {
            return contains(xpe.xpath);
        }
    }


    /**
     * orderedChildren compares module.self with a tree node's schema node to tell whether that
     * node is the module's top level.
     */
    protected Module module;
    /**
     * When false, child names may carry a module prefix, so containsChild also matches on suffixes
     * and xmlAttribs declares foreign namespaces; setDelete honours cli-recursive-delete only when
     * true.
     */
    final boolean isCLISchema;

    //////
    // Class CLIExitLine
    /////
    private class CLIExitLine extends CLIEmitLine {
        CLIExitLine(TreeNode top) {
            super(top);
        }

        /**
         * Uses the config's default exit command, or the configured comment marker character when
         * relaxed matching is on. A line at indent level zero is returned bare, while an indented
         * one is finished by the superclass result.
         */
        StringBuilder result() {
            String exit = Schema.this.config.defaultExitCmd;
            if (Schema.this.config.matchRelaxed)
                exit = Character.toString(Schema.this.config.commentMarker);

            // the command
            line.append(exit);

            if (indentLevel > 0)
                return super.result();
            return line;
        }
    }

    public enum DefaultHandlingMode {
        TRIM,
        REPORT_ALL,
        EXPLICIT,
        FORCED_TRIM,
        FORCED_ALL,
        FORCED_EXPLICIT;

        /**
         * Maps hyphenated mode names onto constants, for example "report-all" becomes "REPORT_ALL"
         * and so REPORT_ALL. An unknown name makes valueOf throw IllegalArgumentException, and a
         * null name throws NullPointerException.
         */
        public static DefaultHandlingMode fromString(String nsoMode) {
            return DefaultHandlingMode.valueOf(nsoMode.replace('-','_').toUpperCase());
        }
    }


    //////
    // Class TreeDiffRoot
    //   Dummy diff root
    //////
    public class TreeDiffRoot extends TreeContainer {
        /**
         * addChild checks whether the tree's root is of this type and, if so, keeps the children
         * of a previously chosen case instead of evicting them, so one tree can hold both the old
         * and the new case.
         */
        TreeDiffRoot(Node node) {
            super(node);
        }
    }

    //////
    // Class TreeXMLNode
    /////
    public class TreeXMLNode extends TreeNode {
        /**
         * Raw XML fragment for an anyxml or anydata node; null until setXML is called.
         */
        String xml;

        TreeXMLNode(Node node) {
            super(node);
        }

        public void setXML(String xml) {
            // Surrounding whitespace is trimmed before storing, and a null argument throws
            // NullPointerException.
            this.xml = xml.trim();
        }
        public String getXML() {
            return this.xml;
        }
        @Override
        void updateHash(MessageDigest md, boolean recursive) {
            // The digest covers the node's schema path plus the fragment text when one is set, so
            // two nodes at the same path with identical fragments hash the same.
            md.update(node.xpath().getBytes());
            if (xml != null)
                md.update(xml.getBytes());
        }

        // Provide an empty implementation - getTree() only makes
        // sense for a container
        TreeNode getTree(Node node, boolean create) {
            return null;
        }

        void emitXMLBody(XMLWriter xml) throws IOException {
            // Writes the fragment verbatim; a writer that keeps the default rawXML throws a
            // RuntimeException at this point.
            xml.rawXML(this.xml);
        }

        @Override
        public String value(String xpath) {
            // Any path yields the whole fragment, because nothing inside raw XML is addressable;
            // for the same reason contains always answers false.
            return this.xml;
        }
        @Override
        public boolean contains(String xpath) {
            return false;
        }
    }


    public enum ParserDirection {
        FROM_DEVICE("from-device"),
        TO_DEVICE("to-device"),
        BOTH("both");

        final String repr;
        /**
         * Keyed by each constant's toString, which is its repr text such as "from-device", so the
         * textual direction names can be looked up directly.
         */
        static Map<String, ParserDirection> dirMap = new HashMap<String, ParserDirection>();
        static {
            dirMap.put(FROM_DEVICE.toString(), FROM_DEVICE);
            dirMap.put(TO_DEVICE.toString(), TO_DEVICE);
            dirMap.put(BOTH.toString(), BOTH);
        }

        ParserDirection(String direction) {
            repr = direction;
        }

        @Override
        public String toString() {
            return repr;
        }
    }


    public interface XMLWriter {
        public void startNode(TreeNode node) throws IOException;
        public void endNode(TreeNode node) throws IOException;
        public void emptyNode(TreeNode node) throws IOException;
        public void leafValue(TreeLeaf node) throws IOException;
        /**
         * The default rejects raw fragments, so only writers that can output anyxml or anydata
         * content should override it.
         */
        public default void rawXML(String xml) throws IOException {
            throw new RuntimeException("XMLWriter can't handle raw XML");
        }

        public default Schemas.SchemaModule topLevelModule() {
            throw new RuntimeException("XMLWriter not namespace aware");
        }

        /**
         * Implement by subclasses if we don't want to ignore a given delete
         */
        public default boolean ignoreDelete(TreeNode tree) {
            // The default asks for every delete to be ignored. DeleteAwareXMLWriter overrides this
            // to record the tree and report its own setting.
            return true;
        }

        /**
         * emitXMLBody combines this flag with the writer's delete setting to decide whether a
         * container marked for delete writes its children.
         */
        public default boolean isNSOData() {
            return true;
        }

        /**
         * When true, TreeContainer.emitXMLBody writes children in schema order instead of hash map
         * order.
         */
        public default boolean canonical() {
            return false;
        }
    }


    public abstract static class DeleteAwareXMLWriter implements XMLWriter {
        /**
         * Every tree passed to ignoreDelete, collected whatever the current setting is.
         */
        protected Set<TreeNode> ignoredDeletes;
        protected boolean doIgnoreDeletes;

        protected DeleteAwareXMLWriter() {
            ignoredDeletes = new HashSet<TreeNode>();
            doIgnoreDeletes = true;
        }

        /**
         * Records the tree on every call, even when ignoring is switched off, and the return value
         * tells the caller whether to skip the delete.
         */
        public boolean ignoreDelete(TreeNode tree) {
            ignoredDeletes.add(tree);
            return doIgnoreDeletes;
        }
        public void setIgnoreDelete(boolean doIgnoreDeletes) {
            this.doIgnoreDeletes = doIgnoreDeletes;
        }
        public Set<TreeNode> getIgnoredDeletes() {
            // When ignoring is off, a fresh empty set is returned, so recorded trees are reported
            // only while deletes are actually being ignored; otherwise the live internal set is
            // returned.
            if (!doIgnoreDeletes)
                return new HashSet<TreeNode>();
            return ignoredDeletes;
        }
    }



    //
    // SCHEMA CHOICE
    //
    // Specialization of Container which is used for choices and
    // choice/cases.
    //
    static class Choice extends Container implements Schemas.SchemaChoice {
        /**
         * Name of the case used by default; it is only stored and returned here.
         */
        String defaultCase;

        public Choice(String name, Schemas.SchemaModule module) {
            super(name, module);
        }

        /**
         * The superclass fills the annotations first and the token is cleared afterwards, so the
         * choice contributes no keyword of its own to CLI lines.
         */
        void setCLIAnnotations(ParserAnnotations annotations) {
            super.setCLIAnnotations(annotations);
            // Do not emit token for choice
            annotations.token = "";
        }

        @Override
        public String getDefault() {
            return defaultCase;
        }

        @Override
        public void setDefault(String defaultCase) {
            this.defaultCase = defaultCase;
        }

        /**
         * Always false, so pruneChildList never drops an empty choice subtree the way it drops an
         * empty non-presence container.
         */
        public boolean isNPContainer() {
            return false;
        }

    }


    //
    // SCHEMA ANY XML
    //
    public static class AnyXML extends Node implements Schemas.SchemaAnyXML {

        /**
         * getTree stores children of this kind as TreeXMLNode, so their content is kept as a raw
         * fragment.
         */
        public AnyXML(String name, Schemas.SchemaModule module) {
            super(name, module);
        }
    }


    //
    // TREE CONTAINER
    //

    public class TreeContainer extends TreeNode {
        /**
         * Key is the child's name, prefixed "module:name" when the child's module differs from
         * this container's (see prefixedChildName).
         */
        Map<String, TreeNode> children;
        /**
         * Maps a choice's xpath to the schema node of the last child added under one of its cases.
         * It stays null until addChild sees such a child.
         */
        Map<String, Node> choices;

        TreeContainer(Node node){
            super(node);
            this.resetChildren();
        }

        /**
         * Replaces the map instead of clearing it, so a map obtained earlier through getChildren
         * keeps its old contents; the choice tracking is dropped as well.
         */
        public void resetChildren() {
            this.children = new HashMap<String, TreeNode>();
            this.choices = null;
        }

        public Map<String, TreeNode> getChildren() {
            return children;
        }

        public boolean isEmpty() {
            return children.isEmpty();
        }

        /**
         * True only when this node is marked for delete and every child also reports isDelete;
         * with no children the result is just actionDelete.
         */
        public boolean isDelete() {
            for (TreeNode c : children.values()) {
                if  (!c.isDelete())
                    return false;
            }
            return actionDelete;
        }

        public void deleteRecursive() {
            actionDelete = true;
            for (TreeNode c : children.values()) {
                c.deleteRecursive();
            }
        }

        /**
         * Marking a delete on a CLI schema node annotated cli-recursive-delete also marks every
         * existing descendant. Clearing the flag affects only this node.
         */
        public void setDelete(boolean actionDelete) {
            this.actionDelete = actionDelete;
            if (actionDelete && isCLISchema &&
                node.hasAnnotation("ralnetra-common",
                                   "cli-recursive-delete")) {
                deleteRecursive();
            }
        }

        public void prune(XPathDataProvider dataProvider, DefaultHandlingMode defaultMode) {
            pruneChildList(this.children.values(), dataProvider, defaultMode);
        }

        /**
         * Copies another tree's data into this one, finding or creating each child through getTree
         * without creating a sequence instance. Key leaves are skipped; other leaves take the
         * other tree's value, and any other node merges recursively.
         */
        public void mergeWith(TreeContainer other) {
            for (Map.Entry<String, TreeNode> ce : other.children.entrySet()) {
                TreeNode child = ce.getValue();
                if (child.node.isKey()) continue;
                TreeNode newChild = getTree(child.node, false);
                if (newChild instanceof TreeLeaf) {
                    ((TreeLeaf)newChild).setValue(((TreeLeaf)child).getValue());
                } else {
                    ((TreeContainer)newChild).mergeWith((TreeContainer)child);
                }
            }
        }

        /**
         * Loops over a copy so that children can be removed while iterating. childList is the live
         * view of the children map, so the emptiness check below sees the removals. Emptiness then
         * cascades upward: a non-presence container whose only leaf is pruned removes itself, and
         * its parent may follow.
         */
        protected void pruneChildList(Collection<TreeNode>childList,
                                      XPathDataProvider dataProvider,
                                      DefaultHandlingMode defaultMode) {
            for (TreeNode c : new ArrayList<TreeNode>(childList)) {
                if (c.doPrune(dataProvider, defaultMode)) {
                    c.removeFromParent();
                } else if (!(c instanceof TreeLeaf)) {
                    c.prune(dataProvider, defaultMode);
                }
            }

            // prune empty non presence containers and tree leaf lists
            if (childList.isEmpty() &&
                (node.isNPContainer() || node instanceof LeafList))
                removeFromParent();
        }

        /**
         * Children are sorted by yangOrder so that the digest does not depend on hash map
         * iteration order. A recursive hash feeds each child's full content, while a non-recursive
         * one feeds each child's merkleHash.
         */
        void updateHash(MessageDigest md, boolean recursive) {
            List<TreeNode> sorted = new ArrayList<TreeNode>(children.values());
            Collections.sort(sorted, new Comparator<TreeNode>() {
                public int compare(TreeNode n1, TreeNode n2) {
                    return n1.node.yangOrder() - n2.node.yangOrder();
                }
            });

            for (TreeNode c : sorted) {
                if (recursive)
                    c.updateHash(md, true);
                else
                    md.update(c.merkleHash());
            }
        }


        /**
         * A child "mtu" from module "ext" under a container of module "base" is keyed "ext:mtu"; a
         * child from the same module keeps the plain name "mtu".
         */
        String prefixedChildName(Node childNode) {
            String childName = childNode.getName();
            if (childNode.getModule() != node.getModule()) {
                childName = String.format("%s:%s",
                                          childNode.getModule().getName(),
                                          childName);
            }
            return childName;
        }

        /**
         * Tries the exact name first. For non-CLI schemas or augmented containers it then accepts
         * any stored key ending in ":name", so "foo" matches "ext:foo", and the first such key
         * found wins.
         */
        boolean containsChild(String name) {
            boolean doContains = children.containsKey(name);
            boolean checkPrefixed =
                !node.getSchema().isCLISchema ||
                node.containerCLIAnnotations().isAugmented;

            if (!doContains && checkPrefixed) {
                String suffix = ":" + name;
                for (String prefixedName : children.keySet()) {
                    if ((doContains = prefixedName.endsWith(suffix)))
                        break;
                }
            }
            return doContains;
        }

        /**
         * Looks the child up by its prefixed name. When it is missing, the child is built
         * according to its schema kind in the order checked, and anything that is not a list,
         * leaf-list, leaf, anyxml or anydata becomes a container. It is attached through addChild,
         * which may evict a child of another case.
         */
        TreeNode getTree(Node cnode, boolean create) {
            boolean isSeq = cnode instanceof SequencedNode;

            TreeNode child = children.get(prefixedChildName(cnode));
            if (child == null) {
                if (cnode instanceof ListNode)
                    child = new TreeList(cnode);
                else if (cnode instanceof LeafList)
                    child = new TreeLeafList(cnode);
                else if (cnode instanceof Leaf)
                    child = new TreeLeaf(cnode, null);
                else if ((cnode instanceof AnyXML) ||
                         (cnode instanceof AnyData))
                    child = new TreeXMLNode(cnode);
                else
                    child = new TreeContainer(cnode);
                addChild(child);
            }
            // Detects a stored child whose schema path differs from the requested node even though
            // its key matched.
            if (DEBUG) {
                if (!cnode.xpath().equals(child.node.xpath())) {
                    printDebug("Corrupt child '%s' (%s) in '%s'",
                               cnode, child.node, node != null ? (Object)node : (Object)"/");
                } else {
                    printDebug("Get child '%s' in '%s'",
                               cnode, node != null ? (Object)node : (Object)"/");
                }
            }
            // For sequenced nodes, every call with create set adds a new instance from the stored
            // TreeSequence; without create, the sequence holder itself is returned.
            if (isSeq && create)
                child = ((TreeSequence) child).newInstance();
            return child;
        }


        /**
         * Exact prefixed-name lookup only, with no suffix matching unlike containsChild.
         */
        public boolean hasChild(Node cnode) {
            return children.get(prefixedChildName(cnode)) != null;
        }

        /**
         * Returns the existing children in schema (data children) order
         */
        public List<TreeNode> orderedChildren() {
            // At the module top, the module's data children are iterated and matched by plain
            // name. Anywhere else the container's data children are matched by prefixed name.
            // Schema children with no data are skipped, and stored children that the schema
            // iteration never reaches are left out.
            List<TreeNode> ordered = new ArrayList<TreeNode>();
            boolean isTop = node.getSchema().module.self == node;

            Iterable<Schemas.SchemaNode> childIter;
            if (isTop)
                childIter = node.getModule().dataChildren();
            else
                childIter = ((Schemas.SchemaContainer)node).dataChildren();

            for (Schemas.SchemaNode c : childIter) {
                String name = (!isTop) ?
                    prefixedChildName((Node)c) :
                    c.getName();

                TreeNode s = children.get(name);
                if (s != null) {
                    ordered.add(s);
                }
            }
            return ordered;
        }

        /**
         * Answers from the per-choice record that addChild keeps, keyed by the choice's xpath.
         */
        public boolean choiceExists(Schemas.SchemaChoice choice) {
            return choices != null && choices.containsKey(((Schema.Choice)choice).xpath());
        }

        /**
         * For non-CLI schemas or augmented containers, one xmlns:prefix attribute is set per
         * foreign namespace among the direct children. Two children from the same foreign module
         * therefore yield a single declaration.
         */
        @Override
        String xmlAttribs(Schema.DefaultXMLWriter xml) {

            if (!node.getSchema().isCLISchema ||
                node.containerCLIAnnotations().isAugmented) {
                Iterable<TreeNode> childIter = children.values();
                Set<String> addedNS = new HashSet<String>();
                for (TreeNode c : childIter) {
                    Schemas.SchemaModule cmod = c.node.getModule();
                    String ns = cmod.getNamespace();
                    if ((cmod != node.getModule()) && !addedNS.contains(ns)) {
                        String prefix = cmod.getPrefix();
                        this.setAttribute(String.format("xmlns:%s", prefix), ns);
                        addedNS.add(ns);
                    }
                }
            }

            return super.xmlAttribs(xml);
        }

        /**
         * A container marked for delete writes nothing when the writer is not NSO data, or when a
         * DeleteAwareXMLWriter has ignoring switched off. Other writers are treated as ignoring
         * deletes and still write the children.
         */
        void emitXMLBody(XMLWriter xml) throws IOException {
            Iterable<TreeNode> childIter =
                (xml.canonical()) ?
                orderedChildren() : children.values();

            boolean doIgnoreDeletes = ((xml instanceof DeleteAwareXMLWriter) ?
                ((DeleteAwareXMLWriter)xml).doIgnoreDeletes: true);
            if (actionDelete && (!xml.isNSOData() || !doIgnoreDeletes))
                return;

            for (TreeNode subTree : childIter) {
                subTree.emitXML(xml);
            }
        }

        List<CLIEmitLine> emitCLI(ParserContext parserContext) {
            return emitCLI(false, parserContext);
        }

        /**
         * With emitContext false, this builds the lines for this node as they appear in its
         * parent's line. With it true, it builds the lines inside this node's mode, and those
         * lines get their indent level raised at the end.
         */
        private List<CLIEmitLine> emitCLI(boolean emitContext,
                                          ParserContext parserContext) {
            List<CLIEmitLine> annotatedLines = new ArrayList<CLIEmitLine>();
            // A trim-delete applies only to deletes sent toward the device. In that case a
            // non-context node emits nothing, leaving the lines to the deleted mode itself.
            boolean trimDelete = actionDelete &&
                parserContext.parserDirection == ParserDirection.TO_DEVICE &&
                node.hasAnnotation("cliparser-extensions-v11", "trim-delete");

            printDebug("emitCLI in %s (%s) %s - %s", node, this, getClass(),
                       actionDelete);

            if (trimDelete && !node.isContext()) {
                // Only emit target context and it's children
                return annotatedLines;
            }

            // The root, and the contents of a mode, take their child list from the node's context
            // instead of the container's own children.
            List<Node> childNodes = ((Container)node).childNodes;
            if (parent == null || (emitContext && node.isContext()))
                childNodes = ((Container)node).getContext().childNodes;

            // Enables handling of deletion of a choice, i.e. list this
            // choice's alt case as changed even if alternative case is
            // deleted. This enables us to show alternative case even
            // if it is deleted by another case.
            List<Node>sortedChildren = new ArrayList<Node>();
            // Choices are flattened into the children of all their cases, in case order. A case
            // counts as added if any present child is not deleted, and as deleted if its present
            // children are all deleted; a later case overrides an earlier one. When one case is
            // added and another deleted, the deleted case's nodes are dropped, so deleting case
            // A's leaf while setting case B's emits only B's lines.
            for (Node child : childNodes) {
                if (child instanceof Choice) {
                    List<Node> cases = ((Container)child).childNodes;
                    printDebug("Found choice node %s add %d cases",
                               child, cases.size());
                    Node delCase = null;
                    Node addCase = null;
                    for (Node casen : cases) {
                        boolean delChild = false;
                        boolean addChild = false;
                        for (Node n : ((Container)casen).childNodes) {
                            TreeNode cn = children.get(prefixedChildName(n));
                            if (cn != null) {
                                if (cn.isDelete())
                                    delChild = true;
                                else
                                    addChild = true;
                            }
                            sortedChildren.add(n);
                        }
                        if (addChild)
                            addCase = casen;
                        else if (delChild)
                            delCase = casen;

                        if (addChild || delChild)
                            printDebug("%s case %s", addChild ? "Addding" : "Deleting", casen);
                    }
                    if (addCase != null && delCase != null) {
                        printDebug("Remove deleted case %s since case toggled", delCase);
                        for (Node n : ((Container)delCase).childNodes) {
                            sortedChildren.remove(n);
                        }
                    }
                } else {
                    sortedChildren.add(child);
                }
            }


            for (Node child : sortedChildren) {
                TreeNode subTree = children.get(prefixedChildName(child));

                // An absent leaf gets a temporary TreeLeaf with no value when show-no output is
                // requested for it, or when it has a default and report-all applies through the
                // leaf or the parser context. This way it still produces a line.
                if (subTree == null && child instanceof Leaf) {
                    Leaf leaf = (Leaf)child;
                    boolean isShowNo = leaf.getCLIAnnotations().isShowNo;
                    if ((parserContext.cliEmitShowNo && isShowNo) ||
                        (leaf.defaultVal != null &&
                         (leaf.getDefaultMode() ==
                          DefaultHandlingMode.REPORT_ALL ||
                          parserContext.cliEmitDefaultMode ==
                          DefaultHandlingMode.REPORT_ALL ||
                          parserContext.cliEmitDefaultMode ==
                          DefaultHandlingMode.FORCED_ALL))) {

                        // Only emit no leaf for leafs which does not exist
                        subTree = new TreeLeaf(leaf, null);
                        ((TreeLeaf)subTree).isShowNo = isShowNo;
                    }
                }


                if (subTree == null)
                    continue;

                printDebug("add child : %s", child.getName());
                List<CLIEmitLine> subLines = subTree.emitCLI(parserContext);
                annotatedLines.addAll(subLines);
                // A cli-full-no delete line completes the line,
                // stop adding further children
                if (!emitContext && subLines.size() > 0 &&
                    subLines.get(0).isDelete &&
                    subTree.node.hasAnnotation("ralnetra-common",
                                               "cli-full-no")) {
                    printDebug("cli-full-no, line complete");
                    break;
                }
            }
            // Prefixing is skipped for the root and for a context node's own mode contents, since
            // those lines sit inside the mode rather than in this node's line.
            if (parent != null && (!node.isContext() || !emitContext)) {
                // Add a prefix to the entire line as-needed
                String token = node.cliToken(actionDelete);
                String delPrefix = node.cliToken(true);
                String editPrefix = node.cliToken(false);

                // Key lines are folded into a single prefix: lines are added up to and including
                // the one whose top node is the last key, and the rest stay as child lines. With
                // keys {name, unit} and lines name, unit, mtu, the prefix covers the first two
                // lines and only mtu remains. If no line matches the last key, every line goes
                // into the prefix and annotatedLines is left unchanged.
                if (node instanceof ListNode) {
                    // Need to prefix for list, using the keys
                    CLIEmitLine listLinePrefix = new CLIEmitLine(this);
                    boolean childDelete = false;
                    String []keys = ((ListNode) node).keyNames;
                    // keyNames must be non-empty; an empty array makes this index -1 and throws.
                    String lastKey = keys[keys.length -1];
                    for (int i = 0; i < annotatedLines.size(); i++) {
                        CLIEmitLine childLine = annotatedLines.get(i);
                        childDelete = childDelete || childLine.isDelete;
                        listLinePrefix.add(childLine, false);
                        if (lastKey.equals(childLine.top.node.getName())) {
                            // Found the last key in list, now cut off
                            // the key lines from the remaining lines
                            i++;
                            if (i < annotatedLines.size()) {
                                annotatedLines =
                                    annotatedLines.subList(i,
                                                           annotatedLines.size());
                            } else {
                                annotatedLines = new ArrayList<CLIEmitLine>();
                            }
                            printDebug("found last key in list %s : %s, remaining %d",
                                this, lastKey, annotatedLines.size());
                            for (CLIEmitLine l : annotatedLines) {
                                printDebug("  child line (%s): %s",
                                    l.top, l.line);
                            }
                            break;
                        }
                    }

                    // The prefix counts as a delete if the entry or any key line is deleted. Its
                    // list token is then prepended, and the result serves as the token for both
                    // edit and delete lines.
                    listLinePrefix.isDelete = actionDelete || childDelete;
                    listLinePrefix.prepend(node.cliToken(listLinePrefix.isDelete),
                                           node.getCLIAnnotations().isJoined);
                    token = listLinePrefix.line.toString();
                    delPrefix = token;
                    editPrefix = token;

                    printDebug("add list : %s (isDelete %s / actionDelete %s)",
                        listLinePrefix.line, listLinePrefix.isDelete, actionDelete);
                }

                // All delete lines merge into one line and all edit lines into another. Only the
                // first line of each is joined according to isJoined, and the delete line comes
                // first. With cli-full-no, the delete line is reduced to the node's delete token
                // alone.
                if (node.containerCLIAnnotations().isCompact) {
                    CLIEmitLine compactEditLine = null;
                    CLIEmitLine compactDelLine = null;
                    for (CLIEmitLine childLine : annotatedLines) {
                        if (childLine.isDelete) {
                            if (compactDelLine == null) {
                                compactDelLine = new CLIEmitLine(this, delPrefix);
                                compactDelLine.isDelete = true;
                                compactDelLine.add(childLine, node.getCLIAnnotations().isJoined);
                            } else {
                                compactDelLine.add(childLine, false);
                            }
                        } else {
                            if (compactEditLine == null) {
                                compactEditLine = new CLIEmitLine(this, editPrefix);
                                compactEditLine.add(childLine, node.getCLIAnnotations().isJoined);
                            } else {
                                compactEditLine.add(childLine, false);
                            }
                        }
                    }
                    annotatedLines = new ArrayList<CLIEmitLine>();
                    if (compactDelLine != null) {
                        if (node.hasAnnotation("ralnetra-common", "cli-full-no")) {
                            // Modify to include only the del token
                            compactDelLine = new CLIEmitLine(this, node.cliToken(true));
                            compactDelLine.isDelete = true;
                        }
                        annotatedLines.add(compactDelLine);
                        printDebug("add compact delete : %s", compactDelLine.line);
                        callCallbacks(compactDelLine, parserContext);
                    }
                    if (compactEditLine != null) {
                        annotatedLines.add(compactEditLine);
                        printDebug("add compact : %s", compactEditLine.line);
                        callCallbacks(compactEditLine, parserContext);
                    }
                } else {
                    // Lines are sorted by sortOrder. Only top-level lines that are not exit lines
                    // are rebased onto this node and prefixed; indented lines belong to nested
                    // modes and pass through unchanged. Under cli-full-no a delete line is cleared
                    // first, and noNameOnDelete suppresses the token on delete lines.
                    Collections.sort(annotatedLines, new Comparator<CLIEmitLine>() {
                            @Override
                            public int compare(CLIEmitLine l1, CLIEmitLine l2) {
                                return l1.sortOrder() -l2.sortOrder();
                            }
                        });

                    for (CLIEmitLine childLine : annotatedLines) {
                        if (childLine.indentLevel == 0 &&
                            !(childLine instanceof CLIExitLine)) {
                            childLine.resetTop(this);
                            if (childLine.isDelete && node.hasAnnotation("ralnetra-common", "cli-full-no")) {
                                // Full-no is not children of this top level line
                                childLine.line.setLength(0);
                            }
                            if (token.length() > 0 &&
                                !(childLine.isDelete && node.getCLIAnnotations().noNameOnDelete))
                                childLine.prepend(token,
                                                  node.getCLIAnnotations().isJoined);
                            printDebug("add non-compact : %s (isDelete %s)", childLine.line, childLine.isDelete);
                            callCallbacks(childLine, parserContext);
                        }
                    }
                }
                // If nothing has been added for an empty container
                // still generate a line
                if (annotatedLines.isEmpty()) {
                    // Even with no children, a line carrying just this node's token, flagged with
                    // this node's delete state, is emitted.
                    CLIEmitLine emptyContainer =
                        new CLIEmitLine(this, token);
                    emptyContainer.isDelete = actionDelete;
                    annotatedLines.add(emptyContainer);
                    callCallbacks(emptyContainer, parserContext);
                }
            } // End if parent != null

            if (parent != null && !emitContext && node.isContext()) {
                // Not in the chain and this is a context node -> add
                // the context lines and exit

                boolean forceEmitContext = false;
                // A deleted context node gets its mode re-emitted when it is cli-recursive-delete,
                // or when it is not a list entry and isDelete is false because some child is not
                // deleted. Otherwise the delete line alone stands and no mode lines follow.
                boolean isRecursiveDelete =
                    actionDelete &&
                    node.hasAnnotation("ralnetra-common",
                                       "cli-recursive-delete");

                if (actionDelete &&
                    (isRecursiveDelete ||
                     !(this instanceof TreeListEntry ||
                       isDelete()))) {
                    // Add exit line but not mode and delete check.
                    // Enter/exit without an explicit delete will indicate
                    // delete
                    annotatedLines.get(0).isDelete = false;
                    forceEmitContext = true;
                }


                if (!actionDelete || forceEmitContext) {
                    // This recursive call returns the mode contents already indented one level.
                    // They are sorted and appended after this node's lines, followed by an exit
                    // line.
                    List<CLIEmitLine> contextLines = emitCLI(true, parserContext);
                    Collections.sort(contextLines, new Comparator<CLIEmitLine>() {
                            @Override
                            public int compare(CLIEmitLine l1, CLIEmitLine l2) {
                                return l1.sortOrder() - l2.sortOrder();
                            }
                        });

                    annotatedLines.addAll(contextLines);
                    CLIEmitLine exitLine = new CLIExitLine(this);
                    annotatedLines.add(exitLine);

                    // The first line is always present here, because an empty result gets a line
                    // above whenever parent is not null. The context and exit lines sort as that
                    // line so the block stays together in the caller's sort. For a recursive
                    // delete, a delete copy of the first line is appended and becomes the sort key
                    // for the whole block, first line included.
                    CLIEmitLine sortAs = annotatedLines.get(0);
                    if (isRecursiveDelete && !trimDelete) {
                        // Add extra delete line when at the top of a
                        // cli-recursive-delete tree
                        CLIEmitLine delLine = new CLIEmitLine(this);
                        delLine.line.append(annotatedLines.get(0).line);
                        delLine.isDelete = true;
                        sortAs = delLine;
                        annotatedLines.add(delLine);
                        // sortAs is used for sort order
                        annotatedLines.get(0).sortAs = sortAs;
                    }
                    exitLine.sortAs = sortAs;

                    for (CLIEmitLine l : contextLines) {
                        l.sortAs = sortAs;
                    }
                }
            }

            // If we are returning lines for a mode here, increase
            // indent to prepare for inheritence in caller.
            if (emitContext) {
                for (CLIEmitLine l : annotatedLines) {
                    l.indentLevel++;
                }
            }
            return annotatedLines;
        }


        /**
         * In debug mode this checks that the child's schema data parent is this node, catching
         * children attached at the wrong level.
         */
        void addChild(TreeNode child) {
            // Validate that we add siblings and not parents/children
            if (DEBUG) {
                String xp = node.xpath();
                String cxp = ((child.node.getDataParent() != null) ?
                              ((Node)child.node.getDataParent()).xpath() : "/");
                if (!xp.equals(cxp)) {
                    printDebug("Corrupt add '%s' (%s) in '%s'",
                               child.node, cxp, xp);
                }
            }

            // If this node has a direct child being a choice/case, it
            // means this node has prepared the tree node for
            // the selection of a certain choice case, i.e. we autoselect
            // the case
            Container childNodeParent = child.node.getContainer();
            // A child inside a Case selects that case for its choice. If the choice already
            // recorded a child from another case, that child is removed, so setting a leaf in case
            // B evicts case A's leaf. Inside a diff root nothing is evicted, so both cases can
            // coexist.
            if (childNodeParent != null && childNodeParent instanceof Case) {
                String choiceXP = childNodeParent.getContainer().xpath();
                String caseXP = childNodeParent.xpath();
                printDebug("TAKING CASE: %s in choice %s", child.node, choiceXP);
                // Keep track of which case to choose from
                if (this.choices == null) {
                    this.choices = new HashMap<String, Node>();
                }
                // Remove any previously added child which belongs to another
                // case. Skip if this is the diff root.
                TreeContainer root = (TreeContainer)getRoot();
                boolean isDiffRoot = (root instanceof TreeDiffRoot);

                if (!isDiffRoot &&
                    choices.containsKey(choiceXP)  &&
                    !choices.get(choiceXP).getContainer().xpath().equals(caseXP)) {
                    removeChild(choices.get(choiceXP));
                }
                choices.put(choiceXP, child.node);
            }
            String childName = prefixedChildName(child.node);
            // An existing child with the same prefixed name is replaced. The parent link is set,
            // and rehash runs after every insert or removal.
            this.children.put(childName, child);
            child.parent = this;
            this.rehash();
        }

        /**
         * Removes the entry keyed by the node's plain name and then rehashes; a missing entry
         * leaves the map unchanged.
         */
        void removeChild(Node cnode) {
            TreeNode c = this.children.remove(cnode.getName());
            this.rehash();
            printDebug("REMOVE_CHILD: %s - %s (%s)", cnode.getName(), c, this);
        }


        /**
         * Returns list of valid schema keyPaths to nodes in this subtree
         */
        @Override
        public List<String> getAllKeyPaths() {
            List<String> keyPaths = new ArrayList<String>();
            printDebug("getAllKeyPaths() in %s", node);

            if (node.isContext()) {
                keyPaths.add(getKeyPath());
            }

            for (TreeNode c : this.children.values()) {
                keyPaths.addAll(c.getAllKeyPaths());
            }
            return keyPaths;
        }


        ////////////////
        // XPathDataProvider interface

        public String value(String xpath) {
            // A container's value can't really be taken
            if (xpath == null || xpath.length() == 0) {
                // "../" hands the remainder to the parent. A leading "/" is stripped and the
                // remainder is resolved again from this container, not from the root.
                throw new RuntimeException(
                    "Can't take value of non-leaf node : "+node.xpath());
            } else if (xpath.startsWith("../")) {
                return parent.value(xpath.substring(3));
            } else if (xpath.charAt(0) == '/') {
                return value(xpath.substring(1));
            }

            int slashIdx = xpath.indexOf('/');
            String rest = null;
            String name = null;
            // For "a/b", name is "a" and rest is "b". For a last segment, rest stays null, so a
            // container child reached this way throws, while a leaf child answers.
            if (slashIdx != -1) {
                rest = xpath.substring(slashIdx+1);
                name = xpath.substring(0,slashIdx);
            } else {
                // Do not recurse if we are at the end of the XPath
                name = xpath;
            }
            TreeNode child = children.get(name);
            String value = null;
            if (child != null) {
                value = child.value(rest);
            } else {
                // For a missing child, the absolute schema path is built and the leaf's default is
                // returned, so in "/intf" a lookup of "mtu" checks "/intf/mtu". The length check
                // avoids a doubled slash when this node's path is "/". Lookup failures are
                // swallowed and give null.
                StringBuilder absPath = new StringBuilder(node.xpath());
                if (absPath.length() > 1) absPath.append('/');
                absPath.append(xpath);
                Schema.Node target = null;
                try { target = Schema.this.getNode(absPath.toString()); }
                catch (RuntimeException e) {}
                if (target != null && target instanceof Leaf) {
                    value = ((Leaf)target).defaultVal;
                    printDebug("VALUE CHECK in %s, DEFAULT %s = %s", this, xpath, value);
                }
            }
            printDebug("value(%s) in %s: '%s'", xpath, this, value);
            return value;
        }

        @Override
        public boolean contains(String xpath) {
            printDebug("contains(%s) in %s", xpath, this);
            // An empty path throws StringIndexOutOfBoundsException here. A leading slash is
            // stripped and resolution stays relative to this container.
            if (xpath.charAt(0) == '/') {
                return contains(xpath.substring(1));
            }

            // Walks one segment at a time by exact key, so a child from another module must be
            // addressed in its "module:name" form.
            int slashIdx = xpath.indexOf('/');
            if (slashIdx != -1) {
                TreeNode child = children.get(xpath.substring(0,slashIdx));
                return child != null && child.contains(xpath.substring(slashIdx+1));
            } else {
                return children.containsKey(xpath);
            }
        }
    }

}
