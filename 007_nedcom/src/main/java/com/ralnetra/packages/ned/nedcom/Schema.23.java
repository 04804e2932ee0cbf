/*
 * Parses device config lines against a YANG module schema into data trees, compares two such
 * trees, and emits patched YANG statements. Parser contexts are built here with either a fresh
 * tree rooted at the module's own schema node or a caller-supplied root, and diff parses two line
 * lists that way before wrapping both trees in a TreeDiff. getNode resolves schema nodes by xpath
 * and caches every answer in allNodes, so repeated lookups skip the store. The Ystmt subclasses
 * wrap an original statement and take its position and sub-statements. PatchedYstmt then emits the
 * original inside a comment, followed by its replacement. The module field must be set before
 * newDataTree or the two-argument newParserContext is used.
 */
package com.ralnetra.packages.ned.nedcom;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Schema extends Schemas.SchemaModuleImpl {

    /**
     * Schema tree traverser interface to be implemented for custom schema
     * traversal that operates on all schema nodes.
     */
    public static interface SchemaTraverser {

        /**
         * Visit a schema node.
         * 
         * @param node the schema node visited
         * @return a boolean result of the visit
         */
        public boolean visitNode(Schema.Node node);
    }
    
    /**
     * Sequenced node interface to indicate that the schema represents an
     * ordered list or leaf-list.
     *
     */
    public static interface SequencedNode {

        /**
         * Return <i>true</i> if the list or leaf-list is ordered-by user.
         *
         * @return a boolean indicating ordered-by user (or system).
         */
        public boolean isOrderedByUser();

    }

    /**
     * XPath data provider interface.
     *
     * This interface defines the getter for XPath data access and is implemented 
     * by {@link MatchResult} and by {@link ParserContext}.
     *
     */
    public static interface XPathDataProvider {

        /**
         * Return the value for the 'path' argument.
         *
         * @param path
         * @return the value for the path argument
         */
        public String value(String path);
        
        /**
         * Lets providers implement only string lookup, since the XPath object is reduced to its
         * raw xpath text.
         */
        public default String valueOf(XPathEval.XPath xpe) {
            return value(xpe.xpath);
        }

        /**
         * Return <i>true</i> if the 'path' argument 
         * is known by this data provider.
         *
         * @param path
         * @return a boolean indicating a match for the path argument
         */
        public boolean contains(String path);
        
        /**
         * Same reduction as valueOf: existence is decided on the XPath's raw xpath string by
         * contains.
         */
        public default boolean exists(XPathEval.XPath xpe) {
            return contains(xpe.xpath);
        }
    }

    /**
     * External data provider interface.
     *
     * This interface defines the setter for external data being used
     * when parsing other data.
     *
     */
    public static interface ExternalDataProvider extends XPathDataProvider {

        /**
         * Set the data tree to be used for Xpath evaluation of external data.
         *
         * @param ctx
         * @param ncsTree
         */
        public void setDataRoot(ParserContext ctx, TreeNode ncsTree);

    }

    /**
     * Parser callback interface.
     */
    public static interface ParserCallback {

        public void callTarget(CallbackMetaData metaData, ParserContext ctx);

    }
    
    public static enum ParserDirection {

        FROM_DEVICE("from-device"),
        TO_DEVICE("to-device"),
        BOTH("both");

        /**
         * The hyphenated text form, which toString returns and which keys dirMap.
         */
        final String repr;
        
        ParserDirection(String direction) {
            this.repr = direction;
        }

        /**
         * Keyed by toString rather than name(), so "to-device" finds TO_DEVICE while "TO_DEVICE"
         * finds nothing; the static block below fills it after the constants exist.
         */
        static Map<String, ParserDirection> dirMap = new HashMap<String, Schema.ParserDirection>();
        
        static {
            dirMap.put(FROM_DEVICE.toString(), FROM_DEVICE);
            dirMap.put(TO_DEVICE.toString(), TO_DEVICE);
            dirMap.put(BOTH.toString(), BOTH);
        }

        @Override
        public String toString() {
            return repr;
        }
    }
    
    /**
     * Counts leading whitespace characters up to the first non-whitespace one, e.g. "  shutdown"
     * gives 2 and a tab counts as 1. An empty string gives 0 and an all-whitespace string gives
     * its full length.
     */
    public static int getIndentLevel(String cmd) {
        int indentLevel = 0;
        for (int i=0; i < cmd.length(); i++) {
            if (Character.isWhitespace(cmd.charAt(i))) {
                indentLevel++;
            } else {
                break;
            }
        }
        return indentLevel;
    }
    
    /*
     * instance data
     */
    
    protected Module module;
    
    /* maps from xpath to schema node */
    private final Map<String, Node> allNodes;
    
    /**
     * Instantiates a parser context for the diff passed as argument
     *
     * @param diff          a list of config lines
     * @param dir           the parser {@link ParserDirection}
     * @return              the parser context for the diff parsed
     */
    public ParserContext newParserContext(List<String> diff, ParserDirection dir) {
        // Each call gets a new tree rooted at the module node, and storeDeletes keeps its
        // ParserContext default.
        return new ParserContext(diff, newDataTree(), dir);
    }
    
    /**
     * Instantiates a parser context for the diff passed as argument using the dataRoot
     * argument as base for data tree creation
     *
     * @param diff          a list of config lines
     * @param dir           the parser direction to be used
     * @param dataRoot      the data root tree to be used for data tree creation
     * @return              the parser context for the diff parsed
     */
    public ParserContext newParserContext(List<String> diff, ParserDirection dir, TreeContainer dataRoot) {
        ParserContext pctx = new ParserContext(diff, dataRoot, dir);
        // Unlike the two-argument overload, parsing into a supplied tree turns storeDeletes off.
        pctx.storeDeletes = false;
        return pctx;
    }
    
    /**
     * Returns the module.
     *
     * @return the module
     */
    public Module getModule() {
        return module;
    }
    
    /**
     * A module statement context.
     *
     */
    public class Module extends Context {

        public final String name;
        public final String prefix;
        public final String namespace;
        public final Map<String, String> imports;

        public Module(String name, String prefix, String namespace,
                List<Node> childNodes, Map<String, String> imports) {
            // The module context always sits at path "/" and holds the top-level schema nodes.
            super("/", childNodes);
            this.name = name;
            this.prefix = prefix;
            this.namespace = namespace;
            this.imports = imports;
        }
    }

    /**
     * A schema YANG comment statement representation.
     * 
     * Yang comments are represented by {@link Ycomment} instances.
     *
     */
    public static class Ycomment extends DetailedYstmt {
        public final boolean singleLine;
        
        Ycomment(String fname, boolean singleLine, String comment, int l1, int c1) {
            // A comment has an empty keyword, and its start and end positions are both the single
            // line and column given.
            super(fname, "", comment, l1, c1, l1, c1);
            this.argRealLength = (short) (comment.length() + 2);
            if (!singleLine) {
                this.argRealLength += 2;
            }
            this.singleLine = singleLine;
        }
        
        @Override
        public void emit(Writer yang, int level, Schemas.YstmtPatcher patcher, int cmtStmtDepth)
                throws IOException {
            // Indents by the recorded start column, not by level, so the comment keeps its source
            // column. The patcher and depth arguments play no part.
            for (int i=0; i < stmtStartChar; i++) yang.append(" ");
            yang.append(singleLine ? "//" : "/*");
            yang.append(arg);
            if (!singleLine) yang.append("*/");
            yang.append("\n");
        }
    }
    
    /**
     * Schema YANG refined statement representation.
     * 
     * This class represents a YANG statement being refined by subclasses 
     * {@link DeviatedYstmt} or {@link AugmentedYstmt}.
     *
     */
    public static class RefinedYstmt extends Ystmt {

        protected Ystmt original;
        
        public RefinedYstmt(Ystmt original) {
            // Keyword and argument come from the original; setOriginal then takes its file name,
            // start line and sub-statements.
            super(original.keyword, original.arg);
            setOriginal(original);
        }
        
        RefinedYstmt(String keyword, String arg){
            // Leaves original unset, so getOriginalStmt returns null until setOriginal is called.
            super(keyword, arg);
        }

        void setOriginal(Ystmt original) {
            this.original = original;
            this.fileName = original.fileName;
            this.stmtStartLine = original.stmtStartLine;
            List<Ystmt> oSubs = original.getSubStmts();
            // An original without sub-statements leaves this statement's sub-statement list
            // untouched.
            if (oSubs != null) {
                needSubStmts();
                for (Ystmt s : oSubs) addSubStmt(s);
            }
        }
        
        public Ystmt getOriginalStmt() {
            Ystmt orig = this.original;
            // Unwraps nested refinements recursively, e.g. a patched statement over a deviated one
            // over a plain Ystmt yields the plain Ystmt.
            if (orig instanceof RefinedYstmt) orig = ((RefinedYstmt) orig).getOriginalStmt();
            return orig;
        }
        
        public boolean deleteSubStmt(String keyword) {
            return deleteSubStmt(keyword, null);
        }

        /**
         * Removes at most the first sub-statement whose keyword matches and, when arg is non-null,
         * whose argument matches too. A null arg matches any argument, and the result is false
         * when nothing matched or there are no sub-statements.
         */
        public boolean deleteSubStmt(String keyword, String arg) {
            boolean didDelete = false;
            List<Ystmt> subs = getSubStmts();
            if (subs != null) {
                for (int i=0; i < subs.size(); i++) {
                    Ystmt s = subs.get(i);
                    if (keyword.equals(s.keyword) && (arg == null || arg.equals(s.arg))) {
                        subs.remove(i);
                        didDelete = true;
                        break;
                    }
                }
            }
            return didDelete;
        }

    }
    
    /**
     * An augmented Ystmt
     * 
     * This class represents a YANG statement which has been augmented.
     *
     */
    public static class AugmentedYstmt extends RefinedYstmt {
        /**
         * The augment this statement came from, exposed through getAugment.
         */
        Schemas.SchemaAugment augment;
        
        public AugmentedYstmt(Schemas.SchemaAugment augment, String keyword, String arg) {
            super(keyword, arg);
            this.augment = augment;
        }

        public AugmentedYstmt(Schemas.SchemaAugment augment, Ystmt original) {
            super(original);
            this.augment = augment;
        }
        
        public Schemas.SchemaAugment getAugment() {
            return augment;
        }
    }
    
    /**
     * A deviated Ystmt.
     * 
     * This class represents a YANG statement which has been deviated.
     *
     */
    public static class DeviatedYstmt extends RefinedYstmt {
        /**
         * The deviate this statement came from.
         */
        Schemas.SchemaDeviate deviate;

        public DeviatedYstmt(Ystmt stmt, Schemas.SchemaDeviate deviate) {
            super(stmt);
            this.deviate = deviate;
        }
    }

    /**
     * A patched Ystmt.
     * 
     * This class represents a YANG statement to be generated in a patch, where the
     * keyword and argument may be replaced or the statement deleted.
     *
     */
    public static class PatchedYstmt extends RefinedYstmt {
        /**
         * Null means the original keyword is kept, as getKeyword shows.
         */
        String newKeyword;
        String newArg;
        /**
         * Separates "argument replaced by null" from "argument not replaced", because newArg alone
         * cannot tell them apart.
         */
        boolean argSet = false;
        boolean deleted = false;
        /**
         * Depth passed to the original's emit for the comment block; Integer.MAX_VALUE means no
         * comment block at all.
         */
        int commentStmtDepth = 1;
        String commentHeader = "";
        
        PatchedYstmt(Ystmt original) {
            super(original);
        }
        
        public String getKeyword() {
            String kw = newKeyword;
            if (kw == null) kw = this.keyword;
            return kw;
        }

        public void setKeyword(String newKeyword) {
            this.newKeyword = newKeyword;
        }

        public String getArg() {
            // After setArg(null) this returns null rather than falling back to the original
            // argument.
            return argSet ? newArg : this.arg;
        }

        public void setArg(String newArg) {
            this.newArg = newArg;
            this.argSet = true;
        }
        
        /**
         * Flag indicating whether this patched YANG statement should 
         * be present in the emitted code or not
         * 
         * The original YANG statement is optionally emitted as a block 
         * comment.
         * 
         * @param deleted
         *  a boolean, when <i>true</i> the YANG statement should <b>not</b> be emitted
         */
        public void setDeleted(boolean deleted) {
            this.deleted = deleted;
        }
        
        /**
         * Set YANG statement depth for the original YANG statement being emitted
         * as a block comment.
         * 
         * @param stmtDepth
         *  an integer specifying the depth of YANG statements to be emitted
         */
        public void setCommentStmtDepth(int stmtDepth) {
            this.commentStmtDepth = stmtDepth;
        }
        
        /**
         * Disable generation of a block comment of the original YANG statement
         * 
         * By default the original YANG statement is emitted as a block comment.
         */
        public void disableCommentStmt() {
            // MAX_VALUE is the sentinel emit checks to skip the commented original; the header is
            // cleared as well, so nothing is written before the statement.
            this.commentStmtDepth = Integer.MAX_VALUE;
            this.commentHeader = "";
        }
        
        /**
         * Set a header to be included in the comment for the original YANG statement
         * 
         * By default the original YANG statement is emitted as a block comment.
         * 
         * @param header
         *  a string header
         */
        public void setCommentHeader(String header) {
            this.commentHeader = header;
        }

        @Override
        public void removeSubStmts() {
            super.removeSubStmts();
        }
         
        @Override
        public void emit(Writer yang, int level, Schemas.YstmtPatcher patcher) throws IOException {
            final String NL = "\n";
            // With the comment enabled, the original is written one level deeper inside an
            // AUTO-PATCHED block comment carrying the header, limited to commentStmtDepth levels
            // of statements.
            if (commentStmtDepth != Integer.MAX_VALUE) {
                indent(yang, level);
                yang.append(String.format("/* AUTO-PATCHED: %s%s", commentHeader, NL));
                original.emit(yang, level+1, null, this.commentStmtDepth);
                indent(yang, level);
                yang.append("*/" + NL);
            } else if (!"".equals(commentHeader) && commentHeader != null) {
                indent(yang, level);
                if (commentHeader.contains(NL)) {
                    yang.append(String.format("/* %s */%s", commentHeader, NL));
                } else {
                    yang.append(String.format("// %s%s", commentHeader, NL));
                }
            }
            // A deleted statement leaves only the comment output, if any.
            if (!deleted) {
                // Emits a new plain Ystmt built from the effective keyword, argument and current
                // sub-statements, with this statement's file name and start line, so the
                // replacement goes through Ystmt's own emit.
                Ystmt toBeEmitted = new Ystmt(getKeyword(), getArg(), getSubStmts());
                toBeEmitted.stmtStartLine = this.stmtStartLine;
                toBeEmitted.fileName = this.fileName;
                toBeEmitted.emit(yang, level, patcher);
            }
        }
    }

    /* get a node based on an xpath */
    public synchronized Node getNode(String xpath) {
        // Synchronized because allNodes is a plain HashMap shared by all callers of this schema.
        final Node node;
        if (allNodes.containsKey(xpath)) {
            node = allNodes.get(xpath);
        } else {
            // A failed or throwing global-path lookup falls back to the tag path. Only a tag-path
            // exception propagates, wrapped in a RuntimeException, and that xpath is then not
            // cached.
            Node n = null;
            try {
                // resolve by global path first, then by tag path
                n = (Node) getStore().findNodeByGlobalPath(xpath, true);
            } catch (Exception e) {}
            try {
                if (n == null) {
                    n = (Node) getStore().findNodeByTagPath(xpath);
                }
                node = n;
                allNodes.put(xpath, node);
            } catch (Exception e) {
                throw new RuntimeException(String.format("Error calling findChildByPath(%s): %s",
                        xpath, e.getMessage(), e));
            }
        }
        return node;
    }

    /**
     * Create a {@link TreeContainer} instance at top with the Module instance as node schema.
     *
     * @return a new data tree instance at module level
     */
    public TreeContainer newDataTree() {
        // Uses the module's own schema node as the tree root, so module must already be set.
        return newDataTree(module.self);
    }

    /**
     * Create a {@link TreeContainer} instance at top with the <i>top</i> schema node as Module node.
     *
     * @param top
     * @return a new data tree instance at <i>top</i> schema node
     */
    public TreeContainer newDataTree(Node top) {
        return new TreeContainer(top);
    }
    
    /**
     * Add data to the dataContext passed as argument
     *
     * @param dataContext
     * @param leaf  the leaf schema node to create
     * @param value the leaf value to set
     * @return the added TreeNode instance
     */
    public TreeNode addData(TreeNode dataContext, Leaf leaf, String value) {
        // holds the data
        final MatchResult dataBuilder = new MatchResult("");
        // The leaf and value are staged in a MatchResult, which then builds the matching data
        // nodes under dataContext.
        dataBuilder.addLeaf(leaf, value);
        final List<TreeNode> addedNodes = new ArrayList<TreeNode>();
        // add from the dataContext passed as argument
        dataBuilder.buildDataTree(dataContext, addedNodes, null);
        return addedNodes.get(0);
    }

    /**
     * Add data to the dataContext passed as argument
     *
     * @param dataContext
     * @param keyPath
     * @return the added TreeNode instance
     */
    public TreeNode addData(TreeNode dataContext, String keyPath) {
        return addData(dataContext, keyPath, null);
    }

    /**
     * Add data to the dataContext passed as argument
     *
     * @param dataContext
     * @param keyPath
     * @param value the leaf value to set, if not null
     * @return the TreeNode instance at the key path
     */
    public TreeNode addData(TreeNode dataContext, String keyPath, String value) {
        // The node at the key path is looked up from dataContext; a non-null value requires that
        // node to be a TreeLeaf, otherwise the cast throws ClassCastException.
        TreeNode dataNode = dataContext.getTreeByKeyPath(keyPath);
        if (value != null) {
            ((Schema.TreeLeaf) dataNode).value = value;
        }
        return dataNode;
    }
    
    /**
     * Create a NCS devices device config key path for this schema 
     * 
     * @param deviceName
     * @param keyPath
     * @return the corresponding NCS device key path
     */
    public String createNCSDeviceConfigKP(String deviceName, String keyPath) {
        // A non-empty keyPath must start with "/", since its first character is dropped. For
        // device "r1" and "/interface" the result is the quoted-device config root, then "/", the
        // module prefix, ":" and "interface". An empty keyPath returns just the config root.
        String kp = keyPath;
        String devRoot =
                String.format("/ncs:devices/device{%s}/config", NedString.kpKeyQuote(deviceName));
        String ncsCfgKP = devRoot;
        if (kp.length() > 0) {
            kp = kp.substring(1); // strip leading /
            ncsCfgKP = String.format("%s/%s:%s", devRoot, getPrefix(), kp);
        }
        return ncsCfgKP;
    }

    /*
     * diff API
     */

    /**
     * Compute diff between two device config data sets represented as string lists.
     * 
     * @param left
     *  left data set, represented by a list of config lines
     * @param right
     *  right data set, represented by a list of config lines
     * @param dir
     *  the parser direction
     * @return the computed diff instance
     */
    public TreeDiff diff(List<String> left, List<String> right, ParserDirection dir) {
        // Each side is parsed in its own context with its own fresh tree, so the two parses share
        // no data. TreeDiff then compares the left tree with the right one.
        ParserContext pctxLeft = this.newParserContext(left, dir);
        ParserContext pctxRight = this.newParserContext(right, dir);
        pctxLeft.parse();
        pctxRight.parse();
        TreeDiff diff = new TreeDiff(pctxLeft.dataTree, pctxRight.dataTree);
        return diff;
    }
}
