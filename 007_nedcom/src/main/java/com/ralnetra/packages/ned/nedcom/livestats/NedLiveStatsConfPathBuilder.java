/*
 * Turns a DOM element into a keypath string or ConfPath under a NAVU root. getKeyPath first climbs
 * the DOM to the element just below the document element, pushing each element on a stack, then
 * pops them top-down. For each one it appends "/name" or "/prefix:name", looks the path up in the
 * schema, and for a keyed list appends "{key ...}" built from the element's child values. Any
 * lookup failure or missing schema node is raised as NedLiveStatsException.
 */
package com.ralnetra.packages.ned.nedcom.livestats;

import com.ralnetra.conf.ConfException;
import com.ralnetra.conf.ConfPath;
import com.ralnetra.maapi.MaapiSchemas;
import com.ralnetra.navu.NavuNode;
import com.ralnetra.packages.ned.nedcom.MaapiSchemasUtils;
import com.ralnetra.packages.ned.nedcom.NavuUtils;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class NedLiveStatsConfPathBuilder {

    private NedLiveStatsConfPathBuilder() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * Key values are joined in schema key order with single spaces, and values containing a space
     * are quoted: keys name and unit with children "Gi 1" and "10" give {"Gi 1" 10}. A key with no
     * child element adds no value, yet its separator is still written.
     */
    private static String buildListEntry(List<MaapiSchemas.CSNode> keys, Node node) {
        StringBuilder sb = new StringBuilder();
        for (int j = 0; j < keys.size(); j++) {
            MaapiSchemas.CSNode key = keys.get(j);
            NodeList l = node.getChildNodes();
            for (int i = 0; i < l.getLength(); i++) {
                if (key.getTag().equals(l.item(i).getNodeName())) {
                    String val = l.item(i).getTextContent();
                    if (val.contains(" ")) {
                        sb.append(String.format("\"%s\"", val));
                    } else {
                        sb.append(val);
                    }
                    break;
                }
            }
            if (j < keys.size() - 1) sb.append(" ");
        }
        // Braces are added only when something was written, so a single missing key yields an
        // empty string.
        if (sb.length() > 0) {
            sb.insert(0, "{");
            sb.append("}");
        }
        return sb.toString();
    }

    private static String getKeyPath(NavuNode root, Node node, Deque<Node> stack,
                                     String nedId)
        throws NedLiveStatsException {
        Node parent = node.getParentNode();

        // Recursion stops at the element whose parent is the document element, or at a node with
        // no parent; the elements passed on the way are stacked deepest first.
        if ((parent != null)
                && !node.getOwnerDocument().getDocumentElement().getNodeName().equals(parent.getNodeName())) {
            stack.push(node);
            return getKeyPath(root, node.getParentNode(), stack, nedId);
        }

        // Starting from the root's keypath, each loop step appends one element and resolves the
        // path built so far in the schema.
        StringBuilder sb = new StringBuilder(NavuUtils.getKeyPath(root));
        do {
            String prefix = (String) node.getUserData("prefix");
            if (prefix == null) {
                sb.append(String.format("/%s", node.getNodeName()));
            } else {
                sb.append(String.format("/%s:%s", prefix, node.getNodeName()));
            }
            MaapiSchemas.CSNode csNode;
            try {
                csNode = MaapiSchemasUtils.findCSNode("http://tail-f.com/ns/ncs", sb.toString(),
                                                      nedId);
                if (csNode == null) {
                    throw new NedLiveStatsException("CSNode null :: " + sb.toString());
                }
            } catch (Exception e) {
                // The null-node exception is thrown inside this try, so it is caught here as well
                // and wrapped in a second NedLiveStatsException with the same message.
                throw new NedLiveStatsException(e.getMessage(), e);
            }

            if (csNode.isList() && !csNode.getKeys().isEmpty()) {
                sb.append(buildListEntry(csNode.getKeys(), node));
            }

            // Popping returns the shallowest remaining element first, so segments are appended
            // from the top down.
            node = (stack.isEmpty() ? null : stack.pop());
        } while (node != null);

        return sb.toString();
    }

    protected static String keyPath(NavuNode root, Node node, String nedId)
        throws NedLiveStatsException {
        String kp = null;

        // A null node gives a null keypath instead of an exception.
        if (node != null) {
            kp = getKeyPath(root, node, new ArrayDeque<>(), nedId);
        }

        return kp;
    }

    protected static ConfPath confPath(NavuNode root, Node node, String nedId)
        throws ConfException, NedLiveStatsException {
        ConfPath cp = null;
        // A null keypath yields a null ConfPath; otherwise ConfException comes from parsing the
        // keypath string.
        String kp = keyPath(root, node, nedId);

        if (kp != null) {
            cp = new ConfPath(kp);
        }

        return cp;
    }
}
