package com.ralnetra.packages.ned.iosxr.namespaces;

import com.ralnetra.conf.ConfNamespace;

/**
 * Each following pair gives one schema node name twice: as an int in the field _x and as its
 * literal text in _x_. The four fields above them describe the namespace itself. All of these are
 * public static final primitives or Strings, so Java inlines them into every class that reads
 * them. A changed value only reaches those classes once they are recompiled; until then they keep
 * the old one.
 */
public class CiscoIosXr extends ConfNamespace {
    /**
     * This is the namespace's own number, stored as an int like every tag number below. It has no
     * leading underscore, unlike the tag fields. Every number in the class is positive and below
     * Integer.MAX_VALUE, so nothing here depends on sign or overflow. For example, 1215336119 here
     * and 2144387363 for _flow both fit.
     */
    public final static int hash = 1215336119;
    /**
     * id and uri hold the same text. Code that tells namespaces apart by either field gets the
     * same answer only while the two stay equal, so edit them together.
     */
    public final static String id = "http://tail-f.com/ned/cisco-ios-xr";
    public final static String uri = "http://tail-f.com/ned/cisco-ios-xr";
    public final static String prefix = "cisco-ios-xr";

    /**
     * Naming rule for every pair: each '-' in the node name becomes '_', then the name gets a
     * leading '_' for the int and a trailing '_' on top of that for the string. For example,
     * "allowas-in" becomes _allowas_in and _allowas_in_. The string is the real node name; the
     * field name is only its Java spelling. The int and the string of a pair stand for the same
     * node, so changing one without the other makes lookups by number and by name disagree.
     */
    public final static int _down = 940209651;
    public final static String _down_ = "down";
    public final static int _allowas_in = 1213371317;
    public final static String _allowas_in_ = "allowas-in";
    public final static int _bc1 = 950055043;
    public final static String _bc1_ = "bc1";
    public final static int _send_all_vrf = 1279415570;
    public final static String _send_all_vrf_ = "send-all-vrf";
    public final static int _quality = 1066316864;
    public final static String _quality_ = "quality";
    public final static int _sff = 1400815382;
    public final static String _sff_ = "sff";
    public final static int _receive_buffer_size = 1704880530;
    public final static String _receive_buffer_size_ = "receive-buffer-size";
    public final static int _uni_vlan = 722467416;
    public final static String _uni_vlan_ = "uni-vlan";
    public final static int _session_open_mode = 1887454866;
    public final static String _session_open_mode_ = "session-open-mode";
    public final static int _send_extended_community_ebgp = 624076737;
    public final static String _send_extended_community_ebgp_ = "send-extended-community-ebgp";
    public final static int _bridge_domain_name = 812032848;
    public final static String _bridge_domain_name_ = "bridge-domain-name";
    public final static int _hold_timer_choice = 618185489;
    public final static String _hold_timer_choice_ = "hold-timer-choice";
    public final static int _router_id = 519485925;
    public final static String _router_id_ = "router-id";
    public final static int _backoff = 1110764172;
    public final static String _backoff_ = "backoff";
    public final static int _timer_1 = 1135109974;
    public final static String _timer_1_ = "timer-1";
    public final static int _protect = 92383399;
    public final static String _protect_ = "protect";
    public final static int _stitching_address_list = 549194774;
    public final static String _stitching_address_list_ = "stitching-address-list";
    public final static int _unicast = 1548356148;
    public final static String _unicast_ = "unicast";
    public final static int _enhanced = 1477927088;
    public final static String _enhanced_ = "enhanced";
    public final static int _maximum_prefix = 890264051;
    public final static String _maximum_prefix_ = "maximum-prefix";
    /**
     * The text keeps the spelling "host-reachabilty". It has to match the node name in the schema
     * letter for letter, so it cannot be corrected here alone; the field names follow the same
     * spelling.
     */
    public final static int _host_reachabilty = 1813759894;
    public final static String _host_reachabilty_ = "host-reachabilty";
    public final static int _minimum_active = 1531841054;
    public final static String _minimum_active_ = "minimum-active";
    public final static int _auto_rp = 568488732;
    public final static String _auto_rp_ = "auto-rp";
    public final static int _destination_choice = 877779720;
    public final static String _destination_choice_ = "destination-choice";
    public final static int _escape_character = 961787787;
    public final static String _escape_character_ = "escape-character";
    public final static int _hsrp_version2 = 1816505167;
    public final static String _hsrp_version2_ = "hsrp-version2";
    public final static int _remote_ports = 254839927;
    public final static String _remote_ports_ = "remote-ports";
    public final static int _dual_active = 503924492;
    public final static String _dual_active_ = "dual-active";
    public final static int _as_override = 913433881;
    public final static String _as_override_ = "as-override";
    public final static int _scanner = 1581946047;
    public final static String _scanner_ = "scanner";
    public final static int _helper = 1060496869;
    public final static String _helper_ = "helper";
    public final static int _cost = 1323324755;
    public final static String _cost_ = "cost";
    public final static int _sub_pool = 1580945702;
    public final static String _sub_pool_ = "sub-pool";
    public final static int _rtt = 22888259;
    public final static String _rtt_ = "rtt";
    public final static int _advertisement_interval = 71113777;
    public final static String _advertisement_interval_ = "advertisement-interval";
    public final static int _threshold = 1161930343;
    public final static String _threshold_ = "threshold";
    public final static int _circuit_type = 96680436;
    public final static String _circuit_type_ = "circuit-type";
    public final static int _as_number = 643256984;
    public final static String _as_number_ = "as-number";
    public final static int _routes_ip = 782431035;
    public final static String _routes_ip_ = "routes-ip";
    public final static int _af_group = 1463172543;
    public final static String _af_group_ = "af-group";
    public final static int _changes_state = 2038990729;
    public final static String _changes_state_ = "changes-state";
    public final static int _vtp = 510203412;
    public final static String _vtp_ = "vtp";
    public final static int _per_vrf = 1730608524;
    public final static String _per_vrf_ = "per-vrf";
    public final static int _upper_bound = 66763325;
    public final static String _upper_bound_ = "upper-bound";
    public final static int _rsvp = 236944791;
    public final static String _rsvp_ = "rsvp";
    public final static int _reference_bandwidth = 607719387;
    public final static String _reference_bandwidth_ = "reference-bandwidth";
    public final static int _holdtime = 1869735875;
    public final static String _holdtime_ = "holdtime";
    public final static int _wait_while = 529492574;
    public final static String _wait_while_ = "wait-while";
    public final static int _backbone = 2130704093;
    public final static String _backbone_ = "backbone";
    public final static int _count = 180894398;
    public final static String _count_ = "count";
    public final static int _bandwidth_choice = 817911907;
    public final static String _bandwidth_choice_ = "bandwidth-choice";
    public final static int _interlevel = 103329413;
    public final static String _interlevel_ = "interlevel";
    public final static int _purge_time = 580167848;
    public final static String _purge_time_ = "purge-time";
    public final static int _pop_and_lookup = 1763425438;
    public final static String _pop_and_lookup_ = "pop-and-lookup";
    public final static int _redistribute_internal = 650103477;
    public final static String _redistribute_internal_ = "redistribute-internal";
    public final static int _ispf = 496885655;
    public final static String _ispf_ = "ispf";
    public final static int _frame_relay = 2107663330;
    public final static String _frame_relay_ = "frame-relay";
    public final static int _statistics_interval = 1446737023;
    public final static String _statistics_interval_ = "statistics-interval";
    public final static int _match_entry = 842828229;
    public final static String _match_entry_ = "match-entry";
    public final static int _head = 1051106727;
    public final static String _head_ = "head";
    public final static int _manage = 999898121;
    public final static String _manage_ = "manage";
    public final static int _var_value = 546948141;
    public final static String _var_value_ = "var-value";
    public final static int _topmost = 1323062249;
    public final static String _topmost_ = "topmost";
    public final static int _external_lsa_container = 1766683216;
    public final static String _external_lsa_container_ = "external-lsa-container";
    public final static int _optimize = 188836265;
    public final static String _optimize_ = "optimize";
    public final static int _units_case = 1796136462;
    public final static String _units_case_ = "units-case";
    public final static int _cleanup = 268414176;
    public final static String _cleanup_ = "cleanup";
    public final static int _interrupt_max = 1771054366;
    public final static String _interrupt_max_ = "interrupt-max";
    public final static int _exec_wait = 1722583567;
    public final static String _exec_wait_ = "exec-wait";
    public final static int _timeouts = 5974303;
    public final static String _timeouts_ = "timeouts";
    public final static int _initial = 775369722;
    public final static String _initial_ = "initial";
    public final static int _sampler_table = 1788693666;
    public final static String _sampler_table_ = "sampler-table";
    public final static int _priv_level = 1456786571;
    public final static String _priv_level_ = "priv-level";
    public final static int _percentage = 300266898;
    public final static String _percentage_ = "percentage";
    public final static int _net = 872020178;
    public final static String _net_ = "net";
    public final static int _motd = 1964962555;
    public final static String _motd_ = "motd";
    public final static int _snooping = 438007970;
    public final static String _snooping_ = "snooping";
    public final static int _best_external = 1786574322;
    public final static String _best_external_ = "best-external";
    public final static int _drop_time = 2096078038;
    public final static String _drop_time_ = "drop-time";
    public final static int _targeted_hello = 1277595663;
    public final static String _targeted_hello_ = "targeted-hello";
    public final static int _switchport = 423938883;
    public final static String _switchport_ = "switchport";
    public final static int _ethernet_services = 1074200260;
    public final static String _ethernet_services_ = "ethernet-services";
    public final static int _ttl_security = 1745139338;
    public final static String _ttl_security_ = "ttl-security";
    public final static int _view = 2116017497;
    public final static String _view_ = "view";
    /**
     * "for" is a reserved word in Java. The leading underscore is what makes _for a legal field
     * name, so that prefix cannot be dropped from the naming rule.
     */
    public final static int _for = 1673052576;
    public final static String _for_ = "for";
    public final static int _pdu = 455316507;
    public final static String _pdu_ = "pdu";
    public final static int _sample_size = 459809940;
    public final static String _sample_size_ = "sample-size";
    public final static int _prefix_sid = 1844512966;
    public final static String _prefix_sid_ = "prefix-sid";
    public final static int _response = 1363637576;
    public final static String _response_ = "response";
    public final static int _linklocal_choice = 458968650;
    public final static String _linklocal_choice_ = "linklocal-choice";
    public final static int _netconf_yang = 984555175;
    public final static String _netconf_yang_ = "netconf-yang";
    public final static int _ve_range = 1188274201;
    public final static String _ve_range_ = "ve-range";
    public final static int _keyword = 159558854;
    public final static String _keyword_ = "keyword";
    public final static int _bins_width = 1017837885;
    public final static String _bins_width_ = "bins-width";
    public final static int _cpsv = 651434024;
    public final static String _cpsv_ = "cpsv";
    public final static int _syslog = 1431433453;
    public final static String _syslog_ = "syslog";
    public final static int _sff_list = 1500079193;
    public final static String _sff_list_ = "sff-list";
    public final static int _react = 1956383604;
    public final static String _react_ = "react";
    public final static int _vrflabel = 914851026;
    public final static String _vrflabel_ = "vrflabel";
    public final static int _ra_interval = 1579843428;
    public final static String _ra_interval_ = "ra-interval";
    public final static int _ascii = 354505774;
    public final static String _ascii_ = "ascii";
    public final static int _packet_loss = 1722112251;
    public final static String _packet_loss_ = "packet-loss";
    public final static int _unreachable = 1344603974;
    public final static String _unreachable_ = "unreachable";
    public final static int _zone = 1765671331;
    public final static String _zone_ = "zone";
    public final static int _internal = 1286562807;
    public final static String _internal_ = "internal";
    public final static int _ingress = 1440811799;
    public final static String _ingress_ = "ingress";
    public final static int _as_path = 192495808;
    public final static String _as_path_ = "as-path";
    public final static int _ipv6_explicit_null = 872524710;
    public final static String _ipv6_explicit_null_ = "ipv6-explicit-null";
    public final static int _restart_time = 493265707;
    public final static String _restart_time_ = "restart-time";
    public final static int _default_values = 1455500084;
    public final static String _default_values_ = "default-values";
    public final static int _ratelimit = 2097220523;
    public final static String _ratelimit_ = "ratelimit";
    public final static int _signalling = 1462136096;
    public final static String _signalling_ = "signalling";
    public final static int _host_priority = 967782503;
    public final static String _host_priority_ = "host-priority";
    public final static int _peak_burst = 728586088;
    public final static String _peak_burst_ = "peak-burst";
    public final static int _oom_handling = 2140762038;
    public final static String _oom_handling_ = "oom-handling";
    public final static int _nonegotiate = 1231239139;
    public final static String _nonegotiate_ = "nonegotiate";
    public final static int _learning = 981312609;
    public final static String _learning_ = "learning";
    public final static int _rsvp_type = 758792810;
    public final static String _rsvp_type_ = "rsvp-type";
    public final static int _low = 831859092;
    public final static String _low_ = "low";
    public final static int _robustness_count = 850376098;
    public final static String _robustness_count_ = "robustness-count";
    public final static int _bba_group = 2025137659;
    public final static String _bba_group_ = "bba-group";
    public final static int _ds_te = 126100049;
    public final static String _ds_te_ = "ds-te";
    /**
     * "native" is also a Java reserved word. As with _for, only the leading underscore makes this
     * name compile.
     */
    public final static int _native = 472211213;
    public final static String _native_ = "native";
    public final static int _stitching_rt = 1241920219;
    public final static String _stitching_rt_ = "stitching-rt";
    public final static int _informs = 447564425;
    public final static String _informs_ = "informs";
    public final static int _violate_action = 481315124;
    public final static String _violate_action_ = "violate-action";
    public final static int _activate = 2085232289;
    public final static String _activate_ = "activate";
    public final static int _wanmode = 1934745360;
    public final static String _wanmode_ = "wanmode";
    public final static int _gre_key = 835370429;
    public final static String _gre_key_ = "gre-key";
    public final static int _re_originate_choice = 1845421313;
    public final static String _re_originate_choice_ = "re-originate-choice";
    public final static int _account_choice = 683643737;
    public final static String _account_choice_ = "account-choice";
    public final static int _memory = 1156186237;
    public final static String _memory_ = "memory";
    public final static int _icmp = 1656649427;
    public final static String _icmp_ = "icmp";
    public final static int _mode = 575893728;
    public final static String _mode_ = "mode";
    public final static int _y_value = 966350268;
    public final static String _y_value_ = "y-value";
    public final static int _bfd = 788285710;
    public final static String _bfd_ = "bfd";
    public final static int _allow = 552220949;
    public final static String _allow_ = "allow";
    public final static int _policy = 1919655803;
    public final static String _policy_ = "policy";
    public final static int _rd_set = 756733579;
    public final static String _rd_set_ = "rd-set";
    public final static int _transceiver = 170005784;
    public final static String _transceiver_ = "transceiver";
    public final static int _measure = 2088303196;
    public final static String _measure_ = "measure";
    public final static int _summary_lsa_container = 1591352713;
    public final static String _summary_lsa_container_ = "summary-lsa-container";
    public final static int _bgp = 555337807;
    public final static String _bgp_ = "bgp";
    public final static int _ignore_bulk = 645313890;
    public final static String _ignore_bulk_ = "ignore-bulk";
    /**
     * Case is kept exactly as in the node name, so "BVI" stays upper case in both the field and
     * the text. A node spelled "bvi" would be a different name and would get separate fields.
     */
    public final static int _BVI = 1555028274;
    public final static String _BVI_ = "BVI";
    public final static int _extcommunity_set = 1583179290;
    public final static String _extcommunity_set_ = "extcommunity-set";
    public final static int _rtr = 1405418058;
    public final static String _rtr_ = "rtr";
    /**
     * "E1" keeps its capital letter for the same reason. Matching on the text is case-sensitive.
     */
    public final static int _E1 = 964671517;
    public final static String _E1_ = "E1";
    public final static int _uptime = 1268395647;
    public final static String _uptime_ = "uptime";
    public final static int _check = 2132589580;
    public final static String _check_ = "check";
    /**
     * Camel case inside a name, as in "engineID", is kept in both the field and the text. It is
     * not converted to hyphens.
     */
    public final static int _engineID = 435659214;
    public final static String _engineID_ = "engineID";
    public final static int _interval = 559952988;
    public final static String _interval_ = "interval";
    public final static int _xro_attribute_set = 871891627;
    public final static String _xro_attribute_set_ = "xro-attribute-set";
    public final static int _none = 432063804;
    public final static String _none_ = "none";
    public final static int _end_to_end = 1318799984;
    public final static String _end_to_end_ = "end-to-end";
    public final static int _rfc = 1206723722;
    public final static String _rfc_ = "rfc";
    public final static int _vpn = 1300042178;
    public final static String _vpn_ = "vpn";
    public final static int _local_port = 560832355;
    public final static String _local_port_ = "local-port";
    public final static int _diagnostic = 2112769514;
    public final static String _diagnostic_ = "diagnostic";
    public final static int _name = 1998270519;
    public final static String _name_ = "name";
    public final static int _no_address = 1333283761;
    public final static String _no_address_ = "no-address";
    public final static int _mip = 805461894;
    public final static String _mip_ = "mip";
    public final static int _instantiation = 391366935;
    public final static String _instantiation_ = "instantiation";
    public final static int _timezone = 335555854;
    public final static String _timezone_ = "timezone";
    public final static int _wildcard_mask = 1168189731;
    public final static String _wildcard_mask_ = "wildcard-mask";
    public final static int _use_bgp = 1084144521;
    public final static String _use_bgp_ = "use-bgp";
    public final static int _trunk_status = 2017445844;
    public final static String _trunk_status_ = "trunk-status";
    public final static int _cns_events = 662737016;
    public final static String _cns_events_ = "cns-events";
    public final static int _version = 1714291735;
    public final static String _version_ = "version";
    /**
     * In mixed-case names only the hyphens change. "Bundle-Ether-subinterface" keeps its capitals
     * and becomes _Bundle_Ether_subinterface.
     */
    public final static int _Bundle_Ether_subinterface = 1751989857;
    public final static String _Bundle_Ether_subinterface_ = "Bundle-Ether-subinterface";
    public final static int _bw_req = 576402578;
    public final static String _bw_req_ = "bw-req";
    public final static int _ilmi_keepalive = 2110229765;
    public final static String _ilmi_keepalive_ = "ilmi-keepalive";
    public final static int _pppoe = 1109646644;
    public final static String _pppoe_ = "pppoe";
    public final static int _multicast_routing = 1649537196;
    public final static String _multicast_routing_ = "multicast-routing";
    public final static int _overhead = 898743786;
    public final static String _overhead_ = "overhead";
    public final static int _inter_as = 198410212;
    public final static String _inter_as_ = "inter-as";
    public final static int _reoptimize = 1477838371;
    public final static String _reoptimize_ = "reoptimize";
    public final static int _cardtype = 1217062106;
    public final static String _cardtype_ = "cardtype";
    public final static int _milliseconds = 558091228;
    public final static String _milliseconds_ = "milliseconds";
    public final static int _password = 880727685;
    public final static String _password_ = "password";
    public final static int _read = 726939083;
    public final static String _read_ = "read";
    public final static int _ssl_agent = 181446852;
    public final static String _ssl_agent_ = "ssl-agent";
    public final static int _notice = 361506775;
    public final static String _notice_ = "notice";
    public final static int _udp_small_servers = 437200891;
    public final static String _udp_small_servers_ = "udp-small-servers";
    public final static int _flow = 2144387363;
    public final static String _flow_ = "flow";
    public final static int _tftp = 2092783368;
    public final static String _tftp_ = "tftp";
    public final static int _mlacp = 2020225621;
    public final static String _mlacp_ = "mlacp";
    public final static int _summer = 233571364;
    public final static String _summer_ = "summer";
    public final static int _peak_rate_percent = 1398400845;
    public final static String _peak_rate_percent_ = "peak-rate-percent";
    public final static int _unicast_reachability = 1307955683;
    public final static String _unicast_reachability_ = "unicast-reachability";
    public final static int _udp_tcp_type = 1880617135;
    public final static String _udp_tcp_type_ = "udp-tcp-type";
    public final static int _ip_address = 36594129;
    public final static String _ip_address_ = "ip-address";
    public final static int _filepath = 40141365;
    public final static String _filepath_ = "filepath";
    public final static int _default_originate = 988926361;
    public final static String _default_originate_ = "default-originate";
    public final static int _msecs = 1458478941;
    public final static String _msecs_ = "msecs";
    public final static int _unlimited_choice = 1410278842;
    public final static String _unlimited_choice_ = "unlimited-choice";
    /**
     * This is the tag for a node named "hash". It is a different field from the namespace's own
     * hash at the top of the class, which has no underscores. Mixing the two up swaps a namespace
     * number for a tag number.
     */
    public final static int _hash = 1154844875;
    public final static String _hash_ = "hash";
    public final static int _rate_unit = 951044997;
    public final static String _rate_unit_ = "rate-unit";
    public final static int _for_time = 452008410;
    public final static String _for_time_ = "for-time";
    public final static int _acct_port = 1423301724;
    public final static String _acct_port_ = "acct-port";
    public final static int _originate = 793429626;
    public final static String _originate_ = "originate";
    public final static int _compress = 1232234516;
    public final static String _compress_ = "compress";
    public final static int _load_sharing = 2038696614;
    public final static String _load_sharing_ = "load-sharing";
    public final static int _extended = 1097797017;
    public final static String _extended_ = "extended";
    public final static int _fields = 1826455863;
    public final static String _fields_ = "fields";
    public final static int _peak_rate_units = 1983306823;
    public final static String _peak_rate_units_ = "peak-rate-units";
    public final static int _group_access_list = 1875816653;
    public final static String _group_access_list_ = "group-access-list";
    public final static int _interface_table = 1124142589;
    public final static String _interface_table_ = "interface-table";
    public final static int _level = 2112619197;
    public final static String _level_ = "level";
    public final static int _fr_de_value = 750624640;
    public final static String _fr_de_value_ = "fr-de-value";
    public final static int _random_detect = 1626324771;
    public final static String _random_detect_ = "random-detect";
    public final static int _police_mode = 1848895584;
    public final static String _police_mode_ = "police-mode";
    public final static int _nfas_status = 725636169;
    public final static String _nfas_status_ = "nfas-status";
    /**
     * Here the node name itself contains an underscore: the text is "last_range", not
     * "last-range". Both characters turn into '_' in a field name, so a node named "last-range"
     * would need the same field names. The two names cannot both have fields in this class.
     */
    public final static int _last_range = 326039304;
    public final static String _last_range_ = "last_range";
    public final static int _lmi_type = 1598954245;
    public final static String _lmi_type_ = "lmi-type";
    public final static int _metric = 235154778;
    public final static String _metric_ = "metric";
    public final static int _lsp_ping_choice = 677535160;
    public final static String _lsp_ping_choice_ = "lsp-ping-choice";
    public final static int _lsp_password = 1033692042;
    public final static String _lsp_password_ = "lsp-password";
    public final static int _routes = 278551890;
    public final static String _routes_ = "routes";
    public final static int _prefix_list = 1573095890;
    public final static String _prefix_list_ = "prefix-list";
    public final static int _monitor_session = 2116208192;
    public final static String _monitor_session_ = "monitor-session";
    public final static int _ppp = 1973857664;
    public final static String _ppp_ = "ppp";
    public final static int _case_choice = 480032939;
    public final static String _case_choice_ = "case-choice";
    /**
     * 1015188 is far smaller than the numbers around it. The numbers have no fixed width and no
     * order, and the fields are not sorted by name or number, so find a field by its name rather
     * than by its place in the list.
     */
    public final static int _iccp_group = 1015188;
    public final static String _iccp_group_ = "iccp-group";
    public final static int _selective_vrf_download = 2087663831;
    public final static String _selective_vrf_download_ = "selective-vrf-download";
    public final static int _attribute_flags = 395475302;
    public final static String _attribute_flags_ = "attribute-flags";
    public final static int _transport_mode = 1829189257;
    public final static String _transport_mode_ = "transport-mode";
    public final static int _inline = 1987224790;
    public final static String _inline_ = "inline";
    public final static int _exec_timeout = 869307070;
    public final static String _exec_timeout_ = "exec-timeout";
    public final static int _secondary_wait = 715922509;
    public final static String _secondary_wait_ = "secondary-wait";
    public final static int _admin_state = 1519849494;
    public final static String _admin_state_ = "admin-state";
    public final static int _password_choice = 664048981;
    public final static String _password_choice_ = "password-choice";
    public final static int _internal_querier = 1362408600;
    public final static String _internal_querier_ = "internal-querier";
    public final static int _md5 = 721897608;
    public final static String _md5_ = "md5";
    public final static int _child_conform_aware = 1077392127;
    public final static String _child_conform_aware_ = "child-conform-aware";
    public final static int _route_target = 472721783;
    public final static String _route_target_ = "route-target";
    public final static int _generic_interface_list = 1418604688;
    public final static String _generic_interface_list_ = "generic-interface-list";
    public final static int _oam = 199913273;

    /**
     * Each element name has two fields: an int holding its numeric value and a String holding its
     * exact spelling, whose field name ends in an extra underscore. Both are compile-time
     * constants, so Java copies their values into any class that reads them. After changing a
     * value here, recompile every user of it, or the user keeps the old value.
     */
    static public final int _task = 257853661;
    static public final String _task_ = "task";

    /**
     * The field name is the element name with each hyphen turned into an underscore and a leading
     * underscore added. For example, "signaling-protocol" becomes _signaling_protocol and
     * _signaling_protocol_. A Java identifier cannot hold a hyphen, so only the String keeps the
     * exact spelling.
     */
    static public final int _signaling_protocol = 17744454;
    static public final String _signaling_protocol_ = "signaling-protocol";

    static public final int _delay_value = 1537712187;
    static public final String _delay_value_ = "delay-value";

    static public final int _serial_number = 544353266;
    static public final String _serial_number_ = "serial-number";

    /**
     * Every constant has its own explicit value, so the order of the pairs has no effect on any
     * value. A new pair can go anywhere in the class.
     */
    static public final int _edge = 1762342329;
    static public final String _edge_ = "edge";

    static public final int _invalid = 1881166614;
    static public final String _invalid_ = "invalid";

    static public final int _l2vpn = 1447750280;
    static public final String _l2vpn_ = "l2vpn";

    static public final int _unlabelled = 1914337965;
    static public final String _unlabelled_ = "unlabelled";

    static public final int _route_target_list = 1464576609;
    static public final String _route_target_list_ = "route-target-list";

    static public final int _ifalias = 1919138446;
    static public final String _ifalias_ = "ifalias";

    static public final int _priv_password = 1979483567;
    static public final String _priv_password_ = "priv-password";

    static public final int _trigger = 1458637089;
    static public final String _trigger_ = "trigger";

    static public final int _on_session_up = 471886282;
    static public final String _on_session_up_ = "on-session-up";

    /**
     * Short names follow the same rule as long ones. For example, "id" becomes _id and _id_, and
     * the leading underscore keeps every name clear of clashes with members inherited from
     * ConfNamespace.
     */
    static public final int _id = 1279252765;
    static public final String _id_ = "id";

    static public final int _transmission = 1309153612;
    static public final String _transmission_ = "transmission";

    static public final int _value_choice = 1336230578;
    static public final String _value_choice_ = "value-choice";

    static public final int _auth = 2093501109;
    static public final String _auth_ = "auth";

    static public final int _traffic_eng = 604726010;
    static public final String _traffic_eng_ = "traffic-eng";

    static public final int _be = 145762499;
    static public final String _be_ = "be";

    static public final int _archive_length = 597189198;
    static public final String _archive_length_ = "archive-length";

    static public final int _intf_type = 254545198;
    static public final String _intf_type_ = "intf-type";

    static public final int _authentication_choice = 994697650;
    static public final String _authentication_choice_ = "authentication-choice";

    /**
     * The leading underscore is what lets "switch", a reserved Java word, be used as a field name.
     * The bare word would not compile as an identifier.
     */
    static public final int _switch = 1634650816;
    static public final String _switch_ = "switch";

    static public final int _resolution = 415596549;
    static public final String _resolution_ = "resolution";

    static public final int _maximum_paths = 1500334387;
    static public final String _maximum_paths_ = "maximum-paths";

    static public final int _bridge = 1176739432;
    static public final String _bridge_ = "bridge";

    static public final int _loss = 822820227;
    static public final String _loss_ = "loss";

    static public final int _lsp_check_interval = 1786727771;
    static public final String _lsp_check_interval_ = "lsp-check-interval";

    static public final int _source_route = 1016899865;
    static public final String _source_route_ = "source-route";

    static public final int _forward_delay = 935167873;
    static public final String _forward_delay_ = "forward-delay";

    static public final int _proxy_mode = 25832412;
    static public final String _proxy_mode_ = "proxy-mode";

    static public final int _start_day = 669048587;
    static public final String _start_day_ = "start-day";

    static public final int _client_to_client = 1160539868;
    static public final String _client_to_client_ = "client-to-client";

    static public final int _neighbor_check_on_recv = 1042051200;
    static public final String _neighbor_check_on_recv_ = "neighbor-check-on-recv";

    static public final int _path_protection = 496480081;
    static public final String _path_protection_ = "path-protection";

    static public final int _load_balancing = 1283964781;
    static public final String _load_balancing_ = "load-balancing";

    static public final int _egress_filter = 2008573809;
    static public final String _egress_filter_ = "egress-filter";

    static public final int _size = 1649058097;
    static public final String _size_ = "size";

    static public final int _per_link_or_prefix = 739470390;
    static public final String _per_link_or_prefix_ = "per-link-or-prefix";

    /**
     * A digit after a hyphen stays as written. For example, "eui-64" becomes _eui_64, which is a
     * valid identifier only because of the leading underscore.
     */
    static public final int _eui_64 = 2116831645;
    static public final String _eui_64_ = "eui-64";

    static public final int _dynamic = 1339207079;
    static public final String _dynamic_ = "dynamic";

    static public final int _required = 1070434548;
    static public final String _required_ = "required";

    static public final int _protocol_instance = 1845275120;
    static public final String _protocol_instance_ = "protocol-instance";

    static public final int _infinite = 1453065813;
    static public final String _infinite_ = "infinite";

    static public final int _single_topology = 1094234503;
    static public final String _single_topology_ = "single-topology";

    static public final int _no_autoconfig = 1249812214;
    static public final String _no_autoconfig_ = "no-autoconfig";

    static public final int _maximum = 638423184;
    static public final String _maximum_ = "maximum";

    static public final int _lsp_ping = 1764358540;
    static public final String _lsp_ping_ = "lsp-ping";

    static public final int _inbound = 1227481211;
    static public final String _inbound_ = "inbound";

    static public final int _channel_protocol = 728615050;
    static public final String _channel_protocol_ = "channel-protocol";

    static public final int _load_share = 169551723;
    static public final String _load_share_ = "load-share";

    static public final int _proxy_register = 1492323919;
    static public final String _proxy_register_ = "proxy-register";

    /**
     * Upper case in the element name is kept in the field name. For example, "RO" stays _RO and is
     * not folded to lower case.
     */
    static public final int _RO = 293437731;
    static public final String _RO_ = "RO";

    static public final int _vpls = 1550398088;
    static public final String _vpls_ = "vpls";

    static public final int _kbps = 991447412;
    static public final String _kbps_ = "kbps";

    static public final int _ais = 1481128129;
    static public final String _ais_ = "ais";

    static public final int _backup_path = 1523971961;
    static public final String _backup_path_ = "backup-path";

    static public final int _avoidance = 140583302;
    static public final String _avoidance_ = "avoidance";

    static public final int _nbma_mode = 279228798;
    static public final String _nbma_mode_ = "nbma-mode";

    static public final int _source_choice = 1269938480;
    static public final String _source_choice_ = "source-choice";

    static public final int _non_broadcast = 1650075018;
    static public final String _non_broadcast_ = "non-broadcast";

    static public final int _off = 224535358;
    static public final String _off_ = "off";

    static public final int _v9 = 1446466728;
    static public final String _v9_ = "v9";

    static public final int _source_mac = 358822574;
    static public final String _source_mac_ = "source-mac";

    static public final int _propagation = 1171981415;
    static public final String _propagation_ = "propagation";

    static public final int _vlan_choice = 1881361646;
    static public final String _vlan_choice_ = "vlan-choice";

    static public final int _nd = 1463864903;
    static public final String _nd_ = "nd";

    static public final int _udld = 1360714177;
    static public final String _udld_ = "udld";

    static public final int _generation = 2080524325;
    static public final String _generation_ = "generation";

    static public final int _lan_queuing = 1565574919;
    static public final String _lan_queuing_ = "lan-queuing";

    static public final int _pcc = 231632340;
    static public final String _pcc_ = "pcc";

    static public final int _cos_value = 1311417425;
    static public final String _cos_value_ = "cos-value";

    /**
     * Mixed case and hyphens are handled separately. For example, "Multilink-subinterface" keeps
     * its capital M and turns only the hyphen into an underscore.
     */
    static public final int _Multilink_subinterface = 1164212217;
    static public final String _Multilink_subinterface_ = "Multilink-subinterface";

    static public final int _label_choice = 1977965641;
    static public final String _label_choice_ = "label-choice";

    static public final int _out_of = 825963041;
    static public final String _out_of_ = "out-of";

    static public final int _ql1 = 1408487471;
    static public final String _ql1_ = "ql1";

    static public final int _hardware = 437223233;
    static public final String _hardware_ = "hardware";

    static public final int _nsf = 1620609679;
    static public final String _nsf_ = "nsf";

    static public final int _pacing = 33425422;
    static public final String _pacing_ = "pacing";

    static public final int _MgmtEth = 1502984160;
    static public final String _MgmtEth_ = "MgmtEth";

    static public final int _instance = 136214150;
    static public final String _instance_ = "instance";

    static public final int _udp = 613514645;
    static public final String _udp_ = "udp";

    static public final int _ntp = 2125290123;
    static public final String _ntp_ = "ntp";

    static public final int _ftp = 1465220076;
    static public final String _ftp_ = "ftp";

    static public final int _medium = 179299820;
    static public final String _medium_ = "medium";

    static public final int _domain_name = 1601118986;
    static public final String _domain_name_ = "domain-name";

    static public final int _pol_gran = 1622766036;
    static public final String _pol_gran_ = "pol-gran";

    static public final int _maximum_active = 1958545714;
    static public final String _maximum_active_ = "maximum-active";

    static public final int _connector = 1460585466;
    static public final String _connector_ = "connector";

    static public final int _atm_clp = 1769085702;
    static public final String _atm_clp_ = "atm-clp";

    static public final int _mcpt_timers = 625897128;
    static public final String _mcpt_timers_ = "mcpt-timers";

    static public final int _environment = 1913805044;
    static public final String _environment_ = "environment";

    /**
     * "Multilink" and "Multilink-subinterface" are separate element names with separate values.
     * The shorter field name is not a prefix group for the longer one.
     */
    static public final int _Multilink = 655498322;
    static public final String _Multilink_ = "Multilink";

    static public final int _protocol_choice = 1209104952;
    static public final String _protocol_choice_ = "protocol-choice";

    static public final int _TenGigE = 1288349206;
    static public final String _TenGigE_ = "TenGigE";

    static public final int _record_route = 1572783160;
    static public final String _record_route_ = "record-route";

    static public final int _entityindex = 2088118165;
    static public final String _entityindex_ = "entityindex";

    static public final int _mirror = 1704418088;
    static public final String _mirror_ = "mirror";

    static public final int _bidir_neighbor_filter = 1447485594;
    static public final String _bidir_neighbor_filter_ = "bidir-neighbor-filter";

    static public final int _trap_source = 1156914924;
    static public final String _trap_source_ = "trap-source";

    static public final int _vxlan = 1251994329;
    static public final String _vxlan_ = "vxlan";

    static public final int _symmetric = 895109466;
    static public final String _symmetric_ = "symmetric";

    static public final int _per_link = 1730857784;
    static public final String _per_link_ = "per-link";

    static public final int _check_ctrl_plane_failure = 2107787006;
    static public final String _check_ctrl_plane_failure_ = "check-ctrl-plane-failure";

    static public final int _min = 83205090;
    static public final String _min_ = "min";

    static public final int _network = 873253992;
    static public final String _network_ = "network";

    /**
     * "T3" and "t3" are two distinct element names with distinct values. Java identifiers are
     * case-sensitive, so _T3 and _t3 can both exist here. Merging them or renaming either to match
     * the other would drop one element.
     */
    static public final int _T3 = 690682206;
    static public final String _T3_ = "T3";

    static public final int _affinity = 1365468054;
    static public final String _affinity_ = "affinity";

    static public final int _history = 919502929;
    static public final String _history_ = "history";

    static public final int _allow_default = 1619186860;
    static public final String _allow_default_ = "allow-default";

    static public final int _stop_year = 1540348063;
    static public final String _stop_year_ = "stop-year";

    static public final int _now = 127377294;
    static public final String _now_ = "now";

    static public final int _bpdufilter = 889579752;
    static public final String _bpdufilter_ = "bpdufilter";

    static public final int _summary_only = 488813929;
    static public final String _summary_only_ = "summary-only";

    static public final int _after = 868007263;
    static public final String _after_ = "after";

    static public final int _vpi_vci = 1841771058;
    static public final String _vpi_vci_ = "vpi-vci";

    static public final int _infinity = 1378257424;
    static public final String _infinity_ = "infinity";

    static public final int _date = 2125704837;
    static public final String _date_ = "date";

    static public final int _lockdown = 134858963;
    static public final String _lockdown_ = "lockdown";

    static public final int _unit_case = 390800669;
    static public final String _unit_case_ = "unit-case";

    static public final int _global_block = 20845928;
    static public final String _global_block_ = "global-block";

    static public final int _text_authentication = 1888362344;
    static public final String _text_authentication_ = "text-authentication";

    static public final int _suppress_flaps = 152823503;
    static public final String _suppress_flaps_ = "suppress-flaps";

    static public final int _drops = 2086670326;
    static public final String _drops_ = "drops";

    static public final int _min_arrival = 1435868751;
    static public final String _min_arrival_ = "min-arrival";

    static public final int _rate_per_route = 908290223;
    static public final String _rate_per_route_ = "rate-per-route";

    static public final int _bert = 1719165464;
    static public final String _bert_ = "bert";

    static public final int _insufficient_bandwidth = 1735903530;
    static public final String _insufficient_bandwidth_ = "insufficient-bandwidth";

    static public final int _tunnel_tp = 62097724;
    static public final String _tunnel_tp_ = "tunnel-tp";

    static public final int _split_horizon = 855809089;
    static public final String _split_horizon_ = "split-horizon";

    static public final int _minimum_interval = 1685631107;
    static public final String _minimum_interval_ = "minimum-interval";

    static public final int _disable_type = 2081686294;
    static public final String _disable_type_ = "disable-type";

    static public final int _hops = 224850512;
    static public final String _hops_ = "hops";

    static public final int _metric_choice = 17838651;
    static public final String _metric_choice_ = "metric-choice";

    static public final int _vni = 1048304519;
    static public final String _vni_ = "vni";

    static public final int _hardware_count = 2095700049;
    static public final String _hardware_count_ = "hardware-count";

    static public final int _auto_discovery = 385791745;
    static public final String _auto_discovery_ = "auto-discovery";

    static public final int _graceful_reset = 1567291913;
    static public final String _graceful_reset_ = "graceful-reset";

    static public final int _x_value = 299567944;
    static public final String _x_value_ = "x-value";

    static public final int _au = 172010462;
    static public final String _au_ = "au";

    static public final int _cisco = 1531121168;
    static public final String _cisco_ = "cisco";

    static public final int _satellite_fabric_link = 1938758027;
    static public final String _satellite_fabric_link_ = "satellite-fabric-link";

    static public final int _stop_day = 1589647373;
    static public final String _stop_day_ = "stop-day";

    /**
     * "IPv6-address" becomes _IPv6_address. The case of "IPv6" is kept, and only the hyphen
     * changes.
     */
    static public final int _IPv6_address = 1180215874;
    static public final String _IPv6_address_ = "IPv6-address";

    static public final int _netconf = 1625535416;
    static public final String _netconf_ = "netconf";

    /**
     * Names that are common English words, such as "to", follow the same pattern. Look them up by
     * the String field, not by guessing the spelling from the field name.
     */
    static public final int _to = 809436769;
    static public final String _to_ = "to";

    static public final int _control_word = 570166762;
    static public final String _control_word_ = "control-word";

    static public final int _trap_timeout = 118969064;
    static public final String _trap_timeout_ = "trap-timeout";

    static public final int _legacy_compatible = 1231037382;
    static public final String _legacy_compatible_ = "legacy-compatible";

    static public final int _fast_hello = 2118268894;
    static public final String _fast_hello_ = "fast-hello";

    static public final int _police_choice = 1384362301;
    static public final String _police_choice_ = "police-choice";

    static public final int _flowspec = 1082162881;
    static public final String _flowspec_ = "flowspec";

    static public final int _keepalive_choice = 255691193;
    static public final String _keepalive_choice_ = "keepalive-choice";

    static public final int _auto_upgrade = 1726816450;
    static public final String _auto_upgrade_ = "auto-upgrade";

    static public final int _queue_length = 1712770287;
    static public final String _queue_length_ = "queue-length";

    static public final int _attribute_set = 175575387;
    static public final String _attribute_set_ = "attribute-set";

    /**
     * "value-1" becomes _value_1. The numeric suffix is part of the element name and has no link
     * to the int value of the constant.
     */
    static public final int _value_1 = 800540958;
    static public final String _value_1_ = "value-1";

    static public final int _managed_config_flag = 798173626;
    static public final String _managed_config_flag_ = "managed-config-flag";

    static public final int _recurring = 1872811486;
    static public final String _recurring_ = "recurring";

    static public final int _heartbeat = 563949945;
    static public final String _heartbeat_ = "heartbeat";

    static public final int _precedence = 387047676;
    static public final String _precedence_ = "precedence";

    static public final int _length = 1686396929;
    static public final String _length_ = "length";

    static public final int _FortyGigE_subinterface = 1164407091;
    static public final String _FortyGigE_subinterface_ = "FortyGigE-subinterface";

    static public final int _eem = 1740944809;
    static public final String _eem_ = "eem";

    static public final int _vpnv6 = 865541711;
    static public final String _vpnv6_ = "vpnv6";

    static public final int _min_holdtime = 609195020;
    static public final String _min_holdtime_ = "min-holdtime";

    static public final int _aggregate_choice = 319438324;
    static public final String _aggregate_choice_ = "aggregate-choice";

    static public final int _frr_protection = 1854997486;
    static public final String _frr_protection_ = "frr-protection";

    static public final int _bc0 = 2021935463;
    static public final String _bc0_ = "bc0";

    static public final int _qos_group = 2114515838;
    static public final String _qos_group_ = "qos-group";

    static public final int _customer = 14612816;
    static public final String _customer_ = "customer";

    static public final int _auto_policy_soft_reset = 812483019;
    static public final String _auto_policy_soft_reset_ = "auto-policy-soft-reset";

    static public final int _hostnameprefix = 451009271;
    static public final String _hostnameprefix_ = "hostnameprefix";

    static public final int _slip_ppp = 1250975887;
    static public final String _slip_ppp_ = "slip-ppp";

    static public final int _authentication = 838318934;
    static public final String _authentication_ = "authentication";

    static public final int _pbr = 117061436;
    static public final String _pbr_ = "pbr";

    static public final int _fields_fmt = 692268328;
    static public final String _fields_fmt_ = "fields-fmt";

    static public final int _tug3 = 519780391;
    static public final String _tug3_ = "tug3";

    static public final int _counters = 1327053922;
    static public final String _counters_ = "counters";

    static public final int _up_count = 619859898;
    static public final String _up_count_ = "up-count";

    static public final int _pw_status = 1126476615;
    static public final String _pw_status_ = "pw-status";

    static public final int _missing_as_worst = 1629457823;
    static public final String _missing_as_worst_ = "missing-as-worst";

    static public final int _socket_size = 1661083441;
    static public final String _socket_size_ = "socket-size";

    static public final int _path_option_choice = 1762871295;
    static public final String _path_option_choice_ = "path-option-choice";

    static public final int _routes_if = 1427637579;
    static public final String _routes_if_ = "routes-if";

    static public final int _bidir = 1685997129;
    static public final String _bidir_ = "bidir";

    static public final int _rate_limit = 1980303890;
    static public final String _rate_limit_ = "rate-limit";

    /**
     * A spelling such as "threedes" is used exactly as it stands. A lookup must use this String
     * and no other form of the word.
     */
    static public final int _threedes = 778519445;
    static public final String _threedes_ = "threedes";

    static public final int _xxml = 472870071;
    static public final String _xxml_ = "xxml";

    static public final int _apply_order = 1284281935;
    static public final String _apply_order_ = "apply-order";

    static public final int _packetsize = 755262331;
    static public final String _packetsize_ = "packetsize";

    static public final int _cookie = 1162178752;
    static public final String _cookie_ = "cookie";

    static public final int _b2_tca = 304962082;
    static public final String _b2_tca_ = "b2-tca";

    static public final int _reachable_time = 295458734;
    static public final String _reachable_time_ = "reachable-time";

    static public final int _standby = 1180054629;
    static public final String _standby_ = "standby";

    static public final int _rearm_choice = 1684722909;
    static public final String _rearm_choice_ = "rearm-choice";

    static public final int _mask = 1167181041;
    static public final String _mask_ = "mask";

    static public final int _eibgp = 1727258027;
    static public final String _eibgp_ = "eibgp";

    static public final int _seconds = 1442107370;
    static public final String _seconds_ = "seconds";

    static public final int _redirect = 1546411945;
    static public final String _redirect_ = "redirect";

    static public final int _unreachables = 960884084;
    static public final String _unreachables_ = "unreachables";

    static public final int _record_ipv4_choice = 1717509639;
    static public final String _record_ipv4_choice_ = "record-ipv4-choice";

    static public final int _lpts = 565852751;
    static public final String _lpts_ = "lpts";

    static public final int _retry_frequency = 1127960336;
    static public final String _retry_frequency_ = "retry-frequency";

    static public final int _l2tp = 1183478925;
    static public final String _l2tp_ = "l2tp";

    static public final int _trusted_key = 854260047;
    static public final String _trusted_key_ = "trusted-key";

    static public final int _controller = 1295630195;
    static public final String _controller_ = "controller";

    static public final int _rib_update_delay = 742216743;
    static public final String _rib_update_delay_ = "rib-update-delay";

    static public final int _prematch = 1650574324;
    static public final String _prematch_ = "prematch";

    static public final int _community = 81681536;
    static public final String _community_ = "community";

    static public final int _policy_map = 5517311;
    static public final String _policy_map_ = "policy-map";

    static public final int _half_life = 722675026;
    static public final String _half_life_ = "half-life";

    static public final int _timer = 337753833;
    static public final String _timer_ = "timer";

    static public final int _password_encryption = 51398110;
    static public final String _password_encryption_ = "password-encryption";

    static public final int _installation = 562505285;
    static public final String _installation_ = "installation";

    static public final int _log_time_choice = 365580173;
    static public final String _log_time_choice_ = "log-time-choice";

    static public final int _ibgp = 745466335;
    static public final String _ibgp_ = "ibgp";

    static public final int _root_priority = 135837506;
    static public final String _root_priority_ = "root-priority";

    /**
     * This lower-case "t3" is a separate element from "T3" above. Editing either pair must not
     * touch the other.
     */
    static public final int _t3 = 1640154394;
    static public final String _t3_ = "t3";

    static public final int _rd = 1976848467;
    static public final String _rd_ = "rd";

    static public final int _explicit_path = 1698054097;
    static public final String _explicit_path_ = "explicit-path";

    static public final int _standard = 1881611236;
    static public final String _standard_ = "standard";

    static public final int _level_2 = 520014961;
    static public final String _level_2_ = "level-2";

    static public final int _ve_id = 1738267508;
    static public final String _ve_id_ = "ve-id";

    static public final int _model = 1068274359;
    static public final String _model_ = "model";

    static public final int _interim = 110795158;
    static public final String _interim_ = "interim";

    static public final int _atm = 127629310;
    static public final String _atm_ = "atm";

    static public final int _subslot = 1668055854;
    static public final String _subslot_ = "subslot";

    static public final int _prdi = 597954962;
    static public final String _prdi_ = "prdi";

    static public final int _start = 1011022838;
    static public final String _start_ = "start";

    static public final int _allowed = 1631106802;
    static public final String _allowed_ = "allowed";

    static public final int _databits = 146965553;
    static public final String _databits_ = "databits";

    static public final int _ipv4 = 268057062;
    static public final String _ipv4_ = "ipv4";

    static public final int _msec = 1484094844;
    static public final String _msec_ = "msec";

    static public final int _capability = 1251322185;
    static public final String _capability_ = "capability";

    static public final int _mobile = 325846802;
    static public final String _mobile_ = "mobile";

    static public final int _address = 1266954393;
    static public final String _address_ = "address";

    static public final int _channel_group = 1885065389;
    static public final String _channel_group_ = "channel-group";

    static public final int _explicit = 920928367;
    static public final String _explicit_ = "explicit";

    static public final int _mcast_group = 1493121593;
    static public final String _mcast_group_ = "mcast-group";

    static public final int _local_as = 1447589626;
    static public final String _local_as_ = "local-as";

    static public final int _rx_only = 1355716472;
    /**
     * When adding a pair, give both fields the same base name and follow the rules above. A name
     * that already exists with hyphens would clash with the new one if they differ only by hyphen
     * versus underscore, so check the String fields before adding.
     */
    static public final String _rx_only_ = "rx-only";





    
    /**
     * The constant whose value is the hash of the string <code>"tunnel-properties"</code>.
     */
    public static final int _tunnel_properties = 1130204015;

    /**
     * The constant whose value is the string <code>"tunnel-properties"</code>.
     */
    public static final String _tunnel_properties_ = "tunnel-properties";
    
    /**
     * The constant whose value is the hash of the string <code>"esi"</code>.
     */
    public static final int _esi = 1574135080;

    /**
     * The constant whose value is the string <code>"esi"</code>.
     */
    public static final String _esi_ = "esi";
    
    /**
     * The constant whose value is the hash of the string <code>"allow-override"</code>.
     */
    public static final int _allow_override = 882032358;

    /**
     * The constant whose value is the string <code>"allow-override"</code>.
     */
    public static final String _allow_override_ = "allow-override";
    
    /**
     * The constant whose value is the hash of the string <code>"local-label"</code>.
     */
    public static final int _local_label = 653020211;

    /**
     * The constant whose value is the string <code>"local-label"</code>.
     */
    public static final String _local_label_ = "local-label";
    
    /**
     * The constant whose value is the hash of the string <code>"prefix-sid-choice"</code>.
     */
    public static final int _prefix_sid_choice = 783906427;

    /**
     * The constant whose value is the string <code>"prefix-sid-choice"</code>.
     */
    public static final String _prefix_sid_choice_ = "prefix-sid-choice";
    
    /**
     * The constant whose value is the hash of the string <code>"hours-offset"</code>.
     */
    public static final int _hours_offset = 1977113540;

    /**
     * The constant whose value is the string <code>"hours-offset"</code>.
     */
    public static final String _hours_offset_ = "hours-offset";
    
    /**
     * The constant whose value is the hash of the string <code>"route-map"</code>.
     */
    public static final int _route_map = 100226878;

    /**
     * The constant whose value is the string <code>"route-map"</code>.
     */
    public static final String _route_map_ = "route-map";
    
    /**
     * The constant whose value is the hash of the string <code>"cir-unit"</code>.
     */
    public static final int _cir_unit = 231626377;

    /**
     * The constant whose value is the string <code>"cir-unit"</code>.
     */
    public static final String _cir_unit_ = "cir-unit";
    
    /**
     * The constant whose value is the hash of the string <code>"end"</code>.
     */
    public static final int _end = 1510734141;

    /**
     * The constant whose value is the string <code>"end"</code>.
     */
    public static final String _end_ = "end";
    
    /**
     * The constant whose value is the hash of the string <code>"lais"</code>.
     */
    public static final int _lais = 468115054;

    /**
     * The constant whose value is the string <code>"lais"</code>.
     */
    public static final String _lais_ = "lais";
    
    /**
     * The constant whose value is the hash of the string <code>"lldp"</code>.
     */
    public static final int _lldp = 830250803;

    /**
     * The constant whose value is the string <code>"lldp"</code>.
     */
    public static final String _lldp_ = "lldp";
    
    /**
     * The constant whose value is the hash of the string <code>"domain-distinguisher"</code>.
     */
    public static final int _domain_distinguisher = 1343364633;

    /**
     * The constant whose value is the string <code>"domain-distinguisher"</code>.
     */
    public static final String _domain_distinguisher_ = "domain-distinguisher";
    
    /**
     * The constant whose value is the hash of the string <code>"force"</code>.
     */
    public static final int _force = 1475309827;

    /**
     * The constant whose value is the string <code>"force"</code>.
     */
    public static final String _force_ = "force";
    
    /**
     * The constant whose value is the hash of the string <code>"range"</code>.
     */
    public static final int _range = 28853268;

    /**
     * The constant whose value is the string <code>"range"</code>.
     */
    public static final String _range_ = "range";
    
    /**
     * The constant whose value is the hash of the string <code>"timeout"</code>.
     */
    public static final int _timeout = 614210192;

    /**
     * The constant whose value is the string <code>"timeout"</code>.
     */
    public static final String _timeout_ = "timeout";
    
    /**
     * The constant whose value is the hash of the string <code>"secondary"</code>.
     */
    public static final int _secondary = 742767959;

    /**
     * The constant whose value is the string <code>"secondary"</code>.
     */
    public static final String _secondary_ = "secondary";
    
    /**
     * The constant whose value is the hash of the string <code>"dhcp"</code>.
     */
    public static final int _dhcp = 990408299;

    /**
     * The constant whose value is the string <code>"dhcp"</code>.
     */
    public static final String _dhcp_ = "dhcp";
    
    /**
     * The constant whose value is the hash of the string <code>"encrypted"</code>.
     */
    public static final int _encrypted = 1422131983;

    /**
     * The constant whose value is the string <code>"encrypted"</code>.
     */
    public static final String _encrypted_ = "encrypted";
    
    /**
     * The constant whose value is the hash of the string <code>"autoroute"</code>.
     */
    public static final int _autoroute = 1802107306;

    /**
     * The constant whose value is the string <code>"autoroute"</code>.
     */
    public static final String _autoroute_ = "autoroute";
    
    /**
     * The constant whose value is the hash of the string <code>"sub-group"</code>.
     */
    public static final int _sub_group = 1017148463;

    /**
     * The constant whose value is the string <code>"sub-group"</code>.
     */
    public static final String _sub_group_ = "sub-group";
    
    /**
     * The constant whose value is the hash of the string <code>"style"</code>.
     */
    public static final int _style = 28010163;

    /**
     * The constant whose value is the string <code>"style"</code>.
     */
    public static final String _style_ = "style";
    
    /**
     * The constant whose value is the hash of the string <code>"route-limit"</code>.
     */
    public static final int _route_limit = 1847632494;

    /**
     * The constant whose value is the string <code>"route-limit"</code>.
     */
    public static final String _route_limit_ = "route-limit";
    
    /**
     * The constant whose value is the hash of the string <code>"leaf-info-required"</code>.
     */
    public static final int _leaf_info_required = 153720424;

    /**
     * The constant whose value is the string <code>"leaf-info-required"</code>.
     */
    public static final String _leaf_info_required_ = "leaf-info-required";
    
    /**
     * The constant whose value is the hash of the string <code>"anycast-gateway"</code>.
     */
    public static final int _anycast_gateway = 1768496749;

    /**
     * The constant whose value is the string <code>"anycast-gateway"</code>.
     */
    public static final String _anycast_gateway_ = "anycast-gateway";
    
    /**
     * The constant whose value is the hash of the string <code>"update"</code>.
     */
    public static final int _update = 1676058170;

    /**
     * The constant whose value is the string <code>"update"</code>.
     */
    public static final String _update_ = "update";
    
    /**
     * The constant whose value is the hash of the string <code>"bgp-ls"</code>.
     */
    public static final int _bgp_ls = 1186762239;

    /**
     * The constant whose value is the string <code>"bgp-ls"</code>.
     */
    public static final String _bgp_ls_ = "bgp-ls";
    
    /**
     * The constant whose value is the hash of the string <code>"channel"</code>.
     */
    public static final int _channel = 1372178362;

    /**
     * The constant whose value is the string <code>"channel"</code>.
     */
    public static final String _channel_ = "channel";
    
    /**
     * The constant whose value is the hash of the string <code>"lsa"</code>.
     */
    public static final int _lsa = 2005676224;

    /**
     * The constant whose value is the string <code>"lsa"</code>.
     */
    public static final String _lsa_ = "lsa";
    
    /**
     * The constant whose value is the hash of the string <code>"throttle"</code>.
     */
    public static final int _throttle = 714657076;

    /**
     * The constant whose value is the string <code>"throttle"</code>.
     */
    public static final String _throttle_ = "throttle";
    
    /**
     * The constant whose value is the hash of the string <code>"service-type"</code>.
     */
    public static final int _service_type = 1145594576;

    /**
     * The constant whose value is the string <code>"service-type"</code>.
     */
    public static final String _service_type_ = "service-type";
    
    /**
     * The constant whose value is the hash of the string <code>"esi-type"</code>.
     */
    public static final int _esi_type = 687199819;

    /**
     * The constant whose value is the string <code>"esi-type"</code>.
     */
    public static final String _esi_type_ = "esi-type";
    
    /**
     * The constant whose value is the hash of the string <code>"heartbeat-to-mag"</code>.
     */
    public static final int _heartbeat_to_mag = 1551351526;

    /**
     * The constant whose value is the string <code>"heartbeat-to-mag"</code>.
     */
    public static final String _heartbeat_to_mag_ = "heartbeat-to-mag";
    
    /**
     * The constant whose value is the hash of the string <code>"authentication-key"</code>.
     */
    public static final int _authentication_key = 249645056;

    /**
     * The constant whose value is the string <code>"authentication-key"</code>.
     */
    public static final String _authentication_key_ = "authentication-key";
    
    /**
     * The constant whose value is the hash of the string <code>"fragment-size"</code>.
     */
    public static final int _fragment_size = 1245702473;

    /**
     * The constant whose value is the string <code>"fragment-size"</code>.
     */
    public static final String _fragment_size_ = "fragment-size";
    
    /**
     * The constant whose value is the hash of the string <code>"reroute"</code>.
     */
    public static final int _reroute = 1809222978;

    /**
     * The constant whose value is the string <code>"reroute"</code>.
     */
    public static final String _reroute_ = "reroute";
    
    /**
     * The constant whose value is the hash of the string <code>"labelled"</code>.
     */
    public static final int _labelled = 201764062;

    /**
     * The constant whose value is the string <code>"labelled"</code>.
     */
    public static final String _labelled_ = "labelled";
    
    /**
     * The constant whose value is the hash of the string <code>"out-label"</code>.
     */
    public static final int _out_label = 425708677;

    /**
     * The constant whose value is the string <code>"out-label"</code>.
     */
    public static final String _out_label_ = "out-label";
    
    /**
     * The constant whose value is the hash of the string <code>"auth-port"</code>.
     */
    public static final int _auth_port = 1663739573;

    /**
     * The constant whose value is the string <code>"auth-port"</code>.
     */
    public static final String _auth_port_ = "auth-port";
    
    /**
     * The constant whose value is the hash of the string <code>"dest"</code>.
     */
    public static final int _dest = 1478643067;

    /**
     * The constant whose value is the string <code>"dest"</code>.
     */
    public static final String _dest_ = "dest";
    
    /**
     * The constant whose value is the hash of the string <code>"affinity-map"</code>.
     */
    public static final int _affinity_map = 1552763191;

    /**
     * The constant whose value is the string <code>"affinity-map"</code>.
     */
    public static final String _affinity_map_ = "affinity-map";
    
    /**
     * The constant whose value is the hash of the string <code>"auto-create"</code>.
     */
    public static final int _auto_create = 170900124;

    /**
     * The constant whose value is the string <code>"auto-create"</code>.
     */
    public static final String _auto_create_ = "auto-create";
    
    /**
     * The constant whose value is the hash of the string <code>"sdns"</code>.
     */
    public static final int _sdns = 1796801222;

    /**
     * The constant whose value is the string <code>"sdns"</code>.
     */
    public static final String _sdns_ = "sdns";
    
    /**
     * The constant whose value is the hash of the string <code>"long-haul-hd-fec"</code>.
     */
    public static final int _long_haul_hd_fec = 318848558;

    /**
     * The constant whose value is the string <code>"long-haul-hd-fec"</code>.
     */
    public static final String _long_haul_hd_fec_ = "long-haul-hd-fec";
    
    /**
     * The constant whose value is the hash of the string <code>"identifier"</code>.
     */
    public static final int _identifier = 1002883111;

    /**
     * The constant whose value is the string <code>"identifier"</code>.
     */
    public static final String _identifier_ = "identifier";
    
    /**
     * The constant whose value is the hash of the string <code>"in"</code>.
     */
    public static final int _in = 1143034163;

    /**
     * The constant whose value is the string <code>"in"</code>.
     */
    public static final String _in_ = "in";
    
    /**
     * The constant whose value is the hash of the string <code>"lsp"</code>.
     */
    public static final int _lsp = 2093596695;

    /**
     * The constant whose value is the string <code>"lsp"</code>.
     */
    public static final String _lsp_ = "lsp";
    
    /**
     * The constant whose value is the hash of the string <code>"peer-as"</code>.
     */
    public static final int _peer_as = 542003455;

    /**
     * The constant whose value is the string <code>"peer-as"</code>.
     */
    public static final String _peer_as_ = "peer-as";
    
    /**
     * The constant whose value is the hash of the string <code>"regular-expression"</code>.
     */
    public static final int _regular_expression = 1321634703;

    /**
     * The constant whose value is the string <code>"regular-expression"</code>.
     */
    public static final String _regular_expression_ = "regular-expression";
    
    /**
     * The constant whose value is the hash of the string <code>"bootup"</code>.
     */
    public static final int _bootup = 6538588;

    /**
     * The constant whose value is the string <code>"bootup"</code>.
     */
    public static final String _bootup_ = "bootup";
    
    /**
     * The constant whose value is the hash of the string <code>"session-id"</code>.
     */
    public static final int _session_id = 372565948;

    /**
     * The constant whose value is the string <code>"session-id"</code>.
     */
    public static final String _session_id_ = "session-id";
    
    /**
     * The constant whose value is the hash of the string <code>"unknown-unicast-bmac"</code>.
     */
    public static final int _unknown_unicast_bmac = 1261881660;

    /**
     * The constant whose value is the string <code>"unknown-unicast-bmac"</code>.
     */
    public static final String _unknown_unicast_bmac_ = "unknown-unicast-bmac";
    
    /**
     * The constant whose value is the hash of the string <code>"echo-conf"</code>.
     */
    public static final int _echo_conf = 1309834839;

    /**
     * The constant whose value is the string <code>"echo-conf"</code>.
     */
    public static final String _echo_conf_ = "echo-conf";
    
    /**
     * The constant whose value is the hash of the string <code>"mdt-group-address"</code>.
     */
    public static final int _mdt_group_address = 2138424971;

    /**
     * The constant whose value is the string <code>"mdt-group-address"</code>.
     */
    public static final String _mdt_group_address_ = "mdt-group-address";
    
    /**
     * The constant whose value is the hash of the string <code>"pid"</code>.
     */
    public static final int _pid = 397036642;

    /**
     * The constant whose value is the string <code>"pid"</code>.
     */
    public static final String _pid_ = "pid";
    
    /**
     * The constant whose value is the hash of the string <code>"clock"</code>.
     */
    public static final int _clock = 320536639;

    /**
     * The constant whose value is the string <code>"clock"</code>.
     */
    public static final String _clock_ = "clock";
    
    /**
     * The constant whose value is the hash of the string <code>"packets"</code>.
     */
    public static final int _packets = 384560432;

    /**
     * The constant whose value is the string <code>"packets"</code>.
     */
    public static final String _packets_ = "packets";
    
    /**
     * The constant whose value is the hash of the string <code>"unnumbered"</code>.
     */
    public static final int _unnumbered = 1288780644;

    /**
     * The constant whose value is the string <code>"unnumbered"</code>.
     */
    public static final String _unnumbered_ = "unnumbered";
    
    /**
     * The constant whose value is the hash of the string <code>"privilege"</code>.
     */
    public static final int _privilege = 280620355;

    /**
     * The constant whose value is the string <code>"privilege"</code>.
     */
    public static final String _privilege_ = "privilege";
    
    /**
     * The constant whose value is the hash of the string <code>"dot1q-tunnel"</code>.
     */
    public static final int _dot1q_tunnel = 142634376;

    /**
     * The constant whose value is the string <code>"dot1q-tunnel"</code>.
     */
    public static final String _dot1q_tunnel_ = "dot1q-tunnel";
    
    /**
     * The constant whose value is the hash of the string <code>"max-associations"</code>.
     */
    public static final int _max_associations = 109514875;

    /**
     * The constant whose value is the string <code>"max-associations"</code>.
     */
    public static final String _max_associations_ = "max-associations";
    
    /**
     * The constant whose value is the hash of the string <code>"ttl"</code>.
     */
    public static final int _ttl = 774234709;

    /**
     * The constant whose value is the string <code>"ttl"</code>.
     */
    public static final String _ttl_ = "ttl";
    
    /**
     * The constant whose value is the hash of the string <code>"distribute-list-proto"</code>.
     */
    public static final int _distribute_list_proto = 1692014384;

    /**
     * The constant whose value is the string <code>"distribute-list-proto"</code>.
     */
    public static final String _distribute_list_proto_ = "distribute-list-proto";
    
    /**
     * The constant whose value is the hash of the string <code>"burst-size"</code>.
     */
    public static final int _burst_size = 1348876740;

    /**
     * The constant whose value is the string <code>"burst-size"</code>.
     */
    public static final String _burst_size_ = "burst-size";
    
    /**
     * The constant whose value is the hash of the string <code>"dei"</code>.
     */
    public static final int _dei = 1423139725;

    /**
     * The constant whose value is the string <code>"dei"</code>.
     */
    public static final String _dei_ = "dei";
    
    /**
     * The constant whose value is the hash of the string <code>"tty-agent"</code>.
     */
    public static final int _tty_agent = 223315432;

    /**
     * The constant whose value is the string <code>"tty-agent"</code>.
     */
    public static final String _tty_agent_ = "tty-agent";
    
    /**
     * The constant whose value is the hash of the string <code>"bit-rate"</code>.
     */
    public static final int _bit_rate = 1773833206;

    /**
     * The constant whose value is the string <code>"bit-rate"</code>.
     */
    public static final String _bit_rate_ = "bit-rate";
    
    /**
     * The constant whose value is the hash of the string <code>"attach"</code>.
     */
    public static final int _attach = 49533823;

    /**
     * The constant whose value is the string <code>"attach"</code>.
     */
    public static final String _attach_ = "attach";
    
    /**
     * The constant whose value is the hash of the string <code>"rcp"</code>.
     */
    public static final int _rcp = 1776119811;

    /**
     * The constant whose value is the string <code>"rcp"</code>.
     */
    public static final String _rcp_ = "rcp";
    
    /**
     * The constant whose value is the hash of the string <code>"line"</code>.
     */
    public static final int _line = 39721599;

    /**
     * The constant whose value is the string <code>"line"</code>.
     */
    public static final String _line_ = "line";
    
    /**
     * The constant whose value is the hash of the string <code>"account"</code>.
     */
    public static final int _account = 1320960723;

    /**
     * The constant whose value is the string <code>"account"</code>.
     */
    public static final String _account_ = "account";
    
    /**
     * The constant whose value is the hash of the string <code>"multicast"</code>.
     */
    public static final int _multicast = 1213561005;

    /**
     * The constant whose value is the string <code>"multicast"</code>.
     */
    public static final String _multicast_ = "multicast";
    
    /**
     * The constant whose value is the hash of the string <code>"discovery"</code>.
     */
    public static final int _discovery = 882907092;

    /**
     * The constant whose value is the string <code>"discovery"</code>.
     */
    public static final String _discovery_ = "discovery";
    
    /**
     * The constant whose value is the hash of the string <code>"pending"</code>.
     */
    public static final int _pending = 1307336991;

    /**
     * The constant whose value is the string <code>"pending"</code>.
     */
    public static final String _pending_ = "pending";
    
    /**
     * The constant whose value is the hash of the string <code>"source-interface"</code>.
     */
    public static final int _source_interface = 1180772123;

    /**
     * The constant whose value is the string <code>"source-interface"</code>.
     */
    public static final String _source_interface_ = "source-interface";
    
    /**
     * The constant whose value is the hash of the string <code>"archive"</code>.
     */
    public static final int _archive = 709253353;

    /**
     * The constant whose value is the string <code>"archive"</code>.
     */
    public static final String _archive_ = "archive";
    
    /**
     * The constant whose value is the hash of the string <code>"granularity"</code>.
     */
    public static final int _granularity = 1317314532;

    /**
     * The constant whose value is the string <code>"granularity"</code>.
     */
    public static final String _granularity_ = "granularity";
    
    /**
     * The constant whose value is the hash of the string <code>"clock-interface"</code>.
     */
    public static final int _clock_interface = 971976351;

    /**
     * The constant whose value is the string <code>"clock-interface"</code>.
     */
    public static final String _clock_interface_ = "clock-interface";
    
    /**
     * The constant whose value is the hash of the string <code>"sr-prefer"</code>.
     */
    public static final int _sr_prefer = 1099122863;

    /**
     * The constant whose value is the string <code>"sr-prefer"</code>.
     */
    public static final String _sr_prefer_ = "sr-prefer";
    
    /**
     * The constant whose value is the hash of the string <code>"v3"</code>.
     */
    public static final int _v3 = 1875892236;

    /**
     * The constant whose value is the string <code>"v3"</code>.
     */
    public static final String _v3_ = "v3";
    
    /**
     * The constant whose value is the hash of the string <code>"key-chain"</code>.
     */
    public static final int _key_chain = 1359335192;

    /**
     * The constant whose value is the string <code>"key-chain"</code>.
     */
    public static final String _key_chain_ = "key-chain";
    
    /**
     * The constant whose value is the hash of the string <code>"dr-priority"</code>.
     */
    public static final int _dr_priority = 2025026498;

    /**
     * The constant whose value is the string <code>"dr-priority"</code>.
     */
    public static final String _dr_priority_ = "dr-priority";
    
    /**
     * The constant whose value is the hash of the string <code>"recursive-fec"</code>.
     */
    public static final int _recursive_fec = 276887947;

    /**
     * The constant whose value is the string <code>"recursive-fec"</code>.
     */
    public static final String _recursive_fec_ = "recursive-fec";
    
    /**
     * The constant whose value is the hash of the string <code>"dampening"</code>.
     */
    public static final int _dampening = 1049243107;

    /**
     * The constant whose value is the string <code>"dampening"</code>.
     */
    public static final String _dampening_ = "dampening";
    
    /**
     * The constant whose value is the hash of the string <code>"iteration"</code>.
     */
    public static final int _iteration = 1654707724;

    /**
     * The constant whose value is the string <code>"iteration"</code>.
     */
    public static final String _iteration_ = "iteration";
    
    /**
     * The constant whose value is the hash of the string <code>"tty"</code>.
     */
    public static final int _tty = 2034439888;

    /**
     * The constant whose value is the string <code>"tty"</code>.
     */
    public static final String _tty_ = "tty";
    
    /**
     * The constant whose value is the hash of the string <code>"hello-timer-choice"</code>.
     */
    public static final int _hello_timer_choice = 1085732534;

    /**
     * The constant whose value is the string <code>"hello-timer-choice"</code>.
     */
    public static final String _hello_timer_choice_ = "hello-timer-choice";
    
    /**
     * The constant whose value is the hash of the string <code>"value-2"</code>.
     */
    public static final int _value_2 = 1366509366;

    /**
     * The constant whose value is the string <code>"value-2"</code>.
     */
    public static final String _value_2_ = "value-2";
    
    /**
     * The constant whose value is the hash of the string <code>"spt-threshold"</code>.
     */
    public static final int _spt_threshold = 273745324;

    /**
     * The constant whose value is the string <code>"spt-threshold"</code>.
     */
    public static final String _spt_threshold_ = "spt-threshold";
    
    /**
     * The constant whose value is the hash of the string <code>"pool-name"</code>.
     */
    public static final int _pool_name = 1327909428;

    /**
     * The constant whose value is the string <code>"pool-name"</code>.
     */
    public static final String _pool_name_ = "pool-name";
    
    /**
     * The constant whose value is the hash of the string <code>"no"</code>.
     */
    public static final int _no = 1765947383;

    /**
     * The constant whose value is the string <code>"no"</code>.
     */
    public static final String _no_ = "no";
    
    /**
     * The constant whose value is the hash of the string <code>"pbb"</code>.
     */
    public static final int _pbb = 186196419;

    /**
     * The constant whose value is the string <code>"pbb"</code>.
     */
    public static final String _pbb_ = "pbb";
    
    /**
     * The constant whose value is the hash of the string <code>"switchover"</code>.
     */
    public static final int _switchover = 1885880734;

    /**
     * The constant whose value is the string <code>"switchover"</code>.
     */
    public static final String _switchover_ = "switchover";
    
    /**
     * The constant whose value is the hash of the string <code>"fragment"</code>.
     */
    public static final int _fragment = 587894344;

    /**
     * The constant whose value is the string <code>"fragment"</code>.
     */
    public static final String _fragment_ = "fragment";
    
    /**
     * The constant whose value is the hash of the string <code>"device"</code>.
     */
    public static final int _device = 617911018;

    /**
     * The constant whose value is the string <code>"device"</code>.
     */
    public static final String _device_ = "device";
    
    /**
     * The constant whose value is the hash of the string <code>"except"</code>.
     */
    public static final int _except = 1911518660;

    /**
     * The constant whose value is the string <code>"except"</code>.
     */
    public static final String _except_ = "except";
    
    /**
     * The constant whose value is the hash of the string <code>"hold-value"</code>.
     */
    public static final int _hold_value = 1349153404;

    /**
     * The constant whose value is the string <code>"hold-value"</code>.
     */
    public static final String _hold_value_ = "hold-value";
    
    /**
     * The constant whose value is the hash of the string <code>"l2transport"</code>.
     */
    public static final int _l2transport = 2024677805;

    /**
     * The constant whose value is the string <code>"l2transport"</code>.
     */
    public static final String _l2transport_ = "l2transport";
    
    /**
     * The constant whose value is the hash of the string <code>"path-selection"</code>.
     */
    public static final int _path_selection = 2078483050;

    /**
     * The constant whose value is the string <code>"path-selection"</code>.
     */
    public static final String _path_selection_ = "path-selection";
    
    /**
     * The constant whose value is the hash of the string <code>"vfi"</code>.
     */
    public static final int _vfi = 1364365134;

    /**
     * The constant whose value is the string <code>"vfi"</code>.
     */
    public static final String _vfi_ = "vfi";
    
    /**
     * The constant whose value is the hash of the string <code>"Loopback"</code>.
     */
    public static final int _Loopback = 1158098145;

    /**
     * The constant whose value is the string <code>"Loopback"</code>.
     */
    public static final String _Loopback_ = "Loopback";
    
    /**
     * The constant whose value is the hash of the string <code>"compare-routerid"</code>.
     */
    public static final int _compare_routerid = 549561829;

    /**
     * The constant whose value is the string <code>"compare-routerid"</code>.
     */
    public static final String _compare_routerid_ = "compare-routerid";
    
    /**
     * The constant whose value is the hash of the string <code>"mismatch"</code>.
     */
    public static final int _mismatch = 714484428;

    /**
     * The constant whose value is the string <code>"mismatch"</code>.
     */
    public static final String _mismatch_ = "mismatch";
    
    /**
     * The constant whose value is the hash of the string <code>"inband"</code>.
     */
    public static final int _inband = 271000303;

    /**
     * The constant whose value is the string <code>"inband"</code>.
     */
    public static final String _inband_ = "inband";
    
    /**
     * The constant whose value is the hash of the string <code>"rewrite"</code>.
     */
    public static final int _rewrite = 166816274;

    /**
     * The constant whose value is the string <code>"rewrite"</code>.
     */
    public static final String _rewrite_ = "rewrite";
    
    /**
     * The constant whose value is the hash of the string <code>"exec-callback"</code>.
     */
    public static final int _exec_callback = 755496572;

    /**
     * The constant whose value is the string <code>"exec-callback"</code>.
     */
    public static final String _exec_callback_ = "exec-callback";
    
    /**
     * The constant whose value is the hash of the string <code>"xnetconf"</code>.
     */
    public static final int _xnetconf = 635455425;

    /**
     * The constant whose value is the string <code>"xnetconf"</code>.
     */
    public static final String _xnetconf_ = "xnetconf";
    
    /**
     * The constant whose value is the hash of the string <code>"vpn-mode"</code>.
     */
    public static final int _vpn_mode = 665541304;

    /**
     * The constant whose value is the string <code>"vpn-mode"</code>.
     */
    public static final String _vpn_mode_ = "vpn-mode";
    
    /**
     * The constant whose value is the hash of the string <code>"coresize"</code>.
     */
    public static final int _coresize = 1839982679;

    /**
     * The constant whose value is the string <code>"coresize"</code>.
     */
    public static final String _coresize_ = "coresize";
    
    /**
     * The constant whose value is the hash of the string <code>"loss-threshold"</code>.
     */
    public static final int _loss_threshold = 1781721081;

    /**
     * The constant whose value is the string <code>"loss-threshold"</code>.
     */
    public static final String _loss_threshold_ = "loss-threshold";
    
    /**
     * The constant whose value is the hash of the string <code>"restart"</code>.
     */
    public static final int _restart = 864065282;

    /**
     * The constant whose value is the string <code>"restart"</code>.
     */
    public static final String _restart_ = "restart";
    
    /**
     * The constant whose value is the hash of the string <code>"pool"</code>.
     */
    public static final int _pool = 1920184583;

    /**
     * The constant whose value is the string <code>"pool"</code>.
     */
    public static final String _pool_ = "pool";
    
    /**
     * The constant whose value is the hash of the string <code>"linecode"</code>.
     */
    public static final int _linecode = 1988190823;

    /**
     * The constant whose value is the string <code>"linecode"</code>.
     */
    public static final String _linecode_ = "linecode";
    
    /**
     * The constant whose value is the hash of the string <code>"mac-address"</code>.
     */
    public static final int _mac_address = 2110689796;

    /**
     * The constant whose value is the string <code>"mac-address"</code>.
     */
    public static final String _mac_address_ = "mac-address";
    
    /**
     * The constant whose value is the hash of the string <code>"ra-lifetime"</code>.
     */
    public static final int _ra_lifetime = 930681995;

    /**
     * The constant whose value is the string <code>"ra-lifetime"</code>.
     */
    public static final String _ra_lifetime_ = "ra-lifetime";
    
    /**
     * The constant whose value is the hash of the string <code>"unknown"</code>.
     */
    public static final int _unknown = 966572115;

    /**
     * The constant whose value is the string <code>"unknown"</code>.
     */
    public static final String _unknown_ = "unknown";
    
    /**
     * The constant whose value is the hash of the string <code>"rdm-case"</code>.
     */
    public static final int _rdm_case = 45321097;

    /**
     * The constant whose value is the string <code>"rdm-case"</code>.
     */
    public static final String _rdm_case_ = "rdm-case";
    
    /**
     * The constant whose value is the hash of the string <code>"adjacency"</code>.
     */
    public static final int _adjacency = 2009536835;

    /**
     * The constant whose value is the string <code>"adjacency"</code>.
     */
    public static final String _adjacency_ = "adjacency";
    
    /**
     * The constant whose value is the hash of the string <code>"accept"</code>.
     */
    public static final int _accept = 616472191;

    /**
     * The constant whose value is the string <code>"accept"</code>.
     */
    public static final String _accept_ = "accept";
    
    /**
     * The constant whose value is the hash of the string <code>"tcp"</code>.
     */
    public static final int _tcp = 1326749881;

    /**
     * The constant whose value is the string <code>"tcp"</code>.
     */
    public static final String _tcp_ = "tcp";
    
    /**
     * The constant whose value is the hash of the string <code>"singleton"</code>.
     */
    public static final int _singleton = 524572730;

    /**
     * The constant whose value is the string <code>"singleton"</code>.
     */
    public static final String _singleton_ = "singleton";
    
    /**
     * The constant whose value is the hash of the string <code>"igmp"</code>.
     */
    public static final int _igmp = 1228497258;

    /**
     * The constant whose value is the string <code>"igmp"</code>.
     */
    public static final String _igmp_ = "igmp";
    
    /**
     * The constant whose value is the hash of the string <code>"inner"</code>.
     */
    public static final int _inner = 657684861;

    /**
     * The constant whose value is the string <code>"inner"</code>.
     */
    public static final String _inner_ = "inner";
    
    /**
     * The constant whose value is the hash of the string <code>"localtime"</code>.
     */
    public static final int _localtime = 1618978834;

    /**
     * The constant whose value is the string <code>"localtime"</code>.
     */
    public static final String _localtime_ = "localtime";
    
    /**
     * The constant whose value is the hash of the string <code>"bgp-size"</code>.
     */
    public static final int _bgp_size = 420529585;

    /**
     * The constant whose value is the string <code>"bgp-size"</code>.
     */
    public static final String _bgp_size_ = "bgp-size";
    
    /**
     * The constant whose value is the hash of the string <code>"path-choice"</code>.
     */
    public static final int _path_choice = 357074739;

    /**
     * The constant whose value is the string <code>"path-choice"</code>.
     */
    public static final String _path_choice_ = "path-choice";
    
    /**
     * The constant whose value is the hash of the string <code>"burst"</code>.
     */
    public static final int _burst = 1259488663;

    /**
     * The constant whose value is the string <code>"burst"</code>.
     */
    public static final String _burst_ = "burst";
    
    /**
     * The constant whose value is the hash of the string <code>"probe"</code>.
     */
    public static final int _probe = 1118433712;

    /**
     * The constant whose value is the string <code>"probe"</code>.
     */
    public static final String _probe_ = "probe";
    
    /**
     * The constant whose value is the hash of the string <code>"external-lsa"</code>.
     */
    public static final int _external_lsa = 1575072770;

    /**
     * The constant whose value is the string <code>"external-lsa"</code>.
     */
    public static final String _external_lsa_ = "external-lsa";
    
    /**
     * The constant whose value is the hash of the string <code>"assembler"</code>.
     */
    public static final int _assembler = 970113367;

    /**
     * The constant whose value is the string <code>"assembler"</code>.
     */
    public static final String _assembler_ = "assembler";
    
    /**
     * The constant whose value is the hash of the string <code>"track-ip-frr"</code>.
     */
    public static final int _track_ip_frr = 1729581023;

    /**
     * The constant whose value is the string <code>"track-ip-frr"</code>.
     */
    public static final String _track_ip_frr_ = "track-ip-frr";
    
    /**
     * The constant whose value is the hash of the string <code>"unframed"</code>.
     */
    public static final int _unframed = 986192007;

    /**
     * The constant whose value is the string <code>"unframed"</code>.
     */
    public static final String _unframed_ = "unframed";
    
    /**
     * The constant whose value is the hash of the string <code>"require-remote"</code>.
     */
    public static final int _require_remote = 439345367;

    /**
     * The constant whose value is the string <code>"require-remote"</code>.
     */
    public static final String _require_remote_ = "require-remote";
    
    /**
     * The constant whose value is the hash of the string <code>"data"</code>.
     */
    public static final int _data = 535242711;

    /**
     * The constant whose value is the string <code>"data"</code>.
     */
    public static final String _data_ = "data";
    
    /**
     * The constant whose value is the hash of the string <code>"mtu-ignore"</code>.
     */
    public static final int _mtu_ignore = 1397525384;

    /**
     * The constant whose value is the string <code>"mtu-ignore"</code>.
     */
    public static final String _mtu_ignore_ = "mtu-ignore";
    
    /**
     * The constant whose value is the hash of the string <code>"vpls-id"</code>.
     */
    public static final int _vpls_id = 1992389882;

    /**
     * The constant whose value is the string <code>"vpls-id"</code>.
     */
    public static final String _vpls_id_ = "vpls-id";
    
    /**
     * The constant whose value is the hash of the string <code>"average"</code>.
     */
    public static final int _average = 1866561589;

    /**
     * The constant whose value is the string <code>"average"</code>.
     */
    public static final String _average_ = "average";
    
    /**
     * The constant whose value is the hash of the string <code>"value"</code>.
     */
    public static final int _value = 864367181;

    /**
     * The constant whose value is the string <code>"value"</code>.
     */
    public static final String _value_ = "value";
    
    /**
     * The constant whose value is the hash of the string <code>"priorityq"</code>.
     */
    public static final int _priorityq = 880545154;

    /**
     * The constant whose value is the string <code>"priorityq"</code>.
     */
    public static final String _priorityq_ = "priorityq";
    
    /**
     * The constant whose value is the hash of the string <code>"interfaces"</code>.
     */
    public static final int _interfaces = 321503962;

    /**
     * The constant whose value is the string <code>"interfaces"</code>.
     */
    public static final String _interfaces_ = "interfaces";
    
    /**
     * The constant whose value is the hash of the string <code>"mld"</code>.
     */
    public static final int _mld = 176122418;

    /**
     * The constant whose value is the string <code>"mld"</code>.
     */
    public static final String _mld_ = "mld";
    
    /**
     * The constant whose value is the hash of the string <code>"peak-output-rate"</code>.
     */
    public static final int _peak_output_rate = 1666748184;

    /**
     * The constant whose value is the string <code>"peak-output-rate"</code>.
     */
    public static final String _peak_output_rate_ = "peak-output-rate";
    
    /**
     * The constant whose value is the hash of the string <code>"boundary"</code>.
     */
    public static final int _boundary = 216476823;

    /**
     * The constant whose value is the string <code>"boundary"</code>.
     */
    public static final String _boundary_ = "boundary";
    
    /**
     * The constant whose value is the hash of the string <code>"fast-detect"</code>.
     */
    public static final int _fast_detect = 2054035539;

    /**
     * The constant whose value is the string <code>"fast-detect"</code>.
     */
    public static final String _fast_detect_ = "fast-detect";
    
    /**
     * The constant whose value is the hash of the string <code>"routed"</code>.
     */
    public static final int _routed = 1703558057;

    /**
     * The constant whose value is the string <code>"routed"</code>.
     */
    public static final String _routed_ = "routed";
    
    /**
     * The constant whose value is the hash of the string <code>"import"</code>.
     */
    public static final int _import = 82100561;

    /**
     * The constant whose value is the string <code>"import"</code>.
     */
    public static final String _import_ = "import";
    
    /**
     * The constant whose value is the hash of the string <code>"track"</code>.
     */
    public static final int _track = 518829316;

    /**
     * The constant whose value is the string <code>"track"</code>.
     */
    public static final String _track_ = "track";
    
    /**
     * The constant whose value is the hash of the string <code>"hop-type"</code>.
     */
    public static final int _hop_type = 2122395161;

    /**
     * The constant whose value is the string <code>"hop-type"</code>.
     */
    public static final String _hop_type_ = "hop-type";
    
    /**
     * The constant whose value is the hash of the string <code>"encap"</code>.
     */
    public static final int _encap = 1516398699;

    /**
     * The constant whose value is the string <code>"encap"</code>.
     */
    public static final String _encap_ = "encap";
    
    /**
     * The constant whose value is the hash of the string <code>"second-dot1d"</code>.
     */
    public static final int _second_dot1d = 1519676991;

    /**
     * The constant whose value is the string <code>"second-dot1d"</code>.
     */
    public static final String _second_dot1d_ = "second-dot1d";
    
    /**
     * The constant whose value is the hash of the string <code>"attribute-filter"</code>.
     */
    public static final int _attribute_filter = 34967501;

    /**
     * The constant whose value is the string <code>"attribute-filter"</code>.
     */
    public static final String _attribute_filter_ = "attribute-filter";
    
    /**
     * The constant whose value is the hash of the string <code>"ssl"</code>.
     */
    public static final int _ssl = 979553486;

    /**
     * The constant whose value is the string <code>"ssl"</code>.
     */
    public static final String _ssl_ = "ssl";
    
    /**
     * The constant whose value is the hash of the string <code>"show-timezone"</code>.
     */
    public static final int _show_timezone = 1968134339;

    /**
     * The constant whose value is the string <code>"show-timezone"</code>.
     */
    public static final String _show_timezone_ = "show-timezone";
    
    /**
     * The constant whose value is the hash of the string <code>"interval-choice"</code>.
     */
    public static final int _interval_choice = 978704557;

    /**
     * The constant whose value is the string <code>"interval-choice"</code>.
     */
    public static final String _interval_choice_ = "interval-choice";
    
    /**
     * The constant whose value is the hash of the string <code>"accept-lifetime"</code>.
     */
    public static final int _accept_lifetime = 339371350;

    /**
     * The constant whose value is the string <code>"accept-lifetime"</code>.
     */
    public static final String _accept_lifetime_ = "accept-lifetime";
    
    /**
     * The constant whose value is the hash of the string <code>"cluster-id"</code>.
     */
    public static final int _cluster_id = 1203424155;

    /**
     * The constant whose value is the string <code>"cluster-id"</code>.
     */
    public static final String _cluster_id_ = "cluster-id";
    
    /**
     * The constant whose value is the hash of the string <code>"not"</code>.
     */
    public static final int _not = 1506284757;

    /**
     * The constant whose value is the string <code>"not"</code>.
     */
    public static final String _not_ = "not";
    
    /**
     * The constant whose value is the hash of the string <code>"carrier-delay-choice"</code>.
     */
    public static final int _carrier_delay_choice = 171760535;

    /**
     * The constant whose value is the string <code>"carrier-delay-choice"</code>.
     */
    public static final String _carrier_delay_choice_ = "carrier-delay-choice";
    
    /**
     * The constant whose value is the hash of the string <code>"connected"</code>.
     */
    public static final int _connected = 1024392365;

    /**
     * The constant whose value is the string <code>"connected"</code>.
     */
    public static final String _connected_ = "connected";
    
    /**
     * The constant whose value is the hash of the string <code>"ipsla"</code>.
     */
    public static final int _ipsla = 1503029647;

    /**
     * The constant whose value is the string <code>"ipsla"</code>.
     */
    public static final String _ipsla_ = "ipsla";
    
    /**
     * The constant whose value is the hash of the string <code>"CEM"</code>.
     */
    public static final int _CEM = 1129220526;

    /**
     * The constant whose value is the string <code>"CEM"</code>.
     */
    public static final String _CEM_ = "CEM";
    
    /**
     * The constant whose value is the hash of the string <code>"max-or-rp-choice"</code>.
     */
    public static final int _max_or_rp_choice = 691377233;

    /**
     * The constant whose value is the string <code>"max-or-rp-choice"</code>.
     */
    public static final String _max_or_rp_choice_ = "max-or-rp-choice";
    
    /**
     * The constant whose value is the hash of the string <code>"source-address"</code>.
     */
    public static final int _source_address = 554848846;

    /**
     * The constant whose value is the string <code>"source-address"</code>.
     */
    public static final String _source_address_ = "source-address";
    
    /**
     * The constant whose value is the hash of the string <code>"disable-vendor-extension"</code>.
     */
    public static final int _disable_vendor_extension = 1374951834;

    /**
     * The constant whose value is the string <code>"disable-vendor-extension"</code>.
     */
    public static final String _disable_vendor_extension_ = "disable-vendor-extension";
    
    /**
     * The constant whose value is the hash of the string <code>"SystemOwner"</code>.
     */
    public static final int _SystemOwner = 1897015719;

    /**
     * The constant whose value is the string <code>"SystemOwner"</code>.
     */
    public static final String _SystemOwner_ = "SystemOwner";
    
    /**
     * The constant whose value is the hash of the string <code>"tacacs"</code>.
     */
    public static final int _tacacs = 1696327224;

    /**
     * The constant whose value is the string <code>"tacacs"</code>.
     */
    public static final String _tacacs_ = "tacacs";
    
    /**
     * The constant whose value is the hash of the string <code>"labels"</code>.
     */
    public static final int _labels = 883378941;

    /**
     * The constant whose value is the string <code>"labels"</code>.
     */
    public static final String _labels_ = "labels";
    
    /**
     * The constant whose value is the hash of the string <code>"bandwidth-units"</code>.
     */
    public static final int _bandwidth_units = 675466412;

    /**
     * The constant whose value is the string <code>"bandwidth-units"</code>.
     */
    public static final String _bandwidth_units_ = "bandwidth-units";
    
    /**
     * The constant whose value is the hash of the string <code>"total-reservable"</code>.
     */
    public static final int _total_reservable = 1505448340;

    /**
     * The constant whose value is the string <code>"total-reservable"</code>.
     */
    public static final String _total_reservable_ = "total-reservable";
    
    /**
     * The constant whose value is the hash of the string <code>"any-class-type"</code>.
     */
    public static final int _any_class_type = 1457743045;

    /**
     * The constant whose value is the string <code>"any-class-type"</code>.
     */
    public static final String _any_class_type_ = "any-class-type";
    
    /**
     * The constant whose value is the hash of the string <code>"destination-list"</code>.
     */
    public static final int _destination_list = 990553381;

    /**
     * The constant whose value is the string <code>"destination-list"</code>.
     */
    public static final String _destination_list_ = "destination-list";
    
    /**
     * The constant whose value is the hash of the string <code>"alias-list"</code>.
     */
    public static final int _alias_list = 266815202;

    /**
     * The constant whose value is the string <code>"alias-list"</code>.
     */
    public static final String _alias_list_ = "alias-list";
    
    /**
     * The constant whose value is the hash of the string <code>"wanphy"</code>.
     */
    public static final int _wanphy = 2080685698;

    /**
     * The constant whose value is the string <code>"wanphy"</code>.
     */
    public static final String _wanphy_ = "wanphy";
    
    /**
     * The constant whose value is the hash of the string <code>"sd-ber"</code>.
     */
    public static final int _sd_ber = 1854917336;

    /**
     * The constant whose value is the string <code>"sd-ber"</code>.
     */
    public static final String _sd_ber_ = "sd-ber";
    
    /**
     * The constant whose value is the hash of the string <code>"expected"</code>.
     */
    public static final int _expected = 665251274;

    /**
     * The constant whose value is the string <code>"expected"</code>.
     */
    public static final String _expected_ = "expected";
    
    /**
     * The constant whose value is the hash of the string <code>"log-traps"</code>.
     */
    public static final int _log_traps = 691469040;

    /**
     * The constant whose value is the string <code>"log-traps"</code>.
     */
    public static final String _log_traps_ = "log-traps";
    
    /**
     * The constant whose value is the hash of the string <code>"neighbor"</code>.
     */
    public static final int _neighbor = 81789621;

    /**
     * The constant whose value is the string <code>"neighbor"</code>.
     */
    public static final String _neighbor_ = "neighbor";
    
    /**
     * The constant whose value is the hash of the string <code>"hmac-md5"</code>.
     */
    public static final int _hmac_md5 = 1724651;

    /**
     * The constant whose value is the string <code>"hmac-md5"</code>.
     */
    public static final String _hmac_md5_ = "hmac-md5";
    
    /**
     * The constant whose value is the hash of the string <code>"trigger-delay"</code>.
     */
    public static final int _trigger_delay = 2081174405;

    /**
     * The constant whose value is the string <code>"trigger-delay"</code>.
     */
    public static final String _trigger_delay_ = "trigger-delay";
    
    /**
     * The constant whose value is the hash of the string <code>"suppress-ra"</code>.
     */
    public static final int _suppress_ra = 1063695040;

    /**
     * The constant whose value is the string <code>"suppress-ra"</code>.
     */
    public static final String _suppress_ra_ = "suppress-ra";
    
    /**
     * The constant whose value is the hash of the string <code>"bridge-domain"</code>.
     */
    public static final int _bridge_domain = 1939333436;

    /**
     * The constant whose value is the string <code>"bridge-domain"</code>.
     */
    public static final String _bridge_domain_ = "bridge-domain";
    
    /**
     * The constant whose value is the hash of the string <code>"cache"</code>.
     */
    public static final int _cache = 102723145;

    /**
     * The constant whose value is the string <code>"cache"</code>.
     */
    public static final String _cache_ = "cache";
    
    /**
     * The constant whose value is the hash of the string <code>"no-adv"</code>.
     */
    public static final int _no_adv = 1959740379;

    /**
     * The constant whose value is the string <code>"no-adv"</code>.
     */
    public static final String _no_adv_ = "no-adv";
    
    /**
     * The constant whose value is the hash of the string <code>"aes"</code>.
     */
    public static final int _aes = 2099353135;

    /**
     * The constant whose value is the string <code>"aes"</code>.
     */
    public static final String _aes_ = "aes";
    
    /**
     * The constant whose value is the hash of the string <code>"forward-class"</code>.
     */
    public static final int _forward_class = 1861079109;

    /**
     * The constant whose value is the string <code>"forward-class"</code>.
     */
    public static final String _forward_class_ = "forward-class";
    
    /**
     * The constant whose value is the hash of the string <code>"changes"</code>.
     */
    public static final int _changes = 1597866725;

    /**
     * The constant whose value is the string <code>"changes"</code>.
     */
    public static final String _changes_ = "changes";
    
    /**
     * The constant whose value is the hash of the string <code>"ssm"</code>.
     */
    public static final int _ssm = 1713304631;

    /**
     * The constant whose value is the string <code>"ssm"</code>.
     */
    public static final String _ssm_ = "ssm";
    
    /**
     * The constant whose value is the hash of the string <code>"toggle"</code>.
     */
    public static final int _toggle = 1398157467;

    /**
     * The constant whose value is the string <code>"toggle"</code>.
     */
    public static final String _toggle_ = "toggle";
    
    /**
     * The constant whose value is the hash of the string <code>"listen"</code>.
     */
    public static final int _listen = 1581145585;

    /**
     * The constant whose value is the string <code>"listen"</code>.
     */
    public static final String _listen_ = "listen";
    
    /**
     * The constant whose value is the hash of the string <code>"system-id"</code>.
     */
    public static final int _system_id = 1116890259;

    /**
     * The constant whose value is the string <code>"system-id"</code>.
     */
    public static final String _system_id_ = "system-id";
    
    /**
     * The constant whose value is the hash of the string <code>"performance-monitor"</code>.
     */
    public static final int _performance_monitor = 936145292;

    /**
     * The constant whose value is the string <code>"performance-monitor"</code>.
     */
    public static final String _performance_monitor_ = "performance-monitor";
    
    /**
     * The constant whose value is the hash of the string <code>"rt-filter"</code>.
     */
    public static final int _rt_filter = 1781703039;

    /**
     * The constant whose value is the string <code>"rt-filter"</code>.
     */
    public static final String _rt_filter_ = "rt-filter";
    
    /**
     * The constant whose value is the hash of the string <code>"backup"</code>.
     */
    public static final int _backup = 23119955;

    /**
     * The constant whose value is the string <code>"backup"</code>.
     */
    public static final String _backup_ = "backup";
    
    /**
     * The constant whose value is the hash of the string <code>"signalled-name"</code>.
     */
    public static final int _signalled_name = 452292804;

    /**
     * The constant whose value is the string <code>"signalled-name"</code>.
     */
    public static final String _signalled_name_ = "signalled-name";
    
    /**
     * The constant whose value is the hash of the string <code>"priority-decrement"</code>.
     */
    public static final int _priority_decrement = 1718444560;

    /**
     * The constant whose value is the string <code>"priority-decrement"</code>.
     */
    public static final String _priority_decrement_ = "priority-decrement";
    
    /**
     * The constant whose value is the hash of the string <code>"hot-standby"</code>.
     */
    public static final int _hot_standby = 79183636;

    /**
     * The constant whose value is the string <code>"hot-standby"</code>.
     */
    public static final String _hot_standby_ = "hot-standby";
    
    /**
     * The constant whose value is the hash of the string <code>"rearm"</code>.
     */
    public static final int _rearm = 23424692;

    /**
     * The constant whose value is the string <code>"rearm"</code>.
     */
    public static final String _rearm_ = "rearm";
    
    /**
     * The constant whose value is the hash of the string <code>"mstag"</code>.
     */
    public static final int _mstag = 321784752;

    /**
     * The constant whose value is the string <code>"mstag"</code>.
     */
    public static final String _mstag_ = "mstag";
    
    /**
     * The constant whose value is the hash of the string <code>"vrrp"</code>.
     */
    public static final int _vrrp = 258863329;

    /**
     * The constant whose value is the string <code>"vrrp"</code>.
     */
    public static final String _vrrp_ = "vrrp";
    
    /**
     * The constant whose value is the hash of the string <code>"enforce-modifications"</code>.
     */
    public static final int _enforce_modifications = 1290642907;

    /**
     * The constant whose value is the string <code>"enforce-modifications"</code>.
     */
    public static final String _enforce_modifications_ = "enforce-modifications";
    
    /**
     * The constant whose value is the hash of the string <code>"number"</code>.
     */
    public static final int _number = 146471600;

    /**
     * The constant whose value is the string <code>"number"</code>.
     */
    public static final String _number_ = "number";
    
    /**
     * The constant whose value is the hash of the string <code>"subinterface"</code>.
     */
    public static final int _subinterface = 1294223328;

    /**
     * The constant whose value is the string <code>"subinterface"</code>.
     */
    public static final String _subinterface_ = "subinterface";
    
    /**
     * The constant whose value is the hash of the string <code>"fast-reroute-choice"</code>.
     */
    public static final int _fast_reroute_choice = 2141832643;

    /**
     * The constant whose value is the string <code>"fast-reroute-choice"</code>.
     */
    public static final String _fast_reroute_choice_ = "fast-reroute-choice";
    
    /**
     * The constant whose value is the hash of the string <code>"queue-limit-unit"</code>.
     */
    public static final int _queue_limit_unit = 942398876;

    /**
     * The constant whose value is the string <code>"queue-limit-unit"</code>.
     */
    public static final String _queue_limit_unit_ = "queue-limit-unit";
    
    /**
     * The constant whose value is the hash of the string <code>"packet"</code>.
     */
    public static final int _packet = 2015759243;

    /**
     * The constant whose value is the string <code>"packet"</code>.
     */
    public static final String _packet_ = "packet";
    
    /**
     * The constant whose value is the hash of the string <code>"routes-if-vrf"</code>.
     */
    public static final int _routes_if_vrf = 1039221918;

    /**
     * The constant whose value is the string <code>"routes-if-vrf"</code>.
     */
    public static final String _routes_if_vrf_ = "routes-if-vrf";
    
    /**
     * The constant whose value is the hash of the string <code>"service-function-path"</code>.
     */
    public static final int _service_function_path = 263825914;

    /**
     * The constant whose value is the string <code>"service-function-path"</code>.
     */
    public static final String _service_function_path_ = "service-function-path";
    
    /**
     * The constant whose value is the hash of the string <code>"address-list"</code>.
     */
    public static final int _address_list = 2126641888;

    /**
     * The constant whose value is the string <code>"address-list"</code>.
     */
    public static final String _address_list_ = "address-list";
    
    /**
     * The constant whose value is the hash of the string <code>"cpu"</code>.
     */
    public static final int _cpu = 1825182739;

    /**
     * The constant whose value is the string <code>"cpu"</code>.
     */
    public static final String _cpu_ = "cpu";
    
    /**
     * The constant whose value is the hash of the string <code>"outer"</code>.
     */
    public static final int _outer = 767509868;

    /**
     * The constant whose value is the string <code>"outer"</code>.
     */
    public static final String _outer_ = "outer";
    
    /**
     * The constant whose value is the hash of the string <code>"system-ip-address"</code>.
     */
    public static final int _system_ip_address = 1474260663;

    /**
     * The constant whose value is the string <code>"system-ip-address"</code>.
     */
    public static final String _system_ip_address_ = "system-ip-address";
    
    /**
     * The constant whose value is the hash of the string <code>"ignore"</code>.
     */
    public static final int _ignore = 1852995428;

    /**
     * The constant whose value is the string <code>"ignore"</code>.
     */
    public static final String _ignore_ = "ignore";
    
    /**
     * The constant whose value is the hash of the string <code>"every-time"</code>.
     */
    public static final int _every_time = 1736103327;

    /**
     * The constant whose value is the string <code>"every-time"</code>.
     */
    public static final String _every_time_ = "every-time";
    
    /**
     * The constant whose value is the hash of the string <code>"include-stub"</code>.
     */
    public static final int _include_stub = 1993819882;

    /**
     * The constant whose value is the string <code>"include-stub"</code>.
     */
    public static final String _include_stub_ = "include-stub";
    
    /**
     * The constant whose value is the hash of the string <code>"which"</code>.
     */
    public static final int _which = 648511337;

    /**
     * The constant whose value is the string <code>"which"</code>.
     */
    public static final String _which_ = "which";
    
    /**
     * The constant whose value is the hash of the string <code>"remote-discriminator"</code>.
     */
    public static final int _remote_discriminator = 1231281115;

    /**
     * The constant whose value is the string <code>"remote-discriminator"</code>.
     */
    public static final String _remote_discriminator_ = "remote-discriminator";
    
    /**
     * The constant whose value is the hash of the string <code>"continuity-check"</code>.
     */
    public static final int _continuity_check = 1639970695;

    /**
     * The constant whose value is the string <code>"continuity-check"</code>.
     */
    public static final String _continuity_check_ = "continuity-check";
    
    /**
     * The constant whose value is the hash of the string <code>"IPv4-address"</code>.
     */
    public static final int _IPv4_address = 628028659;

    /**
     * The constant whose value is the string <code>"IPv4-address"</code>.
     */
    public static final String _IPv4_address_ = "IPv4-address";
    
    /**
     * The constant whose value is the hash of the string <code>"verbatim"</code>.
     */
    public static final int _verbatim = 304128424;

    /**
     * The constant whose value is the string <code>"verbatim"</code>.
     */
    public static final String _verbatim_ = "verbatim";
    
    /**
     * The constant whose value is the hash of the string <code>"type-choice"</code>.
     */
    public static final int _type_choice = 207781065;

    /**
     * The constant whose value is the string <code>"type-choice"</code>.
     */
    public static final String _type_choice_ = "type-choice";
    
    /**
     * The constant whose value is the hash of the string <code>"IETF"</code>.
     */
    public static final int _IETF = 897829112;

    /**
     * The constant whose value is the string <code>"IETF"</code>.
     */
    public static final String _IETF_ = "IETF";
    
    /**
     * The constant whose value is the hash of the string <code>"clear"</code>.
     */
    public static final int _clear = 634788371;

    /**
     * The constant whose value is the string <code>"clear"</code>.
     */
    public static final String _clear_ = "clear";
    
    /**
     * The constant whose value is the hash of the string <code>"preemption"</code>.
     */
    public static final int _preemption = 1984476765;

    /**
     * The constant whose value is the string <code>"preemption"</code>.
     */
    public static final String _preemption_ = "preemption";
    
    /**
     * The constant whose value is the hash of the string <code>"trunk"</code>.
     */
    public static final int _trunk = 797138583;

    /**
     * The constant whose value is the string <code>"trunk"</code>.
     */
    public static final String _trunk_ = "trunk";
    
    /**
     * The constant whose value is the hash of the string <code>"all-of-router"</code>.
     */
    public static final int _all_of_router = 1365875503;

    /**
     * The constant whose value is the string <code>"all-of-router"</code>.
     */
    public static final String _all_of_router_ = "all-of-router";
    
    /**
     * The constant whose value is the hash of the string <code>"context-list"</code>.
     */
    public static final int _context_list = 172841320;

    /**
     * The constant whose value is the string <code>"context-list"</code>.
     */
    public static final String _context_list_ = "context-list";
    
    /**
     * The constant whose value is the hash of the string <code>"sa"</code>.
     */
    public static final int _sa = 784988214;

    /**
     * The constant whose value is the string <code>"sa"</code>.
     */
    public static final String _sa_ = "sa";
    
    /**
     * The constant whose value is the hash of the string <code>"helper-address-choice"</code>.
     */
    public static final int _helper_address_choice = 88616132;

    /**
     * The constant whose value is the string <code>"helper-address-choice"</code>.
     */
    public static final String _helper_address_choice_ = "helper-address-choice";
    
    /**
     * The constant whose value is the hash of the string <code>"sampler"</code>.
     */
    public static final int _sampler = 2029820167;

    /**
     * The constant whose value is the string <code>"sampler"</code>.
     */
    public static final String _sampler_ = "sampler";
    
    /**
     * The constant whose value is the hash of the string <code>"path"</code>.
     */
    public static final int _path = 1002915403;

    /**
     * The constant whose value is the string <code>"path"</code>.
     */
    public static final String _path_ = "path";
    
    /**
     * The constant whose value is the hash of the string <code>"pim-mode"</code>.
     */
    public static final int _pim_mode = 469161245;

    /**
     * The constant whose value is the string <code>"pim-mode"</code>.
     */
    public static final String _pim_mode_ = "pim-mode";
    
    /**
     * The constant whose value is the hash of the string <code>"hold-time"</code>.
     */
    public static final int _hold_time = 204730640;

    /**
     * The constant whose value is the string <code>"hold-time"</code>.
     */
    public static final String _hold_time_ = "hold-time";
    
    /**
     * The constant whose value is the hash of the string <code>"bpduguard"</code>.
     */
    public static final int _bpduguard = 490275782;

    /**
     * The constant whose value is the string <code>"bpduguard"</code>.
     */
    public static final String _bpduguard_ = "bpduguard";
    
    /**
     * The constant whose value is the hash of the string <code>"des56"</code>.
     */
    public static final int _des56 = 2010142656;

    /**
     * The constant whose value is the string <code>"des56"</code>.
     */
    public static final String _des56_ = "des56";
    
    /**
     * The constant whose value is the hash of the string <code>"unauthorized"</code>.
     */
    public static final int _unauthorized = 1401826914;

    /**
     * The constant whose value is the string <code>"unauthorized"</code>.
     */
    public static final String _unauthorized_ = "unauthorized";
    
    /**
     * The constant whose value is the hash of the string <code>"mpls"</code>.
     */
    public static final int _mpls = 1138155655;

    /**
     * The constant whose value is the string <code>"mpls"</code>.
     */
    public static final String _mpls_ = "mpls";
    
    /**
     * The constant whose value is the hash of the string <code>"bgp-no-instance"</code>.
     */
    public static final int _bgp_no_instance = 439697391;

    /**
     * The constant whose value is the string <code>"bgp-no-instance"</code>.
     */
    public static final String _bgp_no_instance_ = "bgp-no-instance";
    
    
    /**
     * Reports the namespace hash held in the static constant, so every instance returns the same
     * value. The constant is a compile-time int, so classes that read CiscoIosXr.hash directly get
     * a copy of the number built into them when they are compiled. This method reads it from this
     * class each time it is called. If the constant changes, callers that go through this method
     * see the new value at once, while direct field readers keep the old one until they are
     * rebuilt.
     */
    public int hash() {
        return hash;
    }

    /**
     * Returns the namespace URI held in id, the same for every instance. id and uri hold the
     * identical string and are kept apart only by name. Editing one without the other would make
     * id() and uri() disagree for the same namespace. Like the other constants, it is a
     * compile-time String, so direct field readers keep a built-in copy until they are recompiled.
     */
    public String id() {
        return id;
    }

    /**
     * Returns the namespace URI held in uri. Its text matches id character for character, so uri()
     * and id() return equal strings. Any change to the URI has to be made to both constants to
     * keep that equality.
     */
    public String uri() {
        return uri;
    }

    /**
     * Returns the short prefix of this namespace. The prefix is a separate constant from the URI:
     * it is not derived from id or uri, so changing the URI does not change it.
     */
    public String prefix() {
        return prefix;
    }

    /**
     * Converts a name to its hash by handing it straight to the ConfNamespace version. Because the
     * method is static and has the same signature, it hides the superclass method rather than
     * overriding it. CiscoIosXr.stringToHash therefore reaches this body, while
     * ConfNamespace.stringToHash reaches the inherited one. The call inside must stay qualified
     * with ConfNamespace. An unqualified stringToHash(s) would bind to this method and recurse
     * until the stack overflowed. The result is whatever the superclass computes, and nothing here
     * checks it against the _name constants above.
     */
    public static int stringToHash(String s) {
        return ConfNamespace.stringToHash(s);
    }

    /**
     * Converts a hash back to its name through the ConfNamespace version, with the same hiding
     * rule and the same need for the qualified call as stringToHash. The parameter named hash
     * shadows the static namespace constant of that name. Inside this body, hash means the
     * argument the caller passed, not 1215336119. Renaming the parameter away would silently
     * switch the lookup to the namespace hash.
     */
    public static String hashToString(int hash) {
        return ConfNamespace.hashToString(hash);
    }
}
