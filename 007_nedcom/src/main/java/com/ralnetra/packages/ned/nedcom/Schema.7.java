/*
 * Defines a schema module whose inner tree classes hold configuration data as list entries and
 * leaves, and can emit it as XML or as CLI lines. Leaf values are canonicalized when set, using
 * enum tokens and optional type transformers registered by "module:typedef" in the static
 * transformTypes map. List entries fill missing keys from schema defaults, expand range keys into
 * separate entries, and apply yang:insert positioning after a merge. Writers plug in through
 * XMLWriter, with DeleteAwareXMLWriter recording which deletes were skipped. Hash changes go up
 * from an entry to its list through rehash.
 */
package com.ralnetra.packages.ned.nedcom;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Schema module whose tree classes are inner (non-static) classes, so every TreeLeaf and
 * TreeListEntry reads config and isCLISchema from the Schema instance that created it.
 */
public class Schema extends Schemas.SchemaModuleImpl {

    /**
     * Consulted by TreeLeaf.setCanonical: matchEnumsIgnoreCase or matchEnumsPartial turn on enum
     * token canonicalization for every leaf.
     */
    public final Config config;
    /**
     * Only when true is a node's CLI caseInsensitive annotation considered during leaf
     * canonicalization.
     */
    final boolean isCLISchema;

    /** Callback interface for retrieving data used in xpath expressions */
    public static interface XPathDataProvider {

        /** Default implementation, retrieve XPath value. */
        default String  valueOf(XPathEval.XPath xpe) {
            // Delegates to value() with the raw xpath string of the expression, so implementers
            // only need value() and contains() unless they want the parsed XPath.
            return value(xpe.xpath);
        }

        /** Default implementation, retrieve existence. */
        default boolean exists(XPathEval.XPath xpe) {
            // Same delegation for existence checks, passing the raw xpath string to contains().
            return contains(xpe.xpath);
        }

        /** Retrieve the single string value for given xpath */
        String value(String xpath);

        /** Check the existence of a node inside XPath predicate */
        boolean contains(String xpath);
    }

    /** YANG default value handling modes */
    public enum DefaultHandlingMode {
        /** Default leafs are trimmed */
        TRIM,
        /** All default leafs are included */
        REPORT_ALL,
        /** Default leafs are included only if explicitly set */
        EXPLICIT,
        /** Global setting that overrides all node settings with TRIM */
        FORCED_TRIM,
        /** Global setting that overrides all node settings with REPORT_ALL */
        FORCED_ALL,
        /** Global setting that overrides all node settings with EXPLICIT */
        FORCED_EXPLICIT;

        /**
         * Maps NSO style names to constants, e.g. "report-all" becomes "REPORT_ALL" and then
         * REPORT_ALL. An unknown name makes Enum.valueOf throw IllegalArgumentException, and a
         * null name throws NullPointerException.
         */
        public static DefaultHandlingMode fromString(String nsoMode) {
            return valueOf(nsoMode.replace('-', '_').toUpperCase());
        }
    }

    /**
     * Interface for providing functions for transforming simple
     * types in tree nodes (leafs mostly).
     */
    public static interface TypeTransformer {
        /**
         * Transforms the actual type value to a transformed value, stored
         * in the tree.
         * @param value actual value
         * @return transformed value
         */
        String transform(String value);

        /**
         * Transforms the transformed value to the actual value, e.g
         * the opposite of transform.
         * @param value the transformed value
         * @return the actual un-transformed value
         */
        String untransform(String value);

        /**
         * Creates a canonical representation of the value by double
         * (un)transforming it.
         */
        default String canonical(String value) {
            // Any two inputs that transform to the same stored form come back as the same string,
            // so comparisons can use this result.
            value = transform(value);
            return untransform(value);
        }
    }

    /**
     * Interface used for writing the XML nodes of a tree.
     */
    public static interface XMLWriter {
        /** Start a node */
        void startNode(TreeNode node)         throws IOException ;

        /** End a node */
        void endNode(TreeNode node)           throws IOException ;

        /** Empty node, start+end */
        void emptyNode(TreeNode node)         throws IOException ;

        /** Leaf node, start+value+end */
        void leafValue(TreeLeaf node)    throws IOException ;

        /** Write unprocessed XML */
        default void rawXML(String xml)  throws IOException {
            // Writers that do not override this must never be given raw XML.
            throw new RuntimeException("XMLWriter can't handle raw XML");
        }

        /** Root schema module */
        default Schemas.SchemaModule topLevelModule() {
            // Writers that need namespace handling must override this.
            throw new RuntimeException("XMLWriter not namespace aware");
        }

        /** Setting, whether to ignore-deletes */
        default boolean ignoreDelete(TreeNode node) {
            // True means deleted leaves and show-no leaves are skipped by TreeLeaf.emitXML instead
            // of being written.
            return true;
        }

        /** Setting, whether we write NSO data */
        default boolean isNSOData() {
            // With true, a leaf's delete flag counts as an NSO delete in TreeLeaf.emitXML and
            // TreeListEntry.emitXMLBody.
            return true;
        }

        /** Setting, whether we write canonical data */
        default boolean canonical() {
            // With false, list entry children are written in their map order instead of
            // orderedChildren().
            return false;
        }
    }

    /**
     * Basic implementation of XMLWriter, handling tracking of deletions,
     * such as deletions ignored due to ignore-deletes mode.
     */
    public static abstract class DeleteAwareXMLWriter implements XMLWriter {
        /** Set of delete tree nodes ignored in last write */
        protected Set<TreeNode> ignoredDeletes = new HashSet<>();
        /**
         * When false, ignoreDelete answers false, so deletes are written.
         * TreeListEntry.emitXMLBody reads this field directly.
         */
        protected boolean doIgnoreDeletes = true;

        protected DeleteAwareXMLWriter() {}

        /**
         * Records the delete node and tells whether deletes are to be skipped
         * (the default) or written.
         */
        @Override
        public boolean ignoreDelete(TreeNode node) {
            // Every node asked about is recorded, whether or not it is then skipped.
            this.ignoredDeletes.add(node);
            return doIgnoreDeletes;
        }

        public void setIgnoreDelete(boolean doIgnoreDeletes) {
            this.doIgnoreDeletes = doIgnoreDeletes;
        }

        public Set<TreeNode> getIgnoredDeletes() {
            // When deletes are being written nothing was ignored, so a fresh empty set is
            // returned. Otherwise the live set is returned, and changes made by the caller affect
            // it.
            if (doIgnoreDeletes == false) {
                return new HashSet<>();
            }
            return this.ignoredDeletes;
        }
    }

    /** Leaf-list node in schema. */
    public static class LeafList extends Leaf implements SequencedNode, Schemas.SchemaLeafList {
        /**
         * False until setCLIAnnotations has read the ordered-by statement.
         */
        boolean isOBUList;

        public LeafList(String name, Schemas.SchemaModule module) {
            super(name, module);
        }

        @Override
        void setCLIAnnotations(ParserAnnotations annotations) {
            super.setCLIAnnotations(annotations);

            // Both list syntaxes set flatList. cli-list-syntax also sets multi-word to 1 on the
            // shared parser annotations.
            if (hasAnnotation("ralnetra-common", "cli-flat-list-syntax")) {
                leafCLIAnnotations().flatList = true;
            } else if (hasAnnotation("ralnetra-common", "cli-list-syntax")) {
                leafCLIAnnotations().flatList = true;
                annotations.setMultiWord(1);
            }
            // The ordered-by argument defaults to "system", so only an explicit "user" makes the
            // leaf-list user-ordered.
            this.isOBUList = "user".equals(getYstmt().getSubStmtArg("ordered-by", "system"));
        }
        @Override
        public boolean isOrderedByUser() {
            return this.isOBUList;
        }

        @Override
        public List<String> getDefaults() {
            throw new RuntimeException("!!! TODO");
        }
    }

    /**
     * Wrapper type on a leaf, rejecting values that are valid for the original type
     * but match one of the disallowed member types.
     */
    static class DisallowedTypes extends Schemas.SchemaTypeUnion {
        /** Node associated with this wrapper type. */
        private Leaf leaf;
        /** Underlying type directly associated with the leaf node. */
        private Schemas.SchemaType origType;

        /**
         * Constructing the wrapper has a side effect: it captures the leaf's current type and then
         * installs itself as the leaf's schemaType. Because of that order, origType is never the
         * wrapper itself.
         */
        DisallowedTypes(Leaf leaf) {
            super("disallow-type", leaf.getModule());
            this.leaf = leaf;
            this.origType = leaf.schemaType;
            leaf.schemaType = this;
        }

        @Override
        public boolean validate(String value) {
            // A value passes only if the original type accepts it and matchingType finds no
            // disallowed member for it. A value valid for the original type but matched by a
            // disallowed member fails.
            boolean valid = origType.validate(value);
            if (valid) {
                Schemas.SchemaType disallowed = matchingType(value);
                if (disallowed != null) {
                    printDebug("FAILED DISALLOW TYPE %s in %s", disallowed.getName(), leaf);
                    valid = false;
                }
            }
            return valid;
        }
        @Override
        public <T> T isAssignableFrom(Class<T> typeClass) {
            // Type-class checks look through the wrapper to the original type.
            return origType.isAssignableFrom(typeClass);
        }
        public Schemas.SchemaType getOrigType() {
            return origType;
        }
    }

    /**
     * Registry of transformers keyed by "<module>:<typedef>" of a leaf type's ancestor typedef,
     * read by TreeLeaf.getCanonical, getTransformed and getUntransformed. It starts empty, and
     * leaves whose type has no entry keep their values unchanged.
     */
    static Map<String, TypeTransformer> transformTypes;

    static {
        transformTypes = new HashMap<String, TypeTransformer>();
    }

    public class TreeDiffRoot extends TreeContainer {

        TreeDiffRoot(Node node) {
            super(node);
        }
    }

    /** List entry */
    public class TreeListEntry extends TreeContainer {
        /**
         * The owning list, to which keyed lookup, insertion, removal and rehashing are delegated.
         */
        TreeList list;
        String iKey;
        /**
         * Null until expandRangeList runs. Afterwards it holds the per-key entries, possibly none,
         * and matchesFilter checks those entries instead of this one.
         */
        List<TreeListEntry> expandedEntries;

        TreeListEntry(Node node, TreeList list) {
            super(node);
            this.list = list;
            this.expandedEntries = null;
        }

        TreeListEntry addToKeyedInstances() {
            return list.addToKeyedInstances(this);
        }

        TreeListEntry getExistingKeyedInstance() {
            // Asks the owning list first, then falls back to a lookup of this entry's key path
            // from the tree root.
            TreeListEntry existing = list.getExistingKeyedInstance(this);
            if (existing == null) {
                existing = (TreeListEntry)getRoot().getTreeNode(getKeyPath());
            }
            return existing;
        }

        @Override
        public void mergeWith(TreeContainer other) {
            // After the normal merge, the yang:insert attribute on the other entry decides
            // positioning. It is cleared first, so it is consumed even for unknown positions,
            // which return without inserting.
            super.mergeWith(other);
            String where = other.getAttribute("yang:insert");
            if (where != null) {
                other.setAttribute("yang:insert", null);
                Map<String,String> keys = new HashMap<>();
                switch (where) {
                case "before":
                case "after":
                    // For before and after, yang:key names the neighbour. For example
                    // "[p:name='x'][id='2']" loses its '[' characters and splits on ']' into
                    // "p:name='x'" and "id='2'". Quotes and the prefix are then stripped, giving
                    // {name=x, id=2}. A pair whose value contains '=' splits into more than two
                    // parts and is dropped.
                    String yangKeyList = other.getAttribute("yang:key");
                    other.setAttribute("yang:key", null);
                    yangKeyList = yangKeyList.replace("[","");
                    for (String k : yangKeyList.split("\\]")) {
                        String[] kv = k.trim().split("=");
                        if (kv.length == 2) {
                            String key = kv[0].trim();
                            String value = kv[1].trim();
                            value = value.substring(1,value.length()-1);
                            int i = key.indexOf(':');
                            if (i > -1) {
                                key = key.substring(i+1);
                            }
                            keys.put(key, value);
                        }
                    }
                    break;
                case "first":
                case "last":
                    // First and last need no neighbour, so insert gets an empty key map.
                    break;
                default:
                    return;
                }
                insert(where, keys);
            }
        }

        /** Retrieve a map from keyLeaf names to keyLeaf values.
         */
        Map<String,String> keyMap() {
            // Uses the raw stored values. Missing keys are filled from schema defaults by
            // keyLeaves.
            Map<String,String> keys = new HashMap<>();
            for (TreeLeaf k : keyLeaves()) {
                keys.put(k.node.getName(), k.getValue());
            }
            return keys;
        }

        /** Retrieve expanded keys list of the first key leaf.
         */
        List<String> expandedKeys() {
            // Only the first key is expanded, and only its raw value is passed to expandRanges.
            String keyName = ((ListNode)this.node).keyNames[0];
            TreeLeaf keyLeaf = (TreeLeaf) children.get(keyName);
            List<String> keys = expandRanges(keyLeaf.value, true);
            return keys;
        }

        /** Expand range list entry (having a range in key value) to a list of entries, one for each value
         *  separately. Candidate context nodes are not expanded.
         */
        List<TreeListEntry> expandRangeList() {
            printDebug("expandRangeList() in %s", this);
            // Candidate context nodes are never expanded. The empty list is returned and
            // expandedEntries is left as it was.
            if (candidate && node.isContext()) {
                return new ArrayList<>();
            }
            List<String> keys = expandedKeys();
            expandedEntries = new ArrayList<>();
            // With one key or none there is nothing to split, so this entry stays in place and
            // expandedEntries is an empty list.
            if (keys.size() > 1) {
                // The list's hash is set aside while entries are created and merged and this entry
                // is removed. It is then put back and recomputed once by list.rehash().
                byte[] tmpH = list.hash;
                list.hash = null;
                for (String key : keys) {
                    // Each expanded key gets its own entry, created when absent, and receives a
                    // copy of this entry's content through mergeWith.
                    TreeListEntry entry = list.getListEntry(key, true);
                    entry.mergeWith(this);
                    expandedEntries.add(entry);
                }
                // The original range entry leaves the list, so only the per-key entries remain.
                removeFromParent();
                list.hash = tmpH;
                list.rehash();
            }
            return expandedEntries;
        }

        /** Recompute the hash of this entry, if it has one, and then of its list.
         */
        @Override
        void rehash() {
            // Only entries that already carry a hash are recomputed. It is cleared before
            // merkleHash() so the old digest is not reused, and then the change goes up to the
            // list.
            if (hash != null) {
                byte[] before = hash;
                hash = null;
                hash = merkleHash();
                printDebug("rehash tle in %s (%s -> %s)", this, before, hash);
                list.rehash();
            }
        }

        /** Retrieve list of actual keyLeaves used in this entry,
         * adding any default values not otherwise set.
         */
        public List<TreeLeaf> keyLeaves() {
            // Keys come back in keyNames order. A key missing from children is replaced by a new
            // TreeLeaf holding the schema default, which may be null. That leaf is not added to
            // children.
            List<TreeLeaf> keys = new ArrayList<>();
            printDebug("keyLeaves for %s", node);
            ListNode list = (ListNode)this.node;
            for (String key: list.keyNames) {
                TreeLeaf keyLeaf = (TreeLeaf) children.get(key);
                if (keyLeaf == null) {
                    Leaf leafNode = (Leaf) list.getKeyLeaf(key);
                    printDebug("in %s use default key %s = %s", this.node, key, leafNode.defaultVal);
                    keyLeaf = new TreeLeaf(leafNode, leafNode.defaultVal);
                }
                printDebug("add key %s = %s", keyLeaf.node.getName(), keyLeaf.value);
                keys.add(keyLeaf);
            }
            return keys;
        }

        /** Format keyLeaf values of the list entry for specification in a KP instance. Quote & prefix keys with space, and replace null with '<tbd>'
         */
        StringBuilder kpKey() {
            StringBuilder keyDesc = new StringBuilder();
            List<TreeLeaf> keys = keyLeaves();
            for (TreeLeaf key: keys) {
                if (keyDesc.length() > 0) {
                    keyDesc.append(" ");
                }
                String kval = key.getTransformed();
                if (kval == null) kval = "<tbd>";
                if (containsAny(kval, " \"\\{}%")) {
                    keyDesc.append(NedString.stringQuote(kval));
                } else {
                    keyDesc.append(kval);
                }
            }
            return keyDesc;
        }

        @Override
        String xmlAttribs(DefaultXMLWriter xml) {
            // Annotation attributes are set only for annotating writers: y-keys lists the key
            // names separated by spaces, and y-key-<name> gives each key's value, including values
            // filled from defaults.
            if (xml.annotateXML) {
                StringBuilder keys = new StringBuilder();
                for (String k : ((ListNode)node).getKeyNames()) {
                    if (keys.length() > 0)
                        keys.append(" ");
                    keys.append(k);
                }
                setAttribute("y-keys", keys.toString());
                for (TreeLeaf keyLeaf : keyLeaves()) {
                    setAttribute("y-key-"+keyLeaf.node.getName(), keyLeaf.getValue());
                }
            }
            return super.xmlAttribs(xml);
        }

        @Override
        void emitXMLBody(XMLWriter xml) throws IOException {
            List<TreeLeaf> keys = keyLeaves();
            // Writers that do not track deletes are treated as ignoring them.
            boolean doIgnoreDeletes = xml instanceof DeleteAwareXMLWriter ? ((DeleteAwareXMLWriter) xml).doIgnoreDeletes : true;
            // A deleted entry written as non-NSO data, or with deletes enabled, is written as its
            // keys alone, with their delete flags cleared so the entry can be identified.
            boolean ncDelete = actionDelete && (!xml.isNSOData() || !doIgnoreDeletes);
            for (TreeLeaf keyLeaf : keys) {
                if (ncDelete) {
                    // Clearing a key's flag goes through TreeLeaf.setDelete, which also resets
                    // this entry's actionDelete. The local ncDelete keeps the decision made above.
                    keyLeaf.setDelete(false); // write keys
                }
                keyLeaf.emitXML(xml);
            }
            if (ncDelete) return;
            // Canonical writers get orderedChildren(), others get map order. Keys are skipped
            // because they were already written ahead of the other children.
            for (TreeNode subTree : (xml.canonical() ? orderedChildren() : children.values())) {
                if (subTree.node.isKey()) continue; // keys must be written first, seen above
                subTree.emitXML(xml);
            }
        }

        @Override
        List<CLIEmitLine> emitCLI(ParserContext pctx) {
            // Keys filled from defaults are put into children only for the duration of
            // super.emitCLI, so the parent logic sees every key. They are removed again
            // afterwards.
            List<TreeLeaf> keys = keyLeaves();
            List<TreeLeaf> defKeys = new ArrayList<>();
            for (TreeLeaf keyLeaf : keys) {
                if (!children.containsKey(keyLeaf.node.getName())) {
                    children.put(keyLeaf.node.getName(), keyLeaf);
                    defKeys.add(keyLeaf);
                }
            }
            List<CLIEmitLine> lines = super.emitCLI(pctx);
            for (TreeLeaf defKey : defKeys) {
                children.remove(defKey.node.getName());
            }
            return lines;
        }

        @Override
        public void setDelete(boolean actionDelete) {
            // Key children keep their flags so the entry stays identifiable. This also avoids a
            // loop, because TreeLeaf.setDelete on a key calls back into its parent.
            this.actionDelete = actionDelete;
            for (TreeNode c : children.values()) {
                if (!c.node.isKey()) {
                    c.setDelete(actionDelete);
                }
            }
        }

        @Override
        public void removeFromParent() {
            // Removal goes through the owning list so the list's instance bookkeeping stays
            // consistent.
            list.removeInstance(this);
        }

        @Override
        public boolean matchesFilter(Set<String> keyPathFilter, boolean keyPathFilterRecursive) {
            // An expanded range entry matches if any of its per-key entries matches. An empty
            // expansion never matches.
            boolean matches = false;
            if (this.expandedEntries != null) {
                for (TreeListEntry e : this.expandedEntries) {
                    matches = e.matchesFilter(keyPathFilter, keyPathFilterRecursive);
                    if (matches) {
                        break;
                    }
                }
            } else {
                matches = super.matchesFilter(keyPathFilter, keyPathFilterRecursive);
            }
            return matches;
        }

        /**
         * where is one of before, after, first or last. keys names the neighbour for before and
         * after.
         */
        public boolean insert(String where, Map<String,String> keys) {
            return list.insert(this, where, keys);
        }
    }

    /** Leaf in tree */
    public class TreeLeaf extends TreeNode {
        /** The internal string value of the leaf. */
        String value;
        /**
         * Set to mark a leaf as a CLI "no" form. Together with the node's isShowNo annotation it
         * causes pruning and skipping on XML output. On its own, it makes a CLI line a delete when
         * there is no value.
         */
        boolean isShowNo = false;

        TreeLeaf(Node node, String value) {
            super(node);
            // Values are canonicalized on construction, so the stored value is already in
            // canonical form.
            setCanonical(value);
        }

        String setCanonical(String value) {
            this.value = value;
            // For enum leaves under case-insensitive CLI or the enum matching options, the input
            // is mapped through getValue and back through getToken, so any spelling getValue
            // accepts is stored as the declared token. The value is assigned first because
            // getActualType matches union members against it.
            if (this.value != null && ((isCLISchema && node.getCLIAnnotations().caseInsensitive) || config.matchEnumsIgnoreCase || config.matchEnumsPartial)) {
                Schemas.SchemaType actualType = getActualType();
                if (actualType instanceof Schemas.SchemaTypeEnumeration) {
                    Schemas.SchemaTypeEnumeration enumType = ((Schemas.SchemaTypeEnumeration)actualType);
                    this.value = enumType.getToken(enumType.getValue(value));
                }
            }
            return this.value;
        }

        /** Get a canonical representation of the node value, using a registered TypeTransformer,
         * or otherwise this.value itself.
         */
        String getCanonical() {
            // The transformer is looked up by the ancestor typedef. For example, a type derived
            // from typedef "t" in module "m" uses the key "m:t". Native types, unmatched unions
            // and unregistered types return the stored value unchanged.
            if (this.value == null) {
                return null;
            }
            Schemas.SchemaType actualType = getActualType();
            String value = this.value;
            if (actualType != null && !actualType.isNative()) {
                Schemas.SchemaTypeDef typeDef = actualType.getTypeDef().getAncestorTypeDef();
                String globalTypeName = String.format("%s:%s", typeDef.getModule().getName(), typeDef.getName());
                TypeTransformer transformer = transformTypes.get(globalTypeName);
                if (transformer != null) {
                    value = transformer.canonical(value);
                    printDebug("canonicalized value in %s value %s -> %s ", node, this.value, value);
                }
            }
            return value;
        }
        /**
         * The same lookup applies forward transform only. kpKey uses it to build key strings.
         */
        String getTransformed() {
            if (this.value == null) {
                return null;
            }
            Schemas.SchemaType actualType = getActualType();
            String value = this.value;
            if (actualType != null && !actualType.isNative()) {
                Schemas.SchemaTypeDef typeDef = actualType.getTypeDef().getAncestorTypeDef();
                String globalTypeName = String.format("%s:%s", typeDef.getModule().getName(), typeDef.getName());
                TypeTransformer transformer = transformTypes.get(globalTypeName);
                if (transformer != null) {
                    value = transformer.transform(value);
                    printDebug("transformed key in %s value %s -> %s ", node, this.value, value);
                }
            }
            return value;
        }
        /**
         * The same lookup applies untransform only. emitCLI uses it for the printed value.
         */
        String getUntransformed() {
            if (this.value == null) {
                return null;
            }
            Schemas.SchemaType actualType = getActualType();
            String value = this.value;
            if (actualType != null && !actualType.isNative()) {
                Schemas.SchemaTypeDef typeDef = actualType.getTypeDef().getAncestorTypeDef();
                String globalTypeName = String.format("%s:%s", typeDef.getModule().getName(), typeDef.getName());
                TypeTransformer transformer = transformTypes.get(globalTypeName);
                if (transformer != null) {
                    value = transformer.untransform(value);
                    printDebug("untransformed value in %s value %s -> %s ", node, this.value, value);
                }
            }
            return value;
        }

        @Override
        void updateHash(MessageDigest md, boolean recursive) {
            // The hash covers the schema xpath and the value, using the platform default charset.
            // A null value contributes only the path, and the recursive flag has no effect for
            // leaves.
            md.update(node.xpath().getBytes());
            if (value != null) {
                md.update(value.getBytes());
            }
        }

        @Override
        protected boolean doPrune(XPathDataProvider dataProvider, DefaultHandlingMode defaultMode) {
            // A leaf is pruned if the base rules say so, if it is a show-no leaf with the matching
            // CLI annotation, or if it carries ned-ignore-compare-config.
            boolean doPrune = super.doPrune(dataProvider, defaultMode) ||
                (isShowNo && node.annotations instanceof ParserAnnotations && node.getCLIAnnotations().isShowNo) ||
                (node.hasAnnotation("ralnetra-common", "ned-ignore-compare-config"));
            // Default pruning is decided as follows. Under global TRIM, a node with REPORT_ALL is
            // kept and a node with EXPLICIT or TRIM is pruned. Under global REPORT_ALL, only TRIM
            // nodes are pruned. FORCED_TRIM prunes every default. In every case the leaf must also
            // satisfy isDefault().
            if (!doPrune &&
                !(defaultMode == DefaultHandlingMode.FORCED_EXPLICIT || defaultMode == DefaultHandlingMode.FORCED_ALL)) {
                /* Defaults are not pruned in FORCED_EXPLICIT or FORCED_ALL mode */
                boolean reportallNode = ((Leaf) node).getDefaultMode() == DefaultHandlingMode.REPORT_ALL;
                boolean trimmedNode   = ((Leaf) node).getDefaultMode() == DefaultHandlingMode.TRIM;
                boolean shouldPrune= (defaultMode == DefaultHandlingMode.FORCED_TRIM) ||
                    trimmedNode || (defaultMode == DefaultHandlingMode.TRIM && !reportallNode);
                doPrune = shouldPrune && isDefault();
            }
            if (doPrune) {
                printDebug("Pruned default (global: %s, node: %s) in %s", defaultMode, ((Leaf) node).getDefaultMode(), this);
            }
            return doPrune;
        }

        public Schemas.SchemaType getType() {
            return ((Leaf)node).schemaType;
        }
        /** Retrieve actual underlying type of a leaf node. This may be a discovered type in case
         * we have union.
         */
        public Schemas.SchemaType getActualType() {
            // The declared type is unwrapped from DisallowedTypes, a leafref is resolved to its
            // target type, and any wrapper found there is unwrapped too. A union is narrowed to
            // the member matching the current value, so the result can be null when no member
            // matches.
            Schemas.SchemaType type = getType();
            if (type instanceof Schema.DisallowedTypes) {
                type = ((Schema.DisallowedTypes)type).getOrigType();
            }
            if (type instanceof Schemas.SchemaTypeLeafRef) {
                type = ((Schemas.SchemaTypeLeafRef)type).resolvedType();
            }
            if (type instanceof DisallowedTypes) {
                type = ((DisallowedTypes)type).getOrigType();
            }
            if (type instanceof Schemas.SchemaTypeUnion) {
                type = ((Schemas.SchemaTypeUnion)type).matchingType(this.value);
            }
            return type;
        }

        /** A leafkey can be deleted in an NSO list entry, as this will implicitly delete
         * the enclosing entry. We set the delete actionflag of both leaf and its list entry in such cases.
         */
        @Override
        public void setDelete(boolean actionDelete) {
            // Deleting a key leaf deletes its whole entry, so the flag goes to the parent.
            // TreeListEntry.setDelete skips key children, which prevents a loop.
            super.setDelete(actionDelete);
            if (node.isKey()) {
                parent.setDelete(actionDelete);
            }
        }

        /**
         * Canonicalization happens before rehash so the hash covers the stored form.
         */
        public void setValue(String value) {
            setCanonical(value);
            rehash();
        }

        public String getValue() {
            return this.value;
        }

        /** Directly retrieve corresponding TreeLeafList from parent TreeEntry, limit to TreeLeaf axis.
         */
        public TreeLeafList getLeafList() {
            // Only leaf-list nodes qualify. The parent's existing tree for this node is returned,
            // and nothing is created.
            if (!(node instanceof LeafList)) {
                throw new RuntimeException(String.format("Can't access leaf %s as leaf-list", getKeyPath()));
            }
            return (TreeLeafList)parent.getTree(node, false);
        }

        public boolean isDefault() {
            String defaultVal = ((Leaf)node).defaultVal;
            // A leaf without a schema default is never default. With default "10", a null value or
            // "10" counts as default, while "010" does not.
            return (defaultVal != null) && (value == null || value.equals(defaultVal));
        }

        public boolean isKey() {
            return node.isKey();
        }

        /**
         * Trying to retrieve a subtree of a leaf node is an error.
         */
        @Override
        TreeNode getTree(Node cnode, boolean create) {
            // Leaves have no children, so every lookup below a leaf is an error.
            throw new RuntimeException(String.format("Can't get child %s from leaf %s", cnode.xpath(), node.xpath()));
        }

        @Override
        String xmlAttribs(DefaultXMLWriter xml) {
            if (xml.annotateXML) {
                Schemas.SchemaType type = getActualType();
                // Annotating writers get y-type set to the argument of the actual type's
                // statement.
                setAttribute("y-type", type.getYstmt().arg);
            }
            return super.xmlAttribs(xml);
        }
        /** Emit contents of leaf when writing XML. */
        @Override
        void emitXMLBody(XMLWriter xml) throws IOException {
                xml.leafValue(this);
        }

        /** Skip ignored deletes and show-no leafs, write empty node when there is no value */
        @Override
        public void emitXML(XMLWriter xml) throws IOException {
            // Skipping needs a delete under NSO data, or an annotated show-no leaf, and the writer
            // must also agree through ignoreDelete. Because of short-circuiting, only those
            // candidate nodes are recorded by a DeleteAwareXMLWriter.
            if (((actionDelete && xml.isNSOData()) ||
                 (isShowNo &&
                  node.annotations instanceof ParserAnnotations && node.getCLIAnnotations().isShowNo)) &&
                xml.ignoreDelete(this) /* check, if deletes are to be ignored */) {
                printDebug("skipping %s of '%s'", (actionDelete ? "delete" : "cli-show-no"), node);
                return;
            }
            if (value != null) {
                super.emitXML(xml);
            }
            else {
                // A leaf without a value is written as an empty node, start and end only.
                xml.emptyNode(this);
            }
        }

        /**
         * Emit the CLI line of the leaf, skipping trimmed defaults. The value is quoted if it
         * contains whitespace.
         */
        @Override
        List<CLIEmitLine> emitCLI(ParserContext pctx) {
            List<CLIEmitLine> annotatedLines = new ArrayList<>();
            Leaf leaf = (Leaf)node;

            printDebug("emit leaf %s (default: %s), leaf mode %s, pctx.mode %s", this, isDefault(), leaf.getDefaultMode(), pctx.cliEmitDefaultMode);

            // Under FORCED_ALL every default is printed. Otherwise a node mode other than EXPLICIT
            // takes precedence over the context mode, and FORCED_EXPLICIT or FORCED_TRIM override
            // both. For example, with default "10" and node mode EXPLICIT: context TRIM skips the
            // leaf, while context EXPLICIT prints it only when "10" was set explicitly rather than
            // left null.
            if (isDefault() && pctx.cliEmitDefaultMode != DefaultHandlingMode.FORCED_ALL) {
                /* we need to consider defaults */
                DefaultHandlingMode mode = leaf.getDefaultMode() != DefaultHandlingMode.EXPLICIT ? leaf.getDefaultMode() : pctx.cliEmitDefaultMode;
                if (pctx.cliEmitDefaultMode == DefaultHandlingMode.FORCED_EXPLICIT) {
                    mode = DefaultHandlingMode.EXPLICIT;
                } else if (pctx.cliEmitDefaultMode == DefaultHandlingMode.FORCED_TRIM) {
                    mode = DefaultHandlingMode.TRIM;
                }
                if (mode == DefaultHandlingMode.TRIM || (mode == DefaultHandlingMode.EXPLICIT && value == null)) {
                    printDebug("skipping trimmed default (%s) of '%s'", leaf.defaultVal, node);
                    return annotatedLines;
                }
            }

            String val = null;
            CLIEmitLine line = new CLIEmitLine(this);
            line.isDelete = actionDelete;
            // cliToken receives the delete flag, so delete lines can use a different token.
            line.add(node.cliToken(actionDelete), false);
            // On delete with noValueOnDelete no value is printed. Otherwise an unset value falls
            // back to the schema default.
            if (!actionDelete || !leaf.leafCLIAnnotations().noValueOnDelete) {
                val = getUntransformed();
                if (val == null) {
                    val = leaf.defaultVal;
                }
            }

            // A show-no leaf becomes a delete line when it has no value.
            if (isShowNo) {
                line.isDelete = (val == null);
            } else if (leaf.isBooleanNo()) {
                // Boolean-no leaves never print their value. The line is a delete when the value
                // is unset, when it is "false" and not being deleted, or when it is "true" and
                // being deleted.
                line.isDelete = (val == null || ("false".equals(val) && !actionDelete) || ("true".equals(val) && actionDelete));
                val = null;
            }

            if (val != null) {
                // Values containing whitespace are quoted so they stay one CLI token.
                if (mustQuoteValue(val)) {
                    val = NedString.stringQuote(val);
                }
                line.add(val, node.getCLIAnnotations().isJoined);
            }
            // Callbacks run on the finished line before it is returned, so they can change it.
            callCallbacks(line, pctx);
            annotatedLines.add(line);
            return annotatedLines;
        }

        /** True if the value contains any whitespace */
        boolean mustQuoteValue(String val)
        {
            // Tabs and newlines count as whitespace too, since Character.isWhitespace is used.
            for (int i = 0; i < val.length(); i++) {
                if (Character.isWhitespace(val.charAt(i)))
                    return true;
            }
            return false;
        }

        /** Retrieve value using an XPath relative to the leaf. Only the leaf itself
         * (null, empty or '.') and paths starting with '../' are handled.
         */
        @Override
        public String value(String xpath) {
            // Each "../" is stripped and resolved one level up. For example, "../../x" asks the
            // parent for "../x". Any other non-empty path except "." throws.
            if (xpath != null && xpath.length() != 0 && !xpath.equals(".")) {
                if (xpath.startsWith("../")) {
                    return parent.value(xpath.substring(3));
                }
                throw new RuntimeException(String.format("Evaluating invalid xpath '%s' relative to %s", xpath, getKeyPath()));
            }
            return value;
        }

        @Override
        public boolean contains(String xpath) {
            throw new RuntimeException(String.format("Can't call contains on leaf %s", node.xpath()));
        }

        @Override
        public List<String> getAllKeyPaths() {
            List<String> keyPaths = new ArrayList<String>();
            // Key leaves contribute no key path of their own. A non-key leaf contributes exactly
            // its own path.
            if (!node.isKey()) {
                keyPaths.add(getKeyPath());
            }
            return keyPaths;
        }
    }

}
