package com.ralnetra.packages.ned.nedcom.netconf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import net.schmizz.sshj.SSHClient;
import net.schmizz.sshj.connection.channel.direct.Session;
import net.schmizz.sshj.transport.verification.PromiscuousVerifier;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.Timeout;

/** The README's jobs (examples/netconf): NetconfServer alone, and the NETCONF driver through the runner. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class NetconfJobsTest {
    static final String EX = "../examples/netconf";
    static final String HELLO = "<hello xmlns=\"urn:ietf:params:xml:ns:netconf:base:1.0\"><capabilities>"
        + "<capability>urn:ietf:params:netconf:base:1.0</capability></capabilities></hello>]]>]]>";
    static final String RPC =
        "<rpc message-id=\"%d\" xmlns=\"urn:ietf:params:xml:ns:netconf:base:1.0\">%s</rpc>]]>]]>";
    static final String GET = "<get-config><source><running/></source></get-config>";
    static final String EDIT = "<edit-config><target><running/></target><config>"
        + "<system xmlns=\"urn:example:netconf\"><hostname>%s</hostname></system></config></edit-config>";
    static final String[] PROPS = {"yang.bundle", "transactional", "device.port", "device.name", "sshd", "plugin"};
    static Path dir;
    static int ssh, tcp, failing;
    static Object runner;
    static String connected;

    /** Starts NetconfServer's main on a free port, as the README does; returns the port. */
    static int start(String name, boolean sshd, String plugin) throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        props(EX + "/package/yang", "yes", Integer.toString(port), name, sshd ? "yes" : "no", plugin);
        Thread t = new Thread(() -> NetconfServer.main(new String[] {dir.toString()}));
        t.setDaemon(true);
        t.start();
        for (long end = System.nanoTime() + 30_000_000_000L; ; Thread.sleep(100)) {
            try (Socket s = new Socket("127.0.0.1", port)) {
                return port;
            } catch (java.io.IOException e) {
                assertTrue(System.nanoTime() < end, "the device did not start: " + e);
            }
        }
    }

    /** Sets the system properties that NetconfServer's main reads, in the order of PROPS. */
    static void props(String... values) {
        for (int i = 0; i < PROPS.length; i++) {
            if (i < values.length && values[i] != null) {
                System.setProperty(PROPS[i], values[i]);
            } else {
                System.clearProperty(PROPS[i]);
            }
        }
    }

    @BeforeAll
    static void start() throws Exception {
        // the device folder of the example, with an SSH host key made when it has none (not in git)
        Path key = Path.of(EX, "device", "ssh_host_rsa_key");
        if (!Files.exists(key)) {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(2048);
            Files.writeString(key, "-----BEGIN PRIVATE KEY-----\n" + Base64.getMimeEncoder().encodeToString(
                g.generateKeyPair().getPrivate().getEncoded()) + "\n-----END PRIVATE KEY-----\n");
        }
        dir = key.getParent();
        ssh = start("njt-ssh", true, null);
        tcp = start("njt-tcp", false, TXIDServerPlugin.class.getName());
        System.setProperty("fail-in", "edit-config");
        failing = start("njt-fail", false, FailingServerPlugin.class.getName());
        System.clearProperty("fail-in");
        runner = runner("ned-settings.transaction/enable-diff-dependencies=true",
            "ned-settings.transaction/inject-meta-data{1}/path=/exn\\:interface",
            "ned-settings.transaction/inject-meta-data{1}/meta-data=diff-set-before\\:/exn\\:system",
            "ned-settings.connection/capabilities/regex-exclude{.*writable-running.*}/x=1",
            "ned-settings.connection/capabilities/inject{urn\\:example\\:injected}/x=1");
    }

    @AfterAll
    static void clear() {
        props();
    }

    /** A NETCONF 1.0 session by hand: frames end in ]]>]]>. */
    static class Nc {
        final InputStream in;
        final OutputStream out;
        final String hello;

        Nc(InputStream in, OutputStream out) throws Exception {
            this.in = in;
            this.out = out;
            hello = read();
            out.write(HELLO.getBytes(StandardCharsets.UTF_8));
        }

        String read() throws Exception {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            for (int c; !b.toString(StandardCharsets.UTF_8).endsWith("]]>]]>") && (c = in.read()) >= 0; ) {
                b.write(c);
            }
            return b.toString(StandardCharsets.UTF_8);
        }

        String rpc(String body) throws Exception {
            out.write(String.format(RPC, 1, body).getBytes(StandardCharsets.UTF_8));
            out.flush();
            return read();
        }
    }

    static Nc nc(int port) throws Exception {
        Socket s = new Socket("127.0.0.1", port);
        return new Nc(s.getInputStream(), s.getOutputStream());
    }

    static String etag(String reply) {
        return reply.replaceAll("(?s).*<data [^>]*txid:etag=\"(nc\\d+)\".*", "$1");
    }

    @Test
    void serverOverSshAnswersHelloAndGetConfig() throws Exception {
        try (SSHClient c = new SSHClient()) {
            c.addHostKeyVerifier(new PromiscuousVerifier());
            c.connect("127.0.0.1", ssh);
            c.authPassword("admin", "admin");
            Session.Subsystem sub = c.startSession().startSubsystem("netconf");
            Nc nc = new Nc(sub.getInputStream(), sub.getOutputStream());
            assertTrue(nc.hello.contains("urn:example:netconf?module=ex-netconf"), nc.hello);
            assertTrue(nc.rpc(GET).contains("<description>uplink</description>"));
        }
    }

    @Test
    void serverOverTcpShowsAnEditAndTxidPluginChangesTheEtag() throws Exception {
        Nc nc = nc(tcp);
        assertTrue(nc.hello.contains(TXIDServerPlugin.TXID_NS), nc.hello);
        String r = nc.rpc(GET);
        // a get-config without an etag: the config in one data element
        assertEquals(1, r.split("<data ").length - 1, r);
        String before = etag(r);
        assertTrue(nc.rpc(String.format(EDIT, "tcp1")).contains("txid:etag=\"nc"));
        r = nc.rpc(GET);
        assertTrue(r.contains("<hostname>tcp1</hostname>") && before.matches("nc\\d+"), r);
        assertNotEquals(before, etag(r));
    }

    @Test
    void serverDeniesALockOfASecondSession() throws Exception {
        Nc a = nc(tcp), b = nc(tcp);
        assertTrue(a.rpc("<lock><target><running/></target></lock>").contains("<ok/>"));
        String r = b.rpc("<lock><target><running/></target></lock>");
        assertTrue(r.contains("<error-tag>lock-denied</error-tag>"), r);
        assertTrue(b.rpc(String.format(EDIT, "b")).contains("<error-tag>in-use</error-tag>"));
        assertTrue(a.rpc("<unlock><target><running/></target></unlock>").contains("<ok"));
    }

    @Test
    void serverAnswersAnRpcFromItsReplyFile() throws Exception {
        String r = nc(tcp).rpc("<ping xmlns=\"urn:example:netconf\"><host>h</host></ping>");
        assertTrue(r.contains("<result xmlns=\"urn:example:netconf\">3 packets sent, 3 received</result>"), r);
    }

    @Test
    void serverAnswersAnUnknownStreamWithAnErrorAndGoesOn() throws Exception {
        Nc nc = nc(tcp);
        String r = nc.rpc("<create-subscription xmlns=\"urn:ietf:params:xml:ns:netconf:notification:1.0\">"
            + "<stream>no-such-stream</stream></create-subscription>");
        assertTrue(r.contains("<error-info>unknown stream</error-info>"), r);
        assertTrue(nc.rpc(GET).contains("<name>eth0</name>"));
    }

    @Test
    void failingPluginFailsTheConfiguredOperationOnce() throws Exception {
        Nc nc = nc(failing);
        String r = nc.rpc(String.format(EDIT, "x"));
        assertTrue(r.contains("<error-tag>operation-failed</error-tag>") && r.contains("failing server"), r);
        assertTrue(nc.rpc(GET).contains("<hostname>dev0</hostname>"));
        assertTrue(nc.rpc(String.format(EDIT, "y")).contains("<ok/>"));
    }

    @Test
    @Order(Integer.MAX_VALUE) // main shuts every device of the JVM down when it returns
    @Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void serverOverStdinUntilCloseSession() throws Exception {
        InputStream in = System.in;
        props(EX + "/package/yang", "yes", "-1", "njt-stdin");
        System.setIn(new ByteArrayInputStream((HELLO + String.format(RPC, 1, GET) + String.format(RPC, 2,
            "<create-subscription xmlns=\"urn:ietf:params:xml:ns:netconf:notification:1.0\"/>")
            + String.format(RPC, 3, "<close-session/>")).getBytes(StandardCharsets.UTF_8)));
        String r;
        try {
            r = out(() -> NetconfServer.main(new String[] {dir.toString()}));
        } finally {
            System.setIn(in);
        }
        // close-session is answered after the subscription
        assertTrue(r.contains("<name>eth0</name>") && r.contains("message-id=\"3\">\n<ok/>"), r);
    }

    /** The host and the example package (meta-data, YANG) in a class loader of their own. */
    static class PackageLoader extends URLClassLoader {
        PackageLoader() throws Exception {
            super(new URL[] {Path.of(EX, "package").toUri().toURL()}, NetconfJobsTest.class.getClassLoader());
        }

        @Override
        protected Class<?> loadClass(String n, boolean resolve) throws ClassNotFoundException {
            synchronized (getClassLoadingLock(n)) {
                Class<?> c = findLoadedClass(n);
                if (c == null && n.startsWith("com.ralnetra.")) {
                    Class<?> p = getParent().loadClass(n);
                    try (InputStream in = getParent().getResourceAsStream(n.replace('.', '/') + ".class")) {
                        byte[] b = in.readAllBytes();
                        c = defineClass(n, b, 0, b.length, p.getProtectionDomain());
                    } catch (java.io.IOException e) {
                        throw new ClassNotFoundException(n, e);
                    }
                }
                return c != null ? c : super.loadClass(n, resolve);
            }
        }

        @Override
        public URL getResource(String n) {
            URL u = findResource(n);
            return u != null ? u : super.getResource(n);
        }
    }

    /** A runner, connected, for the example's settings file with these lines added. */
    static Object runner(String... extra) throws Exception {
        Path f = Files.createTempFile("settings", ".cfg");
        f.toFile().deleteOnExit();
        Files.writeString(f, Files.readString(Path.of(EX, "dummy-0.cfg")) + "port=" + ssh
                          + "\nnotification-wait=1500\n" + String.join("\n", extra));
        Object r = new PackageLoader().loadClass("com.ralnetra.host.Runner").getConstructor(String.class)
            .newInstance(f.toString());
        connected = out(() -> method(r, "connect").invoke(r));
        return r;
    }

    static Method method(Object o, String name, Class<?>... params) throws Exception {
        Method m = o.getClass().getDeclaredMethod(name, params);
        m.setAccessible(true);
        return m;
    }

    static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    interface Run {
        void run() throws Exception;
    }

    /** What was printed while it ran. */
    static String out(Run run) throws Exception {
        PrintStream stdout = System.out;
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        System.setOut(new PrintStream(o, true));
        try {
            run.run();
        } finally {
            System.setOut(stdout);
        }
        return o.toString();
    }

    /** A host call with its arguments, as on the runner's command line. */
    static String call(String name, String... args) throws Exception {
        Method m = method(runner, "call", String.class, List.class);
        return out(() -> m.invoke(runner, name, List.of(args)));
    }

    @Test
    @Order(1)
    void newConnectionReadsHelloCapabilitiesAndModules() {
        assertTrue(connected.matches("(?s).*YANG lib rev: 2016-06-21.*no new modules found in modules-state.*"
            + "ned: setConnectionData \\[urn:example:netconf\\?module=ex-netconf&revision=2024-01-01.*"
            + "urn:example:injected.*"), connected);
    }

    @Test
    @Order(2)
    void capabilitiesAreFilteredByRegexAndInjected() throws Exception {
        assertTrue(connected.contains("excluding capability: urn:ietf:params:netconf:capability:writable-running"));
        Object ned = field(runner, "ned");
        Method t = ned.getClass().getDeclaredMethod("transformCapabilities", List.class);
        t.setAccessible(true);
        assertEquals(List.of("urn:a", "urn:example:injected"),
                     t.invoke(ned, new ArrayList<>(List.of("urn:a", "urn:b:writable-running:1.0"))));
    }

    @Test
    @Order(3)
    void showStoresTheDeviceConfig() throws Exception {
        // an entry in the store that the device does not have: the show replaces the config
        Class<?> maapi = runner.getClass().getClassLoader().loadClass("com.ralnetra.maapi.Maapi");
        Object m = maapi.getConstructor().newInstance();
        Object th = maapi.getMethod("startTrans", int.class, int.class).invoke(m, 2, 2);
        maapi.getMethod("safeCreate", int.class, String.class)
            .invoke(m, th, "/ncs:devices/ncs:device{dummy-0}/config/exn:interface{eth9}");
        maapi.getMethod("applyTrans", int.class, boolean.class).invoke(m, th, false);
        String o = call("show");
        assertFalse(o.contains("eth9"), o);
        assertTrue(o.contains("<system xmlns=\"urn:example:netconf\">\n          <hostname>dev0</hostname>")
                   && o.contains("<dns-server>10.0.0.1</dns-server>\n          <dns-server>10.0.0.2</dns-server>")
                   && o.contains("<name>eth0</name>") && o.contains("<description>uplink</description>"), o);
    }

    @Test
    @Order(4)
    void showPartialAsksForOneListEntry() throws Exception {
        String o = call("showPartial", "/exn:interface{eth1}");
        assertTrue(o.matches("(?s).*filter: (\\\\n)+ <interface xmlns=\"urn:example:netconf\">\\\\n  "
                             + "<name>eth1</name>\\\\n </interface>.*worker: showGenericResponse.*"), o);
    }

    @Test
    @Order(5)
    void prepareSortsAndSendsTheEditCommitPersistChangeTheTransId() throws Exception {
        String before = transId();
        String o = call("prepare", EX + "/change.xml");
        // the host gives the system ops first; the injected meta-data puts the interface first
        Object op = ((Object[]) field(field(runner, "edits"), "ops"))[0];
        assertEquals("/exn:system/hostname", op.getClass().getMethod("getPath").invoke(op).toString());
        o += call("commit") + call("persist");
        assertTrue(o.contains("<edit-config>\\n <target><running/></target>\\n <config>\\n \\n\\n <interface"
            + " xmlns=\"urn:example:netconf\">\\n  <name>eth2</name>\\n  <mtu>1400</mtu>\\n </interface>\\n"
            + " <system xmlns=\"urn:example:netconf\">\\n  <hostname>dev1</hostname>\\n"
            + "  <dns-server>10.0.0.3</dns-server>\\n </system>"), o);
        assertTrue(o.matches("(?s).*prepareResponse.*commitResponse.*<unlock>.*persistResponse.*"), o);
        assertNotEquals(before, transId());
        assertTrue(Files.readString(Path.of("/tmp/netconf_njt-ssh.log")).contains("<hostname>dev1</hostname>"));
    }

    static String transId() throws Exception {
        return call("getTransId").replaceAll("(?s).*worker: getTransIdResponse (\\w+).*", "$1");
    }

    @Test
    @Order(6)
    void abortAndRevertUndoASecondChangeOnTheDevice() throws Exception {
        String o = call("prepare", EX + "/change2.xml");
        assertTrue(o.contains("<interface xmlns=\"urn:example:netconf\" xmlns:nc=\"urn:ietf:params:xml:ns:"
                              + "netconf:base:1.0\" nc:operation=\"delete\">\\n  <name>eth0</name>"), o);
        String undo = "<interface xmlns=\"urn:example:netconf\">\\n  <name>eth0</name>\\n  <mtu>1500</mtu>\\n"
            + " </interface>\\n <interface xmlns=\"urn:example:netconf\">\\n  <name>eth1</name>\\n  <mtu>9000</mtu>";
        o = call("abort");
        assertTrue(o.contains(undo) && o.contains("worker: abortResponse"), o);
        o = call("prepare", EX + "/change2.xml") + call("commit") + call("revert");
        assertTrue(o.contains(undo) && o.contains("worker: revertResponse"), o);
        assertTrue(call("show").contains("<name>eth0</name>\n          <mtu>1500</mtu>"));
        // one value of a leaf-list deleted: the others stay, and the undo puts that one back
        Path del = Files.writeString(Files.createTempFile("del", ".xml"), "<system xmlns=\"urn:example:"
            + "netconf\"><dns-server operation=\"delete\">10.0.0.1</dns-server></system>");
        o = call("prepare", del.toString()) + call("commit") + call("show");
        assertTrue(o.contains("nc:operation=\"delete\">10.0.0.1</dns-server>\\n </system>")
                   && !o.contains("<dns-server>10.0.0.1") && o.contains("<dns-server>10.0.0.2"), o);
        o = call("revert");
        assertTrue(o.contains("<system xmlns=\"urn:example:netconf\">\\n  <dns-server>10.0.0.1</dns-server>\\n"
                              + " </system>"), o);
        o = call("show");
        o = o.substring(o.indexOf("host: stored config:"));
        assertTrue(o.contains("<dns-server>10.0.0.2</dns-server>") && o.contains("<dns-server>10.0.0.1</dns-server>"), o);
    }

    @Test
    @Order(7)
    void showStatsPathReadsAConfigFalseLeaf() throws Exception {
        String o = call("showStatsPath", "/ncs:devices/device{dummy-0}/live-status/exn:system/uptime");
        assertTrue(o.contains("host: stored live-status:") && o.contains("<uptime>4711</uptime>"), o);
    }

    @Test
    @Order(8)
    void commandSendsTheDeviceRpc() throws Exception {
        String o = call("command", "ping", EX + "/ping.xml");
        assertTrue(o.contains("<ping xmlns=\"urn:example:netconf\"><host>10.0.0.9</host></ping>"), o);
        assertTrue(o.matches("(?s).*worker: commandResponse .*3 packets sent, 3 received</result>.*"), o);
    }

    @Test
    @Order(9)
    void createSubscriptionReceivesTheNotification() throws Exception {
        String o = call("createSubscription");
        assertTrue(o.matches("(?s).*worker: createSubscriptionResponse\n.*worker: notification <notification xmlns="
            + "\"urn:ietf:params:xml:ns:netconf:notification:1.0\"><eventTime>.*<link-down xmlns=\"urn:example:"
            + "netconf\">.*"), o);
    }

    @Test
    @Order(10)
    void withTheEditSplitOffPrepareStillSendsTheEdit() throws Exception {
        Object r = runner("ned-settings.transaction/enable-edit-split=false");
        Method m = method(r, "call", String.class, List.class);
        String o = out(() -> m.invoke(r, "show", List.of()))
            + out(() -> m.invoke(r, "prepare", List.of(EX + "/change2.xml")))
            + out(() -> m.invoke(r, "abort", List.of()));
        assertTrue(o.contains("nc:operation=\"delete\">\\n  <name>eth0</name>")
                   && o.contains("worker: abortResponse"), o);
    }

    @Test
    @Order(11)
    void wrongPasswordEndsInTheConnectError() throws Exception {
        runner("password=wrong");
        assertTrue(connected.contains("worker: connectError CONNECT_CONNECTION_REFUSED Failed to connect: "
                                      + "authenticate: Exhausted available authentication methods"), connected);
    }
}
