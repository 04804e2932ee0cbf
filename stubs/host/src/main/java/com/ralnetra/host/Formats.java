// Part of the stand-in for the host application's API: the text forms of the data store's trees
// (XML, JSON and a CLI-like form), read and written.
package com.ralnetra.host;

import com.ralnetra.conf.ConfBuf;
import com.ralnetra.conf.ConfException;
import com.ralnetra.conf.ConfKey;
import com.ralnetra.conf.ConfList;
import com.ralnetra.conf.ConfNamespace;
import com.ralnetra.conf.ConfObject;
import com.ralnetra.conf.ConfValue;
import com.ralnetra.maapi.MaapiSchemas;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public final class Formats {
    private Formats() {
    }

    public static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
            .replace("\"", "&quot;");
    }

    /** The root element of an XML text, read with namespaces. */
    public static Element parseXml(String xml) throws ConfException {
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            return f.newDocumentBuilder().parse(new InputSource(new StringReader(xml)))
                .getDocumentElement();
        } catch (Exception e) {
            throw new ConfException("bad XML: " + e.getMessage(), e);
        }
    }

    public static List<Element> elements(Element e) {
        List<Element> l = new ArrayList<>();
        for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
            if (c instanceof Element) {
                l.add((Element) c);
            }
        }
        return l;
    }

    private static String name(Element e) {
        return e.getLocalName() != null ? e.getLocalName() : e.getTagName();
    }

    private static String uri(Store.Node n) {
        String p = n.prefix();
        try {
            ConfNamespace ns = p == null ? null : ConfNamespace.findNamespaceFromPrefix(p);
            return ns != null ? ns.xmlUri() : null;
        } catch (ConfException e) {
            return null;
        }
    }

    private static MaapiSchemas.CSNode schema(Store.Node parent, String prefix, String tag) {
        String p = parent.path();
        return com.ralnetra.maapi.Maapi.getSchemas()
            .find((p.equals("/") ? "" : p) + "/" + (prefix != null ? prefix + ":" : "") + tag);
    }

    /** The prefix to keep on a new child: the one given, or else the schema's, where it differs
     * from the parent's. */
    private static String prefix(Store.Node parent, String given, String tag) {
        String p = given;
        MaapiSchemas.CSNode cs = p == null ? schema(parent, null, tag) : null;
        ConfNamespace ns = cs == null ? null : ConfNamespace.findNamespace(cs.getNSHash());
        p = ns != null ? ns.prefix() : p;
        return p != null && !p.equals(parent.prefix()) ? p : null;
    }

    // ---- XML

    /**
     * Merges an XML text into a node: the elements at its top, or, loaded at the root, those of
     * a single top config element where the schema has no config at the top.
     */
    public static void loadXml(Store.Node at, String xml) throws ConfException {
        Element top = parseXml("<load>" + xml.replaceFirst("^\\s*<\\?xml[^>]*\\?>", "") + "</load>");
        List<Element> l = elements(top);
        if (at.parent == null && l.size() == 1 && name(l.get(0)).equals("config")
            && schema(at, null, "config") == null) {
            top = l.get(0);
        }
        loadXml(at, top);
    }

    /** Merges the elements below an XML element into a node; "operation" attributes of
     * delete, remove and replace act on the node they are on. */
    public static void loadXml(Store.Node at, Element top) throws ConfException {
        for (Element e : elements(top)) {
            putXml(at, e);
        }
    }

    private static void putXml(Store.Node parent, Element e) throws ConfException {
        String tag = name(e);
        ConfNamespace ns = e.getNamespaceURI() == null ? null
            : ConfNamespace.findNamespace(e.getNamespaceURI());
        String prefix = prefix(parent, ns != null ? ns.prefix() : null, tag);
        String op = "merge";
        NamedNodeMap attrs = e.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            Attr a = (Attr) attrs.item(i);
            if ("operation".equals(a.getLocalName() != null ? a.getLocalName() : a.getName())) {
                op = a.getValue();
            }
        }
        boolean del = op.equals("delete") || op.equals("remove");
        MaapiSchemas.CSNode cs = schema(parent, prefix, tag);
        List<Element> kids = elements(e);
        ConfKey key = null;
        if (cs != null && cs.isList()) {
            List<ConfObject> values = new ArrayList<>();
            for (MaapiSchemas.CSNode k : cs.getKeys()) {
                Element ke = kids.stream().filter(c -> name(c).equals(k.getTag())).findFirst()
                    .orElseThrow(() -> new ConfException("missing key " + k.getTag() + " in "
                        + parent.path() + "/" + tag));
                values.add(new ConfBuf(ke.getTextContent()));
            }
            key = new ConfKey(values.toArray(new ConfObject[0]));
        }
        if (del) {
            Store.Node n = parent.child(prefix, tag, key, false);
            if (n != null && cs != null && cs.isLeafList() && n.value instanceof ConfList) {
                // a leaf-list element deletes its own value only, in a new list as a merge does
                ConfList old = (ConfList) n.value;
                List<ConfObject> l = new ArrayList<>();
                for (int i = 0; i < old.length(); i++) {
                    if (!old.get(i).toString().equals(e.getTextContent())) {
                        l.add(old.get(i));
                    }
                }
                n.value = new ConfList(l.toArray(new ConfObject[0]));
                n = l.isEmpty() ? n : null;
            }
            if (n != null) {
                parent.children.remove(n.id());
            }
            return;
        }
        Store.Node n = parent.child(prefix, tag, key, true);
        if (op.equals("replace")) {
            n.children.clear();
            n.value = null;
        }
        if (!kids.isEmpty() || (cs != null && (cs.isContainer() || cs.isList()))) {
            for (Element c : kids) {
                putXml(n, c);
            }
        } else if (cs != null && cs.isLeafList()) {
            // a new list: the old one is shared with the copies of other transactions
            List<ConfObject> l = new ArrayList<>();
            for (int i = 0; n.value instanceof ConfList && i < ((ConfList) n.value).length(); i++) {
                l.add(((ConfList) n.value).get(i));
            }
            if (l.stream().noneMatch(v -> v.toString().equals(e.getTextContent()))) {
                l.add(new ConfBuf(e.getTextContent()));
            }
            n.leaf = true;
            n.value = new ConfList(l.toArray(new ConfObject[0]));
        } else {
            n.leaf = true;
            String text = e.getTextContent();
            n.value = text.isEmpty() && (cs == null || cs.isEmptyLeaf()) ? null
                : ConfValue.getValueByString(n.path(), text);
        }
    }

    /** The XML of a node inside its ancestors (each with its keys only), in a config element. */
    public static String toXml(Store.Node n) {
        StringBuilder sb = new StringBuilder("<config>\n");
        writeXml(branch(n), sb, null, "  ");
        return sb.append("</config>\n").toString();
    }

    private static void writeXml(Store.Node n, StringBuilder sb, String parentUri, String ind) {
        for (Store.Node c : n.children.values()) {
            String u = uri(c);
            String open = ind + "<" + c.tag + (u != null && !u.equals(parentUri)
                ? " xmlns=\"" + esc(u) + "\"" : "");
            if (c.value instanceof ConfList) {
                ConfList l = (ConfList) c.value;
                for (int i = 0; i < l.length(); i++) {
                    sb.append(open).append(">").append(esc(l.get(i).toString()))
                        .append("</").append(c.tag).append(">\n");
                }
            } else if (c.value != null) {
                sb.append(open).append(">").append(esc(c.value.toString())).append("</")
                    .append(c.tag).append(">\n");
            } else if (c.children.isEmpty()) {
                sb.append(open).append("/>\n");
            } else {
                sb.append(open).append(">\n");
                writeXml(c, sb, u != null ? u : parentUri, ind + "  ");
                sb.append(ind).append("</").append(c.tag).append(">\n");
            }
        }
    }

    /** A copy of the root holding only the way down to the node, its entries' keys and the node. */
    private static Store.Node branch(Store.Node n) {
        List<Store.Node> chain = new ArrayList<>();
        for (Store.Node c = n; c != null; c = c.parent) {
            chain.add(0, c);
        }
        if (chain.size() == 1) {
            return n.copy(null);
        }
        Store.Node top = new Store.Node(null, chain.get(0).tag, null, null);
        Store.Node up = top;
        for (Store.Node c : chain.subList(1, chain.size() - 1)) {
            Store.Node d = new Store.Node(up, c.tag, c.prefix, c.key);
            for (Store.Node k : c.children.values()) {
                if (c.key != null && isKey(c, k)) {
                    d.children.put(k.id(), k.copy(d));
                }
            }
            up.children.put(d.id(), d);
            up = d;
        }
        up.children.put(n.id(), n.copy(up));
        return top;
    }

    /** Whether a child of a list entry is one of its key leaves (by the schema, or else the
     * first child holding the first key). */
    private static boolean isKey(Store.Node entry, Store.Node leaf) {
        MaapiSchemas.CSNode cs = Store.schema(entry);
        if (cs != null && cs.isList()) {
            return leaf.leaf && cs.getKeys().stream().anyMatch(k -> k.getTag().equals(leaf.tag));
        }
        return leaf.leaf && leaf.value != null && entry.children.values().iterator().next() == leaf
            && leaf.value.toString().equals(entry.key.elementAt(0).toString());
    }

    // ---- JSON

    /** Merges a JSON object (member names "module:tag" where the namespace changes) into a node.
     * A list without schema takes its first member as key. */
    public static void loadJson(Store.Node at, String json) throws ConfException {
        Object o = new Json(json).value();
        if (!(o instanceof Map)) {
            throw new ConfException("JSON config must be an object");
        }
        for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
            putJson(at, (String) e.getKey(), e.getValue());
        }
    }

    private static void putJson(Store.Node parent, String name, Object v) throws ConfException {
        int c = name.indexOf(':');
        String prefix = prefix(parent, c < 0 ? null : name.substring(0, c), name.substring(c + 1));
        String tag = name.substring(c + 1);
        MaapiSchemas.CSNode cs = schema(parent, prefix, tag);
        if (v instanceof List && !((List<?>) v).isEmpty() && ((List<?>) v).get(0) instanceof Map) {
            for (Object o : (List<?>) v) {
                Map<?, ?> m = (Map<?, ?>) o;
                List<ConfObject> values = new ArrayList<>();
                if (cs != null && cs.isList()) {
                    for (MaapiSchemas.CSNode k : cs.getKeys()) {
                        values.add(new ConfBuf(String.valueOf(m.get(k.getTag()))));
                    }
                } else {
                    values.add(new ConfBuf(String.valueOf(m.values().iterator().next())));
                }
                Store.Node entry = parent.child(prefix, tag, new ConfKey(values.toArray(new ConfObject[0])), true);
                for (Map.Entry<?, ?> e : m.entrySet()) {
                    putJson(entry, (String) e.getKey(), e.getValue());
                }
            }
        } else if (v instanceof Map) {
            Store.Node n = parent.child(prefix, tag, null, true);
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                putJson(n, (String) e.getKey(), e.getValue());
            }
        } else {
            Store.Node n = parent.child(prefix, tag, null, true);
            n.leaf = true;
            if (v instanceof List && ((List<?>) v).size() == 1 && ((List<?>) v).get(0) == null) {
                n.value = null;
            } else if (v instanceof List) {
                ConfList l = new ConfList();
                for (Object o : (List<?>) v) {
                    l.addElem(new ConfBuf(String.valueOf(o)));
                }
                n.value = l;
            } else {
                n.value = ConfValue.getValueByString(n.path(), String.valueOf(v));
            }
        }
    }

    /** The JSON of a node inside its ancestors, as {"data": {...}}. */
    public static String toJson(Store.Node n) {
        StringBuilder sb = new StringBuilder("{\n  \"data\": ");
        writeJson(branch(n), sb, "  ");
        return sb.append("\n}\n").toString();
    }

    private static void writeJson(Store.Node n, StringBuilder sb, String ind) {
        Map<String, List<Store.Node>> groups = new LinkedHashMap<>();
        for (Store.Node c : n.children.values()) {
            groups.computeIfAbsent(c.tag, t -> new ArrayList<>()).add(c);
        }
        sb.append("{");
        String sep = "\n";
        for (List<Store.Node> g : groups.values()) {
            Store.Node c = g.get(0);
            String p = c.prefix();
            String name = p != null && !p.equals(n.prefix()) ? p + ":" + c.tag : c.tag;
            sb.append(sep).append(ind).append("  ").append(str(name)).append(": ");
            sep = ",\n";
            if (c.key != null) {
                sb.append("[");
                for (int i = 0; i < g.size(); i++) {
                    sb.append(i > 0 ? ", " : "");
                    writeJson(g.get(i), sb, ind + "  ");
                }
                sb.append("]");
            } else if (c.value instanceof ConfList) {
                ConfList l = (ConfList) c.value;
                sb.append("[");
                for (int i = 0; i < l.length(); i++) {
                    sb.append(i > 0 ? ", " : "").append(str(l.get(i).toString()));
                }
                sb.append("]");
            } else if (c.value != null) {
                sb.append(str(c.value.toString()));
            } else if (c.leaf) {
                sb.append("[null]");
            } else {
                writeJson(c, sb, ind + "  ");
            }
        }
        sb.append(groups.isEmpty() ? "}" : "\n" + ind + "}");
    }

    private static String str(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

    /** A small JSON reader: objects as maps, arrays as lists, numbers and strings as text. */
    private static final class Json {
        private final String s;
        private int i;

        Json(String s) {
            this.s = s;
        }

        Object value() throws ConfException {
            skip();
            if (i >= s.length()) {
                throw new ConfException("bad JSON: unexpected end");
            }
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                while (more('}')) {
                    String k = (String) value();
                    expect(':');
                    m.put(k, value());
                }
                return m;
            } else if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                while (more(']')) {
                    l.add(value());
                }
                return l;
            } else if (c == '"') {
                StringBuilder sb = new StringBuilder();
                for (i++; i < s.length() && s.charAt(i) != '"'; i++) {
                    char d = s.charAt(i);
                    if (d == '\\') {
                        d = s.charAt(++i);
                        if (d == 'u') {
                            d = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16);
                            i += 4;
                        } else {
                            d = d == 'n' ? '\n' : d == 't' ? '\t' : d == 'r' ? '\r' : d == 'b' ? '\b'
                                : d == 'f' ? '\f' : d;
                        }
                    }
                    sb.append(d);
                }
                i++;
                return sb.toString();
            }
            int j = i;
            while (i < s.length() && ",]} \t\r\n".indexOf(s.charAt(i)) < 0) {
                i++;
            }
            String t = s.substring(j, i);
            if (t.equals("null")) {
                return null;
            } else if (t.equals("true") || t.equals("false")) {
                return Boolean.valueOf(t);
            } else if (!t.matches("-?\\d+(\\.\\d+)?([eE][-+]?\\d+)?")) {
                throw new ConfException("bad JSON at " + j + ": " + t);
            }
            return t;
        }

        /** Steps over a ',' and tells whether another member comes before the closing char. */
        private boolean more(char close) throws ConfException {
            skip();
            if (i < s.length() && s.charAt(i) == close) {
                i++;
                return false;
            }
            if (i < s.length() && s.charAt(i) == ',' && s.charAt(i - 1) != '[' && s.charAt(i - 1) != '{') {
                i++;
            }
            return true;
        }

        private void expect(char c) throws ConfException {
            skip();
            if (i >= s.length() || s.charAt(i) != c) {
                throw new ConfException("bad JSON at " + i + ": expected " + c);
            }
            i++;
        }

        private void skip() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
        }
    }

    // ---- CLI

    /**
     * A CLI-like text of a node inside its ancestors: a list entry is a line "tag key..." with its
     * children indented one more and a closing "!"; so is a container, but one holding just a
     * list entry or container is written on that child's line; a leaf is "tag value".
     */
    public static String toCli(Store.Node n) {
        List<String> lines = new ArrayList<>();
        for (Store.Node c : branch(n).children.values()) {
            cli(c, "", "", lines);
        }
        return String.join("\n", lines) + "\n";
    }

    private static void cli(Store.Node n, String ind, String words, List<String> out) {
        String head = ind + words + n.tag;
        if (n.leaf || (n.children.isEmpty() && n.key == null)) {
            String v = n.value == null ? "" : " " + (n.value.toString().matches(".*[\\s\"].*")
                ? str(n.value.toString()) : n.value.toString());
            out.add(head + v);
            return;
        }
        if (n.key == null && n.children.size() == 1) {
            Store.Node only = n.children.values().iterator().next();
            if (!only.leaf && !only.children.isEmpty()) {
                cli(only, ind, words + n.tag + " ", out);
                return;
            }
        }
        if (n.key != null) {
            for (ConfObject k : n.key.elements()) {
                head += " " + k;
            }
        }
        out.add(head);
        for (Store.Node c : n.children.values()) {
            if (n.key == null || !isKey(n, c)) {
                cli(c, ind + " ", "", out);
            }
        }
        out.add(ind + "!");
    }
}
