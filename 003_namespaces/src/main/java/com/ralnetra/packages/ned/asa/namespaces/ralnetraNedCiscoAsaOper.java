/*
 * Describes a third namespace, with its own URI and a prefix that differs from the last segment of
 * that URI, plus six tags, each as an int code and its String name; the overrides and static
 * forwarding match the other namespace classes.
 */
package com.ralnetra.packages.ned.asa.namespaces;

import com.ralnetra.conf.ConfNamespace;

public class ralnetraNedCiscoAsaOper extends ConfNamespace {
    public static final int hash = 1989390194;
    public static final String id = "http://tail-f.com/ned/cisco-asa/oper";
    public static final String uri = "http://tail-f.com/ned/cisco-asa/oper";
    /**
     * prefix() returns this short form, while id() and uri() both return the full URI string.
     */
    public static final String prefix = "asa-op";
    /**
     * Tag codes and names come in pairs; change both together.
     */
    public static final int _path = 1002915403;
    public static final String _path_ = "path";
    public static final int _encrypted = 1422131983;
    public static final String _encrypted_ = "encrypted";
    public static final int _regexp = 1858481280;
    public static final String _regexp_ = "regexp";
    public static final int _cisco_asa_oper = 1191556428;
    public static final String _cisco_asa_oper_ = "cisco-asa-oper";
    public static final int _cleartext = 140716928;
    public static final String _cleartext_ = "cleartext";
    public static final int _secrets = 1439464346;
    public static final String _secrets_ = "secrets";

    public int hash() {return hash;}
    public String id() {return id;}
    public String uri() {return uri;}
    public String prefix() {return prefix;}

    public static int stringToHash(String str) {
       return ConfNamespace.stringToHash(str);
    }

    public static String hashToString(int i) {
       return ConfNamespace.hashToString(i);
    }
}
