/*
 * Parses configuration lines against a schema of contexts, building a data tree and firing
 * callbacks as it goes. ParserContext.parse walks inputLines one at a time and matches each
 * trimmed line against the context on top of contextStack; in relaxed mode it falls back to parent
 * contexts, and handleMatch then builds tree nodes, applies the keypath filter, runs node
 * callbacks and pushes any entered contexts. contextStack, contextEnters and resultStack move in
 * step: every enter pushes one item on each and every exit pops one from each. parserState and the
 * skip flags are shared with callbacks, which read and change them between phases. Contexts
 * recorded in delayedContextCallbacks get their FIRST and LAST callbacks replayed after the main
 * loop.
 */
package com.ralnetra.packages.ned.nedcom;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Schema extends Schemas.SchemaModuleImpl {
    public final Config config;
    /**
     * Contexts keyed by path; parse looks up the top context under "/".
     */
    private final Map<String, Context> allContexts;

    /** Direction of parser */
    public enum ParserDirection {
        /** Parsing lines from the device */
        FROM_DEVICE("from-device"),
        /** Parsing lines to the device */
        TO_DEVICE("to-device"),
        /** Parsing lines in both directions */
        BOTH("both");

        final String repr;
        ParserDirection(String direction) { this.repr = direction; }
        @Override public String toString() { return this.repr; }

        /**
         * Maps each textual form back to its constant, for example "to-device" to TO_DEVICE; the
         * static block fills it after the constants exist.
         */
        static Map<String, ParserDirection> dirMap = new HashMap<>();
        static {
            dirMap.put(FROM_DEVICE.toString(), FROM_DEVICE);
            dirMap.put(TO_DEVICE.toString(), TO_DEVICE);
            dirMap.put(BOTH.toString(), BOTH);
        }
    }

    /**
     * Both default methods delegate to value and contains with the expression's plain xpath
     * string, so implementors only supply the two string-based lookups.
     */
    public interface XPathDataProvider {
        /** Get value of the schema node at xpath */
        String value(String xpath);

        /** Returns true if data can be found at a xpath, false otherwise */
        boolean contains(String xpath);

        /** Get the value at the xpath of an XPath expression */
        default String valueOf(XPathEval.XPath xpe) {return value(xpe.xpath);}

        /** Returns true if data can be found at a xpath expression, false otherwise */
        default boolean exists(XPathEval.XPath xpe) {return contains(xpe.xpath);}
    }

    /**
     * A leaf-list/array.
     */
    public static class LeafList extends Leaf implements SequencedNode, Schemas.SchemaLeafList {
        /**
         * Set in setCLIAnnotations from the ordered-by substatement, which counts as "system" when
         * absent; only "user" makes this true.
         */
        boolean isOBUList;

        public LeafList(String localName, Schemas.SchemaModule module) {
            super(localName, module);
        }

        /**
         * Flat-list syntax only sets the flat-list flag, while list syntax also sets multi-word to
         * 1; the flat-list check wins when both annotations are present.
         */
        @Override void setCLIAnnotations(ParserAnnotations annotations) {
            super.setCLIAnnotations(annotations);
            if(hasAnnotation("ralnetra-common", "cli-flat-list-syntax")) {
                leafCLIAnnotations().flatList = true;
            } else if(hasAnnotation("ralnetra-common", "cli-list-syntax")) {
                leafCLIAnnotations().flatList = true;
                annotations.setMultiWord(1);
            }
            isOBUList = "user".equals(getYstmt().getSubStmtArg("ordered-by", "system"));
        }

        @Override public boolean isOrderedByUser() { return isOBUList; }

        @Override public List<String> getDefaults() {
            throw new RuntimeException("!!! TODO");
        }
    }

    /**
     * Default delete prefix, replaced at the start of every parse by config.deleteCmd followed by
     * a space.
     */
    String deleteCmdPrefix = "no ";

    /**
     * Inner (non-static) class, so it reads the enclosing Schema's config and allContexts and
     * writes its deleteCmdPrefix.
     */
    public class ParserContext implements XPathDataProvider {
        final List<String> inputLines;
        /**
         * Reset to null at the start of every loop iteration in parse, so a replace never carries
         * over to the next line.
         */
        private Replace currentLineReplace;
        private CallbackMetaData currentMultiLineCallback;
        public final TreeContainer dataTree;
        /** Relative registry for virtual instance data. key path -> value */
        public final Map<String, String> virtualData;
        /**
         * Schema xpaths whose leaves may have entries in virtualData; in handleMatch, a parsed
         * leaf with such an xpath removes its key path from virtualData.
         */
        final Set<String> virtualDataXP;
        /**
         * The head is the context the next line is matched in; the bottom entry is the top context
         * pushed by parse, and exits keep at least that one.
         */
        public Deque<Context> contextStack;
        public Deque<InjectAfter> contextEnters;
        public final Deque<MatchResult> resultStack;
        public final LineData currentLineData;
        public MatchResult currentMatch;
        public TreeNode currentDataContext;
        public Set<String> keyPathFilter;
        /**
         * Key paths of contexts that hit the keypath filter; leaving a context not in this set
         * makes the exit line filtered out.
         */
        Set<String> keyPathFilterContexts;
        boolean keyPathFilterRecursive;
        Set<String> keyPathFilterExcluded;
        int indentLevel;
        /**
         * -1 means no skip is active; otherwise lines indented deeper than this level are recorded
         * as failed and skipped until a line at this level or shallower.
         */
        int skipUntilLevel;
        /**
         * Index into inputLines; -1 during the setup callbacks, and rewound to stored enter and
         * exit lines during the delayed replay.
         */
        public int currentLineNumber;
        boolean skipCallbacks;
        boolean doSkipCurrentLine;
        boolean doSkipNextLine;
        boolean didSkipCurrentLine;
        boolean didPopNextLine;
        /**
         * May stay null, in which case the replay after the main loop is skipped.
         */
        Map<String, DelayedContextCallbackState> delayedContextCallbacks;
        /**
         * Wall-clock milliseconds spent in the last parse call.
         */
        public long parseTime;
        public final ParserDirection parserDirection;
        private ParserState parserState;

        /** Inject after current line */
        public class InjectAfter extends Injection {
            InjectAfter() {
                super();
            }

            InjectAfter(List<String> injectLines) {
                super(injectLines);
            }

            /**
             * Appends the injected lines to the end of the given list.
             */
            @Override
            void apply(List<String> sourceLines) {
                sourceLines.addAll(injectLines);
            }

            @Override int ord() { return 3; }
        }

        /** Parser state saved at a context enter, replayed after parsing */
        class DelayedContextCallbackState {
            final TreeNode currentDataContext;
            final int indentLevel;
            final int currentLineNumberEnter;
            final MatchResult currentMatch;
            int currentLineNumberExit;
            TreeNode currentDataContextExit;

            DelayedContextCallbackState() {
                this.currentDataContext = ParserContext.this.currentDataContext;
                this.indentLevel = ParserContext.this.indentLevel;
                this.currentLineNumberEnter = ParserContext.this.currentLineNumber;
                this.currentMatch = ParserContext.this.currentMatch;
                this.currentLineNumberExit = -1;
                this.currentDataContextExit = null;
            }
        }

        /**
         * Runs the whole parse: setup callbacks, one pass over inputLines, final exit callbacks on
         * the top context, then the delayed replay. It also sets parseTime.
         */
        public void parse() {
            long start = System.currentTimeMillis();
            final Context topContext = allContexts.get("/");
            deleteCmdPrefix = config.deleteCmd + " ";

            // "dummy"  stack levels to emulate "failed" parse at top level
            this.currentLineNumber = -1;
            // One entry on each stack gives the loop a level to peek at and compare against. The
            // size() > 1 checks keep this level from ever being popped.
            this.contextStack.addFirst(topContext);
            this.contextEnters.addFirst(new InjectAfter());
            this.resultStack.addFirst(new MatchResult(""));
            this.currentMatch = new MatchResult("");

            // Adds a colon when the prefix lacks one: a prefix "x" becomes "x:", so with
            // allowNSPrefix the line "x:foo 1" is matched as "foo 1".
            String nsPrefix = getPrefix();
            if(nsPrefix.indexOf(':') == -1) {
                nsPrefix += ":";
            }

            // Perform module setup tasks
            this.parserState = ParserState.MODULE_SETUP;
            // Two separate callback rounds on the top context: module setup first, then the normal
            // enter callbacks for the root.
            callCallbacks(topContext.self);
            // Set the root context specific state and entertain the ENTER_CONTEXT callbacks
            this.parserState = ParserState.ENTER_CONTEXT;
            callCallbacks(topContext.self);

            this.currentLineNumber = 0;
            this.indentLevel = 0;
            this.skipUntilLevel = -1;
            // Context that skipped and failed lines are recorded against; it is updated whenever a
            // line is intentionally skipped or fails to match.
            Context failedInCtx = this.contextStack.peekFirst();
            while (this.currentLineNumber < this.inputLines.size()) {
                this.currentLineReplace = null;
                String line = this.inputLines.get(this.currentLineNumber);
                printDebug("Start next match: '%s' (%s)", line, parserState);
                // While a multi-line callback is active, every line goes to it and is then skipped
                // instead of being matched.
                if(parserState == ParserState.MULTI_LINE) {
                    callCallbackFor(this.currentMultiLineCallback);
                    skipCurrentLineInternal();
                } else {
                    // A pending skip request only carries over while an indent-based skip is
                    // active; otherwise it is cleared before the pre-match callbacks run.
                    this.doSkipCurrentLine = this.skipUntilLevel >= 0 && this.doSkipCurrentLine;
                    this.indentLevel = getIndentLevel(line);
                    boolean isSkipping = this.doSkipCurrentLine;

                    // Prepare a rollback in the cases where callbacks invokes an exit.
                    ParserState state = this.parserState; // Must save state if we roll back
                    // PRE_CTX_MATCH callbacks may request a skip or exit, and may change
                    // parserState themselves. The saved state is only restored when they left
                    // PRE_CTX_MATCH untouched.
                    this.parserState = ParserState.PRE_CTX_MATCH;
                    this.callCallbacks(this.contextStack.peekFirst().self);
                    // Restore the saved state unless a callback changed it
                    if (parserState == ParserState.PRE_CTX_MATCH) this.parserState = state;

                    // The line is skipped without matching when a callback newly requested a skip,
                    // or when a skip-next or popped-line flag is set. The latter two flags are
                    // cleared after use.
                    if ((!isSkipping && this.doSkipCurrentLine) || this.doSkipNextLine || this.didPopNextLine) {
                        // Skip the current line during callback
                        printDebug("intentionally skipping '%s'", line);
                        failedInCtx = this.contextStack.peekFirst();
                        this.doSkipCurrentLine = false;
                        if (this.doSkipNextLine || this.didPopNextLine) {
                            skipCurrentLineInternal();
                            this.doSkipNextLine = false;
                            this.didPopNextLine = false;
                        }
                    } else {
                        line = line.trim();

                        // Match comments and empty lines and make minimal effort to accept it
                        if((state != ParserState.CAPTURE_CONTEXT) && (line.isEmpty() || line.charAt(0) == config.commentMarker && line.length() > 1)) {
                            // A comment containing this marker makes the parser exit every entered
                            // context instead of being skipped.
                            if (line.contains("PARSER_EXIT_TO_TOP")) {
                                printDebug("found PARSER_EXIT_TO_TOP, exiting...");
                                exitToTop();
                            }
                            else {
                                printDebug("skip comment/empty line (%d) '%s'", this.currentLineNumber, inputLines.get(this.currentLineNumber));
                                // Comments are consumed as skipped lines when a skip is pending,
                                // when configured, or when they lie inside an indent-based skip;
                                // otherwise they are simply passed over.
                                boolean doSkipComment = this.doSkipCurrentLine || config.matchSkipComments ||
                                        (this.skipUntilLevel >= 0 && this.indentLevel > this.skipUntilLevel);
                                if (doSkipComment) {
                                    // Skip any callbacks since we did not match
                                    skipCurrentLineInternal();
                                }
                            }
                        } else {
                            // Example: with skipUntilLevel 1, a line at indent 3 is recorded as
                            // failed and passed over, while a line at indent 1 or 0 ends the skip.
                            if (this.skipUntilLevel >= 0) {
                                if (this.indentLevel > this.skipUntilLevel) {
                                    printDebug("skipping '%s'", line);
                                    addFailLine(inputLines.get(this.currentLineNumber), failedInCtx);
                                    this.currentLineNumber++;
                                    continue;
                                }
                                printDebug("end skip at level %d (%d)", this.indentLevel, this.currentLineNumber);
                                // An exit at exactly the skipped level closes the skipped block,
                                // so it is consumed too rather than matched.
                                boolean skipExplicitExit = this.indentLevel == this.skipUntilLevel && isExplicitExit(line);
                                boolean isCapturingContext = parserState == ParserState.CAPTURE_CONTEXT;
                                this.skipUntilLevel = -1;
                                if(isCapturingContext) {
                                    // When capturing, the line number steps back by one unless the
                                    // line is an explicit exit, so the increment below leaves the
                                    // loop on this same line and it is matched again with the skip
                                    // cleared. An explicit exit is consumed instead.
                                    this.currentLineNumber -= skipExplicitExit ? 0 : 1;
                                    callCallbackFor(this.currentMultiLineCallback);
                                }
                                if(skipExplicitExit || isCapturingContext) {
                                    if(skipExplicitExit) {
                                        printDebug("skipping ending 'exit'");
                                        addFailLine(inputLines.get(currentLineNumber), failedInCtx);
                                    }
                                    this.currentLineNumber++;
                                    continue;
                                }
                                this.doSkipCurrentLine = false;
                            }

                            if(config.allowNSPrefix && line.startsWith(nsPrefix)) line = line.substring(nsPrefix.length());

                            this.parserState = ParserState.PRE_MATCH;
                            // The context's parse sets currentMatch on success.
                            boolean foundMatch = this.contextStack.peekFirst().parse(line, this);
                            // Check for forced relaxed match (allows more flexible parsing entering submodes etc.)
                            boolean forceRelaxed = contextStack.peekFirst().self != null && contextStack.peekFirst().self.containerCLIAnnotations().forceRelaxed;

                            // Relaxed matching applies when nothing matched or the match was a
                            // comment. Under strict indent it only applies to lines not deeper
                            // than the last entered result, unless the context forces relaxed
                            // matching.
                            if((!foundMatch || this.currentMatch.isComment) && (config.matchRelaxed || forceRelaxed) &&
                                    (!config.matchStrictIndent || this.indentLevel <= this.resultStack.peekFirst().indentLevel || forceRelaxed)) {
                                // Relaxed match; look for a match in the parent contexts
                                Deque<Context> saveContext = new LinkedList<>(this.contextStack);
                                // In a forced-relaxed context, a "!" line is accepted where it
                                // stands without leaving the current mode.
                                if(!forceRelaxed || !"!".equals(line)) {
                                    printVerbose("no match for '%s' (%d) in %s (%s), relaxed match, try exit", line, this.currentLineNumber, this.contextStack.peekFirst(), this.currentDataContext);
                                    TreeNode saveCurrentDC = this.currentDataContext;
                                    // Pops contexts one at a time, never the bottom one, and walks
                                    // the data context up to the new top's node so each parse
                                    // attempt sees a matching data context. The data context is
                                    // restored afterwards because the real exits, with their
                                    // callbacks, happen below.
                                    while(this.contextStack.size() > 1) {
                                        this.contextStack.removeFirst();
                                        // If data tree out of sync, exit until we are there.
                                        while (this.currentDataContext.node != null &&
                                                this.currentDataContext.node != this.contextStack.peekFirst().self) {
                                            this.currentDataContext = this.currentDataContext.parent;
                                        }

                                        if (this.contextStack.peekFirst().parse(line, this)) {
                                            foundMatch = true;
                                            break;
                                        }
                                    }
                                    this.currentDataContext = saveCurrentDC;
                                } else {
                                    printDebug("forced relaxed match, skip '!', continuing in same mode");
                                    foundMatch = true;
                                }


                                if (foundMatch) {
                                    // Pop the result and enter stacks down to the matched context
                                    while (this.resultStack.size() != this.contextStack.size()) {
                                        printDebug("relaxed match success, popping '%s'", this.resultStack.peekFirst().fullLine);
                                        this.resultStack.removeFirst();
                                        this.contextEnters.removeFirst();
                                    }
                                    // Walks the data context up to the matched context, firing
                                    // EXIT_CONTEXT callbacks for each context node passed and
                                    // expanding range-list entries once they are left.
                                    if(config.buildDataTree) {
                                        while (this.currentDataContext.node != null && this.currentDataContext.node != this.contextStack.peekFirst().self) {
                                            printDebug("DATA_CTX IMPL EXIT: %s", currentDataContext);
                                            this.parserState = ParserState.EXIT_CONTEXT;
                                            if (this.currentDataContext.node.isContext()) {
                                                callCallbacks(this.currentDataContext.node);
                                                if(this.currentDataContext.node.getCLIAnnotations().rangeList) {
                                                    ((TreeListEntry)this.currentDataContext).expandRangeList();
                                                }
                                            }
                                            this.currentDataContext = this.currentDataContext.parent;
                                        }
                                    }
                                } else {
                                    contextStack = saveContext;
                                }
                            }

                            // Match (either real or relaxed)
                            if (foundMatch) {
                                // A comment match consumes the line without building data or
                                // firing match callbacks.
                                if(this.currentMatch.isComment) {
                                    this.currentLineNumber++;
                                    continue;
                                }
                                // Stored so later relaxed and strict-indent checks can compare new
                                // lines against this level.
                                this.currentMatch.indentLevel = this.indentLevel;
                                this.parserState = ParserState.POST_CTX_MATCH;
                                // Provide the current line as state but without a data node to support sub contexts (enters and exits)
                                this.callCallbacks(this.contextStack.peekFirst().self);
                                // handleMatch returns whether the line passed the keypath filter;
                                // a filtered-out line is marked skipped.
                                if (handleMatch(this.resultStack)) {
                                    if(this.parserState == ParserState.ENTER_CONTEXT) callCallbacks(this.currentDataContext.node);
                                    // When sending to the device with callbacks deferred, the line
                                    // data is stored until a later match.
                                    if(this.parserDirection == ParserDirection.TO_DEVICE && this.skipCallbacks) {
                                        this.currentLineData.store(); // store until later match
                                    }
                                } else
                                    skipCurrentLineInternal();
                            } else {
                                if(!didSkipCurrentLine) {
                                    // Counts from the newest result to the one whose indent equals
                                    // this line's, then picks the context at that depth. Example:
                                    // result indents 2,1,0 and line indent 1 give depth 2, the
                                    // third context. When no indent matches, the count runs past
                                    // the end and the bottom context is chosen.
                                    if(config.matchRelaxed && this.indentLevel <= this.resultStack.peekFirst().indentLevel) {
                                        int depth = 1;
                                        for(MatchResult r : this.resultStack) {
                                            if(r.indentLevel == this.indentLevel) break;
                                            depth++;
                                        }
                                        for(Context c : this.contextStack) {
                                            failedInCtx = c;
                                            if(depth == 0) break;
                                            depth--;
                                        }
                                    } else {
                                        failedInCtx = this.contextStack.peekFirst();
                                    }
                                    addFailLine(inputLines.get(this.currentLineNumber), failedInCtx);
                                    printVerbose("no match for '%s' in %s (%d)", line, failedInCtx, this.currentLineNumber);
                                    // Under strict indent, the block under the failed line is
                                    // skipped as well.
                                    if (config.matchStrictIndent) {
                                        // Skip until we exit the current indent level
                                        printVerbose("skip until indent level %d", this.indentLevel);
                                        skipUntilSameIndent();
                                    }
                                }
                            }

                            // A capture still open on the last input line is flushed here, since
                            // the loop ends before another line could close it.
                            if(this.parserState == ParserState.CAPTURE_CONTEXT && this.currentLineNumber == this.inputLines.size() - 1) {
                                callCallbackFor(this.currentMultiLineCallback);
                            }
                            if(this.didPopNextLine) { skipCurrentLineInternal(); this.didPopNextLine = false; }
                        }
                    }
                }

                // Single increment for every path through the loop body that did not continue.
                this.currentLineNumber++;
            }

            // Exit to top level to make sure all pending callbacks are resolved
            TreeNode curDataCtx = this.currentDataContext;
            // Final EXIT_CONTEXT callbacks run with the data tree root as context so pending
            // callbacks resolve; the previous data context is put back afterwards.
            this.currentDataContext = this.dataTree;
            this.parserState = ParserState.EXIT_CONTEXT;
            this.callCallbacks(topContext.self);
            this.currentDataContext = curDataCtx;

            if(delayedContextCallbacks != null) {
                // Leaves every open context first, then replays each saved context. The enter line
                // and state are restored for FIRST_ENTER_CONTEXT and FIRST_OCCURENCE, then the
                // exit line and node for LAST_EXIT_CONTEXT and LAST_OCCURENCE.
                exitToTop(false);
                for(DelayedContextCallbackState delayedCallback : delayedContextCallbacks.values()) {
                    delayedCallback.currentDataContext.getKeyPath();
                    this.currentDataContext = delayedCallback.currentDataContext;
                    this.currentMatch = delayedCallback.currentMatch;
                    currentLineNumber = delayedCallback.currentLineNumberEnter;
                    this.indentLevel = delayedCallback.indentLevel;
                    this.parserState = ParserState.FIRST_ENTER_CONTEXT;
                    callCallbacks(this.currentDataContext.node);
                    this.parserState = ParserState.FIRST_OCCURENCE;
                    callCallbacks(this.currentDataContext.node);
                    if(delayedCallback.currentLineNumberExit == -1)
                        throw new RuntimeException(String.format("Missing exit from %s in state LAST_EXIT_CONTEXT", this.currentDataContext.getKeyPath()));
                    this.parserState = ParserState.LAST_EXIT_CONTEXT;
                    currentLineNumber = delayedCallback.currentLineNumberExit;
                    this.currentDataContext = delayedCallback.currentDataContextExit;
                    callCallbacks(this.currentDataContext.node);
                    this.parserState = ParserState.LAST_OCCURENCE;
                    callCallbacks(this.currentDataContext.node);
                }
            }

            parseTime = System.currentTimeMillis() - start;
        }

        /**
         * Applies an exit to the parser's own data context, leaving parserState unchanged and
         * firing no callbacks.
         */
        public void doExitContext() {
            this.currentDataContext = this.doExitContextInternal(this.currentDataContext);
        }

        /**
         * Pops one item from each of the three stacks. With a data tree, it moves up at least one
         * node, then past any non-context nodes until it reaches a context node or the root, whose
         * node is null. The caller must ensure the stacks are non-empty.
         */
        private TreeNode doExitContextInternal(TreeNode currentDataContext) {
            Context ctx = this.contextStack.removeFirst();
            this.contextEnters.removeFirst();
            this.resultStack.removeFirst();
            if(config.buildDataTree) {
                do {
                    printDebug("DATA_CTX EXIT: %s", currentDataContext.node != null ? currentDataContext.node : "/");
                    currentDataContext = currentDataContext.parent;
                } while (currentDataContext.node != null && !currentDataContext.node.isContext());
            }
            printDebug("EXIT: %s",ctx);
            return currentDataContext;
        }

        /**
         * Applies a matched line: an exit pops one context and fires exit callbacks; any other
         * line builds tree nodes, filters them, fires their callbacks and pushes entered contexts.
         * It leaves currentDataContext at the resulting context and returns the filter verdict.
         */
        private boolean handleMatch(Deque<MatchResult> resultStack) {
            TreeNode curDataCtx = this.currentDataContext;
            boolean filterInclude = true;

            this.parserState = ParserState.POST_MATCH;

            // Prepare the space for container preset values and any data from the current match
            this.currentLineData.prepare();

            if(currentMatch.exitContext()) {
                // An exit from a context that never hit the filter is itself filtered out.
                if(keyPathFilter != null && !keyPathFilterContexts.contains(curDataCtx.getKeyPath())) {
                    filterInclude = false;
                }

                // Exit callbacks fire on the field currentDataContext, which still points at the
                // exited context, since only the local curDataCtx has moved up. The field is set
                // to the parent at the end of the method.
                if(this.contextStack.size() > 1) {
                    curDataCtx = doExitContextInternal(curDataCtx);
                    this.parserState = ParserState.EXIT_CONTEXT;
                    // Call the exit context CBs
                    callCallbacks(this.currentDataContext.node);
                    if(currentDataContext.node.getCLIAnnotations().rangeList) {
                        ((TreeListEntry)currentDataContext).expandRangeList();
                    }
                } else {
                    printVerbose("ERROR: exit from root context (line %d)", this.currentLineNumber);
                }
            } else {
                if(config.buildDataTree) {
                    printDebug("CUR DATA_CTX: %s", curDataCtx.node != null ? curDataCtx.node : "/");
                    // Obtain the new data context and match against data hierarchy if needed
                    TreeNode nextDataContext = currentMatch.buildDataTree(curDataCtx, this.currentLineData.data, this);
                    if(keyPathFilter != null) {
                        filterInclude = false;

                        // Check if the keypath filter has a hit on the context we've entered
                        if(nextDataContext != curDataCtx) {
                            String ctxKeyPath = nextDataContext.getKeyPath();
                            printDebug("KPATH_FILTER NEW CTX: %s", ctxKeyPath);
                            // Check if a context is a range list; match all entries expanded keypath
                            List<String> expandedRangeEntries = new ArrayList<>();
                            boolean didExpand = false;
                            if(nextDataContext.node.getCLIAnnotations().rangeList && nextDataContext instanceof TreeListEntry) {
                                List<String> keys = ((TreeListEntry) nextDataContext).expandedKeys();
                                didExpand = keys.size() > 1;
                                // Turns the entry's key path into one path per expanded key: with
                                // keys k1 and k2, "/a/b{r}" becomes "/a/b{k1}" and "/a/b{k2}".
                                // didExpand is only true for more than one key.
                                String kpTemplate = ctxKeyPath.substring(0, ctxKeyPath.lastIndexOf('{')) + "{%s}";
                                for(String k : keys) {
                                    expandedRangeEntries.add(String.format(kpTemplate, k));
                                }
                            } else {
                                expandedRangeEntries.add(ctxKeyPath);
                            }

                            // Check both non-expanded (non-range-list) and expanded (range list) entries,
                            // add to entire filter (that could have both)
                            for(String kp : keyPathFilter) {
                                boolean didMatch = false;
                                for(String expCtxKP : expandedRangeEntries) {
                                    boolean startsWith = kp.startsWith(expCtxKP);
                                    if(startsWith || (keyPathFilterRecursive && (expCtxKP.startsWith(kp)))) {
                                        didMatch = true;
                                        // Adjust received request on rangelist
                                        if(didExpand && startsWith) {
                                            // Adds a filter path rewritten from the expanded key
                                            // path to the key path as parsed, so child checks on
                                            // this entry can match it.
                                            String expKP = kp.replace(expCtxKP, ctxKeyPath);
                                            printDebug("KPATH_FILTER ADD EXPANDED HIT CTX: %s", expKP);
                                            keyPathFilter.add(expKP);
                                        }
                                    }
                                }
                                filterInclude = didMatch;
                                if(filterInclude) {
                                    keyPathFilterContexts.add(ctxKeyPath);
                                    printDebug("KPATH_FILTER HIT CTX: %s", kp);
                                    break;
                                }
                            }
                        } else {
                            // With no new context, children are only tested when the current
                            // context is one the filter follows; otherwise the line stays filtered
                            // out.
                            if(keyPathFilterContexts.contains(curDataCtx.getKeyPath())) {
                                // We are in a context that should be followed; check children for a hit
                                for (TreeNode n : this.currentLineData.data) {
                                    filterInclude = n.matchesFilter(keyPathFilter, keyPathFilterRecursive);
                                    if(filterInclude) {
                                        printDebug("KPATH_FILTER HIT: %s", n);
                                        break;
                                    }
                                    printDebug("KPATH_FILTER MISS: %s", n);
                                }
                            }
                        }
                    }

                    // Each leaf-list fires its callbacks once per line, with the whole accumulated
                    // sequence rather than each element.
                    Set<TreeSequence> leafListsCalled = new HashSet<>();
                    for (int i = 0; i < this.currentLineData.data.size(); i++) {
                        TreeNode tn = this.currentLineData.data.get(i);
                        boolean isLeaf = tn instanceof TreeLeaf;
                        boolean isLeafList = isLeaf && tn.node instanceof LeafList;

                        // Parsed data replaces any virtual value stored under the same key path.
                        if(isLeaf && virtualDataXP.contains(tn.node.xpath())) {
                            String kp = tn.getKeyPath();
                            if(virtualData.containsKey(kp)) {
                                printDebug("CLEAR VIRTUAL LEAF: %s", tn);
                                virtualData.remove(kp);
                            }
                        }

                        if(isLeafList) {
                            // LeafList callbacks is only called once; show the accumulated list
                            // from the parent's sequence node
                            tn = (TreeSequence)tn.parent.getTree(tn.node, false);
                            if(leafListsCalled.contains(tn)) continue;
                            leafListsCalled.add((TreeSequence)tn);
                        }

                        // Each node becomes the data context while its callbacks run; the method's
                        // final assignment restores the real context.
                        currentDataContext = tn;
                        callCallbacks(tn.node);
                        // A callback that skips the line stops callbacks for the remaining nodes
                        // of the line.
                        if(didSkipCurrentLine) {
                            printDebug("Explicit skip line in %s, skip rest of callbacks for this line", tn.getKeyPath());
                            break;
                        }
                    }

                    // Walks the nodes from last to first: on an included, unskipped line they stop
                    // being candidates and stay, otherwise candidate nodes are removed and filter
                    // misses are recorded in keyPathFilterExcluded.
                    for(int i = this.currentLineData.data.size()-1; i >= 0; i--) {
                        TreeNode tn = this.currentLineData.data.get(i);
                        // Keep the candidates of an included line; remove them on skip or filter miss,
                        // recording the keypaths excluded by the filter
                        if (!doSkipCurrentLine && filterInclude) {
                            tn.candidate = false;
                        } else if (tn.candidate) {
                            if (!filterInclude) keyPathFilterExcluded.add(tn.getKeyPath());
                            tn.removeFromParent();
                        }
                    }

                    // Delete and skipped lines leave the data context where it was.
                    if(!currentMatch.isDelete && !doSkipCurrentLine) {
                        // Advance the data context for future matches
                        curDataCtx = nextDataContext;
                        printDebug("NXT DATA_CTX: %s", curDataCtx.node != null ? curDataCtx.node : "/");
                    } else {
                        printDebug("REMAIN IN DATA_CTX (%s): %s", curDataCtx.node != null ? curDataCtx.node : "/",
                                doSkipCurrentLine ? "skip" : "delete");
                    }
                }

                // If new contexts are entered, push them to the context stack
                if(!doSkipCurrentLine) {
                    Context newContext = currentMatch.enteredContext();
                    MatchResult nextMatch = this.currentMatch;
                    while (newContext != null) {
                        this.contextStack.addFirst(newContext);
                        contextEnters.addFirst(new InjectAfter());
                        this.resultStack.addFirst(nextMatch);
                        printDebug("ENTER: %s", newContext);
                        nextMatch = nextMatch.subMatch;
                        newContext = nextMatch != null ? nextMatch.enteredContext() : null;
                        this.parserState = ParserState.ENTER_CONTEXT;
                    }
                }
            }

            // Publishes the context reached by this line: the parent after an exit, the entered
            // context after an enter, or unchanged.
            this.currentDataContext = curDataCtx;
            return filterInclude;
        }
    }
}
