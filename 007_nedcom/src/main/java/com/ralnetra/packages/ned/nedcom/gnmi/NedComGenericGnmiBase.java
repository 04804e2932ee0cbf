/*
 * Builds a gNMI driver for a network element on top of NedComGenericBase. The driver settings
 * become fields, and the connect step negotiates a payload encoding from the device's capability
 * reply. The driver then serves full and partial config reads, live-status reads, config pushes,
 * notifications and commands. nedSettingsDidChange fills the fields that connectDevice and
 * setupInstanceNoConnect read, so it has to run first. Either setup then creates the getters,
 * encoder, client and oper cache that the later calls share. applyConfig gathers the edit
 * operations into one set request, and commit, revert and abort finish or cancel an optional
 * confirmed commit through an id kept in the oper cache.
 */
package com.ralnetra.packages.ned.nedcom.gnmi;

import com.grack.nanojson.JsonArray;
import com.grack.nanojson.JsonObject;
import com.grack.nanojson.JsonParser;
import com.grack.nanojson.JsonWriter;
import com.ralnetra.conf.ConfObject;
import com.ralnetra.conf.ConfPath;
import com.ralnetra.conf.ConfTag;
import com.ralnetra.conf.ConfXMLParam;
import com.ralnetra.maapi.MaapiConfigFlag;
import com.ralnetra.navu.NavuContainer;
import com.ralnetra.navu.NavuException;
import com.ralnetra.navu.NavuLeaf;
import com.ralnetra.navu.NavuList;
import com.ralnetra.navu.NavuListEntry;
import com.ralnetra.navu.NavuNode;
import com.ralnetra.ned.NedCapability;
import com.ralnetra.ned.NedEditOp;
import com.ralnetra.ned.NedErrorCode;
import com.ralnetra.ned.NedException;
import com.ralnetra.ned.NedMux;
import com.ralnetra.ned.NedTTL;
import com.ralnetra.ned.NedWorker;
import com.ralnetra.packages.ned.nedcom.JsonTransforms;
import com.ralnetra.packages.ned.nedcom.JsonUtils;
import com.ralnetra.packages.ned.nedcom.MaapiUtils;
import com.ralnetra.packages.ned.nedcom.NavuUtils;
import com.ralnetra.packages.ned.nedcom.NedComGenericBase;
import com.ralnetra.packages.ned.nedcom.NedCommonLib;
import com.ralnetra.packages.ned.nedcom.NedInterface;
import com.ralnetra.packages.ned.nedcom.NedMetaData;
import com.ralnetra.packages.ned.nedcom.NedNotif;
import com.ralnetra.packages.ned.nedcom.NedProgress;
import com.ralnetra.packages.ned.nedcom.NedString;
import com.ralnetra.packages.ned.nedcom.Schema;
import com.ralnetra.packages.ned.nedcom.XMLUtils;
import com.ralnetra.packages.ned.nedcom.livestats.NedLiveStats;
import com.ralnetra.packages.ned.nedcom.restconf.NedComGenericRestConfBase;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 *  embedded gnmi client NED implementation using json rfc7951 payloads (PROTO and JSON)
 */
public abstract class NedComGenericGnmiBase extends NedComGenericBase {

    // inbound and outbound constatnts
    protected static final String IN = "inbound";
    protected static final String OUT = "outbound";

    // encoding constants
    protected static final String GNMI_ENCODING_JSON = "JSON";
    /**
     * Encoding names are matched as exact strings against the preferred-encodings leaf-list and
     * against the device's supportedEncodings array in connectDevice, so a name matches only when
     * it is spelled the same in both places.
     */
    protected static final String GNMI_ENCODING_JSON_IETF = "JSON_IETF";
    protected static final String GNMI_ENCODING_PROTO = "PROTO";
    protected static final String GNMI_ENCODING_UNKNOWN = "UNKNOWN";
    protected static final String GNMI_ENCODING_XML = "XML";
    protected static final String GNMI_ENCODING_ASCII = "ASCII";

    // gnmi update setting constants
    protected static final String GNMI_ACTION_REPLACE = "replace";
    /**
     * The actions decide where a change is anchored: isGNMICallPoint accepts any node for update
     * and delete, while replace climbs to the nearest container or list.
     */
    protected static final String GNMI_ACTION_UPDATE = "update";
    protected static final String GNMI_ACTION_DELETE = "delete";
    protected static final String GNMI_ACTION_SHOW = "show";

    // device feature flags
    protected static final String DEVICE_FEATURE_SUBCONFIG = "subconfig";

    // tls & mtls
    protected static final String NED_SETTING_USE_TLS = "connection/tls/enable";
    /**
     * Setting paths below are relative to the driver's settings tree and are read again on every
     * call to nedSettingsDidChange.
     */
    protected static final String NED_SETTING_TLS_SERVER_ACCEPT_ANY = "connection/tls/accept-any";
    protected static final String NED_SETTING_TLS_SERVER_CERT_TRUSTED = "connection/tls/certificate";
    protected static final String NED_SETTING_TLS_SERVER_CERT_AUTH_OVERRIDES = "connection/tls/override-authority";
    protected static final String NED_SETTING_TLS_CLIENT_KEY = "connection/tls/mutual-tls/client/key";
    protected static final String NED_SETTING_TLS_CLIENT_KEY_PASSWORD = "connection/tls/mutual-tls/client/key-password";
    protected static final String NED_SETTING_TLS_CLIENT_CERT = "connection/tls/mutual-tls/client/certificate";
    protected static final String NED_SETTING_TLS_PERMITTED_CIPHERS = "connection/tls/ciphers";
    protected static final String NED_SETTING_TLS_PERMITTED_PROTOCOLS = "connection/tls/protocols";

    // connection
    protected static final String NED_SETTING_CONNECTION_USE_KEEP_ALIVE = "connection/keep-alive/enable";
    protected static final String NED_SETTING_CONNECTION_KEEP_ALIVE_TIME = "connection/keep-alive/time";
    protected static final String NED_SETTING_CONNECTION_KEEP_ALIVE_TIMEOUT = "connection/keep-alive/timeout";
    protected static final String NED_SETTING_CONNECTION_KEEP_ALIVE_WITHOUT_CALLS = "connection/keep-alive/without-calls";
    protected static final String NED_SETTING_CONNECTION_IDLE_TIMEOUT = "connection/idle-timeout";
    protected static final String NED_SETTING_CONNECTION_CONNECT_RETRIES = "connection/connect-retries";

    // gnmi cfg
    protected static final String NED_SETTING_GNMI_PREFERRED_ENCODINGS = "gnmi/preferred-encodings";
    protected static final String NED_SETTING_GNMI_INCLUDE_USE_MODELS_LIST = "gnmi/include-use-models-list";
    /**
     * For the update and create methods, only the value "replace" switches the push to gNMI
     * replace; any other value, or an unset leaf, keeps update.
     */
    protected static final String NED_SETTING_GNMI_CONFIG_UPDATE_METHOD = "gnmi/config/outbound/update-method";
    protected static final String NED_SETTING_GNMI_CONFIG_CREATE_METHOD = "gnmi/config/outbound/create-method";
    protected static final String NED_SETTING_GNMI_CONFIG_CONFIRMED_COMMIT = "gnmi/config/outbound/confirmed-commit/enable";
    protected static final String NED_SETTING_GNMI_CONFIG_CONFIRMED_COMMIT_DURATION = "gnmi/config/outbound/confirmed-commit/timeout";
    protected static final String NED_SETTING_GNMI_CONFIG_GET_TYPE = "gnmi/config/inbound/get-type";
    protected static final String NED_SETTING_GNMI_CONFIG_IGNORE_GET_ERROR_CODES = "gnmi/config/inbound/ignore-get-error-codes";
    protected static final String NED_SETTING_GNMI_CONFIG_DEVIATION_RESET_PREFIXES = "gnmi/config/inbound/deviations/reset-prefixes";

    // gnmi notif
    protected static final String NED_SETTING_GNMI_NOTIF_STREAM = "gnmi/notif/stream";
    protected static final String NED_SETTING_GNMI_NOTIF_ENCODING = "gnmi/notif/encoding";
    protected static final String NED_SETTING_GNMI_NOTIF_DEVIATIONS_UNENCODED_NOTIF = "gnmi/notif/deviations/unencoded-notif";

    // gnmi path cfg
    protected static final String NED_SETTING_GNMI_PATH_USE_ROOT_PATH_FOR_FULL_SYNC_FROM = "gnmi/path/do-full-sync-from-using-root-path";
    protected static final String NED_SETTING_GNMI_PATH_USE_WILDCARD_KEYS = "gnmi/path/use-wildcard-keys-for-lists";
    protected static final String NED_SETTING_GNMI_PATH_POPULATE_LISTS_FROM_PARENT = "gnmi/paths/populate-lists-from-parent";
    protected static final String NED_SETTING_GNMI_PATH_TAG_FORMAT = "gnmi/path/tag-format";
    protected static final String NED_SETTING_GNMI_PATH_KEY_FORMAT = "gnmi/path/key-format";
    protected static final String GNMI_PATH_FORMAT_TRIM = "trim";
    protected static final String GNMI_PATH_FORMAT_XPATH = "xpath-style";
    protected static final String GNMI_PATH_FORMAT_RFC7951 = "rfc7951-style";
    protected static final String NED_SETTING_GNMI_PAYLOAD_TRIM_KEYS_FROM_LIST_ENTRY = "gnmi/config/payload/trim-keys-from-list-entry";
    protected static final String NED_SETTING_GNMI_PAYLOAD_CREATE_LIST_ENTRY_FROM_NEAREST_CONTAINER =
            "gnmi/config/outbound/payload/create-list-entry-from-nearest-container";
    /**
     * Each origin-map list entry is stored with its key as the map key and its "origin" field as
     * the value.
     */
    protected static final String NED_SETTING_GNMI_PATH_ORIGIN_MAP = "gnmi/path/origin/map";
    protected static final String NED_SETTING_GNMI_CACHE_CAPABILITY = "gnmi/cache/capability";
    protected static final String NED_SETTING_GNMI_SET_ORIGIN_TO_TOP_NODE_MODEL_NAME = "gnmi/path/origin/set-origin-to-top-node-model-name";

    // general gnoi cfg
    protected static final String NED_SETTING_GNOI_FILE_YANG_MODEL_DOWNLOAD_ENABLE = "gnoi/file/yang-model-download/enable";
    protected static final String NED_SETTING_GNOI_FILE_YANG_MODEL_DOWNLOAD_SOURCE = "gnoi/file/yang-model-download/source";

    // model capas
    protected static final String NED_SETTING_GENERAL_DO_STRICT_MODEL_REVISION_CHECK =
            "general/capabilities/strict-model-revision-check";
    /**
     * The include and exclude entries are Java regexes applied with String.matches in
     * filterInclude, so each pattern must match the whole model name, not just part of it.
     */
    protected static final String NED_SETTING_GENERAL_MODEL_REGEX_INCLUDE = "general/capabilities/regex-include";
    protected static final String NED_SETTING_GENERAL_MODEL_REGEX_EXCLUDE = "general/capabilities/regex-exclude";
    /**
     * Injected entries are read only while not connected; each key is sorted into a module urn, a
     * plain module name or a raw capability.
     */
    protected static final String NED_SETTING_GENERAL_MODEL_INJECT = "general/capabilities/inject";

    // general config
    protected static final String NED_SETTING_GENERAL_DO_FULL_SYNC_FROM_WHEN_PARTIAL_FAILS =
            "general/config/partial-sync-from/do-full-sync-from-on-error";
    /**
     * Only the values "config-hash" and "custom" turn on a transaction id; any other value, and
     * the default, leave both flags false.
     */
    protected static final String NED_SETTING_TRANS_ID_METHOD =  "general/config/trans-id-method";
    protected static final String NED_SETTING_GENERAL_CONFIG_FILTER_UNMODELLED =  "general/config/filter-unmodeled";
    protected static final String NED_SETTING_GENERAL_CONFIG_FILTER_INVALID_LIST_ENTRIES = "general/config/filter-invalid-list-entries";
    protected static final String NED_SETTING_GENERAL_CONFIG_INBOUND_TRANSFORMS = "general/config/inbound-transforms";

    // NL stats get
    protected static final String NED_SETTING_GENERAL_LIVESTATUS_INBOUND_TRANSFORMS = "general/live-status/inbound-transforms";
    protected static final String NED_SETTING_GENERAL_LIVESTATUS_FILTER_UNMODELLED =  "general/live-status/filter-unmodeled";
    protected static final String NED_SETTING_GENERAL_LIVESTATUS_FILTER_INVALID_LIST_ENTRIES =
            "general/live-status/filter-invalid-list-entries";
    protected static final String NED_SETTING_GENERAL_LIVESTATUS_SHOW_STATS_FILTER = "general/live-status/show-stats-filter";

    // developer
    protected static final String NED_SETTING_DEVELOPER_LOAD_STRICT = "developer/load-strict";
    protected static final String NED_SETTING_DEVELOPER_LOAD_FROM_FILE_PATHS = "developer/load-from-file/paths";
    protected static final String NED_SETTING_DEVELOPER_LOAD_FROM_FILE_FORMAT = "developer/load-from-file/format";
    protected static final String NED_SETTING_DEVELOPER_EXPERIMENTAL_PUSH_STATUS_ENABLE = "developer/experimental/push-status/enable";
    protected static final String NED_SETTING_DEVELOPER_EXPERIMENTAL_PUSH_STATUS_FLUSH_ON_EXIT =
            "developer/experimental/push-status/flush-on-exit";

    // connectivity
    protected static final String CDB_OPER_AUGMENT_POINT_ENCODING = "/ncs:devices/device{%s}/ned-settings/%s-oper/negotiated-encoding";
    protected static final String UNKNOWN = "UNKNOWN";
    /**
     * These defaults apply when the matching connection setting is absent; the unit of the time
     * values is whatever NedGnmiConnection expects.
     */
    protected static final int DEFAULT_CONNECTION_IDLE_TM0 = 30;
    protected static final int DEFAULT_CONNECTION_KEEP_ALIVE_TMO = 20;
    protected static final int DEFAULT_CONNECTION_KEEP_ALIVE_TIME = 60;
    protected static final int DEFAULT_CONNECTION_CONNECT_RETRIES = 1;

    // transaction id related
    protected static final String TRANS_ID_METHOD_CONFIG_HASH = "config-hash";
    protected static final String TRANS_ID_METHOD_CUSTOM = "custom";
    protected static final String TRANS_ID_METHOD_DISABLED = "disabled";

    // developer load from file
    protected static final String DEVELOPER_LOAD_FROM_FILE_FORMAT_JSON = "json";
    protected static final String DEVELOPER_LOAD_FROM_FILE_FORMAT_GNMI_JSON = "gnmi-json";

    // members connectivity related via encoder/client classes
    public NedGnmiConnection connection;
    /**
     * The getters are rebuilt on every connect and no-connect setup. configGetter serves full and
     * partial config reads, and liveStatusGetter serves both show-stats entry points.
     */
    public NedGnmiConfigGetter.ConfigGetter configGetter;
    public NedGnmiConfigGetter.ConfigGetter liveStatusGetter;
    /**
     * The encoder is chosen by the encoding negotiation in connectDevice, or rebuilt from the
     * cached encoding in setupInstanceNoConnect and didReconnect.
     */
    public NedGnmiEncoder.Encoder encoder;
    public NedGnmiClient.Client client;

    /**
     * This tag is passed to applyCustomTransforms so an override can tell which flow called it; in
     * this class applyConfig passes OUTBOUND_CONFIG.
     */
    protected enum TransformOperation {
        INBOUND_STATS, INBOUND_CONFIG, INBOUND_NOTIF, OUTBOUND_CONFIG
    }

    // device info
    protected HashSet<String> capableModels = new HashSet<String>();
    /**
     * deviceModels collects injected modules during settings load and supportedModels entries
     * during connect; addCustomNedDeviceModels copies them into the config model list.
     */
    protected List<NedCommonLib.NedDeviceModel> deviceModels = new ArrayList<>();
    /**
     * deviceCapabilities holds raw capability strings from injected entries and, when
     * useShowStatsFilter is set, the show-stats capability. nedCapabilitiesPostSetup appends them
     * to the reported capabilities.
     */
    protected Set<String> deviceCapabilities = new HashSet<>();
    /**
     * deviceFeatures stays null unless a subclass fills it; while it is null,
     * deviceSupportsFeature answers false for every model and feature.
     */
    protected Map<String,Set<String>> deviceFeatures = null;

    // custom ned settings

    // encoding
    protected List<String> preferredEncodings;

    // notif
    protected List<Map<String,String>> notifStreamList = null;
    /**
     * notifEncoding falls back to "JSON" when the setting is absent.
     */
    protected String notifEncoding = null;

    // discovered device

    // encoding
    protected String usedEncoding = null;

    // generic metadata caching
    public NedGnmiOper oper;

    // update discriminator
    protected boolean useReplaceForUpdate = false;
    /**
     * These two flags choose between gNMI replace and update for created and changed nodes in
     * applyConfig.
     */
    protected boolean useReplaceForCreate = false;
    /**
     * configGetType defaults to "CONFIG" and is read from the inbound get-type setting.
     */
    protected String configGetType = "CONFIG";
    protected boolean doCacheCapabilities = false;
    protected boolean includeUseModels = false;

    // ned capas
    protected boolean doStrictModelRevisionCheck = true;
    /**
     * Both pattern lists are cleared and refilled on each settings change, so they always mirror
     * the current settings.
     */
    protected List<String> modelExcludePatterns = new ArrayList<>();
    protected List<String> modelIncludePatterns = new ArrayList<>();

    // connectivity & auth
    protected String grpcVersion = null;
    /**
     * The TLS fields hold setting values as read. The client key and its password are read
     * decrypted and are never written to the debug log in clear.
     */
    protected boolean useTls = false;
    protected boolean serverCertAcceptAny = false;
    protected String serverCertTrusted = null;
    protected List<String> serverCertAuthorityOverrides = null;
    protected String clientKey = null;
    protected String clientKeyPassword = null;
    protected String clientCert = null;
    protected List<String> permittedCiphers = null;
    protected List<String> permittedProtocols = null;
    protected boolean connectionUseKeepAlive = false;
    /**
     * The keep-alive and idle values start at the class defaults and are replaced by the settings
     * values in nedSettingsDidChange.
     */
    protected long connectionKeepAliveTime = DEFAULT_CONNECTION_KEEP_ALIVE_TIME;
    protected long connectionKeepAliveTimeout = DEFAULT_CONNECTION_KEEP_ALIVE_TMO;
    protected boolean connectionKeepAliveWithoutCalls = false;
    protected long connectionIdleTimeout = DEFAULT_CONNECTION_IDLE_TM0;
    protected int connectRetries = DEFAULT_CONNECTION_CONNECT_RETRIES;

    // path & key formatters
    protected enum PathFormat {
        TRIM(GNMI_PATH_FORMAT_TRIM),
        XPATH_STYLE(GNMI_PATH_FORMAT_XPATH),
        RFC7951_STYLE(GNMI_PATH_FORMAT_RFC7951);
        public final String label;
        PathFormat(String label) {
            this.label = label;
        }
    }
    /**
     * Both path formats default to RFC7951 style; getFormat also maps any unrecognised setting
     * value to that style.
     */
    protected PathFormat pathTagFormat = PathFormat.RFC7951_STYLE;
    protected PathFormat pathKeyFormat = PathFormat.RFC7951_STYLE;
    protected boolean pathUseWildCardKeysForLists = false;
    protected boolean pathPopulateListsFromParent = false;
    protected boolean pathSetOriginToTopModel = false;
    /**
     * pathOriginMap is only added to on settings changes. An entry with an existing key overwrites
     * the old origin, and a key removed from the settings stays in the map.
     */
    protected Map<String,String> pathOriginMap = new HashMap<String,String>();
    protected boolean getFullConfigFromRootPath = false;
    protected boolean payloadTrimKeysFromListEntry = false;
    protected boolean createListEntryFromNearestParentContainer = false;

    // filters
    protected boolean doFilterUnmodelledConfig = false;
    protected boolean doFilterInvalidListEntriesConfig = false;
    protected boolean doFilterUnmodelledLiveStatus = false;
    protected boolean doFilterInvalidListEntriesLiveStatus = false;

    // deviations
    protected boolean deviationResetPrefixes = false;
    protected boolean deviationNotifUnencoded = false;

    // general fault handling
    protected boolean configDoFullShowOnPartialShowError = true;

    // experimental
    protected boolean experimentalPushStatusEnable = false;
    protected boolean experimentalPushStatusFlushOnExit = false;

    // trans id
    public boolean useConfigHashTransId = false;
    /**
     * When neither flag is set, updateNedCapabilities reports transaction id mode NONE; otherwise
     * it reports UNIQUE_STRING.
     */
    public boolean useCustomTransId = false;

    // live status api
    public boolean useShowStatsFilter = false;

    /**
     * isReportAllDevice is set from the defaults mode in updateNedCapabilities.
     */
    protected boolean isReportAllDevice = false;

    // config & stats transforms
    public List<JsonTransforms.SchemaAwareTransform> inboundConfigTransforms = new ArrayList<>();
    /**
     * The two public transform lists are first filled from settings before the connect.
     * connectDevice then puts its built-in filters and deviation transforms in front of them.
     */
    public List<JsonTransforms.SchemaAwareTransform> inboundLiveStatusTransforms = new ArrayList<>();
    protected List<JsonTransforms.SchemaAwareTransform> inboundNotifTransforms = new ArrayList<>();
    protected List<JsonTransforms.SchemaAwareTransform> outBoundConfigTransforms = new ArrayList<>();

    // namespace handling
    public Map<String,String> nsMap = null;
    /**
     * nsMap and pxMap are refreshed from JsonUtils on every connect and no-connect setup.
     */
    protected Map<String,String> pxMap = null;

    // transid cache
    public StringBuilder transIdCache = null;

    // developer stuff
    public boolean developerLoadStrict = false;
    /**
     * developerLoadFromFile is true exactly when at least one load-from-file path is configured.
     */
    public boolean developerLoadFromFile = false;
    protected HashMap<String, String> developerLoadFromFilePaths = null;
    protected String developerLoadFromFileFormat = null;

    // patterns of return codes ignored on get operations
    protected HashSet<String> gnmiGetIgnoredErrorCodes = new HashSet<>();

    // gnoi file
    protected boolean gnoiFileDoYangModelDownload = false;
    protected String gnoiFileYangModelSource = null;

    // confirmed commit
    protected boolean useConfirmedCommit = false;
    /**
     * The rollback duration may be null; it is handed unchanged to appendCommitRequest.
     */
    protected String confirmedCommitRollbackDuration = null;

    /**
     * Standard constructor
     */
    protected NedComGenericGnmiBase() {
        super();
    }

    /**
     * Constructor with device id, mux, trace flag and worker
     *
     * @param deviceId
     * @param mux
     * @param trace
     * @param worker
     */
    protected NedComGenericGnmiBase(String deviceId, NedMux mux, boolean trace, NedWorker worker)
            throws Exception {
        super(deviceId, mux, trace, worker);
    }

    ////
    //
    //
    //
    // generic api methods
    //

    /**
     * protcol name. may have to be overriden in the appropriate extension class
     * @return
     */
    @Override
    public String getProto() {
        // Reports "gnmi" as the protocol; a subclass for another transport overrides this.
        return "gnmi";
    }

    /**
     * default encodings to populate preferred-encodings leaf-list with if not set
     * @return
     */
    protected String[] getDefaultEncodings() {
        // The array order is the preference order: connectDevice picks the first of these that the
        // device lists, so JSON_IETF beats JSON when the device offers both.
        return new String[] {GNMI_ENCODING_JSON_IETF, GNMI_ENCODING_JSON};
    }

    /**
     * is yang revision set to ignore?
     * @param revision yyyy-mm-dd
     * @param revisionStmt the yang file containing deviations for this revision statement of body
     * @param moduleStmt the top statement of the file of the model in question
     * @return
     */
    protected boolean handleDeviatingYangRevision(String revision, Schema.Ystmt revisionStmt, Schema.Ystmt moduleStmt) {
        // The default returns false for every revision; a subclass returns true to mark a
        // deviating revision as handled.
        return false;
    }

    /**
     * is name a grpc type?
     * @param pkgName
     * @param name
     * @return
     */
    public boolean isGrpcMessageClass(String pkgName, String name) {
        return false;
    }

    /**
     * default device discovery method. platform specific implementations
     * @param m
     * @return
     */
    protected NedCommonLib.NedDeviceModel extractDeviceModelInfo(JsonObject m) {
        // Reads "name" and "version" from one supportedModels entry of the capability reply and
        // leaves the two other fields null; a platform with different fields overrides this.
        return new NedCommonLib.NedDeviceModel(
                m.getString("name"), m.getString("version"), null, null);
    }

    ////
    //
    //
    //
    // generic implementation methods
    //

    /**
     * detach handle without throwing if already detached
     * @param th
     */
    protected void safeDetach(int th) {
        // Swallowing the exception lets finally blocks detach handles that were never attached or
        // were already detached, without hiding the exception that is already unwinding.
        try {
            maapi.detach(th);
        } catch (Exception e) {
        }
    }

    /**
     * constructor for config getter class. may be overridden
     * @return
     */
    protected NedGnmiConfigGetter.ConfigGetter newConfigGetter() {
        // Called once per connect or no-connect setup; a subclass overrides it to supply its own
        // getter.
        return NedGnmiConfigGetter.newInstance(this);
    }

    /**
     * constructor for live-status getter class. may be overridden
     * @return
     */
    protected NedGnmiConfigGetter.ConfigGetter newLiveStatusGetter() {
        return NedGnmiLiveStatusGetter.newInstance(this);
    }

    // create pathformat enum from ned setting
    private PathFormat getFormat(String setting) {
        // Maps a setting value to a PathFormat. For example, "xpath-style" gives XPATH_STYLE and
        // "trim" gives TRIM, while a missing setting or any unrecognised string gives
        // RFC7951_STYLE.
        String val = nedSettings.getString(setting, GNMI_PATH_FORMAT_RFC7951);
        if (GNMI_PATH_FORMAT_TRIM.equals(val)) {
            return PathFormat.TRIM;
        }
        if (GNMI_PATH_FORMAT_XPATH.equals(val)) {
            return PathFormat.XPATH_STYLE;
        }
        return PathFormat.RFC7951_STYLE;
    }

    /**
     * nedsettings tracker method. load ned settings variables
     */
    @Override
    protected void nedSettingsDidChange( NedWorker worker, Set<String> changedKeys,
                                         boolean isConnected) throws Exception {
        // tls & mtls
        useTls = nedSettings.getBoolean(NED_SETTING_USE_TLS, false);
        serverCertAcceptAny = nedSettings.getBoolean(NED_SETTING_TLS_SERVER_ACCEPT_ANY, false);
        serverCertTrusted  = nedSettings.getString(NED_SETTING_TLS_SERVER_CERT_TRUSTED, null);
        serverCertAuthorityOverrides = nedSettings.getLeafList(NED_SETTING_TLS_SERVER_CERT_AUTH_OVERRIDES);
        clientCert = nedSettings.getString(NED_SETTING_TLS_CLIENT_CERT, null);
        // The client key and its password are fetched decrypted; printNedSettings only reports
        // them as configured.
        clientKey = nedSettings.getDecryptedString(NED_SETTING_TLS_CLIENT_KEY);
        clientKeyPassword = nedSettings.getDecryptedString(NED_SETTING_TLS_CLIENT_KEY_PASSWORD);
        permittedCiphers = nedSettings.getLeafList(NED_SETTING_TLS_PERMITTED_CIPHERS);
        permittedProtocols = nedSettings.getLeafList(NED_SETTING_TLS_PERMITTED_PROTOCOLS);

        // The strict revision check defaults to true; addCustomNedDeviceModels uses it to drop bad
        // revisions or strip all revisions.
        doStrictModelRevisionCheck = nedSettings.getBoolean(
                NED_SETTING_GENERAL_DO_STRICT_MODEL_REVISION_CHECK, true);

        // get model regex patterns
        modelExcludePatterns.clear();
        // Clearing before the refill makes a settings change replace the pattern lists instead of
        // appending to them.
        modelIncludePatterns.clear();
        for (Map<String,String> q : nedSettings.getListEntries(NED_SETTING_GENERAL_MODEL_REGEX_EXCLUDE)) {
            // "__key__" carries the list key of each settings list entry, here the regex text.
            modelExcludePatterns.add(q.get("__key__"));
        }
        for (Map<String,String> q : nedSettings.getListEntries(NED_SETTING_GENERAL_MODEL_REGEX_INCLUDE)) {
            modelIncludePatterns.add(q.get("__key__"));
        }

        // Injected entries and the inbound transforms are read once, before the connect, which
        // adds its own models and transforms around them. A read again would add them twice.
        if (!isConnected) {
            // injected entries: module urn with query params, plain module name, or a raw
            // capability
            for (Map<String,String> q : nedSettings.getListEntries(NED_SETTING_GENERAL_MODEL_INJECT)) {
                String urn = q.get("__key__");
                Map<String,String> qp = XMLUtils.extractQueryParams(urn);
                // A key with a query part and a module parameter is split at the first '?'. For
                // example, "urn:ex:foo?module=foo&deviations=bar" gives namespace "urn:ex:foo",
                // module "foo" and deviations "bar", with a null revision when none is given.
                if (urn.indexOf('?') >= 0 && qp.containsKey("module")) {
                    log.debug("Inject module urn: %s", urn);
                    String ns = urn.substring(0,urn.indexOf('?'));
                    deviceModels.add(new NedCommonLib.NedDeviceModel(
                            qp.get("module"),
                            qp.get("revision"), ns, null,
                            qp.get("deviations"), null));
                } else if (NedComGenericRestConfBase.isModuleNameCapa(urn)) {
                    log.debug("Inject module name: %s", urn);
                    // A bare module name becomes a model with no revision or namespace.
                    deviceModels.add(new NedCommonLib.NedDeviceModel(urn, null, null, null, null, null));
                } else {
                    log.debug("Inject capability: %s", urn);
                    // Anything else is kept as a raw capability string and appended later in
                    // nedCapabilitiesPostSetup.
                    deviceCapabilities.add(urn);
                }
            }
        }

        // fault handling
        configDoFullShowOnPartialShowError = nedSettings.getBoolean(
                NED_SETTING_GENERAL_DO_FULL_SYNC_FROM_WHEN_PARTIAL_FAILS, true);

        // encoding
        preferredEncodings = nedSettings.getLeafList(NED_SETTING_GNMI_PREFERRED_ENCODINGS, getDefaultEncodings());

        // defaults
        useReplaceForUpdate = GNMI_ACTION_REPLACE.equals(nedSettings.getString(NED_SETTING_GNMI_CONFIG_UPDATE_METHOD, GNMI_ACTION_UPDATE));
        // Update and create are decided separately, so creates can use replace while changes keep
        // update, or the other way round.
        useReplaceForCreate = GNMI_ACTION_REPLACE.equals(nedSettings.getString(NED_SETTING_GNMI_CONFIG_CREATE_METHOD, GNMI_ACTION_UPDATE));
        configGetType = nedSettings.getString(NED_SETTING_GNMI_CONFIG_GET_TYPE, "CONFIG");
        includeUseModels = nedSettings.getBoolean(NED_SETTING_GNMI_INCLUDE_USE_MODELS_LIST, false);

        // notif
        notifStreamList = nedSettings.getListEntries(NED_SETTING_GNMI_NOTIF_STREAM);
        // The notification stream list is read on every change, so newNedNotif looks streams up in
        // the current settings.
        notifEncoding = nedSettings.getString(NED_SETTING_GNMI_NOTIF_ENCODING, "JSON");

        // path origin map: regex and origin
        for (Map<String,String> q : nedSettings.getListEntries(NED_SETTING_GNMI_PATH_ORIGIN_MAP)) {
            // Each origin-map entry pairs a regex with the origin that goes with it.
            pathOriginMap.put(q.get("__key__"), q.get("origin"));
        }

        // field keys in paths using wildcard '*' (used by replace)
        pathUseWildCardKeysForLists = nedSettings.getBoolean(NED_SETTING_GNMI_PATH_USE_WILDCARD_KEYS, false);

        // path formatters
        pathTagFormat = getFormat(NED_SETTING_GNMI_PATH_TAG_FORMAT);
        // The tag and key formats are read from separate settings, so a prefixed tag and a
        // prefixed key value can use different styles.
        pathKeyFormat = getFormat(NED_SETTING_GNMI_PATH_KEY_FORMAT);

        // populate lists from parent, trim keys from payload if list has keys
        pathPopulateListsFromParent = nedSettings.getBoolean(NED_SETTING_GNMI_PATH_POPULATE_LISTS_FROM_PARENT, false);
        payloadTrimKeysFromListEntry = nedSettings.getBoolean(NED_SETTING_GNMI_PAYLOAD_TRIM_KEYS_FROM_LIST_ENTRY, false);

        // dev config
        doCacheCapabilities = nedSettings.getBoolean(NED_SETTING_GNMI_CACHE_CAPABILITY, false);

        // filters
        doFilterUnmodelledConfig = nedSettings.getBoolean(NED_SETTING_GENERAL_CONFIG_FILTER_UNMODELLED, false);
        doFilterInvalidListEntriesConfig = nedSettings.getBoolean(NED_SETTING_GENERAL_CONFIG_FILTER_INVALID_LIST_ENTRIES, false);
        doFilterUnmodelledLiveStatus = nedSettings.getBoolean(NED_SETTING_GENERAL_LIVESTATUS_FILTER_UNMODELLED, false);
        doFilterInvalidListEntriesLiveStatus = nedSettings.getBoolean(NED_SETTING_GENERAL_LIVESTATUS_FILTER_INVALID_LIST_ENTRIES, false);

        // deviations
        deviationResetPrefixes = nedSettings.getBoolean(NED_SETTING_GNMI_CONFIG_DEVIATION_RESET_PREFIXES, false);
        deviationNotifUnencoded = nedSettings.getBoolean(NED_SETTING_GNMI_NOTIF_DEVIATIONS_UNENCODED_NOTIF, false);

        // connection settings
        connectionUseKeepAlive = nedSettings.getBoolean(NED_SETTING_CONNECTION_USE_KEEP_ALIVE, false);
        // Keep-alive time, keep-alive timeout and idle timeout come from integer settings with the
        // class defaults as fallback.
        connectionKeepAliveTime = nedSettings.getInt(NED_SETTING_CONNECTION_KEEP_ALIVE_TIME, DEFAULT_CONNECTION_KEEP_ALIVE_TIME);
        connectionKeepAliveTimeout = nedSettings.getInt(NED_SETTING_CONNECTION_KEEP_ALIVE_TIMEOUT, DEFAULT_CONNECTION_KEEP_ALIVE_TMO);
        connectionKeepAliveWithoutCalls = nedSettings.getBoolean(NED_SETTING_CONNECTION_KEEP_ALIVE_WITHOUT_CALLS, false);
        connectionIdleTimeout = nedSettings.getInt(NED_SETTING_CONNECTION_IDLE_TIMEOUT, DEFAULT_CONNECTION_IDLE_TM0);
        connectRetries = nedSettings.getInt(NED_SETTING_CONNECTION_CONNECT_RETRIES, DEFAULT_CONNECTION_CONNECT_RETRIES);

        // experimental
        experimentalPushStatusEnable = nedSettings.getBoolean(NED_SETTING_DEVELOPER_EXPERIMENTAL_PUSH_STATUS_ENABLE, false);
        experimentalPushStatusFlushOnExit = nedSettings.getBoolean(NED_SETTING_DEVELOPER_EXPERIMENTAL_PUSH_STATUS_FLUSH_ON_EXIT, false);

        // trans id
        String transIdMethod = nedSettings.getString(NED_SETTING_TRANS_ID_METHOD, TRANS_ID_METHOD_DISABLED);
        // At most one of the two flags can be true, because a single setting value is compared
        // against two distinct strings.
        useConfigHashTransId = TRANS_ID_METHOD_CONFIG_HASH.equals(transIdMethod);
        useCustomTransId = TRANS_ID_METHOD_CUSTOM.equals(transIdMethod);

        // developer stuff
        developerLoadStrict = nedSettings.getBoolean(NED_SETTING_DEVELOPER_LOAD_STRICT, false);

        // developer load from file
        developerLoadFromFilePaths = new HashMap<>();
        // A fresh map is built on each change; each entry pairs a path key with the file it loads
        // from.
        for (Map<String,String> p : nedSettings.getListEntries(NED_SETTING_DEVELOPER_LOAD_FROM_FILE_PATHS)) {
            developerLoadFromFilePaths.put(p.get("__key__"), p.get("file"));
        }
        developerLoadFromFile = !developerLoadFromFilePaths.isEmpty();
        developerLoadFromFileFormat = nedSettings.getString(NED_SETTING_DEVELOPER_LOAD_FROM_FILE_FORMAT, DEVELOPER_LOAD_FROM_FILE_FORMAT_JSON);

        // live status api
        useShowStatsFilter = nedSettings.getBoolean(NED_SETTING_GENERAL_LIVESTATUS_SHOW_STATS_FILTER, false);

        // transforms
        if (!isConnected) {
            // Each leaf string is turned into a transform by JsonTransforms.transformFactory.
            // These lists are built only while not connected, because the connect puts further
            // transforms in front of them.
            for (String e : nedSettings.getLeafList(NED_SETTING_GENERAL_CONFIG_INBOUND_TRANSFORMS, new String[]{})) {
                inboundConfigTransforms.add(JsonTransforms.transformFactory(e));
            }
            for (String e : nedSettings.getLeafList(NED_SETTING_GENERAL_LIVESTATUS_INBOUND_TRANSFORMS, new String[]{})) {
                inboundLiveStatusTransforms.add(JsonTransforms.transformFactory(e));
            }
        }

        // full sync using root path
        getFullConfigFromRootPath = nedSettings.getBoolean(NED_SETTING_GNMI_PATH_USE_ROOT_PATH_FOR_FULL_SYNC_FROM, false);

        // outbound list entry, use container as payload instead
        createListEntryFromNearestParentContainer = nedSettings.getBoolean(
                NED_SETTING_GNMI_PAYLOAD_CREATE_LIST_ENTRY_FROM_NEAREST_CONTAINER, false);

        // include model name of the top node in the path in set origin of gnmi requests
        pathSetOriginToTopModel = nedSettings.getBoolean(NED_SETTING_GNMI_SET_ORIGIN_TO_TOP_NODE_MODEL_NAME, false);

        // return codes that will be ignored on get operations
        for (String e : nedSettings.getLeafList(NED_SETTING_GNMI_CONFIG_IGNORE_GET_ERROR_CODES, new String[] {})) {
            // The set is never cleared here; because it is a HashSet, a code listed more than once
            // is kept only once.
            gnmiGetIgnoredErrorCodes.add(e);
        }

        // gnoi file yang model downlad
        gnoiFileDoYangModelDownload = nedSettings.getBoolean(NED_SETTING_GNOI_FILE_YANG_MODEL_DOWNLOAD_ENABLE, false);
        gnoiFileYangModelSource = nedSettings.getString(NED_SETTING_GNOI_FILE_YANG_MODEL_DOWNLOAD_SOURCE, null);

        // confirmed commit
        useConfirmedCommit = nedSettings.getBoolean(NED_SETTING_GNMI_CONFIG_CONFIRMED_COMMIT, false);
        // The rollback duration is kept as a string and may stay null even when confirmed commit
        // is enabled.
        confirmedCommitRollbackDuration = nedSettings.getString(NED_SETTING_GNMI_CONFIG_CONFIRMED_COMMIT_DURATION, null);
    }

    /**
     * manual debug method: print just this setting
     * @param setting
     * @param value
     */
    protected void printNedSetting(String setting, Object value) {
        // Writes one setting as "configuration: name: value" to the debug log.
        log.debug("configuration: %s: %s", setting, value);
    }

    /**
     *  manual debug method: print all settings
     */
    protected void printNedSettings() {
        // The TLS details are logged only when TLS is enabled. Key material is reported as
        // "configured" and never by value.
        printNedSetting("tls authentication", useTls);
        if (useTls) {
            if (clientCert != null) {
                printNedSetting("tls client certificate", clientCert);
            }
            if (clientKey != null) {
                printNedSetting("tls client key", "configured");
            }
            if (clientKeyPassword != null) {
                printNedSetting("tls client key password", "configured");
            }
            if (serverCertAcceptAny) {
                printNedSetting("tls server certificate accept any", true);
            } else {
                printNedSetting("tls server certificate trust manager",
                        serverCertTrusted != null ? serverCertTrusted : "system default");
                // Authority overrides are logged only when server certificates are checked, that
                // is when accept-any is off.
                if (serverCertAuthorityOverrides != null && !serverCertAuthorityOverrides.isEmpty()) {
                    StringBuilder line = new StringBuilder("configuration: tls server certificate authority overrides: ");
                    for (String override : serverCertAuthorityOverrides) {
                        line.append(override.toLowerCase());
                        line.append(" ");
                    }
                    log.debug(line.toString());
                }
            }
            if (permittedCiphers != null && !permittedCiphers.isEmpty()) {
                StringBuilder line = new StringBuilder("configuration: tls permitted ciphers: ");
                for (String cipher : permittedCiphers) {
                    line.append(cipher.toLowerCase());
                    line.append(" ");
                }
                log.debug(line.toString());
            }
            if (permittedProtocols != null && !permittedProtocols.isEmpty()) {
                StringBuilder line = new StringBuilder("configuration: tls permitted protocols: ");
                for (String proto: permittedProtocols) {
                    line.append(proto.toLowerCase());
                    line.append(" ");
                }
                log.debug(line.toString());
            }
        }

        // connection settings
        printNedSetting("connect retries", connectRetries);
        printNedSetting("idle timeout on connection", connectionIdleTimeout);
        printNedSetting("use keep alive on connection", connectionUseKeepAlive);
        if (connectionUseKeepAlive) {
            printNedSetting("keep alive time", connectionKeepAliveTime);
            printNedSetting("keep alive timeout", connectionKeepAliveTimeout);
            printNedSetting("keep alive without calls", connectionKeepAliveWithoutCalls);
        }

        if (preferredEncodings != null && !preferredEncodings.isEmpty()) {
            StringBuilder line = new StringBuilder("configuration: gnmi preferred encodings: ");
            for (String enc : preferredEncodings) {
                line.append(enc.toLowerCase());
                line.append(" ");
            }
            log.debug(line.toString());
        }
        printNedSetting("do strict model revision check", doStrictModelRevisionCheck);

        printNedSetting("update method", (useReplaceForUpdate ? GNMI_ACTION_REPLACE : GNMI_ACTION_UPDATE));
        printNedSetting("create method", (useReplaceForCreate ? GNMI_ACTION_REPLACE : GNMI_ACTION_UPDATE));
        printNedSetting("config get type used", (configGetType != null ? configGetType.toLowerCase() : null));

        // filters
        printNedSetting("filter unmodelled data from config", doFilterUnmodelledConfig);
        printNedSetting("filter unmodelled data from live-status", doFilterUnmodelledLiveStatus);
        printNedSetting("filter invalid list entries from config", doFilterInvalidListEntriesConfig);
        printNedSetting("filter invalid list entries from live-status", doFilterInvalidListEntriesLiveStatus);

        printNedSetting("include usemodels list in get/subscribe messages", includeUseModels);

        printNedSetting("use wildcard keys in gnmi paths when populating lists", pathUseWildCardKeysForLists);
        printNedSetting("populate lists from parent", pathPopulateListsFromParent);
        printNedSetting("path format for prefixed tag elements in the gnmi paths", pathTagFormat.label);
        printNedSetting("path format for prefixed key values with in the gnmi paths", pathKeyFormat.label);
        printNedSetting("trim keys from list entry in gnmi payload", payloadTrimKeysFromListEntry);

        // deviations
        printNedSetting("device deviation: reset prefixes in config", deviationResetPrefixes);
        printNedSetting("device deviation: notifications unencoded", deviationNotifUnencoded);

        // trans id
        printNedSetting("enable transaction id calculation using hash of config dump", useConfigHashTransId);
        printNedSetting("enable transaction id calculation using custom device implementation", useCustomTransId);

        // Each origin-map entry is logged as one regex and origin pair.
        if (!pathOriginMap.isEmpty()) {
            StringBuilder sb = new StringBuilder("configuration: gnmi path origin map:");
            for (Map.Entry<String,String> e : pathOriginMap.entrySet()) {
                sb.append(String.format("\n     regex: %s, origin: %s", e.getKey(), e.getValue()));
            }
            log.debug(sb.toString());
        }

        // notif
        printNedSetting("notification encoding", (notifEncoding != null ? notifEncoding.toLowerCase() : null));
        // The interval is appended only for streams whose mode is not ON_CHANGE.
        if (notifStreamList != null) {
            StringBuilder sb = new StringBuilder("configuration: notification stream list:");
            for (Map<String,String> m : notifStreamList) {
                sb.append("\n     name:    ");
                sb.append(m.get("__key__"));
                sb.append("\n     paths:   ");
                sb.append(m.get("paths"));
                sb.append("\n     mode:    ");
                sb.append(m.get("mode"));
                if (!"ON_CHANGE".equals(m.get("mode"))) {
                    sb.append("\n     interval: ");
                    sb.append(m.get("interval"));
                }
                log.debug(sb.toString());
            }
        }

        if (experimentalPushStatusEnable) {
            printNedSetting("experimental support for push-status:", experimentalPushStatusEnable);
            printNedSetting("experimental flush subscribed paths on exit:", experimentalPushStatusFlushOnExit);
        }

        // developer load from file
        if (developerLoadFromFile) {
            // The path-to-file pairs of the developer load-from-file map are logged one per line.
            printNedSetting("developer setting load-from-file", "enabled");
            StringBuilder sb = new StringBuilder("configuration: developer setting load-from-file: enabled");
            for (Map.Entry<String,String> e : developerLoadFromFilePaths.entrySet()) {
                sb.append(String.format("\n   %s :: %s", e.getKey(), e.getValue()));
            }
            log.debug(sb.toString());
        }

        // live status api
        printNedSetting("live-status NED API", useShowStatsFilter ? "show-stats-filter" : "show-stats-path");

        // Transforms are listed by their toString, separated by spaces.
        if (!inboundConfigTransforms.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (JsonTransforms.SchemaAwareTransform t : inboundConfigTransforms) {
                sb.append(t.toString());
                sb.append(" ");
            }
            printNedSetting("inbound config transforms", sb.toString());
        }
        if (!inboundLiveStatusTransforms.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (JsonTransforms.SchemaAwareTransform t : inboundLiveStatusTransforms) {
                sb.append(t.toString());
                sb.append(" ");
            }
            printNedSetting("inbound live-status transforms", sb.toString());
        }

        if (!gnmiGetIgnoredErrorCodes.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (String e : gnmiGetIgnoredErrorCodes) {
                sb.append(String.format("'%s' ", e));
            }
            printNedSetting("patterns matching return codes that will be ignored on get operations", sb.toString());
        }

        // path templates
        printNedSetting("get full config using root path", getFullConfigFromRootPath);
        printNedSetting("create list entry from nearest parent container", createListEntryFromNearestParentContainer);

        printNedSetting("set origin to name of model of the top node in the path", pathSetOriginToTopModel);

        // transactions
        printNedSetting("use confirmed commit", useConfirmedCommit);
        if (useConfirmedCommit && confirmedCommitRollbackDuration != null) {
            printNedSetting("confirmed commit auto rollback duration", confirmedCommitRollbackDuration);
        }
    }

    /**
     * validate that device offers a service or model-feature
     * @param model
     * @param feature
     * @return
     */
    protected boolean deviceSupportsFeature(String model, String feature) {
        // Looks up the feature set of one model. A null feature map, an unknown model or a missing
        // feature all give false.
        if (deviceFeatures != null) {
            Set<String> features = deviceFeatures.get(model);
            return (features != null ? features.contains(feature) : false);
        }
        return false;
    }

    /**
     * No-connect setup performed, used in e.g SSM
     */
    @Override
    protected void setupInstanceNoConnect(NedWorker worker, NedCommonLib.PlatformInfo platformInfo ) throws Exception {
        try {
            // Prepares the same shared objects as connectDevice without opening a connection. The
            // encoding must come from the oper cache that an earlier connect wrote.
            nsMap = JsonUtils.json2xmlNsMap();
            pxMap = JsonUtils.json2xmlPxMap();

            configGetter = newConfigGetter();
            liveStatusGetter = newLiveStatusGetter();

            oper = new NedGnmiOper(this);

            usedEncoding = oper.get("encoding");
            // With no cached encoding there is nothing to build the encoder from, so the setup
            // fails here.
            if (usedEncoding == null) {
                throw new RuntimeException("cached encoding is null");
            }
            client = NedGnmiClient.newInstance(this);
            encoder = NedGnmiEncoder.newInstance(this, usedEncoding);
            encoder.setupDefaultTransforms(this);
            printNedSettings();
            capableModels = new HashSet<String>();
        } catch (Exception e) {
            log.error(e, "no-connect failed: %s", e.getMessage());
            // Every failure in this setup, whatever its cause, is rethrown as a single message
            // that asks for a connect first; the original exception is only logged.
            throw new RuntimeException("no negotiated encoding found in the cdb-oper cache. try a connect first.");
        }
    }

    /**
     * update capability flags for reported model
     */
    @Override
    public NedMetaData.NedCapabilities updateNedCapabilities(NedMetaData.NedCapabilities capabilities)
            throws Exception {
        // The transaction id mode follows the two trans-id flags set from the trans-id-method
        // setting.
        if (!useConfigHashTransId && !useCustomTransId) {
            capabilities.transactionIdMode = NedWorker.TransactionIdMode.NONE;
        } else {
            capabilities.transactionIdMode = NedWorker.TransactionIdMode.UNIQUE_STRING;
        }

        // The defaults mode is recorded so other code can tell whether the device reports all
        // defaults.
        isReportAllDevice = "report-all".equals(capabilities.defaultsMode);
        return capabilities;
    }

    // validate date format yyyy-mm-dd, strict
    protected static boolean isRevValid(String rev) {
        // A non-lenient parser rejects values such as "latest" or a month of 13, so only
        // well-formed yyyy-MM-dd revisions pass.
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        sdf.setLenient(false);
        try {
            sdf.parse(rev);
        } catch (ParseException e) {
            return false;
        }
        return true;
    }

    /**
     * filter for list of general models
     * @param name
     * @return true if name is not filtered follows include and exclude patterns, else false
     */
    private boolean filterInclude(String name) {
        // Exclude patterns win over include patterns. With exclude ["foo-.*"] and no include
        // patterns, "foo-bgp" is rejected and "bar-if" is kept. With include ["bar-.*"] added, a
        // name that matches neither list is also rejected.
        for (String e : modelExcludePatterns) {
            if (name.matches(e)) {
                return false;
            }
        }
        if (modelIncludePatterns.isEmpty()) {
            return true;
        }
        for (String i : modelIncludePatterns) {
            if (name.matches(i)) {
                return true;
            }
        }
        return false;
    }

    /**
     * runs after capability exchange with subclass capabilities
     * @param worker
     * @throws Exception
     */
    @Override
    public void addCustomNedDeviceModels(NedWorker worker) throws Exception {
        // add device and injected models
        if (deviceModels != null) {
            // Models from the capability reply and from injected entries are copied into the
            // config model list, without namespace or prefix.
            for (NedCommonLib.NedDeviceModel m : deviceModels) {
                String rev = m.getRevision();
                // In strict mode, a model whose revision is non-empty and not a valid date is
                // skipped entirely.
                if (doStrictModelRevisionCheck && (rev != null && !rev.isEmpty()) && !isRevValid(rev)) {
                    continue;
                }
                // In non-strict mode the revision is dropped, so any revision of the module is
                // accepted.
                getConfigModels().add(new NedCommonLib.NedDeviceModel(m.getName(),
                        doStrictModelRevisionCheck ? m.getRevision() : null, null, null));
            }
        }


        // apply include and exclude filters
        if (!modelIncludePatterns.isEmpty() || !modelExcludePatterns.isEmpty()) {
            // Models to drop are collected first and removed afterwards, because removing from
            // getConfigModels while looping over it would disturb the loop.
            List<NedCommonLib.NedDeviceModel> deletes = new ArrayList<>();
            for (NedCommonLib.NedDeviceModel m : getConfigModels()) {
                if (!filterInclude(m.getName())) {
                    deletes.add(m);
                }
            }
            for (NedCommonLib.NedDeviceModel m : deletes) {
                getConfigModels().remove(m);
            }
        }

        // add stats model
        getStatsModels().add(
                new NedCommonLib.NedDeviceModel("ralnetra-internal-rpcs", null,
                        "urn:tail-f.com:internal-rpcs", "irpc"));
    }

    /**
     * validates and overwrites capabilities
     * @param worker
     * @param capas configuration models
     * @param statscapas live status models
     */
    @Override
    public void nedCapabilitiesPostSetup(NedWorker worker, List<NedCapability> capas, List<NedCapability> statscapas) {
        // The stats model and the notification model are always marked capable, alongside every
        // module reported in capas.
        capableModels.add(NedMetaData.statsModuleName);
        capableModels.add("ralnetra-ncs-generic-ned-notification");     // gnmi notif rpc
        if (useShowStatsFilter) {
            // When the show-stats filter API is selected, its capability string is added to the
            // extra capabilities appended below.
            deviceCapabilities.add("http://tail-f.com/ns/ncs-ned/show-stats?format=path");
        }
        if (capas != null) {
            for (NedCapability cap : capas) {
                capableModels.add(cap.getModule());
            }
            // Extra capabilities are appended as NedCapability entries, and the connection data is
            // registered again only when there is at least one.
            if (!deviceCapabilities.isEmpty()) {
                for (String c : deviceCapabilities) {
                    capas.add(new NedCapability(c,"",
                            Collections.emptyList(), "", Collections.emptyList()));
                }
                try {
                    // The transaction id mode is computed again so the second registration matches
                    // updateNedCapabilities. Failures here are ignored and leave the earlier
                    // registration in place.
                    NedMetaData.NedCapabilities capabilities = updateNedCapabilities(new NedMetaData.NedCapabilities());
                    setConnectionData(capas.toArray(new NedCapability[]{}), statscapas.toArray(new NedCapability[]{}),
                            false, capabilities.transactionIdMode);
                } catch (Exception e) {
                    // ignored
                }
            }
        }
    }

    /**
     * establishes connection and copies device caps to maapi and maps preferred encoding
     * @param worker
     * @throws Exception
     */

    @Override
    protected void connectDevice(NedWorker worker) throws Exception {
        // Connects, reads device capabilities (from cache or device), records supported models,
        // negotiates the encoding, and adds built-in inbound transforms; progress is closed as
        // ERROR on any failure.
        NedProgress.Progress progress = NedProgress.reportProgressStart(this, NedProgress.CONNECT_DEV);
        try {
            nsMap = JsonUtils.json2xmlNsMap();
            pxMap = JsonUtils.json2xmlPxMap();

            configGetter = newConfigGetter();
            liveStatusGetter = newLiveStatusGetter();

            oper = new NedGnmiOper(this);

            connection = new NedGnmiConnection(this);

            printNedSettings();

            JsonObject capas = null;
            // With capability caching on, a stored reply skips the device round trip; the cached
            // value is the JSON text written below.
            if (doCacheCapabilities) {
                String v = oper.get("capabilities");
                if (v != null) {
                    log.debug("using cached device capabilities");
                    capas = (JsonObject) JsonParser.object().from(v);
                }
            }
            if (capas == null) {
                // On a cache miss the reply is fetched from the device and, when caching is on,
                // stored for the next connect.
                capas = JsonUtils.parse(connection.getDeviceCapabilities());
                if (doCacheCapabilities) {
                    log.debug("writing device capabilities to cache");
                    oper.set("capabilities",
                            JsonWriter.string().value(capas).done());
                }
            }

            // extract device supported models
            JsonArray models = capas.getArray("supportedModels");
            // Each supportedModels entry goes through extractDeviceModelInfo, so a subclass
            // decides which fields become the model name and revision.
            for (int i = 0; i < models.size(); i++) {
                NedCommonLib.NedDeviceModel m = extractDeviceModelInfo(models.getObject(i));
                log.debug("device supports model: %s", m.getName());
                deviceModels.add(m);
            }

            // match preferred encoding with device capabilities
            if (preferredEncodings != null && !preferredEncodings.isEmpty()) {
                // The first preferred encoding that the device lists wins. For example, preferred
                // [JSON_IETF, JSON] against a device offering [JSON, PROTO] selects JSON, and the
                // loop stops there.
                JsonArray encodings  = capas.getArray("supportedEncodings");
                for (String encoding : preferredEncodings) {
                    if (encodings.contains(encoding)) {
                        encoder = NedGnmiEncoder.newInstance(this, encoding);
                        encoder.setupDefaultTransforms(this);
                        usedEncoding = encoding;
                        try {
                            // The chosen encoding is cached in oper so setupInstanceNoConnect can
                            // rebuild the encoder later; a failed cache write does not stop the
                            // connect.
                            oper.set("encoding", usedEncoding);
                        } catch (Exception ignore) {
                        }
                        break;
                    }
                }
                // A null encoder means no preferred encoding matched; the error lists both the
                // driver's and the device's encodings.
                if (encoder == null) {
                    StringBuilder sb = new StringBuilder("failed to negotiate encoding.");
                    sb.append("ned supports: ");
                    for (String e : preferredEncodings) {
                        sb.append(e);
                        sb.append(" ");
                    }
                    sb.append(". device supports: ");
                    for (int j = 0; j < encodings.size(); j++) {
                        sb.append(encodings.getString(j));
                        sb.append(" ");
                    }
                    throw new RuntimeException(sb.toString());
                }
                client = NedGnmiClient.newInstance(this);

                // inbound default transforms

                // filters
                if (doFilterInvalidListEntriesConfig) {
                    // Each add(0, ...) puts its transform in front of the list. With both config
                    // filters on, the list starts RemoveUnmodeled, then TrimInvalidListEntries,
                    // then the transforms taken from the settings.
                    inboundConfigTransforms.add(0, new JsonTransforms.TrimInvalidListEntries());
                }
                if (doFilterUnmodelledConfig) {
                    inboundConfigTransforms.add(0, new JsonTransforms.RemoveUnmodeled(true));
                }
                if (doFilterInvalidListEntriesLiveStatus) {
                    inboundLiveStatusTransforms.add(0, new JsonTransforms.TrimInvalidListEntries());
                }
                if (doFilterUnmodelledLiveStatus) {
                    inboundLiveStatusTransforms.add(0, new JsonTransforms.RemoveUnmodeled(true));
                }

                // handle generic json_ietf deviations
                if (deviationResetPrefixes) {
                    // Only the JSON_IETF encoding gets the prefix-reset transforms. After these
                    // three prepends the config list starts TrimNS, RestoreNS, RestoreIdentityRef,
                    // then any filters added above.
                    if (GNMI_ENCODING_JSON_IETF.equals(encoder.getEncoding())) {
                        inboundConfigTransforms.add(0, new JsonTransforms.RestoreIdentityRef(false));
                        inboundConfigTransforms.add(0, new JsonTransforms.RestoreNS());
                        inboundConfigTransforms.add(0, new JsonTransforms.TrimNS(true));
                    }
                }
                NedProgress.reportProgressStop(progress);
            } else {
                // An empty preferred list fails the connect instead of falling back to any device
                // encoding.
                throw new RuntimeException("failed to negotiate encodings: none configured");
            }
        } catch (Exception e) {
            NedProgress.reportProgressStop(progress, NedProgress.ERROR);
            throw e;
        }
    }

    @Override
    protected NedCommonLib.PlatformInfo setupDevice(NedWorker worker) throws Exception {
        // probe device manually
        return probeDevice();
    }

    /**
     * decides whether a node can be used as call point for the given action
     * override for vendor implementation
     * @param node
     * @return true is node is a callpoint
     */
    protected boolean isGNMICallPoint(NavuNode node, String action) {
        // Update and delete can be anchored at any node, leaves included; replace needs a
        // container or list node, so getGNMICallPoint climbs until it finds one.
        if (GNMI_ACTION_UPDATE.equals(action) || GNMI_ACTION_DELETE.equals(action)) {
            return true;
        }
        return (node instanceof NavuContainer || node instanceof NavuList);
    }

    /**
     * walk up node tree to nearest callpoint
     * @param node
     * @return first ancestor that is a callpoint
     * @throws Exception
     */
    protected NavuNode getGNMICallPoint(NavuNode node, NavuNode top, String action, int op) throws Exception {
        // The starting key path is kept for the error message, because node is overwritten while
        // climbing.
        String path = node != null ? node.getKeyPath() : "";
        while (node != null && !isGNMICallPoint(node, action)) {
            node = NavuUtils.getParent(node);
            // Reaching the top node ends the climb with null, so a change with no valid callpoint
            // below the top fails below instead of being anchored at the root.
            node = (node != null && node.equals(top) == false) ? node : null;
        }

        // may need to adjust call point for outbound transforms. should fit with outbound templates
        if (createListEntryFromNearestParentContainer && GNMI_ACTION_REPLACE.equals(action)) {
            // For a replace of a newly created list entry with the container option on, the
            // callpoint moves up to the container around the list.
            if (node instanceof NavuListEntry && op == 0) {
                node = adjustCallPointToNearestParentContainer(node, top);
            }
        }
        if (node == null) {
            throw new RuntimeException(String.format("no valid callpoint for action %s found for path %s", action, path));
        }
        return node;
    }

    private NavuNode adjustCallPointToNearestParentContainer(NavuNode node, NavuNode top) {
        // Moves from the list entry to its list, and then to the list's parent unless the list
        // itself is the top node.
        node = node.getParent();

        // unless the list parent is the top node, step up once more
        if (!top.equals(node)) {
            node = node.getParent();
        }
        return node;
    }

    /**
     * hook for custom vendor transformations defined in subclass
     * @param node current node in the tree
     * @param config parsed json payload to transform
     * @return default: pass through
     */
    protected Object applyCustomTransforms(Object node, Object config, TransformOperation op)
            throws Exception {
        // The default returns the parsed payload unchanged; applyConfig calls it with
        // OUTBOUND_CONFIG before the payload is serialised.
        return config;
    }

    /**
     * check if candidate path equals or lies below an already handled path
     * @param candidate
     * @param paths
     */
    protected boolean pathHandled(String candidate, Set<String> paths) {
        // Returns true when the candidate equals, or lies below, any path already handled in this
        // request.
        for (String path : paths) {
            if (NedLiveStats.isAtOrBelow(candidate, path)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Constructor for config setter class. must be extended if custom logic injects are needed
     * but should mostly be fine
     * @return
     */
    protected NedGnmiConfigSetter.ConfigSetter newConfigSetter() {
        // applyConfig builds a fresh setter for each call, so no setter state carries over between
        // pushes.
        return NedGnmiConfigSetter.newInstance(this);
    }

    /**
     * Apply config is the main config send/markshal method
     * @param worker
     * @param cmd BACKTRACK, BACKTRACK_DATA, BACKTRACK_COMMANDS
     * @param ops the config diff
     * @param dryRun is this a dry run operation, flag for 'show configuration' json payload
     * @throws Exception
     */
    @Override
    public void applyConfig(NedWorker worker, int cmd, NedEditOp[] ops, StringBuilder dryRun) throws Exception {
        // The plain flag set reads JSON config; the set with defaults is used for one operation
        // kind so that default values are also sent.
        EnumSet<MaapiConfigFlag> flags = EnumSet.of(MaapiConfigFlag.JSON_FORMAT);
        EnumSet<MaapiConfigFlag> flagsWithDefault = EnumSet.of(
                MaapiConfigFlag.JSON_FORMAT, MaapiConfigFlag.WITH_DEFAULTS);
        int to = worker.getToTransactionId();
        int from = worker.getFromTransactionId();
        int th = 0;
        String action = null;
        NedGnmiMessage.SetConfigRequest request = new NedGnmiMessage.SetConfigRequest();
        Set<String> handledPaths = new TreeSet<>();
        // Dropping the cached config dump makes the next transaction id request read the device
        // config again, after this push.
        transIdCache = null;
        NedGnmiConfigSetter.ConfigSetter configSetter = newConfigSetter();
        try {
            // todo: support cmd backtrack
            maapi.attach(to, 0, worker.getUsid());
            // Both transactions are attached: deletes and old values are read from the from
            // transaction, and new content from the to transaction.
            maapi.attach(from, 0, worker.getUsid());
            for (NedEditOp op : ops) {
                int operation = op.getOperation();
                // Operations already marked done are skipped, as are operations that arrive with
                // kind 3; a delete rewritten to 3 below is handled as a change instead.
                if (!op.getOpDone() && operation != 3) {
                    NavuContainer top = null;
                    String keyPath = op.getPath().toString();
                    NavuNode start = null;

                    // deletes are read from the from transaction. deletes below a callpoint become updates of the parent
                    if (operation == 1) {
                        // Deleted nodes exist only in the from transaction, so the node and the
                        // delete callpoint are looked up there.
                        th = from;
                        action = GNMI_ACTION_DELETE;
                        top = NavuUtils.getNavuTopConfigNode(this, th);
                        start = top.getNavuNode(new ConfPath(top.getKeyPath() + keyPath));
                        // A delete whose node is not a callpoint becomes an update of its parent.
                        // The regex strips the last segment, so "/a/b{1}/c" becomes "/a/b{1}", and
                        // the parent is then read from the to transaction.
                        if (!isGNMICallPoint(start, action)) {
                            operation = 3;
                            keyPath = keyPath.replaceAll("^(.*)/.*$", "$1");
                        }
                    }
                    // Every non-delete, including a rewritten delete, reads the new state from the
                    // to transaction.
                    if (operation != 1) {
                        th = to;
                        top = NavuUtils.getNavuTopConfigNode(this, th);
                        ConfPath cp =  new ConfPath(top.getKeyPath() + keyPath);
                        start = top.getNavuNode(cp);

                        if (operation == 0) {
                            // Creates use the create-method setting; every other change uses the
                            // update-method setting.
                            action = useReplaceForCreate ? GNMI_ACTION_REPLACE : GNMI_ACTION_UPDATE;
                        } else {
                            action = useReplaceForUpdate ? GNMI_ACTION_REPLACE : GNMI_ACTION_UPDATE;

                            // skip value sets to the same value
                            if (operation == 5 || operation == 4) {
                                // Leaf values are compared as strings between the two
                                // transactions. Equal non-null values skip the operation, so
                                // nothing is sent for a no-op set.
                                boolean sameValue = false;
                                try {
                                    NavuNode fromTop = NavuUtils.getNavuTopConfigNode(this, from);
                                    // A NavuException means the node is missing in the from
                                    // transaction; sameValue then stays false and the set is sent.
                                    String oldVal = ((NavuLeaf) fromTop.getNavuNode(cp)).valueAsString();
                                    String newVal = ((NavuLeaf) top.getNavuNode(cp)).valueAsString();
                                    sameValue = (newVal != null && newVal.equals(oldVal));
                                } catch (NavuException e) {
                                    // node does not exists in from, ignore
                                }
                                if (sameValue) {
                                    log.debug("ignoring set to same value operation on node: %s", cp);
                                    continue;
                                }
                            }
                        }
                    }

                    // climb to call point and assert its one of the types in the payload converter
                    NavuNode callpoint = getGNMICallPoint(start, top, action, operation);
                    // The callpoint's key path is what the handled-path check and the JSON read
                    // use, not the original operation path.
                    String kp = callpoint.getKeyPath();
                    // Several ops can climb to the same callpoint. Any callpoint whose key path
                    // equals or lies below an already handled path is skipped. For example,
                    // once "/a/b" is handled, "/a/b{1}/c" is skipped. Because handledPaths is a
                    // TreeSet, the skip check does not depend on insertion order.
                    if (!pathHandled(kp, handledPaths)) {
                        handledPaths.add(kp);
                        NedProgress.Progress progress = NedProgress.reportProgressStart(this, NedProgress.TRANSFORM_OUT);
                        try {
                            // Deletes only need the callpoint path; no payload is read.
                            if (GNMI_ACTION_DELETE.equals(action)) {
                                configSetter.appendDelete(callpoint, request);
                            } else {
                                // The subtree at the callpoint is read as JSON from the chosen
                                // transaction; operation 5 also includes default values.
                                String json = MaapiUtils.readConfig(maapi, th,
                                        (operation == 5 ? flagsWithDefault : flags), kp);
                                Object o = applyCustomTransforms(callpoint, JsonParser.object().from(json),
                                        TransformOperation.OUTBOUND_CONFIG);

                                if (createListEntryFromNearestParentContainer) {
                                    // For a created list entry sent as update, the entry is
                                    // wrapped under its list's prefixed tag and the callpoint
                                    // moves up to the container. The payload then matches the path
                                    // that is sent.
                                    if (operation == 0
                                            && callpoint instanceof NavuListEntry
                                            && GNMI_ACTION_UPDATE.equals(action)) {
                                        JsonObject wrapper = new JsonObject();
                                        JsonArray a = new JsonArray();
                                        a.add(o);
                                        wrapper.put(JsonUtils.getTagWithPrefix(
                                                callpoint.getParent().getInfo().getCSNode()), o);
                                        o = wrapper;
                                        callpoint = adjustCallPointToNearestParentContainer(
                                                callpoint, top);
                                    }
                                }
                                // The payload is written with four-space indentation, which also
                                // shapes the dry-run output.
                                json = JsonWriter.indent("    ").string().value(o).done();
                                if (GNMI_ACTION_REPLACE.equals(action)) {
                                    // The dry-run flag is passed so the setter can format the
                                    // payload for display instead of sending it.
                                    configSetter.appendReplace(callpoint, request, json, dryRun != null);
                                } else {
                                    configSetter.appendUpdate(callpoint, request, json, dryRun != null);
                                }
                            }
                            NedProgress.reportProgressStop(progress);
                        } catch (Exception e) {
                            NedProgress.reportProgressStop(progress, NedProgress.ERROR);
                            throw e;
                        }
                    }
                }
            }

            // The confirmed-commit id is a timestamp string. It is added to the same set request
            // and stored in oper so commit, revert or abort can confirm or cancel it later.
            if (useConfirmedCommit) {
                String confirmedCommitId = new SimpleDateFormat(
                        "yyyy-MM-dd:HH.mm.ss").format(new Date());
                request.appendCommitRequest(confirmedCommitId, confirmedCommitRollbackDuration);
                oper.set("confirmed-commit-id", confirmedCommitId);
            }

            // A dry run appends the text of the request and sends nothing; otherwise the whole
            // request goes to the device in one set call.
            if (dryRun != null) {
                dryRun.append(request);
            } else {
                NedProgress.Progress progress = NedProgress.reportProgressStart(this, NedProgress.SEND_CONFIG);
                try {
                    client.set(request);
                    NedProgress.reportProgressStop(progress);
                } catch (Exception e) {
                    NedProgress.reportProgressStop(progress, NedProgress.ERROR);
                    throw e;
                }
            }
        } finally {
            // Both handles are detached in every case, including after an exception thrown before
            // or between the attaches.
            safeDetach(to);
            safeDetach(from);
        }
    }

    /**
     * handles revert api. if confirmed commit is set, will rollback any configuration applied
     * @param worker
     * @param ops
     * @throws Exception
     */
    @Override
    public void revert(NedWorker worker, NedEditOp[] ops) throws Exception {
        // Revert cancels any pending confirmed commit before answering the worker.
        cancelConfirmedCommit();
        worker.revertResponse();
    }

    /**
     * cancels the confirmed commit that waits for its confirm, if any (revert and abort)
     * @throws Exception
     */
    protected void cancelConfirmedCommit() throws Exception {
        // Acts only when confirmed commit is enabled and an id is stored; otherwise this returns
        // without contacting the device.
        String confirmedCommitId = oper.get("confirmed-commit-id");
        if (useConfirmedCommit && confirmedCommitId != null) {
            NedProgress.Progress progress = null;
            try {
                progress = NedProgress.reportProgressStart(this, NedProgress.ROLLBACK_CONFIG);
                NedGnmiMessage.SetConfigRequest request = new NedGnmiMessage.SetConfigRequest();
                request.appendCommitCancel(confirmedCommitId);
                client.set(request);
                NedProgress.reportProgressStop(progress);
            } catch (Exception e) {
                if (progress != null) {
                    NedProgress.reportProgressStop(progress, NedProgress.ERROR);
                }
                throw e;
            } finally {
                // The stored id is removed even when the cancel fails, so a later commit or revert
                // does not act on the same id again.
                oper.delete("confirmed-commit-id");
            }
        }
    }

    /**
     * handles abort api method
     * @param worker
     * @param ops
     * @throws Exception
     */
    @Override
    public void abort(NedWorker worker, NedEditOp[] ops) throws Exception {
        // the prepared change is dropped: a confirmed commit it left waiting is cancelled
        cancelConfirmedCommit();
        worker.abortResponse();
    }

    /**
     * handles commit api method
     * @param worker
     * @param commitArg
     * @throws Exception
     */
    @Override
    public void commit(NedWorker worker, int commitArg) throws Exception {
        // When a confirmed commit is pending, commit sends the confirm for its stored id; without
        // one it just answers the worker.
        String confirmedCommitId = oper.get("confirmed-commit-id");
        if (useConfirmedCommit && confirmedCommitId != null) {
            NedProgress.Progress progress = null;
            try {
                progress = NedProgress.reportProgressStart(this, NedProgress.COMMIT_CONFIG);
                NedGnmiMessage.SetConfigRequest request = new NedGnmiMessage.SetConfigRequest();
                request.appendCommitConfirm(confirmedCommitId);
                client.set(request);
                NedProgress.reportProgressStop(progress);
            } catch (Exception e) {
                if (progress != null) {
                    NedProgress.reportProgressStop(progress, NedProgress.ERROR);
                }
                throw e;
            } finally {
                // The id is removed whether or not the confirm succeeds.
                oper.delete("confirmed-commit-id");
            }
        }
        worker.commitResponse();
    }

    /**
     * override to support calling custom transaction id method
     * @return
     */
    public String getCustomTransId() throws Exception {
        // Called for transaction id requests when the custom method is selected; a subclass must
        // override it, or those requests fail.
        throw new RuntimeException("method for customised transaction id must be implemented locally");
    }

    /**
     * show running and get-transaction-id method loading into a local cache.
     * @param worker
     * @param cmd
     * @param th
     * @throws Exception
     */
    @Override
    public String getConfig(NedWorker worker, int cmd, int th) throws Exception {
        // Handles both transaction id requests (cmd 20) and full config reads. Only a
        // method-specific branch starts a progress report, which is why the stop calls check for
        // null.
        String ret = "";
        NedProgress.Progress progress = null;
        boolean ownTrans = false;
        try {
            // transaction id request
            if (cmd == 20) {
                // The custom method delegates the id to getCustomTransId and reads no config.
                if (useCustomTransId) {
                    // if using custom sum, call out
                    progress = NedProgress.reportProgressStart(this, NedProgress.GET_TRANS_ID);
                    ret = getCustomTransId();
                } else if (useConfigHashTransId) {
                    // With the hash method, a dump left by an earlier full read is reused; only
                    // when none exists does this open its own read transaction to fetch config.
                    if (transIdCache == null) {
                        // if using config hash and cache has expired get config
                        progress = NedProgress.reportProgressStart(this, NedProgress.GET_TRANS_ID);
                        // A private transaction is started here, so it is marked as owned and
                        // finished in the finally block.
                        maapi.setUserSession(1);
                        th = maapi.startTrans(2, 2);
                        ownTrans = true;
                        maapi.attach(th, 0, worker.getUsid());
                        configGetter.get(worker, th);
                    }
                    // The id is the MD5 sum of the cached dump text. The cache is then cleared, so
                    // the next id request reads fresh config.
                    ret = NedString.calculateMd5Sum(transIdCache.toString());

                    // null transcache to save memory
                    transIdCache = null;
                }
            } else {
                // A full read first creates an empty cache, which a later hash id request reads
                // after configGetter has run.
                transIdCache = new StringBuilder();
                progress = NedProgress.reportProgressStart(this, NedProgress.READ_CONFIG);
                maapi.attach(th, 0, worker.getUsid());
                configGetter.get(worker, th);
            }
            // none started when the id is hashed from the cache, or no id method is set
            if (progress != null) {
                NedProgress.reportProgressStop(progress);
            }
        } catch (Exception e) {
            if (progress != null) {
                NedProgress.reportProgressStop(progress, NedProgress.ERROR);
            }
            throw e;
        } finally {
            // The handle is always detached, and the transaction is finished only when this method
            // started it.
            safeDetach(th);
            if (ownTrans) {
                maapi.finishTrans(th);
            }
        }
        return ret;
    }

    /**
     * sync from wrapper method to handle default fallbacks
     * @param worker
     * @param th
     * @param paths top paths
     * @throws Exception
     */
    @Override
    protected void getConfig(NedWorker worker, int th, ConfPath[] paths)
            throws Exception {

        // Reads each requested path in turn. Only a NavuException can trigger the fallback to a
        // full read; other exceptions pass through unchanged.
        NedProgress.Progress progress = NedProgress.reportProgressStart(this, NedProgress.READ_PART_CONFIG);
        try {
            maapi.attach(th, 0, worker.getUsid());
            maapi.setUserSession(1);

            // show partial sync-from, falls back to full config on navu errors if enabled
            for (ConfPath cp : paths) {
                configGetter.get(worker, th, cp);
            }
            NedProgress.reportProgressStop(progress);
        } catch (NavuException e) {
            NedProgress.reportProgressStop(progress, NedProgress.ERROR);
            // Without the fallback setting the error is rethrown; otherwise the full read runs on
            // the same, still attached, transaction before the finally detaches it.
            if (!configDoFullShowOnPartialShowError) {
                throw e;
            }
            log.debug("partial show failed. reverting to get full config");
            configGetter.get(worker, th);
            return;
        } finally {
            safeDetach(th);
        }
    }

    /**
     * @param worker
     * @return true if connection exists and is not shutdown
     */
    @Override
    public boolean isAlive(NedWorker worker) {
        // The driver counts as alive only while a connection object exists and is not shut down.
        return connection != null && !connection.isShutdown();
    }

    /**
     * if channel has been shutdown, renew the connection
     * @param worker
     * @throws Exception
     */
    @Override
    protected void didReconnect(NedWorker worker) throws Exception {
        //if channel has been closed
        if (connection != null && connection.isShutdown()) {
            // Only a shut-down channel is replaced. The encoder is rebuilt from the encoding
            // negotiated earlier, with no new capability exchange.
            log.debug("renewing connection");
            connection = new NedGnmiConnection(this);
            encoder = NedGnmiEncoder.newInstance(this, usedEncoding);
            client = NedGnmiClient.newInstance(this);
        }
    }

    /**
     * shuts down grpc channel
     */
    @Override
    public void cleanup() {
        try {
            // Each shutdown step is guarded on its own, so a failing or missing connection still
            // lets the oper cache be finished.
            connection.shutdown();
        } catch (Exception ignore) {
        }
        try {
            oper.finish();
        } catch (Exception ignore) {
        }
    }

    @Override
    public void showStatsFilter(NedWorker worker, int th, ConfPath[] paths) throws Exception {
        // Reads every requested path through the live-status getter and answers once after all of
        // them succeed.
        NedProgress.Progress progress = NedProgress.reportProgressStart(this, NedProgress.GET_STATS);
        try {
            maapi.attach(th, 0, worker.getUsid());
            for (ConfPath path : paths) {
                liveStatusGetter.get(worker, th, path);
            }
            NedProgress.reportProgressStop(progress);
            worker.showStatsFilterResponse();
        } catch (Exception e) {
            NedProgress.reportProgressStop(progress, NedProgress.ERROR);
            throw e;
        } finally {
            safeDetach(th);
        }
    }

    @Override
    public void showStatsPath(NedWorker worker, int th, ConfPath path) throws NedException, IOException {
        // Reads one live-status path and answers with a time-to-live for the node that the getter
        // returns.
        NedProgress.Progress progress = NedProgress.reportProgressStart(this, NedProgress.GET_STATS);
        try {
            maapi.attach(th, 0, worker.getUsid());
            NavuNode node = liveStatusGetter.get(worker, th, path);
            // The time-to-live comes from the live-status setting, 50 when it is unset.
            worker.showStatsPathResponse(new NedTTL[] {
                    new NedTTL(node.getConfPath(), nedSettings.getInt("live-status/time-to-live", 50), true)
            });
            NedProgress.reportProgressStop(progress);
        } catch (Exception e) {
            NedProgress.reportProgressStop(progress, NedProgress.ERROR);
            // Every failure is reported as an internal driver error carrying the original message.
            throw new NedException(NedErrorCode.NED_INTERNAL_ERROR, e.getMessage());
        } finally {
            safeDetach(th);
        }
    }

    /**
     * method for interrogating the device. to be implemented locally
     * @return PlatformInfo
     * @throws Exception
     */
    protected NedCommonLib.PlatformInfo probeDevice() throws Exception {
        // The default probe reports UNKNOWN for all four platform fields; a subclass overrides it
        // to ask the device.
        return new NedCommonLib.PlatformInfo(UNKNOWN, UNKNOWN, UNKNOWN, UNKNOWN);
    }

    /**
     * return new notif object
     * @param ned
     * @param stream
     * @return
     * @throws Exception
     */
    @Override
    public NedNotif newNedNotif(NedInterface ned, String stream) throws Exception {
        // The stream is looked up by name in the notification stream settings, and its entry
        // becomes the notifier's parameters.
        Map<String,String> params  = null;
        for (Map<String,String> m : notifStreamList) {
            if (stream.equals(m.get("__key__"))) {
                params = m;
                break;
            }
        }
        if (params == null) {
            throw new RuntimeException(String.format("stream %s not found", stream));
        }
        return NedGnmiNotif.newInstance(ned, stream, params);
    }

    /**
     * check that current key path contains a tag named cmd
     * @param worker
     * @param cmd
     * @return true if worker path contains tag=cmd
     * @throws Exception
     */
    private static boolean isCmd(NedWorker worker, String cmd) throws Exception {
        // Returns true when any tag in the worker's current key path equals cmd, wherever it
        // appears in the path.
        for (ConfObject o : worker.getCurrentPath().getKP()) {
            if (o instanceof ConfTag) {
                ConfTag t = (ConfTag) o;
                if (cmd.equals(t.getTag())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * gnmi/gnoi command implementation. namespace id twinned in the api
     * @param worker
     * @param cmd
     * @param cmdParams
     * @throws Exception
     */
    @Override
    public void command(NedWorker worker, String cmd, ConfXMLParam[] cmdParams) throws Exception {
        // Commands in the stats namespace are dispatched by a tag in the action path (gnoi, any or
        // cache); other namespaces are handled as device RPCs.
        ConfXMLParam[] result = null;
        String ns = getNs(worker);
        if (ns.equals(NedMetaData.statsModuleNS)) {
            log.debug("command (%s)", cmd);
            if (isCmd(worker, "gnoi")) {
                result = NedGnoiCommand.execute(worker, this, cmd, readTimeout, cmdParams);
            } else if (isCmd(worker, "any")) {
                result = NedGnmiCommandAny.execute(worker, this, cmd, cmdParams);
            } else if (isCmd(worker, "cache")) {
                // The cache command empties the oper cache and answers with a single "result: ok"
                // parameter.
                oper.deleteAll();
                JsonObject o = new JsonObject();
                o.put("result", "ok");
                List<ConfXMLParam> params = new ArrayList<>();
                String schemaPath = NedGnmiCommandUtils.schemaPath(worker, cmd);
                NedGnmiCommandUtils.objectToParam(o, params, schemaPath, getPrefix(worker));
                result = params.toArray(new ConfXMLParam[]{});
            } else {
                throw new RuntimeException("command not implemented");
            }
            log.debug("command ok");
        } else {
            log.debug("rpc (%s)", cmd);
            // Non-stats actions go to NedGnmiRpc with the raw parameters.
            result = NedGnmiRpc.execute(worker, this, cmd, cmdParams);
            log.debug("rpc ok");
        }
        worker.commandResponse(result);
    }

    /**
     * utility method for showing json payload already in memory
     * @param w
     * @param th
     * @param json
     * @throws Exception
     */
    public void showOffline(NedWorker w, int th, String json) throws Exception {
        // Loads a JSON payload held in memory through an offline getter. The encoder is wrapped in
        // a NoneEncoder for the load and restored in the finally block, so later device reads use
        // the real encoder.
        NedGnmiEncoder.Encoder orig = encoder;
        try {
            NedGnmiConfigGetter.OffLineConfigGetter getter = new NedGnmiConfigGetter.OffLineConfigGetter(this, json);
            maapi.attach(th, 0, w.getUsid());
            encoder = new NedGnmiEncoder.NoneEncoder(encoder);
            getter.get(w, th);
            w.setAdditionalInfo("gNMI data loaded");
        } finally {
            encoder = orig;
            maapi.detach(th);
            w.showGenericResponse();
        }
    }

    /**
     * app entry method no implemented
     * @param fileName
     * @return
     * @throws RuntimeException
     */
    public String customGetFileFromDevice(String fileName) throws RuntimeException {
        // Model file download is refused by this driver; the call always throws.
        throw new RuntimeException("yang file download is not supported by gnmi");
    }

    /**
     * app entry method not implemented
     * @param fileMap
     * @throws RuntimeException
     */
    public void customPopulateFilesFromDevice(Map<String,String> fileMap) throws RuntimeException {
        // Filling the file map is also refused, with the same exception.
        throw new RuntimeException("yang file download is not supported by gnmi");
    }
}
