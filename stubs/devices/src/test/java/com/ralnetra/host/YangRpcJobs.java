package com.ralnetra.host;

import com.ralnetra.maapi.Maapi;
import com.ralnetra.packages.ned.nedcom.NedComGenericBase;
import com.ralnetra.packages.ned.nedcom.NedMetaData;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;
import java.util.jar.Manifest;

import org.junit.jupiter.api.io.TempDir;

/**
 * The README's YANG rpc jobs (examples/yang-rpc) through an example driver against its stand-in
 * serving examples/yang-rpc (in this package for the runner's own calls); a JVM per driver.
 */
abstract class YangRpcJobs {
    static final Path EXAMPLE = Path.of("..", "..", "examples"); // surefire runs in stubs/devices
    static final String SYS = "<module-include-regex>ex-rpc-sys.*</module-include-regex>";
    static final String MISSING = "<module-include-regex>ex-rpc-interfaces.*</module-include-regex>";
    @TempDir
    Path dir;
    Runner runner;

    /**
     * A connected runner for an example settings file on this port and the extra settings lines,
     * the driver's meta-data set.
     */
    void connect(Class<?> driver, String settings, String port, int to, String... extra) throws Exception {
        // from target/classes (no manifest), the driver jar's meta-data is set beforehand
        if (NedComGenericBase.class.getResource("NedComGenericBase.class").getProtocol().equals("file")) {
            NedMetaData.nedcomManifest = new Manifest();
            NedMetaData.properties = new Properties();
            NedMetaData.properties.load(driver.getResourceAsStream("ned-meta-data.properties"));
            Method prepare = NedMetaData.class.getDeclaredMethod("prepare");
            prepare.setAccessible(true);
            prepare.invoke(null);
        }
        Path f = dir.resolve("settings.properties");
        Files.writeString(f, Files.readString(EXAMPLE.resolve(settings)).replace("port=" + port, "port=" + to)
            + String.join("\n", extra));
        runner = new Runner(f.toString());
        rpc(null, null);
    }

    /** Changes a ned-setting of the device in the store, as a user does, then reconnects. */
    void changeSettingAndReconnect(String setting, String value) throws Exception {
        Maapi m = new Maapi();
        int th = m.startTrans(Runner.DB_RUNNING, Runner.READ_WRITE);
        m.setElem(th, value, "/ncs:devices/ncs:device{" + runner.device + "}/ncs:ned-settings/"
                  + runner.nedSettingsTop() + "/" + setting);
        m.applyTrans(th, false);
        m.finishTrans(th);
        runner.call("reconnect", List.of());
    }

    /** The rpc with this input and a local-dir of the test's (or the connect); what was printed. */
    String rpc(String name, String input) throws Exception {
        Path local = Files.createDirectories(dir.resolve("pkg/src/yang"));
        Path xml = Files.writeString(dir.resolve("input.xml"), input + "<local-dir>" + local + "</local-dir>");
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            if (name == null) {
                runner.connect();
            } else {
                runner.call("command", List.of(name, xml.toString()));
            }
        } finally {
            System.setOut(out);
        }
        return buf.toString();
    }
}
