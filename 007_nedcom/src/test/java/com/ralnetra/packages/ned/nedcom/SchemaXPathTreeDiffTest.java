/*
 * Compiles two inline YANG modules into one static schema store before any test runs. Each test
 * then loads small XML documents against that store, either to check which nodes fail must and
 * when evaluation or to diff two loaded trees with compareTrees. The last test takes a different
 * path: it compiles the example modules in CLI mode and diffs two lists of configuration lines. It
 * then checks the compact, XML and CLI renderings of that diff.
 */
package com.ralnetra.packages.ned.nedcom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.stream.Collectors;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * XPath (must/when) evaluation over XML-loaded data trees, as turboy's cdb-data plugin loads them,
 * and TreeDiff of XML- and CLI-parsed data trees.
 */
class SchemaXPathTreeDiffTest {

    /**
     * Each leaf of item carries its own must, so one bad value per leaf flags exactly that leaf.
     * The box list puts its must on the entry itself, testing that child x is absent and child y
     * is present. In port, speed and note are mandatory only while their when holds, and note's
     * condition reads mode, which defaults to auto when absent.
     */
    static final String XT = "module xt { yang-version 1.1; namespace 'urn:xt'; prefix xt;\n"
        + " container sys { leaf limit { type int32; } }\n"
        + " list item { key id; leaf id { type string; } leaf b { type int32; }\n"
        + "  leaf lt { type int32; must '. < ../b'; }\n"
        + "  leaf eq { type string; must '. = ../id'; }\n"
        + "  leaf ne { type string; must \". != 'bad'\"; }\n"
        + "  leaf andor { type int32; must '(. > 0 and . < 10) or . = 100'; }\n"
        + "  leaf c { type string; must \"contains(., 'x')\"; }\n"
        + "  leaf sw { type string; must \"starts-with(., 'ab')\"; }\n"
        + "  leaf num { type string; must 'number(.) >= 5'; }\n"
        + "  leaf up { type int32; must '../../sys/limit > .'; }\n"
        + "  leaf abs { type int32; must '. <= /sys/limit'; }\n"
        + "  leaf neg { type int32; must '. > -5'; } }\n"
        + " list box { key id; must 'not(x) and y'; leaf id { type string; }\n"
        + "  leaf x { type string; } leaf y { type string; } }\n"
        + " list port { key id; leaf id { type string; } leaf b { type int32; }\n"
        + "  leaf mode { type string; default auto; }\n"
        + "  leaf speed { type string; mandatory true; when \"../b = '7'\"; }\n"
        + "  leaf note { type string; mandatory true; when \"../mode = 'auto' and ../b > 6\"; } }\n}\n";

    /**
     * Holds one of each node kind the diff tests render: a leaf, a leaf-list, a presence
     * container, a keyed list and an ordered-by user list.
     */
    static final String XD = "module xd { yang-version 1.1; namespace 'urn:xd'; prefix xd;\n"
        + " container sys { leaf host { type string; } leaf-list dns { type string; }\n"
        + "  container log { presence logging; leaf level { type uint8; } } }\n"
        + " list intf { key name; leaf name { type string; } leaf mtu { type uint16; } leaf descr { type string; } }\n"
        + " list rule { key id; ordered-by user; leaf id { type string; } leaf act { type string; } }\n}\n";

    @TempDir static Path yangDir;
    static Schemas.SchemaStore store;

    @BeforeAll
    static void compile() throws Exception {
        Files.writeString(yangDir.resolve("xt.yang"), XT);
        Files.writeString(yangDir.resolve("xd.yang"), XD);
        // Both modules must be written before this call, because load reads the whole directory as
        // one bundle. Passing false compiles a data schema, not a CLI one.
        store = load(yangDir, false);
    }

    /**
     * The anonymous handler ignores every statement and reports the schema as CLI only when cli is
     * true. It answers false to useEnvNcsDir.
     */
    static Schemas.SchemaStore load(Path dir, boolean cli) throws Exception {
        return Schemas.loadFileBundle(dir.toString(), new Schema.YstmtHandler() {
            @Override public void handleStatement(Schema.Node node, Schema.Ystmt stmt) {}
            @Override public boolean isCLISchema() { return cli; }
            @Override public boolean useEnvNcsDir() { return false; }
        });
    }

    /**
     * Wraps body in a data element and loads it against the shared store, rooted at /data. One
     * validate flag turns on must and mandatory checking together; the diff tests pass false.
     */
    static Schemas.XMLData loadXml(String body, boolean validate) throws Exception {
        Schemas.XMLData data = new Schemas.XMLData(store, "/data", true, null);
        data.setValidateMust(validate);
        data.setValidateMandatory(validate);
        data.load(new StringReader("<data>" + body + "</data>"));
        return data;
    }

    /**
     * For example, item("xt", "sys", "<limit>50</limit>") gives <sys
     * xmlns="urn:xt"><limit>50</limit></sys>.
     */
    static String item(String ns, String tag, String content) {
        return String.format("<%s xmlns=\"urn:%s\">%s</%s>", tag, ns, content, tag);
    }

    @Test
    void mustExpressionsOnLeavesAndListEntriesFlagExactlyTheViolatingNodes() throws Exception {
        // item 'ok' meets every leaf must, item 'ko' breaks each one; box musts test existence
        String leaves = "<lt>%s</lt><eq>%s</eq><ne>%s</ne><andor>%s</andor><c>%s</c><sw>%s</sw>"
            + "<num>%s</num><up>%s</up><abs>%s</abs><neg>%s</neg>";
        // With b = 5 and limit = 50, item ok passes each must: 4 < 5, 100 matches the or branch,
        // 50 > 49, 50 <= 50, and -4 > -5. Item ko fails each: 5 < 5 is false, 10 is neither below
        // 10 nor 100, 50 > 50 and 51 <= 50 are false, and -5 > -5 is false. Box b1 has only y and
        // passes; b2 fails because x exists, and b3 fails because y is missing.
        Schemas.XMLData data = loadXml(item("xt", "sys", "<limit>50</limit>")
            + item("xt", "item", "<id>ok</id><b>5</b>"
                   + String.format(leaves, 4, "ok", "good", 100, "xa", "abc", 5, 49, 50, -4))
            + item("xt", "item", "<id>ko</id><b>5</b>"
                   + String.format(leaves, 5, "other", "bad", 10, "abc", "bab", 4, 50, 51, -5))
            + item("xt", "box", "<id>b1</id><y>1</y>")
            + item("xt", "box", "<id>b2</id><x>1</x><y>1</y>")
            + item("xt", "box", "<id>b3</id>"), true);
        // The key paths are sorted so the result does not depend on the order in which validation
        // reports nodes.
        List<String> invalid = data.getInvalidMust().stream().map(n -> n.getKeyPath())
            .sorted().collect(Collectors.toList());
        // The leaf names are listed alphabetically, and /box sorts before /item, so after mapping
        // this list is already in sorted order. Nothing under /item{ok} appears, which shows item
        // ok raised no violation.
        List<String> expected = Arrays.asList("/box{b2}", "/box{b3}", "abs", "andor", "c", "eq", "lt",
            "ne", "neg", "num", "sw", "up").stream().map(l -> l.startsWith("/") ? l : "/item{ko}/" + l)
            .collect(Collectors.toList());
        assertEquals(expected, invalid);
    }

    @Test
    void whenConditionsDecideWhichMandatoryLeavesAreMissing() throws Exception {
        // Entry p2 has b = 6, so speed's b = '7' fails, and mode is manual, so note's condition
        // fails too. Entry p3 supplies both leaves. Entry p5 has b = 3, so neither condition
        // holds. Only p1 and p4 can therefore report missing leaves.
        Schemas.XMLData data = loadXml(item("xt", "port", "<id>p1</id><b>7</b>")
            + item("xt", "port", "<id>p2</id><b>6</b><mode>manual</mode>")
            + item("xt", "port", "<id>p3</id><b>7</b><speed>s</speed><mode>auto</mode><note>n</note>")
            + item("xt", "port", "<id>p4</id><b>8</b><mode>auto</mode>")
            + item("xt", "port", "<id>p5</id><b>3</b>"), true);
        // Flattens the map from each entry to its missing schema nodes into "keypath name"
        // strings. The TreeSet makes the comparison independent of map order.
        TreeSet<String> missing = new TreeSet<>();
        for (Map.Entry<Schema.TreeNode, List<Schemas.SchemaNode>> e : data.getMissingMandatory().entrySet()) {
            e.getValue().forEach(n -> missing.add(e.getKey().getKeyPath() + " " + n.getName()));
        }
        // p1: b = '7' and mode takes its default 'auto'; p4: b > 6 but b != '7'
        assertEquals(new TreeSet<>(Arrays.asList("/port{p1} note", "/port{p1} speed", "/port{p4} note")),
                     missing);
    }

    @Test
    void xmlTreeDiffReportsEditsAdditionsAndRemovedEntries() throws Exception {
        Schemas.XMLData left = loadXml(item("xd", "sys", "<host>a</host><dns>1.1.1.1</dns><dns>2.2.2.2</dns>")
            + item("xd", "intf", "<name>e0</name><mtu>1500</mtu>")
            + item("xd", "intf", "<name>e1</name><descr>old one</descr>"), false);
        Schemas.XMLData right = loadXml(item("xd", "sys", "<host>b</host><dns>2.2.2.2</dns><dns>3.3.3.3</dns>"
                                                   + "<log><level>5</level></log>")
            + item("xd", "intf", "<name>e0</name><mtu>9000</mtu><descr>new</descr>"), false);
        // compareTrees returns one TreeDiff per namespace. Every node here is in urn:xd, so the
        // map has exactly one entry.
        Map<String, Schema.TreeDiff> diffs = store.compareTrees(left.dataRoots, right.dataRoots);
        assertEquals(1, diffs.size());
        Schema.TreeDiff diff = diffs.get("urn:xd");
        // In the op column, ! marks a changed node, + an added one and - a removed one. The whole
        // dns leaf-list counts as one changed node, and the removed entry e1 appears once, not
        // once per leaf.
        List<String> ops = diff.getDiff(true).stream().map(d -> d.op + " " + d.tnode().getKeyPath())
            .collect(Collectors.toList());
        assertEquals(Arrays.asList("! /sys/host", "! /sys/dns", "+ /sys/log", "! /intf{e0}/mtu",
                                   "+ /intf{e0}/descr", "- /intf{e1}"), ops);
        StringBuilder tree = new StringBuilder();
        // The TREE format prints a changed leaf as a - old line followed by a + new line. It
        // prints an added or removed subtree with every line marked. The value containing a space,
        // old one, comes out quoted.
        Schema.TreeDiff.showCoalesced(diffs, tree, Schema.DiffFormat.TREE);
        assertEquals("config {\n    xd:sys {\n-       host a;\n+       host b;\n"
                     + "-       dns [ 1.1.1.1 2.2.2.2 ];\n+       dns [ 2.2.2.2 3.3.3.3 ];\n"
                     + "+       log {\n+           level 5;\n+       }\n    }\n"
                     + "    xd:intf e0 {\n-       mtu 1500;\n+       mtu 9000;\n+       descr new;\n    }\n"
                     + "-   xd:intf e1 {\n-       descr 'old one';\n-   }\n}\n", tree.toString());
    }

    @Test
    void orderedByUserListDiffNamesMovedChangedAddedAndDeletedEntries() throws Exception {
        String rule = "<rule xmlns=\"urn:xd\"><id>r%s</id><act>%s</act></rule>";
        String four = rule + rule + rule + rule;
        // Left holds r1 permit, r2 deny, r3 deny, r5 x in that order; right holds r2 drop, r1 log,
        // r5 x, r4 permit.
        Schemas.XMLData left = loadXml(String.format(four, 1, "permit", 2, "deny", 3, "deny", 5, "x"), false);
        Schemas.XMLData right = loadXml(String.format(four, 2, "drop", 1, "log", 5, "x", 4, "permit"), false);
        Schema.TreeDiff diff = store.compareTrees(left.dataRoots, right.dataRoots).get("urn:xd");
        // COMPACT prints the ordered list as a single change, from the old key order to the new
        // one.
        assertEquals("! /rule {r1} {r2} {r3} {r5} -> {r2} {r1} {r5} {r4}\n",
                     diff.show(Schema.DiffFormat.COMPACT).toString());
        // ORDERED explains each entry against the new order. r2 changed and now comes first. r1
        // only changed its act, since it still follows r2. r5 is unchanged but moved after r1, so
        // it is re-emitted as an addition with its leaf. r4 is new after r5. The deleted r3 comes
        // last.
        assertEquals(" # CHANGED_AND_MOVED rule r2 first\n! /rule{r2}/act deny -> drop\n"
                     + " # CHANGED rule r1\n! /rule{r1}/act permit -> log\n"
                     + " # MOVED rule r5 after r1\n+ /rule{r5}\n+ /rule{r5}/act x\n"
                     + " # ADDED rule r4 after r5\n+ /rule{r4}\n+ /rule{r4}/act permit\n"
                     + " # DELETED rule r3\n- /rule{r3}\n- /rule{r3}/act deny\n",
                     diff.show(Schema.DiffFormat.ORDERED).toString());
    }

    @Test
    void cliConfigDiffIsEmittedAsNetconfXmlAndCliCommands() throws Exception {
        Path examples = Paths.get("..", "examples", "yang"); // surefire runs in 007_nedcom
        // Loads with cli = true and picks the module whose prefix is exd. The cast is needed
        // because diff and emitCLI are defined on Schema.
        Schema schema = (Schema) load(examples, true).getModuleByPrefix("exd");
        // Indented lines belong to the interface block opened above them and closed by exit.
        List<String> left = Arrays.asList("system hostname r1", "system dns-server 1.1.1.1",
            "system dns-server 2.2.2.2", "interface eth0", " vlan 10", " description foo", "exit",
            "interface eth1", " mtu 1500", "exit");
        List<String> right = Arrays.asList("system hostname r2", "system dns-server 1.1.1.1",
            "system dns-server 8.8.8.8", "interface eth0", " vlan 10", " speed ext:fast", "exit",
            "interface eth2", " mtu 9000", "exit");
        Schema.TreeDiff diff = schema.diff(new ArrayList<>(left), new ArrayList<>(right),
                                           Schema.ParserDirection.FROM_DEVICE);
        // Both sides are compared as sets, so the order of the compact lines is not asserted. A
        // leaf-list change shows the full value lists before and after.
        assertEquals(new TreeSet<>(Arrays.asList("+ /interface{eth0}/speed ext:fast", "+ /interface{eth2}",
            "- /interface{eth1}", "- /interface{eth0}/description foo", "! /system/hostname r1 -> r2",
            "! /system/dns-server [ 1.1.1.1 2.2.2.2 ] -> [ 1.1.1.1 8.8.8.8 ]")),
            new TreeSet<>(Arrays.asList(diff.show(Schema.DiffFormat.COMPACT).toString().split("\n"))));
        // In the XML format, a removed leaf becomes an element carrying a NETCONF
        // operation="delete" attribute.
        String xml = diff.show(Schema.DiffFormat.XML).toString();
        // Expected CLI order: inside the eth0 block the removal precedes the new speed, and eth1
        // goes with a single no line before eth2 is created.
        assertTrue(xml.contains("<description xmlns:nc=\"urn:ietf:params:xml:ns:netconf:base:1.0\""
                                + " nc:operation=\"delete\">foo</description>"), xml);
        // deletes first, leaf-list edits only name the values removed or added
        assertEquals(Arrays.asList("no system dns-server [ 2.2.2.2 ]", "system hostname r2",
                                   "system dns-server [ 8.8.8.8 ]", "interface eth0", " no description foo",
                                   " speed ext:fast", "exit", "no interface eth1", "interface eth2",
                                   " mtu 9000", "exit"), diff.emitCLI());
    }
}
