/*
 * Runs the example gNMI host calls through the Runner against an in-process GnmiDevice, then
 * checks the printed output and the device's config. Before each test a new device is started with
 * port argument 0, with TLS only for the test named tls, and the test method's name becomes the
 * device name. Each run rewrites the example settings' port, device name and notification wait
 * into a temp copy, and captures standard output until the calls end.
 */
package com.ralnetra.host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.grack.nanojson.JsonObject;
import com.ralnetra.devices.GnmiDevice;
import com.ralnetra.examples.gnmi.ExGnmiNed;
import com.ralnetra.packages.ned.nedcom.NedComGenericBase;
import com.ralnetra.packages.ned.nedcom.NedMetaData;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.jar.Manifest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInfo;
import org.junit.jupiter.api.io.TempDir;

/**
 * The README's gNMI jobs (examples/gnmi) through the host stand-in's runner and the example
 * driver, against the gNMI device stand-in in-process on a free port (a new one, and a device
 * name of its own, per test; in this package for the runner's own calls).
 */
class GnmiJobsTest {
    static final Path EXAMPLE = Path.of("..", "..", "examples", "gnmi"); // surefire runs in stubs/devices
    @TempDir
    Path dir;
    GnmiDevice device;
    String name;

    @BeforeAll
    static void meta() throws Exception {
        // from target/classes (no manifest), the driver jar's meta-data is set beforehand
        if (NedComGenericBase.class.getResource("NedComGenericBase.class").getProtocol().equals("file")) {
            Properties meta = new Properties();
            try (InputStream in = ExGnmiNed.class.getResourceAsStream("ned-meta-data.properties")) {
                meta.load(in);
            }
            NedMetaData.nedcomManifest = new Manifest();
            NedMetaData.properties = meta;
            Method prepare = NedMetaData.class.getDeclaredMethod("prepare");
            prepare.setAccessible(true);
            prepare.invoke(null);
        }
    }

    @BeforeEach
    void start(TestInfo info) throws Exception {
        name = info.getTestMethod().get().getName();
        device = new GnmiDevice(EXAMPLE.resolve("device"), "admin", "admin");
        device.start(0, name.equals("tls"));
    }

    @AfterEach
    void stop() {
        device.stop();
    }

    /** Runs host calls on a runner for an example settings file; returns what was printed. */
    String run(String settings, String... calls) throws Exception {
        String text = Files.readString(EXAMPLE.resolve(settings)).replaceAll("port=1016\\d", "port=" + device.port())
            .replace("device=g1", "device=" + name).replace("notification-wait=2500", "notification-wait=1500");
        Path file = dir.resolve(settings);
        Files.writeString(file, text);
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            Runner r = new Runner(file.toString());
            r.connect();
            // Each call name takes the following entries as its arguments, up to the next entry in
            // Runner.CALLS; for "show", "prepare", "change.xml", "commit" this makes show(),
            // prepare([EXAMPLE/change.xml]) and commit().
            for (int i = 0; i < calls.length; i++) {
                List<String> args = new ArrayList<>();
                while (i + 1 < calls.length && !Runner.CALLS.contains(calls[i + 1])) {
                    String v = calls[++i].replace("{g1}", "{" + name + "}");
                    args.add(v.endsWith(".xml") ? EXAMPLE.resolve(v).toString() : v);
                }
                // i has moved past the arguments, so subtracting their count gives the index of
                // the call name; for prepare at index 1 with one argument, i is 2 and 2 - 1 = 1.
                r.call(calls[i - args.size()], args);
            }
        } finally {
            System.setOut(out);
        }
        return buf.toString();
    }

    @Test
    void newConnection() throws Exception {
        String out = run("device.properties");
        assertTrue(out.contains("[device] Capabilities"), out);
        assertTrue(out.contains("supported_models {\\n  name: \"ex-gnmi\""), out);
        assertTrue(out.contains("supported_encodings: JSON_IETF"), out);
        assertTrue(out.contains("setConnectionData [urn:example:gnmi?module=ex-gnmi"), out);
    }

    @Test
    void wrongCredentials() throws Exception {
        String out = run("wrong-password.properties");
        assertTrue(out.contains("connectError CONNECT_CONNECTION_REFUSED Failed to connect: "
            + "UNAUTHENTICATED: wrong user name or password"), out);
        assertTrue(out.contains("[device] refused gnmi.gNMI/Capabilities for user admin"), out);
    }

    @Test
    void showAndShowPartial() throws Exception {
        String out = run("device.properties", "show");
        assertTrue(out.contains("<hostname>gnmi-1</hostname>") && out.contains("<name>eth1</name>"), out);
        // A second device name, so the partial show runs as a device other than the one the first
        // run connected.
        name = "showPartialOnly";
        out = run("device.properties", "showPartial", "/ncs:devices/ncs:device{g1}/config/ex-gnmi:ports/port{eth0}");
        assertTrue(out.contains("[device] Get /ex-gnmi:ports/port[name=eth0] CONFIG JSON_IETF"), out);
        assertTrue(out.contains("<description>uplink</description>") && !out.contains("<name>eth1</name>"), out);
    }

    @Test
    void prepareCommit() throws Exception {
        String out = run("device.properties", "show", "prepare", "change.xml", "commit");
        assertTrue(out.contains("[device] Set delete /ex-gnmi:settings/location"), out);
        assertTrue(out.contains("[device] Set update /ex-gnmi:ports/port[name=eth1] "
            + "{\"description\":\"backup link\"}"), out);
        assertTrue(out.contains("[device] Set update /ex-gnmi:ports/port[name=eth2] "
            + "{\"name\":\"eth2\",\"mtu\":\"1500\"}"), out);
        assertTrue(out.contains("worker: prepareResponse") && out.contains("worker: commitResponse"), out);
        JsonObject c = device.config();
        assertFalse(c.getObject("ex-gnmi:settings").containsKey("location"));
        assertEquals(3, c.getObject("ex-gnmi:ports").getArray("port").size());
    }

    @Test
    void confirmedCommit() throws Exception {
        String out = run("confirmed-commit.properties", "show", "prepare", "change.xml", "commit",
            "prepare", "change2.xml", "commit");
        Matcher m = Pattern.compile("\\[device] Set commit commit id (\\S+) rollback after 60s\\n"
            + "[\\s\\S]*?\\[device] Set commit confirm id (\\S+)\\n").matcher(out);
        assertTrue(m.find() && m.group(1).equals(m.group(2)), out);
        assertTrue(m.find(), out);
        assertTrue(device.config().toString().contains("uplink to core"));
        assertFalse(device.config().toString().contains("eth2"));
    }

    @Test
    void abortAndRevert() throws Exception {
        String out = run("confirmed-commit.properties", "show", "prepare", "change3.xml", "revert",
            "prepare", "change3.xml", "abort");
        assertEquals(2, out.split("\\[device] Set commit cancel id").length - 1, out);
        assertTrue(out.contains("worker: revertResponse") && out.contains("worker: abortResponse"), out);
        assertEquals("gnmi-1", device.config().getObject("ex-gnmi:settings").getString("hostname"));
    }

    @Test
    void getTransId() throws Exception {
        String out = run("device.properties", "show", "getTransId", "getTransId", "prepare",
            "change3.xml", "commit", "getTransId");
        Matcher m = Pattern.compile("getTransIdResponse (\\S+)").matcher(out);
        List<String> ids = new ArrayList<>();
        while (m.find()) {
            ids.add(m.group(1));
        }
        assertEquals(3, ids.size(), out);
        assertEquals(ids.get(0), ids.get(1));
        assertNotEquals(ids.get(1), ids.get(2));
    }

    @Test
    void showStatsPath() throws Exception {
        String out = run("device.properties", "showStatsPath",
            "/ncs:devices/ncs:device{g1}/live-status/ex-gnmi:ports/port{eth0}/state/in-octets");
        assertTrue(out.contains("[device] Get /ex-gnmi:ports/port[name=eth0]/state ALL JSON_IETF"), out);
        assertTrue(out.contains("worker: showStatsPathResponse"), out);
        assertTrue(Pattern.compile("<live-status>[\\s\\S]*<in-octets>\\d+</in-octets>").matcher(out).find(), out);
    }

    @Test
    void commands() throws Exception {
        String out = run("device.properties",
            "command", "/ncs:devices/ncs:device{g1}/live-status/ex-gnmi-stats:gnoi/system/time",
            "command", "/ex-gnmi-stats:gnoi/file/get", "file-get.xml");
        assertTrue(out.contains("[device] gNOI System.Time"), out);
        assertTrue(out.contains("[device] gNOI File.Get /var/log/messages"), out);
        assertTrue(Pattern.compile("commandResponse <timestamp xmlns=\"urn:example:gnmi-stats\">\\d+</timestamp>")
            .matcher(out).find(), out);
        assertTrue(out.contains("<contents xmlns=\"urn:example:gnmi-stats\">gnmi-1 started\\nport eth0 up"), out);
    }

    @Test
    void createSubscription() throws Exception {
        String out = run("device.properties", "createSubscription", "ports");
        assertTrue(out.contains("[device] Subscribe STREAM SAMPLE /ex-gnmi:ports/port/state every 1000ms"), out);
        assertTrue(out.contains("worker: createSubscriptionResponse"), out);
        assertTrue(Pattern.compile("worker: notification .*<push-update xmlns=\"urn:ietf:params:xml:ns:yang:"
            + "ietf-yang-push\">.*\"in-octets\":\"\\d+\"").matcher(out).find(), out);
    }

    @Test
    void tls() throws Exception {
        String out = run("tls.properties", "show");
        assertTrue(out.contains("tls authentication: true") && out.contains("<hostname>gnmi-1</hostname>"), out);
    }
}
