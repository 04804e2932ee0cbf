// Part of the stand-in for the host application's API: a node of the data tree of a transaction,
// as navigation sees it: its kind comes from the schema where one is loaded, else from the data.
package com.ralnetra.navu;

import com.ralnetra.conf.ConfException;
import com.ralnetra.conf.ConfKey;
import com.ralnetra.conf.ConfList;
import com.ralnetra.conf.ConfObject;
import com.ralnetra.conf.ConfPath;
import com.ralnetra.conf.ConfTag;
import com.ralnetra.conf.ConfXMLParam;
import com.ralnetra.conf.ConfXMLParamLeaf;
import com.ralnetra.conf.ConfXMLParamStart;
import com.ralnetra.conf.ConfXMLParamStop;
import com.ralnetra.conf.ConfXMLParamValue;
import com.ralnetra.host.Store;
import com.ralnetra.maapi.Maapi;
import com.ralnetra.maapi.MaapiSchemas;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class NavuNode {
    final NavuContext context;
    final NavuNode parent;
    final String prefix;
    final String tag;
    final ConfKey key;

    NavuNode(NavuContext context, NavuNode parent, String prefix, String tag, ConfKey key) {
        this.context = context;
        this.parent = parent;
        this.prefix = prefix;
        this.tag = tag;
        this.key = key;
    }

    public NavuContext context() {
        return context;
    }

    public NavuNode getParent() {
        return parent;
    }

    /** The tag; the root of a namespace is named "prefix:". */
    public String getName() {
        return tag == null ? (prefix != null ? prefix + ":" : "") : tag;
    }

    /** The keypath, with a prefix where the namespace changes. */
    public String getKeyPath() {
        if (tag == null) {
            return "";
        }
        String up = parent.getKeyPath();
        if (this instanceof NavuListEntry) {
            return up + key;
        }
        boolean show = prefix != null && (parent.tag == null || !prefix.equals(parent.prefix));
        return up + "/" + (show ? prefix + ":" : "") + tag;
    }

    public ConfPath getConfPath() throws NavuException {
        try {
            return new ConfPath(getKeyPath());
        } catch (ConfException e) {
            throw new NavuException(e);
        }
    }

    public NavuNodeInfo getInfo() {
        MaapiSchemas.CSNode cs = tag == null ? null : Maapi.getSchemas().find(getKeyPath());
        return new NavuNodeInfo(cs, this instanceof NavuLeafList);
    }

    public boolean exists() throws NavuException {
        try {
            return tag == null || Store.exists(root(false), getConfPath());
        } catch (ConfException e) {
            throw new NavuException(e);
        }
    }

    Store.Node root(boolean writable) throws NavuException {
        try {
            return Store.get().root(context.getMaapiHandle(), writable);
        } catch (ConfException e) {
            throw new NavuException(e);
        }
    }

    /** The data node, or null. */
    Store.Node data() throws NavuException {
        try {
            return tag == null ? root(false) : Store.find(root(false), getConfPath());
        } catch (ConfException e) {
            throw new NavuException(e);
        }
    }

    /** The data node, made with the nodes above it when missing. */
    Store.Node make() throws NavuException {
        try {
            return tag == null ? root(true) : Store.make(root(true), getConfPath());
        } catch (ConfException e) {
            throw new NavuException(e);
        }
    }

    /** The child of a tag, of the kind the schema or else the data gives. */
    NavuNode child(String p, String t) throws NavuException {
        String cp = p != null ? p : prefix;
        String kp = getKeyPath() + "/" + (p != null ? p + ":" : "") + t;
        MaapiSchemas.CSNode cs = Maapi.getSchemas().find(kp);
        Store.Node d = data();
        Store.Node c = d == null ? null : d.children.get(t);
        if (cs != null ? cs.isList() : c == null && d != null && !d.entries(t).isEmpty()) {
            return new NavuList(context, this, cp, t);
        } else if (cs != null ? cs.isLeafList() : c != null && c.value instanceof ConfList) {
            return new NavuLeafList(context, this, cp, t);
        } else if (cs != null ? cs.isLeaf() : c != null && c.leaf) {
            return new NavuLeaf(context, this, cp, t);
        }
        return new NavuContainer(context, this, cp, t, null);
    }

    public NavuLeaf leaf(String t) throws NavuException {
        return new NavuLeaf(context, this, prefix, t);
    }

    /** The node at an absolute path; a missing list entry is an error. */
    public NavuNode getNavuNode(ConfPath path) throws NavuException {
        NavuNode n = this;
        while (n.parent != null) {
            n = n.parent;
        }
        try {
            ConfObject[] kp = path.getKP();
            for (int i = kp.length - 1; i >= 0; i--) {
                if (kp[i] instanceof ConfKey) {
                    if (!(n instanceof NavuList)) {
                        throw new NavuException("not a list: " + n.getKeyPath());
                    }
                    n = new NavuListEntry(n.context, n, n.prefix, n.tag, (ConfKey) kp[i]);
                    // as the host's: no node for an entry that is not there
                    if (!n.exists()) {
                        throw new NavuException("no such entry: " + n.getKeyPath());
                    }
                } else {
                    ConfTag t = (ConfTag) kp[i];
                    n = i > 0 && kp[i - 1] instanceof ConfKey
                        ? new NavuList(n.context, n, t.getPrefix() != null ? t.getPrefix() : n.prefix, t.getTag())
                        : n.child(t.getPrefix(), t.getTag());
                }
            }
        } catch (ConfException e) {
            throw new NavuException(e);
        }
        return n;
    }

    /** The children: those of the schema where it is loaded, and those of the data. */
    public Collection<NavuNode> children() throws NavuException {
        Map<String, NavuNode> l = new LinkedHashMap<>();
        MaapiSchemas.CSNode cs = getInfo().getCSNode();
        if (cs != null) {
            for (MaapiSchemas.CSNode c : cs.getChildren()) {
                l.put(c.getTag(), child(null, c.getTag()));
            }
        }
        Store.Node d = data();
        if (d != null) {
            for (Store.Node c : d.children.values()) {
                if (!l.containsKey(c.tag)) {
                    l.put(c.tag, child(c.prefix, c.tag));
                }
            }
        }
        return new ArrayList<>(l.values());
    }

    /** The data below the node as params: starts and stops, values and value-less leaves. */
    public List<ConfXMLParam> encodeValues() throws NavuException {
        List<ConfXMLParam> l = new ArrayList<>();
        Store.Node d = data();
        if (d != null) {
            for (Store.Node c : d.children.values()) {
                encode(c, l);
            }
        }
        return l;
    }

    private static void encode(Store.Node n, List<ConfXMLParam> l) {
        String p = n.prefix();
        if (n.leaf && n.value != null) {
            l.add(new ConfXMLParamValue(p, n.tag, n.value));
        } else if (n.leaf || (n.children.isEmpty() && n.key == null)) {
            l.add(new ConfXMLParamLeaf(p, n.tag));
        } else {
            l.add(new ConfXMLParamStart(p, n.tag));
            for (Store.Node c : n.children.values()) {
                encode(c, l);
            }
            l.add(new ConfXMLParamStop(p, n.tag));
        }
    }

    /** The same node: the same kind at the same keypath (however it was reached). */
    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && getName().equals(((NavuNode) o).getName())
            && getKeyPath().equals(((NavuNode) o).getKeyPath());
    }

    @Override
    public int hashCode() {
        return getKeyPath().hashCode();
    }

    @Override
    public String toString() {
        return getKeyPath();
    }
}
