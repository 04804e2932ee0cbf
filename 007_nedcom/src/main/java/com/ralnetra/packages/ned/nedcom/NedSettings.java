/*
 * Builds flat, read-only views of the NED settings for one device, keyed by slash paths relative
 * to the NED's settings container with namespace prefixes removed. While a transaction is open
 * (the worker's own, attached, or a new one started here), it walks the schema defaults, then the
 * global, profile and device settings trees in that order, so a later level overwrites an earlier
 * one for the same key. Two maps are filled: settingsCache holds plain values for the typed
 * getters, and dumpCache holds the same keys with each value padded and tagged by the level that
 * supplied it, for dumps and level checks. refresh() rebuilds both maps and records which keys
 * changed.
 */
package com.ralnetra.packages.ned.nedcom;

import com.ralnetra.conf.ConfException;
import com.ralnetra.conf.ConfPath;
import com.ralnetra.conf.ConfValue;
import com.ralnetra.maapi.Maapi;
import com.ralnetra.maapi.MaapiCrypto;
import com.ralnetra.maapi.MaapiFlag;
import com.ralnetra.maapi.MaapiSchemas;
import com.ralnetra.navu.NavuContainer;
import com.ralnetra.navu.NavuContext;
import com.ralnetra.navu.NavuException;
import com.ralnetra.navu.NavuLeaf;
import com.ralnetra.navu.NavuList;
import com.ralnetra.navu.NavuListEntry;
import com.ralnetra.navu.NavuNode;
import com.ralnetra.util.Base64;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class provides access to the ned settings, using a flat interface.
 */
public class NedSettings {

    /**
     * Key used in each map returned by getListEntries to hold the entry's key text, which is taken
     * from between the braces of the entry path.
     */
    public static final String LIST_KEY_ELEM = "__key__";

    // CHECKSTYLE:OFF
    public static final String EXTENDED_PARSER = "extended-parser";

    public static final String DEPRECATED_CONN_LEGACY = "deprecated/connection/legacy-mode";
    public static final String CONN_CONNECTOR = "connection/connector";
    public static final String CONN_CHARSET = "connection/character-set";
    public static final String CONN_NUM_RETRIES = "connection/number-of-retries";
    public static final String CONN_TIME_BETWEEN_RETRY = "connection/time-between-retry";
    public static final String CONN_PROMPT_TIMEOUT = "connection/prompt-timeout";
    public static final String CONN_PLATFORM_PREFER_CDB = "connection/platform-prefer-cdb";
    public static final String CONN_POPULATE_SMART_LICENSE = "connection/populate-smart-license";
    public static final String CONN_SEND_LOGIN_NL = "connection/send-login-newline";

    public static final String CONN_TERM_WIDTH = "connection/terminal/width";
    public static final String CONN_TERM_HEIGHT = "connection/terminal/height";
    public static final String CONN_TERM_PRINTLN_MODE = "connection/terminal/println-mode";
    public static final String CONN_TERM_SERVER_ECHO = "connection/terminal/server-echo";

    public static final String CONN_SSH_CLIENT = "connection/ssh/client";
    public static final String CONN_SSH_KEEP_ALIVE_INTERVAL = "connection/ssh/keep-alive-interval";
    public static final String CONN_SSH_HOST_KEY_KNOWN_HOSTS_FILE = "connection/ssh/host-key/known-hosts-file";
    public static final String CONN_SSH_HOST_KEY_PUBLIC_KEY_FILE = "connection/ssh/host-key/public-key-file";
    public static final String CONN_SSH_AUTH_KEY_PRIVATE_KEY_FILE = "connection/ssh/auth-key/private-key-file";

    public static final String CONN_CMD_META_DATA = "connection/commands/meta-data";
    public static final String CONN_CMD_AWAKEN = "connection/commands/awaken";
    public static final String CONN_CMD_INIT_ACTION = "connection/commands/initial-action";
    public static final String CONN_CMD_SEND_DELAY = "connection/commands/send-delay";
    public static final String CONN_CMD_EXPECT_TIMEOUT = "connection/commands/expect-timeout";

    public static final String CONN_LOGGER_SILENT = "connection/logger/silent";

    public static final String TRANS_ID_METHOD = "transaction/trans-id-method";
    public static final String ABORT_ON_DIFF = "transaction/abort-on-diff";

    public static final String CONSOLE_CHUNK_SIZE = "console/chunk-size";
    public static final String CONSOLE_SEND_DELAY = "console/send-delay";
    public static final String CONSOLE_EXPECT_TIMEOUT = "console/expect-timeout";
    public static final String CONSOLE_MAX_RETRIES = "console/max-retries";
    public static final String CONSOLE_RETRY_DELAY = "console/retry-delay";
    public static final String CONSOLE_IGNORE_ERRORS = "console/ignore-errors";
    public static final String CONSOLE_IGNORE_WARNINGS = "console/ignore-warnings";
    public static final String CONSOLE_IGNORE_RETRIES = "console/ignore-retries";
    public static final String CONSOLE_LINE_FEED = "console/line-feed";
    public static final String CONSOLE_OBFUSCATE_SECRET = "console/obfuscate-secret";
    public static final String CONSOLE_EXT_WRN = "console/extension/warning";
    public static final String CONSOLE_EXT_CMD = "console/extension/command";
    public static final String CONSOLE_EXT_PAT = "console/extension/pattern";
    public static final String CONSOLE_EXT_ACT = "console/extension/action";

    public static final String LOGGER_VERBOSE = "logger/verbose";
    public static final String LOGGER_DEBUG = "logger/debug";
    public static final String LOGGER_LEVEL = "logger/level";
    public static final String LOGGER_JAVA = "logger/java";
    public static final String LOGGER_STORE = "logger/store";

    public static final String PROXY_REMOTE_CONNECTION = "proxy/remote-connection";
    public static final String PROXY_REMOTE_ADDRESS = "proxy/remote-address";
    public static final String PROXY_REMOTE_PORT = "proxy/remote-port";
    public static final String PROXY_REMOTE_NAME = "proxy/remote-name";
    public static final String PROXY_REMOTE_PASSWORD = "proxy/remote-password";
    public static final String PROXY_PROXY_PROMPT = "proxy/proxy-prompt";
    public static final String PROXY_REMOTE_COMMAND = "proxy/remote-command";
    public static final String PROXY_REMOTE_SEC_PASSWORD = "proxy/remote-secondary-password";
    public static final String PROXY_REMOTE_SSH_ARGS = "proxy/remote-ssh-args";
    public static final String PROXY_PROXY_PROMPT2 = "proxy/proxy-prompt2";
    public static final String PROXY_REMOTE_AUTHGROUP = "proxy/authgroup";
    public static final String PROXY_AUTH_KEY_PRIVATE_KEY_FILE = "proxy/auth-key/private-key-file";
    public static final String PROXY_HOST_KEY_VALIDATION = "proxy/host-key-validation";

    public static final String PROXY2_REMOTE_CONNECTION = "proxy2/remote-connection";
    public static final String PROXY2_REMOTE_ADDRESS = "proxy2/remote-address";
    public static final String PROXY2_REMOTE_PORT = "proxy2/remote-port";
    public static final String PROXY2_REMOTE_NAME = "proxy2/remote-name";
    public static final String PROXY2_REMOTE_PASSWORD = "proxy2/remote-password";
    public static final String PROXY2_PROXY_PROMPT = "proxy2/proxy-prompt";
    public static final String PROXY2_REMOTE_COMMAND = "proxy2/remote-command";
    public static final String PROXY2_REMOTE_SEC_PASSWORD = "proxy2/remote-secondary-password";
    public static final String PROXY2_REMOTE_SSH_ARGS = "proxy2/remote-ssh-args";
    public static final String PROXY2_PROXY_PROMPT2 = "proxy2/proxy-prompt2";
    public static final String PROXY2_REMOTE_AUTHGROUP = "proxy2/authgroup";

    public static final String DEVELOPER_LOAD_FROM_FILE = "developer/load-from-file";
    public static final String DEVELOPER_PLATFORM_MODEL = "developer/platform/model";
    public static final String DEVELOPER_PLATFORM_NAME = "developer/platform/name";
    public static final String DEVELOPER_PLATFORM_VERSION = "developer/platform/version";
    public static final String DEVELOPER_DEVICE_TYPE = "developer/device-type";
    public static final String DEVELOPER_TRACE_ENABLE = "developer/trace-enable";
    public static final String DEVELOPER_TRACE_CONN = "developer/trace-connection";
    public static final String DEVELOPER_TRACE_TIMESTAMP = "developer/trace-timestamp";
    public static final String DEVELOPER_PROG_VERBOSITY = "developer/progress-verbosity";

    @Deprecated
    public static final String DEVELOPER_MODEL = "developer/model";
    @Deprecated
    public static final String DEVELOPER_VERSION = "developer/version";

    public static final String LOAD_NATIVE_CFG_ALLOW_DELETE = "developer/load-native-config/allow-delete";
    public static final String LOAD_NATIVE_CFG_DELETE_WITH_REMOVE = "developer/load-native-config/delete-with-remove";

    public static final String LIVE_STATUS_TTL = "live-status/time-to-live";
    public static final String LIVE_STATUS_AUTO_PROMPTS = "live-status/auto-prompts";

    public static final String CONNECTION_SSL_CERTIFICATE = "connection/ssl/certificate";
    public static final String CONNECTION_SSL_ACCEPT_ANY = "connection/ssl/accept-any";
    public static final String CONNECTION_SSL_CIPHERS = "connection/ssl/ciphers";
    public static final String CONNECTION_SSL_PROTOCOLS = "connection/ssl/protocols";

    protected static final String CONNECTION_SSL_MTLS_CLIENT_KEY = "connection/ssl/mtls/client/private-key";
    protected static final String CONNECTION_SSL_MTLS_CLIENT_KEY_PASSWORD = "connection/ssl/mtls/client/key-password";
    protected static final String CONNECTION_SSL_MTLS_CLIENT_CERT = "connection/ssl/mtls/client/certificate";

    // CHECKSTYLE:ON

    private static final String NED_SETTINGS_FORMAT = "  %-45s : %s\n";
    /**
     * Used by dumpSome for keys whose dump value is only a level tag, such as list entries that
     * hold nothing but keys; the key is padded to 78 columns and followed by the tag.
     */
    private static final String NED_SETTINGS_FORMAT_KEY_ONLY = "  %-78s%s\n";
    /**
     * Pads the value to 30 columns and appends a level tag, so a device value "ssh" is stored in
     * dumpCache as "ssh" plus 27 spaces plus "(D)"; isSetAtLevel and dumpSome rely on the tag
     * being the last text.
     */
    private static final String VALUE_FORMAT = "%-30s%s";
    private static final String DEFAULT_TAG = "(*)";
    private static final String GLOBAL_TAG = "(G)";
    private static final String PROFILE_TAG = "(P)";
    private static final String DEVICE_TAG = "(D)";
    /**
     * The ordinal of each constant indexes the tag array in isSetAtLevel, so the order must stay
     * DEFAULT, GLOBAL, PROFILE, DEVICE to match "(*)", "(G)", "(P)", "(D)".
     */
    public enum Level { DEFAULT, GLOBAL, PROFILE, DEVICE };


    private Maapi maapi;
    /**
     * Set to -1 here, then replaced by the worker's transaction id or by the id of a transaction
     * started in setupWithOwnTrans; the getters do not use it, since they only read the caches.
     */
    private int transId;
    private NedInterface ned = null;
    private NedLogger log;
    private String deviceId;
    /**
     * Settings container name, the NED meta prefix and NED name joined by a colon; pathElement
     * cuts every key path at its first occurrence followed by a slash.
     */
    private String top;
    private String deviceRoot = null;
    private String profileRoot = null;
    private String globalRoot = null;
    /**
     * Plain values keyed by prefix-free path; a null value marks a list entry that has only key
     * leafs.
     */
    private HashMap<String, String> settingsCache = null;
    /**
     * Same keys as settingsCache, but every value is padded and ends in a level tag, so a key
     * present here with only a tag still counts as set at that level.
     */
    private HashMap<String, String> dumpCache = null;
    /**
     * Stays null until the first refresh, which lastChanges turns into an empty set.
     */
    private Set<String> lastChangesCache = null;

    /**
     * Constructor
     */
    public NedSettings(NedInterface ned) throws Exception {
        // The user session is set before setup, because setup opens or attaches the transaction
        // that every read in init goes through.
        this.transId = -1;
        this.ned = ned;
        maapi = ned.getMaapi();
        maapi.setUserSession(1);
        setup();
    }

    /**
     * Re-run by refresh, so the transaction id is fetched from the worker again each time rather
     * than reused.
     */
    private void setup() throws Exception {
        // A positive id means the worker already has a transaction to read from; otherwise a
        // transaction is started just for loading the settings.
        transId = ned.getWorker().getToTransactionId();
        if(transId > 0) {
            setupWithProvidedTrans();
        } else {
            setupWithOwnTrans();
        }
    }

    private void setupWithProvidedTrans() throws Exception {
        try {
            // All settings are copied into the caches while attached, so the caches stay usable
            // after detach in the finally block.
            maapi.attach(transId, 0);
            init(ned);
        } finally {
            try {
                // Errors from detach are dropped so they cannot hide an exception thrown by init.
                maapi.detach(transId);
            } catch (Exception ignore) {}
        }
    }

    private void setupWithOwnTrans() throws Exception {
        try {
            // The transaction exists only for the reads in init and is closed in the finally block
            // even when init fails; a failure to close it is printed, not thrown.
            transId = maapi.startTrans(2, 1);
            init(ned);
        } finally {
            try {
                maapi.finishTrans(transId);
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }
        }
    }


    private void init(NedInterface ned) throws Exception {
        this.log = ned.getLogger();
        this.deviceId = ned.getDeviceId();
        // The roots built next depend on top, and initCaches reads those roots, so this order of
        // steps is required.
        this.top = NedMetaData.nedMetaPrefix + ":" + ned.getName();

        globalRoot = "/ncs:devices/ncs:global-settings/ncs:ned-settings/" + top;
        // The device id is key-quoted, so an id with spaces or special characters still forms a
        // valid list key in the path.
        deviceRoot = "/ncs:devices/ncs:device{" + NedString.kpKeyQuote(deviceId) + "}/ncs:ned-settings/" + top;

        initCaches();
    }

    /**
     * initCaches
     */
    private void initCaches() throws Exception {
        // The flag is set on the transaction before any value is read; schema defaults are added
        // separately by collectDefaults, each tagged "(*)" in the dump.
        maapi.setFlags(transId, EnumSet.of(MaapiFlag.NO_DEFAULTS));
        settingsCache = new LinkedHashMap<String, String>();
        dumpCache = new LinkedHashMap<String, String>();

        // Fetch profile root
        profileRoot = null;
        // getValue returns null when the device has no profile or the read fails, and then
        // profileRoot stays null and the profile level is skipped by collectValues.
        String profile = getValue(String.format(
                "/ncs:devices/ncs:device{%s}/device-profile", NedString.kpKeyQuote(deviceId)));
        if(profile != null)
            profileRoot = String.format(
                    "/ncs:devices/ncs:profiles/ncs:profile{%s}/ncs:ned-settings/%s", profile, top);

        // Both maps are built from the same walk, once untagged for the getters and once tagged
        // for dumps, so they hold the same keys in the same order.
        collectValues(settingsCache, false);
        collectValues(dumpCache, true);
    }

    /**
     * Matches a namespace prefix at the start of a path step, such as "/p:", where the text before
     * the colon has no slash or opening brace.
     */
    private static final Pattern PREFIX_PAT = Pattern.compile(
            "/[^/{]+:");

    /**
     * Turns a full key path into a settings key: everything up to the first "top/" is cut, then
     * namespace prefixes outside list keys are dropped. For "conn/p:list{a/b:c}/p:leaf" the first
     * and last "/p:" become "/", while "/b:" lies between the braces and is kept, giving
     * "conn/list{a/b:c}/leaf". A path without "top/" is left as it is before prefixes are
     * stripped.
     */
    private String pathElement(String fullPath) {
        // XXX-HACK some keypath functions give us the globalRoot in the
        // keypath which we need to remove :))
        fullPath = fullPath.replaceAll(".*?" + top + "/(.*)", "$1");

        StringBuffer prefixFreePath = new StringBuffer();
        Matcher matcher = PREFIX_PAT.matcher(fullPath);
        int keyRegion[] = null;
        while(matcher.find()) {
            // The key region is found again only once a match lies past the closing brace of the
            // last region, so matches inside one key reuse the same bounds.
            if(keyRegion == null || matcher.start() > keyRegion[1])
                keyRegion = isInKey(fullPath, matcher.start());

            // A prefix is kept only when the whole match lies strictly between the braces of a
            // list key, since key values can contain slashes and colons that are data, not path
            // steps.
            if(keyRegion != null &&
               matcher.start() > keyRegion[0] &&
               matcher.end() < keyRegion[1]) {
                // We're in a key, keep prefix
                matcher.appendReplacement(prefixFreePath, matcher.group());
            } else {
                // Not in a key, remove prefix
                matcher.appendReplacement(prefixFreePath, "/");
            }
        }
        // Adds the text after the last match; without it the final step of the path would be lost.
        matcher.appendTail(prefixFreePath);
        return prefixFreePath.toString();
    }

    /**
     * Returns the indexes of the enclosing opening brace and of the next closing brace when the
     * position lies inside a list key, or null otherwise. It scans backwards from the position and
     * decides on the first slash or opening brace it finds; the scan stops before index 0, and
     * with no closing brace after the position the answer is null.
     */
    private int[] isInKey(String path, int pos) {
        int end = path.indexOf('}', pos);
        if(end > -1) {
            for(int i = pos - 1; i > 0; i--) {
                char ch = path.charAt(i);
                if(ch == '/') {
                    // Not inside key
                    return null;
                }
                if(ch == '{') {
                    // Inside key
                    return new int[]{i, end};
                }
            }
        }
        return null;
    }

    /**
     * Leaf variant: keys are built from the leaf's key path, the same way as for string paths.
     */
    private String pathElement(NavuLeaf leaf) {
        return pathElement(leaf.getKeyPath());
    }

    /**
     * collectDefaults
     */
    private void collectDefaults(HashMap<String, String> map,  boolean append,
                                 String root, MaapiSchemas.CSNode node)
    {
        // We cannot collect default list entries, since there's no entry to add the default leafs to

        for(MaapiSchemas.CSNode child : node.getChildren()) {
            // Walks the schema below the given node and stores each leaf or leaf-list default
            // under its prefix-free key, tagged "(*)" when building the dump map. It descends into
            // containers only. Values put here come first, so later level values overwrite them
            // and LinkedHashMap keeps the default's insertion position. A default that cannot be
            // converted to a string is logged and skipped.
            if(child.isLeaf() || child.isLeafList()) {
                ConfValue defval = (ConfValue) child.getDefval();
                if(defval != null) {
                    String path  = String.format("%s/%s", root, child.getTag());
                    try {
                        String value = ConfValue.getStringByValue(path, defval);
                        String elem = pathElement(path);
                        if(append) {
                            map.put(elem, String.format(VALUE_FORMAT, value, DEFAULT_TAG));
                        } else {
                            map.put(elem, value);
                        }
                    } catch (ConfException e) {
                        log.error(e, "failed to convert to string: " + path);
                    }
                }
            } else if(child.isContainer()) {
                collectDefaults(map, append,
                                String.format("%s/%s", root, child.getTag()),
                                child);
            }
        }
    }

    /**
     * collectValues
     */
    private void collectValues(HashMap<String, String> map, String tag, NavuNode node) {
        // Recursive walk that stores every set leaf under its settings key, with the given level
        // tag appended when tag is not null. A NavuException is logged and ends the walk of that
        // node only, so other branches are still collected.
        try {
            if(node instanceof NavuListEntry) {
                NavuListEntry entry = (NavuListEntry) node;

                // Collect default values for this list entry
                MaapiSchemas.CSNode csEntry = NavuUtils.getInfo(entry).getCSNode();
                // List entries do exist here, so their schema defaults can be added under the
                // entry's own key path, which the top-level defaults pass cannot do.
                collectDefaults(map, tag != null, NavuUtils.getKeyPath(entry), csEntry);

                // If the list entry contains only keys (list leafs)
                if(csEntry.getChildren().size() == csEntry.getKeys().size()) {
                    // Only include the list, not the keys
                    String elem = pathElement(entry.getKeyPath());
                    // A key-only entry has no leaf to carry a value, so it is stored under its own
                    // path: null in the plain map, and in the dump an empty padded value followed
                    // by the tag, which dumpSome prints in the key-only format.
                    if(tag != null) {
                        map.put(elem, String.format(VALUE_FORMAT, "", tag));
                    } else {
                        map.put(elem, null);
                    }
                    return;
                }

                // Key leafs are skipped because their values are already part of the entry path in
                // braces.
                for(NavuNode child : NavuUtils.children(entry)) {
                    // List leafs must already have been processed
                    // above
                    if(csEntry.getKeys().contains(NavuUtils.getInfo(child).getCSNode()))
                        continue;
                    collectValues(map, tag, child);
                }
            } else if(node instanceof NavuLeaf) {
                NavuLeaf leaf = (NavuLeaf) node;
                // Only leafs with a value are stored; unset leafs and leafs whose value reads back
                // as J_DEFAULT give null and add no key.
                String value = getValue(leaf);

                if(value != null) {
                    String elem = pathElement(leaf);
                    if(tag != null) {
                        map.put(elem, String.format(VALUE_FORMAT, value, tag));
                    } else {
                        map.put(elem, value);
                    }
                }
            } else if(node instanceof NavuContainer) {
                NavuContainer container = (NavuContainer) node;
                for(NavuNode child : container.children()) {
                    collectValues(map, tag, child);
                }
            } else if(node instanceof NavuList) {
                NavuList list = (NavuList) node;
                for(NavuNode child : list.children()) {
                    collectValues(map, tag, child);
                }
            }

        } catch(NavuException e) {
            log.error(e, "failed to collect ned-settings :: %s :: %s",
                      node.getKeyPath(), e.getMessage());
        }
    }

    /**
     * collectValues
     */
    private void collectValues(HashMap<String, String> map, boolean append) throws Exception {
        // Builds the full map for one cache. Defaults go in first, then global, profile and device
        // in that order, so for a key set at both global and device level the device value is the
        // one left in the map. A level whose container is null is skipped.
        NavuContext context = null;
        NavuContainer device = null;
        NavuContainer global = null;
        NavuContainer profile = null;
        context = new NavuContext(maapi, transId);
        device = (NavuContainer) new NavuContainer(context).getNavuNode
            (new ConfPath(deviceRoot));
        global = (NavuContainer) new NavuContainer(context).getNavuNode
            (new ConfPath(globalRoot));
        if(profileRoot != null) {
            profile = (NavuContainer) new NavuContainer(context).getNavuNode
                (new ConfPath(profileRoot));
        }


        // Device has priority over global and profile
        String[] levels = new String[] {GLOBAL_TAG, PROFILE_TAG, DEVICE_TAG};
        // This array and the tag array must stay in the same order; index i pairs each container
        // with its tag.
        NavuContainer[] settings = new NavuContainer[] {global, profile, device};

        // The defaults are read from the schema node at deviceRoot, so the device-level schema
        // defines which defaults exist for all levels.
        MaapiSchemas.CSNode root = Maapi.getSchemas()
            .findCSNode("http://tail-f.com/ns/ncs", deviceRoot);

        collectDefaults(map, append, deviceRoot, root);

        for(int i = 0; i < settings.length; i++) {
            if(settings[i] != null)
                collectValues(map, append ? levels[i] : null, settings[i]);
        }
    }

    /**
     * Reads one value by path and returns its string form, or null when it is unset, reads as
     * J_DEFAULT, or the read fails; failures are not logged.
     */
    private String getValue(String path) {
        String value = null;
        try {
            ConfValue confValue = maapi.safeGetElem(transId, path);
            if(confValue != null) {
                value = ConfValue.getStringByValue(path, confValue);
                // A value whose string form is "J_DEFAULT" is treated as not set.
                value = "J_DEFAULT".equals(value) ? null : value;
            }
        } catch(Exception ignore) {
        }
        return value;
    }

    /**
     * Same as the string-path variant, but read failures are logged with the leaf's key path
     * before null is returned.
     */
    private String getValue(NavuLeaf leaf) {
        String value = null;
        try {
            ConfValue confValue = maapi.safeGetElem(transId, leaf.getConfPath());
            if(confValue != null) {
                value = ConfValue.getStringByValue(leaf.getConfPath(), confValue);
                value = "J_DEFAULT".equals(value) ? null : value;
            }
        } catch(Exception e) {
            log.error(e, "error getting value %s: %s", leaf.getKeyPath(), e.getMessage());
        }
        return value;
    }

    /**
     * dumpAll
     */
    public String dumpAll() {
        // Dumps every key in the order the keys first entered dumpCache, which puts schema
        // defaults first.
        return dumpSome(dumpCache.keySet());
    }

    /**
     * dumpSome
     */
    public String dumpSome(Set<String> keys) {
        // Prints a header, then one line per key with its padded value and level tag. A key not
        // found in dumpCache prints "null" as its value.
        StringBuilder dump = new StringBuilder();
        dump.append("NED-SETTINGS:\n");
        dump.append("  (G)lobal | (P)rofile | (D)evice | (*) Default\n");
        dump.append("  ---------------------------------------------------------------------------------\n");
        for(String key : keys) {
            String value = dumpCache.get(key);
            // A trimmed value that is only a single-character tag in parentheses comes from a
            // key-only list entry, so the key is printed with just the tag.
            if(value != null && value.trim().matches("\\(\\S\\)")) {
                // Only a level tag, no value to show
                dump.append(String.format(NED_SETTINGS_FORMAT_KEY_ONLY, key, value.trim()));
            } else {
                dump.append(String.format(NED_SETTINGS_FORMAT, key, value));
            }
        }
        return dump.toString();
    }

    /**
     * getString
     */
    public String getString(String path) {
        // Returns the effective value after level merging, or null when the key is unknown or
        // names a list entry with only keys.
        return settingsCache.get(path);
    }

    /**
     * isSetAtLevel
     */
    public boolean isSetAtLevel(String path, Level level) {
        // True only when the given level supplied the final value, since a later level overwrites
        // the tag; a key set at both global and device level gives false for GLOBAL and true for
        // DEVICE.
        String dumpValue = dumpCache.get(path);
        String[] levels = new String[] { DEFAULT_TAG, GLOBAL_TAG, PROFILE_TAG, DEVICE_TAG };
        return dumpValue != null &&
            dumpValue.trim().endsWith(levels[level.ordinal()]);
    }

    /**
     * getString
     */
    public String getString(String path, String defaultValue) {
        // Falls back to defaultValue when the key is unknown or maps to null.
        try {
            String out = getString(path);
            if(out == null)
                return defaultValue;
            return out;
        } catch(Exception e) {
            return defaultValue;
        }
    }

    /**
     * getDecryptedString
     */
    public String getDecryptedString(String path) throws Exception {
        // The stored string is decrypted with a new MaapiCrypto for each call; an unset key gives
        // null, and any failure is rethrown with the path in the message.
        try {
            MaapiCrypto mc = new MaapiCrypto(maapi);
            String encrypted = getString(path);
            return encrypted != null ? mc.decrypt(encrypted) : null;
        } catch (Exception e) {
            throw new Exception(String.format("Failed to decrypt %s.", path), e);
        }
    }

    /**
     * getInt
     */
    public int getInt(String path) throws Exception {
        // An unset key passes null to Integer.parseInt, which throws NumberFormatException, as
        // does any non-numeric text.
        return Integer.parseInt(getString(path));
    }

    /**
     * getInt
     */
    public int getInt(String path, int defaultValue) {
        // Any parse failure or unset key gives defaultValue.
        try {
            return getInt(path);
        } catch(Exception ignore) {
        }
        return defaultValue;
    }

    /**
     * getBoolean
     */
    public boolean getBoolean(String path) throws Exception {
        // Only the exact strings "true" and "false" are accepted; anything else, including null
        // for an unset key, throws with the value in the message.
        String value = getString(path);
        if("false".equals(value))
            return false;
        if("true".equals(value))
            return true;

        throw new Exception("Failed to convert to boolean: " + value);
    }

    /**
     * getBoolean
     */
    public boolean getBoolean(String path, boolean defaultValue) {
        // Unset or unrecognised values give defaultValue.
        try {
            return getBoolean(path);
        } catch(Exception ignore) {
        }
        return defaultValue;
    }

    /**
     * getLeafList
     */
    public List<String> getLeafList(String path) {
        // A leaf-list is stored as one string, and the values are split on single spaces, so
        // "aes128 aes256" gives two elements. The list comes from Arrays.asList and so cannot
        // change size; an unset key gives null.
        String val = getString(path);
        if(val != null) {
            return Arrays.asList(val.split(" "));
        }
        return null;
    }

    /**
     * getLeafList
     */
    public List<String> getLeafList(String path, String[] defaultValues) {
        List<String> values = getLeafList(path);
        if(values == null) {
            // Only a null result falls back to defaultValues, wrapped as a fixed-size list.
            return Arrays.asList(defaultValues);
        }
        return values;
    }

    /**
     * getBytes
     */
    public byte[] getBytes(String path) throws Exception {
        // The stored string is Base64-decoded; an unset key gives null, and bad Base64 fails in
        // the decoder.
        String value = getString(path);
        byte[] bytes = null;
        if(value != null) {
            bytes = Base64.decode(value);
        }
        return bytes;
    }

    /**
     * Copies every settingsCache entry whose key starts with the given text into the caller's map,
     * including null values. The test is a plain string prefix, so callers that want only one list
     * pass the list path followed by "{".
     */
    public void getMatching(Map<String, String> matching, String path) {
        for(Map.Entry<String, String> e : settingsCache.entrySet()) {
            if(e.getKey().startsWith(path)) {
                matching.put(e.getKey(), e.getValue());
            }
        }
    }

    /**
     * Get list entries with keys and values returned as a list
     *
     * @param path - path to list
     *
     * @return a list of list entries as maps with values, one map per entry.
     * In each map there is also a special entry with key LIST_KEY_ELEM
     * containing the string representation of the key for each entry.
     */
    public List<Map<String, String> > getListEntries(String path) {
        HashMap<String, String> allEntries = new LinkedHashMap<String, String>();
        // Only keys of list entries are taken, in cache order, which keeps the paths of one entry
        // next to each other when the levels that set them are the same.
        getMatching(allEntries, path+"{");
        Set<String> keys = allEntries.keySet();
        List<Map<String, String> > entryList = new ArrayList<Map<String, String> >();
        String currentPath;
        // The placeholder matches no real path, so the first path opens a new entry.
        String currentKey = "__DUMMY__";
        // Lets paths of one entry that are not next to each other in key order join the same map
        // instead of creating a second entry.
        Map<String, Map<String, String> > entryByKey = new HashMap<String, Map<String, String> >();
        Map<String, String> currentEntry = null;
        Iterator<String> iter = keys.iterator();
        while(iter.hasNext()) {
            currentPath = iter.next();
            // Entries are formed from all paths sharing the same "path{key}"
            // prefix. For path "a/l", "a/l{k1}/x" gives currentKey "a/l{k1}", LIST_KEY_ELEM "k1"
            // and leaf name "x".
            if(!currentPath.startsWith(currentKey)) {// new entry
                // The entry path ends at the first closing brace after the list path, so
                // "a/l{k1}/sub{z}/y" belongs to entry "a/l{k1}".
                currentKey = currentPath.substring(0, currentPath.indexOf('}',path.length())+1);
                Map<String, String> entryMap = entryByKey.get(currentKey);
                if(entryMap == null) {
                    entryMap = new LinkedHashMap<String, String> ();
                    entryList.add(entryMap);
                    // The key text is what lies between the last opening brace of the entry path
                    // and its final character, so "a/l{k2}" gives "k2".
                    entryMap.put(LIST_KEY_ELEM, currentKey.substring(currentKey.lastIndexOf('{')+1, currentKey.length()-1));
                    entryByKey.put(currentKey, entryMap);
                }
                currentEntry = entryMap;
            } // else add leaf to same entry
            // Null values come from key-only entries; the entry map is still created with its key,
            // so "a/l{k2}" with a null value yields a map holding only LIST_KEY_ELEM "k2".
            if(allEntries.get(currentPath) != null) {
                // The leaf name is the path after the entry path and its slash, so
                // "a/l{k1}/sub{z}/y" stores "sub{z}/y" in entry k1.
                currentEntry.put(currentPath.substring(currentKey.length()+1), allEntries.get(currentPath));
            }
        }
        return entryList;
    }


    /**
     * refresh
     *
     * lastChangesCache is filled with a set of ned-settings paths
     * that differ between old and new settingsCache.
     */
    public boolean refresh() throws Exception {
        // Keeps the old plain snapshot, rebuilds both caches through setup, and returns whether
        // the plain settings differ; a new change set is made on every call, left empty when
        // nothing changed.
        HashMap<String, String> oldSettings = settingsCache;
        setup();
        lastChangesCache = new HashSet<String>();
        // LinkedHashMap equality ignores insertion order, so only differences in keys or values
        // count as a change.
        boolean didChange = !oldSettings.equals(settingsCache);
        if(didChange) {
            // Keys of the old snapshot are checked for changed and removed values, and keys that
            // appear only in the new settings are recorded as well.
            for(Map.Entry<String, String> e : oldSettings.entrySet()) {
                String oldValue = e.getValue();
                String newValue = settingsCache.get(e.getKey());
                // A key is recorded when its value differs, including a non-null value that is now
                // missing, and when a null value became non-null.
                if((oldValue == null && newValue != null) ||
                   (oldValue != null && !oldValue.equals(newValue))) {
                    lastChangesCache.add(e.getKey());
                }
            }
            // Keys that exist only in the new settings are added as changes too.
            for(String key : settingsCache.keySet()) {
                if(!oldSettings.containsKey(key)) {
                    lastChangesCache.add(key);
                }
            }
        }
        return didChange;
    }

    /**
     * allKeys
     */
    public Set<String> allKeys() { return settingsCache.keySet(); }

    /**
     * lastChanges
     */
    public Set<String> lastChanges() {
        // Before the first refresh there is no change set, so an empty set is returned; after that
        // the set built by the last refresh is returned.
        if(lastChangesCache == null) return new HashSet<String> ();
        else return lastChangesCache;
    }

}
