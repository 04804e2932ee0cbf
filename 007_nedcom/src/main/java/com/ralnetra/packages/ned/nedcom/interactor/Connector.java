/*
 * Connects to a CLI device by running named action sequences from the JSON given to the Interactor
 * base. setup reads the connection settings and fills the credential commands and "$(...)" values
 * for the device and for up to two proxy hops, then opens a telnet or SSH session. connect runs
 * the start action, retrying with the awaken text on a timeout, and returns a console. probe runs
 * PROBE and builds the platform info from the captured data. keepAlive runs KEEP-ALIVE or
 * reconnects, and reconnect calls connect and probe again. The session itself is kept on the NED.
 */
package com.ralnetra.packages.ned.nedcom.interactor;

import com.ralnetra.conf.Conf;
import com.ralnetra.maapi.Maapi;
import com.ralnetra.ned.CliSession;
import com.ralnetra.ned.NedConnectionBase;
import com.ralnetra.ned.NedErrorCode;
import com.ralnetra.ned.NedWorker;
import com.ralnetra.packages.ned.nedcom.MaapiUtils;
import com.ralnetra.packages.ned.nedcom.NedCommonLib;
import com.ralnetra.packages.ned.nedcom.NedInterface;
import com.ralnetra.packages.ned.nedcom.NedSettings;
import com.ralnetra.packages.ned.nedcom.NedTelnetSession;
import com.ralnetra.packages.ned.nedcom.NsoInfo;
import com.ralnetra.packages.ned.nedcom.ssh.NedSSHClient;

import java.io.IOException;

/**
 * Connect class <br>
 * <br>
 * Based on device behavior sequences this will connect and authenticate session
 * to the device being managed, enter enable mode, and aliveness behavior
 * sequence.
 *
 */

public class Connector extends Interactor {

    /**
     * Flag indicating if the underlying telnet session shall be initialized
     * without any user input. <br>
     * Default is to not initialize without user input.
     */
    protected boolean initSessionWithoutUser = false;
    /**
     * Names of the actions looked up in the actions map built from the JSON.
     */
    private static final String ACT_CONNECT = "CONNECT";
    private static final String ACT_CONNECT_SERIAL_TELENT = "CONNECT-SERIAL-TELNET";
    private static final String ACT_CONNECT_SERIAL_SSH = "CONNECT-SERIAL-SSH";
    private static final String ACT_PROXY = "CONNECT-PROXY";
    private static final String ACT_PROBE = "PROBE";
    private static final String ACT_ALIVE = "KEEP-ALIVE";

    /**
     * Names of the patterns that receive the first and second proxy prompts.
     */
    private static final String PAT_PROXY_PMT = "PAT-PROXY-PMT";
    private static final String PAT_PROXY_2_PMT = "PAT-PROXY-2-PMT";

    /**
     * Names of the commands whose text is set to credentials and proxy init commands.
     */
    private static final String CMD_USER = "CMD-REMOTE-NAME";
    private static final String CMD_PASS = "CMD-REMOTE-PASS";
    private static final String CMD_SEC_PASS = "CMD-REMOTE-SECONDARY-PASS";
    private static final String CMD_PROXY_USER = "CMD-PROXY-REMOTE-NAME";
    private static final String CMD_PROXY_PASS = "CMD-PROXY-REMOTE-PASS";
    private static final String CMD_PROXY_SEC_PASS = "CMD-PROXY-REMOTE-SECONDARY-PASS";
    private static final String CMD_INIT_PROXY = "CMD-INIT-PROXY";
    private static final String CMD_PROXY_2_USER = "CMD-PROXY-2-REMOTE-NAME";
    private static final String CMD_PROXY_2_PASS = "CMD-PROXY-2-REMOTE-PASS";
    private static final String CMD_PROXY_2_SEC_PASS = "CMD-PROXY-2-REMOTE-SECONDARY-PASS";
    private static final String CMD_INIT_PROXY_2 = "CMD-INIT-PROXY-2";

    /**
     * Setting containers for the first and second proxy hop. The container name replaces "proxy"
     * in setting paths.
     */
    private static final String PROXY = "proxy";
    private static final String PROXY_2 = "proxy-2";

    /**
     * Name of the action run by connect. It starts from the initial-action setting and may be
     * switched by openSSH or openConnection.
     */
    private String start;
    /**
     * Optional text that is appended to a proxy init command and used for the retry in connect.
     */
    private String awaken;
    /**
     * Character set passed to telnet sessions, UTF-8 by default.
     */
    private String charSet;

    public Connector(NedInterface ned, String json) throws Exception {
        super(ned, json);
    }

    @Override
    protected void setup() throws Exception {
        NedSettings ns = ned.getSettings();

        start = ns.getString("connection/commands/initial-action", ACT_CONNECT);
        awaken = ns.getString("connection/commands/awaken");
        charSet = ns.getString("connection/character-set", "UTF-8");

        // The send delay defaults to 0 and the expect timeout to 10000 when the settings are
        // absent.
        sendDelay = ns.getInt("connection/commands/send-delay", 0);
        expectTimeout = ns.getInt("connection/commands/expect-timeout", 10000);

        // Check mandatory tags
        String[] mandatoryActions = { ACT_CONNECT, ACT_PROXY, ACT_PROBE, ACT_ALIVE };
        // A missing mandatory action is only logged here.
        for (String key : mandatoryActions) {
            if (!actions.containsKey(key)) {
                log.error("undefined action: " + key);
            }
        }

        // Step 1
        actions.get(ACT_CONNECT).timeout = ned.getConnectTimeout();
        // Credentials are checked and stored before the connection opens, so incomplete
        // credentials fail before any network traffic.
        setupConnection();

        // Step 2
        openConnection();
    }

    private void setupConnection() throws Exception {
        log.debug("preparing device connection setup");
        String addr = ned.getIp();
        String port = Integer.toString(ned.getPort());
        String user = ned.getUser();
        String pass = ned.getPass();
        String secPass = ned.getSecPass();

        // The secondary password may be null, but user and password are required.
        if ((user == null) || (pass == null)) {
            throw new Interactor.Error("Incomplete credentials");
        }

        setCommand(CMD_USER, user);
        setCommand(CMD_PASS, pass);
        setCommand(CMD_SEC_PASS, secPass);

        // These values fill the matching "$(...)" names used by the actions.
        setUpdate("$(remote-address)", addr);
        setUpdate("$(remote-port)", port);
        setUpdate("$(remote-name)", user);
        setUpdate("$(remote-password)", pass);
        setUpdate("$(remote-secondary-password)", secPass);

        // Each container is skipped when it has neither a prompt nor a connection setting.
        // "proxy-2" and "proxy2" both write the second-hop keys, so when both are set, the later
        // "proxy2" wins.
        setupProxy(PROXY);
        setupProxy(PROXY_2);
        setupProxy("proxy2");
    }

    private void setupProxy(String container) throws Exception {
        NedWorker worker = ned.getWorker();
        NedSettings ns = ned.getSettings();
        // replaceFirst changes only the container part: "proxy/proxy-prompt" becomes
        // "proxy-2/proxy-prompt", while replace would give "proxy-2/proxy-2-prompt".
        String proxyPrompt = ns.getString("proxy/proxy-prompt".replaceFirst(PROXY, container));
        String proxy = ns.getString("proxy/remote-connection".replace(PROXY, container));
        if ((proxyPrompt == null) && (proxy == null)) {
            return;
        }

        log.debug("preparing %s connection setup", container);
        String user = null;
        String pass = null;
        String secPass = null;
        String initCmd = null;
        Maapi maapi = ned.getMaapi();
        String proxyAuthgroup = ns.getString("proxy/authgroup".replace(PROXY, container));

        // With an authgroup, the credentials are read in a read-only transaction on the running
        // datastore and the passwords are decrypted. The transaction is finished only if it was
        // started, and errors while finishing it are ignored.
        if (proxyAuthgroup != null) {
            int th = -1;
            try {
                th = maapi.startTrans(Conf.DB_RUNNING, Conf.MODE_READ);
                user = MaapiUtils.getAuthGroupSetting(worker, maapi, th, proxyAuthgroup, "remote-name");

                pass = MaapiUtils.maapiDecrypt(maapi,
                        MaapiUtils.getAuthGroupSetting(worker, maapi, th, proxyAuthgroup, "remote-password"));
                secPass = MaapiUtils.maapiDecrypt(maapi, MaapiUtils.getAuthGroupSetting(worker, maapi, th,
                        proxyAuthgroup, "remote-secondary-password"));
            } catch (Exception e) {
                throw new Interactor.Error(e.getMessage(), e);
            } finally {
                try {
                    if (th != -1) {
                        maapi.finishTrans(th);
                    }
                } catch (Exception e) {
                    log.debug("ignored exception: " + e.getMessage());
                }
            }
        } else {
            // Without an authgroup, the credentials come from the container's own settings, and
            // the passwords are decrypted the same way.
            user = ns.getString("proxy/remote-name".replace(PROXY, container));
            pass = MaapiUtils.maapiDecrypt(maapi,
                    ns.getString("proxy/remote-password".replace(PROXY, container)));
            secPass = MaapiUtils.maapiDecrypt(maapi, ns.getString(
                    "proxy/remote-secondary-password".replace(PROXY, container)));
        }

        // no auth-group and no local cred
        if ((user == null) || (pass == null)) {
            throw new Interactor.Error("Incomplete proxy credentials");
        }

        // A serial proxy has no connect command, so the init command is only the awaken text,
        // which may be null.
        if ("serial".equals(proxy)) {
            if (awaken != null) {
                initCmd = awaken;
            }
        } else {
            // An explicit remote-command wins. Otherwise the command is built from the address and
            // port, for example "telnet <addr> <port>" or "ssh <user>@<addr> -p <port>" followed
            // by any extra ssh arguments.
            initCmd = ns.getString("proxy/remote-command".replace(PROXY, container));
            if (initCmd == null) {
                String addr = ns.getString("proxy/remote-address".replace(PROXY, container));
                String port = ns.getString("proxy/remote-port".replace(PROXY, container));
                // The checks run in order: the connection type, then the address, and then a port
                // only for ssh or telnet.
                if (proxy == null) {
                    throw new Interactor.Error("Invalid " + container + " remote-connection");
                } else if (addr == null) {
                    throw new Interactor.Error("Invalid proxy ip");
                } else if (("ssh".equals(proxy) || "telnet".equals(proxy)) && (port == null)) {
                    throw new Interactor.Error("Invalid proxy port");
                }
                if ("telnet".equals(proxy)) {
                    initCmd = String.format("telnet %s %s", addr, port);
                } else if ("ssh".equals(proxy)) {
                    initCmd = String.format("ssh %s@%s -p %s", user, addr, port);

                    String args = ns.getString("proxy/remote-ssh-args".replace(PROXY, container));
                    if (args != null) {
                        initCmd += " " + args;
                    }
                }

                // These address and port values are set only when the command was built from them.
                setUpdate("$(" + container + "/remote-address)", addr);
                setUpdate("$(" + container + "/remote-port)", port);
            }
            // The awaken text is appended directly to the init command, with no separator.
            if (awaken != null) {
                initCmd += awaken;
            }
        }

        // "proxy" fills the first-hop pattern and commands, and every other container fills the
        // second-hop ones.
        if (PROXY.equals(container)) {
            setPattern(PAT_PROXY_PMT, ns.getString("proxy/proxy-prompt"));
            setCommand(CMD_INIT_PROXY, initCmd);
            setCommand(CMD_PROXY_USER, user);
            setCommand(CMD_PROXY_PASS, pass);
            setCommand(CMD_PROXY_SEC_PASS, secPass);
        } else {
            setPattern(PAT_PROXY_2_PMT, ns.getString("proxy/proxy-prompt".replaceFirst(PROXY, container)));
            setCommand(CMD_INIT_PROXY_2, initCmd);
            setCommand(CMD_PROXY_2_USER, user);
            setCommand(CMD_PROXY_2_PASS, pass);
            setCommand(CMD_PROXY_2_SEC_PASS, secPass);
        }

        setUpdate("$(" + container + "/remote-name)", user);
        setUpdate("$(" + container + "/remote-password)", pass);
        setUpdate("$(" + container + "/remote-secondary-password)", secPass);
    }

    private void openConnection() throws Exception {
        NedWorker worker = ned.getWorker();
        NedSettings ns = ned.getSettings();
        String proto = ned.getProto();
        String ruser = ned.getUser();
        String ip = ned.getIp();
        int port = ned.getPort();

        String remoteConn = ns.getString("proxy/remote-connection", "none");
        // A remote connection ending in "-direct" is allowed only over SSH.
        if (remoteConn.endsWith("-direct") && !"ssh".equals(ned.getProto())) {
            throw new Exception(
                    String.format("Can only use proxy/remote-connection %s with protocol ssh", remoteConn));
        }

        // -1 means the terminal size is not set. openTelnet applies a size only when both width
        // and height are given.
        int width = ns.getInt("connection/terminal/width", -1);
        int height = ns.getInt("connection/terminal/height", -1);
        int retries = ns.getInt("connection/number-of-retries", 0);
        int timeout = ns.getInt("connection/time-between-retry", 1);
        boolean serverEcho = ns.getBoolean("connection/terminal/server-echo", false);
        String termPrintlnMode = ns.getString("connection/terminal/println-mode", "default");
        log.info("%s connecting to: %s@%s:%d", proto.toUpperCase(), ruser, ip, port);

        // There are retries + 1 attempts in total. With retries 2, attempts run at i = 2, 1 and 0.
        // After each failure but the last, the worker timeout is raised to the connect timeout
        // plus the wait, and the loop sleeps for the wait in seconds. The last failure is
        // rethrown.
        for (int i = retries; i >= 0; i--) {
            try {
                if (!"ssh".equals(proto)) {
                    openTelnet(worker, ned, width, height, termPrintlnMode, serverEcho);
                } else {
                    openSSH(worker, ned, width, height, termPrintlnMode);
                }
                // The tracer is attached only after a session exists.
                if (ned.isTrace()) {
                    CliSession session = ned.getSession();
                    if (session != null) {
                        session.setTracer(worker);
                    }
                }
                break;
            } catch (Exception e) {
                if (i > 0) {
                    log.info("retrying to connect after: " + e.getMessage());
                    worker.setTimeout(ned.getConnectTimeout() + timeout * 1000);
                    sleep(timeout * 1000);
                } else {
                    throw e;
                }
            }
        }

        // A serial proxy with the default CONNECT start switches to the serial action for the
        // protocol. A start already changed to CONNECT-PROXY by openSSH is left alone.
        if (ACT_CONNECT.equals(start)
                && "serial".equals(ns.getString("proxy/remote-connection", "none"))) {
            if (!"ssh".equals(proto)) {
                start = ACT_CONNECT_SERIAL_TELENT;
            } else {
                start = ACT_CONNECT_SERIAL_SSH;
            }
        }
        log.info(proto.toUpperCase() + " connected");
    }

    private void openSSH(NedWorker worker, NedInterface ned,
                         int width, int height, String tplnmode) throws Exception {
        NedSSHClient client;
        // An extended session clones the NED's existing SSH client instead of creating a new one.
        if (ned.getUseExtendedSession()) {
            // The extended session uses a clone of the existing client
            client = NedSSHClient.clone(ned.getNedSSHClient());
        } else {
            client = NedSSHClient.createClient(worker, ned);
        }

        // Custom authentication is set on the client before it connects.
        ned.setupCustomSSHAuth(client);
        log.info("connecting using SSH provider: %s", client.getProviderName());
        try {
            client.connectRemoteCliSession(ned, width, height);
            // With a "-direct" proxy, connect starts at CONNECT-PROXY instead of CONNECT.
            if (ned.getSettings().getString("proxy/remote-connection", "none").endsWith("-direct")) {
                start = ACT_PROXY;
            }
        } catch (Exception e) {
            log.error("SSH failed, closing connection");
            // The client is closed before rethrowing, so the next retry in openConnection starts
            // from a new client.
            client.close();
            throw e;
        }
    }

    private void openTelnet(NedWorker worker, NedInterface ned,
                            int width, int height, String tplnmode, boolean serverEcho) throws Exception {
        // The trace worker is passed only when tracing is on.
        NedWorker myWorker = ned.isTrace() ? worker : null;

        // A session created by the NED takes precedence. Otherwise the telnet constructor depends
        // on initSessionWithoutUser and then on the extended-session flag.
        CliSession session = ned.createCustomSession();
        if (session == null) {
            if (initSessionWithoutUser) {
                log.debug("creating telnet session without user.");
                session = new NedTelnetSession(worker, ned.getReadTimeout(), myWorker, (NedConnectionBase) ned);
            } else {
                if (ned.getUseExtendedSession()) {
                    log.debug("creating extended telnet session");
                    session = new NedTelnetSession(ned.getIp(), ned.getPort(), ned.getUser(), ned.getReadTimeout(),
                            myWorker, (NedConnectionBase) ned, tplnmode, serverEcho, charSet);
                } else {
                    log.debug("creating telnet session");
                    session = new NedTelnetSession(worker, ned.getUser(), ned.getReadTimeout(),
                            myWorker, (NedConnectionBase) ned, tplnmode, serverEcho, charSet);
                }

            }
        }

        ned.setSession(session);
        // A size is applied only when both dimensions are set, and then the session must be a
        // NedTelnetSession.
        if (width != -1 && height != -1) {
            ((NedTelnetSession) ned.getSession()).setScreenSize(width, height);
        }
    }

    /**
     * Perform the 3 steps required to connect.
     *
     * @throws Exception
     */
    public Console connect() throws Exception {
        NedWorker worker = ned.getWorker();

        try {
            worker.setTimeout(ned.getConnectTimeout());
            // A connection is opened only when no session exists, as after reconnect clears it.
            // setup has already opened one on the first call.
            if (ned.getSession() == null) {
                openConnection();
            }

            // Step 3
            try {
                execute(start);
            } catch (IOException e) {
                // Retry with an awakened action if any to bring device
                // on a clean state (known prompt)
                // Opening a session without user input may need awaken.
                if (awaken != null && e.getMessage().contains("timeout")) {
                    log.info("trying to awaken terminal");
                    execute("Interactor.currentAction", awaken);
                } else {
                    throw e;
                }
            }

            return ned.createConsole(worker);
        } catch (Exception e) {
            log.error(e, "failed to complete connection: %s", e.getMessage());
            // Every failure is reported to the worker as an external error and then rethrown.
            worker.connectError(NedErrorCode.NED_EXTERNAL_ERROR,
                    "Failed to complete connection");
            throw e;
        }
    }

    /**
     * Check node is up and running and retrieve device platform model and
     * OS version.
     *
     * @throws Exception
     */
    public NedCommonLib.PlatformInfo probe() throws Exception {
        try {
            // The probe runs under the read timeout, not the connect timeout.
            ned.getWorker().setTimeout(ned.getReadTimeout());

            execute(ACT_PROBE);

            // The model name falls back to the NED's platform, and minor and patch fall back to
            // "0".
            String name = getData("MODEL-EXTENDED", ned.getPlatform());
            String version = getData("VERSION");
            String vMajor = getData("VERSION-MAJOR");
            String vMinor = getData("VERSION-MINOR", "0");
            String vPatch = getData("VERSION-PATCH", "0");
            String model = getData("MODEL");
            String netsim = getData("MODEL-NETSIM");
            String serial = getData("SERIAL");

            // Build up the version string from its parts if not given
            if (version.equals("UNKNOWN")
                    && !vMajor.equals("UNKNOWN")) {
                // With VERSION unknown, major 7 and minor and patch missing, the version becomes
                // "7.0.0".
                version = String.format("%s.%s.%s", vMajor, vMinor, vPatch);
            }

            if (model.equals("UNKNOWN")
                    && !netsim.equals("UNKNOWN")) {
                // With MODEL unknown and MODEL-NETSIM "x", the model becomes "x(NETSIM)".
                model = netsim + "(NETSIM)";
            }

            NedCommonLib.PlatformInfo info = new NedCommonLib.PlatformInfo(name, version, model, serial);
            return info;
        } catch (Exception e) {
            log.error(e, "failed to complete device probe: %s", e.getMessage());
            throw e;
        }
    }

    /**
     * A dead session has been detected. (Outside keep-alive perspective). As a
     * result we need to open a new session. <br>
     * The method is used from keepAlive()
     *
     * @throws Exception
     */
    public void reconnect()
            throws Exception {
        try {
            CliSession session = ned.getSession();
            // The existing session is closed. Without a session, on NSO versions from that value
            // upward, the SSH client is closed instead. Close errors are ignored.
            if (session != null) {
                log.info("closing disconnected session");
                session.close();
            } else if (NsoInfo.version >= 117768192) {
                // Close SSH client if abruptly disconnected
                NedSSHClient client = ned.getNedSSHClient();
                if (client != null) {
                    client.close();
                }
            }
        } catch (Exception e) {
            log.debug("ignored exception: " + e.getMessage());
        } finally {
            // The session is cleared in every case, so connect opens a new connection.
            ned.setSession(null);
        }

        // Start creating a NEW session and initiate
        Console interactor = connect();
        ned.setConsole(interactor);

        // Probe after init in case something changed
        NedCommonLib.PlatformInfo info = probe();
        ned.setPlatformInfo(info);
    }

    /**
     * Check aliveness of device.
     *
     * @return true if node is alive, false if node is not responding.
     */
    public boolean keepAlive() {
        try {
            CliSession session = ned.getSession();
            // The alive action runs only if the session is open and the server has not closed it.
            // Otherwise a full reconnect is done. Any exception is logged and yields false.
            if (session != null && !session.serverSideClosed()) {
                execute(ACT_ALIVE);
            } else {
                reconnect();
            }
            return true;
        } catch (Exception e) {
            log.error("error when trying to keep alive: " + e.getMessage());
        }
        return false;
    }
}
