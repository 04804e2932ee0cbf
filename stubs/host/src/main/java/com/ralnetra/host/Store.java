// Part of the stand-in for the host application's API: the host's data store. One tree of nodes
// for the configuration (running) and one for operational data; a transaction works on a copy
// of one of them, taken when it starts and put back when it is applied.
package com.ralnetra.host;

import com.ralnetra.conf.Conf;
import com.ralnetra.conf.ConfException;
import com.ralnetra.conf.ConfKey;
import com.ralnetra.conf.ConfObject;
import com.ralnetra.conf.ConfPath;
import com.ralnetra.conf.ConfTag;
import com.ralnetra.conf.ConfValue;
import com.ralnetra.maapi.Maapi;
import com.ralnetra.maapi.MaapiSchemas;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Store {
    private static final Store STORE = new Store();

    private Node running = new Node(null, "", null, null);
    private Node oper = new Node(null, "", null, null);
    private final Map<Integer, Trans> trans = new HashMap<>();
    private int next = 1;

    private static final class Trans {
        final int db;
        final int mode;
        Node root;

        Trans(int db, int mode, Node root) {
            this.db = db;
            this.mode = mode;
            this.root = root;
        }
    }

    /** The host's one store. */
    public static Store get() {
        return STORE;
    }

    /** Starts a transaction on Conf.DB_RUNNING or Conf.DB_OPERATIONAL; returns its handle. */
    public synchronized int startTrans(int db, int mode) throws ConfException {
        if (db != Conf.DB_RUNNING && db != Conf.DB_OPERATIONAL) {
            throw new ConfException("no such database: " + db);
        }
        Maapi.getSchemas();
        trans.put(next, new Trans(db, mode, (db == Conf.DB_RUNNING ? running : oper).copy(null)));
        return next++;
    }

    /** The tree of a transaction; writable asks for a read-write one. */
    public synchronized Node root(int th, boolean writable) throws ConfException {
        Trans t = trans.get(th);
        if (t == null) {
            throw new ConfException("no such transaction: " + th);
        }
        if (writable && t.mode != Conf.MODE_READ_WRITE) {
            throw new ConfException("transaction " + th + " is read-only");
        }
        return t.root;
    }

    /** Makes the tree of a transaction the database's; the transaction goes on with a copy. */
    public synchronized void apply(int th) throws ConfException {
        Trans t = trans.get(th);
        root(th, true);
        if (t.db == Conf.DB_RUNNING) {
            running = t.root.copy(null);
        } else {
            oper = t.root.copy(null);
        }
    }

    public synchronized void finish(int th) throws ConfException {
        if (trans.remove(th) == null) {
            throw new ConfException("no such transaction: " + th);
        }
    }

    /** The operational tree itself, as sessions that write at once use it. */
    public synchronized Node operational() {
        return oper;
    }

    /** A node: the root, a container, a list entry (with its key) or a leaf (with its value). */
    public static final class Node {
        public final Node parent;
        public final String tag;
        public final String prefix;
        public final ConfKey key;
        public ConfValue value;
        public boolean leaf;
        public final Map<String, Node> children = new LinkedHashMap<>();

        Node(Node parent, String tag, String prefix, ConfKey key) {
            this.parent = parent;
            this.tag = tag;
            this.prefix = prefix;
            this.key = key;
        }

        public String id() {
            return key == null ? tag : tag + key;
        }

        Node copy(Node p) {
            Node n = new Node(p, tag, prefix, key);
            n.value = value;
            n.leaf = leaf;
            for (Node c : children.values()) {
                n.children.put(c.id(), c.copy(n));
            }
            return n;
        }

        /** The child of a tag (and key), made when missing and make is set. */
        public Node child(String prefix, String tag, ConfKey key, boolean make) {
            Node c = children.get(key == null ? tag : tag + key);
            if (c == null && make) {
                c = new Node(this, tag, prefix, key);
                children.put(c.id(), c);
                MaapiSchemas.CSNode cs = schema(c);
                if (key != null && cs != null && cs.getKeys().size() == key.elements().length) {
                    for (int i = 0; i < cs.getKeys().size(); i++) {
                        Node k = c.child(null, cs.getKeys().get(i).getTag(), null, true);
                        k.leaf = true;
                        k.value = (ConfValue) key.elementAt(i);
                    }
                }
            }
            return c;
        }

        /** The entries of a list tag among the children. */
        public List<Node> entries(String tag) {
            List<Node> l = new ArrayList<>();
            for (Node c : children.values()) {
                if (c.tag.equals(tag) && c.key != null) {
                    l.add(c);
                }
            }
            return l;
        }

        /** The keypath of the node, with a prefix where the namespace changes. */
        public String path() {
            List<Node> l = new ArrayList<>();
            for (Node n = this; n.parent != null; n = n.parent) {
                l.add(n);
            }
            Collections.reverse(l);
            StringBuilder sb = new StringBuilder();
            String prefix = null;
            for (Node n : l) {
                String p = n.prefix();
                sb.append("/").append(p != null && !p.equals(prefix) ? p + ":" : "").append(n.tag);
                sb.append(n.key != null ? n.key.toString() : "");
                prefix = p;
            }
            return sb.length() == 0 ? "/" : sb.toString();
        }

        /** The prefix of the node's namespace, given or inherited. */
        public String prefix() {
            return prefix != null || parent == null ? prefix : parent.prefix();
        }
    }

    /** The schema node of a data node, or null. */
    public static MaapiSchemas.CSNode schema(Node n) {
        return Maapi.getSchemas().find(n.path());
    }

    /** The node at a path, or null. */
    public static Node find(Node root, ConfPath path) throws ConfException {
        return walk(root, path, false);
    }

    /** The node at a path, made with all the nodes above it when missing. */
    public static Node make(Node root, ConfPath path) throws ConfException {
        return walk(root, path, true);
    }

    private static Node walk(Node n, ConfPath path, boolean make) throws ConfException {
        List<ConfObject> l = Arrays.asList(path.getKP());
        Collections.reverse(l);
        for (int i = 0; i < l.size() && n != null; i++) {
            ConfTag t = (ConfTag) l.get(i);
            ConfKey k = i + 1 < l.size() && l.get(i + 1) instanceof ConfKey ? (ConfKey) l.get(++i) : null;
            String p = t.getPrefix() != null && !t.getPrefix().equals(n.prefix()) ? t.getPrefix() : null;
            n = n.child(p, t.getTag(), k, make);
        }
        return n;
    }

    /**
     * For a path that ends at a list with entries: a copy of the list's parent (with the same
     * ancestors) holding only the entries, and its own keys; else null.
     */
    public static Node listOf(Node root, ConfPath path) throws ConfException {
        ConfObject[] kp = path.getKP();
        Node parent = kp.length < 2 ? null : find(root, new ConfPath(Arrays.copyOfRange(kp, 1, kp.length)));
        String tag = kp[0] instanceof ConfTag ? ((ConfTag) kp[0]).getTag() : null;
        if (parent == null || tag == null || parent.entries(tag).isEmpty()) {
            return null;
        }
        Node copy = new Node(parent.parent, parent.tag, parent.prefix, parent.key);
        MaapiSchemas.CSNode cs = parent.key != null ? schema(parent) : null;
        for (Node c : parent.children.values()) {
            if (c.tag.equals(tag) && c.key != null
                || cs != null && cs.getKeys().stream().anyMatch(k -> k.getTag().equals(c.tag))) {
                copy.children.put(c.id(), c.copy(copy));
            }
        }
        return copy;
    }

    /** Whether a path names a node, or, when it ends at a list, any entry of the list. */
    public static boolean exists(Node root, ConfPath path) throws ConfException {
        if (find(root, path) != null) {
            return true;
        }
        ConfObject[] kp = path.getKP();
        if (!(kp[0] instanceof ConfTag) || kp.length < 2) {
            return kp.length == 1 && !root.entries(((ConfTag) kp[0]).getTag()).isEmpty();
        }
        ConfObject[] up = Arrays.copyOfRange(kp, 1, kp.length);
        Node parent = find(root, new ConfPath(up));
        return parent != null && !parent.entries(((ConfTag) kp[0]).getTag()).isEmpty();
    }

    /** Removes the node at a path, or all entries of the list a path ends at. */
    public static void delete(Node root, ConfPath path) throws ConfException {
        Node n = find(root, path);
        if (n != null) {
            n.parent.children.remove(n.id());
            return;
        }
        ConfObject[] kp = path.getKP();
        Node parent = kp.length < 2 ? root : find(root, new ConfPath(Arrays.copyOfRange(kp, 1, kp.length)));
        if (parent == null || !(kp[0] instanceof ConfTag)
            || parent.entries(((ConfTag) kp[0]).getTag()).isEmpty()) {
            throw new ConfException("item does not exist: " + path);
        }
        for (Node e : parent.entries(((ConfTag) kp[0]).getTag())) {
            parent.children.remove(e.id());
        }
    }

    public static ConfValue getElem(Node root, ConfPath path) throws ConfException {
        Node n = find(root, path);
        if (n == null || n.value == null) {
            throw new ConfException("item does not exist: " + path);
        }
        return n.value;
    }

    public static void setElem(Node root, ConfPath path, ConfValue v) throws ConfException {
        Node n = make(root, path);
        if (!n.children.isEmpty() || n.key != null) {
            throw new ConfException("not a leaf: " + path);
        }
        n.leaf = true;
        n.value = v;
    }
}
