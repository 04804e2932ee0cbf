package com.ralnetra.packages.ned.nedcom.gnmi;

import com.google.protobuf.Message;
import com.grack.nanojson.JsonArray;
import com.grack.nanojson.JsonObject;
import com.ralnetra.maapi.Maapi;
import com.ralnetra.maapi.MaapiSchemas;
import com.ralnetra.navu.NavuNode;
import com.ralnetra.packages.ned.nedcom.JsonTransforms;
import com.ralnetra.packages.ned.nedcom.JsonUtils;
import com.ralnetra.packages.ned.nedcom.MaapiSchemasUtils;
import com.ralnetra.packages.ned.nedcom.NavuUtils;
import com.ralnetra.packages.ned.nedcom.NedNotif;
import com.ralnetra.packages.ned.nedcom.XMLUtils;
import com.ralnetra.packages.ned.nedcom.restconf.NedRestConfYangPush;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Node;

/**
 * Converts gNMI subscribe responses into yang-push notifications. ON_CHANGE becomes
 * push-change-update with yang-patch edits, and sampling becomes push-update with a datastore
 * snapshot.
 */
public class NedGnmiNotifYangPush {

    /**
     * Matches list key predicates so they can be stripped. For example, "/a[k=1]/b" becomes
     * "/a/b".
     */
    private static final String XPATH_KEY_ENTRIES_PATTERN = "\\[[^\\]]+\\]";

    /**
     * Detects a sync response by searching the message's JSON text. Any conversion failure yields
     * false.
     */
    protected static boolean isSyncResponse(Message msg) {
        try {
            String rawMsg = NedGrpcUtils.grpcToJson(msg, false);
            return (rawMsg != null && rawMsg.contains("syncResponse"));
        } catch (Exception e) {
            return false;
        }
    }

    public interface Collector {
        String[] collect(Message msg) throws Exception;
    }

    /**
     * On-change support using yang-push yang-patch semantics,
     * representing gnmi updates/deletes with yang-push edit operations.
     */
    public static class OnChangeCollector implements Collector {
        private static final String PREFIX_TAG = "prefix";
        private static final String UPDATE_TAG = "update";
        private static final String DELETE_TAG = "delete";
        private static final String PATH_TAG = "path";
        private static final String VAL_TAG = "val";

        private NedComGenericGnmiBase ned;

        public OnChangeCollector(NedComGenericGnmiBase ned) {
            this.ned = ned;
        }

        /**
         * A create is either an empty object posted at a list instance path ending in "]", or a
         * leaf that is a key of its parent list. Everything else is a merge.
         */
        private boolean isCreateOperation(String xpath, Object data) throws Exception {
            boolean isCreate = false;
            if (xpath.endsWith("]") && data instanceof JsonObject) {
                // if the path refers to a list instance and the value is empty,
                // then the list instance is being created
                JsonObject o = (JsonObject) data;
                isCreate = o.isEmpty();
            } else {
                // in order to compute if this is a create or a merge op, we can't rely just on info
                // from the event itself. often an update is just a scalar / leaf-list node.
                // if that leaf-update is changing a key-leaf, the whole list-instance is being
                // created, else its just a merge operation identical to JSON merge PATCH semantics.
                MaapiSchemas.CSNode csNode = NedGnmiUtils.findCSNode(ned, xpath);
                MaapiSchemas.CSNode csParent = csNode.getParentNode();
                isCreate = (csNode.isLeaf() && csParent.isList()
                        && csParent.getKeys().contains(csNode));
            }
            return isCreate;
        }

        private void applyTransforms(String xpath, Object data) {
            try {
                // when on change notifications are received, then all transforms that are configured to
                // only apply on true live-status data are not going to be applied.
                // we need to pick these transforms, and if they are matching the update,
                // grab the target xpath from the transform, create the JSON for it, and apply it...
                // all this is handled by JsonTransforms.applySchemaAwareTransforms(...), just need to
                // convert the xpath to the live-status schema node.
                // there is one tedious problem here, the path from notif/on-change that is being held
                // in data is a snippet from the actual payload arrived -- which in turn translates to
                // a list being created due to a leaf-list update -- BUT - we can NOT compose the actual
                // list path, because the key and it's value is missing from the path!!

                // so we'll convert the xpath to the live-status and strip all list-instance info so that
                // we get the schema node of the full list, find all applicable transforms that match
                // this schema-node, and check if their xpath filters apply.
                StringBuilder sb = new StringBuilder("/ncs:devices/device/live-status");
                // Removing the key predicates yields the list schema node rather than one
                // instance. For example, "/if[name=x]/mtu" is looked up as
                // "/ncs:devices/device/live-status/if/mtu".
                sb.append(xpath.replaceAll(XPATH_KEY_ENTRIES_PATTERN, ""));
                MaapiSchemas.CSNode csNode = MaapiSchemasUtils.findCSNode(sb.toString());

                JsonObject wrapper =  new JsonObject();
                // The data is wrapped under its prefixed tag so transforms see the same shape as a
                // live-status payload.
                wrapper.put(JsonUtils.getTagWithPrefix(csNode), data);

                // apply any custom transform, not filtered transforms
                wrapper = (JsonObject) ned.applyCustomTransforms(csNode, wrapper,
                                NedComGenericGnmiBase.TransformOperation.INBOUND_NOTIF);

                // The return value of applyTransforms is not used. Only in-place changes to data
                // reach the edit, and a wrapper replaced by a custom transform is discarded.
                JsonTransforms.applySchemaAwareTransforms(csNode, wrapper, xpath,
                        ned.inboundNotifTransforms);
            } catch (Exception e) {
                // Transform failures are logged and the edit is still emitted, with its data as it
                // stands at that point.
                ned.getLogger().error("failed to apply transforms on on-change notif", e);
            }
        }

        private static boolean isSingleValue(Object data) {
            return !(data instanceof JsonObject) && !(data instanceof JsonArray);
        }

        /**
         * Edit ids run sequentially across updates and then deletes. For example, two updates and
         * one delete get ids 0, 1 and 2. A message with neither updates nor deletes returns an
         * empty object.
         */
        private JsonObject collectUpdates(Message message) throws Exception {
            JsonArray edits = new JsonArray();
            JsonObject edit = new JsonObject();

            JsonObject m = NedGnmiMessageUtils.extractEvent(message, ned.isReportAllDevice);
            int editId = 0;

            JsonObject prefix = m.getObject(PREFIX_TAG);
            String xpathPrefix = prefix != null ? NedGnmiPathUtils.buildXpath(ned, prefix, null) : "";
            // A root prefix "/" becomes empty, so that joining it with each path does not produce
            // "//".
            xpathPrefix = ("/".equals(xpathPrefix)) ? "" : xpathPrefix;

            JsonArray u = m.getArray(UPDATE_TAG);
            if (u != null) {
                for (int i = 0; i < u.size(); i++) {
                    JsonObject update = u.getObject(i);
                    JsonObject e = new JsonObject();
                    Object data = ned.encoder.parse(update.getObject(VAL_TAG));
                    String xpath = NedGnmiPathUtils.buildXpath(ned, update.getObject(PATH_TAG), xpathPrefix);
                    boolean isCreate = isCreateOperation(xpath, data);
                    // A scalar value is retargeted at the parent path. For example, a non-create
                    // to "/a[k=1]/x" becomes target "/a[k=1]" with {"p:x": v}. A create (a key
                    // leaf) gets an empty object, so the list instance is created without
                    // repeating the key.
                    if (isSingleValue(data)) {
                        // a single scalar value, which the jsonutils cannot handle, so
                        // we make the best of it, we'll bubble it up as a leaf-list node,
                        // which in some cases it might actually be..
                        JsonObject payload = new JsonObject();
                        if (!isCreate) {
                            payload.put(JsonUtils.getTagWithPrefix(NedGnmiUtils.findCSNode(ned, xpath)), data);
                        }
                        xpath = xpath.substring(0, xpath.lastIndexOf("/"));
                        data = payload;
                    }

                    applyTransforms(xpath, data);

                    String op = (isCreate) ? NedRestConfYangPush.YANG_PATCH_OPERATION_CREATE
                            : NedRestConfYangPush.YANG_PATCH_OPERATION_MERGE;
                    e.put(NedRestConfYangPush.YANG_PATCH_EDIT_ID, editId++);
                    e.put(NedRestConfYangPush.YANG_PATCH_OPERATION, op);
                    e.put(NedRestConfYangPush.YANG_PATCH_TARGET, xpath);
                    e.put(NedRestConfYangPush.YANG_PATCH_VALUE, data);
                    edits.add(e);
                }
            }
            JsonArray d = m.getArray(DELETE_TAG);
            if (d != null) {
                for (int i = 0; i < d.size(); i++) {
                    JsonObject delete = d.getObject(i);
                    JsonObject e = new JsonObject();
                    String xpath = NedGnmiPathUtils.buildXpath(ned, delete, xpathPrefix);
                    e.put(NedRestConfYangPush.YANG_PATCH_EDIT_ID, editId++);
                    e.put(NedRestConfYangPush.YANG_PATCH_OPERATION,
                            NedRestConfYangPush.YANG_PATCH_OPERATION_DELETE);
                    e.put(NedRestConfYangPush.YANG_PATCH_TARGET, xpath);

                    edits.add(e);
                }
            }

            // if no data - don't allow for empty yang-patch
            if (!edits.isEmpty()) {
                edit.put("edit", edits);
            }

            return edit;
        }

        /**
         * Nests the edits as push-change-update, then datastore-changes, then yang-patch. The
         * result is converted to XML with the device namespace map before the yang-push transform.
         */
        protected String[] buildUpdate(JsonObject edit) throws Exception {
            // reconstruct as yang-push
            JsonObject top = new JsonObject();
            JsonObject update = new JsonObject();
            JsonObject changes = new JsonObject();

            top.put(String.format("%s:%s", NedRestConfYangPush.NS_IYP_NOTIF,
                    NedRestConfYangPush.YANG_PUSH_NOTIF_MSG_PUSH_CHANGE_UPDATE), update);
            update.put(NedRestConfYangPush.YANG_PUSH_NOTIF_MSG_PUSH_DATASTORE_CHANGES, changes);
            changes.put(NedRestConfYangPush.YANG_PUSH_NOTIF_MSG_YANG_PATCH, edit);
            Node notif = XMLUtils.newDocument(
                            JsonUtils.json2xml(top, null, false, ned.nsMap).toString(), true)
                            .getDocumentElement();
            NedRestConfYangPush.transformPushChangeUpdate(notif, update,
                    ned.notifEncoding.toLowerCase());
            return new String[]{NedNotif.createNotif(notif)};
        }

        /**
         * Never throws. A failure is logged at debug level when the message is a sync response and
         * as an error otherwise. An empty array means nothing is sent for this message.
         */
        public String[] collect(Message msg) throws Exception {
            String[] ret = new String[0];
            try {
                JsonObject edit = collectUpdates(msg);
                if (!edit.isEmpty()) {
                    ret = buildUpdate(edit);
                }
            } catch (Exception e) {
                if (isSyncResponse(msg)) {
                    ned.getLogger().debug("received sync_response");
                } else {
                    e.printStackTrace();
                    ned.getLogger().error("failed to extract telemetry on-event update");
                }
            }

            return ret;
        }
    }

    /**
     * Sample support, representing notification payload using
     * yang-push push-update webish semantics.
     */
    public static class SampleCollector implements Collector {
        protected NedComGenericGnmiBase ned;
        protected Map<String, MaapiSchemas.CSNode> schemaTopNodes = new HashMap<>();

        /**
         * Opens a transaction to cache the device's live-status top nodes, keyed by tag. The
         * transaction is finished only when startTrans returned a positive handle, and failures
         * are rethrown after logging.
         */
        SampleCollector(NedComGenericGnmiBase ned) throws Exception {
            this.ned = ned;

            // cache the top schema nodes of the device live-status tree
            int th = -1;
            Maapi maapi = ned.getMaapi();
            try {
                maapi.setUserSession(1);
                th = maapi.startTrans(4, 1);
                NavuNode root = NavuUtils.getNavuTopLiveStatusNode(ned.getMaapi(), ned.getDeviceId(), th);
                // restorens0 is NOT applied when in full-ietf mode. Outbound XML transforms assume
                // prefixes, so schema lookup will fail unless prefixes are removed first.
                boolean useNs = ned.encoder.getEncoding().equals("JSON_IETF") && !nsRestoreRequired();
                for (NavuNode child : root.children()) {
                    MaapiSchemas.CSNode csNode = child.getInfo().getCSNode();
                    // Keys are prefixed only in JSON_IETF mode without a RestoreNS transform. They
                    // must match the first key of incoming snapshots for the lookup in
                    // applyTransforms to succeed.
                    schemaTopNodes.put(useNs ? JsonUtils.getTagWithPrefix(csNode) : csNode.getTag(), csNode);
                }
            } catch (Exception e) {
                ned.getLogger().error("failed to extract top schema nodes needed for notif namespace transforms.");
                throw e;
            } finally {
                if (maapi != null && th > 0) {
                    maapi.finishTrans(th);
                }
            }
        }

        private boolean nsRestoreRequired() {
            for (JsonTransforms.SchemaAwareTransform t : ned.inboundNotifTransforms) {
                if (t instanceof JsonTransforms.RestoreNS) {
                    return true;
                }
            }
            return false;
        }

        private JsonObject applyTransforms(JsonObject data) {
            try {
                // The schema node is chosen from the snapshot's first key only. An empty snapshot
                // or an uncached key throws here, and the data is then returned untransformed.
                MaapiSchemas.CSNode csNode = schemaTopNodes.get(data.keySet().iterator().next());
                JsonObject wrapper = new JsonObject();
                // Schema-aware transforms are applied from the top node's parent with path "/".
                // This makes the wrapper mirror a live-status subtree.
                wrapper.put("live-status", data);
                JsonTransforms.applySchemaAwareTransforms(csNode.getParentNode(), wrapper, "/",
                        ned.inboundNotifTransforms);
                // apply any custom transform
                data = (JsonObject) ned.applyCustomTransforms(csNode, data,
                                NedComGenericGnmiBase.TransformOperation.INBOUND_NOTIF);
            } catch (Exception e) {
                // if someone writes a bad transform or similar.
                ned.getLogger().error("failed to apply transforms on sample notif", e);
            }
            return data;
        }

        protected JsonObject collectSnapshot(Message message) throws Exception {
            JsonObject event = NedGnmiMessageUtils.extractEvent(message, ned.isReportAllDevice);
            // Merges every "update" entry of the event into one object before transforms run.
            JsonObject o = NedGnmiMessageUtils.collect(ned, event, "update");
            return applyTransforms(o);
        }

        protected String[] buildUpdate(JsonObject snapshot) throws Exception {
            // reconstruct as yang-push (for webish yang-push)
            JsonObject top = new JsonObject();
            JsonObject update = new JsonObject();

            top.put(String.format("%s:%s", NedRestConfYangPush.NS_IYP_NOTIF,
                    NedRestConfYangPush.YANG_PUSH_NOTIF_MSG_PUSH_UPDATE), update);
            update.put(NedRestConfYangPush.YANG_PUSH_NOTIF_MSG_PUSH_DATASTORE_CONTENTS, snapshot);
            Node notif = XMLUtils.newDocument(
                            JsonUtils.json2xml(top, null, false, ned.nsMap).toString(), true)
                            .getDocumentElement();
            NedRestConfYangPush.transformPushUpdate(notif, update,
                    ned.notifEncoding.toLowerCase());
            return new String[]{NedNotif.createNotif(notif)};
        }

        /**
         * Emits one push-update per non-empty sample. Errors are logged, not thrown, and an empty
         * array means nothing is sent.
         */
        public String[] collect(Message msg) throws Exception {
            String[] ret = new String[0];
            try {
                JsonObject snapshot = collectSnapshot(msg);
                if (!snapshot.isEmpty()) {
                    ret = buildUpdate(snapshot);
                }
            } catch (Exception e) {
                if (isSyncResponse(msg)) {
                    ned.getLogger().debug("received sync_response");
                } else {
                    ned.getLogger().error("failed to extract telemetry sampled update");
                }
            }

            return ret;
        }
    }

    /**
     * gnmi does partial updates in even the most basic sampling mode. However,
     * this implementation also supports combining the partial data sets
     * for sampling notifications, until a sync response arrives, in which case it will
     * send the aggregate.
     */
    public static class SampleCollectorWithGather extends SampleCollector {
        /**
         * Accumulates partial sample snapshots across messages. It is emitted only when a sync
         * response arrives.
         */
        private JsonObject collection = new JsonObject();

        SampleCollectorWithGather(NedComGenericGnmiBase ned) throws Exception {
            super(ned);
        }

        // merge source into target: missing keys are added, objects are merged recursively,
        // arrays are appended and other values are overwritten with the source entry.
        private static JsonObject deepMerge(JsonObject source, JsonObject target) throws Exception {
            // Mutates target in place. A null source value for an existing key leaves the target
            // entry unchanged.
            for (Map.Entry<String, Object> sourceEntry : source.entrySet()) {
                String key = sourceEntry.getKey();
                Object value = sourceEntry.getValue();
                if (!target.has(key)) {
                    target.put(key, value);
                } else {
                    if (value != null) {
                        if (value instanceof JsonObject)  {
                            deepMerge((JsonObject) value, target.getObject(key));
                        } else if (value instanceof JsonArray) {
                            JsonArray t = target.getArray(key);
                            t.addAll((JsonArray) value);
                        } else {
                            target.put(key, value);
                        }
                    }
                }
            }
            return target;
        }

        public String[] collect(Message msg) throws Exception {
            String[] ret = new String[0];
            try {
                // A message that is a sync response makes snapshot extraction fail. Only that path
                // emits the gathered collection, and the collection is then started afresh.
                deepMerge(collectSnapshot(msg), collection);
            } catch (Exception e) {
                if (isSyncResponse(msg)) {
                    ned.getLogger().debug("received sync_response");
                    JsonObject gathered = collection;
                    collection = new JsonObject();
                    if (!gathered.isEmpty()) {
                        ret = buildUpdate(gathered);
                    }
                } else {
                    ned.getLogger().error("failed to extract telemetry sampled update");
                }
            }

            return ret;
        }
    }

    /**
     * ON_CHANGE selects the on-change collector. Any other mode selects sampling, with the
     * gathering variant when doGather is set.
     */
    public static Collector newInstance(NedComGenericGnmiBase ned, String mode,
                                   boolean doGather) throws Exception {
        if (NedGnmiNotif.GNMI_NOTIF_MODE_ON_CHANGE.equals(mode)) {
            return new OnChangeCollector(ned);
        } else {
            return doGather ? new SampleCollectorWithGather(ned) : new SampleCollector(ned);
        }
    }

}
