package com.ralnetra.packages.ned.nedcom.netconf;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.List;
import java.util.stream.Stream;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/** The README's YANG rpc jobs (examples/yang-rpc): the NETCONF driver against NetconfServer. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class YangRpcNetconfJobsTest {
    static final String EX = "../examples/yang-rpc";
    @TempDir
    static Path dir;
    static Object runner;

    @BeforeAll
    static void start() throws Exception {
        Path key = Path.of("../examples/netconf/device/ssh_host_rsa_key");
        if (!Files.exists(key)) {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(2048);
            Files.writeString(key, "-----BEGIN PRIVATE KEY-----\n" + Base64.getMimeEncoder().encodeToString(
                g.generateKeyPair().getPrivate().getEncoded()) + "\n-----END PRIVATE KEY-----\n");
        }
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        // the device's modules and hello for these jobs; its folder is the NETCONF example's
        String[] props = {"yang.bundle", EX + "/device-yang", "startup.hello", "../../yang-rpc/hello.xml",
                          "device.port", "" + port, "device.name", "yr-nc", "sshd", "yes"};
        for (int i = 0; i < props.length; i += 2) {
            System.setProperty(props[i], props[i + 1]);
        }
        Thread t = new Thread(() -> NetconfServer.main(new String[] {key.getParent().toString()}));
        t.setDaemon(true);
        t.start();
        for (int i = 0; i < 300 && !listening(port); i++) {
            Thread.sleep(100);
        }
        for (int i = 0; i < props.length; i += 2) {
            System.clearProperty(props[i]);
        }
        try (Stream<Path> files = Files.walk(Path.of(EX, "package"))) {
            for (Path p : (Iterable<Path>) files::iterator) {
                Files.copy(p, dir.resolve(Path.of(EX).relativize(p)), StandardCopyOption.COPY_ATTRIBUTES);
            }
        }
        Path f = dir.resolve("settings.cfg");
        Files.writeString(f, Files.readString(Path.of("../examples/netconf/dummy-0.cfg")) + "port=" + port);
        // the example's loader with this package's meta-data and YANG first
        URLClassLoader own = new URLClassLoader(new URL[] {Path.of(EX, "netconf").toUri().toURL()}, null);
        runner = new NetconfJobsTest.PackageLoader() {
            @Override
            public URL findResource(String n) {
                URL u = own.findResource(n);
                return u != null ? u : super.findResource(n);
            }
        }.loadClass("com.ralnetra.host.Runner").getConstructor(String.class).newInstance(f.toString());
        NetconfJobsTest.out(() -> runner.getClass().getMethod("connect").invoke(runner));
    }

    static boolean listening(int port) {
        try (java.net.Socket s = new java.net.Socket("127.0.0.1", port)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The rpc with this input and the package's local-dir; what was printed meanwhile. */
    static String rpc(String name, String input) throws Exception {
        Path xml = dir.resolve(name + ".xml");
        Files.writeString(xml, input + "<local-dir>" + dir.resolve("package/src/yang") + "</local-dir>");
        return NetconfJobsTest.out(() -> NetconfJobsTest.method(runner, "call", String.class, List.class)
            .invoke(runner, "command", List.of(name, xml.toString())));
    }

    @Test
    @Order(1)
    void listModulesAndProfiles() throws Exception {
        String o = rpc("list-modules", "<module-exclude-regex>.*-types</module-exclude-regex>");
        assertTrue(o.contains("<name>ex-rpc-system</name><revision>2024-02-01</revision><namespace>urn:example:"
                              + "rpc-system</namespace>") && o.contains("ex-rpc-interfaces"), o);
        assertTrue(!o.contains("<name>ex-rpc-types"), o);
        o = rpc("list-profiles", "");
        assertTrue(o.contains("\"><name>all</name><description>Every module that the device lists"), o);
    }

    @Test
    @Order(2)
    void getModulesFetchesImportsAndSubmodulesOrFailsOnAModuleTheDeviceLacks() throws Exception {
        String o = rpc("get-modules", "<module-include-regex>ex-rpc-sys.*</module-include-regex>");
        assertTrue(o.contains("fetching imported module ex-rpc-types\\n    fetching submodule ex-rpc-system-ntp")
                   && o.contains("fetched and saved 3 yang module(s)"), o);
        assertTrue(Files.readString(dir.resolve("package/src/yang/ex-rpc-system-ntp.yang")).contains("belongs-to"));
        o = rpc("get-modules", "<module-include-regex>ex-rpc-interfaces.*</module-include-regex>");
        assertTrue(o.contains("command failed: java.io.IOException: ERROR: while fetching "
                              + "ex-rpc-interfaces-deviations: RPC error"), o);
        Files.delete(dir.resolve("package/src/yang/ex-rpc-interfaces.yang"));
    }

    @Test
    @Order(3)
    void compileAndPatchModulesOnWhatWasFetched() throws Exception {
        assertTrue(rpc("compile-modules", "").contains("Processed 2 modules / 1 submodules"));
        assertTrue(rpc("patch-modules", "").contains("No modules need patching"));
    }

    @Test
    @Order(4)
    void cleanRebuildAndExportRunThePackagesMakefile() throws Exception {
        assertTrue(rpc("clean-package", "<verbose/>").contains("distclean\\nmake: Entering directory"));
        String o = rpc("rebuild-package", "<verbose/><ned-id><major>1</major><minor>0</minor></ned-id>");
        assertTrue(o.contains("built ned-id 1.0: ex-rpc-system-ntp.yang ex-rpc-system.yang ex-rpc-types.yang"), o);
        o = rpc("export-package", "<destination>" + dir + "</destination><suffix>-t</suffix>");
        String archive = o.replaceAll("(?s).*exported to: (\\S+\\.tar\\.gz).*", "$1");
        assertTrue(archive.endsWith("-ex-netconf-1.0-t.tar.gz") && Files.exists(Path.of(archive)), o);
    }
}
