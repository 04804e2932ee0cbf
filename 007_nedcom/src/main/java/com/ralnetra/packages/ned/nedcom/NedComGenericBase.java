/*
 * A base class for generic device drivers: it loads driver metadata and, when the jar carries a
 * YANG module list, a schema store shared by all instances in the JVM. The four-argument
 * constructor registers XML transform callbacks, acquires MAAPI and CDB resources, and reads the
 * per-device settings. newConnection and initNoConnect build a fresh instance of the runtime class
 * by reflection and fill in its connection fields. They then connect and probe the device (or
 * restore stored data), and prepareNewInstance runs the subclass setup hooks and writes platform
 * and capability data. Transaction callbacks such as prepare, abort, revert, show and getTransId
 * delegate to applyConfig and getConfig, which subclasses override, and they report failures
 * through the worker. close runs cleanup, closes any SSH client and then releases the NSO
 * resources, in that order.
 */
package com.ralnetra.packages.ned.nedcom;

import com.grack.nanojson.JsonArray;
import com.ralnetra.cdb.Cdb;
import com.ralnetra.cdb.CdbDBType;
import com.ralnetra.cdb.CdbSession;
import com.ralnetra.conf.ConfBuf;
import com.ralnetra.conf.ConfException;
import com.ralnetra.conf.ConfObject;
import com.ralnetra.conf.ConfPath;
import com.ralnetra.conf.ConfTag;
import com.ralnetra.conf.ConfValue;
import com.ralnetra.conf.ConfXMLParam;
import com.ralnetra.conf.ConfXMLParamStart;
import com.ralnetra.conf.ConfXMLParamStop;
import com.ralnetra.conf.ConfXMLParamValue;
import com.ralnetra.maapi.Maapi;
import com.ralnetra.maapi.MaapiException;
import com.ralnetra.navu.NavuContainer;
import com.ralnetra.navu.NavuContext;
import com.ralnetra.navu.NavuNode;
import com.ralnetra.ncs.ResourceManager;
import com.ralnetra.ncs.annotations.Resource;
import com.ralnetra.ncs.annotations.ResourceType;
import com.ralnetra.ncs.annotations.Scope;
import com.ralnetra.ncs.ns.Ncs;
import com.ralnetra.ned.CliSession;
import com.ralnetra.ned.NedEditOp;
import com.ralnetra.ned.NedErrorCode;
import com.ralnetra.ned.NedException;
import com.ralnetra.ned.NedExpectResult;
import com.ralnetra.ned.NedGenericBase;
import com.ralnetra.ned.NedMux;
import com.ralnetra.ned.NedTTL;
import com.ralnetra.ned.NedWorker;
import com.ralnetra.packages.ned.nedcom.NedCommonLib.NedDeviceModel;
import com.ralnetra.packages.ned.nedcom.NedCommonLib.PlatformInfo;
import com.ralnetra.packages.ned.nedcom.NedProgress.Progress;
import com.ralnetra.packages.ned.nedcom.interactor.Connector;
import com.ralnetra.packages.ned.nedcom.interactor.Console;
import com.ralnetra.packages.ned.nedcom.interactor.Interactor;
import com.ralnetra.packages.ned.nedcom.livestats.NedLiveStats;
import com.ralnetra.packages.ned.nedcom.livestats.NedLiveStatsException;
import com.ralnetra.packages.ned.nedcom.ssh.NedSSHClient;
import com.ralnetra.packages.ned.nedcom.xml.SchemaXMLTransformer;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NedComGenericBase extends NedGenericBase implements NedInterface {

    public static final String GENERIC_NED_NOTIF_MODULE = "ralnetra-ncs-generic-ned-notification";
    /**
     * Message for the NedException that showStatsPath throws when live stats were not enabled in
     * nedcomAutoConstructor.
     */
    private static final String ERR_MSG_SHOWSTATS_API = ""
            + "Implement the showStats API locally or enable NedLiveStats"
            + " in the NED meta-data."
            ;

    /**
     * Static, so one store serves every instance; loadSchemaStore fills it once under a lock on
     * the runtime class, and it stays null when the jar has no module list or loading failed.
     */
    protected static Schemas.SchemaStore schemaStore;
    // SchemaXMLTransformer
    protected static Map<Schemas.SchemaNode, List<String>> schemaGlobalCallbacks;
    /**
     * Per-instance transform templates keyed by name, filled by registerTransform; created only
     * when schemaStore is non-null, so it stays null otherwise.
     */
    protected Map<String, SchemaXMLTransformer.CallbackMetaData> xmlTransformDefinitions;
    /**
     * Per-instance concrete callbacks per schema node, rebuilt from schemaGlobalCallbacks and
     * xmlTransformDefinitions by resetXMLTransformCallbacks.
     */
    protected Map<Schemas.SchemaNode, List<SchemaXMLTransformer.CallbackMetaData>> xmlTransformCallbacks;

    /**
     * Holder whose annotated fields are filled by ResourceManager.registerResources; the
     * constructor then copies them into the outer maapi and cdb fields, and releaseResources later
     * unregisters this same object.
     */
    private class NSOResourceWrapper {
        @Resource(type = ResourceType.MAAPI, scope = Scope.INSTANCE)
        private Maapi maapiResource;

        @Resource(type = ResourceType.CDB, scope = Scope.INSTANCE)
        private Cdb cdbResource;

        protected NSOResourceWrapper() {
            try {
                ResourceManager.registerResources(this);
                // Copying must come after registration, because the injected fields are only set
                // by registerResources.
                maapi = maapiResource;
                cdb = cdbResource;
            } catch (Exception e) {
                // Turns any registration failure into an Error, so the driver constructor that
                // called initMaapi aborts.
                throw new Error("Error creating maapi connection: " + e.getMessage());
            }
        }
    }

    public Maapi maapi;
    public CdbSession cdbOper;
    public NedSettings nedSettings;
    public PlatformInfo platformInfo;
    public Connector connector;
    public Console console;
    /**
     * Returned unchanged by getUseExtendedSession; nothing here sets it to true.
     */
    public boolean useExtendedSession = false;

    /**
     * Set from outside through setSession; nothing in this class assigns it otherwise.
     */
    public CliSession session;
    protected NedLogger log;
    public String device_id;
    public InetAddress ip;
    public int port;
    /**
     * Compared in isConnection together with the other connection parameters.
     */
    public String luser;
    public String user;
    public String password;
    public String secondaryPassword;
    public boolean trace;
    /**
     * Set by newConnection from its caller; initNoConnect leaves it at zero.
     */
    public int connectTimeout;
    /**
     * Filled by newConnection from its caller, or by initNoConnect in milliseconds via
     * getDeviceTimeout.
     */
    public int readTimeout;
    public int writeTimeout;

    /**
     * Obtained from NedMetaData in the no-argument constructor; modules() reports the names of
     * this config list in order.
     */
    protected List<NedDeviceModel> nedConfigModels;
    protected List<NedDeviceModel> nedStatsModels;
    protected NedMux mux;

    protected Cdb cdb;
    /**
     * Created in nedcomAutoConstructor only when the metadata features include livestats-common,
     * together with setting useNedLiveStats.
     */
    protected NedLiveStats nedLiveStats = null;
    protected boolean useNedLiveStats = false;
    protected boolean debugXML = false;

    /**
     * Non-null from initMaapi until releaseResources, which uses it as the marker that resources
     * are still held.
     */
    private NSOResourceWrapper nsoResourceWrapper;
    private NedSSHClient nedSshClient = null;

    /**
     * Runs for every instance, including those built through the four-argument constructor, so
     * metadata and the logger exist before any device fields are set.
     */
    public NedComGenericBase() {
        NsoInfo.init(this);
        log = createLogger(this);

        String nedId = null;

        try {
            nedId = retrieveIdentity(this);
        } catch (Exception e) {
            // A failed identity lookup still lets NedMetaData.init run, using "UNKNOWN" as the
            // identity.
            nedId = "UNKNOWN";
        }


        NedMetaData.init(this, nedId);

        // Both model lists are taken after NedMetaData.init, which must run first to have them
        // available.
        nedConfigModels = NedMetaData.copyConfigModels();
        nedStatsModels = NedMetaData.copyStatsModels();

        boolean foundModuleList = false;
        // The stream is opened only to test whether the module list resource exists;
        // try-with-resources closes it at once.
        try (InputStream in = getClass().getResourceAsStream("/yang/yang-modules.txt")) {
            foundModuleList = in != null;
        } catch (IOException io) {
            // ignored
        }
        if (foundModuleList) {
            // loadSchemaStore does nothing if another instance already loaded the store, so only
            // the first successful construction parses the schema.
            loadSchemaStore();
        } else {
            log.verbose("no yang-modules found in jar");
        }
    }

    /**
     * The constructor newInstance looks up by reflection; every subclass needs a public one with
     * this exact signature.
     */
    public NedComGenericBase(String deviceId, NedMux mux,
                        boolean trace, NedWorker worker) {
        this();
        this.trace = trace;
        this.device_id = deviceId;
        this.mux = mux;

        logInfoHeader(trace);

        // Without a schema store no transforms are registered and xmlTransformDefinitions stays
        // null.
        if (schemaStore != null) {
            // setup XML transform callbacks
            xmlTransformDefinitions = new HashMap<>();
            // Passing this scans the runtime class, so annotated public methods declared in a
            // subclass are registered too.
            this.registerTransforms(this);
        }

        // Must run after device_id is assigned, since settings and live stats are only created
        // when device_id is non-null.
        nedcomAutoConstructor(worker);
    }

    protected Schema.YstmtHandler getDefaultYstmtHandler() {
        // Defaults to applying deviations but not YANG patches.
        return getDefaultYstmtHandler(true, false);
    }

    protected Schema.YstmtHandler getDefaultYstmtHandler(boolean doDeviations, boolean doPatchYang) {
        synchronized (getClass()) {
            // Clears callbacks gathered earlier, so the global map only holds what was added since
            // this handler was created.
            schemaGlobalCallbacks = new HashMap<>();
        }
        // Custom YANG deviation/patch handler
        Schema.YstmtHandler stmtHandler = new Schema.YstmtHandler() {

            @Override
            public void schemaInitialized(Schema schema) {
                // Forwards to the overridable hook, letting subclasses react once the schema is
                // built.
                NedComGenericBase.this.schemaInitialized(schema);
            }

            @Override
            public void handleStatement(Schema.Node node, Schema.Ystmt stmt) {
                // Each parsed statement reaches the subclass hook, which is the place to inspect
                // nodes while the schema loads.
                NedComGenericBase.this.handleStatement(node, stmt);
            }

            @Override
            public boolean doDeviations() {
                return doDeviations;
            }

            @Override
            public boolean doPatchYang() {
                return doPatchYang;
            }

            @Override
            public boolean isCLISchema() {
                // Reports the schema as non-CLI for every handler built here.
                return false;
            }
        };

        return stmtHandler;
    }

    /**
     * The lock on the runtime class keeps two instances from loading the store at the same time.
     * On failure the error is only logged and schemaStore stays null, so the next constructor that
     * finds the module list tries again.
     */
    protected void loadSchemaStore() {
        synchronized (getClass()) {
            if (schemaStore == null) {

                Schema.YstmtHandler stmtHandler = getDefaultYstmtHandler(true, false);

                try {
                    schemaStore = Schemas.loadResourceBundle("/yang", stmtHandler, this.getClass());
                } catch (Exception e) {
                    String msg = String.format("unable to read schema from jar %s",
                            e.getMessage());
                    log.error(e, msg);
                }
            }
        }
    }

    // SchemaXMLTransformer
    public final void registerTransforms(Object transformsImpl) {
        // getMethods returns only public methods, inherited ones included, so a transform method
        // must be public to be found.
        Class<?> transformsClass = transformsImpl.getClass();
        Method[] methods = transformsClass.getMethods();
        for (Method m : methods) {
            if (m.isAnnotationPresent(SchemaXMLTransformer.XMLTransformMethod.class)) {
                SchemaXMLTransformer.XMLTransformMethod transMeth = m.getAnnotation(SchemaXMLTransformer.XMLTransformMethod.class);
                log.debug("registering custom transform '%s' implemented in method '%s.%s' (node-type %s)",
                        transMeth.name(), m.getDeclaringClass().getName(), m.getName(), transMeth.nodeType());
                // Each annotated method becomes a named template; a later method with the same
                // annotation name replaces the earlier one in xmlTransformDefinitions.
                registerTransform(transMeth.name(),
                        new SchemaXMLTransformer.ReflectedCallback(transformsImpl, m),
                        transMeth.direction(), transMeth.states(),
                        transMeth.argType(), transMeth.nodeType());
            }
        }
        // Runs after every template is registered, because addCallbackByName throws for any name
        // not yet defined.
        resetXMLTransformCallbacks();
    }

    /**
     * Discards the previous per-node callbacks and rebuilds them from the global name/argument
     * pairs, reading the static map under the class lock.
     */
    protected void resetXMLTransformCallbacks() {
        xmlTransformCallbacks = new HashMap<>();
        synchronized (getClass()) {
            for (Map.Entry<Schemas.SchemaNode, List<String>> e : schemaGlobalCallbacks.entrySet()) {
                Schemas.SchemaNode node = e.getKey();
                List<String> nameArgList = e.getValue();
                // Entries come in pairs, so the list [a, x, b, y] adds callback a with argument x
                // and then callback b with argument y.
                for (int i = 0; i < nameArgList.size(); i += 2) {
                    String name = nameArgList.get(i);
                    String arg = nameArgList.get(i + 1);
                    addCallbackByName(node, name, arg);
                }
            }
        }
    }

    /**
     * Turns a named template into a concrete callback bound to the argument and the node's xpath;
     * an unknown name throws a RuntimeException instead of being skipped.
     */
    protected void addCallbackByName(Schemas.SchemaNode node, String name, String arg) {
        SchemaXMLTransformer.CallbackMetaData cbmd = xmlTransformDefinitions.get(name);
        if (cbmd == null) {
            throw new RuntimeException(String.format("Can't find callback definition '%s'", name));
        }
        String tagPath = ((Schema.Node) node).xpath();
        log.verbose("adding '%s' to %s", name, tagPath);
        SchemaXMLTransformer.CallbackMetaData callback = SchemaXMLTransformer.CallbackMetaData
            .createFromDefinition(name, cbmd, arg, tagPath);
        addCallback(node, callback, tagPath);
    }

    protected void addCallback(Schemas.SchemaNode node, SchemaXMLTransformer.CallbackMetaData callback, String path) {
        // A node whose type the callback rejects aborts with a message where the expected enum
        // name is shown lowercase with hyphens, for example FOO_BAR as foo-bar.
        if (!callback.validateNodeType(node)) {
            throw new RuntimeException(String.format("Invalid node-type %s for xml transform at %s, expected %s",
                    node.getYstmt().keyword, node.getGlobalPath(false), callback.nodeType.toString().toLowerCase().replace('_', '-')));
        } else if (node instanceof Schemas.SchemaList && callback.states.contains(SchemaXMLTransformer.CallbackState.KEY_TRANSFORM)) {
            // listen on subtree if key-transform is specified on list node
            callback.states.add(SchemaXMLTransformer.CallbackState.CAPTURE_SUBTREE);
            // also inject 'key-transform' on specified keys in list meta-data
            Set<Object> keys = new HashSet<>(callback.getArgv().getArray("keys", new JsonArray()));
            log.debug("found 'key-transform' in list %s (%d keys)", path, keys.size());
            // With keys ["name"] on a list keyed by name and id, only the name leaf gets the
            // callback. The recursive call checks that leaf against the callback's node type
            // first.
            for (String keyName : ((Schemas.SchemaList) node).getKeyNames()) {
                Schemas.SchemaNode key = ((Schemas.SchemaList) node).getKeyLeaf(keyName);
                if (keys.contains(key.getName())) {
                    log.debug("inject 'key-transform' on key '%s' in %s", key.getName(), path);
                    addCallback(key, callback, path + "/" + key.getName());
                }
            }
        } else {
            // just add, no support to override or remove callbacks on a node
            List<SchemaXMLTransformer.CallbackMetaData> callbacks =
                    this.xmlTransformCallbacks.computeIfAbsent(node, k -> new ArrayList<>());
            // Several callbacks on the same node are kept in the order they were added.
            callbacks.add(callback);
        }
    }

    public final void registerTransform(String name, SchemaXMLTransformer.Callback callback,
                            SchemaXMLTransformer.TransformDirection direction,
                            SchemaXMLTransformer.CallbackState[] stateArr,
                            SchemaXMLTransformer.TransformArg argType,
                            SchemaXMLTransformer.SchemaNodeType nodeType) {
        // Converting the array to an EnumSet collapses repeated states; an empty array gives an
        // empty set.
        EnumSet<SchemaXMLTransformer.CallbackState> states = EnumSet.noneOf(SchemaXMLTransformer.CallbackState.class);
        for (SchemaXMLTransformer.CallbackState s : stateArr) {
            states.add(s);
        }
        SchemaXMLTransformer.CallbackMetaData callbackTempl = new SchemaXMLTransformer.CallbackMetaData(callback, direction, states);
        callbackTempl.argType = argType;
        callbackTempl.nodeType = nodeType;

        // Registering a name again replaces the earlier template.
        this.xmlTransformDefinitions.put(name, callbackTempl);
    }

    /**
     * Appends one name/argument pair under the class lock, because the map is static; adding the
     * same pair twice yields two callbacks after resetXMLTransformCallbacks.
     */
    public void addGlobalCallback(Schemas.SchemaNode node, String name, String arg) {
        synchronized (getClass()) {
            List<String> nameArgList = schemaGlobalCallbacks.computeIfAbsent(node, k -> new ArrayList<>());
            nameArgList.add(name);
            nameArgList.add(arg);
        }
    }

    /**
     * Empty hook called by the statement handler once the schema is initialized.
     */
    protected void schemaInitialized(Schema schema) {
    }

    /**
     * Empty hook called for each YANG statement while the schema is parsed.
     */
    protected void handleStatement(Schema.Node node, Schema.Ystmt stmt) {
    }

    protected void initMaapi() {
        // The wrapper constructor assigns maapi and cdb as a side effect, which
        // nedcomAutoConstructor needs right after.
        nsoResourceWrapper = new NSOResourceWrapper();
    }
    
    /**
     * Opens the operational CDB session and then, for a known device, builds settings, rebuilds
     * the logger so it follows them, and enables live stats when the feature is listed. Any
     * failure is logged and rethrown as an Error, which aborts construction.
     */
    private void nedcomAutoConstructor(NedWorker worker) {
        initMaapi();

        try {
            // Depends on cdb having been set by initMaapi just before.
            this.cdbOper = cdb.startSession(CdbDBType.CDB_OPERATIONAL);

            if (device_id != null) {
                log.debug("creating ned-settings");
                nedSettings = new NedSettings(this);
                // recreate logger to use ned-settings
                log = createLogger(this);
                log.info(nedSettings.dumpAll());

                // Only the first livestats-common entry creates the NedLiveStats; the break stops
                // the scan there, using the live-status/time-to-live setting.
                for (String feature : NedMetaData.nedcomFeatures) {
                    if ("livestats-common".equals(feature)) {
                        log.debug("creating nedlivestats");
                        nedLiveStats = new NedLiveStats(this, maapi,
                                nedSettings.getInt("live-status/time-to-live"));
                        this.useNedLiveStats = true;
                        break;
                    }
                }
            }

        } catch (Exception e) {
            log.error(e, "fatal error setting up ned");
            throw new Error("Fatal error setting up NED: " + e.getMessage());
        }
    }

    public String connectorCliProtocol() throws Exception {
        // Default for drivers that never provide a CLI protocol; it always fails.
        throw new NedException(NedErrorCode.NED_EXTERNAL_ERROR, "implement and override the connectorCliProtocol() method");
    }

    @Override
    public NedLogger getLogger() {
        return log;
    }

    @Override
    public Interactor getInteractor(String name) {
        // Only the exact name "connector" selects the connector; any other name, null included,
        // returns the console.
        if ("connector".equals(name)) {
            return connector;
        }
        return console;
    }

    @Override
    public String getDeviceId() {
        return device_id;
    }

    @Override
    public Maapi getMaapi() {
        return maapi;
    }

    @Override
    public CdbSession getCdbOper() {
        return cdbOper;
    }

    @Override
    public CliSession getSession() {
        return session;
    }

    @Override
    public void setSession(CliSession session) {
        this.session = session;
    }

    @Override
    public NedSSHClient getNedSSHClient() {
        return nedSshClient;
    }

    @Override
    public void setNedSSHClient(NedSSHClient client) {
        this.nedSshClient = client;
    }

    @Override
    public NedSettings getSettings() {
        return nedSettings;
    }

    @Override
    public boolean isTrace() {
        return trace;
    }

    @Override
    public boolean getUseExtendedSession() {
        return useExtendedSession;
    }

    @Override
    public int getReadTimeout() {
        return readTimeout;
    }

    @Override
    public int getWriteTimeout() {
        return writeTimeout;
    }

    @Override
    public int getConnectTimeout() {
        return connectTimeout;
    }

    @Override
    public String getProto() {
        // Always reports ssh, whatever the connector actually uses.
        return "ssh";
    }

    @Override
    public InetAddress getIpAddress() {
        return ip;
    }

    @Override
    public int getPort() {
        return port;
    }

    @Override
    public String getUser() {
        return user;
    }

    @Override
    public String getPass() {
        return password;
    }

    @Override
    public String getSecPass() {
        return secondaryPassword;
    }

    @Override
    public String getPrefix() {
        // The default prefix is the empty string.
        return "";
    }

    @Override
    public NedLiveStats getNedLiveStats() {
        return nedLiveStats;
    }

    @Override
    public void setConsole(Console console) {
        this.console = console;
    }

    @Override
    public void setPlatformInfo(PlatformInfo platformInfo) {
        this.platformInfo = platformInfo;
    }


    @Override
    public PlatformInfo getPlatformInfo() {
        return platformInfo;
    }

    /**
     * Creates the connector, connects it and keeps the returned console. The progress entry is
     * closed as success, or as ERROR before the exception is rethrown, so callers still see the
     * failure.
     */
    protected void connectDevice(NedWorker worker) throws Exception {
        Progress progress = NedProgress.reportProgressStart(this, NedProgress.CONNECT_DEV);

        try {
            this.connector = createConnector(worker);
            this.console = connector.connect();
            NedProgress.reportProgressStop(progress);
        } catch (Exception e) {
            NedProgress.reportProgressStop(progress, NedProgress.ERROR);
            throw e;
        }
    }

    /**
     * Relies on connectDevice having set connector; the probe result is returned to newConnection,
     * which may adjust it further.
     */
    protected PlatformInfo setupDevice(NedWorker worker) throws Exception {
        Progress progress = NedProgress.reportProgressStart(this, NedProgress.GET_PLATFORM_INFO);

        try {
            PlatformInfo info = this.connector.probe();
            NedProgress.reportProgressStop(progress);
            return info;
        } catch (Exception e) {
            NedProgress.reportProgressStop(progress, NedProgress.ERROR);
            throw e;
        }
    }

    /**
     * Logs the platform details and builds a platform container holding name, version, model and
     * serial in the Ncs namespace. It then passes that container to setPlatformData by reflection.
     */
    private void setPlatformInfo(NedWorker worker, PlatformInfo platformInfo) throws Exception {
        log.info("DEVICE VERSION : %s", platformInfo.version);
        log.info("DEVICE MODEL   : %s", platformInfo.model);
        // A null serial is logged as N/A, but the raw value still goes into the serial-number
        // element below.
        log.info("DEVICE SERIAL  : %s", (platformInfo.serial != null) ? platformInfo.serial : "N/A");

        ConfXMLParamValue confxmlSerial = new ConfXMLParamValue(new Ncs(), "serial-number",
                new ConfBuf(platformInfo.serial));

        ConfXMLParam[] platformData = {
                new ConfXMLParamStart(new Ncs(), "platform"),
                new ConfXMLParamValue(new Ncs(), "name", new ConfBuf(platformInfo.name)),
                new ConfXMLParamValue(new Ncs(), "version", new ConfBuf(platformInfo.version)),
                new ConfXMLParamValue(new Ncs(), "model", new ConfBuf(platformInfo.model)),
                confxmlSerial,
                new ConfXMLParamStop(new Ncs(), "platform")
        };

        // call setPlatformData if available
        try {
            // getMethod only finds a public setPlatformData taking ConfXMLParam[], so a non-public
            // one is silently skipped.
            Method method = this.getClass().getMethod("setPlatformData", ConfXMLParam[].class);
            // The cast to Object passes the array as the single argument instead of spreading it
            // as varargs.
            method.invoke(this, (Object) platformData);
        } catch (InvocationTargetException e) {
            // An exception thrown inside setPlatformData becomes an Error carrying its cause's
            // message; a missing or inaccessible method is ignored below.
            throw new Error("Error in setPlatformData: " + e.getCause().getMessage());
        } catch (NoSuchMethodException | IllegalAccessException e) {
            // ignore missing method or change access
        }
    }

    private void populateSmartLicenseInfo(NedWorker worker) throws Exception {
        // Requires the metadata property to be exactly "true" (a missing property reads as
        // "UNKNOWN" and disables this) and the populate-smart-license setting, which defaults to
        // true.
        boolean smartLicenseCap = "true".equals(NedMetaData.properties.getProperty("ned.capability.platformSmartLicence", "UNKNOWN"))
                && nedSettings.getBoolean("connection/populate-smart-license", true);

        if (smartLicenseCap) {
            int th  = maapi.startTrans(4, 2);
            try {

                // Nothing is read or written unless the device's platform container has a
                // smart-license node.
                boolean smartLicenseSupported = MaapiUtils.exists(maapi, th,
                        "/ncs:devices/ncs:device{" + device_id + "}/ncs:platform/ncs:smart-license");
                if (smartLicenseSupported) {
                    Progress progress = NedProgress.reportProgressStart(this, NedProgress.GET_SMART_LICENSE_INFO);
                    NavuContext context = new NavuContext(maapi, th);
                    NavuContainer ncs = new NavuContainer(context);
                    // ncs namespace hash
                    NavuNode top = ncs.container(Integer.valueOf(469622343));

                    NavuNode smartLicenseNode = NavuUtils.getNavuNode(top, new ConfPath(
                            "/ncs:devices/ncs:device{" + device_id + "}/ncs:platform/ncs:smart-license"));

                    ConfXMLParam[] smartLicenseInfo = getSmartLicenseInfo(worker, smartLicenseNode);
                    // The default getSmartLicenseInfo returns null, in which case nothing is
                    // written but the transaction is still applied.
                    if (smartLicenseInfo != null) {
                        ConfPath cp = NavuUtils.getConfPath(NavuUtils.getParent(smartLicenseNode));
                        maapi.setValues(smartLicenseNode.context().getMaapiHandle(), smartLicenseInfo, cp);
                    }
                    maapi.applyTrans(th, false);
                    NedProgress.reportProgressStop(progress);
                }
            } catch (Exception e) {
                // Errors are only logged, so a smart-license failure does not fail the connect
                // that called this.
                log.error(e, "error retrieving smart license info :: "+e.getMessage());
            } finally {
                // The transaction is finished whether the work succeeded, failed or was skipped.
                maapi.finishTrans(th);
            }
        }
    }

    /**
     * Hook for drivers that can read license data; the returned parameters are written under the
     * parent of the smart-license node.
     */
    protected ConfXMLParam[] getSmartLicenseInfo(NedWorker worker, NavuNode smartLicenseNode) throws Exception {
        return null;
    }

    /**
     * Runs first in prepareNewInstance on both the connected and the no-connect path.
     */
    protected void setupInstance(NedWorker worker, PlatformInfo platformInfo) throws Exception {
    }

    /**
     * Runs only from initNoConnect, before prepareNewInstance.
     */
    protected void setupInstanceNoConnect(NedWorker worker, PlatformInfo platformInfo) throws Exception {
    }

    @Override
    public List<NedDeviceModel> getConfigModels() {
        return nedConfigModels;
    }

    @Override
    public List<NedDeviceModel> getStatsModels() {
        return nedStatsModels;
    }

    @Deprecated
    public String expectGetMatch(NedExpectResult res) {
        return res.getMatch();
    }

    /**
     * Writes the full stack trace to the TRACE logger, and only when tracing is on.
     */
    public void traceStackTrace(NedWorker worker, Exception e) {
        if (trace) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw, true));
            String stackTrace = sw.getBuffer().toString();
            log.getLogger(NedLogger.Type.TRACE).info(stackTrace);
        }
    }

    protected String getDeviceConfiguration(NedWorker worker) throws Exception {
        throw new NedException(NedErrorCode.NED_EXTERNAL_ERROR, "getDeviceConfiguration not implemented");
    }

    @Override
    public String toString() {
        // Joins the device id, the InetAddress string form and the port, for example
        // "id-host/addr:port".
        return device_id + "-" + ip + ":" + port;
    }

    /**
     * Builds a new object of the runtime class through its public four-argument constructor and
     * then reports every settings key as changed with isConnected false. An exception from the
     * constructor is printed and rethrown as an Error with the cause's message, as are access and
     * instantiation failures.
     */
    private NedComGenericBase newInstance(String deviceId, NedMux mux,
                       boolean trace, NedWorker worker) throws Exception {

        try {
            Constructor<?> constructor = null;
            constructor = getClass().getConstructor(
                    String.class, NedMux.class,
                    boolean.class, NedWorker.class);

            NedComGenericBase ned = (NedComGenericBase) constructor.newInstance(
                    deviceId, mux, trace, worker);

            ned.nedSettingsDidChange(worker, ned.nedSettings.allKeys(), false);
            return ned;

        } catch (InvocationTargetException e) {
            e.getCause().printStackTrace();
            throw new Error("Error in newInstance: " + e.getCause().getMessage());
        } catch (IllegalAccessException | InstantiationException e) {
            throw new Error("NED missing new constructor NedComGenericBase(String,NedMux,boolean,NedWorker)");
        }

    }

    /**
     * Creates the per-device instance, copies in the connection parameters and worker credentials,
     * connects and probes the device, then runs prepareNewInstance. Any failure is reported
     * through worker.connectError, and the return value may then be null or a partly set up
     * instance.
     */
    public final NedGenericBase newConnection(String deviceId,
                                        InetAddress ip, int port,
                                        String luser, boolean trace,
                                        int connectTimeout, int readTimeout,
                                        int writeTimeout, NedMux mux,
                                        NedWorker worker) {
        NedComGenericBase ned = null;

        try {
            ned = newInstance(deviceId, mux, trace, worker);
            ned.ip = ip;
            ned.port = port;
            ned.luser = luser;
            ned.user = worker.getRemoteUser();
            ned.password = worker.getPassword();
            ned.secondaryPassword = worker.getSecondaryPassword();
            ned.trace = trace;
            ned.connectTimeout = connectTimeout;
            ned.readTimeout = readTimeout;
            ned.writeTimeout = writeTimeout;

            ned.log.info("connect-timeout " + connectTimeout +
                    " read-timeout " + readTimeout +
                    " write-timeout " + writeTimeout);

            // extend the worker timeout beyond the connect timeout
            worker.setTimeout(ned.connectTimeout + 3000);

            // Must precede setupDevice, which probes through the connector created here.
            ned.connectDevice(worker);
            ned.platformInfo = ned.getDeveloperPlatformInfoOverrides(ned.setupDevice(worker));
            // A probe that gives no platform name falls back to the ned-platform-name property, or
            // "UNKNOWN".
            if (ned.platformInfo.name == null) {
                ned.platformInfo.name = NedMetaData.properties.getProperty("ned-platform-name", "UNKNOWN");
            }
            ned.prepareNewInstance(worker, ned.platformInfo, true);

        } catch (Exception e) {
            try {
                NedErrorCode errorCode = NedErrorCode.CONNECT_CONNECTION_REFUSED;
                // The reported error code is chosen from the exception by handleSSHJException.
                errorCode = NedCommonLib.handleSSHJException(e);
                if (ned != null) {
                    ned.log.error(e, "");
                } else {
                    e.printStackTrace();
                }
                String msg = "Failed to connect: " + e.getMessage();
                worker.connectError(errorCode, msg);
            } catch (NedException e1) {
                // A NedException from connectError is logged on this factory's logger and dropped,
                // so newConnection itself does not throw.
                log.error(e1, "WARNING - ignored NedException: ");
            }
        }
        return ned;
    }

    /**
     * Builds an instance without contacting the device. Tracing is forced on, platform data is
     * restored, and the timeouts, address and port are read from the device's configuration in a
     * MAAPI transaction.
     */
    public final NedGenericBase initNoConnect(String deviceId, NedMux mux, NedWorker worker) {
        NedComGenericBase ned = null;
        int th = -1;

        try {
            ned = newInstance(deviceId, mux, true, worker);
            ned.platformInfo = ned.restorePlatformInfo();

            ned.maapi.setUserSession(1);
            th = ned.maapi.startTrans(2, 1);

            // Timeouts fall back to 20000 when the leaf is absent or unreadable.
            ned.readTimeout = ned.getDeviceTimeout(ned.maapi, th, "read-timeout");
            ned.writeTimeout = ned.getDeviceTimeout(ned.maapi, th, "write-timeout");

            ned.log.info(
                    "read-timeout " + ned.readTimeout +
                            " write-timeout " + ned.writeTimeout);

            String myip = ned.getDeviceInfo(ned.maapi, th, "address");
            String myport = ned.getDeviceInfo(ned.maapi, th, "port");

            // Missing address or port leaves ip null and port zero.
            if (myip != null) ned.ip = InetAddress.getByName(myip);
            if (myport != null) ned.port = Integer.parseInt(myport);

            ned.setupInstanceNoConnect(worker, ned.platformInfo);
            ned.prepareNewInstance(worker, ned.platformInfo, false);

        } catch (Exception e) {
            try {
                // Failures go to worker.connectError with CONNECT_CONNECTION_REFUSED, and a null
                // message is sent as the text "null".
                log.error(e, "initNoConnect() failed");
                String msg = e.getMessage();
                worker.connectError(NedErrorCode.CONNECT_CONNECTION_REFUSED,
                        (msg != null ? msg : "null"));
            } catch (NedException ee) {
                log.error(ee, "WARNING - ignored NedException: ");
            }
        } finally {
            // th is still -1 here if the exception came before startTrans; the transaction is
            // finished only when an instance exists.
            if (ned != null)
                maapiFinishTrans(ned.maapi, th);
        }
        return ned;
    }

    /**
     * Reads a leaf under the device entry, with the device id key-quoted; an absent leaf or a
     * MaapiException gives null instead of an error.
     */
    protected String getDeviceInfo(Maapi mm, int th, String leaf)
            throws Exception {
        String p = "/ncs:devices/device{"+NedString.kpKeyQuote(device_id)+"}/"+leaf;
        try {
            if (!mm.exists(th, p)) return null;
            return ConfValue.getStringByValue(p, mm.getElem(th, p));
        } catch (MaapiException e) {
            return null;
        }
    }

    /**
     * Hook given the set of changed settings keys: all keys after construction, or only the
     * changed ones on reconnect.
     */
    protected void nedSettingsDidChange(NedWorker worker, Set<String> changedKeys, boolean isConnected) throws Exception {
    }

    /**
     * Hook that reconnect always calls, whether or not settings changed.
     */
    protected void didReconnect(NedWorker worker) throws Exception {
    }

    /**
     * Refreshes settings and passes only the changed keys to nedSettingsDidChange, with
     * isConnected true. didReconnect runs in either case, and any failure is reported with
     * worker.error code 1.
     */
    public final void reconnect(NedWorker worker) {
        try {
            maapi.setUserSession(1);
            if (nedSettings.refresh()) {
                Set<String> lastChanges = nedSettings.lastChanges();
                log.info("the following ned-settings has changed:\n"+nedSettings.dumpSome(lastChanges));
                // note that isConnected == true as we are reconnecting
                nedSettingsDidChange(worker, lastChanges, true);
            }
            didReconnect(worker);
        } catch (Exception e) {
            log.error(e, "reconnect :: failed to extract ned-settings");
            worker.error(1, e.getMessage());
        }
    }

    private void prepareNewInstance(NedWorker worker, PlatformInfo platformInfo, boolean isConnect) throws Exception {
        // Subclass setup runs before the platform data is written, and capabilities are set last.
        // Smart-license data is only read on a real connection to a device that is not a netsim.
        setupInstance(worker, platformInfo);
        setPlatformInfo(worker, platformInfo);

        if (isConnect && !isNetsim()) {
            populateSmartLicenseInfo(worker);
        }

        NedMetaData.NedCapabilities.set(worker, this);
    }
    

    /**
     * True only when every identifying field equals its argument, including the trace flag and all
     * three timeouts.
     */
    public final boolean isConnection(String deviceId, InetAddress ip, int port,
                               String luser, boolean trace,
                               int connectTimeout, int readTimeout,
                               int writeTimeout) {
        return (
                this.device_id.equals(deviceId) &&
                        this.ip.equals(ip) && this.port == port &&
                        this.luser.equals(luser) &&
                        this.trace == trace &&
                        this.connectTimeout == connectTimeout &&
                        this.readTimeout == readTimeout &&
                        this.writeTimeout == writeTimeout
        );
    }

    protected void cleanup(NedWorker worker) throws Exception {
        // Lets subclasses override either cleanup form; the default no-argument one does nothing.
        cleanup();
    }

    protected void cleanup() throws Exception {
    }

    /**
     * Releases at most once, because the wrapper is cleared at the end. Errors from ending the
     * operational session or unregistering are ignored so the rest still runs.
     */
    @Override
    public void releaseResources() {
        if (nsoResourceWrapper != null) {
            try {
                maapi = null;
                cdb = null;
                if (cdbOper != null) cdbOper.endSession();
            } catch (Exception ignore) {
                // ignore errors
            }
            try {
                ResourceManager.unregisterResources(nsoResourceWrapper);
            } catch (Exception ignore) {
                // ignore failure to un-register
            }
            nsoResourceWrapper = null;
        }
    }

    public final void close(NedWorker worker) throws IOException, NedException {
        if (worker != null) {
            log.debug("worker close ==>");
        } else {
            log.debug("close ==>");
        }
        // Try to clean up first to use resources if needed
        try {
            // Cleanup runs before the SSH client and NSO resources are released, so it can still
            // use them; its errors are logged, not thrown.
            cleanup(worker);
        } catch (Exception e) {
            log.error(e, "cleanup() - error :: " + e.getMessage());
        }
        // close ssh client if still open after cleanup
        if (nedSshClient != null) {
            try {
                nedSshClient.close();
            } catch (IOException e) {
                // ignored
            }
            nedSshClient = null;
        }

        releaseResources();
    }

    public final void close() {
        try {
            // Every exception from close(null) is swallowed, so callers of this form never see a
            // failure.
            close(null);
        } catch (Exception e) {/* ok */}
    }

    public void prepareDry(NedWorker worker,
                           NedEditOp[] ops) throws Exception {
        try {
            StringBuilder result = new StringBuilder();
            // Uses command code 5 with a builder, and the text applyConfig writes into it becomes
            // the dry-run response.
            applyConfig(worker, 5, ops, result);
            worker.prepareDryResponse(result.toString());
        } catch (Exception e) {
            log.error(e, e.getMessage());
            worker.error(5, "Prepare dry error: "+e.getMessage());
        }
    }

    public void prepare(NedWorker worker,
                        NedEditOp[] ops) throws Exception {
        try {
            // No builder is given here, so applyConfig must treat a null dryRunBuilder as a real
            // apply; failures are reported with the same code 4.
            applyConfig(worker, 4, ops, null);
            worker.prepareResponse();
        } catch (Exception e) {
            log.error(e, e.getMessage());
            worker.error(4, "Prepare error: " + e.getMessage());
        }
    }

    /**
     * The default throws, so prepare, prepareDry, abort and revert all answer with a worker error
     * until a subclass overrides this.
     */
    public void applyConfig(NedWorker worker, int cmd, NedEditOp[] ops, StringBuilder dryRunBuilder) throws Exception {
        throw new NedException(NedErrorCode.NED_EXTERNAL_ERROR, "method applyConfig() not implemented");
    }

    public void abort(NedWorker worker,
                      NedEditOp[] ops) throws Exception {
        try {
            applyConfig(worker, 8, ops, null);
            worker.abortResponse();
        } catch (Exception e) {
            // Logs only the text, not the exception, before reporting code 8 to the worker.
            log.error("could not abort towards the device");
            worker.error(8, "Abort error: "+e.getMessage());
        }
    }

    public void revert(NedWorker worker,
                       NedEditOp[] ops) throws Exception {
        try {
            applyConfig(worker, 10, ops, null);
            worker.revertResponse();
        } catch (Exception e) {
            log.error("could not revert towards the device");
            worker.error(10, "Revert error: "+e.getMessage());
        }
    }

    /**
     * Calls getConfig with code 13 and sends the generic show response; the default getConfig
     * throws, so this reports an error unless it is overridden.
     */
    public void show(NedWorker worker, int th) throws Exception {
        try {
            getConfig(worker, 13, th);
            worker.showGenericResponse();
        } catch (Exception e) {
            log.error(e, "show: "+e.getMessage());
            worker.error(13, e.getMessage());
        }
    }

    public void showPartial(NedWorker worker, int th, ConfPath[] paths) throws Exception {
        try {
            // The path-based getConfig does nothing by default, so a partial show succeeds with no
            // data unless a subclass overrides it.
            getConfig(worker, th, paths);
            worker.showGenericResponse();
        } catch (Exception e) {
            log.error(e, "show partial: "+e.getMessage());
            worker.error(27, e.getMessage());
        }
    }

    /**
     * Commit and persist only acknowledge, since the changes are applied during prepare.
     */
    public void commit(NedWorker worker, int timeout) throws Exception {
        worker.commitResponse();
    }

    public void persist(NedWorker worker) throws Exception {
        worker.persistResponse();
    }

    public void command(NedWorker worker,
                        String name,
                        ConfXMLParam[] params) throws Exception {
        throw new NedException(NedErrorCode.NED_EXTERNAL_ERROR, "implement and override the command() method");
    }

    public void showStatsPath(
            NedWorker worker, int th, ConfPath path)
            throws NedException, IOException {
        NedTTL[] ttls = null;

        // Without live stats enabled this throws at once with ERR_MSG_SHOWSTATS_API.
        if (!useNedLiveStats)
            throw new NedException(
                    NedErrorCode.NED_EXTERNAL_ERROR, ERR_MSG_SHOWSTATS_API);

        try {
            ttls = nedLiveStats.populate(worker, th,
                    worker.getFromTransactionId(), path);
        } catch (NedLiveStatsException e) {
            // Logs the underlying cause when it is an Exception, and otherwise the wrapper itself;
            // the error is then rethrown as an IOException.
            log.error((e.getCause() instanceof Exception ? (Exception)e.getCause() : e),
                "showStatsPath failed in nedLiveStats.populate");
            throw new IOException(e.getMessage(), e);
        }

        worker.showStatsPathResponse(ttls);
    }

    public void getTransId(NedWorker worker) throws Exception {
        // The transaction id is the MD5 sum of the full configuration text, so any change in that
        // text yields a new id; th is passed as -1.
        String data = getConfig(worker, 20, -1); // should be overridden
        String csum = NedString.calculateMd5Sum(data);
        worker.getTransIdResponse(csum);
    }

    /**
     * Default fails, so show and getTransId need an override.
     */
    public String getConfig(NedWorker worker, int nedCmd, int th) throws Exception {
        throw new NedException(NedErrorCode.NED_EXTERNAL_ERROR, "getConfig is not supported");
    }

    protected void getConfig(NedWorker worker, int th, ConfPath[] paths) throws Exception {
    }

    @Override
    public String device_id() {
        return device_id;
    }

    /**
     * Always reports the driver type as generic.
     */
    public String type() {
        return "generic";
    }

    public boolean isAlive(NedWorker worker) {
        // Reports the connection as alive without checking the device.
        return true;
    }

    /**
     * Returns the config model names in list order, and an empty array when there are none.
     */
    public final String[] modules() {
        List<String> modelNames = new ArrayList<>();
        for (NedDeviceModel m : getConfigModels()) {
            modelNames.add(m.getName());
        }
        return modelNames.toArray(new String[modelNames.size()]);
    }

    @Override
    public final String identity() {
        return NedMetaData.nedIdentity;
    }

    /**
     * Converts a timeout leaf given in seconds to milliseconds, so "30" yields 30000. An absent
     * leaf or a MaapiException gives 20000.
     */
    protected int getDeviceTimeout(Maapi mm, int th, String leaf)
            throws Exception {
        String p = "/ncs:devices/device{"+NedString.kpKeyQuote(device_id)+"}/"+leaf;
        try {
            if (!mm.exists(th, p)) return 20000;
            String value = ConfValue.getStringByValue(p, mm.getElem(th, p));
            return 1000*Integer.parseInt(value);
        } catch (MaapiException e) {
            return 20000;
        }
    }

    /**
     * Default for internal RPCs: it fails with a message naming the RPC and the runtime class to
     * override.
     */
    protected String customInternalRPC(NedYangRPCBase yangRPCHandler, String name) throws Exception {
        throw new Exception(
            String.format("Custom internal RPC '%s' not implemented, need to override method 'customInternalRPC' in %s",
                name, getClass().getName()));
    }

    /**
     * Uses the first element of the worker's current keypath, which must be a ConfTag.
     */
    public static String getPrefix(NedWorker worker) throws Exception {
        ConfObject[] co = worker.getCurrentPath().getKP();
        ConfTag t = (ConfTag) co[0];
        return t.getPrefix();
    }

    /**
     * Returns the XML namespace URI of the first element of the worker's current keypath.
     */
    public static String getNs(NedWorker worker) throws Exception {
        ConfTag t = (ConfTag) worker.getCurrentPath().getKP()[0];
        return t.getConfNamespace().xmlUri();
    }

    /**
     * A path already under /ncs:devices is returned unchanged and cmd is ignored. Otherwise the
     * device's live-status path is prefixed and cmd appended, so "/ex:foo" with cmd "bar" becomes
     * "/ncs:devices/device{<quoted id>}/live-status/ex:foo/bar".
     */
    public ConfPath getPath(NedWorker worker, String cmd) throws ConfException {
        StringBuilder path = new StringBuilder(worker.getCurrentPath().toString());
        if (!path.toString().startsWith("/ncs:devices")) {
            path.insert(0, String.format("/ncs:devices/device{%s}/live-status", NedString.kpKeyQuote(getDeviceId())));
            path.append("/");
            path.append(cmd);
        }
        return new ConfPath(path.toString());
    }

    public final Object getNotifStateInfo(NedWorker worker, NavuNode node) throws Exception {
        // Delegates to NedNotif using this instance's device id.
        return NedNotif.getNotifStateInfo(getDeviceId(), node);
    }

    @Override
    public final void createSubscription(NedWorker worker,
                                         String stream,
                                         String startTime,
                                         String filter,
                                         int filterType) throws Exception {
        // Passes this instance and all subscription arguments unchanged to NedCommonLib.
        NedCommonLib.createNotifSubscription(this, stream, startTime, filter, filterType);
    }
}
