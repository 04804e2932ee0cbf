package com.ralnetra.packages.ned.iosxr.namespaces;

import com.ralnetra.conf.ConfNamespace;

// Constant pairs that give each element name of the namespace its numeric value
// and its string name.
public class CiscoIosXr extends ConfNamespace {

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

}
