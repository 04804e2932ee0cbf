/*
 * Defines a ConfNamespace subclass that exposes one namespace's fixed identity and a large table
 * of name constants. The identity lives in the static constants hash, id, uri and prefix. The
 * instance accessors simply return these constants, so every instance reports the same values and
 * holds no state of its own. xmlUri and the two static conversion helpers hand their work to
 * ConfNamespace, so this class computes nothing itself. Each name in the table is declared twice:
 * an int constant named _name, then a String constant named _name_ that holds the literal, with
 * any hyphens in the literal written as underscores in the identifier.
 */
package com.ralnetra.packages.ned.nexus.namespaces;

import com.ralnetra.conf.ConfNamespace;

/** 
 * <p>This class represents a YANG module in a namespace.</p>
 *
 * <p>A namespace is a collection of identifiers that can be used to name a 
 * value, attribute, or element. In our implementation, the namespace is a 
 * mapping between the integer identifier of a name and the literal 
 * identifier itself.</p>
 *
 * <p>This namespace corresponds to the following YANG prefix:
 * <pre>
 *  prefix: nx
 * </pre><br/></p>
 *
 */
public class NexusNedCli extends ConfNamespace { 
    /** Hash value of the namespace URI: 1718354316. */
    public static final int hash =
        1718354316;

    /** ID of the namespace URI. */
    public static final String id = 
        "_cisco-nx-cli-3.0:cisco-nx-cli-3.0#http://tail-f.com/ned/cisco-nx";

    /** URI of the namespace. */
    public static final String uri = 
        "_cisco-nx-cli-3.0:cisco-nx-cli-3.0#http://tail-f.com/ned/cisco-nx";

    /** Default prefix for the namespace URI: nx. */
    public static final String prefix =
        "nx";

    /** Get the hash value of the namespace URI. **/
    public int hash() {
        // The field hash and this method share a name, which Java allows because fields and
        // methods live in separate namespaces. Inside the body the simple name resolves to the
        // static field, so the method returns the literal 1718354316 rather than anything computed
        // at call time.
        return hash;
    }

    /** Get the global ID of the namespace URI. **/
    public String id() {
        // Returns the static id field. Its literal is character-for-character equal to the uri
        // field, so id() and uri() yield equal strings. Both are compile-time constant literals
        // with the same text, so they are the same interned String object, and even == between the
        // two results holds.
        return id;
    }

    /** Get the URI of the namespace. **/
    public String uri() {
        // Returns the static uri field unchanged, including everything after the #. xmlUri derives
        // its result from exactly this field, so editing the uri literal changes what both methods
        // report.
        return uri;
    }

    /** Get the XML URI of the namespace. **/
    public String xmlUri() {
        // Passes uri to the base-class helper and returns whatever that helper produces. Nothing
        // is cached, so each call repeats the work in ConfNamespace.truncateToXMLUri. The call is
        // qualified by a class name, so the helper is static and resolved against ConfNamespace
        // itself; a same-named method declared in a subclass could not redirect it.
        return ConfNamespace.truncateToXMLUri(uri);
    }

    /** Get the prefix of the namespace. **/
    public String prefix() {
        // Returns the static prefix constant "nx". Like the other accessors it reads no instance
        // state, so the result matches the class-level field NexusNedCli.prefix for every
        // instance.
        return prefix;
    }

    /** Get the hash value of a string. **/
    public static int stringToHash(String str) {
        // This static method hides any static stringToHash with the same signature in
        // ConfNamespace, so callers writing NexusNedCli.stringToHash reach it. The explicit
        // ConfNamespace qualifier is what sends the call to the base class. An unqualified
        // stringToHash(str) here would bind to this very method and recurse until the stack
        // overflows. The argument is passed through untouched, so a null or empty string is
        // handled, or rejected, entirely by the base class.
        return ConfNamespace.stringToHash(str);
    }

    /** Get the string of a hash value. **/
    public static String hashToString(int hash) {
        // The parameter hash shadows the static field of the same name. Inside this body, hash
        // therefore means the argument, not 1718354316; to reach the field here one would write
        // NexusNedCli.hash. As with stringToHash, the ConfNamespace qualifier keeps the call from
        // resolving to this method itself and recursing without end.
        return ConfNamespace.hashToString(hash);
    }

    /** public static final fields in this namespace. **/
 
    public static final int _connection = 1134114300;

    /**
     * Name constants come in pairs: an int field _x declared just above, then a String field _x_
     * holding the literal. Here _connection is 1134114300 and _connection_ is "connection". Both
     * values are written as literals, and nothing in this class computes the int from the string,
     * so changing one leaves its partner as it was. Every pair below follows the same two-line
     * layout.
     */
    public static final String _connection_ = "connection";

    /**
     * The int values follow no order: _connection is 1134114300, while the very next one,
     * _redist_options, is 276728876. The fields are not sorted by name either, so finding a
     * constant means searching for its identifier rather than relying on position or value. The
     * literal "redist-options" has its hyphen turned into an underscore to form the legal Java
     * name _redist_options.
     */
    public static final int _redist_options = 276728876;

    public static final String _redist_options_ = "redist-options";

    /**
     * Every int here is a compile-time constant, so the compiler copies its value, such as
     * 1690790109 for _end_marker, straight into any class that references it. A class compiled
     * against this file keeps the old number after the literal is changed here, until that class
     * is itself recompiled.
     */
    public static final int _end_marker = 1690790109;

    public static final String _end_marker_ = "end-marker";

    /**
     * Reading any of these constant variables from another class does not trigger initialization
     * of NexusNedCli, because the value is already inlined at the use site. Only touching a
     * non-constant member, such as calling a static method or creating an instance, forces the
     * class to initialize.
     */
    public static final int _policy_agent_image = 166937039;

    public static final String _policy_agent_image_ = "policy-agent-image";

    public static final int _loopback = 343067885;

    public static final String _loopback_ = "loopback";

    /**
     * The int constants are constant expressions, so they can serve directly as case labels, for
     * example case NexusNedCli._number: in a switch over an int. The compiler rejects a switch
     * whose labels hold equal values, so if two distinct names ever shared one number, a switch
     * using both would fail to compile.
     */
    public static final int _number = 146471600;

    public static final String _number_ = "number";

    public static final int _rcf_reject = 1692968207;

    public static final String _rcf_reject_ = "rcf-reject";

    /**
     * The String field _hello_ occupies the name that the int for a literal "hello-" would need
     * under this naming scheme. Java rejects duplicate field names, so a literal ending in a
     * hyphen could not be added next to this pair without a different identifier.
     */
    public static final int _hello = 1658093459;

    public static final String _hello_ = "hello";

    /**
     * The String constants can also be case labels in a switch on a String, which compares with
     * equals. A value such as "expire" read at runtime therefore matches _expire_ even though it
     * is a different String object from the interned literal.
     */
    public static final int _expire = 613881595;

    public static final String _expire_ = "expire";

    /**
     * Comparing a runtime string with a _x_ constant using == succeeds only when the runtime
     * string is itself the interned instance, as with another compile-time literal "pacing". A
     * string built at runtime from the same characters is a different reference, so comparisons
     * against these fields need equals.
     */
    public static final int _pacing = 33425422;

    public static final String _pacing_ = "pacing";

    /**
     * _timer2 and _timer1 (declared much later, 1935504367) differ only in their final digit, but
     * their values are unrelated; this one is 622087664. Digits may appear anywhere in a Java
     * identifier after its first character, so these names copy their literals directly.
     */
    public static final int _timer2 = 622087664;

    public static final String _timer2_ = "timer2";

    public static final int _monitor_session = 2116208192;

    public static final String _monitor_session_ = "monitor-session";

    public static final int _eigrp = 177649812;

    public static final String _eigrp_ = "eigrp";

    public static final int _mpls = 1138155655;

    public static final String _mpls_ = "mpls";

    /**
     * Each field is public, static and final, so it can be read from any package without an
     * instance and is fixed once class initialization completes. Strings are immutable and ints
     * are primitives, so concurrent readers need no locking to see the same values.
     */
    public static final int _mode = 575893728;

    public static final String _mode_ = "mode";

    public static final int _fast_leave = 852329523;

    public static final String _fast_leave_ = "fast-leave";

    public static final int _message_digest_key = 474228915;

    public static final String _message_digest_key_ = "message-digest-key";

    public static final int _auth_key = 428333927;

    public static final String _auth_key_ = "auth-key";

    public static final int _vtp = 510203412;

    public static final String _vtp_ = "vtp";

    public static final int _vem = 115181192;

    public static final String _vem_ = "vem";

    public static final int _mtu = 1751455506;

    public static final String _mtu_ = "mtu";

    public static final int _ipv6 = 1228132394;

    public static final String _ipv6_ = "ipv6";

    public static final int _control = 573205060;

    public static final String _control_ = "control";

    public static final int _fixed = 1180146474;

    public static final String _fixed_ = "fixed";

    public static final int _ignore_time = 586253018;

    public static final String _ignore_time_ = "ignore-time";

    public static final int _suppress_fa = 609743214;

    public static final String _suppress_fa_ = "suppress-fa";

    public static final int _directed_broadcast = 1092029242;

    public static final String _directed_broadcast_ = "directed-broadcast";

    /**
     * The literal "Vethernet" starts with a capital letter, and the identifier keeps that case.
     * Java names are case-sensitive, so references must be written exactly as _Vethernet and
     * _Vethernet_, and no lowercase pair with this spelling exists in the class.
     */
    public static final int _Vethernet = 1676615085;

    public static final String _Vethernet_ = "Vethernet";

    public static final int _access = 304644663;

    public static final String _access_ = "access";

    public static final int _cdp = 1086691831;

    public static final String _cdp_ = "cdp";

    public static final int _unreachables = 960884084;

    public static final String _unreachables_ = "unreachables";

    public static final int _lacp = 941807021;

    public static final String _lacp_ = "lacp";

    public static final int _log_adjacency_changes = 721748979;

    public static final String _log_adjacency_changes_ = "log-adjacency-changes";

    public static final int _ids = 75588792;

    public static final String _ids_ = "ids";

    public static final int _vlans_priority = 1593090034;

    public static final String _vlans_priority_ = "vlans-priority";

    public static final int _mst = 598834860;

    public static final String _mst_ = "mst";

    public static final int _vnm_policy_agent = 1385853146;

    public static final String _vnm_policy_agent_ = "vnm-policy-agent";

    public static final int _nr = 1926304974;

    public static final String _nr_ = "nr";

    public static final int _transmit_delay = 1385610005;

    public static final String _transmit_delay_ = "transmit-delay";

    public static final int _vservice = 357681481;

    public static final String _vservice_ = "vservice";

    public static final int _ospf_distance = 441618985;

    public static final String _ospf_distance_ = "ospf-distance";

    public static final int _context = 1600175075;

    public static final String _context_ = "context";

    public static final int _port_priority = 703113541;

    public static final String _port_priority_ = "port-priority";

    public static final int _key = 1348858669;

    public static final String _key_ = "key";

    public static final int _udld = 1360714177;

    public static final String _udld_ = "udld";

    /**
     * This literal, "clns_is", already contains an underscore, unlike hyphenated ones such as
     * "acl-name" behind _acl_name. The identifier therefore cannot be turned back into its literal
     * by replacing underscores with hyphens; reading _clns_is_ is the only reliable way to get the
     * exact text.
     */
    public static final int _clns_is = 438934322;

    public static final String _clns_is_ = "clns_is";

    public static final int _acl_name = 377722430;

    public static final String _acl_name_ = "acl-name";

    /**
     * Multi-word literals become long identifiers by the same rule:
     * "default-information-originate" gives _default_information_originate. The String field
     * _default_information_originate_ differs from it only by the trailing underscore, so the
     * field type, int or String, is what tells them apart at a use site.
     */
    public static final int _default_information_originate = 1311514607;

    public static final String _default_information_originate_ = "default-information-originate";

    public static final int _bgp = 555337807;

    public static final String _bgp_ = "bgp";

    public static final int _link_local_groups_suppression = 350841679;

    public static final String _link_local_groups_suppression_ = "link-local-groups-suppression";

    public static final int _tacacs_plus = 1719509953;

    public static final String _tacacs_plus_ = "tacacs-plus";

    public static final int _log = 1285913844;

    public static final String _log_ = "log";

    public static final int _lsa = 2005676224;

    public static final String _lsa_ = "lsa";

    public static final int _dead_interval = 1055525143;

    public static final String _dead_interval_ = "dead-interval";

    public static final int _static_group = 950722288;

    public static final String _static_group_ = "static-group";

    public static final int _snmp_if_index = 1282746734;

    public static final String _snmp_if_index_ = "snmp-if-index";

    public static final int _virtual_link = 1128308147;

    public static final String _virtual_link_ = "virtual-link";

    public static final int _bit_error = 2054192243;

    public static final String _bit_error_ = "bit-error";

    public static final int _route_target = 472721783;

    public static final String _route_target_ = "route-target";

    public static final int _flood = 1869237616;

    public static final String _flood_ = "flood";

    public static final int _vdc = 1721344928;

    public static final String _vdc_ = "vdc";

    public static final int _exec = 1716494663;

    public static final String _exec_ = "exec";

    public static final int _unicast = 1548356148;

    public static final String _unicast_ = "unicast";

    public static final int _failed_port_state = 716810828;

    public static final String _failed_port_state_ = "failed-port-state";

    public static final int _filter_list = 1382624983;

    public static final String _filter_list_ = "filter-list";

    public static final int _level = 2112619197;

    public static final String _level_ = "level";

    public static final int _multicast_optimize = 51042301;

    public static final String _multicast_optimize_ = "multicast-optimize";

    public static final int _fcoe = 1060614909;

    public static final String _fcoe_ = "fcoe";

    public static final int _vlan_choice = 1881361646;

    public static final String _vlan_choice_ = "vlan-choice";

    public static final int _mrouter = 1010755498;

    public static final String _mrouter_ = "mrouter";

    public static final int _reset_time = 65404346;

    public static final String _reset_time_ = "reset-time";

    /**
     * _m4route_mem, _u4route_mem, _u6route_mem and _m6route_mem are four separate pairs scattered
     * through the class. Their ints are unrelated (879386236 here, then 2017873888, 103030148 and
     * 245698811), so knowing one value tells nothing about the others.
     */
    public static final int _m4route_mem = 879386236;

    public static final String _m4route_mem_ = "m4route-mem";

    public static final int _server = 163548884;

    public static final String _server_ = "server";

    public static final int _role = 1297556411;

    public static final String _role_ = "role";

    public static final int _spf = 890445360;

    public static final String _spf_ = "spf";

    public static final int _shared_secret = 782441410;

    public static final String _shared_secret_ = "shared-secret";

    public static final int _event = 1332659655;

    public static final String _event_ = "event";

    public static final int _area = 1324291201;

    public static final String _area_ = "area";

    public static final int _nssa_external_routes = 1858111739;

    public static final String _nssa_external_routes_ = "nssa-external-routes";

    public static final int _lldp = 830250803;

    public static final String _lldp_ = "lldp";

    public static final int _global = 1112611080;

    public static final String _global_ = "global";

    public static final int _netbios = 508000260;

    public static final String _netbios_ = "netbios";

    public static final int _link_state_trap = 433030349;

    public static final String _link_state_trap_ = "link-state-trap";

    public static final int _port_profile_roles = 1089771205;

    public static final String _port_profile_roles_ = "port-profile-roles";

    public static final int _mac_address = 2110689796;

    public static final String _mac_address_ = "mac-address";

    public static final int _isis_level_routes = 96183948;

    public static final String _isis_level_routes_ = "isis-level-routes";

    public static final int _domain_list = 543810924;

    public static final String _domain_list_ = "domain-list";

    public static final int _vlan_list = 1091770259;

    public static final String _vlan_list_ = "vlan-list";

    public static final int _ptp = 1376234806;

    public static final String _ptp_ = "ptp";

    public static final int _duplex = 1052737030;

    public static final String _duplex_ = "duplex";

    /**
     * The longest names simply join every word of the literal. This one begins the same way as
     * _isis_level_routes (96183948) yet holds 47517596, so a shared prefix in the identifier
     * implies no numeric relation.
     */
    public static final int _isis_level_routes_isis_area_choice = 47517596;

    public static final String _isis_level_routes_isis_area_choice_ = "isis-level-routes-isis-area-choice";

    /**
     * The String field _port_channel_ is one underscore away from the int field
     * _port_channel_number declared later. Where a wrong pick would still compile, such as in
     * string concatenation, the int would print as digits instead of "port-channel", so check the
     * trailing underscore when choosing.
     */
    public static final int _port_channel = 763837956;

    public static final String _port_channel_ = "port-channel";

    public static final int _pause = 924676795;

    public static final String _pause_ = "pause";

    public static final int _pvst = 1703187142;

    public static final String _pvst_ = "pvst";

    public static final int _vmware = 818408736;

    public static final String _vmware_ = "vmware";

    public static final int _shutdown = 460723287;

    public static final String _shutdown_ = "shutdown";

    public static final int _use_vrf = 1007483787;

    public static final String _use_vrf_ = "use-vrf";

    public static final int _u4route_mem = 2017873888;

    public static final String _u4route_mem_ = "u4route-mem";

    public static final int _speed = 1423237997;

    public static final String _speed_ = "speed";

    public static final int _load_balance = 1634872787;

    public static final String _load_balance_ = "load-balance";

    public static final int _bandwidth = 82191353;

    public static final String _bandwidth_ = "bandwidth";

    public static final int _iso_igrp_container = 219374594;

    public static final String _iso_igrp_container_ = "iso-igrp-container";

    public static final int _region = 1558861160;

    public static final String _region_ = "region";

    public static final int _org = 1004372173;

    public static final String _org_ = "org";

    public static final int _always = 1980885055;

    public static final String _always_ = "always";

    public static final int _throttle = 714657076;

    public static final String _throttle_ = "throttle";

    public static final int _warning_only = 1617803900;

    public static final String _warning_only_ = "warning-only";

    public static final int _untagged = 2091454480;

    public static final String _untagged_ = "untagged";

    public static final int _count = 180894398;

    public static final String _count_ = "count";

    public static final int _simulate = 209766545;

    public static final String _simulate_ = "simulate";

    public static final int _queue_depth = 1240615057;

    public static final String _queue_depth_ = "queue-depth";

    public static final int _recovery = 774630280;

    public static final String _recovery_ = "recovery";

    public static final int _bc = 1195532551;

    public static final String _bc_ = "bc";

    public static final int _system = 1534086422;

    public static final String _system_ = "system";

    public static final int _domain = 2003714718;

    public static final String _domain_ = "domain";

    /**
     * interface is a reserved word in Java, and the leading underscore is what makes _interface a
     * legal identifier. The same holds for _class, _default, _static, _import and _native below.
     * This rule lets each literal keep its exact spelling inside the field name.
     */
    public static final int _interface = 221572658;

    public static final String _interface_ = "interface";

    public static final int _state = 630973766;

    public static final String _state_ = "state";

    public static final int _encryption = 693502312;

    public static final String _encryption_ = "encryption";

    public static final int _qos_group = 2114515838;

    public static final String _qos_group_ = "qos-group";

    public static final int _service_policy = 472004407;

    public static final String _service_policy_ = "service-policy";

    public static final int _priority_flow_control = 1881469905;

    public static final String _priority_flow_control_ = "priority-flow-control";

    public static final int _intra_area = 1245593311;

    public static final String _intra_area_ = "intra-area";

    public static final int _subnets = 1650094351;

    public static final String _subnets_ = "subnets";

    public static final int _options = 268171404;

    public static final String _options_ = "options";

    public static final int _translate = 811973774;

    public static final String _translate_ = "translate";

    public static final int _netflow = 1897304367;

    public static final String _netflow_ = "netflow";

    public static final int _svs = 815645818;

    public static final String _svs_ = "svs";

    public static final int _nssa_external = 385255828;

    public static final String _nssa_external_ = "nssa-external";

    public static final int _sham_link = 1223175179;

    public static final String _sham_link_ = "sham-link";

    public static final int _default_information = 252157301;

    public static final String _default_information_ = "default-information";

    public static final int _lsa_group = 1425955429;

    public static final String _lsa_group_ = "lsa-group";

    public static final int _hostname = 840214230;

    public static final String _hostname_ = "hostname";

    public static final int _dvport = 385047528;

    public static final String _dvport_ = "dvport";

    /**
     * _name_ holds "name" and _name holds 1998270519. These belong to the name table and are
     * unrelated to the prefix, id and uri fields at the top, which describe the namespace URI
     * itself.
     */
    public static final int _name = 1998270519;

    public static final String _name_ = "name";

    public static final int _channel_group = 1885065389;

    public static final String _channel_group_ = "channel-group";

    public static final int _arrival = 11060123;

    public static final String _arrival_ = "arrival";

    public static final int _mcast_address = 1442883691;

    public static final String _mcast_address_ = "mcast-address";

    public static final int _domain_lookup = 1262555326;

    public static final String _domain_lookup_ = "domain-lookup";

    public static final int _as_number = 643256984;

    public static final String _as_number_ = "as-number";

    public static final int _registration_ip = 1014097856;

    public static final String _registration_ip_ = "registration-ip";

    public static final int _network_qos = 96264755;

    public static final String _network_qos_ = "network-qos";

    public static final int _threshold_value = 1520366978;

    public static final String _threshold_value_ = "threshold-value";

    public static final int _bpduguard = 490275782;

    public static final String _bpduguard_ = "bpduguard";

    public static final int _timers = 1742815315;

    public static final String _timers_ = "timers";

    public static final int _restore = 1833639878;

    public static final String _restore_ = "restore";

    public static final int _snmp = 1480446066;

    public static final String _snmp_ = "snmp";

    public static final int _queuing = 1247162838;

    public static final String _queuing_ = "queuing";

    public static final int _radius_server = 1517669916;

    public static final String _radius_server_ = "radius-server";

    public static final int _counter = 393786077;

    public static final String _counter_ = "counter";

    public static final int _match = 1501964518;

    public static final String _match_ = "match";

    public static final int _buffer_size = 1686631725;

    public static final String _buffer_size_ = "buffer-size";

    public static final int _resume_threshold = 632330586;

    public static final String _resume_threshold_ = "resume-threshold";

    public static final int _state_checks = 914409469;

    public static final String _state_checks_ = "state-checks";

    public static final int _vn_service = 140894404;

    public static final String _vn_service_ = "vn-service";

    public static final int _msdp = 56807041;

    public static final String _msdp_ = "msdp";

    public static final int _pre_standard = 668169087;

    public static final String _pre_standard_ = "pre-standard";

    public static final int _pause_threshold = 1319154061;

    public static final String _pause_threshold_ = "pause-threshold";

    public static final int _stub = 1231906719;

    public static final String _stub_ = "stub";

    public static final int _ospf = 1794178062;

    public static final String _ospf_ = "ospf";

    public static final int _version = 1714291735;

    public static final String _version_ = "version";

    public static final int _message = 1674281495;

    public static final String _message_ = "message";

    public static final int _maximum = 638423184;

    public static final String _maximum_ = "maximum";

    public static final int _switchport = 423938883;

    public static final String _switchport_ = "switchport";

    public static final int _snooping = 438007970;

    public static final String _snooping_ = "snooping";

    public static final int _passive = 413335475;

    public static final String _passive_ = "passive";

    public static final int _auth_type = 1871773243;

    public static final String _auth_type_ = "auth-type";

    public static final int _output = 171341581;

    public static final String _output_ = "output";

    public static final int _port_channel_number = 409033719;

    public static final String _port_channel_number_ = "port-channel-number";

    /**
     * Besides being a reserved word, class appears in expressions such as NexusNedCli.class, which
     * yields the Class object. NexusNedCli._class is a plain int field, 284378921, and _class_ is
     * the String "class", so the underscore changes the meaning entirely.
     */
    public static final int _class = 284378921;

    public static final String _class_ = "class";

    public static final int _neighbor = 81789621;

    public static final String _neighbor_ = "neighbor";

    public static final int _guard = 629105066;

    public static final String _guard_ = "guard";

    public static final int _ssh = 1331385911;

    public static final String _ssh_ = "ssh";

    public static final int _not_advertise = 617776452;

    public static final String _not_advertise_ = "not-advertise";

    public static final int _broadcast = 1767430821;

    public static final String _broadcast_ = "broadcast";

    public static final int _dhcp = 990408299;

    public static final String _dhcp_ = "dhcp";

    public static final int _static = 1504445999;

    public static final String _static_ = "static";

    public static final int _precedence = 387047676;

    public static final String _precedence_ = "precedence";

    public static final int _network = 873253992;

    public static final String _network_ = "network";

    public static final int _threshold = 1161930343;

    public static final String _threshold_ = "threshold";

    public static final int _odr = 850062372;

    public static final String _odr_ = "odr";

    public static final int _beacon = 1482256620;

    public static final String _beacon_ = "beacon";

    public static final int _logging = 547433513;

    public static final String _logging_ = "logging";

    public static final int _area_tag_route_map_choice = 2125137785;

    public static final String _area_tag_route_map_choice_ = "area-tag-route-map-choice";

    public static final int _fcoe_npv = 724713661;

    public static final String _fcoe_npv_ = "fcoe-npv";

    public static final int _ospfv3 = 852101994;

    public static final String _ospfv3_ = "ospfv3";

    public static final int _ignore = 1852995428;

    public static final String _ignore_ = "ignore";

    public static final int _medium = 179299820;

    public static final String _medium_ = "medium";

    public static final int _fcdomain = 1873486788;

    public static final String _fcdomain_ = "fcdomain";

    public static final int _igmp = 1228497258;

    public static final String _igmp_ = "igmp";

    public static final int _kbps = 991447412;

    public static final String _kbps_ = "kbps";

    public static final int _timeout = 614210192;

    public static final String _timeout_ = "timeout";

    public static final int _servers = 1403078918;

    public static final String _servers_ = "servers";

    public static final int _cost = 1323324755;

    public static final String _cost_ = "cost";

    /**
     * Lowercase _ethernet (766975154) and capitalized _Ethernet (155306136, declared later) are
     * separate pairs with different ints and literals, "ethernet" and "Ethernet". Case-sensitive
     * identifiers let both exist, and a slip in case still compiles and selects the other
     * constant.
     */
    public static final int _ethernet = 766975154;

    public static final String _ethernet_ = "ethernet";

    public static final int _metric_type = 855418505;

    public static final String _metric_type_ = "metric-type";

    public static final int _level_choice = 148913059;

    public static final String _level_choice_ = "level-choice";

    public static final int _input_map = 893069054;

    public static final String _input_map_ = "input-map";

    public static final int _no_summary = 654723629;

    public static final String _no_summary_ = "no-summary";

    public static final int _http_server = 898749334;

    public static final String _http_server_ = "http-server";

    public static final int _maximum_prefix = 890264051;

    public static final String _maximum_prefix_ = "maximum-prefix";

    public static final int _qos = 2021583496;

    public static final String _qos_ = "qos";

    public static final int _ignore_count = 853122054;

    public static final String _ignore_count_ = "ignore-count";

    public static final int _hsrp_list = 1974494763;

    public static final String _hsrp_list_ = "hsrp-list";

    public static final int _connect = 932852035;

    public static final String _connect_ = "connect";

    public static final int _member = 387693123;

    public static final String _member_ = "member";

    public static final int _police = 1516045973;

    public static final String _police_ = "police";

    public static final int _discard_route = 795722750;

    public static final String _discard_route_ = "discard-route";

    public static final int _uuid = 328053038;

    public static final String _uuid_ = "uuid";

    public static final int _metric = 235154778;

    public static final String _metric_ = "metric";

    public static final int _port = 10387472;

    public static final String _port_ = "port";

    public static final int _flowcontrol = 1165835935;

    public static final String _flowcontrol_ = "flowcontrol";

    public static final int _vrf_session = 307930831;

    public static final String _vrf_session_ = "vrf-session";

    public static final int _errdisable = 245453558;

    public static final String _errdisable_ = "errdisable";

    public static final int _all_interfaces = 835221925;

    public static final String _all_interfaces_ = "all-interfaces";

    /**
     * _Vlan here and _vlan a few fields later are likewise two distinct pairs: 1880153273 with
     * "Vlan" versus 71481437 with "vlan". A lookup that lowercases its input before comparing
     * would only ever match the second String.
     */
    public static final int _Vlan = 1880153273;

    public static final String _Vlan_ = "Vlan";

    public static final int _static_peers = 1668565021;

    public static final String _static_peers_ = "static-peers";

    public static final int _no_redistribution = 684187708;

    public static final String _no_redistribution_ = "no-redistribution";

    public static final int _bbcredit_choice = 914418334;

    public static final String _bbcredit_choice_ = "bbcredit-choice";

    public static final int _vlan = 71481437;

    public static final String _vlan_ = "vlan";

    public static final int _multicast = 1213561005;

    public static final String _multicast_ = "multicast";

    public static final int _load_interval = 1600865219;

    public static final String _load_interval_ = "load-interval";

    public static final int _clns_es = 1949140094;

    public static final String _clns_es_ = "clns_es";

    public static final int _mgmt = 336737343;

    public static final String _mgmt_ = "mgmt";

    public static final int _mac = 474706838;

    public static final String _mac_ = "mac";

    public static final int _router_id = 519485925;

    public static final String _router_id_ = "router-id";

    public static final int _nd = 1463864903;

    public static final String _nd_ = "nd";

    public static final int _time = 190171445;

    public static final String _time_ = "time";

    public static final int _credit = 789990276;

    public static final String _credit_ = "credit";

    public static final int _snmp_server = 738981456;

    public static final String _snmp_server_ = "snmp-server";

    public static final int _area_tag = 1352093904;

    public static final String _area_tag_ = "area-tag";

    public static final int _auto = 1146214388;

    public static final String _auto_ = "auto";

    public static final int _authentication = 838318934;

    public static final String _authentication_ = "authentication";

    public static final int _hsrp = 1071348515;

    public static final String _hsrp_ = "hsrp";

    public static final int _directed_request = 1961741586;

    public static final String _directed_request_ = "directed-request";

    /**
     * "in-out" and "inout" are separate literals, with ints 1926325797 here and 1649229348 for
     * _inout. Because the hyphen becomes an underscore, _in_out and _inout stay distinct names. A
     * literal "in_out" would map to the same field names as this pair and could not be declared
     * alongside it.
     */
    public static final int _in_out = 1926325797;

    public static final String _in_out_ = "in-out";

    public static final int _san_port_channel = 197414474;

    public static final String _san_port_channel_ = "san-port-channel";

    public static final int _explicit_tracking = 124631724;

    public static final String _explicit_tracking_ = "explicit-tracking";

    public static final int _dest = 1478643067;

    public static final String _dest_ = "dest";

    public static final int _feature_set = 512944457;

    public static final String _feature_set_ = "feature-set";

    public static final int _l3vpn = 1077956500;

    public static final String _l3vpn_ = "l3vpn";

    public static final int _ecreds = 1376221555;

    public static final String _ecreds_ = "ecreds";

    public static final int _cts = 505045361;

    public static final String _cts_ = "cts";

    public static final int _user = 1529217067;

    public static final String _user_ = "user";

    public static final int _reference_bandwidth = 607719387;

    public static final String _reference_bandwidth_ = "reference-bandwidth";

    public static final int _internal = 1286562807;

    public static final String _internal_ = "internal";

    public static final int _route_map = 100226878;

    public static final String _route_map_ = "route-map";

    public static final int _svs_domain = 2104421525;

    public static final String _svs_domain_ = "svs-domain";

    public static final int _delay = 200515694;

    public static final String _delay_ = "delay";

    public static final int _redistribute = 1418501979;

    public static final String _redistribute_ = "redistribute";

    public static final int _destination = 1426812369;

    public static final String _destination_ = "destination";

    public static final int _mobile = 325846802;

    public static final String _mobile_ = "mobile";

    public static final int _protocol = 943257313;

    public static final String _protocol_ = "protocol";

    /**
     * default is a reserved word too, so _default needs its leading underscore. The default
     * keyword in a switch is unrelated to this constant: a label written as case _default: matches
     * only the int 515137925, not every unmatched value.
     */
    public static final int _default = 515137925;

    public static final String _default_ = "default";

    public static final int _peer_gateway = 1626031496;

    public static final String _peer_gateway_ = "peer-gateway";

    public static final int _banner = 1707654397;

    public static final String _banner_ = "banner";

    public static final int _max_ports = 1797075790;

    public static final String _max_ports_ = "max-ports";

    public static final int _peer_keepalive = 86366593;

    public static final String _peer_keepalive_ = "peer-keepalive";

    public static final int _packet = 2015759243;

    public static final String _packet_ = "packet";

    public static final int _retransmit_interval = 1593920370;

    public static final String _retransmit_interval_ = "retransmit-interval";

    public static final int _domain_name = 1601118986;

    public static final String _domain_name_ = "domain-name";

    public static final int _port_security = 750205970;

    public static final String _port_security_ = "port-security";

    public static final int _offload = 1837944779;

    public static final String _offload_ = "offload";

    public static final int _storage_loss = 140276158;

    public static final String _storage_loss_ = "storage-loss";

    public static final int _bpdufilter = 889579752;

    public static final String _bpdufilter_ = "bpdufilter";

    public static final int _debounce = 197365654;

    public static final String _debounce_ = "debounce";

    public static final int _rd = 1976848467;

    public static final String _rd_ = "rd";

    public static final int _pim = 1063535392;

    public static final String _pim_ = "pim";

    public static final int _storm_control = 1253936183;

    public static final String _storm_control_ = "storm-control";

    public static final int _scp_server = 1553039791;

    public static final String _scp_server_ = "scp-server";

    public static final int _datacenter_name = 367392743;

    public static final String _datacenter_name_ = "datacenter-name";

    public static final int _link_type = 1729323344;

    public static final String _link_type_ = "link-type";

    public static final int _port_unreachable = 1066014176;

    public static final String _port_unreachable_ = "port-unreachable";

    public static final int _auto_cost = 977896865;

    public static final String _auto_cost_ = "auto-cost";

    public static final int _creds = 374671503;

    public static final String _creds_ = "creds";

    public static final int _type = 2040883914;

    public static final String _type_ = "type";

    public static final int _commit = 128787545;

    public static final String _commit_ = "commit";

    public static final int _localizedkey = 1960058388;

    public static final String _localizedkey_ = "localizedkey";

    public static final int _port_profile = 1750925652;

    public static final String _port_profile_ = "port-profile";

    public static final int _rtp = 1908223974;

    public static final String _rtp_ = "rtp";

    /**
     * "ip-address" gets its own pair rather than reusing _ip and _address. The class defines each
     * whole literal separately, so a composite name never combines other constants' values, and
     * 36594129 has no arithmetic tie to either part.
     */
    public static final int _ip_address = 36594129;

    public static final String _ip_address_ = "ip-address";

    public static final int _ldp = 1886406027;

    public static final String _ldp_ = "ldp";

    public static final int _interface_vlan = 389906115;

    public static final String _interface_vlan_ = "interface-vlan";

    public static final int _monitor = 617812454;

    public static final String _monitor_ = "monitor";

    public static final int _distribute = 1797662265;

    public static final String _distribute_ = "distribute";

    public static final int _all = 2031982792;

    public static final String _all_ = "all";

    public static final int _class_map = 67114234;

    public static final String _class_map_ = "class-map";

    public static final int _eth = 203893910;

    public static final String _eth_ = "eth";

    public static final int _next_hop = 1889650088;

    public static final String _next_hop_ = "next-hop";

    public static final int _profiles = 1374722363;

    public static final String _profiles_ = "profiles";

    public static final int _associate = 1954884328;

    public static final String _associate_ = "associate";

    public static final int _except = 1911518660;

    public static final String _except_ = "except";

    public static final int _min_delay = 498309688;

    public static final String _min_delay_ = "min-delay";

    public static final int _ntp = 2125290123;

    public static final String _ntp_ = "ntp";

    public static final int _log_level = 505518187;

    public static final String _log_level_ = "log-level";

    public static final int _vpd = 439586139;

    public static final String _vpd_ = "vpd";

    public static final int _import = 82100561;

    public static final String _import_ = "import";

    public static final int _traffic_filter = 687984745;

    public static final String _traffic_filter_ = "traffic-filter";

    /**
     * _start_marker (314951589) and _end_marker (1690790109, near the top) are declared far apart
     * and their ints bear no relation. Nothing in this class ties them together beyond their
     * names.
     */
    public static final int _start_marker = 314951589;

    public static final String _start_marker_ = "start-marker";

    public static final int _route = 2058743578;

    public static final String _route_ = "route";

    public static final int _threshold_warning_only_container = 827985365;

    public static final String _threshold_warning_only_container_ = "threshold-warning-only-container";

    /**
     * _channel_group_choice, _channel_group and _channel are three independent pairs. Their ints
     * here are 2069584500, 1885065389 and 1372178362, so each must be referenced by its own field
     * rather than derived from a shorter stem.
     */
    public static final int _channel_group_choice = 2069584500;

    public static final String _channel_group_choice_ = "channel-group-choice";

    public static final int _connected = 1024392365;

    public static final String _connected_ = "connected";

    public static final int _retransmit = 2032283843;

    public static final String _retransmit_ = "retransmit";

    public static final int _permit = 1901628419;

    public static final String _permit_ = "permit";

    public static final int _arp = 2115159070;

    public static final String _arp_ = "arp";

    public static final int _router = 532320551;

    public static final String _router_ = "router";

    public static final int _peer = 1450174230;

    public static final String _peer_ = "peer";

    public static final int _what = 1988393839;

    public static final String _what_ = "what";

    public static final int _isis = 819207026;

    public static final String _isis_ = "isis";

    public static final int _maximum_paths = 1500334387;

    public static final String _maximum_paths_ = "maximum-paths";

    public static final int _username = 870658415;

    public static final String _username_ = "username";

    public static final int _iso_igrp = 2115727994;

    public static final String _iso_igrp_ = "iso-igrp";

    public static final int _mac_pinning = 1177924147;

    public static final String _mac_pinning_ = "mac-pinning";

    public static final int _u6route_mem = 103030148;

    public static final String _u6route_mem_ = "u6route-mem";

    public static final int _prompt_timeout = 158135479;

    public static final String _prompt_timeout_ = "prompt-timeout";

    public static final int _auth = 2093501109;

    public static final String _auth_ = "auth";

    public static final int _inout = 1649229348;

    public static final String _inout_ = "inout";

    public static final int _bfd = 788285710;

    public static final String _bfd_ = "bfd";

    public static final int _passive_interface_choice = 368480956;

    public static final String _passive_interface_choice_ = "passive-interface-choice";

    public static final int _dvs = 1938924022;

    public static final String _dvs_ = "dvs";

    public static final int _minimum = 205690348;

    public static final String _minimum_ = "minimum";

    public static final int _authentication_key = 249645056;

    public static final String _authentication_key_ = "authentication-key";

    public static final int _force = 1475309827;

    public static final String _force_ = "force";

    public static final int _fspf = 1679617643;

    public static final String _fspf_ = "fspf";

    public static final int _fex = 180357946;

    public static final String _fex_ = "fex";

    public static final int _inherit = 987390004;

    public static final String _inherit_ = "inherit";

    public static final int _priority = 1346277862;

    public static final String _priority_ = "priority";

    public static final int _receive = 716682309;

    public static final String _receive_ = "receive";

    public static final int _update = 1676058170;

    public static final String _update_ = "update";

    public static final int _cos = 762246620;

    public static final String _cos_ = "cos";

    public static final int _allowed = 1631106802;

    public static final String _allowed_ = "allowed";

    public static final int _m6route_mem = 245698811;

    public static final String _m6route_mem_ = "m6route-mem";

    public static final int _name_server = 775282527;

    public static final String _name_server_ = "name-server";

    public static final int _trunk = 797138583;

    public static final String _trunk_ = "trunk";

    public static final int _no_stats = 1580509670;

    public static final String _no_stats_ = "no-stats";

    public static final int _vm = 474691541;

    public static final String _vm_ = "vm";

    public static final int _policy_map = 5517311;

    public static final String _policy_map_ = "policy-map";

    public static final int _remote = 1406844558;

    public static final String _remote_ = "remote";

    public static final int _fc = 1039093555;

    public static final String _fc_ = "fc";

    public static final int _flexlink = 1013586186;

    public static final String _flexlink_ = "flexlink";

    public static final int _prefix_list = 1573095890;

    public static final String _prefix_list_ = "prefix-list";

    public static final int _redirects = 1629284612;

    public static final String _redirects_ = "redirects";

    public static final int _capability = 1251322185;

    public static final String _capability_ = "capability";

    public static final int _vrf = 1281310328;

    public static final String _vrf_ = "vrf";

    public static final int _interval = 559952988;

    public static final String _interval_ = "interval";

    public static final int _address_family = 203507431;

    public static final String _address_family_ = "address-family";

    public static final int _privilege = 280620355;

    public static final String _privilege_ = "privilege";

    public static final int _linkstatus = 643648378;

    public static final String _linkstatus_ = "linkstatus";

    public static final int _verify = 1552679042;

    public static final String _verify_ = "verify";

    public static final int _host = 1711485895;

    public static final String _host_ = "host";

    public static final int _md5 = 721897608;

    public static final String _md5_ = "md5";

    public static final int _advertise = 1735966266;

    public static final String _advertise_ = "advertise";

    /**
     * Capitalized counterpart of _ethernet; the two differ only in case and hold different values.
     * _Vethernet near the top follows the same capital-letter spelling but has no lowercase
     * partner in this class.
     */
    public static final int _Ethernet = 155306136;

    public static final String _Ethernet_ = "Ethernet";

    public static final int _max_links = 586647749;

    public static final String _max_links_ = "max-links";

    public static final int _vpc = 1821379983;

    public static final String _vpc_ = "vpc";

    public static final int _accounting = 803748480;

    public static final String _accounting_ = "accounting";

    public static final int _feature = 2072953574;

    public static final String _feature_ = "feature";

    public static final int _channel = 1372178362;

    public static final String _channel_ = "channel";

    public static final int _percent = 1878235330;

    public static final String _percent_ = "percent";

    public static final int _message_digest = 583792768;

    public static final String _message_digest_ = "message-digest";

    public static final int _address = 1266954393;

    public static final String _address_ = "address";

    public static final int _vsan = 1284103473;

    public static final String _vsan_ = "vsan";

    public static final int _ipv4 = 268057062;

    public static final String _ipv4_ = "ipv4";

    public static final int _vrrp = 258863329;

    public static final String _vrrp_ = "vrrp";

    public static final int _trunk_status = 2017445844;

    public static final String _trunk_status_ = "trunk-status";

    public static final int _vcenter = 2131655026;

    public static final String _vcenter_ = "vcenter";

    public static final int _fcreds = 1086598620;

    public static final String _fcreds_ = "fcreds";

    public static final int _mask = 1167181041;

    public static final String _mask_ = "mask";

    public static final int _scale_factor = 1569775768;

    public static final String _scale_factor_ = "scale-factor";

    public static final int _max_lsa = 757438983;

    public static final String _max_lsa_ = "max-lsa";

    public static final int _spanning_tree = 1674511953;

    public static final String _spanning_tree_ = "spanning-tree";

    public static final int _l3_mode = 1771339059;

    public static final String _l3_mode_ = "l3-mode";

    public static final int _private_vlan = 1900986503;

    public static final String _private_vlan_ = "private-vlan";

    public static final int _send = 1238787519;

    public static final String _send_ = "send";

    public static final int _pfc_cos = 368658507;

    public static final String _pfc_cos_ = "pfc-cos";

    public static final int _out_of_service = 680030379;

    public static final String _out_of_service_ = "out-of-service";

    public static final int _peer_link = 1686163334;

    public static final String _peer_link_ = "peer-link";

    public static final int _prefix = 1408440115;

    public static final String _prefix_ = "prefix";

    public static final int _set = 1786000827;

    public static final String _set_ = "set";

    public static final int _login = 1704196980;

    public static final String _login_ = "login";

    public static final int _disable = 330763859;

    public static final String _disable_ = "disable";

    /**
     * _hello_interval is a separate pair from _hello near the top. Their names share a start, but
     * the String field _hello_ and the int _hello_interval differ in both type and value: _hello
     * is 1658093459 and _hello_interval is 208691019.
     */
    public static final int _hello_interval = 208691019;

    public static final String _hello_interval_ = "hello-interval";

    public static final int _sftp_server = 1882035510;

    public static final String _sftp_server_ = "sftp-server";

    public static final int _motd = 1964962555;

    public static final String _motd_ = "motd";

    public static final int _scale = 2041512061;

    public static final String _scale_ = "scale";

    public static final int _no_ext_capability = 91032455;

    public static final String _no_ext_capability_ = "no-ext-capability";

    public static final int _link = 481374722;

    public static final String _link_ = "link";

    public static final int _cir = 38343320;

    public static final String _cir_ = "cir";

    public static final int _passive_interface = 244644175;

    public static final String _passive_interface_ = "passive-interface";

    public static final int _rsa = 1487436833;

    public static final String _rsa_ = "rsa";

    public static final int _source = 1141829056;

    public static final String _source_ = "source";

    public static final int _strength_check = 1208016650;

    public static final String _strength_check_ = "strength-check";

    public static final int _description = 202559156;

    public static final String _description_ = "description";

    public static final int _wildcard = 634309894;

    public static final String _wildcard_ = "wildcard";

    public static final int _dscp = 1118112132;

    public static final String _dscp_ = "dscp";

    /**
     * _type7 ends in a digit, like _timer1 and _ipv4. Such names are legal because only the first
     * character of a Java identifier may not be a digit, and each name in this table begins with
     * an underscore.
     */
    public static final int _type7 = 99725641;

    public static final String _type7_ = "type7";

    public static final int _hardware = 437223233;

    public static final String _hardware_ = "hardware";

    public static final int _control_plane = 1543595827;

    public static final String _control_plane_ = "control-plane";

    public static final int _inter_area = 1598546151;

    public static final String _inter_area_ = "inter-area";

    public static final int _default_metric = 1330470564;

    public static final String _default_metric_ = "default-metric";

    public static final int _distance = 436769799;

    public static final String _distance_ = "distance";

    public static final int _originate = 793429626;

    public static final String _originate_ = "originate";

    public static final int _source_interface = 1180772123;

    public static final String _source_interface_ = "source-interface";

    public static final int _telnet = 495366289;

    public static final String _telnet_ = "telnet";

    public static final int _last_member_query_interval = 63044616;

    public static final String _last_member_query_interval_ = "last-member-query-interval";

    public static final int _cfs = 270858265;

    public static final String _cfs_ = "cfs";

    public static final int _trap = 529217455;

    public static final String _trap_ = "trap";

    public static final int _relay = 1978853656;

    public static final String _relay_ = "relay";

    public static final int _queue_limit = 1133390515;

    public static final String _queue_limit_ = "queue-limit";

    public static final int _dvswitch = 1446704827;

    public static final String _dvswitch_ = "dvswitch";

    public static final int _dot1x = 331072404;

    public static final String _dot1x_ = "dot1x";

    public static final int _advertise_choice = 131564011;

    public static final String _advertise_choice_ = "advertise-choice";

    public static final int _block = 583398946;

    public static final String _block_ = "block";

    public static final int _ip = 1643785435;

    public static final String _ip_ = "ip";

    public static final int _native = 472211213;

    public static final String _native_ = "native";

    public static final int _link_local = 1314864762;

    public static final String _link_local_ = "link-local";

    public static final int _external = 1055777754;

    public static final String _external_ = "external";

    /**
     * _output_map and _input_map, like _output and _input, are four independent pairs. The
     * mirrored names share no value, and this one holds 1413695462 while _input_map holds
     * 893069054.
     */
    public static final int _output_map = 1413695462;

    public static final String _output_map_ = "output-map";

    public static final int _export = 1005696804;

    public static final String _export_ = "export";

    public static final int _nssa = 1248296090;

    public static final String _nssa_ = "nssa";

    public static final int _prematch = 1650574324;

    public static final String _prematch_ = "prematch";

    public static final int _timer1 = 1935504367;

    public static final String _timer1_ = "timer1";

    public static final int _rip = 1438052155;

    public static final String _rip_ = "rip";

    /**
     * _retransmission, _retransmit and _retransmit_interval are three separate pairs. The shared
     * stem means nothing to the compiler, and each has its own unrelated int; this one is
     * 811633050.
     */
    public static final int _retransmission = 811633050;

    public static final String _retransmission_ = "retransmission";

    public static final int _peer_switch = 841393173;

    public static final String _peer_switch_ = "peer-switch";

    public static final int _access_group = 1842585928;

    public static final String _access_group_ = "access-group";

    public static final int _detail = 984599342;

    public static final String _detail_ = "detail";

    public static final int _password = 880727685;

    public static final String _password_ = "password";

    public static final int _pinning = 928864257;

    public static final String _pinning_ = "pinning";

    public static final int _fcrxbbcredit = 844822917;

    public static final String _fcrxbbcredit_ = "fcrxbbcredit";

    public static final int _no_drop = 81416502;

    public static final String _no_drop_ = "no-drop";

    public static final int _interface_id = 805894379;

    public static final String _interface_id_ = "interface-id";

    public static final int _security_profile = 1133534949;

    public static final String _security_profile_ = "security-profile";

    public static final int _auto_recovery = 1055384087;

    public static final String _auto_recovery_ = "auto-recovery";

    public static final int _module = 241869139;

    public static final String _module_ = "module";

    public static final int _external_routes = 654381513;

    public static final String _external_routes_ = "external-routes";

    public static final int _area_tag_route_map_container = 1381964720;

    public static final String _area_tag_route_map_container_ = "area-tag-route-map-container";

    public static final int _cause = 384830823;

    public static final String _cause_ = "cause";

    public static final int _input = 1427240772;

    public static final String _input_ = "input";

    public static final int _range = 28853268;

    public static final String _range_ = "range";

    public static final int _default_cost = 1466029442;

    public static final String _default_cost_ = "default-cost";

    /**
     * _tag (21925559) is among the smaller ints in the table, near _range at 28853268, while
     * others exceed two billion. Nothing in this class relies on their relative size; they are
     * only written once and read back as fixed values.
     */
    public static final int _tag = 21925559;

    public static final String _tag_ = "tag";

    public static final int _limit_resource = 814547948;

    public static final String _limit_resource_ = "limit-resource";

    public static final int _deadtime = 1531952543;

    public static final String _deadtime_ = "deadtime";

    public static final int _preempt = 419787493;

    public static final String _preempt_ = "preempt";

    public static final int _isis_area = 1882366634;

    public static final String _isis_area_ = "isis-area";

    public static final int _max_delay = 1211843452;

    public static final String _max_delay_ = "max-delay";

    public static final int _bytes = 1113108825;

    public static final String _bytes_ = "bytes";

    public static final int _tcp = 1326749881;

    public static final String _tcp_ = "tcp";

    /**
     * _id and _id_ belong to the name table like every pair above: _id is 1279252765 and _id_
     * holds the literal "id". They are separate from the static field id and the id() method at
     * the top, which give the namespace ID string, so NexusNedCli.id and NexusNedCli._id_ hold
     * different values.
     */
    public static final int _id = 1279252765;

    public static final String _id_ = "id";

}
