/*
 * Points NexusJobsTest's shared dir at this class's temp folder and starts a device there, then
 * runs showStatsPath calls on live-status paths through the same Runner helpers. The printed XML
 * and TTL lines are checked with DOTALL regexes. The secrets test writes cache entries straight
 * into the operational Store singleton and deletes them in finally, since the Store outlives a
 * single run. The last three tests do not use the device's show files: parse builds a parser for a
 * named template with a connected driver and flattens its sibling result nodes to strings. The TTL
 * test builds a DOM by hand and feeds it to the TTL builder inside a Maapi transaction.
 */
package com.ralnetra.host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnetra.conf.ConfBuf;
import com.ralnetra.conf.ConfPath;
import com.ralnetra.maapi.Maapi;
import com.ralnetra.navu.NavuContainer;
import com.ralnetra.navu.NavuContext;
import com.ralnetra.ncs.ns.Ncs;
import com.ralnetra.ned.NedConnectionBase;
import com.ralnetra.ned.NedTTL;
import com.ralnetra.packages.ned.nedcom.NavuUtils;
import com.ralnetra.packages.ned.nedcom.livestats.NedLiveStatsNedTTLBuilder;
import com.ralnetra.packages.ned.nedcom.livestats.NedLiveStatsParserFactory;

import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * The driver's live-status and secrets jobs through the host runner against the CLI device
 * stand-in (started as NexusJobsTest starts it), then its GILI and TextFSM templates and the
 * engine's TTLs on data of their own.
 */
class NexusLiveStatsJobsTest {
    /**
     * Ends in a slash so each stats path is appended directly; the printed TTL entries carry this
     * prefix too.
     */
    static final String LS = "/ncs:devices/device{sw1}/live-status/";

    /**
     * Overwrites NexusJobsTest's static dir, and through startDevice its ssh and telnet ports, so
     * every NexusJobsTest.run call here reaches this device.
     */
    @BeforeAll
    static void startDevice(@TempDir Path tmp) throws Exception {
        NexusJobsTest.dir = tmp;
        NexusJobsTest.startDevice();
    }

    /** showStatsPath on each path (below the device's live-status), then close. */
    static String stats(String... paths) throws Exception {
        // For stats("a", "b") the calls are showStatsPath LS+a, showStatsPath LS+b, close.
        // runDriver makes each path the argument of the call before it, since no path is a call
        // name.
        List<String> calls = new ArrayList<>();
        for (String p : paths) {
            calls.addAll(List.of("showStatsPath", LS + p));
        }
        calls.add("close");
        return NexusJobsTest.run("ssh.properties", calls.toArray(new String[0]));
    }

    /**
     * DOTALL lets . span the output's lines, and find accepts a match anywhere; a failure message
     * shows the regex and the whole output.
     */
    static void has(String out, String... regexes) {
        for (String r : regexes) {
            assertTrue(Pattern.compile(r, Pattern.DOTALL).matcher(out).find(), r + " in " + out);
        }
    }

    @Test
    void giliTemplateServesInterfaceBrief() throws Exception {
        String out = stats("nx:interface-brief");
        // The response line lists the full path followed by its TTL value and the word subtree.
        has(out, "showStatsPathResponse \\[" + Pattern.quote(LS) + "nx:interface-brief 60 subtree]",
            "<name>Eth1/2</name>\\s*<vlan>20</vlan>\\s*<mode>access</mode>\\s*<status>down</status>\\s*"
            + "<reason>Administratively down</reason>\\s*<speed>10g\\(d\\)</speed>",
            "<name>Eth1/3</name>\\s*<vlan>1</vlan>.*<speed>1g\\(d\\)</speed>");
    }

    @Test
    void textfsmTemplateServesVlanBriefWithItsOwnTtl() throws Exception {
        String out = stats("nx:vlan-brief");
        // {4} requires four port items, Eth1/2, 1/5, 1/6 or 1/7, under vlan 20.
        has(out, "nx:vlan-brief 30 subtree]",
            "<vlan-id>20</vlan-id>\\s*<name>servers</name>\\s*<status>active</status>\\s*"
            + "(<ports>\\s*<item>Eth1/[2567]</item>\\s*</ports>\\s*){4}</vlan-brief>",
            "<vlan-id>30</vlan-id>\\s*<name>lab</name>\\s*<status>suspend</status>\\s*</vlan-brief>");
    }

    @Test
    void xslTemplateServesInventoryWithATtlForEachNode() throws Exception {
        String out = stats("nx:inventory");
        // One TTL per inventory entry, keyed by name, then one for the list itself.
        has(out, "nx:inventory\\{Chassis} 60, .*nx:inventory\\{\"Slot 1\"} 60, .*nx:inventory 60]",
            "<name>Slot 1</name>\\s*<description>48x10G ethernet module</description>\\s*"
            + "<pid>SW48-LC</pid>\\s*<serial>DEF7654321</serial>");
    }

    @Test
    void rplTemplateServesTheMacAddressTable() throws Exception {
        String out = stats("nx:mac-address-table");
        has(out, "nx:mac-address-table 60 subtree]",
            "<vlan>10</vlan>\\s*<address>0050.56a1.0002</address>\\s*<type>dynamic</type>\\s*<age>120</age>",
            "<vlan>20</vlan>\\s*<address>0050.56a1.0003</address>\\s*<type>static</type>\\s*<age>-</age>"
            + "\\s*<port>Eth1/2</port>");
    }

    @Test
    void aPathNoTemplateServesIsAnError() throws Exception {
        // nx:ntp has no template, so the host prints the call's failure with the IOException.
        String out = stats("nx:ntp");
        has(out, "host: showStatsPath failed: java.io.IOException: No live-status parser info found for "
            + Pattern.quote(LS + "nx:ntp"));
    }

    @Test
    void nxStatsListsAreFilledThroughTheDriversMap() throws Exception {
        // Three nx-stats paths in one connection, all listed with TTL 10.
        String out = stats("nx-stats:nve/vni/counters", "nx-stats:lldp/neighbors", "nx-stats:vlan/counters");
        has(out, "nx-stats:nve/vni/counters 10]",
            "<vni>10010</vni>\\s*<tx-unicast-packets>1520</tx-unicast-packets>.*<rx-multicast-bytes>6656<",
            "<vni>10020</vni>\\s*<tx-unicast-packets>310</tx-unicast-packets>",
            "<chassis-id>0050.56a1.1000</chassis-id>\\s*<port-id>Ethernet1/49</port-id>.*<vlan-id>1</vlan-id>",
            "<port-id>Ethernet1/50</port-id>.*<vlan-id>not advertised</vlan-id>",
            // not the "L3 Unicast Octets In" line below it
            "<vlan-id>10</vlan-id>\\s*<unicast-octets-in>1228800</unicast-octets-in>",
            "<vlan-id>20</vlan-id>\\s*<unicast-octets-in>512000</unicast-octets-in>");
    }

    @Test
    void anInvalidCommandReplyGivesAnEmptyList() throws Exception {
        // Moving the show file away leaves the device with no reply for that command, so it
        // answers with an invalid command error.
        Path show = NexusJobsTest.dir.resolve("device/show/show-lldp-neighbors-detail.txt");
        Path away = show.resolveSibling("lldp.away");
        Files.move(show, away);
        // Removes lldp data an earlier test may have stored, since test order is not fixed, so the
        // stored result can be checked as none.
        Store.Node oper = Store.get().operational();
        if (Store.find(oper, new ConfPath(LS + "nx-stats:lldp")) != null) {
            Store.delete(oper, new ConfPath(LS + "nx-stats:lldp"));
        }
        try {
            String out = stats("nx-stats:lldp/neighbors");
            has(out, "Invalid command at", "nx-stats:lldp/neighbors 10]",
                "stored live-status: none \\(item does not exist: " + Pattern.quote(LS) + "nx-stats:lldp/neighbors");
        } finally {
            // Restores the show file even when the assertions fail, for the other tests.
            Files.move(away, show);
        }
    }

    @Test
    void showKeepsAnUncachedSecretAndReplacesACachedOneTheSameEachTime() throws Exception {
        // The dollar signs are escaped because this string is used as a regex.
        String encrypted = "<password>\\$5\\$Kq9e1XcJ\\$dYx7pLmN0aTr</password>";
        // Without a cache entry, both shows keep the device's encrypted password.
        has(NexusJobsTest.run("ssh.properties", "show", "show", "close"),
            "<name>admin</name>\\s*" + encrypted + ".*<name>admin</name>\\s*" + encrypted);
        // the cache entry that the prepare of an earlier commit of the cleartext leaves
        String id = "/ncs:devices/device{sw1}/ned-settings/secrets:secrets/secret{nx:username(admin)/password}";
        // Writes cleartext s3cret with empty encrypted and regex leaves under the secret's id, as
        // a cache entry.
        for (String[] leaf : new String[][] {{"cleartext", "s3cret"}, {"encrypted", ""}, {"regex", ""}}) {
            Store.setElem(Store.get().operational(), new ConfPath(id + "/" + leaf[0]), new ConfBuf(leaf[1]));
        }
        try {
            String out = NexusJobsTest.run("ssh.properties", "show", "show", "close");
            // The first show caches and replaces the value; the second only replaces it.
            has(out, "caching and replacing '\\$5\\$Kq9e1XcJ\\$dYx7pLmN0aTr'.*replacing '\\$5\\$Kq9e1XcJ",
                "<name>admin</name>\\s*<password>s3cret</password>.*<name>admin</name>\\s*<password>s3cret<");
            // Splitting on the phrase yields one more piece than it has occurrences, so this
            // checks that exactly one caching happened.
            assertEquals(1, out.split("caching and replacing").length - 1, out);
            // The first show filled the empty encrypted leaf with the device's value.
            assertEquals("$5$Kq9e1XcJ$dYx7pLmN0aTr",
                         Store.getElem(Store.get().operational(), new ConfPath(id + "/encrypted")).toString());
        } finally {
            // Deletes the whole secret entry so no cache reaches later runs in this JVM.
            Store.delete(Store.get().operational(), new ConfPath(id));
        }
    }

    // ---- the templates and the TTLs on data of their own

    /** A runner for the example settings, with the device and the driver's YANG in the store. */
    static Runner runner() throws Exception {
        // Its own settings file; only the SSH port is rewritten.
        Path file = NexusJobsTest.dir.resolve("live-stats.properties");
        Files.writeString(file, Files.readString(NexusJobsTest.EXAMPLE.resolve("ssh.properties"))
                          .replace("port=10022", "port=" + NexusJobsTest.ssh));
        // Not connected here; the TTL test calls this only to load the store.
        return new Runner(file.toString());
    }

    /** The driver of a connected runner, as the templates need its settings. */
    static NedConnectionBase driver() throws Exception {
        // Each call makes and connects a fresh runner.
        Runner r = runner();
        r.connect();
        return (NedConnectionBase) r.ned;
    }

    /** The entries a template gives for an output, one "leaf=value ..." string each. */
    static List<String> parse(String template, String output, String top) throws Exception {
        List<String> entries = new ArrayList<>();
        // Each entry of the result is the returned node or one of its following siblings. Each
        // child becomes name=trimmed text, joined by spaces: children name Eth1/9 and vlan 100
        // give "name=Eth1/9 vlan=100". A node without children gives "".
        Node n = NedLiveStatsParserFactory.newParser(null, template, driver()).parse(null, output, top);
        for (; n != null; n = n.getNextSibling()) {
            StringBuilder sb = new StringBuilder();
            for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) {
                sb.append(sb.length() > 0 ? " " : "").append(c.getNodeName()).append("=").append(c.getTextContent().trim());
            }
            entries.add(sb.toString());
        }
        return entries;
    }

    @Test
    void giliRulesTakeEachEthLineBelowTheHeader() throws Exception {
        // The line before this header is not taken as an entry.
        String head = "Ethernet  VLAN  Type Mode   Status  Reason   Speed   Port\nInterface  Ch #\n-------\n";
        // Speed is lowercased, 40G(D) becoming 40g(d), and the Port column gives no leaf.
        assertEquals(List.of("name=Eth1/9 vlan=100 mode=trunk status=down reason=Link not connected speed=auto",
                             "name=Eth1/10 vlan=1 mode=access status=up reason=none speed=40g(d)"),
            parse("show-interface-brief.gili", "Eth9/9 header above\n" + head
                  + "Eth1/9   100  eth  trunk  down  Link not connected  auto  --\n"
                  + "Eth1/10  1    eth  access up    none                40G(D) 12\n", "interface-brief"));
        // an error reply: no entry, only the empty top node
        assertEquals(List.of(""), parse("show-interface-brief.gili", "% Invalid command at '^' marker.\n", "interface-brief"));
    }

    @Test
    void textfsmRulesRecordEachVlanWithItsPortListsOverLines() throws Exception {
        // Vlan 1 has no ports yet gives an empty ports leaf; the indented continuation line adds
        // Eth1/3 and Po1 to vlan 2.
        assertEquals(List.of("vlan-id=1 name=default status=act/lshut ports=",
                             "vlan-id=2 name=a status=active ports=Eth1/1 ports=Eth1/2 ports=Eth1/3 ports=Po1",
                             "vlan-id=3 name=b status=suspend ports=Eth1/4"),
            parse("show-vlan-brief.textfsm", "VLAN Name Status Ports\n1 header line\n---- ---- ---\n"
                  + "1    default  act/lshut\n2    a  active    Eth1/1, Eth1/2,\n"
                  + "                        Eth1/3, Po1\n3    b  suspend   Eth1/4\n", "vlan-brief"));
    }

    @Test
    void ttlsCoverEachEntryTheirListsAndWithAFactorTheirLeaves() throws Exception {
        // Called only to load the device and the YANG into the store; the runner itself is unused.
        runner();
        Maapi m = new Maapi();
        // An operational read-write transaction opened for the Navu root and closed by finishTrans
        // after the build.
        int th = m.startTrans(Runner.DB_OPERATIONAL, Runner.READ_WRITE);
        NavuContainer top = new NavuContainer(new NavuContext(m, th)).container(Ncs.hash);
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(
            "<live-status><vlan-brief><vlan-id>10</vlan-id><name>users</name><ports><item>Eth1/1</item></ports>"
            + "</vlan-brief><vlan-brief><vlan-id>20</vlan-id><name>servers</name></vlan-brief></live-status>")));
        Element second = (Element) doc.getDocumentElement().getLastChild();
        // A factor of 3 on the base TTL of 30 gives 90 for this entry and for the list in the
        // expected result. Its name leaf gets 30, while entry 10, without a factor, gets no leaf
        // TTLs.
        second.setUserData("ttl-factor", "3", null);
        NedTTL[] ttls = NedLiveStatsNedTTLBuilder.build(NavuUtils.getNavuNode(top, new ConfPath(LS)),
            doc.getDocumentElement(), 30, "nx-cli-1.0", new HashMap<>());
        m.finishTrans(th);
        // Strips the live-status prefix and sorts, so the comparison does not depend on the
        // builder's order.
        List<String> got = new ArrayList<>(Arrays.stream(ttls).map(t -> t.toString().replace(LS, "")).toList());
        got.sort(null);
        assertEquals(List.of("vlan-brief 90", "vlan-brief{10} 30", "vlan-brief{10}/ports 30",
                             "vlan-brief{10}/ports{Eth1/1} 30", "vlan-brief{20} 90", "vlan-brief{20}/name 30"),
                     got);
    }
}
