/*
 * Fetches operational data from a RESTCONF device on demand and writes it into a transaction as
 * live-status data under the device tree. newInstance picks either a getter driven by
 * per-schema-node call points or the default getter. Each getter's populate first attaches the
 * transaction to the worker's user session and resolves the requested path, creating temporary
 * list entries when keyed ancestors are missing. The inherited getConfig then does the fetch, and
 * populate returns a TTL for the requested node. The getters override getFromDevice and loadData
 * so that fetches tolerate not-found replies and results are written with setValues. Every
 * populate detaches the transaction in a finally block.
 */
package com.ralnetra.packages.ned.nedcom.restconf;

import com.ralnetra.conf.ConfException;
import com.ralnetra.conf.ConfKey;
import com.ralnetra.conf.ConfObject;
import com.ralnetra.conf.ConfPath;
import com.ralnetra.conf.ConfXMLParam;
import com.ralnetra.maapi.Maapi;
import com.ralnetra.maapi.MaapiSchemas;
import com.ralnetra.navu.NavuContainer;
import com.ralnetra.navu.NavuException;
import com.ralnetra.navu.NavuLeaf;
import com.ralnetra.navu.NavuList;
import com.ralnetra.navu.NavuListEntry;
import com.ralnetra.navu.NavuNode;
import com.ralnetra.ned.NedTTL;
import com.ralnetra.ned.NedWorker;
import com.ralnetra.packages.ned.nedcom.JsonTransforms;
import com.ralnetra.packages.ned.nedcom.JsonUtils;
import com.ralnetra.packages.ned.nedcom.MaapiSchemasUtils;
import com.ralnetra.packages.ned.nedcom.NavuUtils;
import com.ralnetra.packages.ned.nedcom.livestats.NedLiveStats;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Extracts and encodes the data retrieved by a REST call to a device as a live status
 * and inserts it into the configuration as a set cmd.
 * <p>
 * There exists two types of getters. Either the data is fetched using custom call points
 * configured for the schema nodes, or the default getter is used.
 */
public class NedRestConfLiveStatusGetter {
    /**
     * Sets values of the container/list entry pointed to by <i>node</i>
     */
    private static void loadLiveStatusData(NedComGenericRestConfBase ned, NavuNode node, int th, String json) throws Exception {
        // A non-container node, such as a list entry or leaf, is swapped for its parent. The
        // parent's "model:tag" becomes the XML top element, so the generated XML describes
        // children of the node whose ConfPath is used below.
        String topTag = null;
        if (!(node instanceof NavuContainer)) {
            node = node.getParent();
            MaapiSchemas.CSNode csNode = node.getInfo().getCSNode();
            topTag = String.format("%s:%s", MaapiSchemasUtils.getDataModel(csNode), csNode.getTag());
        }
        String xml = JsonUtils.json2xml(JsonUtils.parse(json), topTag, true, ned.nsMap).toString();
        ned.getLogger().debug("generated xml for path:\n   %s\n%s", node.getKeyPath(), xml);
        ConfPath cp = node.getConfPath();
        // setValues interprets the XML parameters relative to cp, so cp must be the node that the
        // XML's top level describes.
        ned.getMaapi().setValues(th, ConfXMLParam.toXMLParams(xml, cp), cp);
    }

    private static String getLiveStatusData(NedComGenericRestConfBase ned, NedWorker worker, String path, String query, Map<String, String> headers) throws Exception {
        // The old flag is restored in finally, so other callers of the shared restconf client keep
        // their not-found behaviour even when the get throws.
        boolean old = ned.restconf.getIgnoreNotFound();
        try {
            ned.restconf.setIgnoreNotFound(true);
            return ned.restconf.get(worker, path, query, headers);
        } finally {
            ned.restconf.setIgnoreNotFound(old);
        }
    }

    /**
     * The key path is innermost-first, so kp[0] is the last element. When it is a key, dropping it
     * leaves the path of its list. If that list cannot be resolved because an enclosing entry is
     * missing, the next key outward is found and that entry is created recursively first, then the
     * lookup is retried. The result is the outermost entry created, so deleting it removes every
     * temporary entry. It is null when the path does not end in a key or the list is still
     * unresolvable.
     */
    private static NavuListEntry createTmpEntry(final NavuNode top, final ConfPath path) throws ConfException {
        ConfObject[] kp = path.getKP();
        NavuListEntry tmpEntry = null;
        NavuList list = null;
        if (kp[0] instanceof ConfKey) {
            ConfObject[] newKp = Arrays.copyOfRange(kp, 1, kp.length);
            try {
                list = (NavuList) top.getNavuNode(new ConfPath(newKp));
            } catch (Exception e) {
                int i = 0;
                boolean foundEntry = false;
                for ( ; i < newKp.length; i++) {
                    if (newKp[i] instanceof ConfKey) {
                        foundEntry = true;
                        break;
                    }
                }
                if (foundEntry) {
                    tmpEntry = createTmpEntry(top, new ConfPath(Arrays.copyOfRange(newKp, i, newKp.length)));
                    try {
                        list = (NavuList) top.getNavuNode(new ConfPath(newKp));
                    } catch (Exception ex) {
                    }
                }
            }
            if (list != null) {
                NavuListEntry e = list.create((ConfKey) kp[0]);
                tmpEntry = tmpEntry == null ? e : tmpEntry;
            }
        }
        return tmpEntry;
    }

    private static class NodeInfo {
        public NavuNode node;
        public NavuNode top;
        public NavuListEntry tmp;
        public NodeInfo(NavuNode top, NavuNode node, NavuListEntry tmp) {
            this.top = top;
            this.node = node;
            this.tmp = tmp;
        }
    }

    /**
     * A path that already resolves needs nothing created and yields null. Otherwise the elements
     * below the innermost key are dropped, and entries are created from that key outward.
     */
    private static NavuListEntry preparePath(NavuNode top, ConfPath cp) throws Exception {
        try {
            top.getNavuNode(cp);
        } catch (NavuException e) {
            ConfObject[] kp = cp.getKP();
            for (int i = 0; i < kp.length; i++) {
                if (kp[i] instanceof ConfKey) {
                    ConfObject[] newKp = Arrays.copyOfRange(kp, i, kp.length);
                    return createTmpEntry(top, new ConfPath(newKp));
                }
            }
        }
        return null;
    }

    /**
     * Attaching must precede any Navu access through the transaction; callers must detach
     * afterwards. Paths not starting with "/ncs:" are prefixed with the live-status top node's key
     * path.
     */
    private static NodeInfo setupNavuNode(NedWorker worker, NedComGenericRestConfBase ned, int th, ConfPath cp) throws Exception {
        Maapi maapi = ned.getMaapi();
        maapi.attach(th, 0, worker.getUsid());
        maapi.setUserSession(1);
        NavuNode top = NavuUtils.getNavuTopLiveStatusNode(ned, th);
        // NOTE: ugly hack to handle both calls with
        // fully qualified paths (/ncs:devices/...)
        // and _docroot_ paths (/devices/...)
        if (!cp.toString().startsWith("/ncs:")) {
            cp = new ConfPath(top.getKeyPath()+cp);
        }
        // Missing list entries are created before getNavuNode, which would otherwise fail on a
        // path whose keyed entries do not exist yet.
        NavuListEntry tmpEntry = preparePath(top, cp);
        NavuNode node = top.getNavuNode(cp);
        return new NodeInfo(top, node, tmpEntry);
    }

    /**
     * Like populate(), but fetches the data for each of the given paths
     */
    public static void doLiveStatsFilterPopulate(NedRestConfGetter.ConfigGetter getter, NedComGenericRestConfBase ned,
            NedWorker worker, int th, ConfPath[] paths) throws Exception {
        // One attach and one detach per path, also on failure.
        NodeInfo info = null;
        // Paths are handled in order. An exception from one path propagates after its detach, so
        // later paths are not fetched.
        for (ConfPath cp : paths) {
            try {
                info = setupNavuNode(worker, ned, th, cp);
                // isRootNode is true only when the requested node is a direct child of the
                // live-status top node.
                boolean isRootNode = info.top.children().contains(info.node);
                getter.getConfig(worker, th, info.node, info.top, isRootNode);
            } finally {
                try {
                    ned.getMaapi().detach(th);
                } catch (Exception e) { }
            }
        }
    }

    /**
     * Call-point variant: the query settings for each schema node come from liveStatsCallPoints,
     * and consecutive-get behaviour comes from a NED setting.
     */
    public static class CustomCallPointsLiveStatusGetter
        extends NedRestConfGetter.CustomCallPointsConfigGetter
        implements LiveStatusGetter
    {
        public CustomCallPointsLiveStatusGetter(NedComGenericRestConfBase ned) {
            super(ned);
        }

        @Override
        protected NedComGenericRestConfBase.QueryParam getCallPoint(MaapiSchemas.CSNode csNode) {
            return ned.liveStatsCallPoints.get(csNode);
        }

        @Override
        protected List<JsonTransforms.SchemaAwareTransform> getInboundTransforms() {
            return ned.inboundLiveStatusTransforms;
        }

        @Override
        protected boolean deviceRequiresConsequtiveGets() {
            return ned.liveStatsDeviceRequiresConsecutiveGets;
        }

        @Override
        public void loadData(NavuNode node, int th, String json) throws Exception {
            NedRestConfLiveStatusGetter.loadLiveStatusData(ned, node, th, json);
        }

        @Override
        public String getFromDevice(NedWorker worker, String path, String query, Map<String, String> headers) throws Exception {
            return NedRestConfLiveStatusGetter.getLiveStatusData(ned, worker, path, query, headers);
        }

        @Override
        public NedTTL[] populate(NedWorker worker, int th, ConfPath path) throws IOException {
            NodeInfo info = null;
            try {
                info = NedRestConfLiveStatusGetter.setupNavuNode(worker, ned, th, path);
                boolean isRootNode = info.top.children().contains(info.node);
                getConfig(worker, th, info.node, info.top, isRootNode);
                // A requested leaf gets its TTL on its parent entry or container, unless the leaf
                // sits directly under the top node.
                NavuNode ttlNode = (info.node instanceof NavuLeaf && !isRootNode) ? info.node.getParent() : info.node;
                return new NedTTL[]{NedLiveStats.newSimpleTTL(ttlNode.getConfPath(), ned.liveStatusTtl)};
            } catch (IOException e) {
                throw e;
            } catch (Exception e) {
                // Other exceptions become IOExceptions that carry only the original message.
                throw new IOException(e.getMessage());
            } finally {
                try {
                    ned.getMaapi().detach(th);
                } catch (Exception e) { }
            }
        }

        /**
         * Like populate(), but fetches the data for each of the given paths
         */
        @Override
        public void populate(NedWorker worker, int th, ConfPath[] paths) throws Exception {
            NedRestConfLiveStatusGetter.doLiveStatsFilterPopulate(this, ned, worker, th, paths);
        }
    }

    /**
     * Default variant: it uses the generic fetch logic, with the option of widening the fetch to a
     * top-level node or to the nearest container.
     */
    public static class DefaultLiveStatusGetter
        extends NedRestConfGetter.DefaultConfigGetter
        implements LiveStatusGetter
    {
        public DefaultLiveStatusGetter(NedComGenericRestConfBase ned) {
            super(ned);
        }

        @Override
        protected List<JsonTransforms.SchemaAwareTransform> getInboundTransforms() {
            return ned.inboundLiveStatusTransforms;
        }

        @Override
        public void loadData(NavuNode node, int th, String json) throws Exception {
            NedRestConfLiveStatusGetter.loadLiveStatusData(ned, node, th, json);
        }

        @Override
        public String getFromDevice(NedWorker worker, String path, String query, Map<String, String> headers)
                throws Exception {
            return NedRestConfLiveStatusGetter.getLiveStatusData(ned, worker, path, query, headers);
        }

        @Override
        public NedTTL[] populate(NedWorker worker, int th, ConfPath path) throws IOException {
            NodeInfo info = null;
            try {
                info = NedRestConfLiveStatusGetter.setupNavuNode(worker, ned, th, path);
                NavuNode req = info.node;
                if (ned.useLiveStatsFromTopNodes) {
                    NavuNode tmp = info.node;
                    // The climb stops at null, at the top node itself, or at the ancestor whose
                    // parent is the top node.
                    while (tmp != null && !info.top.equals(tmp) && !info.top.equals(tmp.getParent())) {
                        tmp = tmp.getParent();
                    }
                    // The whole top-level subtree is fetched from here, so the temporary entry
                    // made by preparePath is deleted first. A failed delete is ignored.
                    if (info.tmp != null) {
                        try {
                            info.tmp.delete();
                        } catch (Exception e) { }
                    }
                    info.node = tmp;
                } else if (ned.useLiveStatsFromNeareastContainer) {
                    MaapiSchemas.CSNode csNode = info.node.getInfo().getCSNode();
                    // A leaf or leaf-list is fetched through its parent, so the device is asked
                    // for the enclosing container or entry.
                    if (csNode.isLeaf() || csNode.isLeafList()) {
                        info.node = info.node.getParent();
                    }
                }
                getConfig(worker, th, info.node, info.top, info.top.children().contains(info.node));
                // The TTL follows req, the originally requested node, not the widened fetch node.
                // A leaf again maps to its parent unless it is a direct child of top.
                NavuNode ttlNode = (req instanceof NavuLeaf && !info.top.children().contains(req)) ? req.getParent() : req;
                return new NedTTL[]{NedLiveStats.newSimpleTTL(ttlNode.getConfPath(), ned.liveStatusTtl)};
            } catch (IOException e) {
                throw e;
            } catch (Exception e) {
                throw new IOException(e.getMessage());
            } finally {
                try {
                    ned.getMaapi().detach(th);
                } catch (Exception e) { }
            }
        }

        /**
         * Like populate(), but fetches the data for each of the given paths
         */
        @Override
        public void populate(NedWorker worker, int th, ConfPath[] paths) throws Exception {
            NedRestConfLiveStatusGetter.doLiveStatsFilterPopulate(this, ned, worker, th, paths);
        }
    }

    /**
     * Contract used by the NED: fetch one path and get its TTL, or fetch several filter paths
     * without TTLs.
     */
    public static interface LiveStatusGetter {
        NedTTL[] populate(NedWorker worker, int th, ConfPath conf) throws IOException;
        void populate(NedWorker worker, int th, ConfPath[] paths) throws Exception;
    }

    /**
     * The useLiveStatsFromCallPoints setting alone decides which getter is built.
     */
    protected static LiveStatusGetter newInstance(NedComGenericRestConfBase ned) {
        LiveStatusGetter lg = null;
        if (ned.useLiveStatsFromCallPoints) {
            lg = new CustomCallPointsLiveStatusGetter(ned);
        } else {
            lg = new DefaultLiveStatusGetter(ned);
        }
        return lg;
    }
}
