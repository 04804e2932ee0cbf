package com.ralnetra.packages.ned.ios.namespaces;

import com.ralnetra.conf.ConfNamespace;

// Namespace of the Cisco IOS CLI NED: hash and name constants for its schema elements
// and the accessors that return the namespace details.
public class ralnetraNedCiscoIos extends ConfNamespace {
  /**
   * This is a compile-time constant, so Java copies its value into every class that reads it. A
   * change here reaches those classes only after they are rebuilt. It must also stay equal to the
   * literal that hash() returns below.
   */
  public final static int hash = 1017245782;
  /**
   * The same text appears in uri, in id(), in uri() and as the argument in xmlUri(). Changing it
   * means changing every copy in this class.
   */
  public final static String id = "_cisco-ios-cli-6.74:cisco-ios-cli-6.74#urn:ios";
  /**
   * This is identical to id, so callers may use either one and get the same value.
   */
  public final static String uri = "_cisco-ios-cli-6.74:cisco-ios-cli-6.74#urn:ios";
  /**
   * This short prefix qualifies element names from this namespace. prefix() returns the same
   * literal, so both must change together.
   */
  public final static String prefix = "ios";

  /**
   * This returns its own copy of the literal rather than reading the static field. The two must be
   * edited together, or code that uses the static field and code that calls the method will see
   * different hashes for this namespace.
   */
  public int hash() {return 1017245782;}
  /**
   * This must return the same text as the static id field.
   */
  public String id() {return "_cisco-ios-cli-6.74:cisco-ios-cli-6.74#urn:ios";}
  /**
   * This must return the same text as the static uri field, which equals id().
   */
  public String uri() {return "_cisco-ios-cli-6.74:cisco-ios-cli-6.74#urn:ios";}
  /**
   * This is not a stored constant. ConfNamespace.truncateToXMLUri computes it from the string
   * passed here on every call, so that string must stay identical to uri.
   */
  public String xmlUri() {return ConfNamespace.truncateToXMLUri("_cisco-ios-cli-6.74:cisco-ios-cli-6.74#urn:ios");}
  /**
   * This must return the same text as the static prefix field.
   */
  public String prefix() {return "ios";}

  /**
   * This element has only the name constant. No int tag is declared for it, so code that matches
   * on int tags has no field here to use for it.
   */
  public final static String _area_password_ = "area-password";

  /**
   * Each element has a pair of constants: an int tag for matching by hash, and the name string
   * under the same field name with a trailing underscore. The field name is the element name with
   * hyphens turned into underscores. For example, "max-subscription" gives _max_subscription and
   * _max_subscription_. The string must match the schema name exactly, and the int must be the tag
   * that belongs to that name. Changing one without the other breaks the link between them.
   */
  public final static int _max_subscription = 1105322120;
  public final static String _max_subscription_ = "max-subscription";

  /**
   * The pairs are in no particular order, so find a constant by its name, not by where it sits in
   * the file.
   */
  public final static int _negative = 851799524;
  public final static String _negative_ = "negative";

  public final static int _rf_channels = 1912668485;
  public final static String _rf_channels_ = "rf-channels";

  public final static int _ip2pots = 1198217944;
  public final static String _ip2pots_ = "ip2pots";

  public final static int _noise = 1027922227;
  public final static String _noise_ = "noise";

  public final static int _max_queue_limit = 1399486498;
  public final static String _max_queue_limit_ = "max-queue-limit";

  public final static int _vbr = 1264266009;
  public final static String _vbr_ = "vbr";

  public final static int _report_all = 1824535838;
  public final static String _report_all_ = "report-all";

  public final static int _dataplane = 1217375984;
  public final static String _dataplane_ = "dataplane";

  public final static int _neighbor_vfi = 1149366590;
  public final static String _neighbor_vfi_ = "neighbor-vfi";

  public final static int _write_delay = 712958629;
  public final static String _write_delay_ = "write-delay";

  public final static int _self_identity_choice = 1168556782;
  public final static String _self_identity_choice_ = "self-identity-choice";

  public final static int _keepalive = 1953803476;
  public final static String _keepalive_ = "keepalive";

  public final static int _packet_loss = 1722112251;
  public final static String _packet_loss_ = "packet-loss";

  public final static int _ndp = 162313468;
  public final static String _ndp_ = "ndp";

  public final static int _docsis_group_id = 1221480947;
  public final static String _docsis_group_id_ = "docsis-group-id";

  public final static int _route_type = 695663619;
  public final static String _route_type_ = "route-type";

  public final static int _icmp = 1656649427;
  public final static String _icmp_ = "icmp";

  public final static int _debugging = 1876188581;
  public final static String _debugging_ = "debugging";

  public final static int _transform4 = 582042512;
  public final static String _transform4_ = "transform4";

  public final static int _g8032_list = 1441730154;
  public final static String _g8032_list_ = "g8032-list";

  public final static int _as_path_rule = 584974117;
  public final static String _as_path_rule_ = "as-path-rule";

  public final static int _pvc = 681893574;
  public final static String _pvc_ = "pvc";

  public final static int _notify = 850476329;
  public final static String _notify_ = "notify";

  public final static int _router_id_interface = 1807382439;
  public final static String _router_id_interface_ = "router-id-interface";

  public final static int _seed = 776756424;
  public final static String _seed_ = "seed";

  public final static int _free = 274122866;
  public final static String _free_ = "free";

  public final static int _mst_choice = 1053889271;
  public final static String _mst_choice_ = "mst-choice";

  public final static int _holdtime = 1869735875;
  public final static String _holdtime_ = "holdtime";

  public final static int _server_group = 1509005832;
  public final static String _server_group_ = "server-group";

  public final static int _ring_name = 2055486199;
  public final static String _ring_name_ = "ring-name";

  public final static int _original_choice = 1453711062;
  public final static String _original_choice_ = "original-choice";

  public final static int _from_field = 651203672;
  public final static String _from_field_ = "from-field";

  public final static int _rotary = 225427191;
  public final static String _rotary_ = "rotary";

  public final static int _idle_time = 918265298;
  public final static String _idle_time_ = "idle-time";

  public final static int _retransmit = 2032283843;
  public final static String _retransmit_ = "retransmit";

  public final static int _infinite = 1453065813;
  public final static String _infinite_ = "infinite";

  public final static int _clock_port = 199521802;
  public final static String _clock_port_ = "clock-port";

  public final static int _classless = 1072735509;
  public final static String _classless_ = "classless";

  public final static int _downstream_cable = 1877085652;
  public final static String _downstream_cable_ = "downstream-cable";

  public final static int _sntp = 1187079068;
  public final static String _sntp_ = "sntp";

  public final static int _hop_choice = 731322620;
  public final static String _hop_choice_ = "hop-choice";

  public final static int _exceed_color = 75947569;
  public final static String _exceed_color_ = "exceed-color";

  public final static int _threshold_type_choice = 1565361129;
  public final static String _threshold_type_choice_ = "threshold-type-choice";

  public final static int _resequence_access_list = 1866355206;
  public final static String _resequence_access_list_ = "resequence-access-list";

  public final static int _option_insert = 1007247866;
  public final static String _option_insert_ = "option-insert";

  public final static int _performance = 2040551851;
  public final static String _performance_ = "performance";

  public final static int _motd = 1964962555;
  public final static String _motd_ = "motd";

  public final static int _with_vrf = 1509143382;
  public final static String _with_vrf_ = "with-vrf";

  public final static int _ism = 1867224586;
  public final static String _ism_ = "ism";

  public final static int _rogue = 1488208308;
  public final static String _rogue_ = "rogue";

  public final static int _seconds = 1442107370;
  public final static String _seconds_ = "seconds";

  public final static int _eibgp = 1727258027;
  public final static String _eibgp_ = "eibgp";

  public final static int _oam_remote_failure_enable = 1091157706;
  public final static String _oam_remote_failure_enable_ = "oam-remote-failure-enable";

  public final static int _locator_table_choice = 1290892729;
  public final static String _locator_table_choice_ = "locator-table-choice";

  public final static int _loopback = 343067885;
  public final static String _loopback_ = "loopback";

  public final static int _pacing = 33425422;
  public final static String _pacing_ = "pacing";

  public final static int _bucketsize = 497632850;
  public final static String _bucketsize_ = "bucketsize";

  public final static int _user_credentials = 785218620;
  public final static String _user_credentials_ = "user-credentials";

  public final static int _packet_cache = 999912494;
  public final static String _packet_cache_ = "packet-cache";

  public final static int _police_numflat_case = 830363080;
  public final static String _police_numflat_case_ = "police-numflat-case";

  public final static int _originator_id = 919533201;
  public final static String _originator_id_ = "originator-id";

  public final static int _in_dcd = 498632825;
  public final static String _in_dcd_ = "in-dcd";

  public final static int _hold_alert = 752753134;
  public final static String _hold_alert_ = "hold-alert";

  public final static int _backoff_retry = 474012716;
  public final static String _backoff_retry_ = "backoff-retry";

  /**
   * The mapping keeps the case of the element name and only turns hyphens into underscores. So
   * "Integrated-Service-Engine" becomes _Integrated_Service_Engine, not a lower-cased name.
   */
  public final static int _Integrated_Service_Engine = 1436891747;
  public final static String _Integrated_Service_Engine_ = "Integrated-Service-Engine";

  public final static int _first = 1598348016;
  public final static String _first_ = "first";

  public final static int _vtg = 1044687799;
  public final static String _vtg_ = "vtg";

  public final static int _flush_at_activation = 1055164803;
  public final static String _flush_at_activation_ = "flush-at-activation";

  public final static int _power_tilt_linear = 378000794;
  public final static String _power_tilt_linear_ = "power-tilt-linear";

  public final static int _speed_auto = 389264069;
  public final static String _speed_auto_ = "speed-auto";

  public final static int _vlan_or_port = 1648042566;
  public final static String _vlan_or_port_ = "vlan-or-port";

  public final static int _mpls_ip_conf = 634078637;
  public final static String _mpls_ip_conf_ = "mpls-ip-conf";

  public final static int _outbound_proxy_conf = 114685752;
  public final static String _outbound_proxy_conf_ = "outbound-proxy-conf";

  public final static int _destination_id = 2142582101;
  public final static String _destination_id_ = "destination-id";

  public final static int _include_ports = 97060504;
  public final static String _include_ports_ = "include-ports";

  public final static int _corlist = 592048345;
  public final static String _corlist_ = "corlist";

  public final static int _burst_size = 1348876740;
  public final static String _burst_size_ = "burst-size";

  public final static int _tlvtype = 807528744;
  public final static String _tlvtype_ = "tlvtype";

  public final static int _drop_threshold1 = 1566670996;
  public final static String _drop_threshold1_ = "drop-threshold1";

  public final static int _next_hop_unchanged = 2042281738;
  public final static String _next_hop_unchanged_ = "next-hop-unchanged";

  public final static int _lrdi = 1988051039;
  public final static String _lrdi_ = "lrdi";

  public final static int _unidirectional = 1234262954;
  public final static String _unidirectional_ = "unidirectional";

  public final static int _rollover = 431959562;
  public final static String _rollover_ = "rollover";

  public final static int _zone_member = 674442863;
  public final static String _zone_member_ = "zone-member";

  public final static int _multicast_uplink = 1041070309;
  public final static String _multicast_uplink_ = "multicast-uplink";

  public final static int _stricthostkeycheck = 1071140005;
  public final static String _stricthostkeycheck_ = "stricthostkeycheck";

  /**
   * The same case-keeping rule applies here: "IPv4-interface" gives _IPv4_interface and
   * _IPv4_interface_.
   */
  public final static int _IPv4_interface = 146800094;
  public final static String _IPv4_interface_ = "IPv4-interface";

  public final static int _conform_set_qos_transmit_table = 1316245829;
  public final static String _conform_set_qos_transmit_table_ = "conform-set-qos-transmit-table";

  public final static int _ivrf = 855562688;
  public final static String _ivrf_ = "ivrf";

  public final static int _vlans = 1535498458;
  public final static String _vlans_ = "vlans";

  public final static int _home_agent = 591340424;
  public final static String _home_agent_ = "home-agent";

  public final static int _level_2 = 520014961;
  public final static String _level_2_ = "level-2";

  public final static int _clid = 558411809;
  public final static String _clid_ = "clid";

  public final static int _send_id = 409514271;
  public final static String _send_id_ = "send-id";

  public final static int _force_local_chap = 1260428400;
  public final static String _force_local_chap_ = "force-local-chap";

  public final static int _maximum_choice = 1655954228;
  public final static String _maximum_choice_ = "maximum-choice";

  public final static int _bind_vcg = 2144860938;
  public final static String _bind_vcg_ = "bind-vcg";

  public final static int _translate = 811973774;
  public final static String _translate_ = "translate";

  public final static int _access_list_choice = 969489863;
  public final static String _access_list_choice_ = "access-list-choice";

  public final static int _autoconfig_case = 1258344757;
  public final static String _autoconfig_case_ = "autoconfig-case";

  public final static int _queue_size_3 = 1125381723;
  public final static String _queue_size_3_ = "queue-size-3";

  public final static int _quiet_period = 590400701;
  public final static String _quiet_period_ = "quiet-period";

  public final static int _banner = 1707654397;
  public final static String _banner_ = "banner";

  public final static int _end_value = 340737243;
  public final static String _end_value_ = "end-value";

  public final static int _circuit_number = 1083555603;
  public final static String _circuit_number_ = "circuit-number";

  public final static int _match_action = 1045260111;
  public final static String _match_action_ = "match-action";

  public final static int _ofdm_prof_mgmt = 73866842;
  public final static String _ofdm_prof_mgmt_ = "ofdm-prof-mgmt";

  public final static int _l2vpn_evpn_mode = 947353525;
  public final static String _l2vpn_evpn_mode_ = "l2vpn-evpn-mode";

  public final static int _auto_cost = 977896865;
  public final static String _auto_cost_ = "auto-cost";

  public final static int _name_vrf = 733095850;
  public final static String _name_vrf_ = "name-vrf";

  public final static int _hold_interval = 427328175;
  public final static String _hold_interval_ = "hold-interval";

  public final static int _sr_label_preferred = 2109067647;
  public final static String _sr_label_preferred_ = "sr-label-preferred";

  public final static int _discard_route = 795722750;
  public final static String _discard_route_ = "discard-route";

  public final static int _mail_server = 56964929;
  public final static String _mail_server_ = "mail-server";

  public final static int _tcp_small_servers = 1216560761;
  public final static String _tcp_small_servers_ = "tcp-small-servers";

  public final static int _default_originate = 988926361;
  public final static String _default_originate_ = "default-originate";

  public final static int _no_reg = 1465869694;
  public final static String _no_reg_ = "no-reg";

  public final static int _hops = 224850512;
  public final static String _hops_ = "hops";

  public final static int _fax_mail = 1263562932;
  public final static String _fax_mail_ = "fax-mail";

  public final static int _unsuppress_map = 935724778;
  public final static String _unsuppress_map_ = "unsuppress-map";

  public final static int _suppress_fa = 609743214;
  public final static String _suppress_fa_ = "suppress-fa";

  public final static int _attribute = 926410606;
  public final static String _attribute_ = "attribute";

  public final static int _leasequery_filter = 2035292138;
  public final static String _leasequery_filter_ = "leasequery-filter";

  public final static int _akm = 199560936;
  public final static String _akm_ = "akm";

  public final static int _target_hostname = 1485646200;
  public final static String _target_hostname_ = "target-hostname";

  public final static int _fvrf = 534701087;
  public final static String _fvrf_ = "fvrf";

  public final static int _tpc = 458785117;
  public final static String _tpc_ = "tpc";

  public final static int _slot_type = 2034051030;
  public final static String _slot_type_ = "slot-type";

  public final static int _threshold_percentage1 = 1780871110;
  public final static String _threshold_percentage1_ = "threshold-percentage1";

  public final static int _bearer_cap = 2083041299;
  public final static String _bearer_cap_ = "bearer-cap";

  public final static int _vlan_range = 2099740110;
  public final static String _vlan_range_ = "vlan-range";

  public final static int _sg_channel = 702561067;
  public final static String _sg_channel_ = "sg-channel";

  public final static int _local_domain = 1961790307;
  public final static String _local_domain_ = "local-domain";

  public final static int _exceed_action_choice = 1660689060;
  public final static String _exceed_action_choice_ = "exceed-action-choice";

  public final static int _udp_small_servers = 437200891;
  public final static String _udp_small_servers_ = "udp-small-servers";

  public final static int _esp = 1610508499;
  public final static String _esp_ = "esp";

  public final static int _varpd_portid = 1893258343;
  public final static String _varpd_portid_ = "varpd-portid";

  public final static int _police_cirmode_case = 1162136885;
  public final static String _police_cirmode_case_ = "police-cirmode-case";

  public final static int _low_high_list = 138949790;
  public final static String _low_high_list_ = "low-high-list";

  public final static int _operation_ids = 432532893;
  public final static String _operation_ids_ = "operation-ids";

  public final static int _time_to_start = 1928366789;
  public final static String _time_to_start_ = "time-to-start";

  public final static int _method = 781988118;
  public final static String _method_ = "method";

  public final static int _broadcast_key = 984129210;
  public final static String _broadcast_key_ = "broadcast-key";

  public final static int _r_phy = 1885082025;
  public final static String _r_phy_ = "r-phy";

  public final static int _eq = 50907278;
  public final static String _eq_ = "eq";

  public final static int _secondary = 742767959;
  public final static String _secondary_ = "secondary";

  public final static int _feature_manager = 160939029;
  public final static String _feature_manager_ = "feature-manager";

  public final static int _sla = 674160373;
  public final static String _sla_ = "sla";

  public final static int _virtual_service_group = 239234826;
  public final static String _virtual_service_group_ = "virtual-service-group";

  public final static int _accounting = 803748480;
  public final static String _accounting_ = "accounting";

  public final static int _hold_queue = 2067168739;
  public final static String _hold_queue_ = "hold-queue";

  public final static int _reverse_access = 1600672148;
  public final static String _reverse_access_ = "reverse-access";

  public final static int _client = 2128680708;
  public final static String _client_ = "client";

  public final static int _weight4 = 409186541;
  public final static String _weight4_ = "weight4";

  public final static int _csdb = 1716437501;
  public final static String _csdb_ = "csdb";

  public final static int _power_inline_status = 1192760915;
  public final static String _power_inline_status_ = "power-inline-status";

  public final static int _rf_network = 59251758;
  public final static String _rf_network_ = "rf-network";

  public final static int _min_links = 1996282515;
  public final static String _min_links_ = "min-links";

  public final static int _add = 448306044;
  public final static String _add_ = "add";

  public final static int _dhcp_case = 1174489850;
  public final static String _dhcp_case_ = "dhcp-case";

  public final static int _MFR = 263510429;
  public final static String _MFR_ = "MFR";

  public final static int _managed_config_flag = 798173626;
  public final static String _managed_config_flag_ = "managed-config-flag";

  public final static int _portfast_choice = 872504863;
  public final static String _portfast_choice_ = "portfast-choice";

  public final static int _flows = 1866960985;
  public final static String _flows_ = "flows";

  public final static int _sip_ua = 1357335542;
  public final static String _sip_ua_ = "sip-ua";

  public final static int _disconnect = 805481644;
  public final static String _disconnect_ = "disconnect";

  public final static int _session_erspan_source = 2069364602;
  public final static String _session_erspan_source_ = "session-erspan-source";

  public final static int _dscp5 = 1448490873;
  public final static String _dscp5_ = "dscp5";

  public final static int _eid_prefix = 1041221482;
  public final static String _eid_prefix_ = "eid-prefix";

  public final static int _netmask = 240292132;
  public final static String _netmask_ = "netmask";

  public final static int _temperature = 362670904;
  public final static String _temperature_ = "temperature";

  public final static int _log_history = 831423982;
  public final static String _log_history_ = "log-history";

  public final static int _eqam_headroom = 884216192;
  public final static String _eqam_headroom_ = "eqam-headroom";

  public final static int _cgmp = 941104500;
  public final static String _cgmp_ = "cgmp";

  public final static int _max_users = 1460043975;
  public final static String _max_users_ = "max-users";

  public final static int _Embedded_Service_Engine = 1064804900;
  public final static String _Embedded_Service_Engine_ = "Embedded-Service-Engine";

  public final static int _minpoll = 1397768115;
  public final static String _minpoll_ = "minpoll";

  public final static int _BRI = 2029686887;
  public final static String _BRI_ = "BRI";

  public final static int _split_horizon = 855809089;
  public final static String _split_horizon_ = "split-horizon";

  public final static int _auto_provision = 910134716;
  public final static String _auto_provision_ = "auto-provision";

  public final static int _serve_only = 1564058078;
  public final static String _serve_only_ = "serve-only";

  public final static int _ping_bypass = 1863650244;
  public final static String _ping_bypass_ = "ping-bypass";

  public final static int _ip_choice = 1642654853;
  public final static String _ip_choice_ = "ip-choice";

  public final static int _lower_address = 988623165;
  public final static String _lower_address_ = "lower-address";

  public final static int _action = 571883887;
  public final static String _action_ = "action";

  public final static int _host_list = 833663489;
  public final static String _host_list_ = "host-list";

  public final static int _prefix_length = 524393771;
  public final static String _prefix_length_ = "prefix-length";

  public final static int _asnotation = 236775057;
  public final static String _asnotation_ = "asnotation";

  public final static int _prefix_suppression = 1516143754;
  public final static String _prefix_suppression_ = "prefix-suppression";

  public final static int _offset = 1966490361;
  public final static String _offset_ = "offset";

  public final static int _loss_threshold = 1781721081;
  public final static String _loss_threshold_ = "loss-threshold";

  public final static int _inter_dc = 1792689723;
  public final static String _inter_dc_ = "inter-dc";

  public final static int _boot_only = 1302974023;
  public final static String _boot_only_ = "boot-only";

  public final static int _queue_limit_type = 244442329;
  public final static String _queue_limit_type_ = "queue-limit-type";

  public final static int _capwap = 1111304444;
  public final static String _capwap_ = "capwap";

  public final static int _updates = 1742356217;
  public final static String _updates_ = "updates";

  public final static int _partial_threshold = 1155827178;
  public final static String _partial_threshold_ = "partial-threshold";

  public final static int _base_channel_power = 1380516487;
  public final static String _base_channel_power_ = "base-channel-power";

  public final static int _encrypt = 1982383274;
  public final static String _encrypt_ = "encrypt";

  public final static int _reconnect = 458641543;
  public final static String _reconnect_ = "reconnect";

  public final static int _aggressive = 511057639;
  public final static String _aggressive_ = "aggressive";

  public final static int _histogram = 1844087449;
  public final static String _histogram_ = "histogram";

  public final static int _end_address = 1179596425;
  public final static String _end_address_ = "end-address";

  public final static int _pools = 1901329986;
  public final static String _pools_ = "pools";

  public final static int _ip_route_interface_list = 529181375;
  public final static String _ip_route_interface_list_ = "ip-route-interface-list";

  public final static int _end_time = 1935053864;
  public final static String _end_time_ = "end-time";

  public final static int _disable = 330763859;
  public final static String _disable_ = "disable";

  public final static int _c_type = 1283442501;
  public final static String _c_type_ = "c-type";

  public final static int _class_map_name = 610525783;
  public final static String _class_map_name_ = "class-map-name";

  public final static int _hw_module = 1345077679;
  public final static String _hw_module_ = "hw-module";

  public final static int _frequency_range = 41265211;
  public final static String _frequency_range_ = "frequency-range";

  public final static int _v6_src_address = 205780605;
  public final static String _v6_src_address_ = "v6-src-address";

  public final static int _key_label = 1475693758;
  public final static String _key_label_ = "key-label";

  public final static int _icmp_timeout = 67493018;
  public final static String _icmp_timeout_ = "icmp-timeout";

  public final static int _withdraw = 890443057;
  public final static String _withdraw_ = "withdraw";

  public final static int _ascii = 354505774;
  public final static String _ascii_ = "ascii";

  public final static int _startup_vlan = 1873618790;
  public final static String _startup_vlan_ = "startup-vlan";

  public final static int _speed_dial = 1536976049;
  public final static String _speed_dial_ = "speed-dial";

  public final static int _protected = 115064703;
  public final static String _protected_ = "protected";


  /**
   * Callpoint names come as a string only, with no int tag. The field name is the callpoint name
   * with a callpoint_ prefix and hyphens turned into underscores. Wherever this string is used to
   * refer to a callpoint, it must equal that callpoint's name in the data model exactly.
   */
  public final static String callpoint_delete_when_empty_patch = "delete-when-empty-patch";


  /**
   * The same naming rule applies: "interface-switchport-hook" becomes
   * callpoint_interface_switchport_hook.
   */
  public final static String callpoint_interface_switchport_hook = "interface-switchport-hook";


  /**
   * This static passthrough lets callers turn a name into its tag without an instance of this
   * class. The result comes from ConfNamespace, not from the constants declared above.
   */
  public static int stringToHash(String s) { 
    return ConfNamespace.stringToHash(s);
  }

  /**
   * This is the reverse of stringToHash. It is also delegated to ConfNamespace, so the name it
   * returns is not looked up among the fields of this class.
   */
  public static String hashToString(int h) { 
    return ConfNamespace.hashToString(h);
  }
}
