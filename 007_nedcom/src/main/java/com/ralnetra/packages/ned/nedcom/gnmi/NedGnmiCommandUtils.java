/*
 * Converts between the flat start/value/stop parameter sequences of an action call and nested JSON
 * objects, in both directions. schemaPath builds the base schema path from the worker's current
 * path and the command name. paramToObject and objectToParam each extend that path by one tag per
 * level as they recurse, and use it to find list nodes and to convert values.
 */
package com.ralnetra.packages.ned.nedcom.gnmi;

import com.grack.nanojson.JsonArray;
import com.grack.nanojson.JsonObject;
import com.ralnetra.conf.ConfException;
import com.ralnetra.conf.ConfValue;
import com.ralnetra.conf.ConfXMLParam;
import com.ralnetra.conf.ConfXMLParamStart;
import com.ralnetra.conf.ConfXMLParamStop;
import com.ralnetra.conf.ConfXMLParamValue;
import com.ralnetra.ned.NedWorker;
import com.ralnetra.packages.ned.nedcom.MaapiSchemasUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class NedGnmiCommandUtils {

    /**
     * Matches a braced list key such as {r1}, so a keyed instance path becomes a schema path.
     */
    private static final String ALL_LIST_ENTRIES_PATTERN = "\\{[^\\}]+\\}";

    private NedGnmiCommandUtils() {
    }

    /**
     * Returns the number of params consumed, including the closing stop, so the caller can skip
     * the nested block. Example: for [Start a, Value x, Stop a, Value y], the recursion on [Value
     * x, Stop a] returns 2. Outer i becomes 2, and the loop increment moves on to Value y. At top
     * level, with no stop, it returns params.length + 1.
     */
    public static int paramToObject(ConfXMLParam[] params, String schemaPath, JsonObject json) throws Exception {
        int i;
        for (i = 0; i < params.length; i++) {
            ConfXMLParam param = params[i];
            String tag = param.getTag();
            String path = String.format("%s/%s", schemaPath, tag);
            if (param instanceof ConfXMLParamStart) {
                JsonObject entry = new JsonObject();
                // Repeated starts of a list node append to one array under that tag; a non-list
                // tag overwrites any earlier entry.
                if (MaapiSchemasUtils.findCSNode(path).isList()) {
                    JsonArray array;
                    if (json.containsKey(tag)) {
                        array = json.getArray(tag);
                    } else {
                        array = new JsonArray();
                        json.put(tag, array);
                    }
                    array.add(entry);
                } else {
                    json.put(tag, entry);
                }
                i += paramToObject(Arrays.copyOfRange(params, i+1, params.length), path, entry);
            } else if (param instanceof ConfXMLParamStop) {
                break;
            } else {
                // Leaf values become strings, converted through the leaf's schema path.
                json.put(tag, ConfValue.getStringByValue(path, (ConfValue)param.getValue()));
            }
        }
        return i + 1;
    }

    private static void appendParamEntry(JsonObject json, List<ConfXMLParam> params, String schemaPath,
            String prefix, String tag) throws ConfException {
        params.add(new ConfXMLParamStart(prefix, tag));
        objectToParam(json, params, schemaPath, prefix);
        params.add(new ConfXMLParamStop(prefix, tag));
    }

    /**
     * Objects become start, children, stop; each array element gets its own start/stop pair with
     * the same tag; null values are dropped.
     */
    public static void objectToParam(JsonObject json, List<ConfXMLParam> params, String schemaPath, String prefix)
            throws ConfException {
        for (Map.Entry<String, Object> e : json.entrySet()) {
            String tag = e.getKey();
            Object val = e.getValue();
            String path = String.format("%s/%s", schemaPath, tag);
            if (val instanceof JsonObject) {
                appendParamEntry((JsonObject)val, params, path, prefix, tag);
            } else if (val instanceof JsonArray) {
                JsonArray array = (JsonArray)val;
                for (int i = 0; i < array.size(); i++) {
                    appendParamEntry(array.getObject(i), params, path, prefix, tag);
                }
            } else if (val != null) {
                String strVal = val.toString();
                // The scalar is turned back into a typed value using the schema node at path.
                params.add(new ConfXMLParamValue(prefix, tag, ConfValue.getValueByString(path, strVal)));
            }
        }
    }

    /**
     * Example: current path /ncs:devices/device{r1}/live-status/exec with cmd any gives
     * /ncs:devices/device/live-status/exec/any. A path not under /ncs:devices first gets the
     * live-status prefix.
     */
    public static String schemaPath(NedWorker worker, String cmd) {
        StringBuilder path = new StringBuilder(worker.getCurrentPath().toString()
                .replaceAll(ALL_LIST_ENTRIES_PATTERN, ""));
        if (!path.toString().startsWith("/ncs:devices")) {
            path.insert(0, "/ncs:devices/device/live-status");
        }
        if (!path.toString().endsWith(cmd)) {
            path.append("/");
            path.append(cmd);
        }
        return path.toString();
    }

}
