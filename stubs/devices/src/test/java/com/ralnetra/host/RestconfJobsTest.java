package com.ralnetra.host;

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
import com.ralnetra.devices.RestconfDevice;
import com.ralnetra.examples.restconf.ExRestconfNed;
import com.ralnetra.maapi.Maapi;
import com.ralnetra.maapi.MaapiSchemas.CSNode;
import com.ralnetra.packages.ned.nedcom.JsonTransforms;
import com.ralnetra.packages.ned.nedcom.NedComGenericBase;
import com.ralnetra.packages.ned.nedcom.NedMetaData;
import com.ralnetra.packages.ned.nedcom.restconf.NedRestConfUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.jar.Manifest;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInfo;
import org.junit.jupiter.api.io.TempDir;

/**
 * The README's RESTCONF jobs (examples/restconf) through the host stand-in's runner and the example
 * driver, against the RESTCONF device stand-in in-process on a free port (a new one, and a device
 * name of its own, per test; in this package for the runner's own calls); and the JSON transforms
 * on the example's schema.
 */
class RestconfJobsTest {
    static final Path EXAMPLE = Path.of("..", "..", "examples", "restconf"); // surefire runs in stubs/devices
    final ByteArrayOutputStream buf = new ByteArrayOutputStream();
    @TempDir
    Path dir;
    PrintStream stdout;
    RestconfDevice device;
    Runner runner;
    String name;
    String connected;

    @BeforeAll
    static void meta() throws Exception {
        // from target/classes (no manifest), the driver jar's meta-data is set beforehand
        if (NedComGenericBase.class.getResource("NedComGenericBase.class").getProtocol().equals("file")) {
            NedMetaData.nedcomManifest = new Manifest();
            NedMetaData.properties = new Properties();
            NedMetaData.properties.load(ExRestconfNed.class.getResourceAsStream("ned-meta-data.properties"));
            Method prepare = NedMetaData.class.getDeclaredMethod("prepare");
            prepare.setAccessible(true);
            prepare.invoke(null);
        }
    }

    @BeforeEach
    void start(TestInfo info) throws Exception {
        name = info.getTestMethod().get().getName();
        device = new RestconfDevice(0, "admin", "admin",
            JsonParser.object().from(Files.readString(EXAMPLE.resolve("device.json"))));
        device.start();
        stdout = System.out;
        System.setOut(new PrintStream(buf, true));
        connected = connect("admin");
    }

    @AfterEach
    void stop() {
        device.stop();
        System.setOut(stdout);
    }

    /** A runner on the example's settings with this password, connected; returns what was printed. */
    String connect(String password) throws Exception {
        Path file = Files.writeString(dir.resolve(password + ".properties"),
            Files.readString(EXAMPLE.resolve("device.properties")).replace("port=10443", "port=" + device.port())
                .replace("device=rc1", "device=" + name).replace("password=admin", "password=" + password)
                + "notification-wait=200\n");
        int mark = buf.size();
        runner = new Runner(file.toString());
        runner.connect();
        return since(mark);
    }

    /** Host calls on the runner, each followed by its arguments; returns what was printed. */
    String run(String... calls) throws Exception {
        int mark = buf.size();
        for (int i = 0; i < calls.length; i++) {
            List<String> args = new ArrayList<>();
            while (i + 1 < calls.length && !Runner.CALLS.contains(calls[i + 1])) {
                String v = calls[++i].replace("{rc1}", "{" + name + "}");
                args.add(v.endsWith(".xml") ? EXAMPLE.resolve(v).toString() : v);
            }
            runner.call(calls[i - args.size()], args);
        }
        return since(mark);
    }

    String since(int mark) {
        byte[] b = buf.toByteArray();
        return new String(b, mark, b.length - mark, StandardCharsets.UTF_8);
    }

    /** What is printed from mark on, once it matches (or some 5s on). */
    String await(int mark, Pattern p) throws Exception {
        for (int i = 0; i < 100 && !p.matcher(since(mark)).find(); i++) {
            Thread.sleep(50);
        }
        return since(mark);
    }

    static String flat(String s) {
        return s.replaceAll(">\\s+<", "><");
    }

    @Test
    void newConnection() {
        assertTrue(connected.contains("GET /.well-known/host-meta -> 200"), connected);
        assertTrue(connected.contains("GET /restconf/data/ietf-yang-library:modules-state -> 200"));
        // the module of the device's yang-library is among the capabilities
        assertTrue(connected.contains("urn:example:restconf?module=ex-restconf&revision=2024-01-01"));
        assertFalse(connected.contains("connectError"));
    }

    @Test
    void wrongPassword() throws Exception {
        String out = connect("wrong");
        assertTrue(out.contains("GET /.well-known/host-meta -> 401"), out);
        assertTrue(out.contains("worker: connectError CONNECT_CONNECTION_REFUSED Failed to connect: GET "
            + "https://127.0.0.1:" + device.port() + "/.well-known/host-meta failed with HTTP status 401"));
    }

    @Test
    void showAndShowPartial() throws Exception {
        String out = flat(run("show"));
        assertTrue(out.contains("GET /restconf/data/ex-restconf:interface -> 200"), out);
        assertTrue(out.contains("<system xmlns=\"urn:example:restconf\"><hostname>rc1</hostname>"
            + "<dns-server>192.0.2.53</dns-server><dns-server>198.51.100.53</dns-server></system>"));
        assertTrue(out.contains("<interface xmlns=\"urn:example:restconf\"><name>eth1</name><mtu>9000"));
        out = flat(run("showPartial", "/ex-restconf:interface{eth0}"));
        assertTrue(out.contains("GET /restconf/data/ex-restconf:interface=eth0 -> 200"), out);
        assertTrue(out.contains("<name>eth0</name><description>uplink</description><mtu>1500</mtu>"));
    }

    @Test
    void listEntryWithASlashInItsKey() throws Exception {
        // the key is percent-encoded in the data URLs
        String entry = "<interface xmlns=\"urn:example:restconf\"><name>ge-0/0/1</name><mtu>%s</mtu></interface>";
        Path create = Files.writeString(dir.resolve("create.xml"), String.format(entry, 1500));
        Path change = Files.writeString(dir.resolve("change.xml"), String.format(entry, 1400));
        String out = run("show", "prepare", create.toString(), "commit", "showPartial", "/ex-restconf:interface{ge-0/0/1}");
        assertTrue(out.contains("GET /restconf/data/ex-restconf:interface=ge-0%2F0%2F1 -> 200"), out);
        out = run("prepare", change.toString());
        assertTrue(out.contains("PATCH /restconf/data/ex-restconf:interface=ge-0%2F0%2F1 -> 204\n"
            + "  {\"ex-restconf:interface\":[{\"name\":\"ge-0/0/1\",\"mtu\":\"1400\"}]}"), out);
        assertTrue(out.contains("worker: prepareResponse"));
    }

    @Test
    void prepareSendsTextBeyondAsciiAsItIs() throws Exception {
        Path change = Files.writeString(dir.resolve("description.xml"), "<interface xmlns=\"urn:example:"
            + "restconf\"><name>eth0</name><description>café</description></interface>");
        String out = run("show", "prepare", change.toString());
        assertTrue(out.contains("worker: prepareResponse") && device.data().toString().contains("café"), out);
    }

    @Test
    void prepareCommitAndTransId() throws Exception {
        String before = run("show", "getTransId");
        String out = run("prepare", "change.xml", "commit");
        assertTrue(out.contains("PATCH /restconf/data/ex-restconf:system -> 204\n"
            + "  {\"ex-restconf:system\":{\"hostname\":\"rc1-lab\"}}"), out);
        assertTrue(out.contains("\"dns-server\":[\"192.0.2.53\",\"198.51.100.53\",\"203.0.113.53\"]"));
        assertTrue(out.contains("POST /restconf/data -> 201\n"
            + "  {\"ex-restconf:interface\":[{\"name\":\"eth2\",\"description\":\"lab\",\"mtu\":\"1500\"}]}"));
        assertTrue(out.contains("DELETE /restconf/data/ex-restconf:interface=eth1 -> 204"));
        assertTrue(out.contains("worker: prepareResponse") && out.contains("worker: commitResponse"));
        String after = run("getTransId");
        assertNotEquals(before.replaceAll("(?s).*getTransIdResponse (\\w+).*", "$1"),
                        after.replaceAll("(?s).*getTransIdResponse (\\w+).*", "$1"));
        assertTrue(device.data().toString().contains("hostname=rc1-lab"));
    }

    @Test
    void abortAndRevert() throws Exception {
        String out = run("show", "prepare", "change2.xml", "abort");
        assertTrue(out.contains("POST /restconf/data -> 201\n"
            + "  {\"ex-restconf:interface\":[{\"name\":\"eth3\"}]}"), out);
        // the reverse of the change
        assertTrue(out.contains("PATCH /restconf/data/ex-restconf:interface=eth0 -> 204\n"
            + "  {\"ex-restconf:interface\":[{\"name\":\"eth0\",\"mtu\":\"1500\"}]}"));
        assertTrue(out.contains("DELETE /restconf/data/ex-restconf:interface=eth3 -> 204")
            && out.contains("worker: abortResponse"));
        out = run("prepare", "change2.xml", "commit", "revert");
        assertTrue(out.contains("DELETE /restconf/data/ex-restconf:interface=eth3 -> 204")
            && out.contains("worker: revertResponse"), out);
        // running as before the change, as the device
        String config = flat(run("config"));
        assertTrue(config.contains("<name>eth0</name><description>uplink</description><mtu>1500</mtu>"));
        assertFalse(config.contains("eth3") || device.data().toString().contains("eth3"));
    }

    @Test
    void showStatsPath() throws Exception {
        String state = "/ncs:devices/device{" + name + "}/live-status/ex-restconf:state";
        String out = flat(run("showStatsPath", state + "/uptime"));
        assertTrue(out.contains("GET /restconf/data/ex-restconf:state -> 200"), out);
        assertTrue(out.contains("worker: showStatsPathResponse [" + state + " 50 subtree]"));
        assertTrue(out.contains("<state xmlns=\"urn:example:restconf\"><uptime>86400</uptime></state>"));
    }

    @Test
    void command() throws Exception {
        String out = run("command", "clear-counters", "clear-counters.xml");
        assertTrue(out.contains("POST /restconf/operations/ex-restconf:clear-counters -> 200\n"
            + "  {\"ex-restconf:input\":{\"interface\":\"eth0\"}}"), out);
        assertTrue(out.contains("worker: commandResponse <cleared>1</cleared>"));
        out = run("command", "get-any", "get-any.xml");
        assertTrue(out.contains("GET /restconf/data/ex-restconf:state/interface=eth0?depth="), out);
        assertTrue(out.contains("worker: commandResponse <result xmlns=\"urn:example:restconf-stats\">")
            && out.contains("&quot;in-octets&quot;:0"));
    }

    @Test
    void createSubscription() throws Exception {
        int mark = buf.size();
        run("show", "createSubscription", "prepare", "change2.xml");
        String out = await(mark, Pattern.compile("<operation>create</operation>"));
        assertTrue(out.contains("GET /restconf/streams/NETCONF -> 200"), out);
        assertTrue(out.contains("worker: createSubscriptionResponse"));
        assertTrue(out.contains("worker: notification <?xml version=\"1.0\"?>\\n<notification"));
        assertTrue(out.contains("<config-change xmlns=\"urn:example:restconf\">\\n  <operation>"
            + "create</operation>\\n  <target>/ex-restconf:interface=eth3</target>"));
        run("abort");
    }

    @Test
    void createSubscriptionYangPush() throws Exception {
        // the settings' yang-push stream: an establish-subscription, then the stream it names
        int mark = buf.size();
        run("show", "createSubscription", "yang-push", "prepare", "change2.xml");
        Pattern create = Pattern.compile("<push-change-update .*<operation>create</operation>\\\\n"
            + " *<target>/ex-restconf:interface=eth3</target>\\\\n *<value>\\{\"ex-restconf:interface\":"
            + "\\[\\{\"name\":\"eth3\"\\}\\]\\}</value>");
        String out = await(mark, create);
        assertTrue(out.contains("POST /restconf/operations/ietf-subscribed-notifications:"
            + "establish-subscription -> 200\n"), out);
        assertTrue(out.contains("\"ietf-yang-push:datastore-xpath-filter\":\"/ex-restconf:interface\"")
            && out.contains("\"ietf-yang-push:on-change\":{\"dampening-period\":\"0\"}"));
        assertTrue(out.contains("GET /restconf/subscriptions/1 -> 200")
            && out.contains("worker: createSubscriptionResponse"));
        // the interfaces at start, then one push-change-update per change: the merge's and the
        // new entry's value as the JSON text the encoding names
        assertTrue(Pattern.compile("<push-update xmlns=\"urn:ietf:params:xml:ns:yang:ietf-yang-push\">"
            + "\\\\n *<id>1</id>\\\\n *<datastore-contents>\\{\"ex-restconf:interface\":\\[\\{"
            + "\"name\":\"eth0\"").matcher(out).find());
        assertTrue(Pattern.compile("<push-change-update .*<operation>merge</operation>\\\\n *<target>"
            + "/ex-restconf:interface=eth0</target>\\\\n *<value>\\{\"ex-restconf:interface\":"
            + "\\[\\{\"name\":\"eth0\",.*\"mtu\":\"9000\"\\}\\]\\}</value>").matcher(out).find());
        assertTrue(create.matcher(out).find(), out);
        run("abort");
    }

    @Test
    void inboundTransformsAndKeysOnTheExampleSchema() throws Exception {
        CSNode list = Maapi.getSchemas().find("/ncs:devices/device/config/ex-restconf:interface");
        // filter-unmodeled, trim-invalid-list-entries and sort-keys on a list from the device
        JsonObject data = JsonParser.object().from("{\"ex-restconf:interface\": [{\"mtu\": 1500, "
            + "\"name\": \"eth0\", \"speed\": 10}, {\"mtu\": 9000}]}");
        JsonTransforms.applySchemaAwareTransforms(list, data, "/ncs:devices/device/config", List.of(
            new JsonTransforms.TrimInvalidListEntries(), new JsonTransforms.RemoveUnmodeled(),
            new JsonTransforms.SortKeys()));
        assertEquals("{\"ex-restconf:interface\":[{\"name\":\"eth0\",\"mtu\":1500}]}", JsonWriter.string(data));
        // an entry in a path: list=key1,key2, the keys percent-encoded
        String[] keys = NedRestConfUtil.keyValues(new ConfObject[] {new ConfBuf("eth 0/1")}, list.getKeys());
        assertEquals("=eth%200%2F1", NedRestConfUtil.rcKeyList(keys, true));
        assertEquals("=a,b", NedRestConfUtil.rcKeyList(new String[] {"a", "b"}, false));
        assertNull(NedRestConfUtil.rcKeyList(null, true));
    }
}
