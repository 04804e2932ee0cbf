package com.ralnetra.packages.ned.nedcom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Schemas {

    final static Set<String> schemaNodeStmts;

	/**
	 *
	 * YANG basic type definition
	 *
	 */
    public interface SchemaType extends SchemaNode, ValueValidator {

        SchemaTypeDef getTypeDef();

        void setTypeDef(SchemaTypeDef def);

        boolean isDerivedFrom(SchemaType typeDef);

        default boolean isNative() {
            // A type without a typedef is a built-in YANG type.
            return getTypeDef() == null;
        }

        @Override
        default String getGlobalPath(boolean forcePrefix,boolean noNonData) {
            return getParent().getGlobalPath(forcePrefix,noNonData);
        }

        @SuppressWarnings("unchecked")
        default <T> T isAssignableFrom(Class<T> clazz) {
            // This works as a typed instanceof: it returns this when the runtime class implements
            // clazz, otherwise null.
            if (clazz.isAssignableFrom(getClass())) {
                return (T)this;
            } else {
                return null;
            }
        }
    }

    interface DefaultValueSetter {
        void setDefault(String value);
    }

    interface DefaultValueGetter {
        String getDefault();
    }

    public interface SchemaLeaf extends SchemaNode, DefaultValueSetter, DefaultValueGetter {
        default void setSchemaType(SchemaType t) {
            // This default only registers leafref leaves and stores no type.
            if (t.isAssignableFrom(SchemaTypeLeafRef.class) != null) {
                getModule().getLeafRefs().add(this);
            }
        }
        SchemaType getSchemaType();
        default boolean isLeafRefTarget() {
            return getModule().isLeafRefTarget(this);
        }
        @Override
        default SchemaNode connectWith(SchemaNode parent, SchemaNode fs) {
            fs = SchemaNode.super.connectWith(parent, fs);

            SchemaType type = getSchemaType();
            if (type instanceof SchemaTypeIdentityRef) {
                // Perform some early resolving of the default identity
                String defVal = getDefault();
                if (defVal != null) {
                   PrefixedName idref = getDeclaringModule().resolvePrefixedName(defVal, this);
                   idref.module.getLinkage().resolveIdentifier(getYstmt().getSubStmt("default"),
                          "identity", idref.name);
                }
            } else if (type == null) {
                getModule().getStore().compilerError(Diagnostic.Error.ILLEGAL_STATEMENT, getYstmt(),
                                                     "Missing type");
            } else if (getDefault() != null &&
                "true".equals(getYstmt().getSubStmtArg("mandatory", "false")) &&
                "true".equals(getYstmt().getSubStmtArg("config", "true"))) {
                getModule().getStore().compilerError(Diagnostic.Error.ILLEGAL_STATEMENT,
                                       getYstmt().getSubStmt("mandatory"),
                                       "A leaf can't have a default value when 'mandatory' is 'true'");
           }
            return fs;
        }
        @Override
        default SchemaNode copyToParent(SchemaNode parent, SchemaNode ref)
                throws Exception {
            ref = SchemaNode.super.copyToParent(parent, ref);
            ((SchemaLeaf)ref).setSchemaType((SchemaType) getSchemaType().copy());
            return ref;
        }
    }

    public interface SchemaChoice extends SchemaContainer, DefaultValueSetter, DefaultValueGetter, SchemaNonData {
        @Override
        default void extractChildren(Schema.Ystmt stmt)
                throws Exception {
            SchemaContainer.super.extractChildren(stmt);
            Map<String, SchemaNode> cases = new HashMap<>();
            for (SchemaNode c = getFirstChild();
                    c != null;
                    c = c.getNextSibling()) {
                // Reassigning c to the wrapper keeps the loop going, because the wrapper has taken
                // over the wrapped node's siblings.
                if (!(c instanceof SchemaCase))
                    c = wrapInImplicitCase(c);
                // Names of implicit cases equal the wrapped node's name, so a plain node and an
                // explicit case sharing a name collide here; the later one replaces the earlier in
                // the map.
                if (cases.containsKey(c.getName())) {
                    SchemaNode prev = cases.get(c.getName());
                    getModule().getStore().compilerError(Diagnostic.Error.REDEFINE_DATA_NODE, c.getYstmt(),
                                "Redefining case previously defined at %s:%d",
                                prev.getYstmt().fileName, prev.getYstmt().stmtStartLine);
                }
                cases.put(c.getName(), c);
            }
            // Cases are flattened by addAllSchemaChildren, so two nodes with the same name in
            // different cases of this choice are reported too. Null means nodes from every module
            // are checked.
            checkForRedefinitions(null, this.getFirstChild());

            String defaultCase = getDefault();
            // The default must name a case, and an implicit case counts under its wrapped node's
            // name.
            if (defaultCase != null && !cases.containsKey(defaultCase)) {
                getModule().getStore().compilerError(Diagnostic.Error.ILLEGAL_STATEMENT, stmt,
                            "Missing default case %s", defaultCase);
            }
        }
        @Override
        default void appendChildren(SchemaNode c) {
            // Wrapping the first node detaches it from the chain, so c is moved to its wrapper;
            // appending the old c would append that single node only.
            boolean first = true;
            for (SchemaNode i = c; i != null; i = i.getNextSibling()) {
                if (!(i instanceof SchemaCase))
                    i = wrapInImplicitCase(i);
                if (first)
                    c = i;
                first = false;
            }
            SchemaContainer.super.appendChildren(c);
        }
    }

    public interface SchemaCase extends SchemaContainer, SchemaNonData {

    }

    public interface SchemaList extends SchemaContainer {
        String[] getKeyNames();
        /**
         * This default ignores the names.
         */
        default void setKeyNames(String[] names) {
        }
        default SchemaLeaf getKeyLeaf(String name) {
            return (SchemaLeaf)findChild(name);
        }
        @Override
        default SchemaNode connectWith(SchemaNode parent, SchemaNode fs) {
            fs = SchemaContainer.super.connectWith(parent, fs);
            String[] keys = getKeyNames();
            // Missing keys are only reported, and the list stays connected.
            if (keys != null) {
                for (int i = 0; i < keys.length; i++) {
                    String key = keys[i];
                    SchemaLeaf keyLeaf = (SchemaLeaf)findChild(key);
                    if (keyLeaf == null) {
                        getModule().getStore().compilerError(Diagnostic.Error.ILLEGAL_STATEMENT, getYstmt(),
                                 "Missing key '%s'", key);
                    }
                }
            }
            return fs;
        }
    }

    public interface SchemaUses extends SchemaNode {

        default SchemaGrouping getGrouping() {
            // Will give us a prefix:name reference
            PrefixedName grpRef = getDeclaringModule().resolvePrefixedName(getName(), this);
            SchemaGrouping grouping = null;
            grouping = (SchemaGrouping) (grpRef.module.getLinkage()
                    .resolveIdentifier(getYstmt(), "grouping", grpRef.name));
            return grouping;
        }

        default void augmentAndRefine(SchemaNode parent) throws Exception {
            for (SchemaNode c = getFirstChild(); c != null; c = c.getNextSibling()) {
                // Every child of a uses node is handled as either augment or refine.
                if (c instanceof SchemaAugment)
                    ((SchemaAugment) c).doAugment(parent);
                else
                    ((SchemaRefine) c).doRefine(parent);
            }
        }

        @Override
        default SchemaNode connectWith(SchemaNode parent, SchemaNode fs) {
            SchemaGrouping grouping = getGrouping();
            if (grouping != null) {
                // The reference is recorded before expansion. Checked exceptions become a
                // diagnostic and fs stays as it was, while runtime exceptions propagate.
                grouping.addReference(this);
                try {
                    fs = grouping.expandInto(parent, fs, this);
                } catch (RuntimeException e) {
                    throw e;
                } catch (Exception e) {
                    getModule().getStore().compilerError(Diagnostic.Error.INTERNAL_ERROR, getYstmt(),
                            "Error while extracing grouping %s: %s", getName(), e.getMessage());
                }
            }
            return fs;
        }

    }

    /**
     * The file and line come from the wrapped node, so diagnostics about the implicit case point
     * at it.
     */
    static final class ImplicitCaseYstmt extends Schema.RefinedYstmt {
        ImplicitCaseYstmt(SchemaNode caseNode) {
            super("case", caseNode.getName());
            this.original = caseNode.getYstmt();
            this.fileName = original.fileName;
            this.stmtStartLine = original.stmtStartLine;
            addSubStmt(original);
        }
    }


    /** Wraps 'inCase' into an implicit 'case' node with the same name as 'inCase'
     *  */
    private static final SchemaNode wrapInImplicitCase(SchemaNode inCase) {
        ImplicitCaseYstmt caseStmt = new ImplicitCaseYstmt(inCase);
        SchemaCase implicitCase = (SchemaCase) inCase.getModule().newNode(caseStmt);
        implicitCase.setYstmt(caseStmt);
        // The order matters: replaceWith first gives the case the node's place and siblings, then
        // the node's own links are cleared so it is the case's only child.
        inCase.replaceWith(implicitCase);
        inCase.setNextSibling(null);
        inCase.setPreviousSibling(null);
        implicitCase.setFirstChild(inCase);
        return implicitCase;
    }

    /**
     * Choices are listed and cases are not, but the children of both are flattened in, since they
     * share one namespace with their siblings.
     */
    private static final void addAllSchemaChildren(List<SchemaNode> result, SchemaNode n) {
        while (n != null) {
            boolean isCase = n instanceof SchemaCase;
            if (n instanceof SchemaChoice || isCase) {
               if (!isCase) {
                   result.add(n);
               }
               addAllSchemaChildren(result, n.getFirstChild());
            } else {
               result.add(n);
            }
            n = n.getNextSibling();
        }
    }

    private static final void checkForRedefinitions(SchemaModule inModule, SchemaNode firstChild) {
        if (firstChild == null)
            return;
        List<SchemaNode> topLevelSchemaChildren = new ArrayList<>();
        addAllSchemaChildren(topLevelSchemaChildren, firstChild);

        SchemaStore store = firstChild.getModule().getStore();
        Map<String, SchemaNode> seenChildren = new HashMap<>();
        for (SchemaNode dc : topLevelSchemaChildren) {
            // Only keywords in schemaNodeStmts take part. With a module given, nodes from other
            // modules are ignored.
            if (!schemaNodeStmts.contains(dc.getYstmt().keyword) || (inModule != null && dc.getModule() != inModule))
                continue;

            if (seenChildren.containsKey(dc.getName())) {
                SchemaNode prevNode = seenChildren.get(dc.getName());
                Schema.Ystmt prev = prevNode.getYstmt();
                Schema.Ystmt redef = dc.getYstmt();

                // nested in 'uses'?
                String usesExp = "";
                // A clash that comes from a grouping is reported at the 'uses' statement, with the
                // grouping's own node appended to the message.
                if (dc.getSchemaUses() != null) {
                    SchemaUses uses = dc.getSchemaUses();
                    String usesDesc = yangUsesDescription(dc.getParent());
                    usesExp = String.format(" (%s%s %s at %s:%d)",
                            usesDesc, redef.keyword, redef.arg, redef.fileName, redef.stmtStartLine);
                    redef = uses.getYstmt();
                }

                String prevUsesDesc = yangUsesDescription(prevNode);
                store.compilerError(Diagnostic.Error.REDEFINE_DATA_NODE, redef,
                        "Schema node '%s' previously defined as %s %sat %s:%d%s",
                        prev.arg, prev.keyword, prevUsesDesc, prev.fileName, prev.stmtStartLine, usesExp);
            } else {
                // Only the first node with a name is kept, so every later duplicate is reported
                // against that first one.
                seenChildren.put(dc.getName(), dc);
            }
        }
    }



    public static final class PrefixedName {
        // A qualified name as in prefix:name
        public final SchemaModule module;
        public final String name;
        public PrefixedName(SchemaModule m, String n) {
            module = m;
            name = n;
        }

        @Override
        public String toString() {
            // This uses the module prefix, whereas moduleAndName uses the module name.
            return String.format("%s:%s", module.getPrefix(), name);
        }

        public String moduleAndName() {
            return String.format("%s:%s", module.getName(), name);
        }
    }

    public interface SchemaNonData {
    }


    public interface SchemaDeviation extends SchemaNode {
        @Override
        default SchemaNode connectWith(SchemaNode parent, SchemaNode fs) {

            // The deviation is registered even when its sub-statements are reported as invalid.
            getModule().addDeviation(this);

            SchemaNode deviate = getFirstChild();

            boolean notSupported = false;
            int cnt = 0;
            while (deviate != null) {
                cnt++;
                switch (deviate.getName()) {
                case "not-supported":
                    notSupported = true;
                    break;
                case "add":
                case "delete":
                case "replace":
                    // OK
                    break;
                default:
                    getModule().getStore().compilerError(Diagnostic.Error.ILLEGAL_STATEMENT, deviate.getYstmt(),
                            "Invalid deviate argument");
                }
                deviate = deviate.getNextSibling();
            }
            // There must be at least one deviate, and 'not-supported' must be the only one.
            if (cnt == 0 || (cnt > 1 && notSupported))
                getModule().getStore().compilerError(Diagnostic.Error.ILLEGAL_STATEMENT, getYstmt(),
                            "Invalid deviation sub-stmts");
            return fs;
        }
        default SchemaNode doDeviation() throws Exception {
            SchemaNode target = null;
            SchemaStore store = getModule().getStore();
            try {
                // Any resolution failure counts as a missing target.
                target = resolveLocalPath(this, getName(), false);
            } catch (Exception e) {}
            boolean targetNotFound = false;
            if (target != null) {
                // A target under a not-supported node counts as not found, and this deviation is
                // linked to the one that removed the ancestor.
                SchemaNode notSupportedAncestor = target.getModule().isNotSupported(target);
                if (notSupportedAncestor != null) {
                    targetNotFound = true;
                    SchemaDeviation targetDeviatedBy = notSupportedAncestor.getModule()
                            .notSupportedDeviation(notSupportedAncestor);
                    getModule().setNotSupported(targetDeviatedBy, this);
                }
                for (SchemaDeviate deviate = (SchemaDeviate) getFirstChild();
                        deviate != null;
                        deviate = (SchemaDeviate) deviate.getNextSibling()) {
                    deviate.doDeviate(target);
                }
                // The map from deviated module to deviating modules is kept only for
                // SchemaStoreImpl.
                if (store instanceof SchemaStoreImpl) {
                    Map<String, Set<String>> deviatedModules = store.getDeviatedModules();
                    String deviatedModName = target.getModule().getName();
                    Set<String> deviateModules = deviatedModules.get(deviatedModName);
                    if (deviateModules == null) {
                        deviateModules = new HashSet<>();
                        deviatedModules.put(deviatedModName, deviateModules);
                    }
                    deviateModules.add(getModule().getName());
                }
            } else {
                targetNotFound = true;
            }
            if (targetNotFound) {
                ModuleStmtProvider stmtProv = store.getModuleStmtProvider();
                // When patching statements, a deviation without a target is removed and commented
                // out at depth 2.
                if (stmtProv.doPatchYstmts()) {
                    Schema.PatchedYstmt pstmt = stmtProv.removeYstmt(getYstmt());
                    pstmt.setCommentStmtDepth(2);
                }
            }
            return target;
        }
    }

    public interface SchemaDeviate extends SchemaNode {
        void setSchemaType(SchemaType t);
        void doDeviate(SchemaNode target) throws Exception;
    }

    public interface SchemaAugment extends SchemaContainer {
        default void doAugment() throws Exception {
            doAugment(this);
        }
        default void doAugment(SchemaNode relativeTo) throws Exception {
            SchemaNode target = relativeTo.resolveLocalPath(this, getName(), false);
            SchemaNode firstChild = getFirstChild();
            if (target != null) {
                // An augment into another module without a 'when' may not add mandatory config
                // nodes.
                if (target.getModule() != getModule() && !getYstmt().hasSubStmt("when")) {
                    List<SchemaNode> mandatoryChildren = collectMandatoryChildren(new ArrayList<SchemaNode>());
                    for (SchemaNode mandatoryChild : mandatoryChildren) {
                        if (!mandatoryChild.isConfig())
                            continue;
                        Schema.Ystmt childStmt = mandatoryChild.getYstmt();
                        getModule().getStore().compilerError(Diagnostic.Error.INVALID_MANDATORY, getYstmt(),
                                "Can't augment '%s %s' (%s:%d), which is mandatory, into another module",
                                childStmt.keyword, childStmt.arg, childStmt.fileName, childStmt.stmtStartLine);
                        ModuleStmtProvider stmtProv = getModule().getStore().getModuleStmtProvider();
                        if (stmtProv.doPatchYstmts()) {
                            Schema.Ystmt toBeRemoved = childStmt.getSubStmt("mandatory");
                            // A missing or 'false' 'mandatory' means the node is mandatory through
                            // 'min-elements', so that statement is removed instead.
                            if (toBeRemoved == null || "false".equals(toBeRemoved.arg))
                                toBeRemoved = childStmt.getSubStmt("min-elements");
                            if (toBeRemoved != null)
                                stmtProv.removeYstmt(toBeRemoved);
                        }
                    }
                }
                if (firstChild != null) {
                    Schema.Ystmt augmentWhen = getYstmt().getSubStmt("when");
                    if (augmentWhen != null) {
                        // Each augmented child gets a wrapped statement carrying the augment's
                        // 'when' as an 'augment-when' sub-statement, so the condition stays with
                        // the child after it is moved.
                        for (SchemaNode c = firstChild; c != null; c = c.getNextSibling()) {
                            Schema.AugmentedYstmt augmentedStmt = new Schema.AugmentedYstmt(this, c.getYstmt());
                            Schema.AugmentedYstmt implicitWhen = new Schema.AugmentedYstmt(this, "augment-when", augmentWhen.arg);
                            c.setYstmt(augmentedStmt);
                            augmentedStmt.addSubStmt(implicitWhen);
                            implicitWhen.setOriginal(augmentWhen);
                        }
                    }
                    target.appendChildren(firstChild);
                    // relativeTo is this only for a top-level augment; then only this module's
                    // nodes are checked for clashes. An augment inside 'uses' checks all nodes.
                    SchemaModule inModule = (relativeTo == this)
                            ? getModule()
                            : null;
                    checkForRedefinitions(inModule, target.getFirstChild());
                }
            }
        }
        @Override
        default SchemaNode connectWith(SchemaNode parent, SchemaNode fs) {
            // Top-level augments are only registered here and leave fs unchanged. Ones inside
            // 'uses' connect like containers and are applied later through augmentAndRefine.
            if (!(parent instanceof SchemaUses)) {
                getModule().addAugment(this);
            } else {
                return SchemaContainer.super.connectWith(parent, fs);
            }
            return fs;
        }
        default void setNotSupported(SchemaNode notSupportedAncestor) {
            SchemaDeviation deviation = notSupportedAncestor.getModule().notSupportedDeviation(notSupportedAncestor);
            for (SchemaNode augmentChild = getFirstChild();
                 augmentChild != null;
                 augmentChild = augmentChild.getNextSibling()) {
                augmentChild.getModule().setNotSupported(deviation,  augmentChild);
            }
        }
    }

    public interface SchemaRefine extends SchemaNode {
        List<Schema.Ystmt> getRefines();

        default void doRefine(SchemaNode relativeTo) throws Exception {
            SchemaNode target = relativeTo.resolveLocalPath(this, getName(), false);
            // The target's statement is wrapped before the refines are extracted into it, with the
            // true flag passed for each refine.
            target.setYstmt(new Schema.RefinedYstmt(target.getYstmt()));

            Iterator<Schema.Ystmt> iter = getRefines().iterator();
            while (iter.hasNext()) {
                Schema.Ystmt refine = iter.next();
                target.extractSubstmt(refine, true);
            }
        }
    }

}
