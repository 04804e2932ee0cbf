/*
 * Wraps a CliSession so interactors can send text, wait for patterns and later inspect what the
 * device printed. expect treats connectTimeout as the hard limit. When prompt-timeout is set,
 * expect waits in shorter slices and sends a newline after each one to coax a prompt out. send
 * writes a command and either waits for its echo or hides it from the trace as a secret. The CLI
 * constructor takes the session from the ned, while the generic constructor leaves it null until
 * setSession is called.
 */
package com.ralnetra.packages.ned.nedcom.connector;

import com.ralnetra.ned.CliSession;
import com.ralnetra.ned.NedConnectionBase;
import com.ralnetra.ned.NedExpectResult;
import com.ralnetra.ned.NedWorker;
import com.ralnetra.packages.ned.nedcom.NedComCliBase;
import com.ralnetra.packages.ned.nedcom.NedComGenericBase;
import com.ralnetra.packages.ned.nedcom.NedCommonLib;
import com.ralnetra.packages.ned.nedcom.NedSettings;
import com.ralnetra.packages.ned.nedcom.NedString;
import com.ralnetra.packages.ned.nedcom.NsoInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CliConsole {
    private static final boolean DEBUG = false;


    /**
     * Patterns whose text equals this marker are left out of the verbose "Waiting" log line.
     */
    private static final String INVALID_PATTERN = "xzyINVALIDxyz";

    protected CliSession session;
    protected NedSettings nedSettings;
    /**
     * Passed to NedCommonLib.expectGetMatch to read the matched text from an expect result.
     */
    protected int nsoRunningVersion;

    private NedConnectionBase ned;
    private String lastsent = "";
    private String lastText = "";
    private String lastMatch = "";
    /**
     * Start time of the latest expect. It is used to throttle worker timeout refreshes and to
     * report elapsed seconds on timeout.
     */
    private long lastExpect;
    private long lastSetTimeout;
    private int promptTimeout;
    private int connectTimeout;
    private String debugState = "";
    private boolean nedSettingLogVerbose;

    public CliConsole(NedComCliBase ned) throws Exception {
        this.ned = ned;
        lastExpect = System.currentTimeMillis();
        lastSetTimeout = System.currentTimeMillis();
        this.connectTimeout = ned.connectTimeout;
        this.session = ned.session;
        this.nedSettings = ned.nedSettings;
        this.nsoRunningVersion = NsoInfo.version;
        init();
    }

    public CliConsole(NedComGenericBase ned) throws Exception {
        this.ned = ned;
        lastExpect = System.currentTimeMillis();
        lastSetTimeout = System.currentTimeMillis();
        this.connectTimeout = ned.connectTimeout;
        this.nedSettings = ned.nedSettings;
        this.nsoRunningVersion = NsoInfo.version;
        init();
    }

    /**
     * A missing or unreadable prompt-timeout becomes 0, which turns off the newline nudging in
     * expect.
     */
    private void init() throws Exception {
        try {
            this.promptTimeout = nedSettings.getInt("connection/prompt-timeout");
        } catch (Exception ignore) {
            this.promptTimeout = 0;
        }
        this.nedSettingLogVerbose = nedSettings.getBoolean("log-verbose");
    }

    private String expectGetMatch(NedExpectResult res) {
        return NedCommonLib.expectGetMatch(nsoRunningVersion, res);
    }

    public int expect(NedWorker worker, Pattern[] patterns) throws CliException {
        return expect(worker, patterns, false);
    }

    /**
     * Refreshes the worker timeout at most once every 2 s, to connectTimeout+3000, so the worker
     * outlives a full expect.
     */
    private int expect(NedWorker worker, Pattern[] patterns, boolean myEcho) throws CliException {
        lastExpect = System.currentTimeMillis();
        if (lastExpect - lastSetTimeout >= 2000) {
            lastSetTimeout = lastExpect;
            worker.setTimeout(connectTimeout+3000);
        }

        int timeout;
        // Echo waits always use the full connectTimeout. For example, with connectTimeout 30000
        // and promptTimeout 10000, a device wait starts at 10000.
        if (myEcho || promptTimeout == 0) {
            timeout = connectTimeout;
        } else {
            timeout = Math.min(promptTimeout, connectTimeout);
        }
        // Each session.expect call waits expectTimeout, while timeout accumulates. In the
        // 30000/10000 example, the waits fail at 10000, then 20000, then 30000 with a newline sent
        // between them. After the third wait, the 30000 >= 30000 check throws.
        int expectTimeout = timeout;
        StringBuilder sb = new StringBuilder();
        if (myEcho) {
            sb.append("Waiting " + (timeout/1000) + "s for echo: " + NedString.stringQuote(patterns[0].toString()));
        } else {
            sb.append("Waiting " + (timeout/1000) + "s for device:");
            if (nedSettingLogVerbose) {
                for (int p = 0; p < patterns.length; p++) {
                    if (!patterns[p].toString().equals(INVALID_PATTERN)) {
                        sb.append(" [" + p + "] " + NedString.stringQuote(patterns[p].toString()));
                    }
                }
            }
        }
        while (true) {
            try {
                NedCommonLib.traceInfo(ned, worker, sb.toString());

                NedExpectResult res = this.session.expect(patterns, false, expectTimeout, worker);
                int hit = res.getHit();
                String text = res.getText();
                String match = expectGetMatch(res);

                if (!text.trim().isEmpty()) {
                    NedCommonLib.traceVerbose(ned, worker, "Text received before match: " + NedString.stringQuote(text));
                }
                NedCommonLib.traceVerbose(ned, worker, NedString.stringQuote(match) +
                        " matched pattern " + NedString.stringQuote(patterns[hit].toString()));

                // Echo matches do not overwrite lastText and lastMatch, so those keep the last
                // real device response for the getters and injectGroups.
                if (myEcho == false) {
                    this.lastText = text;
                    this.lastMatch = match;
                }
                return hit;

            } catch (Exception e) {
                if (timeout >= connectTimeout) {
                    throw new CliException(timeoutToString(worker, patterns), e);
                }
                // prompt-timeout, press return to force output
                NedCommonLib.traceVerbose(ned, worker, "connect prompt-timeout after " + (timeout / 1000) + "s");
                send(worker, "", false);
                timeout += promptTimeout;
            }
        }
    }

    /**
     * An empty cmd sends a bare newline. With expectEcho true, the command is logged and its echo
     * awaited. With false, the tracer is detached before writing so the text stays out of the
     * trace, then reattached if tracing is on. A cmd whose trimmed length is at most 1, such as
     * "y", is always printed without a newline, whatever noNewline says.
     */
    public void send(NedWorker worker, String cmd, boolean expectEcho, boolean noNewline) throws CliException {
        if (cmd.isEmpty()) {
            NedCommonLib.traceInfo(ned, worker, "Sending newline");
            this.lastsent = "newline";
        } else if (expectEcho) {
            NedCommonLib.traceInfo(ned, worker, "Sending: " + NedString.stringQuote(cmd));
            this.lastsent = cmd;
        } else {
            if (nedSettingLogVerbose) {
            }
            NedCommonLib.traceInfo(ned, worker, "Sending: *HIDDEN*");
            this.session.setTracer(null);
            this.lastsent = "*HIDDEN*";
        }

        // Send command (with newline added)
        try {
            if (cmd.isEmpty()) {
                this.session.println("");
            } else {
                if (cmd.trim().length() > 1) {
                    if (noNewline) {
                        this.session.print(cmd);
                    } else {
                        this.session.println(cmd);
                    }
                } else {
                    this.session.print(cmd);
                }
            }
        } catch (Exception e) {
            throw new CliException("session.print()", e);
        }

        // Set the session tracer after command is sent
        if (expectEcho == false) {
            boolean trace = false;
            if (ned instanceof NedComCliBase) {
                trace = ((NedComCliBase)ned).trace;
            } else if (ned instanceof NedComGenericBase) {
                trace = ((NedComGenericBase)ned).trace;
            }
            if (trace) {
                this.session.setTracer(worker);
            }
        } else if (cmd.trim().isEmpty() == false) {
            Pattern[] echo = {
                    Pattern.compile(Pattern.quote(cmd.trim()))
            };
            expect(worker, echo, true);
        }
    }

    public void send(NedWorker worker, String cmd, boolean expectEcho) throws CliException {
        send(worker, cmd, expectEcho, false);
    }

    /**
     * Builds the timeout message. A zero-timeout ".*" expect drains whatever the device last
     * printed, the patterns are logged, and the seconds since lastExpect are added. For example:
     * "Timeout after 30s, blocked on: ... in state X". A failed drain is logged and the message
     * falls back to "no response".
     */
    private String timeoutToString(NedWorker worker, Pattern[] patterns) {
        String out = ", no response from device";
        CliSession session = this.session;
        try {
            Pattern[] all = {Pattern.compile(".*", Pattern.DOTALL)};
            NedExpectResult res = session.expect(all, true, 0);
            String matchbuf = expectGetMatch(res);
            if (matchbuf != null && !matchbuf.trim().isEmpty()) {
                out = ", blocked on: "+NedString.stringQuote(matchbuf);
            }
            NedCommonLib.logError(ned, worker, "\"expect\" pattern(s):");
            for (Pattern p : patterns) {
                NedCommonLib.logError(ned, worker, " # Pattern: "+ NedString.stringQuote(p.toString()));
            }
        } catch (Exception ignore) {
            NedCommonLib.logError(ned, worker, "Failed to flush session", ignore);
        }
        String time = Integer.toString((int) (System.currentTimeMillis() - this.lastExpect) / 1000);
        return "Timeout after "+time+"s"+out+" in state "+debugState;
    }

    /**
     * Within this class, the state string appears only in the timeout message.
     */
    public void setDebugState(String state) {
        this.debugState = state;
    }

    public String getDebugState() {
        return this.debugState;
    }

    public String getLastSent() {
        return this.lastsent;
    }

    public String getLastText(NedWorker worker) {
        String text = this.lastText!=null ? this.lastText : "";
        if (text.isEmpty()) {
            NedCommonLib.traceVerbose(ned, worker, "getLastText() = null");
        } else {
            NedCommonLib.traceVerbose(ned, worker, "getLastText() = " + NedString.stringQuote(text));
        }
        return text;
    }

    /**
     * Returns the text before the last match followed by the match itself.
     */
    public String getLastInput(NedWorker worker) {
        String input = getLastText(worker);
        input += this.lastMatch!=null ? this.lastMatch : "";
        if (input.isEmpty()) {
            NedCommonLib.traceVerbose(ned, worker, "getLastInput() = null");
        } else {
            NedCommonLib.traceVerbose(ned, worker, "getLastInput() = " + NedString.stringQuote(input));
        }
        return input;
    }

    /**
     * Fills $N references in args from capture groups of regex applied to lastText.
     * NedString.getMatches puts the group count in element 0. For example, with args "ver=$1" the
     * result is "ver=" plus group 1. An unmatched regex, or a $N above the count, returns
     * "UNKNOWN". Any exception is logged, and args is returned trimmed as substituted so far.
     */
    protected String injectGroups(NedWorker worker, String regex, String args) {
        try {
            String[] groups = NedString.getMatches(this.lastText, regex);
            int matches = groups != null ? Integer.parseInt(groups[0]) : -1;
            // Match all group counter references, e.g. $1
            Pattern p = Pattern.compile("[$](\\d+)");
            Matcher m = p.matcher(args);
            while (m.find()) {
                // Get matching group counter number
                int g = Integer.parseInt(m.group(1));
                if (g > matches || groups == null) {
                    NedCommonLib.traceInfo(ned, worker, "injectGroups() no match in " + NedString.stringQuote(args)
                            + " for regex " + NedString.stringQuote(regex));
                    return "UNKNOWN";
                }
                args = args.replace(m.group(0), groups[g]);
            }
        } catch (Exception e) {
            NedCommonLib.logError(ned, worker, "injectGroups(" + NedString.stringQuote(regex) + "," +
                    NedString.stringQuote(args) + ") failed: " + e.getMessage());
        }

        return args.trim();
    }

    public void setSession(CliSession session) {
        this.session = session;
    }

    public CliSession getSession() {
        return this.session;
    }

}
