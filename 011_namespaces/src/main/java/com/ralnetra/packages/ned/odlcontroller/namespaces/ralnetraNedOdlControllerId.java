package com.ralnetra.packages.ned.odlcontroller.namespaces;

import com.ralnetra.conf.ConfNamespace;

/** 
 * This class represents the ralnetra-ned-odl-controller-id namespace.
 */
public class ralnetraNedOdlControllerId extends ConfNamespace {
   
    public ralnetraNedOdlControllerId() {

    }

    public int hash() {
        // This literal must stay equal to the static field hash, 182345625.
        return 182345625;
    }

    public String id() {
        return "http://tail-f.com/ned/odl-controller-id";
    }

    public String uri() {
        return uri;
    }

    public String prefix() {
        return prefix;
    }

    /**
     * Translate a string to its hash value.
     * @param s The string to translate.
     * @return The integer hash value if successfull, otherwise error.
     */
    public static int stringToHash(String s) {
        return ConfNamespace.stringToHash(s);
    }

    /**
     * Translate a hash value to its string representation.
     * @param h The hash value to translate.
     * @return The string representation if succesful, otherwise error.
     */
    public static String hashToString(int h) {
        return ConfNamespace.hashToString(h);
    }

    /** The hash value of the namespace. */
    public static final int hash = 182345625;

    /** The id of the namespace. */
    public static final String id = "http://tail-f.com/ned/odl-controller-id";
    
    /** 
     * An URI represents the namespace.
     */
    public static final String uri = "http://tail-f.com/ned/odl-controller-id";

    /** 
     * A prefix associated with the namespace.
     */
    public static final String prefix = "odl-controller-id";

    /** Symbolic name for the "odl-controller" tag */    
    public static final int _odl_controller = 808942532;
    /**
     * This is the only tag in this namespace. Its name is the same text as the other namespace's
     * prefix, but here it is a tag with its own hash, 808942532.
     */
    public static final String _odl_controller_ = "odl-controller";

}
