/*
 * Connects a generic driver base through the host Runner once for the whole class and checks the
 * results. The connection targets a local port that has nothing listening, with stdout captured
 * along the way. The tests then check how settings resolve by level, the progress lines traced
 * through a worker, and oper values stored on the driver. The static runner, out and ned fields
 * are set by connect before any test runs, and every test reads them. Static NedMetaData fields
 * are saved before they are overwritten and written back after all tests.
 */
package com.ralnetra.host;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnetra.ned.NedMux;
import com.ralnetra.ned.NedWorker;
import com.ralnetra.packages.ned.nedcom.CdbOperUtils;
import com.ralnetra.packages.ned.nedcom.NedComGenericBase;
import com.ralnetra.packages.ned.nedcom.NedInterface;
import com.ralnetra.packages.ned.nedcom.NedMetaData;
import com.ralnetra.packages.ned.nedcom.NedProgress;
import com.ralnetra.packages.ned.nedcom.NedProgress.Verbosity;
import com.ralnetra.packages.ned.nedcom.NedSettings;
import com.ralnetra.packages.ned.nedcom.NedSettings.Level;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.jar.Manifest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The generic driver base loaded and connected by the runner as the README does. */
class RunnerTest {
    /**
     * The generic base as a driver package has it: the runner loads a driver's own classes apart,
     * and the base's classes then come from the test class path as they would from its jar.
     */
    public static class Driver extends NedComGenericBase {
        public Driver() {
        }

        /**
         * Forwards the device name, mux, trace flag and worker unchanged to the base constructor.
         */
        public Driver(String device, NedMux mux, boolean trace, NedWorker worker) {
            super(device, mux, trace, worker);
        }
    }

    /**
     * Created and connected once in connect; the progress test also uses it to run code on a
     * worker.
     */
    static Runner runner;
    /**
     * Everything printed to System.out while connecting; the first test searches it for trace,
     * error and setting lines.
     */
    static String out;
    /**
     * The runner's driver instance, typed as the interface that the settings, progress and oper
     * helpers take.
     */
    static NedInterface ned;
    /**
     * Original values of the static non-final NedMetaData fields, captured before connect changes
     * them and set back in restoreMetaData so later test classes find them as they were.
     */
    static final Map<Field, Object> metaData = new HashMap<>();

    @BeforeAll
    static void connect(@TempDir Path dir) throws Exception {
        // NedMetaData is read once per class loader, from the manifest of the jar holding the base
        // class: the tests run the base from target/classes, without one, and other tests may
        // have read their own drivers' already. The metadata of a jar without any, kept till after.
        for (Field f : NedMetaData.class.getDeclaredFields()) {
            // Only static non-final fields are saved, because Field.set cannot write a static
            // final field back.
            if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                f.setAccessible(true);
                metaData.put(f, f.get(null));
                if (f.getType() == List.class) {
                    f.set(null, new ArrayList<String>()); // the nedcom features
                }
            }
        }
        // Empty manifest and properties leave prepare no driver metadata to read, whatever other
        // test classes loaded before.
        NedMetaData.nedcomManifest = new Manifest();
        NedMetaData.properties = new Properties();
        // prepare is not public, so it is looked up by reflection and made accessible; it runs
        // only after the fields above are reset.
        Method prepare = NedMetaData.class.getDeclaredMethod("prepare");
        prepare.setAccessible(true);
        prepare.invoke(null);
        int port;
        // Port 0 lets the system pick a free port, and closing the socket at once leaves nothing
        // listening there, so connect fails and produces the connect error the first test expects.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        // Plain ned-settings keys are global and device.ned-settings keys are device level;
        // number-of-retries is set at both levels to test the override. "soon" and "verbose" are
        // deliberately not numbers or booleans, and the trailing empty string ends the file with a
        // newline.
        Path f = dir.resolve("device.properties");
        Files.writeString(f, String.join("\n", "device=rt1", "address=127.0.0.1", "port=" + port,
            "driver=" + Driver.class.getName(),
            "connect-timeout=1000", "read-timeout=1000", "write-timeout=1000",
            "ned-settings.connection/number-of-retries=2",
            "ned-settings.connection/time-between-retry=7",
            "ned-settings.developer/trace-enable=true",
            "ned-settings.logger/level=verbose",
            "ned-settings.patterns2{q}/regex=c",
            "device.ned-settings.connection/number-of-retries=3",
            "device.ned-settings.connection/prompt-timeout=soon",
            "device.ned-settings.patterns{p1}/regex=a.*",
            "device.ned-settings.patterns{p1}/action=drop",
            "device.ned-settings.patterns{p2}/regex=b.*", ""));
        // Stdout is swapped for an autoflushing buffer and put back in finally, so a failing
        // constructor or connect still leaves System.out restored.
        PrintStream stdout = System.out;
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        System.setOut(new PrintStream(o, true));
        try {
            runner = new Runner(f.toString());
            runner.connect();
        } finally {
            System.setOut(stdout);
        }
        // Read only after stdout is restored, so the buffer holds just the connect output.
        out = o.toString();
        ned = (NedInterface) runner.ned;
    }

    @AfterAll
    static void restoreMetaData() throws Exception {
        // Writes each saved value back, including the lists that connect replaced with empty ones.
        for (Map.Entry<Field, Object> e : metaData.entrySet()) {
            e.getKey().set(null, e.getValue());
        }
    }

    @Test
    void connectReadsSettingsByLevelAndEndsInConnectError() throws Exception {
        assertTrue(out.contains("worker: trace out rt1 -- progress: connecting to device...\n"), out);
        assertTrue(out.matches("(?s).*worker: trace out rt1 -- progress: connecting to device error "
                               + "\\(\\d+ ms\\)\n.*worker: connectError \\S+ Failed to connect: .*"), out);
        // The logged value is the device level 3, not the global 2.
        assertTrue(out.contains("ned-setting connection/number-of-retries = 3\n"), out);

        NedSettings s = ned.getSettings();
        // the device's own value overrides the global one; the global one is read where alone
        assertEquals(3, s.getInt("connection/number-of-retries"));
        assertTrue(s.isSetAtLevel("connection/number-of-retries", Level.DEVICE));
        assertFalse(s.isSetAtLevel("connection/number-of-retries", Level.GLOBAL));
        // time-between-retry is set only globally, so 7 comes from the global level.
        assertEquals(7, s.getInt("connection/time-between-retry", 0));
        assertTrue(s.isSetAtLevel("connection/time-between-retry", Level.GLOBAL));
        assertFalse(s.isSetAtLevel("connection/time-between-retry", Level.DEVICE));
        // defaults: for unset paths and for values of another type
        assertNull(s.getString("connection/unset"));
        assertEquals("d", s.getString("connection/unset", "d"));
        assertEquals("soon", s.getString("connection/prompt-timeout", "d"));
        // "soon" is not an integer, so the default 42 is returned instead of an error.
        assertEquals(42, s.getInt("connection/prompt-timeout", 42));
        // With no default, an unset path throws rather than returning a number.
        assertThrows(Exception.class, () -> s.getInt("connection/unset"));
        assertTrue(s.getBoolean("developer/trace-enable", false));
        // "verbose" is not a boolean, so the default true is returned, while the call without a
        // default throws.
        assertTrue(s.getBoolean("logger/level", true));
        assertThrows(Exception.class, () -> s.getBoolean("logger/level"));
        // one map per entry with its key; another list whose name starts alike stays out
        List<Map<String, String>> l = s.getListEntries("patterns");
        assertEquals(Set.of(Map.of(NedSettings.LIST_KEY_ELEM, "p1", "regex", "a.*", "action", "drop"),
                            Map.of(NedSettings.LIST_KEY_ELEM, "p2", "regex", "b.*")),
                     Set.copyOf(l));
        assertEquals(2, l.size());
        assertEquals(List.of(Map.of(NedSettings.LIST_KEY_ELEM, "q", "regex", "c")),
                     s.getListEntries("patterns2"));
    }

    @Test
    void progressIsTracedThroughTheWorkerWithResultAndTime() throws Exception {
        // The lambda runs on a worker, and each progress line it reports becomes one of that
        // worker's replies.
        NedWorker w = runner.run("progress", -1, -1, x -> {
            NedProgress.Progress p = NedProgress.reportProgressStart(ned, NedProgress.READ_CONFIG);
            Thread.sleep(30);
            NedProgress.reportProgressStop(p);
            p = NedProgress.reportProgressStart(ned, "probing");
            NedProgress.reportProgressStop(p, NedProgress.ERROR);
            NedProgress.reportProgress(ned, Verbosity.DEBUG, "detail");
            NedProgress.reportProgress(ned, Verbosity.NORMAL, "plain");
        });
        List<String> r = w.replies();
        // Six replies: a start line and a stop line for each of the two progress blocks, plus one
        // line for each reportProgress call.
        assertEquals(6, r.size(), r.toString());
        assertEquals("trace out rt1 -- progress: reading config...", r.get(0));
        Matcher m = Pattern.compile("trace out rt1 -- progress: reading config ok \\((\\d+) ms\\)")
            .matcher(r.get(1));
        assertTrue(m.matches(), r.get(1));
        // The 30 ms sleep between start and stop means the reported time must be at least 30.
        assertTrue(Long.parseLong(m.group(1)) >= 30, r.get(1));
        assertEquals("trace out rt1 -- progress: probing...", r.get(2));
        assertTrue(r.get(3).matches("trace out rt1 -- progress: probing error \\(\\d+ ms\\)"), r.get(3));
        // DEBUG verbosity adds the "(debug)" tag, while NORMAL adds nothing.
        assertEquals("trace out rt1 -- progress (debug): detail", r.get(4));
        assertEquals("trace out rt1 -- progress: plain", r.get(5));
        // off a worker thread there is nobody to report to
        assertDoesNotThrow(() -> NedProgress.reportProgress(ned, Verbosity.NORMAL, "nowhere"));
    }

    @Test
    void operValuesAndCompressedLeaves() throws Exception {
        // getValue returns the given default while the leaf is unset, and again after clearValue;
        // clearing an already cleared leaf does not throw.
        assertEquals("none", CdbOperUtils.getValue(ned, "module-set-id", "none"));
        CdbOperUtils.setValue(ned, "module-set-id", "42");
        assertEquals("42", CdbOperUtils.getValue(ned, "module-set-id", "none"));
        CdbOperUtils.clearValue(ned, "module-set-id");
        assertEquals("none", CdbOperUtils.getValue(ned, "module-set-id", "none"));
        assertDoesNotThrow(() -> CdbOperUtils.clearValue(ned, "module-set-id"));

        // Nothing has been written yet, so the compressed leaf reads as null.
        assertNull(CdbOperUtils.readCompressedLeaf(ned, "yang-library"));
        // Fifty identical 21-character lines between a 10-character and an 11-character line make
        // 1071 characters that compress well, so the stored value is shorter and yang-library-sz
        // must read "1071".
        String text = "<modules>\n" + "  <module>a</module>\n".repeat(50) + "</modules>\n";
        CdbOperUtils.writeCompressedLeaf(ned, "yang-library", text);
        assertEquals(text, CdbOperUtils.readCompressedLeaf(ned, "yang-library"));
        String stored = CdbOperUtils.getValue(ned, "yang-library", null);
        assertTrue(stored.length() < text.length(), stored);
        assertEquals(Integer.toString(text.length()),
                     CdbOperUtils.getValue(ned, "yang-library-sz", null));
    }
}
