/*
 * Turns one changed configuration node into a delete, replace or update entry of a gNMI set
 * request. Replace and update cut the node's JSON down to the node's own subtree and run the NED's
 * outbound config transforms on it. They can then drop list keys, and they pass the result through
 * the NED's encoder before appending it with the node's path and origin. Delete needs only path
 * and origin. Paths are resolved against the top config node reached through the node's own
 * transaction handle.
 */
package com.ralnetra.packages.ned.nedcom.gnmi;

import com.grack.nanojson.JsonArray;
import com.grack.nanojson.JsonObject;
import com.ralnetra.maapi.MaapiSchemas;
import com.ralnetra.navu.NavuLeaf;
import com.ralnetra.navu.NavuListEntry;
import com.ralnetra.navu.NavuNode;
import com.ralnetra.packages.ned.nedcom.JsonTransforms;
import com.ralnetra.packages.ned.nedcom.JsonUtils;
import com.ralnetra.packages.ned.nedcom.NavuUtils;

import java.util.Map;

public class NedGnmiConfigSetter {
    protected static final String CONFIG_TAG = "config";

    public interface ConfigSetter {
        public void appendDelete(NavuNode callpoint,
                                 NedGnmiMessage.SetConfigRequest request) throws Exception;

        public void appendReplace(NavuNode callpoint,
                                  NedGnmiMessage.SetConfigRequest request,
                                  String json,
                                  boolean dry) throws Exception;

        public void appendUpdate(NavuNode callpoint,
                                 NedGnmiMessage.SetConfigRequest request,
                                 String json,
                                 boolean dry) throws Exception;
    }

    public static ConfigSetter newInstance(NedComGenericGnmiBase ned) {
        return new DefaultConfigSetter(ned);
    }

    public static class DefaultConfigSetter implements ConfigSetter {
        NedComGenericGnmiBase ned;

        public DefaultConfigSetter(NedComGenericGnmiBase ned) {
            this.ned = ned;
        }

        /**
         * Returns the node's own content from the request JSON after the outbound transforms have
         * run over it inside a wrapper keyed by the node's tag. The returned object is the one
         * placed in the wrapper, so only the changes the transforms make to it in place reach the
         * caller.
         */
        protected JsonObject applyOutBoundTransforms(NavuNode node,
                                                     String json) throws Exception {
            JsonObject payload = JsonUtils.parse(json, false);

            // Keeps only the first node named config found anywhere in the input, re-rooted under
            // a config key; the cast throws ClassCastException if that node is not an object.
            payload = JsonObject.builder().
                object("config", (JsonObject)
                       JsonTransforms.findFirstNodeWithName(payload, "config")).done();

            NavuNode config = NavuUtils.getNavuTopConfigNode(ned, node.context().getMaapiHandle());
            Object o = JsonTransforms.findNode(config, node, payload);

            // fixup to handle lists
            if (node instanceof NavuListEntry && o instanceof JsonArray) {
                // For a list entry the lookup can yield the list as an array, and only element 0
                // is kept.
                o = ((JsonArray)o).get(0);
            }

            MaapiSchemas.CSNode csNode = node.getInfo().getCSNode();
            JsonObject wrapper = new JsonObject();

            // A leaf value (a scalar or an array) cannot be the wrapper's body. It is placed under
            // its own prefixed tag inside an object keyed by the parent's tag, and the transforms
            // start from the parent node. For example, value 1500 for leaf mtu gives {parent:
            // {mtu: 1500}}, and the method returns {mtu: 1500}.
            if (!(o instanceof JsonObject)) {
                payload = new JsonObject();
                payload.put(JsonUtils.getTagWithPrefix(csNode), o);
                wrapper.put(JsonUtils.getTagWithPrefix(csNode.getParentNode()), payload);
                node = node.getParent();
            } else {
                payload = (JsonObject) o;
                wrapper.put(JsonUtils.getTagWithPrefix(csNode), payload);
            }

            JsonTransforms.applySchemaAwareTransforms(node, wrapper, ned.outBoundConfigTransforms);

            return payload;
        }

        /**
         * Builds the gNMI path of the node relative to the top config node of the same
         * transaction.
         */
        protected Map<String, Object> path(NavuNode callpoint) throws Exception {
            int th = callpoint.context().getMaapiHandle();
            NavuNode top = NavuUtils.getNavuTopConfigNode(ned, th);
            return NedGnmiPathUtils.getPaths(ned, callpoint, top, null);
        }


        public void appendDelete(NavuNode callpoint,
                                 NedGnmiMessage.SetConfigRequest request) throws Exception {
            request.appendDelete(path(callpoint), NedGnmiUtils.getOrigin(ned, callpoint));
        }

        public void appendReplace(NavuNode callpoint,
                                  NedGnmiMessage.SetConfigRequest request,
                                  String json, boolean dry) throws Exception {
            JsonObject config = applyOutBoundTransforms(callpoint, json);

            // With the NED option on and a list entry as target, each key leaf's prefixed tag is
            // removed from the body, so an entry keyed by name is sent without its name member.
            if (ned.payloadTrimKeysFromListEntry) {
                if (callpoint instanceof NavuListEntry) {
                    for (MaapiSchemas.CSNode key : callpoint.getInfo().getCSNode().getKeys()) {
                        config.remove(JsonUtils.getTagWithPrefix(key));
                    }
                }
            }

            JsonObject payload = ned.encoder.encode(config, dry);
            request.appendReplace(path(callpoint), NedGnmiUtils.getOrigin(ned, callpoint),
                                  payload);
        }

        public void appendUpdate(NavuNode callpoint,
                                 NedGnmiMessage.SetConfigRequest request,
                                 String json, boolean dry) throws Exception {
            JsonObject config = applyOutBoundTransforms(callpoint, json);

            if (ned.payloadTrimKeysFromListEntry) {
                if (callpoint instanceof NavuListEntry) {
                    for (MaapiSchemas.CSNode key : callpoint.getInfo().getCSNode().getKeys()) {
                        config.remove(JsonUtils.getTagWithPrefix(key));
                    }
                }
            }

            JsonObject payload = ned.encoder.encode(config, dry);

            // For a leaf, the update path starts at its parent node.
            NavuNode pathStart = (callpoint instanceof NavuLeaf) ? callpoint.getParent() : callpoint;

            // The origin is still taken from the leaf itself, not from the parent used for the
            // path.
            request.appendUpdate(path(pathStart), NedGnmiUtils.getOrigin(ned, callpoint),
                                  payload);
        }
    }
}
