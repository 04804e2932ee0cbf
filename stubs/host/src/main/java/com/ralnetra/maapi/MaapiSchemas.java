// Part of the stand-in for the host application's API: the loaded schema, one tree of nodes
// keyed by tag names (and by prefix where two modules have the same tag). It starts with the host's own nodes the drivers live under; host-side code
// adds the nodes of a package with addNode.
package com.ralnetra.maapi;

import com.ralnetra.conf.ConfException;
import com.ralnetra.conf.ConfNamespace;
import com.ralnetra.conf.ConfValue;
import com.ralnetra.conf.MountIdInterface;
import com.ralnetra.ncs.ns.Ncs;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MaapiSchemas {
    static final MaapiSchemas SCHEMAS = new MaapiSchemas();

    private final CSNode root = new CSNode(null, "", null, "container");

    private MaapiSchemas() {
        try {
            ConfNamespace.register(Ncs.class);
            addNode("/ncs:devices/device{name}/config", "container", null);
            addNode("/ncs:devices/device{name}/ned-settings", "container", null);
            addNode("/ncs:devices/device{name}/live-status", "container", null);
            // the host's live-status of a generic driver's notification streams (the stand-in
            // keeps them in its own namespace; lookups by path ignore prefixes)
            addNode("/ncs:devices/device{name}/live-status/internal/streams/stream{name}", "list", null);
            addNode("/ncs:devices/device{name}/live-status/internal/notif-state-info{worker}", "list", null);
            addNode("/ncs:devices/authgroups/group{name}/umap{local-user}", "list", null);
        } catch (ReflectiveOperationException | ConfException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Adds a node with the nodes above it: path steps are [prefix:]tag, a list step names its key
     * leaves in braces (tag{k1 k2}); kind is container, list, leaf, leaf-list or empty (a leaf of
     * type empty); type may be null.
     */
    public synchronized CSNode addNode(String path, String kind, CSType type) throws ConfException {
        CSNode n = root;
        String prefix = null;
        String[] steps = path.replaceFirst("^/", "").split("/(?![^{]*})");
        for (int i = 0; i < steps.length; i++) {
            String s = steps[i];
            String keys = s.contains("{") ? s.substring(s.indexOf('{') + 1, s.lastIndexOf('}')) : null;
            String name = keys != null ? s.substring(0, s.indexOf('{')) : s;
            boolean prefixed = name.contains(":");
            if (prefixed) {
                prefix = name.substring(0, name.indexOf(':'));
                name = name.substring(name.indexOf(':') + 1);
            }
            boolean last = i == steps.length - 1;
            String k = last ? kind : keys != null ? "list" : "container";
            CSNode c = n.child(name, prefixed ? prefix : null);
            // a tag that another module has here already: a node of its own
            if (c == null || prefixed && c.prefix != null && !c.prefix.equals(prefix)) {
                c = new CSNode(n, name, prefix, k);
                n.children.add(c);
            } else if (last) {
                c.kind = k;
            }
            if (keys != null && c.keys.isEmpty()) {
                for (String kn : keys.trim().split("\\s+")) {
                    CSNode kl = c.child(kn) != null ? c.child(kn) : new CSNode(c, kn, prefix, "leaf");
                    if (c.child(kn) == null) {
                        c.children.add(c.keys.size(), kl);
                    }
                    c.keys.add(kl);
                }
            }
            if (last) {
                c.type = type;
            }
            n = c;
        }
        return n;
    }

    /**
     * The node at a path (keys ignored; a prefix only chooses among nodes of the same tag), or
     * null.
     */
    public synchronized CSNode find(String path) {
        CSNode n = root;
        for (String s : path.replaceAll("\\{[^}]*}", "").replaceAll("\\[[^]]*]", "").split("/")) {
            if (!s.isEmpty()) {
                n = n.child(s.substring(s.indexOf(':') + 1), s.contains(":") ? s.substring(0, s.indexOf(':')) : null);
                if (n == null) {
                    return null;
                }
            }
        }
        return n == root ? null : n;
    }

    /** The node at a path (with a uri for its first step, unused here). */
    public CSNode findCSNode(String uri, String path) throws MaapiException {
        CSNode n = find(path);
        if (n == null) {
            throw new MaapiException("no schema node at " + path);
        }
        return n;
    }

    /** The node at a path under a mount point: one schema tree here, so the mount id is unused. */
    public CSNode findCSNode(MountIdInterface mountId, String uri, String path, Object... args)
        throws MaapiException {
        return findCSNode(uri, args.length > 0 ? String.format(path, args) : path);
    }

    /** The child of a node with a tag, or null. */
    public CSNode findCSNode(CSNode parent, String uri, String tag) {
        return parent.child(tag);
    }

    /** The schema of a registered namespace, or null. */
    public CSSchema findCSSchema(int nsHash) {
        ConfNamespace ns = ConfNamespace.findNamespace(nsHash);
        return ns == null ? null : new CSSchema(ns);
    }

    public CSSchema findCSSchemaByPrefix(String prefix) {
        try {
            ConfNamespace ns = ConfNamespace.findNamespaceFromPrefix(prefix);
            return ns == null ? null : new CSSchema(ns);
        } catch (ConfException e) {
            return null;
        }
    }

    public Collection<CSSchema> getLoadedSchemas() {
        List<CSSchema> l = new ArrayList<>();
        for (ConfNamespace ns : ConfNamespace.registered()) {
            l.add(new CSSchema(ns));
        }
        return l;
    }

    /** A schema node. */
    public static class CSNode {
        private final CSNode parent;
        private final String tag;
        private final String prefix;
        private String kind;
        private CSType type;
        private final List<CSNode> children = new ArrayList<>();
        private final List<CSNode> keys = new ArrayList<>();
        private final CSNodeInfo info = new CSNodeInfo(this);

        CSNode(CSNode parent, String tag, String prefix, String kind) {
            this.parent = parent;
            this.tag = tag;
            this.prefix = prefix;
            this.kind = kind;
        }

        CSNode child(String tag) {
            return child(tag, null);
        }

        /** The child of a tag, the one of the prefix first when given. */
        CSNode child(String tag, String prefix) {
            CSNode any = null;
            for (CSNode c : children) {
                if (c.tag.equals(tag)) {
                    if (prefix == null || prefix.equals(c.prefix)) {
                        return c;
                    }
                    any = any != null ? any : c;
                }
            }
            return any;
        }

        private ConfNamespace ns() {
            try {
                return prefix == null ? null : ConfNamespace.findNamespaceFromPrefix(prefix);
            } catch (ConfException e) {
                return null;
            }
        }

        public List<CSNode> getChildren() {
            return children;
        }

        /** The default value: none is loaded in the stand-in. */
        public ConfValue getDefval() {
            return null;
        }

        public CSNode getKey(int i) {
            return keys.get(i);
        }

        public List<CSNode> getKeys() {
            return keys;
        }

        public int getMinOccurs() {
            return parent != null && parent.keys.contains(this) ? 1 : 0;
        }

        public int getNSHash() {
            ConfNamespace ns = ns();
            return ns == null ? 0 : ns.hash();
        }

        public CSNodeInfo getNodeInfo() {
            return info;
        }

        public CSNode getParentNode() {
            return parent == null || parent.parent == null ? null : parent;
        }

        public String getTag() {
            return tag;
        }

        public CSType getType() {
            return type;
        }

        public String getXmlNS() {
            ConfNamespace ns = ns();
            return ns == null ? null : ns.xmlUri();
        }

        public boolean hasMetaData() {
            return !info.getMetaData().isEmpty();
        }

        public boolean isContainer() {
            return kind.equals("container");
        }

        public boolean isEmptyLeaf() {
            return kind.equals("empty");
        }

        public boolean isLeaf() {
            return kind.equals("leaf") || kind.equals("empty");
        }

        public boolean isLeafList() {
            return kind.equals("leaf-list");
        }

        public boolean isList() {
            return kind.equals("list");
        }

        @Override
        public String toString() {
            return (parent != null && parent.parent != null ? parent.toString() : "") + "/" + tag;
        }
    }

    /** What a schema node carries besides its place: key tag hashes, meta-data, mount id. */
    public static class CSNodeInfo {
        private final CSNode node;
        private final Map<String, Object> metaData = new LinkedHashMap<>();

        CSNodeInfo(CSNode node) {
            this.node = node;
        }

        public int[] getKeys() {
            if (!node.isList()) {
                return null;
            }
            return node.keys.stream().mapToInt(k -> ConfNamespace.stringToHash(k.tag)).toArray();
        }

        /** The meta-data of the node; host-side code adds to it. */
        public Map<String, Object> getMetaData() {
            return metaData;
        }

        public List<String> getMountId() {
            return new ArrayList<>();
        }
    }

    /** The schema (module) of a namespace; the stand-in names the module by its prefix. */
    public static class CSSchema {
        private final ConfNamespace ns;

        CSSchema(ConfNamespace ns) {
            this.ns = ns;
        }

        public String getModule() {
            return ns.prefix();
        }

        public String getNS() {
            return ns.xmlUri();
        }

        public String getPrefix() {
            return ns.prefix();
        }
    }

    /**
     * A type: its opaque part holds, for an identityref or a union, an Object[] of CSIdref and
     * CSType; for an enumeration a Map from value to label.
     */
    public static class CSType {
        private final CSType parentType;
        private final Object opaque;

        public CSType(CSType parentType, Object opaque) {
            this.parentType = parentType;
            this.opaque = opaque;
        }

        public Object getOpaque() {
            return opaque;
        }

        public CSType getParentType() {
            return parentType;
        }
    }

    /** An identity: its namespace hash and name. */
    public static class CSIdref {
        private final int ns;
        private final String name;

        public CSIdref(int ns, String name) {
            this.ns = ns;
            this.name = name;
        }

        public int getNS() {
            return ns;
        }

        public String getName() {
            return name;
        }

        public String getQName() {
            ConfNamespace n = ConfNamespace.findNamespace(ns);
            return (n != null ? n.prefix() + ":" : "") + name;
        }
    }
}
