package com.ralnetra.packages.ned.nedcom.netconf;

import com.ralnetra.conf.ConfBuf;
import com.ralnetra.conf.ConfException;
import com.ralnetra.conf.ConfPath;
import com.ralnetra.navu.NavuContainer;
import com.ralnetra.navu.NavuContext;
import com.ralnetra.navu.NavuException;
import com.ralnetra.navu.NavuNode;
import com.ralnetra.ned.NedCapability;
import com.ralnetra.ned.NedErrorCode;
import com.ralnetra.ned.NedException;
import com.ralnetra.ned.NedWorker;
import com.ralnetra.packages.ned.nedcom.CdbOperUtils;
import com.ralnetra.packages.ned.nedcom.NedComGenericBase;
import com.ralnetra.packages.ned.nedcom.NedCommonLib;
import com.ralnetra.packages.ned.nedcom.NedFileUtils;
import com.ralnetra.packages.ned.nedcom.NedMetaData;
import com.ralnetra.packages.ned.nedcom.NedProgress;
import com.ralnetra.packages.ned.nedcom.NedSettings;
import com.ralnetra.packages.ned.nedcom.NedString;
import com.ralnetra.packages.ned.nedcom.Schemas;
import com.ralnetra.packages.ned.nedcom.ssh.NedSSHClient;
import com.ralnetra.packages.ned.nedcom.xml.SchemaXMLTransformer;

import java.io.IOException;
import java.io.StringReader;
import java.net.InetAddress;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import net.schmizz.sshj.common.SecurityUtils;

public class NedComGenericNetconfBase extends NedComGenericBase
    implements SchemaXMLTransformer.CallbackHandler {
    protected String ncsNedInstancePath;
    protected NedSSHClient ssh;
    protected NetconfClient netconf;
    protected boolean useNetconfState = false;
    protected boolean useModulesState = true;
    protected boolean useYangLibrary = true;
    protected boolean defaultsTrimOverride = false;
    protected boolean useShowStatsFilter = true;
    protected boolean commitInPersist = false;
    protected boolean forceRevertDiff = false;
    protected List<Pattern> excludeRegexCapas = new ArrayList<Pattern>();
    protected List<Pattern> includeRegexCapas = new ArrayList<Pattern>();
    protected List<String> injectCapas;
    protected Set<String> excludedNodes = new HashSet<String>();
    protected Set<String> includedNodes = new HashSet<String>();
    protected boolean nsoInAutoConfigure;
    Schemas.XMLData deviceHiddenConfig = null;

    // ---------------------------------------------------
    // connect channel, open session
    // ---------------------------------------------------
    @Override
    protected void connectDevice(NedWorker worker) throws Exception {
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

            boolean nsoInAutoConfigure = (worker.getToTransactionId() > 0);

            // default remote port is 22 with global proxy, else 830
            boolean globalProxy = nedSettings.getBoolean("proxy/global-proxy", false);
            String proxyRemoteHost = nedSettings.getString("proxy/remote-address", null);
            int proxyRemotePort = nedSettings.getInt("proxy/remote-port", (globalProxy ? 22 : 830));
            boolean hostKeyValidation = nedSettings.getBoolean("proxy/host-key-validation", false);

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
            this.netconf = newNetconfClient(sub.getInputStream(), sub.getOutputStream());
            this.netconf.ignoreWarnings = nedSettings.getBoolean("transaction/ignore-rpc-warnings", true);
            this.netconf.reportFullRPCError = nedSettings.getBoolean("transaction/report-full-rpc-error", false);

            //
            // Handshake and capability exchange with peer
            //
            this.netconf.setTimeout(readTimeout);
            Set<String> peerCapas = this.netconf.hello();

            //
            // print device peer capabilities and modules
            //
            if (log.isDebug()) {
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

                    if (data.yang_library == null && data.modules_state == null) {
                        log.error("no modules-state or yang-library found, eventhough device announces yang-library capability");
                    }


                    //
                    // YANG library
                    //
                    if (this.useYangLibrary && data.yang_library != null) {
                        // if several running datastores are listed, the last one seen is used
                        log.info("found yang-library in device, comparing to capabilities from hello");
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

            NedProgress.reportProgressStop(progress);
            progress = null;

        } finally {
            if (progress != null) {
                NedProgress.reportProgressStop(progress, NedProgress.ERROR);
            }
        }
    }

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

    protected void loadFilterPaths(String filterPaths) throws Exception {
        if (filterPaths != null) {

            List<Schemas.SchemaNode> nodesToInclude = new ArrayList<Schemas.SchemaNode>();
            List<Schemas.SchemaNode> nodesToExclude = new ArrayList<Schemas.SchemaNode>();

            for (String line : filterPaths.split("\n")) {
                line = line.trim();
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

    private void addIncExclNodes(List<Schemas.SchemaNode> nodesToAdd, Set<String> setToAddTo) {
        Schemas.addNodesToFilterPaths(nodesToAdd, setToAddTo);

        for (Schemas.SchemaNode node : nodesToAdd) {
            this.xmlTransformCallbacks.remove(node);
        }
    }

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

    @Override
    protected NedCommonLib.PlatformInfo setupDevice(NedWorker worker) throws Exception {
        String platformName = "UNKNOWN";
        String platformVersion = "UNKNOWN";
        String platformModel = "UNKNOWN";
        String platformSerial = "UNKNOWN";

        return new NedCommonLib.PlatformInfo(platformName, platformVersion, platformModel, platformSerial);
    }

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

    protected List<String> getNedSettingsListKeys(String path) {
        List<String> listOfKeys = new ArrayList<String>();
        List<Map<String,String>> entries = this.nedSettings.getListEntries(path);

        for (Map<String,String> entry: entries) {
            listOfKeys.add(entry.get("__key__"));
        }

        return listOfKeys;
    }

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

    public boolean isAlive() {
        return ssh != null && ssh.isConnected();
    }

    /*
     * Look up a node below rootPath, or below the NED instance config path,
     * in transaction th. Returns null if it can not be found.
     */
    private NavuNode getNode(ConfPath path,String rootPath, int th) throws NavuException, ConfException,IOException{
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
}
