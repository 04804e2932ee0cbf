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
}
