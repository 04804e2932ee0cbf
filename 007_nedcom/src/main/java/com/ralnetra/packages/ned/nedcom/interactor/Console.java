/*
 * Drives a device command line through named actions, patterns and commands that the superclass
 * loads from "ned-console.json"; the constructor only logs the expected names that are missing.
 * setup reads the console settings, builds the combined prompt pattern and the ignorable-warning
 * pattern, and sets the send and read action timeouts. Config mode is tracked in isInConfigMode,
 * which the enter, exit, abort and prompt methods set after their action returns. execAny turns a
 * command plus XML arguments into one or more command lines, runs each through an action and
 * returns the collected trace. recoverError and sendRetry extend the superclass error hooks with
 * warning, delete and commit handling.
 */
package com.ralnetra.packages.ned.nedcom.interactor;

import com.ralnetra.conf.ConfBuf;
import com.ralnetra.conf.ConfXMLParam;
import com.ralnetra.conf.ConfXMLParamValue;
import com.ralnetra.packages.ned.nedcom.NedInterface;
import com.ralnetra.packages.ned.nedcom.NedSettings;
import com.ralnetra.packages.ned.nedcom.NedString;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * console interactor.
 */
public class Console extends Interactor {

    /**
     * Action names used as keys into the inherited actions map; they are passed to execute, and
     * the first word of an execAny sub-command is matched against these keys.
     */
    public static final String ACT_SEND_CONFIG = "SEND-CONFIG";
    public static final String ACT_SEND_OPER = "SEND-OPER";
    public static final String ACT_ENTER_CONFIG = "ENTER-CONFIG";
    public static final String ACT_EXIT_CONFIG = "EXIT-CONFIG";
    public static final String ACT_ABORT_CONFIG = "ABORT-CONFIG";
    public static final String ACT_READ_CONFIG = "READ-CONFIG";
    public static final String ACT_SAVE_CONFIG = "SAVE-CONFIG";
    public static final String ACT_SEND_ANY = "SEND-ANY";
    public static final String ACT_EXIT_PROMPTS = "EXIT-PROMPTS";
    public static final String ACT_ABORT_PROMPTS = "ABORT-PROMPTS";

    /**
     * Pattern keys; PAT_OPER_OR_CONFIG_PMT is built in setup from the operational and config
     * prompts, so it is not checked in the constructor.
     */
    public static final String PAT_OPER_PMT = "PAT-OPER-PMT";
    public static final String PAT_CONFIG_PMT = "PAT-CONFIG-PMT";
    public static final String PAT_OPER_OR_CONFIG_PMT = "PAT-OPER-OR-CONFIG-PMT";
    public static final String PAT_INFO_MSG = "PAT-INFO-MSG";
    public static final String PAT_ERROR_MSG= "PAT-ERROR-MSG";
    public static final String PAT_WARNING_MSG = "PAT-WARNING-MSG";
    public static final String PAT_IGNORE_WARNING_MSG = "PAT-CONFIG-IGNORE-ERROR-MSG";
    public static final String PAT_COMMIT_REQUIRED_MSG = "PAT-COMMIT-REQUIRED-MSG";

    /**
     * Command keys; CMD_DELETE and CMD_REBOOT are used as prefixes of the current command text,
     * and CMD_ESCAPE is what ACT_ABORT_PROMPTS sends.
     */
    public static final String CMD_CONFIG = "CMD-CONFIG";
    public static final String CMD_SHOW = "CMD-SHOW";
    public static final String CMD_DELETE = "CMD-DELETE";
    public static final String CMD_EXIT = "CMD-EXIT";
    public static final String CMD_COMMIT = "CMD-COMMIT";
    public static final String CMD_CANCEL = "CMD-CANCEL";
    public static final String CMD_ACCEPT = "CMD-ACCEPT";
    public static final String CMD_REJECT = "CMD-REJECT";
    public static final String CMD_SAVE = "CMD-SAVE";
    public static final String CMD_ESCAPE = "CMD-ESCAPE";
    public static final String CMD_REBOOT = "CMD-REBOOT";

    /**
     * Set only after the matching execute call returns, so if execute throws the flag keeps its
     * previous value.
     */
    protected boolean isInConfigMode = false;
    /**
     * Reset at the start of every execAny call and set again only when the command starts with
     * CMD_REBOOT.
     */
    protected boolean isRebooting = false;
    /**
     * Read from console/chunk-size with default 1; applyConfig(String[]) sends the whole array at
     * once for any value of 1 or less.
     */
    protected int configChunkSize;

    /**
     * Loads the definitions through the superclass. The three checks below only log at debug level
     * and never throw, so a missing name shows up later, when it is used.
     */
    public Console(NedInterface ned) throws Exception {
        super(ned, "ned-console.json");
        // verify minimal pattern/action/command set here...

        // check actions
        final String[] acts = {
            ACT_SEND_CONFIG,
            ACT_SEND_OPER,
            ACT_ENTER_CONFIG,
            ACT_EXIT_CONFIG,
            ACT_ABORT_CONFIG,
            ACT_READ_CONFIG,
            ACT_SAVE_CONFIG,
            ACT_SEND_ANY,
            ACT_EXIT_PROMPTS
        };
        for (String s: acts) {
            if (!actions.containsKey(s)) {
                log.debug("undefined action: " + s);
            }
        }

        log.debug("console - defined patterns:" + patterns.toString());

        // check patterns
        final String[] pats = {
            PAT_OPER_PMT,
            PAT_CONFIG_PMT,
            PAT_INFO_MSG,
            PAT_ERROR_MSG,
            PAT_WARNING_MSG,
            PAT_IGNORE_WARNING_MSG,
            PAT_COMMIT_REQUIRED_MSG
        };
        for (String s: pats) {
            if (!patterns.containsKey(s)) {
                log.debug("undefined pattern: " + s);
            }
        }

        log.debug("defined commands:" + commands.toString());

        // check commands
        final String[] cmds = {
            CMD_CONFIG,
            CMD_SHOW,
            CMD_DELETE,
            CMD_EXIT,
            CMD_COMMIT,
            CMD_CANCEL,
            CMD_ACCEPT,
            CMD_REJECT,
            CMD_SAVE,
            CMD_ESCAPE,
            CMD_REBOOT
        };
        for (String s: cmds) {
            if (!commands.containsKey(s)) {
                log.debug("undefined command: " + s);
            }
        }
    }

    /**
     * The combined prompt is "(oper)|(config)", so one expect can match either mode; it needs
     * PAT_OPER_PMT and PAT_CONFIG_PMT to be defined already. The last step assumes SEND-CONFIG,
     * SEND-OPER, SEND-ANY and READ-CONFIG are defined.
     */
    @Override
    protected void setup() throws Exception {
        NedSettings ns = ned.getSettings();
        maxRetries = ns.getInt("console/max-retries", 100);
        retryDelay = ns.getInt("console/retry-delay", 1000);
        ignoreErrors = ns.getBoolean("console/ignore-errors", false);
        ignoreRetries = ns.getBoolean("console/ignore-retries", false);
        expectTimeout = ns.getInt("console/expect-timeout", 10 * 1000);
        sendDelay = ns.getInt("console/send-delay", 0);
        configChunkSize = ns.getInt("console/chunk-size", 1);

        // pre-compile important patterns
        setPattern(PAT_OPER_OR_CONFIG_PMT, String.format("(%s)|(%s)",
                                                         getPattern(PAT_OPER_PMT),
                                                         getPattern(PAT_CONFIG_PMT)));

        // set ignorable warnings
        if (ns.getBoolean("console/ignore-warnings", false)) {
            // Every warning now also matches the ignore pattern, so recoverError returns early for
            // any warning the device prints.
            setPattern(PAT_IGNORE_WARNING_MSG, getPattern(PAT_WARNING_MSG));
        } else {
            // Each entry's "__key__" value is dequoted and used as a regular expression for a
            // warning to ignore.
            List<Map<String, String> >entries =
                    ns.getListEntries("console/extension/warning");
            ArrayList<String> ignoreWarnings = new ArrayList<>();
            for (Map<String, String> entry: entries) {
                String key = entry.get("__key__");
                ignoreWarnings.add(NedString.stringDequote(key));
                log.debug("adding warning to ignore:" + key);
            }
            if (!ignoreWarnings.isEmpty()) {
                // Each entry is wrapped in its own non-capturing group before joining, so ["foo",
                // "a|b"] becomes "(?:foo)|(?:a|b)" and an entry's own alternation cannot merge
                // with its neighbours.
                String warnings = "(?:" + ignoreWarnings.get(0) + ")";
                for (int i = 1; i < ignoreWarnings.size(); i++) {
                    warnings += ("|(?:" + ignoreWarnings.get(i) + ")");
                }
                setPattern(PAT_IGNORE_WARNING_MSG, warnings);
            } else {
                // With no entries the key is still set, to a fixed literal text that matches only
                // output containing exactly that text.
                setPattern(PAT_IGNORE_WARNING_MSG, "Interactor.rotcaretnI");
            }
        }

        // pre-set tunable timeouts
        actions.get(ACT_SEND_CONFIG).timeout = ned.getWriteTimeout();
        // Send actions use the NED write timeout, while READ-CONFIG uses the read timeout.
        actions.get(ACT_SEND_OPER).timeout = ned.getWriteTimeout();
        actions.get(ACT_SEND_ANY).timeout = ned.getWriteTimeout();
        actions.get(ACT_READ_CONFIG).timeout = ned.getReadTimeout();
    }

    /**
     * The warning-ignore check runs first, then turbo delete suppression; only when neither
     * applies does the superclass recovery run. Both checks read the inherited match, cmd, action
     * and meta fields.
     */
    @Override
    public void recoverError(Object arg) throws Exception {
        // check if we should ignore
        if (NedString.findString(getPattern(PAT_IGNORE_WARNING_MSG),
                                 match) >= 0) {
            log.info("[%s] ignoring warning: %s", action.name, match);
            return;
        }
        // turbo - ignore delete errors
        String delCmd = getCommand(CMD_DELETE);
        // All three must hold: a delete command is defined, the trimmed command starts with it
        // (with delete "no", "  no vlan 5" qualifies), and meta contains the exact turbo marker
        // text.
        if (delCmd != null && cmd.trim().startsWith(delCmd) &&
            this.meta != null &&
            this.meta.contains("! meta-data :: turbo :: suppress-delete-error")) {
            log.info("[%s] suppressing delete error: %s", action.name, match);
            return;
        }
        super.recoverError(arg);
    }

    @Override
    public void sendRetry(Object args) throws Exception {
        // When the device says a commit is pending, CMD_COMMIT is sent first and either prompt is
        // awaited before the normal retry.
        if (NedString.findString(getPattern(PAT_COMMIT_REQUIRED_MSG), match)>=0) {
            // pending config, commit first
            send(CMD_COMMIT, PAT_OPER_OR_CONFIG_PMT);
        }
        super.sendRetry(args);
    }

    /**
     * Suppresses any error for a command that starts with the delete command, whatever the meta
     * holds; other errors go through recoverError, which still applies the warning and turbo
     * checks.
     */
    public void ignoreDelete(Object arg) throws Exception {
        // ignore errors caused by delete commands
        String delCmd = getCommand(CMD_DELETE);
        if (delCmd != null && cmd.trim().startsWith(delCmd)) {
            log.info("[%s] ignoring error: %s", action.name, match);
            return;
        }
        recoverError(arg);
    }

    public boolean isInConfigMode() {
        return this.isInConfigMode;
    }

    public boolean isRebooting() {
        return this.isRebooting;
    }

    public void enterConfig() throws Exception {
        log.info("entering config mode");
        // The flag is set only after the action returns; "CMD-NEW-LINE" is given as a literal key
        // and is not in the constructor's command check.
        execute(ACT_ENTER_CONFIG, "CMD-NEW-LINE");
        isInConfigMode = true;
    }

    public void exitConfig() throws Exception {
        // No-op outside config mode, unlike abortConfig and exitPrompts, which run their action
        // whatever the flag says.
        if (!isInConfigMode)
            return;
        log.info("exiting config mode");
        execute(ACT_EXIT_CONFIG, "CMD-NEW-LINE");
        isInConfigMode = false;
    }

    public void abortConfig() throws Exception {
        log.info("aborting & exiting config mode");
        execute(ACT_ABORT_CONFIG, "CMD-NEW-LINE");
        isInConfigMode = false;
    }

    public void exitPrompts() throws Exception {
        log.info("exiting prompts");
        execute(ACT_EXIT_PROMPTS, "CMD-NEW-LINE");
        isInConfigMode = false;
    }

    public void abortPrompts() throws Exception {
        log.info("aborting prompts");
        execute(ACT_ABORT_PROMPTS, CMD_ESCAPE);
        isInConfigMode = false;
    }

    public String readConfig() throws Exception {
        log.info("reading config");
        String res = execute(ACT_READ_CONFIG, CMD_SHOW);

        log.verbose("about to set time out");
        // Resets the worker's timeout to the read timeout once the show command has returned.
        ned.setTimeout(ned.getWorker(), ned.getReadTimeout());
        log.verbose("finished setting timeout");

        return res;
    }

    public void saveConfig() throws Exception {
        log.info("saving config");
        execute(ACT_SAVE_CONFIG, CMD_SAVE);
    }

    public void applyConfig(String data) throws Exception {
        log.info("applying config");
        execute(ACT_SEND_CONFIG, data);
    }

    /**
     * Both branches pass the read timeout, not the write timeout that setup gave SEND-CONFIG.
     */
    public void applyConfig(String[] data) throws Exception {
        // apply data either in chunks or as whole
        if (this.configChunkSize <= 1) {
            log.info("applying config data");
            execute(ACT_SEND_CONFIG, data, ned.getReadTimeout());
        } else {
            log.info("applying config in chunks");
            executeChunks(ACT_SEND_CONFIG, data, ned.getReadTimeout());
        }
    }

    public ConfXMLParam[] execAny(String cmd, ConfXMLParam[] args)
        throws Exception {
        log.info("executing 'any' command");

        String prefix = ned.getPrefix();
        boolean isConfigCmd = false;
        isRebooting = false;
        // Null arguments give an empty XML string, so no text is appended and the command is
        // treated as non-config.
        String xml = (args == null ? "" : ConfXMLParam.toXML(args));
        if (!xml.trim().isEmpty()) {
            // Captures the text inside each "<...args xmlns...>" element, lazily and across lines;
            // cmd "any" with args text "show version" becomes "any show version".
            Pattern p = Pattern.compile("<\\S+args xmlns\\S+?>(.+?)</\\S+args>",
                                        Pattern.DOTALL);
            Matcher m = p.matcher(xml);
            while (m.find()) {
                String arg = m.group(1);
                // Entities are decoded in this order; see the existing note on &amp;.
                arg = arg.replace("&lt;", "<");
                arg = arg.replace("&gt;", ">");
                // &amp; is decoded after &lt; and &gt;, so "&amp;lt;" yields the text "&lt;"
                // rather than "<".
                arg = arg.replace("&amp;", "&");
                arg = arg.replace("&quot;", "\"");
                arg = arg.replace("&apos;", "'");
                arg = arg.replace("&#13;", "\r");
                cmd += (" " + arg);
            }
            // The command counts as a config command only when an args element carries the NED's
            // own prefix, as in "<prefix:args xmlns".
            p = Pattern.compile("<" + prefix + "[:]args xmlns");
            if (p.matcher(xml).find())
                isConfigCmd = true;
        }
        // Only one keyword is stripped: "any " for operational commands, "exec " for config ones,
        // so "any show clock" becomes "show clock".
        if (!isConfigCmd && cmd.startsWith("any ")) {
            cmd = cmd.substring(4); // strip "any "
        } else if (isConfigCmd && cmd.startsWith("exec ")) {
            cmd = cmd.substring(5); // strip "exec "
        }

        // Drop tab characters and U+00C3 characters
        StringBuilder sb = new StringBuilder();
        for (int i =0; i < cmd.length(); i++) {
            char ch = cmd.charAt(i);
            if (ch != '\t' && ch != '\u00C3') {
                sb.append(cmd.charAt(i));
            }
        }
        cmd = sb.toString();

        // Reboot is detected by prefix on the cleaned command, before it is split into
        // sub-commands.
        if (getCommand(CMD_REBOOT) != null) {
            isRebooting = cmd.startsWith(getCommand(CMD_REBOOT));
        }

        // Config commands enter config mode once, before any sub-command runs.
        if (isConfigCmd)
            enterConfig();

        String output = "";
        // Sub-commands are split on exactly " ; "; "show clock ; SEND-OPER show ver" runs "show
        // clock" via SEND-ANY, then execute("SEND-OPER", "show ver"). A bare action name runs the
        // action with no command.
        for (String c : cmd.split(" ; ")) {
            String k = c.split(" ")[0];
            // execute action *and command*
            if (actions.containsKey(k)) {
                if (k.equals(c)) {
                    execute(k);
                } else {
                    c = c.substring(k.length()).trim();
                    execute(k, c);
                }
            } else {
                // not an action, send as plain command
                execute(ACT_SEND_ANY, c);
            }
            // Each sub-command's trace is appended in order; exitPrompts then runs on every
            // successful path, which also clears config mode.
            output += expector.getTrace();
        }

        // always leave prompts and config modes
        exitPrompts();

        // The single "result" value is tagged with the prefix for config commands and prefix +
        // "-stats" otherwise.
        return new ConfXMLParam[] {
            new ConfXMLParamValue(isConfigCmd ? prefix : prefix + "-stats", "result", new ConfBuf(output))
        };
    }
}
