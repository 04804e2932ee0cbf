/*
 * Reads device configuration over RESTCONF and loads it into a CDB transaction. getConfig(worker,
 * th) attaches Maapi to the transaction and walks the top-level config nodes. For each node whose
 * data model is in capableModels, it fetches JSON from the device or from a developer file, runs
 * the inbound transforms, loads the result through Maapi and records a transaction id from
 * response headers or from a hash of the payload. newInstance chooses a getter that fetches each
 * top node directly, or one that maps nodes to configured callpoints: it climbs to an ancestor
 * that has a callpoint and, when the device needs consecutive gets, descends again. appendToQuery
 * joins query strings with '&'.
 */
package com.ralnetra.packages.ned.nedcom.restconf;

import com.grack.nanojson.JsonObject;
import com.grack.nanojson.JsonWriter;
import com.ralnetra.maapi.Maapi;
import com.ralnetra.maapi.MaapiConfigFlag;
import com.ralnetra.maapi.MaapiSchemas;
import com.ralnetra.navu.NavuContainer;
import com.ralnetra.navu.NavuException;
import com.ralnetra.navu.NavuListEntry;
import com.ralnetra.navu.NavuNode;
import com.ralnetra.ned.NedWorker;
import com.ralnetra.packages.ned.nedcom.JsonTransforms;
import com.ralnetra.packages.ned.nedcom.JsonUtils;
import com.ralnetra.packages.ned.nedcom.NavuUtils;
import com.ralnetra.packages.ned.nedcom.NedLogger;
import com.ralnetra.packages.ned.nedcom.NedProgress;
import com.ralnetra.packages.ned.nedcom.NedString;
import com.ralnetra.packages.ned.nedcom.livestats.NedLiveStats;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NedRestConfGetter {

    /**
     * The class holds only nested types and a static helper, so it is never instantiated.
     */
    private NedRestConfGetter() {
    }

    public interface ConfigGetter {

        public String getConfig(NedWorker worker, int th) throws Exception;

        public void getConfig(NedWorker worker,
                int th, NavuNode node, NavuNode root, String query, boolean isTopNode)
                throws Exception;

        public void getConfig(NedWorker worker,
                int th, NavuNode node, NavuNode root, boolean isTopNode)
                throws Exception;

        public String loadFromFile(String model) throws Exception;

        public void setFullSubTreeFetchQuery (String query);

        public void updateTransId (Map <String,String> headers, boolean isTopNode);
    }

    protected abstract static class ConfigGetterBase implements ConfigGetter {

        protected NedComGenericRestConfBase ned;

        /**
         * Each getter has its own mutable flag set. loadData removes the lax-load flag when
         * developerLoadStrict is set, and the removal stays in effect for every later load by the
         * same getter.
         */
        protected EnumSet<MaapiConfigFlag> maapiFlags =
            EnumSet.of(
                    MaapiConfigFlag.MAAPI_CONFIG_JSON,
                    MaapiConfigFlag.MAAPI_CONFIG_XML_LOAD_LAX,
                    MaapiConfigFlag.MAAPI_CONFIG_WITH_OPER,
                    MaapiConfigFlag.MAAPI_CONFIG_MERGE);


        /**
         * These queries are known to return a whole subtree. After a get that used one of them, or
         * no query at all, the callpoint getter does not fetch the children.
         */
        protected Set<String> fullSubTreeFetchQueries = new HashSet<String> ();

        protected ConfigGetterBase(NedComGenericRestConfBase ned) {
            this.ned = ned;
        }

        @Override
        public void setFullSubTreeFetchQuery (String query) {
            fullSubTreeFetchQueries.add(query);
        }

        /**
         * Maps a RESTCONF path to a developer file name. It returns null when the path has no
         * mapping, and getConfig treats that as no data. It throws when the mapped name is not a
         * regular file. The bytes are decoded with the platform default charset.
         */
        @Override
        public String loadFromFile(String path) throws Exception {
            String name = ned.developerLoadFromFilePaths.get(path);

            if (name == null)
                return null;

            File file = new File(name);

            if (!file.isFile()) {
                throw new Exception("no such file exists: " + name);
            }

            return new String(Files.readAllBytes(Paths.get(name)));
        }

        /**
         * Hash form: appends the MD5 of the payload to transIdCache, but only for top nodes and
         * non-null payloads.
         */
        public void updateTransId(String config, boolean isTopNode) throws Exception {
            if (isTopNode && config != null) {
                if (ned.transIdCache != null) {
                    ned.transIdCache.append(NedString.calculateMd5Sum(config));
                }
            }
        }

        @Override
        public void updateTransId (Map <String,String> headers, boolean isTopNode) {

            if (isTopNode && ned.transIdCache != null) {

                String h = ned.useTimeStampTransId
                        ? "Last-Modified"
                        : "Etag";

                String ts = headers.get(h);

                if (ts == null) {
                    String msg = String.format(
                            "update transid: got null instead of a valid %s. might indicate malfunctioning device", h);
                    ned.getLogger().error(msg);
                }

                ned.transIdCache.append(ts);
            }
        }

        /**
         * Looks the node's path up again under the top node of transaction th, so that listing its
         * children reads through that transaction. If the lookup fails, the original node is
         * returned unchanged.
         */
        protected NavuNode reanchor (NavuNode node, int th) throws NavuException {

            NavuNode top = NavuUtils.getNavuTopConfigNode(ned, th);

            try {
                node = top.getNavuNode(node.getConfPath());
            }
            catch (NavuException e) {
                // keep the original node
            }
            return node;
        }

        protected List<JsonTransforms.SchemaAwareTransform> getInboundTransforms () {
            return ned.inboundConfigTransforms;
        }

        protected boolean deviceRequiresConsequtiveGets () {
            return ned.configDeviceRequiresConsecutiveGets;
        }

        /**
         * Runs three stages over the same data: the string-level inbound transforms, the same hook
         * on the parsed object, then the schema-aware transforms and the post-setup hook. The
         * result is written back out with four-space indentation for Maapi.
         */
        protected String transformConfig (NavuNode node, String json) throws Exception {

            // an empty payload is treated as an empty object so that
            // inbound transforms still get a chance to populate data
            json = json.isEmpty() ? "{}" : json;

            NedProgress.Progress progress = NedProgress
                    .reportProgressStart(ned, NedProgress.TRANSFORM_IN);

            try {
                json = ned.applyInboundTransforms(node, null, json);

                // we manually handle JSON object s.t. we can
                // insert NSO-ready identifiers in place of
                // device arch specific identifiers
                JsonObject config = JsonUtils.parse(json, false);

                // 1. user defined inbound transforms:
                // device-specific oddities as rules set by user
                // 2. schema aware transform:
                // use Schema information in order to correct for device
                // pecularities as seen by maapi

                // user defined inbound transforms
                config = ned.applyInboundTransforms(node, null, config);

                JsonTransforms.applySchemaAwareTransforms(node, config,
                    getInboundTransforms());

                // user defined post-setup
                ned.inBoundTransformsPostSetup(node, null, config);

                NedProgress.reportProgressStop(progress);

                json = JsonWriter.indent("    ").string().value(config).done();
            }
            catch (Exception e) {
                // The progress step is closed as an error before the rethrow, so TRANSFORM_IN
                // never stays open.
                NedProgress.reportProgressStop(progress, NedProgress.ERROR);
                throw e;
            }

            return json;
        }

        public String getFromDevice (NedWorker worker, String path, String query,
                                     Map <String,String> headers) throws Exception {

            return ned.restconf.get(worker, path, query, headers);
        }

        /**
         * The JSON is loaded at the parent of the fetched node, or two levels up for a list entry,
         * because an entry's parent is the list node. For an entry of list l inside container c,
         * the load path is c.
         */
        public void loadData (NavuNode node, int th, String json) throws Exception {

            NavuNode top = node instanceof NavuListEntry
                ? node.getParent().getParent() : node.getParent();

            NedLogger log = ned.getLogger();

            log.debug("loading config on path:\n   %s",top.getKeyPath());

            if (ned.developerLoadStrict) {
                maapiFlags.remove(MaapiConfigFlag.MAAPI_CONFIG_XML_LOAD_LAX);
                log.debug("loading config in strict mode");

            }

            NedProgress.Progress progress = NedProgress
                    .reportProgressStart(ned, NedProgress.POPULATING_CDB);

            try {
                ned.getMaapi().loadConfigCmds(th, maapiFlags, json,
                        top.getKeyPath());

                NedProgress.reportProgressStop(progress);
            }
            catch (Exception e) {
                NedProgress.reportProgressStop(progress, NedProgress.ERROR);
                throw e;
            }
        }


        // use custom query
        @Override
        public void getConfig(NedWorker worker,
                int th, NavuNode node, NavuNode root, String query, boolean isTopNode) throws Exception {

            // The device get fills this map with the received headers, and updateTransId reads it
            // afterwards.
            Map <String,String> headers = new HashMap<String,String> ();

            // Developer mode keys the file map by the plain RESTCONF path, while device mode uses
            // the data path.
            StringBuilder path = ned.developerLoadFromFile
                    ? NedRestConfUtil.rcPath(root, node)
                            : NedRestConfUtil.rcDataPath(root, node);

            // The transform hook gets the request path with no payload before the fetch.
            ned.applyInboundTransforms(node, path, (JsonObject) null);

            String json;
            NedLogger log = ned.getLogger();

            long t = ned.tick(0);

            // For example, query depth=2 becomes depth=2&content=config, and a null query becomes
            // content=config.
            if (ned.useConfigHashTransId
                | ned.configGetDoAppendContentConfigQuery) {
                query = appendToQuery(query, "content=config");
            }

            if (ned.developerLoadFromFile) {
                json = loadFromFile(path.toString());
            }
            else {
                // Internal query parameters are trimmed only from the request sent to the device.
                // The caller still sees its own untrimmed query string.
                json = getFromDevice(worker, path.toString(),
                        ned.trimInternalQueryParams(query), headers);
            }

            // A null payload, such as from an unmapped developer path, skips the transform and
            // load steps, but the transaction id step still runs.
            if (json != null) {
                log.debug("inbound raw payload:");
                log.debug(json);

                // run any transforms
                json = transformConfig(node, json);
                log.debug("inbound transformed payload:");
                log.debug(json);

                loadData(node, th, json);
            }

            // Header-based ids take precedence over the hash. The hash is taken over the
            // transformed JSON; when nothing was fetched, json is null and nothing is appended.
            if (ned.useTimeStampTransId | ned.useEtagTransId) {
                updateTransId(headers, isTopNode);
            }
            else if (ned.useConfigHashTransId) {
                updateTransId(json, isTopNode);
            }

            NedProgress.reportProgress(
                ned, NedProgress.Verbosity.DEBUG,
                String.format("restconf get: %s %s", path.toString(), ned.tickToString(t)));
        }

        @Override
        public void getConfig(NedWorker worker,
                int th, NavuNode node, NavuNode root, boolean isTopNode) throws Exception {
            getConfig(worker, th, node, root, null, isTopNode);
        }

        /**
         * Returns an empty string, because the configuration is delivered by loading it into
         * transaction th, not through the return value.
         */
        @Override
        public String getConfig(NedWorker worker, int th) throws Exception {

            NedProgress.Progress progress = NedProgress
                    .reportProgressStart(ned, NedProgress.READ_CONFIG);

            Maapi maapi = ned.getMaapi();
            try {

                // fetch config for each top node of a supported model
                maapi.attach(th, 0, worker.getUsid());

                NavuContainer top = NavuUtils.getNavuTopConfigNode(ned, th);

                // Each capable top node is fetched as a top node, so each one contributes to the
                // transaction id.
                for (NavuNode node : top.children()){
                    if (ned.capableModels.contains(NavuUtils.getDataModel(node)))
                        getConfig(worker, th, node, top, true);
                }

                NedProgress.reportProgressStop(progress);
            }
            catch (Exception e) {
                NedProgress.reportProgressStop(progress, NedProgress.ERROR);
                throw e;
            }
            finally {
                // Detach from Maapi
                try {
                    // Detach failures are ignored, so they cannot replace an earlier exception or
                    // change the result.
                    maapi.detach(th);
                } catch (Exception ignore) {}
            }

            return "";
        }
    }


    /**
     * Keeps every base behaviour unchanged: one get per capable top node.
     */
    public static class DefaultConfigGetter extends ConfigGetterBase {


        public DefaultConfigGetter (NedComGenericRestConfBase ned) {
            super(ned);
        }
    }


    /**
     * A node without a valid callpoint is handed up to its nearest ancestor that has one. After
     * that fetch, the walk descends again when the device needs consecutive gets.
     */
    public static class CustomCallPointsConfigGetter extends ConfigGetterBase {

        public CustomCallPointsConfigGetter (NedComGenericRestConfBase ned) {
            super(ned);
        }

        /**
         * A callpoint is valid when the query for the node's kind is non-null and non-empty:
         * entryQuery for list entries, stdQuery otherwise.
         */
        private boolean queryIsValid(NavuNode node, NedComGenericRestConfBase.QueryParam qp) {
            boolean isListEntry = node instanceof NavuListEntry;
            String query = isListEntry ? qp.entryQuery : qp.stdQuery;

            return (query == null || query.isEmpty()) == false;
        }

        /**
         * The result is the callpoint's own query with depth=unbounded dropped, followed by the
         * extra query registered in subNodes for the requested schema node. For example, stdQuery
         * fields=a plus a sub-node query depth=1 gives fields=a&depth=1.
         */
        private String getConfigQuery(NavuNode callpoint, NavuNode requested) {

            NedComGenericRestConfBase.QueryParam qp = getCallPoint(callpoint.getInfo().getCSNode());

            String query = null;

            if (qp != null) {
                query = callpoint instanceof NavuListEntry ? qp.entryQuery : qp.stdQuery;

                // special case where depth=unbounded is used (ONOS)
            	// is useless for explicit callpoint fetch so omit it
            	// faster and avoids useless appending (on subresource level) later
            	query = "depth=unbounded".equals(query) ? null : query;
            	query =
            	    appendToQuery(query,
            		    qp.subNodes.get(requested.getInfo().getCSNode()));
            }
            return query;
        }


        /**
         * Forcing isTopNode to true makes every callpoint fetch add to the hash, not only fetches
         * of top nodes.
         */
        @Override
        public void updateTransId(String json, boolean isTopNode) throws Exception {
            // every single call in custom callpoints is eligable for returning json blobs
            super.updateTransId(json, true);
        }

        protected NedComGenericRestConfBase.QueryParam getCallPoint(MaapiSchemas.CSNode csNode) {
            return ned.configGetCallPoints.get(csNode);
        }

        @Override
        public void getConfig(NedWorker worker, int th, NavuNode node,
                NavuNode root, boolean isTopNode) throws Exception {

            // The walk starts with requested set to the node itself.
            getConfig(worker, th, node, root, node, isTopNode);
        }

        /**
         * Climbs from the node to its parent until it finds a node with a valid callpoint.
         * Reaching a top node without one logs an error and fetches nothing. The parent counts as
         * a top node when its own parent is root.
         */
        protected void getConfig(NedWorker worker, int th, NavuNode node,
            NavuNode root, NavuNode requested, boolean isTopNode) throws Exception {

        	MaapiSchemas.CSNode nodeInfo = node.getInfo().getCSNode();
            NedComGenericRestConfBase.QueryParam qp = getCallPoint(nodeInfo);

            if (qp != null && queryIsValid(node, qp)) {
                getConfig(worker, th, node, root, requested, getConfigQuery(node, requested), isTopNode);
            }
            else {
                if (isTopNode) {
                ned.getLogger().error(
                    "custom config callpoints:\n"
                    + "   requested path: %s.\n"
                    + "   reached top node %s.\n"
                    + "   no valid callpoint found in path.",
                        requested.getKeyPath(), node.getKeyPath());
                }
                else {
                    NavuNode parent = node.getParent();
                    getConfig(worker, th, parent, root, requested, root.equals(parent.getParent()));
                }
            }
        }

        /**
         * Fetches the node with the given query when the node has a valid callpoint. A get with no
         * query, or with a registered full-subtree query, is taken to cover everything below it.
         * Otherwise, when the device requires consecutive gets, the children are handled
         * recursively with their own callpoint queries, and a child without a valid callpoint is
         * not fetched itself but is still descended into.
         */
        protected void getConfig(NedWorker worker, int th, NavuNode node,
                NavuNode root, NavuNode requested, String query, boolean isTopNode)
                throws Exception {

        	MaapiSchemas.CSNode nodeInfo = node.getInfo().getCSNode();
            NedComGenericRestConfBase.QueryParam qp = getCallPoint(nodeInfo);
            boolean fullSubTreeFetched = false;

            if (qp != null && queryIsValid(node, qp)) {
                super.getConfig(worker, th, node, root, query, isTopNode);

                fullSubTreeFetched = query == null
                        || fullSubTreeFetchQueries.contains(query);
            }

            if (!fullSubTreeFetched && deviceRequiresConsequtiveGets()) {

                // Nodes obtained under a different Maapi handle are looked up again under th
                // before their children are listed.
                if (node.context().getMaapiHandle() != th) {
                    node = reanchor(node, th);
                    root = reanchor(root, th);
                }

                for (NavuNode child : node.children()) {
					
					// to fetch on our node-path and to the right of 
					// the path to requested, we compare node and requested
					// (requested can only be below node_or_) which means
					// either fetched node is equal to requested@node level
					// or fetched node is to the "right" of fetched ,
					// or fetched node is below requested (and therefore
					// also to the "right" of requested @ node level)
					// otherwise, we can disregard it.
					
					String rp = requested.getKeyPath();
					String cp = child.getKeyPath();
					
					// The check runs in both directions, so a child qualifies whether it lies on
					// the path above requested or below it.
					if (NedLiveStats.isAtOrBelow(rp, cp) || NedLiveStats.isAtOrBelow(cp, rp))
						getConfig(worker, th, child, root, requested, 
								getConfigQuery(child, requested), false);
                }
            }
        }

    }

    /**
     * Joins with '&' only when both parts are non-null. Two nulls give null, and a single non-null
     * part is returned as it is. For example, (a=1, b=2) gives a=1&b=2, and (null, b=2) gives b=2.
     */
    public static String appendToQuery(String query, String extra) {

        if (query != null || extra != null) {
            StringBuilder sb = new StringBuilder(query != null ? query : "");
            if (query != null && extra != null) {
                sb.append("&");
            }
            if (extra != null) {
                sb.append(extra);
            }
            query = sb.toString();
        }
        return query;
    }

    /**
     * useConfigGetFromCallPoints selects the callpoint getter; otherwise each capable top node is
     * fetched directly.
     */
    protected static ConfigGetter newInstance(NedComGenericRestConfBase ned) {

        ConfigGetter cg = null;

        if (ned.useConfigGetFromCallPoints) {
            cg = new CustomCallPointsConfigGetter(ned);
        }
        else {
            cg = new DefaultConfigGetter(ned);
        }
        return cg;
    }
}
