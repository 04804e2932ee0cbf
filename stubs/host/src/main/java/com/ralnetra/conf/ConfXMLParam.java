// Part of the stand-in for the host application's API: one step of a tree given as a flat
// array (start, value, leaf, stop), with its XML form both ways.
package com.ralnetra.conf;

import com.ralnetra.host.Formats;
import com.ralnetra.maapi.Maapi;
import com.ralnetra.maapi.MaapiException;
import com.ralnetra.maapi.MaapiSchemas;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.w3c.dom.Element;

public abstract class ConfXMLParam {
    private final ConfNamespace ns;
    private final String prefix;
    private final String tag;
    private String uri;

    ConfXMLParam(ConfNamespace ns, String tag) {
        this.ns = ns;
        this.prefix = ns.prefix();
        this.tag = tag;
    }

    ConfXMLParam(String prefix, String tag) {
        this.ns = null;
        this.prefix = prefix;
        this.tag = tag;
    }

    /** The namespace given, or the registered one of the prefix, or null. */
    public ConfNamespace getConfNamespace() {
        try {
            return ns != null ? ns : ConfNamespace.findNamespaceFromPrefix(prefix);
        } catch (ConfException e) {
            return null;
        }
    }

    public String getTag() {
        return tag;
    }

    public ConfObject getValue() {
        return null;
    }

    private String xmlns() {
        ConfNamespace n = getConfNamespace();
        return n != null ? n.xmlUri() : uri;
    }

    /** The params as XML; an element names its namespace where it differs from its parent's. */
    public static String toXML(ConfXMLParam[] params) throws ConfException {
        StringBuilder sb = new StringBuilder();
        Deque<String> nss = new ArrayDeque<>();
        nss.push("");
        for (ConfXMLParam p : params) {
            String u = p.xmlns() != null ? p.xmlns() : nss.peek();
            String open = "<" + p.tag + (u.equals(nss.peek()) ? "" : " xmlns=\"" + Formats.esc(u) + "\"");
            if (p instanceof ConfXMLParamStart) {
                sb.append(open).append(">");
                nss.push(u);
            } else if (p instanceof ConfXMLParamStop) {
                if (nss.size() < 2) {
                    throw new ConfException("unbalanced stop param: " + p.tag);
                }
                sb.append("</").append(p.tag).append(">");
                nss.pop();
            } else if (p.getValue() instanceof ConfList) {
                ConfList l = (ConfList) p.getValue();
                for (int i = 0; i < l.length(); i++) {
                    sb.append(open).append(">").append(Formats.esc(l.get(i).toString()))
                        .append("</").append(p.tag).append(">");
                }
            } else if (p.getValue() != null) {
                sb.append(open).append(">").append(Formats.esc(p.getValue().toString()))
                    .append("</").append(p.tag).append(">");
            } else {
                sb.append(open).append("/>");
            }
        }
        return sb.toString();
    }

    /**
     * The params of an XML text of nodes below root. An element with children is a start and a
     * stop, one with text a value (typed by the schema where loaded), an empty one a leaf (or a
     * start and a stop where the schema has a container or list there).
     */
    public static ConfXMLParam[] toXMLParams(String xml, ConfPath root) throws ConfException {
        List<ConfXMLParam> l = new ArrayList<>();
        // a text may start with an XML declaration; no root is the top
        Element top = Formats.parseXml("<params>" + String.valueOf(xml).replaceFirst("^\\s*<\\?xml[^>]*\\?>", "")
                                       + "</params>");
        List<Element> tops = Formats.elements(top);
        // one top element that is root's own node (named as root's last tag) stands for root, as
        // on the host: the params are its children
        ConfObject[] kp = root == null ? new ConfObject[0] : root.getKP();
        ConfObject last = kp.length > 0 && kp[0] instanceof ConfKey && kp.length > 1 ? kp[1]
            : kp.length > 0 ? kp[0] : null;
        if (tops.size() == 1 && last instanceof ConfTag
            && ((ConfTag) last).getTag().equals(tops.get(0).getLocalName())) {
            tops = Formats.elements(tops.get(0));
        }
        for (Element e : tops) {
            toParams(e, root == null || root.toString().equals("/") ? "" : root.toString(), l);
        }
        return l.toArray(new ConfXMLParam[0]);
    }

    private static void toParams(Element e, String path, List<ConfXMLParam> l)
        throws ConfException {
        String name = e.getLocalName() != null ? e.getLocalName() : e.getTagName();
        ConfNamespace n = e.getNamespaceURI() == null ? null
            : ConfNamespace.findNamespace(e.getNamespaceURI());
        String p = path + "/" + (n != null ? n.prefix() + ":" : "") + name;
        List<Element> children = Formats.elements(e);
        MaapiSchemas.CSNode cs = null;
        try {
            cs = Maapi.getSchemas().findCSNode((String) null, p);
        } catch (MaapiException ignore) {
            // no schema there
        }
        ConfXMLParam first;
        if (!children.isEmpty() || (cs != null && (cs.isContainer() || cs.isList()))) {
            first = n != null ? new ConfXMLParamStart(n, name) : new ConfXMLParamStart((String) null, name);
            l.add(first);
            for (Element c : children) {
                toParams(c, p, l);
            }
            ConfXMLParam stop = n != null ? new ConfXMLParamStop(n, name)
                : new ConfXMLParamStop((String) null, name);
            stop.uri = e.getNamespaceURI();
            l.add(stop);
        } else if (e.getTextContent().isEmpty() && (cs == null || !cs.isLeafList())) {
            first = n != null ? new ConfXMLParamLeaf(n.prefix(), name) : new ConfXMLParamLeaf(null, name);
            l.add(first);
        } else {
            ConfValue v = ConfValue.getValueByString(p, e.getTextContent());
            first = n != null ? new ConfXMLParamValue(n, name, v)
                : new ConfXMLParamValue((String) null, name, v);
            l.add(first);
        }
        first.uri = e.getNamespaceURI();
    }
}
