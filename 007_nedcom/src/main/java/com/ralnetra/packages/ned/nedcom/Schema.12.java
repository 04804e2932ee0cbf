/*
 * Holds the CLI parser's schema module and the per-parse state that callbacks see while
 * configuration text is matched line by line. ParserContext carries the input lines, the per-line
 * data, the parsed data tree, the context stack with its parallel deques, and the callback
 * registry. Callbacks are found by qualified name, falling back to a global handler and then to an
 * error printer. Order dependencies are recorded as candidates during parsing, keyed on the key
 * path of their common context. resolveDependencies later walks all lines to turn matching
 * candidates into live dependencies. Parse failures are grouped per context xpath and can be
 * summarised with similar lines merged.
 */
package com.ralnetra.packages.ned.nedcom;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Schema of the CLI parser, holding the parser context used when parsing
 * CLI configuration text.
 */
public class Schema extends Schemas.SchemaModuleImpl {
    /**
     * Shared by all instances; the callbackNotFound handler prints its error here, so reassigning
     * it redirects those messages.
     */
    static PrintStream logStream = System.out;

    /**
     * Reached through node.getSchema().module.self in callCallbacks, whose annotations supply
     * module-level callbacks when a node has none of its own.
     */
    protected Module module;

    /**
     * Settings for the cliparser.
     */
    public final Config config;

    /**
     * Type of an order dependency, parsed from a
     * "cliparser-extensions-v11:diff-" keyword.
     */
    public enum DependencyType {
        DELETE_BEFORE, DELETE_AFTER, SET_BEFORE, SET_AFTER;

        /**
         * Length of the keyword prefix that fromKeyword strips before mapping the rest onto a
         * constant name.
         */
        private static final int PREFIX_LEN =
            "cliparser-extensions-v11:diff-".length();

        /**
         * Example: "cliparser-extensions-v11:diff-delete-before" loses the prefix to give
         * "delete-before", is upper-cased to "DELETE-BEFORE" and becomes "DELETE_BEFORE". The
         * prefix itself is not checked; a shorter keyword throws StringIndexOutOfBoundsException
         * and an unknown suffix makes valueOf throw IllegalArgumentException.
         */
        static DependencyType fromKeyword(String keyword) {
            String typeString = keyword
                .substring(PREFIX_LEN)
                .toUpperCase()
                .replace('-', '_');

            return valueOf(typeString);
        }
    }

    /**
     * Interface for providers of data looked up by xpath.
     */
    public interface XPathDataProvider {
        /**
         * The default methods unwrap the evaluated XPath to its xpath string, so an implementer
         * only has to supply value and contains.
         */
        default String valueOf(XPathEval.XPath xpe) {
            return value(xpe.xpath);
        }
        default boolean exists(XPathEval.XPath xpe) {
            return contains(xpe.xpath);
        }

        String value(String xpath);
        boolean contains(String xpath);
    }

    public enum DefaultHandlingMode {
        TRIM,
        REPORT_ALL,
        EXPLICIT,
        FORCED_TRIM,
        FORCED_ALL,
        FORCED_EXPLICIT;

        /**
         * Example: "report-all" becomes "report_all" and then "REPORT_ALL"; a mode with no
         * matching constant makes valueOf throw IllegalArgumentException.
         */
        public static DefaultHandlingMode fromString(String nsoMode) {
            return valueOf(nsoMode.replace('-', '_').toUpperCase());
        }
    }

    public enum ParserDirection {
        FROM_DEVICE("from-device"),

        TO_DEVICE("to-device"),

        BOTH("both"),

        ;

        /**
         * Hyphenated lower-case text returned by toString and used as the key in dirMap.
         */
        final String repr;

        ParserDirection(String direction) {
            this.repr = direction;
        }

        @Override
        public String toString() {
            return repr;
        }

        /**
         * Reverse lookup from the text form to the constant; it is filled by the static block,
         * which runs after the constants exist.
         */
        static Map<String, ParserDirection> dirMap = new HashMap<>();
        static {
            dirMap.put(FROM_DEVICE.toString(), FROM_DEVICE);
            dirMap.put(TO_DEVICE.toString(), TO_DEVICE);
            dirMap.put(BOTH.toString(), BOTH);
        }
    }

    /**
     * Implemented by registered callbacks, the global handler and callbackNotFound;
     * callCallbackFor hands every call the metadata and this context.
     */
    public interface ParserCallback {
        public void callTarget(
                CallbackMetaData metaData,
                ParserContext parserContext);
    }

    /**
     * Stores the parser state and is given to callbacks by the cliparser.
     *
     * <p> This provides access e.g. to the parsed tree, the currently open
     * context and the input data.
     */
    public class ParserContext implements XPathDataProvider {
        /**
         * All the input lines.
         */
        final List<String> inputLines;

        /**
         * Per-line information gathered while parsing.
         */
        final List<LineData> lineData;

        /**
         * Pending updates to the input lines.
         */
        final List<Patch> linePatches;

        /**
         * Pending modification of the current line.
         */
        private Replace currentLineReplace;
        /**
         * Data for the line currently being emitted.
         */
        private CLIEmitLine currentEmitLine;

        /**
         * Default handling mode used when emitting.
         */
        DefaultHandlingMode cliEmitDefaultMode;
        boolean cliEmitShowNo;

        /**
         * State of the current multi-line match.
         */
        private int currentMultiLineStart;
        /**
         * Together with currentMultiLineStart (-1 when idle), these hold the callback and key path
         * of a multi-line match that is in progress.
         */
        private CallbackMetaData currentMultiLineCallback;
        private String currentMultiLineKeyPath;

        /**
         * External data provider.
         */
        private ExternalDataProvider externalDP;

        /**
         * Parse failures from matching the input lines, keyed on context
         * xpath.
         */
        public final Map<String, List<FailInfo>> parseFailures;

        /**
         * Root of the parsed data tree.
         *
         * @see TreeNode
         */
        public final TreeContainer dataTree;

        /**
         * Virtual leaf values.
         */
        public final Map<String, String> virtualData;
        final Set<String> virtualDataXP;

        /**
         * Values of leaf-ref targets, per target node.
         *
         * @see #addLeafRefTarget
         */
        public final Map<Node, Set<String> > leafRefValues;

        /**
         * Used to identify order dependencies in the input data.
         */
        public final DependencyTracker dependencyTracker;

        /**
         * An order dependency found at a given line within a text context.
         */
        class LiveDep {
            /**
             * Line number of the dependency
             */
            int line;
            /**
             * The dependency
             */
            Node.OrderDependency dep;
            /**
             * Common text context of the dependency
             */
            TextContext textContext;

            /**
             * Records the line that registered the candidate, so addDependencies can later fetch
             * that line's LineData from lineData.
             */
            LiveDep(TextContext textContext, int line, Node.OrderDependency dep) {
                this.textContext = textContext;
                this.line = line;
                this.dep = dep;
            }
        }

        /**
         * Candidates are grouped per tree-node schema node in trackers and only become live
         * dependencies in resolveDependencies, after parsing has filled lineData.
         */
        class DependencyTracker {
            /**
             * depMap is keyed on the key path of the common text context, so one list gathers
             * every candidate recorded under the same data context.
             */
            class CandidateDependencies {
                Map<String, List<LiveDep> > depMap = new HashMap<>();

                /**
                 * Walks up from the current text context to the one whose node is
                 * dep.commonContext, stopping at the root text context (parent null) if none
                 * matches. The candidate is stored with currentLineNumber, so this must run while
                 * that line is being parsed.
                 */
                void addTarget(Node.OrderDependency dep, TreeNode data) {
                    TextContext commonContext = currentTextContext;
                    while (commonContext.parent != null && commonContext.context.node != dep.commonContext)
                        commonContext = commonContext.parent;

                    String commonKP = commonContext.context.getKeyPath();
                    // Lists are created lazily on the first candidate for a key path.
                    if (!depMap.containsKey(commonKP))
                        depMap.put(commonKP, new ArrayList<LiveDep>());
                    depMap.get(commonKP).add(new LiveDep(commonContext, currentLineNumber, dep));
                }

                /**
                 * A source line takes part only when its context key path starts with a
                 * candidate's common key path. For example, a common key path "/a{x}" applies to a
                 * source line in "/a{x}/b{y}".
                 */
                void addDependencies(LineData sourceLine) {
                    String sourceKP = sourceLine.textContext.context.getKeyPath();
                    for (String commonKP : depMap.keySet()) {
                        if (sourceKP.startsWith(commonKP)) {
                            for (LiveDep c : depMap.get(commonKP)) {
                                Schema.printDebug("Check candidate dep: %s -> %s (%s) in %s",
                                                  c.dep.getNode(), c.dep.target, sourceLine.data.get(0),
                                                  c.textContext.context);

                                // && binds tighter than ||, so this reads: a delete line meets
                                // DELETE_* candidates, and any other line meets SET_* candidates;
                                // other pairings are ignored.
                                if (sourceLine.isDelete
                                    && (c.dep.type == DependencyType.DELETE_BEFORE || c.dep.type == DependencyType.DELETE_AFTER)
                                    || !sourceLine.isDelete
                                    && (c.dep.type == DependencyType.SET_BEFORE || c.dep.type == DependencyType.SET_AFTER))
                                {
                                    // The target is the line that recorded the candidate, looked
                                    // up by the line number stored in the LiveDep.
                                    LineData targetLine = lineData.get(c.line);
                                    // With no reverse dependency, the source line simply gains the
                                    // live dependency. If the target already depends on the
                                    // source, a *_BEFORE dependency replaces it: the source gains
                                    // the live dependency and the target's one is removed. A
                                    // *_AFTER dependency in that case is dropped as redundant.
                                    if (!targetLine.dependsOn(sourceLine)) {
                                        Schema.printDebug("Found live dep: %s -> %s (%s) in %s",
                                                          c.dep.getNode(), c.dep.target, sourceLine.data.get(0),
                                                          c.textContext.context);

                                        sourceLine.addLiveDep(c);

                                    } else if (c.dep.type == DependencyType.DELETE_BEFORE
                                        || c.dep.type == DependencyType.SET_BEFORE) {
                                        sourceLine.addLiveDep(c);
                                        targetLine.removeDependency(sourceLine);
                                        Schema.printDebug("Replace redundant dep:  %s -> %s (%s) in %s",
                                                          c.dep.target, c.dep.getNode(), sourceLine.data.get(0),
                                                          c.textContext.context);
                                    } else
                                        Schema.printDebug("Prune redundant dep: %s -> %s (%s) in %s",
                                                          c.dep.getNode(), c.dep.target, sourceLine.data.get(0),
                                                          c.textContext.context);
                                }
                            }
                        }
                    }
                }
            }

            /**
             * Only nodes present here are checked in resolveDependencies; a line's tree nodes
             * whose schema node has no entry are skipped.
             */
            Map<Node, CandidateDependencies> trackers = new HashMap<Node, CandidateDependencies>();

            /**
             * Single pass in line order. The first text context seen for each key path is kept,
             * and later contexts that open the same key path get sortContext pointing to it. This
             * way repeated openings of one data context share one sort context.
             */
            void resolveDependencies() {
                Map<String, TextContext> allDataContexts = new HashMap<>();

                for (int i = 0; i < lineData.size(); i++) {
                    LineData ld = getLineData(i);

                    if (ld.startOfContext != null) {
                        String ctxKP = ld.startOfContext.context.getKeyPath();
                        TextContext uniqCtx = allDataContexts.get(ctxKP);
                        if (uniqCtx != null)
                            ld.startOfContext.sortContext = uniqCtx;
                        else
                            allDataContexts.put(ctxKP, ld.startOfContext);
                    }

                    // A line holding several tracked nodes calls addDependencies once for each of
                    // them.
                    for (TreeNode tn : ld.data)
                        if (trackers.containsKey(tn.node))
                            trackers.get(tn.node).addDependencies(ld);
                }
            }
        }

        /**
         * Used when no callback is found; reports an error.
         */
        public ParserCallback callbackNotFound = new ParserCallback() {
            @Override
            public void callTarget(
                CallbackMetaData metaData,
                ParserContext parserContext) {
                // Reports the missing callback on logStream and returns, so parsing goes on with
                // the next callback or line.
                logStream.println(String.format("ERROR: callback not found: %s (in %s)", metaData.name, metaData.node.xpath()));
            }
        };

        public Object externalContext;

        /**
         * A line that failed to parse, with the line numbers of similar lines.
         */
        public class FailInfo {
            /**
             * Line number of the first failing line of its kind; its own number also opens the
             * duplicates list.
             */
            public final int lineNum;
            public final String line;
            /**
             * Starts with lineNum itself, so its size is the number of similar failing lines once
             * getSummaryFailures has merged later ones into it.
             */
            public final List<Integer> duplicates;

            public FailInfo(int lineNum, String line) {
                this.lineNum = lineNum;
                this.line = line;
                duplicates = new ArrayList<>();
                duplicates.add(lineNum);
            }
        }

        /**
         * Counts each recorded failure, including similar ones, and is incremented only when the
         * line was not already marked for skipping.
         */
        private int failCnt = 0;
        /**
         * Read by callCallbacks to decide between module fallback callbacks and text-context setup
         * or teardown. addFailLine and exitToTop also set it.
         */
        private ParserState parserState;

        /**
         * Registered callbacks, keyed on qualified name.
         */
        public final Map<String, ParserCallback> parserCallbacks;

        /**
         * The stack of contexts being traversed, with the current context
         * first.
         */
        public Deque<Context> contextStack;

        /**
         * The InjectAfter injections corresponding to each entry of the context
         * stack.
         */
        public Deque<InjectAfter> contextEnters;

        /**
         * The match results corresponding to each entry of the context stack.
         */
        public final Deque<MatchResult> resultStack;

        /**
         * LineData currently under construction.
         */
        public final LineData currentLineData;

        /**
         * Current match result.
         */
        public MatchResult currentMatch;

        /**
         * The current data context.
         */
        public TreeNode currentDataContext;

        /**
         * Key-path filter, null when not filtering.
         */
        public Set<String> keyPathFilter;
        /**
         * Callbacks that should be skipped at given key-paths.
         */
        public Map<String, Set<CallbackMetaData> > skipCallbackAtKeyPath;

        /**
         * skipUntilSameIndent copies indentLevel into skipUntilLevel.
         */
        int indentLevel;
        int skipUntilLevel;

        /**
         * Number of the line currently being parsed.
         */
        public int currentLineNumber;

        boolean storeDeletes;

        /**
         * When set, no callbacks are called.
         */
        boolean skipCallbacks;

        /**
         * Skip the current line.
         */
        boolean doSkipCurrentLine;
        /**
         * Cleared before each round of callbacks in callCallbacks.
         */
        boolean didSkipCurrentLine;

        /**
         * When set, lines that fail to parse are skipped.
         */
        boolean skipParseFailures;

        /**
         * Handler for callbacks that are not registered by name.
         */
        public ParserCallback globalCallbackHandler;

        /**
         * Text context of the current line.
         */
        TextContext currentTextContext;
        /**
         * Created lazily as a LinkedHashMap, so entries keep the order in which their key paths
         * were first entered.
         */
        Map<String, DelayedContextCallbackState> delayedContextCallbacks;

        /**
         * Read by isExplicitExit, where "!" only counts as an exit for TO_DEVICE input.
         */
        public final ParserDirection parserDirection;

        /**
         * Construct a new parser-context from the given input and
         * {@link TreeContainer root data-node}.
         */
        ParserContext(List<String> inputLines, TreeContainer dataTree, ParserDirection parserDirection) {
            // The caller's list is stored as is, so getLineCnt reports its current size.
            this.inputLines = inputLines;
            this.lineData = new ArrayList<LineData>();
            this.linePatches = new ArrayList<Patch>();

            this.currentLineReplace = null;
            this.currentEmitLine = null;

            // -1 and nulls mean no multi-line match is in progress.
            this.currentMultiLineStart = -1;
            this.currentMultiLineCallback = null;
            this.currentMultiLineKeyPath = null;

            this.externalDP = null;

            this.parseFailures = new HashMap<String, List<FailInfo>>();
            this.leafRefValues = new HashMap<>();
            this.dependencyTracker = new DependencyTracker();
            parserCallbacks = new HashMap<String, ParserCallback>();

            this.contextStack = new LinkedList<Context>();
            this.contextEnters = new LinkedList<InjectAfter>();
            this.resultStack = new LinkedList<MatchResult>();

            this.globalCallbackHandler = null;
            this.currentTextContext = null;

            this.dataTree = dataTree;
            this.virtualData = new HashMap<>();
            this.virtualDataXP = new HashSet<>();
            // Parsing starts with the data tree root as the current data context.
            this.currentDataContext = dataTree;
            this.currentLineData = new LineData();

            this.keyPathFilter = null;
            this.skipCallbackAtKeyPath = new HashMap<>();

            this.parserDirection = parserDirection;

            this.skipCallbacks = false;
            // By default a failing line is recorded and then skipped, through addFailLine.
            this.skipParseFailures = true;

            this.storeDeletes = true;

            // Emitting defaults to EXPLICIT default handling with cliEmitShowNo off.
            this.cliEmitDefaultMode = DefaultHandlingMode.EXPLICIT;
            this.cliEmitShowNo = false;
        }

        /**
         * Look up callback by name, falling back to the global handler.
         */
        ParserCallback lookUpCallback(String name) {
            // Never returns null: an exact name match wins, then globalCallbackHandler if set,
            // then callbackNotFound.
            ParserCallback cb = null;

            cb = parserCallbacks.get(name);
            if (cb == null)
                cb = globalCallbackHandler != null ? globalCallbackHandler : callbackNotFound;

            return cb;
        }

        /**
         * Register a callback. A name without prefix gets the module name as
         * prefix; a prefix that is neither the schema name nor an import is
         * resolved to its module name.
         *
         * @see #lookUpCallback
         */
        public void addCallback(String name, ParserCallback callback) {
            // Example: "foo" is registered as "<module name>:foo". A prefix equal to the schema
            // name or an import key is kept as is. Any other prefix is resolved through
            // resolvePrefixedName with a synthetic extension statement and rewritten as "<module
            // name>:<name>". Registering the same final name again replaces the earlier callback.
            int i = name.indexOf(':');
            if (i == -1) {
                name = Schema.this.getModule().name + ":" + name;
            } else {
                String prefix = name.substring(0, i);
                if (prefix.equals(getName()) || getLinkage().importsByRevision.containsKey(prefix)) {
                    // OK
                } else {
                    Schemas.PrefixedName prefixed = Schema.this.resolvePrefixedName(name, new Ystmt("extension", name));

                    name = String.format("%s:%s", prefixed.module.getName(), prefixed.name);
                }
            }

            parserCallbacks.put(name, callback);
        }

        /**
         * @see #recordLastExitContext
         */
        class DelayedContextCallbackState {
            /**
             * Snapshot of the parser state taken when the object is built, i.e. at the first enter
             * of a key path.
             */
            final TreeNode currentDataContext;
            final int indentLevel;

            final int currentLineNumberEnter;

            final MatchResult currentMatch;

            /**
             * Both exit fields keep -1 and null until recordLastExitContext fills them.
             */
            int currentLineNumberExit; // to be computed
            TreeNode currentDataContextExit; // to be computed

            DelayedContextCallbackState() {
                currentDataContext = ParserContext.this.currentDataContext;
                indentLevel = ParserContext.this.indentLevel;

                currentLineNumberEnter = ParserContext.this.currentLineNumber;
                currentMatch = ParserContext.this.currentMatch;

                currentLineNumberExit = -1;
                currentDataContextExit = null;
            }
        }

        /**
         * Keep track of when we first enter a context, to later record where
         * it ends and what the data-tree looked like at exit.
         */
        void recordFirstEnterContext(CallbackMetaData metaData, String currentKP) {
            // Only the first enter of each key path creates a state, so later enters of the same
            // key path keep the original enter line and match.
            if (delayedContextCallbacks == null)
                delayedContextCallbacks = new LinkedHashMap<String, DelayedContextCallbackState>();

            if (!delayedContextCallbacks.containsKey(currentKP))
                delayedContextCallbacks.put(currentKP, new DelayedContextCallbackState());
        }

        /**
         * Every call overwrites the exit line and data context, so the last exit of a key path is
         * what remains. An exit with no recorded enter is ignored when a key-path filter is set
         * and raises a RuntimeException otherwise.
         */
        void recordLastExitContext(CallbackMetaData metaData, String currentKP) {
            if (delayedContextCallbacks == null || !delayedContextCallbacks.containsKey(currentKP)) {
                if (keyPathFilter != null) {
                    return;
                }
                throw new RuntimeException(String.format("Exit context before enter from: %s (callback: %s)", currentKP, metaData.name));
            }

            DelayedContextCallbackState delayedContext = delayedContextCallbacks.get(currentKP);
            delayedContext.currentLineNumberExit = currentLineNumber;
            delayedContext.currentDataContextExit = currentDataContext;
        }

        public int getLineCnt() {
            return inputLines.size();
        }
        public int getFailCnt() {
            return failCnt;
        }

        /**
         * Parse failures per context, with similar lines merged as duplicates.
         */
        public Map<String, List<FailInfo> > getSummaryFailures() {
            // Each failing line is normalised and compared within its context; the first line of
            // each normalised form is kept, and the numbers of later similar lines go into its
            // duplicates. For example, "vlan 10 name x" and "vlan 20 name x" both become "vlan 0
            // name x", so the second merges into the first. The original lines are not changed.
            Map<String, List<FailInfo> > summary = new HashMap<>();

            for(String ctx : parseFailures.keySet()) {
                List<FailInfo> failures = new ArrayList<>();
                Map<String, FailInfo> seen = new HashMap<>();

                // Replace numbers and addresses so that similar lines compare equal
                for (FailInfo info : parseFailures.get(ctx)) {
                    String line = info.line;
                    line = line.replaceAll("(?<= )[0-9]+(?= |$)", "0");
                    line = line.replaceAll("(?<= )[0-9]+\\.[0-9]+\\.[0-9]+\\.[0-9]+(?= |$)", "1.1.1.1");
                    line = line.replaceAll("(?<= )[0-9]+\\.[0-9]+\\.[0-9]+\\.[0-9]+/[0-9]+", "1.2.3.4/24");

                    // Colon-separated hex groups are rewritten in the same way, with and without a
                    // "/length" suffix.
                    line = line.replaceAll("(?<= )((:|[0-9a-fA-F]{0,4}):)([0-9a-fA-F]{0,4}:){0,5}(([0-9a-fA-F]{0,4}:)?(:|[0-9a-fA-F]{0,4}))(?= |$)", "1234::5");
                    line = line.replaceAll("((:|[0-9a-fA-F]{0,4}):)([0-9a-fA-F]{0,4}:){0,5}(([0-9a-fA-F]{0,4}:)?(:|[0-9a-fA-F]{0,4}))/[0-9]+", "1234::5/64");

                    // The "0x" step runs before the bare upper-case hex step, so "0x1F" becomes
                    // "0xabcdef" and not a partial rewrite.
                    line = line.replaceAll("(?<= )0x[0-9a-fA-F]+(?= |$)", "0xabcdef");
                    line = line.replaceAll("(?<= )[0-9A-F]+(?= |$)", "0123ABCD");

                    if (seen.containsKey(line))
                        seen.get(line).duplicates.add(info.lineNum);
                    else {
                        seen.put(line, info);
                        failures.add(info);
                    }
                }

                summary.put(ctx, failures);
            }

            return summary;
        }

        /**
         * Record the value of a leaf-ref target leaf; range lists in keys are
         * expanded.
         */
        void addLeafRefTarget(TreeLeaf leaf) {
            // Values are gathered per target schema node in a lazily created set, so
            // checkLeafRefTarget can look up a single value. A key of a container annotated
            // rangeList is expanded with expandRanges, numerically when the leaf's schema type is
            // numerical, and each expanded value is added.
            Set<String> values = leafRefValues.get(leaf.node);
            if (values == null) {
                values = new HashSet<String>();
                leafRefValues.put(leaf.node, values);
            }

            if (leaf.node.isKey() && leaf.node.getContainer().getCLIAnnotations().rangeList) {
                List<String> keys = expandRanges(leaf.getValue(), isNumerical(((Leaf) leaf.node).schemaType));
                for (String val : keys)
                    values.add(val);
            } else
                values.add(leaf.getValue());
        }

        /**
         * Check if target set contains string value.
         */
        boolean checkLeafRefTarget(Node targetLeaf, String value) {
            // A target node with no recorded values never matches.
            Set<String> values = leafRefValues.get(targetLeaf);
            if (values != null)
                return values.contains(value);
            return false;
        }

        /**
         * Call the callbacks of the given node, then set up or tear down the
         * text context when entering or exiting a context.
         */
        final void callCallbacks(Node node) {
            // Callbacks are skipped entirely when skipCallbacks is set. A node whose annotations
            // called nothing falls back to the module's own callbacks, but only in the
            // PRE_CTX_MATCH, POST_CTX_MATCH and INVALID_MATCH states.
            if(!skipCallbacks) {
                didSkipCurrentLine = false;
                boolean didCall = node.getCLIAnnotations().callCallbacks(this);

                // call the module's callbacks when the node had none
                if (!didCall && (parserState == ParserState.PRE_CTX_MATCH || parserState == ParserState.POST_CTX_MATCH || parserState == ParserState.INVALID_MATCH))
                    node.getSchema().module.self.getCLIAnnotations().callCallbacks(this);
            }

            // setup/teardown on enter/exit-context line
            if (parserState == ParserState.ENTER_CONTEXT)
                currentTextContext = new TextContext(currentTextContext);
            else if (parserState == ParserState.EXIT_CONTEXT) {
                // The end line is recorded even on the root text context, which is never popped
                // because it has no parent.
                currentTextContext.end = currentLineNumber;
                if (currentTextContext.parent != null)
                    currentTextContext = currentTextContext.parent;
            }
        }

        /**
         * Find the callback and pass the context to the target.
         */
        void callCallbackFor(CallbackMetaData metaData) {
            // Metadata that itself implements ParserCallback is called directly, skipping the name
            // lookup.
            ParserCallback callback = null;
            if (metaData instanceof ParserCallback)
                callback = (ParserCallback) metaData;
            else
                callback = lookUpCallback(metaData.globalName);

            callback.callTarget(metaData, this);
        }

        /**
         * Record a parse failure.
         */
        void addFailLine(String failLine, Context inContext) {
            // A line that fails while still in PRE_MATCH first moves to INVALID_MATCH and fires
            // the current data context's callbacks. Those callbacks may set doSkipCurrentLine
            // before the failure is recorded.
            if(parserState == ParserState.PRE_MATCH) {
                parserState = ParserState.INVALID_MATCH;
                callCallbacks(currentDataContext.node);
            }

            // The flag is saved here and written back after skipCurrentLineInternal, so it keeps
            // the value it had on entry.
            boolean isSkipping = doSkipCurrentLine;
            if (!doSkipCurrentLine) {
                // Failures are grouped by the xpath of the context they failed in, which is also
                // the key used by getSummaryFailures.
                List<FailInfo> failures = parseFailures.get(inContext.xpath());
                ++failCnt;

                if (failures == null) {
                    failures = new ArrayList<FailInfo>();
                    parseFailures.put(inContext.xpath(), failures);
                }

                failures.add(new FailInfo(currentLineNumber, failLine));
            }

            if (skipParseFailures || doSkipCurrentLine) {
                skipCurrentLineInternal();
                doSkipCurrentLine = isSkipping;
            }
        }

        /**
         * Emit exits for open contexts and set the current context to the
         * top-level parser context.
         */
        public void exitToTop() {
            exitToTop(true);
        }

        /**
         * Pops every context but the bottom one. Each pop fires exit callbacks under EXIT_CONTEXT
         * and builds an exit line indented for the context being left. It also pops resultStack,
         * contextStack and contextEnters together, so the three deques must stay the same size.
         * With three contexts stacked, two exit lines are made, innermost first, and they are
         * injected in one call.
         */
        public void exitToTop(boolean injectExits) {
            parserState = ParserState.EXIT_CONTEXT;

            List<String> exitLines = new ArrayList<String>();
            while(contextStack.size() > 1) {
                printDebug("Exiting from %s (%s)", currentDataContext, contextStack.peekFirst());

                callCallbacks(currentDataContext.node);

                StringBuilder exitLine = currentIndent();
                exitLine.append(config.defaultExitCmd);
                exitLines.add(exitLine.toString());

                currentMatch = resultStack.removeFirst();

                contextStack.removeFirst();
                contextEnters.removeFirst();

                // Walks the data tree upward until its node is the self node of the context now on
                // top, keeping data and schema context aligned.
                while(currentDataContext.node != contextStack.peekFirst().self)
                    currentDataContext = currentDataContext.parent;
            }

            if (injectExits)
                injectAfter(exitLines);

            // After all exits the data context is the tree root, even when no context was popped.
            currentDataContext = dataTree;
        }

        public void skipUntilSameIndent() {
            skipUntilLevel = indentLevel;
        }

        /**
         * A line is an explicit exit when it equals config.defaultExitCmd and matchDefaultExit is
         * set. It also is one when it is exactly "!", matchRelaxed is off and the input is being
         * parsed in the TO_DEVICE direction.
         */
        boolean isExplicitExit(String line) {
            return (config.matchDefaultExit && line.equals(config.defaultExitCmd))
                || (!config.matchRelaxed && parserDirection == ParserDirection.TO_DEVICE && line.equals("!"))
                ;
        }
    }
}
