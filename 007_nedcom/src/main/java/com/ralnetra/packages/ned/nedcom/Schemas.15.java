package com.ralnetra.packages.ned.nedcom;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Schemas {

    /**
     * The LSP semantic token types, the index in this list is the token type
     * sent to the client.
     */
    public static final List<String> LSP_TOKEN_TYPES = Arrays.asList(new String[] {
            "namespace",
            "class",
            "enum",
            "interface",
            "struct",
            "typeParameter",
            "type",
            "parameter",
            "variable",
            "property",
            "enumMember",
            "decorator",
            "event",
            "function",
            "method",
            "macro",
            "label",
            "comment",
            "string",
            "keyword",
            "number",
            "regexp",
            "operator"
    });

    /**
     * A YANG file syntax patcher. The patching works on the module statement
     * structure, see {@link Schema.Ystmt}. The patched result is emitted
     * (printed) through the statement emit methods, which call back into
     * this patcher.
     */
    public interface YstmtPatcher {

        /**
         * Handles emitting a statement. The statement to emit can be any,
         * but the handler will emit something extra, typically something
         * involved with the patching.
         * @param level The statement level in the sequence of nested statements
         * @param stmt The statement to emit
         * @return true if {@code stmt} was handled, else stmt should be emitted
         * @throws IOException i/o error
         */
        boolean handleYstmtEmit(Writer yang, int level, Schema.Ystmt stmt)
                throws IOException;

        /**
         * Handles emitting a statement start. The statement to emit can be any,
         * but the handler will emit something extra, typically something
         * involved with the patching just before emitting the {@code stmt}
         * start.
         * @param level The statement level in the sequence of nested statements
         * @param includeBody If the statement body is included or not
         * @param stmt The statement to emit
         * @return false if no action has been taken, true otherwise
         * @throws IOException i/o error
         */
        default boolean handleYstmtEmitStart(Writer yang, int level,
                boolean includeBody, Schema.Ystmt stmt) throws IOException {
            return false;
        }

        /**
         * Handles emitting a statement end. The statement to emit can be any,
         * but the handler will emit something extra, typically something
         * involved with the patching on the way out of the {@code stmt}.
         * @param level The statement level in the sequence of nested statements
         * @param stmt The statement to emit
         * @return false if no action has been taken, true otherwise
         * @throws IOException i/o error
         */
        default boolean handleYstmtEmitEnd(Writer yang, int level, Schema.Ystmt stmt)
                throws IOException {
            return false;
        }
    }

    /**
     * Module statement provider implementing YANG syntax patching by
     * registering the specific statements to remove, import or replace:
     * <ul>
     * <li>
     * {@link #patchYstmt} to remove, patch or
     * import a {@link Schema.Ystmt}
     * <li>
     * {@link #patchedStmts} Registry of patched YANG statements for
     * special handling during module statement emitting. The key
     * is the YANG statement considered to be "rewritten".
     * </ul>
     * The provider also implements the {@link YstmtPatcher}, the registry is
     * used from the patcher to emit the patched versions of
     * {@link Schema.Ystmt} instead of the original ones.
     */
    public static abstract class AbstractModuleStmtProvider
            implements ModuleStmtProvider, YstmtPatcher {
        public long parseTime = 0;
        protected Map<String, Schema.Ystmt> allModuleStmts = new HashMap<String, Schema.Ystmt>();
        protected Set<String> patchedModules = new HashSet<String>();
        protected Map<String, List<Schema.DetailedYstmt>> ystmtDetails = null;
        protected Map<String, List<Schema.Ycomment>> commentStmts = new HashMap<String, List<Schema.Ycomment>>();
        protected Map<Schema.Ystmt, Schema.PatchedYstmt> patchedStmts = new HashMap<Schema.Ystmt, Schema.PatchedYstmt>();
        protected boolean doPatchYang = false;
        protected boolean doStripComments = true;
        protected boolean doZeroBasedYstmtLine = false;
        protected SchemaStore store = null;
        protected int currentCommentIdx;
        protected List<Schema.Ycomment> currentComments;

        /**
         * Returns the map of modules.
         * @return YANG modules map, where the key is the module name
         */
        @Override
        public Map<String,Schema.Ystmt> getAllModuleStmts() {
            return allModuleStmts;
        }

        @Override
        public Schema.Ystmt getModuleStmt(String name, String revision)
                throws IOException {

            // parseTime accumulates wall-clock milliseconds over all module lookups made through
            // this provider.
            long startTime = System.currentTimeMillis();
            Schema.Ystmt moduleStmt = ModuleStmtProvider.super.getModuleStmt(name, revision);
            parseTime += System.currentTimeMillis() - startTime;
            return moduleStmt;
        }

        /**
         * Set if the YANG files should be patched or not. Use this method
         * to enable patching before starting to parse or call the
         * {@link SchemaStore} corresponding method. The default is not patching.
         * @param doPatch Patch YANG or not.
         */
        public void setDoPatchYang(boolean doPatch) {
            doPatchYang = doPatch;
        }

        /**
         * Set if the YANG statement details should be remembered at
         * parsing or not. Use this method to enable statement details
         * at parsing before starting to parse or call the {@link SchemaStore}
         * corresponding method. The default is not to remember the YANG
         * statement details.
         * Enabling details automatically also sets strip comments to false.
         * @param doDetails Enable the statement details
         */
        public void setDoYstmtDetails(boolean doDetails) {
            // Details need the comment statements, so comment stripping is forced off. Turning
            // details off later leaves stripping as it is.
            if (doDetails) {
                ystmtDetails = new HashMap<String, List<Schema.DetailedYstmt>>();
                doStripComments = false;
            } else {
                // With details off, getYstmtAt always returns null.
                ystmtDetails = null;
            }
        }

        public void setDoZeroBasedYstmtLine(boolean doZeroBasedYstmtLine) {
            this.doZeroBasedYstmtLine = doZeroBasedYstmtLine;
        }

        public void setDoStripComments(boolean doStripComments) {
            this.doStripComments = doStripComments;
        }

        @Override
        public void setSchemaStore(SchemaStore store) {
            this.store = store;
            // A store-wide handler (null key) overrides the current patch flag.
            Schema.YstmtHandler stmtHandler = store.getYstmtHandler(null);
            // if there is one for all cases, set the do patch
            if (stmtHandler != null)
                setDoPatchYang(stmtHandler.doPatchYang());
        }

        @Override
        public SchemaStore getSchemaStore() {
            return store;
        }

        @Override
        public List<Schema.DetailedYstmt> getDetailedYstmts(String fileName) {
            List<Schema.DetailedYstmt> details = ystmtDetails.get(fileName);
            return details;
        }

        /**
         * Return the file tokens in LSP format
         * @param fileName The name of the file to collect tokens for
         * @return The LSP tokens, 5 ints/token:
         *   <ul>
         *   <li> line, character, length, tokenType, tokenModifiers </li>
         */
        @Override
        public List<Integer> getLSPSemanticTokens(String fileName) {
            // Requires statement details enabled via setDoYstmtDetails(true) before parsing, and
            // the file must have been parsed, or there is no list to walk.
            List<Schema.DetailedYstmt> details = getDetailedYstmts(fileName);
            int lastLine = 0;
            int lastChar = 0;
            List<Integer> lspTokens = new ArrayList<Integer>();
            String type;
            int length;

            // Tokens use LSP delta encoding, so the deltas are only right if the detail list is in
            // source order. A statement at line 3 char 2 after a token at line 3 char 0 gives 0,2.
            // A statement at line 5 char 4 after that gives 2,4, with the char absolute because
            // the line changed.
            for (Schema.DetailedYstmt stmt : details) {
                int relLine = stmt.stmtStartLine - lastLine;
                // character is relative except for first on line, it's absolute
                int relChar = (relLine == 0)
                        ? (stmt.stmtStartChar - lastChar)
                        : (int)stmt.stmtStartChar;
                if (stmt instanceof Schema.Ycomment) {
                    type = "comment";
                    length = stmt.getArgRealLength();
                } else {
                    type = getKWType(stmt);
                    length = stmt.keyword.length();
                }
                // indexOf gives -1 for an unknown name, so getKWType and getArgType must only
                // return names present in LSP_TOKEN_TYPES.
                addLSPToken(lspTokens, relLine, relChar, length,
                        LSP_TOKEN_TYPES.indexOf(type), 0);
                lastChar = stmt.stmtStartChar;
                lastLine = stmt.stmtStartLine;

                // Comments produce one token covering the whole text. Statements without an
                // argument produce only the keyword token.
                if (stmt instanceof Schema.Ycomment || stmt.arg == null) {
                    continue;
                } else {
                    // The argument line is already a delta from the statement line. The statement
                    // token has just become the last token, so only the character needs relating
                    // to it.
                    relLine = stmt.argStartLineDelta;
                    // character is relative except for first on line
                    relChar = (relLine == 0)
                            ? (stmt.argStartChar - lastChar)
                            : (int)stmt.argStartChar;
                    addLSPToken(lspTokens, relLine, relChar, stmt.getArgRealLength(),
                            LSP_TOKEN_TYPES.indexOf(getArgType(stmt)), 0);

                    // The argument's absolute line becomes the reference for the next token's line
                    // delta.
                    lastLine = stmt.stmtStartLine + stmt.argStartLineDelta;
                    lastChar = stmt.argStartChar;
                }
            }
            return lspTokens;
        }

        private void addLSPToken(List<Integer> lspTokens, int relLine,
                                  int relChar, int length, int type,
                                  int modifier) {
            lspTokens.add(relLine);
            lspTokens.add(relChar);
            lspTokens.add(length);
            lspTokens.add(type);
            lspTokens.add(modifier);
        }

        private String getKWType(Schema.Ystmt stmt) {
            return stmt.keyword.contains(":") ? "decorator" : "keyword";
        }

        private String getArgType(Schema.Ystmt stmt) {
            String type = "string";
            // Arguments of extension statements (prefixed keywords) are all reported as
            // parameters. Keywords not listed below stay "string".
            if (stmt.keyword.contains(":")) {
                type = "parameter";
            } else {
                switch (stmt.keyword) {
                    case "enum":
                        type = "enumMember";
                        break;
                    case "type":
                    case "typedef":
                        type = "type";
                        break;
                    case "rpc":
                    case "action":
                    case "ralnetra:action":
                        type = "function";
                        break;
                    case "grouping":
                    case "uses":
                        type = "macro";
                        break;
                    case "pattern":
                        type = "regexp";
                        break;
                    case "module":
                    case "submodule":
                    case "import":
                    case "include":
                    case "prefix":
                    case "namespace":
                    case "belongs-to":
                        type = "namespace";
                        break;
                    case "extension":
                        type = "decorator";
                        break;
                }
            }
            return type;
        }

        @Override
        public Schema.Ystmt createYstmt(String fileName, String keyword, String arg,
                int stmtStartLine, int stmtStartChar,
                int argStartLine, int argStartChar) {
            Schema.Ystmt newStmt = null;

            // With details on, every statement is also appended to its file's list in creation
            // order. That list is what getYstmtAt searches as sorted and getLSPSemanticTokens
            // walks.
            if (ystmtDetails == null) {
                newStmt = ModuleStmtProvider.super.createYstmt(fileName, keyword, arg,
                        stmtStartLine, stmtStartChar,
                        argStartLine, argStartChar);
            } else {
                List<Schema.DetailedYstmt> stmtList = ystmtDetails.computeIfAbsent(fileName,
                        k -> new ArrayList<Schema.DetailedYstmt>());
                Schema.DetailedYstmt dstmt = new Schema.DetailedYstmt(fileName, keyword, arg,
                        stmtStartLine, stmtStartChar,
                        argStartLine, argStartChar);
                stmtList.add(dstmt);
                newStmt = dstmt;
            }
            return newStmt;
        }

        @Override
        public Schema.Ystmt createYcomment(String fileName, boolean isSingleLine,
                String comment, int stmtStartLine, int stmtStartChar) {

            Schema.Ycomment commentStmt = null;

            // When stripping, comments are neither kept nor returned, and the caller gets null.
            if (!doStripComments) {
                commentStmt = new Schema.Ycomment(fileName, isSingleLine, comment,
                        stmtStartLine, stmtStartChar);

                List<Schema.Ycomment> commentsForFile = commentStmts.computeIfAbsent(fileName,
                        k -> new ArrayList<Schema.Ycomment>());
                // The per-file list drives re-emitting comments. The detail list drives token
                // output and position lookup.
                commentsForFile.add(commentStmt);

                if (ystmtDetails != null) {
                    List<Schema.DetailedYstmt> stmtList = ystmtDetails.computeIfAbsent(fileName,
                            k -> new ArrayList<Schema.DetailedYstmt>());
                    stmtList.add(commentStmt);
                }
            }
            return commentStmt;
        }

        @Override
        public Schema.DetailedYstmt getYstmtAt(String fileName, int line, int linePos) {
            Schema.DetailedYstmt stmt = null;
            if (ystmtDetails != null) {
                // extract details from the ystmtDetails
                List<Schema.DetailedYstmt> stmtList = ystmtDetails.get(fileName);
                // Files parsed before details were enabled have no list and give null.
                stmt = stmtList != null ? getYstmtAt(stmtList, line, linePos) : null;
            }
            return stmt;
        }

        /**
         * Get the stmt at line/pos by searching the sorted statement list,
         * stepping back and forth with halved steps until the statement
         * matching the position is found. Returns null if not found.
         *
         * @param sorted Line/pos sorted statements
         * @param line The line number
         * @param pos The position on the line
         * @return The found statement or null if not found
         */
        static Schema.DetailedYstmt getYstmtAt(List<Schema.DetailedYstmt> sorted, int line, int pos) {
            // Probes start at the middle of the list. Each later step is half the distance from
            // the previous probe, at least 1, and goes back when the candidate lies after the
            // position. With 8 statements the probes move 4, then 2 or 6, then by 1. The search
            // stops as not found once a probe would revisit the last or next-to-last index.
            int last = -1, lastlast = -1,
                    inc, now = sorted.size()/2, cmp;
            Schema.DetailedYstmt stmt = null;

            while (now != last && now != lastlast) {
                Schema.DetailedYstmt candidate = sorted.get(now);
                cmp = candidate.compareToKwArg(line, pos);
                if (cmp == 0) {
                    stmt = candidate;
                    break;
                }

                inc = (now - last)/2;
                if (inc < 0) inc = -inc;
                else if (inc == 0) inc = 1;
                if (cmp > 0) inc = -inc;
                lastlast = last;
                last = now;
                now += inc;
            }

            return stmt;
        }

        @Override
        public boolean doPatchYstmts() {
            Schema.YstmtHandler stmtHandler = store != null ? store.getYstmtHandler(null) : null;
            // Patching is on if either the local flag or the store-wide handler asks for it.
            return doPatchYang || (stmtHandler != null && stmtHandler.doPatchYang());
        }

        @Override
        public Schema.PatchedYstmt patchYstmt(Schema.Ystmt stmt) {
            // Patches are keyed on the original statement, so patching a refined copy and its
            // source lands on the same entry.
            if (stmt instanceof Schema.RefinedYstmt) {
                stmt = ((Schema.RefinedYstmt)stmt).getOriginalStmt();
            }

            // patch it with a comment header, the reason is taken from the
            // last error reported by the store
            Diagnostic lastError = store != null ? store.getLastError() : null;
            String reason = lastError != null ? lastError.message : "";
            Schema.PatchedYstmt patched = patchedStmts.get(stmt);
            // The first patch of a statement registers its module for rewriting. Later patches
            // only append their reason as a new indented header line. With no last error the
            // reason is empty.
            if (patched == null) {
                patched = new Schema.PatchedYstmt(stmt);
                patched.setCommentHeader(reason);
                String module = stmt.getModuleName();
                patchedModules.add(module);
                patchedStmts.put(stmt, patched);
            } else if (reason != null) {
                patched.commentHeader += "\n    " + reason;
            }
            return patched;
        }

        @Override
        public Schema.PatchedYstmt removeYstmt(Schema.Ystmt stmt) {
            Schema.PatchedYstmt deleted = patchYstmt(stmt);
            // The "(DELETED)" prefix is added only once, even if the statement is removed
            // repeatedly.
            if (!deleted.deleted)
                deleted.commentHeader = "(DELETED) " + deleted.commentHeader;
            deleted.setDeleted(true);
            // Also registers under the statement as given, which is a different key from the
            // original when a refined statement is passed.
            patchedStmts.put(stmt, deleted);
            return deleted;
        }

        @Override
        public Schema.PatchedYstmt patchExist(Schema.Ystmt stmt) {
            if (stmt instanceof Schema.RefinedYstmt) {
                stmt = ((Schema.RefinedYstmt)stmt).getOriginalStmt();
            }
            return patchedStmts.get(stmt);
        }

        @Override
        public void patchAddImport(ModuleLinkage moduleLinkage,
                                   String moduleToImport, String prefix) {
            // The module must already be in allModuleStmts. Patching it also marks it for
            // rewriting, even when the import turns out to exist.
            Schema.PatchedYstmt pmod = patchYstmt(allModuleStmts.get(moduleLinkage.name));
            // Add it only if needed
            for (Schema.Ystmt imp : pmod.getSubStmts("import")) {
                if (moduleToImport.equals(imp.arg)) return;
            }
            pmod.disableCommentStmt();
            Schema.PatchedYstmt importStmt = new Schema.PatchedYstmt(
                    new Schema.Ystmt("import", moduleToImport));
            importStmt.disableCommentStmt();
            importStmt.setCommentHeader("AUTO-PATCHED IMPORT");
            importStmt.addSubStmt(new Schema.Ystmt("prefix", prefix));
            // Inserting at the linkage start index places the new import among the module's other
            // linkage statements rather than at the end.
            pmod.getSubStmts().add(moduleLinkage.linkageStmtStart, importStmt);
        }

        @Override
        public List<Schema.Ystmt> getPatchedModuleStmts() {
            List<Schema.Ystmt> patched = new ArrayList<Schema.Ystmt>();
            for (String module : patchedModules)
                patched.add(allModuleStmts.get(module));
            return patched;
        }

        @Override
        public void writePatchedModules(String outputDir,
                StringBuilder result) throws IOException {
            int patchCnt = 0;
            List<Schema.Ystmt> patchedModStmts = getPatchedModuleStmts();
            if (patchedModStmts.size() > 0) {
                result.append("PATCHING:\n");
                Set<String> bundleModules = new HashSet<String>(listModules());
                for (Schema.Ystmt patchedMod : patchedModStmts) {
                    // only write modules that belong to this bundle
                    if (!bundleModules.contains(patchedMod.arg))
                        continue;
                    result.append(String.format(" %s %s\n", patchedMod.keyword, patchedMod.arg));
                    patchCnt++;
                    // keep the original unpatched, rename to .orig
                    File patchedFile = new File(String.format("%s/%s", outputDir, patchedMod.fileName));
                    if (patchedFile.exists()) {
                        File origFile = new File(String.format("%s/%s.orig", outputDir, patchedMod.fileName));
                        // The .orig copy is made only once, so repeated runs keep the first
                        // unpatched file. If the rename fails the error is reported and the
                        // patched file still overwrites the original.
                        if (!origFile.exists()) {
                            if (!patchedFile.renameTo(origFile))
                                result.append(String.format(
                                        "ERROR: Couldn't rename file %s to %s\n",
                                        patchedFile, origFile));
                        }
                    }
                    // now print the patched file
                    try (PrintWriter yang = new PrintWriter(new BufferedWriter(
                            new FileWriter(patchedFile)), true)) {
                        emitModule(yang, patchedMod);
                    }
                }
                result.append(String.format("Patched %d modules, saved to %s", patchCnt, outputDir));
            } else {
                result.append("No modules need patching");
            }
        }

        /**
         * Emits the given module
         * @param yang Writer where the module or submodule will be written
         * @param modName Module or submodule name
         * @throws IOException Parsing error
         */
        public void emitModule(Writer yang, String modName) throws IOException {
            emitModule(yang, getModuleStmt(modName, null));
        }

        /**
         * Emits the given module
         * @param yang Writer where the module or submodule will be written
         * @param moduleStmt Module or submodule to emit
         * @throws IOException Parsing error
         */
        public void emitModule(Writer yang, Schema.Ystmt moduleStmt) throws IOException {
            // The comment cursor is per emitted module and must be reset before each emit, or
            // comments of a previous file would be skipped.
            currentCommentIdx = 0;
            currentComments = commentStmts.get(moduleStmt.fileName);
            moduleStmt.emit(yang, this);
        }

        @Override
        public boolean handleYstmtEmit(Writer yang, int level, Schema.Ystmt stmt)
                throws IOException {
            boolean handled = false;
            Schema.PatchedYstmt pstmt = patchedStmts.get(stmt);
            if (pstmt != null) {
                // emit the ystmt
                handled = true;
                pstmt.emit(yang, level, this);
            }
            return handled;
        }

        @Override
        public boolean handleYstmtEmitStart(Writer yang, int level,
                boolean includeBody, Schema.Ystmt stmt) throws IOException {
            // emit the comments located before this statement
            if (currentComments != null) {
                // Emits every pending comment that starts on or before this statement's line,
                // which requires the per-file comment list to be in line order.
                while (currentCommentIdx < currentComments.size()
                        && currentComments.get(currentCommentIdx).stmtStartLine
                            <= stmt.stmtStartLine) {
                    currentComments.get(currentCommentIdx).emit(yang, this);
                    currentCommentIdx++;
                }
                // Dropping the list once exhausted skips this check for the rest of the module.
                if (currentCommentIdx == currentComments.size())
                    currentComments = null;
            }
            // Returning false lets the statement itself still be emitted after its comments.
            return false;
        }
    }

    /**
     * A Schema store using full in-line YANG file strings as schema module
     * input / definitions. Default uses the "built-in" ncs module "ralnetra-ncs".
     * Usage example
     * <pre>
     *  String ymod = "module test-mod { ....};";
     *  SchemaStore store = InlineYangProvider.createStore(true);
     * </pre>
     */
    public static class InlineYangProvider extends AbstractModuleStmtProvider {
        public static String ralnetraNcs = """
                module ralnetra-ncs {
                 yang-version 1.1;
                 namespace \"http://tail-f.com/ns/ncs\";
                 prefix ncs;
                 container devices {
                  list device {
                   // ralnetra:info "The list of managed devices";
                   key name;
                   leaf name {
                    type string;
                   }
                   container config {
                    // yangmnt:mount-point ncs-device-config;
                   }
                   container live-status {
                    // yangmnt:mount-point ncs-device-live;
                   }
                   container rpc {
                    // ralnetra:mount-point ncs-device-rpc;
                   }
                   container ned-settings {
                   }
                   leaf device-profile {
                    type leafref {
                     path '/devices/profiles/profile/name';
                    }
                   }
                  }
                  container global-settings {
                    container ned-settings {
                    }
                  }
                  container profiles {
                    list profile {
                     key name;
                     leaf name {
                       type string;
                     }
                     container ned-settings {
                     }
                    }
                  }
                 }
                }
                """;

        /**
         * Create a new in-line store, add the built-in ncs module
         * @throws RuntimeException On YANG in-line parse error
         */
        public InlineYangProvider() {
            try {
                // The built-in ralnetra-ncs module is added on every construction, before any user
                // module, so user modules can import it.
                addModule(ralnetraNcs);
            } catch (IOException e) {
                // The IOException is rethrown unchecked with its message so the constructor needs
                // no throws clause.
                throw new RuntimeException("Error parsing built-in ralnetra-ncs module: " +
                        e.getMessage());
            }
        }

        public static InlineYangProvider create(String yangModule)
                throws IOException {
            return create(yangModule, null);
        }

        public static InlineYangProvider create(String yangModule, String moduleName)
                throws IOException {
            InlineYangProvider provider = new InlineYangProvider();
            provider.addModule(yangModule, moduleName);
            return provider;
        }

        /**
         * Creates an in-line YANG store from source modules, add YANG parsing
         * from source strings. The store aborts at error severity.
         * @param isCLI True = parse for CLI, false = parse for NETCONF
         * @return A ready to use Schema store using the in-line YANG with CLI
         * @throws IOException Parse exception
         */
        public static SchemaStore createStore(boolean isCLI)
                throws IOException {
            return createStore(Diagnostic.Severity.ERROR, isCLI);
        }

        /**
         * Creates an in-line YANG store from source modules, add YANG parsing
         * from source strings.
         * @param abortSeverity Severity level to abort at
         * @param isCLI True = parse for CLI, false = parse for NETCONF
         * @return A ready to use Schema store using the in-line YANG with CLI
         * @throws IOException Parse exception
         */
        public static SchemaStore createStore(Diagnostic.Severity abortSeverity,
                final boolean isCLI)
                throws IOException {
            InlineYangProvider provider = new InlineYangProvider();
            // Details are enabled before the store is created so every module is parsed with
            // positions and comments kept.
            provider.setDoYstmtDetails(true);
            return new SchemaStoreImpl(provider, new Schema.YstmtHandler() {

                // Statements need no extra handling here; the store only builds the schema.
                @Override
                public void handleStatement(Schema.Node parent, Schema.Ystmt stmt) {}

                @Override
                public boolean isCLISchema() {
                    return isCLI;
                }

                @Override
                public Diagnostic.Severity abortSeverity() {
                    return abortSeverity;
                }

                @Override
                public boolean doYstmtDetails() {
                    return true;
                }
            });
        }

        /**
         * Add a YANG module from a source string
         * @param yangModule YANG module as a string
         * @return The module statement
         * @throws IOException On parse error
         */
        public Schema.Ystmt addModule(String yangModule) throws IOException {
            return addModule(yangModule, null);
        }

        /**
         * Add a YANG module from a source string, where a source name is used
         * for error messages, typically the simple module file name. Without
         * a source name, the name {@code <inline>} is used.
         * @param yangModule YANG module as a string
         * @param srcName optional name to use with error messages, e.g
         *    {@code test-mod} not {@code test-mod.yang}
         * @return The module statement
         * @throws IOException On parse error
         */
        public Schema.Ystmt addModule(String yangModule, String srcName)
                throws IOException {
            // The ".yang" suffix is added for messages, so "test-mod" reports as "test-mod.yang".
            // Without a name, "<inline>" is used.
            srcName = srcName != null ? srcName + ".yang" : "<inline>";
            return addModule(new StringReader(yangModule), srcName);
        }

        @Override
        public Schema.Ystmt readModule(String moduleName, String revision)
                throws IOException {
            // in-line modules are only added explicitly, nothing to read
            return null;
        }
    }
}
