package com.ralnetra.packages.ned.nedcom;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

public class Schemas {

    public interface SchemaTypeDef extends SchemaNode, DefaultValueSetter, DefaultValueGetter {

        SchemaTypeDef getParentTypeDef();

        SchemaTypeDef getAncestorTypeDef();

        void setParentTypeDef(SchemaTypeDef parent);

        void setSchemaType(SchemaType type);

        SchemaType getSchemaType();

        default void addReference(SchemaType referrer) {}

        /**
         * Stores that track referrers must override this; the default always throws.
         */
        default List<SchemaType> getReferrers() {
            throw new RuntimeException("No referrers availble");
        }

    }

    public interface SchemaType extends SchemaNode, ValueValidator {

        SchemaTypeDef getTypeDef();

        void setTypeDef(SchemaTypeDef type);

        boolean isDerivedFrom(SchemaType parent);

        /**
         * A type without a typedef is a built-in type.
         */
        default boolean isNative() {
            return getTypeDef() == null;
        }

        @Override
        default String getGlobalPath(boolean forcePrefix, boolean excludeNonData) {
            return getParent().getGlobalPath(forcePrefix, excludeNonData);
        }

        /**
         * Returns this object cast to the given class, or null when it isn't an instance of it.
         */
        default <T> T  isAssignableFrom( Class<T> clazz ) {
            if( clazz.isAssignableFrom( getClass() )) {
                return clazz.cast( this );
            } else {
                return null;
            }
        }
    }

    public static final class PrefixedName {
        public final SchemaModule module;
        public final String name;

        public PrefixedName(SchemaModule module, String name) {
            this.module = module;
            this.name = name;
        }

        /**
         * Uses the module prefix, while moduleAndName uses the module name.
         */
        public String toString() {
            return String.format("%s:%s", module.getPrefix(), name);
        }

        public String moduleAndName() {
            return String.format("%s:%s", module.getName(), name);
        }
    }

    public static interface ModuleStmtProvider {

        default void setSchemaStore(SchemaStore schemaStore) {}

        default SchemaStore getSchemaStore() { return null;}

        Schema.Ystmt readModule(String moduleName, String revision) throws IOException;

        Map<String, Schema.Ystmt> getAllModuleStmts();

        default boolean doPatchYstmts() {
            return false;
        }

        default List<Schema.DetailedYstmt> getDetailedYstmts(String module) {
            throw new RuntimeException("No support for DetailedYstmt");
        }

        default List<Integer> getLSPSemanticTokens(String fileName) {
            throw new RuntimeException("No support for DetailedYstmt");
        }

        /**
         * The default keeps only the start line and file name; the column and argument positions
         * are dropped.
         */
        default Schema.Ystmt createYstmt(String fileName, String keyword, String arg, int startLine, int startChar, int argStartLine, int argStartChar) {
            Schema.Ystmt newStmt = new Schema.Ystmt(keyword, arg);
            newStmt.stmtStartLine = startLine;
            newStmt.fileName = fileName;
            return newStmt;
        }

        default Schema.Ystmt createYcomment(String fileName, boolean isline, String arg, int startLine, int startChar) {
            return null;
        }

        /**
         * A character of -1 means no column is given.
         */
        default Schema.DetailedYstmt getYstmtAt(String filename, int line) {
            return getYstmtAt(filename, line, -1);
        }

        default Schema.DetailedYstmt getYstmtAt(String filename, int line, int character) {
            throw new RuntimeException("No support for locating yang stmt");
        }

        default Schema.PatchedYstmt patchYstmt(Schema.Ystmt stmt) {
            throw new RuntimeException("No support for patching modules");
        }

        default Schema.PatchedYstmt removeYstmt(Schema.Ystmt stmt) {
            throw new RuntimeException("No support for patching modules");
        }

        default Schema.PatchedYstmt patchExist(Schema.Ystmt stmt) {
            return null;
        }

        default void patchAddImport(ModuleLinkage inLinkage,
                                  String targetModule, String prefix) {
            throw new RuntimeException("No support for patching modules");
        }

        default String patchExternalPrefixedName(String name,
                                                 ModuleLinkage inLinkage, SchemaNode externalReferrer) {
            SchemaModule externalModule = externalReferrer.getDeclaringModule();
            ModuleLinkage extLinkage = externalModule.getLinkageForNode(externalReferrer);
            if (inLinkage == extLinkage) {
                return name;
            }
            // Names are rewritten only when the referring node sits in a different linkage than
            // the node being inlined. If they share a linkage, the prefixes already match.
            int i = name.indexOf(':');
            String referredModule = null;
            // A prefixed name is read in the external linkage. An unprefixed name belongs to the
            // external linkage's own module.
            if (i > -1) {
                // Translate the foreign prefix into the foreign module name
                String prefix = name.substring(0, i);
                name = name.substring(i + 1);
                referredModule = extLinkage.getModuleNameByPrefix(prefix);
            } else {
                referredModule = extLinkage.module.getName();
            }
            // The prefix has no import in the external linkage, so there is no module to translate
            // it to.
            if (referredModule == null) {
                throw new RuntimeException("Can't find referredModule?");
            }
            // Use the in-module prefix for the referred module, add an import statement if needed
            String newPrefix = inLinkage.getPrefixForModule(referredModule);
            // The in-module has no prefix for the referred module yet, so one is built and
            // imported. For example, "x:addr", where the external linkage maps "x" to module m,
            // becomes "auto-x:addr", and an import of m with prefix "auto-x" is added.
            if ( newPrefix == null ) {
                newPrefix = "auto-" + extLinkage.getPrefixForModule(referredModule);
                patchAddImport(inLinkage, referredModule, newPrefix);
            }
            return String.format("%s:%s", newPrefix, name);
        }

        default Schema.PatchedYstmt patchExpandLeafRef(SchemaNode leafOrTypeDef, boolean expandToNative) {
            SchemaTypeLeafRef leafRef = null;
            if (leafOrTypeDef instanceof SchemaLeaf) {
                leafRef = (SchemaTypeLeafRef) ((SchemaLeaf)leafOrTypeDef).getSchemaType();
            } else if (leafOrTypeDef instanceof SchemaTypeDef) {
                leafRef = (SchemaTypeLeafRef) ((SchemaTypeDef)leafOrTypeDef).getSchemaType();
            } else {
                // Should never happen
                getSchemaStore().compilerError(Diagnostic.Error.INTERNAL_ERROR, leafOrTypeDef.getYstmt(),
                        "Can't expand type in %s",leafOrTypeDef.getClass().getName() );
            }
            Schema.Ystmt referrerTypeStmt = leafOrTypeDef.getYstmt().getSubStmt("type");
            // The leafref target is resolved only once and then cached on the type. Chains of
            // leafrefs are followed until the target leaf has a non-leafref type.
            if (leafRef.targetLeaf == null) {
                Schema.Ystmt pathStmt = referrerTypeStmt.getSubStmt("path");
                String path = pathStmt.arg;
                try {
                    leafRef.targetLeaf = (SchemaLeaf)leafOrTypeDef.resolveLocalPath(leafOrTypeDef, pathStmt, path, true);
                    SchemaType refType = leafRef.targetLeaf.getSchemaType();
                    while ( refType instanceof SchemaTypeLeafRef) {
                        leafRef.targetLeaf = leafRef.targetLeaf.getDeclaringModule().resolveLeafRef(leafRef.targetLeaf);
                        refType = leafRef.targetLeaf.getSchemaType();
                    }
                } catch (Exception e) {
                    // The default compilerError throws, so a failed resolution stops the expansion
                    // here.
                    getSchemaStore().compilerError(Diagnostic.Error.INTERNAL_ERROR, referrerTypeStmt,
                            "Error while expanding type: %s", e.getMessage());
                }
            }

            SchemaType targetType = leafRef.targetLeaf.getSchemaType();
            // A cached target can itself still be a leafref, so its resolved type is used instead.
            if (targetType instanceof SchemaTypeLeafRef) {
                leafRef = (SchemaTypeLeafRef)targetType;
                targetType = leafRef.resolvedType();
            }
            // The referrer's type statement is patched in place. Its keyword argument and
            // substatements, such as "path", are replaced by the target type's.
            Schema.PatchedYstmt pstmt = patchYstmt(referrerTypeStmt);
            SchemaModule inModule = leafOrTypeDef.getDeclaringModule();
            ModuleLinkage inLinkage = inModule.getLinkageForNode(leafOrTypeDef);
            inlineType(pstmt, inLinkage, targetType, expandToNative);
            return pstmt;
        }

        default void inlineType(Schema.PatchedYstmt pstmt, ModuleLinkage inLinkage, SchemaType targetType, boolean expandToNative) {
            // With expandToNative, a derived type is replaced by the schema type of its ancestor
            // typedef.
            if (expandToNative && !targetType.isNative()) {
                targetType = getNative(targetType);
            }
            Schema.Ystmt targetTypeStmt = targetType.getYstmt();
            // Built-in type names carry no prefix and are copied as is. Typedef names get their
            // prefix translated into the in-module's linkage.
            if (targetType.isNative() || expandToNative) {
                pstmt.setArg(targetTypeStmt.arg);
            } else {
                pstmt.setArg( patchExternalPrefixedName(targetTypeStmt.arg, inLinkage, targetType));
            }

            // The target's substatements are read before the patched statement is cleared, and
            // they are copied in afterwards.
            List<Schema.Ystmt> targetTSubs = targetTypeStmt.getSubStmts();
            pstmt.removeSubStmts();

            // A built-in union is inlined member by member, recursively. Each member gets its own
            // patched statement, and members that were typedefs are marked with a comment header
            // naming them.
            if ((targetType.isNative() || expandToNative) && targetType instanceof SchemaTypeUnion) {
                // Inline every member type of a union
                for (SchemaType ut : ((SchemaTypeUnion)targetType).getTypes()) {
                    Schema.PatchedYstmt put = new Schema.PatchedYstmt(ut.getYstmt());
                    put.disableCommentStmt();
                    if (! ut.isNative()) {
                        put.setCommentHeader(String.format("INLINED %s", ut.getYstmt().arg));
                    }
                    inlineType(put, inLinkage, ut, expandToNative);
                    pstmt.addSubStmt(put);
                }
            } else if (targetTSubs != null) {
                for (Schema.Ystmt s : targetTSubs) {
                    String keyword = s.keyword;
                    String arg = s.arg;
                    boolean didChange = false;
                    // Prefixed keywords (extension uses) and "base" arguments refer to other
                    // modules by prefix, so they need the same translation as the type name.
                    if(s.keyword.indexOf(':') > -1) {
                        keyword = patchExternalPrefixedName(keyword, inLinkage, targetType);
                        didChange = true;
                    }
                    if ("base".equals(keyword)) {
                        arg = patchExternalPrefixedName(arg, inLinkage, targetType);
                        didChange = true;
                    }

                    if (didChange) {
                        // Foreign prefixes were patched, use a refined copy of the statement
                        Schema.RefinedYstmt tmp = new Schema.RefinedYstmt(keyword, arg);
                        tmp.setOriginal(s);
                        s = tmp;
                    }
                    pstmt.addSubStmt(s);
                }
            }
        }

        default List<Schema.Ystmt> getPatchedModuleStmts() {
            throw new RuntimeException("No support for patching modules");
        }

        default void writePatchedModules(String outputDir, StringBuilder result) throws IOException {
            throw new RuntimeException("No support for patching modules");
        }

        default List<String> listModules() {
            // Only top-level "module" statements are listed; submodules are skipped.
            List<String> modules = new ArrayList<>();
            for(Schema.Ystmt stmt : getAllModuleStmts().values()) {
                if( "module".equals(stmt.keyword)) {
                    modules.add(stmt.arg);
                }
            }
            return modules;
        }

        default List<String> listDependencyModules() {
            return new ArrayList<>();
        }

        default Schema.Ystmt addModule(Reader yangModule, String fileName) throws IOException {
            Schema.Ystmt moduleStmt = null;
            moduleStmt = Schema.Ystmt.parse(yangModule, fileName, true, getSchemaStore());
            // A later module with the same argument replaces the earlier entry.
            getAllModuleStmts().put(moduleStmt.arg, moduleStmt);
            if (!moduleStmt.arg.equals(moduleStmt.getModuleName())) {
                // Also register the statement under its module name
                getAllModuleStmts().put(moduleStmt.getModuleName(), moduleStmt);
            }
            return moduleStmt;
        }

        /**
         * Cached statements are returned as is. A freshly read one is checked against the name it
         * was requested by, and a trailing "@..." revision is ignored. For example, "foo@r1"
         * giving module "foo" is accepted, while "foo" giving module "bar" is reported.
         */
        default Schema.Ystmt getModuleStmt(String moduleName, String revision) throws IOException {
            Schema.Ystmt moduleStmt = getAllModuleStmts().get(moduleName);
            if (moduleStmt == null) {
                moduleStmt = readModule(moduleName, revision);
                if (moduleStmt != null) {
                    boolean fileNameMismatch = false;
                    if (!moduleName.equals(moduleStmt.arg)) {
                        fileNameMismatch = true;
                        int i = moduleName.indexOf('@');
                        // i > 0, so a name that starts with '@' is compared whole.
                        if (i > 0) {
                            fileNameMismatch = !moduleName.substring(0, i).equals(moduleStmt.arg);
                        }
                    }
                    if (fileNameMismatch) {
                        // The module name in yang doesn't match the name it was read by
                        getSchemaStore().compilerError(Diagnostic.Error.INVALID_MODULE_FILE_NAME, moduleStmt,
                                "Module %s found in non-matching file named %s",moduleStmt.arg, moduleName);
                    }
                }
            }
            return moduleStmt;
        }
    }

    @FunctionalInterface
    interface ModuleConsumer {
        void accept(SchemaModule module) throws Exception;

        /**
         * Runs the consumer once for every module name in the store, including modules added while
         * it runs. Each pass works on a snapshot of names not yet handled, and the loop ends when
         * a pass adds no new names. A name is never passed twice, even if its module is replaced
         * in the map.
         */
        static void safeForAllModules(SchemaStore store, ModuleConsumer moduleConsumer) throws Exception {

            // Modules may be added while consuming, so iterate over snapshots of the
            // module names until no new modules appear.
            Set<String> moduleNames = new HashSet<>(store.getAllModules().keySet());
            Set<String> handledNames = new HashSet<>();
            while(! moduleNames.isEmpty()) {
                for(String name : moduleNames) {
                    SchemaModule module = store.getAllModules().get(name);
                    moduleConsumer.accept(module);
                }
                handledNames.addAll(moduleNames);
                moduleNames = new HashSet<>(store.getAllModules().keySet());
                moduleNames.removeAll(handledNames);
            }
        }
    }

    private static SchemaType getNative(SchemaType t) {
        // A native type is returned unchanged. Otherwise the schema type of the top-most typedef
        // in the chain is returned.
        return t.isNative() ? t : t.getTypeDef().getAncestorTypeDef().getSchemaType();
    }

    public static interface SchemaStore {

        default void initialize() {}

        ModuleStmtProvider getModuleStmtProvider();
        Map<String, SchemaModule>   getAllModules();

        default List<SchemaModule> getReferreringModules(String module) {
            return null;
        }

        default List<Schema.Ystmt> getReferreringImports(String module) {
            return null;
        }

        default Map<String, Set<String>> getDeviatedModules() {
            throw new RuntimeException("Not supported");
        }

        default Schema.YstmtHandler getYstmtHandler(String moduleName) {
            return null;
        }

        default void addYstmtMapping(Schema.Ystmt stmt, SchemaNode node) {}

        default List<SchemaNode> getNodesForYstmt(Schema.Ystmt stmt) {
            throw new RuntimeException("Not supported");
        }

        /**
         * By default the first error aborts with an exception. Stores that collect diagnostics may
         * return instead, and the caller then continues.
         */
        default void compilerError(Diagnostic.Error error, Schema.Ystmt stmt, String message, Object... args) {
            throw new RuntimeException(compilerErrorMsg(stmt, message, args));
        }

        default void invalidStatusWarning(SchemaNode referrer, SchemaNode referred) {
            compilerError(Diagnostic.Error.ILLEGAL_STATUS_REFERENCE, referrer.getYstmt(),
                    "The %s %s with status '%s' can't refer %s %s which has status '%s'",
                    referrer.getYstmt().keyword,
                    referrer.getName(), referrer.getStatus().toString().toLowerCase(),
                    referred.getYstmt().keyword,
                    referred.getName(), referred.getStatus().toString().toLowerCase());
        }

        default List<Diagnostic> getDiagnostics() {
            throw new RuntimeException("No support for diagnostics");
        }

        default Diagnostic getLastError() {
            throw new RuntimeException("No support for diagnostics");
        }

        default void resetLastError() {
            throw new RuntimeException("No support for diagnostics");
        }

        default void setSeverity(Diagnostic.Error error, Diagnostic.Severity severity) {
            throw new RuntimeException("No support for diagnostics");
        }

        default Diagnostic.Severity getSeverity(Diagnostic.Error error) {
            throw new RuntimeException("No support for diagnostics");
        }

        default void clearDiagnostics(String fileName) {

        }

        default List<Diagnostic> getDiagnostics(String fileName) {
            return getDiagnostics().stream().filter(diag -> fileName.equals(diag.stmt.fileName)).collect(Collectors.toList());
        }

        default List<String> getDiagnosticMessages() {
            List<String> all = getDiagnostics().stream().map(d -> d.getDetailedMessage())
                    .collect(Collectors.toList());
            // Duplicate messages are dropped, keeping the order of first occurrence.
            return new ArrayList<>(new LinkedHashSet<>(all));
        }

        /**
         * Order matters: augments are resolved before the rest of the modules, and augment targets
         * are checked again only if deviations were applied. Leafref targets are validated after
         * that. Dependency modules are loaded and resolved but are not returned, and only the
         * listed modules get loadComplete and the unused-import check.
         */
        default List<SchemaModule> compile() throws Exception {

            ModuleStmtProvider modProv = getModuleStmtProvider();
            List<SchemaModule> modules = new ArrayList<>();
            for(String module : modProv.listModules()) {
                SchemaModule mod = getModuleByName(module);
                if( mod != null) {
                    modules.add(mod);
                }
            }
            Set<String> moduleNames = modules.stream().map(m -> m.getName()).collect(Collectors.toSet());

            // Without a handler, dependencies are compiled.
            boolean doCompileDependencies = (getYstmtHandler(null) != null) ? getYstmtHandler(null).doCompileDependencies() : true;

            if (doCompileDependencies) {
                for(String name : modProv.listDependencyModules()) {
                    Schema.Ystmt mod = modProv.getModuleStmt(name, null);
                    // A dependency that can't be read stops the compile.
                    if (mod == null) {
                        throw new RuntimeException("Fatal, can't find dependency module : "+name);
                    }
                    // A dependency that is also a listed module is already loaded.
                    if (!moduleNames.contains(mod.arg)) {
                        // Make sure the dependency module is loaded
                        getModuleByName(mod.arg);
                    }
                }
            }

            resolveAugments();
            resolveModules();

            boolean didDeviations = resolveDeviations();
            if(didDeviations) {
                validateAugmentTargets();
            }
            validateLeafRefTargets(didDeviations);

            for(SchemaModule module : modules) {
                module.loadComplete(getYstmtHandler(module.getName()));
            }

            for(SchemaModule module : modules) {
                module.checkUnusedImports();
            }

            return modules;
        }

        default SchemaModule recompileModule(String moduleName, String revision) throws Exception {
            throw new RuntimeException("Re-compilation not supported");
        }

        default SchemaModule newModule(String name) {
            SchemaModule module = new SchemaModuleImpl(name, this);
            return module;
        }

        default SchemaModule extractModule(Schema.Ystmt moduleStmt, String revision) throws Exception {
            SchemaModule module = newModule(moduleStmt.arg);
            module.setYstmt(moduleStmt);
            SchemaNode root = module.extractBody(moduleStmt, revision);
            if ( root !=null ) {
                module.appendRoot(root);
            }
            return module;
        }

        default SchemaModule getModuleByName(String name) throws Exception {
            return getModuleByName(name, null);
        }

        /**
         * Modules are cached by the name they were requested under. A submodule is never stored
         * itself; the module it belongs to is loaded instead. A submodule without belongs-to
         * yields null.
         */
        default SchemaModule getModuleByName(String name, String revision) throws Exception {
            SchemaModule module = getAllModules().get(name);
            if (module != null) {
                return module;
            }
            ModuleStmtProvider stmtProv = getModuleStmtProvider();
            Schema.Ystmt moduleStmt = stmtProv.getModuleStmt(name, revision);
            if(moduleStmt != null) {
                if("submodule".equals(moduleStmt.keyword)) {
                    // Don't create 1 module per submodule, instead create/load the including parent
                    String belongsTo = moduleStmt.getSubStmtArg("belongs-to", null);
                    if (belongsTo == null) {
                        return null;
                    } else {
                        return getModuleByName(belongsTo);
                    }
                } else if("module".equals(moduleStmt.keyword)) {
                    module = extractModule(moduleStmt, revision);
                    Map<String, SchemaModule> allModules = getAllModules();
                    // The new module is compared with all stored modules before it is stored
                    // itself, so it is never compared with itself. With the default compilerError,
                    // a duplicate prefix throws and the module is not stored.
                    for(SchemaModule m : allModules.values()) {
                        if (m.getPrefix().equals(module.getPrefix())) {
                            Schema.Ystmt prefixStmt = moduleStmt.getSubStmt("prefix");
                            compilerError(Diagnostic.Error.NSO_LIMITATION, prefixStmt,
                                    "NSO requires globally unique prefixes, prefix %s previously found in module %s", m.getPrefix(), m.getName());
                        }
                    }
                    getAllModules().put(name, module);
                } else {
                    compilerError(Diagnostic.Error.ILLEGAL_STATEMENT, moduleStmt, "File doesn't contain a yang module or sub-module");
                }
            }
            // Null when the provider has no statement for the name.
            return module;
        }

        default SchemaModule getModuleByNamespace(String namespace) {
            for(SchemaModule module : getAllModules().values()) {
                if (namespace.equals(module.getNamespace())) {
                    return module;
                }
            }
            return null;
        }

        default SchemaModule getModuleByPrefix(String prefix) {
            for(SchemaModule module : getAllModules().values()) {
                if (prefix.equals(module.getPrefix())) {
                    return module;
                }
            }
            return null;
        }

        default SchemaNode findNodeByGlobalPath(String path) {
            return findNodeByGlobalPath(path, false);
        }

        default SchemaNode findNodeByGlobalPath(String path, boolean excludeNonData) {
            // Empty segments are skipped, so a leading or doubled "/" is harmless. A segment
            // without a prefix reuses the module list of the last prefixed segment, so the first
            // segment must be prefixed. For example, "/a:x/y" looks up both x and y in modules
            // with prefix "a".
            String[] parts = path.split("/");
            SchemaNode current = null;
            List<SchemaModule> modules = null;
            SchemaModule module = null;
            for(String p : parts) {
                if("".equals(p)) {
                    continue;
                }
                int i = p.indexOf(':');
                if(i > 0) {
                    String prefix = p.substring(0, i);
                    modules = getAllModules().values().stream()
                            .filter((m) -> prefix.equals(m.getPrefix()))
                            .collect(Collectors.toList());
                    module = modules.size() > 0 ? modules.get(0) : null;
                }

                if (module == null) {
                    throw new RuntimeException("Invalid global path, no module found for: "+p);
                } else {
                    String tag = p.substring(i + 1);
                    SchemaNode parent = current;
                    SchemaNode next = null;
                    int n = 0;
                    // Several modules may share a prefix. Each is tried in order until one has the
                    // child.
                    while( next == null && n < modules.size() ) {
                        module = modules.get(n++);
                        if(current == null) {
                            next = module.findChild(tag, excludeNonData);
                        } else {
                            String ns = module.getNamespace();
                            next = current.findChild(ns, tag, excludeNonData);
                        }
                    }
                    current = next;
                    if(current == null) {
                        throw new RuntimeException(
                                String.format("Invalid global path '%s', no child %s found in %s",
                                        path,
                                        p,
                                        parent != null ? parent.getName() : module.getPrefix()));
                    }
                }
            }
            return current;
        }

        /**
         * The path must start with "/": tags[0] is the empty string before it. The first module
         * whose whole path resolves wins. Below the top level, children are matched by tag only,
         * in any namespace.
         */
        default SchemaNode findNodeByTagPath(String tagPath) {
            SchemaNode current = null;
            String tags[] = tagPath.split("/");
            for( SchemaModule module : getAllModules().values() ) {
                current = module.findChild(tags[1]);
                int i = 2;
                while(current != null && i < tags.length) {
                    current = current.findChild(null, tags[i++], true);
                }
                if(current != null) {
                    break;
                }
            }
            return current;
        }

        /**
         * An unprefixed name is looked up with the empty prefix and kept whole, because
         * substring(i + 1) is substring(0) when i is -1. An unknown namespace or any exception
         * from the lookup gives null.
         */
        default PrefixedName resolveForeignName(String name, Function<String, String> nsLookup) {
            int i = name.indexOf(':');
            String prefix = i > -1 ? name.substring(0, i) : "";
            PrefixedName prefixedName = null;
            try {
                String ns = nsLookup.apply(prefix);
                SchemaModule module = getModuleByNamespace(ns);
                if (module != null) {
                    prefixedName = new PrefixedName(module, name.substring(i + 1));
                }
                return prefixedName;
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * Leafrefs are resolved before extensions in each module. Modules added to the store
         * during resolution are processed too.
         */
        default void resolveModules() throws Exception {
            ModuleConsumer.safeForAllModules(this, (module) ->  {
                module.resolveLeafRefs();
                module.resolveExtensions();
                for(SchemaDeviation deviation : module.getDeviations()) {
                    try {
                        deviation.resolveLocalPath(deviation, deviation.getName(), false);
                    } catch (Exception e) {
                        // unresolvable deviation targets are ignored here
                    }
                }
            });
        }
    }
}
