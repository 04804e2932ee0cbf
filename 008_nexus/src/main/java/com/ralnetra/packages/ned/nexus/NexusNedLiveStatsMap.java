package com.ralnetra.packages.ned.nexus;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * This class contains a list of instructions used to
 * go through show command output and pick out the values.
 *
 * <p>
 * This map contains instructions for several yang paths
 * that we want to read.
 * </p>
 */


public class NexusNedLiveStatsMap {

    /**
     * Instructions per yang path.
     */
    private static final Map<String, String> MAP = createMap();

    /**
     * Creates MAP.
     * @return
     *      Unmodifiable map from yang path to its instructions.
     */
    private static Map<String, String> createMap() {
        // A HashMap is enough: entries are looked up by path, and when findPath iterates them the
        // order does not matter, as no path is the start of another.
        final Map<String, String> result = new HashMap<String, String>();
        // Each row below is split with <1>
        // Each attribute name is followed by <3> and a regex
        // which indicates how to get the attribute. <K> marks a key leaf.

        // /nve/vni --------------------------------------------------
        result.put("/nve/vni/counters",
                "KEY:show nve vni<2>[\\S\\s]*--<2>\\s+\\S+\\s+(\\S+).*" +
                        "<1>SHOW:show nve vni <KEY> counters" +
                        "<1>SPLIT:\\s*\\n\\n\\s*" +
                        "<1>LEAVES:<K>vni<3>VNI:\\s*(.*)<2>" +
                        "tx-unicast-packets<3>TX[\\S\\s]* (\\d+) unicast packets[\\S\\s]*RX<2>" +
                        "tx-unicast-bytes<3>TX[\\S\\s]* (\\d+) unicast bytes[\\S\\s]*RX<2>" +
                        "tx-multicast-packets<3>TX[\\S\\s]* (\\d+) multicast packets[\\S\\s]*RX<2>" +
                        "tx-multicast-bytes<3>TX[\\S\\s]* (\\d+) multicast bytes[\\S\\s]*RX<2>" +
                        "rx-unicast-packets<3>RX[\\S\\s]* (\\d+) unicast packets<2>" +
                        "rx-unicast-bytes<3>RX[\\S\\s]* (\\d+) unicast bytes<2>" +
                        "rx-multicast-packets<3>RX[\\S\\s]* (\\d+) multicast packets<2>" +
                        "rx-multicast-bytes<3>RX[\\S\\s]* (\\d+) multicast bytes<2>");

        // /lldp/neighbors --------------------
        result.put("/lldp/neighbors",
                "SHOW:show lldp neighbors detail" +
                        "<1>SPLIT:\\s*\\n\\n\\s*" +
                        "<1>LEAVES:<K>chassis-id<3>Chassis id: (.*)<2>" +
                        "<K>port-id<3>\\nPort id: (.*)<2>" +
                        "local-port-id<3>Local Port id: (.*)<2>" +
                        "port-description<3>Port Description: (.*)<2>" +
                        "system-name<3>System Name: (.*)<2>" +
                        "system-description<3>System Description: (.*)<2>" +
                        "time-remaining<3>Time remaining: (.*)<2>" +
                        "system-capabilities<3>System Capabilities: (.*)<2>" +
                        "enabled-capabilities<3>Enabled Capabilities: (.*)<2>" +
                        "management-address<3>Management Address: (.*)<2>" +
                        "vlan-id<3>Vlan ID: (.*)<2>" +
                        "");

        // /vlan/counters ---------------------
        result.put("/vlan/counters",
                "SHOW:show vlan counters" +
                        "<1>SPLIT:\\s*\\n\\n\\s*" +
                        "<1>LEAVES:<K>vlan-id<3>Vlan Id\\s*:\\s*(.*)<2>" +
                        // at a line start, as "L3 Unicast ... In" below would match last
                        "unicast-octets-in<3>\\nUnicast Octets In\\s*:\\s*(.*)<2>" +
                        "unicast-packets-in<3>\\nUnicast Packets In\\s*:\\s*(.*)<2>" +
                        "multicast-octets-in<3>Multicast Octets In\\s*:\\s*(.*)<2>" +
                        "multicast-packets-in<3>Multicast Packets In\\s*:\\s*(.*)<2>" +
                        "broadcast-octets-in<3>Broadcast Octets In\\s*:\\s*(.*)<2>" +
                        "broadcast-packets-in<3>Broadcast Packets In\\s*:\\s*(.*)<2>" +
                        "unicast-octets-out<3>Unicast Octets Out\\s*:\\s*(.*)<2>" +
                        "unicast-packets-out<3>Unicast Packets Out\\s*:\\s*(.*)<2>" +
                        "l3-unicast-octets-in<3>L3 Unicast Octets In\\s*:\\s*(.*)<2>" +
                        "l3-unicast-packets-in<3>L3 Unicast Packets In\\s*:\\s*(.*)<2>" +
                        "");

        // The map is wrapped read-only, so the instructions stay fixed once the class is loaded.
        return Collections.unmodifiableMap(result);
    }

    /**
     * The yang path in the map that path is, or is below (an entry or a leaf of its list), such
     * as /vlan/counters for /vlan/counters{10}/unicast-octets-in; null if none.
     */
    public static String findPath(String path) {
        for (String yangPath : MAP.keySet()) {
            if (path.equals(yangPath) || path.startsWith(yangPath + "{") || path.startsWith(yangPath + "/")) {
                return yangPath;
            }
        }
        return null;
    }

    /**
     * getItem
     *
     * @param        yangPath
     *                  the yang path such as /vlan/counters
     *
     * @param    item
     *               The item that we want
     *               to get the instructions for e.g.
     *               SHOW:.
     *
     * @return      string representing the instruction
     *              to use for the given path and item. Null if
     *              item or yangpath is not in the map.
     */
    public static String getItem(String yangPath, String item) {
        // An unknown or null path gives null here instead of throwing.
        final String allItems = MAP.get(yangPath);

        if (allItems != null) {
            // the instruction string is split on <1>
            final String[] items = allItems.split("<1>");
            // Segments are scanned in the order they were written, which is KEY, SHOW, SPLIT, then
            // LEAVES.
            for (int i = 0; i < items.length; i++) {
                // The first segment that begins with item wins, so item should carry its colon, as
                // in "SHOW:". For /nve/vni/counters the KEY: segment comes before SHOW:, so a
                // shorter prefix could pick the wrong one.
                if (items[i].startsWith(item)) {
                    // Only the prefix is cut off. For example, "SHOW:" on "SHOW:show vlan
                    // counters" gives "show vlan counters", and the <KEY> placeholder in a SHOW
                    // command is returned as it stands.
                    final String s = items[i].substring(item.length());
                    // drop a trailing <n> delimiter
                    return s.replaceAll("<\\d>$", "");
                }
            }
        }
        // Null means the path is unknown or has no such segment. For example, /lldp/neighbors has
        // no KEY: segment, so asking it for "KEY:" gives null.
        return null;
    }
}
