package com.ralnetra.packages.ned.iosxr.namespaces;

import com.ralnetra.conf.ConfNamespace;

/**
 * Constant identifiers and their matching name strings, which map element
 * names to numeric codes for this namespace.
 */
public class ralnetraNedCiscoIosXr extends ConfNamespace {

    public final static String _unequal_ = "unequal";

    /**
     * Each element name comes as a pair of fields. The field ending in an underscore holds the
     * name exactly as written. The field without the trailing underscore holds its numeric code.
     * Hyphens become underscores in both field names, so "refresh-time" gives _refresh_time_ and
     * _refresh_time, and 1476159964 is the code for that name alone. Change both fields of a pair
     * together, or the name-to-code mapping this class states no longer holds.
     */
    public final static String _refresh_time_ = "refresh-time";
    /**
     * All fields here are static final and set from literals, so they are compile-time constants.
     * The Java compiler copies their values into every class that reads them. A changed string or
     * code reaches those classes only after they are compiled again.
     */
    public final static int _refresh_time = 1476159964;

    /**
     * The pairs follow no alphabetical or numeric order. Finding a name or a code means scanning
     * the class, and a new pair can go anywhere without shifting the others.
     */
    public final static String _peering_location_ = "peering-location";
    public final static int _peering_location = 1732082059;

    public final static String _rib_update_delay_ = "rib-update-delay";
    public final static int _rib_update_delay = 742216743;

    public final static String _as_ = "as";
    /**
     * Even a two-letter name such as "as" has its own code, 388223143. If two names shared a code,
     * that code alone could not tell them apart.
     */
    public final static int _as = 388223143;

    public final static String _originator_id_ = "originator-id";
    public final static int _originator_id = 919533201;

    public final static String _periodic_interval_ = "periodic-interval";
    public final static int _periodic_interval = 1504245195;

    public final static String _shutdown_ = "shutdown";
    public final static int _shutdown = 460723287;

    public final static String _vpnv4_ = "vpnv4";
    public final static int _vpnv4 = 336672046;

    public final static String _afi_all_ = "afi-all";
    public final static int _afi_all = 1355298659;

    public final static String _after_frr_ = "after-frr";
    public final static int _after_frr = 530829263;

    public final static String _association_id_ = "association-id";
    public final static int _association_id = 195971133;

    /**
     * The case of the name is kept. "snmpCommunityName" maps to _snmpCommunityName_, and a name
     * differing only in case would need a separate pair of fields.
     */
    public final static String _snmpCommunityName_ = "snmpCommunityName";
    public final static int _snmpCommunityName = 1560753548;

    public final static String _logical_mn_ = "logical-mn";
    public final static int _logical_mn = 1438625063;

    public final static String _vxlan_ = "vxlan";
    public final static int _vxlan = 1251994329;

    public final static String _gmpls_ = "gmpls";
    public final static int _gmpls = 1888167913;

    public final static String _email_ = "email";
    public final static int _email = 971836852;

    /**
     * The string is kept exactly as written, letter for letter. Both field names come from it, so
     * respelling the name means renaming both fields and every place that reads them.
     */
    public final static String _host_reachabilty_ = "host-reachabilty";
    public final static int _host_reachabilty = 1813759894;

    public final static String _pgw_ = "pgw";
    public final static int _pgw = 1939578634;

    public final static String _default_router_ = "default-router";
    public final static int _default_router = 1630417592;

    public final static String _nr_routes_ = "nr-routes";
    public final static int _nr_routes = 1195823593;

    public final static String _directed_broadcast_ = "directed-broadcast";
    public final static int _directed_broadcast = 1092029242;

    public final static String _sixteenBytes_ = "sixteenBytes";
    public final static int _sixteenBytes = 50219884;

    public final static String _signalling_ = "signalling";
    public final static int _signalling = 1462136096;

    public final static String _ipoe_ = "ipoe";
    public final static int _ipoe = 920893121;

    public final static String _cir_unit_ = "cir-unit";
    public final static int _cir_unit = 231626377;

    public final static String _vrf_context_ = "vrf-context";
    public final static int _vrf_context = 1425640210;

    public final static String _fast_hello_ = "fast-hello";
    public final static int _fast_hello = 2118268894;

    public final static String _vpls_vpws_ = "vpls-vpws";
    public final static int _vpls_vpws = 1319920479;

    public final static String _ipsec_node_ = "ipsec-node";
    public final static int _ipsec_node = 1487955733;

    public final static String _tcn_ = "tcn";
    public final static int _tcn = 2010663486;

    public final static String _software_upgrade_ = "software-upgrade";
    public final static int _software_upgrade = 1406497939;

    public final static String _view_ = "view";
    public final static int _view = 2116017497;

    public final static String _synthetic_ = "synthetic";
    public final static int _synthetic = 1648907756;

    public final static String _clear_ = "clear";
    public final static int _clear = 634788371;

    /**
     * "as-set" is a separate name from "as", with a separate code, 33490264 rather than 388223143.
     */
    public final static String _as_set_ = "as-set";
    public final static int _as_set = 33490264;

    /**
     * An all-capital hyphenated name keeps its capitals, so "PW-IW" yields _PW_IW_ and _PW_IW.
     */
    public final static String _PW_IW_ = "PW-IW";
    public final static int _PW_IW = 1671991205;

    public final static String _permanent_network_ = "permanent-network";
    public final static int _permanent_network = 1339735928;

    public final static String _best_master_clock_ = "best-master-clock";
    public final static int _best_master_clock = 456532831;

    public final static String _terminate_ = "terminate";
    public final static int _terminate = 625613193;

    public final static String _tacacs_ = "tacacs";
    public final static int _tacacs = 1696327224;

    public final static String _routes_base_vrf_ = "routes-base-vrf";
    public final static int _routes_base_vrf = 1013611063;

    public final static String _macsec_ = "macsec";
    public final static int _macsec = 1063323203;

    public final static String _mapping_ = "mapping";
    public final static int _mapping = 1103274290;

    public final static String _address_type_ = "address-type";
    public final static int _address_type = 1062059366;

    public final static String _maximum_metric_ = "maximum-metric";
    public final static int _maximum_metric = 1480079280;

    public final static String _breakout_mode_ = "breakout-mode";
    public final static int _breakout_mode = 429492013;

    public final static String _crp_cache_ = "crp-cache";
    /**
     * The codes are int literals, so each must fit between -2147483648 and 2147483647, or the
     * class will not compile. All codes shown are positive, from 3956207 here up to 2120730033 for
     * "b1-tca".
     */
    public final static int _crp_cache = 3956207;

    public final static String _phone_number_ = "phone-number";
    public final static int _phone_number = 1324927756;

    public final static String _disable_ip_fast_frag_ = "disable-ip-fast-frag";
    public final static int _disable_ip_fast_frag = 2038873621;

    public final static String _optimal_route_reflection_ = "optimal-route-reflection";
    public final static int _optimal_route_reflection = 957967906;

    public final static String _b1_tca_ = "b1-tca";
    /**
     * 2120730033 is the largest code in this class. It sits 26753614 below the int maximum of
     * 2147483647.
     */
    public final static int _b1_tca = 2120730033;

    public final static String _ca_keypair_ = "ca-keypair";
    public final static int _ca_keypair = 659342866;

    public final static String _query_interval_ = "query-interval";
    public final static int _query_interval = 562390422;

    public final static String _vlan_list_ = "vlan-list";
    public final static int _vlan_list = 1091770259;

    public final static String _session_open_mode_ = "session-open-mode";
    public final static int _session_open_mode = 1887454866;

    public final static String _group_modeled_ = "group-modeled";
    public final static int _group_modeled = 940765802;

    public final static String _prbs_ = "prbs";
    public final static int _prbs = 1535233667;

    public final static String _encoding_ = "encoding";
    public final static int _encoding = 180862443;

    public final static String _egress_filter_ = "egress-filter";
    public final static int _egress_filter = 2008573809;

    public final static String _cablelength_ = "cablelength";
    public final static int _cablelength = 1651371227;

    public final static String _number_of_packets_ = "number-of-packets";
    public final static int _number_of_packets = 831380625;

    public final static String _aggregate_bundle_mode_ = "aggregate-bundle-mode";
    public final static int _aggregate_bundle_mode = 1328541052;

    public final static String _virtual_port_ = "virtual-port";
    public final static int _virtual_port = 92385400;

    public final static String _arguments_ = "arguments";
    public final static int _arguments = 305502020;

    public final static String _manage_ = "manage";
    public final static int _manage = 999898121;

    public final static String _preconfigure_ = "preconfigure";
    public final static int _preconfigure = 147034358;

    public final static String _destination_list_ = "destination-list";
    public final static int _destination_list = 990553381;

    public final static String _destination_address_ = "destination-address";
    public final static int _destination_address = 1799113401;

    public final static String _coexistence_ = "coexistence";
    public final static int _coexistence = 904274765;

    public final static String _loopback_ = "loopback";
    public final static int _loopback = 343067885;

    public final static String _reduction_ = "reduction";
    public final static int _reduction = 188075856;

    public final static String _cfm_ = "cfm";
    public final static int _cfm = 1069899056;

    public final static String _decrement_ = "decrement";
    public final static int _decrement = 1963842204;

    public final static String _disk_ = "disk";
    public final static int _disk = 334675513;

    /**
     * "vm-cpu" and "vm" are separate names. Each code stands on its own and is not built from the
     * other.
     */
    public final static String _vm_cpu_ = "vm-cpu";
    public final static int _vm_cpu = 587945067;

    public final static String _netconf_yang_ = "netconf-yang";
    public final static int _netconf_yang = 984555175;

    public final static String _localfilesize_ = "localfilesize";
    public final static int _localfilesize = 478806188;

    public final static String _exec_timeout_ = "exec-timeout";
    public final static int _exec_timeout = 869307070;

    public final static String _history_size_ = "history-size";
    public final static int _history_size = 1520089433;

    public final static String _kbps_ = "kbps";
    public final static int _kbps = 991447412;

    public final static String _metric_type_ = "metric-type";
    public final static int _metric_type = 855418505;

    public final static String _role_ = "role";
    public final static int _role = 1297556411;

    public final static String _send_lifetime_ = "send-lifetime";
    public final static int _send_lifetime = 84392676;

    public final static String _mod_ = "mod";
    public final static int _mod = 1283623490;

    public final static String _non_broadcast_ = "non-broadcast";
    public final static int _non_broadcast = 1650075018;

    public final static String _ql2_ = "ql2";
    public final static int _ql2 = 1756725821;

    /**
     * Capitals inside a hyphenated name are left unchanged. "single-LC-node-failure" gives
     * _single_LC_node_failure_ and _single_LC_node_failure.
     */
    public final static String _single_LC_node_failure_ = "single-LC-node-failure";
    public final static int _single_LC_node_failure = 1732347163;

    public final static String _confdConfig_ = "confdConfig";
    public final static int _confdConfig = 615966720;

    /**
     * "out-of" and "out-of-band" are separate names with separate codes, 825963041 and 1476073179.
     * The shared prefix does not link them, so a match on the string must use the whole name.
     */
    public final static String _out_of_ = "out-of";
    public final static int _out_of = 825963041;

    public final static String _maximum_prefix_ = "maximum-prefix";
    public final static int _maximum_prefix = 890264051;

    public final static String _rsa_pubkey_ = "rsa-pubkey";
    public final static int _rsa_pubkey = 1983548348;

    public final static String _sid_format_ = "sid-format";
    public final static int _sid_format = 260517679;

    public final static String _maximum_wait_ = "maximum-wait";
    public final static int _maximum_wait = 1822237192;

    public final static String _hold_off_ = "hold-off";
    public final static int _hold_off = 837041842;

    public final static String _profile_ = "profile";
    public final static int _profile = 1538168517;

    public final static String _capable_ = "capable";
    public final static int _capable = 1983824233;

    public final static String _proxy_mode_ = "proxy-mode";
    public final static int _proxy_mode = 25832412;

    public final static String _directory_ = "directory";
    public final static int _directory = 702978347;

    public final static String _rtr_ = "rtr";
    public final static int _rtr = 1405418058;

    public final static String _collect_diagnostics_ = "collect-diagnostics";
    public final static int _collect_diagnostics = 204092476;

    public final static String _icc_based_ = "icc-based";
    public final static int _icc_based = 1859113082;

    public final static String _vm_ = "vm";
    public final static int _vm = 474691541;

    public final static String _load_interval_ = "load-interval";
    public final static int _load_interval = 1600865219;

    public final static String _nomatch1_ = "nomatch1";
    public final static int _nomatch1 = 986231912;

    /**
     * Digits in a name carry over unchanged, so "f3216" yields _f3216_ and _f3216. A name
     * beginning with a digit would still be a legal identifier because of the leading underscore.
     */
    public final static String _f3216_ = "f3216";
    public final static int _f3216 = 1156024761;

    public final static String _evpn_ = "evpn";
    public final static int _evpn = 746852112;

    public final static String _sla_ = "sla";
    public final static int _sla = 674160373;

    public final static String _immediate_switch_ = "immediate-switch";
    public final static int _immediate_switch = 43538322;

    public final static String _contact_ = "contact";
    public final static int _contact = 37973173;

    public final static String _ispf_ = "ispf";
    public final static int _ispf = 496885655;

    public final static String _stats_choice_ = "stats-choice";
    public final static int _stats_choice = 566536649;

    public final static String _fatal_count_ = "fatal-count";
    public final static int _fatal_count = 221977691;

    public final static String _priv_password_ = "priv-password";
    public final static int _priv_password = 1979483567;

    public final static String _restrict_old_count_ = "restrict-old-count";
    public final static int _restrict_old_count = 2007264961;

    public final static String _start_time_choice_ = "start-time-choice";
    public final static int _start_time_choice = 20688873;

    /**
     * "switch" is a Java keyword and stays legal here only because of the added underscores.
     */
    public final static String _switch_ = "switch";
    public final static int _switch = 1634650816;

    public final static String _redirects_ = "redirects";
    public final static int _redirects = 1629284612;

    public final static String _burst_unit_ = "burst-unit";
    public final static int _burst_unit = 203091053;

    public final static String _server_ = "server";
    public final static int _server = 163548884;

    public final static String _interface_type_ = "interface-type";
    public final static int _interface_type = 1566485963;

    public final static String _preemption_ = "preemption";
    public final static int _preemption = 1984476765;

    /**
     * "protected" is a Java keyword, made usable as a field name by the surrounding underscores.
     */
    public final static String _protected_ = "protected";
    public final static int _protected = 115064703;

    /**
     * The mixed-case spelling is part of the name. _HundredGigE_ holds "HundredGigE" exactly, and
     * a lower-case variant would be a different string.
     */
    public final static String _HundredGigE_ = "HundredGigE";
    public final static int _HundredGigE = 1532452459;

    public final static String _mag_ = "mag";
    public final static int _mag = 164625474;

    public final static String _entityindex_ = "entityindex";
    public final static int _entityindex = 2088118165;

    public final static String _peer_node_sid_ = "peer-node-sid";
    public final static int _peer_node_sid = 775661198;

    public final static String _Bundle_POS_ = "Bundle-POS";
    public final static int _Bundle_POS = 534414994;

    /**
     * The surrounding underscores make Java keywords usable as identifiers. "for" becomes _for_
     * and _for, which compile; a bare field named for would not.
     */
    public final static String _for_ = "for";
    public final static int _for = 1673052576;

    public final static String _now_ = "now";
    public final static int _now = 127377294;

    public final static String _hw_module_ = "hw-module";
    public final static int _hw_module = 1345077679;

    /**
     * This pair is separate from "out-of" despite the shared prefix. Its code 1476073179 belongs
     * to "out-of-band" only.
     */
    public final static String _out_of_band_ = "out-of-band";
    public final static int _out_of_band = 1476073179;

    public final static String _vrf_interface_ = "vrf-interface";
    public final static int _vrf_interface = 883531162;

    public final static String _once_ = "once";
    public final static int _once = 775822888;

    public final static String _propagate_tdm_alarm_ = "propagate-tdm-alarm";
    public final static int _propagate_tdm_alarm = 1672261780;

    public final static String _external_cost_ = "external-cost";
    public final static int _external_cost = 727317374;

    public final static String _mac_ = "mac";
    public final static int _mac = 474706838;

    public final static String _use_as_src_addr_ = "use-as-src-addr";
    public final static int _use_as_src_addr = 597218645;

    public final static String _mpls_ext_dscp_preserve_ = "mpls-ext-dscp-preserve";
    public final static int _mpls_ext_dscp_preserve = 2090938057;

    public final static String _layer_ = "layer";
    public final static int _layer = 47422788;

    public final static String _on_proc_restart_ = "on-proc-restart";
    public final static int _on_proc_restart = 538787327;

    public final static String _follow_ = "follow";
    public final static int _follow = 818518637;

    public final static String _underflow_ = "underflow";
    public final static int _underflow = 1483688742;

    /**
     * A camel-case name keeps its form in both fields. "usmUserTable" gives _usmUserTable_ and
     * _usmUserTable with no underscores added.
     */
    public final static String _usmUserTable_ = "usmUserTable";
    public final static int _usmUserTable = 481445063;

    public final static String _outer_vlan_ = "outer-vlan";
    public final static int _outer_vlan = 267175267;

    public final static String _five_tuple_ = "five-tuple";
    public final static int _five_tuple = 1604081077;

    /**
     * "shut" and "shutdown" are two distinct names with two distinct codes, 1812185449 and
     * 460723287.
     */
    public final static String _shut_ = "shut";
    public final static int _shut = 1812185449;

    public final static String _interlevel_ = "interlevel";
    public final static int _interlevel = 103329413;

    public final static String _duration_ = "duration";
    public final static int _duration = 686902226;

    public final static String _sdr_name_ = "sdr-name";
    public final static int _sdr_name = 1627268736;

    public final static String _interrupt_max_ = "interrupt-max";
    public final static int _interrupt_max = 1771054366;

    public final static String _timezone_ = "timezone";
    public final static int _timezone = 335555854;

    public final static String _message_digest_ = "message-digest";
    public final static int _message_digest = 583792768;

    /**
     * Longer hyphenated names follow the same rule. Each of the three hyphens in
     * "send-extended-community-ebgp" becomes an underscore in both field names.
     */
    public final static String _send_extended_community_ebgp_ = "send-extended-community-ebgp";
    public final static int _send_extended_community_ebgp = 624076737;

    public final static String _local_address_subnet_ = "local-address-subnet";
    public final static int _local_address_subnet = 6674311;

    public final static String _port_parameters_ = "port-parameters";
    public final static int _port_parameters = 442358517;

    public final static String _protected_by_tertiary_ = "protected-by-tertiary";
    public final static int _protected_by_tertiary = 1748452139;

    public final static String _nodes_ = "nodes";
    public final static int _nodes = 650955465;

    public final static String _srlg_protection_ = "srlg-protection";
    public final static int _srlg_protection = 691927083;

    public final static String _bert_ = "bert";
    public final static int _bert = 1719165464;

    public final static String _metric_choice_ = "metric-choice";
    public final static int _metric_choice = 17838651;

    public final static String _description_ = "description";
    public final static int _description = 202559156;

    public final static String _min_neighbor_holdtime_ = "min-neighbor-holdtime";
    public final static int _min_neighbor_holdtime = 1477430158;

    public final static String _write_ = "write";
    public final static int _write = 1725969642;

    public final static String _customer_ = "customer";
    public final static int _customer = 14612816;

    public final static String _end_to_end_ = "end-to-end";
    public final static int _end_to_end = 1318799984;

    public final static String _qos_enhanced_ = "qos-enhanced";
    public final static int _qos_enhanced = 538431085;

    public final static String _autoroute_announce_ = "autoroute-announce";
    public final static int _autoroute_announce = 1664180461;

    public final static String _explicit_tracking_ = "explicit-tracking";
    public final static int _explicit_tracking = 124631724;

    public final static String _nexthop_preference_ = "nexthop-preference";
    public final static int _nexthop_preference = 1803809179;

    public final static String _subscriber_ = "subscriber";
    public final static int _subscriber = 1781907650;

    public final static String _auto_policy_soft_reset_ = "auto-policy-soft-reset";
    public final static int _auto_policy_soft_reset = 812483019;

    public final static String _process_ = "process";
    public final static int _process = 131926618;

    public final static String _issu_ = "issu";
    public final static int _issu = 1649403501;

    public final static String _match_ = "match";
    public final static int _match = 1501964518;

    /**
     * "view-name" is a separate name from "view", and 1871251126 is not derived from the code for
     * "view".
     */
    public final static String _view_name_ = "view-name";
    public final static int _view_name = 1871251126;

    public final static String _ingress_choice_ = "ingress-choice";
    public final static int _ingress_choice = 1693871614;

    public final static String _case_ecmp_ = "case-ecmp";
    public final static int _case_ecmp = 1743991898;

    /**
     * "out" is its own name, with code 1180196964. It is not a shorter form of "out-of" or
     * "out-of-band".
     */
    public final static String _out_ = "out";
    public final static int _out = 1180196964;

    public final static String _usmUserPublic_ = "usmUserPublic";
    public final static int _usmUserPublic = 1653834583;

    public final static String _md5_ = "md5";
    public final static int _md5 = 721897608;

    public final static String _link_oam_link_fault_ = "link-oam-link-fault";
    public final static int _link_oam_link_fault = 461345993;

    public final static String _eventmib_ = "eventmib";
    public final static int _eventmib = 784544013;

    public final static String _secondary_wait_ = "secondary-wait";
    public final static int _secondary_wait = 715922509;

    public final static String _line_payload_ = "line-payload";
    public final static int _line_payload = 1735600945;

    public final static String _percentage_case_ = "percentage-case";
    public final static int _percentage_case = 111994014;

    public final static String _single_forwarder_selection_ = "single-forwarder-selection";
    public final static int _single_forwarder_selection = 1816606777;

    public final static String _protection_mode_ = "protection-mode";
    public final static int _protection_mode = 2023577588;

    public final static String _acl_ = "acl";
    public final static int _acl = 994927724;

    public final static String _do_lookup_ = "do-lookup";
    public final static int _do_lookup = 604460601;

    public final static String _snmpNotifyTable_ = "snmpNotifyTable";
    public final static int _snmpNotifyTable = 1424847766;

    public final static String _root_id_value_ = "root-id-value";
    public final static int _root_id_value = 12376822;

    /**
     * Case and hyphen rules apply together here. "FiftyGigE-subinterface" gives
     * _FiftyGigE_subinterface_, with the capitals kept and the hyphen turned into an underscore.
     */
    public final static String _FiftyGigE_subinterface_ = "FiftyGigE-subinterface";
    public final static int _FiftyGigE_subinterface = 1307159236;

    public final static String _cost_ = "cost";
    public final static int _cost = 1323324755;

    public final static String _hello_multiplier_ = "hello-multiplier";
    public final static int _hello_multiplier = 933132470;

    public final static String _filepath_ = "filepath";
    public final static int _filepath = 40141365;

    public final static String _initial_wait_ = "initial-wait";
    public final static int _initial_wait = 885518628;

    public final static String _last_vty_ = "last-vty";
    public final static int _last_vty = 1236632551;

    public final static String _aging_ = "aging";
    public final static int _aging = 1723436576;

    public final static String _password_policy_ = "password-policy";
    public final static int _password_policy = 1514027161;

    public final static String _bc1_ = "bc1";
    public final static int _bc1 = 950055043;

    public final static String _bit_map_ = "bit-map";
    public final static int _bit_map = 1089160343;

    public final static String _mdi_ = "mdi";
    public final static int _mdi = 1358687744;

    public final static String _quality_type_ = "quality-type";
    public final static int _quality_type = 1177832965;

    public final static String _sf_list_ = "sf-list";
    public final static int _sf_list = 481836059;

    public final static String _sent_ = "sent";
    public final static int _sent = 608300980;

    public final static String _be_ = "be";
    public final static int _be = 145762499;

    public final static String _ifalias_ = "ifalias";
    public final static int _ifalias = 1919138446;

    public final static String _subnet_mask_ = "subnet-mask";
    public final static int _subnet_mask = 1813298441;

    public final static String _use_standard_encoding_ = "use-standard-encoding";
    public final static int _use_standard_encoding = 1204461103;

    public final static String _tx_timer_ = "tx-timer";
    public final static int _tx_timer = 1075177754;

    public final static String _bgp_size_ = "bgp-size";
    public final static int _bgp_size = 420529585;

    public final static String _min_ = "min";
    public final static int _min = 83205090;

    public final static String _unknown_user_ = "unknown-user";
    public final static int _unknown_user = 370199792;

    public final static String _always_replicate_ = "always-replicate";
    public final static int _always_replicate = 637830949;

    public final static String _satellite_ = "satellite";
    public final static int _satellite = 1734405717;

    public final static String _bestpath_ = "bestpath";
    public final static int _bestpath = 245477248;

    public final static String _vacmSecurityModel_ = "vacmSecurityModel";
    public final static int _vacmSecurityModel = 792251257;

    public final static String _system_ip_address_ = "system-ip-address";
    public final static int _system_ip_address = 1474260663;

    public final static String _packet_ = "packet";
    public final static int _packet = 2015759243;

    public final static String _capabilities_ = "capabilities";
    public final static int _capabilities = 1381570067;

    public final static String _egress_engineering_ = "egress-engineering";
    public final static int _egress_engineering = 1893078660;

    public final static String _external_lsa_ = "external-lsa";
    public final static int _external_lsa = 1575072770;

    public final static String _mlacp_ = "mlacp";
    public final static int _mlacp = 2020225621;

    public final static String _scan_time_ = "scan-time";
    public final static int _scan_time = 42964053;

    public final static String _stats_request_rate_ = "stats-request-rate";
    public final static int _stats_request_rate = 699615722;

    /**
     * A long camel-case name is carried over whole. _usmUserOwnAuthKeyChange_ holds
     * "usmUserOwnAuthKeyChange" exactly.
     */
    public final static String _usmUserOwnAuthKeyChange_ = "usmUserOwnAuthKeyChange";
    public final static int _usmUserOwnAuthKeyChange = 1635452496;

    public final static String _odu_pm_ = "odu-pm";
    public final static int _odu_pm = 440685755;

    public final static String _link_oam_critical_event_ = "link-oam-critical-event";
    public final static int _link_oam_critical_event = 718839850;

    /**
     * The code 1028987944 belongs to the full name "native-mode-enable". It does not combine codes
     * for its parts.
     */
    public final static String _native_mode_enable_ = "native-mode-enable";
    public final static int _native_mode_enable = 1028987944;

    public final static String _username_ = "username";
    public final static int _username = 870658415;

    public final static int _management_address = 613978086;

}
