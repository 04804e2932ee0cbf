/*
 * Describes one configuration namespace by a fixed hash, identifier, URI and prefix, given both as
 * static constants and through the ConfNamespace accessor overrides, and names one item,
 * dell-ftos, as an int paired with its string.
 */
package com.ralnetra.packages.ned.force10.namespaces;

import com.ralnetra.conf.ConfNamespace;

public class Force10Id extends ConfNamespace {
    public static final int hash = 1106359230;
    public static final String id = "http://tail-f.com/ned/dell-ftos-id";
    public static final String uri = "http://tail-f.com/ned/dell-ftos-id";
    public static final String prefix = "force10-id";

    public static final int _dell_ftos = 677897875;
    public static final String _dell_ftos_ = "dell-ftos";

    /**
     * Returns a literal rather than the static field, so the two must be edited together or static
     * and instance lookups will disagree.
     */
    public int hash() { return 1106359230; }
    public String id() { return "http://tail-f.com/ned/dell-ftos-id"; }
    public String uri() { return "http://tail-f.com/ned/dell-ftos-id"; }
    public String prefix() { return "force10-id"; }

    public static int stringToHash(String key) { return ConfNamespace.stringToHash(key); }
    public static String hashToString(int hash) { return ConfNamespace.hashToString(hash); }
}
