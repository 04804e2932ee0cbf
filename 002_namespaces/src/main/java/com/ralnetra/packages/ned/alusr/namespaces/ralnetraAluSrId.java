/*
 * Holds one namespace's fixed hash, id, URI and prefix as static constants, and exposes them
 * through the instance accessors that ConfNamespace expects.
 */
package com.ralnetra.packages.ned.alusr.namespaces;

import com.ralnetra.conf.ConfNamespace;

public class ralnetraAluSrId extends ConfNamespace {
    /**
     * Each accessor returns a static constant, so every instance reports the same values.
     */
    public int        hash()   { return hash; }
    public String     id()     { return id; }
    public String     uri()    { return uri; }
    /**
     * Derived from uri on every call rather than stored.
     */
    public String     xmlUri() { return ConfNamespace.truncateToXMLUri(uri); }
    public String     prefix() { return prefix; }
    public static int stringToHash(String s) { return ConfNamespace.stringToHash(s); }
    public static String hashToString(int i) { return ConfNamespace.hashToString(i); }
    
    public static final int hash = 820686121;
    /**
     * id and uri hold the same string.
     */
    public static final String id = "http://tail-f.com/ns/ned-id/alu-sr-cli-3.4";
    public static final String uri = "http://tail-f.com/ns/ned-id/alu-sr-cli-3.4";
    public static final String prefix = "alu-sr-cli-3.4";
    public static final int _alu_sr_cli_30x2e4 = 332324600;
    public static final String _alu_sr_cli_30x2e4_ = "alu-sr-cli-3.4";
}
