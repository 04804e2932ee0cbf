package com.ralnetra.packages.ned.nedcom;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.ralnetra.packages.ned.nedcom.Schema.RefinedYstmt;
import com.ralnetra.packages.ned.nedcom.Schema.Ystmt;

/**
 * Various (update/read) Schema abstractions.
 *
 */
public class Schemas {

    //
    // ------------------------------------------------------
    // Various utility classes and containers
    //

    /**
     * An interface for typedefs
     */
    public interface SchemaTypeDef extends SchemaNode, DefaultValueSetter, DefaultValueGetter {

        public SchemaTypeDef getParentTypeDef();
        public SchemaTypeDef getAncestorTypeDef();
        public void setParentTypeDef(SchemaTypeDef type);
        public void setSchemaType(SchemaType type);
        public SchemaType getSchemaType();

        /**
         * These are defaults for typedefs that do not track referrers. Calling getReferrers on
         * them throws.
         */
        default public void addReference(SchemaType type) {}
        default public List<SchemaType> getReferrers() {
            throw new RuntimeException("No referrers availble");
        }
    }

    /**
     * An interface for identities.
     * getDerived returns all the identities that are derived from this one.
     */
    public interface SchemaIdentity extends SchemaNode, SchemaIdentityBased {
        public List<SchemaIdentity> getDerived();
        /**
         * For example, prefix "if" and name "ethernet" give "if:ethernet".
         */
        default public String getGlobalName() {
            return String.format("%s:%s", getModule().getPrefix(), getName());
        }

        public void addDerived(SchemaIdentity derived);

        /**
         * The search goes depth-first through the bases by reference. An identity is not derived
         * from itself.
         */
        default public boolean isDerivedFrom(SchemaIdentity base) {
            // Recursive search through the bases
            for (SchemaIdentity b : getBases()) {
                if (base == b || b.isDerivedFrom(base)) return true;
            }
            return false;
        }

        /**
         * The search goes depth-first in getDerived order and returns the first match. Names are
         * compared without module or prefix.
         */
        default public SchemaIdentity findDerivedByName(String name) {
            SchemaIdentity derived;
            for (SchemaIdentity d : getDerived()) {
                if ((d.getName().equals(name))) {
                    derived = d;
                } else {
                    derived = d.findDerivedByName(name);
                }
                if (derived !=  null) {
                    return derived;
                }
            }
            return null;
        }
    }

    /**
     * An interface for extensions
     */
    public interface SchemaExtension extends SchemaNode {
        public void setArgument(String identityName);
        public String getArgument();
    }

    /**
     * An interface for features
     */
    public interface SchemaFeature extends SchemaNode {}

    static RuntimeException compilerException(String message, SchemaNode node) {
        Ystmt stmt = node.getYstmt();
        return new RuntimeException(compilerErrorMsg(stmt, message));
    }

    public static String compilerErrorMsg(Ystmt stmt, String message, Object... args) {
        StringBuilder arg = new StringBuilder();;
        if (stmt.arg != null) {
            // Runs of whitespace, including newlines, are collapsed to one space so the argument
            // fits on one line.
            String argVal = stmt.arg.replaceAll("\\s+", " ").replace("\r", "");
            // The argument is quoted when it contains a space, is empty, or belongs to pattern,
            // range or length.
            final boolean doQuote =  argVal.indexOf(' ') > -1 ||
                "pattern".equals(stmt.keyword)||
                "range".equals(stmt.keyword)||
                "length".equals(stmt.keyword)||
                argVal.length() == 0;

            arg.append(" ");
            if (doQuote) arg.append("\"");

            // Arguments longer than 60 characters are cut to 37 plus "...". For example, an
            // 80-character pattern shows as 40 characters.
            if (argVal.length() > 60) {
                argVal = argVal.substring(0, 37);
                argVal += "...";
            }

            arg.append(argVal);
            if (doQuote) arg.append("\"");
        }
        // The message is formatted only when args are given, so a message with a literal % and no
        // args passes through unchanged.
        if (args.length > 0) message = String.format(message, args);
        // For example: "Missing prefix in import (import foo, a.yang:12)".
        return String.format("%s (%s%s, %s:%d)", message, stmt.keyword, arg,
                                stmt.fileName, stmt.stmtStartLine);
    }

    static public String yangUsesDescription(SchemaNode node) {
        StringBuilder usesExpansion = new StringBuilder();
        String fileName;
        SchemaUses uses;
        String lastFile = null;
        // This walks from the node up to the root, so the innermost uses comes first. A file name
        // equal to the previous one is blanked. For example: "in uses g1 (a.yang:10), in uses g2
        // (:20), ", with a trailing ", ".
        while (node != null) {
            if ((uses = node.getSchemaUses()) != null) {
                fileName = uses.getYstmt().fileName;
                if (fileName.equals(lastFile)) {
                    fileName = "";
                } else {
                    lastFile = fileName;
                }
                usesExpansion.append(String.format(
                                         "in uses %s (%s:%d), ",
                                         uses.getName(),
                                         fileName,
                                         uses.getYstmt().stmtStartLine));
            }
            node = node.getParent();
        }
        return usesExpansion.toString();
    }

    static public class ModuleLinkage {
        SchemaModule module;
        String yangVersion;
        String name;
        String fileName; // For error reporting
        String prefix;
        String namespace;
        Date revision;
        int linkageStmtStart;
        int bodyStmtStart;
        List<Ystmt> revisions;
        List<Ystmt> headerExtensions;
        // Imported module names by prefix
        Map<String, String> imports;
        Map<String, String> includesByRevision;
        Map<String, String> importsByRevision;
        Map<String, Ystmt> importStmts;
        // Imports that are actually used
        Set<String> usedImports;
        // Make sure we include a given sub module only once
        Set<String> resolvedIncludes;
        List<ModuleLinkage> submodules;
        Set<SchemaNode> nodesWithUses;

        ModuleLinkage belongsTo; // Back ref to owner
        boolean isSubmodule;

        Map<String, ForwardIdentifierReference> forwardIdentifiers;
        Map<String, ForwardIdentifierReference> currentlyResolving;

        final SimpleDateFormat revisionFormat =
                new SimpleDateFormat("yyyy-MM-dd");

        class ForwardIdentifierReference extends SchemaNodeImpl {
            Ystmt fwdStmt;
            SchemaNode definedRef;
            boolean isGlobal;
            String globalName;

            ForwardIdentifierReference(Ystmt parentStmt, Ystmt fwdStmt) {
                super(fwdStmt.arg, ModuleLinkage.this.module);
                this.fwdStmt = fwdStmt;
                this.definedRef = null;
                this.isGlobal =
                    "module".equals(parentStmt.keyword) || "submodule".equals(parentStmt.keyword);
                this.globalName = fwdStmt.keyword + "#" + fwdStmt.arg;
                addIdentifier(parentStmt, fwdStmt, this);
            }

            String getGlobalName() {
                return globalName;
            }

            SchemaNode dereference() throws Exception {
                // The node is built only once. Later calls return the same cached node, so every
                // referrer shares one instance.
                if (definedRef == null) {
                    // The entry is added before the node is built so that a reference back to this
                    // name during newNode or extractChildren is found by resolveIdentifier. There
                    // it is reported as circular instead of recursing without end.
                    currentlyResolving.put(globalName, this);
                    definedRef = getModule().newNode(this.fwdStmt);
                    definedRef.extractChildren(this.fwdStmt);
                    currentlyResolving.remove(globalName);
                    // Only definitions directly under module or submodule go into the module's
                    // tables. Nested ones stay reachable only through the forward map.
                    if (isGlobal) {
                        if (definedRef instanceof SchemaGrouping) {
                            getModule().addGrouping(definedRef.getName(),
                                                    (SchemaGrouping) definedRef);
                        } else if (definedRef instanceof SchemaTypeDef) {
                            getModule().addTypeDef(definedRef.getName(),
                                                   (SchemaTypeDef) definedRef);
                        } else if (definedRef instanceof SchemaExtension) {
                            getModule().addExtension(definedRef.getName(),
                                                     (SchemaExtension) definedRef);
                        } else if (definedRef instanceof SchemaFeature) {
                            getModule().addFeature(definedRef.getName(),
                                                   (SchemaFeature) definedRef);
                        } else {
                            getModule().addIdentity(definedRef.getName(),
                                                    (SchemaIdentity) definedRef);
                        }
                    }
                }
                return definedRef;
            }
        }

        ModuleLinkage(SchemaModule module, String name, String fileName, boolean isSubmodule) {
            this.module = module;
            this.name = name;
            this.fileName = fileName;
            this.isSubmodule = isSubmodule;
            // This is used when the module has no yang-version statement.
            this.yangVersion = "1"; // Default version
            this.linkageStmtStart = -1;
            this.imports = new HashMap<>();
            // Insertion order keeps includes in the order they were declared.
            this.includesByRevision = new LinkedHashMap<>();
            this.importsByRevision = new HashMap<>();
            this.importStmts = new HashMap<>();
            this.resolvedIncludes = new HashSet<>();
            this.submodules = new ArrayList<>();
            this.usedImports = new HashSet<>();
            this.nodesWithUses = new HashSet<>();
            this.belongsTo = null;

            this.forwardIdentifiers = new HashMap<>();
            this.currentlyResolving = new HashMap<>();
            this.revisions = new ArrayList<>();
            this.headerExtensions = new ArrayList<>();
        }

        protected void validateHeader(Ystmt modStmt, Ystmt nextStmt) {
            if (isSubmodule) {
                // Without belongs-to already processed, either it is absent or another statement
                // came first.
                if (belongsTo == null) {
                    if (modStmt.getSubStmt("belongs-to") == null) {
                        module.getStore().compilerError(Diagnostic.Error.ILLEGAL_STATEMENT,
                                                        modStmt, "Missing belongs-to in submodule %s", name);
                    } else {
                        module.getStore().compilerError(Diagnostic.Error.ILLEGAL_STATEMENT,
                                                        nextStmt,
                                                        "Statement %s must come after belongs-to, in submodule %s", nextStmt.keyword, name);
                    }
                } else if (!yangVersion.equals(belongsTo.getYangVersion())) {
                    module.getStore().compilerError(Diagnostic.Error.YANG_VERSION_MISMATCH,
                                                    modStmt,
                                                    "Module and submodule yang-version must be same (%s != %s)",
                                                    yangVersion, belongsTo.getYangVersion());
                }
            } else {
                // This is reached when a statement comes before prefix/namespace were set. If both
                // exist later in the module, it is an ordering error, and the values are filled in
                // from the statements so compilation can go on.
                if (this.getPrefix() == null || this.getNamespace() == null) {
                    boolean havePrefixStmt = modStmt.getSubStmt("prefix") != null;
                    boolean haveNSStmt = modStmt.getSubStmt("namespace") != null;
                    if (havePrefixStmt && haveNSStmt) {
                        module.getStore().compilerError(Diagnostic.Error.ILLEGAL_STATEMENT, nextStmt,
                                                        "Statement %s must come after prefix and namespace, in module %s", nextStmt.keyword, name);
                        this.setPrefix(modStmt.getSubStmtArg("prefix", "<unknown>"));
                        this.setNamespace(modStmt.getSubStmtArg("namespace", "<unknown>"));
                    } else {
                        module.getStore().compilerError(Diagnostic.Error.ILLEGAL_STATEMENT, modStmt,
                                                        "Module %s missing prefix/namespace", name);

                    }
                }
            }
        }

        protected void setYangVersion(String yangVersion) {
            this.yangVersion = yangVersion;
        }

        protected void setPrefix(String prefix) {
            this.prefix = prefix;
        }

        protected void setNamespace(String namespace) {
            this.namespace = namespace;
        }

        protected void addRevision(Ystmt revisionStmt) {
            try {
                Date revDate = revisionFormat.parse(revisionStmt.arg);
                // revision holds the latest date seen. All valid revision statements are kept in
                // the order they were added.
                if (revision == null || revDate.after(revision)) {
                    revision = revDate;
                }
                revisions.add(revisionStmt);
            } catch (Exception e) {
                module.getStore().compilerError(Diagnostic.Error.ILLEGAL_STATEMENT, revisionStmt,
                                               "Invalid revision format : %s", revisionStmt.arg);
            }
        }

        protected void setBelongsTo(String prefix, SchemaModule module) {
            ModuleLinkage linkage = module.getLinkage();
            this.prefix = prefix;
            this.namespace = module.getNamespace();
            // If the given linkage belongs to another module, its owner is used, so every
            // submodule is attached to the top module. The owner's resolvedIncludes set is shared
            // so that each submodule is included once across the whole module.
            if (linkage.belongsTo != null) linkage = linkage.belongsTo;
            linkage.submodules.add(this);
            this.yangVersion = linkage.getYangVersion();
            this.resolvedIncludes = linkage.resolvedIncludes;
            this.belongsTo = linkage;
        }

        protected void exitScope(ModuleLinkage includeFrom, SchemaModule module) {
            // The including module's linkage is restored before the redefinition checks.
            if (includeFrom != null) module.setLinkage(includeFrom);
            for (SchemaNode n : nodesWithUses) {
                // A null entry stands for the module root.
                if (n == null) {
                    checkForRedefinitions(null, module.getRoot());
                } else {
                    checkForRedefinitions(null, n.getFirstChild());
                }
            }
        }

        protected void addImport(Ystmt importStmt) {
            String moduleName = importStmt.arg;
            String revision = importStmt.getSubStmtArg("revision-date", null);
            String prefix = importStmt.getSubStmtArg("prefix", null);
            // A missing prefix is reported, and the import is still recorded under a placeholder.
            // A duplicate prefix or module is reported and not recorded.
            if (prefix == null) {
                module.getStore().compilerError(Diagnostic.Error.ILLEGAL_STATEMENT, importStmt,
                                                "Missing prefix in import");
                prefix = "__undefined__";  // Try keep the ship afloat
            } else if (imports.containsKey(prefix)) {
                module.getStore().compilerError(Diagnostic.Error.REDEFINE_PREFIX, importStmt,
                                                "Prefix %s already used in import %s", prefix, imports.get(prefix));
                return;
            } else if (importsByRevision.containsKey(moduleName)) {
                module.getStore().compilerError(Diagnostic.Error.ILLEGAL_STATEMENT, importStmt,
                                                "Module %s already imported", moduleName);
                return;
            }
            // An unreadable or missing module is only reported, and the import is still recorded
            // below.
            validateModuleStmt(importStmt, moduleName, revision);

            imports.put(prefix, moduleName);
            importsByRevision.put(moduleName, revision);
            importStmts.put(moduleName, importStmt);
            // Imports are copied to the owner so that prefixes used in submodules resolve there.
            // They are skipped when the owner already uses that module name or that prefix.
            if (this.belongsTo != null) {
                if (!this.belongsTo.importsByRevision.containsKey(moduleName) &&
                    !this.belongsTo.imports.containsKey(prefix)) {
                    this.belongsTo.imports.put(prefix, moduleName);
                    this.belongsTo.importsByRevision.put(moduleName, revision);
                }
            }
        }

        protected void addInclude(Ystmt includeStmt) {
            String subModuleName = includeStmt.arg;
            String revision = includeStmt.getSubStmtArg("revision-date", null);
            validateModuleStmt(includeStmt, subModuleName, revision);
            includesByRevision.put(subModuleName, revision);
        }

        protected void validateModuleStmt(Ystmt stmt, String name, String revision) {
            SchemaStore store = module.getStore();
            Ystmt moduleStmt = null;
            boolean ioError = false;

            try {
                moduleStmt = store.getModuleStmtProvider().getModuleStmt(name, revision);
            } catch (final RuntimeException e) {
                throw e;
            } catch (final Exception e) {
                // ok we must continue with the error detection
                store.compilerError(Diagnostic.Error.MODULE_NOT_FOUND, stmt,
                                    "Error reading module '%s'%s: %s", name,
                                    (revision != null ? String.format(" (rev: %s)", revision) : ""), e.getMessage());
                ioError = true;
            }

            if (!ioError && moduleStmt == null ) {
                store.compilerError(Diagnostic.Error.MODULE_NOT_FOUND, stmt, "Module '%s'%s not found", name,
                                    (revision != null ? String.format(" (rev: %s)", revision) : ""));
            }
        }

        protected void addIdentifier(Ystmt parentStmt, Ystmt stmt, ForwardIdentifierReference idRef) {
            String globalName = stmt.keyword + "#" + stmt.arg;
            // A redefinition is reported, but the new reference still replaces the earlier one in
            // the map.
            if (forwardIdentifiers.containsKey(globalName)) {
                ForwardIdentifierReference prevDef = forwardIdentifiers.get(globalName);
                module.getStore().compilerError(Diagnostic.Error.REDEFINE_IDENTIFIER,
                                                stmt, "Redefinition of %s, previously defined at line %d", stmt.keyword,
                                                prevDef.fwdStmt.stmtStartLine);
            }
            forwardIdentifiers.put(globalName, idRef);
        }

        protected void removeIdentifier(ForwardIdentifierReference idRef) {
            forwardIdentifiers.remove(idRef.getGlobalName());
        }

        protected SchemaNode resolveIdentifier(Ystmt referrer, String keyword, String name) {
            return resolveIdentifier(referrer, keyword, name, false);
        }

        private static final Map<String, Diagnostic.Error> notFoundErrors = new HashMap<>();

        static {
            notFoundErrors.put("grouping",  Diagnostic.Error.GROUPING_NOT_FOUND);
            notFoundErrors.put("typedef",   Diagnostic.Error.TYPE_NOT_FOUND);
            notFoundErrors.put("identity",  Diagnostic.Error.IDENTITY_NOT_FOUND);
            notFoundErrors.put("extension", Diagnostic.Error.EXTENSION_NOT_FOUND);
        }

        protected SchemaNode resolveIdentifier(Ystmt referrer, String keyword, String name, boolean allowCircular) {
            SchemaNode definedRef = null;
            // The key has the form "keyword#name", e.g. "grouping#address". It must match the keys
            // built in addIdentifier and ForwardIdentifierReference.
            String globalName = keyword + "#" + name;
            ForwardIdentifierReference fwdIdRef = currentlyResolving.get(globalName);
            if (fwdIdRef != null) {
                if (!allowCircular) {
                    module.getStore().compilerError(Diagnostic.Error.CIRCULAR_REFERENCE,
                                                    referrer, compilerErrorMsg(fwdIdRef.fwdStmt, "Circular reference"));
                }
                // This is null if the cycle is hit while newNode is still running. Otherwise it is
                // the node whose children are still being extracted.
                return fwdIdRef.definedRef; // May be null
            } else if (forwardIdentifiers.containsKey(globalName)) {
                try {
                    definedRef = forwardIdentifiers.get(globalName).dereference();
                } catch (final RuntimeException e) {
                    // The message is kept, and the original exception is attached as the cause.
                    throw new RuntimeException(e.getMessage(), e);
                } catch (final Exception e) {
                    throw new RuntimeException(
                        String.format("Error while dereferencing forward identifier %s %s : %s",
                                      keyword, name, e.getMessage()), e);
                }
            } else {
                switch (keyword) {
                case "grouping" : definedRef = this.module.getGrouping(name); break;
                case "typedef" : definedRef = this.module.getTypeDef(name); break;
                case "identity" : definedRef = this.module.getIdentity(name); break;
                case "extension" : definedRef = this.module.getExtension(name); break;
                default: throw new RuntimeException("Unknown identifier: " + keyword);
                }
            }
            if (definedRef == null) {
                // Try submodules...
                List<ModuleLinkage> allSubMods =
                    (this.belongsTo != null) ? this.belongsTo.submodules : this.submodules;
                for (ModuleLinkage sub : allSubMods) {
                    if (sub.forwardIdentifiers.containsKey(globalName)) {
                        definedRef = sub.resolveIdentifier(referrer, keyword, name, allowCircular);
                    }
                }
            }

            // A placeholder is returned after reporting, so callers always get a non-null node.
            if (definedRef == null) {
                // Report and fall back to an undefined identifier
                module.getStore().compilerError(notFoundErrors.get(keyword),
                                                referrer,
                                                "Referred %s '%s' not found%s",
                                                keyword, name,
                                                module instanceof UndefinedModule ? "" :
                                                String.format(" in module %s", module.getName()));
                definedRef = UndefinedModule.undefinedIdentifier(module, keyword, name);
            }
            return definedRef;
        }

        public String getYangVersion() {
            return yangVersion;
        }

        public String getPrefix() {
            return prefix;
        }

        public String getNamespace() {
            return namespace;
        }

        public Date getRevision() {
            return revision;
        }

        public String getRevisionString() {
            return revision != null ? revisionFormat.format(this.revision) : null;
        }

        public String getModuleNameByPrefix(String prefix) {
            // This requires prefix to be set. The own prefix is checked first, then imports. A top
            // module then searches its submodules' imports, while a submodule defers to its owner.
            if (this.prefix.equals(prefix)) return this.name;
            String moduleName = imports.get(prefix);
            if (moduleName == null) {
                if (belongsTo == null) {
                    for (ModuleLinkage sub : submodules) {
                        moduleName = sub.imports.get(prefix);
                        if (moduleName != null) break;
                    }
                } else {
                    moduleName = belongsTo.getModuleNameByPrefix(prefix);
                }
            }
            return moduleName;
        }

        public String getPrefixForModule(String moduleName) {
            String prefix = null;
            if (!this.name.equals(moduleName)) {
                // At most one prefix maps to a given module, since addImport rejects a second
                // import of the same module.
                for (Map.Entry<String,String> e : imports.entrySet()) {
                    if (moduleName.equals(e.getValue())) {
                        prefix = e.getKey();
                        break;
                    }
                }
            } else {
                prefix = this.prefix;
            }
            return prefix;
        }

        public String getImportedRevision(String moduleName) {
            return importsByRevision.get(moduleName);
        }
    }

    static public interface YstmtPatcher {
        boolean handleYstmtEmit(Writer yang, int level, Ystmt stmt)
            throws IOException;

        default boolean handleYstmtEmitStart(Writer yang, int level,
                                             boolean doMore, Ystmt stmt)
            throws IOException {
            return false;
        }

        default boolean handleYstmtEmitEnd(Writer yang, int level, Ystmt stmt)
            throws IOException {
            return false;
        }
    }

    static public final class Diagnostic {
        public enum Severity {
            /**
             * A higher value means more severe.
             */
            FATAL(3), ERROR(2), WARNING(1), INFO(0);

            final public int value;

            Severity(int value) {
                this.value = value;
            }
        }

        public enum Error {
            INTERNAL_ERROR,
            MODULE_NOT_FOUND,
            YANG_VERSION_MISMATCH,
            REVISION_MISMATCH,

            GROUPING_NOT_FOUND,
            TYPE_NOT_FOUND,
            IDENTITY_NOT_FOUND,
            EXTENSION_NOT_FOUND,
            TARGET_NODE_NOT_FOUND,
            REDEFINE_DATA_NODE,
            REDEFINE_IDENTIFIER,
            REDEFINE_PREFIX,
            AMBIGUOUS_NAME,
            CIRCULAR_REFERENCE,

            INVALID_PATH_IN_WHEN,
            INVALID_PATH_IN_MUST,
            INVALID_XPATH_EXPR,
            INVALID_DEVIATION,
            INVALID_MANDATORY,
            INVALID_ARGUMENT,
            TARGET_NOT_SUPPORTED,
            CONFIG_TO_NONCONFIG_REFERENCE,
            ILLEGAL_STATUS_REFERENCE,
            INVALID_REGEX,
            UNSUPPORTED_REGEX,
            STATEMENT_IGNORED,
            ILLEGAL_STATEMENT,
            NSO_LIMITATION,
            UNPREFIXED_PATH,
            INVALID_MODULE_FILE_NAME,
            UNUSED_IMPORT,
            MIXED_REVISIONS,

            // Tokenization and parser errors
            PARSER_ILLEGAL_STRING_ESC,
            PARSER_UNEXPECTED_EOF,
            PARSER_SYNTAX_ERROR
        }

        public final Error error;
        public final String message;
        public final Ystmt stmt;
        private Ystmt related;
        private SchemaStore store;

        public Diagnostic(SchemaStore store, Error error, Ystmt stmt, String message) {
            this.store = store;
            this.error = error;
            this.message = message;
            // Diagnostics raised on refined copies point at the original statement. This lets
            // duplicates compare equal and makes locations refer to the source.
            this.stmt =  stmt instanceof RefinedYstmt ?
                ((RefinedYstmt) stmt).getOriginalStmt() : stmt;
        }

        /**
         * Equality uses error, statement identity and message. related and store are ignored, and
         * hashCode uses the same three fields.
         */
        public boolean equals(Object obj) {
            boolean isEq = false;
            if (obj instanceof Diagnostic) {
                Diagnostic other = (Diagnostic) obj;
                isEq = this.error == other.error &&
                    this.stmt == other.stmt &&
                    this.message.equals(other.message);
            }
            return isEq;
        }

        public int hashCode() {
            return this.error.hashCode() ^ this.message.hashCode() ^ this.stmt.hashCode();
        }

        public String getDetailedMessage() {
            return compilerErrorMsg(this.stmt, this.message);
        }

        /**
         * The severity is looked up from the store on each call, not fixed when the diagnostic is
         * created.
         */
        public Severity getSeverity() {
            Severity severity = store.getSeverity(this.error);
            return severity;
        }
        public void setRelated(Ystmt related) {
            this.related = related;
        }
        public Ystmt getRelated () {
            return related;
        }
    }

}
