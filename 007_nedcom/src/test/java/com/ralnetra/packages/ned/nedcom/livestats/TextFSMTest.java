/*
 * Checks TextFSM templates against text in two ways. Through main, the output written to logStream
 * is captured; through parse, match and printTable, inline templates are run directly. The tests
 * cover the XML and table outputs, the Filldown, Required, Clear and ClearAll rules, matching of
 * value names, Continue, End and the EOF state, and template errors raised as Error.
 */
package com.ralnetra.packages.ned.nedcom.livestats;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import org.junit.jupiter.api.Test;

class TextFSMTest {
    static final String EX = "../examples/textfsm/";

    static String main(String... args) {
        // main writes its output to logStream. The old stream is put back in finally, so an Error
        // thrown by main does not leave it redirected.
        PrintStream log = TextFSM.logStream;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        TextFSM.logStream = new PrintStream(out, true);
        try {
            TextFSM.main(args);
        } finally {
            TextFSM.logStream = log;
        }
        return out.toString();
    }

    static String table(String template, String data) {
        // A limit of -1 keeps trailing empty strings, so a final newline adds an empty last line
        // to the input.
        TextFSM fsm = TextFSM.parse(Arrays.asList(template.split("\n", -1)));
        fsm.match(Arrays.asList(data.split("\n", -1)));
        // The table is a header row followed by one row per record. A tab follows every column,
        // including the last, and an empty value prints as -.
        return fsm.printTable().toString();
    }

    @Test
    void mainPrintsXmlOrTable() {
        // Without --table, main prints XML, and a list value becomes nested item elements.
        String xml = main(EX + "show-vlan.textfsm", EX + "show-vlan.txt");
        assertTrue(xml.contains("<item>\n    <switch>sw1</switch>\n    <vlan-id>10</vlan-id>\n"
                                + "    <name>servers</name>\n    <status>active</status>\n"
                                + "    <ports>\n      <item>Eth1/3</item>\n    </ports>\n"), xml);
        // Runs of trailing newlines are collapsed to one before comparing. List values print as
        // [a, b], and an empty list prints as -.
        assertEquals("Switch\tVlanId\tName\tStatus\tPorts\t\n"
                     + "sw1\t1\tdefault\tactive\t[Eth1/1, Eth1/2]\t\n"
                     + "sw1\t10\tservers\tactive\t[Eth1/3]\t\n"
                     + "sw1\t20\tstorage\tsuspend\t-\t\n",
                     main("--table", EX + "show-vlan.textfsm", EX + "show-vlan.txt")
                     .replaceAll("\\n+$", "\n"));
        // When the data file is missing, the output starts with ERROR: instead of a table.
        assertTrue(main(EX + "show-vlan.textfsm", "no-such-file").startsWith("ERROR: "));
    }

    @Test
    void requiredFilldownAndClear() {
        // Trace of the expected rows: (a,1,x) is recorded at the first ---. At the second ---, Key
        // is missing, so val y is dropped. clear empties Key, so key 2 never reaches a row, and
        // (a,3,-) is recorded. reset drops Group too. key 4 is recorded at the end of input as
        // (-,4,-).
        String t = "Value Filldown Group (\\w+)\nValue Required Key (\\d+)\nValue Val (\\w+)\n\n"
            + "Start\n  ^group ${Group}\n  ^key ${Key}\n  ^val ${Val}\n  ^--- -> Record\n"
            + "  ^clear -> Clear\n  ^reset -> ClearAll\n";
        // a row without its Required value is dropped; Filldown survives Record and Clear,
        // ClearAll drops it too
        assertEquals("Group\tKey\tVal\t\n" + "a\t1\tx\t\n" + "a\t3\t-\t\n" + "-\t4\t-\t\n",
                     table(t, "group a\nkey 1\nval x\n---\nval y\n---\nkey 2\nclear\nkey 3\n---\n"
                           + "key 5\nreset\nkey 4\n"));
    }

    @Test
    void aValueNameWithoutBracesIsNotTakenForTheStartOfALongerOne() {
        // $Port must not be read as the start of $Port_Id, so eth0 7 fills both values.
        assertEquals("Port\tPort_Id\t\n" + "eth0\t7\t\n",
                     table("Value Port (\\S+)\nValue Port_Id (\\d+)\n\n"
                           + "Start\n  ^$Port $Port_Id -> Record\n", "eth0 7\n"));
    }

    @Test
    void continueStatesEndAndEof() {
        // In the first data set, p q before begin is ignored in Start. Inside Body, ^${A}\s takes
        // A = p, and Continue tests the same line again, so the next rule takes B = q and records.
        // stop then ends the run before r s. In the second set, r has no second word for B, so the
        // EOF state records A alone.
        String t = "Value A (\\w+)\nValue B (\\w+)\n\n"
            + "Start\n  ^begin -> Body\n\n"
            + "Body\n  ^${A}\\s -> Continue\n  ^\\w+\\s+${B} -> Record\n  ^stop -> End\n\n"
            + "EOF\n  ^$$ -> Record\n";
        // Continue hands the line on; End stops before the EOF state
        assertEquals("A\tB\t\n" + "p\tq\t\n",
                     table(t, "p q\nbegin\np q\nstop\nr s\n"));
        // without End, the EOF state records what is pending
        assertEquals("A\tB\t\n" + "p\tq\t\n" + "r\t-\t\n",
                     table(t, "begin\np q\nr \n"));
    }

    @Test
    void templateErrors() {
        // These three templates are each malformed, and parse rejects each with an Error rather
        // than an exception.
        assertThrows(Error.class, () -> TextFSM.parse(Arrays.asList("Vaule A (x)")));
        assertThrows(Error.class, () -> TextFSM.parse(Arrays.asList("Value A (x)", "", "Record")));
        assertThrows(Error.class,
                     () -> TextFSM.parse(Arrays.asList("Value A (x)", "", "Start", "A -> Record")));
        // an Error, which main does not catch
        assertThrows(Error.class, () -> main(EX + "show-vlan.txt", EX + "show-vlan.txt"));
    }
}
