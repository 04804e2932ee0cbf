package com.ralnetra.packages.ned.nedcom.yplugin;

import com.ralnetra.packages.ned.nedcom.Jypp;
import com.ralnetra.packages.ned.nedcom.NedFileUtils;
import com.ralnetra.packages.ned.nedcom.Schema;
import com.ralnetra.packages.ned.nedcom.Schemas;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * This plugin allows for doing (multiple) schema-aware yang Pre-Processing
 * (YPP) directives, like:
 *
 * 1. Add/remove/replace yang statement(s) at a given schema path,
 *    on a form like this:
 * <pre>
 * &lt;schema-path&gt;::&lt;ystatement&gt;
 * </pre>
 * The &lt;ystatement&gt; can also be given as an @-prepended filename, e.g.
 * <pre>
 * --add-stmt=&lt;schema-path&gt;::@file-with-ystatement(s)
 * </pre>
 *
 * Note that the same statement is added to all paths pointing to the same
 * schema-node (e.g. when the node is defined within a grouping).
 *
 * 2. Inlining a type into a leaf or typedef. I.e. a leafref or typedef type
 * will be replaced by the corresponding native type.
 */
public class SchemaAwareYPPPlugin
    implements Schemas.turboy.Plugin, Schema.YstmtHandler
{
    Schemas.CmdLineParser cmdLine;
    Schemas.SchemaStore store;
    /**
     * Rebuilt from scratch on each postCompile() call, in the order the directives were read, and
     * applied in that order.
     */
    List<YstmtPragma> pragmas;

    /**
     * Constants are found by Operation.valueOf on the directive's op word upper-cased with '-'
     * turned into '_'. INVALID is also set by the constructor when a missing path is skipped.
     */
    enum Operation
    {
        ADD,             // Add rawYang sub-stmts, param0=schema-full-path
        REMOVE,          // Remove all sub-stmts matching matcher, param0=schema-full-path
        REPLACE,          // Remove and add rawYang sub-stmts, param0=schema-full-path
        INLINE_TYPE,      // Expand leafref/typedef type and inline it - in order to avoid leafref/typedef,
                          // param0=schema-full-path
        INLINE_TYPEDEF,   // Expand leafref/typedef type and inline it - in order to avoid leafref/typedef,
                          // param0=global-typedef-name
        INVALID          // Invalid path
    }

    /**
     * Defines a line with an operation on the format:
     * <ul>
     * <li>&lt;op&gt; &lt;schema-path&gt;           (for inline-type and inline-typedef)</li>
     * <li>&lt;op&gt; &lt;schema-path&gt;::&lt;yang-stmt(s)&gt;  (for add)</li>
     * <li>&lt;op&gt; &lt;schema-path&gt;::&lt;stmt-match&gt;   (for remove)</li>
     * <li>&lt;op&gt; &lt;schema-path&gt;::&lt;stmt-match&gt;::&lt;yang-stmt(s)&gt; (for replace)</li>
     * </ul>
     */
    class YstmtPragma
    {
        String fullLine;              // Raw input line
        Operation op;                 // Operation type
        Jypp.YstmtMatcher stmtMatch;  // Optional stmt-match for remove/replace
        String stmtMatchString;       // Raw stmt-match
        Schemas.SchemaNode node;                // Optional schema node when applicable
        /**
         * When the YANG text starts with '{', this holds a wrapper statement keyed "dummy" whose
         * sub-statements are the real ones; apply() unwraps it.
         */
        Schema.Ystmt stmt;            // raw yang-stmt(s)

        /**
         * Parses one directive line completely: the op, the path, the optional stmt-match and YANG
         * text. It then resolves the target node and parses the YANG, so a bad directive is
         * reported while the list is built, before any edit is applied.
         */
        YstmtPragma(String line)
        {
            this.fullLine = line;

            // First, extract and validate operation (e.g. add/remove/...)
            int i = line.indexOf(' ');
            if (i < 0) {
                cmdLine.error("Invalid directive: '%s'", line);
            }
            // For example "inline-type /a/b" gives "INLINE-TYPE" and then INLINE_TYPE. An unknown
            // word makes valueOf throw IllegalArgumentException.
            op = Operation.valueOf(line.substring(0,i).trim().toUpperCase().replace('-', '_'));
            line = line.substring(i).trim();

            // Extract schema-path and (if needed) stmt-match and raw yang-statement(s)
            String path = null;
            String yang = null;
            stmtMatchString = null;
            // Everything before the first "::" is the path. For "replace /sys/name::when::when
            // \"../x\";" the path is "/sys/name", the match is "when" and the YANG is "when
            // \"../x\";". For add, the whole rest, including any later "::", is YANG.
            i = line.indexOf("::");
            if (i < 0) {
                if (op != Operation.INLINE_TYPE && op != Operation.INLINE_TYPEDEF) {
                    cmdLine.error("Missing <schema-path>:: in directive: '%s'", fullLine);
                }
                path = line.trim();
            } else {
                path = line.substring(0,i);
                line = line.substring(i+2).trim();
                switch (op) {
                case REPLACE:
                    i = line.indexOf("::");
                    if (i < 0) {
                        cmdLine.error("Missing ::<stmt-match> in directive: '%s'", fullLine);
                    }
                    stmtMatchString = line.substring(0,i).trim();
                    yang = line.substring(i+2);
                    break;
                case REMOVE:
                    stmtMatchString = line.trim();
                    break;
                case ADD:
                    yang = line;
                    break;
                case INLINE_TYPE:
                    cmdLine.error("The 'inline-type' directive should only have a <schema-path> as argument");
                    break;
                // For inline-typedef, any text after "::" is ignored.
                case INLINE_TYPEDEF:
                case INVALID:
                    break;
                }   //switch
            }   //if has yang

            if (stmtMatchString != null) {
                stmtMatch = Jypp.YstmtMatcher.createFromKeywordTag(stmtMatchString);
            }

            // Find and validate node, arg or statement for the operation
            boolean isPrefixed = path.contains(":");
            // Any ':' in the path counts as prefixed and sends the lookup to the global-path or
            // typedef branches; a path with no colon is looked up as a tag path.
            try {
                if (!isPrefixed) {
                    // Tag path given
                    node = store.findNodeByTagPath(path);
                } else if (op == Operation.INLINE_TYPEDEF) {
                    // Global typedef path given
                    i = path.indexOf(':');
                    // Splits at the first colon, so "mod:my-type" looks up module prefix "mod" and
                    // typedef "my-type"; an unknown prefix leaves node null.
                    String prefix = path.substring(0,i);
                    String typeName = path.substring(i+1);
                    Schemas.SchemaModule mod = store.getModuleByPrefix(prefix);
                    if (mod != null) {
                        node = mod.getTypeDef(typeName);
                    }
                } else {
                    // Global schema path
                    try {
                        node = store.findNodeByGlobalPath(path);
                    }
                    catch (RuntimeException e) {
                        // The first lookup throwing RuntimeException triggers one retry with the
                        // extra true argument; a failure there is swallowed by the outer catch and
                        // ends up as node == null.
                        node = store.findNodeByGlobalPath(path, true);
                    }
                }
            } catch (Exception e) {} //ignore, handled below
            if (node == null) {
                String msg = String.format("Can't find node: %s%s",
                        path,
                        (isPrefixed ? "" : " (try prefixing path)"));
                // With ignore-missing-paths the directive is only warned about. It becomes INVALID
                // and returns before its YANG is parsed, so apply() skips it.
                if (cmdLine.hasOpt("ignore-missing-paths")) {
                    System.err.println("Warning: " + msg + ", skipping");
                    op = Operation.INVALID;
                    return;
                } else {
                    cmdLine.error(msg);
                    throw new RuntimeException("Can't find node: " + fullLine);
                }
            }

            // Checked here because apply() casts the node to SchemaLeaf for inline-type.
            if (op == Operation.INLINE_TYPE && !(node instanceof Schemas.SchemaLeaf)) {
                cmdLine.error("Operation 'inline_type' must have a leaf node as target, given path points to %s %s",
                        node.getYstmt().keyword,
                        node.getName());
            }

            // inline-typedef needs a typedef, since apply() casts the node to SchemaTypeDef.
            if (op == Operation.INLINE_TYPEDEF && !(node instanceof Schemas.SchemaTypeDef)) {
                cmdLine.error("Operation 'inline_typedef' must have a typedef as target, given path points to %s %s",
                        node.getYstmt().keyword,
                        node.getName());
            }

            // Only add and replace set yang, so remove and the inline operations never parse YANG.
            if (yang != null) {
                yang = yang.trim();
                if (yang.isEmpty()) {
                    cmdLine.error("Missing yang-statement(s) in directive: '%s'", fullLine);
                    throw new RuntimeException("Missing yang-statement(s): " + fullLine);
                }
                try {
                    // A leading '@' means the rest names a file, e.g. "@extra.yang" reads
                    // extra.yang with lines joined by "\n". The file's content is then treated
                    // exactly like inline text.
                    if (yang.charAt(0) == '@') {
                        yang = yang.substring(1);
                        try {
                            yang = NedFileUtils.readFile(new File(yang), "\n");
                        } catch (IOException e) {
                            cmdLine.error("Error reading yang-statement(s) from file %s: %s", yang, e.getMessage());
                        }
                        if (yang.isEmpty()) {
                            cmdLine.error("Missing yang-statement(s) in file: '%s'", fullLine);
                            throw new RuntimeException("Missing yang-statement(s): " + fullLine);
                        }
                    }
                    // A group such as "{ config false; must ...; }" becomes "dummy { config false;
                    // must ...; }" so the parser sees one statement; apply() recognises the
                    // "dummy" keyword and uses its sub-statements.
                    if (yang.charAt(0) == '{') {
                        yang = "dummy " + yang; //prefix with dummy for group as well
                    }
                    // checkNeedImports reads the target node's module linkage, so it can only run
                    // after the node has been resolved above.
                    stmt = Schema.Ystmt.parse(new StringReader(yang), "<inline>", true);

                    // Patch yang statement with missing imports
                    checkNeedImports(stmt);
                } catch (IOException e) {
                    cmdLine.error(e.getMessage());
                }
            }
        }

        /**
         * Add any missing imports used in the given statement to the
         * statement tree where the statement is inserted.
         */
        void checkNeedImports(Schema.Ystmt stmt)
        {
            // Only keywords are checked for a prefix, e.g. "ralnetra:info" gives "ralnetra"; arguments
            // are not. A prefix unknown to the node's linkage gets an import of the loaded module
            // that has it, using that module's own name and prefix.
            int i = stmt.keyword.indexOf(':');
            // Only a colon after position 0 counts; a keyword without a prefix, such as "dummy" or
            // "leaf", skips straight to the recursion.
            if (i > 0) {
                String prefix = stmt.keyword.substring(0,i);
                // The linkage is taken from the target node, not from the module the YANG text
                // came from, because the parsed statements will be inserted into the target's
                // tree.
                Schemas.ModuleLinkage linkage = node.getDeclaringModule().getLinkageForNode(node);
                String extModName = linkage.getModuleNameByPrefix(prefix);
                if (extModName == null) {
                    Schemas.SchemaModule extMod = store.getModuleByPrefix(prefix);
                    if (extMod == null) {
                        // Can't recover
                        cmdLine.error("");
                    } else {
                        // The import added uses the found module's own name and prefix, so the
                        // prefix used in the injected keyword resolves after patching.
                        Schemas.ModuleStmtProvider stmtProv = store.getModuleStmtProvider();
                        stmtProv.patchAddImport(linkage, extMod.getName(), extMod.getPrefix());
                    }
                }
            }
            // Recurses depth-first into every sub-statement, so prefixed keywords nested inside a
            // group are checked too.
            List<Schema.Ystmt> subs = stmt.getSubStmts();
            if (subs != null) {
                for(Schema.Ystmt s : subs) {
                    checkNeedImports(s);
                }
            }
        }

        /**
         * Performs the edit against the node's own statement. When the node sits in a grouping,
         * every use of that grouping sees the change.
         */
        void apply(Schemas.ModuleStmtProvider stmtProv)
        {
            if (op == Operation.INVALID) {
                if (cmdLine.isDebug()) {
                    System.err.println("Skipping missing path: " + fullLine);
                }
                return;
            }

            // parent is the statement that will receive, lose or have replaced sub-statements;
            // subs may be null when it has none.
            Schema.Ystmt parent = node.getYstmt();
            List<Schema.Ystmt> subs = parent.getSubStmts();
            if (cmdLine.isDebug()) {
                System.err.println(Schemas.compilerErrorMsg(parent, "Doing op '%s' on", op));
            }

            switch (op) {
            case REPLACE:
                if (subs != null) {
                    // The match is evaluated against direct sub-statements only, not deeper
                    // levels.
                    List<Schema.Ystmt> match = subs.stream()
                            .filter(stmt -> stmtMatch.doMatch(stmt))
                            .collect(Collectors.toList());
                    if (match.size() > 1) {
                        cmdLine.error("Ambiguous <stmt-match>, please provide one that matches a single sub-statement: %s", fullLine);
                    } else if (match.isEmpty()) {
                        cmdLine.error("No matching statement <stmt-match> for: %s", fullLine);
                    }
                    // The first match is the statement removed; the header records the node's path
                    // and the match text so the patched output shows what was replaced.
                    Schema.PatchedYstmt pstmt = stmtProv.removeYstmt(match.get(0));
                    pstmt.setCommentHeader(String.format("Replaced stmt: %s::%s", node.getGlobalPath(false), stmtMatchString));

                    // Fetched again because removeYstmt can change the parent's sub-statement
                    // list.
                    subs = parent.getSubStmts(); //may have changed, re-get
                    // New statements go right after the removed statement's original position. If
                    // that statement is not in the list, indexOf gives -1 and they go to the
                    // front.
                    int i = subs.indexOf(pstmt.getOriginalStmt());
                    if (stmt.keyword.equals("dummy")) {
                        // Add as group
                        subs.addAll(i+1, stmt.getSubStmts());
                    } else {
                        // Add as normal stmt
                        subs.add(i+1, stmt);
                    }
                }
                break;
            case REMOVE:
                if (subs != null) {
                    // Matches are collected into a separate list before any removal, so the loop
                    // does not walk the list that removeYstmt may change; every matching statement
                    // is removed, and none is not an error.
                    for (Schema.Ystmt toBeRemoved : subs.stream()
                            .filter(stmt -> stmtMatch.doMatch(stmt))
                            .collect(Collectors.toList()))
                    {
                        Schema.PatchedYstmt pstmt = stmtProv.removeYstmt(toBeRemoved);
                        pstmt.setCommentHeader(String.format("Removed stmt: %s::%s", node.getGlobalPath(false), stmtMatchString));
                    }
                }
                break;
            case ADD:
                // needSubStmts is used here rather than getSubStmts so a parent without
                // sub-statements can still receive the new ones, which are appended at the end.
                subs = parent.needSubStmts();
                if (stmt.keyword.equals("dummy")) {
                    // Add all sub-statements in dummy group
                    List<Schema.Ystmt> subsToAdd = stmt.getSubStmts();
                    if (subsToAdd != null && !subsToAdd.isEmpty()) {
                        // Reassigns the stmt field to the first real statement; the file name and
                        // patch marker below go on it rather than on the "dummy" wrapper. A second
                        // apply() would therefore no longer see the wrapper.
                        stmt = subsToAdd.get(0); //for retrieve filename and line-no, get one
                        subs.addAll(subsToAdd);
                    } else {
                        cmdLine.error("Invalid add directive: " + fullLine);
                    }
                } else {
                    // Add single stmt
                    subs.add(stmt);
                }
                // The added statement takes the parent's file name so it is attributed to the file
                // it is inserted into.
                stmt.fileName = parent.fileName;
                Schema.PatchedYstmt pstmt = stmtProv.patchYstmt(stmt);
                pstmt.disableCommentStmt();
                pstmt.setCommentHeader("AUTO-PATCHED: Added stmt(s) to path: " + node.getGlobalPath(false));
                break;
            case INLINE_TYPE:
                // The constructor already checked that the node is a SchemaLeaf, so this cast
                // matches that check.
                Schemas.SchemaType type = ((Schemas.SchemaLeaf)node).getSchemaType();
                inlineType(stmtProv, node, type);
                break;
            case INLINE_TYPEDEF:
                // The constructor already checked that the node is a SchemaTypeDef for this
                // operation.
                type = ((Schemas.SchemaTypeDef)node).getSchemaType();
                inlineType(stmtProv, node, type);
                break;
            case INVALID:
                break;
            }
        }

        /**
         * Chooses the expansion from the type's kind. A leafref is expanded by the provider from
         * the referrer node. Any other non-native type has the referrer's own "type" sub-statement
         * patched and inlined in the referrer's module linkage. A native type is left unchanged.
         */
        void inlineType(Schemas.ModuleStmtProvider stmtProv, Schemas.SchemaNode referrerNode, Schemas.SchemaType type)
        {
            if (type instanceof Schemas.SchemaTypeLeafRef) {
                Schemas.SchemaTypeLeafRef leafRef = (Schemas.SchemaTypeLeafRef)type;
                // The header names the statement of the leafref's resolved type, so the output
                // shows where the inlined type came from.
                Schema.PatchedYstmt pstmt = stmtProv.patchExpandLeafRef(referrerNode, false);
                pstmt.setCommentHeader(Schemas.compilerErrorMsg(
                        leafRef.resolvedType().getYstmt(),
                        "Inlined leafref target type from"));
            } else if (!type.isNative()) {
                // Only the referrer's direct "type" sub-statement is rewritten; its other
                // sub-statements stay as they are.
                Schema.Ystmt typeStmt = referrerNode.getYstmt().getSubStmt("type");
                Schema.PatchedYstmt pstmt = stmtProv.patchYstmt(typeStmt);
                Schemas.SchemaModule inModule = referrerNode.getDeclaringModule();
                Schemas.ModuleLinkage inLinkage = inModule.getLinkageForNode(referrerNode);
                stmtProv.inlineType(pstmt, inLinkage, type, true);
                pstmt.setCommentHeader(Schemas.compilerErrorMsg(
                        pstmt.getOriginalStmt(),
                        "Inlined native type from"));
            }
        }

        void dryRun(StringBuilder dryRunOut)
        {
            Schema.Ystmt nodeStmt = node.getYstmt();
        }
    };

    @Override
    public String getName()
    {
        return "schypp";
    }

    private void readPragmaFile(String file)
    {
        try {
            this.pragmas = new ArrayList<>();
            String pragmasText = NedFileUtils.readFile(new File(file), "\n");
            for (String line : pragmasText.split("\n")) {
                line = line.trim();
                if (line.length() > 0 && line.charAt(0) != '#') {
                    pragmas.add(new YstmtPragma(line));
                }
            }
        } catch (IOException e) {
            cmdLine.error("Error reading file %s: %s", file, e.getMessage());
        }

    }

    @Override
    public void init(Schemas.turboy.PluginCmdLineParser cmdLine, Schemas.SchemaStore store)
    {
        this.cmdLine = cmdLine;
        this.store = store;
        cmdLine.addOption(this, "remove-stmt")
                .setIsList()
                .setHelp("<schema-path>::<stmt-match>",
                        "Schema-path and <stmt-match> for removing a statement");

        cmdLine.addOption(this, "add-stmt")
                .setIsList()
                .setHelp("<schema-path>::<yang-stmt(s)>",
                        "Schema-path where to add given yang statement(s)");

        cmdLine.addOption(this, "replace-stmt")
                .setIsList()
                .setHelp("<schema-path>::<stmt-match>::<yang-stmt(s)>",
                        "Schema-path and <stmt-match> for statement to replace with given yang statement(s)");

        cmdLine.addOption(this, "inline-type")
                .setIsList()
                .setHelp("<schema-path>",
                        "Schema-path to a leaf whose type is either a defined type (typedef) or leafref.\n" +
                        "The type will be replaced with the native type of the target leafref/typedef");

        cmdLine.addOption(this, "inline-typedef")
                .setIsList()
                .setHelp("<global-type-name>",
                        "Globally prefixed typename to typedef with type to inline.\n" +
                        "The type in the typedef will be replaced with the native type of the target leafref/typedef");

        // Holds a single file name, not a list; when given, postCompile ignores the per-operation
        // options.
        cmdLine.addOption(this, "pragma-file")
                .setHelp("< file>",
                        "File with list of directives, each line starts with operation\n" +
                        "(add/remove/replace/inline-type keyword), followed by <schema-path> and,\n" +
                        "depending on operation, <stmt-match> expression of sub-statement\n" +
                        "to operate on and/or yang-statement to inject. Lines starting with\n" +
                        "a hash character (#) are considered comments and are ignored.");

        // Read by the YstmtPragma constructor whenever a path cannot be resolved.
        cmdLine.addFlag(this, "ignore-missing-paths")
                .setHelp("By default, if a given schema path is not found, it is treated as error. Use this flag to only warn, and continue.");

        cmdLine.setDefaultAction("patch");
    }

    /**
     * Maps each list option to the op word its values are prefixed with. Values use '_' or plain
     * words, so "inline_type x" upper-cases straight to INLINE_TYPE.
     */
    private static final Map<String, String> argToPragmaOp = new HashMap<>();
    static {
        argToPragmaOp.put("add-stmt",       "add");
        argToPragmaOp.put("remove-stmt",    "remove");
        argToPragmaOp.put("replace-stmt",   "replace");
        argToPragmaOp.put("inline-type",    "inline_type");
        argToPragmaOp.put("inline-typedef", "inline_typedef");
    };

    @Override
    public void postCompile(Schemas.SchemaStore store)
    {
        String pragmaFile = cmdLine.getArg("pragma-file");
        if (pragmaFile != null) {
            // Pragma file option
            readPragmaFile(pragmaFile);
        } else {
            // Explicit cmd-line option
            this.pragmas = new ArrayList<>();
            List<String> opts = new ArrayList<>();
            // HashMap iteration order is not the command-line order. Directives from different
            // options may be applied in any relative order; values of one option keep their given
            // order.
            for (Map.Entry<String,String> argOp : argToPragmaOp.entrySet()) {
                opts = cmdLine.getList(argOp.getKey());
                // The trailing space lets the constructor split the op word from the path at the
                // first space, e.g. "remove" plus "/a::when" gives "remove /a::when".
                String operationPrefix = argOp.getValue()+" ";
                if (opts != null) {
                    for (String arg : opts) {
                        pragmas.add(new YstmtPragma(operationPrefix+arg));
                    }
                }
            }
        }
        Schemas.ModuleStmtProvider stmtProv = store.getModuleStmtProvider();
        for (YstmtPragma pragma : pragmas) {
            pragma.apply(stmtProv);
        }
    }

    /**
     * Help text shown for the plugin; the stmt-match syntax it describes is implemented by
     * Jypp.YstmtMatcher.createFromKeywordTag.
     */
    @Override
    public String getHelpMsg()
    {
        return "A schema aware yang pre-processor for doing add/remove/replace of yang-statements, or inlining\n" +
                "expanded yang-type of a leaf with non-native or leafref type. That is, when the schema-path is known\n" +
                "one can easily manipulate the given node. The remove and replace directives contains a <stmt-match>\n" +
                "to select which sub-statement to operate on, see below for description of <stmt-match>.\n" +
                "\n" +
                "When adding/replacing yang-statement(s), the statement(s) can be added directly on the line\n" +
                "following the '::', or in a file, in which case the file is given prefixed with a '@', like this:\n" +
                "    ... --add-stmt=/schema/path/to/target::@file-with-yang.txt\n" +
                "\n" +
                "NOTE: Since all operations are done as pre-processing directives, it\n" +
                "means that if a node pointed to in the schema is from within a grouping, all\n" +
                "schema-paths including that node (i.e. where the grouping is used) will get the\n" +
                "same change(s). This is usually not a problem, but worth mentioning to avoid\n" +
                "misunderstandings as to what can be achieved.\n" +
                "\n" +
                "Syntax of <stmt-match>:\n" +
                "\n" +
                "  A <stmt-match> is an expression identifying one or more statements on a given\n" +
                "  level in the statement tree. The expression is given as <keyword>#<argument>\n" +
                "  where keyword and argument can be a regex which will be matched against whole token.\n" +
                "  The keyword or argument can optionally be left out to match any token.\n" +
                "\n" +
                "  Examples:\n" +
                "\n" +
                "    leaf#value        will match exactly the statment 'leaf value'\n" +
                "    #value            will match any statment whose argument is 'value'\n" +
                "    when              will match any statment whose keyword is 'when'\n" +
                "                      (NOTE: when the argument is left out, '#' can also be left out)\n" +
                "    type#uint[0-9]+   will match any type statement with argument matching regex\n" +
                "    ralnetra:.*          will match any statement whose keyword is prefixed 'ralnetra:'\n" +
                "\n";
    }

    /**
     * Always returns true, signalling that this plugin changes YANG statements.
     */
    @Override
    public boolean doPatchYang()
    {
        return true;
    }

    /**
     * Statements are not handled one by one; all of this plugin's work happens in postCompile().
     */
    @Override
    public void handleStatement(Schema.Node node, Schema.Ystmt stmt)
    {
        // Do nothing
    }
}
