/*
 * Defines the choice and case schema nodes for the CLI parser, plus a small parser and evaluator
 * for a subset of XPath 1.0 used in schema expressions. A string goes through
 * XPathEval.parseExpression, which drives a Tokenizer that eats its buffer from the front and
 * builds a tree of XPathExpr nodes: paths, literals, functions and binary operators.
 * expandRelativePaths then rewrites each path node in place to an absolute path via
 * expandRelativePath, and records whether it stays on the same CLI line as the node that owns it.
 * Finally eval walks the tree and asks an XPathDataProvider whether paths exist or what values
 * they hold.
 */
package com.ralnetra.packages.ned.nedcom;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Adds nested node types and the XPath machinery on top of SchemaModuleImpl; expandRelativePath
 * reads this module's prefix through getPrefix.
 */
public class Schema extends Schemas.SchemaModuleImpl {

    /**
     * Behaves as a container whose token is blanked after the inherited annotations are set, so
     * parsing goes straight to its cases.
     */
    static class Choice extends Container implements Schemas.SchemaChoice {
        /**
         * Name of the case taken when none is given; stays null until setDefault is called.
         */
        String defaultCase;

        public Choice(String name, Schemas.SchemaModule module) {
            super(name, module);
        }

        @Override
        void setCLIAnnotations(ParserAnnotations annotations) {
            super.setCLIAnnotations(annotations);
            // A choice has no keyword of its own on the CLI
            annotations.token = "";
        }

        @Override
        public String getDefault() {
            return this.defaultCase;
        }

        @Override
        public void setDefault(String defaultCase) {
            this.defaultCase = defaultCase;
        }

        /**
         * Choices, like cases, are never reported as non-presence containers, whatever the
         * inherited logic would say.
         */
        @Override
        public boolean isNPContainer() {
            return false;
        }
    }

    /**
     * Same shape as Choice: a container with a blank CLI token that is never treated as a
     * non-presence container.
     */
    static class Case extends Container implements Schemas.SchemaCase {
        public Case(String name, Schemas.SchemaModule module) {
            super(name, module);
        }

        @Override
        void setCLIAnnotations(ParserAnnotations annotations) {
            super.setCLIAnnotations(annotations);
            // A case has no keyword of its own on the CLI
            annotations.token = "";
        }

        @Override
        public boolean isNPContainer() {
            return false;
        }
    }

    /**
     * Turns the path of the given XPath object into an absolute path, relative paths are
     * resolved from inNode.
     *
     * @return true if the path stays within the same CLI line as inNode
     */
    static final boolean expandRelativePath(Schema schema, XPathEval.XPath xpathObj, Node inNode) {
        // Works on a local copy and writes it back to xpathObj only at the end, so the caller's
        // object changes exactly once.
        String xpath = xpathObj.xpath;
        boolean isInline = true;
        // Relative branch: walk up from inNode for each leading "../", then prefix the resulting
        // ancestor's absolute path.
        if (!xpath.startsWith("/")) {
            Node relRoot = inNode;
            boolean passedCtx = false;
            // Choice and case are not data nodes, so the walk starts at their data parent, and the
            // leading "./" or the 10-character "current()/" is dropped because it refers to that
            // same parent.
            if (relRoot instanceof Case || relRoot instanceof Choice) {
                relRoot = (Node) relRoot.getDataParent();
                if (xpath.startsWith("./")) {
                    xpath = xpath.substring(2);
                } else if (xpath.startsWith("current()/")) {
                    xpath = xpath.substring(10);
                }
            }
            // Each "../" moves one data parent up; passedCtx records whether the node just left
            // was a context node, so only the last step counts. Example: "../../x" from a leaf
            // climbs two parents and leaves "x".
            for (; xpath.startsWith("../"); xpath = xpath.substring(3)) {
                passedCtx = relRoot.isContext();
                relRoot = (Node) relRoot.getDataParent();
            }
            // A node annotated cli-hide-in-submode may still count as inline against an enclosing
            // context node, as long as no context node was passed on the way up.
            boolean isHideInSubMode = inNode.hasAnnotation("ralnetra-common", "cli-hide-in-submode");
            // Any one of these makes the path non-inline: no ancestor left, a context ancestor
            // that does not qualify under the rule above, an ancestor that is not a Container, or
            // a container that is neither compact nor a sequence.
            if ((relRoot == null) || (relRoot.isContext() && (passedCtx || !isHideInSubMode))
                    || !(relRoot instanceof Container)
                    || (!relRoot.containerCLIAnnotations().isCompact
                            && !relRoot.containerCLIAnnotations().isSequence)) {
                isInline = false;
            }
            // When the walk climbs past the root, relRoot is null and the result is rooted at "/",
            // so "../../x" from a top-level leaf becomes "/x".
            xpath = String.format("%s/%s", relRoot == null ? "" : relRoot.xpath(), xpath);
        } else {
            // Strip this module's own prefix from absolute paths
            String absPrefix = String.format("/%s:", schema.getPrefix());
            // Example: with prefix "ios", "/ios:interface/name" becomes "/interface/name"; paths
            // with another prefix are left untouched.
            if (xpath.startsWith(absPrefix)) {
                xpath = "/" + xpath.substring(absPrefix.length());
            }
            // Absolute paths are always treated as reaching outside the current CLI line.
            isInline = false;
        }
        xpathObj.xpath = xpath;
        return isInline;
    }

    /**
     * This interface contains methods for extracting XPath data.
     */
    public static interface XPathDataProvider {
        /**
         * Returns a value of a parsed XPath "element".
         *
         * @param xpe
         *            The parsed XPath "element"
         * @return Value of element, null if not present
         */
        default String valueOf(XPathEval.XPath xpe) {
            // The defaults pass the expression's path string straight through, so implementers
            // only need to provide value and contains.
            return this.value(xpe.xpath);
        }

        /**
         * Check whether the parsed XPath "element" exists in the setting.
         *
         * @param xpe
         *            The parsed XPath "element"
         * @return true if the parsed XPath "element" exists in the setting, otherwise false
         */
        default boolean exists(XPathEval.XPath xpe) {
            return this.contains(xpe.xpath);
        }

        /**
         * Returns a value of a variable referenced by xpath.
         *
         * @param xpath
         *            The xpath used to reference the variable
         * @return Value of variable, null if not present
         */
        String value(String xpath);

        /**
         * Check whether xpath has a matched element in the setting.
         *
         * @param xpath
         *            The xpath of the variable
         * @return true if the variable exists in the setting, otherwise false
         */
        boolean contains(String xpath);
    }

    /**
     * Parsing and evaluation of a subset of XPath 1.0 expressions.
     *
     * The expression types are:
     *  - XPath - path to variable in a setting
     *  - XPathBinaryExpr - binary expression
     *  - XPathFunction - func with any number of arguments
     *  - XPathValue - const value
     */
    public static class XPathEval {
        /* Splits an expression string into sub expressions and operators */
        protected static class Tokenizer {
            /**
             * Unconsumed input. Each pop method deletes what it reads from the front, so the calls
             * must be made in parse order.
             */
            StringBuilder restOfLine;

            protected Tokenizer(String line) {
                this.restOfLine = new StringBuilder();
                this.restOfLine.append(line);
            }

            /**
             * Hands back the whole remainder and empties the buffer; parseExpression uses it to
             * give the right side of and/or everything that is left.
             */
            String flush() {
                String all = restOfLine.toString();
                restOfLine.setLength(0);
                return all;
            }

            /**
             * Trims the buffer as a side effect, which the pop methods rely on before they look at
             * charAt(0).
             */
            boolean hasMore() {
                trimLeft(this.restOfLine);
                return this.restOfLine.length() > 0;
            }

            /**
             * Precondition: the buffer starts with "(". Returns the trimmed text inside the
             * matching ")" and deletes through it. Example: "(a and (b)) or c" returns "a and (b)"
             * and leaves " or c".
             */
            String stripParenthesis() {
                printDebugXPathParse("Strip paren: %s", this.restOfLine);
                // Starts past the opening parenthesis with one level already open; the loop stops
                // as soon as the depth returns to zero.
                int open = 1;
                int i = 1;
                boolean quoting = false;
                char quoteChar = 0, c;
                while (open > 0 && i < this.restOfLine.length()) {
                    c = this.restOfLine.charAt(i++);
                    // Brackets inside quoted strings are ignored, so "('a)b')" is treated as one
                    // balanced group.
                    if (!quoting && (c == '\"' || c == '\'')) {
                        quoting = true;
                        quoteChar = c;
                    } else if (c == quoteChar) {
                        quoting = false;
                    } else if (!quoting && c == ')') {
                        open--;
                    } else if (!quoting && c == '(') {
                        open++;
                    }
                }
                if (open > 0) {
                    throw new RuntimeException("Unbalanced paranthesis: " + this.restOfLine.toString());
                }
                // i now points just past the closing parenthesis, so i - 1 excludes it from the
                // result.
                String subExpr = this.restOfLine.substring(1, i - 1).trim();
                this.restOfLine.delete(0, i);
                return subExpr;
            }

            /**
             * Reads one operator from the front of the buffer and deletes it. A word operator must
             * be followed by a space or "("; otherwise the symbolic forms are checked.
             */
            Oper popOperator() {
                trimLeft(this.restOfLine);
                printDebugXPathParse("Pop oper: %s", this.restOfLine);
                Oper oper = null;
                int operPrefixLen = 0;
                // The buffer must be longer than the operator plus a space, so an operator with
                // nothing after it does not match here. Example: "and (b)" matches AND, while
                // "andx" does not.
                for (Oper op : Oper.values()) {
                    String opSp = op.toString() + " ", opPa = op.toString() + "(";
                    if ((this.restOfLine.length() > opSp.length())
                            && (this.restOfLine.substring(0, opSp.length()).equals(opSp)
                                    || this.restOfLine.substring(0, opPa.length()).equals(opPa))) {
                        oper = op;
                        operPrefixLen = op.toString().length();
                        // Consumes one whitespace after the operator; any further whitespace is
                        // left for trimLeft in the next pop.
                        if (Character.isWhitespace(this.restOfLine.charAt(operPrefixLen))) {
                            operPrefixLen++;
                        }
                        break;
                    }
                }

                // Two-character forms are tested before single "<" and ">", so "<=" is never split
                // into "<" and "=". "=" is tested first because no two-character operator starts
                // with it.
                if (oper == null) {
                    if (this.restOfLine.charAt(0) == '=') {
                        oper = Oper.EQUALS;
                        operPrefixLen = 1;
                    } else if ((this.restOfLine.length() > 2) && (this.restOfLine.substring(0, 2).equals("!="))) {
                        oper = Oper.NOT_EQUALS;
                        operPrefixLen = 2;
                    } else if ((this.restOfLine.length() > 2) && (this.restOfLine.substring(0, 2).equals("<="))) {
                        oper = Oper.LTEQ;
                        operPrefixLen = 2;
                    } else if ((this.restOfLine.length() > 2) && (this.restOfLine.substring(0, 2).equals(">="))) {
                        oper = Oper.GTEQ;
                        operPrefixLen = 2;
                    } else if (this.restOfLine.charAt(0) == '<') {
                        oper = Oper.LT;
                        operPrefixLen = 1;
                    } else if (this.restOfLine.charAt(0) == '>') {
                        oper = Oper.GT;
                        operPrefixLen = 1;
                    } else {
                        throw new RuntimeException("Invalid expr-part: " + this.restOfLine.toString());
                    }
                }
                // Only the operator and at most one following whitespace are removed; the operand
                // is read by the next popExpression.
                this.restOfLine.delete(0, operPrefixLen);
                return oper;
            }

            /**
             * Characters that end a bare path or number token; "[" starts a predicate and is
             * handled separately by popExpression.
             */
            private final String exprDelims = " =!<>,[";

            /** Find first occurrence of any of the delimiters */
            int findFirstDelim(int from) {
                int first = from;
                while (first < this.restOfLine.length()) {
                    if (this.exprDelims.indexOf(this.restOfLine.charAt(first)) > -1) {
                        break;
                    }
                    ++first;
                }
                // Returns the buffer length when no delimiter follows from, so the caller then
                // takes the rest of the line.
                return first;
            }

            /**
             * Reads one operand in this order: a parenthesised subexpression, which is parsed
             * recursively, then a registered function call, then a quoted literal, then a bare
             * token. Operators between operands are left in the buffer.
             */
            XPathExpr popExpression() {
                printDebugXPathParse("Pop expr: %s", this.restOfLine);
                XPathExpr expr = null;
                trimLeft(this.restOfLine);
                if (this.restOfLine.charAt(0) == '(') {
                    // recurse on subexpr
                    String subExpr = stripParenthesis();
                    expr = XPathEval.parseExpression(subExpr);
                } else if ((expr = XPathFunction.popFunction(this)) == null) {
                    String next = null;
                    // A quoted literal runs to the next occurrence of the same quote character and
                    // includes both quotes; createArg strips them later.
                    if ((this.restOfLine.charAt(0) == '\'') || (this.restOfLine.charAt(0) == '"')) {
                        int i = this.restOfLine.indexOf(this.restOfLine.substring(0, 1), 1);
                        next = this.restOfLine.substring(0, i + 1);
                        this.restOfLine.delete(0, i + 1);
                    } else {
                        // Example: for "a[name='x']/b = 3" the first delimiter is "[" at 1, the
                        // jump to "]" and past it reaches "/" at 11, the next delimiter is the
                        // space at 13, and the token is "a[name='x']/b".
                        int first = findFirstDelim(0);
                        // Skipping whole predicates keeps "=" and spaces inside brackets from
                        // ending the token.
                        while (first < this.restOfLine.length() && this.restOfLine.charAt(first) == '[') {
                            // this is a predicate
                            first = this.restOfLine.indexOf("]", first);
                            if (first == -1) {
                                // unmatched bracket, take the rest of the line
                                first = this.restOfLine.length();
                            } else {
                                ++first;
                                // After "]/" the path goes on, so the scan resumes for the next
                                // delimiter; after "]" followed by anything else the token ends
                                // there.
                                if (first < this.restOfLine.length() && this.restOfLine.charAt(first) == '/') {
                                    // move past /
                                    first = findFirstDelim(first);
                                }
                            }
                        }
                        next = this.restOfLine.substring(0, first);
                        this.restOfLine.delete(0, first);
                    }
                    // Quoted tokens become strings, signed integers become numbers, and everything
                    // else, including "current()/x" put back by popFunction, becomes a path.
                    expr = XPathEval.createArg(next);
                }
                return expr;
            }
        }

        /**
         * get the next '['
         *
         * @param str
         *            the string to parse
         * @return the start and end positions of the next bracket, null if no brackets
         */
        public static int[] nextBracket(CharSequence str) {
            return nextBracket(str, 0);
        }

        /**
         * get the next '[' starting from start
         *
         * @param str
         *            the string to parse
         * @param start
         *            start index
         * @return the start and end positions of the next bracket, null if no brackets
         */
        public static int[] nextBracket(CharSequence str, int start) {
            // bl is the first "[", br is its matching "]", and opens counts the nested "[" seen in
            // between. Example: "a[b[c]]/d" gives {1, 6}.
            int opens = 0;
            int bl = -1;
            int br = -1;

            for (int i = start; i < str.length(); i++) {
                char c = str.charAt(i);

                // Only the first "[" is recorded; later ones add depth, so the range returned is
                // always the outermost predicate.
                if (c == '[') {
                    if (bl == -1)
                        bl = i;
                    else
                        opens++;
                } else if (c == ']') {
                    // A "]" that comes before any "[" also hits this branch, ends the scan, and
                    // leads to a null result because bl is still -1.
                    if (opens == 0) {
                        br = i;
                        break;
                    }
                    opens--;
                }
            }

            int[] range = null;

            // A "[" with no matching "]" throws instead of returning a partial range.
            if (bl > -1) {
                if (opens == 0 && br != -1) {
                    range = new int[] { bl, br };
                } else {
                    throw new RuntimeException(String.format("Unmatched brackets in path %s", str));
                }
            }

            return range;
        }

        /**
         * Invoke the inspector Function on each absolute or relative XPath found in the passed xpath string.
         *
         * @param xpath
         *            the xpath string to inspect
         * @param inspector
         *            a function accepting one XPath String argument
         */
        public static void inspectPredicates(String xpath, Function<String, Void> inspector) {
            // Each pass cuts the outermost predicate it handled out of xpath, so the search starts
            // again from index 0 and finds the next one. Predicates nested inside a predicate are
            // parsed as part of that predicate's expression.
            for (int[] predicateRange = nextBracket(xpath); predicateRange != null; predicateRange = nextBracket(
                    xpath)) {
                String pathPrefix = xpath.substring(0, predicateRange[0]);
                String predExprStr = xpath.substring(predicateRange[0] + 1, predicateRange[1]);
                XPathExpr predExpr = null;
                try {
                    predExpr = XPathEval.parseExpression(predExprStr);
                } catch (Exception e) {
                    printDebug("Unimplemented predicate expr: %s", predExprStr);
                }
                // Expressions that fail to parse are logged and skipped. A top-level and/or is
                // also a binary expression but yields no paths, so "[a='1' and b='2']" reports
                // nothing.
                if ((predExpr != null) && predExpr instanceof XPathBinaryExpr) {
                    // We only consider equality expressions
                    List<String> paths = new ArrayList<String>();
                    XPathBinaryExpr binExpr = (XPathBinaryExpr) predExpr;
                    // Example: for "/a/b[name=../x]/c" the prefix is "/a/b", and the inspector
                    // receives "/a/b/name" and "/a/b/../x". The "..", if any, is left unresolved.
                    if ((binExpr.oper == Oper.EQUALS) || (binExpr.oper == Oper.NOT_EQUALS)) {
                        if (binExpr.expr1 instanceof XPath) {
                            paths.add(((XPath) binExpr.expr1).xpath);
                        }
                        if (binExpr.expr2 instanceof XPath) {
                            paths.add(((XPath) binExpr.expr2).xpath);
                        }
                    }
                    for (String p : paths) {
                        // Relative paths are resolved against the path before the predicate
                        if ((p.charAt(0) == '/') || p.startsWith("current()")) {
                            inspector.apply(p);
                        } else {
                            inspector.apply(String.format("%s/%s", pathPrefix, p));
                        }
                    }
                }
                // Removes the predicate with its brackets; in the example above xpath becomes
                // "/a/b/c", which has no more brackets, so the loop ends.
                xpath = pathPrefix + xpath.substring(predicateRange[1] + 1);
            }
        }

        /**
         * Builds the tree left to right. Comparisons take a single operand on their right, while
         * and/or take the whole remaining line, so and/or have equal precedence and group to the
         * right. Example: "a = 1 and b = 2 or c" gives AND(a=1, OR(b=2, c)).
         */
        public static XPathExpr parseExpression(String line) {
            printDebugXPathParse("Parse expr: %s", line);
            Tokenizer tokenizer = new Tokenizer(line);
            XPathExpr expr1 = tokenizer.popExpression();
            // Chained comparisons group to the left: "a = 1 = 2" becomes ((a = 1) = 2).
            while (tokenizer.hasMore()) {
                Oper oper = tokenizer.popOperator();
                XPathExpr expr2 = null;
                switch (oper) {
                    case EQUALS:
                    case NOT_EQUALS:
                    case LT:
                    case LTEQ:
                    case GTEQ:
                    case GT:
                        expr2 = tokenizer.popExpression();
                        break;
                    // Nothing is left in the tokenizer after flush, so the loop ends once this
                    // operator has been added.
                    case AND:
                    case OR:
                        String restOfLine = tokenizer.flush();
                        expr2 = parseExpression(restOfLine);
                        break;
                }
                expr1 = new XPathBinaryExpr(expr1, oper, expr2);
            }
            return expr1;
        }

        public static enum Oper {
            AND("and"), OR("or"), EQUALS("="), NOT_EQUALS("!="), GT(">"), LT("<"), GTEQ(">="), LTEQ("<=");

            final String repr;

            private Oper(String oper) {
                this.repr = oper;
            }

            @Override
            public String toString() {
                return this.repr;
            }
        }

        /**
         * Turns a raw token into a leaf. Example: "'up'" gives XPathString "up", "-5" gives
         * XPathNumber -5, and "3.5" is not a signed integer so it becomes an XPath.
         */
        static XPathExpr createArg(String arg) {
            arg = arg.trim();
            printDebugXPathParse("Create arg: '%s'", arg);
            XPathExpr xparg = null;
            // Strips the first and last characters without checking that they match; popExpression
            // only hands over tokens it cut at the matching quote.
            if ((arg.length() > 0) && ((arg.charAt(0) == '\'') || (arg.charAt(0) == '"'))) {
                arg = arg.substring(1, arg.length() - 1);
                xparg = new XPathString(arg);
            } else if (arg.matches("^-?[0-9]+$")) {
                xparg = new XPathNumber(arg);
            } else {
                xparg = new XPath(arg);
            }
            return xparg;
        }

        static interface XPathUnaryFunction {
        }

        static interface XPathNullaryFunction {
        }

        /**
         * Base of the expression tree. Subclasses that do not override eval cannot be used as
         * boolean conditions.
         */
        public static abstract class XPathExpr {
            /**
             * Set to false by path expansion when a path reaches outside the owning node's CLI
             * line; it stays true for leaves that are never expanded.
             */
            boolean isInline = true;

            public abstract String show();

            /**
             * Throws for any node without a boolean meaning, such as a literal or an unimplemented
             * function, naming the runtime class in the message.
             */
            public boolean eval(XPathDataProvider dataProvider) {
                throw new RuntimeException("Can't evaluate " + this.getClass().getName() + " as a boolean function");
            }

            public abstract void expandRelativePaths(Schema schema, Node inNode);
        }

        static class UnsupportedExpr extends XPathExpr {
            String expr;

            UnsupportedExpr(String expr) {
                this.expr = expr;
            }

            @Override
            public String show() {
                return String.format("Unimplemented expr: '%s'", this.expr);
            }

            @Override
            public void expandRelativePaths(Schema schema, Node inNode) {
            }
        }

        /**
         * Leaf for a path. Its string is rewritten in place when relative paths are expanded.
         */
        static class XPath extends XPathExpr {
            String xpath;
            Schemas.SchemaNode target;

            XPath(String xpath) {
                this.xpath = xpath;
            }

            @Override
            public String show() {
                return xpath;
            }

            /**
             * A bare path used as a condition is true exactly when the data provider reports the
             * path as present, whatever its value.
             */
            @Override
            public boolean eval(XPathDataProvider dataProvider) {
                boolean present = dataProvider.exists(this);
                printDebugXPathEval("xpath: %s present? %s", xpath, present);
                return present;
            }

            /**
             * Must run before eval so that relative paths are absolute and module-prefix free when
             * they are handed to the data provider.
             */
            @Override
            public void expandRelativePaths(Schema schema, Node inNode) {
                this.isInline = expandRelativePath(schema, this, inNode);
                // One non-inline path also clears the inline flag on inNode's when expression, so
                // the whole condition is treated as reaching beyond the current line.
                if ((!this.isInline) && (inNode != null)) {
                    printDebugXPathEval("xpath: non-inline path: '%s' in %s", xpath, inNode);
                    if (inNode.annotations.getWhen() != null) {
                        inNode.annotations.getWhen().isInline = false;
                    }
                }
            }
        }

        /**
         * Constant leaf. It has no paths, so expandRelativePaths throws instead of silently doing
         * nothing.
         */
        abstract static class XPathValue extends XPathExpr {
            abstract boolean equalTo(XPathValue other);

            abstract long longValue();

            boolean boolValue() {
                return false;
            }

            abstract boolean isNull();

            @Override
            public void expandRelativePaths(Schema schema, Node inNode) {
                throw new RuntimeException("Can't call expandRelativePaths on XPathValue");
            }
        }

        static class XPathString extends XPathValue {
            String value;

            XPathString(String value) {
                this.value = value;
            }

            @Override
            public String show() {
                return this.value != null ? this.value : "NULL";
            }

            /**
             * A null string equals only another null value. Otherwise a number is compared by its
             * decimal text: "5" equals the number 5, but "05" does not.
             */
            @Override
            boolean equalTo(XPathValue other) {
                if (isNull()) {
                    return other.isNull();
                }
                String otherVal = null;
                if (other instanceof XPathString) {
                    otherVal = ((XPathString) other).value;
                } else if (other != null) {
                    otherVal = String.valueOf(((XPathNumber) other).value);
                }
                return this.value.equals(otherVal);
            }

            @Override
            long longValue() {
                return Long.parseLong(this.value);
            }

            @Override
            boolean isNull() {
                return this.value == null;
            }
        }

        static class XPathNumber extends XPathValue {
            Long value;

            XPathNumber(String value) throws NumberFormatException {
                if (value != null) {
                    value = value.trim();
                }
                this.value = Long.valueOf(value);
            }

            @Override
            public String show() {
                return this.value != null ? this.value.toString() : "NULL";
            }

            @Override
            boolean equalTo(XPathValue other) {
                if (isNull()) {
                    return other.isNull();
                }
                try {
                    // Compares numerically, so the string "05" equals the number 5 from this side.
                    // A non-numeric string throws NumberFormatException in longValue and gives
                    // false.
                    long otherVal = other.longValue();
                    return (this.value.longValue() == otherVal);
                } catch (NumberFormatException e) {
                    // Not a number
                }
                return false;
            }

            @Override
            long longValue() {
                return this.value;
            }

            @Override
            boolean isNull() {
                return this.value == null;
            }
        }

        static class XPathBoolean extends XPathValue {
            Boolean value;

            /**
             * Boolean.valueOf gives true only for "true" in any case; every other string,
             * including null, gives false.
             */
            XPathBoolean(String value) throws NumberFormatException {
                if (value != null) {
                    value = value.trim();
                }
                this.value = Boolean.valueOf(value);
            }

            @Override
            public String show() {
                return this.value != null ? this.value.toString() : "NULL";
            }

            @Override
            boolean equalTo(XPathValue other) {
                if (isNull()) {
                    return other.isNull();
                }
                try {
                    Boolean otherVal = other.boolValue();
                    return (this.value.equals(otherVal));
                } catch (NumberFormatException e) {
                    // Not a number
                }
                return false;
            }

            @Override
            boolean boolValue() {
                return this.value;
            }

            /**
             * Maps true to 1 and false to 0; the identity test works because Boolean.valueOf
             * returns the shared Boolean instances.
             */
            @Override
            long longValue() {
                return this.value == Boolean.TRUE ? 1L : 0L;
            }

            @Override
            boolean isNull() {
                return this.value == null;
            }
        }

        /**
         * Marker mixin for recognised but unimplemented functions; its default eval throws with
         * the implementing class's name.
         */
        static interface UnsupportedFunc {
            default boolean eval(XPathDataProvider dataProvider) {
                throw new RuntimeException(
                        String.format("XPathFunc %s not implemented yet!", this.getClass().getName()));
            }
        }

        /**
         * Function call node. Subclasses are found by name in funcClasses and built reflectively,
         * so each registered class needs a no-argument constructor.
         */
        static class XPathFunction extends XPathExpr {
            protected List<XPathExpr> args;
            protected String name;

            /**
             * Name to implementation class. "current" is mapped to null on purpose, so containsKey
             * accepts it while popFunction treats it as part of a path.
             */
            static Map<String, Class<?>> funcClasses = new HashMap<>();
            static {

                funcClasses.put("not", XPathFuncNot.class);
                funcClasses.put("count", XPathFuncCount.class);
                funcClasses.put("number", XPathFuncNumber.class);
                funcClasses.put("boolean", XPathFuncBoolean.class);
                funcClasses.put("contains", XPathFuncContains.class);
                funcClasses.put("concat", XPathFuncConcat.class);
                funcClasses.put("substring", XPathFuncSubstring.class);
                funcClasses.put("substring-before", XPathFuncSubstringBefore.class);
                funcClasses.put("starts-with", XPathFuncStartsWith.class);
                funcClasses.put("current", null); // current() is kept as part of the path
                funcClasses.put("derived-from", XPathFuncDerivedFrom.class);
                funcClasses.put("derived-from-or-self", XPathFuncDerivedFromOrSelf.class);
                funcClasses.put("text", XPathFuncText.class);
                funcClasses.put("translate", XPathFuncTranslate.class);
                funcClasses.put("enum-value", XPathFuncEnumValue.class);
            }

            /**
             * A name of at least two characters made of letters, digits and hyphens, with an
             * optional prefixed part, then an optional single space and "(", with a ")" somewhere
             * later in the rest of the line.
             */
            private static final Pattern funcPat = Pattern
                    .compile("^([a-zA-Z][a-zA-Z0-9\\-]+(?::[a-zA-Z][a-zA-Z0-9\\-])?) ?\\(.*\\).*");

            /**
             * Returns null when the buffer does not start like a call, so the caller reads a
             * literal or path instead. A name that looks like a call but is not registered throws.
             */
            static XPathFunction popFunction(Tokenizer tokenizer) {
                XPathFunction func = null;
                Matcher m = funcPat.matcher(tokenizer.restOfLine);
                if (m.matches()) {
                    String funcName = m.group(1);
                    // Removes the name, then stripParenthesis takes the argument text and consumes
                    // the closing ")" from the shared buffer.
                    if (funcClasses.containsKey(funcName)) {
                        tokenizer.restOfLine.delete(0, funcName.length());
                        trimLeft(tokenizer.restOfLine);
                        String subExpr = tokenizer.stripParenthesis();
                        // For "current()/x", "current()" is put back into the buffer and null is
                        // returned, so popExpression reads "current()/x" as a single path token.
                        if ("current".equals(funcName)) {
                            // Not a function of its own, put it back so that
                            // it is parsed as the start of a path
                            if (!"".equals(subExpr.trim())) {
                                throw new RuntimeException("Function current() doesn't take any arguments");
                            }
                            tokenizer.restOfLine.insert(0, "current()");
                            return null;
                        } else {
                            try {
                                func = (XPathFunction)funcClasses.get(funcName)
                                        .getDeclaredConstructor().newInstance();
                            } catch (NoSuchMethodException | InstantiationException |
                                    IllegalAccessException | InvocationTargetException e) {
                                throw new RuntimeException(String.
                                        format("Error creating xpath function %s: %s", funcName, e.getMessage()));
                            }
                            // Arity is chosen by marker interface: nullary calls must have empty
                            // parentheses, and unary calls parse their whole argument as one
                            // expression, so "not(a = 1 and b)" works.
                            if (func instanceof XPathNullaryFunction) {
                                if (subExpr.trim().length() > 0) {
                                    throw new RuntimeException(String
                                            .format("Nullary function %s doesn't take arguments", funcName));
                                }
                            } else if (func instanceof XPathUnaryFunction) {
                                // This can be any expression
                                func.addArgument(XPathEval.parseExpression(subExpr));
                            } else {
                                // Comma separated list of arguments
                                Tokenizer args = new Tokenizer(subExpr);
                                // Other functions get comma-separated arguments, each read by
                                // popExpression. An argument is therefore a single operand with no
                                // operators, and commas inside quoted strings do not split it.
                                boolean hasMoreArgs = args.hasMore();
                                while (hasMoreArgs) {
                                    XPathExpr arg = args.popExpression();
                                    func.addArgument(arg);
                                    if (args.hasMore()) {
                                        // After each argument the next non-blank character must be
                                        // a comma, otherwise the argument list is rejected.
                                        if (args.restOfLine.charAt(0) == ',') {
                                            args.restOfLine.delete(0, 1);
                                        } else {
                                            throw new RuntimeException("Invalid argument list, missing comma");
                                        }
                                    } else {
                                        hasMoreArgs = false;
                                    }
                                }
                            }
                        }
                    }

                    // Reached when the name matched the pattern but is not registered, because
                    // only registered names create func.
                    if (func == null) {
                        throw new RuntimeException(String.format("Invalid/unknown xpath func: '%s' in expr: '%s'",
                                funcName, tokenizer.restOfLine));
                    }

                }
                return func;
            }

            XPathFunction(String name) {
                this.name = name;
                this.args = new ArrayList<>();
            }

            void addArgument(XPathExpr arg) {
                this.args.add(arg);
            }

            /**
             * Rebuilds the call text for debug output, for example "contains(name, eth)". Quotes
             * are not kept because XPathString.show prints the bare value.
             */
            @Override
            public String show() {
                StringBuilder text = new StringBuilder();
                text.append(this.name);
                text.append("(");
                boolean first = true;
                for (XPathExpr expr : this.args) {
                    if (!first)
                        text.append(", ");
                    text.append(expr.show());
                    first = false;
                }
                text.append(")");
                return text.toString();
            }

            /*
             * By default only the first argument has its relative paths expanded
             */
            @Override
            public void expandRelativePaths(Schema schema, Node inNode) {
                // Precondition: at least one argument. Only the first argument is expanded; the
                // remaining ones are left as parsed.
                this.args.get(0).expandRelativePaths(schema, inNode);
            }

            public int arity() {
                return args.size();
            }
        }

        /**
         * Negates the boolean value of its single argument, which the unary marker makes a full
         * parsed expression.
         */
        static class XPathFuncNot extends XPathFunction implements XPathUnaryFunction {
            XPathFuncNot() {
                super("not");
            }

            @Override
            public boolean eval(XPathDataProvider dataProvider) {
                printDebugXPathEval("xpath: eval func expr : '%s'", this);
                boolean val = this.args.get(0).eval(dataProvider);
                return !val;
            }
        }

        /**
         * Substring test on the first argument's value. Example: a value of "eth0/1" contains
         * "eth", so the result is true.
         */
        static class XPathFuncContains extends XPathFunction implements XPathBinaryFunction {
            XPathFuncContains() {
                super("contains");
            }

            @Override
            public boolean eval(XPathDataProvider dataProvider) {
                printDebugXPathEval("xpath: eval func expr : '%s'", this);
                // Expects the first argument to be a path and the second a quoted literal; other
                // argument kinds fail the cast.
                XPath xpe = (XPath) this.args.get(0);
                String compVal = ((XPathString) this.args.get(1)).value;
                String val = dataProvider.valueOf(xpe);
                printDebugXPathEval("xpath: contains val: %s = '%s'", xpe.xpath, val);
                // A path with no value gives false instead of being treated as an empty string.
                return (val != null) && (val.indexOf(compVal) >= 0);
            }
        }

        /**
         * Registered so that expressions using it still parse; it adds no evaluation of its own.
         */
        static class XPathFuncConcat extends XPathFunction implements XPathBinaryFunction, UnsupportedFunc, XPathStringFunction {
            XPathFuncConcat() {
                super("concat");
            }
        }

        static class XPathFuncSubstring extends XPathFunction implements UnsupportedFunc, XPathStringFunction {
            XPathFuncSubstring() {
                super("substring");
            }
        }

        static class XPathFuncSubstringBefore extends XPathFunction implements XPathBinaryFunction, UnsupportedFunc, XPathStringFunction {
            XPathFuncSubstringBefore() {
                super("substring-before");
            }
        }

        static class XPathFuncText extends XPathFunction implements XPathNullaryFunction, UnsupportedFunc, XPathStringFunction {
            XPathFuncText() {
                super("text");
            }
        }
    }

}
