/*
 * Keeps a flattened YANG schema as a tree of Node objects, each holding a parsed when-expression
 * and, when isCLISchema is set, CLI parser annotations as well. Parsing goes through Node.match:
 * it tries an alternative syntax or the node's token, runs the annotation callbacks, hands off to
 * the subclass matchImpl, and then either records the match or rolls the parser state back.
 * validateNode runs once over the tree, parent before children. It filters each node's
 * sub-statements, parses and anchors when-expressions, extracts callbacks, and derives the
 * sequence, compact and optional flags that matching reads later. The navigation helpers walk down
 * from module.self with getNextInPath or up through getContainer, and they share the allContexts
 * map, whose "/" entry stands for the module level.
 */
package com.ralnetra.packages.ned.nedcom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class implements the flattened and annotated (with CLI annotations)
 * YANG model, to provide an easy way of implementing and (directly) traversing
 * such parse trees.
 */

public class Schema extends Schemas.SchemaModuleImpl {

    /** DEBUG flag. */
    private static final boolean DEBUG =
            "true".equals(System.getProperty("cliparser.debug", "false"));

    /**
     * Its self container is the root of every top-down walk: indent counting, common-list search,
     * and the fallback common ancestor in compareYangOrder.
     */
    protected Module module;

    /**
     * Context objects keyed by the xpath of their context container; the "/" key is the
     * module-level context used whenever no context container encloses a node.
     */
    private final Map<String, Context> allContexts;

    /**
     * Selects ParserAnnotations over plain Annotations. When set, invalid when-expressions throw
     * instead of being reported, relative paths are expanded, and the sequence, compact and
     * optional flags are derived.
     */
    final boolean isCLISchema;
    /**
     * Each pattern is tested against a node's full xpath once its when-expression is parsed; the
     * first full match sets forceWhen on that node and hasForceWhenChild on its parent.
     */
    final List<Pattern> forcedWhenEvalInPaths;
    /**
     * When true, an inline when-expression on a node inside a compact container also gets
     * evalInlineWhen, not only nodes inside sequences.
     */
    boolean compactNeedWhenEval;

    /**
     * Optional hook; when non-null it receives every sub-statement that survives filtering, after
     * the built-in handling of that statement.
     */
    private YstmtHandler statementHandler;
    /**
     * When true, validateNode detaches each node's sub-statement list, re-adds only unfiltered
     * statements through needSubStmts, and clears the detached list.
     */
    private boolean pruneYstmts;

    /**
     * Supplies data for when-evaluation: value returns the value at an xpath and contains tests
     * whether it exists; the defaults only unwrap the xpath string from an XPath object.
     */
    public interface XPathDataProvider {
        String value(String xpath);
        boolean contains(String xpath);

        default String valueOf(XPathEval.XPath xpe) {
            return value(xpe.xpath);
        }

        default boolean exists(XPathEval.XPath xpe) {
            return contains(xpe.xpath);
        }
    }

    /**
     * Holds at most one parsed when-expression per node; validateNode decides whether later
     * when-statements replace it or are dropped.
     */
    public static class Annotations {
        XPathEval.XPathExpr whenExpr;

        public XPathEval.XPathExpr getWhen() {
            return whenExpr;
        }

        /**
         * Returns false if parsing throws anything, and whenExpr then keeps its previous value;
         * the caller chooses between throwing and storing an UnsupportedExpr.
         */
        public boolean setWhen(String expr) {
            try {
                whenExpr = XPathEval.parseExpression(expr);
            } catch (Exception e) {
                return false;
            }
            return true;
        }
    }

    /**
     * Container-level CLI flags. isSequence and isCompact are returned by Node.isSequence and
     * isCompact, Case nodes OR grandparent annotations into them, and hasForceWhenChild is set
     * when a child gets forceWhen.
     */
    public static class ParserContainerAnnotations extends ParserAnnotations {
        boolean flattened = false;
        boolean hasForceWhenChild = false;
        boolean isContext = false;
        boolean isSequence = false;
        boolean isCompact = false;
        boolean isPresence = false;
        boolean isAugmented = false;
        String autoChild = null;
        boolean forceRelaxed = false;
    }

    /**
     * A choice is a container with no keyword of its own; its default case is kept as a plain name
     * string.
     */
    static class Choice extends Container implements Schemas.SchemaChoice {
        String defaultCase;

        public Choice(String name, Schemas.SchemaModule module) {
            super(name, module);
        }

        @Override
        void setCLIAnnotations(ParserAnnotations annotations) {
            super.setCLIAnnotations(annotations);
            // Runs after super so the token that super just set is overwritten; a choice never
            // contributes a keyword of its own while matching.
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

        @Override
        public boolean isNPContainer() {
            return false;
        }
    }

    /**
     * A case is likewise keyword-less; validateNode later gives it sequence and compact flags from
     * the container that holds its choice.
     */
    static class Case extends Container implements Schemas.SchemaCase {
        public Case(String name, Schemas.SchemaModule module) {
            super(name, module);
        }

        @Override
        void setCLIAnnotations(ParserAnnotations annotations) {
            super.setCLIAnnotations(annotations);
            // Overwritten after super for the same reason as in Choice: the case itself matches no
            // keyword.
            annotations.token = "";
        }

        @Override
        public boolean isNPContainer() {
            return false;
        }
    }

    /**
     * The boolean from visitNode decides whether traverse descends into that container's children.
     */
    public interface SchemaTraverser {
        boolean visitNode(Node node);
    }

    public static abstract class Node extends Schemas.SchemaNodeImpl {
        protected Annotations annotations;

        /**
         * Records the YANG statement order and derives isOptional and skipCandidate; the CLI
         * annotations, including a non-null token, must already be set, because the token length
         * is read here.
         */
        void setParent(Container parent, short ysOrder) {
            setParent(parent);
            if (getSchema().isCLISchema) {
                ParserAnnotations cliAnn = getCLIAnnotations();
                cliAnn.yangOrder = ysOrder;
                if (parent != null) {
                    // A node with the cli-prefix-key annotation becomes optional, unless its
                    // parent runs its commands as a sequence.
                    if (!parent.containerCLIAnnotations().isSequence &&
                            hasAnnotation("ralnetra-common", "cli-prefix-key")) {
                        cliAnn.isOptional = true;
                    }
                }
                // A node is a skip candidate when it has no token, is optional,
                // and is either not a leaf or a leaf with an unconstrained string value
                boolean isLeaf = this instanceof Leaf;
                // A leaf qualifies only if its type is a string without patterns and it lacks
                // cli-disallow-value; for example, a pattern-free string leaf qualifies, but a
                // leaf of any non-string type never does.
                boolean skipCandidateLeaf = isLeaf &&
                    !hasAnnotation("ralnetra-common", "cli-disallow-value") &&
                    (((Leaf) this).schemaType instanceof Schemas.SchemaTypeString) &&
                    ((Schemas.SchemaTypeString) ((Leaf)this).schemaType).patterns == null;
                // Both an empty token and isOptional are required, so a keyword-bearing node is
                // never a skip candidate; any optional container with an empty token qualifies.
                cliAnn.skipCandidate = cliAnn.token.length() == 0 &&
                    cliAnn.isOptional &&
                    (!isLeaf ||
                     skipCandidateLeaf);
            }
        }

        protected Node(String name, Schemas.SchemaModule module) {
            super(name, module);
        }

        public Container getContainer() {
            return (Container) getParent();
        }

        /**
         * Throws when the node has no when-expression, so callers must reach it only for nodes
         * that have one; otherwise the result is whatever the expression evaluates to against the
         * provider.
         */
        boolean isPresent(XPathDataProvider dataProvider) {
            XPathEval.XPathExpr whenExpr = annotations.getWhen();
            if (whenExpr == null) {
                throw new RuntimeException(String.format("Missing when-expression in %s",
                                                         xpath()));
            }
            boolean present = whenExpr.eval(dataProvider);
            printDebug("PRESENT: expr: %s in %s - %s", whenExpr, this, present);
            return present;
        }

        /**
         * Returns true without evaluating unless evalInlineWhen is set. For a non-inline
         * expression it sets globalContext so evaluation can look outside the current match, and
         * it clears globalContext again after the call returns normally.
         */
        boolean isPresentInline(ParserContext parserContext) {
            boolean present = true;
            if (getCLIAnnotations().evalInlineWhen) {
                if (!annotations.getWhen().isInline) {
                    printDebug("GLOBAL WHEN EVAL: %s", this);
                    parserContext.currentMatch.globalContext = parserContext;
                }
                present = isPresent(parserContext.currentMatch);
                parserContext.currentMatch.globalContext = null;
            }
            return present;
        }

        public String cliToken() {
            return cliToken(false);
        }

        /**
         * With actionDelete and noNameOnDelete both set the token is empty; in every other case
         * the annotated token is returned unchanged.
         */
        public String cliToken(boolean actionDelete) {
            ParserAnnotations cliAnn = getCLIAnnotations();
            String token = cliAnn.token;
            if (actionDelete && cliAnn.noNameOnDelete) {
                token = "";
            }
            return token;
        }

        /**
         * Counts hops through enclosing contexts until module.self is reached, so the module root
         * itself gives 0; the loop relies on that chain ending at module.self.
         */
        public int cliIndentLevel() {
            int indentLevel = 0;
            Node parentCtx = this;

            while (parentCtx != getSchema().module.self) {
                indentLevel++;
                parentCtx = parentCtx.enclosingContext().self;
            }
            return indentLevel;
        }

        /**
         * Resolves relPath against this node with expandRelativePath, then looks the resulting
         * absolute xpath up in the schema; an unknown path yields whatever getNode returns for it.
         */
        public Node getSibling(String relPath) {
            XPathEval.XPath xpathObj = new XPathEval.XPath(relPath.trim());
            expandRelativePath(getSchema(), xpathObj, this);
            return getSchema().getNode(xpathObj.xpath);
        }

        /**
         * Climbs to the nearest ancestor container flagged as a context; if none is found, the "/"
         * entry, the module-level context, is returned.
         */
        public Context enclosingContext() {
            Container p = getContainer();
            while (p != null && !p.isContext()) {
                p = p.getContainer();
            }
            Context ctx = null;
            if (p != null) {
                // get enclosing context
                ctx = p.getContext();
            } else {
                // get the module "context"
                ctx = getSchema().allContexts.get("/");
            }
            return ctx;
        }

        /**
         * For the same node this gives its data parent; otherwise it gives the node at the longest
         * common prefix of the two xpaths, which may be null, so callers substitute the module
         * root.
         */
        public Container getCommonAncestor(Node other) {
            if (this == other) {
                return (Container) getDataParent();
            }
            String commonPrefix = commonPrefix(xpath(), other.xpath(), true);
            return (Container) getSchema().getNode(commonPrefix);
        }

        /**
         * Steps down from module.self toward both nodes in lockstep and stops as soon as the next
         * steps differ, the step is not a container, or it reaches this node. Example: for
         * /a/l/b/x and /a/l/c/y, with l a ListNode, the result is [l].
         */
        public List<ListNode> getCommonLists(Node other) {
            Container top = getSchema().module.self;

            List<ListNode> commonLists = new ArrayList<>();
            Node myNext = top.getNextInPath(this);
            Node otherNext = top.getNextInPath(other);

            while (myNext instanceof Container && myNext != this &&
                    myNext == otherNext) {
                if (myNext instanceof ListNode) {
                    commonLists.add((ListNode) myNext);
                }
                myNext = ((Container) myNext).getNextInPath(this);
                otherNext = ((Container) otherNext).getNextInPath(other);
            }
            return commonLists;
        }

        /**
         * A null common ancestor maps to the module context, a context ancestor to its own
         * allContexts entry, and any other ancestor to the context that encloses it.
         */
        public Context getCommonContext(Node other) {
            Container commonAncestor = getCommonAncestor(other);
            Context commonContext = null;
            if (commonAncestor == null) {
                commonContext = getSchema().allContexts.get("/");
            } else if (commonAncestor.isContext()) {
                commonContext = getSchema().allContexts.get(commonAncestor.xpath());
            } else {
                commonContext = commonAncestor.enclosingContext();
            }
            return commonContext;
        }

        /**
         * Returns the outermost container above this node; a parentless container returns itself
         * and a parentless non-container returns null.
         */
        public Container getTopAncestor() {
            Container top = (this instanceof Container) ? (Container) this : null;
            Container parent = getContainer();
            while (parent != null) {
                top = parent;
                parent = parent.getContainer();
            }
            return top;
        }

        /**
         * Compare among any node in the schema, based on Yang order.
         */
        public int compareYangOrder(Node other) {
            // Siblings compare by yangOrder difference, for example 3 and 5 gives -2. A direct
            // data parent gives -1 or 1. Otherwise the first children on each path below the
            // common ancestor are compared.
            int yOrder = 0;

            Node myParent = (Node) getDataParent();
            Node otherParent = (Node) other.getDataParent();

            if (myParent == otherParent) {
                // Siblings
                return this.yangOrder() - other.yangOrder();
            }
            if (myParent == other) {
                // this is in other (my ancestor)
                return -1;
            }
            if (otherParent == this) {
                // other is in this (my ancestor)
                return 1;
            }
            Container commonAncestor = getCommonAncestor(other);
            // When the xpaths share no node, the walk starts from the module root instead.
            if (commonAncestor == null) {
                commonAncestor = getSchema().module.self;
            }
            Node myNext = commonAncestor.getNextInPath(this);
            Node otherNext = commonAncestor.getNextInPath(other);
            yOrder = myNext.yangOrder() - otherNext.yangOrder();
            return yOrder;
        }

        /**
         * Returns the nearest ListNode ancestor found before the climb reaches a context
         * container, or null if a context or the root comes first.
         */
        public ListNode enclosingNonContextList() {
            Container p = getContainer();
            ListNode l = null;
            while (p != null && !p.isContext()) {
                if (p instanceof ListNode) {
                    l = (ListNode) p;
                    break;
                }
                p = p.getContainer();
            }
            return l;
        }

        /**
         * Descends from the enclosing context toward this node and stops at the first sequence or
         * compact container. If it reaches this node first, the data parent is used, or the module
         * root when there is no data parent.
         */
        public Container getMySubtree() {
            Node subtree = enclosingContext().self.getNextInPath(this);
            while (!subtree.isSequence() && !subtree.isCompact() && subtree != this) {
                subtree = ((Container) subtree).getNextInPath(this);
            }
            if (subtree == this) {
                subtree = (Node) getDataParent();
                if (subtree == null) {
                    subtree = getSchema().module.self;
                }
            }
            return (Container) subtree;
        }

        public boolean isPresence() {
            return false;
        }
        public boolean isNPContainer() {
            return false;
        }
        public boolean isContext() {
            return false;
        }
        /**
         * Both inSequence and inCompact read the flag of the data parent, so they require one to
         * exist.
         */
        public boolean inSequence() {
            return ((Node) getDataParent()).isSequence();
        }
        public boolean inCompact() {
            return ((Node) getDataParent()).isCompact();
        }
        public boolean isSequence() {
            return containerCLIAnnotations().isSequence;
        }
        public boolean isCompact() {
            return containerCLIAnnotations().isCompact;
        }

        /**
         * Looks for a ListNode strictly between this node and context; if context is not an
         * ancestor, the scan runs all the way to the root.
         */
        boolean inNonContextList(Node context) {
            Container p = getContainer();
            boolean insideNonCtxList = false;
            while (p != null && p != context) {
                if (p instanceof ListNode) {
                    insideNonCtxList = true;
                    break;
                }
                p = p.getContainer();
            }
            return insideNonCtxList;
        }

        /**
         * The alternative syntax is tried first; only if it fails is the normal token, or an empty
         * token when deleting with noNameOnDelete, offered to matchToken.
         */
        final boolean tryMatchToken(ParserContext parserContext) {
            ParserAnnotations cliAnn = getCLIAnnotations();
            String token = (parserContext.currentMatch.isDelete &&
                            cliAnn.noNameOnDelete) ? "" : cliAnn.token;
            return (matchAltSyntax(parserContext) ||
                    parserContext.currentMatch.matchToken(token, cliAnn));
        }

        /**
         * A literal alternative goes through matchToken. A regex must either match the whole rest
         * of the line or be found starting at offset 0.
         */
        final boolean matchAltSyntax(ParserContext parserContext) {
            ParserAnnotations cliAnn = getCLIAnnotations();
            if (cliAnn.altSyntax != null) {
                if (cliAnn.altSyntax.syntax != null) {
                    return (parserContext.currentMatch.matchToken(cliAnn.altSyntax.syntax, cliAnn));
                } else {
                    printDebug("MATCH altSyntax regex: %s on '%s'",
                               cliAnn.altSyntax.pattern.pattern(), parserContext.currentMatch.restOfLine);
                    Matcher m = cliAnn.altSyntax.pattern.matcher(parserContext.currentMatch.restOfLine);
                    if (m.matches() || (m.find() && m.start() == 0)) {
                        int matchLen, start = 0;
                        // Without groups the whole match is consumed; with groups only group 1 is
                        // cut out. Example: "(foo) bar" on "foo bar baz" removes just "foo",
                        // leaving " bar baz".
                        if (m.groupCount() == 0) {
                            matchLen = m.group(0).length();
                        }
                        else {
                            matchLen = m.group(1).length();
                            start = m.start(1);
                        }
                        if (start == 0) {
                            parserContext.currentMatch.restOfLine.deletePrefix(matchLen);
                        }
                        else {
                            // A group that starts later is spliced out of the middle. Example: "x
                            // (y)" on "x y z" keeps "x " and " z", giving "x  z".
                            String newRest = parserContext.currentMatch.restOfLine.substring(0, start);
                            newRest += (parserContext.currentMatch.restOfLine.substring(start + matchLen));
                            parserContext.currentMatch.restOfLine.replaceRest(newRest);
                        }
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * The start offset and the match count are saved before the token is tried, so a node that
         * fails after its token matched restores both and leaves nothing behind.
         */
        final boolean match(ParserContext parserContext) {
            if (DEBUG) {
                printDebug("MATCH: %s (%s)", this, parserContext.currentMatch.restOfLine);
            }

            boolean matched = false;
            int savedStartOff = parserContext.currentMatch.restOfLine.start;
            if (tryMatchToken(parserContext)) {
                int savedMatchSize = parserContext.currentMatch.matchNodes.size();
                // currentCandidate is visible to callbacks only during callCallbacks and is reset
                // before matchImpl runs.
                parserContext.currentMatch.currentCandidate = this;
                getCLIAnnotations().callCallbacks(parserContext);
                parserContext.currentMatch.currentCandidate = null;

                // If current line is ignored, set matched to false
                if (!parserContext.doSkipCurrentLine) {
                    matched = matchImpl(parserContext);
                }
                if (matched) {
                    printDebug("MATCHED: %s (%s)", this, parserContext.currentMatch.restOfLine);
                    // addMatch receives the count saved before the callbacks, so any matches that
                    // the callbacks or matchImpl add are taken in relative to it.
                    parserContext.currentMatch.addMatch(this, savedMatchSize);
                } else {
                    printDebug("NO MATCH: %s (%s)", this, parserContext.currentMatch.restOfLine);
                    parserContext.currentMatch.restoreState(savedMatchSize, savedStartOff);
                }
            }
            return matched;
        }
        /**
         * The default never matches, so only subclasses that override it can succeed past the
         * token.
         */
        boolean matchImpl(ParserContext parserContext) {
            return false;
        }

        boolean isKey() {
            return false;
        }

        /**
         * Visits in pre-order, with children in childNodes order.
         */
        public final void traverse(SchemaTraverser traverser) {
            boolean recurse = traverser.visitNode(this);
            if (this instanceof Container && recurse) {
                for (Node c : ((Container) (this)).childNodes) {
                    c.traverse(traverser);
                }
            }
        }

        /**
         * In prune mode the statement list is detached first and filteredSubs is created lazily,
         * so a node whose statements are all filtered gets no new list. Otherwise a separate copy
         * is built, leaving the statements on the node untouched.
         */
        void validateNode(Schema schema) {
            List<Ystmt> allSubs = getYstmt().getSubStmts();
            if (allSubs != null) {
                List<Ystmt> filteredSubs = null;
                if (schema.pruneYstmts) {
                    getYstmt().removeSubStmts();
                }
                else {
                    filteredSubs = new ArrayList<>();
                }
                for (Ystmt sub : allSubs) {
                    if (Ystmt.subsfilter.contains(sub.keyword)) {
                        continue;
                    }

                    if (filteredSubs == null) {
                        filteredSubs = getYstmt().needSubStmts();
                    }
                    filteredSubs.add(sub);
                }
                if (schema.pruneYstmts) {
                    allSubs.clear();
                }
                if (filteredSubs != null) {
                    for (Ystmt stmt : filteredSubs) {
                        // The when, uses-when and augment-when statements all feed the single when
                        // slot. A CLI schema keeps the first and drops the rest; a plain schema
                        // parses each one, so the last one wins.
                        if (stmt.keyword.equals("when") ||
                                stmt.keyword.equals("uses-when") ||
                                stmt.keyword.equals("augment-when")) {
                            if (annotations.getWhen() != null &&
                                    schema.isCLISchema) {
                                printDebug("No support for multiple when-expr, dropping '%s' at %s",
                                           stmt.arg, this);
                            } else {
                                // Line breaks become spaces so that a multi-line argument parses
                                // as a single expression.
                                String expr = stmt.arg.replace('\n', ' ').replace('\r', ' ');
                                if (!annotations.setWhen(expr)) {
                                    if (schema.isCLISchema) {
                                        throw Schemas.compilerException(String.format("Invalid or unimplemented xpath expr: %s",
                                                                             expr), this);
                                    } else {
                                        // A plain schema reports the error and stores an
                                        // UnsupportedExpr, so the node still has a when-expression
                                        // and isPresent does not throw for it.
                                        getModule().getStore()
                                            .compilerError(Schemas.Diagnostic.Error.INVALID_XPATH_EXPR,
                                                       stmt,
                                                       "Invalid xpath expression: '%s'", stmt.arg);
                                        annotations.whenExpr = new XPathEval.UnsupportedExpr(expr);
                                    }
                                }
                                if (schema.isCLISchema) {
                                    // Relative paths in a plain when are anchored at the node
                                    // itself, while those from uses-when and augment-when are
                                    // anchored at its parent container.
                                    if (stmt.keyword.equals("when")) {
                                        annotations.getWhen().expandRelativePaths(schema, this);
                                    } else {
                                        annotations.getWhen().expandRelativePaths(schema,
                                                                                  getContainer());
                                    }

                                    // Nodes annotated parse-inline-when are never forced, whatever
                                    // forcedWhenEvalInPaths contains.
                                    if (!hasAnnotation("cliparser-extensions-v11",
                                                       "parse-inline-when")) {
                                        Container nodeParent = getContainer();
                                        for (Pattern pathPat : schema.forcedWhenEvalInPaths) {
                                            if (pathPat.matcher(xpath()).matches()) {
                                                getCLIAnnotations().forceWhen = true;
                                                if (nodeParent != null) {
                                                    nodeParent.containerCLIAnnotations().hasForceWhenChild = true;
                                                }
                                                break;
                                            }
                                        }
                                    }

                                    // Inline evaluation is enabled only for unforced inline
                                    // expressions on nodes inside a sequence, on
                                    // cli-hide-in-submode nodes whose enclosing context is a
                                    // sequence, or on nodes inside compact containers when
                                    // compactNeedWhenEval is set.
                                    if (!getCLIAnnotations().forceWhen &&
                                            annotations.getWhen().isInline &&
                                            (inSequence() ||
                                                    (hasAnnotation("ralnetra-common", "cli-hide-in-submode") &&
                                                    enclosingContext().self.containerCLIAnnotations().isSequence) ||
                                                    (schema.compactNeedWhenEval && inCompact()))) {
                                        getCLIAnnotations().evalInlineWhen = true;
                                        printDebug("Node %s needs inline when-eval: '%s'",
                                                   this, stmt.arg);
                                    }
                                }
                            }
                        } else if (!(stmt.keyword.equals("mandatory") || stmt.keyword.equals("min-elements"))
                                || !isMandatory() || !isConfig() || !isReachableFromTop()) {
                            // Callbacks are extracted only when the node carries parser
                            // annotations.
                            if (annotations instanceof ParserAnnotations) {
                                getCLIAnnotations().extractCallbacks(this, stmt, schema);
                            }
                        } else {
                            // Mandatory top-level data definitions are reported (and optionally patched away)
                            Schemas.SchemaStore store = getModule().getStore();
                            // The offending statement is removed only when the provider reports
                            // that patching is enabled; the error is reported either way.
                            Schemas.ModuleStmtProvider stmtProv = store.getModuleStmtProvider();
                            store.compilerError(Schemas.Diagnostic.Error.INVALID_MANDATORY, stmt,
                                    "Top-level data definitions must not be mandatory, %s %s, %sin module %s",
                                    getYstmt().keyword, getGlobalPath(false), Schemas.yangUsesDescription(this),
                                    super.getModule().getName());
                            if (stmtProv.doPatchYstmts()) {
                                stmtProv.removeYstmt(stmt);
                            }
                        }
                        // The handler sees every filtered statement, including when-statements and
                        // reported mandatory ones.
                        if (schema.statementHandler != null) {
                            schema.statementHandler.handleStatement(this, stmt);
                        }
                        ParserAnnotations.validateStmt(this, stmt);
                    }
                }
            }
            // A plain schema also validates the type statement of every leaf that has a type.
            if (!schema.isCLISchema) {
                if (this instanceof Leaf) {
                    Schemas.SchemaType type = ((Leaf) this).getSchemaType();
                    if (type != null) {
                        ParserAnnotations.validateStmt(this, type.getYstmt());
                    }
                }
            } else {
                // The flags are OR-ed in, so annotations the case already had are never cleared.
                // Example: a case whose choice sits in a cli-compact-syntax container becomes
                // compact.
                if (this instanceof Case) {
                    Container nodeParent = getContainer();
                    Container grandParent = (nodeParent != null) ?
                            nodeParent.getContainer() : null;
                    if (grandParent != null) {
                        boolean inSequence =
                                grandParent.hasAnnotation("ralnetra-common",
                                                          "cli-sequence-commands");
                        boolean inCompact = grandParent.hasAnnotation("ralnetra-common",
                                                                      "cli-compact-syntax")
                                                || grandParent.hasAnnotation("ralnetra-common",
                                                                             "cli-flatten-container")
                                                || isHideInSubMode(this);
                        ParserContainerAnnotations cAnnotations = containerCLIAnnotations();
                        cAnnotations.isSequence = (cAnnotations.isSequence || inSequence);
                        cAnnotations.isCompact = (cAnnotations.isCompact || inCompact);
                    }
                } else if (this instanceof Choice) {
                    boolean childrenOptional = true;
                    for (Node c : ((Choice) this).childNodes) {
                        childrenOptional = childrenOptional && c.getCLIAnnotations().isOptional;
                    }
                    getCLIAnnotations().isOptional = childrenOptional;
                }
            }
        }
    }

    /**
     * Choices and cases take the answer from their first child, extracting that child's
     * annotations before the recursive check. Any other node, or one whose first child is not a
     * Node, is checked for the annotation itself.
     */
    final static boolean isHideInSubMode(Node c) {
        if (c instanceof Choice || c instanceof Case) {
            Schemas.SchemaNode sn = c.getFirstChild();
            if (sn instanceof Node) {
                Node fc = (Node) sn;
                if (fc != null) {
                    fc.extractCLIAnnotations();
                    return isHideInSubMode(fc);
                }
            }
        }
        return c.hasAnnotation("ralnetra-common", "cli-hide-in-submode");
    }

    /**
     * Resolves the module prefix through the declaring module's linkage and reads cli-before-key
     * as a one-based position, defaulting to "1". Example: 3 gives 2, and a missing cli-before-key
     * gives 0.
     */
    final static int prefixKeyIdx(Node c) {
        String ralnetra = c.getDeclaringModule().getLinkage().getPrefixForModule("ralnetra-common");
        Ystmt prefixKeyStmt = c.getYstmt().getSubStmt(ralnetra + ":cli-prefix-key");
        if (prefixKeyStmt != null) {
            return Integer.parseInt(prefixKeyStmt.getSubStmtArg(ralnetra + ":cli-before-key", "1")) - 1;
        } else {
            // Without cli-prefix-key, choices and cases delegate to their first child; other nodes
            // return -1. A non-numeric cli-before-key makes parseInt throw.
            if (c instanceof Choice || c instanceof Case) {
                Schemas.SchemaNode sn = c.getFirstChild();
                if (sn instanceof Node) {
                    Node fc = (Node) sn;
                    if (fc != null) {
                        fc.extractCLIAnnotations();
                        return prefixKeyIdx(fc);
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Base for nodes with children: it creates container-level annotations and validates itself
     * before recursing into childNodes.
     */
    public static abstract class AbstractContainer extends Node
            implements Schemas.SchemaContainer {
        protected List<Node> childNodes;

        protected AbstractContainer(String name, Schemas.SchemaModule module) {
            super(name, module);
        }

        @Override
        ParserAnnotations createCLIAnnotations() {
            return new ParserContainerAnnotations();
        }

        abstract void setChildren(List<Node> childNodes);

        protected abstract void extractChildren(boolean isCLISchema, List<Container> contextsToCreate,
                List<List<Node>> childrenOfContexts);

        @Override
        void validateNode(Schema schema) {
            super.validateNode(schema);
            if (childNodes != null) {
                for (Node child : childNodes) {
                    child.validateNode(schema);
                }
            }
        }
    }

    /**
     * Sets its own annotations at construction, an empty-token ParserAnnotations in a CLI schema,
     * and stores later CLI annotations without the Container processing.
     */
    public static class Notification extends Container implements Schemas.SchemaNotif {
        protected Notification(String name, Schemas.SchemaModule module) {
            super(name, module);
            if (getSchema().isCLISchema) {
                annotations = new ParserAnnotations();
                ((ParserAnnotations) annotations).token = "";
            } else {
                annotations = new Annotations();
            }
        }

        @Override
        void setCLIAnnotations(ParserAnnotations annotations) {
            this.annotations = annotations;
        }

        @Override
        void setChildren(List<Node> childNodes) {
            this.childNodes = childNodes;
        }

        @Override
        protected void extractChildren(boolean isCLISchema, List<Container> contextsToCreate,
                List<List<Node>> childrenOfContexts) {
            // Collects Node children in sibling order and gives each one fresh annotations. It
            // sets the children before recursing into the container children, so every level is
            // set up top-down.
            List<Node> selfChildren = new ArrayList<>();
            List<Container> containers = new ArrayList<>();
            Schemas.SchemaNode c = getFirstChild();
            while (c != null) {
                if (c instanceof Node) {
                    selfChildren.add((Node) c);
                    ParserAnnotations annotations = null;
                    if (c instanceof Container) {
                        containers.add((Container) c);
                    }
                    if (isCLISchema) {
                        ((Node) c).setCLIAnnotations(((Node) c).createCLIAnnotations());
                    } else {
                        ((Node) c).annotations = new Annotations();
                    }

                }
                c = c.getNextSibling();
            }
            setChildren(selfChildren);
            // Create annotations for all descendent
            for (Container container : containers) {
                // contextsToCreate and childrenOfContexts are only passed down here; this method
                // adds nothing to them.
                container.extractChildren(isCLISchema, contextsToCreate, childrenOfContexts);
            }
        }
    }

    /**
     * Gets plain Annotations at construction only in a non-CLI schema; in a CLI schema its
     * annotations arrive later through setCLIAnnotations, which defers entirely to Container.
     */
    public static class RPC extends Container implements Schemas.SchemaRPC {
        protected RPC(String name, Schemas.SchemaModule module) {
            super(name, module);
            if (!getSchema().isCLISchema) {
                annotations = new Annotations();
            }
        }

        @Override
        void setCLIAnnotations(ParserAnnotations annotations) {
            super.setCLIAnnotations(annotations);
        }

        @Override
        void setChildren(List<Node> childNodes) {
            // Stores the list as given, so later changes to that list show through childNodes.
            this.childNodes = childNodes;
        }

    }

}
