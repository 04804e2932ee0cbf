package com.ralnetra.packages.ned.nedcom;

import com.ralnetra.packages.ned.nedcom.xml.SAXTransformer;
import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Holds the shared schema interfaces and the XMLData handler that loads XML into per-namespace
 * data trees and validates them.
 */
public class Schemas {

    /**
     * Callbacks for traverse(). A visit that returns false skips that node's children and its exit
     * call; leaves and leaf-lists never get an exit call.
     */
    public interface XMLDataTraverser {
        default void visit(Schema.TreeLeaf leaf) {
        }

        default void visit(Schema.TreeLeafList leaf) {
        }

        default boolean visit(Schema.TreeListEntry node) {
            return true;
        }

        default boolean visit(Schema.TreeContainer node) {
            return true;
        }

        default void exit(Schema.TreeContainer node) {
        }

    }

    public interface SchemaType extends SchemaNode, ValueValidator{


        SchemaTypeDef getTypeDef();

        void setTypeDef(SchemaTypeDef typeDef);

        boolean isDerivedFrom(SchemaType schemaType);

        /**
         * A type with no typedef is treated as a built-in type.
         */
        default boolean isNative() {
            return getTypeDef() == null;
        }

        @Override
        default String getGlobalPath(boolean absolute, boolean includeConfig) {
            return getParent().getGlobalPath(absolute, includeConfig);
        }

        /**
         * Returns this type cast to classType when it implements it, otherwise null, so callers
         * test and cast in one step.
         */
        default <T> T isAssignableFrom(Class<T> classType) {
            if (classType.isAssignableFrom(getClass())) {
                return classType.cast(this);
            }
            return null;
        }
    }

    public interface SchemaIdentity extends SchemaNode, SchemaIdentityBased {
        List<SchemaIdentity> getDerived();
        default String getGlobalName() {
            return String.format("%s:%s", getModule().getPrefix(), getName());
        }
        void addDerived(SchemaIdentity derived);

        /**
         * is this identity derived from given base?
         * @param base base to check
         * @return true, if derived
         */
        default boolean isDerivedFrom(SchemaIdentity base) {
            // Walks the bases recursively, so indirect derivation counts. An identity is not
            // derived from itself unless it lists itself as a base.
            for (SchemaIdentity b: getBases()) {
                if (base == b || b.isDerivedFrom(base)) {
                    return true;
                }
            }
            return false;
        }
        /**
         * Depth-first search of the derived identities; the first match wins and null means no
         * identity of that name exists below this one.
         */
        default SchemaIdentity findDerivedByName(String name) {
            SchemaIdentity derived = null;
            for (SchemaIdentity d: getDerived()) {
                if (d.getName().equals(name)) {
                    derived = d;
                } else {
                    derived = d.findDerivedByName(name);
                }
                if (derived != null) {
                    break;
                }
            }
            return derived;
        }

    }

    /**
     * toString() gives prefix:name and moduleAndName() gives module-name:name, so the two differ
     * whenever the prefix is not the module name.
     */
    public final static class PrefixedName {
        public final SchemaModule module;
        public final String name;

        public PrefixedName(SchemaModule module, String name) {
            this.module = module;
            this.name = name;
        }

        @Override
        public String toString() {
            return String.format("%s:%s", module.getPrefix(), name);
        }

        public String moduleAndName() {
            return String.format("%s:%s", module.getName(), name);
        }
    }


    /**
     * SAX handler that builds one data tree per namespace in dataRoots and queues leafref,
     * mandatory and must checks for after the load. Parse state lives in fields, so one instance
     * must not handle two documents at once.
     */
    public static class XMLData implements SAXTransformer.SAXTransformerHandler {
        public final SchemaStore store;

        public final Map<String, Schema.TreeNode> dataRoots;

        SAXTransformer transformer;
        Schema.TreeNode current;
        Schema.TreeNode lastModeledParent;

        String stripPath;
        boolean filterUnmodeled;
        boolean preserveAttributes;
        boolean annotateXML;
        StringWriter unmodeledWriter;
        StringWriter captureWrapper;
        Set<SchemaNode> schemaNodes;
        BiFunction<SchemaNode, String, Void> unmodeledCallback;

        Map<Schema.Node, List<Schema.TreeLeaf>> leafRefValues;
        List<Schema.TreeLeaf> leafRefs;
        Map<Schema.Node, List<SchemaNode>> mandatoryCache;
        Map<Schema.TreeNode, List<SchemaNode>> mandatoryToCheck;
        Set<Schema.TreeNode> mustToCheck;
        boolean leafHasXMLContent;
        boolean leafWasPresent;
        boolean canonicalizeInput;
        boolean validateMandatory;
        boolean validateMust;

        public XMLData(SchemaStore store) {
            this(store, new HashMap<>());
        }

        public XMLData(SchemaStore store, String stripPath, boolean filterUnmodeled,
                       BiFunction<SchemaNode, String, Void> unmodeledCallback) {
            this.store = store;
            this.stripPath = stripPath;
            this.dataRoots = new HashMap<>();
            this.current = null;
            this.filterUnmodeled = filterUnmodeled;
            this.preserveAttributes = false;
            this.canonicalizeInput = false;
            this.validateMandatory = false;
            this.unmodeledCallback = unmodeledCallback;
            leafRefValues = new HashMap<>();
            leafRefs = new ArrayList<>();
            mandatoryCache = new HashMap<>();
            mandatoryToCheck = new HashMap<>();
            mustToCheck = new HashSet<>();
        }

        /**
         * Unmodeled XML is filtered by default, and no wrapper path is stripped.
         */
        public XMLData(SchemaStore store, Map<String, Schema.TreeNode> dataRoots) {
            this(store, null, true, null);
            this.dataRoots.putAll(dataRoots);
        }

        public void load(Reader xml) throws IOException {
            SAXTransformer.transformXML(xml, this);
        }

        @Override
        public void enterDocument(SAXTransformer transformer) throws IOException {
            this.transformer = transformer;
        }

        @Override
        public void enterNode(SAXTransformer transformer, String currentPath, Map<String, String> attributes) throws IOException {

            // inside a captured unmodeled subtree
            if (unmodeledWriter != null) {
                // While unmodeledWriter is set, every nested element belongs to the captured
                // subtree and is skipped here.
                return;
            }
            String qTag = transformer.getQTag();

            int i = qTag.indexOf(':');
            // An unprefixed tag looks up the "" prefix, which resolves to the default namespace.
            String prefix = (i > -1) ? qTag.substring(0, i) : "";
            String ns = transformer.getNSMap().getURI(prefix);
            Schema.TreeNode parent = this.current;
            SchemaNode schemaChild = null;
            // Kept so that capturedSubTree() can restore the parent after current is set to null
            // for an unmodeled element.
            lastModeledParent = this.current;
            leafHasXMLContent = false;


            // A top-level element is matched by namespace across all modules; deeper elements are
            // matched under the current schema node.
            boolean atRoot = parent == null || parent.parent == null;
            if (atRoot) {
                try {
                    Schema schema = (Schema) store.getModuleByNamespace(ns);
                    if (schema != null) {
                        schemaChild = schema.findChild(transformer.getTag(), true);
                        if (schemaChild != null) {
                            // One data root per namespace, created by the first modeled top-level
                            // element of that namespace.
                            parent = dataRoots.computeIfAbsent(ns, k -> schema.newDataTree());
                        }
                    }
                } catch (Exception e) {
                    // Any failure here leaves schemaChild null, so the element is captured as
                    // unmodeled instead of aborting the load.
                    System.out.println("ERROR finding ns '"+ns+"' : " + e.getMessage());
                }
            } else {
                schemaChild = this.current.node.findChild(ns, transformer.getTag(), true);
            }

            if (schemaChild == null || parent == null) {
                // no schema node for this element: treat it as unmodeled
                unmodeledWriter = new StringWriter();
                // capture subtree but report it up at capturedSubTree()
                transformer.captureSubtree(unmodeledWriter);
                // Markup nested inside a leaf marks that leaf's value invalid when the leaf is
                // exited.
                leafHasXMLContent = this.current instanceof Schema.TreeLeaf;
                // A null current makes exitNode() ignore the element until capturedSubTree()
                // restores the parent.
                this.current = null;
            } else {
                if (schemaChild instanceof Schema.Leaf) {
                    // Recorded before getTree() may create the leaf. If the value later proves
                    // invalid, only a leaf created by this element is removed.
                    leafWasPresent = ((Schema.TreeContainer) parent).hasChild((Schema.Node) schemaChild);
                }
                if (schemaNodes != null) {
                    schemaNodes.add(schemaChild);
                }
                this.current = parent.getTree((Schema.Node) schemaChild, true);

                if (preserveAttributes) {
                    for (Map.Entry<String, String> attr : transformer.getCurrentAttributes().entrySet()) {
                        this.current.setAttribute(attr.getKey(), attr.getValue());
                    }
                }
            }
        }

        @Override
        public void exitNode(SAXTransformer transformer, String currentPath) throws IOException {
            if (this.current != null) {

                boolean removeNode = false;
                boolean doValidateMandatory = false;
                // The operation attribute is keyed by whatever prefix the document binds to the
                // NETCONF base namespace.
                String nc = transformer.getNSMap().getPrefix("urn:ietf:params:xml:ns:netconf:base:1.0");
                String op = this.current.getAttribute(nc +":operation");
                // remove and delete drop this node. For a list entry, an existing entry with the
                // same keys is also removed.
                if ("remove".equals(op) || "delete".equals(op)) {
                    removeNode = true;
                    // remove node in tree
                    if (this.current instanceof Schema.TreeListEntry) {
                        Schema.TreeListEntry existing = ((Schema.TreeListEntry) this.current).getExistingKeyedInstance();
                        if (existing != null) {
                            existing.removeFromParent();
                        } else if ("delete".equals(op)) {
                        }
                    }

                }
                if (!removeNode) {

                    if (this.current instanceof Schema.TreeLeaf) {
                        Schema.TreeLeaf treeLeaf = (Schema.TreeLeaf) this.current;
                        SchemaType type = treeLeaf.getType();

                        // A leaf containing child markup is invalid whatever its text is.
                        boolean isValid = !leafHasXMLContent;
                        String value = transformer.currentCharacters().toString();
                        if (isValid) {
                            SchemaTypeIdentityRef idRefType = type.isAssignableFrom(SchemaTypeIdentityRef.class);
                            if (idRefType != null) {
                                // handle identityref
                                // resolve prefixed identity name using either the immediate prefix,
                                //  or globally as module prefix.
                                PrefixedName prefixedName = store.resolveForeignName(value,
                                        prefix1 -> transformer.getNSMap().getURI(prefix1));
                                // Falls back to treating the value's prefix as a module prefix
                                // known to the store, when the document's xmlns bindings do not
                                // resolve it.
                                if (prefixedName == null) {
                                    prefixedName = store.resolveForeignName(value,
                                            prefix1 -> store.getModuleByPrefix(prefix1).getNamespace());
                                }
                                SchemaIdentity validatedId = prefixedName != null ?
                                        prefixedName.module.getIdentity(prefixedName.name) : null;
                                // The identity is rewritten as module-prefix:name. For example,
                                // "x:eth" with x bound to the namespace of a module whose prefix
                                // is "m" becomes "m:eth". An unresolved value is kept unchanged.
                                String canonicalized = validatedId != null ? validatedId.getGlobalName() : value;

                                SchemaType matchedType = type;
                                // For a union, the member type that accepts the value decides
                                // validity and whether identityref handling continues.
                                if (type instanceof SchemaTypeUnion) {
                                    matchedType = ((SchemaTypeUnion) type).matchingType(canonicalized);
                                    isValid = matchedType != null;
                                } else {
                                    isValid = type.validate(canonicalized);
                                }

                                idRefType = matchedType.isAssignableFrom(SchemaTypeIdentityRef.class);
                                if (isValid && idRefType != null) {
                                    String prefix = "";
                                    String ns = null;

                                    // check if we want to convert the data to use our prefix
                                    if (canonicalizeInput) {
                                        // if validated, get exact matched id, and use it as canonical
                                        if (validatedId == null) {
                                            // An unresolved value inside a union is tried as an
                                            // unprefixed identity against each identityref member
                                            // type.
                                            if (type instanceof SchemaTypeUnion) {
                                                for (SchemaType t: ((SchemaTypeUnion) type).getTypesRecursive()) {
                                                    if (t instanceof SchemaTypeIdentityRef && t.validate(value)) {
                                                        validatedId = ((SchemaTypeIdentityRef)t).findUnprefixedIdentity(value);
                                                        if (validatedId != null) break;
                                                    }
                                                }
                                            }
                                            // no matching identity found
                                            if (validatedId == null) {
                                                // Aborts the whole load rather than storing an
                                                // identity that cannot be canonicalized.
                                                throw new RuntimeException(
                                                    String.format("Couldn't find valid identity '%s' for %s", value, currentPath));
                                            }
                                            canonicalized = validatedId.getGlobalName();
                                        }
                                        value = canonicalized;
                                        prefix = validatedId.getModule().getPrefix();
                                        ns = validatedId.getModule().getNamespace();
                                    } else {
                                        // Without canonicalizing, the document's own prefix is
                                        // kept, and its namespace is declared from the document's
                                        // bindings. A value starting with ':' gets no prefix.
                                        int i = value.indexOf(':');
                                        if (i > 0) {
                                            prefix = value.substring(0, i);
                                            ns = transformer.getNSMap().getURI(prefix);
                                        }
                                    }
                                    // An empty prefix means no xmlns attribute is added.
                                    if (!"".equals(prefix)) {
                                        treeLeaf.setAttribute(String.format("xmlns:%s", prefix), ns);
                                    }
                                }
                            } else {
                                isValid = type.validate(value);
                            }
                        }
                        if (isValid) {
                            treeLeaf.setValue(value);
                            if (canonicalizeInput) {
                                String canonicalized = treeLeaf.getCanonical();
                                // The raw value is stored first because getCanonical() derives the
                                // canonical form from the leaf's current value.
                                treeLeaf.setValue(canonicalized);
                            }
                            // Targets are indexed by schema leaf so that checkLeafRefTarget() can
                            // search all values of a target at once.
                            if (((Schema.Leaf) this.current.node).isLeafRefTarget()) {
                                addLeafRefTarget(treeLeaf);
                            }
                            SchemaTypeLeafRef leafref = type.isAssignableFrom(SchemaTypeLeafRef.class);
                            if (leafref != null ) {
                                // Only leafrefs whose value passes their own type check are queued
                                // for target validation.
                                if (leafref.validate(value)) {
                                    addLeafRef(treeLeaf);
                                }
                            }


                            // Each leaf-list element adds a new leaf at the end of the sequence.
                            // If an earlier element already holds the same value, that last
                            // element is dropped. current becomes the leaf-list so the step to the
                            // parent at the end leaves the leaf-list.
                            if (this.current.node instanceof Schema.LeafList) {
                                Schema.TreeLeafList leafList = (Schema.TreeLeafList) this.current.parent.getTree(this.current.node ,false);
                                boolean duplicate = false;
                                for (Schema.TreeNode n: leafList.sequence) {
                                    if (((Schema.TreeLeaf)n).value.equals(treeLeaf.value)) {
                                        duplicate = n != treeLeaf;
                                        break;
                                    }
                                }
                                if (duplicate) {
                                    leafList.sequence.remove(leafList.sequence.size() - 1);
                                }
                                this.current = leafList;
                            }
                        } else {
                            // An invalid value removes only a leaf this element created; an
                            // existing leaf keeps its earlier value.
                            if (!leafWasPresent) {
                                removeNode = true;
                            }
                        }
                    } else {
                        if (this.current instanceof Schema.TreeListEntry) {
                            try {
                                String yang = transformer.getNSMap().getPrefix("urn:ietf:params:xml:ns:yang:1");
                                String insert = String.format("%s:insert", yang);
                                String where = this.current.getAttribute(insert);
                                // Insert and key attributes are moved from the document's prefix
                                // for the YANG namespace to the fixed "yang" prefix. Nothing
                                // changes when the document already uses "yang".
                                if (where != null && !"yang".equals(yang)) {
                                    this.current.setAttribute(insert, null);
                                    this.current.setAttribute("yang:insert", where);
                                    String ykey = String.format("%s:key", yang);
                                    String keyval = this.current.getAttribute(ykey);
                                    if (keyval != null) {
                                        this.current.setAttribute(ykey, null);
                                        this.current.setAttribute("yang:key", keyval);
                                    }
                                }

                                ((Schema.TreeListEntry) this.current).addToKeyedInstances();
                                doValidateMandatory = validateMandatory;
                            } catch (RuntimeException e) {
                                // entry could not be added to the keyed instances: drop it
                                removeNode = true;
                            }
                        } else if (this.current instanceof Schema.TreeContainer) {
                            boolean isPresence = this.current.node.isPresence();
                            // A non-presence container left empty after its children is pruned.
                            // Only presence containers and list entries queue a mandatory check.
                            if (((Schema.TreeContainer) this.current).isEmpty() && !isPresence) {
                                removeNode = true;
                            }
                            doValidateMandatory = isPresence && validateMandatory;
                        }
                    }
                }
                if (removeNode) {
                    this.current.removeFromParent();
                } else {
                    // Must expressions are only queued here and evaluated in getInvalidMust()
                    // after the whole document is loaded, since they may refer to data that comes
                    // later.
                    if (validateMust && this.current.node.getYstmt().getSubStmtArg("must", null) != null) {
                        mustToCheck.add(this.current);
                    }
                    if (doValidateMandatory) {
                        checkMandatoryChildren(this.current);
                    }
                }
                // Steps up one level. Together with the assignment in enterNode() this keeps
                // current in step with the element nesting.
                this.current = this.current.parent;

            }
        }

        private void checkMandatoryChildren(Schema.TreeNode current) {
            // Cached per schema node. Leaves with a default and non-config nodes are excluded
            // because they can never be missing. Nodes with no mandatory children are not queued.
            List<SchemaNode> mandatoryChildren = mandatoryCache.computeIfAbsent(current.node,
                    node -> node.collectMandatoryChildren(
                            new ArrayList<>()).stream()
                            .filter(c -> (!(c instanceof SchemaLeaf) || ((SchemaLeaf)c).getDefault() == null) && c.isConfig())
                            .collect(Collectors.toList()));

            if (mandatoryChildren.size() > 0) {
                mandatoryToCheck.put(current, mandatoryChildren);
            }
        }

        @Override
        public void capturedSubTree(SAXTransformer transformer, Writer captureWriter, String currentPath) throws IOException {
            // find parent schema TreeNode
            current = lastModeledParent;

            String unmodeledXML = unmodeledWriter.toString();

            if (current instanceof Schema.TreeXMLNode) {
                ((Schema.TreeXMLNode) current).setXML(unmodeledXML);
            }
            // When unmodeled XML is not filtered, the captured text is written through to the
            // transformer's output unchanged.
            if (!filterUnmodeled) {
                // output everything
                transformer.writeRaw(unmodeledXML);
            }
            if (unmodeledCallback != null) {
                // The callback gets the modeled parent's schema node, or null for an unmodeled
                // top-level element.
                unmodeledCallback.apply(current != null ? current.node : null, unmodeledXML);
            }

            // reset capture target
            unmodeledWriter = null;
        }

        void addLeafRefTarget(Schema.TreeLeaf leaf) {
            List<Schema.TreeLeaf> values = leafRefValues.get(leaf.node);
            if (values == null) {
                values = new ArrayList<>();
                leafRefValues.put(leaf.node, values);
            }
            values.add(leaf);
        }

        void addLeafRef(Schema.TreeLeaf leaf) {
            leafRefs.add(leaf);
        }

        public SAXTransformer getSAXTransformer() {
            return transformer;
        }

        /**
         * validate all leafref values have match in relative path
         */
        public void validateLeafRefs() {
            validateLeafRefs(leaf -> {
                String msg = compilerErrorMsg(leaf.node.getYstmt(), "Invalid leafref %s : %s", leaf.getKeyPath(true), leaf.getValue());
                throw new RuntimeException(msg);
            });
        }

        /**
         * validate all leafref values have match in relative path
         */
        public void validateLeafRefs(Function<Schema.TreeLeaf, Void> invalidCallback)  {
            for (Schema.TreeLeaf leaf: leafRefs) {
                if (!checkLeafRefTarget(leaf)) {
                    invalidCallback.apply(leaf);
                }
            }
        }

        /**
         * Check if leafref has matching value with target
         * @param leaf leafref to check
         * @return true, if ok, false otherwise
         */
        boolean checkLeafRefTarget(Schema.TreeLeaf leaf) {
            SchemaTypeLeafRef leafRef = leaf.getType().isAssignableFrom(SchemaTypeLeafRef.class);
            // A value equal to the target leaf's default is accepted even if no target instance
            // exists.
            Schema.Leaf targetLeaf = (Schema.Leaf) leafRef.targetLeaf;
            String value = leaf.getValue();
            String defVal = targetLeaf.getDefault();


            boolean valid = false;
            List<Schema.TreeLeaf> values = leafRefValues.get(targetLeaf);
            if (defVal != null && defVal.equals(value)) {
                valid = true;
            } else if (values != null) {
                Schema.TreeNode commonAncestor = leaf;
                String path = leafRef.getPath();

                // Each leading "../" climbs one data level. For example, "../../m:name" climbs two
                // levels from the leaf, and only targets below that ancestor's key path match. An
                // absolute path climbs nothing, so a matching value anywhere is accepted.
                while (path.startsWith("../")) {
                    commonAncestor = commonAncestor.getParent();
                    path = path.substring(3);
                }

                String commonPrefix = commonAncestor != leaf ? commonAncestor.getKeyPath(true) : null;

                // check all same target value is in scope of common ancestor
                for(Schema.TreeLeaf targetValue: values) {
                    if (value.equals(targetValue.getValue())) {
                        valid = commonPrefix == null || targetValue.getKeyPath(true).startsWith(commonPrefix);
                        // take any in scope match
                        if (valid) break;
                    }
                }
            }
            return valid;
        }


        /**
         * @return a Map from data node to its missing mandatory schema children
         */
        public Map<Schema.TreeNode, List<SchemaNode>> getMissingMandatory() {
            Map<Schema.TreeNode, List<SchemaNode>> missingMandatory = new HashMap<>();
            for (Map.Entry<Schema.TreeNode, List<SchemaNode>> e: mandatoryToCheck.entrySet()) {
                Schema.TreeNode current = e.getKey();
                List<SchemaNode> mandatoryChildren = e.getValue();

                // Data context for evaluating when conditions relative to the node being checked.
                Schema.DataTreeProvider dataTree = new Schema.DataTreeProvider(dataRoots, current);
                for (SchemaNode mandatoryChild: mandatoryChildren) {
                    boolean isMissing;

                    SchemaChoice choice = null;
                    // A mandatory choice is looked up through its parent node, and the choice
                    // itself is reported if no case is present.
                    if (mandatoryChild instanceof SchemaChoice) {
                        choice = (SchemaChoice) mandatoryChild;
                        mandatoryChild = mandatoryChild.getParent();
                        if (mandatoryChild == null) {
                            // choice without parent: nothing to check
                            continue;
                        }
                    }


                    String relativePath = ((Schema.Node)mandatoryChild).getModulePrefixedPath(current.node);
                    Schema.TreeNode child = current.getTreeNode(relativePath);

                    isMissing = false;
                    if (child == null) {
                        boolean present = true;
                        // An absent child counts as missing only if every when condition from it
                        // up to the checked node holds; the walk stops at the first false
                        // condition.
                        for (SchemaNode n = mandatoryChild; present && n != current.node; n = n.getDataParent()) {
                            Schema.Node sn = (Schema.Node) n;
                            if (sn.getAnnotations().getWhen() != null) {
                                dataTree.setEvalInChild(sn);
                                present = sn.getAnnotations().getWhen().eval(dataTree);
                            }
                        }
                        isMissing = present;
                    } else if (child instanceof Schema.TreeSequence) {
                        // An absent min-elements means 0. For example, min-elements 2 with one
                        // entry is reported as missing.
                        int minElements = Integer.parseInt(child.node.getYstmt().getSubStmtArg("min-elements", "0"));
                        isMissing = minElements > ((Schema.TreeSequence) child).sequence.size();
                    }
                    if (choice != null) {
                        // process choice
                        if (!isMissing && child != null) {
                            isMissing = !((Schema.TreeContainer)child).choiceExists(choice);
                        }
                        if (isMissing) {
                            mandatoryChild = choice;
                        }
                    }
                    if (isMissing) {
                        missingMandatory.computeIfAbsent(current, tn -> new ArrayList<>() )
                                .add(mandatoryChild);
                    }
                }
            }

            return missingMandatory;
        }

        /**
         * @return list of nodes whose must expression evaluates to false
         */
        public List<Schema.TreeNode> getInvalidMust() {
            List<Schema.TreeNode> invalidMust = new ArrayList<>();
            for (Schema.TreeNode current: mustToCheck)  {
                // Only the first must statement is evaluated. Newlines are replaced by spaces
                // before parsing. A node whose expression fails to parse, validate or evaluate is
                // not reported.
                Schema.Ystmt mustStmt = current.node.getYstmt().getSubStmt("must");
                String expr = mustStmt.arg.replace("\n", " ");
                try {
                    Schema.XPathEval.XPathExpr mustExpr = Schema.XPathEval.parseExpression(expr);
                    Schema.ParserAnnotations.validateXPathExpr(current.node, mustStmt, mustExpr);
                    Schema.DataTreeProvider dataTree = new Schema.DataTreeProvider(dataRoots, current);
                    if (!mustExpr.eval(dataTree)) {
                        invalidMust.add(current);
                    }
                } catch (Exception e) {
                    // silently ignore must expressions that fail to parse or evaluate
                }
            }

            return invalidMust;
        }

        @Override
        public String stripWrapperPath() {
            return stripPath;
        }

        public void collectSchemaNodes() {
            schemaNodes = new HashSet<>();
        }

        public Set<SchemaNode> getSchemaNodes() {
            return schemaNodes;
        }

        public void setStripWrapperPath(String wrapperPath) {
            this.stripPath = wrapperPath;
        }

        public void setPreserveAttributes(boolean preserveAttributes) {
            this.preserveAttributes = preserveAttributes;
        }

        public void setAnnotateXML(boolean annotateXML) {
            this.annotateXML = annotateXML;
        }

        public void setCanonicalizeInput(boolean canonicalizeInput) {
            this.canonicalizeInput = canonicalizeInput;
        }

        public void setValidateMandatory(boolean validateMandatory) {
            this.validateMandatory = validateMandatory;
        }

        public void setValidateMust(boolean validateMust) {
            this.validateMust = validateMust;
        }

        public Schema.TreeNode setCurrentKeyPath(String keyPath) {
            return setCurrent(createNodeByKeyPath(keyPath));
        }
        public Schema.TreeNode createNodeByKeyPath(String keyPath) {
            // Expects a key path of one leading character followed by a module prefix, as in
            // "/m:...", and creates the data root for that module if needed.
            String prefix = keyPath.substring(1, keyPath.indexOf(':'));
            Schema schema = (Schema) store.getModuleByPrefix(prefix);
            Schema.TreeNode root = dataRoots.computeIfAbsent(schema.getNamespace(), k -> schema.newDataTree() );
            return root.createTreeNode(keyPath);
        }

        public Schema.TreeNode getNodeByKeyPath(String keyPath) {
            int i = keyPath.indexOf(':');
            // Rejects a key path with no colon or an empty prefix. Returns null when no data root
            // exists for that module yet.
            if (i < 2) {
                throw new RuntimeException("Invalid keypath, must prefix root: " + keyPath);
            }
            String prefix = keyPath.substring(1, i);
            Schema schema = (Schema) store.getModuleByPrefix(prefix);
            Schema.TreeNode root = dataRoots.get(schema.getNamespace());
            Schema.TreeNode node = null;
            if (root != null) {
                node = root.getTreeNode(keyPath);
            }

            return node;
        }

        /**
         * Set current node for XML data traversal. Its root is registered as data root
         * for its namespace if none exists yet.
         */
        public Schema.TreeNode setCurrent(Schema.TreeNode current) {
            this.current = current;
            Schema schema = current.node.getSchema();
            Schema.TreeNode curRoot = dataRoots.get(schema.getNamespace());
            Schema.TreeNode newRoot = current.getRoot();
            // Only one data root per namespace is allowed; a node from a different tree of the
            // same namespace is rejected.
            if (curRoot == null) {
                dataRoots.put(schema.getNamespace(), newRoot);
            } else if (curRoot != newRoot) {
                throw new RuntimeException("Can't change existing data root");
            }
            return current;
        }


        public void generateDeviceXML(Writer xmlOut, String deviceId, boolean canonical) throws IOException {
            generateDeviceXML(xmlOut, deviceId, canonical, false);
        }

        public void generateDeviceXML(Writer xmlOut, String deviceId, boolean canonical, boolean pretty) throws IOException {
            // Wraps the generated XML in a device element with name and config children.
            xmlOut.append(String.format("<device><name>%s</name><config>\n", deviceId));
            generateXML(xmlOut, canonical, pretty);
            xmlOut.append("\n</config></device>\n");

        }

        public void generateXML(Writer xmlOut) throws IOException {
            generateXML(xmlOut, false, false);
        }

        public void generateXML(Writer xmlOut, boolean canonical, boolean pretty) throws IOException {
            // Each root gets its own writer. Roots are emitted in HashMap order, which is
            // unspecified.
            for (Schema.TreeNode root : dataRoots.values()) {
                Schema.DefaultXMLWriter xml = new Schema.DefaultXMLWriter(xmlOut);
                xml.setCanonical(canonical);
                xml.setPretty(pretty);
                xml.setAnnotateXML(annotateXML);
                root.emitXML(xml);
            }
        }

        public void traverse(XMLDataTraverser traverser) {
            for (Schema.TreeNode root : dataRoots.values()) {
                traverse(root, traverser);
            }
        }

        public void traverse(Schema.TreeNode root, XMLDataTraverser traverser) {
            Iterable<Schema.TreeNode> iterable = null;

            if (root instanceof Schema.TreeLeaf) {
                traverser.visit((Schema.TreeLeaf) root);
            } else if (root instanceof Schema.TreeLeafList) {
                traverser.visit((Schema.TreeLeafList) root);
            } else if (root instanceof Schema.TreeListEntry) {
                // List entries are tested before containers so an entry's children are walked as a
                // map rather than as a list sequence.
                if (traverser.visit((Schema.TreeListEntry) root)) {
                    iterable = ((Schema.TreeListEntry) root).children.values();
                }
            } else if (root instanceof Schema.TreeContainer) {
                if (traverser.visit((Schema.TreeContainer) root)) {
                    if (root instanceof Schema.TreeList) {
                        iterable = ((Schema.TreeList) root).getSequence();
                    } else {
                        iterable = ((Schema.TreeContainer) root).children.values();
                    }
                }
            }

            if (iterable != null) {
                for (Schema.TreeNode c : iterable) {
                    traverse(c, traverser);
                }

                // exit is reached only when a visit returned true, so leaves and leaf-lists never
                // get one.
                traverser.exit((Schema.TreeContainer) root);
            }

        }
    }

}
