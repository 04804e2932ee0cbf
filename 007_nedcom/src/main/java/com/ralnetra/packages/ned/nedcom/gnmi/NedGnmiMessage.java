/*
 * Builds gNMI request bodies as JSON trees, which NedGrpcUtils.build later converts to protobuf
 * messages. The base class owns the body object and an optional prefix. buildSegment turns a map
 * of element names and keys into a gNMI path with an elem array and an optional origin.
 * SetConfigRequest accumulates update, replace and delete entries plus an optional commit
 * extension. GetRequest sets the encoding, a single path and a model list, while SubscribeRequest
 * replaces the whole body with a subscribe object holding one subscription per notification path.
 * Callers fill a request through its append and set methods, then call build with the target
 * message builder, or toString for a readable dump.
 */
package com.ralnetra.packages.ned.nedcom.gnmi;

import com.google.protobuf.Descriptors;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.grack.nanojson.JsonArray;
import com.grack.nanojson.JsonObject;
import com.ralnetra.packages.ned.nedcom.JsonUtils;
import com.ralnetra.packages.ned.nedcom.NedCommonLib;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class NedGnmiMessage {

    /**
     * JSON field names of the gNMI protobuf messages, used as keys in the body before conversion.
     */
    static private final String GNMI_PATH_TAG = "path";
    static private final String GNMI_ORIGIN_TAG = "origin";
    static private final String GNMI_PREFIX_TAG = "prefix";
    static private final String GNMI_KEY_TAG = "key";
    static private final String GNMI_NAME_TAG = "name";
    static private final String GNMI_ELEM_TAG = "elem";
    static private final String GNMI_VAL_TAG = "val";
    static private final String GNMI_REPLACE_TAG = "replace";
    static private final String GNMI_UPDATE_TAG = "update";
    static private final String GNMI_DELETE_TAG = "delete";
    static private final String GNMI_ENCODING_TAG = "encoding";
    static private final String GNMI_EXTENSION_TAG = "extension";
    static private final String GNMI_EXTENSION_COMMIT_TAG = "commit";
    static private final String GNMI_EXTENSION_COMMIT_ID_TAG = "id";
    static private final String GNMI_EXTENSION_COMMIT_ACTION_TAG = "action";
    static private final String GNMI_EXTENSION_COMMIT_ACTION_COMMIT_REQUEST = "commit";
    static private final String GNMI_EXTENSION_COMMIT_ACTION_COMMIT_REQUEST_DURATION = "rollback_duration";
    static private final String GNMI_EXTENSION_COMMIT_ACTION_COMMIT_CONFIRM = "confirm";
    static private final String GNMI_EXTENSION_COMMIT_ACTION_COMMIT_CANCEL = "cancel";
    static private final String GNMI_ALLOW_AGGREGATION_TAG = "allowAggregation";
    static private final String GNMI_UPDATES_ONLY_TAG = "updatesOnly";
    static private final String GNMI_TYPE_TAG = "type";
    static private final String GNMI_USE_MODELS_TAG = "useModels";
    static private final String GNMI_SUBSCRIBE_TAG = "subscribe";
    static private final String GNMI_SUBSCRIPTION_TAG = "subscription";
    static private final String GNMI_SUBSCRIPTION_MODE_TAG = "mode";
    static private final String GNMI_SUBSCRIPTION_SAMPLE_INTERVAL_TAG = "sampleInterval";
    static private final String GNMI_SUBSCRIPTION_SUPPRESS_REDUNDANT_TAG = "suppressRedundant";
    static private final String GNMI_SUBSCRIPTION_HEARTBEAT_INTERVAL_TAG = "heartbeatInterval";
    static private final String GNMI_ORG_TAG = "organization";
    static private final String GNMI_VERSION_TAG = "version";
    /**
     * JSON form of the request; subclasses add their fields to it, and build converts it as a
     * whole.
     */
    protected JsonObject body = null;
    /**
     * Path prefix for the request; it stays null until addPrefix receives a non-null map.
     */
    protected JsonObject prefix = null;
    protected HashSet<Descriptors.Descriptor> messageDescriptors = new HashSet<Descriptors.Descriptor>();

    /**
     * Fills segment's elem array with one element per map entry, in the map's iteration order. A
     * null value gives a bare name, a Map.Entry gives one key, a Map gives all its entries as
     * keys, and any other object is stored as the key as is. Example: {"interfaces": null,
     * "interface": {"name": "eth0"}} yields
     * [{"name":"interfaces"},{"name":"interface","key":{"name":"eth0"}}]. An existing elem array
     * in segment is replaced, and a null map leaves it empty.
     */
    protected static JsonObject buildSegment(JsonObject segment,
                                             Map<String, Object> names) {
        JsonArray elem = new JsonArray();
        segment.put(GNMI_ELEM_TAG, elem);

        if (names != null) {
            for (Map.Entry<String, Object> e : names.entrySet()) {
                String name = e.getKey();
                Object object = e.getValue();
                JsonObject key = new JsonObject();
                if (object instanceof Map.Entry) {
                    Map.Entry<?, ?> entry = (Map.Entry) object;
                    // Key names and values are cast to String, so any other type raises
                    // ClassCastException.
                    key.put((String) entry.getKey(), (String) entry.getValue());
                    object = key;
                } else if (object instanceof Map) {

                    for (Iterator<?> it = ((Map) object).entrySet().iterator(); it.hasNext();) {
                        Map.Entry<?, ?> entry = ( Map.Entry) it.next();
                        key.put((String) entry.getKey(), (String) entry.getValue());
                    }


                    object = key;
                }

                JsonObject wrapper = new JsonObject();
                wrapper.put(GNMI_NAME_TAG, name);
                if (object != null)
                    wrapper.put(GNMI_KEY_TAG, object);

                elem.add(wrapper);
            }
        }
        return segment;

    }

    /**
     * Creates a fresh path object and sets origin only when one is given.
     */
    protected static JsonObject buildSegment(Map<String, Object> names,
                                             String origin) {
        JsonObject path = new JsonObject();
        if (origin != null) {
            path.put(GNMI_ORIGIN_TAG, origin);
        }
        return buildSegment(path, names);
    }

    /**
     * prefix is written as an explicit null, so the body carries the field before any prefix is
     * added; SubscribeRequest clears it again.
     */
    NedGnmiMessage() throws Exception {
        body = new JsonObject();
        prefix = null;
        body.put(GNMI_PREFIX_TAG, prefix);

    }

    /**
     * Maps each model to name, organization and version, taken from its name, namespace and
     * revision; a null list yields an empty array.
     */
    protected JsonArray buildModelList(List<NedCommonLib.NedDeviceModel> models) {
        JsonArray jsonModels = new JsonArray();
        if (models != null) {
            for (NedCommonLib.NedDeviceModel mod : models) {
                JsonObject m = new JsonObject();
                m.put(GNMI_NAME_TAG, mod.getName());
                m.put(GNMI_ORG_TAG, mod.getNameSpace());
                m.put(GNMI_VERSION_TAG, mod.getRevision());
                jsonModels.add(m);
            }
        }
        return jsonModels;
    }

    /**
     * Creates the prefix on first use and rebuilds its elem array. A second call keeps the
     * existing prefix object but replaces the earlier elements; a null map changes nothing.
     */
    protected void addPrefix(Map<String, Object> prefixes) {
        if (prefixes != null) {
            prefix = (prefix == null) ? new JsonObject() : prefix;
            buildSegment(prefix, prefixes);
            body.put(GNMI_PREFIX_TAG, prefix);
        }
    }

    /**
     * Converts body into the protobuf message of envelopeBuilder, passing messageDescriptors
     * along; conversion failures surface as InvalidProtocolBufferException.
     */
    public Message build(Message.Builder envelopeBuilder) throws InvalidProtocolBufferException {
       return NedGrpcUtils.build(envelopeBuilder, this.messageDescriptors, this.body);
    }

    /**
     * Pretty-printed JSON of the body, or an empty string when there is none.
     */
    public String toString() {
        return (body != null) ? JsonUtils.prettyPrint(body) : "";
    }

    /**
     * The three operation arrays are linked into body in the constructor, so later appends go
     * straight into the body.
     */
    public static class SetConfigRequest extends NedGnmiMessage {

        protected JsonArray updates = new JsonArray();
        protected JsonArray replaces = new JsonArray();
        protected JsonArray deletes = new JsonArray();

        SetConfigRequest() throws Exception {
            body.put(GNMI_UPDATE_TAG, updates);
            body.put(GNMI_REPLACE_TAG, replaces);
            body.put(GNMI_DELETE_TAG, deletes);
        }

        /**
         * Each call puts a new extension array into body and replaces any earlier one, so only the
         * last commit request, confirm or cancel is sent. The result has the shape
         * {"extension":[{"commit":{"id": id}}]}, and the caller adds the action to the returned
         * commit object.
         */
        private JsonObject appendCommitExtension(String id) {
            JsonArray extension = new JsonArray();
            JsonObject wrapper = new JsonObject();
            JsonObject commit = new JsonObject();
            body.put(GNMI_EXTENSION_TAG, extension);
            extension.add(wrapper);
            wrapper.put(GNMI_EXTENSION_COMMIT_TAG, commit);
            commit.put(GNMI_EXTENSION_COMMIT_ID_TAG, id);
            return commit;
        }

        /**
         * Adds a commit request; without a duration the request object stays empty.
         */
        public void appendCommitRequest(String id, String duration) {
            JsonObject commit = appendCommitExtension(id);

            JsonObject request = new JsonObject();
            commit.put(GNMI_EXTENSION_COMMIT_ACTION_COMMIT_REQUEST, request);
            if (duration != null)
                request.put(GNMI_EXTENSION_COMMIT_ACTION_COMMIT_REQUEST_DURATION, duration);
        }

        public void appendCommitConfirm(String id) {
            JsonObject commit = appendCommitExtension(id);
            JsonObject confirm = new JsonObject();
            commit.put(GNMI_EXTENSION_COMMIT_ACTION_COMMIT_CONFIRM, confirm);
        }

        public void appendCommitCancel(String id) {
            JsonObject commit = appendCommitExtension(id);
            JsonObject cancel = new JsonObject();
            commit.put(GNMI_EXTENSION_COMMIT_ACTION_COMMIT_CANCEL, cancel);
        }

        /**
         * Replace entries take a JSON object value; update entries below accept any value.
         */
        public void appendReplace(Map<String, Object> paths, String origin,
                                  JsonObject value) throws Exception {
            JsonObject replace = new JsonObject();
            JsonObject path = buildSegment(paths, origin);
            replace.put(GNMI_PATH_TAG, path);
            replace.put(GNMI_VAL_TAG, value);
            replaces.add(replace);
        }

        public void appendUpdate(Map<String, Object> paths, String origin,
                                 Object value) throws Exception {
            JsonObject update = new JsonObject();
            JsonObject path = buildSegment(paths, origin);
            update.put(GNMI_PATH_TAG, path);
            update.put(GNMI_VAL_TAG, value);
            updates.add(update);

        }

        /**
         * Delete entries hold only a path, with no value.
         */
        public void appendDelete(Map<String, Object> paths, String origin)
                throws Exception {
            deletes.add(buildSegment(paths, origin));
        }


    }


    /**
     * Get request for a single path. messageClass is kept beside the body and is never written
     * into it.
     */
    public static class GetRequest extends NedGnmiMessage {
        private String messageClass;

        /**
         * encoding is stored even when null; useModels is added only when a model list is given.
         */
        GetRequest(Map<String, Object> paths, List<NedCommonLib.NedDeviceModel> models,
                   String encoding, String origin) throws Exception {
            body.put(GNMI_ENCODING_TAG, encoding);
            JsonArray path = new JsonArray();
            path.add(buildSegment(paths, origin));
            body.put(GNMI_PATH_TAG, path);
            if (models != null) {
                body.put(GNMI_USE_MODELS_TAG, buildModelList(models));
            }

        }

        /**
         * Optional: without a call the body carries no type field.
         */
        protected void setType(String type) {
            body.put(GNMI_TYPE_TAG, type);
        }

        public String getMessageClass() {
            return messageClass;
        }

        public void setMessageClass(String messageClass) {
            this.messageClass = messageClass;
        }

    }

    public static class SubscribeRequest extends NedGnmiMessage {
        /**
         * Starts from an empty body, which drops the prefix field set by the base constructor, and
         * puts everything under a subscribe object. Mode, suppressRedundant and the intervals come
         * from notif and are copied into every subscription, so all paths of one notif share them.
         */
        SubscribeRequest(NedGnmiNotif notif, List<NedCommonLib.NedDeviceModel> models,
                         String encoding) throws Exception {
            JsonArray subscriptionList = new JsonArray();
            body.clear();
            JsonObject subscribe = new JsonObject();
            body.put(GNMI_SUBSCRIBE_TAG, subscribe);

            if (models != null) {
                subscribe.put(GNMI_USE_MODELS_TAG, buildModelList(models));
            }

            subscribe.put(GNMI_ENCODING_TAG, encoding);
            subscribe.put(GNMI_SUBSCRIPTION_TAG, subscriptionList);
            subscribe.put(GNMI_ALLOW_AGGREGATION_TAG, notif.allowAggregation);
            subscribe.put(GNMI_UPDATES_ONLY_TAG, notif.updatesOnly);

            for (NedGnmiNotif.NotifPath n : notif.getPaths()) {
                JsonObject subscription = new JsonObject();
                subscription.put(GNMI_PATH_TAG, buildSegment(n.getPath(), n.getOrigin()));
                subscription.put(GNMI_SUBSCRIPTION_MODE_TAG, notif.mode);
                subscription.put(GNMI_SUBSCRIPTION_SUPPRESS_REDUNDANT_TAG, notif.suppressRedundant);
                // Intervals are sent only when positive, written as unsigned decimal strings:
                // 10000000000 becomes "10000000000". Zero or negative values leave the field out.
                if (notif.interval > 0)
                    subscription.put(GNMI_SUBSCRIPTION_SAMPLE_INTERVAL_TAG, Long.toUnsignedString(notif.interval));
                if (notif.heartBeatInterval > 0)
                    subscription.put(GNMI_SUBSCRIPTION_HEARTBEAT_INTERVAL_TAG, Long.toUnsignedString(notif.heartBeatInterval));
                subscriptionList.add(subscription);
            }

        }

    }

}
