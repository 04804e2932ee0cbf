/*
 * Collects ordering rules for the diff engine in ned.nedDiff from schema extension callbacks while
 * a configuration is parsed, then hands them over in one batch. initialize creates the shared rule
 * list, so it must run before any callback. Each callback (add, moveFirst, moveLast, moveBefore,
 * moveAfter, stayBefore, stayAfter) first asks applyRule whether its when-xxx and must-contain
 * conditions hold. If they do, it builds a rule string with an optional mode prefix and passes it
 * to addRule, which drops duplicates and decides where the rule goes in the list. done then passes
 * every collected rule to ned.nedDiff.add in list order.
 */
package com.ralnetra.packages.ned.nedcom;

import static com.ralnetra.packages.ned.nedcom.NedString.getMatch;
import static com.ralnetra.packages.ned.nedcom.NedString.stringQuote;

import com.ralnetra.conf.ConfValue;
import com.ralnetra.ned.NedErrorCode;
import com.ralnetra.ned.NedException;
import com.ralnetra.ned.NedWorker;
import com.ralnetra.packages.ned.nedcom.Schema.CallbackMetaData;
import com.ralnetra.packages.ned.nedcom.Schema.Leaf;
import com.ralnetra.packages.ned.nedcom.Schema.Node;
import com.ralnetra.packages.ned.nedcom.Schema.ParserContext;
import com.ralnetra.packages.ned.nedcom.Schema.ParserState;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**-----------------------------------------------------------------------
 * 
 * NED-DIFF Extensions
 * 
 *-----------------------------------------------------------------------*/
public class NedDiffCliExtensions implements NedComCliBase.ExtensionsHandler {
    /**
     * Replaces each [LF] token in a must-contain regex. Under DOTALL it matches one newline, and
     * the lazy part can grow across whole lines, because the lookbehind forces the match to end
     * just after a newline.
     */
    private static final String LF = "\n.*?(?<=\n)";

    private NedComCliBase ned;
    private NedLogger trace;

    /**
     * List order is the order rules reach nedDiff in done, and addRule may insert ahead of
     * existing entries.
     */
    private ArrayList<Rules> ruleList; // ned-diff rules


    public NedDiffCliExtensions(NedComCliBase ned) {
        this.ned = ned;
        this.trace = ned.getTrace();
    }


    @Override
    public void initialize() {
        // Must run before any callback, since addRule and done use this list without a null check.
        ruleList = new ArrayList<Rules>();
    }


    @Override
    public void done(NedWorker worker, ParserContext parserContext) {
        // The list is not cleared here, so a second done without initialize would add the same
        // rules again.
        traceInfo(worker, "adding "+ruleList.size()+" ned-diff rules");
        for (Rules r : ruleList)
            ned.nedDiff.add(r.mode, r.rule, r.prio);
    }


    /**
     * Record a ned-diff rule
     */
    private class Rules {
        /**
         * Prio is either a signed integer taken from prio=N, "default", or "-1" as chosen by
         * getPrio.
         */
        private String prio, mode, rule;

        Rules(String prio, String mode, String rule) {
            this.prio = prio;
            this.mode = mode;
            this.rule = rule;
        }
    }

    /**
     * Create a new ned-diff rule
     *
     * More specific rules must be added first
     *
     * @param worker    - The worker
     * @param prio      - Command prio
     * @param mode      - Command mode
     * @param rule      - Extension command rule
     * @param reverse   - Insert before the first rule in the same mode
     */
    private void addRule(NedWorker worker, String prio, String mode, String rule, boolean reverse) {

        // A rule counts as a duplicate only when prio, mode and rule text are all equal. A
        // duplicate keeps its first position, even when reverse is set.
        for (Rules r : ruleList)
            if (r.prio.equals(prio) && r.mode.equals(mode) && r.rule.equals(rule)) {
                traceDev(worker, "ned-diff: confirmed rule " +
                        stringQuote(rule) + " in mode " + stringQuote(mode) + " [prio = "+prio+"]");
                return;
            }

        if (mode.isEmpty())
            traceInfo(worker, "ned-diff: added "+stringQuote(rule)+" [prio = "+prio+"]");
        else
            traceInfo(worker, "ned-diff: added " + stringQuote(mode)+" ;; "+stringQuote(rule) +
                   " [prio = "+prio+"]");

        Rules newRule = new Rules(prio, mode, rule);

        // With reverse, the new rule goes just before the first existing rule of the same mode.
        // For example, with [A(mode x), B(mode y)], a reversed C in mode y gives [A, C, B]. If no
        // rule has that mode, the loop falls through and C is appended.
        if (reverse) {
            for (int n = 0 ; n < ruleList.size() ; n++) {
                Rules oldRule = ruleList.get(n);
                if (oldRule.mode.equals(newRule.mode)) {
                    ruleList.add(n, newRule);
                    return;
                }
            }
        }

        ruleList.add(newRule);
    }
                
    
    public void add(NedWorker worker, CallbackMetaData meta, ParserContext pctx, int fromT, int toT)
            throws Exception {

        String cmd = pctx.getCurrentLine();
        traceVerbose(worker, "   cmd = '"+cmd+"'");

        // The argument carries the whole rule text, so add fails on a missing argument instead of
        // producing an empty rule.
        if (meta.argument == null)
            throw new NedException(NedErrorCode.NED_EXTERNAL_ERROR,
                    "missing "+meta.name+" extension argument");
        traceDev(worker, "   arg = \""+meta.argument+"\"");

        // Unlike createRule, add keeps every " :: " segment of the extension arguments here.
        String extargs = (meta.extArguments != null) ? meta.extArguments : "";

        if (!extargs.isEmpty())
            traceDev(worker, "   cli:arguments = \""+extargs+"\"");


        if (!applyRule(worker, meta, pctx, fromT, toT, cmd.trim(), extargs))
            return;

        // [mode ;; ] rule
        String[] tokens = meta.argument.split(" ;; ");

        String mode = "";
        String rule = meta.argument;

        if (tokens.length > 1) {
            mode = tokens[0];
            rule = tokens[1];
        }

        String prio = getPrio(worker, extargs, rule);

        // First-placement and "after" rules are inserted ahead of others in their mode, and a
        // "reverse" flag inverts this choice.
        boolean reverse = rule.endsWith(" :: first") || rule.contains(" :: after :: ");

        if (extargs.contains("reverse"))
            reverse = !reverse;

        addRule(worker, prio, mode, rule, reverse);

        String path = pctx.getNCSCurrentKP(ned.device_id);
        pctx.muteCallback(path, meta);
    }


    // ---------------
    // move utilities
    // ---------------


    /**
     * Move {@code cmd} to the first place when command prefix matches
     */
    public void moveFirst(NedWorker worker, CallbackMetaData meta, ParserContext pctx,
            int fromT, int toT) throws Exception {
        createRule(worker, meta, pctx, fromT, toT, true,  "first");
    }


    /**
     * Move {@code cmd} to the last place when command prefix matches
     */
    public void moveLast(NedWorker worker, CallbackMetaData meta, ParserContext pctx,
            int fromT, int toT) throws Exception {
        createRule(worker, meta, pctx, fromT, toT, true, "last");
    }

    /**
     * Move {@code cmd} before {@code arg2} when command prefix matches
     */
    public void moveBefore(NedWorker worker, CallbackMetaData meta, ParserContext pctx,
            int fromT, int toT) throws Exception {
        createRule(worker, meta, pctx, fromT, toT, true, "before");
    }

    /**
     * Move {@code cmd} after {@code arg2} when command prefix matches
     */
    public void moveAfter(NedWorker worker, CallbackMetaData meta, ParserContext pctx,
            int fromT, int toT) throws Exception {
        createRule(worker, meta, pctx, fromT, toT, true, "after");
    }


    /**
     * Make sure {@code cmd} is kept after {@code arg2} when command prefix matches
     */
    public void stayAfter(NedWorker worker, CallbackMetaData meta, ParserContext pctx,
            int fromT, int toT) throws Exception {
        // With isMoving false, arg becomes the moved part, so the rule reads "arg :: before ::
        // self" and the current command stays after arg.
        createRule(worker, meta, pctx, fromT, toT, false, "before");
    }

    /**
     * Make sure {@code cmd} is kept before {@code arg2} when command prefix matches
     */
    public void stayBefore(NedWorker worker, CallbackMetaData meta, ParserContext pctx,
            int fromT, int toT) throws Exception {

        // Mirror of stayAfter: "arg :: after :: self" keeps the current command before arg.
        createRule(worker, meta, pctx, fromT, toT, false, "after");
    }


    /**
     * Create a new ned-diff rule
     */
    private void createRule(NedWorker worker, CallbackMetaData meta, ParserContext pctx,
            int fromT, int toT, boolean isMoving, String where)
        throws Exception {

        final String cmd = pctx.getCurrentLine();
        traceVerbose(worker, "   cmd = '"+cmd+"'");
        final String trimmed = cmd.trim();

        // An empty argument is allowed only for first and last, where the command itself is the
        // moved part.
        String arg = (meta.argument != null) ? meta.argument : "";

        if (!arg.isEmpty())
            traceDev(worker, "   arg = \""+arg+"\"");
        else if ("before".equals(where) || "after".equals(where))
            throw new NedException(NedErrorCode.NED_EXTERNAL_ERROR,
                    "missing "+meta.name+" extension argument");

        String regex = getOption(meta, "regex");
        if (regex != null) {
            // Angle brackets are stripped before compiling. The regex needs at least one capture
            // group, because group 1 of the first match replaces "$1" in arg. With no match, "$1"
            // becomes an empty string.
            Pattern p = Pattern.compile(regex.replace("<","").replace(">",""));
            Matcher m = p.matcher(cmd);
            String match = m.find() ? m.group(1) : "";
            traceDev(worker, "   regex = "+stringQuote(regex)+" -> replacing $1 with '"+match+"' in " + arg);
            arg = arg.replace("$1", match );
        }

        String extargs = "";

        if (meta.extArguments != null) {
            // cli.arguments separated by ' :: '
            extargs = meta.extArguments.split(" :: ")[0];
            traceDev(worker, "   cli:arguments = \""+extargs+"\"");
        }

        if (!applyRule(worker, meta, pctx, fromT, toT, trimmed, extargs))
            return;

        // Find the number of 'parent contexts' to include in the rule
        int parents = 0;
        // "parents" is tested before "parent" because it contains that word. "parents" with no
        // =digits leaves the count at 0, while a plain "parent" means 1.
        if (extargs.contains("parents")) {
            String match = getMatch(extargs, "parents=(\\d+)");
            if (match != null)
                parents = Integer.parseInt(match);
        } else if (extargs.contains("parent")) {
            parents = 1;
        }

        List<String> modes = pctx.getEnterContextLines();
        
        // In case we have a 'delete' above
        int depth = deleteDepth(meta.node, pctx.currentDataContext.node);
        traceDev(worker, "   modes.size() = "+modes.size()+" parents = "+parents+" depth = "+ depth);

        // Outside post-match (the when-parent-delete case), the callback fires from a deleted
        // ancestor. Example: parents=2 with a depth of 1 gives 1. A negative result means the rule
        // would have to reach above the deleted node, so it is skipped.
        if (pctx.getState() != ParserState.POST_MATCH) {
            parents -= depth;
            if (parents < 0) {
                traceDev(worker, "   ignored, higher context");
                return;
            }
        }

        if (modes.size()-parents < 0)
            throw new NedException(NedErrorCode.NED_EXTERNAL_ERROR,
                    "illegal cli:argument parent value in " + meta.name +" extension");

        StringBuilder modesb = new StringBuilder();

        // The mode is the outer enter-context lines joined by " :: ", leaving out the last parents
        // lines. Example: with modes ["interface Gi1", "service-policy x"] and parents=1, the mode
        // is "interface Gi1".
        for (int m = 0; m < modes.size() - parents; m++) {

            if (modesb.length() > 0)
                modesb.append(" :: ");

            String line = modes.get(m);
            modesb.append(line.trim());
        }

        String mode = modesb.toString();

        StringBuilder myself = new StringBuilder();
        if (!arg.isEmpty() && ("first".equals(where) || "last".equals(where)))
            // argument takes precedence
            myself.append(arg);
        else {
            // The command mode and the command itself is 'my self'
            if (parents == 0) {
                // With no parent lines, self is the command prefixed by "=" for a leaf or ">"
                // otherwise. With parent lines, it starts with "^" and each included line is
                // followed by <LF> and one more space of indent than the previous one.
                if (meta.node instanceof Leaf) {
                    myself.append("=");
                } else {
                    myself.append(">");
                }
            } else {
                myself.append("^");

                String spaces = " ";

                for (int m = modes.size() - parents; m < modes.size(); m++) {
                    String line = modes.get(m);
                    myself.append(line.trim() + "<LF>" + spaces);
                    spaces += " ";
                }
            }

            // NOTE the <LF> line separator
            myself.append(trimmed);
        }

        // Move variants place self and keep arg as the anchor, while stay variants do the reverse.
        String move = isMoving ? myself.toString() : arg;

        StringBuilder rulesb = new StringBuilder(move + " :: " + where);

        if ("before".equals(where) || "after".equals(where)) {
            String stay = isMoving ? arg : myself.toString();
            rulesb.append(" :: " + stay);
        }

        final String rule = rulesb.toString();

        final String prio = getPrio(worker, extargs, rule);

        // Rules that place a command first or after something are inserted ahead of same-mode
        // rules, unless the "reverse" flag inverts this.
        boolean reverse = "first".equals(where) || "after".equals(where);

        if (extargs.contains("reverse"))
            reverse = !reverse;

        addRule(worker, prio, mode, rule, reverse);
    }


    /**
     * Find the depth of grandparent delete
     *
     * We calculate the amount of sub-context we have to add
     * in order to get to the grandparent delete node
     */
    private int deleteDepth(Node child, Node ancestor) {
        // Counts enclosingContext steps from child up to ancestor. A grandparent gives 2, and the
        // same node gives 0. It assumes ancestor lies on child's enclosing chain.
        if (child == ancestor)
            return 0;
        Node p = child.enclosingContext().self;
        int levels = 1;
        while (p != ancestor) {
            p = p.enclosingContext().self;
            ++levels;
        }
        return levels;
    }


    /**
     * Apply the ned-diff rule when all conditions are met
     */
    private boolean applyRule(
            NedWorker worker, CallbackMetaData meta, ParserContext pctx,
            int fromT, int toT,
            String trimmed, String extargs) throws Exception {

        // Before post-match, only when-parent-delete rules may proceed, because they are triggered
        // by the delete of an enclosing node.
        if (pctx.getState() != ParserState.POST_MATCH &&
                !extargs.contains("when-parent-delete")) {
            // Not in post-match state, only handled for when-parent-delete
            traceDev(worker, "   ignored, missing when-parent-delete");
            return false;
        }

        if (extargs.contains("must-contain")) {
            // <LF> is renamed first so its ">" does not end the lazy <(.+?)> capture early. The
            // [LF] token is expanded into the LF pattern afterwards.
            final String regex =
                    getMatch(extargs.replace("<LF>", "[LF]"),
                    "must-contain=<(.+?)>");

            if (regex == null)
                throw new NedException(NedErrorCode.NED_EXTERNAL_ERROR,
                        "malformed must-contain regex for "+meta.name);

            Pattern p = Pattern.compile(regex.replace("[LF]", LF), Pattern.DOTALL);
            // Wrapping the config in newlines lets patterns that rely on line breaks match the
            // first and last lines too.
            Matcher m = p.matcher('\n' + ned.getConfigToBeParsed() + '\n');
            if (!m.find()) {
                traceDev(worker, "   ignored, must-contain miss");
                return false;
            }

            // regex match
            traceDev(worker, "   must-contain found");
        }


        if (!extargs.contains("when-"))
            // No when-xxx option, always apply
            return true;


        String path = pctx.getNCSCurrentKP(ned.device_id);

        if (extargs.contains("when-lower") ||
                extargs.contains("when-higher")) {

            String defaultVal = getOption(meta, "default");

            // A comparison needs either a default option or the path present in both transactions.
            // Example: with default=1, an absent old value and a new value of 5, from=1 and to=5
            // give a when-higher match.
            if (defaultVal != null ||
                    ((ned.maapi.exists(fromT, path) && ned.maapi.exists(toT, path)))) {

                long from = getLong(path, fromT, defaultVal);
                long to = getLong(path, toT, defaultVal);

                traceDev(worker, "   from = "+from+"  to = "+to);

                // If both when-lower and when-higher are given, only when-lower is tested.
                if (extargs.contains("when-lower")) {
                    if (to < from) {
                        traceDev(worker, "   when-lower match");
                        return true;           // lower value
                    }
                } else if (to > from) {
                    traceDev(worker, "   when-higher match");
                    return true;               // higher value
                }
            }
        }


        // The when-xxx checks run in this order, and the first one that matches applies the rule.
        // If none matches, the rule is ignored.
        if (extargs.contains("when-delete") &&
                trimmed.startsWith("no ") &&
                pctx.getState() == ParserState.POST_MATCH) {
            // delete all command
            traceDev(worker, "   when-delete match");
            return true;
        }

        if (extargs.contains("when-parent-delete") &&
                trimmed.startsWith("no ")) {
            // delete parent
            traceDev(worker, "   when-parent-delete match");
            return true;
        }

        // A creation means the path is absent in the from transaction.
        if (extargs.contains("when-create") &&
                !ned.maapi.exists(fromT, path)) {
            // creation if path does not already exists
            traceDev(worker, "   when-create match");
            return true;
        }

        if (extargs.contains("when-modify") &&
                !trimmed.startsWith("no ") &&
                ned.maapi.exists(fromT, path)) {
            // modification, if path already exists
            traceDev(worker, "   when-modify match");
            return true;
        }

        if (extargs.contains("when-set") &&
                !trimmed.startsWith("no ")) {
            // set if a non-delete command
            traceDev(worker, "   when-set match");
            return true;
        }

        traceDev(worker, "   ignored due to when-xxx option");
        return false;
    }


    /**
     * Get the integer value found on {@code path}
     */
    private long getLong(String path, int th, String defaultVal) throws Exception {
        // Any failure while reading or parsing the value falls back to the default, or to -1 when
        // there is no default.
        try {
            if (ned.maapi.exists(th, path))
                return Long.parseLong(ConfValue.getStringByValue(path, ned.maapi.getElem(th, path)));
        } catch (Exception ignore) {/* not a value */}

        if (defaultVal != null)
            return Long.parseLong(defaultVal);

        return -1L;
    }


    /**
     * Get the 'default' option argument if any
     *
     * The extension statement may contain an argument
     * statement as follows:
     *
     * extension ned-diff-when-delete {
     *    meta.argument = '^spanning-tree vlan <vlan-id>[ :: first'
     *    meta.extArguments =  'when-delete :: default=1'
     * }
     *
     */
    private String getOption(CallbackMetaData meta, String name) {

        if (meta.extArguments == null)
            return null;

        // cli.arguments separated by ' :: '
        String[] options = meta.extArguments.split(" :: ");

        // skip option 0
        for (int i = 1 ; i < options.length ; i++) {
            // Segment 0 holds the flags, so options are read from the later segments. For
            // 'when-delete :: default=1', getOption("default") returns "1".
            String option = options[i].trim();
            if (option.startsWith(name + "="))
                return option.substring(name.length() + 1);
        }
        return null;
    }


    /**
     * Get ned-diff rule priority
     *
     * @param worker    - The worker for trace
     * @param extargs   - The CLI extension arguments
     * @param rule      - The entire rule
     * @return Rule priority
     */
    private String getPrio(NedWorker worker, String extargs, String rule) {

        // An explicit prio=N wins. Otherwise rules containing " :: first" or " :: last" get "-1",
        // and all other rules get "default". In createRule the prio= option must sit in the first
        // segment, because only that segment is passed in.
        String prio = getMatch(extargs, "prio=([+-]?\\d+)");

        if (prio == null) {
            // no user set prio
            if (!rule.contains(" :: first") && !rule.contains(" :: last"))
                prio = "default";
            else
                prio = "-1";
        }

        if (!"default".equals(prio))
            traceDev(worker, "   prio = "+prio);

        return prio;
    }


    /**
     * The worker argument is unused by all three trace helpers. traceDev logs at debug level.
     */
    private void traceInfo(NedWorker worker, String info) {
        trace.info(info);
    }

    private void traceVerbose(NedWorker worker, String info) {
        trace.verbose(info);
    }

    private void traceDev(NedWorker worker, String info) {
        trace.debug(info);
    }
}
