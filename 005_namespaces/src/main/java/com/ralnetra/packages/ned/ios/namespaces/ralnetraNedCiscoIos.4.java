package com.ralnetra.packages.ned.ios.namespaces;

import com.ralnetra.conf.ConfNamespace;

/**
 * Java-side names for schema nodes, kept as public constants on a ConfNamespace subclass. Each
 * node has an int constant `_x` and a String constant `_x_`, and both blocks list the nodes in the
 * same order. There is no code here that ties one to the other at run time, so a rename or new
 * entry has to be made in both blocks by hand.
 */
public class ralnetraNedCiscoIos extends ConfNamespace {
    
    /**
     * Every int here is a static final compile-time constant, so callers inline the value when
     * they are compiled. Changing a number only reaches code that is recompiled, and stale callers
     * keep the old value without any error. Keep the values distinct. Two equal constants used as
     * case labels in one switch will not compile.
     */
    public static final int _scrambling_payload = 63055252;
    public static final int _originate = 793429626;
    public static final int _postalcode = 1635923144;
    public static final int _nhs_address = 696267151;
    public static final int _conform_set_dscp_transmit_table = 1546975476;
    public static final int _wan = 2015293599;
    public static final int _notification_host = 773495117;
    public static final int _file = 867066344;
    public static final int _phone_number = 1324927756;
    public static final int _extended_mtu = 42776678;
    public static final int _management_interface = 951149144;
    public static final int _set_dscp_transmit = 1854515914;
    public static final int _community = 81681536;
    public static final int _date_end_date = 571722318;
    public static final int _mark_only = 632696821;
    public static final int _lease_choice = 703868623;
    public static final int _valid_lifetime_seconds = 423993053;
    public static final int _args = 578380655;
    public static final int _minimum_value = 1510487130;
    public static final int _local_remote_case = 1338747087;
    public static final int _parser = 1994556098;
    public static final int _exceed_set_clp_transmit = 1881338516;
    public static final int _l2protocol_tunnel = 321362198;
    public static final int _mep_list_vlan = 244750877;
    public static final int _address_count = 1999448072;
    public static final int _chap = 358643107;
    public static final int _lsp_mtu = 1232936625;
    public static final int _dial_on_demand = 779032651;
    public static final int _except = 1911518660;
    public static final int _border = 1173460817;
    public static final int _pap = 2141165814;
    public static final int _days_seconds_choice = 203575635;
    public static final int _statistics_distribution_interval_microseconds = 609635190;
    public static final int _slip = 870974888;
    public static final int _dot1ad = 1509666798;
    public static final int _cisp = 959319711;
    public static final int _autonomic = 946704586;
    public static final int _dti_server_type = 1278866440;
    public static final int _tdl_uri = 1107560688;
    public static final int _allow_default = 1619186860;
    public static final int _static_group = 950722288;
    public static final int _mvr = 1585720242;
    public static final int _same_interface = 350045070;
    public static final int _netflow_sampler = 1737191996;
    public static final int _cslipc_timeout = 1547449625;
    public static final int _allow_static_host = 1653311211;
    public static final int _validation = 1263008418;
    /**
     * "lanwan" is its own node name, separate from `_wan`. It is not built from that constant.
     */
    public static final int _lanwan = 398058486;
    public static final int _buffer_reserve = 1340976237;
    public static final int _session_timeout = 1179367487;
    public static final int _credentials = 290613680;
    public static final int _source_verify = 999417838;
    /**
     * Underscores around a digit each become hyphens: `_cycle_4_off_time` maps to
     * "cycle-4-off-time".
     */
    public static final int _cycle_4_off_time = 214250090;
    public static final int _passive_only = 1710311856;
    public static final int _acfc = 1914957976;
    public static final int _unknown_context = 1280088962;
    public static final int _bfd = 788285710;
    public static final int _l2protocol_choice = 1313699344;
    public static final int _lcha_preferred = 36613212;
    public static final int _nmea_choice = 92200734;
    public static final int _conform_set_mpls_exp_topmost_transmit_choice = 1425256512;
    public static final int _mdns_sd = 986612371;
    public static final int _shut = 1812185449;
    public static final int _vlan_inner = 1494076088;
    public static final int _acr = 629068569;
    public static final int _options = 268171404;
    public static final int _exclusionlist = 224682649;
    public static final int _request_send = 1846976616;
    public static final int _adaptive = 286044317;
    public static final int _set_overload_bit = 1179491168;
    public static final int _preferred_lifetime = 2084059856;
    public static final int _native_forward = 2000774816;
    public static final int _aes_ccm = 2113420030;
    public static final int _failover = 1652016982;
    public static final int _balance_scheduling = 1013843618;
    public static final int _bytes = 1113108825;
    public static final int _service_definition = 1022857580;
    public static final int _threshold_warning_only_container = 827985365;
    public static final int _external_2 = 88379265;
    public static final int _vrrpv2 = 1269314401;
    public static final int _advertise_delay = 654832865;
    public static final int _single_space = 1492758312;
    public static final int _pilot_pattern = 1104196662;
    public static final int _voice_class = 2077250556;
    public static final int _v4 = 277479313;
    public static final int _traffic_class = 1665496674;
    public static final int _change = 1397202244;
    public static final int _next_server = 1162032085;
    public static final int _per_destination = 1654725691;
    public static final int _logs = 2097240686;
    public static final int _mpt = 160125123;
    public static final int _login = 1704196980;
    public static final int _shape_average_peak = 194199668;
    public static final int _pim = 1063535392;
    public static final int _dsl_line_info_forwarding = 2143851266;
    public static final int _arp_list = 688526054;
    public static final int _add_route = 997282867;
    public static final int _network_address = 1885678111;
    public static final int _start_time = 84038180;
    public static final int _read = 726939083;
    public static final int _transmission = 1309153612;
    public static final int _auto_bw = 724657197;
    /**
     * This is the largest int in the block, 2145372007. That is still below Integer.MAX_VALUE,
     * 2147483647, so it fits in an int without wrapping. Every value shown is positive.
     */
    public static final int _ipv6_route_interface_destination_list = 2145372007;
    public static final int _interrupt_max = 1771054366;
    public static final int _ingress_choice = 1693871614;
    public static final int _a = 1589197455;
    public static final int _min_threshold = 769054133;
    public static final int _track = 518829316;
    public static final int _mobility = 859230490;
    public static final int _subnet = 1544472008;
    public static final int _bucket4 = 446001906;
    public static final int _within = 1617394236;
    public static final int _nas_port = 843298185;
    public static final int _host_routing = 1400291982;
    public static final int _rcp_enable = 19426665;
    public static final int _binding_sid = 1568134249;
    public static final int _install_routes_recurse_via_nexthop_vrf = 834524533;
    public static final int _system_id = 1116890259;
    public static final int _mgmt_ip = 1704756720;
    public static final int _repository = 445955837;
    public static final int _max_destination = 1347753786;
    public static final int _dhcp_snooping = 1675144592;
    public static final int _pdlm = 1189449748;
    public static final int _events = 1807893165;
    public static final int _maxadvertinterval = 1102607041;
    public static final int _preemption = 1984476765;
    /**
     * Capital T is kept on purpose so the name matches "Tunnel" exactly. String comparison in Java
     * is case-sensitive, so lowercasing either constant would make it a different name from
     * "tunnel".
     */
    public static final int _Tunnel = 1490439335;
    public static final int _component_name = 604739785;
    public static final int _full_help = 75597681;
    public static final int _maximum_threshold = 2144692560;
    public static final int _list_flash = 753766780;
    public static final int _remove_private_as = 965066671;
    public static final int _token = 1808732283;
    public static final int _qos_adjust_policer = 2043644990;
    public static final int _pad = 1011159431;
    public static final int _power_level = 28879718;
    public static final int _interface_bandwidth = 555387360;
    public static final int _spi_type_choice = 145737806;
    public static final int _fabric = 76530483;
    public static final int _multicast_list = 662376483;
    public static final int _retransmit_choice = 692441775;
    public static final int _paging = 1162729178;
    public static final int _key_hash = 47713156;
    public static final int _encapsulation_aal5mux = 1089341771;
    public static final int _prompt_timeout = 158135479;
    public static final int _burst_factor = 2029971621;
    public static final int _eigrp_virtual_instance = 458488127;
    public static final int _pseudowire_static_oam = 205026603;
    public static final int _docsis_group_list = 1637032936;
    public static final int _trap_list = 2086984220;
    public static final int _working = 720278038;
    /**
     * Not the same node as `_multi_topology`. This one is "multitopology" with no hyphen, while
     * `_multi_topology` is "multi-topology". The two differ only by that hyphen, so check which
     * one a caller means.
     */
    public static final int _multitopology = 45354017;
    public static final int _wic_enabled = 347970485;
    public static final int _nat_static_transport_list_vrf = 1992378349;
    public static final int _fec = 182018328;
    public static final int _wrap_protection = 95606068;
    public static final int _total_length_min_max = 2005750241;
    public static final int _event_profile = 1869715471;
    public static final int _holddown = 1995960180;
    public static final int _site = 407467135;
    public static final int _tcp_keepalives_in = 105293760;
    public static final int _threshold_type = 1049344081;
    public static final int _identity_request = 1978520179;
    public static final int _external_metrics = 2142559861;
    public static final int _authen_status = 2066879130;
    public static final int _overload = 90177839;
    public static final int _tftp_server_list = 1999085640;
    public static final int _msdp = 56807041;
    public static final int _clock = 320536639;
    /**
     * "buckets" is a separate node from `_bucket4`, which is "bucket4". The two names share a
     * prefix but are not related by any rule in this class.
     */
    public static final int _buckets = 1828565461;
    public static final int _dest_port = 1457745272;
    public static final int _station = 870634208;
    /**
     * An underscore before the digit becomes a hyphen: `_value_1` maps to "value-1". Dropping the
     * underscore would name a different node, "value1".
     */
    public static final int _value_1 = 800540958;
    public static final int _callproc = 1094844323;
    public static final int _voice_card = 103027174;
    public static final int _single_connection = 754621187;
    public static final int _glean = 1654659288;
    public static final int _pm_path = 475704950;
    public static final int _data = 535242711;
    public static final int _ie = 2069193787;
    public static final int _summary_only = 488813929;
    public static final int _ike = 1829331994;
    public static final int _parent = 1504790702;
    public static final int _month = 533396462;
    /**
     * The digit follows "address" directly with no underscore, so the node name is "ip-address1",
     * not "ip-address-1". Compare `_value_1`, which maps to "value-1".
     */
    public static final int _ip_address1 = 542203462;
    public static final int _cbqos = 1542532367;
    public static final int _server_identity_check = 1817141026;
    public static final int _single_spi = 1530580899;
    public static final int _flex_algo = 841290294;
    public static final int _collector = 1045927289;
    public static final int _queue_buffers = 131087460;
    public static final int _close = 1912083739;
    public static final int _port_number = 1943255518;
    public static final int _maxpoll = 1401822905;
    public static final int _threshold_case = 1979359082;
    public static final int _version_key = 1368964570;
    public static final int _verify_data = 1785433551;
    public static final int _l2vpn_vfi = 1527997795;
    public static final int _neighbor_changes = 88897720;
    public static final int _hidekeys = 1737370731;
    public static final int _nni = 1602821584;
    public static final int _txpower = 670714855;
    public static final int _max_calls_per_button = 1587383841;
    public static final int _dynamic_bonding_group = 1589653260;
    public static final int _record_route = 1572783160;
    public static final int _dhcp_rate_limit = 409146728;
    public static final int _object = 885579523;
    public static final int _access_vlan = 2014822852;
    public static final int _traffic = 1801092594;
    public static final int _address_ipv6 = 325510906;
    public static final int _guest_mode = 1487628299;
    public static final int _source_protocol = 206937218;
    public static final int _timer_3 = 1198463533;
    public static final int _udp_options = 1989010904;
    public static final int _wpa_psk = 742773028;
    /**
     * Distinct from `_multitopology`; this one maps to "multi-topology".
     */
    public static final int _multi_topology = 1882604839;
    public static final int _peak_burst = 728586088;
    public static final int _pcr_pid = 2144879190;
    /**
     * The leading underscore shared by every constant is what lets the Java keyword `synchronized`
     * be used as a name at all. Without it, this line and its String partner would not compile.
     */
    public static final int _synchronized = 1488436305;
    public static final int _mgmtuser = 1660531046;
    public static final int _source_route = 1016899865;
    /**
     * Upper case is kept as in the String "MB". Renaming this to `_mb` would break the rule that
     * the Java name mirrors the node name.
     */
    public static final int _MB = 1010184050;
    public static final int _mpid = 227307156;
    public static final int _country = 503698059;
    public static final int _ppp = 1973857664;
    public static final int _tdma = 1486550101;
    public static final int _mbs = 1876943113;
    public static final int _server_choice = 169416309;
    public static final int _add_mode = 1063623869;
    public static final int _neighbor_tag = 1145917009;
    /**
     * Last int entry. A new node needs an int added here and a String with the same stem and
     * trailing underscore at the end of the String block, so the two lists keep the same order.
     */
    public static final int _eae_policy = 37024922;
    
    /**
     * Each String holds the node name for the int of the same stem. Java names use an underscore
     * wherever the node name has a hyphen, since a hyphen is not legal in an identifier. For
     * example, `_nhs_address_` is "nhs-address" and
     * `_statistics_distribution_interval_microseconds_` is
     * "statistics-distribution-interval-microseconds". Apart from that swap the text is copied
     * exactly, including case and digits.
     */
    public static final String _scrambling_payload_ = "scrambling-payload";
    public static final String _originate_ = "originate";
    public static final String _postalcode_ = "postalcode";
    public static final String _nhs_address_ = "nhs-address";
    public static final String _conform_set_dscp_transmit_table_ = "conform-set-dscp-transmit-table";
    public static final String _wan_ = "wan";
    public static final String _notification_host_ = "notification-host";
    public static final String _file_ = "file";
    public static final String _phone_number_ = "phone-number";
    public static final String _extended_mtu_ = "extended-mtu";
    public static final String _management_interface_ = "management-interface";
    public static final String _set_dscp_transmit_ = "set-dscp-transmit";
    public static final String _community_ = "community";
    public static final String _date_end_date_ = "date-end-date";
    public static final String _mark_only_ = "mark-only";
    public static final String _lease_choice_ = "lease-choice";
    public static final String _valid_lifetime_seconds_ = "valid-lifetime-seconds";
    public static final String _args_ = "args";
    public static final String _minimum_value_ = "minimum-value";
    public static final String _local_remote_case_ = "local-remote-case";
    public static final String _parser_ = "parser";
    public static final String _exceed_set_clp_transmit_ = "exceed-set-clp-transmit";
    public static final String _l2protocol_tunnel_ = "l2protocol-tunnel";
    public static final String _mep_list_vlan_ = "mep-list-vlan";
    public static final String _address_count_ = "address-count";
    public static final String _chap_ = "chap";
    public static final String _lsp_mtu_ = "lsp-mtu";
    public static final String _dial_on_demand_ = "dial-on-demand";
    public static final String _except_ = "except";
    public static final String _border_ = "border";
    public static final String _pap_ = "pap";
    public static final String _days_seconds_choice_ = "days-seconds-choice";
    public static final String _statistics_distribution_interval_microseconds_ = "statistics-distribution-interval-microseconds";
    public static final String _slip_ = "slip";
    public static final String _dot1ad_ = "dot1ad";
    public static final String _cisp_ = "cisp";
    public static final String _autonomic_ = "autonomic";
    public static final String _dti_server_type_ = "dti-server-type";
    public static final String _tdl_uri_ = "tdl-uri";
    public static final String _allow_default_ = "allow-default";
    public static final String _static_group_ = "static-group";
    public static final String _mvr_ = "mvr";
    public static final String _same_interface_ = "same-interface";
    public static final String _netflow_sampler_ = "netflow-sampler";
    public static final String _cslipc_timeout_ = "cslipc-timeout";
    public static final String _allow_static_host_ = "allow-static-host";
    public static final String _validation_ = "validation";
    public static final String _lanwan_ = "lanwan";
    public static final String _buffer_reserve_ = "buffer-reserve";
    public static final String _session_timeout_ = "session-timeout";
    public static final String _credentials_ = "credentials";
    public static final String _source_verify_ = "source-verify";
    public static final String _cycle_4_off_time_ = "cycle-4-off-time";
    public static final String _passive_only_ = "passive-only";
    public static final String _acfc_ = "acfc";
    public static final String _unknown_context_ = "unknown-context";
    public static final String _bfd_ = "bfd";
    public static final String _l2protocol_choice_ = "l2protocol-choice";
    public static final String _lcha_preferred_ = "lcha-preferred";
    public static final String _nmea_choice_ = "nmea-choice";
    public static final String _conform_set_mpls_exp_topmost_transmit_choice_ = "conform-set-mpls-exp-topmost-transmit-choice";
    public static final String _mdns_sd_ = "mdns-sd";
    public static final String _shut_ = "shut";
    public static final String _vlan_inner_ = "vlan-inner";
    public static final String _acr_ = "acr";
    public static final String _options_ = "options";
    public static final String _exclusionlist_ = "exclusionlist";
    public static final String _request_send_ = "request-send";
    public static final String _adaptive_ = "adaptive";
    public static final String _set_overload_bit_ = "set-overload-bit";
    public static final String _preferred_lifetime_ = "preferred-lifetime";
    public static final String _native_forward_ = "native-forward";
    public static final String _aes_ccm_ = "aes-ccm";
    public static final String _failover_ = "failover";
    public static final String _balance_scheduling_ = "balance-scheduling";
    public static final String _bytes_ = "bytes";
    public static final String _service_definition_ = "service-definition";
    public static final String _threshold_warning_only_container_ = "threshold-warning-only-container";
    public static final String _external_2_ = "external-2";
    public static final String _vrrpv2_ = "vrrpv2";
    public static final String _advertise_delay_ = "advertise-delay";
    public static final String _single_space_ = "single-space";
    public static final String _pilot_pattern_ = "pilot-pattern";
    public static final String _voice_class_ = "voice-class";
    public static final String _v4_ = "v4";
    public static final String _traffic_class_ = "traffic-class";
    public static final String _change_ = "change";
    public static final String _next_server_ = "next-server";
    public static final String _per_destination_ = "per-destination";
    public static final String _logs_ = "logs";
    public static final String _mpt_ = "mpt";
    public static final String _login_ = "login";
    public static final String _shape_average_peak_ = "shape-average-peak";
    public static final String _pim_ = "pim";
    public static final String _dsl_line_info_forwarding_ = "dsl-line-info-forwarding";
    public static final String _arp_list_ = "arp-list";
    public static final String _add_route_ = "add-route";
    public static final String _network_address_ = "network-address";
    public static final String _start_time_ = "start-time";
    public static final String _read_ = "read";
    public static final String _transmission_ = "transmission";
    public static final String _auto_bw_ = "auto-bw";
    public static final String _ipv6_route_interface_destination_list_ = "ipv6-route-interface-destination-list";
    public static final String _interrupt_max_ = "interrupt-max";
    public static final String _ingress_choice_ = "ingress-choice";
    public static final String _a_ = "a";
    public static final String _min_threshold_ = "min-threshold";
    public static final String _track_ = "track";
    public static final String _mobility_ = "mobility";
    public static final String _subnet_ = "subnet";
    public static final String _bucket4_ = "bucket4";
    public static final String _within_ = "within";
    public static final String _nas_port_ = "nas-port";
    public static final String _host_routing_ = "host-routing";
    public static final String _rcp_enable_ = "rcp-enable";
    public static final String _binding_sid_ = "binding-sid";
    public static final String _install_routes_recurse_via_nexthop_vrf_ = "install-routes-recurse-via-nexthop-vrf";
    public static final String _system_id_ = "system-id";
    public static final String _mgmt_ip_ = "mgmt-ip";
    public static final String _repository_ = "repository";
    public static final String _max_destination_ = "max-destination";
    public static final String _dhcp_snooping_ = "dhcp-snooping";
    public static final String _pdlm_ = "pdlm";
    public static final String _events_ = "events";
    public static final String _maxadvertinterval_ = "maxadvertinterval";
    public static final String _preemption_ = "preemption";
    /**
     * Must stay "Tunnel" with the capital, matching `_Tunnel` above.
     */
    public static final String _Tunnel_ = "Tunnel";
    public static final String _component_name_ = "component-name";
    public static final String _full_help_ = "full-help";
    public static final String _maximum_threshold_ = "maximum-threshold";
    public static final String _list_flash_ = "list-flash";
    public static final String _remove_private_as_ = "remove-private-as";
    public static final String _token_ = "token";
    public static final String _qos_adjust_policer_ = "qos-adjust-policer";
    public static final String _pad_ = "pad";
    public static final String _power_level_ = "power-level";
    public static final String _interface_bandwidth_ = "interface-bandwidth";
    public static final String _spi_type_choice_ = "spi-type-choice";
    public static final String _fabric_ = "fabric";
    public static final String _multicast_list_ = "multicast-list";
    public static final String _retransmit_choice_ = "retransmit-choice";
    public static final String _paging_ = "paging";
    public static final String _key_hash_ = "key-hash";
    public static final String _encapsulation_aal5mux_ = "encapsulation-aal5mux";
    public static final String _prompt_timeout_ = "prompt-timeout";
    public static final String _burst_factor_ = "burst-factor";
    public static final String _eigrp_virtual_instance_ = "eigrp-virtual-instance";
    public static final String _pseudowire_static_oam_ = "pseudowire-static-oam";
    public static final String _docsis_group_list_ = "docsis-group-list";
    public static final String _trap_list_ = "trap-list";
    public static final String _working_ = "working";
    /**
     * "multitopology", with no hyphen; the hyphenated name is `_multi_topology_`.
     */
    public static final String _multitopology_ = "multitopology";
    public static final String _wic_enabled_ = "wic-enabled";
    public static final String _nat_static_transport_list_vrf_ = "nat-static-transport-list-vrf";
    public static final String _fec_ = "fec";
    public static final String _wrap_protection_ = "wrap-protection";
    public static final String _total_length_min_max_ = "total-length-min-max";
    public static final String _event_profile_ = "event-profile";
    public static final String _holddown_ = "holddown";
    public static final String _site_ = "site";
    public static final String _tcp_keepalives_in_ = "tcp-keepalives-in";
    public static final String _threshold_type_ = "threshold-type";
    public static final String _identity_request_ = "identity-request";
    public static final String _external_metrics_ = "external-metrics";
    public static final String _authen_status_ = "authen-status";
    public static final String _overload_ = "overload";
    public static final String _tftp_server_list_ = "tftp-server-list";
    public static final String _msdp_ = "msdp";
    public static final String _clock_ = "clock";
    public static final String _buckets_ = "buckets";
    public static final String _dest_port_ = "dest-port";
    public static final String _station_ = "station";
    public static final String _value_1_ = "value-1";
    public static final String _callproc_ = "callproc";
    public static final String _voice_card_ = "voice-card";
    public static final String _single_connection_ = "single-connection";
    public static final String _glean_ = "glean";
    public static final String _pm_path_ = "pm-path";
    public static final String _data_ = "data";
    public static final String _ie_ = "ie";
    public static final String _summary_only_ = "summary-only";
    public static final String _ike_ = "ike";
    public static final String _parent_ = "parent";
    public static final String _month_ = "month";
    public static final String _ip_address1_ = "ip-address1";
    public static final String _cbqos_ = "cbqos";
    public static final String _server_identity_check_ = "server-identity-check";
    public static final String _single_spi_ = "single-spi";
    public static final String _flex_algo_ = "flex-algo";
    public static final String _collector_ = "collector";
    public static final String _queue_buffers_ = "queue-buffers";
    public static final String _close_ = "close";
    public static final String _port_number_ = "port-number";
    public static final String _maxpoll_ = "maxpoll";
    public static final String _threshold_case_ = "threshold-case";
    public static final String _version_key_ = "version-key";
    public static final String _verify_data_ = "verify-data";
    public static final String _l2vpn_vfi_ = "l2vpn-vfi";
    public static final String _neighbor_changes_ = "neighbor-changes";
    public static final String _hidekeys_ = "hidekeys";
    public static final String _nni_ = "nni";
    public static final String _txpower_ = "txpower";
    public static final String _max_calls_per_button_ = "max-calls-per-button";
    public static final String _dynamic_bonding_group_ = "dynamic-bonding-group";
    public static final String _record_route_ = "record-route";
    public static final String _dhcp_rate_limit_ = "dhcp-rate-limit";
    public static final String _object_ = "object";
    public static final String _access_vlan_ = "access-vlan";
    public static final String _traffic_ = "traffic";
    public static final String _address_ipv6_ = "address-ipv6";
    public static final String _guest_mode_ = "guest-mode";
    public static final String _source_protocol_ = "source-protocol";
    public static final String _timer_3_ = "timer-3";
    public static final String _udp_options_ = "udp-options";
    public static final String _wpa_psk_ = "wpa-psk";
    /**
     * "multi-topology", with a hyphen; the unhyphenated name is `_multitopology_`.
     */
    public static final String _multi_topology_ = "multi-topology";
    public static final String _peak_burst_ = "peak-burst";
    public static final String _pcr_pid_ = "pcr-pid";
    /**
     * The value is the plain word "synchronized". Only the Java identifier needs the prefix; the
     * string does not carry it.
     */
    public static final String _synchronized_ = "synchronized";
    public static final String _mgmtuser_ = "mgmtuser";
    public static final String _source_route_ = "source-route";
    /**
     * Kept as "MB" in capitals, paired with `_MB`.
     */
    public static final String _MB_ = "MB";
    public static final String _mpid_ = "mpid";
    public static final String _country_ = "country";
    public static final String _ppp_ = "ppp";
    public static final String _tdma_ = "tdma";
    public static final String _mbs_ = "mbs";
    public static final String _server_choice_ = "server-choice";
    public static final String _add_mode_ = "add-mode";
    public static final String _neighbor_tag_ = "neighbor-tag";
    /**
     * Last String entry, "eae-policy", paired with `_eae_policy`.
     */
    public static final String _eae_policy_ = "eae-policy";
    
}
