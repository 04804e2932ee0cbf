/*
 * Turns configuration changes on a NAVU tree into RESTCONF writes, either one HTTP request per
 * change or a single batched YANG Patch document. newInstance picks the implementation by name.
 * The caller then calls create, delete, merge, replace, move or insert once per change, and
 * finally transmit. DefaultConfigSetter sends each change as soon as it is called, so its transmit
 * does nothing. YangPatchConfigSetter only adds edits to an in-memory payload, and transmit sends
 * that payload as one PATCH to "/data". Both run the NED's outbound transforms before output, and
 * when the dry buffer is non-null they append the request text to it instead of sending anything.
 */
package com.ralnetra.packages.ned.nedcom.restconf;

import com.grack.nanojson.JsonArray;
import com.grack.nanojson.JsonObject;
import com.ralnetra.navu.NavuList;
import com.ralnetra.navu.NavuListEntry;
import com.ralnetra.navu.NavuNode;
import com.ralnetra.packages.ned.nedcom.JsonUtils;
import com.ralnetra.packages.ned.nedcom.NavuUtils;
import com.ralnetra.packages.ned.nedcom.NedProgress;
import com.ralnetra.packages.ned.nedcom.NedProgress.Progress;
import com.ralnetra.packages.ned.nedcom.restconf.NedComGenericRestConfBase.OutBoundOp;

import java.util.Map;
import java.util.Set;

/**
 * Holder of constants, the shared prefix helper, the two setter implementations and their factory;
 * it is never instantiated.
 */
public class NedRestConfSetter {
    /**
     * HTTP method names; the setters use them as the action label in dry-run output.
     */
    public static final String ACTION_POST = "POST";
    public static final String ACTION_PATCH = "PATCH";
    public static final String ACTION_PUT = "PUT";
    public static final String ACTION_DELETE = "DELETE";

    /**
     * Setter names as passed to newInstance; only CONFIG_SETTER_YANG_PATCH changes the result
     * there.
     */
    public static final String CONFIG_SETTER_DEFAULT = "default";
    public static final String CONFIG_SETTER_YANG_PATCH = "yang-patch";
    public static final String CONFIG_SETTER_AUTO = "auto";

    /**
     * Shown in dry-run output in place of the base URL when no usable base URI can be read.
     */
    protected static final String URL_NOT_AVAIL = "<NED NOT CONNECTED>";

    private NedRestConfSetter() { }

    /**
     * Each edit method receives the tree root (top) and the changed node, and builds its target
     * path from top down to that node; transmit must follow the last edit for batching setters to
     * send anything.
     */
    public interface ConfigSetter {
        void create(NavuNode top,
                    NavuNode node,
                    JsonObject config) throws Exception;
        void delete(NavuNode top, NavuNode node) throws Exception;
        void merge(NavuNode top,
                   NavuNode node,
                   JsonObject config) throws Exception;
        void replace(NavuNode top,
                     NavuNode node,
                     JsonObject config) throws Exception;
        void move(NavuNode top,
                  NavuNode node,
                  JsonObject config,
                  String[] dstKeys) throws Exception;
        void insert(NavuNode top,
                    NavuNode node,
                    JsonObject config,
                    String[] dstKeys) throws Exception;
        void transmit() throws Exception;

        /**
         * No-op defaults, so an implementation that has no use for these settings
         * (YangPatchConfigSetter here) can ignore them.
         */
        default void setHandledPaths(Set<String> handledPaths) { }
        default void setWithDefaults(boolean withDefaults) { }
    }

    /**
     * Looks only at the first entry of config, so config must hold at least one entry or next()
     * throws. A key without ':' is replaced by "module:key", e.g. {"interface": ...} with module
     * "m" becomes {"m:interface": ...}; an already prefixed key is left alone. The new key is
     * added before the old one is removed, and since they differ the value is never lost.
     */
    protected static void addPrefixToTopNode(JsonObject config, String module) {
        Map.Entry<String, Object> e = config.entrySet().iterator().next();
        if (!e.getKey().contains(":")) {
            config.put(String.format("%s:%s", module, e.getKey()), e.getValue());
            config.remove(e.getKey());
        }
    }

    /**
     * Sends one RESTCONF request per call, or writes its text to dry when dry is non-null; after a
     * real send it also updates the config cache if ned.useConfigCache is set.
     */
    public static class DefaultConfigSetter implements ConfigSetter {
        protected NedComGenericRestConfBase ned;
        protected StringBuilder dry;
        protected Set<String> handledPaths = null;
        protected boolean withDefaults = false;

        public DefaultConfigSetter(NedComGenericRestConfBase ned, StringBuilder dry) {
            this.ned = ned;
            this.dry = dry;
        }

        /**
         * Apply outbound transformations to the configuration data.
         *
         * @param config JsonObject with configuration data to be transformed
         * @param node NavuNode of the configuration data
         * @param wrapInList Boolean indication if the configuration data should be wrapped in array.
         * @param prefixOnTopNode Boolean indication if prefix should be added to the top node of the data
         * @param path Path used for the configuration data
         * @param op Operation identification for which type of outbound transform is requested
         * @return JsonObject with the configuration data after it has been transformed
         * @throws Exception
         */
        protected JsonObject applyTransforms(JsonObject config,
                                             NavuNode node,
                                             boolean wrapInList,
                                             boolean prefixOnTopNode,
                                             StringBuilder path,
                                             OutBoundOp op)  throws Exception {
            // Progress is stopped on both paths, with ERROR on failure, and the exception is
            // rethrown unchanged.
            Progress progress = NedProgress.reportProgressStart(ned, NedProgress.TRANSFORM_OUT);
            try {
                // delete passes a null config, so wrapping and prefixing are skipped and only the
                // transforms run.
                if (wrapInList && config != null) {
                    config = NedRestConfUtil.wrapInList(config);
                }

                // For PUT the module comes from the parent, because replace targets the parent's
                // path; merge already passes the parent as node, so PATCH also ends up with the
                // parent's module.
                if (prefixOnTopNode && config != null) {
                    // Add module prefix to top name of the configuration data before doing out any transforms.
                    // The transform will have to remove prefix on top name if it is not supposed to be there.
                    addPrefixToTopNode(config, NavuUtils.getDataModel((op == OutBoundOp.PUT) ? node.getParent() : node));
                }

                // The path builder is handed over by reference and callers call toString() only
                // after this returns, so any in-place change the transforms make to it is what
                // gets sent.
                config =  ned.applyOutboundTransforms(node, path, config, op);
                NedProgress.reportProgressStop(progress);
            } catch (Exception ex) {
                NedProgress.reportProgressStop(progress, NedProgress.ERROR);
                throw ex;
            }
            return config;
        }

        /**
         * Appends an operation to the dry-run buffer. The data could be POST, PATCH, PUT or DELETE data.
         *
         * @param action Identification of action used
         * @param path RESTCONF path used for operation
         * @param json JSON representation of configuration data. null if not used
         * @param query Query parameters. null if not used
         * @param dry Dry-run buffer
         */
        protected void appendDryRun(String action, String path, String json, String query,
                                    StringBuilder dry) {
            // A base URI string starting with "//" has no scheme, so the placeholder plus
            // ned.urlBase is shown instead; any exception while reading it leaves just the
            // placeholder. A line looks like "RESTCONF POST :: <base>/data/m:cont?insert=first",
            // followed by the JSON body if there is one.
            String url = URL_NOT_AVAIL;
            try {
                final String tmp = ned.restconf.getBaseUri().toString();
                if (!tmp.startsWith("//")) {
                    // Only if we are sure we have a URL.
                    url = tmp;
                } else {
                    url += ned.urlBase;
                }
            } catch (Exception ex) {
                // Ignore
            }

            dry.append(String.format("RESTCONF %s :: %s%s",
                                     action, url, path));
            if (query != null) {
                dry.append("?");
                dry.append(query);
            }
            dry.append("\n");
            if (json != null) {
                dry.append(json);
                dry.append("\n");
            }
        }

        @Override
        public void setHandledPaths(Set<String> handledPaths) {
            this.handledPaths = handledPaths;
        }

        @Override
        public void setWithDefaults(boolean withDefaults) {
            this.withDefaults = withDefaults;
        }
        /**
         * POST goes to the resource that will contain the new node: its parent, or for a list
         * entry whose parent is the NavuList, that list's parent. Example: a new entry of list
         * "interface" under container "interfaces" posts to "/data/m:interfaces" with body
         * {"interface":[{...}]}.
         */
        @Override
        public void create(NavuNode top,
                           NavuNode node,
                           JsonObject config) throws Exception {
            StringBuilder sb;

            NavuNode parent = node.getParent();
            NavuNode end = (parent instanceof NavuList) ? parent.getParent() : parent;
            sb = NedRestConfUtil.rcDataPath(top, end);
            final boolean doWrap = node instanceof NavuListEntry;
            // orig is the same object that wrapInList mutates in place, so its value may already
            // be an array; the cache code below therefore takes element 0 in that case.
            final JsonObject orig = config;
            config = applyTransforms(config, node,
                                     doWrap,
                                     ned.configForcePrefixedTopNodeOnCreate,
                                     sb, OutBoundOp.POST);

            String json = JsonUtils.prettyPrint(config);
            String path = sb.toString();
            if (dry != null) {
                appendDryRun(ACTION_POST, path, json, null, dry);
            } else {
                ned.restconf.post(path, json);
                // Reached only if post returns without throwing, so the cache is updated only
                // after the request went out.
                if (ned.useConfigCache) {
                    Object obj = orig.entrySet().iterator().next().getValue();
                    JsonObject entry = (obj instanceof JsonArray) ?
                            ((JsonArray)obj).getObject(0) : (JsonObject) obj;
                    NedRestConfConfigCache.create(ned, node, entry);
                }
            }
        }

        /**
         * PUT targets the parent's path with the node as body. A list-entry parent gets the body
         * wrapped in an array only when the deviation flag asks for it.
         */
        @Override
        public void replace(NavuNode top,
                            NavuNode node,
                            JsonObject config) throws Exception {
            StringBuilder sb;

            NavuNode parent = node.getParent();

            sb = NedRestConfUtil.rcDataPath(top, parent);
            final JsonObject orig = config;
            final boolean doWrap = (parent instanceof NavuListEntry)
                && ned.deviationConfigDoWrapListEntryInListOnUpdate;
            config = applyTransforms(config, node,
                                     doWrap,
                                     ned.configForcePrefixedTopNodeOnUpdate,
                                     sb, OutBoundOp.PUT);

            String json = JsonUtils.prettyPrint(config);
            String path = sb.toString();
            if (dry != null) {
                appendDryRun(ACTION_PUT, path, json, null, dry);
            } else {
                ned.restconf.put(path, json);
                if (ned.useConfigCache) {
                    Object obj = orig.entrySet().iterator().next().getValue();
                    JsonObject data = (obj instanceof JsonArray) ?
                            ((JsonArray)obj).getObject(0) : (JsonObject) obj;
                    // The cache is updated at the parent, matching the path the PUT was sent to.
                    NedRestConfConfigCache.update(ned, node.getParent(), data);
                }
            }
        }

        /**
         * Same target and wrapping rule as replace, but transforms are keyed on the parent node
         * and the operation is PATCH, so the body merges into the parent.
         */
        @Override
        public void merge(NavuNode top,
                          NavuNode node,
                          JsonObject config) throws Exception {
            StringBuilder sb;

            NavuNode parent = node.getParent();
            sb = NedRestConfUtil.rcDataPath(top, parent);
            final boolean doWrap = (parent instanceof NavuListEntry)
                && ned.deviationConfigDoWrapListEntryInListOnUpdate;
            final JsonObject orig = config;
            config = applyTransforms(config, parent,
                                     doWrap,
                                     ned.configForcePrefixedTopNodeOnUpdate,
                                     sb,
                                     OutBoundOp.PATCH);

            String json = JsonUtils.prettyPrint(config);
            String path = sb.toString();
            if (dry != null) {
                appendDryRun(ACTION_PATCH, path, json, null, dry);
            } else {
                ned.restconf.patch(path, json);

                if (ned.useConfigCache) {
                    Object obj = orig.entrySet().iterator().next().getValue();
                    JsonObject data = (obj instanceof JsonArray) ?
                            ((JsonArray)obj).getObject(0) : (JsonObject) obj;
                    NedRestConfConfigCache.update(ned, node.getParent(), data);
                }
            }
        }

        /**
         * Path goes to the node itself and no body is sent. The transforms run only for their
         * effect on the path builder; their null result is discarded.
         */
        @Override
        public void delete(NavuNode top, NavuNode node) throws Exception {
            StringBuilder sb;

            sb = NedRestConfUtil.rcDataPath(top, node);
            applyTransforms(null, node, false, false, sb, OutBoundOp.DELETE);

            String path = sb.toString();
            if (dry != null) {
                appendDryRun(ACTION_DELETE, path, null, null, dry);
            } else {
                ned.restconf.delete(path);
                if (ned.useConfigCache) {
                    NedRestConfConfigCache.delete(ned, node);
                }
            }
        }

        /**
         * Nothing to do, since every edit method has already sent its request.
         */
        @Override
        public void transmit() throws Exception {
        }

        /**
         * Builds the RESTCONF insert query. With no destination the result is "insert=first".
         * Otherwise the point is the unencoded list path plus the key string, e.g. parent list
         * "/m:cont/list" and destination "=a,b" give "insert=after&point=/m:cont/list=a,b", with
         * no "/data" prefix.
         */
        protected static String setDestination(NavuNode top, NavuNode node,
                                               String destination) throws Exception {
            StringBuilder query = new StringBuilder("insert=");
            if (destination == null) {
                query.append("first");
            } else {
                query.append("after&point=");
                query.append(NedRestConfUtil.rcPath(top, node.getParent()).toString());
                query.append(destination);
            }
            return query.toString();
        }

        @Override
        public void move(NavuNode top,
                         NavuNode node,
                         JsonObject config,
                         String[] dstKeys) throws Exception {
            StringBuilder sb;

            // With the deviation set, a move becomes a delete followed by an insert at the
            // destination. That route goes through insert, so it uses POST to the container.
            if (ned.deviationUseMoveByDeleteAndInsert) {
                // Move is done by delete and insert.
                delete(top, node);
                insert(top, node, config, dstKeys);
            } else {
                // Otherwise the entry is PUT at its own path with an insert query, and the body is
                // always wrapped as a list.
                sb = NedRestConfUtil.rcDataPath(top, node);
                // Keys are passed unencoded here, because setDestination builds the point from raw
                // key values.
                String query = setDestination(top, node, NedRestConfUtil.rcKeyList(dstKeys, false));
                config = applyTransforms(config, node,
                                         true,
                                         ned.configForcePrefixedTopNodeOnUpdate,
                                         sb,
                                         OutBoundOp.MOVE);
                final String path = sb.toString();
                final String json = JsonUtils.prettyPrint(config);
                if (dry != null) {
                    appendDryRun(ACTION_PUT, path, json, query, dry);
                } else {
                    ned.restconf.put(path, query, json);
                }
            }
        }

        /**
         * Same path, wrapping and prefix choice as create, but the POST carries the insert query
         * that positions the new entry.
         */
        @Override
        public void insert(NavuNode top,
                           NavuNode node,
                           JsonObject config,
                           String[] dstKeys) throws Exception {
            StringBuilder sb;

            NavuNode parent = node.getParent();
            NavuNode end = (parent instanceof NavuList) ? parent.getParent() : parent;
            sb = NedRestConfUtil.rcDataPath(top, end);
            final boolean doWrap = node instanceof NavuListEntry;
            config = applyTransforms(config, node, doWrap,
                                     ned.configForcePrefixedTopNodeOnCreate,
                                     sb,
                                     OutBoundOp.INSERT);

            final String path = sb.toString();
            final String query = setDestination(top, node, NedRestConfUtil.rcKeyList(dstKeys, false));
            final String json = JsonUtils.prettyPrint(config);
            if (dry != null) {
                appendDryRun(ACTION_POST, path, json, query, dry);
            } else {
                ned.restconf.post(path, query, json);
            }
        }
    }

    /**
     * Collects every change as one edit in a single YANG Patch document held in payload; nothing
     * is sent until transmit.
     */
    public static class YangPatchConfigSetter implements ConfigSetter {
        protected static final String YP_HEADER = "ietf-yang-patch:yang-patch";
        protected static final String YP_PATCH_ID = "patch-id";
        protected static final String YP_EDIT_LIST = "edit";
        protected static final String YP_EDIT_ID = "edit-id";
        protected static final String YP_OPERATION = "operation";
        protected static final String YP_TARGET = "target";
        protected static final String YP_VALUE = "value";
        protected static final String YP_WHERE = "where";
        protected static final String YP_POINT = "point";

        protected static final String YP_OP_CREATE = "create";
        protected static final String YP_OP_DELETE = "delete";
        protected static final String YP_OP_MERGE = "merge";
        protected static final String YP_OP_REPLACE = "replace";
        protected static final String YP_OP_MOVE = "move";
        protected static final String YP_OP_INSERT = "insert";

        protected NedComGenericRestConfBase ned;
        protected StringBuilder dry;
        /**
         * edits is stored inside the header object, so adding to edits changes payload directly.
         */
        protected JsonObject payload = new JsonObject();
        protected JsonArray edits = new JsonArray();
        /**
         * Counter for edit ids, starting at 1 for each new setter instance.
         */
        protected int ix = 1;

        public YangPatchConfigSetter(NedComGenericRestConfBase ned, StringBuilder dry) {
            this.ned = ned;
            this.dry = dry;

            ned.restconf.resetHeaders(true);

            // header setup
            JsonObject header = new JsonObject();
            // Builds the fixed document skeleton once: the yang-patch header holding a constant
            // patch-id and the shared edit array.
            payload.put(YP_HEADER, header);
            header.put(YP_PATCH_ID, "nso-ned-commit");
            header.put(YP_EDIT_LIST, edits);
        }

        /**
         * Ids follow call order, edit1, edit2, and so on; ix is advanced on every call, including
         * delete and move.
         */
        protected JsonObject newEdit(String op) {
            JsonObject edit = new JsonObject();
            edit.put(YP_EDIT_ID, String.format("edit%d", ix++));
            edit.put(YP_OPERATION, op);
            return edit;
        }

        /**
         * Unlike the default setter's POST to the parent, the edit target is the node's own
         * encoded path. The value is wrapped for list entries and then prefixed with the node's
         * own module, so the prefix lands on the kept key.
         */
        @Override
        public void create(NavuNode top,
                           NavuNode node,
                           JsonObject config) throws Exception {
            if (node instanceof NavuListEntry) {
                config = NedRestConfUtil.wrapInList(config);
            }
            addPrefixToTopNode(config, NavuUtils.getDataModel(node));
            JsonObject edit = newEdit(YP_OP_CREATE);
            edit.put(YP_TARGET, NedRestConfUtil.rcPath(top, node, true).toString());
            // A null path is passed, since the target has already been written into the edit as a
            // string.
            config = ned.applyOutboundTransforms(node, null, config, OutBoundOp.YP_CREATE);
            edit.put(YP_VALUE, config);
            edits.add(edit);
        }

        @Override
        public void delete(NavuNode top,
                           NavuNode node) throws Exception {
            // A delete edit carries only an id, operation and target; no value and no transforms.
            JsonObject edit = newEdit(YP_OP_DELETE);
            edit.put(YP_TARGET, NedRestConfUtil.rcPath(top, node, true).toString());
            edits.add(edit);
        }

        /**
         * Targets the parent and adds the parent's module prefix before wrapping for a list-entry
         * parent. Unlike DefaultConfigSetter.merge, the transforms are keyed on the node itself.
         */
        @Override
        public void merge(NavuNode top,
                          NavuNode node,
                          JsonObject config) throws Exception {
            NavuNode parent = node.getParent();
            addPrefixToTopNode(config, NavuUtils.getDataModel(node.getParent()));
            if (parent instanceof NavuListEntry) {
                config = NedRestConfUtil.wrapInList(config);
            }

            JsonObject edit = newEdit(YP_OP_MERGE);
            edit.put(YP_TARGET, NedRestConfUtil.rcPath(top, parent, true).toString());
            config = ned.applyOutboundTransforms(node, null, config, OutBoundOp.YP_MERGE);
            edit.put(YP_VALUE, config);
            edits.add(edit);
        }

        /**
         * Targets the parent like merge but never wraps the value, whatever kind of node the
         * parent is.
         */
        @Override
        public void replace(NavuNode top,
                            NavuNode node,
                            JsonObject config) throws Exception {
            JsonObject edit = newEdit(YP_OP_REPLACE);
            addPrefixToTopNode(config, NavuUtils.getDataModel(node.getParent()));
            edit.put(YP_TARGET, NedRestConfUtil.rcPath(top, node.getParent(), true).toString());
            config = ned.applyOutboundTransforms(node, null, config, OutBoundOp.YP_REPLACE);
            edit.put(YP_VALUE, config);
            edits.add(edit);
        }

        /**
         * When the base URI has a scheme, urlBase is cleared because the base already contains it;
         * otherwise the placeholder is followed by urlBase, e.g. "YANG-PATCH PATCH :: <NED NOT
         * CONNECTED><urlBase>/data".
         */
        protected void appendDryRun(String action, String json, String urlBase, StringBuilder dry) {
            String url = URL_NOT_AVAIL;
            try {
                String tmp = ned.restconf.getBaseUri().toString();
                if (!tmp.startsWith("//")) {
                    // Only if we are sure we have a URL.
                    url = tmp;
                    urlBase = "";   // already set in base url
                }
            } catch (Exception ex) {
                // Ignore
            }

            dry.append(String.format("YANG-PATCH %s :: %s%s/data\n",
                                     action, url, urlBase));
            if (json != null) {
                dry.append(json);
                dry.append("\n");
            }
        }

        /**
         * Sends the whole accumulated document as one PATCH to "/data", even if no edit was added.
         */
        @Override
        public void transmit() throws Exception {
            final String json = JsonUtils.prettyPrint(payload);
            if (dry != null) {
                appendDryRun(ACTION_PATCH, json, ned.urlBase, dry);
            } else {
                ned.restconf.patch("/data", json);
            }
        }

        /**
         * Sets where/point on the edit. With no destination, where is "first". Otherwise the point
         * is the encoded path of the parent list plus the URL-encoded key string, e.g.
         * ".../m:list=a%2Fb".
         */
        protected static void setDestination(NavuNode top, NavuNode node, JsonObject edit,
                                             String destination) throws Exception {
            if (destination == null) {
                edit.put(YP_WHERE, "first");
            } else {
                StringBuilder sb = NedRestConfUtil.rcPath(top, node.getParent(), true);
                sb.append(destination);
                edit.put(YP_WHERE, "after");
                edit.put(YP_POINT, sb.toString());
            }
        }

        /**
         * The move edit carries only target, where and point, with no value.
         */
        @Override
        public void move(NavuNode top,
                         NavuNode node,
                         JsonObject config,
                         String[] dstKeys) throws Exception {
            JsonObject edit = newEdit(YP_OP_MOVE);
            edit.put(YP_TARGET, NedRestConfUtil.rcPath(top, node, true).toString());

            setDestination(top, node, edit, NedRestConfUtil.rcKeyList(dstKeys, true));
            config = ned.applyOutboundTransforms(node, null, config, OutBoundOp.YP_MOVE);
            edits.add(edit);
        }

        /**
         * Builds the target, then where/point, then the value, which is wrapped and prefixed as in
         * create.
         */
        @Override
        public void insert(NavuNode top,
                           NavuNode node,
                           JsonObject config,
                           String[] dstKeys) throws Exception {
            JsonObject edit = newEdit(YP_OP_INSERT);
            edit.put(YP_TARGET, NedRestConfUtil.rcPath(top, node, true).toString());
            setDestination(top, node, edit, NedRestConfUtil.rcKeyList(dstKeys, true));
            if (node instanceof NavuListEntry) {
                config = NedRestConfUtil.wrapInList(config);
            }
            addPrefixToTopNode(config, NavuUtils.getDataModel(node));
            config = ned.applyOutboundTransforms(node, null, config, OutBoundOp.YP_INSERT);
            edit.put(YP_VALUE, config);
            edits.add(edit);
        }
    }

    /**
     * Only "yang-patch" selects the batched setter. Any other name, including "auto", "default" or
     * null, gives DefaultConfigSetter, and equals is called on the constant so a null name cannot
     * throw.
     */
    public static ConfigSetter newInstance(NedComGenericRestConfBase ned, String name, StringBuilder dry) {
        if (CONFIG_SETTER_YANG_PATCH.equals(name)) {
            return new YangPatchConfigSetter(ned, dry);
        } else {
            // default
            return new DefaultConfigSetter(ned, dry);
        }
    }
}
