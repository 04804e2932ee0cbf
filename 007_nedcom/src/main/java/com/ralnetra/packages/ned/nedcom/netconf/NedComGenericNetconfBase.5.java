package com.ralnetra.packages.ned.nedcom.netconf;
import com.ralnetra.conf.ConfException;
import com.ralnetra.conf.ConfPath;
import com.ralnetra.navu.NavuException;
import com.ralnetra.navu.NavuLeaf;
import com.ralnetra.navu.NavuListEntry;
import com.ralnetra.navu.NavuNode;
import com.ralnetra.ned.NedEditOp;
import com.ralnetra.ned.NedWorker;
import com.ralnetra.packages.ned.nedcom.ConfPathUtils;
import com.ralnetra.packages.ned.nedcom.NavuUtils;
import com.ralnetra.packages.ned.nedcom.NedComGenericBase;
import com.ralnetra.packages.ned.nedcom.NedCommonLib;
import com.ralnetra.packages.ned.nedcom.NedProgress;
import com.ralnetra.packages.ned.nedcom.Schema;
import com.ralnetra.packages.ned.nedcom.Schemas;
import com.ralnetra.packages.ned.nedcom.xml.SAXTransformer;
import com.ralnetra.packages.ned.nedcom.xml.SchemaXMLTransformer;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;

/**
 * Generic NetConf support.
 */

public class NedComGenericNetconfBase extends NedComGenericBase
        implements SchemaXMLTransformer.CallbackHandler {

    protected NetconfClient netconf;
    protected boolean filterUnmodeledInShow = true;
    protected boolean abortOnDiff = false;
    protected boolean filterSideEffects = false;
    protected boolean useAllLocalModules = false;
    protected boolean enableEditSplit = true;
    protected boolean defaultsTrimOverride = false;
    protected boolean setDefaultToDelete = false;

    protected boolean discardChangesBeforeLock = false;
    protected boolean lockRunningBeforeCandidate = false;
    protected StringBuilder delayedCommit = new StringBuilder();

    private NedCommonLib.NedState currentNedState;
    private Map<String, String> lastWrapperAttrs;

    protected Set<String> excludeNamespaces;
    protected List<ConfPath> extraGetConfigPaths = new ArrayList<>();
    protected Set<String> excludedNodes = new HashSet<>();
    Map<String, Schema.TreeNode> lastLoadedCDBTree;
    String lastLoadedDeviceConfig;

    NedEditOp[] sortEditOps(NedEditOp[] ops, int from, int to) throws Exception {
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

            final int oper = ops[i].getOperation();
            // Operation 1 is a delete, operation 5 a set-to-default
            boolean isDelete = oper == 1 ||
                    (setDefaultToDelete && oper == 5);

            Schemas.SchemaNode current = node;
            String prefix = "";
            // Walks from the op's node up through every data parent. The prefix gains one "../"
            // per level climbed, so at two levels up it is "../../".
            while (current != null) {
                addMetaDataDiffs(isDelete, beforePaths, afterPaths, metaData, node, prefix);
                current = current.getDataParent();
                if (current != null)
                    metaData = getRalnetraMetaData(current, current.getGlobalPath(false));
                prefix += "../";
            }

            // A deleted node only exists in the from-transaction, so deletes are read there and
            // all other ops in the to-transaction.
            NavuNode opNode = getNode(cp, null, isDelete ? from : to);
            if (opNode != null && !(opNode instanceof NavuLeaf)) {
                NavuUtils.NavuTraverser traverser = new NavuUtils.NavuTraverser() {
                    void checkNode(NavuNode navuNode) {
                        try {
                            // Only nodes present in the transaction the op is judged against add
                            // meta-data dependencies.
                            if (maapi.exists(isDelete ? from : to, navuNode.getKeyPath())) {
                                String sp = ConfPathUtils.getSchemaPath(navuNode.getConfPath());
                                Schema.Node snode = null;
                                if (sp != null) {
                                    // Keypaths here are rooted under the device config, while
                                    // schemaStore looks nodes up by their global path. Stripping
                                    // the prefix turns "/ncs:devices/device/config/x" into "/x".
                                    String d = "/ncs:devices/device/config/";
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
                        // A container with minOccurs 0 is treated as a presence container. The
                        // traverser returns true for non-presence containers and for presence
                        // containers that exist.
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
            // Records index pairs in sortMap: idx maps to the set of op indexes that meta-data
            // says idx must be ordered before (beforeMap) or after (afterMap).
            BiConsumer<List<String>, Map<Integer, Set<Integer>>> checkPaths = (paths,sortMap) -> {
                if (paths != null) {
                    for (String p : paths) {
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
                            // Ops that share the source's schema node are never linked to it.
                            // Other ops are linked when they sit on the target node or below it.
                            if (n != source && (n == target || target.isAncestorOf(n))) {
                                boolean doAdd = true;
                                // For a relative path, the target is built on the source op's own
                                // key path. So only ops inside that same instance are linked, not
                                // ops under every entry of the same list.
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
        // The indexes are sorted rather than the ops, so the comparator can look ops up by
        // position in beforeMap and afterMap.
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
        int to = worker.getToTransactionId();
        int from = worker.getFromTransactionId();
        // Reset on every apply, so a later dry run only shows content gathered during this apply.
        delayedCommit = new StringBuilder();

        // Both transactions stay attached for the whole apply, because sortEditOps and edit
        // building read from them. They are detached in the finally block, and detach errors are
        // ignored.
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
            // The loop only runs when enableEditSplit is set. A "push" op is held back for a final
            // chunk, and a "split" op closes a chunk made of the slice of ops from the previous
            // split through itself.
            for (int i = 0, startNextChunk = 0; enableEditSplit && i < ops.length; i ++) {
                NedEditOp op = ops[i];
                Map<String, String> metaData = getRalnetraMetaData(ConfPathUtils.getSchemaPath(op.getPath()));

                if (metaData != null && "push".equals(metaData.get("edit-op"))) {
                    nextChunk.add(op);
                } else if (metaData != null && "split".equals(metaData.get("edit-op"))) {
                    editOpChunks.add(Arrays.copyOfRange(ops, startNextChunk, i + 1));
                    startNextChunk = i + 1;
                } else {
                    currChunk.add(op);
                }
            }
            // The normal chunk is always added, even when it is empty. Pushed ops always go in the
            // last chunk.
            editOpChunks.add(currChunk.toArray(new NedEditOp[0]));

            if (nextChunk.size() > 0) {
                editOpChunks.add(nextChunk.toArray(new NedEditOp[0]));
            }

            // One edit-config payload per chunk. editConfig sends them in this order under a
            // single lock.
            for (NedEditOp[] opsChunk : editOpChunks) {
                editChunks.add(createEditConfig(worker, opsChunk, from, to));
            }

            editConfig(editChunks, dryRun);

            // Only on a real commit: reads back the datastore just written to, either candidate or
            // running, and compares it with the expected config.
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

                    // With abortOnDiff alone, any diff fails the apply. With filterSideEffects,
                    // device-added nodes (ADD diffs) become exclusion candidates, and every other
                    // diff is an overlapping edit.
                    if (!filterSideEffects) {  // && abortOnDiff
                        throw new Exception(result.toString());
                    }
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

                    // Snapshot of the exclusions, restored below when the new filters are
                    // rejected.
                    Set<String> excludedNodesBefore = new HashSet<>(excludedNodes);
                    addExcludeNodes(new ArrayList<>(nodesToExclude));
                    // Re-applies the transform, now with the candidate exclusions, to the raw
                    // reply kept by getConfigFromSource. The result is then compared with the last
                    // loaded CDB tree.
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
                                // A node still differing after exclusion overlaps data the
                                // transaction owns, so it is dropped from the exclusions.
                                nodesToExclude.removeAll(overlappingNodes);
                            }
                        }
                        if (!nodesToExclude.isEmpty()) {
                            result.append("\nResulting non-overlapping filters:\n");
                            Set<String> nonOverlappingPaths = new HashSet<>();
                            addIncExclNodes(new ArrayList<>(nodesToExclude), nonOverlappingPaths);
                            for (String globalPath : nonOverlappingPaths.stream().sorted().collect(Collectors.toList())) {
                                result.append("  ");
                                result.append(globalPath);
                                result.append("\n");
                            }

                        }
                    }

                    // Any overlap throws without saving filters and with excludedNodes put back.
                    // The new exclusions are saved only when nothing overlaps.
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
                        excludedNodes = excludedNodesBefore;
                        throw new Exception(result.toString());
                    }

                    saveFilterPaths();
                }
            }

            // In a dry run, gathered delayedCommit content is rendered after a commit, matching
            // the order used on the device.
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

    protected void editConfig(List<String> editChunks, StringBuilder dryRun) throws IOException {
        NedProgress.Progress progress = null;
        boolean dummyNetconf = false;
        if (dryRun != null) {
            // A dry run without a connection uses a temporary client only to render output. It is
            // cleared in the finally block, so a later real apply does not use it.
            if (netconf == null) {
                dummyNetconf = true;
                netconf = newNetconfClient(null, null);
            }
            netconf.startDryRun(dryRun);
        } else {
            progress = NedProgress.reportProgressStart(this, NedProgress.SEND_CONFIG);
            try {
                // IOException passes through unchanged, and any other failure is wrapped, so
                // callers only see IOException.
                reconnectIfNeeded();
            } catch (IOException e) {
                throw e;
            } catch (Exception e) {
                throw new IOException("error while re-connecting: " + e.getMessage(), e);
            }
        }
        /*
        * Start of actual config send to device
        */
            if (netconf.isUsingCandidate()) {
                // With candidate, running is optionally locked first. Any pending candidate
                // changes are optionally discarded before the candidate lock.
                if (lockRunningBeforeCandidate) {
                    netconf.lock("running");
                }
                if (discardChangesBeforeLock) {
                    netconf.discard();
                }
            }

            netconf.lock();
            try {
                for (String edit : editChunks) {
                    netconf.editConfig(edit);
                }
                // Progress is cleared on success, so the finally block only reports an error when
                // an edit failed.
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
    protected Schemas.XMLData wrapAndLoadXML(String xml, boolean validateMandatory) throws IOException {
        xml = reWrapData(xml).toString();
        // "/data" strips the wrapper added by reWrapData, so the roots are the top-level config
        // nodes.
        return loadXMLCanonicalized(xml, "/data", validateMandatory);
    }

    protected StringBuilder reWrapData(String xml) {
        StringBuilder wrapped = new StringBuilder();
        wrapped.append("<data");
        // Only namespace declarations from the last reply wrapper are copied. That keeps prefixed
        // names inside the content resolvable once it is rewrapped in data.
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

    protected StringBuilder customizeFilter(StringBuilder filter) {
        return filter;
    }

    protected String getRunningConfig(boolean filterUnmodeled) throws Exception {
        // Overrides the flag only for this read. It is restored even when the read throws.
        boolean filterUnmodeledSave = filterUnmodeledInShow;
        filterUnmodeledInShow = filterUnmodeled;
        try {
            // No subtree filter: the whole running datastore is fetched.
            return getConfigFromSource(false, "running");
        } finally {
            filterUnmodeledInShow = filterUnmodeledSave;
        }
    }

    protected String getConfigFromSource(boolean subTreeFilter, String source) throws Exception {
        String filter = null;
        if (subTreeFilter) {
            StringBuilder filterBuf = new StringBuilder();
            for (Schemas.SchemaModule module : schemaStore.getAllModules().values()) {
                String ns = module.getNamespace();
                // excludeNamespaces must be set before a filtered read. Namespaces the device does
                // not declare are left out unless useAllLocalModules is set.
                if (excludeNamespaces.contains(ns)) {
                    log.debug("namespace %s explicitly skipped from config filter", ns);
                    continue;
                }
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
                        // One empty element per top-level config node. For node "a" in namespace N
                        // this emits <a xmlns="N"></a>, selecting that whole subtree.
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

            // If customizeFilter returns null, no filter is sent and the whole source is read.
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
            // The raw, untransformed reply is kept so that applyConfig can re-run the transform
            // with new exclusions.
            if (filterSideEffects) {
                lastLoadedDeviceConfig = xml;
            }
            log.debug("get-config reply header: " + netconf.getLastRPCReplyTag());
            getConfigOk = true;
            NedProgress.reportProgressStop(progress);
        } finally {
            // The progress is closed exactly once, either as done after the read or as an error
            // here.
            if (!getConfigOk) {
                NedProgress.reportProgressStop(progress, "error");
            }
        }
        xml = transformConfigXML(xml, SchemaXMLTransformer.TransformDirection.FROM_DEVICE);
        log.debug("transformed show xml: \n" + xml);
        return xml;
    }

}
