/*
 * Defines a schema module that compares two data trees and reports the differences as text, XML,
 * CLI lines or a new diff tree. TreeDiff does the comparison when it is constructed. It walks both
 * trees recursively, skips subtrees whose Merkle hashes match, and fills the added, removed and
 * paired edited lists. The show methods, emitData, emitCLI and emitXML then read those lists in
 * the order given by getDiff. For ordered-by-user lists, OBUDiff works out per-entry moves,
 * additions, changes and deletions. Static helpers build and print one diff per namespace, and two
 * enums carry the default-handling mode and the parser direction.
 */
package com.ralnetra.packages.ned.nedcom;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;

public class Schema extends Schemas.SchemaModuleImpl {

    /**
     * <b>Description</b>: Instances of this class are used as a discrimator based on the desire
     * output of a diff.<br><br>
     */
    public enum DiffFormat { COMPACT, ORDERED, TREE, XML }

    /**
     * Root container for the tree that emitData builds; it has no parent, and because it is an
     * inner class it is created through a Schema instance as schema.new TreeDiffRoot.
     */
    public class TreeDiffRoot extends TreeContainer {
        TreeDiffRoot(Node node) {
            super(node);
        }
    }

    /**
     * Callbacks used to stream a tree as XML: a start/end pair per inner node, emptyNode for a
     * childless node and leafValue for leaves.
     */
    public interface XMLWriter {
        void startNode(TreeNode node) throws IOException;
        void endNode(TreeNode node) throws IOException;
        void emptyNode(TreeNode node) throws IOException;
        void leafValue(TreeLeaf node) throws IOException;
        /**
         * Writers that do not override this cannot be handed raw XML fragments; the call fails
         * with a RuntimeException.
         */
        default void rawXML(String xml) throws IOException {
            throw new RuntimeException("XMLWriter can't handle raw XML");
        }
        default Schemas.SchemaModule topLevelModule() {
            throw new RuntimeException("XMLWriter not namespace aware");
        }
        /**
         * Defaults: deletions are ignored, NSO data is assumed and output is non-canonical;
         * show(DiffFormat.XML) turns NSO data off on its DefaultXMLWriter.
         */
        default boolean ignoreDelete(TreeNode node) {
            return true;
        }
        default boolean isNSOData() {
            return true;
        }
        default boolean canonical() {
            return false;
        }
    }

    /**
     * <b>Description</b>: Instances of this class are used to compute the differences between two schema trees<br><br>
     * <b>See Also</b>: The {@linkplain #show() show()} or {@linkplain #show(DiffFormat, String) show(DiffFormat, String)} method for pretty
     * printing the differences.<br><br>
     */
    public static class TreeDiff {

        public final TreeNode left;
        public final TreeNode right;
        /**
         * Right-side nodes whose key has no counterpart among the left node's children.
         */
        public final List<TreeNode> added;
        /**
         * Left-side nodes whose key is missing among the right node's children.
         */
        public final List<TreeNode> removed;
        /**
         * Parallel to editedRight: the same index holds the old and new version of a leaf that
         * changed, or of an ordered-by-user list whose entry order or count changed.
         */
        public final List<TreeNode> editedLeft;
        public final List<TreeNode> editedRight;
        /**
         * Passed to getKeyPath for every printed path; the coalesced helpers set it to true.
         */
        protected boolean isPrefixed;

        /**
         * <b>Description</b>: Instances of this class are used to discrimate a diff operation
         */
        public enum DiffOp { ADD("+"), DEL("-"), EDIT("!");

            /**
             * Used as the line prefix ("+", "-" or "!") when a diff line is printed.
             */
            final String repr;
            DiffOp(String op) { this.repr = op; }
            @Override
            public String toString() { return this.repr; }
        }

        /**
         * Classifies one entry of an ordered-by-user list; obuComment prints the constant name.
         */
        enum OBUOper {
            MOVED,
            CHANGED_AND_MOVED,
            CHANGED,
            ADDED,
            DELETED
        }

        /**
         * Computes per-entry edits between the left and right versions of one ordered-by-user
         * list, matching entries by their iKey. edits keeps the order in which edits were found,
         * and a later call for the same key replaces the earlier one.
         */
        class OBUDiff {
            TreeList left;
            TreeList right;
            LinkedHashMap<String, EntryEdit> edits;

            class EntryEdit {
                OBUOper op;
                /**
                 * Key of the right-side entry this one should follow; null means the entry goes
                 * first.
                 */
                String afterKey;

                EntryEdit(OBUOper op) {
                    this(op, null);
                }

                EntryEdit(OBUOper op, String afterKey) {
                    this.op = op;
                    this.afterKey = afterKey;
                }
            }

            void deleted(String key) {
                edits.put(key, new EntryEdit(OBUOper.DELETED));
            }

            void added(String key, String afterKey) {
                edits.put(key, new EntryEdit(OBUOper.ADDED, afterKey));
            }

            /**
             * dC means the entry's content also changed, so it is reported as CHANGED_AND_MOVED
             * and not just MOVED.
             */
            void moved(String key, String afterKey, boolean dC) {
                edits.put(key, new EntryEdit(
                              (dC ? OBUOper.CHANGED_AND_MOVED : OBUOper.MOVED), afterKey));
            }

            void changed(String key) {
                edits.put(key, new EntryEdit(OBUOper.CHANGED));
            }

            /**
             * Walks both key sequences from the front. Example: left [a,b,c] and right [b,a,d]
             * give: b MOVED first; a CHANGED only if its hash differs; d ADDED after a; c DELETED.
             */
            OBUDiff(TreeList l, TreeList r) {
                left = l; right = r; edits = new LinkedHashMap<String, EntryEdit>();
                List<String> leftKeys = new ArrayList<String>();
                List<String> rightKeys = new ArrayList<String>();
                for (TreeNode n : l.getSequence())
                    leftKeys.add(((TreeListEntry) n).iKey);
                for (TreeNode n : r.getSequence())
                    rightKeys.add(((TreeListEntry) n).iKey);
                Set<String> rightKeysSet = new HashSet<String>(rightKeys);
                Set<String> leftKeysSet  = new HashSet<String>(leftKeys);
                // Last right-side key handled, used as the "after" anchor for additions and moves.
                String lastKey = null;

                while (!rightKeys.isEmpty() && !leftKeys.isEmpty()) {
                    String leftKey = leftKeys.get(0);
                    String rightKey = rightKeys.get(0);
                    // deletes
                    while (!rightKeysSet.contains(leftKey)) {
                        leftKeys.remove(0);
                        deleted(leftKey);
                        if (leftKeys.isEmpty()) // end
                            break;
                        leftKey = leftKeys.get(0);
                    }
                    // adds
                    while (!leftKeysSet.contains(rightKey)) {
                        rightKeys.remove(0);
                        added(rightKey, lastKey);
                        lastKey = rightKey;
                        if (rightKeys.isEmpty())  // end
                            break;
                        rightKey = rightKeys.get(0);
                    }
                    // One side ran out inside the inner loops; the trailing loops below finish the
                    // remaining keys.
                    if (leftKeys.isEmpty() || rightKeys.isEmpty()) // end
                        break;
                    // rightKey is known to exist on the left here, because the adds loop stopped
                    // on it, so both lookups find an entry.
                    TreeListEntry le = l.getKeyedInstance(rightKey);
                    TreeListEntry re = r.getKeyedInstance(rightKey);
                    boolean didChange = !Arrays.equals(le.merkleHash(), re.merkleHash());
                    // A different key at the front of the right side counts as a move. The left
                    // front key is not consumed, so it is compared again in the next round.
                    if (!leftKey.equals(rightKey)) {
                        moved(rightKey, lastKey, didChange);
                    }
                    else {
                        leftKeys.remove(0);
                        if (didChange) {
                            changed(rightKey);
                        }
                    }
                    // The right front key is consumed in every round and becomes the anchor for
                    // the next addition or move.
                    lastKey = rightKeys.remove(0);
                }

                // the rest
                while (!leftKeys.isEmpty()) {
                    String leftKey = leftKeys.remove(0);
                    if (!rightKeysSet.contains(leftKey)) {
                        deleted(leftKey);
                    }
                }
                // Every right key left over is recorded as an addition, chained after the last key
                // handled.
                while (!rightKeys.isEmpty()) {
                    String rightKey = rightKeys.remove(0);
                    added(rightKey, lastKey);
                    lastKey = rightKey;
                }
            }

            /**
             * Builds a line such as "# MOVED name key after otherKey". Added and moved entries get
             * " after X" or " first", while deleted and changed entries end with a bare newline. A
             * deleted entry is looked up on the left, because it no longer exists on the right.
             */
            String obuComment(String key, EntryEdit v) {
                String suffix = "\n";
                if (v.op != OBUOper.DELETED && v.op != OBUOper.CHANGED) {
                    if (v.afterKey != null) {
                        TreeListEntry after = right.getKeyedInstance(v.afterKey);
                        suffix = String.format(" after %s\n", after.kpKey());
                    }
                    else
                        suffix = " first\n";
                }
                TreeListEntry editedEntry =
                v.op == OBUOper.DELETED ? left.getKeyedInstance(key)
                    : right.getKeyedInstance(key);
                return String.format("# %s %s %s%s",
                                     v.op, editedEntry.node.getName(),
                                     editedEntry.kpKey(), suffix);
            }

            /**
             * Tree-format rendering: a changed entry (moved or not) is drawn as its old version
             * with DEL and then its new version with ADD. An added or moved entry shows only the
             * ADD version, and a deleted entry only the DEL version.
             */
            void show(TreeRenderer renderer, StringBuilder desc) {
                for (Map.Entry<String, EntryEdit> e : edits.entrySet()) {
                    indentTo(renderer.indent, desc);
                    String key = e.getKey();
                    EntryEdit v = e.getValue();
                    TreeListEntry leftEntry = left.getKeyedInstance(key);
                    TreeListEntry rightEntry = right.getKeyedInstance(key);
                    desc.append(obuComment(key, v));
                    if (v.op != OBUOper.DELETED) {
                        if (v.op == OBUOper.CHANGED || v.op == OBUOper.CHANGED_AND_MOVED) {
                            renderer.renderTree(leftEntry, desc, DiffOp.DEL);
                        }
                        renderer.renderTree(rightEntry, desc, DiffOp.ADD);
                    }
                    else {
                        renderer.renderTree(leftEntry, desc, DiffOp.DEL);
                    }
                }
            }

            /**
             * Ordered-format rendering. For a changed entry, a nested TreeDiff between the two
             * versions prints its inner differences. Other entries are printed whole through
             * showNode with "- " or "+ ".
             */
            void show(StringBuilder desc) {
                for (Map.Entry<String, EntryEdit> e : edits.entrySet()) {
                    String key = e.getKey();
                    EntryEdit v = e.getValue();
                    TreeListEntry leftEntry = left.getKeyedInstance(key);
                    TreeListEntry rightEntry = right.getKeyedInstance(key);
                    desc.append(" ");
                    desc.append(obuComment(key, v));
                    if (v.op == OBUOper.CHANGED || v.op == OBUOper.CHANGED_AND_MOVED) {
                        TreeDiff obud = new TreeDiff(leftEntry, rightEntry);
                        desc.append(obud.show(DiffFormat.ORDERED));
                    } else {
                        boolean isDelete = v.op == OBUOper.DELETED;
                        TreeListEntry editedEntry =
                        isDelete ? left.getKeyedInstance(key) : right.getKeyedInstance(key);
                        showNode(editedEntry, desc, isDelete ? "- " : "+ ", DiffFormat.ORDERED);
                    }
                }
            }
        }

        /**
         * Creates a computed tree diff of two data trees
         * @param left    The left side
         * @param right   The right side
         */
        public TreeDiff(TreeNode left, TreeNode right) {
            // The whole comparison runs here, so the result lists are fixed at construction; a
            // later change to either tree is seen only by a new TreeDiff, as pruned shows.
            this.left = left; this.right = right;
            this.added = new ArrayList<TreeNode>();
            this.removed = new ArrayList<TreeNode>();
            this.editedLeft = new ArrayList<TreeNode>();
            this.editedRight = new ArrayList<TreeNode>();
            this.isPrefixed = false;
            diff(this.left, this.right);
        }

        /**
         * Predicate to determine if the tree diff is empty
         * @return boolean true iff the diff is empty (no changes)
         */
        public boolean isEmpty() {
            // editedLeft is always filled in step with editedRight, so checking one of them is
            // enough.
            return added.isEmpty() && removed.isEmpty()
                && editedRight.isEmpty();
        }

        public TreeDiff pruned() {
            return pruned(DefaultHandlingMode.EXPLICIT);
        }

        /**
         * Calls prune on both trees this diff was built from and returns a freshly computed
         * TreeDiff over them; the lists of this object are not recomputed.
         */
        public TreeDiff pruned(DefaultHandlingMode defaultMode) {
            left.prune(defaultMode);
            right.prune(defaultMode);
            return new TreeDiff(left, right);
        }

        /**
         * Value text for a node. A list prints its entries' keys as "{k1} {k2}". A leaf with no
         * value but marked default prints its schema default followed by " (default)". A leaf
         * value containing a space is quoted, so a b prints as 'a b'. A leaf with no value and no
         * default produces an empty text.
         */
        private StringBuilder nodeDesc(TreeNode node) {
            StringBuilder desc = new StringBuilder();
            if (node instanceof TreeLeafList) {
                TreeLeafList leafList = (TreeLeafList) node;
                leafList.emitCLIValues(desc);
            }
            else if (node instanceof TreeList) {
                List<TreeNode> sequence = ((TreeList) node).getSequence();
                for (TreeNode n : sequence) {
                    if (desc.length() > 0) desc.append(" ");
                    desc.append("{");
                    desc.append(((TreeListEntry) n).kpKey());
                    desc.append("}");
                }
            }
            else {
                TreeLeaf leaf = (TreeLeaf) node;
                String lv = leaf.getValue();
                if (lv == null && leaf.isDefault()) {
                    lv = ((Leaf) leaf.node).defaultVal + " (default)";
                }
                if (lv != null) {
                    if (lv.contains(" ")) { // emit within ''
                        desc.append(String.format("'%s'", lv));
                    }
                    else {
                        desc.append(lv);
                    }
                }
            }
            return desc;
        }

        /**
         * Prints one added or deleted subtree line by line. A presence container gets a
         * "(presence)" line, except in COMPACT when it has children. A list entry gets a line with
         * its key path. Other containers only recurse into their children. In COMPACT, a container
         * that printed its own line does not expand its children.
         */
        void showNode(TreeNode n, StringBuilder desc, String prefix, DiffFormat format) {
            // only create entry for node
            if (n.node instanceof Container) {
                Collection<TreeNode> childNodes = null;
                if (n instanceof TreeSequence) {
                    childNodes = ((TreeSequence)n).getSequence();
                }
                else {
                    childNodes = ((TreeContainer)n).children.values();
                }
                boolean isCompact = format == DiffFormat.COMPACT;
                boolean didShow = true;
                if (n.node.isPresence() && (!isCompact || childNodes.isEmpty()))
                    desc.append(String.format("%s%s (presence)\n", prefix, n.getKeyPath(isPrefixed)));
                else if (n instanceof TreeListEntry)
                    desc.append(String.format("%s%s\n", prefix, n.getKeyPath(isPrefixed)));
                else
                    didShow = false;

                if (didShow && isCompact)
                    return;

                for (TreeNode c : childNodes) {
                    showNode(c, desc, prefix, format);
                }
            }
            else if (!n.node.isKey()) {
                StringBuilder nd = nodeDesc(n);
                // Separates the value from the path, giving for example "+ path 10"; when there is
                // no value, the line holds only the path.
                if (nd.length() > 0)
                    nd.insert(0, ' ');
                desc.append(String.format("%s%s%s\n",
                                          prefix, n.getKeyPath(isPrefixed), nd));
            }
        }

        /**
         * For internal use only
         * @param isPrefixed For internal use
         */
        public void setIsPrefixed(boolean isPrefixed) {
            this.isPrefixed = isPrefixed;
        }

        /**
         * Show the command-line-like diff that represents the changes
         * @return StringBuilder  The output buffer
         */
        public StringBuilder show() {
            // Uses the ORDERED format with "config" as the top name.
            return show(DiffFormat.ORDERED);
        }

        /**
         * Collect the changes, optionally sorted on key path and YANG order
         * @param sortByDiffNode true to sort the changes
         * @return List            The computed list
         */
        public List<DiffNode> getDiff(boolean sortByDiffNode) {
            // additions first, then deletions, then edits
            List<DiffNode> ops = new ArrayList<DiffNode>();
            for (int i = 0; i < added.size(); i++)
                ops.add(new DiffNode(DiffOp.ADD, i));
            for (int i = 0; i < removed.size(); i++)
                ops.add(new DiffNode(DiffOp.DEL, i));
            for (int i = 0; i < editedRight.size(); i++)
                ops.add(new DiffNode(DiffOp.EDIT, i));

            if (sortByDiffNode) {
                Collections.sort(ops, new Comparator<DiffNode>() {
                    @Override
                    public int compare(DiffNode n1, DiffNode n2) {
                        TreeNode tn1 = n1.tnode();
                        TreeNode tn2 = n2.tnode();
                        List<ListNode> commonLists = tn1.node.getCommonLists(tn2.node);
                        int c = 0;
                        while (commonLists.size() > 0) {
                            Node list = commonLists.remove((commonLists.size()-1));
                            TreeNode e1 = tn1.getAncestor(list);
                            TreeNode e2 = tn2.getAncestor(list);
                            c = e1.getKeyPath(isPrefixed).compareTo(e2.getKeyPath(isPrefixed));
                            if (c != 0)
                                break;
                        }
                        if (c == 0)
                            c = tn1.node.compareYangOrder(tn2.node);
                        return c;
                    }
                });
            }
            return ops;
        }

                /**
         * Show the command-line-like diff that represents the changes
         * @param format The format
         * @return StringBuilder  The output buffer
         */
        public StringBuilder show(DiffFormat format) {
            return show(format, "config");
        }

        /**
         * Show the command-line-like diff that represents the changes
         * @param format The format
         * @param topName Name of top node
         * @return StringBuilder  The output buffer
         */
        public StringBuilder show(DiffFormat format, String topName) {
            // now loop through the DiffOps and print them
            StringBuilder desc = new StringBuilder();
            // topName is used only by the TREE format; XML renders the tree built by emitData, and
            // the default branch covers COMPACT and ORDERED.
            switch (format) {
            case TREE:
                {
                    List<DiffNode> ops = getDiff(true);
                    TreeRenderer renderer = new TreeRenderer();
                    renderer.show(ops, desc, topName);
                }
                break;
            case XML:
                {
                    StringWriter xmlOut = new StringWriter();
                    DefaultXMLWriter xml = new DefaultXMLWriter(xmlOut);
                    xml.setIsNSOData(false);
                    xml.setPretty(true);
                    try {
                        emitXML(xml);
                    }
                    catch (IOException e) {
                        // The writer targets a StringWriter, but emitXML declares IOException, so
                        // any failure is rethrown unchecked.
                        throw new RuntimeException("Error emiting diff in xml format: "+e.getMessage(), e);
                    }
                    desc.append(xmlOut.toString());
                }
                break;
            default:
                {
                    boolean isCompact = (format == DiffFormat.COMPACT);
                    // COMPACT keeps the order in which changes were found: all additions, then all
                    // deletions, then all edits.
                    List<DiffNode> ops = getDiff(!isCompact); // don't sort for compact
                    for (DiffNode dn: ops) {
                        switch (dn.op) {
                        case ADD:
                        case DEL:
                            showNode(dn.tnode(), desc, dn.op.toString()+" ", format);
                            break;
                        case EDIT:
                            {
                                TreeNode l = this.editedLeft.get(dn.idx);
                                TreeNode r = this.editedRight.get(dn.idx);
                                // Only a reordered ordered-by-user list shown in ORDERED format
                                // gets per-entry lines from OBUDiff; every other edit becomes a
                                // single "! path old -> new" line built from nodeDesc.
                                boolean isOBUList = ((l instanceof TreeList) &&
                                                     ((TreeSequence)l).isOrderedByUser());
                                // for orderly format we try to emit the order changes
                                if (isOBUList && (format == DiffFormat.ORDERED)) {
                                    OBUDiff obuDiff = new OBUDiff((TreeList)l, (TreeList)r);
                                    obuDiff.show(desc);
                                }
                                else
                                    desc.append(String.format("! %s %s -> %s\n",
                                                l.getKeyPath(isPrefixed),
                                                nodeDesc(l), nodeDesc(r)));
                            }
                            break;
                        }
                    }
                }
                break;
            }
            return desc;
        }

        /**
         * Show the command-line-like representation of all the edits
         * that have changed in a list coalesced by namespace
         * @param diffByNS The edits coalesced by namespace
         * @param result  Result diff
         * @param format The format
         */
        public static void showCoalesced(Map<String, TreeDiff>
                         diffByNS,
                         StringBuilder result,
                         DiffFormat format) {
            // sort all the namespace diffs based on module name with prefix
            if (format == DiffFormat.TREE)
                result.append("config {\n");
            // Keyed by module prefix, so namespaces print in alphabetical prefix order. Two
            // namespaces whose modules share a prefix map to one key, and only the namespace put
            // last is printed.
            TreeMap<String, String> sortNSOnPrefix = new TreeMap<String, String>();
            for (String ns : diffByNS.keySet()) {
                // get the correct prefix
                TreeDiff d = diffByNS.get(ns);
                sortNSOnPrefix.put(d.right.node.getModule().getPrefix(), ns);
            }
            for (String ns: sortNSOnPrefix.values()) {
                TreeDiff diff = diffByNS.get(ns);
                // Changes each stored diff in place, so its later output also uses prefixed key
                // paths.
                diff.setIsPrefixed(true);
                // A null top name is passed, and in TREE format the single "config {" … "}"
                // wrapper printed around the loop takes its place.
                result.append(diff.show(format, null).toString());
            }
            if (format == DiffFormat.TREE)
                result.append("}\n");
        }

        /**
         * Create a new TreeDiff coalesced by namespaces. Either side may be missing entries for certain
         * modules (these are treated as empty)
         * @param schemaStore The schema store
         * @param left The left side, per namespace
         * @param right The right side, per namespace
         * @return Map The non-empty diffs by namespace
         * @throws Exception Error occurred
         */
        public static Map<String, TreeDiff> createCoalesced(Schemas.SchemaStore schemaStore,
                                                            Map<String, TreeNode> left,
                                                            Map<String, TreeNode> right)
            throws Exception {
            // The right map is modified in place: a namespace found only on the left gets an empty
            // data tree on the right, so its whole content shows as removed. A namespace found
            // only on the right gets an empty left tree, so everything shows as added. Example:
            // left {A}, right {B} gives a removal-only diff for A and an addition-only diff for B.
            // Empty diffs are dropped from the result.
            Map<String, TreeDiff> diffByNS = new HashMap<String, TreeDiff>();

            // first make sure everything on the left is also on the right
            for (String ns : left.keySet())
                if (!right.containsKey(ns)) {
                    right.put(ns, ((Schema) schemaStore.getModuleByNamespace(ns)).newDataTree());
                }

            // add the diffs
            for (String ns : right.keySet()) {
                TreeNode l = left.get(ns);
                TreeNode r = right.get(ns);
                if (l == null)
                    l = ((Schema) schemaStore.getModuleByNamespace(ns)).newDataTree();
                TreeDiff diff = new TreeDiff(l, r);
                diff.setIsPrefixed(true);
                if (!diff.isEmpty())
                    diffByNS.put(ns, diff);
            }
            return diffByNS;
        }

        /**
         * Emit the differences in the original semantics, lines with either - or +
         * @return List   The lines
         */
        public List<String> emitCLI() {
            // Uses a fresh parser context from the right tree's schema, with an empty line list
            // and the TO_DEVICE direction.
            ParserContext pctx = right.node.getSchema().newParserContext(new ArrayList<String>(),
                                                                         ParserDirection.TO_DEVICE);
            return emitCLI(pctx);
        }

        /**
         * Emit the differences in the original semantics, lines with either - or +
         * @param parserContext The context
         * @return List   The lines
         */
        public List<String> emitCLI(ParserContext parserContext) {
            // The diff is first turned into a tree of its own, and that tree is what the context
            // renders as CLI lines.
            TreeContainer root = emitData();
            return parserContext.emitCLI(root);
        }

        /**
         * Emit the differences a XML
         * @param xml The context
         * @throws IOException XML emission failed
         */
        public void emitXML(XMLWriter xml)
            throws IOException {
            TreeContainer root = emitData();
            root.emitXML(xml);
        }

        /**
         * Emit the differences a TreeContainer
         * @return TreeContainer   Root
         */
        public TreeContainer emitData() {
            // go through the diffOps and edits and create a new diff tree
            Schema schema = this.right.node.getSchema();
            Objects.requireNonNull(schema);
            // The changes are copied into a new tree under a parentless root for the module's own
            // schema node, so the original trees are not touched.
            TreeContainer root = schema.new TreeDiffRoot(schema.module.self); // this instances doesn't have a parent
            List<DiffNode> ops = getDiff(true); // sorted
            for (DiffNode dn: ops) {
                TreeNode origNode = dn.tnode();
                printDebug("EMIT DIFFOP: %s - %s", dn.op, origNode);
                boolean didEdit = false;
                if (dn.op == DiffOp.EDIT) {
                    // An edited leaf-list gets a node whose content diffCreate builds from the
                    // left version at the same index and from the op's node.
                    if (origNode instanceof TreeLeafList) {
                        // diff operation
                        // TODO: do we keep them in order?
                        TreeNode newNode = root.createTreeNode(origNode.getKeyPath());
                        TreeLeafList leafList = (TreeLeafList) newNode;
                        leafList.diffCreate((TreeLeafList) editedLeft.get(dn.idx),
                                            (TreeLeafList) origNode);
                        didEdit = true;
                    }
                    else if (origNode instanceof TreeList) {
                        // edits of ordered-by-user lists are not supported here
                        throw new RuntimeException(String.format("OBU list not supported currently, diff here %s",
                                       origNode.getKeyPath()));
                    }
                }

                // Additions, deletions and leaf edits are all copied node by node; only a deletion
                // marks the copies as deleted.
                if (!didEdit)
                    addDiffNode(root, origNode, (dn.op == DiffOp.DEL));
            }
            return root;
        }

        /* ********************************************************************
         * Internal methods
         * ******************************************************************** */

        void addDiffNode(TreeNode root, TreeNode origNode, boolean isDelete) {
            TreeNode newNode = root.createTreeNode(origNode.getKeyPath(isPrefixed));
            if (origNode.node instanceof Container) {
                Collection<TreeNode> childNodes = null;
                if (origNode instanceof TreeSequence) {
                    childNodes = ((TreeSequence)origNode).getSequence();
                }
                else {
                    childNodes = ((TreeContainer)origNode).children.values();
                }

                if (childNodes != null) {
                    for (TreeNode c : childNodes) {
                        addDiffNode(root, c, isDelete);
                    }
                }
            }
            else if (newNode instanceof TreeLeaf && !origNode.node.isKey()) {
                ((TreeLeaf) newNode).setValue(((TreeLeaf)origNode).getValue());
            }
            else if (newNode instanceof TreeLeafList) {
                TreeLeafList leafList = (TreeLeafList) newNode;
                leafList.copyFrom((TreeLeafList) origNode);
            }

            if (isDelete)
                newNode.setDelete(true);
        }

        /**
         * Returns true when the two subtrees' Merkle hashes differ; equal hashes skip the whole
         * subtree. A differing leaf, or an ordered-by-user list whose entry keys differ in count
         * or position, is recorded as one edit pair. Any other differing node has its children
         * matched by key and compared recursively.
         */
        boolean diff(TreeNode left, TreeNode right) {
            boolean result = false;

            if (!Arrays.equals(left.merkleHash(), right.merkleHash())) {
                result = true;

                // report ordered-by-user as editedLeft/Right when there are
                // movements as opposed to additions and deletions
                boolean isSequence = left instanceof TreeSequence;
                boolean isOBUDiff = false;
                if (isSequence &&
                    (left.node instanceof ListNode) &&
                    ((TreeSequence)left).isOrderedByUser()) {
                    List<TreeNode> leftSeq = ((TreeSequence)left).sequence;
                    List<TreeNode> rightSeq = ((TreeSequence)right).sequence;

                    // Example: left [a,b] and right [a,b] with b's content changed keep the same
                    // keys in the same places, so the recursion reports the change inside b. With
                    // right [b,a], the whole list becomes one edit.
                    if (leftSeq.size() == rightSeq.size()) {
                        for (int i = 0; i < leftSeq.size(); i++) {
                            // check keys of list entries
                            TreeListEntry le = (TreeListEntry)leftSeq.get(i);
                            TreeListEntry re = (TreeListEntry)rightSeq.get(i);
                            if (!le.iKey.equals(re.iKey)) {
                                isOBUDiff = true;
                                break;
                            }
                        }
                    } else isOBUDiff = true;
                }

                if (isOBUDiff || (left.node instanceof Leaf)) {
                    editedLeft.add(left);
                    editedRight.add(right);
                }
                else {
                    Map<String, TreeNode> leftChildren = null;
                    Map<String, TreeNode> rightChildren = null;
                    // List entries are matched through keyedInstances and container children
                    // through the children map; a null map counts as no children.
                    if (isSequence) {
                        leftChildren = ((TreeList)left).keyedInstances;
                        rightChildren = ((TreeList)right).keyedInstances;
                    }
                    else {
                        leftChildren = ((TreeContainer)left).children;
                        rightChildren = ((TreeContainer)right).children;
                    }
                    // Records the keys present on both sides, so the right-side pass adds only
                    // keys that the left lacks.
                    Set<String> diffKeys = new HashSet<String>();
                    if (leftChildren != null)
                        for (String k: leftChildren.keySet()) {
                            printDebug("CHK DIFF left %s : %s", k, leftChildren.get(k));
                            if (rightChildren != null &&
                                rightChildren.containsKey(k)) {
                                diffKeys.add(k);
                                boolean hasDiff = diff(leftChildren.get(k), rightChildren.get(k));
                                printDebug("left %s right :  %s : %s",
                                       hasDiff ? "!=" : "=",
                                       k, rightChildren.get(k));
                            }
                            else {
                                printDebug("NOT in right");
                                removed.add(leftChildren.get(k));
                            }
                        }
                    if (rightChildren != null)
                        for (String k: rightChildren.keySet()) {
                            if (!diffKeys.contains(k)) {
                                printDebug("NOT in left : %s : %s", k, rightChildren.get(k));
                                added.add(rightChildren.get(k));
                            }
                        }
                }
            }
            return result;
        }
    }

    /**
     * Names how default values are handled. pruned() uses EXPLICIT when no mode is given.
     */
    public enum DefaultHandlingMode { TRIM, REPORT_ALL, EXPLICIT,
		FORCED_TRIM, FORCED_ALL, FORCED_EXPLICIT;

        static public DefaultHandlingMode fromString(String nsoMode) {
            // Maps a hyphenated name to a constant, for example "report-all" to REPORT_ALL. An
            // unmatched name makes valueOf throw IllegalArgumentException.
            return valueOf(nsoMode.replace('-','_').toUpperCase());
        }
    }


    /**
     * emitData uses this module's self node as the schema node for the root of the diff tree.
     */
    protected Module module;



    /**
     * toString returns the hyphenated text, so dirMap looks up a constant by the same text that is
     * printed.
     */
    public enum ParserDirection {
        FROM_DEVICE("from-device"), TO_DEVICE("to-device"), BOTH("both");

        final String repr;
        static Map<String, ParserDirection> dirMap = null;
        static {
            dirMap = new HashMap<String, ParserDirection>();
            dirMap.put(FROM_DEVICE.toString(), FROM_DEVICE);
            dirMap.put(TO_DEVICE.toString(), TO_DEVICE);
            dirMap.put(BOTH.toString(), BOTH);


        }
        ParserDirection(String direction) { repr = direction; }

        public String toString() { return repr; }
    }

}
