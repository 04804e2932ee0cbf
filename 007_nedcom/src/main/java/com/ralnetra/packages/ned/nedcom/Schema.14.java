/*
 * Schema holds a schema module together with the per-parse state used to read and rewrite device
 * configuration text. ParserContext keeps the input lines, the data tree being built, and the
 * current match and data context. Changes to the output text are recorded as patches (Skip,
 * InjectBefore, InjectAfter, Replace), each tied to an input line index, and parsedLines replays
 * them in order over a copy of the input. Multi-line and capture-context modes record a start line
 * and switch parserState until endMultiLine resets it. The emitCLI methods render a data subtree
 * back to CLI lines, indented by the number of enclosing contexts.
 */
package com.ralnetra.packages.ned.nedcom;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Extends the module implementation with parsing context and CLI emission; inner classes use
 * Schema.this for module, isCLISchema and deleteCmdPrefix.
 */
public class Schema extends Schemas.SchemaModuleImpl {
    protected Module module;
    /**
     * When set, getCurrentKeyPath treats candidates carrying the cli-prefix-key annotation as list
     * keys.
     */
    final boolean isCLISchema;
    /**
     * isDelete checks whether the trimmed current line begins with this prefix.
     */
    String deleteCmdPrefix = "no ";

    /**
     * The default methods delegate to the path-string methods using the expression's xpath text,
     * so implementors only supply value and contains.
     */
    public interface XPathDataProvider {
        default String valueOf(XPathEval.XPath xpe) {
            return value(xpe.xpath);
        }

        default boolean exists(XPathEval.XPath xpe) {
            return contains(xpe.xpath);
        }

        String value(String path);

        boolean contains(String path);
    }

    public enum ParserDirection {
        FROM_DEVICE("from-device"),
        TO_DEVICE("to-device"),
        BOTH("both");

        /**
         * Textual form such as "from-device", returned by toString and used as the key in dirMap.
         */
        final String repr;
        static Map<String, ParserDirection> dirMap;

        static {
            dirMap = new HashMap<>();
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

    /**
     * Callbacks for serialising the data tree; rawXML and topLevelModule throw unless overridden,
     * and ignoreDelete and isNSOData default to true.
     */
    public interface XMLWriter {
        void startNode(TreeNode node) throws IOException;

        void endNode(TreeNode node) throws IOException;

        void emptyNode(TreeNode node) throws IOException;

        void leafValue(TreeLeaf leaf) throws IOException;

        default void rawXML(String xml) throws IOException {
            throw new RuntimeException("XMLWriter can't handle raw XML");
        }

        default Schemas.SchemaModule topLevelModule() {
            throw new RuntimeException("XMLWriter not namespace aware");
        }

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
     * Non-static inner class, so every instance is bound to one Schema and reaches its module,
     * delete prefix and data tree factory.
     */
    public class ParserContext implements XPathDataProvider {
        List<String> inputLines;
        /**
         * Read through getLineData, which first maps the index through sortedView when that is
         * set.
         */
        List<LineData> lineData;
        /**
         * Patches keyed by input line index; they are only sorted and applied in parsedLines, so
         * indexes may still be changed after a patch is added.
         */
        List<Patch> linePatches;
        private Replace currentLineReplace;
        private CLIEmitLine currentEmitLine;
        DefaultHandlingMode cliEmitDefaultMode;
        boolean cliEmitShowNo;
        /**
         * -1 means no capture is active; getCapturedLines then returns an empty list and
         * endMultiLine leaves the state alone.
         */
        private int currentMultiLineStart;
        private CallbackMetaData currentMultiLineCallback;
        private String currentMultiLineKeyPath;
        List<Integer> sortedView;
        public TreeContainer dataTree;
        public Deque<Context> contextStack;
        public Deque<InjectAfter> contextEnters;
        public MatchResult currentMatch;
        public TreeNode currentDataContext;
        public Map<String, Set<CallbackMetaData>> skipCallbackAtKeyPath;
        int indentLevel;
        /**
         * popNextLine resets this to -1.
         */
        int skipUntilLevel;
        public int currentLineNumber;
        boolean doSkipCurrentLine;
        boolean doSkipNextLine;
        boolean didSkipCurrentLine;
        boolean didPopNextLine;
        public ParserDirection parserDirection;
        private ParserState parserState;

        /** Patch that drops the most recently added line. */
        class Skip extends Patch {
            Skip() {
            }

            @Override
            void apply(List<String> lines) {
                // parsedLines calls apply right after appending the patch's own line, so the
                // removed element is that input line.
                lines.remove(lines.size() - 1);
            }

            @Override
            int ord() {
                return 2;
            }
        }

        /**
         * The added flag lets EnterContextStack register a shared injection in linePatches at most
         * once, however many times it is targeted.
         */
        public abstract class Injection extends Patch {
            List<String> injectLines;
            boolean added = false;

            Injection() {
                this(new ArrayList<>());
            }

            Injection(List<String> injectLines) {
                this.injectLines = injectLines;
            }

            /**
             * Prepends, so repeated calls yield the lines in reverse call order.
             */
            public void addLineFirst(String line) {
                injectLines.add(0, line);
            }

            public void addLineLast(String line) {
                injectLines.add(line);
            }
        }

        /** Inserts its lines before the last line emitted so far. */
        public class InjectBefore extends Injection {
            InjectBefore() {
            }

            InjectBefore(List<String> injectLines) {
                super(injectLines);
            }

            @Override
            void apply(List<String> sourceLines) {
                // Inserts before the last element, which in parsedLines is this patch's own input
                // line, so the injected lines precede it.
                sourceLines.addAll(sourceLines.size() - 1, injectLines);
            }

            @Override
            int ord() {
                return 0;
            }
        }

        /** Appends its lines after the last line emitted so far. */
        public class InjectAfter extends Injection {
            InjectAfter() {
            }

            InjectAfter(List<String> injectLines) {
                super(injectLines);
            }

            @Override
            void apply(List<String> sourceLines) {
                // Appends after everything emitted so far; with ord 3 this runs after any Skip or
                // InjectBefore on the same line.
                sourceLines.addAll(injectLines);
            }

            @Override
            int ord() {
                return 3;
            }
        }

        /**
         * Pairs one injection with each enclosing context: element i of stack is used for the
         * context reached by stepping i levels outward from currentContext.
         */
        class EnterContextStack {
            List<Injection> stack;
            Node currentContext;

            EnterContextStack(List<Injection> stack) {
                this.stack = stack;
                currentContext = ParserContext.this.contextStack.peekFirst().self;
            }

            /**
             * Example: if targetContext is the parent of currentContext the walk stops at i = 1
             * and returns stack.get(1); a target not reached within stack.size() steps throws.
             */
            Injection injectIn(Node targetContext) {
                Node inContext = currentContext;
                int i = 0;
                // Walk outwards through the enclosing contexts until the target is reached
                for (; targetContext != inContext && i < stack.size(); inContext = inContext.enclosingContext().self, i++) {}
                if (targetContext != inContext) {
                    throw new RuntimeException(String.format("Invalid injectIn: %s in %s", targetContext.xpath(),
                            currentContext.xpath()));
                }
                // Registers the injection lazily, the first time any caller targets this context.
                Injection injection = stack.get(i);
                if (!injection.added) {
                    ParserContext.this.linePatches.add(injection);
                    injection.added = true;
                }
                Schema.printDebug("INJECT %s in %s (idx: %d, line: %d)", currentContext, targetContext, i,
                        stack.get(i).index);
                return injection;
            }
        }

        public void generateXML(XMLWriter xml) throws IOException {
            dataTree.emitXML(xml);
        }

        /**
         * Drops only the root's direct children; the root node itself is kept.
         */
        public void clearDataTree() {
            dataTree.children.clear();
        }

        /**
         * Starts from the current data context's key path and, when the match has a candidate
         * node, appends the candidate's schema path relative to a data node. If the candidate has
         * a data parent, a scratch data tree is built from a copy of the match to obtain that
         * parent's real key path, including list keys.
         */
        public String getCurrentKeyPath() {
            String kp = currentDataContext.getKeyPath();
            Node candidate = currentMatch.currentCandidate;
            if (candidate != null) {
                Node dataCtxNode = currentDataContext.node;
                if (kp.length() == 0) {
                    kp = "/";
                }
                Node parent = (Node) candidate.getDataParent();
                if (parent != null) {
                    TreeNode data = Schema.this.newDataTree();
                    if (!"/".equals(kp)) {
                        data = data.getTreeByKeyPath(kp);
                    }
                    MatchResult dataBuilder = new MatchResult(currentMatch);
                    // The copy builds nodes only for locating the key path, so delete handling is
                    // turned off for it.
                    dataBuilder.isDelete = false;
                    // For a key leaf the list's key values are removed and the walk starts at the
                    // list's container, so the appended relative part covers the list and key.
                    if (candidate.isKey()
                            || Schema.this.isCLISchema && candidate.hasAnnotation("ralnetra-common", "cli-prefix-key")) {
                        for (Leaf key : ((ListNode) parent).keyLeaves) {
                            dataBuilder.matchValues.remove(key);
                            dataBuilder.matchNodes.remove(key);
                        }
                        parent = parent.getContainer();
                    }
                    Node startParent = parent;
                    // Prepends each schema ancestor between startParent and the current data
                    // context so buildDataTree creates the intermediate nodes too.
                    for (; parent != null && parent != currentDataContext.node; parent = parent.getContainer()) {
                        dataBuilder.matchNodes.add(0, parent);
                    }
                    List<TreeNode> children = new ArrayList<>();
                    dataBuilder.buildDataTree(data, children, null);
                    // Takes the key path of the built node matching startParent; if none matches,
                    // kp keeps the value set above.
                    for (TreeNode child : children) {
                        if (child.node == startParent) {
                            kp = child.getKeyPath();
                            break;
                        }
                    }
                    dataCtxNode = startParent;
                }
                // Example: dataCtxNode xpath "/sys" and candidate xpath "/sys/name" give relPath
                // "/name", which is appended to kp.
                String relPath = dataCtxNode != null ? candidate.xpath().substring(dataCtxNode.xpath().length())
                        : candidate.xpath();
                kp = kp + relPath;
            }
            return kp;
        }

        public String getNCSCurrentKP(String deviceId) {
            return Schema.this.createNCSDeviceConfigKP(deviceId, getCurrentKeyPath());
        }

        /**
         * Priority: the emit buffer during CLI emission, then a replacement pending for this line,
         * then "" one past the last line, otherwise the raw input line.
         */
        public String getCurrentLine() {
            if (parserState == ParserState.CLI_EMIT) {
                return currentEmitLine.result().toString();
            }
            if (currentLineReplace != null && currentLineReplace.index == currentLineNumber) {
                return currentLineReplace.withLine;
            }
            if (currentLineNumber == inputLines.size()) {
                return "";
            }
            return inputLines.get(currentLineNumber);
        }

        public String getVerbatimValue() {
            return getVerbatimValue(currentDataContext.node);
        }

        /**
         * Cuts the leaf's matched [start, end) range out of the matched line; returns "" when the
         * leaf took no part in the match.
         */
        public String getVerbatimValue(Node leaf) {
            String value = "";
            int[] range = currentMatch.matchRanges.get(leaf);
            if (range != null) {
                value = currentMatch.fullLine.substring(range[0], range[1]);
            }
            return value;
        }

        public TreeNode getTreeNode(String path) {
            return getTreeNode(TreeNode.class, path, false);
        }

        public TreeContainer getContainer(String path) {
            return getTreeNode(TreeContainer.class, path, false);
        }

        public TreeList getList(String path) {
            return getTreeNode(TreeList.class, path, false);
        }

        public TreeLeafList getLeafList(String path) {
            return getTreeNode(TreeLeafList.class, path, false);
        }

        public TreeLeaf getLeaf(String path) {
            return getTreeNode(TreeLeaf.class, path, false);
        }

        public TreeNode createTreeNode(String path) {
            return getTreeNode(TreeNode.class, path, true);
        }

        public TreeContainer createContainer(String path) {
            return getTreeNode(TreeContainer.class, path, true);
        }

        public TreeList createList(String path) {
            return getTreeNode(TreeList.class, path, true);
        }

        public TreeLeafList createLeafList(String path) {
            return getTreeNode(TreeLeafList.class, path, true);
        }

        public TreeLeaf createLeaf(String path) {
            return getTreeNode(TreeLeaf.class, path, true);
        }

        /**
         * Paths beginning with '/' resolve from dataTree, others from currentDataContext; path
         * must be non-empty because charAt(0) is read.
         */
        protected <T> T getTreeNode(Class<T> cls, String path, boolean create) {
            TreeNode root = dataTree;
            if (path.charAt(0) != '/') {
                root = currentDataContext;
            }
            TreeNode tn = root.getTreeByKeyPath(path, create);
            if (create) {
                // Created nodes (and their ancestors up to root) are no longer mere candidates
                TreeNode p = tn;
                // A "../" path may create nodes above the current context, so the flag clearing
                // must continue up to the common ancestor rather than the original root.
                if (path.startsWith("../")) {
                    root = tn.getCommonAncestor(root);
                }
                // Clears the candidate flag on the node and every ancestor up to and including
                // root; list entries still marked as candidates have their key leaves cleared as
                // well.
                do {
                    if (p.candidate && p instanceof TreeListEntry) {
                        for (TreeLeaf key : ((TreeListEntry) p).keyLeaves()) {
                            key.candidate = false;
                        }
                    }
                    p.candidate = false;
                    p = p.parent;
                } while (p != root.parent && p != null);
            }
            return cls.cast(tn);
        }

        /**
         * Returns null on the first line; reads raw input, so replacements are not reflected.
         */
        public String peekPrevLine() {
            String prevLine = null;
            if (currentLineNumber > 0) {
                prevLine = inputLines.get(currentLineNumber - 1);
            }
            return prevLine;
        }

        /**
         * Returns null on the last line.
         */
        public String peekNextLine() {
            String nextLine = null;
            if (currentLineNumber < inputLines.size() - 1) {
                nextLine = inputLines.get(currentLineNumber + 1);
            }
            return nextLine;
        }

        /**
         * Only sets the flag and peeks; currentLineNumber is not advanced here.
         */
        public String skipNextLine() {
            doSkipNextLine = true;
            return peekNextLine();
        }

        public String popNextLine() {
            return popNextLine(true);
        }

        /**
         * Moves parsing to the next line and returns it, optionally dropping the current line from
         * output. On the last line it advances nothing, cancels any pending next-line skip and
         * returns null.
         */
        public String popNextLine(boolean skipCurrentToo) {
            skipUntilLevel = -1;
            if (skipCurrentToo) {
                // Any replacement of the current line is abandoned since the line is being
                // dropped.
                currentLineReplace = null;
                didSkipCurrentLine = true;
                skipCurrentLineInternal();
            }
            if (currentLineNumber == inputLines.size() - 1) {
                doSkipNextLine = false;
                return null;
            }
            didPopNextLine = true;
            currentLineNumber++;
            return getCurrentLine();
        }

        /**
         * Records where the block starts, which callback owns it and the key path at that point,
         * and removes the starting line from the output.
         */
        public void startMultiLine(CallbackMetaData metaData) {
            currentMultiLineStart = currentLineNumber;
            currentMultiLineCallback = metaData;
            currentMultiLineKeyPath = getCurrentKeyPath();
            didSkipCurrentLine = true;
            skipCurrentLineInternal();
            parserState = ParserState.MULTI_LINE;
        }

        public List<String> endMultiLine() {
            // Captured lines are read before the reset, because getCapturedLines needs
            // currentMultiLineStart.
            List<String> lines = getCapturedLines();
            if (currentMultiLineStart != -1) {
                currentMultiLineStart = -1;
                currentMultiLineKeyPath = null;
                currentMultiLineCallback = null;
                parserState = ParserState.PRE_MATCH;
            }
            return lines;
        }

        public List<String> getCapturedLines() {
            List<String> lines = new ArrayList<>();
            if (currentMultiLineStart != -1) {
                lines.addAll(inputLines.subList(currentMultiLineStart, currentLineNumber + 1));
            }
            return lines;
        }

        /**
         * Allowed on a context node, or when the callback's node or its container is a direct
         * child of the enclosing context; anything else throws. The current line and its indented
         * block are then skipped.
         */
        public void startCaptureContext(CallbackMetaData metaData) {
            if (!currentDataContext.node.isContext()) {
                boolean isContextChild = false;
                Container ctx = currentDataContext.node.enclosingContext().self;
                for (Node n : ctx.childNodes) {
                    if (n == metaData.node || n == metaData.node.getContainer()) {
                        isContextChild = true;
                        break;
                    }
                }
                if (!isContextChild) {
                    throw new RuntimeException(String.format("Can't have 'capture-context' on non-context node: %s",
                            getCurrentKeyPath()));
                }
            }
            currentMultiLineStart = currentLineNumber;
            currentMultiLineCallback = metaData;
            currentMultiLineKeyPath = getCurrentKeyPath();
            parserState = ParserState.CAPTURE_CONTEXT;
            skipCurrentLineInternal();
            skipUntilSameIndent();
        }

        public List<String> endCaptureContext() {
            return endMultiLine();
        }

        public String getMultiLineKeyPath() {
            return currentMultiLineKeyPath;
        }

        /**
         * The set per key path ignores a callback muted twice at the same path.
         */
        public void muteCallback(String keyPath, CallbackMetaData metaData) {
            if (!skipCallbackAtKeyPath.containsKey(keyPath)) {
                skipCallbackAtKeyPath.put(keyPath, new HashSet<>());
            }
            skipCallbackAtKeyPath.get(keyPath).add(metaData);
        }

        public void muteOnce(String keyPath, CallbackMetaData metaData) {
            muteCallback(keyPath, metaData);
            // Marker entry telling that the mute applies only once
            muteCallback(keyPath + "__MUTEONCE__", metaData);
        }

        public LineData getLineData(int line) {
            if (sortedView != null) {
                // With a sorted view, line is a position in that view and is translated to the
                // real index.
                line = sortedView.get(line).intValue();
            }
            return lineData.get(line);
        }

        public ParserState getState() {
            return parserState;
        }

        public byte[] getHash() {
            return dataTree.quickHash();
        }

        /**
         * && binds tighter than ||, so this is either an emit line flagged as delete or a current
         * line starting with deleteCmdPrefix.
         */
        public boolean isDelete() {
            return parserState == ParserState.CLI_EMIT && currentEmitLine.isDelete
                    || getCurrentLine().trim().startsWith(Schema.this.deleteCmdPrefix);
        }

        /**
         * Unlike getCurrentLine, ignores any replacement and emit buffer.
         */
        public String originalLine() {
            return inputLines.get(currentLineNumber);
        }

        /**
         * The inserted lines become the next input lines, so they are parsed after the current
         * one.
         */
        public void injectImmediate(List<String> lines) {
            inputLines.addAll(currentLineNumber + 1, lines);
        }

        public void injectImmediate(String line) {
            // When a replacement is already pending in from-device mode, the next line is
            // overwritten rather than a further one inserted, so a repeated replace leaves a
            // single injected line.
            if (parserDirection == ParserDirection.FROM_DEVICE && currentLineReplace != null) {
                inputLines.set(currentLineNumber + 1, line);
            } else {
                inputLines.add(currentLineNumber + 1, line);
            }
        }

        /**
         * Copies contextEnters; with two or more entries the last one is swapped for a fresh
         * InjectBefore carrying the previous entry's index, so lines for that level go before that
         * line instead of after.
         */
        public EnterContextStack getEnterContextStack() {
            List<Injection> stack = new ArrayList<>(contextEnters);
            int last = stack.size() - 1;
            if (last > 0) {
                stack.set(last, new InjectBefore());
                stack.get(last).index = stack.get(last - 1).index;
            }
            return new EnterContextStack(stack);
        }

        /**
         * Keeps only entries with a real line index and prepends each, reversing the deque's
         * iteration order.
         */
        public List<String> getEnterContextLines() {
            List<String> lines = new ArrayList<>();
            for (InjectAfter inject : contextEnters) {
                if (inject.index >= 0) {
                    lines.add(0, inject.origLine());
                }
            }
            return lines;
        }

        public InjectBefore injectBefore(List<String> lines) {
            InjectBefore injection = new InjectBefore(lines);
            linePatches.add(injection);
            return injection;
        }

        public InjectAfter injectAfter(List<String> lines) {
            InjectAfter injection = new InjectAfter(lines);
            linePatches.add(injection);
            return injection;
        }

        public InjectBefore injectBefore(String line) {
            return injectBefore(Arrays.asList(new String[]{line}));
        }

        public InjectAfter injectAfter(String line) {
            return injectAfter(Arrays.asList(new String[]{line}));
        }

        /**
         * Index -1 makes parsedLines emit these lines before every input line.
         */
        public InjectBefore injectFirst(String line) {
            InjectBefore inject = injectBefore(line);
            inject.index = -1;
            return inject;
        }

        public InjectAfter injectLast(String line) {
            InjectAfter inject = injectAfter(line);
            // Sorts after every real input line
            inject.index = 2147483646;
            return inject;
        }

        /**
         * Besides dropping the line, skips the indented block below it when the node, the match
         * candidate taking precedence, is a context or the key of a context list.
         */
        public void skipCurrentLine() {
            skipCurrentLineInternal();
            didSkipCurrentLine = true;
            Node currentNode = currentDataContext.node;
            if (currentMatch != null && currentMatch.currentCandidate != null) {
                currentNode = currentMatch.currentCandidate;
            }
            boolean isContext = currentNode.isContext() || currentNode.isKey() && currentNode.getContainer().isContext();
            if (isContext) {
                skipUntilSameIndent();
            }
        }

        /**
         * A second Skip at the same index would remove an extra line in parsedLines, so a Skip
         * already last in the list for this line is reused.
         */
        void skipCurrentLineInternal() {
            doSkipCurrentLine = true;
            int lastPatchIdx = linePatches.size() - 1;
            if (lastPatchIdx >= 0 && linePatches.get(lastPatchIdx).index == currentLineNumber
                    && linePatches.get(lastPatchIdx) instanceof Skip) {
                return;
            }
            linePatches.add(new Skip());
        }

        /**
         * An identical line changes nothing and returns the existing replace, which may be null.
         * During CLI emission the emit buffer is rewritten and null returned. From the device, the
         * line is dropped and the new text inserted as the next input line so it is parsed in
         * turn; otherwise one Replace patch per line is kept and updated.
         */
        public Replace replaceCurrentLine(String withLine) {
            if (getCurrentLine().equals(withLine)) {
                Schema.printDebug("Skipping replace of identical line: %s", withLine);
                return currentLineReplace;
            }
            if (parserState == ParserState.CLI_EMIT) {
                currentEmitLine.line.setLength(0);
                currentEmitLine.line.append(withLine);
                return null;
            }
            if (parserDirection == ParserDirection.FROM_DEVICE) {
                skipCurrentLineInternal();
                injectImmediate(withLine);
                currentLineReplace = new Replace(withLine);
            } else if (currentLineReplace != null && currentLineReplace.index == currentLineNumber) {
                currentLineReplace.withLine = withLine;
            } else {
                currentLineReplace = new Replace(withLine);
                linePatches.add(currentLineReplace);
            }
            return currentLineReplace;
        }

        public MatchResult.MatchLine restOfLine() {
            return currentMatch.restOfLine;
        }

        /**
         * With no patches the input list itself is returned; otherwise a new list is built.
         * Example: lines [a, b] with a Skip and an InjectAfter [c] both at index 1 give a, b, then
         * b removed, then c, so [a, c].
         */
        public List<String> parsedLines() {
            if (linePatches.size() == 0) {
                return inputLines;
            }
            // Order patches by line, then by patch kind
            Collections.sort(linePatches, new Comparator<Patch>() {
                @Override
                public int compare(Patch p1, Patch p2) {
                    int comp = p1.index - p2.index;
                    if (comp == 0) {
                        comp = p1.ord() - p2.ord();
                    }
                    return comp;
                }
            });
            List<String> lines = new ArrayList<>();
            int patchIdx = 0;
            // Removed from the list so that patchIdx starts at the first patch with a real line
            // index.
            while (!linePatches.isEmpty() && linePatches.get(0).index == -1) {
                Injection i = (Injection) linePatches.remove(0);
                lines.addAll(i.injectLines);
            }
            for (int i = 0; i < inputLines.size(); i++) {
                lines.add(inputLines.get(i));
                while (patchIdx < linePatches.size() && i == linePatches.get(patchIdx).index) {
                    Patch p = linePatches.get(patchIdx++);
                    p.apply(lines);
                }
            }
            // Patches with indexes past the last input line, such as those from injectLast, are
            // treated as injections and appended at the end.
            while (patchIdx < linePatches.size()) {
                Injection i = (Injection) linePatches.get(patchIdx++);
                lines.addAll(i.injectLines);
            }
            return lines;
        }

        public StringBuilder currentIndent() {
            return indent("");
        }

        /**
         * Indents to the current match's level, adding one space when entering a nested context or
         * on the first entry or last exit of a context.
         */
        public StringBuilder indent(String line) {
            StringBuilder indent = indentTo(currentMatch != null ? currentMatch.indentLevel : 0);
            if (parserState == ParserState.ENTER_CONTEXT && contextStack.size() > 1
                    || parserState == ParserState.FIRST_ENTER_CONTEXT || parserState == ParserState.LAST_EXIT_CONTEXT) {
                indent.append(' ');
            }
            indent.append(line);
            return indent;
        }

        public void indent(List<String> lines) {
            for (int i = 0; i < lines.size(); i++) {
                lines.set(i, indent(lines.get(i)).toString());
            }
        }

        public void indent(List<String> lines, Node inContext) {
            // Uses the context's own CLI indent level, independent of parser state and current
            // match.
            StringBuilder indent = indentTo(inContext.cliIndentLevel());
            for (int i = 0; i < lines.size(); i++) {
                String l = lines.get(i);
                lines.set(i, indent.toString() + l);
            }
        }

        public StringBuilder indentTo(int level) {
            StringBuilder indent = new StringBuilder();
            for (int i = 0; i < level; i++) {
                indent.append(' ');
            }
            return indent;
        }

        public void setEmitCLIDefaultMode(DefaultHandlingMode defaultMode) {
            cliEmitDefaultMode = defaultMode;
        }

        public void setEmitCLIShowNo(boolean emitShowNo) {
            cliEmitShowNo = emitShowNo;
        }

        public List<String> emitCLI() {
            return emitCLI(dataTree);
        }

        public List<String> emitCLI(TreeNode dataContext) {
            return emitCLI(dataContext, DefaultHandlingMode.FORCED_EXPLICIT);
        }

        /**
         * The default mode applies only for this call; finally resets it to EXPLICIT, not to the
         * value held before.
         */
        public List<String> emitCLI(TreeNode dataContext, DefaultHandlingMode defaultMode) {
            try {
                setEmitCLIDefaultMode(defaultMode);
                List<String> lines = new ArrayList<>();
                List<CLIEmitLine> annotatedLines = dataContext.emitCLI(this);
                Node parentCtx = dataContext.node.enclosingContext().self;
                int indentLevel = 0;
                // A detached subtree root that is not the module root gets one extra level.
                if (dataContext.node != Schema.this.module.self && dataContext.parent == null) {
                    indentLevel++;
                }
                // Adds one level per enclosing context between the data node and the module root;
                // a node whose enclosing context is the module root gets 0.
                for (; parentCtx != Schema.this.module.self; parentCtx = parentCtx.enclosingContext().self) {
                    indentLevel++;
                }
                for (CLIEmitLine aline : annotatedLines) {
                    aline.indentLevel += indentLevel;
                    lines.add(aline.result().toString());
                }
                return lines;
            } finally {
                setEmitCLIDefaultMode(DefaultHandlingMode.EXPLICIT);
            }
        }

        /**
         * Builds a scratch tree holding both the enclosing data context's path and dataToEmit's
         * path, finds their common ancestor, emits the first node below it on dataToEmit's path,
         * and passes the lines to wrapCLIRelativeAncestorImpl.
         */
        public List<String> emitCLIRelative(TreeNode dataToEmit) {
            TreeNode root = Schema.this.newDataTree();
            TreeNode current = root.createTreeNode(currentDataContext.getEnclosingDataContext().getKeyPath());
            String dataKP = dataToEmit.getKeyPath();
            // The root reports an empty key path, which is mapped to "/" so createTreeNode
            // resolves it from the root.
            if ("".equals(dataKP)) {
                dataKP = "/";
            }
            TreeNode other = current.createTreeNode(dataKP);
            TreeNode common = current.getCommonAncestor(other);
            List<String> lines = emitCLI((TreeNode) dataToEmit.getNodesFrom(common).get(0));
            wrapCLIRelativeAncestorImpl(common, current, lines);
            return lines;
        }

        /**
         * Uses the same scratch placement of the current enclosing context as emitCLIRelative,
         * with a caller-chosen ancestor.
         */
        public void wrapCLIRelativeAncestor(TreeNode ancestor, List<String> linesToWrap) {
            TreeNode root = Schema.this.newDataTree();
            TreeNode current = root.createTreeNode(currentDataContext.getEnclosingDataContext().getKeyPath());
            wrapCLIRelativeAncestorImpl(ancestor, current, linesToWrap);
        }
    }
}
