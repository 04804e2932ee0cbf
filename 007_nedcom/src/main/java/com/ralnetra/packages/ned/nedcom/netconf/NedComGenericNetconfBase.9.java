package com.ralnetra.packages.ned.nedcom.netconf;

import com.ralnetra.maapi.MaapiConfigFlag;
import com.ralnetra.packages.ned.nedcom.MaapiUtils;
import com.ralnetra.packages.ned.nedcom.NavuUtils;
import com.ralnetra.packages.ned.nedcom.NedComGenericBase;
import com.ralnetra.packages.ned.nedcom.NedCommonLib;
import com.ralnetra.packages.ned.nedcom.Schema;
import com.ralnetra.packages.ned.nedcom.Schemas;
import com.ralnetra.packages.ned.nedcom.xml.SAXTransformer;
import com.ralnetra.packages.ned.nedcom.xml.SchemaXMLTransformer;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Generic NETCONF base class, from which others can be derived.
 * It also acts as callback handler for the schema XML transforms.
 */
public class NedComGenericNetconfBase extends NedComGenericBase
    implements SchemaXMLTransformer.CallbackHandler {

    /** for specifying root instance when NED package is nested */
    protected String ncsNedInstancePath;

    /** run and discard diff-set when rebuilding configuration, required by 'delayed-commit' */
    protected boolean forceRevertDiff = false;

    /** delayed commit string, from schema 'redeploy-on-edit delayed-commit' */
    protected StringBuilder delayedCommit = new StringBuilder();

    /** Messages about unmodeled config found while transforming device data */
    protected List<String> syncFromVerboseMsgs = new ArrayList<String>();

    /**
     * Keep track of changes on 'from' that need a redeploy once forward at
     * that point (hence the bottom-up approach).
     */
    private boolean needRedeploy = false;

    /** Device 'hidden-config' captured for reference */
    Schemas.XMLData deviceHiddenConfig = null;


    @SchemaXMLTransformer.XMLTransformMethod(
            name = "filter-leaf",
            direction = SchemaXMLTransformer.TransformDirection.FROM_DEVICE,
            argType = SchemaXMLTransformer.TransformArg.STRING,
            states = SchemaXMLTransformer.CallbackState.CAPTURE_SUBTREE)
    public void filterLeaf(SchemaXMLTransformer schemaTransformer, SchemaXMLTransformer.CallbackMetaData metaData)
            throws Exception {

        Schemas.SchemaNode current = schemaTransformer.getCurrent();

        // 'filter-leaf' applies only to leaves; anywhere else it fails with the YANG statement's
        // location.
        if (!(current instanceof Schemas.SchemaLeaf)) {
            Schema.Ystmt stmt = current.getYstmt();
            throw new Exception(String.format("Can't have 'filter-leaf' on %s %s (%s:%d)",
                                              stmt.keyword, stmt.arg,
                                              stmt.fileName, stmt.stmtStartLine ));
        }

        Schemas.SchemaLeaf leaf = (Schemas.SchemaLeaf) current;

        /* go and grab value */
        String configValue = schemaTransformer.getSAXTransformer().previousCharacters().toString();

        boolean filterOutLeaf = false;

        String arg = metaData.getSingleArg();
        // An argument can both start with "filter-invalid" and end with "trim-default", which
        // enables both checks.
        if (arg.startsWith("filter-invalid")) {
            if (!schemaTransformer.validateCurrentLeaf(configValue)) {
                handleInvalidValue(schemaTransformer, leaf, configValue);
                filterOutLeaf = true;
            }
        }

        if (!filterOutLeaf && arg.endsWith("trim-default")) {
            /* Now grab default value */
            String defaultValue = leaf.getDefault();

            // A leaf without a default has a null default, which never equals a value, so it is
            // never trimmed.
            if (configValue.equals(defaultValue)) {
                log.verbose(String.format("filter out default value (%s) for %s",
                            defaultValue, schemaTransformer.getCurrentKeyPath()));
                filterOutLeaf = true;
            }
        }

        // A filtered leaf writes nothing, which removes it from the data read from the device.
        if (!filterOutLeaf) {
            /* keep the leaf, write out the captured data unchanged */
            String captured = schemaTransformer.getCaptured().toString();
            SAXTransformer transformer = schemaTransformer.getSAXTransformer();
            transformer.writeRaw(captured);
        }
    }


    /**
     * Re-order the keys in the subtree, needed when entry has different
     * order of keys on device and ncs.
     */
    @SchemaXMLTransformer.XMLTransformMethod(
            name = "reorder-keys",
            direction = SchemaXMLTransformer.TransformDirection.FROM_DEVICE,
            argType = SchemaXMLTransformer.TransformArg.NONE,
            states = SchemaXMLTransformer.CallbackState.CAPTURE_SUBTREE)
    public void reorderKeys(SchemaXMLTransformer schemaTransformer, SchemaXMLTransformer.CallbackMetaData metaData)
            throws Exception {
        String captured = schemaTransformer.getCaptured().toString();

        // Unmodeled config in the captured subtree is logged and collected in syncFromVerboseMsgs.
        Schemas.XMLData data = new Schemas.XMLData(schemaStore, null, true,
                (node, unmodeled) -> {
                    String msg = String.format("Unmodeled config at %s (%s:%d):\n%s",
                            node.getGlobalPath(false),
                            node.getYstmt().fileName,
                            node.getYstmt().stmtStartLine,
                            unmodeled);
                    log.verbose(msg);
                    syncFromVerboseMsgs.add(msg);
                    return null;
                });

        Schema.TreeNode root = null;

        /* strip the list entry from the key path, giving the path of the list's parent */
        String keyPath = schemaTransformer.getCurrentKeyPath();
        // The current key path must end in a keyed list entry with a '/' before it; otherwise
        // lastIndexOf gives -1 and substring throws. For example, "/sys/ifs/if{eth0}" becomes
        // "/sys/ifs/if" and then "/sys/ifs", the list's parent.
        keyPath = keyPath.substring(0, keyPath.lastIndexOf('{'));
        keyPath = keyPath.substring(0, keyPath.lastIndexOf('/'));

        // An empty path means the list sits at the top level, so root stays null and is taken from
        // the loaded data below.
        if (keyPath.length() > 0) {
            root = data.setCurrentKeyPath(keyPath);
        }

        // Keeps the attributes of the captured elements when the list is emitted again.
        data.setPreserveAttributes(true);
        data.load(new StringReader(captured));

        /* If root is null, i.e. no path perhaps the subtree itself */
        if (root == null) {
            // With no parent path, the first loaded data root is used, or none if nothing loaded.
            Iterator<Schema.TreeNode> roots = data.dataRoots.values().iterator();
            root = roots.hasNext() ? roots.next() : null;
        }

        boolean reorderd = false;
        /* do we have anything to re-order? */
        if (root != null) {
            StringWriter xmlOut = new StringWriter();
            Schema.DefaultXMLWriter xml = new Schema.DefaultXMLWriter(xmlOut);

            // Re-emitting the list from the loaded tree is what puts its keys in the order NSO
            // expects.
            Schema.TreeNode list = root.getTreeNode(schemaTransformer.getCurrent().getName());
            if (list != null) {
                log.debug("Doing 'reorder-keys' for list %s",
                          list.getKeyPath(true));

                list.emitXML(xml);
                /* write out end result */
                schemaTransformer.getSAXTransformer().writeRaw(xmlOut.toString());
                reorderd = true;
            }
        }

        // On failure nothing is written, so the captured list is left out of the output and only
        // logged.
        if (!reorderd) {
            log.error(
                    "Failed 'reorder-keys' for list %s at %s",
                    schemaTransformer.getCurrent().getName(),
                    keyPath);
        }
    }


    @SchemaXMLTransformer.XMLTransformMethod(
            name = "edit-full-delete",
            direction = SchemaXMLTransformer.TransformDirection.TO_DEVICE,
            argType = SchemaXMLTransformer.TransformArg.NONE,
            nodeType = SchemaXMLTransformer.SchemaNodeType.CONTAINER,
            states = SchemaXMLTransformer.CallbackState.CAPTURE_SUBTREE)
    public void fullDelete(SchemaXMLTransformer schemaTransformer, SchemaXMLTransformer.CallbackMetaData metaData)
            throws Exception {

        /*
         * If the current node still has data in 'to', send the captured edit
         * as-is, otherwise delete the whole container with one element.
         */
        int toT = getWorker().getToTransactionId();
        String keyPath = String.format("%sconfig%s",
                                       ncsNedInstancePath,
                                       schemaTransformer.getCurrentKeyPath());
        // A container still present in 'to' is only partly edited, so the captured edit is sent
        // unchanged.
        boolean existsInTo = NavuUtils.containsDataInTransaction(maapi, schemaStore, keyPath, toT, true);

        String xml;
        if (!existsInTo) {
            /* delete entire subtree (not in 'to') only in 'from' */
            String name = schemaTransformer.getCurrent().getName();
            // The container is gone from 'to', so one empty element carrying the delete attribute
            // replaces the captured edit.
            xml = String.format("<%s%s></%s>\n",
                                name, getDeleteAttribute(null, null), name);
        } else {
            xml = schemaTransformer.getCaptured().toString();
        }

        schemaTransformer.getSAXTransformer().writeRaw(xml);
    }


    /**
     * Capture device 'hidden-config' for reference.
     */
    @SchemaXMLTransformer.XMLTransformMethod(
            name = "hidden-config",
            direction = SchemaXMLTransformer.TransformDirection.TO_DEVICE,
            argType = SchemaXMLTransformer.TransformArg.NONE,
            states = SchemaXMLTransformer.CallbackState.EXIT_NODE)
    public void hiddenConfig(SchemaXMLTransformer schemaTransformer, SchemaXMLTransformer.CallbackMetaData metaData)
            throws Exception {
        // In dry-run nothing is sent to the device, so the hidden-config record is left unchanged.
        if (getCurrentState() == NedCommonLib.NedState.DRY_RUN) {
            // skip during dry-run, since no device interaction
            return;
        }
        String keyPath = schemaTransformer.getCurrentKeyPath();
        String op = schemaTransformer.getAttributeInNS(
                "urn:ietf:params:xml:ns:netconf:base:1.0", "operation");
        // 'delete' and 'remove' are handled alike.
        boolean isDelete = ("delete".equals(op) || "remove".equals(op));

        // Created on first use and kept across calls, so it accumulates all edits sent.
        if (deviceHiddenConfig == null) {
            deviceHiddenConfig = new Schemas.XMLData(schemaStore, new HashMap<>());
        }

        Schema.TreeNode tn = deviceHiddenConfig.createNodeByKeyPath(keyPath);
        String value = schemaTransformer.getSAXTransformer().currentCharacters().toString();

        // Only leaves and leaf-lists are recorded; other node types are ignored.
        if (tn instanceof Schema.TreeLeaf) {
            if (isDelete) {
                tn.removeFromParent();
            } else {
                Schema.TreeLeaf leaf = (Schema.TreeLeaf) tn;
                leaf.setValue(value);
            }
        } else if (tn instanceof Schema.TreeLeafList) {
            Schema.TreeLeafList leafList = (Schema.TreeLeafList) tn;
            if (isDelete) {
                leafList.deleteMember(value);
                // An emptied leaf-list is removed, so it leaves no empty node behind.
                if (leafList.isEmpty()) {
                    leafList.removeFromParent();
                }
            } else {
                leafList.addMember(value);
            }
        }
    }



    @SchemaXMLTransformer.XMLTransformMethod(
            name = "redeploy-on-edit",
            direction = SchemaXMLTransformer.TransformDirection.TO_DEVICE,
            argType = SchemaXMLTransformer.TransformArg.ANY,
            states = {SchemaXMLTransformer.CallbackState.ENTER_NODE,
                    SchemaXMLTransformer.CallbackState.CAPTURE_SUBTREE})
    public void redeployOnEdit(SchemaXMLTransformer schemaTransformer, SchemaXMLTransformer.CallbackMetaData metaData)
            throws Exception {
        // Behaviour is chosen in redeployPoint from metaData.name.
        redeployPoint(schemaTransformer, metaData);
    }



    @SchemaXMLTransformer.XMLTransformMethod(
            name = "remove-before-edit",
            direction = SchemaXMLTransformer.TransformDirection.TO_DEVICE,
            argType = SchemaXMLTransformer.TransformArg.ANY,
            states = {SchemaXMLTransformer.CallbackState.ENTER_NODE,
                    SchemaXMLTransformer.CallbackState.CAPTURE_SUBTREE})
    public void removeBeforeEdit(SchemaXMLTransformer schemaTransformer, SchemaXMLTransformer.CallbackMetaData metaData)
            throws Exception {
        // Behaviour is chosen in redeployPoint from metaData.name.
        redeployPoint(schemaTransformer, metaData);
    }



    /**
     * Redeploy point: when the node is edited (or a child requested it), the
     * whole node is deleted and sent again from the 'to' transaction.
     */
    @SchemaXMLTransformer.XMLTransformMethod(
            name = "redeploy-point",
            direction = SchemaXMLTransformer.TransformDirection.TO_DEVICE,
            argType = SchemaXMLTransformer.TransformArg.ANY,
            states = {SchemaXMLTransformer.CallbackState.ENTER_NODE,
                    SchemaXMLTransformer.CallbackState.CAPTURE_SUBTREE})
    public void redeployPoint(SchemaXMLTransformer schemaTransformer, SchemaXMLTransformer.CallbackMetaData metaData)
            throws Exception {
        SAXTransformer transformer = schemaTransformer.getSAXTransformer();

        String cdbPath = ncsNedInstancePath + "config/" + schemaTransformer.getCurrentKeyPath();
        // Only 'redeploy-on-edit' and 'remove-before-edit' trigger on their own, and only when the
        // node exists in both 'to' and 'from', i.e. on a modify. A plain 'redeploy-point'
        // redeploys only when a child set needRedeploy.
        boolean doRedeploy = ("redeploy-on-edit".equals(metaData.name)
                || "remove-before-edit".equals(metaData.name))
                && maapi.exists(getWorker().getToTransactionId(), cdbPath)
                && maapi.exists(getWorker().getFromTransactionId(), cdbPath);

        // The flag is reset on entering the node, so children running 'redeploy-parent-on-edit'
        // can set it before this node's CAPTURE_SUBTREE call reads it on the way out.
        if (schemaTransformer.getState() == SchemaXMLTransformer.CallbackState.ENTER_NODE) {
            needRedeploy = false;
        } else if (needRedeploy || doRedeploy) {

            String kp = schemaTransformer.getCurrentKeyPath();
            log.debug("Will redeploy: " + kp);

            /* read the config of the node from the 'to' transaction */
            EnumSet<MaapiConfigFlag> flags = EnumSet.of(MaapiConfigFlag.XML_FORMAT);
            String path = ncsNedInstancePath + "config/" + kp;
            String xml = MaapiUtils.readConfig(maapi, getWorker().getToTransactionId(), flags, path);

            Schemas.SchemaNode redeploy = schemaTransformer.getCurrent();

            /* capture the subtree of the node to redeploy */
            StringBuilder subTree = new StringBuilder();
            // Fires only for the redeploy node, collecting its full 'to' instance.
            SchemaXMLTransformer.Callback callback = (xmlTransformer, callbackMetaData) -> {
                /* we are inside current path, and we capture data here, i.e. instance to redeploy */
                subTree.append(xmlTransformer.getCaptured().toString());
            };
            SchemaXMLTransformer.CallbackMetaData md = new SchemaXMLTransformer.CallbackMetaData(callback,
                    EnumSet.of(SchemaXMLTransformer.CallbackState.CAPTURE_SUBTREE));
            List<SchemaXMLTransformer.CallbackMetaData> callbacks = new ArrayList<>();
            callbacks.add(md);

            SchemaXMLTransformer.CallbackHandler callbackHandler = (currentNode, xmlTransformer) -> {
                if (redeploy.equals(currentNode)) {
                    return callbacks;
                }
                return null;
            };
            SchemaXMLTransformer xmlt = new SchemaXMLTransformer(schemaStore, null, callbackHandler);
            // readConfig returns the node wrapped in the full device path, and this prefix is
            // stripped so schema matching starts at the device root.
            xmlt.setStripWrapperPath("/config/devices/device/config");
            transformXML(xml, xmlt);

            /* with the subtree in hand, build the delete operation for it */
            callback = (xmlTransformer, callbackMetaData) -> {
                /* nothing, just don't leave a trace here */
            };
            md = new SchemaXMLTransformer.CallbackMetaData(callback,
                    EnumSet.of(SchemaXMLTransformer.CallbackState.CAPTURE_SUBTREE));
            callbacks.clear();
            callbacks.add(md);
            callbackHandler = (currentNode, xmlTransformer) -> {
                if (xmlTransformer.getState() == SchemaXMLTransformer.CallbackState.ENTER_NODE) {
                    /* Keep only the redeploy node, marked for deletion, and its keys;
                     * everything else below it is dropped.
                     */
                    boolean isKey = currentNode.getParent() == redeploy && currentNode instanceof Schema.Leaf &&
                            ((Schema.Leaf) currentNode).isKey();
                    // The redeploy node and its direct key leaves are passed through, along with
                    // anything inside a subtree already being captured. Every other node gets the
                    // no-op capture callback, so it is dropped from the delete operation.
                    if (xmlTransformer.isCapturing() || redeploy.equals(currentNode) || isKey) {
                        if (redeploy.equals(currentNode)) {
                            Map<String, String> attrs = xmlTransformer.getSAXTransformer().getCurrentAttributes();
                            // Binds the 'nc' prefix to the NETCONF base namespace so the
                            // 'nc:operation' attribute resolves.
                            attrs.put("xmlns:nc", "urn:ietf:params:xml:ns:netconf:base:1.0");
                            attrs.put("nc:operation", "delete");
                        }
                    } else {
                        return callbacks;
                    }
                }
                return null;
            };
            // The captured XML's top element is the redeploy node itself, so the transform is
            // anchored at its parent.
            xmlt = new SchemaXMLTransformer(schemaStore, redeploy.getParent(), callbackHandler);
            xmlt.setTopNamespace(redeploy.getNamespace());
            String deleteOp = transformXML(subTree.toString(), xmlt);

            // 'redeploy-on-edit' sends only the full 'to' subtree. 'remove-before-edit' and
            // 'redeploy-point' first send the delete of the node.
            if (!"redeploy-on-edit".equals(metaData.name)) {
                /* write out deletion of original operation */
                transformer.writeRaw(deleteOp);
            }

            // With 'delayed-commit', the subtree is not written here but queued in delayedCommit.
            // This throws unless forceRevertDiff is set.
            if ("delayed-commit".equals(metaData.getSingleArg())) {
                /* setup string for delayed commit, requires force-revert-diff,
                 * will throw otherwise
                 */
                if (!forceRevertDiff) {
                    throw new Exception(
                            String.format("Must enable ned-setting 'transaction/force-revert-diff', since using 'delayed-commit' here: %s",
                                    kp));
                }

                log.debug("Delayed commit at: " + kp);
                // small buffer of what will come at the very end
                Schemas.XMLData data = new Schemas.XMLData(schemaStore);
                Schema.TreeNode current = data.setCurrentKeyPath(kp);
                // The loaded subtree starts with the node's own element, so loading must start
                // from its parent.
                data.setCurrent(current.getParent());
                data.load(new StringReader(subTree.toString()));
                StringWriter delayed = new StringWriter();
                data.generateXML(delayed);

                delayedCommit.append(delayed.toString());
            } else {
                /* write out original operation */
                transformer.writeRaw(subTree);
            }
        } else {
            // no redeploy needed, only send as-is what's been captured
            String captured = schemaTransformer.getCaptured().toString();
            transformer.writeRaw(captured);
        }
    }


    /**
     * Mark that the enclosing redeploy point must redeploy, when the edited
     * node already exists in 'from'.
     */
    @SchemaXMLTransformer.XMLTransformMethod(
            name = "redeploy-parent-on-edit",
            direction = SchemaXMLTransformer.TransformDirection.TO_DEVICE,
            states = SchemaXMLTransformer.CallbackState.ENTER_NODE)
    public void redeployParentOnEdit(SchemaXMLTransformer schemaTransformer,
                                     SchemaXMLTransformer.CallbackMetaData metaData)
            throws Exception {

        // Only edits of nodes already in 'from' count, so creating a new node never forces the
        // parent to redeploy.
        if (maapi.exists(getWorker().getFromTransactionId(),
                ncsNedInstancePath + "config/" + schemaTransformer.getCurrentKeyPath())) {
            log.debug("Must redeploy parent, edit of: %s", schemaTransformer.getCurrentKeyPath());
            needRedeploy = true;
        }
    }


    /**
     * Create the NETCONF client, override in your NED to supply your own.
     *
     * @param netconfIn
     * @param netconfOut
     * @return new NETCONF client
     */
    protected NetconfClient newNetconfClient(InputStream netconfIn, OutputStream netconfOut) {
        // Override point for a NED-specific client.
        return new NetconfClient(this, netconfIn, netconfOut);
    }
}
