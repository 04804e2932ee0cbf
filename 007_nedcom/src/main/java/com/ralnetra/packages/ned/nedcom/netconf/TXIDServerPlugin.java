/*
 * Adds transaction-id (etag) handling to a NETCONF device. The constructor tags the running-config
 * nodes listed in txid-paths.txt with the current root etag, and the RPC hooks then compare, prune
 * and bump those etags. For get-config, handleRPC fills txidRequest from the etags in the filter,
 * and transformConfig later reads it to replace subtrees the peer already holds with
 * txid:etag="=". For edit-config, handleRPC records each touched key path in editedPaths and sends
 * an rpc-error when a sent etag differs from the nearest stored one. After an edit,
 * dataStoreEdited moves the counter and rewrites the affected etags, and handleRPCReply puts the
 * new root etag into the ok reply, so it relies on dataStoreEdited having run first.
 */
package com.ralnetra.packages.ned.nedcom.netconf;

import com.ralnetra.packages.ned.nedcom.NedFileUtils;
import com.ralnetra.packages.ned.nedcom.Schema;
import com.ralnetra.packages.ned.nedcom.Schemas;
import com.ralnetra.packages.ned.nedcom.XMLUtils;
import com.ralnetra.packages.ned.nedcom.xml.SAXTransformer;
import com.ralnetra.packages.ned.nedcom.xml.SchemaXMLTransformer;
import com.ralnetra.packages.ned.nedcom.xml.SchemaXMLTransformer.CallbackState;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * All request state lives in fields, so one instance handles one RPC at a time; txidRequest and
 * editedPaths are replaced at the start of each get-config or edit-config.
 */
public class TXIDServerPlugin implements NetconfServer.Plugin {
    /**
     * Bound to the txid prefix in the hello capability, the data wrapper and the ok reply, and
     * also the marker transformHello looks for.
     */
    static final String TXID_NS = "urn:ietf:params:xml:ns:netconf:txid:1.0";
    /**
     * Namespace of the txid-value-mismatch-error-info element placed in edit-config rpc-errors.
     */
    static final String TXID_YANG_NS = "urn:ietf:params:xml:ns:yang:ietf-netconf-txid";

    NetconfServer.Device device;
    /**
     * Generates root etags of the form "nc<commitId>". Without a stored "nc" root etag the first
     * generated value is "nc10000", otherwise the counter continues from the stored value, and
     * each edit that touches the datastore moves it up by one.
     */
    int commitId = 10000;
    /**
     * Key paths of each element closed while parsing the last edit-config body; a non-empty set is
     * what makes dataStoreEdited bump the etag and handleRPCReply add it to the ok reply.
     */
    Set<String> editedPaths;
    /**
     * Key path to the etag sent by the peer, or "=" when that etag equals the current nearest one,
     * with "/" standing for the datastore root; transformConfig reads what the last get-config
     * left here.
     */
    Map<String,String> txidRequest;
    /**
     * Current root etag, "nc" followed by commitId, also written onto each etag-bearing node an
     * edit reaches.
     */
    String rootTxid;
    /**
     * Schema nodes from txid-paths.txt; running-config instances of these get their own txid:etag
     * in the constructor.
     */
    Set<Schemas.SchemaNode> txidNodes;

    public TXIDServerPlugin(NetconfServer.Device device) {
        this.device = device;
        this.editedPaths = new HashSet<>();
        this.txidNodes = new HashSet<>();
        try {
            // Each non-blank line is a global schema path; a path that can't be found is logged
            // and still added to the set as null.
            String txidPaths = NedFileUtils.readFile(new File(device.dir, "txid-paths.txt"));
            for (String p : txidPaths.split("\n")) {
                p = p.trim();
                if (p.length() != 0) {
                    Schemas.SchemaNode node =
                        device.getSchemaStore().findNodeByGlobalPath(p, true);
                    if (node == null) {
                        device.logDebug("ERROR: Can't find path %s in txid-paths.txt", p);
                    }
                    txidNodes.add(node);
                }
            }
            // Now set the current etag on all nodes listed in txid-paths.txt
            // that don't have one yet
            rootTxid = device.getConfigDataAttrs().get("txid:etag");
            if (rootTxid == null) {
                rootTxid = String.format("nc%d", commitId);
            } else if (rootTxid.matches("nc\\d{1,9}")) {
                commitId = Math.max(commitId, Integer.parseInt(rootTxid.substring(2)));
            }

            // In the hello we advertise the TXID capability, so we need
            // to add this for the output config
            device.getConfigDataAttrs().put("xmlns:txid", TXID_NS);

            device.getRunningConfig().traverse(new Schemas.XMLDataTraverser() {
                @Override
                public void visit(Schema.TreeLeaf leaf) {
                    checkTXID(leaf);
                }
                @Override
                public void visit(Schema.TreeLeafList leafList) {
                    checkTXID(leafList);
                }
                @Override
                public boolean visit(Schema.TreeListEntry entry) {
                    checkTXID(entry);
                    return true;
                }
                @Override
                public boolean visit(Schema.TreeContainer container) {
                    checkTXID(container);
                    return true;
                }
                private void checkTXID(Schema.TreeNode tn) {
                    // A node keeps an etag it already has, so stored per-node values are preserved
                    // and only unset ones get rootTxid.
                    if (txidNodes.contains(tn.node) && tn.getAttribute("txid:etag") == null) {
                        tn.setAttribute("txid:etag", rootTxid);
                    }
                }
            });
        } catch (Exception e) {
            // Any failure in the block, from reading the file to the traversal, is logged and not
            // rethrown; rootTxid is still set here, so it is non-null after the constructor on
            // every path.
            device.logDebug("Error reading txid-paths.txt: %s", e.getMessage());
            device.logException(e);
            if (rootTxid == null) {
                rootTxid = String.format("nc%d", commitId);
            }
        }
    }

    // Map that keeps track of the node where a saved TXID resides
    Map<Schemas.SchemaNode, String> txidSaved = new HashMap<>();

    /**
     * Called at EXIT_NODE: takes out the etag parked by saveTxid for this schema node and records
     * it under the instance key path, so each parked value is used by one exit only and can't leak
     * to a later sibling entry of the same list. Returns null when none was parked.
     */
    private String checkForReqTxid(SchemaXMLTransformer t) {
        String txid = txidSaved.remove(t.getCurrent());
        if (txid != null) {
            txidRequest.put(t.getCurrentKeyPath(), txid);
        }
        return txid;
    }

    /**
     * Called at ENTER_NODE: removes txid:etag from the element's attribute map and parks it under
     * the schema node until the matching exit.
     */
    private void saveTxid(Schemas.SchemaNode current, SchemaXMLTransformer t) {
        Map<String,String> attrs = t.getSAXTransformer().getCurrentAttributes();
        if (!attrs.isEmpty()) {
            String txid = attrs.remove("txid:etag");
            if (txid != null) {
                txidSaved.put(current, txid);
            }
        }
    }

    /**
     * Logs entries in sorted key-path order; for "=" entries it also prints the current etag, the
     * root one for "/" and otherwise the node's own, which is null for nodes that carry none.
     */
    private void logRequestTxid(Schemas.XMLData dataStore) {
        device.logDebug("Found txid(s) in request:");
        for (String kp : txidRequest.keySet().stream().sorted().collect(Collectors.toList())) {
            String replyTxid = txidRequest.get(kp);

            Schema.TreeNode node = "/".equals(kp) ? null : dataStore.getNodeByKeyPath(kp);
            String txid = "/".equals(kp) ? rootTxid
                : node != null ? node.getAttribute("txid:etag") : null;

            device.logDebug("  %s : %s%s", kp, replyTxid,
                            "=".equals(replyTxid) ? String.format(" (%s)", txid) : "");
        }
    }

    @Override
    public boolean handleRPC(NetconfServer server, NetconfServer.RPCHandler rpc) {
        String rpcBody = rpc.rpcBody.toString();

        switch (rpc.rpcName) {

        case "get-config":
            // Collect the txid values sent in the filter, so that the returned
            // data can be light encoded: a subtree whose txid matches the
            // current one is replaced by a txid value of "=".  Without a
            // filter only the root txid is considered.
            txidRequest = new HashMap<>();
            // Without a filter the only etag comes from the rpc root attributes; e.g. current
            // nc10003 and peer nc10003 give "/" -> "=", peer nc10001 gives "/" -> "nc10001", and
            // no attribute stores null, which transformConfig does not treat as a match.
            if (!rpcBody.contains("</filter>")) {
                String rootTxidReq = rpc.getRootAttrs().get("txid:etag");
                txidRequest.put("/", rootTxid.equals(rootTxidReq) ? "=" : rootTxidReq);
                break;
            }
            try {
                StringReader strin = new StringReader(rpcBody);
                Schemas.XMLData dataStore = device.getRunningConfig();

                // Each etag is parked on entry and resolved on exit, when the stored node for the
                // key path can be looked up.
                SchemaXMLTransformer.CallbackHandler handler = (current, t) -> {
                    if (t.getState() == CallbackState.ENTER_NODE) {
                        saveTxid(current, t);
                    } else if (t.getState() == CallbackState.EXIT_NODE) {
                        String txidPeer = checkForReqTxid(t);
                        if (txidPeer != null) {
                            // Add an entry with the nearest current txid value
                            String kp1 = t.getCurrentKeyPath();
                            // Finds the nearest stored etag: the node's own, else the first
                            // ancestor that has one, else rootTxid when the node is absent or no
                            // ancestor has one. E.g. peer sends nc10002 on /a/b, /a/b has none and
                            // /a has nc10002, so /a/b maps to "=".
                            Schema.TreeNode n1 = dataStore.getNodeByKeyPath(kp1);
                            String txid1 = null;
                            if (n1 != null) {
                                txid1 = n1.getAttribute("txid:etag");
                                while (txid1 == null && n1 != null) {
                                    n1 = n1.getParent();
                                    txid1 = n1 != null ? n1.getAttribute("txid:etag") : null;
                                }
                            }
                            if (txid1 == null) {
                                txid1 = rootTxid;
                            }
                            txidRequest.put(kp1, txid1.equals(txidPeer) ? "=" : txidPeer);
                        }
                    }
                    return null;
                };

                SchemaXMLTransformer transformer =
                    new SchemaXMLTransformer(device.getSchemaStore(), handler);
                // Only the content of the filter element is matched against the schema; the filter
                // element's own attributes are read back below for the root etag.
                transformer.setStripWrapperPath("/get-config/filter");
                SAXTransformer.transformXML(strin, transformer);
                String rootTxidReq =
                    transformer.getSAXTransformer().getWrapperAttributes().get("txid:etag");
                // Unlike the no-filter case, "/" is only added when the filter element carries an
                // etag.
                if (rootTxidReq != null) {
                    txidRequest.put("/", rootTxid.equals(rootTxidReq) ? "=" : rootTxidReq);
                }

                logRequestTxid(dataStore);

            } catch (Exception e) {
                device.logDebug("Failed to handle get-config: "+e.getMessage());
                device.logException(e);
            }
            break;

        case "edit-config":
            // Both are replaced first so paths and etags from an earlier request don't count
            // toward this edit.
            editedPaths = new HashSet<>();
            txidRequest = new HashMap<>();
            try {
                StringReader strin = new StringReader(rpcBody);

                SchemaXMLTransformer.CallbackHandler handler = (current, t) -> {
                    if (t.getState() == CallbackState.ENTER_NODE) {
                        saveTxid(current, t);
                    } else if (t.getState() == CallbackState.EXIT_NODE) {
                        Map<String,String> attrs = t.getSAXTransformer().getCurrentAttributes();
                        device.logDebug("  checking %s (%s)", t.getCurrentKeyPath(),
                                        attrs.get("txid:etag"));
                        // Every closed element counts as edited, containers and list entries
                        // included, so dataStoreEdited later updates the nearest etag above each
                        // of them.
                        editedPaths.add(t.getCurrentKeyPath());
                        checkForReqTxid(t);
                    }
                    return null;
                };

                SchemaXMLTransformer transformer =
                    new SchemaXMLTransformer(device.getSchemaStore(), handler);
                transformer.setStripWrapperPath("/edit-config/config");
                SAXTransformer.transformXML(strin, transformer);
                String rootTxidReq =
                    transformer.getSAXTransformer().getWrapperAttributes().get("txid:etag");

                // Transformation of config done -- now check for mismatched txid(s)
                Schemas.XMLData dataStore = device.getRunningConfig();
                Map<String,String> mismatch = new HashMap<>();

                device.logDebug("Received edit-config:\n%s\n", rpcBody);
                logRequestTxid(dataStore);

                // Try to lookup the nearest matching parent on each txid path
                for (Map.Entry<String, String> e : txidRequest.entrySet()) {
                    String kp = e.getKey();
                    if ("/".equals(kp)) {
                        continue;
                    }
                    Schema.TreeNode n = dataStore.getNodeByKeyPath(kp);
                    if (n == null) {
                        continue;
                    }
                    String txid = n.getAttribute("txid:etag");
                    while (txid == null && n != null) {
                        n = n.getParent();
                        txid = n != null ? n.getAttribute("txid:etag") : null;
                    }
                    if (txid == null) {
                        txid = rootTxid;
                    }
                    // The mismatch records the server's current value, which is what the error
                    // reports back to the peer.
                    if (!txid.equals(e.getValue())) {
                        mismatch.put(kp, txid);
                    }
                }

                // The root is compared directly with rootTxid, using the etag from the config
                // wrapper's attributes.
                if (rootTxidReq != null && !rootTxid.equals(rootTxidReq)) {
                    mismatch.put("/", rootTxid);
                }

                // One rpc-error per mismatched path is concatenated into a single reply. Returning
                // true here, after that reply is sent, is the only true result of this method;
                // errors and all other RPCs end with false.
                if (!mismatch.isEmpty()) {
                    // Produce <rpc-error> xml
                    StringBuilder rpcError = new StringBuilder();
                    for (Map.Entry<String, String> e : mismatch.entrySet()) {
                        StringBuilder info = new StringBuilder();
                        info.append("\n<txid-value-mismatch-error-info xmlns=\""+
                                    TXID_YANG_NS+"\">\n");
                        info.append(String.format("  <mismatch-path>%s</mismatch-path>\n",
                                                  e.getKey()));
                        info.append(String.format("  <mismatch-etag-value>%s"+
                                                  "</mismatch-etag-value>\n",
                                                  e.getValue()));
                        info.append("</txid-value-mismatch-error-info>\n");
                        rpcError.append(server.createRPCError("protocol", "operation-failed",
                                                              "error", null,
                                                              info.toString()));
                    }
                    server.sendRPCReply(rpcError.toString());

                    return true;
                }
            } catch (Exception e) {
                // A parsing failure is only logged and the method falls through to false without
                // any etag check.
                device.logDebug("Failed to handle edit-config: "+e.getMessage());
                device.logException(e);
            }
            break;
        }
        return false;
    }

    @Override
    public String handleRPCReply(String reply) {
        // Only an exact "<ok/>" after an edit that touched nodes is rewritten. The etag written is
        // rootTxid as it stands, so dataStoreEdited must run first for the bumped value to appear,
        // and clearing editedPaths here makes a later dataStoreEdited call return early.
        if ("<ok/>".equals(reply) && !editedPaths.isEmpty()) {
            // Edit succeeded, return new txid:etag
            editedPaths = new HashSet<>();
            reply = String.format("<ok xmlns:txid=\""+TXID_NS+
                                  "\" txid:etag=\""+rootTxid+"\"/>");
        }
        return reply;
    }

    @Override
    public String transformHello(String hello) {
        // The capability is added only when the namespace is absent, so a hello that already lists
        // it gets no duplicate; it is inserted before the closing capabilities tag.
        if (!hello.contains(TXID_NS)) {
            hello = hello.replace("</capabilities>",
                                  " <capability>" +
                                  TXID_NS+"?module=ietf-netconf-txid&amp;revision=2023-03-01"+
                                  "</capability>\n </capabilities>");
        }
        return hello;
    }

    // Below are a set of variables used when transforming <get-config>'s returned data
    // according to how the received TXID's needs to be handled
    private String prunedTree = null;
    private String possiblyPrunedTree = null;
    /**
     * Peer etag from the txidRequest entry whose key path prefixes the captured node; compared
     * with that node's own stored etag when the capture ends.
     */
    private String candidateTxid = null;

    @Override
    public String transformConfig(String config) {
        // txidRequest is read here as left by the preceding get-config in handleRPC.
        String rootTxidReq = txidRequest.get("/");

        // A matching root etag drops all content: the reply is the data wrapper with txid:etag="="
        // and nothing inside it.
        if ("=".equals(rootTxidReq)) {
            config = "";
        } else {
            Schemas.XMLData dataStore = device.getRunningConfig();
            // From here rootTxidReq holds the server's current root etag, so a peer without a
            // match receives the current value on the data wrapper.
            rootTxidReq = rootTxid;
            SchemaXMLTransformer.CallbackHandler handler = (current, t) -> {
                // While a subtree is being captured, callbacks for its inner nodes are ignored;
                // the whole subtree is handled once at CAPTURE_SUBTREE.
                if (t.isCapturing()) {
                    return null;
                }

                String kp = t.getCurrentKeyPath();

                if (t.getState() == CallbackState.ENTER_NODE) {
                    String txidPeer = txidRequest.get(kp);

                    if ("=".equals(txidPeer)) {
                        // Peer's TXID matches the current one, so always
                        // completely prune the subtree starting here
                        String tag = current.getName();
                        String ns = current.getNamespace();

                        prunedTree = String.format("<%s xmlns=\"%s\" txid:etag=\"=\"/>",
                                                   tag, ns);

                        // Returning a CAPTURE_SUBTREE callback makes the transformer collect this
                        // subtree and call the handler again in that state with the captured text.
                        SchemaXMLTransformer.CallbackMetaData metaData =
                            new SchemaXMLTransformer.CallbackMetaData(
                                null, EnumSet.of(CallbackState.CAPTURE_SUBTREE));
                        List<SchemaXMLTransformer.CallbackMetaData> callbacks = new ArrayList<>();
                        callbacks.add(metaData);
                        return callbacks;

                    } else if (txidPeer != null) {
                        // Here the entry exists and the peer has a TXID for this entry,
                        // but has also asked for it so update peer's txid with the current one
                        // (might also be the same)
                        Schema.TreeNode n = dataStore.getNodeByKeyPath(kp);
                        String txid = n != null ? n.getAttribute("txid:etag") : null;
                        if (txid != null) {
                            // Setting the attribute on the current element sends the server's
                            // current etag out with this node's data.
                            t.getSAXTransformer().getCurrentAttributes().put("txid:etag", txid);
                        }
                    } else {
                        // If we get here the entry under ENTER_NODE didn't exist in the client
                        // and a (parent) entry is already mismatched so just prune away, check
                        // if our current TXID matches and then log a prune entry
                        for (Map.Entry<String, String> e : txidRequest.entrySet()) {
                            String topKP = e.getKey();
                            String peerTxid = e.getValue();

                            if (kp.startsWith(topKP)) {
                                String tag = current.getName();
                                String ns = current.getNamespace();

                                // Clearing prunedTree selects the compare-then-prune path at
                                // capture time instead of a full prune left over from an earlier
                                // "=" node.
                                prunedTree = null;
                                // The "></" marker is where list keys can be spliced in later; a
                                // container stays an empty element carrying "=".
                                possiblyPrunedTree =
                                    String.format("<%s xmlns=\"%s\" txid:etag=\"=\"></%s>",
                                                  tag, ns, tag);
                                candidateTxid = peerTxid;

                                SchemaXMLTransformer.CallbackMetaData metaData =
                                    new SchemaXMLTransformer.CallbackMetaData(
                                        null, EnumSet.of(CallbackState.CAPTURE_SUBTREE));
                                List<SchemaXMLTransformer.CallbackMetaData> callbacks =
                                    new ArrayList<>();
                                callbacks.add(metaData);
                                return callbacks;
                            }
                        }
                    }
                } else if (t.getState() == CallbackState.CAPTURE_SUBTREE) {
                    if (prunedTree != null) {
                        // Peer's TXID matched the current one => full prune
                        t.getSAXTransformer().writeRaw(t.getIndentAtCapture());
                        t.getSAXTransformer().writeRaw(prunedTree);
                    } else {
                        // See if our TXID matches peer, then prune with an added "="
                        // txid:etag value
                        Schema.TreeNode n = dataStore.getNodeByKeyPath(kp);
                        String txid = n != null ? n.getAttribute("txid:etag") : null;
                        // Only the node's own etag is compared, so a node without one, or a peer
                        // that sent none, never matches and is written in full.
                        if (txid != null && txid.equals(candidateTxid)) {
                            device.logDebug("Pruning %s", kp);
                            // A list entry keeps its key leaves so the pruned entry can still be
                            // identified: "></" is replaced by ">", one indented element per key
                            // with its escaped value, the indent and "</". E.g. key name=eth0
                            // gives <x xmlns="ns" txid:etag="="> <name>eth0</name> </x>.
                            if (n instanceof Schema.TreeListEntry) {
                                List<Schema.TreeLeaf> keys = ((Schema.TreeListEntry)n).keyLeaves();
                                StringBuilder keysXML = new StringBuilder();
                                keysXML.append(">");
                                for (Schema.TreeLeaf key : keys) {
                                    String tag = key.node.getName();
                                    String value = key.getValue();
                                    keysXML.append(String.format("%s  <%s>%s</%s>",
                                                                 t.getIndentAtCapture(),
                                                                 tag, XMLUtils.xmlEscape(value), tag));
                                }
                                keysXML.append(t.getIndentAtCapture());
                                keysXML.append("</");

                                possiblyPrunedTree = possiblyPrunedTree
                                    .replace("></", keysXML.toString());
                            }
                            t.getSAXTransformer().writeRaw(t.getIndentAtCapture());
                            t.getSAXTransformer().writeRaw(possiblyPrunedTree);
                        } else {
                            // On a mismatch the captured text is written unchanged, so the subtree
                            // goes out in full.
                            t.getSAXTransformer().writeRaw(t.getCaptured().toString());
                        }
                    }
                }
                return null;
            };

            SchemaXMLTransformer transformer =
                new SchemaXMLTransformer(device.getSchemaStore(), handler);
            // Only the content of the data element is transformed; the wrapper is rebuilt below
            // with the txid namespace and etag.
            transformer.setStripWrapperPath("/data");
            try {
                StringReader strin = new StringReader(config);
                StringWriter strout = new StringWriter(config.length());

                SAXTransformer.transformXML(strin, strout, transformer);
                config = strout.toString();
            } catch (Exception e) {
                device.logDebug("Failed to transform config: "+e.getMessage());
                device.logException(e);
            }
        }

        // E.g. rootTxidReq nc10004 yields <data xmlns:txid="..." txid:etag="nc10004"> followed by
        // the config and </data>.
        StringBuilder data = new StringBuilder();
        data.append("<data xmlns:txid=\""+
                    TXID_NS+
                    "\" txid:etag=\"");
        data.append(rootTxidReq);
        data.append("\">\n");
        data.append(config);
        data.append("</data>");

        return data.toString();
    }

    @Override
    public void dataStoreEdited(Schemas.XMLData dataStore) {
        if (editedPaths.isEmpty()) return; // not an edit that changed datastore

        // One edit moves the counter by one however many paths it touched; e.g. commitId 10003
        // gives nc10004 for the root and for each node updated below.
        commitId++;
        this.rootTxid = String.format("nc%d",commitId);

        // Now set the new txid value on the nearest node having a txid,
        // starting at each edited path and going upwards
        for (String editedPath : editedPaths) {
            // A path no longer in the datastore is skipped, so no ancestor etag is updated on its
            // behalf.
            Schema.TreeNode n = dataStore.getNodeByKeyPath(editedPath);
            if (n == null) {
                device.logDebug("ERROR: Can't find edited node %s (maybe deleted)", editedPath);
                continue;
            }
            String txid = n.getAttribute("txid:etag");
            // Only the nearest node that already has an etag is rewritten; if none is found up the
            // chain, only the root etag changes.
            while (txid == null && n != null) {
                n = n.getParent();
                txid = n != null ? n.getAttribute("txid:etag") : null;
            }
            if (txid != null) {
                n.setAttribute("txid:etag", rootTxid);
            }
        }
    }

}
