/*
 * Describes one namespace as a ConfNamespace: static constants hold its hash, identifier, URI and
 * prefix, and the four instance overrides return them; one tag pairs an int code with its name.
 */
package com.ralnetra.packages.ned.asa.namespaces;

import com.ralnetra.conf.ConfNamespace;

public class ralnetraNedCiscoAsaId extends ConfNamespace {
    public static final int hash = 530219739;
    public static final String id = "http://cisco.com/ned/asa-id";
    public static final String uri = "http://cisco.com/ned/asa-id";
    public static final String prefix = "asa-id";
    public static final int _cisco_asa = 1917820038;
    public static final String _cisco_asa_ = "cisco-asa";

    public int hash() {return hash;}
    public String id() {return id;}
    public String uri() {return uri;}
    public String prefix() {return prefix;}

    /**
     * Forwards to ConfNamespace, adding no lookup of its own.
     */
    public static int stringToHash(String str) {
       return ConfNamespace.stringToHash(str);
    }

    public static String hashToString(int i) {
       return ConfNamespace.hashToString(i);
    }
}
