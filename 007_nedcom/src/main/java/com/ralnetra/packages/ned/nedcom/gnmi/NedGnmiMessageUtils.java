/*
 * Merges the updates of gNMI notifications into one nested JSON data tree. collect accepts either
 * a message with a notification array, handling each entry in turn, or a single notification. For
 * each notification, buildDataTree walks the prefix and then every update path through
 * buildSubTree, creating containers and list entries as needed. It then stores the decoded value
 * at the node reached. A SubTreePos carries the walk state: the node reached, its parent, the last
 * element name and an optional module prefix taken from the prefix origin. extractEvent separately
 * turns a received protobuf message into JSON and returns its update part.
 */
package com.ralnetra.packages.ned.nedcom.gnmi;

import com.google.protobuf.Message;
import com.grack.nanojson.JsonArray;
import com.grack.nanojson.JsonObject;
import com.ralnetra.packages.ned.nedcom.JsonUtils;

import java.util.Map;

public class NedGnmiMessageUtils {

    protected static final String PREFIX_TAG = "prefix";
    protected static final String UPDATE_TAG = "update";
    protected static final String REPLACE_TAG = "replace";
    protected static final String DELETE_TAG = "delete";
    protected static final String ORIGIN_TAG = "origin";
    protected static final String NOTIFICATION_TAG = "notification";
    protected static final String ELEM_TAG = "elem";
    protected static final String PATH_TAG = "path";
    protected static final String NAME_TAG = "name";
    protected static final String VAL_TAG = "val";
    protected static final String KEY_TAG = "key";
    protected static final String CONFIG_TAG = "config";

    /**
     * Walk state: current is the node reached, parent the node holding it under name. topPx is a
     * module name that qualifies the first element walked from the start node.
     */
    static private class SubTreePos {
        public JsonObject parent;
        public JsonObject current;
        public String name;
        public String topPx = null;

        SubTreePos(JsonObject current, String name, JsonObject parent) {
            this.current = current;
            this.parent = parent;
            this.name = name;

        }

        /**
         * Sets both parent and current to the source's current node, so every update walk starts
         * at the end of the prefix with the same topPx.
         */
        SubTreePos(SubTreePos pos) {
            current = pos.current;
            parent = pos.current;
            name = pos.name;
            if (current.equals(parent)) {
                topPx = pos.topPx;
            }
        }
    }

    /**
     * Returns the first object in a whose fields equal every key, or null. Example: keys
     * {"name":"eth0"} match {"name":"eth0","mtu":1500} but not {"name":"eth1"}.
     */
    static private JsonObject getMatchingEntry(JsonObject keys, JsonArray a) {
        JsonObject ret = null;
        for (int i = 0; i < a.size(); i++) {
            // An entry matches only if all of its keys match
            boolean matches = !keys.isEmpty();
            JsonObject listEntry = a.getObject(i);
            for (Map.Entry<String, Object> e : keys.entrySet()) {
                matches = matches && listEntry.containsKey(e.getKey()) &&
                        e.getValue().equals(listEntry.get(e.getKey()));
            }
            // Empty keys start with matches false, so they never select an entry.
            if (matches) {
                ret = listEntry;
                break;
            }

        }
        return ret;
    }

    /**
     * Descends one level per path element, creating what is missing, and returns the same pos
     * object updated.
     */
    static private SubTreePos buildSubTree(JsonObject path, SubTreePos pos) {
        JsonArray elems = (path != null) ? path.getArray(ELEM_TAG) : null;
        if (elems != null) {
            for (int j = 0; j < elems.size(); j++) {
                JsonObject e = elems.getObject(j);
                String tag = e.getString(NAME_TAG);
                // The first element walked from the start node, where parent and current are still
                // equal, is qualified with topPx. Example: origin "openconfig-interfaces" and tag
                // "interfaces" give "openconfig-interfaces:interfaces".
                if (pos.topPx != null && pos.parent.equals(pos.current)) {
                    pos.name = String.format("%s:%s", pos.topPx, tag);
                } else {
                    pos.name = tag;
                }

                pos.parent = pos.current;
                JsonObject keyNodes = e.getObject(KEY_TAG);
                // A keyed element selects a list entry. Example:
                // {"name":"interface","key":{"name":"eth0"}} under an empty node gives
                // {"interface":[{"name":"eth0"}]} and moves to that entry; a later path with the
                // same key reuses it.
                if (keyNodes != null && !keyNodes.isEmpty()) {
                    JsonObject o = new JsonObject();
                    for (Map.Entry<String, Object> k : keyNodes.entrySet()) {
                        o.put(k.getKey(), k.getValue());
                    }

                    JsonArray a = pos.current.containsKey(pos.name) ?
                            pos.current.getArray(pos.name) : new JsonArray();

                    pos.current = getMatchingEntry(o, a);

                    // A new entry starts with its key leaves, and the array is stored back into
                    // the parent so that a newly created list gets attached.
                    if (pos.current == null) {
                        a.add(o);
                        pos.parent.put(pos.name, a);
                        pos.current = o;
                    }

                } else {
                    // An unkeyed element descends into an existing container or creates an empty
                    // one. If the name holds a non-object value, the position stays on the parent.
                    if (pos.current.get(pos.name) instanceof JsonObject) {
                        pos.current = pos.current.getObject(pos.name);
                    }
                    else if (pos.current.get(pos.name) == null) {
                        JsonObject o = new JsonObject();
                        pos.current.put(pos.name, o);
                        pos.current = o;
                    }

                }
            }
        }
        return pos;
    }

    /**
     * Returns the origin itself, not its mapped value, and only when it is a key of pxMap;
     * otherwise no qualification applies.
     */
    static private String getModelFromOrigin(JsonObject elem, Map<String,String> pxMap) {
        String origin = elem.getString(ORIGIN_TAG);
        if (origin != null && pxMap.containsKey(origin))
            return origin;
        return null;
    }

    /**
     * Only the prefix origin sets topPx, so origins in update paths play no part in qualification.
     */
    static private SubTreePos buildFromPrefix(JsonObject prefix, JsonObject dst, Map<String,String> pxMap) {
        SubTreePos pos = new SubTreePos(dst, null, dst);
        if (prefix != null) {
            pos.topPx = getModelFromOrigin(prefix, pxMap);
            return buildSubTree(prefix, pos);
        }
        return pos;
    }

    /**
     * sourceTag selects which list of the notification is merged, such as update or replace; a
     * notification without that list adds nothing.
     */
    static private void buildDataTree(NedGnmiEncoder.Encoder encoder, Map<String,String> pxMap, JsonObject source, String sourceTag,
                                     JsonObject target) throws Exception {
        JsonObject prefix = source.getObject(PREFIX_TAG);
        JsonArray updates = source.getArray(sourceTag);
        if (updates == null)
            return;
        SubTreePos start = buildFromPrefix(prefix, target, pxMap);

        for (int i = 0; i < updates.size(); i++) {
            SubTreePos pos = new SubTreePos(start);
            JsonObject update = updates.getObject(i);
            Object data = encoder.parse(update.getObject(VAL_TAG));
            pos = buildSubTree(update.getObject(PATH_TAG), pos);

            // A one-element array holding an object is unwrapped, so its fields merge into the
            // list entry or container reached.
            if (pos.current != null && data instanceof JsonArray) {
                JsonArray a = (JsonArray) data;
                if (a.size() == 1 && a.getObject(0) != null)
                    data = a.getObject(0);
            }

            // Object values merge field by field into the node reached, overwriting fields with
            // the same name. Any other value replaces the node under its name in the parent. For
            // path [system, mtu] and value 1500, the walk first creates an empty mtu object, which
            // 1500 then replaces.
            if (pos.current != null && data instanceof JsonObject) {
                JsonObject o = (JsonObject) data;
                for (Map.Entry<String, Object> d : o.entrySet()) {
                    pos.current.put(d.getKey(), d.getValue());
                }
            } else if (pos.parent != null) {
                pos.parent.put(pos.name, data);
            }

        }

    }

    public static JsonObject collect(NedComGenericGnmiBase ned, JsonObject msg, String sourceTag) throws Exception {
        return collect(ned.encoder, ned.pxMap, msg, sourceTag);
    }

    /**
     * All notifications merge into one event object, so a later update to the same leaf overwrites
     * an earlier one.
     */
    public static JsonObject collect(NedGnmiEncoder.Encoder encoder, Map<String,String> pxMap, JsonObject msg, String sourceTag) throws Exception {
        JsonObject event = new JsonObject();
        if (!msg.containsKey(NOTIFICATION_TAG)) {
         buildDataTree(encoder, pxMap, msg, sourceTag, event);
        } else {
            JsonArray n = msg.getArray(NOTIFICATION_TAG);
            for (int j = 0; j < n.size(); j++) {
                buildDataTree(encoder, pxMap, n.getObject(j), sourceTag, event);
            }

        }
        return event;
    }

    /**
     * Converts the message to JSON, passing isReportAll to the converter, and returns its update
     * member; a message without one raises a RuntimeException.
     */
    public static JsonObject extractEvent(Message message, boolean isReportAll) throws Exception {
        JsonObject m = JsonUtils.parse(NedGrpcUtils.grpcToJson(message, isReportAll));
        m = m.getObject("update");
        if(m == null)
            throw new RuntimeException("invalid gnmi update message");
        return m;
    }


}
