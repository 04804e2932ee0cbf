package com.ralnetra.packages.ned.nedcom.livestats;

import com.grack.nanojson.JsonObject;
import com.grack.nanojson.JsonParser;
import com.ralnetra.conf.ConfBuf;
import com.ralnetra.conf.ConfKey;
import com.ralnetra.conf.ConfList;
import com.ralnetra.conf.ConfObject;
import com.ralnetra.conf.ConfPath;
import com.ralnetra.conf.ConfXMLParam;
import com.ralnetra.conf.ConfXMLParamLeaf;
import com.ralnetra.conf.ConfXMLParamStart;
import com.ralnetra.conf.ConfXMLParamStop;
import com.ralnetra.conf.ConfXMLParamValue;
import com.ralnetra.maapi.Maapi;
import com.ralnetra.maapi.MaapiSchemas.CSNode;
import com.ralnetra.navu.NavuContainer;
import com.ralnetra.navu.NavuContext;
import com.ralnetra.navu.NavuLeaf;
import com.ralnetra.navu.NavuLeafList;
import com.ralnetra.navu.NavuList;
import com.ralnetra.navu.NavuListEntry;
import com.ralnetra.navu.NavuNode;
import com.ralnetra.ncs.ns.Ncs;
import com.ralnetra.ned.NedConnectionBase;
import com.ralnetra.ned.NedTTL;
import com.ralnetra.ned.NedWorker;
import com.ralnetra.packages.ned.nedcom.JsonUtils;
import com.ralnetra.packages.ned.nedcom.MaapiSchemasUtils;
import com.ralnetra.packages.ned.nedcom.NavuUtils;
import com.ralnetra.packages.ned.nedcom.NedInterface;
import com.ralnetra.packages.ned.nedcom.NedLogger;
import com.ralnetra.packages.ned.nedcom.XMLUtils;

import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * The live-status engine of the NEDs.
 *
 * For a requested live-status path the nearest node carrying parser info is found, either as
 * "ned-livestats:parser-info" meta-data in the schema or as info installed with
 * installParserInfo. Its show commands are run through {@link NedLiveStatsShowHandler} (or its CDB
 * data read through {@link NedLiveStatsCdbHandler}, or its ned-show-method called on the NED),
 * the output parsed by the parser {@link NedLiveStatsParserFactory} picks for the template, and
 * the resulting DOM written to the operational data through Maapi. Child nodes with parser info of
 * their own are populated recursively.
 */
public class NedLiveStats {

    private static final String NCS_NS = Ncs.uri;
    private static final int NCS_NS_HASH = Ncs.hash;
    private static final String LIVE_STATUS = "live-status";
    private static final String LIVE_STATUS_SCHEMA_PATH = "/ncs:devices/device/live-status";

    /**
     * Wrapper around XML returned by a ned-show-method.
     */
    private static final String RESULT_WRAPPER = "ned-livestats-result";

    /**
     * DOM user data: the prefix NedLiveStatsConfPathBuilder writes in key paths.
     */
    private static final String UD_PREFIX = "prefix";

    /**
     * DOM user data set by the GILI parser: a list entry only used to split the buffer, whose
     * children (after that many keys) belong to its parent.
     */
    private static final String UD_TRIM = "trim";

    /**
     * DOM user data: the "recursive" flag of the parser info that produced an element.
     */
    private static final String UD_RECURSIVE = "ned-livestats-recursive";

    /**
     * Attribute marking leaf-list elements, read by NedLiveStatsNedTTLBuilder.
     */
    private static final String ATTR_LEAF_LIST = "is-leaf-list";

    private static final NedLiveStatsUserDataHandler USER_DATA_HANDLER = new NedLiveStatsUserDataHandler();

    /**
     * Constructor NedTTL(ConfPath, int, boolean) of hosts that take a TTL for a whole subtree.
     */
    private static final Constructor<NedTTL> TOP_NODE_TTL_CONSTRUCTOR = findTopNodeTTLConstructor();

    private final NedConnectionBase owner;
    private final Maapi maapi;
    private final int ttl;
    private final String nedId;

    /**
     * Parser info installed at run time, by schema node; it takes precedence over meta-data.
     */
    private final Map<CSNode, String> installedParserInfo = new ConcurrentHashMap<>();

    private boolean namespaceAware = false;
    private boolean filterUnmodeled = true;
    private Map<String, String> json2xmlNsMap = null;

    /**
     * @param owner the NED, which must implement NedInterface
     * @param maapi the NED's Maapi, used to write the operational data
     * @param ttl default time-to-live in seconds of the populated data
     */
    public NedLiveStats(NedConnectionBase owner, Maapi maapi, int ttl) throws NedLiveStatsException {
        if (!(owner instanceof NedInterface)) {
            throw new NedLiveStatsException("NedLiveStats needs a NED implementing NedInterface");
        }
        this.owner = owner;
        this.maapi = maapi;
        this.ttl = ttl;
        this.nedId = owner.identity();
    }

    private NedLogger log() {
        return ((NedInterface) owner).getLogger();
    }

    // ================================================================================
    //        Settings

    /**
     * Parse XML returned by ned-show-methods with namespaces.
     */
    public void setNamespaceAware(boolean namespaceAware) {
        this.namespaceAware = namespaceAware;
    }

    /**
     * When set (the default), elements with no schema node are dropped from the parsed data;
     * otherwise they are kept, and written, as they are.
     */
    public void setFilterUnmodeled(boolean filterUnmodeled) {
        this.filterUnmodeled = filterUnmodeled;
    }

    /**
     * Module to namespace map used when a ned-show-method returns JSON.
     */
    public void setupJson2xmlNsMap(Map<String, String> nsMap) {
        this.json2xmlNsMap = nsMap;
    }

    // ================================================================================
    //        Parser info

    /**
     * Installs parser info (the JSON of a "ned-livestats:parser-info" meta-data) on a node.
     */
    public void installParserInfo(CSNode csNode, String parserInfo) throws NedLiveStatsException {
        if (csNode == null) {
            throw new NedLiveStatsException("Cannot install parser info on a missing schema node");
        }
        // Parsed once here so that a bad JSON is reported to the installer
        new NedLiveStatsMetaData(csNode, parserInfo);
        installedParserInfo.put(csNode, parserInfo);
    }

    /**
     * Installs parser info on the node at a schema path relative to live-status, such as
     * "rcmon:restconf-state".
     */
    public void installParserInfo(String path, String parserInfo) throws NedLiveStatsException {
        String rel = path.replaceFirst("^/", "");
        String schemaPath = String.format("%s/%s", LIVE_STATUS_SCHEMA_PATH, rel);
        CSNode csNode;
        try {
            csNode = MaapiSchemasUtils.findCSNode(NCS_NS, schemaPath, nedId);
        } catch (Exception e) {
            // Steps without a prefix, such as "internal/notif-state-info", are matched by tag
            csNode = findByTags(rel);
            if (csNode == null) {
                throw new NedLiveStatsException(String.format("No schema node found for %s :: %s",
                                                              schemaPath, e.getMessage()), e);
            }
        }
        installParserInfo(csNode, parserInfo);
    }

    /**
     * The schema node at a path relative to live-status, each step matched by its tag (and by its
     * prefix where given and more than one child has the tag); null if none.
     */
    private CSNode findByTags(String relPath) {
        CSNode node;
        try {
            node = MaapiSchemasUtils.findCSNode(NCS_NS, LIVE_STATUS_SCHEMA_PATH, nedId);
        } catch (Exception e) {
            return null;
        }
        for (String step : relPath.split("/")) {
            if (node == null || step.isEmpty()) {
                continue;
            }
            int colon = step.indexOf(':');
            String prefix = (colon > 0) ? step.substring(0, colon) : null;
            String tag = step.substring(colon + 1);
            CSNode match = null;
            for (CSNode child : node.getChildren()) {
                if (tag.equals(child.getTag())
                    && (match == null || (prefix != null && prefix.equals(prefixOf(child))))) {
                    match = child;
                }
            }
            node = match;
        }
        return node;
    }

    /**
     * True if the node has parser info, as meta-data or installed.
     */
    public boolean isNedLiveStatsNode(CSNode csNode) {
        return csNode != null
            && (installedParserInfo.containsKey(csNode) || NedLiveStatsMetaData.isNedLiveStatsNode(csNode));
    }

    /**
     * The installed parser info of a node, or null to let NedLiveStatsMetaData read the meta-data.
     */
    private String installedInfo(CSNode csNode) {
        return installedParserInfo.get(csNode);
    }

    /**
     * True if the parser info has a list- or container-level command ("show" or
     * "ned-show-method"), not only "show-entry".
     */
    private boolean hasShow(CSNode csNode) {
        try {
            String raw = installedInfo(csNode);
            if (raw == null) {
                raw = (String) csNode.getNodeInfo().getMetaData().get(NedLiveStatsMetaData.NED_LIVE_STATS_TAG);
            }
            JsonObject info = JsonParser.object().from(raw.replaceAll("'", "\""));
            return info.containsKey(NedLiveStatsMetaData.SHOW) || info.containsKey(NedLiveStatsMetaData.NED_SHOW_METHOD);
        } catch (Exception e) {
            return false;
        }
    }

    // ================================================================================
    //        Populate

    /**
     * Populates the live-status data at path into transaction th and returns its TTLs.
     *
     * @param worker the worker of the show-stats request
     * @param th the transaction to write to
     * @param fromTh transaction whose live-status data is read when a value needed for a show
     *    command is not in th, 0 for none
     * @param path the requested path
     */
    public NedTTL[] populate(NedWorker worker, int th, int fromTh, ConfPath path) throws NedLiveStatsException {
        long start = System.currentTimeMillis();
        log().debug("live-status populate %s", path);
        boolean attached = attach(worker, th);
        boolean fromAttached = (fromTh > 0 && fromTh != th) && attach(worker, fromTh);
        List<NavuListEntry> tmpEntries = new ArrayList<>();
        try {
            NavuContainer ncsTop = new NavuContainer(new NavuContext(maapi, th)).container(NCS_NS_HASH);
            NavuNode requested = NavuUtils.getNavuNode(ncsTop, path);
            if (requested == null) {
                requested = createTmpEntries(ncsTop, path, tmpEntries);
            }
            NavuNode cacheTop = (fromTh > 0 && fromTh != th)
                ? new NavuContainer(new NavuContext(maapi, fromTh)).container(NCS_NS_HASH)
                : null;

            Request req = fetchTree(worker, requested, cacheTop);
            NedTTL[] ttls = buildTTLs(req, requested);

            // Temporary entries go before writing, which creates again those that have data
            if (!tmpEntries.isEmpty()) {
                tmpEntries.get(0).delete();
                tmpEntries.clear();
            }
            List<ConfXMLParam> params = toParams(req);
            if (!params.isEmpty()) {
                createEntries(th, req.root);
                maapi.setValues(th, params.toArray(new ConfXMLParam[0]), NavuUtils.getConfPath(req.root));
            }
            log().debug("live-status populate %s done, %d ttls [%d ms]", path, ttls.length,
                        System.currentTimeMillis() - start);
            return ttls;
        } catch (NedLiveStatsException e) {
            throw e;
        } catch (Exception e) {
            throw new NedLiveStatsException(String.format("live-status populate %s failed :: %s", path, e.getMessage()), e);
        } finally {
            if (!tmpEntries.isEmpty()) {
                try {
                    tmpEntries.get(0).delete();
                } catch (Exception e) {
                    log().debug("delete of temporary entries failed :: %s", e.getMessage());
                }
            }
            detach(attached, th);
            detach(fromAttached, fromTh);
        }
    }

    /**
     * Runs the parser info of node (or of its nearest ancestor that has some) and returns the
     * parsed data as XML relative to the parent of the populated node. If write is set the data is
     * also written to the node's transaction.
     */
    public String populateConfig(NedWorker worker, NavuNode node, boolean write) throws NedLiveStatsException {
        try {
            Request req = fetchTree(worker, node, null);
            List<ConfXMLParam> params = toParams(req);
            ConfXMLParam[] array = params.toArray(new ConfXMLParam[0]);
            if (write && array.length > 0) {
                int th = node.context().getMaapiHandle();
                createEntries(th, req.root);
                maapi.setValues(th, array, NavuUtils.getConfPath(req.root));
            }
            String xml = ConfXMLParam.toXML(array);
            log().debug("live-status populateConfig %s :: %s", NavuUtils.getKeyPath(node), xml);
            return xml;
        } catch (NedLiveStatsException e) {
            throw e;
        } catch (Exception e) {
            throw new NedLiveStatsException(String.format("live-status populateConfig %s failed :: %s",
                                                          NavuUtils.getKeyPath(node), e.getMessage()), e);
        }
    }

    private boolean attach(NedWorker worker, int th) {
        try {
            maapi.attach(th, 0, worker.getUsid());
            return true;
        } catch (Exception e) {
            // Already attached by the caller, or not a transaction this Maapi can use
            log().debug("attach to transaction %d not done :: %s", th, e.getMessage());
            return false;
        }
    }

    private void detach(boolean attached, int th) {
        if (attached) {
            try {
                maapi.detach(th);
            } catch (Exception e) {
                log().debug("detach from transaction %d failed :: %s", th, e.getMessage());
            }
        }
    }

    /**
     * State of one populate request.
     */
    private final class Request {
        final NedWorker worker;
        final NavuNode cacheTop;
        final Document doc;
        // The document element; its children are the children of root.
        final Element top;
        NavuNode root;
        CSNode rootCs;
        // The node whose data is fetched: root itself when rootIsNode, else a child of root.
        NavuNode fetchNode;
        // Top holds the data of root itself, root's own key leaves included.
        boolean rootIsNode;
        NedLiveStatsMetaData meta;
        private NedLiveStatsShowHandler showHandler;

        Request(NedWorker worker, NavuNode cacheTop) throws ParserConfigurationException {
            this.worker = worker;
            this.cacheTop = cacheTop;
            this.doc = newDocumentBuilderFactory(true).newDocumentBuilder().newDocument();
            this.top = doc.createElementNS(null, LIVE_STATUS);
            doc.appendChild(top);
        }

        NedLiveStatsShowHandler showHandler() throws NedLiveStatsException {
            if (showHandler == null) {
                if (((NedInterface) owner).getInteractor("console") == null) {
                    throw new NedLiveStatsException("No console to run live-status show commands on");
                }
                showHandler = new NedLiveStatsShowHandler((NedInterface) owner);
            }
            return showHandler;
        }
    }

    /**
     * Fetches the data of the requested node into a new Request's DOM.
     */
    private Request fetchTree(NedWorker worker, NavuNode requested, NavuNode cacheTop) throws Exception {
        Request req = new Request(worker, cacheTop);
        NavuNode infoNode = findParserInfoNode(requested);

        if (infoNode == null) {
            // No parser info above: populate the children of the node that have some
            NavuNode node = isLeaf(requested) ? NavuUtils.getParent(requested) : requested;
            CSNode cs = (node != null) ? csNodeOf(node) : null;
            if (cs == null || node instanceof NavuList || !hasParserInfoChild(cs)) {
                throw new NedLiveStatsException(String.format("No live-status parser info found for %s",
                                                              NavuUtils.getKeyPath(requested)));
            }
            req.root = req.fetchNode = node;
            req.rootCs = cs;
            req.rootIsNode = true;
            addMissingKeys(req.top, node);
            complete(req, req.top, cs, true, true);
            return req;
        }

        CSNode cs = csNodeOf(infoNode);
        String raw = installedInfo(cs);
        boolean entryMode = (infoNode instanceof NavuListEntry) && new NedLiveStatsMetaData(cs, raw).hasShowEntry();
        // A list entry without show-entry is fetched through its list's show
        req.fetchNode = entryMode || !(infoNode instanceof NavuListEntry) ? infoNode : NavuUtils.getParent(infoNode);
        req.root = entryMode ? infoNode : NavuUtils.getParent(req.fetchNode);
        req.rootCs = csNodeOf(req.root);
        req.rootIsNode = entryMode;

        // Key values for the show commands come from the path when not in the transactions
        Element domParent = pathMirror(req.root);
        NedLiveStatsMetaData meta = new NedLiveStatsMetaData(infoNode, cs, domParent, raw, cacheTop);
        req.meta = meta;
        if (!meta.hasDependenciesFullfilled()) {
            log().debug("live-status %s not fetched, depends on %s", NavuUtils.getKeyPath(infoNode),
                        meta.failedDependency());
            return req;
        }

        List<Element> results = fetch(req, meta, req.fetchNode, cs);
        if (entryMode) {
            Element entry = chooseEntry(results, cs, domParent);
            if (entry != null) {
                mergeChildren(req.top, cs, elementChildren(entry));
            }
            addMissingKeys(req.top, infoNode);
            req.top.setUserData(UD_RECURSIVE, meta.doRecursive(), USER_DATA_HANDLER);
            if (meta.getTTLFactor() != null) {
                req.top.setUserData(NedLiveStatsMetaData.TTL_FACTOR, meta.getTTLFactor(), USER_DATA_HANDLER);
            }
        } else {
            for (Element result : results) {
                req.top.appendChild(result);
            }
            if (cs.isList() && meta.hasShowEntry() && meta.doRecursive()) {
                showEntries(req, req.top, req.rootCs, cs, true);
            }
        }
        complete(req, req.top, req.rootCs, meta.doRecursive(), entryMode);

        if (log().isDebug()) {
            log().debug("live-status data of %s:\n%s", NavuUtils.getKeyPath(req.root), XMLUtils.toXML(req.doc));
        }
        return req;
    }

    /**
     * The node itself or its nearest ancestor below live-status that has parser info, or null.
     */
    private NavuNode findParserInfoNode(NavuNode node) {
        for (NavuNode n = node; n != null; n = NavuUtils.getParent(n)) {
            CSNode cs = csNodeOf(n);
            if (cs == null || isLiveStatusTop(cs)) {
                break;
            }
            if (isNedLiveStatsNode(cs)) {
                return n;
            }
        }
        return null;
    }

    private boolean hasParserInfoChild(CSNode cs) {
        for (CSNode child : cs.getChildren()) {
            if (isNedLiveStatsNode(child)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs the parser info of one node and returns its data as elements named after the node,
     * in the request's document but not yet attached.
     *
     * @param navu NAVU node the parser info applies to, may be null except for ned-show-methods
     */
    private List<Element> fetch(Request req, NedLiveStatsMetaData meta, NavuNode navu, CSNode cs)
        throws Exception {
        String tag = cs.getTag();
        List<Node> produced;
        boolean keysSorted;

        if (!meta.hasDependenciesFullfilled()) {
            log().debug("live-status %s not fetched, depends on %s", tag, meta.failedDependency());
            return new ArrayList<>();
        }
        if (meta.isNedImplementedShow()) {
            if (navu == null) {
                throw new NedLiveStatsException(String.format("No node to call %s with for %s",
                                                              meta.getNedShowMethod(), tag));
            }
            String xml = callNedShowMethod(req.worker, meta.getNedShowMethod(), navu);
            produced = new ArrayList<>(parseXMLResult(xml, tag));
            keysSorted = false;
        } else {
            String[] cmds = meta.showCmds();
            String cdbPath = meta.cdbPath();
            if (cmds.length == 0 && cdbPath == null) {
                return new ArrayList<>();
            }
            StringBuilder output = new StringBuilder();
            if (cmds.length > 0) {
                log().debug("live-status %s show %s", tag, Arrays.toString(cmds));
                output.append(req.showHandler().execute(req.worker, cmds));
            }
            if (cdbPath != null) {
                output.append(NedLiveStatsCdbHandler.fetchCdb(maapi, (navu != null) ? navu : req.root,
                                                              cdbPath, meta.cdbNodes()));
            }
            log().debug("live-status %s output:\n%s", tag, output);
            NedLiveStatsParser parser = NedLiveStatsParserFactory.newParser(req.worker, meta.template(), owner);
            Node first = parser.parse(req.worker, output.toString(), tag);
            if (parser.generatesTopNode()) {
                produced = new ArrayList<>(findEntries(first, tag, true));
            } else {
                produced = new ArrayList<>();
                for (Node n = first; n != null; n = n.getNextSibling()) {
                    if (n.getNodeType() == Node.ELEMENT_NODE) {
                        produced.add(n);
                    }
                }
            }
            keysSorted = parser.hasListKeysSorted();
        }

        List<Element> elements = new ArrayList<>();
        for (Node n : produced) {
            Node adopted = req.doc.adoptNode(n);
            elements.add((Element) ((adopted != null) ? adopted : req.doc.importNode(n, true)));
        }
        elements = expandTrimmed(elements);
        if (meta.trimTopNode()) {
            List<Element> children = new ArrayList<>();
            for (Element e : elements) {
                children.addAll(elementChildren(e));
            }
            elements = children;
        }

        // The results are the node's entries, or else the node's children
        List<Element> named = new ArrayList<>();
        for (Element e : elements) {
            if (tag.equals(localName(e))) {
                named.add(e);
            }
        }
        if (named.isEmpty() && !elements.isEmpty()) {
            Element wrapper = req.doc.createElementNS(null, tag);
            for (Element e : elements) {
                wrapper.appendChild(e);
            }
            named.add(wrapper);
        } else if (named.size() < elements.size()) {
            log().debug("live-status %s: %d parsed elements not named %s dropped", tag,
                        elements.size() - named.size(), tag);
        }

        for (Element e : named) {
            if (!keysSorted) {
                sortKeys(e, cs);
            }
            e.setUserData(UD_RECURSIVE, meta.doRecursive(), USER_DATA_HANDLER);
            if (meta.getTTLFactor() != null) {
                e.setUserData(NedLiveStatsMetaData.TTL_FACTOR, meta.getTTLFactor(), USER_DATA_HANDLER);
            }
        }
        return named;
    }

    /**
     * Calls a public method name(NedWorker, NavuNode) of the NED and returns its result as XML:
     * a String as it is, a JsonObject converted.
     */
    private String callNedShowMethod(NedWorker worker, String name, NavuNode node) throws Exception {
        Method method = owner.getClass().getMethod(name, NedWorker.class, NavuNode.class);
        Object result;
        try {
            result = method.invoke(owner, worker, node);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof Exception) {
                throw (Exception) e.getCause();
            }
            throw e;
        }
        if (result == null) {
            return "";
        } else if (result instanceof JsonObject) {
            JsonObject json = (JsonObject) result;
            return ((json2xmlNsMap != null)
                    ? JsonUtils.json2xml(json, null, false, json2xmlNsMap)
                    : JsonUtils.json2xml(json, null, false)).toString();
        } else if (result instanceof CharSequence) {
            return result.toString();
        }
        throw new NedLiveStatsException(String.format("%s returned unsupported %s", name,
                                                      result.getClass().getName()));
    }

    /**
     * Parses XML with any number of top elements and returns the elements named tag in it.
     */
    private List<Element> parseXMLResult(String xml, String tag) throws Exception {
        xml = xml.replaceAll("<\\?xml[^>]*\\?>", "");
        if (xml.trim().isEmpty()) {
            return new ArrayList<>();
        }
        String wrapped = String.format("<%s>%s</%s>", RESULT_WRAPPER, xml, RESULT_WRAPPER);
        Document doc = newDocumentBuilderFactory(namespaceAware).newDocumentBuilder()
            .parse(new InputSource(new StringReader(wrapped)));
        cleanWhiteSpace(doc);
        return findEntries(doc.getDocumentElement(), tag, false);
    }

    /**
     * The shallowest elements named tag below top (or top itself when matchTop is set and it is
     * so named); with none, the element children of top.
     */
    private static List<Element> findEntries(Node top, String tag, boolean matchTop) {
        List<Element> found = new ArrayList<>();
        if (top == null) {
            return found;
        }
        if (matchTop && top.getNodeType() == Node.ELEMENT_NODE && tag.equals(localName(top))) {
            found.add((Element) top);
            return found;
        }
        List<Element> level = elementChildren(top);
        while (!level.isEmpty()) {
            for (Element e : level) {
                if (tag.equals(localName(e))) {
                    found.add(e);
                }
            }
            if (!found.isEmpty()) {
                return found;
            }
            List<Element> next = new ArrayList<>();
            for (Element e : level) {
                next.addAll(elementChildren(e));
            }
            level = next;
        }
        return elementChildren(top);
    }

    /**
     * Replaces elements carrying "trim" user data by their children after their key leaves.
     */
    private static List<Element> expandTrimmed(List<Element> elements) {
        List<Element> result = new ArrayList<>();
        for (Element e : elements) {
            expandTrimmedChildren(e);
            if (e.getUserData(UD_TRIM) != null) {
                result.addAll(trimmedChildren(e));
            } else {
                result.add(e);
            }
        }
        return result;
    }

    private static void expandTrimmedChildren(Element parent) {
        for (Element child : elementChildren(parent)) {
            expandTrimmedChildren(child);
            if (child.getUserData(UD_TRIM) != null) {
                for (Element grandChild : trimmedChildren(child)) {
                    parent.insertBefore(grandChild, child);
                }
                parent.removeChild(child);
            }
        }
    }

    private static List<Element> trimmedChildren(Element e) {
        int keys;
        try {
            keys = Integer.parseInt(String.valueOf(e.getUserData(UD_TRIM)));
        } catch (NumberFormatException ex) {
            keys = 0;
        }
        List<Element> children = elementChildren(e);
        return new ArrayList<>(children.subList(Math.min(keys, children.size()), children.size()));
    }

    /**
     * Runs show-entry for the entries of a list below parent and merges the results into them.
     *
     * @param afterShow the entries came from the list's show, so run-after-show applies
     */
    private void showEntries(Request req, Element parent, CSNode parentCs, CSNode listCs, boolean afterShow) {
        String raw = installedInfo(listCs);
        for (Element entry : elementChildren(parent)) {
            if (!listCs.getTag().equals(localName(entry))) {
                continue;
            }
            try {
                annotatePrefix(entry, parentCs, listCs);
                NedLiveStatsMetaData meta = new NedLiveStatsMetaData(listCs, entry, raw, req.cacheTop);
                if (afterShow && !meta.doShowEntryAfterShow()) {
                    return;
                }
                NavuNode navu = meta.isNedImplementedShow() ? navuNodeOf(req, entry, null) : null;
                Element result = chooseEntry(fetch(req, meta, navu, listCs), listCs, entry);
                if (result != null) {
                    mergeChildren(entry, listCs, elementChildren(result));
                }
            } catch (Exception e) {
                log().error(e, "live-status show-entry of %s failed :: %s", listCs.getTag(), e.getMessage());
            }
        }
    }

    /**
     * Fetches the children of element that have parser info of their own and merges their data.
     */
    private void fetchParserInfoChildren(Request req, Element element, CSNode cs) {
        for (CSNode child : cs.getChildren()) {
            if (!isNedLiveStatsNode(child)) {
                continue;
            }
            String raw = installedInfo(child);
            try {
                boolean listShow = !child.isList() || hasShow(child);
                if (listShow) {
                    NavuNode navu = navuNodeOf(req, element, child);
                    NedLiveStatsMetaData meta = new NedLiveStatsMetaData(navu, child, element, raw, req.cacheTop);
                    mergeChildren(element, cs, fetch(req, meta, navu, child));
                }
                if (child.isList() && new NedLiveStatsMetaData(child, raw).hasShowEntry()) {
                    showEntries(req, element, cs, child, listShow);
                }
            } catch (Exception e) {
                log().error(e, "live-status fetch of %s failed :: %s", child.getTag(), e.getMessage());
            }
        }
    }

    /**
     * Checks, names and annotates the children of element against the schema, fetching children
     * with parser info first when recursive.
     *
     * @param scan fetch the parser info children of element itself
     */
    private void complete(Request req, Element element, CSNode cs, boolean recursive, boolean scan) {
        Object own = element.getUserData(UD_RECURSIVE);
        if (own instanceof Boolean) {
            recursive = (Boolean) own;
        }
        if (scan && recursive && cs != null && (cs.isContainer() || cs.isList())) {
            fetchParserInfoChildren(req, element, cs);
        }
        for (Element child : elementChildren(element)) {
            if (child.getPrefix() != null || child.getNodeName().contains(":")) {
                child = (Element) req.doc.renameNode(child, child.getNamespaceURI(), localName(child));
            }
            CSNode childCs = (cs != null) ? schemaChild(cs, child) : null;
            if (childCs == null) {
                if (filterUnmodeled && cs != null) {
                    log().debug("live-status: unmodeled %s dropped", localName(child));
                    element.removeChild(child);
                }
                continue;
            }
            annotatePrefix(child, cs, childCs);
            if (childCs.isLeafList()) {
                child.setAttributeNS(null, ATTR_LEAF_LIST, "true");
            } else if (childCs.isList() && !hasAllKeys(child, childCs)) {
                log().debug("live-status: %s entry without its keys dropped", childCs.getTag());
                element.removeChild(child);
            } else if (childCs.isContainer() || childCs.isList()) {
                complete(req, child, childCs, recursive, true);
            }
        }
    }

    // ================================================================================
    //        DOM helpers

    /**
     * The element among results whose keys match those of reference, or the only candidate
     * without keys; null if none.
     */
    private static Element chooseEntry(List<Element> results, CSNode listCs, Element reference) {
        for (Element result : results) {
            boolean match = true;
            for (CSNode key : listCs.getKeys()) {
                Node value = findChildNodeByName(result, key.getTag(), false);
                Node expected = (reference != null) ? findChildNodeByName(reference, key.getTag(), false) : null;
                if (value != null && expected != null
                    && !value.getTextContent().trim().equals(expected.getTextContent().trim())) {
                    match = false;
                    break;
                }
            }
            if (match) {
                return result;
            }
        }
        return null;
    }

    /**
     * Merges elements into target as its children: leaves replace, containers and list entries
     * with equal keys merge, anything else is added.
     */
    private void mergeChildren(Element target, CSNode targetCs, List<Element> sources) {
        for (Element source : sources) {
            CSNode cs = (targetCs != null) ? schemaChild(targetCs, source) : null;
            Element existing = (cs != null) ? findSame(target, source, cs) : null;
            if (existing == null) {
                target.appendChild(source);
            } else if (cs.isLeafList()) {
                // Same value already there
                if (source.getParentNode() != null) {
                    source.getParentNode().removeChild(source);
                }
            } else if (cs.isLeaf()) {
                existing.setTextContent(source.getTextContent());
            } else {
                mergeChildren(existing, cs, elementChildren(source));
            }
        }
    }

    private static Element findSame(Element target, Element source, CSNode cs) {
        String name = localName(source);
        for (Element child : elementChildren(target)) {
            if (!name.equals(localName(child))) {
                continue;
            }
            if (cs.isLeafList()) {
                if (child.getTextContent().equals(source.getTextContent())) {
                    return child;
                }
            } else if (cs.isList()) {
                if (!cs.getKeys().isEmpty() && chooseEntry(List.of(child), cs, source) != null
                    && hasAllKeys(child, cs) && hasAllKeys(source, cs)) {
                    return child;
                }
            } else {
                return child;
            }
        }
        return null;
    }

    private static boolean hasAllKeys(Element entry, CSNode listCs) {
        for (CSNode key : listCs.getKeys()) {
            if (findChildNodeByName(entry, key.getTag(), false) == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Moves the key leaves of list entries first, in key order, in the whole subtree.
     */
    private static void sortKeys(Element element, CSNode cs) {
        if (cs.isList()) {
            List<CSNode> keys = cs.getKeys();
            for (int i = keys.size() - 1; i >= 0; i--) {
                Node key = findChildNodeByName(element, keys.get(i).getTag(), false);
                if (key != null) {
                    element.insertBefore(key, element.getFirstChild());
                }
            }
        }
        for (Element child : elementChildren(element)) {
            CSNode childCs = schemaChild(cs, child);
            if (childCs != null && (childCs.isContainer() || childCs.isList())) {
                sortKeys(child, childCs);
            }
        }
    }

    /**
     * Adds the key leaves of a list entry NAVU node that element lacks.
     */
    private static void addMissingKeys(Element element, NavuNode node) {
        if (!(node instanceof NavuListEntry)) {
            return;
        }
        CSNode cs = csNodeOf(node);
        ConfObject[] values = ((NavuListEntry) node).getKey().elements();
        List<CSNode> keys = cs.getKeys();
        Node first = element.getFirstChild();
        for (int i = 0; i < keys.size() && i < values.length; i++) {
            if (findChildNodeByName(element, keys.get(i).getTag(), false) == null) {
                Element key = element.getOwnerDocument().createElementNS(null, keys.get(i).getTag());
                key.setTextContent(values[i].toString());
                element.insertBefore(key, first);
            }
        }
    }

    /**
     * A DOM copy of the path down to node, with the keys of its list entries, so show commands
     * can take key values from it; returns the element of node.
     */
    private static Element pathMirror(NavuNode node) throws ParserConfigurationException {
        Document doc = newDocumentBuilderFactory(true).newDocumentBuilder().newDocument();
        Element current = doc.createElementNS(null, LIVE_STATUS);
        doc.appendChild(current);
        Deque<NavuNode> chain = new ArrayDeque<>();
        for (NavuNode n = node; n != null; n = NavuUtils.getParent(n)) {
            CSNode cs = csNodeOf(n);
            if (cs == null || isLiveStatusTop(cs)) {
                break;
            }
            if (!(n instanceof NavuList)) {
                chain.push(n);
            }
        }
        for (NavuNode n : chain) {
            Element e = doc.createElementNS(null, csNodeOf(n).getTag());
            current.appendChild(e);
            addMissingKeys(e, n);
            current = e;
        }
        return current;
    }

    /**
     * The NAVU node of element (or of its child childCs when given), or null if it cannot be had.
     */
    private NavuNode navuNodeOf(Request req, Element element, CSNode childCs) {
        try {
            String kp = (element == req.top)
                ? NavuUtils.getKeyPath(req.root)
                : NedLiveStatsConfPathBuilder.keyPath(req.root, element, nedId);
            if (childCs != null) {
                kp = String.format("%s/%s", kp, MaapiSchemasUtils.getTagWithPrefix(childCs));
            }
            return NavuUtils.getNavuNode(req.root, new ConfPath(kp));
        } catch (Exception e) {
            return null;
        }
    }

    private static CSNode schemaChild(CSNode parent, Element element) {
        String name = localName(element);
        String ns = element.getNamespaceURI();
        CSNode byTag = null;
        for (CSNode child : parent.getChildren()) {
            if (name.equals(child.getTag())) {
                if (ns == null || ns.equals(child.getXmlNS())) {
                    return child;
                }
                if (byTag == null) {
                    byTag = child;
                }
            }
        }
        return byTag;
    }

    /**
     * Sets the prefix user data on element where its namespace differs from its parent's.
     */
    private static void annotatePrefix(Element element, CSNode parentCs, CSNode cs) {
        if (parentCs == null || parentCs.getNSHash() != cs.getNSHash()) {
            String prefix = prefixOf(cs);
            if (prefix != null) {
                element.setUserData(UD_PREFIX, prefix, USER_DATA_HANDLER);
            }
        }
    }

    private static String prefixOf(CSNode cs) {
        try {
            return MaapiSchemasUtils.getPrefix(cs);
        } catch (Exception e) {
            return null;
        }
    }

    private static CSNode csNodeOf(NavuNode node) {
        try {
            return NavuUtils.getInfo(node).getCSNode();
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean isLiveStatusTop(CSNode cs) {
        return LIVE_STATUS.equals(cs.getTag()) && NCS_NS.equals(cs.getXmlNS());
    }

    private static boolean isLeaf(NavuNode node) {
        CSNode cs = csNodeOf(node);
        return node instanceof NavuLeaf || node instanceof NavuLeafList
            || (cs != null && (cs.isLeaf() || cs.isLeafList()));
    }

    private static String localName(Node node) {
        String name = (node.getLocalName() != null) ? node.getLocalName() : node.getNodeName();
        return name.substring(name.indexOf(':') + 1);
    }

    private static List<Element> elementChildren(Node node) {
        List<Element> children = new ArrayList<>();
        for (Node n = getFirstNodeChild(node); n != null; n = getNextNodeSibling(n)) {
            children.add((Element) n);
        }
        return children;
    }

    private static DocumentBuilderFactory newDocumentBuilderFactory(boolean nsAware) {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(nsAware);
        // Disallow access to external DTDs and schemas
        factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
        factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");
        return factory;
    }

    /**
     * First element child of node, or null.
     */
    protected static Node getFirstNodeChild(Node node) {
        if (node == null) {
            return null;
        }
        Node child = node.getFirstChild();
        while (child != null && child.getNodeType() != Node.ELEMENT_NODE) {
            child = child.getNextSibling();
        }
        return child;
    }

    /**
     * Next element sibling of node, or null.
     */
    protected static Node getNextNodeSibling(Node node) {
        Node sibling = node.getNextSibling();
        while (sibling != null && sibling.getNodeType() != Node.ELEMENT_NODE) {
            sibling = sibling.getNextSibling();
        }
        return sibling;
    }

    /**
     * Child element of parent with the given (local) name, searched depth-first below it when
     * deep is set; null if none or if parent is null.
     */
    protected static Node findChildNodeByName(Node parent, String name, boolean deep) {
        if (parent == null) {
            return null;
        }
        for (Node child = getFirstNodeChild(parent); child != null; child = getNextNodeSibling(child)) {
            if (name.equals(localName(child)) || name.equals(child.getNodeName())) {
                return child;
            }
            if (deep) {
                Node found = findChildNodeByName(child, name, true);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Removes whitespace-only text between elements (indentation); leaf values are kept.
     */
    protected static void cleanWhiteSpace(Node node) {
        boolean hasElements = getFirstNodeChild(node) != null;
        Node child = node.getFirstChild();
        while (child != null) {
            Node next = child.getNextSibling();
            if (child.getNodeType() == Node.TEXT_NODE) {
                if (hasElements && child.getTextContent().trim().isEmpty()) {
                    node.removeChild(child);
                }
            } else if (child.getNodeType() == Node.ELEMENT_NODE) {
                cleanWhiteSpace(child);
            }
            child = next;
        }
    }

    // ================================================================================
    //        Writing

    /**
     * The request's data as params relative to its root, typed by the schema.
     */
    private List<ConfXMLParam> toParams(Request req) {
        List<ConfXMLParam> params = new ArrayList<>();
        String prefix = (req.rootCs != null) ? prefixOf(req.rootCs) : null;
        toParams(req.top, req.rootCs, prefix, req.rootIsNode, params);
        return params;
    }

    private void toParams(Element parent, CSNode parentCs, String parentPrefix, boolean skipKeys,
                          List<ConfXMLParam> params) {
        List<Element> children = elementChildren(parent);
        Set<String> leafListsDone = new HashSet<>();
        for (Element child : children) {
            String tag = localName(child);
            CSNode cs = (parentCs != null) ? schemaChild(parentCs, child) : null;
            if (skipKeys && cs != null && isKey(parentCs, tag)) {
                continue;
            }
            String prefix = (cs != null && prefixOf(cs) != null) ? prefixOf(cs) : parentPrefix;
            if (cs != null && cs.isLeafList()) {
                if (leafListsDone.add(tag)) {
                    ConfList values = new ConfList();
                    for (Element sibling : children) {
                        if (tag.equals(localName(sibling))) {
                            values.addElem(new ConfBuf(sibling.getTextContent()));
                        }
                    }
                    params.add(new ConfXMLParamValue(prefix, tag, values));
                }
            } else if (getFirstNodeChild(child) != null || (cs != null && (cs.isContainer() || cs.isList()))) {
                params.add(new ConfXMLParamStart(prefix, tag));
                toParams(child, cs, prefix, false, params);
                params.add(new ConfXMLParamStop(prefix, tag));
            } else if (child.getTextContent().isEmpty()) {
                // A value-less leaf only means something for type empty
                if (cs == null || cs.isEmptyLeaf()) {
                    params.add(new ConfXMLParamLeaf(prefix, tag));
                }
            } else {
                params.add(new ConfXMLParamValue(prefix, tag, new ConfBuf(child.getTextContent())));
            }
        }
    }

    private static boolean isKey(CSNode listCs, String tag) {
        if (listCs.isList()) {
            for (CSNode key : listCs.getKeys()) {
                if (key.getTag().equals(tag)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Creates the list entries from live-status down to root, so values can be set below it.
     */
    private void createEntries(int th, NavuNode root) throws Exception {
        Deque<NavuNode> entries = new ArrayDeque<>();
        boolean underLiveStatus = false;
        for (NavuNode n = root; n != null; n = NavuUtils.getParent(n)) {
            CSNode cs = csNodeOf(n);
            if (cs == null) {
                break;
            }
            if (isLiveStatusTop(cs)) {
                underLiveStatus = true;
                break;
            }
            if (n instanceof NavuListEntry) {
                entries.push(n);
            }
        }
        if (!underLiveStatus) {
            // Outside live-status only the root's own entry is ours to create
            entries.clear();
            if (root instanceof NavuListEntry) {
                entries.push(root);
            }
        }
        for (NavuNode entry : entries) {
            maapi.safeCreate(th, NavuUtils.getConfPath(entry));
        }
    }

    // ================================================================================
    //        TTL

    /**
     * TTLs of the populated data: one for the whole subtree where the host supports it, else one
     * per node. Without fetch-all they only cover the requested path.
     */
    private NedTTL[] buildTTLs(Request req, NavuNode requested) throws Exception {
        NedLiveStatsMetaData meta = req.meta;
        int timeToLive = this.ttl;
        if (meta != null && meta.getTTL() != null) {
            try {
                timeToLive = Integer.parseInt(meta.getTTL().trim());
            } catch (NumberFormatException e) {
                log().error("live-status: bad ttl '%s', using %d", meta.getTTL(), timeToLive);
            }
        }

        ConfPath fetchPath = NavuUtils.getConfPath(req.fetchNode);
        ConfPath base = fetchPath;
        if (meta == null || !meta.doFetchAll()) {
            // A requested leaf is covered by its parent
            NavuNode node = isLeaf(requested) ? NavuUtils.getParent(requested) : requested;
            ConfPath cp = (node != null) ? NavuUtils.getConfPath(node) : null;
            if (cp != null && isAtOrBelow(cp.toString(), fetchPath.toString())) {
                base = cp;
            }
        }

        if (nsoSupportsTopNodeTTL() && (meta == null || !meta.doForceOldStyle())) {
            return new NedTTL[] { newSimpleTTL(base, timeToLive) };
        }

        NedTTL[] all = NedLiveStatsNedTTLBuilder.build(req.root, req.top, timeToLive, nedId,
                                                       new HashMap<String, NedTTL>());
        List<NedTTL> ttls = new ArrayList<>();
        boolean hasBase = false;
        for (NedTTL t : all) {
            String p = t.getPath().toString();
            if (isAtOrBelow(p, base.toString())) {
                ttls.add(t);
                hasBase = hasBase || p.equals(base.toString());
            }
        }
        if (!hasBase) {
            ttls.add(0, new NedTTL(base, timeToLive));
        }
        return ttls.toArray(new NedTTL[0]);
    }

    public static boolean isAtOrBelow(String path, String base) {
        return path.equals(base) || path.startsWith(base + "/") || path.startsWith(base + "{");
    }

    private static Constructor<NedTTL> findTopNodeTTLConstructor() {
        try {
            return NedTTL.class.getConstructor(ConfPath.class, int.class, boolean.class);
        } catch (NoSuchMethodException | SecurityException e) {
            return null;
        }
    }

    /**
     * True if the host takes a TTL for a top node as valid for its whole subtree.
     */
    public static boolean nsoSupportsTopNodeTTL() {
        return TOP_NODE_TTL_CONSTRUCTOR != null;
    }

    /**
     * A TTL for path, covering its whole subtree where the host supports that.
     */
    public static NedTTL newSimpleTTL(ConfPath path, int ttl) {
        if (TOP_NODE_TTL_CONSTRUCTOR != null) {
            try {
                return TOP_NODE_TTL_CONSTRUCTOR.newInstance(path, ttl, true);
            } catch (ReflectiveOperationException e) {
                // fall back to a plain TTL
            }
        }
        return new NedTTL(path, ttl);
    }

    // ================================================================================
    //        Temporary entries

    /**
     * Creates the missing list entries of path below top, so the path can be navigated; returns
     * the deepest entry created, for the caller to delete. Entries above it that were missing too
     * are created as well.
     */
    public static NavuNode createTmpEntry(NavuNode top, ConfPath path) throws Exception {
        List<NavuListEntry> created = new ArrayList<>();
        createTmpEntries(top, path, created);
        return created.get(created.size() - 1);
    }

    /**
     * Creates the missing list entries of path, outermost first into created, and returns the
     * node at path.
     */
    private static NavuNode createTmpEntries(NavuNode top, ConfPath path, List<NavuListEntry> created)
        throws Exception {
        ConfObject[] kp = path.getKP();
        // Innermost first: walk from the outermost element inwards
        for (int i = kp.length - 1; i >= 0; i--) {
            if (!(kp[i] instanceof ConfKey)) {
                continue;
            }
            NavuNode list = top.getNavuNode(new ConfPath(Arrays.copyOfRange(kp, i + 1, kp.length)));
            if (!(list instanceof NavuList)) {
                throw new NedLiveStatsException(String.format("Not a list in %s: %s", path, list));
            }
            if (((NavuList) list).elem((ConfKey) kp[i]) == null) {
                created.add(((NavuList) list).create((ConfKey) kp[i]));
            }
        }
        if (created.isEmpty()) {
            throw new NedLiveStatsException(String.format("No list entry to create in %s", path));
        }
        return top.getNavuNode(path);
    }
}
