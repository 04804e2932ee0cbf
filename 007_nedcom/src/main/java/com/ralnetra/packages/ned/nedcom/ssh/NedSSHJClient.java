/*
 * Opens and manages SSH connections for a NED on top of sshj's SSHClient. The constructor takes
 * the target, user, password, auth order, timeouts, host keys and auth keys from the current
 * NedCmd, some of them through reflection, and narrows the sshj Config to the permitted
 * algorithms. connect() runs through connectInternal, which registers this object as host-key and
 * algorithm verifier before the socket opens; authenticate then turns authOrder into a list of
 * sshj auth methods. Tunneled clients are copies connected over a DirectConnection of a parent,
 * with viaClient linking back so that close and traffic class reach the parent. Callers construct,
 * connect and authenticate before creating CLI sessions, subsystems, SFTP or SCP transfers.
 */
package com.ralnetra.packages.ned.nedcom.ssh;

import com.hierynomus.sshj.key.KeyAlgorithm;
import com.ralnetra.maapi.Maapi;
import com.ralnetra.ned.NedCmd;
import com.ralnetra.ned.NedWorker;
import com.ralnetra.packages.ned.nedcom.MaapiUtils;
import com.ralnetra.packages.ned.nedcom.NedCommonLib;
import com.ralnetra.packages.ned.nedcom.NedInterface;
import com.ralnetra.packages.ned.nedcom.NedLogger;
import com.ralnetra.packages.ned.nedcom.NedSettings;
import com.ralnetra.packages.ned.nedcom.NedTelnetSession;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.Charset;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import net.schmizz.sshj.Config;
import net.schmizz.sshj.DefaultConfig;
import net.schmizz.sshj.SSHClient;
import net.schmizz.sshj.common.Buffer.PlainBuffer;
import net.schmizz.sshj.common.Factory.Named;
import net.schmizz.sshj.common.KeyType;
import net.schmizz.sshj.common.SSHPacket;
import net.schmizz.sshj.common.SecurityUtils;
import net.schmizz.sshj.connection.ConnectionException;
import net.schmizz.sshj.connection.channel.direct.DirectConnection;
import net.schmizz.sshj.connection.channel.direct.Session;
import net.schmizz.sshj.sftp.SFTPClient;
import net.schmizz.sshj.transport.NegotiatedAlgorithms;
import net.schmizz.sshj.transport.TransportException;
import net.schmizz.sshj.transport.cipher.Cipher;
import net.schmizz.sshj.transport.compression.Compression;
import net.schmizz.sshj.transport.compression.DelayedZlibCompression;
import net.schmizz.sshj.transport.compression.NoneCompression;
import net.schmizz.sshj.transport.compression.ZlibCompression;
import net.schmizz.sshj.transport.kex.KeyExchange;
import net.schmizz.sshj.transport.verification.AlgorithmsVerifier;
import net.schmizz.sshj.transport.verification.HostKeyVerifier;
import net.schmizz.sshj.userauth.UserAuthException;
import net.schmizz.sshj.userauth.keyprovider.KeyPairWrapper;
import net.schmizz.sshj.userauth.keyprovider.KeyProvider;
import net.schmizz.sshj.userauth.method.AuthKeyboardInteractive;
import net.schmizz.sshj.userauth.method.AuthMethod;
import net.schmizz.sshj.userauth.method.AuthNone;
import net.schmizz.sshj.userauth.method.AuthPassword;
import net.schmizz.sshj.userauth.method.AuthPublickey;
import net.schmizz.sshj.userauth.method.ChallengeResponseProvider;
import net.schmizz.sshj.userauth.method.PasswordResponseProvider;
import net.schmizz.sshj.userauth.password.PasswordFinder;
import net.schmizz.sshj.userauth.password.Resource;
import net.schmizz.sshj.xfer.InMemoryDestFile;
import net.schmizz.sshj.xfer.InMemorySourceFile;
import net.schmizz.sshj.xfer.scp.SCPDownloadClient;
import net.schmizz.sshj.xfer.scp.SCPFileTransfer;
import net.schmizz.sshj.xfer.scp.ScpCommandLine;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.config.Configurator;

public class NedSSHJClient implements HostKeyVerifier, AlgorithmsVerifier, NedSSHClient {
    /**
     * Fixed key algorithm names used by getPermittedAlgorithms when the command offers no
     * configurable algorithm list. The order matters because setPermittedKeyAlgorithms keeps it
     * after the host-key types.
     */
    private static String[] NSO_55_KEY_ALGORITHMS = new String[]{
            "ssh-ed25519",
            "ecdsa-sha2-nistp521",
            "ecdsa-sha2-nistp384",
            "ecdsa-sha2-nistp256",
            "rsa-sha2-512",
            "rsa-sha2-256",
            "ssh-rsa",
            "ssh-dss"};

    static {
        // Switches off log4j output for every net.schmizz logger once, when the class loads, so
        // sshj's own logging stays silent and diagnostics go through NedLogger.
        Configurator.setLevel("net.schmizz", Level.OFF);
    }

    protected NedLogger logger;

    /**
     * The constructor does not set this field; connect() and authenticate(String[]) refresh it
     * from nif.getWorker(), and NSOAuthPublicKey.putSig reads it when it asks for a signature.
     */
    protected NedWorker worker;

    protected NedInterface nif;

    /**
     * Keys accepted by verify(PublicKey). The copy constructor shares this list object with the
     * original, and connectRemoteSSH gives the tunneled client a fresh one.
     */
    protected List<KeyProvider> hostKeys = new ArrayList<>();
    /**
     * Auth keys tried where authOrder holds "pubkey". Copies share the list object, but
     * connectRemoteSSH gives a tunneled client its own list, so proxyAuthenticate clearing it
     * leaves the parent's keys in place.
     */
    protected List<AuthPublickey> publicKeys = new ArrayList<>();
    /**
     * Read from the command through reflection; "none" makes verify accept any host key, and
     * connectRemoteSSH sets "reject-unknown" when a tunneled client must validate.
     */
    protected String hostKeyVerifyApproach;
    /**
     * When non-null, connect() binds the local end of the socket to this address and port.
     */
    protected InetSocketAddress sourceAddress = null;
    protected InetAddress address = null;
    protected int port;
    protected String user;
    protected String password;
    /**
     * Auth method names in the order they are tried. authenticate recognizes "pubkey", "password",
     * "keyboard-interactive", "host-based" and "none" and silently skips any other name.
     * addNedSettingsAuthKey and setupKeyBoardInteractive prepend entries rather than append them.
     */
    protected String[] authOrder;

    /**
     * Used by connectInternal for the socket connect and also as the connection and transport
     * timeout in milliseconds.
     */
    protected int connectTimeout;
    protected int readTimeout;
    /**
     * Passed to sshClient.setTimeout; 0 until a connect overload sets it.
     */
    protected int idleTimeout = 0;

    /**
     * Every instance, copies included, builds its own SSHClient, while sshConfig may be shared.
     */
    protected SSHClient sshClient;
    /**
     * The copy constructor passes this same object on, so setPermittedKeyAlgorithms on a tunneled
     * copy changes the key algorithm list seen by the original as well.
     */
    protected Config sshConfig;
    /**
     * Rewritten by verify(NegotiatedAlgorithms) during each key exchange and printed by
     * getConnectionInfo.
     */
    protected StringBuilder negotiated = new StringBuilder();
    /**
     * Set only when the command exposes an algorithm object with a getPublicKey getter. It stays
     * null when that object is null or the reflection fails, and connectRemoteSSH then refuses to
     * tunnel.
     */
    protected List<String> nsoPermittedKeyAlgorithms;
    /**
     * Parent client whose connection carries this one; non-null marks a tunneled client.
     */
    protected NedSSHJClient viaClient;
    /**
     * Forwarding channel opened on this client's connection by connectRemoteSSH or
     * connectRemoteTelnet, so it lives on the parent rather than on the tunneled client; close()
     * shuts it.
     */
    protected DirectConnection directConn;
    /**
     * When set, keyboard-interactive prompts are answered by this responder rather than with the
     * stored password.
     */
    protected KeyBoardInteractiveResponder dynamicKbInteractiveResponder = null;

    /**
     * Throws IOException when ned, worker or the worker's current command is null. Host keys are
     * gathered before getPermittedAlgorithms, because setPermittedKeyAlgorithms ranks the host-key
     * types first. The ned-settings auth key is added after it, so that key's type is checked
     * against the already narrowed key algorithm list.
     */
    NedSSHJClient(NedWorker worker, NedInterface ned) throws IOException {
        if (ned == null) {
            throw new IOException("ned instance is null");
        }
        if (worker == null) {
            throw new IOException("worker is null");
        }
        this.nif = ned;
        this.logger = ned.getLogger();
        NedCmd cmd = NedCommonLib.currentCommand(worker);
        if (cmd == null)
            throw new IOException("cmd is null");
        this.user = cmd.getRemoteUser();
        this.password = cmd.getPassword();
        this.address = cmd.getIP();
        this.port = cmd.getPort();
        this.sourceAddress = cmd.getSourceAddress();
        this.authOrder = cmd.getAuthOrder();
        sshConfig = new DefaultConfig();
        readTimeout = cmd.getReadTimeout();
        connectTimeout = cmd.getConnectTimeout();
        sshClient = new SSHClient(sshConfig);
        // A missing setting gives an interval of 0.
        sshClient.getConnection().getKeepAlive()
                .setKeepAliveInterval(nif.getSettings().getInt(
                        "connection/ssh/keep-alive-interval", 0));
        // keyIndex is the 1-based position in the command's host-key list. It advances even when
        // reflection fails and the key is skipped, so each provider keeps its list position. A
        // blob that fails to parse raises IOException out of NSOKeyProvider and aborts the
        // constructor, because that exception is not among those caught.
        int keyIndex = 1;
        for (Object nedKey : cmd.getHostKeys()) {
            try {
                // The key class is found by name, and getPublicKeyBlob is called on each element
                // through reflection; the returned bytes are the SSH wire form that NSOKeyProvider
                // parses.
                Method getBlobMethod = Class.forName("com.ralnetra.ned.NedCmd$NedPublicKey")
                        .getMethod("getPublicKeyBlob");

                this.hostKeys.add(new NSOKeyProvider((byte[]) getBlobMethod.invoke(nedKey), keyIndex));
            } catch (NoSuchMethodException | SecurityException | ClassNotFoundException | IllegalAccessException
                    | IllegalArgumentException | InvocationTargetException e) {
                // ignore
            }
            keyIndex++;
        }
        // Host keys from ned-settings for the interface's own ip and port come after the command's
        // keys.
        addNedSettingsHostKeys(nif.getIp(), nif.getPort());
        getPermittedAlgorithms(cmd);

        // Auth keys are counted from 1 again, separately from host keys, because this index
        // selects the key when NedCommonLib.getSignature signs.
        keyIndex = 1;
        for (Object nedKey : cmd.getPublicKeys()) {
            try {
                Method getBlobMethod = Class.forName("com.ralnetra.ned.NedCmd$NedPublicKey")
                        .getMethod("getPublicKeyBlob");
                // Auth keys carry no private part; NSOAuthPublicKey delegates signing through the
                // index held by its NSOKeyProvider.
                this.publicKeys.add(new NSOAuthPublicKey(
                        new NSOKeyProvider((byte[]) getBlobMethod.invoke(nedKey), keyIndex)));
            } catch (NoSuchMethodException | SecurityException | ClassNotFoundException | IllegalAccessException
                    | IllegalArgumentException | InvocationTargetException e) {
                // ignore
            }
            keyIndex++;
        }
        addNedSettingsAuthKey("connection/ssh/auth-key/private-key-file");

        try {
            // The getter is looked up as a declared method and forced accessible; on any failure
            // the approach stays null.
            Method getApproach = cmd.getClass().getDeclaredMethod("getHostKeyVerifAsString");
            getApproach.setAccessible(true);
            this.hostKeyVerifyApproach = (String) getApproach.invoke(cmd);
        } catch (Exception e) {
            // ignore
        }
        // With an MFA executable configured, a responder is installed and "keyboard-interactive"
        // goes to the front of authOrder.
        if (this.nif.getSshMfaExecutable() != null) {
            this.setupKeyBoardInteractive(
                    new NedSSHJCustomMFAuthResponder(this.nif));
        }

        logClientDebugInfo(true);
    }

    /**
     * Each key is wrapped with a null private key, since only the public half is compared in
     * verify. Repeated calls, such as one per connect with a new address, append again without
     * removing earlier entries.
     */
    private void addNedSettingsHostKeys(String host, int port)
            throws IOException {
        for (PublicKey hk : NedSSHJKeyUtils.getNedSSHHostKeys(nif, host, port)) {
            this.hostKeys.add(new KeyPairWrapper(new KeyPair(hk, null)));
        }
    }

    /**
     * Returns without touching publicKeys or authOrder when NedSSHJKeyUtils yields no key pair for
     * the configured file. "pubkey" is prepended to authOrder even when the key is skipped for a
     * forbidden type; for example ["password"] becomes ["pubkey","password"].
     */
    private void addNedSettingsAuthKey(String nedSetting) throws IOException {
        String privKeyFile = nif.getSettings().getString(nedSetting, null);
        KeyPair nedAuthKey = NedSSHJKeyUtils.getNedSSHAuthKey(privKeyFile);
        if (nedAuthKey == null)
            return;

        final KeyPairWrapper kpw = new KeyPairWrapper(nedAuthKey);
        // The name is the key type string, such as "ssh-rsa" for an RSA key. Because it must equal
        // a key algorithm name, an RSA key is admitted only if "ssh-rsa" itself is permitted;
        // "rsa-sha2-256" alone does not match.
        final String name = kpw.getType().toString();

        boolean permitted = false;
        for (Named<KeyAlgorithm> keyAlg : this.sshConfig.getKeyAlgorithms()) {
            if (name.equals(keyAlg.getName())) {
                permitted = true;
                break;
            }
        }
        if (permitted) {
            this.logger.debug("adding private-key of type %s from ned-settings",
                    name);
            this.publicKeys.add(new AuthPublickey(kpw));
        } else {
            this.logger.info(
                    "warning: skipping private-key from ned-settings of forbidden type %s "
                            + "(needs to be explicitly allowed in NSO settings)",
                    name);
        }

        List<String> newAuthOrder = new ArrayList<>(Arrays.asList(this.authOrder));
        if (!newAuthOrder.contains("pubkey")) {
            newAuthOrder.add(0, "pubkey");
            this.authOrder = newAuthOrder.toArray(new String[newAuthOrder.size()]);
        }
    }

    public NedSSHJClient(NedSSHJClient original) throws IOException {
        this(original, true);
    }

    /**
     * A tunneled original is replaced by its parent, so a copy of a tunneled client targets the
     * parent's address. Lists, config and responder are shared by reference. viaClient,
     * directConn, worker and negotiated start fresh, and a new SSHClient is built over the shared
     * config.
     */
    private NedSSHJClient(NedSSHJClient original, boolean full) throws IOException {
        if (original == null)
            throw new IOException("original client is null");

        // if this is a tunneled client - use the original 'parent' client
        if (original.isForwarded()) {
            original = original.viaClient;
        }

        nif = original.nif;
        logger = original.logger;
        hostKeyVerifyApproach = original.hostKeyVerifyApproach;
        sourceAddress = original.sourceAddress;
        hostKeys = original.hostKeys;
        publicKeys = original.publicKeys;
        address = original.address;
        port = original.port;
        user = original.user;
        password = original.password;
        authOrder = original.authOrder;
        idleTimeout = original.idleTimeout;
        connectTimeout = original.connectTimeout;
        readTimeout = original.readTimeout;
        sshConfig = original.sshConfig;
        nsoPermittedKeyAlgorithms = original.nsoPermittedKeyAlgorithms;
        authOrder = original.authOrder;
        dynamicKbInteractiveResponder = original.dynamicKbInteractiveResponder;

        sshClient = new SSHClient(sshConfig);

        if (full) {
            logClientDebugInfo(true);
        }
    }

    public boolean isForwarded() {
        return viaClient != null;
    }

    public NedSSHClient getViaClient() {
        return viaClient;
    }

    /**
     * Sorts the given list in place; a null or empty list prints a single "-" placeholder line.
     */
    private void appendSorted(StringBuilder sb, List<String> names) {
        if (names == null || names.isEmpty()) {
            sb.append("\n    -");
            return;
        }
        Collections.sort(names);
        for (String name : names) {
            sb.append(String.format("\n    %s", name));
        }
    }

    /**
     * Builds the text only when debug logging is on. full=false labels the client "ssh-direct" and
     * omits the MAC, cipher, key-exchange and compression lines. Host keys are not listed when
     * verification is "none".
     */
    private void logClientDebugInfo(boolean full) throws IOException {
        String none = "\n    -";
        if (logger.isDebug()) {
            StringBuilder sb = new StringBuilder();
            sb.append(String.format("new ssh%s client (sshj):", full ? "" : "-direct"));
            if (full) {
                sb.append("\n   supported mac algorithms:");
                appendSorted(sb, Named.Util.getNames(sshConfig.getMACFactories()));
                sb.append("\n   supported ciphers:");
                appendSorted(sb, Named.Util.getNames(sshConfig.getCipherFactories()));
                sb.append("\n   supported key exchange algorithms:");
                appendSorted(sb, Named.Util.getNames(sshConfig.getKeyExchangeFactories()));
                sb.append("\n   supported compression algorithms:");
                appendSorted(sb, Named.Util.getNames(sshConfig.getCompressionFactories()));
            }
            sb.append("\n   supported key algorithms:");
            appendSorted(sb, Named.Util.getNames(sshConfig.getKeyAlgorithms()));
            if ("none".equals(hostKeyVerifyApproach)) {
                sb.append("\n   host key validation: disabled");
            } else {
                sb.append("\n   installed host keys:" + (hostKeys.isEmpty() ? none : ""));
                for (KeyProvider key : hostKeys) {
                    sb.append(String.format("\n    %s (%s)", key.getType(), SecurityUtils.getFingerprint(key.getPublic())));
                }
            }
            sb.append("\n   installed authentication keys:" + (publicKeys.isEmpty() ? none : ""));
            for (AuthPublickey key : publicKeys) {
                sb.append(String.format("\n    %s", key.getName()));
            }
            logger.debug(sb.toString());
        }
    }

    /**
     * Looks names up in a fresh DefaultConfig rather than in the current sshConfig, so a name
     * dropped earlier can be readmitted. Types of installed host keys that are permitted come
     * first, in host-key order, then the remaining names in the given order, without duplicates.
     * Unknown names are dropped, and null leaves the config unchanged. For example, permitted
     * ["rsa-sha2-256","ssh-ed25519"] with one ed25519 host key gives
     * ["ssh-ed25519","rsa-sha2-256"].
     */
    private void setPermittedKeyAlgorithms(List<String> permittedKeyFormats) {
        if (permittedKeyFormats == null)
            return;

        HashMap<String, Named<KeyAlgorithm>> available = new HashMap<>();
        for (Named<KeyAlgorithm> algorithm : new DefaultConfig().getKeyAlgorithms()) {
            available.put(algorithm.getName(), algorithm);
        }

        List<Named<KeyAlgorithm>> permitted = new ArrayList<>();
        for (KeyProvider key : hostKeys) {
            try {
                String type = key.getType().toString();
                // permitted algorithms matching the installed host keys come first
                if (permittedKeyFormats.contains(type)) {
                    Named<KeyAlgorithm> algorithm = available.get(type);
                    if ((algorithm != null) && (!permitted.contains(algorithm))) {
                        permitted.add(algorithm);
                    }
                }
            } catch (IOException ignore) {
            }
        }

        for (String name : permittedKeyFormats) {
            Named<KeyAlgorithm> algorithm = available.get(name);
            if ((algorithm != null) && (!permitted.contains(algorithm))) {
                permitted.add(algorithm);
            }
        }
        sshConfig.setKeyAlgorithms(permitted);
    }

    /**
     * Filters the current MAC factories by name, in the order given. Unknown names are dropped, an
     * empty list leaves no MACs, and null leaves the config as is.
     */
    private void setPermittedMacs(List<String> permittedMacs) {
        if (permittedMacs == null)
            return;
        HashMap<String, Named<net.schmizz.sshj.transport.mac.MAC>> algorithms = new HashMap<>();
        for (Named<net.schmizz.sshj.transport.mac.MAC> algorithm : sshConfig.getMACFactories())
            algorithms.put(algorithm.getName(), algorithm);

        List<Named<net.schmizz.sshj.transport.mac.MAC>> permittedAlgorithms = new ArrayList<>();
        for (String name : permittedMacs) {
            Named<net.schmizz.sshj.transport.mac.MAC> algorithm = algorithms.get(name);
            if (algorithm != null)
                permittedAlgorithms.add(algorithm);
        }
        sshConfig.setMACFactories(permittedAlgorithms);
    }

    /**
     * Same filtering for ciphers: order follows the given list, unknown names vanish, and null is
     * a no-op.
     */
    private void setPermittedCiphers(List<String> permittedCiphers) {
        if (permittedCiphers == null)
            return;
        HashMap<String, Named<Cipher>> available = new HashMap<>();
        for (Named<Cipher> algorithm : sshConfig.getCipherFactories()) {
            available.put(algorithm.getName(), algorithm);
        }
        List<Named<Cipher>> permitted = new ArrayList<>();
        for (String name : permittedCiphers) {
            Named<Cipher> algorithm = available.get(name);
            if (algorithm != null)
                permitted.add(algorithm);
        }
        sshConfig.setCipherFactories(permitted);
    }

    /**
     * Same filtering for key-exchange factories, in the order the list gives.
     */
    private void setPermittedKex(List<String> permittedKex) {
        if (permittedKex == null)
            return;
        HashMap<String, Named<KeyExchange>> available = new HashMap<>();
        for (Named<KeyExchange> algorithm : sshConfig.getKeyExchangeFactories()) {
            available.put(algorithm.getName(), algorithm);
        }
        List<Named<KeyExchange>> permitted = new ArrayList<>();
        for (String name : permittedKex) {
            Named<KeyExchange> algorithm = available.get(name);
            if (algorithm != null)
                permitted.add(algorithm);
        }
        sshConfig.setKeyExchangeFactories(permitted);
    }

    private void setPermittedCompression(List<String> permittedCompression) {
        if (permittedCompression == null)
            return;
        // start from all known compression factories before filtering
        sshConfig.setCompressionFactories(Arrays.asList(
                new DelayedZlibCompression.Factory(),
                new ZlibCompression.Factory(),
                new NoneCompression.Factory()));

        HashMap<String, Named<Compression>> available = new HashMap<>();
        for (Named<Compression> algorithm : sshConfig.getCompressionFactories()) {
            available.put(algorithm.getName(), algorithm);
        }
        List<Named<Compression>> permitted = new ArrayList<>();
        for (String name : permittedCompression) {
            Named<Compression> algorithm = available.get(name);
            if (algorithm != null)
                permitted.add(algorithm);
        }
        sshConfig.setCompressionFactories(permitted);
    }

    /**
     * Everything is read through reflection from whatever getSSHAlgorithms returns. A null result
     * returns early with no list narrowed and nsoPermittedKeyAlgorithms left null. A missing
     * getter jumps to the fallback, but setters already applied before it stay in effect.
     */
    private void getPermittedAlgorithms(NedCmd cmd) {
        Method mGetAlgos = null;
        try {
            mGetAlgos = cmd.getClass().getDeclaredMethod("getSSHAlgorithms");
            Object algorithms = mGetAlgos.invoke(cmd);
            if (algorithms == null) {
                return;
            }
            Method getter = algorithms.getClass().getDeclaredMethod("getPublicKey");
            nsoPermittedKeyAlgorithms = (List<String>) getter.invoke(algorithms);
            setPermittedKeyAlgorithms(nsoPermittedKeyAlgorithms);
            getter = algorithms.getClass().getDeclaredMethod("getMac");
            setPermittedMacs((List<String>) getter.invoke(algorithms));
            getter = algorithms.getClass().getDeclaredMethod("getCipher");
            setPermittedCiphers((List<String>) getter.invoke(algorithms));
            getter = algorithms.getClass().getDeclaredMethod("getKex");
            setPermittedKex((List<String>) getter.invoke(algorithms));
            getter = algorithms.getClass().getDeclaredMethod("getCompression");
            setPermittedCompression((List<String>) getter.invoke(algorithms));
            getter = algorithms.getClass().getDeclaredMethod("getDhGexLimitMax");
            Long max = (Long) getter.invoke(algorithms);
            getter = algorithms.getClass().getDeclaredMethod("getDhGexLimitMin");
            Long min = (Long) getter.invoke(algorithms);
            getter = algorithms.getClass().getDeclaredMethod("getDhGexLimitPreferred");
            Long preferred = (Long) getter.invoke(algorithms);
            // The DH group-exchange limits are only compared with 1024/8192/2048 and never passed
            // to sshj, so any other value just produces this warning.
            if (min != 1024 || max != 8192 || preferred != 2048)
                logger.info("warning: ssh dh group length settings not supported by sshj (ignored)");
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            // NSO without configurable algorithms: fall back to a fixed key algorithm list
            logger.debug("configurable ssh algorithms not supported in current NSO version (skipping)");
            // Only the key algorithm list is narrowed here; MACs, ciphers, key exchange and
            // compression keep whatever the config already holds.
            setPermittedKeyAlgorithms(Arrays.asList(NSO_55_KEY_ALGORITHMS));
        }
    }

    /**
     * key provider for one specific NSO key, identified by its index in the
     * NSO list
     */
    private class NSOKeyProvider implements KeyProvider {
        /**
         * Holds only the public key; the private key is null.
         */
        KeyPair kp;
        int index;

        /**
         * The blob starts with a string naming the key type, and KeyType.fromString picks the
         * parser for the fields that follow. Any failure is rethrown as IOException carrying the
         * cause's message.
         */
        NSOKeyProvider(final byte[] bytes, int index) throws IOException {
            try {
                final PlainBuffer buffer = new PlainBuffer(bytes);
                final PublicKey pubKey = KeyType.fromString(buffer.readString())
                        .readPubKeyFromBuffer(buffer);
                this.kp = new KeyPair(pubKey, null);
                this.index = index;
            } catch (Exception e) {
                String msg = String.format("failed to parse key from NSO: %s", e.getMessage());
                throw new IOException(msg);
            }
        }

        public PrivateKey getPrivate() {
            return kp.getPrivate();
        }

        public PublicKey getPublic() {
            return kp.getPublic();
        }

        public KeyType getType() {
            return KeyType.fromKey(kp.getPublic());
        }

        /**
         * The index sent back to NedCommonLib.getSignature to choose the key; createPublicKey uses
         * 0 because that key never signs.
         */
        protected int getIndex() {
            return this.index;
        }
    }

    private class NSOAuthPublicKey extends AuthPublickey {
        public NSOAuthPublicKey(KeyProvider kProv) {
            super(kProv);
        }

        /**
         * The signed data is the transport session ID written as a string followed by the request
         * built so far. The reply buffer is read as the signature algorithm name and then the
         * signature bytes, both appended to the request. The cast holds because the constructor
         * wraps only NSOKeyProvider instances in this class. Any failure surfaces as
         * UserAuthException.
         */
        protected SSHPacket putSig(SSHPacket reqBuf) throws UserAuthException {
            try {
                byte[] buffer = ((PlainBuffer) new PlainBuffer().putString(((params.getTransport().getSessionID())))
                        .putBuffer(reqBuf)).getCompactData();
                NSOKeyProvider kp = (NSOKeyProvider) kProv;
                NedSSHJClient.this.logger.debug("sign using pubkey: ix =%d,type=%s", kp.getIndex(),
                        kp.getType());
                PlainBuffer b = new PlainBuffer(
                        NedCommonLib.getSignature(NedSSHJClient.this.worker, kp.getIndex(), buffer));
                reqBuf.putSignature(b.readString(), b.readBytes());
                return reqBuf;
            } catch (Exception e) {
                throw new UserAuthException(String.format("sign failed: %s", e.getMessage()));
            }
        }

        @Override
        public String getName() {
            // Falls back to "unknown" when the key type cannot be read, so building the name never
            // throws.
            String keyType = "unknown";
            try {
                keyType = kProv.getType().name();
            } catch (Exception e) {
                // ignore
            }
            return String.format("NSO %s (%s)", super.getName(), keyType);
        }
    }

    /**
     * Prompts for a password directly w/o password retry callback
     */
    private class NSOPasswordFinder implements PasswordFinder {
        String password;

        NSOPasswordFinder(String password) {
            this.password = password;
        }

        @Override
        public char[] reqPassword(Resource<?> resource) {
            return password.toCharArray().clone();
        }

        @Override
        public boolean shouldRetry(Resource<?> resource) {
            return false;
        }
    }

    /**
     * The version string of the sshj config.
     */
    public String getProviderName() {
        return sshConfig.getVersion();
    }

    /**
     * Returns an empty string when not connected; the negotiated part is the text written by the
     * last algorithm verification.
     */
    public String getConnectionInfo() {
        StringBuilder sb = new StringBuilder();

        if (isConnected()) {
            sb.append(
                    String.format("ssh client version: %s\n", sshClient.getConnection().getTransport().getClientVersion()));
            sb.append(
                    String.format("ssh server version: %s\n", sshClient.getConnection().getTransport().getServerVersion()));
            sb.append("negotiated parameters:\n");
            sb.append(negotiated);
        }
        return sb.toString();
    }

    /**
     * Converts sshj connection and transport errors into IOException that keeps only the message.
     */
    Session startSession() throws IOException {
        try {
            return sshClient.startSession();
        } catch (ConnectionException | TransportException e) {
            throw new IOException(e.getMessage());
        }
    }

    /**
     * Stores the timeouts, so later connects and copies made through the copy constructor reuse
     * them.
     */
    public synchronized void connect(int connectTimeout, int idleTimeout) throws IOException {
        this.connectTimeout = connectTimeout;
        this.idleTimeout = idleTimeout;
        connect();
    }

    /**
     * Ned-settings host keys for the new address and port are added before connecting, so verify
     * can match them.
     */
    public synchronized void connect(int connectTimeout, int idleTimeout, InetAddress address, int port)
            throws IOException {
        this.address = address;
        this.port = port;
        addNedSettingsHostKeys(address.getHostAddress(), port);
        connect(connectTimeout, idleTimeout);
    }

    /**
     * Connects the underlying SSHJ client to the remote host, binding to the
     * configured source address if one is set. The current worker is picked
     * up at connect time.
     */
    public void connect() throws IOException {
        // The lambda runs inside connectInternal after verifiers and timeouts are set. The worker
        // is refreshed first so signing uses the current one. Without a source address the connect
        // goes by the address's text form.
        connectInternal(
                () -> {
                    worker = nif.getWorker();
                    if (sourceAddress != null) {
                        InetAddress localAddress = sourceAddress.getAddress();
                        int localPort = sourceAddress.getPort();
                        logger.debug("bind socket to %s:%d", localAddress, localPort);
                        sshClient.connect(address, port, localAddress, localPort);
                    } else {
                        sshClient.connect(address.getHostAddress(), port);
                    }
                });
    }

    /**
     * Only works when the command gave an algorithm list. The tunneled client starts with empty
     * key lists; with validation on it trusts only ned-settings keys for hostName and port. Key
     * algorithms are re-derived after those keys are loaded so their types rank first. The channel
     * is opened on this client's connection, and viaClient is set only after the tunneled connect
     * succeeds.
     */
    public NedSSHClient connectRemoteSSH(boolean hostKeyValidation, String hostName, int port) throws IOException {
        if (nsoPermittedKeyAlgorithms == null)
            throw new IOException("can't connect via client which has not been created through nso cmd");
        NedSSHJClient tunneled = new NedSSHJClient(this, false);
        tunneled.hostKeys = new ArrayList<>();
        tunneled.publicKeys = new ArrayList<>();
        if (hostKeyValidation) {
            tunneled.hostKeyVerifyApproach = "reject-unknown";
            tunneled.addNedSettingsHostKeys(hostName, port);
        } else {
            tunneled.disableHostKeyVerification();
        }
        tunneled.setPermittedKeyAlgorithms(nsoPermittedKeyAlgorithms);
        tunneled.logClientDebugInfo(false);
        directConn = sshClient.newDirectConnection(hostName, port);
        nif.getLogger().info("ssh connecting through tunnel to: %s:%d", hostName, port);
        tunneled.connectInternal(() -> tunneled.sshClient.connectVia(directConn));
        tunneled.viaClient = this;
        return tunneled;
    }

    /**
     * Registers this object for host-key and algorithm checks before connecting, since both
     * callbacks fire during key exchange. connectTimeout also bounds connection and transport
     * waits, and idleTimeout goes to sshClient.setTimeout.
     */
    private synchronized void connectInternal(ConnectImplementation connectImpl) throws IOException {
        sshClient.addHostKeyVerifier(this);
        sshClient.addAlgorithmsVerifier(this);
        sshClient.setConnectTimeout(connectTimeout);
        sshClient.setTimeout(idleTimeout);
        sshClient.getConnection().setTimeoutMs(connectTimeout);
        sshClient.getTransport().setTimeoutMs(connectTimeout);
        connectImpl.doConnection();
    }

    /**
     * Runs a telnet session over a forwarding channel of this connection. Echo, println mode and
     * charset come from ned-settings, with UTF-8 as the charset default. Any earlier directConn
     * reference is replaced.
     */
    public NedTelnetSession connectRemoteTelnet(String hostName, int port) throws IOException {
        NedSettings ns = nif.getSettings();

        boolean serverEcho = ns.getBoolean("connection/terminal/server-echo", false);
        String termPrintlnMode = ns.getString("connection/terminal/println-mode", "default");
        String charSet = ns.getString("connection/character-set", "UTF-8");
        nif.getLogger().info("telnet connecting through tunnel to: %s:%d", hostName, port);
        directConn = sshClient.newDirectConnection(hostName, port);
        return new NedTelnetSession(nif, directConn.getInputStream(), directConn.getOutputStream(), nif.getUser(),
                nif.getReadTimeout(), termPrintlnMode, serverEcho, charSet);
    }

    /**
     * Connects with idle timeout 0, authenticates and traces the connection info line by line. A
     * proxy setting ending in "-direct" picks a tunnel: a "telnet" prefix means telnet with
     * default port 23, and anything else means tunneled SSH with default port 22 plus proxy
     * authentication. Otherwise the session runs on this client. ned receives the tunneled client
     * when one is used.
     */
    @Override
    public com.ralnetra.ned.CliSession connectRemoteCliSession(NedInterface ned, int width, int height) throws IOException {
        connect(ned.getConnectTimeout(), 0);
        authenticate();
        for (String msg : getConnectionInfo().split("\n")) {
            ned.getTrace().info(msg);
        }
        com.ralnetra.ned.CliSession session = null;
        NedSSHClient client = this;
        NedSettings ns = ned.getSettings();
        String proxyProtocol = ns.getString("proxy/remote-connection", "none");
        boolean isTelnetDirect = false;
        if (proxyProtocol.endsWith("-direct")) {
            isTelnetDirect = proxyProtocol.startsWith("telnet");
            String proxyHost = ns.getString("proxy/remote-address");
            int proxyPort = ns.getInt("proxy/remote-port", isTelnetDirect ? 23 : 22);
            if (proxyHost == null)
                throw new IOException("must set proxy/remote-address");
            if (isTelnetDirect) {
                ned.getLogger().debug("creating forwarded telnet session.");
                session = client.connectRemoteTelnet(proxyHost, proxyPort);
                // The screen size is set only when both dimensions were given; -1 marks an unset
                // value.
                if (width != -1 && height != -1)
                    ((NedTelnetSession) session).setScreenSize(width, height);
            } else {
                boolean hostKeyValidation = ns.getBoolean("proxy/host-key-validation", false);
                client = client.connectRemoteSSH(hostKeyValidation, proxyHost, proxyPort);
                client.proxyAuthenticate();
            }
        }
        if (!isTelnetDirect) {
            String termPrintlnMode = ns.getString("connection/terminal/println-mode", "default");
            // Unset dimensions default to 200 columns by 24 rows.
            width = width == -1 ? 200 : width;
            height = height == -1 ? 24 : height;
            session = client.createSession(width, height);
            ((CliSession) session).setTermPrintlnMode(termPrintlnMode);
        }
        ned.setSession(session);
        ned.setNedSSHClient(client);
        return session;
    }

    /**
     * Starts authOrder from "none" and drops the inherited keys and password, so parent
     * credentials are never sent to the proxy target. User and password come from the authgroup
     * through a Maapi transaction when one is configured, otherwise from ned-settings. For
     * example, an authgroup with both values plus an auth key file gives
     * ["pubkey","none","password"].
     */
    public void proxyAuthenticate() throws IOException {
        NedSettings ns = nif.getSettings();
        List<String> newAuthOrder = new ArrayList<>(Arrays.asList("none"));
        publicKeys.clear();
        this.password = null;
        String proxyAuthgroup = ns.getString("proxy/authgroup");
        if (proxyAuthgroup != null) {
            int th = -1;
            Maapi maapi = nif.getMaapi();
            try {
                NedWorker worker = nif.getWorker();
                th = maapi.startTrans(2, 1);
                this.user = MaapiUtils.getAuthGroupSetting(worker, maapi, th, proxyAuthgroup, "remote-name");
                this.password = MaapiUtils.maapiDecrypt(maapi,
                        MaapiUtils.getAuthGroupSetting(worker, maapi, th, proxyAuthgroup, "remote-password"));
            } catch (Exception e) {
                throw new IOException(e.getMessage(), e);
            } finally {
                try {
                    // Runs even when startTrans failed and th is still -1; any error here is
                    // ignored.
                    maapi.finishTrans(th);
                } catch (Exception ignore) {
                }
            }
        } else {
            this.user = ns.getString("proxy/remote-name", null);
            try {
                // A missing or undecryptable password leaves it null, and the password method is
                // then not added.
                this.password = ns.getDecryptedString("proxy/remote-password");
            } catch (Exception e) {
                // ignore
            }
        }
        if (this.user != null && this.password != null) {
            newAuthOrder.add("password");
        }
        this.authOrder = newAuthOrder.toArray(new String[newAuthOrder.size()]);
        addNedSettingsAuthKey("proxy/auth-key/private-key-file");
        authenticate();
    }

    /**
     * Methods are added in authOrder order; "password" contributes both password and
     * keyboard-interactive answered with the same password. "none" is appended when absent, so
     * ["pubkey","password"] with two keys tries key1, key2, password, keyboard-interactive, none.
     * "host-based" throws before any attempt.
     */
    public void authenticate(String[] methods) throws IOException {
        if (methods != null)
            authOrder = methods;
        List<AuthMethod> authList = new ArrayList<>();
        for (String method : authOrder) {
            logger.info("added authentication method: %s%s", method,
                    "password".equals(method) ? String.format(" (user: %s)", user) : "");
            if ("pubkey".equals(method)) {
                for (AuthPublickey pk : publicKeys) {
                    authList.add(pk);
                }
            } else if ("password".equals(method)) {
                authList.add(new AuthPassword(new NSOPasswordFinder(this.password)));
                authList.add(new AuthKeyboardInteractive(new PasswordResponseProvider(new NSOPasswordFinder(this.password))));
            } else if ("keyboard-interactive".equals(method)) {
                // A dynamic responder may be set through setupKeyBoardInteractive
                if (dynamicKbInteractiveResponder != null) {
                    // init keeps the name and instruction for the prompts that follow; echo is
                    // ignored, and a null reply is sent as an empty response.
                    authList.add(new AuthKeyboardInteractive(new ChallengeResponseProvider() {
                        private String name;
                        private String instruction;

                        @Override
                        public List<String> getSubmethods() {
                            return new ArrayList<>();
                        }

                        @Override
                        public void init(Resource resource, String name, String instruction) {
                            this.name = name;
                            this.instruction = instruction;
                        }

                        @Override
                        public char[] getResponse(String prompt, boolean echo) {
                            String ret = dynamicKbInteractiveResponder.respond(name, instruction, prompt);
                            return ret != null ? (ret).toCharArray() : new char[0];
                        }

                        @Override
                        public boolean shouldRetry() {
                            return false;
                        }
                    }));
                    // if no explicit responder has been set use PasswordResponseProvider..
                } else {
                    authList.add(new AuthKeyboardInteractive(new PasswordResponseProvider(new NSOPasswordFinder(this.password))));
                }
            } else if ("host-based".equals(method)) {
                throw new IOException("host based authentication is currently not allowed");
            } else if ("none".equals(method)) {
                authList.add(new AuthNone());
            }
        }
        if (!Arrays.asList(authOrder).contains("none")) {
            authList.add(new AuthNone());
        }

        try {
            // Refreshed just before auth so NSOAuthPublicKey.putSig signs with the current worker.
            this.worker = nif.getWorker();
            sshClient.auth(user, authList);
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder();
            sb.append("[ ");
            // The message lists the methods the server reported as allowed, which helps match
            // authOrder to the server.
            for (String allowed : sshClient.getUserAuth().getAllowedMethods()) {
                sb.append(String.format("%s ", allowed));
            }
            sb.append("]");
            String msg = String.format("authenticate: %s, server allowed: %s", e.getMessage(), sb.toString());
            throw new IOException(msg);
        }
    }

    /**
     * Stores the credentials, then delegates; null methods keeps the current authOrder.
     */
    public void authenticate(String[] methods, String user, String password) throws IOException {
        this.user = user;
        this.password = password;
        authenticate(methods);
    }

    public void authenticate() throws IOException {
        authenticate(null);
    }

    /**
     * Stops the keep-alive thread before closing the client. Then any forwarding channel held here
     * is closed and, for a tunneled client, the parent too, so closing a tunneled client closes
     * the whole chain.
     */
    public synchronized void close() throws IOException {
        sshClient.getConnection().getKeepAlive().interrupt();
        sshClient.close();
        if (directConn != null) {
            directConn.close();
            directConn = null;
        }
        if (isForwarded()) {
            viaClient.close();
            viaClient = null;
        }
    }

    /**
     * "none" accepts any key. Otherwise a key equal to any installed host key is accepted, and all
     * others go to nif.verifySSHServer for the decision. A provider that fails to give its key is
     * logged and skipped.
     */
    @Override
    public boolean verify(String hostname, int port, PublicKey key) {
        if ("none".contentEquals(hostKeyVerifyApproach)) {
            return true;
        }

        logger.debug("SSH host-key verify %s:%d : %s (%s)", hostname, port, SecurityUtils.getFingerprint(key),
                key.getAlgorithm().toLowerCase());
        for (KeyProvider hostKey : hostKeys) {
            try {
                if (hostKey.getPublic().equals(key))
                    return true;
            } catch (IOException e) {
                logger.error("failed to do host key verify: %s", e.getMessage());
            }
        }
        return this.nif.verifySSHServer(this, hostname, port, key);
    }

    /**
     * Reports the current key algorithm names, in config order, for every host and port.
     */
    @Override
    public List<String> findExistingAlgorithms(String hostname, int port) {
        List<String> existing = new ArrayList<>();

        for (Named<KeyAlgorithm> algorithm : sshConfig.getKeyAlgorithms()) {
            existing.add(algorithm.getName());
        }
        return existing;
    }

    /**
     * Rewrites the negotiated summary on every key exchange and never rejects the algorithms.
     */
    @Override
    public boolean verify(NegotiatedAlgorithms algorithms) {
        negotiated.setLength(0);
        negotiated.append(String.format("client to server: cipher=%s, compress=%s, mac=%s\n",
                algorithms.getClient2ServerCipherAlgorithm(),
                algorithms.getClient2ServerCompressionAlgorithm(),
                algorithms.getClient2ServerMACAlgorithm()));
        negotiated.append(String.format("server to client: cipher=%s, compress=%s, mac=%s\n",
                algorithms.getServer2ClientCipherAlgorithm(),
                algorithms.getServer2ClientCompressionAlgorithm(),
                algorithms.getServer2ClientMACAlgorithm()));

        negotiated.append(String.format("key exchange algorithm: %s\n", algorithms.getKeyExchangeAlgorithm()));
        negotiated.append(String.format("signature algorithm: %s\n", algorithms.getSignatureAlgorithm()));
        return true; // always accept
    }

    public boolean isConnected() {
        return sshClient.isConnected();
    }

    public boolean isAuthenticated() {
        return sshClient.isAuthenticated();
    }

    @Override
    public void useCompression() throws IOException {
        try {
            sshClient.useCompression();
        } catch (Exception e) {
            throw new IOException(String.format("use compression : %s", e.getMessage()));
        }
    }

    /**
     * A tunneled client's packets travel on the parent's socket, so the setting is passed up; when
     * not connected nothing happens.
     */
    public void setTrafficClass(int tc) throws SocketException {
        if (isForwarded()) {
            viaClient.setTrafficClass(tc);
        } else if (isConnected()) {
            sshClient.getSocket().setTrafficClass(tc);
        }
    }

    @Override
    public CliSession createSession(int width, int height) throws IOException {
        // Each session is tied to this client and the interface's current worker.
        return new NedSSHJSession(this, nif.getWorker(), nif, width, height);
    }

    @Override
    public CliSession createSession() throws IOException {
        // Uses the same 200 by 24 default as connectRemoteCliSession.
        return new NedSSHJSession(this, nif.getWorker(), nif, 200, 24);
    }

    /**
     * Returns null after logging when the blob cannot be parsed.
     */
    @Override
    public PublicKey createPublicKey(byte[] publicKeyBlob) {
        PublicKey pubKey = null;
        try {
            NSOKeyProvider nsoKeyProvider = new NSOKeyProvider(publicKeyBlob, 0);

            pubKey = nsoKeyProvider.getPublic();
        } catch (IOException e) {
            logger.error("failed to decode public key: %s", e.getMessage());
        }
        return pubKey;
    }

    /**
     * Adapts an sshj subsystem channel to the Subsystem interface; close turns transport and
     * connection errors into IOException.
     */
    private class SSHJSubsystem implements Subsystem {
        Session.Subsystem subsystem;

        SSHJSubsystem(Session.Subsystem subsystem) {
            this.subsystem = subsystem;
        }

        @Override
        public InputStream getInputStream() {
            return subsystem.getInputStream();
        }

        @Override
        public OutputStream getOutputStream() {
            return subsystem.getOutputStream();
        }

        @Override
        public boolean isOpen() {
            return subsystem.isOpen();
        }

        @Override
        public boolean isEof() {
            return subsystem.isEOF();
        }

        @Override
        public void close() throws IOException {
            try {
                subsystem.close();
            } catch (TransportException | ConnectionException e) {
                String msg = String.format("failed to close subsystem: %s", e.getMessage());
                throw new IOException(msg);
            }
        }
    }

    public Subsystem createSubsystem(String name) throws IOException {
        // Each call opens a new session channel and starts the named subsystem on it.
        return new SSHJSubsystem(startSession().startSubsystem(name));
    }

    /**
     * The text is encoded with the platform default charset. The stream is created once, so one
     * instance can be uploaded only once. Permissions default to octal 0644 until put sets the
     * caller's mode.
     */
    private class SSHJLocalSourceFile extends InMemorySourceFile {
        InputStream in;
        byte[] bytes;
        int permissions = 0644;

        SSHJLocalSourceFile(String content) {
            this.bytes = content.getBytes();
            in = new ByteArrayInputStream(bytes);
        }

        public String getName() {
            return "NED-in-memory";
        }

        public long getLength() {
            return this.bytes.length;
        }

        public InputStream getInputStream() throws IOException {
            return this.in;
        }

        public int getPermissions() throws IOException {
            return permissions;
        }

        public void setPermissions(int permissions) {
            this.permissions = permissions;
        }
    }

    /**
     * All writes land in the caller's buffer; the append flag is ignored.
     */
    private class SSHJLocalDestFile extends InMemoryDestFile {
        private ByteArrayOutputStream out;

        SSHJLocalDestFile(ByteArrayOutputStream out) {
            this.out = out;
        }

        public OutputStream getOutputStream() throws IOException {
            return this.out;
        }

        public OutputStream getOutputStream(boolean append) throws IOException {
            return getOutputStream();
        }

        public long getLength() {
            return out.size();
        }
    }

    /**
     * Attributes are preserved by default. get and put both close the SFTP client in finally, so
     * an instance serves one transfer.
     */
    public class SSHJSFTP implements SecureFileTransfer {
        private SFTPClient sftp;
        private boolean preserveAttributes;

        SSHJSFTP(SFTPClient sftp) {
            this.sftp = sftp;
            logger.debug("created sftp client (server version: %d)", sftp.getSFTPEngine().getOperativeProtocolVersion());
            this.preserveAttributes = true;
        }

        @Override
        public void setPreserveAttributes(boolean value) {
            this.preserveAttributes = value;
        }

        /**
         * Overwrites the engine's private operativeVersion field through reflection; a failure is
         * only logged.
         */
        @Override
        public void setProtocolVersion(int version) {
            try {
                Field negotiatedVersion = sftp.getSFTPEngine().getClass().getDeclaredField("operativeVersion");
                negotiatedVersion.setAccessible(true);
                negotiatedVersion.set(sftp.getSFTPEngine(), version);
            } catch (NoSuchFieldException | IllegalAccessException e) {
                logger.error(e, "failed to set operative version on sshj sftp-engine: " + e.getMessage());
            }
        }

        public String get(String file) throws IOException {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                sftp.get(file, new SSHJLocalDestFile(out));
                // Decoded with the platform default charset.
                return out.toString();
            } finally {
                sftp.close();
            }
        }

        public void put(String buffer, String file, int mode) throws IOException {
            try {
                SSHJLocalSourceFile local = new SSHJLocalSourceFile(buffer);
                local.setPermissions(mode);
                // Applied to the transfer before each put, so the setting in force at call time
                // counts.
                sftp.getFileTransfer().setPreserveAttributes(preserveAttributes);
                sftp.put(local, file);
            } finally {
                sftp.close();
            }
        }
    }

    public SecureFileTransfer createSFTP() throws IOException {
        return new SSHJSFTP(sshClient.newSFTPClient());
    }

    /**
     * Recursive mode is on by default; each get builds a new download client with the current
     * setting.
     */
    public class SSHJSCP implements SecureFileTransfer {
        SCPFileTransfer scp;
        boolean recursive;

        SSHJSCP(SCPFileTransfer scp) {
            this.scp = scp;
            this.recursive = true;
        }

        @Override
        public void setRecursiveMode(boolean enable) {
            this.recursive = enable;
        }

        public String get(String file) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            SCPDownloadClient dlc = scp.newSCPDownloadClient();
            dlc.setRecursiveMode(recursive);
            dlc.copy(file, new SSHJLocalDestFile(out));
            return out.toString();
        }

        public void put(String buffer, String file, int mode) throws IOException {
            SSHJLocalSourceFile local = new SSHJLocalSourceFile(buffer);
            local.setPermissions(mode);
            // NoEscape passes the remote path into the scp command line as given.
            scp.newSCPUploadClient().copy(local, file, ScpCommandLine.EscapeMode.NoEscape);
        }
    }

    public SecureFileTransfer createSCP() {
        return new SSHJSCP(sshClient.newSCPFileTransfer());
    }

    @Override
    public void disableHostKeyVerification() {
        // Read by verify and by logClientDebugInfo; it takes effect at the next key exchange.
        this.hostKeyVerifyApproach = "none";
    }

    @Override
    public void setRemoteCharset(Charset remoteCharset) {
        sshClient.setRemoteCharset(remoteCharset);
    }

    @Override
    public String getSocketInfo() {
        // Empty when not connected; otherwise local and remote socket addresses joined by "<->".
        String info = "";
        if (isConnected()) {
            Socket sock = sshClient.getSocket();
            info = String.format("%s<->%s", sock.getLocalSocketAddress(), sock.getRemoteSocketAddress());
        }
        return info;
    }

    /**
     * Replaces any earlier responder, and puts "keyboard-interactive" first in authOrder if it is
     * absent, so it is tried before the other methods.
     */
    @Override
    public void setupKeyBoardInteractive(KeyBoardInteractiveResponder responder) {
        this.dynamicKbInteractiveResponder = responder;
        List<String> newAuthOrder = new ArrayList<>(Arrays.asList(this.authOrder));
        if (!newAuthOrder.contains("keyboard-interactive")) {
            newAuthOrder.add(0, "keyboard-interactive");
            this.authOrder = newAuthOrder.toArray(new String[newAuthOrder.size()]);
        }
    }

    /**
     * The connect step that connectInternal runs after shared setup, letting direct and tunneled
     * connects share verifier and timeout handling.
     */
    @FunctionalInterface
    interface ConnectImplementation {
        void doConnection() throws IOException;
    }
}
