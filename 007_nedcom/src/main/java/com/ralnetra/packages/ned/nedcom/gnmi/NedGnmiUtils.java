package com.ralnetra.packages.ned.nedcom.gnmi;

import com.ralnetra.maapi.MaapiSchemas;
import com.ralnetra.navu.NavuNode;
import com.ralnetra.packages.ned.nedcom.MaapiSchemasUtils;
import com.ralnetra.packages.ned.nedcom.NavuUtils;

import java.util.Map;

/**
 * Misc utility functions
 */
public class NedGnmiUtils {
    private static final String BAD_XPATH_MSG =
            "bad xpath configured: %s";
    private static final String NO_MODEL_MSG =
            "no data model found for node: %s";

    private NedGnmiUtils() {
    }

    /**
     * Return the associated device model, fail if none found.
     *
     * @param node NavuNode to lookup
     * @return String model
     * @throws Exception
     */
    public static String getModel(NavuNode node) throws Exception {
        // Fails rather than returning null, so callers can rely on getting a model.
        String model = NavuUtils.getDataModel(node);
        if (model == null) {
            throw new RuntimeException(String.format(
                    NO_MODEL_MSG, node.getName()));
        }
        return model;
    }

    /**
     * Return the origin for the specified node based on the associated device
     * model.
     *
     * @param node MaapiSchemas.CSNode
     * @param originMap current configured origin mapping
     * @return String origin
     * @throws Exception
     */
    public static String getOrigin(MaapiSchemas.CSNode node,
            Map<String, String> originMap) throws Exception {
        String model = MaapiSchemasUtils.getDataModel(node);
        if (model == null) {
            throw new RuntimeException(String.format(
                    NO_MODEL_MSG, node.getTag()));
        }
        String origin = null;
        for (Map.Entry<String, String> e : originMap.entrySet()) {
            // Map keys are regular expressions matched against the whole model name. The first
            // match in map iteration order wins, and with no match the origin is null.
            if (model.matches(e.getKey())) {
                origin = e.getValue();
                break;
            }
        }
        return origin;
    }

    /**
     * Return the origin for the specified node based on the associated device
     * model.
     *
     * @param node NavuNode
     * @param originMap current configured origin mapping
     * @return String origin
     * @throws Exception
     */
    public static String getOrigin(NavuNode node,
            Map<String, String> originMap) throws Exception {
        return getOrigin(node.getInfo().getCSNode(), originMap);
    }

    /**
     * Return the origin for the node at the specified xpath.
     *
     * @param ned NedComGenericGnmiBase
     * @param xpath String
     * @return String origin
     * @throws Exception
     */
    private static String getOriginFromMap(NedComGenericGnmiBase ned,
            String xpath)
            throws Exception {
        return getOrigin(findCSNode(ned, xpath), ned.pathOriginMap);
    }

    /**
     * Return the origin for the first/top node of the specified xpath.
     *
     * @param ned NedComGenericGnmiBase
     * @param xpath String
     * @return String data model of the top node of the xpath
     * @throws Exception
     */
    private static String getOriginFromTopNode(NedComGenericGnmiBase ned,
            String xpath)
            throws Exception {
        // Relies on the leading "/" checked by the caller: "/a/b" splits into "", "a", "b", so
        // index 1 is the top element. Any predicate on it is removed by findCSNode.
        String topNode = String.format("/%s", xpath.split("/")[1]);
        return MaapiSchemasUtils.getDataModel(findCSNode(ned, topNode));
    }

    /**
     * Return the origin for the specified xpath depending on config.
     *
     * @param ned NedComGenericGnmiBase
     * @param xpath String
     * @return String origin
     * @throws Exception
     */
    public static String getOrigin(NedComGenericGnmiBase ned, String xpath)
            throws Exception {
        // Rejects null, relative paths and a bare "/". Every path that passes contains at least
        // one element.
        if (xpath != null && xpath.startsWith("/") && xpath.length() != 1) {
            if (ned.pathSetOriginToTopModel) {
                return getOriginFromTopNode(ned, xpath);
            } else {
                return getOriginFromMap(ned, xpath);
            }
        }
        throw new RuntimeException(String.format(BAD_XPATH_MSG, xpath));
    }

    /**
     * Find and return MaapiSchemas.CSNode matching specified xpath
     *
     * @param ned NedComGenericGnmiBase
     * @param xpath String
     * @return CSNode
     * @throws Exception
     */
    public static MaapiSchemas.CSNode findCSNode(NedComGenericGnmiBase ned,
            String xpath) throws Exception {
        // Predicates are removed because the schema lookup does not depend on key values. The path
        // is resolved under the device's live-status tree.
        String schemaPath = String.format("/ncs:devices/device/live-status%s",
                xpath.replaceAll("\\[[^\\]]+\\]", ""));
        MaapiSchemas.CSNode csNode = MaapiSchemasUtils.findCSNode(
                "http://tail-f.com/ns/ncs", schemaPath, ned.identity());
        if (csNode == null) {
            throw new RuntimeException(String.format(BAD_XPATH_MSG, xpath));
        }
        return csNode;
    }

    /**
     * Return the top model node for the specified callpoint node.
     *
     * @param callpoint NavuNode
     * @return TOP MaapiSchemas.CSNode
     */
    private static MaapiSchemas.CSNode getTopNode(NavuNode callpoint) {
        MaapiSchemas.CSNode csNode = callpoint.getInfo().getCSNode();
        MaapiSchemas.CSNode parent = csNode.getParentNode();
        // Climbs until the parent belongs to the ncs namespace, so the node returned is the
        // topmost one of the device model. With no such ancestor the root node is returned.
        while (parent != null && !"http://tail-f.com/ns/ncs".equals(parent.getXmlNS())) {
            csNode = parent;
            parent = parent.getParentNode();
        }
        return csNode;
    }

    /**
     * Return the origin for the specified callpoint node depending on config.
     *
     * @param ned NedComGenericGnmiBase
     * @param callpoint NavuNode
     * @return String origin
     * @throws Exception
     */
    public static String getOrigin(NedComGenericGnmiBase ned,
            NavuNode callpoint) throws Exception {
        // With top-model origin, the data model of the top node is the origin, and the origin map
        // is not consulted.
        if (ned.pathSetOriginToTopModel) {
            return MaapiSchemasUtils.getDataModel(getTopNode(callpoint));
        } else {
            return getOrigin(callpoint, ned.pathOriginMap);
        }
    }


}
