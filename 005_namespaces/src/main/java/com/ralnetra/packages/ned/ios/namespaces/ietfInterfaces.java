/*
 * Describes the ietf-interfaces namespace as fixed class constants: an id, an identical uri, the
 * prefix "if" and a namespace hash. The instance methods return those constants, so every instance
 * reports the same values. Each node of the namespace gets two constants: an int literal and a
 * String holding its hyphenated name. The two conversion helpers pass straight through to
 * ConfNamespace.
 */
package com.ralnetra.packages.ned.ios.namespaces;

import com.ralnetra.conf.ConfNamespace;

public class ietfInterfaces extends ConfNamespace {

    /**
     * Sets no fields and takes no arguments; all state lives in static constants, so any two
     * instances behave identically.
     */
    public ietfInterfaces(){}

    /**
     * Returns the fixed literal in the static field hash rather than computing one from id or uri.
     */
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
     * Feeds id, not uri, into the inherited truncateToXMLUri; the two strings are identical here,
     * so the result would be the same either way.
     */
    public String xmlUri(){
        return truncateToXMLUri(id);
    }
    public String prefix(){
        return prefix;
    }
    /**
     * Adds no logic of its own, so its results and its handling of null or unknown strings are
     * exactly those of ConfNamespace.stringToHash; the same holds for hashToString below.
     */
    public static int stringToHash(String s){
        return ConfNamespace.stringToHash(s);
    }
    public static String hashToString(int i){
        return ConfNamespace.hashToString(i);
    }

    /**
     * Each int below shares its name stem with a String constant further down, e.g.
     * _in_multicast_pkts pairs with _in_multicast_pkts_ = "in-multicast-pkts". The values are
     * literals fixed at compile time, so editing a name string later leaves its int unchanged.
     */
    public static final int _in_multicast_pkts =
        1126031588;
    public static final int _interface_type =
        1566485963;
    public static final int _out_octets =
        2123582464;
    public static final int _discontinuity_time =
        318342031;
    public static final int _out_broadcast_pkts =
        1427076806;
    public static final int _interfaces_state =
        2120054373;
    public static final int _interfaces =
        321503962;
    public static final int _enabled =
        197426095;
    public static final int _statistics =
        1049034618;
    public static final int _in_unicast_pkts =
        1100444555;
    public static final int _type =
        2040883914;
    public static final int _admin_status =
        2104862928;
    public static final int _in_discards =
        1607867097;
    public static final int _in_errors =
        419802148;
    public static final int _in_unknown_protos =
        1961345832;
    public static final int _link_up_down_trap_enable =
        1552886723;
    public static final int _speed =
        1423237997;
    public static final int _in_octets =
        1354763654;
    public static final int _out_errors =
        1825475719;
    public static final int _in_broadcast_pkts =
        1140019954;
    public static final int _name =
        1998270519;
    public static final int _phys_address =
        1102597279;
    public static final int _higher_layer_if =
        750793054;
    public static final int _out_multicast_pkts =
        723352241;
    public static final int _last_change =
        2008341778;
    public static final int _oper_status =
        1906453952;
    public static final int _interface =
        221572658;
    public static final int _if_index =
        216876767;
    public static final int _out_unicast_pkts =
        170730703;
    public static final int _lower_layer_if =
        247228720;
    public static final int _description =
        202559156;
    public static final int _out_discards =
        2051284211;

    /**
     * Each constant name is its string with hyphens turned into underscores, plus a leading and a
     * trailing underscore: "link-up-down-trap-enable" becomes _link_up_down_trap_enable_.
     */
    public static final String _in_multicast_pkts_="in-multicast-pkts";
    public static final String _interface_type_="interface-type";
    public static final String _out_octets_="out-octets";
    public static final String _discontinuity_time_="discontinuity-time";
    public static final String _out_broadcast_pkts_="out-broadcast-pkts";
    public static final String _interfaces_state_="interfaces-state";
    public static final String _interfaces_="interfaces";
    public static final String _enabled_="enabled";
    public static final String _statistics_="statistics";
    public static final String _in_unicast_pkts_="in-unicast-pkts";
    public static final String _type_="type";
    public static final String _admin_status_="admin-status";
    public static final String _in_discards_="in-discards";
    public static final String _in_errors_="in-errors";
    public static final String _in_unknown_protos_="in-unknown-protos";
    public static final String _link_up_down_trap_enable_="link-up-down-trap-enable";
    public static final String _speed_="speed";
    public static final String _in_octets_="in-octets";
    public static final String _out_errors_="out-errors";
    public static final String _in_broadcast_pkts_="in-broadcast-pkts";
    public static final String _name_="name";
    public static final String _phys_address_="phys-address";
    public static final String _higher_layer_if_="higher-layer-if";
    public static final String _out_multicast_pkts_="out-multicast-pkts";
    public static final String _last_change_="last-change";
    public static final String _oper_status_="oper-status";
    public static final String _interface_="interface";
    public static final String _if_index_="if-index";
    public static final String _out_unicast_pkts_="out-unicast-pkts";
    public static final String _lower_layer_if_="lower-layer-if";
    public static final String _description_="description";
    public static final String _out_discards_="out-discards";

    /**
     * The text before '#' is a package qualifier, and the text after it is the module's URN; uri
     * below holds exactly the same text.
     */
    public static final String id =
        "_cisco-ios-cli-6.74:cisco-ios-cli-6.74#urn:ietf:params:xml:ns:yang:ietf-interfaces";

    public static final String uri =
        "_cisco-ios-cli-6.74:cisco-ios-cli-6.74#urn:ietf:params:xml:ns:yang:ietf-interfaces";

    /**
     * Returned unchanged by prefix().
     */
    public static final String prefix = "if";

    public static final int hash =
        398867770;

}
