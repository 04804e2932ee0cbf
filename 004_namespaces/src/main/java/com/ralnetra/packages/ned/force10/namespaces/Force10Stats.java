/*
 * Gathers the fixed identity of one configuration namespace, meaning its hash, identifier, URI and
 * prefix, together with a flat set of named items such as counters, rates, addresses and interface
 * state. Every item appears twice, as an int constant holding its hash and a string constant
 * holding its hyphenated name, so callers can refer to an item in either form without a lookup.
 * The instance methods hand back the same namespace values as the static fields. The two static
 * helpers pass straight through to ConfNamespace to convert between names and hashes at run time.
 */
package com.ralnetra.packages.ned.force10.namespaces;

import com.ralnetra.conf.ConfNamespace;

/**
 * Holds no instance state; every member is a constant or a method returning one, so all instances
 * behave alike.
 */
public class Force10Stats extends ConfNamespace {
    /**
     * These four are the namespace-level constants; id and uri hold the same string here.
     */
    public static final int hash = 100543783;
    public static final String id = "http://tail-f.com/ned/dell-ftos-stats";
    public static final String uri = "http://tail-f.com/ned/dell-ftos-stats";
    public static final String prefix = "force10-stats";

    /**
     * Item constants follow one pattern: the int field _x holds the hash and _x_ holds the name,
     * with the name's hyphens written as underscores in both field names. Renaming an item means
     * changing both fields and the hash together.
     */
    public static final int _queue_strategy = 919088899;
    public static final String _queue_strategy_ = "queue-strategy";
    public static final int _vlan_id = 1443431623;
    public static final String _vlan_id_ = "vlan-id";
    public static final int _underruns = 1167381215;
    public static final String _underruns_ = "underruns";
    public static final int _percent_line_rate = 1619210305;
    public static final String _percent_line_rate_ = "percent-line-rate";
    public static final int _packets = 384560432;
    public static final String _packets_ = "packets";
    /**
     * The packet-size items are not listed in size order; their position has no effect, since
     * static fields are reached by name.
     */
    public static final int _pkts_over_127_byte = 354383835;
    public static final String _pkts_over_127_byte_ = "pkts-over-127-byte";
    public static final int _pkts_over_255_byte = 1831081435;
    public static final String _pkts_over_255_byte_ = "pkts-over-255-byte";
    public static final int _state = 630973766;
    public static final String _state_ = "state";
    public static final int _hw_address = 2057586783;
    public static final String _hw_address_ = "hw-address";
    public static final int _input = 1427240772;
    public static final String _input_ = "input";
    public static final int _last_clearing_counter = 2004021148;
    public static final String _last_clearing_counter_ = "last-clearing-counter";
    public static final int _internet_address = 1118890225;
    public static final String _internet_address_ = "internet-address";
    public static final int _mac = 474706838;
    public static final String _mac_ = "mac";
    public static final int _line_mode = 1820234092;
    public static final String _line_mode_ = "line-mode";
    public static final int _pkts_over_511_byte = 542466306;
    public static final String _pkts_over_511_byte_ = "pkts-over-511-byte";
    public static final int _discarded = 1973722861;
    public static final String _discarded_ = "discarded";
    public static final int _time_since_last_status_change = 1043251045;
    public static final String _time_since_last_status_change_ = "time-since-last-status-change";
    public static final int _flowcontrol_tx = 440268204;
    public static final String _flowcontrol_tx_ = "flowcontrol-tx";
    public static final int _type = 2040883914;
    public static final String _type_ = "type";
    public static final int _wreddrops = 623196140;
    public static final String _wreddrops_ = "wreddrops";
    public static final int _line_speed = 117847933;
    public static final String _line_speed_ = "line-speed";
    public static final int _runts = 1233238779;
    public static final String _runts_ = "runts";
    public static final int _mac_address_table = 1548220928;
    public static final String _mac_address_table_ = "mac-address-table";
    public static final int _rate_info = 574420212;
    public static final String _rate_info_ = "rate-info";
    public static final int _arp_timeout = 1934421324;
    public static final String _arp_timeout_ = "arp-timeout";
    public static final int _stats = 1979611730;
    public static final String _stats_ = "stats";
    public static final int _mtu = 1751455506;
    public static final String _mtu_ = "mtu";
    public static final int _output = 171341581;
    public static final String _output_ = "output";
    public static final int _crc = 1279813618;
    public static final String _crc_ = "crc";
    public static final int _index = 827593980;
    public static final String _index_ = "index";
    public static final int _overrun = 1594891277;
    public static final String _overrun_ = "overrun";
    public static final int _collisions = 71575584;
    public static final String _collisions_ = "collisions";
    public static final int _packets_p_sec = 1387428172;
    public static final String _packets_p_sec_ = "packets-p-sec";
    public static final int _broadcasts = 1582961192;
    public static final String _broadcasts_ = "broadcasts";
    public static final int _unicasts = 766465200;
    public static final String _unicasts_ = "unicasts";
    public static final int _line_protocol = 928833429;
    public static final String _line_protocol_ = "line-protocol";
    public static final int _arp_type = 463658930;
    public static final String _arp_type_ = "arp-type";
    public static final int _bytes = 1113108825;
    public static final String _bytes_ = "bytes";
    public static final int _giants = 818355955;
    public static final String _giants_ = "giants";
    public static final int _flowcontrol_rx = 1280436953;
    public static final String _flowcontrol_rx_ = "flowcontrol-rx";
    public static final int _multicasts = 776393491;
    public static final String _multicasts_ = "multicasts";
    public static final int _mbit_p_sec = 1002389585;
    public static final String _mbit_p_sec_ = "mbit-p-sec";
    /**
     * The field names wrap the Java keyword interface in underscores, which lets it be used as an
     * identifier.
     */
    public static final int _interface = 221572658;
    public static final String _interface_ = "interface";
    public static final int _throttles = 2085366271;
    public static final String _throttles_ = "throttles";
    public static final int _current_address = 1187780207;
    public static final String _current_address_ = "current-address";
    public static final int _ip_mtu = 1578525503;
    public static final String _ip_mtu_ = "ip-mtu";
    /**
     * _id names an item called id and is separate from the static id field above, which holds the
     * namespace identifier; the leading underscore keeps the two apart.
     */
    public static final int _id = 1279252765;
    public static final String _id_ = "id";
    public static final int _pkts_over_64_byte = 130104213;
    public static final String _pkts_over_64_byte_ = "pkts-over-64-byte";
    public static final int _pkts_64_byte = 834540156;
    public static final String _pkts_64_byte_ = "pkts-64-byte";
    public static final int _pkts_over_1023_byte = 1834212785;
    public static final String _pkts_over_1023_byte_ = "pkts-over-1023-byte";

    /**
     * These overrides return literals that match the static hash, id, uri and prefix fields.
     * Changing one side without the other would make code that holds an instance disagree with
     * code that reads the statics.
     */
    public int hash() { return 100543783; }
    public String id() { return "http://tail-f.com/ned/dell-ftos-stats"; }
    public String uri() { return "http://tail-f.com/ned/dell-ftos-stats"; }
    public String prefix() { return "force10-stats"; }

    /**
     * These are static passthroughs to ConfNamespace, declared so callers can convert names and
     * hashes through this class. Being static, they hide the base methods rather than override
     * them.
     */
    public static int stringToHash(String key) { return ConfNamespace.stringToHash(key); }
    public static String hashToString(int hash) { return ConfNamespace.hashToString(hash); }
}
