/*
 * Supplies the connect-stage actions that a JSON-configured interactor calls by name: opening a
 * telnet or SSH session with retries, and typing login and proxy credentials. Both constructors
 * pass the JSON config to the base interactor and then register the action names with addMethods.
 * Each action takes the worker, an argument string and the next state, and returns the state to
 * move to. connect must succeed before the send actions are useful, because it builds the session
 * and hands it to both the console and nif.
 */
package com.ralnetra.packages.ned.nedcom.connector;

import com.grack.nanojson.JsonObject;
import com.ralnetra.ned.NedWorker;
import com.ralnetra.packages.ned.nedcom.NedComCliBase;
import com.ralnetra.packages.ned.nedcom.NedComGenericBase;
import com.ralnetra.packages.ned.nedcom.NedCommonLib;
import com.ralnetra.packages.ned.nedcom.NedTelnetSession;
import com.ralnetra.packages.ned.nedcom.ssh.NedSSHClient;

public class CliConnectInteractor extends CliInteractor {
    /**
     * Names registered as callable actions. Each entry matches a public method below that has the
     * (worker, args, nextState) form.
     */
    private static final String[] connectMethods = {
            "connect",
            "sendUsername",
            "sendPassword",
            "sendProxyUsername",
            "sendProxyPassword",
            "sendProxy2Username",
            "sendProxy2Password"
    };

    public CliConnectInteractor(NedWorker worker, NedComCliBase ned, CliConsole console, JsonObject config)
            throws CliException {
        super(worker, ned, console, config);
        addMethods(connectMethods);
    }

    public CliConnectInteractor(NedWorker worker, NedComGenericBase ned, CliConsole console, String proto,
                                JsonObject config)
            throws CliException {
        super(worker, ned, console, proto, config);
        addMethods(connectMethods);
    }

    /**
     * args is empty or "width,height". For example, "132,48" gives width 132 and height 48. A
     * string that does not split into exactly two parts throws, and a non-numeric part throws from
     * parseInt.
     */
    public String connect(NedWorker worker, String args, String nextState) throws CliException {
        int width = -1;
        int height = -1;
        if (!args.isEmpty()) {
            String[] arg = args.split(",");
            if (arg.length != 2) {
                throw new CliException("Malformed connect(). Syntax: connect() or connect(width,height)");
            }
            width = Integer.parseInt(arg[0].trim());
            height = Integer.parseInt(arg[1].trim());
        }
        // There are always retries+1 attempts, because i counts down from retries to 0. With
        // retries 2, the trace shows [1/3], [2/3] and [3/3]. The default of 0 gives a single
        // attempt.
        int retries = nedSettings.getInt("connection/number-of-retries", 0);
        int timeout = nedSettings.getInt("connection/time-between-retry", 1);
        String termPrintlnMode = nedSettings.getString("connection/terminal/println-mode", "default");
        for (int i = retries; i >= 0; i--) {
            NedCommonLib.traceInfo(ned, worker, proto.toUpperCase() + " connecting to: " + ruser + "@" +
                ip.getHostAddress() + ":" + port + " [" + (1 + retries - i) + "/" + (retries + 1) + "]");
            try {
                // Any protocol other than "ssh" is opened as telnet.
                if (!proto.equals("ssh")) {
                    openTelnet(worker, width, height, termPrintlnMode);
                } else {
                    openSSH(worker, width, height, termPrintlnMode);
                }
                if (trace) {
                    session.setTracer(worker);
                }
                // The console must get the new session before any later expect or send in the
                // interactor.
                console.setSession(session);
                NedCommonLib.traceInfo(ned, worker, proto.toUpperCase() + " connected");
                if ((width != -1) || (height != -1)) {
                    NedCommonLib.traceInfo(ned, worker, proto.toUpperCase() + " terminal width=" + width + " height=" + height);
                }
                break;

            } catch (Exception e) {
                String failmsg = e.getMessage() + " in " + currentState + " state";
                // A retry happens only while attempts remain and the message does not contain " is
                // null". Otherwise the failure is rethrown with the current state appended.
                if (i > 0 && !failmsg.contains(" is null")) {
                    NedCommonLib.traceInfo(ned, worker, failmsg + " - retrying");
                } else {
                    throw new CliException(failmsg, e);
                }
                // Extends the worker timeout so the sleep and the next connect attempt fit. With a
                // retry gap of 1 s, the timeout becomes connectTimeout+1000 ms.
                worker.setTimeout(connectTimeout + (1000 * timeout));
                sleep(worker, 1000 * (long) timeout);
            }
        }
        return nextState;
    }

    /**
     * When useProt2Session is set, a clone of the client already held by nif is used; otherwise a
     * new client is created. On success, both the shell session and the client are stored on nif.
     */
    public void openSSH(NedWorker worker, int width, int height, String tplnmode)
            throws Exception {
        NedSSHClient client;
        if (useProt2Session) {
            client = NedSSHClient.clone(nif.getNedSSHClient());
        } else {
            client = NedSSHClient.createClient(worker, nif);
        }
        try {
            client.connect(connectTimeout, 0);
            client.authenticate();
            for (String msg : client.getConnectionInfo().split("\n")) {
                NedCommonLib.traceInfo(ned, worker, msg);
            }
            // -1 means the size was not given, so a plain connect() opens a 200x24 terminal.
            width = width == -1 ? 200 : width;
            height = height == -1 ? 24 : height;
            NedSSHClient.CliSession s = client.createSession(width, height);
            s.setTermPrintlnMode(tplnmode);
            session = s;
            nif.setSession(session);
            nif.setNedSSHClient(client);
        } catch (Exception e) {
            NedCommonLib.traceInfo(ned, worker, "SSH failed, closing connection");
            client.close();
            throw e;
        }
    }

    private void openTelnet(NedWorker worker, int width, int height, String tplnmode)
            throws Exception {
        // The tracing worker is passed only when trace is on; otherwise null is passed.
        NedWorker myWorker = trace ? worker : null;
        String charSet = nedSettings.getString("connection/character-set", "UTF-8");
        boolean serverEcho = nedSettings.getBoolean("connection/terminal/server-echo", false);
        if (useProt2Session) {
            session = new NedTelnetSession(ip.getHostAddress(), port, ruser, readTimeout, myWorker,
                    ned, tplnmode, serverEcho, charSet);
        } else {
            session = new NedTelnetSession(worker, ruser, readTimeout, myWorker,
                    ned, tplnmode, serverEcho, charSet);
        }
        nif.setSession(session);
        // Telnet screen size is set only when both dimensions were given. There are no 200x24
        // defaults here as there are for SSH.
        if (width != -1 && height != -1) {
            ((NedTelnetSession) session).setScreenSize(width, height);
        }
    }

    /**
     * An interrupt cuts the sleep short and restores the interrupt flag, so connect goes straight
     * to its next attempt.
     */
    private void sleep(NedWorker worker, long ms) {
        NedCommonLib.traceVerbose(ned, worker, "Sleeping " + ms + " milliseconds");
        try {
            Thread.sleep(ms);
            NedCommonLib.traceVerbose(ned, worker, "Woke up from sleep");
        } catch (InterruptedException ignore) {
            Thread.currentThread().interrupt();
        }
    }

    public String sendUsername(NedWorker worker, String args, String nextState) throws CliException {
        // An empty or null remote name fails the interaction instead of sending an empty line.
        if (ruser == null || ruser.isEmpty()) {
            throw new CliException("Missing device remote-name");
        }
        send(worker, ruser);
        return nextState;
    }

    public String sendPassword(NedWorker worker, String args, String nextState) throws CliException {
        if (pass == null || pass.isEmpty()) {
            throw new CliException("Missing device remote-password");
        }
        // Every password sender here passes false, unlike the username senders.
        send(worker, pass, false);
        return nextState;
    }

    public String sendProxyUsername(NedWorker worker, String args, String nextState) throws CliException {
        // The proxy senders have no empty check, unlike sendUsername and sendPassword.
        send(worker, proxyRuser);
        return nextState;
    }

    public String sendProxyPassword(NedWorker worker, String args, String nextState) throws CliException {
        send(worker, proxyPass, false);
        return nextState;
    }

    public String sendProxy2Username(NedWorker worker, String args, String nextState) throws CliException {
        send(worker, proxy2Ruser);
        return nextState;
    }

    public String sendProxy2Password(NedWorker worker, String args, String nextState) throws CliException {
        send(worker, proxy2Pass, false);
        return nextState;
    }

}
