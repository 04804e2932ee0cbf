package com.ralnetra.packages.ned.nedcom.netconf;

import com.ralnetra.conf.ConfNamespace;
import com.ralnetra.conf.ConfObject;
import com.ralnetra.conf.ConfPath;
import com.ralnetra.conf.ConfTag;
import com.ralnetra.ned.NedMux;
import com.ralnetra.ned.NedWorker;
import com.ralnetra.packages.ned.nedcom.ConfPathUtils;
import com.ralnetra.packages.ned.nedcom.NedComGenericBase;
import com.ralnetra.packages.ned.nedcom.NedCommonLib;
import com.ralnetra.packages.ned.nedcom.NedMetaData;
import com.ralnetra.packages.ned.nedcom.Schema;
import com.ralnetra.packages.ned.nedcom.Schemas;
import com.ralnetra.packages.ned.nedcom.ssh.NedSSHClient;
import com.ralnetra.packages.ned.nedcom.xml.SchemaXMLTransformer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Shared base for generic NEDs that talk NETCONF. Most protected flags below are re-read from the
 * NED settings on every settings change.
 */
public class NedComGenericNetconfBase extends NedComGenericBase
    implements SchemaXMLTransformer.CallbackHandler {

    protected static final String URN_INTERNAL_RPCS = "urn:tail-f.com:internal-rpcs";

    protected static final String NED_LIVESTATS_TAG =
        "{"+
            "'ned-show-method':'showStatsForNode'," +
            "'show-entry':{}," +
            "'fetch-all':true," +
            "'recursive':false" +
        "}";

    protected static final String[] LIVESTATS_PROTECTED_PATHS = new String[] {
        "/irpc:exec",
        "/yanglib:yang-library",
        "/yanglib:modules-state",
    };

    protected String ncsNedInstancePath;
    protected String ncsNedOperPath;

    protected NedSSHClient ssh;
    protected NetconfClient netconf;

    protected boolean isXMLNamespaceAware = true;

    protected boolean useXMLPrefix = false;

    protected boolean filterUnmodeledInShow = true;

    protected boolean syncFromVerboseBrief = true;
    protected boolean validateLeafValues = false;
    protected String transIdMethod = null;

    protected boolean useMaapiSetValues = false;

    protected boolean abortOnDiff = false;
    protected boolean filterSideEffects = false;

        protected boolean useNetconfState = false;
    protected boolean useModulesState = true;
    protected boolean useYangLibrary = true;
    protected boolean useAllLocalModules = false;
    protected boolean enableEditSplit = true;

    protected boolean defaultsTrimOverride = false;

    protected boolean filterInvalidValuesInShow = false;
    protected boolean canonicalizeIdRefs = false;

    protected boolean filterInvalidValuesInLiveStats = false;

    protected boolean useShowStatsFilter = true;

    protected boolean useLiveStatsFromNeareastContainer = true;

    protected boolean doLiveStatsSeparateGets = false;
    protected boolean deleteWithRemove = false;
    protected boolean setDefaultToDelete = false;
    protected boolean getConfigNoFilter = false;

    private List<Pattern> excludeRegexLiveStats = new ArrayList<Pattern>();

    protected boolean strictMaapiErrorCheck = true;

    /**
     * Only the exact property value "true" turns on transform debugging; any other value or an
     * absent property leaves it off.
     */
    protected boolean debugXMLTransform = "true".equals(System.getProperty("nedcom.debug.transform", "false"));

    protected boolean persistToStartup = true;

    protected boolean useConfirmedCommit = false;
    protected int confirmedCommitId = -1;
    protected int confirmedCommitTimeout = -1;
    protected boolean useValidate1_1 = false;

    protected boolean discardChangesBeforeLock = false;
    protected boolean lockRunningBeforeCandidate = false;
    protected boolean commitInPersist = false;
    protected boolean forceRevertDiff = false;
    protected boolean forceReconnectOnCommit = false;
    protected StringBuilder delayedCommit = new StringBuilder();
    protected NedCommonLib.DeviceVersion filterCfgByVersion = null;
    protected NedCommonLib.DeviceVersion deviceVersion = null;

    protected List<String> syncFromVerboseMsgs = new ArrayList<String>();

    protected Set<Schemas.SchemaList> missingKeysInLists = new HashSet<Schemas.SchemaList>();

    private NedCommonLib.NedState currentNedState;
    private Map<String, String> lastWrapperAttrs;

    private boolean needRedeploy = false;

    protected List<Pattern> excludeRegexCapas = new ArrayList<Pattern>();
    protected List<Pattern> includeRegexCapas = new ArrayList<Pattern>();

    protected Set<String> excludeNamespaces;

    protected List<String> injectCapas;

    protected List<ConfPath> extraGetConfigPaths = new ArrayList<ConfPath>();

    private Map<String, Map<String,String>> injectedMetaData;

    protected Set<String> excludedNodes = new HashSet<String>();
    protected Set<String> includedNodes = new HashSet<String>();

    protected boolean commitFailed = false;

    protected boolean nsoInAutoConfigure;

    Map<String, Schema.TreeNode> lastLoadedCDBTree;
    String lastLoadedDeviceConfig;

    Schemas.XMLData deviceHiddenConfig = null;

    public NedComGenericNetconfBase() {
        super();
        // This writes to the shared NedMetaData properties, so it affects every user of them, not
        // just this instance.
        NedMetaData.properties.setProperty("progress.defaultVerbosity", "verbose");
    }

    public NedComGenericNetconfBase(String deviceId,
            NedMux mux, boolean trace,
            NedWorker worker) throws Exception {

        super(deviceId, mux, true, worker);

        // The trailing slash lets callers append a relative path directly.
        ncsNedInstancePath = String.format("/ncs:devices/device{%s}/", deviceId);

        if (nedLiveStats != null) {
            nedLiveStats.setNamespaceAware(true);
            // We need the complete NET XML in the stats output.
            nedLiveStats.setFilterUnmodeled(false);
        }
    }

    /**
     * Matches "major.minor" with an optional patch, e.g. "7.1" or "7.1.3"; group 3 is null when
     * there is no patch.
     */
    final static Pattern versionPat =
        Pattern.compile("([0-9]+)\\.([0-9]+)(?:\\.([0-9]+))?");

    private void setFilterConfigByVersion(String versionStr) {
        // "auto" is resolved later in setDeviceVersion; neither "auto" nor "disable" touches the
        // current filterCfgByVersion here.
        if (!"disable".equals(versionStr) && !"auto".equals(versionStr)) {
            filterCfgByVersion = new NedCommonLib.DeviceVersion(versionStr);
            log.info("setting explict filter-config-by-version to '%s'",
                     filterCfgByVersion);
        }
    }

    @Override
    protected void nedSettingsDidChange(NedWorker worker, Set<String> changedKeys,
                                        boolean isConnected) throws Exception {

        useNetconfState = nedSettings.getBoolean("connection/capabilities/use-netconf-state", false);
        useModulesState = nedSettings.getBoolean("connection/capabilities/use-modules-state", true);
        useYangLibrary = nedSettings.getBoolean("connection/capabilities/use-yang-library", true);

        persistToStartup = nedSettings.getBoolean("transaction/persist-to-startup", true);

        useConfirmedCommit = nedSettings.getBoolean("transaction/confirmed-commit/enable", false);
        confirmedCommitTimeout = nedSettings.getInt("transaction/confirmed-commit/confirm-timeout", -1);
        // A persisted confirmed commit is marked by id 0; -1 means not persisted, matching the -1
        // default of the timeout.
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
        // abort-on-diff takes precedence when both are set.
        if (filterSideEffects && abortOnDiff) {
            log.error("the settings abort-on-diff and filter-side-effects are mutually exclusive, disabling filter-side-effects");
            filterSideEffects = false;
        }

        transIdMethod = nedSettings.getString("transaction/trans-id-method", "config-data");

        // These string settings count as true only for the exact value "true"; anything else reads
        // as false.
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

        // Only "brief" (the default) selects brief output; any other value selects verbose.
        syncFromVerboseBrief = "brief".equals(nedSettings.getString("developer/sync-from-verbose", "brief"));

        strictMaapiErrorCheck = "true".equals(nedSettings.getString("developer/strict-maapi-error-check", "true"));

        updateRegexFilterList(worker, "capability exclude", excludeRegexCapas,
                              getNedSettingsListKeys("connection/capabilities/regex-exclude"));
        updateRegexFilterList(worker, "capability include", includeRegexCapas,
                              getNedSettingsListKeys("connection/capabilities/regex-include"));

        updateRegexFilterList(worker, "live-status exclude", excludeRegexLiveStats,
                              getNedSettingsListKeys("live-status/regex-exclude"));

        injectCapas =
            getNedSettingsListKeys("connection/capabilities/inject");

        // A new set is built on each call, so namespaces dropped from the settings stop being
        // excluded.
        excludeNamespaces = new HashSet<String>();
        excludeNamespaces.addAll(
            getNedSettingsListKeys("transaction/exclude-namespaces"));

        List<String> extraPaths =
            getNedSettingsListKeys("transaction/extra-get-config-paths");

        // The list is only rebuilt when entries exist; with no entries the previously parsed paths
        // stay in place.
        if (extraPaths.size() > 0) {
            extraGetConfigPaths = new ArrayList<ConfPath>();

            for (String path : extraPaths) {
                ConfPath cp = new ConfPath(path);

                // Set the namespace explicitly on every tag in the path, so
                // that a tag without prefix gets the namespace of the
                // nearest prefixed tag before it.
                List<ConfObject> kp = Arrays.asList(cp.getKP());
                // getKP is ordered innermost first; reversing makes index i line up with the
                // root-first segment parts[i+1].
                Collections.reverse(kp);

                // A leading "/" makes parts[0] empty, hence the i+1 offset. For "/a:x/y" the parts
                // are "", "a:x", "y", and y inherits the namespace of prefix a.
                String[] parts = path.split("/");
                ConfNamespace cns = null;

                for (int i = 0; i < kp.size(); i++) {
                    // Every element must be a tag; a path with list keys fails this cast.
                    ConfTag t = (ConfTag) kp.get(i);

                    int ci = parts[i+1].indexOf(':');
                    if (ci > - 1) {
                        String prefix = parts[i+1].substring(0, ci);

                        cns = ConfNamespace.findNamespaceFromPrefix(prefix);
                    }

                    // Fails when the first segment has no prefix or a prefix has no known
                    // namespace.
                    if (cns == null) {
                        throw new Exception(
                            String.format("Path '%s' in extra-get-config-paths not found", path));
                    }

                    t.setConfNamespace(cns);
                }

                extraGetConfigPaths.add(cp);
            }
        }

        loadPersistentFilterPaths();
        resetXMLTransformCallbacks();

        // Rebuilt before the entries are applied, so injectMetaData always works on a fresh map
        // and removed entries disappear.
        injectedMetaData = new HashMap<String, Map<String,String>>();

        List<Map<String, String>> metaEntries =
            nedSettings.getListEntries("transaction/inject-meta-data");

        for (Map<String, String> entry : metaEntries) {
            String path = entry.get("path");
            String metaData = entry.get("meta-data");
            String metaValue = entry.get("meta-value");

            // The returned path is the key actually used, which may differ from the configured
            // one.
            path = injectMetaData(path, metaData, metaValue);

            String metaValueDesc = (metaValue != null) ?
                String.format(", meta-value '%s'", metaValue) : " (no meta-value)";

            log.info("inject in %s: meta-data '%s'%s", path, metaData, metaValueDesc);
        }

        for (String ns : excludeNamespaces) {
            log.info("explicitly excluding namespace: '%s'", ns);
        }

        updateDefaultsModeOverride();
    }

    /**
     * Records meta-data for a schema node, keyed by path. A later entry with the same path and
     * meta-data name replaces the earlier value. The map must already exist, since it is created
     * in nedSettingsDidChange.
     */
    protected String injectMetaData(String path, String metaData, String metaValue) {
        Schemas.SchemaNode node = null;

        boolean canonicalize = true;

        // A path with a prefix is looked up as a global path; a path without one is looked up by
        // tag path.
        if (path.contains(":")) {
            String checkPath = path;

            // With list keys present, lookup uses the key-free schema path, but the path is stored
            // as given, keys included.
            if (path.contains("{")) {
                checkPath = ConfPathUtils.getSchemaPath(checkPath);
                canonicalize = false;
            }

            node = schemaStore.findNodeByGlobalPath(checkPath, true);
        }
        else {
            node = schemaStore.findNodeByTagPath(path);
        }

        // An unknown path is logged and still stored under the path as given.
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
     * Parses and keeps the device version. In "auto" mode it also becomes the
     * filter-config-by-version, so nedSettings must already be loaded.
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

}
