/*
 * Describes one configuration namespace to the ConfNamespace framework: the overrides hash(),
 * id(), uri() and prefix() return literals that match the static fields of the same names, with id
 * and uri holding the same text. Most of the class body is a flat table of public static final
 * pairs. In each pair an int constant is named after a schema string, and a String constant with
 * the same name plus a trailing underscore holds that string. Two callpoint strings stand apart
 * from the table and have no int partner. The static helpers stringToHash and hashToString do no
 * work of their own and forward to ConfNamespace. Nothing here is mutable, so no call order has to
 * be kept.
 */
package com.ralnetra.packages.ned.nexus.namespaces;

import com.ralnetra.conf.ConfNamespace;

/**
 * This class contains all the name-space information
 */

public class CiscoNexus extends ConfNamespace {
    /** Namespace hash */
    public static final int hash = 745968738;
    /** Namespace id */
    public static final String id = "http://tail-f.com/ned/cisco-nx";
    /** Namespace uri */
    public static final String uri = "http://tail-f.com/ned/cisco-nx";
    /** Namespace prefix */
    public static final String prefix = "nx";
    /**
     * Opens the table of name pairs. Each int constant takes its identifier from the schema
     * string, with hyphens turned into underscores and an underscore put in front. The String
     * constant beside it uses the same identifier plus a trailing underscore. Worked example: the
     * string "router-alert" gives the int _router_alert and the String _router_alert_ on the
     * following line. Code that needs the literal text must read the trailing-underscore field,
     * because the int field holds only the paired number.
     */
    public static final int _router_alert = 1327494832;
    public static final String _router_alert_ = "router-alert";
    /**
     * Both members of each pair are static final and set from literals, so Java treats them as
     * compile-time constants and copies their values into every class that references them. A
     * change here, such as a new number for _max_metric or new text for _max_metric_, reaches
     * other classes only once they are recompiled as well. The same rule lets these fields serve
     * as case labels in a switch over an int or a String.
     */
    public static final int _max_metric = 2130472127;
    public static final String _max_metric_ = "max-metric";
    /**
     * For a single-word string the identifier after the leading underscore matches the string
     * letter for letter, as _vsan does with "vsan". There is no separator to translate, so this is
     * the easiest kind of pair to look up by name.
     */
    public static final int _vsan = 1284103473;
    public static final String _vsan_ = "vsan";
    /**
     * Starts a group of strings that share the "use-" prefix: _use_vrf, _use_ipv4acl,
     * _use_ipv6acl, _use_acl and _use_link_local_only. Each is a separate pair with its own
     * number. Choosing the wrong one of these near-identical names compiles without complaint, so
     * confirm the string value of the chosen field before using it.
     */
    public static final int _use_vrf = 1007483787;
    public static final String _use_vrf_ = "use-vrf";
    /**
     * The String here is "redundancy-mode", with a hyphen, while _redundancy_framework_ holds
     * "redundancy_framework", with an underscore. Both identifiers look the same in style because
     * hyphens and underscores both become underscores in Java names. The separator used in the
     * real string can be learned only by reading the trailing-underscore constant.
     */
    public static final int _redundancy_mode = 587744012;
    public static final String _redundancy_mode_ = "redundancy-mode";
    /**
     * Opens a family of port-channel names: _port_channel, _port_channel_number, _san_port_channel
     * and _port_channel_load_balance_ethernet. All of these write the string with a hyphen,
     * "port-channel". The callpoint string near the end of the class writes "portchannel" with no
     * hyphen, so text built from one spelling will not match the other.
     */
    public static final int _port_channel = 763837956;
    public static final String _port_channel_ = "port-channel";
    /**
     * First of several monitor-related strings: _monitor, _monitor_session,
     * _monitor_session_extended, _monitor_session_inband_src, _monitor_session_erspan_dst,
     * _monitor_session_mx_exception_src, _monitor_rbs_filter and _monitor_rbs_product. They share
     * leading text but are distinct pairs. A prefix test such as startsWith("monitor-session") on
     * incoming strings matches several of them at once.
     */
    public static final int _monitor_session = 2116208192;
    public static final String _monitor_session_ = "monitor-session";
    /**
     * "ifalias" is one word, unlike _alias_, which holds "alias". A suffix or contains test for
     * "alias" would match both. An equals comparison against the exact String constant keeps them
     * apart.
     */
    public static final int _ifalias = 1919138446;
    public static final String _ifalias_ = "ifalias";
    /**
     * "gracetime" is written as one word, like _warntime_ ("warntime") and _holdtime_
     * ("holdtime"). Other time values such as _reset_time_, _idle_time_, _restart_time_ and
     * _hold_time_ carry a hyphen. The identifier shows which form a string uses: no inner
     * underscore means no hyphen in the string.
     */
    public static final int _gracetime = 1900564723;
    public static final String _gracetime_ = "gracetime";
    /**
     * Holds the two-letter string "ge". The class also has the separate short pairs _le, _lt, _gt,
     * _eq and _neq, each with its own number. Because these strings are so short, searching the
     * source for them as plain text finds many unrelated hits, so search for the full identifier
     * instead.
     */
    public static final int _ge = 209697326;
    public static final String _ge_ = "ge";
    public static final int _interface_type = 1566485963;
    public static final String _interface_type_ = "interface-type";
    /**
     * First of a large hello family: _hello, _hello_msec, _hello_seconds, _hello_interval,
     * _hello_time, _hello_choice, _hello_padding and _hello_authentication. Each differs from
     * "hello" only by its suffix and has its own int. Code that matches by prefix must test the
     * longer names before the bare "hello", or every one of them collapses into this pair.
     */
    public static final int _hello = 1658093459;
    public static final String _hello_ = "hello";
    /**
     * "wait-for" belongs with the other wait strings _max_wait_ ("max-wait"), _init_wait_
     * ("init-wait") and _second_wait_ ("second-wait"). Here the word order is reversed, with
     * "wait" first, so a prefix search on "wait" finds only this pair and not the others.
     */
    public static final int _wait_for = 83733750;
    public static final String _wait_for_ = "wait-for";
    /**
     * "creds" is the base of three distinct strings: this one, _fcreds_ ("fcreds") and _ecreds_
     * ("ecreds"). The longer two do not contain a hyphen, so an endsWith("creds") test would match
     * all three. Exact comparison against the right constant is needed to tell them apart.
     */
    public static final int _creds = 374671503;
    public static final String _creds_ = "creds";
    /**
     * Opens the dot1q family: _dot1q_map, _dot1q_tunnel, _dot1q_profile, _second_dot1q and the
     * plain _dot1q. All of these use a lower-case q. A separate pair, _dot1Q, holds "dot1Q" with a
     * capital Q, and Java identifiers and String.equals are both case-sensitive, so the two
     * spellings never match each other.
     */
    public static final int _dot1q_map = 1263558655;
    public static final String _dot1q_map_ = "dot1q-map";
    public static final int _reliability = 1342625128;
    public static final String _reliability_ = "reliability";
    /**
     * "ifmib" is a single word distinct from _mib_ ("mib") and from _entity_mib_change_
     * ("entity_mib_change"). The last of these uses underscores rather than hyphens inside its
     * string.
     */
    public static final int _ifmib = 751899680;
    public static final String _ifmib_ = "ifmib";
    /**
     * One of several short three-letter strings that appear as separate pairs: _syn, _ack, _fin,
     * _rst, _psh and _urg, along with the longer _established. Each pair has its own int. A lookup
     * keyed on these strings must use equals, because their shortness makes accidental substring
     * matches likely.
     */
    public static final int _syn = 531845854;
    public static final String _syn_ = "syn";
    public static final int _vnm_policy_agent = 1385853146;
    public static final String _vnm_policy_agent_ = "vnm-policy-agent";
    /**
     * "message-digest-key" extends _message_digest_ ("message-digest"), which in turn shares its
     * start with _message_ ("message") and _message_time_ ("message-time"). When matching incoming
     * text by longest prefix, try this longest string first. Otherwise "message-digest" or
     * "message" would claim it.
     */
    public static final int _message_digest_key = 474228915;
    public static final String _message_digest_key_ = "message-digest-key";
    /**
     * "tacacs-plus" is separate from _tacacs_ ("tacacs") and _tacacs_server_ ("tacacs-server").
     * All three start with "tacacs", so equals rather than startsWith is needed to pick the right
     * pair.
     */
    public static final int _tacacs_plus = 1719509953;
    public static final String _tacacs_plus_ = "tacacs-plus";
    public static final int _fixed = 1180146474;
    public static final String _fixed_ = "fixed";
    public static final int _profiles = 1374722363;
    public static final String _profiles_ = "profiles";
    /**
     * "rule" and _rule_type_ ("rule-type") are distinct pairs. The longer string contains the
     * shorter one followed by a hyphen, so "rule" is a prefix of "rule-type".
     */
    public static final int _rule = 661146188;
    public static final String _rule_ = "rule";
    /**
     * Pairs with _start_marker, whose string "start-marker" mirrors "end-marker" here. The two are
     * independent constants with unrelated numbers, so neither value can be worked out from the
     * other.
     */
    public static final int _end_marker = 1690790109;
    public static final String _end_marker_ = "end-marker";
    public static final int _hold_choice = 1421601402;
    public static final String _hold_choice_ = "hold-choice";
    /**
     * "state-change" is contained inside _state_change_notif_ ("state-change-notif") and
     * _server_state_change_ ("server-state-change"). It also starts with _state_ ("state"), which
     * begins _state_checks_ ("state-checks") as well. Use exact comparison against the String
     * constant rather than contains().
     */
    public static final int _state_change = 282819055;
    public static final String _state_change_ = "state-change";
    public static final int _test = 151660234;
    public static final String _test_ = "test";
    public static final int _scp_server = 1553039791;
    public static final String _scp_server_ = "scp-server";
    public static final int _forwarding = 1238173057;
    public static final String _forwarding_ = "forwarding";
    /**
     * Starts the "ns-" group: _ns_vqos, _ns_ipv6_vqos, _ns_qos, _ns_ipv6_qos, _ns_mac_qos,
     * _ns_mac_vqos, _ns_l3qos, _ns_ipv6_l3qos, _ns_mac_l3qos and _ns_buffer_profile. Dropping the
     * "ns-" gives a different string that has its own pair, such as _vqos_ for "vqos". So the
     * prefix is part of the name, not a tag that can be stripped.
     */
    public static final int _ns_vqos = 316054349;
    public static final String _ns_vqos_ = "ns-vqos";
    /**
     * Plural "commands" sits beside the singular _command_ ("command") and the compound
     * _config_commands_ ("config-commands"). Each has its own int, so the singular and plural are
     * not interchangeable.
     */
    public static final int _commands = 913421552;
    public static final String _commands_ = "commands";
    /**
     * This string keeps underscores, "entity_module_removed", while _entity_enable_ holds
     * "entity-enable" with a hyphen. Both identifiers come out the same because hyphens and
     * underscores both map to underscores. So never rebuild a string from an identifier by
     * swapping underscores for hyphens: here that would give "entity-module-removed", which is not
     * the stored value.
     */
    public static final int _entity_module_removed = 100303193;
    public static final String _entity_module_removed_ = "entity_module_removed";
    public static final int _nssa_or_stub = 1593185414;
    public static final String _nssa_or_stub_ = "nssa-or-stub";
    /**
     * This node-name pair holds the word "prefix". It has nothing to do with the unprefixed static
     * field prefix or the method prefix(), which both give "nx", the prefix of the namespace
     * itself. Reading the wrong one silently swaps a schema word for the namespace prefix.
     */
    public static final int _prefix = 1408440115;
    public static final String _prefix_ = "prefix";
    /**
     * "bpduguard" and _bpdufilter_ ("bpdufilter") are both single words with no hyphen. Their
     * identifiers therefore contain no inner underscore.
     */
    public static final int _bpduguard = 490275782;
    public static final String _bpduguard_ = "bpduguard";
    /**
     * "vqos" is the root of a wide group of strings built by adding prefixes and suffixes, among
     * them _vqos_lite, _mac_vqos, _ipv6_vqos and _ns_vqos. The wider family also includes _qos,
     * _qos_lite, _e_qos, _e_qos_lite, _mac_qos, _rp_qos, _fex_qos, _ipv6_qos, _l3qos and
     * _network_qos. Each is a separate pair, so the exact identifier must be chosen by its whole
     * string.
     */
    public static final int _vqos = 1596633580;
    public static final String _vqos_ = "vqos";
    public static final int _packet_length = 1529629836;
    public static final String _packet_length_ = "packet-length";
    public static final int _qos_group = 2114515838;
    public static final String _qos_group_ = "qos-group";
    /**
     * "up" is paired with _down_ ("down") and with the longer _link_up_ ("link-up") and
     * _link_down_ ("link-down"). A two-character string like this one is a substring of many
     * others, so it must only be matched by equality.
     */
    public static final int _up = 1984149991;
    public static final String _up_ = "up";
    public static final int _transmit = 1705430781;
    public static final String _transmit_ = "transmit";
    /**
     * The digit stays in the identifier: "mschapv2" becomes _mschapv2. A separate pair _mschap
     * holds "mschap", and _chap holds "chap", so the three strings nest inside one another.
     */
    public static final int _mschapv2 = 274224689;
    public static final String _mschapv2_ = "mschapv2";
    /**
     * "local" stands alone and is also the first word of _local_as_ ("local-as"), _local_map_
     * ("local-map") and _local_preference_ ("local-preference"). Longest-first matching is needed
     * if strings are identified by prefix.
     */
    public static final int _local = 2129802687;
    public static final String _local_ = "local";
    public static final int _packet = 2015759243;
    public static final String _packet_ = "packet";
    /**
     * "reset-time" keeps its hyphen, unlike the one-word "gracetime" and "warntime" pairs. It
     * shows how the identifier records a hyphen as an inner underscore.
     */
    public static final int _reset_time = 65404346;
    public static final String _reset_time_ = "reset-time";
    public static final int _community_map = 771448313;
    public static final String _community_map_ = "community-map";
    /**
     * "ethernet" here is all lower case, while _Ethernet holds "Ethernet" with a capital E. Java
     * allows both fields because identifiers are case-sensitive. String.equals keeps them apart,
     * but equalsIgnoreCase or toLowerCase on input would fold them into one and lose the choice
     * between the two numbers.
     */
    public static final int _ethernet = 766975154;
    public static final String _ethernet_ = "ethernet";
    public static final int _filter_list = 1382624983;
    public static final String _filter_list_ = "filter-list";
    public static final int _cir = 38343320;
    public static final String _cir_ = "cir";
    public static final int _telnet = 495366289;
    public static final String _telnet_ = "telnet";
    /**
     * "drop" is distinct from _no_drop_ ("no-drop"). The longer string ends with this one, so an
     * endsWith("drop") test matches both.
     */
    public static final int _drop = 414370175;
    public static final String _drop_ = "drop";
    public static final int _frequency = 1225884603;
    public static final String _frequency_ = "frequency";
    public static final int _bpdufilter = 889579752;
    public static final String _bpdufilter_ = "bpdufilter";
    /**
     * "encryption" is also the start of _encryption_type_ ("encryption-type"). These are two pairs
     * with unrelated numbers.
     */
    public static final int _encryption = 693502312;
    public static final String _encryption_ = "encryption";
    /**
     * "tag" is also the end of _proc_tag_ ("proc-tag"). A suffix test on "tag" would match both
     * pairs.
     */
    public static final int _tag = 21925559;
    public static final String _tag_ = "tag";
    public static final int _result = 401396173;
    public static final String _result_ = "result";
    public static final int _mtu_ignore = 1397525384;
    public static final String _mtu_ignore_ = "mtu-ignore";
    /**
     * "metric-type" belongs to a group with _metric_ ("metric"), _metric_style_ ("metric-style"),
     * _default_metric_ ("default-metric") and _max_metric_ ("max-metric"). The shared word may
     * appear first or last, so neither prefix nor suffix matching alone separates them.
     */
    public static final int _metric_type = 855418505;
    public static final String _metric_type_ = "metric-type";
    /**
     * Lower-case "vlan" has a capitalised twin, _Vlan, holding "Vlan". It also has many compounds:
     * _vlan_id, _vlan_list, _vlan_or_id, _vlan_choice and _interface_vlan, plus the one-word
     * _vlancreate and _vlandelete. Case matters, and so does the presence or absence of a hyphen
     * after "vlan".
     */
    public static final int _vlan = 71481437;
    public static final String _vlan_ = "vlan";
    public static final int _second_wait = 1876648283;
    public static final String _second_wait_ = "second-wait";
    /**
     * "uuid" differs by one letter from _guid_ ("guid"), which is also the end of _switch_guid_
     * ("switch-guid"). Take care when copying identifiers, because a single-letter slip still
     * compiles.
     */
    public static final int _uuid = 328053038;
    public static final String _uuid_ = "uuid";
    /**
     * "include" has a mirror in _exclude_ ("exclude") and a longer form _include_stub_
     * ("include-stub"). All three are independent pairs.
     */
    public static final int _include = 1880897115;
    public static final String _include_ = "include";
    /**
     * Part of a bfd group that is easy to mix up: _bfd, _bfd_choice, _bfd_disable, _bfd_instance,
     * _bfd_inst_choice and _disable_bfd_instance. Note that this pair shortens "instance" to
     * "inst". The string "bfd-instance-choice" does not appear among these constants, so a name
     * rebuilt from the longer word will not match.
     */
    public static final int _bfd_inst_choice = 1600589108;
    public static final String _bfd_inst_choice_ = "bfd-inst-choice";
    public static final int _console = 1951932398;
    public static final String _console_ = "console";
    /**
     * "openssh-key" is one of several key-related strings kept as separate pairs: _sshkey
     * ("sshkey", no hyphen), _ssh_publickey ("ssh-publickey"), _ssh_certificate and _ssh. The
     * hyphen placement differs between them, so copy each string exactly from its constant.
     */
    public static final int _openssh_key = 921943697;
    public static final String _openssh_key_ = "openssh-key";
    public static final int _atomic = 651133906;
    public static final String _atomic_ = "atomic";
    public static final int _portgroup = 2115755299;
    public static final String _portgroup_ = "portgroup";
    public static final int _delay_choice = 530758656;
    public static final String _delay_choice_ = "delay-choice";
    public static final int _buffer_size = 1686631725;
    public static final String _buffer_size_ = "buffer-size";
    /**
     * "remap-replication-servers" is plural. It also appears inside
     * _auto_remap_replication_servers_ ("auto-remap-replication-servers"). The singular
     * _replication_server_ holds "replication-server", so an added or missing "s" selects a
     * different pair.
     */
    public static final int _remap_replication_servers = 1801423848;
    public static final String _remap_replication_servers_ = "remap-replication-servers";
    public static final int _access_or_prefix_list = 1329371878;
    public static final String _access_or_prefix_list_ = "access-or-prefix-list";
    /**
     * One of many "max" strings: _max, _max_entries, _max_metric, _max_number, _max_lsa,
     * _max_wait, _max_transmission, _max_ports, _max_links, _max_bundle, _max_hops, _max_age and
     * _max_lsp_lifetime. There are also the spelled-out _maximum, _maximum_paths and
     * _maximum_prefix. "max-" and "maximum-" are different prefixes, so neither is a short form of
     * the other.
     */
    public static final int _max_entries = 1099812084;
    public static final String _max_entries_ = "max-entries";
    public static final int _priority_flow_control = 1881469905;
    public static final String _priority_flow_control_ = "priority-flow-control";
    public static final int _aging_time = 1202894425;
    public static final String _aging_time_ = "aging-time";
    public static final int _precedence = 387047676;
    public static final String _precedence_ = "precedence";
    /**
     * "prefix-list-out" pairs with _prefix_list_in_ ("prefix-list-in"). Both extend _prefix_list_
     * ("prefix-list"), and _prefix_list_name_ ("prefix-list-name") extends it too. Prefix matching
     * has to test these longer strings before "prefix-list" and before the bare "prefix".
     */
    public static final int _prefix_list_out = 2016727694;
    public static final String _prefix_list_out_ = "prefix-list-out";
    /**
     * "e-qos-lite" is the longer form of _e_qos_ ("e-qos"). The single letter before the first
     * hyphen is part of the string, so dropping it leads to the different pair _qos_lite.
     */
    public static final int _e_qos_lite = 600516375;
    public static final String _e_qos_lite_ = "e-qos-lite";
    public static final int _unencrypted = 1454060755;
    public static final String _unencrypted_ = "unencrypted";
    public static final int _max_number = 1127994952;
    public static final String _max_number_ = "max-number";
    /**
     * Date and time strings here come in start and end pairs: _start_month and _end_month,
     * _start_week and _end_week, _start_day and _end_day, and _start_time and _end_time. Each
     * member of a pair is independent, with its own number.
     */
    public static final int _summer_time = 685184974;
    public static final String _summer_time_ = "summer-time";
    public static final int _peer_link = 1686163334;
    public static final String _peer_link_ = "peer-link";
    public static final int _throttle = 714657076;
    public static final String _throttle_ = "throttle";
    /**
     * "none" also ends _number_or_none_choice_ ("number-or-none-choice"). Test with equals so the
     * compound name is not taken for this one.
     */
    public static final int _none = 432063804;
    public static final String _none_ = "none";
    public static final int _openflow = 491007989;
    public static final String _openflow_ = "openflow";
    public static final int _rsa = 1487436833;
    public static final String _rsa_ = "rsa";
    public static final int _update = 1676058170;
    public static final String _update_ = "update";
    public static final int _keypair = 1657532926;
    public static final String _keypair_ = "keypair";
    /**
     * "port" is a prefix of many other strings in the class, such as "port-channel",
     * "port-security", "port-profile" and "portgroup". Only an exact comparison selects this pair.
     */
    public static final int _port = 10387472;
    public static final String _port_ = "port";
    public static final int _trusted = 17999496;
    public static final String _trusted_ = "trusted";
    /**
     * "external-lsa-value" adds "-value" to _external_lsa_ ("external-lsa"), in the same way that
     * _summary_lsa_value_ extends _summary_lsa_. The paired numbers are unrelated, so the longer
     * string cannot be reached by arithmetic on the shorter one's int.
     */
    public static final int _external_lsa_value = 1486894253;
    public static final String _external_lsa_value_ = "external-lsa-value";
    /**
     * This string is in camel case, "cseFailSwCoreNotifyExtended". Its identifier copies the
     * capitals exactly instead of lower-casing them. Other mixed-case strings in the table follow
     * the same rule, among them _lldpRemTablesChange, _FeatureOpStatusChange, _engineID,
     * _globalEnforcePriv and _cefcMIBEnableStatusNotification. Case-folding input before lookup
     * would break every one of them.
     */
    public static final int _cseFailSwCoreNotifyExtended = 558217520;
    public static final String _cseFailSwCoreNotifyExtended_ = "cseFailSwCoreNotifyExtended";
    /**
     * "entity-enable" uses a hyphen, and _entity_enable_all_ extends it as "entity-enable-all".
     * Most other entity strings, such as "entity_module_inserted" and "entity_sensor", use
     * underscores. The family is therefore mixed, and each string must be copied from its own
     * constant.
     */
    public static final int _entity_enable = 1348014029;
    public static final String _entity_enable_ = "entity-enable";
    /**
     * "always-case" is matched by _startup_case_ ("startup-case"). Both relate by name to _always_
     * ("always") and _always_or_startup_choice_ ("always-or-startup-choice"). All four are
     * separate pairs.
     */
    public static final int _always_case = 1912476759;
    public static final String _always_case_ = "always-case";
    public static final int _cause = 384830823;
    public static final String _cause_ = "cause";
    public static final int _retransmit_interval = 1593920370;
    public static final String _retransmit_interval_ = "retransmit-interval";
    public static final int _encryption_type = 229704514;
    public static final String _encryption_type_ = "encryption-type";
    public static final int _associate_vrf = 1564456064;
    public static final String _associate_vrf_ = "associate-vrf";
    public static final int _es_id = 401498078;
    public static final String _es_id_ = "es-id";
    public static final int _use_ipv6acl = 2099540480;
    public static final String _use_ipv6acl_ = "use-ipv6acl";
    public static final int _dhcp_snoop = 1053701973;
    public static final String _dhcp_snoop_ = "dhcp-snoop";
    /**
     * "on-startup" has a longer form, _on_startup_value_ ("on-startup-value"). When matching by
     * prefix, check the longer string first.
     */
    public static final int _on_startup = 819091937;
    public static final String _on_startup_ = "on-startup";
    public static final int _interface_vlan = 389906115;
    public static final String _interface_vlan_ = "interface-vlan";
    /**
     * Holds the non-empty string "Null". It is not the Java null literal, and the capital N is
     * what makes "Null" a legal identifier. A check such as value == null does not test for this
     * constant; equals(_Null_) does.
     */
    public static final int _Null = 62047122;
    public static final String _Null_ = "Null";
    public static final int _use_link_local_only = 45212130;
    public static final String _use_link_local_only_ = "use-link-local-only";
    public static final int _rp = 328432348;
    public static final String _rp_ = "rp";
    /**
     * "rate-limiter" differs from _rate_limit_ ("rate-limit") only by its last two letters. There
     * are also _rate_ ("rate") and _rate_unit_ ("rate-unit"). Because "rate-limit" is a prefix of
     * "rate-limiter", prefix matching must try the longer string first.
     */
    public static final int _rate_limiter = 90643861;
    public static final String _rate_limiter_ = "rate-limiter";
    public static final int _ciscoFeatOpStatusChange = 542714671;
    public static final String _ciscoFeatOpStatusChange_ = "ciscoFeatOpStatusChange";
    public static final int _peer_switch = 841393173;
    public static final String _peer_switch_ = "peer-switch";
    public static final int _dest_mask = 622224562;
    public static final String _dest_mask_ = "dest-mask";
    public static final int _redirect_interfaces = 1104153282;
    public static final String _redirect_interfaces_ = "redirect-interfaces";
    public static final int _exp = 1589950804;
    public static final String _exp_ = "exp";
    public static final int _addrgroup = 753341350;
    public static final String _addrgroup_ = "addrgroup";
    /**
     * "default-metric" is one of many "default-" strings: _default_cost, _default_role,
     * _default_result, _default_originate, _default_information, _default_information_originate,
     * _default_unsupported_transceiver, _default_lacp_suspend_individual and
     * _default_notification_mac_move. The plain word "default" has a pair of its own as well.
     */
    public static final int _default_metric = 1330470564;
    public static final String _default_metric_ = "default-metric";
    /**
     * "maximum-prefix" and _maximum_paths_ ("maximum-paths") share the spelled-out prefix
     * "maximum-". The shorter "max-" family is separate and none of its members are aliases for
     * these.
     */
    public static final int _maximum_prefix = 890264051;
    public static final String _maximum_prefix_ = "maximum-prefix";
    public static final int _remote_as_choice = 540926785;
    public static final String _remote_as_choice_ = "remote-as-choice";
    public static final int _maximum_paths = 1500334387;
    public static final String _maximum_paths_ = "maximum-paths";
    public static final int _cts = 505045361;
    public static final String _cts_ = "cts";
    public static final int _error_enable = 569196989;
    public static final String _error_enable_ = "error-enable";
    public static final int _peer_session = 1280316060;
    public static final String _peer_session_ = "peer-session";
    /**
     * The string keeps an underscore, "redundancy_framework", unlike _redundancy_mode_, which
     * holds "redundancy-mode". Worked example: replacing underscores with hyphens in this
     * identifier would give "redundancy-framework", which is not the stored value.
     */
    public static final int _redundancy_framework = 2006505999;
    public static final String _redundancy_framework_ = "redundancy_framework";
    public static final int _dr_priority = 2025026498;
    public static final String _dr_priority_ = "dr-priority";
    public static final int _revision = 1794066410;
    public static final String _revision_ = "revision";
    public static final int _nssa_only = 1027464320;
    public static final String _nssa_only_ = "nssa-only";
    public static final int _warn_or_threshold_choice = 1052704725;
    public static final String _warn_or_threshold_choice_ = "warn-or-threshold-choice";
    public static final int _pfc_cos = 368658507;
    public static final String _pfc_cos_ = "pfc-cos";
    public static final int _vqos_lite = 527793206;
    public static final String _vqos_lite_ = "vqos-lite";
    public static final int _address_and_prefix = 1699342040;
    public static final String _address_and_prefix_ = "address-and-prefix";
    public static final int _exclude = 1901477268;
    public static final String _exclude_ = "exclude";
    public static final int _icmp_message_match = 239440639;
    public static final String _icmp_message_match_ = "icmp-message-match";
    public static final int _vmware = 818408736;
    public static final String _vmware_ = "vmware";
    public static final int _last_member_query_interval = 63044616;
    public static final String _last_member_query_interval_ = "last-member-query-interval";
    public static final int _snmp_server = 738981456;
    public static final String _snmp_server_ = "snmp-server";
    /**
     * "localizedkeyAlt" ends in a capital A that the identifier preserves. Without the suffix it
     * would be _localizedkey ("localizedkey"), which is a separate pair.
     */
    public static final int _localizedkeyAlt = 930704350;
    public static final String _localizedkeyAlt_ = "localizedkeyAlt";
    public static final int _permit_or_deny = 937943514;
    public static final String _permit_or_deny_ = "permit-or-deny";
    public static final int _isis = 819207026;
    public static final String _isis_ = "isis";
    public static final int _link_flap = 1558491458;
    public static final String _link_flap_ = "link-flap";
    /**
     * "feature" is the base of _feature_set ("feature-set"), _feature_group ("feature-group") and
     * _feature_control ("feature-control"). There is also the camel-case _FeatureOpStatusChange,
     * which starts with a capital F and so does not begin with this lower-case string.
     */
    public static final int _feature = 2072953574;
    public static final String _feature_ = "feature";
    public static final int _mac_qos = 1781381505;
    public static final String _mac_qos_ = "mac-qos";
    public static final int _mask_position = 173800509;
    public static final String _mask_position_ = "mask-position";
    public static final int _message_digest = 583792768;
    public static final String _message_digest_ = "message-digest";
    public static final int _echo_rx_interval = 1483400119;
    public static final String _echo_rx_interval_ = "echo-rx-interval";
    public static final int _fex_ipv6_qos = 681752650;
    public static final String _fex_ipv6_qos_ = "fex-ipv6-qos";
    public static final int _queue_limit = 1133390515;
    public static final String _queue_limit_ = "queue-limit";
    public static final int _direction_choice = 1604129245;
    public static final String _direction_choice_ = "direction-choice";
    public static final int _allocate = 1762858183;
    public static final String _allocate_ = "allocate";
    /**
     * Address strings come in many shapes: "ipv6-address", _ipv4_address_ ("ipv4-address"),
     * _ip_address_ ("ip-address"), _ipaddr_ ("ipaddr"), _addr_ ("addr"), _address_ ("address"),
     * _addresses_ ("addresses"), _secaddr_ ("secaddr") and _secondary_addr_ ("secondary-addr").
     * Each is a separate pair, and the hyphenation and spelling must be copied exactly.
     */
    public static final int _ipv6_address = 731894850;
    public static final String _ipv6_address_ = "ipv6-address";
    public static final int _bc_type = 716582605;
    public static final String _bc_type_ = "bc-type";
    public static final int _receive = 716682309;
    public static final String _receive_ = "receive";
    public static final int _hmm = 1985205085;
    public static final String _hmm_ = "hmm";
    public static final int _packet_match = 1009092439;
    public static final String _packet_match_ = "packet-match";
    public static final int _track_member_link = 269117226;
    public static final String _track_member_link_ = "track-member-link";
    public static final int _l3qos = 1468995870;
    public static final String _l3qos_ = "l3qos";
    public static final int _cdp = 1086691831;
    public static final String _cdp_ = "cdp";
    public static final int _addr = 1376787785;
    public static final String _addr_ = "addr";
    /**
     * "redirect" is the singular of _redirects_ ("redirects") and the start of _redirect_config_,
     * _redirect_interfaces_ and _redirect_tunnel_. An added trailing "s" selects a different pair.
     */
    public static final int _redirect = 1546411945;
    public static final String _redirect_ = "redirect";
    public static final int _duplicate = 113813776;
    public static final String _duplicate_ = "duplicate";
    public static final int _sub_option = 475038945;
    public static final String _sub_option_ = "sub-option";
    public static final int _pir = 194851153;
    public static final String _pir_ = "pir";
    /**
     * "group" is also the stem of _group2 ("group2") and _group3 ("group3"). In those two the
     * digit follows with no hyphen, so the identifiers have no underscore before the digit. The
     * stem also begins _group_name, _group_list and _group_match, which do use hyphens.
     */
    public static final int _group = 1540685982;
    public static final String _group_ = "group";
    public static final int _oid = 1721945168;
    public static final String _oid_ = "oid";
    public static final int _out_of_service = 680030379;
    public static final String _out_of_service_ = "out-of-service";
    public static final int _igmp_message_match = 1687366750;
    public static final String _igmp_message_match_ = "igmp-message-match";
    public static final int _tacacs = 1696327224;
    public static final String _tacacs_ = "tacacs";
    public static final int _log_level = 505518187;
    public static final String _log_level_ = "log-level";
    public static final int _group3 = 1039456643;
    public static final String _group3_ = "group3";
    public static final int _tftp = 2092783368;
    public static final String _tftp_ = "tftp";
    /**
     * "username" is one word and differs from _user_ ("user"). A startsWith("user") test matches
     * both.
     */
    public static final int _username = 870658415;
    public static final String _username_ = "username";
    public static final int _filter = 518848087;
    public static final String _filter_ = "filter";
    public static final int _minimum = 205690348;
    public static final String _minimum_ = "minimum";
    public static final int _igrp_reliability = 1422451317;
    public static final String _igrp_reliability_ = "igrp-reliability";
    public static final int _advertisement_interval = 71113777;
    public static final String _advertisement_interval_ = "advertisement-interval";
    public static final int _threshold_value = 1520366978;
    public static final String _threshold_value_ = "threshold-value";
    public static final int _any = 383440309;
    public static final String _any_ = "any";
    public static final int _per_link = 1730857784;
    public static final String _per_link_ = "per-link";
    public static final int _autonomous_system = 299737889;
    public static final String _autonomous_system_ = "autonomous-system";
    public static final int _sxp = 799900421;
    public static final String _sxp_ = "sxp";
    public static final int _bestpath_limit = 551258492;
    public static final String _bestpath_limit_ = "bestpath-limit";
    public static final int _priority = 1346277862;
    public static final String _priority_ = "priority";
    public static final int _netflow = 1897304367;
    public static final String _netflow_ = "netflow";
    public static final int _allowed = 1631106802;
    public static final String _allowed_ = "allowed";
    public static final int _management = 1308506682;
    public static final String _management_ = "management";
    public static final int _prefix_mask = 884595077;
    public static final String _prefix_mask_ = "prefix-mask";
    public static final int _graceful_convergence = 713634720;
    public static final String _graceful_convergence_ = "graceful-convergence";
    public static final int _duplex = 1052737030;
    public static final String _duplex_ = "duplex";
    public static final int _msec = 1484094844;
    public static final String _msec_ = "msec";
    public static final int _channel_group_choice = 2069584500;
    public static final String _channel_group_choice_ = "channel-group-choice";
    public static final int _op = 24423668;
    public static final String _op_ = "op";
    public static final int _moderate = 1109418979;
    public static final String _moderate_ = "moderate";
    public static final int _query_only = 1348103511;
    public static final String _query_only_ = "query-only";
    public static final int _mtu = 1751455506;
    public static final String _mtu_ = "mtu";
    public static final int _origin = 2002579816;
    public static final String _origin_ = "origin";
    /**
     * "traps" is the plural of _trap_ ("trap"). Their counterparts _inform_ and _informs_ work the
     * same way, and all four meet in _traps_or_informs_choice_ ("traps-or-informs-choice"), with
     * _trap_rate_ ("trap-rate") alongside. The singular and plural carry different numbers, so
     * dropping an "s" changes which pair is selected.
     */
    public static final int _traps = 1673106308;
    public static final String _traps_ = "traps";
    public static final int _dns = 577671700;
    public static final String _dns_ = "dns";
    public static final int _on_startup_value = 1475047466;
    public static final String _on_startup_value_ = "on-startup-value";
    public static final int _next_hop_self = 1630999918;
    public static final String _next_hop_self_ = "next-hop-self";
    public static final int _external = 1055777754;
    public static final String _external_ = "external";
    /**
     * Holds the one-character string "s". Other single-letter pairs are _a ("a") and _b ("b").
     * Because these strings are so short, they should only ever be compared with equals.
     */
    public static final int _s = 1735433088;
    public static final String _s_ = "s";
    public static final int _weight = 306158986;
    public static final String _weight_ = "weight";
    public static final int _unicast_only = 1456473860;
    public static final String _unicast_only_ = "unicast-only";
    public static final int _vtp = 510203412;
    public static final String _vtp_ = "vtp";
    public static final int _lower = 141911956;
    public static final String _lower_ = "lower";
    /**
     * "class" is a Java reserved word, so only the leading underscore makes this a legal field
     * name. The same holds for _import, _default, _interface, _switch, _static, _native, _long and
     * _boolean. The trailing-underscore partner holds the bare word, as in _class_ holding
     * "class". The compound _class_map holds "class-map".
     */
    public static final int _class = 284378921;
    public static final String _class_ = "class";
    public static final int _combined_hostname = 1653274855;
    public static final String _combined_hostname_ = "combined-hostname";
    public static final int _sparse_mode = 457772062;
    public static final String _sparse_mode_ = "sparse-mode";
    public static final int _lsa_arrival = 1528636265;
    public static final String _lsa_arrival_ = "lsa-arrival";
    public static final int _address_choice = 901925801;
    public static final String _address_choice_ = "address-choice";
    public static final int _cli = 1771971819;
    public static final String _cli_ = "cli";
    public static final int _route_or_prefix_choice = 963498210;
    public static final String _route_or_prefix_choice_ = "route-or-prefix-choice";
    public static final int _pbr = 117061436;
    public static final String _pbr_ = "pbr";
    public static final int _http_server = 898749334;
    public static final String _http_server_ = "http-server";
    public static final int _service = 855380710;
    public static final String _service_ = "service";
    public static final int _access_map = 703844522;
    public static final String _access_map_ = "access-map";
    /**
     * "fragments" and _l3_frag_ ("l3-frag") are unrelated strings that only look alike. The second
     * uses a short form and has a digit inside it.
     */
    public static final int _fragments = 2033312045;
    public static final String _fragments_ = "fragments";
    public static final int _vlan_choice = 1881361646;
    public static final String _vlan_choice_ = "vlan-choice";
    public static final int _speed = 1423237997;
    public static final String _speed_ = "speed";
    public static final int _segment_list = 1508390484;
    public static final String _segment_list_ = "segment-list";
    public static final int _param_value = 879051412;
    public static final String _param_value_ = "param-value";
    /**
     * "key-id" is one of many key strings kept as separate pairs: _key, _key_string, _key_type,
     * _key_value, _key_chain, _keypair (one word), _trusted_key, _server_key, _auth_key,
     * _authentication_key and _openssh_key. The word "key" can appear first, last or joined
     * without a hyphen, so match exactly.
     */
    public static final int _key_id = 1459848464;
    public static final String _key_id_ = "key-id";
    public static final int _counter = 393786077;
    public static final String _counter_ = "counter";
    public static final int _vpc = 1821379983;
    public static final String _vpc_ = "vpc";
    public static final int _directed_broadcast = 1092029242;
    public static final String _directed_broadcast_ = "directed-broadcast";
    public static final int _mac_vqos = 606667677;
    public static final String _mac_vqos_ = "mac-vqos";
    public static final int _service_id = 1973115602;
    public static final String _service_id_ = "service-id";
    public static final int _record = 1369049746;
    public static final String _record_ = "record";
    public static final int _portonoff = 1034048758;
    public static final String _portonoff_ = "portonoff";
    public static final int _cpu_share = 1045169304;
    public static final String _cpu_share_ = "cpu-share";
    /**
     * The string is "conf_xml" with an underscore, not a hyphen. This is another case where the
     * separator cannot be read off the identifier.
     */
    public static final int _conf_xml = 520798278;
    public static final String _conf_xml_ = "conf_xml";
    public static final int _qos_lite = 2098573809;
    public static final String _qos_lite_ = "qos-lite";
    public static final int _limit = 1553282341;
    public static final String _limit_ = "limit";
    public static final int _pathcost = 514397444;
    public static final String _pathcost_ = "pathcost";
    public static final int _network_segmentation_manager = 935624893;
    public static final String _network_segmentation_manager_ = "network-segmentation-manager";
    public static final int _ntp = 2125290123;
    public static final String _ntp_ = "ntp";
    public static final int _four_byte_as = 1000369803;
    public static final String _four_byte_as_ = "four-byte-as";
    public static final int _lt = 1152969451;
    public static final String _lt_ = "lt";
    public static final int _next_hop = 1889650088;
    public static final String _next_hop_ = "next-hop";
    /**
     * The string "layer-3" has a hyphen before the digit, while _layer2_switched_ holds
     * "layer2-switched" with the digit joined to "layer". The identifiers mirror this: there is an
     * underscore before the 3 but none before the 2.
     */
    public static final int _layer_3 = 486241812;
    public static final String _layer_3_ = "layer-3";
    public static final int _route = 2058743578;
    public static final String _route_ = "route";
    public static final int _name = 1998270519;
    public static final String _name_ = "name";
    public static final int _line_protocol = 928833429;
    public static final String _line_protocol_ = "line-protocol";
    public static final int _connect = 932852035;
    public static final String _connect_ = "connect";
    public static final int _fcoe_ingress = 2089893510;
    public static final String _fcoe_ingress_ = "fcoe-ingress";
    public static final int _asa_traffic = 39499804;
    public static final String _asa_traffic_ = "asa-traffic";
    /**
     * "type-choice" extends the plain _type_ ("type"). It also appears inside _event_type_choice_
     * ("event-type-choice"), so a contains test would match both choice strings.
     */
    public static final int _type_choice = 207781065;
    public static final String _type_choice_ = "type-choice";
    public static final int _rp_mac_qos = 1902302554;
    public static final String _rp_mac_qos_ = "rp-mac-qos";
    public static final int _max_lsp_lifetime = 378986448;
    public static final String _max_lsp_lifetime_ = "max-lsp-lifetime";
    public static final int _module_type = 1995105902;
    public static final String _module_type_ = "module-type";
    /**
     * "passive" is also the first word of _passive_interface_ ("passive-interface"). Match the
     * longer string first if comparing by prefix.
     */
    public static final int _passive = 413335475;
    public static final String _passive_ = "passive";
    public static final int _now = 127377294;
    public static final String _now_ = "now";
    public static final int _additive = 1317846198;
    public static final String _additive_ = "additive";
    public static final int _nssa = 1248296090;
    public static final String _nssa_ = "nssa";
    public static final int _igrp_effective = 659686658;
    public static final String _igrp_effective_ = "igrp-effective";
    public static final int _vservice = 357681481;
    public static final String _vservice_ = "vservice";
    public static final int _args = 578380655;
    public static final String _args_ = "args";
    public static final int _upgrade = 1221101695;
    public static final String _upgrade_ = "upgrade";
    public static final int _security_level = 1213810090;
    public static final String _security_level_ = "security-level";
    public static final int _management_address = 613978086;
    public static final String _management_address_ = "management-address";
    public static final int _set_overload_bit = 1179491168;
    public static final String _set_overload_bit_ = "set-overload-bit";
    public static final int _spelling_choice = 833715103;
    public static final String _spelling_choice_ = "spelling-choice";
    /**
     * "event-notify" and _event_type_choice_ both start with _event_ ("event"). The three are
     * independent pairs.
     */
    public static final int _event_notify = 75750337;
    public static final String _event_notify_ = "event-notify";
    public static final int _static_group = 950722288;
    public static final String _static_group_ = "static-group";
    public static final int _svs_domain = 2104421525;
    public static final String _svs_domain_ = "svs-domain";
    public static final int _threshold_type = 1049344081;
    public static final String _threshold_type_ = "threshold-type";
    public static final int _a = 1589197455;
    public static final String _a_ = "a";
    public static final int _msdp = 56807041;
    public static final String _msdp_ = "msdp";
    public static final int _hsrp = 1071348515;
    public static final String _hsrp_ = "hsrp";
    public static final int _entity_module_status_change = 779550181;
    public static final String _entity_module_status_change_ = "entity_module_status_change";
    public static final int _track = 518829316;
    public static final String _track_ = "track";
    public static final int _ack = 2014788115;
    public static final String _ack_ = "ack";
    public static final int _autostate = 976782156;
    public static final String _autostate_ = "autostate";
    public static final int _nssa_translate = 2109370595;
    public static final String _nssa_translate_ = "nssa-translate";
    public static final int _pdu_type = 1627070807;
    public static final String _pdu_type_ = "pdu-type";
    public static final int _udp_timeout = 1532062553;
    public static final String _udp_timeout_ = "udp-timeout";
    public static final int _syslog = 1431433453;
    public static final String _syslog_ = "syslog";
    public static final int _ah_md5 = 573996351;
    public static final String _ah_md5_ = "ah-md5";
    public static final int _ingress = 1440811799;
    public static final String _ingress_ = "ingress";
    public static final int _gaddress = 259873835;
    public static final String _gaddress_ = "gaddress";
    /**
     * "interface" is a Java reserved word, which is why it needs the leading underscore. It also
     * starts many compounds, among them _interface_type, _interface_vlan, _interface_qos and
     * _interface_id. The word appears at the end of others too, such as _passive_interface and
     * _source_interface.
     */
    public static final int _interface = 221572658;
    public static final String _interface_ = "interface";
    public static final int _ospf = 1794178062;
    public static final String _ospf_ = "ospf";
    public static final int _number_or_none_choice = 1014731959;
    public static final String _number_or_none_choice_ = "number-or-none-choice";
    /**
     * "import" is a reserved word in Java. Its opposite, _export_, holds "export", which is not
     * reserved but follows the same naming pattern.
     */
    public static final int _import = 82100561;
    public static final String _import_ = "import";
    public static final int _beacon = 1482256620;
    public static final String _beacon_ = "beacon";
    public static final int _list_of_group = 1123589426;
    public static final String _list_of_group_ = "list-of-group";
    public static final int _monitor_session_extended = 1381326559;
    public static final String _monitor_session_extended_ = "monitor-session-extended";
    public static final int _sshkey = 318610241;
    public static final String _sshkey_ = "sshkey";
    public static final int _nr = 1926304974;
    public static final String _nr_ = "nr";
    public static final int _ipaddr = 779225502;
    public static final String _ipaddr_ = "ipaddr";
    public static final int _privilege = 280620355;
    public static final String _privilege_ = "privilege";
    public static final int _mac_refresh = 681701338;
    public static final String _mac_refresh_ = "mac-refresh";
    public static final int _start_month = 551014551;
    public static final String _start_month_ = "start-month";
    public static final int _identity = 2094431137;
    public static final String _identity_ = "identity";
    public static final int _interface_qos = 367596042;
    public static final String _interface_qos_ = "interface-qos";
    public static final int _rp_choice = 2126522021;
    public static final String _rp_choice_ = "rp-choice";
    /**
     * This pair's number, 2144967068, is close to the largest int value, 2147483647. Every number
     * in the table is written as an int literal, so a value above that limit would fail to compile
     * rather than wrap around.
     */
    public static final int _ns_ipv6_vqos = 2144967068;
    public static final String _ns_ipv6_vqos_ = "ns-ipv6-vqos";
    public static final int _municast = 400929920;
    public static final String _municast_ = "municast";
    public static final int _logging = 547433513;
    public static final String _logging_ = "logging";
    public static final int _l3qos_lite = 1016278571;
    public static final String _l3qos_lite_ = "l3qos-lite";
    public static final int _unsupported_transceiver = 26747340;
    public static final String _unsupported_transceiver_ = "unsupported-transceiver";
    /**
     * The string starts with a capital C, "Clock-change-notification". The lower-case _clock_ pair
     * holds "clock". Case-sensitive comparison keeps them apart, and the identifier preserves the
     * capital.
     */
    public static final int _Clock_change_notification = 333958247;
    public static final String _Clock_change_notification_ = "Clock-change-notification";
    public static final int _tlv_set = 505037770;
    public static final String _tlv_set_ = "tlv-set";
    /**
     * "access-list" is one of several access strings: _access, _access_map, _access_class,
     * _access_group and _access_or_prefix_list. The last embeds "prefix-list" in the middle, so a
     * contains test for "prefix-list" would match it along with the real prefix-list pairs.
     */
    public static final int _access_list = 1900334689;
    public static final String _access_list_ = "access-list";
    public static final int _no_list = 1041351389;
    public static final String _no_list_ = "no-list";
    public static final int _no_stats = 1580509670;
    public static final String _no_stats_ = "no-stats";
    public static final int _inform = 558273221;
    public static final String _inform_ = "inform";
    public static final int _secret = 1322085478;
    public static final String _secret_ = "secret";
    public static final int _scale = 2041512061;
    public static final String _scale_ = "scale";
    public static final int _psecure_violation = 921512573;
    public static final String _psecure_violation_ = "psecure-violation";
    public static final int _holdtime = 1869735875;
    public static final String _holdtime_ = "holdtime";
    /**
     * "nxos" and _nxapi_ ("nxapi") share their first two letters and nothing else. They are
     * independent pairs.
     */
    public static final int _nxos = 1823641302;
    public static final String _nxos_ = "nxos";
    public static final int _vrrpv3 = 882730609;
    public static final String _vrrpv3_ = "vrrpv3";
    public static final int _spanning_tree = 1674511953;
    public static final String _spanning_tree_ = "spanning-tree";
    public static final int _security_profile = 1133534949;
    public static final String _security_profile_ = "security-profile";
    public static final int _retransmit = 2032283843;
    public static final String _retransmit_ = "retransmit";
    public static final int _lldpRemTablesChange = 703756427;
    public static final String _lldpRemTablesChange_ = "lldpRemTablesChange";
    public static final int _infinite = 1453065813;
    public static final String _infinite_ = "infinite";
    public static final int _discard_route = 795722750;
    public static final String _discard_route_ = "discard-route";
    public static final int _banner = 1707654397;
    public static final String _banner_ = "banner";
    public static final int _motd = 1964962555;
    public static final String _motd_ = "motd";
    public static final int _warntime = 360950582;
    public static final String _warntime_ = "warntime";
    public static final int _switch_packets = 109351555;
    public static final String _switch_packets_ = "switch-packets";
    public static final int _loopback = 343067885;
    public static final String _loopback_ = "loopback";
    public static final int _vem = 115181192;
    public static final String _vem_ = "vem";
    /**
     * "action" is the singular of _actions_ ("actions") and the start of _action_type_
     * ("action-type") and _action_choice_ ("action-choice"). Take care with the trailing "s" when
     * choosing an identifier.
     */
    public static final int _action = 571883887;
    public static final String _action_ = "action";
    public static final int _aggressive = 511057639;
    public static final String _aggressive_ = "aggressive";
    public static final int _acl_choice = 1113227435;
    public static final String _acl_choice_ = "acl-choice";
    public static final int _client = 2128680708;
    public static final String _client_ = "client";
    public static final int _ip_route_interface_list = 529181375;
    public static final String _ip_route_interface_list_ = "ip-route-interface-list";
    public static final int _commit = 128787545;
    public static final String _commit_ = "commit";
    public static final int _hello_msec = 701835117;
    public static final String _hello_msec_ = "hello-msec";
    public static final int _failed_port_state = 716810828;
    public static final String _failed_port_state_ = "failed-port-state";
    public static final int _record_choice = 1091413451;
    public static final String _record_choice_ = "record-choice";
    public static final int _proxy_arp = 676928388;
    public static final String _proxy_arp_ = "proxy-arp";
    public static final int _ssh_certificate = 819805822;
    public static final String _ssh_certificate_ = "ssh-certificate";
    public static final int _policy_map = 5517311;
    public static final String _policy_map_ = "policy-map";
    public static final int _linkup_delay = 1743788841;
    public static final String _linkup_delay_ = "linkup-delay";
    public static final int _bundle = 329731668;
    public static final String _bundle_ = "bundle";
    public static final int _link_local = 1314864762;
    public static final String _link_local_ = "link-local";
    public static final int _entity = 559633692;
    public static final String _entity_ = "entity";
    public static final int _link_state_trap = 433030349;
    public static final String _link_state_trap_ = "link-state-trap";
    public static final int _redirects = 1629284612;
    public static final String _redirects_ = "redirects";
    public static final int _epld = 823910338;
    public static final String _epld_ = "epld";
    public static final int _ipsg = 442781904;
    public static final String _ipsg_ = "ipsg";
    public static final int _system_priority = 772579520;
    public static final String _system_priority_ = "system-priority";
    public static final int _ipv4_address = 400734928;
    public static final String _ipv4_address_ = "ipv4-address";
    public static final int _untagged = 2091454480;
    public static final String _untagged_ = "untagged";
    public static final int _switch_id = 599193634;
    public static final String _switch_id_ = "switch-id";
    public static final int _ignore_count = 853122054;
    public static final String _ignore_count_ = "ignore-count";
    public static final int _prematch = 1650574324;
    public static final String _prematch_ = "prematch";
    public static final int _igrp_delay = 1153377164;
    public static final String _igrp_delay_ = "igrp-delay";
    /**
     * Capitalised "Ethernet", as distinct from lower-case _ethernet. Input that has been
     * lower-cased will only ever match the other pair.
     */
    public static final int _Ethernet = 155306136;
    public static final String _Ethernet_ = "Ethernet";
    public static final int _sampler = 2029820167;
    public static final String _sampler_ = "sampler";
    public static final int _aaa = 2073600231;
    public static final String _aaa_ = "aaa";
    public static final int _mode = 575893728;
    public static final String _mode_ = "mode";
    public static final int _router_lsa = 581144582;
    public static final String _router_lsa_ = "router-lsa";
    public static final int _profile = 1538168517;
    public static final String _profile_ = "profile";
    public static final int _end_month = 544032213;
    public static final String _end_month_ = "end-month";
    public static final int _netbios = 508000260;
    public static final String _netbios_ = "netbios";
    public static final int _address_table = 263201217;
    public static final String _address_table_ = "address-table";
    public static final int _list_name = 388687281;
    public static final String _list_name_ = "list-name";
    public static final int _max = 2088175689;
    public static final String _max_ = "max";
    public static final int _lsa = 2005676224;
    public static final String _lsa_ = "lsa";
    public static final int _monitor_rbs_product = 1531838718;
    public static final String _monitor_rbs_product_ = "monitor-rbs-product";
    /**
     * "range" is also the start of _range_begin_ ("range-begin"), _range_end_ ("range-end") and
     * _range_choice_ ("range-choice"). The bare word should be tested last when matching by
     * prefix.
     */
    public static final int _range = 28853268;
    public static final String _range_ = "range";
    public static final int _map = 426659489;
    public static final String _map_ = "map";
    public static final int _pause = 924676795;
    public static final String _pause_ = "pause";
    public static final int _default_unsupported_transceiver = 950596343;
    public static final String _default_unsupported_transceiver_ = "default-unsupported-transceiver";
    public static final int _log_neighbor_changes = 961389018;
    public static final String _log_neighbor_changes_ = "log-neighbor-changes";
    public static final int _flowcontrol = 1165835935;
    public static final String _flowcontrol_ = "flowcontrol";
    public static final int _advertise = 1735966266;
    public static final String _advertise_ = "advertise";
    public static final int _is_type = 103637412;
    public static final String _is_type_ = "is-type";
    public static final int _vdp = 237628159;
    public static final String _vdp_ = "vdp";
    public static final int _action_type = 731500332;
    public static final String _action_type_ = "action-type";
    public static final int _cost = 1323324755;
    public static final String _cost_ = "cost";
    public static final int _end = 1510734141;
    public static final String _end_ = "end";
    public static final int _sup_eth = 125467982;
    public static final String _sup_eth_ = "sup-eth";
    public static final int _occurrences = 1505222999;
    public static final String _occurrences_ = "occurrences";
    public static final int _translation = 966142223;
    public static final String _translation_ = "translation";
    public static final int _nd = 1463864903;
    public static final String _nd_ = "nd";
    public static final int _location = 1827424758;
    public static final String _location_ = "location";
    public static final int _nsm = 14348412;
    public static final String _nsm_ = "nsm";
    public static final int _set_attached_bit = 1575324371;
    public static final String _set_attached_bit_ = "set-attached-bit";
    public static final int _echo = 954217248;
    public static final String _echo_ = "echo";
    public static final int _inbound = 1227481211;
    public static final String _inbound_ = "inbound";
    public static final int _max_lsa = 757438983;
    public static final String _max_lsa_ = "max-lsa";
    public static final int _vxlan = 1251994329;
    public static final String _vxlan_ = "vxlan";
    public static final int _mroute = 1377468757;
    public static final String _mroute_ = "mroute";
    public static final int _trunk = 797138583;
    public static final String _trunk_ = "trunk";
    public static final int _span_sflow = 1713876660;
    public static final String _span_sflow_ = "span-sflow";
    public static final int _ns_buffer_profile = 1825899188;
    public static final String _ns_buffer_profile_ = "ns-buffer-profile";
    public static final int _segmentation = 528757978;
    public static final String _segmentation_ = "segmentation";
    /**
     * One of several hold strings: _hold, _hold_seconds, _hold_msec, _hold_choice, _hold_time
     * ("hold-time") and _holdtime ("holdtime"). The last two differ only by a hyphen, which the
     * identifiers show as the presence or absence of an underscore.
     */
    public static final int _hold_seconds = 1114626620;
    public static final String _hold_seconds_ = "hold-seconds";
    public static final int _route_reflector_client = 1028338377;
    public static final String _route_reflector_client_ = "route-reflector-client";
    public static final int _evi = 13525485;
    public static final String _evi_ = "evi";
    public static final int _max_wait = 513249731;
    public static final String _max_wait_ = "max-wait";
    public static final int _cisco = 1531121168;
    public static final String _cisco_ = "cisco";
    public static final int _max_transmission = 1368386271;
    public static final String _max_transmission_ = "max-transmission";
    public static final int _cfs = 270858265;
    public static final String _cfs_ = "cfs";
    /**
     * Lower-case "exec" has an upper-case twin, _EXEC ("EXEC"), and a compound form, _exec_timeout
     * ("exec-timeout"). The case of every letter matters in both the identifier and the string.
     */
    public static final int _exec = 1716494663;
    public static final String _exec_ = "exec";
    public static final int _no_summary = 654723629;
    public static final String _no_summary_ = "no-summary";
    public static final int _udp_port = 134334010;
    public static final String _udp_port_ = "udp-port";
    public static final int _vrf = 1281310328;
    public static final String _vrf_ = "vrf";
    public static final int _time = 190171445;
    public static final String _time_ = "time";
    public static final int _pac = 1207144057;
    public static final String _pac_ = "pac";
    public static final int _operation = 1037011282;
    public static final String _operation_ = "operation";
    public static final int _redirect_config = 1267478119;
    public static final String _redirect_config_ = "redirect-config";
    public static final int _system_mac = 930568452;
    public static final String _system_mac_ = "system-mac";
    public static final int _ignore_or_warning = 315839803;
    public static final String _ignore_or_warning_ = "ignore-or-warning";
    public static final int _host_reachability = 948204047;
    public static final String _host_reachability_ = "host-reachability";
    public static final int _ipv6_ifacl = 1477362873;
    public static final String _ipv6_ifacl_ = "ipv6-ifacl";
    public static final int _no = 1765947383;
    public static final String _no_ = "no";
    public static final int _server_state_change = 1018468650;
    public static final String _server_state_change_ = "server-state-change";
    public static final int _local_map = 1769746918;
    public static final String _local_map_ = "local-map";
    public static final int _associate = 1954884328;
    public static final String _associate_ = "associate";
    public static final int _bit_rate = 1773833206;
    public static final String _bit_rate_ = "bit-rate";
    public static final int _soo = 1608223224;
    public static final String _soo_ = "soo";
    public static final int _hostname = 840214230;
    public static final String _hostname_ = "hostname";
    public static final int _trace = 1896625767;
    public static final String _trace_ = "trace";
    public static final int _pattern = 1156853698;
    public static final String _pattern_ = "pattern";
    public static final int _passive_interface = 244644175;
    public static final String _passive_interface_ = "passive-interface";
    public static final int _install = 1285442628;
    public static final String _install_ = "install";
    public static final int _e_ipv6_racl = 1231781745;
    public static final String _e_ipv6_racl_ = "e-ipv6-racl";
    public static final int _text_or_md5 = 1055665851;
    public static final String _text_or_md5_ = "text-or-md5";
    public static final int _out = 1180196964;
    public static final String _out_ = "out";
    public static final int _mac_address = 2110689796;
    public static final String _mac_address_ = "mac-address";
    public static final int _remove_private_as_enable = 1005797419;
    public static final String _remove_private_as_enable_ = "remove-private-as-enable";
    public static final int _when = 60139460;
    public static final String _when_ = "when";
    public static final int _addr_or_linklocal = 685133051;
    public static final String _addr_or_linklocal_ = "addr-or-linklocal";
    public static final int _regexp = 1858481280;
    public static final String _regexp_ = "regexp";
    public static final int _forwarding_threshold = 1910394886;
    public static final String _forwarding_threshold_ = "forwarding-threshold";
    /**
     * A camel-case string that starts with a capital U, "UpgradeOpNotifyOnCompletion". It sits
     * beside _UpgradeJobStatusNotify and the lower-case _upgrade_ ("upgrade") and _auto_upgrade_
     * ("auto-upgrade"). A lower-case prefix test for "upgrade" would miss both capitalised
     * strings.
     */
    public static final int _UpgradeOpNotifyOnCompletion = 1922094799;
    public static final String _UpgradeOpNotifyOnCompletion_ = "UpgradeOpNotifyOnCompletion";
    public static final int _version = 1714291735;
    public static final String _version_ = "version";
    public static final int _rp_ipv6_qos = 1579873909;
    public static final String _rp_ipv6_qos_ = "rp-ipv6-qos";
    public static final int _origin_choice = 775853173;
    public static final String _origin_choice_ = "origin-choice";
    public static final int _rst = 1445656776;
    public static final String _rst_ = "rst";
    public static final int _errdisable = 245453558;
    public static final String _errdisable_ = "errdisable";
    /**
     * "mac" is the stem of many strings, including _mac_address, _mac_move, _mac_refresh,
     * _mac_pinning, _mac_qos, _mac_vacl, _mac_ifacl, _system_mac and _anycast_gateway_mac. It must
     * be compared exactly, because it occurs at the start, middle and end of others.
     */
    public static final int _mac = 474706838;
    public static final String _mac_ = "mac";
    public static final int _conform = 1044669084;
    public static final String _conform_ = "conform";
    public static final int _local_as = 1447589626;
    public static final String _local_as_ = "local-as";
    public static final int _hold_msec = 704709724;
    public static final String _hold_msec_ = "hold-msec";
    public static final int _device_id = 669279939;
    public static final String _device_id_ = "device-id";
    public static final int _fin = 1491610228;
    public static final String _fin_ = "fin";
    public static final int _pwrusageon = 1934825043;
    public static final String _pwrusageon_ = "pwrusageon";
    public static final int _range_choice = 1564562768;
    public static final String _range_choice_ = "range-choice";
    public static final int _sha = 1486561441;
    public static final String _sha_ = "sha";
    public static final int _exporter = 138548895;
    public static final String _exporter_ = "exporter";
    public static final int _route_map_name = 1467882625;
    public static final String _route_map_name_ = "route-map-name";
    public static final int _tcp = 1326749881;
    public static final String _tcp_ = "tcp";
    public static final int _suspend_individual = 1677354165;
    public static final String _suspend_individual_ = "suspend-individual";
    /**
     * "password" is spelled out here, while _passwd_ holds the shortened "passwd". They are
     * separate pairs with different numbers.
     */
    public static final int _password = 880727685;
    public static final String _password_ = "password";
    public static final int _enable = 448570367;
    public static final String _enable_ = "enable";
    public static final int _log_adjacency_changes = 721748979;
    public static final String _log_adjacency_changes_ = "log-adjacency-changes";
    public static final int _address_family = 203507431;
    public static final String _address_family_ = "address-family";
    public static final int _frame_snoop = 683295905;
    public static final String _frame_snoop_ = "frame-snoop";
    public static final int _guid = 1854877664;
    public static final String _guid_ = "guid";
    public static final int _key_string = 287976500;
    public static final String _key_string_ = "key-string";
    public static final int _fspf = 1679617643;
    public static final String _fspf_ = "fspf";
    public static final int _delay_seconds = 897820840;
    public static final String _delay_seconds_ = "delay-seconds";
    public static final int _link_status = 2137463011;
    public static final String _link_status_ = "link-status";
    public static final int _remark_value = 1210399167;
    public static final String _remark_value_ = "remark-value";
    public static final int _attribute_map = 796237447;
    public static final String _attribute_map_ = "attribute-map";
    public static final int _tunnel = 1120006729;
    public static final String _tunnel_ = "tunnel";
    public static final int _dynamic_author = 1119483320;
    public static final String _dynamic_author_ = "dynamic-author";
    public static final int _fex_qos_lite = 623436231;
    public static final String _fex_qos_lite_ = "fex-qos-lite";
    public static final int _override = 1304664912;
    public static final String _override_ = "override";
    public static final int _span = 366804523;
    public static final String _span_ = "span";
    /**
     * Three strings here look alike: "optimise-multicast-flood" here, _optimised_multicast_flood_
     * ("optimised-multicast-flood"), and _multicast_optimize_ ("multicast-optimize", with a z and
     * a different word order). Each is matched only by its exact spelling.
     */
    public static final int _optimise_multicast_flood = 578891290;
    public static final String _optimise_multicast_flood_ = "optimise-multicast-flood";
    public static final int _FeatureOpStatusChange = 677587823;
    public static final String _FeatureOpStatusChange_ = "FeatureOpStatusChange";
    public static final int _aggregate_address = 1005553390;
    public static final String _aggregate_address_ = "aggregate-address";
    public static final int _dvport = 385047528;
    public static final String _dvport_ = "dvport";
    public static final int _effective = 288764164;
    public static final String _effective_ = "effective";
    public static final int _redirect_tunnel = 542122482;
    public static final String _redirect_tunnel_ = "redirect-tunnel";
    public static final int _warning = 616981459;
    public static final String _warning_ = "warning";
    public static final int _policy_agent_image = 166937039;
    public static final String _policy_agent_image_ = "policy-agent-image";
    public static final int _out_of = 825963041;
    public static final String _out_of_ = "out-of";
    public static final int _authentication_check = 729493619;
    public static final String _authentication_check_ = "authentication-check";
    public static final int _rd = 1976848467;
    public static final String _rd_ = "rd";
    public static final int _psh = 1305497913;
    public static final String _psh_ = "psh";
    public static final int _dhcp = 990408299;
    public static final String _dhcp_ = "dhcp";
    public static final int _community_spec = 2135399119;
    public static final String _community_spec_ = "community-spec";
    /**
     * The string is "min_rx", with an underscore. A hyphenated "min-rx" would produce the same
     * identifier but is not the stored value.
     */
    public static final int _min_rx = 142016332;
    public static final String _min_rx_ = "min_rx";
    public static final int _rtp = 1908223974;
    public static final String _rtp_ = "rtp";
    public static final int _bestpath = 245477248;
    public static final String _bestpath_ = "bestpath";
    public static final int _mcast_bidir = 390458727;
    public static final String _mcast_bidir_ = "mcast_bidir";
    public static final int _topology = 333175635;
    public static final String _topology_ = "topology";
    public static final int _trap = 529217455;
    public static final String _trap_ = "trap";
    public static final int _message_time = 944050597;
    public static final String _message_time_ = "message-time";
    public static final int _shutdown = 460723287;
    public static final String _shutdown_ = "shutdown";
    public static final int _router_id = 519485925;
    public static final String _router_id_ = "router-id";
    public static final int _context = 1600175075;
    public static final String _context_ = "context";
    public static final int _vni = 1048304519;
    public static final String _vni_ = "vni";
    public static final int _fex = 180357946;
    public static final String _fex_ = "fex";
    /**
     * "unreachable" is the singular, and _unreachables_ holds the plural "unreachables".
     * _port_unreachable_ ("port-unreachable") ends with the singular, so an endsWith test would
     * catch it as well.
     */
    public static final int _unreachable = 1344603974;
    public static final String _unreachable_ = "unreachable";
    public static final int _mschap = 1753424676;
    public static final String _mschap_ = "mschap";
    public static final int _entity_module_inserted = 951851250;
    public static final String _entity_module_inserted_ = "entity_module_inserted";
    public static final int _peer_keepalive = 86366593;
    public static final String _peer_keepalive_ = "peer-keepalive";
    public static final int _facility = 419851720;
    public static final String _facility_ = "facility";
    public static final int _vm = 474691541;
    public static final String _vm_ = "vm";
    public static final int _fex_mac_qos = 2019834384;
    public static final String _fex_mac_qos_ = "fex-mac-qos";
    public static final int _poweroff = 368110463;
    public static final String _poweroff_ = "poweroff";
    public static final int _replace_as = 730748611;
    public static final String _replace_as_ = "replace-as";
    public static final int _number = 146471600;
    public static final String _number_ = "number";
    public static final int _jp_policy_choice = 1284005538;
    public static final String _jp_policy_choice_ = "jp-policy-choice";
    public static final int _unicast = 1548356148;
    public static final String _unicast_ = "unicast";
    public static final int _net = 872020178;
    public static final String _net_ = "net";
    public static final int _send_community = 223183420;
    public static final String _send_community_ = "send-community";
    public static final int _layer2_switched = 1646589652;
    public static final String _layer2_switched_ = "layer2-switched";
    /**
     * "default" is reserved in Java, so the leading underscore is required here. Many "default-"
     * compounds exist separately, and the bare string should be matched with equals so that they
     * do not resolve to this pair.
     */
    public static final int _default = 515137925;
    public static final String _default_ = "default";
    public static final int _as_path = 192495808;
    public static final String _as_path_ = "as-path";
    public static final int _link_type = 1729323344;
    public static final String _link_type_ = "link-type";
    public static final int _tcam = 1790705201;
    public static final String _tcam_ = "tcam";
    public static final int _attr = 321255547;
    public static final String _attr_ = "attr";
    public static final int _unchanged = 634599596;
    public static final String _unchanged_ = "unchanged";
    public static final int _request = 1788176625;
    public static final String _request_ = "request";
    public static final int _other_config_flag = 1035775729;
    public static final String _other_config_flag_ = "other-config-flag";
    public static final int _prefer = 56582576;
    public static final String _prefer_ = "prefer";
    public static final int _lisp = 1303297170;
    public static final String _lisp_ = "lisp";
    public static final int _hash_modulo = 1855092892;
    public static final String _hash_modulo_ = "hash-modulo";
    public static final int _sequence = 1293064795;
    public static final String _sequence_ = "sequence";
    public static final int _resource = 269073225;
    public static final String _resource_ = "resource";
    public static final int _size = 1649058097;
    public static final String _size_ = "size";
    public static final int _channel_group = 1885065389;
    public static final String _channel_group_ = "channel-group";
    public static final int _linkstatus = 643648378;
    public static final String _linkstatus_ = "linkstatus";
    public static final int _snooping_disable = 246085215;
    public static final String _snooping_disable_ = "snooping-disable";
    public static final int _config = 2105663071;
    public static final String _config_ = "config";
    public static final int _authentication_key = 249645056;
    public static final String _authentication_key_ = "authentication-key";
    public static final int _merge_failure = 2035417160;
    public static final String _merge_failure_ = "merge-failure";
    public static final int _kickstart = 852630567;
    public static final String _kickstart_ = "kickstart";
    public static final int _traps_or_informs_choice = 1921981913;
    public static final String _traps_or_informs_choice_ = "traps-or-informs-choice";
    public static final int _vlandelete = 775277771;
    public static final String _vlandelete_ = "vlandelete";
    public static final int _sham_link = 1223175179;
    public static final String _sham_link_ = "sham-link";
    public static final int _fcrxbbcredit = 844822917;
    public static final String _fcrxbbcredit_ = "fcrxbbcredit";
    /**
     * The string is "dot1Q" with a capital Q, a separate pair from _dot1q ("dot1q"). The
     * identifiers differ only in that one letter's case, so an auto-complete slip still compiles
     * and silently picks the other number.
     */
    public static final int _dot1Q = 277835206;
    public static final String _dot1Q_ = "dot1Q";
    public static final int _inner_remote_as = 1590497309;
    public static final String _inner_remote_as_ = "inner-remote-as";
    public static final int _vlan_list = 1091770259;
    public static final String _vlan_list_ = "vlan-list";
    public static final int _next_hop_addr = 149111735;
    public static final String _next_hop_addr_ = "next-hop-addr";
    public static final int _vn_segment = 1863999667;
    public static final String _vn_segment_ = "vn-segment";
    public static final int _reaction_configuration = 1980075851;
    public static final String _reaction_configuration_ = "reaction-configuration";
    public static final int _gt = 613387361;
    public static final String _gt_ = "gt";
    public static final int _sub_function = 1985165517;
    public static final String _sub_function_ = "sub-function";
    public static final int _read_write = 1464236954;
    public static final String _read_write_ = "read-write";
    public static final int _exception_list = 409716791;
    public static final String _exception_list_ = "exception-list";
    public static final int _sla_list = 1668553126;
    public static final String _sla_list_ = "sla-list";
    public static final int _metric = 235154778;
    public static final String _metric_ = "metric";
    public static final int _proto = 1902903574;
    public static final String _proto_ = "proto";
    public static final int _peer = 1450174230;
    public static final String _peer_ = "peer";
    public static final int _vpc_convergence = 1399447666;
    public static final String _vpc_convergence_ = "vpc-convergence";
    public static final int _dscp_or_precedence = 58735148;
    public static final String _dscp_or_precedence_ = "dscp-or-precedence";
    public static final int _shape = 2086771779;
    public static final String _shape_ = "shape";
    public static final int _mask = 1167181041;
    public static final String _mask_ = "mask";
    public static final int _switchport = 423938883;
    public static final String _switchport_ = "switchport";
    public static final int _range_begin = 12577319;
    public static final String _range_begin_ = "range-begin";
    public static final int _stub = 1231906719;
    public static final String _stub_ = "stub";
    public static final int _l3vpn = 1077956500;
    public static final String _l3vpn_ = "l3vpn";
    public static final int _timestamp = 35058824;
    public static final String _timestamp_ = "timestamp";
    public static final int _domain_list = 543810924;
    public static final String _domain_list_ = "domain-list";
    public static final int _schedule = 1642863984;
    public static final String _schedule_ = "schedule";
    public static final int _lldp = 830250803;
    public static final String _lldp_ = "lldp";
    public static final int _datacenter_name = 367392743;
    public static final String _datacenter_name_ = "datacenter-name";
    public static final int _table_map = 1253712760;
    public static final String _table_map_ = "table-map";
    public static final int _prefix_choice = 1461584061;
    public static final String _prefix_choice_ = "prefix-choice";
    public static final int _ifacl = 799555994;
    public static final String _ifacl_ = "ifacl";
    public static final int _local_preference = 1044932322;
    public static final String _local_preference_ = "local-preference";
    public static final int _be_type = 210473250;
    public static final String _be_type_ = "be-type";
    public static final int _ipv6_qos = 1997610329;
    public static final String _ipv6_qos_ = "ipv6-qos";
    public static final int _mib = 1076211155;
    public static final String _mib_ = "mib";
    public static final int _lifetime = 92991035;
    public static final String _lifetime_ = "lifetime";
    /**
     * Holds the upper-case "L3". The upper-case pair _L2 ("L2") has a lower-case twin, _l2 ("l2"),
     * but no "l3" pair exists here. Lower-casing "L3" before lookup would therefore find nothing.
     */
    public static final int _L3 = 285834245;
    public static final String _L3_ = "L3";
    public static final int _object_group = 1804013097;
    public static final String _object_group_ = "object-group";
    public static final int _org = 1004372173;
    public static final String _org_ = "org";
    public static final int _multiplier = 988084388;
    public static final String _multiplier_ = "multiplier";
    public static final int _storm_control = 1253936183;
    public static final String _storm_control_ = "storm-control";
    public static final int _dot1q_tunnel = 142634376;
    public static final String _dot1q_tunnel_ = "dot1q-tunnel";
    public static final int _transport = 514190987;
    public static final String _transport_ = "transport";
    public static final int _rt = 2037635718;
    public static final String _rt_ = "rt";
    public static final int _has_linklocal = 2013301484;
    public static final String _has_linklocal_ = "has-linklocal";
    public static final int _vty = 916699563;
    public static final String _vty_ = "vty";
    public static final int _svs = 815645818;
    public static final String _svs_ = "svs";
    public static final int _session = 1896174846;
    public static final String _session_ = "session";
    public static final int _ingress_replication = 2069114358;
    public static final String _ingress_replication_ = "ingress-replication";
    public static final int _ospfv3 = 852101994;
    public static final String _ospfv3_ = "ospfv3";
    public static final int _cos = 762246620;
    public static final String _cos_ = "cos";
    public static final int _verify_availability = 87540130;
    public static final String _verify_availability_ = "verify-availability";
    public static final int _evpn = 746852112;
    public static final String _evpn_ = "evpn";
    public static final int _secondary_list = 18593275;
    public static final String _secondary_list_ = "secondary-list";
    public static final int _network = 873253992;
    public static final String _network_ = "network";
    public static final int _max_ports = 1797075790;
    public static final String _max_ports_ = "max-ports";
    public static final int _login = 1704196980;
    public static final String _login_ = "login";
    public static final int _read = 726939083;
    public static final String _read_ = "read";
    public static final int _border = 1173460817;
    public static final String _border_ = "border";
    public static final int _monitor_rbs_filter = 1821130960;
    public static final String _monitor_rbs_filter_ = "monitor-rbs-filter";
    public static final int _scale_factor = 1569775768;
    public static final String _scale_factor_ = "scale-factor";
    public static final int _window_variation = 1882639615;
    public static final String _window_variation_ = "window-variation";
    public static final int _bytes = 1113108825;
    public static final String _bytes_ = "bytes";
    public static final int _file = 867066344;
    public static final String _file_ = "file";
    public static final int _simulate = 209766545;
    public static final String _simulate_ = "simulate";
    public static final int _remove_private_as = 965066671;
    public static final String _remove_private_as_ = "remove-private-as";
    public static final int _bool_or_threshold = 578358443;
    public static final String _bool_or_threshold_ = "bool-or-threshold";
    public static final int _destination_choice = 877779720;
    public static final String _destination_choice_ = "destination-choice";
    public static final int _end_week = 503215085;
    public static final String _end_week_ = "end-week";
    public static final int _neq = 1385432664;
    public static final String _neq_ = "neq";
    public static final int _summary_only = 488813929;
    public static final String _summary_only_ = "summary-only";
    /**
     * Capitalised "Tunnel", kept apart from lower-case _tunnel ("tunnel") by case alone.
     * _dot1q_tunnel and _redirect_tunnel end in the lower-case form.
     */
    public static final int _Tunnel = 1490439335;
    public static final String _Tunnel_ = "Tunnel";
    public static final int _exceed = 66997734;
    public static final String _exceed_ = "exceed";
    public static final int _glean = 1654659288;
    public static final String _glean_ = "glean";
    public static final int _secondary_addr = 582038779;
    public static final String _secondary_addr_ = "secondary-addr";
    public static final int _rule_type = 508857660;
    public static final String _rule_type_ = "rule-type";
    public static final int _neighbor_policy_choice = 418250812;
    public static final String _neighbor_policy_choice_ = "neighbor-policy-choice";
    public static final int _disable_peer_as_check = 1988651937;
    public static final String _disable_peer_as_check_ = "disable-peer-as-check";
    public static final int _netflow_original = 1272278787;
    public static final String _netflow_original_ = "netflow-original";
    public static final int _ns_qos = 365981673;
    public static final String _ns_qos_ = "ns-qos";
    public static final int _state_change_notif = 799306292;
    public static final String _state_change_notif_ = "state-change-notif";
    public static final int _bridge = 1176739432;
    public static final String _bridge_ = "bridge";
    public static final int _cisco_xcvr_mon_status_chg = 909579075;
    public static final String _cisco_xcvr_mon_status_chg_ = "cisco-xcvr-mon-status-chg";
    public static final int _storm_control_enable = 670107503;
    public static final String _storm_control_enable_ = "storm-control-enable";
    public static final int _unreachables = 960884084;
    public static final String _unreachables_ = "unreachables";
    public static final int _ip = 1643785435;
    public static final String _ip_ = "ip";
    public static final int _passwd = 985211460;
    public static final String _passwd_ = "passwd";
    public static final int _wildcard_bits = 451622116;
    public static final String _wildcard_bits_ = "wildcard-bits";
    public static final int _feature_control = 1143348764;
    public static final String _feature_control_ = "feature-control";
    public static final int _asymmetric = 383652709;
    public static final String _asymmetric_ = "asymmetric";
    public static final int _all = 2031982792;
    public static final String _all_ = "all";
    public static final int _protocol = 943257313;
    public static final String _protocol_ = "protocol";
    public static final int _rf = 1386235157;
    public static final String _rf_ = "rf";
    public static final int _auth = 2093501109;
    public static final String _auth_ = "auth";
    public static final int _type7 = 99725641;
    public static final String _type7_ = "type7";
    public static final int _fex_qos = 75007426;
    public static final String _fex_qos_ = "fex-qos";
    public static final int _copp = 2050691904;
    public static final String _copp_ = "copp";
    public static final int _reload = 1336127569;
    public static final String _reload_ = "reload";
    public static final int _sgt_map = 1556563491;
    public static final String _sgt_map_ = "sgt-map";
    public static final int _mac_ifacl = 1041962545;
    public static final String _mac_ifacl_ = "mac-ifacl";
    public static final int _reinit = 1642667484;
    public static final String _reinit_ = "reinit";
    public static final int _internal = 1286562807;
    public static final String _internal_ = "internal";
    public static final int _serve = 1509569094;
    public static final String _serve_ = "serve";
    public static final int _weekly = 265834237;
    public static final String _weekly_ = "weekly";
    public static final int _multicast_optimize = 51042301;
    public static final String _multicast_optimize_ = "multicast-optimize";
    public static final int _sync = 2047869128;
    public static final String _sync_ = "sync";
    public static final int _inherit = 987390004;
    public static final String _inherit_ = "inherit";
    public static final int _lenient = 497020491;
    public static final String _lenient_ = "lenient";
    public static final int _route_target = 472721783;
    public static final String _route_target_ = "route-target";
    public static final int _module = 241869139;
    public static final String _module_ = "module";
    public static final int _hello_choice = 1420445109;
    public static final String _hello_choice_ = "hello-choice";
    public static final int _l2 = 544849882;
    public static final String _l2_ = "l2";
    public static final int _unit = 1638458042;
    public static final String _unit_ = "unit";
    /**
     * This node-name pair holds the word "id". It is unrelated to the unprefixed static field id
     * and the method id(), which give the namespace's own identifier string. It is also distinct
     * from _ids_ ("ids").
     */
    public static final int _id = 1279252765;
    public static final String _id_ = "id";
    public static final int _spf_interval = 190950874;
    public static final String _spf_interval_ = "spf-interval";
    public static final int _established = 254761817;
    public static final String _established_ = "established";
    public static final int _auto_upgrade = 1726816450;
    public static final String _auto_upgrade_ = "auto-upgrade";
    public static final int _source_mask = 1509603166;
    public static final String _source_mask_ = "source-mask";
    public static final int _peer_address = 2130238605;
    public static final String _peer_address_ = "peer-address";
    public static final int _port_channel_number = 409033719;
    public static final String _port_channel_number_ = "port-channel-number";
    public static final int _description = 202559156;
    public static final String _description_ = "description";
    public static final int _ah_md5_choice = 1597692167;
    public static final String _ah_md5_choice_ = "ah-md5-choice";
    public static final int _area = 1324291201;
    public static final String _area_ = "area";
    public static final int _level = 2112619197;
    public static final String _level_ = "level";
    public static final int _last = 587869040;
    public static final String _last_ = "last";
    public static final int _vr = 1163609361;
    public static final String _vr_ = "vr";
    public static final int _has_addr = 587578660;
    public static final String _has_addr_ = "has-addr";
    public static final int _eth = 203893910;
    public static final String _eth_ = "eth";
    public static final int _distribute_list = 984757319;
    public static final String _distribute_list_ = "distribute-list";
    public static final int _trunk_status = 2017445844;
    public static final String _trunk_status_ = "trunk-status";
    public static final int _idle_time = 918265298;
    public static final String _idle_time_ = "idle-time";
    public static final int _globalEnforcePriv = 276632743;
    public static final String _globalEnforcePriv_ = "globalEnforcePriv";
    public static final int _device_group = 569107274;
    public static final String _device_group_ = "device-group";
    public static final int _end_value = 340737243;
    public static final String _end_value_ = "end-value";
    public static final int _vdc_list = 769061801;
    public static final String _vdc_list_ = "vdc-list";
    public static final int _restart_or_warning = 1244963556;
    public static final String _restart_or_warning_ = "restart-or-warning";
    public static final int _min_links = 1996282515;
    public static final String _min_links_ = "min-links";
    public static final int _offset = 1966490361;
    public static final String _offset_ = "offset";
    public static final int _first = 1598348016;
    public static final String _first_ = "first";
    public static final int _lsa_group_pacing = 1718658710;
    public static final String _lsa_group_pacing_ = "lsa-group-pacing";
    public static final int _end_time = 1935053864;
    public static final String _end_time_ = "end-time";
    public static final int _mcast_performance = 1964439244;
    public static final String _mcast_performance_ = "mcast-performance";
    public static final int _ip_l4port = 80386652;
    public static final String _ip_l4port_ = "ip-l4port";
    public static final int _neighbor = 81789621;
    public static final String _neighbor_ = "neighbor";
    public static final int _smtp_send_fail = 1982212588;
    public static final String _smtp_send_fail_ = "smtp-send-fail";
    public static final int _mgmt = 336737343;
    public static final String _mgmt_ = "mgmt";
    public static final int _standby = 1180054629;
    public static final String _standby_ = "standby";
    public static final int _protocol_port = 1414829055;
    public static final String _protocol_port_ = "protocol-port";
    public static final int _lacp = 941807021;
    public static final String _lacp_ = "lacp";
    public static final int _redist_unchanged = 1900567720;
    public static final String _redist_unchanged_ = "redist-unchanged";
    public static final int _information = 140816757;
    public static final String _information_ = "information";
    public static final int _ipv4 = 268057062;
    public static final String _ipv4_ = "ipv4";
    public static final int _prefix_list_name = 1597045827;
    public static final String _prefix_list_name_ = "prefix-list-name";
    public static final int _authentication = 838318934;
    public static final String _authentication_ = "authentication";
    public static final int _use_ipv4acl = 1935795125;
    public static final String _use_ipv4acl_ = "use-ipv4acl";
    public static final int _count = 180894398;
    public static final String _count_ = "count";
    public static final int _ids = 75588792;
    public static final String _ids_ = "ids";
    public static final int _traffic_filter = 687984745;
    public static final String _traffic_filter_ = "traffic-filter";
    public static final int _update_source = 893206494;
    public static final String _update_source_ = "update-source";
    public static final int _external_lsa = 1575072770;
    public static final String _external_lsa_ = "external-lsa";
    public static final int _multicast = 1213561005;
    public static final String _multicast_ = "multicast";
    public static final int _l3_mode = 1771339059;
    public static final String _l3_mode_ = "l3-mode";
    public static final int _e_racl = 338621960;
    public static final String _e_racl_ = "e-racl";
    public static final int _enable_all_or_disable_some = 2007202692;
    public static final String _enable_all_or_disable_some_ = "enable-all-or-disable-some";
    public static final int _daily = 1627634886;
    public static final String _daily_ = "daily";
    public static final int _publish = 588522932;
    public static final String _publish_ = "publish";
    public static final int _upper = 387913976;
    public static final String _upper_ = "upper";
    public static final int _pvst = 1703187142;
    public static final String _pvst_ = "pvst";
    public static final int _fast_leave = 852329523;
    public static final String _fast_leave_ = "fast-leave";
    public static final int _source_ip = 1429702831;
    public static final String _source_ip_ = "source-ip";
    public static final int _sched_choice = 1552900563;
    public static final String _sched_choice_ = "sched-choice";
    public static final int _restore = 1833639878;
    public static final String _restore_ = "restore";
    public static final int _permit = 1901628419;
    public static final String _permit_ = "permit";
    public static final int _erspan_id = 1816263095;
    public static final String _erspan_id_ = "erspan-id";
    public static final int _recurring = 1872811486;
    public static final String _recurring_ = "recurring";
    public static final int _mpls = 1138155655;
    public static final String _mpls_ = "mpls";
    public static final int _allow = 552220949;
    public static final String _allow_ = "allow";
    public static final int _private_vlan = 1900986503;
    public static final String _private_vlan_ = "private-vlan";
    public static final int _policy = 1919655803;
    public static final String _policy_ = "policy";
    public static final int _soft_reconfiguration = 669996521;
    public static final String _soft_reconfiguration_ = "soft-reconfiguration";
    public static final int _session_limit = 476491105;
    public static final String _session_limit_ = "session-limit";
    public static final int _broadcast = 1767430821;
    public static final String _broadcast_ = "broadcast";
    public static final int _next_hop_third_party = 426463428;
    public static final String _next_hop_third_party_ = "next-hop-third-party";
    public static final int _igmp = 1228497258;
    public static final String _igmp_ = "igmp";
    public static final int _engineID = 435659214;
    public static final String _engineID_ = "engineID";
    public static final int _stalepath_time = 2021479979;
    public static final String _stalepath_time_ = "stalepath-time";
    public static final int _auth_port = 1663739573;
    public static final String _auth_port_ = "auth-port";
    public static final int _query_interval = 562390422;
    public static final String _query_interval_ = "query-interval";
    public static final int _capture = 731380543;
    public static final String _capture_ = "capture";
    public static final int _topologychange = 1665560794;
    public static final String _topologychange_ = "topologychange";
    /**
     * "switch" is a Java reserved word, so only the leading underscore makes it legal. It starts
     * several other strings in two forms: hyphenated ("switch-id", "switch-packets",
     * "switch-guid") and joined ("switchport", "switchname").
     */
    public static final int _switch = 1634650816;
    public static final String _switch_ = "switch";
    public static final int _static_or_dynamic = 1661951875;
    public static final String _static_or_dynamic_ = "static-or-dynamic";
    public static final int _dot1q_profile = 1104193722;
    public static final String _dot1q_profile_ = "dot1q-profile";
    public static final int _rp_qos = 1952662680;
    public static final String _rp_qos_ = "rp-qos";
    public static final int _valid_lifetime = 1840441773;
    public static final String _valid_lifetime_ = "valid-lifetime";
    public static final int _no_drop = 81416502;
    public static final String _no_drop_ = "no-drop";
    public static final int _overlay = 1258714845;
    public static final String _overlay_ = "overlay";
    public static final int _pause_threshold = 1319154061;
    public static final String _pause_threshold_ = "pause-threshold";
    public static final int _configuration = 177210206;
    public static final String _configuration_ = "configuration";
    public static final int _directed_request = 1961741586;
    public static final String _directed_request_ = "directed-request";
    /**
     * "boolean" is a primitive type name in Java and is reserved, hence the leading underscore.
     * Its partner _boolean_ is an ordinary String that holds that word.
     */
    public static final int _boolean = 1122999485;
    public static final String _boolean_ = "boolean";
    public static final int _ccmCLIRunningConfigChanged = 565757419;
    public static final String _ccmCLIRunningConfigChanged_ = "ccmCLIRunningConfigChanged";
    public static final int _always = 1980885055;
    public static final String _always_ = "always";
    public static final int _nv = 2054002039;
    public static final String _nv_ = "nv";
    public static final int _host = 1711485895;
    public static final String _host_ = "host";
    public static final int _fallback = 1344514797;
    public static final String _fallback_ = "fallback";
    public static final int _target = 1914145912;
    public static final String _target_ = "target";
    public static final int _destination = 1426812369;
    public static final String _destination_ = "destination";
    public static final int _init_wait = 1366726261;
    public static final String _init_wait_ = "init-wait";
    public static final int _l2vpn = 1447750280;
    public static final String _l2vpn_ = "l2vpn";
    public static final int _graceful_merge = 1020767586;
    public static final String _graceful_merge_ = "graceful-merge";
    public static final int _ebgp = 2120040446;
    public static final String _ebgp_ = "ebgp";
    public static final int _manual = 48828153;
    public static final String _manual_ = "manual";
    public static final int _informs = 447564425;
    public static final String _informs_ = "informs";
    public static final int _path_selection = 2078483050;
    public static final String _path_selection_ = "path-selection";
    public static final int _community_list = 628403157;
    public static final String _community_list_ = "community-list";
    public static final int _statistics = 1049034618;
    public static final String _statistics_ = "statistics";
    public static final int _responder = 1362085768;
    public static final String _responder_ = "responder";
    public static final int _core_tracking = 1460700966;
    public static final String _core_tracking_ = "core-tracking";
    public static final int _vn_segment_vlan_based = 1960390961;
    public static final String _vn_segment_vlan_based_ = "vn-segment-vlan-based";
    public static final int _vethernet = 1686332627;
    public static final String _vethernet_ = "vethernet";
    public static final int _host_id = 1020839506;
    public static final String _host_id_ = "host-id";
    public static final int _interval = 559952988;
    public static final String _interval_ = "interval";
    public static final int _prefix_list_in = 1682169276;
    public static final String _prefix_list_in_ = "prefix-list-in";
    public static final int _transition = 736890785;
    public static final String _transition_ = "transition";
    public static final int _vpc_peerlink = 1485703046;
    public static final String _vpc_peerlink_ = "vpc-peerlink";
    public static final int _rate_unit = 951044997;
    public static final String _rate_unit_ = "rate-unit";
    public static final int _initial = 775369722;
    public static final String _initial_ = "initial";
    public static final int _power = 2065308511;
    public static final String _power_ = "power";
    public static final int _port_binding = 598253770;
    public static final String _port_binding_ = "port-binding";
    public static final int _ipv6_vacl = 996719366;
    public static final String _ipv6_vacl_ = "ipv6-vacl";
    public static final int _dr_delay = 1721756921;
    public static final String _dr_delay_ = "dr-delay";
    public static final int _police = 1516045973;
    public static final String _police_ = "police";
    public static final int _remove_private_as_choice = 1522277026;
    public static final String _remove_private_as_choice_ = "remove-private-as-choice";
    public static final int _arp = 2115159070;
    public static final String _arp_ = "arp";
    public static final int _racl = 225594866;
    public static final String _racl_ = "racl";
    public static final int _timeout = 614210192;
    public static final String _timeout_ = "timeout";
    public static final int _recovery = 774630280;
    public static final String _recovery_ = "recovery";
    public static final int _ignore = 1852995428;
    public static final String _ignore_ = "ignore";
    public static final int _default_notification_mac_move = 2022567867;
    public static final String _default_notification_mac_move_ = "default-notification-mac-move";
    public static final int _disable_bfd_instance = 1172138731;
    public static final String _disable_bfd_instance_ = "disable-bfd-instance";
    public static final int _seq = 1774006065;
    public static final String _seq_ = "seq";
    public static final int _default_information = 252157301;
    public static final String _default_information_ = "default-information";
    public static final int _state = 630973766;
    public static final String _state_ = "state";
    public static final int _value = 864367181;
    public static final String _value_ = "value";
    public static final int _maximum = 638423184;
    public static final String _maximum_ = "maximum";
    public static final int _class_map = 67114234;
    public static final String _class_map_ = "class-map";
    public static final int _des3 = 1825117472;
    public static final String _des3_ = "des3";
    public static final int _control_protocol = 1523775638;
    public static final String _control_protocol_ = "control-protocol";
    /**
     * Capitalised "Vethernet" is kept apart from lower-case _vethernet ("vethernet"). The pattern
     * matches _Ethernet and _ethernet, where only the first letter's case differs.
     */
    public static final int _Vethernet = 1676615085;
    public static final String _Vethernet_ = "Vethernet";
    public static final int _ageout = 1644869192;
    public static final String _ageout_ = "ageout";
    public static final int _timer = 337753833;
    public static final String _timer_ = "timer";
    public static final int _switch_guid = 1862286003;
    public static final String _switch_guid_ = "switch-guid";
    public static final int _mst = 598834860;
    public static final String _mst_ = "mst";
    public static final int _loop_inconsistency = 1875193560;
    public static final String _loop_inconsistency_ = "loop-inconsistency";
    public static final int _network_qos = 96264755;
    public static final String _network_qos_ = "network-qos";
    public static final int _boot_order = 1012894107;
    public static final String _boot_order_ = "boot-order";
    public static final int _link_down = 2099440003;
    public static final String _link_down_ = "link-down";
    public static final int _mac_l3qos = 271960639;
    public static final String _mac_l3qos_ = "mac-l3qos";
    public static final int _event = 1332659655;
    public static final String _event_ = "event";
    public static final int _group2 = 1083929275;
    public static final String _group2_ = "group2";
    public static final int _poap = 1714536634;
    public static final String _poap_ = "poap";
    public static final int _iaddress = 1527642211;
    public static final String _iaddress_ = "iaddress";
    public static final int _access = 304644663;
    public static final String _access_ = "access";
    public static final int _jp_policy = 140689431;
    public static final String _jp_policy_ = "jp-policy";
    public static final int _sysmgr = 87666010;
    public static final String _sysmgr_ = "sysmgr";
    public static final int _bfd_choice = 111904665;
    public static final String _bfd_choice_ = "bfd-choice";
    public static final int _strength_check = 1208016650;
    public static final String _strength_check_ = "strength-check";
    public static final int _hardware = 437223233;
    public static final String _hardware_ = "hardware";
    public static final int _orphan_port = 2081645133;
    public static final String _orphan_port_ = "orphan-port";
    public static final int _role = 1297556411;
    public static final String _role_ = "role";
    public static final int _proc_tag = 2108664883;
    public static final String _proc_tag_ = "proc-tag";
    public static final int _itd = 979648845;
    public static final String _itd_ = "itd";
    public static final int _entity_fan_status_change = 2106216864;
    public static final String _entity_fan_status_change_ = "entity_fan_status_change";
    /**
     * Upper-case "L2" is distinct from _l2 ("l2"). Both are in turn distinct from _l2vpn_
     * ("l2vpn") and _layer2_switched_.
     */
    public static final int _L2 = 1645650242;
    public static final String _L2_ = "L2";
    public static final int _fex_ifacl = 1727191418;
    public static final String _fex_ifacl_ = "fex-ifacl";
    public static final int _bgp = 555337807;
    public static final String _bgp_ = "bgp";
    public static final int _auth_key = 428333927;
    public static final String _auth_key_ = "auth-key";
    public static final int _ip_route_list = 1380226351;
    public static final String _ip_route_list_ = "ip-route-list";
    public static final int _tailfned = 247853713;
    public static final String _tailfned_ = "tailfned";
    public static final int _iface_or_host = 530789235;
    public static final String _iface_or_host_ = "iface-or-host";
    public static final int _master = 798484378;
    public static final String _master_ = "master";
    public static final int _detail = 984599342;
    public static final String _detail_ = "detail";
    public static final int _all_or_map = 654986397;
    public static final String _all_or_map_ = "all-or-map";
    public static final int _ip_address = 36594129;
    public static final String _ip_address_ = "ip-address";
    public static final int _bash_shell = 799041830;
    public static final String _bash_shell_ = "bash-shell";
    public static final int _virtual = 487377987;
    public static final String _virtual_ = "virtual";
    public static final int _origin_id = 4526796;
    public static final String _origin_id_ = "origin-id";
    public static final int _threshold = 1161930343;
    public static final String _threshold_ = "threshold";
    public static final int _poe = 575544877;
    public static final String _poe_ = "poe";
    public static final int _plain = 1671815418;
    public static final String _plain_ = "plain";
    public static final int _shape_type = 1650597049;
    public static final String _shape_type_ = "shape-type";
    public static final int _ignore_time = 586253018;
    public static final String _ignore_time_ = "ignore-time";
    /**
     * A blank line separates this int from its String partner, _disable_connected_check_. The pair
     * still belongs together, and after it the int members fall on even-numbered rows instead of
     * odd ones.
     */
    public static final int _disable_connected_check = 707406024;

    public static final String _disable_connected_check_ = "disable-connected-check";
    /**
     * The table carries on after the gap with the same pattern: an int, then a String with a
     * trailing underscore. "have-secondary-address" is separate from _secondary_addr_
     * ("secondary-addr") and _secondary_ ("secondary").
     */
    public static final int _have_secondary_address = 1929710981;
    public static final String _have_secondary_address_ = "have-secondary-address";
    public static final int _dot1q = 1929881563;
    public static final String _dot1q_ = "dot1q";
    public static final int _vacl = 2092888774;
    public static final String _vacl_ = "vacl";
    public static final int _cir_type = 108370440;
    public static final String _cir_type_ = "cir-type";
    public static final int _suppress_arp = 319969513;
    public static final String _suppress_arp_ = "suppress-arp";
    public static final int _load_share = 169551723;
    public static final String _load_share_ = "load-share";
    public static final int _credit = 789990276;
    public static final String _credit_ = "credit";
    public static final int _set = 1786000827;
    public static final String _set_ = "set";
    public static final int _feature_set = 512944457;
    public static final String _feature_set_ = "feature-set";
    public static final int _isolate = 574052107;
    public static final String _isolate_ = "isolate";
    public static final int _port_security = 750205970;
    public static final String _port_security_ = "port-security";
    public static final int _default_cost = 1466029442;
    public static final String _default_cost_ = "default-cost";
    public static final int _directly_connected_sources = 409037026;
    public static final String _directly_connected_sources_ = "directly-connected-sources";
    public static final int _rate_limit = 1980303890;
    public static final String _rate_limit_ = "rate-limit";
    public static final int _routes = 278551890;
    public static final String _routes_ = "routes";
    public static final int _vlancreate = 1035672935;
    public static final String _vlancreate_ = "vlancreate";
    public static final int _domain = 2003714718;
    public static final String _domain_ = "domain";
    public static final int _list = 1015076401;
    public static final String _list_ = "list";
    public static final int _prefix_list = 1573095890;
    public static final String _prefix_list_ = "prefix-list";
    public static final int _address_list = 2126641888;
    public static final String _address_list_ = "address-list";
    public static final int _no_advertise = 1716278262;
    public static final String _no_advertise_ = "no-advertise";
    public static final int _urpf = 334088569;
    public static final String _urpf_ = "urpf";
    public static final int _arp_inspect = 1647637777;
    public static final String _arp_inspect_ = "arp-inspect";
    public static final int _match = 1501964518;
    public static final String _match_ = "match";
    public static final int _l3_frag = 689296634;
    public static final String _l3_frag_ = "l3-frag";
    public static final int _auto_remap_replication_servers = 302874390;
    public static final String _auto_remap_replication_servers_ = "auto-remap-replication-servers";
    public static final int _relay = 1978853656;
    public static final String _relay_ = "relay";
    /**
     * "standard" is distinct from _pre_standard_ ("pre-standard"), which ends with it. An endsWith
     * test would match both.
     */
    public static final int _standard = 1881611236;
    public static final String _standard_ = "standard";
    public static final int _ipv6 = 1228132394;
    public static final String _ipv6_ = "ipv6";
    public static final int _dot1x = 331072404;
    public static final String _dot1x_ = "dot1x";
    public static final int _medium = 179299820;
    public static final String _medium_ = "medium";
    public static final int _ssm_choice = 255450044;
    public static final String _ssm_choice_ = "ssm-choice";
    public static final int _summary_lsa_value = 1840449074;
    public static final String _summary_lsa_value_ = "summary-lsa-value";
    public static final int _ssm = 1713304631;
    public static final String _ssm_ = "ssm";
    public static final int _isolated = 327255092;
    public static final String _isolated_ = "isolated";
    public static final int _group_range_prefix = 1440453837;
    public static final String _group_range_prefix_ = "group-range-prefix";
    public static final int _virtual_link = 1128308147;
    public static final String _virtual_link_ = "virtual-link";
    public static final int _option = 265226539;
    public static final String _option_ = "option";
    public static final int _start_marker = 314951589;
    public static final String _start_marker_ = "start-marker";
    public static final int _direction = 1468062370;
    public static final String _direction_ = "direction";
    public static final int _auto = 1146214388;
    public static final String _auto_ = "auto";
    public static final int _gratuitous = 1554681878;
    public static final String _gratuitous_ = "gratuitous";
    public static final int _dense = 212389182;
    public static final String _dense_ = "dense";
    public static final int _be = 145762499;
    public static final String _be_ = "be";
    public static final int _warning_only = 1617803900;
    public static final String _warning_only_ = "warning-only";
    public static final int _first_arg = 655307278;
    public static final String _first_arg_ = "first-arg";
    public static final int _packet_match_source = 1124101515;
    public static final String _packet_match_source_ = "packet-match-source";
    public static final int _default_role = 2061564068;
    public static final String _default_role_ = "default-role";
    public static final int _match_local_traffic = 1299794372;
    public static final String _match_local_traffic_ = "match-local-traffic";
    public static final int _instance = 136214150;
    public static final String _instance_ = "instance";
    public static final int _exception = 436864003;
    public static final String _exception_ = "exception";
    public static final int _mac_move = 611825655;
    public static final String _mac_move_ = "mac-move";
    public static final int _secaddr = 122137156;
    public static final String _secaddr_ = "secaddr";
    public static final int _strict = 1546810210;
    public static final String _strict_ = "strict";
    public static final int _enforcement = 1145601744;
    public static final String _enforcement_ = "enforcement";
    public static final int _replication_server = 1002311091;
    public static final String _replication_server_ = "replication-server";
    public static final int _domain_name = 1601118986;
    public static final String _domain_name_ = "domain-name";
    public static final int _string = 777087657;
    public static final String _string_ = "string";
    public static final int _primary = 1409818743;
    public static final String _primary_ = "primary";
    public static final int _authenticate = 969708794;
    public static final String _authenticate_ = "authenticate";
    public static final int _remote = 1406844558;
    public static final String _remote_ = "remote";
    public static final int _group_list = 1686500087;
    public static final String _group_list_ = "group-list";
    public static final int _UpgradeJobStatusNotify = 1679436770;
    public static final String _UpgradeJobStatusNotify_ = "UpgradeJobStatusNotify";
    public static final int _facilities = 1864688642;
    public static final String _facilities_ = "facilities";
    public static final int _startup_case = 1950184274;
    public static final String _startup_case_ = "startup-case";
    public static final int _hold_time = 204730640;
    public static final String _hold_time_ = "hold-time";
    public static final int _inherited = 55222039;
    public static final String _inherited_ = "inherited";
    public static final int _eigrp = 177649812;
    public static final String _eigrp_ = "eigrp";
    public static final int _sgt = 725185036;
    public static final String _sgt_ = "sgt";
    public static final int _suppress_unknown_unicast = 981772560;
    public static final String _suppress_unknown_unicast_ = "suppress-unknown-unicast";
    public static final int _authentication_choice = 994697650;
    public static final String _authentication_choice_ = "authentication-choice";
    public static final int _length = 1686396929;
    public static final String _length_ = "length";
    public static final int _iface_vlan_ipv6_secondary = 813793846;
    public static final String _iface_vlan_ipv6_secondary_ = "iface-vlan-ipv6-secondary";
    public static final int _trusted_key = 854260047;
    public static final String _trusted_key_ = "trusted-key";
    public static final int _port_group = 1858016770;
    public static final String _port_group_ = "port-group";
    public static final int _tacacs_server = 1602942299;
    public static final String _tacacs_server_ = "tacacs-server";
    public static final int _priv_choice = 41067534;
    public static final String _priv_choice_ = "priv-choice";
    public static final int _graceful_restart = 298735851;
    public static final String _graceful_restart_ = "graceful-restart";
    public static final int _message = 1674281495;
    public static final String _message_ = "message";
    public static final int _udld = 1360714177;
    public static final String _udld_ = "udld";
    public static final int _fcoe_fib_miss = 98954290;
    public static final String _fcoe_fib_miss_ = "fcoe-fib-miss";
    public static final int _cpscEventRev1 = 1552848440;
    public static final String _cpscEventRev1_ = "cpscEventRev1";
    public static final int _retain = 575531390;
    public static final String _retain_ = "retain";
    public static final int _overlay_encapsulation = 1543777131;
    public static final String _overlay_encapsulation_ = "overlay-encapsulation";
    public static final int _counters = 1327053922;
    public static final String _counters_ = "counters";
    public static final int _rpf_failure = 1634663681;
    public static final String _rpf_failure_ = "rpf-failure";
    public static final int _edge = 1762342329;
    public static final String _edge_ = "edge";
    public static final int _include_stub = 1993819882;
    public static final String _include_stub_ = "include-stub";
    public static final int _preempt = 419787493;
    public static final String _preempt_ = "preempt";
    public static final int _dvs = 1938924022;
    public static final String _dvs_ = "dvs";
    public static final int _seq_past_window = 679944916;
    public static final String _seq_past_window_ = "seq-past-window";
    public static final int _multipath_relax = 280611673;
    public static final String _multipath_relax_ = "multipath-relax";
    public static final int _ethpm = 421167077;
    public static final String _ethpm_ = "ethpm";
    public static final int _mcast_address = 1442883691;
    public static final String _mcast_address_ = "mcast-address";
    public static final int _life = 1938900918;
    public static final String _life_ = "life";
    public static final int _fex_mac_ifacl = 2130434360;
    public static final String _fex_mac_ifacl_ = "fex-mac-ifacl";
    public static final int _hash_distribution = 1879168318;
    public static final String _hash_distribution_ = "hash-distribution";
    public static final int _default_information_originate = 1311514607;
    public static final String _default_information_originate_ = "default-information-originate";
    public static final int _second_dot1q = 29997729;
    public static final String _second_dot1q_ = "second-dot1q";
    public static final int _offload = 1837944779;
    public static final String _offload_ = "offload";
    public static final int _ipv6_racl = 1394830385;
    public static final String _ipv6_racl_ = "ipv6-racl";
    public static final int _igrp_mtu = 1867321414;
    public static final String _igrp_mtu_ = "igrp-mtu";
    public static final int _strict_rfc_compliant = 1256645316;
    public static final String _strict_rfc_compliant_ = "strict-rfc-compliant";
    public static final int _no_redistribution = 684187708;
    public static final String _no_redistribution_ = "no-redistribution";
    public static final int _param_type = 97555425;
    public static final String _param_type_ = "param-type";
    public static final int _link = 481374722;
    public static final String _link_ = "link";
    public static final int _job = 1295289048;
    public static final String _job_ = "job";
    public static final int _line = 39721599;
    public static final String _line_ = "line";
    /**
     * Holds "Bdi" with a capital B and lower-case d and i. No other casing of this string appears
     * in the class, so it must be matched exactly as written.
     */
    public static final int _Bdi = 1261986664;
    public static final String _Bdi_ = "Bdi";
    public static final int _router = 532320551;
    public static final String _router_ = "router";
    /**
     * "native" is a Java reserved word used as a method modifier, so the leading underscore is
     * required for the field to compile.
     */
    public static final int _native = 472211213;
    public static final String _native_ = "native";
    public static final int _link_local_groups_suppression = 350841679;
    public static final String _link_local_groups_suppression_ = "link-local-groups-suppression";
    public static final int _log = 1285913844;
    public static final String _log_ = "log";
    public static final int _authorization = 1275762932;
    public static final String _authorization_ = "authorization";
    public static final int _remark = 1708461866;
    public static final String _remark_ = "remark";
    public static final int _decrement = 1963842204;
    public static final String _decrement_ = "decrement";
    public static final int _ibgp = 745466335;
    public static final String _ibgp_ = "ibgp";
    public static final int _bfd = 788285710;
    public static final String _bfd_ = "bfd";
    public static final int _shut = 1812185449;
    public static final String _shut_ = "shut";
    public static final int _elapsed = 1092854423;
    public static final String _elapsed_ = "elapsed";
    public static final int _ns_mac_l3qos = 1939556023;
    public static final String _ns_mac_l3qos_ = "ns-mac-l3qos";
    public static final int _load_balance_parameters = 1803159678;
    public static final String _load_balance_parameters_ = "load-balance-parameters";
    public static final int _data = 535242711;
    public static final String _data_ = "data";
    public static final int _ns_ipv6_l3qos = 1726361516;
    public static final String _ns_ipv6_l3qos_ = "ns-ipv6-l3qos";
    public static final int _preferred_lifetime = 2084059856;
    public static final String _preferred_lifetime_ = "preferred-lifetime";
    public static final int _fabric = 76530483;
    public static final String _fabric_ = "fabric";
    public static final int _clock = 320536639;
    public static final String _clock_ = "clock";
    public static final int _hello_padding = 1770588813;
    public static final String _hello_padding_ = "hello-padding";
    public static final int _bc = 1195532551;
    public static final String _bc_ = "bc";
    public static final int _notifs = 1336217712;
    public static final String _notifs_ = "notifs";
    public static final int _buckets = 1828565461;
    public static final String _buckets_ = "buckets";
    public static final int _preferred_lifetime_choice = 1725004102;
    public static final String _preferred_lifetime_choice_ = "preferred-lifetime-choice";
    public static final int _as_list = 1583086959;
    public static final String _as_list_ = "as-list";
    public static final int _nve = 1360638286;
    public static final String _nve_ = "nve";
    public static final int _direct = 552814698;
    public static final String _direct_ = "direct";
    public static final int _prepend = 344992584;
    public static final String _prepend_ = "prepend";
    public static final int _contact = 37973173;
    public static final String _contact_ = "contact";
    public static final int _ipv6_route_interface_list = 1754431712;
    public static final String _ipv6_route_interface_list_ = "ipv6-route-interface-list";
    public static final int _snmp_community_string = 1012320468;
    public static final String _snmp_community_string_ = "snmp-community-string";
    public static final int _address = 1266954393;
    public static final String _address_ = "address";
    public static final int _debounce = 197365654;
    public static final String _debounce_ = "debounce";
    public static final int _ipv6_l3qos = 1329070894;
    public static final String _ipv6_l3qos_ = "ipv6-l3qos";
    public static final int _EXEC = 518811265;
    public static final String _EXEC_ = "EXEC";
    public static final int _service_policy = 472004407;
    public static final String _service_policy_ = "service-policy";
    public static final int _reachability = 159809394;
    public static final String _reachability_ = "reachability";
    public static final int _expanded = 1475061721;
    public static final String _expanded_ = "expanded";
    public static final int _fcdomain = 1873486788;
    public static final String _fcdomain_ = "fcdomain";
    public static final int _as_number = 643256984;
    public static final String _as_number_ = "as-number";
    public static final int _control_plane = 1543595827;
    public static final String _control_plane_ = "control-plane";
    public static final int _second_arg = 754559723;
    public static final String _second_arg_ = "second-arg";
    public static final int _port_profile = 1750925652;
    public static final String _port_profile_ = "port-profile";
    public static final int _minutes_offset = 545323811;
    public static final String _minutes_offset_ = "minutes-offset";
    public static final int _route_or_sla = 747534125;
    public static final String _route_or_sla_ = "route-or-sla";
    public static final int _channel = 1372178362;
    public static final String _channel_ = "channel";
    public static final int _hello_interval = 208691019;
    public static final String _hello_interval_ = "hello-interval";
    public static final int _negotiate = 631276094;
    public static final String _negotiate_ = "negotiate";
    public static final int _dynamic_choice = 1827982660;
    public static final String _dynamic_choice_ = "dynamic-choice";
    public static final int _addr_dhcp = 995179962;
    public static final String _addr_dhcp_ = "addr-dhcp";
    public static final int _explicit_tracking = 124631724;
    public static final String _explicit_tracking_ = "explicit-tracking";
    public static final int _mac_pinning = 1177924147;
    public static final String _mac_pinning_ = "mac-pinning";
    public static final int _limit_choice = 1744595097;
    public static final String _limit_choice_ = "limit-choice";
    public static final int _esi = 1574135080;
    public static final String _esi_ = "esi";
    public static final int _image = 1283093902;
    public static final String _image_ = "image";
    public static final int _deny = 1028777810;
    public static final String _deny_ = "deny";
    public static final int _server_key = 504620817;
    public static final String _server_key_ = "server-key";
    public static final int _dscp = 1118112132;
    public static final String _dscp_ = "dscp";
    public static final int _long_name = 1105791905;
    public static final String _long_name_ = "long-name";
    public static final int _e_mac_qos = 1422035040;
    public static final String _e_mac_qos_ = "e-mac-qos";
    public static final int _fc = 1039093555;
    public static final String _fc_ = "fc";
    public static final int _limit_resource = 814547948;
    public static final String _limit_resource_ = "limit-resource";
    public static final int _valid_lifetime_choice = 211124315;
    public static final String _valid_lifetime_choice_ = "valid-lifetime-choice";
    public static final int _fcoe_npv = 724713661;
    public static final String _fcoe_npv_ = "fcoe-npv";
    public static final int _route_type = 695663619;
    public static final String _route_type_ = "route-type";
    public static final int _logfile = 134633314;
    public static final String _logfile_ = "logfile";
    public static final int _label = 1570796500;
    public static final String _label_ = "label";
    public static final int _stpx = 409430692;
    public static final String _stpx_ = "stpx";
    public static final int _auto_cost = 977896865;
    public static final String _auto_cost_ = "auto-cost";
    public static final int _port_unreachable = 1066014176;
    public static final String _port_unreachable_ = "port-unreachable";
    public static final int _default_originate = 988926361;
    public static final String _default_originate_ = "default-originate";
    public static final int _vrf_session = 307930831;
    public static final String _vrf_session_ = "vrf-session";
    public static final int _inheritance_disable = 838859477;
    public static final String _inheritance_disable_ = "inheritance-disable";
    public static final int _entity_mib_change = 1683848971;
    public static final String _entity_mib_change_ = "entity_mib_change";
    public static final int _port_profile_roles = 1089771205;
    public static final String _port_profile_roles_ = "port-profile-roles";
    public static final int _sflow = 1361318054;
    public static final String _sflow_ = "sflow";
    public static final int _ipv6_vqos = 2093713432;
    public static final String _ipv6_vqos_ = "ipv6-vqos";
    public static final int _disable = 330763859;
    public static final String _disable_ = "disable";
    public static final int _managed_config_flag = 798173626;
    public static final String _managed_config_flag_ = "managed-config-flag";
    public static final int _hello_seconds = 1974990114;
    public static final String _hello_seconds_ = "hello-seconds";
    public static final int _withdraw = 890443057;
    public static final String _withdraw_ = "withdraw";
    public static final int _method = 781988118;
    public static final String _method_ = "method";
    public static final int _root_priority = 135837506;
    public static final String _root_priority_ = "root-priority";
    public static final int _template = 1046557116;
    public static final String _template_ = "template";
    public static final int _svi = 120973272;
    public static final String _svi_ = "svi";
    public static final int _ebgp_multihop = 467962677;
    public static final String _ebgp_multihop_ = "ebgp-multihop";
    public static final int _nxapi = 1676338642;
    public static final String _nxapi_ = "nxapi";
    public static final int _validate = 26409680;
    public static final String _validate_ = "validate";
    public static final int _ns_mac_qos = 1555819901;
    public static final String _ns_mac_qos_ = "ns-mac-qos";
    public static final int _boot = 804667321;
    public static final String _boot_ = "boot";
    public static final int _block = 583398946;
    public static final String _block_ = "block";
    public static final int _vrrp = 258863329;
    public static final String _vrrp_ = "vrrp";
    public static final int _generate = 897210972;
    public static final String _generate_ = "generate";
    public static final int _start_week = 108320312;
    public static final String _start_week_ = "start-week";
    public static final int _vlan_id = 1443431623;
    public static final String _vlan_id_ = "vlan-id";
    public static final int _servers = 1403078918;
    public static final String _servers_ = "servers";
    /**
     * "static" is reserved in Java, so this field needs the leading underscore. The string begins
     * several compounds: _static_group, _static_oif, _static_peers and _static_or_dynamic.
     */
    public static final int _static = 1504445999;
    public static final String _static_ = "static";
    public static final int _mac_vacl = 1471894562;
    public static final String _mac_vacl_ = "mac-vacl";
    public static final int _num_samples = 1686304837;
    public static final String _num_samples_ = "num-samples";
    public static final int _rip = 1438052155;
    public static final String _rip_ = "rip";
    public static final int _connection = 1134114300;
    public static final String _connection_ = "connection";
    public static final int _ns_l3qos = 1528861848;
    public static final String _ns_l3qos_ = "ns-l3qos";
    public static final int _redistribute = 1418501979;
    public static final String _redistribute_ = "redistribute";
    public static final int _synchronize = 397737791;
    public static final String _synchronize_ = "synchronize";
    public static final int _suppress = 1746378947;
    public static final String _suppress_ = "suppress";
    public static final int _monitor_session_mx_exception_src = 716830167;
    public static final String _monitor_session_mx_exception_src_ = "monitor-session-mx-exception-src";
    public static final int _always_or_startup_choice = 351251655;
    public static final String _always_or_startup_choice_ = "always-or-startup-choice";
    public static final int _static_peers = 1668565021;
    public static final String _static_peers_ = "static-peers";
    public static final int _community_number = 1458502710;
    public static final String _community_number_ = "community-number";
    public static final int _explicit_source_interface = 1118686175;
    public static final String _explicit_source_interface_ = "explicit-source-interface";
    public static final int _percent = 1878235330;
    public static final String _percent_ = "percent";
    public static final int _forward = 228029135;
    public static final String _forward_ = "forward";
    public static final int _config_commands = 557624129;
    public static final String _config_commands_ = "config-commands";
    public static final int _fex_ipv6_ifacl = 236208371;
    public static final String _fex_ipv6_ifacl_ = "fex-ipv6-ifacl";
    public static final int _summary_lsa = 349216404;
    public static final String _summary_lsa_ = "summary-lsa";
    public static final int _entity_sensor = 2121490229;
    public static final String _entity_sensor_ = "entity_sensor";
    public static final int _restart = 864065282;
    public static final String _restart_ = "restart";
    public static final int _trap_rate = 173709552;
    public static final String _trap_rate_ = "trap-rate";
    public static final int _ssh = 1331385911;
    public static final String _ssh_ = "ssh";
    public static final int _deadtime = 1531952543;
    public static final String _deadtime_ = "deadtime";
    public static final int _anycast = 369651289;
    public static final String _anycast_ = "anycast";
    public static final int _smart_relay = 417151230;
    public static final String _smart_relay_ = "smart-relay";
    public static final int _relay_config = 332990552;
    public static final String _relay_config_ = "relay-config";
    public static final int _query_max_response_time = 667059413;
    public static final String _query_max_response_time_ = "query-max-response-time";
    public static final int _guard = 629105066;
    public static final String _guard_ = "guard";
    public static final int _hello_authentication = 1521990309;
    public static final String _hello_authentication_ = "hello-authentication";
    public static final int _group_match = 2088380379;
    public static final String _group_match_ = "group-match";
    public static final int _dynamic = 1339207079;
    public static final String _dynamic_ = "dynamic";
    public static final int _connection_mode = 946588749;
    public static final String _connection_mode_ = "connection-mode";
    public static final int _remote_as = 81986873;
    public static final String _remote_as_ = "remote-as";
    public static final int _region = 1558861160;
    public static final String _region_ = "region";
    public static final int _interface_id = 805894379;
    public static final String _interface_id_ = "interface-id";
    public static final int _tz = 1575411018;
    public static final String _tz_ = "tz";
    public static final int _ifoverload = 419208300;
    public static final String _ifoverload_ = "ifoverload";
    public static final int _dvswitch = 1446704827;
    public static final String _dvswitch_ = "dvswitch";
    public static final int _command = 36215204;
    public static final String _command_ = "command";
    public static final int _member_of = 956094744;
    public static final String _member_of_ = "member-of";
    public static final int _from = 261037251;
    public static final String _from_ = "from";
    public static final int _enforce_first_as = 1600792329;
    public static final String _enforce_first_as_ = "enforce-first-as";
    public static final int _bridge_domain = 1939333436;
    public static final String _bridge_domain_ = "bridge-domain";
    public static final int _summary_address = 1505023806;
    public static final String _summary_address_ = "summary-address";
    /**
     * "long" is a reserved primitive type name, so the leading underscore is needed. It also
     * starts _long_name_ ("long-name").
     */
    public static final int _long = 105537656;
    public static final String _long_ = "long";
    public static final int _vdc = 1721344928;
    public static final String _vdc_ = "vdc";
    public static final int _max_hops = 411134420;
    public static final String _max_hops_ = "max-hops";
    public static final int _warning_or_withdraw = 2142641805;
    public static final String _warning_or_withdraw_ = "warning-or-withdraw";
    public static final int _manager = 1171954147;
    public static final String _manager_ = "manager";
    public static final int _le = 279856444;
    public static final String _le_ = "le";
    public static final int _in = 1143034163;
    public static final String _in_ = "in";
    public static final int _load_interval = 1600865219;
    public static final String _load_interval_ = "load-interval";
    public static final int _port_channel_load_balance_ethernet = 231133912;
    public static final String _port_channel_load_balance_ethernet_ = "port-channel-load-balance-ethernet";
    public static final int _mst_instance = 1793816510;
    public static final String _mst_instance_ = "mst-instance";
    public static final int _pre_standard = 668169087;
    public static final String _pre_standard_ = "pre-standard";
    public static final int _bandwidth = 82191353;
    public static final String _bandwidth_ = "bandwidth";
    public static final int _fabricpath = 1667599780;
    public static final String _fabricpath_ = "fabricpath";
    public static final int _user = 1529217067;
    public static final String _user_ = "user";
    public static final int _access_class = 870789211;
    public static final String _access_class_ = "access-class";
    public static final int _circuit_type = 96680436;
    public static final String _circuit_type_ = "circuit-type";
    public static final int _dest = 1478643067;
    public static final String _dest_ = "dest";
    public static final int _icmp_echo = 1138363649;
    public static final String _icmp_echo_ = "icmp-echo";
    public static final int _retry_down_count = 1782914838;
    public static final String _retry_down_count_ = "retry-down-count";
    public static final int _flush_routes = 1240717564;
    public static final String _flush_routes_ = "flush-routes";
    public static final int _md5 = 721897608;
    public static final String _md5_ = "md5";
    public static final int _jumbomtu = 155750235;
    public static final String _jumbomtu_ = "jumbomtu";
    public static final int _san_port_channel = 197414474;
    public static final String _san_port_channel_ = "san-port-channel";
    public static final int _snooping = 438007970;
    public static final String _snooping_ = "snooping";
    public static final int _newroot = 1951553797;
    public static final String _newroot_ = "newroot";
    public static final int _event_type_choice = 1786941033;
    public static final String _event_type_choice_ = "event-type-choice";
    public static final int _force = 1475309827;
    public static final String _force_ = "force";
    public static final int _pwrusageoff = 174243096;
    public static final String _pwrusageoff_ = "pwrusageoff";
    /**
     * Digits sit in the middle of "m4route-mem". It has siblings _m6route_mem, _u4route_mem and
     * _u6route_mem that differ by one letter or digit each. All four identifiers compile, so a
     * wrong letter or digit picks a different number without any error.
     */
    public static final int _m4route_mem = 879386236;
    public static final String _m4route_mem_ = "m4route-mem";
    public static final int _arp_ether = 937430073;
    public static final String _arp_ether_ = "arp-ether";
    public static final int _b = 554582006;
    public static final String _b_ = "b";
    public static final int _carrier_delay = 1313665117;
    public static final String _carrier_delay_ = "carrier-delay";
    public static final int _switchname = 543200261;
    public static final String _switchname_ = "switchname";
    public static final int _auto_recovery = 1055384087;
    public static final String _auto_recovery_ = "auto-recovery";
    public static final int _level_1 = 178389872;
    public static final String _level_1_ = "level-1";
    public static final int _to = 809436769;
    public static final String _to_ = "to";
    public static final int _logical = 2102296514;
    public static final String _logical_ = "logical";
    public static final int _mrouter = 1010755498;
    public static final String _mrouter_ = "mrouter";
    public static final int _addresses = 1825332052;
    public static final String _addresses_ = "addresses";
    public static final int _fcoe = 1060614909;
    public static final String _fcoe_ = "fcoe";
    public static final int _source = 1141829056;
    public static final String _source_ = "source";
    public static final int _status = 1950810920;
    public static final String _status_ = "status";
    public static final int _domain_lookup = 1262555326;
    public static final String _domain_lookup_ = "domain-lookup";
    public static final int _port_choice = 567673415;
    public static final String _port_choice_ = "port-choice";
    public static final int _suppress_ra = 1063695040;
    public static final String _suppress_ra_ = "suppress-ra";
    public static final int _probe = 1118433712;
    public static final String _probe_ = "probe";
    public static final int _per_entry = 669723512;
    public static final String _per_entry_ = "per-entry";
    public static final int _mcast_group = 1493121593;
    public static final String _mcast_group_ = "mcast-group";
    public static final int _sender = 386608304;
    public static final String _sender_ = "sender";
    public static final int _average = 1866561589;
    public static final String _average_ = "average";
    public static final int _monthly = 452471684;
    public static final String _monthly_ = "monthly";
    public static final int _security_violation = 927166579;
    public static final String _security_violation_ = "security-violation";
    public static final int _input = 1427240772;
    public static final String _input_ = "input";
    public static final int _anycast_bundleid = 1410398157;
    public static final String _anycast_bundleid_ = "anycast_bundleid";
    public static final int _erspan = 1086666058;
    public static final String _erspan_ = "erspan";
    public static final int _load_balance = 1634872787;
    public static final String _load_balance_ = "load-balance";
    public static final int _no_autoconfig = 1249812214;
    public static final String _no_autoconfig_ = "no-autoconfig";
    public static final int _state_checks = 914409469;
    public static final String _state_checks_ = "state-checks";
    public static final int _static_oif = 590551390;
    public static final String _static_oif_ = "static-oif";
    public static final int _multicast_group = 2037298594;
    public static final String _multicast_group_ = "multicast-group";
    public static final int _l3control = 1480798753;
    public static final String _l3control_ = "l3control";
    public static final int _start_day = 669048587;
    public static final String _start_day_ = "start-day";
    public static final int _role_based = 483989076;
    public static final String _role_based_ = "role-based";
    public static final int _expire = 613881595;
    public static final String _expire_ = "expire";
    public static final int _group_name = 331590344;
    public static final String _group_name_ = "group-name";
    public static final int _vlan_or_id = 317210316;
    public static final String _vlan_or_id_ = "vlan-or-id";
    public static final int _global = 1112611080;
    public static final String _global_ = "global";
    public static final int _resume_threshold = 632330586;
    public static final String _resume_threshold_ = "resume-threshold";
    public static final int _pinning = 928864257;
    public static final String _pinning_ = "pinning";
    public static final int _qos = 2021583496;
    public static final String _qos_ = "qos";
    public static final int _track_objects = 515276293;
    public static final String _track_objects_ = "track-objects";
    public static final int _optimised_multicast_flood = 1005541120;
    public static final String _optimised_multicast_flood_ = "optimised-multicast-flood";
    public static final int _notification = 232240424;
    public static final String _notification_ = "notification";
    public static final int _max_bundle = 1712699425;
    public static final String _max_bundle_ = "max-bundle";
    public static final int _Vlan = 1880153273;
    public static final String _Vlan_ = "Vlan";
    public static final int _exec_timeout = 869307070;
    public static final String _exec_timeout_ = "exec-timeout";
    public static final int _hsrp_list = 1974494763;
    public static final String _hsrp_list_ = "hsrp-list";
    public static final int _rmon = 461887453;
    public static final String _rmon_ = "rmon";
    public static final int _udp = 613514645;
    public static final String _udp_ = "udp";
    public static final int _port_priority = 703113541;
    public static final String _port_priority_ = "port-priority";
    public static final int _system = 1534086422;
    public static final String _system_ = "system";
    public static final int _hold = 1450625382;
    public static final String _hold_ = "hold";
    public static final int _rp_address = 882496856;
    public static final String _rp_address_ = "rp-address";
    public static final int _inside = 118263262;
    public static final String _inside_ = "inside";
    public static final int _session_interval = 862763753;
    public static final String _session_interval_ = "session-interval";
    public static final int _use_acl = 1659638250;
    public static final String _use_acl_ = "use-acl";
    public static final int _key_type = 1387082021;
    public static final String _key_type_ = "key-type";
    public static final int _u6route_mem = 103030148;
    public static final String _u6route_mem_ = "u6route-mem";
    public static final int _icmpv6_message_type = 1610560629;
    public static final String _icmpv6_message_type_ = "icmpv6-message-type";
    public static final int _radius = 1131634642;
    public static final String _radius_ = "radius";
    public static final int _not_advertise = 617776452;
    public static final String _not_advertise_ = "not-advertise";
    public static final int _anycast_gateway_mac = 366584163;
    public static final String _anycast_gateway_mac_ = "anycast-gateway-mac";
    public static final int _hash_modulo_f2 = 1039754038;
    public static final String _hash_modulo_f2_ = "hash-modulo-f2";
    public static final int _primary_list = 1049013474;
    public static final String _primary_list_ = "primary-list";
    public static final int _flow = 2144387363;
    public static final String _flow_ = "flow";
    public static final int _type = 2040883914;
    public static final String _type_ = "type";
    public static final int _authentication_type = 2016387120;
    public static final String _authentication_type_ = "authentication-type";
    public static final int _bbcredit_choice = 914418334;
    public static final String _bbcredit_choice_ = "bbcredit-choice";
    public static final int _strict_validation = 1970143479;
    public static final String _strict_validation_ = "strict-validation";
    public static final int _capability = 1251322185;
    public static final String _capability_ = "capability";
    public static final int _snmp = 1480446066;
    public static final String _snmp_ = "snmp";
    /**
     * The string is "addr_type", with an underscore. It sits among hyphenated address strings such
     * as "addr-dhcp" and "addr-or-linklocal", so the separator must be taken from the constant
     * rather than assumed.
     */
    public static final int _addr_type = 1711672239;
    public static final String _addr_type_ = "addr_type";
    public static final int _time_range = 2054071429;
    public static final String _time_range_ = "time-range";
    public static final int _forward_time = 961594144;
    public static final String _forward_time_ = "forward-time";
    public static final int _applet = 384575090;
    public static final String _applet_ = "applet";
    public static final int _storage_loss = 140276158;
    public static final String _storage_loss_ = "storage-loss";
    public static final int _passphrase = 1150200592;
    public static final String _passphrase_ = "passphrase";
    public static final int _vpd = 439586139;
    public static final String _vpd_ = "vpd";
    public static final int _retry_up_count = 1702523483;
    public static final String _retry_up_count_ = "retry-up-count";
    public static final int _timers = 1742815315;
    public static final String _timers_ = "timers";
    public static final int _all_or_replace = 1438663195;
    public static final String _all_or_replace_ = "all-or-replace";
    public static final int _ipv6_route_list = 1098736617;
    public static final String _ipv6_route_list_ = "ipv6-route-list";
    public static final int _request_data_size = 1952606062;
    public static final String _request_data_size_ = "request-data-size";
    public static final int _neighbor_policy = 814819572;
    public static final String _neighbor_policy_ = "neighbor-policy";
    public static final int _profile_choice = 380922344;
    public static final String _profile_choice_ = "profile-choice";
    public static final int _match_type_choice = 585615926;
    public static final String _match_type_choice_ = "match-type-choice";
    public static final int _hello_time = 350517458;
    public static final String _hello_time_ = "hello-time";
    public static final int _prefixes = 1405994391;
    public static final String _prefixes_ = "prefixes";
    public static final int _tcp_timeout = 1782929412;
    public static final String _tcp_timeout_ = "tcp-timeout";
    public static final int _entity_power_out_change = 1064138217;
    public static final String _entity_power_out_change_ = "entity_power_out_change";
    public static final int _ssh_publickey = 497247307;
    public static final String _ssh_publickey_ = "ssh-publickey";
    public static final int _entity_unrecognised_module = 1818095344;
    public static final String _entity_unrecognised_module_ = "entity_unrecognised_module";
    public static final int _node = 2084421367;
    public static final String _node_ = "node";
    public static final int _ttl = 774234709;
    public static final String _ttl_ = "ttl";
    /**
     * "cisco_enc" uses an underscore, while _cisco_xcvr_mon_status_chg_ uses hyphens throughout.
     * The plain _cisco_ holds "cisco", so one stem appears with both separators.
     */
    public static final int _cisco_enc = 1263606429;
    public static final String _cisco_enc_ = "cisco_enc";
    public static final int _end_day = 1357066211;
    public static final String _end_day_ = "end-day";
    public static final int _cefcMIBEnableStatusNotification = 1799913745;
    public static final String _cefcMIBEnableStatusNotification_ = "cefcMIBEnableStatusNotification";
    public static final int _max_age = 788786427;
    public static final String _max_age_ = "max-age";
    public static final int _registration_ip = 1014097856;
    public static final String _registration_ip_ = "registration-ip";
    public static final int _fcreds = 1086598620;
    public static final String _fcreds_ = "fcreds";
    public static final int _tos = 1905597828;
    public static final String _tos_ = "tos";
    public static final int _reinstall = 199246944;
    public static final String _reinstall_ = "reinstall";
    public static final int _radius_server = 1517669916;
    public static final String _radius_server_ = "radius-server";
    public static final int _ip_mroute_list = 2070619662;
    public static final String _ip_mroute_list_ = "ip-mroute-list";
    public static final int _name_server = 775282527;
    public static final String _name_server_ = "name-server";
    public static final int _chain = 44414872;
    public static final String _chain_ = "chain";
    public static final int _reference_bandwidth = 607719387;
    public static final String _reference_bandwidth_ = "reference-bandwidth";
    public static final int _mapping = 1103274290;
    public static final String _mapping_ = "mapping";
    public static final int _rate = 834972967;
    public static final String _rate_ = "rate";
    public static final int _down = 940209651;
    public static final String _down_ = "down";
    public static final int _ptp = 1376234806;
    public static final String _ptp_ = "ptp";
    public static final int _range_end = 426614325;
    public static final String _range_end_ = "range-end";
    public static final int _action_choice = 1565212994;
    public static final String _action_choice_ = "action-choice";
    public static final int _entry = 1974505388;
    public static final String _entry_ = "entry";
    public static final int _last_as = 1150926239;
    public static final String _last_as_ = "last-as";
    public static final int _max_links = 586647749;
    public static final String _max_links_ = "max-links";
    public static final int _send = 1238787519;
    public static final String _send_ = "send";
    public static final int _alias = 159608788;
    public static final String _alias_ = "alias";
    public static final int _dynamic_capability = 241986693;
    public static final String _dynamic_capability_ = "dynamic-capability";
    public static final int _owner = 206925960;
    public static final String _owner_ = "owner";
    public static final int _hours_offset = 1977113540;
    public static final String _hours_offset_ = "hours-offset";
    public static final int _inconsistency = 255374857;
    public static final String _inconsistency_ = "inconsistency";
    public static final int _output = 171341581;
    public static final String _output_ = "output";
    public static final int _capture_or_redirect = 876032539;
    public static final String _capture_or_redirect_ = "capture-or-redirect";
    public static final int _no_onlink = 898657950;
    public static final String _no_onlink_ = "no-onlink";
    public static final int _pool = 1920184583;
    public static final String _pool_ = "pool";
    public static final int _key = 1348858669;
    public static final String _key_ = "key";
    public static final int _retry = 1817854888;
    public static final String _retry_ = "retry";
    public static final int _violate = 1769469254;
    public static final String _violate_ = "violate";
    public static final int _export = 1005696804;
    public static final String _export_ = "export";
    public static final int _default_lacp_suspend_individual = 460053165;
    public static final String _default_lacp_suspend_individual_ = "default-lacp-suspend-individual";
    public static final int _failaction = 623747683;
    public static final String _failaction_ = "failaction";
    public static final int _rotate = 1799905391;
    public static final String _rotate_ = "rotate";
    public static final int _metric_style = 1234538808;
    public static final String _metric_style_ = "metric-style";
    public static final int _auth_alg = 747184825;
    public static final String _auth_alg_ = "auth-alg";
    public static final int _timezone = 335555854;
    public static final String _timezone_ = "timezone";
    public static final int _vpn = 1300042178;
    public static final String _vpn_ = "vpn";
    public static final int _dead_interval = 1055525143;
    public static final String _dead_interval_ = "dead-interval";
    public static final int _conform_action = 238236948;
    public static final String _conform_action_ = "conform-action";
    public static final int _asn = 888483392;
    public static final String _asn_ = "asn";
    public static final int _vn_service = 140894404;
    public static final String _vn_service_ = "vn-service";
    public static final int _peer_gateway = 1626031496;
    public static final String _peer_gateway_ = "peer-gateway";
    public static final int _entity_power_status_change = 562571757;
    public static final String _entity_power_status_change_ = "entity_power_status_change";
    public static final int _collection_choice = 2070124696;
    public static final String _collection_choice_ = "collection-choice";
    public static final int _distance = 436769799;
    public static final String _distance_ = "distance";
    public static final int _text = 361183530;
    public static final String _text_ = "text";
    public static final int _start = 1011022838;
    public static final String _start_ = "start";
    public static final int _urg = 843650196;
    public static final String _urg_ = "urg";
    public static final int _offset_list = 1116969984;
    public static final String _offset_list_ = "offset-list";
    public static final int _clear = 634788371;
    public static final String _clear_ = "clear";
    public static final int _encapsulation_choice = 373375882;
    public static final String _encapsulation_choice_ = "encapsulation-choice";
    /**
     * The string "aes-128" has a hyphen before the digits. The leading underscore keeps the
     * identifier from starting with a letter run that a digit would otherwise follow awkwardly; in
     * other strings such as _des3_ ("des3") the digits attach directly.
     */
    public static final int _aes_128 = 1274451911;
    public static final String _aes_128_ = "aes-128";
    public static final int _verify = 1552679042;
    public static final String _verify_ = "verify";
    public static final int _segment = 1123741493;
    public static final String _segment_ = "segment";
    public static final int _e_qos = 1117686671;
    public static final String _e_qos_ = "e-qos";
    public static final int _monitor_session_inband_src = 324435449;
    public static final String _monitor_session_inband_src_ = "monitor-session-inband-src";
    /**
     * "passphrase-2" puts a hyphen before the digit, unlike _group2 and _group3, where the digit
     * is joined. It is a separate pair from _passphrase_ ("passphrase").
     */
    public static final int _passphrase_2 = 1666315061;
    public static final String _passphrase_2_ = "passphrase-2";
    public static final int _priv = 1548888227;
    public static final String _priv_ = "priv";
    public static final int _server = 163548884;
    public static final String _server_ = "server";
    public static final int _delay = 200515694;
    public static final String _delay_ = "delay";
    public static final int _nsc_policy_agent = 463610043;
    public static final String _nsc_policy_agent_ = "nsc-policy-agent";
    public static final int _cache = 102723145;
    public static final String _cache_ = "cache";
    public static final int _encapsulation = 436115321;
    public static final String _encapsulation_ = "encapsulation";
    public static final int _key_chain = 1359335192;
    public static final String _key_chain_ = "key-chain";
    public static final int _shared_secret = 782441410;
    public static final String _shared_secret_ = "shared-secret";
    public static final int _common_packet_match = 1453419022;
    public static final String _common_packet_match_ = "common-packet-match";
    public static final int _transit = 1761365771;
    public static final String _transit_ = "transit";
    public static final int _fcoe_egress = 1072260534;
    public static final String _fcoe_egress_ = "fcoe-egress";
    public static final int _distribute = 1797662265;
    public static final String _distribute_ = "distribute";
    public static final int _snooping_config = 1556935357;
    public static final String _snooping_config_ = "snooping-config";
    public static final int _auth_format = 1339595752;
    public static final String _auth_format_ = "auth-format";
    public static final int _control = 573205060;
    public static final String _control_ = "control";
    public static final int _lsp_gen_interval = 1767822649;
    public static final String _lsp_gen_interval_ = "lsp-gen-interval";
    public static final int _acct_port = 1423301724;
    public static final String _acct_port_ = "acct-port";
    public static final int _nat = 200594447;
    public static final String _nat_ = "nat";
    public static final int _restart_time = 493265707;
    public static final String _restart_time_ = "restart-time";
    public static final int _global_parameters = 548640115;
    public static final String _global_parameters_ = "global-parameters";
    public static final int _route_map = 100226878;
    public static final String _route_map_ = "route-map";
    public static final int _access_group = 1842585928;
    public static final String _access_group_ = "access-group";
    public static final int _ecreds = 1376221555;
    public static final String _ecreds_ = "ecreds";
    public static final int _rp_qos_lite = 99814518;
    public static final String _rp_qos_lite_ = "rp-qos-lite";
    public static final int _originate = 793429626;
    public static final String _originate_ = "originate";
    public static final int _source_interface = 1180772123;
    public static final String _source_interface_ = "source-interface";
    public static final int _community = 81681536;
    public static final String _community_ = "community";
    public static final int _off_link = 1036997413;
    public static final String _off_link_ = "off-link";
    public static final int _chap = 358643107;
    public static final String _chap_ = "chap";
    public static final int _queuing = 1247162838;
    public static final String _queuing_ = "queuing";
    public static final int _start_time = 84038180;
    public static final String _start_time_ = "start-time";
    public static final int _pim = 1063535392;
    public static final String _pim_ = "pim";
    public static final int _ns_mac_vqos = 1114310393;
    public static final String _ns_mac_vqos_ = "ns-mac-vqos";
    public static final int _u4route_mem = 2017873888;
    public static final String _u4route_mem_ = "u4route-mem";
    public static final int _ns_ipv6_qos = 727678921;
    public static final String _ns_ipv6_qos_ = "ns-ipv6-qos";
    public static final int _entity_enable_all = 2139177957;
    public static final String _entity_enable_all_ = "entity-enable-all";
    public static final int _anycast_rp = 516598513;
    public static final String _anycast_rp_ = "anycast-rp";
    public static final int _lla = 569055161;
    public static final String _lla_ = "lla";
    public static final int _ldp = 1886406027;
    public static final String _ldp_ = "ldp";
    public static final int _callhome = 461916397;
    public static final String _callhome_ = "callhome";
    public static final int _fabric_binding = 422707396;
    public static final String _fabric_binding_ = "fabric-binding";
    public static final int _log_neighbor_warnings = 997227618;
    public static final String _log_neighbor_warnings_ = "log-neighbor-warnings";
    public static final int _localizedkey = 1960058388;
    public static final String _localizedkey_ = "localizedkey";
    public static final int _bit_errors = 1631079594;
    public static final String _bit_errors_ = "bit-errors";
    public static final int _cefcEnablePSOutputChangeNotif = 1097364108;
    public static final String _cefcEnablePSOutputChangeNotif_ = "cefcEnablePSOutputChangeNotif";
    public static final int _object = 885579523;
    public static final String _object_ = "object";
    public static final int _source_route = 1016899865;
    public static final String _source_route_ = "source-route";
    public static final int _oif_choice = 1051837787;
    public static final String _oif_choice_ = "oif-choice";
    public static final int _bfd_disable = 1855706789;
    public static final String _bfd_disable_ = "bfd-disable";
    public static final int _default_result = 118790411;
    public static final String _default_result_ = "default-result";
    public static final int _monitor = 617812454;
    public static final String _monitor_ = "monitor";
    public static final int _root_inconsistency = 1483813062;
    public static final String _root_inconsistency_ = "root-inconsistency";
    /**
     * "clns_es" and _clns_is_ ("clns_is") use underscores and differ by one letter. Both
     * identifiers compile, so a one-letter slip selects the other pair without any error.
     */
    public static final int _clns_es = 1949140094;
    public static final String _clns_es_ = "clns_es";
    public static final int _source_choice = 1269938480;
    public static final String _source_choice_ = "source-choice";
    public static final int _invalid_ack = 568866448;
    public static final String _invalid_ack_ = "invalid-ack";
    public static final int _actions = 2034878685;
    public static final String _actions_ = "actions";
    public static final int _key_value = 1714454412;
    public static final String _key_value_ = "key-value";
    public static final int _link_up = 1305294540;
    public static final String _link_up_ = "link-up";
    public static final int _rcf_reject = 1692968207;
    public static final String _rcf_reject_ = "rcf-reject";
    public static final int _sftp_server = 1882035510;
    public static final String _sftp_server_ = "sftp-server";
    public static final int _member = 387693123;
    public static final String _member_ = "member";
    public static final int _word = 447690969;
    public static final String _word_ = "word";
    public static final int _target_evpn = 2080919660;
    public static final String _target_evpn_ = "target-evpn";
    public static final int _value_high = 1795407774;
    public static final String _value_high_ = "value-high";
    public static final int _bypass = 1000536498;
    public static final String _bypass_ = "bypass";
    public static final int _bidir = 1685997129;
    public static final String _bidir_ = "bidir";
    public static final int _graceful_restart_config = 2104626797;
    public static final String _graceful_restart_config_ = "graceful-restart-config";
    public static final int _trust = 2130484176;
    public static final String _trust_ = "trust";
    public static final int _monitor_session_erspan_dst = 914049633;
    public static final String _monitor_session_erspan_dst_ = "monitor-session-erspan-dst";
    public static final int _bfd_instance = 1203496099;
    public static final String _bfd_instance_ = "bfd-instance";
    public static final int _preference = 393138131;
    public static final String _preference_ = "preference";
    public static final int _remaining = 1926381217;
    public static final String _remaining_ = "remaining";
    public static final int _allowas_in = 1213371317;
    public static final String _allowas_in_ = "allowas-in";
    public static final int _spf = 890445360;
    public static final String _spf_ = "spf";
    public static final int _pwd_type_choice = 688274711;
    public static final String _pwd_type_choice_ = "pwd-type-choice";
    public static final int _transmit_delay = 1385610005;
    public static final String _transmit_delay_ = "transmit-delay";
    public static final int _auth_type = 1871773243;
    public static final String _auth_type_ = "auth-type";
    public static final int _remote_learning = 2114468855;
    public static final String _remote_learning_ = "remote-learning";
    public static final int _ext_or_int = 1280373365;
    public static final String _ext_or_int_ = "ext-or-int";
    public static final int _feature_group = 194512624;
    public static final String _feature_group_ = "feature-group";
    public static final int _scheduler = 930765920;
    public static final String _scheduler_ = "scheduler";
    public static final int _keepalive = 1953803476;
    public static final String _keepalive_ = "keepalive";
    public static final int _flexlink = 1013586186;
    public static final String _flexlink_ = "flexlink";
    public static final int _multihoming = 1517549086;
    public static final String _multihoming_ = "multihoming";
    public static final int _ethernet_segment = 356593910;
    public static final String _ethernet_segment_ = "ethernet-segment";
    public static final int _icmp = 1656649427;
    public static final String _icmp_ = "icmp";
    public static final int _react = 1956383604;
    public static final String _react_ = "react";
    public static final int _clns_is = 438934322;
    public static final String _clns_is_ = "clns_is";
    public static final int _as_override = 913433881;
    public static final String _as_override_ = "as-override";
    public static final int _m6route_mem = 245698811;
    public static final String _m6route_mem_ = "m6route-mem";
    public static final int _level_2 = 520014961;
    public static final String _level_2_ = "level-2";
    public static final int _e_ipv6_qos = 258637833;
    public static final String _e_ipv6_qos_ = "e-ipv6-qos";
    public static final int _openflow_ipv6 = 1019348773;
    public static final String _openflow_ipv6_ = "openflow-ipv6";
    public static final int _ascii_authentication = 2052944111;
    public static final String _ascii_authentication_ = "ascii-authentication";
    public static final int _sla = 674160373;
    public static final String _sla_ = "sla";
    public static final int _otv = 1371241647;
    public static final String _otv_ = "otv";
    public static final int _accounting = 803748480;
    public static final String _accounting_ = "accounting";
    public static final int _eq = 50907278;
    public static final String _eq_ = "eq";
    public static final int _secondary = 742767959;
    public static final String _secondary_ = "secondary";
    /**
     * Last pair in the table. "translate" is distinct from _translation_ ("translation"). To add a
     * pair, follow the same int-then-String pattern. Java rejects a second field with an
     * identifier that is already declared, so search the class for the name before adding it.
     */
    public static final int _translate = 811973774;
    public static final String _translate_ = "translate";

    /* callpoints */
    public static final String callpoint_init_defaults = "init-defaults";
    /**
     * Two callpoint strings sit apart from the node-name table. They are plain String constants
     * with no int partner, and they use a callpoint_ prefix instead of a leading underscore. Their
     * values keep hyphens and must be matched as written. Note that "portchannel-member-update"
     * joins port and channel with no hyphen, unlike the "port-channel" held by _port_channel_.
     */
    public static final String callpoint_portchannel_member_update = "portchannel-member-update";

    /* (non-Javadoc)
     * @see com.ralnetra.conf.ConfNamespace#hash()
     */
    @Override
    public int hash() {
        // Returns the same number as the static field hash, but as its own literal rather than a
        // read of that field. An edit to one therefore does not carry over to the other, and both
        // must change together. Java allows a field and a method to share a name, so
        // CiscoNexus.hash reads the field, while hash() called on an instance, including through a
        // ConfNamespace reference, runs this override.
        return 745968738;
    }

    /* (non-Javadoc)
     * @see com.ralnetra.conf.ConfNamespace#id()
     */
    @Override
    public String id() {
        // Returns the same text as the static fields id and uri and the method uri(), each written
        // as a separate literal. Keeping id() and uri() equal depends on editing all four places
        // together. A caller holding a ConfNamespace reference reaches this override by dynamic
        // dispatch.
        return "http://tail-f.com/ned/cisco-nx";
    }

    /* (non-Javadoc)
     * @see com.ralnetra.conf.ConfNamespace#uri()
     */
    @Override
    public String uri() {
        // Repeats the literal returned by id(), so the two methods give equal strings for this
        // namespace. The static field uri holds the same text a third time.
        return "http://tail-f.com/ned/cisco-nx";
    }

    /* (non-Javadoc)
     * @see com.ralnetra.conf.ConfNamespace#prefix()
     */
    @Override
    public String prefix() {
        // Returns "nx", which matches the static field prefix. This is the namespace prefix, not
        // the node-name constant _prefix_, whose value is the word "prefix". The two share a name
        // but are unrelated.
        return "nx";
    }

    /**
     * Convert a String to an integer hash
     *
     * @param str
     *            String to convert
     * @return The hash corresponding to str
     */
    public static int stringToHash(String str) {
        // Forwards its argument unchanged to the static ConfNamespace.stringToHash, so any
        // handling of null or unknown strings is whatever that method does. The explicit
        // ConfNamespace qualifier is required. An unqualified call to stringToHash(str) inside
        // this class would resolve to this same method and recurse until the stack overflowed.
        return ConfNamespace.stringToHash(str);
    }

    /**
     * Convert an integer hash to a String
     *
     * @param hash
     *            hash code to convert
     * @return The String corresponding to the hash code
     */
    public static String hashToString(int hash) {
        // Forwards to the static ConfNamespace.hashToString in the same way and does not consult
        // the constants declared above. Whatever mapping it returns comes from the base class. As
        // with stringToHash, dropping the ConfNamespace qualifier would turn the call into endless
        // recursion on this method.
        return ConfNamespace.hashToString(hash);
    }

}
