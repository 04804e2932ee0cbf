package com.ralnetra.packages.ned.iosxr.namespaces;

import com.ralnetra.conf.ConfNamespace;

/**
 * The main class of the CiscoIosXr namespace.
 *
 */
public class CiscoIosXr extends ConfNamespace {

    /**
     * The constant representing the namespace. The value of <code>hash</code> is
     * <code>1215336119</code>.
     */
    public static final int hash = 1215336119;

    /**
     * The constant whose value equals the namespace URI.
     */
    public static final String id = "http://tail-f.com/ned/cisco-ios-xr";

    /**
     * The constant whose value is the namespace URI, equalling <code>id</code>.
     */
    public static final String uri = "http://tail-f.com/ned/cisco-ios-xr";

    /**
     * The prefix of this namespace as a string constant.
     */
    public static final String prefix = "cisco-ios-xr";
    
    /**
     * The constant whose value is the hash of the string <code>"tunnel-properties"</code>.
     */
    public static final int _tunnel_properties = 1130204015;

    /**
     * The constant whose value is the string <code>"tunnel-properties"</code>.
     */
    public static final String _tunnel_properties_ = "tunnel-properties";
    
    /**
     * The constant whose value is the hash of the string <code>"esi"</code>.
     */
    public static final int _esi = 1574135080;

    /**
     * The constant whose value is the string <code>"esi"</code>.
     */
    public static final String _esi_ = "esi";
    
    /**
     * The constant whose value is the hash of the string <code>"allow-override"</code>.
     */
    public static final int _allow_override = 882032358;

    /**
     * The constant whose value is the string <code>"allow-override"</code>.
     */
    public static final String _allow_override_ = "allow-override";
    
    /**
     * The constant whose value is the hash of the string <code>"local-label"</code>.
     */
    public static final int _local_label = 653020211;

    /**
     * The constant whose value is the string <code>"local-label"</code>.
     */
    public static final String _local_label_ = "local-label";
    
    /**
     * The constant whose value is the hash of the string <code>"prefix-sid-choice"</code>.
     */
    public static final int _prefix_sid_choice = 783906427;

    /**
     * The constant whose value is the string <code>"prefix-sid-choice"</code>.
     */
    public static final String _prefix_sid_choice_ = "prefix-sid-choice";
    
    /**
     * The constant whose value is the hash of the string <code>"hours-offset"</code>.
     */
    public static final int _hours_offset = 1977113540;

    /**
     * The constant whose value is the string <code>"hours-offset"</code>.
     */
    public static final String _hours_offset_ = "hours-offset";
    
    /**
     * The constant whose value is the hash of the string <code>"route-map"</code>.
     */
    public static final int _route_map = 100226878;

    /**
     * The constant whose value is the string <code>"route-map"</code>.
     */
    public static final String _route_map_ = "route-map";
    
    /**
     * The constant whose value is the hash of the string <code>"cir-unit"</code>.
     */
    public static final int _cir_unit = 231626377;

    /**
     * The constant whose value is the string <code>"cir-unit"</code>.
     */
    public static final String _cir_unit_ = "cir-unit";
    
    /**
     * The constant whose value is the hash of the string <code>"end"</code>.
     */
    public static final int _end = 1510734141;

    /**
     * The constant whose value is the string <code>"end"</code>.
     */
    public static final String _end_ = "end";
    
    /**
     * The constant whose value is the hash of the string <code>"lais"</code>.
     */
    public static final int _lais = 468115054;

    /**
     * The constant whose value is the string <code>"lais"</code>.
     */
    public static final String _lais_ = "lais";
    
    /**
     * The constant whose value is the hash of the string <code>"lldp"</code>.
     */
    public static final int _lldp = 830250803;

    /**
     * The constant whose value is the string <code>"lldp"</code>.
     */
    public static final String _lldp_ = "lldp";
    
    /**
     * The constant whose value is the hash of the string <code>"domain-distinguisher"</code>.
     */
    public static final int _domain_distinguisher = 1343364633;

    /**
     * The constant whose value is the string <code>"domain-distinguisher"</code>.
     */
    public static final String _domain_distinguisher_ = "domain-distinguisher";
    
    /**
     * The constant whose value is the hash of the string <code>"force"</code>.
     */
    public static final int _force = 1475309827;

    /**
     * The constant whose value is the string <code>"force"</code>.
     */
    public static final String _force_ = "force";
    
    /**
     * The constant whose value is the hash of the string <code>"range"</code>.
     */
    public static final int _range = 28853268;

    /**
     * The constant whose value is the string <code>"range"</code>.
     */
    public static final String _range_ = "range";
    
    /**
     * The constant whose value is the hash of the string <code>"timeout"</code>.
     */
    public static final int _timeout = 614210192;

    /**
     * The constant whose value is the string <code>"timeout"</code>.
     */
    public static final String _timeout_ = "timeout";
    
    /**
     * The constant whose value is the hash of the string <code>"secondary"</code>.
     */
    public static final int _secondary = 742767959;

    /**
     * The constant whose value is the string <code>"secondary"</code>.
     */
    public static final String _secondary_ = "secondary";
    
    /**
     * The constant whose value is the hash of the string <code>"dhcp"</code>.
     */
    public static final int _dhcp = 990408299;

    /**
     * The constant whose value is the string <code>"dhcp"</code>.
     */
    public static final String _dhcp_ = "dhcp";
    
    /**
     * The constant whose value is the hash of the string <code>"encrypted"</code>.
     */
    public static final int _encrypted = 1422131983;

    /**
     * The constant whose value is the string <code>"encrypted"</code>.
     */
    public static final String _encrypted_ = "encrypted";
    
    /**
     * The constant whose value is the hash of the string <code>"autoroute"</code>.
     */
    public static final int _autoroute = 1802107306;

    /**
     * The constant whose value is the string <code>"autoroute"</code>.
     */
    public static final String _autoroute_ = "autoroute";
    
    /**
     * The constant whose value is the hash of the string <code>"sub-group"</code>.
     */
    public static final int _sub_group = 1017148463;

    /**
     * The constant whose value is the string <code>"sub-group"</code>.
     */
    public static final String _sub_group_ = "sub-group";
    
    /**
     * The constant whose value is the hash of the string <code>"style"</code>.
     */
    public static final int _style = 28010163;

    /**
     * The constant whose value is the string <code>"style"</code>.
     */
    public static final String _style_ = "style";
    
    /**
     * The constant whose value is the hash of the string <code>"route-limit"</code>.
     */
    public static final int _route_limit = 1847632494;

    /**
     * The constant whose value is the string <code>"route-limit"</code>.
     */
    public static final String _route_limit_ = "route-limit";
    
    /**
     * The constant whose value is the hash of the string <code>"leaf-info-required"</code>.
     */
    public static final int _leaf_info_required = 153720424;

    /**
     * The constant whose value is the string <code>"leaf-info-required"</code>.
     */
    public static final String _leaf_info_required_ = "leaf-info-required";
    
    /**
     * The constant whose value is the hash of the string <code>"anycast-gateway"</code>.
     */
    public static final int _anycast_gateway = 1768496749;

    /**
     * The constant whose value is the string <code>"anycast-gateway"</code>.
     */
    public static final String _anycast_gateway_ = "anycast-gateway";
    
    /**
     * The constant whose value is the hash of the string <code>"update"</code>.
     */
    public static final int _update = 1676058170;

    /**
     * The constant whose value is the string <code>"update"</code>.
     */
    public static final String _update_ = "update";
    
    /**
     * The constant whose value is the hash of the string <code>"bgp-ls"</code>.
     */
    public static final int _bgp_ls = 1186762239;

    /**
     * The constant whose value is the string <code>"bgp-ls"</code>.
     */
    public static final String _bgp_ls_ = "bgp-ls";
    
    /**
     * The constant whose value is the hash of the string <code>"channel"</code>.
     */
    public static final int _channel = 1372178362;

    /**
     * The constant whose value is the string <code>"channel"</code>.
     */
    public static final String _channel_ = "channel";
    
    /**
     * The constant whose value is the hash of the string <code>"lsa"</code>.
     */
    public static final int _lsa = 2005676224;

    /**
     * The constant whose value is the string <code>"lsa"</code>.
     */
    public static final String _lsa_ = "lsa";
    
    /**
     * The constant whose value is the hash of the string <code>"throttle"</code>.
     */
    public static final int _throttle = 714657076;

    /**
     * The constant whose value is the string <code>"throttle"</code>.
     */
    public static final String _throttle_ = "throttle";
    
    /**
     * The constant whose value is the hash of the string <code>"service-type"</code>.
     */
    public static final int _service_type = 1145594576;

    /**
     * The constant whose value is the string <code>"service-type"</code>.
     */
    public static final String _service_type_ = "service-type";
    
    /**
     * The constant whose value is the hash of the string <code>"esi-type"</code>.
     */
    public static final int _esi_type = 687199819;

    /**
     * The constant whose value is the string <code>"esi-type"</code>.
     */
    public static final String _esi_type_ = "esi-type";
    
    /**
     * The constant whose value is the hash of the string <code>"heartbeat-to-mag"</code>.
     */
    public static final int _heartbeat_to_mag = 1551351526;

    /**
     * The constant whose value is the string <code>"heartbeat-to-mag"</code>.
     */
    public static final String _heartbeat_to_mag_ = "heartbeat-to-mag";
    
    /**
     * The constant whose value is the hash of the string <code>"authentication-key"</code>.
     */
    public static final int _authentication_key = 249645056;

    /**
     * The constant whose value is the string <code>"authentication-key"</code>.
     */
    public static final String _authentication_key_ = "authentication-key";
    
    /**
     * The constant whose value is the hash of the string <code>"fragment-size"</code>.
     */
    public static final int _fragment_size = 1245702473;

    /**
     * The constant whose value is the string <code>"fragment-size"</code>.
     */
    public static final String _fragment_size_ = "fragment-size";
    
    /**
     * The constant whose value is the hash of the string <code>"reroute"</code>.
     */
    public static final int _reroute = 1809222978;

    /**
     * The constant whose value is the string <code>"reroute"</code>.
     */
    public static final String _reroute_ = "reroute";
    
    /**
     * The constant whose value is the hash of the string <code>"labelled"</code>.
     */
    public static final int _labelled = 201764062;

    /**
     * The constant whose value is the string <code>"labelled"</code>.
     */
    public static final String _labelled_ = "labelled";
    
    /**
     * The constant whose value is the hash of the string <code>"out-label"</code>.
     */
    public static final int _out_label = 425708677;

    /**
     * The constant whose value is the string <code>"out-label"</code>.
     */
    public static final String _out_label_ = "out-label";
    
    /**
     * The constant whose value is the hash of the string <code>"auth-port"</code>.
     */
    public static final int _auth_port = 1663739573;

    /**
     * The constant whose value is the string <code>"auth-port"</code>.
     */
    public static final String _auth_port_ = "auth-port";
    
    /**
     * The constant whose value is the hash of the string <code>"dest"</code>.
     */
    public static final int _dest = 1478643067;

    /**
     * The constant whose value is the string <code>"dest"</code>.
     */
    public static final String _dest_ = "dest";
    
    /**
     * The constant whose value is the hash of the string <code>"affinity-map"</code>.
     */
    public static final int _affinity_map = 1552763191;

    /**
     * The constant whose value is the string <code>"affinity-map"</code>.
     */
    public static final String _affinity_map_ = "affinity-map";
    
    /**
     * The constant whose value is the hash of the string <code>"auto-create"</code>.
     */
    public static final int _auto_create = 170900124;

    /**
     * The constant whose value is the string <code>"auto-create"</code>.
     */
    public static final String _auto_create_ = "auto-create";
    
    /**
     * The constant whose value is the hash of the string <code>"sdns"</code>.
     */
    public static final int _sdns = 1796801222;

    /**
     * The constant whose value is the string <code>"sdns"</code>.
     */
    public static final String _sdns_ = "sdns";
    
    /**
     * The constant whose value is the hash of the string <code>"long-haul-hd-fec"</code>.
     */
    public static final int _long_haul_hd_fec = 318848558;

    /**
     * The constant whose value is the string <code>"long-haul-hd-fec"</code>.
     */
    public static final String _long_haul_hd_fec_ = "long-haul-hd-fec";
    
    /**
     * The constant whose value is the hash of the string <code>"identifier"</code>.
     */
    public static final int _identifier = 1002883111;

    /**
     * The constant whose value is the string <code>"identifier"</code>.
     */
    public static final String _identifier_ = "identifier";
    
    /**
     * The constant whose value is the hash of the string <code>"in"</code>.
     */
    public static final int _in = 1143034163;

    /**
     * The constant whose value is the string <code>"in"</code>.
     */
    public static final String _in_ = "in";
    
    /**
     * The constant whose value is the hash of the string <code>"lsp"</code>.
     */
    public static final int _lsp = 2093596695;

    /**
     * The constant whose value is the string <code>"lsp"</code>.
     */
    public static final String _lsp_ = "lsp";
    
    /**
     * The constant whose value is the hash of the string <code>"peer-as"</code>.
     */
    public static final int _peer_as = 542003455;

    /**
     * The constant whose value is the string <code>"peer-as"</code>.
     */
    public static final String _peer_as_ = "peer-as";
    
    /**
     * The constant whose value is the hash of the string <code>"regular-expression"</code>.
     */
    public static final int _regular_expression = 1321634703;

    /**
     * The constant whose value is the string <code>"regular-expression"</code>.
     */
    public static final String _regular_expression_ = "regular-expression";
    
    /**
     * The constant whose value is the hash of the string <code>"bootup"</code>.
     */
    public static final int _bootup = 6538588;

    /**
     * The constant whose value is the string <code>"bootup"</code>.
     */
    public static final String _bootup_ = "bootup";
    
    /**
     * The constant whose value is the hash of the string <code>"session-id"</code>.
     */
    public static final int _session_id = 372565948;

    /**
     * The constant whose value is the string <code>"session-id"</code>.
     */
    public static final String _session_id_ = "session-id";
    
    /**
     * The constant whose value is the hash of the string <code>"unknown-unicast-bmac"</code>.
     */
    public static final int _unknown_unicast_bmac = 1261881660;

    /**
     * The constant whose value is the string <code>"unknown-unicast-bmac"</code>.
     */
    public static final String _unknown_unicast_bmac_ = "unknown-unicast-bmac";
    
    /**
     * The constant whose value is the hash of the string <code>"echo-conf"</code>.
     */
    public static final int _echo_conf = 1309834839;

    /**
     * The constant whose value is the string <code>"echo-conf"</code>.
     */
    public static final String _echo_conf_ = "echo-conf";
    
    /**
     * The constant whose value is the hash of the string <code>"mdt-group-address"</code>.
     */
    public static final int _mdt_group_address = 2138424971;

    /**
     * The constant whose value is the string <code>"mdt-group-address"</code>.
     */
    public static final String _mdt_group_address_ = "mdt-group-address";
    
    /**
     * The constant whose value is the hash of the string <code>"pid"</code>.
     */
    public static final int _pid = 397036642;

    /**
     * The constant whose value is the string <code>"pid"</code>.
     */
    public static final String _pid_ = "pid";
    
    /**
     * The constant whose value is the hash of the string <code>"clock"</code>.
     */
    public static final int _clock = 320536639;

    /**
     * The constant whose value is the string <code>"clock"</code>.
     */
    public static final String _clock_ = "clock";
    
    /**
     * The constant whose value is the hash of the string <code>"packets"</code>.
     */
    public static final int _packets = 384560432;

    /**
     * The constant whose value is the string <code>"packets"</code>.
     */
    public static final String _packets_ = "packets";
    
    /**
     * The constant whose value is the hash of the string <code>"unnumbered"</code>.
     */
    public static final int _unnumbered = 1288780644;

    /**
     * The constant whose value is the string <code>"unnumbered"</code>.
     */
    public static final String _unnumbered_ = "unnumbered";
    
    /**
     * The constant whose value is the hash of the string <code>"privilege"</code>.
     */
    public static final int _privilege = 280620355;

    /**
     * The constant whose value is the string <code>"privilege"</code>.
     */
    public static final String _privilege_ = "privilege";
    
    /**
     * The constant whose value is the hash of the string <code>"dot1q-tunnel"</code>.
     */
    public static final int _dot1q_tunnel = 142634376;

    /**
     * The constant whose value is the string <code>"dot1q-tunnel"</code>.
     */
    public static final String _dot1q_tunnel_ = "dot1q-tunnel";
    
    /**
     * The constant whose value is the hash of the string <code>"max-associations"</code>.
     */
    public static final int _max_associations = 109514875;

    /**
     * The constant whose value is the string <code>"max-associations"</code>.
     */
    public static final String _max_associations_ = "max-associations";
    
    /**
     * The constant whose value is the hash of the string <code>"ttl"</code>.
     */
    public static final int _ttl = 774234709;

    /**
     * The constant whose value is the string <code>"ttl"</code>.
     */
    public static final String _ttl_ = "ttl";
    
    /**
     * The constant whose value is the hash of the string <code>"distribute-list-proto"</code>.
     */
    public static final int _distribute_list_proto = 1692014384;

    /**
     * The constant whose value is the string <code>"distribute-list-proto"</code>.
     */
    public static final String _distribute_list_proto_ = "distribute-list-proto";
    
    /**
     * The constant whose value is the hash of the string <code>"burst-size"</code>.
     */
    public static final int _burst_size = 1348876740;

    /**
     * The constant whose value is the string <code>"burst-size"</code>.
     */
    public static final String _burst_size_ = "burst-size";
    
    /**
     * The constant whose value is the hash of the string <code>"dei"</code>.
     */
    public static final int _dei = 1423139725;

    /**
     * The constant whose value is the string <code>"dei"</code>.
     */
    public static final String _dei_ = "dei";
    
    /**
     * The constant whose value is the hash of the string <code>"tty-agent"</code>.
     */
    public static final int _tty_agent = 223315432;

    /**
     * The constant whose value is the string <code>"tty-agent"</code>.
     */
    public static final String _tty_agent_ = "tty-agent";
    
    /**
     * The constant whose value is the hash of the string <code>"bit-rate"</code>.
     */
    public static final int _bit_rate = 1773833206;

    /**
     * The constant whose value is the string <code>"bit-rate"</code>.
     */
    public static final String _bit_rate_ = "bit-rate";
    
    /**
     * The constant whose value is the hash of the string <code>"attach"</code>.
     */
    public static final int _attach = 49533823;

    /**
     * The constant whose value is the string <code>"attach"</code>.
     */
    public static final String _attach_ = "attach";
    
    /**
     * The constant whose value is the hash of the string <code>"rcp"</code>.
     */
    public static final int _rcp = 1776119811;

    /**
     * The constant whose value is the string <code>"rcp"</code>.
     */
    public static final String _rcp_ = "rcp";
    
    /**
     * The constant whose value is the hash of the string <code>"line"</code>.
     */
    public static final int _line = 39721599;

    /**
     * The constant whose value is the string <code>"line"</code>.
     */
    public static final String _line_ = "line";
    
    /**
     * The constant whose value is the hash of the string <code>"account"</code>.
     */
    public static final int _account = 1320960723;

    /**
     * The constant whose value is the string <code>"account"</code>.
     */
    public static final String _account_ = "account";
    
    /**
     * The constant whose value is the hash of the string <code>"multicast"</code>.
     */
    public static final int _multicast = 1213561005;

    /**
     * The constant whose value is the string <code>"multicast"</code>.
     */
    public static final String _multicast_ = "multicast";
    
    /**
     * The constant whose value is the hash of the string <code>"discovery"</code>.
     */
    public static final int _discovery = 882907092;

    /**
     * The constant whose value is the string <code>"discovery"</code>.
     */
    public static final String _discovery_ = "discovery";
    
    /**
     * The constant whose value is the hash of the string <code>"pending"</code>.
     */
    public static final int _pending = 1307336991;

    /**
     * The constant whose value is the string <code>"pending"</code>.
     */
    public static final String _pending_ = "pending";
    
    /**
     * The constant whose value is the hash of the string <code>"source-interface"</code>.
     */
    public static final int _source_interface = 1180772123;

    /**
     * The constant whose value is the string <code>"source-interface"</code>.
     */
    public static final String _source_interface_ = "source-interface";
    
    /**
     * The constant whose value is the hash of the string <code>"archive"</code>.
     */
    public static final int _archive = 709253353;

    /**
     * The constant whose value is the string <code>"archive"</code>.
     */
    public static final String _archive_ = "archive";
    
    /**
     * The constant whose value is the hash of the string <code>"granularity"</code>.
     */
    public static final int _granularity = 1317314532;

    /**
     * The constant whose value is the string <code>"granularity"</code>.
     */
    public static final String _granularity_ = "granularity";
    
    /**
     * The constant whose value is the hash of the string <code>"clock-interface"</code>.
     */
    public static final int _clock_interface = 971976351;

    /**
     * The constant whose value is the string <code>"clock-interface"</code>.
     */
    public static final String _clock_interface_ = "clock-interface";
    
    /**
     * The constant whose value is the hash of the string <code>"sr-prefer"</code>.
     */
    public static final int _sr_prefer = 1099122863;

    /**
     * The constant whose value is the string <code>"sr-prefer"</code>.
     */
    public static final String _sr_prefer_ = "sr-prefer";
    
    /**
     * The constant whose value is the hash of the string <code>"v3"</code>.
     */
    public static final int _v3 = 1875892236;

    /**
     * The constant whose value is the string <code>"v3"</code>.
     */
    public static final String _v3_ = "v3";
    
    /**
     * The constant whose value is the hash of the string <code>"key-chain"</code>.
     */
    public static final int _key_chain = 1359335192;

    /**
     * The constant whose value is the string <code>"key-chain"</code>.
     */
    public static final String _key_chain_ = "key-chain";
    
    /**
     * The constant whose value is the hash of the string <code>"dr-priority"</code>.
     */
    public static final int _dr_priority = 2025026498;

    /**
     * The constant whose value is the string <code>"dr-priority"</code>.
     */
    public static final String _dr_priority_ = "dr-priority";
    
    /**
     * The constant whose value is the hash of the string <code>"recursive-fec"</code>.
     */
    public static final int _recursive_fec = 276887947;

    /**
     * The constant whose value is the string <code>"recursive-fec"</code>.
     */
    public static final String _recursive_fec_ = "recursive-fec";
    
    /**
     * The constant whose value is the hash of the string <code>"dampening"</code>.
     */
    public static final int _dampening = 1049243107;

    /**
     * The constant whose value is the string <code>"dampening"</code>.
     */
    public static final String _dampening_ = "dampening";
    
    /**
     * The constant whose value is the hash of the string <code>"iteration"</code>.
     */
    public static final int _iteration = 1654707724;

    /**
     * The constant whose value is the string <code>"iteration"</code>.
     */
    public static final String _iteration_ = "iteration";
    
    /**
     * The constant whose value is the hash of the string <code>"tty"</code>.
     */
    public static final int _tty = 2034439888;

    /**
     * The constant whose value is the string <code>"tty"</code>.
     */
    public static final String _tty_ = "tty";
    
    /**
     * The constant whose value is the hash of the string <code>"hello-timer-choice"</code>.
     */
    public static final int _hello_timer_choice = 1085732534;

    /**
     * The constant whose value is the string <code>"hello-timer-choice"</code>.
     */
    public static final String _hello_timer_choice_ = "hello-timer-choice";
    
    /**
     * The constant whose value is the hash of the string <code>"value-2"</code>.
     */
    public static final int _value_2 = 1366509366;

    /**
     * The constant whose value is the string <code>"value-2"</code>.
     */
    public static final String _value_2_ = "value-2";
    
    /**
     * The constant whose value is the hash of the string <code>"spt-threshold"</code>.
     */
    public static final int _spt_threshold = 273745324;

    /**
     * The constant whose value is the string <code>"spt-threshold"</code>.
     */
    public static final String _spt_threshold_ = "spt-threshold";
    
    /**
     * The constant whose value is the hash of the string <code>"pool-name"</code>.
     */
    public static final int _pool_name = 1327909428;

    /**
     * The constant whose value is the string <code>"pool-name"</code>.
     */
    public static final String _pool_name_ = "pool-name";
    
    /**
     * The constant whose value is the hash of the string <code>"no"</code>.
     */
    public static final int _no = 1765947383;

    /**
     * The constant whose value is the string <code>"no"</code>.
     */
    public static final String _no_ = "no";
    
    /**
     * The constant whose value is the hash of the string <code>"pbb"</code>.
     */
    public static final int _pbb = 186196419;

    /**
     * The constant whose value is the string <code>"pbb"</code>.
     */
    public static final String _pbb_ = "pbb";
    
    /**
     * The constant whose value is the hash of the string <code>"switchover"</code>.
     */
    public static final int _switchover = 1885880734;

    /**
     * The constant whose value is the string <code>"switchover"</code>.
     */
    public static final String _switchover_ = "switchover";
    
    /**
     * The constant whose value is the hash of the string <code>"fragment"</code>.
     */
    public static final int _fragment = 587894344;

    /**
     * The constant whose value is the string <code>"fragment"</code>.
     */
    public static final String _fragment_ = "fragment";
    
    /**
     * The constant whose value is the hash of the string <code>"device"</code>.
     */
    public static final int _device = 617911018;

    /**
     * The constant whose value is the string <code>"device"</code>.
     */
    public static final String _device_ = "device";
    
    /**
     * The constant whose value is the hash of the string <code>"except"</code>.
     */
    public static final int _except = 1911518660;

    /**
     * The constant whose value is the string <code>"except"</code>.
     */
    public static final String _except_ = "except";
    
    /**
     * The constant whose value is the hash of the string <code>"hold-value"</code>.
     */
    public static final int _hold_value = 1349153404;

    /**
     * The constant whose value is the string <code>"hold-value"</code>.
     */
    public static final String _hold_value_ = "hold-value";
    
    /**
     * The constant whose value is the hash of the string <code>"l2transport"</code>.
     */
    public static final int _l2transport = 2024677805;

    /**
     * The constant whose value is the string <code>"l2transport"</code>.
     */
    public static final String _l2transport_ = "l2transport";
    
    /**
     * The constant whose value is the hash of the string <code>"path-selection"</code>.
     */
    public static final int _path_selection = 2078483050;

    /**
     * The constant whose value is the string <code>"path-selection"</code>.
     */
    public static final String _path_selection_ = "path-selection";
    
    /**
     * The constant whose value is the hash of the string <code>"vfi"</code>.
     */
    public static final int _vfi = 1364365134;

    /**
     * The constant whose value is the string <code>"vfi"</code>.
     */
    public static final String _vfi_ = "vfi";
    
    /**
     * The constant whose value is the hash of the string <code>"Loopback"</code>.
     */
    public static final int _Loopback = 1158098145;

    /**
     * The constant whose value is the string <code>"Loopback"</code>.
     */
    public static final String _Loopback_ = "Loopback";
    
    /**
     * The constant whose value is the hash of the string <code>"compare-routerid"</code>.
     */
    public static final int _compare_routerid = 549561829;

    /**
     * The constant whose value is the string <code>"compare-routerid"</code>.
     */
    public static final String _compare_routerid_ = "compare-routerid";
    
    /**
     * The constant whose value is the hash of the string <code>"mismatch"</code>.
     */
    public static final int _mismatch = 714484428;

    /**
     * The constant whose value is the string <code>"mismatch"</code>.
     */
    public static final String _mismatch_ = "mismatch";
    
    /**
     * The constant whose value is the hash of the string <code>"inband"</code>.
     */
    public static final int _inband = 271000303;

    /**
     * The constant whose value is the string <code>"inband"</code>.
     */
    public static final String _inband_ = "inband";
    
    /**
     * The constant whose value is the hash of the string <code>"rewrite"</code>.
     */
    public static final int _rewrite = 166816274;

    /**
     * The constant whose value is the string <code>"rewrite"</code>.
     */
    public static final String _rewrite_ = "rewrite";
    
    /**
     * The constant whose value is the hash of the string <code>"exec-callback"</code>.
     */
    public static final int _exec_callback = 755496572;

    /**
     * The constant whose value is the string <code>"exec-callback"</code>.
     */
    public static final String _exec_callback_ = "exec-callback";
    
    /**
     * The constant whose value is the hash of the string <code>"xnetconf"</code>.
     */
    public static final int _xnetconf = 635455425;

    /**
     * The constant whose value is the string <code>"xnetconf"</code>.
     */
    public static final String _xnetconf_ = "xnetconf";
    
    /**
     * The constant whose value is the hash of the string <code>"vpn-mode"</code>.
     */
    public static final int _vpn_mode = 665541304;

    /**
     * The constant whose value is the string <code>"vpn-mode"</code>.
     */
    public static final String _vpn_mode_ = "vpn-mode";
    
    /**
     * The constant whose value is the hash of the string <code>"coresize"</code>.
     */
    public static final int _coresize = 1839982679;

    /**
     * The constant whose value is the string <code>"coresize"</code>.
     */
    public static final String _coresize_ = "coresize";
    
    /**
     * The constant whose value is the hash of the string <code>"loss-threshold"</code>.
     */
    public static final int _loss_threshold = 1781721081;

    /**
     * The constant whose value is the string <code>"loss-threshold"</code>.
     */
    public static final String _loss_threshold_ = "loss-threshold";
    
    /**
     * The constant whose value is the hash of the string <code>"restart"</code>.
     */
    public static final int _restart = 864065282;

    /**
     * The constant whose value is the string <code>"restart"</code>.
     */
    public static final String _restart_ = "restart";
    
    /**
     * The constant whose value is the hash of the string <code>"pool"</code>.
     */
    public static final int _pool = 1920184583;

    /**
     * The constant whose value is the string <code>"pool"</code>.
     */
    public static final String _pool_ = "pool";
    
    /**
     * The constant whose value is the hash of the string <code>"linecode"</code>.
     */
    public static final int _linecode = 1988190823;

    /**
     * The constant whose value is the string <code>"linecode"</code>.
     */
    public static final String _linecode_ = "linecode";
    
    /**
     * The constant whose value is the hash of the string <code>"mac-address"</code>.
     */
    public static final int _mac_address = 2110689796;

    /**
     * The constant whose value is the string <code>"mac-address"</code>.
     */
    public static final String _mac_address_ = "mac-address";
    
    /**
     * The constant whose value is the hash of the string <code>"ra-lifetime"</code>.
     */
    public static final int _ra_lifetime = 930681995;

    /**
     * The constant whose value is the string <code>"ra-lifetime"</code>.
     */
    public static final String _ra_lifetime_ = "ra-lifetime";
    
    /**
     * The constant whose value is the hash of the string <code>"unknown"</code>.
     */
    public static final int _unknown = 966572115;

    /**
     * The constant whose value is the string <code>"unknown"</code>.
     */
    public static final String _unknown_ = "unknown";
    
    /**
     * The constant whose value is the hash of the string <code>"rdm-case"</code>.
     */
    public static final int _rdm_case = 45321097;

    /**
     * The constant whose value is the string <code>"rdm-case"</code>.
     */
    public static final String _rdm_case_ = "rdm-case";
    
    /**
     * The constant whose value is the hash of the string <code>"adjacency"</code>.
     */
    public static final int _adjacency = 2009536835;

    /**
     * The constant whose value is the string <code>"adjacency"</code>.
     */
    public static final String _adjacency_ = "adjacency";
    
    /**
     * The constant whose value is the hash of the string <code>"accept"</code>.
     */
    public static final int _accept = 616472191;

    /**
     * The constant whose value is the string <code>"accept"</code>.
     */
    public static final String _accept_ = "accept";
    
    /**
     * The constant whose value is the hash of the string <code>"tcp"</code>.
     */
    public static final int _tcp = 1326749881;

    /**
     * The constant whose value is the string <code>"tcp"</code>.
     */
    public static final String _tcp_ = "tcp";
    
    /**
     * The constant whose value is the hash of the string <code>"singleton"</code>.
     */
    public static final int _singleton = 524572730;

    /**
     * The constant whose value is the string <code>"singleton"</code>.
     */
    public static final String _singleton_ = "singleton";
    
    /**
     * The constant whose value is the hash of the string <code>"igmp"</code>.
     */
    public static final int _igmp = 1228497258;

    /**
     * The constant whose value is the string <code>"igmp"</code>.
     */
    public static final String _igmp_ = "igmp";
    
    /**
     * The constant whose value is the hash of the string <code>"inner"</code>.
     */
    public static final int _inner = 657684861;

    /**
     * The constant whose value is the string <code>"inner"</code>.
     */
    public static final String _inner_ = "inner";
    
    /**
     * The constant whose value is the hash of the string <code>"localtime"</code>.
     */
    public static final int _localtime = 1618978834;

    /**
     * The constant whose value is the string <code>"localtime"</code>.
     */
    public static final String _localtime_ = "localtime";
    
    /**
     * The constant whose value is the hash of the string <code>"bgp-size"</code>.
     */
    public static final int _bgp_size = 420529585;

    /**
     * The constant whose value is the string <code>"bgp-size"</code>.
     */
    public static final String _bgp_size_ = "bgp-size";
    
    /**
     * The constant whose value is the hash of the string <code>"path-choice"</code>.
     */
    public static final int _path_choice = 357074739;

    /**
     * The constant whose value is the string <code>"path-choice"</code>.
     */
    public static final String _path_choice_ = "path-choice";
    
    /**
     * The constant whose value is the hash of the string <code>"burst"</code>.
     */
    public static final int _burst = 1259488663;

    /**
     * The constant whose value is the string <code>"burst"</code>.
     */
    public static final String _burst_ = "burst";
    
    /**
     * The constant whose value is the hash of the string <code>"probe"</code>.
     */
    public static final int _probe = 1118433712;

    /**
     * The constant whose value is the string <code>"probe"</code>.
     */
    public static final String _probe_ = "probe";
    
    /**
     * The constant whose value is the hash of the string <code>"external-lsa"</code>.
     */
    public static final int _external_lsa = 1575072770;

    /**
     * The constant whose value is the string <code>"external-lsa"</code>.
     */
    public static final String _external_lsa_ = "external-lsa";
    
    /**
     * The constant whose value is the hash of the string <code>"assembler"</code>.
     */
    public static final int _assembler = 970113367;

    /**
     * The constant whose value is the string <code>"assembler"</code>.
     */
    public static final String _assembler_ = "assembler";
    
    /**
     * The constant whose value is the hash of the string <code>"track-ip-frr"</code>.
     */
    public static final int _track_ip_frr = 1729581023;

    /**
     * The constant whose value is the string <code>"track-ip-frr"</code>.
     */
    public static final String _track_ip_frr_ = "track-ip-frr";
    
    /**
     * The constant whose value is the hash of the string <code>"unframed"</code>.
     */
    public static final int _unframed = 986192007;

    /**
     * The constant whose value is the string <code>"unframed"</code>.
     */
    public static final String _unframed_ = "unframed";
    
    /**
     * The constant whose value is the hash of the string <code>"require-remote"</code>.
     */
    public static final int _require_remote = 439345367;

    /**
     * The constant whose value is the string <code>"require-remote"</code>.
     */
    public static final String _require_remote_ = "require-remote";
    
    /**
     * The constant whose value is the hash of the string <code>"data"</code>.
     */
    public static final int _data = 535242711;

    /**
     * The constant whose value is the string <code>"data"</code>.
     */
    public static final String _data_ = "data";
    
    /**
     * The constant whose value is the hash of the string <code>"mtu-ignore"</code>.
     */
    public static final int _mtu_ignore = 1397525384;

    /**
     * The constant whose value is the string <code>"mtu-ignore"</code>.
     */
    public static final String _mtu_ignore_ = "mtu-ignore";
    
    /**
     * The constant whose value is the hash of the string <code>"vpls-id"</code>.
     */
    public static final int _vpls_id = 1992389882;

    /**
     * The constant whose value is the string <code>"vpls-id"</code>.
     */
    public static final String _vpls_id_ = "vpls-id";
    
    /**
     * The constant whose value is the hash of the string <code>"average"</code>.
     */
    public static final int _average = 1866561589;

    /**
     * The constant whose value is the string <code>"average"</code>.
     */
    public static final String _average_ = "average";
    
    /**
     * The constant whose value is the hash of the string <code>"value"</code>.
     */
    public static final int _value = 864367181;

    /**
     * The constant whose value is the string <code>"value"</code>.
     */
    public static final String _value_ = "value";
    
    /**
     * The constant whose value is the hash of the string <code>"priorityq"</code>.
     */
    public static final int _priorityq = 880545154;

    /**
     * The constant whose value is the string <code>"priorityq"</code>.
     */
    public static final String _priorityq_ = "priorityq";
    
    /**
     * The constant whose value is the hash of the string <code>"interfaces"</code>.
     */
    public static final int _interfaces = 321503962;

    /**
     * The constant whose value is the string <code>"interfaces"</code>.
     */
    public static final String _interfaces_ = "interfaces";
    
    /**
     * The constant whose value is the hash of the string <code>"mld"</code>.
     */
    public static final int _mld = 176122418;

    /**
     * The constant whose value is the string <code>"mld"</code>.
     */
    public static final String _mld_ = "mld";
    
    /**
     * The constant whose value is the hash of the string <code>"peak-output-rate"</code>.
     */
    public static final int _peak_output_rate = 1666748184;

    /**
     * The constant whose value is the string <code>"peak-output-rate"</code>.
     */
    public static final String _peak_output_rate_ = "peak-output-rate";
    
    /**
     * The constant whose value is the hash of the string <code>"boundary"</code>.
     */
    public static final int _boundary = 216476823;

    /**
     * The constant whose value is the string <code>"boundary"</code>.
     */
    public static final String _boundary_ = "boundary";
    
    /**
     * The constant whose value is the hash of the string <code>"fast-detect"</code>.
     */
    public static final int _fast_detect = 2054035539;

    /**
     * The constant whose value is the string <code>"fast-detect"</code>.
     */
    public static final String _fast_detect_ = "fast-detect";
    
    /**
     * The constant whose value is the hash of the string <code>"routed"</code>.
     */
    public static final int _routed = 1703558057;

    /**
     * The constant whose value is the string <code>"routed"</code>.
     */
    public static final String _routed_ = "routed";
    
    /**
     * The constant whose value is the hash of the string <code>"import"</code>.
     */
    public static final int _import = 82100561;

    /**
     * The constant whose value is the string <code>"import"</code>.
     */
    public static final String _import_ = "import";
    
    /**
     * The constant whose value is the hash of the string <code>"track"</code>.
     */
    public static final int _track = 518829316;

    /**
     * The constant whose value is the string <code>"track"</code>.
     */
    public static final String _track_ = "track";
    
    /**
     * The constant whose value is the hash of the string <code>"hop-type"</code>.
     */
    public static final int _hop_type = 2122395161;

    /**
     * The constant whose value is the string <code>"hop-type"</code>.
     */
    public static final String _hop_type_ = "hop-type";
    
    /**
     * The constant whose value is the hash of the string <code>"encap"</code>.
     */
    public static final int _encap = 1516398699;

    /**
     * The constant whose value is the string <code>"encap"</code>.
     */
    public static final String _encap_ = "encap";
    
    /**
     * The constant whose value is the hash of the string <code>"second-dot1d"</code>.
     */
    public static final int _second_dot1d = 1519676991;

    /**
     * The constant whose value is the string <code>"second-dot1d"</code>.
     */
    public static final String _second_dot1d_ = "second-dot1d";
    
    /**
     * The constant whose value is the hash of the string <code>"attribute-filter"</code>.
     */
    public static final int _attribute_filter = 34967501;

    /**
     * The constant whose value is the string <code>"attribute-filter"</code>.
     */
    public static final String _attribute_filter_ = "attribute-filter";
    
    /**
     * The constant whose value is the hash of the string <code>"ssl"</code>.
     */
    public static final int _ssl = 979553486;

    /**
     * The constant whose value is the string <code>"ssl"</code>.
     */
    public static final String _ssl_ = "ssl";
    
    /**
     * The constant whose value is the hash of the string <code>"show-timezone"</code>.
     */
    public static final int _show_timezone = 1968134339;

    /**
     * The constant whose value is the string <code>"show-timezone"</code>.
     */
    public static final String _show_timezone_ = "show-timezone";
    
    /**
     * The constant whose value is the hash of the string <code>"interval-choice"</code>.
     */
    public static final int _interval_choice = 978704557;

    /**
     * The constant whose value is the string <code>"interval-choice"</code>.
     */
    public static final String _interval_choice_ = "interval-choice";
    
    /**
     * The constant whose value is the hash of the string <code>"accept-lifetime"</code>.
     */
    public static final int _accept_lifetime = 339371350;

    /**
     * The constant whose value is the string <code>"accept-lifetime"</code>.
     */
    public static final String _accept_lifetime_ = "accept-lifetime";
    
    /**
     * The constant whose value is the hash of the string <code>"cluster-id"</code>.
     */
    public static final int _cluster_id = 1203424155;

    /**
     * The constant whose value is the string <code>"cluster-id"</code>.
     */
    public static final String _cluster_id_ = "cluster-id";
    
    /**
     * The constant whose value is the hash of the string <code>"not"</code>.
     */
    public static final int _not = 1506284757;

    /**
     * The constant whose value is the string <code>"not"</code>.
     */
    public static final String _not_ = "not";
    
    /**
     * The constant whose value is the hash of the string <code>"carrier-delay-choice"</code>.
     */
    public static final int _carrier_delay_choice = 171760535;

    /**
     * The constant whose value is the string <code>"carrier-delay-choice"</code>.
     */
    public static final String _carrier_delay_choice_ = "carrier-delay-choice";
    
    /**
     * The constant whose value is the hash of the string <code>"connected"</code>.
     */
    public static final int _connected = 1024392365;

    /**
     * The constant whose value is the string <code>"connected"</code>.
     */
    public static final String _connected_ = "connected";
    
    /**
     * The constant whose value is the hash of the string <code>"ipsla"</code>.
     */
    public static final int _ipsla = 1503029647;

    /**
     * The constant whose value is the string <code>"ipsla"</code>.
     */
    public static final String _ipsla_ = "ipsla";
    
    /**
     * The constant whose value is the hash of the string <code>"CEM"</code>.
     */
    public static final int _CEM = 1129220526;

    /**
     * The constant whose value is the string <code>"CEM"</code>.
     */
    public static final String _CEM_ = "CEM";
    
    /**
     * The constant whose value is the hash of the string <code>"max-or-rp-choice"</code>.
     */
    public static final int _max_or_rp_choice = 691377233;

    /**
     * The constant whose value is the string <code>"max-or-rp-choice"</code>.
     */
    public static final String _max_or_rp_choice_ = "max-or-rp-choice";
    
    /**
     * The constant whose value is the hash of the string <code>"source-address"</code>.
     */
    public static final int _source_address = 554848846;

    /**
     * The constant whose value is the string <code>"source-address"</code>.
     */
    public static final String _source_address_ = "source-address";
    
    /**
     * The constant whose value is the hash of the string <code>"disable-vendor-extension"</code>.
     */
    public static final int _disable_vendor_extension = 1374951834;

    /**
     * The constant whose value is the string <code>"disable-vendor-extension"</code>.
     */
    public static final String _disable_vendor_extension_ = "disable-vendor-extension";
    
    /**
     * The constant whose value is the hash of the string <code>"SystemOwner"</code>.
     */
    public static final int _SystemOwner = 1897015719;

    /**
     * The constant whose value is the string <code>"SystemOwner"</code>.
     */
    public static final String _SystemOwner_ = "SystemOwner";
    
    /**
     * The constant whose value is the hash of the string <code>"tacacs"</code>.
     */
    public static final int _tacacs = 1696327224;

    /**
     * The constant whose value is the string <code>"tacacs"</code>.
     */
    public static final String _tacacs_ = "tacacs";
    
    /**
     * The constant whose value is the hash of the string <code>"labels"</code>.
     */
    public static final int _labels = 883378941;

    /**
     * The constant whose value is the string <code>"labels"</code>.
     */
    public static final String _labels_ = "labels";
    
    /**
     * The constant whose value is the hash of the string <code>"bandwidth-units"</code>.
     */
    public static final int _bandwidth_units = 675466412;

    /**
     * The constant whose value is the string <code>"bandwidth-units"</code>.
     */
    public static final String _bandwidth_units_ = "bandwidth-units";
    
    /**
     * The constant whose value is the hash of the string <code>"total-reservable"</code>.
     */
    public static final int _total_reservable = 1505448340;

    /**
     * The constant whose value is the string <code>"total-reservable"</code>.
     */
    public static final String _total_reservable_ = "total-reservable";
    
    /**
     * The constant whose value is the hash of the string <code>"any-class-type"</code>.
     */
    public static final int _any_class_type = 1457743045;

    /**
     * The constant whose value is the string <code>"any-class-type"</code>.
     */
    public static final String _any_class_type_ = "any-class-type";
    
    /**
     * The constant whose value is the hash of the string <code>"destination-list"</code>.
     */
    public static final int _destination_list = 990553381;

    /**
     * The constant whose value is the string <code>"destination-list"</code>.
     */
    public static final String _destination_list_ = "destination-list";
    
    /**
     * The constant whose value is the hash of the string <code>"alias-list"</code>.
     */
    public static final int _alias_list = 266815202;

    /**
     * The constant whose value is the string <code>"alias-list"</code>.
     */
    public static final String _alias_list_ = "alias-list";
    
    /**
     * The constant whose value is the hash of the string <code>"wanphy"</code>.
     */
    public static final int _wanphy = 2080685698;

    /**
     * The constant whose value is the string <code>"wanphy"</code>.
     */
    public static final String _wanphy_ = "wanphy";
    
    /**
     * The constant whose value is the hash of the string <code>"sd-ber"</code>.
     */
    public static final int _sd_ber = 1854917336;

    /**
     * The constant whose value is the string <code>"sd-ber"</code>.
     */
    public static final String _sd_ber_ = "sd-ber";
    
    /**
     * The constant whose value is the hash of the string <code>"expected"</code>.
     */
    public static final int _expected = 665251274;

    /**
     * The constant whose value is the string <code>"expected"</code>.
     */
    public static final String _expected_ = "expected";
    
    /**
     * The constant whose value is the hash of the string <code>"log-traps"</code>.
     */
    public static final int _log_traps = 691469040;

    /**
     * The constant whose value is the string <code>"log-traps"</code>.
     */
    public static final String _log_traps_ = "log-traps";
    
    /**
     * The constant whose value is the hash of the string <code>"neighbor"</code>.
     */
    public static final int _neighbor = 81789621;

    /**
     * The constant whose value is the string <code>"neighbor"</code>.
     */
    public static final String _neighbor_ = "neighbor";
    
    /**
     * The constant whose value is the hash of the string <code>"hmac-md5"</code>.
     */
    public static final int _hmac_md5 = 1724651;

    /**
     * The constant whose value is the string <code>"hmac-md5"</code>.
     */
    public static final String _hmac_md5_ = "hmac-md5";
    
    /**
     * The constant whose value is the hash of the string <code>"trigger-delay"</code>.
     */
    public static final int _trigger_delay = 2081174405;

    /**
     * The constant whose value is the string <code>"trigger-delay"</code>.
     */
    public static final String _trigger_delay_ = "trigger-delay";
    
    /**
     * The constant whose value is the hash of the string <code>"suppress-ra"</code>.
     */
    public static final int _suppress_ra = 1063695040;

    /**
     * The constant whose value is the string <code>"suppress-ra"</code>.
     */
    public static final String _suppress_ra_ = "suppress-ra";
    
    /**
     * The constant whose value is the hash of the string <code>"bridge-domain"</code>.
     */
    public static final int _bridge_domain = 1939333436;

    /**
     * The constant whose value is the string <code>"bridge-domain"</code>.
     */
    public static final String _bridge_domain_ = "bridge-domain";
    
    /**
     * The constant whose value is the hash of the string <code>"cache"</code>.
     */
    public static final int _cache = 102723145;

    /**
     * The constant whose value is the string <code>"cache"</code>.
     */
    public static final String _cache_ = "cache";
    
    /**
     * The constant whose value is the hash of the string <code>"no-adv"</code>.
     */
    public static final int _no_adv = 1959740379;

    /**
     * The constant whose value is the string <code>"no-adv"</code>.
     */
    public static final String _no_adv_ = "no-adv";
    
    /**
     * The constant whose value is the hash of the string <code>"aes"</code>.
     */
    public static final int _aes = 2099353135;

    /**
     * The constant whose value is the string <code>"aes"</code>.
     */
    public static final String _aes_ = "aes";
    
    /**
     * The constant whose value is the hash of the string <code>"forward-class"</code>.
     */
    public static final int _forward_class = 1861079109;

    /**
     * The constant whose value is the string <code>"forward-class"</code>.
     */
    public static final String _forward_class_ = "forward-class";
    
    /**
     * The constant whose value is the hash of the string <code>"changes"</code>.
     */
    public static final int _changes = 1597866725;

    /**
     * The constant whose value is the string <code>"changes"</code>.
     */
    public static final String _changes_ = "changes";
    
    /**
     * The constant whose value is the hash of the string <code>"ssm"</code>.
     */
    public static final int _ssm = 1713304631;

    /**
     * The constant whose value is the string <code>"ssm"</code>.
     */
    public static final String _ssm_ = "ssm";
    
    /**
     * The constant whose value is the hash of the string <code>"toggle"</code>.
     */
    public static final int _toggle = 1398157467;

    /**
     * The constant whose value is the string <code>"toggle"</code>.
     */
    public static final String _toggle_ = "toggle";
    
    /**
     * The constant whose value is the hash of the string <code>"listen"</code>.
     */
    public static final int _listen = 1581145585;

    /**
     * The constant whose value is the string <code>"listen"</code>.
     */
    public static final String _listen_ = "listen";
    
    /**
     * The constant whose value is the hash of the string <code>"system-id"</code>.
     */
    public static final int _system_id = 1116890259;

    /**
     * The constant whose value is the string <code>"system-id"</code>.
     */
    public static final String _system_id_ = "system-id";
    
    /**
     * The constant whose value is the hash of the string <code>"performance-monitor"</code>.
     */
    public static final int _performance_monitor = 936145292;

    /**
     * The constant whose value is the string <code>"performance-monitor"</code>.
     */
    public static final String _performance_monitor_ = "performance-monitor";
    
    /**
     * The constant whose value is the hash of the string <code>"rt-filter"</code>.
     */
    public static final int _rt_filter = 1781703039;

    /**
     * The constant whose value is the string <code>"rt-filter"</code>.
     */
    public static final String _rt_filter_ = "rt-filter";
    
    /**
     * The constant whose value is the hash of the string <code>"backup"</code>.
     */
    public static final int _backup = 23119955;

    /**
     * The constant whose value is the string <code>"backup"</code>.
     */
    public static final String _backup_ = "backup";
    
    /**
     * The constant whose value is the hash of the string <code>"signalled-name"</code>.
     */
    public static final int _signalled_name = 452292804;

    /**
     * The constant whose value is the string <code>"signalled-name"</code>.
     */
    public static final String _signalled_name_ = "signalled-name";
    
    /**
     * The constant whose value is the hash of the string <code>"priority-decrement"</code>.
     */
    public static final int _priority_decrement = 1718444560;

    /**
     * The constant whose value is the string <code>"priority-decrement"</code>.
     */
    public static final String _priority_decrement_ = "priority-decrement";
    
    /**
     * The constant whose value is the hash of the string <code>"hot-standby"</code>.
     */
    public static final int _hot_standby = 79183636;

    /**
     * The constant whose value is the string <code>"hot-standby"</code>.
     */
    public static final String _hot_standby_ = "hot-standby";
    
    /**
     * The constant whose value is the hash of the string <code>"rearm"</code>.
     */
    public static final int _rearm = 23424692;

    /**
     * The constant whose value is the string <code>"rearm"</code>.
     */
    public static final String _rearm_ = "rearm";
    
    /**
     * The constant whose value is the hash of the string <code>"mstag"</code>.
     */
    public static final int _mstag = 321784752;

    /**
     * The constant whose value is the string <code>"mstag"</code>.
     */
    public static final String _mstag_ = "mstag";
    
    /**
     * The constant whose value is the hash of the string <code>"vrrp"</code>.
     */
    public static final int _vrrp = 258863329;

    /**
     * The constant whose value is the string <code>"vrrp"</code>.
     */
    public static final String _vrrp_ = "vrrp";
    
    /**
     * The constant whose value is the hash of the string <code>"enforce-modifications"</code>.
     */
    public static final int _enforce_modifications = 1290642907;

    /**
     * The constant whose value is the string <code>"enforce-modifications"</code>.
     */
    public static final String _enforce_modifications_ = "enforce-modifications";
    
    /**
     * The constant whose value is the hash of the string <code>"number"</code>.
     */
    public static final int _number = 146471600;

    /**
     * The constant whose value is the string <code>"number"</code>.
     */
    public static final String _number_ = "number";
    
    /**
     * The constant whose value is the hash of the string <code>"subinterface"</code>.
     */
    public static final int _subinterface = 1294223328;

    /**
     * The constant whose value is the string <code>"subinterface"</code>.
     */
    public static final String _subinterface_ = "subinterface";
    
    /**
     * The constant whose value is the hash of the string <code>"fast-reroute-choice"</code>.
     */
    public static final int _fast_reroute_choice = 2141832643;

    /**
     * The constant whose value is the string <code>"fast-reroute-choice"</code>.
     */
    public static final String _fast_reroute_choice_ = "fast-reroute-choice";
    
    /**
     * The constant whose value is the hash of the string <code>"queue-limit-unit"</code>.
     */
    public static final int _queue_limit_unit = 942398876;

    /**
     * The constant whose value is the string <code>"queue-limit-unit"</code>.
     */
    public static final String _queue_limit_unit_ = "queue-limit-unit";
    
    /**
     * The constant whose value is the hash of the string <code>"packet"</code>.
     */
    public static final int _packet = 2015759243;

    /**
     * The constant whose value is the string <code>"packet"</code>.
     */
    public static final String _packet_ = "packet";
    
    /**
     * The constant whose value is the hash of the string <code>"routes-if-vrf"</code>.
     */
    public static final int _routes_if_vrf = 1039221918;

    /**
     * The constant whose value is the string <code>"routes-if-vrf"</code>.
     */
    public static final String _routes_if_vrf_ = "routes-if-vrf";
    
    /**
     * The constant whose value is the hash of the string <code>"service-function-path"</code>.
     */
    public static final int _service_function_path = 263825914;

    /**
     * The constant whose value is the string <code>"service-function-path"</code>.
     */
    public static final String _service_function_path_ = "service-function-path";
    
    /**
     * The constant whose value is the hash of the string <code>"address-list"</code>.
     */
    public static final int _address_list = 2126641888;

    /**
     * The constant whose value is the string <code>"address-list"</code>.
     */
    public static final String _address_list_ = "address-list";
    
    /**
     * The constant whose value is the hash of the string <code>"cpu"</code>.
     */
    public static final int _cpu = 1825182739;

    /**
     * The constant whose value is the string <code>"cpu"</code>.
     */
    public static final String _cpu_ = "cpu";
    
    /**
     * The constant whose value is the hash of the string <code>"outer"</code>.
     */
    public static final int _outer = 767509868;

    /**
     * The constant whose value is the string <code>"outer"</code>.
     */
    public static final String _outer_ = "outer";
    
    /**
     * The constant whose value is the hash of the string <code>"system-ip-address"</code>.
     */
    public static final int _system_ip_address = 1474260663;

    /**
     * The constant whose value is the string <code>"system-ip-address"</code>.
     */
    public static final String _system_ip_address_ = "system-ip-address";
    
    /**
     * The constant whose value is the hash of the string <code>"ignore"</code>.
     */
    public static final int _ignore = 1852995428;

    /**
     * The constant whose value is the string <code>"ignore"</code>.
     */
    public static final String _ignore_ = "ignore";
    
    /**
     * The constant whose value is the hash of the string <code>"every-time"</code>.
     */
    public static final int _every_time = 1736103327;

    /**
     * The constant whose value is the string <code>"every-time"</code>.
     */
    public static final String _every_time_ = "every-time";
    
    /**
     * The constant whose value is the hash of the string <code>"include-stub"</code>.
     */
    public static final int _include_stub = 1993819882;

    /**
     * The constant whose value is the string <code>"include-stub"</code>.
     */
    public static final String _include_stub_ = "include-stub";
    
    /**
     * The constant whose value is the hash of the string <code>"which"</code>.
     */
    public static final int _which = 648511337;

    /**
     * The constant whose value is the string <code>"which"</code>.
     */
    public static final String _which_ = "which";
    
    /**
     * The constant whose value is the hash of the string <code>"remote-discriminator"</code>.
     */
    public static final int _remote_discriminator = 1231281115;

    /**
     * The constant whose value is the string <code>"remote-discriminator"</code>.
     */
    public static final String _remote_discriminator_ = "remote-discriminator";
    
    /**
     * The constant whose value is the hash of the string <code>"continuity-check"</code>.
     */
    public static final int _continuity_check = 1639970695;

    /**
     * The constant whose value is the string <code>"continuity-check"</code>.
     */
    public static final String _continuity_check_ = "continuity-check";
    
    /**
     * The constant whose value is the hash of the string <code>"IPv4-address"</code>.
     */
    public static final int _IPv4_address = 628028659;

    /**
     * The constant whose value is the string <code>"IPv4-address"</code>.
     */
    public static final String _IPv4_address_ = "IPv4-address";
    
    /**
     * The constant whose value is the hash of the string <code>"verbatim"</code>.
     */
    public static final int _verbatim = 304128424;

    /**
     * The constant whose value is the string <code>"verbatim"</code>.
     */
    public static final String _verbatim_ = "verbatim";
    
    /**
     * The constant whose value is the hash of the string <code>"type-choice"</code>.
     */
    public static final int _type_choice = 207781065;

    /**
     * The constant whose value is the string <code>"type-choice"</code>.
     */
    public static final String _type_choice_ = "type-choice";
    
    /**
     * The constant whose value is the hash of the string <code>"IETF"</code>.
     */
    public static final int _IETF = 897829112;

    /**
     * The constant whose value is the string <code>"IETF"</code>.
     */
    public static final String _IETF_ = "IETF";
    
    /**
     * The constant whose value is the hash of the string <code>"clear"</code>.
     */
    public static final int _clear = 634788371;

    /**
     * The constant whose value is the string <code>"clear"</code>.
     */
    public static final String _clear_ = "clear";
    
    /**
     * The constant whose value is the hash of the string <code>"preemption"</code>.
     */
    public static final int _preemption = 1984476765;

    /**
     * The constant whose value is the string <code>"preemption"</code>.
     */
    public static final String _preemption_ = "preemption";
    
    /**
     * The constant whose value is the hash of the string <code>"trunk"</code>.
     */
    public static final int _trunk = 797138583;

    /**
     * The constant whose value is the string <code>"trunk"</code>.
     */
    public static final String _trunk_ = "trunk";
    
    /**
     * The constant whose value is the hash of the string <code>"all-of-router"</code>.
     */
    public static final int _all_of_router = 1365875503;

    /**
     * The constant whose value is the string <code>"all-of-router"</code>.
     */
    public static final String _all_of_router_ = "all-of-router";
    
    /**
     * The constant whose value is the hash of the string <code>"context-list"</code>.
     */
    public static final int _context_list = 172841320;

    /**
     * The constant whose value is the string <code>"context-list"</code>.
     */
    public static final String _context_list_ = "context-list";
    
    /**
     * The constant whose value is the hash of the string <code>"sa"</code>.
     */
    public static final int _sa = 784988214;

    /**
     * The constant whose value is the string <code>"sa"</code>.
     */
    public static final String _sa_ = "sa";
    
    /**
     * The constant whose value is the hash of the string <code>"helper-address-choice"</code>.
     */
    public static final int _helper_address_choice = 88616132;

    /**
     * The constant whose value is the string <code>"helper-address-choice"</code>.
     */
    public static final String _helper_address_choice_ = "helper-address-choice";
    
    /**
     * The constant whose value is the hash of the string <code>"sampler"</code>.
     */
    public static final int _sampler = 2029820167;

    /**
     * The constant whose value is the string <code>"sampler"</code>.
     */
    public static final String _sampler_ = "sampler";
    
    /**
     * The constant whose value is the hash of the string <code>"path"</code>.
     */
    public static final int _path = 1002915403;

    /**
     * The constant whose value is the string <code>"path"</code>.
     */
    public static final String _path_ = "path";
    
    /**
     * The constant whose value is the hash of the string <code>"pim-mode"</code>.
     */
    public static final int _pim_mode = 469161245;

    /**
     * The constant whose value is the string <code>"pim-mode"</code>.
     */
    public static final String _pim_mode_ = "pim-mode";
    
    /**
     * The constant whose value is the hash of the string <code>"hold-time"</code>.
     */
    public static final int _hold_time = 204730640;

    /**
     * The constant whose value is the string <code>"hold-time"</code>.
     */
    public static final String _hold_time_ = "hold-time";
    
    /**
     * The constant whose value is the hash of the string <code>"bpduguard"</code>.
     */
    public static final int _bpduguard = 490275782;

    /**
     * The constant whose value is the string <code>"bpduguard"</code>.
     */
    public static final String _bpduguard_ = "bpduguard";
    
    /**
     * The constant whose value is the hash of the string <code>"des56"</code>.
     */
    public static final int _des56 = 2010142656;

    /**
     * The constant whose value is the string <code>"des56"</code>.
     */
    public static final String _des56_ = "des56";
    
    /**
     * The constant whose value is the hash of the string <code>"unauthorized"</code>.
     */
    public static final int _unauthorized = 1401826914;

    /**
     * The constant whose value is the string <code>"unauthorized"</code>.
     */
    public static final String _unauthorized_ = "unauthorized";
    
    /**
     * The constant whose value is the hash of the string <code>"mpls"</code>.
     */
    public static final int _mpls = 1138155655;

    /**
     * The constant whose value is the string <code>"mpls"</code>.
     */
    public static final String _mpls_ = "mpls";
    
    /**
     * The constant whose value is the hash of the string <code>"bgp-no-instance"</code>.
     */
    public static final int _bgp_no_instance = 439697391;

    /**
     * The constant whose value is the string <code>"bgp-no-instance"</code>.
     */
    public static final String _bgp_no_instance_ = "bgp-no-instance";
    
    
    /**
     * Reports the namespace hash held in the static constant, so every instance returns the same
     * value. The constant is a compile-time int, so classes that read CiscoIosXr.hash directly get
     * a copy of the number built into them when they are compiled. This method reads it from this
     * class each time it is called. If the constant changes, callers that go through this method
     * see the new value at once, while direct field readers keep the old one until they are
     * rebuilt.
     */
    public int hash() {
        return hash;
    }

    /**
     * Returns the namespace URI held in id, the same for every instance. id and uri hold the
     * identical string and are kept apart only by name. Editing one without the other would make
     * id() and uri() disagree for the same namespace. Like the other constants, it is a
     * compile-time String, so direct field readers keep a built-in copy until they are recompiled.
     */
    public String id() {
        return id;
    }

    /**
     * Returns the namespace URI held in uri. Its text matches id character for character, so uri()
     * and id() return equal strings. Any change to the URI has to be made to both constants to
     * keep that equality.
     */
    public String uri() {
        return uri;
    }

    /**
     * Returns the short prefix of this namespace. The prefix is a separate constant from the URI:
     * it is not derived from id or uri, so changing the URI does not change it.
     */
    public String prefix() {
        return prefix;
    }

    /**
     * Converts a name to its hash by handing it straight to the ConfNamespace version. Because the
     * method is static and has the same signature, it hides the superclass method rather than
     * overriding it. CiscoIosXr.stringToHash therefore reaches this body, while
     * ConfNamespace.stringToHash reaches the inherited one. The call inside must stay qualified
     * with ConfNamespace. An unqualified stringToHash(s) would bind to this method and recurse
     * until the stack overflowed. The result is whatever the superclass computes, and nothing here
     * checks it against the _name constants above.
     */
    public static int stringToHash(String s) {
        return ConfNamespace.stringToHash(s);
    }

    /**
     * Converts a hash back to its name through the ConfNamespace version, with the same hiding
     * rule and the same need for the qualified call as stringToHash. The parameter named hash
     * shadows the static namespace constant of that name. Inside this body, hash means the
     * argument the caller passed, not 1215336119. Renaming the parameter away would silently
     * switch the lookup to the namespace hash.
     */
    public static String hashToString(int hash) {
        return ConfNamespace.hashToString(hash);
    }
}
