/*
 * Keeps a per-device cache of selected config values in the NED's oper store.
 * setConfigCacheSchemaPath registers a path relative to device config and the node names to cache
 * there, after checking each exists in the schema. create and update walk a NavuNode tree in step
 * with its JSON data and, at each registered path, store a JSON object of those values under the
 * quoted keyed path. delete clears stored entries under a removed subtree. InjectDataFromCache
 * merges stored values back into JSON objects at registered paths.
 */
package com.ralnetra.packages.ned.nedcom.restconf;

import com.grack.nanojson.JsonArray;
import com.grack.nanojson.JsonObject;
import com.grack.nanojson.JsonWriter;
import com.ralnetra.maapi.MaapiSchemas;
import com.ralnetra.navu.NavuException;
import com.ralnetra.navu.NavuList;
import com.ralnetra.navu.NavuNode;
import com.ralnetra.packages.ned.nedcom.JsonTransforms;
import com.ralnetra.packages.ned.nedcom.JsonUtils;
import com.ralnetra.packages.ned.nedcom.MaapiSchemasUtils;
import com.ralnetra.packages.ned.nedcom.NedString;

import java.util.List;
import java.util.Map;

/**
 * All members are static; shared state lives in ned.oper and ned.configCacheSchemaPaths.
 */
public class NedRestConfConfigCache {

    /**
     * Lets callRecursively apply either create or update to each matching child.
     */
    private interface ConfigCacheFunction {
        public void call(NedComGenericRestConfBase ned, NavuNode node,
                JsonObject data) throws Exception;
    }

    // Strips the device config prefix from a path
    private static String modelPath(String path) {
        // For example "/ncs:devices/device{r1}/config/ex:sys/ex:if{eth0}" becomes
        // "/ex:sys/ex:if{eth0}"; the device key is optional in the pattern.
        return path.replaceFirst("/ncs:devices/device(\\{[^\\}]+\\})?/config", "");
    }

    // Removes all list keys from a keypath
    private static String schemaPath(String keyPath) {
        // For example "/ex:sys/ex:if{eth0}" becomes "/ex:sys/ex:if", the form used as the
        // registration lookup key.
        return keyPath.replaceAll("\\{[^\\}]+\\}", "");
    }

    /**
     * Children whose data is missing, or whose data is neither an object nor an array for a list,
     * are skipped.
     */
    protected static void callRecursively(NedComGenericRestConfBase ned,
            NavuNode node, JsonObject data, ConfigCacheFunction f ) throws Exception {
        for (NavuNode c : node.children()) {
            // JSON members are matched by the child's tag including its module prefix.
            Object o = data.get(JsonUtils.getTagWithPrefix(c.getInfo().getCSNode()));
            if (o instanceof JsonObject) {
                f.call(ned,c,(JsonObject)o);
            } else if (c instanceof NavuList && o instanceof JsonArray) {
                JsonArray array = (JsonArray)o;
                NavuList l = (NavuList)c;
                for (int i=0;i<array.size();i++) {
                    JsonObject entry = array.getObject(i);
                    // The list element is selected by a key string built from the entry's key
                    // leaves.
                    f.call(ned, l.elem(keyEntry(
                            l.getInfo().getCSNode(), entry).toString()),entry);
                }
            }
        }
    }

    protected static void delete(NedComGenericRestConfBase ned, NavuNode node)
            throws NavuException {
        String kp = node.getKeyPath();
        // Registration is tested with the keyless path, but entries are stored under the keyed
        // path, so each list element has its own entry.
        if (ned.configCacheSchemaPaths.containsKey(schemaPath(modelPath(kp)))) {
            try {
                String key = NedString.stringQuote(modelPath(kp));
                // The quoted key minus its last character is used as a prefix, so entries whose
                // keys start with it are removed too.
                ned.oper.deleteAllStartingWith(key.substring(0,key.length()-1));
            } catch (Exception e) {
                // Ignore any failure
            }
        }

        // Recursion covers every child, so registered paths nested below a deleted node are also
        // cleared.
        for (NavuNode child : node.children()) {
            delete(ned,child);
        }
    }

    /**
     * Merges into the existing entry: names absent from data keep their old values, e.g. cached
     * {"a":1,"b":2} with data {"b":3} becomes {"a":1,"b":3}; failures are logged, not thrown.
     */
    protected static void update(NedComGenericRestConfBase ned,
            NavuNode node, JsonObject data) throws Exception {
        String tp = modelPath(node.getKeyPath());
        if (ned.configCacheSchemaPaths.containsKey(schemaPath(tp))) {
            try {
                String strCache = ned.oper.get(NedString.stringQuote(tp));
                // No stored entry yet, so merging starts from an empty object.
                strCache = (strCache == null) ? "{}" : strCache;
                JsonObject cachedNodes = JsonUtils.parse(strCache);
                for (String n: ned.configCacheSchemaPaths.get(schemaPath(tp))) {
                    Object val = data.get(n);
                    if (val != null) {
                        cachedNodes.put(n,val);
                    }
                }
                ned.oper.set(NedString.stringQuote(tp),
                        JsonWriter.string().value(cachedNodes).done());
            } catch (Exception e) {
                ned.getLogger().error("failed to update cached node: %s",tp);
            }
        }
        callRecursively(ned,node,data,new ConfigCacheFunction(){
           public void call(NedComGenericRestConfBase ned,
                   NavuNode node, JsonObject data) throws Exception {
               NedRestConfConfigCache.update(ned, node, data);
           }
        });
    }

    /**
     * Unlike update, starts from an empty object, so an earlier entry at the same path is replaced
     * rather than merged.
     */
    public static void create(NedComGenericRestConfBase ned,
            NavuNode node, JsonObject data) throws Exception {
        String tp = modelPath(node.getKeyPath());
        if (ned.configCacheSchemaPaths.containsKey(schemaPath(tp))) {
            JsonObject cachedNodes = new JsonObject();
            for (String n: ned.configCacheSchemaPaths.get(schemaPath(tp))) {
                Object val = data.get(n);
                if (val != null) {
                    cachedNodes.put(n,val);
                }
            }
            try {
                ned.oper.set(NedString.stringQuote(tp),
                        JsonWriter.string().value(cachedNodes).done());
            } catch (Exception e) {
                ned.getLogger().error("failed to create cached node: %s",tp);
            }
        }
        callRecursively(ned,node,data,new ConfigCacheFunction(){
            public void call(NedComGenericRestConfBase ned,
                    NavuNode node, JsonObject data) throws Exception {
                NedRestConfConfigCache.create(ned, node, data);
            }
        });
    }

    /**
     * Builds "{v1 v2}" from the list's key leaves read from the JSON entry, each value passed
     * through kpKeyQuote.
     */
    private static StringBuilder keyEntry(MaapiSchemas.CSNode csNode, JsonObject o) {
        StringBuilder keys = new StringBuilder("{");
        for (MaapiSchemas.CSNode csKey: csNode.getKeys()) {
            String keyVal = o.getString(JsonUtils.getTagWithPrefix(csKey));
            keys.append(NedString.kpKeyQuote(keyVal));
            keys.append(" ");
        }
        // Drops the space left after the last key.
        keys.setLength(keys.length()-1);
        keys.append("}");
        return keys;
    }

    /**
     * Used as a schema-aware transform: matches extends the shared path builder and decides
     * whether transform runs on the current data.
     */
    protected static class InjectDataFromCache
        implements JsonTransforms.SchemaAwareTransform {

        private NedComGenericRestConfBase ned;

        public InjectDataFromCache (NedComGenericRestConfBase ned) {
            this.ned = ned;
        }

        /**
         * Adds an empty object for each container child absent from data, so later nodes have an
         * object into which cached values can be injected.
         */
        private void addEmptyContainers(MaapiSchemas.CSNode csNode, JsonObject data) {
            List<MaapiSchemas.CSNode>children = csNode.getChildren();
            if (children != null) {
                for (MaapiSchemas.CSNode c: children) {
                    String tag = JsonUtils.getTagWithPrefix( c );
                    if (c.isContainer() && !data.containsKey(tag)) {
                        data.put(tag, new JsonObject());
                    }
                }
            }
        }

        @Override
        public boolean matches(MaapiSchemas.CSNode csNode, Object data, StringBuilder path) {
            if (csNode.isContainer()) {
                addEmptyContainers(csNode,(JsonObject)data);
            } else if (csNode.isList() && data instanceof JsonObject) {
                JsonObject o = (JsonObject)data;
                addEmptyContainers(csNode,o);
                // The key entry is appended so the path has the keyed form used as storage keys by
                // create and update.
                path.append(keyEntry(csNode, o));
            }
            // True only for JSON objects whose keyless model path is registered.
            return (data instanceof JsonObject &&
                    ned.configCacheSchemaPaths.containsKey(
                        schemaPath(modelPath(path.toString()))));
        }

        @Override
        public void transform(MaapiSchemas.CSNode csNode, Object data, StringBuilder path)
                throws Exception {
            // The lookup uses the keyed model path; with no stored entry, data is left unchanged.
            String strCache = ned.oper.get(NedString.stringQuote(modelPath(path.toString())));
            if (strCache != null) {
                ned.getLogger().debug("Found cached data to inject on path: %s",
                            path);
                JsonObject dst = (JsonObject)data;
                for (Map.Entry<String,Object>e: JsonUtils.parse(strCache).entrySet()) {
                    ned.getLogger().debug("Injected; %s=%s",
                            e.getKey(),e.getValue());
                    // Cached values overwrite any same-named member already in the data.
                    dst.put(e.getKey(), e.getValue());
                }
            }
        }

        @Override
        public String toString() {
            return "InjectDataFromCache";
        }
    }

    /**
     * Throws if the schema path cannot be found for this NED's identity.
     */
    private static void verifyNode(NedComGenericRestConfBase ned,
            String schemaPath) throws Exception {
        if (MaapiSchemasUtils.findCSNode("http://tail-f.com/ns/ncs", schemaPath, ned.identity()) == null) {
            throw new RuntimeException(
                    "no schema node found for configured config cache point: "+
                            schemaPath);
        }
    }

    /**
     * For example "ex:sys" is checked as "/ncs:devices/device/config/ex:sys" and stored as
     * "/ex:sys"; a full "/ncs:devices/device/config/ex:sys" is stored as "/ex:sys" too.
     */
    public static void setConfigCacheSchemaPath(NedComGenericRestConfBase ned,  String path,
            String[]nodes) throws Exception {
        if (path == null || nodes == null || ned == null) {
            throw new RuntimeException("bad arguments");
        }

        String schemaPath;

        if (!path.startsWith("/ncs:devices/device/config")) {
            if (!path.startsWith("/")) {
                path = "/" + path;
            }
            schemaPath = "/ncs:devices/device/config" + path;
        } else {
            schemaPath = path;
            // Store the path relative to the device config
            path = path.replaceFirst("/ncs:devices/device/config", "");
        }

        verifyNode(ned,schemaPath);
        for (String node: nodes) {
            // Each node name is checked as a child of the path, e.g. ".../ex:sys/ex:name"; any
            // failure throws before the path is registered.
            verifyNode(ned,String.format("%s/%s",schemaPath,node));
        }

        ned.configCacheSchemaPaths.put(path,nodes);
    }
}
