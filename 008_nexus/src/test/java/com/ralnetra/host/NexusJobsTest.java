/*
 * Starts one CLI device on a daemon thread, serving a temporary copy of the example device folder
 * over SSH and telnet on free ports. It then drives that device through the host Runner, using
 * settings files rewritten to those ports. Each test passes call names, each followed by its
 * arguments, to runDriver, which captures everything printed to System.out and returns it for
 * assertions. The static dir, ssh and telnet fields and the static helpers are shared with the
 * other test classes of this package, which call them or overwrite dir and rerun startDevice, so
 * they must stay static and package-visible.
 */
package com.ralnetra.host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnetra.devices.CliDevice;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The README's jobs, through the host runner and the driver, against the CLI device stand-in
 * serving a copy of examples/cli/device (in this package for the runner's own calls).
 */
class NexusJobsTest {
    /**
     * Resolved against the working directory, so the examples are found only when the tests run
     * from the module folder.
     */
    static final Path EXAMPLE = Path.of("..", "examples", "cli"); // surefire runs in 008_nexus

    /**
     * JUnit injects one folder for the whole class; NexusLiveStatsJobsTest replaces this value
     * before calling startDevice itself.
     */
    @TempDir
    static Path dir;
    /**
     * Set once by startDevice and read by runDriver to rewrite the example ports.
     */
    static int ssh;
    static int telnet;

    @BeforeAll
    static void startDevice() throws Exception {
        // Files.walk yields the root first and each folder before its contents, so every target
        // folder exists before a file is copied into it; try-with-resources closes the walk.
        try (Stream<Path> files = Files.walk(EXAMPLE.resolve("device"))) {
            // The method reference viewed as Iterable lets a plain for loop consume the stream, so
            // the checked IOException from Files.copy can propagate, which a forEach lambda would
            // not allow.
            for (Path p : (Iterable<Path>) files::iterator) {
                // The root relativizes to the empty path and so maps to dir/device itself; each
                // other path keeps its relative place below it.
                Path to = dir.resolve("device").resolve(EXAMPLE.resolve("device").relativize(p));
                if (Files.isDirectory(p)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(p, to);
                }
            }
        }
        // Each port is bound by the OS and released again before the device binds it.
        ssh = freePort();
        telnet = freePort();
        String[] args = {"--dir", dir.resolve("device").toString(), "--ssh-port", "" + ssh,
                         "--telnet-port", "" + telnet};
        // CliDevice.main blocks while serving, hence its own thread.
        Thread t = new Thread(() -> {
            try {
                CliDevice.main(args);
            } catch (Exception e) {
                // the device ends with the test JVM
            }
        });
        // A daemon thread does not keep the JVM alive once the tests finish.
        t.setDaemon(true);
        t.start();
        // Polls up to 100 times at 100 ms, about 10 seconds, and gives up without throwing; only
        // the telnet port is polled.
        for (int i = 0; i < 100 && !listening(telnet); i++) {
            Thread.sleep(100);
        }
    }

    static int freePort() throws Exception {
        // Port 0 asks the OS for any free ephemeral port.
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    static boolean listening(int port) {
        // Any failure to connect, refused or otherwise, counts as not listening; the socket is
        // closed at once.
        try (Socket s = new Socket("127.0.0.1", port)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Replacing NexusDevice with itself leaves the settings' driver unchanged.
     */
    static String run(String settings, String... calls) throws Exception {
        return runDriver("NexusDevice", settings, calls);
    }

    /** Runs the calls on a runner for an example settings file; returns what was printed. */
    static String runDriver(String driver, String settings, String... calls) throws Exception {
        // The example settings name ports 10022 and 10023 and the NexusDevice driver; these
        // replacements point them at this device and the chosen driver.
        String text = Files.readString(EXAMPLE.resolve(settings))
            .replace("port=10022", "port=" + ssh).replace("port=10023", "port=" + telnet)
            .replace("NexusDevice", driver);
        // The driver prefix keeps settings of the same example for different drivers in separate
        // files.
        Path file = dir.resolve(driver + "-" + settings);
        Files.writeString(file, text);
        // The real stream is saved and restored in finally, so a failing call still leaves
        // System.out intact.
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // Autoflush makes every println reach the buffer before it is read.
        System.setOut(new PrintStream(buf, true));
        try {
            Runner r = new Runner(file.toString());
            r.connect();
            // Groups the words into calls: each word after a call name is its argument until the
            // next word that Runner.CALLS contains. For "show", "prepare", "/x/change.cli",
            // "commit" this gives show(), prepare([/x/change.cli]) and commit(). An argument that
            // is itself a call name would start a new call.
            List<String> a = Arrays.asList(calls);
            for (int i = 0; i < a.size(); i++) {
                int j = i + 1;
                while (j < a.size() && !Runner.CALLS.contains(a.get(j))) {
                    j++;
                }
                r.call(a.get(i), a.subList(i + 1, j));
                // Setting i to j - 1 makes the loop's i++ land on the next call name.
                i = j - 1;
            }
        } finally {
            System.setOut(out);
        }
        return buf.toString();
    }

    /**
     * Returns the n-th (0-based) transaction id: find runs n + 1 times and each must succeed.
     */
    static String transId(String out, int n) {
        Matcher m = Pattern.compile("getTransIdResponse (\\S+)").matcher(out);
        for (int i = 0; i <= n; i++) {
            assertTrue(m.find(), out);
        }
        return m.group(1);
    }

    @Test
    void connectsOverSshWithSshjAndProbesThePlatform() throws Exception {
        String out = run("ssh.properties", "close");
        assertTrue(out.contains("SSH provider: SSHJ"), out);
        assertTrue(out.contains("platform name SwOS, model SW48, version 7.2(1)"), out);
        assertFalse(out.contains(" failed: "), out);
    }

    @Test
    void connectsOverSshWithGanymed() throws Exception {
        String out = run("ssh-ganymed.properties", "close");
        assertTrue(out.contains("SSH provider: Ganymed"), out);
        assertTrue(out.contains("DEVICE SERIAL  : ABC1234567"), out);
    }

    @Test
    void connectsOverTelnet() throws Exception {
        String out = run("telnet.properties", "close");
        assertTrue(out.matches("(?s).*\\[telnet-\\d+\\] login admin: ok.*"), out);
        assertTrue(out.contains("DEVICE VERSION : 7.2(1)"), out);
    }

    @Test
    void wrongPasswordIsAConnectError() throws Exception {
        // With no calls, only connect runs, so the printed text is just the connect outcome.
        String out = run("wrong-password.properties");
        assertTrue(out.contains("worker: connectError CONNECT_CONNECTION_REFUSED Failed to connect"), out);
        assertFalse(out.contains("DEVICE VERSION"), out);
    }

    @Test
    void showAndShowPartialStoreTheParsedConfig() throws Exception {
        // showPartial takes the path /nx:vlan{20} as its single argument.
        String out = run("ssh.properties", "show", "showPartial", "/nx:vlan{20}", "close");
        assertTrue(out.contains("<server>10.0.0.2</server>"), out);
        assertTrue(out.contains("<role>network-operator</role>"), out);
        assertTrue(out.matches("(?s).*<name>Ethernet1/2</name>.*<shutdown/>.*"), out);
        assertTrue(out.contains("number of lines skipped          :      0"), out);
    }

    @Test
    void prepareSendsTheDiffWithTheShutdownAroundTheVlanChange() throws Exception {
        String change = EXAMPLE.resolve("change.cli").toAbsolutePath().toString();
        // The getTransId before and after the commit give the two ids compared below.
        String out = run("telnet.properties", "show", "getTransId", "prepare", change, "commit",
                         "persist", "getTransId", "show", "keepAlive", "reconnect", "close");
        // the lines that reached the device, in order
        List<String> sent = Pattern.compile("\\[telnet-\\d+\\] (.*)").matcher(out).results()
            .map(m -> m.group(1).trim()).toList();
        // If the interface line never reached the device, at is -1 and subList throws.
        int at = sent.indexOf("interface Ethernet1/3");
        assertEquals(List.of("interface Ethernet1/3", "shutdown", "description lab",
                             "switchport access vlan 30", "no shutdown", "exit"),
                     sent.subList(at, at + 6), out);
        assertTrue(sent.contains("copy running-config startup-config"), out);
        // Indices 0 and 1 are the ids read before and after the commit.
        assertNotEquals(transId(out, 0), transId(out, 1), out);
        assertTrue(out.matches("(?s).*\">sw2</hostname>.*<id>30</id>.*"), out);
        assertFalse(out.contains(" failed: "), out);
        // the undo puts the device back
        run("telnet.properties", "prepare", change, "revert", "close");
        // The device writes its config to this file, so the reverted hostname is read from disk.
        assertTrue(Files.readString(dir.resolve("device/running-config")).contains("hostname sw1"));
    }

    @Test
    void cliDiffParsingShutsAPortDownOnlyWhileItsVlanChangesAndItIsUp() throws Exception {
        Path diff = dir.resolve("vlans.cli");
        Files.writeString(diff, "interface Ethernet1/1\n switchport access vlan 20\nexit\n"
                          + "interface Ethernet1/2\n switchport access vlan 10\nexit\n"
                          + "no ntp server 10.0.0.2\n");
        // NexusDryRun prints the parsed diff instead of sending it; show runs first to store the
        // device config, which holds each port's shutdown state.
        String out = runDriver("NexusDryRun", "ssh.properties", "show", "prepare", diff.toString(), "close");
        // 13 is the length of "parsed diff:\n", so the slice starts right after that header.
        String parsed = out.substring(out.indexOf("parsed diff:\n") + 13, out.indexOf("end of diff"));
        // Ethernet1/1 is up: shut down around the change; Ethernet1/2 is down already
        assertEquals("interface Ethernet1/1\n shutdown\n switchport access vlan 20\n no shutdown\nexit\n"
                     + "interface Ethernet1/2\n switchport access vlan 10\nexit\n"
                     + "no ntp server 10.0.0.2\n", parsed.replace("\r", ""), out);
    }
}
