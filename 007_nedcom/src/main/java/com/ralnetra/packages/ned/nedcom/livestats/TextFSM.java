/*
 * Compiles a text template into named values and states of regex rules, then runs input lines
 * through those states to build rows of captured strings. The constructor reads "Value" lines up
 * to the first blank line, then state blocks that each end with a blank line, and turns each
 * rule's value references into named capture groups. match walks the input from the "Start" state;
 * every matching rule writes its captures into the shared currentRow, and record, clear and
 * clearAll move that row into matchedRows or reset it. List values live in matchedLists under a
 * generated id, which the row holds in place of the value. printXML and printTable render the
 * rows, and main chains file reading, parsing, matching and printing.
 */
package com.ralnetra.packages.ned.nedcom.livestats;

import com.ralnetra.packages.ned.nedcom.XMLUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.text.StringCharacterIterator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * Textual Finite State Machine template interpreter.
 *
 * A mini TextFSM clone, used to convert unstructured text
 * data to structured data. This mini class does not support
 * the full functionality of TextFSM, but can be used as a
 * meta-parser in e.g YANG NEDs.
 */
public class TextFSM {
    /**
     * Action words a rule may name; State also refuses these as state names, so a bare word after
     * "->" that is not in either set is read as a target state.
     */
    final static Set<String> LINE_OPS = new HashSet<String>();
    final static Set<String> REC_OPS = new HashSet<String>();
    static {
        LINE_OPS.add("Continue");
        LINE_OPS.add("Next");

        REC_OPS.add("NoRecord");
        REC_OPS.add("Record");
        REC_OPS.add("Clear");
        REC_OPS.add("ClearAll");
    }

    /**
     * Filled by the most recent match call; for a List value the row holds a key into matchedLists
     * rather than the captured text.
     */
    public final List<Map<String,String>> matchedRows;
    public final Map<String, List<String>> matchedLists;

    static boolean DEBUG = false;
    static PrintStream logStream = System.out; // log to stdout using println

    /**
     * Names of values marked Required; record stores the row only when every one of them is a key
     * in currentRow.
     */
    Set<String> required;
    /**
     * valuesList keeps template order, which fixes the order of pattern expansion, clearing,
     * fill-up and output columns; values gives lookup by the unaltered name.
     */
    List<Value> valuesList;
    Map<String, Value> values;
    Map<String, State> states;
    /**
     * Row under construction, shared by every rule; it stays null until match calls clearAll.
     */
    Map<String,String> currentRow;
    /**
     * Makes list ids unique; it is not reset by match, so ids keep growing across runs on the same
     * instance.
     */
    private int listIdCnt = 0;

    TextFSM(List<String> template) {
        required = new HashSet<String>();
        valuesList = new ArrayList<Value>();
        values = new HashMap<String, Value>();
        states = new HashMap <String, State> ();

        matchedRows = new ArrayList<Map<String,String>>();
        matchedLists = new HashMap <String, List<String>>();

        int lineNo = 0;
        boolean parsingValues = true;
        State currentState = null;

        while (lineNo < template.size()) {
            String l = template.get(lineNo++);

            // A line starting with optional whitespace and '#' is skipped in every phase,
            // including inside a state block.
            if (l.matches("^\\s*#.*")) {
                // comment
            } else if (parsingValues) {
                // parse values until the first empty line
                if (l.startsWith("Value ")) {
                    // Fields are split on single spaces, so "Value Required,Filldown NAME (\S+)"
                    // yields four fields and the options come from the second, while "Value NAME
                    // (\S+)" yields three and options stay empty.
                    String[] fields = l.split(" ");
                    String options = "";
                    int i = 1;

                    if (fields.length > 3)
                        options = fields[i++];

                    String name = fields[i++];
                    String pattern = fields[i];

                    Value v = new Value(name, pattern, options);
                    valuesList.add(v);
                    values.put(name, v);

                    if (v.isRequired())
                        required.add(name);
                } else if (l.trim().isEmpty()) {
                    // The first blank line ends the value section; any other line there that does
                    // not start with "Value " throws an Error, which is not an Exception.
                    parsingValues = false;
                } else {
                    throw new Error("Invalid template");
                }
            } else if (currentState == null) {
                // new state
                if (!l.matches("^(\\w+)\\s*$")) {
                    throw new Error("Invalid state-name : "+l);
                }
                currentState = new State(l.trim());
                states.put(currentState.name, currentState);
            } else if (l.trim().isEmpty()) {
                // end state
                currentState = null;
            } else if (l.matches("\\s+\\^.*")) {
                // rule to current state
                String ops = null;
                l = l.trim();
                // Text before " ->" is the regex and text after it is the action part, so "  ^Port
                // ${NAME} -> Record" gives pattern "^Port ${NAME}" and ops "Record".
                if (l.contains(" ->")) {
                    // rule has actions
                    String[] parts = l.split(" ->");
                    l = parts[0];
                    ops = parts[1].trim();
                }

                Rule rule = new Rule(l, ops);
                currentState.rules.add(rule);
            } else {
                throw new Error("Invalid rule: "+l);
            }
        }
    }

    /**
     * Holds one template value with the forms used to find and capture it in rule patterns.
     */
    class Value {
        String realName;
        String name;
        String variable;
        String nonBraced;
        String options;
        String pattern;

        Value(String name, String pattern, String options) {
            this.realName = name;
            this.variable = String.format("${%s}", name);
            this.nonBraced = String.format("$%s", name);
            // java regex group names cannot contain underscores
            this.name = name.replaceAll("_", "");
            // The first character of the template pattern, expected to be '(', is replaced by a
            // named-group opener, so "(\S+)" becomes "(?<IFNAME>\S+)".
            this.pattern = String.format("(?<%s>%s",
                                         this.name, pattern.substring(1));
            this.options = options;
        }

        /**
         * Option checks are substring tests on the raw option text, so several comma-joined
         * options can be set at once.
         */
        boolean isRequired() { return options.contains("Required"); }
        boolean isFillDown() { return options.contains("Filldown"); }
        boolean isFillUp() { return options.contains("Fillup"); }
        boolean isList() { return options.contains("List"); }
    }

    /**
     * One compiled rule of a state, with its actions and the values its pattern captures.
     */
    class Rule {
        Pattern pattern;
        String lineOp;
        String recOp;
        String nextState;
        List<String> myValues;

        Rule(String pattern, String ops) {
            this.myValues = new ArrayList<String>();

            // expand variables in pattern
            for (Value v : valuesList) {
                // The braced form is replaced literally; the bare form is replaced only where no
                // word character follows, so "$NAME" does not match inside "$NAMES".
                if (pattern.contains(v.variable)) {
                    pattern = pattern.replace(v.variable, v.pattern);
                    // myValues lists the values this rule captures, so match reads only their
                    // groups.
                    this.myValues.add(v.realName);
                } else if (Pattern.compile(Pattern.quote(v.nonBraced) + "(?!\\w)").matcher(pattern).find()) {
                    pattern = pattern.replaceAll(Pattern.quote(v.nonBraced) + "(?!\\w)",
                                                 Matcher.quoteReplacement(v.pattern));
                    this.myValues.add(v.realName);
                }
            }

            // reduce a trailing $$ to a single $
            if (pattern.endsWith("$$")) {
                pattern = pattern.substring(0, pattern.length()-1);
            }

            this.pattern = Pattern.compile(pattern);
            // With no action part a rule uses Next and NoRecord and keeps the current state.
            lineOp = "Next"; // default line operation
            recOp = "NoRecord"; // default record operation

            if (ops != null)
            {
                ops = ops.trim();
                // A second word is the target state, so "Next.Record Ports" sets nextState "Ports"
                // and leaves "Next.Record" to split below.
                if (ops.contains(" ")) {
                    String[] opAndNext = ops.split(" ");
                    this.nextState = opAndNext[1].trim();
                    ops = opAndNext[0].trim();
                }

                if (ops.contains(".")) {
                    // line-op.rec-op
                    String[] lineAndRec = ops.split("\\.");
                    recOp = lineAndRec[1];
                    lineOp = lineAndRec[0];
                } else if (LINE_OPS.contains(ops)) {
                    lineOp = ops;
                } else if (REC_OPS.contains(ops)) {
                    recOp = ops;
                } else {
                    // if no recognized op name, set new state here
                    nextState = ops;
                }
            }
        }

        // if we encounter a list value, we need to set it when we find
        // the first new list item, or append to existing list.

        private void appendToList(String valueName, String value) {
            // While a list is open, currentRow maps the value name to the list id; clear removing
            // that key, unless the value is Filldown, makes the next capture open a new list.
            String listId = currentRow.get(valueName);

            if (listId == null) {
                // create new list
                listId = String.format("LIST<%s:%d>", valueName, listIdCnt++);
                if (DEBUG) logStream.println(String.format("CREATE NEW LIST %s", listId));

                matchedLists.put(listId, new ArrayList<String> ());
                currentRow.put(valueName, listId);
            }

            if (DEBUG) logStream.println(String.format("APPEND TO LIST %s : %s", listId, value));
            List<String> valueList = matchedLists.get(listId);
            valueList.add(value);
        }

        boolean match(String line) {
            Matcher match = pattern.matcher(line);
            boolean didMatch = false;

            // find() lets a pattern match anywhere in the line unless it is anchored; a group that
            // took no part yields null, which is still stored as a present key.
            if (match.find()) {
                didMatch = true;
                for (String name : myValues) {
                    Value metaValue = values.get(name);
                    String value = match.group(metaValue.name);

                    if (DEBUG) logStream.println(String.format("VAL %s = %s", name, value));

                    if (metaValue.isList()) {
                        appendToList(name, value);
                    } else {
                        currentRow.put(name, value);
                    }
                }

                // The record operation runs after this line's captures are stored, so the recorded
                // row includes them.
                if ("Record".equals(recOp)) {
                    record();
                } else if ("Clear".equals(recOp)) {
                    clear();
                } else if ("ClearAll".equals(recOp)) {
                    clearAll();
                }
            }

            return didMatch;
        }
    }

    class State {
        String name;
        List<Rule> rules;
        int currentRule;

        State(String name) {
            if (LINE_OPS.contains(name) || REC_OPS.contains(name)) {
                throw new Error(String.format("Invalid state name '%s'", name));
            }
            this.name = name;
            this.rules = new ArrayList<Rule>();
        }

        // return next-state (or null if same state)
        String match(String line) {
            for (Rule rule : rules) {
                if (rule.match(line)) {
                    if (DEBUG) logStream.println(String.format("MATCH RULE: '%s' ~= '%s'", rule.pattern.pattern(), line));

                    if (rule.lineOp.equals("Continue")) {
                        if (DEBUG) logStream.println("CONTINUE");
                        continue;
                    }

                    return rule.nextState;
                }
            }

            return null;
        }
    }

    /**
     * Drops every value, Filldown ones included.
     */
    void clearAll() {
        this.currentRow = new HashMap<String, String>();
    }

    /**
     * Filldown values survive so that they carry into the next row.
     */
    void clear() {
        //clear current row
        Iterator<Value> it = valuesList.iterator();
        while (it.hasNext()) {
            Value v = it.next();
            if (!v.isFillDown()) {
                this.currentRow.remove(v.realName);
            }
        }
    }

    void record() {
        // The empty-row check stops a record when nothing was captured and no value is required;
        // clear runs whether or not the row is stored.
        boolean haveAllRequired = this.currentRow.keySet().containsAll(this.required);
        if (haveAllRequired && !this.currentRow.isEmpty()) {
            if (DEBUG) logStream.println("RECORD");

            for (Value v : valuesList) {
                // check if we want to retro-fit prior values with the fillup data
                if (v.isFillUp() && this.currentRow.containsKey(v.realName)) {
                    // Walks back from the newest stored row: with rows r0 and r1 lacking X and the
                    // current row holding X=5, r1 and then r0 get 5, and the walk stops at the
                    // first row already holding X.
                    int i = matchedRows.size() -1;
                    String fillUpVal = this.currentRow.get(v.realName);

                    // back-fill until we find a value already set
                    for (; i >= 0 && !matchedRows.get(i).containsKey(v.realName); i--) {
                        matchedRows.get(i).put(v.realName, fillUpVal);
                    }
                }
            }

            // store a copy of the row
            matchedRows.add(new HashMap<String,String>(this.currentRow));
        }

        clear();
    }

    /**
     * Resets all outputs and the row, then feeds lines to the current state; a null result keeps
     * the state and "End" stops early and skips end-of-input handling.
     */
    public void match(List<String> lines) {
        State currentState = this.states.get("Start");
        boolean doEOF = true;

        matchedRows.clear();
        matchedLists.clear();
        clearAll();

        for (String l : lines) {
            if (DEBUG) logStream.println(String.format("IN <%s> MATCHING: '%s'", currentState.name, l));
            String nextState = currentState.match(l);
            if (nextState == null) {
                continue;
            } else if ("End".equals(nextState)) {
                doEOF = false;
                break;
            }
            if (DEBUG) logStream.println("NEXT STATE: "+ nextState);
            currentState = this.states.get(nextState);
        }

        // match end-of-file
        if (doEOF) {
            // A template-defined EOF state runs its rules against an empty line in place of the
            // implicit final record.
            if (this.states.containsKey("EOF"))
                this.states.get("EOF").match("");
            else {
                // if no EOF match-rule, flush pending record
                record();
            }
        }
    }

    public static TextFSM parse(List<String> template) {
        return new TextFSM(template);
    }

    /**
     * Leading "--" options come before the template path and the data path; "--table" picks
     * tab-separated output, "--debug" turns on logging, and other "--" words are ignored.
     */
    public static void main(String[] argv)
    {
        try {
            int argi = 0;
            boolean xml = true;

            while (argv[argi].startsWith("--")) {
                String arg = argv[argi++];
                if ("--table".equals(arg)) {
                    xml = false;
                } else if ("--debug".equals(arg)) {
                    DEBUG = true;
                }
            }

            List<String> template = readFile(argv[argi++]);
            List<String> data = readFile(argv[argi]);

            TextFSM fsm = parse(template);
            fsm.match(data);

            StringBuilder res = (xml) ? fsm.printXML() : fsm.printTable();
            logStream.println(res.toString());
        } catch (Exception e) {
            logStream.println("ERROR: "+e.getMessage());
        }
    }

    /**
     * Emits one item per stored row with one element per value in template order; an absent value
     * becomes an empty element, and a list value repeats its element once per entry, each wrapping
     * an item.
     */
    StringBuilder printXML() {
        StringBuilder xml = new StringBuilder();
        xml.append("<?xml version=\"1.0\"?>\n<top>\n");

        for (Map<String, String> row : matchedRows) {
            xml.append("  <item>\n");
            for (Value v : this.valuesList) {
                String val = row.get(v.realName);
                String tag = decamelize(v.realName);
                if (val == null) {
                    xml.append(String.format("    <%s/>\n", tag));
                } else if (v.isList()) {
                    List<String> values = this.matchedLists.get(val);
                    for (String listVal : values) {
                        xml.append(String.format("    <%s>\n", tag));
                        xml.append(String.format("      <item>%s</item>\n", XMLUtils.xmlEscape(listVal)));
                        xml.append(String.format("    </%s>\n", tag));
                    }
                } else {
                    xml.append(String.format("    <%s>%s</%s>\n", tag, XMLUtils.xmlEscape(val), tag));
                }
            }
            xml.append("  </item>\n");
        }

        xml.append("</top>\n");
        return xml;
    }

    /**
     * Writes a tab-separated header of value names, then one line per row, with "-" for absent
     * values and a list printed in List form such as "[a, b]".
     */
    StringBuilder printTable() {
        StringBuilder result = new StringBuilder();

        // header
        for (Value v : valuesList) {
            result.append(v.realName);
            result.append("\t");
        }
        result.append("\n");

        for (Map<String, String> row : this.matchedRows) {
            for (Value v : this.valuesList) {
                String c = row.get(v.realName);
                if (c == null) {
                    c = "-";
                } else if (v.isList()) {
                    c = String.format("%s", this.matchedLists.get(c));
                }
                result.append(c);
                result.append("\t");
            }

            result.append("\n");
        }

        return result;
    }

    /**
     * Returns the lines without terminators; the finally block closes the reader on success or
     * failure.
     */
    static List<String> readFile(String file) throws IOException
    {
        BufferedReader reader = new BufferedReader(new FileReader(file));
        String line = null;
        List<String> lines = new ArrayList<String>();

        try {
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
            return lines;
        } finally {
            reader.close();
        }
    }

    // convert camelCase to lower-case dash-separated, dropping underscores
    static String decamelize(String camelCase) {
        // The first character is lowercased alone, so it never gets a dash; "IF_NAME" gives "i",
        // then "-f", the underscore is dropped, then "-name", for "i-f-name".
        StringBuilder decamelized = new StringBuilder(camelCase.substring(0, 1).toLowerCase());
        StringCharacterIterator iterator = new StringCharacterIterator(camelCase.substring(1));

        char c = iterator.current();
        boolean lastCapital = false;
        while( c != StringCharacterIterator.DONE) {
            if (Character.isUpperCase(c)) {
                // Only the first capital of a run gets a dash, so "MTUSize" becomes "m-tusize".
                if (!lastCapital) {
                    decamelized.append("-");
                }
                lastCapital = true;
                c = Character.toLowerCase(c);
            } else {
                lastCapital = false;
            }
            if(c != '_')
                decamelized.append(c);
            c = iterator.next();
        }
        return decamelized.toString();
    }
}
