package com.ralnetra.packages.ned.ios.namespaces;

import com.ralnetra.conf.ConfNamespace;

// Constant pairs that map numeric tag codes to their element name strings for the
// Cisco IOS NED namespace.
public class ralnetraNedCiscoIos extends ConfNamespace {

    /**
     * Fields ending in an underscore hold the element name as a string. The matching field without
     * the trailing underscore holds its int code. The string, not the identifier, is what has to
     * match the element name character for character.
     */
    static public final String _isis_area_ = "isis-area";

    /**
     * A hyphen is not legal in a Java identifier, so each hyphen in the name becomes an underscore
     * in the constant name: "timer-1" gives _timer_1 and _timer_1_. The string keeps the hyphen.
     * Rename or remove both fields of a pair together so code that uses them side by side still
     * compiles.
     */
    static public final int _timer_1 = 1135109974;
    /**
     * Compare these names with equals, not ==. Two literals share one instance, but a name read or
     * built at run time is a different object even when its characters match.
     */
    static public final String _timer_1_ = "timer-1";

    /**
     * Every field is a static final int or String with a literal initialiser, which makes it a
     * compile-time constant. javac copies these values into each class that reads them. A changed
     * code or name therefore reaches an already compiled caller only after that caller is
     * recompiled.
     */
    static public final int _reset = 888276656;
    static public final String _reset_ = "reset";

    /**
     * Because the int codes are constant expressions, they can serve directly as case labels in a
     * switch. The name strings can serve the same way in a switch on String.
     */
    static public final int _bmp_activate = 101942963;
    static public final String _bmp_activate_ = "bmp-activate";

    /**
     * Declaration order carries no meaning. Each field is initialised from a literal, with no
     * forward references, so a new pair can be placed anywhere in the class.
     */
    static public final int _key = 1348858669;
    static public final String _key_ = "key";

    static public final int _transfer_mode = 2045044293;
    static public final String _transfer_mode_ = "transfer-mode";

    static public final int _iec = 1454809603;
    static public final String _iec_ = "iec";

    static public final int _advertise_map = 845648412;
    static public final String _advertise_map_ = "advertise-map";

    static public final int _nat_static_transport_interface_list = 1756559776;
    static public final String _nat_static_transport_interface_list_ = "nat-static-transport-interface-list";

    static public final int _wait_timer = 1096921963;
    static public final String _wait_timer_ = "wait-timer";

    static public final int _high = 1521500897;
    static public final String _high_ = "high";

    static public final int _progress = 1202957834;
    static public final String _progress_ = "progress";

    static public final int _length = 1686396929;
    static public final String _length_ = "length";

    static public final int _listen_ip = 2064860073;
    static public final String _listen_ip_ = "listen-ip";

    static public final int _contenttype = 559384821;
    static public final String _contenttype_ = "contenttype";

    static public final int _lane = 1835914352;
    static public final String _lane_ = "lane";

    static public final int _aging_time_vlan = 1479987744;
    static public final String _aging_time_vlan_ = "aging-time-vlan";

    /**
     * At 2140206275 this is the largest code here, just under Integer.MAX_VALUE, 2147483647. Every
     * code in the class is positive and must fit in an int. A literal above 2147483647 would not
     * compile.
     */
    static public final int _gqi = 2140206275;
    static public final String _gqi_ = "gqi";

    /**
     * "key-ipv6-list" is its own element with its own code. It shares nothing with _key above
     * beyond the spelling, so the two codes cannot be derived from one another.
     */
    static public final int _key_ipv6_list = 590381574;
    static public final String _key_ipv6_list_ = "key-ipv6-list";

    static public final int _ipv6_choice = 439084061;
    static public final String _ipv6_choice_ = "ipv6-choice";

    static public final int _forwarding_holding = 1845659067;
    static public final String _forwarding_holding_ = "forwarding-holding";

    static public final int _trusted_key = 854260047;
    static public final String _trusted_key_ = "trusted-key";

    static public final int _mindistance = 2106657258;
    static public final String _mindistance_ = "mindistance";

    /**
     * The capital Q is part of the element name and has to stay in the string. The identifier
     * keeps the same casing so the pair still lines up by name.
     */
    static public final int _dot1Q = 277835206;
    static public final String _dot1Q_ = "dot1Q";

    static public final int _path_choice = 357074739;
    static public final String _path_choice_ = "path-choice";

    static public final int _port_group = 1858016770;
    static public final String _port_group_ = "port-group";

    static public final int _exit_time = 1050590265;
    static public final String _exit_time_ = "exit-time";

    static public final int _cron_entry = 1874408692;
    static public final String _cron_entry_ = "cron-entry";

    static public final int _hold_time = 204730640;
    static public final String _hold_time_ = "hold-time";

    static public final int _option_instance = 429922878;
    static public final String _option_instance_ = "option-instance";

    /**
     * "no-config" is an element name like any other. The leading "no" is part of the string and
     * carries no special handling in this class.
     */
    static public final int _no_config = 1112476973;
    static public final String _no_config_ = "no-config";

    static public final int _band = 418694364;
    static public final String _band_ = "band";

    static public final int _collocated = 418499288;
    static public final String _collocated_ = "collocated";

    static public final int _tacacs_server = 1602942299;
    static public final String _tacacs_server_ = "tacacs-server";

    static public final int _monitor_cache_percent = 286569637;
    static public final String _monitor_cache_percent_ = "monitor-cache-percent";

    static public final int _aaa_username = 409719339;
    static public final String _aaa_username_ = "aaa-username";

    static public final int _logging_interval = 1403965300;
    static public final String _logging_interval_ = "logging-interval";

    static public final int _credential = 1955941950;
    static public final String _credential_ = "credential";

    static public final int _bpi_plus_policy = 2037412149;
    static public final String _bpi_plus_policy_ = "bpi-plus-policy";

    static public final int _assignment = 2116271785;
    static public final String _assignment_ = "assignment";

    static public final int _reserved_threshold = 479448153;
    static public final String _reserved_threshold_ = "reserved-threshold";

    static public final int _ofdm = 995067928;
    static public final String _ofdm_ = "ofdm";

    static public final int _auto_discover_rlocs = 22268707;
    static public final String _auto_discover_rlocs_ = "auto-discover-rlocs";

    static public final int _allowed_state = 2093662150;
    static public final String _allowed_state_ = "allowed-state";

    static public final int _report_interval = 942008618;
    static public final String _report_interval_ = "report-interval";

    static public final int _flow_capture = 522596720;
    static public final String _flow_capture_ = "flow-capture";

    static public final int _distance_list = 640000595;
    static public final String _distance_list_ = "distance-list";

    static public final int _send_rp_announce = 398238624;
    static public final String _send_rp_announce_ = "send-rp-announce";

    static public final int _nemo = 1332058901;
    static public final String _nemo_ = "nemo";

    static public final int _archive_choice = 668109994;
    static public final String _archive_choice_ = "archive-choice";

    static public final int _isdn = 993376286;
    static public final String _isdn_ = "isdn";

    static public final int _aaa_override = 410682374;
    static public final String _aaa_override_ = "aaa-override";

    static public final int _crc = 1279813618;
    static public final String _crc_ = "crc";

    static public final int _pre_shared_key = 191000041;
    static public final String _pre_shared_key_ = "pre-shared-key";

    static public final int _dampening = 1049243107;
    static public final String _dampening_ = "dampening";

    static public final int _onep = 1731292073;
    static public final String _onep_ = "onep";

    static public final int _center_frequency = 1303616442;
    static public final String _center_frequency_ = "center-frequency";

    static public final int _group_v3_context = 1954015255;
    static public final String _group_v3_context_ = "group-v3-context";

    static public final int _access_map = 703844522;
    static public final String _access_map_ = "access-map";

    static public final int _service = 855380710;
    static public final String _service_ = "service";

    static public final int _acfe = 1786780417;
    static public final String _acfe_ = "acfe";

    static public final int _cpd = 2051473677;
    static public final String _cpd_ = "cpd";

    static public final int _cli = 1771971819;
    static public final String _cli_ = "cli";

    static public final int _occur_at = 228896959;
    static public final String _occur_at_ = "occur-at";

    static public final int _as_no = 1044689780;
    static public final String _as_no_ = "as-no";

    static public final int _cmonoff_notification = 2027764561;
    static public final String _cmonoff_notification_ = "cmonoff-notification";

    static public final int _pbr = 117061436;
    static public final String _pbr_ = "pbr";

    static public final int _flash_update_threshold = 1128147557;
    static public final String _flash_update_threshold_ = "flash-update-threshold";

    static public final int _igp_metric = 520449531;
    static public final String _igp_metric_ = "igp-metric";

    /**
     * cos-value0, cos-value1, cos-value2 and cos-value6 carry unrelated codes: 1220838447,
     * 169194159, 1273810803 and 297685188. A code cannot be worked out from a trailing digit or
     * from a neighbouring constant, so read each one from its own field.
     */
    static public final int _cos_value0 = 1220838447;
    static public final String _cos_value0_ = "cos-value0";

    static public final int _krb5_instance = 712550177;
    static public final String _krb5_instance_ = "krb5-instance";

    static public final int _build = 463955894;
    static public final String _build_ = "build";

    static public final int _graceful_restart = 298735851;
    static public final String _graceful_restart_ = "graceful-restart";

    static public final int _dead_criteria = 2049225113;
    static public final String _dead_criteria_ = "dead-criteria";

    static public final int _application_inspect = 434472747;
    static public final String _application_inspect_ = "application-inspect";

    static public final int _vei_ip = 1146180077;
    static public final String _vei_ip_ = "vei-ip";

    static public final int _max_reauth_req = 1323640520;
    static public final String _max_reauth_req_ = "max-reauth-req";

    static public final int _gt = 613387361;
    static public final String _gt_ = "gt";

    static public final int _range_backoff = 1663831570;
    static public final String _range_backoff_ = "range-backoff";

    static public final int _neighbor_list = 1901963491;
    static public final String _neighbor_list_ = "neighbor-list";

    static public final int _url_utility = 1876538157;
    static public final String _url_utility_ = "url-utility";

    static public final int _firmware_filename = 130716719;
    static public final String _firmware_filename_ = "firmware-filename";

    static public final int _ucse = 771355438;
    static public final String _ucse_ = "ucse";

    static public final int _member_list = 1207208782;
    static public final String _member_list_ = "member-list";

    /**
     * Short names such as "v9", "v2c" and "p2p" follow the same rule. With no hyphen, the
     * identifier is the name between underscores and the digits stay in place.
     */
    static public final int _v9 = 1446466728;
    static public final String _v9_ = "v9";

    static public final int _receiver = 1608687009;
    static public final String _receiver_ = "receiver";

    static public final int _ignore_auth_port = 63158245;
    static public final String _ignore_auth_port_ = "ignore-auth-port";

    static public final int _iburst = 1462625859;
    static public final String _iburst_ = "iburst";

    static public final int _revocation_check = 606192270;
    static public final String _revocation_check_ = "revocation-check";

    static public final int _level_choice = 148913059;
    static public final String _level_choice_ = "level-choice";

    static public final int _send_label = 693210585;
    static public final String _send_label_ = "send-label";

    static public final int _zone = 1765671331;
    static public final String _zone_ = "zone";

    static public final int _allow_untrusted = 54189669;
    static public final String _allow_untrusted_ = "allow-untrusted";

    static public final int _nhrp = 1914059148;
    static public final String _nhrp_ = "nhrp";

    static public final int _sequence_number = 996433488;
    static public final String _sequence_number_ = "sequence-number";

    static public final int _reaction_configuration = 1980075851;
    static public final String _reaction_configuration_ = "reaction-configuration";

    static public final int _trusted_server = 2089051492;
    static public final String _trusted_server_ = "trusted-server";

    static public final int _alerts = 55739261;
    static public final String _alerts_ = "alerts";

    static public final int _p2p = 1779394507;
    static public final String _p2p_ = "p2p";

    /**
     * Only this one value from 3 to 6 appears among the cos-value entries. A caller that builds
     * names by counting from 0 will ask for "cos-value3", and no field in this class has that
     * name.
     */
    static public final int _cos_value6 = 297685188;
    static public final String _cos_value6_ = "cos-value6";

    static public final int _local_interface = 950762803;
    static public final String _local_interface_ = "local-interface";

    static public final int _conform_action = 238236948;
    static public final String _conform_action_ = "conform-action";

    static public final int _cos_value1 = 169194159;
    static public final String _cos_value1_ = "cos-value1";

    /**
     * "T1" and "t1" (below) are two separate elements with separate codes, 186036713 and
     * 748694769. Java identifiers and String.equals are case-sensitive, so lower-casing or merging
     * either one loses the other.
     */
    static public final int _T1 = 186036713;
    static public final String _T1_ = "T1";

    /**
     * Upper-case letters and hyphens combine here. The hyphen maps to an underscore as usual, and
     * the casing is kept unchanged in both fields.
     */
    static public final int _Group_Async = 1446417365;
    static public final String _Group_Async_ = "Group-Async";

    static public final int _route_check = 1069144147;
    static public final String _route_check_ = "route-check";

    static public final int _rx_speed = 422161849;
    static public final String _rx_speed_ = "rx-speed";

    static public final int _ordinary = 2053354804;
    static public final String _ordinary_ = "ordinary";

    /**
     * This name has no hyphen, so the identifier is the name itself between the underscores,
     * keeping its internal capitals.
     */
    static public final int _MediaType = 343512539;
    static public final String _MediaType_ = "MediaType";

    static public final int _translate_update = 983765716;
    static public final String _translate_update_ = "translate-update";

    /**
     * At 497650 this is the smallest code. Codes range from six to ten digits with no ordering, so
     * neither magnitude nor position in the file says anything about an element.
     */
    static public final int _spanning_disabled = 497650;
    static public final String _spanning_disabled_ = "spanning-disabled";

    static public final int _rf_change_trigger = 462591423;
    static public final String _rf_change_trigger_ = "rf-change-trigger";

    static public final int _rsvp_bandwidth = 699089473;
    static public final String _rsvp_bandwidth_ = "rsvp-bandwidth";

    static public final int _v1_rp_reachability = 1194210511;
    static public final String _v1_rp_reachability_ = "v1-rp-reachability";

    static public final int _appnav_controller = 1495072421;
    static public final String _appnav_controller_ = "appnav-controller";

    static public final int _supplementary_service = 434295514;
    static public final String _supplementary_service_ = "supplementary-service";

    static public final int _multicast_enable = 2016372424;
    static public final String _multicast_enable_ = "multicast-enable";

    static public final int _max_ephones = 301096644;
    static public final String _max_ephones_ = "max-ephones";

    static public final int _segment_list = 1508390484;
    static public final String _segment_list_ = "segment-list";

    static public final int _isis_list = 978619009;
    static public final String _isis_list_ = "isis-list";

    static public final int _minimum_wait = 2126317369;
    static public final String _minimum_wait_ = "minimum-wait";

    static public final int _update_policy_choice = 940633983;
    static public final String _update_policy_choice_ = "update-policy-choice";

    static public final int _ttl_failure = 2065640913;
    static public final String _ttl_failure_ = "ttl-failure";

    static public final int _temperature_controlled = 1594260646;
    static public final String _temperature_controlled_ = "temperature-controlled";

    static public final int _stop = 1111991262;
    static public final String _stop_ = "stop";

    static public final int _wfq = 990129585;
    static public final String _wfq_ = "wfq";

    static public final int _label_choice = 1977965641;
    static public final String _label_choice_ = "label-choice";

    static public final int _run = 288610398;
    static public final String _run_ = "run";

    static public final int _service_list = 1799855391;
    static public final String _service_list_ = "service-list";

    static public final int _metric_style = 1234538808;
    static public final String _metric_style_ = "metric-style";

    static public final int _chassis_id = 1476535866;
    static public final String _chassis_id_ = "chassis-id";

    static public final int _accounting_input = 1821638089;
    static public final String _accounting_input_ = "accounting-input";

    static public final int _per_flow = 1231510706;
    static public final String _per_flow_ = "per-flow";

    static public final int _sflog = 272467245;
    static public final String _sflog_ = "sflog";

    static public final int _power_tilt = 1511087140;
    static public final String _power_tilt_ = "power-tilt";

    static public final int _ip_proto = 1532229255;
    static public final String _ip_proto_ = "ip-proto";

    static public final int _speed = 1423237997;
    static public final String _speed_ = "speed";

    static public final int _digest = 1295324961;
    static public final String _digest_ = "digest";

    static public final int _propagate_ttl = 1780570379;
    static public final String _propagate_ttl_ = "propagate-ttl";

    static public final int _listener = 1312717940;
    static public final String _listener_ = "listener";

    static public final int _write = 1725969642;
    static public final String _write_ = "write";

    static public final int _minimum_thresh = 449594488;
    static public final String _minimum_thresh_ = "minimum-thresh";

    /**
     * This is distinct from _T1 above. Keep the lower-case spelling in both the identifier and the
     * string.
     */
    static public final int _t1 = 748694769;
    static public final String _t1_ = "t1";

    static public final int _v2c = 406691283;
    static public final String _v2c_ = "v2c";

    static public final int _responder_udp_echo = 1238394436;
    static public final String _responder_udp_echo_ = "responder-udp-echo";

    static public final int _submgmt = 374190933;
    static public final String _submgmt_ = "submgmt";

    static public final int _odr = 850062372;
    static public final String _odr_ = "odr";

    static public final int _vlan_choice = 1881361646;
    static public final String _vlan_choice_ = "vlan-choice";

    static public final int _strict_spf = 516339949;
    static public final String _strict_spf_ = "strict-spf";

    static public final int _fec_len = 297748567;
    static public final String _fec_len_ = "fec-len";

    static public final int _dead_interval = 1055525143;
    static public final String _dead_interval_ = "dead-interval";

    static public final int _sdm = 226023310;
    static public final String _sdm_ = "sdm";

    static public final int _rcp_control = 1787791431;
    static public final String _rcp_control_ = "rcp-control";

    static public final int _routing_default_optimize = 662937716;
    static public final String _routing_default_optimize_ = "routing-default-optimize";

    /**
     * Java reserves "for" as a keyword, so the leading underscore that every constant name carries
     * is what lets this element have a constant at all. A scheme that dropped the prefix would
     * fail to compile here.
     */
    static public final int _for = 1673052576;
    static public final String _for_ = "for";

    static public final int _average_choice = 1848955597;
    static public final String _average_choice_ = "average-choice";

    static public final int _police_switch_case = 1115346861;
    static public final String _police_switch_case_ = "police-switch-case";

    static public final int _dm_fallback = 166114798;
    static public final String _dm_fallback_ = "dm-fallback";

    static public final int _mbyte = 814227198;
    static public final String _mbyte_ = "mbyte";

    static public final int _implicit_null = 253888862;
    static public final String _implicit_null_ = "implicit-null";

    static public final int _rf_channel = 1757701155;
    static public final String _rf_channel_ = "rf-channel";

    static public final int _prof_upgrade_auto = 1857267633;
    static public final String _prof_upgrade_auto_ = "prof-upgrade-auto";

    static public final int _async = 1368962940;
    static public final String _async_ = "async";

    static public final int _static_pseudowire = 1944121520;
    static public final String _static_pseudowire_ = "static-pseudowire";

    static public final int _page_profile = 700961739;
    static public final String _page_profile_ = "page-profile";

    static public final int _fail_open = 1516684476;
    static public final String _fail_open_ = "fail-open";

    static public final int _maximum_recipients = 1596940436;
    static public final String _maximum_recipients_ = "maximum-recipients";

    static public final int _mcr_conf = 1224228056;
    static public final String _mcr_conf_ = "mcr-conf";

    static public final int _vserver = 1744087252;
    static public final String _vserver_ = "vserver";

    static public final int _guest = 546053391;
    static public final String _guest_ = "guest";

    static public final int _pos = 360861182;
    static public final String _pos_ = "pos";

    static public final int _timezone = 335555854;
    static public final String _timezone_ = "timezone";

    static public final int _timeout_policy_linger = 1516317162;
    static public final String _timeout_policy_linger_ = "timeout-policy-linger";

    /**
     * Digits follow the name exactly. "next-fallback-path2" has no hyphen before the 2, so the
     * identifier ends in path2, while "percent-4" below gives _percent_4. Inserting or dropping an
     * underscore gives a different field.
     */
    static public final int _next_fallback_path2 = 1028461241;
    static public final String _next_fallback_path2_ = "next-fallback-path2";

    static public final int _list_choice = 416803511;
    static public final String _list_choice_ = "list-choice";

    static public final int _buffer = 1428421018;
    static public final String _buffer_ = "buffer";

    static public final int _vpdn = 1798210094;
    static public final String _vpdn_ = "vpdn";

    static public final int _telephony_service = 1009799397;
    static public final String _telephony_service_ = "telephony-service";

    static public final int _interface_module = 1996736821;
    static public final String _interface_module_ = "interface-module";

    static public final int _conference_join = 1190627252;
    static public final String _conference_join_ = "conference-join";

    static public final int _rule_list = 755335822;
    static public final String _rule_list_ = "rule-list";

    static public final int _username_prompt = 28411185;
    static public final String _username_prompt_ = "username-prompt";

    static public final int _conform_set_prec_transmit_table = 726078120;
    static public final String _conform_set_prec_transmit_table_ = "conform-set-prec-transmit-table";

    static public final int _switchport = 423938883;
    static public final String _switchport_ = "switchport";

    static public final int _character = 1323998282;
    static public final String _character_ = "character";

    static public final int _verbose = 752095526;
    static public final String _verbose_ = "verbose";

    static public final int _message = 1674281495;
    static public final String _message_ = "message";

    static public final int _host_mode = 1074934560;
    static public final String _host_mode_ = "host-mode";

    /**
     * The casing of "Qam-red" is kept as it stands. Only the hyphen changes in the identifier.
     */
    static public final int _Qam_red = 1953643418;
    static public final String _Qam_red_ = "Qam-red";

    static public final int _bootup = 6538588;
    static public final String _bootup_ = "bootup";

    static public final int _cpe = 1829221267;
    static public final String _cpe_ = "cpe";

    static public final int _non_dc = 332306930;
    static public final String _non_dc_ = "non-dc";

    static public final int _pilot_scaling = 2044063091;
    static public final String _pilot_scaling_ = "pilot-scaling";

    static public final int _country_code = 819503339;
    static public final String _country_code_ = "country-code";

    static public final int _active_sa = 1634606252;
    static public final String _active_sa_ = "active-sa";

    static public final int _vpn = 1300042178;
    static public final String _vpn_ = "vpn";

    static public final int _vpdn_group = 301610513;
    static public final String _vpdn_group_ = "vpdn-group";

    /**
     * This is the longest name in the class. It is still carried over word for word, one
     * underscore per hyphen, with no shortening. Java puts no length limit on identifiers.
     */
    static public final int _conform_set_mpls_exp_imposition_transmit_choice = 744977110;
    static public final String _conform_set_mpls_exp_imposition_transmit_choice_ = "conform-set-mpls-exp-imposition-transmit-choice";

    static public final int _mls_qos_conf = 493047568;
    static public final String _mls_qos_conf_ = "mls-qos-conf";

    static public final int _user_name = 1672949661;
    static public final String _user_name_ = "user-name";

    /**
     * This is an all-capital name. The identifier keeps the capitals and swaps the hyphen for an
     * underscore.
     */
    static public final int _TU_AIS = 1653516475;
    static public final String _TU_AIS_ = "TU-AIS";

    static public final int _aal5mux = 1844127927;
    static public final String _aal5mux_ = "aal5mux";

    static public final int _static_list = 698877936;
    static public final String _static_list_ = "static-list";

    static public final int _path_id = 374655410;
    static public final String _path_id_ = "path-id";

    static public final int _netinput = 276627097;
    static public final String _netinput_ = "netinput";

    static public final int _chan_class_id = 1502602469;
    static public final String _chan_class_id_ = "chan-class-id";

    static public final int _round_robin = 190838985;
    static public final String _round_robin_ = "round-robin";

    static public final int _termination = 196220438;
    static public final String _termination_ = "termination";

    static public final int _monitor_interval = 930575345;
    static public final String _monitor_interval_ = "monitor-interval";

    static public final int _commander_address = 1732161992;
    static public final String _commander_address_ = "commander-address";

    static public final int _selection = 2070867430;
    static public final String _selection_ = "selection";

    static public final int _priority1 = 395735608;
    static public final String _priority1_ = "priority1";

    static public final int _same_address = 1359675396;
    static public final String _same_address_ = "same-address";

    static public final int _date_offset = 149591291;
    static public final String _date_offset_ = "date-offset";

    static public final int _original = 2117394169;
    static public final String _original_ = "original";

    static public final int _counter = 393786077;
    static public final String _counter_ = "counter";

    static public final int _shape = 2086771779;
    static public final String _shape_ = "shape";

    static public final int _dedicated = 265797520;
    static public final String _dedicated_ = "dedicated";

    /**
     * As with "TU-AIS", the capitals stay and only the hyphen becomes an underscore.
     */
    static public final int _SONET_ACR = 1306307626;
    static public final String _SONET_ACR_ = "SONET-ACR";

    /**
     * This hyphen before the digit becomes an underscore, as in _tug_2 and _timer_1.
     */
    static public final int _percent_4 = 1119886811;
    static public final String _percent_4_ = "percent-4";

    static public final int _maxcells = 1910043583;
    static public final String _maxcells_ = "maxcells";

    static public final int _securityk9 = 1057081504;
    static public final String _securityk9_ = "securityk9";

    static public final int _tug_2 = 1626535343;
    static public final String _tug_2_ = "tug-2";

    static public final int _filesize = 456602964;
    static public final String _filesize_ = "filesize";

    static public final int _prof_dwngrd_auto = 1745675638;
    static public final String _prof_dwngrd_auto_ = "prof-dwngrd-auto";

    static public final int _mute = 1596160131;
    static public final String _mute_ = "mute";

    static public final int _cmns = 830226405;
    static public final String _cmns_ = "cmns";

    static public final int _domain_name_vrf = 1255832859;
    static public final String _domain_name_vrf_ = "domain-name-vrf";

    /**
     * "counters" (1327053922) and "counter" (393786077) are separate elements. A plural is never
     * folded into its singular here.
     */
    static public final int _counters = 1327053922;
    static public final String _counters_ = "counters";

    static public final int _advanced = 705779403;
    static public final String _advanced_ = "advanced";

    static public final int _weight_e = 1656481615;
    static public final String _weight_e_ = "weight-e";

    static public final int _full = 476261018;
    static public final String _full_ = "full";

    static public final int _cos_value2 = 1273810803;
    static public final String _cos_value2_ = "cos-value2";

    static public final int _police_cirflat_percent = 657971988;
    static public final String _police_cirflat_percent_ = "police-cirflat-percent";

    static public final int _index = 827593980;
    static public final String _index_ = "index";

    static public final int _sid_cluster_group = 1480711495;
    static public final String _sid_cluster_group_ = "sid-cluster-group";


}
