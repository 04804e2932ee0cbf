/*
 * Implements a NETCONF device driver: it connects over SSH, widens the hello module list from
 * netconf-state and yang-library, and serves show, apply, commit, persist, revert, abort, actions
 * and live-status reads. Edits are built by walking each operation's key path against the from and
 * to transactions in emitXML, then passed through SchemaXMLTransformer toward the device; replies
 * take the reverse transform and are loaded into the transaction. The class is also the
 * transformer's callback handler, so filter paths, meta-data and transform methods decide per
 * schema node what is filtered, rewritten or redeployed. currentNedState, set around each entry
 * point, steers these shared callbacks.
 */
package com.ralnetra.packages.ned.nedcom.netconf;

import com.ralnetra.conf.ConfBinary;
import com.ralnetra.conf.ConfBuf;
import com.ralnetra.conf.ConfEnumeration;
import com.ralnetra.conf.ConfException;
import com.ralnetra.conf.ConfKey;
import com.ralnetra.conf.ConfNamespace;
import com.ralnetra.conf.ConfObject;
import com.ralnetra.conf.ConfPath;
import com.ralnetra.conf.ConfTag;
import com.ralnetra.conf.ConfXMLParam;
import com.ralnetra.conf.ConfXMLParamLeaf;
import com.ralnetra.conf.ConfXMLParamStart;
import com.ralnetra.conf.ConfXMLParamStop;
import com.ralnetra.conf.ConfXMLParamValue;
import com.ralnetra.maapi.MaapiConfigFlag;
import com.ralnetra.maapi.MaapiOutputStream;
import com.ralnetra.maapi.MaapiSchemas;
import com.ralnetra.navu.NavuContainer;
import com.ralnetra.navu.NavuContext;
import com.ralnetra.navu.NavuException;
import com.ralnetra.navu.NavuLeaf;
import com.ralnetra.navu.NavuLeafList;
import com.ralnetra.navu.NavuListEntry;
import com.ralnetra.navu.NavuNode;
import com.ralnetra.ned.NedCapability;
import com.ralnetra.ned.NedEditOp;
import com.ralnetra.ned.NedErrorCode;
import com.ralnetra.ned.NedException;
import com.ralnetra.ned.NedExpectResult;
import com.ralnetra.ned.NedMux;
import com.ralnetra.ned.NedWorker;
import com.ralnetra.packages.ned.nedcom.CdbOperUtils;
import com.ralnetra.packages.ned.nedcom.ConfPathUtils;
import com.ralnetra.packages.ned.nedcom.Jypp;
import com.ralnetra.packages.ned.nedcom.MaapiSchemasUtils;
import com.ralnetra.packages.ned.nedcom.MaapiUtils;
import com.ralnetra.packages.ned.nedcom.NavuUtils;
import com.ralnetra.packages.ned.nedcom.NedComGenericBase;
import com.ralnetra.packages.ned.nedcom.NedCommonLib;
import com.ralnetra.packages.ned.nedcom.NedFileUtils;
import com.ralnetra.packages.ned.nedcom.NedInterface;
import com.ralnetra.packages.ned.nedcom.NedLogger;
import com.ralnetra.packages.ned.nedcom.NedMetaData;
import com.ralnetra.packages.ned.nedcom.NedNotif;
import com.ralnetra.packages.ned.nedcom.NedProgress;
import com.ralnetra.packages.ned.nedcom.NedSettings;
import com.ralnetra.packages.ned.nedcom.NedString;
import com.ralnetra.packages.ned.nedcom.NedYangRPCBase;
import com.ralnetra.packages.ned.nedcom.NsoInfo;
import com.ralnetra.packages.ned.nedcom.Schema;
import com.ralnetra.packages.ned.nedcom.Schemas;
import com.ralnetra.packages.ned.nedcom.XMLUtils;
import com.ralnetra.packages.ned.nedcom.livestats.NedLiveStatsException;
import com.ralnetra.packages.ned.nedcom.ssh.NedSSHClient;
import com.ralnetra.packages.ned.nedcom.xml.SAXTransformer;
import com.ralnetra.packages.ned.nedcom.xml.SchemaXMLTransformer;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.SocketException;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import net.schmizz.sshj.common.SecurityUtils;

/**
 * Serves two roles. It is the driver instance the framework calls for each transaction phase. It
 * is also the callback handler that SchemaXMLTransformer consults for each schema node. Filter and
 * meta-data decisions made here therefore apply to the config, RPC and live-status transforms
 * started by this class.
 */
public class NedComGenericNetconfBase extends NedComGenericBase
    implements SchemaXMLTransformer.CallbackHandler {

    /**
     * Namespace of the built-in internal RPC module. command() treats any RPC whose namespace
     * starts with the equal TINF_NS value as internal and hands it to NedYangRPCNetconf instead of
     * sending it to the device.
     */
    protected static final String URN_INTERNAL_RPCS = "urn:tail-f.com:internal-rpcs";

    /**
     * Parser info for the live-status engine, written as a single-quoted map, naming
     * showStatsForNode as the method that fetches data for a node. showStatsPath installs a string
     * with the same content on nodes that carry no parser info of their own.
     */
    protected static final String NED_LIVESTATS_TAG =
        "{"+
            "'ned-show-method':'showStatsForNode'," +
            "'show-entry':{}," +
            "'fetch-all':true," +
            "'recursive':false" +
        "}";

    /**
     * Live-status paths that showStatsFilter never forwards to the device. The match is against
     * the whole ConfPath string, so a request for a node below one of these paths is still
     * forwarded.
     */
    protected static final String[] LIVESTATS_PROTECTED_PATHS = new String[] {
        "/irpc:exec",
        "/yanglib:yang-library",
        "/yanglib:modules-state",
    };

    /**
     * Key path of this device's entry, with the device name key-quoted and a trailing slash.
     * Callers append 'config', 'config/...', 'live-status' or 'rpc/...' to it directly.
     */
    protected String ncsNedInstancePath;
    protected String ncsNedOperPath;

    /**
     * SSH client carrying the NETCONF subsystem. connectDevice may replace it with the client of a
     * second hop through a proxy. isAlive() is true only while it is non-null and connected.
     * cleanup() sets it to null, so the next connect creates a fresh client instead of cloning
     * one.
     */
    protected NedSSHClient ssh;
    /**
     * NETCONF session created over the 'netconf' subsystem on each connect. During a dry run with
     * no session, editConfig puts a client without streams here and clears it again afterwards.
     */
    protected NetconfClient netconf;

    /**
     * Consulted only for data coming from the device, that is get-config replies and RPC replies;
     * transforms toward the device are always namespace aware.
     */
    protected boolean isXMLNamespaceAware = true;

    /**
     * When true, elements built from key paths are written as prefix:tag with xmlns:prefix
     * declarations, instead of a default xmlns on the first element of each namespace.
     */
    protected boolean useXMLPrefix = false;

    /**
     * Passed to each config transform as the unmodeled-content filter flag. getRunningConfig
     * overrides it for the length of one read and restores it afterwards.
     */
    protected boolean filterUnmodeledInShow = true;

    /**
     * syncFromVerboseBrief chooses between one-line messages and messages that quote the unmodeled
     * XML in handleUnmodeled. validateLeafValues is switched on only while the verify-get-config
     * action runs. transIdMethod selects how getTransId computes its value.
     */
    protected boolean syncFromVerboseBrief = true;
    protected boolean validateLeafValues = false;
    protected String transIdMethod = null;

    /**
     * When true, loadConfigXML parses the whole wrapped document into ConfXMLParam values and
     * writes them with setValues, instead of streaming the XML through loadConfigStream.
     */
    protected boolean useMaapiSetValues = false;

    /**
     * Post-apply comparison modes. nedSettingsDidChange never leaves both on: when both settings
     * are set it turns filterSideEffects off.
     */
    protected boolean abortOnDiff = false;
    protected boolean filterSideEffects = false;

        /**
         * Sources that connectDevice consults to find modules the device did not list in its hello
         * message.
         */
        protected boolean useNetconfState = false;
    protected boolean useModulesState = true;
    protected boolean useYangLibrary = true;
    protected boolean useAllLocalModules = false;
    /**
     * Gates the 'push' and 'split' edit-op meta-data in applyConfig. When false, every operation
     * goes into a single edit-config.
     */
    protected boolean enableEditSplit = true;

    /**
     * True whenever the defaults-mode override is 'trim', even if the device lacks trim support.
     * It makes lookupCallbacksInternal add default trimming to leaves that have defaults, and it
     * changes how trees are pruned before comparing.
     */
    protected boolean defaultsTrimOverride = false;

    /**
     * Either flag adds the invalid-value filter to every leaf. The per-node callback cache is
     * shared by config and live-status transforms, so each flag affects both.
     */
    protected boolean filterInvalidValuesInShow = false;
    protected boolean canonicalizeIdRefs = false;

    protected boolean filterInvalidValuesInLiveStats = false;

    /**
     * When set, updateNedCapabilities adds the show-stats path capability, which makes the
     * framework call showStatsFilter with key paths.
     */
    protected boolean useShowStatsFilter = true;

    /**
     * When set, a live-status read of a leaf or leaf-list that is not directly below live-status
     * is served through its parent container in showStatsPath.
     */
    protected boolean useLiveStatsFromNeareastContainer = true;

    /**
     * doLiveStatsSeparateGets makes showStatsFilter send one get per requested path.
     * deleteWithRemove turns delete operations into remove. setDefaultToDelete sends a leaf reset
     * to its default as a delete. getConfigNoFilter makes show() read without a subtree filter.
     */
    protected boolean doLiveStatsSeparateGets = false;
    protected boolean deleteWithRemove = false;
    protected boolean setDefaultToDelete = false;
    protected boolean getConfigNoFilter = false;

    /**
     * Patterns from live-status/regex-exclude. A live-status node is dropped in
     * transformLiveStatsXML when its tag path, key path or prefix path fully matches one of them.
     */
    private List<Pattern> excludeRegexLiveStats = new ArrayList<Pattern>();

    /**
     * Decides whether an error reported after streaming config into the transaction is thrown as
     * an IOException or only logged.
     */
    protected boolean strictMaapiErrorCheck = true;

    /**
     * Read once at construction from the JVM system property nedcom.debug.transform. When true,
     * each SchemaXMLTransformer gets the driver log for debug output.
     */
    protected boolean debugXMLTransform = "true".equals(System.getProperty("nedcom.debug.transform", "false"));

    /**
     * When set, persist() copies running to startup, provided the device announces the startup
     * capability.
     */
    protected boolean persistToStartup = true;

    /**
     * confirmedCommitId is -1 when no persist identifier is used and starts at 0 when persisted
     * confirmed commits are enabled. commit() increments it before each confirmed commit, so the
     * first identifier sent is nedcom_nc_1. A timeout of -1 is passed to commitConfirmed
     * unchanged.
     */
    protected boolean useConfirmedCommit = false;
    protected int confirmedCommitId = -1;
    protected int confirmedCommitTimeout = -1;
    /**
     * When set, commit() validates the candidate, or running, before committing.
     */
    protected boolean useValidate1_1 = false;

    /**
     * Candidate-datastore options read by editConfig, commit, persist and revert.
     */
    protected boolean discardChangesBeforeLock = false;
    protected boolean lockRunningBeforeCandidate = false;
    protected boolean commitInPersist = false;
    protected boolean forceRevertDiff = false;
    protected boolean forceReconnectOnCommit = false;
    /**
     * Subtree XML that redeployPoint defers for 'delayed-commit' points. applyConfig clears it at
     * the start of each apply; commit() sends it as a separate edit-config after a first commit.
     */
    protected StringBuilder delayedCommit = new StringBuilder();
    /**
     * Version that filterByVersion compares node rules against; while it is null, that callback
     * passes every node through unchecked. deviceVersion holds the last value given to
     * setDeviceVersion.
     */
    protected NedCommonLib.DeviceVersion filterCfgByVersion = null;
    protected NedCommonLib.DeviceVersion deviceVersion = null;

    /**
     * Diagnostics gathered while transforming. transformXML clears the list before every non-empty
     * transform, so it only holds messages from the latest one.
     */
    protected List<String> syncFromVerboseMsgs = new ArrayList<String>();

    /**
     * Lists found with missing keys during a show or partial show. handleMissingKey collects them,
     * and they are cleared together with the messages before each transform.
     */
    protected Set<Schemas.SchemaList> missingKeysInLists = new HashSet<Schemas.SchemaList>();

    /**
     * Phase the driver is in. Each entry point sets it at the start and resets it to UNDEFINED in
     * its finally block; the callbacks read it to tell config, RPC and show transforms apart.
     */
    private NedCommonLib.NedState currentNedState;
    /**
     * Attributes of the wrapper element of the last transformed document. Their xmlns: entries are
     * copied onto the wrappers built by loadConfigXML and reWrapData, so prefixed values still
     * resolve.
     */
    private Map<String, String> lastWrapperAttrs;

    /**
     * Set by redeployParentOnEdit when an edited child already exists in the from transaction.
     * redeployPoint clears it on entering its node and reads it once the node's subtree has been
     * captured.
     */
    private boolean needRedeploy = false;

    /**
     * Capability filters applied in transformCapabilities: exclusion first, then inclusion as an
     * allow-list whenever it is non-empty.
     */
    protected List<Pattern> excludeRegexCapas = new ArrayList<Pattern>();
    protected List<Pattern> includeRegexCapas = new ArrayList<Pattern>();

    /**
     * Namespaces left out of the get-config subtree filter and handed to every config and
     * live-status transformer as excluded.
     */
    protected Set<String> excludeNamespaces;

    /**
     * Capability strings appended after filtering in transformCapabilities.
     */
    protected List<String> injectCapas;

    /**
     * Config paths from transaction/extra-get-config-paths, with the namespace set on each tag.
     * They are appended to full and partial get-config filters.
     */
    protected List<ConfPath> extraGetConfigPaths = new ArrayList<ConfPath>();

    /**
     * Meta-data added through ned-settings. The key is the canonical global path, or the given key
     * path when it contains list keys. Each value maps a meta-data name to its meta-value, which
     * may be null.
     */
    private Map<String, Map<String,String>> injectedMetaData;

    /**
     * Filter paths held as global schema path strings. An exclusion makes lookupCallbacksInternal
     * attach filter-exclude-config. While any include path exists, nodes unrelated to all includes
     * are added to excludedNodes as they are first seen.
     */
    protected Set<String> excludedNodes = new HashSet<String>();
    protected Set<String> includedNodes = new HashSet<String>();

    /**
     * Set when the candidate commit in commit() fails, and cleared at the start of each commit.
     * While it is set, revert() skips undoing changes unless force-revert-diff is on.
     */
    protected boolean commitFailed = false;

    protected boolean nsoInAutoConfigure;

    /**
     * lastLoadedCDBTree is the transaction tree from the latest compareConfig.
     * lastLoadedDeviceConfig is the raw reply of the latest get-config, kept only when
     * filterSideEffects is on. applyConfig uses both to re-check a diff with candidate filters
     * applied.
     */
    Map<String, Schema.TreeNode> lastLoadedCDBTree;
    String lastLoadedDeviceConfig;

    /**
     * Config the driver wrote to nodes marked hidden-config, kept as a tree. cleanup() stores it
     * compressed in operational data, connectDevice reads it back, and loadConfigXML adds it to
     * every config load.
     */
    Schemas.XMLData deviceHiddenConfig = null;

    /**
     * Default construction only raises the default progress verbosity to 'verbose' in the shared
     * metadata properties.
     */
    public NedComGenericNetconfBase() {
        super();
        NedMetaData.properties.setProperty("progress.defaultVerbosity", "verbose");
    }

    public NedComGenericNetconfBase(String deviceId,
            NedMux mux, boolean trace,
            NedWorker worker) throws Exception {

        super(deviceId, mux, true, worker);

        // The device name is key-quoted so that names with characters special to key paths still
        // form a valid path.
        ncsNedInstancePath = String.format("/ncs:devices/device{%s}/", NedString.kpKeyQuote(deviceId));

        if (nedLiveStats != null) {
            // Live-status replies carry device namespaces, so the live-status parser is made
            // namespace aware.
            nedLiveStats.setNamespaceAware(true);
            // We need the complete NET XML in the stats output.
            nedLiveStats.setFilterUnmodeled(false);
        }
    }

    final static Pattern versionPat =
        Pattern.compile("([0-9]+)\\.([0-9]+)(?:\\.([0-9]+))?");

    /**
     * Only a concrete version string sets the filter here. 'disable' and 'auto' leave the field
     * unchanged; 'auto' is resolved later in setDeviceVersion from the version the device reports.
     */
    private void setFilterConfigByVersion(String versionStr) {
        if (!"disable".equals(versionStr) && !"auto".equals(versionStr)) {
            filterCfgByVersion = new NedCommonLib.DeviceVersion(versionStr);
            log.info("setting explict filter-config-by-version to '%s'",
                     filterCfgByVersion);
        }
    }

    /**
     * Re-reads every setting this class uses on each settings change. It rebuilds the regex lists,
     * injected capabilities, excluded namespaces, extra get-config paths and injected meta-data,
     * reloads the saved filter paths and drops the cached transform callbacks, because each cached
     * list depends on these settings.
     */
    @Override
    protected void nedSettingsDidChange(NedWorker worker, Set<String> changedKeys,
                                        boolean isConnected) throws Exception {

        useNetconfState = nedSettings.getBoolean("connection/capabilities/use-netconf-state", false);
        useModulesState = nedSettings.getBoolean("connection/capabilities/use-modules-state", true);
        useYangLibrary = nedSettings.getBoolean("connection/capabilities/use-yang-library", true);

        persistToStartup = nedSettings.getBoolean("transaction/persist-to-startup", true);

        useConfirmedCommit = nedSettings.getBoolean("transaction/confirmed-commit/enable", false);
        confirmedCommitTimeout = nedSettings.getInt("transaction/confirmed-commit/confirm-timeout", -1);
        // A persisted confirmed commit starts the identifier counter at 0; otherwise -1 means no
        // persist identifier is sent.
        confirmedCommitId = nedSettings.getBoolean("transaction/confirmed-commit/persisted", false) ? 0 : -1;
        useValidate1_1 = nedSettings.getBoolean("transaction/validate-before-commit", false);

        discardChangesBeforeLock = nedSettings.getBoolean("transaction/discard-changes-before-lock", false);
        lockRunningBeforeCandidate = nedSettings.getBoolean("transaction/lock-running-before-candidate", false);

        commitInPersist = nedSettings.getBoolean("transaction/commit-in-persist", false);
        forceRevertDiff = nedSettings.getBoolean("transaction/force-revert-diff", false);
        forceReconnectOnCommit = nedSettings.getBoolean("transaction/reconnect-on-commit", false);
        useMaapiSetValues = nedSettings.getBoolean("transaction/use-maapi-setvalues", false);

        abortOnDiff = nedSettings.getBoolean("transaction/abort-on-diff", false);
        filterSideEffects = nedSettings.getBoolean("transaction/filter-side-effects", false);
        // abort-on-diff throws on any diff found after apply, while filter-side-effects tries to
        // turn that diff into new exclude filters. abort-on-diff wins when both are set.
        if (filterSideEffects && abortOnDiff) {
            log.error("the settings abort-on-diff and filter-side-effects are mutually exclusive, disabling filter-side-effects");
            filterSideEffects = false;
        }

        transIdMethod = nedSettings.getString("transaction/trans-id-method", "config-data");

        // Only the exact string 'true' enables these string-valued settings; any other value
        // leaves them off.
        enableEditSplit = "true".equals(nedSettings.getString("transaction/enable-edit-split", "true"));

        setFilterConfigByVersion(
            nedSettings.getString("transaction/filter-config-by-version", "disable"));

        filterInvalidValuesInShow = "true".equals(nedSettings.getString("transaction/filter-invalid-values", "false"));
        filterInvalidValuesInLiveStats = "true".equals(nedSettings.getString("live-status/filter-invalid-values", "false"));
        doLiveStatsSeparateGets = "true".equals(nedSettings.getString("live-status/do-separate-get-calls", "false"));
        useShowStatsFilter = "true".equals(nedSettings.getString("live-status/show-stats-filter", "true"));
        canonicalizeIdRefs = "true".equals(nedSettings.getString("transaction/canonicalize-idrefs", "false"));

        deleteWithRemove = "true".equals(nedSettings.getString("transaction/delete-with-remove", "false"));
        setDefaultToDelete = "true".equals(nedSettings.getString("transaction/set-default-to-delete", "false"));
        getConfigNoFilter = "true".equals(nedSettings.getString("transaction/get-config-no-filter", "false"));

        syncFromVerboseBrief = "brief".equals(nedSettings.getString("developer/sync-from-verbose", "brief"));

        strictMaapiErrorCheck = "true".equals(nedSettings.getString("developer/strict-maapi-error-check", "true"));

        // Each list is cleared and recompiled from the list keys, so removed regexes stop applying
        // after the change.
        updateRegexFilterList(worker, "capability exclude", excludeRegexCapas,
                              getNedSettingsListKeys("connection/capabilities/regex-exclude"));
        updateRegexFilterList(worker, "capability include", includeRegexCapas,
                              getNedSettingsListKeys("connection/capabilities/regex-include"));

        updateRegexFilterList(worker, "live-status exclude", excludeRegexLiveStats,
                              getNedSettingsListKeys("live-status/regex-exclude"));

        injectCapas =
            getNedSettingsListKeys("connection/capabilities/inject");

        excludeNamespaces = new HashSet<String>();
        excludeNamespaces.addAll(
            getNedSettingsListKeys("transaction/exclude-namespaces"));

        List<String> extraPaths =
            getNedSettingsListKeys("transaction/extra-get-config-paths");

        // The earlier extra paths are replaced only when the setting has entries; with an empty
        // setting the previous list stays in place.
        if (extraPaths.size() > 0) {
            extraGetConfigPaths = new ArrayList<ConfPath>();

            for (String path : extraPaths) {
                // Example: '/a:sys/cfg' splits into '', 'a:sys' and 'cfg'. After reversal kp holds
                // sys then cfg, so sys gets the namespace of prefix a, and cfg, which has no
                // prefix, keeps that namespace.
                ConfPath cp = new ConfPath(path);

                // Set the namespace explicitly on every tag in the path, so
                // that a tag without prefix gets the namespace of the
                // nearest prefixed tag before it.
                List<ConfObject> kp = Arrays.asList(cp.getKP());
                // getKP() lists the last element of the path first. Reversing it lines kp[i] up
                // with parts[i+1], the i-th segment after the empty string that split returns
                // before the leading slash.
                Collections.reverse(kp);

                String[] parts = path.split("/");
                ConfNamespace cns = null;

                for (int i = 0; i < kp.size(); i++) {
                    ConfTag t = (ConfTag) kp.get(i);

                    int ci = parts[i+1].indexOf(':');
                    if (ci > - 1) {
                        String prefix = parts[i+1].substring(0, ci);

                        cns = ConfNamespace.findNamespaceFromPrefix(prefix);
                    }

                    // A path whose first segment has no prefix, or whose prefix names no loaded
                    // namespace, rejects the whole settings change.
                    if (cns == null) {
                        throw new Exception(
                            String.format("Path '%s' in extra-get-config-paths not found", path));
                    }

                    t.setConfNamespace(cns);
                }

                extraGetConfigPaths.add(cp);
            }
        }

        // Filter paths and meta-data both feed the per-node callback cache, so the cache is reset
        // after the filters are reloaded.
        loadPersistentFilterPaths();
        resetXMLTransformCallbacks();

        injectedMetaData = new HashMap<String, Map<String,String>>();

        List<Map<String, String>> metaEntries =
            nedSettings.getListEntries("transaction/inject-meta-data");

        for (Map<String, String> entry : metaEntries) {
            String path = entry.get("path");
            String metaData = entry.get("meta-data");
            String metaValue = entry.get("meta-value");

            // injectMetaData returns the key it stored the entry under; that key is logged so the
            // user sees the canonical form.
            path = injectMetaData(path, metaData, metaValue);

            String metaValueDesc = (metaValue != null) ?
                String.format(", meta-value '%s'", metaValue) : " (no meta-value)";

            log.info("inject in %s: meta-data '%s'%s", path, metaData, metaValueDesc);
        }

        for (String ns : excludeNamespaces) {
            log.info("explicitly excluding namespace: '%s'", ns);
        }

        // Called here so that a changed defaults-mode-override reaches the current session and the
        // trim flag without a reconnect.
        updateDefaultsModeOverride();
    }

    /**
     * Resolves a meta-data injection path and records the name/value pair. A prefixed path is
     * looked up as a global path. A path with list keys is checked through its schema path but
     * stored under the keyed path as given, so lookupCallbacks can match it. An unprefixed path is
     * looked up by tag path. A keyless path that is found is stored under its canonical global
     * path. An unknown path is logged and stored as written. Several names for one path accumulate
     * in one map.
     */
    protected String injectMetaData(String path, String metaData, String metaValue) {
        Schemas.SchemaNode node = null;

        boolean canonicalize = true;

        if (path.contains(":")) {
            String checkPath = path;

            if (path.contains("{")) {
                checkPath = ConfPathUtils.getSchemaPath(checkPath);
                canonicalize = false;
            }

            node = schemaStore.findNodeByGlobalPath(checkPath, true);
        }
        else {
            node = schemaStore.findNodeByTagPath(path);
        }

        if (node == null) {
            log.error("invalid path in inject-meta-data: " + path);
        }
        else if (canonicalize) {
            path = node.getGlobalPath(false);
        }

        Map<String, String> metaMap =
            injectedMetaData.computeIfAbsent(path, k -> new HashMap<String,String>());

        metaMap.put(metaData, metaValue);

        return path;
    }

    /**
     * Records the device version. Only when filter-config-by-version is 'auto' is that version
     * also used by filterByVersion; otherwise an explicit version from settings is kept.
     */
    protected NedCommonLib.DeviceVersion setDeviceVersion(String versionStr) {
        deviceVersion = new NedCommonLib.DeviceVersion(versionStr);

        if ("auto".equals(
                nedSettings.getString("transaction/filter-config-by-version", "disable"))) {

            log.info("setting filter-config-by-version from device version '%s'",
                deviceVersion);

            filterCfgByVersion = deviceVersion;
        }

        return deviceVersion;
    }

    // ---------------------------------------------------
    // connect channel, open session
    // ---------------------------------------------------
    @Override
    protected void connectDevice(NedWorker worker) throws Exception {
        // Opens or reopens the SSH transport, directly or through a proxy, starts the NETCONF
        // subsystem and exchanges hello. It then widens the declared module set from
        // netconf-state, yang-library and modules-state, caching those replies in operational
        // data, and publishes all declared modules as config models. The progress handle is
        // cleared on success, so the finally block reports an error only when something threw.
        NedProgress.Progress progress = NedProgress.reportProgressStart(this, NedProgress.CONNECT_DEV);

        try {

            //
            // Connect method depends on ned-settings, global-proxy, ip perhaps...
            //
            if (ssh != null) {
                // Reconnect, clone the previous SSH client
                this.ssh = NedSSHClient.clone(this.ssh);
            } else {
                this.ssh = NedSSHClient.createClient(worker, this);
            }

            // A positive to-transaction id marks an auto-configure run; cached capability data and
            // saved hidden config are then neither read nor written.
            boolean nsoInAutoConfigure = (worker.getToTransactionId() > 0);

            // default remote port is 22 with global proxy, else 830
            boolean globalProxy = nedSettings.getBoolean("proxy/global-proxy", false);
            String proxyRemoteHost = nedSettings.getString("proxy/remote-address", null);
            int proxyRemotePort = nedSettings.getInt("proxy/remote-port", (globalProxy ? 22 : 830));
            boolean hostKeyValidation = nedSettings.getBoolean("proxy/host-key-validation", false);

            // With the global proxy, the first hop goes to proxy/remote-address. Host-key checking
            // of that proxy is switched off unless proxy/host-key-validation is set.
            if (globalProxy) {
                // connecting to the proxy
                if (!hostKeyValidation) {
                    this.ssh.disableHostKeyVerification();
                }

                if (proxyRemoteHost == null) {
                    throw new NedException(NedErrorCode.CONNECT_CONNECTION_REFUSED, "Must set proxy/remote-address to connect through proxy");
                }

                this.ssh.connect(connectTimeout, 0, InetAddress.getByName(proxyRemoteHost), proxyRemotePort);
                this.ssh.proxyAuthenticate();
            } else {
                // connecting directly
                this.ssh.connect();
                this.ssh.authenticate();
            }

            //
            // Connect to eventual remote-SSH host
            //
            if (globalProxy) {
                // connect to remote host through proxy
                this.ssh = this.ssh.connectRemoteSSH(hostKeyValidation, this.ip.getHostAddress(), this.port);
                this.ssh.authenticate(new String[]{"password"}, this.user, this.password);
            } else if (this.nedSettings.isSetAtLevel("proxy/remote-address", NedSettings.Level.DEVICE)) {
                // connect to new host and authenticate through proxy
                this.ssh = this.ssh.connectRemoteSSH(hostKeyValidation, proxyRemoteHost, proxyRemotePort);
                this.ssh.proxyAuthenticate();
            }

            //
            // Create a NETCONF session object
            //
            NedSSHClient.Subsystem sub = ssh.createSubsystem("netconf");
            // From here on this client is the only channel for NETCONF RPCs until the next
            // connect.
            this.netconf = newNetconfClient(sub.getInputStream(), sub.getOutputStream());
            this.netconf.ignoreWarnings = nedSettings.getBoolean("transaction/ignore-rpc-warnings", true);
            this.netconf.reportFullRPCError = nedSettings.getBoolean("transaction/report-full-rpc-error", false);

            //
            // Handshake and capability exchange with peer
            //
            this.netconf.setTimeout(readTimeout);
            // hello() returns the peer capabilities and fills declaredModules and
            // declaredNamespaces, which the following steps extend.
            Set<String> peerCapas = this.netconf.hello();

            //
            // print device peer capabilities and modules
            //
            if (log.isDebug()) {
                // Only the base NETCONF capabilities are listed; module capabilities are left out
                // of this debug output.
                StringBuilder peerCapaDesc = new StringBuilder();
                peerCapaDesc.append("device netconf capabilities:\n");
                for (String capa : peerCapas) {
                    if (capa.startsWith("urn:ietf:params:netconf:capability:")) {
                        peerCapaDesc.append("  ");
                        peerCapaDesc.append(capa);
                        peerCapaDesc.append("\n");
                    }
                }
                log.debug(peerCapaDesc.toString());
            }

            // in autoconfigure mode, do not read or write the saved CDB data
            if (!nsoInAutoConfigure) {

                // netconf-state
                if (useNetconfState && netconf.declaredNamespaces.contains("urn:ietf:params:xml:ns:yang:ietf-netconf-monitoring")) {
                    NetconfClient.NetconfStateHandler.Schemas schemas = null;
                    String schemasXML = CdbOperUtils.readCompressedLeaf(this, "netconf-state-schemas");
                    if (schemasXML == null) {
                        schemas = this.netconf.getSchemas();
                        CdbOperUtils.writeCompressedLeaf(this, "netconf-state-schemas", schemas.xml);
                    } else {
                        log.debug("using saved netconf-state/schemas");
                        schemas = NetconfClient.NetconfStateHandler.parse(schemasXML);
                    }

                    // Modules are keyed by namespace, so a module that hello already declared,
                    // under any revision, is not added again.
                    boolean didAdd = false;
                    for (NetconfClient.NetconfStateHandler.Schema schema : schemas.schema) {
                        if (!this.netconf.declaredModules.containsKey(schema.namespace)) {
                            log.info("module %s (%s) in netconf-state/schemas not declared in <hello>, adding",
                                    schema.identifier, schema.namespace);
                            NedCommonLib.NedDeviceModel devMod = new NedCommonLib.NedDeviceModel(
                                    schema.identifier, schema.version, schema.namespace, null);
                            this.netconf.addModule(devMod);
                            didAdd = true;
                        }
                    }

                    if (!didAdd)
                        log.info("no new modules found in netconf-state/schemas");
                }

                // modules-state
                if ((useModulesState || useYangLibrary)
                        && (this.netconf.hasCapability("urn:ietf:params:netconf:capability:yang-library:1.0")
                        ||  this.netconf.hasCapability("urn:ietf:params:netconf:capability:yang-library:1.1"))) {

                    log.info("YANG lib rev: %s", this.netconf.yangLibRev);

                    NetconfClient.YangLibHandler.Data data = null;
                    String savedModuleSetId = CdbOperUtils.getValue(this, "module-set-id", "");
                    String savedContentId = CdbOperUtils.getValue(this, "content-id", "");

                    // Refetch only when the device's module-set-id (1.0) or content-id (1.1)
                    // differs from the saved one. Saved ids default to the empty string, so an id
                    // that was never saved always compares unequal and triggers a fetch. With
                    // unchanged ids the compressed copy is reused.
                    boolean doFetch =
                            (this.netconf.hasCapability("urn:ietf:params:netconf:capability:yang-library:1.0")
                            && !savedModuleSetId.equals(this.netconf.yangLibModuleSetId))
                         || (this.netconf.hasCapability("urn:ietf:params:netconf:capability:yang-library:1.1")
                             && !savedContentId.equals(this.netconf.yangLibContentId));

                    if (doFetch) {
                        data = this.netconf.getYangLib();
                        if (this.netconf.yangLibModuleSetId != null)
                            CdbOperUtils.setValue(this, "module-set-id", this.netconf.yangLibModuleSetId);
                        if (this.netconf.yangLibContentId != null && !nsoInAutoConfigure)
                            CdbOperUtils.setValue(this, "content-id", this.netconf.yangLibContentId);
                        CdbOperUtils.writeCompressedLeaf(this, "yang-library", data.xml);
                    } else {
                        log.debug("using saved yang-library since module-set-id/content-id unchanged");
                        data = NetconfClient.YangLibHandler.parse(CdbOperUtils.readCompressedLeaf(this, "yang-library"));
                    }

                    // Both parts missing is only logged; the checks below then add nothing.
                    if (data.yang_library == null && data.modules_state == null) {
                        log.error("no modules-state or yang-library found, eventhough device announces yang-library capability");
                    }


                    //
                    // YANG library
                    //
                    if (this.useYangLibrary && data.yang_library != null) {
                        // if several running datastores are listed, the last one seen is used
                        log.info("found yang-library in device, comparing to capabilities from hello");
                        // Only modules of the module sets that the running datastore's schema
                        // refers to are compared. Without a running datastore entry,
                        // runningModuleSets stays empty and nothing is added from yang-library.
                        String runningSchema = null;
                        List<String> runningModuleSets = new ArrayList<String>();
                        for (NetconfClient.YangLibHandler.DataStore ds : data.yang_library.datastore) {
                            log.info("device datastore '%s' uses schema '%s'", ds.name, ds.schema);
                            if ("running".equals(ds.name)) {
                                runningSchema = ds.schema.trim();
                            }
                        }

                        // find the one used by the running datastore
                        for (NetconfClient.YangLibHandler.Schema schema : data.yang_library.schema) {
                            StringBuilder moduleSets = new StringBuilder();
                            if (schema.name.trim().equals(runningSchema)) {
                                runningModuleSets = schema.module_set;
                            }
                            moduleSets.append("[");
                            for (String ms : schema.module_set) {
                                moduleSets.append(ms);
                                moduleSets.append(" ");
                            }
                            moduleSets.append("]");
                            log.info("device schema '%s' uses module-set(s) %s", schema.name, moduleSets);
                        }

                        boolean didAdd = false;
                        for (NetconfClient.YangLibHandler.ModuleSet modSet : data.yang_library.module_set) {
                            if (runningModuleSets.contains(modSet.name)) {
                                log.info("comparing module-set '%s' contents to capabilities from hello", modSet.name);
                                for (NetconfClient.YangLibHandler.Module2 mod : modSet.module) {
                                    if (!this.netconf.declaredModules.containsKey(mod.namespace)) {
                                        log.info("module %s (%s) in yang-library not declared in <hello>, adding",
                                                mod.name, mod.namespace);
                                        NedCommonLib.NedDeviceModel devMod = new NedCommonLib.NedDeviceModel(mod.name, mod.revision, mod.namespace, null);
                                        this.netconf.addModule(devMod);
                                        didAdd = true;
                                    }
                                }
                            }
                        }

                        if (!didAdd)
                            log.info("no new modules found in yang-library");
                    }

                    //
                    // modules-state
                    //
                    if (this.useModulesState && data.modules_state != null) {
                        log.info("found modules-state in device, comparing to capabilities from hello");
                        boolean didAdd = false;
                        // Every modules-state module whose namespace hello did not declare is
                        // added, with its revision as the version.
                        for (NetconfClient.YangLibHandler.Module mod : data.modules_state.module) {
                            if (!this.netconf.declaredModules.containsKey(mod.namespace)) {
                                log.info("module %s (%s) modules-state not declared in <hello>, adding",
                                        mod.name, mod.namespace);
                                NedCommonLib.NedDeviceModel devMod = new NedCommonLib.NedDeviceModel(mod.name, mod.revision, mod.namespace, null);
                                this.netconf.addModule(devMod);
                                didAdd = true;
                            }
                        }

                        if (!didAdd)
                            log.info("no new modules found in modules-state");
                    }
                }

                // Restores the hidden-config tree saved by cleanup(), so the next show can merge
                // it into the loaded config. The stored document is wrapped in /data, which is
                // stripped here.
                String hiddenConfigXML = CdbOperUtils.readCompressedLeaf(this, "hidden-config");
                if (hiddenConfigXML != null) {
                    StringReader strin = new StringReader(hiddenConfigXML);
                    this.deviceHiddenConfig = this.schemaStore.loadXMLData(strin, "/data");
                }
            }

            // load the discovered models
            for (NedCommonLib.NedDeviceModel m : this.netconf.declaredModules.values()) {
                this.nedConfigModels.add(m);
            }
            this.nedStatsModels.add(new NedCommonLib.NedDeviceModel("ralnetra-internal-rpcs", null, "urn:tail-f.com:internal-rpcs", "irpc"));

            // Clearing the handle tells the finally block that the connect succeeded.
            NedProgress.reportProgressStop(progress);
            progress = null;

        } finally {
            if (progress != null) {
                NedProgress.reportProgressStop(progress, NedProgress.ERROR);
            }
        }
    }

    /**
     * Host-key check that acts only when connection/ssh/host-key/auto-fetch is on; otherwise it
     * returns false. The first key seen for a host and port is stored as a fingerprint in the
     * device's ned-settings oper list and accepted. On later connects a key is accepted only if
     * its fingerprint equals the stored one. Any exception while reading or writing the store is
     * logged, and the key is rejected.
     */
    @Override
    public boolean verifySSHServer(NedSSHClient client, String hostname, int port, PublicKey key) {
        final String fingerprint = SecurityUtils.getFingerprint(key);
        boolean validated = false;

        if (this.nedSettings.getBoolean("connection/ssh/host-key/auto-fetch", false)) {
            try {
                ConfPath cp = new ConfPath("/ncs:devices/ncs:device{%s}/ncs:ned-settings/%s-oper/known-host-keys{%s %d}",
                        this.device_id, this.getName(), hostname, port);
                if (!this.cdbOper.exists(cp)) {
                    this.cdbOper.create(cp);
                    this.cdbOper.setElem(new ConfBuf(fingerprint), cp.copyAppend("fingerprint"));
                    log.info("SSH host-key auto-fetch added known host %s:%d : %s (%s)",
                            hostname, port, fingerprint, key.getAlgorithm().toLowerCase());
                    validated = true;
                } else {
                    String stored = this.cdbOper.getElem(cp.copyAppend("fingerprint")).toString();
                    log.info("SSH host-key auto-fetch verifying known host %s:%d : %s, server sent: %s (%s)",
                            hostname, port, stored, fingerprint, key.getAlgorithm().toLowerCase());

                    validated = fingerprint.equals(stored);
                }
            } catch (Exception e) {
                log.error(e, "Error validating host %s:%d : %s (%s) : %s", hostname, port,
                             fingerprint, key.getAlgorithm().toLowerCase(), e.getMessage());
            }
        }

        return validated;
    }

    // ---------------------------------------------------
    // reconnectIfNeeded()
    // ---------------------------------------------------
    protected void reconnectIfNeeded() throws Exception {
        // Liveness is judged from the SSH connection alone. A reconnect runs the full
        // connectDevice, including capability discovery.
        if (!this.isAlive()) {
            log.info("Session closed in state %s, reconnecting", getCurrentState());
            connectDevice(getWorker());
        }
    }

    //----------------------------------------------------
    //
    // load/addFilterPaths()
    //
    // Filter paths list schema nodes to include or
    // exclude, one "include <path>" or "exclude <path>"
    // per line. They are read from the file set in
    // transaction/filter-paths-file, else from CDB oper.
    //
    protected void loadPersistentFilterPaths() throws Exception {
        // Both sets are emptied first, so a file or stored value replaces all earlier filters
        // instead of adding to them.
        this.includedNodes.clear();
        this.excludedNodes.clear();

        String filterPaths = null;
        String filterPathsFile = this.nedSettings.getString("transaction/filter-paths-file", null);
        if (filterPathsFile != null) {
            filterPaths = NedFileUtils.readFile(filterPathsFile);
        } else {
            filterPaths = CdbOperUtils.readCompressedLeaf(this, "filter-paths");
        }

        loadFilterPaths(filterPaths);
    }

    /**
     * Parses filter-path text, one line per path, in the form '<include|exclude> <global path>'.
     * Every line is resolved before any set changes, so an unknown path or operation word throws
     * without adding anything. Null input does nothing. The sets are not cleared here, which is
     * why import-filter-paths adds to the current filters.
     */
    protected void loadFilterPaths(String filterPaths) throws Exception {
        if (filterPaths != null) {

            List<Schemas.SchemaNode> nodesToInclude = new ArrayList<Schemas.SchemaNode>();
            List<Schemas.SchemaNode> nodesToExclude = new ArrayList<Schemas.SchemaNode>();

            for (String line : filterPaths.split("\n")) {
                line = line.trim();
                // Fields are split on single spaces: the first is the operation and the second the
                // path, so each line needs at least two fields.
                String[] operAndPath = line.split(" ");
                String oper = operAndPath[0].trim();
                String path = operAndPath[1].trim();

                Schemas.SchemaNode node = this.schemaStore.findNodeByGlobalPath(path, true);
                if (node == null) {
                    throw new Exception("Node in filter-paths not found: " + path);
                } else if ("include".equals(oper)) {
                    nodesToInclude.add(node);
                } else if ("exclude".equals(oper)) {
                    nodesToExclude.add(node);
                } else {
                    throw new Exception("Invalid filter-path: " + line);
                }
            }

            addIncludeNodes(nodesToInclude);
            addExcludeNodes(nodesToExclude);
        }
    }

    /**
     * Renders the filters as sorted include lines followed by sorted exclude lines, the format
     * loadFilterPaths reads back. Example: includes {/b:y, /a:x} give 'include /a:x' and then
     * 'include /b:y'.
     */
    protected StringBuilder listFilterPaths() {
        StringBuilder filterPaths = new StringBuilder();

        List<String> pathList = new ArrayList<String>(this.includedNodes);
        Collections.sort(pathList);
        for (String p : pathList) {
            filterPaths.append("include ");
            filterPaths.append(p);
            filterPaths.append("\n");
        }

        pathList.clear();
        pathList.addAll(this.excludedNodes);
        Collections.sort(pathList);
        for (String p : pathList) {
            filterPaths.append("exclude ");
            filterPaths.append(p);
            filterPaths.append("\n");
        }

        return filterPaths;
    }

    /**
     * Writes the rendered filters compressed into operational data, where
     * loadPersistentFilterPaths reads them when no filter-paths file is set. Nothing is written
     * when both sets are empty.
     */
    protected void saveFilterPaths() throws Exception {
        StringBuilder filterPaths = listFilterPaths();
        if (filterPaths.length() > 0) {
            CdbOperUtils.writeCompressedLeaf(this, "filter-paths", filterPaths.toString());
        }
    }

    protected void addIncludeNodes(List<Schemas.SchemaNode> nodesToInclude) {
        addIncExclNodes(nodesToInclude, this.includedNodes);
    }

    protected void addExcludeNodes(List<Schemas.SchemaNode> nodesToExclude) {
        addIncExclNodes(nodesToExclude, this.excludedNodes);
    }

    /**
     * Adds the global paths of the nodes to the given set through Schemas.addNodesToFilterPaths.
     * It also drops each node's cached callback list, so the next transform recomputes it with the
     * new filter.
     */
    private void addIncExclNodes(List<Schemas.SchemaNode> nodesToAdd, Set<String> setToAddTo) {
        Schemas.addNodesToFilterPaths(nodesToAdd, setToAddTo);

        for (Schemas.SchemaNode node : nodesToAdd) {
            this.xmlTransformCallbacks.remove(node);
        }
    }

    /**
     * Filters the device capabilities in three steps. A capability that fully matches any exclude
     * regex is dropped. If include regexes exist, only capabilities that fully match one of them
     * are kept. Then every injected capability is appended. Example: exclude '.*foo.*' and include
     * '.*bar.*' turn foo-bar, bar-x, y into bar-x. When no regex list is set, the injected entries
     * are appended to the list passed in.
     */
    protected List<String> transformCapabilities(List<String> capabilities) {
        if (this.excludeRegexCapas.size() > 0) {
            List<String> filtered = new ArrayList<String>();
            for (String capa : capabilities) {
                boolean exclude = false;
                for (Pattern p : this.excludeRegexCapas) {
                    exclude = p.matcher(capa).matches();
                    if (exclude) {
                        log.info("excluding capability: " + capa);
                        break;
                    }
                }
                if (!exclude) {
                    filtered.add(capa);
                }
            }

            capabilities = filtered;
        }

        if (this.includeRegexCapas.size() > 0) {
            List<String> filtered = new ArrayList<String>();
            for (String capa : capabilities) {
                boolean include = false;

                for (Pattern p : this.includeRegexCapas) {
                    include = p.matcher(capa).matches();
                    if (include) {
                        log.info("including capability: " + capa);
                        break;
                    }
                }

                if (include) {
                    filtered.add(capa);
                } else {
                    log.info("excluding capability (not matched by regex-include): " + capa);
                }
            }

            capabilities = filtered;
        }

        // Add injected capabilities
        for (String capa : this.injectCapas) {
            log.info("injecting capability: " + capa);
            capabilities.add(capa);
        }

        return capabilities;
    }

    /**
     * No platform data is read from a generic NETCONF device; each field is reported as UNKNOWN.
     */
    @Override
    protected NedCommonLib.PlatformInfo setupDevice(NedWorker worker) throws Exception {
        String platformName = "UNKNOWN";
        String platformVersion = "UNKNOWN";
        String platformModel = "UNKNOWN";
        String platformSerial = "UNKNOWN";

        return new NedCommonLib.PlatformInfo(platformName, platformVersion, platformModel, platformSerial);
    }

    /**
     * Fills in the capabilities reported to the framework. The defaults mode is the settings
     * override if set, else the device's basic mode, else 'explicit' while not connected. Revert
     * diffs are requested when a setting forces them or when the device edits running directly;
     * with no session yet, commitInPersist decides. Each declared namespace that is neither a
     * declared module nor the with-defaults capability is added as an extra capability.
     */
    @Override
    public NedMetaData.NedCapabilities updateNedCapabilities(NedMetaData.NedCapabilities capabilities)
            throws Exception {

        final String defaultsModeOverride = updateDefaultsModeOverride();
        final String defaultsMode = defaultsModeOverride != null ?
                defaultsModeOverride :
                this.netconf != null ? this.netconf.defaultBasicMode : "explicit";

        capabilities.wantRevertDiff = this.forceRevertDiff ||
                                        (this.netconf != null ?
                                            !this.netconf.isUsingCandidate() :
                                            !this.commitInPersist);
        capabilities.defaultsMode = defaultsMode;
        capabilities.partialFormat = "key-path";
        capabilities.supportsNotif = this.netconf != null ?
                this.netconf.hasCapability("urn:ietf:params:netconf:capability:notification:1.0") : false;

        if (this.useShowStatsFilter) {
            capabilities.extraCapas.add(new NedCapability("http://tail-f.com/ns/ncs-ned/show-stats?format=path", "",
                    Collections.<String>emptyList(), "", Collections.<String>emptyList()));
        }

        log.debug("using capas: defaults-mode='%s', want-revert-diff='%s'",
                defaultsMode, capabilities.wantRevertDiff);

        // add the device namespaces as extra capabilities, except with-defaults
        // and namespaces of modules already declared in netconf
        if (this.netconf != null) {
            capabilities.extraCapas.addAll(
                this.netconf.declaredNamespaces.stream()
                        .filter(ns -> (!ns.startsWith("urn:ietf:params:netconf:capability:with-defaults:1.0")
                                      && !this.netconf.declaredModules.containsKey(ns)))
                        .map(ns -> new NedCapability(ns, "", new ArrayList<>(), "", new ArrayList<>()))
                        .collect(Collectors.toList()));
        }

        return capabilities;
    }

    /**
     * Applies connection/capabilities/defaults-mode-override and returns it, or null when unset.
     * Only 'trim' has an effect. It switches the session to with-defaults trim when the device
     * supports it, and it sets defaultsTrimOverride in every case, so default values are also
     * trimmed locally by the filter-leaf callback.
     */
    protected String updateDefaultsModeOverride() {
        final String defaultsModeOverride =
                this.nedSettings.getString("connection/capabilities/defaults-mode-override", null);

        // trim is only enabled on the session if the device supports it
        if ("trim".equals(defaultsModeOverride)) {
            if (this.netconf != null && this.netconf.defaultSupportedModes.contains("trim")) {
                this.netconf.setUseWithDefaults(true);
                this.netconf.setDefaultBasicMode("trim");
            }
            this.defaultsTrimOverride = true;
        } else {
            this.defaultsTrimOverride = false;
        }

        return defaultsModeOverride;
    }

    /**
     * Returns the key of each entry of the given ned-settings list, read from its '__key__'
     * member, in the order the settings return them. An empty list gives an empty result.
     */
    protected List<String> getNedSettingsListKeys(String path) {
        List<String> listOfKeys = new ArrayList<String>();
        List<Map<String,String>> entries = this.nedSettings.getListEntries(path);

        for (Map<String,String> entry: entries) {
            listOfKeys.add(entry.get("__key__"));
        }

        return listOfKeys;
    }

    /**
     * Each regex is dequoted before compiling. A pattern that fails to compile throws
     * PatternSyntaxException after the list has already been cleared.
     */
    protected void updateRegexFilterList(NedWorker worker, String description,
            List<Pattern> filterList, List<String> regexList) {

        filterList.clear();
        for (String regex : regexList) {
            log.info("add %s filter: '%s'", description, regex);
            filterList.add(Pattern.compile(NedString.stringDequote(regex)));
        }
    }

    @Override
    protected void setupInstance(NedWorker worker, NedCommonLib.PlatformInfo platformInfo)
            throws Exception {
    }

    @Override
    protected void setupInstanceNoConnect(NedWorker worker, NedCommonLib.PlatformInfo platformInfo)
            throws Exception {
    }

    @Override
    public boolean isAlive(NedWorker worker) {
        return isAlive();
    }

    /**
     * True only while the SSH client exists and reports connected; the NETCONF session state is
     * not consulted.
     */
    public boolean isAlive() {
        return ssh != null && ssh.isConnected();
    }

    /*
     * Look up a node below rootPath, or below the NED instance config path,
     * in transaction th. Returns null if it can not be found.
     */
    private NavuNode getNode(ConfPath path,String rootPath, int th) throws NavuException, ConfException,IOException{
        // With rootPath null, the path is resolved under this device's config. Any failure,
        // including a missing node or an unattached transaction, yields null instead of an
        // exception.
        NavuNode node = null;
        ConfPath cp = null;
        if (rootPath != null) {
            cp = new ConfPath(String.format("%s/%s",rootPath,path));
        } else {
            cp = new ConfPath(String.format("%sconfig/%s",this.ncsNedInstancePath,path));
        }
        try {

            NavuContainer root = new NavuContainer(new NavuContext(maapi, th));
            node = root.getNavuNode(cp);
        } catch (Exception e) {
            // not found, return null
        }

        return node;
    }

    /**
     * Returns a namespace declaration only when the tag's namespace differs from that of the
     * previous tag, or when there is no previous tag. Example with a default xmlns: for
     * /a:sys/a:ver/b:ext, sys gets an xmlns, ver gets none and ext gets a new one.
     */
    private String declareNS(ConfTag tag, ConfTag prev) {
        String attrs = "";
        String xmlNS = tag.getConfNamespace().xmlUri();
        if (prev == null
                || !prev.getConfNamespace().xmlUri().equals(xmlNS)) {
            if (useXMLPrefix) {
                attrs = String.format(" xmlns:%s=\"%s\"", tag.getPrefix(), xmlNS);
            } else {
                attrs = String.format(" xmlns=\"%s\"", xmlNS);
            }
        }
        return attrs;
    }

    /**
     * Writes an opening tag with the namespace declaration from declareNS and the extra
     * attributes. A non-empty attrs must start with a space.
     */
    private void startTag(StringBuilder xml, ConfTag tag, ConfTag prev, String attrs) {
        String nsDecl = declareNS(tag, prev);
        if (useXMLPrefix) {
            xml.append(String.format("<%s:%s%s%s>", tag.getPrefix(), tag.getTag(), nsDecl, attrs));
        } else {
            xml.append(String.format("<%s%s%s>", tag.getTag(), nsDecl, attrs));
        }
    }

    private void endTag(StringBuilder xml, ConfTag tag) {
        if (useXMLPrefix) {
            xml.append(String.format("</%s:%s>", tag.getPrefix(), tag.getTag()));
        } else {
            xml.append(String.format("</%s>", tag.getTag()));
        }
    }

    private void emptyTag(StringBuilder xml, ConfTag tag, ConfTag prev) {
        emptyTag(xml, tag, prev, "");
    }
    
    /**
     * Writes a self-closing element, used for empty leaves, deletes and selection nodes in subtree
     * filters.
     */
    private void emptyTag(StringBuilder xml, ConfTag tag, ConfTag prev, String attrs) {
        String nsDecl = declareNS(tag, prev);
        if (useXMLPrefix) {
            xml.append(String.format("<%s:%s%s%s/>", tag.getPrefix(), tag.getTag(), nsDecl, attrs));
        } else {
            xml.append(String.format("<%s%s%s/>", tag.getTag(), nsDecl, attrs));
        }
    }

    /**
     * Returns {attributes, value} for a leaf value. For identityref leaves, including identityref
     * members of a union that the value matches, it adds an xmlns declaration binding the value's
     * prefix to the identity's module. An unprefixed value is prefixed with the leaf's own module
     * prefix. Example: value 'eth' on a leaf of module prefix 'if' becomes 'if:eth', with xmlns:if
     * bound to that module's namespace. Other values pass through unchanged.
     */
    private String[] addIdRefNSDecl(MaapiSchemas.CSNode snode, String value, String attrs) {
        Schemas.SchemaNode node = getSchemaNode(snode);

        // Figure out if this is an identityref leaf
        if (node instanceof Schemas.SchemaLeaf) {
            Schemas.SchemaType type = ((Schemas.SchemaLeaf) node).getSchemaType();
            // Derived types are resolved to the type of their ancestor typedef, so an identityref
            // behind a typedef is still found; leafref types are kept as they are.
            if (!type.isNative() &&
                !(type instanceof Schemas.SchemaTypeLeafRef)) {
                type = type.getTypeDef().getAncestorTypeDef().getSchemaType();
            }

            Schemas.SchemaTypeIdentityRef idRefType =
                type.isAssignableFrom(Schemas.SchemaTypeIdentityRef.class);

            // For a union, the identityref member is used only if the value validates against it.
            // Otherwise the member type the value matches decides, and idRefType becomes null when
            // that member is not an identityref.
            if (idRefType != null && type instanceof Schemas.SchemaTypeUnion) {
                if (!idRefType.validate(value)) {
                    Schemas.SchemaType matchingType =
                        ((Schemas.SchemaTypeUnion)type).matchingType(value);

                    idRefType =
                        matchingType.isAssignableFrom(Schemas.SchemaTypeIdentityRef.class);
                }
            }

            // If identityref, go find module
            if (idRefType != null) {
                int colon = value.indexOf(':');
                Schemas.SchemaModule module = null;
                String prefix = null;
                // Prefixed identity (assume qualified in case of duplicates)
                if (colon > 0) {
                    prefix = value.substring(0, colon);
                    module = schemaStore.getModuleByPrefix(prefix);

                // Unprefixed
                } else {
                    module = node.getModule();
                    prefix = module.getPrefix();
                    value = String.format("%s:%s", prefix, value);
                }

                // Check we ended up with the right module. If reported prefix
                // is wrong, fall back on the module of the identity found under a base identity
                if (module == null ||
                    module.getIdentity(value.substring(colon + 1)) == null) {
                    log.error("Wrong or ambiguous prefix for identiy '%s' (in %s)",
                            value, node.getGlobalPath(true));

                    String idName = value.substring(value.indexOf(':') + 1);
                    for (Schemas.SchemaIdentity base : idRefType.getBases()) {
                        Schemas.SchemaIdentity derived = base.findDerivedByName(idName);
                        if (derived != null) {
                            module = derived.getModule();
                            break;
                        }
                    }
                }
                // If we still haven't found the module, give up
                if (module == null) {
                    // A value whose module cannot be found aborts building the edit with an
                    // unchecked exception.
                    throw new RuntimeException(
                            String.format("Can't find module for idref value %s : '%s'",
                                    node.getGlobalPath(false), value));
                }

                attrs = String.format(" xmlns:%s=\"%s\"%s", prefix, module.getNamespace(), attrs);
            }
        }
        return new String[] { attrs, value };
    }

    /**
     * Writes one leaf element with its escaped text. The identityref namespace is resolved first
     * so its declaration sits on the same element.
     */
    private void emitLeaf(StringBuilder xml, MaapiSchemas.CSNode snode,
            ConfTag tag, ConfTag prev, String value, String attrs) {
        String[] attrsAndValue = addIdRefNSDecl(snode, value, attrs);
        startTag(xml, tag, prev, attrsAndValue[0]);
        XMLUtils.xmlEscape(xml, attrsAndValue[1]);
        endTag(xml, tag);
    }

    /**
     * Writes a list key element. When prefixes are used, the key is named with the prefix of the
     * list tag passed by the caller, not with the key leaf's own module prefix. Only an
     * identityref declaration is added as an attribute.
     */
    private void emitKey(StringBuilder xml, MaapiSchemas.CSNode snode, String prefix,
            String name, String value) {
        xml.append('<');
        if (useXMLPrefix) {
            xml.append(prefix);
            xml.append(':');
        }
        xml.append(name);
        String[] attrsAndValue = addIdRefNSDecl(snode, value, "");
        xml.append(attrsAndValue[0]);
        xml.append('>');
        XMLUtils.xmlEscape(xml, attrsAndValue[1]);
        xml.append("</");
        if (useXMLPrefix) {
            xml.append(prefix);
            xml.append(':');
        }
        xml.append(name);
        xml.append('>');
    }

    /**
     * Converts a transaction value into the text sent to the device. Enumeration values carry only
     * an ordinal, so the token is looked up in the leaf's schema type, following leafrefs and
     * searching unions for the first enumeration member that has that ordinal. Binary values use
     * the hex-list form; all other values use toString. If no enumeration type is found, the raw
     * toString text is returned.
     */
    protected String getStringValue(ConfObject value, MaapiSchemas.CSNode node)
            throws ConfException {
        String strVal = null;
        // Change a ConfEnumeration to a string before sending it off
        if (value instanceof ConfEnumeration) {
            strVal = value.toString();

            // Extract ordinal from enum
            int ordinal = Integer.parseInt(strVal.substring(5,strVal.length()-1));

            Schemas.SchemaLeaf leaf = (Schemas.SchemaLeaf)getSchemaNode(node);
            Schemas.SchemaType type = leaf.getSchemaType();

            if (type instanceof Schemas.SchemaTypeLeafRef) {
                type = ((Schemas.SchemaTypeLeafRef)type).resolvedType();
            }
            if (type instanceof Schemas.SchemaTypeUnion) {
                for (Schemas.SchemaType t : ((Schemas.SchemaTypeUnion)type).getTypesRecursive()) {
                    if (t instanceof Schemas.SchemaTypeEnumeration) {
                        if (((Schemas.SchemaTypeEnumeration) t).getToken(ordinal)
                                != null) {
                            type = t;
                            break;
                        }
                    }
                }
            }

            if (type instanceof Schemas.SchemaTypeEnumeration) {
                strVal = ((Schemas.SchemaTypeEnumeration)type).getToken(ordinal);
            }
        } else if (value instanceof ConfBinary) {
            strVal = ((ConfBinary)value).toHexListString();
        } else {
            strVal = value.toString();
        }
        return strVal;
    }

    /**
     * Builds the YANG insert attributes for a moved list entry. Destination 1 means first.
     * Otherwise the entry goes after the entry whose keys are in the operation value, written as a
     * yang:key predicate with one generated prefix per distinct key namespace. Example: two keys
     * in one namespace with values a and 1 give xmlns:key_ns0 and
     * yang:key="[key_ns0:name='a'][key_ns0:id='1']", which is then XML-escaped.
     */
    protected String getOBUListMovedAttrs(MaapiSchemas.CSNode snode, ConfPath path, NedEditOp editOp)
            throws ConfException, NedException, IOException {
        String attrs;
        if (editOp.getMoveDestination() == 1) {
            attrs = " xmlns:yang=\"urn:ietf:params:xml:ns:yang:1\" yang:insert=\"first\"";
        } else {
            // then move the value after the entry given by the edit value keys
            ConfObject keys[] = ((ConfKey)editOp.getValue()).elements();
            StringBuilder kdesc = new StringBuilder();
            StringBuilder nsdec = new StringBuilder();
            Map<String,String> ns2prefix = new HashMap<>();
            List<MaapiSchemas.CSNode> listKeys = snode.getKeys();

            for (int i = 0; i < keys.length; i++) {
                ConfObject kval = keys[i];
                MaapiSchemas.CSNode key = listKeys.get(i);
                String name = key.getTag();
                String ns = key.getXmlNS();
                if (!ns2prefix.containsKey(ns)) {
                    String prefix = String.format("key_ns%d", i);
                    if (nsdec.length() > 0) {
                        nsdec.append(" ");
                    }
                    nsdec.append(String.format("xmlns:%s=\"%s\"", prefix, ns));
                    ns2prefix.put(ns, prefix);
                }
                kdesc.append(String.format("[%s:%s='%s']",
                        ns2prefix.get(ns), name,
                        getStringValue(kval, key)));
            }
            attrs = String.format(" xmlns:yang=\"urn:ietf:params:xml:ns:yang:1\" %s" +
                          " yang:insert=\"after\" yang:key=\"%s\"",
                           nsdec, XMLUtils.xmlEscape(new StringBuilder(), kdesc, true));
        }
        return attrs;
    }

    /**
     * Emits the edit for one leaf-list and returns an iterator over to-values the caller still has
     * to write. From-values absent in to are written with the delete attributes; with
     * replace-all-leaf-list meta-data, all from-values are. For lists not ordered by user, the
     * to-values minus those already present are returned. For user-ordered lists, the two
     * sequences are walked to insert values that are out of place.
     */
    protected Iterator<ConfObject> emitLeafListEdit(StringBuilder xml,
            MaapiSchemas.CSNode snode, ConfTag tag, ConfTag prevT, StringBuilder indent,
            ConfPath newConfPath, String rootPath, String deleteAttrs, int from, int to, boolean isOBU,
            Map<String, String> metaData)
                    throws NavuException, ConfException, IOException {
        LinkedHashSet<ConfObject> toCVs = new LinkedHashSet<>();
        // A leaf-list missing from a transaction makes getNode return null and is treated as
        // empty.
        NavuLeafList toVals = (NavuLeafList)getNode(newConfPath, rootPath, to);
        if (toVals != null) {
            for (ConfObject v : toVals.elements()) {
                toCVs.add(v);
            }
        }

        boolean replaceAll = !(metaData == null) &&
                metaData.containsKey("replace-all-leaf-list");

        boolean longOBUDiff = !(metaData == null) &&
                metaData.containsKey("long-obu-diff-leaf-list");

        // Emit delete/replace elements that are not in to
        List<ConfObject> fromCVs = new ArrayList<>();
        NavuLeafList fromVals = (NavuLeafList)getNode(newConfPath, rootPath, from);
        if (fromVals != null) {
            for (ConfObject v : fromVals.elements()) {
                // Values kept in fromCVs exist in both transactions and keep their from order; the
                // ordering walk below uses them.
                if (!toCVs.contains(v) || replaceAll) {
                    xml.append(indent);
                    emitLeaf(xml, snode, tag, prevT, getStringValue(v, snode), deleteAttrs);
                } else {
                    fromCVs.add(v);
                }
            }
        }

        if (replaceAll) {
            return toCVs.iterator();
        }

        // Remove all the already seen from the list of to elements,
        // what remains will be additions
        Iterator<ConfObject> toIter = null;
        if (!isOBU) {
            for (ConfObject v : fromCVs) {
                toCVs.remove(v);
            }
            return toCVs.iterator();
        }

        // handle ordered by user list
        // "iterate" to-list and from-list to detect out of order elements
        // and/or elements to be inserted
        toIter = toCVs.iterator();
        Iterator<ConfObject> fromIter = fromCVs.iterator();
        boolean advanceFrom = true;
        ConfObject fromV = null;
        ConfObject toV = null;
        Set<ConfObject> inserted = new HashSet<>();
        while ((!advanceFrom || fromIter.hasNext()) && toIter.hasNext()) {
            if (advanceFrom) {
                fromV = fromIter.next();
                // if from element is inserted, advance fromIter
                if (inserted.contains(fromV)) {
                    continue;
                }
            }
            toV = toIter.next();
            if (fromV.equals(toV)) {
                advanceFrom = true; // items not inserted
            } else {
                advanceFrom = false; // item(s) inserted or "moved out of order"
                // With long-obu-diff-leaf-list meta-data, the walk stops at the first mismatch and
                // the tail is rewritten instead.
                if (longOBUDiff) {
                    break;
                }
                // insert the new element before the current from element
                xml.append(indent);
                String valueAttr = getOBUValueAttribute(snode);
                String attrs = String.format(
                        " xmlns:yang=\"urn:ietf:params:xml:ns:yang:1\""+
                        " yang:insert=\"before\" %s=\"%s\"", valueAttr, fromV);
                emitLeaf(xml, snode, tag, prevT, getStringValue(toV, snode), attrs);
                inserted.add(toV);
            }
        }

        // Tail rewrite: the mismatched from-value and all later ones are deleted, then the
        // to-value that stopped the walk is written, and the returned iterator yields the rest in
        // to order. Example: from [a,b,c] and to [a,c,b] delete b and c, write c, and leave b for
        // the caller to write.
        if (longOBUDiff && !advanceFrom ) {
            // is of different size, therefore report remaining elements
            xml.append(indent);
            emitLeaf(xml, snode, tag, prevT, getStringValue(fromV, snode), deleteAttrs);
            while (fromIter.hasNext()) {
                ConfObject nextFromV = fromIter.next(); // remaining deleted
                xml.append(indent);
                emitLeaf(xml, snode, tag, prevT, getStringValue(nextFromV, snode), deleteAttrs);
            }
            xml.append(indent);
            emitLeaf(xml, snode, tag, prevT, getStringValue(toV, snode), "");
        }
        // leave remaining toIter to be handled by caller
        return toIter;
    }

    // Name of the attribute identifying the element to insert before
    protected String getOBUValueAttribute(MaapiSchemas.CSNode snode) {
        // Overridable so that a device can name the anchor element with an attribute other than
        // yang:value.
        return "yang:value";
    }

    /**
     * Uses 'remove' when transaction/delete-with-remove is on or when the node's edit-op meta-data
     * is 'delete-with-remove', and 'delete' otherwise. Under NETCONF, remove does not fail when
     * the data is already absent on the device.
     */
    protected String getDeleteAttribute(MaapiSchemas.CSNode snode, String metaEditOp) {
        String op = "delete";
        if (deleteWithRemove || "delete-with-remove".equals(metaEditOp)) {
            op = "remove";
        }
        return getNCOperation(snode, op);
    }

    /**
     * A null or empty operation yields no attribute at all. Otherwise nc:operation is written
     * together with its own namespace declaration. snode is not consulted here.
     */
    protected String getNCOperation(MaapiSchemas.CSNode snode, String op) {
        if (op == null || "".equals(op)) {
            return "";
        }
        return String.format(" xmlns:nc=\"urn:ietf:params:xml:ns:netconf:base:1.0\""+
                " nc:operation=\"%s\"", op);
    }

    /**
     * Maps a node of the framework's compiled schema to the driver's schema store by building a
     * prefixed global path. The walk collects prefix:tag from the node upward until it reaches a
     * node in the ncs namespace, and the list is then read backwards from the top. When the walk
     * stops at a node tagged rpc, one more top element is dropped. Returns null when the store has
     * no such node; a namespace without a module throws.
     */
    protected Schemas.SchemaNode getSchemaNode(MaapiSchemas.CSNode snode) {
        // Build prefix:tag path backwards
        List<String> path = new ArrayList<>();
        while (snode != null
                && !"http://tail-f.com/ns/ncs".equals(snode.getXmlNS())) {
            String prefix = null;
            Schemas.SchemaModule module = schemaStore.getModuleByNamespace(snode.getXmlNS());
            if (module == null) {
                throw new RuntimeException("Can't find module for ns: " + snode.getXmlNS());
            }
            prefix = module.getPrefix();
            path.add(String.format("%s:%s", prefix, snode.getTag()));
            snode = snode.getParentNode();
        }

        int start = path.size();
        // path wasn't under ned data tree (rpc case)
        start -= "rpc".equals(snode != null ? snode.getTag() : null) ? 2 : 1;

        StringBuilder globalPath = new StringBuilder();
        for (int i = start; i >= 0; i--) {
            String p = path.get(i);
            globalPath.append("/");
            globalPath.append(p);
        }

        Schemas.SchemaNode node = null;
        try {
            node = schemaStore.findNodeByGlobalPath(globalPath.toString(), true);
        } catch (RuntimeException e) {
            // suppress
        }

        return node;
    }

    // Emit XML relative to the config tree of the device
    private ConfObject[] emitXML(NedWorker worker, StringBuilder indent,
            ConfObject[] curPath, ConfPath newConfPath, NedEditOp editOp,
            StringBuilder xml, int from, int to)
                    throws NavuException, ConfException, NedException, IOException {
        // Convenience form that emits paths relative to the device's config tree.
        String rootPath = String.format("%sconfig", ncsNedInstancePath);
        return emitXML(worker, indent, curPath, newConfPath, editOp, xml,
                from, to, rootPath);
    }

    /**
     * Moves the open-element state of an XML document from curPath to newConfPath; key paths list
     * the last element first. The common head is found from the root end. Elements of curPath
     * below it are closed, elements of newPath below it are opened with their list keys, and the
     * target is written according to its kind and the edit operation. Returns the path now open,
     * for the next call; a null newConfPath closes everything. Example with containers: from
     * /a/b/c to /a/b/d, a and b stay open, c is closed and d is written.
     */
    private ConfObject[] emitXML(NedWorker worker, StringBuilder indent,
            ConfObject[] curPath, ConfPath newConfPath, NedEditOp editOp,
            StringBuilder xml, int from, int to, String rootPath)
                    throws NavuException, ConfException, NedException, IOException {
        ConfObject[] newPath = (newConfPath != null) ? newConfPath.getKP() : null;
        int ni = (newPath != null) ? newPath.length-1 : -1; // new idx
        int ci = (curPath != null) ? curPath.length-1 : -1; // current idx
        boolean isDelete = false;
        boolean isMoved = false;

        if (editOp != null) {
            int op = editOp.getOperation();
            log.debug("emit xml for : %d - %s", op, newConfPath);
            // Operation 1 is a delete and operation 2 a move. A move destination of 1 means first;
            // 2 means after the entry given in the operation value.
            if (op == 1) {
                isDelete = true;
            } else if (op == 2) {
                isMoved = true;
                int dest = editOp.getMoveDestination();
                log.debug("moved: %s", dest == 1 ? "first" : "after");
                if (dest == 2) {
                    log.debug("relative: %s", editOp.getValue());
                }
            }
        } else {
            if (newConfPath == null) {
                // end tag case
                log.debug("finalize xml from : %s",
                          (new ConfPath(curPath)));
            } else {
                // Example: after removal of last list entry in list. Elements in
                // the list can't be deleteted, but the empty container above
                // them can (at least in some implementations)
                log.debug("emit xml from : %s to %s",
                          (curPath != null) ? new ConfPath(curPath) : "/",
                          newConfPath);
            }
        }

        boolean skipModified = false;
        if (curPath != null && newPath != null) {
            // first step is to find common head
            for ( ; ci >= 0 && ni >= 0; ci--, ni--) {
                if (!curPath[ci].equals(newPath[ni])) {
                    break;
                }
            }
            // Don't modifiy keys at end if curPath is shorter due to
            // creation of list entry, we can get modified from the actual
            // element or a sub element
            if (ci >= 0 && ni == -1 && editOp != null
                    && editOp.getOperation() == 3) {
                skipModified = true;
            }
            // If we end on a tag on both paths they were common, skip them
            // otherwise the above keys will be for the last tag which
            // have already been started
            if (ci >= 0 && ni >= 0 && curPath[ci] instanceof ConfKey
                    && newPath[ni] instanceof ConfKey) {
                ci++; ni++;
            }
        }

        // Close tags that are done, start at end tag and work down
        if (ci >= 0) {
            // Closing runs from the deepest element up to ci. Key elements produce nothing, and
            // each closed tag removes one space of indent.
            for (int i = 0; i <= ci; i++) {
                if (curPath[i] instanceof ConfTag) {
                    ConfTag t = (ConfTag)curPath[i];
                    indent.deleteCharAt(indent.length()-1);
                    xml.append(indent);
                    endTag(xml, t);
                }
            }
        }

        // no new path, we are done
        if (newPath == null) {
            return null;
        }

        // Find schema node for the new path
        String configPath = String.format("%s/%s", rootPath, newConfPath);
        MaapiSchemas.CSNode snode = MaapiSchemasUtils.findCSNode("http://tail-f.com/ns/ncs", configPath, identity());
        // Edit-op meta-data on the target's schema node can supply an nc:operation value for the
        // element written.
        Map<String,String> metaData = getRalnetraMetaData(ConfPathUtils.getSchemaPath(newConfPath));
        String metaEditOp = (metaData != null) ? metaData.get("edit-op"): null;
        ConfTag prevT = null;
        // Try to find previous tag
        for (int i = ni+1; i < newPath.length; i++) {
            if (newPath[i] instanceof ConfTag) {
                prevT = (ConfTag)newPath[i];
                break;
            }
        }
        // additional elements in the newPath, add them
        for ( ; ni > 0; ni--) {
            if (newPath[ni] instanceof ConfTag) {
                ConfTag nextT = (ConfTag)newPath[ni];
                String attrs = "";
                // At ni 1 with a list target, the element being opened is the list tag of the
                // target entry. The delete, move or meta-data operation attributes go on it, and
                // its keys are written after the loop.
                if (ni == 1 && snode.isList()) {
                    if (isDelete) {
                        attrs = getDeleteAttribute(snode, metaEditOp);
                    } else if (isMoved) {
                        attrs = getOBUListMovedAttrs(snode, newConfPath, editOp);
                    } else {
                        attrs = getNCOperation(snode, metaEditOp);
                    }
                }
                xml.append(indent);
                startTag(xml, nextT, prevT, attrs);
                indent.append(" ");
                prevT = nextT;
            } else if (newPath[ni] instanceof ConfKey) {
                // A key in the middle of the path: the schema node of that entry gives the key
                // order, and newPath[ni+1], the enclosing list tag, gives the prefix.
                ConfKey entryKey = (ConfKey)newPath[ni];
                // Entry Key, get schema node for entry
                ConfPath entryConfPath = new ConfPath(Arrays.copyOfRange(newPath, ni, newPath.length));
                String entryPath = String.format("%s/%s", rootPath, entryConfPath);
                MaapiSchemas.CSNode esn =
                        MaapiSchemasUtils.findCSNode("http://tail-f.com/ns/ncs", entryPath, identity());
                List<MaapiSchemas.CSNode> listKeys = esn.getKeys();
                String prefix = ((ConfTag)newPath[ni+1]).getPrefix();
                log.debug("emit keys for list entry %s", entryConfPath);
                for (int i = 0; i < listKeys.size(); i++) {
                    MaapiSchemas.CSNode key = listKeys.get(i);
                    String name = key.getTag();
                    String value = getStringValue(entryKey.elementAt(i), key);
                    xml.append(indent);
                    emitKey(xml, key, prefix, name, value);
                }
            }
        }

        // If we are known to be a changed list or leaf-list entry we
        // also add the keys. We can't add them in normal loop since
        // there might be stuff below the list entry and then we would
        // report an modification of key, which we should not do
        // (it's the parent which is modified, the key is just reported
        //  to identify the list entry)
        if (snode.isList() && newPath[0] instanceof ConfKey) {
            if (!skipModified) {
                List<MaapiSchemas.CSNode> listKeys = snode.getKeys();
                String prefix = ((ConfTag)newPath[1]).getPrefix();
                ConfKey entryKey = (ConfKey)newPath[0]; // 0 is last
                for (int i = 0; i < listKeys.size(); i++) {
                    MaapiSchemas.CSNode key = listKeys.get(i);
                    String name = key.getTag();
                    String value = getStringValue(entryKey.elementAt(i), key);
                    xml.append(indent);
                    emitKey(xml, key, prefix, name, value);
                }
            }
        } else {
            // The target is not a list entry, so the element at index 0 is a leaf-list, a leaf, a
            // container or an unmodeled wrapper.
            ConfTag tag = (ConfTag)newPath[0];

            // At end of path, add single element if not a list
            String deleteAttrs = getDeleteAttribute(snode, metaEditOp);
            if (snode.isLeafList()) {
                // Leaf list, add additional elements (if any from 'from' to 'to')
                Iterator<ConfObject> toIter = null;
                ConfPath top = new ConfPath(rootPath, new Object[] {});
                ConfObject[] topKP = top.getKP();
                ConfObject[] elemKP = new ConfObject[topKP.length + newPath.length];
                System.arraycopy(topKP, 0, elemKP, newPath.length, topKP.length);
                System.arraycopy(newPath, 0, elemKP, 0, newPath.length);
                // Ordered-by defaults to 'system' when the statement is absent.
                boolean isOBUList = "user".equals(getSchemaNode(snode).getYstmt()
                                            .getSubStmtArg("ordered-by", "system"));
                toIter = emitLeafListEdit(xml, snode, tag, prevT, indent,
                                          newConfPath, rootPath, deleteAttrs,
                                          from, to, isOBUList, metaData);
                while (toIter.hasNext()) {
                    String val = getStringValue(toIter.next(), snode);
                    xml.append(indent);
                    emitLeaf(xml, snode, tag, prevT, val, "");
                }
                // skip the leaf-list tag in the path as it has been emitted
                newPath = Arrays.copyOfRange(newPath, 1, newPath.length);
            } else if (snode.isLeaf()) {
                xml.append(indent);
                // For leafs where the change is default-set we may rewrite it
                // to a delete
                boolean defaultSet = editOp != null && editOp.getOperation() == 5;
                if (setDefaultToDelete && defaultSet) {
                    isDelete = true;
                }
                // A to handle of -1, as used for subtree filters and live-status reads, writes the
                // leaf as an empty selection element. Empty-type leaves and deletes are written as
                // empty elements too.
                if (to > -1 && !snode.isEmptyLeaf() && !isDelete) {
                    ConfObject value = null;
                    if (defaultSet) {
                        value = snode.getDefval();
                    } else {
                        value = editOp.getValue();
                    }
                    emitLeaf(xml, snode, tag, prevT, getStringValue(value, snode), getNCOperation(snode, metaEditOp));
                } else {
                    emptyTag(xml, tag, prevT, isDelete ? deleteAttrs : getNCOperation(snode, metaEditOp));
                }
                // skip the leaf tag in the path as it has been emitted
                newPath = Arrays.copyOfRange(newPath, 1, newPath.length);
            } else {
                // container or "unknown" (rpc wrapper), add rest (single element) and exit
                xml.append(indent);
                startTag(xml, tag, prevT, isDelete ? deleteAttrs: getNCOperation(snode, metaEditOp));
                indent.append(" ");
            }
        }

        return newPath;
    }

	/**
	 * Loads device config XML into transaction thandle under this device's config node. The
	 * document is wrapped in devices/device/config with the saved xmlns: prefix declarations, and
	 * the stored hidden config is placed before the new content. It is merged either by streaming
	 * the XML in lax mode or, with use-maapi-setvalues, by parsing it into values and calling
	 * setValues.
	 */
	private void loadConfigXML(String config,
							   int thandle) throws ConfException, IOException {

		StringBuilder devsDevCfg = new StringBuilder();
		devsDevCfg.append("<devices xmlns=\"http://tail-f.com/ns/ncs\"><device>");
	    devsDevCfg.append(String.format("<name>%s</name><config", device_id));

	    if (lastWrapperAttrs != null) {
	        for (String attr : lastWrapperAttrs.keySet()) {
	            if (attr.startsWith("xmlns:")) {
	                SAXTransformer.renderAttribute(devsDevCfg,
	                        attr,
	                        lastWrapperAttrs.get(attr));
	            }
	        }
	    }

	    devsDevCfg.append(">\n");

		// Hidden config goes first, and the content read from the device that follows is merged in
		// the same load.
		if (deviceHiddenConfig != null) {
			StringWriter strout = new StringWriter();
			deviceHiddenConfig.generateXML(strout);
			devsDevCfg.append(strout.toString());
		}

		String tail = "</config></device></devices>";

		if (!useMaapiSetValues) {
			String head = devsDevCfg.toString();
			EnumSet<MaapiConfigFlag> cmdflags = EnumSet.of(
					MaapiConfigFlag.MAAPI_CONFIG_XML,
					MaapiConfigFlag.MAAPI_CONFIG_XML_LOAD_LAX,
					MaapiConfigFlag.MAAPI_CONFIG_MERGE);

			MaapiOutputStream cfgout = maapi.loadConfigStream(thandle, cmdflags);
			OutputStreamWriter writer = new OutputStreamWriter(cfgout);
			boolean wroteOk = false;
			String errorMsg = null;
			Exception error = null;
			try {
				writer.write(head, 0, head.length());
				writer.write(config, 0, config.length());
				writer.write(tail, 0, tail.length());
				wroteOk = true;
			} finally {
				try {
					writer.close(); // writer.close() also closes cfgout

					cfgout.getLocalSocket().close();

					// The outcome is checked only if the whole document was written. When a write
					// threw, that exception propagates after the stream is closed.
					if (wroteOk) {
						int soTimeout = maapi.getSocket().getSoTimeout();
						try {
							// The socket read timeout is capped at 60000 ms while waiting for the
							// result. The earlier value is restored afterwards, even if the check
							// fails.
							int cappedTimeout = readTimeout < 60000 ? readTimeout : 60000;
							maapi.getSocket().setSoTimeout(cappedTimeout);
							if (!cfgout.hasWriteAll()) {
								errorMsg = cfgout.getErrorString();
								if (errorMsg == null)
									errorMsg = "Error, MaapiOutputStream.getErrorString() returned null, hasWriteAll() failed internally";
								else {
									// A leading 'Error:' and then a leading 'Error' are stripped
									// before the message is prefixed. Example: 'Error: bad value'
									// becomes 'Error in loadConfigStream :  bad value'.
									errorMsg = errorMsg.trim();
									if (errorMsg.startsWith("Error:"))
										errorMsg = errorMsg.substring(6);
									if (errorMsg.startsWith("Error"))
										errorMsg = errorMsg.substring(5);
									errorMsg = "Error in loadConfigStream : " + errorMsg;
								}
							}
						} finally {
							try {
								maapi.getSocket().setSoTimeout(soTimeout);
							} catch (SocketException ex) {
							}
						}
					}
				} catch (Exception e) {
					errorMsg = "ERROR while retrieving maapi error state after maapi.loadConfigStream: " + e.getMessage();
					error = e;
				}
				// With strict-maapi-error-check, the failure aborts the load as an IOException;
				// otherwise it is only logged and the caller sees success.
				if (errorMsg != null) {
					if (strictMaapiErrorCheck)
						throw new IOException(errorMsg, error);
					else
						log.error(error, errorMsg);
				}
			}
		} else {
			ConfPath root = new ConfPath("/ncs:devices", new Object[0]);
			devsDevCfg.append(config);
			devsDevCfg.append(tail);
			// In this mode the complete document, wrapper included, is converted into values
			// rooted at the devices container.
			ConfXMLParam[] xmlParams = ConfXMLParam.toXMLParams(devsDevCfg.toString(), root);
			maapi.setValues(thandle, xmlParams, root);
		}
	}

	@Override
	public void nedCapabilitiesPostSetup(NedWorker worker,
										 List<NedCapability> capas,
										 List<NedCapability> statscapas) {
		log.debug("done setting capas...");
	}

	// SchemaXMLTransformer.CallbackHandler ---------------------------------------------------------------------------
	protected final List<SchemaXMLTransformer.CallbackMetaData> lookupCallbacksInternal(SchemaXMLTransformer schemaTransformer,
	                                                               Schemas.SchemaNode current, String tagPath, String prefixPath) {
		// Computes the callback list for a schema node once and caches it in
		// xmlTransformCallbacks; a null cache entry means the node has no callbacks. Callbacks
		// come from the filter paths, from meta-data defined on the node or injected for its path,
		// and from the invalid-value and default-trim options for leaves. Changing filters or
		// meta-data therefore needs the cache cleared, as the callers here do with
		// resetXMLTransformCallbacks or addIncExclNodes.
		if (!xmlTransformCallbacks.containsKey(current)) {
			// The entry is created before the checks, so the node counts as computed even when no
			// callback is added.
			xmlTransformCallbacks.put(current, null);

			// Determine if also need to filter out content.
			// The included path will either be a prefix to the current path, or the current path will be a prefix to the included path.

			if (includedNodes.size() > 0) {
				boolean doInclude = false;
				for (String includePath : includedNodes) {
					// A node is kept if it lies on the way to an include path, lies below one, or
					// is a key leaf whose list lies on the way to one. Example: with include
					// /a:x/a:l/a:v, the paths /a:x and /a:x/a:l and the list's key leaf are kept,
					// while /a:x/a:other is excluded.
					if (includePath.startsWith(prefixPath) ||
							prefixPath.startsWith(includePath) ||
							(current instanceof Schema.Leaf && ((Schema.Leaf) current).isKey() &&
									includePath.startsWith(prefixPath.substring(0, prefixPath.lastIndexOf('/')))))
					{
						doInclude = true;
						break;
					}
				}
				if (!doInclude) {
					boolean doExclude = true;
					// A node is added as its own exclusion only when no ancestor is already
					// excluded, which keeps excludedNodes down to the top-most paths.
					for (String p : excludedNodes) {
						if (prefixPath.startsWith(p)) {
							doExclude = false;
							break;
						}
					}
					if (doExclude)
						excludedNodes.add(prefixPath);
				}
			}

			// Filter out excluded paths.
			if (excludedNodes.contains(prefixPath)) {
				addCallbackByName(current, "filter-exclude-config", null);
			}

			// Add callbacks based on any ralnetra:meta-data statements
			Map<String, String> metaData = getRalnetraMetaData(current, prefixPath);
			if (metaData != null) {
				for (String name : metaData.keySet()) {
					// Only meta-data names that match a transform definition become callbacks; the
					// meta-value is passed as the callback argument.
					if (xmlTransformDefinitions.containsKey(name))
						addCallback(current, SchemaXMLTransformer.CallbackMetaData.createFromDefinition(name, xmlTransformDefinitions.get(name), metaData.get(name), tagPath), tagPath);
				}
			}


			// Filter invalid values and remove defaults (based on options)
			if (!schemaTransformer.isCapturing() && current instanceof Schemas.SchemaLeaf) {
				String arg = "";
				if (filterInvalidValuesInShow || filterInvalidValuesInLiveStats)
					arg = "filter-invalid";
				if (defaultsTrimOverride && ((Schemas.SchemaLeaf) current).getDefault() != null) {
					arg += "trim-default";
				}
				if (arg.length() > 0) {
					addCallbackByName(current, "filter-leaf", arg);
				}
			}

		}

		return xmlTransformCallbacks.get(current);
	}

	protected Map<String, String> getRalnetraMetaData(String globalPath) {
		// Resolves the global path first; the path itself is also the key for injected meta-data.
		Schemas.SchemaNode node = schemaStore.findNodeByGlobalPath(globalPath, true);
		return getRalnetraMetaData(node, globalPath);
	}

	protected Map<String, String> getRalnetraMetaData(Schemas.SchemaNode node, String globalPath) {
		// Collects the node's meta-data statements from the common meta-data module into a map
		// from name to meta-value, with null for a missing value. It then merges in meta-data
		// injected for the same global path, which replaces schema entries of the same name.
		// Returns null when neither source has entries.
		Map<String, String> metaData = null;

		if (node.hasAnnotation("ralnetra-common", "meta-data")) {
			metaData = new HashMap<>();
			// The ralnetra-common prefix is looked up from the declaring module, because each module
			// may import it under its own prefix.
			String ralnetra = node.getDeclaringModule().getLinkage().getPrefixForModule("ralnetra-common");
			for (Schema.Ystmt stmt : node.getYstmt().getSubStmts(ralnetra + ":meta-data")) {
				String name = stmt.arg;
				String value = stmt.getSubStmtArg(ralnetra + ":meta-value",
						null);
				metaData.put(name, value);
			}
		}

		if (metaData != null && log.isDebug()) {
			log.debug("found ralnetra:meta-data in %s, adding", globalPath);
			for (Map.Entry<String, String> e : metaData.entrySet()) {
				log.debug("%s : %s", e.getKey(), e.getValue() != null ? e.getValue() : "<no meta-value>");
			}
		}

		// Merge in any meta-data injected for this path
		Map<String, String> toBeInjected = injectedMetaData.get(globalPath);
		if (toBeInjected != null) {
			if (metaData == null)
				metaData = new HashMap<>();
			metaData.putAll(toBeInjected);
		}

		return metaData;
	}

	@Override
	public void handleUnmodeled(SchemaXMLTransformer schemaTransformer) {
		// Reports content that has no schema node. The message names the element, its namespace,
		// the key or prefix path, and the YANG file and line of the last modeled parent. It adds
		// the deviation that marks the node not-supported when one exists, and in verbose mode it
		// quotes the XML. Each message is logged and kept for the worker's additional info.
		Schemas.SchemaNode parent = schemaTransformer.getLastModeledParent();
		StringBuffer unmodeledXML = schemaTransformer.getLastUnmodeled();

		// Ignore a plain <ok> reply from an RPC
		if (currentNedState == NedCommonLib.NedState.COMMAND &&
				parent != null && parent.getParent() instanceof Schemas.SchemaRPC ) {
			// An RPC that answers with a bare ok element has nothing unmodeled to report.
			String xml = unmodeledXML.toString().trim();
			if (xml.startsWith("<ok xmlns=")) {
				return;
			}
		}

		String currentlyExcludingNS = schemaTransformer.getCurrentlyExcludingNS();
		String path = schemaTransformer.getCurrentKeyPath();
		String msg;
		if (path == null)
			path = schemaTransformer.getCurrentPrefixPath();
		String yangRef = parent != null ?
				String.format("(%s:%d)",
						parent.getYstmt().fileName,
						parent.getYstmt().stmtStartLine) :
				"";

		if (path.equals(""))
			path = "/";

		String unmodeledNS = schemaTransformer.getUnmodeledNamespace();
		Schemas.SchemaModule module = parent != null ? parent.getModule() : schemaTransformer.getSchemaStore().getModuleByNamespace(unmodeledNS);

		String tag = schemaTransformer.getUnmodeledTopNode();
		String notSupportedMsg = "";
		if (module != null) {
			Schemas.SchemaNode notSupportedParent = module.isChildNotSupported(tag, parent);
			if (notSupportedParent != null) {
				Schemas.SchemaDeviation deviation = notSupportedParent.getModule().notSupportedDeviation(notSupportedParent);
				notSupportedMsg = Schemas.compilerErrorMsg(deviation.getYstmt(), ", not-supported by");
			}
		}

		if (syncFromVerboseBrief) {
			msg = String.format("Unknown element '%s'%s%s in %s %s",
					tag,
					unmodeledNS != null ? String.format(" (%s)", unmodeledNS) : "",
					notSupportedMsg,
					path, yangRef);
		} else {
			// Verbose mode quotes the buffer from its first space, or from its first '<' if there
			// is no space, up to and including its last '>'.
			int pos = unmodeledXML.indexOf(" ");
			if (pos == -1)
				pos = unmodeledXML.indexOf("<");
			msg = String.format("\n%s at %s %s:\n%s",
					currentlyExcludingNS != null ? String.format("Excluded xmlns %s", currentlyExcludingNS) : "Unmodeled config",
					path, yangRef,
					unmodeledXML.substring(pos,
							unmodeledXML.lastIndexOf(">") + 1));
		}
		log.verbose(msg);
		syncFromVerboseMsgs.add(msg);
	}

	@Override
	public void handleAnyXML(SchemaXMLTransformer schemaTransformer, CharSequence anyXML) throws IOException {
		// anyxml content is copied through verbatim, and the unmodeled buffer is emptied so the
		// same content is not also reported as unmodeled.
		schemaTransformer.getSAXTransformer().writeRaw(anyXML, true);
		schemaTransformer.getLastUnmodeled().setLength(0);
	}

	@Override
	public void handleInvalidValue(SchemaXMLTransformer schemaTransformer, Schemas.SchemaLeaf leaf, String value) {
		// For a key leaf the current key path ends at the list entry, so the key name is appended
		// to point at the leaf itself.
		String path = schemaTransformer.getCurrentKeyPath();
		if (path == null)
			path = leaf.getGlobalPath(false);
		else if (((Schema.Leaf)leaf).isKey())
			path += "/" + leaf.getName();
		String msg = Schemas.compilerErrorMsg(leaf.getYstmt(),
											  "The value '%s' is not valid for %s",
											  value,
											  path);
		log.verbose(msg);
		syncFromVerboseMsgs.add(msg);
	}

	@Override
	public void handleMissingKey(SchemaXMLTransformer schemaTransformer, Schemas.SchemaList list, Schemas.SchemaLeaf key) {
		String path = schemaTransformer.getCurrentKeyPath();
		if (path == null)
			path = list.getGlobalPath(false);
		String msg = Schemas.compilerErrorMsg(key.getYstmt(),
											  "Missing key '%s' in list %s",
											  key.getName(),
											  path);
		log.verbose(msg);
		syncFromVerboseMsgs.add(msg);

		// Lists are recorded only during show and partial show.
		if (currentNedState == NedCommonLib.NedState.SHOW ||
			currentNedState == NedCommonLib.NedState.SHOW_PARTIAL)
			missingKeysInLists.add(list);
	}

	@Override
	public final List<SchemaXMLTransformer.CallbackMetaData> lookupCallbacks(Schemas.SchemaNode current, SchemaXMLTransformer schemaTransformer) throws IOException {

		// Entry point of the callback handler for config and RPC transforms. It first runs the
		// dynamic hook for the current phase, then returns the node's cached callbacks, extended
		// by meta-data injected for the exact key path of a list instance.
		if (currentNedState == NedCommonLib.NedState.COMMAND) {
			dynamicRPCTransform(current, schemaTransformer);
		} else {
			dynamicConfigTransform(current, schemaTransformer);
		}

		String tagPath = schemaTransformer.getSAXTransformer().getCurrentPath();
		String prefixPath = schemaTransformer.getCurrentPrefixPath();

		List<SchemaXMLTransformer.CallbackMetaData> callbacks = current != null ? lookupCallbacksInternal(schemaTransformer, current, tagPath, prefixPath) : null;

		String keyPath = schemaTransformer.getCurrentKeyPath();
		// Also add any meta-data that was injected at arbitrary node
		if (keyPath != null && keyPath.length() != prefixPath.length() &&
				!(current instanceof Schema.Leaf && ((Schema.Leaf) current).isKey()) &&
				injectedMetaData.containsKey(keyPath)) {
			Map<String, String> metaData = injectedMetaData.get(keyPath);
			List<SchemaXMLTransformer.CallbackMetaData> schemaDefined = callbacks;
			callbacks = new ArrayList<>();
			if (schemaDefined != null)
				callbacks.addAll(schemaDefined);
			for (String name : metaData.keySet()) {
				if (xmlTransformDefinitions.containsKey(name))
					callbacks.add(SchemaXMLTransformer.CallbackMetaData.createFromDefinition(name, xmlTransformDefinitions.get(name), metaData.get(name), keyPath));
			}
		}

		return callbacks;
	}


	/**
	 * Hooks that run for each node before its callbacks are looked up, for live-status, RPC and
	 * config transforms in turn. They do nothing here; subclasses can use them to add callbacks
	 * per node.
	 */
	protected void dynamicLiveStatusTransform(Schemas.SchemaNode current,
											  SchemaXMLTransformer schemaTransformer) {
	}

	protected void dynamicRPCTransform(Schemas.SchemaNode current,
									   SchemaXMLTransformer schemaTransformer) {
	}

	protected void dynamicConfigTransform(Schemas.SchemaNode current,
										  SchemaXMLTransformer schemaTransformer) {

	}

	// Transform functions

	protected String transformConfigXML(String xml, SchemaXMLTransformer.TransformDirection direction) throws Exception {

		// Runs a config document through a new SchemaXMLTransformer with this class as the
		// callback handler, so filter paths and meta-data apply. Namespace awareness follows
		// isXMLNamespaceAware only for data coming from the device. The wrapper element is
		// stripped and its attributes are kept in lastWrapperAttrs. Every diagnostic gathered
		// during the run is then appended to the current worker's additional info.
		SchemaXMLTransformer schemaTransformer = new SchemaXMLTransformer(schemaStore, null, this, direction);

		schemaTransformer.setFilterUnmodeled(filterUnmodeledInShow);
		schemaTransformer.setCanonicalizeIdRefs(canonicalizeIdRefs);

		schemaTransformer.setNamespaceAware(direction == SchemaXMLTransformer.TransformDirection.FROM_DEVICE ?
				isXMLNamespaceAware : true);
		schemaTransformer.setValidateLeafValues(validateLeafValues);
		schemaTransformer.setStripWrapper();
		schemaTransformer.getExcludedNamespaces().addAll(excludeNamespaces);

		if (debugXMLTransform) {
			schemaTransformer.setDebugLog(log);
		}

		String transformedXML = transformXML(xml, schemaTransformer);

		for (String msg : syncFromVerboseMsgs) {
			NedCommonLib.appendAdditionalInfo(getWorker(), msg);
		}

		return transformedXML;
	}

	protected String transformXML(String xml, SchemaXMLTransformer schemaTransformer) throws Exception {
		// Empty input is returned unchanged without starting a transform, so the previous
		// diagnostics stay in place.
		if (xml.length() > 0) {
			StringReader strin = new StringReader(xml);
			StringWriter strout = new StringWriter(xml.length());

			NedProgress.Progress progress = null;
			// LOCAL transforms report no progress; FROM_DEVICE and TO_DEVICE report transform-in
			// and transform-out.
			if (schemaTransformer.getDirection() != SchemaXMLTransformer.TransformDirection.LOCAL) {
				progress = NedProgress.reportProgressStart(this,
						schemaTransformer.getDirection() == SchemaXMLTransformer.TransformDirection.FROM_DEVICE ?
								NedProgress.TRANSFORM_IN :
								NedProgress.TRANSFORM_OUT);
			}
			try {
				missingKeysInLists.clear();
				syncFromVerboseMsgs.clear();

				SAXTransformer.transformXML(strin, strout, schemaTransformer);

				// Wrapper attributes are taken only after a successful transform; they are needed
				// when the output is wrapped again later.
				lastWrapperAttrs = schemaTransformer.getSAXTransformer().getWrapperAttributes();
				if (progress != null) {
					NedProgress.reportProgressStop(progress);
				}
			} catch (IOException e) {
				if (progress != null) {
					NedProgress.reportProgressStop(progress, NedProgress.ERROR);
				}
				// An IOException whose cause is another exception is unwrapped, so the wrapped
				// error surfaces with its own type and message.
				if (e.getCause() instanceof Exception ) {
					throw (Exception)e.getCause();
				}
				throw e;
			}

			xml = strout.toString();
		}

		return xml;
	}

	/**
	 * Builds one edit-config payload from a list of edit operations by chaining emitXML calls.
	 * Each call starts from the path the previous one left open, so consecutive operations share
	 * their common elements. The raw document, wrapped in edit-wrapper, is transformed toward the
	 * device, which applies filters and meta-data callbacks. Returns an empty string when no
	 * operation produced output.
	 */
	String createEditConfig(NedWorker worker,
	                        NedEditOp[] ops,
	                        int from,
	                        int to) throws Exception {
		StringBuilder xml = new StringBuilder();
		StringBuilder indent = new StringBuilder();
		ConfObject[] curPath = null;

		// The indent starts with a newline, so every element begins on its own line, one space
		// deeper per open element.
		indent.append("\n ");

		xml.append("<edit-wrapper>\n");

		for (int i = 0; i < ops.length; i++) {
			NedEditOp op = ops[i];
			ConfPath cp = op.getPath();
			// Skip an operation 0 or 3 that is directly followed by an operation 2 on the same path
			if (op.getOperation() == 0 || op.getOperation() == 3) {
				if (i < ops.length-1) {
					NedEditOp nextOp = ops[i + 1];
					if (nextOp.getOperation() == 2 && nextOp.getPath().equals(cp))
						continue;
				}
			}
			curPath = emitXML(worker, indent, curPath, cp, op, xml, from, to);
		}

		String xmlStr = "";

		if (curPath != null) {

			// A null new path closes every element still open before the wrapper end tag is
			// written.
			emitXML(worker, indent, curPath, null, null, xml, from, to); /* just close remaining paths */
			xml.append("\n</edit-wrapper>");

			log.debug("edit-config xml: " + xml.toString());
			xmlStr = transformConfigXML(xml.toString(), SchemaXMLTransformer.TransformDirection.TO_DEVICE);
		}

		return xmlStr;
	}


	/**
	 * Extracts ordering dependencies from meta-data names of the form diff-set-before:<path> and
	 * diff-set-after:<path>, or the diff-delete- forms, picking the pair by isDelete. Each path is
	 * added to beforePaths or afterPaths for the node. A path starting with '.' is prefixed so it
	 * stays relative to the operation's node. Example: prefix '../' and 'diff-set-after:../peer'
	 * store '../../peer' in afterPaths.
	 */
	void addMetaDataDiffs(boolean isDelete,
						  Map<Schemas.SchemaNode, List<String>> beforePaths,
						  Map<Schemas.SchemaNode, List<String>> afterPaths,
						  Map<String, String> metaData,
						  Schemas.SchemaNode node, String prefix) {
		String[] ops = isDelete ?
				new String[] {"diff-delete-before:", "diff-delete-after:"} :
				new String[] {"diff-set-before:", "diff-set-after:"};
		List<Map<Schemas.SchemaNode, List<String>>> paths = new ArrayList<>();
		paths.add(beforePaths);
		paths.add(afterPaths);
		if (metaData != null) {
			for (String md : metaData.keySet()) {
				for (int i = 0; i < ops.length; i++) {
					String diffOp = ops[i];
					if (md.startsWith(diffOp)) {
						String p = md.substring(diffOp.length());
						if (p.charAt(0) == '.')
							p = prefix + p;
						paths.get(i).computeIfAbsent(node, k -> new ArrayList<>()).add(p);
					}
				}
			}
		}
	}

	// End of SchemaXMLTransformer.CallbackHandler ---------------------------------------------------------------------

    NedEditOp[] sortEditOps(NedEditOp[] ops, int from, int to) throws Exception {
        // Reorders edit operations so that operations named in diff-* meta-data run before or
        // after one another. Dependencies come from meta-data on each operation's schema node, on
        // its data ancestors, and on existing descendants in the relevant transaction. Each
        // dependency path is resolved to a schema node, and every other operation on that node or
        // below it is linked. The sort follows these links and otherwise keeps the original index
        // order.
        List<Schemas.SchemaNode> nodes = new ArrayList<>();
        List<Integer> indexes = new ArrayList<>();

        Map<Schemas.SchemaNode, List<String>> beforePaths = new HashMap<>();
        Map<Schemas.SchemaNode, List<String>> afterPaths = new HashMap<>();

        for (int i = 0;i < ops.length;i ++) {
            NedEditOp op = ops[i];
            ConfPath cp = op.getPath();
            String path = ConfPathUtils.getSchemaPath(cp);

            Schema.Node node = (Schema.Node) schemaStore.findNodeByGlobalPath(path, true);
            Map<String, String> metaData = getRalnetraMetaData(node, path);

            nodes.add(node);
            indexes.add(i);

            // Deletes read their dependencies from the from transaction and all other operations
            // from the to transaction. A set-to-default counts as a delete when
            // set-default-to-delete is on.
            final int oper = ops[i].getOperation();
            // Operation 1 is a delete, operation 5 a set-to-default
            boolean isDelete = oper == 1 ||
                    (setDefaultToDelete && oper == 5);

            Schemas.SchemaNode current = node;
            String prefix = "";
            // Each ancestor's meta-data is recorded against the operation's own node, with '../'
            // added per level, so relative paths still resolve from that node.
            while (current != null) {
                addMetaDataDiffs(isDelete, beforePaths, afterPaths, metaData, node, prefix);
                current = current.getDataParent();
                if (current != null)
                    metaData = getRalnetraMetaData(current, current.getGlobalPath(false));
                prefix += "../";
            }

            NavuNode opNode = getNode(cp, null, isDelete ? from : to);
            // For a non-leaf operation the affected subtree is traversed, so meta-data on
            // descendants that exist in the transaction also contributes, using the path from the
            // operation's node down to the descendant as prefix.
            if (opNode != null && !(opNode instanceof NavuLeaf)) {
                NavuUtils.NavuTraverser traverser = new NavuUtils.NavuTraverser() {
                    void checkNode(NavuNode navuNode) {
                        try {
                            if (maapi.exists(isDelete ? from : to, navuNode.getKeyPath())) {
                                String sp = ConfPathUtils.getSchemaPath(navuNode.getConfPath());
                                Schema.Node snode = null;
                                if (sp != null) {
                                    String d = "/ncs:devices/device/config/";
                                    // The traversed key paths are absolute; removing the device
                                    // config prefix leaves the global schema path the schema store
                                    // expects.
                                    sp = sp.replaceAll(d, "/");
                                    snode = (Schema.Node) schemaStore.findNodeByGlobalPath(sp, true);
                                }
                                if (snode == null)
                                    throw new RuntimeException(String.format("Error getting schema node for %s", NavuUtils.getKeyPath(navuNode)));

                                Map<String, String> metaData = getRalnetraMetaData(snode, sp);
                                if (metaData != null) {
                                    String prefix = snode.getModulePrefixedPath(node) + "/";
                                    addMetaDataDiffs(isDelete, beforePaths, afterPaths, metaData, node, prefix);
                                }
                            }
                        } catch (IOException | ConfException e) {
                            throw new RuntimeException(
                                    String.format("Error traversing %s-transaction: %s",
                                            isDelete ? "from" : "to",
                                            e.getMessage()), e);
                        }
                    }
                    @Override
                    public void visitLeaf(NavuLeaf navuLeaf) {
                        checkNode(navuLeaf);
                    }

                    @Override
                    public boolean visitListEntry(NavuListEntry entry) {
                        checkNode(entry);
                        return true;
                    }

                    @Override
                    public boolean visitContainer(NavuNode container) {
                        // A container with min-occurs 0 is taken as a presence container and is
                        // checked and descended into only when it exists; other containers are
                        // always descended into.
                        boolean isPresence = container.getInfo().getCSNode().getMinOccurs() == 0;
                        boolean exists = false;
                        try {
                            exists = container.exists();
                        } catch (NavuException e1) {
                        }
                        if (isPresence && exists)
                            checkNode(container);
                        return !isPresence || exists;
                    }
                };
                NavuUtils.traverse(opNode, traverser);
            }
        }

        Map<Integer, Set<Integer>> beforeMap = new HashMap<>();
        Map<Integer, Set<Integer>> afterMap = new HashMap<>();

        for (int i = 0;i < ops.length;i ++) {
            final int oper = ops[i].getOperation();
            boolean isDelete = oper == 1 ||
                    (setDefaultToDelete && oper == 5);
            Schemas.SchemaNode source = nodes.get(i);
            int idx = i;
            BiConsumer<List<String>, Map<Integer, Set<Integer>>> checkPaths = (paths,sortMap) -> {
                if (paths != null) {
                    for (String p : paths) {
                        // For a relative path, the dependency is limited to the same instance. The
                        // path is resolved against the operation's own key path, and another
                        // operation is linked only when its key path starts with the result.
                        boolean isRelative = p.charAt(0) != '/';
                        Schemas.SchemaNode target = null;
                        try {
                            target = source.resolveLocalPath(source, p, true);
                        } catch (Exception e) {
                            throw new RuntimeException(e.getMessage(), e);
                        }
                        String targetKeyPath = null;
                        // If the path is relative, then we should only add the dependency
                        // link if the key path of the conf node that the operation targets
                        // starts with the target path described by the meta-data
                        if (isRelative) {
                            Schema.TreeNode root = ((Schema) ((Schema.Node) target).getTopAncestor().getModule()).newDataTree();
                            Schema.TreeNode src = root.createTreeNode(ops[idx].getPath().toString());
                            targetKeyPath  = src.createTreeNode(p).getKeyPath(true);
                        }

                        for (int j = 0;j < nodes.size();j ++) {
                            Schemas.SchemaNode n = nodes.get(j);
                            // Operations on the same schema node as the source are never linked to
                            // each other.
                            if (n != source && (n == target || target.isAncestorOf(n))) {
                                boolean doAdd = true;
                                if (isRelative) {
                                    doAdd = ops[j].getPath().toString().startsWith(targetKeyPath);
                                }
                                if (doAdd) {
                                    sortMap.computeIfAbsent(idx, k -> new HashSet<>()).add(j);
                                }
                            }
                        }
                    }
                }
            };
            checkPaths.accept(beforePaths.get(source), beforeMap);
            checkPaths.accept(afterPaths.get(source), afterMap);
        }


        // Compare Ordering based on beforeMap:
        //  if 1 in beforeMap:2 then 1 before 2 (negative number)
        //  if 1 in afterMap:2 then 2 before 1 (positive number)
        Comparator<Integer> sorter = new Comparator<Integer>() {

            // Example: beforeMap {0:{2}} makes compare(0,2) return -1, so operation 0 precedes 2.
            // afterMap {0:{2}} makes compare(2,0) return -1, so 2 precedes 0. Unrelated pairs keep
            // index order.
            @Override
            public int compare(Integer i1, Integer i2) {
                Set<Integer> beforeI1 = beforeMap.get(i1);
                Set<Integer> beforeI2 = beforeMap.get(i2);

                Set<Integer> afterI1 = afterMap.get(i1);
                Set<Integer> afterI2 = afterMap.get(i2);

                if (
                       (beforeI1 != null && beforeI1.contains(i2)) ||
                       (afterI2 != null && afterI2.contains(i1))
                   )
                    return -1;
                else if (
                        (beforeI2 != null && beforeI2.contains(i1)) ||
                        (afterI1 != null && afterI1.contains(i2))
                    )
                    return 1;
                // Comparisons must be symmetrical otherwise Java will fail.
                // Return number compare
                return i1.compareTo(i2);
            }
        };

        NedEditOp sorted[] = new NedEditOp[ops.length];
        int c = 0;
        for (int i : indexes.stream().sorted(sorter).collect(Collectors.toList())) {
            sorted[c ++] = ops[i];
        }
        return sorted;
    }

    /*
     * applyConfig() implementation for generic NetConf. Many implementations
     * may need to override this function.
     */
    @Override
    public void applyConfig(NedWorker worker, int cmd, NedEditOp[] ops,
                            StringBuilder dryRun) throws Exception {
        // Sends the operations of one transaction. Both transactions are attached so emitXML can
        // read values from either. Operations are optionally sorted by dependencies, split into
        // chunks by meta-data, turned into one edit-config each, and sent under lock by
        // editConfig. With abort-on-diff or filter-side-effects, the device config is read back
        // and compared with the to transaction. The finally block detaches both transactions and
        // resets the state.
        int to = worker.getToTransactionId();
        int from = worker.getFromTransactionId();
        // Cleared per apply, because redeployPoint appends to it while the edits are being
        // transformed.
        delayedCommit = new StringBuilder();

        maapi.attach(to, 0, worker.getUsid());
        maapi.attach(from, 0, worker.getUsid());
        try {
            // Split the 'normal' and 'pushed' config changes.
            // A change is pushed, or ends a split chunk, if specified by meta-data.
            // The 'pushed' changes are sent in a last chunk after the 'normal' ones.

            List<String> editChunks = new ArrayList<>();
            List<NedEditOp[]> editOpChunks = new ArrayList<>();

            List<NedEditOp> currChunk = new ArrayList<NedEditOp>();
            List<NedEditOp> nextChunk = new ArrayList<NedEditOp>();

            currentNedState = NedCommonLib.NedState.APPLY;

            if (nedSettings.getBoolean("transaction/enable-diff-dependencies", false)) {
                ops = sortEditOps(ops, from, to);
            }
            // Meta-data is only consulted when enableEditSplit is set. A "push" op is held back for
            // a final chunk, and a "split" op closes a chunk made of the ops gathered since the
            // previous split through itself.
            for (int i = 0; i < ops.length; i ++) {
                // Example: operations A, B (split), C (push) and D give the chunks [A,B] and [D],
                // followed by [C].
                NedEditOp op = ops[i];
                Map<String, String> metaData = enableEditSplit ?
                    getRalnetraMetaData(ConfPathUtils.getSchemaPath(op.getPath())) : null;

                if (metaData != null && "push".equals(metaData.get("edit-op"))) {
                    nextChunk.add(op);
                } else if (metaData != null && "split".equals(metaData.get("edit-op"))) {
                    currChunk.add(op);
                    editOpChunks.add(currChunk.toArray(new NedEditOp[0]));
                    currChunk = new ArrayList<NedEditOp>();
                } else {
                    currChunk.add(op);
                }
            }
            // The chunk after the last split is always added. It may be empty, in which case its
            // edit-config text is an empty string.
            editOpChunks.add(currChunk.toArray(new NedEditOp[0]));

            if (nextChunk.size() > 0) {
                editOpChunks.add(nextChunk.toArray(new NedEditOp[0]));
            }

            for (NedEditOp[] opsChunk : editOpChunks) {
                editChunks.add(createEditConfig(worker, opsChunk, from, to));
            }

            editConfig(editChunks, dryRun);

            // Skipped for dry runs. The device's candidate or running config is read back with the
            // full subtree filter and compared with the to transaction, which compareConfig reads
            // without starting a new transaction.
            if (dryRun == null && (abortOnDiff || filterSideEffects)) {
                String source = netconf.isUsingCandidate() ? "candidate" : "running";
                String xml = getConfigFromSource(true, source);
                Schemas.XMLData xmlData = wrapAndLoadXML(xml);
                Map<String, Schema.TreeNode> deviceConfig = xmlData.dataRoots;

                Map<String, Schema.TreeDiff> diffByNS = compareConfig(deviceConfig, NedCommonLib.NedState.APPLY, !defaultsTrimOverride);
                if (!diffByNS.isEmpty()) {
                    StringBuilder result = new StringBuilder();
                    result.append("Detected diff after apply:\n");

                    Schema.TreeDiff.showCoalesced(diffByNS, result, Schema.DiffFormat.TREE);
                    log.error(result.toString());

                    if (!filterSideEffects) {  // && abortOnDiff
                        throw new Exception(result.toString());
                    }
                    // Diff entries reported as ADD become candidate exclude paths; any other diff
                    // means the device changed something that the transaction also holds.
                    Set<Schemas.SchemaNode> nodesToExclude = new HashSet<>();
                    Set<Schemas.SchemaNode> overlappingEdits = new HashSet<>();
                    for (Schema.TreeDiff diff : diffByNS.values()) {
                        for (Schema.TreeDiff.DiffNode diffNode : diff.getDiff(false)) {
                            List<Schema.Node> nodesInDiff = diffNode.getSchemaNodes();
                            if (diffNode.op != Schema.TreeDiff.DiffOp.ADD) {
                                overlappingEdits.addAll(nodesInDiff);
                            } else {
                                nodesToExclude.addAll(nodesInDiff);
                            }
                        }
                    }

                    // The current filters are saved so they can be restored if the new exclusions
                    // would hide existing data.
                    Set<String> excludedNodesBefore = new HashSet<>(excludedNodes);
                    addExcludeNodes(new ArrayList<>(nodesToExclude));
                    // The raw config from the read above is transformed again with the candidate
                    // exclusions in place and compared with the same transaction tree. Anything
                    // that still differs marks overlapping nodes, which are removed from the
                    // candidates.
                    xml = transformConfigXML(lastLoadedDeviceConfig, SchemaXMLTransformer.TransformDirection.FROM_DEVICE);
                    xmlData = wrapAndLoadXML(xml);
                    deviceConfig = xmlData.dataRoots;
                    for (Schema.TreeNode subTree : deviceConfig.values()) {
                        if (defaultsTrimOverride)
                            subTree.prune(Schema.DefaultHandlingMode.FORCED_TRIM);
                        else
                            subTree.prune();
                    }
                    diffByNS = schemaStore.compareTrees(lastLoadedCDBTree, deviceConfig);

                    if (!diffByNS.isEmpty()) {
                        for (Schema.TreeDiff diff : diffByNS.values()) {
                            for (Schema.TreeDiff.DiffNode diffNode : diff.getDiff(false)) {
                                List<Schema.Node> overlappingNodes = diffNode.getSchemaNodes();
                                overlappingEdits.addAll(overlappingNodes);
                                nodesToExclude.removeAll(overlappingNodes);
                            }
                        }
                        if (!nodesToExclude.isEmpty()) {
                            result.append("\nResulting non-overlapping filters:\n");
                            Set<String> nonOverlappingPaths = new HashSet<>();
                            // A local set is used only to render the global paths for the report;
                            // the call also drops the cached callbacks of these nodes.
                            addIncExclNodes(new ArrayList<>(nodesToExclude), nonOverlappingPaths);
                            for (String globalPath : nonOverlappingPaths.stream().sorted().collect(Collectors.toList())) {
                                result.append("  ");
                                result.append(globalPath);
                                result.append("\n");
                            }

                        }
                    }

                    if (!overlappingEdits.isEmpty()) {
                        if (!diffByNS.isEmpty()) {
                            result.append("\n--------------------------------------------------------------------------------\n");
                            result.append("\nNOTE: Overlapping edit, the resulting filters would cause the below diff:\n");
                            Schema.TreeDiff.showCoalesced(diffByNS, result, Schema.DiffFormat.TREE);
                        }
                        result.append("\n--------------------------------------------------------------------------------\n");
                        result.append("\nThe following filters are overlapping existing data (i.e. causing out-of-sync):\n");
                        Set<String> overlappingPaths = new HashSet<>();
                        addIncExclNodes(new ArrayList<>(overlappingEdits), overlappingPaths);
                        for (String globalPath : overlappingPaths.stream().sorted().collect(Collectors.toList())) {
                            result.append("  ");
                            result.append(globalPath);
                            result.append("\n");
                        }
                        // Overlaps abort the apply and put the earlier exclusions back, so no new
                        // filter stays in effect.
                        excludedNodes = excludedNodesBefore;
                        throw new Exception(result.toString());
                    }

                    // Without overlaps, the new exclusions are kept and stored so that they
                    // survive reconnects.
                    saveFilterPaths();
                }
            }

            // In a dry run, the deferred subtrees are rendered after a commit, in the same order
            // commit() uses against a real device.
            if (dryRun != null && delayedCommit.length() > 0) {
                netconf.startDryRun(dryRun);
                netconf.commit();
                netconf.editConfig(delayedCommit.toString());
                netconf.stopDryRun();
            }
        } finally {
            currentNedState = NedCommonLib.NedState.UNDEFINED;
            try { maapi.detach(worker.getFromTransactionId()); } catch (Exception e) { }
            try { maapi.detach(worker.getToTransactionId()); } catch (Exception e) { }
        }
    }

    /**
     * Sends the edit chunks in order under a datastore lock. For a dry run it records into the
     * given buffer, creating a client without streams if none is connected and removing it
     * afterwards. Otherwise it reconnects if needed, and with a candidate datastore it can lock
     * running first and discard pending candidate changes. The lock stays held after success;
     * persist, abort and revert release it through doUnlock.
     */
    protected void editConfig(List<String> editChunks, StringBuilder dryRun) throws IOException {
        NedProgress.Progress progress = null;
        boolean dummyNetconf = false;
        if (dryRun != null) {
            if (netconf == null) {
                dummyNetconf = true;
                netconf = newNetconfClient(null, null);
            }
            netconf.startDryRun(dryRun);
        } else {
            progress = NedProgress.reportProgressStart(this, NedProgress.SEND_CONFIG);
            try {
                reconnectIfNeeded();
            } catch (IOException e) {
                throw e;
            } catch (Exception e) {
                // Connection errors other than IOException are wrapped, so the method throws only
                // IOException.
                throw new IOException("error while re-connecting: " + e.getMessage(), e);
            }
        }
        /*
        * Start of actual config send to device
        */
            if (netconf.isUsingCandidate()) {
                if (lockRunningBeforeCandidate) {
                    netconf.lock("running");
                }
                if (discardChangesBeforeLock) {
                    netconf.discard();
                }
            }

            // abort and revert edit under the lock their prepare took
            if (!netconf.isLocked())
                netconf.lock();
            try {
                for (String edit : editChunks) {
                    netconf.editConfig(edit);
                }
                if (progress != null) {
                    NedProgress.reportProgressStop(progress);
                    progress = null;
                }
            } finally {
                if (dryRun != null) {
                    netconf.stopDryRun();
                    if (dummyNetconf) {
                        netconf = null;
                    }
                } else {
                    if (progress != null) {
                        NedProgress.reportProgressStop(progress, NedProgress.ERROR);
                    }
                }
            }
    }
    /*
     * Common helper methods
     */
    protected Schemas.XMLData wrapAndLoadXML(String xml) throws IOException {
        return wrapAndLoadXML(xml, false);
    }
    /**
     * Wraps a transformed document in a data element carrying the saved prefix declarations, then
     * parses it into canonical trees with /data stripped. validateMandatory makes the load record
     * missing mandatory nodes.
     */
    protected Schemas.XMLData wrapAndLoadXML(String xml, boolean validateMandatory) throws IOException {
        xml = reWrapData(xml).toString();
        return loadXMLCanonicalized(xml, "/data", validateMandatory);
    }

    protected StringBuilder reWrapData(String xml) {
        StringBuilder wrapped = new StringBuilder();
        wrapped.append("<data");
        if (lastWrapperAttrs != null) {
            for (String attrName : lastWrapperAttrs.keySet()) {
                if (attrName.startsWith("xmlns:")) {
                    SAXTransformer.renderAttribute(wrapped, attrName, lastWrapperAttrs.get(attrName));
                }
            }
        }
        wrapped.append(">");
        wrapped.append(xml);
        wrapped.append("</data>");
        return wrapped;
    }

    protected Schemas.XMLData loadXMLCanonicalized(String xml, String stripPath, boolean validateMandatory) throws IOException {
        Schemas.XMLData xmlData = new Schemas.XMLData(schemaStore, stripPath, true, null);
        xmlData.setCanonicalizeInput(true);
        xmlData.setValidateMandatory(validateMandatory);
        SAXTransformer.transformXML(new StringReader(xml), xmlData);
        return xmlData;
    }

    /**
     * Hook to adjust a get-config filter; the default returns it unchanged. In
     * getConfigFromSource, a null return means the read is sent without a filter.
     */
    protected StringBuilder customizeFilter(StringBuilder filter) {
        return filter;
    }

    /**
     * Reads running config with a chosen unmodeled-content filter. The saved flag is restored even
     * if the read fails.
     */
    protected String getRunningConfig(boolean filterUnmodeled) throws Exception {
        boolean filterUnmodeledSave = filterUnmodeledInShow;
        filterUnmodeledInShow = filterUnmodeled;
        try {
            return getConfigFromSource(false, "running");
        } finally {
            filterUnmodeledInShow = filterUnmodeledSave;
        }
    }

    /**
     * Reads config from a datastore and transforms it from device form. With subTreeFilter, the
     * filter selects each top-level config node of every local module whose namespace the device
     * declared, skipping excluded namespaces, and then appends the extra get-config paths.
     * Example: a module of namespace urn:x with top container sys yields <sys
     * xmlns="urn:x"></sys>. Without it, the whole datastore is requested.
     */
    protected String getConfigFromSource(boolean subTreeFilter, String source) throws Exception {
        String filter = null;
        if (subTreeFilter) {
            StringBuilder filterBuf = new StringBuilder();
            for (Schemas.SchemaModule module : schemaStore.getAllModules().values()) {
                String ns = module.getNamespace();
                if (excludeNamespaces.contains(ns)) {
                    log.debug("namespace %s explicitly skipped from config filter", ns);
                    continue;
                }
                // Local modules that the device did not declare are skipped unless
                // useAllLocalModules is true.
                if (!netconf.declaredNamespaces.contains(ns) && ! useAllLocalModules) {
                    log.debug("namespace %s present in ned-package, but not declared by device, skipping from config filter", ns);
                    continue;
                }
                if (!netconf.declaredNamespaces.contains(ns)) {
                    log.debug("namespace %s present in ned-package, not declared by device, use-all-local-modules true, including in config filter ", ns);
                }
                for (Schemas.SchemaNode n : module.dataChildren()) {
                    if (n.isConfig()) {
                        String tag = n.getName();
                        filterBuf.append(String.format("<%s xmlns=\"%s\"></%s>\n", tag, ns, tag));
                    }
                }
            }
            if (extraGetConfigPaths.size() > 0) {
                StringBuilder extras = createPartialFilter(getWorker(), extraGetConfigPaths.toArray(new ConfPath[0]));
                filterBuf.append("\n ");
                filterBuf.append(extras.toString().trim());
            }

            filterBuf = customizeFilter(filterBuf);

            if (filterBuf != null) {
                filter = filterBuf.toString();
            }
        }

        String xml = null;
        String progressMsg =
            currentNedState == NedCommonLib.NedState.SHOW_PARTIAL ?
                NedProgress.READ_PART_CONFIG
            :
                NedProgress.READ_CONFIG;
        NedProgress.Progress progress = NedProgress.reportProgressStart(this, progressMsg);
        boolean getConfigOk = false;
        try {
            reconnectIfNeeded();
            xml = netconf.getConfig(source, filter, false);
            // The raw reply is kept only for filter-side-effects, which transforms it again with
            // new exclusions.
            if (filterSideEffects) {
                lastLoadedDeviceConfig = xml;
            }
            log.debug("get-config reply header: " + netconf.getLastRPCReplyTag());
            getConfigOk = true;
            NedProgress.reportProgressStop(progress);
        } finally {
            if (!getConfigOk) {
                NedProgress.reportProgressStop(progress, "error");
            }
        }
        xml = transformConfigXML(xml, SchemaXMLTransformer.TransformDirection.FROM_DEVICE);
        log.debug("transformed show xml: \n" + xml);
        return xml;
    }

    @Override
    public void show(NedWorker worker, int th)
        throws NedException, IOException, ConfException {
        
        // Reads running config, transforms it and merges it into transaction th. Errors are not
        // thrown: they are logged and reported through worker.error, and the generic show response
        // is sent only on success. The state is SHOW during the read, so missing keys are recorded
        // and the transforms behave as for a show.
        NedProgress.Progress progress = null;
        boolean noError = false;
        try {
            maapi.attach(th, 0, worker.getUsid());
            currentNedState = NedCommonLib.NedState.SHOW;
            String xml = getConfigFromSource(!getConfigNoFilter, "running");
            // Load config
            progress = NedProgress.reportProgressStart(this,
                NedProgress.POPULATING_CDB);
            loadConfigXML(xml, th);
            noError = true;
        } catch (Exception e) {
            e.printStackTrace();
            log.error(e, "show error");
            worker.error(13,"Show error: " + e.getMessage());
            // Returning from the catch still runs the finally block, which detaches th and ends
            // any open progress with an error.
            return;
            
        } finally {
            currentNedState = NedCommonLib.NedState.UNDEFINED;
            try {
                maapi.detach(th);
            } catch (Exception ignore) {
            }
            if (noError)
                NedProgress.reportProgressStop(progress);
            else if (progress != null)
                NedProgress.reportProgressStop(progress, NedProgress.ERROR);
        }
        worker.showGenericResponse();
    }
    
    private StringBuilder createPartialFilter(NedWorker worker,
                                              ConfPath[] paths)
        throws Exception {
        // Builds a subtree filter that selects the given config paths, relative to this device's
        // config.
        String rootPath = String.format("%sconfig", this.ncsNedInstancePath);
        return createPartialFilter(worker, -1, paths, rootPath);
    }
    
    private StringBuilder createPartialFilter(NedWorker worker, int th,
                                              ConfPath[] paths,
                                              String rootPath)
        throws Exception {
        // Chains emitXML over the paths the same way createEditConfig does, but with no edit
        // operations and with to set to -1. Leaves therefore become empty selection elements, and
        // containers stay open until the next path or the final close.
        StringBuilder filter = new StringBuilder();
        StringBuilder indent = new StringBuilder();
        ConfObject[] curPath = null;
        indent.append("\n ");
        filter.append("\n");
        
        for (int i = 0; i < paths.length; i++) {
            ConfPath newPath = paths[i];
            curPath = emitXML(worker, indent, curPath, newPath,
                null, filter, th, -1, rootPath);
        }
        if (curPath != null) {
            // emit closing tags
            emitXML(worker, indent, curPath, null,
                null, filter, th, -1, rootPath);
        }
        return filter;
    }
    
    
    /**
     * Produce an XML subtree filter and do a subtree read against the
     * device.
     */
    @Override
    public void showPartial(NedWorker worker, int th,
                            ConfPath[] paths) throws Exception {

        // Builds a subtree filter from the requested paths and adds each extra get-config path
        // whose top-level tag equals the top-level tag of a requested path. It then reads running,
        // transforms the reply and merges it into th. kp[kp.length-1] is the top-most element,
        // because key paths list the last element first.
        StringBuilder filter = createPartialFilter(worker, paths);
        
        // now check for the extraGetConfigPaths
        if (extraGetConfigPaths.size() > 0) {
            List<ConfTag> showRoots = new ArrayList<>();
            List<ConfPath> extraPaths = new ArrayList<>();
            for (ConfPath p: paths) {
                var kp = p.getKP();
                showRoots.add((ConfTag)kp[kp.length-1]);
            }
            for (ConfPath p: extraGetConfigPaths) {
                var kp = p.getKP();
                var extra = (ConfTag) (kp[kp.length-1]);
                for (ConfTag root:showRoots) {
                    if (root.equals(extra)) {
                        extraPaths.add(p);
                        break;
                    }
                }
            }
            if (extraPaths.size() > 0) {
                StringBuilder extras = createPartialFilter(worker,
                    extraPaths.toArray(new ConfPath[0]));
                filter.append("\n ");
                filter.append(extras.toString().trim());
            }
        }
        
        filter = customizeFilter(filter);

        log.debug("filter: \n" + filter.toString()+"\n");
        String xml;
        try {
            currentNedState = NedCommonLib.NedState.SHOW_PARTIAL;
            maapi.attach(th, 0);
            xml = netconf.getConfig(
                "running", filter.toString(), false);
            xml = transformConfigXML(xml,
                SchemaXMLTransformer.TransformDirection.FROM_DEVICE);
            log.debug("transformed show-partial xml: \n"+xml);
            loadConfigXML(xml, th);
        } finally {
            currentNedState = NedCommonLib.NedState.UNDEFINED;
            try {
                maapi.detach(th);
            } catch (Exception ignore) {}
        }
        worker.showGenericResponse();
    }

    private void doUnlock() throws IOException
    {
        // Unlocks only when a lock is held.
        doUnlock(false);
    }
    
    protected void doUnlock(boolean force) throws IOException
    {
        // Unlocks the target datastore and, when a candidate is used with
        // lock-running-before-candidate, running as well, matching the locks taken in editConfig.
        // force unlocks without checking the lock state.
        if (force || netconf.isLocked()) {
            netconf.unlock();
            if (netconf.isUsingCandidate() && lockRunningBeforeCandidate) {
                netconf.unlock("running");
            }
        }
    }
    
    /**
     * Invoked when a transaction is aborted.
     */
    @Override
    public void abort(NedWorker worker, NedEditOp[] ops) throws Exception {
        
        // Undoes the prepared edits. With a candidate, the pending changes are discarded.
        // Otherwise the operations passed in are applied again through applyConfig, since the
        // edits already went to running. The lock is then released.
        NedProgress.Progress progress =
            NedProgress.reportProgressStart(this, NedProgress.ROLLBACK_CONFIG);
        boolean noError = false;
        try {
            if (netconf.isUsingCandidate()) {
                netconf.discard();
            } else {
                applyConfig(worker, 8, ops, null);
            }
            doUnlock();
            noError = true;
        } finally {
            if (noError)
                NedProgress.reportProgressStop(progress);
            else if (progress != null)
                NedProgress.reportProgressStop(progress, NedProgress.ERROR);
        }
        worker.abortResponse();
    }

    /**
     * Revert the configuration changes on the device.
     */
    @Override
    public void revert(NedWorker worker, NedEditOp[] ops) throws Exception {

        // Undoes a committed transaction. Nothing is undone when the commit failed, unless
        // force-revert-diff is set. With a candidate and no forced diff, a confirmed commit is
        // cancelled when the device supports confirmed-commit 1.1. Without confirmed commit, the
        // candidate is discarded, and a diff is still applied only if commit-in-persist is off. In
        // the remaining cases the given operations are applied and, on a candidate, committed.
        NedProgress.Progress progress = NedProgress.reportProgressStart(this,
            NedProgress.ROLLBACK_CONFIG);
        currentNedState = NedCommonLib.NedState.REVERT;
        boolean noError = false;
        try {

            boolean applyRevertDiff = true;

            reconnectIfNeeded();

            if (forceRevertDiff || !commitFailed) {
                if (!forceRevertDiff && netconf.isUsingCandidate()) {
                    // Revert by cancelling a pending confirmed commit, or
                    // by discarding the candidate changes.
                    if (useConfirmedCommit) {
                        if (netconf.hasCapability(
                            "urn:ietf:params:netconf:capability:confirmed-commit:1.1")) {
                            netconf.cancelCommit(confirmedCommitPersistId());
                            applyRevertDiff = false;
                        }
                    } else {
                        applyRevertDiff = !commitInPersist;
                        netconf.discard();
                    }
                }

                if (applyRevertDiff) {
                    // Revert by doing a diff and apply it to the device.
                    applyConfig(worker, 10, ops, null);
                    if (netconf.isUsingCandidate()) {
                        netconf.commit();
                    }
                }
            }
            doUnlock();
            noError = true;
        } finally {
            currentNedState = NedCommonLib.NedState.UNDEFINED;
            if (noError)
                NedProgress.reportProgressStop(progress);
            else if (progress != null)
                NedProgress.reportProgressStop(progress, NedProgress.ERROR);
        }
        worker.revertResponse();
    }
    
    protected String confirmedCommitPersistId() {
        // Example: id 3 gives nedcom_nc_3; -1 gives null, meaning no persist identifier.
        return confirmedCommitId > -1
            ? String.format("nedcom_nc_%d", confirmedCommitId)
            : null;
    }
    
    /**
     * Commit the changes.
     */
    @Override
    public void commit(NedWorker worker, int commitMode) throws Exception {
        
        // Deferred redeploy subtrees are sent first, as a commit followed by their edit-config.
        // With a candidate, the changes are then optionally validated and committed: confirmed
        // when that is enabled and supported, and not at all when commit-in-persist leaves the
        // commit to persist(). A failure sets commitFailed and either drops the connection or
        // discards the candidate. Running-datastore devices only get the response.
        if (delayedCommit.length() > 0) {
            netconf.commit();
            netconf.editConfig(delayedCommit.toString());
        }
        
        if (netconf.isUsingCandidate()) {
            NedProgress.Progress progress = NedProgress.reportProgressStart(this,
                NedProgress.COMMIT_CONFIG);
            try {
                currentNedState = NedCommonLib.NedState.COMMIT;
                commitFailed = false;
                
                reconnectIfNeeded();
                
                if (useValidate1_1) {
                    netconf.validateConfig(
                        netconf.isUsingCandidate() ? "candidate" : "running");
                }
                
                boolean confirmedCommit = useConfirmedCommit &&
                    (netconf.hasCapability("urn:ietf:params:netconf:capability:confirmed-commit:1.0")
                        || netconf.hasCapability("urn:ietf:params:netconf:capability:confirmed-commit:1.1"));

                if (confirmedCommit) {
                    // Each confirmed commit gets a fresh persist identifier, so persist() confirms
                    // exactly the latest one.
                    if (confirmedCommitId > -1)
                        confirmedCommitId++;
                    netconf.commitConfirmed(confirmedCommitPersistId(),
                        confirmedCommitTimeout);
                } else if (!commitInPersist)
                    netconf.commit();
                
                // With reconnect-on-commit, the session is torn down and rebuilt after a
                // successful commit.
                if (forceReconnectOnCommit) {
                    try {
                        ssh.close();
                    } catch (Exception ignore) {}
                    netconf.shutdown();
                    reconnectIfNeeded();
                }
                NedProgress.reportProgressStop(progress);
                progress = null;
            } finally {
                currentNedState = NedCommonLib.NedState.UNDEFINED;
                if (progress != null) {
                    // The commit on the device failed; note this so a later
                    // revert does not try to undo the changes.
                    commitFailed = true;
                    // Interrupted, timed-out or dead sessions are shut down, and the SSH client is
                    // closed if still connected, without attempting a discard. A live session
                    // discards the failed candidate changes.
                    if (worker.isInterrupted() || netconf.didTimeout() || !isAlive() || !netconf.isOpen()) {
                        // shutdown connection, no discard if we are
                        // interrupted or in a timeout state
                        netconf.shutdown();
                        if (isAlive())
                            ssh.close();
                    } else {
                        try {
                            netconf.discard();
                        } catch (IOException e) {
                            log.error(e, "Failed to discard changes");
                        }
                    }
                    NedProgress.reportProgressStop(progress, NedProgress.ERROR);
                }
            }
        }
        if (worker != null) {
            worker.commitResponse();
        }
    }
    
    /**
     * Persist the configuration
     */
    @Override
    public void persist(NedWorker worker) throws Exception {
        // On a candidate, when confirmed commit is in use or commit-in-persist is set, this
        // confirms the confirmed commit with its persist identifier or commits plainly. It then
        // copies running to startup when enabled and the device has the startup capability.
        // Finally it releases the lock taken in editConfig.
        NedProgress.Progress progress = NedProgress.reportProgressStart(this,
            NedProgress.SAVE_CONFIG);
        try {
            currentNedState = NedCommonLib.NedState.PERSIST;
            reconnectIfNeeded();
            if (netconf.isUsingCandidate()) {
                if (useConfirmedCommit
                    && (netconf.hasCapability("urn:ietf:params:netconf:capability:confirmed-commit:1.0")
                    || netconf.hasCapability("urn:ietf:params:netconf:capability:confirmed-commit:1.1"))
                    || commitInPersist){
                    
                    if (confirmedCommitId > -1)
                        netconf.commitPersisted(confirmedCommitPersistId());
                    else
                        netconf.commit();
                }
                
            }
            if (persistToStartup &&
                netconf.hasCapability("urn:ietf:params:netconf:capability:startup:1.0")) {
                // Copy running datastore to startup
                netconf.copyConfigDatastores("running", "startup");
            }
            doUnlock();
            NedProgress.reportProgressStop(progress);
            progress = null;
            
        } finally {
            currentNedState = NedCommonLib.NedState.UNDEFINED;
            if (progress != null)
                NedProgress.reportProgressStop(progress, NedProgress.ERROR);
        }
        if (worker != null) {
            worker.persistResponse();
        }
    }
    
    
    /**
     * Namespaces used by command(): the framework namespace that holds the device's rpc subtree,
     * and the prefix that marks internal RPCs.
     */
    private static final String NCS_NS = "http://tail-f.com/ns/ncs";
    private static final String TINF_NS = "urn:tail-f.com:internal-rpcs";
    
    @Override
    public void command(NedWorker worker, String cmdname, ConfXMLParam[] p)
        throws Exception {
        
        // Check and see if we have an RPC with this name
        String rpcSchPath = String.format("%srpc/rpc-%s/%s",
            ncsNedInstancePath, cmdname, cmdname);
        MaapiSchemas.CSNode topCSN = MaapiSchemasUtils.findCSNode(NCS_NS, rpcSchPath,
            identity());
        ConfXMLParam[] result = null;
        if (topCSN != null) {
            String rpcNS = topCSN.getXmlNS();
            StringBuilder replyWrapper = new StringBuilder();
            String rpcTag = String.format("<%s xmlns=\"%s\">",
                cmdname, rpcNS);
            replyWrapper.append(rpcTag);
            try {
                currentNedState = NedCommonLib.NedState.COMMAND;
                if (rpcNS.startsWith(TINF_NS)) {
                    // Handle our internal built-in NETCONF RPCs
                    NedYangRPCNetconf yangRPCHandler = new NedYangRPCNetconf(this);
                    yangRPCHandler.setNetconfClient(netconf);
                    replyWrapper.append(yangRPCHandler.executeRPC(cmdname, p));
                    
                } else {
                    MaapiSchemas schemas = maapi.loadSchemas();
                    // we have a rpc we know about from the maapi schemas,
                    // create an XML rpc xml wrapper from the P and send it
                    StringBuilder rpc = new StringBuilder();
                    rpc.append(rpcTag);
                    MaapiSchemas.CSNode parent = topCSN;
                    // The parameters form a flat start/stop/value sequence. parent tracks the
                    // current schema node, so the namespaces and value types of children are
                    // looked up in the right place.
                    for (ConfXMLParam xp: p) {
                        String tag = xp.getTag();
                        String ns = xp.getConfNamespace().xmlUri();
                        String parentNS = parent.getXmlNS();
                        // A namespace is declared only when it differs from the parent schema
                        // node's namespace.
                        String nsdecl = ns.equals(parentNS)
                            ? ""
                            : String.format(" xmlns=\"%s\"", ns);
                        String tagAndNS = String.format("%s%s",tag, nsdecl);
                        // A leaf parameter without a value is written as an empty element.
                        if ((Object) xp instanceof ConfXMLParamLeaf) {
                            rpc.append(String.format("<%s/>", tagAndNS));
                        } else if (xp instanceof ConfXMLParamStop) {
                            rpc.append(String.format("</%s>", tag));
                            parent = parent.getParentNode();
                        } else {
                            MaapiSchemas.CSNode node = schemas.findCSNode(parent,ns,tag);
                            if (node == null) {
                                // fall back to traversing the children
                                log.error(
                                    "MaapiSchemas.findCSNode failed, traverse children");
                                // If the schema lookup fails, the parent's children are searched
                                // by tag and namespace before giving up.
                                for (MaapiSchemas.CSNode c: parent.getChildren()) {
                                    if (tag.equals(c.getTag()) && ns.equals(c.getXmlNS())) {
                                        node = c;
                                        break;
                                    }
                                }
                                if (node == null) {
                                    throw new Exception(
                                        String.format(
                                            "Can't find %s (%s) in %s (%s)",
                                            tag,ns,parent.getTag(),parentNS));
                                }
                            }
                            if (xp instanceof ConfXMLParamStart) {
                                rpc.append(String.format("<%s>", tagAndNS));
                                parent = node;
                            } else {
                                // A ConfValue
                                String val = getStringValue(xp.getValue(), node);
                                rpc.append(String.format("<%s>", tagAndNS));
                                XMLUtils.xmlEscape(rpc, val);
                                rpc.append(String.format("</%s>", tag));
                            }
                        }
                    }
                    rpc.append(String.format("</%s>", cmdname));
                    NedProgress.Progress progress = NedProgress.reportProgressStart(this,
                        NedProgress.EXEC_RPC);
                    String reply = null;
                    try {
                        reply = netconf.customRPC(rpc.toString(), false);
                        NedProgress.reportProgressStop(progress);
                        progress = null;
                    } finally {
                        if (progress != null)
                            NedProgress.reportProgressStop(progress,
                                NedProgress.ERROR);
                    }
                    // for navu conf...Spread the rpc reply output in a
                    // virtual wrapper and load it in a navu
                    Schemas.SchemaModule rpcModule = schemaStore.getModuleByNamespace(rpcNS);
                    Schemas.SchemaNode rpcOutput = rpcModule.getRPC(cmdname).findChild("output");
                    replyWrapper.append(transformRPCReply(cmdname, rpcOutput, reply));
                    log.debug("transformed rpc reply xml, " +
                        "in virtual wrapper for navu: \n%s",replyWrapper);
                }
            } finally {
                currentNedState = NedCommonLib.NedState.UNDEFINED;
            }
            replyWrapper.append(String.format("</%s>", cmdname));
            // Parse the XML
            ConfPath root = new ConfPath(rpcSchPath);
            result = ConfXMLParam.toXMLParams(replyWrapper.toString(), root);
        }
        else {
            switch (cmdname) {
            case "any":
                // Example: parameter values 'show' and 'version' give the command line 'show
                // version'.
                StringBuilder cliLine = new StringBuilder();
                for (int i = 0; i < p.length; i++) {
                    ConfObject val = p[i].getValue();
                    cliLine.append(" ");
                    cliLine.append(val.toString());
                }
                NedSSHClient sshCLI;
                
                // When the NETCONF session runs through a proxy, the CLI session is opened through
                // the same proxy client. With the global proxy the device address and port are
                // used, otherwise the configured remote address. live-status/cli/port overrides
                // the port in both cases.
                if (ssh.isForwarded()) {
                    // Connect to the device through the proxy; with
                    // global-proxy set, use the device address and port
                    boolean globalProxy = nedSettings.getBoolean("proxy/global-proxy",
                        false);
                    String proxyRemoteHost = null;
                    int proxyRemotePort = 0;
                    if (globalProxy) {
                        proxyRemoteHost = ip.getHostAddress();
                        proxyRemotePort = this.port;
                    } else {
                        proxyRemoteHost = nedSettings.getString("proxy/remote-address",
                            null);
                        proxyRemotePort = nedSettings.getInt("proxy/remote-port",
                            830);
                    }
                    
                    int port = nedSettings.getInt("live-status/cli/port",
                        proxyRemotePort);
                    
                    sshCLI = ssh.getViaClient()
                        .connectRemoteSSH(false, proxyRemoteHost, port);
                    
                    if (globalProxy) {
                        // global proxy setting uses the device
                        // username and password
                        sshCLI.authenticate(null, user, password);
                    } else {
                        sshCLI.proxyAuthenticate();
                    }
                } else {
                    int port = nedSettings.getInt("live-status/cli/port", this.port);
                    // Direct case: a clone of the NETCONF SSH client connects to the device
                    // address on the CLI port, which defaults to the device port.
                    sshCLI = NedSSHClient.clone(ssh);
                    sshCLI.connect(this.connectTimeout, 0, getIpAddress(), port);
                    sshCLI.authenticate();
                }
                try {
                NedSSHClient.CliSession s = sshCLI.createSession();
                if (trace) {
                    s.setTracer(worker);
                }
                String promptPat = nedSettings.getString("live-status/cli/prompt-pattern", null);
                if (promptPat == null) {
                    throw new Exception("Please provide a prompt-pattern with the " +
                        "ned-setting 'live-status/cli/prompt-pattern");
                }
                List<String> prompts = new ArrayList<>();
                prompts.add(promptPat);
                List<Map<String, String>> autoPrompts = nedSettings.getListEntries("live-status/cli/auto-prompts");
                if (autoPrompts.size() > 0) {
                    for (Map<String,String> prompt:autoPrompts) {
                        prompts.add(prompt.get("question"));
                        log.getLogger(NedLogger.Type.TRACE).verbose(
                            "  adding auto-prompts "
                                + NedString.stringQuote(prompt.get("question"))
                                + " => "
                                + NedString.stringQuote(
                                prompt.get("answer")));
                    }
                }
                // Session flow: wait for the prompt, optionally disable paging, send the command,
                // and answer each auto-prompt until the main prompt returns.
                s.expect(promptPat);
                // Disable pagination
                String noPagCmd = nedSettings.getString("live-status/cli/no-pagination-cmd", null);
                if (noPagCmd != null) {
                    s.println(noPagCmd);
                    s.expect(promptPat);
                }
                // Send the command
                String cliLineStr = cliLine.toString().trim();
                s.println(cliLineStr);
                NedExpectResult eres =
                    s.expect(prompts.toArray(new String[0]));
                // Hit 0 is the main prompt; hit n is auto-prompt n-1 in the settings list, whose
                // answer is sent. Example: with prompts [main, 'Continue?'], a match on
                // 'Continue?' gives hit 1 and sends the first configured answer.
                while (eres.getHit() > 0) {
                    // Send answer given on prompt
                    String answer = autoPrompts.get(eres.getHit()-1).get("answer");
                    s.println(answer);
                    eres =s.expect(prompts.toArray(new String[0]));
                }
                // The text collected up to the final prompt is returned as the result leaf of the
                // internal namespace.
                result = new ConfXMLParam[] {
                    new ConfXMLParamValue("irpc", "result",
                        new ConfBuf(eres.getText()))
                };
                } finally {
                    // The CLI session's SSH client is closed whether or not the command succeeded.
                    sshCLI.close();
                }
                break;
            default:
                result = customAction(worker, cmdname, p);
            }
        }
        if (result != null) {
          worker.commandResponse(result);
        } else {
          worker.commandResponse();
        }
    }
    
    /**
     * Reads the device's config subtree from a transaction as XML and returns it as canonical
     * trees, pruned by a defaults mode. With strictDefaults, the mode is the device's basic mode
     * converted to the enum name, for example report-all to REPORT_ALL, and report-all also reads
     * default values. Otherwise FORCED_TRIM removes default values.
     */
    protected Map<String,Schema.TreeNode> cdbToTree(int transHandle, boolean strictDefaults)
        throws Exception {
        // first determine the default handling used
        String defaultsModeStr = netconf != null
            ? netconf.defaultBasicMode
            : "explicit";
        Schema.DefaultHandlingMode defaultsMode = Schema.DefaultHandlingMode.FORCED_TRIM;
        if (strictDefaults) {
            defaultsMode = Schema.DefaultHandlingMode.valueOf(
                defaultsModeStr.replace("-", "_").toUpperCase());
        }
        EnumSet<MaapiConfigFlag> flags = EnumSet.of(MaapiConfigFlag.XML_FORMAT);
        
        if (defaultsMode == Schema.DefaultHandlingMode.REPORT_ALL) {
            // also get the default values for nodes with def values
            flags.add(MaapiConfigFlag.WITH_DEFAULTS);
        }
        // only the device config subtree is read
        var path = String.format("/ncs:devices/device{%s}/config",
            NedString.kpKeyQuote(device_id));
        
        String xml = MaapiUtils.readConfig(
            maapi, transHandle, flags, path);
        
        
        Schemas.XMLData xmlData = loadXMLCanonicalized(
            xml, "/config/devices/device/config", false);
        
        var cdbContent = xmlData.dataRoots;
        // prune the nodes according to default setting
        // for entire tree
        for (Schema.TreeNode subTree:cdbContent.values()) {
            subTree.prune(defaultsMode);
        }

        return cdbContent;
    }

    /**
     * Diffs the device trees against this device's config in a transaction. During apply it reads
     * the to transaction, which it must not start or finish. Otherwise it starts its own
     * transaction, setting the worker's user session if none is active, and finishes it
     * afterwards. The transaction tree is kept in lastLoadedCDBTree.
     */
    protected Map<String, Schema.TreeDiff> compareConfig(Map<String, Schema.TreeNode> deviceTree,
            NedCommonLib.NedState state, boolean strictDefaults)
            throws Exception {

        int t = -1;
        if (state == NedCommonLib.NedState.APPLY) {
            // NSO applies this transaction, can't modify
            t = getWorker().getToTransactionId();
        } else {
            try {
                maapi.getMyUserSession();
            } catch (Exception ignore) {
                maapi.setUserSession(getWorker().getUsid());
            }
            t = maapi.startTrans(2, 1);
        }

        try {
            if (!strictDefaults) {
                // Always prune default values from device when !strictDefaults
                // because that is how we do it when ned loads config to cdb.
                for (Schema.TreeNode subTree : deviceTree.values()) {
                    subTree.prune(Schema.DefaultHandlingMode.FORCED_TRIM);
                }
            }

            Map<String, Schema.TreeNode> cdbTree = cdbToTree(t, strictDefaults);

            // Last tree loaded stored for potential later use
            lastLoadedCDBTree = cdbTree;

            return schemaStore.compareTrees(cdbTree, deviceTree);
        } finally {
            try {
                if (state != NedCommonLib.NedState.APPLY) {
                    maapi.finishTrans(t);
                }
            } catch (Exception ignore) {
            }
        }
    }

    @Override
    protected String customInternalRPC(NedYangRPCBase yangRPCHandler, String name) throws Exception {

        // Built-in actions on this driver's filters, cached capabilities and config comparison.
        // Each case returns the reply body as XML text; unknown names go to the superclass.
        String reply = null;

        switch (name) {

        case "verify-get-config":
            /*
             * 
             * Attempt to list unmodeled config
             * 
             */
            {

                // Recompiles the YANG unless no-compile is given, then transforms a config file,
                // or the running config, as a show would, with leaf validation on. The reply lists
                // unmodeled and invalid content, missing mandatory nodes with the statement to
                // remove, and invalid leafrefs with suggested patches. With patch, the patched
                // modules are written to the local directory.
                String configFile = (String) yangRPCHandler.getParams().get("config-file");
                boolean doPatch = yangRPCHandler.getParams().containsKey("patch");

                try {

                    if (!yangRPCHandler.getParams().containsKey("no-compile")) {
                        String localDir = null;

                        // Without local-dir, the patched src/tmp-yang directory is preferred, and
                        // src/yang is used when it is not found.
                        if (!yangRPCHandler.getParams().containsKey("local-dir")) {
                            // yang tmp dir for patched yang, if present
                            try {
                                localDir = NedFileUtils.findNedLocalDir("src/tmp-yang");
                            } catch (RuntimeException e) {
                                localDir = NedFileUtils.findNedLocalDir("src/yang");
                            }
                        } else {
                            localDir = yangRPCHandler.getLocalDir();
                        }

                        // The global callbacks are cleared before the store is rebuilt. The
                        // per-node cache is reset below because its keys are nodes of the previous
                        // store.
                        schemaGlobalCallbacks.clear();
                        schemaStore = Schemas.loadFileBundle(localDir,
                                NedFileUtils.findNedLocalDir("src"),
                                getDefaultYstmtHandler(!yangRPCHandler.noDeviations, false));
                    }

                    resetXMLTransformCallbacks();

                    boolean savedSyncFromVerboseBrief = syncFromVerboseBrief;
                    String configToBeLoaded = null;

                    try {
                        syncFromVerboseBrief = !yangRPCHandler.verbose;
                        currentNedState = NedCommonLib.NedState.SHOW;
                        validateLeafValues = true;

                        if (configFile != null) {
                            // only handling show
                            String config = NedFileUtils.readFile(configFile);
                            configToBeLoaded = transformConfigXML(config,
                                    SchemaXMLTransformer.TransformDirection.FROM_DEVICE);
                        } else {
                            configToBeLoaded = getRunningConfig(true);
                        }

                    } finally {
                        // The state goes back to COMMAND because this code runs inside an action.
                        currentNedState = NedCommonLib.NedState.COMMAND;
                        validateLeafValues = false;
                        syncFromVerboseBrief = savedSyncFromVerboseBrief;
                    }

                    // stash unmodeled config, as they have been logged
                    StringBuilder verifyResult = new StringBuilder();
                    if (syncFromVerboseMsgs.size() > 0) {
                        verifyResult.append("\n");

                        // include logged unmodeled config
                        verifyResult.append("<![CDATA[");
                        for (String unmodeled: syncFromVerboseMsgs) {
                            if (!yangRPCHandler.verbose) {
                                verifyResult.append("  ");
                            }
                            verifyResult.append(unmodeled);
                            verifyResult.append("\n");
                            if (yangRPCHandler.verbose) {
                                verifyResult.append("\n---\n");
                            }
                        }
                        verifyResult.append("]]>");
                    }

                    Schemas.XMLData xmlData = wrapAndLoadXML(configToBeLoaded, true);
                    Schemas.ModuleStmtProvider stmtProv = schemaStore.getModuleStmtProvider();

                    // The removal hint is given once per YANG statement: its mandatory
                    // substatement unless that is absent or false, otherwise its min-elements
                    // substatement.
                    Set<Schema.Ystmt> handledMandatory = new HashSet<Schema.Ystmt>();
                    for (Map.Entry<Schema.TreeNode, List<Schemas.SchemaNode>> e : xmlData.getMissingMandatory().entrySet()) {
                        for (Schemas.SchemaNode missingMandatory : e.getValue()) {
                            Schema.Ystmt childStmt = missingMandatory.getYstmt();
                            String relativePath = ((Schema.Node) missingMandatory).getModulePrefixedPath(e.getKey().node);
                            // Example: a relative path 'a:x/a:y' reports '/a:x' as the location
                            // inside the entry; a single-step path reports nothing extra.
                            int i = relativePath.lastIndexOf('/');
                            if (i > -1) {
                                relativePath = '/' + relativePath.substring(0, i);
                            } else {
                                relativePath = "";
                            }

                            String msg = Schemas.compilerErrorMsg(childStmt, "Missing mandatory child in %s%s",
                                    e.getKey().getKeyPath(true),
                                    relativePath);
                            verifyResult.append("\n");
                            verifyResult.append(msg);
                            if (!handledMandatory.contains(childStmt)) {
                                handledMandatory.add(childStmt);

                                Schema.Ystmt toBeRemoved = childStmt.getSubStmt("mandatory");
                                if (toBeRemoved == null || "false".equals(toBeRemoved.arg)) {
                                    toBeRemoved = childStmt.getSubStmt("min-elements");
                                }
                                if (toBeRemoved != null) {
                                    verifyResult.append("\n");
                                    verifyResult.append(Schemas.compilerErrorMsg(toBeRemoved, "Suggest removing"));
                                    verifyResult.append("\n");
                                }
                            }
                        }
                    }

                    Set<Schema.Ystmt> handledStmts = new HashSet<Schema.Ystmt>();
                    xmlData.validateLeafRefs((leaf) -> {
                        Schema.Ystmt stmt = leaf.node.getYstmt();
                        boolean didHandle = handledStmts.contains(stmt);
                        // Each invalid leafref is reported, except that in patch mode without
                        // verbose only the first one per statement is. The inline patch is built
                        // once per statement.
                        if (!didHandle || !doPatch || yangRPCHandler.verbose) {
                            String msg = Schemas.compilerErrorMsg(stmt, "Invalid leafref %s : %s", leaf.getKeyPath(true),
                                    leaf.getValue());
                            verifyResult.append("\n");
                            if (!yangRPCHandler.verbose) {
                                verifyResult.append("  ");
                            }
                            verifyResult.append(msg);

                            if (yangRPCHandler.verbose || doPatch) {
                                if (!didHandle) {
                                    handledStmts.add(stmt);
                                    Schema.PatchedYstmt pstmt = stmtProv.patchExpandLeafRef((Schema.Leaf) leaf.node, false);
                                    pstmt.setCommentHeader("Inlined missing leafref target type");
                                    verifyResult.append("\n");
                                    if (yangRPCHandler.verbose) {
                                        verifyResult.append("  Suggest patch to inline target type:\n\n");
                                    }
                                    try {
                                        if (yangRPCHandler.verbose) {
                                            // In verbose mode, the statement path that Jypp prints
                                            // for the patched line is shown as the location of the
                                            // patch.
                                            String yangFile = String.format("%s/%s", yangRPCHandler.getLocalDir(), pstmt.fileName);
                                            String[] jyppCmdLine = {
                                                    String.format("--print-full-path=%d", pstmt.stmtStartLine),
                                                    yangFile };
                                            Jypp jypp = Jypp.createJyppFromArgv(jyppCmdLine);
                                            String yang = NedFileUtils.readFile(yangFile);
                                            List<String> linesToPaths = jypp.printPaths(yang);
                                            verifyResult.append(String.format("    jypp stmt-path:\n    %s\n\n", linesToPaths.get(0).split(" ")[1]));
                                        }
                                        StringWriter yangOut = new StringWriter();
                                        pstmt.emit(yangOut, 2);
                                        verifyResult.append(yangOut.toString());
                                    } catch (Exception e2) {
                                        verifyResult.append("  Error emitting yang: " + e2.getMessage());
                                    }
                                } else if (yangRPCHandler.verbose) {
                                    verifyResult.append("\n  Yang statement allready reported");
                                }
                                verifyResult.append("\n---\n");
                            }
                        }
                        return (Void) null;
                    });

                    if (doPatch) {
                        verifyResult.append("\n");
                        schemaStore.getModuleStmtProvider().writePatchedModules(
                                yangRPCHandler.getLocalDir(), verifyResult);
                    } else if (verifyResult.length() == 0) {
                        verifyResult.append("\nSuccess, no unmodeled/invalid config found");
                    } else if (yangRPCHandler.verbose && handledStmts.size() > 0) {
                        verifyResult.append("\n  (NOTE: re-run with argument 'patch' to auto-patch yang)");
                    }

                    reply = String.format("<result>%s</result>", verifyResult);

                } catch (Exception e) {
                    log.error(e, "error: " + e.getMessage());
                    reply = "<result>ERROR: " + e.getMessage() + "</result>";
                }
            }
            break;

        case "compare-config":
            /*
             * 
             * Fetch running config from device and compare it with CDB
             * 
             */
            {

                // Reads the running config or a file, transforms it as for a show, and diffs it
                // against the transaction with compareConfig. unfiltered runs with no filter paths
                // and restores them afterwards; strict compares using the device's defaults mode.
                String configFile = (String) yangRPCHandler.getParams().get("config-file");
                boolean strict = yangRPCHandler.getParams().containsKey("strict");
                boolean unfiltered = yangRPCHandler.getParams().containsKey("unfiltered");
                String xml = null;
                Set<String> includedNodesSave = null;
                Set<String> excludedNodesSave = null;

                try {
                    if (unfiltered) {
                        includedNodesSave = new HashSet<>(includedNodes);
                        excludedNodesSave = new HashSet<>(excludedNodes);
                        includedNodes.clear();
                        excludedNodes.clear();
                        resetXMLTransformCallbacks();
                    }

                    currentNedState = NedCommonLib.NedState.SHOW;
                    if (configFile != null) {
                        // only handling show
                        String config = NedFileUtils.readFile(configFile);
                        xml = transformConfigXML(config, SchemaXMLTransformer.TransformDirection.FROM_DEVICE);
                    } else {
                        xml = getConfigFromSource(true, "running");
                    }
                } finally {
                    currentNedState = NedCommonLib.NedState.COMMAND;
                    if (unfiltered) {
                        includedNodes = includedNodesSave;
                        excludedNodes = excludedNodesSave;
                        resetXMLTransformCallbacks();
                    }
                }

                Schemas.XMLData xmlData = wrapAndLoadXML(xml);
                Map<String, Schema.TreeNode> deviceConfig = xmlData.dataRoots;

                // Missing mandatory etc. is ignored in compare
                Map<String, Schema.TreeDiff> diffByNS = compareConfig(deviceConfig,
                        NedCommonLib.NedState.SHOW, strict);

                StringBuilder result = new StringBuilder();
                result.append("<result>\n");

                if (!diffByNS.isEmpty()) {
                    String outformat = (String) yangRPCHandler.getParams().get("outformat");
                    // The outformat parameter is upper-cased into a DiffFormat value, so it must
                    // name one of its constants.
                    Schema.DiffFormat format = Schema.DiffFormat.valueOf(outformat.toUpperCase());

                    StringBuilder diffOutput = new StringBuilder();
                    Schema.TreeDiff.showCoalesced(diffByNS, diffOutput, format);
                    XMLUtils.xmlEscape(result, diffOutput);
                } else {
                    result.append("  no diff");
                }
                result.append("</result>");

                reply = result.toString();
            }
            break;

        case "list-filter-paths":

            {
                // Returns the filter lines, or a deviation module covering all excluded paths, and
                // can write the output to a file instead.
                StringBuilder result = new StringBuilder();
                result.append("<result>\n");
                String output = null;
                String saveToFile = (String) yangRPCHandler.getParams().get("save-to-file");

                if (yangRPCHandler.getParams().containsKey("deviation-module")) {
                  // Render one big deviation module for all excluded paths
                  List<String> excludePaths = new ArrayList<>(excludedNodes);
                  Collections.sort(excludePaths);
                  String moduleName = "nedcom-auto-deviations";
                  // The module name comes from the file name. Example: save-to-file 'tmp/skip'
                  // becomes 'tmp/skip.yang' and names the module 'skip'.
                  if (saveToFile != null) {
                      if (!saveToFile.endsWith(".yang")) {
                          saveToFile = saveToFile + ".yang";
                      }
                      int i = saveToFile.lastIndexOf('/');
                      moduleName = saveToFile.substring(i + 1,
                              saveToFile.length() - 5);
                  }
                  output = schemaStore.renderDeviationModule(moduleName, excludePaths, null);
                } else {
                    output = listFilterPaths().toString();
                }

                if (saveToFile != null) {
                    // Relative file names are placed under the driver's src/yang directory.
                    if (saveToFile.charAt(0) != '/') {
                        saveToFile = NedFileUtils.findNedLocalDir("src/yang")
                                + "/" + saveToFile;
                    }
                    try {
                        NedFileUtils.writeFile(saveToFile, output);
                        output = "Wrote filter-paths to file " + saveToFile;
                    } catch (IOException e) {
                        output = "Error writing file: " + e.getMessage();
                    }
                }

                result.append(output);
                result.append("</result>");

                reply = result.toString();
            }
            break;

        case "clear-filter-paths":

            // Removes the stored filters and their size entry, then reloads, which reads the
            // filter-paths file if one is set.
            CdbOperUtils.clearValue(this, "filter-paths");
            CdbOperUtils.clearValue(this, "filter-paths-sz");

            loadPersistentFilterPaths();

            reply = "<result>OK</result>";
            break;

        case "import-filter-paths":

            {
                // Adds the file's filters to the current sets without storing them; a failure is
                // reported in the reply.
                String msg = "OK";
                try {
                    String filterPathsFile = (String) yangRPCHandler.getParams().get("filter-file");
                    String filterPaths = NedFileUtils.readFile(filterPathsFile);
                    loadFilterPaths(filterPaths);
                    resetXMLTransformCallbacks();
                    reply = "<result>OK</result>";
                } catch (Exception e) {
                    msg = "ERROR: " + e.getMessage();
                }
                reply = String.format("<result>%s</result>", msg);
            }
            break;

        case "add-filter-path":
        case "remove-filter-path":

            {
                // The path is a tag path or, with prefixes, a global path. Adding conflicts with
                // entries of the opposite kind: an exclude above the new include, or an include
                // below the new exclude. Conflicts are rejected unless force is given, which
                // removes them. Removing deletes the exact global path. Afterwards the sets are
                // stored and the callback cache is reset.
                String path = (String) yangRPCHandler.getParams().get("path");
                boolean doInclude = yangRPCHandler.getParams().containsKey("include");
                StringBuilder msg = new StringBuilder();
                try {
                    Schemas.SchemaNode node = null;

                    boolean isPrefixed = path.contains(":");
                    if (!isPrefixed) {
                        node = schemaStore.findNodeByTagPath(path);
                    } else {
                        node = schemaStore.findNodeByGlobalPath(path, true);
                    }
                    if (node == null) {
                        throw new Exception("Can't find node: " + path
                                + (isPrefixed ? ""
                                        : " (try prefixing path)"));
                    }
                    if (name.startsWith("add")) {

                        // If something in there already, verify 'force' given
                        // and remove the offending path(s)
                        List<String> overrides = new ArrayList<>();
                        Set<String> setToPrune = (doInclude ? excludedNodes : includedNodes);

                        boolean force = yangRPCHandler.getParams().containsKey("force");
                        for (String p : setToPrune) {
                            boolean overlap;
                            if (doInclude) {
                                overlap = path.startsWith(p);
                            } else {
                                overlap = p.startsWith(path);
                            }
                            if (overlap) {
                                if (!force) {
                                    throw new Exception(
                                            String.format("Need keyword 'force' to override %s %s",
                                                    (doInclude ? "exclude" : "include"), p));
                                } else {
                                    msg.append(String.format("Overriding %s %s, removed\n",
                                            (doInclude ? "exclude" : "include"), p));
                                    overrides.add(p);
                                }
                            }
                        }
                        if (overrides.size() > 0) {
                            setToPrune.removeAll(overrides);
                        }

                        List<Schemas.SchemaNode> nl = new ArrayList<>();
                        nl.add(node);
                        addIncExclNodes(nl, (doInclude ? includedNodes : excludedNodes));

                    } else if (doInclude) {
                        includedNodes.remove(node.getGlobalPath(false));
                    } else {
                        excludedNodes.remove(node.getGlobalPath(false));
                    }

                    saveFilterPaths();
                    resetXMLTransformCallbacks();
                    if (msg.length() == 0) {
                      msg.append("OK");
                    }
                } catch (Exception e) {
                    msg.append(e.getMessage());
                }
                reply = String.format("<result>%s</result>", msg);
            }
            break;

        case "clear-cached-capabilities":

            // Removes the cached module-set-id, content-id and capability documents, so the next
            // connect fetches yang-library and netconf-state data again.
            CdbOperUtils.clearValue(this, "module-set-id");
            CdbOperUtils.clearValue(this, "content-id");
            CdbOperUtils.clearValue(this, "yang-library");
            CdbOperUtils.clearValue(this, "yang-library-sz");
            CdbOperUtils.clearValue(this, "netconf-state-schemas");
            CdbOperUtils.clearValue(this, "netconf-state-schemas-sz");

            reply = "<result>OK</result>";
            break;

        case "list-module-sets":

            {
                // Lists the module-set names of the cached yang-library, or of a fresh fetch when
                // no cache exists.
                NetconfClient.YangLibHandler.Data data = null;
                String cached = CdbOperUtils.readCompressedLeaf(this, "yang-library");
                if (cached != null) {
                    data = NetconfClient.YangLibHandler.parse(cached);
                } else {
                    data = netconf.getYangLib(true);
                }

                StringBuilder moduleSets = new StringBuilder();
                if (data != null && data.yang_library != null) {
                    for (NetconfClient.YangLibHandler.ModuleSet modSet : data.yang_library.module_set) {
                        moduleSets.append(String.format("<module-set><name>%s</name></module-set>", modSet.name));
                    }
                }
                reply = moduleSets.toString();
            }
            break;

        default:
            reply = super.customInternalRPC(yangRPCHandler, name);
        }
        return reply;
    }

    protected ConfXMLParam[] customAction(NedWorker worker, String cmdname, ConfXMLParam[] p) throws Exception {
        // Default for actions the driver does not define; subclasses override it.
        throw new Exception(String.format("Custom action '%s' not implemented, need to override method 'customAction' in %s",
                cmdname, this.getClass().getName()));
    }

    /*
     * -----------------------------------------------------------------------
     * SUBSCRIPTION / NOTIFICATIONS
     * -----------------------------------------------------------------------
     */
    class NetconfNotif extends NedNotif {
        /**
         * Notification subscription over the existing NETCONF session.
         */
        NetconfNotif(String stream) throws Exception {
            super(NedComGenericNetconfBase.this, stream);
        }

        @Override
        public void setup() throws Exception {

            // When the device supports subscribed notifications, the stream names
            // yp:periodic:<datastore>:<period> and yp:onchange:<datastore>[:<dampening>] open
            // yang-push subscriptions. Any other stream name gets a plain create-subscription.
            // Example: 'yp:onchange:running:50' subscribes to running with dampening 50. The read
            // timeout is removed afterwards, so waiting for the next notification never times out.
            boolean subscribedNotifs = NedComGenericNetconfBase.this.netconf.declaredNamespaces.contains(
                    "urn:ietf:params:xml:ns:yang:ietf-subscribed-notifications");

            if (subscribedNotifs &&
                    (stream.startsWith("yp:periodic:") ||
                    stream.startsWith("yp:onchange:"))) {
                // yang-push

                String[] params = stream.split(":");
                String dataStore = params.length > 2 ? params[2] : null;
                if ("onchange".equals(params[1])) {
                    if (params.length < 3 || params.length > 4) {
                        throw new Exception("Invalid yang-push stream, format is "
                                + "yp:onchange:<datastore>:[<dampening-period>]");
                    }
                    int dampening = params.length == 4 ? Integer.parseInt(params[3]) : 0;
                    NedComGenericNetconfBase.this.netconf.establishOnChangeSubscription(dataStore, filter, dampening);
                } else {
                    if (params.length != 4) {
                        throw new Exception("Invalid yang-push stream, format is "
                            + "yp:periodic:<datastore>:<period>");
                    }
                    int period = Integer.parseInt(params[3]);
                    NedComGenericNetconfBase.this.netconf.establishPeriodicSubscription(dataStore, filter, period);
                }
            } else {
                // RFC5277, CW, ...
                NedComGenericNetconfBase.this.netconf.createSubscription(stream, filter, startTime, null);
            }

            // No timeout on notification socket, we want to wait indefinitely
            NedComGenericNetconfBase.this.netconf.setTimeout(0L);
        }

        @Override
        public String[] waitForNotif() throws Exception {

            // Once the client no longer listens, the wait ends with an error instead of blocking.
            if (!NedComGenericNetconfBase.this.netconf.isNotificationListener()) {
                throw new Exception ("Subscription canceled, or session closed");
            }
            String notification = NedComGenericNetconfBase.this.netconf.getNextNotification();
            notification = NedComGenericNetconfBase.this.transformNotification(notification);

            return new String[] {notification};
        }

        @Override
        protected boolean isError(Exception e) {
            // Interruptions are not errors: the client is told its listener was interrupted, and
            // the caller sees false.
            boolean wasInterrupted = (e instanceof InterruptedIOException ||
                    e instanceof InterruptedException ||
                    e.getCause() instanceof InterruptedException);
            if (wasInterrupted) {
                // Tell the client its notification listener was interrupted
                NedComGenericNetconfBase.this.netconf.interruptedNotificationListener();
            }
            return !wasInterrupted;
        }
    }

    @Override
    public NedNotif newNedNotif(NedInterface ned, String stream) throws Exception {
        return new NetconfNotif(stream);
    }

    protected String transformNotification(String notification) throws Exception {

        // Strip outer container
        SchemaXMLTransformer xmlt = new SchemaXMLTransformer(schemaStore,
                (unusedTree, unusedNode) -> null);
        xmlt.setStripWrapperPath("/notification");

        StringReader strin  = new StringReader(notification);
        StringWriter strout = new StringWriter(notification.length());
        strout.append("<notification xmlns=\"urn:ietf:params:xml:ns:netconf:notification:1.0\">");
        SAXTransformer.transformXML(strin, strout, xmlt);
        strout.append("</notification>");
        notification = strout.toString();

        return notification;
    }

    protected String transformRPCReply(String name,
            Schemas.SchemaNode rpcOutput, String rpcReplyXML) throws Exception {

        // Strip the wrapper from the rpc reply and filter out unmodeled nodes
        SchemaXMLTransformer schemaTransformer = new SchemaXMLTransformer(schemaStore,
                rpcOutput, this, SchemaXMLTransformer.TransformDirection.FROM_DEVICE);
        schemaTransformer.setStripWrapper();
        schemaTransformer.setFilterUnmodeled(true);
        schemaTransformer.setKeypathAware(false);
        schemaTransformer.setTrimLeafValues(true);
        schemaTransformer.setTopNamespace(rpcOutput.getNamespace());
        schemaTransformer.setNamespaceAware(isXMLNamespaceAware);
        if (debugXMLTransform) {
            schemaTransformer.setDebugLog(log);
        }
        rpcReplyXML = transformXML(rpcReplyXML, schemaTransformer);

        return rpcReplyXML;
    }

    @Override
    public void showStatsPath(NedWorker worker, int th, ConfPath path)
            throws NedException, IOException {
        // Makes sure the live-status engine knows how to fetch path. The walk up to the
        // live-status node checks whether an ancestor already has parser info and whether the path
        // is in the internal notification tree. Without parser info, the node, or a leaf's
        // container, gets showStatsForNode; notification paths get getNotifStreamInfo. The
        // superclass then serves the read.
        MaapiSchemas.CSNode csNode = ConfPathUtils.getCSNode(path);
        try {
            log.debug("showStatsPath(%s)", path);
            currentNedState = NedCommonLib.NedState.SHOW_STATS;

            boolean isNotif = false;
            MaapiSchemas.CSNode parent = csNode.getParentNode();
            boolean foundLiveStatsTag = false;
            // find the livestats container node
            while (true) {
                if ("live-status".equals(parent.getTag()) &&
                        "http://tail-f.com/ns/ncs".equals(parent.getXmlNS())) {
                    break;
                }
                foundLiveStatsTag = foundLiveStatsTag || nedLiveStats.isNedLiveStatsNode(parent);
                // this is a bit brittle, but unless the uri or tag name changes
                // this is fine
                if ("internal".equals(parent.getTag()) &&
                        "http://tail-f.com/ns/ncs-ned/notification/1.0".equals(parent.getXmlNS())) {
                    isNotif = true;
                }
                parent = parent.getParentNode();
            }
            if (!foundLiveStatsTag &&
                    !nedLiveStats.isNedLiveStatsNode(csNode)) {

                if (!isNotif) {
                    // if node isn't tagged with ned-show-stats, but is either a leaf or leaflist
                    // and isn't a direct descendant of live-status we need to switch the target
                    // for stats emitting. We use the nearest container node as the target for
                    // showstats.
                    if (useLiveStatsFromNeareastContainer &&
                            (csNode.isLeaf() || csNode.isLeafList()) &&
                            !("live-status".equals(csNode.getParentNode().getTag()) &&
                                    "http://tail-f.com/ns/ncs".equals(csNode.getParentNode().getXmlNS()))) {
                        // hunt for parent container
                        csNode = csNode.getParentNode();
                    }

                    // Example: a read of leaf x in container c below live-status installs the info
                    // on c, so all of c is fetched at once.
                    nedLiveStats.installParserInfo(csNode,
                        "{'ned-show-method':'showStatsForNode','show-entry':{},'fetch-all':true,'recursive':false}");
                } else {
                    nedLiveStats.installParserInfo(
                            "gnn:internal/streams/stream", "{'ned-show-method':'getNotifStreamInfo'}");
                }
            }
            super.showStatsPath(worker, th, path);
        } catch (NedLiveStatsException e) {
            String msg = "failed to install livestats tag: "+e.getMessage();
            log.error(e,msg);
            throw new NedException(NedErrorCode.NED_EXTERNAL_ERROR,msg);
        } finally {
            currentNedState = NedCommonLib.NedState.UNDEFINED;
        }
    }

    public String showStatsForNode(NedWorker worker, NavuNode node) throws Exception {
        // Fetches live-status data for one node. It builds a get filter for the node's path
        // relative to live-status, sends get, and filters the reply. It returns only the node's
        // subtree, as captured by a callback on its schema node, or null for an empty reply.
        ConfPath path = node.getConfPath();
        ConfObject[] kp = path.getKP();
        log.debug("populateStatsForNode(%s)", path);

        // strip off some the last keys
        // ns:device -> /live-status/ned:device
        // device-type
        // connection-state
        // live-status
        kp = Arrays.copyOfRange(kp, 0, kp.length-4);

        StringBuilder xml = new StringBuilder();
        StringBuilder indent = new StringBuilder();
        indent.append("\n ");

        ConfPath liveStatsPath = new ConfPath(kp);
        log.debug("rel path: %s", liveStatsPath);
        // emit XML for live-stats
        String liveStatsRoot = String.format("%slive-status", ncsNedInstancePath);
        ConfObject[] curPath = emitXML(worker,indent,null,liveStatsPath,null,xml, -1, -1, liveStatsRoot);
        emitXML(worker,indent,curPath, null,null,xml, -1, -1, liveStatsRoot);
        log.debug("stats filter: " + xml.toString());

        String reply = netconf.get(xml.toString(),false);

        if (reply.trim().length() == 0) {
            reply = null;
        } else {
            reply = transformLiveStatsXML(reply);

            StringBuilder subTree = new StringBuilder();

            // we want to capture the entire subtree returned by the following
            // get() RPC. if we have a leaf-list, for instance, we can't
            // simply use the following as the wrapper without losing the
            // final list output.
            //
            //   <get>
            //     <filter/>
            //     <with-defaults> ... </with-defaults>
            //     <ncs:devices>
            //       <ncs:device>
            //         <ncs:name>dev0</ncs:name>
            //         <ncs:config>
            //          <r:sys xmlns="...">
            //            <r:ver> wrapped by <dummy> below
            //              ...   v-- data from get RPC will go here
            //            </r:ver>
            //          </r:sys>
            //         </ncs:config>
            //       </ncs:device>
            //     </ncs:devices>
            //   </get>
            //
            boolean needWrap = !(kp[0] instanceof ConfKey);

            // A dummy element is added only when the path does not end in a list key; the capture
            // callback appends each capture of the target node between the dummy tags.
            if (needWrap) {
                subTree.append("<dummy>");
            }

            SchemaXMLTransformer.Callback callback = (transformer, _metaData) -> {
                subTree.append(transformer.getCaptured().toString());
            };

            SchemaXMLTransformer.CallbackMetaData metaData = new SchemaXMLTransformer.CallbackMetaData(callback, EnumSet.of(SchemaXMLTransformer.CallbackState.CAPTURE_SUBTREE));

            List<SchemaXMLTransformer.CallbackMetaData> callbacks = new ArrayList<>();
            callbacks.add(metaData);
            // The schema path minus the live-status prefix is the driver's global path of the
            // target node.
            String topPath = ConfPathUtils.getSchemaPath(path);
            topPath = topPath.substring("/ncs:devices/device/live-status".length());

            Schemas.SchemaNode top = schemaStore.findNodeByGlobalPath(topPath,
                    true);
            SchemaXMLTransformer.CallbackHandler callbackHandler = (current, t) -> {
                if (current == top) {
                    return callbacks;
                } else {
                    return null;
                }
            };

            SchemaXMLTransformer schemaTransformer = new SchemaXMLTransformer(schemaStore,
                    callbackHandler);
            if (debugXMLTransform) schemaTransformer.setDebugLog(log);

            schemaTransformer.setFilterUnmodeled(nedSettings.getBoolean("live-status/filter-unmodeled", true));

            StringBuilder wrapped = new StringBuilder();
            wrapped.append("<data>");
            wrapped.append(reply.toString());
            wrapped.append("</data>");

            schemaTransformer.setStripWrapperPath("/data");
            transformXML(wrapped.toString(), schemaTransformer);

            if (needWrap) {
                subTree.append("</dummy>");
            }

            if (debugXMLTransform) {
                log.debug("raw xml sent to live-status engine:\n"+ subTree.toString());
            }

            reply = subTree.toString();
        }

        return reply;
    }

    protected void doShowStatsFilter(NedWorker worker, int th, ConfPath[] paths) throws Exception {
        // Reads live-status data for the given paths with a single get and writes it into
        // transaction th under live-status. Internal notification-stream paths are answered from
        // the device's streams list instead.
        NedProgress.Progress progress = NedProgress.reportProgressStart(this, NedProgress.GET_STATS);
        try {
            StringBuilder filter;

            // The whole request counts as internal when its first path is internal;
            // showStatsFilter always passes such a path on its own.
            boolean isGnnInternal = paths[0].toString().startsWith("/gnn:internal");

            if (isGnnInternal) {
                // override live stats directly to what we want
                filter =  new StringBuilder();
                filter.append("<netconf xmlns=\"urn:ietf:params:xml:ns:netmod:notification\"><streams><stream/></streams></netconf>");
            } else {
                String rootPath = String.format("%slive-status", ncsNedInstancePath);
                filter = createPartialFilter(worker,th,paths, rootPath);
            }

            log.debug("showStatsFilter: %s", filter);

            String reply = netconf.get(filter.toString(),false);

            // notification stream info is wrapped in the gnn internal container here
            if (isGnnInternal) {
                StringWriter gnnXML = new StringWriter();
                gnnXML.append("<internal xmlns=\"http://tail-f.com/ns/ncs-ned/notification/1.0\">\n");
                SAXTransformer.transformXML(new StringReader(reply), gnnXML,
                                            new SAXTransformer.SAXTransformerHandler() {
                        @Override
                        public String stripWrapperPath() { return "/data/netconf"; }
                    });
                gnnXML.append("</internal>\n");
                reply = gnnXML.toString();
            } else {
                reply = transformLiveStatsXML(reply);
            }

            ConfPath root = new ConfPath("/ncs:devices/device{%s}/live-status", new Object[] {device_id});
            ConfXMLParam[] xmlParams = ConfXMLParam.toXMLParams(reply, root);
            maapi.attach(th,0,worker.getUsid());
            try {
                maapi.setValues(th, xmlParams, root);
            } finally {
                try {maapi.detach(th);} catch (Exception e1) {}
            }

            NedProgress.reportProgressStop(progress);

        } catch (Exception e) {
            NedProgress.reportProgressStop(progress, NedProgress.ERROR);
            throw e;
        }
    }

    private static boolean pathIsProtected(ConfPath cp) {
        for (String pp : LIVESTATS_PROTECTED_PATHS) {
            if (pp.equals(cp.toString())) return true;
        }
        return false;
    }

    @Override
    public void showStatsFilter(NedWorker worker, int th, ConfPath[] paths)
            throws Exception {
        // Splits the requested paths three ways. Of the internal notification-stream paths, only
        // the last one seen is kept. Protected paths are dropped. Device paths are read in one
        // get, or in one get per path.
        ConfPath gnnInternalPath = null;
        List<ConfPath> externalPaths = new ArrayList<ConfPath>();
        for (ConfPath p : paths) {
            if (p.toString().startsWith("/gnn:internal")) {
                gnnInternalPath = p;
            } else if (!pathIsProtected(p)) {
                externalPaths.add(p);
            }
        }
        if (gnnInternalPath != null) {
            doShowStatsFilter(worker, th, new ConfPath[] {gnnInternalPath});
        }

        if (!externalPaths.isEmpty()) {
            if (doLiveStatsSeparateGets && externalPaths.size() > 1) {
                for (ConfPath p : externalPaths) {
                    doShowStatsFilter(worker, th, new ConfPath[] {p});
                }
            } else {
                doShowStatsFilter(worker, th, externalPaths.toArray(new ConfPath[0]));
            }
        }
        worker.showStatsFilterResponse();
    }

    private String transformLiveStatsXML(String reply) throws Exception {
        // Filters a live-status reply for the transaction. Keyless lists are dropped when
        // NsoInfo.version is below a fixed threshold. Nodes whose tag, key or prefix path fully
        // matches a live-status exclude regex are dropped too. Both drops use capture callbacks
        // that write nothing. All other nodes get the normal per-node callbacks.
        SchemaXMLTransformer.Callback callback = (transformer, _metaData) -> {
            log.debug("skipping keyless list %s",
                      transformer.getCurrentKeyPath());
        };

        SchemaXMLTransformer.CallbackMetaData metaData = new SchemaXMLTransformer.CallbackMetaData(callback, EnumSet.of(SchemaXMLTransformer.CallbackState.CAPTURE_SUBTREE));
        List<SchemaXMLTransformer.CallbackMetaData> keyLessCallbacks = new ArrayList<>();
        keyLessCallbacks.add(metaData);

        SchemaXMLTransformer.Callback excludeCB = (transformer, _metaData) -> {
            log.debug("matched live-status/regex-exclude, excluding %s",
                      transformer.getCurrentKeyPath());
        };
        SchemaXMLTransformer.CallbackMetaData excludeMD = new SchemaXMLTransformer.CallbackMetaData(excludeCB, EnumSet.of(SchemaXMLTransformer.CallbackState.CAPTURE_SUBTREE));
        List<SchemaXMLTransformer.CallbackMetaData> excludeCallbacks = new ArrayList<>();
        excludeCallbacks.add(excludeMD);

        SchemaXMLTransformer.CallbackHandler callbackHandler = (current, t) -> {
            dynamicLiveStatusTransform(current, t);
            // Callbacks are looked up only while nothing above is capturing; inside a captured
            // subtree, null is returned.
            if (!t.isCapturing()) {
                if (current instanceof Schemas.SchemaList &&
                        ((Schemas.SchemaList) current).getKeyNames().length == 0 ) {
                    // keyless lists are skipped on older NSO versions
                    if (NsoInfo.version < 0x07060000) {
                        return keyLessCallbacks;
                    }
                }

                if (excludeRegexLiveStats.size() > 0) {
                    boolean exclude = false;
                    String curKeyPath = t.getCurrentKeyPath();
                    String curPath = t.getSAXTransformer().getCurrentPath();
                    String prefixPath = t.getCurrentPrefixPath();

                    for (Pattern p : excludeRegexLiveStats) {
                        exclude = (p.matcher(curPath).matches()    ||
                                   p.matcher(curKeyPath).matches() ||
                                   p.matcher(prefixPath).matches());
                        if (exclude) break;
                    }
                    if (exclude) {
                        return excludeCallbacks;
                    }
                }
                String tagPath = t.getSAXTransformer().getCurrentPath();
                String prefixPath = t.getCurrentPrefixPath();
                return
                    (current != null) ?
                    lookupCallbacksInternal(t, current, tagPath, prefixPath) : null;
            }
            return null;
        };

        SchemaXMLTransformer schemaTransformer = new SchemaXMLTransformer(schemaStore,
                                                                          null,
                                                                          callbackHandler,
                                                                          SchemaXMLTransformer.TransformDirection.FROM_DEVICE);
        schemaTransformer.setStripWrapperPath("/data");

        schemaTransformer.getExcludedNamespaces().addAll(excludeNamespaces);

        // Identityref canonicalization for live-status defaults to on, unlike for config.
        schemaTransformer.setCanonicalizeIdRefs("true".equals(nedSettings.getString("live-status/canonicalize-idrefs", "true")));

        schemaTransformer.setFilterUnmodeled(nedSettings.getBoolean("live-status/filter-unmodeled", true));

        if (debugXMLTransform) schemaTransformer.setDebugLog(log);

        return transformXML(reply, schemaTransformer);
    }

    @Override
    public String getNotifStreamInfo(NedWorker worker, NavuNode node) throws Exception {
        // Reads the device's notification streams and returns the content without its netconf
        // element, or null for an empty reply.
        String filter =  "<netconf xmlns=\"urn:ietf:params:xml:ns:netmod:notification\"><streams><stream/></streams></netconf>";
        String reply = netconf.get(filter);

        if (reply.trim().length() == 0) {
            reply = null;
        } else {
            StringBuilder streams = new StringBuilder(reply);
            Netconf.stripOuterTag("netconf", streams);
            reply = streams.toString();
        }

        return reply;
    }

    /* ---- TRANS-ID API ---- */

    @Override
    public void getTransId(NedWorker worker) throws Exception {
        // Returns a transaction id for the device config. When isNetsim() is true, it is the
        // running datastore's transaction-id from netconf-state. With 'custom', getCustomTransId
        // supplies it. Otherwise it is the MD5 sum of the running config, transformed with
        // unmodeled content filtered for 'config-data' and unfiltered for any other method. A null
        // result is reported as UNKNOWN.
        NedProgress.Progress progress = NedProgress.reportProgressStart(this, NedProgress.GET_TRANS_ID);
        try {
            String transId = null;

            currentNedState = NedCommonLib.NedState.TRANS_ID;
            if (isNetsim()) {
                // override if netsim
                transId = getConfdTransId();
            } else {
                if ("custom".equals(transIdMethod)) {
                    reconnectIfNeeded();
                    transId = getCustomTransId(worker);
                } else {
                    // hash the running config
                    String toBeHashed = null;
                    if ("config-data".equals(transIdMethod)) {
                        toBeHashed = getRunningConfig(true);
                    } else {
                        toBeHashed = getRunningConfig(false);
                    }
                    transId = NedString.calculateMd5Sum(toBeHashed);
                }
            }

            if (transId == null) {
                log.error("error retrieving trans-id");
                transId = "UNKNOWN";
            }
            worker.getTransIdResponse(transId);
            NedProgress.reportProgressStop(progress);
            progress = null;
        } finally {
            if (progress != null) NedProgress.reportProgressStop(progress, NedProgress.ERROR);
            currentNedState = NedCommonLib.NedState.UNDEFINED;
        }
    }

    protected String getConfdTransId() throws IOException {
        // Reads the running datastore's transaction-id through netconf-monitoring and looks it up
        // by element path in the flattened reply; an empty reply gives UNKNOWN.
        String transIdReply = netconf.get("<netconf-state xmlns='urn:ietf:params:xml:ns:yang:ietf-netconf-monitoring'><datastores><datastore><name>running</name><transaction-id xmlns='http://tail-f.com/yang/netconf-monitoring'/></datastore></datastores></netconf-state>");
        if (!"".equals(transIdReply.trim())) {
            Map<String,String> map = XMLUtils.xml2map(transIdReply);
            return map.get("/netconf-state/datastores/datastore/transaction-id");
        }
        return "UNKNOWN";
    }


    protected String getCustomTransId(NedWorker worker) throws Exception {
        // Required override when trans-id-method is 'custom'; the default aborts with an external
        // error.
        throw new NedException(NedErrorCode.NED_EXTERNAL_ERROR,
                "getCustomTransId() not implemented (needs to be implemented when using 'custom')");
    }

    @Override
    protected void didReconnect(NedWorker worker) throws Exception {
    }

    @Override
    protected void cleanup() throws Exception {
        // Stores the hidden-config tree wrapped in data, closes the NETCONF session if it is still
        // open, and closes the SSH client. Setting ssh to null makes the next connect create a
        // client instead of cloning one.
        if (deviceHiddenConfig != null) {
            StringWriter strout = new StringWriter();
            strout.write("<data>\n");
            deviceHiddenConfig.generateXML(strout);
            strout.write("\n</data>");
            CdbOperUtils.writeCompressedLeaf(this, "hidden-config", strout.toString());
        }
        if (ssh != null) {
            try {
                // don't try to close a dead or closed netconf session
                if (netconf != null && netconf.isOpen()) {
                    netconf.closeSession();
                }
            } catch (IOException e) {
                log.error(e, "cleanup error");
            }
            ssh.close();
            ssh = null;
        }
    }

    public NedCommonLib.NedState getCurrentState() {
        // Returns the phase set by the entry points; hiddenConfig, for one, checks it for DRY_RUN.
        return currentNedState;
    }

    /* ---- config filter callbacks ---- */

    // version filter, argument form:
    // [maj.min[.patch] <op>] VERSION [<op> maj.min[.patch]]
    private static final Pattern versionCompPat =
        Pattern.compile("(([0-9]+)\\.([0-9]+)(?:\\.([0-9]+))? *([<>=]+))? *VERSION *(([<>=]+) *([0-9]+)\\.([0-9]+)(?:\\.([0-9]+))?)?");

    /**
     * Decides whether a captured node applies to the device version. The argument reads
     * '[maj.min[.patch] <op>] VERSION [<op> maj.min[.patch]]', for example '1.2 <= VERSION < 2.0',
     * and a missing patch counts as 0. Content that matches is written unchanged. Content that
     * does not is dropped with a message when reading and aborts the edit when writing. Without a
     * version set, every node passes and the argument is not parsed.
     */
    @SchemaXMLTransformer.XMLTransformMethod(name="filter-by-version", direction=SchemaXMLTransformer.TransformDirection.BOTH, states=SchemaXMLTransformer.CallbackState.CAPTURE_SUBTREE, argType=SchemaXMLTransformer.TransformArg.STRING)
    public void filterByVersion(SchemaXMLTransformer schemaTransformer, SchemaXMLTransformer.CallbackMetaData metaData) throws Exception {
        boolean visible = true;
        SAXTransformer transformer = schemaTransformer.getSAXTransformer();
        String versionArg = metaData.getSingleArg();

        if (filterCfgByVersion != null) {
            log.debug("filter-by-version %s : %s", schemaTransformer.getCurrentKeyPath(), versionArg);
            Matcher m = versionCompPat.matcher(versionArg);
            if (!m.matches()) {
                throw new Exception(String.format("Invalid argument to filterByVersion in %s: %s",
                                                  schemaTransformer.getCurrentKeyPath(), versionArg));
            }

            // lower part: maj.min[.patch] <op> VERSION
            if (m.group(1) != null) {
                // Lower bound: the rule's version is on the left of the operator and the device
                // version on the right.
                int majV = Integer.parseInt(m.group(2));
                int minV = Integer.parseInt(m.group(3));
                int patV = (m.group(4) != null) ? Integer.parseInt(m.group(4)) : 0;

                String comp = m.group(5);
                visible = new NedCommonLib.DeviceVersion(majV,minV,patV).compareWith(comp, filterCfgByVersion);
            }

            // upper part: VERSION <op> maj.min[.patch]
            if (m.group(6) != null) {
                // Upper bound: the device version is on the left, and both bounds must hold for
                // the node to be visible.
                String comp = m.group(7);
                int majV = Integer.parseInt(m.group(8));
                int minV = Integer.parseInt(m.group(9));
                int patV = (m.group(10) != null) ? Integer.parseInt(m.group(10)) : 0;

                visible = visible && filterCfgByVersion.compareWith(comp, new NedCommonLib.DeviceVersion(majV,minV,patV));
            }
        }
        String captured = schemaTransformer.getCaptured().toString();
        if (visible) {
            transformer.writeRaw(captured);
        } else {
            String msg = String.format("disallowed config at %s, not available in %s, node rule %s:\n\n%s\n",
                                       schemaTransformer.getCurrentKeyPath(),
                                       filterCfgByVersion, versionArg, captured);
            if (schemaTransformer.getDirection() == SchemaXMLTransformer.TransformDirection.TO_DEVICE) {
                throw new Exception(msg);
            }
            log.info(msg);
            NedCommonLib.appendAdditionalInfo(getWorker(), msg);
        }
    }

    /**
     * Wraps a node's content in a CDATA section: the section opens after the start tag is written
     * and closes when the node is left.
     */
    @SchemaXMLTransformer.XMLTransformMethod(name="cdata-escape", direction=SchemaXMLTransformer.TransformDirection.LOCAL, states={SchemaXMLTransformer.CallbackState.WROTE_START,SchemaXMLTransformer.CallbackState.EXIT_NODE})
    public void cdataEscape(SchemaXMLTransformer schemaTransformer, SchemaXMLTransformer.CallbackMetaData metaData) throws Exception {
        if (schemaTransformer.getState() == SchemaXMLTransformer.CallbackState.WROTE_START) {
            // open a CDATA section after the start tag
            schemaTransformer.getSAXTransformer().writeRaw("<![CDATA[");
        } else if (schemaTransformer.getState() == SchemaXMLTransformer.CallbackState.EXIT_NODE) {
            // close the CDATA section
            schemaTransformer.getSAXTransformer().writeRaw("]]>");
        }
    }

    /**
     * Drops an excluded node's subtree. An optional direction argument limits the filter; in the
     * other direction the capture is written back unchanged. Toward the device an excluded node
     * cannot be written and the edit is aborted; from the device the subtree is simply not
     * written.
     */
    @SchemaXMLTransformer.XMLTransformMethod(name="filter-exclude-config", direction=SchemaXMLTransformer.TransformDirection.BOTH, states=SchemaXMLTransformer.CallbackState.CAPTURE_SUBTREE, argType = SchemaXMLTransformer.TransformArg.ANY)
    public void filterExcludeConfig(SchemaXMLTransformer schemaTransformer, SchemaXMLTransformer.CallbackMetaData metaData) throws Exception {
        String keyPath = schemaTransformer.getCurrentKeyPath();
        String arg = metaData.getSingleArg();
        // in other words, if this has a filter that isn't applicable, let it through
        if (!(arg == null || (SchemaXMLTransformer.TransformDirection.parse(arg) == schemaTransformer.getDirection()))) {
            log.debug("skipping filter-exclude-config in %s, not matching direction %s", keyPath, schemaTransformer.getDirection());
            String captured = schemaTransformer.getCaptured().toString();
            schemaTransformer.getSAXTransformer().writeRaw(captured);
            return;
        }

        if (schemaTransformer.getDirection() == SchemaXMLTransformer.TransformDirection.TO_DEVICE) {
            final String msg = String.format("filtered node not writable : %s", keyPath);
            log.error(msg);
            throw new Exception(msg);
        }

        log.debug("skipping filtered node : %s", keyPath);
    }

    /**
     * Drops a captured leaf whose text fails the leaf's type check, after reporting it as invalid.
     * With trim-default it also drops a leaf whose text equals the schema default. The comparison
     * is textual, so '010' is kept against a default of '10'. Leaves that are kept are written
     * back unchanged.
     */
    @SchemaXMLTransformer.XMLTransformMethod(
            name = "filter-leaf",
            direction = SchemaXMLTransformer.TransformDirection.FROM_DEVICE,
            argType = SchemaXMLTransformer.TransformArg.STRING,
            states = SchemaXMLTransformer.CallbackState.CAPTURE_SUBTREE)
    public void filterLeaf(SchemaXMLTransformer schemaTransformer, SchemaXMLTransformer.CallbackMetaData metaData)
            throws Exception {

        Schemas.SchemaNode current = schemaTransformer.getCurrent();

        if (!(current instanceof Schemas.SchemaLeaf)) {
            Schema.Ystmt stmt = current.getYstmt();
            throw new Exception(String.format("Can't have 'filter-leaf' on %s %s (%s:%d)",
                                              stmt.keyword, stmt.arg,
                                              stmt.fileName, stmt.stmtStartLine ));
        }

        Schemas.SchemaLeaf leaf = (Schemas.SchemaLeaf) current;

        /* go and grab value */
        String configValue = schemaTransformer.getSAXTransformer().previousCharacters().toString();

        boolean filterOutLeaf = false;

        String arg = metaData.getSingleArg();
        if (arg.startsWith("filter-invalid")) {
            if (!schemaTransformer.validateCurrentLeaf(configValue)) {
                handleInvalidValue(schemaTransformer, leaf, configValue);
                filterOutLeaf = true;
            }
        }

        if (!filterOutLeaf && arg.endsWith("trim-default")) {
            /* Now grab default value */
            String defaultValue = leaf.getDefault();

            if (configValue.equals(defaultValue)) {
                log.verbose(String.format("filter out default value (%s) for %s",
                            defaultValue, schemaTransformer.getCurrentKeyPath()));
                filterOutLeaf = true;
            }
        }

        if (!filterOutLeaf) {
            /* keep the leaf, write out the captured data unchanged */
            String captured = schemaTransformer.getCaptured().toString();
            SAXTransformer transformer = schemaTransformer.getSAXTransformer();
            transformer.writeRaw(captured);
        }
    }


    /**
     * Re-order the keys in the subtree, needed when entry has different
     * order of keys on device and ncs.
     */
    @SchemaXMLTransformer.XMLTransformMethod(
            name = "reorder-keys",
            direction = SchemaXMLTransformer.TransformDirection.FROM_DEVICE,
            argType = SchemaXMLTransformer.TransformArg.NONE,
            states = SchemaXMLTransformer.CallbackState.CAPTURE_SUBTREE)
    public void reorderKeys(SchemaXMLTransformer schemaTransformer, SchemaXMLTransformer.CallbackMetaData metaData)
            throws Exception {
        // Parses the captured list entry into a tree positioned at the list's parent and emits the
        // list again from that tree. When the list is not found, the error is logged and nothing
        // is written for the entry.
        String captured = schemaTransformer.getCaptured().toString();

        Schemas.XMLData data = new Schemas.XMLData(schemaStore, null, true,
                (node, unmodeled) -> {
                    String msg = String.format("Unmodeled config at %s (%s:%d):\n%s",
                            node.getGlobalPath(false),
                            node.getYstmt().fileName,
                            node.getYstmt().stmtStartLine,
                            unmodeled);
                    log.verbose(msg);
                    syncFromVerboseMsgs.add(msg);
                    return null;
                });

        Schema.TreeNode root = null;

        /* strip the list entry from the key path, giving the path of the list's parent */
        String keyPath = schemaTransformer.getCurrentKeyPath();
        // Example: key path /a:c/a:l{x} loses '{x}' and then '/a:l', leaving /a:c. For a top-level
        // list the result is empty, and the first loaded root is used.
        keyPath = keyPath.substring(0, keyPath.lastIndexOf('{'));
        keyPath = keyPath.substring(0, keyPath.lastIndexOf('/'));

        if (keyPath.length() > 0) {
            root = data.setCurrentKeyPath(keyPath);
        }

        data.setPreserveAttributes(true);
        data.load(new StringReader(captured));

        /* If root is null, i.e. no path perhaps the subtree itself */
        if (root == null) {
            Iterator<Schema.TreeNode> roots = data.dataRoots.values().iterator();
            root = roots.hasNext() ? roots.next() : null;
        }

        boolean reorderd = false;
        /* do we have anything to re-order? */
        if (root != null) {
            StringWriter xmlOut = new StringWriter();
            Schema.DefaultXMLWriter xml = new Schema.DefaultXMLWriter(xmlOut);

            Schema.TreeNode list = root.getTreeNode(schemaTransformer.getCurrent().getName());
            if (list != null) {
                log.debug("Doing 'reorder-keys' for list %s",
                          list.getKeyPath(true));

                list.emitXML(xml);
                /* write out end result */
                schemaTransformer.getSAXTransformer().writeRaw(xmlOut.toString());
                reorderd = true;
            }
        }

        if (!reorderd) {
            log.error(
                    "Failed 'reorder-keys' for list %s at %s",
                    schemaTransformer.getCurrent().getName(),
                    keyPath);
        }
    }


    /**
     * If the container still has data in the to transaction, the captured edit is sent as it is.
     * Otherwise a single element carrying the delete operation replaces it, so the device deletes
     * the whole container.
     */
    @SchemaXMLTransformer.XMLTransformMethod(
            name = "edit-full-delete",
            direction = SchemaXMLTransformer.TransformDirection.TO_DEVICE,
            argType = SchemaXMLTransformer.TransformArg.NONE,
            nodeType = SchemaXMLTransformer.SchemaNodeType.CONTAINER,
            states = SchemaXMLTransformer.CallbackState.CAPTURE_SUBTREE)
    public void fullDelete(SchemaXMLTransformer schemaTransformer, SchemaXMLTransformer.CallbackMetaData metaData)
            throws Exception {

        /*
         * If the current node still has data in 'to', send the captured edit
         * as-is, otherwise delete the whole container with one element.
         */
        int toT = getWorker().getToTransactionId();
        String keyPath = String.format("%sconfig%s",
                                       ncsNedInstancePath,
                                       schemaTransformer.getCurrentKeyPath());
        boolean existsInTo = NavuUtils.containsDataInTransaction(maapi, schemaStore, keyPath, toT, true);

        String xml;
        if (!existsInTo) {
            /* delete entire subtree (not in 'to') only in 'from' */
            String name = schemaTransformer.getCurrent().getName();
            xml = String.format("<%s%s></%s>\n",
                                name, getDeleteAttribute(null, null), name);
        } else {
            xml = schemaTransformer.getCaptured().toString();
        }

        schemaTransformer.getSAXTransformer().writeRaw(xml);
    }


    /**
     * Capture device 'hidden-config' for reference.
     */
    @SchemaXMLTransformer.XMLTransformMethod(
            name = "hidden-config",
            direction = SchemaXMLTransformer.TransformDirection.TO_DEVICE,
            argType = SchemaXMLTransformer.TransformArg.NONE,
            states = SchemaXMLTransformer.CallbackState.EXIT_NODE)
    public void hiddenConfig(SchemaXMLTransformer schemaTransformer, SchemaXMLTransformer.CallbackMetaData metaData)
            throws Exception {
        // Mirrors each edit of a hidden-config leaf or leaf-list into deviceHiddenConfig when the
        // node is left. A delete or remove operation removes the leaf, or the leaf-list member and
        // then the emptied leaf-list. Otherwise the text becomes the leaf value or a new member.
        if (getCurrentState() == NedCommonLib.NedState.DRY_RUN) {
            // skip during dry-run, since no device interaction
            return;
        }
        String keyPath = schemaTransformer.getCurrentKeyPath();
        String op = schemaTransformer.getAttributeInNS(
                "urn:ietf:params:xml:ns:netconf:base:1.0", "operation");
        boolean isDelete = ("delete".equals(op) || "remove".equals(op));

        if (deviceHiddenConfig == null) {
            deviceHiddenConfig = new Schemas.XMLData(schemaStore, new HashMap<>());
        }

        Schema.TreeNode tn = deviceHiddenConfig.createNodeByKeyPath(keyPath);
        String value = schemaTransformer.getSAXTransformer().currentCharacters().toString();

        if (tn instanceof Schema.TreeLeaf) {
            if (isDelete) {
                tn.removeFromParent();
            } else {
                Schema.TreeLeaf leaf = (Schema.TreeLeaf) tn;
                leaf.setValue(value);
            }
        } else if (tn instanceof Schema.TreeLeafList) {
            Schema.TreeLeafList leafList = (Schema.TreeLeafList) tn;
            if (isDelete) {
                leafList.deleteMember(value);
                if (leafList.isEmpty()) {
                    leafList.removeFromParent();
                }
            } else {
                leafList.addMember(value);
            }
        }
    }



    /**
     * A node that exists in both transactions and is edited is sent again whole from the to
     * transaction, without a delete first.
     */
    @SchemaXMLTransformer.XMLTransformMethod(
            name = "redeploy-on-edit",
            direction = SchemaXMLTransformer.TransformDirection.TO_DEVICE,
            argType = SchemaXMLTransformer.TransformArg.ANY,
            states = {SchemaXMLTransformer.CallbackState.ENTER_NODE,
                    SchemaXMLTransformer.CallbackState.CAPTURE_SUBTREE})
    public void redeployOnEdit(SchemaXMLTransformer schemaTransformer, SchemaXMLTransformer.CallbackMetaData metaData)
            throws Exception {
        redeployPoint(schemaTransformer, metaData);
    }



    /**
     * Like redeploy-on-edit, but a delete of the node is written before its full content from the
     * to transaction.
     */
    @SchemaXMLTransformer.XMLTransformMethod(
            name = "remove-before-edit",
            direction = SchemaXMLTransformer.TransformDirection.TO_DEVICE,
            argType = SchemaXMLTransformer.TransformArg.ANY,
            states = {SchemaXMLTransformer.CallbackState.ENTER_NODE,
                    SchemaXMLTransformer.CallbackState.CAPTURE_SUBTREE})
    public void removeBeforeEdit(SchemaXMLTransformer schemaTransformer, SchemaXMLTransformer.CallbackMetaData metaData)
            throws Exception {
        redeployPoint(schemaTransformer, metaData);
    }



    /**
     * Redeploy point: when the node is edited (or a child requested it), the
     * whole node is deleted and sent again from the 'to' transaction.
     */
    @SchemaXMLTransformer.XMLTransformMethod(
            name = "redeploy-point",
            direction = SchemaXMLTransformer.TransformDirection.TO_DEVICE,
            argType = SchemaXMLTransformer.TransformArg.ANY,
            states = {SchemaXMLTransformer.CallbackState.ENTER_NODE,
                    SchemaXMLTransformer.CallbackState.CAPTURE_SUBTREE})
    public void redeployPoint(SchemaXMLTransformer schemaTransformer, SchemaXMLTransformer.CallbackMetaData metaData)
            throws Exception {
        // At ENTER_NODE this only resets needRedeploy, so a child's redeploy-parent-on-edit during
        // the node's capture can set it again. Once the subtree is captured, a redeploy happens
        // when that flag is set or, for redeploy-on-edit and remove-before-edit, when the node
        // exists in both transactions. The node's config is then read from the to transaction, its
        // own subtree captured, and a delete built that keeps only the node and its keys. Without
        // a redeploy, the captured edit is written unchanged.
        SAXTransformer transformer = schemaTransformer.getSAXTransformer();

        String cdbPath = ncsNedInstancePath + "config/" + schemaTransformer.getCurrentKeyPath();
        boolean doRedeploy = ("redeploy-on-edit".equals(metaData.name)
                || "remove-before-edit".equals(metaData.name))
                && maapi.exists(getWorker().getToTransactionId(), cdbPath)
                && maapi.exists(getWorker().getFromTransactionId(), cdbPath);

        if (schemaTransformer.getState() == SchemaXMLTransformer.CallbackState.ENTER_NODE) {
            needRedeploy = false;
        } else if (needRedeploy || doRedeploy) {

            String kp = schemaTransformer.getCurrentKeyPath();
            log.debug("Will redeploy: " + kp);

            /* read the config of the node from the 'to' transaction */
            EnumSet<MaapiConfigFlag> flags = EnumSet.of(MaapiConfigFlag.XML_FORMAT);
            String path = ncsNedInstancePath + "config/" + kp;
            String xml = MaapiUtils.readConfig(maapi, getWorker().getToTransactionId(), flags, path);

            Schemas.SchemaNode redeploy = schemaTransformer.getCurrent();

            /* capture the subtree of the node to redeploy */
            StringBuilder subTree = new StringBuilder();
            SchemaXMLTransformer.Callback callback = (xmlTransformer, callbackMetaData) -> {
                /* we are inside current path, and we capture data here, i.e. instance to redeploy */
                subTree.append(xmlTransformer.getCaptured().toString());
            };
            SchemaXMLTransformer.CallbackMetaData md = new SchemaXMLTransformer.CallbackMetaData(callback,
                    EnumSet.of(SchemaXMLTransformer.CallbackState.CAPTURE_SUBTREE));
            List<SchemaXMLTransformer.CallbackMetaData> callbacks = new ArrayList<>();
            callbacks.add(md);

            SchemaXMLTransformer.CallbackHandler callbackHandler = (currentNode, xmlTransformer) -> {
                if (redeploy.equals(currentNode)) {
                    return callbacks;
                }
                return null;
            };
            SchemaXMLTransformer xmlt = new SchemaXMLTransformer(schemaStore, null, callbackHandler);
            xmlt.setStripWrapperPath("/config/devices/device/config");
            transformXML(xml, xmlt);

            /* with the subtree in hand, build the delete operation for it */
            callback = (xmlTransformer, callbackMetaData) -> {
                /* nothing, just don't leave a trace here */
            };
            md = new SchemaXMLTransformer.CallbackMetaData(callback,
                    EnumSet.of(SchemaXMLTransformer.CallbackState.CAPTURE_SUBTREE));
            callbacks.clear();
            callbacks.add(md);
            callbackHandler = (currentNode, xmlTransformer) -> {
                // During the second pass, nodes inside the redeploy node that are not its keys get
                // a capture callback that writes nothing, which removes them; the node itself gets
                // the delete operation attribute.
                if (xmlTransformer.getState() == SchemaXMLTransformer.CallbackState.ENTER_NODE) {
                    /* Keep only the redeploy node, marked for deletion, and its keys;
                     * everything else below it is dropped.
                     */
                    boolean isKey = currentNode.getParent() == redeploy && currentNode instanceof Schema.Leaf &&
                            ((Schema.Leaf) currentNode).isKey();
                    if (xmlTransformer.isCapturing() || redeploy.equals(currentNode) || isKey) {
                        if (redeploy.equals(currentNode)) {
                            Map<String, String> attrs = xmlTransformer.getSAXTransformer().getCurrentAttributes();
                            attrs.put("xmlns:nc", "urn:ietf:params:xml:ns:netconf:base:1.0");
                            attrs.put("nc:operation", "delete");
                        }
                    } else {
                        return callbacks;
                    }
                }
                return null;
            };
            xmlt = new SchemaXMLTransformer(schemaStore, redeploy.getParent(), callbackHandler);
            xmlt.setTopNamespace(redeploy.getNamespace());
            String deleteOp = transformXML(subTree.toString(), xmlt);

            // remove-before-edit and redeploy-point write the delete before the content;
            // redeploy-on-edit writes only the content.
            if (!"redeploy-on-edit".equals(metaData.name)) {
                /* write out deletion of original operation */
                transformer.writeRaw(deleteOp);
            }

            if ("delayed-commit".equals(metaData.getSingleArg())) {
                /* setup string for delayed commit, requires force-revert-diff,
                 * will throw otherwise
                 */
                if (!forceRevertDiff) {
                    throw new Exception(
                            String.format("Must enable ned-setting 'transaction/force-revert-diff', since using 'delayed-commit' here: %s",
                                    kp));
                }

                log.debug("Delayed commit at: " + kp);
                // small buffer of what will come at the very end
                Schemas.XMLData data = new Schemas.XMLData(schemaStore);
                Schema.TreeNode current = data.setCurrentKeyPath(kp);
                data.setCurrent(current.getParent());
                data.load(new StringReader(subTree.toString()));
                StringWriter delayed = new StringWriter();
                data.generateXML(delayed);

                delayedCommit.append(delayed.toString());
            } else {
                /* write out original operation */
                transformer.writeRaw(subTree);
            }
        } else {
            // no redeploy needed, only send as-is what's been captured
            String captured = schemaTransformer.getCaptured().toString();
            transformer.writeRaw(captured);
        }
    }


    /**
     * Mark that the enclosing redeploy point must redeploy, when the edited
     * node already exists in 'from'.
     */
    @SchemaXMLTransformer.XMLTransformMethod(
            name = "redeploy-parent-on-edit",
            direction = SchemaXMLTransformer.TransformDirection.TO_DEVICE,
            states = SchemaXMLTransformer.CallbackState.ENTER_NODE)
    public void redeployParentOnEdit(SchemaXMLTransformer schemaTransformer,
                                     SchemaXMLTransformer.CallbackMetaData metaData)
            throws Exception {

        // When the edited node already exists in the from transaction, the enclosing redeploy
        // point is told to redeploy.
        if (maapi.exists(getWorker().getFromTransactionId(),
                ncsNedInstancePath + "config/" + schemaTransformer.getCurrentKeyPath())) {
            log.debug("Must redeploy parent, edit of: %s", schemaTransformer.getCurrentKeyPath());
            needRedeploy = true;
        }
    }


    /**
     * Create the NETCONF client, override in your NED to supply your own.
     *
     * @param netconfIn
     * @param netconfOut
     * @return new NETCONF client
     */
    protected NetconfClient newNetconfClient(InputStream netconfIn, OutputStream netconfOut) {
        // Factory for the NETCONF client. editConfig also calls it with null streams to get a
        // client for dry runs without a session.
        return new NetconfClient(this, netconfIn, netconfOut);
    }

}
