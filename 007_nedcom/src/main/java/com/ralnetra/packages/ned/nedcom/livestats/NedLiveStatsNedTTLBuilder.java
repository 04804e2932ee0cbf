package com.ralnetra.packages.ned.nedcom.livestats;

import com.ralnetra.conf.ConfException;
import com.ralnetra.conf.ConfPath;
import com.ralnetra.maapi.MaapiSchemas.CSNode;
import com.ralnetra.navu.NavuListEntry;
import com.ralnetra.navu.NavuNode;
import com.ralnetra.ned.NedTTL;
import com.ralnetra.packages.ned.nedcom.ConfPathUtils;
import com.ralnetra.packages.ned.nedcom.MaapiSchemasUtils;
import com.ralnetra.packages.ned.nedcom.NavuUtils;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class NedLiveStatsNedTTLBuilder {

    private static final String XPATH_ALL_NODES = "//*";
    /**
     * Selects elements that have child elements, have no text, or are flagged as leaf-lists, so
     * plain valued leaves get no entry of their own.
     */
    private static final String XPATH_ALL_NODES_WITH_CHILDREN_OR_NO_VALUE = "//*[child::* or not(text()) or @is-leaf-list = 'true']";
    /**
     * Splits a path ending in a brace key. For example, "/ntp/peer{0}" gives "/ntp/peer" and
     * "{0}".
     */
    private static final String LIST_ENTRY_PATTERN = "(.*)(\\{.*\\})$";

    private NedLiveStatsNedTTLBuilder() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * Executes XPath query against xml document.
     * 
     * @param node
     * @param query
     * @return
     * @throws XPathExpressionException
     */
    protected static NodeList query(Node node, String query) throws XPathExpressionException {
        XPath xpath = XPathFactory.newInstance().newXPath();
        XPathExpression expression = xpath.compile(query);
        return (NodeList) expression.evaluate(node, XPathConstants.NODESET);
    }

    /**
     * Check if node is the 'live-status' node.
     * 
     * @param node
     * @return
     */
    private static boolean topNodeIsLiveStatus(Node node) {
        return "live-status".equals(node.getNodeName());
    }

    /**
     * Extract 'ttl-factor' flag, defaults to 1.
     * 
     * @param node
     * @return
     */
    private static int ttlFactor(Node node) {
        String factor = (String) node.getUserData(NedLiveStatsMetaData.TTL_FACTOR);
        try {
            return (factor != null) ? Integer.parseInt(factor) : 1;
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    /**
     * Set the plain TTL on all element children not in the skip list.
     * 
     * @param root
     * @param node
     * @param ttls
     * @param nedId
     * @param ttl
     * @param skipList
     * @throws XPathExpressionException
     * @throws ConfException
     * @throws NedLiveStatsException
     */
    private static void setTTLOnAllChildren(NavuNode root, Node node, ArrayList<NedTTL> ttls, String nedId, int ttl,
            HashSet<String> skipList) throws XPathExpressionException, ConfException, NedLiveStatsException {
        NodeList children = node.getChildNodes();
        for (int j = 0; j < children.getLength(); j++) {
            Node child = children.item(j);
            if (child.getNodeType() == Node.ELEMENT_NODE && !skipList.contains(child.getNodeName())) {
                String kp = NedLiveStatsConfPathBuilder.keyPath(root, child, nedId);
                CSNode csNode = MaapiSchemasUtils.findCSNode("http://tail-f.com/ns/ncs", kp, nedId);
                if (csNode == null) {
                    // Each child must resolve to a schema node, or the whole build fails.
                    throw new NedLiveStatsException(String.format("Can't find csnode: %s", kp));
                }
                ttls.add(new NedTTL(new ConfPath(kp), ttl));
            }
        }
    }

    /**
     * Return list key names.
     * 
     * @param cp
     * @return
     */
    private static HashSet<String> getKeys(ConfPath cp) {
        CSNode csNode = ConfPathUtils.getCSNode(cp);
        HashSet<String> keyNames = new HashSet<>();
        if (csNode.isList()) {
            List<CSNode> keys = csNode.getKeys();
            for (int i = 0; i < keys.size(); i++) {
                keyNames.add(keys.get(i).getTag());
            }
        }
        return keyNames;
    }

    /**
     * Populate entire node tree with TTL.
     * 
     * @param root
     * @param top
     * @param ttl
     * @param nedId
     * @param listTTLCache
     * @throws NedLiveStatsException
     */
    public static NedTTL[] build(NavuNode root, Node top, int ttl, String nedId, Map<String, NedTTL> listTTLCache)
            throws NedLiveStatsException {

        ArrayList<NedTTL> ttls = new ArrayList<>();
        Map<String, Integer> klIndexes = new HashMap<>();
        Deque<String> klActive = new ArrayDeque<>();
        Map<String, String> klFakePaths = new HashMap<>();

        try {
            // Only fetch confPaths with children or no data
            NodeList nl = query(top, XPATH_ALL_NODES_WITH_CHILDREN_OR_NO_VALUE);

            // On error fetch 'everything' or single node returned is the toplevel.
            if (nl == null || nl.getLength() == 0 || (nl.getLength() == 1 && topNodeIsLiveStatus(nl.item(0)))) {
                nl = query(top, XPATH_ALL_NODES);
            }

            // The root for metaData is a listEntry, so include this first
            if (root instanceof NavuListEntry) {
                // The factor comes from DOM user data, and a missing or non-numeric value gives 1.
                // For example, ttl 60 with factor 5 gives the entry 300.
                int ttlFactor = ttlFactor(top);
                ConfPath cp = NavuUtils.getConfPath(root);
                ttls.add(new NedTTL(cp, ttl * ttlFactor));

                if (ttlFactor > 1) {
                    // With a factor above 1, direct element children other than list keys keep the
                    // unscaled ttl.
                    setTTLOnAllChildren(root, top, ttls, nedId, ttl, getKeys(cp));
                }
            }

            // Create all other entries in TTL tree
            for (int i = 0; i < nl.getLength(); i++) {
                Node node = nl.item(i);

                if (node.equals(node.getOwnerDocument().getDocumentElement())) {
                    continue;
                }

                // Keypath always from root
                String origKp = NedLiveStatsConfPathBuilder.keyPath(root, node, nedId);
                CSNode csNode = MaapiSchemasUtils.findCSNode("http://tail-f.com/ns/ncs", origKp, nedId);

                // Simulate path for lists without keys
                String kp = origKp;
                // Keyless lists get a synthetic index key. For example, two "peer" entries under
                // /ntp become "/ntp/peer{0}" and "/ntp/peer{1}". klActive holds the original paths
                // of open keyless lists, and klFakePaths maps each one to its indexed path.
                if (!klActive.isEmpty()) {
                    // Get the latest active path
                    String curr = klActive.peek();
                    String first;
                    String last;
                    // We want to unwrap 'last' when a node has another path
                    if (origKp.length() > curr.length() && origKp.startsWith(curr + "/")) {
                        first = curr;
                        last = origKp.substring(curr.length() + 1, origKp.length());
                    } else {
                        String tmp = origKp;
                        if (origKp.equals(curr)) {
                            tmp = (curr != null) ? curr : origKp;
                        }
                        // List is over, remove fake entry
                        klFakePaths.remove(tmp);
                        klActive.pop();
                        int ix = tmp.lastIndexOf('/');
                        first = tmp.substring(0, ix);
                        last = tmp.substring(ix + 1);
                    }

                    // Descendants of an indexed list entry get their prefix replaced by the
                    // indexed path.
                    if (klFakePaths.containsKey(first)) {
                        // Fetch original path
                        kp = String.format("%s/%s", klFakePaths.get(first), last);
                    }
                }

                // Have a list without keys
                if (node.hasChildNodes() && csNode != null && csNode.isList() && csNode.getKeys().isEmpty()) {

                    // Init if missing
                    if (!klIndexes.containsKey(kp)) {
                        klIndexes.put(kp, 0);
                    } else {
                        klIndexes.put(kp, klIndexes.get(kp) + 1);
                    }

                    // kp = '/ntp/peer{0}'
                    kp = String.format("%s{%d}", kp, klIndexes.get(kp));

                    // Fake and store path
                    klFakePaths.put(origKp, kp);

                    // Overwrite if using parent path
                    if (!origKp.equals(klActive.peek())) {
                        klActive.push(origKp);
                    }
                }

                // Add keypath to TTL tree
                ConfPath cp = new ConfPath(kp);
                int ttlFactor = ttlFactor(node);
                ttls.add(new NedTTL(cp, ttl * ttlFactor));

                if (ttlFactor > 1) {
                    setTTLOnAllChildren(root, node, ttls, nedId, ttl, getKeys(cp));
                }

                // Cache a TTL for the list itself when the path is a list entry
                kp = cp.toString();
                // A list-level TTL is cached under the path without its key, using the same
                // factor. The last entry seen for a list wins.
                if (csNode != null && csNode.isList() && kp.matches(LIST_ENTRY_PATTERN)) {
                    String path = kp.replaceAll(LIST_ENTRY_PATTERN, "$1");
                    listTTLCache.put(path, new NedTTL(new ConfPath(path), ttl * ttlFactor));
                }
            }

            // Always add all list TTL's
            for (NedTTL list : listTTLCache.values()) {
                ttls.add(list);
            }
        } catch (Exception e) {
            // Every failure is wrapped, keeping its cause.
            throw new NedLiveStatsException(e.getMessage(), e);
        }

        return ttls.toArray(new NedTTL[ttls.size()]);
    }
}
