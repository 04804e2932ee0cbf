/*
 * Defines the CLI-parser schema types and the per-line match state that turns one configuration
 * text line into a data tree. A MatchResult is created for one line. Matching code moves its
 * restOfLine cursor forward with matchToken, records schema nodes and values through addMatch,
 * addValue and addLeaf, and rolls back a failed attempt with restoreState using a saved node count
 * and start offset. After matching, buildDataTree walks matchNodes in order under a context tree
 * node, creating or finding containers, list entries and leaves, applying delete and show-no
 * rules, then building any chained sub-match. MatchResult also answers XPath value and existence
 * queries from the match, falling back to a global provider.
 */
package com.ralnetra.packages.ned.nedcom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class Schema  extends Schemas.SchemaModuleImpl {
    /**
     * Read once at class load from the cliparser.debug system property, and only the exact string
     * true turns it on; it guards the debug calls in buildDataTree whose arguments cost more to
     * build.
     */
    private static final boolean DEBUG = "true".equals(System.getProperty("cliparser.debug", "false"));

    public final Config config;
    /**
     * The prefix includes its trailing space, so checkAndHandleDeleteCmd reacts to "no x" but not
     * to "no" alone at the end of a line or to a word such as "note".
     */
    String deleteCmdPrefix = "no ";

    /**
     * The default methods let XPath objects be queried through the two string-based methods, so an
     * implementer only has to supply value and contains.
     */
    public interface XPathDataProvider {
        default String valueOf(XPathEval.XPath xpe) {
            return value(xpe.xpath);
        }
        default boolean exists(XPathEval.XPath xpe) {
            return contains(xpe.xpath);
        }

        String value(String xpath);
        boolean contains(String xpath);
    }
    /**
     * Each constant carries the text form returned by toString, and the static dirMap maps that
     * text back to the constant.
     */
    public enum ParserDirection {
        FROM_DEVICE("from-device"),
        TO_DEVICE("to-device"),
        BOTH("both");

        ParserDirection(String direction) {
            this.repr = direction;
        }

        @Override
        public String toString() {
            return repr;
        }
        final String repr;
        /**
         * Filled once in the static initializer and keyed by repr, so a lookup of "to-device"
         * gives TO_DEVICE; a string not in the map gives null.
         */
        static Map<String, ParserDirection> dirMap;

        static {
            dirMap = new HashMap<>();
            dirMap.put(FROM_DEVICE.toString(), FROM_DEVICE);
            dirMap.put(TO_DEVICE.toString(), TO_DEVICE);
            dirMap.put(BOTH.toString(), BOTH);
        }
    }

    /**
     * A choice takes no word of its own on the line and is never reported as a non-presence
     * container; it only groups cases whose content is matched directly.
     */
    static class Choice extends Container implements Schemas.SchemaChoice {
        String defaultCase;

        public Choice(String name, Schemas.SchemaModule module) {
            super(name, module);
        }

        @Override
        void setCLIAnnotations(ParserAnnotations annotations) {
            super.setCLIAnnotations(annotations);
            // An empty token makes matchToken succeed without consuming input, so the choice
            // itself adds nothing to the consumed text.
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
     * Like Choice, a case consumes no keyword and is not a non-presence container; buildDataTree
     * skips both kinds when it builds the data tree.
     */
    static class Case extends Container implements Schemas.SchemaCase {
        public Case(String name, Schemas.SchemaModule module) {
            super(name, module);
        }

        @Override
        void setCLIAnnotations(ParserAnnotations annotations) {
            super.setCLIAnnotations(annotations);
            annotations.token = "";
        }

        @Override
        public boolean isNPContainer() {
            return false;
        }
    }


    /**
     * A leaf whose value may hold several words; buildDataTree splits that value into separate
     * instances, either by expanding ranges or by spaces.
     */
    public static class LeafList extends Leaf implements SequencedNode, Schemas.SchemaLeafList {
        boolean isOBUList;

        public LeafList(String name, Schemas.SchemaModule module) {
            super(name, module);
        }

        @Override
        void setCLIAnnotations(ParserAnnotations annotations) {
            super.setCLIAnnotations(annotations);
            // Both list-syntax annotations make the list flat; cli-list-syntax also sets the
            // multi-word count to 1 on the shared annotations.
            if (hasAnnotation("ralnetra-common", "cli-flat-list-syntax")) {
                leafCLIAnnotations().flatList = true;
            }
            else if (hasAnnotation("ralnetra-common", "cli-list-syntax")) {
                leafCLIAnnotations().flatList = true;
                annotations.setMultiWord(1);
            }
            // ordered-by defaults to system when the statement is absent, so only an explicit
            // "user" argument makes the list user-ordered.
            isOBUList = "user".equals(getYstmt().getSubStmtArg("ordered-by", "system"));
        }

        @Override
        public boolean isOrderedByUser() {
            return isOBUList;
        }

        @Override
        public List<String> getDefaults() {
            throw new RuntimeException("!!! TODO");
        }
    }

    /**
     * A non-static inner class, so it reads config and deleteCmdPrefix from its enclosing Schema;
     * one instance holds the match state of one input line.
     */
    public final class MatchResult  implements XPathDataProvider {
        String fullLine;
        int indentLevel;
        public final MatchLine restOfLine;
        ArrayList<Node> matchNodes;
        Set <Node> skipCandidates;
        Set <Node> skipNodes;
        MatchResult subMatch;

        /**
         * A cursor view over the line. Offsets passed to and returned by its methods are relative
         * to start. line may be an edited copy of fullLine, and editStart is the first position at
         * which an edit was made.
         */
        public final class MatchLine implements CharSequence {
            private int start;
            private int editStart = 0;
            private  String line;

            MatchLine() {
                this.start = 0;
                this.line = fullLine;
            }

            void become(MatchLine other) {
                this.editStart = other.editStart;
                this.start = other.start;
                this.line = other.line;
            }

            int getStart () {
                return start;
            }

            /**
             * Rewinding to before the first edit means the edited text no longer applies, so the
             * original line is restored; for example, with editStart 10, resetStart(4) goes back
             * to fullLine, while resetStart(12) keeps the edit.
             */
            void resetStart(int start) {
                this.start = start;
                if (start < editStart) {
                    this.line = fullLine;
                    this.editStart = 0;
                }
            }

            /**
             * The consumed part of the current line, which may include earlier edits.
             */
            public String getMatched() {
                return line.substring(0, this.start);
            }

            @Override
            public String toString() { return line.substring(this.start); }

            @Override
            public int length() { return line.length() - start; }

            @Override
            public char charAt(int i) { return line.charAt(start + i); }

            /**
             * The search begins at the cursor and a hit is shifted to be relative to it; with line
             * "ab cd" and start 2, indexOf(" ") finds absolute 2 and returns 0, while a miss stays
             * -1.
             */
            public int indexOf(String s) {
                int i =  line.indexOf(s, start);
                if (i >= 0) {
                   i -= start;
                }
                return i;
            }

            public int indexOf(char c) {
                int i = line.indexOf(c, start);
                if (i >= 0) {
                    i -= start;
                }
                return i;
            }

            public String substring(int beginIndex, int endIndex) {
                return line.substring(beginIndex + start, endIndex + start);
            }

            public String substring(int beginIndex) {
                return line.substring(beginIndex + start);
            }

            @Override
            public CharSequence subSequence(int start, int end) throws IndexOutOfBoundsException {
                return line.subSequence(this.start + start, this.start + end);
            }

            public void deletePrefix(int length) {
                this.start += length;
            }

            /**
             * Checks whether this string starts with another string
             *
             * @param s another string
             * @return true iff this string starts verbatim with the other string
             */
            public boolean startsWith (String s) {
                // Compares character by character from the cursor without making a substring,
                // after first rejecting a prefix longer than what remains.
                int len = s.length();
                if (length() < len) {
                    return false;
                }
                int li = this.start;
                for (int si = 0; si < len; si++) {
                    if (line.charAt(li) != s.charAt(si)) {
                        return false;
                    }
                    li++;
                }
                return true;
            }

            /**
             * Removes any leading spaces.
             *
             * @return the length of the rest-of-line
             */
            public int trimLeft() {
                // Only the space character is skipped, not tabs. For "  ab" at start 0, nlen
                // starts at 4, two spaces move start to 2, and 2 is returned; an all-space rest
                // returns 0 with start at the end.
                int rlen = line.length();
                int nlen;

                for (nlen = rlen - start; nlen > 0;  nlen--) {
                    if (line.charAt(start) == ' ') {
                        start++;
                    }
                    else {
                        break;
                    }
                }
                return nlen;
            }

            public void skipRest() {
                // Marks the whole remainder as consumed, so length() becomes 0.
                this.start = line.length();
            }

            public void replaceRest(String newSuffix) {
                // Keeps the consumed prefix unchanged and swaps in a new remainder. editStart is
                // only set while it is still 0, so it keeps the position of the earliest recorded
                // edit.
                StringBuilder newLine = new StringBuilder(this.start +
                                                          newSuffix.length());
                newLine.append(line, 0, this.start);
                newLine.append(newSuffix);
                if (editStart == 0) {
                    editStart = start;
                }
                this.line = newLine.toString();
            }

            /**
             * Like insert and the replace methods, this edits only the remainder but returns the
             * whole edited line, prefix included.
             */
            public  String append(String s) {
                StringBuilder newSuffix = new StringBuilder(length());
                newSuffix.append(this.toString());
                newSuffix.append(s);
                replaceRest(newSuffix.toString());
                return line;
            }

            /**
             * dstOffset is relative to the cursor, not to the start of the line.
             */
            public String insert(int dstOffset, CharSequence s) {
                StringBuilder newSuffix = new StringBuilder(this.toString());
                newSuffix.insert(dstOffset, s);
                replaceRest(newSuffix.toString());
                return line;
            }

            public String replace(CharSequence target, CharSequence replacement) {
                replaceRest(this.toString().replace(target, replacement));
                return line;
            }

            public String replaceAll(String regex, String replacement) {
                replaceRest(this.toString().replaceAll(regex, replacement));
                return line;
            }

            public String replaceAll(Pattern regex, String replacement) {
                replaceRest(regex.matcher(this.toString()).replaceAll(replacement));
                return line;
            }
        }
        /**
         * When set, value and contains fall back to it for nodes that were not matched on this
         * line.
         */
        XPathDataProvider globalContext = null;
        /**
         * Values keyed by schema node identity; matchRanges holds an optional int range per node,
         * which is null when none was given.
         */
        Map<Node, String> matchValues;
        Map<Node, int[]> matchRanges;
        boolean isDelete;
        boolean isShowNo;
        boolean isComment;
        boolean isIncomplete;
        /**
         * Only read through exitContext.
         */
        boolean didExit = false;
        boolean caseBreakSequence = false;
        /**
         * ORed with each node's own prefix-match annotation inside matchToken.
         */
        boolean doPrefixMatch = false;
        Node currentCandidate;

        /**
         * restOfLine must be built after fullLine is assigned, because the MatchLine constructor
         * reads fullLine.
         */
        public MatchResult(String line) {
            this.indentLevel = 0;
            this.fullLine = line;
            this.matchNodes = new ArrayList<>();
            this.skipCandidates = new HashSet<>();
            this.skipNodes = new HashSet<>();
            this.matchValues = new HashMap<>();
            this.matchRanges = new HashMap<>();
            this.restOfLine = new MatchLine();
            this.subMatch = null;
        }

        /**
         * restOfLine is created while fullLine is still null, and become then overwrites its
         * fields; become copies only the delete flags, line, nodes, values, ranges and cursor.
         */
        MatchResult(MatchResult other) {
            this.restOfLine = new MatchLine();
            become(other);
        }

        /**
         * Only one sub-match is held; a second call replaces the first.
         */
        void addSubMatch(MatchResult subMatch) {
            printDebug("ADD SUB-MATCH: '%s' from line '%s'", subMatch.fullLine, this.fullLine);
            this.subMatch = subMatch;
        }

        /**
         * Ancestors are inserted at index 0 one by one while walking upward, so the outermost ends
         * up first. For a leaf under b under a, with neither a context, b is inserted first and
         * then a, giving [a, b, …, leaf]. The walk stops at the first context node.
         */
        void addLeaf(Leaf leaf, String value) {
            addValue(leaf, value);
            matchNodes.add(leaf);
            // add parent containers for leaf
            for (Node parent = (Node)leaf.getDataParent();
                 parent != null && !parent.isContext();
                 parent = (Node)parent.getDataParent()) {
                matchNodes.add(0, parent);
            }
        }

        /**
         * Tells buildDataTree whether a delete line names a specific entry; with no key value
         * matched, a delete goes to every entry of the list.
         */
        boolean hasAnyKeysForList(ListNode list) {
            for (Leaf key: list.keyLeaves) {
                if (matchValues.containsKey(key)) {
                    return true;
                }
            }
            return false;
        }

        TreeNode buildDataTree(TreeNode context) {
            return buildDataTree(context, new ArrayList<>(), null);
        }

        /**
         * current is the tree cursor moved for each matched node, and nextContext is the last
         * context container entered, or the given one. That container is returned so the caller
         * and the sub-match continue below it. context must be a TreeContainer.
         */
        TreeNode buildDataTree(TreeNode context, List<TreeNode> addedNodes, ParserContext parserContext) {
            if (DEBUG) {
                printDebug("buildDataTree, enter: '%s' (%s)", context, context.parent instanceof TreeSequence);
            }
            TreeContainer current = (TreeContainer)context;
            TreeContainer nextContext = (TreeContainer)context;
            List<TreeListEntry> rangeListsToExpand = null;

            for (Node node: matchNodes) {
                if ((node instanceof Choice
                     || node instanceof Case)) {
                    // choice and case nodes have no data tree counterpart
                    continue;
                }

                // > walk up levels as long as node is not our child
                while (current.parent != null && current.node != node.getDataParent()) {
                    current = current.parent;
                    printDebug("lookfor parent of '%s', walk up to '%s'",
                               node, current.node != null ? current.node : "/");
                }

                if (node instanceof Leaf) {
                    Leaf leaf = (Leaf) node;
                    TreeLeaf dataLeaf = null;
                    String value = null;

                    // A leaf-list value becomes one instance per element: range expansion for
                    // range lists, space splitting otherwise.
                    if (leaf instanceof LeafList) {
                        value = matchValues.get(node);
                        List<String> values;
                        if (leaf.getCLIAnnotations().rangeList) {
                            values = Schema.expandRanges(value, isNumerical(leaf.schemaType));
                        }
                        else {
                            values = extractSpaceSeparatedValues(value);
                        }

                        printDebug("buildDataTree, add leaf-list '%s' = '%s'", leaf, value);

                        TreeLeafList leafList = null;

                        // A leaf-list already present under current is reused. If a delete and a
                        // non-delete line meet on it, the list itself is no longer marked as a
                        // delete.
                        if (!current.containsChild(node.getName())) {
                            leafList = new TreeLeafList(node);
                            leafList.actionDelete = isDelete;
                            current.addChild(leafList);
                        }
                        else {
                            leafList = (TreeLeafList) current.children.get(current.prefixedChildName(node));
                            if (leafList.actionDelete != isDelete) {
                                leafList.actionDelete = false;
                                printDebug("Mixed edit/delete in leaf-list: %s", leafList);
                            }
                        }
                        leafList.rawValue = value;

                        // The stored hash is set aside while instances are added or deleted one by
                        // one, then restored and recomputed once by rehash.
                        byte[] tmpH = leafList.hash;
                        leafList.hash = null;
                        for (String v : values) {
                            dataLeaf = new TreeLeaf(node, v);
                            dataLeaf.actionDelete = isDelete;
                            boolean didAdd = true;

                            // Instances are removed only when a parser context is given; without
                            // one a delete still adds the instance with its delete flag. didAdd
                            // decides whether the instance goes into addedNodes.
                            if (isDelete && parserContext != null) {
                                didAdd = leafList.delInstance(dataLeaf, parserContext.storeDeletes);
                            }
                            else {
                                leafList.newInstance(dataLeaf);
                            }
                            if (didAdd) {
                                addedNodes.add(dataLeaf);
                            }
                            if (parserContext != null && leaf.isLeafRefTarget()) {
                                parserContext.addLeafRefTarget(dataLeaf);
                            }
                        }
                        leafList.hash = tmpH;
                        leafList.rehash();
                        // When deletes are not stored, a delete that empties the leaf-list removes
                        // it from its parent.
                        if (leafList.actionDelete
                            && parserContext != null
                            && !parserContext.storeDeletes
                            && leafList.sequence.isEmpty()) {
                            leafList.removeFromParent();
                        }
                        // For lists whose delete command carries no values, the leaf-list node
                        // itself is reported as added, in addition to any instances.
                        if (leafList.actionDelete && ((Leaf)leafList.node).leafCLIAnnotations().noValueOnDelete) {
                            // Add only list node to set of added nodes
                            addedNodes.add(leafList);
                        }
                        continue;
                    }
                    // Leaves of type empty keep a null value.
                    if (!leaf.isTypeEmpty()) {
                        value = matchValues.get(node);
                    }
                    // In an entry that already existed before this match, the key leaf is already
                    // in the tree, so it is fetched instead of adding a second copy.
                    if (!current.candidate && leaf.isKey()) {
                        printDebug("Referring key leaf '%s=%s' in list %s previously present in match", node.getName(), value, current);
                        dataLeaf = (TreeLeaf) current.getTree(leaf, false);
                    }
                    else {
                        dataLeaf = new TreeLeaf(node, value);
                        current.addChild(dataLeaf);
                    }
                    dataLeaf.actionDelete = isDelete;
                    // Leaves annotated for show-no carry the flag. On other leaves a show-no line
                    // becomes a delete, except on keys. A key inside a delete line whose entry is
                    // not itself deleted stays a plain value, so the entry is still identified.
                    if (leaf.getCLIAnnotations().isShowNo) {
                        dataLeaf.isShowNo = isShowNo;
                    }
                    else if (isShowNo && !(node.isKey())) {
                        dataLeaf.actionDelete = true;
                    }
                    else if (isDelete && node.isKey() && !current.actionDelete) {
                        dataLeaf.actionDelete = false;
                    }
                    addedNodes.add(dataLeaf);

                    if (parserContext != null && leaf.isLeafRefTarget()) {
                        parserContext.addLeafRefTarget(dataLeaf);
                    }
                    if (DEBUG) {
                        printDebug("buildDataTree, %s leaf '%s' = '%s'%s",
                                   isDelete ? "remove" : "add", leaf, value, isShowNo ? " (cli-show-no)" :"");
                    }
                    // When deletes are not stored, a deleted or show-no leaf is removed right
                    // after being added, but it stays in addedNodes.
                    if ((dataLeaf.actionDelete || dataLeaf.isShowNo)
                        && parserContext != null
                        && !parserContext.storeDeletes) {
                        current.removeChild(node);
                    }
                }
                else {
                    // Deleting a presence container. If it is the last matched node, a delete
                    // marker is kept only outside FROM_DEVICE and when deletes are stored;
                    // otherwise the container is removed. If it is not last, the TO_DEVICE
                    // direction continues the walk, and any other direction stops the loop, though
                    // the sub-match and range expansion still run.
                    if (isDelete && node.isPresence() ) {
                        boolean doBreak = true;
                        // Delete on the last matched presence node: either keep a delete
                        // marker in the result tree or remove the node
                        if (node == matchNodes.get(matchNodes.size()-1)) {
                            if (parserContext != null
                                && parserContext.parserDirection != ParserDirection.FROM_DEVICE
                                && parserContext.storeDeletes) {
                                // delete operation marker in result tree
                                current = (TreeContainer) current.getTree(node);
                                current.actionDelete = true;
                                addedNodes.add(current);
                            }
                            else {
                                current.removeChild(node);
                            }
                        }
                        else if (parserContext != null && parserContext.parserDirection == ParserDirection.TO_DEVICE) {
                            doBreak = false;
                        }
                        if (doBreak) {
                            // Escape container walk because we have simply deleted parent
                            // container or added delete for entry, either way there is no
                            // more to traverse down
                            break;
                        }
                    }
                    // With at least one key matched, or on a non-delete line, getListEntry selects
                    // or creates the entry from this match; a delete with no keys targets the
                    // whole list.
                    if (node instanceof ListNode) {
                        TreeList list = (TreeList) current.getTree(node, false);
                        if (hasAnyKeysForList((ListNode) node) || !isDelete) {
                            current = list.getListEntry(this, true);
                            // Range-list entries are collected here and expanded only after the
                            // walk and the sub-match have finished adding content.
                            if (current.node.getCLIAnnotations().rangeList && !current.node.isContext()) {
                                if (rangeListsToExpand == null) {
                                    rangeListsToExpand = new ArrayList<>();
                                }
                                rangeListsToExpand.add((TreeListEntry)current);
                            }
                        } else {
                            // Since no keys are specified and we want to delete, be safe and
                            // delete all entries by selecting list and modifying all entries.
                            current = list;
                        }
                        current.actionDelete = isDelete;
                        if (isDelete) {
                            // The whole entry is deleted when the last matched node is a key of
                            // this list, the list is a context, or the entry is a new candidate.
                            // For example, [list, key] on a delete line deletes the entry, while
                            // [list, key, leaf] clears the entry's flag so only the leaf is
                            // deleted.
                            Node lastMatch = matchNodes.get(matchNodes.size()-1);
                            boolean isDeleteListEntry = (lastMatch.isKey() && lastMatch.getParent() == current.node)
                                || current.node.isContext();
                            boolean doDeleteEntry = current.candidate || isDeleteListEntry;
                            if (doDeleteEntry) {
                                printDebug("LIST_DELETE: %s", current);
                            }
                            else {
                                current.actionDelete = false;
                                printDebug("DELETE CHILD IN LIST: %s", current);
                            }
                            if (current == list) {
                                for (TreeNode c: list.sequence) {
                                    c.setDelete(true);
                                }
                            }
                            else if (doDeleteEntry) {
                                current.setDelete(true);
                            }
                            // Without stored deletes the entry is physically removed, and the list
                            // goes too once it has no entries left.
                            if (parserContext != null && !parserContext.storeDeletes && doDeleteEntry) {
                                if (current instanceof TreeListEntry) {
                                    current.removeFromParent();
                                }
                                if (list.sequence.isEmpty()) {
                                    list.removeFromParent();
                                }
                            }
                        }
                        else {
                            // A non-delete line clears a delete flag that an earlier delete line
                            // may have left on the list.
                            list.actionDelete = false;
                        }
                    }
                    else {
                        current = (TreeContainer) current.getTree(node);
                    }
                    addedNodes.add(current);
                    printDebug("buildDataTree, walk to '%s' (%s)", current.node, node.isContext());
                    // The context node entered last becomes the returned context and the parent
                    // for the sub-match.
                    if (node.isContext()) {
                        nextContext = current;
                    }
                }
            }
            // The sub-match is built under the context this line entered, and the context it
            // returns becomes this method's result, so chained lines nest.
            if (subMatch != null) {
                String ctxXPath = nextContext.node != null ? nextContext.node.xpath() : "/";
                printDebug("buildDataTree, traverse sub-match in %s : '%s'", ctxXPath, subMatch.fullLine);
                nextContext = (TreeContainer) subMatch.buildDataTree(nextContext);
                printDebug("buildDataTree, done traverse sub-match in %ss", ctxXPath);
            }
            if (rangeListsToExpand != null) {
                for (TreeListEntry e : rangeListsToExpand) {
                    e.expandRangeList();
                }
            }
            return nextContext;
        }

        // > "clone" of the other..
        void become(MatchResult other) {
            this.isDelete = other.isDelete;
            this.isShowNo = other.isShowNo;
            this.fullLine = other.fullLine;
            this.matchNodes = new ArrayList<>(other.matchNodes);
            this.matchValues = new HashMap<>(other.matchValues);
            this.matchRanges = new HashMap<>(other.matchRanges);
            this.restOfLine.become(other.restOfLine);
        }

        /**
         * Containers are inserted at the size saved before their own matching, ahead of any
         * children matched meanwhile. With a saved size of 2, a child leaf appended at index 2
         * shifts to 3 when its container goes in at 2, so parents come before children as
         * buildDataTree needs.
         */
        void addMatch(Node node, int savedMatchSize) {
            if (node instanceof Container) {
                matchNodes.add(savedMatchSize, node);
            }
            else {
                matchNodes.add(node);
            }

            // Nodes annotated as skip candidates are collected for the matching code.
            if (node.getCLIAnnotations().skipCandidate) {
                skipCandidates.add(node);
            }
        }

        /**
         * Undoes a failed attempt: the cursor returns to the saved offset, which may restore the
         * unedited line, and nodes past the saved size are dropped from the end together with
         * their values and ranges.
         */
        void restoreState(int savedMatchSize, int savedStartOff) {
            restOfLine.resetStart(savedStartOff);

            // > reset (remove current match)
            int curSz = matchNodes.size();
            if (savedMatchSize < curSz) {
                printDebug("RESTORE_STATE: %d -> %d", curSz, savedMatchSize);
                for (int i = curSz - 1; i >= savedMatchSize; i--) {
                    Node n = matchNodes.remove(i);
                    matchValues.remove(n);
                    matchRanges.remove(n);
                }
            }
        }

        /**
         * Trims leading spaces first, so later token matching starts on a word. When end-of-line
         * comments are enabled, a remainder starting with the comment marker is consumed and
         * counts as nothing left.
         */
        boolean hasMore() {
            boolean more;

            int len = restOfLine.trimLeft();
            more = len > 0;
            if (more && config.matchSkipEOLComment && restOfLine.charAt(0) == config.commentMarker) {
                printDebug("SKIP COMMENT AT EOL: %s", restOfLine);
                restOfLine.skipRest();
                more = false;
            }
            return more;
        }

        /**
         * An empty token always matches and consumes nothing. In exact mode the token must be
         * followed by a space or the end of the line, and that space is consumed too: "int" fails
         * on "interface" because the next character is 'e'. In prefix mode the next
         * space-delimited word must be a prefix of the token, so "int" matches "interface"; joined
         * tokens compare exactly token-length characters instead.
         */
        boolean matchToken(String token, ParserAnnotations annotations) {
            boolean didMatch = true;

            int tokenLen = token.length();

            if (tokenLen > 0) {
                boolean doPrefixMatch = this.doPrefixMatch || annotations.prefixMatch;
                if (!doPrefixMatch && !annotations.caseInsensitive) {
                    didMatch = restOfLine.startsWith(token);
                    if (didMatch && !(annotations.isJoined)) {
                        // Must be followed by a space
                        if (restOfLine.length() > tokenLen) {
                            didMatch = restOfLine.charAt(tokenLen) == ' ';
                            tokenLen += 1;
                        }
                    }
                }
                else {
                    int i = -1;
                    if (!annotations.isJoined) {
                        i = restOfLine.indexOf(' ');
                        if (i == -1) {
                            i = restOfLine.length();
                        }
                    }
                    else {
                        i = token.length();
                        if (i > restOfLine.length()) {
                            return false;
                        }
                    }
                    String nextToken = restOfLine.substring(0, i);
                    tokenLen = nextToken.length();

                    if (!doPrefixMatch) {
                        didMatch = nextToken.equalsIgnoreCase(token);
                    }
                    else {
                        if (annotations.caseInsensitive) {
                            didMatch = token.toLowerCase().startsWith(nextToken.toLowerCase());
                        }
                        else {
                            didMatch = token.startsWith(nextToken);
                        }
                    }
                }
                if (didMatch) {
                    // > strip away match
                    restOfLine.deletePrefix(tokenLen);
                }
            }
            return didMatch;
        }

        /**
         * Strips a leading delete prefix and marks the line as a delete; it must run before values
         * are added, because addValue reads isDelete.
         */
        void checkAndHandleDeleteCmd() {
            if (restOfLine.startsWith(deleteCmdPrefix)) {
                isDelete = true;
                restOfLine.deletePrefix(deleteCmdPrefix.length());
                restOfLine.trimLeft();
            }
        }

        /**
         * The loop runs from last to first and overwrites ctx on each hit, so the earliest context
         * node in matchNodes wins. A delete line never enters a context and returns null.
         */
        Context enteredContext() {
            Context ctx = null;
            if (!isDelete) {
                for (int i = matchNodes.size() -1 ; i >= 0; i--) {
                    Node n = matchNodes.get(i);

                    if (n.isContext()) {
                        ctx = ((Container)n).getContext();
                    }
                }
            }
            return ctx;
        }

        boolean exitContext() {
            return didExit;
        }

        void addValue(Node node, String value) {
            addValue(node, value, null);
        }

        /**
         * isIncomplete is recomputed on every call from the node's annotations, choosing the
         * variant for delete lines when isDelete is set, so it reflects the most recently added
         * value.
         */
        void addValue(Node node, String value, int[] range) {
            this.isIncomplete = isDelete
                ? node.getCLIAnnotations().isIncompleteNo
                : node.getCLIAnnotations().isIncomplete;
            printDebug("SETINCOMPLETE %s in %s", this.isIncomplete, node);
            matchValues.put(node, value);
            matchRanges.put(node, range);
        }

        /**
         * One line per matched node, in match order, showing its xpath and its value if one was
         * recorded.
         */
        String show() {
            StringBuilder txt = new StringBuilder();
            for (Node n : matchNodes) {
                String v = matchValues.get(n);
                txt.append("  ");
                txt.append(n.xpath());
                if (v != null) {
                    txt.append(" = ");
                    txt.append(v);
                }
                txt.append("\n");
            }
            return txt.toString();
        }

        public boolean invertDelete() {
            isDelete = !isDelete;
            return isDelete;
        }

        @Override
        public String value(String xpath) {
            String val = null;
            Node n = getNode(xpath);
            if (matchValues.containsKey(n)) {
                val = matchValues.get(n);
            }
            else if (globalContext != null) {
                // fall back to global lookup
                printDebug("VALUE CHECK GLOBAL %s", xpath);
                val = globalContext.value(xpath);
            }
            else if (n instanceof Leaf) {
                // look for default value
                val = ((Leaf) n).defaultVal;
                printDebug("VALUE CHECK DEFAULT %s = %s", xpath, val);
            }
            printDebug("VALUE: %s = %s", xpath, val);
            return val;
        }

        @Override
        public boolean contains(String xpath) {
            boolean wasSet = false;
            Node lookFor = getNode(xpath);

            for (Node n: matchNodes) {
                if (n == lookFor) {
                    wasSet = true;
                    break;
                }
            }
            if (!wasSet && globalContext != null) {
                // fall back to global lookup
                printDebug("CONTAINS CHECK GLOBAL %s", xpath);
                wasSet = globalContext.contains(xpath);
            }
            return wasSet;
        }
    }
}
