/*
 * Tests the module filters, module inspection and file name resolution of the YANG rpc base
 * through a subclass that lists no modules and fetches none. Each test builds its own instance and
 * sets the regex, fileMap, revision and ignoreErrors state directly before calling the methods.
 */
package com.ralnetra.packages.ned.nedcom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

/** The module filters and the dependency resolution that the YANG rpcs of every driver kind share. */
class NedYangRPCBaseTest {
    /** The base with no device: the filters and lookups only. */
    static class Rpc extends NedYangRPCBase {
        Rpc() {
            // A fresh generic base with no device behind it is enough for filtering and lookups.
            super(new NedComGenericBase());
        }

        @Override
        protected List<NedCommonLib.NedDeviceModel> listAllModules(StringBuilder listResult) {
            return List.of();
        }

        @Override
        protected String fetchModule(String name, String revision) {
            return null;
        }
    }

    @Test
    void filterIncludeAndExcludeMatchWholeNamesAndNamespacesWhenKnown() {
        Rpc r = new Rpc();
        // With no regexes set, every module is included and none excluded.
        assertTrue(r.filterInclude("ex-a", "urn:a") && !r.filterExclude("ex-a"));
        r.inclModRegex = "ex-.*";
        r.exclModRegex = ".*-types";
        r.exclNSRegex = "urn:ietf:.*";
        assertTrue(r.filterInclude("ex-system", "urn:example:system"));
        assertFalse(r.filterInclude("my-ex-system", null), "the include regex matches the whole name");
        assertFalse(r.filterInclude("ex-types", null));
        assertTrue(r.filterExclude("ex-types"));
        // The namespace regex excludes a module that the name regexes would include.
        assertFalse(r.filterInclude("ex-ietf", "urn:ietf:params:xml:ns:yang:x"));
        assertTrue(r.filterInclude("ex-ietf", null), "no namespace, no namespace filter");
    }

    @Test
    void inspectModuleCollectsImportsIncludesAndTheNamespace() throws Exception {
        Rpc r = new Rpc();
        Set<String> imports = new HashSet<>(), includes = new HashSet<>();
        String ns = r.inspectModule("ex-a", "2024-02-01", "module ex-a { namespace \"urn:a\"; prefix a;"
            + " import ex-t { prefix t; revision-date 2024-01-01; } import ex-u { prefix u; }"
            + " include ex-a-sub; revision 2023-01-01; revision 2024-02-01; }", imports, includes);
        assertEquals("urn:a", ns);
        // An import with a revision-date is recorded as name?revision, and one without as the bare
        // name.
        assertEquals(Set.of("ex-t?2024-01-01", "ex-u"), imports);
        assertEquals(Set.of("ex-a-sub"), includes);
        imports.clear();
        // A submodule returns a belongs-to marker in place of a namespace and records its parent
        // module as an import.
        assertEquals("&lt;belongs-to ex-a&gt;", r.inspectModule("ex-a-sub", null,
            "submodule ex-a-sub { belongs-to ex-a { prefix a; } }", imports, includes));
        assertEquals(Set.of("ex-a"), imports, "a submodule depends on its module");
        String wrong = "module ex-b { namespace \"urn:b\"; prefix b; revision 2020-01-01; }";
        // ex-a was asked for 2024-02-01, which it declares, while ex-b declares only 2020-01-01,
        // so the request for 2024-01-01 fails with this message.
        assertEquals("Revision mismatch for module: ex-b. Wanted: 2024-01-01, Found: 2020-01-01",
            assertThrows(Exception.class, () -> r.inspectModule("ex-b", "2024-01-01", wrong, imports,
                                                                includes)).getMessage());
        // With ignoreErrors set, the mismatch is skipped and the namespace is still returned.
        r.ignoreErrors = true;
        assertEquals("urn:b", r.inspectModule("ex-b", "2024-01-01", wrong, imports, includes));
    }

    @Test
    void resolveModuleNamePrefersThePlainFileThenTheRecordedThenTheLatestRevision() throws Exception {
        Rpc r = new Rpc();
        // Keys are file names, either plain or with @revision, and values are their paths.
        r.fileMap = Map.of("a.yang", "/d/a.yang", "b@2020-01-01.yang", "/d/b1", "b@2021-05-10.yang",
                           "/d/b2", "c@2019-01-01.yang", "/d/c");
        assertEquals("/d/a.yang", r.resolveModuleName("a", null));
        // Of b's two files, 2021-05-10 is the later revision.
        assertEquals("/d/b2", r.resolveModuleName("b", null), "the latest revision");
        r.addRevision("b", "2020-01-01");
        assertEquals("/d/b1", r.resolveModuleName("b", null), "the revision the device listed");
        r.addRevision("c", "2024-01-01");
        // c has a file only for 2019-01-01, so the recorded 2024-01-01 finds none and there is no
        // fallback to that file.
        assertEquals("yang 'c' module not found",
            assertThrows(Exception.class, () -> r.resolveModuleName("c", null)).getMessage());
        assertEquals("yang 'x' module not found",
            assertThrows(Exception.class, () -> r.resolveModuleName("x", null)).getMessage());
    }
}
