package com.ralnetra.packages.ned.iosxr.namespaces;

import com.ralnetra.conf.ConfNamespace;

/**
 * Namespace constants: numeric identifiers paired with their string names.
 */
public class ralnetraNedCiscoIosXr extends ConfNamespace {
    /**
     * Each entry pairs an int constant named _x with a String constant _x_ that holds the name
     * itself. The identifier is the name with every '-' turned into '_' and a leading '_' added,
     * so "traffic-eng" becomes _traffic_eng and _traffic_eng_. Letter case is kept as written, as
     * in _SNMPv2_MIB_ for "SNMPv2-MIB".
     */
    static final public String _FourHundredGigE_subinterface_ = "FourHundredGigE-subinterface"; 
    /**
     * Every field here is static final and set from a literal, so each is a compile-time constant
     * that javac copies into the classes that use it. A changed number or name reaches code
     * compiled against the old value only after that code is rebuilt.
     */
    static final public int _traffic_eng = 604726010; 
    /**
     * The String values are literals and therefore interned. Comparing them with == gives true
     * between two constants, but false against an equal string built at run time, such as one read
     * from input. Use equals for such comparisons.
     */
    static final public String _traffic_eng_ = "traffic-eng"; 
    /**
     * Because these ints are constant expressions, callers can use them as switch case labels. A
     * switch that names two constants holding the same number will not compile, so each number
     * should stay distinct across the class.
     */
    static final public int _leaf_info_required = 153720424; 
    static final public String _leaf_info_required_ = "leaf-info-required"; 
    static final public int _te_class_choice = 1125931615; 
    static final public String _te_class_choice_ = "te-class-choice"; 
    static final public int _smart_licensing_data = 273926388; 
    static final public String _smart_licensing_data_ = "smart-licensing-data"; 
    static final public int _partitioned = 1580674251; 
    static final public String _partitioned_ = "partitioned"; 
    static final public int _j0 = 1743513532; 
    static final public String _j0_ = "j0"; 
    static final public int _per_flow = 1231510706; 
    static final public String _per_flow_ = "per-flow"; 
    static final public int _v3 = 1875892236; 
    static final public String _v3_ = "v3"; 
    static final public int _user_defined = 907797744; 
    static final public String _user_defined_ = "user-defined"; 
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
    static final public int _cost_limit = 209771850; 
    static final public String _cost_limit_ = "cost-limit"; 
    static final public int _single_feed_mode = 2034154981; 
    static final public String _single_feed_mode_ = "single-feed-mode"; 
    static final public int _error_handling = 142328321; 
    static final public String _error_handling_ = "error-handling"; 
    static final public int _lsr_optimized = 1227366629; 
    static final public String _lsr_optimized_ = "lsr-optimized"; 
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
    static final public int _max_create_in_progress = 632493974; 
    static final public String _max_create_in_progress_ = "max-create-in-progress"; 
    static final public int _hide_telnet_addresses = 87371915; 
    static final public String _hide_telnet_addresses_ = "hide-telnet-addresses"; 
    static final public int _pppoe = 1109646644; 
    static final public String _pppoe_ = "pppoe"; 
    /**
     * The entries follow no alphabetical or numeric order. No initializer refers to another field,
     * so fields can be added or moved anywhere without changing any value.
     */
    static final public int _vendor_id = 1357446; 
    static final public String _vendor_id_ = "vendor-id"; 
    /**
     * Names written in camelCase, such as snmpNotifyEntry, contain no hyphen. Their identifier is
     * therefore the name with only the leading underscore added.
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
    /**
     * Names ending in "-case" or "-choice" are ordinary entries like the rest. The suffix is part
     * of the name string and is kept in both the identifier and the String value.
     */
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
    static final public int _timeouts = 5974303; 
    static final public String _timeouts_ = "timeouts"; 
    static final public int _exclude_any = 1648994915; 
    static final public String _exclude_any_ = "exclude-any"; 
    static final public int _critical_event = 1060190627; 
    static final public String _critical_event_ = "critical-event"; 
    static final public int _system_description = 1651773485; 
    static final public String _system_description_ = "system-description"; 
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
     * The trailing underscore, not the prefix, marks the String form. So _FourHundredGigE_ is the
     * name "FourHundredGigE", while _FourHundredGigE_subinterface_ is the separate name
     * "FourHundredGigE-subinterface". Trimming the underscore from either gives a different
     * constant, or one that does not exist.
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
    static final public int _dest = 1478643067; 
    static final public String _dest_ = "dest"; 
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
    /**
     * "interfaces-name" differs from "interface-name" by a single letter, and each has its own
     * number. Swapping one for the other at a use site still compiles but points at a different
     * entry.
     */
    static final public int _interfaces_name = 19411387; 
    static final public String _interfaces_name_ = "interfaces-name"; 
    static final public int _access_interface_list = 1291765859; 
    static final public String _access_interface_list_ = "access-interface-list"; 
    static final public int _chassis = 247732213; 
    static final public String _chassis_ = "chassis"; 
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
    /**
     * This lowercase "ipv4" and the "IPv4" entry above are distinct constants with different
     * numbers, because Java identifiers and String.equals are case-sensitive. Keep both, and pick
     * the one whose spelling matches the name needed.
     */
    static final public int _ipv4 = 268057062; 
    static final public String _ipv4_ = "ipv4"; 
    static final public int _color_or_value = 1503109305; 
    static final public String _color_or_value_ = "color-or-value"; 
    static final public int _index = 827593980; 
    static final public String _index_ = "index"; 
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
    static final public int _prefix = 1408440115; 
    static final public String _prefix_ = "prefix"; 
    static final public int _weighted_global = 737250773; 
    static final public String _weighted_global_ = "weighted-global"; 
    static final public int _unequal = 1375339927; 
}
