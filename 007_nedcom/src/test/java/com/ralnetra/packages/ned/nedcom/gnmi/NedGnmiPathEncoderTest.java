/*
 * Tests gNMI path conversions and value encoders through one anonymous NedComGenericGnmiBase whose
 * prefix map ties module ut-mod to prefix ut. When no metadata is loaded, setUp fills NedMetaData
 * with empty properties and a blank manifest and runs its non-public prepare method by reflection.
 * It then adds one live-status container node to the Maapi schemas. Tests that set pathKeyFormat
 * change that shared static instance, so each of them sets the format before using it.
 */
package com.ralnetra.packages.ned.nedcom.gnmi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.grack.nanojson.JsonObject;
import com.grack.nanojson.JsonParser;
import com.ralnetra.maapi.Maapi;
import com.ralnetra.packages.ned.nedcom.NedMetaData;
import com.ralnetra.packages.ned.nedcom.gnmi.NedComGenericGnmiBase.PathFormat;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.Properties;
import java.util.jar.Manifest;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The gNMI path rules (NedGnmiPathUtils) and value encodings (NedGnmiEncoder). */
class NedGnmiPathEncoderTest {
    static NedComGenericGnmiBase ned;

    @BeforeAll
    static void setUp() throws Exception {
        // metadata as for a driver jar without any (tests run from target/classes)
        if (NedMetaData.properties == null) {
            NedMetaData.nedcomManifest = new Manifest();
            NedMetaData.properties = new Properties();
            // prepare is not public, so it is looked up with getDeclaredMethod and made
            // accessible. Passing null invokes it as a static method.
            Method prepare = NedMetaData.class.getDeclaredMethod("prepare");
            prepare.setAccessible(true);
            prepare.invoke(null);
        }
        ned = new NedComGenericGnmiBase() { };
        // The map goes from module name to prefix. Both the RFC 7951 and the origin conversions
        // use it.
        ned.pxMap = Map.of("ut-mod", "ut");
        Maapi.getSchemas().addNode("/ncs:devices/device{name}/live-status/ut:items/item{name}/state",
                                   "container", null);
    }

    @Test
    void prefixedValues() {
        // TRIM drops the prefix, while XPATH_STYLE keeps the value as given.
        assertEquals("eth0", NedGnmiPathUtils.transformPrefixedVal("ex:eth0", PathFormat.TRIM));
        assertEquals("ex:eth0", NedGnmiPathUtils.transformPrefixedVal("ex:eth0", PathFormat.XPATH_STYLE));
        // RFC 7951 names the module: the stand-in's module of a prefix is the prefix itself
        assertEquals("ncs:x", NedGnmiPathUtils.transformPrefixedVal("ncs:x", PathFormat.RFC7951_STYLE));
        // A prefix with no known module is returned unchanged.
        assertEquals("nope:x", NedGnmiPathUtils.transformPrefixedVal("nope:x", PathFormat.RFC7951_STYLE));
        // A value with more than one colon is left whole, even under TRIM.
        assertEquals("a:b:c", NedGnmiPathUtils.transformPrefixedVal("a:b:c", PathFormat.TRIM));
        assertEquals("plain", NedGnmiPathUtils.transformPrefixedVal("plain", PathFormat.TRIM));
    }

    @Test
    void xpathToPathElems() throws Exception {
        // The key format applies to key values, so k2 = 'p:v' becomes v under TRIM.
        ned.pathKeyFormat = PathFormat.TRIM;
        // A slash inside a quoted key does not split the path. The result keeps path order, maps a
        // keyless element to null, and strips the quotes from key values.
        Map<String, Object> p = NedGnmiPathUtils.getPaths(ned, "/a/b[k='x/y']/c[k1=1][k2='p:v']/d", false);
        assertEquals("[a, b, c, d]", p.keySet().toString());
        assertNull(p.get("a"));
        assertEquals(Map.of("k", "x/y"), p.get("b"));
        assertEquals("{k1=1, k2=v}", p.get("c").toString());
        ned.pathKeyFormat = PathFormat.XPATH_STYLE;
        // With XPATH_STYLE, the same prefixed key value keeps its prefix.
        assertEquals("{k1=1, k2=p:v}", NedGnmiPathUtils.getPaths(ned, "/c[k1=1][k2='p:v']", false).get("c").toString());
    }

    @Test
    void pathElemsToXpath() throws Exception {
        JsonObject path = JsonParser.object().from("{\"elem\": [{\"name\": \"ut-mod:items\"},"
            + " {\"name\": \"item\", \"key\": {\"name\": \"eth0\"}}, {\"name\": \"state\"}]}");
        // The element name ut-mod:items has its module swapped for the prefix ut, and each key
        // becomes a [name='value'] predicate.
        assertEquals("/ut:items/item[name='eth0']/state", NedGnmiPathUtils.buildXpath(ned, path, null));
        // below a prefix (as a notification's)
        path = JsonParser.object().from("{\"elem\": [{\"name\": \"item\", \"key\": {\"name\": \"eth1\"}}]}");
        assertEquals("/ut:items/item[name='eth1']", NedGnmiPathUtils.buildXpath(ned, path, "/ut:items"));
        // an origin names the first element's module
        path = JsonParser.object().from("{\"origin\": \"ut-mod\", \"elem\": [{\"name\": \"items\"}]}");
        assertEquals("/ut:items", NedGnmiPathUtils.buildXpath(ned, path, null));
    }

    @Test
    void jsonIetfEncoding() throws Exception {
        // newInstance picks the encoder by name, and getEncoding reports that name back.
        NedGnmiEncoder.Encoder e = NedGnmiEncoder.newInstance(ned, "JSON_IETF");
        assertEquals("JSON_IETF", e.getEncoding());
        JsonObject v = JsonParser.object().from("{\"ut-mod:items\": {\"item\": [{\"name\": \"eth0\"}]}}");
        // on the wire: the JSON text, base64 (protobuf JSON's bytes); dry: the value as it is
        JsonObject wire = e.encode(v, false);
        String text = new String(Base64.getDecoder().decode(wire.getString("jsonIetfVal")), StandardCharsets.UTF_8);
        assertEquals(v, JsonParser.object().from(text));
        // A dry run leaves the object itself under jsonIetfVal, without encoding.
        assertEquals(v, e.encode(v, true).get("jsonIetfVal"));
        assertEquals(v, e.parse(wire));
        // A message with no value field parses to an empty object. A typed field such as uintVal
        // yields its number.
        assertEquals(new JsonObject(), e.parse(new JsonObject()));
        assertEquals(5, e.parse(JsonParser.object().from("{\"uintVal\": 5}")));
        String word = Base64.getEncoder().encodeToString("up".getBytes(StandardCharsets.UTF_8));
        // A base64 payload that is not a JSON object comes back as its decoded text.
        assertEquals("up", e.parse(JsonParser.object().from("{\"jsonIetfVal\": \"" + word + "\"}")));
    }

    @Test
    void otherEncodings() throws Exception {
        // JSON has its own tag, jsonVal.
        assertEquals("jsonVal", NedGnmiEncoder.newInstance(ned, "JSON").getEncodingTag());
        NedGnmiEncoder.Encoder a = NedGnmiEncoder.newInstance(ned, "ASCII");
        // ASCII round-trips a plain string through encode and parse.
        assertEquals("show version", a.parse(a.encode("show version", false)));
        // PROTO has no encoder, so newInstance returns null.
        assertNull(NedGnmiEncoder.newInstance(ned, "PROTO"));
        // Even though it wraps the ASCII encoder, NoneEncoder encodes to an empty object and
        // reports a null encoding.
        NedGnmiEncoder.Encoder none = new NedGnmiEncoder.NoneEncoder(a);
        assertEquals(new JsonObject(), none.encode("x", false));
        assertNull(none.getEncoding());
    }
}
