package com.ralnetra.packages.ned.a10.namespaces;

import com.ralnetra.conf.ConfNamespace;

/**
 * This class holds identities for namespace
 *    http://tail-f.com/ned/a10-acos-id
 *
 */
public class ralnetraNedA10AcosId
    extends ConfNamespace {
    public static final int hash = 2106339590;
    /**
     * The id and uri constants hold the same string, so id() and uri() return equal values.
     */
    public static final String id = "http://tail-f.com/ned/a10-acos-id";
    public static final String uri = "http://tail-f.com/ned/a10-acos-id";
    public static final String prefix = "a10-acos-id";

    public int hash() {
        return ralnetraNedA10AcosId.hash;
    }

    public String id() {
        return ralnetraNedA10AcosId.id;
    }

    public String uri() {
        return ralnetraNedA10AcosId.uri;
    }

    public String prefix() {
        return ralnetraNedA10AcosId.prefix;
    }

    /**
     * Integer and string forms of the a10-acos identity in this namespace; change them together.
     */
    public static final int _a10_acos = 1766880991;
    public static final String _a10_acos_ = "a10-acos";

    /******************************************************************
     * Access methods
     ******************************************************************/
    /**
     * Get integer hash value for a namespace URI.
     *
     * @param uri namespcae uri
     */
    public static int stringToHash(String uri) {
        // Delegates to ConfNamespace, so any URI is accepted, not only this namespace's.
        return ConfNamespace.stringToHash(uri);
    }

    /**
     * Get namespace URI for a integer hash value.
     *
     * @param hash integer representaion of namespace
     */
    public static String hashToString(int hash) {
        return ConfNamespace.hashToString(hash);
    }
}
