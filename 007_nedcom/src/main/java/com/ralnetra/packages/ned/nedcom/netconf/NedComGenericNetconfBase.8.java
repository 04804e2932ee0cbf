package com.ralnetra.packages.ned.nedcom.netconf;
import com.ralnetra.conf.ConfKey;
import com.ralnetra.conf.ConfObject;
import com.ralnetra.conf.ConfPath;
import com.ralnetra.conf.ConfXMLParam;
import com.ralnetra.maapi.MaapiSchemas;
import com.ralnetra.navu.NavuNode;
import com.ralnetra.ned.NedErrorCode;
import com.ralnetra.ned.NedException;
import com.ralnetra.ned.NedWorker;
import com.ralnetra.packages.ned.nedcom.CdbOperUtils;
import com.ralnetra.packages.ned.nedcom.ConfPathUtils;
import com.ralnetra.packages.ned.nedcom.NedComGenericBase;
import com.ralnetra.packages.ned.nedcom.NedCommonLib;
import com.ralnetra.packages.ned.nedcom.NedProgress;
import com.ralnetra.packages.ned.nedcom.NedString;
import com.ralnetra.packages.ned.nedcom.NsoInfo;
import com.ralnetra.packages.ned.nedcom.Schemas;
import com.ralnetra.packages.ned.nedcom.XMLUtils;
import com.ralnetra.packages.ned.nedcom.livestats.NedLiveStatsException;
import com.ralnetra.packages.ned.nedcom.ssh.NedSSHClient;
import com.ralnetra.packages.ned.nedcom.xml.SAXTransformer;
import com.ralnetra.packages.ned.nedcom.xml.SchemaXMLTransformer;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * NETCONF-based generic NED base: serves live-status reads via subtree get filters, computes the
 * trans-id, and supplies the XML transform methods used while filtering config.
 */
public class NedComGenericNetconfBase extends NedComGenericBase implements
                                                                SchemaXMLTransformer.CallbackHandler {
    /**
     * Live-status paths that showStatsFilter never fetches. They are matched against the whole
     * path string, so paths below them are not covered.
     */
    protected static final String[] LIVESTATS_PROTECTED_PATHS = {
        "/irpc:exec",
        "/yanglib:yang-library",
        "/yanglib:modules-state"
    };
    protected String ncsNedInstancePath;
    protected NedSSHClient ssh;
    protected NetconfClient netconf;

    /* ---- cached settings & information ---- */
    protected String transIdMethod  = null;
    protected boolean useLiveStatsFromNeareastContainer  = true;
    /**
     * When true and more than one external path is requested, each path gets its own get RPC
     * instead of one combined filter.
     */
    protected boolean doLiveStatsSeparateGets   = false;
    private List<Pattern> excludeRegexLiveStats = new ArrayList<>();

    /* ---- config filtering ---- */
    protected boolean debugXMLTransform = "true".equals(System.getProperty("nedcom.debug.transform","false"));
    protected NedCommonLib.DeviceVersion filterCfgByVersion      = null;

    /**
     * Set only for the duration of showStatsPath and getTransId, and reset to UNDEFINED in their
     * finally blocks.
     */
    private NedCommonLib.NedState currentNedState;
    protected Set<String> excludeNamespaces;

    /** hidden config, written to the hidden-config leaf on cleanup if set */
    Schemas.XMLData deviceHiddenConfig = null;

    /**
     * Requires the path to lie below ncs live-status, because the upward walk stops only on
     * reaching that node.
     */
    @Override
    public void showStatsPath(NedWorker worker, int th, ConfPath path)
            throws NedException, IOException {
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
                // Once any ancestor is found tagged for NED live stats it stays true, so the
                // default parser info below is not installed.
                foundLiveStatsTag = foundLiveStatsTag || nedLiveStats.isNedLiveStatsNode(parent);
                // this is a bit brittle, but unless the uri or tag name changes
                // this is fine
                if ("internal".equals(parent.getTag()) &&
                        "http://tail-f.com/ns/ncs-ned/notification/1.0".equals(parent.getXmlNS())) {
                    isNotif = true;
                }
                parent = parent.getParentNode();
            }
            // Default parser info is installed only when neither the node nor any ancestor up to
            // live-status is tagged.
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

                    // Routes the read to showStatsForNode, fetching everything at this node
                    // without recursing.
                    nedLiveStats.installParserInfo(csNode,
                        "{'ned-show-method':'showStatsForNode','show-entry':{},'fetch-all':true,'recursive':false}");
                } else {
                    nedLiveStats.installParserInfo(
                            "gnn:internal/streams/stream", "{'ned-show-method':'getNotifStreamInfo'}");
                }
            }
            // Runs after the parser info is installed.
            super.showStatsPath(worker, th, path);
        } catch (NedLiveStatsException e) {
            String msg = "failed to install livestats tag: "+e.getMessage();
            log.error(e,msg);
            throw new NedException(NedErrorCode.NED_EXTERNAL_ERROR,msg);
        } finally {
            // Reset even when installing or fetching fails.
            currentNedState = NedCommonLib.NedState.UNDEFINED;
        }
    }

    /**
     * Builds a subtree get filter for the node relative to live-status, then returns only the
     * subtree at that node, or null on an empty reply.
     */
    public String showStatsForNode(NedWorker worker, NavuNode node) throws Exception {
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
        // emitXML runs twice: first with the relative path, then with the position it returned and
        // no path.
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

            // kp[0] is the innermost element. Unless it is a list key, several sibling elements
            // can be captured, so they are given one root.
            if (needWrap) {
                subTree.append("<dummy>");
            }

            // May fire more than once; each captured subtree is appended in order.
            SchemaXMLTransformer.Callback callback = (transformer, _metaData) -> {
                subTree.append(transformer.getCaptured().toString());
            };

            SchemaXMLTransformer.CallbackMetaData metaData = new SchemaXMLTransformer.CallbackMetaData(callback, EnumSet.of(SchemaXMLTransformer.CallbackState.CAPTURE_SUBTREE));

            List<SchemaXMLTransformer.CallbackMetaData> callbacks = new ArrayList<>();
            callbacks.add(metaData);
            String topPath = ConfPathUtils.getSchemaPath(path);
            // The schema path starts with the live-status prefix. For
            // /ncs:devices/device/live-status/x:sys/ver this leaves /x:sys/ver.
            topPath = topPath.substring("/ncs:devices/device/live-status".length());

            Schemas.SchemaNode top = schemaStore.findNodeByGlobalPath(topPath,
                    true);
            // Compared by identity, so only the exact schema node found above gets the capture
            // callback.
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
            // Gives the reply a single root element; setStripWrapperPath keeps it out of the
            // output.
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
        NedProgress.Progress progress = NedProgress.reportProgressStart(this, NedProgress.GET_STATS);
        try {
            StringBuilder filter;

            // Only the first path is checked, so a gnn:internal path must be passed alone, as
            // showStatsFilter does.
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
                // The stripped /data/netconf wrapper is replaced by the gnn internal container, so
                // the values land under that node.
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
            // Detach runs in finally and its errors are ignored, so they cannot replace a
            // setValues failure.
            maapi.attach(th,0,worker.getUsid());
            try {
                maapi.setValues(th, xmlParams, root);
            } finally {
                try {maapi.detach(th);} catch (Exception e1) {}
            }

            NedProgress.reportProgressStop(progress);

        } catch (Exception e) {
            NedProgress.reportProgressStop(progress, NedProgress.ERROR);
            // Progress is closed with ERROR before rethrowing, so each start gets exactly one
            // stop.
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
        // If several gnn:internal paths are requested, only the last one is fetched.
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
        // Sent even when every path was protected and nothing was fetched.
        worker.showStatsFilterResponse();
    }

    /**
     * Transforms a device reply toward NSO, dropping keyless lists on older NSO versions and
     * subtrees matching the live-status regex-exclude patterns.
     */
    private String transformLiveStatsXML(String reply) throws Exception {
        SchemaXMLTransformer.Callback callback = (transformer, _metaData) -> {
            log.debug("skipping keyless list %s",
                      transformer.getCurrentKeyPath());
        };

        // The callback only logs and never writes the captured text, so the captured subtree is
        // left out of the output.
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
            // While a subtree is being captured, no nested node gets callbacks of its own.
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

                    // Each pattern must match one of the three path forms in full, since matches()
                    // is used rather than find().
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

        // excludeNamespaces must be set before this point; addAll throws on null.
        schemaTransformer.getExcludedNamespaces().addAll(excludeNamespaces);

        // Any setting other than exactly "true" turns canonicalization off.
        schemaTransformer.setCanonicalizeIdRefs("true".equals(nedSettings.getString("live-status/canonicalize-idrefs", "true")));

        schemaTransformer.setFilterUnmodeled(nedSettings.getBoolean("live-status/filter-unmodeled", true));

        if (debugXMLTransform) schemaTransformer.setDebugLog(log);

        return transformXML(reply, schemaTransformer);
    }

    @Override
    public String getNotifStreamInfo(NedWorker worker, NavuNode node) throws Exception {
        String filter =  "<netconf xmlns=\"urn:ietf:params:xml:ns:netmod:notification\"><streams><stream/></streams></netconf>";
        String reply = netconf.get(filter);

        // An empty reply yields null; otherwise the outer netconf element is removed.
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
        NedProgress.Progress progress = NedProgress.reportProgressStart(this, NedProgress.GET_TRANS_ID);
        try {
            String transId = null;

            currentNedState = NedCommonLib.NedState.TRANS_ID;
            // Netsim devices always use the ConfD transaction id, whatever transIdMethod says.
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
                    // "config-data" and every other non-custom method both hash the running config
                    // and differ only in the flag passed.
                    if ("config-data".equals(transIdMethod)) {
                        toBeHashed = getRunningConfig(true);
                    } else {
                        toBeHashed = getRunningConfig(false);
                    }
                    transId = NedString.calculateMd5Sum(toBeHashed);
                }
            }

            // getConfdTransId can return null when the element is absent; falling back to
            // "UNKNOWN" keeps the response going out.
            if (transId == null) {
                log.error("error retrieving trans-id");
                transId = "UNKNOWN";
            }
            worker.getTransIdResponse(transId);
            NedProgress.reportProgressStop(progress);
            // Cleared so the finally block reports an error only when the response was not sent.
            progress = null;
        } finally {
            if (progress != null) NedProgress.reportProgressStop(progress, NedProgress.ERROR);
            currentNedState = NedCommonLib.NedState.UNDEFINED;
        }
    }

    protected String getConfdTransId() throws IOException {
        String transIdReply = netconf.get("<netconf-state xmlns='urn:ietf:params:xml:ns:yang:ietf-netconf-monitoring'><datastores><datastore><name>running</name><transaction-id xmlns='http://tail-f.com/yang/netconf-monitoring'/></datastore></datastores></netconf-state>");
        // An empty reply gives "UNKNOWN" rather than null.
        if (!"".equals(transIdReply.trim())) {
            Map<String,String> map = XMLUtils.xml2map(transIdReply);
            return map.get("/netconf-state/datastores/datastore/transaction-id");
        }
        return "UNKNOWN";
    }


    /**
     * Must be overridden by subclasses that set transIdMethod to "custom".
     */
    protected String getCustomTransId(NedWorker worker) throws Exception {
        throw new NedException(NedErrorCode.NED_EXTERNAL_ERROR,
                "getCustomTransId() not implemented (needs to be implemented when using 'custom')");
    }

    @Override
    protected void didReconnect(NedWorker worker) throws Exception {
    }

    @Override
    protected void cleanup() throws Exception {
        // The hidden config is written first and wrapped in a data element.
        if (deviceHiddenConfig != null) {
            StringWriter strout = new StringWriter();
            strout.write("<data>\n");
            deviceHiddenConfig.generateXML(strout);
            strout.write("\n</data>");
            CdbOperUtils.writeCompressedLeaf(this, "hidden-config", strout.toString());
        }
        // A failed session close is only logged; ssh is still closed and cleared, so a second
        // cleanup skips the connection.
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
        return currentNedState;
    }

    /* ---- config filter callbacks ---- */

    // version filter, argument form:
    // [maj.min[.patch] <op>] VERSION [<op> maj.min[.patch]]
    private static final Pattern versionCompPat =
        Pattern.compile("(([0-9]+)\\.([0-9]+)(?:\\.([0-9]+))? *([<>=]+))? *VERSION *(([<>=]+) *([0-9]+)\\.([0-9]+)(?:\\.([0-9]+))?)?");

    @SchemaXMLTransformer.XMLTransformMethod(name="filter-by-version", direction=SchemaXMLTransformer.TransformDirection.BOTH, states=SchemaXMLTransformer.CallbackState.CAPTURE_SUBTREE, argType=SchemaXMLTransformer.TransformArg.STRING)
    public void filterByVersion(SchemaXMLTransformer schemaTransformer, SchemaXMLTransformer.CallbackMetaData metaData) throws Exception {
        boolean visible = true;
        SAXTransformer transformer = schemaTransformer.getSAXTransformer();
        String versionArg = metaData.getSingleArg();

        // With no device version set, every node stays visible and the argument is not checked.
        if (filterCfgByVersion != null) {
            log.debug("filter-by-version %s : %s", schemaTransformer.getCurrentKeyPath(), versionArg);
            Matcher m = versionCompPat.matcher(versionArg);
            if (!m.matches()) {
                throw new Exception(String.format("Invalid argument to filterByVersion in %s: %s",
                                                  schemaTransformer.getCurrentKeyPath(), versionArg));
            }

            // lower part: maj.min[.patch] <op> VERSION
            if (m.group(1) != null) {
                int majV = Integer.parseInt(m.group(2));
                int minV = Integer.parseInt(m.group(3));
                int patV = (m.group(4) != null) ? Integer.parseInt(m.group(4)) : 0;

                String comp = m.group(5);
                // Reads as bound <op> device version, for example 1.2.0 <= device.
                visible = new NedCommonLib.DeviceVersion(majV,minV,patV).compareWith(comp, filterCfgByVersion);
            }

            // upper part: VERSION <op> maj.min[.patch]
            if (m.group(6) != null) {
                String comp = m.group(7);
                int majV = Integer.parseInt(m.group(8));
                int minV = Integer.parseInt(m.group(9));
                int patV = (m.group(10) != null) ? Integer.parseInt(m.group(10)) : 0;

                // Both bounds must hold when both are given.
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
            // Toward the device, hidden config is an error; from the device it is dropped and
            // reported as additional info.
            if (schemaTransformer.getDirection() == SchemaXMLTransformer.TransformDirection.TO_DEVICE) {
                throw new Exception(msg);
            }
            log.info(msg);
            NedCommonLib.appendAdditionalInfo(getWorker(), msg);
        }
    }

    @SchemaXMLTransformer.XMLTransformMethod(name="cdata-escape", direction=SchemaXMLTransformer.TransformDirection.LOCAL, states={SchemaXMLTransformer.CallbackState.WROTE_START,SchemaXMLTransformer.CallbackState.EXIT_NODE})
    public void cdataEscape(SchemaXMLTransformer schemaTransformer, SchemaXMLTransformer.CallbackMetaData metaData) throws Exception {
        // Opens CDATA right after the start tag and closes it when the node is left, so the text
        // between is written as CDATA.
        if (schemaTransformer.getState() == SchemaXMLTransformer.CallbackState.WROTE_START) {
            // open a CDATA section after the start tag
            schemaTransformer.getSAXTransformer().writeRaw("<![CDATA[");
        } else if (schemaTransformer.getState() == SchemaXMLTransformer.CallbackState.EXIT_NODE) {
            // close the CDATA section
            schemaTransformer.getSAXTransformer().writeRaw("]]>");
        }
    }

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

        // Writing a filtered node fails the transform; reading simply drops the captured subtree.
        if (schemaTransformer.getDirection() == SchemaXMLTransformer.TransformDirection.TO_DEVICE) {
            final String msg = String.format("filtered node not writable : %s", keyPath);
            log.error(msg);
            throw new Exception(msg);
        }

        log.debug("skipping filtered node : %s", keyPath);
    }
}
