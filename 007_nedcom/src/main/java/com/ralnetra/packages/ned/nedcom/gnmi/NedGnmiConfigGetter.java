package com.ralnetra.packages.ned.nedcom.gnmi;

import com.grack.nanojson.JsonArray;
import com.grack.nanojson.JsonObject;
import com.grack.nanojson.JsonParser;
import com.grack.nanojson.JsonParserException;
import com.grack.nanojson.JsonWriter;
import com.ralnetra.conf.Conf;
import com.ralnetra.conf.ConfPath;
import com.ralnetra.conf.ConfXPath;
import com.ralnetra.maapi.MaapiConfigFlag;
import com.ralnetra.navu.NavuContainer;
import com.ralnetra.navu.NavuException;
import com.ralnetra.navu.NavuLeaf;
import com.ralnetra.navu.NavuNode;
import com.ralnetra.ned.NedWorker;
import com.ralnetra.packages.ned.nedcom.JsonTransforms;
import com.ralnetra.packages.ned.nedcom.JsonUtils;
import com.ralnetra.packages.ned.nedcom.NavuUtils;
import com.ralnetra.packages.ned.nedcom.NedProgress;
import com.ralnetra.packages.ned.nedcom.NedString;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the getter that reads device config and loads it into CDB through MAAPI.
 */
public class NedGnmiConfigGetter {

    private NedGnmiConfigGetter() {
    }

    /**
     * Defines interface to retrieve one (or the entire) configuration.
     */
    public interface ConfigGetter {

        /**
         * Get one configuration element. In the general case,
         * for example when using service models, the requested configuration
         * still requires an entire subtree of the config to be retrieved from
         * the device.
         * @param worker the NED worker
         * @param th the transaction handle
         * @param path the path of the node. This path can be anywhere in
         * the config
         * @return the node of the configuration
         * @exception Exception an error occurred
         */
        NavuNode get(NedWorker worker, int th, ConfPath path) throws Exception;

        /**
         * Get the entire configuration.
         * @param worker the NED worker
         * @param th the transaction handle
         * @return an empty string.
         * @exception Exception an error occurred
         */
        String get(NedWorker worker, int th) throws Exception;

    }

    /**
     * RootPathConfigGetter loads the full config with a single request
     * starting from the root path, and maps each returned entry to its
     * top node.
     */
    public static class RootPathConfigGetter extends NedGnmiConfigGetter.DefaultConfigGetter {

        protected RootPathConfigGetter(NedComGenericGnmiBase ned) {
            super(ned);
        }

        // Get root elements; e.g. all "immediate" children of e.g. "devices-device-config"

        protected static Map<String, NavuNode> topNodes(NavuNode top) throws NavuException {
            // Keys are prefixed tag names in the same form as the response keys, so each returned
            // entry can be matched to its top node.
            Map<String, NavuNode> topNodes = new HashMap<String, NavuNode>();
            for (NavuNode c : top.children()) {
                topNodes.put(JsonUtils.getTagWithPrefix(c.getInfo().getCSNode()), c);
            }
            return topNodes;
        }

        /**
         * Transform a JsonObject into config. Match the config with root empty-path,
         * against the topNode. Then it can be safely loaded into CDB.
         * @param th transaction handle
         * @param node A child to the root. "top" node.
         * @param root The root node of the config. E.g. Navu("ncs:devices", "device", "fin-7", "config", ...)
         * @param isPartial true when only a part of the config is requested
         * @throws Exception when something goes wrong
         */
        @Override
        protected void get(int th, NavuNode node, NavuContainer root, boolean isPartial) throws Exception {
            // Partial requests still go node by node through the default getter.
            if (isPartial) {
                super.get(th, node, root, isPartial);
                return;
            }
            JsonArray config = ned.developerLoadFromFile ? loadFromFile(node) : getFromDevice(node, root);
            if (config == null || config.isEmpty()) {
                return;
            }
            Map<String, NavuNode> topNodes = topNodes(root);
            NedProgress.Progress progress = NedProgress.reportProgressStart(ned, NedProgress.TRANSFORM_IN);
            try {
                for (int i = 0; i < config.size(); i++) {
                    JsonObject data = config.getObject(i);
                    // Each entry holds exactly one key after splitting. An entry whose key matches
                    // no top node is skipped without error.
                    NavuNode topNode = topNodes.get(data.keySet().iterator().next());
                    if (topNode == null) {
                        continue;
                    }
                    String transformed = transformConfig(node, topNode, data);
                    ned.getLogger().debug("inbound transformed payload:");
                    ned.getLogger().debug(transformed);
                    loadData(root, th, transformed);
                    // Every entry here comes from a full read, so every entry counts toward the
                    // transaction id.
                    updateTransId(transformed, true);
                }
            } catch (Exception e) {
                NedProgress.reportProgressStop(progress, NedProgress.ERROR);
                throw e;
            }
        }

        @Override
        public String get(NedWorker worker, int th) throws Exception {
            // Resetting the cache first means the hash transaction id covers only this read.
            ned.transIdCache = new StringBuilder();
            NavuContainer root = top(th);
            get(th, root, root, false);
            // The config has already been loaded into CDB, so nothing is returned as text.
            return "";
        }

    }

    public static class DefaultConfigGetter implements NedGnmiConfigGetter.ConfigGetter {

        protected NedComGenericGnmiBase ned;
        /**
         * MERGE lets each top node's load add to what earlier loads wrote instead of replacing it.
         * LAX stays set unless strict loading removes it.
         */
        protected EnumSet<MaapiConfigFlag> flags = EnumSet.of(MaapiConfigFlag.MAAPI_CONFIG_JSON,
                MaapiConfigFlag.MAAPI_CONFIG_XML_LOAD_LAX,
                MaapiConfigFlag.MAAPI_CONFIG_MERGE);

        protected DefaultConfigGetter(NedComGenericGnmiBase ned) {
            this.ned = ned;
        }

        /**
         * Splits an object into one single-key object per field, preserving field order.
         */
        protected static JsonArray split(JsonObject update) {
            JsonArray result = new JsonArray();
            for (Map.Entry<String, Object> e : update.entrySet()) {
                JsonObject entry = new JsonObject();
                entry.put(e.getKey(), e.getValue());
                result.add(entry);
            }
            return result;
        }

        protected int indexOfDeviceXpath(String xpath) {
            String tag = "/ncs:config";
            // Returns the offset just past "/ncs:config". For
            // ".../device[name='r1']/ncs:config/if:interfaces", the substring is "/if:interfaces".
            return xpath.indexOf(tag) + tag.length();
        }

        protected JsonArray loadFromFile(NavuNode node) throws Exception {
            String xpath = node.getConfPath().toXPathString();
            xpath = xpath.substring(indexOfDeviceXpath(xpath));
            // Files are keyed by device-relative xpath. A path with no file yields an empty array,
            // so nothing is loaded. A configured but absent file throws.
            String name = ned.developerLoadFromFilePaths.get(xpath);
            if (name == null) {
                ned.getLogger().debug("no file specified for path %s.", xpath);
                return new JsonArray();
            }
            File file = new File(name);
            if (!file.isFile()) {
                throw new Exception("no such file exists: " + name);
            }
            ned.getLogger().debug("loading config for node: %s from file: %s", xpath, name);
            JsonObject update = JsonParser.object().from(new String(Files.readAllBytes(Paths.get(name))));
            // In "gnmi-json" format the file holds a gNMI message and its "update" content is
            // collected. Otherwise the file is used directly as path-keyed config.
            if ("gnmi-json".equals(ned.developerLoadFromFileFormat)) {
                update = NedGnmiMessageUtils.collect(ned, update, "update");
            }
            return split(update);
        }

        protected void updateTransId(String config, boolean isTopNode) throws Exception {
            if (ned.useConfigHashTransId && isTopNode) {
                // One MD5 per top-node load is appended. The transaction id is their
                // concatenation, so it depends on load order.
                ned.transIdCache.append(NedString.calculateMd5Sum(config));
            }
        }

        protected List<JsonTransforms.SchemaAwareTransform> getInboundTransforms() {
            return ned.inboundConfigTransforms;
        }

        protected NavuContainer top(int th) throws Exception {
            return NavuUtils.getNavuTopConfigNode(ned, th);
        }

        protected String transformConfig(NavuNode node, NavuNode topNode, JsonObject data) throws Exception {
            NedProgress.Progress progress = NedProgress.reportProgressStart(ned, NedProgress.TRANSFORM_IN);
            String ret = null;
            if (data != null) {
                try {
                    String key = data.keySet().iterator().next();
                    // A key without a module prefix is renamed to the top node's "prefix:tag". The
                    // new key is added before the old one is removed, so the value is kept.
                    if (!key.contains(":")) {
                        data.put(JsonUtils.getTagWithPrefix(topNode.getInfo().getCSNode()), data.values().iterator().next());
                        data.remove(key);
                    }
                    data = (JsonObject) ned.applyCustomTransforms(node, data,
                            NedComGenericGnmiBase.TransformOperation.INBOUND_CONFIG);
                    JsonTransforms.applySchemaAwareTransforms(topNode, data, getInboundTransforms());
                    NedProgress.reportProgressStop(progress);
                    ret = JsonWriter.indent("    ").string().value(data).done();
                } catch (Exception e) {
                    NedProgress.reportProgressStop(progress, NedProgress.ERROR);
                    throw e;
                }
            }
            // Null when data is null.
            return ret;
        }

        protected JsonArray getFromDevice(NavuNode node, NavuNode top) throws Exception {
            return ned.client.get(node, top, ned.configGetType);
        }

        protected void loadData(NavuNode node, int th,  String json) throws Exception {
            if (ned.developerLoadStrict) {
                // This removes LAX from the shared flag set. The flag stays off for every later
                // load through this getter.
                flags.remove(MaapiConfigFlag.MAAPI_CONFIG_XML_LOAD_LAX);
                ned.getLogger().debug("loading config in strict mode");
            }
            NedProgress.Progress progress = NedProgress.reportProgressStart(ned, NedProgress.POPULATING_CDB);
            ned.maapi.loadConfigCmds(th, flags, json, node.getKeyPath(), new Object[0]);
            NedProgress.reportProgressStop(progress);
        }

        protected void get(int th, NavuNode node, NavuContainer root, boolean isPartial) throws Exception {
            // Nodes from models the device did not announce are skipped and never requested.
            if (!ned.capableModels.contains(NedGnmiUtils.getModel(node))) {
                return;
            }
            // Get the config as JSON, from file or from the device.
            JsonArray config = ned.developerLoadFromFile ? loadFromFile(node) : getFromDevice(node, root);
            if (config == null || config.isEmpty()) {
                return;
            }
            NedProgress.Progress progress = NedProgress.reportProgressStart(ned, NedProgress.TRANSFORM_IN);
            try {
                // Transform on inbound path.
                for (int i = 0; i < config.size(); i++) {
                    JsonObject data = config.getObject(i);
                    // Find the top node in tree; top level child of root
                    NavuNode topNode = node;
                    // Climbs to the ancestor that is a direct child of root. For a full read the
                    // node already is one, so the loop does not run.
                    while (!topNode.getParent().equals(root)) {
                        topNode = topNode.getParent();
                    }
                    String transformed = transformConfig(node, topNode, data);
                    ned.getLogger().debug("inbound transformed payload:");
                    ned.getLogger().debug(transformed);
                    loadData(root, th, transformed);
                    // Calculate transID over the config
                    updateTransId(transformed, !isPartial);
                }
            } catch (Exception e) {
                NedProgress.reportProgressStop(progress, NedProgress.ERROR);
                throw e;
            }
        }

        protected int tmpSession(NedWorker worker, int th) throws Exception {
            // A separate read-write transaction on running, attached to the worker's session. It
            // is only detached, never committed, so nodes created in it are discarded.
            int newTh = ned.maapi.startTrans(Conf.DB_RUNNING, Conf.MODE_READ_WRITE);
            ned.maapi.attach(newTh, 0, worker.getUsid());
            return newTh;
        }

        /**
         * Get the config for the node at the given path. A leaf path is
         * resolved to its parent node.
         */
        @Override
        public NavuNode get(NedWorker worker, int th, ConfPath path)
                throws Exception {
            int tmpTh = -1;
            NavuContainer top = top(th);
            String rp = path.toString();
            // Paths not starting with "/ncs:" are treated as relative to the device config root.
            rp = rp.startsWith("/ncs:") ? rp : String.format("%s%s", top.getKeyPath(), rp);
            ned.getLogger().debug("requested node path:\n   %s", rp);
            NavuNode node;
            try {
                node = top.getNavuNode(new ConfPath(rp));
            } catch (Exception e) {
                // Create a tmp node. This node is created in a new transaction
                // and will be deleted once the transaction is detached, without
                // having been written to CDB.
                ned.getLogger().debug("node %s does not exist. creating a tmp node.", rp);
                tmpTh = tmpSession(worker, th);
                node = NavuUtils.tmpNavuNode(top(tmpTh), rp);
            }
            // A leaf is fetched through its parent, since requests are made for containers and
            // list entries.
            try {
                node = node instanceof NavuLeaf ? node.getParent() : node;
                get(th, node, top, true);
            } finally {
                // tmpTh stays -1 unless a temporary node was created.
                if (tmpTh > 0) {
                    ned.safeDetach(tmpTh);
                    // Note! trans is never committed. This is simply to create empty nodes
                    // within the CDB model.
                    // Since tmp nodes are created using the database flag running/read-write,
                    // any of the created nodes (transaction-wise) are un-done and not written.
                    // "CDB will look as it did when attach(th) was made".
                }
            }
            return node;
        }

        @Override
        public String get(NedWorker worker, int th) throws Exception {
            String ret = "";
            ned.transIdCache = new StringBuilder();
            NavuContainer root = top(th);
            for (NavuNode node : root.children()) {
                // get configuration
                get(th, node, root, false);
            }
            return ret;
        }

    }

    /**
     * Simplified implementation of RootPathConfigGetter; configuration sequentially
     * loaded into CDB.
     */
    public static class OffLineConfigGetter extends RootPathConfigGetter {

        private JsonObject gnmiMessage = null;

        protected OffLineConfigGetter(NedComGenericGnmiBase ned, String json) throws JsonParserException {
            super(ned);
            gnmiMessage = JsonParser.object().from(json);
        }

        private String prefixXpath(JsonObject message) throws Exception {
            JsonObject prefix = message.getObject("prefix");
            // With no prefix, delete paths are used as they are.
            return prefix == null || prefix.isEmpty() ? "" : NedGnmiPathUtils.buildXpath(ned, prefix, null);
        }

        private void collectDeletes(JsonObject message, List<String> xpaths) throws Exception {
            String prefix = prefixXpath(message);
            JsonArray deletes = message.getArray("delete");
            if (deletes != null) {
                for (int i = 0; i < deletes.size(); i++) {
                    xpaths.add(NedGnmiPathUtils.buildXpath(ned, deletes.getObject(i), prefix));
                }
            }
        }

        /**
         * Handles either a message with a "notification" array or a single notification with
         * "delete" at top level.
         */
        private String[] collectDeletes() throws Exception {
            JsonArray notifications = gnmiMessage.getArray("notification");
            List<String> xpaths = new ArrayList<>();
            if (notifications != null) {
                for (int j = 0; j < notifications.size(); j++) {
                    collectDeletes(notifications.getObject(j), xpaths);
                }
            } else {
                collectDeletes(gnmiMessage, xpaths);
            }
            return xpaths.toArray(new String[0]);
        }

        @Override
        protected void get(int th, NavuNode node, NavuContainer root, boolean isPartial) throws Exception {
            // Updates and replaces are both loaded with MERGE. Deletes run first, so a path that is
            // both deleted and updated ends up with the new values.
            // Delete xpaths are relative to device config, so they are anchored under this
            // device's config tree.
            String prefix = String.format("/ncs:devices/device[name='%s']/config", ned.getDeviceId());
            for (String delete: collectDeletes()) {
                ConfPath deletePath = new ConfPath(new ConfXPath(prefix + delete).getKP());
                // A delete of a path that does not exist is accepted, as gNMI does
                if (ned.getMaapi().exists(th, deletePath)) {
                    ned.getMaapi().delete(th, deletePath);
                }
            }
            JsonArray update = split(NedGnmiMessageUtils.collect(ned, gnmiMessage, "update"));
            for (int i = 0; i < update.size(); i++) {
                loadData(root, th, JsonUtils.prettyPrint(update.getObject(i)));
            }
            JsonArray replace = split(NedGnmiMessageUtils.collect(ned, gnmiMessage, "replace"));
            for (int i = 0; i < replace.size(); i++) {
                loadData(root, th, JsonUtils.prettyPrint(replace.getObject(i)));
            }
        }

    }

    /**
     * getFullConfigFromRootPath selects one request for the whole tree. Otherwise each top node is
     * fetched separately.
     */
    public static ConfigGetter newInstance(NedComGenericGnmiBase ned) {
        if (ned.getFullConfigFromRootPath) {
            return new RootPathConfigGetter(ned);
        }
        return new DefaultConfigGetter(ned);
    }

}
