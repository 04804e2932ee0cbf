package com.ralnetra.packages.ned.iosxr.namespaces;

import com.ralnetra.conf.ConfNamespace;

/**
 * Generated namespace class. It holds the namespace's constant hash,
 * identifier, URI and prefix values, a set of hash/name constant pairs for
 * element and attribute names, and the accessor methods that return the
 * namespace details.
 */
public class ralnetraNedCiscoIosXr extends ConfNamespace {

    /**
     * Returns the hash value for this namespace
     */
    public int hash() {
        // This returns a static constant, so every instance gives the same value. The class keeps
        // no per-instance state.
        return hash;
    }

    /**
     * Returns the id (long name) of this namespace
     */
    public String id() {
        return id;
    }

    /**
     * Returns the uri of this namespace
     */
    public String uri() {
        return uri;
    }

    /**
     * Returns the uri of this namespace truncated to match XML-style names
     */
    public String xmlUri() {
        // This is recomputed from uri on every call rather than stored. The stored uri itself
        // keeps its leading module part and the '#' separator.
        return ConfNamespace.truncateToXMLUri(uri);
    }

    /**
     * Returns the prefix of this namespace
     */
    public String prefix() {
        return prefix;
    }

    /**
     * calculates the hash value for a namespace tag
     */
    public static int stringToHash(String s) {
        // Being static, this hides rather than overrides the ConfNamespace method. Only s is
        // passed on, so the result is the same whichever namespace class it is called through.
        return ConfNamespace.stringToHash(s);
    }

    /**
     * calculates the string value for a namespace tag
     */
    public static String hashToString(int tag) {
        // This is also a static pass-through. Only the tag is passed on, and this namespace's
        // constants take no part in the result.
        return ConfNamespace.hashToString(tag);
    }

    /**
     * Every field below is a static final primitive or String literal, so javac inlines it into
     * the classes that read it. A changed value reaches a caller only after that caller is
     * recompiled.
     */
    public static final int hash = 789770638;
    /**
     * id and uri hold the identical string, so id() and uri() return equal values and a comparison
     * cannot tell them apart.
     */
    public static final String id = "_cisco-iosxr-cli-7.61:cisco-iosxr-cli-7.61#http://tail-f.com/ned/cisco-ios-xr";
    public static final String uri = "_cisco-iosxr-cli-7.61:cisco-iosxr-cli-7.61#http://tail-f.com/ned/cisco-ios-xr";
    /**
     * The prefix differs from the module name carried at the start of id and uri, so neither can
     * be built from the other.
     */
    public static final String prefix = "cisco-ios-xr";
    /**
     * "exact" has only a string constant here. Unlike the pairs around it, it has no int partner,
     * so code that needs its tag has to compute it with stringToHash.
     */
    public static final String _exact_ = "exact";
    /**
     * Each int constant pairs with the String constant that has the same name plus a trailing
     * underscore. Change the two together: altering only the string leaves the int holding the
     * hash of the old name.
     */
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
    /**
     * Hyphens in a name become underscores in the identifier, so "imported-from-default-vrf" is
     * _imported_from_default_vrf. Two names differing only by '-' versus '_' would map to the same
     * identifier.
     */
    public static final int _imported_from_default_vrf = 2132103455;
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
    public static final int _drop = 414370175;
    public static final String _drop_ = "drop";
    /**
     * "drop" and "drops" are distinct names with unrelated hashes (414370175 and 2086670326), so
     * one cannot be derived from the other.
     */
    public static final int _drops = 2086670326;
    public static final String _drops_ = "drops";
    public static final int _aug_mapping = 1947580520;
    public static final String _aug_mapping_ = "aug-mapping";
    public static final int _segments = 1205433724;
    public static final String _segments_ = "segments";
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
    public static final int _clock24 = 672315902;
    public static final String _clock24_ = "clock24";
    public static final int _pass_through = 867509268;
    public static final String _pass_through_ = "pass-through";
    /**
     * Mixed-case names keep their case in the identifier, as vacmAccessWriteViewName does.
     */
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
    public static final int _password6 = 2143148100;
    public static final String _password6_ = "password6";
    public static final int _server_key = 504620817;
    public static final String _server_key_ = "server-key";
    /**
     * "gcc0" and "GCC0" are separate names with different hash values (197026391 and 174951106).
     * Lookups here are case-sensitive, so neither constant can stand in for the other.
     */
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
     * The leading underscore is what lets Java keywords such as class and long serve as
     * identifiers. The trailing underscore marks the string half of the pair.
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
     * Upper-case letters inside a hyphenated name are kept too, so "remove-private-AS-inbound"
     * becomes _remove_private_AS_inbound.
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
     * Here "long" is a name string, not the Java type. It needs the leading underscore to be a
     * legal identifier at all.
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
     * Digits stay in place, so "endpoint-2" becomes _endpoint_2.
     */
    public static final int _endpoint_2 = 1430894493;
    public static final String _endpoint_2_ = "endpoint-2";
    public static final int _response = 1363637576;
    public static final String _response_ = "response";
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
    public static final int _chassis_id = 1476535866;
    public static final String _chassis_id_ = "chassis-id";
}
