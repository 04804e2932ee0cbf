// Stand-in for the host application's API (com.ralnetra.conf): the base of the generated
// namespace classes. The host registers the namespace classes of its loaded packages; the
// lookups below answer from their own constants (hash, uri, prefix, and each _tag int with
// its _tag_ string).
package com.ralnetra.conf;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class ConfNamespace {
    private static final Map<Integer, String> tagNames = new LinkedHashMap<>();
    private static final Map<String, Integer> tagHashes = new LinkedHashMap<>();
    private static final Map<String, ConfNamespace> byPrefix = new LinkedHashMap<>();
    private static final Map<String, ConfNamespace> byUri = new LinkedHashMap<>();
    private static final Map<Integer, ConfNamespace> byHash = new LinkedHashMap<>();

    public ConfNamespace() {
    }

    public abstract int hash();

    public abstract String id();

    public abstract String uri();

    public abstract String prefix();

    /** The namespace as written in XML: the uri without a leading "_module:module#" part. */
    public String xmlUri() {
        return truncateToXMLUri(uri());
    }

    public static String truncateToXMLUri(String uri) {
        int i = uri.indexOf('#');
        return uri.startsWith("_") && i > 0 ? uri.substring(i + 1) : uri;
    }

    /** The tag name of a tag hash, or null when no registered namespace has it. */
    public static synchronized String hashToString(int hash) {
        return tagNames.get(hash);
    }

    /** The tag hash of a tag name, or -1 when no registered namespace has it. */
    public static synchronized int stringToHash(String tag) {
        Integer h = tagHashes.get(tag);
        return h == null ? -1 : h;
    }

    /** The first registered namespace with this prefix, or null when none has it. */
    public static synchronized ConfNamespace findNamespaceFromPrefix(String prefix)
        throws ConfException {
        return byPrefix.get(prefix);
    }

    /** The registered namespace of an XML namespace, a uri or an id, or null. */
    public static synchronized ConfNamespace findNamespace(String uri) {
        ConfNamespace ns = byUri.get(uri);
        return ns != null ? ns : byUri.get(truncateToXMLUri(uri));
    }

    public static synchronized ConfNamespace findNamespace(int hash) {
        return byHash.get(hash);
    }

    /** Registers a namespace without a class of its own, as read from a loaded schema. */
    public static synchronized ConfNamespace register(ConfNamespace ns) {
        byHash.putIfAbsent(ns.hash(), ns);
        byUri.putIfAbsent(ns.uri(), ns);
        byUri.putIfAbsent(ns.xmlUri(), ns);
        byPrefix.putIfAbsent(ns.prefix(), ns);
        return ns;
    }

    /** Registers a namespace class: its header and its pairs of _tag (int) and _tag_ (String). */
    public static synchronized ConfNamespace register(Class<? extends ConfNamespace> c)
        throws ReflectiveOperationException {
        ConfNamespace ns = c.getDeclaredConstructor().newInstance();
        byHash.putIfAbsent(ns.hash(), ns);
        byUri.putIfAbsent(ns.uri(), ns);
        byUri.putIfAbsent(ns.xmlUri(), ns);
        byPrefix.putIfAbsent(ns.prefix(), ns);
        for (Field f : c.getDeclaredFields()) {
            String name = f.getName();
            if (!Modifier.isStatic(f.getModifiers()) || f.getType() != int.class
                || !name.startsWith("_")) {
                continue;
            }
            Field s;
            try {
                s = c.getDeclaredField(name + "_");
            } catch (NoSuchFieldException e) {
                continue;
            }
            int h = f.getInt(null);
            String tag = (String) s.get(null);
            tagNames.putIfAbsent(h, tag);
            tagHashes.putIfAbsent(tag, h);
        }
        return ns;
    }

    public static synchronized java.util.Collection<ConfNamespace> registered() {
        return new java.util.ArrayList<>(byHash.values());
    }

    @Override
    public String toString() {
        return prefix() + " " + xmlUri() + " (" + hash() + ")";
    }
}
