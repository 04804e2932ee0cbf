/*
 * Wraps the parser's current CLI line as a Line that callers can inspect and rewrite. The
 * constructor snapshots the key path, the text with carriage returns removed, the node's CLI
 * token, the delete flag and, for leaves only, the value. Every set overload ends in set(ned,
 * worker, newLine, multiLine). That method either replaces the line in place or skips it and
 * injects new lines, depending on the parser direction.
 */
package com.ralnetra.packages.ned.nedcom;

import com.ralnetra.ned.NedWorker;

public interface NedComCliExtensionsHandler {
    void initialize();

    public static class Line {

        Schema.ParserContext parserContext;

        public String path = "";
        public String text = "";
        public String token = "";
        public String value = "";
        public boolean isDelete, isLeaf;

        public Line(Schema.ParserContext parserContext) {

            this.parserContext = parserContext;

            path = parserContext.currentDataContext.getKeyPath();
            // Carriage returns are stripped here, so the text that contains() and set() compare
            // and rewrite never includes a "\r".
            text = parserContext.getCurrentLine().replace("\r", "");
            token = parserContext.currentDataContext.node.cliToken();
            isDelete = parserContext.currentDataContext.isDelete();
            isLeaf = parserContext.currentDataContext instanceof Schema.TreeLeaf;
            // Only TreeLeaf contexts carry a value, and a null from value(null) becomes "", so
            // value is never null for the contains() and getMatch() calls.
            if (isLeaf) {
                value = parserContext.currentDataContext.value(null);
                if (value == null) value = "";
            }
        }

        public boolean contains(String data) {
            // An empty argument counts as no match, so the empty value of a non-leaf or an empty
            // token never matches.
            if (data.length() <= 0) return false;
            if (!text.contains(data)) return false;
            return true;
        }

        /**
         * Builds a space-prefixed suffix from whichever of token and value appear in text. For
         * example, token "mtu" and value "1500" both in text give " mtu 1500", while only the
         * token present gives " mtu".
         */
        public String getMatch() {
            String match = "";
            if (contains(token)) match = " " + token;
            if (contains(value)) match += " " + value;
            return match;
        }

        public void set(NedComCliBase ned, NedWorker worker, String[] replacer) {
            set(ned, worker, replacer, true);
        }

        /**
         * match is a regular expression and only its first hit is replaced, so regex
         * metacharacters in match and "$" group references in replace take effect.
         */
        public void set(NedComCliBase ned, NedWorker worker, String match, String replace) {
            set(ned, worker, text.replaceFirst(match, replace), true);
        }

        public void set(NedComCliBase ned, NedWorker worker, String newLine) {
            set(ned, worker, newLine, true);
        }

        public void set(NedComCliBase ned, NedWorker worker, String[] replacer, boolean multiLine) {
            // A one-element array is taken as the whole new line; otherwise elements 0 and 1 are
            // the regex and its replacement, later elements are ignored, and an empty array throws
            // ArrayIndexOutOfBoundsException.
            if (replacer.length == 1) set(ned, worker, replacer[0], multiLine);
            else set(ned, worker, replacer[0], replacer[1], multiLine);
        }

        public void set(NedComCliBase ned, NedWorker worker, String match, String replace, boolean multiLine) {
            set(ned, worker, text.replaceFirst(match, replace), multiLine);
        }

        public void set(NedComCliBase ned, NedWorker worker, String newLine, boolean multiLine) {
            // On netsim, or when the rewrite leaves the text unchanged, nothing is logged and the
            // parser is not touched.
            if (ned.isNetsim() || text.equals(newLine)) return;
            ned.logDebug(worker, String.format("Replacing '%s' with '%s'", text, newLine));
            if (parserContext.parserDirection == Schema.ParserDirection.TO_DEVICE) {
                parserContext.replaceCurrentLine(newLine);
            } else {
                parserContext.skipCurrentLine();
                if (!multiLine) parserContext.injectImmediate(newLine);
                else {
                    // Splitting on "\n" injects each resulting line separately and in order, so
                    // one match can expand into several lines.
                    String[] newLines = newLine.split("\n");
                    for (String line : newLines) parserContext.injectImmediate(line);
                }
            }
        }

    }
}
