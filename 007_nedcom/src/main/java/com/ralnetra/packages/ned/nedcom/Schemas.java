package com.ralnetra.packages.ned.nedcom;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Order in LSP_TOKEN_TYPES matters: semantic-token clients decode each token's type as an index
 * into this list, so inserting or reordering entries shifts every type. Arrays.asList makes the
 * list fixed-size.
 */
public class Schemas {

    //=====================================================================================================

    public interface SchemaPreludeHandler {
        void extractStmt(Schema.Ystmt stmt, Schema.Ystmt parentStmt, SchemaModule module, ModuleLinkage moduleLinkage);
    }

    //=====================================================================================================

    public interface SchemaNodeConstructor {
        SchemaNode create(String moduleName, SchemaModule module);
    }

    /**
     * Each static final here is assigned exactly once during class initialization and cannot be
     * rebound later, though the collection it holds may still change.
     */
    static final Map<String, SchemaPreludeHandler> moduleHeaderStmts;

    static final Map<String, SchemaPreludeHandler> submoduleHeaderStmts;

    static final Map<String, SchemaPreludeHandler> linkageStmts;

    static final Map<String, SchemaPreludeHandler> metaStmts;

    static final Map<String, SchemaPreludeHandler> revisionStmts;

    static final List<Map<String, SchemaPreludeHandler>> moduleStmts;

    static final List<Map<String, SchemaPreludeHandler>> submoduleStmts;

    static final Map<String, SchemaNodeConstructor> defaultNodeMap;

    static final Map<String, Set<String>> statementMap;

    static final Set<String> forwardRefStmts;

    static final Map<String, SchemaNodeConstructor> builtInTypes;

    static final Set<String> allowedMultiStmts;

    static final Set<String> dataNodeStmts;

    static final Set<String> schemaNodeStmts;

    /**
     * Semantic token types reported to language server clients.
     */
    public static final List<String> LSP_TOKEN_TYPES = Arrays.asList(new String[]{"namespace", "class", "enum",
            "interface", "struct", "typeParameter", "type", "parameter", "variable", "property", "enumMember",
            "decorator", "event", "function", "method", "macro", "label", "comment", "string", "keyword", "number",
            "regexp", "operator"});
}
