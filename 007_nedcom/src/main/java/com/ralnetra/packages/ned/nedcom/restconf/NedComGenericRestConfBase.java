/*
 * Provides the shared RESTCONF behaviour of a device driver: turning driver settings into fields,
 * connecting and discovering the device's url base, YANG models and capabilities, sending
 * configuration edits, and serving config reads, live-status reads, rpcs, actions, commands and
 * notification streams. readNedSettings fills the flags and call-point maps that every later step
 * reads, and its guards on restconf being null mean that injected models and the inbound transform
 * lists are filled only while no connection object exists. connectDevice then builds the
 * connection and helpers, adds built-in transforms around the configured ones, and fills
 * deviceModels and deviceCapabilities, which updateNedCapabilities, addCustomNedDeviceModels and
 * nedCapabilitiesPostSetup consume. transIdCache is shared between applyConfig, the getConfig
 * variants and the config getter, and it decides whether a transaction-id request must fetch from
 * the device.
 */
package com.ralnetra.packages.ned.nedcom.restconf;

import com.grack.nanojson.JsonArray;
import com.grack.nanojson.JsonObject;
import com.ralnetra.conf.Conf;
import com.ralnetra.conf.ConfBuf;
import com.ralnetra.conf.ConfKey;
import com.ralnetra.conf.ConfObject;
import com.ralnetra.conf.ConfPath;
import com.ralnetra.conf.ConfValue;
import com.ralnetra.conf.ConfXMLParam;
import com.ralnetra.conf.ConfXMLParamLeaf;
import com.ralnetra.conf.ConfXMLParamStart;
import com.ralnetra.conf.ConfXMLParamStop;
import com.ralnetra.conf.ConfXMLParamValue;
import com.ralnetra.maapi.MaapiConfigFlag;
import com.ralnetra.maapi.MaapiSchemas;
import com.ralnetra.maapi.MaapiSchemas.CSNode;
import com.ralnetra.navu.NavuContainer;
import com.ralnetra.navu.NavuException;
import com.ralnetra.navu.NavuLeaf;
import com.ralnetra.navu.NavuListEntry;
import com.ralnetra.navu.NavuNode;
import com.ralnetra.ned.NedCapability;
import com.ralnetra.ned.NedEditOp;
import com.ralnetra.ned.NedErrorCode;
import com.ralnetra.ned.NedException;
import com.ralnetra.ned.NedMux;
import com.ralnetra.ned.NedTTL;
import com.ralnetra.ned.NedWorker;
import com.ralnetra.ned.NedWorker.TransactionIdMode;
import com.ralnetra.packages.ned.nedcom.ConfPathUtils;
import com.ralnetra.packages.ned.nedcom.JsonTransforms;
import com.ralnetra.packages.ned.nedcom.JsonTransforms.SchemaAwareTransform;
import com.ralnetra.packages.ned.nedcom.JsonUtils;
import com.ralnetra.packages.ned.nedcom.MaapiSchemasUtils;
import com.ralnetra.packages.ned.nedcom.MaapiUtils;
import com.ralnetra.packages.ned.nedcom.NavuUtils;
import com.ralnetra.packages.ned.nedcom.NedComGenericBase;
import com.ralnetra.packages.ned.nedcom.NedCommonLib;
import com.ralnetra.packages.ned.nedcom.NedCommonLib.NedDeviceModel;
import com.ralnetra.packages.ned.nedcom.NedCommonLib.PlatformInfo;
import com.ralnetra.packages.ned.nedcom.NedInterface;
import com.ralnetra.packages.ned.nedcom.NedMetaData;
import com.ralnetra.packages.ned.nedcom.NedMetaData.NedCapabilities;
import com.ralnetra.packages.ned.nedcom.NedNotif;
import com.ralnetra.packages.ned.nedcom.NedProgress;
import com.ralnetra.packages.ned.nedcom.NedProgress.Progress;
import com.ralnetra.packages.ned.nedcom.NedString;
import com.ralnetra.packages.ned.nedcom.XMLUtils;
import com.ralnetra.packages.ned.nedcom.livestats.NedLiveStats;
import com.ralnetra.packages.ned.nedcom.livestats.NedLiveStatsException;
import com.ralnetra.packages.ned.nedcom.restconf.NedRestConfGetter.ConfigGetter;
import com.ralnetra.packages.ned.nedcom.restconf.NedRestConfLiveStatusGetter.LiveStatusGetter;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URI;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *
 * The generic NED base class for RESTCONF
 *
 */
public abstract class NedComGenericRestConfBase extends NedComGenericBase {

    protected final static String URN_INTERNAL_RPCS = "urn:tail-f.com:internal-rpcs";
    protected final static String RPC_PROFILE_NAME = "name";
    protected final static String RPC_PROFILE_DESCRIPTION = "description";
    protected final static String PATH_PREFIX_DATA = "/data";
    protected final static String CONCAT_PATH = "%s/%s";
    public final static String YANG_MODULE = "module";
    public final static String YANG_REVISION = "revision";
    public final static String YANG_NAME = "name";
    public final static String YANG_DEVIATIONS = "deviations";
    public final static String YANG_SUBMODULE = "submodule";
    protected final static String NOTIF_NAME = "name";
    protected final static String NOTIF_DESCRIPTION = "description";
    protected final static String NOTIF_REPLAY_SUPPORT = "replaySupport";
    protected final static String NOTIF_REPLAY_LOG_CREATION_TIME = "replayLogCreationTime";

    /**
     * Parser info for the live stats layer: it names populateStats in this class as the method
     * that fetches data for a tagged node, asks for the whole subtree in one call and turns
     * recursion off. It is installed on schema nodes by readNedSettings, connectDevice and
     * showStatsPath.
     */
    protected final static String NED_LIVESTATS_TAG =
        "{'ned-show-method':'populateStats','show-entry':{},'fetch-all':true,'recursive':false}";

    /**
     * Same tag with force-old-style added; connectDevice installs this variant on live-status call
     * points when the device needs consecutive gets, and NED_LIVESTATS_TAG otherwise.
     */
    protected final static String NED_LIVESTATS_TAG_FORCE_OLD_STYLE =
        "{'ned-show-method':'populateStats','show-entry':{},'fetch-all':true,'recursive':false," +
        "'force-old-style':true}";

    /**
     * Schema prefixes that call-point settings are appended to, so a configured node such as
     * "foo:stats" is looked up as "/ncs:devices/device/live-status/foo:stats" or the config
     * equivalent.
     */
    protected final static String LIVE_STATS_SCHEMA_TOP =
        "/ncs:devices/device/live-status";

    protected final static String CONFIG_SCHEMA_TOP =
        "/ncs:devices/device/config";

    /**
     * Relative keys into the driver settings tree, passed to the nedSettings getters;
     * readNedSettings maps each one it reads onto a field below.
     */
    protected final static String NED_SETTING_AUTH_METHOD =
        "connection/authentication/method";

    protected final static String NED_SETTING_AUTH_USE_CACHED_TOKEN =
        "connection/authentication/use-token-cache";

    protected final static String NED_SETTING_AUTH_BEARER_TOKEN_MODE =
        "connection/authentication/mode";

    protected final static String NED_SETTING_AUTH_BEARER_TOKEN_VALUE =
        "connection/authentication/token-value";

    protected final static String NED_SETTING_AUTH_BEARER_TOKEN_URL =
        "connection/authentication/token-request/url";

    protected final static String NED_SETTING_AUTH_BEARER_TOKEN_ADDRESS =
        "connection/authentication/token-request/address";

    protected final static String NED_SETTING_AUTH_BEARER_TOKEN_PORT =
        "connection/authentication/token-request/port";

    protected final static String NED_SETTING_AUTH_BEARER_TOKEN_USERNAME_PARAM =
        "connection/authentication/token-request/username-parameter";

    protected final static String NED_SETTING_AUTH_BEARER_TOKEN_PASSWORD_PARAM =
        "connection/authentication/token-request/password-parameter";

    protected final static String NED_SETTING_AUTH_BEARER_TOKEN_REVOKE_URL =
        "connection/authentication/token-revoke/url";

    protected final static String NED_SETTING_AUTH_BEARER_TOKEN_REVOKE_PORT =
        "connection/authentication/token-revoke/port";

    protected final static String NED_SETTING_AUTH_BEARER_TOKEN_REVOKE_ADDRESS =
        "connection/authentication/token-revoke/address";

    protected final static String NED_SETTING_AUTH_BEARER_TOKEN_REVOKE_QUERY =
        "connection/authentication/token-revoke/query";

    protected final static String NED_SETTING_CONN_USE_HOST_NAME =
        "connection/use-host-name";

    protected final static String NED_SETTING_RESTCONF_MODEL_CACHE =
        "restconf/cache/model";

    protected final static String NED_SETTING_RESTCONF_MODEL_DISCOVERY =
        "restconf/model-discovery";

    protected final static String NED_SETTING_RESTCONF_CAPABILITY_CACHE =
        "restconf/cache/capability";

    protected final static String NED_SETTING_RESTCONF_CAPABILITY_DISCOVERY =
        "restconf/capability-discovery";

    protected final static String NED_SETTING_RESTCONF_MODEL_DOWNLOAD_ACCEPT_HEADER =
        "restconf/model-download/accept-header";

    protected final static String NED_SETTING_RESTCONF_URL_BASE =
        "restconf/url-base";

    protected final static String NED_SETTING_RESTCONF_URL_BASE_CACHE =
        "restconf/cache/url-base";

    protected final static String NED_SETTING_RESTCONF_PROFILE =
        "restconf/profile";

    /**
     * Profile value that isNetsim tests for; with it readNedSettings defaults the model download
     * accept header to JSON instead of YANG text.
     */
    protected final static String RESTCONF_PROFILE_NETSIM = "netsim";

    protected final static String NED_SETTING_TRANS_ID_METHOD =
        "general/config/trans-id-method";

    /**
     * When set, its value replaces whatever defaults mode updateNedCapabilities would derive from
     * the device capabilities.
     */
    protected final static String NED_SETTING_GENERAL_CAPABILITY_DEFAULT_MODE_OVERRIDE =
        "general/capabilities/defaults-mode-override";

    protected final static String NED_SETTING_GENERAL_DO_STRICT_MODEL_REVISION_CHECK =
        "general/capabilities/strict-model-revision-check";

    /**
     * Regex lists used by doFilter on model names and capability strings; an exclude match always
     * drops the name, and a non-empty include list drops every name that matches none of its
     * entries.
     */
    protected final static String NED_SETTING_GENERAL_MODEL_REGEX_INCLUDE =
        "general/capabilities/regex-include";

    protected final static String NED_SETTING_GENERAL_MODEL_REGEX_EXCLUDE =
        "general/capabilities/regex-exclude";

    /**
     * Entries here are sorted by readNedSettings into device models or raw capabilities, depending
     * on the form of the string.
     */
    protected final static String NED_SETTING_GENERAL_MODEL_INJECT =
        "general/capabilities/inject";

    protected final static String NED_SETTING_GENERAL_DO_FULL_SYNC_FROM_WHEN_PARTIAL_FAILS =
        "general/config/partial-sync-from/do-full-sync-from-on-error";

    protected final static String NED_SETTING_GENERAL_CONFIG_FILTER_UNMODELLED =
        "general/config/filter-unmodeled";

    protected final static String NED_SETTING_GENERAL_CONFIG_INBOUND_TRANSFORMS =
        "general/config/inbound-transforms";

    protected final static String NED_SETTING_GENERAL_CONFIG_FILTER_INVALID_LIST_ENTRIES =
        "general/config/filter-invalid-list-entries";

    /**
     * Each list entry names a cache and a space-separated "nodes" string; when any entry exists,
     * useConfigCache is set and connectDevice appends the cache transform to the inbound config
     * transforms.
     */
    protected final static String NED_SETTINGS_GENERAL_CONFIG_CACHE_CONFIG =
        "general/config/cache/schema-path";

    protected final static String NED_SETTING_GENERAL_LIVESTATUS_FILTER_UNMODELLED =
        "general/live-status/filter-unmodeled";

    protected final static String NED_SETTING_GENERAL_LIVESTATUS_INBOUND_TRANSFORMS =
        "general/live-status/inbound-transforms";

    protected final static String NED_SETTING_GENERAL_NOTIF_INBOUND_TRANSFORMS =
        "general/notif/inbound-transforms";

    protected final static String NED_SETTING_GENERAL_LIVE_STATUS_FILTER_INVALID_LIST_ENTRIES =
        "general/live-status/filter-invalid-list-entries";

    protected final static String NED_SETTING_GENERAL_LIVE_STATUS_RESTORE_NAMESPACES_AND_IDENTITYREFS =
        "general/live-status/restore-namespaces-and-identityrefs";

    protected final static String NED_SETTING_GENERAL_NOTIF_RESTORE_NAMESPACES_AND_IDENTITYREFS =
        "general/notif/restore-namespaces-and-identityrefs";

    /**
     * Status codes listed here are stored as strings and parsed to ints in connectDevice, where
     * each one is registered with the connection as an error to ignore.
     */
    protected final static String NED_SETTING_RESTCONF_GET_IGNORE_SC =
        "restconf/get/ignore-http-status-code";

    protected final static String NED_SETTING_RESTCONF_CONFIG_UPDATE_METHOD =
        "restconf/config/update-method";

    protected final static String NED_SETTING_RESTCONF_CONFIG_GATHER_UPDATES_IN_PATCH =
        "restconf/config/gather-updates-into-single-patch";

    protected final static String NED_SETTING_RESTCONF_CONFIG_GET_METHOD =
        "restconf/config/get-method";

    protected final static String NED_SETTING_RESTCONF_CONFIG_GET_INCREMENTAL_DEPTH =
        "restconf/config/incremental-default-depth";

    protected final static String NED_SETTING_RESTCONF_CONFIG_GET_CALLPOINTS =
        "restconf/config/custom-get-call-points";

    protected final static String NED_SETTING_RESTCONF_CONFIG_GET_CONSECUTIVE =
        "restconf/config/device-requires-consecutive-gets";

    protected final static String NED_SETTING_RESTCONF_CONFIG_FORCE_TOP_NODE_PREFIX_ON_CREATE =
        "restconf/config/force-top-node-prefix/on-create";

    protected final static String NED_SETTING_RESTCONF_CONFIG_FORCE_TOP_NODE_PREFIX_ON_UPDATE =
        "restconf/config/force-top-node-prefix/on-update";

    protected final static String NED_SETTING_RESTCONF_CONFIG_GET_APPEND_CONTENT_CONFIG_QUERY =
        "restconf/config/append-content-config-query";

    /**
     * Device deviation switches: wrap-in-list defaults to true, and any move method other than
     * "default" turns on move by delete followed by insert.
     */
    protected final static String NED_SETTING_RESTCONF_CONFIG_DEVIATION_LIST_ENTRY_UPDATE_WRAP_IN_LIST =
        "restconf/config/deviations/list-entry/wrap-in-list";

    protected final static String NED_SETTING_RESTCONF_CONFIG_DEVIATION_LIST_ENTRY_MOVE_METHOD =
        "restconf/config/deviations/list-entry/move/method";

    protected final static String NED_SETTING_RESTCONF_PROTOCOL =
        "restconf/protocol";

    protected final static String NED_SETTING_RESTCONF_CONFIG_YP_UPDATE_METHOD =
        "restconf/config/yang-patch/update-method";

    protected final static String NED_SETTING_RESTCONF_LIVESTATUS_GET_METHOD =
        "restconf/live-status/get-method";

    protected final static String NED_SETTING_RESTCONF_LIVESTATUS_GET_CALLPOINTS =
        "restconf/live-status/custom-get-call-points";

    protected final static String NED_SETTING_RESTCONF_LIVESTATUS_GET_CONSECUTIVE =
        "restconf/live-status/device-requires-consecutive-gets";

    protected final static String NED_SETTING_RESTCONF_LIVESTATUS_GET_APPEND_CONTENT_CONFIG_QUERY =
        "restconf/live-status/append-content-nonconfig-query";

    protected final static String NED_SETTING_RESTCONF_NOTIF_STREAM_DISCOVERY =
        "restconf/notif/automatic-stream-discovery";

    protected final static String NED_SETTING_RESTCONF_NOTIF_PREFERRED_ENCODING =
        "restconf/notif/preferred-encoding";

    protected final static String NED_SETTING_RESTCONF_NOTIF_INACTIVE_STREAM_RESET_TMO =
        "restconf/notif/inactive-stream-reset/timeout";

    protected final static String NED_SETTING_RESTCONF_NOTIF_STREAM =
        "restconf/notif/stream";

    protected final static String NED_SETTING_RESTCONF_YANG_PUSH =
        "restconf/yang-push";

    protected final static String NED_SETTING_DEVELOPER_LOAD_FROM_FILE_PATHS =
        "developer/load-from-file/paths";

    protected final static String NED_SETTING_DEVELOPER_LOAD_STRICT =
        "developer/load-strict";

    protected final static String RESTCONF_NOTIF_STREAM_PATH = "path";

    protected final static String RESTCONF_NOTIF_STREAM_LOCATION = "location";

    protected final static String RESTCONF_NOTIF_STREAM_REPLAY = "replay-support";

    protected final static String RESTCONF_NOTIF_STREAM_DESCRIPTION = "description";

    protected final static String RESTCONF_NOTIF_STREAM_REPLAY_LOG_CREATION_TIME =
        "replay-log-creation-time";

    protected final static String RESTCONF_NOTIF_STREAM_ACCESS = "access";

    protected final static String RESTCONF_NOTIF_STREAM_ENCODING = "encoding";

    protected final static String RESTCONF_UPDATE_METHOD_PATCH = "patch";

    protected final static String RESTCONF_UPDATE_METHOD_PUT = "put";

    protected final static String RESTCONF_YP_UPDATE_METHOD_MERGE = "merge";

    protected final static String RESTCONF_YP_UPDATE_METHOD_REPLACE = "replace";

    /**
     * The value "auto" has two uses: as url base it triggers probing of the host-meta resource,
     * and as protocol it makes connectDevice choose yang-patch or default from the discovered
     * capabilities.
     */
    protected final static String RESTCONF_AUTO_PROBE = "auto";

    protected final static String RESTCONF_ENABLED = "enabled";

    protected final static String RESTCONF_DISABLED = "disabled";

    protected final static String RESTCONF_DEFAULT = "default";

    /**
     * Resource fetched when the url base is probed; connectDevice takes the first single-quoted
     * href value of the reply as the url base.
     */
    protected final static String RESTCONF_URL_BASE_AUTO_PROBE_PATH =
        "/.well-known/host-meta";

    /**
     * Data-tree paths appended to "/data" to read the YANG library and the RESTCONF monitoring
     * state from the device.
     */
    protected final static String RESTCONF_YANG_LIBRARY_PATH =
        "ietf-yang-library:modules-state";

    protected final static String RESTCONF_NOTIF_STREAMS =
        "ietf-restconf-monitoring:restconf-state/streams";

    protected final static String RESTCONF_CAPABILITIES =
        "ietf-restconf-monitoring:restconf-state/capabilities";

    /**
     * Setting values for the config get method; anything that matches neither of the first two
     * leaves both incremental and call-point reading off.
     */
    protected final static String RESTCONF_CONFIG_GET_METHOD_INCREMENTAL =
        "incremental-with-list-entries-separately";

    protected final static String RESTCONF_CONFIG_GET_METHOD_CUSTOM =
        "use-custom-get-callpoints";

    protected final static String RESTCONF_CONFIG_GET_METHOD_DEFAULT =
        RESTCONF_DEFAULT;

    protected final static String RESTCONF_LIVESTATUS_METHOD_NEAREST_CONTAINER =
        "nearest-container";

    protected final static String RESTCONF_LIVESTATUS_METHOD_TOP_NODES =
        "top-nodes";

    protected final static String RESTCONF_LIVESTATUS_METHOD_CUSTOM =
        RESTCONF_CONFIG_GET_METHOD_CUSTOM;

    /**
     * Defaults-handling capability URNs; updateNedCapabilities tests them in the order explicit,
     * report-all, trim, so a device listing several gets the first of that order.
     */
    protected final static String RESTCONF_CAPABILITY_DEFAULTS_TRIM =
        "urn:ietf:params:restconf:capability:defaults:1.0?basic-mode=trim";

    protected final static String RESTCONF_CAPABILITY_DEFAULTS_REPORT_ALL =
        "urn:ietf:params:restconf:capability:defaults:1.0?basic-mode=report-all";

    protected final static String RESTCONF_CAPABILITY_DEFAULTS_EXPLICIT =
        "urn:ietf:params:restconf:capability:defaults:1.0?basic-mode=explicit";

    protected final static String RESTCONF_CAPABILITY_QUERY_FIELDS =
        "urn:ietf:params:restconf:capability:fields:1.0";

    protected final static String RESTCONF_CAPABILITY_QUERY_DEPTH =
        "urn:ietf:params:restconf:capability:depth:1.0";

    protected final static String RESTCONF_CAPABILITY_QUERY_WITH_DEFAULTS =
        "urn:ietf:params:restconf:capability:with-defaults:1.0";

    /**
     * Presence of this capability in deviceCapabilities makes an "auto" protocol resolve to
     * yang-patch in connectDevice.
     */
    protected final static String RESTCONF_CAPABILITY_YANG_PATCH =
        "urn:ietf:params:restconf:capability:yang-patch:1.0";

    protected final static String GENERAL_CAPABILITY_DEFAULT_MODE_TRIM =
        "trim";

    protected final static String GENERAL_CAPABILITY_DEFAULT_MODE_EXPLICIT =
        "explicit";

    protected final static String GENERAL_CAPABILITY_DEFAULT_MODE_REPORT_ALL =
        "report-all";

    protected final static String HTTP_HEADER_LAST_MODIFIED = "Last-Modified";

    protected final static String HTTP_HEADER_ETAG = "Etag";

    /**
     * Transaction id method values; all three flags in readNedSettings compare against the same
     * setting, so at most one of them ends up true, and the default value is disabled.
     */
    protected final static String TRANS_ID_METHOD_TIMESTAMP =
        "last-modified-timestamp";

    protected final static String TRANS_ID_METHOD_ETAG = "etag";

    protected final static String TRANS_ID_METHOD_CONFIG_HASH = "config-hash";

    protected final static String TRANS_ID_METHOD_DISABLED = RESTCONF_DISABLED;

    /**
     * Command names handled directly by executeCommand; any other name in the driver's stats
     * namespace goes to executeCustomCommand.
     */
    protected final static String CMD_GET_ANY = "get-any";

    protected final static String CMD_GET = "get";

    protected final static String CMD_NOTIF_STREAMS = "notif-streams";

    protected final static String CMD_FLUSH = "flush";

    /**
     * Keys of the oper cache; connectDevice reads and writes them, and the flush command removes
     * entries by exact "all" or by key prefix.
     */
    public final static String OPER_CACHE_URL_BASE = "url-base";

    public final static String OPER_CACHE_AUTH_TOKEN = "auth-token";

    public final static String OPER_CACHE_MODELS = "models";

    public final static String OPER_CACHE_CAPABILITIES = "capabilities";

    protected static final String CONFIG_TAG = "config";

    /**
     * Default full-depth query: buildQueryPathEntry assigns it when a call point has no query, and
     * populateStats and showStatsPathWithCallPoints treat it as if no special query was set.
     */
    public static final String HTTP_GET_DEFAULT_QUERY =
        "depth=unbounded";

    public static final String HTTP_GET_CONFIG_QUERY =
        "content=config";

    public static final String HTTP_GET_NONCONFIG_QUERY =
        "content=nonconfig";

    /**
     * Marker that may appear inside a query string but is removed by trimInternalQueryParams
     * before populateStats sends the request.
     */
    public static final String HTTP_GET_FORCE_SUBSEQUENT_QUERY =
        "zzinternal-force-subsequent";

    public static final String PLATFORM_INFO_UNKNOWN = "UNKNOWN";

    /**
     * Live-status time to live, defaulting to 50 and overwritten from the
     * "live-status/time-to-live" setting on each settings read.
     */
    protected int liveStatusTtl = 50;

    /**
     * Evaluated once per instance; when true, setupInstanceNoConnect and connectDevice create
     * liveStatusGetter, which then takes over showStatsFilter and most showStatsPath requests.
     */
    protected boolean nsoWithTopNodeTTL = NedLiveStats.nsoSupportsTopNodeTTL();

    /**
     * Device models gathered from injected settings and from the discovered YANG library,
     * including submodules; addCustomNedDeviceModels copies them into the config models.
     */
    protected List<NedDeviceModel> deviceModels = new
        ArrayList<NedCommonLib.NedDeviceModel>();

    /**
     * Capability strings from injection and discovery that passed doFilter; used for the defaults
     * mode, the protocol choice and capability registration.
     */
    protected Set<String> deviceCapabilities = new HashSet<String>();

    /**
     * Module names of the registered capabilities, filled by nedCapabilitiesPostSetup; getHeaders
     * only queries top nodes whose data model is in this set.
     */
    protected HashSet<String> capableModels = new HashSet<String> ();

    /**
     * Connection to the device, replaced on every createConnection call; cleanup closes it and
     * didReconnect reconnects it.
     */
    public NedRestConfConnection restconf;

    /**
     * Oper-data store used for the url base, model and capability caches, recreated on setup and
     * connect and finished in cleanup.
     */
    public NedRestConfOper oper;

    protected boolean connectionUseHostName = false;

    public boolean developerLoadFromFile = false;

    public boolean developerLoadStrict = false;

    protected HashMap<String, String> developerLoadFromFilePaths = null;

    protected boolean doAutoProbeUrlBase = false;

    protected boolean doCacheUrlBase = false;

    protected boolean useTimeStampTransId = false;

    protected boolean useEtagTransId = false;

    public boolean useConfigHashTransId = false;

    protected boolean usePutForUpdate = false;

    protected boolean useYPReplaceForUpdate = false;

    protected boolean doGatherUpdatesInSinglePatch = false;

    protected boolean useConfigGetIncremental = false;

    public String configProtocol = RESTCONF_DEFAULT;

    protected int incrementalDefaultDepth = 2;

    protected boolean useConfigGetFromCallPoints = false;

    protected boolean configDeviceRequiresConsecutiveGets = true;

    public boolean configDoFullShowOnPartialShowError = true;

    public boolean configGetDoAppendContentConfigQuery = false;

    protected boolean configForcePrefixedTopNodeOnCreate = true;

    protected boolean configForcePrefixedTopNodeOnUpdate = false;

    /**
     * A null value means no collected transaction-id input; a full config read installs an empty
     * builder, and the transaction-id request hashes the builder's content and sets it back to
     * null.
     */
    protected StringBuilder transIdCache = null;

    /**
     * Empty when the setting is missing or "auto"; with auto probing connectDevice sets it after
     * probing and passes it to the connection.
     */
    public String urlBase = "";

    protected boolean doCapabilityDiscovery = false;

    protected boolean doCacheCapabilities = false;

    protected boolean doModelDiscovery = false;

    protected boolean doCacheModels = false;

    protected boolean doStrictModelRevisionCheck = true;

    /**
     * Regex strings rebuilt from the settings on each read, so a re-read replaces rather than adds
     * patterns.
     */
    protected List<String> capasExcludePatterns = new ArrayList<String>();

    protected List<String> capasIncludePatterns = new ArrayList<String>();

    protected String capabilityDefaultModeOverride = null;

    protected String modelDownloadAcceptHeader = null;

    protected boolean useLiveStatsFromTopNodes = false;

    protected boolean useLiveStatsFromCallPoints = false;

    protected boolean useLiveStatsFromNeareastContainer = false;

    protected boolean liveStatsDeviceRequiresConsecutiveGets = true;

    protected boolean liveStatsGetDoAppendContentNonConfigQuery = false;

    protected boolean useNotifStreamDiscovery = false;

    /**
     * Inactive-stream reset timeout read from settings; 0 is logged as "inactive".
     */
    protected long notifResetInactiveStreamTmo = 0;

    /**
     * Encoding compared case-insensitively against each stream access entry during stream
     * discovery; "xml" by default.
     */
    protected String notifPreferredEncoding = "xml";

    /**
     * Notification streams keyed by stream name, filled from settings or, with discovery on,
     * rebuilt by discoverNotifStreams.
     */
    protected Map<String, NotifParam> notifStreams =
        new HashMap<String, NotifParam>();

    /**
     * Yang-push streams keyed by name, holding the whole settings entry; their names take priority
     * over notifStreams in newNedNotif.
     */
    protected Map<String, Map<String, String>> yangPushStreams =
        new HashMap<String, Map<String, String>>();

    protected String restconfProfile = null;

    /**
     * Per call point query data: the schema path, the query used for the node itself, the query
     * used for its list entries, and a "fields=" query for each configured sub node keyed by its
     * schema node.
     */
    protected class QueryParam {
        public QueryParam() {
        }

        public String schemaPath = null;
        public String stdQuery = null;
        public String entryQuery = null;
        public Map<CSNode, String> subNodes = new HashMap<CSNode, String>();
    }

    /**
     * One notification stream: its name, path relative to the url base, description, replay
     * support and, when known, the replay log creation time.
     */
    protected class NotifParam {
        public String stream;
        public String path;
        public String description;

        public NotifParam() {
        }

        public boolean replay = false;
        public String replayLogCreationTime = null;
    }

    /**
     * Call points keyed by schema node, filled by readNedSettings or setCallPoint, and looked up
     * while walking live-status or config nodes.
     */
    protected  Map<CSNode, QueryParam> liveStatsCallPoints = new HashMap<CSNode, QueryParam>();

    protected  Map<CSNode, QueryParam> configGetCallPoints = new HashMap<CSNode, QueryParam>();

    /**
     * Namespace map built by setupNedLiveStats; used for JSON to XML conversion and reversed by
     * getSchema to find a module name from a namespace.
     */
    protected Map<String, String> nsMap;

    /**
     * Created on setup and on connect by newConfigGetter; it performs full and partial config
     * reads and folds headers into the transaction id.
     */
    protected ConfigGetter configGetter;

    protected LiveStatusGetter liveStatusGetter = null;

    protected boolean doFilterUnmodelledConfig = false;

    protected boolean doFilterUnmodelledConfigRelaxed = false;

    protected boolean doFilterInvalidListEntriesConfig = false;

    protected boolean doFilterUnmodelledLiveStatus = false;

    protected boolean doFilterUnmodelledLiveStatusRelaxed = false;

    protected boolean doRestoreIdentityRefsLiveStatus = false;

    protected boolean doRestoreIdentityRefsNotifs = false;

    protected boolean doFilterInvalidListEntriesLiveStatus = false;

    /**
     * Inbound schema-aware transforms applied in list order; user transforms come from settings,
     * and connectDevice inserts built-in ones at the front and appends others at the end.
     */
    public List<SchemaAwareTransform> inboundConfigTransforms =
        new ArrayList<SchemaAwareTransform>();

    public List<SchemaAwareTransform> inboundLiveStatusTransforms =
        new ArrayList<SchemaAwareTransform>();

    public List<SchemaAwareTransform> inboundNotifTransforms =
        new ArrayList<SchemaAwareTransform>();

    protected List<String> httpGetResponseCodesToIgnore = new ArrayList<String>();

    public boolean useConfigCache = false;

    /**
     * Filled through NedRestConfConfigCache.setConfigCacheSchemaPath; its emptiness after the
     * settings read decides useConfigCache.
     */
    protected Map<String, String []> configCacheSchemaPaths =
        new HashMap<String, String []>();

    protected boolean deviationConfigDoWrapListEntryInListOnUpdate = true;

    protected boolean deviationUseMoveByDeleteAndInsert = false;

    /**
     * Kinds of outbound request passed to applyOutboundTransforms so an override can treat each
     * differently; executeRpc uses POST.
     */
    public enum OutBoundOp {
        POST,
        PUT,
        PATCH,
        DELETE,
        INSERT,
        MOVE,
        YP_CREATE,
        YP_MERGE,
        YP_REPLACE,
        YP_DELETE,
        YP_INSERT,
        YP_MOVE
    }

    public boolean useAuthTokenCache = false;

    public NedComGenericRestConfBase()
    {
        /*
         * If this constructor is used, the initiation of the
         * implementation need to be taken care of by the
         * extending class.
         */
        super();
    }

    /**
     * RestConf NED constructor.
     * @param deviceId
     * @param mux
     * @param trace
     * @param worker
     * @throws Exception
     */
    public NedComGenericRestConfBase(String deviceId,
                         NedMux mux,
                         boolean trace,
                         NedWorker worker) throws Exception
    {
        super(deviceId, mux, trace, worker);
    }

    /**
     * Detaches the transaction and swallows any exception, so a cleanup in a finally block cannot
     * replace the error that is already propagating.
     */
    protected void safeDetach(int th) {
        try {
            maapi.detach(th);
        } catch (Exception e) {
            // avoiding exceptions being thrown
        }
    }

    /**
     * Finishes the transaction and swallows any exception, for use in finally blocks where a
     * failed finish must not mask the original outcome.
     */
    protected void safeFinish(int th) {
        try {
            maapi.finishTrans(th);
        } catch (Exception e) {
            // avoiding exceptions being thrown
        }
    }

    /**
     * Get protocol.
     * @return "restconf"
     */
    @Override
    public String getProto() {
        return "restconf";
    }

    /**
     * Outbound payload hook; this version returns the object unchanged, and executeRpc runs the
     * request payload through it before serialising.
     */
    public JsonObject applyOutboundTransforms(NavuNode node, StringBuilder path,
                                          JsonObject json, OutBoundOp op) throws Exception {
        return json;
    }

    /**
     * Outbound string hook; returns the JSON text unchanged, and executeRpc applies it after the
     * object hook and pretty printing.
     */
    public String applyOutBoundTransforms(NavuNode node, StringBuilder path,
                                          String json) {
        return json;
    }

    /**
     * Inbound string hook; returns the reply text unchanged, and executeRpc applies it before
     * parsing.
     */
    public String applyInboundTransforms(NavuNode node, StringBuilder path,
                                          String json) {
        return json;
    }

    /**
     * Inbound object hook; returns its input unchanged. populateStats calls it once with a null
     * payload before the request, so an override can adjust the path builder, and again on the
     * parsed data.
     */
    public JsonObject applyInboundTransforms(NavuNode node, StringBuilder path,
                                         JsonObject config) throws Exception {
        return config;
    }

    public void inBoundTransformsPostSetup(NavuNode node, StringBuilder path,
                                          JsonObject config) throws Exception {
    }

    /**
     * Creates the connection with the current urlBase; with auto probing that value is still empty
     * here, and connectDevice later sets the probed base with setUrlBase.
     */
    protected void createConnection( NedWorker worker) throws Exception {
        restconf = new NedRestConfConnection(this, urlBase);
    }

    /**
     * Joins the "depth" and "fields" settings found under prefix into a query string, depth first.
     * For prefix "list-entry/" with "list-entry/query/depth" = 3 and "list-entry/query/fields" =
     * "a;b" the result is "depth=3&fields=a;b"; with neither key present it returns an empty
     * string.
     */
    private String buildQuery(String prefix, Map<String, String> query) {

        StringBuilder sb = new StringBuilder();

        String [] elems = new String [] { "depth", "fields" };

        for(String e : elems) {
            String path = String.format("%squery/%s", prefix, e);

            if(query.containsKey(path)) {
                if(sb.length() > 0)
                    sb.append("&");
                sb.append(String.format("%s=", e));
                sb.append(query.get(path));
            }
        }

        return sb.toString();
    }

    /**
     * Builds one call point from a settings list entry: the entry key is appended to prefix to
     * form the schema path, which must resolve to a schema node or a RuntimeException aborts the
     * settings read.
     */
    private Entry<CSNode, QueryParam> buildQueryPathEntry(String prefix, Map<String, String> query)
        throws Exception {

        String node = query.get("__key__");
        String path = String.format("%s/%s", prefix, node);

        QueryParam qp = new QueryParam();
        CSNode csNode = MaapiSchemasUtils.findCSNode("http://tail-f.com/ns/ncs",
                                                     path,
                                                     identity());
        if(csNode == null) {
            throw new RuntimeException("no schema node found for configured " +
                                       "call point: " + node);
        }

        qp.schemaPath = path;
        // The plain query comes from "query/..." keys and the list-entry query from
        // "list-entry/query/..." keys of the same entry.
        qp.stdQuery = buildQuery("", query);
        qp.entryQuery = buildQuery("list-entry/", query);

        // A list-entry query is only meaningful on a list node, so it is rejected on any other
        // node type.
        if(!qp.entryQuery.isEmpty() && !csNode.isList()) {
            throw new Exception("List entry query configured but node is not a list");
        }

        // With no query of either kind the node is fetched with the full-depth default, which
        // later code treats as no special query.
        if(qp.stdQuery.isEmpty() && qp.entryQuery.isEmpty()) {
            qp.stdQuery = HTTP_GET_DEFAULT_QUERY;
        }

        // Sub nodes are read from the config call-point settings list, indexed by the same node
        // key in braces.
        String subNodes = String.format("%s{%s}/sub-nodes",
                                        NED_SETTING_RESTCONF_CONFIG_GET_CALLPOINTS,
                                        node);

        List<Map<String, String>> spqList = nedSettings.getListEntries(subNodes);

        // Each sub node must resolve below the call point and is given a "fields=<name>" query,
        // where the name is the raw settings key.
        for(Map<String, String> spq : spqList) {
            String sub = spq.get("__key__");
            String subPath = String.format("%s/%s", path, sub);
            String q = String.format("fields=%s", sub);

            CSNode csSubNode = MaapiSchemasUtils.findCSNode("http://tail-f.com/ns/ncs",
                                                            subPath,
                                                            identity());

            if(csSubNode == null) {
                throw new RuntimeException(String.format("call point %s has no sub " +
                                                         "node named: %s",
                                                         qp.schemaPath,
                                                         sub));
            }

            qp.subNodes.put(csSubNode, q);
        }

        return new AbstractMap.SimpleEntry<>(csNode, qp);
    }

    /**
     * Any settings change re-runs the whole read; because the injected models and transform lists
     * are guarded by restconf being null, a change after connection does not add them twice.
     */
    @Override
    protected void nedSettingsDidChange(NedWorker worker, Set<String> changedKeys,
                                      boolean isConnected) throws Exception {
        readNedSettings();
    }

    /**
     * A capability string without any colon is treated as a bare module name: "ietf-interfaces"
     * returns true, while "urn:ietf:params:restconf:capability:depth:1.0" returns false.
     */
    public static boolean isModuleNameCapa(String urn) {
        return urn.indexOf(':') < 0;
    }

    /**
     * Copies every driver setting this class uses into fields; several lists are cleared first so
     * repeated calls replace rather than accumulate, while some flags are only ever set to true
     * here.
     */
    protected void readNedSettings() throws Exception {
        liveStatusTtl = nedSettings.getInt("live-status/time-to-live", 50);
        urlBase = nedSettings.getString(NED_SETTING_RESTCONF_URL_BASE);
        // Auto detection is taken from the raw setting before urlBase is cleared below, so "auto"
        // never reaches the connection as a url base.
        doAutoProbeUrlBase = RESTCONF_AUTO_PROBE.equals(urlBase);
        doCacheUrlBase = RESTCONF_ENABLED.equals(nedSettings.getString(NED_SETTING_RESTCONF_URL_BASE_CACHE,
                                                                       RESTCONF_DISABLED));
        urlBase = ((urlBase != null) && !doAutoProbeUrlBase) ? urlBase : "";

        restconfProfile = nedSettings.getString(NED_SETTING_RESTCONF_PROFILE, "none");

        useAuthTokenCache =
            nedSettings.getBoolean(NED_SETTING_AUTH_USE_CACHED_TOKEN, false);

        configProtocol =
            nedSettings.getString(NED_SETTING_RESTCONF_PROTOCOL,
                                  RESTCONF_DEFAULT);

        useYPReplaceForUpdate =
            RESTCONF_YP_UPDATE_METHOD_REPLACE.equals(nedSettings.getString(NED_SETTING_RESTCONF_CONFIG_YP_UPDATE_METHOD,
                                                                           RESTCONF_YP_UPDATE_METHOD_MERGE));

        doStrictModelRevisionCheck =
            nedSettings.getBoolean(NED_SETTING_GENERAL_DO_STRICT_MODEL_REVISION_CHECK,
                                   true);

        capasExcludePatterns.clear();
        for(Map<String, String> q : nedSettings.getListEntries(NED_SETTING_GENERAL_MODEL_REGEX_EXCLUDE)) {
            capasExcludePatterns.add(q.get("__key__"));
        }

        capasIncludePatterns.clear();
        for(Map<String, String> q : nedSettings.getListEntries(NED_SETTING_GENERAL_MODEL_REGEX_INCLUDE)) {
            capasIncludePatterns.add(q.get("__key__"));
        }

        // Injected models and the inbound transforms are read once, before the connection is set
        // up, which adds its own models and transforms around them. A read again would add them
        // a second time.
        if(restconf == null) {
            for(Map<String, String> q : nedSettings.getListEntries(NED_SETTING_GENERAL_MODEL_INJECT)) {
                String urn = q.get("__key__");
                // Injected entries take one of three forms:
                // "urn:example:foo?module=foo&revision=r1" becomes a model with namespace
                // "urn:example:foo"; "foo" with no colon becomes a model known by name only;
                // anything else, such as "urn:example:cap:1.0", is stored as a device capability.
                // A string with "?" but no module parameter falls through to the name or
                // capability cases.
                Map<String, String> qp = XMLUtils.extractQueryParams(urn);

                if(urn.indexOf('?') >= 0 && qp.containsKey(YANG_MODULE)) {
                    log.debug("Inject module urn: %s", urn);
                    String ns = urn.substring(0, urn.indexOf('?'));
                    deviceModels.add(new NedDeviceModel(qp.get(YANG_MODULE),
                                                        qp.get(YANG_REVISION),
                                                        ns,
                                                        null,
                                                        qp.get(YANG_DEVIATIONS),
                                                        null));
                } else if(isModuleNameCapa(urn)) {
                    log.debug("Inject module name: %s", urn);
                    deviceModels.add(new NedDeviceModel(urn, null, null, null, null, null));
                } else {
                    log.debug("Inject capability: %s", urn);
                    deviceCapabilities.add(urn);
                }
            }
        }

        capabilityDefaultModeOverride =
            nedSettings.getString(NED_SETTING_GENERAL_CAPABILITY_DEFAULT_MODE_OVERRIDE,
                                  null);

        configDoFullShowOnPartialShowError =
            nedSettings.getBoolean(NED_SETTING_GENERAL_DO_FULL_SYNC_FROM_WHEN_PARTIAL_FAILS,
                                   true);

        // Rebuilt on each read; load-from-file mode is on exactly when at least one path is
        // configured.
        developerLoadFromFilePaths = new HashMap<String, String>();

        for(Map<String, String> p : nedSettings.getListEntries(NED_SETTING_DEVELOPER_LOAD_FROM_FILE_PATHS)) {
            developerLoadFromFilePaths.put(p.get("__key__"), p.get("file"));
        }

        developerLoadFromFile = !developerLoadFromFilePaths.isEmpty();
        developerLoadStrict = nedSettings.getBoolean(NED_SETTING_DEVELOPER_LOAD_STRICT, false);

        String updateMethod = nedSettings.getString(NED_SETTING_RESTCONF_CONFIG_UPDATE_METHOD,
                                                    RESTCONF_UPDATE_METHOD_PATCH);

        // Only the literal "put" selects PUT for updates; every other value, including unknown
        // ones, keeps PATCH.
        usePutForUpdate = RESTCONF_UPDATE_METHOD_PUT.equals(updateMethod);

        doGatherUpdatesInSinglePatch =
            nedSettings.getBoolean(NED_SETTING_RESTCONF_CONFIG_GATHER_UPDATES_IN_PATCH,
                                   false);

        useTimeStampTransId =
            TRANS_ID_METHOD_TIMESTAMP.equals(nedSettings.getString(NED_SETTING_TRANS_ID_METHOD,
                                                                   TRANS_ID_METHOD_DISABLED));

        useEtagTransId =
            TRANS_ID_METHOD_ETAG.equals(nedSettings.getString(NED_SETTING_TRANS_ID_METHOD,
                                                              TRANS_ID_METHOD_DISABLED));

        useConfigHashTransId =
            TRANS_ID_METHOD_CONFIG_HASH.equals(nedSettings.getString(NED_SETTING_TRANS_ID_METHOD,
                                                                     TRANS_ID_METHOD_DISABLED));

        doModelDiscovery =
            RESTCONF_ENABLED.equals(nedSettings.getString(NED_SETTING_RESTCONF_MODEL_DISCOVERY,
                                                          RESTCONF_DISABLED));

        doCapabilityDiscovery =
            RESTCONF_ENABLED.equals(nedSettings.getString(NED_SETTING_RESTCONF_CAPABILITY_DISCOVERY,
                                                          RESTCONF_DISABLED));

        doCacheModels =
            RESTCONF_ENABLED.equals(nedSettings.getString(NED_SETTING_RESTCONF_MODEL_CACHE,
                                                          RESTCONF_DISABLED));

        doCapabilityDiscovery =
            RESTCONF_ENABLED.equals(nedSettings.getString(NED_SETTING_RESTCONF_CAPABILITY_DISCOVERY,
                                                          RESTCONF_DISABLED));

        doCacheCapabilities =
            RESTCONF_ENABLED.equals(nedSettings.getString(NED_SETTING_RESTCONF_CAPABILITY_CACHE,
                                                          RESTCONF_DISABLED));

        // An "auto" protocol is resolved from discovered capabilities in connectDevice, so it is
        // refused when capability discovery is off.
        if(!doCapabilityDiscovery &&
           RESTCONF_AUTO_PROBE.equals(configProtocol)) {
            throw new RuntimeException("it is required to have capability discovery " +
                                       "enabled when config set method is 'auto'");
        }

        modelDownloadAcceptHeader = nedSettings.getString(NED_SETTING_RESTCONF_MODEL_DOWNLOAD_ACCEPT_HEADER,
                                                          null);

        // Accept header choice: an unset value becomes JSON on the netsim profile and YANG text
        // otherwise, while the literal "none" clears it to null, which also hides it from
        // printNedSettings.
        if(isNetsim() && modelDownloadAcceptHeader == null) {
            modelDownloadAcceptHeader = "application/yang-data+json";
        } else if(modelDownloadAcceptHeader == null) {
            modelDownloadAcceptHeader = "application/yang";
        } else if("none".equals(modelDownloadAcceptHeader)) {
            modelDownloadAcceptHeader = null;
        }

        String getMethod = nedSettings.getString(NED_SETTING_RESTCONF_CONFIG_GET_METHOD,
                                                 RESTCONF_CONFIG_GET_METHOD_DEFAULT);

        // Incremental reading also takes a default depth of 2; the custom method instead builds
        // config call points, and each entry that fails to resolve throws and stops the read.
        if(RESTCONF_CONFIG_GET_METHOD_INCREMENTAL.equals(getMethod)) {
            useConfigGetIncremental = true;
            incrementalDefaultDepth =
                nedSettings.getInt(NED_SETTING_RESTCONF_CONFIG_GET_INCREMENTAL_DEPTH, 2);
        } else if(RESTCONF_CONFIG_GET_METHOD_CUSTOM.equals(getMethod)) {
            useConfigGetFromCallPoints = true;

            configDeviceRequiresConsecutiveGets =
                nedSettings.getBoolean(NED_SETTING_RESTCONF_CONFIG_GET_CONSECUTIVE,
                                       true);

            for(Map<String, String> q : nedSettings.getListEntries(NED_SETTING_RESTCONF_CONFIG_GET_CALLPOINTS)) {
                Entry<CSNode, QueryParam> e = buildQueryPathEntry(CONFIG_SCHEMA_TOP, q);
                configGetCallPoints.put(e.getKey(), e.getValue());
            }
        }

        // Read once, as the injected models above.
        if(restconf == null) {
            for(String e : nedSettings.getLeafList(NED_SETTING_GENERAL_CONFIG_INBOUND_TRANSFORMS, new String[0])) {
                inboundConfigTransforms.add(JsonTransforms.transformFactory(e));
            }

            for(String e : nedSettings.getLeafList(NED_SETTING_GENERAL_LIVESTATUS_INBOUND_TRANSFORMS, new String[0])) {
                inboundLiveStatusTransforms.add(JsonTransforms.transformFactory(e));
            }

            for(String e : nedSettings.getLeafList(NED_SETTING_GENERAL_NOTIF_INBOUND_TRANSFORMS, new String[0])) {
                inboundNotifTransforms.add(JsonTransforms.transformFactory(e));
            }
        }

        doFilterUnmodelledConfig =
            nedSettings.getBoolean(NED_SETTING_GENERAL_CONFIG_FILTER_UNMODELLED,
                                   false);

        doFilterInvalidListEntriesConfig =
            nedSettings.getBoolean(NED_SETTING_GENERAL_CONFIG_FILTER_INVALID_LIST_ENTRIES,
                                   false);

        doFilterUnmodelledLiveStatus =
            nedSettings.getBoolean(NED_SETTING_GENERAL_LIVESTATUS_FILTER_UNMODELLED,
                                   false);

        doFilterInvalidListEntriesLiveStatus =
            nedSettings.getBoolean(NED_SETTING_GENERAL_LIVE_STATUS_FILTER_INVALID_LIST_ENTRIES,
                                   false);

        doRestoreIdentityRefsLiveStatus =
            nedSettings.getBoolean(NED_SETTING_GENERAL_LIVE_STATUS_RESTORE_NAMESPACES_AND_IDENTITYREFS,
                                   false);

        doRestoreIdentityRefsNotifs =
            nedSettings.getBoolean(NED_SETTING_GENERAL_NOTIF_RESTORE_NAMESPACES_AND_IDENTITYREFS,
                                   false);

        // Live-status method: "top-nodes" and the custom call-point method are recognised, and
        // every other value, including the default, selects nearest-container.
        getMethod = nedSettings.getString(NED_SETTING_RESTCONF_LIVESTATUS_GET_METHOD,
                                          RESTCONF_LIVESTATUS_METHOD_NEAREST_CONTAINER);

        if(RESTCONF_LIVESTATUS_METHOD_TOP_NODES.equals(getMethod)) {
            useLiveStatsFromTopNodes = true;
        } else if(RESTCONF_LIVESTATUS_METHOD_CUSTOM.equals(getMethod)) {
            useLiveStatsFromCallPoints = true;

            liveStatsDeviceRequiresConsecutiveGets =
                nedSettings.getBoolean(NED_SETTING_RESTCONF_LIVESTATUS_GET_CONSECUTIVE,
                                       true);

            for(Map<String, String> q : nedSettings.getListEntries(NED_SETTING_RESTCONF_LIVESTATUS_GET_CALLPOINTS)) {
                Entry<CSNode, QueryParam> e = buildQueryPathEntry(LIVE_STATS_SCHEMA_TOP, q);
                liveStatsCallPoints.put(e.getKey(), e.getValue());
            }
        } else {
            useLiveStatsFromNeareastContainer = true;
        }

        notifResetInactiveStreamTmo =
            nedSettings.getInt(NED_SETTING_RESTCONF_NOTIF_INACTIVE_STREAM_RESET_TMO,
                               0);

        // With stream discovery on, the static stream list is not read and notifStreams is filled
        // later by discoverNotifStreams; with it off, the configured list is used as is.
        if(RESTCONF_ENABLED.equals(nedSettings.getString(NED_SETTING_RESTCONF_NOTIF_STREAM_DISCOVERY,
                                                          RESTCONF_DISABLED))) {
            useNotifStreamDiscovery = true;
            notifPreferredEncoding =
                nedSettings.getString(NED_SETTING_RESTCONF_NOTIF_PREFERRED_ENCODING,
                                      "xml");
        } else {
            for(Map<String, String> n : nedSettings.getListEntries(NED_SETTING_RESTCONF_NOTIF_STREAM)) {
                NotifParam np = new NotifParam();
                np.stream = n.get("__key__");
                np.path = n.get("path");
                np.description = n.get("description");
                // Replay support is true only for the exact string "true"; a missing value leaves
                // it false.
                np.replay = "true".equals(n.get("replay-support"));
                notifStreams.put(np.stream, np);
            }
        }

        for(Map<String, String> n : nedSettings.getListEntries(NED_SETTING_RESTCONF_YANG_PUSH)) {
            yangPushStreams.put(n.get("__key__"), n);
        }

        // Tags the RESTCONF monitoring state node so showStatsPath, which sends such paths to the
        // base live stats handling, fetches it through populateStats.
        nedLiveStats.installParserInfo("rcmon:restconf-state", NED_LIVESTATS_TAG);

        List<String> codes
            = nedSettings.getLeafList(NED_SETTING_RESTCONF_GET_IGNORE_SC);

        // Cleared then refilled so a re-read drops codes removed from the settings; a null leaf
        // list leaves the list empty.
        httpGetResponseCodesToIgnore.clear();
        if(codes != null) {
            httpGetResponseCodesToIgnore.addAll(codes);
        }

        deviationConfigDoWrapListEntryInListOnUpdate =
            nedSettings.getBoolean(NED_SETTING_RESTCONF_CONFIG_DEVIATION_LIST_ENTRY_UPDATE_WRAP_IN_LIST,
                                   true);

        // Any configured value other than "default" switches list-entry moves to a delete followed
        // by an insert.
        deviationUseMoveByDeleteAndInsert =
            !RESTCONF_DEFAULT.equals(nedSettings.getString(NED_SETTING_RESTCONF_CONFIG_DEVIATION_LIST_ENTRY_MOVE_METHOD,
                                                                RESTCONF_DEFAULT));

        configGetDoAppendContentConfigQuery =
            nedSettings.getBoolean(NED_SETTING_RESTCONF_CONFIG_GET_APPEND_CONTENT_CONFIG_QUERY,
                                   false);

        configForcePrefixedTopNodeOnCreate =
            nedSettings.getBoolean(NED_SETTING_RESTCONF_CONFIG_FORCE_TOP_NODE_PREFIX_ON_CREATE,
                                   true);

        configForcePrefixedTopNodeOnUpdate =
            nedSettings.getBoolean(NED_SETTING_RESTCONF_CONFIG_FORCE_TOP_NODE_PREFIX_ON_UPDATE,
                                   false);

        liveStatsGetDoAppendContentNonConfigQuery =
            nedSettings.getBoolean(NED_SETTING_RESTCONF_LIVESTATUS_GET_APPEND_CONTENT_CONFIG_QUERY,
                                   false);

        // Each cache entry registers its space-separated node list through the cache helper, which
        // fills configCacheSchemaPaths, so useConfigCache can only be decided after this loop.
        for(Map<String, String> cs : nedSettings.getListEntries(NED_SETTINGS_GENERAL_CONFIG_CACHE_CONFIG)) {
            String nodes = cs.get("nodes");
            NedRestConfConfigCache.setConfigCacheSchemaPath(this, cs.get("__key__"), nodes.split(" "));
        }

        useConfigCache = !configCacheSchemaPaths.isEmpty();

        connectionUseHostName =
            nedSettings.getBoolean(NED_SETTING_CONN_USE_HOST_NAME, false);
    }

    protected void printNedSetting(String setting, Object value) {
        log.debug("configuration: %s: %s", setting, value);
    }

    /**
     * Logs the effective settings; connectDevice calls it before the "auto" protocol is resolved,
     * so with "auto" both the PATCH/PUT block and the yang-patch update method are printed.
     */
    protected void printNedSettings(NedWorker worker) {

        if(doAutoProbeUrlBase) {
            printNedSetting("do automatic probing for the url base", RESTCONF_ENABLED);
            printNedSetting("do use url base cache", doCacheUrlBase);
        } else {
            printNedSetting("url base", urlBase);
        }

        printNedSetting("use hostname instead of address for connection",
                        connectionUseHostName);

        if(!httpGetResponseCodesToIgnore.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for(String c : httpGetResponseCodesToIgnore) {
                sb.append(c);
                sb.append(" ");
            }
            printNedSetting("ignore get response status codes", sb);
        }

        printNedSetting("do strict model revision check", doStrictModelRevisionCheck);

        if(capabilityDefaultModeOverride != null) {
            printNedSetting("override defaults handling mode with", capabilityDefaultModeOverride);
        }

        printNedSetting("do full sync-from if partial-sync-from fails",
                        configDoFullShowOnPartialShowError);

        printNedSetting("config set method", configProtocol);

        // Update method and prefix options only apply when the protocol is not yang-patch; the
        // yang-patch merge or replace choice is printed for any protocol other than default.
        if(!"yang-patch".equals(configProtocol)) {
            printNedSetting("method to use for updates", usePutForUpdate ? "put" : "patch");
            if(!usePutForUpdate) {
                printNedSetting("do group updates for leafs with same parent into single patch",
                                doGatherUpdatesInSinglePatch);
            }
            printNedSetting("force top node prefix on creates", configForcePrefixedTopNodeOnCreate);
            printNedSetting("force top node prefix on updates", configForcePrefixedTopNodeOnUpdate);
        }

        if(!RESTCONF_DEFAULT.equals(configProtocol)) {
            printNedSetting("method to use for updates", useYPReplaceForUpdate ? "replace" : "merge");
        }

        printNedSetting("do automatic model discovery", doModelDiscovery);
        printNedSetting("do automatic capability discovery", doCapabilityDiscovery);
        printNedSetting("do use model cache", doCacheModels);
        printNedSetting("do use capability cache", doCacheCapabilities);

        printNedSetting("do use configuration protocol", configProtocol);
        printNedSetting("enable transaction id calculation using time stamps in config dump", useTimeStampTransId);
        printNedSetting("enable transaction id calculation using etag", useEtagTransId);
        printNedSetting("enable transaction id calculation using hash of config dump", useConfigHashTransId);

        // Reconstructs the names of the chosen get methods from the boolean flags, because only
        // the flags are kept after the settings read.
        String getMethod = RESTCONF_CONFIG_GET_METHOD_DEFAULT;

        if(useConfigGetIncremental) {
            getMethod = RESTCONF_CONFIG_GET_METHOD_INCREMENTAL;
        } else if(useConfigGetFromCallPoints) {
            getMethod = RESTCONF_CONFIG_GET_METHOD_CUSTOM;
        }

        printNedSetting("append content config query to get operations", configGetDoAppendContentConfigQuery);
        printNedSetting("filter unmodelled data from config", doFilterUnmodelledConfig);
        printNedSetting("trim invalid list entries from config", doFilterInvalidListEntriesConfig);
        printNedSetting("config get method", getMethod);

        if(useConfigGetFromCallPoints) {
            printNedSetting("device requires consecutive config gets", configDeviceRequiresConsecutiveGets);
            for(Entry<CSNode, QueryParam> e : configGetCallPoints.entrySet()) {
                QueryParam qp = e.getValue();
                printNedSetting("config callpoint", qp.schemaPath);
                log.debug("                   standard query:   %s", qp.stdQuery);
                log.debug("                   list entry query: %s", qp.entryQuery);
            }
        } else if(useConfigGetIncremental) {
            printNedSetting("depth query parameter used for incremental", incrementalDefaultDepth);
        }

        getMethod = RESTCONF_LIVESTATUS_METHOD_NEAREST_CONTAINER;

        if(useLiveStatsFromTopNodes) {
            getMethod = RESTCONF_LIVESTATUS_METHOD_TOP_NODES;
        } else if(useLiveStatsFromCallPoints) {
            getMethod = RESTCONF_LIVESTATUS_METHOD_CUSTOM;
        }

        printNedSetting("trim invalid list entries from live-status", doFilterInvalidListEntriesLiveStatus);
        printNedSetting("restore namespaces and identityrefs from live-status", doRestoreIdentityRefsLiveStatus);
        printNedSetting("restore namespaces and identityrefs from notifications", doRestoreIdentityRefsNotifs);
        printNedSetting("filter unmodelled data from live-status", doFilterUnmodelledLiveStatus);
        printNedSetting("append content nonconfig query to live-status get operations", liveStatsGetDoAppendContentNonConfigQuery);
        printNedSetting("live-status get method", getMethod);

        if(useLiveStatsFromCallPoints) {
            printNedSetting("device requires consecutive live-status gets", liveStatsDeviceRequiresConsecutiveGets);
            for(Entry<CSNode, QueryParam> e : liveStatsCallPoints.entrySet()) {
                QueryParam qp = e.getValue();
                printNedSetting("live-status callpoint", qp.schemaPath);
                log.debug("                   standard query:        %s", qp.stdQuery);
                log.debug("                   list entry query:      %s", qp.entryQuery);
            }
        }

        printNedSetting("notif stream discovery", (useNotifStreamDiscovery ? RESTCONF_ENABLED : RESTCONF_DISABLED));
        // A zero timeout means no automatic reset of inactive streams and is printed as
        // "inactive".
        String val = (notifResetInactiveStreamTmo == 0) ? "inactive" : Long.toString(notifResetInactiveStreamTmo);
        printNedSetting("notif automatic reset of inactive streams", val);
        StringBuilder sb = new StringBuilder("configuration: notif streams:");

        for(Entry<String, NotifParam> e : notifStreams.entrySet()) {
            NotifParam np = e.getValue();
            sb.append("\n   name:           ");
            sb.append(np.stream);
            sb.append("\n   path:           ");
            sb.append(np.path);
            sb.append("\n   replay-support: ");
            sb.append(np.replay);
        }

        log.debug(sb.toString());

        if(developerLoadFromFile) {
            printNedSetting("developer setting load-from-file", RESTCONF_ENABLED);
            sb = new StringBuilder("configuration: developer setting load-from-file: " + RESTCONF_ENABLED);
            for(Entry<String, String> e : developerLoadFromFilePaths.entrySet()) {
                sb.append(String.format("\n   %s :: %s", e.getKey(), e.getValue()));
            }
            log.debug(sb.toString());
        }

        printNedSetting("built-in adaptions for device deviations", "");
        if(!deviationConfigDoWrapListEntryInListOnUpdate) {
            log.debug("               update a list entry with wrap in list: false");
        }

        if(deviationUseMoveByDeleteAndInsert) {
            log.debug("               move obu list entry by a delete followed by a insert: true");
        }

        if(modelDownloadAcceptHeader != null) {
            printNedSetting("accept header used for yang model download from device", modelDownloadAcceptHeader);
        }

        if(useConfigCache) {
            printNedSetting("config cache",RESTCONF_ENABLED);
            for(Entry<String, String[]> e : configCacheSchemaPaths.entrySet()) {
                log.debug(String.format("          %s: %s",e.getKey(), String.join(" ", e.getValue())));
            }
        }
    }

    /**
     * Sets the transaction id mode to a unique string when any of the three id methods is on, and
     * to none otherwise.
     */
    @Override
    public NedCapabilities updateNedCapabilities(NedCapabilities capabilities)
        throws Exception {

        if(!useTimeStampTransId && !useConfigHashTransId && !useEtagTransId) {
            capabilities.transactionIdMode = TransactionIdMode.NONE;
        } else {
            capabilities.transactionIdMode = TransactionIdMode.UNIQUE_STRING;
        }

        String defaultsMode = capabilities.defaultsMode;

        // Defaults mode precedence: the settings override wins, then the first of explicit,
        // report-all and trim found among device capabilities; when none is found the incoming
        // value is kept. A device listing trim and report-all registers report-all.
        if(capabilityDefaultModeOverride != null) {
            defaultsMode = capabilityDefaultModeOverride;
        } else {
            if(deviceCapabilities.contains(RESTCONF_CAPABILITY_DEFAULTS_EXPLICIT)) {
                defaultsMode = GENERAL_CAPABILITY_DEFAULT_MODE_EXPLICIT;
            } else  if(deviceCapabilities.contains(RESTCONF_CAPABILITY_DEFAULTS_REPORT_ALL)) {
                defaultsMode = GENERAL_CAPABILITY_DEFAULT_MODE_REPORT_ALL;
            } else if(deviceCapabilities.contains(RESTCONF_CAPABILITY_DEFAULTS_TRIM)) {
                defaultsMode = GENERAL_CAPABILITY_DEFAULT_MODE_TRIM;
            }
        }

        log.debug("registering defaults handling mode: %s", defaultsMode);
        capabilities.defaultsMode = defaultsMode;

        return capabilities;
    }

    /**
     * Turns on namespace-aware live stats and builds the shared namespace map used by getSchema
     * and the JSON to XML conversions.
     */
    protected void setupNedLiveStats() {
        nedLiveStats.setNamespaceAware(true);
        nsMap = JsonUtils.json2xmlNsMap();
        nedLiveStats.setupJson2xmlNsMap(nsMap);
    }

    public Map<String, String> getNsMap() {
        return nsMap;
    }

    /**
     * Set up the NED instance without connecting to the device.
     * @param worker
     * @param platformInfo
     * @throws Exception
     */
    @Override
    protected void setupInstanceNoConnect(NedWorker worker,
                                          PlatformInfo platformInfo)
        throws Exception {
        // Creates the same helpers as connectDevice, including a config getter whose full subtree
        // fetch uses "depth=unbounded", and a connection object, but never calls connect on it.
        setupNedLiveStats();
        oper = new NedRestConfOper(this);
        capableModels = new HashSet<String> ();
        configGetter = newConfigGetter();
        configGetter.setFullSubTreeFetchQuery("depth=unbounded");

        if(nsoWithTopNodeTTL) {
            liveStatusGetter = newLiveStatusGetter();
        }

        createConnection(worker);
        restconf.useHostName(connectionUseHostName);
    }

    /**
     * Returns true when the name must be dropped. Exclude patterns are checked first and must
     * match the whole string; then a non-empty include list keeps only matching names. With
     * exclude "ietf-.*" and include "ietf-ip", "ietf-ip" is dropped; with only include
     * "openconfig-.*", "ietf-ip" is dropped and "openconfig-bgp" kept.
     */
    private boolean doFilter(String name) {
        if(!capasExcludePatterns.isEmpty()) {
            for(String e : capasExcludePatterns) {
                if(name.matches(e)) {
                    return true;
                }
            }
        }

        if(!capasIncludePatterns.isEmpty()) {
            for(String i : capasIncludePatterns) {
                if(name.matches(i)) {
                    return false;
                }
            }
            return true;
        }

        return false;
    }

    /**
     * Adds the discovered and injected models to the config models, without revision when the
     * strict revision check is off, so a device revision that differs from the loaded one is not
     * enforced.
     */
    @Override
    public void addCustomNedDeviceModels(NedWorker worker) throws Exception {
        if(deviceModels != null) {
            for(NedDeviceModel m : deviceModels) {
                getConfigModels().add(new NedDeviceModel(m.getName(),
                                                         doStrictModelRevisionCheck ?
                                                         m.getRevision() : null,
                                                         m.getNameSpace(),
                                                         null));
            }
        }

        // The filter runs over every config model, not only those just added; removals are
        // collected first so the list is not changed while it is iterated.
        List<NedDeviceModel> deletes = new ArrayList<NedDeviceModel>();

        for(NedDeviceModel m : getConfigModels()) {
            if(doFilter(m.getName())) {
                deletes.add(m);
            }
        }

        for(NedDeviceModel m : deletes) {
            getConfigModels().remove(m);
        }

        // Registers the internal rpc model as a stats model so its rpcs resolve to the namespace
        // that executeRpc hands to NedYangRPCRestConf.
        getStatsModels().add(new NedDeviceModel("ralnetra-internal-rpcs",
                                                null,
                                                URN_INTERNAL_RPCS,
                                                "irpc"));
    }

    @Override
    public void nedCapabilitiesPostSetup(NedWorker worker,
                                         List<NedCapability> capas,
                                         List<NedCapability> statscapas) {
        // Records the module names of the registered capabilities, which getHeaders uses to choose
        // the top nodes it queries.
        for(NedCapability cap : capas) {
            capableModels.add(cap.getModule());
        }

        // Raw device capabilities are added as capability entries with empty module data, and the
        // connection data is registered again only when there are any; the third argument is true
        // only for the default protocol.
        if(!deviceCapabilities.isEmpty()) {
            for(String c : deviceCapabilities) {
                capas.add(new NedCapability(c,
                                            "",
                                            Collections.<String>emptyList(),
                                            "",
                                            Collections.<String>emptyList()));
            }

            try {
                NedCapabilities capabilities =
                    updateNedCapabilities(new NedCapabilities());

                setConnectionData(capas.toArray(new NedCapability[0]),
                                  statscapas.toArray(new NedCapability[0]),
                                  RESTCONF_DEFAULT.equals(configProtocol),
                                  capabilities.transactionIdMode);
            } catch(Exception e) {
                // ignored
            }
        }
    }

    /**
     * Installs the live stats tag on each direct child that is a container but not a list entry,
     * so each top-level container is fetched as one unit.
     */
    private void installNedLiveStatsCallPoints(NavuNode node) throws Exception {
        for (NavuNode child : node.children()) {
            log.debug("installing live-status parser tag on:" + node.getKeyPath());
            if(child instanceof NavuContainer && !(child instanceof NavuListEntry)) {
                nedLiveStats.installParserInfo(child.getInfo().getCSNode(),
                                               NED_LIVESTATS_TAG);
            }
        }
    }

    /**
     * Temporarily turns off the connection's ignore-not-found flag so a missing resource is
     * reported instead of ignored during the probe; the finally block puts the old flag back even
     * when the GET throws.
     */
    private String doProbeDevice(NedWorker worker, String path) throws Exception {
        boolean oldVal = restconf.getIgnoreNotFound();

        try {
            restconf.setIgnoreNotFound(false);
            return restconf.get(worker, path);
        } finally {
            restconf.setIgnoreNotFound(oldVal);
        }
    }

    /**
     * Here is where the actual connection to the device is setup
     * @param worker
     * @throws Exception
     */
    @Override
    protected void connectDevice(NedWorker worker)
        throws Exception
    {
        // Connection setup order matters: helpers and the connection are created first, the
        // ignored status codes are registered before connect, and discovery of url base, models
        // and capabilities follows the connect call.
        setupNedLiveStats();
        Progress progress = NedProgress.reportProgressStart(this, NedProgress.CONNECT_DEV);

        try {
            printNedSettings(worker);
            oper = new NedRestConfOper(this);
            configGetter = newConfigGetter();
            configGetter.setFullSubTreeFetchQuery("depth=unbounded");

            if(nsoWithTopNodeTTL) {
                liveStatusGetter = newLiveStatusGetter();
            }
            log.info("initializing new connection");
            createConnection(worker);
            restconf.useHostName(connectionUseHostName);

            // Each ignored status code is parsed as an int; a non-numeric setting throws and
            // aborts the connect.
            for(String c : httpGetResponseCodesToIgnore) {
                restconf.setCustomIgnoreError(Integer.parseInt(c));
            }

            restconf.connect(worker);

            // Built-in transforms are inserted at index 0, so the last one inserted runs first.
            // With all live-status options on, the order becomes TrimNS, RemoveUnmodeled,
            // TrimInvalidListEntries, the user transforms, then RestoreIdentityRef and RestoreNS
            // appended at the end.
            if(doFilterInvalidListEntriesConfig) {
                inboundConfigTransforms.add(0, new JsonTransforms.TrimInvalidListEntries());
            }

            if(doFilterUnmodelledConfig) {
                inboundConfigTransforms.add(0, new JsonTransforms.RemoveUnmodeled(doFilterUnmodelledConfigRelaxed));
            }

            if(doFilterInvalidListEntriesLiveStatus) {
                inboundLiveStatusTransforms.add(0, new JsonTransforms.TrimInvalidListEntries());
            }

            if(doFilterUnmodelledLiveStatus) {
                inboundLiveStatusTransforms.add(0, new JsonTransforms.RemoveUnmodeled(doFilterUnmodelledLiveStatusRelaxed));
            }

            if(doRestoreIdentityRefsLiveStatus) {
                inboundLiveStatusTransforms.add(0, new JsonTransforms.TrimNS());
                inboundLiveStatusTransforms.add(new JsonTransforms.RestoreIdentityRef(true));
                inboundLiveStatusTransforms.add(new JsonTransforms.RestoreNS());
            }

            if(doRestoreIdentityRefsNotifs) {
                inboundNotifTransforms.add(0, new JsonTransforms.TrimNS());
                inboundNotifTransforms.add(new JsonTransforms.RestoreIdentityRef(true));
                inboundNotifTransforms.add(new JsonTransforms.RestoreNS());
            }

            // For top-node live status, each top-level container under live-status gets the tag; a
            // failure here is logged rather than thrown, so the connect still succeeds without
            // those tags.
            if(useLiveStatsFromTopNodes) {
                int th = 0;
                try {
                    maapi.setUserSession(1);
                    th = maapi.startTrans(Conf.DB_RUNNING, Conf.MODE_READ);
                    installNedLiveStatsCallPoints(NavuUtils.getNavuTopLiveStatusNode(this, th));
                } catch (Exception e) {
                    log.error(e, "failed to fetch nodes augmented under live-status");
                } finally {
                    safeFinish(th);
                }
            } else if(useLiveStatsFromCallPoints) {
                // The force-old-style tag is used when the device requires consecutive gets, and
                // the same tag is installed on every configured call point.
                String tag = liveStatsDeviceRequiresConsecutiveGets ?
                    NED_LIVESTATS_TAG_FORCE_OLD_STYLE : NED_LIVESTATS_TAG;

                for(Entry<CSNode, QueryParam> e : liveStatsCallPoints.entrySet()) {
                    nedLiveStats.installParserInfo(e.getKey(), tag);
                }
            }

            if(doAutoProbeUrlBase) {
                boolean foundCached = false;

                // A cached url base is used when present; otherwise the host-meta resource is
                // probed and, with caching on, the result is stored for later connects.
                if(doCacheUrlBase) {
                    NedProgress.reportProgress(this, NedProgress.Verbosity.DEBUG, "checking oper cache for url base");
                    urlBase = oper.get(OPER_CACHE_URL_BASE);
                    if(urlBase != null) {
                        log.debug("found cache url base: %s", urlBase);
                        foundCached = true;
                    }
                }

                if(!foundCached) {
                    NedProgress.reportProgress(this, NedProgress.Verbosity.DEBUG, "probing for url base");
                    String ret = doProbeDevice(worker,
                                               RESTCONF_URL_BASE_AUTO_PROBE_PATH);

                    if (ret == null || ret.isEmpty()) {
                        throw new RuntimeException("device not capable of " +
                                                   "auto probing the url base.");
                    }

                    // Takes the first single-quoted href value; for a reply containing "<Link
                    // rel='restconf' href='/restconf'/>" the url base becomes "/restconf".
                    // Double-quoted attributes do not match and end in the RuntimeException below.
                    Pattern p = Pattern.compile("href='(\\S+)'");
                    Matcher m = p.matcher(ret);

                    if (m.find() == false) {
                        String msg = String.format("not able to extract url base. " +
                                                   "Device returned: %s ", ret);
                        throw new RuntimeException(msg);
                    }

                    urlBase = m.group(1);
                    log.debug("probing found url base: %s", urlBase);

                    if(doCacheUrlBase) {
                        oper.set(OPER_CACHE_URL_BASE, urlBase);
                    }
                }

                restconf.setUrlBase(urlBase);
            }

            String models = null;

            // Model list source: the oper cache first, then a probe of the YANG library when
            // discovery is on; only a probed, non-null result is written back to the cache.
            if(doCacheModels) {
                NedProgress.reportProgress(this, NedProgress.Verbosity.DEBUG,
                                           "checking oper cache for supported models");
                models = oper.get(OPER_CACHE_MODELS);
            }

            if(doModelDiscovery && models == null) {
                NedProgress.reportProgress(this, NedProgress.Verbosity.DEBUG, "probing for supported models");
                models = doProbeDevice(worker, String.format(CONCAT_PATH,
                                                             PATH_PREFIX_DATA,
                                                             RESTCONF_YANG_LIBRARY_PATH));
                if(doCacheModels && (models != null)) {
                    NedProgress.reportProgress(this, NedProgress.Verbosity.DEBUG,
                                               "writing oper cache with supported models");
                    oper.set(OPER_CACHE_MODELS, models);
                }
            }

            if(models != null) {
                // Replies wrapped in the modules-state member are unwrapped; the module array is
                // then read, and a missing array is passed as null, which extractModules ignores.
                JsonObject o = JsonUtils.parse(models, false);
                if(o.has("ietf-yang-library:modules-state")) {
                    o = o.getObject("ietf-yang-library:modules-state");
                }
                extractModules(o.getArray(YANG_MODULE));
            }

            String capas = null;

            // Capabilities follow the same cache then probe order; the reply's capabilities
            // wrapper is unwrapped and every string passes doFilter before it is kept.
            if(doCacheCapabilities) {
                NedProgress.reportProgress(this, NedProgress.Verbosity.DEBUG,
                                           "checking oper cache for supported capabilities");
                capas = oper.get(OPER_CACHE_CAPABILITIES);
            }

            if(doCapabilityDiscovery && capas == null) {
                NedProgress.reportProgress(this, NedProgress.Verbosity.DEBUG, "probing for supported capabilities");
                capas = doProbeDevice(worker, String.format(CONCAT_PATH,
                                                            PATH_PREFIX_DATA,
                                                            RESTCONF_CAPABILITIES));
                if(doCacheCapabilities && (capas != null)) {
                    oper.set(OPER_CACHE_CAPABILITIES, capas);
                }
            }

            if(capas != null) {
                JsonObject o = JsonUtils.parse(capas, false);
                if(o.has("ietf-restconf-monitoring:capabilities")) {
                    o = o.getObject("ietf-restconf-monitoring:capabilities");
                }
                JsonArray list = o.getArray("capability");

                for(int i = 0; i < list.size(); i++) {
                    String capa = list.getString(i);

                    if(doFilter(capa)) {
                        log.debug("filtered capability supported by device: %s", capa);
                    } else {
                        log.debug("device supports capability: %s", capa);
                        deviceCapabilities.add(capa);
                    }
                }
            }

            // Resolves an "auto" protocol now that capabilities are known: yang-patch when the
            // device lists the yang-patch capability, default otherwise.
            if(RESTCONF_AUTO_PROBE.equals(configProtocol)) {
                String msg = "configuration: configuration protocol auto configured to: %s";
                if(deviceCapabilities.contains(RESTCONF_CAPABILITY_YANG_PATCH)) {
                    configProtocol = "yang-patch";
                } else {
                    configProtocol = RESTCONF_DEFAULT;
                }
                log.debug(msg, configProtocol);
            }

            // The cache transform is appended after all other inbound config transforms, so it
            // sees their output.
            if(useConfigCache) {
                inboundConfigTransforms.add(new NedRestConfConfigCache.InjectDataFromCache(this));
            }
            NedProgress.reportProgressStop(progress);
        } catch(Exception e) {
            NedProgress.reportProgressStop(progress, NedProgress.ERROR);
            throw e;
        }
    }

    /**
     * Adds every module and, by recursion, every submodule as a device model with name, revision,
     * namespace and schema; a module whose submodule array is missing simply ends the recursion.
     */
    private void extractModules(JsonArray list) {
        if(list != null) {
            for(int i = 0; i < list.size(); i++) {
                JsonObject m = list.getObject(i);
                String name = m.getString(YANG_NAME);
                String rev = m.getString(YANG_REVISION);
                String ns = m.getString("namespace");
                String schema = m.getString("schema");
                deviceModels.add(new NedDeviceModel(name, rev, ns, null, null, schema));
                log.debug("device supports model: %s (%s)", name, rev);
                extractModules(m.getArray(YANG_SUBMODULE));
            }
        }
    }

    /**
     * No platform data is read from the device; all four platform fields report "UNKNOWN".
     */
    @Override
    protected NedCommonLib.PlatformInfo setupDevice(NedWorker worker)
        throws Exception {
        String platformName = PLATFORM_INFO_UNKNOWN;
        String platformVersion = PLATFORM_INFO_UNKNOWN;
        String platformModel = PLATFORM_INFO_UNKNOWN;
        String platformSerial = PLATFORM_INFO_UNKNOWN;

        return new NedCommonLib.PlatformInfo(platformName,
                                             platformVersion,
                                             platformModel,
                                             platformSerial);
    }

    /**
     * Returns true when p equals or lies below any already handled path; applyConfig uses it to
     * skip operations covered by an earlier create, delete or replace.
     */
    protected boolean pathHandled(String p, Set<String> paths) {
        for(String path : paths) {
            if(NedLiveStats.isAtOrBelow(p, path)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the node's configuration from the transaction as JSON, optionally with defaults, finds
     * the "config" element, and extracts the part that sits under payloadTop. The result is a
     * single-member object keyed by payloadTop's JSON name.
     */
    public JsonObject getJsonDiff(int th, NavuNode top, NavuNode node,
                                  NavuNode payloadTop, boolean withDefaults)
        throws Exception {
        EnumSet<MaapiConfigFlag> flags = EnumSet.of(MaapiConfigFlag.JSON_FORMAT);

        if(withDefaults) {
            flags.add(MaapiConfigFlag.WITH_DEFAULTS);
        }

        JsonObject config = JsonUtils.parse(MaapiUtils.readConfig(maapi,
                                                                  th,
                                                                  flags,
                                                                  node.getKeyPath()),
                                            false);

        // The read returns data nested under the device path; the first "config" member is
        // re-wrapped so findNode can walk from top down to payloadTop.
        config = (JsonObject) JsonTransforms.findFirstNodeWithName(config, CONFIG_TAG);

        JsonObject wrapper = new JsonObject();
        wrapper.put(CONFIG_TAG, config);

        Object matched = JsonTransforms.findNode(top, payloadTop, wrapper);

        // A list match must identify exactly one entry: the first is taken, and more than one
        // match throws.
        if(matched instanceof JsonArray) {
            JsonArray array = (JsonArray)matched;
            matched = array.get(0);

            if(array.size() > 1) {
                throw new RuntimeException("No matching entry found");
            }
        }

        config = new JsonObject();
        config.put(NedRestConfUtil.jsonNodeName(payloadTop), matched);

        return config;
    }

    /**
     * Merges later value updates that share the same parent into one payload, so several leaf
     * changes become a single PATCH. The incoming config is unwrapped by the parent's prefixed tag
     * and re-wrapped under that tag at the end.
     */
    protected JsonObject doGatherAdditionalUpdates(JsonObject config,
                                                   NavuNode top,
                                                   NavuNode node,
                                                   int th,
                                                   NedEditOp[] ops,
                                                   int i,
                                                   Set<String> handledPaths)
        throws Exception {
        String tag = JsonUtils.getTagWithPrefix(node.getInfo().getCSNode());
        config = config.getObject(tag);

        // Scanning stops at the first operation that is not a value update, but updates under
        // other parents are only skipped. For updates [a/x, a/y, b/z, a/w, create c] starting at
        // a/x, a/y and a/w are merged and marked handled.
        for(int j = i + 1; j < ops.length; j++) {
            int op = ops[j].getOperation();

            // only consecutive value updates (4, and 5 with defaults) are gathered
            if((op != 4) &&
               (op != 5)) {
                break;
            }

            NavuNode extra = top.getNavuNode(new ConfPath(top.getKeyPath() +
                                                          ops[j].getPath().toString()));

            if(node.equals(extra.getParent())) {
                JsonObject o = getJsonDiff(th,
                                           top,
                                           extra,
                                           extra,
                                           op == 5);

                // Each extra diff is a single-member object keyed by the leaf name, so its members
                // are copied into the parent payload; a key already present is overwritten.
                for(Entry<String, Object> e : o.entrySet()) {
                    config.put(e.getKey(), e.getValue());
                }
                handledPaths.add(extra.getKeyPath());
            }
        }

        JsonObject wrapper = new JsonObject();
        wrapper.put(tag, config);
        return wrapper;
    }

    /**
     * Converts the move operation's key value into strings in the order of the list's key schema
     * nodes; the value must be a ConfKey or the cast fails.
     */
    private static String [] collectDestinationKeys(ConfObject o, NavuNode node) throws Exception {
        return NedRestConfUtil.keyValues(((ConfKey)o).elements(),
                                         node.getInfo().getCSNode().getKeys());
    }

    /**
     * Factories for the setter and getters; the setter is chosen from configProtocol at call time,
     * so an "auto" protocol already resolved in connectDevice is honoured.
     */
    protected NedRestConfSetter.ConfigSetter newConfigSetter(StringBuilder dryRun) {
        return NedRestConfSetter.newInstance(this, configProtocol, dryRun);
    }

    protected NedRestConfGetter.ConfigGetter newConfigGetter() {
        return NedRestConfGetter.newInstance(this);
    }

    protected NedRestConfLiveStatusGetter.LiveStatusGetter newLiveStatusGetter() {
        return NedRestConfLiveStatusGetter.newInstance(this);
    }

    /**
     * Walks the edit operations in order, reading the new state from the "to" transaction and
     * deleted nodes from the "from" transaction, and hands each one to the config setter. Paths
     * covered by earlier operations are skipped through the shared handled-path set.
     */
    @Override
    public void applyConfig(NedWorker worker, int cmd, NedEditOp[] ops, StringBuilder dryRun)
        throws Exception {
        int to = worker.getToTransactionId();
        int from = worker.getFromTransactionId();
        int th = 0;
        // The sorted handled-path set is shared with the setter, so the setter can also mark paths
        // it has covered.
        Set<String> handledPaths = new TreeSet<String>();
        NedRestConfSetter.ConfigSetter cs = newConfigSetter(dryRun);
        cs.setHandledPaths(handledPaths);

        // Any collected transaction-id input is invalidated, because the device configuration is
        // about to change.
        transIdCache = null;

        Progress progress = null;

        // Progress is reported only for real sends; a dry run collects output in dryRun without
        // progress events.
        if(dryRun == null) {
            progress = NedProgress.reportProgressStart(this, NedProgress.SEND_CONFIG);
        }

        try {
            maapi.attach(to, 0, worker.getUsid());
            maapi.attach(from, 0, worker.getUsid());

            for (int i = 0; i < ops.length; i++) {
                int op = ops[i].getOperation();

                // operations: 0 create, 1 delete, 2 move, 4 and 5 value updates
                // (5 with defaults); done operations and type 3 are skipped
                if(!ops[i].getOpDone() && (op != 3)) {
                    NavuContainer top = null;
                    String keyPath = ops[i].getPath().toString();
                    NavuNode node = null;

                    // A deleted node exists only in the "from" transaction, so delete operations
                    // resolve their node there; all other operations use the "to" transaction.
                    if (op == 1) {
                        th = from;
                        top = NavuUtils.getNavuTopConfigNode(this, th);
                        node = top.getNavuNode(new ConfPath(top.getKeyPath() + keyPath));
                    } else {
                        th = to;
                        top = NavuUtils.getNavuTopConfigNode(this, th);
                        ConfPath cp = new ConfPath(top.getKeyPath()+ keyPath);
                        node = top.getNavuNode(cp);
                    }

                    if(!pathHandled(node.getKeyPath(), handledPaths)) {
                        NavuNode parent = node.getParent();
                        if(op == 1) {
                            cs.delete(top, node);
                            handledPaths.add(node.getKeyPath());
                        } else if (op == 0){
                            JsonObject config = getJsonDiff(th, top, node, node, false);

                            // A create directly followed by a move of the same path is sent as one
                            // insert with a position; the destination keys are only collected when
                            // the move destination code equals 2, otherwise they stay null.
                            if((i < (ops.length - 1)) &&
                               (ops[i+1].getOperation() == 2) &&
                               ops[i].getPath().equals(ops[i+1].getPath())) {
                                String [] dstKeys = null;

                                if(ops[i+1].getMoveDestination() == 2) {
                                    dstKeys = collectDestinationKeys(ops[i+1].getValue(), parent);
                                }

                                cs.insert(top, node, config, dstKeys);
                            } else {
                                cs.create(top, node, config);
                            }

                            handledPaths.add(node.getKeyPath());
                        } else if (op == 2) {
                            String [] dstKeys = null;

                            if(ops[i].getMoveDestination() == 2) {
                                dstKeys = collectDestinationKeys(ops[i].getValue(), parent);
                            }

                            // A move sends the parent-anchored diff of the moved node together
                            // with the destination keys.
                            cs.move(top, node, getJsonDiff(th, top, node, parent, false), dstKeys);
                        } else {
                                boolean doSetDefault =
                                    (ops[i].getOperation() == 5);

                                cs.setWithDefaults(doSetDefault);

                                // Merge path: the node's diff is wrapped in its parent, optionally
                                // with sibling updates gathered. Replace path (PUT or yang-patch
                                // replace) sends the whole parent, so the parent is marked handled
                                // and later updates below it are skipped.
                                if(!usePutForUpdate && !useYPReplaceForUpdate) {
                                    JsonObject config = getJsonDiff(th,
                                                                    top,
                                                                    node,
                                                                    parent,
                                                                    doSetDefault);

                                    handledPaths.add(node.getKeyPath());

                                    if(doGatherUpdatesInSinglePatch) {
                                        config = doGatherAdditionalUpdates(config,
                                                                           top,
                                                                           parent,
                                                                           th,
                                                                           ops,
                                                                           i,
                                                                           handledPaths);

                                    }

                                    cs.merge(top, node, config);
                                } else {
                                    JsonObject config = getJsonDiff(th,
                                                                    top,
                                                                    parent,
                                                                    parent,
                                                                    doSetDefault);

                                    cs.replace(top, node, config);
                                    handledPaths.add(parent.getKeyPath());
                            }
                        }
                    }
                }
            }

            // Sending happens only after all operations are processed, so the setter can send
            // buffered or combined requests at that point.
            cs.transmit();
            if(progress != null) {
                NedProgress.reportProgressStop(progress);
            }
        } catch(Exception e) {
            if(progress != null) {
                NedProgress.reportProgressStop(progress, NedProgress.ERROR);
            }
            throw e;
        } finally {
            // Both transactions are detached whether the send succeeded or failed.
            safeDetach(to);
            safeDetach(from);
        }
    }

    /**
     * Command 20 returns a transaction id as the MD5 sum of collected content; any other command
     * performs a full config read.
     */
    @Override
    public String getConfig(NedWorker worker, int cmd, int th)
        throws Exception {
        String ret = "";

        // transaction id request
        if(cmd == 20) {
            Progress progress = NedProgress.reportProgressStart(this, NedProgress.GET_TRANS_ID);

            // A builder left by a previous full read is reused without contacting the device;
            // otherwise the content is gathered from response headers or from a full config read,
            // depending on the enabled method. When no method is on, the empty builder is hashed.
            if(transIdCache == null) {
                transIdCache = new StringBuilder();

                try {
                    if(useTimeStampTransId || useEtagTransId) {
                        getHeaders(worker);
                    } else if(useConfigHashTransId) {
                        // The config-hash method needs its own read-write transaction on running
                        // for the full read, which replaces the th argument; only this mode
                        // detaches and finishes it afterwards.
                        maapi.setUserSession(1);
                        th = maapi.startTrans(Conf.DB_RUNNING, Conf.MODE_READ_WRITE);
                        maapi.attach(th, 0, worker.getUsid());
                        configGetter.getConfig(worker, th);
                    }
                } catch (Exception e) {
                    NedProgress.reportProgressStop(progress, NedProgress.ERROR);
                    throw e;
                } finally {
                    if(useConfigHashTransId) {
                        safeDetach(th);
                        safeFinish(th);
                    }
                }
            }

            ret = NedString.calculateMd5Sum(transIdCache.toString());
            // The builder is cleared after hashing, so each later request gathers fresh content
            // unless a full read refills it first.
            transIdCache = null;

            NedProgress.reportProgressStop(progress);
        } else {
            // A fresh builder before a full read lets the next transaction-id request find a
            // non-null cache and hash it without another device round trip.
            transIdCache = new StringBuilder();
            ret = configGetter.getConfig(worker, th);
        }

        return ret;
    }

    @Override
    public boolean isNetsim() {
        return RESTCONF_PROFILE_NETSIM.equals(restconfProfile);
    }

    /**
     * Falls back to a temporary node when the path does not exist in the transaction, so a partial
     * read can still target data the transaction does not have.
     */
    protected NavuNode getNavuNode(NavuNode top, String kp) throws Exception {
        try {
            return top.getNavuNode(new ConfPath(kp));
        } catch(NavuException e) {
            log.debug("creating a tmp node for non existant node:\n   %s", kp);
            return NavuUtils.tmpNavuNode(top, kp);
        }
    }

    /**
     * Partial read: attaches th, opens a second read-write transaction for navigation, resolves
     * each requested path and reads it with the config getter. A failure falls back to a full read
     * unless that fallback is turned off, and an error in the fallback propagates.
     */
    protected void getConfig(NedWorker worker, int th,
                             ConfPath[] paths, boolean hasTopPaths)
        throws Exception {
        int from = 0;
        Progress progress = NedProgress.reportProgressStart(this, NedProgress.READ_PART_CONFIG);

        try {
            maapi.attach(th, 0, worker.getUsid());
            maapi.setUserSession(1);
            from = maapi.startTrans(Conf.DB_RUNNING, Conf.MODE_READ_WRITE);
            NavuContainer top = NavuUtils.getNavuTopConfigNode(this, from);
            transIdCache = null;

            for(ConfPath cp : paths) {
                NavuNode node;
                if(hasTopPaths) {
                    node = getNavuNode(top, cp.toString());
                } else {
                    // Relative paths are prefixed with the device config top path; a path such as
                    // "/if:interfaces/interface{eth0}" becomes the top key path followed by that
                    // text, while a path that already starts with it is used unchanged.
                    String rp = cp.toString();

                    if(!rp.startsWith(top.getKeyPath())) {
                        rp = String.format("%s%s", top.getKeyPath(), cp.toString());
                    }

                    log.debug("requested node path:\n   %s", rp);
                    node = getNavuNode(top, rp);
                }

                // A leaf cannot be fetched on its own here, so its parent container or list entry
                // is read instead.
                node = (node instanceof NavuLeaf) ? node.getParent() : node;

                configGetter.getConfig(worker, th, node, top, false);
            }

            NedProgress.reportProgressStop(progress);
        } catch(Exception e) {
            NedProgress.reportProgressStop(progress, NedProgress.ERROR);

            if(!configDoFullShowOnPartialShowError) {
                throw e;
            }

            log.debug("partial get failed. reverting to get full config");
            configGetter.getConfig(worker, th);
        } finally {
            safeDetach(th);
            safeDetach(from);
        }
    }

    /**
     * Requested paths from the framework are relative, so the top-path form of the partial read is
     * not used.
     */
    @Override
    protected void getConfig(NedWorker worker, int th, ConfPath[] paths)
        throws Exception {
        getConfig(worker, th, paths, false);
    }

    /**
     * Gathers transaction-id input from response headers: each top-level config node whose data
     * model is registered is read with "depth=1", and its headers are folded in by the config
     * getter. Top nodes of unregistered models are skipped.
     */
    private void getHeaders(NedWorker worker) throws Exception {
        int th = -1;

        Progress progress = NedProgress.reportProgressStart(this, "getting headers");
        try {
            maapi.setUserSession(1);
            th = maapi.startTrans(Conf.DB_RUNNING, Conf.MODE_READ);
            maapi.attach(th, 0, worker.getUsid());
            NavuContainer top = NavuUtils.getNavuTopConfigNode(this, th);

            for (NavuNode node : top.children()) {
                if(capableModels.contains(NavuUtils.getDataModel(node))) {
                    Map<String,String> headers = new HashMap<String,String>();
                    long t = tick(0);
                    restconf.get(worker, NedRestConfUtil.rcDataPath(top, node).toString(),
                                 "depth=1", headers);
                    NedProgress.reportProgress(this, NedProgress.Verbosity.DEBUG,
                                               String.format("header get %s %s",
                                                             node.getKeyPath(),
                                                             tickToString(t)));
                    configGetter.updateTransId(headers, true);
                }
            }

            NedProgress.reportProgressStop(progress);
        } catch(Exception e) {
            NedProgress.reportProgressStop(progress, NedProgress.ERROR);
            throw e;
        } finally {
            safeDetach(th);
        }
    }

    @Override
    protected void didReconnect(NedWorker worker)
        throws Exception {
        // Reconnects the existing connection object; helpers and discovered data from
        // connectDevice are kept.
        restconf.connect(worker);
    }

    /**
     * Clean up session
     */
    @Override
    public void cleanup(NedWorker worker) {
        // Closing the connection and finishing the oper store are attempted independently, so a
        // failure in the first does not skip the second.
        try {
            restconf.close();
        } catch (Exception e) {
            // avoiding exceptions being thrown
        }

        try {
            oper.finish();
        } catch (Exception e) {
            // avoiding exceptions being thrown
        }
    }

    /**
     * Reverse lookup in the namespace map: returns the first key whose value equals the namespace,
     * or null when none does.
     */
    protected String getSchema(String xmlNs) {
        for(Map.Entry<String, String> e : nsMap.entrySet()) {
            if (e.getValue().equals(xmlNs)) {
                return e.getKey();
            }
        }

        return null;
    }

    /**
     * Hook for commands not handled by executeCommand; this version replies with an empty string.
     */
    protected String executeCustomCommand(NedWorker worker, String cmd, ConfXMLParam[] p)
        throws Exception {
        return "";
    }

    /**
     * Converts one key and value into XML params under root, going through JSON and then XML with
     * the shared namespace map; callers pass each array element separately.
     */
    protected void appendConfXMLParam(String key, Object value, ConfPath root,
                                      List<ConfXMLParam> params) throws Exception {
        JsonObject o = new JsonObject();
        o.put(key, value);
        String xml = JsonUtils.json2xml(o, null, false, nsMap).toString();
        params.addAll(Arrays.asList(ConfXMLParam.toXMLParams(xml, root)));
    }

    /**
     * Rebuilds XML from the flat param sequence, using cmd as the root element in the top node's
     * namespace, and tracks the current parent schema node through start and stop params. A
     * namespace declaration is written only when a child's namespace differs from its parent's.
     */
    protected String confXmlParam2xml(ConfXMLParam [] p,
                                      String cmd,
                                      CSNode csTop) throws Exception {

        MaapiSchemas schemas = maapi.loadSchemas();
        String topNs = csTop.getXmlNS();
        StringBuilder xml = new StringBuilder();
        xml.append(String.format("<%s xmlns=\"%s\">", cmd, topNs));
        CSNode parent = csTop;

        // With params Start(a), Value(b, "x<y"), Stop(a) under command "reset" in namespace N, the
        // output is <reset xmlns="N"><a><b>x&lt;y</b></a></reset>.
        for(ConfXMLParam xp : p) {
            String tag = xp.getTag();
            String ns = xp.getConfNamespace().xmlUri();
            String parentNS = parent.getXmlNS();
            String nsdecl = ns.equals(parentNS) ? "" : String.format(" xmlns=\"%s\"", ns);
            String tagAndNS = String.format("%s%s", tag, nsdecl);

            if(xp instanceof ConfXMLParamLeaf) {
                xml.append(String.format("<%s/>", tagAndNS));
            } else if(xp instanceof ConfXMLParamStop) {
                xml.append(String.format("</%s>", tag ));
                parent = parent.getParentNode();
            } else {
                // Start and value params need their schema node; when the schema lookup fails, the
                // children of the parent are scanned for a matching tag and namespace before
                // giving up.
                CSNode node = schemas.findCSNode(parent, ns, tag);
                if(node == null) {
                    log.error("find csnode failed, traversing children");
                    for (CSNode c : parent.getChildren()) {
                        if(tag.equals(c.getTag()) && ns.equals(c.getXmlNS())) {
                            node = c;
                            break;
                        }
                    }
                    if(node == null) {
                        throw new RuntimeException(String.format("can't find %s (%s) " +
                                                                 "in %s (%s)", tag, ns,
                                                                 parent.getTag(),
                                                                 parentNS));
                    }
                }
                if(xp instanceof ConfXMLParamStart) {
                    xml.append(String.format("<%s>", tagAndNS));
                    parent = node;
                } else {
                    xml.append(String.format("<%s>%s</%s>", tagAndNS,
                                             XMLUtils.xmlEscape(NedRestConfUtil.getStringValue(xp.getValue(),
                                                                            node, false)),
                                             tag));
                }
            }
        }

        xml.append(String.format("</%s>", cmd));
        return xml.toString();
    }

    /**
     * Executes an rpc or action on the device over RESTCONF.
     * Internal rpcs are handled by NedYangRPCRestConf.
     */
    protected ConfXMLParam[] executeRpc(NedWorker worker, String cmd, ConfXMLParam[] p)
        throws Exception {
        // The current path decides the kind of call: one containing "/rpc/" is a top-level rpc,
        // and anything else is an action on a data node.
        log.debug("rpc (%s)", cmd);
        boolean cmdIsRPC = worker.getCurrentPath().toString().contains("/rpc/");
        String rpcSchPath = worker.getCurrentPath().toString();
        CSNode csTop =
            MaapiSchemasUtils.findCSNode("http://tail-f.com/ns/ncs",
                                         rpcSchPath,
                                         identity());

        // Rpcs in the internal namespace are run by the NedYangRPCRestConf handler over the same
        // connection and never reach the generic code below.
        if(csTop != null) {
            String rpcNS = csTop.getXmlNS();
            if(URN_INTERNAL_RPCS.equals(rpcNS)) {
                NedYangRPCRestConf yangRPCHandler = new NedYangRPCRestConf(this);
                yangRPCHandler.setRestConfConnection(restconf);
                String reply = yangRPCHandler.executeRPC(cmd, p);
                return ConfXMLParam.toXMLParams(reply,
                                                new ConfPath(rpcSchPath));
            }
        }

        StringBuilder rpcRoot = new StringBuilder();

        // Rpcs are posted under "/operations"; actions are posted under the data path of the node
        // that owns the action, which the parent of the action node gives.
        if(cmdIsRPC) {
            rpcRoot.append("/operations");
        } else {
            NavuNode top = null;
            NavuNode node = null;
            int th = -1;

            // A failure to resolve the action's owner node is only logged, leaving top and node
            // null for the data path call below.
            try {
                th = maapi.startTrans(Conf.DB_RUNNING, Conf.MODE_READ);
                top = NavuUtils.getNavuTopConfigNode(this, th);
                node = getNavuNode(top, worker.getCurrentPath().toString()).getParent();
            } catch (Exception e) {
                log.debug("error when fetching the rpc node keypath: " +
                          e.getMessage());
            } finally {
                if(th != -1) {
                    try {
                        maapi.finishTrans(th);
                    } catch (Exception e) {
                        // avoiding exceptions being thrown
                    }
                }
            }

            rpcRoot = NedRestConfUtil.rcDataPath(top, node);
        }

        JsonObject jsonRpc = JsonUtils.xml2json(confXmlParam2xml(p, cmd, csTop));
        JsonObject payload = new JsonObject();

        // An input element that converts to an empty string means no input, so no input member is
        // added and an empty body is posted.
        Object input = jsonRpc.get(csTop.getTag());
        if(input instanceof String) {
            String s = (String) input;
            input = s.isEmpty() ? null : input;
        }

        String schema = getSchema(csTop.getXmlNS());

        // A known module name gives prefixed paths and members for rpcs: an rpc "reboot" in module
        // "sys" is posted to "/operations/sys:reboot" with member "sys:input". Actions, and rpcs
        // whose namespace is not in the map, use the bare tag and "input".
        if(schema != null && cmdIsRPC) {
            rpcRoot.append(String.format("/%s:%s", schema, csTop.getTag()));
            if(input != null) {
                payload.put(String.format("%s:input", schema), jsonRpc.get(csTop.getTag()));
            }
        } else {
            rpcRoot.append(String.format("/%s", csTop.getTag()));
            if(input != null) {
                payload.put("input", jsonRpc.get(csTop.getTag()));
            }
        }

        payload = applyOutboundTransforms(null, rpcRoot, payload, OutBoundOp.POST);
        String json = applyOutBoundTransforms(null, rpcRoot, JsonUtils.prettyPrint(payload));
        // A payload with no members is sent as an empty body rather than "{}".
        json = payload.keySet().isEmpty() ? "" : json;
        String ret = restconf.post(worker, rpcRoot.toString(), json);
        // A null reply is treated as an empty object, so the result then has no params.
        ret = (ret == null) ? "{}" : ret;
        ret = applyInboundTransforms(null, rpcRoot, ret);

        JsonObject output = JsonUtils.parse(ret, false);

        // The reply's single top member, such as {"sys:output": {"status": "ok"}}, is unwrapped so
        // its children become result params.
        if(!output.values().isEmpty()) {
            output = (JsonObject)output.values().iterator().next();
        }

        output = applyInboundTransforms(null, rpcRoot, output);
        ConfPath root = new ConfPath(rpcSchPath);
        List<ConfXMLParam> result = new ArrayList<ConfXMLParam>();

        // Array values become one param group per element, so a list in the output maps to
        // repeated entries.
        for(Entry<String, Object> e : output.entrySet()) {
            String key = e.getKey();
            if(e.getValue() instanceof JsonArray) {
                JsonArray a = (JsonArray)e.getValue();
                for(int i = 0; i < a.size(); i++) {
                    appendConfXMLParam(key, a.get(i), root, result);
                }
            } else {
                appendConfXMLParam(key, e.getValue(), root, result);
            }
        }

        log.debug("rpc ok");
        return result.toArray(new ConfXMLParam[0]);
    }

    /**
     * Handles the driver's own commands: "get-any" performs a raw GET with an optional query,
     * "get" with notif-streams reads the monitoring streams, "flush" clears oper cache entries,
     * and other names go to executeCustomCommand. Every reply is returned as one "result" value,
     * with null replaced by an empty string.
     */
    protected ConfXMLParam[] executeCommand(NedWorker worker, String cmd, ConfXMLParam[] p)
        throws Exception {

        log.debug("command (%s)", cmd);
        String reply = null;

        if(CMD_GET_ANY.equals(cmd)) {
            String url = p[0].getValue().toString();
            String query = null;

            if(p.length > 1) {
                query = p[1].getValue().toString();
            }

            reply = restconf.get(worker, url, query);
        } else if(CMD_GET.equals(cmd)) {
            String subCmd = p[0].getTag();
            if(CMD_NOTIF_STREAMS.equals(subCmd)) {
                String url = String.format(CONCAT_PATH, PATH_PREFIX_DATA,
                                           RESTCONF_NOTIF_STREAMS);
                reply = restconf.get(worker, url, null);
            }
        } else if(CMD_FLUSH.equals(cmd) && (p.length == 1) && "cached".equals(p[0].getTag())) {
            reply = "ok";
            String name = ConfValue.getStringByValue(getPath(worker, cmd)
                                                     .append("/cached"),
                                                     (ConfValue) p[0].getValue());
            if("all".equals(name)) {
                oper.deleteAll();
            } else {
                try {
                    String key = NedString.stringQuote(name);
                    oper.deleteAllStartingWith(key.substring(0, key.length() - 1));
                } catch (Exception e) {
                    // thrown exception should just be ignored
                }
            }
        } else {
            reply = executeCustomCommand(worker, cmd, p);
        }

        String px = getPrefix(worker);
        ConfBuf buf = new ConfBuf(reply == null ? "" : reply);

        ConfXMLParam[] ret = {new ConfXMLParamValue(px, "result", buf)};

        log.debug("command ok");
        return ret;
    }

    /**
     * COMMAND.
     *
     * Commands in the NED's own stats module are handled by executeCommand,
     * all others are sent to the device as rpcs by executeRpc.
     *
     * @param worker
     * @param cmd
     * @param p
     * @throws Exception
     */
    @Override
    final public void command(NedWorker worker, String cmd, ConfXMLParam[] p)
        throws Exception {
        ConfXMLParam[] result = null;
        // The namespace of the invoked command decides the path: the driver's own stats module
        // goes to executeCommand, and every other namespace is treated as a device rpc or action.
        String ns = getNs(worker);

        if(ns.equals(NedMetaData.statsModuleNS)) {
            result = executeCommand(worker, cmd, p);
        } else {
            result = executeRpc(worker, cmd, p);
        }

        worker.commandResponse(result);
    }

    /**
     * Removes from a populated live-status result the entries the call-point queries did not
     * fetch, and entries below excluded paths. The loop relies on descendants directly following
     * their parent in the array; when it meets a path outside the current call point it resumes
     * the outer loop there.
     */
    protected NedTTL[] trimTtlsFromCallPoints(NedTTL [] ttlArray,
                                              Set<String> excludes,
                                              Set<CSNode> handledNodes) {
        List<NedTTL> ttls = new ArrayList<NedTTL>();
        ttls.addAll(Arrays.asList(ttlArray));
        Set<NedTTL> toBeRemoved = new HashSet<NedTTL>();

        for(int i = 0; i < ttls.size(); i++) {
            NedTTL t = ttls.get(i);
            CSNode csNode = t.getPath().getCSNode();
            String p = t.getPath().toString();
            QueryParam qp =  liveStatsCallPoints.get(csNode);
            boolean pathIsListEntry = p.endsWith("}");

            // Entries that are not call points, or whose call point was already handled, are
            // dropped only when strictly below an excluded path; the exclude path itself is kept.
            if(qp == null || handledNodes.contains(csNode)) {
                for(String e : excludes) {
                    if(!p.equals(e) && p.startsWith(e)) {
                        log.debug("trimming from exclude list:\n   %s", t.getPath());
                        toBeRemoved.add(t);
                        break;
                    }
                }
            } else {
                // For call point P with plain query "depth=1" and entries [P, P/a, P/b, Q], P and
                // both children are removed and the outer loop continues at Q. The call point's
                // own entry is removed only when the query for its kind (list entry or not) is
                // non-empty.
                log.debug("trimming nodes below path:\n   %s", p);

                for(int j = i; j < ttls.size(); j++) {
                    NedTTL t2 = ttls.get(j);
                    String p2 = t2.getPath().toString();

                    if(p.equals(p2)) {
                        if((pathIsListEntry && !qp.entryQuery.isEmpty()) ||
                           (!pathIsListEntry && !qp.stdQuery.isEmpty())) {
                            log.debug("removing top:\n   %s", p);
                            toBeRemoved.add(t2);
                        } else {
                            log.debug("keeping top:\n   %s", p);
                        }

                    }
                    else if(p2.startsWith(p)) {
                        toBeRemoved.add(t2);
                    } else {
                        i = j - 1;
                        break;
                    }
                }
            }
        }

        // Removal is deferred until after the scan so indexes stay valid while i and j move
        // through the list.
        for(NedTTL t : toBeRemoved) {
            ttls.remove(t);
        }

        return ttls.toArray(new NedTTL [ttls.size()]);
    }

    /**
     * Walks up from the requested node to the nearest call point whose query applies to it, and
     * populates from there. Call points on the way that do not apply are recorded as excludes and
     * handled nodes, so trimTtlsFromCallPoints can drop what they did not fetch.
     */
    protected void showStatsPathWithCallPoints(NedWorker worker, int th,
                                               ConfPath path)
        throws NedException, IOException {
        Set<String> excludes = new HashSet<String>();
        Set<CSNode> handledNodes = new HashSet<CSNode>();
        ConfPath reqPath = path;
        boolean isEntryWithQuery = false;
        boolean isStdNodeWithQuery = false;
        boolean isListWithBothQueries = false;
        boolean queryIsDefault = false;

        try {
            maapi.attach(th, 0, worker.getUsid());
            maapi.setUserSession(1);
            NavuNode top = NavuUtils.getNavuTopLiveStatusNode(this, th);
            NavuNode tmpEntry = null;
            NavuNode node = NavuUtils.getNavuNode(top, path);

            // A requested list entry that does not exist is created temporarily so its schema path
            // can be walked, and it is deleted once the walk is done.
            if(node == null) {
                tmpEntry = node = NedLiveStats.createTmpEntry(top, path);
            }

            while (node != null && node.getParent() != top) {
                QueryParam qp = liveStatsCallPoints.get(node.getInfo().getCSNode());
                boolean isEntry = (node instanceof NavuListEntry);

                if(qp != null) {
                    isEntryWithQuery = isEntry &&
                                       (qp.entryQuery != null) &&
                                       !qp.entryQuery.isEmpty();

                    isStdNodeWithQuery = !isEntry &&
                                         (qp.stdQuery != null) &&
                                         !qp.stdQuery.isEmpty();

                    isListWithBothQueries = isStdNodeWithQuery &&
                                            (qp.entryQuery != null) &&
                                            !qp.entryQuery.isEmpty();

                    ConfPath cp = node.getConfPath();

                    // A node that has a plain query and also a list-entry query is used as the
                    // fetch root but is added to the excludes as well.
                    if(isEntryWithQuery || isStdNodeWithQuery) {
                        path = cp;
                        queryIsDefault =
                            (isEntryWithQuery && HTTP_GET_DEFAULT_QUERY.equals(qp.entryQuery)) ||
                            (isStdNodeWithQuery && HTTP_GET_DEFAULT_QUERY.equals(qp.stdQuery));

                        handledNodes.add(node.getInfo().getCSNode());

                        if(isListWithBothQueries) {
                            excludes.add(cp.toString());
                            log.debug("added call point to list of excludes: %s", cp.toString());
                        }

                        break;
                    } else {
                        excludes.add(cp.toString());
                        handledNodes.add(node.getInfo().getCSNode());
                    }
                }

                node = node.getParent();
            }

            if(node == null) {
                throw new Exception(String.format("No live-status call points found " +
                                                  "in path: %s", reqPath));
            }
            if(tmpEntry != null) {
                ((NavuListEntry) tmpEntry).delete();
            }
        } catch(Exception e) {
            e.printStackTrace();
            throw new NedException(NedErrorCode.NED_INTERNAL_ERROR, e.getMessage());
        } finally {
            safeDetach(th);
        }

        try {
            log.debug("requested live-status from:\n   %s", reqPath);
            log.debug("populating live-status from:\n   %s", path);
            NedTTL[] ttlArray = nedLiveStats.populate(worker, th,
                                                   worker.getFromTransactionId(),
                                                   path);

            // Trimming is only needed when the chosen query limits the data and the device
            // requires consecutive gets; with the full-depth default query everything fetched is
            // valid.
            if(!queryIsDefault && liveStatsDeviceRequiresConsecutiveGets) {
                log.debug("non default query used. need to trim ttls");
                ttlArray = trimTtlsFromCallPoints(ttlArray, excludes, handledNodes);
            }

            worker.showStatsPathResponse(ttlArray);
        } catch (NedLiveStatsException e) {
            log.error(e, String.format("operation failed: %s",e.getMessage()));
            throw new IOException(e.getMessage());
        }
    }

    /**
     * With the top-node TTL getter available, filtered requests go to it with progress reporting;
     * otherwise the base implementation handles them.
     */
    @Override
    public void showStatsFilter(NedWorker worker, int th, ConfPath[] paths)
        throws Exception {
        if(liveStatusGetter != null) {
            Progress progress = NedProgress.reportProgressStart(this, NedProgress.GET_STATS);

            try {
                liveStatusGetter.populate(worker, th, paths);
                NedProgress.reportProgressStop(progress);
                worker.showStatsFilterResponse();
            } catch(Exception e) {
                NedProgress.reportProgressStop(progress, NedProgress.ERROR);
                throw e;
            }
        } else {
            super.showStatsFilter(worker, th, paths);
        }
    }

    @Override
    public void showStatsPath(NedWorker worker, int th, ConfPath path)
        throws NedException, IOException {
        Progress progress = NedProgress.reportProgressStart(this, NedProgress.GET_STATS);

        try {
            // Routing order: paths containing "internal" or the monitoring state go to the base
            // handling, then the top-node TTL getter when present, then call points, then
            // nearest-container or top-node handling through the base.
            if(path.toString().contains("internal") ||
               path.toString().contains("rcmon:restconf-state")) {
                super.showStatsPath(worker, th, path);
            } else if(liveStatusGetter != null) {
                NedTTL[] ttls = liveStatusGetter.populate(worker, th, path);
                worker.showStatsPathResponse(ttls);
            } else if(useLiveStatsFromCallPoints) {
                showStatsPathWithCallPoints(worker, th, path);
            } else {
                // For nearest-container mode the tag is installed on the requested node, or on its
                // parent for leaves and leaf-lists, right before the base handling runs; a failure
                // to install is only logged.
                if(useLiveStatsFromNeareastContainer) {
                    try {
                        CSNode csNode = ConfPathUtils.getCSNode(path);

                        if(csNode.isLeaf() || csNode.isLeafList()) {
                            csNode = csNode.getParentNode();
                        }

                        nedLiveStats.installParserInfo(csNode, NED_LIVESTATS_TAG);
                    } catch (Exception e) {
                        log.error(e, "failed to install livestats tag");
                    }
                }
                super.showStatsPath(worker, th, path);
            }

            NedProgress.reportProgressStop(progress);
        } catch(Exception e) {
            NedProgress.reportProgressStop(progress, NedProgress.ERROR);
            throw e;
        }
    }

    /**
     * Removes the internal marker from a query: "depth=1&zzinternal-force-subsequent" becomes
     * "depth=1&"; a null query stays null.
     */
    public String trimInternalQueryParams(String query) {
        return (query != null) ? query.replaceAll(HTTP_GET_FORCE_SUBSEQUENT_QUERY, "") : null;
    }

    /**
     * Fetches live-status data for one node, chosen by the live stats tags: builds its RESTCONF
     * path, picks the query, performs the GET or a file load, runs the inbound transforms and
     * returns the JSON. Returns null when the node is null or the device returns nothing.
     */
    public JsonObject populateStats(NedWorker worker, NavuNode node)
        throws Exception {
        JsonObject data = null;

        if(node != null) {
            NavuContainer top = NavuUtils.getNavuTopLiveStatusNode(this, node.context().getMaapiHandle());

            StringBuilder path = developerLoadFromFile
                ? NedRestConfUtil.rcPath(top, node)
                : NedRestConfUtil.rcDataPath(top, node);

            // The null-payload hook call happens before the request so an override can change the
            // path builder used for the GET below.
            applyInboundTransforms(node, path, (JsonObject)null);

            String query = null;

            // With call points, a list entry uses the entry query and any other node the plain
            // query; an empty or full-depth default query is sent as no query. A node with no call
            // point throws.
            if(useLiveStatsFromCallPoints) {
                QueryParam qp = liveStatsCallPoints.get(node.getInfo().getCSNode());

                if(qp == null) {
                    throw new Exception(String.format("Bad live-status call point: %s",
                                                      node.getKeyPath()));
                }

                query = (node instanceof NavuListEntry) ? qp.entryQuery : qp.stdQuery;
                query = (!query.isEmpty() && !HTTP_GET_DEFAULT_QUERY.equals(query)) ? query : null;
            }

            if(liveStatsGetDoAppendContentNonConfigQuery) {
                query = NedRestConfGetter.appendToQuery(query,
                                                        HTTP_GET_NONCONFIG_QUERY);
            }

            // Not-found is reported during this GET, and the previous flag is put back in the
            // finally block even when the request fails.
            boolean old = restconf.getIgnoreNotFound();
            String json = null;

            try {
                if(developerLoadFromFile) {
                    json = configGetter.loadFromFile(path.toString());
                } else {
                    restconf.setIgnoreNotFound(false);
                    json = restconf.get(worker,
                                        path.toString(),
                                        trimInternalQueryParams(query));
                }
            } finally {
                restconf.setIgnoreNotFound(old);
            }

            json = ((json != null) && !json.isEmpty()) ? json : null;

            if(json != null) {
                log.debug("inbound raw payload:");
                log.debug(json);
                data = JsonUtils.parse(json, false);

                StringBuilder sb = new StringBuilder();

                for(SchemaAwareTransform t : inboundLiveStatusTransforms) {
                    sb.append(String.format("%s ",t.toString().toLowerCase()));
                }

                log.debug("applying inbound transforms: %s", sb);

                Progress progress = NedProgress.reportProgressStart(this, NedProgress.TRANSFORM_IN);

                try {
                    // Object hook first, then the schema-aware live-status transforms in list
                    // order, all reported as one transform progress step.
                    data = applyInboundTransforms(node, null, data);
                    JsonTransforms.applySchemaAwareTransforms(node, data, inboundLiveStatusTransforms);
                    NedProgress.reportProgressStop(progress);
                } catch(Exception e) {
                    NedProgress.reportProgressStop(progress, NedProgress.ERROR);
                    throw e;
                }
            }

            if(data != null) {
                // Payloads for anything but a list entry are wrapped in a "wrapper" member;
                // discoverNotifStreams reads the streams through that wrapper.
                if(!(node instanceof NavuListEntry)) {
                    JsonObject wrapper = new JsonObject();
                    wrapper.put("wrapper", data);
                    data = wrapper;
                }

                json = JsonUtils.prettyPrint(data);
                log.debug("inbound transformed payload:");
                log.debug(json);
            }
        }

        return data;
    }

    /**
     * Registers a call point from code rather than settings; unlike the settings path it only logs
     * an unknown schema or sub node instead of throwing, and it builds sub-node fields from each
     * sub node's prefixed tag.
     */
    public void setCallPoint(String path, String stdQuery, String entryQuery,
                             String[] subPaths, boolean isConfig)
        throws Exception {
        QueryParam qp = new QueryParam();
        String top = isConfig ? CONFIG_SCHEMA_TOP : LIVE_STATS_SCHEMA_TOP;
        Map<CSNode, QueryParam> callpoints = isConfig ? configGetCallPoints : liveStatsCallPoints;
        String schemaPath = String.format(CONCAT_PATH, top, path);

        CSNode csNode =
            MaapiSchemasUtils.findCSNode("http://tail-f.com/ns/ncs",
                                         schemaPath,
                                         identity());

        if(csNode == null) {
            log.info("no schema node found for configured " +
                     "call point: %s. schemas not loaded?", schemaPath);
        }

        qp.schemaPath = schemaPath;
        qp.stdQuery = stdQuery;
        qp.entryQuery = entryQuery;

        if(subPaths != null && subPaths.length > 0) {
            for(String sub : subPaths) {
                CSNode csSub = MaapiSchemasUtils.findCSNode("http://tail-f.com/ns/ncs",
                                                            String.format(CONCAT_PATH,
                                                                          schemaPath,
                                                                          sub),
                                                            identity());

                if(csSub == null) {
                    log.info("call point %s has no sub node named: %s",
                             qp.schemaPath, sub);
                }

                qp.subNodes.put(csSub, String.format("fields=%s",
                                                     JsonUtils.getTagWithPrefix(csSub)));
            }
        }

        callpoints.put(csNode, qp);
    }

    /**
     * Turns a stream location into a path relative to the connection's base; a host or port
     * mismatch, compared by resolved address, is only logged. For base path "/restconf" and stream
     * path "/restconf/streams/s1" the result is "/streams/s1".
     */
    protected String extractPath(String url) throws Exception {
        URI nu = new URI(url);
        URI cu = restconf.getBaseUri();

        if(!InetAddress.getByName(cu.getHost()).equals(InetAddress.getByName(nu.getHost())) ||
           cu.getPort() != nu.getPort()) {
            log.error("uri mismatch. connected to: %s, stream at: %s",
                      cu, nu);
        }

        return nu.getPath().substring(cu.getPath().length());
    }

    /**
     * Rebuilds notifStreams from the device's monitoring streams read through populateStats; the
     * map is cleared only after the data has arrived, so a failed fetch leaves the old streams in
     * place.
     */
    protected void discoverNotifStreams() throws Exception {
        int th = 0;

        try {
            maapi.setUserSession(1);
            th = maapi.startTrans(Conf.DB_RUNNING, Conf.MODE_READ);
            NavuNode top = NavuUtils.getNavuTopLiveStatusNode(this, th);
            ConfPath cp = new ConfPath(String.format(CONCAT_PATH,
                                                     top.getKeyPath(),
                                                     RESTCONF_NOTIF_STREAMS));
            NavuNode node = top.getNavuNode(cp);

            JsonObject streamInfo = populateStats(getWorker(), node);
            if(streamInfo == null) {
                throw new RuntimeException("failed to extract stream info table from device");
            }

            notifStreams.clear();
            streamInfo = streamInfo.getObject("wrapper")
                .getObject("ietf-restconf-monitoring:streams");
            JsonArray streams = streamInfo.getArray("stream");
            for(int i = 0; i < streams.size(); i++) {
                JsonObject stream = streams.getObject(i);
                NotifParam np = new NotifParam();
                np.stream = stream.getString(NOTIF_NAME);
                // Replay support, creation time and description are optional in the reply; a
                // missing value leaves the NotifParam default.
                if(stream.containsKey(RESTCONF_NOTIF_STREAM_REPLAY)) {
                    np.replay = stream.getBoolean(RESTCONF_NOTIF_STREAM_REPLAY);
                }
                if(stream.containsKey(RESTCONF_NOTIF_STREAM_REPLAY_LOG_CREATION_TIME)) {
                    np.replayLogCreationTime =
                        stream.getString(RESTCONF_NOTIF_STREAM_REPLAY_LOG_CREATION_TIME);
                }

                if(stream.containsKey(RESTCONF_NOTIF_STREAM_DESCRIPTION)) {
                    np.description =
                        stream.getString(RESTCONF_NOTIF_STREAM_DESCRIPTION);
                }

                JsonArray access = stream.getArray(RESTCONF_NOTIF_STREAM_ACCESS);
                String enc = "";
                int j;

                // Picks the first access entry whose encoding equals notifPreferredEncoding,
                // ignoring case, or the first access entry when none matches. That entry's
                // location gives the stream path.
                for(j = 0; j < access.size(); j++) {
                    enc = access.getObject(j).getString(RESTCONF_NOTIF_STREAM_ENCODING);
                    if(notifPreferredEncoding.equalsIgnoreCase(enc)) {
                        break;
                    }
                }

                // When no access entry matches the preferred encoding, the loop ends at the array
                // size and the first entry is used, so with entries [json, xml] and preference
                // "XML" the second is picked.
                if(j == access.size()) {
                    j = 0;
                }

                np.path =
                    extractPath(access.getObject(j)
                                .getString(RESTCONF_NOTIF_STREAM_LOCATION));

                notifStreams.put(np.stream, np);
            }

        } finally {
            safeDetach(th);
        }
    }

    /**
     * With discovery on, streams are re-read on every call. The result has the form {"data":
     * {"stream": [...]}} holding configured or discovered streams, then the yang-push streams with
     * a fixed description and no replay.
     */
    @Override
    public Object getNotifStreamInfo(NedWorker worker, NavuNode node)
        throws Exception {

        if(useNotifStreamDiscovery) {
            discoverNotifStreams();
        }

        JsonObject streams = new JsonObject();
        JsonArray stream = new JsonArray();
        streams.put("stream", stream);

        for(Entry<String, NotifParam> e : notifStreams.entrySet()) {
            JsonObject s = new JsonObject();
            NotifParam np = e.getValue();

            s.put(NOTIF_NAME, e.getKey());
            s.put(NOTIF_DESCRIPTION, np.description);
            s.put(NOTIF_REPLAY_SUPPORT, np.replay);
            // The creation time is only reported for streams that support replay.
            if(np.replay && (np.replayLogCreationTime != null)) {
                s.put(NOTIF_REPLAY_LOG_CREATION_TIME, np.replayLogCreationTime);
            }

            stream.add(s);
        }

        for(Entry<String, Map<String, String>> e : yangPushStreams.entrySet()) {
            JsonObject s = new JsonObject();

            s.put(NOTIF_NAME, e.getKey());
            s.put(NOTIF_DESCRIPTION, "NED emulated yang-push stream");
            s.put(NOTIF_REPLAY_SUPPORT, false);

            stream.add(s);
        }

        JsonObject wrapper = new JsonObject();
        wrapper.put("data",streams);
        return wrapper;
    }

    @Override
    public NedNotif newNedNotif(NedInterface ned, String stream) throws Exception {

        if(useNotifStreamDiscovery) {
            discoverNotifStreams();
        }

        // A yang-push stream name wins over a RESTCONF stream of the same name; an unknown name
        // reaches NedRestConfNotif with a null stream parameter.
        if(yangPushStreams.containsKey(stream)) {
            return NedRestConfYangPush.newInstance(ned, stream);
        }

        return NedRestConfNotif.newInstance(ned, stream, notifStreams.get(stream));
    }
}
