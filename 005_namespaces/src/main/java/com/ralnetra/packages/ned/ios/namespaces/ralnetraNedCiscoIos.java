package com.ralnetra.packages.ned.ios.namespaces;

import com.ralnetra.conf.ConfNamespace;

/**
 * Namespace constants for the Cisco IOS NED, extending the ConfNamespace base class. Each schema
 * name gets a pair of constants: an int key in the field without a trailing underscore, and the
 * name text in the field with the trailing underscore. Code that reads a key and needs to show or
 * compare the name depends on the two staying matched, so edit or remove a pair together, never
 * one half.
 */
public class ralnetraNedCiscoIos extends ConfNamespace{

	/**
	 * The field name is the schema name with a leading underscore and each hyphen turned into an
	 * underscore. The string twin adds one more underscore at the end. For example
	 * "protoco-choice" becomes _protoco_choice and _protoco_choice_. Every string in this class
	 * can be rebuilt from its field name by stripping those underscores and turning the rest back
	 * into hyphens, but only while no schema name holds a real underscore.
	 */
	public final static int _protoco_choice = 1765073509;
    public final static String _protoco_choice_ = "protoco-choice";
    public final static int _gm_scan_interval = 884814744;
    public final static String _gm_scan_interval_ = "gm-scan-interval";
    public final static int _fifo = 1200297174;
    public final static String _fifo_ = "fifo";
    public final static int _tries = 1595359275;
    public final static String _tries_ = "tries";
    public final static int _dtmf_relay = 1038119184;
    public final static String _dtmf_relay_ = "dtmf-relay";
    public final static int _query_timeout = 811147737;
    public final static String _query_timeout_ = "query-timeout";
    public final static int _aps_channel = 1019013467;
    public final static String _aps_channel_ = "aps-channel";
    public final static int _ratio = 230491383;
    public final static String _ratio_ = "ratio";
    /**
     * "username-choice" and "username" are separate names with separate keys. Matching on one
     * never matches the other, so keep both when code handles the two forms.
     */
    public final static int _username_choice = 1321126835;
    public final static String _username_choice_ = "username-choice";
    public final static int _predictor = 1697013616;
    public final static String _predictor_ = "predictor";
    public final static int _no_neighbor = 1256865142;
    public final static String _no_neighbor_ = "no-neighbor";
    public final static int _reversible = 1825581253;
    public final static String _reversible_ = "reversible";
    public final static int _dh = 1431220017;
    public final static String _dh_ = "dh";
    public final static int _ikev2_profile = 235373335;
    public final static String _ikev2_profile_ = "ikev2-profile";
    public final static int _shutdown_threshold = 1780307664;
    public final static String _shutdown_threshold_ = "shutdown-threshold";
    public final static int _ip6 = 1608863892;
    public final static String _ip6_ = "ip6";
    public final static int _zone_mismatch = 295266939;
    public final static String _zone_mismatch_ = "zone-mismatch";
    public final static int _wireless = 1399625899;
    public final static String _wireless_ = "wireless";
    /**
     * A trailing digit stays part of the name: "queue-size-1" maps to _queue_size_1. Similar names
     * such as "weight-4" and "weight-6", or "bucket2" and "bucket3", each carry their own key and
     * are not indexes into a shared entry.
     */
    public final static int _queue_size_1 = 1032375378;
    public final static String _queue_size_1_ = "queue-size-1";
    public final static int _group3 = 1039456643;
    public final static String _group3_ = "group3";
    public final static int _validation_choice = 1138024614;
    public final static String _validation_choice_ = "validation-choice";
    public final static int _suppress_time = 1030211810;
    public final static String _suppress_time_ = "suppress-time";
    public final static int _conform_set_clp_transmit = 834622062;
    public final static String _conform_set_clp_transmit_ = "conform-set-clp-transmit";
    public final static int _unnumbered_interface = 815800083;
    public final static String _unnumbered_interface_ = "unnumbered-interface";
    public final static int _radio = 704661128;
    public final static String _radio_ = "radio";
    public final static int _prefix_sid_map = 1861027004;
    public final static String _prefix_sid_map_ = "prefix-sid-map";
    /**
     * Upper case in the name is kept in both the field and the string, as in "Cable". A lookup by
     * text must use the exact case, because "cable" would not match this entry.
     */
    public final static int _Cable = 1038225861;
    public final static String _Cable_ = "Cable";
    public final static int _locator_table = 2017014783;
    public final static String _locator_table_ = "locator-table";
    public final static int _tags = 1477116560;
    public final static String _tags_ = "tags";
    public final static int _enrollment_choice = 760118299;
    public final static String _enrollment_choice_ = "enrollment-choice";
    public final static int _corr_fec = 961482264;
    public final static String _corr_fec_ = "corr-fec";
    public final static int _address_list = 2126641888;
    public final static String _address_list_ = "address-list";
    public final static int _netconf = 1625535416;
    public final static String _netconf_ = "netconf";
    public final static int _per_prefix = 2107651982;
    public final static String _per_prefix_ = "per-prefix";
    public final static int _rtr = 1405418058;
    public final static String _rtr_ = "rtr";
    public final static int _syn_flood = 347431706;
    public final static String _syn_flood_ = "syn-flood";
    public final static int _tftp = 2092783368;
    public final static String _tftp_ = "tftp";
    public final static int _min_holdtime = 609195020;
    public final static String _min_holdtime_ = "min-holdtime";
    public final static int _as_peer = 1119905013;
    public final static String _as_peer_ = "as-peer";
    public final static int _switchover = 1885880734;
    public final static String _switchover_ = "switchover";
    public final static int _local_choice = 1452247970;
    public final static String _local_choice_ = "local-choice";
    public final static int _etr = 1111478328;
    public final static String _etr_ = "etr";
    public final static int _start_frequency = 517321812;
    public final static String _start_frequency_ = "start-frequency";
    public final static int _domain = 2003714718;
    public final static String _domain_ = "domain";
    public final static int _tx_queue = 487814248;
    public final static String _tx_queue_ = "tx-queue";
    /**
     * "Tdsg2" keeps its capital and its digit exactly as given. The field name mirrors the string
     * character for character, apart from the underscores.
     */
    public final static int _Tdsg2 = 224478143;
    public final static String _Tdsg2_ = "Tdsg2";
    public final static int _facility = 419851720;
    public final static String _facility_ = "facility";
    public final static int _acm = 734149503;
    public final static String _acm_ = "acm";
    public final static int _burst_threshold = 116458116;
    public final static String _burst_threshold_ = "burst-threshold";
    public final static int _throughput_choice = 1398892654;
    public final static String _throughput_choice_ = "throughput-choice";
    public final static int _bay = 228459423;
    public final static String _bay_ = "bay";
    public final static int _loss = 822820227;
    public final static String _loss_ = "loss";
    public final static int _incoming_voice = 1774880416;
    public final static String _incoming_voice_ = "incoming-voice";
    public final static int _sequential = 1315588233;
    public final static String _sequential_ = "sequential";
    public final static int _nexthop = 753009751;
    public final static String _nexthop_ = "nexthop";
    public final static int _irb = 339017340;
    public final static String _irb_ = "irb";
    public final static int _prec = 1857932271;
    public final static String _prec_ = "prec";
    public final static int _mutated_exp6 = 1469051597;
    public final static String _mutated_exp6_ = "mutated-exp6";
    public final static int _list = 1015076401;
    public final static String _list_ = "list";
    public final static int _punt_policer_high = 1193442867;
    public final static String _punt_policer_high_ = "punt-policer-high";
    public final static int _preferred_lifetime_seconds = 353858254;
    public final static String _preferred_lifetime_seconds_ = "preferred-lifetime-seconds";
    public final static int _mixed = 784481941;
    public final static String _mixed_ = "mixed";
    public final static int _snooping_vlan = 1908674443;
    public final static String _snooping_vlan_ = "snooping-vlan";
    public final static int _deterministic_med = 314356853;
    public final static String _deterministic_med_ = "deterministic-med";
    public final static int _port_mode_failure = 1429619275;
    public final static String _port_mode_failure_ = "port-mode-failure";
    public final static int _giaddr = 1886384074;
    public final static String _giaddr_ = "giaddr";
    /**
     * Mixed case and a hyphen together: "IP-address" becomes _IP_address. The capital letters must
     * survive any rename, or the string no longer equals the schema name.
     */
    public final static int _IP_address = 1110084558;
    public final static String _IP_address_ = "IP-address";
    public final static int _svlan = 127231166;
    public final static String _svlan_ = "svlan";
    public final static int _ipv6_nexthop = 1828507330;
    public final static String _ipv6_nexthop_ = "ipv6-nexthop";
    public final static int _ttl = 774234709;
    public final static String _ttl_ = "ttl";
    public final static int _output_program_num = 429017508;
    public final static String _output_program_num_ = "output-program-num";
    public final static int _lsp_switchover = 1641256764;
    public final static String _lsp_switchover_ = "lsp-switchover";
    public final static int _ccm_compatible = 168775427;
    public final static String _ccm_compatible_ = "ccm-compatible";
    public final static int _username = 870658415;
    public final static String _username_ = "username";
    public final static int _filter = 518848087;
    public final static String _filter_ = "filter";
    public final static int _bucket2 = 1863424506;
    public final static String _bucket2_ = "bucket2";
    public final static int _email = 971836852;
    public final static String _email_ = "email";
    public final static int _input_queue = 1081067556;
    public final static String _input_queue_ = "input-queue";
    public final static int _end_day = 1357066211;
    public final static String _end_day_ = "end-day";
    public final static int _hash_function = 727625498;
    public final static String _hash_function_ = "hash-function";
    public final static int _s_g_hash = 271387366;
    public final static String _s_g_hash_ = "s-g-hash";
    public final static int _unframed = 986192007;
    public final static String _unframed_ = "unframed";
    public final static int _weight_4 = 1756303786;
    public final static String _weight_4_ = "weight-4";
    public final static int _maintenance_mode = 1222001426;
    public final static String _maintenance_mode_ = "maintenance-mode";
    public final static int _domain_tag = 349545088;
    public final static String _domain_tag_ = "domain-tag";
    public final static int _input_group = 639608157;
    public final static String _input_group_ = "input-group";
    public final static int _conference_leave = 467488125;
    public final static String _conference_leave_ = "conference-leave";
    public final static int _beamforming = 881640977;
    public final static String _beamforming_ = "beamforming";
    public final static int _pri7 = 1119198374;
    public final static String _pri7_ = "pri7";
    public final static int _nat_choice = 1299781409;
    public final static String _nat_choice_ = "nat-choice";
    public final static int _network_delay_choice = 2013661829;
    public final static String _network_delay_choice_ = "network-delay-choice";
    public final static int _guest_interface = 1957643395;
    public final static String _guest_interface_ = "guest-interface";
    public final static int _all_vrfs = 1689396748;
    public final static String _all_vrfs_ = "all-vrfs";
    public final static int _delay_start = 1045163085;
    public final static String _delay_start_ = "delay-start";
    public final static int _threshold_value = 1520366978;
    public final static String _threshold_value_ = "threshold-value";
    public final static int _leak_map = 1714192635;
    public final static String _leak_map_ = "leak-map";
    public final static int _low_latency = 1087148793;
    public final static String _low_latency_ = "low-latency";
    public final static int _utilization = 1882370771;
    public final static String _utilization_ = "utilization";
    public final static int _any_local_broadcast = 488928800;
    public final static String _any_local_broadcast_ = "any-local-broadcast";
    public final static int _interrupt_interval = 1777654430;
    public final static String _interrupt_interval_ = "interrupt-interval";
    public final static int _d6_server = 2073841476;
    public final static String _d6_server_ = "d6-server";
    /**
     * "Network" starts with a capital. The string must keep that case, because text matching
     * against it is exact.
     */
    public final static int _Network = 1629673160;
    public final static String _Network_ = "Network";
    public final static int _session_capture = 1070551485;
    public final static String _session_capture_ = "session-capture";
    public final static int _no_advertise = 1716278262;
    public final static String _no_advertise_ = "no-advertise";
    public final static int _issu = 1649403501;
    public final static String _issu_ = "issu";
    /**
     * "min", "minimum" and "minimum-mask" are three separate names with three separate keys. A
     * shorter name is not a prefix match for a longer one.
     */
    public final static int _min = 83205090;
    public final static String _min_ = "min";
    public final static int _dci_path = 931507909;
    public final static String _dci_path_ = "dci-path";
    /**
     * "IPv4-address" and "IP-address" differ in text and in key. Code handling both address forms
     * has to test each constant on its own.
     */
    public final static int _IPv4_address = 628028659;
    public final static String _IPv4_address_ = "IPv4-address";
    public final static int _secondary_vlan_id = 656637108;
    public final static String _secondary_vlan_id_ = "secondary-vlan-id";
    public final static int _disabled = 723991470;
    public final static String _disabled_ = "disabled";
    public final static int _filename = 410894381;
    public final static String _filename_ = "filename";
    /**
     * The longest names still follow the same rule: every hyphen becomes an underscore, with
     * nothing shortened. A name that is cut down would break the link between the field and its
     * string.
     */
    public final static int _exceed_set_dscp_transmit_table = 61390032;
    public final static String _exceed_set_dscp_transmit_table_ = "exceed-set-dscp-transmit-table";
    public final static int _lmi = 1381275068;
    public final static String _lmi_ = "lmi";
    public final static int _session_local = 847183178;
    public final static String _session_local_ = "session-local";
    public final static int _setup_ack = 911660280;
    public final static String _setup_ack_ = "setup-ack";
    public final static int _chan_list = 1405220401;
    public final static String _chan_list_ = "chan-list";
    public final static int _dscp_mutation = 893259192;
    public final static String _dscp_mutation_ = "dscp-mutation";
    public final static int _voice_port = 1922195149;
    public final static String _voice_port_ = "voice-port";
    public final static int _interactive = 1306379701;
    public final static String _interactive_ = "interactive";
    public final static int _l2tpv3 = 213074363;
    public final static String _l2tpv3_ = "l2tpv3";
    /**
     * "unused" is a schema name like any other here. The field is a key and name pair, not a
     * marker on some other constant.
     */
    public final static int _unused = 1636963648;
    public final static String _unused_ = "unused";
    public final static int _reliability_metric = 1125311519;
    public final static String _reliability_metric_ = "reliability-metric";
    public final static int _long_novalue = 1045818776;
    public final static String _long_novalue_ = "long-novalue";
    public final static int _weight_6 = 1480968928;
    public final static String _weight_6_ = "weight-6";
    public final static int _cycle_2_on_time = 988265760;
    public final static String _cycle_2_on_time_ = "cycle-2-on-time";
    public final static int _min_intrvl = 315632360;
    public final static String _min_intrvl_ = "min-intrvl";
    public final static int _priority_type = 231163737;
    public final static String _priority_type_ = "priority-type";
    public final static int _all_afs = 1973811448;
    public final static String _all_afs_ = "all-afs";
    public final static int _statistics_distribution_interval = 1853634852;
    public final static String _statistics_distribution_interval_ = "statistics-distribution-interval";
    public final static int _replace_as = 730748611;
    public final static String _replace_as_ = "replace-as";
    public final static int _module_list = 593154163;
    public final static String _module_list_ = "module-list";
    public final static int _rapid_commit = 351787298;
    public final static String _rapid_commit_ = "rapid-commit";
    public final static int _g709 = 852690136;
    public final static String _g709_ = "g709";
    public final static int _holdtime_choice = 368667693;
    public final static String _holdtime_choice_ = "holdtime-choice";
    public final static int _nssa_external = 385255828;
    public final static String _nssa_external_ = "nssa-external";
    public final static int _retry_interval = 1554803925;
    public final static String _retry_interval_ = "retry-interval";
    public final static int _spd_conf = 1789977026;
    public final static String _spd_conf_ = "spd-conf";
    public final static int _reoptimize = 1477838371;
    public final static String _reoptimize_ = "reoptimize";
    public final static int _sn = 1198281017;
    public final static String _sn_ = "sn";
    public final static int _ql_changes = 98934137;
    public final static String _ql_changes_ = "ql-changes";
    public final static int _max_flash = 33803744;
    public final static String _max_flash_ = "max-flash";
    public final static int _absolute = 1216147065;
    public final static String _absolute_ = "absolute";
    public final static int _output_delay = 1850212410;
    public final static String _output_delay_ = "output-delay";
    public final static int _pop_id = 1174550542;
    public final static String _pop_id_ = "pop-id";
    public final static int _host_routes = 109883805;
    public final static String _host_routes_ = "host-routes";
    public final static int _ethernet_monitor = 346264848;
    public final static String _ethernet_monitor_ = "ethernet-monitor";
    public final static int _net = 872020178;
    public final static String _net_ = "net";
    public final static int _peer_group = 1033149831;
    public final static String _peer_group_ = "peer-group";
    public final static int _minimum = 205690348;
    public final static String _minimum_ = "minimum";
    public final static int _advertisement_interval = 71113777;
    public final static String _advertisement_interval_ = "advertisement-interval";
    public final static int _source_interface_vrf = 661886635;
    public final static String _source_interface_vrf_ = "source-interface-vrf";
    public final static int _all_host = 1862922407;
    public final static String _all_host_ = "all-host";
    public final static int _favor = 853619532;
    public final static String _favor_ = "favor";
    public final static int _autonomous_system = 299737889;
    public final static String _autonomous_system_ = "autonomous-system";
    public final static int _payload_size = 1490545604;
    public final static String _payload_size_ = "payload-size";
    public final static int _push = 632681101;
    public final static String _push_ = "push";
    public final static int _dti = 230017335;
    public final static String _dti_ = "dti";
    public final static int _clock_case = 435035514;
    public final static String _clock_case_ = "clock-case";
    public final static int _id_choice = 1327897178;
    public final static String _id_choice_ = "id-choice";
    public final static int _date_end_year = 963780994;
    public final static String _date_end_year_ = "date-end-year";
    public final static int _throughput = 1321705415;
    public final static String _throughput_ = "throughput";
    public final static int _name_list = 1947098294;
    public final static String _name_list_ = "name-list";
    public final static int _max_age = 788786427;
    public final static String _max_age_ = "max-age";
    public final static int _allow_connections = 207719371;
    public final static String _allow_connections_ = "allow-connections";
    public final static int _ds_bonding = 973724269;
    public final static String _ds_bonding_ = "ds-bonding";
    public final static int _synchronization = 1454002976;
    public final static String _synchronization_ = "synchronization";
    public final static int _threshold_percentage = 500416958;
    public final static String _threshold_percentage_ = "threshold-percentage";
    public final static int _calibrating_client = 1332279491;
    public final static String _calibrating_client_ = "calibrating-client";
    public final static int _auto_sync = 852516309;
    public final static String _auto_sync_ = "auto-sync";
    public final static int _ttl_security = 1745139338;
    public final static String _ttl_security_ = "ttl-security";
    public final static int _min_rate = 1513563017;
    public final static String _min_rate_ = "min-rate";
    public final static int _service_type = 1145594576;
    public final static String _service_type_ = "service-type";
    public final static int _min_rssi = 809346352;
    public final static String _min_rssi_ = "min-rssi";
    public final static int _unicast = 1548356148;
    public final static String _unicast_ = "unicast";
    public final static int _aggregate = 115610592;
    public final static String _aggregate_ = "aggregate";
    public final static int _short = 2029155337;
    public final static String _short_ = "short";
    public final static int _distributions_of_statistics_kept = 391214409;
    public final static String _distributions_of_statistics_kept_ = "distributions-of-statistics-kept";
    public final static int _policy_map_event_control = 22553275;
    public final static String _policy_map_event_control_ = "policy-map-event-control";
    public final static int _oui = 169238003;
    public final static String _oui_ = "oui";
    public final static int _tos = 1905597828;
    public final static String _tos_ = "tos";
    public final static int _ip_version = 1446521714;
    public final static String _ip_version_ = "ip-version";
    public final static int _self = 396948412;
    public final static String _self_ = "self";
    public final static int _extended_headroom = 2021703413;
    public final static String _extended_headroom_ = "extended-headroom";
    public final static int _bind_l3 = 1901500438;
    public final static String _bind_l3_ = "bind-l3";
    public final static int _domain_id_choice = 2022456701;
    public final static String _domain_id_choice_ = "domain-id-choice";
    public final static int _date_case = 1245615755;
    public final static String _date_case_ = "date-case";
    public final static int _origin_as = 267265106;
    public final static String _origin_as_ = "origin-as";
    public final static int _fecn_adapt = 1903286726;
    public final static String _fecn_adapt_ = "fecn-adapt";
    public final static int _plus = 1284644402;
    public final static String _plus_ = "plus";
    public final static int _plan = 1376181074;
    public final static String _plan_ = "plan";
    public final static int _police_rate_unit = 1003621201;
    public final static String _police_rate_unit_ = "police-rate-unit";
    public final static int _radius_server = 1517669916;
    public final static String _radius_server_ = "radius-server";
    public final static int _name_server = 775282527;
    public final static String _name_server_ = "name-server";
    public final static int _mac_address_table = 1548220928;
    public final static String _mac_address_table_ = "mac-address-table";
    public final static int _minimum_mask = 72423542;
    public final static String _minimum_mask_ = "minimum-mask";
    public final static int _mincir = 2122041995;
    public final static String _mincir_ = "mincir";
    public final static int _kbyte = 1170327320;
    public final static String _kbyte_ = "kbyte";
    public final static int _profile_name = 1763461054;
    public final static String _profile_name_ = "profile-name";
    public final static int _codec_type = 422374670;
    public final static String _codec_type_ = "codec-type";
    public final static int _reinstall = 199246944;
    public final static String _reinstall_ = "reinstall";
    public final static int _any = 383440309;
    public final static String _any_ = "any";
    public final static int _trustpoint = 565575895;
    public final static String _trustpoint_ = "trustpoint";
    public final static int _match = 1501964518;
    public final static String _match_ = "match";
    public final static int _summary_metric = 19067068;
    public final static String _summary_metric_ = "summary-metric";
    public final static int _nbma_address = 1533743915;
    public final static String _nbma_address_ = "nbma-address";
    /**
     * A two-letter name with mixed case, "Te", keeps its exact case in both constants.
     */
    public final static int _Te = 73770691;
    public final static String _Te_ = "Te";
    public final static int _number = 146471600;
    public final static String _number_ = "number";
    public final static int _mdix = 504734177;
    public final static String _mdix_ = "mdix";
    public final static int _localtime = 1618978834;
    public final static String _localtime_ = "localtime";
    public final static int _redundancy = 2100062149;
    public final static String _redundancy_ = "redundancy";
    public final static int _targeted_hello = 1277595663;
    public final static String _targeted_hello_ = "targeted-hello";
    public final static int _subjectname = 1693769262;
    public final static String _subjectname_ = "subjectname";
    public final static int _exec_wait = 1722583567;
    public final static String _exec_wait_ = "exec-wait";
    public final static int _search_order = 304174823;
    public final static String _search_order_ = "search-order";
    public final static int _redirect_called = 554295527;
    public final static String _redirect_called_ = "redirect-called";
    public final static int _us_method = 661869184;
    public final static String _us_method_ = "us-method";
    /**
     * "InOut" uses internal capitals with no hyphen, so its field name holds no underscore apart
     * from the leading and trailing ones.
     */
    public final static int _InOut = 1652789586;
    public final static String _InOut_ = "InOut";
    /**
     * "Service-Engine" keeps both capitals, and its hyphen becomes an underscore in the field
     * name. A case-insensitive match would be needed to treat it as equal to a lower-case form,
     * and nothing here does that.
     */
    public final static int _Service_Engine = 1633848474;
    public final static String _Service_Engine_ = "Service-Engine";
    /**
     * Names ending in "-arg", "-choice" or "-case" are kept whole. The suffix is part of the name
     * string, not something added by the mapping, so the key covers the full text.
     */
    public final static int _next_hop_self_arg = 2084960874;
    public final static String _next_hop_self_arg_ = "next-hop-self-arg";
    public final static int _ignore_spi = 1793242714;
    public final static String _ignore_spi_ = "ignore-spi";
    public final static int _iso_igrp = 2115727994;
    public final static String _iso_igrp_ = "iso-igrp";
    public final static int _bucket3 = 1239644332;
    public final static String _bucket3_ = "bucket3";
    public final static int _credential_download = 1733715365;
    public final static String _credential_download_ = "credential-download";
    public final static int _consecutive = 102096478;
    public final static String _consecutive_ = "consecutive";
    public final static int _vcid = 1151866325;
    public final static String _vcid_ = "vcid";
    public final static int _mdt_data_choice = 101548421;
    public final static String _mdt_data_choice_ = "mdt-data-choice";
    public final static int _port_security_enable = 193761546;
    public final static String _port_security_enable_ = "port-security-enable";
    public final static int _reuse_time = 981556435;
    public final static String _reuse_time_ = "reuse-time";
    public final static int _sxp = 799900421;
    public final static String _sxp_ = "sxp";
    public final static int _priority = 1346277862;
    public final static String _priority_ = "priority";
    public final static int _access_lists = 1828116567;
    public final static String _access_lists_ = "access-lists";
    public final static int _atdma = 1680735751;
    public final static String _atdma_ = "atdma";
    public final static int _measurement = 430254263;
    public final static String _measurement_ = "measurement";
    public final static int _relay = 1978853656;
    public final static String _relay_ = "relay";
    public final static int _disable_ttl_propagate = 1939662095;
    public final static String _disable_ttl_propagate_ = "disable-ttl-propagate";
    public final static int _depi_tunnel = 1216004684;
    /**
     * The last pair follows the same layout as the rest. Any new entry must add both the int field
     * and the string field with the trailing underscore, so the pairing stays complete.
     */
    public final static String _depi_tunnel_ = "depi-tunnel";
}
