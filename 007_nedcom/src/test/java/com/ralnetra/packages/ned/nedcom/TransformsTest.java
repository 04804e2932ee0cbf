/*
 * Exercises, on small literals, the JSON helpers that edit a parsed object in place, the DOM
 * helpers that strip attributes and move key children, and the rule that turns a key path into a
 * schema path. The json and text helpers convert between single and double quotes, so expected
 * strings stay readable. The xml helper serializes a document without its declaration so it can be
 * compared exactly.
 */
package com.ralnetra.packages.ned.nedcom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.grack.nanojson.JsonObject;
import com.grack.nanojson.JsonParser;
import com.grack.nanojson.JsonWriter;
import java.io.StringWriter;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** The JSON and DOM transforms and the key-path to schema-path rule. */
class TransformsTest {
    /** JSON written with single quotes. */
    static JsonObject json(String s) throws Exception {
        // Every single quote is swapped, so the test JSON can never contain a literal quote
        // character.
        return JsonParser.object().from(s.replace('\'', '"'));
    }

    static String text(Object json) {
        return JsonWriter.string(json).replace('"', '\'');
    }

    static String xml(Document doc) throws Exception {
        // A transformer created with no stylesheet copies the DOM unchanged.
        var t = TransformerFactory.newInstance().newTransformer();
        // Without this option the output would begin with an XML declaration, and the exact string
        // comparisons would fail.
        t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        StringWriter w = new StringWriter();
        t.transform(new DOMSource(doc), new StreamResult(w));
        return w.toString();
    }

    @Test
    void jsonDeletesByValueByWholeNameMatchAndListEntriesWithoutKey() throws Exception {
        JsonObject c = json("{'v':'drop','a':{'z':'dropped','x':'drop','y':'keep'},"
                            + "'l':[{'x':'drop','w':'2'}]}");
        // deleteNodesWithValue returns the same object it edited. It removes only members whose
        // whole value is in the set, at every depth and inside list entries, so dropped stays. The
        // value gone matches nothing.
        assertSame(c, JsonTransforms.deleteNodesWithValue(c, Set.of("drop", "gone")));
        assertEquals("{'a':{'z':'dropped','y':'keep'},'l':[{'w':'2'}]}", text(c));

        c = json("{'abc':1,'xabc':2,'n':{'ab':3,'k':4},'l':[{'abd':5,'q':6}]}");
        // A pattern must match the whole member name: xabc survives ab.*. Removing abd and q
        // leaves an empty object in the list rather than deleting the entry.
        JsonTransforms.deleteNodesWithRegExMatch(c, List.of("ab.*", "q"));
        assertEquals("{'xabc':2,'n':{'k':4},'l':[{}]}", text(c));

        // an entry goes when its key is missing, null or an empty leaf-list
        c = json("{'l':[{'name':'a'},{'other':1},{'name':null},{'name':[]},{'name':['x']}],"
                 + "'t':{'l':{'other':1},'m':[{'other':2}]}}");
        // The rule applies only to arrays named l. Under t, l is an object and m has another name,
        // so both are left alone.
        JsonTransforms.deleteListEntriesWithNullKey(c, Map.of("l", "name"));
        assertEquals("{'l':[{'name':'a'},{'name':['x']}],'t':{'l':{'other':1},'m':[{'other':2}]}}",
                     text(c));
    }

    @Test
    void jsonRenamesAndTrimsPrefixesKeepingThePlaceOfKeys() throws Exception {
        JsonObject c = json("{'a':1,'old':2,'b':{'old':3,'c':4},'l':[{'z':5,'old':6}],'olden':7}");
        // Only exact name matches are renamed, so olden stays. Each renamed member keeps its
        // position.
        JsonTransforms.rename(c, Map.of("old", "new"));
        assertEquals("{'a':1,'new':2,'b':{'new':3,'c':4},'l':[{'z':5,'new':6}],'olden':7}", text(c));

        // only the text up to the first colon goes
        c = json("{'x:a':1,'b':2,'m:n:c':{'y:d':3},'l':[{'p:k':4,'e':5}]}");
        // m:n:c loses only m:, leaving n:c. Names without a colon, such as b and e, are unchanged.
        JsonTransforms.trimPrefix(c);
        assertEquals("{'a':1,'b':2,'n:c':{'d':3},'l':[{'k':4,'e':5}]}", text(c));
    }

    @Test
    void jsonFindsTheFirstNodeWithNameInDocumentOrder() throws Exception {
        JsonObject c = json("{'data':{'config':{'config':{'a':1}}},'config':{'b':2},"
                            + "'l':[{'leaf':'v'}]}");
        // The search is depth first in document order. It enters data before reaching the later
        // top-level config, and returns the outer data.config value, not the inner one.
        assertEquals("{'config':{'a':1}}", text(JsonTransforms.findFirstNodeWithName(c, "config")));
        // For a leaf the match returns the plain value, here found inside a list entry.
        assertEquals("v", JsonTransforms.findFirstNodeWithName(c, "leaf"));
        // A name must match in full, so conf finds nothing; a null name also returns null.
        assertNull(JsonTransforms.findFirstNodeWithName(c, "conf"));
        assertNull(JsonTransforms.findFirstNodeWithName(c, null));
    }

    @Test
    void xmlRemovesTheNamedOrAllAttributesAtAllLevels() throws Exception {
        Document doc = XMLUtils.newDocument("<a op=\"x\" id=\"1\"><b op=\"y\">t<c op=\"z\" k=\"2\" "
                                            + "l=\"3\"/></b></a>");
        // Attributes are removed at every element depth. A name that occurs nowhere, such as none,
        // is ignored, and text nodes are kept.
        XMLTransforms.removeAttributes(doc.getDocumentElement(), List.of("op", "none"));
        assertEquals("<a id=\"1\"><b>t<c k=\"2\" l=\"3\"/></b></a>", xml(doc));
        // A null list removes every attribute.
        XMLTransforms.removeAttributes(doc.getDocumentElement(), null);
        assertEquals("<a><b>t<c/></b></a>", xml(doc));
    }

    @Test
    void xmlSortsKeysFirstWhereAllKeysArePresent() throws Exception {
        Document doc = XMLUtils.newDocument("<r><e><x/><id>1</id><sub><v/><name/><id/></sub>"
                                            + "<name>n</name></e><e><x/><name/></e></r>");
        Element r = doc.getDocumentElement();
        // The key children move to the front in the order given, name then id, and the other
        // children keep their order. This also applies to the nested sub. The second e has no id,
        // so it is left as it was.
        XMLTransforms.sortKeyNodesFirst(r, List.of("name", "id"));
        assertEquals("<r><e><name>n</name><id>1</id><x/><sub><name/><id/><v/></sub></e>"
                     + "<e><x/><name/></e></r>", xml(doc));
    }

    @Test
    void schemaPathDropsKeysAndKeepsPrefixes() {
        // Each {...} key part is dropped, and module prefixes such as ncs: and x: stay.
        assertEquals("/ncs:devices/device/config/x:a/b/c",
                     ConfPathUtils.getSchemaPath("/ncs:devices/device{d1}/config/x:a/b{k1 k2}/c"));
        // Inside quotes, braces and quote characters are plain key text: {"x}y{"} is one key.
        assertEquals("/a/b/c", ConfPathUtils.getSchemaPath("/a{\"x}y{\"}/b{\"q\" r}/c"));
        assertEquals("/x:a/b", ConfPathUtils.getSchemaPath("/x:a/b"));
        // Nested braces, a closing brace with no opener, an unclosed brace, quotes outside braces
        // and an unterminated quote each throw. The input string is the assertion message, so a
        // failure names it.
        for (String bad : new String[] {"/a{b{c}/d", "/a}/b", "/a{b", "/a\"b\"", "/a{\"b}"}) {
            assertThrows(RuntimeException.class, () -> ConfPathUtils.getSchemaPath(bad), bad);
        }
    }
}
