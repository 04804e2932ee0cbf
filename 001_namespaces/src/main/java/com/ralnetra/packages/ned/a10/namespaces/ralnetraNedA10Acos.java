/*
 * Describes one configuration namespace to the ConfNamespace base class and gives Java names to
 * the keyword strings that belong to it. Four static constants hold the namespace's number,
 * identifier, URI and short prefix, and four instance accessors hand those same values back, so
 * every instance reports identical results. The rest is a table of int and String constant pairs,
 * one pair per keyword. Two static helpers at the end pass name-to-int and int-to-name lookups
 * straight to ConfNamespace. Every field is static and final, so nothing changes after class
 * initialisation and no call order is required.
 */
package com.ralnetra.packages.ned.a10.namespaces;

import com.ralnetra.conf.ConfNamespace;

/**
 * Adds no instance fields and declares no constructor, so creating an instance runs only the
 * parent's no-argument constructor and any two instances are interchangeable. All the data lives
 * in static constants, which callers can read without creating an instance at all.
 */
public class ralnetraNedA10Acos extends ConfNamespace {
    /**
     * Returns the static field hash, not Object.hashCode(). Java keeps fields and methods in
     * separate name spaces, so the bare name in the body resolves to the field declared below. The
     * result is the stored literal, 359055122 for every instance, and nothing is computed from id
     * or uri when the method is called.
     */
    public int              hash()   { return hash; }
    /**
     * id and uri are initialised from identical string literals, and Java interns equal literals,
     * so id() and uri() return the very same String object; both == and equals hold between their
     * results.
     */
    public String           id()     { return id; }
    /**
     * Kept as a separate accessor even though it yields the same text as id(). Callers that use
     * id() and callers that use uri() stay in agreement only as long as the two constants below
     * are edited together.
     */
    public String           uri()    { return uri; }
    /**
     * Like the other accessors it reads a static field, so it cannot differ between instances; the
     * text it returns is the last path segment of id and uri, with no scheme, host or slash.
     */
    public String           prefix() { return prefix; }

    /**
     * Stored as a literal rather than derived from id or uri, so editing either string leaves this
     * number unchanged. As a public static final int with a constant initialiser it is a constant
     * variable: any class that reads it takes in the value when that class is built and keeps it
     * until rebuilt, so a change here has to be followed by rebuilding its readers.
     */
    public static final int hash     = 359055122;
    /**
     * The full identifier string that id() returns; the next field holds the same text under
     * another name.
     */
    public static final String id     = "http://tail-f.com/ned/a10-acos";
    /**
     * Nothing in this class checks that uri and id stay equal; they are two independent constants
     * that hold the same literal, and each accessor reads only its own field.
     */
    public static final String uri    = "http://tail-f.com/ned/a10-acos";
    /**
     * The short form used beside the full identifier; it contains no slash or colon, unlike id and
     * uri, and equals the final segment of both.
     */
    public static final String prefix = "a10-acos";

	// identifiers
	public static final int _expect                              = 369846498;
	/**
	 * Each keyword in the table is declared as two adjacent constants, the int first and then the
	 * String. The int's name is the keyword with every hyphen turned into an underscore and one
	 * underscore put in front; the String's name adds one more underscore at the end, and its
	 * value is the keyword text itself. For 'expect' that gives _expect and _expect_; for
	 * 'slow-start' it gives _slow_start and _slow_start_. Given a keyword, both member names can
	 * be worked out this way, so a new entry should keep the same form.
	 */
	public static final String _expect_                                = "expect";
	/**
	 * 'slow-start' and 'slow-start-choice' (declared further down as _slow_start_choice) are
	 * separate keywords with separate int literals. A comparison of the text by String.equals, or
	 * a switch on it, treats them as unrelated, so the longer keyword is never matched through the
	 * shorter constant.
	 */
	public static final int _slow_start                          = 829814303;
	public static final String _slow_start_                            = "slow-start";
	/**
	 * 'standby' also appears inside longer keywords such as 'force-self-standby' and
	 * 'forward-l4-packet-on-standby'. Each of those is a whole keyword with a pair of its own, not
	 * something put together from this constant and others.
	 */
	public static final int _standby                             = 1180054629;
	public static final String _standby_                               = "standby";
	/**
	 * Every int in the table is a constant variable, so any of them can serve directly as a case
	 * label in a switch on an int, and every String can label a switch on a String. Java rejects a
	 * switch that repeats a label value, so two constants holding the same number could not both
	 * label cases of one switch.
	 */
	public static final int _gateway                             = 501528536;
	public static final String _gateway_                               = "gateway";
	/**
	 * Even one-word keywords such as 'add' get the leading underscore. That keeps every keyword
	 * member apart from the four namespace fields hash, id, uri and prefix, which carry no
	 * underscore, and it lets a keyword that is a Java reserved word become a legal member name.
	 */
	public static final int _add                                 = 448306044;
	public static final String _add_                                   = "add";
	/**
	 * 'template' is a keyword by itself. The many keywords ending in '-template-count', such as
	 * 'http-template-count' and 'stream-template-count', are distinct strings with their own
	 * pairs; none of them refers to this constant in any way Java can see.
	 */
	public static final int _template                            = 1046557116;
	public static final String _template_                              = "template";
	/**
	 * Four keywords of the form 'stateless-...-hash' sit far apart in the table:
	 * 'stateless-src-ip-only-hash' here, 'stateless-src-dst-ip-hash', 'stateless-dst-ip-hash' and
	 * 'stateless-src-ip-hash'. They differ only in their inner words, and the Java names differ
	 * the same way. The table is not sorted alphabetically, so a related keyword has to be found
	 * by searching for its name rather than by looking at nearby lines.
	 */
	public static final int _stateless_src_ip_only_hash          = 1090858144;
	public static final String _stateless_src_ip_only_hash_            = "stateless-src-ip-only-hash";
	/**
	 * 'linkup' is written as one word with no hyphen, so its member name is _linkup and not
	 * _link_up; 'linkdown' is formed the same way. Underscores appear only where the keyword text
	 * itself has a hyphen.
	 */
	public static final int _linkup                              = 124808466;
	public static final String _linkup_                                = "linkup";
	/**
	 * 'no-dest-nat' is a keyword in its own right, not a negated form of 'dest-nat' (_dest_nat).
	 * The two strings differ, and nothing in this class ties their int values to each other.
	 */
	public static final int _no_dest_nat                         = 373161207;
	public static final String _no_dest_nat_                           = "no-dest-nat";
	/**
	 * 'standard-number' and 'expanded-number' stand beside the bare keywords 'standard' and
	 * 'expanded', declared elsewhere in the table. All four are separate strings, so code that
	 * needs the bare word must use _standard_ or _expanded_ and not the '-number' form.
	 */
	public static final int _standard_number                     = 842379146;
	public static final String _standard_number_                       = "standard-number";
	/**
	 * Digits in a keyword are kept as they are: 'ipv4' becomes _ipv4 and 'ipv6' becomes _ipv6. The
	 * compound keywords 'override-ipv4' and 'override-ipv6' have pairs of their own and do not
	 * reuse these.
	 */
	public static final int _ipv4                                = 268057062;
	public static final String _ipv4_                                  = "ipv4";
	/**
	 * Several keywords name a connection limit with slightly different spellings:
	 * 'service-conn-limit', 'server-conn-limit' and 'conn-limit', plus 'vip-connlimit' and
	 * 'vip-port-connlimit', which write 'connlimit' as one word. Member names follow the text
	 * exactly, so _vip_connlimit has no underscore between conn and limit while _conn_limit does.
	 */
	public static final int _service_conn_limit                  = 598640287;
	public static final String _service_conn_limit_                    = "service-conn-limit";
	public static final int _lacp                                = 941807021;
	public static final String _lacp_                                  = "lacp";
	public static final int _vlan_id                             = 1443431623;
	public static final String _vlan_id_                               = "vlan-id";
	/**
	 * 'vrrp' and 'vrrp-a' are different keywords. The name _vrrp_a comes from the hyphen before
	 * the single letter, and several longer keywords also begin with 'vrrp-a-', each with its own
	 * pair.
	 */
	public static final int _vrrp                                = 258863329;
	public static final String _vrrp_                                  = "vrrp";
	public static final int _subnet_gratuitous_arp               = 53555662;
	public static final String _subnet_gratuitous_arp_                 = "subnet-gratuitous-arp";
	public static final int _service_up                          = 804485144;
	public static final String _service_up_                            = "service-up";
	public static final int _path                                = 1002915403;
	public static final String _path_                                  = "path";
	/**
	 * Only the hyphens present in the text become underscores, which gives _vip_port_connlimit
	 * here. A name such as _vip_port_conn_limit would not match any member of this class.
	 */
	public static final int _vip_port_connlimit                  = 1098354682;
	public static final String _vip_port_connlimit_                    = "vip-port-connlimit";
	public static final int _link_local                          = 1314864762;
	public static final String _link_local_                            = "link-local";
	public static final int _authentication                      = 838318934;
	public static final String _authentication_                        = "authentication";
	/**
	 * Keywords that end in '-disable', such as this one, 'l3-vlan-fwd-disable' and 'arp-disable',
	 * are separate from the bare 'disable' keyword. Each has its own pair and its own int literal,
	 * so none of them is found through _disable_.
	 */
	public static final int _stats_data_disable                  = 2122257932;
	public static final String _stats_data_disable_                    = "stats-data-disable";
	public static final int _udld_timeout                        = 1651630083;
	public static final String _udld_timeout_                          = "udld-timeout";
	/**
	 * Several keywords start with 'high-': 'high-disk-use', 'high-memory-use' and 'high-temp'. The
	 * CPU keywords put 'high' last instead, as in 'control-cpu-high' and 'data-cpu-high'. The
	 * member names keep that word order, so searching for a leading _high_ misses the CPU ones.
	 */
	public static final int _high_disk_use                       = 838050883;
	public static final String _high_disk_use_                         = "high-disk-use";
	public static final int _zero_window                         = 1706002351;
	public static final String _zero_window_                           = "zero-window";
	public static final int _override_ipv6                       = 1177533092;
	public static final String _override_ipv6_                         = "override-ipv6";
	/**
	 * 'untagged' and 'tagged' are separate strings. Because 'tagged' is the end of 'untagged', a
	 * test with String.endsWith("tagged") accepts both, whereas String.equals tells them apart.
	 */
	public static final int _untagged                            = 2091454480;
	public static final String _untagged_                              = "untagged";
	/**
	 * 'ipaddress' has no hyphen, so its member name is _ipaddress; 'ip' (_ip) and 'address'
	 * (_address) are separate keywords. 'ipstart' and 'ipend' are formed the same way, without an
	 * underscore after 'ip'.
	 */
	public static final int _ipaddress                           = 1339780564;
	public static final String _ipaddress_                             = "ipaddress";
	/**
	 * The 'buff' keywords use spellings that are not interchangeable: 'buff', 'buffer',
	 * 'buffered', 'buffer-choice', 'hw-buff', 'buff-thresh', 'sys-buff-low' and 'sys-buff-high'.
	 * Each is a separate string with a separate pair, so code that matches one of them has to name
	 * that exact constant.
	 */
	public static final int _buff_thresh                         = 968295802;
	public static final String _buff_thresh_                           = "buff-thresh";
	public static final int _slb                                 = 581075221;
	public static final String _slb_                                   = "slb";
	public static final int _forwarding_router                   = 2022868158;
	public static final String _forwarding_router_                     = "forwarding-router";
	/**
	 * Round-robin keywords are spread across the table rather than kept together:
	 * 'pseudo-round-robin' here, 'stateless-per-pkt-round-robin', 'round-robin' and
	 * 'round-robin-strict', plus the short forms 'weighted-rr' and 'ip-rr'. The short forms do not
	 * contain 'round-robin', so a text search on that phrase finds only some of them.
	 */
	public static final int _pseudo_round_robin                  = 998366268;
	public static final String _pseudo_round_robin_                    = "pseudo-round-robin";
	public static final int _diameter                            = 1652729834;
	public static final String _diameter_                              = "diameter";
	public static final int _stateless_src_dst_ip_hash           = 1759425988;
	public static final String _stateless_src_dst_ip_hash_             = "stateless-src-dst-ip-hash";
	/**
	 * 'secs', 'min' and 'milli' are separate short keywords. The class stores only their text and
	 * provides no conversion or ordering between them.
	 */
	public static final int _secs                                = 1492743858;
	public static final String _secs_                                  = "secs";
	/**
	 * 'extcommunity-list' keeps 'extcommunity' as one word, giving _extcommunity_list.
	 * 'community-list', 'community-string' and plain 'community' are separate keywords with pairs
	 * of their own.
	 */
	public static final int _extcommunity_list                   = 1159715121;
	public static final String _extcommunity_list_                     = "extcommunity-list";
	public static final int _mode                                = 575893728;
	public static final String _mode_                                  = "mode";
	/**
	 * 'source-ip' is one of several keywords that begin with 'source': 'source', 'source-nat',
	 * 'source-nat-pool', 'source-nat-choice' and 'source-interface'. String.startsWith("source")
	 * would accept all of them, so exact matching needs equals against the right constant.
	 */
	public static final int _source_ip                           = 1429702831;
	public static final String _source_ip_                             = "source-ip";
	public static final int _source_nat                          = 780810627;
	public static final String _source_nat_                            = "source-nat";
	public static final int _encrypted                           = 1422131983;
	public static final String _encrypted_                             = "encrypted";
	public static final int _l3_vlan_fwd_disable                 = 2083992712;
	public static final String _l3_vlan_fwd_disable_                   = "l3-vlan-fwd-disable";
	/**
	 * 'timeout-type' begins with 'timeout' but is a keyword of its own; its int literal is
	 * unrelated to that of _timeout.
	 */
	public static final int _timeout_type                        = 757557219;
	public static final String _timeout_type_                          = "timeout-type";
	public static final int _drop_all                            = 1478124660;
	public static final String _drop_all_                              = "drop-all";
	public static final int _min_ttl_ratio                       = 874911536;
	public static final String _min_ttl_ratio_                         = "min-ttl-ratio";
	public static final int _ssh                                 = 1331385911;
	public static final String _ssh_                                   = "ssh";
	public static final int _restart                             = 864065282;
	public static final String _restart_                               = "restart";
	/**
	 * 'per-vlan-limit' and 'all-vlan-limit' sit beside the plain 'vlan' and 'vlan-id' keywords.
	 * All four are distinct strings, and only the hyphens in each text become underscores in its
	 * member names.
	 */
	public static final int _per_vlan_limit                      = 505047905;
	public static final String _per_vlan_limit_                        = "per-vlan-limit";
	public static final int _half_close_idle_timeout             = 824996695;
	public static final String _half_close_idle_timeout_               = "half-close-idle-timeout";
	public static final int _policy                              = 1919655803;
	public static final String _policy_                                = "policy";
	public static final int _l4_session_count                    = 1062430981;
	public static final String _l4_session_count_                      = "l4-session-count";
	public static final int _application_buffer_limit            = 2037341953;
	public static final String _application_buffer_limit_              = "application-buffer-limit";
	public static final int _anycast                             = 369651289;
	public static final String _anycast_                               = "anycast";
	public static final int _router_interface                    = 1580316047;
	public static final String _router_interface_                      = "router-interface";
	/**
	 * 'acl-id' and 'acl' are separate keywords, and so are 'access-list' and 'access-list-id'. The
	 * two spellings are not linked in this class: _acl_ and _access_list_ hold different text and
	 * different int literals.
	 */
	public static final int _acl_id                              = 549682464;
	public static final String _acl_id_                                = "acl-id";
	public static final int _ipend                               = 1499882779;
	public static final String _ipend_                                 = "ipend";
	public static final int _stateless_per_pkt_round_robin       = 1707433190;
	public static final String _stateless_per_pkt_round_robin_         = "stateless-per-pkt-round-robin";
	public static final int _range_list                          = 2027731099;
	public static final String _range_list_                            = "range-list";
	public static final int _cost                                = 1323324755;
	public static final String _cost_                                  = "cost";
	public static final int _rtsp                                = 1809520437;
	public static final String _rtsp_                                  = "rtsp";
	/**
	 * 'dest-nat' is distinct from 'no-dest-nat', from 'source-nat' and from plain 'nat'. The
	 * shared 'nat' ending means String.endsWith("nat") would accept all four, so exact matching
	 * needs equals.
	 */
	public static final int _dest_nat                            = 128304301;
	public static final String _dest_nat_                              = "dest-nat";
	public static final int _def_selection_if_pref_failed        = 948619954;
	public static final String _def_selection_if_pref_failed_          = "def-selection-if-pref-failed";
	public static final int _ethernet                            = 766975154;
	public static final String _ethernet_                              = "ethernet";
	public static final int _location                            = 1827424758;
	public static final String _location_                              = "location";
	public static final int _translation                         = 966142223;
	public static final String _translation_                           = "translation";
	/**
	 * Many keywords end in '-choice', among them 'expect-choice', 'slow-start-choice',
	 * 'routing-choice', 'method-choice', 'buffer-choice', 'match-choice' and 'preempt-choice'.
	 * Where the bare word is also listed it is a different keyword: _expect_ holds 'expect' and
	 * _expect_choice_ holds 'expect-choice', and their int literals are unrelated.
	 */
	public static final int _expect_choice                       = 1096677171;
	public static final String _expect_choice_                         = "expect-choice";
	public static final int _ip_option                           = 637645742;
	public static final String _ip_option_                             = "ip-option";
	public static final int _service_down                        = 594281016;
	public static final String _service_down_                          = "service-down";
	public static final int _from                                = 261037251;
	public static final String _from_                                  = "from";
	public static final int _email_address                       = 889334546;
	public static final String _email_address_                         = "email-address";
	public static final int _telnet                              = 495366289;
	public static final String _telnet_                                = "telnet";
	public static final int _disable_sslv2hello                  = 1290641483;
	public static final String _disable_sslv2hello_                    = "disable-sslv2hello";
	/**
	 * 'route', 'router', 'routing' and 'routing-choice' are distinct strings. 'router' begins with
	 * 'route' and 'routing-choice' begins with 'routing', so a String.startsWith test on the
	 * shorter word accepts the longer one too; only equals keeps them apart.
	 */
	public static final int _routing_choice                      = 1792051044;
	public static final String _routing_choice_                        = "routing-choice";
	public static final int _in                                  = 1143034163;
	public static final String _in_                                    = "in";
	public static final int _floating_ip                         = 487874811;
	public static final String _floating_ip_                           = "floating-ip";
	public static final int _load_interval                       = 1600865219;
	public static final String _load_interval_                         = "load-interval";
	/**
	 * 'enable', 'enabled', 'enabled-disabled' and 'disable' are four separate keywords.
	 * 'enabled-disabled' starts with 'enabled', which starts with 'enable', so prefix tests accept
	 * more than one of them, while String.equals against _enable_ matches only the plain word.
	 */
	public static final int _enabled                             = 197426095;
	public static final String _enabled_                               = "enabled";
	public static final int _vrrp_a                              = 96707052;
	public static final String _vrrp_a_                                = "vrrp-a";
	public static final int _url                                 = 1560781157;
	public static final String _url_                                   = "url";
	public static final int _service_weighted_least_connection   = 487133146;
	public static final String _service_weighted_least_connection_     = "service-weighted-least-connection";
	public static final int _trunk                               = 797138583;
	public static final String _trunk_                                 = "trunk";
	public static final int _web                                 = 1643745230;
	public static final String _web_                                   = "web";
	public static final int _ndisc                               = 649616999;
	public static final String _ndisc_                                 = "ndisc";
	public static final int _icmp_rate_limit                     = 1101973958;
	public static final String _icmp_rate_limit_                       = "icmp-rate-limit";
	public static final int _ha_use_all_ports                    = 719659556;
	public static final String _ha_use_all_ports_                      = "ha-use-all-ports";
	/**
	 * 'user' and 'username' are separate strings; 'username' starts with 'user', so only an exact
	 * comparison separates them.
	 */
	public static final int _user                                = 1529217067;
	public static final String _user_                                  = "user";
	public static final int _module_ctrl_cpu                     = 573036242;
	public static final String _module_ctrl_cpu_                       = "module-ctrl-cpu";
	public static final int _cache_spoofing_port                 = 899894877;
	public static final String _cache_spoofing_port_                   = "cache-spoofing-port";
	public static final int _high_memory_use                     = 1627421416;
	public static final String _high_memory_use_                       = "high-memory-use";
	public static final int _register                            = 2075809351;
	public static final String _register_                              = "register";
	public static final int _port_threshold_timer                = 1901598008;
	public static final String _port_threshold_timer_                  = "port-threshold-timer";
	/**
	 * The plain keyword 'vlan' has its own pair apart from 'vlan-id', 'per-vlan-limit',
	 * 'all-vlan-limit' and 'l3-vlan-fwd-disable'. Code that matches 'vlan' through _vlan_ by
	 * equals matches none of those longer keywords.
	 */
	public static final int _vlan                                = 71481437;
	public static final String _vlan_                                  = "vlan";
	/**
	 * 'host' and 'hosts' differ only by the final letter, and each has its own pair. Using _host_
	 * where the plural is meant would compare against the wrong text.
	 */
	public static final int _host                                = 1711485895;
	public static final String _host_                                  = "host";
	public static final int _glid                                = 1645723507;
	public static final String _glid_                                  = "glid";
	public static final int _terminal                            = 473445181;
	public static final String _terminal_                              = "terminal";
	public static final int _console                             = 1951932398;
	public static final String _console_                               = "console";
	public static final int _udp_port                            = 134334010;
	public static final String _udp_port_                              = "udp-port";
	public static final int _streaming_media                     = 1631073582;
	public static final String _streaming_media_                       = "streaming-media";
	public static final int _operation                           = 1037011282;
	public static final String _operation_                             = "operation";
	/**
	 * 'time' and 'times' are separate keywords, like 'host' and 'hosts'; each is matched only
	 * through its own constant.
	 */
	public static final int _time                                = 190171445;
	public static final String _time_                                  = "time";
	public static final int _editing                             = 606210853;
	public static final String _editing_                               = "editing";
	public static final int _community_list                      = 628403157;
	public static final String _community_list_                        = "community-list";
	/**
	 * 'lockup' and 'lockup-perio' are separate keywords. The longer one is spelled exactly as
	 * shown, so its member is _lockup_perio, and a name built from any other spelling would not
	 * match a member here.
	 */
	public static final int _lockup                              = 336889138;
	public static final String _lockup_                                = "lockup";
	public static final int _precedence                          = 387047676;
	public static final String _precedence_                            = "precedence";
	public static final int _power                               = 2065308511;
	public static final String _power_                                 = "power";
	public static final int _no_ssl                              = 494851784;
	public static final String _no_ssl_                                = "no-ssl";
	public static final int _interval                            = 559952988;
	public static final String _interval_                              = "interval";
	public static final int _port_translation                    = 1178282234;
	public static final String _port_translation_                      = "port-translation";
	public static final int _high_temp                           = 266136965;
	public static final String _high_temp_                             = "high-temp";
	public static final int _sack                                = 1560978932;
	public static final String _sack_                                  = "sack";
	/**
	 * 'http' and 'https' are separate strings; 'https' starts with 'http', so prefix tests accept
	 * both and only equals tells them apart.
	 */
	public static final int _http                                = 736068131;
	public static final String _http_                                  = "http";
	/**
	 * 'port' is part of many keywords, including 'udp-port', 'virtual-port', 'preferred-port',
	 * 'override-port', 'port-priority', 'port-threshold' and 'port-translation'. Each of these is
	 * a whole keyword with its own pair; none of them is built from _port_ when the program runs.
	 */
	public static final int _port                                = 10387472;
	public static final String _port_                                  = "port";
	public static final int _cmds                                = 1877543919;
	public static final String _cmds_                                  = "cmds";
	public static final int _enable_core                         = 1404871424;
	public static final String _enable_core_                           = "enable-core";
	public static final int _tcp_syn_frag                        = 1384765250;
	public static final String _tcp_syn_frag_                          = "tcp-syn-frag";
	public static final int _to                                  = 809436769;
	public static final String _to_                                    = "to";
	/**
	 * 'tcpudp' is written as one word, so its member is _tcpudp and not _tcp_udp. It is a keyword
	 * separate from both 'tcp' and 'udp', each of which has a pair of its own.
	 */
	public static final int _tcpudp                              = 1690239513;
	public static final String _tcpudp_                                = "tcpudp";
	public static final int _linkdown                            = 766919294;
	public static final String _linkdown_                              = "linkdown";
	public static final int _vip_connlimit                       = 166434619;
	public static final String _vip_connlimit_                         = "vip-connlimit";
	public static final int _hostname                            = 840214230;
	public static final String _hostname_                              = "hostname";
	public static final int _slow_start_choice                   = 292402669;
	public static final String _slow_start_choice_                     = "slow-start-choice";
	/**
	 * 'timeout' is a keyword by itself and also the last word of others: 'idle-timeout',
	 * 'half-close-idle-timeout', 'force-delete-timeout' and 'udld-timeout'. A test with
	 * String.endsWith("timeout") would therefore accept five keywords rather than one.
	 */
	public static final int _timeout                             = 614210192;
	public static final String _timeout_                               = "timeout";
	public static final int _server_interface                    = 1695185367;
	public static final String _server_interface_                      = "server-interface";
	public static final int _source                              = 1141829056;
	public static final String _source_                                = "source";
	public static final int _duplexity                           = 1345238144;
	public static final String _duplexity_                             = "duplexity";
	public static final int _max_dynamic_server                  = 500810897;
	public static final String _max_dynamic_server_                    = "max-dynamic-server";
	public static final int _allow_promiscuous_vip               = 931992419;
	public static final String _allow_promiscuous_vip_                 = "allow-promiscuous-vip";
	public static final int _service_group_count                 = 1739490670;
	public static final String _service_group_count_                   = "service-group-count";
	public static final int _mgmt_traffic                        = 1611071197;
	public static final String _mgmt_traffic_                          = "mgmt-traffic";
	public static final int _when                                = 60139460;
	public static final String _when_                                  = "when";
	public static final int _conn_mirror                         = 563965041;
	public static final String _conn_mirror_                           = "conn-mirror";
	/**
	 * 'virtual-port', 'virtual-port-count', 'virtual-server' and 'virtual-server-count' are four
	 * separate keywords. The '-count' forms start with the shorter ones, so only equals against
	 * the exact constant keeps each apart.
	 */
	public static final int _virtual_port                        = 92385400;
	public static final String _virtual_port_                          = "virtual-port";
	public static final int _virtual_server_count                = 952151629;
	public static final String _virtual_server_count_                  = "virtual-server-count";
	/**
	 * 'prio' and 'priority' are both listed, as separate strings with separate int literals.
	 * Several compound keywords use the long form, such as 'port-priority', 'priority-cost',
	 * 'priority-affinity', 'ha-priority-cost' and 'dynamic-member-priority'; none uses 'prio'.
	 */
	public static final int _prio                                = 1618150423;
	public static final String _prio_                                  = "prio";
	public static final int _frag                                = 1502017079;
	public static final String _frag_                                  = "frag";
	/**
	 * 'ha-group-id' here and 'HA-group-id' further down differ only in letter case. Java string
	 * comparison with equals is case-sensitive, so each keyword matches only through its own
	 * constant, and the member names _ha_group_id and _HA_group_id are distinct identifiers for
	 * the same reason.
	 */
	public static final int _ha_group_id                         = 1683748034;
	public static final String _ha_group_id_                           = "ha-group-id";
	public static final int _service_group                       = 1436062378;
	public static final String _service_group_                         = "service-group";
	public static final int _ve_mac_scheme                       = 1038092393;
	public static final String _ve_mac_scheme_                         = "ve-mac-scheme";
	public static final int _pptp                                = 977264863;
	public static final String _pptp_                                  = "pptp";
	public static final int _ipstart                             = 695065096;
	public static final String _ipstart_                               = "ipstart";
	public static final int _rtspurl                             = 188526381;
	public static final String _rtspurl_                               = "rtspurl";
	public static final int _match_choice                        = 1142878654;
	public static final String _match_choice_                          = "match-choice";
	/**
	 * 'check' is a separate keyword from 'health-check' and 'inband-health-check'; its pair does
	 * not take part in either of those.
	 */
	public static final int _check                               = 2132589580;
	public static final String _check_                                 = "check";
	public static final int _version                             = 1714291735;
	public static final String _version_                               = "version";
	public static final int _buffer_choice                       = 45356374;
	public static final String _buffer_choice_                         = "buffer-choice";
	public static final int _overssl                             = 1921039156;
	public static final String _overssl_                               = "overssl";
	public static final int _dont_honor_conn_rules               = 1696580169;
	public static final String _dont_honor_conn_rules_                 = "dont-honor-conn-rules";
	public static final int _method_choice                       = 1349784357;
	public static final String _method_choice_                         = "method-choice";
	public static final int _stateless_dst_ip_hash               = 1335650397;
	public static final String _stateless_dst_ip_hash_                 = "stateless-dst-ip-hash";
	public static final int _ssl_sid                             = 1428207763;
	public static final String _ssl_sid_                               = "ssl-sid";
	public static final int _mac                                 = 474706838;
	public static final String _mac_                                   = "mac";
	/**
	 * Single letters between hyphens are kept as separate segments, so 'vrrp-a-r-i-choice' gives
	 * _vrrp_a_r_i_choice. 'vrrp-a-s-i-choice' and 'vrrp-a-ethernet-choice' follow the same
	 * pattern.
	 */
	public static final int _vrrp_a_r_i_choice                   = 1690239924;
	public static final String _vrrp_a_r_i_choice_                     = "vrrp-a-r-i-choice";
	public static final int _device_id                           = 669279939;
	public static final String _device_id_                             = "device-id";
	public static final int _proxy_template_count                = 1747976250;
	public static final String _proxy_template_count_                  = "proxy-template-count";
	public static final int _max_reassembly_sessions             = 120341426;
	public static final String _max_reassembly_sessions_               = "max-reassembly-sessions";
	public static final int _admin_key                           = 184527254;
	public static final String _admin_key_                             = "admin-key";
	public static final int _land_attack                         = 1541504079;
	public static final String _land_attack_                           = "land-attack";
	public static final int _tcp_proxy                           = 651949346;
	public static final String _tcp_proxy_                             = "tcp-proxy";
	public static final int _tcp                                 = 1326749881;
	public static final String _tcp_                                   = "tcp";
	public static final int _halfopen                            = 570269419;
	public static final String _halfopen_                              = "halfopen";
	public static final int _service_least_connection            = 858134005;
	public static final String _service_least_connection_              = "service-least-connection";
	public static final int _unidirectional_detection            = 1146946929;
	public static final String _unidirectional_detection_              = "unidirectional-detection";
	public static final int _ha_conn_mirror                      = 1368793421;
	public static final String _ha_conn_mirror_                        = "ha-conn-mirror";
	/**
	 * Both 'threshhold' here and 'threshold' further down are listed, as distinct strings that
	 * differ by one letter. Each is matched only by its own constant, so _threshhold_ and
	 * _threshold_ are not interchangeable.
	 */
	public static final int _threshhold                          = 632635389;
	public static final String _threshhold_                            = "threshhold";
	/**
	 * 'password', 'pw-encrypted', 'encrypted', 'secret', 'secret-encrypted' and 'cleartext' are
	 * all separate keywords. The class holds only their names; no value in this class is tied to
	 * any of them.
	 */
	public static final int _password                            = 880727685;
	public static final String _password_                              = "password";
	public static final int _enable                              = 448570367;
	public static final String _enable_                                = "enable";
	public static final int _off_threshold                       = 23614662;
	public static final String _off_threshold_                         = "off-threshold";
	public static final int _alive_if_active                     = 12175306;
	public static final String _alive_if_active_                       = "alive-if-active";
	public static final int _override_ipv4                       = 1762661654;
	public static final String _override_ipv4_                         = "override-ipv4";
	/**
	 * 'snmp-server' and 'snmp' are separate keywords, and so are 'radius-server' and 'radius'. A
	 * keyword ending in '-server' is never found through the constant for its first word.
	 */
	public static final int _snmp_server                         = 738981456;
	public static final String _snmp_server_                           = "snmp-server";
	public static final int _disable_default_vrid                = 1190347091;
	public static final String _disable_default_vrid_                  = "disable-default-vrid";
	public static final int _trunk_port_threshold                = 356741182;
	public static final String _trunk_port_threshold_                  = "trunk-port-threshold";
	public static final int _vip_port_up                         = 966831449;
	public static final String _vip_port_up_                           = "vip-port-up";
	public static final int _resume                              = 696916453;
	public static final String _resume_                                = "resume";
	/**
	 * 'on-threshold' and 'off-threshold' differ only in their first word and have unrelated int
	 * literals. 'port-threshold', 'trunk-port-threshold' and 'port-threshold-timer' are separate
	 * keywords as well.
	 */
	public static final int _on_threshold                        = 1659018261;
	public static final String _on_threshold_                          = "on-threshold";
	public static final int _fast_udp_template_count             = 356586642;
	public static final String _fast_udp_template_count_               = "fast-udp-template-count";
	public static final int _isis                                = 819207026;
	public static final String _isis_                                  = "isis";
	public static final int _force_delete_timeout                = 533503569;
	public static final String _force_delete_timeout_                  = "force-delete-timeout";
	public static final int _port_threshold                      = 909493297;
	public static final String _port_threshold_                        = "port-threshold";
	public static final int _threshold                           = 1161930343;
	public static final String _threshold_                             = "threshold";
	public static final int _port_priority                       = 703113541;
	public static final String _port_priority_                         = "port-priority";
	public static final int _system                              = 1534086422;
	public static final String _system_                                = "system";
	public static final int _udp                                 = 613514645;
	public static final String _udp_                                   = "udp";
	public static final int _ping_of_death                       = 1205241831;
	public static final String _ping_of_death_                         = "ping-of-death";
	public static final int _up_retry                            = 579615577;
	public static final String _up_retry_                              = "up-retry";
	public static final int _column                              = 1423879025;
	public static final String _column_                                = "column";
	public static final int _https                               = 21486495;
	public static final String _https_                                 = "https";
	public static final int _inside                              = 118263262;
	public static final String _inside_                                = "inside";
	public static final int _real_port_count                     = 628715249;
	public static final String _real_port_count_                       = "real-port-count";
	public static final int _width                               = 1724310388;
	public static final String _width_                                 = "width";
	/**
	 * 'ha-group' is distinct from both 'ha-group-id' and 'HA-group-id'. 'ha-group-id' begins with
	 * 'ha-group', so a prefix test accepts both of them.
	 */
	public static final int _ha_group                            = 1804583280;
	public static final String _ha_group_                              = "ha-group";
	public static final int _class_list_ipv6_addr_count          = 1527029002;
	public static final String _class_list_ipv6_addr_count_            = "class-list-ipv6-addr-count";
	public static final int _helper_address                      = 1848430111;
	public static final String _helper_address_                        = "helper-address";
	public static final int _reassign                            = 39842753;
	public static final String _reassign_                              = "reassign";
	public static final int _radius                              = 1131634642;
	public static final String _radius_                                = "radius";
	public static final int _expanded_number                     = 1968623735;
	public static final String _expanded_number_                       = "expanded-number";
	public static final int _receive                             = 716682309;
	public static final String _receive_                               = "receive";
	public static final int _set_id                              = 273744285;
	public static final String _set_id_                                = "set-id";
	public static final int _initial_window_size                 = 1245780805;
	public static final String _initial_window_size_                   = "initial-window-size";
	public static final int _expr                                = 567063475;
	public static final String _expr_                                  = "expr";
	/**
	 * 'type', 'timeout-type', 'match-type' and the unhyphenated 'dbtype' are separate keywords.
	 * _dbtype has no inner underscore because its text has no hyphen.
	 */
	public static final int _type                                = 2040883914;
	public static final String _type_                                  = "type";
	public static final int _source_nat_pool                     = 1224610642;
	public static final String _source_nat_pool_                       = "source-nat-pool";
	public static final int _alg                                 = 1723236143;
	public static final String _alg_                                   = "alg";
	public static final int _redirect                            = 1546411945;
	public static final String _redirect_                              = "redirect";
	public static final int _conn_limit                          = 113470635;
	public static final String _conn_limit_                            = "conn-limit";
	public static final int _lan_fast_ack                        = 1205319456;
	public static final String _lan_fast_ack_                          = "lan-fast-ack";
	public static final int _scan_all_members                    = 516924515;
	public static final String _scan_all_members_                      = "scan-all-members";
	public static final int _till                                = 802733854;
	public static final String _till_                                  = "till";
	public static final int _graceful_shutdown                   = 1876281354;
	public static final String _graceful_shutdown_                     = "graceful-shutdown";
	public static final int _snmp                                = 1480446066;
	public static final String _snmp_                                  = "snmp";
	/**
	 * 've' and 've-mac-scheme' are separate keywords; the longer one begins with the shorter one
	 * followed by a hyphen, so only equals keeps them apart.
	 */
	public static final int _ve                                  = 290909456;
	public static final String _ve_                                    = "ve";
	public static final int _force_self_standby                  = 1959218236;
	public static final String _force_self_standby_                    = "force-self-standby";
	public static final int _oid                                 = 1721945168;
	public static final String _oid_                                   = "oid";
	public static final int _group                               = 1540685982;
	public static final String _group_                                 = "group";
	/**
	 * 'trap' and 'traps' differ by one letter and each has its own pair; 'ospf-traps' is a third
	 * keyword that contains neither constant.
	 */
	public static final int _trap                                = 529217455;
	public static final String _trap_                                  = "trap";
	public static final int _shutdown                            = 460723287;
	public static final String _shutdown_                              = "shutdown";
	/**
	 * 'persist' stands alone here; 'persist-srcip-template-count' and
	 * 'persist-cookie-template-count' are separate keywords, with 'srcip' written as one word,
	 * which gives _persist_srcip_template_count.
	 */
	public static final int _persist                             = 546438680;
	public static final String _persist_                               = "persist";
	public static final int _client_ssl                          = 915782231;
	public static final String _client_ssl_                            = "client-ssl";
	public static final int _nat_pool_addr_count                 = 287175244;
	public static final String _nat_pool_addr_count_                   = "nat-pool-addr-count";
	public static final int _tftp                                = 2092783368;
	public static final String _tftp_                                  = "tftp";
	/**
	 * 'db-pass-choice' and 'ftp-pass-choice' share the '-pass-choice' ending but have unrelated
	 * int literals; 'db-name', 'database' and 'dbtype' are further distinct spellings with 'db' in
	 * them.
	 */
	public static final int _db_pass_choice                      = 1946015829;
	public static final String _db_pass_choice_                        = "db-pass-choice";
	public static final int _flow_control                        = 61406679;
	public static final String _flow_control_                          = "flow-control";
	public static final int _unreachable                         = 1344603974;
	public static final String _unreachable_                           = "unreachable";
	public static final int _facility                            = 419851720;
	public static final String _facility_                              = "facility";
	public static final int _bad_content                         = 1034046482;
	public static final String _bad_content_                           = "bad-content";
	public static final int _prefix_list                         = 1573095890;
	public static final String _prefix_list_                           = "prefix-list";
	public static final int _reset_fwd                           = 519130161;
	public static final String _reset_fwd_                             = "reset-fwd";
	public static final int _domain                              = 2003714718;
	public static final String _domain_                                = "domain";
	public static final int _username                            = 870658415;
	public static final String _username_                              = "username";
	public static final int _reset_on_server_selection_fail      = 966411192;
	public static final String _reset_on_server_selection_fail_        = "reset-on-server-selection-fail";
	public static final int _min                                 = 83205090;
	public static final String _min_                                   = "min";
	public static final int _email                               = 971836852;
	public static final String _email_                                 = "email";
	public static final int _inline_mode                         = 969572666;
	public static final String _inline_mode_                           = "inline-mode";
	public static final int _mcast                               = 1391833368;
	public static final String _mcast_                                 = "mcast";
	public static final int _connection_reuse                    = 268848192;
	public static final String _connection_reuse_                      = "connection-reuse";
	public static final int _fast_tcp_template_count             = 994666988;
	public static final String _fast_tcp_template_count_               = "fast-tcp-template-count";
	public static final int _priority                            = 1346277862;
	public static final String _priority_                              = "priority";
	public static final int _pri_disk                            = 947175902;
	public static final String _pri_disk_                              = "pri-disk";
	public static final int _persist_srcip_template_count        = 685745950;
	public static final String _persist_srcip_template_count_          = "persist-srcip-template-count";
	public static final int _tcp_no_flag                         = 2019224549;
	public static final String _tcp_no_flag_                           = "tcp-no-flag";
	public static final int _number                              = 146471600;
	public static final String _number_                                = "number";
	public static final int _radius_server                       = 1517669916;
	public static final String _radius_server_                         = "radius-server";
	public static final int _dynamic_member_priority             = 69974097;
	public static final String _dynamic_member_priority_               = "dynamic-member-priority";
	public static final int _ldap                                = 1612343233;
	public static final String _ldap_                                  = "ldap";
	public static final int _sip                                 = 289213200;
	public static final String _sip_                                   = "sip";
	public static final int _use_default_if_no_server            = 1231452431;
	public static final String _use_default_if_no_server_              = "use-default-if-no-server";
	public static final int _extended_stats                      = 1606266115;
	public static final String _extended_stats_                        = "extended-stats";
	public static final int _ha_dynamic                          = 798960849;
	public static final String _ha_dynamic_                            = "ha-dynamic";
	public static final int _fastest_response                    = 222252399;
	public static final String _fastest_response_                      = "fastest-response";
	public static final int _standard                            = 1881611236;
	public static final String _standard_                              = "standard";
	public static final int _ipv6                                = 1228132394;
	public static final String _ipv6_                                  = "ipv6";
	public static final int _dns_health_choice                   = 836637747;
	public static final String _dns_health_choice_                     = "dns-health-choice";
	public static final int _relieve_thresh                      = 1688236360;
	public static final String _relieve_thresh_                        = "relieve-thresh";
	public static final int _management                          = 1308506682;
	public static final String _management_                            = "management";
	public static final int _ha_priority_cost                    = 532553662;
	public static final String _ha_priority_cost_                      = "ha-priority-cost";
	public static final int _forward_l4_packet_on_standby        = 1337332613;
	public static final String _forward_l4_packet_on_standby_          = "forward-l4-packet-on-standby";
	public static final int _source_nat_choice                   = 69595417;
	public static final String _source_nat_choice_                     = "source-nat-choice";
	public static final int _community_string                    = 868464180;
	public static final String _community_string_                      = "community-string";
	public static final int _as_path                             = 192495808;
	public static final String _as_path_                               = "as-path";
	public static final int _auto                                = 1146214388;
	public static final String _auto_                                  = "auto";
	public static final int _rate                                = 834972967;
	public static final String _rate_                                  = "rate";
	/**
	 * 'health' is a keyword on its own beside 'health-check', 'inband-health-check' and
	 * 'dns-health-choice'. Matching _health_ by equals matches only the single word.
	 */
	public static final int _inband_health_check                 = 831444455;
	public static final String _inband_health_check_                   = "inband-health-check";
	public static final int _disable_after_down                  = 1548449064;
	public static final String _disable_after_down_                    = "disable-after-down";
	public static final int _dns                                 = 577671700;
	public static final String _dns_                                   = "dns";
	public static final int _compound                            = 462010158;
	public static final String _compound_                              = "compound";
	public static final int _mtu                                 = 1751455506;
	public static final String _mtu_                                   = "mtu";
	public static final int _traps                               = 1673106308;
	public static final String _traps_                                 = "traps";
	public static final int _db_name                             = 542058235;
	public static final String _db_name_                               = "db-name";
	public static final int _down_grace_period                   = 1770285731;
	public static final String _down_grace_period_                     = "down-grace-period";
	public static final int _server_ssl                          = 230179454;
	public static final String _server_ssl_                            = "server-ssl";
	/**
	 * 'server-up' and 'service-up' differ only in their first word, as do 'server-down' and
	 * 'service-down'. Each pair is separate, so code must pick 'server' or 'service' exactly.
	 */
	public static final int _server_up                           = 1354603364;
	public static final String _server_up_                             = "server-up";
	public static final int _send                                = 1238787519;
	public static final String _send_                                  = "send";
	public static final int _rules                               = 1786933435;
	public static final String _rules_                                 = "rules";
	public static final int _database                            = 122882944;
	public static final String _database_                              = "database";
	public static final int _external                            = 1055777754;
	public static final String _external_                              = "external";
	public static final int _weight                              = 306158986;
	public static final String _weight_                                = "weight";
	public static final int _tcp_syn_fin                         = 76912591;
	public static final String _tcp_syn_fin_                           = "tcp-syn-fin";
	public static final int _size                                = 1649058097;
	public static final String _size_                                  = "size";
	public static final int _times                               = 41825777;
	public static final String _times_                                 = "times";
	public static final int _health                              = 183329195;
	public static final String _health_                                = "health";
	public static final int _weighted_least_connection           = 737621975;
	public static final String _weighted_least_connection_             = "weighted-least-connection";
	public static final int _pop3                                = 961485630;
	public static final String _pop3_                                  = "pop3";
	public static final int _persist_cookie_template_count       = 2125761251;
	public static final String _persist_cookie_template_count_         = "persist-cookie-template-count";
	public static final int _conn_rate_limit                     = 1601200020;
	public static final String _conn_rate_limit_                       = "conn-rate-limit";
	public static final int _remote                              = 1406844558;
	public static final String _remote_                                = "remote";
	public static final int _primary                             = 1409818743;
	public static final String _primary_                               = "primary";
	/**
	 * 'pool' is distinct from 'pool-group', 'source-nat-pool' and 'nat-pool-addr-count'; each of
	 * these has its own pair and its own int literal.
	 */
	public static final int _pool                                = 1920184583;
	public static final String _pool_                                  = "pool";
	public static final int _cleartext                           = 140716928;
	public static final String _cleartext_                             = "cleartext";
	public static final int _transparent                         = 705690374;
	public static final String _transparent_                           = "transparent";
	public static final int _idle_timeout                        = 1670649975;
	public static final String _idle_timeout_                          = "idle-timeout";
	public static final int _ip_rr                               = 1314451761;
	public static final String _ip_rr_                                 = "ip-rr";
	public static final int _length                              = 1686396929;
	public static final String _length_                                = "length";
	/**
	 * 'reset' is separate from 'reset-fwd', 'reset-rev', 'reset-idle-tcp-conn' and
	 * 'reset-on-server-selection-fail'. All of those begin with 'reset-', so a prefix test on
	 * 'reset' accepts five keywords, while equals against _reset_ accepts only this one.
	 */
	public static final int _reset                               = 888276656;
	public static final String _reset_                                 = "reset";
	/**
	 * 'netmask6' ends in a digit without a hyphen, so its member is _netmask6, and it is a
	 * separate keyword from 'netmask'. The IP version keywords instead end in 'ipv4' and 'ipv6'.
	 */
	public static final int _netmask6                            = 1522422002;
	public static final String _netmask6_                              = "netmask6";
	public static final int _retry                               = 1817854888;
	public static final String _retry_                                 = "retry";
	public static final int _export                              = 1005696804;
	public static final String _export_                                = "export";
	public static final int _vrrp_a_s_i_choice                   = 71744599;
	public static final String _vrrp_a_s_i_choice_                     = "vrrp-a-s-i-choice";
	public static final int _row                                 = 1563670724;
	public static final String _row_                                   = "row";
	public static final int _reset_rev                           = 1688554168;
	public static final String _reset_rev_                             = "reset-rev";
	public static final int _server_down                         = 1390598856;
	public static final String _server_down_                           = "server-down";
	public static final int _disable_local                       = 1017954759;
	public static final String _disable_local_                         = "disable-local";
	public static final int _client_ssl_template_count           = 514982385;
	public static final String _client_ssl_template_count_             = "client-ssl-template-count";
	public static final int _sequence_number                     = 996433488;
	public static final String _sequence_number_                       = "sequence-number";
	public static final int _packet_drop                         = 922852917;
	public static final String _packet_drop_                           = "packet-drop";
	public static final int _round_robin_strict                  = 1437485868;
	public static final String _round_robin_strict_                    = "round-robin-strict";
	public static final int _vip_connratelimit                   = 80282642;
	public static final String _vip_connratelimit_                     = "vip-connratelimit";
	public static final int _enforce_higher_priority             = 1462725535;
	public static final String _enforce_higher_priority_               = "enforce-higher-priority";
	public static final int _health_check                        = 2137230561;
	public static final String _health_check_                          = "health-check";
	public static final int _least_connection                    = 287607691;
	public static final String _least_connection_                      = "least-connection";
	public static final int _speed                               = 1423237997;
	public static final String _speed_                                 = "speed";
	public static final int _buffer                              = 1428421018;
	public static final String _buffer_                                = "buffer";
	public static final int _response_code                       = 9013985;
	public static final String _response_code_                         = "response-code";
	public static final int _timezone                            = 335555854;
	public static final String _timezone_                              = "timezone";
	public static final int _round_robin                         = 190838985;
	public static final String _round_robin_                           = "round-robin";
	public static final int _preempt_choice                      = 1667328807;
	public static final String _preempt_choice_                        = "preempt-choice";
	public static final int _mask                                = 1167181041;
	public static final String _mask_                                  = "mask";
	public static final int _stateless_src_ip_hash               = 1194462176;
	public static final String _stateless_src_ip_hash_                 = "stateless-src-ip-hash";
	public static final int _stream_template_count               = 251838081;
	public static final String _stream_template_count_                 = "stream-template-count";
	public static final int _match_type                          = 948005958;
	public static final String _match_type_                            = "match-type";
	public static final int _no_heartbeat                        = 1600007586;
	public static final String _no_heartbeat_                          = "no-heartbeat";
	public static final int _reset_idle_tcp_conn                 = 349862915;
	public static final String _reset_idle_tcp_conn_                   = "reset-idle-tcp-conn";
	public static final int _limit                               = 1553282341;
	public static final String _limit_                                 = "limit";
	public static final int _external_ip                         = 412736647;
	public static final String _external_ip_                           = "external-ip";
	public static final int _history                             = 919502929;
	public static final String _history_                               = "history";
	public static final int _buffered                            = 812987578;
	public static final String _buffered_                              = "buffered";
	public static final int _recurse                             = 379447051;
	public static final String _recurse_                               = "recurse";
	public static final int _start                               = 1011022838;
	public static final String _start_                                 = "start";
	public static final int _text                                = 361183530;
	public static final String _text_                                  = "text";
	public static final int _distance                            = 436769799;
	public static final String _distance_                              = "distance";
	public static final int _every                               = 142640755;
	public static final String _every_                                 = "every";
	public static final int _both                                = 1577301616;
	public static final String _both_                                  = "both";
	public static final int _ntp                                 = 2125290123;
	public static final String _ntp_                                   = "ntp";
	public static final int _route                               = 2058743578;
	public static final String _route_                                 = "route";
	public static final int _dynamic_server_prefix               = 1190825085;
	public static final String _dynamic_server_prefix_                 = "dynamic-server-prefix";
	public static final int _secret_encrypted                    = 1712389003;
	public static final String _secret_encrypted_                      = "secret-encrypted";
	public static final int _milli                               = 1570150360;
	public static final String _milli_                                 = "milli";
	public static final int _conn_reuse_template_count           = 80120659;
	public static final String _conn_reuse_template_count_             = "conn-reuse-template-count";
	public static final int _routing                             = 1124806331;
	public static final String _routing_                               = "routing";
	public static final int _cache                               = 102723145;
	public static final String _cache_                                 = "cache";
	public static final int _server                              = 163548884;
	public static final String _server_                                = "server";
	public static final int _arp_retry                           = 1109254456;
	public static final String _arp_retry_                             = "arp-retry";
	public static final int _name                                = 1998270519;
	public static final String _name_                                  = "name";
	public static final int _rcp                                 = 1776119811;
	public static final String _rcp_                                   = "rcp";
	public static final int _anomaly_drop                        = 1948359125;
	public static final String _anomaly_drop_                          = "anomaly-drop";
	public static final int _acl                                 = 994927724;
	public static final String _acl_                                   = "acl";
	public static final int _imap                                = 461115194;
	public static final String _imap_                                  = "imap";
	public static final int _access_list_id                      = 1581040630;
	public static final String _access_list_id_                        = "access-list-id";
	public static final int _txt                                 = 1146805248;
	public static final String _txt_                                   = "txt";
	public static final int _ftp                                 = 1465220076;
	public static final String _ftp_                                   = "ftp";
	public static final int _dbtype                              = 1917713582;
	public static final String _dbtype_                                = "dbtype";
	public static final int _auto_size                           = 606594968;
	public static final String _auto_size_                             = "auto-size";
	public static final int _resource_usage                      = 296465662;
	public static final String _resource_usage_                        = "resource-usage";
	public static final int _maintenance_code                    = 811889158;
	public static final String _maintenance_code_                      = "maintenance-code";
	public static final int _fan                                 = 1957768428;
	public static final String _fan_                                   = "fan";
	public static final int _router                              = 532320551;
	public static final String _router_                                = "router";
	public static final int _view                                = 2116017497;
	public static final String _view_                                  = "view";
	public static final int _nat                                 = 200594447;
	public static final String _nat_                                   = "nat";
	public static final int _aflex                               = 1394954803;
	public static final String _aflex_                                 = "aflex";
	public static final int _lockup_perio                        = 894948777;
	public static final String _lockup_perio_                          = "lockup-perio";
	public static final int _active_active                       = 385524544;
	public static final String _active_active_                         = "active-active";
	public static final int _network                             = 873253992;
	public static final String _network_                               = "network";
	public static final int _ospf_traps                          = 1844460671;
	public static final String _ospf_traps_                            = "ospf-traps";
	public static final int _decrement                           = 1963842204;
	public static final String _decrement_                             = "decrement";
	public static final int _source_interface                    = 1180772123;
	public static final String _source_interface_                      = "source-interface";
	public static final int _server_ssl_template_count           = 1823496065;
	public static final String _server_ssl_template_count_             = "server-ssl-template-count";
	public static final int _community                           = 81681536;
	public static final String _community_                             = "community";
	public static final int _allow_static_host                   = 1653311211;
	public static final String _allow_static_host_                     = "allow-static-host";
	public static final int _backup_server_event_log             = 757623252;
	public static final String _backup_server_event_log_               = "backup-server-event-log";
	public static final int _buff                                = 1307154948;
	public static final String _buff_                                  = "buff";
	public static final int _read                                = 726939083;
	public static final String _read_                                  = "read";
	public static final int _ftp_pass_choice                     = 771662694;
	public static final String _ftp_pass_choice_                       = "ftp-pass-choice";
	public static final int _dns_query_interval                  = 996440216;
	public static final String _dns_query_interval_                    = "dns-query-interval";
	public static final int _conn_resume                         = 675133812;
	public static final String _conn_resume_                           = "conn-resume";
	public static final int _credentials                         = 290613680;
	public static final String _credentials_                           = "credentials";
	public static final int _vrrp_a_ethernet_choice              = 655413732;
	public static final String _vrrp_a_ethernet_choice_                = "vrrp-a-ethernet-choice";
	public static final int _unknown_ucast                       = 917747190;
	public static final String _unknown_ucast_                         = "unknown-ucast";
	public static final int _hw_buff                             = 1467250974;
	public static final String _hw_buff_                               = "hw-buff";
	public static final int _per                                 = 951292551;
	public static final String _per_                                   = "per";
	public static final int _smtp                                = 1652732606;
	public static final String _smtp_                                  = "smtp";
	public static final int _syslog                              = 1431433453;
	public static final String _syslog_                                = "syslog";
	public static final int _priority_cost                       = 458116901;
	public static final String _priority_cost_                         = "priority-cost";
	public static final int _router_advertisement                = 996372025;
	public static final String _router_advertisement_                  = "router-advertisement";
	public static final int _destination_ip                      = 577275991;
	public static final String _destination_ip_                        = "destination-ip";
	public static final int _clock                               = 320536639;
	public static final String _clock_                                 = "clock";
	public static final int _ospf                                = 1794178062;
	public static final String _ospf_                                  = "ospf";
	/**
	 * 'interface' is a Java reserved word, and the leading underscore is what makes _interface and
	 * _interface_ legal member names. 'router-interface', 'server-interface' and
	 * 'source-interface' are separate keywords with their own pairs.
	 */
	public static final int _interface                           = 221572658;
	public static final String _interface_                             = "interface";
	public static final int _use_rcv_hop_for_resp                = 66354108;
	public static final String _use_rcv_hop_for_resp_                  = "use-rcv-hop-for-resp";
	public static final int _preferred_port                      = 1864793973;
	public static final String _preferred_port_                        = "preferred-port";
	public static final int _http_template_count                 = 1684400115;
	public static final String _http_template_count_                   = "http-template-count";
	public static final int _virtual_server                      = 1032343491;
	public static final String _virtual_server_                        = "virtual-server";
	public static final int _binddn                              = 1562002841;
	public static final String _binddn_                                = "binddn";
	public static final int _monitor                             = 617812454;
	public static final String _monitor_                               = "monitor";
	public static final int _min_active_member                   = 1071840843;
	public static final String _min_active_member_                     = "min-active-member";
	public static final int _ip                                  = 1643785435;
	public static final String _ip_                                    = "ip";
	public static final int _virtual_port_count                  = 298736116;
	public static final String _virtual_port_count_                    = "virtual-port-count";
	public static final int _control_cpu_high                    = 208635530;
	public static final String _control_cpu_high_                      = "control-cpu-high";
	public static final int _override_port                       = 1066932624;
	public static final String _override_port_                         = "override-port";
	public static final int _tagged                              = 411279634;
	public static final String _tagged_                                = "tagged";
	public static final int _contact                             = 37973173;
	public static final String _contact_                               = "contact";
	public static final int _no_ha_prompt                        = 998054537;
	public static final String _no_ha_prompt_                          = "no-ha-prompt";
	public static final int _address                             = 1266954393;
	public static final String _address_                               = "address";
	/**
	 * 'ha' begins many keywords, such as 'ha-group', 'ha-conn-mirror', 'ha-dynamic',
	 * 'ha-priority-cost' and 'ha-use-all-ports'. 'conn-mirror' and 'priority-cost' also exist
	 * without that first word, each with its own pair.
	 */
	public static final int _ha                                  = 351929149;
	public static final String _ha_                                    = "ha";
	public static final int _default_gateway                     = 2031999990;
	public static final String _default_gateway_                       = "default-gateway";
	public static final int _xx                                  = 1396928352;
	public static final String _xx_                                    = "xx";
	public static final int _nr                                  = 1926304974;
	public static final String _nr_                                    = "nr";
	public static final int _protocol                            = 943257313;
	public static final String _protocol_                              = "protocol";
	public static final int _all                                 = 2031982792;
	public static final String _all_                                   = "all";
	public static final int _auth                                = 2093501109;
	public static final String _auth_                                  = "auth";
	public static final int _data_cpu_high                       = 381206331;
	public static final String _data_cpu_high_                         = "data-cpu-high";
	public static final int _expanded                            = 1475061721;
	public static final String _expanded_                              = "expanded";
	public static final int _all_vlan_limit                      = 1484448506;
	public static final String _all_vlan_limit_                        = "all-vlan-limit";
	public static final int _severity                            = 483607279;
	public static final String _severity_                              = "severity";
	public static final int _syn_cookie                          = 1723561837;
	public static final String _syn_cookie_                            = "syn-cookie";
	public static final int _vip_port_connratelimit              = 1164832937;
	public static final String _vip_port_connratelimit_                = "vip-port-connratelimit";
	public static final int _active                              = 124277386;
	public static final String _active_                                = "active";
	public static final int _preempt_mode                        = 1295768219;
	public static final String _preempt_mode_                          = "preempt-mode";
	public static final int _spoofing_cache                      = 1208816370;
	public static final String _spoofing_cache_                        = "spoofing-cache";
	public static final int _member                              = 387693123;
	public static final String _member_                                = "member";
	public static final int _word                                = 447690969;
	public static final String _word_                                  = "word";
	public static final int _logging                             = 547433513;
	public static final String _logging_                               = "logging";
	/**
	 * _id is the keyword 'id', not the namespace field id declared near the top of the class. The
	 * two differ by the leading underscore: id holds the full identifier that id() returns, while
	 * _id_ holds only the two-letter keyword.
	 */
	public static final int _id                                  = 1279252765;
	public static final String _id_                                    = "id";
	public static final int _arp_disable                         = 227178579;
	public static final String _arp_disable_                           = "arp-disable";
	public static final int _vrid                                = 1755562602;
	public static final String _vrid_                                  = "vrid";
	public static final int _sys_buff_low                        = 1448992720;
	public static final String _sys_buff_low_                          = "sys-buff-low";
	public static final int _pw_encrypted                        = 1176284010;
	public static final String _pw_encrypted_                          = "pw-encrypted";
	/**
	 * This keyword is longer than the padding the other rows use, so its initialiser does not line
	 * up with theirs. The layout has no effect in Java; the pair follows the same naming rule as
	 * every other entry.
	 */
	public static final int _strictly_retry_on_server_error_response = 1815151959;
	public static final String _strictly_retry_on_server_error_response_ = "strictly-retry-on-server-error-response";
	public static final int _no_logging                          = 2130111068;
	public static final String _no_logging_                            = "no-logging";
	public static final int _service_conn_resume                 = 683406699;
	public static final String _service_conn_resume_                   = "service-conn-resume";
	public static final int _tracking_options                    = 258905490;
	public static final String _tracking_options_                      = "tracking-options";
	public static final int _server_conn_limit                   = 834952671;
	public static final String _server_conn_limit_                     = "server-conn-limit";
	public static final int _redistribution_flagged              = 1356938781;
	public static final String _redistribution_flagged_                = "redistribution-flagged";
	public static final int _bcast                               = 1841232123;
	public static final String _bcast_                                 = "bcast";
	public static final int _auditlog                            = 10462650;
	public static final String _auditlog_                              = "auditlog";
	public static final int _preemption_enable                   = 1196383503;
	public static final String _preemption_enable_                     = "preemption-enable";
	public static final int _secret                              = 1322085478;
	public static final String _secret_                                = "secret";
	public static final int _sys_buff_high                       = 96889649;
	public static final String _sys_buff_high_                         = "sys-buff-high";
	public static final int _access_list                         = 1900334689;
	public static final String _access_list_                           = "access-list";
	/**
	 * Unlike the lowercase keywords around it, 'HA-group-id' has capital letters, and its member
	 * names keep them. Java identifiers are case-sensitive, so _HA_group_id and _ha_group_id are
	 * two separate fields holding different strings.
	 */
	public static final int _HA_group_id                         = 836939169;
	public static final String _HA_group_id_                           = "HA-group-id";
	public static final int _dscp                                = 1118112132;
	public static final String _dscp_                                  = "dscp";
	public static final int _control_apps_use_mgmt_port          = 1532809349;
	public static final String _control_apps_use_mgmt_port_            = "control-apps-use-mgmt-port";
	public static final int _snat_on_vip                         = 1027802968;
	public static final String _snat_on_vip_                           = "snat-on-vip";
	public static final int _enabled_disabled                    = 1684208466;
	public static final String _enabled_disabled_                      = "enabled-disabled";
	public static final int _suffix                              = 390241352;
	public static final String _suffix_                                = "suffix";
	public static final int _real_server_count                   = 1431648835;
	public static final String _real_server_count_                     = "real-server-count";
	public static final int _server_conn_resume                  = 1313555849;
	public static final String _server_conn_resume_                    = "server-conn-resume";
	public static final int _outside                             = 184187846;
	public static final String _outside_                               = "outside";
	public static final int _out_of_sequence                     = 1283013378;
	public static final String _out_of_sequence_                       = "out-of-sequence";
	public static final int _hosts                               = 756968979;
	public static final String _hosts_                                 = "hosts";
	public static final int _priority_affinity                   = 1925682042;
	public static final String _priority_affinity_                     = "priority-affinity";
	public static final int _vip_port_down                       = 1223339324;
	public static final String _vip_port_down_                         = "vip-port-down";
	public static final int _icmp                                = 1656649427;
	public static final String _icmp_                                  = "icmp";
	public static final int _pbslb                               = 2141566797;
	public static final String _pbslb_                                 = "pbslb";
	public static final int _ipmcast                             = 1585999055;
	public static final String _ipmcast_                               = "ipmcast";
	public static final int _loopback                            = 343067885;
	public static final String _loopback_                              = "loopback";
	public static final int _least_request                       = 1721155872;
	public static final String _least_request_                         = "least-request";
	public static final int _pool_group                          = 1061264861;
	public static final String _pool_group_                            = "pool-group";
	public static final int _incl_sport                          = 863840554;
	public static final String _incl_sport_                            = "incl-sport";
	public static final int _sec_disk                            = 1589603276;
	public static final String _sec_disk_                              = "sec-disk";
	public static final int _action                              = 571883887;
	public static final String _action_                                = "action";
	public static final int _weighted_rr                         = 1216807591;
	public static final String _weighted_rr_                           = "weighted-rr";
	public static final int _method                              = 781988118;
	public static final String _method_                                = "method";
	public static final int _disable                             = 330763859;
	public static final String _disable_                               = "disable";
	public static final int _netmask                             = 240292132;
	public static final String _netmask_                               = "netmask";
	/**
	 * 'secondary' and 'primary' are separate keywords, and neither is tied to 'pri-disk' or
	 * 'sec-disk'. Those two shorten the word, which gives _pri_disk and _sec_disk.
	 */
	public static final int _secondary                           = 742767959;
	public static final String _secondary_                             = "secondary";

    /**
     * Because this method is static it hides ConfNamespace.stringToHash rather than overriding it.
     * A call made through this class's name and a call made through ConfNamespace both end up in
     * the same code, since this body does nothing but forward.
     */
    public static int stringToHash(String name) {
        // The name is passed through untouched. A null or unlisted name gets whatever result the
        // parent method gives, because this class adds no checking or mapping of its own.
        return ConfNamespace.stringToHash(name);
    }

    /**
     * Works in the opposite direction to stringToHash and, like it, only forwards to the parent.
     * What it returns for a number that none of the constants above holds is therefore decided
     * entirely by ConfNamespace.hashToString.
     */
    public static String hashToString(int hash) {
        // Neither helper reads the constants declared in this class; the body refers only to the
        // parent method, so adding or changing a pair above does not alter what this call returns.
        return ConfNamespace.hashToString(hash);
    }
}
