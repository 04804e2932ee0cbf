/*
 * Describes one namespace to the ConfNamespace framework by exposing fixed static hash, id, URI
 * and prefix values through instance accessors, and passes tag and hash conversion straight to
 * ConfNamespace's shared static helpers.
 */
package com.ralnetra.packages.ned.ios.namespaces;

import com.ralnetra.conf.ConfNamespace;

public class CiscoIosId extends ConfNamespace {
    public int hash() { return hash; }
    public String id() { return id; }
    public String uri() { return uri; }
    public String prefix() { return prefix; }


    public static final int hash = 539211867;
    public static final String id = "urn:ios-id";
    public static final String uri = "urn:ios-id";
    public static final String prefix = "ios-id";

    public static final int _cisco_ios = 1670740165;      // cisco-ios
    public static final String _cisco_ios_ = "cisco-ios";

    /**
     * Being static, this hides rather than overrides the same-named superclass method, so calls
     * resolve by the type named at the call site.
     */
    public static int stringToHash(String tag) {
        return ConfNamespace.stringToHash(tag);
    }

    static public String hashToString(int hash) {
        return ConfNamespace.hashToString(hash);
    }

}
