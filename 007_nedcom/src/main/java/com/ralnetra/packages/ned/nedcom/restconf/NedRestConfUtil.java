package com.ralnetra.packages.ned.nedcom.restconf;

import com.grack.nanojson.JsonArray;
import com.grack.nanojson.JsonObject;
import com.ralnetra.conf.ConfEnumeration;
import com.ralnetra.conf.ConfIdentityRef;
import com.ralnetra.conf.ConfObject;
import com.ralnetra.maapi.Maapi;
import com.ralnetra.maapi.MaapiSchemas;
import com.ralnetra.navu.NavuListEntry;
import com.ralnetra.navu.NavuNode;
import com.ralnetra.packages.ned.nedcom.NavuUtils;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

public class NedRestConfUtil {

    private NedRestConfUtil() { }

    /**
     * An enumeration value is given the node's type before it is turned into a string. In JSON
     * mode an identityref becomes "module:tag", with the module found from the value's namespace
     * hash.
     */
    public static String getStringValue(ConfObject value,
                                         MaapiSchemas.CSNode node,
                                         boolean json) {
        String str;
        if (value instanceof ConfEnumeration) {
            ((ConfEnumeration) value).setCSType(node.getType());
        }
        if (json && (value instanceof ConfIdentityRef)) {
            ConfIdentityRef id = (ConfIdentityRef) value;
            str = String.format("%s:%s",
                                Maapi.getSchemas()
                                     .findCSSchema(id.getNSHash())
                                     .getModule(),
                                id.getTag());
        } else {
            str = value.toString();
        }
        return str;
    }

    /**
     * The name is qualified only when its module differs from the enclosing node's module. For a
     * list entry, that enclosing node is the list's parent. Example: "intf" from module m under a
     * node of module n gives "m:intf".
     */
    public static String jsonNodeName(NavuNode node) {
        final String name = node.getInfo().getCSNode().getTag();
        final String model = NavuUtils.getDataModel(node);

        NavuNode parent = node.getParent();
        parent = (node instanceof NavuListEntry) ? parent.getParent() : parent;

        return (model != null && !(model.equals(NavuUtils.getDataModel(parent)))) ?
            String.format("%s:%s", model, name) : name;
    }

    // URL encoding with spaces encoded as %20.
    public static String urlEncode(String key) throws Exception {
        // URLEncoder writes a space as '+'. A literal '+' is already encoded as %2B, so only
        // spaces are affected here. Example: "a b/c" becomes "a%20b%2Fc".
        return URLEncoder.encode(key, "UTF-8").replace("+", "%20");
    }

    /*
     * Convert key values to strings.
     */
    public static String[] keyValues(ConfObject[] keyVals,
                                     List<MaapiSchemas.CSNode> keys) throws Exception {
        // The array is sized by the schema keys but filled by the given values. If there are more
        // values than keys, an exception is thrown; if there are fewer, the remaining slots stay
        // null.
        String[] strValues = new String[keys.size()];
        for (int i = 0; i < keyVals.length; i++) {
            strValues[i] = getStringValue(keyVals[i], keys.get(i), true);
        }
        return strValues;
    }

    /*
     * Build list of keys.
     */
    public static String rcKeyList(String[] keyValues, boolean encode) throws Exception {
        // A null input gives null, which callers read as "first". Example: {"a","b"} gives "=a,b",
        // and an empty array gives "".
        String ret = null;
        if (keyValues != null) {
            StringBuilder sb = new StringBuilder("=");
            for (String k : keyValues) {
                sb.append((encode) ? urlEncode(k) : k);
                sb.append(",");
            }
            sb.setLength(sb.length() - 1);      // remove last ','
            ret = sb.toString();
        }
        return ret;
    }

    /*
     * Recursively builds a RESTCONF path from the top node down to the given node.
     * Optional URL encoding will be applied on the key values.
     */
    private static StringBuilder buildPath(NavuNode top, NavuNode node, boolean encode) throws Exception {
        // node must be top or a node below it; otherwise the walk up the parents never reaches
        // top.
        if (top.equals(node)) {
            return new StringBuilder();
        }
        StringBuilder path = buildPath(top, node.getParent(), encode);
        // Keys are appended straight after the list's own segment, with no slash, e.g.
        // "/m:list=a,b/leaf".
        if (node instanceof NavuListEntry) {
            NavuListEntry entry = (NavuListEntry) node;

            String[] keyValues = keyValues(entry.getKey().elements(), entry.getInfo().getCSNode().getKeys());
            path.append(NedRestConfUtil.rcKeyList(keyValues, encode));
        } else {
            path.append("/").append(NedRestConfUtil.jsonNodeName(node));
        }

        return path;
    }

    /*
     * Recursively builds a RESTCONF path from the top node down to the given node.
     */
    public static StringBuilder rcPath(NavuNode top, NavuNode node) throws Exception {
        return buildPath(top, node, false);
    }

    /*
     * Recursively builds a RESTCONF path from the top node down to the given node.
     * Optional URL encoding can be applied on the key values.
     */
    public static StringBuilder rcPath(NavuNode top, NavuNode node, boolean encode) throws Exception {
        return buildPath(top, node, encode);
    }

    // returns something like: /data/......
    public static StringBuilder rcDataPath(NavuNode top, NavuNode node) throws Exception {
        // Key values are URL encoded. Example: "/data/m:cont/list=a%2Fb".
        return rcPath(top, node, true).insert(0, "/data");
    }

    /*
     * Wrap json object in json array.
     */
    public static JsonObject wrapInList(JsonObject config) {
        // Only the first entry is wrapped, and the object is changed in place. Example: {"x":
        // {...}} becomes {"x": [{...}]}. An empty object makes next() throw.
        Map.Entry<String, Object> entry = config.entrySet().iterator().next();
        JsonArray a = new JsonArray();
        a.add(entry.getValue());
        entry.setValue(a);
        return config;
    }
}
