package com.ralnetra.packages.ned.nedcom;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Schema built from a YANG module, used by the CLI parser.
 * <p>
 * Nodes of the schema carry {@link com.ralnetra.packages.ned.nedcom.Schema.Annotations}
 * (CLI parser annotations in a CLI schema), and the schema holds the parser
 * {@link com.ralnetra.packages.ned.nedcom.Schema.Config Config}.
 */
public class Schema extends Schemas.SchemaModuleImpl {

    /**
     * Name of the module that defines the CLI parser extension statements.
     */
    public static final String CLIPARSER_EXTENSION_MODULE = "cliparser-extensions-v11";

    /*
     * Developer debugging options, enabled through system properties.
     * Output goes to {@link #logStream}.
     */
    private static final boolean VERBOSE = "true".equals(System.getProperty("cliparser.verbose", "false"));
    private static final boolean DEBUG = "true".equals(System.getProperty("cliparser.debug", "false"));
    private static final boolean DEBUG_XPATH_PARSE = "true".equals(System.getProperty("cliparser.debug.xpparse", "false"));
    private static final boolean DEBUG_XPATH_EVAL = "true".equals(System.getProperty("cliparser.debug.xpeval", "false"));

    /*
     * Stream receiving verbose and debug output.
     */
    static PrintStream logStream = System.out;

    /**
     * Direction of a parser callback, as given by the "direction"
     * statement of a callback extension.
     */
    public enum ParserDirection {
        FROM_DEVICE("from-device"),
        TO_DEVICE("to-device"),
        BOTH("both");

        final String repr;

        ParserDirection(String direction) {
            repr = direction;
        }

        @Override
        public String toString() {
            return repr;
        }

        static Map<String, ParserDirection> dirMap = new HashMap<>();
        static {
            dirMap.put(FROM_DEVICE.toString(), FROM_DEVICE);
            dirMap.put(TO_DEVICE.toString(), TO_DEVICE);
            dirMap.put(BOTH.toString(), BOTH);
        }
    }

    /**
     * Annotations attached to a schema node. Holds the parsed
     * {@code when} expression of the node, if any.
     */
    public static class Annotations {
        /**
         * The parsed YANG "when" expression of the node.
         */
        XPathEval.XPathExpr whenExpr;

        /**
         * Get the parsed {@code when} expression of the node.
         *
         * @return the {@link XPathEval.XPathExpr} of the when statement,
         *    or null if none is set.
         */
        public XPathEval.XPathExpr getWhen() {
            return whenExpr;
        }

        /**
         * Parse and set the {@code when} expression of the node.
         *
         * @param expr the "when" expression as a string.
         * @return true if the expression could be parsed, otherwise false.
         */
        public boolean setWhen(String expr) {
            try {
                whenExpr = XPathEval.parseExpression(expr);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }

    public static class RPC extends Container implements Schemas.SchemaRPC {
        protected RPC(String name, Schemas.SchemaModule module) {
            super(name, module);

            // Non-CLI schemas get plain annotations
            if (!getSchema().isCLISchema) {
                annotations = new Annotations();
            }
        }

        @Override
        void setCLIAnnotations(ParserAnnotations annotations) {
            super.setCLIAnnotations(annotations);
        }

        @Override
        void setChildren(List<Node> childNodes) {
            this.childNodes = childNodes;
        }
    }

    /**
     * Schema node for a YANG "choice", holding the name of its
     * default case.
     */
    static class Choice extends Container implements Schemas.SchemaChoice {
        String defaultCase;

        public Choice(String name, Schemas.SchemaModule module) {
            super(name, module);
        }

        @Override
        void setCLIAnnotations(ParserAnnotations annotations) {
            super.setCLIAnnotations(annotations);

            // Choice never has its own token
            annotations.token = "";
        }

        @Override
        public String getDefault() {
            return defaultCase;
        }

        @Override
        public void setDefault(String defaultCase) {
            this.defaultCase = defaultCase;
        }

        @Override
        public boolean isNPContainer() {
            return false;
        }
    }

    /**
     * Schema node for a YANG "case" of a {@link Choice}.
     */
    static class Case extends Container implements Schemas.SchemaCase {
        public Case(String name, Schemas.SchemaModule module) {
            super(name, module);
        }

        @Override
        void setCLIAnnotations(ParserAnnotations annotations) {
            super.setCLIAnnotations(annotations);

            // Case never has its own token
            annotations.token = "";
        }

        @Override
        public boolean isNPContainer() {
            return false;
        }
    }

    /**
     * Schema node for a YANG "leaf-list".
     */
    public static class LeafList extends Leaf implements SequencedNode, Schemas.SchemaLeafList {
        boolean isOBUList;

        public LeafList(String name, Schemas.SchemaModule module) {
            super(name, module);
        }

        @Override
        void setCLIAnnotations(ParserAnnotations annotations) {
            super.setCLIAnnotations(annotations);
            if (hasAnnotation("ralnetra-common", "cli-flat-list-syntax")) {
                leafCLIAnnotations().flatList = true;
            } else if (hasAnnotation("ralnetra-common", "cli-list-syntax")) {
                leafCLIAnnotations().flatList = true;
                annotations.setMultiWord(1);
            }
            isOBUList = "user".equals(getYstmt().getSubStmtArg("ordered-by", "system"));
        }

        /**
         * Get whether the leaf-list is declared as {@code ordered-by user}.
         *
         * @return true when the leaf-list is ordered by user
         */
        @Override
        public boolean isOrderedByUser() {
            return isOBUList;
        }

        /**
         * Not implemented.
         */
        @Override
        public List<String> getDefaults() {
            throw new RuntimeException("!!! TODO");
        }
    }

    public static class AnyXML extends Node implements Schemas.SchemaAnyXML {
        public AnyXML(String name, Schemas.SchemaModule module) {
            super(name, module);
        }
    }

    public static class AnyData extends Node implements Schemas.SchemaAnyData {
        public AnyData(String name, Schemas.SchemaModule module) {
            super(name, module);
        }
    }

    /**
     * The top-level context of the schema, at path "/", holding the
     * module's name, prefix, namespace and imports.
     */
    public class Module extends Context {
        public final String name;
        public final String prefix;
        public final String namespace;
        public final Map<String, String> imports;

        /**
         * Create the top-level context of the schema.
         *
         * @param childNodes the top-level nodes of the module.
         */
        public Module(String name, String prefix, String namespace, List<Node> childNodes, Map<String, String> imports) {
            super("/", childNodes);
            this.name = name;
            this.prefix = prefix;
            this.namespace = namespace;
            this.imports = imports;
        }

    }

    /**
     * The top-level context, created in {@link #loadComplete}.
     */
    protected Module module;

    /**
     * Parser configuration options.
     */
    public final Config config;

    /**
     * All contexts of the schema, keyed by their path.
     */
    private final Map<String, Context> allContexts;

    /**
     * All nodes that have a context, keyed by their path.
     */
    private final Map<String, Node> allNodes;

    /**
     * Whether this schema is loaded as a CLI schema.
     */
    final boolean isCLISchema;

    /**
     * Callback templates, keyed by extension name.
     */
    final Map<String, CallbackMetaData> callbackTemplates;

    /**
     * Named Java callback methods.
     */
    final Map<String, String> callbackMethodMap;

    /**
     * Path patterns where when-expressions are always evaluated.
     */
    final List<Pattern> forcedWhenEvalInPaths;

    /**
     * Path patterns where relaxed parsing is always used.
     */
    final List<Pattern> forcedRelaxedParseInPaths;

    /**
     * Whether compact parsing needs when-expressions to be evaluated.
     */
    boolean compactNeedWhenEval;

    /**
     * Prefix of a delete command.
     */
    String deleteCmdPrefix = "no ";

    private YstmtHandler statementHandler;

    private boolean pruneYstmts;

    /**
     * Hooks called while a schema is loaded.
     */
    public interface YstmtHandler {
        default void handleNode(Node node) {}

        void handleStatement(Node node, Ystmt statement);

        default void schemaInitialized(Schema schema) {}

        default boolean isCLISchema() {
            return true;
        }

        default boolean doDeviations() {
            return true;
        }

        default boolean doPatchYang() {
            return false;
        }

        default boolean doPruneYstmts() {
            return !doPatchYang();
        }

        default boolean doStripComments() {
            return true;
        }

        default boolean doYstmtDetails() {
            return false;
        }

        default boolean doZeroBasedYstmtLine() {
            return false;
        }

        default boolean doCompileDependencies() {
            return false;
        }

        default Schemas.Diagnostic.Severity abortSeverity() {
            return Schemas.Diagnostic.Severity.ERROR;
        }

        default boolean useEnvNcsDir() {
            return true;
        }
    }

    /**
     * Kind of a diff dependency, taken from the keyword of a
     * {@code cliparser-extensions-v11:diff-*} statement.
     */
    public enum DependencyType {
        DELETE_BEFORE,
        DELETE_AFTER,
        SET_BEFORE,
        SET_AFTER;

        private static final int PREFIX_LEN;

        static {
            PREFIX_LEN = "cliparser-extensions-v11:diff-".length();
        }

        static DependencyType fromKeyword(String keyword) {
            String typeString = keyword.substring(PREFIX_LEN).toUpperCase().replace('-', '_');
            return valueOf(typeString);
        }
    }

    /**
     * Operation on the target that a dependency applies to.
     */
    public enum TargetOperation {
        ANY,
        DELETE,
        SET;

        static TargetOperation fromStmt(Ystmt dependency) {
            TargetOperation oper = ANY;
            if (dependency.hasSubStmt("when-target-set")) {
                oper = SET;
            } else if (dependency.hasSubStmt("when-target-delete")) {
                oper = DELETE;
            }
            return oper;
        }
    }

    public static class Config {
        /**
         * Build configuration data tree
         */
        public boolean buildDataTree;

        /**
         * The exit command of a CLI script.
         */
        public String defaultExitCmd;

        /**
         * The delete command of a CLI script.
         */
        public String deleteCmd;

        /**
         * The comment marker of a CLI script.
         */
        public char commentMarker;

        /**
         * When set, unknown backslash escapes (other than {@code \!})
         * keep their backslash when strings are dequoted.
         */
        public boolean nsoStyleStrings;

        public boolean alwaysDequoteStrings;

        public boolean allowNSPrefix;

        public boolean matchRelaxed;

        public boolean matchDefaultExit;

        public boolean matchExhaustive;

        public boolean matchEnumsIgnoreCase;

        public boolean matchEnumsPartial;

        public boolean matchPartialTokens;

        public boolean matchStrictIndent;

        public boolean matchSkipEOLComment;

        public boolean matchModeAsCompact;
        public boolean matchAllCompact;

        public boolean matchSkipAutoPresence;

        public boolean matchMultiValuePreserveSpace;

        public boolean matchIgnoreLeafrefs;

        public boolean matchSkipComments;

        public Config() {
            setDefaults();
        }

        void setDefaults() {
            buildDataTree = true;

            defaultExitCmd = "exit";
            deleteCmd = "no";
            commentMarker = '!';
            nsoStyleStrings = true;
            alwaysDequoteStrings = false;
            allowNSPrefix = false;
            matchRelaxed = false;
            matchDefaultExit = true;
            matchExhaustive = false;
            matchEnumsIgnoreCase = false;
            matchEnumsPartial = false;
            matchPartialTokens = false;
            matchStrictIndent = true;
            matchSkipEOLComment = false;
            matchModeAsCompact = true;
            matchAllCompact = false;
            matchSkipAutoPresence = false;
            matchMultiValuePreserveSpace = false;
            matchIgnoreLeafrefs = false;
            matchSkipComments = false;
        }
    }

    Schema(String name, Schemas.SchemaStore store, boolean isCLISchema) {
        super(name, store);
        this.allContexts = new HashMap<String, Context>();
        this.allNodes = new HashMap<String, Node>();
        this.isCLISchema = isCLISchema;
        this.callbackTemplates = new HashMap<String, CallbackMetaData>();
        this.callbackMethodMap = new HashMap<String, String>();
        this.config = new Config();
        this.forcedWhenEvalInPaths = new ArrayList<Pattern>();
        this.forcedRelaxedParseInPaths = new ArrayList<Pattern>();

        this.compactNeedWhenEval = false;

        nodeFactory.getNodeMap().put("container", (Schemas.SchemaNodeConstructor) Container::new);
        nodeFactory.getNodeMap().put("list", (Schemas.SchemaNodeConstructor) (nodeName, nodeModule) -> new ListNode(nodeName, nodeModule));
        nodeFactory.getNodeMap().put("leaf", (Schemas.SchemaNodeConstructor) Leaf::new);
        nodeFactory.getNodeMap().put("leaf-list", (Schemas.SchemaNodeConstructor) LeafList::new);
        nodeFactory.getNodeMap().put("choice", (Schemas.SchemaNodeConstructor) Choice::new);
        nodeFactory.getNodeMap().put("case", (Schemas.SchemaNodeConstructor) Case::new);
        nodeFactory.getNodeMap().put("must", null);
        nodeFactory.getNodeMap().put("notification", (Schemas.SchemaNodeConstructor) Notification::new);
        nodeFactory.getNodeMap().put("rpc", (Schemas.SchemaNodeConstructor) RPC::new);
        nodeFactory.getNodeMap().put("anyxml", (Schemas.SchemaNodeConstructor) AnyXML::new);
        nodeFactory.getNodeMap().put("anydata", (Schemas.SchemaNodeConstructor) AnyData::new);
        nodeFactory.getBuiltInTypes().put("enumeration", (Schemas.SchemaNodeConstructor) ConfigurableEnumeration::new);
    }

    /**
     * Builds a callback template for each extension that has a
     * "state" sub-statement.
     */

    @Override
    public void resolveExtensions() {

        for (Map.Entry<String, Schemas.SchemaExtension> ext : this.extensions.entrySet()) {
            Map<String, String> cbdef = new HashMap<String, String>();
            List<Ystmt> subs = ext.getValue().getYstmt().getSubStmts();
            if (subs != null) {
                for (Ystmt s : subs) {
                    if (s.keyword.endsWith(":state")) {
                        cbdef.put("state", s.arg);
                    } else if (s.keyword.endsWith(":direction")) {
                        cbdef.put("direction", s.arg);
                    } else if (s.keyword.endsWith(":java-callback-method")) {
                        cbdef.put("java-callback-method", s.arg);
                    }
                }
            }
            if (cbdef.containsKey("state")) {
                final ParserDirection direction = ParserDirection.dirMap
                        .get(cbdef.getOrDefault("direction", "both"));
                final String stateList = cbdef.getOrDefault("state", "any");
                final String callbackMethod = cbdef.get("java-callback-method");
                String globalName = String.format("%s:%s", this.getName(), ext.getKey());
                final CallbackMetaData cbmTemplate = new CallbackMetaData(null, globalName, null, stateList, direction,
                        null, null, null, callbackMethod);
                this.callbackTemplates.put(ext.getKey(), cbmTemplate);
            }
        }
    }

    @Override
    public void loadComplete(YstmtHandler statementHandler)  {
        this.statementHandler = statementHandler;
        this.pruneYstmts = statementHandler != null && statementHandler.doPruneYstmts();
        if(this.module != null)
            return;
        List<Node> topNodes = new ArrayList<Node>();
        Schemas.SchemaNode c = getRoot();
        List<Container> contextsToCreate = new ArrayList<Container>();
        List<List<Node>> childrenOfContexts = new ArrayList<List<Node>>();
        for (; c != null; c = c.getNextSibling()) {
            if (c instanceof Node) {
                topNodes.add((Node) c);

                // Annotations are extracted before the children
                if (isCLISchema) {
                    ((Node) c).extractCLIAnnotations();
                } else {
                    ((Node) c).annotations = new Annotations();
                }

                if (c instanceof AbstractContainer) {
                    ((AbstractContainer) c).extractChildren(isCLISchema, contextsToCreate, childrenOfContexts);
                } else if (isCLISchema && c instanceof Leaf) {
                    ((Leaf) c).extractType();
                }
            }
        }

        this.module = new Module(getName(), getPrefix(), getNamespace(), topNodes, getLinkage().imports);
        this.allContexts.put("/", module);

        // Create a context for each collected container, in reverse order
        for (int i = contextsToCreate.size() - 1; i >= 0; i--) {
            Container ctx = contextsToCreate.get(i);
            String xpath = ctx.xpath();
            if (!"/".equals(xpath)) {
                this.allNodes.put(xpath, ctx);

                Context context = new Context(xpath, childrenOfContexts.get(i));
                this.allContexts.put(xpath, context);
            }
        }
        childrenOfContexts.clear();
        contextsToCreate.clear();

        if (statementHandler != null) {
            statementHandler.schemaInitialized(this);
        }

        if (isCLISchema) {
            // Default setup callback of the module, on the top-level context
            String modSetupName = String.format("%s:%s-setup", getName(), getName());
            CallbackMetaData metaData = new CallbackMetaData(module.self, modSetupName, null, "module-setup", ParserDirection.BOTH, null, null, null, null);
            module.self.getCLIAnnotations().addCallback(metaData);
        }

        if (isCLISchema) {
            // Validate the module node and all nodes of all contexts
            module.self.validateNode(this);
            for (Context ctx : allContexts.values()) {
                for (Node node : ctx.childNodes) {
                    node.validateNode(this);
                }
            }
        } else {
            for (Node node : topNodes) {
                node.validateNode(this);
            }
        }
    }



    static final List<String> expandRanges(String rangeString, boolean isNumerical) {
        ArrayList<String> result = new ArrayList<String>();
        rangeString = rangeString.trim();
        if (rangeString.length() == 0) {
            return result;
        }
        String[] list = rangeString.split("[, ]+");
        for (String v : list) {
            if (!v.contains("-") || !isNumerical) {
                result.add(v);
            } else {
                String[] r = v.split("-");
                for (int i = Integer.parseInt(r[0]); i <= Integer.parseInt(r[1]); i++) {
                    result.add(String.format("%d", i));
                }
            }
        }
        return result;
    }

    static final boolean isNumerical(Schemas.SchemaType type) {
        return type.isAssignableFrom(Schemas.SchemaTypeNumerical.class) != null;
    }


    static final void trimLeft(final StringBuilder sb) {
        while (sb.length() > 0 && Character.isWhitespace(sb.charAt(0))) {
            sb.deleteCharAt(0);
        }
    }

    static final boolean containsAny(CharSequence target, String chars) {
        int tlen = target.length();
        for(int i = 0; i < tlen; i++) {
            char c = target.charAt(i);
            if (chars.indexOf(c) > -1)
                return true;
        }
        return false;
    }

    static final String commonPrefix(String xpath1, String xpath2, boolean stripSlash) {
        if (xpath1.length()  > xpath2.length()) {
            String t = xpath1;
            xpath1 = xpath2;
            xpath2 = t;
        }
        int i;
        for (i = 0; i < xpath1.length()  &&  xpath1.charAt(i) == xpath2.charAt(i); i++) ;
        if (i > 0  &&  xpath1.charAt(i-1) != '/') {
            if (xpath2.length()  > xpath1.length()) {
                if (xpath2.charAt(i) != '/'  ||  i < xpath1.length()-1) {
                    i = xpath1.lastIndexOf('/', i-1) + 1;
                }
            } else if (i < xpath1.length()) {
                i = xpath1.lastIndexOf('/', i-1) + 1;
            }
        }
        if (stripSlash && i > 1 && xpath1.charAt(i-1) == '/') {
            i--;
        }
        return xpath1.substring(0, i);
    }


    static final int indexOfInSeq(CharSequence cseq, char c, int from) {
        int i = from;
        while (i < cseq.length() && cseq.charAt(i) != c) {
            i++;
        }
        if (i == cseq.length()) {
            i = -1;
        }
        return i;
    }

    /**
     * Returns the contents of a quoted string that starts with a
     * quote at the first character of the input.
     *
     * @see #extractQuoted(CharSequence, int)
     */
    static final CharSequence extractQuoted(CharSequence cseq) {
        return extractQuoted(cseq, 0);
    }

    /**
     * Returns the contents of a quoted string whose opening quote is at
     * {@code from}, up to the next quote not escaped by a backslash.
     *
     * @param cseq the text holding the quoted string.
     * @param from index of the opening quote.
     * @return the text between the quotes, or null if no closing quote is found.
     */

    static final CharSequence extractQuoted(CharSequence cseq, int from) {
        int i = indexOfInSeq(cseq, '"', from + 1);
        while (i > 0 && i < cseq.length()-1 && cseq.charAt(i-1) == '\\') {
            int cnt = 1;
            int j = i-1;
            while (j > 0 && cseq.charAt(j-1) == '\\') {
                j--;
                cnt++;
            }
            if ((cnt % 2) == 0) {
                break;
            }
            i = indexOfInSeq(cseq, '"', i+1);
        }

        CharSequence quoted = null;
        if (i >= 0) {
            quoted = cseq.subSequence(from+1, i);
        }
        return quoted;
    }

    /**
     * Splits space separated values, where a value may be a quoted
     * string; quoted values are dequoted.
     *
     * @param values the text to split.
     * @return the list of values.
     */
    final List<String> extractSpaceSeparatedValues(CharSequence values) {
        List<String> valueList = new ArrayList<String>();
        final int len = values.length();

        int i = 0;
        while (i < len) {
            String value = null;
            if (values.charAt(i) == '"') {
                CharSequence quoted = extractQuoted(values, i);
                i += quoted.length() + 2;
                value = stringDequote(quoted);
            } else {
                int j = indexOfInSeq(values, ' ', i);
                if (j == -1) {
                    j = len;
                }
                value = values.subSequence(i, j).toString();
                i = j+1;
            }
            valueList.add(value);
            // Skip consecutive spaces
            while (i < len && values.charAt(i) == ' ') {
                i++;
            }
        }

        return valueList;
    }


    // utilities
    /**
     * Replaces schema and tree objects among debug arguments with
     * readable strings: tree nodes by their key path, schema nodes and
     * contexts by their path, XPath expressions by their text and byte
     * arrays by their hex form.
     *
     * @param args the arguments of a debug print.
     *
     * @return the same array with the arguments replaced.
     */
    static final Object[] expandDbgArgs(Object... args) {
        for (int i = 0; i < args.length; i++) {
            final Object o = args[i];
            if (o instanceof TreeNode) {
                args[i] = ((TreeNode) o).getKeyPath();
                if ("".equals(args[i])) {
                    // Root is shown as "/"
                    args[i] = "/";
                }
            } else if (o instanceof Node) {
                args[i] = ((Node) o).xpath();
            } else if (o instanceof Context) {
                args[i] = ((Context) o).xpath();
            } else if (o instanceof XPathEval.XPathExpr) {
                args[i] = ((XPathEval.XPathExpr) o).show();
            } else if (o instanceof byte[]) {
                final StringBuilder bytes = new StringBuilder();
                for (byte b : (byte[]) o) {
                    bytes.append(String.format("%02X", b));
                }
                args[i] = bytes.toString();
            }
        }
        return args;
    }

    /**
     * Prints a formatted message to {@link #logStream} when verbose or
     * debug output is enabled.
     *
     * @param format format string
     *
     * @param args format arguments, expanded by
     *        {@link #expandDbgArgs(Object...)}.
     */
    static final void printVerbose(String format, Object... args) {
        if (VERBOSE || DEBUG) {
            logStream.println(String.format(format, expandDbgArgs(args)));
        }
    }

    /**
     * Prints a formatted message to {@link #logStream} when debug
     * output is enabled.
     *
     * @param format format string
     *
     * @param args format arguments, expanded by
     *        {@link #expandDbgArgs(Object...)}.
     *
     * @see #printVerbose(String, Object...)
     */
    static final void printDebug(String format, Object... args) {
        if (DEBUG) {
            logStream.println(String.format(format, expandDbgArgs(args)));
        }
    }

    /**
     * Like {@link #printDebug(String,Object...)}, but enabled
     * separately for XPath evaluation.
     *
     * @see #printDebug(String, Object...)
     */
    static final void printDebugXPathEval(String format, Object... args) {
        if (DEBUG_XPATH_EVAL) {
            logStream.println(String.format(format, expandDbgArgs(args)));
        }
    }

    /**
     * Like {@link #printDebug(String,Object...)}, but enabled
     * separately for XPath parsing.
     *
     * @see #printDebug(String, Object...)
     */
    static final void printDebugXPathParse(String format, Object... args) {
        if (DEBUG_XPATH_PARSE) {
            logStream.println(String.format(format, expandDbgArgs(args)));
        }
    }

    /**
     * Replaces backslash escapes in the text with the characters they
     * stand for.
     * <p>
     * For unknown escapes, when {@link Config#nsoStyleStrings} is set, the
     * backslash is kept (except before {@code !}) and extra zeros are
     * skipped; otherwise only the escaped character is kept.
     *
     * @param text string to unescape.
     */
    protected String stringDequote(CharSequence text) {
        int len = text.length();
        StringBuilder result = null;

        for (int i = 0; i < len; i++) {
            char c1 = text.charAt(i);
            if (c1 == '\\') {
                if (result == null) {
                    result = new StringBuilder(len+4);
                    result.append(text.subSequence(0, i));
                }
                i++;
                if (i == len) {
                    result.append(c1);
                    continue;
                }
                char c2 = text.charAt(i);
                switch (c2) {

                    case 'n':
                    result.append('\n');
                    break;

                    case '"':
                    result.append('"');
                    break;

                    case '\\':
                    result.append('\\');
                    break;

                    case 'b':
                    result.append('\b');
                    break;

                    case 'f':
                    result.append('\f');
                    break;

                    case 'r':
                    result.append('\r');
                    break;

                    case 't':
                    result.append('\t');
                    break;

                    case 'v':
                    result.append('\u000b');
                    break;

                    // escape character
                    case 'e':
                    result.append((char)27);
                    break;

                    // unknown escapes, handling controlled by nsoStyleStrings
                    default:
                    if (config.nsoStyleStrings && c2 != '!') {
                        result.append(c1);
                        // skip extra zeros
                        while (c2 == '0' && i < len-1) {
                            i++;
                            c2 = text.charAt(i);
                        }
                    }
                    result.append(c2);
                }
            } else if (result != null) {
                result.append(c1);
            }
        }
        if (result != null) {
            text = result;
        }
        return text.toString();
    }
}
