/*
 * Describes one configuration namespace as constants, returning its prefix, identifier, URI and
 * hash through instance accessors and passing static string-hash lookups to ConfNamespace.
 */
package com.ralnetra.packages.ned.nexus.namespaces;

import com.ralnetra.conf.ConfNamespace;

public class CiscoNexusId extends ConfNamespace {
    public static final String prefix = "cisco-nx-id";

    /**
     * Holds the same value as uri, so id() and uri() return equal strings.
     */
    public static final String id = "http://tail-f.com/ned/cisco-nx-id";

    public static final String uri = "http://tail-f.com/ned/cisco-nx-id";

    public static final int hash = 1850480213;

    /**
     * Paired with the cisco-nx name string on the next line.
     */
    public static final int _cisco_nx = 1488855246;
    public static final String _cisco_nx_ = "cisco-nx";

    public int hash() {
        return hash;
    }

    public String id() {
        return id;
    }

    public String uri() {
        return uri;
    }

    public String prefix() {
        return prefix;
    }

    /**
     * Only forwards to ConfNamespace.
     */
    public static int stringToHash(String s) {
        return ConfNamespace.stringToHash(s);
    }

    public static String hashToString(int i) {
        return ConfNamespace.hashToString(i);
    }
}
