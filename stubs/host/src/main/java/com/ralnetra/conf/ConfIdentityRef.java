// Part of the stand-in for the host application's API: an identityref value (namespace hash and
// tag hash), printed as "prefix:name".
package com.ralnetra.conf;

public class ConfIdentityRef extends ConfValue {
    private final int nsHash;
    private final int tag;

    public ConfIdentityRef(int nsHash, int tag) {
        this.nsHash = nsHash;
        this.tag = tag;
    }

    public int getNSHash() {
        return nsHash;
    }

    public int getTag() {
        return tag;
    }

    @Override
    public String toString() {
        ConfNamespace ns = ConfNamespace.findNamespace(nsHash);
        String name = ConfNamespace.hashToString(tag);
        return (ns != null ? ns.prefix() + ":" : "") + (name != null ? name : Integer.toString(tag));
    }
}
