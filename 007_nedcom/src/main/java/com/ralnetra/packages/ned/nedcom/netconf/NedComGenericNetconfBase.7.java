package com.ralnetra.packages.ned.nedcom.netconf;
import com.ralnetra.conf.ConfXMLParam;
import com.ralnetra.ned.NedWorker;
import com.ralnetra.packages.ned.nedcom.CdbOperUtils;
import com.ralnetra.packages.ned.nedcom.Jypp;
import com.ralnetra.packages.ned.nedcom.NedComGenericBase;
import com.ralnetra.packages.ned.nedcom.NedCommonLib;
import com.ralnetra.packages.ned.nedcom.NedFileUtils;
import com.ralnetra.packages.ned.nedcom.NedInterface;
import com.ralnetra.packages.ned.nedcom.NedNotif;
import com.ralnetra.packages.ned.nedcom.NedYangRPCBase;
import com.ralnetra.packages.ned.nedcom.Schema;
import com.ralnetra.packages.ned.nedcom.Schemas;
import com.ralnetra.packages.ned.nedcom.XMLUtils;
import com.ralnetra.packages.ned.nedcom.xml.SAXTransformer;
import com.ralnetra.packages.ned.nedcom.xml.SchemaXMLTransformer;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * NETCONF NED base. It also serves as the callback handler for the schema-driven XML transforms it
 * creates.
 */
public class NedComGenericNetconfBase extends NedComGenericBase implements SchemaXMLTransformer.CallbackHandler {

    protected NetconfClient netconf;

    // ZZZ should set to 'false' for non-namespace-compliant devices
    protected boolean isXMLNamespaceAware = true;
    protected boolean syncFromVerboseBrief = true;
    protected boolean validateLeafValues = false;
    /**
     * Read once per instance, and only the exact string "true" turns debug logging on.
     */
    protected boolean debugXMLTransform =
            "true".equals(System.getProperty("nedcom.debug.transform", "false"));
    protected List<String> syncFromVerboseMsgs = new ArrayList<String>();
    private NedCommonLib.NedState currentNedState;

    /**
     * These sets hold path strings. Conflict checks on them use plain string prefix matching.
     */
    protected Set<String> excludedNodes = new HashSet<String>();
    protected Set<String> includedNodes = new HashSet<String>();

    /*
     * CDB tree loaded by the last compareConfig
     */
    Map<String, Schema.TreeNode> lastLoadedCDBTree;

    /**
     * Compares CDB config with the given device tree. In APPLY state it reads NSO's ongoing
     * to-transaction, which must be neither modified nor finished here. In other states it opens
     * its own transaction, binding the worker's user session first if maapi has none, and always
     * finishes it.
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
            // Defaults are trimmed from the device tree and cdbToTree gets the same strictDefaults
            // flag. This way both sides handle defaults alike and a default value alone does not
            // show up as a diff.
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
            // Only the transaction opened in this method is finished. Errors while finishing are
            // swallowed so they do not replace the result or an exception already in flight.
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

        String reply = null;

        switch (name) {

        case "verify-get-config":
            /*
             * 
             * Attempt to list unmodeled config
             * 
             */
            {

                String configFile = (String) yangRPCHandler.getParams().get("config-file");
                boolean doPatch = yangRPCHandler.getParams().containsKey("patch");

                try {

                    // Unless 'no-compile' is given, the schema is reloaded. It comes from
                    // src/tmp-yang when findNedLocalDir finds it (no RuntimeException), otherwise
                    // from src/yang, or from the handler's local dir when 'local-dir' is given.
                    // Old global callbacks are cleared first so none carry over to the new schema.
                    if (!yangRPCHandler.getParams().containsKey("no-compile")) {
                        String localDir = null;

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

                        schemaGlobalCallbacks.clear();
                        schemaStore = Schemas.loadFileBundle(localDir,
                                NedFileUtils.findNedLocalDir("src"),
                                getDefaultYstmtHandler(!yangRPCHandler.noDeviations, false));
                    }

                    // Transform callbacks are rebuilt so they match the current schemaStore and
                    // filter sets.
                    resetXMLTransformCallbacks();

                    // For this read the NED runs in SHOW state with leaf validation on, and brief
                    // unmodeled logging unless verbose. Afterwards the state is always set to
                    // COMMAND and validateLeafValues to false. Only syncFromVerboseBrief is
                    // restored from its saved value.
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
                        currentNedState = NedCommonLib.NedState.COMMAND;
                        validateLeafValues = false;
                        syncFromVerboseBrief = savedSyncFromVerboseBrief;
                    }

                    // stash unmodeled config, as they have been logged
                    StringBuilder verifyResult = new StringBuilder();
                    // The unmodeled messages go inside CDATA so the reply stays well-formed XML.
                    // Brief mode indents each entry two spaces; verbose mode separates entries
                    // with "---".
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

                    Set<Schema.Ystmt> handledMandatory = new HashSet<Schema.Ystmt>();
                    for (Map.Entry<Schema.TreeNode, List<Schemas.SchemaNode>> e : xmlData.getMissingMandatory().entrySet()) {
                        for (Schemas.SchemaNode missingMandatory : e.getValue()) {
                            Schema.Ystmt childStmt = missingMandatory.getYstmt();
                            String relativePath = ((Schema.Node) missingMandatory).getModulePrefixedPath(e.getKey().node);
                            // This keeps only the parent part of the missing child's path,
                            // relative to the list or container entry. For "a:x/a:y/a:z" it gives
                            // "/a:x/a:y". With no '/' the child sits directly under the entry, so
                            // nothing is appended.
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
                            // Every missing instance is reported, but the "Suggest removing" hint
                            // is given only once per YANG statement. The hint points at a
                            // "mandatory" substatement unless it is absent or "false"; in that
                            // case it points at "min-elements". If neither exists, no hint is
                            // given.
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
                    // An invalid leafref is reported the first time its statement is seen. Repeats
                    // are reported only when not patching or when verbose. The inline-type patch
                    // is generated at most once per statement, tracked in handledStmts, so
                    // writePatchedModules sees each statement a single time.
                    xmlData.validateLeafRefs((leaf) -> {
                        Schema.Ystmt stmt = leaf.node.getYstmt();
                        boolean didHandle = handledStmts.contains(stmt);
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
                                            String yangFile = String.format("%s/%s", yangRPCHandler.getLocalDir(), pstmt.fileName);
                                            String[] jyppCmdLine = {
                                                    String.format("--print-full-path=%d", pstmt.stmtStartLine),
                                                    yangFile };
                                            Jypp jypp = Jypp.createJyppFromArgv(jyppCmdLine);
                                            String yang = NedFileUtils.readFile(yangFile);
                                            List<String> linesToPaths = jypp.printPaths(yang);
                                            // The stmt path is the second space-separated token of
                                            // jypp's first output line. If that line is missing or
                                            // malformed, the exception is caught below and
                                            // reported as an emit error.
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
                        // The validateLeafRefs callback has to return a Void value.
                        return (Void) null;
                    });

                    // With 'patch' the patched modules are written to the local dir. Otherwise
                    // "Success" is printed only if nothing at all was reported.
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

                String configFile = (String) yangRPCHandler.getParams().get("config-file");
                boolean strict = yangRPCHandler.getParams().containsKey("strict");
                boolean unfiltered = yangRPCHandler.getParams().containsKey("unfiltered");
                String xml = null;
                Set<String> includedNodesSave = null;
                Set<String> excludedNodesSave = null;

                try {
                    // 'unfiltered' empties the include/exclude sets for this read only, resetting
                    // the transform callbacks so they see no filters. The finally block puts the
                    // saved copies back and resets the callbacks again, even if the read fails.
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
                    // 'outformat' is upper-cased to match a Schema.DiffFormat constant name. It is
                    // read only when there is a diff.
                    Schema.DiffFormat format = Schema.DiffFormat.valueOf(outformat.toUpperCase());

                    StringBuilder diffOutput = new StringBuilder();
                    Schema.TreeDiff.showCoalesced(diffByNS, diffOutput, format);
                    // The diff text is escaped because it is placed inside the XML result.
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
                StringBuilder result = new StringBuilder();
                result.append("<result>\n");
                String output = null;
                String saveToFile = (String) yangRPCHandler.getParams().get("save-to-file");

                if (yangRPCHandler.getParams().containsKey("deviation-module")) {
                  // Render one big deviation module for all excluded paths
                  List<String> excludePaths = new ArrayList<>(excludedNodes);
                  // Sorted so the rendered deviation module has a stable order.
                  Collections.sort(excludePaths);
                  String moduleName = "nedcom-auto-deviations";
                  // The module name is the file name without directory and ".yang". For example
                  // "out/my-devs" becomes "out/my-devs.yang", giving module "my-devs".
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
                    // Relative file names are resolved under the NED's src/yang directory.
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

            // The stored filter paths and their companion size value are cleared together and then
            // reloaded, so the in-memory sets follow.
            CdbOperUtils.clearValue(this, "filter-paths");
            CdbOperUtils.clearValue(this, "filter-paths-sz");

            loadPersistentFilterPaths();

            reply = "<result>OK</result>";
            break;

        case "import-filter-paths":

            {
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
                // The reply is always set here, either OK or the error text from reading or
                // loading the file.
                reply = String.format("<result>%s</result>", msg);
            }
            break;

        case "add-filter-path":
        case "remove-filter-path":

            {
                String path = (String) yangRPCHandler.getParams().get("path");
                boolean doInclude = yangRPCHandler.getParams().containsKey("include");
                StringBuilder msg = new StringBuilder();
                try {
                    Schemas.SchemaNode node = null;

                    // A path containing ':' is looked up as a module-prefixed global path,
                    // otherwise as a tag path.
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
                        // Adding an include conflicts with any exclude that is a string prefix of
                        // the new path, that is an excluded ancestor. Adding an exclude conflicts
                        // with any include that starts with the new path, that is an included
                        // descendant. Without 'force' the first conflict throws and neither set
                        // changes. With 'force' every conflicting entry is removed and reported.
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
                            // Removal happens after the loop, so setToPrune is not modified while
                            // it is being iterated.
                            setToPrune.removeAll(overrides);
                        }

                        List<Schemas.SchemaNode> nl = new ArrayList<>();
                        nl.add(node);
                        addIncExclNodes(nl, (doInclude ? includedNodes : excludedNodes));

                    } else if (doInclude) {
                        // Removal uses the node's global path, so either input form removes the
                        // same entry. Removing an absent path still answers OK.
                        includedNodes.remove(node.getGlobalPath(false));
                    } else {
                        excludedNodes.remove(node.getGlobalPath(false));
                    }

                    // The new filters are persisted first, then the transform callbacks are
                    // rebuilt so the next transform uses them.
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

            // Each cached capability value is cleared together with its "-sz" companion where one
            // exists.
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
                NetconfClient.YangLibHandler.Data data = null;
                // The cached yang-library is preferred; the device is queried only when nothing is
                // cached. The reply is empty when there is no data.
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

    /**
     * The default throws. Subclasses that support custom actions must override this method.
     */
    protected ConfXMLParam[] customAction(NedWorker worker, String cmdname, ConfXMLParam[] p) throws Exception {
        throw new Exception(String.format("Custom action '%s' not implemented, need to override method 'customAction' in %s",
                cmdname, this.getClass().getName()));
    }

    /*
     * -----------------------------------------------------------------------
     * SUBSCRIPTION / NOTIFICATIONS
     * -----------------------------------------------------------------------
     */
    class NetconfNotif extends NedNotif {
        NetconfNotif(String stream) throws Exception {
            super(NedComGenericNetconfBase.this, stream);
        }

        @Override
        public void setup() throws Exception {

            boolean subscribedNotifs = NedComGenericNetconfBase.this.netconf.declaredNamespaces.contains(
                    "urn:ietf:params:xml:ns:yang:ietf-subscribed-notifications");

            // Yang-push is used only when the device declared the ietf-subscribed-notifications
            // namespace and the stream name starts with "yp:periodic:" or "yp:onchange:". Every
            // other stream name, including "yp:..." on a device without that namespace, goes to
            // createSubscription below.
            if (subscribedNotifs &&
                    (stream.startsWith("yp:periodic:") ||
                    stream.startsWith("yp:onchange:"))) {
                // yang-push

                String[] params = stream.split(":");
                // The stream is split on ':'. For "yp:onchange:running" this gives 3 parts with
                // dampening 0, and "yp:onchange:running:100" gives dampening 100. A periodic
                // stream needs all 4 parts, as in "yp:periodic:running:500" for period 500. With
                // "yp:onchange:" the trailing empty part is dropped, so it has only 2 parts and is
                // rejected. Non-numeric period or dampening values throw NumberFormatException.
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

            // Fails once the client is no longer a notification listener. Otherwise it returns one
            // transformed notification as a single-element array.
            if (!NedComGenericNetconfBase.this.netconf.isNotificationListener()) {
                throw new Exception ("Subscription canceled, or session closed");
            }
            String notification = NedComGenericNetconfBase.this.netconf.getNextNotification();
            notification = NedComGenericNetconfBase.this.transformNotification(notification);

            return new String[] {notification};
        }

        @Override
        protected boolean isError(Exception e) {
            // An interruption is not treated as an error; the client is told its listener was
            // interrupted. Only the exception itself and its direct cause are checked.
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

    /**
     * The device's /notification wrapper is stripped by the transformer and replaced by a fresh
     * element in the NETCONF notification namespace.
     */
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
        // Unmodeled nodes are dropped and leaf values trimmed. The top namespace is the RPC
        // output's namespace, and namespace awareness follows isXMLNamespaceAware.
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
}
