/*
 * Simulates a NETCONF device from the files in one directory. Device holds the state that all
 * sessions share: the hello, the ok body, the startup config, an optional schema-backed running
 * datastore, the lock owner and the log. Each NetconfServer instance runs one session over an
 * input and an output stream. It sends the device hello, reads the peer hello to pick the framing,
 * then reads frames in a loop and passes each one to handleRPC. handleRPC tries an optional plugin
 * first, then a reply file named after the rpc, then its built-in handlers. Every reply goes
 * through sendRPCReply, which copies the current request's rpc attributes onto the rpc-reply
 * element. NCTraceReader can fill the directory from a recorded trace, and main serves the devices
 * over SSH, a TCP port or standard input and output.
 */
package com.ralnetra.packages.ned.nedcom.netconf;

import com.ralnetra.packages.ned.nedcom.NedFileUtils;
import com.ralnetra.packages.ned.nedcom.Schema;
import com.ralnetra.packages.ned.nedcom.Schemas;
import com.ralnetra.packages.ned.nedcom.XMLUtils;
import com.ralnetra.packages.ned.nedcom.xml.SAXTransformer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.management.ManagementFactory;
import java.lang.reflect.Constructor;
import java.net.BindException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.attribute.FileTime;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.xml.sax.SAXException;

public class NetconfServer extends Netconf implements Runnable {

    /**
     * Source of session ids, starting at 1. It is only incremented while holding the class lock in
     * the constructor, so sessions created on different threads get distinct ids.
     */
    private static int sessionCounter = 1;
    /**
     * Compared with Device.lockedBySessionId to decide whether this session owns the datastore
     * lock.
     */
    int sessionId;
    /**
     * Cleared by close-session; serverLoop stops after the reply to that rpc has been sent.
     */
    boolean sessionOpen = true;
    /**
     * Parse result of the rpc being handled. sendRPCReply reads its rpcAttrs, so handleRPC assigns
     * it before any reply is written.
     */
    RPCHandler rpcHandler;
    /**
     * Background thread that streams notifications. It is interrupted on close-session, on a new
     * create-subscription and when the session ends.
     */
    Thread notifThread;

    /**
     * Shared with every other session of the same device; per-device state lives there, not here.
     */
    Device device;

    /**
     * Plugin interface
     */
    public interface Plugin {
        /**
         * Returning true means the plugin has sent its own reply, and handleRPC then skips all
         * built-in handling.
         */
        default boolean handleRPC(NetconfServer server, RPCHandler rpc) {
            return false;
        }
        /**
         * Applied in sendRPCReply to the body of every reply, including ok and rpc-error bodies,
         * before the rpc-reply wrapper is added.
         */
        default String handleRPCReply(String reply) {
            return reply;
        }
        /**
         * Applied in serverLoop to the device hello just before it is written, so each session can
         * receive a different hello.
         */
        default String transformHello(String hello) {
            return hello;
        }
        /**
         * Applied last in Device.getConfig, after any regeneration from the running datastore and
         * before filtering.
         */
        default String transformConfig(String config) {
            return config;
        }
        /**
         * Called after an edit-config has been loaded into the running datastore without error. It
         * runs while the device lock is held.
         */
        default void dataStoreEdited(Schemas.XMLData dataStore) {
        }
    }

    /**
     * Class to hold a device's state, shared by all sessions
     */
    public static class Device {
        /**
         * Used in the log file name, and in sshd mode substituted into the per-device config
         * template.
         */
        public final String deviceName;
        /**
         * Directory from which hello, ok, startup config, trace, custom replies and notification
         * streams are read.
         */
        public final File dir;
        /**
         * Opened with autoflush, so every println reaches the file at once.
         */
        PrintWriter logWriter;
        /**
         * Null unless the "plugin" system property names a class; set by createPlugin after the
         * constructor has finished.
         */
        Plugin plugin;
        /**
         * Attributes of the top-level data wrapper of the loaded config. They are only set in
         * transactional mode and are written back onto the data element by getConfig.
         */
        Map<String,String> dataAttrs;
        /**
         * Null when the directory has no "notifications" subdirectory; get and create-subscription
         * then report that no streams exist.
         */
        File notifDir;
        /**
         * Startup config text, served unchanged unless a running datastore exists.
         */
        String config;
        /**
         * True when the config text starts with a data element. It decides whether get-config
         * replies add a data wrapper and whether filter paths are given a "/data" prefix.
         */
        boolean configHasDataWrapper;
        /**
         * The hello always ends with the end-of-message marker that setHello appends; ok is the
         * body sent for every positive acknowledgement.
         */
        String hello, ok;
        /**
         * Set to the time of the last accepted edit-config and reported as the last-modified
         * attribute in get-config replies.
         */
        Date lastModified = new Date();
        /**
         * Only built when the "transactional" property is "yes". When it is null, edit-config is
         * acknowledged but changes nothing.
         */
        Schemas.XMLData runningConfig = null;
        /**
         * Cleared by setHello when the hello does not advertise base 1.1; each session copies it
         * at construction time.
         */
        boolean supportNetconf1_1 = true;
        /**
         * Read by main's accept loop; set to false by shutdown.
         */
        boolean alive = true;
        /**
         * Session id of the lock holder, or -1 when the datastore is unlocked.
         */
        int lockedBySessionId = -1;
        /**
         * Every device created so far; main's finally block shuts each of them down.
         */
        static List<Device> devices = new ArrayList<>();
        /**
         * Used to build the hello, to load the running datastore and to answer schema-related
         * requests.
         */
        Schemas.SchemaStore schemaStore = null;

        /**
         * Static synchronized, so list updates from concurrent callers are serialized on the
         * Device class. The plugin is created only after the constructor returns, so the plugin
         * constructor receives a fully initialized device. If plugin creation fails, the device is
         * never added to the list.
         */
        static synchronized Device createDevice(String deviceName,
                                                Schemas.SchemaStore schemaStore,
                                                File dir) throws Exception {
            Device theDevice = new Device(deviceName, schemaStore, dir);

            String pluginClassName = System.getProperty("plugin", "").trim();
            if (pluginClassName.length() > 0) {
                theDevice.logDebug("Creating plugin %s", pluginClassName);
                theDevice.createPlugin(pluginClassName);
            }
            devices.add(theDevice);
            return theDevice;
        }

        /**
         * The log is opened first because every later step logs. Then come the hello and ok files,
         * then the optional trace, which can override both. A hello built from the schema and a
         * default config fill whatever is still missing. The wrapper check and the transactional
         * load run last because they need the final config text.
         */
        private Device(String deviceName, Schemas.SchemaStore schemaStore, File dir) throws Exception {
            this.deviceName = deviceName;
            this.schemaStore = schemaStore;
            this.dir = dir;
            openLog();

            // A missing directory, or a plain file of that name, turns notification support off.
            notifDir = new File(dir, "notifications");
            if (!notifDir.exists() || !notifDir.isDirectory()) {
                notifDir = null;
            }

            // The file name can be overridden with the "startup.hello" property. If it cannot be
            // read, the error is only logged and the hello stays null until a trace or the schema
            // provides one.
            String helloFile = System.getProperty("startup.hello", "hello.xml");
            boolean helloExists = false;
            try {
                this.setHello(NedFileUtils.readFile(new File(dir, helloFile)).trim());
                helloExists = true;
            } catch (IOException e) {
                logDebug("Error reading hello: %s", e.getMessage());
            }

            // ok.xml is optional; without it the plain ok element is used.
            try {
                this.ok = NedFileUtils.readFile(new File(dir, "ok.xml")).trim();
            } catch (IOException e) {
                this.ok = "<ok/>";
            }

            // When netconf.trace exists, the config and hello recovered from it take precedence.
            // They are written back into the directory: the config every time, the hello only if
            // no hello file existed. readTrace also writes reply files for get filters and for
            // other rpcs.
            File traceFile = new File(dir, "netconf.trace");
            String startupConfigFile = System.getProperty("startup.config", "configuration.xml");

            if (traceFile.exists()) {
                NCTraceReader trace = new NCTraceReader(this, traceFile);
                trace.readTrace();
                this.config = trace.config;
                if (trace.hello != null)
                    this.setHello(trace.hello);
                if (this.config != null)
                    NedFileUtils.writeFile(new File(dir, startupConfigFile), this.config);
                if (!helloExists && this.hello != null)
                    NedFileUtils.writeFile(new File(dir, helloFile), this.hello);
            }

            // hello: if not already set via netconf.trace, build one
            if (this.hello == null) {
                // The capability list starts from defaultServerCapas and adds one entry per schema
                // module. A module that throws while being looked up is skipped silently.
                logDebug("Building hello from schema since not provided");
                List<String> capas = defaultServerCapas();
                // add custom capas
                for (String name : schemaStore.getModuleStmtProvider().listModules()) {
                    try {
                        Schemas.SchemaModule module = schemaStore.getModuleByName(name);
                        String ns = module.getNamespace();
                        // Modules in tail-f namespaces are not advertised. Others get a capability
                        // like "ns?module=name&amp;revision=rev"; the ampersand is escaped because
                        // the string goes inside XML.
                        if (!(ns.startsWith("http://ralnetra.com/") || ns.startsWith("urn:tail-f.com")))
                            capas.add(String.format("%s?module=%s&amp;revision=%s",
                                    ns, module.getName(), module.getLinkage().getRevisionString()));
                    } catch (Exception e) {}
                }
                // setHello adds the end-of-message marker and derives supportNetconf1_1 from
                // whether the list contains the base 1.1 capability.
                this.setHello(Netconf.createHello(capas,"1").toString());
            }

            // initial config
            if (this.config == null) {
                // The file name comes from the "startup.config" property. If the file is missing,
                // an empty data element becomes the config, so later steps always have text to
                // work on.
                File cfgFile = new File(dir, startupConfigFile);
                if (cfgFile.exists()) {
                    this.config = NedFileUtils.readFile(cfgFile).trim();
                } else {
                    System.err.println(
                            String.format("WARNING: Config file %s not found, empty initial config used",
                                    cfgFile));
                    this.config = "<data></data>";
                }
            }
            // Long configs are logged shortened. Example: a 1000-character config logs characters
            // 0 to 249, a "..." line, then characters 900 to 999.
            int len = this.config.length();
            if (len > 350)
                logDebug("Using config:\n" + this.config.substring(0,250) +"\n...\n" + this.config.substring(len-100));
            else
                logDebug("Using config: \n" + this.config);

            // check if config has a toplevel "data" wrapper
            String configStart =
                    this.config.substring(0, this.config.indexOf('>')+1).trim();
            // Only the text up to the first '>' is tested. "<data>", "<nc:data>" and "<data
            // xmlns=\"u\">" match. "<config>", or a data element whose first attribute is not an
            // xmlns declaration, does not. A config with no '>' gives an empty start string, which
            // does not match either.
            this.configHasDataWrapper = configStart.matches("<(?:[^:]+:)?data(?: xmlns[^>]+)?>");

            // Transactional mode loads the config into a schema-backed datastore rooted at
            // "/data". Unwrapped config is wrapped first so that root exists.
            if ("yes".equals(System.getProperty("transactional", "no"))) {
                String configToLoad = this.config;
                if (!this.configHasDataWrapper) {
                    StringBuilder wrapped = new StringBuilder();
                    wrapped.append("<data>");
                    wrapped.append(this.config);
                    wrapped.append("</data>");
                    configToLoad = wrapped.toString();
                }
                // Elements that the schema does not model are logged with their nearest schema
                // path ("/" at top level) and do not stop the load.
                runningConfig = new Schemas.XMLData(schemaStore, "/data", true, (n, xml) -> {
                    logDebug("  Found unmodeled config in %s : %s",
                            n != null ? n.getGlobalPath(true) : "/", xml);
                    return (Void)null;
                });
                // Mandatory nodes are not checked, so a partial config still loads. Attributes are
                // kept so they can be written back later.
                runningConfig.setCanonicalizeInput(true);
                runningConfig.setValidateMandatory(false);
                runningConfig.setPreserveAttributes(true);
                runningConfig.load(new StringReader(configToLoad));
                logDebug("Loaded running datastore from file");

                // The wrapper's attributes are kept so getConfig can put them back on the data
                // element it builds.
                this.dataAttrs = runningConfig.getSAXTransformer().getWrapperAttributes();
            }
        }

        // initialize capabilities supported by this server
        final List<String> defaultServerCapas() {
            // Starts from the shared base capabilities and adds the operations this server
            // accepts. The caller appends module capabilities to the returned list.
            List<String> capas = Netconf.defaultCapas(true);
            // add server specific ones
            capas.add("urn:ietf:params:netconf:capability:candidate:1.0");
            capas.add("urn:ietf:params:netconf:capability:validate:1.0");
            capas.add("urn:ietf:params:netconf:capability:validate:1.1");
            capas.add("urn:ietf:params:netconf:capability:rollback-on-error:1.0");
            capas.add("urn:ietf:params:netconf:capability:writable-running:1.0");
            capas.add("urn:ietf:params:netconf:capability:notification:1.0");
            return capas;
        }

        /**
         * One log file per device under /tmp, named after the device. A failure to open it aborts
         * device creation.
         */
        private void openLog() {
            try {
                this.logWriter = new PrintWriter(
                        new FileWriter(String.format("/tmp/netconf_%s.log",
                                this.deviceName)), true);
            } catch (IOException e) {
                throw new RuntimeException("Can't open log file");
            }
        }

        /**
         * The writer is closed even if flush throws.
         */
        private void closeLog() {
            try {
                this.logWriter.flush();
            } finally {
                this.logWriter.close();
            }
        }

        /**
         * Synchronized, so lines from concurrent sessions never interleave. With no arguments the
         * text is printed as is and is never used as a format, so callers can pass raw XML
         * containing '%'.
         */
        public final synchronized void logDebug(String format, Object ... args) {
            if (args.length > 0)
                this.logWriter.println(String.format(format, args));
            else
                this.logWriter.println(format);
        }

        /**
         * The stack trace text is passed with no arguments, so it is printed verbatim.
         */
        public final void logException(Exception e) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw, true));
            this.logDebug(sw.getBuffer().toString());
        }

        public final synchronized void flushLog() {
            this.logWriter.flush();
        }

        /**
         * The class must have a public constructor taking a Device. Every failure becomes a
         * RuntimeException, which propagates out of createDevice.
         */
        protected void createPlugin(String pluginClassName) {
            try {
                Class<?> pluginClass = Class.forName(pluginClassName);
                Constructor<?> constructor = pluginClass.getConstructor(Device.class);
                this.plugin = (Plugin)constructor.newInstance(this);
            } catch (ClassNotFoundException e) {
                throw new RuntimeException("Plugin class not found: " + pluginClassName);
            } catch (NoSuchMethodException e) {
                throw new RuntimeException(String.format("Plugin class %s is missing mandatory constructor with NetconfServer as argument",
                        pluginClassName));
            } catch (Exception e) {
                throw new RuntimeException(
                        String.format("Error creating plugin %s: %s",
                                pluginClassName, e.getMessage()), e);
            }
        }

        /**
         * The end-of-message marker is appended because the hello is always written with
         * end-of-message framing, before any chunked framing is agreed. Base 1.1 support is judged
         * by a plain text search of the hello, and nothing in this class sets it back to true.
         */
        void setHello(String hello) {
            this.hello = hello.trim();
            if (!this.hello.endsWith("]]>]]>"))
                this.hello = this.hello + "]]>]]>";
            if (!this.hello.contains("urn:ietf:params:netconf:base:1.1"))
                this.supportNetconf1_1 = false;

            this.logDebug("Using hello:");
            this.logDebug(this.hello);

        }

        /**
         * Synchronized with editConfig, so it never reads a half-applied edit. In transactional
         * mode the XML is regenerated from the datastore inside a data element, and
         * configHasDataWrapper is set to true as a side effect. Callers must therefore read that
         * flag only after calling this method.
         */
        synchronized String getConfig() throws IOException {
            String configToSend = this.config;
            if (runningConfig != null) {
                StringWriter xmlOut = new StringWriter();
                xmlOut.append("<data");
                if (!this.dataAttrs.isEmpty())
                    xmlOut.append(SAXTransformer.renderAttributes(this.dataAttrs).toString());
                xmlOut.append(">");
                this.runningConfig.generateXML(xmlOut, false, true);
                xmlOut.append("</data>");
                configToSend = xmlOut.toString();
                this.configHasDataWrapper = true;
            }
            if (this.plugin != null)
                return this.plugin.transformConfig(configToSend);
            return configToSend;
        }

        synchronized Date getLastModified() {
            return this.lastModified;
        }

        /**
         * Returns whether the caller should send ok. Every failure has already sent its own
         * rpc-error. A lock held by another session refuses the edit with in-use. Otherwise the
         * request body is loaded into the running datastore, with the edit-config/config wrapper
         * stripped from the paths. A load exception becomes an unknown-element error carrying the
         * exception message.
         */
        synchronized boolean editConfig(NetconfServer server, String rpcBody) throws IOException {
            boolean editOK = true;
            if (runningConfig != null) {
                if (lockedBySessionId != -1 && lockedBySessionId != server.sessionId) {
                    server.sendError("protocol", "in-use", "error");
                    editOK = false;
                } else {
                    Schemas.XMLData dataStore = this.runningConfig;
                    if (rpcBody.contains("<target><candidate/></target>")) {
                        // candidate target is applied to the running datastore as well
                    }
                    try {
                        StringReader strin = new StringReader(rpcBody);
                        dataStore.setStripWrapperPath("edit-config/config");
                        dataStore.load(strin);
                        if (this.plugin != null)
                            this.plugin.dataStoreEdited(dataStore);
                        lastModified = new Date();
                    } catch (Exception e) {
                        server.sendError("protocol", "unknown-element", "error", e.getMessage());
                        editOK = false;
                    }
                }
            }
            return editOK;
        }

        /**
         * Succeeds only when nobody holds the lock, so a second lock from the holder itself is
         * also denied. The denial carries the holder's session id as error-info.
         */
        synchronized boolean lock(NetconfServer server) throws IOException {
            boolean didLock = false;
            if (lockedBySessionId == -1) {
                lockedBySessionId = server.sessionId;
                didLock = true;
            } else {
                String info = String.format("<session-id>%d</session-id>", lockedBySessionId);
                server.sendError("protocol", "lock-denied", "error", "locked by other session", info);
            }
            return didLock;
        }

        /**
         * Only the holding session can unlock. Any other session, and any unlock while nothing is
         * locked, gets unlock-denied.
         */
        synchronized boolean unlock(NetconfServer server) throws IOException {
            boolean didUnlock = false;
            if (lockedBySessionId == server.sessionId) {
                lockedBySessionId = -1;
                didUnlock = true;
            } else {
                server.sendError("protocol", "unlock-denied", "error",
                        String.format("not locked by %d", server.sessionId), null);
            }
            return didUnlock;
        }

        /**
         * Called when a session ends, so a lock held by a session that disconnected is released.
         */
        synchronized void closeSession(int sessionId) {
            if (lockedBySessionId == sessionId)
                lockedBySessionId = -1;
        }

        /**
         * Always reports success; together with the next three methods this keeps no candidate or
         * commit state, and handleRPC answers ok.
         */
        boolean discardChanges(int sessionId) {
            return true;
        }

        boolean cancelCommit(String persistId) {
            return true;
        }

        boolean commitConfirmed(String persistId, int timeout) {
            return true;
        }

        boolean commit(int sessionId, String persistId) {
            return true;
        }

        /**
         * Closes the log and marks the device dead. main's accept loop checks isAlive only between
         * connections.
         */
        synchronized void shutdown() {
            this.closeLog();
            this.alive = false;
        }

        public synchronized boolean isAlive() {
            return this.alive;
        }

        public Schemas.SchemaStore getSchemaStore() {
            return this.schemaStore;
        }

        /**
         * Null unless the device was created in transactional mode.
         */
        public Map<String,String> getConfigDataAttrs() {
            return this.dataAttrs;
        }

        /**
         * Null unless the device was created in transactional mode, which is how callers can tell
         * whether edits are kept.
         */
        public Schemas.XMLData getRunningConfig() {
            return this.runningConfig;
        }
    }

    /**
     * Helper class to process a client hello
     */
    class HelloHandler extends SimpleHandler {
        /**
         * Each capability offered by the peer is recorded. The session switches to chunked framing
         * only when the peer offers base 1.1 and this device's hello also advertised it; otherwise
         * end-of-message framing stays in use for the whole session.
         */
        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            if ("capability".equals(qName)) {
                String capa = charBuf.toString().trim();
                peerCapas.add(capa);
                if (capa.equals("urn:ietf:params:netconf:base:1.1") &&
                        NetconfServer.this.supportNetconf1_1)
                    legacyFraming = false;
            }
        }
    }

    /**
     * SAX handler for incoming rpc requests
     */
    public static class RPCHandler implements SAXTransformer.SAXTransformerHandler {
        /**
         * rpcName is the first child of the root element. rpcAttrs holds the root's attributes
         * plus namespace declarations. rootAttrs holds the operation element's attributes. rpcBody
         * is the captured subtree of the operation element.
         */
        String rpcName = null;
        Map<String, String> rpcAttrs = null;
        Map<String, String> rootAttrs = null;
        StringWriter rpcBody = null;
        /**
         * Set when parsing recorded replies, so files written from a trace do not carry the
         * original message-id.
         */
        boolean stripMessageId = false;

        public Map<String, String> getRPCAttrs() {
            return this.rpcAttrs;
        }
        public Map<String, String> getRootAttrs() {
            return this.rootAttrs;
        }

        /**
         * The first node entered is the rpc root (rpc-reply when parsing trace replies) and the
         * second is its first child. Any later node is left to the subtree capture started on that
         * child. The root attributes and the default namespace are copied onto the child's
         * attributes before rootAttrs is taken from it.
         */
        @Override
        public void enterNode(SAXTransformer transformer, String currentPath, Map<String,String> attributes)
                throws IOException {
            if (rpcAttrs == null) {
                // <rpc>
                rpcAttrs = new HashMap<>();
                rpcAttrs.putAll(attributes);
                if (stripMessageId)
                    rpcAttrs.remove("message-id");
                transformer.mergeNSDeclWithAttrs(rpcAttrs);
            } else if (rpcName == null) {
                // <rpc-name>
                rpcName = transformer.getTag();
                rpcBody = new StringWriter();
                transformer.captureSubtree(rpcBody);
                String xmlns = transformer.getNSMap().getURI("");
                transformer.getCurrentAttributes().putAll(rpcAttrs);
                if (xmlns != null)
                    transformer.getCurrentAttributes().put("xmlns", xmlns);
                rootAttrs = new HashMap<>();
                rootAttrs.putAll(transformer.getCurrentAttributes());
                transformer.mergeNSDeclWithAttrs(rootAttrs);
            }
        }
    }

    /**
     * SAX handler to process a get filter
     */
    static class GetHandler implements SAXTransformer.SAXTransformerHandler {
        /**
         * root is the path prefix removed from each recorded path. filterPaths stays null when
         * there is no filter element, and is empty when the filter has no children.
         */
        String root;
        Set<String> filterPaths;

        GetHandler(String root) {
            this.root = root; // e.g. "/get/filter" or "/get-config/filter"
        }

        /**
         * Set when any element inside the filter is entered and cleared at the first exit. Only
         * the deepest element on each branch is recorded. Example: for filter containing a with
         * child b, and c, the recorded paths are "/a/b" and "/c", and "/a" is not recorded.
         */
        boolean doAdd = false;

        public Set<String> getFilterPaths() {
            return getFilterPaths("");
        }

        /**
         * Example: prefix "/data" with paths {"/a/b"} gives {"/data/a/b"}. With no filter the set
         * holds only the prefix. FilterConfigHandler treats that single entry as matching the
         * whole tree, because "/data" equals the root path and "" is a prefix of every path.
         */
        public Set<String> getFilterPaths(String prefix) {
            Set<String> prefixedFilterPaths = new HashSet<>();
            if (filterPaths != null) {
                for (String p : filterPaths) {
                    prefixedFilterPaths.add(prefix + p);
                }
            } else {
                prefixedFilterPaths.add(prefix);
            }
            return prefixedFilterPaths;
        }

        /**
         * The first filter element switches recording on; nodes outside it, such as the get
         * element itself, are ignored.
         */
        @Override
        public void enterNode(SAXTransformer transformer, String currentPath, Map<String, String> attributes) throws IOException {
            String tag = transformer.getTag();
            if (filterPaths == null && "filter".equals(tag)) {
                filterPaths = new HashSet<>();
            } else if (filterPaths != null) {
                doAdd = true;
            }
        }

        /**
         * currentPath is absolute. Removing the length of root turns "/get/filter/a/b" into
         * "/a/b".
         */
        @Override
        public void exitNode(SAXTransformer transformer, String currentPath) throws IOException {
            if (doAdd) {
                filterPaths.add(currentPath.substring(root.length()));
                doAdd = false;
            }
        }

        /**
         * Logs "NO FILTER" when the request has no filter and "EMPTY FILTER" when the filter has
         * no children, since the two are answered differently.
         */
        void logFilter(NetconfServer server) {
            server.logDebug("  filter:");
            if (filterPaths != null) {
                if (filterPaths.isEmpty())
                    server.logDebug("    EMPTY FILTER");
                else {
                    for (String p : filterPaths)
                        server.logDebug("    " + p);
                }
            } else
                server.logDebug("    NO FILTER");
        }

    }

    /**
     * SAX handler to filter a get-config reply
     */
    class FilterConfigHandler implements SAXTransformer.SAXTransformerHandler {
        /**
         * includedSubtreePath is the path of the element whose whole subtree matched a filter
         * path. While it is set, descendants are passed through without being checked.
         */
        Set<String> filterPaths;
        String includedSubtreePath;
        boolean didMergeNSAttrs;

        FilterConfigHandler(Set<String> filterPaths) {
            this.filterPaths = filterPaths;
            didMergeNSAttrs = false;
        }

        /**
         * Each element outside an included subtree gets one of three outcomes. It is included with
         * its whole subtree when it is at or below a filter path. It is kept while its children
         * are still checked when a filter path starts with its path. Otherwise it is captured into
         * a throwaway writer, which drops it from the output. Example: filter {"/data/sys/name"}
         * keeps /data and /data/sys, includes /data/sys/name whole, and drops /data/if.
         */
        @Override
        public void enterNode(SAXTransformer transformer, String currentPath, Map<String, String> attributes) throws IOException {
            if (includedSubtreePath == null && transformer.getCapturingPath() == null) {
                // not currently capturing a subtree, check if this node needs to be captured
                boolean include = false;
                // check also for presence of root name if any namespace exist (e.g. top:x matches /x)
                String unprefixedPath = currentPath.replaceAll("/[^/]+:", "/");
                for (String p : filterPaths) {
                    if (currentPath.equals(p) || currentPath.startsWith(p + "/") ||
                            unprefixedPath.equals(p) || unprefixedPath.startsWith(p + "/")) {
                        includedSubtreePath = currentPath;
                        include = true;
                    } else if (p.startsWith(currentPath) || p.startsWith(unprefixedPath)) {
                        include = true;
                    }
                    if (include)
                        break;
                }
                if (!include) {
                    // start capturing until end of this element
                    transformer.captureSubtree(new StringWriter());
                }
            }
        }

        /**
         * Leaving the root of the included subtree turns checking back on for its following
         * siblings.
         */
        @Override
        public void exitNode(SAXTransformer transformer, String currentPath) throws IOException {
            if (includedSubtreePath != null && currentPath.equals(includedSubtreePath))
                includedSubtreePath = null;
        }
    }

    /**
     * Get the current process ID.
     * @return PID
     */
    private static String getPID() {
        // Takes the part of the runtime name before '@', or the whole name when there is no '@'.
        String name = ManagementFactory.getRuntimeMXBean().getName();
        int i = name.indexOf('@');
        if (i == -1) {
            i = name.length();
        }
        return name.substring(0, i);
    }

    /**
     * Check whether a file is located inside a directory.
     * @param dir directory
     * @param f file
     * @return true if f resolves to a location below dir
     */
    private static boolean isWithinDir(File dir, File f) throws IOException {
        // Canonical paths resolve ".." and symbolic links, so a name built from request text that
        // resolves outside dir is rejected. Path.startsWith compares whole name elements, so /a/bc
        // does not count as inside /a/b.
        return f.getCanonicalFile().toPath().startsWith(dir.getCanonicalFile().toPath());
    }

    /**
     * Write a message to the debug log
     * @param format message format
     * @param args format arguments
     */
    public final void logDebug(String format, Object ...args) {
        // A new formatter is created on every call, so session threads never share one. The
        // timestamp and session id are prepended to the format text, which stays verbatim when no
        // arguments are given.
        SimpleDateFormat tsFmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.S");
        format = String.format("-- [%s] : nc_%d : %s",
                tsFmt.format(new Date()), sessionId, format);
        this.device.logDebug(format, args);
    }

    /**
     * Each session copies the device's base 1.1 support, which HelloHandler checks when the peer's
     * hello arrives.
     */
    NetconfServer(Device device, File dir, InputStream ncIn, OutputStream ncOut) {
        super(ncIn, ncOut);
        synchronized (NetconfServer.class) {
            this.sessionId = sessionCounter++;
        }
        this.device = device;
        this.supportNetconf1_1 = device.supportNetconf1_1;
        logDebug("Create",sessionId);
    }

    /**
     *
     * Helper class to process netconf traces.
     *
     * Produces from the trace:
     * - the config (from the largest get-config reply)
     * - for each get filter, a file named after the filter path (/a/b/c -> a_b_c.xml)
     * - the hello (from the first hello)
     * - for each other rpc, <name>.xml
     *
     * edit-config, lock, unlock and commit are ignored.
     *
     */
    public static class NCTraceReader {
        /**
         * rpcOut holds the messages the recording client sent and rpcIn the messages it received;
         * entry i of one is paired with entry i of the other.
         */
        File traceFile;
        File dir;
        String config, hello;
        List<String> rpcOut, rpcIn;
        Device device;

        /**
         * Output files go into the device directory, where later sessions find them as custom
         * replies.
         */
        NCTraceReader(Device device, File traceFile) {
            this.device = device;
            this.traceFile = traceFile;
            this.dir = device.dir;

            this.config = null;
            this.hello = null;

            this.rpcOut = new ArrayList<String>();
            this.rpcIn = new ArrayList<String>();
        }

        /**
         * A trace containing "send our HELLO:" is read as a labelled generic trace; any other
         * trace is read in native format. After extraction both lists are cut to the shorter
         * length, so each index pairs a request with its reply. Example: 5 received and 4 sent
         * entries drop the fifth received entry.
         */
        public void readTrace() throws IOException {
            String trace = NedFileUtils.readFile(traceFile, "\n");
            int i = 0;

            // multiple different trace formats are supported
            if (trace.contains("send our HELLO:"))
                readGenericTrace(trace);
            else
                readNativeTrace(trace);

            if (rpcIn.size() != rpcOut.size()) {
                device.logDebug("Mismatch in in/out, truncating (%d/%d)", rpcIn.size(), rpcOut.size());
                if (rpcIn.size() > rpcOut.size()) {
                    for (String d: rpcIn.subList(rpcOut.size(), rpcIn.size()))
                        device.logDebug("Dropping IN :\n" + d);
                    rpcIn = rpcIn.subList(0, rpcOut.size());
                }
                else {
                    for (String d: rpcOut.subList(rpcIn.size(), rpcOut.size()))
                        device.logDebug("Dropping OUT :\n" + d);
                    rpcOut = rpcOut.subList(0, rpcIn.size());
                }
            }

            // A pair whose received side is a hello supplies the hello, and only the first one is
            // kept. Every other pair is classified by the name of the sent rpc, and a sent message
            // that does not parse is skipped.
            for (i = 0 ; i < rpcOut.size() ; i++) {
                if (isHello(rpcIn.get(i))) {
                    if (hello == null) {
                        hello = rpcIn.get(i);
                    }
                } else {
                    StringReader strin = new StringReader(rpcOut.get(i));
                    StringWriter strout = new StringWriter();
                    RPCHandler rpcHandler = new RPCHandler();
                    try {
                        SAXTransformer.transformXML(strin, strout, rpcHandler);
                    } catch (Exception e) {
                        device.logDebug("Corrupt rpc: " + rpcOut.get(i));
                        continue;
                    }
                    String rpcName = rpcHandler.rpcName;
                    device.logDebug("Checking RPC : " + rpcName);

                    // get-config keeps the largest reply body as the config. get writes the reply
                    // body once per recorded filter path. lock, unlock, edit-config and commit
                    // produce no file. Any other rpc's reply body is written to "<rpc>.xml", which
                    // handleRPC then serves as a custom reply.
                    switch (rpcName) {
                        case "get-config":
                            strin = new StringReader(rpcIn.get(i));
                            strout = new StringWriter();
                            rpcHandler = new RPCHandler();
                            rpcHandler.stripMessageId = true;
                            try {
                                SAXTransformer.transformXML(strin, strout, rpcHandler);
                            } catch (Exception e) {
                                device.logDebug("Corrupt rpc-reply: " + rpcIn.get(i));
                            }
                            // rpcBody stays null when the reply has no child element; such a reply
                            // is never chosen as the config.
                            String rpcBody = rpcHandler.rpcBody != null ? rpcHandler.rpcBody.toString() : null;
                            if (rpcBody != null && (config == null || rpcBody.length() > config.length())) {
                                // pick largest reply we find
                                config = rpcBody;
                                int len = config.length();
                                if (len > 250)
                                    device.logDebug("Found config: " + config.substring(0,250) +"\n...\n" + config.substring(len-100));
                                else
                                    device.logDebug("Found config: " + config);
                            }
                            break;
                        case "get":
                            GetHandler getHandler = new GetHandler("/get/filter");
                            strin = new StringReader(rpcHandler.rpcBody.toString());
                            // Only the filter paths matter here; the transformed output is not
                            // used.
                            SAXTransformer.transformXML(strin, strout, getHandler);

                            device.logDebug("  filter(s):");
                            String filter0 = null;
                            if (getHandler.filterPaths == null)
                                break;
                            for (String filter : getHandler.filterPaths) {
                                device.logDebug("  %s", filter);
                                // Example: "/a/b/c" becomes "_a_b_c", and dropping the first
                                // character gives "a_b_c", the same name handleRPC's get lookup
                                // builds.
                                String fName = filter.trim().replace('/', '_').substring(1);

                                strin = new StringReader(rpcIn.get(i));
                                strout = new StringWriter();
                                rpcHandler = new RPCHandler();
                                rpcHandler.stripMessageId = true;
                                try {
                                    SAXTransformer.transformXML(strin, strout, rpcHandler);
                                } catch (Exception e) {
                                    device.logDebug("Corrupt rpc-reply: " + rpcIn.get(i));
                                }
                                NedFileUtils.writeFile(new File(dir, fName+".xml"), rpcHandler.rpcBody.toString().trim());
                            }
                            break;
                        case "lock":
                        case "unlock":
                        case "edit-config":
                        case "commit":
                            break;
                        default:
                            strin = new StringReader(rpcIn.get(i));
                            strout = new StringWriter();
                            rpcHandler = new RPCHandler();
                            rpcHandler.stripMessageId = true;
                            try {
                                SAXTransformer.transformXML(strin, strout, rpcHandler);
                                NedFileUtils.writeFile(new File(dir, rpcName+".xml"), rpcHandler.rpcBody.toString());
                            } catch (Exception e) {
                                device.logDebug("Corrupt rpc-reply: " + rpcIn.get(i));
                            }
                    }
                }
            }
        }

        /**
         * Only the last tag of the chunk is checked. It contains "hello" for both "</hello>" and
         * "</nc:hello>". A chunk with no '<' or no '>' throws, which aborts reading the trace.
         */
        boolean isHello(String rpc) {
            int l = rpc.lastIndexOf('<');
            int r = rpc.lastIndexOf('>');
            if (l == -1 || r == -1)
                throw new RuntimeException(
                        String.format(
                                "Invalid chunk, not XML:\n%s\n--------------------------------------------------------------------------------", rpc));

            String end = rpc.substring(l,r+1);
            return end.contains("hello");
        }

        /**
         * Trace with explicitly labeled lines
         *
         * @param trace
         */
        void readGenericTrace(String trace) {
            // Splits at "send..." log lines. Each piece holds one request, then a "readRPCReply:"
            // line, then the reply. Pieces without exactly one reply marker are skipped, including
            // the text before the first send. End-of-message markers and chunk-size lines such as
            // "\n#123\n" are removed first.
            String[] requestResponses = trace.split("-- .*?send(?:RPC| our HELLO):");
            device.logDebug("*** Found generic trace with %d req/resp in %s",
                    requestResponses.length, traceFile);

            for (String requestResponse : requestResponses) {
                requestResponse = requestResponse.replace("]]>]]>", "");
                requestResponse = requestResponse.replaceAll("(?m)" + "\n#[0-9]+\n", "");
                String inOut[] = requestResponse.split("-- .*?readRPCReply:");
                if(inOut.length == 2) {
                    String rpc = inOut[0].trim();
                    rpcOut.add(rpc);

                    String endTag = null;
                    String endTag2 = null;
                    // The reply's closing tag is chosen from the request type. Everything after it
                    // is cut off, so log text that follows the reply is not stored.
                    if(rpc.endsWith("</hello>")) {
                        endTag = "</hello>";
                        endTag2 = "</nc:hello>";
                    } else {
                        endTag = "</rpc-reply>";
                        endTag2 = "</nc:rpc-reply>";
                    }

                    rpc = inOut[1].trim();
                    int e = rpc.indexOf(endTag);
                    if(e > -1) {
                        e += endTag.length();
                    } else {
                        e = rpc.indexOf(endTag2) + endTag2.length();
                    }
                    rpc = rpc.substring(0, e);
                    rpcIn.add(rpc);
                }
            }
        }

        /**
         * Try to parse a trace in native netconf format.
         *
         * @param trace
         */
        void readNativeTrace(String trace) {
            // Lines starting with ">>>>out" that are followed by EOM are removed first. The rest
            // is split at each ">>>>out" header, so each piece holds one sent message followed by
            // optional "<<<<in" sections.
            trace = trace.replaceAll("(?m)^>>>>out.*\\s+EOM","");
            String[] requestResponses = trace.split(">>>>out.*");
            device.logDebug("*** Found native trace with %d req/resp in %s",
                    requestResponses.length, traceFile);

            for (String requestResponse : requestResponses) {
                requestResponse = requestResponse.replace("]]>]]>", "");
                // Removes end-of-message markers and chunk lines, both "\n#123\n" size lines and
                // "\n##\n" end-of-chunks lines.
                requestResponse = requestResponse.replaceAll("(?m)\n#(?:[0-9]+|#)?\n","");
                String out = requestResponse.trim();
                if("".equals(out))
                    continue;
                // Empty pieces and close-session requests are skipped, so they are never paired
                // with a reply.
                if(out.endsWith("<close-session/>\r\n</rpc>") ||
                        out.endsWith("<close-session/></rpc>"))
                    continue;
                // The text after the first "<<<<in" is the reply. Its header line is dropped, and
                // later "<<<<in" headers that follow a blank line are removed, joining the parts.
                int i = requestResponse.indexOf("<<<<in");
                String in = null;
                if(i > 0) {
                    in = requestResponse.substring(i);
                    out = requestResponse.substring(0, i).trim();
                    i = in.indexOf('\n');
                    in = in.substring(i+1);
                    in = in.replaceAll("(?m)\r?\n\r?\n<<<<in.*\r?\n", "").trim();
                }
                rpcOut.add(out);
                if(in != null) {
                    if(isHello(in))
                        rpcIn.add(in);
                    else {
                        in = in.replaceAll("<\\?xml version=\"1.0\" encoding=\"[^\"]+\"\\?>", "");
                        // A reply section can hold several replies. It is cut just after each
                        // occurrence of "rpc-reply>", whose length is 10. Example: "<rpc-reply
                        // m=\"1\"><ok/></rpc-reply><rpc-reply m=\"2\"><ok/></rpc-reply>" yields
                        // two entries.
                        int last = 0;
                        int next = in.indexOf("rpc-reply>");
                        boolean didFind = false;
                        while (next > -1) {
                            didFind = true;
                            String rpc = in.substring(last, next+10).trim();
                            rpcIn.add(rpc);
                            last = next+10;
                            next = last >= in.length() ? -1 : in.indexOf("rpc-reply>", last);
                        }
                        // With no reply found, the request just added is removed again, so the two
                        // lists stay paired.
                        if (!didFind) {
                            int n = in.length();
                            device.logDebug("*** CORRUPT IN:\n..." + in.substring(Math.max(0, n-100),n));
                            // remove corresponding out rpc
                            rpcOut.remove(rpcOut.size()-1);
                        }
                    }
                }
            }
        }
    }

    /**
     * Lets plugins and other callers reach the shared device state from a session.
     */
    public Device getDevice() {
        return this.device;
    }

    @Override
    public void run() {
        try {
            logDebug("Running");
            serverLoop();
        } catch (Exception e) {
            logDebug("Error in session: %s", e.getMessage());
            device.logException(e);
        } finally {
            device.closeSession(this.sessionId);
            if (notifThread != null)
                notifThread.interrupt();
            logDebug("Exit");
        }
    }

    static String junosHello = "<!-- No zombies were killed during the creation of this user interface -->\n" +
            "<!-- user labuser, class j-super-user -->\n" +
            "<hello xmlns=\"urn:ietf:params:xml:ns:netconf:base:1.0\">\n" +
            " <capabilities>\n" +
            "  <capability>urn:ietf:params:netconf:base:1.0</capability>\n" +
            "  <capability>urn:ietf:params:netconf:base:1.1</capability>\n" +
            "  <capability>urn:ietf:params:netconf:capability:candidate:1.0</capability>\n" +
            "  <capability>urn:ietf:params:netconf:capability:confirmed-commit:1.0</capability>\n" +
            "  <capability>urn:ietf:params:netconf:capability:validate:1.0</capability>\n" +
            "  <capability>urn:ietf:params:netconf:capability:url:1.0?scheme=http,ftp,file</capability>\n" +
            "  <capability>urn:ietf:params:xml:ns:netconf:base:1.0</capability>\n" +
            "  <capability>urn:ietf:params:xml:ns:netconf:capability:candidate:1.0</capability>\n" +
            "  <capability>urn:ietf:params:xml:ns:netconf:capability:confirmed-commit:1.0</capability>\n" +
            "  <capability>urn:ietf:params:xml:ns:netconf:capability:validate:1.0</capability>\n" +
            "  <capability>urn:ietf:params:xml:ns:netconf:capability:url:1.0?protocol=http,ftp,file</capability>\n" +
            "  <capability>urn:ietf:params:xml:ns:yang:ietf-netconf-monitoring</capability>\n" +
            "  <capability>http://xml.juniper.net/netconf/junos/1.0</capability>\n" +
            "  <capability>http://xml.juniper.net/dmi/system/1.0</capability>\n" +
            "  <capability>http://tail-f.com/yang/netconf-monitoring?module=ralnetra-netconf-monitoring&amp;revision=2019-03-28</capability>\n" +
            " </capabilities>\n" +
            " <session-id>99247</session-id>\n" +
            "</hello>\n" +
            "]]>]]>";

    /**
     * The device hello is written raw with its end-of-message marker before the peer hello is
     * read. Parsing the peer hello may switch readFrame and writeFrame to chunked framing for all
     * later messages. Frames are then handled one at a time until close-session clears
     * sessionOpen, and the log is flushed after each one.
     */
    public void serverLoop() throws IOException {
        logDebug("Sending our hello");
        device.flushLog();
        String helloToSend = this.device.hello;
        if (this.device.plugin != null)
            helloToSend = this.device.plugin.transformHello(helloToSend);
        this.ncOut.write(helloToSend.getBytes(StandardCharsets.UTF_8));
        this.ncOut.flush();

        StringBuilder peerHello = readFrame();
        logDebug("Peer hello: ");
        logDebug(peerHello.toString());

        XMLUtils.parseXML(peerHello.toString(), new HelloHandler());

        while (sessionOpen) {
            StringBuilder rpc = readFrame();
            handleRPC(rpc.toString());
            device.flushLog();
        }
    }

    /**
     * Every rpc gets a fresh RPCHandler, so attributes from one request never reach the reply to
     * another. A plugin handles the rpc first, then a file "<rpc>.xml" in the device directory,
     * then the switch below. Example: a get-config.xml file answers every get-config, whatever its
     * filter.
     */
    protected void handleRPC(String rpc) throws IOException {
        StringReader strin = new StringReader(rpc);
        StringWriter strout = new StringWriter();
        this.rpcHandler = new RPCHandler();
        SAXTransformer.transformXML(strin, strout, this.rpcHandler);
        logDebug("Handle rpc: %s", rpcHandler.rpcName);

        // application-provided rpc handler
        if (this.device.plugin != null) {
            if (this.device.plugin.handleRPC(this, this.rpcHandler)) {
                return;
            }
        }

        // look for custom rpc-reply
        File customRPCReply = new File(this.device.dir, String.format("%s.xml", rpcHandler.rpcName));
        if (isWithinDir(this.device.dir, customRPCReply) && customRPCReply.exists()) {
            logDebug("  found custom rpc-reply");
            sendRPCReply(NedFileUtils.readFile(customRPCReply));
            return;
        }

        // Set only by branches that have not replied themselves. Device methods return false after
        // sending their own rpc-error, so exactly one reply is written.
        boolean sendOK = false;

        switch (rpcHandler.rpcName) {
            case "get-config":
                // strout only collects output that is not used; only the filter paths from the
                // handler matter. getConfig is called before configHasDataWrapper is read because
                // it can change that flag.
                GetHandler configHandler = new GetHandler("/get-config/filter");
                strin = new StringReader(rpcHandler.rpcBody.toString());
                SAXTransformer.transformXML(strin, strout, configHandler);
                configHandler.logFilter(this);
                String configToSend = this.device.getConfig();

                if (configHandler.filterPaths != null) {
                    // An empty filter must select nothing. A placeholder path matches no element,
                    // yet "/data__DUMMY__" still starts with "/data", so an empty data element is
                    // kept. Without a prefix, "__DUMMY__" matches nothing and the whole config is
                    // dropped.
                    if (configHandler.filterPaths.isEmpty())
                        configHandler.filterPaths.add("__DUMMY__");
                    // When the config text is wrapped, its element paths start at "/data", so
                    // filter paths are given that prefix to line up.
                    Set<String> filterPaths = this.device.configHasDataWrapper ?
                            configHandler.getFilterPaths("/data") : configHandler.getFilterPaths();
                    // filter config first
                    FilterConfigHandler configFilter = new FilterConfigHandler(filterPaths);
                    strin = new StringReader(configToSend);
                    strout = new StringWriter();
                    SAXTransformer.transformXML(strin, strout, configFilter);
                    configToSend = strout.toString();
                }

                // add last-modified attribute when the yuma-ncx module is present
                if (this.device.schemaStore != null &&
                        this.device.schemaStore.getModuleByNamespace(
                                "http://netconfcentral.org/ns/yuma-ncx") != null) {
                    // The attributes are added to this request's own rpcAttrs, so they appear on
                    // this rpc-reply element only. The timestamp is written with a numeric zone
                    // offset.
                    SimpleDateFormat tsFmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX");
                    rpcHandler.rpcAttrs.put("xmlns:ncx", "http://netconfcentral.org/ns/yuma-ncx");
                    rpcHandler.rpcAttrs.put("ncx:last-modified", tsFmt.format(device.lastModified));
                }

                // A data wrapper is added only when the config text does not already have one.
                sendRPCReply(configToSend, !this.device.configHasDataWrapper);
                break;
            case "get":
                // Only the first path the filter set yields is used. With no filter or an empty
                // filter the path is "/EMPTY", which leads to a lookup of EMPTY.xml.
                GetHandler getHandler = new GetHandler("/get/filter");
                strin = new StringReader(rpcHandler.rpcBody.toString());
                SAXTransformer.transformXML(strin, strout, getHandler);
                getHandler.logFilter(this);
                String filterPath = "/EMPTY";
                if (getHandler.filterPaths != null) {
                    Iterator<String> iter = getHandler.filterPaths.iterator();
                    if (iter.hasNext())
                        filterPath = iter.next();
                }

                switch (filterPath) {

                    // Each .xml file in the notifications directory is listed as a stream named
                    // after the file. Replay support is reported when the file is not empty, and
                    // the file's creation time is given as the replay log creation time.
                    case "/netconf-state/streams":
                    case "/netconf-state/streams/stream":
                        StringBuilder streams = new StringBuilder();
                        streams.append("<netconf-state>");
                        streams.append("<streams>");
                        if (this.device.notifDir != null) {
                            File[] streamFiles = this.device.notifDir.listFiles((dir, name) -> name.endsWith(".xml"));
                            for (File f : streamFiles) {
                                String name = f.getName();
                                // Removes ".xml", so "NETCONF.xml" gives the stream "NETCONF".
                                name = name.substring(0, name.length() - 4);
                                FileTime time = (FileTime) Files.getAttribute(f.toPath(), "creationTime");
                                Date date = new Date(time.toMillis());
                                SimpleDateFormat tsFmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX");
                                streams.append(String.format("<stream>" +
                                                "<name>%s</name>" +
                                                "<description>Stream of %s</description>" +
                                                "<replay-support>%s</replay-support>" +
                                                "<replay-log-creation-time>%s</replay-log-creation-time>" +
                                                "" +
                                                "</stream>",
                                        name, name, f.length() > 0, tsFmt.format(date)));
                            }
                        }
                        streams.append("</streams>");
                        streams.append("</netconf-state>");
                        logDebug("STREAMS:");
                        logDebug(streams.toString());
                        sendRPCReply(streams.toString(), true);
                        break;
                    case "/modules-state":
                    case "/netconf-state/schemas":
                        // Without a schema store the break below is not reached, and control falls
                        // through to the default file lookup.
                        if (this.device.schemaStore != null) {
                            StringBuilder reply = new StringBuilder();
                            // Both filters list every module in the store. Only the element names
                            // and the wrapper change: module, name and revision for the
                            // yang-library form, schema, identifier and version for the monitoring
                            // form.
                            boolean isYangLib = "/modules-state".equals(filterPath);
                            String listTag, nameTag, revisionTag;
                            if (isYangLib) {
                                reply.append("<modules-state xmlns=\"urn:ietf:params:xml:ns:yang:ietf-yang-library\">\n");
                                reply.append("  <module-set-id>simul4711</module-set-id>\n");
                                listTag = "module";
                                nameTag = "name";
                                revisionTag = "revision";
                            } else {
                                reply.append("<netconf-state xmlns=\"urn:ietf:params:xml:ns:yang:ietf-netconf-monitoring\"><schemas>\n");
                                listTag = "schema";
                                nameTag = "identifier";
                                revisionTag = "version";
                            }
                            for (Schemas.SchemaModule mod : this.device.schemaStore.getAllModules().values()) {
                                reply.append(String.format("  <%s>\n    <%s>%s</%s>\n", listTag, nameTag,
                                        mod.getName(), nameTag));
                                reply.append(String.format("    <%s>%s</%s>\n", revisionTag,
                                        mod.getLinkage().getRevisionString(), revisionTag));
                                reply.append(String.format("    <namespace>%s</namespace>\n  </%s>\n",
                                        mod.getNamespace(), listTag));
                            }
                            if (isYangLib) {
                                reply.append("</modules-state>\n");
                            } else {
                                reply.append("</schemas></netconf-state>\n");
                            }
                            sendRPCReply(reply.toString(), true);
                            break;
                        }
                    default:
                        // look for custom get
                        String fName = filterPath.trim().replace('/', '_').substring(1);
                        File customGet = new File(this.device.dir, String.format("%s.xml", fName));
                        logDebug("  look for " + fName + ".xml");
                        if (isWithinDir(this.device.dir, customGet) && customGet.exists()) {
                            logDebug("  found custom get for " + filterPath);
                            String getBody = NedFileUtils.readFile(customGet).trim();
                            sendRPCReply(getBody, !getBody.startsWith("<data"));
                            break;
                        } else {
                            this.sendError("protocol", "unknown-element", "error", "unknown filter");
                        }
                }
                break;
            case "get-schema":
                // The module is looked up by its identifier only, with no revision. Its text goes
                // into a CDATA section inside a data element that is built here, so no extra
                // wrapper is added. A missing module or any exception leads to an unknown-schema
                // error.
                Map<String, String> body = XMLUtils.xml2map(rpcHandler.rpcBody.toString());
                String name = body.get("/get-schema/identifier");
                Schemas.ModuleStmtProvider modProv = this.device.schemaStore.getModuleStmtProvider();
                Schema.Ystmt modStmt = null;
                boolean sentSchema = false;
                try {
                    modStmt = modProv.getModuleStmt(name, null);
                    if (modStmt != null) {
                        StringWriter data = new StringWriter();
                        data.append("<data><![CDATA[");
                        modStmt.emit(data);
                        data.append("]]></data>");
                        sendRPCReply(data.toString(), false);
                        sentSchema = true;
                    }
                } catch (Exception e) {
                    logDebug("Error in get-schema %s: %s", name, e.getMessage());
                }
                if (!sentSchema) {
                    sendError("protocol", "unknown-element", "error", "unknown-schema");
                }
                break;
            case "edit-config":
                String rpcBody = this.rpcHandler.rpcBody.toString();
                sendOK = this.device.editConfig(this, rpcBody);
                break;
            case "lock":
                sendOK = this.device.lock(this);
                break;
            case "unlock":
                sendOK = this.device.unlock(this);
                break;
            case "discard-changes":
                sendOK = this.device.discardChanges(sessionId);
                break;
            case "cancel-commit":
                String persistId = null;
                sendOK = this.device.cancelCommit(persistId);
                break;
            case "commit":
                persistId = null;
                sendOK = this.device.commit(sessionId, persistId);
                break;
            // startNotifications sends its own ok or error, so sendOK stays false.
            case "create-subscription":
                startNotifications(XMLUtils.xml2map(rpcHandler.rpcBody.toString()));
                break;
            case "establish-subscription":
                // yang-push
                startSubscription(rpcHandler.rpcBody.toString());
                break;
            case "close-session":
                // Setting sessionOpen to false ends serverLoop once the ok below has been written;
                // the notification thread is stopped first.
                sessionOpen = false;
                if (notifThread != null) {
                    notifThread.interrupt();
                    notifThread = null;
                }
                sendOK = true;
                break;
            // Answered with ok without any further action.
            case "kill-session":
                sendOK = true;
                break;
            // Both replies are fixed text bodies sent without a data wrapper.
            case "get-software-information":
                sendRPCReply(this.softwareInfo);
                break;
            case "get-chassis-inventory":
                sendRPCReply(this.chassisInventory);
                break;
            default:
                // The rpc name goes into error-info as a bad-element element, because the
                // four-argument sendError passes its last argument as info.
                this.sendError("protocol", "unknown-element", "error", String.format("<bad-element>%s</bad-element>",rpcHandler.rpcName));
        }

        if (sendOK)
            this.sendOK();

    }

    /**
     * Fixed reply body for get-software-information; handleRPC sends it unchanged.
     */
    String softwareInfo = "<software-information>\n" +
            "<host-name>mx960_2</host-name>\n" +
            "<product-model>mx960</product-model>\n" +
            "<product-name>mx960</product-name>\n" +
            "<junos-version>18.1R1.9</junos-version>\n" +
            "<package-information>\n" +
            "<name>os-kernel</name>\n" +
            "<comment>JUNOS OS Kernel 64-bit  [20180308.0604c57_builder_stable_11]</comment>\n" +
            "</package-information>\n" +
            "<package-information>\n" +
            "<name>os-libs</name>\n" +
            "<comment>JUNOS OS libs [20180308.0604c57_builder_stable_11]</comment>\n" +
            "</package-information>\n" +
            "<package-information>\n" +
            "<name>os-runtime</name>\n" +
            "<comment>JUNOS OS runtime [20180308.0604c57_builder_stable_11]</comment>\n" +
            "</package-information>\n" +
            "</software-information>\n";

    /**
     * Minimal processing of establish-subscription
     */
    void startSubscription(String requestBody) throws IOException {
        // The request is loaded against the schema. The unmodeled-content callback fires for the
        // datastore-subtree-filter node, and its raw XML is collected as the filter text. The
        // subscription counts as periodic when a period leaf is present. It is only logged and
        // answered with ok; no updates are generated.
        StringBuilder filter = new StringBuilder();

        Schemas.SchemaNode datastoreSubTreeFilter = device.schemaStore.findNodeByGlobalPath(
                "/sn:establish-subscription/yp:datastore-subtree-filter",true);
        Schemas.XMLData establishRPC = device.schemaStore.loadXMLData(requestBody,
                null, (node, xml) -> {
                    if (node == datastoreSubTreeFilter)
                        filter.append(xml);
                    return (Void)null;
                });
        Schema.TreeNode period = establishRPC.getNodeByKeyPath(
                "/sn:establish-subscription/yp:periodic/yp:period");
        boolean isPeriodic = period != null;

        logDebug("Got %s subscription for:\n%s\n***",
                isPeriodic ? "periodic" : "on-change", filter);

        sendOK();
    }

    /**
     * Fixed reply body for get-chassis-inventory, sent unchanged by handleRPC.
     */
    String chassisInventory = "<chassis-inventory xmlns=\"http://xml.juniper.net/junos/18.1R1/junos-chassis\">\n" +
            "<chassis junos:style=\"inventory\">\n" +
            "<name>Chassis</name>\n" +
            "<serial-number>JN10C82F8AFA</serial-number>\n" +
            "<description>MX960</description>\n" +
            "<chassis-module>\n" +
            "<name>Midplane</name>\n" +
            "<version>REV 03</version>\n" +
            "<part-number>710-013698</part-number>\n" +
            "<serial-number>TR1019</serial-number>\n" +
            "<description>MX960 Backplane</description>\n" +
            "<model-number>CHAS-BP-MX960-S</model-number>\n" +
            "</chassis-module>\n" +
            "</chassis>\n" +
            "</chassis-inventory>\n";

    /**
     * The stream defaults to "NETCONF" and must be a regular file inside the notifications
     * directory. The file is opened before ok is sent, so a failure to open it is never preceded
     * by an ok. A running notification thread is interrupted, so a session has at most one active
     * stream.
     */
    void startNotifications(Map<String, String> subscription) throws IOException {
        String stream = subscription.get("/create-subscription/stream");
        if (stream == null) {
            stream = "NETCONF";
        }

        if (this.device.notifDir == null) {
            sendError("protocol", "operation-failed","error","no notification streams");
            return;
        }

        File streamFile = new File(this.device.notifDir, stream+".xml");
        // A stream name without a file, or resolving outside the notifications directory, is
        // answered as unknown.
        if (!isWithinDir(this.device.notifDir, streamFile) || !streamFile.isFile()) {
            sendError("protocol", "operation-failed","error","unknown stream");
            return;
        }

        FileInputStream fin = new FileInputStream(streamFile);
        sendOK();
        if (notifThread != null)
            notifThread.interrupt();
        // The thread owns the stream and closes it when it ends.
        notifThread = new Thread(() -> {
            // Reads the stream file one byte at a time into messages ended by the end-of-message
            // marker. When no byte is available it polls every 250 ms, so data appended to the
            // file is picked up later.
            try (fin) {
                while (true) {
                    ByteArrayOutputStream raw = new ByteArrayOutputStream();
                    boolean done = false;
                    for (int eomCharIdx = 0 ; !done ; ) {
                        while (fin.available() < 1) {
                            try {
                                Thread.sleep(250);
                            } catch (InterruptedException e) {
                                // close-session interrupts the thread: stop reading
                                return;
                            }
                        }
                        int c = fin.read();
                        if (c == -1)
                            throw new IOException("Premature EOF");
                        // eomCharIdx counts how many marker characters have matched in a row; a
                        // non-matching byte resets it to 0. Example: after "]]>]]" one more '>'
                        // completes the marker.
                        if (c == "]]>]]>".charAt(eomCharIdx)) {
                            eomCharIdx++;
                            done = eomCharIdx == "]]>]]>".length();
                        } else {
                            eomCharIdx = 0;
                        }
                        raw.write(c);
                    }
                    StringBuilder notif = new StringBuilder(raw.toString(StandardCharsets.UTF_8));
                    // remove eom marker
                    int n = notif.length();
                    notif.delete(n - "]]>]]>".length(), n);
                    // A notification without eventTime gets one with the current time, inserted
                    // right after the first '>', which is the end of the opening tag. Example:
                    // "<notification><x/>" becomes "<notification><eventTime>…</eventTime><x/>".
                    if (notif.indexOf("eventTime")  == -1) {
                        int i = notif.indexOf(">");
                        Date now = new Date(System.currentTimeMillis());
                        SimpleDateFormat tsFmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX");
                        notif.insert(i+1, String.format("<eventTime>%s</eventTime>", tsFmt.format(now)));
                    }
                    writeFrame(notif);
                }
            } catch (IOException e) {
                // End of file inside a message ends the thread through this exception. An
                // interrupt ends it by returning, and in both cases the stream is closed.
                throw new RuntimeException("Exiting notif thread: " + e.getMessage());
            }
        });
        notifThread.start();
        logDebug("notifications started for: " + stream);
    }

    public void sendRPCReply(String xmlContent) throws IOException {
        sendRPCReply(xmlContent, false);
    }

    /**
     * The plugin sees the body first. The rpc attributes of the current request, such as
     * message-id and namespace declarations, are rendered onto rpc-reply. With data set to true
     * the body is wrapped in a data element. writeFrame then uses whatever framing the hello
     * exchange selected.
     */
    public void sendRPCReply(String xmlContent, boolean data) throws IOException {
        StringBuilder rpcReply = new StringBuilder();

        if (this.device.plugin != null)
            xmlContent = this.device.plugin.handleRPCReply(xmlContent);

        StringBuilder attrs = SAXTransformer.renderAttributes(rpcHandler.rpcAttrs);
        rpcReply.append(String.format("<rpc-reply%s>\n", attrs));
        if (data)
            rpcReply.append("<data>\n");
        rpcReply.append(xmlContent);
        if (data)
            rpcReply.append("</data>\n");
        rpcReply.append("</rpc-reply>\n");
        logDebug("Sending reply:\n" + rpcReply.toString());
        writeFrame(rpcReply);
    }

    void sendOK() throws IOException {
        // The body is the device's ok text, from ok.xml or the plain ok element.
        sendRPCReply(this.device.ok);
    }

    public void sendError(String type, String tag, String severity) throws IOException {
        sendError(type, tag, severity, null, null);
    }

    public void sendError(String type, String tag, String severity, String info) throws IOException {
        // The fourth argument becomes error-info, not error-message. For example, "unknown filter"
        // is sent as error-info.
        sendError(type, tag, severity, null, info);
    }

    public String createRPCError(String type, String tag, String severity,
                                    String msg, String info) {
        // Missing parts are left out completely. info is inserted as raw XML, so callers can pass
        // elements such as session-id.
        String ermsg = msg != null ? String.format("<error-message>%s</error-message>\n",msg) : "";
        String infmsg = info != null ? String.format("<error-info>%s</error-info>",info) : "";
        String error =
            String.format("<rpc-error>\n" +
                    "<error-type>%s</error-type>\n" +
                    "<error-tag>%s</error-tag>\n" +
                    "<error-severity>%s</error-severity>\n" +
                    "%s" +
                    "%s\n" +
            "</rpc-error>", type, tag, severity, ermsg, infmsg);
        return error;
    }

    public void sendError(String type, String tag, String severity,
                             String msg, String info) throws IOException {
        sendRPCReply(createRPCError(type, tag, severity, msg, info));
    }

    /**
     * argv[0] is the device directory. System properties choose the port, the device count, the
     * base name, SSH mode and the YANG bundle path; the bundle's parent directory is used as the
     * source directory. With sshd set, each device gets an SSH server. Otherwise a port above -1
     * gives a TCP accept loop, and no port gives a single session on standard input and output.
     */
    public static void main(String[] argv) {
        File dir = new File(argv[0]);
        ExecutorService pool = Executors.newCachedThreadPool();
        try {
            if (dir.exists() && dir.isDirectory()) {
                int devicePort = Integer.parseInt(System.getProperty("device.port", "-1"));
                int deviceCnt = Integer.parseInt(System.getProperty("device.count", "1"));
                // With several devices the base name is numbered, giving dummy-0, dummy-1 and so
                // on. A single device uses the name as given.
                String deviceName = System.getProperty("device.name", deviceCnt > 1 ? "dummy-" : "dummy-0");
                boolean sshd = "yes".equals(System.getProperty("sshd", "no"));

                File ydirFile = new File(System.getProperty("yang.bundle"));
                File srcdirFile = new File(ydirFile, "../");
                String bundleDir = ydirFile.getAbsolutePath();

                Schemas.SchemaStore schemaStore;
                System.err.println("Reading yang bundle from: " + bundleDir);
                try {
                    // The statement handler keeps every statement (no pruning, not a CLI schema),
                    // so all modules can later be listed and emitted by get-schema.
                    schemaStore = Schemas.loadFileBundle(bundleDir, srcdirFile.getAbsolutePath(),
                            new Schema.YstmtHandler() {
                                @Override
                                public void handleStatement(Schema.Node node, Schema.Ystmt stmt) {
                                }
                                @Override
                                public boolean isCLISchema() {
                                    return false;
                                }
                                @Override
                                public boolean doPruneYstmts() {
                                    return false;
                                }
                            });
                    schemaStore.compile();
                } catch (Exception e) {
                    throw new Exception(String.format("Can't load/compile schema bundle from %s: %s",
                            bundleDir, e.getMessage()), e);
                }
                if (sshd) {
                    int deviceNum = 0;
                    // The template is only needed for several devices. Each copy has the device
                    // name substituted and the fixed number replaced with the port that device
                    // actually bound, and all copies are collected for devices.cfg.
                    String cfgTemplate = deviceCnt > 1 ? NedFileUtils.readFile(new File(dir, "../dummy-0.cfg")) : null;
                    StringBuilder allDevicesCfg = new StringBuilder();
                    String hdr = String.format("! Virtual devices %s0 to %s%d, running in jvm with pid %s !\n",
                            deviceName, deviceName, deviceCnt-1,getPID());
                    allDevicesCfg.append("!");
                    // The border is '!', then hdr.length()-3 dashes, then '+'. Its visible width
                    // equals the header's, whose last character is a newline.
                    for (int i = 0 ; i < hdr.length()-3 ; i++)
                        allDevicesCfg.append("-");
                    allDevicesCfg.append("+\n");
                    String line = allDevicesCfg.toString();
                    allDevicesCfg.append(hdr);
                    allDevicesCfg.append(line);

                    int startPort = devicePort;

                    while (deviceNum < deviceCnt) {
                        String name = deviceCnt > 1 ? String.format("%s%d", deviceName, deviceNum) : deviceName;
                        Device device = Device.createDevice(name, schemaStore, dir);
                        try {
                            // A BindException moves to the next port and retries the same device
                            // number. With a single device, or past port 65535, the exception is
                            // rethrown and ends main.
                            NetconfSubsystem.runSshServer(pool, devicePort, device, dir);
                        } catch (BindException e) {
                            // retry on next available port
                            devicePort++;
                            if (deviceCnt == 1 || devicePort > 0xffff) {
                                throw e;
                            } else
                                continue;
                        }
                        if (deviceCnt > 1) {
                            String cfg = cfgTemplate.replaceAll("dummy-0", device.deviceName);
                            cfg = cfg.replace("10883", String.format("%d", devicePort));
                            allDevicesCfg.append(cfg);
                            allDevicesCfg.append("\n");
                        }
                        deviceNum++;
                        devicePort++;
                    }

                    String s = "";
                    if (deviceCnt > 1) {
                        File devsCfg = new File(dir, "devices.cfg");
                        NedFileUtils.writeFile(devsCfg, allDevicesCfg.toString());
                        System.err.println(String.format("Wrote config to %s", devsCfg));
                        // The start port reported is the one requested, even if bind retries moved
                        // the first device to a later port.
                        System.err.println(String.format("Started %d devices, starting at port %d",
                                deviceCnt, startPort));
                        s = "s";
                    } else
                        System.err.println(
                                String.format("Started device at port %d", startPort));

                    System.err.println(String.format("Press RETURN to kill device%s...", s));
                    // Joining the current thread blocks forever, leaving the SSH servers running
                    // on pool threads until the process is ended from outside.
                    Thread.currentThread().join();
                } else {
                    Device device = Device.createDevice(deviceName, schemaStore, dir);
                    if (devicePort > -1) {
                        try (ServerSocket srv = new ServerSocket(devicePort)) {
                            // Each connection gets its own session on a pool thread, and its
                            // socket is closed when that session ends. Whether the device is alive
                            // is checked only after each accept returns.
                            while (device.isAlive()) {
                                Socket s = srv.accept();
                                NetconfServer server = new NetconfServer(device, dir, s.getInputStream(), s.getOutputStream());
                                pool.execute(() -> {
                                    try {
                                        server.run();
                                    } finally {
                                        try {
                                            s.close();
                                        } catch (IOException e) {
                                        }
                                    }
                                });
                            }
                        }
                    } else {
                        // Runs one session on the main thread; main finishes when that session
                        // ends.
                        new NetconfServer(device, dir, System.in, System.out).run();
                    }
                }
            } else
                throw new RuntimeException("No such directory: " +argv[0]);
        } catch (Exception e) {
            // Any startup or serving error is written as a stack trace to a /tmp file named after
            // the process id. A failure to write that file is ignored.
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw, true));
            try {
                NedFileUtils.writeFile(String.format("/tmp/netconf_%s_err.log", getPID()), sw.toString());
            } catch (IOException e1) {
            }
        } finally {
            // Runs for every mode, closing each device's log and marking it dead. The pool is shut
            // down without waiting for running sessions.
            for (Device device : Device.devices)
                device.shutdown();
            if (pool != null)
                pool.shutdown();
        }
    }

}
