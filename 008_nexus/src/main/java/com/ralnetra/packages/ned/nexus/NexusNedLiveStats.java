package com.ralnetra.packages.ned.nexus;

import com.ralnetra.conf.ConfException;
import com.ralnetra.conf.ConfKey;
import com.ralnetra.conf.ConfPath;
import com.ralnetra.maapi.Maapi;
import com.ralnetra.maapi.MaapiCursor;
import com.ralnetra.ned.NedTTL;
import com.ralnetra.ned.NedWorker;
import com.ralnetra.packages.ned.nedcom.ConfPathUtils;
import com.ralnetra.packages.ned.nedcom.NedString;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class NexusNedLiveStats {

    /**
     * Used only by deviceCommand, which filters the reply before any parser sees it.
     */
    private NexusDevice device;
    private String device_id;
    private Logger log;
    /**
     * Shared by all methods; each public entry point attaches it to the caller's th before writing
     * and detaches it in finally, and getListKeys opens its own separate transaction on it.
     */
    private Maapi mm;

    public NexusNedLiveStats(NexusDevice device, String device_id, Logger log, Maapi mm) {
	this.device = device;
	// Key-quoted, as it is only used in key paths
	this.device_id = NedString.kpKeyQuote(device_id);
	this.log = log;
	this.mm = mm;
    }

    /**
     * Runs cmd on the device and replaces the reply with the empty string when it contains the
     * invalid-command or process-not-running text anywhere after its first character. Callers
     * therefore always get either the command output or "".
     */
    private String deviceCommand(NedWorker worker, String cmd) throws Exception {
	String res = device.command(worker, cmd);
	if (res.indexOf("Invalid command at") > 0) {
	    res = "";
	} else if (res.indexOf("process currently not running") > 0) {
	    res = "";
	}
	return res;
    }

    /**
     * Fills single leaves and containers at path. It attaches mm to th, lets stats write the
     * values and collect their TTLs, then returns them through showStatsResponse. The detach in
     * finally runs even when a parser throws, so th does not stay attached.
     */
    public void showStats(NedWorker worker, int th, ConfPath path)
	    throws Exception {
	String pathString = path.toString();
	log.debug("SHOWSTATS ==> " + path);
	mm.attach(th, -1, 1);
	try {
	    ArrayList<NedTTL> ttls = new ArrayList<>();
	    // The ttls list is filled in place by whichever handler stats picks; an empty list is
	    // still sent when nothing matched.
	    stats(worker, th, pathString, ttls);

	    log.debug("SHOWSTATS OK");
	    worker.showStatsResponse(ttls.toArray(new NedTTL[ttls.size()]));
	} finally {
	    mm.detach(th);
	}
    }

    /**
     * The single-value handler chosen by keypath substrings; it writes the leaves and their TTLs.
     */
    private void stats(NedWorker worker, int th, String pathString, ArrayList<NedTTL> ttls)
	    throws Exception {
	// Dispatch uses plain substring tests on the whole keypath, checked top to bottom, and only
	// the first matching branch runs. Under nve, summary is tried before vnis and int. A path that
	// fits none of the tests writes nothing and answers with an empty TTL list.
	if (pathString.indexOf("nve") > 0) {
	    if (pathString.indexOf("summary") > 0) {
		String res = deviceCommand(worker, "show nve vni summary");
		res = res.replace("\r", "");
		String[] lines = res.split("\r|\n");

		// Each output line whose text contains Total CP, Total DP or Total UC goes to
		// extractNveStats with the container it fills; all other lines are ignored.
		for (int i = 0; i < lines.length; i++) {
		    if (lines[i].indexOf("Total CP") >= 0) {
			extractNveStats(th, ttls, lines[i], "control-plane");
		    } else if (lines[i].indexOf("Total DP") >= 0) {
			extractNveStats(th, ttls, lines[i], "data-plane");
		    } else if (lines[i].indexOf("Total UC") >= 0) {
			extractNveStats(th, ttls, lines[i], "unconfigured");
		    }
		}
	    } else if (pathString.indexOf("vnis") > 0) {
		showNveVniStats(worker, th, ttls);
	    } else if (pathString.indexOf("int") > 0) {
		showNveIntStats(worker, th, ttls);
	    }
	} else if (pathString.indexOf("bgp") > 0) {
	    if (pathString.indexOf("l2vpn") > 0) {
		if (pathString.indexOf("evpn") > 0) {
		    // The evpns test comes first inside this branch; neighbors, route-type and summary are
		    // tried only when it fails.
		    if (pathString.indexOf("evpns") > 0) {
			showBGPL2vpnEvpnEvpnsStats(worker, th, ttls);
		    } else if (pathString.indexOf("neighbors") > 0) {
			showBGPL2vpnEvpnNeighborsStats(worker, th, ttls);
		    } else if (pathString.indexOf("route-type") > 0) {
			showBgpL2vpnEvpnRouteType(worker, th, ttls);
		    } else if (pathString.indexOf("summary") > 0) {
			showBGPL2vpnEvpnSummaryStats(worker, th, ttls);
		    }
		}
	    } else if (pathString.indexOf("event-history") > 0) {
		showBgpEventHistoryEvents(worker, th, ttls);
	    } else if (pathString.indexOf("internal") > 0) {
		showBGPInternalEviStats(worker, th, ttls);
	    }
	} else if (pathString.indexOf("system") > 0) {
	    if (pathString.indexOf("event-history") > 0) {
		showSystemEventHistoryMacStats(worker, th, ttls);
	    }
	}
    }

    /**
     * Table-driven filler for list paths. It looks up four entries for the path tail in
     * NexusNedLiveStatsMap and runs the show command once, or once per discovered key. It then
     * splits the output into one chunk per list entry and pulls each leaf out of a chunk with its
     * own regex. Leaves are written with mm.setElem directly and no TTLs are added here.
     */
    public boolean showStatsList2(NedWorker worker, int th, ConfPath path)
	    throws Exception {

	String pathString = path.toString();
	// The greedy .* drops everything up to the last nx-stats: and puts a slash in its place, so
	// .../live-status/nx-stats:nve/peers becomes /nve/peers. That tail is what getItem is asked
	// about.
	String pathTail = pathString.replaceAll(".*nx-stats:", "/");
	String keyCmdRegex = NexusNedLiveStatsMap.getItem(pathTail, "KEY:");
	String showCmd = NexusNedLiveStatsMap.getItem(pathTail, "SHOW:");
	String splitRegex = NexusNedLiveStatsMap.getItem(pathTail, "SPLIT:");
	String allLeaves = NexusNedLiveStatsMap.getItem(pathTail, "LEAVES:");

	// Without SHOW, SPLIT or LEAVES nothing is run or written, and false tells the caller to use
	// the hand-written handlers instead; KEY is optional.
	if (showCmd == null || splitRegex == null || allLeaves == null) {
	    return false;
	}
	String res = "";
	if (keyCmdRegex == null) {
	    res = deviceCommand(worker, showCmd);
	} else {
	    // A KEY entry has three parts separated by <2>: the command that lists the keys, a regex
	    // whose matches are deleted from that command's output first, and a regex whose group 1 is
	    // one key.
	    String keyCmd = keyCmdRegex.split("<2>")[0];
	    String keyInitialRegex = keyCmdRegex.split("<2>")[1];
	    String keyRegex = keyCmdRegex.split("<2>")[2];

	    String keyRes = deviceCommand(worker, keyCmd);
	    keyRes = keyRes.replace("\r", "");
	    keyRes = keyRes.replaceAll(keyInitialRegex, "");
	    Pattern pat = Pattern.compile(keyRegex);
	    Matcher mat = pat.matcher(keyRes);
	    String keys = "";
	    // Every match adds one trimmed key to a space-separated string. If nothing matches, keys
	    // ends up empty and split yields one empty string, so the show command still runs once
	    // with <KEY> replaced by nothing.
	    while (mat.find()) {
		keys += " " + mat.group(1).trim();
	    }
	    keys = keys.trim();

	    for (String key : keys.split(" ")) {
		// The outputs for all keys are concatenated with nothing between them, so only the SPLIT
		// regex separates them into chunks afterwards.
		res += deviceCommand(worker, showCmd.replaceAll("<KEY>", key));
	    }
	}
	res = res.replace("\r", "");
	String leaves[] = allLeaves.split("<2>");
	// Each chunk can become at most one list entry; a chunk whose key regexes do not all match,
	// such as leading header text, creates nothing.
	String chunks[] = res.split(splitRegex);
	String rootPath, keys, name, regex;
	for (String chunk : chunks) {
	    keys = "";
	    rootPath = "";
	    boolean firstNonKey = true;
	    for (String leaf : leaves) {
		// A leaf spec is name<3>regex. A name prefixed with <K> is a key leaf whose group 1 joins
		// the entry key; key leaves have to come before value leaves because the entry path is
		// fixed at the first value leaf.
		String nameRegex[] = leaf.split("<3>");
		name = nameRegex[0];
		regex = nameRegex[1];

		// Wrapping the regex in [\S\s]* on both sides lets matches() act as a search over the
		// whole multi-line chunk. Because the leading part is greedy, group 1 comes from the last
		// position in the chunk where the regex can start a match.
		Pattern pat = Pattern.compile("[\\S\\s]*" + regex + "[\\S\\s]*");
		Matcher mat = pat.matcher(chunk);

		if (name.startsWith("<K>")) {
		    name = name.replaceAll("<K>", "");
		    // A missing key value abandons the rest of this chunk's leaves before any entry is
		    // created.
		    if (!mat.matches()) {
			break;
		    }
		    // Several key leaves are joined with spaces, so two keys a and b give the path list{a
		    // b}.
		    keys += " " + mat.group(1).trim();
		} else {
		    // The entry is created once, at the first value leaf, using every key collected up to
		    // that point.
		    if (firstNonKey) {
			keys = keys.trim();
			rootPath = pathString + "{" + keys + "}";
			mm.safeCreate(th, rootPath);
			firstNonKey = false;
		    }
		    String value;
		    if (mat.matches()) {
			value = mat.group(1).trim();
		    } else {
			// A value leaf whose regex finds nothing is still written, with the text not
			// advertised, so each created entry gets every value leaf of the spec.
			value = "not advertised";
		    }
		    log.debug(rootPath + "/" + name + " = " + value);
		    mm.setElem(th, value, rootPath + "/" + name);
		}
	    }
	}
	// True means the map described this path, even when no chunk produced an entry.
	return true;
    }

    /**
     * Fills a list path. It tries the map-driven showStatsList2 first and calls listStats only
     * when that returns false. Both branches answer with showStatsListResponse and a TTL of 10 for
     * the list, and the ttls array stays empty on the map-driven branch. mm is attached to th for
     * the whole call and detached in finally.
     */
    public void showStatsList(NedWorker worker, int th, ConfPath path)
            throws Exception {
	ArrayList<NedTTL> ttls = new ArrayList<>();
	String pathString = path.toString();

	mm.attach(th, -1, 1);
	try {
	    log.debug("SHOWSTATSLIST ==> " + path);

	    if (showStatsList2(worker, th, path)) {
		// The reply is sent only after showStatsList2 has written all entries, and the early
		// return skips the hand-written handlers.
		worker.showStatsListResponse(10, ttls.toArray(new NedTTL[ttls.size()]));
		log.debug("SHOWSTATSLIST OK");
		return;
	    }

	    listStats(worker, th, pathString, ttls);

	    worker.showStatsListResponse(10, ttls.toArray(new NedTTL[ttls.size()]));
	    log.debug("SHOWSTATSLIST OK");
	} finally {
	    mm.detach(th);
	}
    }

    /**
     * The list handler chosen by keypath substrings; it writes the entries and their TTLs.
     */
    private void listStats(NedWorker worker, int th, String pathString, ArrayList<NedTTL> ttls)
	    throws Exception {
	// Tests run in order and only the first match runs; a path that fits none of them writes
	// nothing.
	if (pathString.indexOf("nve") > 0) {
	    if (pathString.indexOf("vnis") > 0) {
		showNveVniStats(worker, th, ttls);
	    } else if (pathString.indexOf("peers") > 0) {
		showNvePeers(worker, th, ttls);
	    }
	} else if (pathString.indexOf("bgp") > 0) {
	    if (pathString.indexOf("event-history") > 0) {
		showBgpEventHistoryEvents(worker, th, ttls);
	    }
	} else if (pathString.indexOf("l2route") > 0) {
	    // fl and imet are tested first, and mac-ip is tested before mac because every mac-ip path
	    // also contains mac.
	    if (pathString.indexOf("fl") > 0) {
		showL2routeEvpnFLAllStats(worker, th, ttls);
	    } else if (pathString.indexOf("imet") > 0) {
		showL2routeEvpnIMETAllStats(worker, th, ttls);
	    } else if (pathString.indexOf("mac-ip") > 0) {
		showL2routeEvpnMacIPAllStats(worker, th, ttls);
	    } else if (pathString.indexOf("mac") > 0) {
		if (pathString.indexOf("all") > 0) {
		    showL2routeEvpnMacAllStats(worker, th, ttls);
		} else if (pathString.indexOf("evi") > 0) {
		    showL2routeEvpnMacEviStats(worker, th, ttls, pathString);
		}
	    }
	} else if (pathString.indexOf("live-status/nx-stats:mac") > 0) {
	    if (pathString.indexOf("address-table") > 0) {
		showMacAddressTableStats(worker, th, ttls);
	    }
	} else if (pathString.indexOf("system") > 0) {
	    if (pathString.indexOf("event-history") > 0) {
		showSystemEventHistoryMacStats(worker, th, ttls);
	    }
	} else if (pathString.indexOf("nx-stats:forwarding") > 0) {
	    // A vrf path that also contains ipv4 reads the routes of one VRF; any other vrf path fills
	    // the VRF list from show vrf.
	    if (pathString.indexOf("vrf") > 0) {
		if (pathString.indexOf("ipv4") > 0) {
		    showForwardingVrfIpv4RouteStats(worker, th, ttls, pathString);
		} else {
		    showForwardingVrfStats(worker, th, ttls, pathString);
		}
	    }
	} else if (pathString.indexOf("nx-stats:interface") > 0) {
	    if (pathString.indexOf("ethernets") > 0) {
		showInterfaceEthernetsStats(worker, th, ttls, pathString);
	    } else if (pathString.indexOf("vlans") > 0) {
		showInterfaceVlansStats(worker, th, ttls, pathString);
	    }
	} else if (pathString.indexOf("nx-stats:ip") > 0) {
	    // Both route and vrf must appear; any other ip path writes nothing.
	    if (pathString.indexOf("route") > 0 && pathString.indexOf("vrf") > 0) {
		showIpRouteVrfStats(worker, th, ttls);
	    }
	} else if (pathString.indexOf("nx-stats:vlan") > 0) {
	    showVlanStats(worker, th, ttls);
	}
    }

    /**
     * The host's showStatsPath. A path that is, or is in, a list of NexusNedLiveStatsMap fills
     * that list through showStatsList2, with a TTL of 10 for the list as showStatsList gives it.
     * Other list paths go to the handlers of showStatsList, all else to those of showStats.
     */
    public void showStatsPath(NedWorker worker, int th, ConfPath path) throws Exception {
	String pathString = path.toString();
	log.debug("SHOWSTATSPATH ==> " + path);
	mm.attach(th, -1, 1);
	try {
	    ArrayList<NedTTL> ttls = new ArrayList<>();
	    // findPath gets the same slash-prefixed tail as showStatsList2 and returns a list path
	    // that starts with a slash, or null when no mapped list covers the path.
	    String list = NexusNedLiveStatsMap.findPath(pathString.replaceAll(".*nx-stats:", "/"));
	    if (list != null) {
		// The list path is the text up to and including nx-stats: followed by the returned list
		// minus its slash. If findPath returned /nve/peers for
		// .../live-status/nx-stats:nve/peers{3}/state, the result is
		// .../live-status/nx-stats:nve/peers.
		ConfPath listPath = new ConfPath(pathString.replaceAll("nx-stats:.*", "nx-stats:")
						 + list.substring(1));
		// The whole list is refilled even when only one leaf inside it was requested.
		showStatsList2(worker, th, listPath);
		ttls.add(new NedTTL(listPath, 10));
	    } else if (ConfPathUtils.getCSNode(path) != null && ConfPathUtils.getCSNode(path).isList()) {
		listStats(worker, th, pathString, ttls);
	    } else {
		stats(worker, th, pathString, ttls);
	    }
	    log.debug("SHOWSTATSPATH OK");
	    worker.showStatsPathResponse(ttls.toArray(new NedTTL[ttls.size()]));
	} finally {
	    mm.detach(th);
	}
    }

    // -------------------------------------------------------------------------------
    // uitility functions
    // Location Info
    private static class ValueLocationInfo {

	/**
	 * Text that directly precedes the value; getValue searches for it starting at the cursor.
	 */
	public String start;
	/**
	 * Text that follows the value; the value runs up to its first occurrence after start.
	 */
	public String end;
	/**
	 * Leaf path relative to the container being filled, appended after a trailing slash.
	 */
	public String path;

	ValueLocationInfo(String start, String end, String path) {
	    this.start = start;
	    this.end = end;
	    this.path = path;
	}
    }

    /**
     * Maps a position among the whitespace-separated tokens of one output row to the relative leaf
     * path that receives that token.
     */
    private static class ColumnValue {

	public int column;
	public String path;

	ColumnValue(int column, String path) {
	    this.column = column;
	    this.path = path;
	}
    }

    /**
     * Names the two leaves that receive the parts before and after the slash of one a/b value in
     * extractBGPInternalEviStats.
     */
    private static class ValuePathPair {

	public String path1;
	public String path2;

	ValuePathPair(String path1, String path2) {
	    this.path1 = path1;
	    this.path2 = path2;
	}
    }

    /**
     * Cursor-based extractor. boundaryIndex[1] is where the search for startStr begins; on success
     * boundaryIndex[0] is left at the start of the value and [1] at endStr, so the next call
     * continues after this value. For data "MTU 1500 bytes, BW 10", start MTU, end "," and cursor
     * 0, the value is " 1500 bytes" and the slots become 3 and 14, so a following BW lookup starts
     * at 14.
     */
    private String getValue(String data, String startStr, String endStr,
	    int[] boundaryIndex) {

	// A cursor of -1 left by an earlier miss is treated by indexOf as 0, so after a missing field
	// the next lookup searches again from the beginning of data.
	int found = data.indexOf(startStr, boundaryIndex[1]);
	boundaryIndex[0] = found < 0 ? -1 : found + startStr.length();
	boundaryIndex[1] = found < 0 ? -1 : data.indexOf(endStr, boundaryIndex[0]);
	// On a miss the empty string is returned. The slots are left as computed: both are -1 when
	// startStr is absent, and only [1] is -1 when startStr is found but endStr is not.
	if (boundaryIndex[0] < 0 || boundaryIndex[1] < 0 || boundaryIndex[0] >= data.length() || boundaryIndex[1] >= data.length()) {
	    log.debug("\n########## BUG :: out of bounds :: StartStr = " + startStr + " :: endStr = " + endStr + " :: index[0] = " + boundaryIndex[0] + " index[1] = " + boundaryIndex[1] + "\ndata = " + data + "\n#############################");
	    return "";
	}
	return data.substring(boundaryIndex[0], boundaryIndex[1]);
    }

    /**
     * Returns everything after the first startStr at or after boundaryIndex[1], for a field that
     * runs to the end of data. boundaryIndex[1] is not moved, and a miss sets only
     * boundaryIndex[0] to -1 and returns "".
     */
    private String getValueNoEnd(String data, String startStr, int[] boundaryIndex) {

	int found = data.indexOf(startStr, boundaryIndex[1]);
	if (found < 0) {
	    boundaryIndex[0] = -1;
	    return "";
	}
	boundaryIndex[0] = found + startStr.length();
	return data.substring(boundaryIndex[0]);
    }

    /**
     * Drops only zero-length strings; lines that hold just spaces are kept and still count toward
     * the fixed header offsets the callers skip.
     */
    private String[] removeEmpty(String[] array) {
	ArrayList<String> result = new ArrayList<>();
	for (int i = 0; i < array.length; i++) {
	    if (!array[i].isEmpty()) {
		result.add(array[i]);
	    }
	}
	return result.toArray(new String[result.size()]);
    }

    /**
     * Writes one leaf and records a TTL of 5 for exactly that leaf; the path string is also parsed
     * into a ConfPath for the TTL.
     */
    private void setElement(int th, ArrayList<NedTTL> ttls, String value,
            String path) throws IOException, ConfException {
        mm.setElem(th, value, path);
        ttls.add(new NedTTL(new ConfPath(path), 5));
    }

    // -------------------------------------------------------------------------------
    // BGP
    // -------- event-history

    // ****************************************************
    // show bgp event-history events
    private void showBgpEventHistoryEvents(NedWorker worker, int th, ArrayList<NedTTL> ttls)
            throws IOException, ConfException, Exception {
        String res = deviceCommand(worker,"show bgp event-history events");
        res = res.replace("\r", "");
        extractBgpEventHistoryEvents(th, ttls, res);
    }

    /**
     * Stores the output line by line as a list keyed by line position. The first line is skipped,
     * so the first entry is the second line, keyed 1. Blank lines also become entries because no
     * removeEmpty is applied. Entries are made with mm.create rather than safeCreate.
     */
    private void extractBgpEventHistoryEvents(int th, ArrayList<NedTTL> ttls,
            String data) throws IOException, ConfException {
        String root = "/ncs:devices/device{" + device_id + "}" +
            "/live-status/nx-stats:bgp/event-history/events";
        String listPath;
        String key;
        String value;

        String[] lines = data.split("\n");
        for(int i = 1; i < lines.length; i++) {
            key = Integer.toString(i);
            listPath = root + "{" + key + "}";
            mm.create(th, listPath);
            listPath = listPath + "/";
            value = lines[i];
            setElement(th, ttls, value, listPath + "event");
        }
    }

    // ---------- l2vpn ----------
    // ****************************************************
    // show bgp l2vpn evpn route-type
    private void showBgpL2vpnEvpnRouteType(NedWorker worker, int th,
            ArrayList<NedTTL> ttls) throws IOException, ConfException, Exception {
        String res = deviceCommand(worker, "show bgp l2vpn evpn route-type");
        res = res.replace("\r", "");
        extractBgpL2vpnRouteType(th, ttls, res);
    }

    private void extractBgpL2vpnRouteType(int th, ArrayList<NedTTL> ttls,
            String data) throws IOException, ConfException {
    }

    // ****************************************************
    // show bgp l2vpn evpn neighbors
    private void showBGPL2vpnEvpnNeighborsStats(NedWorker worker, int th,
            ArrayList<NedTTL> ttls) throws IOException, ConfException, Exception {
        // The whole neighbor output is passed on as one string; the extractor relies on the fields
        // appearing in the order of the tables below.
        String res = deviceCommand(worker, "show bgp l2vpn evpn neighbors");
        res = res.replace("\r", "");
        extractBGPL2vpnEvpnNeighborsStats(th, ttls, res);
    }


    // Outer Leafs :: Single Instance
    static ValueLocationInfo[] bgpL2vpnEvpnNeighbors_Leafs = {
        new ValueLocationInfo("BGP neighbor", ",", "bgp-neighbor"),
        new ValueLocationInfo("remote AS", ",", "remote-as"),
        new ValueLocationInfo("ibgp", ",", "ibgp"),
        new ValueLocationInfo("Peer index", "\n", "peer-index"),
        new ValueLocationInfo("BGP version", ",", "bgp-version"),
        new ValueLocationInfo("remote router ID", "\n", "remote-router-id"),
        new ValueLocationInfo("BGP state = ", "\n", "bgp-state"),
        new ValueLocationInfo("Using", "\n", "update-source"),
        new ValueLocationInfo("Last read", "\n", "last-read"),
        new ValueLocationInfo("Last written", "\n", "last-written"),
        new ValueLocationInfo("Received", "\n", "received"),
        new ValueLocationInfo("Sent", "\n", "sent"),
        new ValueLocationInfo("Connections", "\n", "connections"),
        new ValueLocationInfo("Connection attempts", "\n",
            "connection-attempts"),
        new ValueLocationInfo("Last reset by peer", "\n", "last-reset-by-peer"),
        new ValueLocationInfo("Last reset by us", "\n", "last-reset-by-us")
    };

    // Inner Information
    static ValueLocationInfo[] neighborCapabilities = {
        new ValueLocationInfo("Dynamic capability:", "\n", "dynamic-capability"),
        new ValueLocationInfo("Dynamic capability (old):", "\n",
            "dynamic-capability-old"),
        new ValueLocationInfo("Route refresh capability (new):", "\n",
            "route-refresh-capability-new"),
        new ValueLocationInfo("Route refresh capability (old):", "\n",
            "route-refresh-capability-old"),
        new ValueLocationInfo("4-Byte AS capability:", "\n",
            "four-byte-as-capability"),
        new ValueLocationInfo("Address family IPv4 Unicast:", "\n",
            "address-family-ipv4-unicast"),
        new ValueLocationInfo("Address family L2VPN EVPN:", "\n",
            "address-family-l2vpn-evpn"),
        new ValueLocationInfo("Graceful Restart capability", "\n",
            "graceful-restart-capability")
    };
    /**
     * Two starts end with a newline, so those values come from the line under the label rather
     * than from the label's own line. The order must match the output because the cursor only
     * moves forward.
     */
    static ValueLocationInfo[] gracefulRestartParams = {
        new ValueLocationInfo("Address families advertised to peer:\n", "\n",
            "address-families-advertised-to-peer"),
        new ValueLocationInfo("Address families received from peer:\n", "\n",
            "address-families-received-from-peer"),
        new ValueLocationInfo("Forwarding state preserved by peer for:", "\n",
            "forwarding-state-preserved-by-peer-for"),
        new ValueLocationInfo("Restart time advertised to peer:", "\n",
            "restart-time-advertised-to-peer"),
        new ValueLocationInfo("Stale time for routes advertised by peer:", "\n",
            "stale-time-for-routes-advertised-by-peer"),
        new ValueLocationInfo("Restart time advertised by peer:", "\n",
            "restart-time-advertised-by-peer"),
        new ValueLocationInfo("Extended Next Hop Encoding Capability:", "\n",
            "extended-next-hop-encoding-capability"),
        new ValueLocationInfo("Receive IPv6 next hop encoding Capability for AF:"
            + "\n", "\n",
            "receive-ipv6-next-hop-encoding-capability-for-af")
    };

    /**
     * Fills the neighbors container in sections that share one boundaryIndex cursor, so each
     * section is searched after the previous one. The sections are the header leaves, the optional
     * capabilities and graceful-restart blocks, the next hops, the message statistics, and one
     * address-family entry per block. Values go through setElement; list entries and one presence
     * node are created with safeCreate.
     */
    private void extractBGPL2vpnEvpnNeighborsStats(int th, ArrayList<NedTTL> ttls,
            String data) throws IOException, ConfException {
        String root = "/ncs:devices/device{" + device_id + "}" +
            "/live-status/nx-stats:bgp/l2vpn/evpn/neighbors";
        int[] boundaryIndex = new int[]{0, 0};
        int searchIndex, startList, endList;
        String path, listData;

        // Outer Leafs
        path = root + "/";
        // The header leaves are read in table order; a missing one stores "" and sends the next
        // lookup back to the start of data, as getValue describes.
        for(int i = 0; i < bgpL2vpnEvpnNeighbors_Leafs.length; i++) {
            ValueLocationInfo vli = bgpL2vpnEvpnNeighbors_Leafs[i];
            setElement(th, ttls,
                getValue(data, vli.start, vli.end, boundaryIndex).trim(),
                path + vli.path);
        }

        // Neighbor Capabilities
        searchIndex = data.indexOf("Neighbor capabilities:", boundaryIndex[1]);
        // The capabilities block is read only when its heading lies after the header fields.
        // Placing the cursor on the heading makes generic labels such as Dynamic capability: match
        // inside this block.
        if(searchIndex != -1) {
            boundaryIndex[1] = searchIndex;

            path = root + "/neighbor-capabilities/";
            for(int i = 0; i < neighborCapabilities.length; i++) {
                ValueLocationInfo vli = neighborCapabilities[i];
                setElement(th, ttls,
                    getValue(data, vli.start, vli.end, boundaryIndex).trim(),
                    path + vli.path);
            }
        }

        // Graceful Restart Parameters
        searchIndex = data.indexOf("Graceful Restart Parameters:",
            boundaryIndex[1]);
        if(searchIndex != -1) {
            boundaryIndex[1] = searchIndex;

            path = root + "/graceful-restart-parameters/";
            for(int i = 0; i < gracefulRestartParams.length; i++) {
                ValueLocationInfo vli = gracefulRestartParams[i];
                setElement(th, ttls,
                    getValue(data, vli.start, vli.end, boundaryIndex).trim(),
                    path + vli.path);
            }
        }

        // Next Hops : List
        startList = data.indexOf("Nexthops: Count ");
        if(startList != -1) {
            path = root;
            String value = data.substring(
                    startList + "Nexthops: Count ".length(),
                    data.indexOf("\n", startList));
            setElement(th, ttls, value, path + "/nexthops-count");

            startList = data.indexOf("\n", startList) + 1;
            endList = data.indexOf("\n\n", startList);
            listData = data.substring(startList, endList);
            String listRows[] = listData.split("\n");
            StringBuilder info = new StringBuilder();
            for(int i = 0; i < listRows.length; i++) {
                info.append("\"");
                info.append(listRows[i].trim());
                info.append("\" ");
            }
            // Removes the space after the last quoted row; split always returns at least one
            // element, so info is never empty at this point.
            info.deleteCharAt(info.length() - 1);
            setElement(th, ttls, info.toString(), path + "/nexthops");
            // Skipping past the blank line makes the message statistics search start after the
            // next hops.
            boundaryIndex[1] = endList + 2;
        }

        // Message Statistics : List
        path = root + "/message-statistics";
        startList = data.indexOf("Message statistics:", boundaryIndex[1]);
        // The rows start after the header line ending in Rcvd, and adding 5, the length of
        // "Rcvd\n", skips that word and its newline.
        startList = data.indexOf("Rcvd\n", startList) + 5;
        endList = data.indexOf("\n\n", startList);
        listData = data.substring(startList, endList);
        String listRows[] = listData.split("\n");
        String listPath;
        String key;
        for(int i = 0; i < listRows.length; i++) {
            String row = listRows[i];

            // The label before the first colon, trimmed and with spaces turned into hyphens, is
            // the list key, so a row "Route Refresh:  0  0" gets the key Route-Refresh.
            key = row.substring(0, row.indexOf(':'));
            key = key.trim().replace(" ", "-");
            listPath = path + "{" + key + "}";
            mm.safeCreate(th, listPath);

            // Sent and received are the last two tokens, so indentation or extra words in the
            // label do not shift them; for "Opens:  3  2" sent is 3 and rcvd is 2.
            String[] columns = row.split("\\s+");
            setElement(th, ttls, columns[columns.length - 2], listPath + "/sent");
            setElement(th, ttls, columns[columns.length - 1], listPath + "/rcvd");
        }

        // Address Family : List
        path = root + "/address-family";
        // Each block from For address family: to the next blank line is one entry. The first
        // search starts at the end of the message statistics and each later one at the end of the
        // previous block. Each block needs a blank line after it to give substring its end.
        for(startList = data.indexOf("For address family:", endList);
                startList != -1; startList = data.indexOf("For address family:",
                    endList)) {

            endList = data.indexOf("\n\n", startList);
            listData = data.substring(startList, endList);
            // listData is a new string, so the cursor restarts at 0 inside each block.
            boundaryIndex[0] = 0; boundaryIndex[1] = 0;

            key = getValue(listData, "For address family:", "\n",
                    boundaryIndex).trim();
            // Spaces in the family name become hyphens for the key, so L2VPN EVPN becomes
            // L2VPN-EVPN.
            key = key.trim().replace(" ", "-");
            listPath = path + "{" + key + "}";
            mm.safeCreate(th, listPath);

            setElement(th, ttls,
                getValue(listData, "BGP table version", ",",
                    boundaryIndex).trim(),
                listPath + "/bgp-table-version");
            setElement(th, ttls,
                getValue(listData, "neighbor version", "\n",
                    boundaryIndex).trim(),
                listPath + "/neighbor-version");

            // After neighbor-version the cursor sits on that line's newline. One step past it plus
            // two for the indentation lands on the count, which runs to the next space, so "  12
            // accepted paths" gives 12.
            boundaryIndex[0] = boundaryIndex[1] + 1;
            boundaryIndex[0] += 2;	// +2 for leading spaces
            boundaryIndex[1] = listData.indexOf(' ', boundaryIndex[0]);
            setElement(th, ttls,
                listData.substring(boundaryIndex[0], boundaryIndex[1]).trim(),
                listPath + "/accepted-paths");

            setElement(th, ttls,
                getValue(listData, "consume", "bytes of memory\n",
                    boundaryIndex).trim(),
                listPath + "/memory-consumption");

            // Moving the cursor onto the label makes getValue's ":" find the colon right after it.
            // The value is the rest of the line and keeps any further colons, such as those in a
            // time 00:01:02.
            boundaryIndex[1] = listData.indexOf("First Update Rcvd",
                    boundaryIndex[1]);
            setElement(th, ttls,
                getValue(listData, ":", "\n", boundaryIndex).trim(),
                listPath + "/first-update-rcvd");
            boundaryIndex[1] = listData.indexOf("Last Update Rcvd",
                    boundaryIndex[1]);
            setElement(th, ttls,
                getValue(listData, ":", "\n", boundaryIndex).trim(),
                listPath + "/last-update-rcvd");

            // Same offset arithmetic as for accepted-paths, now counted from the newline that ends
            // the Last Update Rcvd line.
            boundaryIndex[0] = boundaryIndex[1] + 1;
            boundaryIndex[0] += 2;	// +2 for leading spaces
            boundaryIndex[1] = listData.indexOf(' ', boundaryIndex[0]);
            setElement(th, ttls,
                listData.substring(boundaryIndex[0], boundaryIndex[1]).trim(),
                listPath + "/sent-paths");

            boundaryIndex[1] = listData.indexOf("First Update Sent",
                    boundaryIndex[1]);
            setElement(th, ttls,
                getValue(listData, ":", "\n", boundaryIndex).trim(),
                listPath + "/first-update-sent");
            boundaryIndex[1] = listData.indexOf("Last Update Sent",
                    boundaryIndex[1]);
            setElement(th, ttls,
                getValue(listData, ":", "\n", boundaryIndex).trim(),
                listPath + "/last-update-sent");

            // Only whether this line is present is stored, by creating the node.
            int tempIndex = listData.indexOf("Extended community attribute sent"
                    + " to this neighbor", boundaryIndex[1]);
            if(tempIndex != -1) {
                mm.safeCreate(th, listPath + "/extended-community-attribute" +
                    "-sent-to-this-neighbor");
                boundaryIndex[1] = listData.indexOf("\n", boundaryIndex[1]);
            }

            // Third-party Nexthop is read to the end of the block, since it is the last field
            // there.
            setElement(th, ttls,
                getValueNoEnd(listData, "Third-party Nexthop",
                    boundaryIndex).trim(),
                listPath + "/third-party-nexthop");
        }
        boundaryIndex[1] = endList;
    }

    // ****************************************************
    // show bgp l2vpn evpn summary
    private void showBGPL2vpnEvpnSummaryStats(NedWorker worker, int th,
            ArrayList<NedTTL> ttls) throws IOException, ConfException, Exception {
        String res = deviceCommand(worker, "show bgp l2vpn evpn sum");
        res = res.replace("\r", "");
        extractBGPL2vpnEvpnSummaryStats(th, ttls, res);
    }

    // Leafs :: Single Instance
    static ValueLocationInfo[] bgpL2vpnEvpnSumLeafs = {
        new ValueLocationInfo("BGP summary information for", ",",
            "bgp-summary-information-for"),
        new ValueLocationInfo("address family", "\n",
            "address-family"),
        new ValueLocationInfo("BGP router identifier", ",",
            "bgp-router-identifier"),
        new ValueLocationInfo("local AS number", "\n",
            "local-as-number"),
        new ValueLocationInfo("BGP table version is", ",",
            "bgp-table-version"),
        new ValueLocationInfo("config peers", ",",
            "config-peers"),
        new ValueLocationInfo("capable peers", "\n",
            "capable-peers"),
        new ValueLocationInfo("\n", "network entries",
            "network-entries"),
        new ValueLocationInfo("network entries and", "paths",
            "paths"),
        new ValueLocationInfo("paths using", "bytes",
            "memory-consumption"),
        new ValueLocationInfo("BGP attribute entries", ",",
            "bgp-attribute-entries"),
        new ValueLocationInfo("BGP AS path entries", "\n",
            "bgp-as-path-entries"),
        new ValueLocationInfo("BGP community entries", ",",
            "bgp-community-entries"),
        new ValueLocationInfo("BGP clusterlist entries", "\n",
            "bgp-clusterlist-entries")
    };
    /**
     * Token positions of the first neighbor row after the header, in the order the header lists
     * them.
     */
    static ColumnValue[] bgpL2vpnEvpnSumColValues = {
        new ColumnValue(0, "neighbor"),
        new ColumnValue(1, "v"),
        new ColumnValue(2, "as"),
        new ColumnValue(3, "msg-rcvd"),
        new ColumnValue(4, "msg-sent"),
        new ColumnValue(5, "tbl-ver"),
        new ColumnValue(6, "in-q"),
        new ColumnValue(7, "out-q"),
        new ColumnValue(8, "up-down"),
        new ColumnValue(9, "state-pfx-rcd")
    };

    /**
     * End of the table header; the neighbor rows begin right after it.
     */
    final static String columnValuesStart = "State/PfxRcd\n";

    /**
     * Reads the header figures with the shared cursor, then the first neighbor row by token
     * position, into one flat summary container.
     */
    private void extractBGPL2vpnEvpnSummaryStats(int th, ArrayList<NedTTL> ttls,
            String data) throws IOException, ConfException {
        String root = "/ncs:devices/device{" + device_id + "}" +
            "/live-status/nx-stats:bgp/l2vpn/evpn/summary/";
        int[] boundaryIndex = new int[]{0, 0};

        // For network-entries the start is a newline. The cursor sits on the newline that ends the
        // capable peers line, so "\n12 network entries" gives 12. The following network entries
        // and ... paths lookup then reads the path count from that same line.
        for(int i = 0; i < bgpL2vpnEvpnSumLeafs.length; i++) {
            ValueLocationInfo vli = bgpL2vpnEvpnSumLeafs[i];
            setElement(th, ttls, getValue(data, vli.start, vli.end, boundaryIndex).trim(),
                root + vli.path);
        }

        // Everything after the header is split on whitespace and only the first ten tokens are
        // stored, so only the first neighbor row is kept.
        String line = data.substring(
                data.indexOf(columnValuesStart) + columnValuesStart.length());
        String columns[] = line.split("\\s+");
        for(int i = 0; i < bgpL2vpnEvpnSumColValues.length; i++) {
            ColumnValue cv = bgpL2vpnEvpnSumColValues[i];
            setElement(th, ttls, columns[cv.column], root + cv.path);
        }
    }

    // ****************************************************
    // show bgp l2vpn evpn
    private void showBGPL2vpnEvpnEvpnsStats(NedWorker worker, int th,
            ArrayList<NedTTL> ttls) throws IOException, ConfException, Exception {
        String res = deviceCommand(worker, "show bgp l2vpn evpn");
        res = res.replace("\r", "");
        extractBGPL2vpnEvpnEvpnsStats(th, ttls, res);
    }

    /**
     * Header fields of the evpn table output, in output order, read with one shared cursor;
     * duplicate labels such as address family are taken from their first occurrence after the
     * previous field.
     */
    static ValueLocationInfo[] evpnsLeafs = {
        new ValueLocationInfo("BGP routing table information for", ",",
            "bgp-routing-table-information-for"),
        new ValueLocationInfo("address family", "\n",
            "address-family"),
        new ValueLocationInfo("BGP table version is", ",",
            "bgp-table-version-is"),
        new ValueLocationInfo("local router ID is", "\n",
            "local-router-id-is"),
        new ValueLocationInfo("Status:", "\n",
            "status"),
        new ValueLocationInfo("Path type", "\n",
            "path-type"),
        new ValueLocationInfo("Origin codes:", "\n",
            "origin-codes")
    };

    private void extractBGPL2vpnEvpnEvpnsStats(int th, ArrayList<NedTTL> ttls,
            String data) throws IOException, ConfException {
        String root = "/ncs:devices/device{" + device_id + "}" +
            "/live-status/nx-stats:bgp/l2vpn/evpn/evpns/";
        int[] boundaryIndex = new int[]{0, 0};

        // Each header field is written as a leaf of the evpns container; the route rows that
        // follow the header are not read by this loop.
        for(int i = 0; i < evpnsLeafs.length; i++) {
            ValueLocationInfo vli = evpnsLeafs[i];
            setElement(th, ttls, getValue(data, vli.start, vli.end, boundaryIndex).trim(),
                root + vli.path);
        }
    }

    // ---------- internal ----------

    // ****************************************************
    // show bgp internal evi
    static ValuePathPair[] bgpInternalEvi_Leafs = {
        new ValuePathPair("l2rib-bound", "vni-req-to-l2rib"),
        new ValuePathPair("vni-adds", "dels-from-l2rib"),
        new ValuePathPair("l2rib-up/registered", "l2rib-up/local-req"),
        new ValuePathPair("l2rib-down/in-prg", "l2rib-down/up-defer"),
        new ValuePathPair("l2rib-register", "l2rib-register-failures"),
        new ValuePathPair("l2rib-deregister", "l2rib-deregister-failures")
    };
    /**
     * Key field of a configured-VNI entry. It is looked up first so the leaves in the next table
     * are searched after it.
     */
    static ValueLocationInfo bgpInternalEvi_BgpConfVniInfoLeafs_Key =
        new ValueLocationInfo("VNI ID", "\n", "vni-id");
    /**
     * Labels are searched in order after the key. Because the cursor only moves forward, RD
     * matches the first RD after VNI ID, and the later RD/Import RT/Export RT label is found
     * further down.
     */
    static ValueLocationInfo[] bgpInternalEvi_BgpConfVniInfoLeafs = {
        new ValueLocationInfo("RD", "\n", "rd"),
        new ValueLocationInfo("Export RTs", "\n", "export-rts"),
        new ValueLocationInfo("Export RT cfg list", "\n", "export-rt-cfg-list"),
        new ValueLocationInfo("Import RTs", "\n", "import-rts"),
        new ValueLocationInfo("Import RT cfg list", "\n", "import-rt-cfg-list"),
        new ValueLocationInfo("Topo Id", "\n", "topo-id"),
        new ValueLocationInfo("VTEP IP", "\n", "vtep-ip"),
        new ValueLocationInfo("VTEP VPC IP", "\n", "vtep-vpc-ip"),
        new ValueLocationInfo("Enabled", "\n", "enabled"),
        new ValueLocationInfo("Delete Pending", "\n", "delete-pending"),
        new ValueLocationInfo("RD/Import RT/Export RT", "\n",
            "rd-import-rt-export-rt")
    };
    /**
     * Same scheme for per-VNI entries; labels that share words, such as Import pending and Import
     * in progress, stay apart because each search starts after the previous field.
     */
    static ValueLocationInfo[] bgpInternalEvi_BgpVniInfoLeafs = {
        new ValueLocationInfo("RD", "\n", "rd"),
        new ValueLocationInfo("Prefixes (local/total)", "\n",
            "prefixes-local-total"),
        new ValueLocationInfo("Enabled", "\n", "enabled"),
        new ValueLocationInfo("Delete pending", "\n", "delete-pending"),
        new ValueLocationInfo("Import pending", "\n", "import-pending"),
        new ValueLocationInfo("Import in progress", "\n", "import-in-progress"),
        new ValueLocationInfo("Encap", "\n", "encap"),
        new ValueLocationInfo("Topo Id", "\n", "topo-id"),
        new ValueLocationInfo("VTEP IP", "\n", "vtep-ip"),
        new ValueLocationInfo("VTEP VPC IP", "\n", "vtep-vpc-ip"),
        new ValueLocationInfo("Active Export RTs", "\n", "active-export-rts"),
        new ValueLocationInfo("Active Export RT list", "\n",
            "active-export-rt-list"),
        new ValueLocationInfo("Config Export RTs", "\n", "config-export-rts"),
        new ValueLocationInfo("Export RT cfg list", "\n", "export-rt-cfg-list"),
        new ValueLocationInfo("Export RT chg/chg-pending", "\n",
            "export-rt-chg-chg-pending"),
        new ValueLocationInfo("Active Import RTs", "\n", "active-import-rts"),
        new ValueLocationInfo("Active Import RT list", "\n",
            "active-import-rt-list"),
        new ValueLocationInfo("Config Import RTs", "\n", "config-import-rts"),
        new ValueLocationInfo("Import RT cfg list", "\n", "import-rt-cfg-list"),
        new ValueLocationInfo("Import RT chg/chg-pending", "\n",
            "import-rt-chg-chg-pending"),
        new ValueLocationInfo("IMET Reg/Unreg from L2RIB", "\n",
            "imet-reg-unreg-from-l2rib"),
        new ValueLocationInfo("MAC Reg/Unreg from L2RIB", "\n",
            "mac-reg-unreg-from-l2rib"),
        new ValueLocationInfo("MAC IP Reg/Unreg from L2RIB", "\n",
            "mac-ip-reg-unreg-from-l2rib"),
        new ValueLocationInfo("IMET Add/Del from L2RIB", "\n",
            "imet-add-del-from-l2rib"),
        new ValueLocationInfo("MAC Add/Del from L2RIB", "\n",
            "mac-add-del-from-l2rib"),
        new ValueLocationInfo("MAC IP Add/Del from L2RIB", "\n",
            "mac-ip-add-del-from-l2rib"),
        new ValueLocationInfo("IMET Dnld/Wdraw to L2RIB", "\n",
            "imet-dnld-wdraw-to-l2rib"),
        new ValueLocationInfo("MAC Dnld/Wdraw to L2RIB", "\n",
            "mac-dnld-wdraw-to-l2rib"),
        new ValueLocationInfo("MAC IP Dnld/Wdraw to L2RIB", "\n",
            "mac-ip-dnld-wdraw-to-l2rib")
    };

    private void showBGPInternalEviStats(NedWorker worker, int th,
            ArrayList<NedTTL> ttls) throws IOException, ConfException, Exception {
        String res = deviceCommand(worker, "show bgp internal evi");
        res = res.replace("\r", "");
        extractBGPInternalEviStats(th, ttls, res);
    }

    /**
     * Walks the show bgp internal evi output in parts that appear in order: a counter block
     * between the first ** line and the next, then three lists whose entries each begin with a
     * fixed heading. listSearchStart moves forward after each list so that a later list is never
     * searched for inside an earlier one.
     */
    private void extractBGPInternalEviStats(int th, ArrayList<NedTTL> ttls,
            String data) throws IOException, ConfException {
        String root = "/ncs:devices/device{" + device_id + "}" +
            "/live-status/nx-stats:bgp/internal/evi";
        int[] boundaryIndex;
        int startList, endList, listSearchStart;
        String path, listData, value, listPath, key, listEntryStart_1,
                listEntryStart_2, listEntryStart_3;
        String[] rows, columns, values;
        boolean listEndReached;
        ValueLocationInfo vli;

        // Leaf 1
        path = root + "/";

        // Adding 3 skips the two asterisks and the newline. The counter block ends at the next
        // line starting with **, and when that is missing nothing at all is written.
        int startLeafData = data.indexOf("**\n") + 3;
        int endLeafData = data.indexOf("\n**", startLeafData);
        if(endLeafData < 0) {
            log.debug("\n############ BUG :: out of bounds :: startLeafData" +
                " = " + startLeafData + " :: endLeafData = " + endLeafData +
                " \n data = " + data + "\n#################");
            return;
        }
        String leafData = data.substring(startLeafData, endLeafData);
        rows = leafData.split("\n");

        // Rows 0 to 5 of the block each hold a pair after their last colon, split at the slash; a
        // row ending in ": 4/7" writes 4 to the path1 leaf and 7 to the path2 leaf of the matching
        // pair.
        for(int i = 0; i < bgpInternalEvi_Leafs.length; i++) {
            columns = rows[i].split(":");
            values = columns[columns.length - 1].split("/");

            setElement(th, ttls, values[0].trim(), path +
                bgpInternalEvi_Leafs[i].path1);
            setElement(th, ttls, values[1].trim(), path +
                bgpInternalEvi_Leafs[i].path2);
        }

        // Leaf 2
        columns = rows[6].split(":");
        // Row 6 holds three numbers as a (b/c). Removing the parentheses and turning the slash
        // into a space makes "5 (3/2)" into "5 3 2", stored as flow control, enabled and disabled.
        values = columns[columns.length - 1].trim().replace("(", "")
                .replace(")", "").replace("/", " ").split(" ");
        setElement(th, ttls, values[0], path + "l2-rib-flow-control");
        setElement(th, ttls, values[1], path + "l2-rib-flow-control-enabled");
        setElement(th, ttls, values[2], path + "l2-rib-flow-control-disabled");

        listSearchStart = endLeafData;

        // List 1
        listEntryStart_1 = "BGP L2VPN/EVPN RD Information for";
        endList = 0;
        boundaryIndex = new int[]{0, 0};
        // Each entry runs from its heading to the next identical heading; the last one ends at the
        // next line starting with ** or, failing that, at the end of data.
        startList = data.indexOf(listEntryStart_1, listSearchStart);
        listEndReached = startList == -1;
        while(!listEndReached) {
            endList = data.indexOf(listEntryStart_1,
                    startList + listEntryStart_1.length());
            if(endList == -1) {
                listEndReached = true;
                endList = data.indexOf("\n**", startList);
            }
            if(endList == -1) {
                listEndReached = true;
                listData = data.substring(startList);
            } else {
                listData = data.substring(startList, endList);
            }

            boundaryIndex[0] = 0; boundaryIndex[1] = 0;

            // Primary Keys
            key = getValue(listData, "BGP L2VPN/EVPN RD Information for",
                    "\n", boundaryIndex).trim();	// remove the leading space
            // The key is the rest of the heading line, trimmed.
            listPath = root + "/bgp-l2vpn-evpn-rd-information-for{" + key + "}";
            mm.safeCreate(th, listPath);
            listPath = listPath + "/";

            rows = listData.split("\n");

            // The three lines after the heading hold fixed fields: the L2VNI id, local/BRIB prefix
            // counts and two path counts, each taken after the first colon and split at a slash
            // where paired.
            value = rows[1];
            value = value.split(":")[1];
            setElement(th, ttls, value.trim(), listPath + "l2vni-id");

            value = rows[2];
            values = value.split(":")[1].split("/");

            setElement(th, ttls, values[0].trim(), listPath + "prefix-local");
            setElement(th, ttls, values[1].trim(), listPath + "prefix-brib");

            value = rows[3];
            values = value.split(":")[1].split("/");

            setElement(th, ttls, values[0].trim(),
                listPath + "paths-l3vpn-to-evpn");
            setElement(th, ttls, values[1].trim(),
                listPath + "paths-evpn-to-l3vpn");

            // next entry starts where this one ended
            startList = endList;
        }
        // endList is -1 when the list ran to the end of data, and the comparison then keeps the
        // old start, so the next list is searched only past this one.
        listSearchStart = endList > listSearchStart ? endList : listSearchStart;


        // List 2
        listEntryStart_2 = "BGP Configured VNI Information:";
        boundaryIndex = new int[]{0, 0};
        startList = data.indexOf(listEntryStart_2, listSearchStart);
        listEndReached = startList == -1;
        while(!listEndReached) {
            endList = data.indexOf(listEntryStart_2,
                    startList + listEntryStart_2.length());
            if(endList == -1) {
                listEndReached = true;
                endList = data.indexOf("\n==", startList);
            }
            if(endList == -1) {
                listEndReached = true;
                listData = data.substring(startList);
            } else {
                listData = data.substring(startList, endList);
            }

            boundaryIndex[0] = 0; boundaryIndex[1] = 0;

            // Primary Keys
            value = getValue(listData,
                    bgpInternalEvi_BgpConfVniInfoLeafs_Key.start,
                    bgpInternalEvi_BgpConfVniInfoLeafs_Key.end, boundaryIndex);
            // getValue returns the text from after VNI ID to the line end, such as " : 10100";
            // keeping what follows the first colon gives 10100.
            value = value.substring(value.indexOf(':') + 1).trim();
            // removeLeading space from VNI ID and add quotes
            key = "\"" + value + "\"";
            // The key is put in double quotes inside the braces, giving
            // bgp-configured-vni-information{"10100"}.
            listPath = root + "/bgp-configured-vni-information{" + key + "}";
            mm.safeCreate(th, listPath);
            listPath = listPath + "/";

            for(int i = 0; i < bgpInternalEvi_BgpConfVniInfoLeafs.length; i++){
                vli = bgpInternalEvi_BgpConfVniInfoLeafs[i];
                value = getValue(listData, vli.start, vli.end, boundaryIndex);
                //get value after first colon
                value = value.substring(value.indexOf(':') + 1).trim();
                setElement(th, ttls, value, listPath + vli.path);
            }

            // next entry starts where this one ended
            startList = endList;
        }
        // Advances the start for the per-VNI list past this list in the same way as after the RD
        // list.
        listSearchStart = endList > listSearchStart ? endList : listSearchStart;


        // List 3
        listEntryStart_3 = "BGP VNI Information for";
        boundaryIndex = new int[]{0, 0};
        startList = data.indexOf(listEntryStart_3, listSearchStart);
        listEndReached = startList == -1;
        while(!listEndReached) {
            endList = data.indexOf(listEntryStart_3,
                    startList + listEntryStart_3.length());
            if(endList == -1) {
                listEndReached = true;
                // The last per-VNI entry ends at the next line starting with ++, or at the end of
                // data.
                endList = data.indexOf("\n++", startList);
            }
            if(endList == -1) {
                listEndReached = true;
                listData = data.substring(startList);
            } else {
                listData = data.substring(startList, endList);
            }

            boundaryIndex[0] = 0; boundaryIndex[1] = 0;

            // Primary Keys
            // remove leading space
            key = getValue(listData, "BGP VNI Information for", "\n",
                    boundaryIndex).trim();
            listPath = root + "/bgp-vni-information-for{" + key + "}";
            mm.safeCreate(th, listPath);
            listPath = listPath + "/";

            // Each value is cut after its first colon before it is stored, as in the
            // configured-VNI list.
            for(int i = 0; i < bgpInternalEvi_BgpVniInfoLeafs.length; i++) {
                vli = bgpInternalEvi_BgpVniInfoLeafs[i];
                value = getValue(listData, vli.start, vli.end, boundaryIndex);
                //get value after first colon
                value = value.substring(value.indexOf(':') + 1).trim();
                setElement(th, ttls, value, listPath + vli.path);
            }

            // next entry starts where this one ended
            startList = endList;
        }
    }
    
    // -------------------------------------------------------------------------------
    // L2route
    // -------- fl

    // ****************************************************
    // show l2route evpn fl all
    private void showL2routeEvpnFLAllStats(NedWorker worker, int th, ArrayList<NedTTL> ttls)
            throws IOException, ConfException, Exception {
        String res = deviceCommand(worker,"show l2route evpn fl all");
        res = res.replace("\r", "");
        String[] lines = res.split("\n");
        lines = removeEmpty(lines);
        // The first two non-empty lines are headers; every later line is one row.
        for (int i = 2; i < lines.length; i++) {
            extractL2routeEvpnFLAllStats(th, ttls, lines[i]);
        }
    }

    private void extractL2routeEvpnFLAllStats(int th, ArrayList<NedTTL> ttls,
            String line) throws IOException, ConfException {
        String[] columns = line.split("\\s+");
        if (columns.length < 4) {
            log.debug("ERROR: INSUFFICIENT DATA FOR L2ROUTE EVPN FL ALL");
            return;
        }
        // The first token is both the key and the topology-id leaf. Rows with the same first token
        // write into the same entry, and the last such row's values remain.
        String key = columns[0];
        String root = "/ncs:devices/device{" + device_id + "}" +
            "/live-status/nx-stats:l2route/evpn/fl/all{" + key + "}";
        mm.safeCreate(th, root);

        int counter = 0;
        setElement(th, ttls, columns[counter++], root + "/topology-id");
        setElement(th, ttls, columns[counter++], root + "/peer-id");
        setElement(th, ttls, columns[counter++], root + "/flood-list");
        setElement(th, ttls, columns[counter++], root + "/service-node");
    }

        // -------------------------------------------------------------------------------
        // L2route
        // -------- imet

        // ****************************************************
        // show l2route evpn imet all
        private void showL2routeEvpnIMETAllStats(NedWorker worker, int th, ArrayList<NedTTL> ttls)
                throws IOException, ConfException, Exception {
            String res = deviceCommand(worker,"show l2route evpn imet all");
            res = res.replace("\r", "");
            String[] lines = res.split("\n");
            lines = removeEmpty(lines);
            // Two header lines are skipped, as in the fl table.
            for (int i = 2; i < lines.length; i++) {
                extractL2routeEvpnIMETAllStats(th, ttls, lines[i]);
            }
        }

        private void extractL2routeEvpnIMETAllStats(int th, ArrayList<NedTTL> ttls,
                String line) throws IOException, ConfException {
            String[] columns = line.split("\\s+");
            // Rows with fewer than four tokens are logged and skipped; the first token keys the
            // entry and is also stored as topology-id.
            if (columns.length < 4) {
                log.debug("ERROR: INSUFFICIENT DATA FOR L2ROUTE EVPN IMET ALL");
                return;
            }
            String key = columns[0];
            String root = "/ncs:devices/device{" + device_id + "}" +
                "/live-status/nx-stats:l2route/evpn/imet/all{" + key + "}";
            mm.safeCreate(th, root);

            int counter = 0;
            setElement(th, ttls, columns[counter++], root + "/topology-id");
            setElement(th, ttls, columns[counter++], root + "/vni");
            setElement(th, ttls, columns[counter++], root + "/prod");
            setElement(th, ttls, columns[counter++], root +
                "/originating-router-ip-addr");
        }

            // -------------------------------------------------------------------------------
            // L2route
            // -------- mac

            // ****************************************************
            // show l2route evpn mac all
            private void showL2routeEvpnMacAllStats(NedWorker worker, int th, ArrayList<NedTTL> ttls)
                    throws IOException, ConfException, Exception {
                String res = deviceCommand(worker,"show l2route evpn mac all");
                res = res.replace("\r", "");
                String[] lines = res.split("\n");
                lines = removeEmpty(lines);
                for (int i = 2; i < lines.length; i++) {
                    extractL2routeEvpnMacAllStats(th, ttls, lines[i]);
                }
            }

            private void extractL2routeEvpnMacAllStats(int th, ArrayList<NedTTL> ttls,
                    String line) throws IOException, ConfException {
                String[] columns = line.split("\\s+");
                if (columns.length < 4) {
                    log.debug("ERROR: INSUFFICIENT DATA FOR L2ROUTE EVPN MAC ALL");
                    return;
                }
                // The first token keys the entry but is not stored as a leaf, so the values start
                // at token 1.
                String key = columns[0];
                String root = "/ncs:devices/device{" + device_id + "}" +
                    "/live-status/nx-stats:l2route/evpn/mac/all{" + key + "}";
                mm.safeCreate(th, root);

                int counter = 1;
                setElement(th, ttls, columns[counter++], root + "/mac-address");
                setElement(th, ttls, columns[counter++], root + "/prod");
                setElement(th, ttls, columns[counter++], root + "/next-hop");
            }

            // ****************************************************
            // show l2route evpn mac evi <id>
            private void showL2routeEvpnMacEviStats(NedWorker worker, int th, ArrayList<NedTTL> ttls, String path)
                    throws IOException, ConfException, Exception {
                // Without an evi{...} segment in the path, this fixed default filter is used.
                String eviFilter = "150";
                int eviStart = path.lastIndexOf("evi{");
                if (eviStart >= 0) {
                    // The filter is the text between the last evi{ and the next closing brace, so
                    // .../mac/evi{200} gives 200.
                    eviFilter = path.substring(eviStart + "evi{".length(), path.indexOf('}', eviStart));
                }
                String res = deviceCommand(worker, "show l2route evpn mac evi " + eviFilter);
                res = res.replace("\r", "");
                extractL2routeEvpnMacEviStats(th, ttls, res, eviFilter);
            }

            private void extractL2routeEvpnMacEviStats(int th, ArrayList<NedTTL> ttls,
                    String data, String filter) throws IOException, ConfException {
                String[] lines = data.split("\n");
                lines = removeEmpty(lines);
                // Only the third non-empty line, the first row after two header lines, is read.
                // Its tokens fill a single entry keyed by the filter, starting at token 0.
                String line = lines[2];

                String[] columns = line.split("\\s+");
                String key = filter;
                String root = "/ncs:devices/device{" + device_id + "}" +
                    "/live-status/nx-stats:l2route/evpn/mac/evi{" + key + "}";
                mm.safeCreate(th, root);

                int counter = 0;
                setElement(th, ttls, columns[counter++], root + "/mac-address");
                setElement(th, ttls, columns[counter++], root + "/prod");
                setElement(th, ttls, columns[counter++], root + "/next-hop");
            }

            // -------------------------------------------------------------------------------
            // L2route
            // -------- mac-ip

            // ****************************************************
            // show l2route evpn mac-ip all
            private void showL2routeEvpnMacIPAllStats(NedWorker worker, int th, ArrayList<NedTTL> ttls)
                    throws IOException, ConfException, Exception {
                String res = deviceCommand(worker,"show l2route evpn mac-ip all");
                res = res.replace("\r", "");
                String[] lines = res.split("\n");
                lines = removeEmpty(lines);
                for (int i = 2; i < lines.length; i++) {
                    extractL2routeEvpnMacIPAllStats(th, ttls, lines[i]);
                }
            }

            private void extractL2routeEvpnMacIPAllStats(int th, ArrayList<NedTTL> ttls,
                    String line) throws IOException, ConfException {
                String[] columns = line.split("\\s+");
                // Five tokens are required: topology id, MAC, producer, host IP and next hop.
                if (columns.length < 5) {
                    log.debug("ERROR: INSUFFICIENT DATA FOR L2ROUTE EVPN MAC-IP ALL");
                    return;
                }
                String key = columns[0];
                String root = "/ncs:devices/device{" + device_id + "}" +
                    "/live-status/nx-stats:l2route/evpn/mac-ip/all{" + key + "}";
                mm.safeCreate(th, root);

                int counter = 0;
                setElement(th, ttls, columns[counter++], root + "/topology-id");
                setElement(th, ttls, columns[counter++], root + "/mac-address");
                setElement(th, ttls, columns[counter++], root + "/prod");
                setElement(th, ttls, columns[counter++], root + "/host-ip");
                setElement(th, ttls, columns[counter++], root + "/next-hop");
            }

            // -------------------------------------------------------------------------------
            // mac
            // -------- address-table

            // ****************************************************
            // show mac address-table
            private void showMacAddressTableStats(NedWorker worker, int th, ArrayList<NedTTL> ttls)
                    throws IOException, ConfException, Exception {
                String res = deviceCommand(worker,"show mac address-table");
                res = res.replace("\r", "");
                String[] lines = res.split("\n");
                lines = removeEmpty(lines);
                int idValue = 1;
                // Six non-empty header lines are skipped. The key is a running count from 1, so
                // entries are numbered by position in the output, not by MAC.
                for (int i = 6; i < lines.length; i++) {
                    extractMacAddressTableStats(th, ttls, lines[i], idValue++);
                }
            }

            private void extractMacAddressTableStats(int th, ArrayList<NedTTL> ttls,
                    String line, int idValue) throws IOException, ConfException {
                String[] columns = line.split("\\s+");
                // Eight tokens are required. A row that begins with whitespace splits into an
                // empty first token, which then becomes entry-type, with the VLAN in the next
                // slot.
                if (columns.length < 8) {
        	    log.debug("ERROR: NO KEY FOUND FOR LIST");
                    return;
                }
                String key = Integer.toString(idValue);
                String root = "/ncs:devices/device{" + device_id + "}" +
                    "/live-status/nx-stats:mac/address-table{" + key + "}";
                mm.safeCreate(th, root);

                int counter = 0;
                setElement(th, ttls, columns[counter++], root + "/entry-type");
                setElement(th, ttls, columns[counter++], root + "/vlan");
                setElement(th, ttls, columns[counter++], root + "/mac-address");
                setElement(th, ttls, columns[counter++], root + "/type");
                setElement(th, ttls, columns[counter++], root + "/age");
                setElement(th, ttls, columns[counter++], root + "/secure");
                setElement(th, ttls, columns[counter++], root + "/ntfy");
                setElement(th, ttls, columns[counter++], root + "/ports");
            }

    // -------------------------------------------------------------------------------
    // NVE PATH
    private void extractNveStats(int th, ArrayList<NedTTL> ttls,
            String line, String path) throws IOException, ConfException {
        // Parses one Total line: for "Total CP VNIs: 10 [Up: 8, Down: 2]" vnis is 10, up is 8 and
        // down is 2. A line without [ stores only vnis and returns. Each leaf gets a TTL of 5, as
        // setElement would give.
        Boolean skipUpDown = false;
        String root = "/ncs:devices/device{" + device_id + "}" +
            "/live-status/nx-stats:nve/vni/summary/" + path;
        int start = line.indexOf(':');
        int end = line.indexOf('[', start);
        if (end < 0) {
            end = line.length();
            skipUpDown = true;
        }
        String val = line.substring(start + 1, end);
        mm.setElem(th, val.trim(), root + "/vnis");
        ttls.add(new NedTTL(new ConfPath(root + "/vnis"), 5));
        if (skipUpDown) {
            return;
        }
        // Each later search starts one past the previous colon, so the colons after Up and Down
        // are found in turn.
        start = line.indexOf(':', start + 1);
        end = line.indexOf(',', start);
        val = line.substring(start + 1, end);
        if (val != null) {
           mm.setElem(th, val.trim(), root + "/up");
           ttls.add(new NedTTL(new ConfPath(root + "/up"), 5));
        }
        start = line.indexOf(':', start + 1);
        end = line.indexOf(']', start);
        val = line.substring(start + 1, end);
        if (val != null) {
           mm.setElem(th, val.trim(), root + "/down");
           ttls.add(new NedTTL(new ConfPath(root + "/down"), 5));
        }
    }

    // ****************************************************
    // show nve int
    private void showNveIntStats(NedWorker worker, int th, ArrayList<NedTTL> ttls)
            throws IOException, ConfException, Exception {
        // Reads the first five non-empty lines at fixed positions and writes with mm.setElem
        // directly, so these leaves add no TTL entries.
        String res = deviceCommand(worker,"show nve int");
        res = res.replace("\r", "");
        String[] lines = res.split("\r|\n");
        lines = removeEmpty(lines);

        String root = "/ncs:devices/device{" + device_id + "}" +
            "/live-status/nx-stats:nve/int";

        // The first line is comma-separated. For "Interface: nve1, State: Up, encapsulation:
        // VXLAN" the second space token of the first part and the third of the other parts, which
        // start with a space, give nve1, Up and VXLAN.
        String[] splitLine = lines[0].split(",");
        String[] temp = splitLine[0].split(" ");
        mm.setElem(th, temp[1], root+"/interface");
        temp = splitLine[1].split(" ");
        mm.setElem(th, temp[2], root+"/state");
        temp = splitLine[2].split(" ");
        mm.setElem(th, temp[2], root+"/encapsulation");

        // The next two lines are label: value pairs; the text after the first ": " is stored as
        // is.
        temp = lines[1].split(": ");
        mm.setElem(th, temp[1], root+"/vpc-capability");
        temp = lines[2].split(": ");
        mm.setElem(th, temp[1], root+"/local-router-mac");

        // Splitting at "ount: " takes the text after a Count label. Its first token is the total.
        // The second token, with [Data-Plane: and ; removed, is the data-plane count, and the
        // fourth, with ControlPlane: and ] removed, is the control-plane count.
        temp = lines[3].split("ount: ");
        temp = temp[1].split(" ");
        mm.setElem(th, temp[0], root+"/total-vni-count/sum");
        String tempLine = temp[1].replace("[Data-Plane:", "").replace(";", "");
        mm.setElem(th, tempLine, root+"/total-vni-count/data-plane");
        tempLine = temp[3].replace("ControlPlane:", "").replace("]", "");
        mm.setElem(th, tempLine, root+"/total-vni-count/controlplane");

        temp = lines[4].split("e: ");
        temp = temp[1].split(" ");
        mm.setElem(th, temp[0], root+"/source-interface/name");
        mm.setElem(th, temp[2].replace(",",""), root+"/source-interface/primary");
        mm.setElem(th, temp[4].replace(")",""), root+"/source-interface/secondary");
    }

    // ****************************************************
    // show nve peers
    private void showNvePeers(NedWorker worker, int th, ArrayList<NedTTL> ttls)
            throws IOException, ConfException, Exception {
        String res = deviceCommand(worker,"show nve peers");
        res = res.replace("\r", "");
        String[] lines = res.split("\n");
        lines = removeEmpty(lines);
        int lineNr = 0;
        // Two header lines are skipped. lineNr also advances for rows that extractNvePeers
        // rejects, so keys can have gaps.
        for (int i = 2; i < lines.length; i++) {
            extractNvePeers(th, ttls, lineNr++, lines[i]);

        }
    }

    private void extractNvePeers(int th, ArrayList<NedTTL> ttls, int lineNr, String line)
            throws IOException, ConfException {
        String[] columns = line.split("\\s+");
        // Six tokens are required; shorter rows are logged and skipped.
        if (columns.length < 6) {
            log.debug("ERROR: INSUFFICIENT DATA FOR NVE PEERS");
            return;
        }
        // Keyed by row order, as several peers can sit on one NVE interface.
        String key = Integer.toString(lineNr);
        String root = "/ncs:devices/device{" + device_id + "}" +
            "/live-status/nx-stats:nve/peers{" + key + "}";
        mm.safeCreate(th, root);

        int counter = 0;
        setElement(th, ttls, columns[counter++], root + "/interface");
        setElement(th, ttls, columns[counter++], root + "/peer-ip");
        setElement(th, ttls, columns[counter++], root + "/state");
        setElement(th, ttls, columns[counter++], root + "/learntype");
        setElement(th, ttls, columns[counter++], root + "/uptime");
        setElement(th, ttls, columns[counter++], root + "/router-mac");
    }

    // ****************************************************
    // show nve vni
    private void showNveVniStats(NedWorker worker, int th, ArrayList<NedTTL> ttls)
            throws IOException, ConfException, Exception {
        String res = deviceCommand(worker,"show nve vni");
        res = res.replace("\r", "");
        String[] lines = res.split("\n");
        lines = removeEmpty(lines);
	int lineNr = 1;
        // Five header lines are skipped and keys count from 1; the count also advances for
        // rejected rows, leaving gaps.
        for (int i = 5; i < lines.length; i++) {
            extractNveVniStats(th, ttls, lineNr++, lines[i]);
        }
    }

    private void extractNveVniStats(int th, ArrayList<NedTTL> ttls, int lineNr, String line)
            throws IOException, ConfException {
        String[] columns = line.split("\\s+");
        // Seven tokens are needed: interface, VNI, multicast group, state, mode and a type made of
        // two tokens. An eighth token, flags, is optional.
        if (columns.length < 7) {
            log.debug("ERROR: INSUFFICIENT DATA FOR VNI");
            return;
        }
        String key = Integer.toString(lineNr);
        String root = "/ncs:devices/device{" + device_id + "}" +
            "/live-status/nx-stats:nve/vni/vnis{" + key + "}";
        mm.safeCreate(th, root);

        int counter = 0;
        setElement(th, ttls, columns[counter++], root + "/interface");
        setElement(th, ttls, columns[counter++], root + "/vni");
        setElement(th, ttls, columns[counter++], root + "/multicast-group");
        setElement(th, ttls, columns[counter++], root + "/state");
        setElement(th, ttls, columns[counter++], root + "/mode");
        // Java evaluates the two counter++ expressions left to right, so type is tokens 5 and 6
        // joined by a space.
        setElement(th, ttls, columns[counter++] + " " + columns[counter++],
            root + "/type");
        // When there is no eighth token, flags is still written, as "".
        if(counter < columns.length) {
            setElement(th, ttls, columns[counter++], root + "/flags");
        } else {
            setElement(th, ttls, "", root + "/flags");
        }
    }

    // -------------------------------------------------------------------------------
    // SYSTEM PATH
    // -------- internal l2rib event-history mac

    // ****************************************************
    // show system internal l2rib event-history mac
    private void showSystemEventHistoryMacStats(NedWorker worker, int th, ArrayList<NedTTL> ttls)
            throws IOException, ConfException, Exception {
        String res = deviceCommand(worker,
                "show system internal l2rib event-history mac");
        res = res.replace("\r", "");
        extractSystemEventHistoryMacStats(th, ttls, res);
    }

    private void extractSystemEventHistoryMacStats(int th, ArrayList<NedTTL> ttls,
            String data) throws IOException, ConfException {
        String root = "/ncs:devices/device{" + device_id + "}" +
            "/live-status/nx-stats:system/internal/l2rib/event-history/mac";
        String listPath;
        String key;
        String value;

        String[] lines = data.split("\n");
        // Same layout as the BGP event history: the first output line is skipped, keys start at 1,
        // and blank lines are kept as entries.
        for(int i = 1; i < lines.length; i++) {
            key = Integer.toString(i);
            listPath = root + "{" + key + "}";
            mm.create(th, listPath);
            listPath = listPath + "/";
            value = lines[i];
            setElement(th, ttls, value, listPath + "event");
        }
    }

    // -------------------------------------------------------------------------------
    // forwarding
    // -------- vrf

    private String[] getListKeys(String path) throws IOException, ConfException {
	// Reads the current keys of a configured list in its own transaction, which is always finished
	// in finally; it does not use the caller's th.
	int th = mm.startTrans(2, 1);
	ArrayList<String> keys = new ArrayList<>();
	try {
	    MaapiCursor c = mm.newCursor(th, path);
	    for (ConfKey x = mm.getNext(c);x != null;x = mm.getNext(c)) {
		String key = x.toString();
		// Braces around the key text are removed, so a key rendered as {1/1} becomes 1/1.
		key = key.replace("{", "");
		key = key.replace("}", "");
		keys.add(key);
	    }
	} finally {
	    mm.finishTrans(th);
	}
	return keys.toArray(new String[keys.size()]);
    }

    // ****************************************************
    // show vrf
    private void showForwardingVrfStats(NedWorker worker, int th, ArrayList<NedTTL> ttls,
            String path) throws IOException, ConfException, Exception {
	    String res = deviceCommand(worker, "show vrf");
	    res = res.replace("\r", "");
	    extractForwardingVrfStats(th, ttls, res);
    }

    /**
     * Creates one vrf entry per row after the header line containing Reason, keyed by the row's
     * first token; it writes no leaves and adds no TTLs.
     */
    private void extractForwardingVrfStats(int th, ArrayList<NedTTL> ttls,
            String data) throws IOException, ConfException {
        String root = "/ncs:devices/device{" + device_id + "}" +
            "/live-status/nx-stats:forwarding/vrf";
        String path = root,listData,listPath,key;

        // List :: { vrf-name : string }
        int searchPoint = data.indexOf("Reason");
        // Adding 1 starts the rows on the line after the header.
        searchPoint = data.indexOf("\n", searchPoint) + 1;
        listData = data.substring(searchPoint);
        String[] lines = listData.split("\n");
        for(int i = 0; i < lines.length; i++) {
            String columns[] = lines[i].split("\\s+");
            key = columns[0];	// Primary Key
            listPath = path + "{" + key + "}";
            mm.safeCreate(th, listPath);
            listPath = listPath + "/";
        }
    }

    // ****************************************************
    // show forwarding vrf <vrf-name> ipv4 route
    private void showForwardingVrfIpv4RouteStats(NedWorker worker, int th,
            ArrayList<NedTTL> ttls, String path) throws IOException,
            ConfException, Exception {
        String[] keys;
        String[] subPaths = path.split("/");
        // The VRF name comes from the segment three from the end, so the path has to end in
        // vrf{name}/ipv4/route; .../forwarding/vrf{red}/ipv4/route gives red. Names with
        // characters other than letters, digits and underscore fail the match and are logged and
        // skipped.
        String vrfSection = subPaths[subPaths.length - 3];
        if (vrfSection.matches("vrf\\{\\w+\\}")) {
            keys = new String[1];
            keys[0] = vrfSection.substring(vrfSection.indexOf('{')+1,
                    vrfSection.indexOf('}'));
        } else {
            log.debug("\n############ BUG :: Unknown pattern in "
                    + "showForwardingVrfIpv4RouteStats\n" + path + "\n############");
            return;
        }
        for (int i = 0; i < keys.length; i++) {
            String key = keys[i];
            String res = deviceCommand(worker, "show forwarding vrf " + key +
                    " ipv4 route");
            res = res.replace("\r", "");
            extractForwardingVrfIpv4RouteStats(th, ttls, res, key);
        }
    }

    private void extractForwardingVrfIpv4RouteStats(int th, ArrayList<NedTTL> ttls,
            String data, String key) throws IOException, ConfException {
        // A VRF without a table is logged at error level and its ipv4/route list is left
        // untouched.
        if(data.contains("ERROR: table does not exist")) {
            log.error("\n############ ERROR :: table does not exist for => "
                    + key);
            return;
        }

        String root = "/ncs:devices/device{" + device_id + "}" +
            "/live-status/nx-stats:forwarding/vrf{" + key + "}" +
            "/ipv4/route";
        String path = root;

        // Rows begin after the dashed line under the Prefix header; adding 3 skips the two dashes
        // and the newline.
        int searchPoint = data.indexOf("\nPrefix");
        searchPoint = data.indexOf("--\n", searchPoint) + 3;
        String listData = data.substring(searchPoint);
        String lines[] = listData.split("\n");

        for(int i = 0; i < lines.length; i++) {
            // Token 0 is the prefix key, token 1 the next hop and token 2 the interface; a fourth
            // token, when present, is stored as labels.
            String columns[] = lines[i].split("\\s+");
            String subKey = columns[0];	        // Primary Key
            String listPath = path + "{" + subKey + "}";
            mm.safeCreate(th, listPath);
            listPath = listPath + "/";

            setElement(th, ttls, columns[1], listPath + "next-hop");
            setElement(th, ttls, columns[2], listPath + "interface");
            if(columns.length > 3) {
                setElement(th, ttls, columns[3], listPath + "labels");
            }
        }
    }

    // -------------------------------------------------------------------------------
    // interface
    // -------- ethernets

    // ****************************************************
    // show interface ethernet <slot/port>
    private void showInterfaceEthernetsStats(NedWorker worker, int th,
            ArrayList<NedTTL> ttls, String path) throws IOException,
            ConfException, Exception {
        String[] keys;
        String[] subPaths = path.split("/");
        // A bare "ethernets" segment queries every Ethernet key in the device config.
        // "ethernets{X}" queries only X, and X must be word characters and slashes only. Anything
        // else is logged and skipped.
        String last = subPaths[subPaths.length - 1];
        if (last.equals("ethernets")) {
            String root = "/ncs:devices/device{" + device_id + "}" +
                "/config/nx:interface/Ethernet";
            keys = getListKeys(root);
        } else if (path.matches(".*ethernets\\{[\\w/]+\\}")) {
            keys = new String[1];
            // For .../ethernets{1/1} this takes the text after the last ethernets{ up to the
            // closing brace, giving 1/1; the regex above makes sure the path ends in a closing
            // brace.
            keys[0] = path.substring(path.lastIndexOf("ethernets{") + "ethernets{".length(),
                    path.length() - 1);
        } else {
            log.debug("\n############ BUG :: Unknown pattern in "
                    + "showInterfaceEthernetsStats\n" + path + "\n############");
            return;
        }

        for (int i = 0; i < keys.length; i++) {
            String key = keys[i];
            String res = deviceCommand(worker,
                    "show interface ethernet " + key);
            res = res.replace("\r", "");
            extractInterfaceEthernetsStats(th, ttls, res, key);
        }
    }

    // Leafs :: Single Instance :: Outer Leafs
    static ValueLocationInfo[] interfaceEthernetLeafs = {
        new ValueLocationInfo("is", "\n", "state"),
        new ValueLocationInfo("admin state is", "\n", "admin-state"),
        new ValueLocationInfo("Hardware:", ",", "hardware"),
        new ValueLocationInfo("address:", "\n", "address"),
        new ValueLocationInfo("MTU", ",", "mtu"),
        new ValueLocationInfo("BW", ",", "bw"),
        new ValueLocationInfo("DLY", "\n", "dly"),
        new ValueLocationInfo("reliability", ",", "reliability"),
        new ValueLocationInfo("txload", ",", "txload"),
        new ValueLocationInfo("rxload", "\n", "rxload"),
        new ValueLocationInfo("Encapsulation", ",", "encapsulation"),
        new ValueLocationInfo("medium is", "\n", "medium"),
        new ValueLocationInfo("Port mode is", "\n", "port-mode"),
        new ValueLocationInfo("Beacon is", "\n", "beacon"),
        new ValueLocationInfo("Auto-Negotiation is", "\n", "auto-negotiation"),
        new ValueLocationInfo("Input flow-control is", ",",
            "input-flow-control"),
        new ValueLocationInfo("output flow-control is", "\n",
            "output-flow-control"),
        new ValueLocationInfo("Auto-mdix is", "\n", "auto-mdix"),
        new ValueLocationInfo("Switchport monitor is", "\n",
            "switchport-monitor"),
        new ValueLocationInfo("EtherType is", "\n", "ether-type"),
        new ValueLocationInfo("EEE (efficient-ethernet) :", "\n",
            "eee-efficient-ethernet"),
        new ValueLocationInfo("Last link flapped", "\n", "last-link-flapped"),
        new ValueLocationInfo("Last clearing of \"show interface\" counters",
            "\n", "last-clearing-of-show-interface-counters"),
        new ValueLocationInfo("\n", "interface resets", "interface-resets"),
        new ValueLocationInfo("input rate", "bits/sec",
            "input-rate-30-seconds/bits-per-sec"),
        new ValueLocationInfo(",", "packets/sec",
            "input-rate-30-seconds/packets-per-sec"),
        new ValueLocationInfo("output rate", "bits/sec",
            "output-rate-30-seconds/bits-per-sec"),
        new ValueLocationInfo(",", "packets/sec",
            "output-rate-30-seconds/packets-per-sec"),

    };
    // Has multiple occurances of the same text
    static String ifEthLoadIntervalLeafs_Start = "Load-Interval";
    /**
     * Read from the first Load-Interval occurrence: ":" finds the colon after the label, then the
     * input and output rates follow, each split at the comma between them into bits and packets.
     */
    static ValueLocationInfo[] interfaceEthernetLoadIntervalLeafs = {
        new ValueLocationInfo(":", "\n", "interval"),
        new ValueLocationInfo("input rate", ",", "input-rate/bits-per-sec"),
        new ValueLocationInfo(",", ";", "input-rate/packets-per-sec"),
        new ValueLocationInfo("output rate", ",", "output-rate/bits-per-sec"),
        new ValueLocationInfo(",", "\n", "output-rate/packets-per-sec")
    };

    // Empty Leafs :: Only if present store empty values
    static ValueLocationInfo[] interfaceEthernetEmptyLeafs = {
        new ValueLocationInfo("auto-duplex", "", "auto-duplex"),
        new ValueLocationInfo("auto-speed", "", "auto-speed")
    };

    // RX, TX COLUMN VALUES
    static ColumnValue[][] ifEthRxColValues = {
        // RX unicast, multicast, broadcast
        new ColumnValue[] {
            new ColumnValue(0, "unicast-packets"),
            new ColumnValue(3, "multicast-packets"),
            new ColumnValue(6, "broadcast-packets")
        },
        // RX input packets, bytes
        new ColumnValue[] {
            new ColumnValue(0, "input-packets"),
            new ColumnValue(3, "bytes")
        },
        // RX jumbo packets, storm supression packets
        new ColumnValue[] {
            new ColumnValue(0, "jumbo-packets"),
            new ColumnValue(3, "storm-suppression-packets")
        },
        // RX runts, giants, crc, no buffer
        new ColumnValue[] {
            new ColumnValue(0, "runts"),
            new ColumnValue(2, "giants"),
            new ColumnValue(4, "crc"),
            new ColumnValue(6, "no-buffer")
        },
        // RX input error, short frame, overrun, underrun, ignored
        new ColumnValue[] {
            new ColumnValue(0, "input-error"),
            new ColumnValue(3, "short-frame"),
            new ColumnValue(6, "overrun"),
            new ColumnValue(8, "underrun"),
            new ColumnValue(10, "ignored")
        },
        // RX watchdog, bad-etype-drop , bad proto drop, if-down drop
        new ColumnValue[] {
            new ColumnValue(0, "watchdog"),
            new ColumnValue(2, "bad-etype-drop"),
            new ColumnValue(6, "bad-proto-drop"),
            new ColumnValue(10, "if-down-drop")
        },
        // RX input with dribble, input-dicard
        new ColumnValue[] {
            new ColumnValue(0, "input-with-dribble"),
            new ColumnValue(4, "input-discard")
        },
        new ColumnValue[] {
            new ColumnValue(0, "rx-pause")
        }
    };
    static ColumnValue[][] ifEthTxColValues = {
        // TX unicast, multicast, broadcast
        new ColumnValue[] {
            new ColumnValue(0, "unicast-packets"),
            new ColumnValue(3, "multicast-packets"),
            new ColumnValue(6, "broadcast-packets")
        },
        // TX output packets, bytes
        new ColumnValue[] {
            new ColumnValue(0, "output-packets"),
            new ColumnValue(3, "bytes")
        },
        // TX jumbo packets
        new ColumnValue[] {
            new ColumnValue(0, "jumbo-packets")
        },
        // TX output error, collision, deferred, late-collision
        new ColumnValue[] {
            new ColumnValue(0, "output-error"),
            new ColumnValue(3, "collision"),
            new ColumnValue(5, "deferred"),
            new ColumnValue(7, "late-collision")
        },
        // TX lost-carrier, no-carrier, babble, output-discard
        new ColumnValue[] {
            new ColumnValue(0, "lost-carrier"),
            new ColumnValue(3, "no-carrier"),
            new ColumnValue(6, "babble"),
            new ColumnValue(8, "output-discard")
        },
        new ColumnValue[] {
            new ColumnValue(0, "tx-pause")
        }
    };

    /**
     * Fills one ethernets{key} entry from the interface output in four passes: outer leaves with a
     * shared cursor, presence-only leaves, the first load-interval block, and the RX and TX
     * counter blocks read by row and token.
     */
    private void extractInterfaceEthernetsStats(int th, ArrayList<NedTTL> ttls,
            String data, String key) throws IOException, ConfException {
        String root = "/ncs:devices/device{" + device_id + "}" +
            "/live-status/nx-stats:interface/ethernets";
        String listPath = root + "{" + key + "}";
        mm.safeCreate(th, listPath);
        String path = listPath + "/";

        int[] boundaryIndex = new int[]{0, 0};

        // Outer Leafs
        for(int i = 0; i < interfaceEthernetLeafs.length; i++) {
            // The first label is the bare word is, so "Ethernet1/1 is up" gives up. The table
            // order must follow the output, since each lookup starts at the end of the previous
            // value.
            ValueLocationInfo vli = interfaceEthernetLeafs[i];
            // Entries that start with "\n" or "," read from the newline or comma right at the
            // cursor: with the cursor on the newline before "  3 interface resets" the value is 3,
            // and the "," after an input bits/sec value picks the packets count that follows.
            setElement(th, ttls, getValue(data, vli.start, vli.end,
                    boundaryIndex).trim(), path + vli.path);
        }

        // Empty Leaf Check
        for(int i = 0; i < interfaceEthernetEmptyLeafs.length; i++) {
            ValueLocationInfo vli = interfaceEthernetEmptyLeafs[i];
            // These leaves are created whenever their text appears anywhere in the output, with no
            // value and no TTL.
            if(data.indexOf(vli.start) != -1) {
                mm.safeCreate(th, path + vli.path);
            }
        }

        // Load Interval
        boundaryIndex[1] = data.indexOf(ifEthLoadIntervalLeafs_Start);
        // The cursor now sits on the first Load-Interval, so the ":" entry reads that label's
        // value; if the label is missing, the search starts from the top of the output.
        path = listPath + "/load-interval-2/";
        for(int i = 0; i < interfaceEthernetLoadIntervalLeafs.length; i++) {
            ValueLocationInfo vli = interfaceEthernetLoadIntervalLeafs[i];
            setElement(th, ttls, getValue(data, vli.start, vli.end,
                    boundaryIndex).trim(), path + vli.path);
        }

        // RX information
        path = listPath + "/rx/";

        String rxStart = "RX\n";
        String rxEnd = "Rx pause";
        // The RX block runs from the line after RX through the Rx pause label. Its lines are
        // matched to ifEthRxColValues by position, so the table has one row per output line, in
        // order.
        int startData = data.indexOf(rxStart) + rxStart.length();
        int endData = data.indexOf(rxEnd, startData) + rxEnd.length();
        String subData = data.substring(startData, endData);

        String[] lines = subData.split("\n");

        for(int i = 0; i < ifEthRxColValues.length; i++) {
            ColumnValue[] columnValues = ifEthRxColValues[i];
            String[] columns = lines[i].split("\\s+");
            // Token 0 is dropped because indented rows split into an empty first token, so column
            // 0 in the tables is the first number. For "    12 unicast packets  3 multicast
            // packets  1 broadcast packets" the kept tokens put 12 at 0, 3 at 3 and 1 at 6.
            columns = Arrays.copyOfRange(columns, 1, columns.length);
            for(int j = 0; j < columnValues.length; j++) {
                ColumnValue cv = columnValues[j];
                setElement(th, ttls, columns[cv.column], path + cv.path);
            }
        }

        // TX information
        path = listPath + "/tx/";

        String txStart = "TX\n";
        String txEnd = "Tx pause";
        startData = data.indexOf(txStart) + txStart.length();
        endData = data.indexOf(txEnd, startData) + txEnd.length();
        // Same layout for TX, from the line after TX through Tx pause, matched row by row to
        // ifEthTxColValues.
        subData = data.substring(startData, endData);

        lines = subData.split("\n");
        for(int i = 0; i < ifEthTxColValues.length; i++) {
            ColumnValue[] columnValues = ifEthTxColValues[i];
            String[] columns = lines[i].split("\\s+");
            columns = Arrays.copyOfRange(columns, 1, columns.length);
            for(int j = 0; j < columnValues.length; j++) {
                ColumnValue cv = columnValues[j];
                setElement(th, ttls, columns[cv.column], path + cv.path);
            }
        }
    }
    // -------------------------------------------------------------------------------
    // interface
    // -------- vlans

    // ****************************************************
    // show interface vlan <vlan-id>
    private void showInterfaceVlansStats(NedWorker worker, int th,
            ArrayList<NedTTL> ttls, String path) throws IOException,
            ConfException, Exception {
        String[] keys;
        String[] subPaths = path.split("/");
        String last = subPaths[subPaths.length - 1];
        // A bare vlans segment queries every Vlan key in the device config. vlans{X} queries only
        // X, and only when X is word characters; anything else is logged and skipped.
        if (last.equals("vlans")) {
            String root = "/ncs:devices/device{" + device_id + "}" +
                "/config/nx:interface/Vlan";
            keys = getListKeys(root);
        } else if (last.matches("vlans\\{\\w+\\}")) {
            keys = new String[1];
            keys[0] = last.substring(last.indexOf('{') + 1, last.indexOf('}'));
        } else {
            log.debug("\n############ BUG :: Unknown pattern in "
                    + "showInterfaceVlansStats\n" + path + "\n############");
            return;
        }

        for (int i = 0; i < keys.length; i++) {
            String key = keys[i];
            String res = deviceCommand(worker,
                    "show interface vlan " + key);
            res = res.replace("\r", "");
            extractInterfaceVlansStats(th, ttls, res, key);
        }
    }

    // Leaves :: Single Instance :: Outer Leaves
    static ValueLocationInfo[] interfaceVlansLeafs = {
        new ValueLocationInfo("is", ",", "state"),
        new ValueLocationInfo("line protocol is", "\n", "line-protocol"),
        new ValueLocationInfo("Hardware is", ",", "hardware"),
        new ValueLocationInfo("address is", "\n", "address"),
        new ValueLocationInfo("MTU", ",", "mtu"),
        new ValueLocationInfo("BW", ",", "bw"),
        new ValueLocationInfo("DLY", ",", "dly"),
        new ValueLocationInfo("reliability", ",", "reliability"),
        new ValueLocationInfo("txload", ",", "txload"),
        new ValueLocationInfo("rxload", "\n", "rxload"),
        new ValueLocationInfo("Encapsulation", ",", "encapsulation"),
        new ValueLocationInfo("loopback", "\n", "loopback"),
        new ValueLocationInfo("Keepalive", "\n", "keepalive"),
        new ValueLocationInfo("ARP type:", "\n", "arp-type"),
        new ValueLocationInfo("Last clearing of \"show interface\" counters",
            "\n", "last-clearing-of-show-interface-counters"),
        new ValueLocationInfo("ucast:", ",", "l3-in-switched/ucast-pkts"),
        new ValueLocationInfo(",", "\n", "l3-in-switched/ucast-bytes")
    };

    /**
     * Creates the vlans{key} entry and reads its header fields with one shared cursor in the order
     * of interfaceVlansLeafs.
     */
    private void extractInterfaceVlansStats(int th, ArrayList<NedTTL> ttls,
            String data, String key) throws IOException, ConfException {
        String root = "/ncs:devices/device{" + device_id + "}" +
            "/live-status/nx-stats:interface/vlans";
        String path = root + "{" + key + "}";
        mm.safeCreate(th, path);
        path = path + "/";
        int[] boundaryIndex = new int[]{0, 0};

        // The first label is the bare word is with a comma end, so "Vlan10 is up, line protocol is
        // up" gives up for state. The last two entries split the L3 unicast line at its comma into
        // packets and bytes.
        for(int i = 0; i < interfaceVlansLeafs.length; i++) {
            ValueLocationInfo vli = interfaceVlansLeafs[i];
            setElement(th, ttls, getValue(data, vli.start, vli.end,
                    boundaryIndex).trim(), path + vli.path);
        }
    }

    // -------------------------------------------------------------------------------
    // vlan

    // ****************************************************
    // show vlan
    private void showVlanStats(NedWorker worker, int th, ArrayList<NedTTL> ttls)
            throws IOException, ConfException, Exception {
        String res = deviceCommand(worker, "show vlan");
        res = res.replace("\r", "");
        extractVlanStats(th, ttls, res);
    }

    /**
     * Reads three sections of the vlan output, each running from the line after a dashed separator
     * to the next blank line: names, status and ports; type and mode; and the remote SPAN list. A
     * section with no blank line after it is logged and ends the parse, so the sections after it
     * are skipped.
     */
    private void extractVlanStats(int th, ArrayList<NedTTL> ttls, String data)
            throws IOException, ConfException {
        String root = "/ncs:devices/device{" + device_id + "}" +
            "/live-status/nx-stats:vlan/";

        // Adding 3 skips the dashes and the newline.
        int startListData = data.indexOf("--\n") + 3;
        int endListData = data.indexOf("\n\n", startListData);
        if(endListData < 0) {
            log.debug("\n############ BUG :: out of bounds :: startListData ="
                + " " + startListData + " :: endListData = " + endListData +
                " " + "\n data = " + data + "\n#################");
            return;
        }

        StringBuilder builder = new StringBuilder();
        String listData = data.substring(startListData, endListData);
        if(!listData.isEmpty()) {
            String[] lines = listData.split("\n");
            int i = 0;
            while(i < lines.length) {
                String[] columns = lines[i].split("\\s+");
		// Primary Key :: VLAN ID
                String key = columns[0];
                String listPath = root + "vlans{" + key + "}";
                mm.safeCreate(th, listPath);
                listPath = listPath + "/";

                setElement(th, ttls, columns[1], listPath + "name");
                setElement(th, ttls, columns[2], listPath + "status");

                builder = new StringBuilder();
                // Ports from token 3 on are wrapped in quotes with their commas removed and placed
                // back to back, so "Eth1/1, Eth1/2" becomes "Eth1/1""Eth1/2" including the quote
                // marks.
                for(int j = 3; j < columns.length; j++) {
                    builder.append("\"");
                    builder.append(columns[j].replace(",", ""));
                    builder.append("\"");
                }

                // indented continuation lines hold further ports
                i++;
                // This loop shares the outer index. Each following line that starts with a space
                // continues the port list, and its tokens from index 1 on are appended, since
                // index 0 is the empty string from the indentation. The first line that is not
                // indented starts the next VLAN.
                for(; i < lines.length; i++) {
                    String line = lines[i];
                    if(line.charAt(0) != ' ') {
                        break;
                    }
                    columns = line.split("\\s+");
                    for(int j = 1; j < columns.length; j++) {
                        builder.append("\"");
                        builder.append(columns[j].replace(",", ""));
                        builder.append("\"");
                    }
                }
                setElement(th, ttls, builder.toString(), listPath + "ports");
            }
        }

        // The second section starts at the next dashed line after the end of the first.
        startListData = data.indexOf("--\n", endListData) + 3;
        endListData = data.indexOf("\n\n", startListData);
        if(endListData < 0) {
            log.debug("\n############ BUG :: out of bounds :: startListData ="
                + " " + startListData + " :: endListData = " + endListData +
                " " + "\n data = " + data + "\n#################");
            return;
        }

        listData = data.substring(startListData, endListData);
        if(!listData.isEmpty()) {
            String[] lines = listData.split("\n");
            for(int i = 0; i < lines.length; i++) {
                String[] columns = lines[i].split("\\s+");
		// Primary Key :: VLAN ID
		String key = columns[0];
		// No entry is created here; type and vlan-mode are written into the vlans entries keyed in
		// the first section.
		String listPath = root + "vlans{" + key + "}/";

                setElement(th, ttls, columns[1], listPath + "type");
                setElement(th, ttls, columns[2], listPath + "vlan-mode");
            }
        }

        // The remote SPAN section is found by its title, then the Primary header under it, then
        // its dashed separator.
        int sectionStart = data.indexOf("Remote SPAN VLANs");
        sectionStart = data.indexOf("Primary", sectionStart);
        startListData = data.indexOf("--\n", sectionStart) + 3;
        endListData = data.indexOf("\n\n", startListData);
        if(endListData < 0) {
            log.debug("\n############ BUG :: out of bounds :: startListData ="
                + " " + startListData + " :: endListData = " + endListData +
                " " + "\n data = " + data + "\n#################");
            return;
        }

        listData = data.substring(startListData, endListData);
        if(!listData.isEmpty()) {
            String[] lines = listData.split("\n");
            for(int i = 0; i < lines.length; i++) {
                String[] columns = lines[i].split("\\s+");
		// Primary Key :: VLAN ID
		String key = columns[0];
		// Each remote SPAN row is keyed by its first token and stores the next three tokens as
		// secondary, type and ports.
		String listPath = root + "remote-span-vlans{" + key + "}";
                mm.safeCreate(th, listPath);
                listPath = listPath + "/";

                setElement(th, ttls, columns[1], listPath + "secondary");
                setElement(th, ttls, columns[2], listPath + "type");
                setElement(th, ttls, columns[3], listPath + "ports");
            }
        }
    }

    // -------------------------------------------------------------------------------
    // ip
    // -------- route vrf <id>
    // ****************************************************
    // show ip route vrf all
    private void showIpRouteVrfStats(NedWorker worker, int th,
            ArrayList<NedTTL> ttls) throws IOException, ConfException, Exception {
        String res = deviceCommand(worker, "show ip route vrf all");
        res = res.replace("\r", "");
        extractIpRouteVrfStats(th, ttls, res);
    }

    /**
     * Splits the output at each IP Route Table for VRF heading. Each VRF entry gets a table list
     * holding every following line verbatim, keyed 1, 2, and so on in order, blank lines included.
     */
    private void extractIpRouteVrfStats(int th, ArrayList<NedTTL> ttls,
            String data) throws IOException, ConfException {
        String root = "/ncs:devices/device{" + device_id + "}" +
            "/live-status/nx-stats:ip/route/vrf";
        String path = root, listPath, subListPath, key, subKey;

        String listEntryStart = "IP Route Table for VRF";
        int endList = 0;
        int startList = data.indexOf(listEntryStart);
        boolean listEndReached = startList == -1;
        while(!listEndReached) {
            endList = data.indexOf(listEntryStart,
                    startList + listEntryStart.length());
            String listData;
            // The last VRF block runs to the end of data.
            if(endList == -1) {
                listEndReached = true;
                listData = data.substring(startList);
            } else {
                listData = data.substring(startList, endList);
            }
            // Primary Key
            key = listData.substring(listEntryStart.length(),
                    listData.indexOf("\n"));
            // For the heading 'IP Route Table for VRF "default"' the key is default: the rest of
            // the line, trimmed and with double quotes removed.
            key = key.trim().replace("\"", "");
            listPath = path + "{" + key + "}";
            mm.safeCreate(th, listPath);
            listPath = listPath + "/";

            String[] lines = listData.split("\n");

            listPath = listPath + "table";
            for(int i = 1; i < lines.length; i++) {
                subKey = Integer.toString(i);
                subListPath = listPath + "{" + subKey + "}";
                mm.safeCreate(th, subListPath);
                subListPath = subListPath + "/";

                String value = lines[i];
                setElement(th, ttls, value, subListPath + "value");
            }

            // next entry starts where this one ended
            startList = endList;
        }
    }
}
