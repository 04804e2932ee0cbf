/*
 * Adapts the Ganymed SSH library to the NED SSH client contract. The constructor takes the
 * credentials, addresses, timeouts and host key settings from the worker's current command;
 * connect opens a Connection with them, and authenticate walks the configured method order and
 * then tries "none". Once connected and authenticated, the same Connection backs CLI sessions and
 * the SFTP and SCP transfer inner classes, which share the client's conn and record open SCP
 * streams in fields that close releases. Several values come from non-public methods and fields
 * reached by reflection, and failures there become IOExceptions. Calls go construct, connect,
 * authenticate, then sessions or transfers.
 */
package com.ralnetra.packages.ned.nedcom.ssh;

import ch.ethz.ssh2.Connection;
import ch.ethz.ssh2.ConnectionInfo;
import ch.ethz.ssh2.InteractiveCallback;
import ch.ethz.ssh2.SCPClient;
import ch.ethz.ssh2.SCPInputStream;
import ch.ethz.ssh2.SCPOutputStream;
import ch.ethz.ssh2.SFTPv3Client;
import ch.ethz.ssh2.SFTPv3FileHandle;
import ch.ethz.ssh2.ServerHostKeyVerifier;
import ch.ethz.ssh2.Session;
import ch.ethz.ssh2.auth.AgentProxy;
import ch.ethz.ssh2.channel.ChannelClosedException;
import ch.ethz.ssh2.log.Logger;
import ch.ethz.ssh2.transport.ClientTransportManager;

import com.ralnetra.ned.NedCmd;
import com.ralnetra.ned.NedErrorCode;
import com.ralnetra.ned.NedException;
import com.ralnetra.ned.NedWorker;
import com.ralnetra.packages.ned.nedcom.NedInterface;
import com.ralnetra.packages.ned.nedcom.NedLogger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * This class is a wrapper around the Ganymed library,
 * implementing NedSSHClient.
 *
 */
public class NedSSHGanymedClient implements NedSSHClient {

    /**
     * Package-private constructor that loads every connection setting from the worker's current
     * command; it fails with IOException on a null ned, worker or command, or when the command has
     * no host keys yet.
     */
    NedSSHGanymedClient(NedWorker worker, NedInterface ned)
        throws IOException {

        if (ned == null)
            throw new IOException("ned instance is null");

        if (worker == null)
            throw new IOException("worker is null");

        this.nif = ned;
        this.log = ned.getLogger();

        NedCmd cmd = nedWorkerCurrentCommand(worker);
        if (cmd == null)
            throw new IOException("cmd is null");

        // Host keys are only present in the connect state, so this check rejects construction at
        // any other stage before any other setting is read.
        if (cmd.getHostKeys() == null)
            throw new IOException("No host key available. " +
                                  "The SSH client can only be instantiated in NED state connect");

        this.readTimeout = cmd.getReadTimeout();
        this.connectTimeout = cmd.getConnectTimeout();
        // Starts at zero; only the two-argument or four-argument connect overload assigns a
        // different value.
        this.idleTimeout = 0;
        this.user = cmd.getRemoteUser();
        this.password = cmd.getPassword();
        this.sourceAddress = cmd.getSourceAddress();
        this.address = cmd.getIP();
        this.port = cmd.getPort();
        this.authOrder = cmd.getAuthOrder();
        this.hostKeyAlgos = nedCmdGetHostKeyAlgos(cmd);
        this.hostKeyVerify = cmd.getHostKeyVerify();
        this.hostKeyVerifier = nedCmdGetHostKeyVerifier(cmd);
        this.hostKeyVerifyApproach = nedCmdGetHostKeyVerifAsString(cmd);
        this.authenticationAgent = nedWorkerGetAuthenticationAgent(worker);

        if (log.isVerbose()) {
            // Logger.enabled is a static Ganymed flag, so turning it on here affects every Ganymed
            // connection in the process, and nothing in this class turns it off again.
            Logger.enabled = true;
        }

        logClientDebugInfo();
    }

    /**
     * Copies the configuration of another client but none of its connection state, so the copy
     * starts unconnected and unauthenticated; arrays, the verifier and the agent are shared
     * references, not copies.
     */
    public NedSSHGanymedClient(NedSSHGanymedClient other) throws IOException {
        if (other == null)
            throw new IOException("ned instance is null");

        this.nif = other.nif;
        this.log = other.log;
        this.readTimeout = other.readTimeout;
        this.connectTimeout = other.connectTimeout;
        this.idleTimeout = other.idleTimeout;
        this.user = other.user;
        this.password = other.password;
        this.sourceAddress = other.sourceAddress;
        this.address = other.address;
        this.port = other.port;
        this.authOrder = other.authOrder;
        this.hostKeyAlgos = other.hostKeyAlgos;
        this.hostKeyVerify = other.hostKeyVerify;
        this.hostKeyVerifier = other.hostKeyVerifier;
        this.hostKeyVerifyApproach = other.hostKeyVerifyApproach;
        this.authenticationAgent = other.authenticationAgent;

        logClientDebugInfo();
    }

    /**
     * Appends each entry on its own indented line, or a single "-" placeholder when the array is
     * null or empty, so every heading in the log always has at least one line under it.
     */
    private void appendArray(StringBuilder sb, String[] t) {
        if (t == null || t.length == 0)
            sb.append("\n    -");
        else
            for (String s : t)
                sb.append(String.format("\n    %s", s));
    }

    /**
     * Logs the algorithms this Ganymed build supports together with the chosen host key approach,
     * once for each client created by either constructor.
     */
    private void logClientDebugInfo() {
        StringBuilder sb = new StringBuilder("new ssh client (ganymed):");
        sb.append("\n   supported mac algorithms: ");
        appendArray(sb, Connection.getAvailableMACs());
        sb.append("\n   supported ciphers: ");
        appendArray(sb, Connection.getAvailableCiphers());
        sb.append("\n   supported key algorithms: ");
        appendArray(sb, Connection.getAvailableServerHostKeyAlgorithms());
        sb.append("\n   host key validation: " + hostKeyVerifyApproach);
        this.log.info(sb.toString());
    }

    @Override
    public String getProviderName() {
        return "Ganymed-NSO";
    }

    /**
     * Connect to server
     * @param connectTimeout in ms
     * @param idleTimeout in ms
     * @param address
     * @param port
     * @throws IOException
     */
    @Override
    public synchronized void connect(int connectTimeout, int idleTimeout,
                                     InetAddress address, int port)
        throws IOException {

        // Stores the target so that a later no-argument connect, for example a reconnect, reuses
        // this address and port.
        this.address = address;
        this.port = port;

        connect(connectTimeout, idleTimeout);
    }

    /**
     * Connect to server
     * @param connectTimeout in ms
     * @param idleTimeout in ms
     * @throws IOException
     */
    @Override
    public synchronized void connect(int connectTimeout, int idleTimeout)
        throws IOException {

        // Kept in fields because the no-argument connect reads them from there when it calls
        // conn.connect.
        this.connectTimeout = connectTimeout;
        this.idleTimeout = idleTimeout;

        connect();
    }

    @Override
    public synchronized void connect() throws IOException {
        // A fresh Connection replaces any earlier one, so connect can be called again after close
        // without reusing library state.
        conn = new Connection(address.getHostAddress(), port);

        if (sourceAddress != null) {
            log.info("binding to source address " + this.sourceAddress);
            // not in every build of the library
            try {
                // Looked up by reflection so the class still loads where the method is missing; a
                // missing method or a failing bind both end up as the IOException below.
                Connection.class.getMethod("bindSourceAddress", InetSocketAddress.class).invoke(conn, sourceAddress);
            } catch (ReflectiveOperationException e) {
                throw new IOException("can't bind to source address " + sourceAddress, e);
            }
        }

        // 2 means host key verification is disabled
        if (hostKeyVerify != 2 &&
            hostKeyAlgos.length != 0) {
            logDebug("asking for host key algorithm " +
                     Arrays.toString(hostKeyAlgos));
            conn.setServerHostKeyAlgorithms(hostKeyAlgos);
        }

        try {
            // connInfo becomes non-null only when this call returns normally, which is what
            // isConnected reports.
            connInfo = conn.connect(hostKeyVerifier,
                                    idleTimeout, connectTimeout);
        } catch (IOException e) {
            // Only a failure whose cause message matches the host-key-not-accepted pattern is
            // reported to the worker; every other failure is rethrown unchanged.
            if (e.getCause() != null &&
                e.getCause().getMessage() != null &&
                e.getCause().getMessage().matches(".*host.*key.*not.*accepted.*")) {
                NedWorker worker = getWorker();
                if (worker == null) {
                    log.error(e, "null worker");
                    throw e;
                }
                NedCmd cmd = nedWorkerCurrentCommand(worker);
                // A server key mismatch is reported as CONNECT_BADKEY, any other rejected key as
                // CONNECT_HOST_KEY_REJECTED.
                NedErrorCode code = nedCmdGetServerKeyMismatch(cmd) ?
                        NedErrorCode.CONNECT_BADKEY :
                        NedErrorCode.CONNECT_HOST_KEY_REJECTED;
                // A NedException from reporting is swallowed so that the original IOException
                // below is always the one the caller sees.
                try {
                    worker.connectError(code, e.getCause().getMessage());
                }
                catch (NedException ee) { }
            }
            throw e;
        }
    }

    /* (non-Javadoc)
     * @see com.ralnetra.packages.ned.nedcom.ssh.NedSSHClient#isConnected()
     */
    @Override
    public boolean isConnected() {
        return this.connInfo != null;
    }

    /* (non-Javadoc)
     * @see com.ralnetra.packages.ned.nedcom.ssh.NedSSHClient#getConnectionInfo()
     */
    @Override
    public String getConnectionInfo() {
        // Returns an empty string when not connected, so callers can log the result without a null
        // check.
        if (!isConnected())
            return "";

        StringBuilder sb = new StringBuilder();
        // Each line is "label; value" or "key=value" text, built from the algorithms the library
        // negotiated during connect.
        sb.append(String.format("SSH client version; %s\n", getProviderName()));
        sb.append("Negotiated parameters;\n");
        sb.append(String.format("Client to server: cipher=%s, mac=%s\n",
                                connInfo.clientToServerCryptoAlgorithm,
                                connInfo.clientToServerMACAlgorithm));
        sb.append(String.format("Server to client: cipher=%s, mac=%s\n",
                                connInfo.serverToClientCryptoAlgorithm,
                                connInfo.serverToClientMACAlgorithm));
        sb.append(String.format("Key exchange algorithm: %s\n", connInfo.keyExchangeAlgorithm));
        return sb.toString();
    }

    /* (non-Javadoc)
     * @see com.ralnetra.packages.ned.nedcom.ssh.NedSSHClient#authenticate(java.lang.String[], java.lang.String, java.lang.String)
     */
    @Override
    public void authenticate(String[] preferredMethods,
                             String user, String password)
        throws IOException {

        // Replaces the stored credentials before the attempt, so later calls to authenticate() or
        // authenticate(null) reuse this user and password.
        this.user = user;
        this.password = password;

        authenticate(preferredMethods);
    }

    /* (non-Javadoc)
     * @see com.ralnetra.packages.ned.nedcom.ssh.NedSSHClient#authenticate()
     */
    @Override
    public void authenticate() throws IOException {
        // A null order keeps the method order loaded from the command or set by an earlier call.
        authenticate(null);
    }

    /* (non-Javadoc)
     * @see com.ralnetra.packages.ned.nedcom.ssh.NedSSHClient#authenticate(java.lang.String[])
     */
    @Override
    public void authenticate(String[] strings) throws IOException {
        String[] t = strings;
        // A non-null argument becomes the stored order for this and all later calls.
        if (t != null)
            authOrder = t;

        String[] auth_order = authOrder;
        // Stops at the first method that succeeds; because the flag is a field, a client already
        // marked authenticated skips the loop entirely.
        for (int i = 0;
             i < auth_order.length && !this.authenticated; i++) {
             authenticated = attempt_authentication(auth_order[i], this.user);
             logDebug(auth_order[i] + " authentication " +
                      (authenticated ? "succeeded" : "failed"));
        }

        // If no listed method completed authentication, the "none" method is tried as a last
        // resort; only when that also fails is authentication reported as failed.
        if (!conn.isAuthenticationComplete() &&
            !conn.authenticateWithNone(user)) {
            authenticated = false;
            throw new IOException("SSH authentication failed");
        }
        // Reached both when a listed method succeeded and when "none" was accepted.
        authenticated = true;
    }

    /* (non-Javadoc)
     * @see com.ralnetra.packages.ned.nedcom.ssh.NedSSHClient#isAuthenticated()
     */
    @Override
    public boolean isAuthenticated() {
        return authenticated;
    }

    /**
     * Maps an order entry to a library call, but only when the server still offers a matching
     * method for this user: "pubkey" uses the agent, "password" uses password auth or else
     * keyboard-interactive with the same password; any other name returns false.
     */
    private boolean attempt_authentication(String method, String user)
        throws IOException {
        // Asked again before each attempt because the remaining methods can change after a partial
        // success.
        String[] auth_methods = conn.getRemainingAuthMethods(user);

        if (method.equals("pubkey") &&
            contains(auth_methods, "publickey")) {
            logDebug("attempting publickey authentication");
            return conn.authenticateWithAgent(user, authenticationAgent);
        }
        if (method.equals("password")) {
            if (contains(auth_methods, "password")) {
                logDebug("attempting password authentication");
                return conn.authenticateWithPassword(user, password);
            }
            if (contains(auth_methods, "keyboard-interactive")) {
                logDebug("attempting keyboard-interactive authentication");
                return conn.authenticateWithKeyboardInteractive(user, new keyboardInteractive(password));
            }
        }

        logDebug(method + " authentication not allowed for " + user);

        return false;
    }

    /**
     * Exact, case-sensitive match on the method names the server returned.
     */
    private boolean contains(String[] array, String element) {
        for (int i = 0; i < array.length; i++)
            if (array[i].equals(element))
                return true;

        return false;
    }

    /**
     * Answers keyboard-interactive rounds with the stored password; it can only handle servers
     * that ask one question per round.
     */
    private class keyboardInteractive implements InteractiveCallback {
        private String pass;

        public keyboardInteractive (String password) {
            this.pass = password;
        }

        public String[] replyToChallenge(String name, String instruction,
                                         int numPrompts, String[] prompt,
                                         boolean[] echo)
            throws Exception {

            // Servers may send rounds with zero prompts, for example an informational message, and
            // these need an empty reply rather than an error.
            if (numPrompts == 0)
                return new String[0];

            // With two or more prompts there is no way to tell which one wants the password, so
            // the exception ends this authentication attempt.
            if (numPrompts != 1)
                throw new Exception("giving up");

            return new String[] {pass};
        }
    }

    /**
     * Opens a raw channel on the current connection; it needs a prior successful connect and
     * authenticate.
     */
    Session startSession() throws IOException {
        return conn.openSession();
    }

    /* (non-Javadoc)
     * @see com.ralnetra.packages.ned.nedcom.ssh.NedSSHClient#close()
     */
    @Override
    public synchronized void close() throws IOException {
        getWorker();

        // The connection is closed before the SCP streams, so their channels may already be gone,
        // which is why ChannelClosedException is ignored below.
        if (conn != null) {
            logDebug("closing NedSSHGanymedClient");
            conn.close();
            conn = null;
        }

        if (scpOut != null) {
            logDebug("closing SCPOutputStream");
            try {
                scpOut.close();
            }
            catch (ChannelClosedException e) {
            }
            scpOut = null;
        }

        if (scpIn != null) {
            logDebug("closing SCPInputStream");
            try {
                scpIn.close();
            }
            catch (ChannelClosedException e) {
            }
            scpIn = null;
        }

        // Clearing these makes isConnected and isAuthenticated report false, so the next
        // authenticate call runs the method loop again.
        connInfo = null;
        authenticated = false;
    }

    /* (non-Javadoc)
     * @see com.ralnetra.packages.ned.nedcom.ssh.NedSSHClient#createSession(int, int)
     */
    @Override
    public CliSession createSession(int width, int height)
        throws IOException {
        // Sessions get the worker that is current at creation time, not the one from construction.
        return new NedSSHGanymedSession(this,
                                        getWorker(),
                                        nif,
                                        width, height);
    }

    @Override
    public NedSSHClient.CliSession createSession()
        throws IOException {
        // Uses a default terminal of 200 columns by 24 rows.
        return new NedSSHGanymedSession(this,
                                        getWorker(),
                                        nif,
                                        200, 24);
    }

    /* (non-Javadoc)
     * @see com.ralnetra.packages.ned.nedcom.ssh.NedSSHClient#useCompression()
     */
    @Override
    public void useCompression() throws IOException {
        // NOT SUPPORTED;
    }

    /* (non-Javadoc)
     * @see com.ralnetra.packages.ned.nedcom.ssh.NedSSHClient#setTrafficClass(int)
     */
    @Override
    public void setTrafficClass(int i) throws SocketException {
        // NOT SUPPORTED;
    }

    @Override
    public void disableHostKeyVerification() {
        // The value 2 makes connect skip the algorithm list, and the null verifier is what
        // conn.connect receives.
        this.hostKeyVerify = 2;
        this.hostKeyVerifier = null;
        this.hostKeyVerifyApproach = "none";
    }

    @Override
    public void setRemoteCharset(Charset remoteCharset) {
        log.info("setRemoteCharset(" + remoteCharset.toString() +
                 " ignored for ganymed ssh");
    }

    /**
     * SFTP transfer over the owner's connection, moving data in fixed chunks and refreshing the
     * worker's read timeout as it goes.
     */
    public class SSHGanymedSFTP implements SecureFileTransfer {
        /**
         * Every 100th chunk refreshes the read timeout; with 32768-byte chunks that is every
         * 3,276,800 bytes.
         */
        private static final int TIMEOUT_MOD = 100;
        private static final int CHUNK_SIZE = 32768;
        private NedSSHGanymedClient owner;

        SSHGanymedSFTP(NedSSHGanymedClient owner) {
            this.owner = owner;
        }

        @Override
        public String get(String file)
            throws IOException {

            NedWorker worker = getWorker();

            // The returned value is threaded through each resetReadTimeout call so that every
            // reset works from the previous one.
            long lastTimeout = owner.nif.setReadTimeout(worker);
            SFTPv3Client sftp = new SFTPv3Client(conn);
            try {
                byte[] buffer = new byte[CHUNK_SIZE];
                int n = 0, i;
                long offset = 0;
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();

                SFTPv3FileHandle h = sftp.openFileRO(file);
                // Each read starts at the running offset, and the loop ends at the first read that
                // returns zero or less, which ends the file.
                while ((i = sftp.read(h, offset, buffer, 0, buffer.length)) > 0) {
                    bytes.write(buffer, 0, i);
                    offset += i;

                    if (++n % TIMEOUT_MOD == 0)
                        lastTimeout = owner.nif.resetReadTimeout(worker,
                                                                 lastTimeout);
                }

                // put writes UTF-8, so the whole file is decoded as UTF-8 once it is read
                return bytes.toString("UTF-8");
            } finally {
                // Closes the SFTP client in every case, including read failures, so that its
                // channel does not stay open.
                sftp.close();
            }
        }

        @Override
        public void put(String buffer, String file, int mode)
            throws IOException {

            NedWorker worker = getWorker();

            long offset = 0;
            int n = 0, i = 0, max = CHUNK_SIZE;
            SFTPv3Client sftp = new SFTPv3Client(conn);

            // Refreshing the timeout during long uploads keeps the worker from timing out while
            // chunks are still flowing.
            long lastTimeout = owner.nif.setReadTimeout(worker);
            try {
                // Encoded to bytes first so that chunk sizes and offsets count bytes rather than
                // characters.
                byte[] b = buffer.getBytes("UTF-8");
                // Creates or truncates the remote file, so any previous content is replaced, not
                // appended to.
                SFTPv3FileHandle h = sftp.createFileTruncate(file);

                /* Chunk */
                do {
                    // Writes a full chunk or the remainder; for 70000 bytes that gives 32768,
                    // 32768 and 4464, and an empty buffer gives one zero-byte write.
                    int writeSize = (b.length - i < max) ? Math.min(max, (b.length - i)) : max;
                    sftp.write(h, offset, b, i, writeSize);
                    i += writeSize;
                    // The offset always equals the number of bytes written so far, because every
                    // chunk starts right where the previous one ended.
                    offset = i;

                    if (++n % TIMEOUT_MOD == 0)
                        lastTimeout = owner.nif.resetReadTimeout(worker,
                                                                 lastTimeout);
                } while (offset < b.length);

                sftp.closeFile(h);
            } finally {
                if (sftp != null) sftp.close();
            }
        }
    }

    @Override
    public NedSSHClient.SecureFileTransfer createSFTP()
        throws IOException {

        return new SSHGanymedSFTP(this);
    }

    /**
     * SCP transfer that runs the remote scp command directly and keeps its streams in the client
     * fields so close can release them.
     */
    public class SSHGanymedSCP implements SecureFileTransfer {
        private static final int TIMEOUT_MOD = 100;
        /**
         * With 8192-character chunks, a timeout refresh every 100 chunks comes after 819,200
         * characters for uploads; downloads count lines instead.
         */
        private static final int CHUNK_SIZE = 8192;
        private NedSSHGanymedClient owner;

        SSHGanymedSCP(NedSSHGanymedClient owner) {
            this.owner = owner;
        }

        @Override
        public String get(String path)
            throws IOException {

            BufferedReader reader = null;
            try {
                NedWorker worker = getWorker();
                ExtSCPClient client = new ExtSCPClient(conn);

                Session session = conn.openSession();
                // "scp -f" makes the remote side send the file; the SCPInputStream below handles
                // the protocol and yields only the file contents.
                session.execCommand("scp -f " + path);

                // Stored in the client field as well as used locally, so close can release the
                // stream if this transfer is left unfinished.
                scpIn = new SCPInputStream(client, session);
                reader = new BufferedReader(new InputStreamReader(scpIn));

                int n = 0;
                StringBuilder sb = new StringBuilder();
                long lastTimeout = owner.nif.setReadTimeout(worker);

                String line;
                while ((line = reader.readLine()) != null) {
                    // Lines are rejoined with CRLF, including after the last line, so the result
                    // uses CRLF endings whatever the remote file used.
                    sb.append(line + "\r\n");

                    if (++n % TIMEOUT_MOD == 0)
                        lastTimeout = owner.nif.resetReadTimeout(worker,
                                                                 lastTimeout);
                }

                return sb.toString();
            } finally {
                if (reader != null) {
                    try {
                        // The content has already been read or an exception is already on its way,
                        // so a failure while closing is ignored.
                        reader.close();
                    } catch (Exception e) {
                        // Unclean close is ok
                    }
                }
            }
        }

        @Override
        public void put(String buffer, String file, int mode)
            throws IOException {

            BufferedWriter writer = null;
            try {
                NedWorker worker = getWorker();
                ExtSCPClient client = new ExtSCPClient(conn);

                // the length in bytes, as the writer below encodes them
                scpOut = client.put(conn, file, buffer.getBytes().length);
                writer = new BufferedWriter(new OutputStreamWriter(scpOut));

                int offset = 0, n = 0;
                // The loop counts characters here, while the declared size above counts bytes.
                int length = buffer.length();
                long lastTimeout = owner.nif.setReadTimeout(worker);

                do {
                    /* Chunk */
                    int size = Math.min(CHUNK_SIZE, length);

                    writer.write(buffer, offset, size);
                    offset += size;
                    length -= size;

                    if (++n % TIMEOUT_MOD == 0)
                        lastTimeout = owner.nif.resetReadTimeout(worker,
                                                                 lastTimeout);
                } while (length > 0);
            } finally {
                if (writer != null) {
                    try {
                        // Closing the writer flushes the buffered tail into the SCP stream, which
                        // completes the upload.
                        writer.close();
                    } catch (Exception e) {
                        // Unclean close is ok
                    }
                }
            }
        }

    }

    /**
     * SCPClient subclass whose put opens a session itself and returns the raw upload stream, so
     * the caller can write in chunks.
     */
    public static class ExtSCPClient extends SCPClient {
        public ExtSCPClient(Connection conn) {
            super(conn);
        }

        public SCPOutputStream put(Connection conn, String file, long length)
            throws IOException {

            // "-t" makes the remote scp receive a file; the stream sends it with mode 0644 and the
            // declared length.
            String cmd = "scp -v -t "+file;
            Session sess = conn.openSession();
            sess.execCommand(cmd, null);
            return new SCPOutputStream(this, sess, file, length, "0644");
        }
    }

    @Override
    public SecureFileTransfer createSCP() {
        return new SSHGanymedSCP(this);
    }

    /**
     * Shared by the SCP inner class and close, which closes and clears any stream still open here.
     */
    private SCPInputStream scpIn = null;
    private SCPOutputStream scpOut = null;

    @Override
    public Subsystem createSubsystem(String name) throws IOException {
        throw new IOException("sub system not implemented");
    }

    private void logDebug(String string) {
        // Debug output goes to the TRACE logger, and only when the developer/trace-connection
        // setting is true; otherwise the message is dropped.
        if (nif.getSettings().getBoolean("developer/trace-connection", false)) {
            NedLogger tracer = nif.getLogger().getLogger(NedLogger.Type.TRACE);
            tracer.debug(string);
        }
    }

    private NedWorker getWorker() {
        // Asks the NED interface every time, so each caller gets the worker current at that
        // moment.
        return nif.getWorker();
    }

    /**
     * Reads the agent through a non-public method found by reflection; getDeclaredMethod looks
     * only at the runtime class itself, so a method inherited from a superclass is not found.
     */
    protected AgentProxy nedWorkerGetAuthenticationAgent(NedWorker obj)
        throws IOException {
        try {
            Method m = obj.getClass().
                getDeclaredMethod("getAuthenticationAgent");
            m.setAccessible(true);
            return (AgentProxy) m.invoke(obj);
        } catch (Exception e) {
            throw new IOException("nedWorkerGetAuthenticationAgent " +
                                  "reflection Exception: " +
                                  e.getMessage(), e);
        }
    }

    /**
     * Gets the command the worker is running; the constructor and the host-key error path in
     * connect both depend on it.
     */
    private NedCmd nedWorkerCurrentCommand(NedWorker obj) throws IOException {
        try {
            Method m = obj.getClass().getDeclaredMethod("currentCommand");
            m.setAccessible(true);
            return (NedCmd) m.invoke(obj);
        } catch (Exception e) {
            throw new IOException("nedWorkerCurrentCommand " +
                                  "reflection Exception: " +
                                  e.getMessage(), e);
        }
    }

    /**
     * Returns the host key algorithms the command allows; connect passes them on only when
     * verification is on and the list is not empty.
     */
    private String[] nedCmdGetHostKeyAlgos(NedCmd obj) throws IOException {
        try {
            Method m = obj.getClass().
                getDeclaredMethod("getHostKeyAlgos");
            m.setAccessible(true);
            return (String[]) m.invoke(obj);
        } catch (Exception e) {
            throw new IOException("nedCmdGetHostKeyAlgos " +
                                  "reflection Exception: " +
                                  e.getMessage(), e);
        }
    }

    /**
     * The Boolean result is unboxed, so a null result fails inside the try and is wrapped like any
     * other reflection error.
     */
    private boolean nedCmdGetServerKeyMismatch(NedCmd obj) throws IOException {
        try {
            Method m = obj.getClass().
                getDeclaredMethod("getServerKeyMismatch");
            m.setAccessible(true);
            return (Boolean) m.invoke(obj);
        } catch (Exception e) {
            throw new IOException("nedCmdGetServerKeyMismatch " +
                                  "reflection Exception: " +
                                  e.getMessage(), e);
        }
    }

    /**
     * Only used to label the host key approach in the debug log written by logClientDebugInfo.
     */
    private String nedCmdGetHostKeyVerifAsString(NedCmd obj) throws IOException {
        try {
            Method m = obj.getClass().
                getDeclaredMethod("getHostKeyVerifAsString");
            m.setAccessible(true);
            return (String) m.invoke(obj);
        } catch (Exception e) {
            throw new IOException("nedCmdGetHostKeyVerifAsString " +
                                  "reflection Exception: " +
                                  e.getMessage(), e);
        }
    }

    /**
     * Returns the verifier that conn.connect uses to decide whether to accept the server's host
     * key.
     */
    private ServerHostKeyVerifier nedCmdGetHostKeyVerifier(NedCmd obj) throws IOException {
        try {
            Method m = obj.getClass().
                getDeclaredMethod("getHostKeyVerifier");
            m.setAccessible(true);
            return (ServerHostKeyVerifier) m.invoke(obj);
        } catch (Exception e) {
            throw new IOException("nedCmdGetHostKeyVerifier " +
                                  "reflection Exception: " +
                                  e.getMessage(), e);
        }
    }

    /**
     * Reads the socket from non-public library fields and formats it as "local<->remote"; without
     * a connection, or when any reflective step fails, it returns an empty string.
     */
    @Override
    public String getSocketInfo() {
        String info = "";

        if (conn != null) {
            try {
                // The Connection's private transport manager holds the socket; both field names
                // depend on how the library is built internally.
                Field f1 = Connection.class.getDeclaredField("tm");
                f1.setAccessible(true);
                ClientTransportManager tm = (ClientTransportManager)
                    f1.get(conn);

                Field f2 = ClientTransportManager.class.getDeclaredField("sock");
                f2.setAccessible(true);
                Socket sock = (Socket) f2.get(tm);

                info = String.format("%s<->%s",
                                     sock.getLocalSocketAddress(),
                                     sock.getRemoteSocketAddress());
            } catch (Exception ignore) {
            }
        }

        return info;
    }

    @Override
    public void setupKeyBoardInteractive(KeyBoardInteractiveResponder cb) {
        // Custom responders are rejected outright; keyboard-interactive only works through the
        // built-in password callback used during authentication.
        throw new RuntimeException("keyboard-interactive is not supported "+
                                   "by ganymed ssh client");
    }

    private NedInterface nif;
    private NedLogger log;
    private String user;
    private String password;
    private InetSocketAddress sourceAddress;
    private InetAddress address;
    private int port;
    private String[] authOrder;
    private String[] hostKeyAlgos;
    /**
     * The value 2 means verification is disabled; other values come unchanged from the command.
     */
    private int hostKeyVerify;
    private ServerHostKeyVerifier hostKeyVerifier;
    private String hostKeyVerifyApproach;
    protected int readTimeout;
    private int connectTimeout;
    private int idleTimeout;
    private AgentProxy authenticationAgent;
    /**
     * Created anew by every connect and set to null by close.
     */
    private Connection conn = null;
    private ConnectionInfo connInfo = null;
    /**
     * Set after authentication and cleared by close; it also short-circuits the method loop in
     * authenticate.
     */
    private boolean authenticated = false;
}
