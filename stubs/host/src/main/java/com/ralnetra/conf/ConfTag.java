// Part of the stand-in for the host application's API: a tag of a keypath with its namespace
// prefix (given, or inherited from the enclosing tag).
package com.ralnetra.conf;

public class ConfTag extends ConfObject {
    private String prefix;
    private final String tag;
    private ConfNamespace ns;

    public ConfTag(String prefix, String tag) {
        this.prefix = prefix;
        this.tag = tag;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getTag() {
        return tag;
    }

    /** The registered namespace of the prefix, or null. */
    public ConfNamespace getConfNamespace() {
        if (ns == null && prefix != null) {
            try {
                ns = ConfNamespace.findNamespaceFromPrefix(prefix);
            } catch (ConfException e) {
                return null;
            }
        }
        return ns;
    }

    public void setConfNamespace(ConfNamespace ns) {
        this.ns = ns;
        this.prefix = ns.prefix();
    }

    /** The tag hash, or -1 when no registered namespace has the tag. */
    public int getTagHash() {
        return ConfNamespace.stringToHash(tag);
    }

    @Override
    public String toString() {
        return prefix != null ? prefix + ":" + tag : tag;
    }
}
