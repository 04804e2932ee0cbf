/*
 * Drives a login or setup dialogue over a CliConsole as a state machine configured from JSON. The
 * constructors copy connection details and credentials from the NED instance. init then parses the
 * 'pattern', 'command' and 'state' objects into lookup maps and State objects, and resolves proxy
 * credentials through MAAPI. run starts in the 'new' state; each State waits on the console for
 * the first of its expect regexes to match, runs that entry's action, and moves to the returned
 * state until 'end' is reached. Actions are either text sent to the device or reflective calls to
 * public macro methods such as password, ifdef or matches, which all share a worker, argument and
 * next-state signature.
 */
package com.ralnetra.packages.ned.nedcom.connector;

import com.grack.nanojson.JsonArray;
import com.grack.nanojson.JsonObject;
import com.ralnetra.conf.ConfValue;
import com.ralnetra.maapi.Maapi;
import com.ralnetra.maapi.MaapiCrypto;
import com.ralnetra.maapi.MaapiException;
import com.ralnetra.ned.CliSession;
import com.ralnetra.ned.NedConnectionBase;
import com.ralnetra.ned.NedWorker;
import com.ralnetra.packages.ned.nedcom.NedComCliBase;
import com.ralnetra.packages.ned.nedcom.NedComGenericBase;
import com.ralnetra.packages.ned.nedcom.NedCommonLib;
import com.ralnetra.packages.ned.nedcom.NedInterface;
import com.ralnetra.packages.ned.nedcom.NedMetaData;
import com.ralnetra.packages.ned.nedcom.NedSettings;
import com.ralnetra.packages.ned.nedcom.NedString;
import com.ralnetra.packages.ned.nedcom.NsoInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Subclasses can register further macro methods with addMethods, provided each is public, takes
 * (NedWorker, String, String) and returns the next state.
 */
public class CliInteractor implements Interactor {

    /**
     * Compiled in place of an expect entry that resolves to an empty regex, so the pattern array
     * keeps one slot per state object and the index the console returns still selects the right
     * object.
     */
    private static final String INVALID_PATTERN = "xzyINVALIDxyz";

    /**
     * Name of the state run starts in; init fails if the JSON defines no state with this name.
     */
    private static final String STATE_NEW = "new";
    /**
     * Terminal state: init adds it with no entries and rejects it in the JSON, and run returns as
     * soon as it is reached.
     */
    private static final String STATE_END = "end";

    private static final String KEY_PATTERN = "pattern";
    private static final String KEY_COMMAND = "command";
    private static final String KEY_STATE = "state";
    private static final String KEY_EXPECT = "expect";
    private static final String KEY_ACTION = "action";
    private static final String KEY_NEXT_STATE = "nextState";

    /**
     * Upper bound on state changes in one run, so a dialogue that cycles between states ends with
     * a CliException.
     */
    private static final int MAX_TRANSITIONS = 100;

    /**
     * Macro names callable from actions as name(args); each must be a public method of this class
     * with the (NedWorker, String, String) signature, or addMethods fails during construction.
     */
    private static final String[] commonMethods = { "reportError", "sendExpected", "sendNewline", "noecho", "password",
            "sendSecondaryPassword", "sendProxySecPassword", "sendProxy2SecPassword", "ifdef",
            "matches", "sleep", "noNewline" };

    public CliSession session = null;

    protected NedInterface nif;
    protected NedConnectionBase ned;
    protected NedSettings nedSettings;
    protected Properties nedMetaDataProps;
    protected boolean useProt2Session = false;
    protected boolean trace;
    protected InetAddress ip;
    protected int port;
    protected String proto;
    protected String ruser;
    protected String pass;
    protected String secpass;
    protected String proxyRuser, proxyPass, proxySecpass;
    protected String proxy2Ruser, proxy2Pass, proxy2Secpass;
    protected CliConsole console;
    /**
     * State being executed; set by run and read by runState and reportError for tracing and error
     * text.
     */
    protected String currentState;
    protected Maapi maapi;
    protected int connectTimeout, readTimeout, writeTimeout;
    protected int nsoRunningVersion;

    /**
     * Created on the first value that needs decrypting and reused afterwards.
     */
    private MaapiCrypto mCrypto = null;

    // <macro-ref,command/regex>
    private HashMap<String, String> commandMap;
    /**
     * Keys are the JSON 'pattern' names with a leading '$', e.g. "prompt" is stored as "$prompt",
     * so expect and matches fields written as "$prompt" find the regex.
     */
    private HashMap<String, String> patternMap;
    /**
     * Every configured state plus the 'end' state, keyed by name.
     */
    private HashMap<String, State> statesMap;
    /**
     * Macro name to reflected method, filled from commonMethods and any addMethods calls; action
     * only calls names found here.
     */
    private HashMap<String, Method> methodMap;

    /**
     * Constructor.
     *
     * @param worker
     *            - NedWorker
     * @param ned
     *            - instance of NED package
     * @param connector
     *            - instance of NED console
     * @param jsonConfig
     *            - configuration in JSON format
     * @throws CliException
     *             - for errors
     */
    public CliInteractor(NedWorker worker, NedComCliBase ned,
            CliConsole connector, JsonObject jsonConfig)
            throws CliException {
        // Copies settings, credentials and timeouts from the CLI NED; init must run last because
        // it reads maapi and nedSettings from these fields.
        this.nif = ned;
        this.ned = ned;
        this.console = connector;

        this.nedSettings = ned.nedSettings;
        this.nedMetaDataProps = NedMetaData.properties;

        this.ip = ned.ip;
        this.port = ned.port;
        this.proto = ned.proto;
        this.ruser = ned.ruser;
        this.pass = ned.pass;
        this.secpass = ned.secpass;
        // Only this constructor takes the extended-session flag from the NED; the generic-base
        // constructor sets it false.
        this.useProt2Session = ned.useExtendedSession;

        this.maapi = ned.maapi;

        this.connectTimeout = ned.connectTimeout;
        this.readTimeout = ned.readTimeout;
        this.writeTimeout = ned.writeTimeout;
        this.trace = ned.trace;
        this.nsoRunningVersion = NsoInfo.version;

        init(worker, jsonConfig);
    }

    /**
     * Constructor.
     *
     * @param worker
     *            - NedWorker
     * @param ned
     *            - instance of NED package
     * @param connector
     *            - instance of NED console
     * @param proto
     *            - protocol string
     * @param jsonConfig
     *            - configuration in JSON format
     * @throws CliException
     *             - for errors
     */
    public CliInteractor(NedWorker worker, NedComGenericBase ned,
            CliConsole connector, String proto, JsonObject jsonConfig)
            throws CliException {
        this.nif = ned;
        this.ned = ned;
        this.console = connector;

        this.nedSettings = ned.nedSettings;
        this.nedMetaDataProps = NedMetaData.properties;

        this.ip = ned.ip;
        this.port = ned.port;
        // The protocol comes from the caller here rather than from the NED instance.
        this.proto = proto;
        this.ruser = ned.user;
        this.pass = ned.password;
        this.secpass = ned.secondaryPassword;
        this.useProt2Session = false;

        this.maapi = ned.maapi;

        this.connectTimeout = ned.connectTimeout;
        this.readTimeout = ned.readTimeout;
        this.writeTimeout = ned.writeTimeout;
        this.trace = ned.trace;
        this.nsoRunningVersion = NsoInfo.version;

        init(worker, jsonConfig);
    }

    /**
     * Reads the 'pattern' and 'command' objects, then the 'state' object, and finally resolves
     * proxy and proxy2 credentials. Any failure surfaces as a CliException, so the constructor
     * does not return a partly configured interactor.
     */
    private void init(NedWorker worker, JsonObject jsonConfig)
            throws CliException {
        this.methodMap = new HashMap<>();
        this.commandMap = new HashMap<>();
        this.patternMap = new HashMap<>();
        addMethods(commonMethods);

        // Both objects are required; each entry maps a name to a string and is stored with a '$'
        // prefix.
        String[] objects = { KEY_PATTERN, KEY_COMMAND };

        for (String object : objects) {
            JsonObject data = jsonConfig.getObject(object);
            if (data == null) {
                throw new CliException(
                        "Missing 'pattern' or 'console' object(s)");
            }
            for (String property : data.keySet()) {
                if (KEY_COMMAND.equals(object)) {
                    addCommand(property, data.getString(property));
                } else {
                    addPattern(property, data.getString(property));
                }
            }
        }

        JsonObject data = jsonConfig.getObject(KEY_STATE);
        if (data == null || data.isEmpty()) {
            throw new CliException("Missing state machine 'state' object(s)");
        }
        this.statesMap = new HashMap<>();

        // Each state's JSON array is parsed now, so ned-setting injection in actions happens at
        // construction time, not when the state runs.
        for (String name : data.keySet()) {
            if (name.equals(STATE_END)) {
                throw new CliException("'" + STATE_END
                        + "' must not be configured");
            }
            JsonArray json = data.getArray(name);
            State state = new State(worker, name, json);
            statesMap.put(name, state);
        }
        // 'end' is added after the loop, so a configured 'end' has already been rejected above
        // rather than overwritten here.
        statesMap.put(STATE_END, new State(worker, STATE_END, null));

        if (statesMap.get(STATE_NEW) == null) {
            throw new CliException("Missing '" + STATE_NEW + "' state");
        }

        int th = -1;
        try {
            // The transaction serves only the authgroup lookups and is finished in the finally
            // block whenever it was opened.
            th = this.maapi.startTrans(2, 1);
            String remoteConn = nedSettings.getString("proxy/remote-connection");
            // Proxy credentials come either straight from ned-settings, decrypted if they carry a
            // cipher marker, or from a device authgroup when proxy/authgroup is set. In the
            // authgroup case name and password are mandatory, while the secondary password is
            // optional.
            if (remoteConn != null) {
                String proxyAuthgroup = nedSettings.getString("proxy/authgroup");
                if (proxyAuthgroup == null) {
                    this.proxyRuser = nedSettings.getString("proxy/remote-name");
                    this.proxyPass = maapiDecrypt(worker,
                            nedSettings.getString("proxy/remote-password"));
                    this.proxySecpass = maapiDecrypt(worker,
                            nedSettings
                            .getString("proxy/remote-secondary-password"));
                } else {
                    this.proxyRuser = getAuthGroupSetting(worker, th,
                            proxyAuthgroup, "remote-name");
                    this.proxyPass = getAuthGroupSetting(worker, th,
                            proxyAuthgroup, "remote-password");
                    if (this.proxyRuser == null || this.proxyPass == null) {
                        throw new CliException("incomplete " + proxyAuthgroup
                                + " proxy authgroup");
                    }
                    this.proxyPass = maapiDecrypt(worker, this.proxyPass);
                    this.proxySecpass = getAuthGroupSetting(worker, th,
                            proxyAuthgroup, "remote-secondary-password");
                    if (this.proxySecpass != null) {
                        this.proxySecpass
                                = maapiDecrypt(worker, this.proxySecpass);
                    }
                }
            }
            // proxy2 follows the same rules as proxy and fills the proxy2 fields.
            remoteConn = nedSettings.getString("proxy2/remote-connection");
            if (remoteConn != null) {
                String proxyAuthgroup
                        = nedSettings.getString("proxy2/authgroup");
                if (proxyAuthgroup == null) {
                    this.proxy2Ruser
                            = nedSettings.getString("proxy2/remote-name");
                    this.proxy2Pass = maapiDecrypt(worker,
                            nedSettings.getString("proxy2/remote-password"));
                    this.proxy2Secpass = maapiDecrypt(worker,
                            nedSettings.getString(
                                    "proxy2/remote-secondary-password"));
                } else {
                    this.proxy2Ruser = getAuthGroupSetting(worker, th,
                            proxyAuthgroup, "remote-name");
                    this.proxy2Pass = getAuthGroupSetting(worker, th,
                            proxyAuthgroup, "remote-password");
                    if (this.proxy2Ruser == null || this.proxy2Pass == null) {
                        throw new CliException("incomplete " + proxyAuthgroup
                                + " proxy2 authgroup");
                    }
                    this.proxy2Pass = maapiDecrypt(worker, this.proxy2Pass);
                    this.proxy2Secpass = getAuthGroupSetting(worker, th,
                            proxyAuthgroup, "remote-secondary-password");
                    if (this.proxy2Secpass != null) {
                        this.proxy2Secpass
                                = maapiDecrypt(worker, this.proxy2Secpass);
                    }
                }
            }
        } catch (Exception e) {
            // Failures inside the try, including the incomplete-authgroup errors above, are
            // rethrown as a CliException keeping the original message.
            throw new CliException(e.getMessage(), e);
        } finally {
            if (th != -1) {
                try {
                    this.maapi.finishTrans(th);
                } catch (Exception ignore) { }
            }
        }

    }

    /**
     * Reads one leaf of an authgroup, preferring the umap of the user owning the worker's session
     * and falling back to default-map. For user oper and group g1 the path becomes
     * /ncs:devices/authgroups/group{g1}/umap{oper}/remote-name if that umap exists. Returns null
     * when the leaf is absent or MAAPI fails.
     */
    private String getAuthGroupSetting(NedWorker worker, int thr,
            String authgroup, String leaf) throws Exception {
        String umap = "default-map";
        try {
            String nsoUser
                    = this.maapi.getUserSession(worker.getUsid()).getUser();
            String p = "/ncs:devices/authgroups/group{"
                    + authgroup + "}/umap{"+nsoUser+"}";
            if (this.maapi.exists(thr, p)) {
                umap = "umap{"+ nsoUser + "}";
            }
        } catch (MaapiException ignore) { }

        try {
            String p = "/ncs:devices/authgroups/group{" + authgroup + "}/"+umap+"/" + leaf;
            NedCommonLib.traceVerbose(this.ned, worker,
                    "Looking up proxy " + leaf + " in " + p);
            if (!this.maapi.exists(thr, p)) {
                return null;
            }
            // The value is turned into its string form using the schema type at that path.
            return ConfValue.getStringByValue(p, this.maapi.getElem(thr, p));
        } catch (MaapiException e) {
            return null;
        }
    }

    /**
     * Stored under '$' + key, so action text such as "$login" matches after injection.
     */
    private void addCommand(String key, String cmd) {
        this.commandMap.put("$" + key, cmd);
    }

    private void addPattern(String key, String regex) throws CliException {
        this.patternMap.put("$" + key, regex);
    }

    /**
     * Resolves each name with getClass(), so public methods declared in a subclass are found too;
     * a missing name stops construction with a CliException.
     */
    protected void addMethods(String[] methods) throws CliException {
        try {
            Class[] cArg = new Class[3];
            cArg[0] = NedWorker.class;
            cArg[1] = String.class;
            cArg[2] = String.class;

            for (String f : methods) {
                this.methodMap.put(f, getClass().getMethod(f, cArg));
            }
        } catch (Exception e) {
            throw new CliException("Failed to set method: " + e.getMessage(), e);
        }
    }

    /**
     * Only values containing $4$, $7$, $8$ or $9$ followed by non-whitespace are decrypted; other
     * values are returned unchanged. If decryption fails, the error is logged and the input is
     * returned as it was.
     */
    private String maapiDecrypt(NedWorker worker, String args) {
        if(args == null || args.isEmpty())
            return args;

        // check if we need to decrypt the password by looking for
        // the cipher
        Pattern p = Pattern.compile("\\$[4789]\\$[^\\s]*");
        Matcher m = p.matcher(args);
        if(!m.find())
            return args;
        try {
            if (mCrypto == null) {
                mCrypto = new MaapiCrypto(this.maapi);
            }
            args = mCrypto.decrypt(args);
        } catch (Exception e) {
            NedCommonLib.logError(this.ned, worker,
                    "failed to decrypt " + NedString.stringQuote(args));
        }
        return args;
    }

    public String getCommand(String key) {
        return this.commandMap.get(key);
    }

    public String getPattern(String key) {
        return this.patternMap.get(key);
    }

    /**
     * Substitutes ned-setting references in text. $B(path) becomes "true" when the boolean setting
     * is true and is removed otherwise; only the first $B(...) is handled, and every copy of that
     * exact text is replaced. Each $(name) other than $(text) becomes a NED value from
     * getNedValue, else the ned-setting at that path, else an empty string. E.g. "$(port)" with
     * port 22 gives "22", and "$(proxy/remote-name)" with that setting unset gives "".
     */
    private String injectSettings(String cmd) {
        Pattern p = Pattern.compile("[$]B\\((\\S+?)\\)");
        Matcher m = p.matcher(cmd);
        if(m.find()) {
            try {
                boolean set = this.nedSettings.getBoolean(m.group(1));
                if (set)
                    cmd = cmd.replace(m.group(0), "true");
                else
                    cmd = cmd.replace(m.group(0), "");
            } catch (Exception e) {
                // A failed lookup is logged and the $B(...) text is left in place.
                NedCommonLib.logError(this.ned, null,
                        "failed to lookup boolean ned-setting: " + m.group(1), e);
            }
        }

        p = Pattern.compile("[$]\\((\\S+?)\\)");
        m = p.matcher(cmd);
        // The matcher keeps scanning the original text while each replace acts on the current
        // copy, so earlier substitutions do not shift later matches.
        while (m.find()) {
            // $(text) is left in place for later use of the received text
            if ("text".equals(m.group(1))) {
                continue;
            }

            // Connection values take precedence over ned-settings of the same name.
            String value = getNedValue(m.group(1));
            if (value == null) {
                value = this.nedSettings.getString(m.group(1));
                if (value == null) {
                    value = "";
                }
            }
            cmd = cmd.replace(m.group(0), value);

        }
        return cmd;
    }

    /**
     * Maps the names usable in $(...) to connection and proxy fields. Credential names give an
     * empty string when unset, which injectSettings uses as is. port is always returned as a
     * number string; a null proto returns null, so the ned-setting named proto is tried, as for
     * any unknown name.
     */
    private String getNedValue(String value) {
        if ("port".equals(value)) {
            return Integer.toString(this.port);
        } else if ("proto".equals(value)) {
            return this.proto;
        } else if ("remote-name".equals(value)) {
            return (this.ruser != null ? this.ruser : "");
        } else if ("remote-password".equals(value)) {
            return (this.pass != null ? this.pass : "");
        } else if ("remote-secondary-password".equals(value)) {
            return (this.secpass != null ? this.secpass : "");
        } else if ("proxy-remote-name".equals(value)) {
            return (this.proxyRuser != null ? this.proxyRuser : "");
        } else if ("proxy-remote-password".equals(value)) {
            return (this.proxyPass != null ? this.proxyPass : "");
        } else if ("proxy-remote-secondary-password".equals(value)) {
            return (this.proxySecpass != null ? this.proxySecpass : "");
        } else if ("proxy2-remote-name".equals(value)) {
            return (this.proxy2Ruser != null ? this.proxy2Ruser : "");
        } else if ("proxy2-remote-password".equals(value)) {
            return (this.proxy2Pass != null ? this.proxy2Pass : "");
        } else if ("proxy2-remote-secondary-password".equals(value)) {
            return (this.proxy2Secpass != null ? this.proxy2Secpass : "");
        }
        return null;
    }

    /**
     * Starts from 'new' and follows the states each runState returns, tracing each one. Returns on
     * 'end', throws when a returned state name is not configured (quoting the console's last
     * input), and throws after MAX_TRANSITIONS transitions.
     */
    public void run(NedWorker worker, String module) throws CliException {
        this.currentState = STATE_NEW;

        for (int num = 0; num < MAX_TRANSITIONS; num++) {
            if (STATE_END.equals(this.currentState)) {
                NedCommonLib.traceInfo(this.ned, worker, "\n-- STATE " + module
                        + "[" + this.currentState + "]:\n");
                return;
            }
            State state = this.statesMap.get(this.currentState);
            if (state == null) {
                throw new CliException("Reached " + module +"[invalid] state, output="
                        + this.console.getLastInput(worker));
            }
            NedCommonLib.traceInfo(this.ned, worker, "\n-- STATE " + module
                    + "[" + this.currentState + "]:\n");
            this.currentState = state.runState(worker);
        }

        throw new CliException("Maximum " + module +" transitions performed ("
                + MAX_TRANSITIONS + ")");
    }

    /**
     * One configured state: an ordered list of expect/action/nextState entries, where the index of
     * the matching expect picks the entry.
     */
    private class State {

        private String stateName;
        private ArrayList<StateObject> objects;

        private class StateObject {

            private String expect;
            private String action;
            private String nextState;

            public StateObject(String expect, String action, String nextState) {
                this.expect = expect;
                this.action = action;
                this.nextState = nextState;
            }
        }

        /**
         * A null array builds the empty 'end' state. An entry whose action becomes empty after
         * setting injection is dropped, e.g. an action "$(proxy/remote-name)" when that setting is
         * unset. Later entries move up, and because runState builds its expect array from this
         * same list, the index still matches.
         */
        private State(NedWorker worker, String stateName, JsonArray json)
                throws CliException {
            this.stateName = stateName;
            this.objects = new ArrayList<>();
            if (json == null) {
                return;
            }

            for (int i = 0; i < json.size(); i++) {
                JsonObject data = json.getObject(i);
                String expect = data.getString(KEY_EXPECT);
                String action = data.getString(KEY_ACTION);
                if (action != null && !action.isEmpty()){
                    // in case of "don't care" fields, drop state object
                    // if referenced setting is missing in ned-settings
                    action = injectSettings(action);
                    if (action.isEmpty()) {
                        NedCommonLib.traceInfo(ned, worker,
                                "Ignoring [" + this.stateName
                                + "] state object due to missing "
                                + data.getString(KEY_ACTION)
                                + " ned-setting in '" + KEY_ACTION
                                + "'");
                        continue;
                    }
                }
                String nextState = data.getString(KEY_NEXT_STATE);
                StateObject object = new StateObject(expect, action, nextState);
                this.objects.add(object);
            }
        }

        /**
         * Waits for one of the entries' expect patterns, runs the chosen entry's action, and
         * returns either the entry's nextState or the state the action returns. A state with no
         * entries throws.
         */
        private String runState(NedWorker worker) throws CliException {
            CliInteractor.this.console
                    .setDebugState(CliInteractor.this.currentState);
            int size = this.objects.size();
            int index = 0;
            if (size > 0) {
                String[] regexs = new String[size];
                for (int i = 0; i < size; i++) {
                    regexs[i] = this.objects.get(i).expect;
                }
                // The returned index refers to objects, since regexs was filled in the same order.
                index = expect(worker, regexs);
            }
            if (size == 0) {
                throw new CliException("No state objects in ["
                        + this.stateName + "] state");
            }
            StateObject object = this.objects.get(index);
            String nextState = object.nextState;
            String action = object.action;

            // Entries without an action just move to their nextState.
            if (action != null) {
                nextState = CliInteractor.this.action(worker, action, nextState);
            }
            return nextState;
        }

        /**
         * Resolves each expect field and asks the console to wait for any of them. The first field
         * that is null or becomes blank after injection is chosen at once, without reading the
         * console; entries before it are compiled but not used. Otherwise a field naming a
         * configured pattern, such as "$prompt", is replaced by that regex, itself injected.
         */
        private int expect(NedWorker worker, String[] regexs) throws CliException {
            Pattern[] patterns = new Pattern[regexs.length];

            String state = CliInteractor.this.console.getDebugState();

            for (int i = 0; i < regexs.length; i++) {
                String regex = regexs[i];

                // in case of "don't care" fields, drop state object
                // regexs[i] is the expect field, regex contains the ned-setting
                // string in case the expect field is ""
                if (regex == null) {
                    NedCommonLib.traceVerbose(CliInteractor.this.ned, worker,
                            "Null 'expect' triggered [" + state + "] property #" + i);
                    return i;
                }

                regex = injectSettings(regex);
                if(regex.trim().isEmpty()) {
                    NedCommonLib.traceVerbose(CliInteractor.this.ned, worker,
                            "Missing ned-setting "+regexs[i]+" triggered [" + state + "] property #" + i);
                    return i;
                }

                String lookup = CliInteractor.this.getPattern(regex);
                if (lookup != null) {
                    regex = injectSettings(lookup);
                }

                if (regex.isEmpty()) {
                    NedCommonLib.traceVerbose(CliInteractor.this.ned, worker,
                            "Ignoring empty pattern [" + i + "] " + regexs[i]
                            + " in [" + this.stateName + "]");
                    patterns[i] = Pattern.compile(INVALID_PATTERN);
                } else {
                    // MULTILINE lets ^ and $ in configured regexes match at line boundaries within
                    // the received text.
                    patterns[i] = Pattern.compile(regex, Pattern.MULTILINE);
                }
            }

            return CliInteractor.this.console.expect(worker, patterns);
        }
    }

    /**
     * Expands the action text, then either calls a registered macro or sends text. Text of the
     * form name(args), with '(' after the first character and ')' last, is a macro call:
     * "noecho(abc)" calls noecho with "abc". A leading '-' sends the rest without expecting echo,
     * e.g. "-exit" sends "exit"; anything else is sent expecting echo. Returns the macro's state,
     * or nextState for plain text.
     */
    private String action(NedWorker worker, String cmd, String nextState) throws CliException {

        cmd = expandAction(cmd);

        String args = null;
        int i;

        if (cmd.endsWith(")") && (i = cmd.indexOf('(')) > 0) {
            args = cmd.substring(i + 1, cmd.length() - 1);
            cmd = cmd.substring(0, cmd.indexOf('('));
        }

        try {
            if (args != null) {
                if (!this.methodMap.containsKey(cmd)) {
                    throw new CliException("Unknown method: " + cmd + "(" + args + ")");
                }
                // Arguments are kept out of the trace for any macro whose name contains 'password'
                // in any case, since they may hold secrets.
                if (cmd.toLowerCase().contains("password")) {
                    NedCommonLib.traceInfo(this.ned, worker, "Running method: "+cmd+"(*HIDDEN*)");
                } else {
                    NedCommonLib.traceInfo(this.ned, worker, "Running method: "+cmd+"("+args+")");
                }
                // Methods receive the worker, the text between the parentheses and the current
                // next state; their String result becomes the next state.
                nextState = (String) this.methodMap.get(cmd).invoke(this, worker, args, nextState);
            } else if (cmd.startsWith("-")) {
                this.console.send(worker, cmd.substring(1), false);
            } else {
                this.console.send(worker, cmd, true);
            }
            return nextState;
        } catch (IllegalAccessException e) {
            throw new CliException("IllegalAccessException", e);
        } catch (InvocationTargetException e) {
            // Exceptions thrown by a macro arrive wrapped; the cause's message is what the caller
            // sees.
            Exception cause = (e.getCause() instanceof Exception)
                    ? (Exception) e.getCause()
                    : e;

            throw new CliException(cause.getMessage());
        } catch (CliException e) {
            throw e;
        }
    }

    /**
     * For a cisco-ios NED, the short forms $address, $port and $name first become proxy
     * ned-setting references. The injected text is then looked up as a command key, e.g. "$login",
     * and a command found there is injected again, so command texts may themselves use $(...)
     * references.
     */
    private String expandAction(String cmd) throws CliException {
        // Expand cisco-ios proxy variables
        if ("cisco-ios".equals(this.nedMetaDataProps.getProperty("ned-name"))) {
            cmd = cmd.replace("$address", "$(proxy/remote-address)");
            cmd = cmd.replace("$port", "$(proxy/remote-port)");
            cmd = cmd.replace("$name", "$(proxy/remote-name)");
        }

        cmd = injectSettings(cmd);

        String update = getCommand(cmd);
        if (update != null) {
            cmd = injectSettings(update);
        }
        return cmd;
    }

    protected void send(NedWorker worker, String cmd) throws CliException {
        send(worker, cmd, true);
    }

    /**
     * A cmd equal to a command key is replaced by its configured text; other text is sent
     * unchanged.
     */
    protected void send(NedWorker worker, String cmd, boolean expectEcho)
            throws CliException {
        String lookup = this.commandMap.get(cmd);
        if (lookup != null) {
            cmd = lookup;
        }
        this.console.send(worker, cmd, expectEcho);
    }
    /**
     * Same command-key lookup as above, with the noNewline flag passed on to the console.
     */
    protected void send(NedWorker worker, String cmd, boolean expectEcho, boolean noNewline)
            throws CliException {
        String lookup = this.commandMap.get(cmd);
        if (lookup != null) {
            cmd = lookup;
        }
        this.console.send(worker, cmd, expectEcho, noNewline);
    }

    /*
     * Common macro methods or actions
     */
    public String sendExpected(NedWorker worker, String args, String nextState)
            throws CliException {
        // Sends back the console's last text, trimmed; args are ignored. An empty or null buffer
        // only traces and keeps the state.
        String cmd = this.console.getLastText(worker);
        if (cmd != null && !cmd.isEmpty()) {
            send(worker, cmd.trim());
        } else {
            NedCommonLib.traceVerbose(this.ned, worker,
                    "sendExpected() empty text buffer");
        }

        return nextState;
    }

    public String sendNewline(NedWorker worker, String args, String nextState)
            throws CliException {
        // Sends an empty command with echo expected, going through the command-key lookup in send.
        send(worker, "");
        return nextState;
    }


    public String noecho(NedWorker worker, String args, String nextState)
            throws CliException {
        // The argument text goes out without echo expected; a command key is still resolved first.
        send(worker, args, false);
        return nextState;
    }

    public String noNewline(NedWorker worker, String args, String nextState)
            throws CliException {
        send(worker, args, false, true);
        return nextState;
    }

    /**
     * Always throws, so the run stops. The message quotes the last text sent, the args if given or
     * else the console's last input, and the current state, e.g. Sending "enable" reported error
     * "% Bad secret" in login state.
     */
    public String reportError(NedWorker worker, String args, String nextState)
            throws CliException {
        String match;

        if (args != null && !args.isEmpty()) {
            match = args;
        } else {
            match = this.console.getLastInput(worker);
        }
        match = match != null ? NedString.stringQuote(match) : "(empty)";

        String msg = "Sending " + NedString.stringQuote(this.console.getLastSent())
                + " reported error "
                + match
                + " in " + this.currentState + " state";

        throw new CliException(msg);
    }

    /**
     * Rejects blank args, decrypts values carrying a cipher marker, and sends the result without
     * echo through send, so a command key would also be resolved.
     */
    public String password(NedWorker worker, String args, String nextState)
            throws CliException {
        if (args.trim().isEmpty()) {
            throw new CliException("password(): empty password");
        }
        args = maapiDecrypt(worker, args);
        send(worker, args, false);
        return nextState;
    }

    /**
     * Ignores args and sends the device secondary password through password; throws when it is
     * unset or empty.
     */
    public String sendSecondaryPassword(NedWorker worker, String args, String nextState)
            throws CliException {
        if (this.secpass != null && !this.secpass.isEmpty()) {
            return this.password(worker, this.secpass, nextState);
        }
        throw new CliException("Missing device remote-secondary-password");
    }

    /**
     * Like sendSecondaryPassword, using the proxy secondary password resolved in init.
     */
    public String sendProxySecPassword(NedWorker worker, String args, String nextState)
            throws CliException {
        if (this.proxySecpass != null && !this.proxySecpass.isEmpty()) {
            return this.password(worker, proxySecpass, nextState);
        }
        throw new CliException("Missing proxy remote-secondary-password");
    }

    /**
     * Like sendSecondaryPassword, using the proxy2 secondary password resolved in init.
     */
    public String sendProxy2SecPassword(NedWorker worker, String args, String nextState)
            throws CliException {
        if (this.proxy2Secpass != null && !this.proxy2Secpass.isEmpty()) {
            return this.password(worker, proxy2Secpass, nextState);
        }
        throw new CliException("Missing proxy2 remote-secondary-password");
    }

    /**
     * Runs a sub-action when a ned-setting reference is set. args is split on commas, so no part
     * may contain one. For "ifdef($(proxy/remote-name),-telnet x,login)" with that setting set,
     * "telnet x" is sent without echo and "login" is returned; with it unset, the fourth part, if
     * any, runs as else-action and nextState is kept. The sub-action's own returned state is not
     * used.
     */
    public String ifdef(NedWorker worker, String args, String nextState)
            throws CliException {
        String[] arg = args.split(",");

        if (arg.length < 2) {
            throw new CliException("Malformed ifdef(). Syntax: ifdef($variable,action[,nextState][,elseAction])");
        }

        // variable - arg[0]
        // action - arg[1]

        arg[0] = injectSettings(arg[0]);
        // Empty after injection means unset; a $B(...) reference also gives empty when the boolean
        // is false.
        if (arg[0].isEmpty()) {

            NedCommonLib.traceVerbose(this.ned, worker,
                    "ifdef(" + args + ") = false");

            if (arg.length >= 4 && !arg[3].isEmpty()) {
                elseAction(worker, args, nextState, arg[3]);
            }

            return nextState;
        }

        if (!arg[1].isEmpty()) {
            try {
                NedCommonLib.traceVerbose(this.ned, worker,
                        "ifdef(" + args + ") running action: " + arg[1]);
                action(worker, arg[1], nextState);
            } catch (Exception e) {
                // cast to CliException
                throw (CliException) e;
            }
        }
        if (arg.length >= 3 && !arg[2].isEmpty()) {
            NedCommonLib.traceVerbose(this.ned, worker,
                    "ifdef(" + args + ") changing state: " + arg[2]);
            return arg[2];
        }

        return nextState;
    }

    /**
     * Tests text against a regex and runs a sub-action on a match. The pattern part is a
     * configured pattern key or a literal regex, and a text part of $(text) means the console's
     * last text. For "matches($(text),% Invalid,-exit,end)", last text containing "% Invalid"
     * sends "exit" and returns "end"; otherwise a fifth part, if present, runs as else-action and
     * nextState is kept.
     */
    public String matches(NedWorker worker, String args, String nextState)
            throws CliException {
        String[] arg = args.split(",");
        if (arg.length < 3) {
            throw new CliException("Malformed matches(). Syntax: matches(text,pattern,action[,nextState][,elseAction])");
        }

        // text - arg[0]
        // pattern - arg[1]
        // action - arg[2]

        String pattern = getPattern(arg[1]);

        if (pattern == null) {
            pattern = arg[1];
        }

        String text = injectSettings(arg[0]);

        if ("$(text)".equals(text.trim())) {
            text = this.console.getLastText(worker);
        }

        Matcher m;
        try {
            // Compiled without flags, unlike expect patterns, and searched with find so a match
            // anywhere in the text counts.
            Pattern p = Pattern.compile(pattern);
            m = p.matcher(text != null ? text : "");
        } catch (Exception e) {
            throw new CliException("Malformed matches() regex: "
                + NedString.stringQuote(arg[1]));
        }

        if (!m.find()) {
            if (arg.length >= 5 && !arg[4].isEmpty()) {
                elseAction(worker, args, nextState, arg[4]);
            }
            return nextState;
        }

        if (!arg[2].isEmpty()) {
            NedCommonLib.traceVerbose(this.ned, worker,
                    "matches(" + args + ") running action: " + arg[2]);
            action(worker, arg[2], nextState);
        }

        if (arg.length >= 4 && !arg[3].isEmpty()) {
            NedCommonLib.traceVerbose(this.ned, worker,
                    "matches(" + args + ") changing state: " + arg[3]);
            return arg[3];
        }

        return nextState;
    }

    // Without an argument, sleeps zero milliseconds
    public String sleep(NedWorker worker, String args, String nextState)
            throws CliException {
        long ms = 0;

        // Non-numeric args raise NumberFormatException, which action reports as a CliException
        // with that message.
        if (!args.isEmpty()) {
            ms = Long.parseLong(args);
            NedCommonLib.traceInfo(this.ned, worker,
                    "Sleeping " + ms + " milliseconds");
        }

        try {
            Thread.sleep(ms);
            NedCommonLib.traceInfo(this.ned,worker,"Woke up from sleep");
        } catch (InterruptedException ignore) {
            // Restores the interrupt flag for callers; the state still moves on as if the sleep
            // had finished.
            Thread.currentThread().interrupt();
        }

        return nextState;
    }

    /**
     * Runs the else part of ifdef or matches as an ordinary action; its returned state is
     * discarded.
     */
    private void elseAction(NedWorker worker, String args, String nextState, String elseAction)
            throws CliException {

        NedCommonLib.traceVerbose(this.ned, worker,
                "ifdef(" + args + ") running else-action: " + elseAction);

        action(worker, elseAction, nextState);
    }

}
