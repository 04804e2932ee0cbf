/*
 * Runs the Jypp YANG patcher on a small module, through its command line and its own methods. main
 * edits the given file in place and keeps the untouched input in a .orig file that a later run
 * does not overwrite. printPaths maps line numbers to statement paths, and YstmtMatcher matches
 * one keyword#argument path segment against a statement.
 */
package com.ralnetra.packages.ned.nedcom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JyppTest {
    static final String YANG = "module m {\n  namespace \"urn:m\";\n  prefix m;\n"
        + "  grouping values {\n    container config {\n      leaf name {\n        type string;\n"
        + "      }\n      leaf value {\n        type uint8;\n        when \"../name\";\n"
        + "      }\n    }\n  }\n  augment \"/m:top\" {\n    uses values;\n  }\n}\n";

    @Test
    void mainPatchesTheFileAndKeepsTheFirstOrig(@TempDir Path dir) throws Exception {
        Path f = dir.resolve("m.yang");
        Files.writeString(f, YANG);
        // Segments are keyword#argument, and either half may be left out, as in "/#value". The
        // text after "::" is the statement added under the matched container.
        Jypp.main(new String[] {"--add-stmt=/grouping#values/container#config::leaf extra { type string; }",
                                "--remove-stmt=/grouping#values/container#config/#value/when",
                                "--change-prefix=n", f.toString()});
        String out = Files.readString(f);
        assertTrue(out.contains("      leaf extra {\n        type string;\n      }"), out);
        assertFalse(out.contains("when"), out);
        assertTrue(out.contains("  prefix n;") && out.contains("augment /n:top {"), out);
        assertEquals(YANG, Files.readString(dir.resolve("m.yang.orig")));

        // a path that matches nothing changes nothing; the first .orig stays
        Jypp.main(new String[] {"--remove-stmt=/container#nothing", f.toString()});
        assertEquals(out, Files.readString(f));
        assertEquals(YANG, Files.readString(dir.resolve("m.yang.orig")));
    }

    @Test
    void printsStmtPathsOfLines() throws Exception {
        // The short form keeps keywords and shows only the leaf's argument, while the full form
        // gives keyword#argument at every level.
        Jypp min = Jypp.createJyppFromArgv(new String[] {"--print-path=7,11", "m.yang"});
        assertEquals(List.of("m.yang:7 /grouping/container/#name/type",
                             "m.yang:11 /grouping/container/#value/when"),
                     min.printPaths(YANG));
        Jypp full = Jypp.createJyppFromArgv(new String[] {"--print-full-path=7", "m.yang"});
        assertEquals(List.of("m.yang:7 /grouping#values/container#config/leaf#name/type#string"),
                     full.printPaths(YANG));
    }

    @Test
    void stmtMatching() throws Exception {
        Schema.Ystmt leaf = new Schema.Ystmt("leaf", "value");
        Schema.Ystmt when = new Schema.Ystmt("when", null);
        assertTrue(Jypp.YstmtMatcher.createFromKeywordTag("leaf#value").doMatch(leaf));
        assertTrue(Jypp.YstmtMatcher.createFromKeywordTag("#val.*").doMatch(leaf));
        assertTrue(Jypp.YstmtMatcher.createFromKeywordTag("leaf|list").doMatch(leaf));
        // the whole token must match
        assertFalse(Jypp.YstmtMatcher.createFromKeywordTag("lea").doMatch(leaf));
        assertFalse(Jypp.YstmtMatcher.createFromKeywordTag("#valu").doMatch(leaf));
        // an argument pattern never matches a statement without argument
        assertTrue(Jypp.YstmtMatcher.createFromKeywordTag("when").doMatch(when));
        assertFalse(Jypp.YstmtMatcher.createFromKeywordTag("when#.*").doMatch(when));
        // A segment with more than one '#' is rejected when the matcher is created.
        assertThrows(RuntimeException.class,
                     () -> Jypp.YstmtMatcher.createFromKeywordTag("a#b#c"));
    }
}
