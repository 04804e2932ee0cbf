package com.ralnetra.packages.ned.nedcom.restconf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.grack.nanojson.JsonObject;
import com.grack.nanojson.JsonParser;
import com.grack.nanojson.JsonWriter;
import com.ralnetra.conf.ConfBuf;
import com.ralnetra.conf.ConfObject;
import com.ralnetra.host.Runner;
import com.ralnetra.host.Yang;
import com.ralnetra.maapi.Maapi;
import com.ralnetra.maapi.MaapiSchemas.CSNode;
import com.ralnetra.ned.NedMux;
import com.ralnetra.ned.NedWorker;
import com.ralnetra.packages.ned.nedcom.JsonTransforms;
import com.ralnetra.packages.ned.nedcom.NedMetaData;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * The example RESTCONF driver's jobs (examples/restconf) through the host stand-in's runner against
 * the device stand-in on a free port, compiled from its source (stubs/devices depends on 007); and
 * the JSON transforms and request building the driver rests on.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class RestconfJobsTest {
    static final Path EXAMPLE = Path.of("../examples/restconf");
    static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();
    static PrintStream stdout;
    static Properties savedMeta;
    static Object device;
    static Runner runner;
    static String connected;
    @TempDir
    static Path dir;

    /** The example driver: the RESTCONF base as it is, with the example's meta-data. */
    public static class Ned extends NedComGenericRestConfBase {
        public Ned() {
            super();
        }

        public Ned(String deviceId, NedMux mux, boolean trace, NedWorker worker) throws Exception {
            super(deviceId, mux, trace, worker);
        }
    }

    @BeforeAll
    static void start() throws Exception {
        stdout = System.out;
        System.setOut(new PrintStream(OUT, true));
        // NedMetaData is read once per JVM, by whichever driver comes first: this one's here
        savedMeta = NedMetaData.properties;
        Properties meta = new Properties();
        try (InputStream in = Ned.class.getResourceAsStream("ned-meta-data.properties")) {
            meta.load(in);
        }
        setMeta(meta);
        loadExampleYang();
        Path classes = dir.resolve("device");
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d",
            classes.toString(), "-cp", System.getProperty("java.class.path"),
            "../stubs/devices/src/main/java/com/ralnetra/devices/RestconfDevice.java"));
        device = new URLClassLoader(new URL[] {classes.toUri().toURL()})
            .loadClass("com.ralnetra.devices.RestconfDevice")
            .getConstructor(int.class, String.class, String.class, JsonObject.class)
            .newInstance(0, "admin", "admin",
                         JsonParser.object().from(Files.readString(EXAMPLE.resolve("device.json"))));
        device("start");
        runner = runner("admin");
        int mark = OUT.size();
        invoke(runner, "connect");
        connected = since(mark);
    }

    @AfterAll
    static void stop() throws Exception {
        device("stop");
        System.setOut(stdout);
        // the meta-data as it was, for the other tests of this JVM
        setMeta(savedMeta != null ? savedMeta : new Properties());
        NedMetaData.properties = savedMeta;
        Field f = NedMetaData.class.getDeclaredField("nedcomFeatures");
        f.setAccessible(true);
        ((List<?>) f.get(null)).remove("livestats-common");
    }

    static void setMeta(Properties p) throws Exception {
        NedMetaData.properties = p;
        Method prepare = NedMetaData.class.getDeclaredMethod("prepare");
        prepare.setAccessible(true);
        prepare.invoke(null);
    }

    /** The example's YANG into the host's schema, read as the host reads a package's /yang. */
    static void loadExampleYang() throws Exception {
        Path yang = Path.of(Ned.class.getProtectionDomain().getCodeSource().getLocation().toURI())
            .resolve("yang");
        List<Path> files;
        try (Stream<Path> s = Files.list(Path.of("../examples/src/main/resources/yang"))) {
            files = s.toList();
        }
        Files.createDirectories(yang);
        try {
            for (Path f : files) {
                Files.copy(f, yang.resolve(f.getFileName()), StandardCopyOption.REPLACE_EXISTING);
            }
            Yang.load(Ned.class);
        } finally {
            // beside the driver for the time of the load only: the test class path is shared
            for (Path f : files) {
                Files.deleteIfExists(yang.resolve(f.getFileName()));
            }
            Files.delete(yang);
        }
    }

    static Object device(String method) throws Exception {
        return device.getClass().getMethod(method).invoke(device);
    }

    /** A runner on the example's settings, for the device's port and the test driver. */
    static Runner runner(String password) throws Exception {
        String s = Files.readString(EXAMPLE.resolve("device.properties"))
            .replaceAll("port=\\d+", "port=" + device("port"))
            .replace("password=admin", "password=" + password)
            .replaceAll("driver=.*", Matcher.quoteReplacement("driver=" + Ned.class.getName()));
        Path f = dir.resolve(password + ".properties");
        Files.writeString(f, s + "notification-wait=200\n");
        return new Runner(f.toString());
    }

    static void invoke(Runner r, String method, Object... args) throws Exception {
        for (Method m : Runner.class.getDeclaredMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                m.invoke(r, args);
            }
        }
    }

    static String since(int mark) {
        byte[] b = OUT.toByteArray();
        return new String(b, mark, b.length - mark, StandardCharsets.UTF_8);
    }

    /** A host call; returns what the host and the device printed meanwhile. */
    static String call(String name, String... args) throws Exception {
        int mark = OUT.size();
        invoke(runner, "call", name, List.of(args));
        return since(mark);
    }

    static String file(String name) {
        return EXAMPLE.resolve(name).toString();
    }

    static String flat(String s) {
        return s.replaceAll(">\\s+<", "><");
    }

    @Test
    @Order(1)
    void newConnection() {
        assertTrue(connected.contains("GET /.well-known/host-meta -> 200"), connected);
        assertTrue(connected.contains("GET /restconf/data/ietf-yang-library:modules-state -> 200"));
        // the module of the device's yang-library is among the capabilities
        assertTrue(connected.contains("urn:example:restconf?module=ex-restconf&revision=2024-01-01"));
        assertFalse(connected.contains("connectError"));
    }

    @Test
    @Order(2)
    void wrongPassword() throws Exception {
        int mark = OUT.size();
        invoke(runner("wrong"), "connect");
        String out = since(mark);
        assertTrue(out.contains("GET /.well-known/host-meta -> 401"), out);
        assertTrue(out.contains("worker: connectError CONNECT_CONNECTION_REFUSED Failed to connect: GET "
            + "https://127.0.0.1:" + device("port") + "/.well-known/host-meta failed with HTTP "
            + "status 401"));
    }

    @Test
    @Order(3)
    void show() throws Exception {
        String out = flat(call("show"));
        assertTrue(out.contains("GET /restconf/data/ex-restconf:interface -> 200"), out);
        assertTrue(out.contains("<system xmlns=\"urn:example:restconf\"><hostname>rc1</hostname>"
            + "<dns-server>192.0.2.53</dns-server><dns-server>198.51.100.53</dns-server></system>"));
        assertTrue(out.contains("<interface xmlns=\"urn:example:restconf\"><name>eth1</name><mtu>9000"));
    }

    @Test
    @Order(4)
    void showPartial() throws Exception {
        String out = flat(call("showPartial", "/ex-restconf:interface{eth0}"));
        assertTrue(out.contains("GET /restconf/data/ex-restconf:interface=eth0 -> 200"), out);
        assertTrue(out.contains("<name>eth0</name><description>uplink</description><mtu>1500</mtu>"));
    }

    @Test
    @Order(5)
    void prepareCommitAndTransId() throws Exception {
        String before = call("getTransId");
        String out = call("prepare", file("change.xml")) + call("commit");
        assertTrue(out.contains("PATCH /restconf/data/ex-restconf:system -> 204\n"
            + "  {\"ex-restconf:system\":{\"hostname\":\"rc1-lab\"}}"), out);
        assertTrue(out.contains("\"dns-server\":[\"192.0.2.53\",\"198.51.100.53\",\"203.0.113.53\"]"));
        assertTrue(out.contains("POST /restconf/data -> 201\n"
            + "  {\"ex-restconf:interface\":[{\"name\":\"eth2\",\"description\":\"lab\","
            + "\"mtu\":\"1500\"}]}"));
        assertTrue(out.contains("DELETE /restconf/data/ex-restconf:interface=eth1 -> 204"));
        assertTrue(out.contains("worker: prepareResponse") && out.contains("worker: commitResponse"));
        String after = call("getTransId");
        assertNotEquals(before.replaceAll("(?s).*getTransIdResponse (\\w+).*", "$1"),
                        after.replaceAll("(?s).*getTransIdResponse (\\w+).*", "$1"));
        assertTrue(device("data").toString().contains("hostname=rc1-lab"));
    }

    @Test
    @Order(6)
    void abortAndRevert() throws Exception {
        String out = call("prepare", file("change2.xml")) + call("abort");
        assertTrue(out.contains("POST /restconf/data -> 201\n"
            + "  {\"ex-restconf:interface\":[{\"name\":\"eth3\"}]}"), out);
        // the reverse of the change
        assertTrue(out.contains("PATCH /restconf/data/ex-restconf:interface=eth0 -> 204\n"
            + "  {\"ex-restconf:interface\":[{\"name\":\"eth0\",\"mtu\":\"1500\"}]}"));
        assertTrue(out.contains("DELETE /restconf/data/ex-restconf:interface=eth3 -> 204")
            && out.contains("worker: abortResponse"));
        out = call("prepare", file("change2.xml")) + call("commit") + call("revert");
        assertTrue(out.contains("DELETE /restconf/data/ex-restconf:interface=eth3 -> 204")
            && out.contains("worker: revertResponse"), out);
        // running as before the change, as the device
        String config = flat(call("config"));
        assertTrue(config.contains("<name>eth0</name><description>uplink</description><mtu>1500</mtu>"));
        assertFalse(config.contains("eth3") || device("data").toString().contains("eth3"));
    }

    @Test
    @Order(7)
    void showStatsPath() throws Exception {
        String state = "/ncs:devices/device{rc1}/live-status/ex-restconf:state";
        String out = flat(call("showStatsPath", state + "/uptime"));
        assertTrue(out.contains("GET /restconf/data/ex-restconf:state -> 200"), out);
        assertTrue(out.contains("worker: showStatsPathResponse [" + state + " 50 subtree]"));
        assertTrue(out.contains("<state xmlns=\"urn:example:restconf\"><uptime>86400</uptime></state>"));
    }

    @Test
    @Order(8)
    void command() throws Exception {
        String out = call("command", "clear-counters", file("clear-counters.xml"));
        assertTrue(out.contains("POST /restconf/operations/ex-restconf:clear-counters -> 200\n"
            + "  {\"ex-restconf:input\":{\"interface\":\"eth0\"}}"), out);
        assertTrue(out.contains("worker: commandResponse <cleared>1</cleared>"));
        out = call("command", "get-any", file("get-any.xml"));
        assertTrue(out.contains("GET /restconf/data/ex-restconf:state/interface=eth0?depth="), out);
        assertTrue(out.contains("worker: commandResponse <result xmlns=\"urn:example:restconf-stats\">")
            && out.contains("&quot;in-octets&quot;:0"));
    }

    @Test
    @Order(9)
    void createSubscription() throws Exception {
        int mark = OUT.size();
        call("createSubscription");
        call("prepare", file("change2.xml"));
        for (int i = 0; i < 100 && !since(mark).contains("<operation>create</operation>"); i++) {
            Thread.sleep(50);
        }
        String out = since(mark);
        assertTrue(out.contains("GET /restconf/streams/NETCONF -> 200"), out);
        assertTrue(out.contains("worker: createSubscriptionResponse"));
        assertTrue(out.contains("worker: notification <?xml version=\"1.0\"?>\\n<notification"));
        assertTrue(out.contains("<config-change xmlns=\"urn:example:restconf\">\\n  <operation>"
            + "create</operation>\\n  <target>/ex-restconf:interface=eth3</target>"));
        call("abort");
    }

    @Test
    @Order(10)
    void createSubscriptionYangPush() throws Exception {
        // the settings' yang-push stream: an establish-subscription, then the stream it names
        int mark = OUT.size();
        call("createSubscription", "yang-push");
        call("prepare", file("change2.xml"));
        Pattern create = Pattern.compile("<push-change-update .*<operation>create</operation>\\\\n"
            + " *<target>/ex-restconf:interface=eth3</target>\\\\n *<value>\\\\n *<interface "
            + "xmlns=\"urn:example:restconf\">\\\\n *<name>eth3</name>");
        for (int i = 0; i < 100 && !create.matcher(since(mark)).find(); i++) {
            Thread.sleep(50);
        }
        String out = since(mark);
        assertTrue(out.contains("POST /restconf/operations/ietf-subscribed-notifications:"
            + "establish-subscription -> 200\n"), out);
        assertTrue(out.contains("\"ietf-yang-push:datastore-xpath-filter\":\"/ex-restconf:interface\"")
            && out.contains("\"ietf-yang-push:on-change\":{\"dampening-period\":\"0\"}"));
        assertTrue(out.contains("GET /restconf/subscriptions/1 -> 200")
            && out.contains("worker: createSubscriptionResponse"));
        // the interfaces at start, then one push-change-update per change: the merge's value as
        // the JSON text the encoding names, the new entry's as XML
        assertTrue(Pattern.compile("<push-update xmlns=\"urn:ietf:params:xml:ns:yang:ietf-yang-push\">"
            + "\\\\n *<id>1</id>\\\\n *<datastore-contents>\\{\"ex-restconf:interface\":\\[\\{"
            + "\"name\":\"eth0\"").matcher(out).find());
        assertTrue(Pattern.compile("<push-change-update .*<operation>merge</operation>\\\\n *<target>"
            + "/ex-restconf:interface=eth0</target>\\\\n *<value>\\{\"ex-restconf:interface\":"
            + "\\[\\{\"name\":\"eth0\",.*\"mtu\":\"9000\"\\}\\]\\}</value>").matcher(out).find());
        assertTrue(create.matcher(out).find(), out);
        call("abort");
    }

    // the JSON transforms and the request building the driver rests on

    static JsonObject json(String s) throws Exception {
        return JsonParser.object().from(s.replace('\'', '"'));
    }

    static String text(Object o) {
        return JsonWriter.string(o).replace('"', '\'');
    }

    @Test
    void inboundTransformsAndKeysOnTheExampleSchema() throws Exception {
        CSNode list = Maapi.getSchemas().find("/ncs:devices/device/config/ex-restconf:interface");
        // filter-unmodeled, trim-invalid-list-entries and sort-keys on a list from the device
        JsonObject data = json("{'ex-restconf:interface': [{'mtu': 1500, 'name': 'eth0', 'speed': 10},"
            + " {'mtu': 9000}]}");
        JsonTransforms.applySchemaAwareTransforms(list, data, "/ncs:devices/device/config", List.of(
            new JsonTransforms.TrimInvalidListEntries(), new JsonTransforms.RemoveUnmodeled(),
            new JsonTransforms.SortKeys()));
        assertEquals("{'ex-restconf:interface':[{'name':'eth0','mtu':1500}]}", text(data));
        // an entry in a path: list=key1,key2, the keys percent-encoded
        String[] keys = NedRestConfUtil.keyValues(new ConfObject[] {new ConfBuf("eth 0/1")},
                                                  list.getKeys());
        assertEquals("=eth%200%2F1", NedRestConfUtil.rcKeyList(keys, true));
        assertEquals("=a,b", NedRestConfUtil.rcKeyList(new String[] {"a", "b"}, false));
        assertNull(NedRestConfUtil.rcKeyList(null, true));
    }

    @Test
    void bodiesAndQueries() throws Exception {
        // a new list entry as a POST body: wrapped in its list, named by its module
        JsonObject body = NedRestConfUtil.wrapInList(json("{'interface': {'name': 'eth2'}}"));
        NedRestConfSetter.addPrefixToTopNode(body, "ex-restconf");
        assertEquals("{'ex-restconf:interface':[{'name':'eth2'}]}", text(body));
        // the query of a config read for a config-hash transaction id
        assertEquals("depth=1&content=config",
                     NedRestConfGetter.appendToQuery("depth=1", "content=config"));
        assertEquals("content=config", NedRestConfGetter.appendToQuery(null, "content=config"));
    }
}
