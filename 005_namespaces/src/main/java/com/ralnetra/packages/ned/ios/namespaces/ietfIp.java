/*
 * Describes the ietf-ip namespace the same way as its sibling class: static id, uri, prefix "ip"
 * and hash constants, returned by instance methods. Each node gets a fixed int literal and a
 * String holding its hyphenated name. The conversion helpers only delegate to ConfNamespace.
 */
package com.ralnetra.packages.ned.ios.namespaces;

import com.ralnetra.conf.ConfNamespace;

public class ietfIp extends ConfNamespace {

    public ietfIp(){}

    public int hash(){
        return hash;
    }
    public String id(){
        return id;
    }
    public String uri(){
        return uri;
    }
    /**
     * Passes id through the inherited truncateToXMLUri; uri holds identical text, so either would
     * give the same result.
     */
    public String xmlUri(){
        return truncateToXMLUri(id);
    }
    public String prefix(){
        return prefix;
    }
    public static int stringToHash(String s){
        return ConfNamespace.stringToHash(s);
    }
    public static String hashToString(int i){
        return ConfNamespace.hashToString(i);
    }

    /**
     * Pairs by name stem with the String constants below, e.g. _link_layer_address and
     * _link_layer_address_ = "link-layer-address"; the ints are compile-time literals.
     */
    public static final int _neighbor =
        81789621;
    public static final int _ipv4 =
        268057062;
    public static final int _forwarding =
        1238173057;
    public static final int _status =
        1950810920;
    public static final int _state =
        630973766;
    public static final int _ipv6 =
        1228132394;
    public static final int _origin =
        2002579816;
    public static final int _mtu =
        1751455506;
    public static final int _is_router =
        1891156201;
    public static final int _ip =
        1643785435;
    public static final int _address =
        1266954393;
    public static final int _link_layer_address =
        2084100809;
    public static final int _prefix_length =
        524393771;
    public static final int _netmask =
        240292132;

    /**
     * Names follow the rule hyphen to underscore plus a leading and a trailing underscore, e.g.
     * "prefix-length" becomes _prefix_length_.
     */
    public static final String _neighbor_="neighbor";
    public static final String _ipv4_="ipv4";
    public static final String _forwarding_="forwarding";
    public static final String _status_="status";
    public static final String _state_="state";
    public static final String _ipv6_="ipv6";
    public static final String _origin_="origin";
    public static final String _mtu_="mtu";
    public static final String _is_router_="is-router";
    public static final String _ip_="ip";
    public static final String _address_="address";
    public static final String _link_layer_address_="link-layer-address";
    public static final String _prefix_length_="prefix-length";
    public static final String _netmask_="netmask";

    /**
     * A package qualifier before '#' and the module URN after it, repeated verbatim in uri.
     */
    public static final String id =
        "_cisco-ios-cli-6.74:cisco-ios-cli-6.74#urn:ietf:params:xml:ns:yang:ietf-ip";

    public static final String uri =
        "_cisco-ios-cli-6.74:cisco-ios-cli-6.74#urn:ietf:params:xml:ns:yang:ietf-ip";

    public static final String prefix = "ip";

    /**
     * Returned as-is by hash(); nothing in this class derives it from id.
     */
    public static final int hash =
        1416428263;

}
