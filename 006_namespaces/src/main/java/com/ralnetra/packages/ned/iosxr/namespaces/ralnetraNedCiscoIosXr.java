/*
 * Describes one configuration namespace for the ConfNamespace library and supplies a large table
 * of public constants for the element names used in it. Most names appear twice: an int constant
 * and a String constant with the same stem, where the String one ends in an extra underscore and
 * holds the spelling with hyphens. The accessors hash, id, uri and prefix each return a static
 * field declared near the end of the class, and xmlUri passes uri through
 * ConfNamespace.truncateToXMLUri. The two static helpers hand string-to-int and int-to-string
 * conversion to ConfNamespace. Every field is final and set when the class initialises, so no call
 * order is needed and nothing here changes afterwards.
 */
package com.ralnetra.packages.ned.iosxr.namespaces;

import com.ralnetra.conf.ConfNamespace;

/**
 * Namespace constants: numeric identifiers paired with their string names.
 */
public class ralnetraNedCiscoIosXr extends ConfNamespace {
    /**
     * The String keeps the exact spelling, including mixed case and hyphens. Java identifiers may
     * not contain a hyphen, so the member name swaps each hyphen for an underscore, adds a leading
     * underscore, and ends with one more underscore to mark the String form. Worked through:
     * "FourHundredGigE-subinterface" becomes _FourHundredGigE_subinterface_.
     */
    static final public String _FourHundredGigE_subinterface_ = "FourHundredGigE-subinterface"; 
    /**
     * A static final int with a literal initialiser is a compile-time constant, so the compiler
     * copies 604726010 into every class that reads _traffic_eng instead of loading this field at
     * run time. A change to the number here therefore reaches other classes only after they are
     * recompiled as well.
     */
    static final public int _traffic_eng = 604726010; 
    /**
     * The String form is also a compile-time constant, and the language interns such strings, so
     * this field and any "traffic-eng" literal elsewhere in the program are one String instance.
     * Comparing with equals gives the same answer and does not depend on that interning.
     */
    static final public String _traffic_eng_ = "traffic-eng"; 
    /**
     * Because these ints are compile-time constants, they can be used as case labels in a switch
     * statement. The compiler rejects a switch whose labels repeat a value, so two names that
     * shared one number could not both be labels in the same switch.
     */
    static final public int _leaf_info_required = 153720424; 
    /**
     * The String is the hyphenated form of the int's name. "leaf-info-required" has two hyphens,
     * which become the two inner underscores of _leaf_info_required_. The leading and trailing
     * underscores come from the naming pattern and are not part of the text.
     */
    static final public String _leaf_info_required_ = "leaf-info-required"; 
    /**
     * Nothing in this class computes 1125931615 from "te-class-choice". The only links shown
     * between ints and strings are stringToHash and hashToString further down, and both hand the
     * work to ConfNamespace. Whether a given pair agrees is therefore decided by that library, not
     * by this class.
     */
    static final public int _te_class_choice = 1125931615; 
    static final public String _te_class_choice_ = "te-class-choice"; 
    /**
     * The three hyphens in "smart-licensing-data" give three underscores between the four words of
     * the name. A new name must follow the same rule, because callers refer to these members by
     * identifier, and a member spelled any other way is simply a separate, unrelated field.
     */
    static final public int _smart_licensing_data = 273926388; 
    static final public String _smart_licensing_data_ = "smart-licensing-data"; 
    /**
     * A one-word name needs no inner underscore. The stem is just the word, so "partitioned"
     * yields _partitioned for the int and _partitioned_ for the String.
     */
    static final public int _partitioned = 1580674251; 
    static final public String _partitioned_ = "partitioned"; 
    /**
     * Java allows digits in an identifier after its first character. With the leading underscore
     * the first character is always a legal one, so a name containing a digit, such as "j0", maps
     * directly to _j0 and _j0_.
     */
    static final public int _j0 = 1743513532; 
    static final public String _j0_ = "j0"; 
    static final public int _per_flow = 1231510706; 
    static final public String _per_flow_ = "per-flow"; 
    /**
     * The members are sorted neither by name nor by value. _v3 holds 1875892236, while the _j0
     * pair a few entries up holds 1743513532, and neighbouring names are unrelated. Finding a name
     * means searching for it rather than scanning a sorted list.
     */
    static final public int _v3 = 1875892236; 
    static final public String _v3_ = "v3"; 
    static final public int _user_defined = 907797744; 
    static final public String _user_defined_ = "user-defined"; 
    /**
     * Names that share a prefix are independent members. "system-id", "system-description" and
     * "system-ip-address" each have their own pair and their own int; the shortest of them gets
     * 1116890259 here.
     */
    static final public int _system_id = 1116890259; 
    static final public String _system_id_ = "system-id"; 
    static final public int _ccm_learning = 1839929898; 
    static final public String _ccm_learning_ = "ccm-learning"; 
    static final public int _labels = 883378941; 
    static final public String _labels_ = "labels"; 
    static final public int _internal_querier = 1362408600; 
    static final public String _internal_querier_ = "internal-querier"; 
    static final public int _end_day = 1357066211; 
    static final public String _end_day_ = "end-day"; 
    static final public int _fast_repair = 456085424; 
    static final public String _fast_repair_ = "fast-repair"; 
    /**
     * The stem of _cost_limit begins with the stem of _cost, which is declared much later. The int
     * and String forms of one name differ only by the final underscore, so _cost_ is the String
     * "cost" and not part of _cost_limit. Read the full identifier before using one.
     */
    static final public int _cost_limit = 209771850; 
    static final public String _cost_limit_ = "cost-limit"; 
    static final public int _single_feed_mode = 2034154981; 
    static final public String _single_feed_mode_ = "single-feed-mode"; 
    static final public int _error_handling = 142328321; 
    static final public String _error_handling_ = "error-handling"; 
    static final public int _lsr_optimized = 1227366629; 
    static final public String _lsr_optimized_ = "lsr-optimized"; 
    /**
     * At 2121950514 this value is close to the int ceiling of 2147483647, leaving a gap of
     * 25533133. Since the values are stored as int, any arithmetic on them, as opposed to plain
     * comparison, could wrap past that ceiling into negative numbers.
     */
    static final public int _mid_thresh = 2121950514; 
    static final public String _mid_thresh_ = "mid-thresh"; 
    static final public int _flow_cache = 1342665563; 
    static final public String _flow_cache_ = "flow-cache"; 
    static final public int _lsp_ping_choice = 677535160; 
    static final public String _lsp_ping_choice_ = "lsp-ping-choice"; 
    static final public int _peak_burst_units = 1311600299; 
    static final public String _peak_burst_units_ = "peak-burst-units"; 
    static final public int _reaction = 311046347; 
    static final public String _reaction_ = "reaction"; 
    /**
     * Long names follow the same rule with no length limit: the four words of
     * "max-create-in-progress" become _max_create_in_progress and _max_create_in_progress_, joined
     * by three underscores.
     */
    static final public int _max_create_in_progress = 632493974; 
    static final public String _max_create_in_progress_ = "max-create-in-progress"; 
    static final public int _hide_telnet_addresses = 87371915; 
    static final public String _hide_telnet_addresses_ = "hide-telnet-addresses"; 
    static final public int _pppoe = 1109646644; 
    static final public String _pppoe_ = "pppoe"; 
    /**
     * Values differ widely in size: 1357446 has seven digits, while most neighbours have ten. Code
     * that prints, pads or parses these ints must not assume a fixed width.
     */
    static final public int _vendor_id = 1357446; 
    static final public String _vendor_id_ = "vendor-id"; 
    /**
     * Names already written in camel case keep their capitals in both the identifier and the
     * String. The pattern only adds underscores and never changes letter case, so the member is
     * _snmpNotifyEntry, not an all-lower-case form.
     */
    static final public int _snmpNotifyEntry = 400969116; 
    static final public String _snmpNotifyEntry_ = "snmpNotifyEntry"; 
    static final public int _flowspec = 1082162881; 
    static final public String _flowspec_ = "flowspec"; 
    static final public int _prefix_choices = 807637545; 
    static final public String _prefix_choices_ = "prefix-choices"; 
    static final public int _timescale = 1719336809; 
    static final public String _timescale_ = "timescale"; 
    static final public int _usmUserPrivKeyChange = 1737957708; 
    static final public String _usmUserPrivKeyChange_ = "usmUserPrivKeyChange"; 
    static final public int _core_bridge = 2097076323; 
    static final public String _core_bridge_ = "core-bridge"; 
    static final public int _vacmSecurityToGroupStorageType = 554643328; 
    static final public String _vacmSecurityToGroupStorageType_ = "vacmSecurityToGroupStorageType"; 
    static final public int _slot = 1340146283; 
    static final public String _slot_ = "slot"; 
    static final public int _severity = 483607279; 
    static final public String _severity_ = "severity"; 
    static final public int _monitor_session = 2116208192; 
    static final public String _monitor_session_ = "monitor-session"; 
    /**
     * Plural forms and longer forms are separate names. "vlans", "vlan-id", "vlan-list" and
     * "exclude-vlan" each have their own pair; the int for the plural alone is 1535498458.
     */
    static final public int _vlans = 1535498458; 
    static final public String _vlans_ = "vlans"; 
    static final public int _prefec_sf_ber = 1674918306; 
    static final public String _prefec_sf_ber_ = "prefec-sf-ber"; 
    static final public int _api = 963857343; 
    static final public String _api_ = "api"; 
    static final public int _schedule = 1642863984; 
    static final public String _schedule_ = "schedule"; 
    static final public int _microloop = 726184788; 
    static final public String _microloop_ = "microloop"; 
    /**
     * One hyphen gives one inner underscore. "address-family" becomes _address_family and
     * _address_family_, and the int 203507431 belongs to the two-word name only, not to "address"
     * on its own, which has its own pair near the end of the class.
     */
    static final public int _address_family = 203507431; 
    static final public String _address_family_ = "address-family"; 
    static final public int _ra_initial = 171462304; 
    static final public String _ra_initial_ = "ra-initial"; 
    static final public int _frame_period = 1173601298; 
    static final public String _frame_period_ = "frame-period"; 
    static final public int _adjacency = 2009536835; 
    static final public String _adjacency_ = "adjacency"; 
    static final public int _stp_bpdu_guard = 550396521; 
    static final public String _stp_bpdu_guard_ = "stp-bpdu-guard"; 
    static final public int _altitude = 1090573534; 
    static final public String _altitude_ = "altitude"; 
    static final public int _dest_to_source = 1455694707; 
    static final public String _dest_to_source_ = "dest-to-source"; 
    static final public int _cost_value = 932572282; 
    static final public String _cost_value_ = "cost-value"; 
    static final public int _enc_choice = 1876530475; 
    static final public String _enc_choice_ = "enc-choice"; 
    static final public int _enable_legacy_fallback = 261416289; 
    static final public String _enable_legacy_fallback_ = "enable-legacy-fallback"; 
    /**
     * Digits inside a word are kept as they are. "mp2mp" has no hyphen, so its stem is exactly the
     * text as written, with only the pattern's outer underscores added.
     */
    static final public int _mp2mp = 1283691127; 
    static final public String _mp2mp_ = "mp2mp"; 
    static final public int _all_unlabeled_path = 182260068; 
    static final public String _all_unlabeled_path_ = "all-unlabeled-path"; 
    static final public int _bit_position = 1679761240; 
    static final public String _bit_position_ = "bit-position"; 
    static final public int _flows = 1866960985; 
    static final public String _flows_ = "flows"; 
    static final public int _object = 885579523; 
    static final public String _object_ = "object"; 
    static final public int _tx_interval = 1968393556; 
    static final public String _tx_interval_ = "tx-interval"; 
    static final public int _bridge_id = 195374398; 
    static final public String _bridge_id_ = "bridge-id"; 
    static final public int _changes_state = 2038990729; 
    static final public String _changes_state_ = "changes-state"; 
    static final public int _remote_id = 858677415; 
    static final public String _remote_id_ = "remote-id"; 
    static final public int _type_case = 848097108; 
    static final public String _type_case_ = "type-case"; 
    static final public int _duplicate = 113813776; 
    static final public String _duplicate_ = "duplicate"; 
    static final public int _standby_rsp = 471845991; 
    static final public String _standby_rsp_ = "standby-rsp"; 
    static final public int _subscriber_pppoe = 2131892588; 
    static final public String _subscriber_pppoe_ = "subscriber-pppoe"; 
    static final public int _csnp_number = 1191000400; 
    static final public String _csnp_number_ = "csnp-number"; 
    static final public int _hmac = 1883987971; 
    static final public String _hmac_ = "hmac"; 
    static final public int _input_list = 2020556392; 
    static final public String _input_list_ = "input-list"; 
    static final public int _pw_label = 1927732885; 
    static final public String _pw_label_ = "pw-label"; 
    static final public int _retransmit_throttle_interval = 361967227; 
    static final public String _retransmit_throttle_interval_ = "retransmit-throttle-interval"; 
    static final public int _wait_to_restore = 1836908244; 
    static final public String _wait_to_restore_ = "wait-to-restore"; 
    static final public int _keyring = 253308626; 
    static final public String _keyring_ = "keyring"; 
    static final public int _generation = 2080524325; 
    static final public String _generation_ = "generation"; 
    static final public int _prematch = 1650574324; 
    static final public String _prematch_ = "prematch"; 
    static final public int _node_protecting = 203452167; 
    static final public String _node_protecting_ = "node-protecting"; 
    /**
     * "default" alone is a Java keyword, but here it is only the first word of a longer
     * identifier, so the name would be legal even without the leading underscore. The underscore
     * is still added so that every member follows the same pattern.
     */
    static final public int _default_originate_choice = 760111616; 
    static final public String _default_originate_choice_ = "default-originate-choice"; 
    static final public int _scale = 2041512061; 
    static final public String _scale_ = "scale"; 
    static final public int _ipv4_ttl = 327351544; 
    static final public String _ipv4_ttl_ = "ipv4-ttl"; 
    static final public int _nssa = 1248296090; 
    static final public String _nssa_ = "nssa"; 
    static final public int _order = 724544546; 
    static final public String _order_ = "order"; 
    static final public int _ub6_insert_reduced = 132493956; 
    static final public String _ub6_insert_reduced_ = "ub6-insert-reduced"; 
    static final public int _interface_name = 1322899300; 
    static final public String _interface_name_ = "interface-name"; 
    static final public int _commit = 128787545; 
    static final public String _commit_ = "commit"; 
    /**
     * At 5974303 this int is one of the shortest in the table. Sizes give no clue about names or
     * position, since a ten-digit value such as 2034154981 for "single-feed-mode" appears only a
     * few entries away.
     */
    static final public int _timeouts = 5974303; 
    static final public String _timeouts_ = "timeouts"; 
    static final public int _exclude_any = 1648994915; 
    static final public String _exclude_any_ = "exclude-any"; 
    static final public int _critical_event = 1060190627; 
    static final public String _critical_event_ = "critical-event"; 
    static final public int _system_description = 1651773485; 
    static final public String _system_description_ = "system-description"; 
    /**
     * Two-letter names follow the same pattern: "or" gives _or and _or_. The pattern treats short
     * names exactly like long ones, so nothing special is needed when adding one.
     */
    static final public int _or = 985931841; 
    static final public String _or_ = "or"; 
    static final public int _old_slip_prompts = 1280633060; 
    static final public String _old_slip_prompts_ = "old-slip-prompts"; 
    static final public int _au4 = 979555125; 
    static final public String _au4_ = "au4"; 
    static final public int _homepath_state = 1941694261; 
    static final public String _homepath_state_ = "homepath-state"; 
    static final public int _switchover_interval = 383861057; 
    static final public String _switchover_interval_ = "switchover-interval"; 
    static final public int _affinity_value = 290470909; 
    static final public String _affinity_value_ = "affinity-value"; 
    static final public int _max_link_metric = 209539907; 
    static final public String _max_link_metric_ = "max-link-metric"; 
    /**
     * _load is a separate member from _load_interval and _load_balance. The shared first word
     * links them only in spelling, and each keeps its own int, here 1555174799.
     */
    static final public int _load = 1555174799; 
    static final public String _load_ = "load"; 
    static final public int _minimum_active = 1531841054; 
    static final public String _minimum_active_ = "minimum-active"; 
    static final public int _extended_show_width = 1178328902; 
    static final public String _extended_show_width_ = "extended-show-width"; 
    static final public int _min_delay = 498309688; 
    static final public String _min_delay_ = "min-delay"; 
    static final public int _enhanced = 1477927088; 
    static final public String _enhanced_ = "enhanced"; 
    static final public int _icmp_code = 1583989758; 
    static final public String _icmp_code_ = "icmp-code"; 
    static final public int _core_tracking = 1460700966; 
    static final public String _core_tracking_ = "core-tracking"; 
    static final public int _import_rt = 1695752202; 
    static final public String _import_rt_ = "import-rt"; 
    static final public int _udld = 1360714177; 
    static final public String _udld_ = "udld"; 
    /**
     * This int pairs with the String "FourHundredGigE". That String is a different member from
     * _FourHundredGigE_subinterface_ at the top of the class, and the shared prefix does not link
     * the two.
     */
    static final public int _FourHundredGigE = 392416895; 
    static final public String _FourHundredGigE_ = "FourHundredGigE"; 
    static final public int _udp_small_servers = 437200891; 
    static final public String _udp_small_servers_ = "udp-small-servers"; 
    static final public int _carrier_delay = 1313665117; 
    static final public String _carrier_delay_ = "carrier-delay"; 
    static final public int _ttl_expiry = 1069079706; 
    static final public String _ttl_expiry_ = "ttl-expiry"; 
    static final public int _gx_conf = 1881881239; 
    static final public String _gx_conf_ = "gx-conf"; 
    static final public int _telnet_zeroidle = 367808846; 
    static final public String _telnet_zeroidle_ = "telnet-zeroidle"; 
    static final public int _high_gain_hd_fec = 1125146050; 
    static final public String _high_gain_hd_fec_ = "high-gain-hd-fec"; 
    static final public int _control_packets = 111959031; 
    static final public String _control_packets_ = "control-packets"; 
    static final public int _sac = 1748557467; 
    static final public String _sac_ = "sac"; 
    static final public int _tunnel = 1120006729; 
    static final public String _tunnel_ = "tunnel"; 
    static final public int _fragment = 587894344; 
    static final public String _fragment_ = "fragment"; 
    static final public int _pre_shared_key = 191000041; 
    static final public String _pre_shared_key_ = "pre-shared-key"; 
    static final public int _aps = 1528266830; 
    static final public String _aps_ = "aps"; 
    static final public int _preference = 393138131; 
    static final public String _preference_ = "preference"; 
    static final public int _delegated_prefix_pool = 728286671; 
    static final public String _delegated_prefix_pool_ = "delegated-prefix-pool"; 
    /**
     * "policy-global", "global" and "weighted-global" all end in the same word, but each is its
     * own pair. Here the int is 357548281, and _global holds 1112611080.
     */
    static final public int _policy_global = 357548281; 
    static final public String _policy_global_ = "policy-global"; 
    static final public int _service_layer = 1525259740; 
    static final public String _service_layer_ = "service-layer"; 
    static final public int _local_block = 333667752; 
    static final public String _local_block_ = "local-block"; 
    static final public int _holdtime = 1869735875; 
    static final public String _holdtime_ = "holdtime"; 
    static final public int _rate_per_route = 908290223; 
    static final public String _rate_per_route_ = "rate-per-route"; 
    static final public int _all_of_router = 1365875503; 
    static final public String _all_of_router_ = "all-of-router"; 
    static final public int _session_protection = 1439226909; 
    static final public String _session_protection_ = "session-protection"; 
    static final public int _mldp_only = 916655626; 
    static final public String _mldp_only_ = "mldp-only"; 
    static final public int _single_connection = 754621187; 
    static final public String _single_connection_ = "single-connection"; 
    /**
     * Mixed case and hyphens combine without change to the letters. "IPv6-address" keeps its
     * capitals, and only the hyphen becomes the underscore in _IPv6_address.
     */
    static final public int _IPv6_address = 1180215874; 
    static final public String _IPv6_address_ = "IPv6-address"; 
    static final public int _group2 = 1083929275; 
    static final public String _group2_ = "group2"; 
    static final public int _rsvp_case = 1000987111; 
    static final public String _rsvp_case_ = "rsvp-case"; 
    static final public int _service_carving = 1225413933; 
    static final public String _service_carving_ = "service-carving"; 
    static final public int _unlimited_choice = 1410278842; 
    static final public String _unlimited_choice_ = "unlimited-choice"; 
    static final public int _hsrp_version2 = 1816505167; 
    static final public String _hsrp_version2_ = "hsrp-version2"; 
    static final public int _DAC_Rate = 1197512102; 
    static final public String _DAC_Rate_ = "DAC-Rate"; 
    static final public int _resource_id = 1483437234; 
    static final public String _resource_id_ = "resource-id"; 
    static final public int _collect = 1298554035; 
    static final public String _collect_ = "collect"; 
    static final public int _rt_filter = 1781703039; 
    static final public String _rt_filter_ = "rt-filter"; 
    static final public int _backbone = 2130704093; 
    static final public String _backbone_ = "backbone"; 
    static final public int _wave_length_choice = 1227481740; 
    static final public String _wave_length_choice_ = "wave-length-choice"; 
    static final public int _usmUserCloneFrom = 501689821; 
    static final public String _usmUserCloneFrom_ = "usmUserCloneFrom"; 
    /**
     * 2141832643 is 5651004 below the int ceiling of 2147483647. The int type can still hold it,
     * but adding that difference plus one would overflow to a negative number.
     */
    static final public int _fast_reroute_choice = 2141832643; 
    static final public String _fast_reroute_choice_ = "fast-reroute-choice"; 
    static final public int _force = 1475309827; 
    static final public String _force_ = "force"; 
    static final public int _any_class_type = 1457743045; 
    static final public String _any_class_type_ = "any-class-type"; 
    static final public int _ipfix = 1022314288; 
    static final public String _ipfix_ = "ipfix"; 
    static final public int _inc_mask = 1804193455; 
    static final public String _inc_mask_ = "inc-mask"; 
    static final public int _cleanup_delay = 1716291078; 
    static final public String _cleanup_delay_ = "cleanup-delay"; 
    static final public int _global = 1112611080; 
    static final public String _global_ = "global"; 
    static final public int _srlg = 1208488742; 
    static final public String _srlg_ = "srlg"; 
    static final public int _delay_response = 1571049212; 
    static final public String _delay_response_ = "delay-response"; 
    static final public int _mcast_group = 1493121593; 
    static final public String _mcast_group_ = "mcast-group"; 
    static final public int _vlan_id = 1443431623; 
    static final public String _vlan_id_ = "vlan-id"; 
    static final public int _mask_reply = 444837992; 
    static final public String _mask_reply_ = "mask-reply"; 
    static final public int _snmpEnableAuthenTraps = 1996226828; 
    static final public String _snmpEnableAuthenTraps_ = "snmpEnableAuthenTraps"; 
    /**
     * Capitals and digits combine with the hyphen rule. "SNMPv2-MIB" keeps every capital and the
     * digit, and only the hyphen becomes an underscore, giving _SNMPv2_MIB and _SNMPv2_MIB_.
     */
    static final public int _SNMPv2_MIB = 709663033; 
    static final public String _SNMPv2_MIB_ = "SNMPv2-MIB"; 
    static final public int _flex_algo = 841290294; 
    static final public String _flex_algo_ = "flex-algo"; 
    static final public int _stp_legacy_bpdu = 183505189; 
    static final public String _stp_legacy_bpdu_ = "stp-legacy-bpdu"; 
    static final public int _event_trigger = 1179925181; 
    static final public String _event_trigger_ = "event-trigger"; 
    static final public int _neighbor_routed = 863734187; 
    static final public String _neighbor_routed_ = "neighbor-routed"; 
    static final public int _largest_reservable = 229373569; 
    static final public String _largest_reservable_ = "largest-reservable"; 
    static final public int _fips_mode = 1434665448; 
    static final public String _fips_mode_ = "fips-mode"; 
    /**
     * _dest holds 1478643067 and is separate from _dest_to_source, whose stem starts with the same
     * word. Only the complete identifier selects a member.
     */
    static final public int _dest = 1478643067; 
    static final public String _dest_ = "dest"; 
    /**
     * Java names and these strings are both case-sensitive. _IPv4, with 1613212969, and _ipv4
     * further down, with 268057062, are two unrelated members, and String.equals on "IPv4" will
     * not match "ipv4" or the other way round.
     */
    static final public int _IPv4 = 1613212969; 
    static final public String _IPv4_ = "IPv4"; 
    static final public int _pw_grouping = 485123143; 
    static final public String _pw_grouping_ = "pw-grouping"; 
    static final public int _virtual_mac = 1384301945; 
    static final public String _virtual_mac_ = "virtual-mac"; 
    static final public int _convergence = 369768694; 
    static final public String _convergence_ = "convergence"; 
    static final public int _enable = 448570367; 
    static final public String _enable_ = "enable"; 
    static final public int _dlci = 1506634394; 
    static final public String _dlci_ = "dlci"; 
    static final public int _required = 1070434548; 
    static final public String _required_ = "required"; 
    static final public int _mss_adjust = 2133737708; 
    static final public String _mss_adjust_ = "mss-adjust"; 
    static final public int _subinterfaces = 1730428758; 
    static final public String _subinterfaces_ = "subinterfaces"; 
    static final public int _tag_rewrite = 814606583; 
    static final public String _tag_rewrite_ = "tag-rewrite"; 
    static final public int _network_choice = 773026229; 
    static final public String _network_choice_ = "network-choice"; 
    /**
     * An all-capitals name keeps its case. _NETCONF_ holds "NETCONF", which is distinct from the
     * lower-case words inside _netconf_yang_ later in the class.
     */
    static final public int _NETCONF = 1532944503; 
    static final public String _NETCONF_ = "NETCONF"; 
    static final public int _monitor_convergence = 803008337; 
    static final public String _monitor_convergence_ = "monitor-convergence"; 
    static final public int _message_bundle = 682981966; 
    static final public String _message_bundle_ = "message-bundle"; 
    static final public int _ra_unicast = 1863734997; 
    static final public String _ra_unicast_ = "ra-unicast"; 
    static final public int _max_limit = 418580993; 
    static final public String _max_limit_ = "max-limit"; 
    static final public int _tug_2 = 1626535343; 
    static final public String _tug_2_ = "tug-2"; 
    static final public int _homedir = 1609979376; 
    static final public String _homedir_ = "homedir"; 
    static final public int _te_classes = 962531304; 
    static final public String _te_classes_ = "te-classes"; 
    static final public int _anomaly = 1674655539; 
    static final public String _anomaly_ = "anomaly"; 
    static final public int _startup_value = 190041303; 
    static final public String _startup_value_ = "startup-value"; 
    static final public int _cache_sa_state = 61513619; 
    static final public String _cache_sa_state_ = "cache-sa-state"; 
    static final public int _persist = 546438680; 
    static final public String _persist_ = "persist"; 
    static final public int _default_values = 1455500084; 
    static final public String _default_values_ = "default-values"; 
    static final public int _pcc = 231632340; 
    static final public String _pcc_ = "pcc"; 
    static final public int _coresize = 1839982679; 
    static final public String _coresize_ = "coresize"; 
    static final public int _metadata = 1323430788; 
    static final public String _metadata_ = "metadata"; 
    static final public int _transmit_power = 2083230338; 
    static final public String _transmit_power_ = "transmit-power"; 
    static final public int _path_option_choice = 1762871295; 
    static final public String _path_option_choice_ = "path-option-choice"; 
    static final public int _interfaces_name = 19411387; 
    static final public String _interfaces_name_ = "interfaces-name"; 
    static final public int _access_interface_list = 1291765859; 
    static final public String _access_interface_list_ = "access-interface-list"; 
    static final public int _chassis = 247732213; 
    static final public String _chassis_ = "chassis"; 
    /**
     * "bpdufilter" has no hyphen and stays one word, while "stp-bpdu-guard" has two hyphens.
     * Whether a name gets inner underscores depends only on its hyphens, not on how many words it
     * seems to contain.
     */
    static final public int _bpdufilter = 889579752; 
    static final public String _bpdufilter_ = "bpdufilter"; 
    static final public int _incremental_write_interval = 2031052568; 
    static final public String _incremental_write_interval_ = "incremental-write-interval"; 
    static final public int _keyword = 159558854; 
    static final public String _keyword_ = "keyword"; 
    static final public int _app_reg_delay = 1459588374; 
    static final public String _app_reg_delay_ = "app-reg-delay"; 
    static final public int _test_parameters = 1257369575; 
    static final public String _test_parameters_ = "test-parameters"; 
    static final public int _transmit_delay = 1385610005; 
    static final public String _transmit_delay_ = "transmit-delay"; 
    static final public int _retry = 1817854888; 
    static final public String _retry_ = "retry"; 
    static final public int _nv = 2054002039; 
    static final public String _nv_ = "nv"; 
    static final public int _exclude_vlan = 1267210028; 
    static final public String _exclude_vlan_ = "exclude-vlan"; 
    static final public int _ipv4 = 268057062; 
    static final public String _ipv4_ = "ipv4"; 
    static final public int _color_or_value = 1503109305; 
    static final public String _color_or_value_ = "color-or-value"; 
    static final public int _index = 827593980; 
    static final public String _index_ = "index"; 
    /**
     * Pascal-case names keep their upper-case first letter after the leading underscore, as in
     * _AverageCpuUsed, because the pattern never changes letter case.
     */
    static final public int _AverageCpuUsed = 700676059; 
    static final public String _AverageCpuUsed_ = "AverageCpuUsed"; 
    static final public int _g709 = 852690136; 
    static final public String _g709_ = "g709"; 
    static final public int _unicast_routing = 687831108; 
    static final public String _unicast_routing_ = "unicast-routing"; 
    static final public int _dual_stack_delay = 1435144638; 
    static final public String _dual_stack_delay_ = "dual-stack-delay"; 
    static final public int _cumulative = 803602248; 
    static final public String _cumulative_ = "cumulative"; 
    static final public int _timer = 337753833; 
    static final public String _timer_ = "timer"; 
    static final public int _summary_lsa_choice = 581848152; 
    static final public String _summary_lsa_choice_ = "summary-lsa-choice"; 
    static final public int _offline = 1875227108; 
    static final public String _offline_ = "offline"; 
    static final public int _percent_case = 1998833406; 
    static final public String _percent_case_ = "percent-case"; 
    static final public int _ais = 1481128129; 
    static final public String _ais_ = "ais"; 
    static final public int _allow_overrides = 792414989; 
    static final public String _allow_overrides_ = "allow-overrides"; 
    /**
     * "g8032" is stored unchanged. Digits after the first letter need no special handling in
     * either the identifier or the String.
     */
    static final public int _g8032 = 1956122803; 
    static final public String _g8032_ = "g8032"; 
    static final public int _monitor = 617812454; 
    static final public String _monitor_ = "monitor"; 
    static final public int _never = 1258673503; 
    static final public String _never_ = "never"; 
    static final public int _snmpTargetAddrEntry = 2089444810; 
    static final public String _snmpTargetAddrEntry_ = "snmpTargetAddrEntry"; 
    static final public int _start_time = 84038180; 
    static final public String _start_time_ = "start-time"; 
    /**
     * _prefix_ holds the element name "prefix" and is unrelated to the field prefix near the end
     * of the class. The leading underscore keeps the name table apart from the four descriptor
     * fields hash, id, uri and prefix, which have no underscore.
     */
    static final public int _prefix = 1408440115; 
    static final public String _prefix_ = "prefix"; 
    static final public int _weighted_global = 737250773; 
    static final public String _weighted_global_ = "weighted-global"; 
    /**
     * The String for this name is declared after a blank line. From there on, most pairs put the
     * String before the int. Order among static final constants with literal values does not
     * affect their values.
     */
    static final public int _unequal = 1375339927; 

    /**
     * From here the modifiers read public final static instead of static final public. Java
     * accepts modifiers in any order, so the fields mean exactly the same as those above.
     */
    public final static String _unequal_ = "unequal";

    public final static String _refresh_time_ = "refresh-time";
    public final static int _refresh_time = 1476159964;

    public final static String _peering_location_ = "peering-location";
    public final static int _peering_location = 1732082059;

    public final static String _rib_update_delay_ = "rib-update-delay";
    public final static int _rib_update_delay = 742216743;

    /**
     * The String "as" is the base of several longer names such as "as-set". Each longer name has
     * its own member, so _as_ never stands in for them.
     */
    public final static String _as_ = "as";
    public final static int _as = 388223143;

    public final static String _originator_id_ = "originator-id";
    public final static int _originator_id = 919533201;

    public final static String _periodic_interval_ = "periodic-interval";
    public final static int _periodic_interval = 1504245195;

    /**
     * "shutdown" and "shut", declared later, are two separate names with separate ints: 460723287
     * here and 1812185449 for the shorter word.
     */
    public final static String _shutdown_ = "shutdown";
    public final static int _shutdown = 460723287;

    public final static String _vpnv4_ = "vpnv4";
    public final static int _vpnv4 = 336672046;

    public final static String _afi_all_ = "afi-all";
    public final static int _afi_all = 1355298659;

    public final static String _after_frr_ = "after-frr";
    public final static int _after_frr = 530829263;

    public final static String _association_id_ = "association-id";
    public final static int _association_id = 195971133;

    public final static String _snmpCommunityName_ = "snmpCommunityName";
    public final static int _snmpCommunityName = 1560753548;

    public final static String _logical_mn_ = "logical-mn";
    public final static int _logical_mn = 1438625063;

    public final static String _vxlan_ = "vxlan";
    public final static int _vxlan = 1251994329;

    public final static String _gmpls_ = "gmpls";
    public final static int _gmpls = 1888167913;

    public final static String _email_ = "email";
    public final static int _email = 971836852;

    public final static String _host_reachabilty_ = "host-reachabilty";
    public final static int _host_reachabilty = 1813759894;

    public final static String _pgw_ = "pgw";
    public final static int _pgw = 1939578634;

    public final static String _default_router_ = "default-router";
    public final static int _default_router = 1630417592;

    public final static String _nr_routes_ = "nr-routes";
    public final static int _nr_routes = 1195823593;

    public final static String _directed_broadcast_ = "directed-broadcast";
    public final static int _directed_broadcast = 1092029242;

    /**
     * A camel-case String with a digit-free word, "sixteenBytes", is stored exactly as written,
     * and its int form _sixteenBytes is 50219884.
     */
    public final static String _sixteenBytes_ = "sixteenBytes";
    public final static int _sixteenBytes = 50219884;

    public final static String _signalling_ = "signalling";
    public final static int _signalling = 1462136096;

    public final static String _ipoe_ = "ipoe";
    public final static int _ipoe = 920893121;

    public final static String _cir_unit_ = "cir-unit";
    public final static int _cir_unit = 231626377;

    public final static String _vrf_context_ = "vrf-context";
    public final static int _vrf_context = 1425640210;

    public final static String _fast_hello_ = "fast-hello";
    public final static int _fast_hello = 2118268894;

    public final static String _vpls_vpws_ = "vpls-vpws";
    public final static int _vpls_vpws = 1319920479;

    public final static String _ipsec_node_ = "ipsec-node";
    public final static int _ipsec_node = 1487955733;

    public final static String _tcn_ = "tcn";
    public final static int _tcn = 2010663486;

    public final static String _software_upgrade_ = "software-upgrade";
    public final static int _software_upgrade = 1406497939;

    public final static String _view_ = "view";
    public final static int _view = 2116017497;

    public final static String _synthetic_ = "synthetic";
    public final static int _synthetic = 1648907756;

    public final static String _clear_ = "clear";
    public final static int _clear = 634788371;

    /**
     * The String "as-set" is a separate member from _as_ ("as"). It is not _as_ followed by more
     * text, and its int is 33490264.
     */
    public final static String _as_set_ = "as-set";
    public final static int _as_set = 33490264;

    /**
     * All-capital words on both sides of a hyphen are kept. "PW-IW" becomes _PW_IW_, and its
     * partner int is _PW_IW.
     */
    public final static String _PW_IW_ = "PW-IW";
    public final static int _PW_IW = 1671991205;

    public final static String _permanent_network_ = "permanent-network";
    public final static int _permanent_network = 1339735928;

    public final static String _best_master_clock_ = "best-master-clock";
    public final static int _best_master_clock = 456532831;

    public final static String _terminate_ = "terminate";
    public final static int _terminate = 625613193;

    public final static String _tacacs_ = "tacacs";
    public final static int _tacacs = 1696327224;

    public final static String _routes_base_vrf_ = "routes-base-vrf";
    public final static int _routes_base_vrf = 1013611063;

    public final static String _macsec_ = "macsec";
    public final static int _macsec = 1063323203;

    public final static String _mapping_ = "mapping";
    public final static int _mapping = 1103274290;

    public final static String _address_type_ = "address-type";
    public final static int _address_type = 1062059366;

    public final static String _maximum_metric_ = "maximum-metric";
    public final static int _maximum_metric = 1480079280;

    public final static String _breakout_mode_ = "breakout-mode";
    public final static int _breakout_mode = 429492013;

    /**
     * 3956207 is only seven digits long. Like every int here, it is just a literal, so nothing in
     * this class checks it against "crp-cache".
     */
    public final static String _crp_cache_ = "crp-cache";
    public final static int _crp_cache = 3956207;

    public final static String _phone_number_ = "phone-number";
    public final static int _phone_number = 1324927756;

    public final static String _disable_ip_fast_frag_ = "disable-ip-fast-frag";
    public final static int _disable_ip_fast_frag = 2038873621;

    public final static String _optimal_route_reflection_ = "optimal-route-reflection";
    public final static int _optimal_route_reflection = 957967906;

    /**
     * "b1-tca" and "b2-tca", declared later, differ by a single digit and are separate pairs, with
     * ints 2120730033 and 304962082.
     */
    public final static String _b1_tca_ = "b1-tca";
    public final static int _b1_tca = 2120730033;

    public final static String _ca_keypair_ = "ca-keypair";
    public final static int _ca_keypair = 659342866;

    public final static String _query_interval_ = "query-interval";
    public final static int _query_interval = 562390422;

    public final static String _vlan_list_ = "vlan-list";
    public final static int _vlan_list = 1091770259;

    public final static String _session_open_mode_ = "session-open-mode";
    public final static int _session_open_mode = 1887454866;

    public final static String _group_modeled_ = "group-modeled";
    public final static int _group_modeled = 940765802;

    public final static String _prbs_ = "prbs";
    public final static int _prbs = 1535233667;

    public final static String _encoding_ = "encoding";
    public final static int _encoding = 180862443;

    public final static String _egress_filter_ = "egress-filter";
    public final static int _egress_filter = 2008573809;

    public final static String _cablelength_ = "cablelength";
    public final static int _cablelength = 1651371227;

    public final static String _number_of_packets_ = "number-of-packets";
    public final static int _number_of_packets = 831380625;

    public final static String _aggregate_bundle_mode_ = "aggregate-bundle-mode";
    public final static int _aggregate_bundle_mode = 1328541052;

    public final static String _virtual_port_ = "virtual-port";
    public final static int _virtual_port = 92385400;

    public final static String _arguments_ = "arguments";
    public final static int _arguments = 305502020;

    public final static String _manage_ = "manage";
    public final static int _manage = 999898121;

    public final static String _preconfigure_ = "preconfigure";
    public final static int _preconfigure = 147034358;

    public final static String _destination_list_ = "destination-list";
    public final static int _destination_list = 990553381;

    public final static String _destination_address_ = "destination-address";
    public final static int _destination_address = 1799113401;

    public final static String _coexistence_ = "coexistence";
    public final static int _coexistence = 904274765;

    /**
     * _loopback_ is the lower-case "loopback". The capitalised "Loopback" further down is another
     * member with a different int, because names and strings are case-sensitive.
     */
    public final static String _loopback_ = "loopback";
    public final static int _loopback = 343067885;

    public final static String _reduction_ = "reduction";
    public final static int _reduction = 188075856;

    public final static String _cfm_ = "cfm";
    public final static int _cfm = 1069899056;

    public final static String _decrement_ = "decrement";
    public final static int _decrement = 1963842204;

    public final static String _disk_ = "disk";
    public final static int _disk = 334675513;

    /**
     * "vm-cpu" and "vm" are separate pairs, with ints 587945067 here and 474691541 for the shorter
     * name. The shared first word creates no link between them.
     */
    public final static String _vm_cpu_ = "vm-cpu";
    public final static int _vm_cpu = 587945067;

    public final static String _netconf_yang_ = "netconf-yang";
    public final static int _netconf_yang = 984555175;

    public final static String _localfilesize_ = "localfilesize";
    public final static int _localfilesize = 478806188;

    public final static String _exec_timeout_ = "exec-timeout";
    public final static int _exec_timeout = 869307070;

    public final static String _history_size_ = "history-size";
    public final static int _history_size = 1520089433;

    /**
     * "kbps" and the later "pps" are single words with no hyphen, so their stems are the words
     * themselves.
     */
    public final static String _kbps_ = "kbps";
    public final static int _kbps = 991447412;

    public final static String _metric_type_ = "metric-type";
    public final static int _metric_type = 855418505;

    public final static String _role_ = "role";
    public final static int _role = 1297556411;

    public final static String _send_lifetime_ = "send-lifetime";
    public final static int _send_lifetime = 84392676;

    public final static String _mod_ = "mod";
    public final static int _mod = 1283623490;

    public final static String _non_broadcast_ = "non-broadcast";
    public final static int _non_broadcast = 1650075018;

    public final static String _ql2_ = "ql2";
    public final static int _ql2 = 1756725821;

    /**
     * Mixed case inside a hyphenated name is kept: the capital LC in "single-LC-node-failure"
     * stays in _single_LC_node_failure.
     */
    public final static String _single_LC_node_failure_ = "single-LC-node-failure";
    public final static int _single_LC_node_failure = 1732347163;

    public final static String _confdConfig_ = "confdConfig";
    public final static int _confdConfig = 615966720;

    /**
     * The trailing underscore matters here. _out_of_ is the String "out-of", _out_ further down is
     * the String "out", and _out_of_band is the int for "out-of-band": three distinct members
     * built from overlapping words.
     */
    public final static String _out_of_ = "out-of";
    public final static int _out_of = 825963041;

    public final static String _maximum_prefix_ = "maximum-prefix";
    public final static int _maximum_prefix = 890264051;

    public final static String _rsa_pubkey_ = "rsa-pubkey";
    public final static int _rsa_pubkey = 1983548348;

    public final static String _sid_format_ = "sid-format";
    public final static int _sid_format = 260517679;

    public final static String _maximum_wait_ = "maximum-wait";
    public final static int _maximum_wait = 1822237192;

    public final static String _hold_off_ = "hold-off";
    public final static int _hold_off = 837041842;

    public final static String _profile_ = "profile";
    public final static int _profile = 1538168517;

    public final static String _capable_ = "capable";
    public final static int _capable = 1983824233;

    public final static String _proxy_mode_ = "proxy-mode";
    public final static int _proxy_mode = 25832412;

    public final static String _directory_ = "directory";
    public final static int _directory = 702978347;

    public final static String _rtr_ = "rtr";
    public final static int _rtr = 1405418058;

    public final static String _collect_diagnostics_ = "collect-diagnostics";
    public final static int _collect_diagnostics = 204092476;

    public final static String _icc_based_ = "icc-based";
    public final static int _icc_based = 1859113082;

    public final static String _vm_ = "vm";
    public final static int _vm = 474691541;

    public final static String _load_interval_ = "load-interval";
    public final static int _load_interval = 1600865219;

    public final static String _nomatch1_ = "nomatch1";
    public final static int _nomatch1 = 986231912;

    /**
     * "f3216" contains four digits after its first letter and maps to _f3216 unchanged, with the
     * int 1156024761.
     */
    public final static String _f3216_ = "f3216";
    public final static int _f3216 = 1156024761;

    public final static String _evpn_ = "evpn";
    public final static int _evpn = 746852112;

    public final static String _sla_ = "sla";
    public final static int _sla = 674160373;

    public final static String _immediate_switch_ = "immediate-switch";
    public final static int _immediate_switch = 43538322;

    public final static String _contact_ = "contact";
    public final static int _contact = 37973173;

    public final static String _ispf_ = "ispf";
    public final static int _ispf = 496885655;

    public final static String _stats_choice_ = "stats-choice";
    public final static int _stats_choice = 566536649;

    public final static String _fatal_count_ = "fatal-count";
    public final static int _fatal_count = 221977691;

    public final static String _priv_password_ = "priv-password";
    public final static int _priv_password = 1979483567;

    public final static String _restrict_old_count_ = "restrict-old-count";
    public final static int _restrict_old_count = 2007264961;

    public final static String _start_time_choice_ = "start-time-choice";
    public final static int _start_time_choice = 20688873;

    /**
     * "switch" is a Java keyword, so a field named switch would not compile. The leading
     * underscore of the pattern makes _switch and _switch_ legal identifiers.
     */
    public final static String _switch_ = "switch";
    public final static int _switch = 1634650816;

    public final static String _redirects_ = "redirects";
    public final static int _redirects = 1629284612;

    public final static String _burst_unit_ = "burst-unit";
    public final static int _burst_unit = 203091053;

    public final static String _server_ = "server";
    public final static int _server = 163548884;

    public final static String _interface_type_ = "interface-type";
    public final static int _interface_type = 1566485963;

    public final static String _preemption_ = "preemption";
    public final static int _preemption = 1984476765;

    /**
     * "protected" is a Java keyword and an access modifier. Without the leading underscore this
     * declaration would be a syntax error, and the underscore gives a legal name while keeping the
     * text in the String unchanged.
     */
    public final static String _protected_ = "protected";
    public final static int _protected = 115064703;

    public final static String _HundredGigE_ = "HundredGigE";
    public final static int _HundredGigE = 1532452459;

    public final static String _mag_ = "mag";
    public final static int _mag = 164625474;

    public final static String _entityindex_ = "entityindex";
    public final static int _entityindex = 2088118165;

    public final static String _peer_node_sid_ = "peer-node-sid";
    public final static int _peer_node_sid = 775661198;

    /**
     * Hyphens between capitalised words become underscores without changing case: "Bundle-POS"
     * gives _Bundle_POS_ and _Bundle_POS, the latter holding 534414994.
     */
    public final static String _Bundle_POS_ = "Bundle-POS";
    public final static int _Bundle_POS = 534414994;

    /**
     * "for" is a Java keyword, so this pair could exist only because of the leading underscore in
     * the pattern.
     */
    public final static String _for_ = "for";
    public final static int _for = 1673052576;

    public final static String _now_ = "now";
    public final static int _now = 127377294;

    public final static String _hw_module_ = "hw-module";
    public final static int _hw_module = 1345077679;

    public final static String _out_of_band_ = "out-of-band";
    public final static int _out_of_band = 1476073179;

    public final static String _vrf_interface_ = "vrf-interface";
    public final static int _vrf_interface = 883531162;

    public final static String _once_ = "once";
    public final static int _once = 775822888;

    public final static String _propagate_tdm_alarm_ = "propagate-tdm-alarm";
    public final static int _propagate_tdm_alarm = 1672261780;

    public final static String _external_cost_ = "external-cost";
    public final static int _external_cost = 727317374;

    public final static String _mac_ = "mac";
    public final static int _mac = 474706838;

    public final static String _use_as_src_addr_ = "use-as-src-addr";
    public final static int _use_as_src_addr = 597218645;

    public final static String _mpls_ext_dscp_preserve_ = "mpls-ext-dscp-preserve";
    public final static int _mpls_ext_dscp_preserve = 2090938057;

    public final static String _layer_ = "layer";
    public final static int _layer = 47422788;

    public final static String _on_proc_restart_ = "on-proc-restart";
    public final static int _on_proc_restart = 538787327;

    public final static String _follow_ = "follow";
    public final static int _follow = 818518637;

    public final static String _underflow_ = "underflow";
    public final static int _underflow = 1483688742;

    public final static String _usmUserTable_ = "usmUserTable";
    public final static int _usmUserTable = 481445063;

    /**
     * "outer-vlan" and "vlan-id" share a word but are separate pairs, and the int here, 267175267,
     * belongs to "outer-vlan" alone.
     */
    public final static String _outer_vlan_ = "outer-vlan";
    public final static int _outer_vlan = 267175267;

    public final static String _five_tuple_ = "five-tuple";
    public final static int _five_tuple = 1604081077;

    public final static String _shut_ = "shut";
    public final static int _shut = 1812185449;

    public final static String _interlevel_ = "interlevel";
    public final static int _interlevel = 103329413;

    public final static String _duration_ = "duration";
    public final static int _duration = 686902226;

    public final static String _sdr_name_ = "sdr-name";
    public final static int _sdr_name = 1627268736;

    public final static String _interrupt_max_ = "interrupt-max";
    public final static int _interrupt_max = 1771054366;

    public final static String _timezone_ = "timezone";
    public final static int _timezone = 335555854;

    public final static String _message_digest_ = "message-digest";
    public final static int _message_digest = 583792768;

    /**
     * Four hyphens give four underscores: "send-extended-community-ebgp" becomes
     * _send_extended_community_ebgp_.
     */
    public final static String _send_extended_community_ebgp_ = "send-extended-community-ebgp";
    public final static int _send_extended_community_ebgp = 624076737;

    /**
     * At 6674311 this int is seven digits long, showing again that the values are not padded or
     * limited to a fixed size.
     */
    public final static String _local_address_subnet_ = "local-address-subnet";
    public final static int _local_address_subnet = 6674311;

    public final static String _port_parameters_ = "port-parameters";
    public final static int _port_parameters = 442358517;

    public final static String _protected_by_tertiary_ = "protected-by-tertiary";
    public final static int _protected_by_tertiary = 1748452139;

    public final static String _nodes_ = "nodes";
    public final static int _nodes = 650955465;

    public final static String _srlg_protection_ = "srlg-protection";
    public final static int _srlg_protection = 691927083;

    public final static String _bert_ = "bert";
    public final static int _bert = 1719165464;

    public final static String _metric_choice_ = "metric-choice";
    public final static int _metric_choice = 17838651;

    public final static String _description_ = "description";
    public final static int _description = 202559156;

    public final static String _min_neighbor_holdtime_ = "min-neighbor-holdtime";
    public final static int _min_neighbor_holdtime = 1477430158;

    public final static String _write_ = "write";
    public final static int _write = 1725969642;

    public final static String _customer_ = "customer";
    public final static int _customer = 14612816;

    public final static String _end_to_end_ = "end-to-end";
    public final static int _end_to_end = 1318799984;

    public final static String _qos_enhanced_ = "qos-enhanced";
    public final static int _qos_enhanced = 538431085;

    public final static String _autoroute_announce_ = "autoroute-announce";
    public final static int _autoroute_announce = 1664180461;

    public final static String _explicit_tracking_ = "explicit-tracking";
    public final static int _explicit_tracking = 124631724;

    public final static String _nexthop_preference_ = "nexthop-preference";
    public final static int _nexthop_preference = 1803809179;

    public final static String _subscriber_ = "subscriber";
    public final static int _subscriber = 1781907650;

    public final static String _auto_policy_soft_reset_ = "auto-policy-soft-reset";
    public final static int _auto_policy_soft_reset = 812483019;

    public final static String _process_ = "process";
    public final static int _process = 131926618;

    public final static String _issu_ = "issu";
    public final static int _issu = 1649403501;

    public final static String _match_ = "match";
    public final static int _match = 1501964518;

    public final static String _view_name_ = "view-name";
    public final static int _view_name = 1871251126;

    public final static String _ingress_choice_ = "ingress-choice";
    public final static int _ingress_choice = 1693871614;

    public final static String _case_ecmp_ = "case-ecmp";
    public final static int _case_ecmp = 1743991898;

    /**
     * _out_ is the String "out". Names such as _out_of_ and _out_of_band share its first
     * characters but are separate members with their own ints.
     */
    public final static String _out_ = "out";
    public final static int _out = 1180196964;

    public final static String _usmUserPublic_ = "usmUserPublic";
    public final static int _usmUserPublic = 1653834583;

    public final static String _md5_ = "md5";
    public final static int _md5 = 721897608;

    public final static String _link_oam_link_fault_ = "link-oam-link-fault";
    public final static int _link_oam_link_fault = 461345993;

    public final static String _eventmib_ = "eventmib";
    public final static int _eventmib = 784544013;

    public final static String _secondary_wait_ = "secondary-wait";
    public final static int _secondary_wait = 715922509;

    public final static String _line_payload_ = "line-payload";
    public final static int _line_payload = 1735600945;

    /**
     * "percentage-case" and "percent-case", declared earlier, are different strings with different
     * ints: 111994014 here and 1998833406 for the shorter one.
     */
    public final static String _percentage_case_ = "percentage-case";
    public final static int _percentage_case = 111994014;

    public final static String _single_forwarder_selection_ = "single-forwarder-selection";
    public final static int _single_forwarder_selection = 1816606777;

    public final static String _protection_mode_ = "protection-mode";
    public final static int _protection_mode = 2023577588;

    public final static String _acl_ = "acl";
    public final static int _acl = 994927724;

    public final static String _do_lookup_ = "do-lookup";
    public final static int _do_lookup = 604460601;

    public final static String _snmpNotifyTable_ = "snmpNotifyTable";
    public final static int _snmpNotifyTable = 1424847766;

    /**
     * 12376822 has eight digits. As with the other values, only this literal ties it to
     * "root-id-value".
     */
    public final static String _root_id_value_ = "root-id-value";
    public final static int _root_id_value = 12376822;

    /**
     * _FiftyGigE_subinterface_ follows the same mixed-case pattern as the
     * "FourHundredGigE-subinterface" String at the start of the class.
     */
    public final static String _FiftyGigE_subinterface_ = "FiftyGigE-subinterface";
    public final static int _FiftyGigE_subinterface = 1307159236;

    /**
     * _cost_ is the String "cost". Names that start with the same word, such as _cost_limit and
     * _cost_value, are separate members with their own values.
     */
    public final static String _cost_ = "cost";
    public final static int _cost = 1323324755;

    public final static String _hello_multiplier_ = "hello-multiplier";
    public final static int _hello_multiplier = 933132470;

    public final static String _filepath_ = "filepath";
    public final static int _filepath = 40141365;

    public final static String _initial_wait_ = "initial-wait";
    public final static int _initial_wait = 885518628;

    public final static String _last_vty_ = "last-vty";
    public final static int _last_vty = 1236632551;

    public final static String _aging_ = "aging";
    public final static int _aging = 1723436576;

    public final static String _password_policy_ = "password-policy";
    public final static int _password_policy = 1514027161;

    public final static String _bc1_ = "bc1";
    public final static int _bc1 = 950055043;

    public final static String _bit_map_ = "bit-map";
    public final static int _bit_map = 1089160343;

    public final static String _mdi_ = "mdi";
    public final static int _mdi = 1358687744;

    public final static String _quality_type_ = "quality-type";
    public final static int _quality_type = 1177832965;

    public final static String _sf_list_ = "sf-list";
    public final static int _sf_list = 481836059;

    public final static String _sent_ = "sent";
    public final static int _sent = 608300980;

    public final static String _be_ = "be";
    public final static int _be = 145762499;

    public final static String _ifalias_ = "ifalias";
    public final static int _ifalias = 1919138446;

    public final static String _subnet_mask_ = "subnet-mask";
    public final static int _subnet_mask = 1813298441;

    public final static String _use_standard_encoding_ = "use-standard-encoding";
    public final static int _use_standard_encoding = 1204461103;

    public final static String _tx_timer_ = "tx-timer";
    public final static int _tx_timer = 1075177754;

    public final static String _bgp_size_ = "bgp-size";
    public final static int _bgp_size = 420529585;

    /**
     * _min_ holds "min", and "cd-min" near the end is a separate name. A word shared at the start
     * or end of two names does not connect them.
     */
    public final static String _min_ = "min";
    public final static int _min = 83205090;

    public final static String _unknown_user_ = "unknown-user";
    public final static int _unknown_user = 370199792;

    public final static String _always_replicate_ = "always-replicate";
    public final static int _always_replicate = 637830949;

    public final static String _satellite_ = "satellite";
    public final static int _satellite = 1734405717;

    public final static String _bestpath_ = "bestpath";
    public final static int _bestpath = 245477248;

    public final static String _vacmSecurityModel_ = "vacmSecurityModel";
    public final static int _vacmSecurityModel = 792251257;

    public final static String _system_ip_address_ = "system-ip-address";
    public final static int _system_ip_address = 1474260663;

    public final static String _packet_ = "packet";
    public final static int _packet = 2015759243;

    public final static String _capabilities_ = "capabilities";
    public final static int _capabilities = 1381570067;

    public final static String _egress_engineering_ = "egress-engineering";
    public final static int _egress_engineering = 1893078660;

    public final static String _external_lsa_ = "external-lsa";
    public final static int _external_lsa = 1575072770;

    public final static String _mlacp_ = "mlacp";
    public final static int _mlacp = 2020225621;

    public final static String _scan_time_ = "scan-time";
    public final static int _scan_time = 42964053;

    public final static String _stats_request_rate_ = "stats-request-rate";
    public final static int _stats_request_rate = 699615722;

    public final static String _usmUserOwnAuthKeyChange_ = "usmUserOwnAuthKeyChange";
    public final static int _usmUserOwnAuthKeyChange = 1635452496;

    public final static String _odu_pm_ = "odu-pm";
    public final static int _odu_pm = 440685755;

    public final static String _link_oam_critical_event_ = "link-oam-critical-event";
    public final static int _link_oam_critical_event = 718839850;

    public final static String _native_mode_enable_ = "native-mode-enable";
    public final static int _native_mode_enable = 1028987944;

    public final static String _username_ = "username";
    public final static int _username = 870658415;

    public final static int _management_address = 613978086;


    /**
     * Returns the hash value for this namespace
     */
    public int hash() {
        // Returns the static field hash declared near the end of the class. A method body may
        // refer to a field declared later in the source, and a field declared in this class takes
        // precedence over any inherited field of the same name, so the result is 789770638.
        return hash;
    }

    /**
     * Returns the id (long name) of this namespace
     */
    public String id() {
        // Returns the static id field. Its literal is identical to the one in uri, and identical
        // string literals are interned into one instance, so id() and uri() return the same String
        // object.
        return id;
    }

    /**
     * Returns the uri of this namespace
     */
    public String uri() {
        // Returns the static uri field unchanged. The truncated form comes from xmlUri, not from
        // this method.
        return uri;
    }

    /**
     * Returns the uri of this namespace truncated to match XML-style names
     */
    public String xmlUri() {
        // Computes the result on every call by passing uri to ConfNamespace.truncateToXMLUri, and
        // nothing is cached here. How the result differs from uri() depends entirely on that
        // library method.
        return ConfNamespace.truncateToXMLUri(uri);
    }

    /**
     * Returns the prefix of this namespace
     */
    public String prefix() {
        // Returns the static prefix field, not the element-name constant _prefix_, which belongs
        // to the name table.
        return prefix;
    }

    /**
     * calculates the hash value for a namespace tag
     */
    public static int stringToHash(String s) {
        // The call is qualified with ConfNamespace because this class declares its own
        // stringToHash(String). An unqualified call inside this body would resolve to this same
        // method and recurse until a StackOverflowError.
        return ConfNamespace.stringToHash(s);
    }

    /**
     * calculates the string value for a namespace tag
     */
    public static String hashToString(int tag) {
        // Qualified for the same reason as stringToHash: an unqualified hashToString(tag) here
        // would call this method again without end. The String returned for any given int comes
        // wholly from ConfNamespace.
        return ConfNamespace.hashToString(tag);
    }

    /**
     * The value returned by hash(). It is a compile-time constant, so callers that read
     * ralnetraNedCiscoIosXr.hash directly get 789770638 copied in at compile time.
     */
    public static final int hash = 789770638;
    /**
     * Returned by id(). The literal is identical to the one in uri, so both fields hold one
     * interned String instance.
     */
    public static final String id = "_cisco-iosxr-cli-7.61:cisco-iosxr-cli-7.61#http://tail-f.com/ned/cisco-ios-xr";
    /**
     * Returned by uri() and used as the input to truncateToXMLUri in xmlUri.
     */
    public static final String uri = "_cisco-iosxr-cli-7.61:cisco-iosxr-cli-7.61#http://tail-f.com/ned/cisco-ios-xr";
    /**
     * Returned by prefix(). As a plain field without a leading underscore, it is not part of the
     * element-name pattern used by the constants around it.
     */
    public static final String prefix = "cisco-ios-xr";
    /**
     * From here the modifiers read public static final, a third ordering in this class. Java
     * treats all three orders the same, and from here most pairs put the int before the String.
     */
    public static final String _exact_ = "exact";
    public static final int _extended = 1097797017;
    public static final String _extended_ = "extended";
    public static final int _unused = 1636963648;
    public static final String _unused_ = "unused";
    public static final int _speed = 1423237997;
    public static final String _speed_ = "speed";
    public static final int _lease = 13693669;
    public static final String _lease_ = "lease";
    public static final int _preference_priority = 46091718;
    public static final String _preference_priority_ = "preference-priority";
    public static final int _address = 1266954393;
    public static final String _address_ = "address";
    public static final int _nas_port_id = 1407764931;
    public static final String _nas_port_id_ = "nas-port-id";
    public static final int _email_disable = 621218220;
    public static final String _email_disable_ = "email-disable";
    public static final int _dynamic_med = 1094127315;
    public static final String _dynamic_med_ = "dynamic-med";
    public static final int _default_route = 940571492;
    public static final String _default_route_ = "default-route";
    public static final int _sa_filter = 513282117;
    public static final String _sa_filter_ = "sa-filter";
    public static final int _environment = 1913805044;
    public static final String _environment_ = "environment";
    public static final int _discovered_srlgs = 1923848530;
    public static final String _discovered_srlgs_ = "discovered-srlgs";
    public static final int _framing = 2006444858;
    public static final String _framing_ = "framing";
    public static final int _ratio = 230491383;
    public static final String _ratio_ = "ratio";
    public static final int _imported_from_default_vrf = 2132103455;
    /**
     * The declaration is wrapped after the equals sign only for line length, and the value is
     * still one compile-time constant string.
     */
    public static final String _imported_from_default_vrf_ =
        "imported-from-default-vrf";
    public static final int _unsupported_transceiver = 26747340;
    public static final String _unsupported_transceiver_ =
        "unsupported-transceiver";
    public static final int _encapsulation = 436115321;
    public static final String _encapsulation_ = "encapsulation";
    public static final int _router_id = 519485925;
    public static final String _router_id_ = "router-id";
    public static final int _ipcc = 1672069313;
    public static final String _ipcc_ = "ipcc";
    public static final int _link_oam_capabilities_conflict = 344964095;
    public static final String _link_oam_capabilities_conflict_ =
        "link-oam-capabilities-conflict";
    public static final int _summary_only = 488813929;
    public static final String _summary_only_ = "summary-only";
    public static final int _ipsubscriber_cnbng_nal = 1484800509;
    public static final String _ipsubscriber_cnbng_nal_ =
        "ipsubscriber-cnbng-nal";
    public static final int _suppress_ra = 1063695040;
    public static final String _suppress_ra_ = "suppress-ra";
    public static final int _sf = 1676935154;
    public static final String _sf_ = "sf";
    public static final int _revision = 1794066410;
    public static final String _revision_ = "revision";
    public static final int _falling = 2118839521;
    public static final String _falling_ = "falling";
    /**
     * Singular and plural names are separate. "drop" has 414370175, while "drops" on the next pair
     * has 2086670326.
     */
    public static final int _drop = 414370175;
    public static final String _drop_ = "drop";
    public static final int _drops = 2086670326;
    public static final String _drops_ = "drops";
    public static final int _aug_mapping = 1947580520;
    public static final String _aug_mapping_ = "aug-mapping";
    public static final int _segments = 1205433724;
    public static final String _segments_ = "segments";
    /**
     * All-capitals names such as "HTTP" are kept exactly. A lower-case "http" would be a different
     * String and would need its own pair.
     */
    public static final int _HTTP = 787960522;
    public static final String _HTTP_ = "HTTP";
    public static final int _mospf = 1302005502;
    public static final String _mospf_ = "mospf";
    public static final int _edge_mode = 170098691;
    public static final String _edge_mode_ = "edge-mode";
    public static final int _load_balance = 1634872787;
    public static final String _load_balance_ = "load-balance";
    public static final int _first = 1598348016;
    public static final String _first_ = "first";
    public static final int _trap_timeout = 118969064;
    public static final String _trap_timeout_ = "trap-timeout";
    public static final int _acl_permit = 1163153209;
    public static final String _acl_permit_ = "acl-permit";
    public static final int _cir = 38343320;
    public static final String _cir_ = "cir";
    public static final int _maximum_metric_level = 1500063708;
    public static final String _maximum_metric_level_ = "maximum-metric-level";
    public static final int _tlv_select = 477621992;
    public static final String _tlv_select_ = "tlv-select";
    public static final int _constant = 1664501617;
    public static final String _constant_ = "constant";
    /**
     * "clock24" ends in digits and is one word, so the stem is the text as written.
     */
    public static final int _clock24 = 672315902;
    public static final String _clock24_ = "clock24";
    public static final int _pass_through = 867509268;
    public static final String _pass_through_ = "pass-through";
    public static final int _vacmAccessWriteViewName = 190472196;
    public static final String _vacmAccessWriteViewName_ =
        "vacmAccessWriteViewName";
    public static final int _bit_count = 1834811847;
    public static final String _bit_count_ = "bit-count";
    public static final int _routes_net_sr_policy = 778382928;
    public static final String _routes_net_sr_policy_ = "routes-net-sr-policy";
    public static final int _emix = 1318557884;
    public static final String _emix_ = "emix";
    public static final int _network_controller = 1606620485;
    public static final String _network_controller_ = "network-controller";
    public static final int _neighbor_list = 1901963491;
    public static final String _neighbor_list_ = "neighbor-list";
    public static final int _tacacs_server = 1602942299;
    public static final String _tacacs_server_ = "tacacs-server";
    public static final int _lsp_refresh_interval = 2126125710;
    public static final String _lsp_refresh_interval_ = "lsp-refresh-interval";
    public static final int _signalled_bandwidth = 760055671;
    public static final String _signalled_bandwidth_ = "signalled-bandwidth";
    public static final int _optimize = 188836265;
    public static final String _optimize_ = "optimize";
    public static final int _acct_stats = 178747644;
    public static final String _acct_stats_ = "acct-stats";
    public static final int _vacmSecurityToGroupEntry = 1653146446;
    public static final String _vacmSecurityToGroupEntry_ =
        "vacmSecurityToGroupEntry";
    public static final int _start = 1011022838;
    public static final String _start_ = "start";
    public static final int _disabled = 723991470;
    public static final String _disabled_ = "disabled";
    public static final int _last = 587869040;
    public static final String _last_ = "last";
    public static final int _check_ctrl_plane_failure = 2107787006;
    public static final String _check_ctrl_plane_failure_ =
        "check-ctrl-plane-failure";
    public static final int _priority_decrement = 1718444560;
    public static final String _priority_decrement_ = "priority-decrement";
    public static final int _time = 190171445;
    public static final String _time_ = "time";
    public static final int _CEM = 1129220526;
    public static final String _CEM_ = "CEM";
    public static final int _ethernet = 766975154;
    public static final String _ethernet_ = "ethernet";
    public static final int _vpls_id = 1992389882;
    public static final String _vpls_id_ = "vpls-id";
    public static final int _file_logging_enable = 1112433387;
    public static final String _file_logging_enable_ = "file-logging-enable";
    public static final int _state_change = 282819055;
    public static final String _state_change_ = "state-change";
    public static final int _history_conf = 581876374;
    public static final String _history_conf_ = "history-conf";
    public static final int _ejector = 46988012;
    public static final String _ejector_ = "ejector";
    public static final int _sprsize = 1320200591;
    public static final String _sprsize_ = "sprsize";
    public static final int _sensormib = 1394847216;
    public static final String _sensormib_ = "sensormib";
    public static final int _pim_mode = 469161245;
    public static final String _pim_mode_ = "pim-mode";
    public static final int _transport_address = 1152161087;
    public static final String _transport_address_ = "transport-address";
    /**
     * _GCC0 and the later _gcc0 differ only in case, and they are separate members with ints
     * 174951106 and 197026391.
     */
    public static final int _GCC0 = 174951106;
    public static final String _GCC0_ = "GCC0";
    public static final int _track_ip_frr = 1729581023;
    public static final String _track_ip_frr_ = "track-ip-frr";
    public static final int _FastEthernet = 662014679;
    public static final String _FastEthernet_ = "FastEthernet";
    public static final int _offset_scaled_log_variance = 1484731443;
    public static final String _offset_scaled_log_variance_ =
        "offset-scaled-log-variance";
    public static final int _encap = 1516398699;
    public static final String _encap_ = "encap";
    public static final int _uncond_proxy_arp_enable = 111866366;
    public static final String _uncond_proxy_arp_enable_ =
        "uncond-proxy-arp-enable";
    public static final int _nas_port_type_list = 753226348;
    public static final String _nas_port_type_list_ = "nas-port-type-list";
    public static final int _medium = 179299820;
    public static final String _medium_ = "medium";
    public static final int _source_address = 554848846;
    public static final String _source_address_ = "source-address";
    public static final int _distribute_list_proto = 1692014384;
    public static final String _distribute_list_proto_ =
        "distribute-list-proto";
    public static final int _files = 1813401332;
    public static final String _files_ = "files";
    public static final int _data_rates = 1173376221;
    public static final String _data_rates_ = "data-rates";
    public static final int _hello = 1658093459;
    public static final String _hello_ = "hello";
    public static final int _metric_fallback = 1385747928;
    public static final String _metric_fallback_ = "metric-fallback";
    public static final int _scanner = 1581946047;
    public static final String _scanner_ = "scanner";
    public static final int _domain_match = 1474221804;
    public static final String _domain_match_ = "domain-match";
    public static final int _policy_map_event_control = 22553275;
    public static final String _policy_map_event_control_ =
        "policy-map-event-control";
    public static final int _configured = 727385972;
    public static final String _configured_ = "configured";
    public static final int _odu = 1584801185;
    public static final String _odu_ = "odu";
    public static final int _routes_if = 1427637579;
    public static final String _routes_if_ = "routes-if";
    public static final int _overlay_encapsulation = 1543777131;
    public static final String _overlay_encapsulation_ = "overlay-encapsulation";
    public static final int _promotion = 1060689528;
    public static final String _promotion_ = "promotion";
    public static final int _allOrNothingLoad = 130314264;
    public static final String _allOrNothingLoad_ = "allOrNothingLoad";
    /**
     * _Loopback, with 1158098145, and the earlier _loopback, with 343067885, are distinct because
     * both Java names and Strings are case-sensitive.
     */
    public static final int _Loopback = 1158098145;
    public static final String _Loopback_ = "Loopback";
    public static final int _ascii = 354505774;
    public static final String _ascii_ = "ascii";
    public static final int _route_lsa_on_proc_restart = 1068595158;
    public static final String _route_lsa_on_proc_restart_ =
        "route-lsa-on-proc-restart";
    public static final int _slaac_enable = 1174127195;
    public static final String _slaac_enable_ = "slaac-enable";
    public static final int _mpeg = 1927341994;
    public static final String _mpeg_ = "mpeg";
    public static final int _sbfd = 724735179;
    public static final String _sbfd_ = "sbfd";
    public static final int _mep = 723575678;
    public static final String _mep_ = "mep";
    public static final int _qos_mode = 411822293;
    public static final String _qos_mode_ = "qos-mode";
    public static final int _subagent = 1541957281;
    public static final String _subagent_ = "subagent";
    public static final int _lacp_in_clear = 996042148;
    public static final String _lacp_in_clear_ = "lacp-in-clear";
    public static final int _capability = 1251322185;
    public static final String _capability_ = "capability";
    public static final int _remote_termination = 572673345;
    public static final String _remote_termination_ = "remote-termination";
    public static final int _tti_mode = 454597273;
    public static final String _tti_mode_ = "tti-mode";
    public static final int _ops = 2113469886;
    public static final String _ops_ = "ops";
    /**
     * 2143148100 is 4335547 below the int ceiling of 2147483647, among the largest values here,
     * and treating it as a quantity in sums could overflow.
     */
    public static final int _password6 = 2143148100;
    public static final String _password6_ = "password6";
    public static final int _server_key = 504620817;
    public static final String _server_key_ = "server-key";
    public static final int _gcc0 = 197026391;
    public static final String _gcc0_ = "gcc0";
    public static final int _mgmt = 336737343;
    public static final String _mgmt_ = "mgmt";
    public static final int _interface_ifindex = 1215176699;
    public static final String _interface_ifindex_ = "interface-ifindex";
    public static final int _trigger = 1458637089;
    public static final String _trigger_ = "trigger";
    public static final int _disconnect_history = 1508698741;
    public static final String _disconnect_history_ = "disconnect-history";
    public static final int _netmask_format = 39693800;
    public static final String _netmask_format_ = "netmask-format";
    /**
     * "class" is a Java keyword, so the leading underscore is what makes _class and _class_ legal
     * names.
     */
    public static final int _class = 284378921;
    public static final String _class_ = "class";
    public static final int _class_map_filter_control = 698440450;
    public static final String _class_map_filter_control_ =
        "class-map-filter-control";
    public static final int _mpls_choice = 471343978;
    public static final String _mpls_choice_ = "mpls-choice";
    public static final int _init_verify_startup = 1947775395;
    public static final String _init_verify_startup_ = "init-verify-startup";
    /**
     * "SSH" keeps its capitals, like "HTTP" and "NETCONF" elsewhere in the class.
     */
    public static final int _SSH = 962047613;
    public static final String _SSH_ = "SSH";
    public static final int _query = 530427981;
    public static final String _query_ = "query";
    public static final int _inner_cos = 1292350954;
    public static final String _inner_cos_ = "inner-cos";
    public static final int _control_link = 348926922;
    public static final String _control_link_ = "control-link";
    public static final int _exclude_group = 921304003;
    public static final String _exclude_group_ = "exclude-group";
    public static final int _pifib = 1813082395;
    public static final String _pifib_ = "pifib";
    public static final int _supplicant = 1716681497;
    public static final String _supplicant_ = "supplicant";
    public static final int _ftp = 1465220076;
    public static final String _ftp_ = "ftp";
    public static final int _b2_tca = 304962082;
    public static final String _b2_tca_ = "b2-tca";
    public static final int _primary_path = 22848022;
    public static final String _primary_path_ = "primary-path";
    public static final int _cache_limit = 76273520;
    public static final String _cache_limit_ = "cache-limit";
    public static final int _disable_vendor_extension = 1374951834;
    public static final String _disable_vendor_extension_ =
        "disable-vendor-extension";
    public static final int _server_list = 1666450555;
    public static final String _server_list_ = "server-list";
    public static final int _changes = 1597866725;
    public static final String _changes_ = "changes";
    public static final int _peak_rate_percent = 1398400845;
    public static final String _peak_rate_percent_ = "peak-rate-percent";
    public static final int _secret = 1322085478;
    public static final String _secret_ = "secret";
    public static final int _scramble = 455688705;
    public static final String _scramble_ = "scramble";
    public static final int _clock_interface = 971976351;
    public static final String _clock_interface_ = "clock-interface";
    public static final int _fragment_type = 473628958;
    public static final String _fragment_type_ = "fragment-type";
    public static final int _units = 324397017;
    public static final String _units_ = "units";
    public static final int _strict_mode = 835960591;
    public static final String _strict_mode_ = "strict-mode";
    public static final int _duplex = 1052737030;
    public static final String _duplex_ = "duplex";
    public static final int _bvi_coupled_mode = 455429971;
    public static final String _bvi_coupled_mode_ = "bvi-coupled-mode";
    public static final int _passive_interface = 244644175;
    public static final String _passive_interface_ = "passive-interface";
    /**
     * _usmUserOwnPrivKeyChange and _usmUserPrivKeyChange differ by one word and are separate
     * pairs, with ints 942554543 and 1737957708.
     */
    public static final int _usmUserOwnPrivKeyChange = 942554543;
    public static final String _usmUserOwnPrivKeyChange_ =
        "usmUserOwnPrivKeyChange";
    public static final int _basic_counters = 1789747051;
    public static final String _basic_counters_ = "basic-counters";
    public static final int _transmit = 1705430781;
    public static final String _transmit_ = "transmit";
    public static final int _pps = 1815547299;
    public static final String _pps_ = "pps";
    public static final int _start_address = 945017372;
    public static final String _start_address_ = "start-address";
    public static final int _policy_class = 201978642;
    public static final String _policy_class_ = "policy-class";
    public static final int _compare_routerid = 549561829;
    public static final String _compare_routerid_ = "compare-routerid";
    /**
     * The capital E and the trailing digit in "Encrypt6" are kept, so the int member is _Encrypt6,
     * with 1815341746.
     */
    public static final int _Encrypt6 = 1815341746;
    public static final String _Encrypt6_ = "Encrypt6";
    public static final int _cached_show = 1825159784;
    public static final String _cached_show_ = "cached-show";
    public static final int _post_policy = 1622057830;
    public static final String _post_policy_ = "post-policy";
    public static final int _maximum_sid_depth = 1029392423;
    public static final String _maximum_sid_depth_ = "maximum-sid-depth";
    public static final int _vacmViewTreeFamilyType = 147730377;
    public static final String _vacmViewTreeFamilyType_ =
        "vacmViewTreeFamilyType";
    public static final int _mpls = 1138155655;
    public static final String _mpls_ = "mpls";
    public static final int _ignore_count = 853122054;
    public static final String _ignore_count_ = "ignore-count";
    public static final int _group_id = 2095068827;
    public static final String _group_id_ = "group-id";
    public static final int _log_traps = 691469040;
    public static final String _log_traps_ = "log-traps";
    public static final int _ttl_security = 1745139338;
    public static final String _ttl_security_ = "ttl-security";
    public static final int _upper_limit = 1261259916;
    public static final String _upper_limit_ = "upper-limit";
    public static final int _ra_lifetime = 930681995;
    public static final String _ra_lifetime_ = "ra-lifetime";
    public static final int _summary_refresh = 441259692;
    public static final String _summary_refresh_ = "summary-refresh";
    public static final int _lsp_ping = 1764358540;
    public static final String _lsp_ping_ = "lsp-ping";
    public static final int _bundle_scale = 111396579;
    public static final String _bundle_scale_ = "bundle-scale";
    public static final int _ipv4_explicit_null = 25295336;
    public static final String _ipv4_explicit_null_ = "ipv4-explicit-null";
    public static final int _host_name = 1476961893;
    public static final String _host_name_ = "host-name";
    public static final int _policy_name = 248830179;
    public static final String _policy_name_ = "policy-name";
    public static final int _lawful_intercept = 744784050;
    public static final String _lawful_intercept_ = "lawful-intercept";
    public static final int _nexthop = 753009751;
    public static final String _nexthop_ = "nexthop";
    public static final int _every = 142640755;
    public static final String _every_ = "every";
    public static final int _pcc_centric = 600012866;
    public static final String _pcc_centric_ = "pcc-centric";
    public static final int _datapath = 60285433;
    public static final String _datapath_ = "datapath";
    public static final int _burst_size = 1348876740;
    public static final String _burst_size_ = "burst-size";
    /**
     * Mixed case inside a hyphenated name survives: the capital AS in "remove-private-AS-inbound"
     * stays in the identifier.
     */
    public static final int _remove_private_AS_inbound = 821938830;
    public static final String _remove_private_AS_inbound_ =
        "remove-private-AS-inbound";
    public static final int _entropy_label = 1362749208;
    public static final String _entropy_label_ = "entropy-label";
    public static final int _ipsubscriber = 106050378;
    public static final String _ipsubscriber_ = "ipsubscriber";
    public static final int _reopt = 344324419;
    public static final String _reopt_ = "reopt";
    public static final int _co_routed = 473154288;
    public static final String _co_routed_ = "co-routed";
    public static final int _monthly = 452471684;
    public static final String _monthly_ = "monthly";
    public static final int _control_plane = 1543595827;
    public static final String _control_plane_ = "control-plane";
    public static final int _line_template = 765280434;
    public static final String _line_template_ = "line-template";
    public static final int _push = 632681101;
    public static final String _push_ = "push";
    /**
     * Capital words and a lower-case word mix in "PW-Ether-subinterface", and each hyphen becomes
     * an underscore with no change of case.
     */
    public static final int _PW_Ether_subinterface = 1977795978;
    public static final String _PW_Ether_subinterface_ =
        "PW-Ether-subinterface";
    public static final int _vni = 1048304519;
    public static final String _vni_ = "vni";
    public static final int _eibgp = 1727258027;
    public static final String _eibgp_ = "eibgp";
    public static final int _command = 36215204;
    public static final String _command_ = "command";
    public static final int _platform = 688179959;
    public static final String _platform_ = "platform";
    /**
     * "long" is a Java primitive type keyword, so only the leading underscore lets _long and
     * _long_ compile.
     */
    public static final int _long = 105537656;
    public static final String _long_ = "long";
    public static final int _fragment_size = 1245702473;
    public static final String _fragment_size_ = "fragment-size";
    public static final int _interval_choice = 978704557;
    public static final String _interval_choice_ = "interval-choice";
    public static final int _peering = 1873825540;
    public static final String _peering_ = "peering";
    public static final int _subscribe_to_alert_group = 2081282994;
    public static final String _subscribe_to_alert_group_ =
        "subscribe-to-alert-group";
    public static final int _initiator = 460694197;
    public static final String _initiator_ = "initiator";
    public static final int _ignore_bulk = 645313890;
    public static final String _ignore_bulk_ = "ignore-bulk";
    public static final int _channel_group = 1885065389;
    public static final String _channel_group_ = "channel-group";
    public static final int _egress_choice = 863895324;
    public static final String _egress_choice_ = "egress-choice";
    public static final int _keepalive_period = 1631391245;
    public static final String _keepalive_period_ = "keepalive-period";
    public static final int _node = 2084421367;
    public static final String _node_ = "node";
    public static final int _root_cost = 96512768;
    public static final String _root_cost_ = "root-cost";
    public static final int _ucmp = 841975259;
    public static final String _ucmp_ = "ucmp";
    public static final int _xconnect = 1566048950;
    public static final String _xconnect_ = "xconnect";
    /**
     * A hyphen before a digit still becomes an underscore: "endpoint-2" gives _endpoint_2. This is
     * legal because the digit is not the first character.
     */
    public static final int _endpoint_2 = 1430894493;
    public static final String _endpoint_2_ = "endpoint-2";
    public static final int _response = 1363637576;
    public static final String _response_ = "response";
    /**
     * "hold-time" and "holdtime" differ only by the hyphen and are separate pairs, with ints
     * 204730640 here and 1869735875 for the one-word form.
     */
    public static final int _hold_time = 204730640;
    public static final String _hold_time_ = "hold-time";
    public static final int _ring = 832007822;
    public static final String _ring_ = "ring";
    public static final int _line_protocol = 928833429;
    public static final String _line_protocol_ = "line-protocol";
    public static final int _max_auth_limit = 258654421;
    public static final String _max_auth_limit_ = "max-auth-limit";
    public static final int _policies = 764028492;
    public static final String _policies_ = "policies";
    public static final int _setup = 581727068;
    public static final String _setup_ = "setup";
    public static final int _cd_min = 1522434840;
    public static final String _cd_min_ = "cd-min";
    public static final int _http_proxy = 773058143;
    public static final String _http_proxy_ = "http-proxy";
    /**
     * "chassis-id" and "chassis" are separate names with separate ints, 1476535866 and 247732213,
     * and neither is derived from the other in this class.
     */
    public static final int _chassis_id = 1476535866;
    public static final String _chassis_id_ = "chassis-id";
}
