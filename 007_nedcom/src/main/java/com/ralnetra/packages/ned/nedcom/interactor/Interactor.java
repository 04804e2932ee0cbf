/*
 * Drives a device CLI session as a set of JSON-configured state machines. The constructor loads
 * pattern, command and action tables from JSON, merges overrides from NED settings, substitutes
 * tokens and $(path) variables, and compiles each action's state patterns. execute(key, ...) picks
 * an action and sends its init step only when the action changes, then sends or expects the
 * command. It then loops: it waits for any of the action's state patterns and invokes the matched
 * state's callback by reflection until a state names DONE or another action. Expector wraps the
 * session for send/expect with echo consumption and a bounded trace, while callbacks such as
 * sendRetry, recoverError and setData read the per-call fields that execute resets.
 */
package com.ralnetra.packages.ned.nedcom.interactor;

import com.grack.nanojson.JsonArray;
import com.grack.nanojson.JsonObject;
import com.ralnetra.ned.CliSession;
import com.ralnetra.ned.NedExpectResult;
import com.ralnetra.ned.NedWorker;
import com.ralnetra.ned.SSHSessionException;
import com.ralnetra.packages.ned.nedcom.DefaultLogger;
import com.ralnetra.packages.ned.nedcom.NedInterface;
import com.ralnetra.packages.ned.nedcom.NedLogger;
import com.ralnetra.packages.ned.nedcom.NedSettings;
import com.ralnetra.packages.ned.nedcom.NedString;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class Interactor {

    // global commands and patterns
    public static final String CMD_NEW_LINE = "CMD-NEW-LINE";
    /**
     * A state whose expected key is this makes execute skip reading from the session; if the JSON
     * lacks it, load() maps it to ".*".
     */
    public static final String PAT_NO_EXPECT = "PAT-NO-EXPECT";

    // default actions and states
    public static final String ACT_CURRENT = "Interactor.currentAction";
    /**
     * A state's next value that ends the state loop of execute normally.
     */
    public static final String ACT_DONE = "DONE";
    public static final String UNDEFINED = "Interactor.rotcaretnI";
    /**
     * Returned by getData(key) when nothing was stored for the key.
     */
    public static final String UNKNOWN = "UNKNOWN";

    // json keys
    private static final String KEY_PATTERNS = "patterns";
    private static final String KEY_COMMANDS = "commands";
    private static final String KEY_ACTIONS = "actions";
    private static final String KEY_STATES = "states";
    private static final String KEY_INIT = "init";
    private static final String KEY_TIMEOUT = "timeout";
    private static final String KEY_FLUSH = "flush";

    /**
     * When false, Expector.send never waits for the device to echo the sent characters.
     */
    protected boolean expectPromptOnSend = true;

    protected NedInterface ned;
    protected NedLogger log;

    /**
     * Upper bound on state transitions within one execute call; exceeding it throws.
     */
    protected int maxStates;
    /**
     * sendRetry allows this many resends per execute call before it throws.
     */
    protected int maxRetries;
    protected int retryDelay;
    protected int sendDelay;
    /**
     * Milliseconds each Expector.expect waits; an action's positive timeout replaces it when
     * execute switches to that action.
     */
    protected int expectTimeout;
    /**
     * Default action timeout, taken from the NED read timeout and used when JSON or settings give
     * none.
     */
    protected int actTimeout;
    /**
     * Separator used to split chunks in executeChunks and to join collected meta-data lines.
     */
    protected String linesSplit;
    /**
     * When true, execute clears ignoreErrors and ignoreRetries at the start of every call.
     */
    protected boolean resetIgnore;
    protected boolean ignoreErrors;
    protected boolean ignoreRetries;

    /**
     * Maps a command text to the secret actually sent in its place; execute and sendSecret look
     * secrets up by command text, not by key.
     */
    protected HashMap<String, String> secrets;

    /**
     * Per-call state: execute resets these before each command and the state callbacks read them.
     */
    protected String cmd;
    protected String meta;
    protected String match;
    protected String result;
    protected String output;
    protected Pattern pattern;
    protected int numRetries;
    protected int numStates;

    /**
     * Values extracted by setData/addData from matched output, read back through getData.
     */
    protected HashMap<String, String> data;
    protected Expector expector;
    protected HashMap<String, Action> actions;
    protected HashMap<String, String> patterns;
    protected HashMap<String, String> commands;
    /**
     * Literal token replacements that updateData applies to every command and pattern value; they
     * take effect only if set during setup().
     */
    protected HashMap<String, String> updates;
    /**
     * Action currently running; it stays set between calls so repeated execute calls with the same
     * key skip the init step.
     */
    protected Action action;

    /**
     * The order matters: readData needs ned and the logger, setup() runs once the tables exist so
     * a subclass can call setCommand, setPattern or setUpdate, and updateData then substitutes
     * values and compiles states. Patterns added after this point are not compiled into any state.
     * Creating the Expector last throws if the session is missing.
     */
    protected Interactor(NedInterface ned, String json) throws Exception {
        try {
            this.ned = ned;
            prepareLogger();
            data = new HashMap<>();
            updates = new HashMap<>();
            secrets = new HashMap<>();
            numRetries = 0;
            maxStates = 1000;
            linesSplit = "\n";
            resetIgnore = true;
            maxRetries = 100;
            retryDelay = 1000;
            ignoreErrors = false;
            ignoreRetries = false;
            expectTimeout = 10 * 1000;
            sendDelay = 0;
            actTimeout = ned.getReadTimeout();
            readData(json);
            setup();
            updateData();
            expector = new Expector();
        } catch (Exception e) {
            throw e;
        }
    }

    protected void prepareLogger() {
        // With the silent setting, a separate logger is created and, if it is a Mux, disabled;
        // otherwise the shared NED logger is used.
        if (ned.getSettings().getBoolean("connection/logger/silent", false)) {
            log = ned.createLogger(ned);
            if (log instanceof DefaultLogger.Mux) {
                ((DefaultLogger.Mux)log).setEnabled(false);
            }
        }
        else {
            log = ned.getLogger();
        }
    }

    protected void setTracer(NedWorker worker) {
        // Only a Mux logger can trace session I/O; passing null stops tracing, and passing the
        // worker resumes it.
        if (log instanceof DefaultLogger.Mux) {
            ((DefaultLogger.Mux)log).setTracer(worker);
        }
    }

    protected boolean isTraceSilent() {
        // Only a disabled Mux counts as silent; any other logger type is never silent.
        if (log instanceof DefaultLogger.Mux) {
            return !((DefaultLogger.Mux)log).isEnabled();
        }
        return false;
    }

    protected abstract void setup() throws Exception;

    /**
     * Carries two flags, top and cfg; every constructor except the four-argument one sets them to
     * true and false, and recoverError uses that one to raise a configuration error with top
     * false.
     */
    public class Error extends Exception {
        private static final long serialVersionUID = -7549516997039499906L;
        public final boolean top;
        public final boolean cfg;

        public Error(String msg) {
            super(msg);
            this.top = true;
            this.cfg = false;
        }

        public Error(String msg, Exception e) {
            super(msg, e);
            this.top = true;
            this.cfg = false;
        }

        public Error(String cmd, String msg) {
            super(String.format("cmd: '%s' msg: '%s'", cmd, msg));
            this.top = true;
            this.cfg = false;
        }

        public Error(String cmd, String msg, boolean top, boolean cfg) {
            super(String.format("cmd: '%s' msg: '%s'", cmd, msg));
            this.top = top;
            this.cfg = cfg;
        }
    }

    /**
     * Wraps the session for sending and expecting, keeps the last expect result for getReply, and
     * accumulates all I/O text for getTrace; its setters write the outer timeout and delay fields.
     */
    protected final class Expector {
        private NedExpectResult reply;
        private StringBuilder trace;

        protected Expector() throws Error {
            if (null == ned.getSession()) {
                throw new Error("Invalid session");
            }
            this.reply = null;
            this.trace = null;
        }

        public final void setTimeout(int value) {
            expectTimeout = value;
        }

        public final void setDelay(int value) {
            sendDelay = value;
        }

        public final void send(String cmd) throws Error {
            this.send(cmd, true);
        }

        public final void send(String cmd, boolean linefeed) throws Error {
            this.send(cmd, linefeed, true);
        }

        /**
         * The echo is read one character at a time as a quoted literal, so sending "show" expects
         * "s", "h", "o" and "w" in turn, but never the line terminator. Tracing is switched off
         * around the echo read and always restored to the worker afterwards, even when printing or
         * reading fails; the failure is then rethrown as Error, and only a successful send is
         * added to the trace.
         */
        public final void send(String cmd, boolean linefeed, boolean expect) throws Error {
            NedWorker worker = ned.getWorker();
            Error error = null;
            CliSession session = ned.getSession();

            // Cleared so a getReply before the next expect cannot return a stale result.
            reply = null;
            if (isTraceSilent()) {
                setTracer(null);
            }
            log.debug("sending command: '%s'", cmd);
            // only add new line if command does not alleady have one
            try {
                if (linefeed && !cmd.equals(commands.get(CMD_NEW_LINE))) {
                    session.print(cmd + commands.get(CMD_NEW_LINE));
                }
                else {
                    session.print(cmd);
                }
                if (sendDelay > 0) {
                    sleep(sendDelay);
                }
                // expect command result for each character in command
                // the CLI device will echo this back to us, so we
                // check if there is a echo on the line sent out.
                if (!isTraceSilent()) {
                    setTracer(null);
                }
                // Callers pass expect false where no echo should be awaited, as for secrets and
                // whole chunks; blank commands are not echo-checked.
                if (expectPromptOnSend && expect) {
                    if (!cmd.trim().isEmpty()) {
                        for (int n = 0; n < cmd.length(); n++) {
                            String c = cmd.substring(n,n+1);
                            session.expect(new String[] {Pattern.quote(c)}, worker);
                        }
                    }
                }
            }
            catch (Exception e) {
                error = new Error(e.getMessage(), e);
            }
            setTracer(worker);
            if (error != null) {
                throw error;
            }
            trace(cmd);
        }

        public final void expect(String pattern) throws IOException, SSHSessionException {
            this.expect(new Pattern[] {Pattern.compile(pattern)});
        }

        public final void expect(Pattern pattern) throws IOException, SSHSessionException {
            this.expect(new Pattern[] {pattern});
        }

        /**
         * Waits up to expectTimeout for any of the patterns and returns the index of the one that
         * hit, so callers can map it back to a parallel array. The reply is kept for getReply, and
         * the text before the match plus the match itself is appended to the trace.
         */
        public final int expect(Pattern[] patterns) throws IOException, SSHSessionException {
            NedWorker worker = ned.getWorker();
            if (isTraceSilent()) {
                setTracer(null);
            }
            reply = ned.getSession().expect(patterns, false, expectTimeout, worker);
            if (isTraceSilent()) {
                setTracer(worker);
            }
            trace(reply.getText() + reply.getMatch());
            return reply.getHit();
        }

        /**
         * With timeout 0 a single read grabs whatever is buffered; with a positive timeout it
         * keeps reading non-whitespace runs until a read throws, then trims the text and keeps
         * only what comes before its last line break. Read failures are swallowed, so callers
         * always get a string, trimmed, after the session buffer is flushed.
         */
        public final String flush(int timeout) {
            NedWorker worker = ned.getWorker();
            String output = "";
            setTracer(null);
            CliSession session = ned.getSession();
            if (timeout == 0) {
                try {
                    Pattern[] all = {Pattern.compile(".*", Pattern.DOTALL)};
                    output = session.expect(all, true, timeout).getText();
                }
                catch (Exception e) {
                    log.debug("failed to flush session: " + e.getMessage());
                }
            } else {
                Pattern[] all = {Pattern.compile("\\S+")};
                try {
                    // The loop exits only through the exception raised when a read fails,
                    // typically when no more data arrives within the timeout.
                    while( true ) {
                        String text = session.expect(all, true, timeout).getText();
                        output += text;
                    }
                }
                catch (Exception ignore) {
                    output = output.trim();
                    if (output.lastIndexOf("\n") > 0) {
                        output = output.substring(0, output.lastIndexOf("\n") - 1);
                    }
                }
            }
            setTracer(worker);
            trace(output);
            try {
                session.flush();
            }
            catch (IOException e) {
                return output.trim();
            }
            return output.trim();
        }

        public final String getReply() {
            return this.getReply(false);
        }

        /**
         * Must follow an expect, because send clears the reply; matchOnly returns the matched
         * text, otherwise it returns the text read before the match.
         */
        public final String getReply(boolean matchOnly) {
            if (matchOnly) {
                return reply.getMatch();
            }
            return reply.getText();
        }

        /**
         * The buffer holds up to 10,000,000 characters. When it has 9,999,990 characters and 20
         * more arrive, the total reaches the capacity, so the first 5,000,000 are dropped and the
         * new text is appended.
         */
        protected final void trace(String io) {
            int capacity = 10000000;
            if (trace == null) {
                trace = new StringBuilder(capacity);
            }
            // if trace buffer is full, cut earliest read
            // it may cause some bytes to be lost
            if (trace.length() + io.length() >= capacity) {
                trace.delete(0, capacity / 2);
            }
            trace.append(io);
        }

        /**
         * Returns the accumulated trace and resets it; execute calls this first to discard I/O
         * from earlier calls.
         */
        public final String getTrace() {
            String rVal = null;
            if (trace != null) {
                rVal = trace.toString();
                trace = null;
            }
            return rVal;
        }
    }

    /**
     * Runs in two phases, JSON loading and then settings overrides, each wrapped in its own Error
     * message so a failure shows which phase broke.
     */
    private void readData(String json) throws Exception {
        try {
            // Fills the outer patterns, commands and actions maps. Patterns and commands must be
            // loaded before actions, because State checks its expected key against patterns and
            // Action checks its init against commands.
            class DataLoader {
                private static final String PFX_PAT = "PAT";
                private static final String PFX_CMD = "CMD";
                protected JsonObject jsonData;

                protected DataLoader(String jsonFile) throws Exception {
                    if (jsonFile == null) {
                        throw new Error("Invalid json file");
                    }
                    jsonData = ned.loadJson(jsonFile);
                    if (jsonData == null) {
                        throw new Error("Invalid json object");
                    }
                }

                protected void load() throws Exception {
                    patterns = getMap(KEY_PATTERNS);
                    if (! patterns.containsKey(PAT_NO_EXPECT)) {
                        log.debug("undefined command: " + PAT_NO_EXPECT);
                        setPattern(PAT_NO_EXPECT, ".*");
                    }
                    commands = getMap(KEY_COMMANDS);
                    if (! commands.containsKey(CMD_NEW_LINE)) {
                        log.debug("undefined command: " + CMD_NEW_LINE);
                        setCommand(CMD_NEW_LINE, "\n");
                    }
                    actions = new HashMap<>();
                    JsonObject jsonActions = jsonData.getObject(KEY_ACTIONS);
                    if (jsonActions == null) {
                        throw new Error("Undefined actions");
                    }
                    for (String name : jsonActions.keySet()) {
                        JsonObject jsonAction = jsonActions.getObject(name);
                        State[] states = getStates(jsonAction);
                        String init = jsonAction.getString(KEY_INIT);
                        // A missing timeout falls back to actTimeout, and a missing flush to
                        // false; init may be null, meaning no init step.
                        int timeout = jsonAction.getInt(KEY_TIMEOUT, actTimeout);
                        boolean flush = jsonAction.getBoolean(KEY_FLUSH, false);
                        actions.put(name, new Action(name, states, init, timeout, flush));
                    }
                }

                /**
                 * Every key must start with CMD for the commands map or PAT for any other map. A
                 * string value is kept as is, while an array becomes an alternation of
                 * non-capturing groups, so ["a", "b"] yields "(?:a)|(?:b)".
                 */
                private HashMap<String, String> getMap(String key) throws Exception {
                    HashMap<String, String> map = new HashMap<>();
                    JsonObject data = jsonData.getObject(key);
                    if (data == null) {
                        throw new Error("Missing map key: " + key);
                    }
                    String prefix = KEY_COMMANDS.equals(key) ? PFX_CMD : PFX_PAT;
                    for (String k : data.keySet()) {
                        if (map.containsKey(k)) {
                            throw new Error("Duplicate key:" + k);
                        }
                        if (! k.startsWith(prefix)) {
                            throw new Error("Incorrect prefix: " + k);
                        }
                        String v;
                        if (data.isString(k)) {
                            v = data.getString(k);
                        }
                        else {
                            JsonArray a = data.getArray(k);
                            v = "(?:" + a.getString(0) + ")";
                            for (int i=1; i<a.size(); i++) {
                                v += "|(?:" + a.getString(i) + ")";
                            }
                        }
                        map.put(k, v);
                    }
                    return map;
                }

                /**
                 * Each state is a four-element array: expected pattern key, callback method name,
                 * callback argument and next action name; a missing or empty list is rejected.
                 */
                private State[] getStates(JsonObject jsonData) throws Exception {
                    JsonArray jsonArray = jsonData.getArray(KEY_STATES);
                    if (jsonArray == null || jsonArray.isEmpty()) {
                        throw new Error("Invalid states");
                    }
                    ArrayList<State> states = new ArrayList<>();
                    for (int i=0; i<jsonArray.size(); i++) {
                        JsonArray j = jsonArray.getArray(i);
                        if (j.size() != 4) {
                            throw new Error("Invalid state format");
                        }
                        states.add(new State(j.getString(0), j.getString(1), j.getString(2), j.getString(3)));
                    }
                    return states.toArray(new State[0]);
                }
            }
            new DataLoader(json).load();
        } catch (Exception e) {
            throw new Error("Failed to load data: " + e.getMessage(), e);
        }

        // use NedSettings for extending data structure in built-in interactor
        try {
            NedSettings ns = ned.getSettings();
            String lineFeed = ns.getString("console/line-feed", null);
            if (lineFeed != null) {
                this.log.verbose("overwriting line feed command:" + CMD_NEW_LINE);
                this.commands.put(CMD_NEW_LINE, lineFeed);
            }
            // Each settings entry supplies its key in __key__ and its value in data; an entry
            // replaces a built-in value with the same key.
            for (Map<String, String> c : ns.getListEntries("console/extension/command")) {
                String k = c.get("__key__");
                String v = c.get("data");
                if (this.commands.containsKey(k)) {
                    this.log.verbose("overwriting built in command:" + k);
                }
                this.commands.put(k, v);
            }
            for (Map<String, String> p : ns.getListEntries("console/extension/pattern")) {
                String k = p.get("__key__");
                String v = p.get("data");
                if (this.patterns.containsKey(k)) {
                    this.log.verbose("overwriting built in pattern:" + k);
                }
                this.patterns.put(k, v);
            }
            // Patterns from settings are loaded before actions in this phase, so extension states
            // can refer to them, since the State constructor validates expected keys at once.
            for (Map<String, String> a : ns.getListEntries("console/extension/action")) {
                String k = a.get("__key__");
                ArrayList<State> states = new ArrayList<>();
                for (Map<String, String> s : ns.getListEntries("console/extension/action{" + k + "}/state")) {
                    states.add(new State(s.get("__key__"), s.get("method"), s.get("argument"), s.get("next")));
                }
                // if we are extending action then load existing
                if (this.actions.containsKey(k)) {
                    this.log.verbose("extending action:" + k);
                    this.action = this.actions.get(k);
                    // extend states
                    for (State s : this.action.states) {
                        // States from settings are placed ahead of the JSON ones, so one of them
                        // becomes states[0], the state that execute checks for PAT_NO_EXPECT.
                        states.add(s);
                    }
                    this.action.states = states.toArray(new State[0]);
                    // update action data
                    this.action.init = a.getOrDefault("init", this.action.init);
                    // Settings values are strings: a non-numeric timeout throws
                    // NumberFormatException, reported as a settings load failure, and flush
                    // becomes true only for the exact text "true".
                    this.action.timeout = Integer.valueOf(a.getOrDefault("timeout", Integer.toString(this.action.timeout)));
                    this.action.flush = "true".equals(a.getOrDefault("flush", Boolean.toString(this.action.flush)));
                    // The field served only as a temporary here; resetting it makes the first
                    // execute call initialise its action.
                    this.action = null;
                }
                // setup an action from scratch
                else {
                    this.log.verbose("adding action:" + k);
                    // A new action from settings has a null init unless one is given, and timeout
                    // defaults to actTimeout.
                    this.actions.put(k, new Action(k, states.toArray(new State[0]), a.get("init"), Integer.valueOf(a.getOrDefault("timeout", Integer.toString(actTimeout))), "true".equals(a.get("flush"))));
                }
            }
        } catch (Exception e) {
            throw new Error("Failed to load settings: " + e.getMessage(), e);
        }
    }

    /**
     * First rewrites each command and pattern value, and only then compiles the states of every
     * action. Substitution must come first, because State.setup reads the pattern values at that
     * point.
     */
    private void updateData() throws Exception {
        try {
            ArrayList<HashMap<String, String>> data = new ArrayList<>();
            data.add(this.commands);
            data.add(this.patterns);
            // search maps for tokens and replace
            for (HashMap<String, String> map : data) {
                for (Map.Entry<String, String> elem : map.entrySet()) {
                    // update tokens
                    String orgVal = elem.getValue();
                    String newVal = orgVal;
                    for (Map.Entry<String, String> e : this.updates.entrySet()) {
                        // Token replacements come from setUpdate, typically called during setup().
                        newVal = newVal.replace(e.getKey(), e.getValue());
                    }
                    // update variables
                    String path = null;
                    String setting = null;
                    NedSettings ns = this.ned.getSettings();
                    // Each $(path) is replaced by the setting at that path, or by the path text
                    // itself when the setting is unset: "$(a/b)" becomes the value of a/b, or
                    // "a/b". The loop repeats until no such token remains, so tokens brought in by
                    // a setting are expanded too.
                    while ((path = NedString.getMatch(newVal, "\\$\\((\\S+)\\)")) != null) {
                        setting = ns.getString(path);
                        setting = (setting != null) ? setting : path;
                        newVal = newVal.replace(String.format("$(%s)", path), setting);
                    }
                    // update map
                    if (! orgVal.equals(newVal)) {
                        this.log.debug("updating %s to '%s'", elem.getKey(), newVal);
                        // Replacing the value of an existing key does not change the map's
                        // structure, so the iteration over entrySet continues.
                        map.put(elem.getKey(), newVal);
                    }
                }
            }
            // setup action structures
            for (Action a : this.actions.values()) {
                a.setup();
            }

        } catch (Exception e) {
            throw new Error("Failed to update data:" + e.getMessage(), e);
        }
    }

    /**
     * Returns UNKNOWN instead of null when no value was extracted for the key.
     */
    public String getData(String key) {
        if (this.data.containsKey(key)) {
            return this.data.get(key);
        }
        return UNKNOWN;
    }

    public String getData(String key, String defaultValue) {
        if (this.data.containsKey(key)) {
            return this.data.get(key);
        }
        return defaultValue;
    }

    /**
     * A null replacement is ignored with only a debug message, so the token stays unchanged.
     */
    protected void setUpdate(String oldStr, String newStr) {
        if (newStr != null) {
            this.updates.put(oldStr, newStr);
        }
        else {
            this.log.debug("setUpdate() - invalid value for key:" + oldStr);
        }
    }

    protected void setCommand(String key, String val) {
        // A null value is ignored, so an existing command keeps its text.
        if (val == null) {
            this.log.debug("setCommand(%s, %s) - cmd is null", key, val);
        }
        else {
            this.commands.put(key, val);
        }
    }

    protected void setPattern(String key, String val) {
        if (val == null) {
            this.log.debug("setPattern(%s, %s) - invalid input", key, val);
        }
        else {
            this.patterns.put(key, val);
        }
    }

    /**
     * expected is a pattern key, validated at construction. callback names a public method of the
     * runtime class that takes a single Object, and arg is passed to it. next is an action name or
     * DONE, and a null callback makes the state only move to next.
     */
    protected class State {
        protected String expected;
        protected String callback;
        protected Object arg;
        protected String next;
        private Pattern pattern;
        private Method method;

        public State(String expected, String callback, Object arg, String next) throws Exception {
            if (! patterns.containsKey(expected)) {
                throw new Error("Invalid expected state: " + expected);
            }
            if (next == null) {
                throw new Error("Invalid next state");
            }
            this.expected = expected;
            this.callback = callback;
            this.arg = arg;
            this.next = next;
            this.method = null;
            this.pattern = null;
        }

        /**
         * The expected key is resolved through the already substituted patterns map. getMethod
         * finds only public methods, including inherited ones such as sendRetry, so a callback
         * that is non-public or has another signature fails here.
         */
        protected void setup() throws Exception {
            String updatedExpected = expected;
            if (patterns.containsKey(updatedExpected)) {
                updatedExpected = patterns.get(updatedExpected);
            }
            pattern = Pattern.compile(updatedExpected);
            if (callback != null) {
                try {
                    Class<?>[] args = {Object.class};
                    method = Interactor.this.getClass().getMethod(callback, args);
                }
                catch (Exception e) {
                    throw new Error("Invalid method: " + callback, e);
                }
            }
        }

        /**
         * Unwraps an exception thrown by the callback and rethrows it as Error, with the current
         * action name and callback in the message; the return value names the next action.
         */
        protected String invoke() throws Exception {
            try {
                if (method != null) {
                    method.invoke(Interactor.this, arg);
                }
            }
            catch (InvocationTargetException t) {
                Exception e = (Exception)t.getTargetException();
                String msg = String.format("[%s].%s(): %s", Interactor.this.action.name, callback, e.getMessage());
                throw new Error(msg, e);
            }
            return next;
        }
    }

    /**
     * init is either a command key or the name of a public method taking Object. identifiers runs
     * parallel to states, so the index returned by expect selects the state that matched.
     */
    protected class Action {
        protected String name;
        protected String init;
        protected int timeout;
        protected boolean flush;
        protected State[] states;
        protected Pattern[] identifiers;

        public Action(String name, State[] states, String init, int timeout, boolean flush) throws Exception {
            // Init keys that are not commands must name a callable method; otherwise construction
            // fails, before any session I/O.
            if (init != null && ! commands.containsKey(init)) {
                try {
                    Class<?>[] args = {Object.class};
                    Interactor.this.getClass().getMethod(init, args);
                }
                catch (NoSuchMethodException e) {
                    throw new Error("Invalid init cmd key:" + init);
                }
            }
            this.name = name;
            this.states = states;
            this.init = init;
            this.timeout = timeout;
            this.flush = flush;
            this.identifiers = null;
        }

        /**
         * Must run after the patterns are substituted; it compiles each state and collects its
         * pattern at the same index.
         */
        protected void setup() throws Exception {
            ArrayList<Pattern> p = new ArrayList<>();
            for (int i=0; i<this.states.length; i++) {
                this.states[i].setup();
                p.add(this.states[i].pattern);
            }
            this.identifiers = p.toArray(new Pattern[p.size()]);
        }
    }

    /**
     * On interruption the interrupt flag is set again, so callers can still see it.
     */
    public void sleep(long milliseconds) {
        try {
            Thread.sleep(milliseconds);
            this.log.verbose("woke up from sleep after " + milliseconds + " ms");
        }
        catch (InterruptedException e) {
            this.log.verbose("interrupted sleep");
            Thread.currentThread().interrupt();
        }
    }

    public String getPattern(String key) {
        // Returns null for an unknown key, unlike send, which falls back to the literal text.
        String out = this.patterns.get(key);
        if (out == null) {
            this.log.debug("no prompt key: " + key);
        }
        return out;
    }

    public String getCommand(String key) {
        // Returns null for an unknown key; only a debug message records the miss.
        String out = this.commands.get(key);
        if (out == null) {
            this.log.debug("no command key: " + key);
        }
        return out;
    }

    /*
     * add commands which contain passwords
     */
    public final void setSecret(String cmd, String secret) {
        // A null cmd clears all secrets, and a null secret removes the entry for that command
        // text.
        if (cmd == null) {
            this.secrets.clear();
        }
        else if (secret == null) {
            this.secrets.remove(cmd);
        }
        else {
            this.secrets.put(cmd, secret);
        }
    }

    /*
     * controls plugin behavior
     */
    public void setIgnore(boolean error, boolean retry, boolean reset) {
        // Because execute clears these flags at its start while resetIgnore is true, setting them
        // beforehand only lasts if reset is false, or if a callback sets them while the action
        // runs.
        this.ignoreErrors = error;
        this.ignoreRetries = retry;
        this.resetIgnore = reset;
    }

    /*
     * commands, dictionary terms or text to send
     */
    public final void send(String cmd) throws Exception {
        try {
            this.log.verbose("sending command: " + cmd);
            // A command key is replaced by its text, and any other string is sent literally; the
            // line terminator is appended and the echo awaited.
            if (this.commands.containsKey(cmd)) {
                cmd = this.commands.get(cmd);
            }
            expector.send(cmd);
        } catch (Exception e) {
            throw e;
        }
    }

    /*
     * commands, dictionary terms or text to send
     */
    public final String send(String cmd, String pattern) throws Exception {
        try {
            this.send(cmd);
            this.log.verbose("expecting pattern: " + pattern);
            // The pattern may be a pattern key or a raw regex; the return value is the text read
            // before the match.
            if (this.patterns.containsKey(pattern)) {
                pattern = this.patterns.get(pattern);
            }
            expector.expect(Pattern.compile(pattern));
            return expector.getReply();
        } catch (Exception e) {
            throw e;
        }
    }

    /*
     * main function, executes each interactor
     */
    public final String execute(String key) throws Exception {
        // The shorter overloads pass null for the missing cmd or meta, and all of them send the
        // command.
        return this.execute(key, null, null, true);
    }

    public final String execute(String key, String cmd) throws Exception {
        return this.execute(key, cmd, null, true);
    }

    public final String execute(String key, String cmd, String meta) throws Exception {
        return this.execute(key, cmd, meta, true);
    }

    /**
     * Runs one command through an action's state machine and returns the text collected before
     * each match. This includes the output of any chained actions, appended by the recursive call.
     */
    public final String execute(String key, String cmd, String meta, boolean send) throws Exception {
        try {
            expector.getTrace();
            // get action if current or new
            if (this.action == null || !(this.action.name.equals(key) || (ACT_CURRENT.equals(key)))) {
                this.log.verbose("[%s] initializing", key);
                this.action = this.actions.get(key);
                if (this.action == null) {
                    throw new Error("Invalid action: " + key);
                }
                // update timeout per last action executed
                if (this.action.timeout > 0) {
                    this.log.debug("[%s] setting action timeout: %d", key, this.action.timeout);
                    expector.setTimeout(this.action.timeout);
                }
                // send custom init cmd
                if (this.action.init != null) {
                    this.log.debug("[%s] initializing with: '%s'", key, action.init);
                    Method method = null;
                    // check if action.init is a method
                    try {
                        Class<?>[] args = {Object.class};
                        // A method name takes precedence over a command key of the same name; the
                        // method is invoked with a null argument.
                        method = this.getClass().getMethod(this.action.init, args);
                    }
                    catch (NoSuchMethodException e) {
                        this.log.debug("not a valid callback for init");
                    }
                    // if callback exists
                    if (method != null) {
                        method.invoke(this, new Object[] {null});
                    }
                    // if commands exists
                    else {
                        String init = this.commands.get(this.action.init);
                        // Secrets are keyed by the command's text, and a secret is sent without
                        // waiting for an echo.
                        String secret = this.secrets.get(init);
                        // if we have a secret
                        if (secret != null) {
                            this.log.verbose("[%s] sending init secret: '%s'", key, action.init);
                            expector.send(secret, true, false);
                        }
                        // elsif we have a command
                        else if (init != null) {
                            this.log.verbose("[%s] sending init cmd: '%s'", key, init);
                            expector.send(init, true, true);
                        }
                    }
                }
            }
            // initialize parameters
            if (this.commands.containsKey(cmd)) {
                cmd = this.commands.get(cmd);
            }
            this.cmd = cmd;
            this.meta = meta;
            this.match = "";
            this.result = "";
            this.output = "";
            this.pattern = null;
            this.numStates = 0;
            this.numRetries = 0;
            // The ignore flags apply to a single command unless resetIgnore was turned off through
            // setIgnore.
            if (this.resetIgnore) {
                this.ignoreRetries = false;
                this.ignoreErrors = false;
            }
            // metadata tag keep-leading-whitespace means that we won't trim input
            if (cmd != null) {
                this.log.debug("[%s] metadata: %s", this.action.name, meta);
                if (! (meta != null && meta.contains("! meta-data :: turbo :: keep-leading-whitespace"))) {
                    this.cmd = cmd = cmd.trim();
                }
                if (send) {
                    // meta data tag which does not output cmd.
                    if (meta != null && (meta.contains("! meta-data :: turbo :: obfuscate-secret") || meta.contains("! meta-data :: turbo :: encrypted-secret"))) {
                        String msg = cmd;
                        if (meta.contains("! meta-data :: turbo :: obfuscate-secret")) {
                            msg = NedString.getMatch(meta, "! meta-data :: turbo :: obfuscate-secret :: (.+)");
                        }
                        if (meta.contains("! meta-data :: turbo :: encrypted-secret")) {
                            cmd = this.secrets.get(cmd);
                        }
                        this.log.verbose("[%s] sending cmd with secret: %s", this.action.name, msg);
                        setTracer(null);
                        expector.send(cmd);
                        setTracer(this.ned.getWorker());
                    }
                    else {
                        this.log.verbose("[%s] sending cmd: %s", this.action.name, cmd);
                        expector.send(cmd);
                    }
                }
                else {
                    this.log.verbose("[%s] expecting cmd: %s", this.action.name, cmd);
                    // Without sending, the command line itself is expected as literal text in the
                    // output.
                    expector.expect(Pattern.quote(cmd));
                }
            }
            // metadata tag "no-prompt-after-send" signals that no prompt can be expected after sending
            if (meta != null && meta.contains("! meta-data :: turbo :: no-prompt-after-send")) {
                this.log.verbose("no prompt expected after send");
                return this.output;
            }
            try {
                while (true) {
                    // check for PAT_NO_EXPECT use case
                    int hit = 0;
                    if (! PAT_NO_EXPECT.equals(this.action.states[hit].expected)) {
                        hit = expector.expect(this.action.identifiers);
                        this.result = expector.getReply();
                        this.match = expector.getReply(true);
                        this.pattern = this.action.identifiers[hit];
                        this.log.debug("result:'%s'\nmatch:'%s'", this.result, this.match);
                        // Only the text before each match is added to the output, not the matched
                        // text itself.
                        this.output += this.result;
                    }
                    else {
                        this.result = "";
                        this.match = "";
                        this.pattern = null;
                        this.log.debug("ignoring expect");
                    }
                    this.log.verbose("[%s] hit: %s", this.action.name, this.action.states[hit].expected);
                    this.log.debug("result:'%s'\nmatch:'%s'", this.result, this.match);
                    String next = this.action.states[hit].invoke();
                    if (ACT_DONE.equals(next)) {
                        this.log.verbose("[%s] reached state %s", this.action.name, ACT_DONE);
                        break;
                    }
                    // check for max states / infinite loop
                    if (++this.numStates > this.maxStates) {
                        throw new Error("Max state changes performed");
                    }
                    if (! this.action.name.equals(next)) {
                        // A different next action runs recursively with no command, so its init
                        // step is sent, and this.action points at that action afterwards.
                        return this.output + this.execute(next, null, null);
                    }
                }
            }
            catch (Exception e) {
                // A single immediate read drains and logs whatever the device sent, for diagnosis,
                // before the failure propagates.
                String mismatch = expector.flush(0);
                log.error("[%s] remaining buffer: '%s'", this.action.name, mismatch);
                throw e;
            }
            if (this.action.flush) {
                this.log.verbose("[%s] flushing buffer", this.action.name);
                // After DONE, leftover output is read with a 1000 ms gap per read and discarded,
                // so it cannot be mixed into the next command.
                expector.flush(1000);
            }
            return this.output;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * This overload sends each line, leaving send at true.
     */
    public void execute(String key, String[] cmds, int timeout) throws Exception {
        this.execute(key, cmds, timeout, true);
    }

    public void execute(String key, String[] cmds, int timeout, boolean send) throws Exception {
        long time;
        long lastTime = System.currentTimeMillis();
        String metaData = "";
        int numCmds = cmds.length;
        this.log.info("[%s] sending %d lines", key, numCmds);
        // Meta-data lines are gathered and passed to the next ordinary line, and meta-data lines
        // left at the end are dropped. The worker timeout is renewed once more than 80% of timeout
        // has passed since the last renewal, so with 60000 it is renewed after 48000 ms. Every
        // line uses the same key, so the action's init runs at most once.
        for (int i=0; i<numCmds; i++) {
            // check if this a meta-data line
            String trimmedCmd = cmds[i].trim();
            if (trimmedCmd.startsWith("! meta-data :: ")) {
                metaData += trimmedCmd + linesSplit;
            }
            // otherwise a normal configuration line
            else {
                time = System.currentTimeMillis();
                if ((time - lastTime) > 0.8 * timeout) {
                    lastTime = time;
                    ned.getWorker().setTimeout(timeout);
                }
                this.execute(key, cmds[i], metaData, send);
                metaData = "";
            }
        }
        this.log.info("[%s] done sending %d lines", key, numCmds);
    }

    /**
     * Each chunk is sent whole without waiting for its echo. Its lines then run with send false,
     * so each line is read back as literal text before that line's state loop.
     */
    public void executeChunks(String key, String[] cfg, int timeout) throws Exception {
        this.log.info("[%s] sending data in %d chunks", key, cfg.length);
        for (String cmds : cfg) {
            expector.send(cmds, true, false);
            this.execute(key, (cmds).split(this.linesSplit), timeout, false);
        }
    }

    /******************************************************************************
     * Methods used by actions
     ******************************************************************************/

    public void reportInfo(Object arg) throws Exception {
        // Logs through the NED logger directly, so the message appears even when the interactor's
        // own logger is silenced.
        ned.getLogger().info("[%s] %s : matched '%s'", action.name, arg, match);
    }

    public void reportWarning(Object arg) throws Exception {
        // Logs at info level too, with "Warning" as the label when no argument is given.
        ned.getLogger().info("[%s] %s : matched '%s'", action.name, (arg != null) ? arg : "Warning", match);
    }

    /**
     * Always throws, ending the action with the matched text in the message.
     */
    public void reportError(Object arg) throws Exception {
        throw new Error(String.format("%s : matched '%s'", (arg != null) ? arg : "Error", match));
    }

    /**
     * Uses the matched text of the last reply: "ERROR" throws, "WARNING" logs it, and any other
     * argument must be a String to log.
     */
    @Deprecated
    public void report(Object arg) throws Exception {
        String reply = expector.getReply(true);
        if ("ERROR".equals(arg)) {
            throw new Error("Error encountered: " + reply);
        }
        else if ("WARNING".equals(arg)) {
            this.log.info("warning encountered: " + reply);
        }
        else {
            this.log.info((String)arg);
        }
    }

    public void repeatInit(Object arg) throws Exception {
        // Resends the text of the running action's init command key.
        this.log.verbose("[%s] repeating init cmd", this.action.name);
        expector.send(this.commands.get(this.action.init));
    }

    public void sendCommand(Object arg) throws Exception {
        // The argument must be a command key; raw text is rejected.
        String key = (String)arg;
        if (! this.commands.containsKey(key)) {
            throw new Error("Invalid command: " + key);
        }
        this.log.verbose("[%s] sending command: %s", this.action.name, key);
        expector.send(this.commands.get(key));
    }

    public void sendLine(Object arg) throws Exception {
        // Sends the command without a line terminator but still waits for its echo.
        String key = (String)arg;
        if (! this.commands.containsKey(key)) {
            throw new Error("Invalid line: " + key);
        }
        this.log.verbose("[%s] sending line: %s", this.action.name, key);
        expector.send(this.commands.get(key), false, true);
    }

    public void sendSecret(Object arg) throws Exception {
        String key = (String)arg;
        String val;
        String msg;
        // if key is a command, then its value will be used as password
        if (this.commands.containsKey(key)) {
            val = this.commands.get(key);
            msg = key;
        }
        else {
            key = this.cmd;
            val = this.secrets.get(this.cmd);
            msg = "*";
        }
        if (val == null) {
            throw new Error("Missing password for '" + key + "'");
        }
        this.log.verbose("[%s] sending secret: %s", this.action.name, msg);
        setTracer(null);
        expector.send(val, true, false);
        setTracer(ned.getWorker());
    }

    public void sendRetry(Object arg) throws Exception {
        if (this.ignoreRetries) {
            this.log.info("[%s] ignoring retry: %s", this.action.name, this.match);
        }
        else if (this.numRetries++ >= this.maxRetries) {
            throw new Error("Max retries failed for: '" + this.cmd + "'");
        }
        else {
            this.sleep(this.retryDelay);
            ned.getWorker().setTimeout(ned.getReadTimeout());
            this.log.verbose("[%s] retrying(%d)", this.action.name, this.numRetries);
            expector.send(this.cmd);
        }
    }

    public void recoverError(Object arg) throws Exception {
        // Unless errors are ignored, throws an Error with top false and cfg true, carrying the
        // command and matched text.
        if (this.ignoreErrors) {
            this.log.info("[%s] ignoring error: %s", this.action.name, this.match);
        }
        else {
            this.log.error("[%s] unable to recover from: %s", this.action.name, this.match);
            throw new Error(this.cmd, this.match, false, true);
        }
    }

    /**
     * Applies the pattern that hit last to its matched text and stores prefix plus the group value
     * under k.
     */
    private void setData(String k, String p) throws Exception {
        if (k == null) {
            throw new Error("Invalid argument");
        }
        Matcher m = this.pattern.matcher(expector.getReply(true));
        // the matched pattern must define exactly one group holding the value
        if (m.find() && m.groupCount() == 1) {
            String v = p + m.group(1);
            this.data.put(k, v);
            return;
        }
        throw new Error("Unable to extract device " + k);
    }

    public void setData(Object args) throws Exception {
        // Replaces any earlier value stored under the key.
        this.setData((String)args, "");
    }

    public void addData(Object args) throws Exception {
        // Appends to the earlier value: stored "a" followed by an extracted "b" gives "ab".
        this.setData((String)args, this.data.getOrDefault(args, ""));
    }

}
