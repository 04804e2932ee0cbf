package com.ralnetra.packages.ned.nedcom;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.function.BiConsumer;

public class Schemas {

    public interface SchemaType extends SchemaNode, ValueValidator {

        SchemaTypeDef getTypeDef();

        void setTypeDef(SchemaTypeDef typeDef);

        boolean isDerivedFrom(SchemaType other);

        default boolean isNative() {
            return getTypeDef() == null;
        }

        @Override
        default String getGlobalPath(boolean forcePrefix, boolean excludeNonData) {
            // A type has no path segment of its own and shares its parent's path.
            return getParent().getGlobalPath(forcePrefix, excludeNonData);
        }

        /**
         * Returns this node cast to the class, or null when it is not an instance. Callers test
         * the result against null.
         */
        default <T> T isAssignableFrom(Class<T> typeClass) {
            if (typeClass.isAssignableFrom(getClass())) {
                return typeClass.cast(this);
            }
            return null;
        }
    }

    public static final class PrefixedName {
        public final SchemaModule module;
        public final String name;

        public PrefixedName(SchemaModule module, String name) {
            this.module = module;
            this.name = name;
        }
        @Override
        public String toString() {
            // Example: module prefix "p" and name "x" give "p:x", while moduleAndName gives
            // "<module name>:x".
            return String.format("%s:%s", this.module.getPrefix(), // resolved prefix, not module name
                    this.name);
        }
        public String moduleAndName() {
            return String.format("%s:%s", this.module.getName(), this.name);
        }
    }

    static class SchemaInputImpl extends SchemaContainerImpl implements SchemaNonData {

        /**
         * The first argument is ignored. Name and statement are fixed by this class and set by its
         * creator.
         */
        public SchemaInputImpl(String nullArg, SchemaModule module) {
            super(null, module);
        }
        @Override
        public String getName() {
            return "input";
        }
    }

    static class SchemaOutputImpl extends SchemaContainerImpl implements SchemaNonData {

        public SchemaOutputImpl(String nullArg, SchemaModule module) {
            super(null, module);
        }
        @Override
        public String getName() {
            return "output";
        }
    }
    public interface SchemaNodeTraverser {
        boolean enterNode(SchemaNode node);
        void exitNode(SchemaNode node);
    }
    public interface SchemaNonData {
        // Does not make sense to be referenced
    }
    public interface SchemaNode {

        /**
         * Resolves a path (absolute, relative, or with "..", "." and "current()") to a schema
         * node, starting from this node. Errors go to the store's compiler diagnostics; null is
         * returned when the root node cannot be found or a later step fails. A step that is
         * not-supported by a deviation is reported but still entered, so resolution goes on past
         * it.
         */
        default SchemaNode resolveLocalPath(SchemaNode referrerNode, Schema.Ystmt referringStmt,
                String path, boolean excludeNonData, boolean alwaysResolveInReferrer) throws Exception {
            SchemaNode current = this;

            // Taken from the path as given, before "../" climbing below can turn it into an
            // absolute path. So a path that climbs past the top still counts as relative here.
            boolean isRelative = path.charAt(0) != '/';

            // Non-data nodes such as input/output cannot be referenced. Resolution restarts from
            // the parent with the path unchanged.
            if (excludeNonData && this instanceof SchemaNonData) {
                // Non-data nodes are not valid references, try resolving along parent path
                return getParent().resolveLocalPath(referrerNode, referringStmt, path, excludeNonData,
                        alwaysResolveInReferrer);
            }

            // Unless an absolute path we must first check if there are ".." or non-data
            // tags that moves the resolution up one or more levels, we have to do that
            // first as we cannot parse the resolution-xPath
            if (excludeNonData) {
                // Strip all predicates and subpathes
                try {
                    // Each pass removes one bracketed range, brackets included. For example
                    // "a[x=1]/b[y=2]" becomes "a/b[y=2]" and then "a/b".
                    int[] predicateRange = Schema.XPathEval.nextBracket(path);
                    while (predicateRange != null) {
                        path = path.substring(0, predicateRange[0]) + path.substring(predicateRange[1] + 1);
                        predicateRange = Schema.XPathEval.nextBracket(path);
                    }
                } catch (RuntimeException e) {
                    getModule().getStore().compilerError(Diagnostic.Error.INVALID_XPATH_EXPR,
                            referringStmt, "Unmatched brackets in path");
                }
                // Turns "current()/../x" into "./../x". The leading "./" is then stripped below,
                // and the ".." is climbed as usual.
                path = path.replace("current()", ".");
            }
            if (path.startsWith("./")) {
                path = path.substring(2);
            };
            // Each "../" moves one level up, skipping non-data ancestors when those are excluded.
            while (path.startsWith("../")) {
                current = current.getParent();
                // Non-data nodes are not valid references
                if (excludeNonData) {
                    while (current instanceof SchemaNonData  ) {
                        current = current.getParent();
                    }
                }
                path = path.substring(3);
                if (current == null) {
                    // Climbing went past the top, so the rest becomes absolute from the root. For
                    // "../a" with no parent this gives "/a". With one "../" too many, the rest
                    // starts with "/..", which is reported below as an invalid relative path.
                    path = "/" + path; // Recover last failed ../
                    current = this;
                    break;
                }
            }
            // If an absolute path, start from top, otherwise continuation of
            // "regular" path resolution
            boolean resolveInReferrer = alwaysResolveInReferrer || !isRelative;

            SchemaModule resolvingModule = referrerNode.getDeclaringModule();
            // Unprefixed tags are first looked up in this namespace. It is the referrer's for
            // absolute paths or when forced, and otherwise this node's.
            String defaultNS = resolveInReferrer ? resolvingModule.getNamespace() : getModule().getNamespace();
            boolean resolvedRelaxed = false;
            boolean targetNotSupported = false;

            if (path.charAt(0) == '/') {
                // Splits off the root segment. "/m:a/b" gives root "m:a" and remaining path "b".
                // "/m:a" gives an empty remaining path.
                int i = path.indexOf('/', 1);
                String prefixedRoot = null;
                if (i > 0) {
                    prefixedRoot = path.substring(1, i);
                    path = path.substring(i + 1);
                } else {
                    prefixedRoot = path.substring(1);
                    path = "";
                }
                boolean rootIsUnprefixed = prefixedRoot.indexOf(':') == -1;
                // Prefixes are resolved in the referrer's module, except for an unprefixed root
                // when non-data nodes are allowed. That case uses this node's module.
                PrefixedName nodeRef = (excludeNonData || !rootIsUnprefixed)
                        ? resolvingModule.resolvePrefixedName(prefixedRoot, referringStmt)
                                : getModule().resolvePrefixedName(prefixedRoot, referringStmt);
                current = nodeRef.module.findChild(nodeRef.name, excludeNonData);
                // Relaxed lookup: an unprefixed root not found in its own module is searched for
                // in every module of the store.
                if (current==null && rootIsUnprefixed) {
                    // If we don't have a match of a prefix for this module, check if we should relax when
                    // looking across modules.
                    List<SchemaNode> topNodeMatches = new ArrayList<>();
                    SchemaNode candidate = null;
                    for (SchemaModule m : getModule().getStore().getAllModules().values()) {
                        candidate = m.findChild(prefixedRoot, excludeNonData);
                        if (candidate!=null) {
                            topNodeMatches.add(candidate);
                        }
                    }
                    if (topNodeMatches.size() > 0) {
                        // Matches from declared dependency modules are dropped, but only when this
                        // leaves exactly one candidate.
                        if (topNodeMatches.size() > 1) {
                            // Prune out matches from declared dependency modules
                            List<SchemaNode> pruned = new ArrayList<>();
                            ModuleStmtProvider modProv = getModule().getStore().getModuleStmtProvider();
                            Set<String> dependencies = new HashSet<>(modProv.listDependencyModules());
                            for (SchemaNode n : topNodeMatches) {
                                if (!dependencies.contains(n.getModule().getName())) {
                                    pruned.add(n);
                                }
                            }
                            if (pruned.size()==1) {
                                topNodeMatches = pruned;
                            }
                        }

                        // Ambiguity is reported, yet resolution still continues with the first
                        // match.
                        if (topNodeMatches.size() > 1) {
                            StringBuilder foundModules = new StringBuilder();
                            for (SchemaNode m : topNodeMatches) {
                                if (foundModules.length() > 0) {
                                    foundModules.append(", ");
                                }
                                foundModules.append(m.getModule().getName());
                            }
                            getModule().getStore().compilerError(Diagnostic.Error.AMBIGUOUS_NAME, referringStmt,
                                    "Root node '%s' is ambiguous, must prefix, found in modules: %s",
                                    prefixedRoot, foundModules.toString());
                        }
                        current = topNodeMatches.get(0);
                        resolvedRelaxed = true;
                        // Use of an unprefixed name is reported unless non-data nodes are excluded
                        // and the match lies in this node's own module.
                        if (!excludeNonData || current.getModule()!=this.getModule()) {
                            Schemas.reportUnprefixedPath(resolvingModule, referringStmt, current, prefixedRoot);
                        }
                    }

                }
                if (current==null) {
                    SchemaNode notSupportedTarget = nodeRef.module.isChildNotSupported(nodeRef.name, null);
                    if (notSupportedTarget==null) {
                        String msg = "..".equals(prefixedRoot)
                                ? String.format("Invalid relative path")
                                : String.format("Root node '%s' in path not found", prefixedRoot);
                        getModule().getStore().compilerError(Diagnostic.Error.TARGET_NODE_NOT_FOUND, referringStmt,
                                msg
                                );
                        return null; // Fail resolution
                    } else {
                        // Enter current the not supported node, so we can proceed with resolution
                        targetNotSupported = true;
                        // Reports where the deviation is declared, then continues inside the
                        // not-supported node.
                        SchemaDeviation deviation = nodeRef.module.notSupportedDeviation(notSupportedTarget);
                        getModule().getStore().compilerError(Diagnostic.Error.TARGET_NOT_SUPPORTED, referringStmt,
                                "Root node '%s' not-supported by deviation in %s:%d", prefixedRoot, deviation.getYstmt().fileName,
                                deviation.getYstmt().stmtStartLine);
                        current = notSupportedTarget;
                    }
                }
            }
            if (!"".equals(path)) {
                for (String tag : path.split("/")) {
                    if (excludeNonData) {
                        // Non-data nodes are not valid references
                        while (current instanceof SchemaNonData ) {
                            current = current.getParent();
                        }
                    }
                    SchemaNode last = current;
                    PrefixedName nodeRef = null;
                    if (".".equals(tag)) {
                        // Do nothing
                    } else if ("..".equals(tag)) {
                        current = current.getParent();
                    } else {
                        if (tag.indexOf(':') < 0) {
                            // Tries the default namespace first, then any namespace. A match in
                            // any namespace counts as relaxed, with the same reporting rule as for
                            // the root.
                            current = current.findChild(defaultNS, tag, excludeNonData); // Use default namespace from start of path
                            if (current==null) {
                                current = last.findChild(null, tag, excludeNonData); // Fall back to search without namespace
                                if (current != null && (!excludeNonData || current.getModule()!=this.getModule())) {
                                    resolvedRelaxed = true;
                                    reportUnprefixedPath(resolvingModule, referringStmt, current, tag);
                                }
                            }
                        } else {
                            // Prefixed tags always use the referrer's module prefix bindings,
                            // whatever node resolution has reached.
                            nodeRef = resolvingModule.resolvePrefixedName(tag, referringStmt);
                            current = current.findChild(nodeRef.module.getNamespace(), nodeRef.name, excludeNonData);
                        }
                        if (current==null) {
                            String unprefixed = nodeRef!=null ? nodeRef.name : tag;
                            // Checks the module of the last resolved node first, then the module
                            // named by the prefix.
                            SchemaNode notSupportedTarget = last.getModule().isChildNotSupported(unprefixed, last);
                            if (notSupportedTarget==null && nodeRef!=null) {
                                // Check again in other module
                                notSupportedTarget = nodeRef.module.isChildNotSupported(unprefixed, last);
                            }
                            if (notSupportedTarget==null) {
                                getModule().getStore().compilerError(Diagnostic.Error.TARGET_NODE_NOT_FOUND, referringStmt,
                                        "Node '%s' in path not found", tag
                                        );
                                // Leaves current null, so the method returns null.
                                break; // Not possible to continue resolution
                            } else {
                                SchemaDeviation deviation = notSupportedTarget.getModule().notSupportedDeviation(notSupportedTarget);
                                targetNotSupported = true;
                                getModule().getStore().compilerError(Diagnostic.Error.TARGET_NOT_SUPPORTED, referringStmt,
                                        "Node '%s' in path not-supported by deviation in %s:%d", tag,
                                        deviation.getYstmt().fileName, deviation.getYstmt().stmtStartLine);
                                // Change current to the not supported node, so we can proceed with resolution
                                current = notSupportedTarget;
                            }
                        }
                    }
                }
            }
            // A relaxed match inside an augment or deviation rewrites its argument to a fully
            // prefixed path, when the statement provider allows patching.
            if (current!=null && resolvedRelaxed && (this instanceof SchemaAugment || this instanceof SchemaDeviation)) {
                // Patch augment/deviation
                ModuleStmtProvider stmtProv = getModule().getStore().getModuleStmtProvider();
                if (stmtProv.doPatchYstmts()) {
                    Schema.PatchedYstmt pstmt = stmtProv.patchYstmt(getYstmt());
                    StringBuilder extPath = new StringBuilder();
                    String prefix = "";
                    // Each unprefixed segment inherits the most recent prefix seen. "/a:x/y/b:z/w"
                    // becomes "/a:x/a:y/b:z/b:w". Segments before the first prefix stay
                    // unprefixed.
                    for (String p : getName().split("/")) {
                        if (!"".equals(p)) {
                            String tag = p;
                            int i = p.indexOf(':');
                            if (i>0) {
                                prefix = p.substring(0, i+1);
                                tag = p.substring(i+1);
                            }
                            extPath.append("/");
                            extPath.append(prefix);
                            extPath.append(tag);
                        }
                    }
                    pstmt.setArg(extPath.toString());
                    pstmt.setCommentStmtDepth(0);
                }
            }
            return current;
        }


        /**
         * Resolves the paths found in the predicates of the given path
         *
         * @param resolvingNode node the paths are resolved on behalf of
         * @param pathStmt statement holding the path, used for error reporting
         * @param fullPath path with predicates
         */
        default void resolvePredicates(SchemaNode resolvingNode, Schema.Ystmt pathStmt, String fullPath) {
            // The callback cannot throw checked exceptions, so these are wrapped in
            // RuntimeException. Runtime exceptions pass through unchanged.
            Schema.XPathEval.inspectPredicates(fullPath, path -> {
                try {
                    resolveLocalPath(resolvingNode, pathStmt,path, true);
                    return null;
                } catch (RuntimeException e) {
                    throw e;
                } catch (Exception e) {
                    throw new RuntimeException(e.getMessage(), e);
                }
            });
        }
        /**
         * Generates a global path to this node
         *
         * @param forcePrefix prepend unprefixed named with prefix for the declaring module
         * @return the global path
         */
        default String getGlobalPath(boolean forcePrefix) {
            return getGlobalPath(forcePrefix, false);
        }
        default String getGlobalPath(boolean forcePrefix, boolean excludeNonData) {
            SchemaNode parent = excludeNonData ? getDataParent() : getParent();
            String parentPath = null;
            if (parent!=null) {
                parentPath = parent.getGlobalPath(forcePrefix);
            } else {
                parentPath = "";
            }
            // At a node without parent the parent path is empty, giving "/name".
            return String.format("%s/%s", parentPath, getPathQName(forcePrefix));
        }

        /**
         * Deep-copies this node, its subtree and all following siblings under the given parent.
         * Links are read from the original before the copy is connected. Recursion depth grows
         * with both nesting depth and sibling count.
         */
        default SchemaNode copyToParent(SchemaNode parent, SchemaNode previousSibling) throws Exception {
            SchemaNode firstChild = getFirstChild();
            SchemaNode nextSibling = getNextSibling();
            SchemaNode copy = copy();
            copy.connectWith(parent, previousSibling);
            if (firstChild != null) {
                copy.setFirstChild(firstChild.copyToParent(copy, null));
            }
            if (nextSibling != null) {
                copy.setNextSibling(nextSibling.copyToParent(parent, copy));
            }
            return copy;
        }
        default SchemaNode getFirstSibling() {
            SchemaNode first = this;
            while (first.getPreviousSibling()!=null) {
                first = first.getPreviousSibling();
            }
            return first;
        }
        default SchemaNode getLastSibling() {
            SchemaNode last = this;
            while (last.getNextSibling()!=null) {
                last = last.getNextSibling();
            }
            return last;
        }
        /**
         * Reparents this node and every following sibling, but no preceding sibling.
         */
        default void moveToParent(SchemaNode parent) {
            setParent(parent);
            SchemaNode nextSibling = getNextSibling();
            if (nextSibling != null)
                nextSibling.moveToParent(parent);
        }

        /**
         * Walks to the end of the sibling chain and links both directions there.
         */
        default void appendSibling(SchemaNode sibling) {
            SchemaNode nextSibling = getNextSibling();
            if (nextSibling != null) {
                nextSibling.appendSibling(sibling);
            } else {
                setNextSibling(sibling);
                sibling.setPreviousSibling(this);
            }
        }

        /**
         * The given node and all its following siblings become children, placed after any existing
         * children.
         */
        default void appendChildren(SchemaNode children) {
            children.moveToParent(this);
            SchemaNode firstChild = getFirstChild();
            if (firstChild != null) {
                firstChild.appendSibling(children);
            } else {
                setFirstChild(children);
            }
        }
        /**
         * exitNode is called only when enterNode returned true. Emission relies on this to keep
         * its indent level balanced.
         */
        default void traverse(SchemaNodeTraverser traverser) {
            if (traverser.enterNode(this)) {
                // Do nothing by default
                traverser.exitNode(this);
            }
        }
        /**
         * Writes this module's nodes as YANG. It patches types, imports and prefixes so that nodes
         * declared in other modules stay valid in the given linkage.
         */
        default void emitExpandedYang(final Writer yang, int indentLevel, ModuleLinkage inLinkage, final boolean nativeTypes) throws IOException {
             traverse(new SchemaNodeTraverser() {
                 int level = indentLevel;
                @Override
                public boolean enterNode(final SchemaNode n) {
                    // Returning false skips the node, its subtree and its end statement.
                    if (n.getModule() != getModule()) {
                        // Don't traverse or emit external dependencies (presumable in another module)
                        return false;
                    }
                     // Collect imports needed by this node if it is referencing
                    // an external declaration
                    ModuleLinkage declLinkage = n.getDeclaringModule().getLinkageForNode(n);
                    Map<String, String> prefixChangeMap = new HashMap<>();
                    ModuleStmtProvider stmtProv = getModule().getStore().getModuleStmtProvider();

                    // Patch in native type if leaf and options say so
                    boolean isLeaf = n instanceof SchemaLeaf;
                    SchemaType type = isLeaf ? ((SchemaLeaf)n).getSchemaType() : null;
                    Schema.PatchedYstmt pTypeStmt = null;
                    if (nativeTypes && type != null) {
                        if (type instanceof SchemaTypeLeafRef) {
                            pTypeStmt = stmtProv.patchExpandLeafRef(n, true);
                        } else if (!type.isNative() || (type instanceof SchemaTypeUnion && !((SchemaTypeUnion)type).isNativeRecursive())) {
                            // User or inlinable type? (Inlined type will traverse into other nodes that might include patches for imports)
                            pTypeStmt = new Schema.PatchedYstmt(type.getYstmt());
                            pTypeStmt.disableCommentStmt();
                            pTypeStmt.setCommentHeader(String.format("INLINED %s", type.getYstmt().arg));
                            stmtProv.inlineType(pTypeStmt, inLinkage, type, true);
                        }
                    }
                    // Imports and prefixes need adjusting when the node's declaring linkage
                    // differs from the target, or when an inlined type may refer to other modules.
                    if (pTypeStmt != null || declLinkage != inLinkage) {
                        boolean isIdRef = type != null && type.isAssignableFrom(SchemaTypeIdentityRef.class) != null;
                        String declPrefix = inLinkage.getPrefixForModule(declLinkage.module.getName());
                        // Missing import: added under the declaring module's own prefix, so
                        // references need no renaming.
                        if (declPrefix==null) {
                            stmtProv.patchAddImport(inLinkage, declLinkage.module.getName(), declLinkage.prefix);
                            declPrefix = declLinkage.prefix;
                        } else if (!declPrefix.equals(declLinkage.prefix) ) {
                            // Change prefix where referenced from
                            prefixChangeMap.put(declLinkage.prefix, declPrefix);
                        }
                        if (isIdRef) {
                            // unprefixed prefixes should also be bound to declaration
                            prefixChangeMap.put("", declPrefix);
                        }
                        // Check that all deps in module are present as imports
                        BiConsumer<String,String> checkPrefix = (importPrefix, importModule) -> {
                            String prefix = inLinkage.getPrefixForModule(importModule);
                            if (prefix==null) {
                                stmtProv.patchAddImport(inLinkage, importModule, importPrefix);
                            } else if (!prefix.equals(importPrefix) ) {
                                prefixChangeMap.put(importPrefix, prefix);
                            }
                        };
                        // Every import of the declaring module must be reachable in the target,
                        // under its existing prefix there or as a new import.
                        for (Map.Entry<String,String> e : declLinkage.imports.entrySet()) {
                            String extPrefix = e.getKey(); // prefix in declModule
                            String module = e.getValue();
                            checkPrefix.accept(extPrefix, module);
                        }
                    }
                    Schema.Ystmt stmt = n.getYstmt();
                    if (!prefixChangeMap.isEmpty()) {
                        stmt = stmt.patchPrefixes(prefixChangeMap);
                    }
                    try {
                        // Child nodes are emitted by the traversal between this start and the end
                        // written in exitNode.
                        stmt.emitStart(yang, level, null);
                        level++;
                        for (Schema.Ystmt sub : stmt.getShallowSubStmts()) {
                            if (pTypeStmt != null && "type" == sub.keyword ) {
                                sub = pTypeStmt;
                            }
                            sub.emit(yang, level);
                        }
                    } catch (IOException e) {
                        // Traverser methods cannot throw IOException, so it is wrapped.
                        throw new RuntimeException("Error emitting yang: " + e.getMessage(), e);
                    }
                    return true;
                }

                @Override
                public void exitNode(SchemaNode n) {
                    level--;
                    try {
                        n.getYstmt().emitEnd(yang, level, null);
                    } catch (IOException e) {
                        throw new RuntimeException("Error emitting yang: " + e.getMessage(), e);
                    }
                }
            });
        }
    }
    public interface SchemaContainer extends SchemaNode, Iterable<SchemaNode>  {
        public static class DataChildrenIterator implements Iterator<SchemaNode> {

            SchemaNode current;
            DataChildrenIterator(SchemaNode first) {
                // A leading non-data node is replaced by its first child, so input/output contents
                // appear as data children.
                while (first instanceof SchemaNonData) {
                    first = first.getFirstChild();
                }
                current = first;
            }

            @Override
            public boolean hasNext() {
                return current != null;
            }

            @Override
            public SchemaNode next() {
                if (current==null) {
                    throw new NoSuchElementException();
                }
                SchemaNode nextInSeq = current;
                current = current.getNextDataSibling();
                return nextInSeq;
            }
        }

        /**
         * Throws NoSuchElementException for a non-data container.
         */
        default Iterable<SchemaNode> dataChildren() {
            if (this instanceof SchemaNonData) {
                throw new NoSuchElementException("Can't iterate non-data node");
            } else {
                return new Iterable<SchemaNode>() {
                    @Override
                    public Iterator<SchemaNode> iterator() {
                        SchemaNode first = getFirstChild();
                        // Only RPCs at the start of the child list are skipped here.
                        while (first instanceof SchemaRPC) {
                            first = first.getNextSibling();
                        }
                        return new DataChildrenIterator(first);
                    }
                };
            }
        }

        @Override
        default Iterator<SchemaNode> iterator() {
            return new Iterator<SchemaNode>() {

                SchemaNode current = getFirstChild();

                @Override
                public boolean hasNext() {
                    return current!=null;
                }

                @Override
                public SchemaNode next() {
                    if (current==null) {
                        throw new NoSuchElementException();
                    }
                    SchemaNode nextInSeq = current;
                    current = current.getNextSibling();
                    return nextInSeq;
                }
            };
        }

        @Override
        default void traverse(SchemaNodeTraverser traverser) {
            if (traverser.enterNode(this)) {
                for (SchemaNode c : this) {
                    c.traverse(traverser);
                }
                traverser.exitNode(this);
            }
        }

    }
    public interface SchemaRPC extends SchemaNode {

        @Override
        default SchemaNode connectWith(SchemaNode parent, SchemaNode previousSibling) {
            // Guarantees input and output children before linking. Either one is added after
            // existing children only when absent.
            if (findChild("input")==null) {
                SchemaNode input = new SchemaInputImpl(null, getModule());
                Schema.Ystmt stmt = new Schema.Ystmt("input", null);
                // The synthetic statement takes the RPC's file and line so diagnostics point at
                // the RPC.
                stmt.fileName = getYstmt().fileName;
                stmt.stmtStartLine = getYstmt().stmtStartLine;
                input.setYstmt(stmt);
                appendChildren(input);
            }
            if (findChild("output")==null) {
                SchemaNode output = new SchemaOutputImpl(null, getModule());
                Schema.Ystmt stmt = new Schema.Ystmt("output", null);
                stmt.fileName = getYstmt().fileName;
                stmt.stmtStartLine = getYstmt().stmtStartLine;
                output.setYstmt(stmt);
                appendChildren(output);
            }
            return SchemaNode.super.connectWith(parent, previousSibling);
        }
    }

    public interface SchemaGrouping extends SchemaNode {

        /**
         * Copies the grouping's children after previousSibling and returns the last copied node.
         * For an empty grouping it returns previousSibling and records nothing.
         */
        default SchemaNode expandInto(SchemaNode parent, SchemaNode previousSibling, SchemaUses uses) throws Exception {
            SchemaNode firstChild = getFirstChild();
            Schema.Ystmt status = getYstmt().getSubStmt("status");
            SchemaNode lastSibling = previousSibling;
            if (firstChild != null) {
                getModule().getLinkage().nodesWithUses.add(parent);
                SchemaNode copy = firstChild.copyToParent(parent, previousSibling);
                previousSibling = copy;
                while (previousSibling!=null) {
                    // The grouping's status is added only to copies without a status of their own.
                    if (status != null && previousSibling.getYstmt().getSubStmt("status") == null) {
                        previousSibling.getYstmt().addSubStmt(status);
                    }
                    previousSibling.setModule(uses);
                    previousSibling.setSchemaUses(uses);
                    lastSibling = previousSibling;
                    previousSibling = previousSibling.getNextSibling();
                }
                // Runs once, after all copies are in place.
                uses.augmentAndRefine(parent);
            }
            return lastSibling;
        }
        default void addReference(SchemaUses referrer) {
            // noop
        }
        default List<SchemaUses> getReferrers() {
            // The default keeps no referrers. Only add-only behaviour is provided here.
            throw new RuntimeException("No referrers availble");
        }

    }
}
