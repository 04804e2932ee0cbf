/*
 * Describes one configuration namespace as fixed static constants, returned through instance
 * accessors, with hash and string conversion passed on to ConfNamespace.
 */
package com.ralnetra.packages.ned.iosxr.namespaces;

import com.ralnetra.conf.ConfNamespace;

public class cliparserExtensionsV11 extends ConfNamespace {
    public int hash() {
        return hash;
    }
    public String id() {
        return id;
    }
        public String uri() {
        return uri;
    }
    public String xmlUri() {
        // Computed from id on each call instead of being stored as a constant like the other
        // values.
        return ConfNamespace.truncateToXMLUri(id);
    }
    public String prefix() {
        return prefix;
    }
    public static int stringToHash(String s) {
        return ConfNamespace.stringToHash(s);
    }
    public static String hashToString(int i) {
        return ConfNamespace.hashToString(i);
    }

    /**
     * Holds the same number as hash below.
     */
    public static final long serialVersionUID = 303487303L;
    final public static int hash = 303487303;
        final public static String id = "_cisco-iosxr-cli-7.61:cisco-iosxr-cli-7.61#http://tail-f.com/ned/cliparser_v11";
    /**
     * Same string as id above.
     */
    final public static String uri = "_cisco-iosxr-cli-7.61:cisco-iosxr-cli-7.61#http://tail-f.com/ned/cliparser_v11";
    final public static String prefix = "cli";
}
