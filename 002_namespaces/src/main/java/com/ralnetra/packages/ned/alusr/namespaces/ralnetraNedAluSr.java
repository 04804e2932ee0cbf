/*
 * Declares one configuration namespace for the ConfNamespace framework. A few instance methods
 * report the namespace hash, identifier, URI, XML URI and prefix, and static final fields repeat
 * those same values so callers can use them without an instance. The rest of the class is a flat
 * table of constant pairs, each an int constant and its String item name, followed by two
 * callpoint name strings. There is no mutable state and no required call order. Name-to-hash and
 * hash-to-name conversions are passed unchanged to static helpers in ConfNamespace.
 */
package com.ralnetra.packages.ned.alusr.namespaces;

import com.ralnetra.conf.ConfNamespace;

/*    
 * Contains all Ralnetra/ned/alu-sr namespace info
 */
public class ralnetraNedAluSr extends ConfNamespace {

    /**
     * Returns the namespace-level value as its own literal rather than by reading the static field
     * hash declared below, so 1937324694 is written twice in the class. Changing one copy without
     * the other leaves instance callers and static callers with different answers. This number
     * belongs to the namespace as a whole and is a different value from the item constant _hash
     * (1154844875) further down.
     */
    public int hash() {
        return 1937324694;
    }
    
    /**
     * The identifier text appears five times in this class: here, in uri(), as the argument inside
     * xmlUri(), and in the static fields id and uri. Each copy is a separate literal, so changing
     * the namespace string means editing all five places; otherwise id() and the static id field,
     * or id() and uri(), stop agreeing.
     */
    public String id() {
        return "_alu-sr-cli-3.4:alu-sr-cli-3.4#http://tail-f.com/ned/alu-sr";
    }
    
    /**
     * Returns text identical, character for character, to what id() returns, so a caller comparing
     * the two with equals gets true. No separate URI can be obtained from this class, because both
     * methods report the same string.
     */
    public String uri() {
        return "_alu-sr-cli-3.4:alu-sr-cli-3.4#http://tail-f.com/ned/alu-sr";
    }
    
    /**
     * Hands the full namespace string to ConfNamespace.truncateToXMLUri and returns whatever that
     * helper produces; this method adds no logic of its own. Nothing stores the result, so the
     * helper runs again on every call. The output matches the other methods only while this
     * literal stays equal to the one in id() and uri().
     */
    public String xmlUri() {
        return ConfNamespace.truncateToXMLUri("_alu-sr-cli-3.4:alu-sr-cli-3.4#http://tail-f.com/ned/alu-sr");
    }
    
    /**
     * Reports the short prefix alu, the same literal as the static field prefix. It is not the
     * item pair _prefix and _prefix_, whose string is the word prefix and whose int is 1408440115.
     * Mixing the two up would put an item name where the namespace prefix belongs.
     */
    public String prefix() {
        return "alu";
    }
    
    /**
     * Java does not override static methods, so this one hides ConfNamespace.stringToHash and
     * forwards the argument unchanged. Calling it through either class name reaches the same
     * parent code. How null, empty or unknown strings are handled is decided by that parent
     * method; nothing is checked here.
     */
    public static int stringToHash(String str) {
        return ConfNamespace.stringToHash(str);
    }
    
    /**
     * Mirror of stringToHash: the int goes straight to ConfNamespace.hashToString. The table of
     * constants below is never consulted, so the result depends only on the parent method, not on
     * the fields of this class.
     */
    public static String hashToString(int hash) {
        return ConfNamespace.hashToString(hash);
    }
    
    /**
     * Because it is static final and initialised with a literal, this is a compile-time constant,
     * and Java copies such values into every class that references them when that class is
     * compiled. Changing the number here therefore requires recompiling the referencing classes
     * too. A field and a method may both be named hash because Java keeps field names and method
     * names apart.
     */
    public static final int hash = 1937324694;
    /**
     * Holds the same text as uri on the next line and as the value returned by id(). The static
     * and instance views agree only while every copy of the literal stays the same.
     */
    public static final String id  = "_alu-sr-cli-3.4:alu-sr-cli-3.4#http://tail-f.com/ned/alu-sr";
    public static final String uri = "_alu-sr-cli-3.4:alu-sr-cli-3.4#http://tail-f.com/ned/alu-sr";
    /**
     * The namespace prefix, matching prefix(). It is a different value from the item string
     * _prefix_, which holds the word prefix.
     */
    public static final String prefix = "alu";
    
    /*
     * Hash values for all namespace items
     */
    public static final int _priv_lvl = 1633985084;
    /**
     * Each item is a pair. The int field is named with a leading underscore and the item name's
     * hyphens turned into underscores; the String field that follows has the same name plus a
     * trailing underscore and holds the hyphenated name itself. Here priv-lvl gives _priv_lvl for
     * 1633985084 and _priv_lvl_ for the text. The trailing underscore is all that keeps the two
     * field names apart.
     */
    public static final String _priv_lvl_ = "priv-lvl";
    public static final int _vc_id = 158068433;
    /**
     * The pairing rests on naming alone. Nothing in this class checks that 158068433 equals what
     * stringToHash returns for vc-id, so a mistyped number still compiles and would only show up
     * where the values are used.
     */
    public static final String _vc_id_ = "vc-id";
    public static final int _tx_dus = 69059352;
    public static final String _tx_dus_ = "tx-dus";
    public static final int _aggregate_rate = 864376614;
    /**
     * aggregate-rate and agg-rate, further down, are different pairs: 864376614 against 894839511,
     * with agg-rate-limit as a third at 1386195523. Code that recognises one spelling through
     * these constants does not recognise the others.
     */
    public static final String _aggregate_rate_ = "aggregate-rate";
    public static final int _pir_rate = 1191770730;
    /**
     * Java interns String constants initialised with literals, so _pir_rate_ and any other literal
     * pir-rate in the program are the same object and == between them holds. A string assembled at
     * run time, for example from parsed input, must be compared with equals instead.
     */
    public static final String _pir_rate_ = "pir-rate";
    public static final int _policer_control_policy = 71104604;
    /**
     * policer-control-policy has two hyphens, so both field names carry two inner underscores, the
     * String field adding one more at the end. Because the substitution is one for one, the field
     * name can be derived from an item name and the item name from the field name.
     */
    public static final String _policer_control_policy_ = "policer-control-policy";
    public static final int _assert_period = 1863007250;
    public static final String _assert_period_ = "assert-period";
    public static final int _invert_data = 2048935432;
    /**
     * If these ints are used as case labels in a switch, Java rejects duplicate labels at compile
     * time, so a new pair whose number repeats an existing one would break that switch. In a
     * HashMap keyed by these ints, a repeated number would leave only the entry put last.
     */
    public static final String _invert_data_ = "invert-data";
    public static final int _use_prix_lvl = 1503067076;
    public static final String _use_prix_lvl_ = "use-prix-lvl";
    public static final int _trap_gen = 2014170692;
    public static final String _trap_gen_ = "trap-gen";
    public static final int _mirror = 1704418088;
    /**
     * mirror has several relatives with their own numbers: mirror-source 1435881344, mirror-dest
     * 2031701773, mirror-type 1213354246 and ip-mirror 1677186642, against 1704418088 here. Shared
     * text in the names gives no shared or ordered values.
     */
    public static final String _mirror_ = "mirror";
    public static final int _qinq_mark_top_only = 546062129;
    /**
     * Three hyphens in qinq-mark-top-only become three underscores in _qinq_mark_top_only. Letters
     * and digits are copied unchanged, which keeps the field name searchable by the item text with
     * hyphens swapped.
     */
    public static final String _qinq_mark_top_only_ = "qinq-mark-top-only";
    public static final int _rtp_header = 1809358528;
    public static final String _rtp_header_ = "rtp-header";
    public static final int _hop_limit = 1986810812;
    /**
     * hop-limit and current-hop-limit are separate pairs, 1986810812 and 577510524. Neither value
     * can be obtained from the other by editing text, so each must be referenced on its own.
     */
    public static final String _hop_limit_ = "hop-limit";
    public static final int _local_ip = 218038149;
    /**
     * local-ip, local-v6-ip and local-address are three separate pairs. Their numbers, 218038149,
     * 1382806898 and 856636202, share nothing, so a check against one does not cover the others.
     */
    public static final String _local_ip_ = "local-ip";
    public static final int _neighbor = 81789621;
    /**
     * neighbor (81789621) and neighbor-resolution (576855538) are distinct. The longer name does
     * not contain the shorter one's number in any form.
     */
    public static final String _neighbor_ = "neighbor";
    public static final int _cache_size = 441658549;
    public static final String _cache_size_ = "cache-size";
    public static final int _cir_weight = 1179281971;
    public static final String _cir_weight_ = "cir-weight";
    public static final int _power_supply_id = 1395968909;
    /**
     * power-supply-id sits apart from power-supply (1094968203) and power-supply-type
     * (1104886760). Its own value is 1395968909, and a test for one of the three matches only that
     * one.
     */
    public static final String _power_supply_id_ = "power-supply-id";
    public static final int _resignal_timer = 2037850760;
    public static final String _resignal_timer_ = "resignal-timer";
    public static final int _template = 1046557116;
    /**
     * template is the shortest of a group that also includes template-set, template-retransmit,
     * lsp-template, pw-template, pw-template-binding and use-default-template. Each has its own
     * pair, so code meant to handle the whole group has to name every member.
     */
    public static final String _template_ = "template";
    public static final int _sap_egress = 191898621;
    /**
     * sap-egress (191898621) and sap-ingress (1021427404) are independent pairs, as are sap
     * (1679721250) and sap-id (1508129535). Swapping egress for ingress in a name changes the
     * number completely.
     */
    public static final String _sap_egress_ = "sap-egress";
    public static final int _coordinates = 1491360311;
    public static final String _coordinates_ = "coordinates";
    public static final int _send_count = 119360287;
    public static final String _send_count_ = "send-count";
    public static final int _adv_config_policy = 1955135213;
    public static final String _adv_config_policy_ = "adv-config-policy";
    public static final int _dest_mac = 434336133;
    /**
     * dest-mac here and dst-mac further on are different items, 434336133 against 1848903376. A
     * constant must be picked by the exact spelling in use; the two are not interchangeable.
     */
    public static final String _dest_mac_ = "dest-mac";
    public static final int _purge_timer = 1114256322;
    public static final String _purge_timer_ = "purge-timer";
    public static final int _event_control = 1350620662;
    public static final String _event_control_ = "event-control";
    public static final int _oper_members = 186551949;
    public static final String _oper_members_ = "oper-members";
    public static final int _mvpn_vrf_import_subtype_new = 1455102877;
    /**
     * This is one of the longer names. Four hyphens become four inner underscores in both fields,
     * and the String field adds a fifth at its end, the one that separates it from the int field
     * _mvpn_vrf_import_subtype_new.
     */
    public static final String _mvpn_vrf_import_subtype_new_ = "mvpn-vrf-import-subtype-new";
    public static final int _number_down = 2061543359;
    public static final String _number_down_ = "number-down";
    public static final int _ipsec_lifetime = 641108010;
    public static final String _ipsec_lifetime_ = "ipsec-lifetime";
    public static final int _ipv4 = 268057062;
    /**
     * ipv4 (268057062) is its own item, separate from ipv4-only (1662251428), ipv4-routing
     * (939533611) and the ipv4-multicast items. Handling ipv4 does not extend to the longer names.
     */
    public static final String _ipv4_ = "ipv4";
    public static final int _generate = 897210972;
    public static final String _generate_ = "generate";
    public static final int _profiled_traffic_only = 1151197762;
    public static final String _profiled_traffic_only_ = "profiled-traffic-only";
    public static final int _debug = 189210324;
    public static final String _debug_ = "debug";
    public static final int _factor = 1198689463;
    public static final String _factor_ = "factor";
    public static final int _lacp = 941807021;
    /**
     * lacp (941807021), lacp-system-priority (1330121712) and the earlier system-priority
     * (772579520) are three separate pairs. The longer name is not composed from the two shorter
     * ones in any numeric sense.
     */
    public static final String _lacp_ = "lacp";
    public static final int _start_week = 108320312;
    public static final String _start_week_ = "start-week";
    public static final int _pd = 2049760029;
    public static final String _pd_ = "pd";
    public static final int _authentication = 838318934;
    /**
     * authentication heads a family with independent pairs: authentication-policy, -key, -type,
     * -order and -check, plus psnp-, csnp-, hello- and interactive-authentication. Each carries a
     * value unrelated to 838318934 here.
     */
    public static final String _authentication_ = "authentication";
    public static final int _synchronize = 397737791;
    public static final String _synchronize_ = "synchronize";
    public static final int _security_policy_id = 2109648775;
    public static final String _security_policy_id_ = "security-policy-id";
    public static final int _ipv4_only = 1662251428;
    public static final String _ipv4_only_ = "ipv4-only";
    public static final int _prefix_list_name = 1597045827;
    public static final String _prefix_list_name_ = "prefix-list-name";
    public static final int _static = 1504445999;
    /**
     * A field cannot be named static in Java because it is a keyword; the leading underscore the
     * pairs already use makes _static legal, and _static_ holds the plain word.
     */
    public static final String _static_ = "static";
    public static final int _interface_type = 1566485963;
    public static final String _interface_type_ = "interface-type";
    public static final int _grp_ip_addr = 1453084730;
    /**
     * grp-ip-addr (1453084730) and grp-ip-address (200324375) are different items. Code must use
     * the spelling it actually receives; neither constant stands in for the other.
     */
    public static final String _grp_ip_addr_ = "grp-ip-addr";
    public static final int _advertise_tunnel_link = 238185593;
    public static final String _advertise_tunnel_link_ = "advertise-tunnel-link";
    public static final int _remarking = 1673888404;
    public static final String _remarking_ = "remarking";
    public static final int _cem = 301966246;
    public static final String _cem_ = "cem";
    public static final int _echo_receive = 1394218502;
    public static final String _echo_receive_ = "echo-receive";
    public static final int _sub_profile = 2121164579;
    public static final String _sub_profile_ = "sub-profile";
    public static final int _idle_timeoutdisable = 1918530527;
    /**
     * The String has no hyphen between timeout and disable, and the field name copies that exactly
     * with no underscore there. It is separate from idle-timeout (1670649975), whose value differs
     * from 1918530527 here.
     */
    public static final String _idle_timeoutdisable_ = "idle-timeoutdisable";
    public static final int _community_choice = 846525630;
    public static final String _community_choice_ = "community-choice";
    public static final int _group_address = 1596953479;
    public static final String _group_address_ = "group-address";
    public static final int _sys_name = 498564939;
    public static final String _sys_name_ = "sys-name";
    public static final int _bfd_enable = 904838889;
    public static final String _bfd_enable_ = "bfd-enable";
    public static final int _count = 180894398;
    /**
     * count (180894398) is independent of send-count, robust-count, hold-count and max-drop-count.
     * Each of those has its own pair and a different number.
     */
    public static final String _count_ = "count";
    public static final int _pfs = 1867883022;
    public static final String _pfs_ = "pfs";
    public static final int _fdb_table_low_wmark = 941351401;
    public static final String _fdb_table_low_wmark_ = "fdb-table-low-wmark";
    public static final int _refresh_reduction = 2126949630;
    public static final String _refresh_reduction_ = "refresh-reduction";
    public static final int _transmit_interval = 1178766941;
    public static final String _transmit_interval_ = "transmit-interval";
    public static final int _path = 1002915403;
    /**
     * path (1002915403) stands alone among several related names: path-id, path-cost, path-mtu,
     * path-mtu-discovery, default-path and backup-path are each separate pairs.
     */
    public static final String _path_ = "path";
    public static final int _nb = 581825117;
    public static final String _nb_ = "nb";
    public static final int _members = 654632324;
    public static final String _members_ = "members";
    public static final int _send_orf = 764632381;
    public static final String _send_orf_ = "send-orf";
    public static final int _multiple_option = 482594479;
    public static final String _multiple_option_ = "multiple-option";
    public static final int _login_text_string = 998900490;
    public static final String _login_text_string_ = "login-text-string";
    public static final int _hello = 1658093459;
    public static final String _hello_ = "hello";
    public static final int _redirects = 1629284612;
    /**
     * redirects, spelled in the plural, is its own item. http-redirect, multicast-redirect and
     * redirect-policy are separate pairs, and none of their values is 1629284612.
     */
    public static final String _redirects_ = "redirects";
    public static final int _lbl_ip = 697113784;
    public static final String _lbl_ip_ = "lbl-ip";
    public static final int _export_limit = 291602186;
    public static final String _export_limit_ = "export-limit";
    public static final int _thresholds = 484891709;
    /**
     * thresholds in the plural (484891709) and threshold in the singular (1161930343, further
     * down) are different items, as is priority-mbs-thresholds. A trailing s is enough to change
     * the number completely.
     */
    public static final String _thresholds_ = "thresholds";
    public static final int _bgp_ad = 1047698246;
    public static final String _bgp_ad_ = "bgp-ad";
    public static final int _match_qinq_dot1p = 1791414118;
    public static final String _match_qinq_dot1p_ = "match-qinq-dot1p";
    public static final int _system_priority = 772579520;
    /**
     * system-priority stands apart from lacp-system-priority; the prefixed name has its own pair
     * at 1330121712 instead of reusing 772579520.
     */
    public static final String _system_priority_ = "system-priority";
    public static final int _section_trace = 1749513444;
    public static final String _section_trace_ = "section-trace";
    public static final int _inactivity_timeout = 2127068278;
    public static final String _inactivity_timeout_ = "inactivity-timeout";
    public static final int _local_end = 975173854;
    public static final String _local_end_ = "local-end";
    public static final int _enable_mac_accounting = 1184903266;
    public static final String _enable_mac_accounting_ = "enable-mac-accounting";
    public static final int _as_path_prepend = 1566430903;
    public static final String _as_path_prepend_ = "as-path-prepend";
    public static final int _limit_mac_move = 785525299;
    public static final String _limit_mac_move_ = "limit-mac-move";
    public static final int _managed_configuration = 1779030640;
    public static final String _managed_configuration_ = "managed-configuration";
    public static final int _entry_id = 1274103294;
    public static final String _entry_id_ = "entry-id";
    public static final int _hashval = 2103676589;
    /**
     * Four similarly named items have independent pairs: hashval 2103676589, hash-value
     * 1450251819, hash 1154844875 and hash2 2123813380. None of them is the namespace field hash
     * (1937324694).
     */
    public static final String _hashval_ = "hashval";
    public static final int _test_fail_threshold = 340997000;
    public static final String _test_fail_threshold_ = "test-fail-threshold";
    public static final int _suppress = 1746378947;
    public static final String _suppress_ = "suppress";
    public static final int _new_password_at_login = 949362541;
    public static final String _new_password_at_login_ = "new-password-at-login";
    public static final int _message_digest_key = 474228915;
    /**
     * message-digest-key (474228915) is unrelated in value to message, message-length,
     * message-fast-tx and message-fast-tx-init, which are separate pairs further down.
     */
    public static final String _message_digest_key_ = "message-digest-key";
    public static final int _disable_router_alert = 1392314815;
    public static final String _disable_router_alert_ = "disable-router-alert";
    public static final int _adaption_rule = 1914989921;
    public static final String _adaption_rule_ = "adaption-rule";
    public static final int _single_fiber = 1594408035;
    public static final String _single_fiber_ = "single-fiber";
    public static final int _ttl_expired = 652193233;
    public static final String _ttl_expired_ = "ttl-expired";
    public static final int _fixed = 1180146474;
    public static final String _fixed_ = "fixed";
    public static final int _fdb_table_high_wmark = 708012113;
    /**
     * The fdb-table trio is high-wmark 708012113, low-wmark 941351401 and size 1575098662. A
     * parallel mfib-table trio exists further down with its own three values, so the two groups
     * cannot be swapped by replacing the leading word.
     */
    public static final String _fdb_table_high_wmark_ = "fdb-table-high-wmark";
    public static final int _preserve_key = 477639706;
    public static final String _preserve_key_ = "preserve-key";
    public static final int _atm = 127629310;
    public static final String _atm_ = "atm";
    public static final int _ipv4_multicast_disable = 787585006;
    public static final String _ipv4_multicast_disable_ = "ipv4-multicast-disable";
    public static final int _adv_mtu_override = 1005671289;
    public static final String _adv_mtu_override_ = "adv-mtu-override";
    public static final int _forward = 228029135;
    /**
     * forward (228029135), forward-delay (935167873) and fwd-service (59790961) are separate. The
     * abbreviated fwd is not treated as forward anywhere in this table.
     */
    public static final String _forward_ = "forward";
    public static final int _percent = 1878235330;
    public static final String _percent_ = "percent";
    public static final int _service_name = 916440695;
    public static final String _service_name_ = "service-name";
    public static final int _sdp = 67944598;
    /**
     * sdp (67944598) and its relatives sdp-id 815464000, sdp-ping 1548548203, mesh-sdp 224215779
     * and spoke-sdp 1142489165 each stand alone. A hash cannot be obtained from a related one by
     * editing the text.
     */
    public static final String _sdp_ = "sdp";
    public static final int _local_v6_ip = 1382806898;
    public static final String _local_v6_ip_ = "local-v6-ip";
    public static final int _loose = 1823994566;
    public static final String _loose_ = "loose";
    public static final int _rule = 661146188;
    public static final String _rule_ = "rule";
    public static final int _mode = 575893728;
    /**
     * mode is a single pair. stat-mode, queue-mode, mixed-mode, chassis-mode, export-mode,
     * ike-mode, scheduler-mode, signal-mode and mixed-lsp-mode are further separate pairs, none
     * sharing 575893728.
     */
    public static final String _mode_ = "mode";
    public static final int _stat_mode = 1158019691;
    public static final String _stat_mode_ = "stat-mode";
    public static final int _falling_threshold = 1221176402;
    public static final String _falling_threshold_ = "falling-threshold";
    public static final int _static_arp = 542242400;
    /**
     * static-arp (542242400) is distinct from arp-populate, arp-timeout and use-arp, whose values
     * are 533787490, 1934421324 and 1501313373.
     */
    public static final String _static_arp_ = "static-arp";
    public static final int _sync_if_timing = 95558029;
    public static final String _sync_if_timing_ = "sync-if-timing";
    public static final int _ve_name = 1116533509;
    public static final String _ve_name_ = "ve-name";
    public static final int _rollback_location = 271542636;
    public static final String _rollback_location_ = "rollback-location";
    public static final int _mixed_lsp_mode = 1360321938;
    public static final String _mixed_lsp_mode_ = "mixed-lsp-mode";
    public static final int _aigp = 886491317;
    /**
     * aigp (886491317) and aigp-metric (2039762314) are separate pairs. Appending a suffix to a
     * name produces an unrelated value.
     */
    public static final String _aigp_ = "aigp";
    public static final int _group_interface = 2091832096;
    public static final String _group_interface_ = "group-interface";
    public static final int _default_path = 1800018091;
    public static final String _default_path_ = "default-path";
    public static final int _add_delete = 1060422996;
    public static final String _add_delete_ = "add-delete";
    public static final int _probe_fail_enable = 1919651767;
    public static final String _probe_fail_enable_ = "probe-fail-enable";
    public static final int _fast_leave = 852329523;
    public static final String _fast_leave_ = "fast-leave";
    public static final int _retention = 507229264;
    public static final String _retention_ = "retention";
    public static final int _test = 151660234;
    /**
     * test (151660234) is its own item, separate from test-name, test-oam, test-pattern,
     * test-fail-enable, test-fail-threshold and test-completion-enable.
     */
    public static final String _test_ = "test";
    public static final int _phone = 1920195615;
    public static final String _phone_ = "phone";
    public static final int _ve_id = 1738267508;
    public static final String _ve_id_ = "ve-id";
    public static final int _max_num_groups = 116214530;
    public static final String _max_num_groups_ = "max-num-groups";
    public static final int _sub_sla_mgmt = 616504116;
    public static final String _sub_sla_mgmt_ = "sub-sla-mgmt";
    public static final int _b_vpls = 1203442583;
    /**
     * Several vpls items exist: b-vpls 1203442583, i-vpls 1657117634, m-vpls 1593403141, vpls
     * 1550398088, bgp-vpls 1759530870 and vpls-id 1992389882. Each must be named explicitly
     * wherever it is handled.
     */
    public static final String _b_vpls_ = "b-vpls";
    public static final int _authentication_policy = 1993387668;
    public static final String _authentication_policy_ = "authentication-policy";
    public static final int _policy_options = 1305887168;
    public static final String _policy_options_ = "policy-options";
    public static final int _dot1p_in_profile = 1657636712;
    public static final String _dot1p_in_profile_ = "dot1p-in-profile";
    public static final int _ssh = 1331385911;
    public static final String _ssh_ = "ssh";
    public static final int _report_alarms = 715474311;
    public static final String _report_alarms_ = "report-alarms";
    public static final int _commands = 913421552;
    public static final String _commands_ = "commands";
    public static final int _dst_mac = 1848903376;
    /**
     * dst-mac (1848903376) is a separate pair from the earlier dest-mac. Matching one spelling
     * leaves the other unmatched.
     */
    public static final String _dst_mac_ = "dst-mac";
    public static final int _mld = 176122418;
    public static final String _mld_ = "mld";
    public static final int _profile = 1538168517;
    /**
     * profile (1538168517) differs from the many names that contain it, such as sla-profile,
     * user-profile, out-profile and in-profile; each of those has its own pair.
     */
    public static final String _profile_ = "profile";
    public static final int _ip_filter = 2115515007;
    /**
     * ip-filter (2115515007) and ip-filter-name (1617646332) are separate, as are ipv6-filter,
     * mac-filter, mac-filter-name, cpm-filter, embed-filter and filter.
     */
    public static final String _ip_filter_ = "ip-filter";
    public static final int _inclusive = 1009282525;
    public static final String _inclusive_ = "inclusive";
    public static final int _attempts = 494356450;
    public static final String _attempts_ = "attempts";
    public static final int _mpls = 1138155655;
    public static final String _mpls_ = "mpls";
    public static final int _lease_rebind_time = 1208598788;
    public static final String _lease_rebind_time_ = "lease-rebind-time";
    public static final int _policy = 1919655803;
    /**
     * policy is the plain word at 1919655803. The many names built around it, such as policy-id,
     * policy-name, policy-options and policy-statement, have separate pairs with unrelated
     * numbers.
     */
    public static final String _policy_ = "policy";
    public static final int _lsp_lifetime = 1046118155;
    public static final String _lsp_lifetime_ = "lsp-lifetime";
    public static final int _mst_priority = 820932124;
    public static final String _mst_priority_ = "mst-priority";
    public static final int _lbo = 36996124;
    public static final String _lbo_ = "lbo";
    public static final int _multipoint_shared = 969972425;
    public static final String _multipoint_shared_ = "multipoint-shared";
    public static final int _force_renews = 2000205091;
    public static final String _force_renews_ = "force-renews";
    public static final int _max_avg = 1252327160;
    public static final String _max_avg_ = "max-avg";
    public static final int _prefix = 1408440115;
    /**
     * The item pair for the word prefix (1408440115) is not the namespace prefix field, which
     * holds alu. The leading underscore is the visible difference between _prefix_ and prefix, and
     * both are Strings.
     */
    public static final String _prefix_ = "prefix";
    public static final int _sap_ingress = 1021427404;
    /**
     * sap-ingress here pairs with 1021427404, independent of sap-egress earlier at 191898621.
     */
    public static final String _sap_ingress_ = "sap-ingress";
    public static final int _otu2_lan_data_rate = 345337050;
    public static final String _otu2_lan_data_rate_ = "otu2-lan-data-rate";
    public static final int _ds3 = 456602030;
    /**
     * ds3 (456602030) and ds3-id (5452293) differ, as do ds1 (339867417) and ds1-id (236857482).
     * An id item is not derived from its base item.
     */
    public static final String _ds3_ = "ds3";
    public static final int _ad = 651682268;
    public static final String _ad_ = "ad";
    public static final int _template_retransmit = 1119759411;
    /**
     * template-retransmit (1119759411) is separate from template (1046557116) despite the shared
     * start.
     */
    public static final String _template_retransmit_ = "template-retransmit";
    public static final int _enable_icmp_vse = 1894850317;
    public static final String _enable_icmp_vse_ = "enable-icmp-vse";
    public static final int _remote_mepid = 866337076;
    public static final String _remote_mepid_ = "remote-mepid";
    public static final int _pw_template_binding = 339597240;
    public static final String _pw_template_binding_ = "pw-template-binding";
    public static final int _enable_rr_vpn_forwarding = 1569583783;
    public static final String _enable_rr_vpn_forwarding_ = "enable-rr-vpn-forwarding";
    public static final int _ike_policy_id = 162276931;
    public static final String _ike_policy_id_ = "ike-policy-id";
    public static final int _range = 28853268;
    /**
     * range (28853268) is distinct from address-range, vlan-range, fid-range and
     * prefix-length-range, which have values 752470510, 2099740110, 693106555 and 1674195736.
     */
    public static final String _range_ = "range";
    public static final int _network_queue = 964873547;
    /**
     * network-queue (964873547) and network-queue-name (1167142272) are items in the hash table.
     * The callpoint string network-queue-hook at the end of the class is a third, unrelated name
     * with no int partner.
     */
    public static final String _network_queue_ = "network-queue";
    public static final int _network_policy_id = 337327110;
    public static final String _network_policy_id_ = "network-policy-id";
    public static final int _outbound_route_filtering = 767127421;
    public static final String _outbound_route_filtering_ = "outbound-route-filtering";
    public static final int _anycast = 369651289;
    public static final String _anycast_ = "anycast";
    public static final int _policer = 1491214715;
    /**
     * policer (1491214715), policer-id (1583894919) and policer-control-policy (71104604) are
     * three independent pairs.
     */
    public static final String _policer_ = "policer";
    public static final int _coherent = 1908489825;
    public static final String _coherent_ = "coherent";
    public static final int _mep_id = 1263886304;
    public static final String _mep_id_ = "mep-id";
    public static final int _lsp_pacing_interval = 588580887;
    public static final String _lsp_pacing_interval_ = "lsp-pacing-interval";
    public static final int _low = 831859092;
    /**
     * low (831859092) and high (1521500897) are separate items, as are low-slope, high-slope and
     * low-high-list.
     */
    public static final String _low_ = "low";
    public static final int _hello_authentication = 1521990309;
    /**
     * hello-authentication, hello-authentication-key and hello-authentication-type each have their
     * own pair: 1521990309, 1333063532 and 559833999.
     */
    public static final String _hello_authentication_ = "hello-authentication";
    public static final int _service_mtu = 221950859;
    public static final String _service_mtu_ = "service-mtu";
    public static final int _mcast_family = 120040958;
    public static final String _mcast_family_ = "mcast-family";
    public static final int _mep = 723575678;
    public static final String _mep_ = "mep";
    public static final int _oam = 199913273;
    /**
     * oam (199913273) sits beside test-oam (1092245289) and efm-oam (593238632), each independent
     * of the others.
     */
    public static final String _oam_ = "oam";
    public static final int _message_fast_tx = 768088221;
    public static final String _message_fast_tx_ = "message-fast-tx";
    public static final int _key_1 = 408106070;
    /**
     * The digit after the hyphen in key-1 stays next to the underscore that replaces it. key-2
     * (652973630), key (1348858669) and key-id (1459848464) are separate pairs from the 408106070
     * here.
     */
    public static final String _key_1_ = "key-1";
    public static final int _up = 1984149991;
    public static final String _up_ = "up";
    public static final int _addr_and_prefix = 1134942793;
    public static final String _addr_and_prefix_ = "addr-and-prefix";
    public static final int _dot1q_etype = 1247923931;
    public static final String _dot1q_etype_ = "dot1q-etype";
    public static final int _unknown_queue = 366092276;
    public static final String _unknown_queue_ = "unknown-queue";
    public static final int _dh_group = 893418490;
    public static final String _dh_group_ = "dh-group";
    public static final int _transport_tunnel = 380810424;
    public static final String _transport_tunnel_ = "transport-tunnel";
    public static final int _bw = 1292160298;
    public static final String _bw_ = "bw";
    public static final int _engineID = 435659214;
    /**
     * The only capitals in this stretch of names are copied into both field names unchanged, since
     * the substitution touches hyphens only. A lowercase spelling would not match this String
     * under a case-sensitive comparison such as equals.
     */
    public static final String _engineID_ = "engineID";
    public static final int _lsp = 2093596695;
    /**
     * lsp (2093596695) stands alone. lsp-name, lsp-template, lsp-ping, lsp-wait, lsp-lifetime and
     * the lsp-exp items each have their own pairs.
     */
    public static final String _lsp_ = "lsp";
    public static final int _ieee_address = 1338119505;
    public static final String _ieee_address_ = "ieee-address";
    public static final int _ip_prefix_list = 803744664;
    public static final String _ip_prefix_list_ = "ip-prefix-list";
    public static final int _packet = 2015759243;
    /**
     * packet (2015759243) is separate from packet-size and packet-byte-offset.
     */
    public static final String _packet_ = "packet";
    public static final int _ipsec_transform = 1180014627;
    public static final String _ipsec_transform_ = "ipsec-transform";
    public static final int _interface_id = 805894379;
    public static final String _interface_id_ = "interface-id";
    public static final int _rescue_location = 622695337;
    public static final String _rescue_location_ = "rescue-location";
    public static final int _queue_mode = 639344877;
    public static final String _queue_mode_ = "queue-mode";
    public static final int _mac_filter = 1871840606;
    public static final String _mac_filter_ = "mac-filter";
    public static final int _csnp_interval = 1593051665;
    public static final String _csnp_interval_ = "csnp-interval";
    public static final int _preferred = 571529834;
    /**
     * preferred (571529834), prefer (56582576) and preference (393138131) are three unrelated
     * pairs despite the shared stem.
     */
    public static final String _preferred_ = "preferred";
    public static final int _retry_down = 1922114383;
    public static final String _retry_down_ = "retry-down";
    public static final int _ipv6_prefix = 1753122506;
    public static final String _ipv6_prefix_ = "ipv6-prefix";
    public static final int _ipv4_multicast_routing = 1140543938;
    public static final String _ipv4_multicast_routing_ = "ipv4-multicast-routing";
    public static final int _flowspec_validate = 562649149;
    public static final String _flowspec_validate_ = "flowspec-validate";
    public static final int _reject = 2072408887;
    public static final String _reject_ = "reject";
    public static final int _instant_prune_echo = 1568613368;
    public static final String _instant_prune_echo_ = "instant-prune-echo";
    public static final int _arp_populate = 533787490;
    public static final String _arp_populate_ = "arp-populate";
    public static final int _per_peer_queuing = 1197640150;
    public static final String _per_peer_queuing_ = "per-peer-queuing";
    public static final int _path_mtu_discovery = 1908067688;
    public static final String _path_mtu_discovery_ = "path-mtu-discovery";
    public static final int _ta = 240164284;
    public static final String _ta_ = "ta";
    public static final int _memory = 1156186237;
    public static final String _memory_ = "memory";
    public static final int _max_groups = 1383021303;
    /**
     * max-groups (1383021303) and max-num-groups (116214530) are separate items. Choosing the
     * wrong constant yields a different number with no warning at compile time.
     */
    public static final String _max_groups_ = "max-groups";
    public static final int _location = 1827424758;
    public static final String _location_ = "location";
    public static final int _query_interval = 562390422;
    public static final String _query_interval_ = "query-interval";
    public static final int _from = 261037251;
    public static final String _from_ = "from";
    public static final int _power_supply_type = 1104886760;
    public static final String _power_supply_type_ = "power-supply-type";
    public static final int _vc_type = 246507816;
    public static final String _vc_type_ = "vc-type";
    public static final int _cir = 38343320;
    /**
     * cir (38343320), cir-weight (1179281971) and cir-level (1207575957) are independent pairs.
     * The same pattern holds for pir and its relatives further down.
     */
    public static final String _cir_ = "cir";
    public static final int _customer_site_name = 2061150899;
    public static final String _customer_site_name_ = "customer-site-name";
    public static final int _drain = 2033132078;
    public static final String _drain_ = "drain";
    public static final int _ip_option = 637645742;
    public static final String _ip_option_ = "ip-option";
    public static final int _ospf3 = 12517603;
    /**
     * ospf3 (12517603) is distinct from ospf (1794178062) and ospf-instance (2063585998). A
     * trailing digit makes a wholly different item.
     */
    public static final String _ospf3_ = "ospf3";
    public static final int _ethernet = 766975154;
    public static final String _ethernet_ = "ethernet";
    public static final int _local_max_checkpoints = 967952908;
    public static final String _local_max_checkpoints_ = "local-max-checkpoints";
    public static final int _auth_method = 650526280;
    public static final String _auth_method_ = "auth-method";
    public static final int _psnp_authentication = 251682579;
    public static final String _psnp_authentication_ = "psnp-authentication";
    public static final int _out_remark = 997374467;
    public static final String _out_remark_ = "out-remark";
    public static final int _src_access_list = 736604173;
    public static final String _src_access_list_ = "src-access-list";
    public static final int _site_id = 1504125779;
    public static final String _site_id_ = "site-id";
    public static final int _subscriber_interface = 1100588095;
    public static final String _subscriber_interface_ = "subscriber-interface";
    public static final int _end = 1510734141;
    /**
     * end (1510734141), begin (355400131) and start (1011022838) are independent items; nothing in
     * the numbers links a start to an end.
     */
    public static final String _end_ = "end";
    public static final int _ipv6_unicast = 540616510;
    public static final String _ipv6_unicast_ = "ipv6-unicast";
    public static final int _port_parent = 659095675;
    public static final String _port_parent_ = "port-parent";
    public static final int _remote_mac = 1320007802;
    public static final String _remote_mac_ = "remote-mac";
    public static final int _lease_populate = 1019988841;
    public static final String _lease_populate_ = "lease-populate";
    public static final int _ifindex = 1259815303;
    public static final String _ifindex_ = "ifindex";
    public static final int _ect_algorithm = 1676161556;
    public static final String _ect_algorithm_ = "ect-algorithm";
    public static final int _send_queries = 1793057906;
    public static final String _send_queries_ = "send-queries";
    public static final int _sla_profile_name = 63349497;
    public static final String _sla_profile_name_ = "sla-profile-name";
    public static final int _link_address = 288574729;
    public static final String _link_address_ = "link-address";
    public static final int _drop = 414370175;
    public static final String _drop_ = "drop";
    public static final int _exact = 1904427471;
    public static final String _exact_ = "exact";
    public static final int _vlan_vc_tag = 165935286;
    public static final String _vlan_vc_tag_ = "vlan-vc-tag";
    public static final int _telnet = 495366289;
    /**
     * telnet (495366289), telnet-server (420514827) and telnet6-server (1402262232) are three
     * pairs. The digit inside telnet6 is part of the name and is copied as is.
     */
    public static final String _telnet_ = "telnet";
    public static final int _egress_scheduler_override = 685602386;
    public static final String _egress_scheduler_override_ = "egress-scheduler-override";
    public static final int _traffic_engineering = 1898275984;
    public static final String _traffic_engineering_ = "traffic-engineering";
    public static final int _buildout = 1416516088;
    public static final String _buildout_ = "buildout";
    public static final int _user = 1529217067;
    public static final String _user_ = "user";
    public static final int _router_advertisements = 60991949;
    /**
     * router-advertisements in the plural (60991949) and router-advertisement in the singular
     * (996372025) are separate items.
     */
    public static final String _router_advertisements_ = "router-advertisements";
    public static final int _keyword = 159558854;
    public static final String _keyword_ = "keyword";
    public static final int _mrouter_port = 718824706;
    public static final String _mrouter_port_ = "mrouter-port";
    public static final int _timeslots = 1198548040;
    public static final String _timeslots_ = "timeslots";
    public static final int _acct_policy_id = 111878644;
    public static final String _acct_policy_id_ = "acct-policy-id";
    public static final int _half_life = 722675026;
    public static final String _half_life_ = "half-life";
    public static final int _bandwidth = 82191353;
    public static final String _bandwidth_ = "bandwidth";
    public static final int _dot1p_value = 1103058311;
    public static final String _dot1p_value_ = "dot1p-value";
    public static final int _tag = 21925559;
    public static final String _tag_ = "tag";
    public static final int _url = 1560781157;
    public static final String _url_ = "url";
    public static final int _mst_instance = 1793816510;
    public static final String _mst_instance_ = "mst-instance";
    public static final int _out_profile = 710007075;
    public static final String _out_profile_ = "out-profile";
    public static final int _isakmp_lifetime = 371698833;
    public static final String _isakmp_lifetime_ = "isakmp-lifetime";
    public static final int _compatibility = 1956407659;
    public static final String _compatibility_ = "compatibility";
    public static final int _hash2 = 2123813380;
    public static final String _hash2_ = "hash2";
    public static final int _src_mac = 1723630757;
    /**
     * src-mac (1723630757), source-mac (358822574) and sa-mac (593166598) are separate pairs even
     * though their names overlap.
     */
    public static final String _src_mac_ = "src-mac";
    public static final int _destination = 1426812369;
    public static final String _destination_ = "destination";
    public static final int _ipv4_routing = 939533611;
    /**
     * ipv4-routing and ipv6-routing are independent pairs, 939533611 and 123727764. Changing one
     * digit in the name gives an unrelated value.
     */
    public static final String _ipv4_routing_ = "ipv4-routing";
    public static final int _delayed_enable = 1527347407;
    public static final String _delayed_enable_ = "delayed-enable";
    public static final int _subscriber = 1781907650;
    public static final String _subscriber_ = "subscriber";
    public static final int _vlan = 71481437;
    /**
     * vlan (71481437) is separate from vlan-range, vlan-translation, vlan-vc-tag, vlan-vc-etype
     * and managed-vlan-list.
     */
    public static final String _vlan_ = "vlan";
    public static final int _result = 401396173;
    public static final String _result_ = "result";
    public static final int _egress_scheduler_policy = 77728574;
    public static final String _egress_scheduler_policy_ = "egress-scheduler-policy";
    public static final int _booking_factor = 1135739265;
    public static final String _booking_factor_ = "booking-factor";
    public static final int _cannot_change_password = 996679028;
    public static final String _cannot_change_password_ = "cannot-change-password";
    public static final int _ike_policy = 674874069;
    public static final String _ike_policy_ = "ike-policy";
    public static final int _mvpn = 511656955;
    public static final String _mvpn_ = "mvpn";
    public static final int _hrs = 1957581949;
    public static final String _hrs_ = "hrs";
    public static final int _p2mp_ldp_tree_join = 765372827;
    public static final String _p2mp_ldp_tree_join_ = "p2mp-ldp-tree-join";
    public static final int _tunnel_far_end = 1232623550;
    public static final String _tunnel_far_end_ = "tunnel-far-end";
    public static final int _use_default_template = 661586261;
    public static final String _use_default_template_ = "use-default-template";
    public static final int _lsp_template = 1719895001;
    public static final String _lsp_template_ = "lsp-template";
    public static final int _second_wait = 1876648283;
    public static final String _second_wait_ = "second-wait";
    public static final int _ber_sf_link_down = 125515939;
    public static final String _ber_sf_link_down_ = "ber-sf-link-down";
    public static final int _rising_threshold = 1346459749;
    public static final String _rising_threshold_ = "rising-threshold";
    public static final int _l2tp = 1183478925;
    public static final String _l2tp_ = "l2tp";
    public static final int _nbr_of_leases = 1201278310;
    public static final String _nbr_of_leases_ = "nbr-of-leases";
    public static final int _bsm_check_rtr_alert = 726267571;
    public static final String _bsm_check_rtr_alert_ = "bsm-check-rtr-alert";
    public static final int _accept_remote_loopback = 1381496;
    /**
     * At 1381496 this value is much smaller than most nearby, yet like the rest it is a plain int
     * literal. Its size carries no meaning that this class uses.
     */
    public static final String _accept_remote_loopback_ = "accept-remote-loopback";
    public static final int _vpn_apply_export = 1999434769;
    public static final String _vpn_apply_export_ = "vpn-apply-export";
    public static final int _force_keep_alive = 1864378481;
    public static final String _force_keep_alive_ = "force-keep-alive";
    public static final int _console = 1951932398;
    public static final String _console_ = "console";
    public static final int _mandatory_bw = 723085665;
    public static final String _mandatory_bw_ = "mandatory-bw";
    public static final int _vpn_apply_import = 242434358;
    public static final String _vpn_apply_import_ = "vpn-apply-import";
    public static final int _ip_prefix = 289539202;
    public static final String _ip_prefix_ = "ip-prefix";
    public static final int _sub_profile_name = 1177030538;
    /**
     * sub-profile-name (1177030538), sub-profile (2121164579) and def-sub-profile (987967340) are
     * independent pairs.
     */
    public static final String _sub_profile_name_ = "sub-profile-name";
    public static final int _security_policy = 807622300;
    public static final String _security_policy_ = "security-policy";
    public static final int _md5 = 721897608;
    public static final String _md5_ = "md5";
    public static final int _mask_reply = 444837992;
    public static final String _mask_reply_ = "mask-reply";
    public static final int _ignore_nh_metric = 1079609182;
    public static final String _ignore_nh_metric_ = "ignore-nh-metric";
    public static final int _unnumbered_mpls_tp = 1962735459;
    public static final String _unnumbered_mpls_tp_ = "unnumbered-mpls-tp";
    public static final int _mixed_mode = 2126437622;
    public static final String _mixed_mode_ = "mixed-mode";
    public static final int _precedence = 387047676;
    /**
     * precedence (387047676) is independent of prec, prec-value and ip-prec-value, each with its
     * own pair further down.
     */
    public static final String _precedence_ = "precedence";
    public static final int _time = 190171445;
    public static final String _time_ = "time";
    public static final int _one_way_delay_threshold = 1592699702;
    public static final String _one_way_delay_threshold_ = "one-way-delay-threshold";
    public static final int _orphan_override = 400316368;
    public static final String _orphan_override_ = "orphan-override";
    public static final int _rsvp_te = 451833948;
    public static final String _rsvp_te_ = "rsvp-te";
    public static final int _max_suppress = 1955188874;
    public static final String _max_suppress_ = "max-suppress";
    public static final int _lsa_generate = 1986335866;
    public static final String _lsa_generate_ = "lsa-generate";
    public static final int _treshold = 348273976;
    public static final String _treshold_ = "treshold";
    public static final int _subnet_id = 243578380;
    public static final String _subnet_id_ = "subnet-id";
    public static final int _user_id = 1887414636;
    public static final String _user_id_ = "user-id";
    public static final int _write_version = 581375792;
    /**
     * write-version (581375792) is distinct from read-version (1984681002) and from the plain
     * version item (1714291735).
     */
    public static final String _write_version_ = "write-version";
    public static final int _packet_size = 1612490883;
    public static final String _packet_size_ = "packet-size";
    public static final int _force = 1475309827;
    public static final String _force_ = "force";
    public static final int _lsp_exp = 1154856258;
    /**
     * lsp-exp (1154856258) is one of four related pairs, with lsp-exp-in-profile,
     * lsp-exp-out-profile and lsp-exp-value each having unrelated values.
     */
    public static final String _lsp_exp_ = "lsp-exp";
    public static final int _message_fast_tx_init = 71354339;
    public static final String _message_fast_tx_init_ = "message-fast-tx-init";
    public static final int _flow_label = 343248893;
    public static final String _flow_label_ = "flow-label";
    public static final int _default_sap = 1575922997;
    public static final String _default_sap_ = "default-sap";
    public static final int _ingress_label = 528713025;
    public static final String _ingress_label_ = "ingress-label";
    public static final int _jitter_event = 1134862699;
    public static final String _jitter_event_ = "jitter-event";
    public static final int _remote_ip = 72199264;
    public static final String _remote_ip_ = "remote-ip";
    public static final int _vrf = 1281310328;
    /**
     * vrf (1281310328) stands apart from vrf-target, vrf-import and vrf-export, each a pair of its
     * own.
     */
    public static final String _vrf_ = "vrf";
    public static final int _sf_threshold = 1760485120;
    public static final String _sf_threshold_ = "sf-threshold";
    public static final int _ipsec = 95937786;
    public static final String _ipsec_ = "ipsec";
    public static final int _port = 10387472;
    /**
     * port (10387472) is distinct from port-id, port-num, port-number, port-list, port-choice and
     * the other names containing port.
     */
    public static final String _port_ = "port";
    public static final int _network_domain = 748082370;
    public static final String _network_domain_ = "network-domain";
    public static final int _igp_shortcut = 1573248463;
    public static final String _igp_shortcut_ = "igp-shortcut";
    public static final int _pir_percent = 895185750;
    public static final String _pir_percent_ = "pir-percent";
    public static final int _interface_parameters = 1378105824;
    public static final String _interface_parameters_ = "interface-parameters";
    public static final int _slice_size = 960775631;
    public static final String _slice_size_ = "slice-size";
    public static final int _eth_test_enable = 558609134;
    public static final String _eth_test_enable_ = "eth-test-enable";
    public static final int _default_action = 1882702984;
    public static final String _default_action_ = "default-action";
    public static final int _interval = 559952988;
    /**
     * interval (559952988) is independent of the many timer names ending in -interval, such as
     * hello-interval and transmit-interval.
     */
    public static final String _interval_ = "interval";
    public static final int _ipv6_unicast_metric_offset = 2078483728;
    /**
     * ipv6-unicast-metric-offset (2078483728) differs from ipv6-unicast-metric (651763820) further
     * down. The extra word gives a separate pair, not an adjusted value.
     */
    public static final String _ipv6_unicast_metric_offset_ = "ipv6-unicast-metric-offset";
    public static final int _ingress_rate = 111674815;
    public static final String _ingress_rate_ = "ingress-rate";
    public static final int _ldp_sync = 1432345287;
    public static final String _ldp_sync_ = "ldp-sync";
    public static final int _cluster = 2004626063;
    public static final String _cluster_ = "cluster";
    public static final int _backup_path = 1523971961;
    public static final String _backup_path_ = "backup-path";
    public static final int _minimum_free_value = 1419643594;
    public static final String _minimum_free_value_ = "minimum-free-value";
    public static final int _urpf_check = 1300176163;
    public static final String _urpf_check_ = "urpf-check";
    public static final int _ext_community_value = 1570135328;
    public static final String _ext_community_value_ = "ext-community-value";
    public static final int _mst_path_cost = 130557320;
    public static final String _mst_path_cost_ = "mst-path-cost";
    public static final int _b = 554582006;
    public static final String _b_ = "b";
    public static final int _router_instance = 988103997;
    public static final String _router_instance_ = "router-instance";
    public static final int _source_address = 554848846;
    public static final String _source_address_ = "source-address";
    public static final int _ipv6_routing = 123727764;
    public static final String _ipv6_routing_ = "ipv6-routing";
    public static final int _throttle = 714657076;
    public static final String _throttle_ = "throttle";
    public static final int _amplifier = 645943822;
    public static final String _amplifier_ = "amplifier";
    public static final int _sub_id_choice = 496950082;
    public static final String _sub_id_choice_ = "sub-id-choice";
    public static final int _address_range = 752470510;
    public static final String _address_range_ = "address-range";
    public static final int _none = 432063804;
    /**
     * none is the plain word as an item, paired with 432063804. It is a String constant holding
     * four letters, not Java null.
     */
    public static final String _none_ = "none";
    public static final int _server_shutdown = 1665136633;
    public static final String _server_shutdown_ = "server-shutdown";
    public static final int _remark_choice = 1131453532;
    public static final String _remark_choice_ = "remark-choice";
    public static final int _improved_assert = 1815447763;
    public static final String _improved_assert_ = "improved-assert";
    public static final int _to = 809436769;
    public static final String _to_ = "to";
    public static final int _signaling = 578281966;
    public static final String _signaling_ = "signaling";
    public static final int _ed = 1959824032;
    public static final String _ed_ = "ed";
    public static final int _oper_group = 24519674;
    public static final String _oper_group_ = "oper-group";
    public static final int _trusted = 17999496;
    public static final String _trusted_ = "trusted";
    public static final int _ipv6_multicast_enable = 2079162945;
    public static final String _ipv6_multicast_enable_ = "ipv6-multicast-enable";
    public static final int _port_scheduler_policy = 444458826;
    public static final String _port_scheduler_policy_ = "port-scheduler-policy";
    public static final int _use_virtual_mac = 6570371;
    /**
     * use-virtual-mac pairs with 6570371, a seven-digit int like a few others here. Its size is
     * not a signal of anything in this class.
     */
    public static final String _use_virtual_mac_ = "use-virtual-mac";
    public static final int _match_peer_id_to_cert = 1730037300;
    public static final String _match_peer_id_to_cert_ = "match-peer-id-to-cert";
    public static final int _app_name = 1425497104;
    public static final String _app_name_ = "app-name";
    public static final int _entry_name = 2121486913;
    public static final String _entry_name_ = "entry-name";
    public static final int _broadcast_queue = 2015280358;
    public static final String _broadcast_queue_ = "broadcast-queue";
    public static final int _endpoint_name = 610019202;
    public static final String _endpoint_name_ = "endpoint-name";
    public static final int _use_provisioned_sdp = 837136645;
    public static final String _use_provisioned_sdp_ = "use-provisioned-sdp";
    public static final int _timeout = 614210192;
    /**
     * timeout (614210192) is independent of idle-timeout, active-timeout, inactivity-timeout,
     * inactive-timeout, retry-timeout and arp-timeout.
     */
    public static final String _timeout_ = "timeout";
    public static final int _latency_event = 1691672320;
    public static final String _latency_event_ = "latency-event";
    public static final int _netbios_node_type = 1493216357;
    public static final String _netbios_node_type_ = "netbios-node-type";
    public static final int _pattern = 1156853698;
    public static final String _pattern_ = "pattern";
    public static final int _source = 1141829056;
    public static final String _source_ = "source";
    public static final int _med_out = 1072115332;
    public static final String _med_out_ = "med-out";
    public static final int _lsp_exp_in_profile = 1022674162;
    public static final String _lsp_exp_in_profile_ = "lsp-exp-in-profile";
    public static final int _status = 1950810920;
    /**
     * status (1950810920) and admin-status (2104862928) are separate items.
     */
    public static final String _status_ = "status";
    public static final int _command_string = 968651428;
    public static final String _command_string_ = "command-string";
    public static final int _active_timeout = 1511175671;
    public static final String _active_timeout_ = "active-timeout";
    public static final int _retransmit_interval = 1593920370;
    public static final String _retransmit_interval_ = "retransmit-interval";
    public static final int _bgp_vpls = 1759530870;
    public static final String _bgp_vpls_ = "bgp-vpls";
    public static final int _ipv6_unicast_enable = 1004905534;
    public static final String _ipv6_unicast_enable_ = "ipv6-unicast-enable";
    public static final int _all_l1isis = 1329835564;
    /**
     * all-l1isis (1329835564) and all-l2isis (256215838) differ by one digit in the name yet share
     * nothing in value.
     */
    public static final String _all_l1isis_ = "all-l1isis";
    public static final int _default_ipv6_unicast_metric = 243128161;
    public static final String _default_ipv6_unicast_metric_ = "default-ipv6-unicast-metric";
    public static final int _dscp_out_profile = 18774791;
    public static final String _dscp_out_profile_ = "dscp-out-profile";
    public static final int _port_choice = 567673415;
    public static final String _port_choice_ = "port-choice";
    public static final int _cir_level = 1207575957;
    public static final String _cir_level_ = "cir-level";
    public static final int _rp_set_peer = 1608634499;
    public static final String _rp_set_peer_ = "rp-set-peer";
    public static final int _log_id = 1337852969;
    public static final String _log_id_ = "log-id";
    public static final int _disable_ldp_sync = 1634801957;
    public static final String _disable_ldp_sync_ = "disable-ldp-sync";
    public static final int _slope_policy = 1956303389;
    public static final String _slope_policy_ = "slope-policy";
    public static final int _mpls_tp = 1043144700;
    /**
     * mpls-tp (1043144700) is separate from mpls (1138155655) and unnumbered-mpls-tp (1962735459).
     */
    public static final String _mpls_tp_ = "mpls-tp";
    public static final int _mirror_source = 1435881344;
    public static final String _mirror_source_ = "mirror-source";
    public static final int _state = 630973766;
    public static final String _state_ = "state";
    public static final int _queue_group_name = 1181868088;
    public static final String _queue_group_name_ = "queue-group-name";
    public static final int _lockout = 319216871;
    public static final String _lockout_ = "lockout";
    public static final int _discard_unknown_source = 419534058;
    public static final String _discard_unknown_source_ = "discard-unknown-source";
    public static final int _csnp_authentication = 116843628;
    public static final String _csnp_authentication_ = "csnp-authentication";
    public static final int _begin = 355400131;
    public static final String _begin_ = "begin";
    public static final int _value = 864367181;
    /**
     * value (864367181) and val (1444237377) are different items. The shortened spelling is its
     * own pair.
     */
    public static final String _value_ = "value";
    public static final int _single_sub_parameters = 1720171121;
    public static final String _single_sub_parameters_ = "single-sub-parameters";
    public static final int _tunnel_group = 127963600;
    public static final String _tunnel_group_ = "tunnel-group";
    public static final int _ancp = 1371342782;
    public static final String _ancp_ = "ancp";
    public static final int _ip_mirror = 1677186642;
    public static final String _ip_mirror_ = "ip-mirror";
    public static final int _icmp_code = 1583989758;
    public static final String _icmp_code_ = "icmp-code";
    public static final int _notification_interval = 317652672;
    public static final String _notification_interval_ = "notification-interval";
    public static final int _policy_name = 248830179;
    public static final String _policy_name_ = "policy-name";
    public static final int _max_nbr_mac_addr = 224828766;
    public static final String _max_nbr_mac_addr_ = "max-nbr-mac-addr";
    public static final int _byte = 907777363;
    /**
     * byte is a Java keyword, so only the leading underscore lets _byte exist as a field. _byte_
     * holds the plain word, and bytes in the plural is a further pair.
     */
    public static final String _byte_ = "byte";
    public static final int _start_day = 669048587;
    public static final String _start_day_ = "start-day";
    public static final int _dwdm = 1199891468;
    public static final String _dwdm_ = "dwdm";
    public static final int _template_set = 1407584411;
    public static final String _template_set_ = "template-set";
    public static final int _indirect = 1789131755;
    public static final String _indirect_ = "indirect";
    public static final int _static_lsp = 1806185748;
    public static final String _static_lsp_ = "static-lsp";
    public static final int _gi_address_value = 183600771;
    public static final String _gi_address_value_ = "gi-address-value";
    public static final int _target_power = 2112504380;
    public static final String _target_power_ = "target-power";
    public static final int _local_address = 856636202;
    public static final String _local_address_ = "local-address";
    public static final int _lease_time = 1721285325;
    public static final String _lease_time_ = "lease-time";
    public static final int _rp = 328432348;
    public static final String _rp_ = "rp";
    public static final int _transit_policy = 1855365738;
    public static final String _transit_policy_ = "transit-policy";
    public static final int _rollback = 1666440862;
    /**
     * rollback (1666440862) is distinct from rollback-location (271542636).
     */
    public static final String _rollback_ = "rollback";
    public static final int _peer_tracking_policy = 1354333709;
    public static final String _peer_tracking_policy_ = "peer-tracking-policy";
    public static final int _mc_constraints = 176198929;
    public static final String _mc_constraints_ = "mc-constraints";
    public static final int _embed_filter = 149550653;
    public static final String _embed_filter_ = "embed-filter";
    public static final int _route_distinguisher = 1746433546;
    public static final String _route_distinguisher_ = "route-distinguisher";
    public static final int _avg_frame_overhead = 1637489609;
    public static final String _avg_frame_overhead_ = "avg-frame-overhead";
    public static final int _use_lag_port_weight = 1623522292;
    public static final String _use_lag_port_weight_ = "use-lag-port-weight";
    public static final int _maximum_routes = 996759931;
    public static final String _maximum_routes_ = "maximum-routes";
    public static final int _mac_address = 2110689796;
    /**
     * mac-address (2110689796) and mac (474706838) are independent pairs, as are the other names
     * that begin with mac.
     */
    public static final String _mac_address_ = "mac-address";
    public static final int _dst_port = 645748677;
    public static final String _dst_port_ = "dst-port";
    public static final int _access_parameters = 560623711;
    public static final String _access_parameters_ = "access-parameters";
    public static final int _restrict_unprotected_dst = 10974298;
    public static final String _restrict_unprotected_dst_ = "restrict-unprotected-dst";
    public static final int _event_id = 1553778596;
    public static final String _event_id_ = "event-id";
    public static final int _regexp = 1858481280;
    public static final String _regexp_ = "regexp";
    public static final int _ds1_id = 236857482;
    public static final String _ds1_id_ = "ds1-id";
    public static final int _ldp_shortcut = 63647814;
    public static final String _ldp_shortcut_ = "ldp-shortcut";
    public static final int _loopfree_alternate_exclude = 1566971864;
    public static final String _loopfree_alternate_exclude_ = "loopfree-alternate-exclude";
    public static final int _port_desc = 2140142583;
    public static final String _port_desc_ = "port-desc";
    public static final int _hello_authentication_type = 559833999;
    public static final String _hello_authentication_type_ = "hello-authentication-type";
    public static final int _alarms = 1907669299;
    /**
     * alarms (1907669299) and alarm (1438310312) are different items, as are report-alarms and
     * report-alarm.
     */
    public static final String _alarms_ = "alarms";
    public static final int _ip_criteria = 1722524457;
    public static final String _ip_criteria_ = "ip-criteria";
    public static final int _framing = 2006444858;
    public static final String _framing_ = "framing";
    public static final int _general_port = 1746956111;
    public static final String _general_port_ = "general-port";
    public static final int _event = 1332659655;
    /**
     * event (1332659655) is independent of event-id, event-control and event-when-depleted.
     */
    public static final String _event_ = "event";
    public static final int _maximum_declined = 1844267203;
    public static final String _maximum_declined_ = "maximum-declined";
    public static final int _default_metric = 1330470564;
    public static final String _default_metric_ = "default-metric";
    public static final int _mcac = 762480228;
    public static final String _mcac_ = "mcac";
    public static final int _query_response_interval = 669322916;
    public static final String _query_response_interval_ = "query-response-interval";
    public static final int _c_mcast_signaling = 112357627;
    public static final String _c_mcast_signaling_ = "c-mcast-signaling";
    public static final int _sla_profile = 514205908;
    public static final String _sla_profile_ = "sla-profile";
    public static final int _tunnel_group_id = 2065740419;
    public static final String _tunnel_group_id_ = "tunnel-group-id";
    public static final int _multicast_group = 2037298594;
    public static final String _multicast_group_ = "multicast-group";
    public static final int _offer_time = 199004898;
    public static final String _offer_time_ = "offer-time";
    public static final int _standby_signaling_slave = 1750428331;
    public static final String _standby_signaling_slave_ = "standby-signaling-slave";
    public static final int _mac = 474706838;
    public static final String _mac_ = "mac";
    public static final int _restrict_unprotected_src = 916899383;
    public static final String _restrict_unprotected_src_ = "restrict-unprotected-src";
    public static final int _esp_auth_algorithm = 1015477041;
    public static final String _esp_auth_algorithm_ = "esp-auth-algorithm";
    public static final int _provider_tunnel = 1510195410;
    public static final String _provider_tunnel_ = "provider-tunnel";
    public static final int _version = 1714291735;
    /**
     * version as an item is a pair of its own (1714291735). It is a configuration name, not a
     * version number of this class.
     */
    public static final String _version_ = "version";
    public static final int _own_auth_method = 493442418;
    public static final String _own_auth_method_ = "own-auth-method";
    public static final int _embed_filter_name = 1413197563;
    public static final String _embed_filter_name_ = "embed-filter-name";
    public static final int _ing_percentage_of_rate = 1488924853;
    public static final String _ing_percentage_of_rate_ = "ing-percentage-of-rate";
    public static final int _eui_64 = 2116831645;
    /**
     * eui-64 ends in digits that are copied after the underscore, giving _eui_64 for 2116831645.
     */
    public static final String _eui_64_ = "eui-64";
    public static final int _retry_up = 530616655;
    public static final String _retry_up_ = "retry-up";
    public static final int _next_hop_choice = 434593572;
    public static final String _next_hop_choice_ = "next-hop-choice";
    public static final int _default_route_target = 549030634;
    public static final String _default_route_target_ = "default-route-target";
    public static final int _bpdu_translation = 452968047;
    public static final String _bpdu_translation_ = "bpdu-translation";
    public static final int _external_db_overflow = 310014843;
    public static final String _external_db_overflow_ = "external-db-overflow";
    public static final int _group_name = 331590344;
    public static final String _group_name_ = "group-name";
    public static final int _restrict_protected_src_value = 1077636042;
    public static final String _restrict_protected_src_value_ = "restrict-protected-src-value";
    public static final int _login_exec = 1535088877;
    public static final String _login_exec_ = "login-exec";
    public static final int _sys_desc = 1145483553;
    public static final String _sys_desc_ = "sys-desc";
    public static final int _ma_index = 1981873056;
    public static final String _ma_index_ = "ma-index";
    public static final int _src_port = 557457527;
    public static final String _src_port_ = "src-port";
    public static final int _move_frequency = 1278337027;
    public static final String _move_frequency_ = "move-frequency";
    public static final int _src_ip_addr = 424805174;
    public static final String _src_ip_addr_ = "src-ip-addr";
    public static final int _cpm_queue = 884678927;
    public static final String _cpm_queue_ = "cpm-queue";
    public static final int _app_profile = 2091432989;
    public static final String _app_profile_ = "app-profile";
    public static final int _next_hop_resolution = 2116825698;
    public static final String _next_hop_resolution_ = "next-hop-resolution";
    public static final int _meter = 1879835050;
    public static final String _meter_ = "meter";
    public static final int _choice = 1167484824;
    /**
     * choice is the plain word (1167484824). Names ending in -choice, such as port-choice,
     * remark-choice and action-choice, are separate pairs.
     */
    public static final String _choice_ = "choice";
    public static final int _local_as = 1447589626;
    public static final String _local_as_ = "local-as";
    public static final int _multicast_lsp = 1111828083;
    public static final String _multicast_lsp_ = "multicast-lsp";
    public static final int _access = 304644663;
    public static final String _access_ = "access";
    public static final int _auto_discovery = 385791745;
    public static final String _auto_discovery_ = "auto-discovery";
    public static final int _send_flush_on_failure = 1542842299;
    public static final String _send_flush_on_failure_ = "send-flush-on-failure";
    public static final int _payload = 1844066553;
    public static final String _payload_ = "payload";
    public static final int _rsvp = 236944791;
    public static final String _rsvp_ = "rsvp";
    public static final int _ipv6z_address = 217870886;
    public static final String _ipv6z_address_ = "ipv6z-address";
    public static final int _bgp = 555337807;
    /**
     * bgp (555337807) is distinct from bgp-ad, bgp-vpls, bgp-tunnel and use-bgp-routes.
     */
    public static final String _bgp_ = "bgp";
    public static final int _disable_aging = 1487895356;
    public static final String _disable_aging_ = "disable-aging";
    public static final int _dscp_in_profile = 1934783148;
    public static final String _dscp_in_profile_ = "dscp-in-profile";
    public static final int _val = 1444237377;
    public static final String _val_ = "val";
    public static final int _subject = 1589567888;
    public static final String _subject_ = "subject";
    public static final int _def_sla_profile = 2115711177;
    public static final String _def_sla_profile_ = "def-sla-profile";
    public static final int _key_2 = 652973630;
    /**
     * key-2 pairs with 652973630, independent of key-1 at 408106070. Numbering in names does not
     * carry into the values.
     */
    public static final String _key_2_ = "key-2";
    public static final int _mirror_type = 1213354246;
    public static final String _mirror_type_ = "mirror-type";
    public static final int _min_advertisement_interval = 982471165;
    public static final String _min_advertisement_interval_ = "min-advertisement-interval";
    public static final int _pw_port_id = 548427914;
    public static final String _pw_port_id_ = "pw-port-id";
    public static final int _config_backup = 296285907;
    public static final String _config_backup_ = "config-backup";
    public static final int _restricted_to_home = 540925979;
    public static final String _restricted_to_home_ = "restricted-to-home";
    public static final int _port_num = 325135876;
    public static final String _port_num_ = "port-num";
    public static final int _http_redirect = 26493750;
    public static final String _http_redirect_ = "http-redirect";
    public static final int _l2_header = 1682525232;
    public static final String _l2_header_ = "l2-header";
    public static final int _card_type = 605808715;
    public static final String _card_type_ = "card-type";
    public static final int _reachable_time = 295458734;
    public static final String _reachable_time_ = "reachable-time";
    public static final int _qos = 2021583496;
    public static final String _qos_ = "qos";
    public static final int _sys_cap = 1471604143;
    public static final String _sys_cap_ = "sys-cap";
    public static final int _exclude = 1901477268;
    public static final String _exclude_ = "exclude";
    public static final int _encryption_algorithm = 595009051;
    public static final String _encryption_algorithm_ = "encryption-algorithm";
    public static final int _persistence = 1384933287;
    public static final String _persistence_ = "persistence";
    public static final int _dot1p_choice = 1428740966;
    public static final String _dot1p_choice_ = "dot1p-choice";
    public static final int _enable = 448570367;
    /**
     * enable (448570367) and disable (330763859) are separate items, and shutdown (460723287) is a
     * third.
     */
    public static final String _enable_ = "enable";
    public static final int _ds1 = 339867417;
    public static final String _ds1_ = "ds1";
    public static final int _password = 880727685;
    public static final String _password_ = "password";
    public static final int _scope = 2046414572;
    public static final String _scope_ = "scope";
    public static final int _sdp_ping = 1548548203;
    public static final String _sdp_ping_ = "sdp-ping";
    public static final int _policy_id = 2126152319;
    public static final String _policy_id_ = "policy-id";
    public static final int _multi_chassis = 298321367;
    public static final String _multi_chassis_ = "multi-chassis";
    public static final int _bandwidth_policy = 461980210;
    public static final String _bandwidth_policy_ = "bandwidth-policy";
    public static final int _mip = 805461894;
    public static final String _mip_ = "mip";
    public static final int _notification = 232240424;
    public static final String _notification_ = "notification";
    public static final int _option_present = 1760159199;
    public static final String _option_present_ = "option-present";
    public static final int _last_member_query_interval = 63044616;
    public static final String _last_member_query_interval_ = "last-member-query-interval";
    public static final int _pbb_etype = 1221244829;
    public static final String _pbb_etype_ = "pbb-etype";
    public static final int _alarm = 1438310312;
    public static final String _alarm_ = "alarm";
    public static final int _ip_address = 36594129;
    /**
     * ip-address (36594129) differs from ip, address, addr and ipv6z-address, each a separate
     * pair.
     */
    public static final String _ip_address_ = "ip-address";
    public static final int _bgp_tunnel = 1000513590;
    public static final String _bgp_tunnel_ = "bgp-tunnel";
    public static final int _low_slope = 1173408058;
    public static final String _low_slope_ = "low-slope";
    public static final int _def_sub_id = 2051524865;
    public static final String _def_sub_id_ = "def-sub-id";
    public static final int _disable_communities = 1241389937;
    public static final String _disable_communities_ = "disable-communities";
    public static final int _queue_id = 629233519;
    public static final String _queue_id_ = "queue-id";
    public static final int _disable_capability_negotiation = 468194718;
    public static final String _disable_capability_negotiation_ = "disable-capability-negotiation";
    public static final int _ipv4_multicast_metric = 119594125;
    public static final String _ipv4_multicast_metric_ = "ipv4-multicast-metric";
    public static final int _l4_load_balancing = 1351581619;
    public static final String _l4_load_balancing_ = "l4-load-balancing";
    public static final int _cflowd = 737687955;
    public static final String _cflowd_ = "cflowd";
    public static final int _target_addr = 501991235;
    public static final String _target_addr_ = "target-addr";
    public static final int _port_threshold = 909493297;
    public static final String _port_threshold_ = "port-threshold";
    public static final int _encap = 1516398699;
    public static final String _encap_ = "encap";
    public static final int _boot_bad_exec = 609088407;
    public static final String _boot_bad_exec_ = "boot-bad-exec";
    public static final int _isis = 819207026;
    /**
     * isis (819207026) is independent of isis-instance (1942787249) and of the all-l1isis and
     * all-l2isis items.
     */
    public static final String _isis_ = "isis";
    public static final int _overload_on_boot = 679333685;
    public static final String _overload_on_boot_ = "overload-on-boot";
    public static final int _loopback_period = 1039437361;
    public static final String _loopback_period_ = "loopback-period";
    public static final int _vrf_target = 1172275537;
    public static final String _vrf_target_ = "vrf-target";
    public static final int _xp_specific = 1019359430;
    public static final String _xp_specific_ = "xp-specific";
    public static final int _disable_learning = 2036135388;
    public static final String _disable_learning_ = "disable-learning";
    public static final int _queue_group = 580598828;
    public static final String _queue_group_ = "queue-group";
    public static final int _netbios_name_server = 1143312958;
    public static final String _netbios_name_server_ = "netbios-name-server";
    public static final int _chassis_mode = 971899533;
    public static final String _chassis_mode_ = "chassis-mode";
    public static final int _export_mode = 1715256739;
    public static final String _export_mode_ = "export-mode";
    public static final int _rmon = 461887453;
    public static final String _rmon_ = "rmon";
    public static final int _path_mtu = 688642671;
    public static final String _path_mtu_ = "path-mtu";
    public static final int _system = 1534086422;
    /**
     * system (1534086422) is independent of system-id, system-priority and lacp-system-priority.
     */
    public static final String _system_ = "system";
    public static final int _log_only = 75466369;
    public static final String _log_only_ = "log-only";
    public static final int _tcp_ack = 2140226814;
    public static final String _tcp_ack_ = "tcp-ack";
    public static final int _log_prefix = 823486491;
    public static final String _log_prefix_ = "log-prefix";
    public static final int _next_header = 1179483342;
    public static final String _next_header_ = "next-header";
    public static final int _unknown_meter = 10466635;
    public static final String _unknown_meter_ = "unknown-meter";
    public static final int _server_index = 444596343;
    public static final String _server_index_ = "server-index";
    public static final int _threshold = 1161930343;
    /**
     * threshold in the singular pairs with 1161930343, separate from thresholds and from the many
     * names ending in -threshold.
     */
    public static final String _threshold_ = "threshold";
    public static final int _filter_id = 1126015794;
    public static final String _filter_id_ = "filter-id";
    public static final int _fp_redirect_group = 691900878;
    public static final String _fp_redirect_group_ = "fp-redirect-group";
    public static final int _tunnel = 1120006729;
    public static final String _tunnel_ = "tunnel";
    public static final int _broadcast_client = 265408733;
    public static final String _broadcast_client_ = "broadcast-client";
    public static final int _ipv6_filter = 1224392536;
    public static final String _ipv6_filter_ = "ipv6-filter";
    public static final int _override = 1304664912;
    /**
     * override (1304664912) is distinct from queue-override, scheduler-override, orphan-override,
     * adv-mtu-override and egress-scheduler-override.
     */
    public static final String _override_ = "override";
    public static final int _remove_private = 1526442728;
    public static final String _remove_private_ = "remove-private";
    public static final int _three_way_hello = 1409943110;
    public static final String _three_way_hello_ = "three-way-hello";
    public static final int _overload_include_stub = 734649418;
    public static final String _overload_include_stub_ = "overload-include-stub";
    public static final int _ds3_id = 5452293;
    public static final String _ds3_id_ = "ds3-id";
    public static final int _dst_zone = 321129997;
    public static final String _dst_zone_ = "dst-zone";
    public static final int _disallow_igp = 866965713;
    public static final String _disallow_igp_ = "disallow-igp";
    public static final int _bridge_priority = 870031236;
    public static final String _bridge_priority_ = "bridge-priority";
    public static final int _aigp_metric = 2039762314;
    public static final String _aigp_metric_ = "aigp-metric";
    public static final int _extended_community = 1009146534;
    public static final String _extended_community_ = "extended-community";
    public static final int _remote_loop_respond = 243677008;
    public static final String _remote_loop_respond_ = "remote-loop-respond";
    public static final int _restrict_protected_src = 682196119;
    public static final String _restrict_protected_src_ = "restrict-protected-src";
    public static final int _aa_group_id = 2016753463;
    public static final String _aa_group_id_ = "aa-group-id";
    public static final int _accept_orf = 2025032769;
    public static final String _accept_orf_ = "accept-orf";
    public static final int _radius = 1131634642;
    public static final String _radius_ = "radius";
    public static final int _record_type = 1971029563;
    public static final String _record_type_ = "record-type";
    public static final int _src_port_number = 102862204;
    public static final String _src_port_number_ = "src-port-number";
    public static final int _static_route = 467236596;
    public static final String _static_route_ = "static-route";
    public static final int _ipv6_unicast_metric = 651763820;
    /**
     * ipv6-unicast-metric (651763820) is the base of ipv6-unicast-metric-offset and
     * default-ipv6-unicast-metric, which are separate pairs.
     */
    public static final String _ipv6_unicast_metric_ = "ipv6-unicast-metric";
    public static final int _card = 175129286;
    public static final String _card_ = "card";
    public static final int _loop_detect = 2071739887;
    public static final String _loop_detect_ = "loop-detect";
    public static final int _pre_login_message = 1248154326;
    public static final String _pre_login_message_ = "pre-login-message";
    public static final int _area_range = 883210099;
    public static final String _area_range_ = "area-range";
    public static final int _lsp_ping = 1764358540;
    public static final String _lsp_ping_ = "lsp-ping";
    public static final int _min_thresh_separation = 60253932;
    public static final String _min_thresh_separation_ = "min-thresh-separation";
    public static final int _hello_authentication_key = 1333063532;
    public static final String _hello_authentication_key_ = "hello-authentication-key";
    public static final int _outbound_max_sessions = 1901868623;
    public static final String _outbound_max_sessions_ = "outbound-max-sessions";
    public static final int _control_word = 570166762;
    public static final String _control_word_ = "control-word";
    public static final int _esp_encryption_algorithm = 1643355027;
    public static final String _esp_encryption_algorithm_ = "esp-encryption-algorithm";
    public static final int _multicast_queue = 345495792;
    public static final String _multicast_queue_ = "multicast-queue";
    public static final int _site_activation_timer = 1391396428;
    public static final String _site_activation_timer_ = "site-activation-timer";
    public static final int _class_forwarding = 2012888332;
    public static final String _class_forwarding_ = "class-forwarding";
    public static final int _ve_name_value = 1812535010;
    public static final String _ve_name_value_ = "ve-name-value";
    public static final int _lag_link_map_profile = 2030890273;
    public static final String _lag_link_map_profile_ = "lag-link-map-profile";
    public static final int _proxy_server = 485074050;
    public static final String _proxy_server_ = "proxy-server";
    public static final int _nc = 1104866320;
    public static final String _nc_ = "nc";
    public static final int _agg_rate = 894839511;
    public static final String _agg_rate_ = "agg-rate";
    public static final int _vpls_id = 1992389882;
    public static final String _vpls_id_ = "vpls-id";
    public static final int _receive = 716682309;
    public static final String _receive_ = "receive";
    public static final int _test_fail_enable = 483895447;
    public static final String _test_fail_enable_ = "test-fail-enable";
    public static final int _authentication_order = 1883596339;
    public static final String _authentication_order_ = "authentication-order";
    public static final int _sec = 93971011;
    public static final String _sec_ = "sec";
    public static final int _authentication_type = 2016387120;
    public static final String _authentication_type_ = "authentication-type";
    public static final int _association = 279541532;
    public static final String _association_ = "association";
    public static final int _an = 376016211;
    public static final String _an_ = "an";
    public static final int _max_advertisement_interval = 1930630401;
    public static final String _max_advertisement_interval_ = "max-advertisement-interval";
    public static final int _authentication_check = 729493619;
    public static final String _authentication_check_ = "authentication-check";
    public static final int _type = 2040883914;
    /**
     * type (2040883914) is the bare word; card-type, mda-type, link-type, queue-type, frame-type
     * and others are separate pairs.
     */
    public static final String _type_ = "type";
    public static final int _lsp_wait = 47182841;
    public static final String _lsp_wait_ = "lsp-wait";
    public static final int _queue_group_templates = 773840406;
    public static final String _queue_group_templates_ = "queue-group-templates";
    public static final int _addr = 1376787785;
    /**
     * addr (1376787785) and address (1266954393) are different items, as are addr-and-prefix and
     * addr-and-netmask.
     */
    public static final String _addr_ = "addr";
    public static final int _always_compare_med = 179211405;
    public static final String _always_compare_med_ = "always-compare-med";
    public static final int _pir = 194851153;
    /**
     * pir (194851153) stands apart from pir-rate and pir-percent, matching the pattern seen for
     * cir.
     */
    public static final String _pir_ = "pir";
    public static final int _other_stateful_configuration = 1188675178;
    public static final String _other_stateful_configuration_ = "other-stateful-configuration";
    public static final int _stale_routes_time = 1948094824;
    public static final String _stale_routes_time_ = "stale-routes-time";
    public static final int _src_ip = 2084468424;
    /**
     * src-ip (2084468424), src-ip-addr (424805174) and src-ip-address (1046783295) are three
     * different pairs.
     */
    public static final String _src_ip_ = "src-ip";
    public static final int _server_address = 1102448689;
    public static final String _server_address_ = "server-address";
    public static final int _nat_port_forwarding = 1000118392;
    public static final String _nat_port_forwarding_ = "nat-port-forwarding";
    public static final int _port_id = 411479338;
    public static final String _port_id_ = "port-id";
    public static final int _peer_as = 542003455;
    public static final String _peer_as_ = "peer-as";
    public static final int _force_vlan_vc_forwarding = 1768718713;
    public static final String _force_vlan_vc_forwarding_ = "force-vlan-vc-forwarding";
    public static final int _test_oam = 1092245289;
    public static final String _test_oam_ = "test-oam";
    public static final int _tcp_syn = 1053874291;
    public static final String _tcp_syn_ = "tcp-syn";
    public static final int _multi_service_site = 40408678;
    public static final String _multi_service_site_ = "multi-service-site";
    public static final int _prefer_tunnel_in_tunnel = 529709658;
    public static final String _prefer_tunnel_in_tunnel_ = "prefer-tunnel-in-tunnel";
    public static final int _dhcp = 990408299;
    public static final String _dhcp_ = "dhcp";
    public static final int _vlan_vc_etype = 1503334729;
    public static final String _vlan_vc_etype_ = "vlan-vc-etype";
    public static final int _auto_eap_own_method = 2018434161;
    public static final String _auto_eap_own_method_ = "auto-eap-own-method";
    public static final int _forwarding_tree_topology = 1698369925;
    public static final String _forwarding_tree_topology_ = "forwarding-tree-topology";
    public static final int _min_route_advertisement = 1585889525;
    public static final String _min_route_advertisement_ = "min-route-advertisement";
    public static final int _max_conn_server = 1587422667;
    public static final String _max_conn_server_ = "max-conn-server";
    public static final int _timers = 1742815315;
    public static final String _timers_ = "timers";
    public static final int _snmp = 1480446066;
    public static final String _snmp_ = "snmp";
    public static final int _bsr_candidate = 162456628;
    public static final String _bsr_candidate_ = "bsr-candidate";
    public static final int _vprn = 720572729;
    public static final String _vprn_ = "vprn";
    public static final int _meter_id = 989713701;
    public static final String _meter_id_ = "meter-id";
    public static final int _local_age = 1256217072;
    public static final String _local_age_ = "local-age";
    public static final int _security = 1612212717;
    public static final String _security_ = "security";
    public static final int _isa_aa_group = 759066893;
    public static final String _isa_aa_group_ = "isa-aa-group";
    public static final int _router_id = 519485925;
    public static final String _router_id_ = "router-id";
    public static final int _fid = 702397600;
    /**
     * fid (702397600) and fid-range (693106555) are separate items even though their values happen
     * to be close.
     */
    public static final String _fid_ = "fid";
    public static final int _auto_bind = 1953114882;
    public static final String _auto_bind_ = "auto-bind";
    public static final int _multicast_senders = 1631191921;
    public static final String _multicast_senders_ = "multicast-senders";
    public static final int _routes = 278551890;
    public static final String _routes_ = "routes";
    public static final int _eth_cfm = 1045365669;
    public static final String _eth_cfm_ = "eth-cfm";
    public static final int _auto_learn_mac_protect = 304048994;
    public static final String _auto_learn_mac_protect_ = "auto-learn-mac-protect";
    public static final int _hello_time = 350517458;
    /**
     * hello-time (350517458) is independent of hello, hello-interval and hello-multiplier.
     */
    public static final String _hello_time_ = "hello-time";
    public static final int _prefix_limit = 556121524;
    public static final String _prefix_limit_ = "prefix-limit";
    public static final int _shutdown = 460723287;
    public static final String _shutdown_ = "shutdown";
    public static final int _subnet_mask = 1813298441;
    public static final String _subnet_mask_ = "subnet-mask";
    public static final int _bridge_identifier = 1713229094;
    public static final String _bridge_identifier_ = "bridge-identifier";
    public static final int _queue_override = 2007111440;
    public static final String _queue_override_ = "queue-override";
    public static final int _max_rate = 1699324908;
    public static final String _max_rate_ = "max-rate";
    public static final int _src_ip_address = 1046783295;
    public static final String _src_ip_address_ = "src-ip-address";
    public static final int _group = 1540685982;
    /**
     * group (1540685982) is the plain word; group-name, group-address, group-prefix,
     * group-interface and many others are separate pairs.
     */
    public static final String _group_ = "group";
    public static final int _test_pattern = 236757901;
    public static final String _test_pattern_ = "test-pattern";
    public static final int _repeat = 2037400126;
    public static final String _repeat_ = "repeat";
    public static final int _lh = 848721429;
    public static final String _lh_ = "lh";
    public static final int _hold_down_time = 1619728768;
    public static final String _hold_down_time_ = "hold-down-time";
    public static final int _p2mp = 1131293784;
    public static final String _p2mp_ = "p2mp";
    public static final int _facility = 419851720;
    public static final String _facility_ = "facility";
    public static final int _enable_graceful_shutdown = 2041970619;
    public static final String _enable_graceful_shutdown_ = "enable-graceful-shutdown";
    public static final int _deterministic_med = 314356853;
    public static final String _deterministic_med_ = "deterministic-med";
    public static final int _path_cost = 981344154;
    public static final String _path_cost_ = "path-cost";
    public static final int _privacy = 266362735;
    public static final String _privacy_ = "privacy";
    public static final int _network_queue_name = 1167142272;
    public static final String _network_queue_name_ = "network-queue-name";
    public static final int _source_mac = 358822574;
    public static final String _source_mac_ = "source-mac";
    public static final int _area_id = 1827097903;
    public static final String _area_id_ = "area-id";
    public static final int _nexthop = 753009751;
    public static final String _nexthop_ = "nexthop";
    public static final int _prec = 1857932271;
    public static final String _prec_ = "prec";
    public static final int _prefix_list = 1573095890;
    public static final String _prefix_list_ = "prefix-list";
    public static final int _domain = 2003714718;
    public static final String _domain_ = "domain";
    public static final int _scheduler_policy = 1261568635;
    public static final String _scheduler_policy_ = "scheduler-policy";
    public static final int _hours_minutes = 1038631191;
    public static final String _hours_minutes_ = "hours-minutes";
    public static final int _tos_marking_state = 422524716;
    public static final String _tos_marking_state_ = "tos-marking-state";
    public static final int _netconf = 1625535416;
    public static final String _netconf_ = "netconf";
    public static final int _lag = 2057913915;
    public static final String _lag_ = "lag";
    public static final int _ttl = 774234709;
    /**
     * ttl (774234709) is independent of ttl-security (1745139338) and ttl-expired (652193233).
     */
    public static final String _ttl_ = "ttl";
    public static final int _filter = 518848087;
    public static final String _filter_ = "filter";
    public static final int _min = 83205090;
    public static final String _min_ = "min";
    public static final int _admin_status = 2104862928;
    public static final String _admin_status_ = "admin-status";
    public static final int _strict_as = 46366497;
    public static final String _strict_as_ = "strict-as";
    public static final int _multicast_import = 2060347876;
    public static final String _multicast_import_ = "multicast-import";
    public static final int _epipe = 691455948;
    public static final String _epipe_ = "epipe";
    public static final int _report_alarm = 254776386;
    public static final String _report_alarm_ = "report-alarm";
    public static final int _l2tpv3 = 213074363;
    public static final String _l2tpv3_ = "l2tpv3";
    public static final int _broadcast_meter = 1299321906;
    public static final String _broadcast_meter_ = "broadcast-meter";
    public static final int _disable_fast_external_failover = 171530165;
    public static final String _disable_fast_external_failover_ = "disable-fast-external-failover";
    public static final int _sd_offset = 2069829460;
    public static final String _sd_offset_ = "sd-offset";
    public static final int _link_specific_rate = 1611217017;
    public static final String _link_specific_rate_ = "link-specific-rate";
    public static final int _priority_level = 508618482;
    public static final String _priority_level_ = "priority-level";
    public static final int _autonomous_system = 299737889;
    public static final String _autonomous_system_ = "autonomous-system";
    public static final int _number = 146471600;
    /**
     * number (146471600) is separate from number-down, number-lag-port-down, port-number and
     * as-number.
     */
    public static final String _number_ = "number";
    public static final int _push = 632681101;
    public static final String _push_ = "push";
    public static final int _shared_queue = 1187826948;
    public static final String _shared_queue_ = "shared-queue";
    public static final int _redundancy = 2100062149;
    public static final String _redundancy_ = "redundancy";
    public static final int _discard_unknown = 1866349051;
    public static final String _discard_unknown_ = "discard-unknown";
    public static final int _ttl_security = 1745139338;
    public static final String _ttl_security_ = "ttl-security";
    public static final int _priority = 1346277862;
    /**
     * priority (1346277862) is independent of the many compound names that contain it, such as
     * bridge-priority and fib-priority.
     */
    public static final String _priority_ = "priority";
    public static final int _neighbor_resolution = 576855538;
    public static final String _neighbor_resolution_ = "neighbor-resolution";
    public static final int _name_server = 775282527;
    public static final String _name_server_ = "name-server";
    public static final int _lease_renew_time = 2038082624;
    public static final String _lease_renew_time_ = "lease-renew-time";
    public static final int _mda_type = 1264730810;
    public static final String _mda_type_ = "mda-type";
    public static final int _unicast = 1548356148;
    public static final String _unicast_ = "unicast";
    public static final int _collect_stats = 1589833537;
    public static final String _collect_stats_ = "collect-stats";
    public static final int _max_age = 788786427;
    public static final String _max_age_ = "max-age";
    public static final int _mda_slot = 201621925;
    /**
     * mda-slot (201621925) is separate from mda, mda-type and dest-mda.
     */
    public static final String _mda_slot_ = "mda-slot";
    public static final int _match = 1501964518;
    public static final String _match_ = "match";
    public static final int _default_priority = 2138328446;
    public static final String _default_priority_ = "default-priority";
    public static final int _vprn_ping = 691232656;
    public static final String _vprn_ping_ = "vprn-ping";
    public static final int _remote_age = 445394291;
    public static final String _remote_age_ = "remote-age";
    public static final int _burst_limit = 1733910972;
    public static final String _burst_limit_ = "burst-limit";
    public static final int _vrf_import = 925137182;
    public static final String _vrf_import_ = "vrf-import";
    public static final int _ac = 1692617166;
    public static final String _ac_ = "ac";
    public static final int _default_router = 1630417592;
    public static final String _default_router_ = "default-router";
    public static final int _reference_bandwidth = 607719387;
    public static final String _reference_bandwidth_ = "reference-bandwidth";
    public static final int _redirect_policy = 1227187722;
    public static final String _redirect_policy_ = "redirect-policy";
    public static final int _sf_offset = 80905012;
    public static final String _sf_offset_ = "sf-offset";
    public static final int _link_type = 1729323344;
    public static final String _link_type_ = "link-type";
    public static final int _eth_cfm_two_way_delay = 870547736;
    public static final String _eth_cfm_two_way_delay_ = "eth-cfm-two-way-delay";
    public static final int _bypass_only = 899644385;
    public static final String _bypass_only_ = "bypass-only";
    public static final int _ipv6 = 1228132394;
    public static final String _ipv6_ = "ipv6";
    public static final int _addr_and_netmask = 739489557;
    public static final String _addr_and_netmask_ = "addr-and-netmask";
    public static final int _host_connectivity = 1399022972;
    public static final String _host_connectivity_ = "host-connectivity";
    public static final int _hash_value = 1450251819;
    /**
     * hash-value pairs with 1450251819, distinct from hashval, hash and hash2, and from the
     * namespace-level hash field.
     */
    public static final String _hash_value_ = "hash-value";
    public static final int _mpls_lsp_exp_profile_map = 783221195;
    public static final String _mpls_lsp_exp_profile_map_ = "mpls-lsp-exp-profile-map";
    public static final int _origin = 2002579816;
    public static final String _origin_ = "origin";
    public static final int _all_l2isis = 256215838;
    public static final String _all_l2isis_ = "all-l2isis";
    public static final int _inbound_max_sessions = 1999052067;
    public static final String _inbound_max_sessions_ = "inbound-max-sessions";
    public static final int _option = 265226539;
    /**
     * option (265226539) and options (268171404) are separate items despite nearly equal values;
     * closeness in number means nothing here.
     */
    public static final String _option_ = "option";
    public static final int _crc_enable = 633096859;
    public static final String _crc_enable_ = "crc-enable";
    public static final int _action_choice = 1565212994;
    public static final String _action_choice_ = "action-choice";
    public static final int _down = 940209651;
    public static final String _down_ = "down";
    public static final int _duplex = 1052737030;
    public static final String _duplex_ = "duplex";
    public static final int _as_path = 192495808;
    public static final String _as_path_ = "as-path";
    public static final int _anti_spoof = 1931218714;
    public static final String _anti_spoof_ = "anti-spoof";
    public static final int _direction = 1468062370;
    public static final String _direction_ = "direction";
    public static final int _rate = 834972967;
    public static final String _rate_ = "rate";
    public static final int _entry = 1974505388;
    /**
     * entry (1974505388) is separate from entry-id (1274103294) and entry-name (2121486913).
     */
    public static final String _entry_ = "entry";
    public static final int _multicast_type = 2147063666;
    /**
     * 2147063666 is close to Integer.MAX_VALUE, 2147483647, with 419981 to spare. It still fits
     * because an int literal only has to stay within that limit.
     */
    public static final String _multicast_type_ = "multicast-type";
    public static final int _transform_id = 420805228;
    public static final String _transform_id_ = "transform-id";
    public static final int _fc_name = 294293871;
    public static final String _fc_name_ = "fc-name";
    public static final int _arp_timeout = 1934421324;
    public static final String _arp_timeout_ = "arp-timeout";
    public static final int _vlan_translation = 737571055;
    public static final String _vlan_translation_ = "vlan-translation";
    public static final int _high_slope = 1276342706;
    public static final String _high_slope_ = "high-slope";
    public static final int _overall_rate = 761630830;
    public static final String _overall_rate_ = "overall-rate";
    public static final int _auth_algorithm = 1736736407;
    public static final String _auth_algorithm_ = "auth-algorithm";
    public static final int _revert_members = 862541609;
    public static final String _revert_members_ = "revert-members";
    public static final int _customer = 14612816;
    public static final String _customer_ = "customer";
    public static final int _dns = 577671700;
    public static final String _dns_ = "dns";
    public static final int _op = 24423668;
    public static final String _op_ = "op";
    public static final int _fib_priority = 472645048;
    public static final String _fib_priority_ = "fib-priority";
    public static final int _overflow = 1616344955;
    public static final String _overflow_ = "overflow";
    public static final int _pw_template = 457127166;
    public static final String _pw_template_ = "pw-template";
    public static final int _lvl = 1951144385;
    public static final String _lvl_ = "lvl";
    public static final int _delivery_type = 1389684376;
    public static final String _delivery_type_ = "delivery-type";
    public static final int _mtu = 1751455506;
    /**
     * mtu (1751455506) is independent of ip-mtu, service-mtu and path-mtu.
     */
    public static final String _mtu_ = "mtu";
    public static final int _best_path_selection = 1356074612;
    public static final String _best_path_selection_ = "best-path-selection";
    public static final int _send = 1238787519;
    public static final String _send_ = "send";
    public static final int _sd_threshold = 1195966258;
    /**
     * sd-threshold (1195966258) and sf-threshold (1760485120) are separate, as are sd-offset and
     * sf-offset.
     */
    public static final String _sd_threshold_ = "sd-threshold";
    public static final int _prefer = 56582576;
    public static final String _prefer_ = "prefer";
    public static final int _fast_reroute = 1855556715;
    public static final String _fast_reroute_ = "fast-reroute";
    public static final int _percent_rate = 1366008468;
    public static final String _percent_rate_ = "percent-rate";
    public static final int _dns_server = 394209401;
    public static final String _dns_server_ = "dns-server";
    public static final int _dpd = 1260964799;
    public static final String _dpd_ = "dpd";
    public static final int _instance = 136214150;
    public static final String _instance_ = "instance";
    public static final int _fragment = 587894344;
    public static final String _fragment_ = "fragment";
    public static final int _sf_sd_method = 1810324376;
    public static final String _sf_sd_method_ = "sf-sd-method";
    public static final int _collector_id = 1453639544;
    public static final String _collector_id_ = "collector-id";
    public static final int _external = 1055777754;
    public static final String _external_ = "external";
    public static final int _next_hop_self = 1630999918;
    public static final String _next_hop_self_ = "next-hop-self";
    public static final int _tx_tlvs = 1133950235;
    public static final String _tx_tlvs_ = "tx-tlvs";
    public static final int _auto_edge = 2024441258;
    public static final String _auto_edge_ = "auto-edge";
    public static final int _size = 1649058097;
    public static final String _size_ = "size";
    public static final int _mst_max_hops = 178536284;
    public static final String _mst_max_hops_ = "mst-max-hops";
    public static final int _mcast_path_management = 2123421683;
    public static final String _mcast_path_management_ = "mcast-path-management";
    public static final int _advertise_external = 2016990000;
    public static final String _advertise_external_ = "advertise-external";
    public static final int _wide_metrics_only = 612445796;
    public static final String _wide_metrics_only_ = "wide-metrics-only";
    public static final int _mac_move = 611825655;
    public static final String _mac_move_ = "mac-move";
    public static final int _return_control = 1780578138;
    public static final String _return_control_ = "return-control";
    public static final int _enable_inter_as_vpn = 341504507;
    public static final String _enable_inter_as_vpn_ = "enable-inter-as-vpn";
    public static final int _ccm_ltm_priority = 722502262;
    public static final String _ccm_ltm_priority_ = "ccm-ltm-priority";
    public static final int _agg_rate_limit = 1386195523;
    public static final String _agg_rate_limit_ = "agg-rate-limit";
    public static final int _max_sess_prefix = 1800035134;
    public static final String _max_sess_prefix_ = "max-sess-prefix";
    public static final int _strict = 1546810210;
    public static final String _strict_ = "strict";
    public static final int _orig_sdp_id = 1903460312;
    public static final String _orig_sdp_id_ = "orig-sdp-id";
    public static final int _use_auto_id = 522921660;
    public static final String _use_auto_id_ = "use-auto-id";
    public static final int _server_name = 1912911616;
    public static final String _server_name_ = "server-name";
    public static final int _tx_mgmt_address = 1076942118;
    public static final String _tx_mgmt_address_ = "tx-mgmt-address";
    public static final int _weight = 306158986;
    public static final String _weight_ = "weight";
    public static final int _tod_suite = 122424844;
    public static final String _tod_suite_ = "tod-suite";
    public static final int _reuse = 1223581657;
    public static final String _reuse_ = "reuse";
    public static final int _channel_group = 1885065389;
    public static final String _channel_group_ = "channel-group";
    public static final int _route_populate = 64149388;
    public static final String _route_populate_ = "route-populate";
    public static final int _string = 777087657;
    /**
     * string here is an item name held in a Java String. The int _string and the String _string_
     * follow the usual pairing and are not related to java.lang.String.
     */
    public static final String _string_ = "string";
    public static final int _nak_non_matching_subnet = 1724260977;
    public static final String _nak_non_matching_subnet_ = "nak-non-matching-subnet";
    public static final int _keep_alive = 649483949;
    /**
     * keep-alive (649483949) and keepalive (1953803476) are different items; the hyphen alone
     * separates them. force-keep-alive and keep-alive-interval are further pairs.
     */
    public static final String _keep_alive_ = "keep-alive";
    public static final int _aa = 793748162;
    public static final String _aa_ = "aa";
    public static final int _application_assurance = 562292655;
    public static final String _application_assurance_ = "application-assurance";
    public static final int _channelized = 395481709;
    public static final String _channelized_ = "channelized";
    public static final int _port_overall_rate = 471010590;
    public static final String _port_overall_rate_ = "port-overall-rate";
    public static final int _cpe_ip_address = 757020405;
    public static final String _cpe_ip_address_ = "cpe-ip-address";
    public static final int _fp = 394913424;
    public static final String _fp_ = "fp";
    public static final int _security_model = 2590482;
    public static final String _security_model_ = "security-model";
    public static final int _authentication_key = 249645056;
    public static final String _authentication_key_ = "authentication-key";
    public static final int _primary = 1409818743;
    public static final String _primary_ = "primary";
    public static final int _pool = 1920184583;
    public static final String _pool_ = "pool";
    public static final int _pw_status_signaling = 1787695958;
    public static final String _pw_status_signaling_ = "pw-status-signaling";
    public static final int _ring_node = 1213265383;
    public static final String _ring_node_ = "ring-node";
    public static final int _root = 1945751049;
    public static final String _root_ = "root";
    public static final int _loss_event = 395812007;
    public static final String _loss_event_ = "loss-event";
    public static final int _domain_name = 1601118986;
    public static final String _domain_name_ = "domain-name";
    public static final int _rapid_update = 1230575285;
    public static final String _rapid_update_ = "rapid-update";
    public static final int _mst_inst_number = 1747175430;
    public static final String _mst_inst_number_ = "mst-inst-number";
    public static final int _login_control = 428385065;
    public static final String _login_control_ = "login-control";
    public static final int _class = 284378921;
    /**
     * class is a Java keyword, so the field can exist only with the leading underscore. _class_
     * holds the plain word.
     */
    public static final String _class_ = "class";
    public static final int _idle_timeout = 1670649975;
    /**
     * idle-timeout (1670649975) is distinct from the earlier idle-timeoutdisable (1918530527).
     */
    public static final String _idle_timeout_ = "idle-timeout";
    public static final int _ipv6_criteria = 1395602784;
    public static final String _ipv6_criteria_ = "ipv6-criteria";
    public static final int _lsa_arrival = 1528636265;
    public static final String _lsa_arrival_ = "lsa-arrival";
    public static final int _as_path_group = 1041051114;
    public static final String _as_path_group_ = "as-path-group";
    public static final int _ies = 1327713171;
    public static final String _ies_ = "ies";
    public static final int _sap_id = 1508129535;
    public static final String _sap_id_ = "sap-id";
    public static final int _weight_level = 896533848;
    public static final String _weight_level_ = "weight-level";
    public static final int _key = 1348858669;
    public static final String _key_ = "key";
    public static final int _robust_count = 823675685;
    public static final String _robust_count_ = "robust-count";
    public static final int _retransmit_time = 413977781;
    public static final String _retransmit_time_ = "retransmit-time";
    public static final int _use_arp = 1501313373;
    public static final String _use_arp_ = "use-arp";
    public static final int _signal_mode = 1893733091;
    public static final String _signal_mode_ = "signal-mode";
    public static final int _fid_range = 693106555;
    public static final String _fid_range_ = "fid-range";
    public static final int _max_conn_prefix = 1810306976;
    public static final String _max_conn_prefix_ = "max-conn-prefix";
    public static final int _clli_code = 1238484137;
    public static final String _clli_code_ = "clli-code";
    public static final int _high = 1521500897;
    public static final String _high_ = "high";
    public static final int _length = 1686396929;
    public static final String _length_ = "length";
    public static final int _export = 1005696804;
    public static final String _export_ = "export";
    public static final int _router_lifetime = 229310433;
    public static final String _router_lifetime_ = "router-lifetime";
    public static final int _hold_time = 204730640;
    public static final String _hold_time_ = "hold-time";
    public static final int _collection_interval = 880323978;
    public static final String _collection_interval_ = "collection-interval";
    public static final int _service = 855380710;
    /**
     * service (855380710) is independent of service-id, service-name, service-mtu and fwd-service.
     */
    public static final String _service_ = "service";
    public static final int _mfib_table_size = 1601078433;
    public static final String _mfib_table_size_ = "mfib-table-size";
    public static final int _exponential_backoff = 498383445;
    public static final String _exponential_backoff_ = "exponential-backoff";
    public static final int _egr_percentage_of_rate = 1621035305;
    public static final String _egr_percentage_of_rate_ = "egr-percentage-of-rate";
    public static final int _ipv4_multicast_enable = 705077159;
    public static final String _ipv4_multicast_enable_ = "ipv4-multicast-enable";
    public static final int _longer = 1422675206;
    public static final String _longer_ = "longer";
    public static final int _auth_keychain = 1267724967;
    public static final String _auth_keychain_ = "auth-keychain";
    public static final int _async_mapping = 2047705682;
    public static final String _async_mapping_ = "async-mapping";
    public static final int _qos_marking_from_sap = 1029595409;
    public static final String _qos_marking_from_sap_ = "qos-marking-from-sap";
    public static final int _multihop = 1033707167;
    public static final String _multihop_ = "multihop";
    public static final int _zone = 1765671331;
    public static final String _zone_ = "zone";
    public static final int _login_banner = 591782913;
    public static final String _login_banner_ = "login-banner";
    public static final int _assignment = 2116271785;
    public static final String _assignment_ = "assignment";
    public static final int _managed_vlan_list = 967861351;
    public static final String _managed_vlan_list_ = "managed-vlan-list";
    public static final int _graceful_restart = 298735851;
    public static final String _graceful_restart_ = "graceful-restart";
    public static final int _default_lsp = 1275262889;
    public static final String _default_lsp_ = "default-lsp";
    public static final int _minimum_free = 1827957809;
    public static final String _minimum_free_ = "minimum-free";
    public static final int _frame_based_accounting = 2039863421;
    public static final String _frame_based_accounting_ = "frame-based-accounting";
    public static final int _otu = 1269000981;
    public static final String _otu_ = "otu";
    public static final int _pim_snooping = 912343199;
    public static final String _pim_snooping_ = "pim-snooping";
    public static final int _ext_community = 240286423;
    public static final String _ext_community_ = "ext-community";
    public static final int _connect_retry = 861842190;
    public static final String _connect_retry_ = "connect-retry";
    public static final int _speed = 1423237997;
    public static final String _speed_ = "speed";
    public static final int _max_drop_count = 714050906;
    public static final String _max_drop_count_ = "max-drop-count";
    public static final int _dot1p = 585046529;
    /**
     * dot1p (585046529) is independent of dot1p-value, dot1p-choice, dot1p-in-profile and
     * dot1p-out-profile.
     */
    public static final String _dot1p_ = "dot1p";
    public static final int _ip_filter_name = 1617646332;
    public static final String _ip_filter_name_ = "ip-filter-name";
    public static final int _sgt_qos = 1965654164;
    public static final String _sgt_qos_ = "sgt-qos";
    public static final int _in_remark = 1911230583;
    public static final String _in_remark_ = "in-remark";
    public static final int _path_id = 374655410;
    public static final String _path_id_ = "path-id";
    public static final int _health_check = 2137230561;
    public static final String _health_check_ = "health-check";
    public static final int _mda = 1805316942;
    public static final String _mda_ = "mda";
    public static final int _message = 1674281495;
    public static final String _message_ = "message";
    public static final int _isa = 1226901000;
    public static final String _isa_ = "isa";
    public static final int _scheduler_mode = 1494558843;
    public static final String _scheduler_mode_ = "scheduler-mode";
    public static final int _m_vpls = 1593403141;
    public static final String _m_vpls_ = "m-vpls";
    public static final int _endpoint = 951071924;
    public static final String _endpoint_ = "endpoint";
    public static final int _nat_traversal = 1649784373;
    public static final String _nat_traversal_ = "nat-traversal";
    public static final int _tdcm = 1537052186;
    public static final String _tdcm_ = "tdcm";
    public static final int _vpn = 1300042178;
    public static final String _vpn_ = "vpn";
    public static final int _wred_queue = 1453587194;
    public static final String _wred_queue_ = "wred-queue";
    public static final int _number_lag_port_down = 2035626645;
    public static final String _number_lag_port_down_ = "number-lag-port-down";
    public static final int _high_prio_only = 1285224748;
    public static final String _high_prio_only_ = "high-prio-only";
    public static final int _vpls = 1550398088;
    /**
     * vpls (1550398088) is separate from b-vpls, i-vpls, m-vpls, bgp-vpls and vpls-id.
     */
    public static final String _vpls_ = "vpls";
    public static final int _test_name = 88944473;
    public static final String _test_name_ = "test-name";
    public static final int _enable_peer_tracking = 1437718090;
    public static final String _enable_peer_tracking_ = "enable-peer-tracking";
    public static final int _level_id = 114173085;
    public static final String _level_id_ = "level-id";
    public static final int _reinit_delay = 1327080184;
    public static final String _reinit_delay_ = "reinit-delay";
    public static final int _tunnel_fault = 715007572;
    public static final String _tunnel_fault_ = "tunnel-fault";
    public static final int _gi_address = 252315919;
    public static final String _gi_address_ = "gi-address";
    public static final int _match_criteria = 7922572;
    public static final String _match_criteria_ = "match-criteria";
    public static final int _revert_time = 190101464;
    public static final String _revert_time_ = "revert-time";
    public static final int _key_id = 1459848464;
    public static final String _key_id_ = "key-id";
    public static final int _peer = 1450174230;
    /**
     * peer (1450174230) is independent of peer-as, peer-address and peer-tracking-policy.
     */
    public static final String _peer_ = "peer";
    public static final int _metric = 235154778;
    /**
     * metric (235154778) differs from default-metric, aigp-metric and the ipv4- and ipv6- metric
     * items.
     */
    public static final String _metric_ = "metric";
    public static final int _vport = 1320713124;
    public static final String _vport_ = "vport";
    public static final int _mask = 1167181041;
    public static final String _mask_ = "mask";
    public static final int _ignore_router_id = 146901783;
    public static final String _ignore_router_id_ = "ignore-router-id";
    public static final int _grace_tx_enable = 1137066918;
    public static final String _grace_tx_enable_ = "grace-tx-enable";
    public static final int _record = 1369049746;
    public static final String _record_ = "record";
    public static final int _start = 1011022838;
    public static final String _start_ = "start";
    public static final int _rxdtv_adjust = 258513276;
    public static final String _rxdtv_adjust_ = "rxdtv-adjust";
    public static final int _ccm_enable = 1474056277;
    public static final String _ccm_enable_ = "ccm-enable";
    public static final int _queue_frame_based_accounting = 1603296132;
    public static final String _queue_frame_based_accounting_ = "queue-frame-based-accounting";
    public static final int _sticky_dr = 1677483271;
    public static final String _sticky_dr_ = "sticky-dr";
    public static final int _forward_delay = 935167873;
    public static final String _forward_delay_ = "forward-delay";
    public static final int _subscriber_mgmt = 5307756;
    public static final String _subscriber_mgmt_ = "subscriber-mgmt";
    public static final int _service_id = 1973115602;
    public static final String _service_id_ = "service-id";
    public static final int _limit = 1553282341;
    public static final String _limit_ = "limit";
    public static final int _remote_id = 858677415;
    public static final String _remote_id_ = "remote-id";
    public static final int _queue_type = 94444627;
    public static final String _queue_type_ = "queue-type";
    public static final int _sap = 1679721250;
    public static final String _sap_ = "sap";
    public static final int _igmp_snooping = 919536517;
    public static final String _igmp_snooping_ = "igmp-snooping";
    public static final int _text = 361183530;
    public static final String _text_ = "text";
    public static final int _report_src_ip = 954245845;
    public static final String _report_src_ip_ = "report-src-ip";
    public static final int _compatible_rfc1583 = 676902446;
    /**
     * compatible-rfc1583 keeps its digits in both field names, giving _compatible_rfc1583 for
     * 676902446.
     */
    public static final String _compatible_rfc1583_ = "compatible-rfc1583";
    public static final int _inactive_timeout = 1390030295;
    /**
     * inactive-timeout (1390030295) and the earlier inactivity-timeout (2127068278) are separate
     * items.
     */
    public static final String _inactive_timeout_ = "inactive-timeout";
    public static final int _isis_instance = 1942787249;
    public static final String _isis_instance_ = "isis-instance";
    public static final int _lldp = 830250803;
    public static final String _lldp_ = "lldp";
    public static final int _telnet_server = 420514827;
    public static final String _telnet_server_ = "telnet-server";
    public static final int _hashing_scheme = 985681306;
    public static final String _hashing_scheme_ = "hashing-scheme";
    public static final int _mesh_group = 33444955;
    public static final String _mesh_group_ = "mesh-group";
    public static final int _disable_4byte_asn = 1775496939;
    /**
     * disable-4byte-asn places a digit straight after a hyphen; once the hyphen becomes an
     * underscore the identifier stays legal Java.
     */
    public static final String _disable_4byte_asn_ = "disable-4byte-asn";
    public static final int _cpe_ping = 1513597217;
    public static final String _cpe_ping_ = "cpe-ping";
    public static final int _dest_mda = 1141781522;
    public static final String _dest_mda_ = "dest-mda";
    public static final int _monitor_oper_group = 1359878966;
    public static final String _monitor_oper_group_ = "monitor-oper-group";
    public static final int _local_preference = 1044932322;
    public static final String _local_preference_ = "local-preference";
    public static final int _circuit_id = 1350794099;
    public static final String _circuit_id_ = "circuit-id";
    public static final int _stdarg = 1209132285;
    public static final String _stdarg_ = "stdarg";
    public static final int _multicast_meter = 593043452;
    public static final String _multicast_meter_ = "multicast-meter";
    public static final int _interface_name = 1322899300;
    public static final String _interface_name_ = "interface-name";
    public static final int _hash = 1154844875;
    /**
     * This item pair for the word hash (1154844875) differs from the namespace field hash
     * (1937324694) and from the method hash(). Only the leading underscore tells _hash apart from
     * hash.
     */
    public static final String _hash_ = "hash";
    public static final int _accounting_policy = 140503650;
    public static final String _accounting_policy_ = "accounting-policy";
    public static final int _management_access_filter = 1921093155;
    public static final String _management_access_filter_ = "management-access-filter";
    public static final int _address_pref = 1864535958;
    public static final String _address_pref_ = "address-pref";
    public static final int _match_list = 802596208;
    public static final String _match_list_ = "match-list";
    public static final int _vc_switching = 2024036972;
    public static final String _vc_switching_ = "vc-switching";
    public static final int _max_sess_server = 1817818759;
    public static final String _max_sess_server_ = "max-sess-server";
    public static final int _lacp_system_priority = 1330121712;
    public static final String _lacp_system_priority_ = "lacp-system-priority";
    public static final int _ntp = 2125290123;
    public static final String _ntp_ = "ntp";
    public static final int _disable_client_reflect = 1372597142;
    public static final String _disable_client_reflect_ = "disable-client-reflect";
    public static final int _mst_revision = 405506204;
    public static final String _mst_revision_ = "mst-revision";
    public static final int _accept = 616472191;
    public static final String _accept_ = "accept";
    public static final int _fragment_threshold = 540924034;
    public static final String _fragment_threshold_ = "fragment-threshold";
    public static final int _advertise_inactive = 425951039;
    public static final String _advertise_inactive_ = "advertise-inactive";
    public static final int _home_directory = 1954790269;
    public static final String _home_directory_ = "home-directory";
    public static final int _next_hop = 1889650088;
    public static final String _next_hop_ = "next-hop";
    public static final int _cookie = 1162178752;
    public static final String _cookie_ = "cookie";
    public static final int _log_file_id = 755031039;
    public static final String _log_file_id_ = "log-file-id";
    public static final int _multipath = 422046958;
    public static final String _multipath_ = "multipath";
    public static final int _mac_filter_name = 26671418;
    public static final String _mac_filter_name_ = "mac-filter-name";
    public static final int _autonomous_system_type = 1424417492;
    public static final String _autonomous_system_type_ = "autonomous-system-type";
    public static final int _server = 163548884;
    public static final String _server_ = "server";
    public static final int _scheduler_policy_name = 924585648;
    public static final String _scheduler_policy_name_ = "scheduler-policy-name";
    public static final int _route = 2058743578;
    public static final String _route_ = "route";
    public static final int _lsp_exp_out_profile = 422494815;
    public static final String _lsp_exp_out_profile_ = "lsp-exp-out-profile";
    public static final int _egress = 124484228;
    public static final String _egress_ = "egress";
    public static final int _telnet6_server = 1402262232;
    /**
     * telnet6-server (1402262232) is separate from telnet-server (420514827).
     */
    public static final String _telnet6_server_ = "telnet6-server";
    public static final int _event_when_depleted = 644610170;
    public static final String _event_when_depleted_ = "event-when-depleted";
    public static final int _targeted_session = 459716094;
    public static final String _targeted_session_ = "targeted-session";
    public static final int _lsp_name = 105117806;
    public static final String _lsp_name_ = "lsp-name";
    public static final int _name = 1998270519;
    /**
     * name (1998270519) is the plain word; the many names ending in -name, such as group-name and
     * router-name, have separate pairs.
     */
    public static final String _name_ = "name";
    public static final int _vpn_ipv4 = 1461697910;
    public static final String _vpn_ipv4_ = "vpn-ipv4";
    public static final int _current_hop_limit = 577510524;
    public static final String _current_hop_limit_ = "current-hop-limit";
    public static final int _tacplus = 1739268793;
    public static final String _tacplus_ = "tacplus";
    public static final int _vprn_network_exceptions = 936095080;
    public static final String _vprn_network_exceptions_ = "vprn-network-exceptions";
    public static final int _send_control = 852269490;
    public static final String _send_control_ = "send-control";
    public static final int _sonet_sdh_index = 315852822;
    public static final String _sonet_sdh_index_ = "sonet-sdh-index";
    public static final int _max_cleared = 1032644699;
    public static final String _max_cleared_ = "max-cleared";
    public static final int _wait = 700781267;
    public static final String _wait_ = "wait";
    public static final int _multiplier = 988084388;
    public static final String _multiplier_ = "multiplier";
    public static final int _power_supply = 1094968203;
    public static final String _power_supply_ = "power-supply";
    public static final int _scheduler_override = 923532354;
    public static final String _scheduler_override_ = "scheduler-override";
    public static final int _enforce_diffserv_lsp_fc = 159573253;
    public static final String _enforce_diffserv_lsp_fc_ = "enforce-diffserv-lsp-fc";
    public static final int _ftp = 1465220076;
    public static final String _ftp_ = "ftp";
    public static final int _pool_id = 91347733;
    public static final String _pool_id_ = "pool-id";
    public static final int _user_profile = 1502841590;
    public static final String _user_profile_ = "user-profile";
    public static final int _mirror_dest = 2031701773;
    public static final String _mirror_dest_ = "mirror-dest";
    public static final int _subtract = 64601419;
    public static final String _subtract_ = "subtract";
    public static final int _local_dhcp_server = 965711775;
    public static final String _local_dhcp_server_ = "local-dhcp-server";
    public static final int _through = 668646835;
    public static final String _through_ = "through";
    public static final int _ipv6_multicast_disable = 1842606820;
    public static final String _ipv6_multicast_disable_ = "ipv6-multicast-disable";
    public static final int _passive = 413335475;
    public static final String _passive_ = "passive";
    public static final int _ecmp = 1540952674;
    public static final String _ecmp_ = "ecmp";
    public static final int _session = 1896174846;
    public static final String _session_ = "session";
    public static final int _router = 532320551;
    /**
     * router (532320551) is independent of router-id, router-name, router-instance and
     * router-lifetime.
     */
    public static final String _router_ = "router";
    public static final int _etype = 2057858172;
    public static final String _etype_ = "etype";
    public static final int _max_retries = 552614093;
    public static final String _max_retries_ = "max-retries";
    public static final int _edge_port = 25716128;
    public static final String _edge_port_ = "edge-port";
    public static final int _cbs = 857366942;
    public static final String _cbs_ = "cbs";
    public static final int _log = 1285913844;
    /**
     * log (1285913844) is independent of log-id, log-only, log-prefix and log-file-id.
     */
    public static final String _log_ = "log";
    public static final int _nat = 200594447;
    public static final String _nat_ = "nat";
    public static final int _nssa = 1248296090;
    public static final String _nssa_ = "nssa";
    public static final int _force_vlan_forwarding = 2003816892;
    public static final String _force_vlan_forwarding_ = "force-vlan-forwarding";
    public static final int _prefix_length_range = 1674195736;
    public static final String _prefix_length_range_ = "prefix-length-range";
    public static final int _days = 723976734;
    public static final String _days_ = "days";
    public static final int _stp = 1701853972;
    public static final String _stp_ = "stp";
    public static final int _split_horizon_group = 729679126;
    public static final String _split_horizon_group_ = "split-horizon-group";
    public static final int _customer_id = 1191358047;
    public static final String _customer_id_ = "customer-id";
    public static final int _format = 1150348190;
    public static final String _format_ = "format";
    public static final int _remote_v6_ip = 358782995;
    public static final String _remote_v6_ip_ = "remote-v6-ip";
    public static final int _rsvp_shortcut = 637532013;
    public static final String _rsvp_shortcut_ = "rsvp-shortcut";
    public static final int _ike_mode = 418661753;
    public static final String _ike_mode_ = "ike-mode";
    public static final int _dhcp6_relay = 1620308339;
    public static final String _dhcp6_relay_ = "dhcp6-relay";
    public static final int _bit_error_insertion = 1804634435;
    public static final String _bit_error_insertion_ = "bit-error-insertion";
    public static final int _security_level = 1213810090;
    public static final String _security_level_ = "security-level";
    public static final int _route_target_list = 1464576609;
    public static final String _route_target_list_ = "route-target-list";
    public static final int _sa_mac = 593166598;
    public static final String _sa_mac_ = "sa-mac";
    public static final int _external_preference = 1843312336;
    public static final String _external_preference_ = "external-preference";
    public static final int _local_lsr_id = 74174372;
    public static final String _local_lsr_id_ = "local-lsr-id";
    public static final int _vc_label = 456801102;
    public static final String _vc_label_ = "vc-label";
    public static final int _tx_credit_max = 1677516458;
    public static final String _tx_credit_max_ = "tx-credit-max";
    public static final int _priv_lvl_map = 155967630;
    /**
     * priv-lvl-map (155967630) differs from priv-lvl, the first pair in the table (1633985084).
     */
    public static final String _priv_lvl_map_ = "priv-lvl-map";
    public static final int _duration = 686902226;
    public static final String _duration_ = "duration";
    public static final int _standby_signaling_master = 333160888;
    public static final String _standby_signaling_master_ = "standby-signaling-master";
    public static final int _authorization = 1275762932;
    public static final String _authorization_ = "authorization";
    public static final int _twamp = 1290699996;
    public static final String _twamp_ = "twamp";
    public static final int _file = 867066344;
    public static final String _file_ = "file";
    public static final int _network = 873253992;
    public static final String _network_ = "network";
    public static final int _rp_ip_address = 1187879518;
    public static final String _rp_ip_address_ = "rp-ip-address";
    public static final int _ldp = 1886406027;
    public static final String _ldp_ = "ldp";
    public static final int _community = 81681536;
    /**
     * community (81681536), extended-community, ext-community and ext-community-value are four
     * separate pairs.
     */
    public static final String _community_ = "community";
    public static final int _ipsectunnel = 1941973784;
    public static final String _ipsectunnel_ = "ipsectunnel";
    public static final int _mc_lag = 1683509387;
    public static final String _mc_lag_ = "mc-lag";
    public static final int _year = 713768334;
    public static final String _year_ = "year";
    public static final int _multicast_redirect = 814791449;
    public static final String _multicast_redirect_ = "multicast-redirect";
    public static final int _keep_alive_interval = 1118083412;
    public static final String _keep_alive_interval_ = "keep-alive-interval";
    public static final int _bfd = 788285710;
    public static final String _bfd_ = "bfd";
    public static final int _traffic_direction = 849609820;
    public static final String _traffic_direction_ = "traffic-direction";
    public static final int _egress_hsmda = 1115886175;
    public static final String _egress_hsmda_ = "egress-hsmda";
    public static final int _unconstrained_bw = 1616622121;
    public static final String _unconstrained_bw_ = "unconstrained-bw";
    public static final int _ccm_padding_size = 749244170;
    public static final String _ccm_padding_size_ = "ccm-padding-size";
    public static final int _host_ip = 1659215920;
    public static final String _host_ip_ = "host-ip";
    public static final int _network_policy_type = 1083459691;
    public static final String _network_policy_type_ = "network-policy-type";
    public static final int _options = 268171404;
    public static final String _options_ = "options";
    public static final int _cpu_protection = 2123859550;
    public static final String _cpu_protection_ = "cpu-protection";
    public static final int _aggregator_id_zero = 391059098;
    public static final String _aggregator_id_zero_ = "aggregator-id-zero";
    public static final int _adaptive = 286044317;
    public static final String _adaptive_ = "adaptive";
    public static final int _num_resources = 1417285257;
    public static final String _num_resources_ = "num-resources";
    public static final int _read_version = 1984681002;
    /**
     * read-version (1984681002) and write-version (581375792) are independent, as shown by their
     * values.
     */
    public static final String _read_version_ = "read-version";
    public static final int _pw_port = 1872888270;
    public static final String _pw_port_ = "pw-port";
    public static final int _link_group = 613257364;
    public static final String _link_group_ = "link-group";
    public static final int _bytes = 1113108825;
    public static final String _bytes_ = "bytes";
    public static final int _read = 726939083;
    public static final String _read_ = "read";
    public static final int _rapid_withdrawal = 1555046076;
    public static final String _rapid_withdrawal_ = "rapid-withdrawal";
    public static final int _node_protect = 1611044009;
    public static final String _node_protect_ = "node-protect";
    public static final int _ip_prec_value = 161096158;
    public static final String _ip_prec_value_ = "ip-prec-value";
    public static final int _c = 589337185;
    public static final String _c_ = "c";
    public static final int _pim = 1063535392;
    public static final String _pim_ = "pim";
    public static final int _calling_station_id = 1758462566;
    public static final String _calling_station_id_ = "calling-station-id";
    public static final int _limited = 20690321;
    public static final String _limited_ = "limited";
    public static final int _priority_mbs_thresholds = 1471125575;
    public static final String _priority_mbs_thresholds_ = "priority-mbs-thresholds";
    public static final int _a = 1589197455;
    public static final String _a_ = "a";
    public static final int _num_qos_classifiers = 99741856;
    public static final String _num_qos_classifiers_ = "num-qos-classifiers";
    public static final int _use_bgp_routes = 323088552;
    public static final String _use_bgp_routes_ = "use-bgp-routes";
    public static final int _port_redirect_group = 294315660;
    public static final String _port_redirect_group_ = "port-redirect-group";
    public static final int _ab = 261815530;
    public static final String _ab_ = "ab";
    public static final int _parent = 1504790702;
    public static final String _parent_ = "parent";
    public static final int _overload = 90177839;
    public static final String _overload_ = "overload";
    public static final int _month = 533396462;
    public static final String _month_ = "month";
    public static final int _subnet = 1544472008;
    public static final String _subnet_ = "subnet";
    public static final int _msdp = 56807041;
    public static final String _msdp_ = "msdp";
    public static final int _ibgp_multipath = 1724435093;
    public static final String _ibgp_multipath_ = "ibgp-multipath";
    public static final int _min_as_origination = 1457984025;
    public static final String _min_as_origination_ = "min-as-origination";
    public static final int _ccm_hold_time = 125228498;
    public static final String _ccm_hold_time_ = "ccm-hold-time";
    public static final int _protocol_protection = 1785653965;
    public static final String _protocol_protection_ = "protocol-protection";
    public static final int _test_completion_enable = 433989850;
    public static final String _test_completion_enable_ = "test-completion-enable";
    public static final int _shaping = 1299965753;
    public static final String _shaping_ = "shaping";
    public static final int _native_cmd = 1321625948;
    public static final String _native_cmd_ = "native-cmd";
    public static final int _dynamic_tunnel_redundant_next_hop = 2005557433;
    /**
     * This name has four hyphens, each turned into an underscore, so the int field is
     * _dynamic_tunnel_redundant_next_hop and the String field adds one trailing underscore.
     */
    public static final String _dynamic_tunnel_redundant_next_hop_ = "dynamic-tunnel-redundant-next-hop";
    public static final int _remote_max_checkpoints = 1377826450;
    public static final String _remote_max_checkpoints_ = "remote-max-checkpoints";
    public static final int _fec = 182018328;
    public static final String _fec_ = "fec";
    public static final int _grp_ip_address = 200324375;
    /**
     * grp-ip-address (200324375) is separate from grp-ip-addr (1453084730) earlier in the table.
     */
    public static final String _grp_ip_address_ = "grp-ip-address";
    public static final int _collector = 1045927289;
    public static final String _collector_ = "collector";
    public static final int _system_id = 1116890259;
    public static final String _system_id_ = "system-id";
    public static final int _site = 407467135;
    public static final String _site_ = "site";
    public static final int _port_number = 1943255518;
    public static final String _port_number_ = "port-number";
    public static final int _ppp = 1973857664;
    public static final String _ppp_ = "ppp";
    public static final int _ingress = 1440811799;
    public static final String _ingress_ = "ingress";
    public static final int _router_advertisement = 996372025;
    /**
     * router-advertisement in the singular (996372025) is separate from router-advertisements in
     * the plural (60991949).
     */
    public static final String _router_advertisement_ = "router-advertisement";
    public static final int _group_prefix = 1208285986;
    public static final String _group_prefix_ = "group-prefix";
    public static final int _mbs = 1876943113;
    public static final String _mbs_ = "mbs";
    public static final int _mesh_sdp = 224215779;
    public static final String _mesh_sdp_ = "mesh-sdp";
    public static final int _scheduler_name = 723108488;
    public static final String _scheduler_name_ = "scheduler-name";
    public static final int _modify_buffer_allocation_rate = 67197161;
    public static final String _modify_buffer_allocation_rate_ = "modify-buffer-allocation-rate";
    public static final int _multi_topology = 1882604839;
    public static final String _multi_topology_ = "multi-topology";
    public static final int _dispersion = 807175345;
    public static final String _dispersion_ = "dispersion";
    public static final int _level_capability = 1791555630;
    public static final String _level_capability_ = "level-capability";
    public static final int _hop_by_hop_opt = 866318990;
    public static final String _hop_by_hop_opt_ = "hop-by-hop-opt";
    public static final int _atm_location_id = 1467889388;
    public static final String _atm_location_id_ = "atm-location-id";
    public static final int _syslog = 1431433453;
    public static final String _syslog_ = "syslog";
    public static final int _spoke_sdp = 1142489165;
    public static final String _spoke_sdp_ = "spoke-sdp";
    public static final int _ospf = 1794178062;
    public static final String _ospf_ = "ospf";
    public static final int _lbl_only = 633185484;
    public static final String _lbl_only_ = "lbl-only";
    public static final int _queue_policy = 1846357266;
    public static final String _queue_policy_ = "queue-policy";
    public static final int _frr_method = 566631060;
    public static final String _frr_method_ = "frr-method";
    public static final int _interface = 221572658;
    /**
     * interface is a Java keyword; the leading underscore makes _interface a legal field name, and
     * _interface_ holds the plain word.
     */
    public static final String _interface_ = "interface";
    public static final int _unreachables = 960884084;
    public static final String _unreachables_ = "unreachables";
    public static final int _no_prepend_global_as = 632187702;
    public static final String _no_prepend_global_as_ = "no-prepend-global-as";
    public static final int _import = 82100561;
    /**
     * import is a Java keyword, so only the leading underscore allows _import as a field. The
     * String keeps the plain word.
     */
    public static final String _import_ = "import";
    public static final int _sweep = 919996651;
    public static final String _sweep_ = "sweep";
    public static final int _severity_level = 418582328;
    public static final String _severity_level_ = "severity-level";
    public static final int _remote_source = 288488930;
    public static final String _remote_source_ = "remote-source";
    public static final int _suppress_lo_alarm = 363846262;
    public static final String _suppress_lo_alarm_ = "suppress-lo-alarm";
    public static final int _helper_disable = 128138952;
    public static final String _helper_disable_ = "helper-disable";
    public static final int _file_id = 918388703;
    public static final String _file_id_ = "file-id";
    public static final int _reclassify_using_qos = 1700622530;
    public static final String _reclassify_using_qos_ = "reclassify-using-qos";
    public static final int _multipoint = 1510061825;
    public static final String _multipoint_ = "multipoint";
    public static final int _vpn_ipv6 = 1976159703;
    public static final String _vpn_ipv6_ = "vpn-ipv6";
    public static final int _reliable_delivery = 83568472;
    public static final String _reliable_delivery_ = "reliable-delivery";
    public static final int _reply_only = 1250343864;
    public static final String _reply_only_ = "reply-only";
    public static final int _cspf = 5107188;
    public static final String _cspf_ = "cspf";
    public static final int _srlg_frr = 469799662;
    public static final String _srlg_frr_ = "srlg-frr";
    public static final int _auto_eap_method = 510522744;
    public static final String _auto_eap_method_ = "auto-eap-method";
    public static final int _increment_z0 = 1605288359;
    public static final String _increment_z0_ = "increment-z0";
    public static final int _address = 1266954393;
    public static final String _address_ = "address";
    public static final int _mp_bgp_keep = 1323699077;
    public static final String _mp_bgp_keep_ = "mp-bgp-keep";
    public static final int _strict_no_ecmp = 49025819;
    public static final String _strict_no_ecmp_ = "strict-no-ecmp";
    public static final int _max_prob = 2141215851;
    public static final String _max_prob_ = "max-prob";
    public static final int _tdm = 1952537836;
    public static final String _tdm_ = "tdm";
    public static final int _fwd_service = 59790961;
    public static final String _fwd_service_ = "fwd-service";
    public static final int _ip = 1643785435;
    public static final String _ip_ = "ip";
    public static final int _contact = 37973173;
    public static final String _contact_ = "contact";
    public static final int _fail_on_error = 627968536;
    public static final String _fail_on_error_ = "fail-on-error";
    public static final int _dst_ip = 1665380981;
    public static final String _dst_ip_ = "dst-ip";
    public static final int _hash_control = 24458100;
    public static final String _hash_control_ = "hash-control";
    public static final int _ldp_over_rsvp = 291902317;
    public static final String _ldp_over_rsvp_ = "ldp-over-rsvp";
    public static final int _p2mp_lsp = 1693648312;
    public static final String _p2mp_lsp_ = "p2mp-lsp";
    public static final int _exclude_addresses = 1801194150;
    public static final String _exclude_addresses_ = "exclude-addresses";
    public static final int _int_dest_id = 179121293;
    public static final String _int_dest_id_ = "int-dest-id";
    public static final int _cpm_filter = 731849972;
    public static final String _cpm_filter_ = "cpm-filter";
    public static final int _tier = 713282014;
    public static final String _tier_ = "tier";
    public static final int _rp_candidate = 191644955;
    public static final String _rp_candidate_ = "rp-candidate";
    public static final int _disable_graceful_shutdown = 506268535;
    public static final String _disable_graceful_shutdown_ = "disable-graceful-shutdown";
    public static final int _protocol = 943257313;
    public static final String _protocol_ = "protocol";
    public static final int _frame_type = 193198574;
    public static final String _frame_type_ = "frame-type";
    public static final int _application = 197629072;
    public static final String _application_ = "application";
    public static final int _severity = 483607279;
    public static final String _severity_ = "severity";
    public static final int _spf_wait = 712230241;
    public static final String _spf_wait_ = "spf-wait";
    public static final int _low_priority_defect = 710792284;
    public static final String _low_priority_defect_ = "low-priority-defect";
    public static final int _time_format = 271788065;
    public static final String _time_format_ = "time-format";
    public static final int _spb = 1479304722;
    public static final String _spb_ = "spb";
    public static final int _lsp_exp_value = 1677277717;
    public static final String _lsp_exp_value_ = "lsp-exp-value";
    public static final int _port_list = 1263362441;
    public static final String _port_list_ = "port-list";
    public static final int _adaptation_rule = 181508229;
    public static final String _adaptation_rule_ = "adaptation-rule";
    public static final int _multilink_bundle = 1470283043;
    public static final String _multilink_bundle_ = "multilink-bundle";
    public static final int _as_number = 643256984;
    public static final String _as_number_ = "as-number";
    public static final int _hello_multiplier = 933132470;
    public static final String _hello_multiplier_ = "hello-multiplier";
    public static final int _fabric_profile = 798930264;
    public static final String _fabric_profile_ = "fabric-profile";
    public static final int _label_withdrawal_delay = 762596952;
    public static final String _label_withdrawal_delay_ = "label-withdrawal-delay";
    public static final int _all = 2031982792;
    /**
     * all (2031982792) is the plain word, separate from all-l1isis and all-l2isis.
     */
    public static final String _all_ = "all";
    public static final int _jitter_buffer = 858814978;
    public static final String _jitter_buffer_ = "jitter-buffer";
    public static final int _black_hole = 1927819985;
    public static final String _black_hole_ = "black-hole";
    public static final int _lsr_load_balancing = 1249645825;
    public static final String _lsr_load_balancing_ = "lsr-load-balancing";
    public static final int _member = 387693123;
    public static final String _member_ = "member";
    public static final int _def_sub_profile = 987967340;
    public static final String _def_sub_profile_ = "def-sub-profile";
    public static final int _allow_directed_broadcasts = 1730311214;
    public static final String _allow_directed_broadcasts_ = "allow-directed-broadcasts";
    public static final int _saa = 765618235;
    public static final String _saa_ = "saa";
    public static final int _ip_mtu = 1578525503;
    public static final String _ip_mtu_ = "ip-mtu";
    public static final int _lsp_refresh_interval = 2126125710;
    public static final String _lsp_refresh_interval_ = "lsp-refresh-interval";
    public static final int _unnumbered = 1288780644;
    public static final String _unnumbered_ = "unnumbered";
    public static final int _nr_of_leases = 328704412;
    /**
     * nr-of-leases (328704412) and nbr-of-leases (1201278310) are separate pairs; each String
     * matches only its own spelling.
     */
    public static final String _nr_of_leases_ = "nr-of-leases";
    public static final int _vrf_export = 198738316;
    public static final String _vrf_export_ = "vrf-export";
    public static final int _policer_id = 1583894919;
    public static final String _policer_id_ = "policer-id";
    public static final int _nh = 1221539889;
    public static final String _nh_ = "nh";
    public static final int _na = 868454229;
    public static final String _na_ = "na";
    public static final int _other = 574484218;
    public static final String _other_ = "other";
    public static final int _id = 1279252765;
    /**
     * This item pair for the word id (1279252765) is not the static field id, which holds the
     * namespace identifier text; only the leading underscore separates _id from id.
     */
    public static final String _id_ = "id";
    public static final int _far_end = 1280184874;
    public static final String _far_end_ = "far-end";
    public static final int _enable_ingress_stats = 1799805520;
    public static final String _enable_ingress_stats_ = "enable-ingress-stats";
    public static final int _layer_3_encap = 1751641221;
    public static final String _layer_3_encap_ = "layer-3-encap";
    public static final int _mpls_lsp_exp_profile = 2139581002;
    public static final String _mpls_lsp_exp_profile_ = "mpls-lsp-exp-profile";
    public static final int _preference = 393138131;
    public static final String _preference_ = "preference";
    public static final int _unit = 1638458042;
    public static final String _unit_ = "unit";
    public static final int _ip_int_name = 1930258913;
    public static final String _ip_int_name_ = "ip-int-name";
    public static final int _private = 2025604902;
    /**
     * private is a Java keyword; _private is legal only because of the leading underscore, and
     * _private_ holds the plain word.
     */
    public static final String _private_ = "private";
    public static final int _channel = 1372178362;
    public static final String _channel_ = "channel";
    public static final int _sub_ident_string = 548971045;
    public static final String _sub_ident_string_ = "sub-ident-string";
    public static final int _def_mesh_vc_id = 409348740;
    public static final String _def_mesh_vc_id_ = "def-mesh-vc-id";
    public static final int _default_fc = 43256262;
    public static final String _default_fc_ = "default-fc";
    public static final int _probe_fail_threshold = 125355765;
    public static final String _probe_fail_threshold_ = "probe-fail-threshold";
    public static final int _allow_ip_int_binding = 103711643;
    public static final String _allow_ip_int_binding_ = "allow-ip-int-binding";
    public static final int _use_sap_id = 342660173;
    public static final String _use_sap_id_ = "use-sap-id";
    public static final int _encap_type = 512219130;
    public static final String _encap_type_ = "encap-type";
    public static final int _l2pt_termination = 1826680687;
    public static final String _l2pt_termination_ = "l2pt-termination";
    public static final int _dhcp_server = 455315285;
    public static final String _dhcp_server_ = "dhcp-server";
    public static final int _router_name = 1528829621;
    public static final String _router_name_ = "router-name";
    public static final int _hello_interval = 208691019;
    public static final String _hello_interval_ = "hello-interval";
    public static final int _asbr = 405924249;
    public static final String _asbr_ = "asbr";
    public static final int _mac_pinning = 1177924147;
    public static final String _mac_pinning_ = "mac-pinning";
    public static final int _static_mac = 1111555186;
    public static final String _static_mac_ = "static-mac";
    public static final int _binding = 164810373;
    public static final String _binding_ = "binding";
    public static final int _icmp_type = 1950250676;
    public static final String _icmp_type_ = "icmp-type";
    public static final int _ipsec_tunnel = 873322711;
    public static final String _ipsec_tunnel_ = "ipsec-tunnel";
    public static final int _tx_interval = 1968393556;
    public static final String _tx_interval_ = "tx-interval";
    public static final int _enable_port_id = 1179220942;
    public static final String _enable_port_id_ = "enable-port-id";
    public static final int _dhcp6 = 946893619;
    public static final String _dhcp6_ = "dhcp6";
    public static final int _peer_address = 2130238605;
    public static final String _peer_address_ = "peer-address";
    public static final int _iid_tlv_enable = 658310838;
    public static final String _iid_tlv_enable_ = "iid-tlv-enable";
    public static final int _ccm_interval = 1826152211;
    public static final String _ccm_interval_ = "ccm-interval";
    public static final int _boot_good_exec = 1591201073;
    public static final String _boot_good_exec_ = "boot-good-exec";
    public static final int _queue = 1207615863;
    /**
     * queue (1207615863) is independent of queue-id, queue-type, queue-group, queue-mode and the
     * other queue names.
     */
    public static final String _queue_ = "queue";
    public static final int _sdp_id = 815464000;
    public static final String _sdp_id_ = "sdp-id";
    public static final int _prec_value = 2085710477;
    public static final String _prec_value_ = "prec-value";
    public static final int _mfib_table_low_wmark = 177357817;
    public static final String _mfib_table_low_wmark_ = "mfib-table-low-wmark";
    public static final int _ftp_server = 40049719;
    public static final String _ftp_server_ = "ftp-server";
    public static final int _active_hold_delay = 1724676663;
    public static final String _active_hold_delay_ = "active-hold-delay";
    public static final int _ip_only = 1882405179;
    public static final String _ip_only_ = "ip-only";
    public static final int _continuous = 1485123523;
    public static final String _continuous_ = "continuous";
    public static final int _new_qinq_untagged_sap = 1452107443;
    public static final String _new_qinq_untagged_sap_ = "new-qinq-untagged-sap";
    public static final int _unicast_import_disable = 620004513;
    public static final String _unicast_import_disable_ = "unicast-import-disable";
    public static final int _application_id = 1986397776;
    public static final String _application_id_ = "application-id";
    public static final int _level = 2112619197;
    /**
     * level (2112619197) is independent of level-id, level-capability and severity-level.
     */
    public static final String _level_ = "level";
    public static final int _fdb_table_size = 1575098662;
    public static final String _fdb_table_size_ = "fdb-table-size";
    public static final int _as_path_ignore = 727867265;
    public static final String _as_path_ignore_ = "as-path-ignore";
    public static final int _efm_oam = 593238632;
    public static final String _efm_oam_ = "efm-oam";
    public static final int _mst_name = 131755794;
    public static final String _mst_name_ = "mst-name";
    public static final int _secret = 1322085478;
    public static final String _secret_ = "secret";
    public static final int _mfib_table_high_wmark = 1242380022;
    public static final String _mfib_table_high_wmark_ = "mfib-table-high-wmark";
    public static final int _dscp = 1118112132;
    public static final String _dscp_ = "dscp";
    public static final int _profile_capped = 276235361;
    public static final String _profile_capped_ = "profile-capped";
    public static final int _initial_wait = 885518628;
    public static final String _initial_wait_ = "initial-wait";
    public static final int _slot_number = 2065631319;
    public static final String _slot_number_ = "slot-number";
    public static final int _disable_route_table_install = 144275499;
    public static final String _disable_route_table_install_ = "disable-route-table-install";
    public static final int _description = 202559156;
    public static final String _description_ = "description";
    public static final int _trap_target = 1316747662;
    public static final String _trap_target_ = "trap-target";
    public static final int _scheduler = 930765920;
    public static final String _scheduler_ = "scheduler";
    public static final int _egress_rate = 850705869;
    public static final String _egress_rate_ = "egress-rate";
    public static final int _area = 1324291201;
    public static final String _area_ = "area";
    public static final int _fc = 1039093555;
    public static final String _fc_ = "fc";
    public static final int _client_meg_level = 1010001964;
    public static final String _client_meg_level_ = "client-meg-level";
    public static final int _diable_aging = 604706008;
    public static final String _diable_aging_ = "diable-aging";
    public static final int _ldp_sync_time = 900291766;
    public static final String _ldp_sync_time_ = "ldp-sync-time";
    public static final int _label = 1570796500;
    public static final String _label_ = "label";
    public static final int _icmp = 1656649427;
    public static final String _icmp_ = "icmp";
    public static final int _damping = 565182262;
    public static final String _damping_ = "damping";
    public static final int _expression = 196994102;
    public static final String _expression_ = "expression";
    public static final int _as_override = 913433881;
    public static final String _as_override_ = "as-override";
    public static final int _notify = 850476329;
    public static final String _notify_ = "notify";
    public static final int _ignore_default = 723563705;
    public static final String _ignore_default_ = "ignore-default";
    public static final int _sntp = 1187079068;
    public static final String _sntp_ = "sntp";
    public static final int _tracking_support = 1562124632;
    public static final String _tracking_support_ = "tracking-support";
    public static final int _keepalive = 1953803476;
    public static final String _keepalive_ = "keepalive";
    public static final int _in_profile = 878262241;
    public static final String _in_profile_ = "in-profile";
    public static final int _pw = 1136209932;
    public static final String _pw_ = "pw";
    public static final int _clock_source = 976381101;
    public static final String _clock_source_ = "clock-source";
    public static final int _loopback = 343067885;
    public static final String _loopback_ = "loopback";
    public static final int _min_lease_time = 1731001568;
    public static final String _min_lease_time_ = "min-lease-time";
    public static final int _ipv6_first = 2147185013;
    /**
     * 2147185013 is among the largest values here and leaves only 298634 below Integer.MAX_VALUE,
     * 2147483647. An int literal above that limit would not compile.
     */
    public static final String _ipv6_first_ = "ipv6-first";
    public static final int _interactive_authentication = 1113862258;
    public static final String _interactive_authentication_ = "interactive-authentication";
    public static final int _autonegotiate = 637751603;
    public static final String _autonegotiate_ = "autonegotiate";
    public static final int _dot1p_out_profile = 527326036;
    public static final String _dot1p_out_profile_ = "dot1p-out-profile";
    public static final int _ipv6_multicast_metric = 2078276918;
    public static final String _ipv6_multicast_metric_ = "ipv6-multicast-metric";
    public static final int _motd = 1964962555;
    public static final String _motd_ = "motd";
    public static final int _rollover = 431959562;
    public static final String _rollover_ = "rollover";
    public static final int _retry_timeout = 184870936;
    public static final String _retry_timeout_ = "retry-timeout";
    public static final int _snmp_trap_group = 1802793921;
    public static final String _snmp_trap_group_ = "snmp-trap-group";
    public static final int _seconds = 1442107370;
    public static final String _seconds_ = "seconds";
    public static final int _resp_sdp = 287689658;
    public static final String _resp_sdp_ = "resp-sdp";
    public static final int _vlan_range = 2099740110;
    public static final String _vlan_range_ = "vlan-range";
    public static final int _bert = 1719165464;
    public static final String _bert_ = "bert";
    public static final int _message_length = 569481887;
    public static final String _message_length_ = "message-length";
    public static final int _mhf_creation = 187289823;
    public static final String _mhf_creation_ = "mhf-creation";
    public static final int _max_ve_id = 189947055;
    public static final String _max_ve_id_ = "max-ve-id";
    public static final int _add_paths = 513350841;
    public static final String _add_paths_ = "add-paths";
    public static final int _action = 571883887;
    public static final String _action_ = "action";
    public static final int _aggregate_prefix_match = 602286376;
    public static final String _aggregate_prefix_match_ = "aggregate-prefix-match";
    public static final int _policy_statement = 453299506;
    public static final String _policy_statement_ = "policy-statement";
    public static final int _low_high_list = 138949790;
    public static final String _low_high_list_ = "low-high-list";
    public static final int _mc_enh_load_balancing = 2076223255;
    public static final String _mc_enh_load_balancing_ = "mc-enh-load-balancing";
    public static final int _max_lease_time = 1794251668;
    public static final String _max_lease_time_ = "max-lease-time";
    public static final int _ike_version = 1553858740;
    public static final String _ike_version_ = "ike-version";
    public static final int _ipv6_prefix_list = 449569977;
    public static final String _ipv6_prefix_list_ = "ipv6-prefix-list";
    public static final int _accounting = 803748480;
    public static final String _accounting_ = "accounting";
    public static final int _ipv6_multicast_routing = 324722427;
    public static final String _ipv6_multicast_routing_ = "ipv6-multicast-routing";
    public static final int _fault_propagation_enable = 897694209;
    public static final String _fault_propagation_enable_ = "fault-propagation-enable";
    public static final int _i_vpls = 1657117634;
    public static final String _i_vpls_ = "i-vpls";
    public static final int _fabric_policy = 1944899594;
    public static final String _fabric_policy_ = "fabric-policy";
    public static final int _hold_count = 95029875;
    public static final String _hold_count_ = "hold-count";
    public static final int _offset = 1966490361;
    public static final String _offset_ = "offset";
    public static final int _mbs_contribution = 27810139;
    public static final String _mbs_contribution_ = "mbs-contribution";
    public static final int _disable = 330763859;
    /**
     * disable pairs with 330763859, separate from enable and from the many disable- prefixed
     * items.
     */
    public static final String _disable_ = "disable";
    public static final int _method = 781988118;
    public static final String _method_ = "method";
    public static final int _residential_group = 345150320;
    public static final String _residential_group_ = "residential-group";
    public static final int _start_avg = 450912580;
    public static final String _start_avg_ = "start-avg";
    public static final int _pfx = 1021639629;
    public static final String _pfx_ = "pfx";
    public static final int _administrative_key = 814323530;
    public static final String _administrative_key_ = "administrative-key";
    public static final int _add = 448306044;
    public static final String _add_ = "add";
    public static final int _sonet_sdh = 1144330131;
    public static final String _sonet_sdh_ = "sonet-sdh";
    public static final int _ais_enable = 1105650281;
    public static final String _ais_enable_ = "ais-enable";
    public static final int _split_horizon = 855809089;
    public static final String _split_horizon_ = "split-horizon";
    public static final int _boot_timer = 2095904233;
    public static final String _boot_timer_ = "boot-timer";
    public static final int _secondary = 742767959;
    public static final String _secondary_ = "secondary";
    public static final int _packet_byte_offset = 746618033;
    public static final String _packet_byte_offset_ = "packet-byte-offset";
    public static final int _ospf_instance = 2063585998;
    public static final String _ospf_instance_ = "ospf-instance";
    public static final int _family = 825379649;
    public static final String _family_ = "family";
    public static final int _tx_hold_multiplier = 991809119;
    /**
     * The pairs follow no sorted order, and no method in this class walks them. A new pair may go
     * anywhere in the list, provided both the int and the String field are added with matching
     * names.
     */
    public static final String _tx_hold_multiplier_ = "tx-hold-multiplier";
    
    /*
     * Callpoint ids
     */
    public static final String callpoint_mpls_hook = "mpls-hook";
    /**
     * Callpoint ids have no int partner. Their field names start with callpoint_ instead of a bare
     * underscore, and hyphens become underscores as elsewhere, so network-queue-hook gives
     * callpoint_network_queue_hook. They are separate from the item pairs named mpls and
     * network-queue.
     */
    public static final String callpoint_network_queue_hook = "network-queue-hook";
}
