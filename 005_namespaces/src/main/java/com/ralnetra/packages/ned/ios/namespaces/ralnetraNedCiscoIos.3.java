package com.ralnetra.packages.ned.ios.namespaces;

import com.ralnetra.conf.ConfNamespace;

// Namespace constants for Cisco IOS configuration elements: each integer tag paired with its string name.
public class ralnetraNedCiscoIos extends ConfNamespace {


    /**
     * Constants whose names end in an underscore hold the element name exactly as spelled, hyphens
     * and letter case included. The constant with the same stem but no trailing underscore holds
     * that element's integer tag. These are static final Strings set from literals, so they are
     * compile-time constants that javac copies into every class that reads them. A changed value
     * only reaches those callers after they are recompiled.
     */
    public static final String _DTR_active_ = "DTR-active";

    public static final String _both_ = "both";

    /**
     * Each int tag pairs with the string constant of the same stem just above it, here "both" and
     * 1577301616. The name and the tag must change together, since editing only one leaves the
     * pair out of step. Like the strings, these ints are compile-time constants inlined into
     * callers. Every tag shown is a positive value within int range.
     */
    public static final int _both = 1577301616;

    public static final String _segment_ = "segment";

    public static final int _segment = 1123741493;

    /**
     * A hyphen cannot appear in a Java identifier, so each hyphen in the name becomes an
     * underscore in the field names. The string itself keeps its hyphens. For example,
     * "ip-route-forwarding-list" gives _ip_route_forwarding_list_ and _ip_route_forwarding_list.
     */
    public static final String _ip_route_forwarding_list_ = "ip-route-forwarding-list";

    public static final int _ip_route_forwarding_list = 400076691;

    public static final String _dialer_ = "dialer";

    public static final int _dialer = 1086695343;

    public static final String _codec_ = "codec";

    public static final int _codec = 1047256936;

    public static final String _start_udp_port_ = "start-udp-port";

    public static final int _start_udp_port = 1100524904;

    public static final String _fallback_path3_ = "fallback-path3";

    public static final int _fallback_path3 = 969726404;

    /**
     * Upper-case letters are carried into both the string and the field names unchanged. Java
     * string comparison is case sensitive, so "GigabitEthernet" and an all-lower-case spelling
     * would count as different names.
     */
    public static final String _GigabitEthernet_ = "GigabitEthernet";

    public static final int _GigabitEthernet = 1078092402;

    public static final String _export_protocol_ = "export-protocol";

    public static final int _export_protocol = 1944993682;

    public static final String _activity_timeout_ = "activity-timeout";

    public static final int _activity_timeout = 556496184;

    public static final String _l2tp_class_ = "l2tp-class";

    public static final int _l2tp_class = 974595490;

    public static final String _dampen_ = "dampen";

    public static final int _dampen = 1347375628;

    public static final String _lmi_type_ = "lmi-type";

    public static final int _lmi_type = 1598954245;

    public static final String _site_tag_ = "site-tag";

    public static final int _site_tag = 411668217;

    /**
     * Very short names such as "sp" follow the same scheme as the long ones. The text is kept
     * literally, with an underscore before it and, for the string form, one after it.
     */
    public static final String _sp_ = "sp";

    public static final int _sp = 140732512;

    public static final String _raguard_ = "raguard";

    public static final int _raguard = 898265590;

    public static final String _exempt_mslot_pct_ = "exempt-mslot-pct";

    public static final int _exempt_mslot_pct = 2083650239;

    public static final String _precedence_val_ = "precedence-val";

    public static final int _precedence_val = 1439107965;

    public static final String _ip_format_secondary_ = "ip-format-secondary";

    public static final int _ip_format_secondary = 2117123295;

    public static final String _po_ = "po";

    public static final int _po = 165491764;

    public static final String _local_preference_ = "local-preference";

    public static final int _local_preference = 1044932322;

    public static final String _vnic_ = "vnic";

    public static final int _vnic = 2004239096;

    public static final String _redirect_server_ = "redirect-server";

    public static final int _redirect_server = 1712642697;

    public static final String _rpf_address_ = "rpf-address";

    public static final int _rpf_address = 389737190;

    public static final String _downstream_index_ = "downstream-index";

    public static final int _downstream_index = 689331237;

    public static final String _isis_area_list_ = "isis-area-list";

    public static final int _isis_area_list = 1066982641;

    public static final String _streaming_ = "streaming";

    public static final int _streaming = 1569138742;

    public static final String _expires_ = "expires";

    public static final int _expires = 217663303;

    public static final String _src_mac_addr_ = "src-mac-addr";

    public static final int _src_mac_addr = 1866588098;

    public static final String _use_tacacs_ = "use-tacacs";

    public static final int _use_tacacs = 272365153;

    public static final String _safety_ = "safety";

    public static final int _safety = 1354533520;

    public static final String _load_balance_hash_algo_ = "load-balance-hash-algo";

    public static final int _load_balance_hash_algo = 1136353041;

    public static final String _arp_ping_ = "arp-ping";

    public static final int _arp_ping = 1180056620;

    public static final String _police_cir_percent_case_ = "police-cir-percent-case";

    public static final int _police_cir_percent_case = 680739608;

    public static final String _no_rtr_address_ = "no-rtr-address";

    public static final int _no_rtr_address = 1838673609;

    public static final String _inline_ = "inline";

    public static final int _inline = 1987224790;

    public static final String _fiftysixty_ = "fiftysixty";

    public static final int _fiftysixty = 807456087;

    public static final String _route_ = "route";

    public static final int _route = 2058743578;

    public static final String _loopback_choice_ = "loopback-choice";

    public static final int _loopback_choice = 1603412399;

    public static final String _connected_ = "connected";

    public static final int _connected = 1024392365;

    public static final String _open_choice_ = "open-choice";

    public static final int _open_choice = 1885571133;

    public static final String _lifetime_ = "lifetime";

    public static final int _lifetime = 92991035;

    public static final String _modulation_profile_list_ = "modulation-profile-list";

    public static final int _modulation_profile_list = 1055848280;

    public static final String _cache_ = "cache";

    public static final int _cache = 102723145;

    public static final String _depi_class_name_ = "depi-class-name";

    public static final int _depi_class_name = 1737595222;

    public static final String _common_criteria_ = "common-criteria";

    public static final int _common_criteria = 1728786066;

    public static final String _inclusion_list_ = "inclusion-list";

    public static final int _inclusion_list = 1640523333;

    public static final String _send_nat_address_ = "send-nat-address";

    public static final int _send_nat_address = 2092498926;

    public static final String _auto_enroll_ = "auto-enroll";

    public static final int _auto_enroll = 1316192351;

    public static final String _smart_licensing_data_ = "smart-licensing-data";

    public static final int _smart_licensing_data = 273926388;

    public static final String _routing_ = "routing";

    public static final int _routing = 1124806331;

    public static final String _encapsulation_ = "encapsulation";

    public static final int _encapsulation = 436115321;

    public static final String _outbound_proxy_ = "outbound-proxy";

    public static final int _outbound_proxy = 1387100060;

    /**
     * A digit at the end of a name with no hyphen before it stays attached to the stem. So
     * "bucket7" maps to _bucket7_ and _bucket7 with no added separator.
     */
    public static final String _bucket7_ = "bucket7";

    public static final int _bucket7 = 1085347356;

    public static final String _ains_ = "ains";

    public static final int _ains = 938408970;

    public static final String _excess_burst_size_ = "excess-burst-size";

    public static final int _excess_burst_size = 1555164440;

    public static final String _max_time_ = "max-time";

    public static final int _max_time = 1093347309;

    public static final String _translation_rule_ = "translation-rule";

    public static final int _translation_rule = 505922975;

    public static final String _exec_authorization_ = "exec-authorization";

    public static final int _exec_authorization = 328118744;

    public static final String _freq_offset_ = "freq-offset";

    public static final int _freq_offset = 1107187574;

    public static final String _tos_value_ = "tos-value";

    public static final int _tos_value = 335670736;

    public static final String _ntp_ = "ntp";

    public static final int _ntp = 2125290123;

    public static final String _pre_len_ = "pre-len";

    public static final int _pre_len = 334019527;

    public static final String _offset_list_interface_ = "offset-list-interface";

    public static final int _offset_list_interface = 668036366;

    public static final String _process_max_time_ = "process-max-time";

    public static final int _process_max_time = 187223022;

    public static final String _enforce_ = "enforce";

    public static final int _enforce = 868039165;

    public static final String _lives_kept_ = "lives-kept";

    public static final int _lives_kept = 757836212;

    public static final String _lt_ = "lt";

    public static final int _lt = 1152969451;

    public static final String _accept_ = "accept";

    public static final int _accept = 616472191;

    public static final String _file_choice_ = "file-choice";

    public static final int _file_choice = 418631836;

    public static final String _trunk_group_ = "trunk-group";

    public static final int _trunk_group = 97501828;

    public static final String _pae_ = "pae";

    public static final int _pae = 264616186;

    public static final String _rxmer_poll_interval_ = "rxmer-poll-interval";

    public static final int _rxmer_poll_interval = 1852901716;

    public static final String _life_ = "life";

    public static final int _life = 1938900918;

    public static final String _agent_not_found_ = "agent-not-found";

    public static final int _agent_not_found = 105587144;

    public static final String _minor_ = "minor";

    public static final int _minor = 589662983;

    public static final String _on_membership_change_ = "on-membership-change";

    public static final int _on_membership_change = 1965726095;

    public static final String _initial_delay_ = "initial-delay";

    public static final int _initial_delay = 575462380;

    public static final String _cookie_ = "cookie";

    public static final int _cookie = 1162178752;

    public static final String _virtual_om_ = "virtual-om";

    public static final int _virtual_om = 588243090;

    public static final String _multipath_ = "multipath";

    public static final int _multipath = 422046958;

    public static final String _page_ = "page";

    public static final int _page = 706264999;

    public static final String _delay_ = "delay";

    public static final int _delay = 200515694;

    public static final String _class_default_ = "class-default";

    public static final int _class_default = 1226538036;

    public static final String _sched_type_ = "sched-type";

    public static final int _sched_type = 1620713044;

    public static final String _class_map_control_ = "class-map-control";

    public static final int _class_map_control = 413607682;

    public static final String _packetcable_ = "packetcable";

    public static final int _packetcable = 1942102084;

    public static final String _business_relevance_type_ = "business-relevance-type";

    public static final int _business_relevance_type = 1653737855;

    public static final String _max_events_ = "max-events";

    public static final int _max_events = 1757054465;

    public static final String _periodic_flooding_ = "periodic-flooding";

    public static final int _periodic_flooding = 967459486;

    public static final String _stop_month_ = "stop-month";

    public static final int _stop_month = 1852440628;

    public static final String _backtrace_ = "backtrace";

    public static final int _backtrace = 1652174141;

    public static final String _char_changes_ = "char-changes";

    public static final int _char_changes = 283796547;

    public static final String _service_instance_ = "service-instance";

    public static final int _service_instance = 911404427;

    public static final String _depi_tunnel_name_ = "depi-tunnel-name";

    public static final int _depi_tunnel_name = 305769264;

    public static final String _additional_delay_value_ = "additional-delay-value";

    public static final int _additional_delay_value = 162813971;

    public static final String _local_install_ = "local-install";

    public static final int _local_install = 1812273544;

    public static final String _cmts_ = "cmts";

    public static final int _cmts = 1179907635;

    public static final String _delay_one_in_ = "delay-one-in";

    public static final int _delay_one_in = 534034291;

    public static final String _next_hop_ = "next-hop";

    public static final int _next_hop = 1889650088;

    public static final String _default_case_ = "default-case";

    public static final int _default_case = 1416784175;

    public static final String _server_ = "server";

    public static final int _server = 163548884;

    public static final String _mac_security_ = "mac-security";

    public static final int _mac_security = 721824688;

    public static final String _interface2_ = "interface2";

    public static final int _interface2 = 789710420;

    public static final String _never_ = "never";

    public static final int _never = 1258673503;

    public static final String _discovery_protocol_ = "discovery-protocol";

    public static final int _discovery_protocol = 1659289175;

    public static final String _downstream_oob_ = "downstream-oob";

    public static final int _downstream_oob = 517118913;

    public static final String _vpnv6_ = "vpnv6";

    public static final int _vpnv6 = 865541711;

    public static final String _activity_time_ = "activity-time";

    public static final int _activity_time = 652564618;

    public static final String _use_ = "use";

    public static final int _use = 33466013;

    public static final String _mib_ = "mib";

    public static final int _mib = 1076211155;

    public static final String _in_service_ = "in-service";

    public static final int _in_service = 1462421448;

    public static final String _priv_ = "priv";

    public static final int _priv = 1548888227;

    public static final String _key_chain_ = "key-chain";

    public static final int _key_chain = 1359335192;

    public static final String _pmcs_ = "pmcs";

    public static final int _pmcs = 1500009624;

    public static final String _exec_callback_ = "exec-callback";

    public static final int _exec_callback = 755496572;

    public static final String _app_resource_ = "app-resource";

    public static final int _app_resource = 741382508;

    public static final String _restriction_ = "restriction";

    public static final int _restriction = 45940281;

    public static final String _hellotime_choice_ = "hellotime-choice";

    public static final int _hellotime_choice = 351063217;

    public static final String _shared_secret_ = "shared-secret";

    public static final int _shared_secret = 782441410;

    public static final String _panic_ = "panic";

    public static final int _panic = 1881026712;

    public static final String _max_delay_ = "max-delay";

    public static final int _max_delay = 1211843452;

    public static final String _cisco_odm_ = "cisco-odm";

    public static final int _cisco_odm = 821426700;

    public static final String _acl_ = "acl";

    public static final int _acl = 994927724;

    public static final String _immediate_leave_ = "immediate-leave";

    public static final int _immediate_leave = 661004410;

    public static final String _extended_ = "extended";

    public static final int _extended = 1097797017;

    public static final String _power_supply_ = "power-supply";

    public static final int _power_supply = 1094968203;

    public static final String _network_number_ = "network-number";

    public static final int _network_number = 251224504;

    public static final String _as_set_ = "as-set";

    public static final int _as_set = 33490264;

    public static final String _exclude_port_ = "exclude-port";

    public static final int _exclude_port = 333301555;

    public static final String _boot_marker_ = "boot-marker";

    public static final int _boot_marker = 267806316;

    public static final String _via_ = "via";

    public static final int _via = 1211954281;

    public static final String _violate_set_qos_transmit_ = "violate-set-qos-transmit";

    public static final int _violate_set_qos_transmit = 1890915369;

    public static final String _force_check_ = "force-check";

    public static final int _force_check = 1014251492;

    public static final String _name_ = "name";

    public static final int _name = 1998270519;

    public static final String _storm_control_ = "storm-control";

    public static final int _storm_control = 1253936183;

    public static final String _ipdr_d3_ = "ipdr-d3";

    public static final int _ipdr_d3 = 1935258899;

    public static final String _special_character_bits_ = "special-character-bits";

    public static final int _special_character_bits = 332700717;

    /**
     * Unlike its neighbours, this name is spelled with underscores rather than hyphens, and the
     * string keeps them as written. The field name therefore cannot be turned back into the string
     * by swapping underscores for hyphens. Code that needs the name should read this constant
     * rather than rebuild the text.
     */
    public static final String _disable_portchannel_qos_multiple_active_ = "disable_portchannel_qos_multiple_active";

    public static final int _disable_portchannel_qos_multiple_active = 1470279746;

    public static final String _station_role_ = "station-role";

    public static final int _station_role = 1359172541;

    public static final String _type_choice_ = "type-choice";

    public static final int _type_choice = 207781065;

    public static final String _delay_req_ = "delay-req";

    public static final int _delay_req = 1175637535;

    public static final String _object_group_ = "object-group";

    public static final int _object_group = 1804013097;

    public static final String _ad_hoc_ = "ad-hoc";

    public static final int _ad_hoc = 851537196;

    public static final String _signalling_ = "signalling";

    public static final int _signalling = 1462136096;

    public static final String _instance_range_ = "instance-range";

    public static final int _instance_range = 2044336452;

    public static final String _transit_ = "transit";

    public static final int _transit = 1761365771;

    public static final String _max_link_ = "max-link";

    public static final int _max_link = 1391322508;

    public static final String _no_route_ = "no-route";

    public static final int _no_route = 451913586;

    public static final String _monitor_load_ = "monitor-load";

    public static final int _monitor_load = 1886212502;

    public static final String _ps_ = "ps";

    public static final int _ps = 165373965;

    public static final String _egress_ = "egress";

    public static final int _egress = 124484228;

    public static final String _reconcilation_ = "reconcilation";

    public static final int _reconcilation = 1843924435;

    public static final String _vrfname_ = "vrfname";

    public static final int _vrfname = 1989774709;

    public static final String _l2_entry_limit_ = "l2-entry-limit";

    public static final int _l2_entry_limit = 1267765614;

    public static final String _advertise_only_ = "advertise-only";

    public static final int _advertise_only = 1155305434;

    public static final String _second_dot1q_ = "second-dot1q";

    public static final int _second_dot1q = 29997729;

    public static final String _ip_address_list_ = "ip-address-list";

    public static final int _ip_address_list = 1355116787;

    public static final String _police_rate_percent_ = "police-rate-percent";

    public static final int _police_rate_percent = 1397088055;

    public static final String _ip_secondary_list_ = "ip-secondary-list";

    public static final int _ip_secondary_list = 1527325338;

    public static final String _ipv4addr_ = "ipv4addr";

    public static final int _ipv4addr = 1878674888;

    public static final String _sticky_arp_ = "sticky-arp";

    public static final int _sticky_arp = 509253710;

    public static final String _set_prec_transmit_ = "set-prec-transmit";

    public static final int _set_prec_transmit = 1298892309;

    public static final String _backbonefast_ = "backbonefast";

    public static final int _backbonefast = 1110960441;

    public static final String _global_id_ = "global-id";

    public static final int _global_id = 740948182;

    public static final String _ext_named_acl_ = "ext-named-acl";

    public static final int _ext_named_acl = 2051110670;

    public static final String _peak_rate_ = "peak-rate";

    public static final int _peak_rate = 28525254;

    public static final String _site_registrations_ = "site-registrations";

    public static final int _site_registrations = 1270360174;

    public static final String _auto_reset_ = "auto-reset";

    public static final int _auto_reset = 230843191;

    public static final String _default_information_originate_ = "default-information-originate";

    public static final int _default_information_originate = 1311514607;

    public static final String _ip_list_ = "ip-list";

    public static final int _ip_list = 176405835;

    public static final String _oversubscribe_ = "oversubscribe";

    public static final int _oversubscribe = 349995921;

    public static final String _assign_ = "assign";

    public static final int _assign = 711480097;

    public static final String _customer_name_ = "customer-name";

    public static final int _customer_name = 1381492769;

    public static final String _dot1q_tunnel_ = "dot1q-tunnel";

    public static final int _dot1q_tunnel = 142634376;

    public static final String _layer2_ = "layer2";

    public static final int _layer2 = 1552251736;

    public static final String _wait_ = "wait";

    public static final int _wait = 700781267;

    public static final String _oer_ = "oer";

    public static final int _oer = 498347925;

    public static final String _hold_time_choice_ = "hold-time-choice";

    public static final int _hold_time_choice = 219880803;

    public static final String _ip_sla_ethernet_monitor_list_ = "ip-sla-ethernet-monitor-list";

    public static final int _ip_sla_ethernet_monitor_list = 189141290;

    public static final String _connect_ = "connect";

    public static final int _connect = 932852035;

    public static final String _batch_size_ = "batch-size";

    public static final int _batch_size = 425252166;

    public static final String _session_key_ = "session-key";

    public static final int _session_key = 1566670284;

    public static final String _synwait_time_ = "synwait-time";

    public static final int _synwait_time = 1672088135;

    public static final String _multicast_moh_ = "multicast-moh";

    public static final int _multicast_moh = 1684285383;

    public static final String _querier_dst_port_ = "querier-dst-port";

    public static final int _querier_dst_port = 937951029;

    public static final String _gain_ = "gain";

    public static final int _gain = 1301035506;

    public static final String _irdp_ = "irdp";

    public static final int _irdp = 361417549;

    public static final String _title_ = "title";

    public static final int _title = 110890495;

    public static final String _dead_ = "dead";

    public static final int _dead = 1963598568;

    public static final String _ucmp_ = "ucmp";

    public static final int _ucmp = 841975259;

    public static final String _servicemodule_ = "servicemodule";

    public static final int _servicemodule = 328362168;

    public static final String _serial_ = "serial";

    public static final int _serial = 570166199;

    public static final String _group_ip_ = "group-ip";

    public static final int _group_ip = 215378916;

    public static final String _category_ = "category";

    public static final int _category = 2142289646;

    public static final String _wlan_id_ = "wlan-id";

    public static final int _wlan_id = 2117539906;

    public static final String _max_hop_ = "max-hop";

    public static final int _max_hop = 389277615;

    public static final String _attribute_set_ = "attribute-set";

    public static final int _attribute_set = 175575387;

    public static final String _enhanced_ = "enhanced";

    public static final int _enhanced = 1477927088;

    public static final String _gre_choice_ = "gre-choice";

    public static final int _gre_choice = 968803852;

    public static final String _scheduling_mode_ = "scheduling-mode";

    public static final int _scheduling_mode = 873383415;

    public static final String _cfr_ = "cfr";

    public static final int _cfr = 2050843617;

    public static final String _line_protocol_ = "line-protocol";

    public static final int _line_protocol = 928833429;

    public static final String _one_step_ = "one-step";

    public static final int _one_step = 1974330412;

    public static final String _class_list_ = "class-list";

    public static final int _class_list = 1532878038;

    public static final String _auxiliary_ = "auxiliary";

    public static final int _auxiliary = 67118970;

    public static final String _alive_ = "alive";

    public static final int _alive = 1914647875;

    public static final String _late_ = "late";

    public static final int _late = 2141943952;

    public static final String _output_field_ = "output-field";

    public static final int _output_field = 617903024;

    public static final String _bc_ms_ = "bc-ms";

    public static final int _bc_ms = 1035161032;

    public static final String _multiplier_ = "multiplier";

    public static final int _multiplier = 988084388;

    public static final String _violate_set_clp_transmit_ = "violate-set-clp-transmit";

    public static final int _violate_set_clp_transmit = 208057429;

    public static final String _load_value_ = "load-value";

    public static final int _load_value = 823402389;

    public static final String _punt_cause_ = "punt-cause";

    public static final int _punt_cause = 572916469;

    /**
     * A capitalised name keeps its capital in both forms, so "Module" maps to _Module_ and
     * _Module. A field for a lower-case "module" would be a separate pair.
     */
    public static final String _Module_ = "Module";

    public static final int _Module = 390937007;

    public static final String _transport_map_ = "transport-map";

    public static final int _transport_map = 1629942978;

    public static final String _lifetime_choice_ = "lifetime-choice";

    public static final int _lifetime_choice = 1978165078;

    public static final String _ais_shut_ = "ais-shut";

    public static final int _ais_shut = 43678112;

    public static final String _src_mask_ = "src-mask";

    public static final int _src_mask = 1298192472;

    public static final String _Tdsg4_ = "Tdsg4";

    public static final int _Tdsg4 = 1467352457;

    public static final String _select_ = "select";

    public static final int _select = 1473597411;

    public static final String _Multilink_ = "Multilink";

    public static final int _Multilink = 655498322;

    public static final String _on_failure_ = "on-failure";

    public static final int _on_failure = 401783457;

    public static final String _allowed_locator_ = "allowed-locator";

    public static final int _allowed_locator = 954940313;

    /**
     * Here a hyphen does sit before the digit, so it becomes an underscore: "vt-2" maps to _vt_2_
     * and _vt_2. Compare "bucket7", where no hyphen exists and none is added.
     */
    public static final String _vt_2_ = "vt-2";

    public static final int _vt_2 = 1503789532;

    public static final String _main_cpu_ = "main-cpu";

    public static final int _main_cpu = 236549908;

    public static final String _max_fragments_ = "max-fragments";

    public static final int _max_fragments = 1197013732;

    public static final String _password_choice_ = "password-choice";

    public static final int _password_choice = 664048981;

    public static final String _call_park_ = "call-park";

    public static final int _call_park = 1387529949;

    public static final String _controller_ = "controller";

    public static final int _controller = 1295630195;

    public static final String _rt_ = "rt";

    public static final int _rt = 2037635718;

    public static final String _min_bundle_ = "min-bundle";

    public static final int _min_bundle = 1357136774;

    public static final String _udp_echo_ = "udp-echo";

    public static final int _udp_echo = 960465820;

    public static final String _trapflags_ = "trapflags";

    public static final int _trapflags = 1504205700;

    public static final String _session_erspan_destination_ = "session-erspan-destination";

    public static final int _session_erspan_destination = 247007196;

    public static final String _txt_ = "txt";

    /**
     * The order of these declarations carries no meaning. Every field is a literal constant that
     * depends on no other field, so a new pair can go anywhere in the class. Each new pair needs
     * both the string form and the int form, named by the same stem rules as above.
     */
    public static final int _txt = 1146805248;


}
