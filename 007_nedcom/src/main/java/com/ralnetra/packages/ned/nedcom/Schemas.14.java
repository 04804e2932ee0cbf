package com.ralnetra.packages.ned.nedcom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class Schemas {
    /**
     * Each factory takes its own copy of the default node and built-in type maps, so entries added
     * for one module change neither the shared defaults nor other modules.
     */
    public static class SchemaNodeFactoryImpl implements Schemas.SchemaNodeFactory {
        Map<String,Schemas.SchemaNodeConstructor> nodeMap = new HashMap<>(Schemas.defaultNodeMap);
        Map<String,Schemas.SchemaNodeConstructor> builtInTypes = new HashMap<>(Schemas.builtInTypes);

        public Map<String, Schemas.SchemaNodeConstructor> getNodeMap() { return nodeMap; }
        public Map<String, Schemas.SchemaNodeConstructor> getBuiltInTypes() { return builtInTypes; }
    }

    /**
     * TypeDef
     */
    public interface SchemaTypeDef extends Schemas.SchemaNode, Schemas.DefaultValueSetter,Schemas.DefaultValueGetter {
        Schemas.SchemaTypeDef getParentTypeDef();
        Schemas.SchemaTypeDef getAncestorTypeDef();
        void setParentTypeDef(Schemas.SchemaTypeDef ancestorTypeDef);
        void setSchemaType(Schemas.SchemaType schemaType);
        Schemas.SchemaType getSchemaType();
        /**
         * By default a typedef keeps no referrers. Adding a reference does nothing, and asking for
         * referrers throws.
         */
        default void addReference(Schemas.SchemaType schemaType) {}
        default List<Schemas.SchemaType> getReferrers() {
            throw new RuntimeException("No referrers availble");
        }
    }

    public interface SchemaType extends Schemas.SchemaNode, Schemas.ValueValidator {
        Schemas.SchemaTypeDef getTypeDef();
        void setTypeDef(Schemas.SchemaTypeDef typeDef);
        boolean isDerivedFrom(Schemas.SchemaType type);
        /**
         * A type with no typedef is treated as a built-in type.
         */
        default boolean isNative() {
            return getTypeDef() == null;
        }
        // Type nodes are not shown in the path; the parent's path is used.
        default String getGlobalPath(boolean prefix,boolean filterNonData) {
            return getParent().getGlobalPath(prefix,filterNonData);
        }
        /**
         * Returns this node cast to clazz, or null instead of throwing when the runtime class does
         * not match.
         */
        default <T> T isAssignableFrom(Class<T> clazz) {
            return clazz.isAssignableFrom(getClass()) ?
                clazz.cast(this) : null;
        }
    }

    public interface SchemaIdentity extends Schemas.SchemaNode, Schemas.SchemaIdentityBased {
        List<Schemas.SchemaIdentity> getDerived();
        default String getGlobalName() {
            return String.format("%s:%s",getModule().getPrefix(),getName()); }
        public void addDerived(Schemas.SchemaIdentity derived);
        /**
         * True if test is a direct or indirect base. An identity is not derived from itself unless
         * it is listed among its own bases.
         */
        default boolean isDerivedFrom(Schemas.SchemaIdentity test) {
            for(Schemas.SchemaIdentity b : getBases()) {
                if ((test == b) || b.isDerivedFrom(test))
                    return true;
            }
            return false;
        }
        /**
         * Depth-first search in derived order. A match deep under an earlier derived identity wins
         * over a direct match later in the list. Returns null when nothing matches.
         */
        default Schemas.SchemaIdentity findDerivedByName(String match) {
            Schemas.SchemaIdentity iter = null;
            for(Schemas.SchemaIdentity d : getDerived()) {
                if (d.getName().equals(match)) {
                    iter = d;
                }
                else {
                    iter = d.findDerivedByName(match);
                }
                if (iter != null) break;
            }
            return iter;
        }
    }

    public static final class PrefixedName {
        public final Schemas.SchemaModule module;
        public final String name;
        public PrefixedName(Schemas.SchemaModule mod, String n) {
            module = mod;
            name = n;
        }
        @Override
        public String toString() { return String.format("%s:%s", module.getPrefix(), name); }
        /**
         * Uses the module name, where toString uses the module prefix.
         */
        public String moduleAndName() { return String.format("%s:%s", module.getName(), name); }
    }

    public static class SchemaTypeBits extends Schemas.SchemaAbstractType {
        List<String> bits = new ArrayList<>();

        /**
         * Bit names are kept in the order they are connected.
         */
        public void addBit(Schemas.SchemaBitValue bit) { bits.add(bit.getName()); }

        SchemaTypeBits(String path, Schemas.SchemaModule module) {
            super(path,module);
        }

        @Override
        protected void copyFrom(Schemas.SchemaAbstractNode other) {
            super.copyFrom(other);
            // The list is shared with other, not copied, so later addBit calls on either node show
            // up in both.
            bits = ((Schemas.SchemaTypeBits)other).bits;
        }

        public boolean validate(String value) {
            int pos = -1;
            for(String s : value.split(" ")) {
                int next = bits.indexOf(s);
                if (next <= pos) return false;
            }
            return true;
        }
    }

    public interface SchemaExtension extends Schemas.SchemaNode {
        void setArgument(String argument);
        String getArgument();
    }

    public interface SchemaIdentityBased {
        List<Schemas.SchemaIdentity> getBases();
        void addBase(Schemas.SchemaIdentity base);
    }

    public interface SchemaNodeFactory {
        Map<String,Schemas.SchemaNodeConstructor> getNodeMap();
        Map<String,Schemas.SchemaNodeConstructor> getBuiltInTypes();
    }

    static class SchemaBitValue extends Schemas.SchemaNodeImpl {
        SchemaBitValue(String path, Schemas.SchemaModule module) {
            super(path,module);
        }
        /**
         * Only valid under a bits type. It registers itself there and returns null.
         */
        public Schemas.SchemaNode connectWith(Schemas.SchemaNode parent, Schemas.SchemaNode previous) {
            ((Schemas.SchemaTypeBits) parent).addBit(this);
            return null;
        }
    }

    public static class SchemaBaseValue extends Schemas.SchemaAbstractNode {
        SchemaBaseValue(String path, Schemas.SchemaModule module) {
            super(path,module);
        }
        /**
         * The prefix is resolved in this statement's module, and the identity is then looked up
         * through the linkage of the module the prefix names.
         */
        public Schemas.SchemaIdentity getBase() {
            Schemas.PrefixedName idref = getModule().resolvePrefixedName(getName(), this);
            return (Schemas.SchemaIdentity)
                idref.module.getLinkage().resolveIdentifier(getYstmt(),"identity",idref.name);
        }

        /**
         * The parent must accept bases; the resolved identity is added to it.
         */
        public Schemas.SchemaNode connectWith(Schemas.SchemaNode parent, Schemas.SchemaNode previous) {
            ((Schemas.SchemaIdentityBased)parent).addBase(getBase());
            return null;
        }
    }

    static class SchemaModuleImpl implements Schemas.SchemaModule {
        Schemas.SchemaStore store;
        Schemas.SchemaNode root;
        String name;
        Schemas.ModuleLinkage linkage;
        Schemas.SchemaNodeFactory nodeFactory;
        List<Schemas.SchemaAugment> augments;
        List<Schemas.SchemaDeviation> deviations;
        Map<Schemas.SchemaNode,Schemas.SchemaDeviation> notSupported;
        Map<String,Schemas.SchemaGrouping> groupings;
        Map<String,Schemas.SchemaTypeDef> types;
        Map<String,Schemas.SchemaIdentity> identities;
        Map<String,Schemas.SchemaExtension> extensions;
        Set<Schemas.SchemaLeaf> leafRefs, leafRefTargets;

        private Schema.Ystmt stmt;

        SchemaModuleImpl(String name, Schemas.SchemaStore store) {
            this.name = name;
            this.store = store;
            nodeFactory = new Schemas.SchemaNodeFactoryImpl();
            augments = new ArrayList<>();
            deviations = new ArrayList<>();
            notSupported = new HashMap<>();
            groupings = new HashMap<>();
            types = new HashMap<>();
            identities = new HashMap<>();
            extensions = new HashMap<>();
            leafRefs = new HashSet<>();
            leafRefTargets = new HashSet<>();
        }

        public Schemas.SchemaStore getStore() {
            return store;
        }

        public Schemas.SchemaNode getRoot() { return root; }
        public void setRoot(Schemas.SchemaNode root) {
            this.root = root;
        }

        public String getName() { return name; }
        public Schemas.ModuleLinkage getLinkage() { return linkage; }

        public Schema.Ystmt getYstmt() { return stmt; }
        public void setLinkage(Schemas.ModuleLinkage mlink) { linkage = mlink; }
        public void setYstmt(Schema.Ystmt stmt) { this.stmt = stmt; }

        public Schemas.SchemaNodeFactory getNodeFactory() { return nodeFactory; }

        public List<Schemas.SchemaAugment> getAugments() { return augments; }
        public List<Schemas.SchemaDeviation> getDeviations() { return deviations; }

        /**
         * Only the first deviation recorded for a node is kept, and the node is removed from the
         * tree only that one time.
         */
        public void setNotSupported(Schemas.SchemaDeviation dev, Schemas.SchemaNode node) {
            // first instance wins if there are several conflicting deviations.
            if (!notSupported.containsKey(node)) {
                node.remove();
                notSupported.put(node, dev);
            }
        }
        /**
         * Linear scan over every not-supported node, matching both name and parent identity.
         */
        public Schemas.SchemaNode isChildNotSupported(String childName, Schemas.SchemaNode parent) {
            for(Schemas.SchemaNode n : notSupported.keySet()) {
                if (childName.equals(n.getName()) && n.getParent() == parent)
                    return n;
            }
            return null;
        }

        /**
         * Walks up the parent chain and checks each ancestor against its own module's map. Returns
         * the nearest not-supported node at or above descendant, or null.
         */
        public Schemas.SchemaNode isNotSupported(Schemas.SchemaNode descendant) {
            Schemas.SchemaNode notSupportedAncestor = null;
            if (notSupported.keySet().contains(descendant)) {
                notSupportedAncestor = descendant;
            }
            else {
                Schemas.SchemaNode parent = descendant.getParent();
                if (parent != null) {
                    notSupportedAncestor = parent.getModule().isNotSupported(parent);
                }
            }
            return notSupportedAncestor;
        }

        public Schemas.SchemaDeviation notSupportedDeviation(Schemas.SchemaNode node) {
            return notSupported.get(node);
        }

        public void addGrouping(String name, Schemas.SchemaGrouping node) {
            groupings.put(name, node);
        }
        public Schemas.SchemaGrouping getGrouping(String name) { return groupings.get(name); }

        public void addTypeDef(String name, Schemas.SchemaTypeDef node) {
            types.put(name, node);
        }
        public Schemas.SchemaTypeDef getTypeDef(String name) { return types.get(name); }

        public void addIdentity(String name, Schemas.SchemaIdentity node) {
            identities.put(name, node);
        }
        public Schemas.SchemaIdentity getIdentity(String name) { return identities.get(name); }

        public void addExtension(String name, Schemas.SchemaExtension node) {
            extensions.put(name, node);
        }
        public Schemas.SchemaExtension getExtension(String name) { return extensions.get(name); }

        public Set<Schemas.SchemaLeaf> getLeafRefs() { return leafRefs; }

        public void storeLeafRefTarget(Schemas.SchemaLeaf holder, Schemas.SchemaLeaf target) {
            leafRefTargets.add(target);
        }

        public boolean isLeafRefTarget(Schemas.SchemaLeaf node) {
            return leafRefTargets.contains(node);
        }
    }

//
//   UndefinedModule implementation
//
    static class UndefinedModule extends Schemas.SchemaModuleImpl {
        /**
         * One counter is shared by module names and placeholder leaf names. For example nextMod
         * gives "undefined_0" and the leaf then gets "<undefined_1>".
         */
        private static int cnt=0;
        private UndefinedModule(String name, Schemas.SchemaStore store) {
            super(name,store);
            // The placeholder gets namespace and prefix derived from its name, for example
            // "undefined_0-namespace" and "undefined_0-prefix".
            setLinkage(new Schemas.ModuleLinkage(this,name,"unknown",false));
            getLinkage().setNamespace(name + "-namespace");
            getLinkage().setPrefix(name + "-prefix");
        }

        /**
         * The statement has no source text, so all positions are 0 and the file name is the module
         * name plus ".yang".
         */
        private static Schema.Ystmt createYstmt(Schemas.SchemaModule mod, String keyword, String argument) {
            Schemas.ModuleStmtProvider modProvider = mod.getStore().getModuleStmtProvider();
            return modProvider.createYstmt(mod.getName()+".yang",keyword,argument,0,0,0,0);
        }

        // Creates a fresh placeholder module with a unique name.
        static Schemas.UndefinedModule nextMod(Schemas.SchemaStore store) {
            return new Schemas.UndefinedModule(String.format("undefined_%d",cnt++),store);
        }

        static Schemas.PrefixedName undefinedPrefixedName(Schemas.SchemaStore store, String name) {
            Schemas.UndefinedModule mod = nextMod(store);
            return new Schemas.PrefixedName(mod,name);
        }

        // Creates a placeholder node for an identifier that could not be resolved.
        static Schemas.SchemaNode undefinedIdentifier(Schemas.SchemaModule mod, String keyword, String argument) {
            Schemas.SchemaStore store = mod.getStore();
            Schema.Ystmt stmt = createYstmt(mod,keyword,argument);
            Schemas.SchemaNode undefined = null;
            try {
                undefined = mod.newNode(stmt);
                undefined.setYstmt(stmt);
            } catch(Exception e) {
                store.compilerError(Schemas.Diagnostic.Error.INTERNAL_ERROR,stmt,
                                             "Error creating dummy undefined node");
            }
            return undefined;
        }
        // Creates a placeholder leaf of type string in a fresh undefined module.
        static Schemas.SchemaLeaf undefinedLeaf(Schemas.SchemaModule mod) {
            Schemas.UndefinedModule umod = nextMod(mod.getStore());
            Schemas.SchemaType type = umod.resolveType(createYstmt(umod,"type","string"));
            Schemas.SchemaLeaf leaf = (Schemas.SchemaLeaf) undefinedIdentifier(umod,"leaf",
                                                                   String.format("<undefined_%s>",cnt++));
            leaf.setSchemaType(type);
            return leaf;
        }
    }

    public static class SchemaStoreImpl implements Schemas.SchemaStore {
        Schemas.ModuleStmtProvider modProvider;
        Map<String,Schemas.SchemaModule> modules;
        Schema.YstmtHandler statementHandler;
        Set<Schemas.Diagnostic> diagnostics;
        Schemas.Diagnostic lastError;
        Map<Schemas.Diagnostic.Error,Schemas.Diagnostic.Severity> severityMap;
        Map<String,Set<String>> deviatedModules;

        SchemaStoreImpl(Schemas.ModuleStmtProvider modProvider, Schema.YstmtHandler statementHandler) {
            this.modProvider = modProvider;
            this.statementHandler = statementHandler;
            // Statement details are only configured when a handler exists and the provider is an
            // AbstractModuleStmtProvider.
            if (statementHandler != null && modProvider instanceof Schemas.AbstractModuleStmtProvider)
                ((Schemas.AbstractModuleStmtProvider)this.modProvider)
                    .setDoYstmtDetails(statementHandler.doYstmtDetails());
            initialize();
        }

        /**
         * Resets modules, diagnostics, severity overrides and deviated modules, and links the
         * provider back to this store. lastError is left as it was.
         */
        public void initialize() {
            modules = new HashMap<>();
            diagnostics = new HashSet<>();
            severityMap = new HashMap<>();
            deviatedModules = new HashMap<>();
            modProvider.setSchemaStore(this);
        }

        public Schemas.ModuleStmtProvider getModuleStmtProvider() { return modProvider; }
        public Map<String,Schemas.SchemaModule> getAllModules() { return modules; }

        /**
         * Matches on the imported module name whatever the revision.
         */
        public List<Schemas.SchemaModule> getReferreringModules(String modName) {
            List<Schemas.SchemaModule> referrers = new ArrayList<>();
            for(Schemas.SchemaModule m : getAllModules().values()) {
                if (m.getLinkage().importsByRevision.keySet().contains(modName)) {
                    referrers.add(m);
                }
            }
            return referrers;
        }

        public List<Schema.Ystmt> getReferreringImports(String modName) {
            List<Schema.Ystmt> referringImports = new ArrayList<>();
            for(Schemas.SchemaModule m : getReferreringModules(modName)) {
                Schema.Ystmt mstmt = m.getYstmt();
                // Modules without a statement, such as undefined placeholder modules, are skipped.
                if (mstmt == null) {
                    continue;
                }
                // Collect the statements importing modName from the module and its submodules
                Schema.Ystmt istmt = m.getLinkage().importStmts.get(modName);
                if (istmt != null)
                    referringImports.add(istmt);

                for(Schemas.ModuleLinkage submodule : m.getLinkage().submodules) {
                    istmt = submodule.importStmts.get(modName);
                    if (istmt != null)
                        referringImports.add(istmt);
                }
            }
            return referringImports;
        }
        public Map<String,Set<String>> getDeviatedModules() {  return deviatedModules; }

        public Schemas.SchemaModule newModule(String name) {
            // Without a handler, modules are built as CLI schemas.
            boolean isClispecific = statementHandler != null? statementHandler.isCLISchema(): true;
            return new Schema(name,this,isClispecific);
        }
        ///
        /// obtain the statement handler; the same one serves all modules
        ///
        public Schema.YstmtHandler getYstmtHandler(String modName) {
            return statementHandler;
        }
        /**
         * Refined statements are mapped to their original, so every use of the same source
         * statement shares one referrer set. Only detailed statements record referrers; others are
         * ignored.
         */
        public void addYstmtMapping(Schema.Ystmt stmt, Schemas.SchemaNode node) {
            if (stmt instanceof Schema.RefinedYstmt)
                stmt = ((Schema.RefinedYstmt) stmt).getOriginalStmt();
            if (stmt instanceof Schema.DetailedYstmt) {
                if (((Schema.DetailedYstmt)stmt).referrers == null) {
                    (((Schema.DetailedYstmt)stmt)).referrers = new HashSet<>();
                }
                Set<Schemas.SchemaNode> nodes = ((Schema.DetailedYstmt)stmt).referrers;
                nodes.add(node);
            }
        }


        /**
         * Returns a copy, or null rather than an empty list when the statement has no referrers.
         */
        public List<Schemas.SchemaNode> getNodesForYstmt(Schema.Ystmt stmt) {
            List<Schemas.SchemaNode> nodes = null;
            if (stmt instanceof Schema.RefinedYstmt) {
                stmt = ((Schema.RefinedYstmt) stmt).getOriginalStmt();
            }
            if ((stmt instanceof Schema.DetailedYstmt) && ((Schema.DetailedYstmt)stmt).referrers != null) {
                nodes = new ArrayList<>(((Schema.DetailedYstmt)stmt).referrers);
            }

            return nodes;
        }

        public void compilerError(Schemas.Diagnostic.Error error, Schema.Ystmt stmt, String message, Object... args) {
            // Formatting is applied only when args are given, so a message without args is used as
            // written even if it contains '%'.
            if (args.length > 0) {
                message = String.format(message,args);
            }

            // Path errors inside when or must statements are remapped to their specific codes
            // before the diagnostic is built, so severity follows the remapped code. For refined
            // statements the original keyword decides.
            if (stmt != null &&
                (error == Schemas.Diagnostic.Error.AMBIGUOUS_NAME ||
                 error == Schemas.Diagnostic.Error.TARGET_NODE_NOT_FOUND ||
                 error == Schemas.Diagnostic.Error.IDENTITY_NOT_FOUND ||
                 error == Schemas.Diagnostic.Error.UNPREFIXED_PATH))
                {
                    String keyword = stmt.keyword;
                    if (stmt instanceof Schema.RefinedYstmt)
                        keyword = ((Schema.RefinedYstmt)stmt).getOriginalStmt().keyword;
                    if ("when".equals(keyword))
                        error = Schemas.Diagnostic.Error.INVALID_PATH_IN_WHEN;
                    else if ("must".equals(keyword))
                        error = Schemas.Diagnostic.Error.INVALID_PATH_IN_MUST;
                }

            Schemas.Diagnostic diag = new Schemas.Diagnostic(this,error, stmt, message);
            Schemas.Diagnostic.Severity severity = diag.getSeverity();
            Schemas.Diagnostic.Severity abortOn = (statementHandler != null ? statementHandler.abortSeverity() :
                                    Schemas.Diagnostic.Severity.ERROR);

            // The diagnostic is recorded and kept as lastError before any abort, so callers that
            // catch the exception can still see it.
            diagnostics.add(diag);
            lastError = diag;
            // Without a handler, anything of ERROR severity or above aborts compilation.
            if (severity.value >= abortOn.value) {
                throw new RuntimeException(diag.getDetailedMessage());
            }
        }

        public void setSeverity(Schemas.Diagnostic.Error error, Schemas.Diagnostic.Severity severity) {
            severityMap.put(error,severity);
        }

        public Schemas.Diagnostic.Severity getSeverity(Schemas.Diagnostic.Error error) {
            // An explicit setSeverity override takes precedence over these defaults.
            Schemas.Diagnostic.Severity severity = severityMap.get(error);
            if (severity == null) {
                switch(error) {
                case INTERNAL_ERROR:
                    severity = Schemas.Diagnostic.Severity.FATAL;
                    break;
                case MODULE_NOT_FOUND:
                case REVISION_MISMATCH:
                case GROUPING_NOT_FOUND:
                case TYPE_NOT_FOUND:
                case EXTENSION_NOT_FOUND:
                case ILLEGAL_STATEMENT:
                case REDEFINE_IDENTIFIER:
                case CIRCULAR_REFERENCE:
                case REDEFINE_DATA_NODE:
                case PARSER_UNEXPECTED_EOF:
                case PARSER_SYNTAX_ERROR:
                case IDENTITY_NOT_FOUND:
                case TARGET_NODE_NOT_FOUND:
                case AMBIGUOUS_NAME:
                case REDEFINE_PREFIX:
                    severity = Schemas.Diagnostic.Severity.ERROR;
                    break;
                case NSO_LIMITATION:
                case UNSUPPORTED_REGEX:
                case UNUSED_IMPORT:
                    severity = Schemas.Diagnostic.Severity.INFO;
                    break;
                default:
                    severity = Schemas.Diagnostic.Severity.WARNING;
                }
            }
            return severity;
        }

        public List<Schemas.Diagnostic> getDiagnostics() {
            // Sorted by file name, then statement start line. Ties keep no defined order because
            // the diagnostics are held in a hash set.
            Comparator<Schemas.Diagnostic> sorter = new Comparator<Schemas.Diagnostic>() {
                    @Override
                    public int compare(Schemas.Diagnostic o1, Schemas.Diagnostic o2) {
                        int c = o1.stmt.fileName.compareTo(o2.stmt.fileName);
                        if (c == 0) c = o1.stmt.stmtStartLine - o2.stmt.stmtStartLine;
                        return c;
                    }
                };
            return diagnostics
                .stream()
                .sorted(sorter)
                .collect(Collectors.toList());
        }

        public Schemas.Diagnostic getLastError() { return lastError; }
        public void resetLastError() { lastError = null; }

        public void clearDiagnostics(String fileName) {
            List<Schemas.Diagnostic> toBeRemoved = getDiagnostics(fileName);
            diagnostics.removeAll(toBeRemoved);
        }

        /**
         * Dropping the cached module forces getModuleByName to rebuild it. Its leafrefs are
         * resolved afterwards.
         */
        public Schemas.SchemaModule recompileModule(String moduleName, String revision) throws Exception {
            modules.remove(moduleName);
            Schemas.SchemaModule module = getModuleByName(moduleName,revision);
            module.resolveLeafRefs();
            return module;
        }

        static public Schemas.SchemaStore createFromResourcePath(String path) throws Exception {
            return createFromResourcePath(path,null,Schemas.class);
        }

        static public Schemas.SchemaStore createFromResourcePath(String path,
                                                          Schema.YstmtHandler statementHandler,
                                                          Class<?> inClass) throws Exception {
            Schemas.YangPathProvider modProv = Schemas.YangPathProvider.ncsYangProvider();
            Schemas.SchemaStore store  =  new Schemas.SchemaStoreImpl(modProv,statementHandler);
            // The resource path is added after the store links itself to the provider and before
            // compile runs.
            modProv.addResourcePath(path, inClass);
            store.compile();
            return store;

        }
    }
}
