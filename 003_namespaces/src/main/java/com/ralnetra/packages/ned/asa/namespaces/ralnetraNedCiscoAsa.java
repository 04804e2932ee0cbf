/*
 * Holds the fixed vocabulary of one configuration namespace. It has the namespace's own identity
 * (a code, equal id and uri texts, and a short prefix) and, for each schema name it uses, a pair
 * of constants: an int code in a field _x and the name's exact text in a field _x_. Every field is
 * public static final and the class has no other state, so reading a value needs no object and no
 * call order. The instance methods return the identity constants, and the two static methods at
 * the end turn text into code and back by handing off to ConfNamespace.
 */
package com.ralnetra.packages.ned.asa.namespaces;

import com.ralnetra.conf.ConfNamespace;

/**
 * Extends ConfNamespace, written here with its full name even though the simple name is imported
 * above; both spellings denote the same class. No static initializer is needed because every field
 * below is a constant expression. Callers can read any value as ralnetraNedCiscoAsa._x without
 * creating an instance.
 */
public class ralnetraNedCiscoAsa  extends com.ralnetra.conf.ConfNamespace {
    /**
     * Does nothing beyond the implicit super() call. This class declares no instance fields, so
     * any two instances give the same answers from hash(), id(), uri() and prefix().
     */
    public ralnetraNedCiscoAsa() {}
    /**
     * Code for the namespace as a whole. It is a different field from _hash (1154844875), which is
     * the entry for the schema name "hash". Reading one where the other is meant still yields a
     * plausible int, and nothing at compile time flags the mix-up.
     */
    public static final int hash = 1768856579;
    /**
     * Returns the static field rather than any per-instance value. Java does not dispatch static
     * fields polymorphically, so a subclass that declared its own static hash would still get
     * 1768856579 from this method unless it overrode hash() as well.
     */
    public int hash() { return hash; }
    /**
     * id and uri hold identical text, but neither refers to the other. An edit to one leaves the
     * other unchanged unless both are updated together.
     */
    public static final String id = "http://cisco.com/ned/asa";
    /**
     * Because id and uri are the same compile-time literal, Java interns them to one String
     * object, so id() == uri() holds. Compare with equals whenever one side may come from parsed
     * input, since a String built at run time is a different object even when the text matches.
     */
    public String id() { return id; }
    public static final String uri = "http://cisco.com/ned/asa";
    public String uri() { return uri; }
    /**
     * This is the namespace's own short prefix. It is not _prefix_ further down, which is the
     * schema name "prefix" with code 1408440115. Use prefix or prefix() when the namespace's
     * prefix is meant.
     */
    public static final String prefix = "asa";
    public String prefix() { return prefix; }

    /**
     * Each pair works the same way from here on: _attr_value is the int code 1079136810 and
     * _attr_value_ is its text "attr-value". The hyphens in the text show up as underscores in the
     * field name. Only the text must match a schema name exactly, so search by the text, not by a
     * field name rebuilt from it.
     */
    public static final int _attr_value = 1079136810;
    public static final String _attr_value_ = "attr-value";

    /**
     * These ints are compile-time constants. Java copies a value such as 283276949 into every
     * class that reads _ocsp, so changing a number here does not reach callers compiled earlier
     * until they are rebuilt as well.
     */
    public static final int _ocsp = 283276949;
    public static final String _ocsp_ = "ocsp";

    /**
     * As constant expressions, the int fields can serve as case labels in a switch. Two labels in
     * one switch with equal values fail to compile, but nothing else in this class checks that the
     * codes differ.
     */
    public static final int _compatible = 2021168951;
    public static final String _compatible_ = "compatible";

    /**
     * Singular and plural forms are separate entries: path is 1002915403 and paths (_paths) is
     * 964319294. Stripping a trailing s before a lookup would send both texts to the path entry.
     */
    public static final int _path = 1002915403;
    public static final String _path_ = "path";

    public static final int _prf = 590943320;
    public static final String _prf_ = "prf";

    public static final int _ge = 209697326;
    public static final String _ge_ = "ge";

    public static final int _med = 643391629;
    public static final String _med_ = "med";

    /**
     * A name ending in -choice is its own entry, not a variant of its base name.
     * default-domain-choice has code 587565288, while default-domain under _default_domain has
     * 192437178, so a lookup of one never finds the other.
     */
    public static final int _default_domain_choice = 587565288;
    public static final String _default_domain_choice_ = "default-domain-choice";

    /**
     * Compound texts are stored whole. webvpn-attributes (1894412763), webvpn (629075692) and
     * tunnel-group-webvpn-attributes (340316795) are three unrelated codes, and none can be worked
     * out from another by splitting on hyphens.
     */
    public static final int _webvpn_attributes = 1894412763;
    public static final String _webvpn_attributes_ = "webvpn-attributes";

    public static final int _profiles = 1374722363;
    public static final String _profiles_ = "profiles";

    /**
     * message-digest-key, message-digest (583792768) and message (1674281495) share leading text
     * but nothing links them here. A prefix or startsWith test on raw text would match the shorter
     * names against the longer, so lookups must compare the whole string.
     */
    public static final int _message_digest_key = 474228915;
    public static final String _message_digest_key_ = "message-digest-key";

    public static final int _rule = 661146188;
    public static final String _rule_ = "rule";

    /**
     * password-recovery sits beside password (880727685), passwd (985211460) and nopassword
     * (104854668). The last two are single words with no hyphen, so only an exact match tells
     * these entries apart; any fuzzy or prefix match would mix them up.
     */
    public static final int _password_recovery = 1277881765;
    public static final String _password_recovery_ = "password-recovery";

    public static final int _port_type = 1594150477;
    public static final String _port_type_ = "port-type";

    public static final int _dual_as = 1562474067;
    public static final String _dual_as_ = "dual-as";

    public static final int _rest_api = 1940666856;
    public static final String _rest_api_ = "rest-api";

    /**
     * encrypted and encryption (_encryption, 693502312) differ only in their endings, and their
     * codes are unrelated. A stemmed or truncated comparison would merge them.
     */
    public static final int _encrypted = 1422131983;
    public static final String _encrypted_ = "encrypted";

    public static final int _prefix = 1408440115;
    public static final String _prefix_ = "prefix";

    /**
     * The icmp family has four separate entries: icmp-object here, and icmp (1656649427),
     * icmp-list (1577241282) and icmp-type (1950250676) elsewhere. Each needs its own pair of
     * fields, and removing one pair leaves the others untouched.
     */
    public static final int _icmp_object = 1299500189;
    public static final String _icmp_object_ = "icmp-object";

    public static final int _interface_list = 650865718;
    public static final String _interface_list_ = "interface-list";

    public static final int _mapped_inline_host_ip = 1487234241;
    public static final String _mapped_inline_host_ip_ = "mapped-inline-host-ip";

    /**
     * The String field _split_tunnel_network_list_ and the int field
     * _split_tunnel_network_list_choice differ only by the word choice, so it is easy to pick the
     * wrong one by hand. Assigning one to a variable of the other type will not compile, but
     * string concatenation accepts either and gives no error.
     */
    public static final int _split_tunnel_network_list = 356097860;
    public static final String _split_tunnel_network_list_ = "split-tunnel-network-list";

    /**
     * The text "local" here and "LOCAL" under _LOCAL (460621875) differ only in case.
     * String.equals is case-sensitive, so each has its own code. A lookup that folds case would
     * merge the two entries.
     */
    public static final int _local = 2129802687;
    public static final String _local_ = "local";

    public static final int _fail_close = 1316326222;
    public static final String _fail_close_ = "fail-close";

    public static final int _filter_list = 1382624983;
    public static final String _filter_list_ = "filter-list";

    public static final int _integrity = 598512323;
    public static final String _integrity_ = "integrity";

    public static final int _vpn_sessiondb = 1663929639;
    public static final String _vpn_sessiondb_ = "vpn-sessiondb";

    /**
     * Field names are copied from the text, so adding a name only means adding a new _x and _x_
     * pair with its code. Declaration order carries no meaning for constants, so a new pair can go
     * anywhere in the class.
     */
    public static final int _telnet = 495366289;
    public static final String _telnet_ = "telnet";

    public static final int _exist_map = 1326801210;
    public static final String _exist_map_ = "exist-map";

    public static final int _frequency = 1225884603;
    public static final String _frequency_ = "frequency";

    public static final int _drop = 414370175;
    public static final String _drop_ = "drop";

    public static final int _lls = 1608265402;
    public static final String _lls_ = "lls";

    /**
     * call-home-reporting is its own entry with code 257206168. Joining the texts of call-home
     * (2122965999) and reporting (2056599860) with a hyphen gives this string, but the code still
     * has to be read from here and cannot be worked out from theirs.
     */
    public static final int _call_home_reporting = 257206168;
    public static final String _call_home_reporting_ = "call-home-reporting";

    public static final int _no_prepend = 1611967343;
    public static final String _no_prepend_ = "no-prepend";

    public static final int _encryption = 693502312;
    public static final String _encryption_ = "encryption";

    public static final int _route_choice = 97921300;
    public static final String _route_choice_ = "route-choice";

    public static final int _result = 401396173;
    public static final String _result_ = "result";

    /**
     * bits-per-interval-sustained and bits-per-interval-excess (1497746245) differ only in the
     * last word. Keep each int with its own text when editing, because swapping the two codes
     * would still compile and would go unnoticed.
     */
    public static final int _bits_per_interval_sustained = 1232525914;
    public static final String _bits_per_interval_sustained_ = "bits-per-interval-sustained";

    public static final int _tag = 21925559;
    public static final String _tag_ = "tag";

    public static final int _cluster_id = 1203424155;
    public static final String _cluster_id_ = "cluster-id";

    public static final int _unlimited = 2016037668;
    public static final String _unlimited_ = "unlimited";

    public static final int _metric_type = 855418505;
    public static final String _metric_type_ = "metric-type";

    /**
     * "vlan" here, "Vlan" under _Vlan (1880153273) and "vlans" under _vlans (1535498458) are three
     * entries. Two differ only in case and one only by a trailing s, so only a case-sensitive
     * whole-string match keeps them apart.
     */
    public static final int _vlan = 71481437;
    public static final String _vlan_ = "vlan";

    /**
     * group-policy-attributes (886145172), group-policy (287761729) and group-policy-internal
     * (345354585) are independent entries that share a leading name. Nothing in the codes groups
     * them, so code that wants all of them must list each field.
     */
    public static final int _group_policy_attributes = 886145172;
    public static final String _group_policy_attributes_ = "group-policy-attributes";

    public static final int _terminal = 473445181;
    public static final String _terminal_ = "terminal";

    public static final int _console = 1951932398;
    public static final String _console_ = "console";

    public static final int _paths = 964319294;
    public static final String _paths_ = "paths";

    public static final int _names = 790727664;
    public static final String _names_ = "names";

    public static final int _asdm = 1717184531;
    public static final String _asdm_ = "asdm";

    public static final int _igp = 1812303768;
    public static final String _igp_ = "igp";

    public static final int _buffer_size = 1686631725;
    public static final String _buffer_size_ = "buffer-size";

    /**
     * enable-none is not made from enable (448570367) and none (432063804). Its code 921391416
     * stands alone, just as enable-conf has its own code 290344419.
     */
    public static final int _enable_none = 921391416;
    public static final String _enable_none_ = "enable-none";

    public static final int _precedence = 387047676;
    public static final String _precedence_ = "precedence";

    public static final int _summer_time = 685184974;
    public static final String _summer_time_ = "summer-time";

    public static final int _tcpmss = 1234393084;
    public static final String _tcpmss_ = "tcpmss";

    public static final int _attributes = 564855297;
    public static final String _attributes_ = "attributes";

    /**
     * none and none-or-value (_none_or_value, 1708887843) share a leading word but have unrelated
     * codes. A match on the first hyphen-separated word alone would confuse them.
     */
    public static final int _none = 432063804;
    public static final String _none_ = "none";

    public static final int _keypair = 1657532926;
    public static final String _keypair_ = "keypair";

    /**
     * The bare text "port" has code 10387472. Names built on it, such as port-type, port-object,
     * server-port, real-port, mapped-port, listening-port and udp-port, each have their own codes,
     * so finding "port" inside a longer text says nothing about that text's entry.
     */
    public static final int _port = 10387472;
    public static final String _port_ = "port";

    public static final int _throttle = 714657076;
    public static final String _throttle_ = "throttle";

    public static final int _retransmit_interval = 1593920370;
    public static final String _retransmit_interval_ = "retransmit-interval";

    /**
     * global-list has code 433550276 and global has code 1112611080. As elsewhere, the shorter
     * text is not a parent of the longer one in anything this class records.
     */
    public static final int _global_list = 433550276;
    public static final String _global_list_ = "global-list";

    public static final int _cipher = 1948754322;
    public static final String _cipher_ = "cipher";

    public static final int _helper = 1060496869;
    public static final String _helper_ = "helper";

    public static final int _dynamic_map = 1498387494;
    public static final String _dynamic_map_ = "dynamic-map";

    /**
     * nssa-external-1 (1141436289), nssa-external-2 (1195692725) and nssa-external (385255828)
     * differ only by a trailing digit or its absence. Trimming digits from input before a lookup
     * would send all three to the last entry.
     */
    public static final int _nssa_external_1 = 1141436289;
    public static final String _nssa_external_1_ = "nssa-external-1";

    /**
     * trust-point (82262088) and trustpoint (565575895) differ only by a hyphen. trust-point-list
     * (728733968) and trustpool (1517027409) are further entries. Removing hyphens before
     * comparing would make the first two the same text.
     */
    public static final int _trust_point = 82262088;
    public static final String _trust_point_ = "trust-point";

    public static final int _process_id = 1547290722;
    public static final String _process_id_ = "process-id";

    public static final int _per_client_embryonic_max = 1719627003;
    public static final String _per_client_embryonic_max_ = "per-client-embryonic-max";

    public static final int _trap_or_poll = 75689444;
    public static final String _trap_or_poll_ = "trap-or-poll";

    public static final int _eap_proxy = 1901162989;
    public static final String _eap_proxy_ = "eap-proxy";

    public static final int _non_broadcast = 1650075018;
    public static final String _non_broadcast_ = "non-broadcast";

    public static final int _client_services = 620782054;
    public static final String _client_services_ = "client-services";

    public static final int _summer_choice = 211976047;
    public static final String _summer_choice_ = "summer-choice";

    /**
     * Here the field name and the text disagree: the text is "mac_address", with an underscore and
     * without the arp part. _mac_address_ holds "mac-address" with a hyphen. Code 1511184968
     * belongs to "mac_address" and 2110689796 to "mac-address", so guessing a field from the text
     * picks the wrong entry.
     */
    public static final int _arp_mac_address = 1511184968;
    public static final String _arp_mac_address_ = "mac_address";

    public static final int _maximum_paths = 1500334387;
    public static final String _maximum_paths_ = "maximum-paths";

    public static final int _floating_conn = 451763804;
    public static final String _floating_conn_ = "floating-conn";

    public static final int _conform_rate = 1372993561;
    public static final String _conform_rate_ = "conform-rate";

    public static final int _anonymous = 1710405680;
    public static final String _anonymous_ = "anonymous";

    public static final int _maximum_prefix = 890264051;
    public static final String _maximum_prefix_ = "maximum-prefix";

    public static final int _auto_enable = 74705111;
    public static final String _auto_enable_ = "auto-enable";

    public static final int _media_type = 1548503988;
    public static final String _media_type_ = "media-type";

    public static final int _nssa_only = 1027464320;
    public static final String _nssa_only_ = "nssa-only";

    public static final int _crypto = 1089763547;
    public static final String _crypto_ = "crypto";

    public static final int _snmp_server = 738981456;
    public static final String _snmp_server_ = "snmp-server";

    /**
     * tunnel-group-ppp-attributes (1012468040) and ppp-attributes (1237482030) are separate
     * entries. The longer name is not the shorter one with a prefix added, as far as the codes
     * show.
     */
    public static final int _tunnel_group_ppp_attributes = 1012468040;
    public static final String _tunnel_group_ppp_attributes_ = "tunnel-group-ppp-attributes";

    public static final int _message_digest = 583792768;
    public static final String _message_digest_ = "message-digest";

    public static final int _feature = 2072953574;
    public static final String _feature_ = "feature";

    /**
     * peer-ip (643871518), peer (1450174230) and peer-address (2130238605) are all present. Choose
     * by the full text, since peer-ip and peer-address look alike but their codes are unrelated.
     */
    public static final int _peer_ip = 643871518;
    public static final String _peer_ip_ = "peer-ip";

    public static final int _object_group_search = 684432326;
    public static final String _object_group_search_ = "object-group-search";

    /**
     * The text "ipv6_address" keeps its underscore, unlike most texts here, which use hyphens. A
     * lookup that swaps underscores for hyphens first would miss this entry.
     */
    public static final int _ipv6_address = 18470193;
    public static final String _ipv6_address_ = "ipv6_address";

    public static final int _dpd_interval = 1340950822;
    public static final String _dpd_interval_ = "dpd-interval";

    public static final int _tcp_intercept = 967658751;
    public static final String _tcp_intercept_ = "tcp-intercept";

    /**
     * enrollment (1141949021) and enrollment-choice (760118299) follow the base-and-choice
     * pattern. Both fields must exist for either text to map to a code through this class's
     * constants.
     */
    public static final int _enrollment = 1141949021;
    public static final String _enrollment_ = "enrollment";

    public static final int _network_object = 1256521057;
    public static final String _network_object_ = "network-object";

    public static final int _unequal_cost = 1150328537;
    public static final String _unequal_cost_ = "unequal-cost";

    public static final int _redirect = 1546411945;
    public static final String _redirect_ = "redirect";

    public static final int _keepalive_interval = 298740851;
    public static final String _keepalive_interval_ = "keepalive-interval";

    /**
     * group is the shortest of many group-related texts. group-lock, group-list, group-object,
     * group-alias, group-url, group-policy and others each have their own pair, so the bare text
     * "group" matches only this entry.
     */
    public static final int _group = 1540685982;
    public static final String _group_ = "group";

    public static final int _spf_start = 919237743;
    public static final String _spf_start_ = "spf-start";

    public static final int _redirect_list = 354468215;
    public static final String _redirect_list_ = "redirect-list";

    public static final int _cert_type = 651733916;
    public static final String _cert_type_ = "cert-type";

    public static final int _tftp = 2092783368;
    public static final String _tftp_ = "tftp";

    public static final int _advertisement_interval = 71113777;
    public static final String _advertisement_interval_ = "advertisement-interval";

    public static final int _retry_interval = 1554803925;
    public static final String _retry_interval_ = "retry-interval";

    public static final int _as_container = 173157645;
    public static final String _as_container_ = "as-container";

    /**
     * filter (518848087), filter-list (1382624983), vpn-filter (1942525740) and vpn-filter-choice
     * (1954419893) are four separate codes. A text containing "filter" needs an exact match to
     * find the right one.
     */
    public static final int _filter = 518848087;
    public static final String _filter_ = "filter";

    public static final int _username = 870658415;
    public static final String _username_ = "username";

    public static final int _alert_interval = 593164161;
    public static final String _alert_interval_ = "alert-interval";

    public static final int _tcp_proxy_reassembly = 1439484411;
    public static final String _tcp_proxy_reassembly_ = "tcp-proxy-reassembly";

    public static final int _any = 383440309;
    public static final String _any_ = "any";

    public static final int _throughput = 1321705415;
    public static final String _throughput_ = "throughput";

    public static final int _priority = 1346277862;
    public static final String _priority_ = "priority";

    /**
     * service-type (1145594576) sits among service (855380710), service-choice (1591499013),
     * service-policy (472004407) and service-policy-type (394954601). The last shares its ending
     * with this name but is a different entry.
     */
    public static final int _service_type = 1145594576;
    public static final String _service_type_ = "service-type";

    public static final int _ldap = 1612343233;
    public static final String _ldap_ = "ldap";

    public static final int _sip = 289213200;
    public static final String _sip_ = "sip";

    public static final int _ttl_security = 1745139338;
    public static final String _ttl_security_ = "ttl-security";

    public static final int _suppress_inactive = 946995445;
    public static final String _suppress_inactive_ = "suppress-inactive";

    public static final int _permit_nonconnected = 132212007;
    public static final String _permit_nonconnected_ = "permit-nonconnected";

    public static final int _allowed = 1631106802;
    public static final String _allowed_ = "allowed";

    public static final int _duplex = 1052737030;
    public static final String _duplex_ = "duplex";

    public static final int _origin = 2002579816;
    public static final String _origin_ = "origin";

    public static final int _dns = 577671700;
    public static final String _dns_ = "dns";

    public static final int _idle = 647299899;
    public static final String _idle_ = "idle";

    public static final int _mtu = 1751455506;
    public static final String _mtu_ = "mtu";

    public static final int _traps = 1673106308;
    public static final String _traps_ = "traps";

    public static final int _inactive = 1381476373;
    public static final String _inactive_ = "inactive";

    public static final int _rules = 1786933435;
    public static final String _rules_ = "rules";

    /**
     * external (1055777754), external-1 (1900568431) and external-2 (88379265) are three entries,
     * matching the digit pattern of the nssa-external names. Each code belongs to exactly one
     * text.
     */
    public static final int _external = 1055777754;
    public static final String _external_ = "external";

    public static final int _next_hop_self = 1630999918;
    public static final String _next_hop_self_ = "next-hop-self";

    public static final int _tcp_inspection = 570182251;
    public static final String _tcp_inspection_ = "tcp-inspection";

    public static final int _weight = 306158986;
    public static final String _weight_ = "weight";

    /**
     * class is a Java keyword and cannot be a field name. The leading underscore used by every
     * entry lets keyword texts such as class, default, interface, import, native, protected and
     * static fit the same naming scheme as the rest.
     */
    public static final int _class = 284378921;
    public static final String _class_ = "class";

    public static final int _aes = 2099353135;
    public static final String _aes_ = "aes";

    public static final int _transparent = 705690374;
    public static final String _transparent_ = "transparent";

    public static final int _if_list = 281001552;
    public static final String _if_list_ = "if-list";

    /**
     * Texts keep their capital letters, as "Management" does here, and the field names copy them.
     * A lower-cased lookup of this text would not match.
     */
    public static final int _Management = 154661730;
    public static final String _Management_ = "Management";

    public static final int _address_choice = 901925801;
    public static final String _address_choice_ = "address-choice";

    public static final int _service = 855380710;
    public static final String _service_ = "service";

    public static final int _participate = 1290178123;
    public static final String _participate_ = "participate";

    public static final int _speed = 1423237997;
    public static final String _speed_ = "speed";

    public static final int _management_access = 2091364554;
    public static final String _management_access_ = "management-access";

    /**
     * group-lock (764174952) and group-lock-choice (1272029760) are a base-and-choice pair. When
     * removing one, check whether the other is still wanted, because neither field refers to the
     * other.
     */
    public static final int _group_lock = 764174952;
    public static final String _group_lock_ = "group-lock";

    public static final int _random_sequence_number = 460409137;
    public static final String _random_sequence_number_ = "random-sequence-number";

    public static final int _sip_invite = 1620601825;
    public static final String _sip_invite_ = "sip-invite";

    public static final int _key_id = 1459848464;
    public static final String _key_id_ = "key-id";

    public static final int _secure = 492759260;
    public static final String _secure_ = "secure";

    public static final int _index = 827593980;
    public static final String _index_ = "index";

    /**
     * arg and args (_args, 578380655) differ by one letter. Their codes are unrelated, so a
     * plural-insensitive match would merge them.
     */
    public static final int _arg = 1020869860;
    public static final String _arg_ = "arg";

    public static final int _primary_attr = 1431908080;
    public static final String _primary_attr_ = "primary-attr";

    public static final int _burst_size_excess = 1523126041;
    public static final String _burst_size_excess_ = "burst-size-excess";

    public static final int _redirect_fqdn = 1865987601;
    public static final String _redirect_fqdn_ = "redirect-fqdn";

    public static final int _ms_chap_v2 = 1992016648;
    public static final String _ms_chap_v2_ = "ms-chap-v2";

    /**
     * next-hop (1889650088), nexthop (753009751) and next-hop-self (1630999918) all exist. The
     * hyphenated and run-together spellings are different texts with different codes.
     */
    public static final int _next_hop = 1889650088;
    public static final String _next_hop_ = "next-hop";

    public static final int _route = 2058743578;
    public static final String _route_ = "route";

    public static final int _ntp = 2125290123;
    public static final String _ntp_ = "ntp";

    public static final int _name = 1998270519;
    public static final String _name_ = "name";

    public static final int _access_list_id = 1581040630;
    public static final String _access_list_id_ = "access-list-id";

    public static final int _now = 127377294;
    public static final String _now_ = "now";

    public static final int _format = 1150348190;
    public static final String _format_ = "format";

    public static final int _nssa = 1248296090;
    public static final String _nssa_ = "nssa";

    public static final int _split_tunnel_network_list_choice = 549184768;
    public static final String _split_tunnel_network_list_choice_ = "split-tunnel-network-list-choice";

    public static final int _event_type = 1079952141;
    public static final String _event_type_ = "event-type";

    public static final int _rsh = 1677855873;
    public static final String _rsh_ = "rsh";

    public static final int _after = 868007263;
    public static final String _after_ = "after";

    public static final int _args = 578380655;
    public static final String _args_ = "args";

    public static final int _license = 1917123854;
    public static final String _license_ = "license";

    public static final int _duration = 686902226;
    public static final String _duration_ = "duration";

    public static final int _security_level = 1213810090;
    public static final String _security_level_ = "security-level";

    public static final int _lbprivate = 1420905381;
    public static final String _lbprivate_ = "lbprivate";

    /**
     * failover (1652016982), failover-conf (147525447) and join-failover-group (1174668694) are
     * independent. The word failover inside a longer text does not lead to the failover code.
     */
    public static final int _failover = 1652016982;
    public static final String _failover_ = "failover";

    public static final int _external_2 = 88379265;
    public static final String _external_2_ = "external-2";

    public static final int _compare = 1780818125;
    public static final String _compare_ = "compare";

    public static final int _ou = 2111753899;
    public static final String _ou_ = "ou";

    public static final int _session_timeout = 1179367487;
    public static final String _session_timeout_ = "session-timeout";

    public static final int _track = 518829316;
    public static final String _track_ = "track";

    public static final int _subnet = 1544472008;
    public static final String _subnet_ = "subnet";

    public static final int _skinny = 393140989;
    public static final String _skinny_ = "skinny";

    public static final int _a = 1589197455;
    public static final String _a_ = "a";

    public static final int _resetoutside = 1632071123;
    public static final String _resetoutside_ = "resetoutside";

    public static final int _syslog = 1431433453;
    public static final String _syslog_ = "syslog";

    public static final int _user_identity = 1063670593;
    public static final String _user_identity_ = "user-identity";

    /**
     * import is a Java keyword, so only the underscore-prefixed form can be a field name. The text
     * itself is plain "import" and is compared like any other text.
     */
    public static final int _import = 82100561;
    public static final String _import_ = "import";

    /**
     * interface is a Java keyword as well. interface-name (1322899300) and interface-list
     * (650865718) are separate entries from this one (221572658).
     */
    public static final int _interface = 221572658;
    public static final String _interface_ = "interface";

    public static final int _ospf = 1794178062;
    public static final String _ospf_ = "ospf";

    public static final int _nsf = 1620609679;
    public static final String _nsf_ = "nsf";

    public static final int _privilege = 280620355;
    public static final String _privilege_ = "privilege";

    public static final int _start_month = 551014551;
    public static final String _start_month_ = "start-month";

    public static final int _preserve_vpn_flows = 624539852;
    public static final String _preserve_vpn_flows_ = "preserve-vpn-flows";

    public static final int _identity = 2094431137;
    public static final String _identity_ = "identity";

    /**
     * The text TenGigabitEthernet contains GigabitEthernet (_GigabitEthernet, 1078092402) and
     * Ethernet (_Ethernet, 155306136). A contains or endsWith test would match all three, so
     * whole-string equality is needed here.
     */
    public static final int _TenGigabitEthernet = 306062783;
    public static final String _TenGigabitEthernet_ = "TenGigabitEthernet";

    public static final int _logging = 547433513;
    public static final String _logging_ = "logging";

    public static final int _mapped_obj = 1636183753;
    public static final String _mapped_obj_ = "mapped-obj";

    public static final int _setroute = 689055935;
    public static final String _setroute_ = "setroute";

    public static final int _auto_summary = 1459487108;
    public static final String _auto_summary_ = "auto-summary";

    public static final int _secret = 1322085478;
    public static final String _secret_ = "secret";

    public static final int _no_list = 1041351389;
    public static final String _no_list_ = "no-list";

    /**
     * access-list (1900334689) has siblings: access-list-id (1581040630), access-list-name
     * (337693690), access-group (1842585928) and plain access (304644663). Each is its own pair,
     * and none is stored as part of another.
     */
    public static final int _access_list = 1900334689;
    public static final String _access_list_ = "access-list";

    public static final int _changeto = 1053626312;
    public static final String _changeto_ = "changeto";

    public static final int _holdtime = 1869735875;
    public static final String _holdtime_ = "holdtime";

    public static final int _ipsec_proposal = 1247898306;
    public static final String _ipsec_proposal_ = "ipsec-proposal";

    public static final int _motd = 1964962555;
    public static final String _motd_ = "motd";

    public static final int _rollover = 431959562;
    public static final String _rollover_ = "rollover";

    public static final int _tunneled = 348390371;
    public static final String _tunneled_ = "tunneled";

    public static final int _banner = 1707654397;
    public static final String _banner_ = "banner";

    public static final int _vpn_tunnel_protocol = 612243939;
    public static final String _vpn_tunnel_protocol_ = "vpn-tunnel-protocol";

    public static final int _client = 2128680708;
    public static final String _client_ = "client";

    public static final int _esp = 1610508499;
    public static final String _esp_ = "esp";

    public static final int _action = 571883887;
    public static final String _action_ = "action";

    /**
     * The all-capitals "LOCAL" is distinct from "local". The uppercase field name mirrors the
     * text, so the two fields can also be told apart by case in source.
     */
    public static final int _LOCAL = 460621875;
    public static final String _LOCAL_ = "LOCAL";

    public static final int _address_pools = 811128887;
    public static final String _address_pools_ = "address-pools";

    public static final int _crl = 1466185642;
    public static final String _crl_ = "crl";

    /**
     * policy-map has the code 5517311, which has fewer digits than most. The codes are plain ints
     * used only for equality, so their size carries no meaning. policy-map-name (421755143) is a
     * separate entry.
     */
    public static final int _policy_map = 5517311;
    public static final String _policy_map_ = "policy-map";

    public static final int _day_of_month = 1621963924;
    public static final String _day_of_month_ = "day-of-month";

    public static final int _group_lock_choice = 1272029760;
    public static final String _group_lock_choice_ = "group-lock-choice";

    public static final int _end_ip = 1424737548;
    public static final String _end_ip_ = "end-ip";

    public static final int _service_choice = 1591499013;
    public static final String _service_choice_ = "service-choice";

    public static final int _route_lookup = 450570596;
    public static final String _route_lookup_ = "route-lookup";

    public static final int _mospf = 1302005502;
    public static final String _mospf_ = "mospf";

    public static final int _info = 2062105651;
    public static final String _info_ = "info";

    public static final int _system_priority = 772579520;
    public static final String _system_priority_ = "system-priority";

    /**
     * The field name and the text do not match: the text is "ip_address", while _ip_address_ holds
     * "ip-address". Code 358839875 goes with "ip_address" and 36594129 with "ip-address", so check
     * the text, not the field name, before using either code.
     */
    public static final int _ipv4_address = 358839875;
    public static final String _ipv4_address_ = "ip_address";

    /**
     * Port-channel-subif (1464145882) begins with the text of Port-channel (30019360). Both keep
     * their capital P, and only an exact comparison tells them apart.
     */
    public static final int _Port_channel_subif = 1464145882;
    public static final String _Port_channel_subif_ = "Port-channel-subif";

    public static final int _prematch = 1650574324;
    public static final String _prematch_ = "prematch";

    public static final int _management_only = 1770303815;
    public static final String _management_only_ = "management-only";

    public static final int _Ethernet = 155306136;
    public static final String _Ethernet_ = "Ethernet";

    public static final int _aaa = 2073600231;
    public static final String _aaa_ = "aaa";

    public static final int _mode = 575893728;
    public static final String _mode_ = "mode";

    public static final int _spf_max_wait = 102811941;
    public static final String _spf_max_wait_ = "spf-max-wait";

    public static final int _netbios = 508000260;
    public static final String _netbios_ = "netbios";

    public static final int _profile = 1538168517;
    public static final String _profile_ = "profile";

    public static final int _end_month = 544032213;
    public static final String _end_month_ = "end-month";

    public static final int _lsa = 2005676224;
    public static final String _lsa_ = "lsa";

    public static final int _map = 426659489;
    public static final String _map_ = "map";

    /**
     * ms-chap-v1 and ms-chap-v2 (_ms_chap_v2, 1992016648) differ only in the final digit. Their
     * codes do not differ by a fixed step, so the code of one gives no way to reach the other.
     */
    public static final int _ms_chap_v1 = 2143677893;
    public static final String _ms_chap_v1_ = "ms-chap-v1";

    public static final int _range = 28853268;
    public static final String _range_ = "range";

    public static final int _log_neighbor_changes = 961389018;
    public static final String _log_neighbor_changes_ = "log-neighbor-changes";

    public static final int _conn = 45296463;
    public static final String _conn_ = "conn";

    public static final int _cost = 1323324755;
    public static final String _cost_ = "cost";

    public static final int _config_register = 1605226929;
    public static final String _config_register_ = "config-register";

    public static final int _advertise = 1735966266;
    public static final String _advertise_ = "advertise";

    public static final int _rtsp = 1809520437;
    public static final String _rtsp_ = "rtsp";

    public static final int _location = 1827424758;
    public static final String _location_ = "location";

    public static final int _nd = 1463864903;
    public static final String _nd_ = "nd";

    /**
     * "BVI" is all capitals. Like the other capitalised texts, it matches only in that exact case.
     */
    public static final int _BVI = 1555028274;
    public static final String _BVI_ = "BVI";

    public static final int _end = 1510734141;
    public static final String _end_ = "end";

    public static final int _echo = 954217248;
    public static final String _echo_ = "echo";

    public static final int _sslv3 = 1595563765;
    public static final String _sslv3_ = "sslv3";

    public static final int _member_interface = 1434228746;
    public static final String _member_interface_ = "member-interface";

    public static final int _zone_list = 1024586252;
    public static final String _zone_list_ = "zone-list";

    public static final int _url = 1560781157;
    public static final String _url_ = "url";

    public static final int _trunk = 797138583;
    public static final String _trunk_ = "trunk";

    public static final int _net_to_net = 1875708740;
    public static final String _net_to_net_ = "net-to-net";

    public static final int _cisco = 1531121168;
    public static final String _cisco_ = "cisco";

    public static final int _vpn_session_timeout = 1619629445;
    public static final String _vpn_session_timeout_ = "vpn-session-timeout";

    public static final int _exec = 1716494663;
    public static final String _exec_ = "exec";

    public static final int _smart = 999595103;
    public static final String _smart_ = "smart";

    public static final int _noproxyarp = 1693141254;
    public static final String _noproxyarp_ = "noproxyarp";

    public static final int _udp_port = 134334010;
    public static final String _udp_port_ = "udp-port";

    public static final int _inspect = 682755896;
    public static final String _inspect_ = "inspect";

    public static final int _maxas_limit = 1936216630;
    public static final String _maxas_limit_ = "maxas-limit";

    public static final int _no_summary = 654723629;
    public static final String _no_summary_ = "no-summary";

    public static final int _med_choice = 451996057;
    public static final String _med_choice_ = "med-choice";

    public static final int _access_control = 1187370449;
    public static final String _access_control_ = "access-control";

    public static final int _operation = 1037011282;
    public static final String _operation_ = "operation";

    public static final int _exceed_action = 132471817;
    public static final String _exceed_action_ = "exceed-action";

    public static final int _time = 190171445;
    public static final String _time_ = "time";

    /**
     * start-time-choice (20688873) and start-time (84038180) are a base-and-choice pair. Texts
     * such as start-interval, start-ip, start-day and start-month are further entries, and they
     * share nothing but their first word.
     */
    public static final int _start_time_choice = 20688873;
    public static final String _start_time_choice_ = "start-time-choice";

    public static final int _no = 1765947383;
    public static final String _no_ = "no";

    public static final int _bit_rate = 1773833206;
    public static final String _bit_rate_ = "bit-rate";

    public static final int _wccp_list = 365657417;
    public static final String _wccp_list_ = "wccp-list";

    public static final int _num_limited = 1583653087;
    public static final String _num_limited_ = "num-limited";

    public static final int _ms = 1556948844;
    public static final String _ms_ = "ms";

    public static final int _hostname = 840214230;
    public static final String _hostname_ = "hostname";

    public static final int _passive_interface = 244644175;
    public static final String _passive_interface_ = "passive-interface";

    public static final int _rate_interval = 1939056472;
    public static final String _rate_interval_ = "rate-interval";

    public static final int _bits = 1973594196;
    public static final String _bits_ = "bits";

    public static final int _radius_common_pw = 377892992;
    public static final String _radius_common_pw_ = "radius-common-pw";

    public static final int _tlsv1 = 737819275;
    public static final String _tlsv1_ = "tlsv1";

    public static final int _mac_address = 2110689796;
    public static final String _mac_address_ = "mac-address";

    public static final int _lines = 59991778;
    public static final String _lines_ = "lines";

    public static final int _address_pool = 997261377;
    public static final String _address_pool_ = "address-pool";

    public static final int _compare_routerid = 549561829;
    public static final String _compare_routerid_ = "compare-routerid";

    public static final int _version = 1714291735;
    public static final String _version_ = "version";

    public static final int _trust_point_list = 728733968;
    public static final String _trust_point_list_ = "trust-point-list";

    /**
     * tunnel-group-map (321625947) and tunnel-group-map-list (771678368) both sit apart from
     * tunnel-group (127963600). The tunnel-group family has many such entries, and each must be
     * matched by its full text.
     */
    public static final int _tunnel_group_map = 321625947;
    public static final String _tunnel_group_map_ = "tunnel-group-map";

    public static final int _device_id = 669279939;
    public static final String _device_id_ = "device-id";

    public static final int _tcp_state_bypass = 1973412192;
    public static final String _tcp_state_bypass_ = "tcp-state-bypass";

    public static final int _pppoe = 1109646644;
    public static final String _pppoe_ = "pppoe";

    public static final int _local_as = 1447589626;
    public static final String _local_as_ = "local-as";

    public static final int _esmtp = 154684909;
    public static final String _esmtp_ = "esmtp";

    public static final int _custom = 307205297;
    public static final String _custom_ = "custom";

    public static final int _tunnel_group_list = 267699628;
    public static final String _tunnel_group_list_ = "tunnel-group-list";

    /**
     * route-map-name uses hyphens, while map_name under _map_name is "map_name" with an
     * underscore. route-map (100226878) and map (426659489) are further entries, so a change made
     * to one of these texts does not carry over to the others.
     */
    public static final int _route_map_name = 1467882625;
    public static final String _route_map_name_ = "route-map-name";

    public static final int _enable = 448570367;
    public static final String _enable_ = "enable";

    public static final int _password = 880727685;
    public static final String _password_ = "password";

    public static final int _address_family = 203507431;
    public static final String _address_family_ = "address-family";

    /**
     * "Redundant" starts with a capital letter, unlike most texts. A lookup that lower-cases input
     * first would miss it.
     */
    public static final int _Redundant = 2138985964;
    public static final String _Redundant_ = "Redundant";

    public static final int _alarm = 1438310312;
    public static final String _alarm_ = "alarm";

    public static final int _parameters = 716273249;
    public static final String _parameters_ = "parameters";

    public static final int _arrival = 11060123;
    public static final String _arrival_ = "arrival";

    public static final int _opaque = 1403822012;
    public static final String _opaque_ = "opaque";

    public static final int _bridge_group = 1385354654;
    public static final String _bridge_group_ = "bridge-group";

    public static final int _app_agent = 644049965;
    public static final String _app_agent_ = "app-agent";

    public static final int _attribute_map = 796237447;
    public static final String _attribute_map_ = "attribute-map";

    public static final int _tunnel = 1120006729;
    public static final String _tunnel_ = "tunnel";

    public static final int _authorization_server_group = 464381907;
    public static final String _authorization_server_group_ = "authorization-server-group";

    public static final int _aggregate_address = 1005553390;
    public static final String _aggregate_address_ = "aggregate-address";

    public static final int _cache_time = 262821185;
    public static final String _cache_time_ = "cache-time";

    public static final int _ca = 605380874;
    public static final String _ca_ = "ca";

    public static final int _expr = 567063475;
    public static final String _expr_ = "expr";

    public static final int _refresh_interval = 1650191759;
    public static final String _refresh_interval_ = "refresh-interval";

    public static final int _rate_limit_choice = 404073089;
    public static final String _rate_limit_choice_ = "rate-limit-choice";

    public static final int _always_compare_med = 179211405;
    public static final String _always_compare_med_ = "always-compare-med";

    public static final int _missing_at_worst = 1660293292;
    public static final String _missing_at_worst_ = "missing-at-worst";

    public static final int _dhcp = 990408299;
    public static final String _dhcp_ = "dhcp";

    public static final int _trap = 529217455;
    public static final String _trap_ = "trap";

    public static final int _bestpath = 245477248;
    public static final String _bestpath_ = "bestpath";

    public static final int _router_id = 519485925;
    public static final String _router_id_ = "router-id";

    public static final int _hop_count = 662758747;
    public static final String _hop_count_ = "hop-count";

    public static final int _intra_interface = 929264672;
    public static final String _intra_interface_ = "intra-interface";

    public static final int _context = 1600175075;
    public static final String _context_ = "context";

    public static final int _shutdown = 460723287;
    public static final String _shutdown_ = "shutdown";

    public static final int _min_holdtime = 609195020;
    public static final String _min_holdtime_ = "min-holdtime";

    public static final int _vpn_filter_choice = 1954419893;
    public static final String _vpn_filter_choice_ = "vpn-filter-choice";

    public static final int _unreachable = 1344603974;
    public static final String _unreachable_ = "unreachable";

    public static final int _facility = 419851720;
    public static final String _facility_ = "facility";

    public static final int _pat_xlate = 817219756;
    public static final String _pat_xlate_ = "pat-xlate";

    public static final int _replace_as = 730748611;
    public static final String _replace_as_ = "replace-as";

    /**
     * Each field is public and final, so no code can reassign it. Any change of a value means
     * editing this class and rebuilding every caller that uses the constant.
     */
    public static final int _shun = 2100590797;
    public static final String _shun_ = "shun";

    public static final int _email = 971836852;
    public static final String _email_ = "email";

    public static final int _net = 872020178;
    public static final String _net_ = "net";

    public static final int _unicast = 1548356148;
    public static final String _unicast_ = "unicast";

    public static final int _number = 146471600;
    public static final String _number_ = "number";

    public static final int _self = 396948412;
    public static final String _self_ = "self";

    public static final int _date_case = 1245615755;
    public static final String _date_case_ = "date-case";

    public static final int _hardware_address = 1922579236;
    public static final String _hardware_address_ = "hardware-address";

    public static final int _send_community = 223183420;
    public static final String _send_community_ = "send-community";

    /**
     * default is a Java keyword, which is why this entry, like all the others, carries the leading
     * underscore. The text remains plain "default".
     */
    public static final int _default = 515137925;
    public static final String _default_ = "default";

    public static final int _vpn_framed_ip_address = 2058741924;
    public static final String _vpn_framed_ip_address_ = "vpn-framed-ip-address";

    public static final int _remote_authentication = 500617520;
    public static final String _remote_authentication_ = "remote-authentication";

    public static final int _authentication_port = 508401414;
    public static final String _authentication_port_ = "authentication-port";

    public static final int _service_module = 444466382;
    public static final String _service_module_ = "service-module";

    public static final int _attr = 321255547;
    public static final String _attr_ = "attr";

    public static final int _reservation = 1210857125;
    public static final String _reservation_ = "reservation";

    public static final int _internal_as = 13898701;
    public static final String _internal_as_ = "internal-as";

    public static final int _as_path = 192495808;
    public static final String _as_path_ = "as-path";

    public static final int _flow_export = 602871612;
    public static final String _flow_export_ = "flow-export";

    public static final int _mode_choice = 1673463314;
    public static final String _mode_choice_ = "mode-choice";

    public static final int _burst_rate = 301422970;
    public static final String _burst_rate_ = "burst-rate";

    public static final int _prefer = 56582576;
    public static final String _prefer_ = "prefer";

    public static final int _reassembly = 2124307442;
    public static final String _reassembly_ = "reassembly";

    public static final int _scanning_threat = 769586934;
    public static final String _scanning_threat_ = "scanning-threat";

    public static final int _channel_group = 1885065389;
    public static final String _channel_group_ = "channel-group";

    public static final int _size = 1649058097;
    public static final String _size_ = "size";

    public static final int _sequence = 1293064795;
    public static final String _sequence_ = "sequence";

    public static final int _config = 2105663071;
    public static final String _config_ = "config";

    /**
     * authentication-key (249645056) is its own entry, separate from authentication (838318934).
     * The many other authentication-* texts each have their own pair too.
     */
    public static final int _authentication_key = 249645056;
    public static final String _authentication_key_ = "authentication-key";

    public static final int _reverse_route = 800323605;
    public static final String _reverse_route_ = "reverse-route";

    public static final int _tcp_map = 1983412571;
    public static final String _tcp_map_ = "tcp-map";

    public static final int _copy_attributes = 632727386;
    public static final String _copy_attributes_ = "copy-attributes";

    /**
     * pre-shared-key has code 191000041 and key (_key) has 1348858669. The word key at the end of
     * a text does not lead to the key entry.
     */
    public static final int _pre_shared_key = 191000041;
    public static final String _pre_shared_key_ = "pre-shared-key";

    public static final int _level_choice = 148913059;
    public static final String _level_choice_ = "level-choice";

    /**
     * aaa-server has code 66539103. The field _aaa_server_group does not hold "aaa-server-group":
     * its text is "server_group". That differs from _server_group_, which holds "server-group", so
     * these are three separate entries.
     */
    public static final int _aaa_server = 66539103;
    public static final String _aaa_server_ = "aaa-server";

    public static final int _as_no = 1044689780;
    public static final String _as_no_ = "as-no";

    public static final int _revocation_check = 606192270;
    public static final String _revocation_check_ = "revocation-check";

    public static final int _sequence_number = 996433488;
    public static final String _sequence_number_ = "sequence-number";

    public static final int _metric = 235154778;
    public static final String _metric_ = "metric";

    public static final int _shape = 2086771779;
    public static final String _shape_ = "shape";

    public static final int _peer = 1450174230;
    public static final String _peer_ = "peer";

    public static final int _proto = 1902903574;
    public static final String _proto_ = "proto";

    public static final int _switchport = 423938883;
    public static final String _switchport_ = "switchport";

    public static final int _mask = 1167181041;
    public static final String _mask_ = "mask";

    public static final int _history = 919502929;
    public static final String _history_ = "history";

    public static final int _minutes = 1222309332;
    public static final String _minutes_ = "minutes";

    /**
     * transform-set (1146884186) and transform (1824546118) are separate entries, and the longer
     * one is not recorded as built from the shorter.
     */
    public static final int _transform_set = 1146884186;
    public static final String _transform_set_ = "transform-set";

    public static final int _timestamp = 35058824;
    public static final String _timestamp_ = "timestamp";

    public static final int _stub = 1231906719;
    public static final String _stub_ = "stub";

    public static final int _schedule = 1642863984;
    public static final String _schedule_ = "schedule";

    public static final int _interface_name = 1322899300;
    public static final String _interface_name_ = "interface-name";

    public static final int _local_preference = 1044932322;
    public static final String _local_preference_ = "local-preference";

    public static final int _agent = 15006109;
    public static final String _agent_ = "agent";

    public static final int _table_map = 1253712760;
    public static final String _table_map_ = "table-map";

    public static final int _hash = 1154844875;
    public static final String _hash_ = "hash";

    public static final int _ike_id = 284705135;
    public static final String _ike_id_ = "ike-id";

    public static final int _lifetime = 92991035;
    public static final String _lifetime_ = "lifetime";

    public static final int _object_group = 1804013097;
    public static final String _object_group_ = "object-group";

    public static final int _serial = 570166199;
    public static final String _serial_ = "serial";

    public static final int _monitor_interface = 547314326;
    public static final String _monitor_interface_ = "monitor-interface";

    public static final int _transport = 514190987;
    public static final String _transport_ = "transport";

    public static final int _ftp = 1465220076;
    public static final String _ftp_ = "ftp";

    public static final int _aaa_server_host_conf = 919872296;
    public static final String _aaa_server_host_conf_ = "aaa-server-host-conf";

    public static final int _icmp_list = 1577241282;
    public static final String _icmp_list_ = "icmp-list";

    public static final int _ha_mode = 1735430019;
    public static final String _ha_mode_ = "ha-mode";

    public static final int _pager = 407957071;
    public static final String _pager_ = "pager";

    public static final int _subnets = 1650094351;
    public static final String _subnets_ = "subnets";

    public static final int _sip_provisional_media = 155478047;
    public static final String _sip_provisional_media_ = "sip-provisional-media";

    /**
     * The text "phy_if" keeps an underscore instead of a hyphen. Code that rewrites underscores as
     * hyphens before a lookup will not find this entry.
     */
    public static final int _phy_if = 584281235;
    public static final String _phy_if_ = "phy_if";

    public static final int _network = 873253992;
    public static final String _network_ = "network";

    public static final int _pac_url_choice = 1138255450;
    public static final String _pac_url_choice_ = "pac-url-choice";

    /**
     * FastEthernet shares its ending with Ethernet, GigabitEthernet and TenGigabitEthernet. Only
     * an exact comparison picks this entry's code of 662014679.
     */
    public static final int _FastEthernet = 662014679;
    public static final String _FastEthernet_ = "FastEthernet";

    public static final int _ipv4_activate = 1941252567;
    public static final String _ipv4_activate_ = "ipv4-activate";

    public static final int _host_ip = 1659215920;
    public static final String _host_ip_ = "host-ip";

    public static final int _sysopt = 1597004732;
    public static final String _sysopt_ = "sysopt";

    public static final int _login = 1704196980;
    public static final String _login_ = "login";

    public static final int _remove_private_as = 965066671;
    public static final String _remove_private_as_ = "remove-private-as";

    public static final int _seq_num = 1697347335;
    public static final String _seq_num_ = "seq-num";

    public static final int _summary_only = 488813929;
    public static final String _summary_only_ = "summary-only";

    public static final int _embryonic_conn_max = 389467217;
    public static final String _embryonic_conn_max_ = "embryonic-conn-max";

    public static final int _msie_proxy = 296453011;
    public static final String _msie_proxy_ = "msie-proxy";

    public static final int _vpn_simultaneous_logins = 897141269;
    public static final String _vpn_simultaneous_logins_ = "vpn-simultaneous-logins";

    public static final int _customization = 73167931;
    public static final String _customization_ = "customization";

    /**
     * Port-channel (30019360) is the start of the Port-channel-subif text. A prefix match would
     * confuse the two entries.
     */
    public static final int _Port_channel = 30019360;
    public static final String _Port_channel_ = "Port-channel";

    public static final int _passwd = 985211460;
    public static final String _passwd_ = "passwd";

    public static final int _ip = 1643785435;
    public static final String _ip_ = "ip";

    public static final int _auth = 2093501109;
    public static final String _auth_ = "auth";

    public static final int _protocol = 943257313;
    public static final String _protocol_ = "protocol";

    public static final int _internal = 1286562807;
    public static final String _internal_ = "internal";

    public static final int _trustpool = 1517027409;
    public static final String _trustpool_ = "trustpool";

    public static final int _weekly = 265834237;
    public static final String _weekly_ = "weekly";

    public static final int _id = 1279252765;
    public static final String _id_ = "id";

    public static final int _spf_hold = 298021914;
    public static final String _spf_hold_ = "spf-hold";

    public static final int _subject_name = 1849751253;
    public static final String _subject_name_ = "subject-name";

    public static final int _anyconnect_custom_data = 1661304972;
    public static final String _anyconnect_custom_data_ = "anyconnect-custom-data";

    public static final int _unit = 1638458042;
    public static final String _unit_ = "unit";

    public static final int _route_target = 472721783;
    public static final String _route_target_ = "route-target";

    public static final int _peer_address = 2130238605;
    public static final String _peer_address_ = "peer-address";

    /**
     * A text becomes known to this class only by adding its two fields. The class has no method
     * that lists its entries, so any code that needs every pair has to name each field itself.
     */
    public static final int _description = 202559156;
    public static final String _description_ = "description";

    public static final int _area = 1324291201;
    public static final String _area_ = "area";

    public static final int _level = 2112619197;
    public static final String _level_ = "level";

    public static final int _server_group = 1509005832;
    public static final String _server_group_ = "server-group";

    public static final int _anyconnect_custom_attr = 349789385;
    public static final String _anyconnect_custom_attr_ = "anyconnect-custom-attr";

    public static final int _cert = 1690244097;
    public static final String _cert_ = "cert";

    public static final int _control_plane_list = 1221788613;
    public static final String _control_plane_list_ = "control-plane-list";

    public static final int _distribute_list = 984757319;
    public static final String _distribute_list_ = "distribute-list";

    public static final int _burst_size = 1348876740;
    public static final String _burst_size_ = "burst-size";

    public static final int _zone_member = 674442863;
    public static final String _zone_member_ = "zone-member";

    public static final int _vlans = 1535498458;
    public static final String _vlans_ = "vlans";

    public static final int _stale_route = 1611835979;
    public static final String _stale_route_ = "stale-route";

    public static final int _end_time = 1935053864;
    public static final String _end_time_ = "end-time";

    public static final int _hops = 224850512;
    public static final String _hops_ = "hops";

    public static final int _gateway = 501528536;
    public static final String _gateway_ = "gateway";

    public static final int _neighbor = 81789621;
    public static final String _neighbor_ = "neighbor";

    public static final int _standby = 1180054629;
    public static final String _standby_ = "standby";

    public static final int _protocol_port = 1414829055;
    public static final String _protocol_port_ = "protocol-port";

    public static final int _backdoor = 511757065;
    public static final String _backdoor_ = "backdoor";

    public static final int _lacp = 941807021;
    public static final String _lacp_ = "lacp";

    public static final int _ipv4 = 268057062;
    public static final String _ipv4_ = "ipv4";

    public static final int _authentication = 838318934;
    public static final String _authentication_ = "authentication";

    public static final int _prefix_list_name = 1597045827;
    public static final String _prefix_list_name_ = "prefix-list-name";

    public static final int _load_balancing = 1283964781;
    public static final String _load_balancing_ = "load-balancing";

    public static final int _sunrpc = 1161400561;
    public static final String _sunrpc_ = "sunrpc";

    public static final int _pac_url = 576193344;
    public static final String _pac_url_ = "pac-url";

    public static final int _jumbo_frame = 1384115673;
    public static final String _jumbo_frame_ = "jumbo-frame";

    public static final int _max_prefix_no = 1103919804;
    public static final String _max_prefix_no_ = "max-prefix-no";

    public static final int _daily = 1627634886;
    public static final String _daily_ = "daily";

    public static final int _drop_connection = 249849170;
    public static final String _drop_connection_ = "drop-connection";

    public static final int _wins_server = 1907591697;
    public static final String _wins_server_ = "wins-server";

    public static final int _wildcard = 634309894;
    public static final String _wildcard_ = "wildcard";

    public static final int _permit = 1901628419;
    public static final String _permit_ = "permit";

    public static final int _no_proxy_arp = 393550312;
    public static final String _no_proxy_arp_ = "no-proxy-arp";

    public static final int _maximum_sessions = 1778625734;
    public static final String _maximum_sessions_ = "maximum-sessions";

    public static final int _dtlsv1 = 538548137;
    public static final String _dtlsv1_ = "dtlsv1";

    public static final int _periodic_choice = 1488743267;
    public static final String _periodic_choice_ = "periodic-choice";

    public static final int _mtu_size = 826668901;
    public static final String _mtu_size_ = "mtu-size";

    public static final int _subscribe_to_alert_group = 2081282994;
    public static final String _subscribe_to_alert_group_ = "subscribe-to-alert-group";

    public static final int _recurring = 1872811486;
    public static final String _recurring_ = "recurring";

    public static final int _ibgp_choice = 79694479;
    public static final String _ibgp_choice_ = "ibgp-choice";

    public static final int _policy = 1919655803;
    public static final String _policy_ = "policy";

    public static final int _stalepath_time = 2021479979;
    public static final String _stalepath_time_ = "stalepath-time";

    public static final int _engineID = 435659214;
    public static final String _engineID_ = "engineID";

    public static final int _level_custom = 945620105;
    public static final String _level_custom_ = "level-custom";

    public static final int _host_group = 1217949712;
    public static final String _host_group_ = "host-group";

    public static final int _lockdown = 134858963;
    public static final String _lockdown_ = "lockdown";

    public static final int _split_tunnel_policy = 273336952;
    public static final String _split_tunnel_policy_ = "split-tunnel-policy";

    public static final int _ipv4_unicast = 2018585830;
    public static final String _ipv4_unicast_ = "ipv4-unicast";

    public static final int _nssa_external_2 = 1195692725;
    public static final String _nssa_external_2_ = "nssa-external-2";

    public static final int _mapped_port = 189855498;
    public static final String _mapped_port_ = "mapped-port";

    public static final int _anyconnect_custom = 436716380;
    public static final String _anyconnect_custom_ = "anyconnect-custom";

    public static final int _error_recovery = 700647236;
    public static final String _error_recovery_ = "error-recovery";

    public static final int _always = 1980885055;
    public static final String _always_ = "always";

    public static final int _allowed_access = 872663537;
    public static final String _allowed_access_ = "allowed-access";

    public static final int _ipv6_access = 549240847;
    public static final String _ipv6_access_ = "ipv6-access";

    public static final int _allocated = 1726597052;
    public static final String _allocated_ = "allocated";

    public static final int _destination = 1426812369;
    public static final String _destination_ = "destination";

    public static final int _host = 1711485895;
    public static final String _host_ = "host";

    public static final int _xlate = 358462091;
    public static final String _xlate_ = "xlate";

    public static final int _conform_burst = 631084621;
    public static final String _conform_burst_ = "conform-burst";

    public static final int _emblem = 935874477;
    public static final String _emblem_ = "emblem";

    public static final int _local_authentication = 535915292;
    public static final String _local_authentication_ = "local-authentication";

    public static final int _interval = 559952988;
    public static final String _interval_ = "interval";

    public static final int _police = 1516045973;
    public static final String _police_ = "police";

    public static final int _timeout_rate = 683718513;
    public static final String _timeout_rate_ = "timeout-rate";

    public static final int _timeout = 614210192;
    public static final String _timeout_ = "timeout";

    public static final int _arp = 2115159070;
    public static final String _arp_ = "arp";

    public static final int _value = 864367181;
    public static final String _value_ = "value";

    public static final int _seq = 1774006065;
    public static final String _seq_ = "seq";

    public static final int _ignore = 1852995428;
    public static final String _ignore_ = "ignore";

    public static final int _default_information = 252157301;
    public static final String _default_information_ = "default-information";

    public static final int _call_home = 2122965999;
    public static final String _call_home_ = "call-home";

    public static final int _suppress_map = 1498656077;
    public static final String _suppress_map_ = "suppress-map";

    public static final int _class_map = 67114234;
    public static final String _class_map_ = "class-map";

    public static final int _maximum = 638423184;
    public static final String _maximum_ = "maximum";

    public static final int _ageout = 1644869192;
    public static final String _ageout_ = "ageout";

    public static final int _command_list = 542126253;
    public static final String _command_list_ = "command-list";

    public static final int _username_from_certificate = 658448820;
    public static final String _username_from_certificate_ = "username-from-certificate";

    public static final int _firewall = 900056840;
    public static final String _firewall_ = "firewall";

    public static final int _certificate_group_map = 1172256758;
    public static final String _certificate_group_map_ = "certificate-group-map";

    public static final int _sqlnet = 1368530221;
    public static final String _sqlnet_ = "sqlnet";

    public static final int _last_as_cont = 783465449;
    public static final String _last_as_cont_ = "last-as-cont";

    public static final int _vpn_filter = 1942525740;
    public static final String _vpn_filter_ = "vpn-filter";

    public static final int _vpn_idle_timeout = 1862613465;
    public static final String _vpn_idle_timeout_ = "vpn-idle-timeout";

    public static final int _group_object = 204215261;
    public static final String _group_object_ = "group-object";

    public static final int _scan_time = 42964053;
    public static final String _scan_time_ = "scan-time";

    public static final int _bse = 577740249;
    public static final String _bse_ = "bse";

    public static final int _access = 304644663;
    public static final String _access_ = "access";

    public static final int _wins_server_choice = 902380791;
    public static final String _wins_server_choice_ = "wins-server-choice";

    public static final int _bgp = 555337807;
    public static final String _bgp_ = "bgp";

    public static final int _periodic = 538465825;
    public static final String _periodic_ = "periodic";

    public static final int _fqdn = 1529447255;
    public static final String _fqdn_ = "fqdn";

    public static final int _detail = 984599342;
    public static final String _detail_ = "detail";

    public static final int _ip_address = 36594129;
    public static final String _ip_address_ = "ip-address";

    public static final int _webvpn = 629075692;
    public static final String _webvpn_ = "webvpn";

    public static final int _peer_id_validate = 1015117923;
    public static final String _peer_id_validate_ = "peer-id-validate";

    public static final int _tunnel_group_webvpn_attributes = 340316795;
    public static final String _tunnel_group_webvpn_attributes_ = "tunnel-group-webvpn-attributes";

    public static final int _threshold = 1161930343;
    public static final String _threshold_ = "threshold";

    public static final int _reactivation_mode = 338075997;
    public static final String _reactivation_mode_ = "reactivation-mode";

    public static final int _bits_per_interval_excess = 1497746245;
    public static final String _bits_per_interval_excess_ = "bits-per-interval-excess";

    public static final int _certificate = 929395308;
    public static final String _certificate_ = "certificate";

    public static final int _activate = 2085232289;
    public static final String _activate_ = "activate";

    public static final int _disable_connected_check = 707406024;
    public static final String _disable_connected_check_ = "disable-connected-check";

    public static final int _set = 1786000827;
    public static final String _set_ = "set";

    /**
     * The text "tlsv1.1" contains a dot, which a Java identifier cannot, so this field name cannot
     * be formed from the text the way most others are. Find the entry by searching for the text,
     * not by building a field name.
     */
    public static final int _tlsv10x2e1 = 954606863;
    public static final String _tlsv10x2e1_ = "tlsv1.1";

    public static final int _enforce_eui64 = 224333575;
    public static final String _enforce_eui64_ = "enforce-eui64";

    public static final int _resetoutbound = 74885407;
    public static final String _resetoutbound_ = "resetoutbound";

    public static final int _sign = 282410763;
    public static final String _sign_ = "sign";

    public static final int _rate_limit = 1980303890;
    public static final String _rate_limit_ = "rate-limit";

    public static final int _ssl = 979553486;
    public static final String _ssl_ = "ssl";

    public static final int _prompt = 1796253006;
    public static final String _prompt_ = "prompt";

    public static final int _tcp_options = 2092376434;
    public static final String _tcp_options_ = "tcp-options";

    public static final int _default_cost = 1466029442;
    public static final String _default_cost_ = "default-cost";

    public static final int _max_anyconnect_premium_or_essentials_limit = 1510718715;
    public static final String _max_anyconnect_premium_or_essentials_limit_ = "max-anyconnect-premium-or-essentials-limit";

    public static final int _deterministic_med = 314356853;
    public static final String _deterministic_med_ = "deterministic-med";

    public static final int _nexthop = 753009751;
    public static final String _nexthop_ = "nexthop";

    public static final int _list = 1015076401;
    public static final String _list_ = "list";

    public static final int _af = 1716690570;
    public static final String _af_ = "af";

    public static final int _domain = 2003714718;
    public static final String _domain_ = "domain";

    public static final int _prefix_list = 1573095890;
    public static final String _prefix_list_ = "prefix-list";

    public static final int _enrollment_choice = 760118299;
    public static final String _enrollment_choice_ = "enrollment-choice";

    public static final int _nssa_external = 385255828;
    public static final String _nssa_external_ = "nssa-external";

    public static final int _vpn_group_policy = 1253593853;
    public static final String _vpn_group_policy_ = "vpn-group-policy";

    public static final int _filename = 410894381;
    public static final String _filename_ = "filename";

    public static final int _match = 1501964518;
    public static final String _match_ = "match";

    public static final int _trustpoint = 565575895;
    public static final String _trustpoint_ = "trustpoint";

    public static final int _failover_conf = 147525447;
    public static final String _failover_conf_ = "failover-conf";

    public static final int _dhcpd = 1127975134;
    public static final String _dhcpd_ = "dhcpd";

    public static final int _virtual_link = 1128308147;
    public static final String _virtual_link_ = "virtual-link";

    public static final int _anyconnect = 586554715;
    public static final String _anyconnect_ = "anyconnect";

    public static final int _ipv6 = 1228132394;
    public static final String _ipv6_ = "ipv6";

    /**
     * "ipIcmpEcho" is another camel-case text, and its code is 1196769198. A lookup that
     * lower-cases or hyphenates input would not reach this entry.
     */
    public static final int _ipIcmpEcho = 1196769198;
    public static final String _ipIcmpEcho_ = "ipIcmpEcho";

    public static final int _standard = 1881611236;
    public static final String _standard_ = "standard";

    public static final int _warning_only = 1617803900;
    public static final String _warning_only_ = "warning-only";

    public static final int _direction = 1468062370;
    public static final String _direction_ = "direction";

    public static final int _option = 265226539;
    public static final String _option_ = "option";

    public static final int _auto = 1146214388;
    public static final String _auto_ = "auto";

    public static final int _heartbeat = 563949945;
    public static final String _heartbeat_ = "heartbeat";

    public static final int _dns_server = 394209401;
    public static final String _dns_server_ = "dns-server";

    public static final int _strict = 1546810210;
    public static final String _strict_ = "strict";

    public static final int _domain_name = 1601118986;
    public static final String _domain_name_ = "domain-name";

    public static final int _authenticate = 969708794;
    public static final String _authenticate_ = "authenticate";

    public static final int _string = 777087657;
    public static final String _string_ = "string";

    public static final int _group_list = 1686500087;
    public static final String _group_list_ = "group-list";

    public static final int _eigrp = 177649812;
    public static final String _eigrp_ = "eigrp";

    public static final int _trusted_key = 854260047;
    public static final String _trusted_key_ = "trusted-key";

    /**
     * ikev1 (632478280) and ikev2 (190265311) differ only in the final digit, and their codes are
     * unrelated. Digits inside texts are copied into field names unchanged.
     */
    public static final int _ikev1 = 632478280;
    public static final String _ikev1_ = "ikev1";

    public static final int _length = 1686396929;
    public static final String _length_ = "length";

    public static final int _timed = 1953524548;
    public static final String _timed_ = "timed";

    public static final int _dhcpd_interface = 1112944360;
    public static final String _dhcpd_interface_ = "dhcpd-interface";

    public static final int _graceful_restart = 298735851;
    public static final String _graceful_restart_ = "graceful-restart";

    public static final int _ipsec_isakmp = 1094742017;
    public static final String _ipsec_isakmp_ = "ipsec-isakmp";

    public static final int _average_choice = 1848955597;
    public static final String _average_choice_ = "average-choice";

    public static final int _customization_choice = 1885452051;
    public static final String _customization_choice_ = "customization-choice";

    public static final int _message = 1674281495;
    public static final String _message_ = "message";

    /**
     * A higher digit at the end of the text does not mean a higher code: here the code for ikev2
     * is smaller than the one for ikev1. Never order entries by their codes.
     */
    public static final int _ikev2 = 190265311;
    public static final String _ikev2_ = "ikev2";

    public static final int _buffered = 812987578;
    public static final String _buffered_ = "buffered";

    public static final int _preempt = 419787493;
    public static final String _preempt_ = "preempt";

    /**
     * GigabitEthernet is itself contained in TenGigabitEthernet, so an endsWith test would match
     * both. The code for this text is 1078092402.
     */
    public static final int _GigabitEthernet = 1078092402;
    public static final String _GigabitEthernet_ = "GigabitEthernet";

    public static final int _distribute_list_interface = 1749908790;
    public static final String _distribute_list_interface_ = "distribute-list-interface";

    public static final int _validation_usage = 1396110786;
    public static final String _validation_usage_ = "validation-usage";

    public static final int _life = 1938900918;
    public static final String _life_ = "life";

    public static final int _loopback_proxy = 701737756;
    public static final String _loopback_proxy_ = "loopback-proxy";

    public static final int _default_information_originate = 1311514607;
    public static final String _default_information_originate_ = "default-information-originate";

    public static final int _no_redistribution = 684187708;
    public static final String _no_redistribution_ = "no-redistribution";

    public static final int _group_url = 986596798;
    public static final String _group_url_ = "group-url";

    public static final int _security_association = 1910988572;
    public static final String _security_association_ = "security-association";

    public static final int _audit = 1710855485;
    public static final String _audit_ = "audit";

    public static final int _confed = 1160529035;
    public static final String _confed_ = "confed";

    public static final int _router = 532320551;
    public static final String _router_ = "router";

    public static final int _link = 481374722;
    public static final String _link_ = "link";

    public static final int _authorization = 1275762932;
    public static final String _authorization_ = "authorization";

    public static final int _ibgp = 745466335;
    public static final String _ibgp_ = "ibgp";

    /**
     * native is a Java keyword (a method modifier), so the underscore prefix is needed for the
     * field to compile. The text is plain "native".
     */
    public static final int _native = 472211213;
    public static final String _native_ = "native";

    public static final int _xdmcp = 329386248;
    public static final String _xdmcp_ = "xdmcp";

    public static final int _log = 1285913844;
    public static final String _log_ = "log";

    public static final int _authentication_server = 2017850942;
    public static final String _authentication_server_ = "authentication-server";

    public static final int _transport_method = 1546174940;
    public static final String _transport_method_ = "transport-method";

    public static final int _pap = 2141165814;
    public static final String _pap_ = "pap";

    public static final int _hostname_choice = 258036720;
    public static final String _hostname_choice_ = "hostname-choice";

    public static final int _resetinbound = 128290581;
    public static final String _resetinbound_ = "resetinbound";

    public static final int _except = 1911518660;
    public static final String _except_ = "except";

    public static final int _group_policy = 287761729;
    public static final String _group_policy_ = "group-policy";

    public static final int _service_policy_type = 394954601;
    public static final String _service_policy_type_ = "service-policy-type";

    /**
     * "tlsv1.2" also contains a dot, as "tlsv1.1" does. It has code 1597740113, and tlsv1 under
     * _tlsv1 is a separate entry with code 737819275.
     */
    public static final int _tlsv10x2e2 = 1597740113;
    public static final String _tlsv10x2e2_ = "tlsv1.2";

    public static final int _clock = 320536639;
    public static final String _clock_ = "clock";

    public static final int _burst_size_sustained = 956839841;
    public static final String _burst_size_sustained_ = "burst-size-sustained";

    public static final int _gw = 207753152;
    public static final String _gw_ = "gw";

    public static final int _key_exchange = 938105639;
    public static final String _key_exchange_ = "key-exchange";

    public static final int _group_alias = 2047055933;
    public static final String _group_alias_ = "group-alias";

    public static final int _redistribute_internal = 650103477;
    public static final String _redistribute_internal_ = "redistribute-internal";

    public static final int _allocate_interface = 1924569547;
    public static final String _allocate_interface_ = "allocate-interface";

    public static final int _address = 1266954393;
    public static final String _address_ = "address";

    public static final int _contact = 37973173;
    public static final String _contact_ = "contact";

    public static final int _policy_route = 283458814;
    public static final String _policy_route_ = "policy-route";

    public static final int _prepend = 344992584;
    public static final String _prepend_ = "prepend";

    public static final int _intra_area = 1245593311;
    public static final String _intra_area_ = "intra-area";

    public static final int _config_url = 1401901102;
    public static final String _config_url_ = "config-url";

    public static final int _tier = 713282014;
    public static final String _tier_ = "tier";

    public static final int _service_policy = 472004407;
    public static final String _service_policy_ = "service-policy";

    public static final int _external_1 = 1900568431;
    public static final String _external_1_ = "external-1";

    /**
     * "EXEC" and "exec" (_exec, 1716494663) differ only in case and have separate codes.
     * Lower-casing input before a lookup would always land on the exec entry.
     */
    public static final int _EXEC = 518811265;
    public static final String _EXEC_ = "EXEC";

    public static final int _profiles_choice = 1213388809;
    public static final String _profiles_choice_ = "profiles-choice";

    public static final int _second_attr = 1994464724;
    public static final String _second_attr_ = "second-attr";

    public static final int _control_plane = 1543595827;
    public static final String _control_plane_ = "control-plane";

    public static final int _ifc = 123604295;
    public static final String _ifc_ = "ifc";

    public static final int _hello_interval = 208691019;
    public static final String _hello_interval_ = "hello-interval";

    public static final int _start_interval = 2146269456;
    public static final String _start_interval_ = "start-interval";

    public static final int _as_path_list = 476013535;
    public static final String _as_path_list_ = "as-path-list";

    public static final int _icmp_type = 1950250676;
    public static final String _icmp_type_ = "icmp-type";

    public static final int _image = 1283093902;
    public static final String _image_ = "image";

    public static final int _dscp = 1118112132;
    public static final String _dscp_ = "dscp";

    public static final int _deny = 1028777810;
    public static final String _deny_ = "deny";

    public static final int _accounting_server_group = 453760036;
    public static final String _accounting_server_group_ = "accounting-server-group";

    public static final int _label = 1570796500;
    public static final String _label_ = "label";

    public static final int _flood = 1869237616;
    public static final String _flood_ = "flood";

    public static final int _default_originate = 988926361;
    public static final String _default_originate_ = "default-originate";

    public static final int _same_security_traffic = 6875892;
    public static final String _same_security_traffic_ = "same-security-traffic";

    public static final int _pacing = 33425422;
    public static final String _pacing_ = "pacing";

    public static final int _context_name = 143269809;
    public static final String _context_name_ = "context-name";

    /**
     * protected is a Java access modifier keyword, hence the leading underscore. The text itself
     * is compared like any other.
     */
    public static final int _protected = 115064703;
    public static final String _protected_ = "protected";

    public static final int _server_port = 153194061;
    public static final String _server_port_ = "server-port";

    public static final int _ip_choice = 1642654853;
    public static final String _ip_choice_ = "ip-choice";

    public static final int _sip_media = 955217013;
    /**
     * The text "sip_media" uses an underscore, while sip-provisional-media (155478047) uses
     * hyphens. Both spellings occur here, so a lookup must not normalise one into the other.
     */
    public static final String _sip_media_ = "sip_media";

    public static final int _disable = 330763859;
    public static final String _disable_ = "disable";

    public static final int _method = 781988118;
    public static final String _method_ = "method";

    public static final int _reverse_path = 370702424;
    public static final String _reverse_path_ = "reverse-path";

    public static final int _template = 1046557116;
    public static final String _template_ = "template";

    public static final int _tunnel_group_map_list = 771678368;
    public static final String _tunnel_group_map_list_ = "tunnel-group-map-list";

    public static final int _ebgp_multihop = 467962677;
    public static final String _ebgp_multihop_ = "ebgp-multihop";

    public static final int _boot = 804667321;
    public static final String _boot_ = "boot";

    public static final int _range_ipv6 = 1217898856;
    public static final String _range_ipv6_ = "range-ipv6";

    /**
     * static is a Java keyword, so this field follows the underscore scheme like the other keyword
     * texts. Its code is 1504445999.
     */
    public static final int _static = 1504445999;
    public static final String _static_ = "static";

    public static final int _redistribute = 1418501979;
    public static final String _redistribute_ = "redistribute";

    /**
     * "hhmmss" is a single run-together word, copied as is into the field name.
     */
    public static final int _hhmmss = 1151282869;
    public static final String _hhmmss_ = "hhmmss";

    public static final int _pfs = 1867883022;
    public static final String _pfs_ = "pfs";

    public static final int _advanced_options = 1491309983;
    public static final String _advanced_options_ = "advanced-options";

    public static final int _rip = 1438052155;
    public static final String _rip_ = "rip";

    public static final int _tftp_server = 1691770048;
    public static final String _tftp_server_ = "tftp-server";

    public static final int _connection = 1134114300;
    public static final String _connection_ = "connection";

    public static final int _average_rate = 1066857310;
    public static final String _average_rate_ = "average-rate";

    public static final int _port_object = 1101707135;
    public static final String _port_object_ = "port-object";

    public static final int _ietf = 922833510;
    public static final String _ietf_ = "ietf";

    public static final int _default_domain = 192437178;
    public static final String _default_domain_ = "default-domain";

    public static final int _community_number = 1458502710;
    public static final String _community_number_ = "community-number";

    public static final int _join_failover_group = 1174668694;
    public static final String _join_failover_group_ = "join-failover-group";

    public static final int _percent = 1878235330;
    public static final String _percent_ = "percent";

    public static final int _policy_map_name = 421755143;
    public static final String _policy_map_name_ = "policy-map-name";

    public static final int _minimum_neighbor_hold = 1774681854;
    public static final String _minimum_neighbor_hold_ = "minimum-neighbor-hold";

    public static final int _address_pools_choice = 1105016709;
    public static final String _address_pools_choice_ = "address-pools-choice";

    public static final int _v3 = 1875892236;
    public static final String _v3_ = "v3";

    public static final int _http_proxy = 773058143;
    public static final String _http_proxy_ = "http-proxy";

    public static final int _flag = 2035937176;
    public static final String _flag_ = "flag";

    public static final int _restart = 864065282;
    public static final String _restart_ = "restart";

    public static final int _advertise_choice = 131564011;
    public static final String _advertise_choice_ = "advertise-choice";

    public static final int _ssh = 1331385911;
    public static final String _ssh_ = "ssh";

    public static final int _h323 = 329987358;
    public static final String _h323_ = "h323";

    public static final int _redistribute_list_rip = 893680546;
    public static final String _redistribute_list_rip_ = "redistribute-list-rip";

    public static final int _dynamic = 1339207079;
    public static final String _dynamic_ = "dynamic";

    public static final int _pmtu_aging = 1480750353;
    public static final String _pmtu_aging_ = "pmtu-aging";

    public static final int _connection_mode = 946588749;
    public static final String _connection_mode_ = "connection-mode";

    public static final int _command = 36215204;
    public static final String _command_ = "command";

    public static final int _remote_as = 81986873;
    public static final String _remote_as_ = "remote-as";

    public static final int _trigger = 1458637089;
    public static final String _trigger_ = "trigger";

    public static final int _inter_area = 1598546151;
    public static final String _inter_area_ = "inter-area";

    public static final int _dynamic_access_policy_record = 312586726;
    public static final String _dynamic_access_policy_record_ = "dynamic-access-policy-record";

    public static final int _enforce_first_as = 1600792329;
    public static final String _enforce_first_as_ = "enforce-first-as";

    public static final int _lease = 13693669;
    public static final String _lease_ = "lease";

    public static final int _summary_address = 1505023806;
    public static final String _summary_address_ = "summary-address";

    public static final int _le = 279856444;
    public static final String _le_ = "le";

    public static final int _access_list_name = 337693690;
    public static final String _access_list_name_ = "access-list-name";

    /**
     * The text "map_name" uses an underscore, not a hyphen. route-map-name is the hyphenated,
     * longer text with a separate code, so treating the two separators as the same would merge or
     * miss entries.
     */
    public static final int _map_name = 707417379;
    public static final String _map_name_ = "map_name";

    public static final int _user = 1529217067;
    public static final String _user_ = "user";

    public static final int _passive_interface_choice = 368480956;
    public static final String _passive_interface_choice_ = "passive-interface-choice";

    public static final int _pending = 1307336991;
    public static final String _pending_ = "pending";

    public static final int _conn_max = 98406097;
    public static final String _conn_max_ = "conn-max";

    public static final int _num = 1089485166;
    public static final String _num_ = "num";

    public static final int _ras = 794696187;
    public static final String _ras_ = "ras";

    public static final int _dest = 1478643067;
    public static final String _dest_ = "dest";

    public static final int _user_authentication = 760740021;
    public static final String _user_authentication_ = "user-authentication";

    public static final int _md5 = 721897608;
    public static final String _md5_ = "md5";

    public static final int _tunnel_group_ipsec_attributes_list = 1955642464;
    public static final String _tunnel_group_ipsec_attributes_list_ = "tunnel-group-ipsec-attributes-list";

    public static final int _b = 554582006;
    public static final String _b_ = "b";

    public static final int _ipsec = 95937786;
    public static final String _ipsec_ = "ipsec";

    public static final int _http = 736068131;
    public static final String _http_ = "http";

    public static final int _cluster = 2004626063;
    public static final String _cluster_ = "cluster";

    public static final int _mapped_choice = 1265109358;
    public static final String _mapped_choice_ = "mapped-choice";

    public static final int _suppress_ra = 1063695040;
    public static final String _suppress_ra_ = "suppress-ra";

    public static final int _source = 1141829056;
    public static final String _source_ = "source";

    public static final int _domain_lookup = 1262555326;
    public static final String _domain_lookup_ = "domain-lookup";

    public static final int _status = 1950810920;
    public static final String _status_ = "status";

    public static final int _scep = 1610173169;
    public static final String _scep_ = "scep";

    public static final int _extern_as = 606296456;
    public static final String _extern_as_ = "extern-as";

    public static final int _average = 1866561589;
    public static final String _average_ = "average";

    public static final int _monthly = 452471684;
    public static final String _monthly_ = "monthly";

    public static final int _max_interval = 1013039726;
    public static final String _max_interval_ = "max-interval";

    public static final int _tunnel_group = 127963600;
    public static final String _tunnel_group_ = "tunnel-group";

    public static final int _kilobytes = 1089844871;
    public static final String _kilobytes_ = "kilobytes";

    public static final int _log_adj_changes = 1845563780;
    public static final String _log_adj_changes_ = "log-adj-changes";

    public static final int _input = 1427240772;
    public static final String _input_ = "input";

    public static final int _wccp = 1859827245;
    public static final String _wccp_ = "wccp";

    public static final int _real_port = 2084064950;
    public static final String _real_port_ = "real-port";

    public static final int _inter_interface = 1749508088;
    public static final String _inter_interface_ = "inter-interface";

    public static final int _identity_choice = 964554336;
    public static final String _identity_choice_ = "identity-choice";

    public static final int _start_day = 669048587;
    public static final String _start_day_ = "start-day";

    public static final int _day = 436166497;
    public static final String _day_ = "day";

    /**
     * "rfc1583" mixes letters and digits with no separator. Like every text here, it is matched
     * only as written.
     */
    public static final int _rfc1583 = 758492250;
    public static final String _rfc1583_ = "rfc1583";

    public static final int _mgcp = 1043388777;
    public static final String _mgcp_ = "mgcp";

    public static final int _service_object = 265899823;
    public static final String _service_object_ = "service-object";

    public static final int _range_status = 287694754;
    public static final String _range_status_ = "range-status";

    public static final int _point_to_point = 310279877;
    public static final String _point_to_point_ = "point-to-point";

    public static final int _global = 1112611080;
    public static final String _global_ = "global";

    public static final int _retry_count = 1859458277;
    public static final String _retry_count_ = "retry-count";

    public static final int _attack = 1711901056;
    public static final String _attack_ = "attack";

    public static final int _recurring_case = 1013938794;
    public static final String _recurring_case_ = "recurring-case";

    public static final int _inject_map = 476651101;
    public static final String _inject_map_ = "inject-map";

    public static final int _groupname = 344614155;
    public static final String _groupname_ = "groupname";

    /**
     * "Vlan" with a capital V is a different text from "vlan". Both sit in one namespace, so a
     * case-insensitive lookup would give one code for two names.
     */
    public static final int _Vlan = 1880153273;
    public static final String _Vlan_ = "Vlan";

    public static final int _fast_external_fallover = 1979072199;
    public static final String _fast_external_fallover_ = "fast-external-fallover";

    public static final int _max_bundle = 1712699425;
    public static final String _max_bundle_ = "max-bundle";

    public static final int _mgcp_pat = 536861981;
    public static final String _mgcp_pat_ = "mgcp-pat";

    public static final int _tunnel_group_preference = 2026150034;
    public static final String _tunnel_group_preference_ = "tunnel-group-preference";

    public static final int _udp = 613514645;
    public static final String _udp_ = "udp";

    public static final int _system = 1534086422;
    public static final String _system_ = "system";

    public static final int _policy_list = 1163423072;
    public static final String _policy_list_ = "policy-list";

    public static final int _retransmission = 811633050;
    public static final String _retransmission_ = "retransmission";

    public static final int _nopassword = 104854668;
    public static final String _nopassword_ = "nopassword";

    public static final int _width = 1724310388;
    public static final String _width_ = "width";

    public static final int _not_advertise = 617776452;
    public static final String _not_advertise_ = "not-advertise";

    public static final int _deny_flow_max = 1141082066;
    public static final String _deny_flow_max_ = "deny-flow-max";

    public static final int _lan = 1999932794;
    public static final String _lan_ = "lan";

    public static final int _lsa_group = 1425955429;
    public static final String _lsa_group_ = "lsa-group";

    public static final int _general_attributes = 373191467;
    public static final String _general_attributes_ = "general-attributes";

    public static final int _accounting_port = 889052441;
    public static final String _accounting_port_ = "accounting-port";

    public static final int _type = 2040883914;
    public static final String _type_ = "type";

    public static final int _snmp = 1480446066;
    public static final String _snmp_ = "snmp";

    public static final int _capability = 1251322185;
    public static final String _capability_ = "capability";

    public static final int _uauth = 47065563;
    public static final String _uauth_ = "uauth";

    public static final int _prefixes = 1405994391;
    public static final String _prefixes_ = "prefixes";

    public static final int _request_data_size = 1952606062;
    public static final String _request_data_size_ = "request-data-size";

    public static final int _timers = 1742815315;
    public static final String _timers_ = "timers";

    public static final int _absolute = 1216147065;
    public static final String _absolute_ = "absolute";

    public static final int _hourly = 1186262954;
    public static final String _hourly_ = "hourly";

    public static final int _end_day = 1357066211;
    public static final String _end_day_ = "end-day";

    public static final int _device_id_choice = 1213256770;
    public static final String _device_id_choice_ = "device-id-choice";

    public static final int _conn_holddown = 202813914;
    public static final String _conn_holddown_ = "conn-holddown";

    /**
     * The field _aaa_server_group holds the text "server_group" and code 225823235. _server_group
     * holds "server-group" and code 1509005832. The field names do not show which text each holds,
     * so read the string value before use.
     */
    public static final int _aaa_server_group = 225823235;
    public static final String _aaa_server_group_ = "server_group";

    public static final int _synchronization = 1454002976;
    public static final String _synchronization_ = "synchronization";

    public static final int _name_server = 775282527;
    public static final String _name_server_ = "name-server";

    public static final int _reporting = 2056599860;
    public static final String _reporting_ = "reporting";

    public static final int _chain = 44414872;
    public static final String _chain_ = "chain";

    public static final int _group_policy_internal = 345354585;
    public static final String _group_policy_internal_ = "group-policy-internal";

    public static final int _minute = 816791885;
    public static final String _minute_ = "minute";

    public static final int _entry = 1974505388;
    public static final String _entry_ = "entry";

    public static final int _fragment = 587894344;
    public static final String _fragment_ = "fragment";

    public static final int _hours = 1625129637;
    public static final String _hours_ = "hours";

    /**
     * last-as (1150926239) and last-as-cont (783465449) share a leading text. A prefix match on
     * "last-as" would take in both.
     */
    public static final int _last_as = 1150926239;
    public static final String _last_as_ = "last-as";

    public static final int _h225 = 1184708932;
    public static final String _h225_ = "h225";

    public static final int _alias = 159608788;
    public static final String _alias_ = "alias";

    public static final int _output = 171341581;
    public static final String _output_ = "output";

    public static final int _enable_conf = 290344419;
    public static final String _enable_conf_ = "enable-conf";

    public static final int _web_cache = 1056584807;
    public static final String _web_cache_ = "web-cache";

    public static final int _default_group_policy = 342591953;
    public static final String _default_group_policy_ = "default-group-policy";

    public static final int _authentication_server_group = 1911372774;
    public static final String _authentication_server_group_ = "authentication-server-group";

    public static final int _start_ip = 1411652614;
    public static final String _start_ip_ = "start-ip";

    public static final int _tunnel_group_general_attributes = 1549320113;
    public static final String _tunnel_group_general_attributes_ = "tunnel-group-general-attributes";

    public static final int _threat_detection = 1811988224;
    public static final String _threat_detection_ = "threat-detection";

    public static final int _pool = 1920184583;
    public static final String _pool_ = "pool";

    public static final int _key = 1348858669;
    public static final String _key_ = "key";

    public static final int _advertise_map = 845648412;
    public static final String _advertise_map_ = "advertise-map";

    public static final int _reset = 888276656;
    public static final String _reset_ = "reset";

    public static final int _zone = 1765671331;
    public static final String _zone_ = "zone";

    public static final int _net_mask = 2104556109;
    public static final String _net_mask_ = "net-mask";

    public static final int _vpn = 1300042178;
    public static final String _vpn_ = "vpn";

    public static final int _dead_interval = 1055525143;
    public static final String _dead_interval_ = "dead-interval";

    public static final int _timezone = 335555854;
    public static final String _timezone_ = "timezone";

    public static final int _conform_action = 238236948;
    public static final String _conform_action_ = "conform-action";

    public static final int _full = 476261018;
    public static final String _full_ = "full";

    public static final int _anyconnect_essentials = 1559318796;
    public static final String _anyconnect_essentials_ = "anyconnect-essentials";

    public static final int _transform = 1824546118;
    public static final String _transform_ = "transform";

    public static final int _vpdn = 1798210094;
    public static final String _vpdn_ = "vpdn";

    public static final int _text = 361183530;
    public static final String _text_ = "text";

    public static final int _dns_server_choice = 542552250;
    public static final String _dns_server_choice_ = "dns-server-choice";

    public static final int _date = 2125704837;
    public static final String _date_ = "date";

    public static final int _distance = 436769799;
    public static final String _distance_ = "distance";

    public static final int _start = 1011022838;
    public static final String _start_ = "start";

    public static final int _configure = 264181604;
    public static final String _configure_ = "configure";

    public static final int _ip_options = 2083365009;
    public static final String _ip_options_ = "ip-options";

    public static final int _verify = 1552679042;
    public static final String _verify_ = "verify";

    public static final int _user_group = 980494910;
    public static final String _user_group_ = "user-group";

    public static final int _attr_name = 1006252706;
    public static final String _attr_name_ = "attr-name";

    public static final int _delay = 200515694;
    public static final String _delay_ = "delay";

    public static final int _server = 163548884;
    public static final String _server_ = "server";

    public static final int _connected = 1024392365;
    public static final String _connected_ = "connected";

    public static final int _cache = 102723145;
    public static final String _cache_ = "cache";

    public static final int _priv = 1548888227;
    public static final String _priv_ = "priv";

    public static final int _as_set = 33490264;
    public static final String _as_set_ = "as-set";

    public static final int _password_choice = 664048981;
    public static final String _password_choice_ = "password-choice";

    public static final int _access_group = 1842585928;
    public static final String _access_group_ = "access-group";

    public static final int _nat = 200594447;
    public static final String _nat_ = "nat";

    public static final int _poll = 409005595;
    public static final String _poll_ = "poll";

    public static final int _restart_time = 493265707;
    public static final String _restart_time_ = "restart-time";

    public static final int _route_map = 100226878;
    public static final String _route_map_ = "route-map";

    public static final int _source_interface = 1180772123;
    public static final String _source_interface_ = "source-interface";

    public static final int _tls_proxy = 1482086760;
    public static final String _tls_proxy_ = "tls-proxy";

    public static final int _community = 81681536;
    public static final String _community_ = "community";

    public static final int _originate = 793429626;
    public static final String _originate_ = "originate";

    public static final int _autoconfig = 1131888271;
    public static final String _autoconfig_ = "autoconfig";

    public static final int _chap = 358643107;
    public static final String _chap_ = "chap";

    /**
     * ipsec-attributes (888686730) appears again inside tunnel-group-ipsec-attributes-list
     * (1955642464). A contains test would match the longer text as well, so compare exact strings.
     */
    public static final int _ipsec_attributes = 888686730;
    public static final String _ipsec_attributes_ = "ipsec-attributes";

    public static final int _start_time = 84038180;
    public static final String _start_time_ = "start-time";

    public static final int _listening_port = 2015536289;
    public static final String _listening_port_ = "listening-port";

    public static final int _ask = 406577927;
    public static final String _ask_ = "ask";

    public static final int _month = 533396462;
    public static final String _month_ = "month";

    public static final int _flow_create = 1538514565;
    public static final String _flow_create_ = "flow-create";

    public static final int _ppp_attributes = 1237482030;
    public static final String _ppp_attributes_ = "ppp-attributes";

    public static final int _isakmp = 1297549514;
    public static final String _isakmp_ = "isakmp";

    public static final int _object = 885579523;
    public static final String _object_ = "object";

    public static final int _monitor = 617812454;
    public static final String _monitor_ = "monitor";

    /**
     * input-string (30412076) and input (1427240772) are separate entries. The code for the longer
     * text is smaller, which again shows that codes carry no order.
     */
    public static final int _input_string = 30412076;
    public static final String _input_string_ = "input-string";

    public static final int _number_of_paths = 1732725363;
    public static final String _number_of_paths_ = "number-of-paths";

    public static final int _auth_password = 1498679463;
    public static final String _auth_password_ = "auth-password";

    public static final int _sctp = 79759239;
    public static final String _sctp_ = "sctp";

    public static final int _active = 124277386;
    public static final String _active_ = "active";

    public static final int _nameif = 1584867740;
    public static final String _nameif_ = "nameif";

    public static final int _word = 447690969;
    public static final String _word_ = "word";

    public static final int _default_inspection_traffic = 1559580377;
    public static final String _default_inspection_traffic_ = "default-inspection-traffic";

    public static final int _remote_access = 1592772733;
    public static final String _remote_access_ = "remote-access";

    /**
     * none-or-value has code 1708887843 and is not linked to none or value in any way this class
     * records.
     */
    public static final int _none_or_value = 1708887843;
    public static final String _none_or_value_ = "none-or-value";

    public static final int _queue = 1207615863;
    public static final String _queue_ = "queue";

    public static final int _spf = 890445360;
    public static final String _spf_ = "spf";

    public static final int _sip_disconnect = 813621140;
    public static final String _sip_disconnect_ = "sip-disconnect";

    public static final int _transmit_delay = 1385610005;
    public static final String _transmit_delay_ = "transmit-delay";

    public static final int _half_closed = 1846755989;
    public static final String _half_closed_ = "half-closed";

    public static final int _enctype = 1899629418;
    public static final String _enctype_ = "enctype";

    public static final int _keepalive = 1953803476;
    public static final String _keepalive_ = "keepalive";

    public static final int _icmp = 1656649427;
    public static final String _icmp_ = "icmp";

    public static final int _object_network_choice = 1242692267;
    public static final String _object_network_choice_ = "object-network-choice";

    public static final int _seconds = 1442107370;
    public static final String _seconds_ = "seconds";

    public static final int _hold_interval = 427328175;
    public static final String _hold_interval_ = "hold-interval";

    public static final int _stricthostkeycheck = 1071140005;
    public static final String _stricthostkeycheck_ = "stricthostkeycheck";

    public static final int _message_length = 569481887;
    public static final String _message_length_ = "message-length";

    public static final int _sla = 674160373;
    public static final String _sla_ = "sla";

    public static final int _secondary = 742767959;
    public static final String _secondary_ = "secondary";

    public static final int _lbpublic = 825428326;
    public static final String _lbpublic_ = "lbpublic";

    public static final int _split_dns = 1903844461;
    public static final String _split_dns_ = "split-dns";

    public static final int _netmask = 240292132;
    public static final String _netmask_ = "netmask";

    /**
     * Like every other entry, accounting needs both this int and the String just below. A pair
     * with only one of its two fields would leave a text without a code here, or a code without a
     * text.
     */
    public static final int _accounting = 803748480;
    public static final String _accounting_ = "accounting";
    /**
     * This is the only String field here with no int partner and no leading underscore. Any code
     * that pairs fields by the _x and _x_ naming will not see it.
     */
    public static final String callpoint_context_hook = "context-hook";


    /**
     * Hands the text to ConfNamespace.stringToHash and returns its result unchanged. This class
     * adds no table, caching or checks of its own, so whatever ConfNamespace does with unknown or
     * null text is what the caller gets.
     */
    public static int stringToHash(String stringValue) {
        // Static methods are hidden, not overridden, so this method hides the ConfNamespace one of
        // the same name. The explicit ConfNamespace qualifier makes the call reach that method;
        // without it, the call would resolve to this method and recurse until the stack
        // overflowed.
        return ConfNamespace.stringToHash(stringValue);
    }

    /**
     * The reverse of stringToHash. For example, hashToString(_ocsp) passes 283276949 to
     * ConfNamespace.hashToString and returns its answer as is; this method does not consult the
     * _x_ fields.
     */
    public static String hashToString(int hashValue) {
        // The ConfNamespace qualifier avoids self-recursion here as well. There is no try block,
        // so any exception from the ConfNamespace lookup passes straight to the caller.
        return ConfNamespace.hashToString(hashValue);
    }
}
