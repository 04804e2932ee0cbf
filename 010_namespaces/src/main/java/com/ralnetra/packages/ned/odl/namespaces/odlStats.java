/*
 * Declares a second, smaller namespace descriptor with the prefix odlstats, built the same way as
 * odl. Its identity constants are mirrored by instance accessors, four schema names each get an
 * int and a String pair, and its static helpers forward to ConfNamespace.
 */
package com.ralnetra.packages.ned.odl.namespaces;

import com.ralnetra.conf.ConfNamespace;

public class odlStats extends ConfNamespace {
    public static final int hash = 1418991684;
    public int hash() { return 1418991684; }

    public static final String id = "http://com/ralnetra/packages/ned/odl-stats";
    public String id() { return "http://com/ralnetra/packages/ned/odl-stats"; }

    public static final String uri = "http://com/ralnetra/packages/ned/odl-stats";
    public String uri() { return "http://com/ralnetra/packages/ned/odl-stats"; }

    public static final String prefix = "odlstats";
    public String  prefix() { return "odlstats"; }

    /**
     * Holds 1998270519, the same int as odl._name, because both constants stand for the string
     * name.
     */
    public static final int _name = 1998270519;
    public static final String _name_ = "name";
    public static final int _item = 1470352621;
    public static final String _item_ = "item";
    public static final int _test_stats = 655854080;
    public static final String _test_stats_ = "test-stats";
    public static final int _i = 1541010383;
    public static final String _i_ = "i";

    public static String hashToString(int hash) {
        return ConfNamespace.hashToString(hash);
    }

    public static int stringToHash(String h) {
        return ConfNamespace.stringToHash(h);
    }
}
