/*
 * Describes the force10 namespace as a ConfNamespace subclass: the namespace's own hash, id, uri
 * and prefix values, and then a pair of constants for each identifier name, an int code and the
 * name string. The four instance accessors read the static fields, so any instance answers with
 * exactly the values that code referring to the fields directly would see. The two static helpers
 * pass their argument straight through to ConfNamespace's conversions between names and codes.
 * Every field is static final and no constructor is declared, so instances hold no data of their
 * own and nothing here changes after class loading.
 */
package com.ralnetra.packages.ned.force10.namespaces;

import com.ralnetra.conf.ConfNamespace;

/**
 * This class contains the hash codes for the 
 * XML identifiers in the force10 namespace.
 */
public class force10 extends ConfNamespace {
    /**
     * Returns the static hash field; inside an instance method the bare name reaches that field,
     * so every instance of this class answers with the same value.
     */
    public int hash() { return hash; }
    /**
     * Returns the static id field; like the other accessors it reads no instance state, so it
     * gives the same string whichever instance is asked.
     */
    public String id() { return id; }
    /**
     * Returns the static uri field, which holds the very same string literal as id, so uri() and
     * id() currently give equal results.
     */
    public String uri() { return uri; }
    /**
     * Returns the static prefix field, the short form that sits beside the longer id and uri
     * strings.
     */
    public String prefix() { return prefix; }
    
    /**
     * Namespace-wide int code returned by hash(); being static final with a literal initializer it
     * is a compile-time constant, so Java copies its value into other classes that read
     * force10.hash, and those must be recompiled if it changes.
     */
    public static final int hash = 1692174110;
    /**
     * The namespace identifier returned by id(); as a constant String it too is inlined into
     * classes that reference it at compile time.
     */
    public static final String id = "http://tail-f.com/ned/dell-ftos";
    /**
     * Holds the same literal as id but is a separate field, so editing one leaves the other
     * unchanged.
     */
    public static final String uri = "http://tail-f.com/ned/dell-ftos";
    /**
     * Prefix string returned by prefix(), spelled the same as the class name.
     */
    public static final String prefix = "force10";
    /**
     * Each identifier gets two constants: an int code named with a leading underscore, and the
     * name string under the same field name plus a trailing underscore, so _gateway holds the code
     * and _gateway_ holds "gateway"; the pairing rests purely on the naming, and nothing in the
     * class links a code to its string.
     */
    public static final int _gateway = 501528536;
    public static final String _gateway_ = "gateway";
    public static final int _src = 1474138878;
    public static final String _src_ = "src";
    /**
     * Java names can't contain hyphens, so each hyphen in the identifier becomes an underscore in
     * the field name while the string keeps it: "proxy-arp" yields _proxy_arp and _proxy_arp_.
     */
    public static final int _proxy_arp = 676928388;
    public static final String _proxy_arp_ = "proxy-arp";
    public static final int _boot = 804667321;
    public static final String _boot_ = "boot";
    public static final int _qos_policy = 1244029148;
    public static final String _qos_policy_ = "qos-policy";
    /**
     * Like the other int fields this is a compile-time constant, so it may appear as a case label
     * in a switch on an int code, and the matching String field may likewise serve as a label in a
     * switch on String.
     */
    public static final int _count = 180894398;
    public static final String _count_ = "count";
    public static final int _set_ip_dscp = 1114792577;
    public static final String _set_ip_dscp_ = "set-ip-dscp";
    public static final int _watchdog = 1352410101;
    public static final String _watchdog_ = "watchdog";
    public static final int _optic_info_update = 414392484;
    public static final String _optic_info_update_ = "optic-info-update";
    public static final int _untagged = 2091454480;
    public static final String _untagged_ = "untagged";
    public static final int _l2qos = 1438982605;
    public static final String _l2qos_ = "l2qos";
    public static final int _ipv4qos = 700282337;
    public static final String _ipv4qos_ = "ipv4qos";
    public static final int _permit = 1901628419;
    public static final String _permit_ = "permit";
    public static final int _stack_unit = 1646940063;
    public static final String _stack_unit_ = "stack-unit";
    public static final int _fast_leave = 852329523;
    public static final String _fast_leave_ = "fast-leave";
    /**
     * Names ending in -choice, here "seq-choice", follow the same two-field pattern as any other
     * identifier; the class treats them no differently.
     */
    public static final int _seq_choice = 2084943103;
    public static final String _seq_choice_ = "seq-choice";
    public static final int _ssh = 1331385911;
    public static final String _ssh_ = "ssh";
    public static final int _vman_qos = 1286965536;
    public static final String _vman_qos_ = "vman-qos";
    public static final int _flowcontrol = 1165835935;
    public static final String _flowcontrol_ = "flowcontrol";
    public static final int _igmp = 1228497258;
    public static final String _igmp_ = "igmp";
    public static final int _location = 1827424758;
    public static final String _location_ = "location";
    public static final int _query_interval = 562390422;
    public static final String _query_interval_ = "query-interval";
    public static final int _encryption = 693502312;
    public static final String _encryption_ = "encryption";
    public static final int _rx = 421410671;
    public static final String _rx_ = "rx";
    /**
     * Lowercase "vlan" is a separate identifier from "Vlan" further down, with its own code; the
     * names differ only in case, and Java field names are case-sensitive, so _vlan and _Vlan can
     * both exist.
     */
    public static final int _vlan = 71481437;
    public static final String _vlan_ = "vlan";
    public static final int _ipv6acl = 1652627848;
    public static final String _ipv6acl_ = "ipv6acl";
    public static final int _partition = 885857725;
    public static final String _partition_ = "partition";
    public static final int _destination = 1426812369;
    public static final String _destination_ = "destination";
    /**
     * Where one name contains another, as "local-proxy-arp" contains "proxy-arp", each still has
     * its own pair and its own code; nothing here builds one from the other.
     */
    public static final int _local_proxy_arp = 1744324751;
    public static final String _local_proxy_arp_ = "local-proxy-arp";
    public static final int _host = 1711485895;
    public static final String _host_ = "host";
    public static final int _fallback = 1344514797;
    public static final String _fallback_ = "fallback";
    public static final int _connection_rate_limit = 1450710047;
    public static final String _connection_rate_limit_ = "connection-rate-limit";
    public static final int _access_class = 870789211;
    public static final String _access_class_ = "access-class";
    public static final int _console = 1951932398;
    public static final String _console_ = "console";
    public static final int _inout = 1649229348;
    public static final String _inout_ = "inout";
    public static final int _second = 620489704;
    public static final String _second_ = "second";
    public static final int _dest = 1478643067;
    public static final String _dest_ = "dest";
    public static final int _wred_profile = 2072961523;
    public static final String _wred_profile_ = "wred-profile";
    public static final int _disable_auto_reboot = 2078985319;
    public static final String _disable_auto_reboot_ = "disable-auto-reboot";
    public static final int _auto_synchronize = 580323920;
    public static final String _auto_synchronize_ = "auto-synchronize";
    public static final int _snooping = 438007970;
    public static final String _snooping_ = "snooping";
    public static final int _precedence = 387047676;
    public static final String _precedence_ = "precedence";
    public static final int _authentication_retries = 734881543;
    public static final String _authentication_retries_ = "authentication-retries";
    public static final int _interval = 559952988;
    public static final String _interval_ = "interval";
    public static final int _b = 554582006;
    public static final String _b_ = "b";
    public static final int _openflow = 491007989;
    public static final String _openflow_ = "openflow";
    /**
     * The codes are not in ascending order down the listing, as _port beside its neighbours shows,
     * so a field's position says nothing about the size of its value.
     */
    public static final int _port = 10387472;
    public static final String _port_ = "port";
    public static final int _iscsi = 1095144748;
    public static final String _iscsi_ = "iscsi";
    public static final int _rate_interval = 1939056472;
    public static final String _rate_interval_ = "rate-interval";
    public static final int _hostname = 840214230;
    public static final String _hostname_ = "hostname";
    public static final int _policy_map_input = 2004760629;
    public static final String _policy_map_input_ = "policy-map-input";
    public static final int _timeout = 614210192;
    public static final String _timeout_ = "timeout";
    public static final int _arp = 2115159070;
    public static final String _arp_ = "arp";
    public static final int _source = 1141829056;
    public static final String _source_ = "source";
    public static final int _portmode = 1080682501;
    public static final String _portmode_ = "portmode";
    public static final int _seq = 1774006065;
    public static final String _seq_ = "seq";
    public static final int _rsa_authentication = 1145402797;
    public static final String _rsa_authentication_ = "rsa-authentication";
    public static final int _mac_address = 2110689796;
    public static final String _mac_address_ = "mac-address";
    public static final int _class_map = 67114234;
    public static final String _class_map_ = "class-map";
    public static final int _input = 1427240772;
    public static final String _input_ = "input";
    public static final int _frrp = 1216404244;
    public static final String _frrp_ = "frrp";
    public static final int _deny_choice = 1207787630;
    public static final String _deny_choice_ = "deny-choice";
    /**
     * "ManagementEthernet" keeps its capital letters in both field names; the all-lowercase
     * "managementethernet" later in the class is a distinct pair with a different code.
     */
    public static final int _ManagementEthernet = 1426468046;
    public static final String _ManagementEthernet_ = "ManagementEthernet";
    public static final int _proto_number = 332737006;
    public static final String _proto_number_ = "proto-number";
    public static final int _policy_map_output = 876427821;
    public static final String _policy_map_output_ = "policy-map-output";
    public static final int _version = 1714291735;
    public static final String _version_ = "version";
    public static final int _iscsioptacl = 695207259;
    public static final String _iscsioptacl_ = "iscsioptacl";
    public static final int _mac = 474706838;
    public static final String _mac_ = "mac";
    public static final int _tx = 1327551612;
    public static final String _tx_ = "tx";
    public static final int _hardware = 437223233;
    public static final String _hardware_ = "hardware";
    public static final int _cpu_qos = 1915471107;
    public static final String _cpu_qos_ = "cpu-qos";
    public static final int _l2pt = 767590075;
    public static final String _l2pt_ = "l2pt";
    /**
     * Some names run words together without hyphens, like "ipmacacl"; with nothing to convert, the
     * int field is the string with a leading underscore and the String field adds a trailing one
     * too.
     */
    public static final int _ipmacacl = 1626642231;
    public static final String _ipmacacl_ = "ipmacacl";
    public static final int _tcp = 1326749881;
    public static final String _tcp_ = "tcp";
    public static final int _policy_aggregate = 43256202;
    public static final String _policy_aggregate_ = "policy-aggregate";
    public static final int _user_pass_choice = 973761278;
    public static final String _user_pass_choice_ = "user-pass-choice";
    public static final int _password = 880727685;
    public static final String _password_ = "password";
    public static final int _service_queue = 1073156985;
    public static final String _service_queue_ = "service-queue";
    public static final int _enable = 448570367;
    public static final String _enable_ = "enable";
    public static final int _pub_key_file = 602850478;
    public static final String _pub_key_file_ = "pub-key-file";
    /**
     * The longest names convert the same way: "last-member-query-interval" has each of its three
     * hyphens turned into an underscore in _last_member_query_interval.
     */
    public static final int _last_member_query_interval = 63044616;
    public static final String _last_member_query_interval_ = "last-member-query-interval";
    /**
     * Capitalized counterpart of _vlan, with its own int value; the two strings differ only in
     * their first letter, so String.equals tells them apart while equalsIgnoreCase would not.
     */
    public static final int _Vlan = 1880153273;
    public static final String _Vlan_ = "Vlan";
    public static final int _fc_map = 1049815322;
    public static final String _fc_map_ = "fc-map";
    public static final int _extended_group = 358976107;
    public static final String _extended_group_ = "extended-group";
    public static final int _dest_choice = 70214402;
    public static final String _dest_choice_ = "dest-choice";
    public static final int _system = 1534086422;
    public static final String _system_ = "system";
    public static final int _udp = 613514645;
    public static final String _udp_ = "udp";
    public static final int _nopassword = 104854668;
    public static final String _nopassword_ = "nopassword";
    public static final int _helper_address = 1848430111;
    public static final String _helper_address_ = "helper-address";
    public static final int _fcoeacl = 1535553967;
    public static final String _fcoeacl_ = "fcoeacl";
    public static final int _querier_timeout = 311845032;
    public static final String _querier_timeout_ = "querier-timeout";
    public static final int _standard_group = 1999715393;
    public static final String _standard_group_ = "standard-group";
    public static final int _restricted = 113964525;
    public static final String _restricted_ = "restricted";
    public static final int _group = 1540685982;
    public static final String _group_ = "group";
    public static final int _shutdown = 460723287;
    public static final String _shutdown_ = "shutdown";
    public static final int _reload_type = 378261371;
    public static final String _reload_type_ = "reload-type";
    public static final int _username = 870658415;
    public static final String _username_ = "username";
    public static final int _vman_choice = 759410448;
    public static final String _vman_choice_ = "vman-choice";
    public static final int _priority = 1346277862;
    public static final String _priority_ = "priority";
    public static final int _any = 383440309;
    public static final String _any_ = "any";
    public static final int _match = 1501964518;
    public static final String _match_ = "match";
    public static final int _redundancy = 2100062149;
    public static final String _redundancy_ = "redundancy";
    public static final int _provision = 1361831979;
    public static final String _provision_ = "provision";
    /**
     * "FortyGigE" here and "fortyGigE" later are again a case-only pair, each kept as its own
     * identifier with its own code.
     */
    public static final int _FortyGigE = 1100177648;
    public static final String _FortyGigE_ = "FortyGigE";
    /**
     * The leading underscore is what lets Java keywords become field names: default can't be an
     * identifier on its own, but _default can, and the string keeps the bare word.
     */
    public static final int _default = 515137925;
    public static final String _default_ = "default";
    public static final int _standard = 1881611236;
    public static final String _standard_ = "standard";
    public static final int _ipv6 = 1228132394;
    public static final String _ipv6_ = "ipv6";
    public static final int _management = 1308506682;
    public static final String _management_ = "management";
    public static final int _direction = 1468062370;
    public static final String _direction_ = "direction";
    public static final int _cam_acl = 1899247795;
    public static final String _cam_acl_ = "cam-acl";
    public static final int _mtu = 1751455506;
    public static final String _mtu_ = "mtu";
    /**
     * Short names such as "op", "ip", "rx" and "tx" follow the same pattern with no special
     * handling.
     */
    public static final int _op = 24423668;
    public static final String _op_ = "op";
    public static final int _prefer = 56582576;
    public static final String _prefer_ = "prefer";
    public static final int _output = 171341581;
    public static final String _output_ = "output";
    public static final int _primary = 1409818743;
    public static final String _primary_ = "primary";
    public static final int _key = 1348858669;
    public static final String _key_ = "key";
    public static final int _fragments = 2033312045;
    public static final String _fragments_ = "fragments";
    public static final int _dot1p = 585046529;
    public static final String _dot1p_ = "dot1p";
    public static final int _directed_broadcast = 1092029242;
    public static final String _directed_broadcast_ = "directed-broadcast";
    public static final int _switchport = 423938883;
    public static final String _switchport_ = "switchport";
    public static final int _mask = 1167181041;
    public static final String _mask_ = "mask";
    public static final int _diffserv = 1224828802;
    public static final String _diffserv_ = "diffserv";
    public static final int _l2acl = 1923894712;
    public static final String _l2acl_ = "l2acl";
    public static final int _rhostsfile = 452081859;
    public static final String _rhostsfile_ = "rhostsfile";
    public static final int _gvrp = 2022621568;
    public static final String _gvrp_ = "gvrp";
    public static final int _lldp = 830250803;
    public static final String _lldp_ = "lldp";
    /**
     * Mixed-case names such as "GigabitEthernet" keep their exact case in both field names.
     */
    public static final int _GigabitEthernet = 1078092402;
    public static final String _GigabitEthernet_ = "GigabitEthernet";
    public static final int _hostbased_authentication = 2098265672;
    public static final String _hostbased_authentication_ = "hostbased-authentication";
    public static final int _route = 2058743578;
    public static final String _route_ = "route";
    public static final int _ntp = 2125290123;
    public static final String _ntp_ = "ntp";
    public static final int _server = 163548884;
    public static final String _server_ = "server";
    public static final int _name = 1998270519;
    public static final String _name_ = "name";
    public static final int _immediate_leave = 661004410;
    public static final String _immediate_leave_ = "immediate-leave";
    public static final int _group_join_limit = 1007298732;
    public static final String _group_join_limit_ = "group-join-limit";
    public static final int _extended = 1097797017;
    public static final String _extended_ = "extended";
    public static final int _query_max_resp_time = 1433792145;
    public static final String _query_max_resp_time_ = "query-max-resp-time";
    public static final int _vty = 916699563;
    public static final String _vty_ = "vty";
    public static final int _session = 1896174846;
    public static final String _session_ = "session";
    public static final int _poison_reverse = 1074968033;
    public static final String _poison_reverse_ = "poison-reverse";
    public static final int _line = 39721599;
    public static final String _line_ = "line";
    public static final int _access_group = 1842585928;
    public static final String _access_group_ = "access-group";
    public static final int _proto_choice = 1995080026;
    public static final String _proto_choice_ = "proto-choice";
    public static final int _source_interface = 1180772123;
    public static final String _source_interface_ = "source-interface";
    public static final int _inspection = 327391367;
    public static final String _inspection_ = "inspection";
    public static final int _static_group = 950722288;
    public static final String _static_group_ = "static-group";
    public static final int _bytes = 1113108825;
    public static final String _bytes_ = "bytes";
    public static final int _dest_interface = 1534935224;
    public static final String _dest_interface_ = "dest-interface";
    public static final int _c = 589337185;
    public static final String _c_ = "c";
    public static final int _a = 1589197455;
    public static final String _a_ = "a";
    public static final int _managementethernet = 1042556296;
    public static final String _managementethernet_ = "managementethernet";
    /**
     * "interface" is another Java keyword, made usable as _interface by the same leading
     * underscore.
     */
    public static final int _interface = 221572658;
    public static final String _interface_ = "interface";
    public static final int _codepoint = 1295165584;
    public static final String _codepoint_ = "codepoint";
    public static final int _unreachables = 960884084;
    public static final String _unreachables_ = "unreachables";
    public static final int _key_size = 1372998420;
    public static final String _key_size_ = "key-size";
    public static final int _stack_group = 260854323;
    public static final String _stack_group_ = "stack-group";
    public static final int _monitor = 617812454;
    public static final String _monitor_ = "monitor";
    public static final int _ipv4acl = 626896482;
    public static final String _ipv4acl_ = "ipv4acl";
    public static final int _ecfmacl = 131156099;
    public static final String _ecfmacl_ = "ecfmacl";
    public static final int _ip = 1643785435;
    public static final String _ip_ = "ip";
    public static final int _tagged = 411279634;
    public static final String _tagged_ = "tagged";
    public static final int _address = 1266954393;
    public static final String _address_ = "address";
    /**
     * Digits pass through unchanged: "icmp6-redirect" only has its hyphen replaced, giving
     * _icmp6_redirect.
     */
    public static final int _icmp6_redirect = 1910270844;
    public static final String _icmp6_redirect_ = "icmp6-redirect";
    public static final int _privilege = 280620355;
    public static final String _privilege_ = "privilege";
    public static final int _protocol = 943257313;
    public static final String _protocol_ = "protocol";
    public static final int _service_policy = 472004407;
    public static final String _service_policy_ = "service-policy";
    public static final int _source_choice = 1269938480;
    public static final String _source_choice_ = "source-choice";
    public static final int _vman_qos_dual_fp = 1956044088;
    public static final String _vman_qos_dual_fp_ = "vman-qos-dual-fp";
    public static final int _order = 724544546;
    public static final String _order_ = "order";
    public static final int _TenGigabitEthernet = 306062783;
    public static final String _TenGigabitEthernet_ = "TenGigabitEthernet";
    /**
     * _id and _id_ are the pair for the identifier "id"; the leading underscore keeps them apart
     * from the namespace's own id field above, so reading force10.id gives the namespace
     * identifier, not this code.
     */
    public static final int _id = 1279252765;
    public static final String _id_ = "id";
    public static final int _trust = 2130484176;
    public static final String _trust_ = "trust";
    public static final int _fortyGigE = 694837194;
    public static final String _fortyGigE_ = "fortyGigE";
    public static final int _secret = 1322085478;
    public static final String _secret_ = "secret";
    public static final int _access_list = 1900334689;
    public static final String _access_list_ = "access-list";
    public static final int _forwarding_router_ip = 1098606937;
    public static final String _forwarding_router_ip_ = "forwarding-router-ip";
    public static final int _description = 202559156;
    public static final String _description_ = "description";
    public static final int _level = 2112619197;
    public static final String _level_ = "level";
    public static final int _dscp = 1118112132;
    public static final String _dscp_ = "dscp";
    public static final int _deny = 1028777810;
    public static final String _deny_ = "deny";
    public static final int _querier = 1844909559;
    public static final String _querier_ = "querier";
    public static final int _fip_snooping = 1933595878;
    public static final String _fip_snooping_ = "fip-snooping";
    public static final int _inverse_mask = 1834626974;
    public static final String _inverse_mask_ = "inverse-mask";
    public static final int _icmp = 1656649427;
    public static final String _icmp_ = "icmp";
    public static final int _keepalive = 1953803476;
    public static final String _keepalive_ = "keepalive";
    public static final int _password_authentication = 1310297800;
    public static final String _password_authentication_ = "password-authentication";
    public static final int _acl_choice = 1113227435;
    public static final String _acl_choice_ = "acl-choice";
    public static final int _secondary = 742767959;
    public static final String _secondary_ = "secondary";
    /**
     * Last of the pairs, converted the same way, "split-horizon" to _split_horizon and
     * _split_horizon_.
     */
    public static final int _split_horizon = 855809089;
    public static final String _split_horizon_ = "split-horizon";

    /**
     * Converts an identifier name to its int code by handing the string straight to
     * ConfNamespace.stringToHash; nothing here consults the constants above, so the result, and
     * the behaviour for a null or unknown name, are whatever that method gives.
     */
    public static int stringToHash(String str) {
        // The call is qualified with the superclass name because an unqualified stringToHash(str)
        // here would resolve to this same method and recurse without end.
        return ConfNamespace.stringToHash(str);
    }

    /**
     * Reverse of stringToHash: the int argument goes unchanged to ConfNamespace.hashToString,
     * which decides the name returned and what happens for a code it has no entry for.
     */
    public static String hashToString(int hash) {
        // Here the parameter named hash hides the static hash field, so the caller's value is
        // passed, not the namespace code; the qualifier again keeps the call from landing on this
        // method itself.
        return ConfNamespace.hashToString(hash);
    }
}
