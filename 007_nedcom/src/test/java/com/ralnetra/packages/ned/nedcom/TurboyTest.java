/*
 * Drives the turboy command-line entry point over the example modules and checks what it prints.
 * The turboy helper captures stdout and stderr around each run and appends --no-ncs-dir to every
 * argument list. The BeforeAll and AfterAll pair switches CmdLineParser.throwOnError on for the
 * whole class, so command-line errors reach the tests as exceptions they can assert. The tests
 * cover compiling, dependency and deviation listing, patching, printing schema paths, and three
 * plugins.
 */
package com.ralnetra.packages.ned.nedcom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The turboy actions on the README's example modules (examples/yang). */
class TurboyTest {
    /**
     * This path is relative to the working directory, so it only resolves when tests run from the
     * module directory.
     */
    static final String YANG = "../examples/yang";

    @BeforeAll
    static void noExit() {
        // This is a static flag, so it affects every test in the JVM until exit resets it.
        Schemas.CmdLineParser.throwOnError = true;
    }

    @AfterAll
    static void exit() {
        // Restores the default so later test classes see the normal error handling.
        Schemas.CmdLineParser.throwOnError = false;
    }

    /** Runs turboy; returns what it printed, stdout then stderr. */
    static String turboy(String... args) throws Exception {
        // The originals are kept and restored in finally, even when main throws. Otherwise later
        // tests would print into a dead buffer.
        PrintStream out = System.out, err = System.err;
        ByteArrayOutputStream o = new ByteArrayOutputStream(), e = new ByteArrayOutputStream();
        System.setOut(new PrintStream(o, true));
        System.setErr(new PrintStream(e, true));
        try {
            // The array is copied into one extra slot so --no-ncs-dir always comes last, after the
            // caller's arguments.
            String[] a = new String[args.length + 1];
            System.arraycopy(args, 0, a, 0, args.length);
            a[args.length] = "--no-ncs-dir";
            Schemas.turboy.main(a);
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        // Returns stdout text, then a newline, then stderr text, so a check can find a message on
        // either stream.
        return o + "\n" + e;
    }

    @Test
    void compileReportsDiagnosticsAndAbortsOnError(@TempDir Path dir) throws Exception {
        // Passing only a directory compiles every module in it and reports its warnings.
        String out = turboy(YANG);
        assertTrue(out.contains("WARNING: Remove anchors from regex in pattern"), out);
        assertTrue(out.contains("Processed 3 modules / 0 submodules"), out);

        // This module refers to a type that is never defined, so compiling it must fail.
        Files.writeString(dir.resolve("bad.yang"), "module bad {\n  namespace \"urn:bad\";\n"
                          + "  prefix bad;\n  leaf a {\n    type no-such-type;\n  }\n}\n");
        // The failure arrives as a RuntimeException only because throwOnError is set.
        RuntimeException e = assertThrows(RuntimeException.class,
                                          () -> turboy(dir.resolve("bad.yang").toString()));
        assertTrue(e.getMessage().contains("typedef 'no-such-type' not found"), e.getMessage());
    }

    @Test
    void listsDependenciesAndDeviations() throws Exception {
        // For a single file, the dependencies are printed one per line.
        assertTrue(turboy("--list-deps", YANG + "/ex-device.yang").startsWith("ex-types.yang\n"));
        // With --xmlns, only the files the given namespace depends on are listed, each indented by
        // two spaces.
        String files = turboy("--list-dep-files", "--xmlns=urn:example:types", YANG);
        assertTrue(files.startsWith("  ex-types.yang\n"), files);
        // Each line names a deviated module, then the module that deviates it.
        assertTrue(turboy("--list-deviations", YANG).startsWith("ex-device: ex-deviations\n"));
    }

    @Test
    void patchWritesTheModulesThatNeedIt(@TempDir Path out) throws Exception {
        // Only modules that need a patch are written to --out-dir; here that is ex-device alone.
        String res = turboy("--patch", "--out-dir=" + out, YANG);
        assertTrue(res.contains("Patched 1 modules"), res);
        String patched = Files.readString(out.resolve("ex-device.yang"));
        // The anchors are removed from the regex, and a marker comment is left in the file.
        assertTrue(patched.contains("pattern [a-z][a-z0-9-]*;"), patched);
        assertTrue(patched.contains("AUTO-PATCHED: Remove anchors"), patched);
    }

    @Test
    void printsAndExpandsYangOfSchemaPaths() throws Exception {
        // --schema-path limits the printout to that node, and the bodies of its children are shown
        // as ellipses.
        String yang = turboy("--print-yang", "--schema-path=/exd:system", YANG);
        assertTrue(yang.contains("container system {\n      leaf hostname { ... }"), yang);
        // --expand with --native-types inlines the ext:vlan-id typedef together with its range.
        String exp = turboy("--expand", "--native-types", "--schema-path=/exd:interface/vlan",
                            YANG);
        assertTrue(exp.contains("// INLINED ext:vlan-id\n  type uint16 {\n    range 1..4094;"),
                   exp);
        // A schema path that matches no node is an error.
        assertThrows(RuntimeException.class,
                     () -> turboy("--print-yang", "--schema-path=/exd:nothing", YANG));
    }

    @Test
    void trimSchemaRendersDeviations() throws Exception {
        // Every step of the path carries a prefix, and the output is a not-supported deviation for
        // that node.
        String dev = turboy("--trim-schema", "--schema-path=/exd:interface/exd:mtu", YANG);
        assertTrue(dev.contains("deviation /exd:interface/exd:mtu {\n    deviate not-supported;"),
                   dev);
    }

    @Test
    void printsSchemaPathsOfFilePositions() throws Exception {
        // A file position is a file name and a line number joined by a colon.
        String pos = YANG + "/ex-device.yang:22";
        // Only the block before the first blank line is checked; it lists the nodes defined at
        // that line.
        assertEquals("Nodes from  " + pos + "\n  /exd:system/login/local/password",
                     turboy("--print-path", "--file-pos=" + pos, YANG).split("\n\n")[0].trim());
        // The full form adds the module prefix to every step of the path.
        assertTrue(turboy("--print-path-full", "--file-pos=" + pos, YANG)
                   .contains("  /exd:system/exd:login/exd:local/exd:password\n"));
    }

    @Test
    void nedDocPluginDocumentsNedSettingsAndRpcs() throws Exception {
        String plugin = "--plugin=com.ralnetra.packages.ned.nedcom.yplugin.NedDocPlugin";
        // --doc-root selects the ned-settings subtree to document, and the numbered headings come
        // from it.
        String doc = turboy(plugin, "--doc-root=/devices/device/ned-settings/ex-ned",
                            "../examples/ned-doc");
        assertTrue(doc.contains("## 1.1. ned-settings ex-ned connection\n"), doc);
        assertTrue(doc.contains("    - connection number-of-retries <uint8> (default 1)\n\n"
                                + "      Connect attempts before giving up."), doc);
        // With --rpc, the doc root is a namespace, and each rpc gets its own heading and input
        // list.
        String rpc = turboy(plugin, "--rpc", "--doc-root=urn:example", "../examples/ned-doc");
        assertTrue(rpc.contains("## 1.1. rpc clear-counters"), rpc);
        assertTrue(rpc.contains("    Input arguments:\n\n    - interface <string>"), rpc);
    }

    @Test
    void schyppPluginEditsBySchemaPath(@TempDir Path out) throws Exception {
        // --add-stmt takes a schema path, a double colon, then the statement to add. --inline-type
        // replaces the node's type with its definition.
        turboy("--plugin=com.ralnetra.packages.ned.nedcom.yplugin.SchemaAwareYPPPlugin",
               "--patch", "--out-dir=" + out,
               "--add-stmt=/exd:system/exd:hostname::description \"Name.\";",
               "--inline-type=/exd:interface/exd:vlan", YANG);
        String y = Files.readString(out.resolve("ex-device.yang"));
        assertTrue(y.contains("      description Name.;"), y);
        assertTrue(y.contains("      type uint16 {\n        range 1..4094;"), y);
    }

    @Test
    void cdbDataPluginComparesTwoDataDumps() throws Exception {
        // Each --read-raw loads one XML dump against the example modules, and --compare-config
        // diffs the first dump against the second.
        String diff = turboy("--plugin=com.ralnetra.packages.ned.nedcom.yplugin.CdbDataPlugin",
                             "--compare-config", "--read-raw=../examples/cdb-data/before.xml",
                             "--read-raw=../examples/cdb-data/after.xml", YANG);
        assertTrue(diff.contains("+ /exd:interface{eth2}\n- /exd:interface{eth1}\n"
                                 + "! /exd:system/hostname edge1 -> edge2\n"), diff);
        assertTrue(diff.contains("! /exd:interface{eth0}/mtu 1500 -> 9000"), diff);
    }
}
