/*
 * Defines the base schema object that holds one loaded YANG module, together with the in-memory
 * data tree used to evaluate when conditions, resolve key paths and emit XML. TreeNode is the
 * abstract base of every data tree node: nodes link upward through parent, and string key paths
 * such as "/a{k1 k2}/b" are resolved one segment at a time, creating missing nodes when asked.
 * Each node caches its key path (for CLI schemas only) and an MD5 Merkle hash; rehash refreshes
 * the cached hash upward through the ancestors. DataTreeProvider adapts a tree to
 * XPathDataProvider, re-prefixing XPath strings through the evaluating schema node's module and
 * switching to another module's data root for absolute paths into that module.
 */
package com.ralnetra.packages.ned.nedcom;
import com.ralnetra.packages.ned.nedcom.xml.SAXTransformer;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Schema is the base class for schema loading and processing.
 * Schema holds everything needed to load a Yang model.
 */
public class Schema extends Schemas.SchemaModuleImpl {
    /**
     * Module whose self node marks the module root; getTree treats that node as the level where
     * children are found by module, and emitXML writes no element for it.
     */
    protected Module module;
    /**
     * When true, getKeyPath caches each node's key path on first use; otherwise the path is
     * rebuilt on every call.
     */
    final boolean isCLISchema;

    /**
     * DataProvider interface. Used by XPath to get data for
     * evaluation. Also used by TreeNode.doPrune() to check
     * for when conditions.
     */
    public interface XPathDataProvider {
        /**
         * DataTreeProvider throws here, so callers that may get that provider must use valueOf
         * with an XPath object.
         */
        public String value(String xpath);

        /**
         * The default ignores the XPath's target schema node and looks up the raw path string.
         */
        default String valueOf(XPathEval.XPath xpe) {
            return value(xpe.xpath);
        }

        public boolean contains(String xpath);

        /**
         * The default ignores the target and delegates to contains with the raw path string.
         */
        default boolean exists(XPathEval.XPath xpe) {
            return contains(xpe.xpath);
        }
    }

    /** Default handling modes, parsed from NSO mode names (e.g. "report-all"). */
    public enum DefaultHandlingMode {
        TRIM,
        REPORT_ALL,
        EXPLICIT,
        FORCED_TRIM,
        FORCED_ALL,
        FORCED_EXPLICIT;

        public static DefaultHandlingMode fromString(String nsoMode) {
            // Maps a mode name to a constant by turning dashes into underscores and upper-casing,
            // so "forced-trim" gives FORCED_TRIM; an unknown name raises valueOf's
            // IllegalArgumentException.
            return valueOf(nsoMode.replace('-', '_').toUpperCase());
        }
    }

    /** Writer used when emitting a datatree as XML. */
    public interface XMLWriter {
        /**
         * emitXML brackets each node's body with startNode and endNode, except for the module
         * root.
         */
        void startNode(TreeNode node) throws IOException;

        void endNode(TreeNode node) throws IOException;

        void emptyNode(TreeNode node) throws IOException;

        void leafValue(TreeLeaf leaf) throws IOException;

        default void rawXML(String xml) throws IOException {
            // Only writers that override this accept raw XML fragments.
            throw new RuntimeException("XMLWriter can't handle raw XML");
        }

        default Schemas.SchemaModule topLevelModule() {
            throw new RuntimeException("XMLWriter not namespace aware");
        }

        default boolean ignoreDelete(TreeNode node) {
            // Together with isNSOData returning true, this default makes emitXML drop every node
            // marked for deletion.
            return true;
        }

        default boolean isNSOData() {
            return true;
        }

        default boolean canonical() {
            return false;
        }
    }

    /** DataProvider implementation. */
    public static class DataTreeProvider implements XPathDataProvider {
        /**
         * Root of current's tree; absolute paths in this module are looked up from here.
         */
        private TreeNode root;
        private TreeNode current;
        /**
         * Schema node whose module resolves prefixes; starts as current's schema node until
         * setEvalInChild moves it.
         */
        private Node evalNode;
        /**
         * Data tree roots of other modules, keyed by namespace, used for absolute paths leaving
         * this module.
         */
        private Map<String, TreeNode> dataRoots;

        public DataTreeProvider(Map<String, TreeNode> dataRoots, TreeNode current) {
            this.dataRoots = dataRoots;
            this.root = current.getRoot();
            this.current = current;
            this.evalNode = current.node;
        }

        public void setEvalInChild(Node evalNode) {
            // After this, valueOf treats relative paths as evaluated away from current and
            // rebuilds them from the target schema node.
            this.evalNode = evalNode;
        }

        private Schemas.PrefixedName reprefixPath(String xpath) {
            Schemas.PrefixedName rootPath;

            // Prefixed paths are globalized in evalNode's module, and any failure is rethrown with
            // the path in the message; unprefixed paths are paired unchanged with evalNode's
            // module.
            if (xpath.indexOf(':') != -1) {
                try {
                    rootPath = evalNode.getModule().globalizePath(xpath, evalNode, false);
                } catch (Exception e) {
                    throw new RuntimeException(String.format("Error globalizing path '%s': %s",
                                                             xpath, e.getMessage()), e);
                }
            }
            else {
                rootPath = new Schemas.PrefixedName(evalNode.getModule(), xpath);
            }
            return rootPath;
        }

        @Override
        public String value(String xpath) {
            // This provider supports lookups only through XPath objects, which carry the target
            // schema node.
            throw new RuntimeException("Shouldn't be called");
        }

        @Override
        public String valueOf(XPathEval.XPath xpe) {
            String v;
            String xpath = xpe.xpath;

            // The path must be non-empty; its first character decides absolute versus relative
            // lookup.
            boolean isAbsolute = xpath.charAt(0) == '/';
            boolean evalInCurrent = this.current.node == this.evalNode;
            // XXX - should current be TreeListEntry when in list?
            TreeNode relativeTo = isAbsolute
                ? this.root
                : this.current;

            // A relative path written for a child context cannot be used from current, so it is
            // rebuilt as the target's module-prefixed path relative to current's schema node.
            if (!isAbsolute && !evalInCurrent) {
                xpath = ((Node)xpe.target).getModulePrefixedPath(this.current.node);
            } else {
                Schemas.PrefixedName rootPath = reprefixPath(xpath);
                xpath = rootPath.name;

                // The globalized module differs from this tree's module, so the lookup moves to
                // that module's root; the module's namespace must then be a key of dataRoots.
                if (isAbsolute && rootPath.module != this.root.node.getModule()) {
                    // Absolute path into another module's data tree
                    relativeTo = this.dataRoots.get(rootPath.module.getNamespace());
                }
            }

            v = relativeTo.value(xpath);
            // An absent leaf reads as its schema default, so a condition comparing against the
            // default still matches; other targets give null.
            if (v == null && xpe.target instanceof Schemas.SchemaLeaf) {
                v = ((Schemas.SchemaLeaf)xpe.target).getDefault();
            }

            return v;
        }

        @Override
        public boolean contains(String xpath) {
            throw new RuntimeException("Shouldn't be called");
        }

        @Override
        public boolean exists(XPathEval.XPath xpe) {
            boolean v = false;
            String xpath = xpe.xpath;

            // Absolute paths are always checked against this tree's root, never against dataRoots;
            // a relative path with no target schema node counts as absent.
            xpath = reprefixPath(xpath).name;
            if (xpath.charAt(0) == '/') {
                v = this.root.contains(xpath);
            } else if (xpe.target != null) {
                v = this.current.contains(xpath);
            }
            return v;
        }
    }

    /** TreeNode - holds data in a tree-form for evaluation of when and key-path. */
    public abstract class TreeNode implements XPathDataProvider {
        /**
         * Schema node this data node represents.
         */
        public final Node node;
        /**
         * Null only for a tree root.
         */
        TreeContainer parent;
        boolean actionDelete;
        String keyPath;
        /**
         * Set to true on construction.
         */
        boolean candidate;
        /**
         * Cached Merkle hash; null until merkleHash computes it and again while rehash recomputes
         * it.
         */
        byte[] hash;

        /**
         * LinkedHashMap created on first setAttribute, so attributes render in the order they were
         * first set.
         */
        Map<String, String> attributes; // on-demand
        TreeNode(Node node) {
            this.node = node;
            this.parent = null;
            this.actionDelete = false;
            this.candidate = true;
            this.hash = null;
        }

        /**
         * Subclasses feed their content into the digest; quick is passed through unchanged from
         * getHash.
         */
        abstract void updateHash(MessageDigest md, boolean quick);

        /**
         * Every name-based and key-path lookup ends here once the schema child has been resolved.
         */
        abstract TreeNode getTree(Node child, boolean forceContainer);

        abstract void emitXMLBody(XMLWriter xml) throws IOException;

        List<CLIEmitLine> emitCLI(ParserContext parserContext) {
            // Nodes that do not override this cannot be emitted as CLI and fail with their key
            // path in the message.
            throw new RuntimeException("Can't emit cli for: " + getKeyPath());
        }

        /**
         * Returns a list of all keys (and sub keys) that exist in the datatree.
         * Lists and leaf-lists entries are marked by braces.
         *
         * @return a list of all keys in the datatree
         */
        public List<String> getAllKeyPaths() {
            return new ArrayList<>();
        }

        public void deleteRecursive() {
            // In this base class only this node is flagged; the flag makes doPrune true and, in
            // xmlAttribs, adds a NETCONF delete or remove operation.
            actionDelete = true;
        }

        public final byte[] quickHash() {
            // Computed fresh on every call with quick set and never cached, unlike merkleHash.
            return getHash(true);
        }

        public final byte[] merkleHash() {
            // The first call computes and stores the hash; later calls return the same array until
            // rehash clears it.
            if (this.hash == null) {
                this.hash = getHash(false);
                printDebug("merkleHash in %s = %s", this, this.hash);
            }
            return this.hash;
        }

        public void prune() {
            // With no mode given, EXPLICIT is used and this node is its own data provider.
            prune(DefaultHandlingMode.EXPLICIT);
        }

        public void prune(DefaultHandlingMode defaultMode) {
            prune(this, defaultMode);
        }

        public void prune(XPathDataProvider dataProvider, DefaultHandlingMode defaultMode) {
        }

        void rehash() {
            // Nodes without a cached hash are left alone, so the upward walk stops at the first
            // ancestor that never computed one.
            if (this.hash != null) {
                byte[] before = this.hash;
                // Cleared first because merkleHash would otherwise return the stale cached array.
                this.hash = null;
                this.hash = merkleHash();
                printDebug("rehash in %s (%s -> %s)", this, before, this.hash);
                if (this.parent != null) {
                    // Ancestors' cached hashes are refreshed so they agree with this node's new
                    // hash.
                    this.parent.rehash();
                }
            }
        }

        /*
         * Helper function for prune(): true if this node is deleted or
         * has a non-inline when condition that is not fulfilled.
         */
        protected boolean doPrune(XPathDataProvider dataProvider, DefaultHandlingMode defaultMode) {
            // Inline when conditions never cause pruning here; only non-inline ones are evaluated
            // against the data provider.
            return this.actionDelete || (this.node.annotations.getWhen() != null
                                         && !this.node.annotations.getWhen().isInline
                                         && !this.node.isPresent(dataProvider));
        }

        final byte[] getHash(boolean quick) {
            try {
                // A new MD5 digest per call; Java platforms are required to provide MD5, so the
                // catch is not expected to run.
                final MessageDigest md5 = MessageDigest.getInstance("MD5");
                updateHash(md5, quick);
                return md5.digest();
            } catch (NoSuchAlgorithmException e) {
                throw new RuntimeException(String.format("Error in getHash %s : %s",
                                                         node.xpath(), e.getMessage()));
            }
        }

        public boolean isDelete() {
            return this.actionDelete;
        }

        public void setDelete(boolean b) {
            this.actionDelete = b;
        }

        public void removeFromParent() {
            if (this.parent != null) {
                // A root has no parent and stays where it is; otherwise the parent drops the child
                // matching this node's schema node.
                this.parent.removeChild(this.node);
            }
        }

        TreeNode getTreeByKeyPath(String keyPath) {
            // Missing nodes along the path are created.
            return getTreeByKeyPath(keyPath, true);
        }

        // Resolves a key-path relative to this node; returns null when a node
        // is missing and createPath is false.
        TreeNode getTreeByKeyPath(String keyPath, boolean createPath) {
            // Consumes one segment per call and recurses on the rest, e.g. "/iface{eth0}/mtu"
            // resolves child iface, then the entry keyed eth0 in it, then mtu inside that entry.
            printDebug("getTreeByKeyPath(\"%s\") in %s", keyPath, this);
            TreeNode nextNode = null;
            // "." returns this node, ".." or "../" returns the parent, and "../x" continues from
            // the parent; "./x" drops the dot and continues as "/x".
            if (keyPath.charAt(0) == '.') {
                keyPath = keyPath.substring(1);
                if (keyPath.length() == 0) {
                    return this;
                }
                if (keyPath.charAt(0) == '.') {
                    keyPath = keyPath.substring(1);
                    if (keyPath.length() == 0 || "/".equals(keyPath)) {
                        return this.parent;
                    }
                    return this.parent.getTreeByKeyPath(keyPath, createPath);
                }
            }

            if (keyPath.charAt(0) == '{') {
                int listEndIdx = keyPath.indexOf('}');
                // A quoted key may contain '}', so the search is for the closing quote followed by
                // '}', and the increment moves the end index onto that brace; the key text then
                // keeps its quotes.
                if (keyPath.charAt(1) == '"') {
                    // Quoted key may contain '}', search specifically for "}
                    listEndIdx = keyPath.indexOf("\"}", 2);
                    listEndIdx++;
                }
                String keys = keyPath.substring(1, listEndIdx);
                // Keys are only valid on a list node; any other node throws with its XPath and the
                // key text.
                if (!(this.node instanceof ListNode)) {
                    throw new RuntimeException(String.format("getTreeByKeyPath access non-list %s with key '%s'",
                                                             this.node.xpath(), keys));
                }
                List<String> keyList =  extractSpaceSeparatedValues(keys);
                Map<String,String> keyMap = new HashMap<>();
                // Values pair with the list's key names by position, so "{a b}" maps the first key
                // name to a and the second to b; fewer values leave later key names out of the
                // map.
                for (int i = 0; i < keyList.size(); i++) {
                    String keyName = ((ListNode)this.node).keyNames[i];
                    keyMap.put(keyName, keyList.get(i));
                }
                nextNode = ((TreeList)this).getListEntry(keyMap, createPath);
                // A missing entry, when nothing is created, ends the whole lookup with null.
                if (nextNode == null) {
                    return null;
                }
                // Continues with whatever follows the closing brace, usually "/child" or nothing.
                keyPath = keyPath.substring(listEndIdx + 1);
            } else {
                if (keyPath.charAt(0) == '/') {
                    keyPath = keyPath.substring(1);
                }
                if (keyPath.length() == 0) {
                    return this;
                }
                // Find next '/' or '{'
                int cutIdx = keyPath.indexOf('{');
                int slashIdx = keyPath.indexOf('/');
                if (cutIdx == -1 || (slashIdx > 0 && slashIdx < cutIdx)) {
                    cutIdx = slashIdx;
                }
                String childName = null;
                // With no further separator the rest of the path is the last child name.
                if (cutIdx > 0) {
                    childName = keyPath.substring(0, cutIdx);
                    keyPath = keyPath.substring(cutIdx);
                } else {
                    childName = keyPath;
                    keyPath = "";
                }

                boolean dotStart = childName.charAt(0) == '.';
                // Without creation, a name the node does not already hold as a container child
                // gives null; "." and ".." segments are exempt.
                if (!createPath
                        && (!(this instanceof TreeContainer) || !((TreeContainer)this).containsChild(childName))
                        && !dotStart) {
                    return null;
                }
                // Mid-path "." stays and ".." moves up; any other name starting with a dot leaves
                // nextNode null and the lookup returns null.
                if (dotStart) {
                    if ("..".equals(childName)) {
                        nextNode = this.parent;
                    }
                    else if (".".equals(childName)) {
                        nextNode = this;
                    }
                }
                else {
                    nextNode = getTree(childName);
                }
            }
            if (keyPath.length() > 0 && nextNode != null) {
                nextNode = nextNode.getTreeByKeyPath(keyPath, createPath);
            }
            return nextNode;
        }

        /**
         * Return the data context for for the datatree node
         * that is common to this datatree node and the given
         * datatree node.
         *
         * The data context for a list is always the TreeListEntry.
         *
         * Common context is the closest parent context which is hit before a
         * list arguments in the datatree that match the path for this and the other datatree node.
         *
         * @return The common data context
         */
        public TreeNode getCommonDataContext(TreeNode other) {
            // Takes the schema-level common context, then walks up this node's parents to the data
            // node for it.
            Node commonContext = this.node.getCommonContext(other.node).self;
            String otherKeyPath = other.getKeyPath();
            TreeNode commonDataContext = this;
            boolean found = false;
            while (true) {
                while (commonDataContext.node != commonContext) {
                    // Every schema context tried must lie on this node's parent chain.
                    commonDataContext = commonDataContext.parent;
                }
                // We have common datatree node, but now we need to see if the keys in the list
                // are the same (if there are lists)
                found = otherKeyPath.startsWith(commonDataContext.getKeyPath());
                if (!found) {
                    commonContext = commonContext.enclosingContext().self;
                }
                if (found) {
                    break;
                }
            }

            return commonDataContext;
        }

        public TreeNode getEnclosingDataContext() {
            // Starts at the parent, so the result is never this node itself; the enclosing context
            // must be on the parent chain.
            Node enclosingContext = this.node.enclosingContext().self;
            TreeNode enclosingDataContext = this.parent;

            while (enclosingDataContext.node != enclosingContext) {
                enclosingDataContext = enclosingDataContext.parent;
            }
            return enclosingDataContext;
        }

        public TreeListEntry getEnclosingListEntry() {
            Node enclosingContext = this.node.enclosingContext().self;
            TreeListEntry enclosingList = null;
            TreeNode enclosingDataContext = this.parent;

            // Stops at the first list entry or at the enclosing context, whichever comes first;
            // the result is null when the stop is not a list entry.
            while (enclosingDataContext.node != enclosingContext && !(enclosingDataContext instanceof TreeListEntry)) {
                enclosingDataContext = enclosingDataContext.parent;
            }
            if (enclosingDataContext instanceof TreeListEntry) {
                enclosingList = (TreeListEntry)enclosingDataContext;
            }
            return enclosingList;
        }

        public final TreeNode getTreeNode(String path) {
            // The get methods never create nodes and may return null; the create methods build
            // missing nodes; cast throws ClassCastException when the found node is of another
            // kind.
            return getTreeNode(TreeNode.class, path, false);
        }

        public final TreeContainer getContainer(String path) {
            return getTreeNode(TreeContainer.class, path, false);
        }

        public final TreeList getList(String path) {
            return getTreeNode(TreeList.class, path, false);
        }

        public final TreeLeafList getLeafList(String path) {
            return getTreeNode(TreeLeafList.class, path, false);
        }

        public final TreeLeaf getLeaf(String path) {
            return getTreeNode(TreeLeaf.class, path, false);
        }

        public final TreeNode createTreeNode(String path) {
            return getTreeNode(TreeNode.class, path, true);
        }

        public final TreeContainer createContainer(String path) {
            return getTreeNode(TreeContainer.class, path, true);
        }

        public final TreeList createList(String path) {
            return getTreeNode(TreeList.class, path, true);
        }

        public final TreeLeafList createLeafList(String path) {
            return getTreeNode(TreeLeafList.class, path, true);
        }

        public final TreeLeaf createLeaf(String path) {
            return getTreeNode(TreeLeaf.class, path, true);
        }

        /**
         * Captures the module prefix of the first segment of an absolute path.
         */
        final Pattern prefixedPathPat = Pattern.compile("/([^/]+):.*");

        protected final <T> T getTreeNode(Class<T> cls, String path, boolean create) {
            TreeNode relativeTo = this;
            // Absolute paths resolve from the tree root; relative ones from this node.
            if (path.charAt(0) == '/') {
                relativeTo = getRoot();
                Matcher m = prefixedPathPat.matcher(path);
                if (m.matches()) {
                    String prefix = m.group(1);

                    // A prefix must name this node's module by name or prefix; any other prefix is
                    // refused because the path would lead into another tree.
                    if (!prefix.equals(node.getModule().getName())
                        && !prefix.equals(node.getModule().getPrefix())) {
                        throw new RuntimeException("Can't give absolute path pointing to other data tree");
                    }
                    // Second level matches current module by constraint above, strip it off.
                    path = "/" + path.substring(prefix.length() + 2);
                }
            }
            return cls.cast(relativeTo.getTreeByKeyPath(path, create));
        }

        public TreeContainer getParent() {
            return this.parent;
        }

        TreeNode getTree(String childName) {
            // Name lookups default to forceContainer false, unlike getTree(Node), which passes
            // true.
            return getTree(childName, false);
        }

        TreeNode getTree(String childName, boolean forceContainer) {
            printDebug("getTree(%s) : %s", childName, this.node);
            Node cnode = null;

            // At a module root or a tree with no schema node, prefixed names, or any name under a
            // null node, are matched against all module roots through getNode; unprefixed names
            // are looked up in this module.
            if (this.node == module.self || this.node == null) {
                // When we are at the root level of a module,
                // children are located by matching module:
                if (childName.indexOf(':') > -1 ||
                    this.node == null) {
                    // All roots form a set of possible children.
                    // Use normal getNode.
                    cnode = getNode("/" + childName);
                } else {
                    Node currentNode = this.node;
                    Module m = currentNode.getModule();
                    cnode = (Node)m.findChild(childName);
                }
            } else {
                String ns = null;
                int i = childName.indexOf(':');
                Schemas.SchemaModule cmod;
                // Elsewhere a prefix is turned into a namespace through the store, and an unknown
                // prefix throws; without a prefix the namespace stays null.
                if (i > -1) {
                    String prefix = childName.substring(0, i);
                    cmod = getStore().getModuleByPrefix(prefix);
                    if (cmod == null) {
                        throw new RuntimeException(String.format("Node %s doesn't have a child named '%s', prefix unknown",
                                                                 getKeyPath(), childName));
                    }
                    ns = cmod.getNamespace();
                    childName = childName.substring(i+1);
                }
                cnode = (Node)this.node.findChild(ns, childName, true);
            }
            // An unresolved name throws with both the key path and the schema XPath of the missing
            // child.
            if (null == cnode) {
                throw new RuntimeException(String.format("Node %s doesn't have a child named '%s' (%s/%s)",
                                                         getKeyPath(), childName, (this.node != null) ? this.node.xpath() : "", childName));
            }
            return getTree(cnode, forceContainer);
        }

        final TreeNode getTree(Node child) {
            return getTree(child, true);
        }

        public void setAttribute(String name, String value) {
            // The map is created even when the call only removes, and a null value removes the
            // attribute.
            if (this.attributes == null) {
                this.attributes = new LinkedHashMap<>();
            }
            if (value != null) {
                this.attributes.put(name, value);
            } else {
                this.attributes.remove(name);
            }
        }

        public String getAttribute(String name) {
            String value = null;

            if (this.attributes != null) {
                value = this.attributes.get(name);
            }
            return value;
        }

        String xmlAttribs(DefaultXMLWriter xml) {
            // All attributes are written into the node's attribute map and render together with
            // any set earlier.
            Schemas.SchemaNode dataParent = node.getDataParent();

            if (dataParent == null) {
                // For data roots, we add the namespace
                setAttribute("xmlns", getNamespace());
            }
            if (xml.annotateXML) {
                Ystmt stmt = node.getYstmt();
                setAttribute("y-node", stmt.keyword);
                // The file name is left empty when the statement is in the same file as its data
                // parent's, giving a location such as ":12".
                String file = (dataParent == null || ! stmt.fileName.equals(dataParent.getYstmt().fileName))
                    ? stmt.fileName : "";
                setAttribute("y-loc", String.format("%s:%d", file, stmt.stmtStartLine));
                if (node.isPresence()) {
                    setAttribute("y-presence", node.getYstmt().getSubStmtArg("presence", "true"));
                }
            }
            if (actionDelete) {
                // Declares the NETCONF base namespace under prefix nc for the operation attribute;
                // deleteWithRemove selects "remove" over "delete".
                setAttribute("xmlns:nc", "urn:ietf:params:xml:ns:netconf:base:1.0");
                setAttribute("nc:operation", xml.deleteWithRemove ? "remove" : "delete");
            }
            StringBuilder attribs = SAXTransformer.renderAttributes(attributes);
            // A null rendering, which is handled here as a possible result, becomes an empty
            // attribute string.
            return attribs != null ? attribs.toString() : "";
        }

        /**
         * Emits this node and its body as XML, skipping deletes the
         * writer ignores.
         */
        public void emitXML(XMLWriter xml) throws IOException {
            // A deleted node is dropped, body included, only when the writer both handles NSO data
            // and ignores this delete; otherwise it is written with its body.
            if (this.actionDelete && xml.isNSOData() && xml.ignoreDelete(this)) {
                printDebug("skipping delete of '%s'", this.node);
                return;
            }

            printDebug("TreeNode::emitXML: '%s'", this.node);
            // The module root has no element of its own; its body is written directly.
            if (node != module.self) {
                xml.startNode(this);
            }
            emitXMLBody(xml);
            if (node != module.self) {
                xml.endNode(this);
            }
        }

        protected void callCallbacks(CLIEmitLine annotatedLine, ParserContext parserContext) {
            // The parser context's data context and state are saved so that callbacks run as CLI
            // emission for this node and the caller's settings come back afterwards.
            TreeNode realDataContext = parserContext.currentDataContext;
            ParserState currentState = parserContext.parserState;

            parserContext.currentDataContext = this;
            parserContext.parserState = ParserState.CLI_EMIT;
            parserContext.currentEmitLine = annotatedLine;
            parserContext.callCallbacks(node);
            parserContext.currentEmitLine = null;
            parserContext.currentDataContext = realDataContext;
            parserContext.parserState = currentState;
        }

        public TreeNode parentContext() {
            TreeNode p = this.parent;
            // Starts at the parent, so the result is never this node; a context node must exist
            // above it.
            while (!p.node.isContext()) {
                p = p.parent;
            }
            return p;
        }

        public TreeNode getAncestor(Node ancestor) {
            TreeNode p = this;

            // Compares by schema node, starting with this node and including the root; null when
            // no node on the chain matches.
            while (p.parent != null) {
                if (p.node == ancestor) {
                    return p;
                }
                p = p.parent;
            }
            return (p.node == ancestor) ? p : null;
        }

        public TreeNode getCommonAncestor(TreeNode other) {
            String commonPrefix = Schema.commonPrefix(getKeyPath(), other.getKeyPath(), true);
            // Must check if prefix goes "into" list:
            int leftBraceIdx = commonPrefix.lastIndexOf('{');
            if (leftBraceIdx > 0) {
                int rightBraceIdx = commonPrefix.lastIndexOf('}');
                if (leftBraceIdx > rightBraceIdx) {
                    commonPrefix = commonPrefix.substring(0, leftBraceIdx);
                    int slashIdx = commonPrefix.lastIndexOf('/');
                    commonPrefix = commonPrefix.substring(0, slashIdx);
                }
            }
            if (commonPrefix.length() == 0) {
                // An empty prefix means the tree root.
                commonPrefix = "/";
            }
            printDebug("getCommonAncestor %s | %s (prefix = %s)", this, other, commonPrefix);

            // Nothing is created, so a null result falls back to the root below.
            TreeNode ancestor = getRoot().getTreeByKeyPath(commonPrefix, false);
            // The check above gives either:
            //   common ancestor in both directions
            //   this_is_ancestor_of_other
            //   other_is_ancestor_of_this

            if (ancestor == this) {
                // If the prefix found one of the two nodes itself, its parent is taken instead, so
                // the result lies above that node.
                ancestor = this.parent;
            } else if (ancestor == other) {
                ancestor = other.parent;
            }
            if (ancestor == null) {
                ancestor = getRoot();
            }
            return ancestor;
        }

        /**
         * Returns the root for the datatree that this node is part of.
         */
        public TreeNode getRoot() {
            TreeNode p = this;
            while (p.parent != null) {
                p = p.parent;
            }
            return p;
        }

        /**
         * Returns all parent datatree nodes from this node to the given
         * ancestor datatree node. This not includes the ancestor node
         *
         * @param ancestor the ancestor node to stop at.
         * @return a list of parent datatree nodes up to ancestor
         */
        public List<TreeNode> getNodesFrom(TreeNode ancestor) {
            // Collects ancestors from the parent upward, inserted at the front for top-down order,
            // stopping before the node whose schema node equals ancestor's or before the tree
            // root; the root is never included.
            List<TreeNode> path = new ArrayList<>();
            if (this.parent != null) {
                TreeNode p = this.parent;
                while (p.parent != null && p.node != ancestor.node) {
                    path.add(0, p);
                    p = p.parent;
                }
            } else {
                // A root node gets a list holding only itself.
                path.add(this);
            }
            return path;
        }

        /**
         * Return the key-path for this datatree node.
         *
         * @return the key-path for this datatree node
         */
        public String getKeyPath() {
            return getKeyPath(false);
        }

        public String getKeyPath(boolean prefixed) {
            // The module itself uses an empty keypath.
            if (!isCLISchema || keyPath==null) {
                // The module root and any parentless node give the empty path, so first-level
                // children read "/name".
                if (this.node == module.self || this.parent == null) {
                    return "";
                }

                String parentPath = this.parent.getKeyPath(prefixed);
                String myPath = node.getName();
                if (prefixed) {
                    Schemas.SchemaModule myModule = this.node.getModule();
                    Schemas.SchemaModule parentModule = this.parent.node.getModule();

                    // With prefixed set, a name carries its module prefix when its module differs
                    // from its parent's or when it sits directly under the root.
                    if (myModule != parentModule || this.parent.parent == null) {
                        myPath = String.format("%s:%s", myModule.getPrefix(), myPath);
                    }
                }
                // List entries append their keys, e.g. "/interface{eth0}"; the list container
                // itself, a TreeSequence, does not.
                if (node instanceof ListNode && !(this instanceof TreeSequence)) {
                    // List entries get their keys appended
                    StringBuilder keyDesc = ((TreeListEntry)this).kpKey();
                    myPath = String.format("%s{%s}", myPath, keyDesc);
                }

                // For CLI schemas the first result is cached and returned afterwards, whichever
                // prefixed form was requested first.
                keyPath = String.format("%s/%s", parentPath, myPath);
            }

            return keyPath;
        }

        public String getNCSConfigKP(String deviceId) {
            // Uses the unprefixed key path.
            return createNCSDeviceConfigKP(deviceId, getKeyPath());
        }

        public boolean matchesFilter(Set<String> keyPathFilter,
                                     boolean keyPathFilterRecursive) {
            boolean filterInclude = false;
            String kp = getKeyPath();

            if (keyPathFilterRecursive) {
                // A recursive filter matches by plain string prefix against any filter path; an
                // empty filter set never matches.
                for (String filterKp : keyPathFilter) {
                    if (kp.startsWith(filterKp)) {
                        filterInclude = true;
                        break;
                    }
                }
            }
            else {
                // A non-recursive filter needs the exact key path.
                filterInclude = keyPathFilter.contains(kp);
            }
            return filterInclude;
        }
    }
}
