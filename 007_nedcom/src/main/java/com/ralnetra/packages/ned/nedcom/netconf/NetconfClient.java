/*
 * Drives a NETCONF client session over a pair of streams: the hello exchange records the peer's
 * session id and capabilities, then each RPC method builds an XML body, sends it through sendRPC
 * and reads the answer through readFrame before checkError or checkOK inspect it for rpc-error
 * elements. Capability parsing fills the inherited capability, namespace, module, with-defaults
 * and URL-scheme collections and sets the candidate, validate and rollback-on-error flags. Nested
 * TreeBuilder handlers map hello, yang-library, netconf-state and rpc-reply XML into public
 * fields. A dry-run mode diverts framed RPCs into a caller buffer and answers each read with a
 * synthetic ok, and an optional single-thread executor bounds each read with a timeout.
 */
package com.ralnetra.packages.ned.nedcom.netconf;

import com.ralnetra.packages.ned.nedcom.NedCommonLib;
import com.ralnetra.packages.ned.nedcom.NedLogger;
import com.ralnetra.packages.ned.nedcom.XMLUtils;
import com.ralnetra.packages.ned.nedcom.ssh.NedSSHClient;
import com.ralnetra.packages.ned.nedcom.xml.SAXTransformer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/** 
 * Base implementation of NETCONF protocol.
 *
 * This implementation provides a number of methods that concrete classes
 * may call based on the modeled behavior.
 *
 * Concrete classes may override the methods involved as needed to
 * implement additional out-of-standard behavior.
 */
public class NetconfClient extends Netconf {

    /**
     * Revision shared by every yang-library capability seen. handleYangLib sets it from the first
     * such capability and throws when a later one announces a different revision.
     */
    public String yangLibRev = null;
    /**
     * Value of the module-set-id parameter of the yang-library 1.0 capability. It stays null until
     * that capability arrives in the peer's hello.
     */
    public String yangLibModuleSetId = null;
    /**
     * Value of the content-id parameter of the yang-library 1.1 capability. It stays null until
     * that capability is seen.
     */
    public String yangLibContentId = null;

    /** Should non-fatal error tags be ignored? */
    public boolean ignoreWarnings = true;

    /** Should the whole RPC be included in error message or just error tags? */
    public boolean reportFullRPCError = false;

    /** Pretty-print the XML collected during a dry-run */
    public boolean prettyDryRun = true;

    /**
     * Source of the message-id attribute. sendRPC uses the current value and then increments it,
     * so the first RPC carries id 0. A dry-run saves and restores this value, so message ids used
     * during the dry-run are handed out again afterwards.
     */
    protected int msgId = 0;
    /**
     * Owner object that supplies the logger and rewrites the peer's capability list during hello.
     */
    protected NedComGenericNetconfBase ned;

    /**
     * Result of stripOuterTag on the last checked rpc-reply. customRPC uses index 0 as the element
     * prefix when it rebuilds the closing tag and index 1 as the whole opening tag, whose
     * attributes getLastRPCReplyAttributes and processDataTag read. The field is null until the
     * first reply has been checked.
     */
    protected String[] lastReplyTag = null;
    /**
     * Frame read by the last checkOK, with its rpc-reply opening tag removed by stripOuterTag
     * after the error check.
     */
    protected StringBuilder lastCheckedReply = null;
    /**
     * Caller buffer that receives each framed RPC while a dry-run is active. A non-null value is
     * what switches sendRPC and readFrame into dry-run behaviour.
     */
    protected StringBuilder dryRunResult;
    /**
     * msgId saved by startDryRun and written back by stopDryRun.
     */
    protected int dryRunMsgId;
    /**
     * Recomputed from the peer's capabilities at the end of hello, and the setters can override it
     * afterwards. When true, the no-argument editConfig, lock and unlock target candidate instead
     * of running.
     */
    protected boolean useCandidate = true;
    /**
     * When true, editConfig requests test-then-set.
     */
    protected boolean useValidate = true;
    /**
     * When true, editConfig adds error-option rollback-on-error.
     */
    protected boolean useRollbackOnError = true;
    /**
     * When true, getConfig adds a with-defaults element that carries defaultBasicMode.
     */
    protected boolean useWithDefaults = false;
    /**
     * Set after a subscription RPC succeeds. Every method that reads or clears it does so under
     * the object monitor, because closeSession and the notification reader coordinate through this
     * flag.
     */
    protected boolean isNotificationListener = false;
    /**
     * A successful hello sets it and shutdown clears it. closeSession sends nothing while it is
     * false.
     */
    protected boolean isSessionOpen = false;
    /**
     * Set only after an ok reply to lock and cleared only after an ok reply to unlock. A failed
     * RPC leaves it unchanged because checkOK throws first.
     */
    protected boolean isLocked = false;
    /**
     * One-shot flag. The next customRPC or checkOK returns without reading a reply and clears the
     * flag, because the peer answers that RPC by closing the session.
     */
    protected boolean nextRPCWillCloseSession = false;

    /** when is the current active confirmed commit going to time-out (requires re-commit before then) */
    protected long confirmedCommitTimeoutAt = 0;

    /**
     * Read timeout in milliseconds, where 0 means reads block without limit. Only setTimeout
     * changes it, and it keeps readThread in step at the same time.
     */
    protected long readTimeout = 0;
    /**
     * Whether the latest readFrame failed by timeout. It is reset at the start of each read that
     * is not a dry-run.
     */
    protected boolean lastReadTimedout = false;
    /**
     * Single-thread executor that runs the inherited readFrame so the caller can wait with a
     * limit. It exists only while a positive timeout is set.
     */
    protected ExecutorService readThread = null;
    protected NedLogger log;
    protected NedLogger tracer;
    
    // Handler used to check each rpc-reply for errors
    protected RPCReplyHandler rpcReplyHandler = RPCReplyHandlerImpl::checkError;

    /**
     * Optional hook that extends get-config filters, edit-config options and config attributes,
     * and commit parameters. When it is null, every RPC goes out unchanged.
     */
    protected Netconf.RPCAugmentor augmentor;

    /**
     * Subtree filter for the netconf-monitoring schema list, used by getSchemas.
     */
    private static final String schemasFilter = "<netconf-state " +
          "xmlns=\"urn:ietf:params:xml:ns:yang:ietf-netconf-monitoring\">" +
          "<schemas/></netconf-state>";
    /**
     * Subtree filters for the older modules-state tree and the newer yang-library tree. getYangLib
     * always sends the first and appends the second when version 1.1 applies.
     */
    private static final String filter1_0 = "<modules-state " +
          "xmlns=\"urn:ietf:params:xml:ns:yang:ietf-yang-library\"/>";
    private static final String filter1_1 = "<yang-library " +
          "xmlns=\"urn:ietf:params:xml:ns:yang:ietf-yang-library\"/>";

    /** <hello> tag parser */

    static class HelloHandler extends TreeBuilder {
        /**
         * Field names mirror the hello elements, with underscores where the XML has hyphens.
         * capability keeps each URI in document order.
         */
        public static class Capabilities extends NodeHandler {
            public List<String> capability = new ArrayList<String>();
        };

        /**
         * session_id is required, and hello throws when it stays null after parsing.
         */
        public static class Hello extends NodeHandler {
            public String session_id;
            public Capabilities capabilities;
        };

        public static class Reply extends NodeHandler {
            public Hello hello;
        };

        public final Reply reply = new Reply();


        /**
         * Parsing begins with reply as the current node, so the hello element is stored in
         * reply.hello.
         */
        HelloHandler() {
            current = reply;
        }

    }

    /**
     * Maps a yang-library reply into public fields. modules_state holds the older flat module list
     * and yang_library holds the newer module-set layout. Both can be filled at once, because
     * getYangLib may request both trees in one get.
     */
    static class YangLibHandler extends TreeBuilder {
        public static class ModuleId extends NodeHandler {

            public String name;
            public String revision;
        };


        // Pre 1.1
        public static class Deviation extends ModuleId {
        }

        /**
         * Adds the schema location to a module id. Module builds on it, so a module carries its
         * own schema plus its nested submodules, deviations and features.
         */
        public static class Submodule extends ModuleId {
            public String schema;
        };

        public static class Module extends Submodule {

            public String namespace;
            public String conformance_type;
            public List<Submodule> submodule = new ArrayList<Submodule>();
            public List<Deviation> deviation = new ArrayList<Deviation>();
            public List<String> feature = new ArrayList<String>();
        };

        /**
         * Older layout: one flat list of modules identified by module-set-id.
         */
        public static class ModulesState extends NodeHandler {
            public String module_set_id;

            public List<Module> module = new ArrayList<Module>();
        };

        //1.1
        public static class ModuleSet extends NodeHandler {
            public String name;
            public List<Module2> module = new ArrayList<Module2>();
            public List<Module2> import_only_module = new ArrayList<Module2>();
        };

        /**
         * Entries of the newer layout. The getName overrides return the element names submodule
         * and module, which differ from the class names.
         */
        public static class SubModule2 extends ModuleId {
            public List<String> location = new ArrayList<String>();
            String getName() {
                return "submodule";
            }
        };

        public static class Module2 extends SubModule2 {
            public String namespace;
            public List<SubModule2> submodule = new ArrayList<SubModule2>();
            public List<String> feature = new ArrayList<String>();
            public List<String> deviation = new ArrayList<String>();
            @Override
            String getName() {
                return "module";
            }
        };
        /**
         * Names a schema and the module sets it combines.
         */
        public static class Schema extends NodeHandler {
            public String name;
            public List<String> module_set = new ArrayList<String>();
        };
        /**
         * Links a datastore name to a schema name.
         */
        public static class DataStore extends NodeHandler {
            public String name;
            public String schema;
        };
        public static class YangLibrary extends NodeHandler {
            public String content_id;

            public List<ModuleSet> module_set = new ArrayList<ModuleSet>();
            public List<Schema> schema = new ArrayList<Schema>();
            public List<DataStore> datastore = new ArrayList<DataStore>();

            /**
             * Searches the datastore entries for one whose trimmed name equals the argument and
             * returns that entry's trimmed schema. If no entry matches, it returns null. Example:
             * an entry named ' ds:running ' with schema 'complete' answers 'complete' for
             * 'ds:running'.
             */
            public String getDataStoreSchema(String dataStore) {
                String schema = null;
                for (DataStore ds : datastore) {
                    if (dataStore.equals(ds.name.trim())) {
                        schema = ds.schema.trim();
                        break;
                    }
                }
                return schema;
            }

            /**
             * Takes the first schema whose trimmed name equals the argument. It then keeps, in
             * module_set order, the module sets whose trimmed names appear in that schema's list.
             * An unknown schema yields an empty list, and later schemas with the same name are
             * ignored.
             */
            public List<ModuleSet> getSchemaModuleSets(String schema) {
                List<ModuleSet> moduleSets = new ArrayList<ModuleSet>();
                for (Schema s : this.schema) {
                    if (! s.name.trim().equals(schema)) continue;
                    Set<String> modSetNames = new HashSet<String>(s.module_set);
                    for (ModuleSet ms : module_set) {
                        if (modSetNames.contains(ms.name.trim()))
                            moduleSets.add(ms);
                    }
                    break;
                }
                return moduleSets;
            }

            /**
             * Concatenates the module lists of every set in the schema, in set order. Import-only
             * modules are not included, and a module present in two sets appears twice.
             */
            public List<Module2> getSchemaModules(String schema) {
                List<ModuleSet> moduleSets = getSchemaModuleSets(schema);
                List<Module2> modules = new ArrayList<Module2>();
                for (ModuleSet modSet : moduleSets) {
                    for (Module2 mod : modSet.module)
                        modules.add(mod);
                }
                return modules;
            }

            /**
             * Returns the modules of the first module set whose name equals the argument,
             * comparing untrimmed names. When no set matches, it returns an empty list.
             */
            public List<Module2> getModuleSetModules(String moduleSet) {
                List<Module2> modules = new ArrayList<Module2>();
                for (ModuleSet modSet : module_set) {
                    if (! modSet.name.equals(moduleSet)) continue;
                    for (Module2 mod : modSet.module)
                        modules.add(mod);
                    break;
                }
                return modules;
            }
        };
        /**
         * xml keeps the reply text passed to parse, next to the parsed trees.
         */
        public static class Data extends NodeHandler {
            public String xml;

            public ModulesState modules_state;
            public YangLibrary yang_library;
        };
        public static class Reply extends NodeHandler {
            public Data data;
        };

        public final Reply reply = new Reply();


        YangLibHandler() {
            current = reply;
        }

        /**
         * Expects the text returned by getYangLib, which keeps the data element, so the parsed
         * data node ends up in reply.data. The original text is then attached to that node.
         */
        public static Data parse(String yangLib) throws IOException {
            YangLibHandler handler = new YangLibHandler();
            XMLUtils.parseXML(yangLib, handler);
            handler.reply.data.xml = yangLib;
            return handler.reply.data;
        }
    }

    /**
     * Maps the schema list returned by getSchemas. The root node stands for netconf-state because
     * getSchemas removes that wrapper first, so the remaining schemas element lands in
     * netconfState.schemas.
     */
    static class NetconfStateHandler extends TreeBuilder {
        public static class Schema extends NodeHandler {
            public String identifier;
            public String version;
            public String format;
            public String namespace;
            public List<String> location = new ArrayList<String>();
        };
        public static class Schemas extends NodeHandler {
            public String xml;
            public List<Schema> schema = new ArrayList<Schema>();
        };
        public static class NetconfState extends NodeHandler {
            public Schemas schemas;
        };

        public final NetconfState netconfState = new NetconfState();

        NetconfStateHandler() {
            current = netconfState;
        }

        /**
         * Returns the schemas node with the input text stored in its xml field.
         */
        public static Schemas parse(String netconfState) throws IOException {
            NetconfStateHandler handler = new NetconfStateHandler();
            XMLUtils.parseXML(netconfState, handler);
            handler.netconfState.schemas.xml = netconfState;
            return handler.netconfState.schemas;
        }
    }

    /** Handler for <rpc-reply> tags
     */

    public static class RPCReply extends TreeBuilder.NodeHandler {

        /**
         * Non-null when the reply contained an ok element. isOK depends on this field alone.
         */
        public String ok;
        /**
         * Every rpc-error in the reply, in document order.
         */
        public List<RPCError> rpc_error = new ArrayList<RPCError>();

        public boolean isOK() {
            return ok != null;
        }

        /**
         * Without ignoreWarnings, any rpc-error counts. With it, only entries whose severity is
         * exactly 'error' count, so an entry with no severity is not counted here even though
         * allErrorMessages labels it an error. Example: a single warning with ignoreWarnings true
         * gives false.
         */
        public boolean hasError(boolean ignoreWarnings) {
            boolean hasErr = rpc_error.size() > 0;
            if (ignoreWarnings) {
                hasErr = false;
                for (RPCError error : rpc_error) {
                    if ("error".equals(error.error_severity)) {
                        hasErr = true;
                        break;
                    }
                }
            }
            return hasErr;
        }

        /**
         * Appends one line per rpc-error in the form 'severity tag: message (error-path: p)' and
         * returns the same buffer. A newline goes in only when the buffer is non-empty and does
         * not already end in one. Example: severity error, tag invalid-value, message 'bad' and no
         * path give 'error invalid-value: bad'.
         */
        public StringBuilder allErrorMessages(StringBuilder msg) {
            for (RPCError error : rpc_error) {
                String severity = error.error_severity;
                if (severity == null) {
                    // Treat a missing severity as an error
                    severity = "error";
                }
                if (msg.length() > 0 && msg.charAt(msg.length()-1) != '\n')
                    msg.append("\n");
                String error_tag = error.error_tag != null ? error.error_tag : "";

                String error_path = error.error_path != null ?
                    String.format(" (error-path: %s)", error.error_path) : "";
                String error_msg = error.error_message != null ? error.error_message : "";
                msg.append(
                        String.format("%s %s: %s%s",
                                severity, error_tag, error_msg, error_path));
            }
            return msg;
        }
    }

    /**
     * One rpc-error element. Its fields mirror the child elements, with underscores for hyphens.
     */
    public static class RPCError extends TreeBuilder.NodeHandler {

        public RPCError() {
            this.localSkipUnknown = true;
        }

        public String error_type;
        public String error_tag;
        public String error_severity;
        public String error_message;
        public String error_app_tag;
        public String error_path;
        public ErrorInfo error_info;
    }

    /**
     * Contents of error-info, with the standard bad-* elements, session-id and the element-status
     * fields.
     */
    public static class ErrorInfo extends TreeBuilder.NodeHandler {
        public ErrorInfo() {
            this.localSkipUnknown = true;
        }
        public String bad_attribute;
        public String bad_element;
        public String bad_namespace;
        public String session_id;
        public String ok_element;
        public String err_element;
        public String noop_element;
    }

    /**
     * Strategy applied to every checked reply. It returns whether the reply holds ok and may throw
     * to report errors. setRPCReplyHandler replaces it, and the default is
     * RPCReplyHandlerImpl.checkError.
     */
    @FunctionalInterface
    public interface RPCReplyHandler {
        boolean checkError(NetconfClient netconf, StringBuilder rpcReply) throws IOException;
    }

    public static class RPCReplyHandlerImpl extends TreeBuilder {
        public static class Reply extends NodeHandler {
            public RPCReply rpc_reply;
        };
        Reply reply = new Reply();

        RPCReplyHandlerImpl() {
            current = reply;
        }

        /**
         * Parses the whole frame and lets an UnknownFieldException pass. It then hands the parsed
         * reply to netconf.handleError, which throws on counted errors, and only afterwards
         * reports whether ok was present. A reply with real errors therefore never reaches the
         * return statement.
         */
        public static boolean checkError(NetconfClient netconf, StringBuilder rpcReply) throws IOException {
            RPCReplyHandlerImpl handler = new RPCReplyHandlerImpl();

            try {
                XMLUtils.parseXML(rpcReply.toString(), handler);
            } catch (TreeBuilder.UnknownFieldException ukx) {
                // Unknown tags in the reply are ignored
            }
            netconf.handleError(handler.reply.rpc_reply, rpcReply);
            return handler.reply.rpc_reply.isOK();
        }
    }

    /**
     * The streams go to the inherited constructor. The owner supplies the logger, and a
     * trace-level child of it records raw XML.
     */
    public NetconfClient(NedComGenericNetconfBase ned, InputStream ncIn, OutputStream ncOut) {
        super(ncIn, ncOut);
        this.ned = ned;
        this.log = ned.getLogger();
        this.tracer = log.getLogger(NedLogger.Type.TRACE);
    }

    /**
     * onlyWarning holds when rpc-error entries exist but none count under the ignoreWarnings rule.
     * Example: a reply with one warning is logged when ignoreWarnings is true and throws when it
     * is false. With reportFullRPCError set, the raw reply becomes the message instead of the
     * one-line-per-error summary.
     */
    public void handleError(RPCReply rpcReply, StringBuilder rawRPCReply) throws IOException {
        boolean hasErr = rpcReply.hasError(ignoreWarnings);
        boolean onlyWarning = ! hasErr && rpcReply.rpc_error.size() > 0;

        if (! (hasErr || onlyWarning)) {
            return;
        }
        StringBuilder errMsg = reportFullRPCError ?
            rawRPCReply :
            rpcReply.allErrorMessages(new StringBuilder());
        reportError(onlyWarning, errMsg);
    }

    /**
     * Warnings are only logged. Errors throw an IOException whose header is separated from the
     * message by a newline when the message spans lines, and by a space otherwise. The header also
     * notes when warnings are being treated as errors.
     */
    public void reportError(boolean onlyWarning, StringBuilder errMsg) throws IOException {
        if (onlyWarning) {
            log.error("ignoring RPC warning: " + errMsg.toString());
        } else {
            String delim = errMsg.indexOf("\n") > -1 ? "\n" : " ";
            throw new IOException(String.format("RPC error%s:%s%s", ignoreWarnings ? "" : " (treating warning as error)", delim, errMsg.toString()));
        }
    }

    /**
     * Opens the SSH netconf subsystem and wires its streams into a new client. No hello is sent
     * here.
     */
    public static NetconfClient create(NedComGenericNetconfBase ned, NedSSHClient ssh) throws IOException {
        NedSSHClient.Subsystem netconf = ssh.createSubsystem("netconf");
        return new NetconfClient(
            ned, netconf.getInputStream(), netconf.getOutputStream());
    }

    /**
     * Extracts the required id parameter and the revision from a yang-library capability URI and
     * throws if either is missing. The first revision seen is stored, so yang-library 1.0 and 1.1
     * announced with different revisions make the hello fail.
     */
    private String handleYangLib(String urn, String id) throws IOException {
        Map<String, String> qp = XMLUtils.extractQueryParams(urn);
        String idVal = qp.get(id);
        if (idVal == null) {
            throw new IOException(String.format(
                        "Missing '%s' in %s", id, urn));
        }
        String rev = qp.get("revision");
        if (rev == null) {
            throw new IOException(String.format(
                        "Missing revision in %s", urn));
        }

        if (yangLibRev == null) {
            yangLibRev = rev;
        } else if (! yangLibRev.equals(rev)) {
            throw new IOException(String.format(
                        "Different revisions for yang-library: '%s' != '%s' in %s",
                        yangLibRev, rev, urn));
        }
        return idVal;
    }
    
    /**
     * Records the raw capability before interpreting it. Base 1.1 clears legacyFraming only when
     * supportNetconf1_1 is set. Capabilities under the netconf capability prefix are also stored
     * without their query part, and yang-library, with-defaults and url get their parameters
     * parsed. Any other URI is taken as a YANG module or as a bare namespace.
     */
    public void addCapability(String capa) throws IOException {
        peerCapas.add(capa);
        switch (capa) {
            case "urn:ietf:params:netconf:base:1.0":
                break;
            case "urn:ietf:params:netconf:base:1.1":
                legacyFraming = ! supportNetconf1_1;
                break;
            default:
                // urn is the capability without its query string. For example,
                // 'urn:x?module=m&revision=r' gives 'urn:x'.
                int i = capa.indexOf('?');
                String urn = capa;
                if (i > -1) {
                    urn = capa.substring(0, i);
                }
                if (capa.startsWith("urn:ietf:params:netconf:capability:")) {
                    // Handle a few special 'capabilities' that we need to
                    // check
                    if (i > -1) {
                        // Also register the capability without its parameters
                        peerCapas.add(urn);
                    }
                    switch (urn) {
                        case "urn:ietf:params:netconf:capability:yang-library:1.0":
                            this.yangLibModuleSetId = handleYangLib(capa, "module-set-id");
                            break;
                        case "urn:ietf:params:netconf:capability:yang-library:1.1":
                            this.yangLibContentId = handleYangLib(capa, "content-id");
                            break;

                        // Some other are convenient for negotiating protocol
                        // features:
                        case "urn:ietf:params:netconf:capability:with-defaults:1.0":
                            // basic-mode becomes the default mode and also joins the supported
                            // modes, together with each comma-separated also-supported mode.
                            // Example: basic-mode=explicit&also-supported=trim,report-all yields
                            // three supported modes.
                            Map<String, String> qp = XMLUtils.extractQueryParams(capa);
                            this.defaultBasicMode = qp.get("basic-mode");
                            this.defaultSupportedModes.add(this.defaultBasicMode);
                            String alsoSupported = qp.get("also-supported");
                            if (alsoSupported != null) {
                                this.defaultSupportedModes.addAll(
                                        Arrays.asList(alsoSupported.split(",")));
                            }
                            break;

                        case "urn:ietf:params:netconf:capability:url:1.0":
                            // A url capability must carry a scheme parameter, and each
                            // comma-separated scheme is recorded. A missing scheme aborts the
                            // hello with an IOException.
                            qp = XMLUtils.extractQueryParams(capa);
                            String scheme = qp.get("scheme");
                            if (scheme != null) {
                                this.supportedURLSchemes.addAll(
                                        Arrays.asList(scheme.split(",")));
                            } else {
                                throw new IOException("Non-standard url capability, 'scheme' parameter missing: " + capa);
                            }
                            break;

                    }
                } else {
                    // The URN might be formatted with a module= parameter,
                    // which needs to be parsed.
                    Map<String, String> qp = XMLUtils.extractQueryParams(capa);
                    // Example: 'urn:ietf:params:xml:ns:yang:ietf-interfaces' with no query string
                    // yields module 'ietf-interfaces'. An explicit module parameter takes
                    // precedence. A URI with neither is recorded only as a namespace.
                    String mod = qp.get("module");
                    if (mod == null && i == -1 &&
                            capa.startsWith("urn:ietf:params:xml:ns:yang:")) {
                        // Without a module parameter, take the module name
                        // from the namespace suffix
                        mod = capa.substring("urn:ietf:params:xml:ns:yang:".length());
                    }
                    if (mod != null) {
                        String rev = qp.get("revision");
                        String features = qp.get("features");
                        String deviations = qp.get("deviations");
                        // The model uses the query-free URI as its namespace, with revision,
                        // features and deviations taken from the query when they are present.
                        NedCommonLib.NedDeviceModel devMod = new NedCommonLib.NedDeviceModel(mod, rev, urn, null);
                        devMod.setDeviations(deviations);
                        devMod.setFeatures(features);
                        addModule(devMod);
                    } else {
                        declaredNamespaces.add(urn);
                    }
                }
        }
    }

    /**
     * Stores the model under its namespace, replacing any earlier model for the same namespace,
     * and marks the namespace as declared.
     */
    public void addModule(NedCommonLib.NedDeviceModel devMod) {
        String ns = devMod.getNameSpace();
        declaredModules.put(ns, devMod);
        declaredNamespaces.add(ns);
    }

    /**
     * Exact string match. A parameterised capability therefore matches its full text, and for
     * netconf capability URIs also its bare URN.
     */
    public boolean hasCapability(String capability) {
        return peerCapas.contains(capability);
    }
    
    public boolean isUsingCandidate() {
        return useCandidate;
    }

    public void setRPCReplyHandler(RPCReplyHandler rpcReplyHandler) {
        this.rpcReplyHandler = rpcReplyHandler;
    }

    public void setRPCAugmentor(RPCAugmentor augmentor) {
        this.augmentor = augmentor;
    }

    public void setUseCandidate(boolean useCandidate) {
        this.useCandidate = useCandidate;
    }

    public void setUseValidate(boolean useValidate) {
        this.useValidate = useValidate;
    }

    public void setUseRollbackOnError(boolean useRollbackOnError) {
        this.useRollbackOnError = useRollbackOnError;
    }

    public void setUseWithDefaults(boolean useWithDefaults) {
        this.useWithDefaults = useWithDefaults;
    }

    public String getDefaultBasicMode() {
        return defaultBasicMode;
    }

    public void setDefaultBasicMode(String defaultBasicMode) {
        this.defaultBasicMode = defaultBasicMode;
    }

    /**
     * A positive timeout creates the executor if none exists, and zero shuts it down. A negative
     * value only updates readTimeout, and changing one positive value to another keeps the
     * existing executor.
     */
    public synchronized void setTimeout(long timeoutMillis) {
        this.readTimeout = timeoutMillis;
        if (timeoutMillis > 0 && this.readThread == null) {
            this.readThread = Executors.newSingleThreadExecutor();
        } else if (timeoutMillis == 0 && this.readThread != null) {
            this.readThread.shutdown();
            this.readThread = null;
        }
    }

    /**
     * True only when the most recent non-dry-run read ended by timeout.
     */
    public boolean didTimeout() {
        return lastReadTimedout;
    }

    /**
     * Call this before sending an RPC that the peer answers by closing the session, so the
     * following read is skipped.
     */
    public void nextRPCWillCloseSession() {
        this.nextRPCWillCloseSession = true;
    }

    public synchronized boolean isNotificationListener() {
        return isNotificationListener;
    }

    /**
     * After this, getNextNotification throws, and closeSession reads the ok reply itself instead
     * of leaving it to the notification reader.
     */
    public synchronized void interruptedNotificationListener() {
        this.isNotificationListener = false;
    }

    /**
     * Redirects later RPCs into the buffer and remembers msgId. Until stopDryRun, no bytes reach
     * the peer and every read returns a synthetic ok.
     */
    public void startDryRun(StringBuilder dryRunResult) {
        this.dryRunResult = dryRunResult;
        this.dryRunMsgId = this.msgId;
    }

    /**
     * Restoring msgId means the ids consumed during the dry-run are reused by the next real RPC.
     * Clearing the buffer ends the redirection.
     */
    public void stopDryRun() {
        this.msgId = this.dryRunMsgId;
        this.dryRunResult = null;
    }

    public Set<String> hello() throws IOException {
        return hello(defaultCapas());
    }

    /**
     * Writes our hello straight to the stream, outside the rpc wrapper, then reads the peer's
     * hello and requires a session-id. The capability list passes through the owner's
     * transformCapabilities before addCapability. The three feature flags are then recomputed,
     * overwriting earlier setter calls. The returned set is the client's own capability set, not a
     * copy.
     */
    public Set<String> hello(List<String> capas) throws IOException {
        StringBuilder hello = createHello(capas);
        String helloStr = hello.toString();
        tracer.verbose("send our HELLO:\n" + helloStr);
        ncOut.write(helloStr.getBytes(StandardCharsets.UTF_8));
        ncOut.flush();
        StringBuilder peerHello = readFrame();
        HelloHandler handler = new HelloHandler();
        XMLUtils.parseXML(peerHello.toString(), handler);
        if (handler.reply.hello.session_id == null) {
            throw new IOException("Missing session-id in hello");
        }
        sessionId = handler.reply.hello.session_id;
        List<String> capabilities = ned.transformCapabilities(
            handler.reply.hello.capabilities.capability);

        for (String capa : capabilities) {
            addCapability(capa);
        }
        this.useCandidate = peerCapas.contains("urn:ietf:params:netconf:capability:candidate:1.0");
        this.useValidate = peerCapas.contains("urn:ietf:params:netconf:capability:validate:1.0") ||
            peerCapas.contains("urn:ietf:params:netconf:capability:validate:1.1");
        this.useRollbackOnError = peerCapas.contains("urn:ietf:params:netconf:capability:rollback-on-error:1.0");
        isSessionOpen = true;
        return peerCapas;
    }

    /** close session once*/
    public void closeSession() throws IOException {
        // Returns at once when no session is open, so a second call sends nothing.
        if (! isSessionOpen) {
            return;
        }

        sendRPC("<close-session/>");
        boolean doCheckOK = true;
        // While a subscription is active, the ok reply is left to getNextNotification, which
        // treats an ok arriving after this flag is cleared as the end of the subscription.
        // Otherwise checkOK reads the reply here.
        synchronized (this) {
            doCheckOK = ! isNotificationListener;
            isNotificationListener = false;
        }
        try {
            if (doCheckOK) {
                checkOK();
            }
        } finally {
            // shutdown runs even if checkOK throws, so the session is marked closed and the
            // executor is released either way.
            shutdown();
        }
    }

    /**
     * Marks the session closed and stops the read executor without sending anything to the peer.
     */
    public void shutdown() {
        isSessionOpen = false;
        synchronized (this) {
            if (this.readThread != null) {
                this.readThread.shutdown();
                this.readThread = null;
            }
        }
    }

    /** Return true if the NETCONF session has been open */
    public boolean isOpen() {
        return isSessionOpen;
    }  
    /** Return true if the NETCONF RPC lock has been taken */
    public boolean isLocked() {
        return isLocked;
    }      

    /** NETCONF <get> with a subtree filter */
    public String get(String filter) throws IOException {
        // Returns the content inside data, with the data element itself removed.
        return get(filter, true);
    }
    
    /**
     * Wraps the filter in a subtree filter element. checkError rejects error replies and strips
     * the rpc-reply wrapper, and processDataTag then strips or rebuilds the data element according
     * to stripData.
     */
    public String get(String filter, boolean stripData) throws IOException {
        sendRPC(String.format("<get><filter type=\"subtree\">\n%s\n</filter></get>", filter));
        StringBuilder rpcReply = readFrame();
        checkError(rpcReply);
        // Strip out data tag
        processDataTag(rpcReply, stripData);
        return rpcReply.toString();
    }

    /**
     * Whole running datastore, with the data wrapper stripped.
     */
    public String getConfig() throws IOException {
        return getConfig("running");
    }

    public String getConfig(String source) throws IOException {
        return getConfig(source, null, true);
    }

    /**
     * With a filter, the filter element may be rewritten by the augmentor and is placed between
     * source and with-defaults. Without a filter, the whole datastore is requested. Example:
     * source running, no filter and with-defaults off send
     * '<get-config><source><running/></source></get-config>'.
     */
    public String getConfig(String source, String filter, boolean stripData) throws IOException {
        String rpc = null;
        String withDefaults = useWithDefaults ?
            String.format(
                    "<with-defaults xmlns=\"%s\">%s</with-defaults>",
                    "urn:ietf:params:xml:ns:yang:ietf-netconf-with-defaults", defaultBasicMode) : "";
        if (filter != null) {
            filter = String.format("<filter>\n%s</filter>", filter);
            if (augmentor != null) {
                filter = augmentor.augmentConfigFilter(filter);
            }
            rpc = String.format(
                "<get-config><source><%s/></source>%s%s</get-config>",
                source, filter, withDefaults);
        } else {
            rpc = String.format(
                    "<get-config><source><%s/></source>%s</get-config>",
                    source, withDefaults);
        }
        sendRPC(rpc);
        StringBuilder rpcReply = readFrame();
        checkError(rpcReply);
        processDataTag(rpcReply, stripData);

        return rpcReply.toString();
    }

    /**
     * Targets candidate when it is in use, otherwise running, and uses merge through the
     * two-argument form.
     */
    public void editConfig(String config) throws IOException {
        editConfig(config, useCandidate ? "candidate" : "running");
    }

    public void editConfig(String config, String target) throws IOException {
        editConfig(config, target, "merge");
    }

    /**
     * Builds the RPC in a fixed order: target, then default-operation only when it is not merge,
     * then test-option, error-option, the augmentor's additions, and finally config with optional
     * attributes. With useValidate off but a validate capability present, test-option set is sent.
     * It ends with checkOK, so any reply other than ok throws.
     */
    public void editConfig(String config, String target, String defaultOp) throws IOException {
        String errorOptionStr = useRollbackOnError ? "\n <error-option>rollback-on-error</error-option>" : "";
        String testOptionStr = "";
        String defaultOperStr = "merge".equals(defaultOp) ? "" : String.format("\n <default-operation>%s</default-operation>", defaultOp);
        if (useValidate) {
            testOptionStr = "\n <test-option>test-then-set</test-option>";
        } else if (peerCapas.contains("urn:ietf:params:netconf:capability:validate:1.0") ||
                 peerCapas.contains("urn:ietf:params:netconf:capability:validate:1.1")) {
            testOptionStr = "\n <test-option>set</test-option>";
        }
        StringBuilder rpc = new StringBuilder();
        rpc.append("<edit-config>\n <target><");
        rpc.append(target);
        rpc.append(String.format("/></target>%s%s%s", defaultOperStr, testOptionStr, errorOptionStr));
        if (augmentor != null) {
            augmentor.augmentEditConfig(rpc);
        }
        rpc.append("\n <config");
        if (augmentor != null) {
            rpc.append(augmentor.addConfigAttributes());
        }
        rpc.append(">\n ");
        rpc.append(config);
        rpc.append("\n </config>\n</edit-config>");
        sendRPC(rpc.toString());
        checkOK();
    }

    /**
     * Validates the named datastore, such as candidate, and requires an ok reply.
     */
    public void validateConfig(String source) throws IOException {
        StringBuilder rpc = new StringBuilder();
        rpc.append("<validate><source><");
        rpc.append(source);
        rpc.append("/></source></validate>");
        sendRPC(rpc.toString());
        checkOK();
    }

    public String customRPC(String rpc) throws IOException {
        return customRPC(rpc, true);
    }

    /**
     * Sends a caller-built body inside an rpc element. If a closing RPC was announced, it returns
     * null without reading. Otherwise it returns the reply contents after checkError. With
     * stripReplyTag false, the saved opening tag and a closing tag that reuses the saved prefix
     * are put back, giving the whole rpc-reply element.
     */
    public String customRPC(String rpc, boolean stripReplyTag) throws IOException {
        sendRPC(rpc);
        if (nextRPCWillCloseSession) {
            this.nextRPCWillCloseSession = false;
            return null;
        }
        StringBuilder rpcReply = readFrame();
        checkError(rpcReply);
        if (! stripReplyTag) {
            // Add back the tag that was stripped out by checkError
            rpcReply.insert(0, lastReplyTag[1]);
            rpcReply.append(
                String.format("</%srpc-reply>", lastReplyTag[0]));
        }
        return rpcReply.toString();
    }

    /**
     * get already removes the rpc-reply and data wrappers. The netconf-state wrapper is removed
     * here so the parser starts at schemas.
     */
    public NetconfStateHandler.Schemas getSchemas() throws IOException {
        StringBuilder reply = new StringBuilder(
            get(schemasFilter));
        stripOuterTag("netconf-state", reply);
        return NetconfStateHandler.parse(reply.toString());
    }

    public String getSchema(String id) throws IOException {
        return getSchema(id, null);
    }

    /**
     * Requests the YANG text of one module, optionally at a given version. After the rpc-reply and
     * data wrappers are removed, a CDATA section is unwrapped unchanged. Any other text is
     * XML-unescaped instead, for example '&lt;' back to '<'.
     */
    public String getSchema(String id, String version) throws IOException {
        sendRPC(String.format(
                   "<get-schema xmlns=\"%s\">\n<identifier>%s</identifier>%s<format>yang</format></get-schema>",
                   "urn:ietf:params:xml:ns:yang:ietf-netconf-monitoring", id, version != null ? String.format("<version>%s</version>", version) : ""));

        StringBuilder rpcReply = readFrame();
        checkError(rpcReply);
        stripOuterTag("data", rpcReply);
        if (! stripCDATA(rpcReply)) {
            return XMLUtils.xmlUnEscape(rpcReply).toString();
        }
        return rpcReply.toString();
    }

    public YangLibHandler.Data getYangLib() throws IOException {
        return getYangLib(false);
    }

    /**
     * Always asks for modules-state, and adds yang-library when the peer announced yang-library
     * 1.1 or overrideCapas is set. The data wrapper is kept because YangLibHandler expects data as
     * the child of its root.
     */
    public YangLibHandler.Data getYangLib(boolean overrideCapas) throws IOException {
        String filter = filter1_0;

        if (overrideCapas ||
                hasCapability("urn:ietf:params:netconf:capability:yang-library:1.1")) {
            filter += filter1_1;
        }

        String yangLib = get(filter, false);
        return YangLibHandler.parse(yangLib);
    }

    /**
     * The no-argument lock and unlock pick candidate when useCandidate holds and running
     * otherwise.
     */
    public void lock() throws IOException {
        lock(useCandidate ? "candidate" : "running");
    }

    /**
     * isLocked changes only after an ok reply.
     */
    public void lock(String target) throws IOException {
        sendRPC(String.format("<lock><target><%s/></target></lock>", target));
        checkOK();
        isLocked = true;
    }

    public void unlock() throws IOException {
        unlock(useCandidate ? "candidate" : "running");
    }

    public void unlock(String target) throws IOException {
        sendRPC(String.format("<unlock><target><%s/></target></unlock>", target));
        checkOK();
        isLocked = false;
    }

    /**
     * Passes -1, so no confirm-timeout element is sent and the local deadline assumes 600 seconds.
     */
    public void commitConfirmed() throws IOException {
        commitConfirmed(-1);
    }

    public void commitConfirmed(int timeout) throws IOException {
        commitConfirmed(null, timeout);
    }

    /**
     * Sends confirmed, then persist only for a non-blank id, then confirm-timeout only when it is
     * positive, then the augmentor's parameters. The deadline is measured from the time before
     * sending. Example: timeout 120 sent at t ms gives t + 120000, and a non-positive timeout
     * gives t + 600000.
     */
    public void commitConfirmed(String persistId, int timeout) throws IOException {
        StringBuilder params = new StringBuilder();
        params.append(("<confirmed/>"));

        if (persistId != null && ! "".equals(persistId.trim())) {
            params.append(String.format("<persist>%s</persist>", persistId));
        }

        if (timeout > 0) {
            params.append(String.format("<confirm-timeout>%d</confirm-timeout>", timeout));

        }
        if (augmentor != null) {
            augmentor.augmentCommit(params);
        }

        long now = System.currentTimeMillis();
        StringBuilder rpc = new StringBuilder();
        rpc.append("<commit>");
        rpc.append(params);
        rpc.append("</commit>");
        sendRPC(rpc.toString());
        
        checkOK();
        confirmedCommitTimeoutAt = now + 1000 * (timeout > 0 ? timeout : 600);
    }

    /**
     * Confirms a persisted confirmed commit by its id. Like commit and cancelCommit, it resets the
     * deadline to 0 after an ok reply.
     */
    public void commitPersisted(String persistId) throws IOException {
        sendRPC(String.format("<commit><persist-id>%s</persist-id></commit>", persistId));
        checkOK();
        confirmedCommitTimeoutAt = 0;
    }

    public void cancelCommit() throws IOException {
        cancelCommit(null);
    }

    /**
     * A null id sends an empty cancel-commit element. The deadline is cleared only after an ok
     * reply.
     */
    public void cancelCommit(String persistId) throws IOException {
        persistId = persistId != null ?
            String.format("<persist-id>%s</persist-id>", persistId) : "";
        sendRPC(String.format("<cancel-commit>%s</cancel-commit>", persistId));
        checkOK();
        confirmedCommitTimeoutAt = 0;
    }
    public long getConfirmedCommitTimeoutAt() {
        return confirmedCommitTimeoutAt;
    }

    /**
     * With an augmentor, the commit element is opened explicitly so the augmentor can append
     * children. Otherwise an empty commit is sent.
     */
    public void commit() throws IOException {
        StringBuilder rpc = new StringBuilder();
        if (augmentor != null) {
            rpc.append("<commit>");
            augmentor.augmentCommit(rpc);
            rpc.append("</commit>");
        } else {
            rpc.append("<commit/>");
        }
        sendRPC(rpc.toString());
        checkOK();
        confirmedCommitTimeoutAt = 0;
    }

    public void discard() throws IOException {
        sendRPC("<discard-changes/>");
        checkOK();
    }

    /**
     * Turns datastore names into empty elements, so running becomes '<running/>'. copyConfigTagged
     * accepts any source or target XML, such as a url element.
     */
    public void copyConfigDatastores(String source, String target) throws IOException {
        copyConfigTagged(String.format("<%s/>", source),
                         String.format("<%s/>", target));
    }

    public void copyConfigTagged(String source, String target) throws IOException {
        sendRPC(String.format("<copy-config><target>%s</target><source>%s</source></copy-config>",
                        target, source));
        checkOK();
    }

    public void createSubscription() throws IOException {
        createSubscription("NETCONF", null);
    }

    public void createSubscription(String stream, String filter) throws IOException {
        createSubscription(stream, filter, null, null);
    }

    /**
     * Builds the optional filter first, then startTime, with stopTime sent only together with
     * startTime. The stream element is omitted for NETCONF, the default stream. The listener flag
     * is set only after an ok reply.
     */
    public synchronized void createSubscription(String stream, String filter, String startTime, String stopTime) throws IOException {
        String paramStr = filter != null ?
            String.format("<filter type=\"subtree\">%s</filter>", filter) : "";
        if (startTime != null) {
            String stopTimeParam = "";
            if (stopTime != null) {
                stopTimeParam = String.format("<stopTime>%s</stopTime>", stopTime);
            }
            paramStr = String.format("%s<startTime>%s</startTime>%s",
                                     paramStr, startTime, stopTimeParam);
        }
        if (! "NETCONF".equals(stream)) {
            paramStr = String.format("<stream>%s</stream>%s", stream, paramStr);
        }

        sendRPC(String.format("<create-subscription xmlns=\"%s\">%s</create-subscription>",
                  "urn:ietf:params:xml:ns:netconf:notification:1.0", paramStr));
        checkOK();
        this.isNotificationListener = true;
    }

    /**
     * Sends establish-subscription with a periodic trigger and the datastore qualified as ds:name,
     * using customRPC so the stripped reply comes back. The regular expression replaces an id
     * element that carries attributes, and the rest of its line, with the id text. Example: '<id
     * xmlns="x">42</id>' becomes '42'.
     */
    public synchronized String establishPeriodicSubscription(String dataStore, String filter, int period) throws IOException {
        String filterStr =  filter != null ?
            String.format("<yp:datastore-subtree-filter>%s</yp:datastore-subtree-filter>", filter) : "";

        String rpc = String.format(
                "<establish-subscription xmlns=\"%s\" xmlns:yp=\"%s\"><yp:periodic><yp:period>%d</yp:period></yp:periodic>" +
                "<yp:datastore xmlns:ds=\"urn:ietf:params:xml:ns:yang:ietf-datastores\">ds:%s</yp:datastore>%s</establish-subscription>",
                "urn:ietf:params:xml:ns:yang:ietf-subscribed-notifications",
                "urn:ietf:params:xml:ns:yang:ietf-yang-push",
                period, dataStore, filterStr);
        String reply = customRPC(rpc);
        this.isNotificationListener = true;
        return reply.replaceAll("<id [^>]+>([^<]+)<.*", "$1");
    }

    /**
     * Same as the periodic form, but with an on-change trigger and a dampening period. The reply
     * is reduced to the subscription id in the same way.
     */
    public synchronized String establishOnChangeSubscription(String dataStore, String filter, int dampeningPeriod) throws IOException {
        String filterStr =  filter != null ?
            String.format("<yp:datastore-subtree-filter>%s</yp:datastore-subtree-filter>", filter) : "";

        String rpc = String.format(
                "<establish-subscription xmlns=\"%s\" xmlns:yp=\"%s\"><yp:on-change><yp:dampening-period>%d</yp:dampening-period></yp:on-change>" +
                "<yp:datastore xmlns:ds=\"urn:ietf:params:xml:ns:yang:ietf-datastores\">ds:%s</yp:datastore>%s</establish-subscription>",
                "urn:ietf:params:xml:ns:yang:ietf-subscribed-notifications",
                "urn:ietf:params:xml:ns:yang:ietf-yang-push",
                dampeningPeriod, dataStore, filterStr);
        String reply = customRPC(rpc);
        this.isNotificationListener = true;
        return reply.replaceAll("<id [^>]+>([^<]+)<.*", "$1");
    }

    /**
     * Requires an active subscription, reads one frame and drops any XML declaration. The stream
     * ends in two cases: an ok after the listener flag was cleared, which is the answer to
     * close-session, or a notificationComplete. Any other frame that does not start with
     * notification is an error.
     */
    public String getNextNotification() throws IOException {
        synchronized (this) {
            if (! isNotificationListener) {
                throw new InterruptedIOException("Not subscribed to a notification stream");
            }
        }
        String notification = readFrame().toString().trim();
        // Remove optional <?xml ...?> tag.
        if (notification.startsWith("<?xml")) {
            notification = notification.substring(notification.indexOf('>') + 1).trim();
        }
        synchronized (this) {
            if ((! isNotificationListener && notification.contains("<ok/>")) ||
                notification.contains("<notificationComplete")) {
                isNotificationListener = false;
                throw new InterruptedIOException("Subscription session closed");
            }
        }

        if (! notification.startsWith("<notification")) {
            throw new IOException("Invalid notification receieved: " + notification);
        }

        return notification;
    }

    /**
     * These accessors read state left by the last checked reply. Call them only after at least one
     * reply has passed checkError or checkOK, because lastReplyTag is null before that.
     */
    public String getLastRPCReplyTag() {
        return lastReplyTag[1];
    }

    public StringBuilder getLastCheckedReply() {
        return lastCheckedReply;
    }

    public Map<String, String> getLastRPCReplyAttributes() {
        return attributeMap(lastReplyTag[1]);
    }

    /**
     * Wraps the body in an rpc element with the next message-id. In dry-run mode, the stream field
     * is swapped for an in-memory buffer so the framed bytes from writeFrame land in dryRunResult,
     * optionally pretty-printed and followed by a newline. The finally block restores the real
     * stream even if framing or formatting throws.
     */
    protected void sendRPC(String xmlContent) throws IOException {
        StringBuilder rpc = new StringBuilder();
        // Example: with msgId 7 the header carries message-id="7", and msgId becomes 8.
        rpc.append(String.format("<rpc message-id=\"%d\" xmlns=\"%s\">\n", msgId++, "urn:ietf:params:xml:ns:netconf:base:1.0"));
        rpc.append(xmlContent);
        rpc.append("</rpc>\n");
        OutputStream ncOut = this.ncOut;

        if (dryRunResult != null) {
            this.ncOut = new ByteArrayOutputStream();
        } else {
            tracer.verbose("sendRPC:\n" + rpc.toString());
        }

        try {
            writeFrame(rpc);
            if (dryRunResult != null) {
                String dryRun = ((ByteArrayOutputStream) this.ncOut).toString("UTF-8");
                if (prettyDryRun) {
                    dryRun = prettyPrint(dryRun);
                }
                dryRunResult.append(dryRun);
                dryRunResult.append("\n");
            }
        } finally {
            this.ncOut = ncOut;
        }
    }

    /** Indents the framed RPC and collapses empty elements for dry-run output.
     */
    private String prettyPrint(String dryRun) throws IOException {
        // Split off the framing before reformatting the XML
        String prefix = "";
        // Legacy frames are the XML followed by the end marker. For chunked frames, everything
        // before the first '<' is kept as the prefix and everything after the last '>' as the
        // trailer. Only the XML between them is reformatted, and the pieces are joined again
        // afterwards.
        String delim = null;
        if (legacyFraming) {
            delim = "]]>]]>";
        } else {
            int i = dryRun.indexOf('<');
            prefix = dryRun.substring(0, i);
            dryRun = dryRun.substring(i);
            i = dryRun.lastIndexOf('>');
            delim = dryRun.substring(i + 1);
        }
        // Example under legacy framing: '<rpc/>]]>]]>' becomes '<rpc/>' at this point.
        dryRun = dryRun.substring(0, dryRun.length() - delim.length());
        StringReader strin = new StringReader(dryRun);
        StringWriter strout = new StringWriter();
        SAXTransformer.transformXML(strin, strout,
            new SAXTransformer.SAXTransformerHandler() {

                // currentPath and currentStart record the element opened last and where its start
                // tag begins in the output. exitNode uses them to recognise an element with no
                // children and only whitespace inside.
                String currentPath = null;
                int currentStart = -1;
                boolean isCapturing = false;
                boolean firstEnter = true;

                @Override
                public void enterNode(SAXTransformer transformer,
                        String currentPath,
                        Map<String, String> attributes
                        ) throws IOException {

                    this.currentPath = currentPath;
                    StringBuilder currentWhiteSpace = transformer.currentCharacters();
                    // Whitespace before each start tag is replaced rather than kept: a newline
                    // before every element except the first, then indentation.
                    currentWhiteSpace.setLength(0);
                    if (! firstEnter) {
                        currentWhiteSpace.append("\n");
                    }
                    firstEnter = false;
                    // Two spaces for each level below the root. If the path is '/rpc/edit-config',
                    // it splits into three parts, giving one level.
                    for (int depth = transformer.getCurrentPath().split("/").length - 2;
                         depth > 0; depth--) {
                        currentWhiteSpace.append("  ");
                    }
                    // Output offset where this element's start tag will begin, just after the
                    // indentation.
                    currentStart = strout.getBuffer().length() + currentWhiteSpace.length();
                }

                @Override
                public void exitNode(SAXTransformer transformer,
                        String currentPath
                        ) throws IOException {
                    // When the element just opened closes with only whitespace inside, its written
                    // start tag is deleted and a self-closing form is written instead. Capture
                    // into a null writer then swallows the end tag, and wroteEndNode ends that
                    // capture.
                    if (currentPath.equals(this.currentPath) &&
                        transformer.currentCharacters().toString().trim().length() == 0) {
                        this.isCapturing = true;
                        strout.getBuffer().delete(currentStart, strout.getBuffer().length());
                        transformer.writeEmptyElement(transformer.getTag(), transformer.getCurrentAttributes());
                        transformer.startCapture(new SAXTransformer.NullWriter());
                    } else {
                        // Otherwise, whitespace-only text before an end tag becomes a newline plus
                        // the indentation for the current level.
                        this.isCapturing = false;
                        StringBuilder currentWhiteSpace = transformer.currentCharacters();
                        if (currentWhiteSpace.toString().trim().length() == 0) {
                            currentWhiteSpace.setLength(0);
                            currentWhiteSpace.append("\n");
                            for (int depth = transformer.getCurrentPath().split("/").length - 2;
                                 depth > 0; depth--) {
                                currentWhiteSpace.append("  ");
                            }
                        }
                    }
                }

                @Override
                public void wroteEndNode(SAXTransformer transformer, String currentPath) throws IOException {
                    if (this.isCapturing) {
                        transformer.endCapture();
                    }
                }
            }
        );
        // Reattaches the framing. Legacy output gets a newline before the end marker.
        dryRun = prefix + strout.toString() +
            (legacyFraming ? "\n" : "") + delim;
        return dryRun;
    }

    /** Handle special contents with CDATA tags
     */
    boolean stripCDATA(StringBuilder xml) throws IOException {
        // Skips leading whitespace to find where a CDATA section would start. Without such a
        // start, the method returns false and leaves the buffer unchanged, so getSchema falls back
        // to unescaping.
        int cdStart = 0;
        int cdEnd = -1;

        for (; cdStart < xml.length() && Character.isWhitespace(xml.charAt(cdStart));
             cdStart++) { }
        if (xml.length() >= "<![CDATA[".length() + "]]>".length() + cdStart &&
            "<![CDATA[".equals(xml.substring(cdStart, cdStart + "<![CDATA[".length()))) {
            // Looks for the first CDATA terminator. Without one, the content is treated as plain
            // text.
            cdEnd = xml.indexOf("]]>");
            if (cdEnd == -1) {
               return false;
            }
            // Strip whitespace
            while (xml.length() > 0 && Character.isWhitespace(xml.charAt(0))) {
                // Each deleted leading whitespace character shifts both offsets left by one,
                // keeping them aligned with the buffer.
                cdStart--;
                cdEnd--;
                xml.deleteCharAt(0);
            }
            int len = xml.length();
            // Unwraps only when the section spans the whole buffer. Any text after the first
            // terminator, trailing whitespace included, throws with the first and last ten
            // characters. Example: '  <![CDATA[module m;]]>' becomes 'module m;'.
            if (cdStart == 0 && cdEnd == len - "]]>".length()) {
                xml.delete(xml.length() - "]]>".length(), xml.length());
                xml.delete(0, "<![CDATA[".length());
            } else {
                throw new IOException(String.format(
                    "No CDATA found in: %s...%s",
                    xml.substring(0, 10 < len ? 10 : len),
                    xml.substring(len > 20 ? len-10 : len-1, len)));
            }

            return true;

        }
        return false;
    }

    /** Reads the next frame, within the read timeout if one is set
     */
    @Override
    StringBuilder readFrame() throws IOException {
        // In dry-run mode nothing is read. A fixed ok reply is returned, so checkOK and checkError
        // pass without involving the peer.
        StringBuilder msg = null;

        if (dryRunResult != null) {
            msg = new StringBuilder();
            msg.append("<rpc-reply><ok/></rpc-reply>");
        } else {
            // Reads are serialised on the object monitor. With a timeout set, the inherited read
            // runs on the executor and this thread waits at most readTimeout milliseconds. On
            // timeout, the flag is set and an IOException is thrown.
            synchronized (this) {
                this.lastReadTimedout = false;
                if (this.readThread == null) {
                    msg = super.readFrame();
                } else {

                    Future<StringBuilder> futureReply =
                        this.readThread.submit(() -> { return super.readFrame(); });;
                    try {
                        msg = futureReply.get(this.readTimeout, TimeUnit.MILLISECONDS);
                    } catch (ExecutionException e) {
                        // Keeps the exception thrown by the read itself as the cause.
                        throw new IOException(e.getMessage(), e.getCause());
                    } catch (TimeoutException e) {
                        this.lastReadTimedout = true;
                        throw new IOException(String.format("Timed out after %d ms when reading netconf frame", this.readTimeout), e);
                    } catch (CancellationException | InterruptedException e) {
                        // Restores the interrupt status before converting the interruption to an
                        // IOException.
                        Thread.currentThread().interrupt();
                        throw new IOException("Interrupted in readFrame", e);
                    }
                }
            }
            tracer.verbose("readRPCReply:\n" + msg);
        }
        return msg;
    }

    /**
     * Must follow checkError, because it reads lastReplyTag. The data element is always removed.
     * When stripData is false, data is rebuilt with the rpc-reply attributes first, overridden by
     * data's own attributes, so namespaces declared on rpc-reply carry over onto the returned data
     * element.
     */
    protected void processDataTag(StringBuilder rpcReply, boolean stripData) throws IOException {
        String dataTag = stripOuterTag("data", rpcReply)[1];

        if (! stripData) {
            // Reinsert data attributes into the outgoing data
            Map<String, String> attrs = attributeMap(lastReplyTag[1]);
            attrs.putAll(attributeMap(dataTag));
            StringBuilder newData = new StringBuilder();
            newData.append("<data");
            for (Map.Entry<String, String> attr : attrs.entrySet()) {
                newData.append(" ");
                newData.append(attr.getKey());
                newData.append("=\"");
                newData.append(attr.getValue());
                newData.append("\"");
            }
            newData.append(">");
            rpcReply.insert(0, newData);
            rpcReply.append("</data>");
        }
    }

    /**
     * Runs the reply handler on the full frame first, which throws on counted errors. It then
     * strips the rpc-reply wrapper and saves its tag. Unlike checkOK, a reply without ok passes
     * here, since data replies carry no ok element.
     */
    protected void checkError(StringBuilder rpcReply) throws IOException {
        rpcReplyHandler.checkError(this, rpcReply);

        // Strip out start tag
        lastReplyTag = stripOuterTag("rpc-reply", rpcReply);
        // A remaining body with no '>' contains no element and is rejected.
        int tagi = rpcReply.indexOf(">");
        if (tagi < 0) {
            throw new IOException(String.format("Invalid rpc-reply %s%s</rpc-reply>",
                lastReplyTag[1], rpcReply));
        }
    }

    /** checks for an <ok/> rpc-reply or fails */
    protected void checkOK() throws IOException {
        // Skips the read for an RPC the peer answers by closing the session, and consumes the
        // flag.
        if (this.nextRPCWillCloseSession) {
            this.nextRPCWillCloseSession = false;
            return;
        }
        // The frame is kept in lastCheckedReply so callers can inspect it, and the wrapper is
        // stripped only after the error check. A reply with neither errors nor ok still throws,
        // quoting the stripped text.
        lastCheckedReply = readFrame();
        boolean isOK = rpcReplyHandler.checkError(this, lastCheckedReply);
        // Strip out start tag
        lastReplyTag = stripOuterTag("rpc-reply", lastCheckedReply);

        if (! isOK) {
            throw new IOException("Unexpected reply, expect OK, got: " +
                                  lastCheckedReply.toString());
        }
    }
}
