package com.ralnetra.packages.ned.nedcom.netconf;

import com.ralnetra.conf.ConfBinary;
import com.ralnetra.conf.ConfEnumeration;
import com.ralnetra.conf.ConfException;
import com.ralnetra.conf.ConfKey;
import com.ralnetra.conf.ConfObject;
import com.ralnetra.conf.ConfPath;
import com.ralnetra.conf.ConfTag;
import com.ralnetra.maapi.MaapiSchemas;
import com.ralnetra.navu.NavuException;
import com.ralnetra.navu.NavuLeafList;
import com.ralnetra.ned.NedEditOp;
import com.ralnetra.ned.NedException;
import com.ralnetra.ned.NedWorker;
import com.ralnetra.packages.ned.nedcom.ConfPathUtils;
import com.ralnetra.packages.ned.nedcom.MaapiSchemasUtils;
import com.ralnetra.packages.ned.nedcom.NedComGenericBase;
import com.ralnetra.packages.ned.nedcom.Schemas;
import com.ralnetra.packages.ned.nedcom.XMLUtils;
import com.ralnetra.packages.ned.nedcom.xml.SchemaXMLTransformer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Builds NETCONF edit-config XML one edit at a time. Each emitXML call closes the tags of the
 * previous path that the new path does not share, opens the new ones, and returns the elements it
 * left open.
 */
public class NedComGenericNetconfBase extends NedComGenericBase implements
        SchemaXMLTransformer.CallbackHandler {
    protected String ncsNedInstancePath;
    protected boolean useXMLPrefix = false;
    protected boolean deleteWithRemove = false;
    protected boolean setDefaultToDelete = false;

    /**
     * The namespace is declared only when it differs from the enclosing tag's namespace. The top
     * element, with prev null, always declares it.
     */
    private String declareNS(ConfTag tag, ConfTag prev) {
        String attrs = "";
        String xmlNS = tag.getConfNamespace().xmlUri();
        if (prev == null
                || !prev.getConfNamespace().xmlUri().equals(xmlNS)) {
            if (useXMLPrefix) {
                attrs = String.format(" xmlns:%s=\"%s\"", tag.getPrefix(), xmlNS);
            } else {
                attrs = String.format(" xmlns=\"%s\"", xmlNS);
            }
        }
        return attrs;
    }

    private void startTag(StringBuilder xml, ConfTag tag, ConfTag prev, String attrs) {
        String nsDecl = declareNS(tag, prev);
        if (useXMLPrefix) {
            xml.append(String.format("<%s:%s%s%s>", tag.getPrefix(), tag.getTag(), nsDecl, attrs));
        } else {
            xml.append(String.format("<%s%s%s>", tag.getTag(), nsDecl, attrs));
        }
    }

    private void endTag(StringBuilder xml, ConfTag tag) {
        if (useXMLPrefix) {
            xml.append(String.format("</%s:%s>", tag.getPrefix(), tag.getTag()));
        } else {
            xml.append(String.format("</%s>", tag.getTag()));
        }
    }

    private void emptyTag(StringBuilder xml, ConfTag tag, ConfTag prev) {
        emptyTag(xml, tag, prev, "");
    }
    
    private void emptyTag(StringBuilder xml, ConfTag tag, ConfTag prev, String attrs) {
        String nsDecl = declareNS(tag, prev);
        if (useXMLPrefix) {
            xml.append(String.format("<%s:%s%s%s/>", tag.getPrefix(), tag.getTag(), nsDecl, attrs));
        } else {
            xml.append(String.format("<%s%s%s/>", tag.getTag(), nsDecl, attrs));
        }
    }

    /**
     * Returns {attrs, value}. For an identityref leaf, the value may gain a module prefix, and
     * attrs then starts with an xmlns declaration for that prefix. Example: unprefixed "foo" in a
     * module with prefix p becomes "p:foo" with xmlns:p added.
     */
    private String[] addIdRefNSDecl(MaapiSchemas.CSNode snode, String value, String attrs) {
        Schemas.SchemaNode node = getSchemaNode(snode);

        // Figure out if this is an identityref leaf
        if (node instanceof Schemas.SchemaLeaf) {
            Schemas.SchemaType type = ((Schemas.SchemaLeaf) node).getSchemaType();
            if (!type.isNative() &&
                !(type instanceof Schemas.SchemaTypeLeafRef)) {
                // A derived type is resolved to the schema type of its ancestor typedef before
                // checking for identityref.
                type = type.getTypeDef().getAncestorTypeDef().getSchemaType();
            }

            Schemas.SchemaTypeIdentityRef idRefType =
                type.isAssignableFrom(Schemas.SchemaTypeIdentityRef.class);

            // For a union, a value that does not validate as an identityref is checked against the
            // member type it matches. If that member is no identityref, idRefType becomes null and
            // no namespace is added.
            if (idRefType != null && type instanceof Schemas.SchemaTypeUnion) {
                if (!idRefType.validate(value)) {
                    Schemas.SchemaType matchingType =
                        ((Schemas.SchemaTypeUnion)type).matchingType(value);

                    idRefType =
                        matchingType.isAssignableFrom(Schemas.SchemaTypeIdentityRef.class);
                }
            }

            // If identityref, go find module
            if (idRefType != null) {
                int colon = value.indexOf(':');
                Schemas.SchemaModule module = null;
                String prefix = null;
                // Prefixed identity (assume qualified in case of duplicates)
                if (colon > 0) {
                    prefix = value.substring(0, colon);
                    module = schemaStore.getModuleByPrefix(prefix);

                // Unprefixed
                } else {
                    module = node.getModule();
                    prefix = module.getPrefix();
                    value = String.format("%s:%s", prefix, value);
                }

                // Check we ended up with the right module. If reported prefix
                // is wrong, fall back on the module of a base identity
                if (module == null ||
                    module.getIdentity(value.substring(colon + 1)) == null) {
                    log.error("Wrong or ambiguous prefix for identiy '%s' (in %s)",
                            value, node.getGlobalPath(true));

                    for (Schemas.SchemaIdentity base : idRefType.getBases()) {
                        base.findDerivedByName(value);
                        if (base != null) {
                            module = base.getModule();
                            break;
                        }
                    }
                }
                // If we still haven't found the module, give up
                if (module == null) {
                    // An identityref value with no resolvable module cannot be written with a
                    // valid prefix, so the edit is aborted.
                    throw new RuntimeException(
                            String.format("Can't find module for idref value %s : '%s'",
                                    node.getGlobalPath(false), value));
                }

                attrs = String.format(" xmlns:%s=\"%s\"%s", prefix, module.getNamespace(), attrs);
            }
        }
        return new String[] { attrs, value };
    }

    private void emitLeaf(StringBuilder xml, MaapiSchemas.CSNode snode,
            ConfTag tag, ConfTag prev, String value, String attrs) {
        String[] attrsAndValue = addIdRefNSDecl(snode, value, attrs);
        startTag(xml, tag, prev, attrsAndValue[0]);
        XMLUtils.xmlEscape(xml, attrsAndValue[1]);
        endTag(xml, tag);
    }

    private void emitKey(StringBuilder xml, MaapiSchemas.CSNode snode, String prefix,
            String name, String value) {
        xml.append('<');
        if (useXMLPrefix) {
            xml.append(prefix);
            xml.append(':');
        }
        xml.append(name);
        String[] attrsAndValue = addIdRefNSDecl(snode, value, "");
        xml.append(attrsAndValue[0]);
        xml.append('>');
        XMLUtils.xmlEscape(xml, attrsAndValue[1]);
        xml.append("</");
        if (useXMLPrefix) {
            xml.append(prefix);
            xml.append(':');
        }
        xml.append(name);
        xml.append('>');
    }

    protected String getStringValue(ConfObject value, MaapiSchemas.CSNode node)
            throws ConfException {
        String strVal = null;
        // Change a ConfEnumeration to a string before sending it off
        if (value instanceof ConfEnumeration) {
            strVal = value.toString();

            // Extract ordinal from enum
            int ordinal = Integer.parseInt(strVal.substring(5,strVal.length()-1));

            Schemas.SchemaLeaf leaf = (Schemas.SchemaLeaf)getSchemaNode(node);
            Schemas.SchemaType type = leaf.getSchemaType();

            if (type instanceof Schemas.SchemaTypeLeafRef) {
                type = ((Schemas.SchemaTypeLeafRef)type).resolvedType();
            }
            // An enum inside a union is resolved through the first enumeration member that defines
            // a token for this ordinal.
            if (type instanceof Schemas.SchemaTypeUnion) {
                for (Schemas.SchemaType t : ((Schemas.SchemaTypeUnion)type).getTypesRecursive()) {
                    if (t instanceof Schemas.SchemaTypeEnumeration) {
                        if (((Schemas.SchemaTypeEnumeration) t).getToken(ordinal)
                                != null) {
                            type = t;
                            break;
                        }
                    }
                }
            }

            if (type instanceof Schemas.SchemaTypeEnumeration) {
                strVal = ((Schemas.SchemaTypeEnumeration)type).getToken(ordinal);
            }
        } else if (value instanceof ConfBinary) {
            strVal = ((ConfBinary)value).toHexListString();
        } else {
            strVal = value.toString();
        }
        return strVal;
    }

    protected String getOBUListMovedAttrs(MaapiSchemas.CSNode snode, ConfPath path, NedEditOp editOp)
            throws ConfException, NedException, IOException {
        String attrs;
        // Destination 1 means move to first. Otherwise the entry goes after the entry named by the
        // key values in editOp.
        if (editOp.getMoveDestination() == 1) {
            attrs = " xmlns:yang=\"urn:ietf:params:xml:ns:yang:1\" yang:insert=\"first\"";
        } else {
            // then move the value after the entry given by the edit value keys
            ConfObject keys[] = ((ConfKey)editOp.getValue()).elements();
            StringBuilder kdesc = new StringBuilder();
            StringBuilder nsdec = new StringBuilder();
            Map<String,String> ns2prefix = new HashMap<>();
            List<MaapiSchemas.CSNode> listKeys = snode.getKeys();

            for (int i = 0; i < keys.length; i++) {
                ConfObject kval = keys[i];
                MaapiSchemas.CSNode key = listKeys.get(i);
                String name = key.getTag();
                String ns = key.getXmlNS();
                // Each namespace gets one prefix, numbered by the index of the first key using it.
                // Example: keys in ns A, B, A give key_ns0, key_ns1, key_ns0.
                if (!ns2prefix.containsKey(ns)) {
                    String prefix = String.format("key_ns%d", i);
                    if (nsdec.length() > 0) {
                        nsdec.append(" ");
                    }
                    nsdec.append(String.format("xmlns:%s=\"%s\"", prefix, ns));
                    ns2prefix.put(ns, prefix);
                }
                // Builds one predicate per key. Example: name "a" and id 3 in one namespace give
                // [key_ns0:name='a'][key_ns0:id='3'].
                kdesc.append(String.format("[%s:%s='%s']",
                        ns2prefix.get(ns), name,
                        getStringValue(kval, key)));
            }
            attrs = String.format(" xmlns:yang=\"urn:ietf:params:xml:ns:yang:1\" %s" +
                          " yang:insert=\"after\" yang:key=\"%s\"",
                           nsdec, XMLUtils.xmlEscape(new StringBuilder(), kdesc, true));
        }
        return attrs;
    }

    protected Iterator<ConfObject> emitLeafListEdit(StringBuilder xml,
            MaapiSchemas.CSNode snode, ConfTag tag, ConfTag prevT, StringBuilder indent,
            ConfPath newConfPath, String rootPath, String deleteAttrs, int from, int to, boolean isOBU,
            Map<String, String> metaData)
                    throws NavuException, ConfException, IOException {
        // LinkedHashSet keeps the to-order of values and drops duplicates.
        LinkedHashSet<ConfObject> toCVs = new LinkedHashSet<>();
        NavuLeafList toVals = (NavuLeafList)getNode(newConfPath, rootPath, to);
        if (toVals != null) {
            for (ConfObject v : toVals.elements()) {
                toCVs.add(v);
            }
        }

        boolean replaceAll = !(metaData == null) &&
                metaData.containsKey("replace-all-leaf-list");

        boolean longOBUDiff = !(metaData == null) &&
                metaData.containsKey("long-obu-diff-leaf-list");

        // Emit delete/replace elements that are not in to
        List<ConfObject> fromCVs = new ArrayList<>();
        NavuLeafList fromVals = (NavuLeafList)getNode(newConfPath, rootPath, from);
        if (fromVals != null) {
            for (ConfObject v : fromVals.elements()) {
                // With replace-all, every existing value is deleted, and all to-values are
                // returned to be written again.
                if (!toCVs.contains(v) || replaceAll) {
                    xml.append(indent);
                    emitLeaf(xml, snode, tag, prevT, getStringValue(v, snode), deleteAttrs);
                } else {
                    fromCVs.add(v);
                }
            }
        }

        if (replaceAll) {
            return toCVs.iterator();
        }

        // Remove all the already seen from the list of to elements,
        // what remains will be additions
        Iterator<ConfObject> toIter = null;
        // For lists that are not ordered-by user, position is ignored. Only values absent from the
        // from-list are returned as additions.
        if (!isOBU) {
            for (ConfObject v : fromCVs) {
                toCVs.remove(v);
            }
            return toCVs.iterator();
        }

        // handle ordered by user list
        // "iterate" to-list and from-list to detect out of order elements
        // and/or elements to be inserted
        toIter = toCVs.iterator();
        Iterator<ConfObject> fromIter = fromCVs.iterator();
        boolean advanceFrom = true;
        ConfObject fromV = null;
        ConfObject toV = null;
        Set<ConfObject> inserted = new HashSet<>();
        // Walks the kept from-values and the to-values side by side. Example: from [a,b], to
        // [c,a,b]: a≠c emits c with insert before a; then a=a and b=b advance together. Nothing is
        // left in toIter.
        while ((!advanceFrom || fromIter.hasNext()) && toIter.hasNext()) {
            if (advanceFrom) {
                fromV = fromIter.next();
                // if from element is inserted, advance fromIter
                if (inserted.contains(fromV)) {
                    // A from-value already emitted as inserted earlier in the walk is skipped
                    // without consuming a to-value. Otherwise it would be matched against the
                    // wrong position.
                    continue;
                }
            }
            toV = toIter.next();
            if (fromV.equals(toV)) {
                advanceFrom = true; // items not inserted
            } else {
                advanceFrom = false; // item(s) inserted or "moved out of order"
                // In long-diff mode the first mismatch stops the walk. The tail is then rewritten
                // as deletes followed by re-adds instead of insert-before moves.
                if (longOBUDiff) {
                    break;
                }
                // insert the new element before the current from element
                xml.append(indent);
                String valueAttr = getOBUValueAttribute(snode);
                String attrs = String.format(
                        " xmlns:yang=\"urn:ietf:params:xml:ns:yang:1\""+
                        " yang:insert=\"before\" %s=\"%s\"", valueAttr, fromV);
                emitLeaf(xml, snode, tag, prevT, getStringValue(toV, snode), attrs);
                inserted.add(toV);
            }
        }

        // fromV is deleted here because advanceFrom is false, so it was read but never matched.
        // toV was already taken from toIter, so it must be emitted here. The caller emits whatever
        // toIter still holds after it.
        if (longOBUDiff && !advanceFrom ) {
            // is of different size, therefore report remaining elements
            xml.append(indent);
            emitLeaf(xml, snode, tag, prevT, getStringValue(fromV, snode), deleteAttrs);
            while (fromIter.hasNext()) {
                ConfObject nextFromV = fromIter.next(); // remaining deleted
                xml.append(indent);
                emitLeaf(xml, snode, tag, prevT, getStringValue(nextFromV, snode), deleteAttrs);
            }
            xml.append(indent);
            emitLeaf(xml, snode, tag, prevT, getStringValue(toV, snode), "");
        }
        // leave remaining toIter to be handled by caller
        return toIter;
    }

    // Name of the attribute identifying the element to insert before
    protected String getOBUValueAttribute(MaapiSchemas.CSNode snode) {
        return "yang:value";
    }

    protected String getDeleteAttribute(MaapiSchemas.CSNode snode, String metaEditOp) {
        String op = "delete";
        // The device-wide flag or the node's edit-op meta data switches delete to remove.
        if (deleteWithRemove || "delete-with-remove".equals(metaEditOp)) {
            op = "remove";
        }
        return getNCOperation(snode, op);
    }

    protected String getNCOperation(MaapiSchemas.CSNode snode, String op) {
        // A null or empty op adds no attribute, leaving the element without nc:operation.
        if (op == null || "".equals(op)) {
            return "";
        }
        return String.format(" xmlns:nc=\"urn:ietf:params:xml:ns:netconf:base:1.0\""+
                " nc:operation=\"%s\"", op);
    }

    protected Schemas.SchemaNode getSchemaNode(MaapiSchemas.CSNode snode) {
        // Build prefix:tag path backwards
        List<String> path = new ArrayList<>();
        // Collects prefix:tag from the node upward until the NCS namespace node that holds the
        // device tree.
        while (snode != null
                && !"http://tail-f.com/ns/ncs".equals(snode.getXmlNS())) {
            String prefix = null;
            Schemas.SchemaModule module = schemaStore.getModuleByNamespace(snode.getXmlNS());
            if (module == null) {
                throw new RuntimeException("Can't find module for ns: " + snode.getXmlNS());
            }
            prefix = module.getPrefix();
            path.add(String.format("%s:%s", prefix, snode.getTag()));
            snode = snode.getParentNode();
        }

        int start = path.size();
        // path wasn't under ned data tree (rpc case)
        start -= "rpc".equals(snode != null ? snode.getTag() : null) ? 2 : 1;

        StringBuilder globalPath = new StringBuilder();
        for (int i = start; i >= 0; i--) {
            String p = path.get(i);
            globalPath.append("/");
            globalPath.append(p);
        }

        Schemas.SchemaNode node = null;
        // A path that does not resolve yields null rather than an exception.
        try {
            node = schemaStore.findNodeByGlobalPath(globalPath.toString(), true);
        } catch (RuntimeException e) {
            // suppress
        }

        return node;
    }

    // Emit XML relative to the config tree of the device
    private ConfObject[] emitXML(NedWorker worker, StringBuilder indent,
            ConfObject[] curPath, ConfPath newConfPath, NedEditOp editOp,
            StringBuilder xml, int from, int to)
                    throws NavuException, ConfException, NedException, IOException {
        String rootPath = String.format("%sconfig", ncsNedInstancePath);
        return emitXML(worker, indent, curPath, newConfPath, editOp, xml,
                from, to, rootPath);
    }

    private ConfObject[] emitXML(NedWorker worker, StringBuilder indent,
            ConfObject[] curPath, ConfPath newConfPath, NedEditOp editOp,
            StringBuilder xml, int from, int to, String rootPath)
                    throws NavuException, ConfException, NedException, IOException {
        ConfObject[] newPath = (newConfPath != null) ? newConfPath.getKP() : null;
        // Index length-1 is the top of the path, since getKP() lists the leaf first.
        int ni = (newPath != null) ? newPath.length-1 : -1; // new idx
        int ci = (curPath != null) ? curPath.length-1 : -1; // current idx
        boolean isDelete = false;
        boolean isMoved = false;

        if (editOp != null) {
            int op = editOp.getOperation();
            log.debug("emit xml for : %d - %s", op, newConfPath);
            if (op == 1) {
                isDelete = true;
            } else if (op == 2) {
                isMoved = true;
                int dest = editOp.getMoveDestination();
                log.debug("moved: %s", dest == 1 ? "first" : "after");
                if (dest == 2) {
                    log.debug("relative: %s", editOp.getValue());
                }
            }
        } else {
            if (newConfPath == null) {
                // end tag case
                log.debug("finalize xml from : %s",
                          (new ConfPath(curPath)));
            } else {
                // Example: after removal of last list entry in list. Elements in
                // the list can't be deleteted, but the empty container above
                // them can (at least in some implementations)
                log.debug("emit xml from : %s to %s",
                          (curPath != null) ? new ConfPath(curPath) : "/",
                          newConfPath);
            }
        }

        boolean skipModified = false;
        if (curPath != null && newPath != null) {
            // first step is to find common head
            for ( ; ci >= 0 && ni >= 0; ci--, ni--) {
                if (!curPath[ci].equals(newPath[ni])) {
                    break;
                }
            }
            // Don't modifiy keys at end if curPath is shorter due to
            // creation of list entry, we can get modified from the actual
            // element or a sub element
            if (ci >= 0 && ni == -1 && editOp != null
                    && editOp.getOperation() == 3) {
                skipModified = true;
            }
            // If we end on a tag on both paths they were common, skip them
            // otherwise the above keys will be for the last tag which
            // have already been started
            if (ci >= 0 && ni >= 0 && curPath[ci] instanceof ConfKey
                    && newPath[ni] instanceof ConfKey) {
                // When both paths end on a key at the divergence point, one step back is taken.
                // The enclosing list tag is then closed and reopened, so the differing keys start
                // a fresh entry element.
                ci++; ni++;
            }
        }

        // Close tags that are done, start at end tag and work down
        if (ci >= 0) {
            // Key paths are leaf-first, so index 0 is the deepest element. Closing from 0 up to ci
            // ends the innermost tags first, and indent shrinks by one space per closed tag.
            for (int i = 0; i <= ci; i++) {
                if (curPath[i] instanceof ConfTag) {
                    ConfTag t = (ConfTag)curPath[i];
                    indent.deleteCharAt(indent.length()-1);
                    xml.append(indent);
                    endTag(xml, t);
                }
            }
        }

        // no new path, we are done
        if (newPath == null) {
            // A call with no new path only closes tags, and returns null because nothing is left
            // open.
            return null;
        }

        // Find schema node for the new path
        String configPath = String.format("%s/%s", rootPath, newConfPath);
        MaapiSchemas.CSNode snode = MaapiSchemasUtils.findCSNode("http://tail-f.com/ns/ncs", configPath, identity());
        Map<String,String> metaData = getRalnetraMetaData(ConfPathUtils.getSchemaPath(newConfPath));
        String metaEditOp = (metaData != null) ? metaData.get("edit-op"): null;
        ConfTag prevT = null;
        // Try to find previous tag
        for (int i = ni+1; i < newPath.length; i++) {
            if (newPath[i] instanceof ConfTag) {
                prevT = (ConfTag)newPath[i];
                break;
            }
        }
        // additional elements in the newPath, add them
        for ( ; ni > 0; ni--) {
            if (newPath[ni] instanceof ConfTag) {
                ConfTag nextT = (ConfTag)newPath[ni];
                String attrs = "";
                // Index 1 is the list tag directly above the entry key at index 0. The delete,
                // move or meta edit-op attribute belongs on that entry element.
                if (ni == 1 && snode.isList()) {
                    if (isDelete) {
                        attrs = getDeleteAttribute(snode, metaEditOp);
                    } else if (isMoved) {
                        attrs = getOBUListMovedAttrs(snode, newConfPath, editOp);
                    } else {
                        attrs = getNCOperation(snode, metaEditOp);
                    }
                }
                xml.append(indent);
                startTag(xml, nextT, prevT, attrs);
                indent.append(" ");
                prevT = nextT;
            } else if (newPath[ni] instanceof ConfKey) {
                ConfKey entryKey = (ConfKey)newPath[ni];
                // Entry Key, get schema node for entry
                ConfPath entryConfPath = new ConfPath(Arrays.copyOfRange(newPath, ni, newPath.length));
                String entryPath = String.format("%s/%s", rootPath, entryConfPath);
                MaapiSchemas.CSNode esn =
                        MaapiSchemasUtils.findCSNode("http://tail-f.com/ns/ncs", entryPath, identity());
                List<MaapiSchemas.CSNode> listKeys = esn.getKeys();
                // Keys are written with the prefix of the list tag just above the key element.
                String prefix = ((ConfTag)newPath[ni+1]).getPrefix();
                log.debug("emit keys for list entry %s", entryConfPath);
                for (int i = 0; i < listKeys.size(); i++) {
                    MaapiSchemas.CSNode key = listKeys.get(i);
                    String name = key.getTag();
                    String value = getStringValue(entryKey.elementAt(i), key);
                    xml.append(indent);
                    emitKey(xml, key, prefix, name, value);
                }
            }
        }

        // If we are known to be a changed list or leaf-list entry we
        // also add the keys. We can't add them in normal loop since
        // there might be stuff below the list entry and then we would
        // report an modification of key, which we should not do
        // (it's the parent which is modified, the key is just reported
        //  to identify the list entry)
        if (snode.isList() && newPath[0] instanceof ConfKey) {
            if (!skipModified) {
                List<MaapiSchemas.CSNode> listKeys = snode.getKeys();
                String prefix = ((ConfTag)newPath[1]).getPrefix();
                ConfKey entryKey = (ConfKey)newPath[0]; // 0 is last
                for (int i = 0; i < listKeys.size(); i++) {
                    MaapiSchemas.CSNode key = listKeys.get(i);
                    String name = key.getTag();
                    String value = getStringValue(entryKey.elementAt(i), key);
                    xml.append(indent);
                    emitKey(xml, key, prefix, name, value);
                }
            }
        } else {
            ConfTag tag = (ConfTag)newPath[0];

            // At end of path, add single element if not a list
            String deleteAttrs = getDeleteAttribute(snode, metaEditOp);
            if (snode.isLeafList()) {
                // Leaf list, add additional elements (if any from 'from' to 'to')
                Iterator<ConfObject> toIter = null;
                ConfPath top = new ConfPath(rootPath, new Object[] {});
                ConfObject[] topKP = top.getKP();
                ConfObject[] elemKP = new ConfObject[topKP.length + newPath.length];
                System.arraycopy(topKP, 0, elemKP, newPath.length, topKP.length);
                System.arraycopy(newPath, 0, elemKP, 0, newPath.length);
                // A leaf-list without an ordered-by substatement counts as ordered-by system.
                boolean isOBUList = "user".equals(getSchemaNode(snode).getYstmt()
                                            .getSubStmtArg("ordered-by", "system"));
                toIter = emitLeafListEdit(xml, snode, tag, prevT, indent,
                                          newConfPath, rootPath, deleteAttrs,
                                          from, to, isOBUList, metaData);
                // Remaining values carry no insert attribute. For ordered-by user lists they land
                // after the values already placed.
                while (toIter.hasNext()) {
                    String val = getStringValue(toIter.next(), snode);
                    xml.append(indent);
                    emitLeaf(xml, snode, tag, prevT, val, "");
                }
                // skip the leaf-list tag in the path as it has been emitted
                newPath = Arrays.copyOfRange(newPath, 1, newPath.length);
            } else if (snode.isLeaf()) {
                xml.append(indent);
                // For leafs where the change is default-set we may rewrite it
                // to a delete
                boolean defaultSet = editOp != null && editOp.getOperation() == 5;
                // With setDefaultToDelete, a default-set edit (operation 5) is sent as a delete
                // instead of the default value.
                if (setDefaultToDelete && defaultSet) {
                    isDelete = true;
                }
                // A value is written only when a target exists, the leaf is not of type empty, and
                // the change is not a delete. Otherwise a self-closing element carries the
                // operation.
                if (to > -1 && !snode.isEmptyLeaf() && !isDelete) {
                    ConfObject value = null;
                    if (defaultSet) {
                        value = snode.getDefval();
                    } else {
                        value = editOp.getValue();
                    }
                    emitLeaf(xml, snode, tag, prevT, getStringValue(value, snode), getNCOperation(snode, metaEditOp));
                } else {
                    emptyTag(xml, tag, prevT, isDelete ? deleteAttrs : getNCOperation(snode, metaEditOp));
                }
                // skip the leaf tag in the path as it has been emitted
                newPath = Arrays.copyOfRange(newPath, 1, newPath.length);
            } else {
                // container or "unknown" (rpc wrapper), add rest (single element) and exit
                xml.append(indent);
                // The container is left open and indent grows. A later call must close it.
                startTag(xml, tag, prevT, isDelete ? deleteAttrs: getNCOperation(snode, metaEditOp));
                indent.append(" ");
            }
        }

        return newPath;
    }

}
