/*
 * Models a set of CLI-relevant schema modules for a NED and hosts three groups of helpers that
 * work on it. The first is a small XPath expression tree of paths, literals, functions and binary
 * operators: expandRelativePaths walks it against a schema node, and eval reads live values
 * through an XPathDataProvider, so the same tree can be checked against any data source. The
 * second is CLIEmitLine, which builds one output command line from tokens and gives it a sort key
 * taken from the schema order. The third is TreeDiff, which holds two trees with lists of added,
 * removed and edited nodes. Its DiffNode indexes into those lists, and its TreeRenderer walks a
 * sequence of them, tracking a current container and an indent so that braces open and close as
 * the rendered path moves.
 */
package com.ralnetra.packages.ned.nedcom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Representation of a derived set of 'CLI-relevant' schemas  for a NED.
 */
@SuppressWarnings("nls")
public class Schema extends Schemas.SchemaModuleImpl {

    /**
     * Bridges expression nodes to plain string paths: implementers supply only value and contains,
     * and the default methods unwrap an XPath to its path text.
     */
    public interface XPathDataProvider {
        public default String valueOf(XPathEval.XPath xpe)  {
            return value(xpe.xpath);
        }
        public default boolean exists(XPathEval.XPath xpe) {
            return contains(xpe.xpath);
        }
        public String value(String path);
        public boolean contains(String path);
    }


    /** The NED Configuration for this schema.  */
    public final Config config;

    private final Map<String,Node> allNodes;
    /**
     * Text put in front of a line's content by CLIEmitLine.result when the line is marked as a
     * delete; it is not final, so the prefix can be changed for a schema.
     */
    String deleteCmdPrefix = "no ";

    /**
     * Static support for XPath processing.
     */
    public static class XPathEval {

        /**
         * Each constant keeps its XPath spelling so that show() prints expressions in source form,
         * for example "(a = b)".
         */
        public enum Oper {
            AND("and"), OR("or"), EQUALS("="), NOT_EQUALS("!="), GT(">"), LT("<"), GTEQ(">="), LTEQ("<=");
            final String repr;
            Oper(String oper) { repr = oper; }
            @Override
            public String toString() { return repr; }
        }

        /**
         * Root of the expression tree; eval throws by default, so only nodes that override it,
         * such as paths, binary expressions and some functions, can be used as conditions.
         */
        public static abstract class XPathExpr {
            /**
             * Stays true unless relative-path expansion reports the path as non-inline; the flag
             * is also pushed up to the owning node's when expression.
             */
            boolean isInline = true;
            public abstract String show();
            public boolean eval(XPathDataProvider dataProvider) {
                throw new RuntimeException("Can't evaluate " + getClass().getName() + " as a boolean function");
            }
            public abstract void expandRelativePaths(Schema schema, Node inNode);
        }

        /**
         * A path operand: used as a condition it tests whether data exists at the path, and used
         * as an operand of a comparison it is read as a string value via getArgValue.
         */
        static class XPath extends XPathExpr {
            String xpath;
            Schemas.SchemaNode target;
            XPath(String xpath) { this.xpath = xpath; }
            @Override
            public String show() { return xpath; }
            @Override
            public boolean eval(XPathDataProvider dataProvider) {
                boolean present = dataProvider.exists(this);
                Schema.printDebugXPathEval("xpath: %s present? %s", xpath, present);
                return present;
            }
            @Override
            public void expandRelativePaths(Schema schema, Node inNode) {
                // The boolean comes from Schema.expandRelativePath, which receives this node and
                // may rewrite the path against inNode.
                isInline = Schema.expandRelativePath(schema, this, inNode);
                // A non-inline path inside a node that has a when annotation also marks that when
                // expression non-inline, so the flag reaches the whole condition.
                if (!isInline && inNode != null ) {
                    Schema.printDebugXPathEval("xpath: non-inline path: '%s' in %s", xpath, inNode);
                    if (inNode.annotations.getWhen() != null) {
                        inNode.annotations.getWhen().isInline = false;
                    }
                }
            }
        }

        /**
         * Literal or computed operand of a comparison; it can never expand paths, which is why
         * binary comparisons skip expanding their right operand.
         */
        static abstract class XPathValue extends XPathExpr {
            abstract boolean equalTo(XPathValue other);
            abstract long longValue();
            boolean boolValue() { return false; }
            abstract boolean isNull();
            @Override
            public void expandRelativePaths(Schema schema, Node inNode) {
                throw new RuntimeException("Can't call expandRelativePaths on XPathValue");
            }
        }

        /**
         * String value, also used to wrap whatever a data provider returns for a path, so value
         * may be null when the provider returns null.
         */
        static class XPathString extends XPathValue {
            String value;
            XPathString(String value) { this.value = value; }
            @Override
            public String show() { return value != null ? value : "NULL"; }
            @Override
            boolean equalTo(XPathValue other) {
                // Two null values are equal; a null value against a non-null one is not.
                if (isNull()) return other.isNull();
                String otherVal = null;
                if (other instanceof XPathString) otherVal = ((XPathString) other).value;
                else if (other != null) otherVal = String.valueOf(((XPathNumber) other).value );
                return value.equals(otherVal);
            }

            @Override
            long longValue() {
                // Lets string data take part in <, <=, >, >=; non-numeric text throws
                // NumberFormatException out of eval.
                return Long.parseLong(value);
            }

            @Override
            boolean isNull() {
                return (value == null);
            }
        }

        /**
         * Constructing from null or non-numeric text throws NumberFormatException, which
         * XPathFuncNumber catches.
         */
        static class XPathNumber extends XPathValue {
            Long value;
            XPathNumber(String value) throws NumberFormatException {
                            // Trimming lets values with surrounding blanks, such as " 42 ", parse
                            // as 42.
                            if (value != null) value = value.trim();
                            this.value = Long.valueOf(value); }
            @Override
            public String show() { return value != null ? value.toString() : "NULL"; }
            @Override
            boolean equalTo(XPathValue other) {
                // Both sides are taken through longValue, so a string operand "7" matches the
                // number 7.
                if (isNull()) return other.isNull();
                try {
                    // A non-numeric string on the other side throws here, and the catch turns that
                    // into "not equal".
                    long otherVal = other.longValue();
                    return (value.longValue() == otherVal);
                } catch (NumberFormatException e) { return false; }
            }

            @Override
            long longValue() {
                return value;
            }

            @Override
            boolean isNull() {
                return (value == null);
            }
        }

        /**
         * Boolean.valueOf gives true only for the text "true" in any letter case, so null or any
         * other text becomes false and isNull is never true for a constructed value.
         */
        static class XPathBoolean extends XPathValue {
            Boolean value;
            XPathBoolean(String value) throws NumberFormatException {
                            if (value != null) value = value.trim();
                            this.value = Boolean.valueOf(value); }
            @Override
            public String show() { return value != null ? value.toString() : "NULL"; }
            @Override
            boolean equalTo(XPathValue other) {
                if (isNull()) return other.isNull();
                try {
                    // Only a boolean operand supplies a real boolValue; strings and numbers use
                    // the base default of false, so true compared with the string "true" gives not
                    // equal.
                    Boolean otherVal = other.boolValue();
                    return (value.equals(otherVal));
                } catch (NumberFormatException e) { return false; }
            }

            @Override
            boolean boolValue() {
                return value;
            }

            @Override
            long longValue() {
                // Boolean.valueOf returns the shared Boolean.TRUE instance, which is why the
                // identity test works; true maps to 1 and false to 0 in ordering comparisons.
                return (value == Boolean.TRUE ? 1 : 0);
            }

            @Override
            boolean isNull() {
                return (value == null);
            }
        }

        interface UnsupportedFunc {
            public default boolean eval(XPathDataProvider dataProvider) {
                throw new RuntimeException(String.format("XPathFunc %s not implemented yet!", getClass().getName()));
            }
        }

        interface XPathNullaryFunction {
        }

        interface XPathUnaryFunction {
        }

        interface XPathBinaryFunction {
        }

        interface XPathStringFunction {
        }

        static class XPathFuncTranslate extends XPathFunction implements UnsupportedFunc, XPathStringFunction {
            XPathFuncTranslate() { super("translate"); }
        }

        /**
         * Evaluates starts-with(path, 'text'): the first argument must be a path and the second a
         * string literal, or the casts throw ClassCastException.
         */
        static class XPathFuncStartsWith extends XPathFunction implements XPathBinaryFunction {
            XPathFuncStartsWith() { super("starts-with"); }
            @Override
            public boolean eval(XPathDataProvider dataProvider) {
                Schema.printDebugXPathEval("xpath: eval func expr : '%s'",this);
                // For now support only xpath single-arg -> static-string-arg(0)
                XPath xpe = (XPath) args.get(0);
                String compVal = ((XPathString)args.get(1)).value;
                String val = dataProvider.valueOf(xpe);
                Schema.printDebugXPathEval("xpath: starts-with val: %s = '%s'", xpe.xpath, val);
                // An absent value gives false; for example, a value "GigabitEthernet0/1" with
                // argument "Gig" gives true.
                return (val == null ? false : val.startsWith(compVal));
            }
        }

        /**
         * Both derived-from and derived-from-or-self go through this eval, which always throws
         * after logging the expression.
         */
        static class XPathFuncDerivedFrom extends XPathFunction implements XPathBinaryFunction {
            XPathFuncDerivedFrom(String name) {
                super(name);
            }
            XPathFuncDerivedFrom() { this("derived-from"); }
            @Override
            public boolean eval(XPathDataProvider dataProvider) {
                Schema.printDebugXPathEval("xpath: eval func expr : '%s'",this);
                throw new RuntimeException("XPathFunc derived-from not implemented yet!");
            }
        }

        static class XPathFuncDerivedFromOrSelf extends XPathFuncDerivedFrom {
            XPathFuncDerivedFromOrSelf() { super("derived-from-or-self"); }
        }

        /**
         * Functions that yield a value rather than a truth value; getArgValue calls value() on
         * them when they appear as comparison operands.
         */
        static abstract class XPathValueFunction extends XPathFunction {
            abstract XPathValue value(XPathDataProvider dataProvider);
            XPathValueFunction(String name) { super(name); }
        }

        /**
         * number(path): reads the path's value through the provider and converts it to a long.
         */
        static class XPathFuncNumber extends XPathValueFunction implements XPathUnaryFunction {
            XPathFuncNumber() { this("number"); }
            protected XPathFuncNumber(String name) { super(name); }
            @Override
            public XPathValue value(XPathDataProvider dataProvider) {
                XPathValue result = null;
                Schema.printDebugXPathEval("xpath: eval func expr : '%s'",this);
                // For now support only xpath single-arg
                XPath xpe = (XPath) args.get(0);
                String val = dataProvider.valueOf(xpe);
                // Absent or non-numeric data does not fail the comparison; it becomes the fixed
                // fallback number 2147483647, so for example number(x) > 10 holds when x is
                // missing.
                try {result = new XPathNumber(val); }
                catch (NumberFormatException e) { result = new XPathNumber("2147483647"); }
                return result;
            }
        }

        /**
         * count() is declared with UnsupportedFunc, and value() first calls eval and only after
         * that returns null.
         */
        static class XPathFuncCount extends XPathValueFunction implements UnsupportedFunc, XPathUnaryFunction {
            XPathFuncCount() { this("count"); }
            protected XPathFuncCount(String name) { super(name); }
            @Override
            public XPathValue value(XPathDataProvider dataProvider) {
                eval(dataProvider);
                return null;
            }
        }

        /**
         * boolean(path): the path's text is converted with Boolean.valueOf, so only "true" in any
         * case gives true and absent data gives false.
         */
        static class XPathFuncBoolean extends XPathValueFunction implements XPathUnaryFunction {
            XPathFuncBoolean() { this("boolean"); }
            protected XPathFuncBoolean(String name) { super(name); }
            @Override
            public XPathValue value(XPathDataProvider dataProvider) {
                XPathValue result = null;
                Schema.printDebugXPathEval("xpath: eval func expr : '%s'",this);
                // For now support only xpath single-arg
                XPath xpe = (XPath) args.get(0);
                String val = dataProvider.valueOf(xpe);
                try {result = new XPathBoolean(val); }
                catch (NumberFormatException e) { result = new XPathBoolean("false"); }
                return result;
            }
        }

        /**
         * Keeps the number-function shape, but value() always throws, so any comparison using
         * enum-value fails at evaluation.
         */
        static class XPathFuncEnumValue extends XPathFuncNumber {
            XPathFuncEnumValue() { super("enum-value"); }
            @Override
            public XPathValue value(XPathDataProvider dataProvider) {
                throw new RuntimeException("XPathFunc enum-value not implemented yet!");
            }
        }

        /**
         * A node for "expr1 oper expr2": AND and OR combine two conditions, and the other
         * operators compare two operand values.
         */
        static class XPathBinaryExpr extends XPathExpr {
            XPathExpr expr1;
            Oper oper;
            XPathExpr expr2;
            XPathBinaryExpr(XPathExpr expr1, Oper oper, XPathExpr expr2) {
                this.expr1 = expr1;
                this.oper = oper;
                this.expr2 = expr2;
            }
            @Override
            public String show() {
                StringBuilder text = new StringBuilder();
                text.append("(");
                text.append(expr1.show()).append(" ").append(oper.toString()).append(" ").append(expr2.show());
                text.append(")");
                return text.toString();
            }
            /**
             * Turns an operand into a value: a path becomes an XPathString of the provider's
             * value, which may hold null; a value function is computed; anything else must already
             * be an XPathValue or the cast throws.
             */
            XPathValue getArgValue(XPathExpr expr, XPathDataProvider dataProvider) {
                XPathValue value = null;
                if (expr instanceof XPath) value = new XPathString(dataProvider.valueOf((XPath)expr));
                else if (expr instanceof XPathValueFunction) value = ((XPathValueFunction) expr).value(dataProvider);
                else value = (XPathValue) expr;
                return value;
            }
            @Override
            public boolean eval(XPathDataProvider dataProvider) {
                boolean result = false;
                Schema.printDebugXPathEval("xpath: eval binary expr : '%s'",this);
                // Equality goes through the left value's equalTo, so the left operand's type
                // decides how the right is converted; for example string "10" against number 10
                // compares the text "10".
                switch (oper) {
                case EQUALS : {
                    XPathValue v1 = getArgValue(expr1, dataProvider);
                    XPathValue v2 = getArgValue(expr2, dataProvider);
                    result = v1.equalTo(v2);
                    break;
                }
                case NOT_EQUALS : {
                    XPathValue v1 = getArgValue(expr1, dataProvider);
                    XPathValue v2 = getArgValue(expr2, dataProvider);
                    result = !v1.equalTo(v2);
                    break;
                }
                case LTEQ:
                case LT:
                case GTEQ:
                case GT: {
                    XPathValue v1 = getArgValue(expr1, dataProvider);
                    XPathValue v2 = getArgValue(expr2, dataProvider);
                    // A missing value on either side makes every ordering comparison false instead
                    // of throwing; otherwise both sides are compared as longs, so "9" < "10" holds
                    // numerically.
                    if (v1.isNull() || v2.isNull()) break;
                    long iv1 = v1.longValue();
                    long iv2 = v2.longValue();
                    switch (oper) {
                    case LT:   result = (iv1 <  iv2); break;
                    case LTEQ: result = (iv1 <= iv2); break;
                    case GTEQ: result = (iv1 >= iv2); break;
                    case GT:   result = (iv1 >  iv2); break;
                    default:  result = false; break;
                    }
                    break;
                }
                case AND:
                    // Java's && and || short-circuit, so the second condition is not evaluated
                    // when the first already decides the result.
                    result = expr1.eval(dataProvider) && expr2.eval(dataProvider);
                    break;
                case OR:
                    result = expr1.eval(dataProvider) || expr2.eval(dataProvider);
                    break;
                default:
                    break;
                }
                Schema.printDebugXPathEval("xpath: oper '%s' : %s", oper, result);
                return result;
            }
            @Override
            public void expandRelativePaths(Schema schema, Node inNode) {
                // Only the left operand is always expanded; for comparisons the right operand is
                // left as is, which avoids the exception XPathValue.expandRelativePaths throws for
                // literals.
                expr1.expandRelativePaths(schema, inNode);
                if (oper == Oper.EQUALS || oper == Oper.NOT_EQUALS ||
                        oper == Oper.LT || oper == Oper.LTEQ ||
                        oper == Oper.GTEQ || oper == Oper.GT )
                    return;
                expr2.expandRelativePaths(schema, inNode);
            }
        }
    }

    /**
     * One CLI command line being assembled; it is an inner class, so result() reads the owning
     * Schema's deleteCmdPrefix.
     */
    class CLIEmitLine {
        final StringBuilder line = new StringBuilder();
        boolean isDelete = false;
        int indentLevel = 0;
        TreeNode top;
        /**
         * When set, the line takes its sort key from another line, so the two sort together.
         */
        CLIEmitLine sortAs;
        CLIEmitLine(TreeNode top) {
            resetTop(top);
        }
        CLIEmitLine(TreeNode top, String prefix) {
            this(top);
            line.append(prefix);
        }
        void resetTop(TreeNode top) {
            this.top = top;
            sortAs = null;
        }
        /**
         * Sort key from the schema order of the top node, with delete lines negated; chained
         * through sortAs when that is set.
         */
        int sortOrder() {
            int yord = top.node.yangOrder();
            // Adding 1 keeps a yang order of 0 from giving the same key for add and delete: order
            // 0 gives 1 for a normal line and -1 for a delete.
            yord++;
            return (sortAs != null ? sortAs.sortOrder() : isDelete ? -yord : yord);
        }
        /**
         * Builds a new buffer of indent spaces, then the delete prefix if needed, then the
         * content; for example indent 2 with a delete and the default prefix gives "  no "
         * followed by the line.
         */
        StringBuilder result() {
            StringBuilder res = new StringBuilder();
            if (indentLevel > 0) {
                for(int i=0; i<indentLevel; i++) res.append(' ');
                if (isDelete) res.append(deleteCmdPrefix);
            }
            else if (isDelete) res.append(deleteCmdPrefix);

            res.append(line);
            return res;
        }

        // Add a space separator if parts are not joined & we are not already past a space
        void addSeparator(int i, boolean isJoined) {
            // Looks at the character just before the insertion point, or at the first character
            // when inserting at the start, so no second space is added next to an existing one.
            int checkIdx = (i == 0 ? i : i - 1);
            if (!isJoined && line.length() > 0 && line.charAt(checkIdx) != ' ')
                line.insert(i,' ');
        }
        void add(String token, boolean isJoined) {
            if (token.length() > 0) {
                addSeparator(line.length(), isJoined);
                line.append(token);
            }
        }
        /**
         * The delete flag is always copied from the suffix, even when the suffix text is empty.
         */
        void add(CLIEmitLine suffix, boolean isJoined) {
            if (suffix.line.length() > 0) {
                addSeparator(line.length(), isJoined);
                line.append(suffix.line);
            }
            isDelete = suffix.isDelete;
        }
        /**
         * The space goes in first and the token after it, both at index 0, so prepending "ip" to
         * "address" gives "ip address"; when joined it gives "ipaddress".
         */
        void prepend(String token, boolean isJoined) {
            addSeparator(0,  isJoined);
            line.insert(0, token);
        }
    }

    /**
     * A line that closes a submode by appending the configured exit command.
     */
    private class CLIExitLine extends CLIEmitLine {
        CLIExitLine(TreeNode top) { super(top); }
        @Override
        StringBuilder result() {
            String exit = config.defaultExitCmd;
            // In relaxed matching the exit command is replaced by the single comment-marker
            // character.
            if (config.matchRelaxed) exit = Character.toString(config.commentMarker);
            line.append(exit);
            // With indentation the line goes through the base result for indent and delete prefix;
            // at level 0 the buffer itself is returned, with no delete prefix.
            if (indentLevel > 0) return super.result();
            else return line;
        }
    }

    /**
     * CLI Difference formats.
     */
    public static enum DiffFormat {
        /** Produce a compact diff. */
        COMPACT,
        /** Produce a ordered diff. */
        ORDERED,
        /** Produce an indented diff. */
        TREE,
        /** Produce an (indented) XML diff. */
        XML,
    }

    /**
     * Class to perform differences between CLI displays.
     */
    public static class TreeDiff {

        /**
         * The two trees being compared; rendering follows the right-hand tree.
         */
        public final TreeNode left;
        public final TreeNode right;
        public final List<TreeNode> added;
        public final List<TreeNode> removed;
        /**
         * Holds the old side of each edit; index i here pairs with index i in editedRight.
         */
        public final List<TreeNode> editedLeft;
        public final List<TreeNode> editedRight;
        /**
         * When set, key paths are compared in prefixed form and top-level containers are printed
         * with their module prefix.
         */
        protected boolean isPrefixed;

        static void indentTo(int level, StringBuilder str) {
            for (int i=0; i<level; i++) str.append(' ');
        }

        /**
         * Writes a brace-indented diff, keeping track of which container of the right tree is
         * currently open so that consecutive changes share their enclosing blocks.
         */
        class TreeRenderer {
            private TreeNode current;
            /**
             * Columns for the current nesting depth; starts at 4 because the output sits inside an
             * optional wrapper block, and grows by 4 per container entered.
             */
            private int indent = 4;
            private boolean haveWrapper;
            TreeRenderer() {
                current = right.getRoot();
                haveWrapper = true;
            }
            /**
             * A null topName omits the outer "name {" wrapper; after all operations, every
             * container still open is closed back to the root.
             */
            void show(List<DiffNode> ops, StringBuilder desc, String topName) {
                haveWrapper = (topName != null);
                if(haveWrapper) desc.append(topName).append(" {\n");
                for (DiffNode dn : ops) {
                    // Only edits look up their old node, by the same index in editedLeft.
                    showOne((dn.op == DiffOp.EDIT ? editedLeft.get(dn.idx) : null), dn.tnode(), dn.op, desc);
                }
                exitTo(current.getRoot(), desc);
                if(haveWrapper) desc.append("}\n");
            }

            void showOne(TreeNode left, TreeNode right, DiffOp op, StringBuilder desc) {
                // Nothing needs to move when the changed node's parent is already the open
                // container.
                if(!right.parent.getKeyPath(isPrefixed).equals(current.getKeyPath(isPrefixed))) {
                    // Check if descendant of current
                    if (!right.getKeyPath(isPrefixed).startsWith(current.getKeyPath(isPrefixed)+"/")) {
                        // The trailing "/" in the descendant test keeps ".../foo" from counting as
                        // a parent of ".../foobar"; when the node is not below current, containers
                        // are closed up to the common ancestor.
                        TreeNode ancestor = right.getCommonAncestor(current);
                        Schema.printDebug("showOne, will exit: %s != %s", right, current);
                        exitTo(ancestor, desc);
                    }
                    // Opens each container returned by getNodesFrom(current) as an edit, so the
                    // enclosing blocks carry no +/- marker.
                    List<TreeNode> pathFromAncestor = right.getNodesFrom(current);
                    for(TreeNode a : pathFromAncestor) {
                        enterContainer(a, desc, DiffOp.EDIT);
                    }
                }
                // A leaf edit is written as the old line marked "-" followed by the new line
                // marked "+".
                if (!(right.node instanceof Container)) {
                    switch (op) {
                    case DEL: case ADD:
                        leafDiffDesc(right, desc, op);
                        break;
                    case EDIT:
                        leafDiffDesc(left, desc, DiffOp.DEL);
                        leafDiffDesc(right, desc, DiffOp.ADD);
                        break;
                    default:
                        break;
                    }
                }
                else if (right instanceof TreeList && ((TreeSequence) right).isOrderedByUser()) {
                    // User-ordered lists are handed to OBUDiff, which renders their entries
                    // through this renderer.
                    OBUDiff obuDiff = new OBUDiff((TreeList)left, (TreeList)right);
                    obuDiff.show(this, desc);
                }
                else renderTree(right, desc, op);
            }

            /**
             * Writes the opening line of a block and makes c the current container.
             */
            private void enterContainer(TreeNode c, StringBuilder desc, DiffOp op) {
                Schema.printDebug("enterContainer : %s", c);
                // Plain edits and non-presence containers get no marker, since only the presence
                // of a real container is itself added or removed.
                String currentOp = ((op != DiffOp.EDIT && !c.node.isNPContainer()) ? op.toString() : "");
                desc.append(currentOp);
                // The marker sits in the indent columns, so names stay aligned: at indent 4, "+"
                // is followed by 3 spaces.
                indentTo(indent - currentOp.length(), desc);
                // A module prefix is shown at the top level when prefixed output is wanted or
                // there is no wrapper, and whenever the module changes from the enclosing
                // container.
                if ((current.parent == null && (isPrefixed || !haveWrapper)) ||
                        current.node.getModule() != c.node.getModule()) {
                    desc.append(c.node.getModule().getPrefix()).append(":");
                }
                desc.append(c.node.getName());
                if (c instanceof TreeListEntry) desc.append(" ").append(((TreeListEntry)c).kpKey());
                desc.append(" {\n");
                indent+=4;
                current = c;
            }

            /**
             * Closes the current block and moves current back to its parent; callers must keep
             * enter and exit calls balanced.
             */
            private void exitContainer(StringBuilder desc, DiffOp op) {
                Schema.printDebug("exitContainer : %s", current);
                String currentOp = ((op != DiffOp.EDIT && !current.node.isNPContainer()) ? op.toString() : "");
                // The indent is reduced first so the closing brace lines up with its opening line.
                indent-=4;
                int adj = currentOp.length();
                desc.append(currentOp);
                indentTo(indent - adj, desc);
                desc.append("}\n");
                current = current.parent;
            }

            /**
             * Containers are matched by schema node, not tree node, so closing stops at the first
             * open container with the ancestor's schema node.
             */
            private void exitTo(TreeNode ancestor, StringBuilder desc) {
                Schema.printDebug("exitTo : %s from %s", ancestor, current);
                while(current.node != ancestor.node) exitContainer(desc, DiffOp.EDIT);
                Schema.printDebug("exitTo done");
            }
            /**
             * Writes a whole subtree with one operation marker, as for an added or removed
             * container.
             */
            void renderTree(TreeNode n, StringBuilder desc, DiffOp op) {
                if (n.node instanceof Container) {
                    Collection<TreeNode> childNodes = null;
                    boolean isListSeq = false;
                    // The list node itself gets no block of its own; each entry is rendered as its
                    // own container block.
                    if (n instanceof TreeSequence) {
                        // XXX Note this is not the same as isUserOrdered, since the whole list has to be deleted/added
                        // If there's changes inside it's finished at the entry level - even if the list is ordered-by-user!
                        isListSeq = (n.node instanceof ListNode);
                        childNodes = ((TreeSequence)n).getSequence();
                    }
                    else childNodes = ((TreeContainer)n).children.values();
                    Schema.printDebug("renderTree : %s", n);
                    // Only non-list containers open a block here, and only they close one after
                    // their children.
                    if (!isListSeq) enterContainer(n, desc, op);
                    for(TreeNode c : childNodes)
                        renderTree(c, desc, op);
                    // A list sequence opened no block, so current is put back to its parent
                    // directly instead of calling exitContainer.
                    if (isListSeq) current = n.parent;
                    else exitContainer(desc, op);
                }
                else if (!n.node.isKey()) {
                    leafDiffDesc(n, desc, op);
                }
            }
            /**
             * Writes one leaf as marker, spacing, name and optional description, then ";".
             */
            private void leafDiffDesc(TreeNode tn, StringBuilder desc, DiffOp op) {
                    desc.append(op);
                    // One column is taken by the marker, so with indent 8 the name starts after
                    // "+" and 7 spaces, at column 8.
                    indentTo(indent-1, desc);
                    desc.append(tn.node.getName());
                    StringBuilder nd = nodeDesc(tn);
                    if (nd.length() > 0) desc.append(" ").append(nd);
                    desc.append(";\n");
            }
        }
        /**
         * Each operation prints as its single marker character in rendered diffs.
         */
        public static enum DiffOp {
            ADD("+"),
            DEL("-"),
            EDIT("!");
            final String repr;
            DiffOp(String op) { repr = op; }
            @Override
            public String toString() { return repr; }
        }
        /**
         * One diff operation, referring to its node by index into the list that matches the
         * operation.
         */
        public class DiffNode {
            public final DiffOp op;
            /**
             * Position in added, removed or editedRight depending on op; for an edit the same
             * position in editedLeft holds the old node.
             */
            int idx;
            DiffNode(DiffOp op, int idx) { this.op = op; this.idx = idx; }

            /**
             * The indexed node, from the (added, removed, or edited) set as appropriate for the op.
             * @return the TreeNode
             */
            public TreeNode tnode() {
                // Any other operation throws; a wrong index raises the list's
                // IndexOutOfBoundsException.
                List<TreeNode> list = null;
                switch (op) {
                case ADD: list = added; break;
                case DEL: list = removed; break;
                case EDIT: list = editedRight; break;
                default: throw new RuntimeException("Unhandled diff op");
                }
                return list.get(idx);
            }

            /**
             * Get NED CLI specified schema nodes for the index node.
             * @return schema nodes
             */
            public List<Node> getSchemaNodes() {
                // The nodes are gathered in tree order and not de-duplicated.
                List<Node> allNodes = new ArrayList<>();
                collectDescendants(tnode(), allNodes);
                return allNodes;
            }

            /**
             * Maps a tree node to the schema nodes it stands for, recursing through containers.
             */
            private void collectDescendants(TreeNode n, List<Node> descendants) {
                // Descending through list container
                if (n.node instanceof Container) {
                    Collection<TreeNode> childNodes = null;
                    // Lists are read through their entry sequence and other containers through
                    // their child map.
                    if (n instanceof TreeSequence) {
                        childNodes = ((TreeSequence)n).getSequence();
                    }
                    else childNodes = ((TreeContainer)n).children.values();
                    // A presence container stands for itself as a whole, so its children are not
                    // collected; a non-presence container stands only for its descendants.
                    if (n.node.isPresence()) descendants.add(n.node);
                    else {
                        for(TreeNode c : childNodes)
                            collectDescendants(c, descendants);
                    }
                }
                else if (n.node.isKey()) descendants.add(n.getParent().node);
                else descendants.add(n.node);
            }
        }

        /**
         * Kinds of change reported for entries of user-ordered lists.
         */
        enum OBUOper { MOVED, CHANGED_AND_MOVED, CHANGED, ADDED, DELETED }

    }
}
