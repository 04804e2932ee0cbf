/*
 * Models a parsed CLI configuration as a sequence of per-line records grouped into nested text
 * contexts, and reorders and patches those lines. ParserContext holds all parse state: the input
 * lines, one LineData per parsed line, and the patches queued against line numbers. TextContext
 * compares LineData records using schema order, key and leaf values, live order dependencies and
 * sub-context blocks. Patch subclasses each rewrite the tail of a line list. The enums turn
 * keyword strings into dependency types, default-handling modes, parser states and directions.
 */
package com.ralnetra.packages.ned.nedcom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Schema extends Schemas.SchemaModuleImpl {

    /**
     * Order constraints between two changes: whether a delete or set must come before or after the
     * line it depends on.
     */
    public enum DependencyType {
        DELETE_BEFORE,
        DELETE_AFTER,
        SET_BEFORE,
        SET_AFTER;
        /**
         * Length of the fixed keyword prefix that fromKeyword strips before matching a constant
         * name.
         */
        private static final int PREFIX_LEN = "cliparser-extensions-v11:diff-".length();

        /**
         * Strips the prefix, upper-cases and turns dashes into underscores, so
         * "cliparser-extensions-v11:diff-delete-before" becomes DELETE_BEFORE. Input shorter than
         * the prefix throws StringIndexOutOfBoundsException, and an unmatched remainder throws
         * IllegalArgumentException from valueOf.
         */
        static DependencyType fromKeyword(String keyword) {
            keyword = keyword.substring(PREFIX_LEN).toUpperCase().replace('-', '_');
            return valueOf(keyword);
        }
    }

    /**
     * Read access to data addressed by xpath strings; ParserContext answers lookups through it.
     */
    public interface XPathDataProvider {
        String value(String xpath);
        boolean contains(String xpath);
        /**
         * The default methods unwrap an XPathEval.XPath to its xpath string, so an implementer
         * only has to supply the two string-based methods.
         */
        default String valueOf(XPathEval.XPath xpe) {
            return value(xpe.xpath);
        }
        default boolean exists(XPathEval.XPath xpe) {
            return contains(xpe.xpath);
        }
    }

    /**
     * Default-value handling modes, given as dash-separated lower-case names on input.
     */
    public enum DefaultHandlingMode {
        TRIM,
        REPORT_ALL,
        EXPLICIT,
        FORCED_TRIM,
        FORCED_ALL,
        FORCED_EXPLICIT;

        /**
         * Maps "report-all" to REPORT_ALL and "forced-trim" to FORCED_TRIM; an unknown name throws
         * IllegalArgumentException from valueOf.
         */
        public static DefaultHandlingMode fromString(String nsoMode) {
            return valueOf(nsoMode.replace('-', '_').toUpperCase());
        }
    }

    /**
     * Mutable state for one parse run. Nested classes read its current fields (currentLineNumber,
     * currentMatch, currentTextContext, currentDataContext) when they are constructed, so those
     * fields must already describe the line being handled at that moment.
     */
    public class ParserContext implements XPathDataProvider {
        /**
         * One parse failure: the first line that failed with this text, plus every line number
         * where it recurred.
         */
        public class FailInfo {
            public final int lineNum;
            public final String line;
            public final List<Integer> duplicates;

            {
                // The initializer runs before the constructor body, so the list already exists
                // when the constructor adds the first line number, and that number is always entry
                // zero.
                duplicates = new ArrayList<>();
            }

            public FailInfo(int lineNum, String line) {
                this.lineNum = lineNum;
                this.line = line;
                this.duplicates.add(lineNum);
            }
        }

        /**
         * Snapshot of the parser position at a context entry, kept so a callback can be run later
         * against the state as it was then.
         */
        class DelayedContextCallbackState {
            final TreeNode currentDataContext;
            final int indentLevel;
            final int currentLineNumberEnter;
            final MatchResult currentMatch;

            int currentLineNumberExit;
            TreeNode currentDataContextExit;

            /**
             * Copies the enclosing context's current fields. Later parsing therefore cannot change
             * the entry side of the snapshot.
             */
            DelayedContextCallbackState() {
                currentDataContext = ParserContext.this.currentDataContext;
                indentLevel = ParserContext.this.indentLevel;
                currentLineNumberEnter = ParserContext.this.currentLineNumber;
                currentMatch = ParserContext.this.currentMatch;
                // The exit fields mean "not yet exited" (-1 and null) until the matching context
                // exit fills them in.
                currentLineNumberExit = -1;
                currentDataContextExit = null;
            }
        }

        final List<String> inputLines;
        /**
         * One record per stored line. TextContext.compare reads it with
         * lineData.get(liveDep.line), so each record must sit at the index of its line number.
         */
        final List<LineData> lineData;
        final List<Patch> linePatches;
        private Replace currentLineReplace;
        private CLIEmitLine currentEmitLine;
        DefaultHandlingMode cliEmitDefaultMode;
        boolean cliEmitShowNo;
        private int currentMultiLineStart;
        private CallbackMetaData currentMultiLineCallback;
        private String currentMultiLineKeyPath;
        private ExternalDataProvider externalDP;
        List<Integer> sortedView;

        public final Map<String, List<FailInfo>> parseFailures;
        public final TreeContainer dataTree;
        public final Map<String, String> virtualData;
        final Set<String> virtualDataXP;
        public final Map<Node, Set<String>> leafRefValues;
        public final DependencyTracker dependencyTracker;
        public final Map<String, ParserCallback> parserCallbacks;
        public Deque<Context> contextStack;
        public Deque<InjectAfter> contextEnters;
        public final Deque<MatchResult> resultStack;
        /**
         * Working record for the line being parsed. It is reused: prepare resets it and store
         * appends a copy to lineData.
         */
        public final LineData currentLineData;

        public MatchResult currentMatch;
        public TreeNode currentDataContext;

        public Set<String> keyPathFilter;
        public Map<String, Set<CallbackMetaData>> skipCallbackAtKeyPath;
        Set<String> keyPathFilterContexts;
        boolean keyPathFilterRecursive;
        Set<String> keyPathFilterExcluded;

        int indentLevel;
        int skipUntilLevel;
        public int currentLineNumber;
        boolean storeDeletes;
        boolean skipCallbacks;
        boolean doSkipCurrentLine;
        boolean doSkipNextLine;
        boolean didSkipCurrentLine;
        boolean didPopNextLine;
        boolean skipParseFailures;
        public ParserCallback globalCallbackHandler;
        TextContext currentTextContext;
        Map<String, DelayedContextCallbackState> delayedContextCallbacks;
        public long parseTime;
        public final ParserDirection parserDirection;
        private int failCnt;
        private ParserState parserState;

        /**
         * Holds one pending Injection per enclosing context level. Index 0 belongs to the context
         * on top of contextStack when the object is built, and each higher index belongs to the
         * next enclosing context.
         */
        class EnterContextStack {
            List<Injection> stack;
            Node currentContext;

            EnterContextStack(List<Injection> stack) {
                this.stack = stack;
                this.currentContext = contextStack.peekFirst().self;
            }

            /**
             * Finds the Injection for targetContext by walking outward from the current context
             * one enclosing level per stack slot.
             */
            Injection injectIn(Node targetContext) {
                Node inContext = this.currentContext;
                int i = 0;
                // The walk stops at the first match, or once every stack slot has been tried.
                while (targetContext != inContext && i < stack.size()) {
                    inContext = inContext.enclosingContext().self;
                    i++;
                }
                // A target that is not the current context or one of the first stack.size()
                // enclosing contexts is a hard error.
                if (targetContext != inContext)
                    throw new RuntimeException(String.format("Invalid injectIn: %s in %s",
                        targetContext.xpath(), currentContext.xpath()));

                // i is the number of levels walked, so it picks the slot of the matching enclosing
                // context.
                Injection injection = stack.get(i);
                // The added flag makes sure an injection enters linePatches only once, however
                // often injectIn returns it.
                if (!injection.added) {
                    linePatches.add(injection);
                    injection.added = true;
                }

                printDebug("INJECT %s in %s (idx: %d, line: %d)",
                           currentContext, targetContext, i, stack.get(i).index);
                return injection;
            }
        }
        /**
         * Parse result for one line: the tree nodes the line produced, whether it was a delete,
         * its text context, and any live order dependencies.
         */
        public class LineData {
            boolean isDelete;
            TextContext textContext;
            TextContext startOfContext;
            int lineNumber;
            List<TreeNode> data;
            List<LiveDep> liveDeps;
            boolean sortedDeps;

            /**
             * A fresh record starts as a non-delete and takes the current text context and line
             * number.
             */
            LineData() {
                prepare(false);
            }

            void prepare() {
                prepare(currentMatch.isDelete);
            }

            /**
             * Starts a new data list rather than clearing the old one. A copy made earlier by
             * store shares the old list and must keep its contents.
             */
            void prepare(boolean isDelete) {
                this.data = new ArrayList<>();
                this.isDelete = isDelete;
                this.textContext = currentTextContext;
                this.lineNumber = currentLineNumber;
            }

            /**
             * Appends a snapshot of this working record to lineData. The snapshot shares the data
             * list, which stays valid because prepare swaps in a new list.
             */
            void store() {
                LineData ld = new LineData();
                ld.isDelete = isDelete;
                ld.startOfContext = null;
                ld.textContext = this.textContext;
                ld.data = this.data;
                ld.lineNumber = this.lineNumber;

                // A line that opens a context belongs to the enclosing text context. The new
                // context is kept as startOfContext so sorting can treat the line as that block's
                // start.
                if (parserState == ParserState.ENTER_CONTEXT) {
                    ld.startOfContext = currentTextContext;
                    ld.textContext = ld.startOfContext.parent;
                }
                lineData.add(ld);
            }

            /**
             * Schema order of the n-th data node, cast to int. It is negated for delete lines, so
             * deletes of the same nodes sort in the opposite order to sets.
             */
            int yangOrder(int n) {
                TreeNode dN = data.get(n);
                return isDelete
                    ? (int) -dN.node.yangOrder()
                    : (int) dN.node.yangOrder();
            }

            /**
             * Orders two lines by walking their data nodes in parallel. Both data lists must be
             * non-empty.
             */
            int compareTo(LineData other) {
                int i = 0;
                int ord1 = yangOrder(0);
                int ord2 = other.yangOrder(0);
                // The walk continues while the schema order at position i is equal; the first
                // difference decides the result.
                while (ord1 == ord2) {
                    TreeNode d1 = this.data.get(i);
                    TreeNode d2 = other.data.get(i);
                    // For the same schema node, the key path of a list not ordered by user, or a
                    // leaf's value, breaks the tie. For leaf values "a" and "b", ord1 becomes
                    // "a".compareTo("b") and ord2 becomes 0, so the result is negative.
                    if (d1.node == d2.node) {
                        String v1 = null,
                               v2 = null;
                        boolean d1IsList = d1.node instanceof ListNode;
                        boolean isOrderedByUser = false;
                        if (d1IsList) {
                            isOrderedByUser = ((ListNode) d1.node).isOrderedByUser();
                        }

                        // User-ordered lists and other node kinds leave v1 and v2 null, so the
                        // walk moves on to the next position without comparing values.
                        if (d1IsList && !isOrderedByUser) {
                            v1 = d1.getKeyPath();
                            v2 = d2.getKeyPath();
                        } else if (d1.node instanceof Leaf) {
                            v1 = ((TreeLeaf) d1).getValue();
                            v2 = ((TreeLeaf) d2).getValue();
                        }

                        if (v1 != null && v2 != null) {
                            ord1 = v1.compareTo(v2);
                            ord2 = 0;
                            if (ord1 != ord2)
                                break;
                        }
                    }

                    // If this line's data runs out first, or both run out at the same position,
                    // the result is -1. If only the other line runs out, the result is 1. So a
                    // shorter line with an equal prefix sorts first.
                    i++;
                    if (this.data.size() == i) {
                        ord1 = -1;
                        ord2 = 0;
                    } else if (other.data.size() == i) {
                        ord1 = 0;
                        ord2 = -1;
                    } else {
                        ord1 = this.yangOrder(i);
                        ord2 = other.yangOrder(i);
                    }
                }

                // Only the sign of the result matters to callers; the value can be any difference
                // of schema orders or of string comparisons.
                return ord1 - ord2;
            }

            /**
             * The list is created on first use and marked unsorted, so compare sorts it once
             * before using it.
             */
            void addLiveDep(LiveDep liveDep) {
                if (this.liveDeps == null) {
                    this.liveDeps = new ArrayList<>();
                    this.sortedDeps = false;
                }
                this.liveDeps.add(liveDep);
            }

            /**
             * True when any live dependency points at the other line's line number.
             */
            boolean dependsOn(LineData other) {
                boolean found = false;
                if (this.liveDeps != null) {
                    for (LiveDep liveDep : this.liveDeps) {
                        if (liveDep.line == other.lineNumber) {
                            found = true;
                            break;
                        }
                    }
                }
                return found;
            }

            /**
             * Removes only the first dependency on the other line. The loop breaks straight after
             * removal, so the iterator is not advanced past a change. An emptied list goes back to
             * null, which compare relies on to tell lines with dependencies from lines without.
             */
            void removeDependency(LineData other) {
                if (this.liveDeps != null) {
                    for (LiveDep liveDep : this.liveDeps) {
                        if (liveDep.line == other.lineNumber) {
                            this.liveDeps.remove(liveDep);
                            if (this.liveDeps.isEmpty())
                                this.liveDeps = null;
                            break;
                        }
                    }
                }
            }

            /**
             * True for a line that opens a context with a sort context, or for the closing line of
             * a context that has one.
             */
            boolean toBeStripped() {
                return startOfContext != null && startOfContext.sortContext != null
                    || textContext.sortContext != null && lineNumber == textContext.end;
            }

            public List<TreeNode> getData() {
                return data;
            }
        }

        /**
         * Span of lines from start to end that belongs to one data context, with nested
         * sub-contexts. It also acts as the comparator that orders LineData records inside the
         * span.
         */
        class TextContext implements Comparator<LineData> {
            int start,
                end;

            TextContext parent,
                        sortContext;
            TreeNode context;
            List<TextContext> subContexts;

            /**
             * Opens a context at the current line for the current data node. The end stays -1
             * until set, and the new context registers itself with its parent.
             */
            TextContext(TextContext parent) {
                this(parent, currentDataContext, ParserContext.this.currentLineNumber, -1);
                if (parent != null) {
                    if (parent.subContexts == null)
                        parent.subContexts = new ArrayList<>();
                    parent.subContexts.add(this);
                }
            }

            TextContext(TextContext parent, TreeNode context, int start, int end) {
                this.start = start;
                this.end = end;
                this.sortContext = null;
                this.parent = parent;
                this.context = context;
            }

            /**
             * Order of precedence: the block's start and end lines are pinned first and last, then
             * live dependencies, then grouping into sub-contexts, and finally the schema-and-value
             * order of compareTo.
             */
            @Override
            public int compare(LineData lineData1, LineData lineData2) {
                // The start line sorts before everything and the end line after everything,
                // including lines of a context whose sortContext is this one.
                if (isStart(lineData1) || isEnd(lineData2))
                    return -1;
                if (isStart(lineData2) || isEnd(lineData1))
                    return 1;

                // A line with dependencies is placed relative to the line it depends on.
                if (lineData1.liveDeps != null) {
                    LiveDep liveDep = null;
                    // With several dependencies, the list is sorted once by the current text
                    // context's order. The first BEFORE dependency is chosen; if there is none,
                    // the last dependency after sorting is used.
                    if (lineData1.liveDeps.size() > 1) {
                        if (!lineData1.sortedDeps) {
                            Collections.sort(lineData1.liveDeps,
                                             new Comparator<LiveDep>() {
                                                @Override
                                                public int compare(LiveDep d1, LiveDep d2) {
                                                    return currentTextContext.compare(
                                                        getLineData(d1.line), getLineData(d2.line));
                                                }
                                            });
                            lineData1.sortedDeps = true;
                        }
                        // liveDep ends as the last entry when no DELETE_BEFORE or SET_BEFORE
                        // dependency is found.
                        for (LiveDep ldep : lineData1.liveDeps) {
                            liveDep = ldep;
                            if (ldep.dep.type == DependencyType.DELETE_BEFORE
                                || ldep.dep.type == DependencyType.SET_BEFORE)
                                break;
                        }
                    } else {
                        liveDep = lineData1.liveDeps.get(0);
                    }
                    // The dependency target is read directly from lineData by its line number.
                    if (liveDep != null) {
                        LineData ld = lineData.get(liveDep.line);
                        // When lineData2 is the target and has no dependencies of its own, the
                        // dependency type decides the order: BEFORE puts lineData1 first, AFTER
                        // puts it second.
                        if (lineData2 == ld && ld.liveDeps == null) {
                            if (liveDep.dep.type == DependencyType.DELETE_BEFORE
                                || liveDep.dep.type == DependencyType.SET_BEFORE)
                                return -1;
                            return 1;
                        }
                        // Otherwise lineData1 takes the position of its target, and the comparison
                        // recurses until it reaches a line without dependencies.
                        return this.compare(ld, lineData2);
                    } else {
                        throw new RuntimeException(String.format(
                            "Error resolving live dependencies in %s", context.node.xpath()));
                    }
                } else if (lineData2.liveDeps != null) {
                    // Swaps the arguments and negates, so the dependency logic above always runs
                    // with the dependent line first.
                    return -this.compare(lineData2, lineData1);
                }

                // Each line is mapped to the direct sub-context whose span contains it, if there
                // is one.
                TextContext sub1 = isInSub(lineData1),
                            sub2 = isInSub(lineData2);
                // Two lines in the same sub-context are ordered by that sub-context, or by its
                // sortContext if set.
                if (sub1 != null && sub2 != null && sub1.context == sub2.context) {
                    if (sub1.sortContext != null)
                        sub1 = sub1.sortContext;
                    return sub1.compare(lineData1, lineData2);
                }

                // A line inside a sub-context is represented by the sub-context's start line. The
                // whole block then moves as one unit against lines outside it.
                if (sub1 != null)
                    lineData1 = sub1.getStartLine();
                if (sub2 != null)
                    lineData2 = sub2.getStartLine();

                return lineData1.compareTo(lineData2);
            }

            /**
             * Matches this context's first line, or the first line of a context that is sorted
             * under this one.
             */
            boolean isStart(LineData lineData) {
                return lineData.lineNumber == this.start
                    || (lineData.textContext.sortContext == this
                        && lineData.lineNumber == lineData.textContext.start);
            }

            boolean isEnd(LineData lineData) {
                return lineData.lineNumber == this.end
                    || (lineData.textContext.sortContext == this
                        && lineData.lineNumber == lineData.textContext.end);
            }

            /**
             * Returns the first direct sub-context whose inclusive span contains the line. A
             * sub-context whose end is still -1 contains no line.
             */
            TextContext isInSub(LineData lineData) {
                TextContext subContext = null;
                if (subContexts != null) {
                    for (TextContext sub : subContexts) {
                        if (sub.start <= lineData.lineNumber && sub.end >= lineData.lineNumber) {
                            subContext = sub;
                            break;
                        }
                    }
                }
                return subContext;
            }

            /**
             * Start line of the block, taken from the sort context when there is one.
             */
            LineData getStartLine() {
                int realStart = this.start;
                if (this.sortContext != null)
                    realStart = this.sortContext.start;
                return getLineData(realStart);
            }

            /**
             * Returns the line numbers to pass through to move from this context to target: end
             * lines of this context's chain up to the common ancestor, then start lines down to
             * the target. For this at a/b/c and target at a/d/e with common ancestor a, the list
             * is [end c, end b, start d, start e].
             */
            List<Integer> gotoContext(TextContext target) {
                List<Integer> lines = new ArrayList<>();
                if (target.context != this.context) {
                    Node commonContext = this.context.node.getCommonContext(target.context.node).self;

                    TextContext intermediate = target;
                    // Climbs from the target toward the common context. Each start is prepended,
                    // so the outermost start comes first.
                    while (intermediate != null
                           && intermediate.context != this.context
                           && intermediate.context.node != commonContext) {
                        lines.add(0, intermediate.start);
                        intermediate = intermediate.parent;
                    }
                    // The exit side is needed only when the climb stopped at the common context
                    // and not at this context itself.
                    intermediate = intermediate != null && intermediate.context != this.context
                        ? this
                        : null;
                    int i = 0;
                    // Ends are inserted at increasing positions ahead of the starts, so the
                    // innermost end comes first.
                    while (intermediate != null && intermediate.context.node != commonContext) {
                        lines.add(i++, intermediate.end);
                        intermediate = intermediate.parent;
                    }
                }
                return lines;
            }

        }

        /**
         * Patch that adds its own lines next to the patched line; the lines can be extended at
         * either end before it is applied.
         */
        public abstract class Injection extends Patch {
            List<String> injectLines;
            boolean added;

            {
                // Set by injectIn once the injection is in linePatches, so it is not added twice.
                added = false;
            }

            Injection() {
                this(new ArrayList<>());
            }

            Injection(List<String> injectLines) {
                this.injectLines = injectLines;
            }

            public void addLineFirst(String line) {
                injectLines.add(0, line);
            }

            public void addLineLast(String line) {
                injectLines.add(line);
            }
        }

        public class InjectAfter extends Injection {
            InjectAfter() {
                super();
            }

            InjectAfter(List<String> injectLines) {
                super(injectLines);
            }

            /**
             * The list's last element is the patched line; the injected lines follow it.
             */
            void apply(List<String> sourceLines) {
                sourceLines.addAll(injectLines);
            }

            int ord() {
                return 3;
            }
        }

        public class InjectBefore extends Injection {
            InjectBefore() {
                super();
            }

            InjectBefore(List<String> injectLines) {
                super(injectLines);
            }

            /**
             * Inserts ahead of the last element, so the list must hold at least the patched line.
             */
            void apply(List<String> sourceLines) {
                sourceLines.addAll(sourceLines.size() - 1, injectLines);
            }

            int ord() {
                return 0;
            }
        }

        public class Replace extends Patch {
            String withLine;

            Replace(String withLine) {
                this.setReplace(withLine);
            }

            /**
             * Overwrites the last element, the patched line, with the replacement text.
             */
            void apply(List<String> lines) {
                lines.set(lines.size() - 1, withLine);
            }

            int ord() {
                return 1;
            }

            public void setReplace(String withLine) {
                this.withLine = withLine;
            }
        }

        class Skip extends Patch {
            /**
             * Drops the patched line, which must be the last element.
             */
            void apply(List<String> lines) {
                lines.remove(lines.size() - 1);
            }

            int ord() {
                return 2;
            }
        }

        /**
         * Edit tied to one input line; apply always acts on the tail of the list given, where that
         * line is last.
         */
        abstract class Patch {
            int index;

            /**
             * The line index is captured when the patch is created, so it must be built while
             * currentLineNumber points at the target line.
             */
            Patch() {
                this.index = currentLineNumber;
            }

            abstract void apply(List<String> lines);

            /**
             * Ranks the patch kinds: InjectBefore 0, Replace 1, Skip 2, InjectAfter 3.
             */
            abstract int ord();

            /**
             * Unpatched text of the target line, read from inputLines at the captured index.
             */
            public final String origLine() {
                return inputLines.get(index);
            }
        }

        /**
         * One active order dependency of a line: the number of the line it depends on, the
         * dependency rule, and the text context where it was found.
         */
        class LiveDep {
            int line;
            Node.OrderDependency dep;
            TextContext textContext;

            LiveDep(TextContext textContext, int line, Node.OrderDependency dep) {
                this.textContext = textContext;
                this.line = line;
                this.dep = dep;
            }
        }

    }

    /**
     * A data provider that can also be given the parser context and tree node to read from.
     */
    public interface ExternalDataProvider extends XPathDataProvider {

        void setDataRoot(ParserContext ctx, TreeNode node);


    }

    /**
     * Callback invoked with its metadata and the current parse context.
     */
    public interface ParserCallback {
        void callTarget(CallbackMetaData meta, ParserContext ctx);
    }

    /**
     * Phases a callback can be bound to, each with a lower-case dashed name used for lookup.
     */
    public enum ParserState {
        MODULE_SETUP("module-setup"),
        INVALID_MATCH("invalid-match"),
        ANY("any"),
        NONE("none"),
        PRE_MATCH("pre-match"),
        POST_MATCH("post-match"),
        PRE_CTX_MATCH("pre-ctx-match"),
        POST_CTX_MATCH("post-ctx-match"),
        ENTER_CONTEXT("enter-context"),
        EXIT_CONTEXT("exit-context"),
        FIRST_ENTER_CONTEXT("first-enter-context"),
        LAST_EXIT_CONTEXT("last-exit-context"),
        FIRST_OCCURENCE("first-occurence"),
        LAST_OCCURENCE("last-occurence"),
        PARENT_CONTEXT_DELETED("parent-context-deleted"),
        PARENT_CONTEXT_DELETED_EXPLICIT("parent-context-deleted-explicit"),
        CALL_ONCE("call-once"),
        MULTI_LINE("multi-line"),
        CAPTURE_CONTEXT("capture-context"),
        CLI_EMIT("cli-emit");

        final String repr;
        static Map<String, ParserState> stateMap;
        /**
         * anyStates is the set that ANY expands to; it is filled before the later states are added
         * to stateMap.
         */
        static Set<ParserState> anyStates;

        static {
            stateMap = new HashMap<>();
            anyStates = new HashSet<>();

            stateMap.put(MODULE_SETUP.toString(), MODULE_SETUP);
            stateMap.put(INVALID_MATCH.toString(), INVALID_MATCH);
            stateMap.put(ANY.toString(), ANY);
            stateMap.put(NONE.toString(), NONE);
            stateMap.put(PRE_MATCH.toString(), PRE_MATCH);
            stateMap.put(POST_MATCH.toString(), POST_MATCH);
            stateMap.put(PRE_CTX_MATCH.toString(), PRE_CTX_MATCH);
            stateMap.put(POST_CTX_MATCH.toString(), POST_CTX_MATCH);
            stateMap.put(ENTER_CONTEXT.toString(), ENTER_CONTEXT);
            stateMap.put(EXIT_CONTEXT.toString(), EXIT_CONTEXT);
            stateMap.put(FIRST_ENTER_CONTEXT.toString(), FIRST_ENTER_CONTEXT);
            stateMap.put(LAST_EXIT_CONTEXT.toString(), LAST_EXIT_CONTEXT);
            stateMap.put(FIRST_OCCURENCE.toString(), FIRST_OCCURENCE);
            stateMap.put(LAST_OCCURENCE.toString(), LAST_OCCURENCE);
            stateMap.put(PARENT_CONTEXT_DELETED.toString(), PARENT_CONTEXT_DELETED);
            // Taken at this point, so the expansion of ANY leaves out call-once, multi-line,
            // capture-context, cli-emit and parent-context-deleted-explicit.
            anyStates.addAll(stateMap.values());

            // These states can be named on their own but are not part of the ANY expansion.
            stateMap.put(CALL_ONCE.toString(), CALL_ONCE);
            stateMap.put(MULTI_LINE.toString(), MULTI_LINE);
            stateMap.put(CAPTURE_CONTEXT.toString(), CAPTURE_CONTEXT);
            stateMap.put(CLI_EMIT.toString(), CLI_EMIT);
            stateMap.put(PARENT_CONTEXT_DELETED_EXPLICIT.toString(),
                         PARENT_CONTEXT_DELETED_EXPLICIT);
        }

        ParserState(String state) {
            this.repr = state;
        }

        public String toString() {
            return this.repr;
        }

        /**
         * Parses a "|"-separated list such as "pre-match | exit-context" into a set. Each name is
         * trimmed, and an unknown name throws.
         */
        public static Set<ParserState> parseList(String str) {
            Set<ParserState> states = new HashSet<>();
            // split takes a regex, so the pipe is escaped to match it literally.
            for (String s : str.split("\\|")) {
                s = s.trim();
                ParserState state = stateMap.get(s);
                if (state == null)
                    throw new RuntimeException(String.format("Invalid state given : %s ('%s')", s, str));
                states.add(state);
            }
            // ANY expands to every state in anyStates, including ANY itself.
            if (states.contains(ANY))
                states.addAll(anyStates);
            // Asking for multi-line always brings in pre-match as well.
            if (states.contains(MULTI_LINE))
                states.add(PRE_MATCH);
            return states;
        }
    }

    /**
     * Which way a rule applies, keyed by its dashed name.
     */
    public enum ParserDirection {
        FROM_DEVICE("from-device"),
        TO_DEVICE("to-device"),
        BOTH("both");

        final String repr;
        static Map<String, ParserDirection> dirMap;

        static {
            dirMap = new HashMap<>();
            dirMap.put(FROM_DEVICE.toString(), FROM_DEVICE);
            dirMap.put(TO_DEVICE.toString(), TO_DEVICE);
            dirMap.put(BOTH.toString(), BOTH);
        }

        ParserDirection(String direction) {
            this.repr = direction;
        }

        public String toString() {
            return this.repr;
        }
    }

}
