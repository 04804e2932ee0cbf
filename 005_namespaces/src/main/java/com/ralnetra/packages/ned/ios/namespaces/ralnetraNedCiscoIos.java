/*
 * Declares a namespace class made almost entirely of constant pairs. For most names an int field
 * and a String field share a base name, and the String spells that name with hyphens where the
 * field has inner underscores, as _gm_scan_interval pairs with "gm-scan-interval". The class gives
 * the ConfNamespace base its identity: hash, id, uri and prefix each return a literal that a
 * static field of the same name repeats, and xmlUri derives its value from the uri literal through
 * a ConfNamespace helper. The two static helpers at the end pass string-to-int and int-to-string
 * conversion straight to ConfNamespace. Every field is static final, so the class keeps no mutable
 * state of its own and needs no call order.
 */
package com.ralnetra.packages.ned.ios.namespaces;

import com.ralnetra.conf.ConfNamespace;

/**
 * No constructor is declared, so Java supplies a public no-argument one that calls the no-argument
 * constructor of ConfNamespace, which must therefore be reachable from here. An instance is needed
 * only for the hash, id, uri, xmlUri and prefix methods. Every other member is static and can be
 * read without creating one.
 */
public class ralnetraNedCiscoIos extends ConfNamespace{

	/**
	 * A static final int set from a literal is a compile-time constant. javac copies the number
	 * into each class that reads it, so a changed value reaches those classes only when they are
	 * recompiled as well. Being constant also lets the field serve as a case label in a switch on
	 * an int. Any two such fields used in one switch must hold different numbers, or that switch
	 * will not compile.
	 */
	public final static int _protoco_choice = 1765073509;
    /**
     * The trailing underscore keeps the String apart from the int that has the same base name. Its
     * value drops the outer underscores and turns the inner one into a hyphen. The spelling of the
     * name is kept exactly as written, because String comparison goes character by character and
     * an altered spelling would not match.
     */
    public final static String _protoco_choice_ = "protoco-choice";
    /**
     * Both inner underscores become hyphens in the companion String, giving "gm-scan-interval".
     * Names with more parts follow the same pattern, as the long conform-set and exceed-set names
     * further down show.
     */
    public final static int _gm_scan_interval = 884814744;
    public final static String _gm_scan_interval_ = "gm-scan-interval";
    public final static int _fifo = 1200297174;
    public final static String _fifo_ = "fifo";
    /**
     * Distinct from _retries further down. "tries" and "retries" are separate strings, and
     * String.equals on them returns false, so one cannot stand in for the other.
     */
    public final static int _tries = 1595359275;
    public final static String _tries_ = "tries";
    /**
     * Not the same name as _relay, which holds the bare "relay". A test such as endsWith("relay")
     * would accept both strings, while equals accepts only one of them.
     */
    public final static int _dtmf_relay = 1038119184;
    public final static String _dtmf_relay_ = "dtmf-relay";
    /**
     * One of several names ending in "-timeout": _session_timeout, _icmp_timeout,
     * _activity_timeout, _prompt_timeout and _cslipc_timeout are separate constants with separate
     * strings. A change to one of them leaves the others as they are.
     */
    public final static int _query_timeout = 811147737;
    public final static String _query_timeout_ = "query-timeout";
    public final static int _aps_channel = 1019013467;
    public final static String _aps_channel_ = "aps-channel";
    public final static int _ratio = 230491383;
    public final static String _ratio_ = "ratio";
    /**
     * The "-choice" ending is part of the string value, so "username-choice" never equals
     * "username" or "user-name". The same holds for the many other names ending in _choice, such
     * as _nat_choice, _vlan_choice and _ipv6_choice.
     */
    public final static int _username_choice = 1321126835;
    public final static String _username_choice_ = "username-choice";
    public final static int _predictor = 1697013616;
    public final static String _predictor_ = "predictor";
    /**
     * Separate from the neighbor names declared elsewhere: _neighbor_list, _neighbor_vfi,
     * _neighbor_changes, _neighbor_liveness and _neighbor_tag. Here the "no-" prefix begins the
     * string, so this value starts with "no-neighbor" and not with "neighbor".
     */
    public final static int _no_neighbor = 1256865142;
    public final static String _no_neighbor_ = "no-neighbor";
    public final static int _reversible = 1825581253;
    public final static String _reversible_ = "reversible";
    public final static int _dh = 1431220017;
    public final static String _dh_ = "dh";
    /**
     * Unrelated in value to _ike further down, which is the bare "ike". "ikev2-profile" begins
     * with "ike", so a startsWith test would match both strings, while equals would not.
     */
    public final static int _ikev2_profile = 235373335;
    public final static String _ikev2_profile_ = "ikev2-profile";
    public final static int _shutdown_threshold = 1780307664;
    public final static String _shutdown_threshold_ = "shutdown-threshold";
    /**
     * Holds "ip6", which differs from the "ipv6" used in _ipv6_choice, _ipv6_nexthop and
     * _key_ipv6_list. Code that searches for one of these spellings will not find the other.
     */
    public final static int _ip6 = 1608863892;
    public final static String _ip6_ = "ip6";
    /**
     * Three names share the "zone" stem: this one, _zone and _zone_member. Only _zone holds the
     * bare word.
     */
    public final static int _zone_mismatch = 295266939;
    public final static String _zone_mismatch_ = "zone-mismatch";
    public final static int _wireless = 1399625899;
    public final static String _wireless_ = "wireless";
    /**
     * A digit that follows an underscore becomes its own hyphenated part, so the value is
     * "queue-size-1". _queue_size_3 further down follows the same pattern. _queue, _queue_buffers,
     * _queue_limit_type and _max_queue_limit are separate names with their own strings.
     */
    public final static int _queue_size_1 = 1032375378;
    public final static String _queue_size_1_ = "queue-size-1";
    /**
     * Here the digit is joined to the word with no underscore, so the value stays "group3" with no
     * hyphen. Compare _queue_size_1, where the underscore before the digit becomes "-1".
     */
    public final static int _group3 = 1039456643;
    public final static String _group3_ = "group3";
    public final static int _validation_choice = 1138024614;
    public final static String _validation_choice_ = "validation-choice";
    public final static int _suppress_time = 1030211810;
    public final static String _suppress_time_ = "suppress-time";
    /**
     * Belongs to a three-way family with _exceed_set_clp_transmit and _violate_set_clp_transmit.
     * Only the leading word differs among them, so choosing the wrong constant produces a string
     * that differs in its first part.
     */
    public final static int _conform_set_clp_transmit = 834622062;
    public final static String _conform_set_clp_transmit_ = "conform-set-clp-transmit";
    /**
     * Every underscore in the field name becomes a hyphen, giving "unnumbered-interface". The two
     * parts are not run together the way some other values are, such as "nexthop".
     */
    public final static int _unnumbered_interface = 815800083;
    public final static String _unnumbered_interface_ = "unnumbered-interface";
    public final static int _radio = 704661128;
    public final static String _radio_ = "radio";
    /**
     * Despite its leading word, this constant has nothing to do with the prefix field or the
     * prefix() method further down. The same is true of _prefix_length and _prefix_suppression;
     * all three are ordinary name pairs.
     */
    public final static int _prefix_sid_map = 1861027004;
    public final static String _prefix_sid_map_ = "prefix-sid-map";
    /**
     * Capital letters survive in the value, so this holds "Cable" and not "cable". Compare
     * _downstream_cable, whose string "downstream-cable" is all lower case, and _Wideband_Cable,
     * which keeps both capitals.
     */
    public final static int _Cable = 1038225861;
    public final static String _Cable_ = "Cable";
    /**
     * _locator_table_choice further down extends this name with "-choice". The two strings share a
     * prefix but are never equal.
     */
    public final static int _locator_table = 2017014783;
    public final static String _locator_table_ = "locator-table";
    /**
     * Holds the plural "tags". _site_tag, _domain_tag and _neighbor_tag each use the singular
     * "tag" inside a longer string.
     */
    public final static int _tags = 1477116560;
    public final static String _tags_ = "tags";
    public final static int _enrollment_choice = 760118299;
    public final static String _enrollment_choice_ = "enrollment-choice";
    public final static int _corr_fec = 961482264;
    public final static String _corr_fec_ = "corr-fec";
    /**
     * One of several address names: _ip_address_list, _address_count and _address_ipv6 each carry
     * their own value. "address-list" is also a suffix of "ip-address-list", so an endsWith test
     * would accept both.
     */
    public final static int _address_list = 2126641888;
    public final static String _address_list_ = "address-list";
    public final static int _netconf = 1625535416;
    public final static String _netconf_ = "netconf";
    /**
     * Part of a set of "per-" names with _per_flow, _per_destination and _per_filter. Each one is
     * a separate constant, and the shared prefix matters only to code that compares by prefix.
     */
    public final static int _per_prefix = 2107651982;
    public final static String _per_prefix_ = "per-prefix";
    /**
     * _no_rtr_address further down contains "rtr" in the middle of its value. Only this field
     * holds the bare three letters.
     */
    public final static int _rtr = 1405418058;
    public final static String _rtr_ = "rtr";
    public final static int _syn_flood = 347431706;
    public final static String _syn_flood_ = "syn-flood";
    /**
     * _tftp_server_list starts with the same letters. Only an exact comparison separates "tftp"
     * from "tftp-server-list".
     */
    public final static int _tftp = 2092783368;
    public final static String _tftp_ = "tftp";
    /**
     * Keep apart from _holdtime ("holdtime"), _hold_time ("hold-time"), _hold_time_choice and
     * _holdtime_choice. Some of these join the word and some hyphenate it, so none of them equals
     * another.
     */
    public final static int _min_holdtime = 609195020;
    public final static String _min_holdtime_ = "min-holdtime";
    /**
     * One of the "as-" names, with _as_no, _as_set, _as_override, _as_path_list and _as_path_rule.
     * Each holds its own value, and the shared leading "as-" is the only overlap.
     */
    public final static int _as_peer = 1119905013;
    public final static String _as_peer_ = "as-peer";
    /**
     * _lsp_switchover holds "lsp-switchover", which ends in this value. Code that matches on the
     * suffix would accept both strings, while equals tells them apart.
     */
    public final static int _switchover = 1885880734;
    public final static String _switchover_ = "switchover";
    public final static int _local_choice = 1452247970;
    public final static String _local_choice_ = "local-choice";
    public final static int _etr = 1111478328;
    public final static String _etr_ = "etr";
    public final static int _start_frequency = 517321812;
    public final static String _start_frequency_ = "start-frequency";
    /**
     * The bare "domain". _def_domain, _local_domain, _domain_tag, _domain_name_vrf and
     * _domain_id_choice each put the word in a different place inside a longer string.
     */
    public final static int _domain = 2003714718;
    public final static String _domain_ = "domain";
    public final static int _tx_queue = 487814248;
    public final static String _tx_queue_ = "tx-queue";
    /**
     * Mixed case is kept as written: the value is "Tdsg2", with a capital T. _Tdsg4 further down
     * has the same form, and "tdsg2" in lower case would not match this value.
     */
    public final static int _Tdsg2 = 224478143;
    public final static String _Tdsg2_ = "Tdsg2";
    public final static int _facility = 419851720;
    public final static String _facility_ = "facility";
    public final static int _acm = 734149503;
    public final static String _acm_ = "acm";
    /**
     * Among several burst names: _burst_size, _burst_factor, _excess_burst_size, _peak_burst and
     * _ds_max_burst. They differ in where "burst" sits in the string as well as in what surrounds
     * it.
     */
    public final static int _burst_threshold = 116458116;
    public final static String _burst_threshold_ = "burst-threshold";
    /**
     * _throughput holds the bare "throughput". This one adds "-choice", so the two strings share a
     * prefix but never compare equal.
     */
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
    /**
     * The value is "nexthop" with no hyphen, while _next_hop holds "next-hop". _ipv6_nexthop uses
     * the joined form, while _next_hop_self_arg and _next_hop_unchanged use the hyphenated one.
     * The matching spelling has to be chosen for each name.
     */
    public final static int _nexthop = 753009751;
    public final static String _nexthop_ = "nexthop";
    public final static int _irb = 339017340;
    public final static String _irb_ = "irb";
    public final static int _prec = 1857932271;
    public final static String _prec_ = "prec";
    public final static int _mutated_exp6 = 1469051597;
    public final static String _mutated_exp6_ = "mutated-exp6";
    /**
     * The bare "list" ends many other values, such as "address-list" and "name-list".
     * _list_choice, _list_flash and _list_threshold begin with it instead.
     */
    public final static int _list = 1015076401;
    public final static String _list_ = "list";
    public final static int _punt_policer_high = 1193442867;
    public final static String _punt_policer_high_ = "punt-policer-high";
    /**
     * Differs from _preferred_lifetime further down only by the "-seconds" ending.
     * _valid_lifetime_seconds, _lifetime and _lifetime_choice are further separate names.
     */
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
     * Keeps the capitals, giving "IP-address". _ip_address_list and _ip_address1 use lower case,
     * and _IPv4_address keeps mixed case. Case has to match for equals to succeed.
     */
    public final static int _IP_address = 1110084558;
    public final static String _IP_address_ = "IP-address";
    public final static int _svlan = 127231166;
    public final static String _svlan_ = "svlan";
    public final static int _ipv6_nexthop = 1828507330;
    public final static String _ipv6_nexthop_ = "ipv6-nexthop";
    /**
     * The bare "ttl". _ttl_security and _ttl_failure begin with it, _propagate_ttl ends with it,
     * and _disable_ttl_propagate has it in the middle. Each is its own constant.
     */
    public final static int _ttl = 774234709;
    public final static String _ttl_ = "ttl";
    public final static int _output_program_num = 429017508;
    public final static String _output_program_num_ = "output-program-num";
    public final static int _lsp_switchover = 1641256764;
    public final static String _lsp_switchover_ = "lsp-switchover";
    public final static int _ccm_compatible = 168775427;
    public final static String _ccm_compatible_ = "ccm-compatible";
    /**
     * "username" and "user-name" from _user_name are different strings. _aaa_username and
     * _username_prompt also join "username" with no hyphen inside the word.
     */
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
    /**
     * A near twin of _weight4 further down, which holds "weight4". The underscore before the digit
     * here yields "weight-4". _weight_6, _weight_e and _weight_d use the hyphenated form.
     */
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
    /**
     * One of many delay names, including _delay, _delay_one_in, _delay_req, _delay_metric,
     * _max_delay, _output_delay, _transmit_delay, _additional_delay_value and
     * _network_delay_choice. Each carries its own value.
     */
    public final static int _delay_start = 1045163085;
    public final static String _delay_start_ = "delay-start";
    /**
     * Part of the threshold group with _threshold_percentage, _threshold_percentage1,
     * _threshold_type, _threshold_type_choice and _threshold_case. Only the suffix separates their
     * strings.
     */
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
    public final static int _Network = 1629673160;
    public final static String _Network_ = "Network";
    public final static int _session_capture = 1070551485;
    public final static String _session_capture_ = "session-capture";
    public final static int _no_advertise = 1716278262;
    public final static String _no_advertise_ = "no-advertise";
    public final static int _issu = 1649403501;
    public final static String _issu_ = "issu";
    /**
     * The three-letter "min" opens many other values, such as _minimum, _minimum_mask,
     * _minimum_thresh, _minimum_value, _minimum_wait, _min_threshold and _min_rate. A
     * startsWith("min") test accepts all of them, so exact matching is needed to pick this one.
     */
    public final static int _min = 83205090;
    public final static String _min_ = "min";
    public final static int _dci_path = 931507909;
    public final static String _dci_path_ = "dci-path";
    public final static int _IPv4_address = 628028659;
    public final static String _IPv4_address_ = "IPv4-address";
    public final static int _secondary_vlan_id = 656637108;
    public final static String _secondary_vlan_id_ = "secondary-vlan-id";
    /**
     * Holds "disabled". _disable further down holds "disable", a prefix of this value.
     * _ql_disabled and _spanning_disabled carry "disabled" after a leading word.
     */
    public final static int _disabled = 723991470;
    public final static String _disabled_ = "disabled";
    /**
     * _firmware_filename ends with the same word. _filesize, _file, _file_choice and
     * _file_transfer share the "file" stem but differ after it.
     */
    public final static int _filename = 410894381;
    public final static String _filename_ = "filename";
    /**
     * The conform side of this name is _conform_set_dscp_transmit_table.
     * _conform_set_dscp_transmit and _set_dscp_transmit drop parts of it, and all four are
     * separate strings.
     */
    public final static int _exceed_set_dscp_transmit_table = 61390032;
    public final static String _exceed_set_dscp_transmit_table_ = "exceed-set-dscp-transmit-table";
    public final static int _lmi = 1381275068;
    public final static String _lmi_ = "lmi";
    /**
     * One of the session names, with _session_capture, _session_key, _session_timeout,
     * _session_erspan_destination, _session_erspan_source and _session_disconnect_warning. Each
     * has its own value.
     */
    public final static int _session_local = 847183178;
    public final static String _session_local_ = "session-local";
    /**
     * Extends "setup", the value of _setup further down, with "-ack". The shorter string is a
     * prefix of this one.
     */
    public final static int _setup_ack = 911660280;
    public final static String _setup_ack_ = "setup-ack";
    public final static int _chan_list = 1405220401;
    public final static String _chan_list_ = "chan-list";
    public final static int _dscp_mutation = 893259192;
    public final static String _dscp_mutation_ = "dscp-mutation";
    /**
     * Sits among other voice names: _voice_class, _voice_card and _incoming_voice. The last of
     * these places "voice" at the end of its string rather than the start.
     */
    public final static int _voice_port = 1922195149;
    public final static String _voice_port_ = "voice-port";
    public final static int _interactive = 1306379701;
    public final static String _interactive_ = "interactive";
    public final static int _l2tpv3 = 213074363;
    public final static String _l2tpv3_ = "l2tpv3";
    public final static int _unused = 1636963648;
    public final static String _unused_ = "unused";
    public final static int _reliability_metric = 1125311519;
    public final static String _reliability_metric_ = "reliability-metric";
    public final static int _long_novalue = 1045818776;
    public final static String _long_novalue_ = "long-novalue";
    /**
     * The hyphen before the digit follows the rule that an underscore in the name becomes a hyphen
     * in the value. _weight4 is the one weight name that joins its digit directly.
     */
    public final static int _weight_6 = 1480968928;
    public final static String _weight_6_ = "weight-6";
    /**
     * _cycle_4_off_time has the same shape but a different digit and "off" in place of "on". Both
     * digits are hyphenated parts of the value.
     */
    public final static int _cycle_2_on_time = 988265760;
    public final static String _cycle_2_on_time_ = "cycle-2-on-time";
    public final static int _min_intrvl = 315632360;
    public final static String _min_intrvl_ = "min-intrvl";
    public final static int _priority_type = 231163737;
    public final static String _priority_type_ = "priority-type";
    /**
     * With _all_vrfs and _all_host, this forms the set of names that begin with "all-". Each holds
     * its own complete string.
     */
    public final static int _all_afs = 1973811448;
    public final static String _all_afs_ = "all-afs";
    /**
     * "statistics-distribution-interval" is a prefix of the value of
     * _statistics_distribution_interval_microseconds. A startsWith test on this string therefore
     * also accepts the longer one, and only equals separates them.
     */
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
    /**
     * Not the same word order as _backoff_retry, which holds "backoff-retry". The two share the
     * word "retry" but are otherwise unrelated strings.
     */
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
    /**
     * "flash" appears bare in _flash, and inside _list_flash and _flash_update_threshold. This
     * value puts "max-" before it.
     */
    public final static int _max_flash = 33803744;
    public final static String _max_flash_ = "max-flash";
    /**
     * Holds "absolute". _relative further down holds the other word, and the two share no prefix.
     */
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
    /**
     * _peer_address shares the leading "peer-". Each keeps its own suffix, so neither value is a
     * prefix of the other.
     */
    public final static int _peer_group = 1033149831;
    public final static String _peer_group_ = "peer-group";
    public final static int _minimum = 205690348;
    public final static String _minimum_ = "minimum";
    /**
     * Written with "advertisement" in full. _maxadvertinterval joins shortened parts with no
     * hyphens, while _advertise_map, _advertise_only, _advertise_labels, _advertise_delay and
     * _no_advertise use "advertise".
     */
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
    /**
     * Holds "push". _pop_id begins with "pop" and is a separate constant.
     */
    public final static int _push = 632681101;
    public final static String _push_ = "push";
    public final static int _dti = 230017335;
    public final static String _dti_ = "dti";
    /**
     * Three clock names exist: this one, _clock and _clock_port. Only _clock holds the bare word.
     */
    public final static int _clock_case = 435035514;
    public final static String _clock_case_ = "clock-case";
    public final static int _id_choice = 1327897178;
    public final static String _id_choice_ = "id-choice";
    /**
     * Part of a date set with _date_end_date, _date_case and _date_offset. The first two share the
     * "date-end-" prefix.
     */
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
    /**
     * Holds "synchronization". _synchronized further down holds "synchronized", and the two values
     * match only up to "synchroniz".
     */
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
    /**
     * Among the service names: _service, _service_list, _service_instance and _service_definition
     * begin with the word, while _supplementary_service and _subscriber_service end with it.
     */
    public final static int _service_type = 1145594576;
    public final static String _service_type_ = "service-type";
    public final static int _min_rssi = 809346352;
    public final static String _min_rssi_ = "min-rssi";
    public final static int _unicast = 1548356148;
    public final static String _unicast_ = "unicast";
    public final static int _aggregate = 115610592;
    public final static String _aggregate_ = "aggregate";
    /**
     * short is a Java keyword, and the leading underscore is what makes this a legal identifier.
     * The companion String on the next line holds plain "short", because the underscores belong
     * only to the field names.
     */
    public final static int _short = 2029155337;
    public final static String _short_ = "short";
    /**
     * The value has four hyphens, one for each inner underscore. _lives_kept also ends in "-kept".
     */
    public final static int _distributions_of_statistics_kept = 391214409;
    public final static String _distributions_of_statistics_kept_ = "distributions-of-statistics-kept";
    public final static int _policy_map_event_control = 22553275;
    public final static String _policy_map_event_control_ = "policy-map-event-control";
    public final static int _oui = 169238003;
    public final static String _oui_ = "oui";
    /**
     * The bare "tos". _tos_value extends it, so a prefix comparison would not separate the two.
     */
    public final static int _tos = 1905597828;
    public final static String _tos_ = "tos";
    public final static int _ip_version = 1446521714;
    public final static String _ip_version_ = "ip-version";
    /**
     * Holds "self". _self_identity_choice begins with it, and _next_hop_self_arg carries it in the
     * middle.
     */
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
    /**
     * "origin" also opens "originate" (from _originate) and "originator-id" (from _originator_id).
     * This value is "origin-as", so the hyphen sets it apart from those two.
     */
    public final static int _origin_as = 267265106;
    public final static String _origin_as_ = "origin-as";
    public final static int _fecn_adapt = 1903286726;
    public final static String _fecn_adapt_ = "fecn-adapt";
    public final static int _plus = 1284644402;
    public final static String _plus_ = "plus";
    public final static int _plan = 1376181074;
    public final static String _plan_ = "plan";
    /**
     * One of the police names, with _police_rate_percent, _police_switch, _police_switch_case,
     * _police_cirflat_percent, _police_cir_percent_case, _police_numflat_case and
     * _police_cirmode_case. They differ only after the shared "police-".
     */
    public final static int _police_rate_unit = 1003621201;
    public final static String _police_rate_unit_ = "police-rate-unit";
    /**
     * One of many names ending in "-server". _tacacs_server, _name_server, _sip_server,
     * _mail_server, _ftp_server, _mwi_server, _d6_server, _redirect_server, _trusted_server and
     * _next_server each have their own value, and _server holds the bare word.
     */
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
    /**
     * A set of size words: "kbyte" here, "mbyte" in _mbyte, "MB" in _MB and "bytes" in _bytes.
     * Case and spelling both differ between them.
     */
    public final static int _kbyte = 1170327320;
    public final static String _kbyte_ = "kbyte";
    public final static int _profile_name = 1763461054;
    public final static String _profile_name_ = "profile-name";
    /**
     * _codec holds "codec", which is a prefix of this value.
     */
    public final static int _codec_type = 422374670;
    public final static String _codec_type_ = "codec-type";
    public final static int _reinstall = 199246944;
    public final static String _reinstall_ = "reinstall";
    public final static int _any = 383440309;
    public final static String _any_ = "any";
    public final static int _trustpoint = 565575895;
    public final static String _trustpoint_ = "trustpoint";
    /**
     * Holds "match". _match_action extends it with "-action".
     */
    public final static int _match = 1501964518;
    public final static String _match_ = "match";
    public final static int _summary_metric = 19067068;
    public final static String _summary_metric_ = "summary-metric";
    public final static int _nbma_address = 1533743915;
    public final static String _nbma_address_ = "nbma-address";
    public final static int _Te = 73770691;
    public final static String _Te_ = "Te";
    public final static int _number = 146471600;
    public final static String _number_ = "number";
    public final static int _mdix = 504734177;
    public final static String _mdix_ = "mdix";
    public final static int _localtime = 1618978834;
    public final static String _localtime_ = "localtime";
    /**
     * _hs_redundancy adds a prefix. This field holds only the bare word.
     */
    public final static int _redundancy = 2100062149;
    public final static String _redundancy_ = "redundancy";
    public final static int _targeted_hello = 1277595663;
    public final static String _targeted_hello_ = "targeted-hello";
    public final static int _subjectname = 1693769262;
    public final static String _subjectname_ = "subjectname";
    /**
     * One of three "exec-" names, with _exec_authorization and _exec_callback.
     */
    public final static int _exec_wait = 1722583567;
    public final static String _exec_wait_ = "exec-wait";
    public final static int _search_order = 304174823;
    public final static String _search_order_ = "search-order";
    public final static int _redirect_called = 554295527;
    public final static String _redirect_called_ = "redirect-called";
    public final static int _us_method = 661869184;
    public final static String _us_method_ = "us-method";
    /**
     * Camel case is kept without a hyphen, so the value is "InOut". Compare _IP_address, where the
     * underscore becomes a hyphen between the capitals.
     */
    public final static int _InOut = 1652789586;
    public final static String _InOut_ = "InOut";
    /**
     * _Integrated_Service_Engine and _Embedded_Service_Engine end with this same value. A suffix
     * test would accept all three strings, while equals picks only this one.
     */
    public final static int _Service_Engine = 1633848474;
    public final static String _Service_Engine_ = "Service-Engine";
    public final static int _next_hop_self_arg = 2084960874;
    public final static String _next_hop_self_arg_ = "next-hop-self-arg";
    public final static int _ignore_spi = 1793242714;
    public final static String _ignore_spi_ = "ignore-spi";
    public final static int _iso_igrp = 2115727994;
    public final static String _iso_igrp_ = "iso-igrp";
    public final static int _bucket3 = 1239644332;
    public final static String _bucket3_ = "bucket3";
    /**
     * The credential group also contains _credential, _credentials and _user_credentials. The
     * singular and plural forms are separate strings.
     */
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
    /**
     * _reuse_threshold shares the "reuse-" prefix but is a different constant.
     */
    public final static int _reuse_time = 981556435;
    public final static String _reuse_time_ = "reuse-time";
    public final static int _sxp = 799900421;
    public final static String _sxp_ = "sxp";
    /**
     * Distinct from _priority1 ("priority1"), _priority_type and _priority_decrement. All four
     * share the leading "priority".
     */
    public final static int _priority = 1346277862;
    public final static String _priority_ = "priority";
    /**
     * The plural "access-lists". _access_list holds the singular, and _access_list_choice,
     * _resequence_access_list, _access_map and _access_vlan are further separate names.
     */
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
    public final static String _depi_tunnel_ = "depi-tunnel";

    /**
     * Only the String form is declared for this name. The related names _isis_area_list and
     * _isis_list each have both an int and a String.
     */
    static public final String _isis_area_ = "isis-area";

    /**
     * Written as "static public final" where the earlier fields used "public final static". Java
     * accepts the modifiers in any order, and the meaning is identical.
     */
    static public final int _timer_1 = 1135109974;
    static public final String _timer_1_ = "timer-1";

    /**
     * _auto_reset further down holds "auto-reset", which ends with this value.
     */
    static public final int _reset = 888276656;
    static public final String _reset_ = "reset";

    static public final int _bmp_activate = 101942963;
    static public final String _bmp_activate_ = "bmp-activate";

    /**
     * The bare "key". Many names carry it: _key_chain, _key_hash, _key_label and _key_ipv6_list
     * start with it, and _trusted_key, _server_key, _broadcast_key, _version_key, _session_key and
     * _pre_shared_key end with it.
     */
    static public final int _key = 1348858669;
    static public final String _key_ = "key";

    static public final int _transfer_mode = 2045044293;
    static public final String _transfer_mode_ = "transfer-mode";

    static public final int _iec = 1454809603;
    static public final String _iec_ = "iec";

    static public final int _advertise_map = 845648412;
    static public final String _advertise_map_ = "advertise-map";

    /**
     * _nat_static_transport_list_vrf shares the first three parts of this value. The two differ
     * from "list" or "interface" onward.
     */
    static public final int _nat_static_transport_interface_list = 1756559776;
    static public final String _nat_static_transport_interface_list_ = "nat-static-transport-interface-list";

    static public final int _wait_timer = 1096921963;
    static public final String _wait_timer_ = "wait-timer";

    /**
     * Holds "high". _punt_policer_high ends with it, and _low_high_list has it in the middle.
     */
    static public final int _high = 1521500897;
    static public final String _high_ = "high";

    static public final int _progress = 1202957834;
    static public final String _progress_ = "progress";

    /**
     * The bare "length". _prefix_length and _hash_mask_length end with it, while _fec_len and
     * _pre_len use the shorter "len".
     */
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

    static public final int _gqi = 2140206275;
    static public final String _gqi_ = "gqi";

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
     * The capital Q is part of the value "dot1Q". _second_dot1q holds "second-dot1q" and
     * _dot1q_tunnel holds "dot1q-tunnel", both with a lower-case q, so a case-sensitive comparison
     * against this string does not match them.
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

    /**
     * The hyphenated "hold-time". _holdtime further down holds "holdtime" with no hyphen, and
     * _hold_time_choice extends this value.
     */
    static public final int _hold_time = 204730640;
    static public final String _hold_time_ = "hold-time";

    static public final int _option_instance = 429922878;
    static public final String _option_instance_ = "option-instance";

    static public final int _no_config = 1112476973;
    static public final String _no_config_ = "no-config";

    static public final int _band = 418694364;
    static public final String _band_ = "band";

    static public final int _collocated = 418499288;
    static public final String _collocated_ = "collocated";

    /**
     * _use_tacacs contains "tacacs" but ends differently, so the two values share only the inner
     * word.
     */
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

    /**
     * _dampen holds "dampen", a prefix of this "dampening".
     */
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
     * The digit is joined to "value" with no underscore, so the String is "cos-value0".
     * _cos_value1, _cos_value2 and _cos_value6 follow the same form.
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

    static public final int _cos_value6 = 297685188;
    static public final String _cos_value6_ = "cos-value6";

    static public final int _local_interface = 950762803;
    static public final String _local_interface_ = "local-interface";

    static public final int _conform_action = 238236948;
    static public final String _conform_action_ = "conform-action";

    static public final int _cos_value1 = 169194159;
    static public final String _cos_value1_ = "cos-value1";

    /**
     * The upper-case "T1". _t1 further down holds lower-case "t1". Java identifiers are
     * case-sensitive, so both fields can exist side by side, and their values differ only in the
     * case of one letter.
     */
    static public final int _T1 = 186036713;
    static public final String _T1_ = "T1";

    /**
     * Both capitals survive in "Group-Async", and the hyphen comes from the inner underscore.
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
     * Camel case with no separator gives "MediaType". No hyphen is inserted between the two words.
     */
    static public final int _MediaType = 343512539;
    static public final String _MediaType_ = "MediaType";

    static public final int _translate_update = 983765716;
    static public final String _translate_update_ = "translate-update";

    /**
     * Unrelated in value to _spanning_tree ("spanning-tree") even though both begin with
     * "spanning-".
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

    /**
     * Holds "stop". _stop_month extends it with "-month".
     */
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

    /**
     * The bare "speed". _speed_auto and _speed_dial begin with it, _rx_speed ends with it, and
     * _txspeed joins it without a hyphen.
     */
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
     * Lower-case twin of _T1. Picking one field for the other changes the case of the first letter
     * of the resulting string.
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
     * for is a Java keyword; the leading underscore is what makes this a valid field name. The
     * String keeps the plain "for".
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

    static public final int _next_fallback_path2 = 1028461241;
    static public final String _next_fallback_path2_ = "next-fallback-path2";

    static public final int _list_choice = 416803511;
    static public final String _list_choice_ = "list-choice";

    /**
     * The bare "buffer". _buffer_reserve, _dejitter_buffer and _queue_buffers each place the word
     * differently, and the last one uses the plural.
     */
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
     * Mixed case is kept, giving "Qam-red" with a capital Q and a lower-case r.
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

    static public final int _conform_set_mpls_exp_imposition_transmit_choice = 744977110;
    static public final String _conform_set_mpls_exp_imposition_transmit_choice_ = "conform-set-mpls-exp-imposition-transmit-choice";

    static public final int _mls_qos_conf = 493047568;
    static public final String _mls_qos_conf_ = "mls-qos-conf";

    /**
     * The hyphenated "user-name", as opposed to the joined "username" of _username.
     */
    static public final int _user_name = 1672949661;
    static public final String _user_name_ = "user-name";

    /**
     * All capitals are kept: "TU-AIS". _ais_shut holds lower-case "ais-shut", so the two values do
     * not share case.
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
     * Keeps the upper case of both parts. _acr holds a lower-case "acr", so equalsIgnoreCase would
     * be needed to link them, and plain equals never does.
     */
    static public final int _SONET_ACR = 1306307626;
    static public final String _SONET_ACR_ = "SONET-ACR";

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

    static public final int _counters = 1327053922;
    static public final String _counters_ = "counters";

    static public final int _advanced = 705779403;
    static public final String _advanced_ = "advanced";

    /**
     * A letter suffix in place of a digit, giving "weight-e". _weight_d further down has the same
     * form.
     */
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




    /**
     * From here the String is declared before its int. The order has no effect, because each field
     * is set from a literal and no initializer reads another field. This particular name is
     * declared as a String only.
     */
    public static final String _DTR_active_ = "DTR-active";

    public static final String _both_ = "both";

    public static final int _both = 1577301616;

    /**
     * Holds "segment". _segment_list further down extends it with "-list".
     */
    public static final String _segment_ = "segment";

    public static final int _segment = 1123741493;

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
     * The value is the single camel-case word "GigabitEthernet". No hyphen is added because the
     * field name has no inner underscore.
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

    public static final String _sp_ = "sp";

    public static final int _sp = 140732512;

    public static final String _raguard_ = "raguard";

    public static final int _raguard = 898265590;

    public static final String _exempt_mslot_pct_ = "exempt-mslot-pct";

    public static final int _exempt_mslot_pct = 2083650239;

    /**
     * "precedence-val" spells the word out in full, while _prec holds the short "prec". The two
     * are separate constants.
     */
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

    /**
     * Holds "life", which is a prefix of the "lifetime" held by _lifetime.
     */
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

    /**
     * The hyphenated "in-service". _inservice holds the joined "inservice", so the two strings
     * never compare equal.
     */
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

    /**
     * The bare "name" ends many other values, among them those of _profile_name, _component_name,
     * _ring_name, _bundle_name, _customer_name, _class_map_name, _depi_class_name and
     * _depi_tunnel_name. _name_list, _name_vrf and _name_server begin with it.
     */
    public static final String _name_ = "name";

    public static final int _name = 1998270519;

    public static final String _storm_control_ = "storm-control";

    public static final int _storm_control = 1253936183;

    public static final String _ipdr_d3_ = "ipdr-d3";

    public static final int _ipdr_d3 = 1935258899;

    public static final String _special_character_bits_ = "special-character-bits";

    public static final int _special_character_bits = 332700717;

    /**
     * This value keeps its underscores instead of turning them into hyphens. Code that builds the
     * text by replacing underscores in the field name with hyphens would produce a different
     * string from the one stored here.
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

    /**
     * Lower-case q, unlike the "dot1Q" of _dot1Q.
     */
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

    /**
     * Holds "dead". _dead_interval and _dead_criteria begin with it.
     */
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
     * The capital M is kept, so this is "Module". _module_list and _interface_module use a
     * lower-case m and do not match it.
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
     * A digit after an underscore becomes its own hyphenated part, giving "vt-2".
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

    public static final int _txt = 1146805248;


    
    /**
     * From here a run of int fields is declared with no String beside them. Each has its String
     * companion in the run that follows, listed in the same order: _scrambling_payload pairs with
     * _scrambling_payload_ at the head of that run, and _eae_policy with _eae_policy_ at its end.
     */
    public static final int _scrambling_payload = 63055252;
    public static final int _originate = 793429626;
    public static final int _postalcode = 1635923144;
    public static final int _nhs_address = 696267151;
    public static final int _conform_set_dscp_transmit_table = 1546975476;
    public static final int _wan = 2015293599;
    public static final int _notification_host = 773495117;
    /**
     * The bare "file". _filename, _file_choice and _file_transfer begin with the same four
     * letters.
     */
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
    public static final int _lanwan = 398058486;
    public static final int _buffer_reserve = 1340976237;
    public static final int _session_timeout = 1179367487;
    public static final int _credentials = 290613680;
    public static final int _source_verify = 999417838;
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
    /**
     * Holds "shut". _ais_shut ends with it, and _shutdown_threshold begins with "shutdown", which
     * has "shut" as a prefix.
     */
    public static final int _shut = 1812185449;
    public static final int _vlan_inner = 1494076088;
    public static final int _acr = 629068569;
    public static final int _options = 268171404;
    public static final int _exclusionlist = 224682649;
    public static final int _request_send = 1846976616;
    public static final int _adaptive = 286044317;
    public static final int _set_overload_bit = 1179491168;
    /**
     * Shorter than _preferred_lifetime_seconds. The two values match up to "preferred-lifetime".
     */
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
     * Capital T is kept in the value. _depi_tunnel, _dot1q_tunnel and _l2protocol_tunnel use a
     * lower-case "tunnel".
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
     * Holds "multitopology" with no hyphen. _multi_topology holds "multi-topology", so the two are
     * separate strings.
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
    public static final int _buckets = 1828565461;
    public static final int _dest_port = 1457745272;
    public static final int _station = 870634208;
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
    public static final int _multi_topology = 1882604839;
    public static final int _peak_burst = 728586088;
    public static final int _pcr_pid = 2144879190;
    /**
     * synchronized is a Java keyword; the leading underscore makes the identifier legal.
     */
    public static final int _synchronized = 1488436305;
    public static final int _mgmtuser = 1660531046;
    public static final int _source_route = 1016899865;
    public static final int _MB = 1010184050;
    public static final int _mpid = 227307156;
    public static final int _country = 503698059;
    public static final int _ppp = 1973857664;
    public static final int _tdma = 1486550101;
    public static final int _mbs = 1876943113;
    public static final int _server_choice = 169416309;
    public static final int _add_mode = 1063623869;
    public static final int _neighbor_tag = 1145917009;
    public static final int _eae_policy = 37024922;
    
    /**
     * This run holds the String companions of the int run just above, in the same order, so
     * inserting or removing a name means editing both runs at matching places. Each value follows
     * the hyphen rule of the field name.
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
    public static final String _multi_topology_ = "multi-topology";
    public static final String _peak_burst_ = "peak-burst";
    public static final String _pcr_pid_ = "pcr-pid";
    /**
     * The keyword restriction applies only to the identifier. The value itself is plain text and
     * can be "synchronized" without trouble.
     */
    public static final String _synchronized_ = "synchronized";
    public static final String _mgmtuser_ = "mgmtuser";
    public static final String _source_route_ = "source-route";
    public static final String _MB_ = "MB";
    public static final String _mpid_ = "mpid";
    public static final String _country_ = "country";
    public static final String _ppp_ = "ppp";
    public static final String _tdma_ = "tdma";
    public static final String _mbs_ = "mbs";
    public static final String _server_choice_ = "server-choice";
    public static final String _add_mode_ = "add-mode";
    public static final String _neighbor_tag_ = "neighbor-tag";
    public static final String _eae_policy_ = "eae-policy";
    

    /**
     * The int and String of each name are adjacent again, written as "static public final". The
     * placement of this run relative to others has no effect on their values.
     */
    static public final int _inherit = 987390004;
    static public final String _inherit_ = "inherit";
    /**
     * Both capitals are kept, giving "Wideband-Cable". _wideband and _wideband_profile are lower
     * case, so equals against them fails.
     */
    static public final int _Wideband_Cable = 1168937479;
    static public final String _Wideband_Cable_ = "Wideband-Cable";
    static public final int _disconnect_cause = 1094650901;
    static public final String _disconnect_cause_ = "disconnect-cause";
    static public final int _requirement = 711063077;
    static public final String _requirement_ = "requirement";
    static public final int _logging = 547433513;
    static public final String _logging_ = "logging";
    static public final int _ring = 832007822;
    static public final String _ring_ = "ring";
    static public final int _local_block_server = 1653085539;
    static public final String _local_block_server_ = "local-block-server";
    /**
     * private is a Java keyword; the leading underscore is what lets it serve as a field name
     * here.
     */
    static public final int _private = 2025604902;
    static public final String _private_ = "private";
    static public final int _option2 = 191803450;
    static public final String _option2_ = "option2";
    static public final int _e1 = 1046021967;
    static public final String _e1_ = "e1";
    static public final int _no_payload = 1848601950;
    static public final String _no_payload_ = "no-payload";
    static public final int _sync_interval = 462610986;
    static public final String _sync_interval_ = "sync-interval";
    static public final int _oid_val = 1609903379;
    static public final String _oid_val_ = "oid-val";
    static public final int _half_open_sessions = 1686391720;
    static public final String _half_open_sessions_ = "half-open-sessions";
    static public final int _hspw_icrm_grp = 1749237023;
    static public final String _hspw_icrm_grp_ = "hspw-icrm-grp";
    static public final int _route_target = 472721783;
    static public final String _route_target_ = "route-target";
    static public final int _as_path_list = 476013535;
    static public final String _as_path_list_ = "as-path-list";
    static public final int _autonomic_enable = 424753367;
    static public final String _autonomic_enable_ = "autonomic-enable";
    static public final int _sampling_choice = 79000028;
    static public final String _sampling_choice_ = "sampling-choice";
    static public final int _util_interval = 1984876746;
    static public final String _util_interval_ = "util-interval";
    static public final int _gw_accounting = 1422964999;
    static public final String _gw_accounting_ = "gw-accounting";
    static public final int _image = 1283093902;
    static public final String _image_ = "image";
    static public final int _advertise_labels = 1456893301;
    static public final String _advertise_labels_ = "advertise-labels";
    static public final int _no_list = 1041351389;
    static public final String _no_list_ = "no-list";
    static public final int _remote_lfa = 769222491;
    static public final String _remote_lfa_ = "remote-lfa";
    static public final int _algorithm_type = 821310913;
    static public final String _algorithm_type_ = "algorithm-type";
    static public final int _alarm_report = 2146889869;
    static public final String _alarm_report_ = "alarm-report";
    static public final int _remaining = 1926381217;
    static public final String _remaining_ = "remaining";
    static public final int _ftp_server = 40049719;
    static public final String _ftp_server_ = "ftp-server";
    static public final int _addon = 1804016981;
    static public final String _addon_ = "addon";
    static public final int _def_domain = 625824613;
    static public final String _def_domain_ = "def-domain";
    static public final int _interdigit = 671053794;
    static public final String _interdigit_ = "interdigit";
    static public final int _flash = 183279796;
    static public final String _flash_ = "flash";
    static public final int _auto_summary = 1459487108;
    static public final String _auto_summary_ = "auto-summary";
    static public final int _rate_limit_conf = 216197763;
    static public final String _rate_limit_conf_ = "rate-limit-conf";
    static public final int _downstream_only = 215366851;
    static public final String _downstream_only_ = "downstream-only";
    static public final int _inventory = 1127425688;
    static public final String _inventory_ = "inventory";
    static public final int _spf = 890445360;
    static public final String _spf_ = "spf";
    static public final int _bundle_name = 1978436534;
    static public final String _bundle_name_ = "bundle-name";
    static public final int _police_switch = 1541273682;
    static public final String _police_switch_ = "police-switch";
    /**
     * Holds "retries". _tries earlier holds "tries", which is a suffix of this value.
     */
    static public final int _retries = 1723503617;
    static public final String _retries_ = "retries";
    static public final int _file_transfer = 461527061;
    static public final String _file_transfer_ = "file-transfer";
    static public final int _pxf = 1440192498;
    static public final String _pxf_ = "pxf";
    static public final int _vlan_ids = 310768076;
    static public final String _vlan_ids_ = "vlan-ids";
    static public final int _failure = 1833033127;
    static public final String _failure_ = "failure";
    static public final int _free_interval = 441858522;
    static public final String _free_interval_ = "free-interval";
    static public final int _allowas_in = 1213371317;
    static public final String _allowas_in_ = "allowas-in";
    static public final int _dc_feed = 575085843;
    static public final String _dc_feed_ = "dc-feed";
    static public final int _weight_d = 331377369;
    static public final String _weight_d_ = "weight-d";
    static public final int _seconds3 = 301113234;
    static public final String _seconds3_ = "seconds3";
    static public final int _subscriber_service = 1272644048;
    static public final String _subscriber_service_ = "subscriber-service";
    static public final int _switch_type = 1263342022;
    static public final String _switch_type_ = "switch-type";
    static public final int _border_element = 1421929462;
    static public final String _border_element_ = "border-element";
    static public final int _frame_relay = 2107663330;
    static public final String _frame_relay_ = "frame-relay";
    static public final int _client_identifier = 419250813;
    static public final String _client_identifier_ = "client-identifier";
    static public final int _router_preference = 2125394415;
    static public final String _router_preference_ = "router-preference";
    static public final int _binding = 164810373;
    static public final String _binding_ = "binding";
    static public final int _pri4 = 13483685;
    static public final String _pri4_ = "pri4";
    static public final int _discriminator = 97370062;
    static public final String _discriminator_ = "discriminator";
    static public final int _mobile_map = 1946454852;
    static public final String _mobile_map_ = "mobile-map";
    static public final int _server_key = 504620817;
    static public final String _server_key_ = "server-key";
    static public final int _consistent = 323239312;
    static public final String _consistent_ = "consistent";
    static public final int _dlci = 1506634394;
    static public final String _dlci_ = "dlci";
    static public final int _tie_break = 313681784;
    static public final String _tie_break_ = "tie-break";
    static public final int _fr_de = 174256352;
    static public final String _fr_de_ = "fr-de";
    static public final int _subnet_zero = 56273507;
    static public final String _subnet_zero_ = "subnet-zero";
    static public final int _behavior = 1949222256;
    static public final String _behavior_ = "behavior";
    static public final int _network_facility = 1267403829;
    static public final String _network_facility_ = "network-facility";
    static public final int _linecode = 1988190823;
    static public final String _linecode_ = "linecode";
    static public final int _unsupported_transceiver = 26747340;
    static public final String _unsupported_transceiver_ = "unsupported-transceiver";
    static public final int _channel_profile = 1801204134;
    static public final String _channel_profile_ = "channel-profile";
    static public final int _continuity_check = 1639970695;
    static public final String _continuity_check_ = "continuity-check";
    static public final int _GMPLS = 1564258731;
    static public final String _GMPLS_ = "GMPLS";
    static public final int _exempt_sc_pct = 1044658002;
    static public final String _exempt_sc_pct_ = "exempt-sc-pct";
    static public final int _expect_single_psu = 1739370542;
    static public final String _expect_single_psu_ = "expect-single-psu";
    static public final int _MD = 684936453;
    static public final String _MD_ = "MD";
    static public final int _pubkey_chain = 592334802;
    static public final String _pubkey_chain_ = "pubkey-chain";
    static public final int _upstream_list = 1271765788;
    static public final String _upstream_list_ = "upstream-list";
    static public final int _continuous = 1485123523;
    static public final String _continuous_ = "continuous";
    static public final int _input_port_number = 993836608;
    static public final String _input_port_number_ = "input-port-number";
    static public final int _avoidance = 140583302;
    static public final String _avoidance_ = "avoidance";
    static public final int _application_group = 8563946;
    static public final String _application_group_ = "application-group";
    static public final int _threat = 1315946722;
    static public final String _threat_ = "threat";
    static public final int _frequency_choice = 974763022;
    static public final String _frequency_choice_ = "frequency-choice";
    static public final int _neighbor_liveness = 1973764749;
    static public final String _neighbor_liveness_ = "neighbor-liveness";
    static public final int _secure_active_session_modules = 73726307;
    static public final String _secure_active_session_modules_ = "secure-active-session-modules";
    /**
     * The bare "on". _on_active, _on_failure and _on_membership_change begin with "on-", so a
     * startsWith("on") test accepts all four strings.
     */
    static public final int _on = 786130313;
    static public final String _on_ = "on";
    static public final int _tlv = 1250745731;
    static public final String _tlv_ = "tlv";
    static public final int _dense_mode = 1091489449;
    static public final String _dense_mode_ = "dense-mode";
    static public final int _conform_set_dscp_transmit = 1748068263;
    static public final String _conform_set_dscp_transmit_ = "conform-set-dscp-transmit";
    static public final int _relative = 1515742407;
    static public final String _relative_ = "relative";
    static public final int _lower_case = 2067965431;
    static public final String _lower_case_ = "lower-case";
    static public final int _authen_before_forward = 635326391;
    static public final String _authen_before_forward_ = "authen-before-forward";
    static public final int _bit = 849730649;
    static public final String _bit_ = "bit";
    static public final int _v3mibs = 1628996293;
    static public final String _v3mibs_ = "v3mibs";
    static public final int _queue = 1207615863;
    static public final String _queue_ = "queue";
    static public final int _archive = 709253353;
    static public final String _archive_ = "archive";
    static public final int _fall_over = 1184502197;
    static public final String _fall_over_ = "fall-over";
    static public final int _block_for = 1713983355;
    static public final String _block_for_ = "block-for";
    static public final int _warnings = 1313110827;
    static public final String _warnings_ = "warnings";
    static public final int _transmit_delay = 1385610005;
    static public final String _transmit_delay_ = "transmit-delay";
    static public final int _secure_ciphersuite = 606073956;
    static public final String _secure_ciphersuite_ = "secure-ciphersuite";
    /**
     * The joined "inservice", as opposed to the "in-service" of _in_service.
     */
    static public final int _inservice = 20980338;
    static public final String _inservice_ = "inservice";
    static public final int _exceed_set_discard_class_transmit = 772908184;
    static public final String _exceed_set_discard_class_transmit_ = "exceed-set-discard-class-transmit";
    static public final int _performance_measurement = 1340772040;
    static public final String _performance_measurement_ = "performance-measurement";
    static public final int _ratelimit = 2097220523;
    static public final String _ratelimit_ = "ratelimit";
    static public final int _pri3 = 1618430982;
    static public final String _pri3_ = "pri3";
    static public final int _delay_metric = 1837722668;
    static public final String _delay_metric_ = "delay-metric";
    static public final int _peer_address = 2130238605;
    static public final String _peer_address_ = "peer-address";
    static public final int _limit_choice = 1744595097;
    static public final String _limit_choice_ = "limit-choice";
    static public final int _co_routed = 473154288;
    static public final String _co_routed_ = "co-routed";
    static public final int _caller_id = 738545048;
    static public final String _caller_id_ = "caller-id";
    static public final int _per_filter = 2041281836;
    static public final String _per_filter_ = "per-filter";
    static public final int _reuse_threshold = 1727092908;
    static public final String _reuse_threshold_ = "reuse-threshold";
    static public final int _next_fallback = 582676819;
    static public final String _next_fallback_ = "next-fallback";
    static public final int _BDI = 605415686;
    static public final String _BDI_ = "BDI";
    static public final int _controller_profile = 1986267752;
    static public final String _controller_profile_ = "controller-profile";
    static public final int _down_when_looped = 1929459959;
    static public final String _down_when_looped_ = "down-when-looped";
    static public final int _policy_action = 1297097209;
    static public final String _policy_action_ = "policy-action";
    static public final int _media = 423402340;
    static public final String _media_ = "media";
    static public final int _authorized = 350921447;
    static public final String _authorized_ = "authorized";
    static public final int _ccm = 1325620909;
    static public final String _ccm_ = "ccm";
    static public final int _busyout = 106155450;
    static public final String _busyout_ = "busyout";
    static public final int _sub_pool = 1580945702;
    static public final String _sub_pool_ = "sub-pool";
    static public final int _mwi_server = 513331957;
    static public final String _mwi_server_ = "mwi-server";
    static public final int _hyphen = 1457624082;
    static public final String _hyphen_ = "hyphen";
    static public final int _vrrs = 1319994767;
    static public final String _vrrs_ = "vrrs";
    static public final int _ds_max_burst = 1738484615;
    static public final String _ds_max_burst_ = "ds-max-burst";
    static public final int _pruning = 176031480;
    static public final String _pruning_ = "pruning";
    static public final int _reserved = 321503206;
    static public final String _reserved_ = "reserved";
    static public final int _priority_decrement = 1718444560;
    static public final String _priority_decrement_ = "priority-decrement";
    static public final int _insertion_interval = 1019810092;
    static public final String _insertion_interval_ = "insertion-interval";
    static public final int _sip_server = 1878324515;
    static public final String _sip_server_ = "sip-server";
    static public final int _no_mode_list = 935908135;
    static public final String _no_mode_list_ = "no-mode-list";
    static public final int _ptime = 1157725360;
    static public final String _ptime_ = "ptime";
    static public final int _min_link = 809978090;
    static public final String _min_link_ = "min-link";
    static public final int _accounting_list = 543067305;
    static public final String _accounting_list_ = "accounting-list";
    static public final int _querier = 1844909559;
    static public final String _querier_ = "querier";
    static public final int _psecure_violation = 921512573;
    static public final String _psecure_violation_ = "psecure-violation";
    static public final int _reactivate = 835457874;
    static public final String _reactivate_ = "reactivate";
    static public final int _H225 = 1524290523;
    static public final String _H225_ = "H225";
    static public final int _c2 = 365677982;
    static public final String _c2_ = "c2";
    static public final int _initial_wait = 885518628;
    static public final String _initial_wait_ = "initial-wait";
    static public final int _log_hidden = 1479877805;
    static public final String _log_hidden_ = "log-hidden";
    static public final int _vsa = 1633534701;
    static public final String _vsa_ = "vsa";
    static public final int _day_of_week = 1285878130;
    static public final String _day_of_week_ = "day-of-week";
    static public final int _transfer_system = 2040378771;
    static public final String _transfer_system_ = "transfer-system";
    static public final int _access_list = 1900334689;
    static public final String _access_list_ = "access-list";
    static public final int _dhcp_server_list = 1615538471;
    static public final String _dhcp_server_list_ = "dhcp-server-list";
    static public final int _last = 587869040;
    static public final String _last_ = "last";
    static public final int _use_bia = 1933691307;
    static public final String _use_bia_ = "use-bia";
    static public final int _hs_redundancy = 529621491;
    static public final String _hs_redundancy_ = "hs-redundancy";
    static public final int _application_id = 1986397776;
    static public final String _application_id_ = "application-id";
    static public final int _k2 = 1249730390;
    static public final String _k2_ = "k2";
    static public final int _resolution = 415596549;
    static public final String _resolution_ = "resolution";
    static public final int _sf_move = 1793904519;
    static public final String _sf_move_ = "sf-move";
    static public final int _RW = 363493337;
    static public final String _RW_ = "RW";
    static public final int _bearer = 1710416560;
    static public final String _bearer_ = "bearer";
    static public final int _lqam_group = 1965049906;
    static public final String _lqam_group_ = "lqam-group";
    static public final int _device_security_mode = 202383651;
    static public final String _device_security_mode_ = "device-security-mode";
    static public final int _dscp = 1118112132;
    static public final String _dscp_ = "dscp";
    static public final int _rcv_queue = 1201132142;
    static public final String _rcv_queue_ = "rcv-queue";
    static public final int _one = 1994791522;
    static public final String _one_ = "one";
    static public final int _hdlc = 923639475;
    static public final String _hdlc_ = "hdlc";
    static public final int _on_active = 790895251;
    static public final String _on_active_ = "on-active";
    static public final int _wideband_profile = 1486087034;
    static public final String _wideband_profile_ = "wideband-profile";
    static public final int _record_netflow = 1267143520;
    static public final String _record_netflow_ = "record-netflow";
    static public final int _description = 202559156;
    static public final String _description_ = "description";
    static public final int _deny = 1028777810;
    static public final String _deny_ = "deny";
    static public final int _stack_mac = 1611245023;
    static public final String _stack_mac_ = "stack-mac";
    static public final int _enctype = 1899629418;
    static public final String _enctype_ = "enctype";
    static public final int _auth_type = 1871773243;
    static public final String _auth_type_ = "auth-type";
    static public final int _inform = 558273221;
    static public final String _inform_ = "inform";
    static public final int _mode_dscp = 2122702305;
    static public final String _mode_dscp_ = "mode-dscp";
    static public final int _area = 1324291201;
    static public final String _area_ = "area";
    static public final int _vacant_message = 294914247;
    static public final String _vacant_message_ = "vacant-message";
    static public final int _bridge_group_conf = 1914058190;
    static public final String _bridge_group_conf_ = "bridge-group-conf";
    static public final int _level = 2112619197;
    static public final String _level_ = "level";
    static public final int _mace = 2063086472;
    static public final String _mace_ = "mace";
    static public final int _host_interface = 672404665;
    static public final String _host_interface_ = "host-interface";
    static public final int _partial = 885315454;
    static public final String _partial_ = "partial";
    static public final int _list_threshold = 934628061;
    static public final String _list_threshold_ = "list-threshold";
    static public final int _dtim = 297899840;
    static public final String _dtim_ = "dtim";
    static public final int _default_set = 8867919;
    static public final String _default_set_ = "default-set";
    static public final int _Virtual_Template = 652561193;
    static public final String _Virtual_Template_ = "Virtual-Template";
    static public final int _break_on_ip = 511237605;
    static public final String _break_on_ip_ = "break-on-ip";
    static public final int _hash_mask_length = 328827619;
    static public final String _hash_mask_length_ = "hash-mask-length";
    static public final int _vpls_stats_choice = 881134069;
    /**
     * The value mixes an underscore and a hyphen, "vpls_stats-choice". Only the underscore before
     * "choice" was turned into a hyphen, so the hyphen rule does not give this string from the
     * field name.
     */
    static public final String _vpls_stats_choice_ = "vpls_stats-choice";
    static public final int _autorp = 305944929;
    static public final String _autorp_ = "autorp";
    static public final int _setup = 581727068;
    static public final String _setup_ = "setup";
    static public final int _framed = 1274620697;
    static public final String _framed_ = "framed";
    static public final int _transport_mode = 1829189257;
    static public final String _transport_mode_ = "transport-mode";
    static public final int _distribute_list = 984757319;
    static public final String _distribute_list_ = "distribute-list";
    static public final int _l3_over_l2 = 602183860;
    static public final String _l3_over_l2_ = "l3-over-l2";
    static public final int _to_client = 454748700;
    static public final String _to_client_ = "to-client";
    static public final int _secret = 1322085478;
    static public final String _secret_ = "secret";
    static public final int _secret_conf = 494119951;
    static public final String _secret_conf_ = "secret-conf";
    static public final int _ANCP = 1904096198;
    static public final String _ANCP_ = "ANCP";
    static public final int _class_replace = 288925337;
    static public final String _class_replace_ = "class-replace";
    static public final int _mtu_enable = 242164387;
    static public final String _mtu_enable_ = "mtu-enable";
    static public final int _txspeed = 1954566151;
    static public final String _txspeed_ = "txspeed";
    static public final int _scheduler = 930765920;
    static public final String _scheduler_ = "scheduler";
    static public final int _map_advance_choice = 1987707808;
    static public final String _map_advance_choice_ = "map-advance-choice";
    static public final int _dejitter_buffer = 934322271;
    static public final String _dejitter_buffer_ = "dejitter-buffer";
    static public final int _spanning_tree = 1674511953;
    static public final String _spanning_tree_ = "spanning-tree";
    static public final int _exporter_stats = 1676308647;
    static public final String _exporter_stats_ = "exporter-stats";
    static public final int _small_frame = 1590527889;
    static public final String _small_frame_ = "small-frame";
    static public final int _qfp = 2048124278;
    static public final String _qfp_ = "qfp";
    static public final int _fatal_count = 221977691;
    static public final String _fatal_count_ = "fatal-count";
    static public final int _cached_show = 1825159784;
    static public final String _cached_show_ = "cached-show";
    static public final int _aging_type = 1381867353;
    static public final String _aging_type_ = "aging-type";
    static public final int _min_reserve = 2143554907;
    static public final String _min_reserve_ = "min-reserve";
    static public final int _nhs = 498978724;
    static public final String _nhs_ = "nhs";
    static public final int _start_year = 680013289;
    static public final String _start_year_ = "start-year";
    static public final int _guarantee_first = 214849654;
    static public final String _guarantee_first_ = "guarantee-first";
    static public final int _old_slip_prompts = 1280633060;
    static public final String _old_slip_prompts_ = "old-slip-prompts";
    static public final int _flood = 1869237616;
    static public final String _flood_ = "flood";
    static public final int _as_override = 913433881;
    static public final String _as_override_ = "as-override";
    static public final int _trunk_status = 2017445844;
    static public final String _trunk_status_ = "trunk-status";
    static public final int _react = 1956383604;
    static public final String _react_ = "react";
    /**
     * Lower-case "wideband", distinct from the capitalised "Wideband-Cable" of _Wideband_Cable.
     */
    static public final int _wideband = 1123096873;
    static public final String _wideband_ = "wideband";
    static public final int _mod = 1283623490;
    static public final String _mod_ = "mod";
    static public final int _eid_prefix_instance = 2057574817;
    static public final String _eid_prefix_instance_ = "eid-prefix-instance";
    static public final int _suffix = 390241352;
    static public final String _suffix_ = "suffix";
    static public final int _cert = 1690244097;
    static public final String _cert_ = "cert";
    static public final int _outside = 184187846;
    static public final String _outside_ = "outside";
    static public final int _debounce_count = 803135642;
    static public final String _debounce_count_ = "debounce-count";
    static public final int _label = 1570796500;
    static public final String _label_ = "label";
    static public final int _session_disconnect_warning = 882273097;
    static public final String _session_disconnect_warning_ = "session-disconnect-warning";
    static public final int _range_subcarriers = 1929584270;
    static public final String _range_subcarriers_ = "range-subcarriers";
    static public final int _mandatory = 1842133828;
    static public final String _mandatory_ = "mandatory";
    static public final int _constraints = 529432809;
    static public final String _constraints_ = "constraints";
    static public final int _random = 1724129872;
    static public final String _random_ = "random";
    static public final int _logical_edge_device = 1236109665;
    static public final String _logical_edge_device_ = "logical-edge-device";
    static public final int _encap_or_termplate = 177341404;
    static public final String _encap_or_termplate_ = "encap-or-termplate";
    static public final int _set_qos_transmit = 19801368;
    static public final String _set_qos_transmit_ = "set-qos-transmit";
    static public final int _ql_disabled = 1912558625;
    static public final String _ql_disabled_ = "ql-disabled";
    static public final int _port1 = 53673514;
    static public final String _port1_ = "port1";
    /**
     * Its String companion, _area_password_, comes after the namespace members rather than beside
     * it. Position in the class body does not change either value.
     */
    static public final int _area_password = 1852114749;

  /**
   * Static copy of the number that hash() returns. The two are separate literals, so changing one
   * without the other gives static readers and instance callers different answers. A field and a
   * method can both be named hash because Java keeps field and method names apart.
   */
  public final static int hash = 1017245782;
  /**
   * Holds the same text as uri, and id() returns the identical literal. Any change has to be made
   * in all of these places.
   */
  public final static String id = "_cisco-ios-cli-6.74:cisco-ios-cli-6.74#urn:ios";
  /**
   * Same text as id. xmlUri() passes this literal to ConfNamespace.truncateToXMLUri, so a change
   * here also needs to be made in uri() and xmlUri().
   */
  public final static String uri = "_cisco-ios-cli-6.74:cisco-ios-cli-6.74#urn:ios";
  /**
   * Repeated by prefix(). The names _prefix_length and _prefix_sid_map are unrelated constants,
   * despite sharing the word.
   */
  public final static String prefix = "ios";

  /**
   * Returns the same number as the static hash field by repeating the literal, not by reading the
   * field.
   */
  public int hash() {return 1017245782;}
  /**
   * Returns the same literal as the static id field.
   */
  public String id() {return "_cisco-ios-cli-6.74:cisco-ios-cli-6.74#urn:ios";}
  /**
   * Returns the same literal as uri and as id, which currently hold identical text.
   */
  public String uri() {return "_cisco-ios-cli-6.74:cisco-ios-cli-6.74#urn:ios";}
  /**
   * Unlike the other four methods, this one computes its result on every call by passing the uri
   * literal to ConfNamespace.truncateToXMLUri. Nothing is cached and no static field holds the
   * result, so the returned value depends entirely on that helper.
   */
  public String xmlUri() {return ConfNamespace.truncateToXMLUri("_cisco-ios-cli-6.74:cisco-ios-cli-6.74#urn:ios");}
  /**
   * Returns the same literal as the static prefix field.
   */
  public String prefix() {return "ios";}

  /**
   * String companion of the int _area_password, declared after the namespace members.
   */
  public final static String _area_password_ = "area-password";

  /**
   * The modifier order changes again to "public final static". Java treats all three orderings
   * used in this class the same.
   */
  public final static int _max_subscription = 1105322120;
  public final static String _max_subscription_ = "max-subscription";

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

  /**
   * The joined "holdtime", as opposed to the "hold-time" of _hold_time. _min_holdtime and
   * _holdtime_choice build on this joined form.
   */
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

  /**
   * Holds "loopback". _loopback_choice extends it with "-choice".
   */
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
   * Three capitalised parts joined by hyphens: "Integrated-Service-Engine". It ends with the value
   * of _Service_Engine.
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

  /**
   * Digit after an underscore, giving "level-2". _level holds the bare word and _level_choice adds
   * "-choice".
   */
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

  /**
   * Same form as _queue_size_1, with the digit as a hyphenated part: "queue-size-3".
   */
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

  /**
   * The digit is joined directly, giving "weight4". Contrast _weight_4, which holds "weight-4".
   */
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

  /**
   * Ends with "Service-Engine", like _Integrated_Service_Engine; only the first word differs.
   */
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

  /**
   * Holds "disable", a prefix of the "disabled" held by _disabled.
   */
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

  /**
   * protected is a Java keyword; the underscore prefix is what makes this a legal identifier.
   */
  public final static int _protected = 115064703;
  public final static String _protected_ = "protected";


  /**
   * Named with a "callpoint_" prefix instead of the underscore-wrapped form, and declared as a
   * String only. Its value is hyphenated from the part of the name after the prefix.
   */
  public final static String callpoint_delete_when_empty_patch = "delete-when-empty-patch";


  /**
   * Follows the same form as callpoint_delete_when_empty_patch: a String only, whose value
   * hyphenates the words after "callpoint_".
   */
  public final static String callpoint_interface_switchport_hook = "interface-switchport-hook";


  /**
   * Forwards to ConfNamespace.stringToHash and adds nothing. The result for an unknown, empty or
   * null string, and any exception thrown, is whatever that method produces.
   */
  public static int stringToHash(String s) { 
    return ConfNamespace.stringToHash(s);
  }

  /**
   * Forwards to ConfNamespace.hashToString with no checks of its own. An int that matches no name
   * gets whatever result or exception that method gives.
   */
  public static String hashToString(int h) { 
    return ConfNamespace.hashToString(h);
  }
}
