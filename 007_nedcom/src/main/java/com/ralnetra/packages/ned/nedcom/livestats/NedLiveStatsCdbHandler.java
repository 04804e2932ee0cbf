/*
 * Reads configuration from the running datastore to answer a live-status request and returns it as
 * an XML string. fetchCdb opens a read transaction, climbs from the given node to the node above
 * "live-status", and resolves the requested path under that node's "config" child. It then either
 * encodes every value of that subtree or, when leaf selectors are given, runs a query through
 * fetchSelectedNodes that builds one XML element per result row. The transaction is finished in a
 * finally block once it has been opened.
 */
package com.ralnetra.packages.ned.nedcom.livestats;

import com.ralnetra.conf.Conf;
import com.ralnetra.conf.ConfBuf;
import com.ralnetra.conf.ConfException;
import com.ralnetra.conf.ConfPath;
import com.ralnetra.conf.ConfXMLParam;
import com.ralnetra.conf.ConfXMLParamStart;
import com.ralnetra.conf.ConfXMLParamStop;
import com.ralnetra.conf.ConfXMLParamValue;
import com.ralnetra.maapi.Maapi;
import com.ralnetra.maapi.QueryResult;
import com.ralnetra.maapi.ResultTypeString;
import com.ralnetra.navu.NavuContainer;
import com.ralnetra.navu.NavuContext;
import com.ralnetra.navu.NavuNode;
import com.ralnetra.packages.ned.nedcom.NavuUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers only; the private constructor blocks instantiation.
 */
public class NedLiveStatsCdbHandler {

    private static final String LIVESTATUS_TAG = "live-status";
    private static final String CONFIG_TAG = "config";
    /**
     * Results fetched per query chunk when selected leaves are read.
     */
    private static final int QUERY_CHUNK_SIZE = 1000;

    private NedLiveStatsCdbHandler() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * Queries the node's XPath with nodes as the select list and wraps each result row in a start
     * and stop element named after the path's last segment.
     */
    private static List<ConfXMLParam> fetchSelectedNodes(Maapi maapi,
                                                         int th,
                                                         NavuNode node,
                                                         String path,
                                                         List<String> nodes)
        throws IOException, ConfException {
        QueryResult<ResultTypeString> queryResult = maapi.queryStart(th,
                                                                     node.getConfPath().toXPathString(),
                                                                     "/",
                                                                     QUERY_CHUNK_SIZE,
                                                                     1,
                                                                     nodes,
                                                                     ResultTypeString.class);
        // Keeps the text before the last colon with leading slashes removed: "/ios:interface/Gi"
        // gives "ios"; a path without a colon is returned unchanged.
        String prefix = path.replaceAll("/*(\\S+):.+", "$1");
        // Strips up to the first colon, so "/ios:interface/Gi" gives "interface/Gi", and the next
        // line keeps the last segment, "Gi".
        String topElem = path.replaceAll(".*?:(\\S+)", "$1");
        topElem = topElem.replaceAll(".*/([^/]+)","$1");
        List<ConfXMLParam> xmlParams = new ArrayList<>();
        for (QueryResult.Entry<ResultTypeString> entry : queryResult) {
            List<ResultTypeString> result = entry.value();
            xmlParams.add(new ConfXMLParamStart(prefix, topElem));
            for (int i = 0; i < result.size(); i++) {
                // Result i is paired with selector i and named by the selector's last segment, so
                // "stats/rx" yields leaf "rx"; this relies on results coming back in selector
                // order.
                xmlParams.add(new ConfXMLParamValue(prefix, nodes.get(i).replaceAll(".*/([^/]+)","$1"),
                    new ConfBuf(result.get(i).stringValue())));
            }
            xmlParams.add(new ConfXMLParamStop(prefix, topElem));
        }
        return xmlParams;
    }

    protected static String fetchCdb(Maapi maapi, NavuNode node, String path, List<String> nodes)
        throws ConfException, IOException {
        // Zero means no transaction was opened, so the finally block skips finishTrans.
        int th = 0;
        try {
            maapi.setUserSession(1);
            th = maapi.startTrans(Conf.DB_RUNNING, Conf.MODE_READ);
            NavuContext context = new NavuContext(maapi, th);
            // Climbs until the node named "live-status", then one more level, to the node whose
            // path prefixes the config path.
            while (!LIVESTATUS_TAG.equals(node.getName())) {
                node = NavuUtils.getParent(node);
            }
            node = NavuUtils.getParent(node);

            // The config node path is "<parent path>/config/<path>", resolved under a context
            // bound to this transaction.
            NavuNode cdbNode = new NavuContainer(context).container(469622343).getNavuNode(new ConfPath(
                String.format("%s/%s/%s", node.getConfPath(), CONFIG_TAG, path)));

            List<ConfXMLParam> xmlParams;
            // An empty selector list encodes the whole subtree; otherwise only the selected leaves
            // are queried.
            if (nodes.isEmpty()) {
                xmlParams = cdbNode.encodeValues();
            } else {
                xmlParams = fetchSelectedNodes(maapi, th, cdbNode, path, nodes);
            }
            return ConfXMLParam.toXML(xmlParams.toArray(new ConfXMLParam[0]));
        } finally {
            if (th != 0) {
                maapi.finishTrans(th);
            }
        }
    }
}
