/*
 * Holds the identity of one configuration namespace (an int hash, an id and a uri that are both
 * "urn:ios", and the prefix "ios") together with a long table of schema node names, each stored as
 * a String constant beside an int constant. The four instance accessors return the static identity
 * fields through an object. The two static helpers hand name and hash conversion straight to
 * ConfNamespace. Every field is public static final and set during class initialization, so there
 * is no mutable state and no required call order. The int constants are compile-time constants, so
 * callers can use them as switch case labels.
 */
package com.ralnetra.packages.ned.ios.namespaces;

import com.ralnetra.conf.ConfNamespace;

// Namespace identifiers and the hashed name constants for the IOS namespace, plus accessors
// that return the namespace hash, id, uri and prefix, and helpers that convert between
// names and hashes.
public class CiscoIos extends ConfNamespace {
	/**
	 * Gives code that holds an instance of this class the same value as the static field hash.
	 * Java keeps method names and field names in separate spaces, so the method hash() and the
	 * field hash can share a name without clashing.
	 */
	public int hash() { return hash; }
	/**
	 * Returns "urn:ios", the same text that uri() returns. The two values sit in separate fields,
	 * so editing one of them leaves the other unchanged, and the two accessors would then
	 * disagree.
	 */
	public String id() { return id; }
	public String uri() { return uri; }
	/**
	 * Returns the short label "ios". It is kept apart from uri(), which returns the full "urn:ios"
	 * string.
	 */
	public String prefix() { return prefix; }

    /**
     * This is a constant variable, so javac copies its value into every class that reads
     * CiscoIos.hash directly. If the number changes, those callers keep the old value until they
     * are recompiled as well.
     */
    public static final int hash = 134729640;
    /**
     * The namespace id is spelled id with no underscore. It is a different field from _id, which
     * is the int paired with the node name "id" further down, so the two must not be mixed up.
     */
    public static final String id = "urn:ios";
    public static final String uri = "urn:ios";
    public static final String prefix = "ios";

	/**
	 * The call names ConfNamespace explicitly. Inside this class an unqualified stringToHash(s)
	 * would resolve to this same static method and recurse until the stack overflowed. For
	 * example, CiscoIos.stringToHash("logging") returns exactly what
	 * ConfNamespace.stringToHash("logging") returns, and none of the constants below are consulted
	 * on the way.
	 */
	public static int stringToHash(String s) {
		return ConfNamespace.stringToHash(s);
	}

	/**
	 * Static methods are hidden, not overridden, so the call site's named class decides which
	 * method runs. Because this one only forwards, CiscoIos.hashToString(i) and
	 * ConfNamespace.hashToString(i) give the same result for any i, including values that match
	 * none of the constants here.
	 */
	public static String hashToString(int i) {
		return ConfNamespace.hashToString(i);
	}


// Hash values and names of the schema nodes in this namespace.

    public static final String _shamlink_ = "shamlink";
    /**
     * Each node name has two constants. The int is named with a leading underscore, and the String
     * has the same name with one more trailing underscore. A hyphen in the name becomes an
     * underscore in the identifier, so "lsp-refresh-interval" gives _lsp_refresh_interval
     * (2126125710) and _lsp_refresh_interval_.
     */
    public static final int _lsp_refresh_interval = 2126125710;
    /**
     * The String constants are literals, so their exact spelling, including case, hyphens and
     * suffixes, is the node name itself. Comparing a name against them with equals is
     * case-sensitive and matches only the whole string, never a prefix.
     */
    public static final String _lsp_refresh_interval_ = "lsp-refresh-interval";
    public static final int _setups = 1492556582;
    public static final String _setups_ = "setups";
    public static final int _control_plane = 1543595827;
    public static final String _control_plane_ = "control-plane";
    public static final int _unicast_routing = 687831108;
    public static final String _unicast_routing_ = "unicast-routing";
    public static final int _word = 447690969;
    public static final String _word_ = "word";
    public static final int _ima = 595141065;
    public static final String _ima_ = "ima";
    public static final int _netbios_dgm = 570594733;
    public static final String _netbios_dgm_ = "netbios-dgm";
    public static final int _path_errors = 1425351618;
    public static final String _path_errors_ = "path-errors";
    public static final int _winmx = 161503133;
    public static final String _winmx_ = "winmx";
    public static final int _power_version_mismatch = 54648910;
    public static final String _power_version_mismatch_ = "power-version-mismatch";
    public static final int _vendor_tag = 2035157641;
    public static final String _vendor_tag_ = "vendor-tag";
    /**
     * The suffix "-case" belongs to the stored name. Code that looks this node up by text must
     * include it, so "police-rate-unit" on its own matches nothing here.
     */
    public static final int _police_rate_unit_case = 638963298;
    public static final String _police_rate_unit_case_ = "police-rate-unit-case";
    /**
     * The constants are sorted neither by name nor by value. "queue-size-4" appears here while
     * "queue-size-3" appears much later, so finding a name means searching the whole file rather
     * than one alphabetical range.
     */
    public static final int _queue_size_4 = 1598389630;
    public static final String _queue_size_4_ = "queue-size-4";
    public static final int _logging = 547433513;
    public static final String _logging_ = "logging";
    public static final int _poll_interval_priority_container = 795302449;
    public static final String _poll_interval_priority_container_ = "poll-interval-priority-container";
    /**
     * Capital letters in a node name are kept in both the identifier and the String.
     * "TenGigabitEthernet" therefore differs from any all-lowercase spelling when strings are
     * compared with equals.
     */
    public static final int _TenGigabitEthernet = 306062783;
    public static final String _TenGigabitEthernet_ = "TenGigabitEthernet";
    /**
     * The int values vary widely in size, from 716469 here to over two billion for some other
     * names. Code here does no arithmetic on them and does not depend on their order, so they work
     * only as labels to compare for equality.
     */
    public static final int _burst_value = 716469;
    public static final String _burst_value_ = "burst-value";
    /**
     * "vlans-priority" and the plain "vlans" further down are separate entries with unrelated
     * ints. A name that shares a leading part with another name does not share its hash.
     */
    public static final int _vlans_priority = 1593090034;
    public static final String _vlans_priority_ = "vlans-priority";
    public static final int _l2tun_pseudowire_status = 1783068806;
    public static final String _l2tun_pseudowire_status_ = "l2tun-pseudowire-status";
    public static final int _snmp_trap = 584563135;
    public static final String _snmp_trap_ = "snmp-trap";
    public static final int _route_cache_conf = 1423763096;
    public static final String _route_cache_conf_ = "route-cache-conf";
    public static final int _oper_state = 219359752;
    public static final String _oper_state_ = "oper-state";
    public static final int _enable_offload = 1731383904;
    public static final String _enable_offload_ = "enable-offload";
    public static final int _route_target = 472721783;
    public static final String _route_target_ = "route-target";
    /**
     * _id and _id_ describe the node called "id". They are separate from the namespace fields id
     * and uri, whose value is "urn:ios". The leading underscore is the only thing in the
     * identifiers that keeps the two groups apart.
     */
    public static final int _id = 1279252765;
    public static final String _id_ = "id";
    public static final int _spf_interval = 190950874;
    public static final String _spf_interval_ = "spf-interval";
    public static final int _nssa_external_routes = 1858111739;
    public static final String _nssa_external_routes_ = "nssa-external-routes";
    public static final int _subject_name = 1849751253;
    public static final String _subject_name_ = "subject-name";
    public static final int _a2 = 542362568;
    public static final String _a2_ = "a2";
    public static final int _inherit = 987390004;
    public static final String _inherit_ = "inherit";
    public static final int _multilink = 1890437206;
    public static final String _multilink_ = "multilink";
    public static final int _module = 241869139;
    public static final String _module_ = "module";
    public static final int _l2 = 544849882;
    public static final String _l2_ = "l2";
    public static final int _unnumbered = 1288780644;
    public static final String _unnumbered_ = "unnumbered";
    public static final int _datetime = 1600291504;
    public static final String _datetime_ = "datetime";
    public static final int _ssp = 1117243132;
    public static final String _ssp_ = "ssp";
    /**
     * The identifier follows the exact spelling of the name. "weight-2" becomes _weight_2, while
     * "weight4", which has no hyphen, stays _weight4, so the two forms cannot be swapped.
     */
    public static final int _weight_2 = 1254128464;
    public static final String _weight_2_ = "weight-2";
    public static final int _as_path_list = 476013535;
    public static final String _as_path_list_ = "as-path-list";
    public static final int _create = 116701318;
    public static final String _create_ = "create";
    public static final int _hello_interval = 208691019;
    public static final String _hello_interval_ = "hello-interval";
    public static final int _channel = 1372178362;
    public static final String _channel_ = "channel";
    public static final int _deauthenticate = 958128708;
    public static final String _deauthenticate_ = "deauthenticate";
    public static final int _trust = 2130484176;
    public static final String _trust_ = "trust";
    public static final int _acl_name = 377722430;
    public static final String _acl_name_ = "acl-name";
    public static final int _padding = 1873715713;
    public static final String _padding_ = "padding";
    public static final int _memory_size = 695889820;
    public static final String _memory_size_ = "memory-size";
    public static final int _drop_threshold = 39167986;
    public static final String _drop_threshold_ = "drop-threshold";
    public static final int _preference = 393138131;
    public static final String _preference_ = "preference";
    public static final int _no_payload = 1848601950;
    public static final String _no_payload_ = "no-payload";
    public static final int _set_prec_transmit_table = 576453737;
    public static final String _set_prec_transmit_table_ = "set-prec-transmit-table";
    public static final int _oid_val = 1609903379;
    public static final String _oid_val_ = "oid-val";
    public static final int _neighbor_liveness = 1973764749;
    public static final String _neighbor_liveness_ = "neighbor-liveness";
    public static final int _mep_down = 1872602189;
    public static final String _mep_down_ = "mep-down";
    public static final int _advertise_labels = 1456893301;
    public static final String _advertise_labels_ = "advertise-labels";
    public static final int _archive = 709253353;
    public static final String _archive_ = "archive";
    public static final int _unsupported_transceiver = 26747340;
    public static final String _unsupported_transceiver_ = "unsupported-transceiver";
    public static final int _police_switch = 1541273682;
    public static final String _police_switch_ = "police-switch";
    public static final int _tlv = 1250745731;
    public static final String _tlv_ = "tlv";
    public static final int _auto_summary = 1459487108;
    public static final String _auto_summary_ = "auto-summary";
    public static final int _frame_relay = 2107663330;
    public static final String _frame_relay_ = "frame-relay";
    public static final int _file_transfer = 461527061;
    public static final String _file_transfer_ = "file-transfer";
    public static final int _authen_before_forward = 635326391;
    public static final String _authen_before_forward_ = "authen-before-forward";
    public static final int _fall_over = 1184502197;
    public static final String _fall_over_ = "fall-over";
    public static final int _consistent = 323239312;
    public static final String _consistent_ = "consistent";
    public static final int _policy_action = 1297097209;
    public static final String _policy_action_ = "policy-action";
    public static final int _ms_sql = 2130464074;
    public static final String _ms_sql_ = "ms-sql";
    public static final int _fr_de = 174256352;
    public static final String _fr_de_ = "fr-de";
    public static final int _peer_address = 2130238605;
    public static final String _peer_address_ = "peer-address";
    public static final int _cisco_tdp = 1009334056;
    public static final String _cisco_tdp_ = "cisco-tdp";
    public static final int _subnet_zero = 56273507;
    public static final String _subnet_zero_ = "subnet-zero";
    public static final int _dlsw = 643029618;
    public static final String _dlsw_ = "dlsw";
    public static final int _specific_trapnum = 478971851;
    public static final String _specific_trapnum_ = "specific-trapnum";
    public static final int _exceed_set_discard_class_transmit = 772908184;
    public static final String _exceed_set_discard_class_transmit_ = "exceed-set-discard-class-transmit";
    public static final int _external_routes = 654381513;
    public static final String _external_routes_ = "external-routes";
    public static final int _allowas_in = 1213371317;
    public static final String _allowas_in_ = "allowas-in";
    public static final int _remaining = 1926381217;
    public static final String _remaining_ = "remaining";
    /**
     * "spf" and the earlier "spf-interval" are distinct names with distinct constants. Matching on
     * a leading part of a name would wrongly merge them, so only whole names correspond to these
     * pairs.
     */
    public static final int _spf = 890445360;
    public static final String _spf_ = "spf";
    public static final int _conform_set_dscp_transmit = 1748068263;
    public static final String _conform_set_dscp_transmit_ = "conform-set-dscp-transmit";
    public static final int _linecode = 1988190823;
    public static final String _linecode_ = "linecode";
    public static final int _avoidance = 140583302;
    public static final String _avoidance_ = "avoidance";
    public static final int _failure = 1833033127;
    public static final String _failure_ = "failure";
    public static final int _ratelimit = 2097220523;
    public static final String _ratelimit_ = "ratelimit";
    public static final int _flash = 183279796;
    public static final String _flash_ = "flash";
    public static final int _violation = 1695394850;
    public static final String _violation_ = "violation";
    public static final int _transmit_delay = 1385610005;
    public static final String _transmit_delay_ = "transmit-delay";
    public static final int _per_filter = 2041281836;
    public static final String _per_filter_ = "per-filter";
    public static final int _psecure_violation = 921512573;
    public static final String _psecure_violation_ = "psecure-violation";
    public static final int _secret = 1322085478;
    public static final String _secret_ = "secret";
    public static final int _non_vrf = 651128626;
    public static final String _non_vrf_ = "non-vrf";
    /**
     * "access-list" is paired here, and "access-list-choice" is paired separately later. Each name
     * has its own int, so one int never stands for both.
     */
    public static final int _access_list = 1900334689;
    public static final String _access_list_ = "access-list";
    /**
     * Capital letters and the hyphen both carry over: "Virtual-Template" becomes the identifier
     * _Virtual_Template. Case is not normalized anywhere in this class.
     */
    public static final int _Virtual_Template = 652561193;
    public static final String _Virtual_Template_ = "Virtual-Template";
    public static final int _use_bia = 1933691307;
    public static final String _use_bia_ = "use-bia";
    /**
     * An all-capital name such as "ILS" keeps its case in the identifier too, so _ILS and a
     * lowercase _ils would be two different Java fields.
     */
    public static final int _ILS = 445124210;
    public static final String _ILS_ = "ILS";
    public static final int _microsoft_ds = 1620438224;
    public static final String _microsoft_ds_ = "microsoft-ds";
    public static final int _area = 1324291201;
    public static final String _area_ = "area";
    public static final int _last = 587869040;
    public static final String _last_ = "last";
    public static final int _description = 202559156;
    public static final String _description_ = "description";
    public static final int _ms_chap = 2033917440;
    public static final String _ms_chap_ = "ms-chap";
    public static final int _RW = 363493337;
    public static final String _RW_ = "RW";
    /**
     * "level" and "level-2" later on are separate pairs. Their identifiers differ only by the _2
     * suffix, so a typo between _level and _level_2 still compiles and silently selects the other
     * node.
     */
    public static final int _level = 2112619197;
    public static final String _level_ = "level";
    public static final int _vnet_trunk_up = 1274048956;
    public static final String _vnet_trunk_up_ = "vnet-trunk-up";
    public static final int _virt_packets = 1621193499;
    public static final String _virt_packets_ = "virt-packets";
    public static final int _dscp = 1118112132;
    public static final String _dscp_ = "dscp";
    public static final int _member_removed = 681890885;
    public static final String _member_removed_ = "member-removed";
    public static final int _copy_config = 105586530;
    public static final String _copy_config_ = "copy-config";
    public static final int _rcv_queue = 1201132142;
    public static final String _rcv_queue_ = "rcv-queue";
    /**
     * "deny" here and "deny-list" further down have separate int values, 1028777810 and 346384736.
     * Neither is derived from the other in the code shown.
     */
    public static final int _deny = 1028777810;
    public static final String _deny_ = "deny";
    public static final int _discriminator = 97370062;
    public static final String _discriminator_ = "discriminator";
    public static final int _scheduler = 930765920;
    public static final String _scheduler_ = "scheduler";
    public static final int _enctype = 1899629418;
    public static final String _enctype_ = "enctype";
    public static final int _auth_type = 1871773243;
    public static final String _auth_type_ = "auth-type";
    public static final int _bundle_name = 1978436534;
    public static final String _bundle_name_ = "bundle-name";
    public static final int _initial_wait = 885518628;
    public static final String _initial_wait_ = "initial-wait";
    public static final int _a3 = 1396084308;
    public static final String _a3_ = "a3";
    public static final int _mandatory = 1842133828;
    public static final String _mandatory_ = "mandatory";
    public static final int _retransmit = 2032283843;
    public static final String _retransmit_ = "retransmit";
    public static final int _prec_based = 2102010191;
    public static final String _prec_based_ = "prec-based";
    public static final int _holdtime = 1869735875;
    public static final String _holdtime_ = "holdtime";
    public static final int _area_password = 1852114749;
    public static final String _area_password_ = "area-password";
    public static final int _spanning_tree = 1674511953;
    public static final String _spanning_tree_ = "spanning-tree";
    public static final int _classless = 1072735509;
    public static final String _classless_ = "classless";
    public static final int _as_path_rule = 584974117;
    public static final String _as_path_rule_ = "as-path-rule";
    public static final int _distribute_list = 984757319;
    public static final String _distribute_list_ = "distribute-list";
    public static final int _sms = 2145333016;
    public static final String _sms_ = "sms";
    public static final int _nhs = 498978724;
    public static final String _nhs_ = "nhs";
    public static final int _compressedtcp = 1776169697;
    public static final String _compressedtcp_ = "compressedtcp";
    public static final int _idle_time = 918265298;
    public static final String _idle_time_ = "idle-time";
    public static final int _cert = 1690244097;
    public static final String _cert_ = "cert";
    public static final int _pv_limit = 1267798394;
    public static final String _pv_limit_ = "pv-limit";
    public static final int _flood = 1869237616;
    public static final String _flood_ = "flood";
    public static final int _set_qos_transmit = 19801368;
    public static final String _set_qos_transmit_ = "set-qos-transmit";
    public static final int _deny_list = 346384736;
    public static final String _deny_list_ = "deny-list";
    public static final int _pruning = 176031480;
    public static final String _pruning_ = "pruning";
    public static final int _outside = 184187846;
    public static final String _outside_ = "outside";
    public static final int _ccme = 289446267;
    public static final String _ccme_ = "ccme";
    public static final int _stpx = 409430692;
    public static final String _stpx_ = "stpx";
    public static final int _fatal_count = 221977691;
    public static final String _fatal_count_ = "fatal-count";
    public static final int _label = 1570796500;
    public static final String _label_ = "label";
    public static final int _neighbor_deleted = 340074040;
    public static final String _neighbor_deleted_ = "neighbor-deleted";
    public static final int _rip_isis_redist = 1563462777;
    public static final String _rip_isis_redist_ = "rip-isis-redist";
    public static final int _pcanywherestat = 1619546854;
    public static final String _pcanywherestat_ = "pcanywherestat";
    public static final int _as_override = 913433881;
    public static final String _as_override_ = "as-override";
    public static final int _icmp = 1656649427;
    public static final String _icmp_ = "icmp";
    public static final int _small_frame = 1590527889;
    public static final String _small_frame_ = "small-frame";
    public static final int _port1 = 53673514;
    public static final String _port1_ = "port1";
    /**
     * This name holds a real underscore, "clns_is", where most names hold hyphens. Because hyphens
     * and underscores both become underscores in identifiers, the original name cannot be rebuilt
     * from an identifier alone; it has to be read from the paired String.
     */
    public static final int _clns_is = 438934322;
    public static final String _clns_is_ = "clns_is";
    public static final int _keepalive = 1953803476;
    public static final String _keepalive_ = "keepalive";
    public static final int _sonet = 1768993483;
    public static final String _sonet_ = "sonet";
    public static final int _notify = 850476329;
    public static final String _notify_ = "notify";
    public static final int _pvc = 681893574;
    public static final String _pvc_ = "pvc";
    public static final int _old_slip_prompts = 1280633060;
    public static final String _old_slip_prompts_ = "old-slip-prompts";
    public static final int _xwindows = 1932075948;
    public static final String _xwindows_ = "xwindows";
    public static final int _config_ctid = 1465154267;
    public static final String _config_ctid_ = "config-ctid";
    public static final int _option_insert = 1007247866;
    public static final String _option_insert_ = "option-insert";
    public static final int _backoff_retry = 474012716;
    public static final String _backoff_retry_ = "backoff-retry";
    public static final int _loopback = 343067885;
    public static final String _loopback_ = "loopback";
    public static final int _motd = 1964962555;
    public static final String _motd_ = "motd";
    /**
     * The name ends in "-choice" and must be written that way in full. The plain "access-list"
     * entry above has a different int, 1900334689, compared with 969489863 here.
     */
    public static final int _access_list_choice = 969489863;
    public static final String _access_list_choice_ = "access-list-choice";
    public static final int _discard_route = 795722750;
    public static final String _discard_route_ = "discard-route";
    public static final int _banner = 1707654397;
    public static final String _banner_ = "banner";
    public static final int _start_stop = 323140968;
    public static final String _start_stop_ = "start-stop";
    public static final int _zone_member = 674442863;
    public static final String _zone_member_ = "zone-member";
    public static final int _with_vrf = 1509143382;
    public static final String _with_vrf_ = "with-vrf";
    public static final int _tlvtype = 807528744;
    public static final String _tlvtype_ = "tlvtype";
    public static final int _autoconfig_case = 1258344757;
    public static final String _autoconfig_case_ = "autoconfig-case";
    public static final int _queue_size_3 = 1125381723;
    public static final String _queue_size_3_ = "queue-size-3";
    public static final int _msnmsgr = 2067057945;
    public static final String _msnmsgr_ = "msnmsgr";
    public static final int _citriximaclient = 1314628986;
    public static final String _citriximaclient_ = "citriximaclient";
    /**
     * "string-submatch2" has no hyphen before the digit, so its identifier ends in submatch2.
     * "string-op-2" below has a hyphen, so its identifier ends in op_2. The identifier always
     * mirrors the name's own punctuation.
     */
    public static final int _string_submatch2 = 1992932835;
    public static final String _string_submatch2_ = "string-submatch2";
    public static final int _default_originate = 988926361;
    public static final String _default_originate_ = "default-originate";
    public static final int _auto_cost = 977896865;
    public static final String _auto_cost_ = "auto-cost";
    public static final int _pacing = 33425422;
    public static final String _pacing_ = "pacing";
    public static final int _level_2 = 520014961;
    public static final String _level_2_ = "level-2";
    public static final int _next_hop_unchanged = 2042281738;
    public static final String _next_hop_unchanged_ = "next-hop-unchanged";
    public static final int _maximum_choice = 1655954228;
    public static final String _maximum_choice_ = "maximum-choice";
    public static final int _conform_set_qos_transmit_table = 1316245829;
    public static final String _conform_set_qos_transmit_table_ = "conform-set-qos-transmit-table";
    public static final int _suppress_fa = 609743214;
    public static final String _suppress_fa_ = "suppress-fa";
    public static final int _comm_list_name = 212729614;
    public static final String _comm_list_name_ = "comm-list-name";
    public static final int _seconds = 1442107370;
    public static final String _seconds_ = "seconds";
    public static final int _unsuppress_map = 935724778;
    public static final String _unsuppress_map_ = "unsuppress-map";
    public static final int _temperature = 362670904;
    public static final String _temperature_ = "temperature";
    public static final int _l2tun_session = 1240228957;
    public static final String _l2tun_session_ = "l2tun-session";
    public static final int _ip_route_interface_list = 529181375;
    public static final String _ip_route_interface_list_ = "ip-route-interface-list";
    public static final int _secure_nntp = 882638513;
    public static final String _secure_nntp_ = "secure-nntp";
    public static final int _client = 2128680708;
    public static final String _client_ = "client";
    public static final int _string_match = 1248632623;
    public static final String _string_match_ = "string-match";
    public static final int _action = 571883887;
    public static final String _action_ = "action";
    public static final int _enterprise_oid = 1720971171;
    public static final String _enterprise_oid_ = "enterprise-oid";
    public static final int _prefix_suppression = 1516143754;
    public static final String _prefix_suppression_ = "prefix-suppression";
    public static final int _aggressive = 511057639;
    public static final String _aggressive_ = "aggressive";
    public static final int _ipmulticast = 135926315;
    public static final String _ipmulticast_ = "ipmulticast";
    public static final int _cddbp = 1068256939;
    public static final String _cddbp_ = "cddbp";
    public static final int _hops = 224850512;
    public static final String _hops_ = "hops";
    public static final int _offset = 1966490361;
    public static final String _offset_ = "offset";
    /**
     * The "-choice" suffix is part of the stored name, just as with "access-list-choice" and
     * "ip-choice". Dropping it gives a different text that no constant here matches.
     */
    public static final int _ethernet_choice = 1527384851;
    public static final String _ethernet_choice_ = "ethernet-choice";
    public static final int _vlans = 1535498458;
    public static final String _vlans_ = "vlans";
    public static final int _end_time = 1935053864;
    public static final String _end_time_ = "end-time";
    public static final int _queue_limit_type = 244442329;
    public static final String _queue_limit_type_ = "queue-limit-type";
    public static final int _pw = 1136209932;
    public static final String _pw_ = "pw";
    public static final int _encrypt = 1982383274;
    public static final String _encrypt_ = "encrypt";
    public static final int _first = 1598348016;
    public static final String _first_ = "first";
    public static final int _Embedded_Service_Engine = 1064804900;
    public static final String _Embedded_Service_Engine_ = "Embedded-Service-Engine";
    public static final int _injection = 908630669;
    public static final String _injection_ = "injection";
    public static final int _withdraw = 890443057;
    public static final String _withdraw_ = "withdraw";
    public static final int _secure_ldap = 47401307;
    public static final String _secure_ldap_ = "secure-ldap";
    /**
     * The leading underscore lets a name that is a Java keyword, such as "protected", serve as an
     * identifier. Without the underscore, a field named protected would not compile.
     */
    public static final int _protected = 115064703;
    public static final String _protected_ = "protected";
    public static final int _updates = 1742356217;
    public static final String _updates_ = "updates";
    public static final int _weight4 = 409186541;
    public static final String _weight4_ = "weight4";
    public static final int _disable = 330763859;
    public static final String _disable_ = "disable";
    public static final int _method = 781988118;
    public static final String _method_ = "method";
    /**
     * The hyphen before the digit carries over as an underscore, giving _string_op_2. Compare
     * "string-submatch2", which has no separator and so no underscore.
     */
    public static final int _string_op_2 = 1924400718;
    public static final String _string_op_2_ = "string-op-2";
    public static final int _ip_choice = 1642654853;
    public static final String _ip_choice_ = "ip-choice";
    public static final int _police_catalyst_case = 553715127;
    public static final String _police_catalyst_case_ = "police-catalyst-case";
    public static final int _secondary = 742767959;
    public static final String _secondary_ = "secondary";
    public static final int _translate = 811973774;
    public static final String _translate_ = "translate";
    public static final int _eibgp = 1727258027;
    public static final String _eibgp_ = "eibgp";
    public static final int _netmask = 240292132;
    public static final String _netmask_ = "netmask";
    public static final int _pools = 1901329986;
    public static final String _pools_ = "pools";
    public static final int _prefix_length = 524393771;
    public static final String _prefix_length_ = "prefix-length";
    public static final int _accounting = 803748480;
    public static final String _accounting_ = "accounting";
    public static final int _ldap_admin = 1865020564;
    public static final String _ldap_admin_ = "ldap-admin";
    public static final int _hold_queue = 2067168739;
    public static final String _hold_queue_ = "hold-queue";
    public static final int _sla = 674160373;
    public static final String _sla_ = "sla";
    public static final int _secure_irc = 224373183;
    public static final String _secure_irc_ = "secure-irc";
    public static final int _end_address = 1179596425;
    public static final String _end_address_ = "end-address";
    /**
     * A new name is added in the same way as this last pair: an int field with a leading
     * underscore and a String field with that identifier plus a trailing underscore, both public
     * static final, so it stays usable as a switch label.
     */
    public static final int _dhcp_case = 1174489850;
    public static final String _dhcp_case_ = "dhcp-case";

}
