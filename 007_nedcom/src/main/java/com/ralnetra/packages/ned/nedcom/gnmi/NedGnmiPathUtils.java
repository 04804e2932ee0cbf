package com.ralnetra.packages.ned.nedcom.gnmi;

import com.grack.nanojson.JsonArray;
import com.grack.nanojson.JsonObject;
import com.ralnetra.maapi.Maapi;
import com.ralnetra.maapi.MaapiSchemas;
import com.ralnetra.navu.NavuException;
import com.ralnetra.navu.NavuList;
import com.ralnetra.navu.NavuListEntry;
import com.ralnetra.navu.NavuNode;
import com.ralnetra.packages.ned.nedcom.JsonTransforms;
import com.ralnetra.packages.ned.nedcom.JsonUtils;
import com.ralnetra.packages.ned.nedcom.MaapiSchemasUtils;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * xpath/path utility functions
 */
public class NedGnmiPathUtils {
    private static final String ELEM_TAG = "elem";
    private static final String NAME_TAG = "name";
    private static final String KEY_TAG = "key";
    private static final String ORIGIN_TAG = "origin";
    /**
     * Matches only a value with exactly one colon, such as "a:b". A value with no colon or with
     * several colons is returned unchanged by transformPrefixedVal.
     */
    private static final Pattern VAL_WITH_PREFIX_PATTERN =
            Pattern.compile("^([^:]+):([^:]+)$");
    /**
     * Splits on a "/" only when the text up to the next "]" holds no "[". A slash inside a key
     * predicate is therefore kept: "/a/b[k='x/y']/c" gives "", "a", "b[k='x/y']" and "c".
     */
    private static final String PATH_SEPARATOR = "\\/(?![^\\[]*])";
    /**
     * The lazy match captures each "[key=val]" body separately. Brackets without an "=" are not
     * matched.
     */
    private static final Pattern STRINGS_IN_SQUARE_BRACKETS =
            Pattern.compile("\\[(.+?=.+?)\\]");
    private static final String DEVICE_SCHEMA_PATH =
            "/ncs:devices/device/live-status";

    private NedGnmiPathUtils() {
    }

    /**
     * Transform prefixed value to specified format - see 'PathFormat'
     *
     * @param val String prefixed value, [prefix]:[val]
     * @param format PathFormat
     * @return String transformed value
     */
    public static String transformPrefixedVal(String val,
            NedComGenericGnmiBase.PathFormat format) {
        Matcher m = VAL_WITH_PREFIX_PATTERN.matcher(val);
        if (m.matches()) {
            String p = m.group(1);
            String v = m.group(2);
            if (format.equals(NedComGenericGnmiBase.PathFormat.TRIM)) {
                val = v;
            } else if (format.equals(
                    NedComGenericGnmiBase.PathFormat.RFC7951_STYLE)) {
                // An unknown prefix leaves the value as it was, prefix included.
                MaapiSchemas.CSSchema schema = Maapi.getSchemas()
                        .findCSSchemaByPrefix(p);
                if (schema != null) {
                    val = String.format("%s:%s", schema.getModule(),
                            v);
                }
            }
        }
        return val;

    }

    /**
     * Return the tag according to specified path format
     *
     * @param node MaapiSchemas.CSNode
     * @param format PathFormat
     * @param forceTrim boolean override format to use trim
     * @return String tag according to format
     */
    public static String getTag(MaapiSchemas.CSNode node,
            NedComGenericGnmiBase.PathFormat format, boolean forceTrim) {
        String name = null;
        if (forceTrim || format.equals(NedComGenericGnmiBase.PathFormat.TRIM)) {
            name = node.getTag();
        } else if (format.equals(
                NedComGenericGnmiBase.PathFormat.RFC7951_STYLE)) {
            name = JsonUtils.getTagWithPrefix(node);
        } else {
            name = MaapiSchemasUtils.getTagWithPrefix(node);
        }
        return name;
    }

    /**
     * Return the resolved key value according for specified format.
     *
     * @param tag String
     * @param node NavuNode
     * @param format PathFormat
     * @return String resolved value
     * @throws NavuException
     */
    public static String keyVal(String tag, NavuNode node,
            NedComGenericGnmiBase.PathFormat format)
            throws NavuException {
        // Anything other than a list entry, such as a whole list when wildcards are on, gets the
        // wildcard "*" as its key value.
        String val = "*";
        if (node instanceof NavuListEntry) {
            NavuListEntry e = (NavuListEntry) node;
            val = transformPrefixedVal(e.leaf(tag).valueAsString(), format);
        }
        return val;
    }

    /**
     * Return a Json path object matching the supplied key tags and values for
     * the node in question. The node can be a NavuListEntry or a NavuList.
     *
     * @param node NavuNode
     * @param useWildCards boolean default replace key value with *
     * @param tagFormat PathFormat
     * @param keyFormat PathFormat
     * @return Object Json path entry matching the key tag/values
     * @throws NavuException
     */
    private static Object getKeyPath(NavuNode node, boolean useWildCards,
            NedComGenericGnmiBase.PathFormat tagFormat,
            NedComGenericGnmiBase.PathFormat keyFormat) throws NavuException {
        Object keyPath = null;
        // "&&" binds tighter than "||". A list entry always gets keys, a list only when wildcards
        // are used, and any other node gets null.
        if (node instanceof NavuListEntry || useWildCards &&
                node instanceof NavuList) {
            List<MaapiSchemas.CSNode> keys = node
                    .getInfo().getCSNode().getKeys();
            String tag = null;
            String val = null;
            // The result type depends on the key count. Several keys give an ordered map in schema
            // key order, and a single key gives one SimpleEntry, so callers must handle both
            // shapes.
            if (keys.size() > 1) {
                Map<String, String> keyPaths = new LinkedHashMap<>();
                for (MaapiSchemas.CSNode key : keys) {
                    tag = getTag(key, tagFormat, false);
                    val = keyVal(tag, node, keyFormat);
                    keyPaths.put(tag, val);
                }
                keyPath = keyPaths;
            } else {
                tag = getTag(keys.get(0), tagFormat, false);
                val = keyVal(tag, node, keyFormat);
                keyPath = new AbstractMap.SimpleEntry<>(tag, val);

            }
        }
        return keyPath;
    }

    /**
     * Build map white each entry being a map of a path element and the
     * corresponding content representing that element - i.e. key/val
     *
     * @param ned NedComGenericBase
     * @param current NavuNode
     * @param top NavuNode
     * @param subPaths Leaf leaf paths
     * @return Map of path element maps
     * @throws Exception
     */
    public static Map<String, Object> getPaths(NedComGenericGnmiBase ned,
            NavuNode current, NavuNode top, List<String> subPaths)
            throws Exception {
        boolean useWildCards = ned.pathUseWildCardKeysForLists;
        boolean trimTopTag = ned.pathSetOriginToTopModel;
        Map<String, Object> paths = new LinkedHashMap<>();
        List<NavuNode> nodes = new ArrayList<>();
        // Walks upward and excludes top itself. For a list entry the parent is its NavuList, so
        // the walk skips two levels and the list and its entry yield one path element. If top is
        // never met, the walk stops past the root.
        while (current != null && !top.equals(current)) {
            nodes.add(current);
            if (current instanceof NavuListEntry) {
                current = current.getParent().getParent();
            } else {
                current = current.getParent();
            }
        }
        // Sub paths are inserted first with null content, so they come before the node elements in
        // the map's iteration order.
        if (subPaths != null) {
            for (String p : subPaths) {
                paths.put(p, null);
            }
        }
        // Collected bottom-up, so reversing gives the top-down element order.
        Collections.reverse(nodes);
        for (NavuNode node : nodes) {
            paths.put(getTag(node.getInfo().getCSNode(),
                    ned.pathTagFormat, trimTopTag),
                    getKeyPath(node, useWildCards, ned.pathTagFormat,
                            ned.pathKeyFormat));
            // Only the topmost element may be trimmed. Once the origin names the top model, the
            // first tag needs no prefix.
            trimTopTag = false;
        }
        return paths;
    }

    /**
     * Return a map of key params (keys and their values) found
     * in the specified strings.
     *
     * @param ned NedComGenericGnmiBase
     * @param element String tag and key/values, format: tag[[key='val']*]
     * @return key param map
     */
    private static Map<String, String> getKeyParams(
            NedComGenericGnmiBase ned, String element) {
        Map<String, String> params = new LinkedHashMap<>();
        List<String> matches = new ArrayList<>();
        Matcher matcher = STRINGS_IN_SQUARE_BRACKETS.matcher(element);
        while (matcher.find()) {
            matches.add(matcher.group(1));
        }
        matches.forEach(match -> {
            // Limit 2 keeps any "=" inside the value. All single quotes are then stripped, not
            // just the surrounding ones.
            String[] keyValues = match.split("=", 2);
            params.put(keyValues[0], transformPrefixedVal(
                    keyValues[1].replace("'", ""), ned.pathKeyFormat));
        });
        return params;
    }

    /**
     * Build and return a map of path/key/val.
     *
     * @param ned NedComGenericGnmiBase
     * @param xpath String
     * @param resolve boolean resolve element tag to module prefix mapping
     * @return key param map
     * @throws Exception
     */
    public static Map<String, Object> getPaths(NedComGenericGnmiBase ned,
            String xpath, boolean resolve) throws Exception {
        Map<String, Object> paths = new LinkedHashMap<>();
        boolean trimTopNode = ned.pathSetOriginToTopModel;
        StringBuilder sp = new StringBuilder();
        // A leading "/" produces an empty first element, which the empty check skips.
        for (String elem : xpath.split(PATH_SEPARATOR)) {
            if (!elem.isEmpty()) {
                sp.append("/");
                String tag = elem;
                Map<String, String> values = null;
                // The tag is the text before the first "[". Its predicates become the element's
                // key map; without predicates the content stays null.
                if (elem.contains("[")) {
                    tag = elem.substring(0, elem.indexOf("["));
                    values = getKeyParams(ned, elem);
                }
                // sp grows as a predicate-free schema path, so each element is looked up with all
                // its ancestors. When resolving, an unknown path makes findCSNode throw.
                sp.append(tag);
                tag = resolve ? getTag(NedGnmiUtils.findCSNode(ned, sp.toString()),
                        ned.pathTagFormat, trimTopNode) : tag;
                paths.put(tag, values);
                // As in the NavuNode variant, only the first element may be trimmed.
                trimTopNode = false;
            }
        }
        return paths;
    }

    /**
     * Return the prefix associated with the specified origin.
     *
     * @param ned NedComGenericGnmiBase
     * @param elem JsonObject page element
     * @return String module prefix or null of not found
     */
    private static String getPrefixFromOrigin(NedComGenericGnmiBase ned,
            JsonObject elem) {
        String origin = elem.getString(ORIGIN_TAG);
        String prefix = null;
        if (origin != null) {
            // TODO: very unintuitive..
            prefix = ned.pathOriginMap.get(origin);
            if (prefix == null) {
                prefix = ned.pxMap.get(origin);
            }
        }
        return prefix;
    }

    /**
     * Strips any prefix, then re-prefixes with the namespace prefix of the identity whose name
     * matches: "x:foo" becomes "foo" and then "<prefix of foo's namespace>:foo". With no matching
     * identity the bare name is returned.
     */
    public static String convertValue(MaapiSchemas.CSNode key, String value) {
        // drop any given prefix and re-prefix with the identity's module prefix
        value = value.contains(":") ? value.split(":")[1] : value;
        for (MaapiSchemas.CSIdref id : JsonTransforms.getIdRefs(key)) {
            if (value.equals(id.getName())) {
                value = String.format("%s:%s",
                        MaapiSchemasUtils.getPrefix(id.getNS()), value);
                break;
            }
        }
        return value;
    }

    /**
     * Return a xpath constructed from the supplied JsonObject path
     *
     * @param ned NedComGenericGnmiBase
     * @param path JsonObject
     * @param prefix String (optional)
     * @return String
     * @throws Exception
     */
    public static String buildXpath(NedComGenericGnmiBase ned,
            JsonObject path, String prefix)
            throws Exception {
        JsonArray elems = path.getArray(ELEM_TAG);
        String px = getPrefixFromOrigin(ned, path);
        StringBuilder sb = new StringBuilder(String.format("%s/",
                prefix == null ? "" : prefix));
        // The origin prefix is written once, directly before the first element's tag. It is
        // cleared so later elements do not get it.
        if (px != null) {
            sb.append(String.format("%s:", px));
            px = null;
        }
        for (int i = 0; i < elems.size(); i++) {
            JsonObject elem = elems.getObject(i);
            String tag = elem.getString(NAME_TAG);
            // A module-prefixed name is re-prefixed through the prefix map. An unknown module
            // yields null, and the tag is then written bare.
            if (tag.contains(":")) {
                String[] e = tag.split(":");
                px = ned.pxMap.get(e[0]);
                tag = e[1];
            }
            tag = px != null ? String.format("%s:%s", px, tag) : tag;
            sb.append(String.format("%s", tag));
            JsonObject keys = elem.getObject(KEY_TAG);
            if (keys != null && !keys.isEmpty()) {
                // The schema lookup uses the path built so far, which ends at this element's tag,
                // before any of its predicates are added.
                MaapiSchemas.CSNode csNode = NedGnmiUtils.findCSNode(ned,
                        sb.toString());
                MaapiSchemas.CSNode[] csKeys =
                        csNode.getKeys().toArray(new MaapiSchemas.CSNode[0]);
                // JSON keys are paired with schema keys by name. Position is only used when no
                // schema key carries the JSON key's name.
                int j = 0;
                for (Map.Entry<String, Object> k : keys.entrySet()) {
                    String val = String.valueOf(k.getValue());
                    String kn = k.getKey().contains(":")
                            ? k.getKey().split(":")[1] : k.getKey();
                    MaapiSchemas.CSNode csKey = csKeys[j];
                    for (MaapiSchemas.CSNode c : csKeys) {
                        if (kn.equals(c.getTag())) {
                            csKey = c;
                            break;
                        }
                    }
                    if (JsonTransforms.isIdentityRef(csKey)) {
                        val = convertValue(csKey, val);
                    }
                    sb.append(String.format("[%s='%s']", k.getKey(), val));
                    j++;
                }
            }
            px = null;
            // A separator goes between elements, never after the last one. The length check avoids
            // emitting "//" when nothing has been written beyond the initial "/".
            if (i < elems.size() - 1 && sb.length() > 1) {
                sb.append("/");
            }
        }

        return sb.toString();
    }
}
