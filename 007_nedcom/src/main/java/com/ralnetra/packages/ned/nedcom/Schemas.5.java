package com.ralnetra.packages.ned.nedcom;

import com.ralnetra.packages.ned.nedcom.xml.SAXTransformer;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.BiFunction;

public class Schemas {

    public interface SchemaType extends SchemaNode, ValueValidator {

        SchemaTypeDef getTypeDef();

        void setTypeDef(SchemaTypeDef parent);

        boolean isDerivedFrom(SchemaType base);

        default boolean isNative() {
            // A type with no typedef is a built-in type.
            return getTypeDef() == null;
        }

        @Override
        default String getGlobalPath(boolean forcePrefix, boolean excludeNonData) {
            // A type has no path of its own and reports the path of the node that holds it.
            return getParent().getGlobalPath(forcePrefix, excludeNonData);
        }

        /**
         * Returns this cast to c, or null when this object is not an instance of c.
         */
        default <T> T isAssignableFrom(Class<T> c) {
            if (c.isAssignableFrom(getClass())) {
                return c.cast(this);
            }
            return null;
        }
    }


    public static class SchemaTypeString extends SchemaAbstractBuffer {
        List<SchemaPatternValue> patterns = null;
        public SchemaTypeString(String name, SchemaModule module) {
            super(name, module);
        }
        public void addPattern(SchemaPatternValue pattern) {
            if (patterns == null) {
                patterns = new ArrayList<>();
            }
            patterns.add(pattern);
        }
        @Override
        protected void copyFrom(SchemaAbstractNode other) {
            super.copyFrom(other);
            List<SchemaPatternValue> otherPatterns = ((SchemaTypeString)other).patterns;
            if (otherPatterns != null) {
                // The list is copied so that patterns added to this type do not change the other
                // type.
                patterns = new ArrayList<>(otherPatterns);
            }
        }
        @Override
        public boolean validate(String value) {
            // Length is checked against String.length(), which counts UTF-16 code units, not code
            // points.
            if (length != null && !length.validateRanges((long)value.length())) {
                return false;
            }
            if (patterns != null) {
                // Every pattern must match. With no length and no patterns, any value is accepted.
                for (SchemaPatternValue pat : patterns) {
                    if (!pat.validate(value)) {
                        return false;
                    }
                }
            }
            return true;
        }
    }

    public interface SchemaStore {

        default void resolveAugments() throws Exception {
            // A TreeMap keyed by global path applies augments in sorted path order across all
            // modules. A path always sorts before its longer extensions, so "/a:x" is augmented
            // before "/a:x/b:y". All augments are collected before any doAugment runs.
            TreeMap<String, List<SchemaAugment>> allAugments = new TreeMap<>();
            ModuleConsumer.safeForAllModules(this, (module) -> {
                for (SchemaAugment augment : module.getAugments()) {
                    String globalPath = module.globalizePathArg(augment);
                    List<SchemaAugment> allForPath = allAugments.get(globalPath);
                    if (allForPath == null) {
                        allForPath = new ArrayList<>();
                        allAugments.put(globalPath, allForPath);
                    }
                    allForPath.add(augment);
                }
            });
            for (List<SchemaAugment> augmentsByPath : allAugments.values()) {
                for (SchemaAugment augment : augmentsByPath) {
                    augment.doAugment();
                }
            }
        }

        /**
         * @return true if any module has been deviated
         */
        default boolean resolveDeviations() throws Exception {
            Map<SchemaDeviation, SchemaNode> deviations = new HashMap<>();
            ModuleConsumer.safeForAllModules(this, (module) -> {
                Schema.YstmtHandler stmtHandler = getYstmtHandler(module.getName());
                // With no statement handler for the module, deviations are applied by default.
                if (stmtHandler == null || stmtHandler.doDeviations()) {
                    for (SchemaDeviation deviation : module.getDeviations()) {
                        SchemaNode target = deviation.doDeviation();
                        deviations.put(deviation, target);
                    }
                }
            });
            ModuleStmtProvider stmtProv = getModuleStmtProvider();
            for (Map.Entry<SchemaDeviation, SchemaNode> e : deviations.entrySet()) {
                SchemaDeviation deviation = e.getKey();
                SchemaNode target = null;
                if (deviation.getModule().notSupportedDeviation(deviation) == null) {
                    // The check starts at the parent, because the target itself may be the node
                    // this deviation removes.
                    target = e.getValue() != null ? e.getValue().getParent() : null;
                    SchemaNode notSupportedAncestor = target != null ? target.getModule().isNotSupported(target) : null;
                    if (notSupportedAncestor != null) {
                        SchemaDeviation deviatedBy = notSupportedAncestor.getModule().notSupportedDeviation(notSupportedAncestor);
                        compilerError(Diagnostic.Error.TARGET_NOT_SUPPORTED, deviation.getYstmt(),
                                "Ancestor '%s' in path not-supported by deviation in %s:%d",
                                notSupportedAncestor.getName(),
                                deviatedBy.getYstmt().fileName, deviatedBy.getYstmt().stmtStartLine);
                        if (stmtProv.doPatchYstmts()) {
                            Schema.PatchedYstmt pstmt = stmtProv.removeYstmt(deviation.getYstmt());
                            pstmt.setCommentStmtDepth(2);
                        }
                    }
                }
            }

            // Returns true whenever any deviation was collected, even one whose target came back
            // null.
            return !deviations.isEmpty();
        }


        default void validateAugmentTargets() throws Exception {
            ModuleStmtProvider stmtProv = getModuleStmtProvider();
            for (SchemaModule module : getAllModules().values()) {
                for (SchemaAugment augment : module.getAugments()) {
                    SchemaNode target = augment.resolveLocalPath(augment, augment.getName(), false);
                    SchemaNode notSupportedAncestor = target != null ? target.getModule().isNotSupported(target) : null;
                    if (notSupportedAncestor != null) {
                        augment.setNotSupported(notSupportedAncestor);
                    }
                    // The augment statement is removed when its target cannot be resolved or lies
                    // under a not-supported node.
                    if (stmtProv.doPatchYstmts() && (target == null || notSupportedAncestor != null)) {
                        Schema.PatchedYstmt pstmt = stmtProv.removeYstmt(augment.getYstmt());
                        pstmt.setCommentStmtDepth(2);
                    }
                }
            }
        }


        default void validateLeafRefTargets(boolean didDeviations) throws Exception {
            ModuleStmtProvider stmtProv = getModuleStmtProvider();
            for (SchemaModule module : getAllModules().values()) {
                for (SchemaLeaf leaf : module.getLeafRefs()) {
                    if (!leaf.inGrouping()) { // Leafrefs in groupings are skipped
                        // Every leaf from getLeafRefs is taken to have a leafref type.
                        // isAssignableFrom returns null for any other type.
                        SchemaTypeLeafRef leafRef = leaf.getSchemaType().isAssignableFrom(SchemaTypeLeafRef.class);
                        SchemaNode notSupportedAncestor = didDeviations && leafRef.targetLeaf != null ?
                            leafRef.targetLeaf.getModule().isNotSupported(leafRef.targetLeaf) : null;

                        // When the leaf and its target are both not-supported and the target is
                        // not augmented, they go away together, so there is nothing to report.
                        if (didDeviations &&
                            leaf.getModule().isNotSupported(leaf) != null && notSupportedAncestor != null
                            && !leafRef.targetLeaf.isAugmented()) {
                            continue;
                        }

                        Schema.Ystmt typeStmt = leaf.getYstmt().getSubStmt("type");
                        if (stmtProv.patchExist(typeStmt) != null) {
                            continue; // this ystmt has already been patched, don't patch it again.
                        }

                        // Check for not-supported elements upstream
                        boolean doPatch = false;
                        // Walks up the not-supported ancestors until one is found whose deviation
                        // is not itself not-supported. That one is reported and the leaf patched.
                        // The walk stops with no report when no such ancestor remains.
                        while (!doPatch && notSupportedAncestor != null) {
                            SchemaDeviation deviation = notSupportedAncestor.getModule().notSupportedDeviation(notSupportedAncestor);
                            if (deviation.getModule().isNotSupported(deviation) == null) {
                                String usesDesc = yangUsesDescription(leaf);
                                compilerError(Diagnostic.Error.TARGET_NOT_SUPPORTED, leaf.getYstmt(),
                                    "Target of leafref %s, %snot-supported by deviation in %s:%d",
                                    leaf.getName(), usesDesc,
                                    deviation.getYstmt().fileName, deviation.getYstmt().stmtStartLine);
                                doPatch = true;
                            } else {
                                notSupportedAncestor = notSupportedAncestor.getParent();
                                if (notSupportedAncestor != null) {
                                    notSupportedAncestor = notSupportedAncestor.getModule().isNotSupported(notSupportedAncestor);
                                }
                            }
                        }

                        // Any further checks
                        if (!doPatch) {
                            // The status check comes first and only warns. Only the
                            // config-to-non-config error sets doPatch, so only that case expands
                            // the leafref.
                            if (leafRef.targetLeaf != null &&
                               !leaf.getStatus().canReference(leafRef.targetLeaf.getStatus())) {
                                invalidStatusWarning(leaf, leafRef.targetLeaf);
                            } else if (leafRef.targetLeaf != null && !leafRef.targetLeaf.isConfig() && leaf.isConfig()) {
                                Schema.Ystmt targetStmt = leafRef.targetLeaf.getYstmt();
                                String usesDesc = yangUsesDescription(leafRef.targetLeaf);
                                compilerError(Diagnostic.Error.CONFIG_TO_NONCONFIG_REFERENCE, leaf.getYstmt(),
                                        "The leafref is referring non-config target '%s', %sat %s:%d",
                                        targetStmt.arg, usesDesc, targetStmt.fileName, targetStmt.stmtStartLine);
                                doPatch = true;
                            }

                        }



                        if (doPatch) {
                            if (stmtProv.doPatchYstmts()) {
                                stmtProv.patchExpandLeafRef(leaf, false);
                            }
                        }
                    }
                }
            }
        }

        default XMLData loadXMLData(String xml, String stripPath, BiFunction<SchemaNode,String,Void> unmodeledCallback)
            throws IOException {
            return loadXMLData(new StringReader(xml), stripPath, unmodeledCallback);
        }


        default XMLData loadXMLData(Reader xml, String stripPath) throws IOException {
            return loadXMLData(xml, stripPath, null);
        }

        default XMLData loadXMLData(Reader xml, String stripPath, BiFunction<SchemaNode,String,Void> unmodeledCallback)
            throws IOException {
            // Parsing fills xmlData through SAX callbacks. stripPath and the unmodeled callback,
            // possibly null, are passed through unchanged.
            XMLData xmlData = new XMLData(this, stripPath, true, unmodeledCallback);
            SAXTransformer.transformXML(xml, xmlData);
            return xmlData;
        }

        /**
         * Compare trees from different sources
         */
        default Map<String, Schema.TreeDiff> compareTrees(Map<String,Schema.TreeNode> leftTree, Map<String,Schema.TreeNode> rightTree)
            throws Exception {
            Map<String,Schema.TreeDiff> diffByNS = new HashMap<>();
            Set<String> allNS = new HashSet<>(leftTree.keySet());
            allNS.addAll(rightTree.keySet());
            for (String ns : allNS) {
                Schema.TreeNode left, right;
                left = leftTree.get(ns);
                right = rightTree.get(ns);
                // A namespace present on only one side is compared against an empty data tree of
                // its module, so the whole tree shows as a difference. Both sides are never
                // missing, since namespaces come from the union of both key sets.
                if (left == null) {
                    // getModuleByNamespace must return a Schema here or the cast fails.
                    left = ((Schema)getModuleByNamespace(ns)).newDataTree();
                } else if (right == null) {
                    right = ((Schema)getModuleByNamespace(ns)).newDataTree();
                }
                Schema.TreeDiff diff = new Schema.TreeDiff(left, right);
                // Namespaces with no difference are left out of the result.
                if (!diff.isEmpty()) {
                    diffByNS.put(ns, diff);
                }
            }
            return diffByNS;
        }

        default String renderDeviationModule(String moduleName, List<String> globalPathsToExclude,
            List<SchemaLeaf> toInline) throws IOException {
            Set<String> importPrefixes = new HashSet<>();
            List<Schema.Ystmt> deviations = new ArrayList<>();
            for (String path : globalPathsToExclude) {
                SchemaNode node = findNodeByGlobalPath(path, true);
                // Prefixes are taken from each "prefix:name" segment, so "/a:x/b:y" adds a and b.
                // The leading empty segment and unprefixed segments add nothing.
                for (String p : path.split("/")) {
                    String[] pTag = p.split(":");
                    if (pTag.length > 1) {
                        importPrefixes.add(pTag[0]);
                    }
                }
                Schema.Ystmt deviation = new Schema.Ystmt("deviation", node.getGlobalPath(true));
                deviation.addSubStmt(new Schema.Ystmt("deviate", "not-supported"));
                deviations.add(deviation);
            }
            if (toInline != null) {
                for (SchemaLeaf node : toInline) {
                    for (String p : node.getGlobalPath(true).split("/")) {
                        String[] pTag = p.split(":");
                        if (pTag.length > 1) {
                            importPrefixes.add(pTag[0]);
                        }
                    }
                    Schema.Ystmt deviation = new Schema.Ystmt("deviation", node.getGlobalPath(true));
                    SchemaTypeLeafRef leafref = node.getSchemaType().isAssignableFrom(SchemaTypeLeafRef.class);
                    SchemaType targetType = leafref.targetLeaf.getSchemaType();
                    // A union is rebuilt from the native statements of its member types, because
                    // the target may be declared through a typedef.
                    if (targetType instanceof SchemaTypeUnion) {
                        SchemaTypeUnion u = new SchemaTypeUnion("union", targetType.getModule());
                        Schema.Ystmt union = new Schema.Ystmt("type", "union");
                        for (SchemaType t : ((SchemaTypeUnion)Schemas.getNative(targetType)).getTypes()) {
                            union.addSubStmt(Schemas.getNative(t).getYstmt());
                        }
                        u.setYstmt(union);
                        targetType = u;
                    } else if (targetType instanceof SchemaTypeIdentityRef) {
                        // An identityref target is replaced with a plain string.
                        targetType = new SchemaTypeString("string", targetType.getModule());
                    } else if (targetType instanceof SchemaTypeLeafRef) {
                        SchemaTypeLeafRef lr = (SchemaTypeLeafRef)targetType;
                        // A leafref to a leafref is resolved one level, to the native type of the
                        // second target.
                        targetType = Schemas.getNative(lr.targetLeaf.getSchemaType());
                    } else {
                        targetType = Schemas.getNative(targetType);
                    }

                    Schema.Ystmt replace = new Schema.Ystmt("deviate", "replace");
                    deviation.addSubStmt(replace);
                    replace.addSubStmt(targetType.getYstmt());

                    deviations.add(deviation);
                }
            }
            Schema.Ystmt module = new Schema.Ystmt("module", moduleName);
            module.addSubStmt(new Schema.Ystmt("yang-version", "1.1"));
            module.addSubStmt(new Schema.Ystmt("namespace", "urn:tail-f.com:" + moduleName));
            module.addSubStmt(new Schema.Ystmt("prefix", moduleName));
            // Every collected prefix must resolve with getModuleByPrefix. Import order follows
            // HashSet iteration and is not fixed.
            for (String prefix : importPrefixes) {
                SchemaModule mod = getModuleByPrefix(prefix);
                Schema.Ystmt imp = new Schema.Ystmt("import", mod.getName());
                imp.addSubStmt(new Schema.Ystmt("prefix", prefix));
                module.addSubStmt(imp);
            }
            // The revision is the current local date, for example "2024-03-05" in yyyy-MM-dd form.
            SimpleDateFormat revisionFormat = new SimpleDateFormat("yyyy-MM-dd");
            String today = revisionFormat.format(new Date());
            Schema.Ystmt rev = new Schema.Ystmt("revision", today);
            rev.addSubStmt(new Schema.Ystmt("description",
                "Automatic deviations generated from exclude filter"));
            module.addSubStmt(rev);

            // Deviations are appended last, after the header, imports and revision.
            module.getSubStmts().addAll(deviations);

            StringWriter yang = new StringWriter();
            module.emit(yang);

            return yang.toString();
        }

        default Set<String> listFileDependencies(SchemaModule module, boolean includeDeviations) throws Exception {
            return listFileDependencies(module, new HashSet<>(), includeDeviations);
        }

        default Set<String> listFileDependencies(SchemaModule module, Set<String> exclude, boolean includeDeviations) throws Exception {
            ModuleLinkage linkage = module.getLinkage();
            Set<String> allFiles = new HashSet<String>();
            allFiles.add(linkage.fileName);
            Set<String> modules = new HashSet<String>();
            modules.add(module.getName());
            for (String m : linkage.importsByRevision.keySet()) {
                modules.add(m);
            }
            // Imports of submodules count as imports of the module.
            for (ModuleLinkage sub : linkage.submodules) {
                allFiles.add(sub.fileName);
                for (String m : sub.importsByRevision.keySet()) {
                    modules.add(m);
                }
            }
            // Modules that deviate any collected module are added as dependencies, and their files
            // are followed too.
            if (includeDeviations) {
                Map<String,Set<String>> deviated = getDeviatedModules();
                Set<String> allDevs = new HashSet<String>();
                for (String m : modules) {
                    if (deviated.containsKey(m)) {
                        allDevs.addAll(deviated.get(m));
                    }
                }
                modules.addAll(allDevs);
            }
            // The exclude set is shared and grows through the recursion, so each module is
            // expanded at most once and import cycles terminate. The caller's set is modified.
            modules.removeAll(exclude);
            exclude.addAll(modules);

            for (String m : modules) {
                SchemaModule mod = getModuleByName(m);
                // The module's own name is in the set, so it is skipped here to avoid recursing
                // into itself.
                if (mod != null && mod != module) {
                    allFiles.addAll(listFileDependencies(mod, exclude, includeDeviations));
                }
            }
            return allFiles;
        }
    }

    @FunctionalInterface
    interface ModuleConsumer {
        void accept(SchemaModule module) throws Exception;
        static void safeForAllModules(SchemaStore store, ModuleConsumer moduleConsumer) throws Exception {
            // Modules can be added while iterating, which means we cannot
            // assume that we reach all modules in one foreach.
            // Care has to be taken so that we don't reach the same module twice.
            Set<String> moduleNames = new HashSet<>(store.getAllModules().keySet());
            Set<String> handledNames = new HashSet<>();
            while (!moduleNames.isEmpty()) {
                for (String name : moduleNames) {
                    SchemaModule module = store.getAllModules().get(name);
                    moduleConsumer.accept(module);
                }
                // New modules may have been added when we get here
                handledNames.addAll(moduleNames);
                // Each pass takes only names that appeared since the last pass, so a module added
                // by the consumer is handled in a later pass, and each name is handled once. The
                // loop ends after a pass that adds no modules.
                moduleNames = new HashSet<>(store.getAllModules().keySet());
                moduleNames.removeAll(handledNames);
            }
        }
    }
}
