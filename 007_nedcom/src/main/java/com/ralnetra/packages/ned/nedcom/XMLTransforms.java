package com.ralnetra.packages.ned.nedcom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Static DOM transforms that change the given node or document in place.
 */
public class XMLTransforms {

    /**
     * Throws so that even a reflective call cannot create an instance.
     */
    private XMLTransforms() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * Returns the first element child, skipping text and comment nodes, or null when there is
     * none.
     */
    private static Node getFirstNodeChild(Node parent) {
        Node child = parent.getFirstChild();
        if (child  != null && child.getNodeType() != Node.ELEMENT_NODE) {
            child = getNextNodeSibling(child);
        }
        return child;
    }

    /**
     * Returns the next element sibling, or null at the end. A null argument also gives null.
     */
    protected static Node getNextNodeSibling(Node node) {
        while (node != null) {
            node = node.getNextSibling();
            if (node != null) {
                if(node.getNodeType() == Node.ELEMENT_NODE)
                    return node;
            }
        }
        return null;
    }

    /**
     * Remove attributes.
     *
     * @param node              The node to parse.
     * @param attributesToRemove The list of attributes to remove or null for all.
     */
    public static void removeAttributes(Node node, List<String> attributesToRemove) {
        if (node != null) {
            if (node.getNodeType() == Node.ELEMENT_NODE && node.hasAttributes()) {
                NamedNodeMap attributes = node.getAttributes();
                // Names are gathered first because removing from the live NamedNodeMap while
                // indexing it would shift entries and skip some.
                ArrayList<String> found = new ArrayList<>();

                for (int j = 0; j < attributes.getLength(); j++) {
                    String attr = attributes.item(j).getNodeName();
                    if (attributesToRemove == null || attributesToRemove.contains(attr)) {
                        found.add(attributes.item(j).getNodeName());
                    }
                }
                final Element element = (Element) node;
                for (String attr : found) {
                    element.removeAttribute(attr);
                }
            }

            // Recurses into every child node. Non-element children pass through because of the
            // type check above.
            NodeList children = node.getChildNodes();
            for (int i = 0; i < children.getLength(); i++) {
                removeAttributes(children.item(i), attributesToRemove);
            }
        }
    }

    /**
     * Remove arbitrary list of name spaces.
     *
     * @param node               The node to parse.
     * @param nameSpacesToRemove The list of name spaces to remove or null for all.
     */
    public static void removeNameSpaces(Node node, List<String> nameSpacesToRemove) {
        if (node != null) {
            if (node.getNodeType() == Node.ELEMENT_NODE && node.hasAttributes()) {
                NamedNodeMap attributes = node.getAttributes();
                for (int j = 0; j < attributes.getLength(); j++) {
                    Node attribute = attributes.item(j);
                    String localName = attribute.getLocalName();
                    // Matches on the attribute's local name, not its qualified name.
                    if ((nameSpacesToRemove == null
                            && XMLConstants.XMLNS_ATTRIBUTE_NS_URI.equals(attribute.getNamespaceURI()))
                            || (nameSpacesToRemove != null && nameSpacesToRemove.contains(localName))) {
                        attributes.removeNamedItemNS(attribute.getNamespaceURI(), localName);
                        node.getOwnerDocument().renameNode(node, null, node.getLocalName());
                        // At most one matching attribute is removed per element. After that the
                        // map has shifted, and the element has already been renamed into no
                        // namespace under its local name.
                        break;
                    }
                }
            }

            NodeList children = node.getChildNodes();
            for (int i = 0; i < children.getLength(); i++) {
                removeNameSpaces(children.item(i), nameSpacesToRemove);
            }
        }
    }

    /**
     * Sort key nodes first in the Node.
     * @param node The Node to sort
     * @param keyTags list of the keys
     */
    public static void sortKeyNodesFirst(Node node, List<String> keyTags) {
        if (node == null || node.getNodeType() != Node.ELEMENT_NODE || keyTags == null)
            return;

        // Post-order: each child's own keys are sorted before this level. next is read before
        // recursing, so the walk does not depend on changes made inside the child.
        Node child = getFirstNodeChild(node);
        Node next;
        for (; child != null; child = next) {
            next = getNextNodeSibling(child);
            sortKeyNodesFirst(child, keyTags);
        }

        // Keyed by node name, so if two children share a name, the later one wins.
        HashMap<String, Node> keyNodes = new HashMap<>();
        NodeList nl = node.getChildNodes();
        for (int i = 0; i < nl.getLength(); i++) {
            Node c = nl.item(i);
            if (keyTags.contains(c.getNodeName())) {
                keyNodes.put(c.getNodeName(), c);
            }
        }
        // Reorders only when every key tag is found. If a tag is listed twice, the sizes differ
        // and nothing moves.
        if (keyNodes.size() == keyTags.size()) {
            // Walking the keys backwards and inserting each before the current first element
            // leaves them in keyTags order. For keys [a,b] and children x,b,a: b,x,a then a,b,x.
            // Leading text nodes stay ahead of the keys.
            int i = keyTags.size();
            while (i-- > 0) {
                Node key = keyNodes.get(keyTags.get(i));
                node.insertBefore(key, XMLTransforms.getFirstNodeChild(node));
            }
        }
    }

    /**
     * Moves the nodes selected by the xpaths first in their parents.
     *
     * @param doc         Document to search in.
     * @param xpathKeyTags Xpath expressions to use to select nodes.
     * @throws XPathExpressionException Something is not valid XPath
     */
    public static void sortKeyNodesFirst(Document doc, List<String> xpathKeyTags) throws XPathExpressionException {
        // Xpaths are handled last to first, so the first expression's nodes end up frontmost.
        // Within one expression, each match goes to the front, so matches n1,n2 end as n2,n1.
        for (int j = xpathKeyTags.size() - 1; j >= 0; j--) {
            String xpath = xpathKeyTags.get(j);
            NodeList nl = XMLUtils.evalXpath(doc, xpath);
            for (int i = 0; i < nl.getLength(); i++) {
                Node node = nl.item(i);
                Node parent = node.getParentNode();
                parent.insertBefore(node, parent.getFirstChild());
            }
        }
    }

    /**
     * Renames all nodes matching the Xpaths in XML document
     *
     * @param doc          Document to search in.
     * @param renameEntries Map where pairs of xpaths and name strings are.
     * @throws XPathExpressionException Something is not valid XPath
     */
    public static void renameNodes(Document doc, Map<String, String> renameEntries) throws XPathExpressionException {
        // Each xpath is evaluated after earlier renames, so results can depend on the map's
        // iteration order.
        for (var entry : renameEntries.entrySet()) {
            String path = entry.getKey();
            NodeList nl = XMLUtils.evalXpath(doc, path);
            for (int i = 0; i < nl.getLength(); i++) {
                Node node = nl.item(i);
                String newName = renameEntries.get(path);
                // Keeps the node's namespace URI and changes only its name.
                doc.renameNode(node, node.getNamespaceURI(), newName);
            }
        }
    }

    /**
     * Removes all nodes matching the Xpaths in XML document
     *
     * @param doc          Document to search in.
     * @param xpaths Xpath expressions selecting the nodes to remove.
     * @throws XPathExpressionException Something is not valid XPath
     */
    public static void removeNodes(Document doc, List<String> xpaths)
            throws XPathExpressionException {
        // Each xpath is evaluated after the removals made by earlier ones.
        for (String xpath : xpaths) {
            NodeList nl = XMLUtils.evalXpath(doc, xpath);
            for (int i = 0; i < nl.getLength(); i++) {
                Node node = nl.item(i);
                node.getParentNode().removeChild(node);
            }
        }
    }
}
