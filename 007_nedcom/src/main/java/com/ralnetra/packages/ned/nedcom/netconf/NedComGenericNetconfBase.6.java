package com.ralnetra.packages.ned.nedcom.netconf;
import com.ralnetra.conf.ConfBuf;
import com.ralnetra.conf.ConfException;
import com.ralnetra.conf.ConfObject;
import com.ralnetra.conf.ConfPath;
import com.ralnetra.conf.ConfTag;
import com.ralnetra.conf.ConfXMLParam;
import com.ralnetra.conf.ConfXMLParamLeaf;
import com.ralnetra.conf.ConfXMLParamStart;
import com.ralnetra.conf.ConfXMLParamStop;
import com.ralnetra.conf.ConfXMLParamValue;
import com.ralnetra.maapi.MaapiConfigFlag;
import com.ralnetra.maapi.MaapiSchemas;
import com.ralnetra.ned.NedEditOp;
import com.ralnetra.ned.NedException;
import com.ralnetra.ned.NedExpectResult;
import com.ralnetra.ned.NedWorker;
import com.ralnetra.packages.ned.nedcom.MaapiSchemasUtils;
import com.ralnetra.packages.ned.nedcom.MaapiUtils;
import com.ralnetra.packages.ned.nedcom.NedComGenericBase;
import com.ralnetra.packages.ned.nedcom.NedCommonLib;
import com.ralnetra.packages.ned.nedcom.NedLogger;
import com.ralnetra.packages.ned.nedcom.NedProgress;
import com.ralnetra.packages.ned.nedcom.NedString;
import com.ralnetra.packages.ned.nedcom.Schema;
import com.ralnetra.packages.ned.nedcom.Schemas;
import com.ralnetra.packages.ned.nedcom.ssh.NedSSHClient;
import com.ralnetra.packages.ned.nedcom.xml.SchemaXMLTransformer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

public class NedComGenericNetconfBase extends NedComGenericBase

    implements SchemaXMLTransformer.CallbackHandler  {
    
    protected String ncsNedInstancePath;
    protected NedSSHClient ssh;
    protected NetconfClient netconf;
    protected boolean getConfigNoFilter = false;
    protected boolean persistToStartup = true;
    protected boolean useConfirmedCommit = false;
    protected int confirmedCommitId = -1;
    protected int confirmedCommitTimeout = -1;
    protected boolean useValidate1_1 = false;
    protected boolean lockRunningBeforeCandidate = false;
    protected boolean commitInPersist = false;
    protected boolean forceRevertDiff = false;
    protected boolean forceReconnectOnCommit = false;
    protected StringBuilder delayedCommit = new StringBuilder();
    private NedCommonLib.NedState currentNedState;
    
    protected List<ConfPath> extraGetConfigPaths = new ArrayList<>();
    protected boolean commitFailed = false;
    
    @Override
    public void show(NedWorker worker, int th)
        throws NedException, IOException, ConfException {
        
        NedProgress.Progress progress = null;
        boolean noError = false;
        try {
            maapi.attach(th, 0, worker.getUsid());
            currentNedState = NedCommonLib.NedState.SHOW;
            // The filter is used unless getConfigNoFilter is set.
            String xml = getConfigFromSource(!getConfigNoFilter, "running");
            // Load config
            progress = NedProgress.reportProgressStart(this,
                NedProgress.POPULATING_CDB);
            loadConfigXML(xml, th);
            noError = true;
        } catch (Exception e) {
            e.printStackTrace();
            log.error(e, "show error");
            // Errors are reported through the worker instead of being thrown.
            worker.error(13,"Show error: " + e.getMessage());
            
        } finally {
            currentNedState = NedCommonLib.NedState.UNDEFINED;
            try {
                // Detach errors are ignored so they do not hide the original outcome.
                maapi.detach(th);
            } catch (Exception ignore) {
            }
            // progress is null if the failure came before loading started, so no stop is reported
            // then.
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
        // Filter paths are rooted at this NED instance's config node.
        String rootPath = String.format("%sconfig", this.ncsNedInstancePath);
        return createPartialFilter(worker, -1, paths, rootPath);
    }
    
    private StringBuilder createPartialFilter(NedWorker worker, int th,
                                              ConfPath[] paths,
                                              String rootPath)
        throws Exception {
        StringBuilder filter = new StringBuilder();
        StringBuilder indent = new StringBuilder();
        ConfObject[] curPath = null;
        // The indent begins with a newline and one space; emitXML grows it as tags nest.
        indent.append("\n ");
        filter.append("\n");
        
        for (int i = 0; i < paths.length; i++) {
            ConfPath newPath = paths[i];
            // emitXML returns the path now open, so the next call only opens or closes the tags
            // that differ.
            curPath = emitXML(worker, indent, curPath, newPath,
                null, filter, th, -1, rootPath);
        }
        // A final call with no new path closes all open tags; with no paths the filter is just a
        // newline.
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

        StringBuilder filter = createPartialFilter(worker, paths);
        
        // now check for the extraGetConfigPaths
        if (extraGetConfigPaths.size() > 0) {
            List<ConfTag> showRoots = new ArrayList<>();
            List<ConfPath> extraPaths = new ArrayList<>();
            for (ConfPath p: paths) {
                var kp = p.getKP();
                // Only the final keypath element of each requested path is kept for matching extra
                // paths.
                showRoots.add((ConfTag)kp[kp.length-1]);
            }
            for (ConfPath p: extraGetConfigPaths) {
                var kp = p.getKP();
                var extra = (ConfTag) (kp[kp.length-1]);
                // An extra path is added at most once, on its first matching request root.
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
                // Extra filter elements are appended after the main filter at the same indent.
                filter.append("\n ");
                filter.append(extras.toString().trim());
            }
        }
        
        // Subclasses can rewrite the complete subtree filter before it is sent.
        filter = customizeFilter(filter);

        log.debug("filter: \n" + filter.toString()+"\n");
        String xml;
        try {
            currentNedState = NedCommonLib.NedState.SHOW_PARTIAL;
            maapi.attach(th, 0);
            xml = netconf.getConfig(
                "running", filter.toString(), false);
            // Device XML is converted to the NSO schema form before loading into the transaction.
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

    /**
     * Unlocks only if the client currently holds a lock.
     */
    private void doUnlock() throws IOException
    {
        doUnlock(false);
    }
    
    protected void doUnlock(boolean force) throws IOException
    {
        // force unlocks even when the client does not record a lock.
        if (force || netconf.isLocked()) {
            netconf.unlock();
            // Running is unlocked only when it was locked alongside the candidate.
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
        
        NedProgress.Progress progress =
            NedProgress.reportProgressStart(this, NedProgress.ROLLBACK_CONFIG);
        boolean noError = false;
        try {
            // With a candidate nothing has reached running yet, so discarding is enough; otherwise
            // the changes are already live and are undone through applyConfig.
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

        NedProgress.Progress progress = NedProgress.reportProgressStart(this,
            NedProgress.ROLLBACK_CONFIG);
        currentNedState = NedCommonLib.NedState.REVERT;
        boolean noError = false;
        try {

            boolean applyRevertDiff = true;

            reconnectIfNeeded();

            // After a failed commit the device changes were already discarded or the session was
            // dropped, so nothing is reverted unless forceRevertDiff is set.
            if (forceRevertDiff || !commitFailed) {
                // With forceRevertDiff the candidate shortcuts are skipped and the diff is always
                // applied.
                if (!forceRevertDiff && netconf.isUsingCandidate()) {
                    // Revert by cancelling a pending confirmed commit, or
                    // by discarding the candidate changes.
                    if (useConfirmedCommit) {
                        // Cancel-commit exists only in confirmed-commit 1.1; with 1.0 the revert
                        // falls through to applying the diff.
                        if (netconf.hasCapability(
                            "urn:ietf:params:netconf:capability:confirmed-commit:1.1")) {
                            netconf.cancelCommit(confirmedCommitPersistId());
                            applyRevertDiff = false;
                        }
                    } else {
                        // With commitInPersist the candidate was never committed, so discarding it
                        // is enough. Otherwise running already holds the changes and the diff must
                        // also be applied and committed.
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
        // Returns null while the id is -1, otherwise a persist id such as "nedcom_nc_3" for id 3.
        // Commit, cancel and persist must all see the same value, so the id must not change
        // between them.
        return confirmedCommitId > -1
            ? String.format("nedcom_nc_%d", confirmedCommitId)
            : null;
    }
    
    /**
     * Commit the changes.
     */
    @Override
    public void commit(NedWorker worker, int commitMode) throws Exception {
        
        // The current candidate is committed before the delayed edit is sent, so the delayed
        // content lands in a fresh candidate and is committed by the normal path below.
        if (delayedCommit.length() > 0) {
            netconf.commit();
            netconf.editConfig(delayedCommit.toString());
        }
        
        if (netconf.isUsingCandidate()) {
            NedProgress.Progress progress = NedProgress.reportProgressStart(this,
                NedProgress.COMMIT_CONFIG);
            try {
                currentNedState = NedCommonLib.NedState.COMMIT;
                // Reset so a failure from an earlier transaction does not block this one's revert.
                commitFailed = false;
                
                reconnectIfNeeded();
                
                if (useValidate1_1) {
                    // This branch only runs with a candidate, so the candidate is what gets
                    // validated.
                    netconf.validateConfig(
                        netconf.isUsingCandidate() ? "candidate" : "running");
                }
                
                // Confirmed commit needs both the setting and a confirmed-commit capability (1.0
                // or 1.1); without them a normal commit is done unless commit is deferred to
                // persist.
                boolean confirmedCommit = useConfirmedCommit &&
                    (netconf.hasCapability("urn:ietf:params:netconf:capability:confirmed-commit:1.0")
                        || netconf.hasCapability("urn:ietf:params:netconf:capability:confirmed-commit:1.1"));

                if (confirmedCommit) {
                    // A persist id is used only when confirmedCommitId starts above -1. Each
                    // commit bumps it, so 0 becomes 1 and the persist id is "nedcom_nc_1"; at -1
                    // it stays -1 and no persist id is sent.
                    if (confirmedCommitId > -1)
                        confirmedCommitId++;
                    netconf.commitConfirmed(confirmedCommitPersistId(),
                        confirmedCommitTimeout);
                } else if (!commitInPersist)
                    netconf.commit();
                
                // The SSH transport is closed before the NETCONF session is shut down, then a new
                // connection is opened for the following steps.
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
                // Progress is still non-null only if an exception skipped the normal stop, so this
                // marks the failure path.
                if (progress != null) {
                    // The commit on the device failed; note this so a later
                    // revert does not try to undo the changes.
                    commitFailed = true;
                    // A discard on a dead, timed-out or interrupted session would block or fail,
                    // so the connection is dropped instead.
                    if (worker.isInterrupted() || netconf.didTimeout() || !isAlive() || !netconf.isOpen()) {
                        // shutdown connection, no discard if we are
                        // interrupted or in a timeout state
                        netconf.shutdown();
                        // The SSH client is closed only while it still reports alive.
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
        // Worker may be null when called internally; then no response is sent.
        if (worker != null) {
            worker.commitResponse();
        }
    }
    
    /**
     * Persist the configuration
     */
    @Override
    public void persist(NedWorker worker) throws Exception {
        NedProgress.Progress progress = NedProgress.reportProgressStart(this,
            NedProgress.SAVE_CONFIG);
        try {
            currentNedState = NedCommonLib.NedState.PERSIST;
            reconnectIfNeeded();
            if (netconf.isUsingCandidate()) {
                // Precedence groups this as (confirmed commit enabled and supported) or
                // commitInPersist. It either confirms the pending confirmed commit by its persist
                // id, or issues the plain commit that was deferred to persist.
                if (useConfirmedCommit
                    && (netconf.hasCapability("urn:ietf:params:netconf:capability:confirmed-commit:1.0")
                    || netconf.hasCapability("urn:ietf:params:netconf:capability:confirmed-commit:1.1"))
                    || commitInPersist){
                    
                    // Without a persist id a plain commit is sent; it also confirms a confirmed
                    // commit started without one.
                    if (confirmedCommitId > -1)
                        netconf.commitPersisted(confirmedCommitPersistId());
                    else
                        netconf.commit();
                }
                
            }
            // Copy to startup only when configured and the device announces the startup
            // capability; otherwise running is left as the only datastore.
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
                // RPCs in the internal namespace are run locally, not sent to the device as
                // written.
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
                    for (ConfXMLParam xp: p) {
                        String tag = xp.getTag();
                        String ns = xp.getConfNamespace().xmlUri();
                        String parentNS = parent.getXmlNS();
                        // A namespace is declared only when it differs from the parent node's
                        // namespace, which keeps the RPC XML minimal.
                        String nsdecl = ns.equals(parentNS)
                            ? ""
                            : String.format(" xmlns=\"%s\"", ns);
                        String tagAndNS = String.format("%s%s",tag, nsdecl);
                        // Leaf params carry no value and become empty elements.
                        if ((Object) xp instanceof ConfXMLParamLeaf) {
                            rpc.append(String.format("<%s/>", tagAndNS));
                        } else if (xp instanceof ConfXMLParamStop) {
                            rpc.append(String.format("</%s>", tag));
                            // A stop tag moves the schema position back up, matching the earlier
                            // start.
                            parent = parent.getParentNode();
                        } else {
                            // The schema node is needed both as the new parent and to format
                            // values.
                            MaapiSchemas.CSNode node = schemas.findCSNode(parent,ns,tag);
                            if (node == null) {
                                // fall back to traversing the children
                                log.error(
                                    "MaapiSchemas.findCSNode failed, traverse children");
                                // Fallback: match the children by tag and namespace directly; a
                                // miss fails the whole command.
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
                                rpc.append(String.format("<%s>%s</%s>",
                                    tagAndNS, val, tag));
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
                    // The reply is reshaped to the RPC output schema so it can be parsed as rpc
                    // output.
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
            // The wrapped reply is parsed relative to the RPC schema path to build the response
            // params.
            result = ConfXMLParam.toXMLParams(replyWrapper.toString(), root);
        }
        else {
            switch (cmdname) {
            case "any":
                StringBuilder cliLine = new StringBuilder();
                for (int i = 0; i < p.length; i++) {
                    ConfObject val = p[i].getValue();
                    cliLine.append(" ");
                    cliLine.append(val.toString());
                }
                NedSSHClient sshCLI;
                
                // A forwarded connection reaches the CLI through the proxy instead of connecting
                // directly.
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
                        // The remote port defaults to 830 when not configured.
                        proxyRemotePort = nedSettings.getInt("proxy/remote-port",
                            830);
                    }
                    
                    // live-status/cli/port overrides the port; otherwise the proxy target port is
                    // used.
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
                    sshCLI = NedSSHClient.clone(ssh);
                    sshCLI.connect(this.connectTimeout, 0, getIpAddress(), port);
                    sshCLI.authenticate();
                }
                NedSSHClient.CliSession s = sshCLI.createSession();
                if (trace) {
                    s.setTracer(worker);
                }
                String promptPat = nedSettings.getString("live-status/cli/prompt-pattern", null);
                // Without a prompt pattern the session cannot tell when output ends, so the
                // command is refused.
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
                // Wait for the first prompt before sending anything.
                s.expect(promptPat);
                // Disable pagination
                String noPagCmd = nedSettings.getString("live-status/cli/no-pagination-cmd", null);
                // Pagination is turned off so long output is not stopped by a pager prompt.
                if (noPagCmd != null) {
                    s.println(noPagCmd);
                    s.expect(promptPat);
                }
                // Send the command
                String cliLineStr = cliLine.toString().trim();
                s.println(cliLineStr);
                NedExpectResult eres =
                    s.expect(prompts.toArray(new String[0]));
                // Hit 0 is the main prompt pattern, added first; hit N answers the auto-prompt at
                // index N-1. The loop answers questions until the main prompt comes back, and the
                // text of that last match becomes the command result.
                while (eres.getHit() > 0) {
                    // Send answer given on prompt
                    String answer = autoPrompts.get(eres.getHit()-1).get("answer");
                    s.println(answer);
                    eres =s.expect(prompts.toArray(new String[0]));
                }
                // The CLI session is closed after each command, never reused.
                sshCLI.close();
                result = new ConfXMLParam[] {
                    new ConfXMLParamValue("irpc", "result",
                        new ConfBuf(eres.getText()))
                };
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
    
    protected Map<String,Schema.TreeNode> cdbToTree(int transHandle, boolean strictDefaults)
        throws Exception {
        // first determine the default handling used
        String defaultsModeStr = netconf != null
            ? netconf.defaultBasicMode
            : "explicit";
        // Unless strictDefaults is set, defaults are always trimmed.
        Schema.DefaultHandlingMode defaultsMode = Schema.DefaultHandlingMode.FORCED_TRIM;
        if (strictDefaults) {
            // The mode name maps to the enum, e.g. "report-all" to REPORT_ALL; an unknown name
            // throws.
            defaultsMode = Schema.DefaultHandlingMode.valueOf(
                defaultsModeStr.replace("-", "_").toUpperCase());
        }
        EnumSet<MaapiConfigFlag> flags = EnumSet.of(MaapiConfigFlag.XML_FORMAT);
        
        // Only report-all needs default values read from CDB.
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
            // Each root subtree is pruned in place before the map is returned.
            subTree.prune(defaultsMode);
        }

        return cdbContent;
    }
    
}
