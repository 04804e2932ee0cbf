/*
 * Reads the live-stats JSON metadata attached to a schema node and turns it into the concrete show
 * commands, CDB path and nodes, template name, TTL options and dependency result used to fetch
 * operational data for one node or list entry. Each constructor first calls create to parse the
 * JSON, and the two longer ones then call setup, which handles either the show-entry section (for
 * a list entry) or the top-level show section. Command strings with placeholders are filled with
 * key or leaf values from getValue, which tries the NAVU node, then the cache tree, then the DOM
 * element or its user data. checkDependencies records the first unmet depends-on condition instead
 * of throwing, and the getters expose all results afterwards.
 */
package com.ralnetra.packages.ned.nedcom.livestats;

import com.grack.nanojson.JsonArray;
import com.grack.nanojson.JsonObject;
import com.grack.nanojson.JsonParser;
import com.ralnetra.maapi.MaapiSchemas.CSNode;
import com.ralnetra.navu.NavuContainer;
import com.ralnetra.navu.NavuListEntry;
import com.ralnetra.navu.NavuNode;
import com.ralnetra.packages.ned.nedcom.NavuUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Node;

/**
 * Stores meta data for a specific show command
 */
public class NedLiveStatsMetaData {

    // JSON pre-XSL parser command
    protected static final String SHOW = "show";

    // Meta data tag holding the JSON parser info
    protected static final String NED_LIVE_STATS_TAG = "ned-livestats:parser-info";

    // JSON pre-XSL static parser defaults
    protected static final String CDB = "cdb";
    protected static final String NODE = "node";
    /**
     * Used as the template name when a cdb entry is given and no template is configured, so
     * commands that only read CDB still pass the template check in setup.
     */
    protected static final String XSL_TEMPLATE_NONE = "zzzNonezzz.xsl";

    // JSON pre-XSL dynamic show entry related commands
    protected static final String RECURSIVE = "recursive";
    protected static final String SHOW_ENTRY = "show-entry";
    protected static final String SHOW_ENTRY_TEMPLATE = "show-entry-template";
    protected static final String DEPENDS_ON = "depends-on";

    // JSON pre-XSL TTL related commands
    protected static final String TTL_FACTOR = "ttl-factor";
    protected static final String TTL = "ttl";
    protected static final String FETCH_ALL = "fetch-all";
    protected static final String FORCE_OLD_STYLE = "force-old-style";
    protected static final String TRIM_TOP_NODE = "trim-top-node";
    protected static final String RUN_AFTER_SHOW = "run-after-show";

    // JSON pre-XSL NED implemented show method
    protected static final String NED_SHOW_METHOD = "ned-show-method";

    private static final String ERROR_NO_TEMPLATE = "No template found";
    private static final String ERROR_NO_SHOW_CMD = "No show command found";

    // JSON pre-XSL internal command
    private static final String TEMPLATE = "template";

    // JSON pre-XSL complex show command
    private static final String CMD = "cmd";
    private static final String ARG = "arg";

    /**
     * Splits a dependency into node, operator and answer; the lazy first group stops at the first
     * '!' or '=', so "state!=up" gives "state", "!=" and "up".
     */
    private Pattern dependsPattern = Pattern.compile("(\\S+?)([!=]+)(\\S+)");
    /**
     * Parsed metadata, set by create before anything else runs; every map-based getter reads it.
     */
    private JsonObject map = null;
    /**
     * Commands are kept in the order they are built, and buildShowEntryCmd clears them if
     * show-entry processing fails.
     */
    private List<String> showCmds = new ArrayList<>();
    private List<String> cdbNodes = new ArrayList<>();
    private String templateFile = null;
    private String cdbPath = null;
    /**
     * Node name of the first dependency that was not met; null means every dependency passed or
     * none was declared.
     */
    private String failedDependency = null;
    /**
     * Fallback tree searched in getValue when the live NAVU leaf has no value.
     */
    private NavuNode cacheTop = null;
    private boolean trimTopNode = false;
    /**
     * Defaults to true unless a show-entry object sets run-after-show.
     */
    private boolean showEntryAfterShow = true;

    /**
     * Constructor that sets up show or show-entry commands for a NAVU node.
     * 
     * @param navuNode
     * @param csNode
     * @param domParent
     * @param rawJSON
     * @param cacheTop
     * @throws NedLiveStatsException
     */
    protected NedLiveStatsMetaData(NavuNode navuNode, CSNode csNode, Node domParent, String rawJSON, NavuNode cacheTop)
            throws NedLiveStatsException {
        // Must run first, because hasShowEntry and setup both read the parsed map.
        create(csNode, rawJSON);
        // A list entry with a show-entry section builds entry commands from its own keys; without
        // one, the parent node is used in show mode, and its keys are read through "../" paths.
        if (navuNode instanceof NavuListEntry) {
            if (hasShowEntry()) {
                setup(navuNode, csNode, domParent, true, cacheTop);
            } else {
                setup(navuNode.getParent(), csNode, domParent, false, cacheTop);
            }
        } else {
            setup(navuNode, csNode, domParent, false, cacheTop);
        }
    }

    /**
     * Constructor that sets up show-entry commands without a NAVU node.
     * 
     * @param csNode
     * @param domParent
     * @param rawJSON
     * @param cacheTop
     * @throws NedLiveStatsException
     */
    protected NedLiveStatsMetaData(CSNode csNode, Node domParent, String rawJSON, NavuNode cacheTop)
            throws NedLiveStatsException {
        create(csNode, rawJSON);
        // Only the show-entry section is processed here, and with no NAVU node every value has to
        // come from the DOM side.
        setup(null, csNode, domParent, true, cacheTop);
    }

    /**
     * Parses the metadata only, so no commands, template or dependency result are built; only the
     * map-based getters give meaningful results.
     */
    protected NedLiveStatsMetaData(CSNode csNode, String rawJSON) throws NedLiveStatsException {
        create(csNode, rawJSON);
    }

    /**
     * Looks first for a child element with the leaf's name and then for user data stored under
     * that name; if neither exists, it throws.
     */
    private String getValueDOM(Node domParent, String leaf) throws NedLiveStatsException {
        String value;
        Node key = NedLiveStats.findChildNodeByName(domParent, leaf, false);
        if (key != null) {
            // Might not work if spaces in between nodes '>       <'
            value = key.getTextContent();
        } else {
            value = (String) domParent.getUserData(leaf);
            if (value == null) {
                throw new NedLiveStatsException(String.format("Node does not exist: '%s'", leaf));
            }
        }
        return value;
    }

    /**
     * Accepts a bare leaf name or one prefixed by "../" segments, and rejects any other segment.
     * For "../../name", delim is 6, leaf is "name", and "../../" splits into two "..", so the NAVU
     * and DOM parents climb once before the loop and once inside it.
     */
    private String getValue(NavuNode navuNode, Node domParent, String node) throws NedLiveStatsException {
        String value = null;
        String leaf;
        NavuNode navuParent = null;
        int delim = node.lastIndexOf('/') + 1;
        if (delim > 0) {
            leaf = node.substring(delim);
            String path = node.substring(0, delim);
            String elems[] = path.split("/");
            for (int i = 0; i < elems.length; i++) {
                if (!"..".equals(elems[i])) {
                    throw new NedLiveStatsException(String.format("Bad path element '%s' in: %s", elems[i], node));
                }
            }
            navuParent = NavuUtils.getParent(navuNode);
            // When starting from a list entry, both trees climb one extra level before the "../"
            // segments are applied, and the DOM parent moves in step so the fallback reads the
            // same level.
            if (navuNode instanceof NavuListEntry) {
                navuParent = (navuParent != null) ? NavuUtils.getParent(navuParent) : null;
                domParent = (domParent != null) ? domParent.getParentNode() : null;
            }
            for (int i = 1; i < elems.length; i++) {
                navuParent = (navuParent != null) ? NavuUtils.getParent(navuParent) : null;
                domParent = (domParent != null) ? domParent.getParentNode() : null;
            }
        } else {
            // A bare name containing a dot, such as "..", is refused because it has no slash to be
            // treated as a path.
            if (node.indexOf('.') >= 0) {
                throw new NedLiveStatsException(String.format("Bad path '%s'", node));
            }
            navuParent = navuNode;
            leaf = node;
        }

        // Lookup order is the NAVU leaf, then the same configuration path under cacheTop, then the
        // DOM. Any exception, such as a failed NavuContainer cast, falls back to the DOM when a
        // DOM parent exists; otherwise null is returned.
        try {
            if (navuParent != null) {
                NavuContainer navuContainer = (NavuContainer) navuParent;
                value = navuContainer.leaf(leaf).valueAsString();
                if (value == null && this.cacheTop != null) {
                    NavuContainer cacheContainer = (NavuContainer) NavuUtils.getNavuNode(this.cacheTop,
                            NavuUtils.getConfPath(navuContainer));
                    value = cacheContainer.leaf(leaf).valueAsString();
                }
            }
            if (value == null) {
                // If this throws, the catch below retries the same DOM lookup, so its exception
                // then propagates to the caller.
                value = getValueDOM(domParent, leaf);
            }
        } catch (Exception e) {
            if (domParent != null) {
                value = getValueDOM(domParent, leaf);
            }
        }
        return value;
    }

    /**
     * Counts non-overlapping regex matches; for "show %s vrf %s" and "%\\S", the result is 2.
     */
    private int count(String str, String pat) {
        Pattern pattern = Pattern.compile(pat);
        Matcher matcher = pattern.matcher(str);
        int count = 0;
        while (matcher.find()) {
            count++;
        }
        return count;
    }

    /**
     * Joins key values with single spaces and skips null ones. With keys name and unit holding
     * "Gi0" and "1", the result is "Gi0 1". Show-entry mode reads the node's own keys directly;
     * otherwise it reads the parent list's keys through "../".
     */
    private String extractKeyValues(NavuNode navuNode, CSNode csNode, Node domParent, boolean doShowEntry)
            throws NedLiveStatsException {
        List<CSNode> keys;
        StringBuilder arg = new StringBuilder();
        String pathFormat;
        if (doShowEntry) {
            keys = csNode.getKeys();
            pathFormat = "%s";
        } else {
            keys = csNode.getParentNode().getKeys();
            pathFormat = "../%s";
        }
        for (int j = 0; j < keys.size(); j++) {
            String tag = keys.get(j).getTag();
            String value = getValue(navuNode, domParent, String.format(pathFormat, tag));
            if (value != null) {
                arg.append(String.format("%s ", value));
            }
        }
        return arg.toString().trim();
    }

    /**
     * A cmd without "%s" is returned unchanged and any arg is ignored. Without arg, all key values
     * joined together fill the placeholder; a string arg is resolved through getValue.
     */
    private String buildComplexShowCmd(JsonObject show, NavuNode navuNode, CSNode csNode, Node domParent,
            boolean doShowEntry) throws NedLiveStatsException {
        String showCmd = show.getString(CMD);

        if (showCmd.contains("%s")) {
            if (!show.containsKey(ARG)) {
                showCmd = String.format(showCmd, extractKeyValues(navuNode, csNode, domParent, doShowEntry));
            } else {
                if (show.isString(ARG)) {
                    String value = getValue(navuNode, domParent, show.getString(ARG));
                    showCmd = String.format(showCmd, value);
                } else {
                    // Each two-character placeholder is a split point, and the pieces are
                    // interleaved with resolved values. For "show %s detail %s" with args
                    // ["a","../b"], the pieces are "show " and " detail ", and the result is "show
                    // " + value of a + " detail " + value of b.
                    String PAT = "%\\S";
                    JsonArray args = show.getArray(ARG);
                    String cmdElems[] = showCmd.split(PAT);
                    // args is null when arg is neither a string nor an array; the count check
                    // keeps cmdElems indexing in range.
                    if (args == null || args.size() != count(showCmd, PAT)) {
                        throw new NedLiveStatsException("Number of arguments do not match command string");
                    }
                    StringBuilder sb = new StringBuilder();
                    int i = 0;
                    for (Object arg : args) {
                        sb.append(cmdElems[i++]);
                        sb.append(getValue(navuNode, domParent, (String) arg));
                    }
                    // split drops a trailing empty piece, so text follows the last value only when
                    // the command does not end with a placeholder.
                    if (i < cmdElems.length) {
                        sb.append(cmdElems[i]);
                    }
                    showCmd = sb.toString();
                }
            }
        }
        return showCmd;
    }

    /**
     * A plain string entry gets all key values in its placeholder and is then queued as is.
     */
    private void buildShowCmd(String show, NavuNode navuNode, CSNode csNode, Node domParent, boolean doShowEntry)
            throws NedLiveStatsException {
        if (show.contains("%s")) {
            show = String.format(show, extractKeyValues(navuNode, csNode, domParent, doShowEntry));
        }
        showCmds.add(show);
    }

    /**
     * Each cdb entry overwrites cdbPath, so the last one wins, while node names from a string or
     * an array accumulate across entries.
     */
    private void buildCdbCmd(JsonObject show) {
        cdbPath = show.getString(CDB);
        if (show.containsKey(NODE)) {
            if (show.isString(NODE)) {
                cdbNodes.add(show.getString(NODE));
            } else {
                JsonArray nodes = show.getArray(NODE);
                for (int i = 0; i < nodes.size(); i++) {
                    cdbNodes.add(nodes.getString(i));
                }
            }
        }
        // No pre xsl processing
        if (templateFile == null && !map.containsKey(TEMPLATE)) {
            // Applies only when neither an earlier step nor the top-level map supplied a template.
            templateFile = XSL_TEMPLATE_NONE;
        }
    }

    /**
     * When an object has both cmd and cdb, cmd takes precedence and cdb is ignored.
     */
    private void buildShowCmd(JsonObject show, NavuNode navuNode, CSNode csNode, Node domParent, boolean doShowEntry)
            throws NedLiveStatsException {
        if (show.containsKey(CMD)) {
            showCmds.add(buildComplexShowCmd(show, navuNode, csNode, domParent, doShowEntry));
        } else if (show.containsKey(CDB)) {
            buildCdbCmd(show);
        } else {
            throw new NedLiveStatsException("No cmd or cdb tag specified");
        }
    }

    /**
     * Arrays recurse item by item, so mixed string and object lists work; JSON values of other
     * types are skipped silently.
     */
    private void buildShowCmd(Object show, NavuNode navuNode, CSNode csNode, Node domParent, boolean doShowEntry)
            throws NedLiveStatsException {
        // Only first template seen will be used
        if (templateFile == null) {
            // getString yields null when there is no top-level template, and a template already
            // set from a show-entry object is kept.
            templateFile = map.getString(TEMPLATE);
        }

        if (show == null) {
            throw new NedLiveStatsException(ERROR_NO_SHOW_CMD);
        } else if (show instanceof JsonArray) {
            JsonArray items = (JsonArray) show;
            for (int i = 0; i < items.size(); i++) {
                buildShowCmd(items.get(i), navuNode, csNode, domParent, doShowEntry);
            }
        } else if (show instanceof String) {
            buildShowCmd((String) show, navuNode, csNode, domParent, doShowEntry);
        } else if (show instanceof JsonObject) {
            buildShowCmd((JsonObject) show, navuNode, csNode, domParent, doShowEntry);
        }
    }

    /**
     * Any failure while building entry commands clears the template and all commands collected so
     * far, so a broken show-entry yields no commands rather than an error.
     */
    private void buildShowEntryCmd(Object showEntry, NavuNode navuNode, CSNode csNode, Node domParent)
            throws NedLiveStatsException {
        try {
            if (showEntry == null) {
                // No "show-entry" command found
                return;
            } else if (showEntry instanceof JsonArray) {
                JsonArray items = (JsonArray) showEntry;
                for (int i = 0; i < items.size(); i++) {
                    buildShowEntryCmd(items.get(i), navuNode, csNode, domParent);
                }
            } else if (showEntry instanceof String) {
                // Will use default template file
                buildShowCmd(showEntry, navuNode, csNode, domParent, true);
            } else {
                // Extract 'template'
                JsonObject entry = (JsonObject) showEntry;
                if (entry.containsKey(TEMPLATE)) {
                    // Set before the call below so it outranks the top-level template, because
                    // buildShowCmd reads the map template only when none is set.
                    this.templateFile = entry.getString(TEMPLATE);
                }
                // Pass up entire object
                buildShowCmd(showEntry, navuNode, csNode, domParent, true);
            }
        } catch (Exception e) {
            templateFile = null;
            showCmds.clear();
        }
    }

    /**
     * Each dependency is a bare node name, which needs only a value, or a node compared with "="
     * or "!=" to an answer. Checking stops at the first failure, and that node name is stored. An
     * unreadable node counts as having a null value.
     */
    private void checkDependencies(Object dependsOn, NavuNode navuNode, Node domParent) throws NedLiveStatsException {
        if (dependsOn == null) {
            return;
        }
        List<String> dependencies = new ArrayList<>();
        if (dependsOn instanceof JsonArray) {
            JsonArray items = (JsonArray) dependsOn;
            for (int i = 0; i < items.size(); i++) {
                dependencies.add(items.getString(i));
            }
        } else if (dependsOn instanceof String) {
            dependencies.add((String) dependsOn);
        }
        for (String dep : dependencies) {
            String value = null;
            String answer = null;
            boolean equals = true;
            Matcher matcher = dependsPattern.matcher(dep);
            // Split 'node=answer' or 'node!=answer' into node, operator and answer
            if (matcher.matches()) {
                dep = matcher.group(1);
                answer = matcher.group(3);
                equals = "=".equals(matcher.group(2));
            }
            try {
                value = getValue(navuNode, domParent, dep);
            } catch (NedLiveStatsException e) {
                // Node could not be found
            }
            // Cases
            // 1. Just listen to presence
            boolean nodeHasAValue = (answer == null && value != null);
            // 2. Listen if equals to answer
            boolean nodeEqAnswer = (equals && answer != null && answer.equals(value));
            // 3. Listen if not equals to answer
            boolean nodeNeqAnswer = (!equals && answer != null && !answer.equals(value));
            // 4. Listen if equals not present
            boolean nodeEqAnswerNull = (equals && "null".equals(answer) && value == null);

            // Examples: "mode=null" passes when mode is absent, and "state!=up" passes both when
            // state is "down" and when it is absent.
            if (!(nodeHasAValue || nodeEqAnswer || nodeNeqAnswer || nodeEqAnswerNull)) {
                this.failedDependency = dep;
                break;
            }
        }
    }

    /**
     * Wraps every failure, including a missing or conflicting show definition, in a single "Failed
     * to parse" exception carrying the cause's message.
     */
    private void setup(NavuNode navuNode, CSNode csNode, Node domParent, boolean doShowEntry, NavuNode cacheTop)
            throws NedLiveStatsException {
        this.cacheTop = cacheTop;
        try {
            if (doShowEntry) {
                Object showEntry = map.get(SHOW_ENTRY);
                // Dependencies, trim-top-node and run-after-show are read only when show-entry is
                // an object; for a string or an array, the defaults stay.
                if (showEntry instanceof JsonObject) {
                    JsonObject entry = (JsonObject) showEntry;
                    checkDependencies(entry.get(DEPENDS_ON), navuNode, domParent);
                    trimTopNode = entry.getBoolean(TRIM_TOP_NODE, false);
                    showEntryAfterShow = entry.getBoolean(RUN_AFTER_SHOW, true);
                }
                buildShowEntryCmd(showEntry, navuNode, csNode, domParent);
            } else {
                checkDependencies(map.get(DEPENDS_ON), navuNode, domParent);
                Object show = map.get(SHOW);
                if (show != null) {
                    // show and ned-show-method are mutually exclusive, and exactly one of them
                    // must be present.
                    if (isNedImplementedShow()) {
                        throw new NedLiveStatsException(
                                String.format("Can't have both '%s' and '%s', here: %s", SHOW, NED_SHOW_METHOD,
                                        navuNode.getKeyPath()));
                    }
                    buildShowCmd(show, navuNode, csNode, domParent, doShowEntry);
                } else if (!isNedImplementedShow()) {
                    throw new NedLiveStatsException(String.format("Must have either '%s' or '%s', here: %s", SHOW,
                            NED_SHOW_METHOD, navuNode.getKeyPath()));
                }

            }
            // Built commands need a template; cdb-only setups add no commands, and buildCdbCmd
            // gives them a placeholder template name.
            if (!showCmds.isEmpty() && templateFile == null) {
                throw new NedLiveStatsException(ERROR_NO_TEMPLATE);
            }
        } catch (Exception e) {
            throw new NedLiveStatsException(String.format("NedLiveStatsMetaData :: Failed to parse :: %s",
                    e.getMessage()));
        }
    }

    /**
     * With rawJSON null, the metadata stored under the parser-info tag on the schema node is used.
     */
    private void create(CSNode csNode, String rawJSON) throws NedLiveStatsException {
        try {
            if (rawJSON == null) {
                rawJSON = (String) csNode.getNodeInfo().getMetaData().get(NED_LIVE_STATS_TAG);
            }
            // Swapping quotes lets the metadata be written with single quotes, but every single
            // quote, including one inside a value, becomes a double quote.
            rawJSON = rawJSON.replaceAll("'", "\"");
            map = JsonParser.object().from(rawJSON);
        } catch (Exception e) {
            throw new NedLiveStatsException(String.format("NedLiveStatsMetaData :: Failed to create :: %s",
                    e.getMessage()));
        }
    }

    /**
     * Returns all show commands
     * 
     * @return
     */
    protected String[] showCmds() {
        // Returns a new array, so callers cannot add to the internal list through it.
        return showCmds.toArray(new String[0]);
    }

    protected String template() {
        return templateFile;
    }

    /**
     * Returns the CDB path
     * 
     * @return
     */
    protected String cdbPath() {
        return cdbPath;
    }

    /**
     * Builds configuration tree recursively by default
     * 
     * @return
     */
    protected boolean doRecursive() {
        // Defaults to true when the recursive key is absent.
        return map.getBoolean(RECURSIVE, true);
    }

    /**
     * Returns CDB nodes to extract
     * 
     * @return
     */
    protected List<String> cdbNodes() {
        return cdbNodes;
    }

    /**
     * Returned as the raw string, or null when absent; callers do any parsing.
     */
    protected String getTTLFactor() {
        return map.getString(NedLiveStatsMetaData.TTL_FACTOR);
    }

    protected String getTTL() {
        return map.getString(NedLiveStatsMetaData.TTL);
    }

    protected boolean doFetchAll() {
        return map.getBoolean(NedLiveStatsMetaData.FETCH_ALL, false);
    }

    protected boolean doForceOldStyle() {
        return map.getBoolean(NedLiveStatsMetaData.FORCE_OLD_STYLE, false);
    }

    protected boolean trimTopNode() {
        return trimTopNode;
    }

    protected boolean doShowEntryAfterShow() {
        return showEntryAfterShow;
    }

    /**
     * True whenever the key exists, whatever its value.
     */
    protected boolean hasShowEntry() {
        return map.containsKey(NedLiveStatsMetaData.SHOW_ENTRY);
    }

    /**
     * Checks if dependencies has been fullfilled or not.
     * 
     * @return
     */
    protected boolean hasDependenciesFullfilled() {
        return failedDependency == null;
    }

    /**
     * Returns failed dependency
     * 
     * @return
     */
    protected String failedDependency() {
        return failedDependency;
    }

    protected boolean isNedImplementedShow() {
        return map.containsKey(NED_SHOW_METHOD);
    }

    protected String getNedShowMethod() {
        return map.getString(NED_SHOW_METHOD);
    }

    /**
     * Check if schema node carries live-stats parser info.
     * 
     * @param csNode
     * @return true if node has live-stats parser info meta data
     */
    protected static boolean isNedLiveStatsNode(CSNode csNode) {
        // Needs metadata on the node and a parser-info entry in it.
        return (csNode.hasMetaData() || csNode.getNodeInfo().getMetaData() != null)
                && csNode.getNodeInfo().getMetaData().get(NedLiveStatsMetaData.NED_LIVE_STATS_TAG) != null;
    }
}
