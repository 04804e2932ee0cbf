package com.ralnetra.packages.ned.nedcom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Schema types, prelude statement handlers, XML traversal callbacks
 * and the scope handling that links statements within a module or
 * submodule.
 */
public class Schemas {

    /**
     * Keywords collected into SchemaScope.definedIdentifiers instead of SchemaScope.statements.
     */
    static final Set<String> forwardRefStmts;

    /* the interface for the various types, wether they are native,
     * typedef:ed, restricted etc */
    public interface SchemaType extends SchemaNode, ValueValidator {

        /**
         * If <tt>null</tt> then the representation is native
         * @return Typedef that restricts this type
         */
        SchemaTypeDef getTypeDef();
        void setTypeDef(SchemaTypeDef typeDef);

        /**
         * Determine whether this type is derived From a type extending the
         * given type.
         */
        boolean isDerivedFrom(SchemaType type);

        /**
         * Type derived from a native type
         */
        default boolean isNative() {
            // A type without a typedef is a built-in type.
            return getTypeDef() == null;
        }

        @Override
        default String getGlobalPath(boolean forcePrefix,
                                     boolean excludeNonData) {
            // A type has no path of its own and reports the path of the node it belongs to.
            return getParent().getGlobalPath(forcePrefix, excludeNonData);
        }

        /**
         * Returns this cast to clazz, or null when it is not an instance of clazz.
         */
        default <T> T isAssignableFrom(Class<T> clazz) {
            if (clazz.isAssignableFrom(getClass())) {
                return clazz.cast(this);
            } else {
                return null;
            }
        }
    }

    /**
     * Interface implemented by the handler for prelude statements in
     * modules and submodules.
     *
     * <p>Prelude statements are statements that preceed definition data
     * statements.</p>
     */
    public interface SchemaPreludeHandler {
        void extractStmt(Schema.Ystmt stmt, Schema.Ystmt parent,
                         SchemaModule module, ModuleLinkage linkage);
    }

    /**
     * Ordered prelude phases for a module; the list index is the phase and each map is keyed by
     * keyword.
     */
    static final List<Map<String, SchemaPreludeHandler>> moduleStmts;

    static final List<Map<String, SchemaPreludeHandler>> submoduleStmts;

    /**
     * XML data traverser implements this interface in order to get
     * callbacks when traversing over XML data.
     */
    public interface XMLDataTraverser {
        /**
         * Callback when visiting a leaf
         *
         * @param leaf the leaf holding the visited XML element.
         */
        default void visit(Schema.TreeLeaf leaf) { }

        /**
         * Callback when visiting a leaf-list
         *
         * @param leafList the leaf-list holding the visited XML element.
         */
        default void visit(Schema.TreeLeafList leafList) { }

        /**
         * Callback when visiting a list entry
         *
         * @param list the entry in the list
         * @return true if children should be visited
         */
        default boolean visit(Schema.TreeListEntry list) { return true; }

        /**
         * Callback when visiting a container
         *
         * @param container the container
         * @return true to visit children
         */
        default boolean visit(Schema.TreeContainer container) { return true; }

        /**
         * Callback when leaving a container.
         *
         * @param container the container that was left
         */
        default void exit(Schema.TreeContainer container) { }
    }

    /**
     * Allowed substatement keywords, keyed by statement keyword, or by type name for type
     * statements.
     */
    static final Map<String, Set<String>> statementMap;

    /**
     * Keywords that may appear any number of times under one parent.
     */
    static final Set<String> allowedMultiStmts;

    /**
     * Keywords whose argument names a schema node and must be unique within a scope.
     */
    static final Set<String> schemaNodeStmts;

    protected static final class SchemaScope {

        List<Schema.Ystmt> statements;
        List<ModuleLinkage.ForwardIdentifierReference> definedIdentifiers;

        ModuleLinkage linkage;
        ModuleLinkage includeFrom;

        SchemaScope(SchemaModule module, SchemaNode parent, Schema.Ystmt stmt) {
            /* validate the substatements, collecting forward referenced
             * identifiers apart from the other statements
             */

            Set<String> scopeStmts = null;
            definedIdentifiers = new ArrayList<ModuleLinkage.ForwardIdentifierReference>();
            statements = new ArrayList<Schema.Ystmt>();

            // A type statement is checked against the entry for its type name. If the name has no
            // entry, the parent's name is used, which needs parent to be a SchemaType or the cast
            // throws ClassCastException.
            if ("type".equals(stmt.keyword)) {
                scopeStmts = statementMap.get(stmt.arg);
                if (scopeStmts == null) {
                    scopeStmts =
                        statementMap.get(((SchemaType) parent).getName());
                }
            } else {
                scopeStmts = statementMap.get(stmt.keyword);
            }

            if (scopeStmts == null)
                throw new RuntimeException("Null scopeStmts in " + stmt.keyword
                                           + " " + stmt.arg);

            // Returns 0 unless stmt is a module or submodule, so ordinary statements have every
            // substatement checked. For modules, the scan starts after the prelude.
            int stmtIdx = createLinkage(module, stmt);

            List<Schema.Ystmt> subs  = stmt.getSubStmts();
            if (subs != null) {
                Set<String> seenSingleChildStmts = new HashSet<String>();
                Map<String, Schema.Ystmt> seenDataNodes = new HashMap<String, Schema.Ystmt>();

                for (; stmtIdx < subs.size(); stmtIdx++) {
                    Schema.Ystmt child = subs.get(stmtIdx);
                    if (scopeStmts.contains(child.keyword)) {
                        if (schemaNodeStmts.contains(child.keyword)) {
                            // Names are compared without the keyword, so a leaf and a container
                            // with the same name also collide. The error is reported, but the
                            // duplicate is still kept below.
                            if (seenDataNodes.containsKey(child.arg)) {
                                Schema.Ystmt prev = seenDataNodes.get(child.arg);
                                module.getStore()
                                    .compilerError(Diagnostic.Error.REDEFINE_DATA_NODE,
                                                   child,
                                                   "Schema node '%s' previously defined as %s at %s:%d",
                                                   prev.arg, prev.keyword, prev.fileName,
                                                   prev.stmtStartLine);
                            } else {
                                seenDataNodes.put(child.arg, child);
                            }
                        }

                        // A keyword outside allowedMultiStmts is recorded on first sight, and any
                        // later occurrence is an error unless allowedDuplicate accepts it.
                        if (seenSingleChildStmts.contains(child.keyword)
                            && !allowedDuplicate(stmt, child)) {
                            module.getStore().compilerError(Diagnostic.Error.ILLEGAL_STATEMENT,
                                                            child,
                                                            "Statement '%s' can only appear once",
                                                            child.keyword);
                        } else if (!allowedMultiStmts.contains(child.keyword)) {
                            seenSingleChildStmts.add(child.keyword);
                        }

                        // Forward-referenced definitions are held apart and only dereferenced in
                        // exit, after the whole scope has been collected.
                        if (forwardRefStmts.contains(child.keyword)) {
                            definedIdentifiers.add(module.getLinkage().new ForwardIdentifierReference(stmt, child));
                        } else {
                            statements.add(child);
                        }
                    } else if (child.keyword.indexOf(':') > 0) {
                        /* extension, postpone proper resolving
                         * until extension is dereferenced by its
                         * refering statement
                         */
                        statements.add(child);
                    } else {
                        StringBuilder message = new StringBuilder("Illegal statement");
                        if (scopeStmts.size() > 0) {
                            message.append(" (expected:");
                            for (String expected : scopeStmts) {
                                message.append(" ");
                                message.append(expected);
                            }
                            message.append(")");
                        }
                        module.getStore().compilerError(Diagnostic.Error.ILLEGAL_STATEMENT,
                                                        child,
                                                        message.toString());
                    }
                }
            }
        }

        /**
         * Accepts any repeat under an extension statement, several types under a union type, and
         * several defaults under leaf-list, deviate or refine.
         */
        private boolean allowedDuplicate(Schema.Ystmt parent, Schema.Ystmt stmt) {
            boolean allowed =
                /* extension duplication allowed */
                (parent.keyword.indexOf(':') > -1) ||
                /* "union" may include several "type" statements */
                ("type".equals(parent.keyword) && "union".equals(parent.arg) && "type".equals(stmt.keyword)) ||
                ("default".equals(stmt.keyword) && ("leaf-list".equals(parent.keyword) ||
                                                    "deviate".equals(parent.keyword) ||
                                                    "refine".equals(parent.keyword)))
                ;
            return allowed;
        }

        protected int createLinkage(SchemaModule module, Schema.Ystmt stmt) {
            int stmtIdx = 0;
            boolean isSubmodule = "submodule".equals(stmt.keyword);
            boolean isTop = ("module".equals(stmt.keyword) || isSubmodule);

            if (isTop) {
                linkage = new ModuleLinkage(module, stmt.arg, stmt.fileName,
                                            isSubmodule);

                int moduleStmtCnt = 0;

                List<Map<String, SchemaPreludeHandler>> stmtHandlerList =
                    null;

                if (!isSubmodule) {
                    stmtHandlerList = moduleStmts;
                } else {
                    stmtHandlerList = submoduleStmts;
                }

                Map<String, SchemaPreludeHandler> stmtHandlers =
                    stmtHandlerList.get(0);

                boolean donePrelude = false;
                boolean validatedHeader = false;

                // Each map in stmtHandlerList is one prelude phase. A substatement with no handler
                // in the current phase and no prefix moves to the next phase without consuming it,
                // so the same statement is tried again there. When the phases run out, stmtIdx
                // points at the first body statement.
                while (!donePrelude) {
                    /* create the module's linkage */
                    Schema.Ystmt subStmt = stmt.getSubStmts().get(stmtIdx);

                    // Runs once, on the first pass after leaving the first phase.
                    if (!validatedHeader && moduleStmtCnt > 0) {
                        /* validate, either my own module, or included submodule */
                        linkage.validateHeader(stmt, subStmt);
                        validatedHeader = true;
                    }


                    SchemaPreludeHandler handler =
                        stmtHandlers.get(subStmt.keyword);

                    if (handler != null) {
                        handler.extractStmt(subStmt, stmt, module, linkage);
                        stmtIdx++;
                    } else if (subStmt.keyword.contains(":")) {
                        /* extension statements, whether imported or
                         * defined locally
                         */
                        linkage.headerExtensions.add(subStmt);
                        stmtIdx += 1;
                    } else {
                        // Recorded at the first phase change, which is where the linkage
                        // statements begin.
                        if (moduleStmtCnt == 0) {
                            /* remember where the linkage statements start */
                            linkage.linkageStmtStart = stmtIdx;
                        }

                        moduleStmtCnt++;
                        if (moduleStmtCnt == stmtHandlerList.size()) {
                            donePrelude = true;
                        } else {
                            stmtHandlers = stmtHandlerList.get(moduleStmtCnt);
                        }
                    }

                    /* Module only contains the prelude statements */
                    if (stmtIdx == stmt.getSubStmts().size()) {
                        donePrelude = true;
                    }
                }

                /* ...and push the new module context to basemodule */
                includeFrom = module.getLinkage();
                linkage.bodyStmtStart = stmtIdx;


                module.setLinkage(linkage);
            }

            return stmtIdx;
        }

        protected static SchemaScope enter(SchemaModule module,
                                           SchemaNode parent,
                                           Schema.Ystmt stmt)
            throws Exception {
            /* create a new scope by populating a scope object */
            SchemaScope scope = new SchemaScope(module, parent, stmt);

            if (scope.linkage != null) {
                /* parse included modules if we're a module */
                for (Map.Entry<String, String> entry :
                         scope.linkage.includesByRevision.entrySet()) {
                    String submoduleName = entry.getKey();
                    // Each submodule is parsed at most once. The name is marked before its body is
                    // extracted, so a lookup of the same name during extraction already finds it
                    // resolved.
                    if (!scope.linkage.resolvedIncludes.contains(submoduleName)) {
                        Schema.Ystmt submodule =
                            module.getStore()
                            .getModuleStmtProvider().getModuleStmt(submoduleName, entry.getValue());

                        scope.linkage.resolvedIncludes.add(submoduleName);

                        SchemaNode includedRoot = module.extractBody(submodule, entry.getValue());

                        if (includedRoot != null) {
                            /* append the included definitions to the
                             * main module
                             */
                            module.appendRoot(includedRoot);
                        }
                    }
                }

                // Revisions and header extensions are appended after the body statements, so they
                // are handled last in this scope.
                scope.statements.addAll(scope.linkage.revisions);
                scope.statements.addAll(scope.linkage.headerExtensions);
            }

            return scope;
        }

        protected void exit(SchemaModule module, SchemaNode parent)
            throws Exception {

            // All identifiers are dereferenced before any is removed, so each dereference can
            // still find identifiers defined by siblings in this scope.
            for (ModuleLinkage.ForwardIdentifierReference fwdIdRef : definedIdentifiers) {
                /* extract statement */
                fwdIdRef.dereference();
            }

            for (ModuleLinkage.ForwardIdentifierReference fwdIdRef : definedIdentifiers) {
                /* dispose it from memory map, no longer needed */
                module.getLinkage().removeIdentifier(fwdIdRef);
            }

            if (linkage != null) {
                linkage.exitScope(includeFrom, module);
            }
        }
    }

}
