package com.ralnetra.packages.ned.nedcom;

import com.grack.nanojson.JsonObject;
import com.grack.nanojson.JsonParser;
import com.grack.nanojson.JsonParserException;
import com.ralnetra.packages.ned.nedcom.xml.SAXTransformer;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.InvocationTargetException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Schema built from a YANG module, used by the CLI parser.
 * <p>
 * Nodes of the schema carry {@link com.ralnetra.packages.ned.nedcom.Schema.Annotations}
 * (CLI parser annotations in a CLI schema), and the schema holds the parser
 * {@link com.ralnetra.packages.ned.nedcom.Schema.Config Config}.
 */
@SuppressWarnings({"nls", "unchecked"})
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

    /** DEBUG flag. */
    private static final boolean DEBUG =
            "true".equals(System.getProperty("cliparser.debug", "false"));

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
        FROM_DEVICE("from-device"), TO_DEVICE("to-device"), BOTH("both");

        final String repr;
        /**
         * Keyed by the hyphenated form that toString returns, so "to-device" maps to TO_DEVICE;
         * the constant name "TO_DEVICE" is not a key.
         */
        static Map<String, ParserDirection> dirMap = new HashMap<String, Schema.ParserDirection>();

        ParserDirection(String direction) {
            repr = direction;
        }

        static {
            // The static initializer runs after every constant is constructed, so toString already
            // returns repr when the map is filled.
            dirMap.put(FROM_DEVICE.toString(), FROM_DEVICE);
            dirMap.put(TO_DEVICE.toString(), TO_DEVICE);
            dirMap.put(BOTH.toString(), BOTH);
        }

        /**
         * Overridden so that toString gives the hyphenated form while name() still gives the
         * constant name; dirMap relies on this.
         */
        public String toString() {
            return repr;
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

    /**
     * Gets plain Annotations at construction only in a non-CLI schema; in a CLI schema its
     * annotations arrive later through setCLIAnnotations, which defers entirely to Container.
     */
    public static class RPC extends Container implements Schemas.SchemaRPC {
        protected RPC(String name, Schemas.SchemaModule module) {
            super(name, module);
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
            // Stores the list as given, so later changes to that list show through childNodes.
            this.childNodes = childNodes;
        }

    }



    //
    // SCHEMA CHOICE
    //
    // Specialization of Container which is used for choices and
    // choice/cases.
    //
    /**
     * Schema node for a YANG "choice", holding the name of its
     * default case.
     */
    static class Choice extends Container implements Schemas.SchemaChoice {
        /**
         * Name of the case used by default; it is only stored and returned here.
         */
        String defaultCase;

        public Choice(String name, Schemas.SchemaModule module) {
            super(name, module);
        }

        /**
         * The superclass fills the annotations first and the token is cleared afterwards, so the
         * choice contributes no keyword of its own to CLI lines.
         */
        void setCLIAnnotations(ParserAnnotations annotations) {
            super.setCLIAnnotations(annotations);
            // Do not emit token for choice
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

        /**
         * Always false, so pruneChildList never drops an empty choice subtree the way it drops an
         * empty non-presence container.
         */
        public boolean isNPContainer() {
            return false;
        }

    }

    /**
     * A YANG case treated as a container that matches no keyword of its own, so its children's
     * tokens appear directly in the parent's CLI syntax.
     */
    static class Case extends Container implements Schemas.SchemaCase
    {
        public Case(String name, Schemas.SchemaModule module)
        {
            super(name, module);
        }

        @Override
        void setCLIAnnotations(ParserAnnotations annotations)
        {
            super.setCLIAnnotations(annotations);

            // a case has no token of its own
            annotations.token = "";
        }

        /**
         * Reports false so that a case is never handled as a non-presence container.
         */
        @Override
        public boolean isNPContainer()
        {
            return false;
        }
    }

    /** Leaf-list node in schema. */
    public static class LeafList extends Leaf implements SequencedNode, Schemas.SchemaLeafList {
        /**
         * False until setCLIAnnotations has read the ordered-by statement.
         */
        boolean isOBUList;

        public LeafList(String name, Schemas.SchemaModule module) {
            super(name, module);
        }

        @Override
        void setCLIAnnotations(ParserAnnotations annotations) {
            super.setCLIAnnotations(annotations);

            // Both list syntaxes set flatList. cli-list-syntax also sets multi-word to 1 on the
            // shared parser annotations.
            if (hasAnnotation("ralnetra-common", "cli-flat-list-syntax")) {
                leafCLIAnnotations().flatList = true;
            } else if (hasAnnotation("ralnetra-common", "cli-list-syntax")) {
                leafCLIAnnotations().flatList = true;
                annotations.setMultiWord(1);
            }
            // The ordered-by argument defaults to "system", so only an explicit "user" makes the
            // leaf-list user-ordered.
            this.isOBUList = "user".equals(getYstmt().getSubStmtArg("ordered-by", "system"));
        }
        @Override
        public boolean isOrderedByUser() {
            return this.isOBUList;
        }

        @Override
        public List<String> getDefaults() {
            throw new RuntimeException("!!! TODO");
        }
    }


    //
    // SCHEMA ANY XML
    //
    public static class AnyXML extends Node implements Schemas.SchemaAnyXML {

        /**
         * getTree stores children of this kind as TreeXMLNode, so their content is kept as a raw
         * fragment.
         */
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
     * Root context of a schema module; it always passes "/" to Context, so building it reads the
     * module meta-data and registers the root container.
     */
    public class Module extends Context {

        public final String name;
        public final String prefix;
        public final String namespace;
        public final Map<String,String> imports;

        /**
         * The imports map comes from the caller; module name, prefix and namespace are kept only
         * for lookups and are not used in parsing here.
         */
        public Module(String name, String prefix, String namespace, List<Node> childNodes, Map<String,String> imports) {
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

    /**
     * Optional hook; when non-null it receives every sub-statement that survives filtering, after
     * the built-in handling of that statement.
     */
    private YstmtHandler statementHandler;

    /**
     * When true, validateNode detaches each node's sub-statement list, re-adds only unfiltered
     * statements through needSubStmts, and clears the detached list.
     */
    private boolean pruneYstmts;

    /**
     * Callback and option set chosen per file through a schema store. handleStatement is the only
     * method an implementation must supply. When a schema store is attached, the tokenizer asks it
     * for the handler for the file and reads doZeroBasedYstmtLine and doYstmtDetails from it.
     */
    public static interface YstmtHandler {
        public default void handleNode(Node node) {
        }

        public void handleStatement(Node node, Ystmt stmt);

        public default void schemaInitialized(Schema schema) {
        }

        public default boolean isCLISchema() {
            return true;
        }

        public default boolean doDeviations() {
            return true;
        }

        public default boolean doPatchYang() {
            return false;
        }

        /**
         * By default pruning and YANG patching exclude each other, so a handler that only
         * overrides doPatchYang to return true also turns pruning off.
         */
        public default boolean doPruneYstmts() {
            return !doPatchYang();
        }

        public default boolean doStripComments() {
            return true;
        }

        public default boolean doYstmtDetails() {
            return false;
        }

        public default boolean doZeroBasedYstmtLine() {
            return false;
        }

        public default boolean doCompileDependencies() {
            return false;
        }

        public default Schemas.Diagnostic.Severity abortSeverity() {
            return Schemas.Diagnostic.Severity.ERROR;
        }

        default boolean useEnvNcsDir() {
            return true;
        }
    }

	/**
	 * Orders an operation on the source against one on the target; the constant names must match
	 * the keyword text after the prefix, because fromKeyword relies on that.
	 */
	public enum DependencyType {
		DELETE_BEFORE, DELETE_AFTER, SET_BEFORE, SET_AFTER;

		/** Length of the keyword prefix in front of the dependency type */
		private static final int PREFIX_LEN;

        static {
        	// Taken from the literal so fromKeyword strips exactly this many characters from every
        	// keyword.
        	PREFIX_LEN="cliparser-extensions-v11:diff-".length();
        }

		/**
		 * @param keyword the parsed Ystmt keyword
		 * @return enum representing DependencyType
		 */
		static DependencyType fromKeyword(String keyword) {
			// Example: "cliparser-extensions-v11:diff-set-after" becomes "set-after" and then
			// "SET_AFTER"; valueOf throws IllegalArgumentException if the remainder names no
			// constant.
			String typeString = keyword.substring(PREFIX_LEN).toUpperCase().replace('-','_');
			return valueOf(typeString);
		}
	}

    /**
     * Operation on the target that a dependency applies to.
     */
	public enum TargetOperation {
		ANY, DELETE, SET;

		static TargetOperation fromStmt(Ystmt dependency) {
			// ANY is kept when neither sub-statement is present; when-target-set is tested first,
			// so it wins if both are present.
			TargetOperation oper = TargetOperation.ANY;

			if (dependency.hasSubStmt("when-target-set"))
				oper = SET;
			else if (dependency.hasSubStmt("when-target-delete"))
				oper = DELETE;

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

    /**
     * Turns the path of the given XPath object into an absolute path, relative paths are
     * resolved from inNode.
     *
     * @return true if the path stays within the same CLI line as inNode
     */
    static final boolean expandRelativePath(Schema schema, XPathEval.XPath xpathObj, Node inNode) {
        // Works on a local copy and writes it back to xpathObj only at the end, so the caller's
        // object changes exactly once.
        String xpath = xpathObj.xpath;
        boolean isInline = true;
        // Relative branch: walk up from inNode for each leading "../", then prefix the resulting
        // ancestor's absolute path.
        if (!xpath.startsWith("/")) {
            Node relRoot = inNode;
            boolean passedCtx = false;
            // Choice and case are not data nodes, so the walk starts at their data parent, and the
            // leading "./" or the 10-character "current()/" is dropped because it refers to that
            // same parent.
            if (relRoot instanceof Case || relRoot instanceof Choice) {
                relRoot = (Node) relRoot.getDataParent();
                if (xpath.startsWith("./")) {
                    xpath = xpath.substring(2);
                } else if (xpath.startsWith("current()/")) {
                    xpath = xpath.substring(10);
                }
            }
            // Each "../" moves one data parent up; passedCtx records whether the node just left
            // was a context node, so only the last step counts. Example: "../../x" from a leaf
            // climbs two parents and leaves "x".
            for (; xpath.startsWith("../"); xpath = xpath.substring(3)) {
                passedCtx = relRoot.isContext();
                relRoot = (Node) relRoot.getDataParent();
            }
            // A node annotated cli-hide-in-submode may still count as inline against an enclosing
            // context node, as long as no context node was passed on the way up.
            boolean isHideInSubMode = inNode.hasAnnotation("ralnetra-common", "cli-hide-in-submode");
            // Any one of these makes the path non-inline: no ancestor left, a context ancestor
            // that does not qualify under the rule above, an ancestor that is not a Container, or
            // a container that is neither compact nor a sequence.
            if ((relRoot == null) || (relRoot.isContext() && (passedCtx || !isHideInSubMode))
                    || !(relRoot instanceof Container)
                    || (!relRoot.containerCLIAnnotations().isCompact
                            && !relRoot.containerCLIAnnotations().isSequence)) {
                isInline = false;
            }
            // When the walk climbs past the root, relRoot is null and the result is rooted at "/",
            // so "../../x" from a top-level leaf becomes "/x".
            xpath = String.format("%s/%s", relRoot == null ? "" : relRoot.xpath(), xpath);
        } else {
            // Strip this module's own prefix from absolute paths
            String absPrefix = String.format("/%s:", schema.getPrefix());
            // Example: with prefix "ios", "/ios:interface/name" becomes "/interface/name"; paths
            // with another prefix are left untouched.
            if (xpath.startsWith(absPrefix)) {
                xpath = "/" + xpath.substring(absPrefix.length());
            }
            // Absolute paths are always treated as reaching outside the current CLI line.
            isInline = false;
        }
        xpathObj.xpath = xpath;
        return isInline;
    }

    /**
     * This interface contains methods for extracting XPath data.
     */
    public static interface XPathDataProvider {
        /**
         * Returns a value of a parsed XPath "element".
         *
         * @param xpe
         *            The parsed XPath "element"
         * @return Value of element, null if not present
         */
        default String valueOf(XPathEval.XPath xpe) {
            // The defaults pass the expression's path string straight through, so implementers
            // only need to provide value and contains.
            return this.value(xpe.xpath);
        }

        /**
         * Check whether the parsed XPath "element" exists in the setting.
         *
         * @param xpe
         *            The parsed XPath "element"
         * @return true if the parsed XPath "element" exists in the setting, otherwise false
         */
        default boolean exists(XPathEval.XPath xpe) {
            return this.contains(xpe.xpath);
        }

        /**
         * Returns a value of a variable referenced by xpath.
         *
         * @param xpath
         *            The xpath used to reference the variable
         * @return Value of variable, null if not present
         */
        String value(String xpath);

        /**
         * Check whether xpath has a matched element in the setting.
         *
         * @param xpath
         *            The xpath of the variable
         * @return true if the variable exists in the setting, otherwise false
         */
        boolean contains(String xpath);
    }

    /**
     * Parsing and evaluation of a subset of XPath 1.0 expressions.
     *
     * The expression types are:
     *  - XPath - path to variable in a setting
     *  - XPathBinaryExpr - binary expression
     *  - XPathFunction - func with any number of arguments
     *  - XPathValue - const value
     */
    public static class XPathEval {
        /* Splits an expression string into sub expressions and operators */
        protected static class Tokenizer {
            /**
             * Unconsumed input. Each pop method deletes what it reads from the front, so the calls
             * must be made in parse order.
             */
            StringBuilder restOfLine;

            protected Tokenizer(String line) {
                this.restOfLine = new StringBuilder();
                this.restOfLine.append(line);
            }

            /**
             * Hands back the whole remainder and empties the buffer; parseExpression uses it to
             * give the right side of and/or everything that is left.
             */
            String flush() {
                String all = restOfLine.toString();
                restOfLine.setLength(0);
                return all;
            }

            /**
             * Trims the buffer as a side effect, which the pop methods rely on before they look at
             * charAt(0).
             */
            boolean hasMore() {
                trimLeft(this.restOfLine);
                return this.restOfLine.length() > 0;
            }

            /**
             * Precondition: the buffer starts with "(". Returns the trimmed text inside the
             * matching ")" and deletes through it. Example: "(a and (b)) or c" returns "a and (b)"
             * and leaves " or c".
             */
            String stripParenthesis() {
                printDebugXPathParse("Strip paren: %s", this.restOfLine);
                // Starts past the opening parenthesis with one level already open; the loop stops
                // as soon as the depth returns to zero.
                int open = 1;
                int i = 1;
                boolean quoting = false;
                char quoteChar = 0, c;
                while (open > 0 && i < this.restOfLine.length()) {
                    c = this.restOfLine.charAt(i++);
                    // Brackets inside quoted strings are ignored, so "('a)b')" is treated as one
                    // balanced group.
                    if (!quoting && (c == '\"' || c == '\'')) {
                        quoting = true;
                        quoteChar = c;
                    } else if (c == quoteChar) {
                        quoting = false;
                    } else if (!quoting && c == ')') {
                        open--;
                    } else if (!quoting && c == '(') {
                        open++;
                    }
                }
                if (open > 0) {
                    throw new RuntimeException("Unbalanced paranthesis: " + this.restOfLine.toString());
                }
                // i now points just past the closing parenthesis, so i - 1 excludes it from the
                // result.
                String subExpr = this.restOfLine.substring(1, i - 1).trim();
                this.restOfLine.delete(0, i);
                return subExpr;
            }

            /**
             * Reads one operator from the front of the buffer and deletes it. A word operator must
             * be followed by a space or "("; otherwise the symbolic forms are checked.
             */
            Oper popOperator() {
                trimLeft(this.restOfLine);
                printDebugXPathParse("Pop oper: %s", this.restOfLine);
                Oper oper = null;
                int operPrefixLen = 0;
                // The buffer must be longer than the operator plus a space, so an operator with
                // nothing after it does not match here. Example: "and (b)" matches AND, while
                // "andx" does not.
                for (Oper op : Oper.values()) {
                    String opSp = op.toString() + " ", opPa = op.toString() + "(";
                    if ((this.restOfLine.length() > opSp.length())
                            && (this.restOfLine.substring(0, opSp.length()).equals(opSp)
                                    || this.restOfLine.substring(0, opPa.length()).equals(opPa))) {
                        oper = op;
                        operPrefixLen = op.toString().length();
                        // Consumes one whitespace after the operator; any further whitespace is
                        // left for trimLeft in the next pop.
                        if (Character.isWhitespace(this.restOfLine.charAt(operPrefixLen))) {
                            operPrefixLen++;
                        }
                        break;
                    }
                }

                // Two-character forms are tested before single "<" and ">", so "<=" is never split
                // into "<" and "=". "=" is tested first because no two-character operator starts
                // with it.
                if (oper == null) {
                    if (this.restOfLine.charAt(0) == '=') {
                        oper = Oper.EQUALS;
                        operPrefixLen = 1;
                    } else if ((this.restOfLine.length() > 2) && (this.restOfLine.substring(0, 2).equals("!="))) {
                        oper = Oper.NOT_EQUALS;
                        operPrefixLen = 2;
                    } else if ((this.restOfLine.length() > 2) && (this.restOfLine.substring(0, 2).equals("<="))) {
                        oper = Oper.LTEQ;
                        operPrefixLen = 2;
                    } else if ((this.restOfLine.length() > 2) && (this.restOfLine.substring(0, 2).equals(">="))) {
                        oper = Oper.GTEQ;
                        operPrefixLen = 2;
                    } else if (this.restOfLine.charAt(0) == '<') {
                        oper = Oper.LT;
                        operPrefixLen = 1;
                    } else if (this.restOfLine.charAt(0) == '>') {
                        oper = Oper.GT;
                        operPrefixLen = 1;
                    } else {
                        throw new RuntimeException("Invalid expr-part: " + this.restOfLine.toString());
                    }
                }
                // Only the operator and at most one following whitespace are removed; the operand
                // is read by the next popExpression.
                this.restOfLine.delete(0, operPrefixLen);
                return oper;
            }

            /**
             * Characters that end a bare path or number token; "[" starts a predicate and is
             * handled separately by popExpression.
             */
            private final String exprDelims = " =!<>,[";

            /** Find first occurrence of any of the delimiters */
            int findFirstDelim(int from) {
                int first = from;
                while (first < this.restOfLine.length()) {
                    if (this.exprDelims.indexOf(this.restOfLine.charAt(first)) > -1) {
                        break;
                    }
                    ++first;
                }
                // Returns the buffer length when no delimiter follows from, so the caller then
                // takes the rest of the line.
                return first;
            }

            /**
             * Reads one operand in this order: a parenthesised subexpression, which is parsed
             * recursively, then a registered function call, then a quoted literal, then a bare
             * token. Operators between operands are left in the buffer.
             */
            XPathExpr popExpression() {
                printDebugXPathParse("Pop expr: %s", this.restOfLine);
                XPathExpr expr = null;
                trimLeft(this.restOfLine);
                if (this.restOfLine.charAt(0) == '(') {
                    // recurse on subexpr
                    String subExpr = stripParenthesis();
                    expr = XPathEval.parseExpression(subExpr);
                } else if ((expr = XPathFunction.popFunction(this)) == null) {
                    String next = null;
                    // A quoted literal runs to the next occurrence of the same quote character and
                    // includes both quotes; createArg strips them later.
                    if ((this.restOfLine.charAt(0) == '\'') || (this.restOfLine.charAt(0) == '"')) {
                        int i = this.restOfLine.indexOf(this.restOfLine.substring(0, 1), 1);
                        next = this.restOfLine.substring(0, i + 1);
                        this.restOfLine.delete(0, i + 1);
                    } else {
                        // Example: for "a[name='x']/b = 3" the first delimiter is "[" at 1, the
                        // jump to "]" and past it reaches "/" at 11, the next delimiter is the
                        // space at 13, and the token is "a[name='x']/b".
                        int first = findFirstDelim(0);
                        // Skipping whole predicates keeps "=" and spaces inside brackets from
                        // ending the token.
                        while (first < this.restOfLine.length() && this.restOfLine.charAt(first) == '[') {
                            // this is a predicate
                            first = this.restOfLine.indexOf("]", first);
                            if (first == -1) {
                                // unmatched bracket, take the rest of the line
                                first = this.restOfLine.length();
                            } else {
                                ++first;
                                // After "]/" the path goes on, so the scan resumes for the next
                                // delimiter; after "]" followed by anything else the token ends
                                // there.
                                if (first < this.restOfLine.length() && this.restOfLine.charAt(first) == '/') {
                                    // move past /
                                    first = findFirstDelim(first);
                                }
                            }
                        }
                        next = this.restOfLine.substring(0, first);
                        this.restOfLine.delete(0, first);
                    }
                    // Quoted tokens become strings, signed integers become numbers, and everything
                    // else, including "current()/x" put back by popFunction, becomes a path.
                    expr = XPathEval.createArg(next);
                }
                return expr;
            }
        }

        /**
         * get the next '['
         *
         * @param str
         *            the string to parse
         * @return the start and end positions of the next bracket, null if no brackets
         */
        public static int[] nextBracket(CharSequence str) {
            return nextBracket(str, 0);
        }

        /**
         * get the next '[' starting from start
         *
         * @param str
         *            the string to parse
         * @param start
         *            start index
         * @return the start and end positions of the next bracket, null if no brackets
         */
        public static int[] nextBracket(CharSequence str, int start) {
            // bl is the first "[", br is its matching "]", and opens counts the nested "[" seen in
            // between. Example: "a[b[c]]/d" gives {1, 6}.
            int opens = 0;
            int bl = -1;
            int br = -1;

            for (int i = start; i < str.length(); i++) {
                char c = str.charAt(i);

                // Only the first "[" is recorded; later ones add depth, so the range returned is
                // always the outermost predicate.
                if (c == '[') {
                    if (bl == -1)
                        bl = i;
                    else
                        opens++;
                } else if (c == ']') {
                    // A "]" that comes before any "[" also hits this branch, ends the scan, and
                    // leads to a null result because bl is still -1.
                    if (opens == 0) {
                        br = i;
                        break;
                    }
                    opens--;
                }
            }

            int[] range = null;

            // A "[" with no matching "]" throws instead of returning a partial range.
            if (bl > -1) {
                if (opens == 0 && br != -1) {
                    range = new int[] { bl, br };
                } else {
                    throw new RuntimeException(String.format("Unmatched brackets in path %s", str));
                }
            }

            return range;
        }

        /**
         * Invoke the inspector Function on each absolute or relative XPath found in the passed xpath string.
         *
         * @param xpath
         *            the xpath string to inspect
         * @param inspector
         *            a function accepting one XPath String argument
         */
        public static void inspectPredicates(String xpath, Function<String, Void> inspector) {
            // Each pass cuts the outermost predicate it handled out of xpath, so the search starts
            // again from index 0 and finds the next one. Predicates nested inside a predicate are
            // parsed as part of that predicate's expression.
            for (int[] predicateRange = nextBracket(xpath); predicateRange != null; predicateRange = nextBracket(
                    xpath)) {
                String pathPrefix = xpath.substring(0, predicateRange[0]);
                String predExprStr = xpath.substring(predicateRange[0] + 1, predicateRange[1]);
                XPathExpr predExpr = null;
                try {
                    predExpr = XPathEval.parseExpression(predExprStr);
                } catch (Exception e) {
                    printDebug("Unimplemented predicate expr: %s", predExprStr);
                }
                // Expressions that fail to parse are logged and skipped. A top-level and/or is
                // also a binary expression but yields no paths, so "[a='1' and b='2']" reports
                // nothing.
                if ((predExpr != null) && predExpr instanceof XPathBinaryExpr) {
                    // We only consider equality expressions
                    List<String> paths = new ArrayList<String>();
                    XPathBinaryExpr binExpr = (XPathBinaryExpr) predExpr;
                    // Example: for "/a/b[name=../x]/c" the prefix is "/a/b", and the inspector
                    // receives "/a/b/name" and "/a/b/../x". The "..", if any, is left unresolved.
                    if ((binExpr.oper == Oper.EQUALS) || (binExpr.oper == Oper.NOT_EQUALS)) {
                        if (binExpr.expr1 instanceof XPath) {
                            paths.add(((XPath) binExpr.expr1).xpath);
                        }
                        if (binExpr.expr2 instanceof XPath) {
                            paths.add(((XPath) binExpr.expr2).xpath);
                        }
                    }
                    for (String p : paths) {
                        // Relative paths are resolved against the path before the predicate
                        if ((p.charAt(0) == '/') || p.startsWith("current()")) {
                            inspector.apply(p);
                        } else {
                            inspector.apply(String.format("%s/%s", pathPrefix, p));
                        }
                    }
                }
                // Removes the predicate with its brackets; in the example above xpath becomes
                // "/a/b/c", which has no more brackets, so the loop ends.
                xpath = pathPrefix + xpath.substring(predicateRange[1] + 1);
            }
        }

        /**
         * Builds the tree left to right. Comparisons take a single operand on their right, while
         * and/or take the whole remaining line, so and/or have equal precedence and group to the
         * right. Example: "a = 1 and b = 2 or c" gives AND(a=1, OR(b=2, c)).
         */
        public static XPathExpr parseExpression(String line) {
            printDebugXPathParse("Parse expr: %s", line);
            Tokenizer tokenizer = new Tokenizer(line);
            XPathExpr expr1 = tokenizer.popExpression();
            // Chained comparisons group to the left: "a = 1 = 2" becomes ((a = 1) = 2).
            while (tokenizer.hasMore()) {
                Oper oper = tokenizer.popOperator();
                XPathExpr expr2 = null;
                switch (oper) {
                    case EQUALS:
                    case NOT_EQUALS:
                    case LT:
                    case LTEQ:
                    case GTEQ:
                    case GT:
                        expr2 = tokenizer.popExpression();
                        break;
                    // Nothing is left in the tokenizer after flush, so the loop ends once this
                    // operator has been added.
                    case AND:
                    case OR:
                        String restOfLine = tokenizer.flush();
                        expr2 = parseExpression(restOfLine);
                        break;
                }
                expr1 = new XPathBinaryExpr(expr1, oper, expr2);
            }
            return expr1;
        }

        public static enum Oper {
            AND("and"), OR("or"), EQUALS("="), NOT_EQUALS("!="), GT(">"), LT("<"), GTEQ(">="), LTEQ("<=");

            final String repr;

            private Oper(String oper) {
                this.repr = oper;
            }

            @Override
            public String toString() {
                return this.repr;
            }
        }

        /**
         * Turns a raw token into a leaf. Example: "'up'" gives XPathString "up", "-5" gives
         * XPathNumber -5, and "3.5" is not a signed integer so it becomes an XPath.
         */
        static XPathExpr createArg(String arg) {
            arg = arg.trim();
            printDebugXPathParse("Create arg: '%s'", arg);
            XPathExpr xparg = null;
            // Strips the first and last characters without checking that they match; popExpression
            // only hands over tokens it cut at the matching quote.
            if ((arg.length() > 0) && ((arg.charAt(0) == '\'') || (arg.charAt(0) == '"'))) {
                arg = arg.substring(1, arg.length() - 1);
                xparg = new XPathString(arg);
            } else if (arg.matches("^-?[0-9]+$")) {
                xparg = new XPathNumber(arg);
            } else {
                xparg = new XPath(arg);
            }
            return xparg;
        }

        static interface XPathUnaryFunction {
        }

        static interface XPathNullaryFunction {
        }

        /**
         * Base of the expression tree. Subclasses that do not override eval cannot be used as
         * boolean conditions.
         */
        public static abstract class XPathExpr {
            /**
             * Set to false by path expansion when a path reaches outside the owning node's CLI
             * line; it stays true for leaves that are never expanded.
             */
            boolean isInline = true;

            public abstract String show();

            /**
             * Throws for any node without a boolean meaning, such as a literal or an unimplemented
             * function, naming the runtime class in the message.
             */
            public boolean eval(XPathDataProvider dataProvider) {
                throw new RuntimeException("Can't evaluate " + this.getClass().getName() + " as a boolean function");
            }

            public abstract void expandRelativePaths(Schema schema, Node inNode);
        }

        static class UnsupportedExpr extends XPathExpr {
            String expr;

            UnsupportedExpr(String expr) {
                this.expr = expr;
            }

            @Override
            public String show() {
                return String.format("Unimplemented expr: '%s'", this.expr);
            }

            @Override
            public void expandRelativePaths(Schema schema, Node inNode) {
            }
        }

        /**
         * Leaf for a path. Its string is rewritten in place when relative paths are expanded.
         */
        static class XPath extends XPathExpr {
            String xpath;
            Schemas.SchemaNode target;

            XPath(String xpath) {
                this.xpath = xpath;
            }

            @Override
            public String show() {
                return xpath;
            }

            /**
             * A bare path used as a condition is true exactly when the data provider reports the
             * path as present, whatever its value.
             */
            @Override
            public boolean eval(XPathDataProvider dataProvider) {
                boolean present = dataProvider.exists(this);
                printDebugXPathEval("xpath: %s present? %s", xpath, present);
                return present;
            }

            /**
             * Must run before eval so that relative paths are absolute and module-prefix free when
             * they are handed to the data provider.
             */
            @Override
            public void expandRelativePaths(Schema schema, Node inNode) {
                this.isInline = expandRelativePath(schema, this, inNode);
                // One non-inline path also clears the inline flag on inNode's when expression, so
                // the whole condition is treated as reaching beyond the current line.
                if ((!this.isInline) && (inNode != null)) {
                    printDebugXPathEval("xpath: non-inline path: '%s' in %s", xpath, inNode);
                    if (inNode.annotations.getWhen() != null) {
                        inNode.annotations.getWhen().isInline = false;
                    }
                }
            }
        }

        /**
         * Constant leaf. It has no paths, so expandRelativePaths throws instead of silently doing
         * nothing.
         */
        abstract static class XPathValue extends XPathExpr {
            abstract boolean equalTo(XPathValue other);

            abstract long longValue();

            boolean boolValue() {
                return false;
            }

            abstract boolean isNull();

            @Override
            public void expandRelativePaths(Schema schema, Node inNode) {
                throw new RuntimeException("Can't call expandRelativePaths on XPathValue");
            }
        }

        static class XPathString extends XPathValue {
            String value;

            XPathString(String value) {
                this.value = value;
            }

            @Override
            public String show() {
                return this.value != null ? this.value : "NULL";
            }

            /**
             * A null string equals only another null value. Otherwise a number is compared by its
             * decimal text: "5" equals the number 5, but "05" does not.
             */
            @Override
            boolean equalTo(XPathValue other) {
                if (isNull()) {
                    return other.isNull();
                }
                String otherVal = null;
                if (other instanceof XPathString) {
                    otherVal = ((XPathString) other).value;
                } else if (other != null) {
                    otherVal = String.valueOf(((XPathNumber) other).value);
                }
                return this.value.equals(otherVal);
            }

            @Override
            long longValue() {
                return Long.parseLong(this.value);
            }

            @Override
            boolean isNull() {
                return this.value == null;
            }
        }

        static class XPathNumber extends XPathValue {
            Long value;

            XPathNumber(String value) throws NumberFormatException {
                if (value != null) {
                    value = value.trim();
                }
                this.value = Long.valueOf(value);
            }

            @Override
            public String show() {
                return this.value != null ? this.value.toString() : "NULL";
            }

            @Override
            boolean equalTo(XPathValue other) {
                if (isNull()) {
                    return other.isNull();
                }
                try {
                    // Compares numerically, so the string "05" equals the number 5 from this side.
                    // A non-numeric string throws NumberFormatException in longValue and gives
                    // false.
                    long otherVal = other.longValue();
                    return (this.value.longValue() == otherVal);
                } catch (NumberFormatException e) {
                    // Not a number
                }
                return false;
            }

            @Override
            long longValue() {
                return this.value;
            }

            @Override
            boolean isNull() {
                return this.value == null;
            }
        }

        static class XPathBoolean extends XPathValue {
            Boolean value;

            /**
             * Boolean.valueOf gives true only for "true" in any case; every other string,
             * including null, gives false.
             */
            XPathBoolean(String value) throws NumberFormatException {
                if (value != null) {
                    value = value.trim();
                }
                this.value = Boolean.valueOf(value);
            }

            @Override
            public String show() {
                return this.value != null ? this.value.toString() : "NULL";
            }

            @Override
            boolean equalTo(XPathValue other) {
                if (isNull()) {
                    return other.isNull();
                }
                try {
                    Boolean otherVal = other.boolValue();
                    return (this.value.equals(otherVal));
                } catch (NumberFormatException e) {
                    // Not a number
                }
                return false;
            }

            @Override
            boolean boolValue() {
                return this.value;
            }

            /**
             * Maps true to 1 and false to 0; the identity test works because Boolean.valueOf
             * returns the shared Boolean instances.
             */
            @Override
            long longValue() {
                return this.value == Boolean.TRUE ? 1L : 0L;
            }

            @Override
            boolean isNull() {
                return this.value == null;
            }
        }

        /**
         * Marker mixin for recognised but unimplemented functions; its default eval throws with
         * the implementing class's name.
         */
        static interface UnsupportedFunc {
            default boolean eval(XPathDataProvider dataProvider) {
                throw new RuntimeException(
                        String.format("XPathFunc %s not implemented yet!", this.getClass().getName()));
            }
        }

        /**
         * Function call node. Subclasses are found by name in funcClasses and built reflectively,
         * so each registered class needs a no-argument constructor.
         */
        static class XPathFunction extends XPathExpr {
            protected List<XPathExpr> args;
            protected String name;

            /**
             * Name to implementation class. "current" is mapped to null on purpose, so containsKey
             * accepts it while popFunction treats it as part of a path.
             */
            static Map<String, Class<?>> funcClasses = new HashMap<>();
            static {

                funcClasses.put("not", XPathFuncNot.class);
                funcClasses.put("count", XPathFuncCount.class);
                funcClasses.put("number", XPathFuncNumber.class);
                funcClasses.put("boolean", XPathFuncBoolean.class);
                funcClasses.put("contains", XPathFuncContains.class);
                funcClasses.put("concat", XPathFuncConcat.class);
                funcClasses.put("substring", XPathFuncSubstring.class);
                funcClasses.put("substring-before", XPathFuncSubstringBefore.class);
                funcClasses.put("starts-with", XPathFuncStartsWith.class);
                funcClasses.put("current", null); // current() is kept as part of the path
                funcClasses.put("derived-from", XPathFuncDerivedFrom.class);
                funcClasses.put("derived-from-or-self", XPathFuncDerivedFromOrSelf.class);
                funcClasses.put("text", XPathFuncText.class);
                funcClasses.put("translate", XPathFuncTranslate.class);
                funcClasses.put("enum-value", XPathFuncEnumValue.class);
            }

            /**
             * A name of at least two characters made of letters, digits and hyphens, with an
             * optional prefixed part, then an optional single space and "(", with a ")" somewhere
             * later in the rest of the line.
             */
            private static final Pattern funcPat = Pattern
                    .compile("^([a-zA-Z][a-zA-Z0-9\\-]+(?::[a-zA-Z][a-zA-Z0-9\\-])?) ?\\(.*\\).*");

            /**
             * Returns null when the buffer does not start like a call, so the caller reads a
             * literal or path instead. A name that looks like a call but is not registered throws.
             */
            static XPathFunction popFunction(Tokenizer tokenizer) {
                XPathFunction func = null;
                Matcher m = funcPat.matcher(tokenizer.restOfLine);
                if (m.matches()) {
                    String funcName = m.group(1);
                    // Removes the name, then stripParenthesis takes the argument text and consumes
                    // the closing ")" from the shared buffer.
                    if (funcClasses.containsKey(funcName)) {
                        tokenizer.restOfLine.delete(0, funcName.length());
                        trimLeft(tokenizer.restOfLine);
                        String subExpr = tokenizer.stripParenthesis();
                        // For "current()/x", "current()" is put back into the buffer and null is
                        // returned, so popExpression reads "current()/x" as a single path token.
                        if ("current".equals(funcName)) {
                            // Not a function of its own, put it back so that
                            // it is parsed as the start of a path
                            if (!"".equals(subExpr.trim())) {
                                throw new RuntimeException("Function current() doesn't take any arguments");
                            }
                            tokenizer.restOfLine.insert(0, "current()");
                            return null;
                        } else {
                            try {
                                func = (XPathFunction)funcClasses.get(funcName)
                                        .getDeclaredConstructor().newInstance();
                            } catch (NoSuchMethodException | InstantiationException |
                                    IllegalAccessException | InvocationTargetException e) {
                                throw new RuntimeException(String.
                                        format("Error creating xpath function %s: %s", funcName, e.getMessage()));
                            }
                            // Arity is chosen by marker interface: nullary calls must have empty
                            // parentheses, and unary calls parse their whole argument as one
                            // expression, so "not(a = 1 and b)" works.
                            if (func instanceof XPathNullaryFunction) {
                                if (subExpr.trim().length() > 0) {
                                    throw new RuntimeException(String
                                            .format("Nullary function %s doesn't take arguments", funcName));
                                }
                            } else if (func instanceof XPathUnaryFunction) {
                                // This can be any expression
                                func.addArgument(XPathEval.parseExpression(subExpr));
                            } else {
                                // Comma separated list of arguments
                                Tokenizer args = new Tokenizer(subExpr);
                                // Other functions get comma-separated arguments, each read by
                                // popExpression. An argument is therefore a single operand with no
                                // operators, and commas inside quoted strings do not split it.
                                boolean hasMoreArgs = args.hasMore();
                                while (hasMoreArgs) {
                                    XPathExpr arg = args.popExpression();
                                    func.addArgument(arg);
                                    if (args.hasMore()) {
                                        // After each argument the next non-blank character must be
                                        // a comma, otherwise the argument list is rejected.
                                        if (args.restOfLine.charAt(0) == ',') {
                                            args.restOfLine.delete(0, 1);
                                        } else {
                                            throw new RuntimeException("Invalid argument list, missing comma");
                                        }
                                    } else {
                                        hasMoreArgs = false;
                                    }
                                }
                            }
                        }
                    }

                    // Reached when the name matched the pattern but is not registered, because
                    // only registered names create func.
                    if (func == null) {
                        throw new RuntimeException(String.format("Invalid/unknown xpath func: '%s' in expr: '%s'",
                                funcName, tokenizer.restOfLine));
                    }

                }
                return func;
            }

            XPathFunction(String name) {
                this.name = name;
                this.args = new ArrayList<>();
            }

            void addArgument(XPathExpr arg) {
                this.args.add(arg);
            }

            /**
             * Rebuilds the call text for debug output, for example "contains(name, eth)". Quotes
             * are not kept because XPathString.show prints the bare value.
             */
            @Override
            public String show() {
                StringBuilder text = new StringBuilder();
                text.append(this.name);
                text.append("(");
                boolean first = true;
                for (XPathExpr expr : this.args) {
                    if (!first)
                        text.append(", ");
                    text.append(expr.show());
                    first = false;
                }
                text.append(")");
                return text.toString();
            }

            /*
             * By default only the first argument has its relative paths expanded
             */
            @Override
            public void expandRelativePaths(Schema schema, Node inNode) {
                // Precondition: at least one argument. Only the first argument is expanded; the
                // remaining ones are left as parsed.
                this.args.get(0).expandRelativePaths(schema, inNode);
            }

            public int arity() {
                return args.size();
            }
        }

        /**
         * Negates the boolean value of its single argument, which the unary marker makes a full
         * parsed expression.
         */
        static class XPathFuncNot extends XPathFunction implements XPathUnaryFunction {
            XPathFuncNot() {
                super("not");
            }

            @Override
            public boolean eval(XPathDataProvider dataProvider) {
                printDebugXPathEval("xpath: eval func expr : '%s'", this);
                boolean val = this.args.get(0).eval(dataProvider);
                return !val;
            }
        }

        /**
         * Substring test on the first argument's value. Example: a value of "eth0/1" contains
         * "eth", so the result is true.
         */
        static class XPathFuncContains extends XPathFunction implements XPathBinaryFunction {
            XPathFuncContains() {
                super("contains");
            }

            @Override
            public boolean eval(XPathDataProvider dataProvider) {
                printDebugXPathEval("xpath: eval func expr : '%s'", this);
                // Expects the first argument to be a path and the second a quoted literal; other
                // argument kinds fail the cast.
                XPath xpe = (XPath) this.args.get(0);
                String compVal = ((XPathString) this.args.get(1)).value;
                String val = dataProvider.valueOf(xpe);
                printDebugXPathEval("xpath: contains val: %s = '%s'", xpe.xpath, val);
                // A path with no value gives false instead of being treated as an empty string.
                return (val != null) && (val.indexOf(compVal) >= 0);
            }
        }

        /**
         * Registered so that expressions using it still parse; it adds no evaluation of its own.
         */
        static class XPathFuncConcat extends XPathFunction implements XPathBinaryFunction, UnsupportedFunc, XPathStringFunction {
            XPathFuncConcat() {
                super("concat");
            }
        }

        static class XPathFuncSubstring extends XPathFunction implements UnsupportedFunc, XPathStringFunction {
            XPathFuncSubstring() {
                super("substring");
            }
        }

        static class XPathFuncSubstringBefore extends XPathFunction implements XPathBinaryFunction, UnsupportedFunc, XPathStringFunction {
            XPathFuncSubstringBefore() {
                super("substring-before");
            }
        }

        static class XPathFuncText extends XPathFunction implements XPathNullaryFunction, UnsupportedFunc, XPathStringFunction {
            XPathFuncText() {
                super("text");
            }
        }

        interface XPathBinaryFunction {
        }

        interface XPathStringFunction {
        }

        static class XPathFuncTranslate extends XPathFunction implements UnsupportedFunc, XPathStringFunction {
            XPathFuncTranslate() { super("translate"); }
        }

        /**
         * Evaluates starts-with(path, 'text'): the first argument must be a path and the second a
         * string literal, or the casts throw ClassCastException.
         */
        static class XPathFuncStartsWith extends XPathFunction implements XPathBinaryFunction {
            XPathFuncStartsWith() { super("starts-with"); }
            @Override
            public boolean eval(XPathDataProvider dataProvider) {
                Schema.printDebugXPathEval("xpath: eval func expr : '%s'",this);
                // For now support only xpath single-arg -> static-string-arg(0)
                XPath xpe = (XPath) args.get(0);
                String compVal = ((XPathString)args.get(1)).value;
                String val = dataProvider.valueOf(xpe);
                Schema.printDebugXPathEval("xpath: starts-with val: %s = '%s'", xpe.xpath, val);
                // An absent value gives false; for example, a value "GigabitEthernet0/1" with
                // argument "Gig" gives true.
                return (val == null ? false : val.startsWith(compVal));
            }
        }

        /**
         * Both derived-from and derived-from-or-self go through this eval, which always throws
         * after logging the expression.
         */
        static class XPathFuncDerivedFrom extends XPathFunction implements XPathBinaryFunction {
            XPathFuncDerivedFrom(String name) {
                super(name);
            }
            XPathFuncDerivedFrom() { this("derived-from"); }
            @Override
            public boolean eval(XPathDataProvider dataProvider) {
                Schema.printDebugXPathEval("xpath: eval func expr : '%s'",this);
                throw new RuntimeException("XPathFunc derived-from not implemented yet!");
            }
        }

        static class XPathFuncDerivedFromOrSelf extends XPathFuncDerivedFrom {
            XPathFuncDerivedFromOrSelf() { super("derived-from-or-self"); }
        }

        /**
         * Functions that yield a value rather than a truth value; getArgValue calls value() on
         * them when they appear as comparison operands.
         */
        static abstract class XPathValueFunction extends XPathFunction {
            abstract XPathValue value(XPathDataProvider dataProvider);
            XPathValueFunction(String name) { super(name); }
        }

        /**
         * number(path): reads the path's value through the provider and converts it to a long.
         */
        static class XPathFuncNumber extends XPathValueFunction implements XPathUnaryFunction {
            XPathFuncNumber() { this("number"); }
            protected XPathFuncNumber(String name) { super(name); }
            @Override
            public XPathValue value(XPathDataProvider dataProvider) {
                XPathValue result = null;
                Schema.printDebugXPathEval("xpath: eval func expr : '%s'",this);
                // For now support only xpath single-arg
                XPath xpe = (XPath) args.get(0);
                String val = dataProvider.valueOf(xpe);
                // Absent or non-numeric data does not fail the comparison; it becomes the fixed
                // fallback number 2147483647, so for example number(x) > 10 holds when x is
                // missing.
                try {result = new XPathNumber(val); }
                catch (NumberFormatException e) { result = new XPathNumber("2147483647"); }
                return result;
            }
        }

        /**
         * count() is declared with UnsupportedFunc, and value() first calls eval and only after
         * that returns null.
         */
        static class XPathFuncCount extends XPathValueFunction implements UnsupportedFunc, XPathUnaryFunction {
            XPathFuncCount() { this("count"); }
            protected XPathFuncCount(String name) { super(name); }
            @Override
            public XPathValue value(XPathDataProvider dataProvider) {
                eval(dataProvider);
                return null;
            }
        }

        /**
         * boolean(path): the path's text is converted with Boolean.valueOf, so only "true" in any
         * case gives true and absent data gives false.
         */
        static class XPathFuncBoolean extends XPathValueFunction implements XPathUnaryFunction {
            XPathFuncBoolean() { this("boolean"); }
            protected XPathFuncBoolean(String name) { super(name); }
            @Override
            public XPathValue value(XPathDataProvider dataProvider) {
                XPathValue result = null;
                Schema.printDebugXPathEval("xpath: eval func expr : '%s'",this);
                // For now support only xpath single-arg
                XPath xpe = (XPath) args.get(0);
                String val = dataProvider.valueOf(xpe);
                try {result = new XPathBoolean(val); }
                catch (NumberFormatException e) { result = new XPathBoolean("false"); }
                return result;
            }
        }

        /**
         * Keeps the number-function shape, but value() always throws, so any comparison using
         * enum-value fails at evaluation.
         */
        static class XPathFuncEnumValue extends XPathFuncNumber {
            XPathFuncEnumValue() { super("enum-value"); }
            @Override
            public XPathValue value(XPathDataProvider dataProvider) {
                throw new RuntimeException("XPathFunc enum-value not implemented yet!");
            }
        }

        /**
         * A node for "expr1 oper expr2": AND and OR combine two conditions, and the other
         * operators compare two operand values.
         */
        static class XPathBinaryExpr extends XPathExpr {
            XPathExpr expr1;
            Oper oper;
            XPathExpr expr2;
            XPathBinaryExpr(XPathExpr expr1, Oper oper, XPathExpr expr2) {
                this.expr1 = expr1;
                this.oper = oper;
                this.expr2 = expr2;
            }
            @Override
            public String show() {
                StringBuilder text = new StringBuilder();
                text.append("(");
                text.append(expr1.show()).append(" ").append(oper.toString()).append(" ").append(expr2.show());
                text.append(")");
                return text.toString();
            }
            /**
             * Turns an operand into a value: a path becomes an XPathString of the provider's
             * value, which may hold null; a value function is computed; anything else must already
             * be an XPathValue or the cast throws.
             */
            XPathValue getArgValue(XPathExpr expr, XPathDataProvider dataProvider) {
                XPathValue value = null;
                if (expr instanceof XPath) value = new XPathString(dataProvider.valueOf((XPath)expr));
                else if (expr instanceof XPathValueFunction) value = ((XPathValueFunction) expr).value(dataProvider);
                else value = (XPathValue) expr;
                return value;
            }
            @Override
            public boolean eval(XPathDataProvider dataProvider) {
                boolean result = false;
                Schema.printDebugXPathEval("xpath: eval binary expr : '%s'",this);
                // Equality goes through the left value's equalTo, so the left operand's type
                // decides how the right is converted; for example string "10" against number 10
                // compares the text "10".
                switch (oper) {
                case EQUALS : {
                    XPathValue v1 = getArgValue(expr1, dataProvider);
                    XPathValue v2 = getArgValue(expr2, dataProvider);
                    result = v1.equalTo(v2);
                    break;
                }
                case NOT_EQUALS : {
                    XPathValue v1 = getArgValue(expr1, dataProvider);
                    XPathValue v2 = getArgValue(expr2, dataProvider);
                    result = !v1.equalTo(v2);
                    break;
                }
                case LTEQ:
                case LT:
                case GTEQ:
                case GT: {
                    XPathValue v1 = getArgValue(expr1, dataProvider);
                    XPathValue v2 = getArgValue(expr2, dataProvider);
                    // A missing value on either side makes every ordering comparison false instead
                    // of throwing; otherwise both sides are compared as longs, so "9" < "10" holds
                    // numerically.
                    if (v1.isNull() || v2.isNull()) break;
                    long iv1 = v1.longValue();
                    long iv2 = v2.longValue();
                    switch (oper) {
                    case LT:   result = (iv1 <  iv2); break;
                    case LTEQ: result = (iv1 <= iv2); break;
                    case GTEQ: result = (iv1 >= iv2); break;
                    case GT:   result = (iv1 >  iv2); break;
                    default:  result = false; break;
                    }
                    break;
                }
                case AND:
                    // Java's && and || short-circuit, so the second condition is not evaluated
                    // when the first already decides the result.
                    result = expr1.eval(dataProvider) && expr2.eval(dataProvider);
                    break;
                case OR:
                    result = expr1.eval(dataProvider) || expr2.eval(dataProvider);
                    break;
                default:
                    break;
                }
                Schema.printDebugXPathEval("xpath: oper '%s' : %s", oper, result);
                return result;
            }
            @Override
            public void expandRelativePaths(Schema schema, Node inNode) {
                // Only the left operand is always expanded; for comparisons the right operand is
                // left as is, which avoids the exception XPathValue.expandRelativePaths throws for
                // literals.
                expr1.expandRelativePaths(schema, inNode);
                if (oper == Oper.EQUALS || oper == Oper.NOT_EQUALS ||
                        oper == Oper.LT || oper == Oper.LTEQ ||
                        oper == Oper.GTEQ || oper == Oper.GT )
                    return;
                expr2.expandRelativePaths(schema, inNode);
            }
        }
    }

    /**
     * One CLI command line being assembled; it is an inner class, so result() reads the owning
     * Schema's deleteCmdPrefix.
     */
    class CLIEmitLine {
        final StringBuilder line = new StringBuilder();
        boolean isDelete = false;
        int indentLevel = 0;
        TreeNode top;
        /**
         * When set, the line takes its sort key from another line, so the two sort together.
         */
        CLIEmitLine sortAs;
        CLIEmitLine(TreeNode top) {
            resetTop(top);
        }
        CLIEmitLine(TreeNode top, String prefix) {
            this(top);
            line.append(prefix);
        }
        void resetTop(TreeNode top) {
            this.top = top;
            sortAs = null;
        }
        /**
         * Sort key from the schema order of the top node, with delete lines negated; chained
         * through sortAs when that is set.
         */
        int sortOrder() {
            int yord = top.node.yangOrder();
            // Adding 1 keeps a yang order of 0 from giving the same key for add and delete: order
            // 0 gives 1 for a normal line and -1 for a delete.
            yord++;
            return (sortAs != null ? sortAs.sortOrder() : isDelete ? -yord : yord);
        }
        /**
         * Builds a new buffer of indent spaces, then the delete prefix if needed, then the
         * content; for example indent 2 with a delete and the default prefix gives "  no "
         * followed by the line.
         */
        StringBuilder result() {
            StringBuilder res = new StringBuilder();
            if (indentLevel > 0) {
                for(int i=0; i<indentLevel; i++) res.append(' ');
                if (isDelete) res.append(deleteCmdPrefix);
            }
            else if (isDelete) res.append(deleteCmdPrefix);

            res.append(line);
            return res;
        }

        // Add a space separator if parts are not joined & we are not already past a space
        void addSeparator(int i, boolean isJoined) {
            // Looks at the character just before the insertion point, or at the first character
            // when inserting at the start, so no second space is added next to an existing one.
            int checkIdx = (i == 0 ? i : i - 1);
            if (!isJoined && line.length() > 0 && line.charAt(checkIdx) != ' ')
                line.insert(i,' ');
        }
        void add(String token, boolean isJoined) {
            if (token.length() > 0) {
                addSeparator(line.length(), isJoined);
                line.append(token);
            }
        }
        /**
         * The delete flag is always copied from the suffix, even when the suffix text is empty.
         */
        void add(CLIEmitLine suffix, boolean isJoined) {
            if (suffix.line.length() > 0) {
                addSeparator(line.length(), isJoined);
                line.append(suffix.line);
            }
            isDelete = suffix.isDelete;
        }
        /**
         * The space goes in first and the token after it, both at index 0, so prepending "ip" to
         * "address" gives "ip address"; when joined it gives "ipaddress".
         */
        void prepend(String token, boolean isJoined) {
            addSeparator(0,  isJoined);
            line.insert(0, token);
        }
    }

    //////
    // Class CLIExitLine
    /////
    /**
     * A line that closes a submode by appending the configured exit command.
     */
    private class CLIExitLine extends CLIEmitLine {
        CLIExitLine(TreeNode top) {
            super(top);
        }

        /**
         * Uses the config's default exit command, or the configured comment marker character when
         * relaxed matching is on. A line at indent level zero is returned bare, while an indented
         * one is finished by the superclass result.
         */
        StringBuilder result() {
            String exit = Schema.this.config.defaultExitCmd;
            if (Schema.this.config.matchRelaxed)
                exit = Character.toString(Schema.this.config.commentMarker);

            // the command
            line.append(exit);

            if (indentLevel > 0)
                return super.result();
            return line;
        }
    }

    /**
     * CLI Difference formats.
     */
    public static enum DiffFormat {
        /** Produce a compact diff. */
        COMPACT,
        /** Produce a ordered diff. */
        ORDERED,
        /** Produce an indented diff. */
        TREE,
        /** Produce an (indented) XML diff. */
        XML,
    }

    /**
     * <b>Description</b>: Instances of this class are used to compute the differences between two schema trees<br><br>
     * <b>See Also</b>: The {@linkplain #show() show()} or {@linkplain #show(DiffFormat, String) show(DiffFormat, String)} method for pretty
     * printing the differences.<br><br>
     */
    public static class TreeDiff {

        public final TreeNode left;
        public final TreeNode right;
        /**
         * Right-side nodes whose key has no counterpart among the left node's children.
         */
        public final List<TreeNode> added;
        /**
         * Left-side nodes whose key is missing among the right node's children.
         */
        public final List<TreeNode> removed;
        /**
         * Parallel to editedRight: the same index holds the old and new version of a leaf that
         * changed, or of an ordered-by-user list whose entry order or count changed.
         */
        public final List<TreeNode> editedLeft;
        public final List<TreeNode> editedRight;
        /**
         * Passed to getKeyPath for every printed path; the coalesced helpers set it to true.
         */
        protected boolean isPrefixed;

        /**
         * <b>Description</b>: Instances of this class are used to discrimate a diff operation
         */
        public enum DiffOp { ADD("+"), DEL("-"), EDIT("!");

            /**
             * Used as the line prefix ("+", "-" or "!") when a diff line is printed.
             */
            final String repr;
            DiffOp(String op) { this.repr = op; }
            @Override
            public String toString() { return this.repr; }
        }

        /**
         * Classifies one entry of an ordered-by-user list; obuComment prints the constant name.
         */
        enum OBUOper {
            MOVED,
            CHANGED_AND_MOVED,
            CHANGED,
            ADDED,
            DELETED
        }

        /**
         * Computes per-entry edits between the left and right versions of one ordered-by-user
         * list, matching entries by their iKey. edits keeps the order in which edits were found,
         * and a later call for the same key replaces the earlier one.
         */
        class OBUDiff {
            TreeList left;
            TreeList right;
            LinkedHashMap<String, EntryEdit> edits;

            class EntryEdit {
                OBUOper op;
                /**
                 * Key of the right-side entry this one should follow; null means the entry goes
                 * first.
                 */
                String afterKey;

                EntryEdit(OBUOper op) {
                    this(op, null);
                }

                EntryEdit(OBUOper op, String afterKey) {
                    this.op = op;
                    this.afterKey = afterKey;
                }
            }

            void deleted(String key) {
                edits.put(key, new EntryEdit(OBUOper.DELETED));
            }

            void added(String key, String afterKey) {
                edits.put(key, new EntryEdit(OBUOper.ADDED, afterKey));
            }

            /**
             * dC means the entry's content also changed, so it is reported as CHANGED_AND_MOVED
             * and not just MOVED.
             */
            void moved(String key, String afterKey, boolean dC) {
                edits.put(key, new EntryEdit(
                              (dC ? OBUOper.CHANGED_AND_MOVED : OBUOper.MOVED), afterKey));
            }

            void changed(String key) {
                edits.put(key, new EntryEdit(OBUOper.CHANGED));
            }

            /**
             * Walks both key sequences from the front. Example: left [a,b,c] and right [b,a,d]
             * give: b MOVED first; a CHANGED only if its hash differs; d ADDED after a; c DELETED.
             */
            OBUDiff(TreeList l, TreeList r) {
                left = l; right = r; edits = new LinkedHashMap<String, EntryEdit>();
                List<String> leftKeys = new ArrayList<String>();
                List<String> rightKeys = new ArrayList<String>();
                for (TreeNode n : l.getSequence())
                    leftKeys.add(((TreeListEntry) n).iKey);
                for (TreeNode n : r.getSequence())
                    rightKeys.add(((TreeListEntry) n).iKey);
                Set<String> rightKeysSet = new HashSet<String>(rightKeys);
                Set<String> leftKeysSet  = new HashSet<String>(leftKeys);
                // Last right-side key handled, used as the "after" anchor for additions and moves.
                String lastKey = null;

                while (!rightKeys.isEmpty() && !leftKeys.isEmpty()) {
                    String leftKey = leftKeys.get(0);
                    String rightKey = rightKeys.get(0);
                    // deletes
                    while (!rightKeysSet.contains(leftKey)) {
                        leftKeys.remove(0);
                        deleted(leftKey);
                        if (leftKeys.isEmpty()) // end
                            break;
                        leftKey = leftKeys.get(0);
                    }
                    // adds
                    while (!leftKeysSet.contains(rightKey)) {
                        rightKeys.remove(0);
                        added(rightKey, lastKey);
                        lastKey = rightKey;
                        if (rightKeys.isEmpty())  // end
                            break;
                        rightKey = rightKeys.get(0);
                    }
                    // One side ran out inside the inner loops; the trailing loops below finish the
                    // remaining keys.
                    if (leftKeys.isEmpty() || rightKeys.isEmpty()) // end
                        break;
                    // rightKey is known to exist on the left here, because the adds loop stopped
                    // on it, so both lookups find an entry.
                    TreeListEntry le = l.getKeyedInstance(rightKey);
                    TreeListEntry re = r.getKeyedInstance(rightKey);
                    boolean didChange = !Arrays.equals(le.merkleHash(), re.merkleHash());
                    // A different key at the front of the right side counts as a move. The left
                    // front key is not consumed, so it is compared again in the next round.
                    if (!leftKey.equals(rightKey)) {
                        moved(rightKey, lastKey, didChange);
                    }
                    else {
                        leftKeys.remove(0);
                        if (didChange) {
                            changed(rightKey);
                        }
                    }
                    // The right front key is consumed in every round and becomes the anchor for
                    // the next addition or move.
                    lastKey = rightKeys.remove(0);
                }

                // the rest
                while (!leftKeys.isEmpty()) {
                    String leftKey = leftKeys.remove(0);
                    if (!rightKeysSet.contains(leftKey)) {
                        deleted(leftKey);
                    }
                }
                // Every right key left over is recorded as an addition, chained after the last key
                // handled.
                while (!rightKeys.isEmpty()) {
                    String rightKey = rightKeys.remove(0);
                    added(rightKey, lastKey);
                    lastKey = rightKey;
                }
            }

            /**
             * Builds a line such as "# MOVED name key after otherKey". Added and moved entries get
             * " after X" or " first", while deleted and changed entries end with a bare newline. A
             * deleted entry is looked up on the left, because it no longer exists on the right.
             */
            String obuComment(String key, EntryEdit v) {
                String suffix = "\n";
                if (v.op != OBUOper.DELETED && v.op != OBUOper.CHANGED) {
                    if (v.afterKey != null) {
                        TreeListEntry after = right.getKeyedInstance(v.afterKey);
                        suffix = String.format(" after %s\n", after.kpKey());
                    }
                    else
                        suffix = " first\n";
                }
                TreeListEntry editedEntry =
                v.op == OBUOper.DELETED ? left.getKeyedInstance(key)
                    : right.getKeyedInstance(key);
                return String.format("# %s %s %s%s",
                                     v.op, editedEntry.node.getName(),
                                     editedEntry.kpKey(), suffix);
            }

            /**
             * Tree-format rendering: a changed entry (moved or not) is drawn as its old version
             * with DEL and then its new version with ADD. An added or moved entry shows only the
             * ADD version, and a deleted entry only the DEL version.
             */
            void show(TreeRenderer renderer, StringBuilder desc) {
                for (Map.Entry<String, EntryEdit> e : edits.entrySet()) {
                    indentTo(renderer.indent, desc);
                    String key = e.getKey();
                    EntryEdit v = e.getValue();
                    TreeListEntry leftEntry = left.getKeyedInstance(key);
                    TreeListEntry rightEntry = right.getKeyedInstance(key);
                    desc.append(obuComment(key, v));
                    if (v.op != OBUOper.DELETED) {
                        if (v.op == OBUOper.CHANGED || v.op == OBUOper.CHANGED_AND_MOVED) {
                            renderer.renderTree(leftEntry, desc, DiffOp.DEL);
                        }
                        renderer.renderTree(rightEntry, desc, DiffOp.ADD);
                    }
                    else {
                        renderer.renderTree(leftEntry, desc, DiffOp.DEL);
                    }
                }
            }

            /**
             * Ordered-format rendering. For a changed entry, a nested TreeDiff between the two
             * versions prints its inner differences. Other entries are printed whole through
             * showNode with "- " or "+ ".
             */
            void show(StringBuilder desc) {
                for (Map.Entry<String, EntryEdit> e : edits.entrySet()) {
                    String key = e.getKey();
                    EntryEdit v = e.getValue();
                    TreeListEntry leftEntry = left.getKeyedInstance(key);
                    TreeListEntry rightEntry = right.getKeyedInstance(key);
                    desc.append(" ");
                    desc.append(obuComment(key, v));
                    if (v.op == OBUOper.CHANGED || v.op == OBUOper.CHANGED_AND_MOVED) {
                        TreeDiff obud = new TreeDiff(leftEntry, rightEntry);
                        desc.append(obud.show(DiffFormat.ORDERED));
                    } else {
                        boolean isDelete = v.op == OBUOper.DELETED;
                        TreeListEntry editedEntry =
                        isDelete ? left.getKeyedInstance(key) : right.getKeyedInstance(key);
                        showNode(editedEntry, desc, isDelete ? "- " : "+ ", DiffFormat.ORDERED);
                    }
                }
            }
        }

        /**
         * Creates a computed tree diff of two data trees
         * @param left    The left side
         * @param right   The right side
         */
        public TreeDiff(TreeNode left, TreeNode right) {
            // The whole comparison runs here, so the result lists are fixed at construction; a
            // later change to either tree is seen only by a new TreeDiff, as pruned shows.
            this.left = left; this.right = right;
            this.added = new ArrayList<TreeNode>();
            this.removed = new ArrayList<TreeNode>();
            this.editedLeft = new ArrayList<TreeNode>();
            this.editedRight = new ArrayList<TreeNode>();
            this.isPrefixed = false;
            diff(this.left, this.right);
        }

        /**
         * Predicate to determine if the tree diff is empty
         * @return boolean true iff the diff is empty (no changes)
         */
        public boolean isEmpty() {
            // editedLeft is always filled in step with editedRight, so checking one of them is
            // enough.
            return added.isEmpty() && removed.isEmpty()
                && editedRight.isEmpty();
        }

        public TreeDiff pruned() {
            return pruned(DefaultHandlingMode.EXPLICIT);
        }

        /**
         * Calls prune on both trees this diff was built from and returns a freshly computed
         * TreeDiff over them; the lists of this object are not recomputed.
         */
        public TreeDiff pruned(DefaultHandlingMode defaultMode) {
            left.prune(defaultMode);
            right.prune(defaultMode);
            return new TreeDiff(left, right);
        }

        /**
         * Value text for a node. A list prints its entries' keys as "{k1} {k2}". A leaf with no
         * value but marked default prints its schema default followed by " (default)". A leaf
         * value containing a space is quoted, so a b prints as 'a b'. A leaf with no value and no
         * default produces an empty text.
         */
        private StringBuilder nodeDesc(TreeNode node) {
            StringBuilder desc = new StringBuilder();
            if (node instanceof TreeLeafList) {
                TreeLeafList leafList = (TreeLeafList) node;
                leafList.emitCLIValues(desc);
            }
            else if (node instanceof TreeList) {
                List<TreeNode> sequence = ((TreeList) node).getSequence();
                for (TreeNode n : sequence) {
                    if (desc.length() > 0) desc.append(" ");
                    desc.append("{");
                    desc.append(((TreeListEntry) n).kpKey());
                    desc.append("}");
                }
            }
            else {
                TreeLeaf leaf = (TreeLeaf) node;
                String lv = leaf.getValue();
                if (lv == null && leaf.isDefault()) {
                    lv = ((Leaf) leaf.node).defaultVal + " (default)";
                }
                if (lv != null) {
                    if (lv.contains(" ")) { // emit within ''
                        desc.append(String.format("'%s'", lv));
                    }
                    else {
                        desc.append(lv);
                    }
                }
            }
            return desc;
        }

        /**
         * Prints one added or deleted subtree line by line. A presence container gets a
         * "(presence)" line, except in COMPACT when it has children. A list entry gets a line with
         * its key path. Other containers only recurse into their children. In COMPACT, a container
         * that printed its own line does not expand its children.
         */
        void showNode(TreeNode n, StringBuilder desc, String prefix, DiffFormat format) {
            // only create entry for node
            if (n.node instanceof Container) {
                Collection<TreeNode> childNodes = null;
                if (n instanceof TreeSequence) {
                    childNodes = ((TreeSequence)n).getSequence();
                }
                else {
                    childNodes = ((TreeContainer)n).children.values();
                }
                boolean isCompact = format == DiffFormat.COMPACT;
                boolean didShow = true;
                if (n.node.isPresence() && (!isCompact || childNodes.isEmpty()))
                    desc.append(String.format("%s%s (presence)\n", prefix, n.getKeyPath(isPrefixed)));
                else if (n instanceof TreeListEntry)
                    desc.append(String.format("%s%s\n", prefix, n.getKeyPath(isPrefixed)));
                else
                    didShow = false;

                if (didShow && isCompact)
                    return;

                for (TreeNode c : childNodes) {
                    showNode(c, desc, prefix, format);
                }
            }
            else if (!n.node.isKey()) {
                StringBuilder nd = nodeDesc(n);
                // Separates the value from the path, giving for example "+ path 10"; when there is
                // no value, the line holds only the path.
                if (nd.length() > 0)
                    nd.insert(0, ' ');
                desc.append(String.format("%s%s%s\n",
                                          prefix, n.getKeyPath(isPrefixed), nd));
            }
        }

        /**
         * For internal use only
         * @param isPrefixed For internal use
         */
        public void setIsPrefixed(boolean isPrefixed) {
            this.isPrefixed = isPrefixed;
        }

        /**
         * Show the command-line-like diff that represents the changes
         * @return StringBuilder  The output buffer
         */
        public StringBuilder show() {
            // Uses the ORDERED format with "config" as the top name.
            return show(DiffFormat.ORDERED);
        }

        /**
         * Collect the changes, optionally sorted on key path and YANG order
         * @param sortByDiffNode true to sort the changes
         * @return List            The computed list
         */
        public List<DiffNode> getDiff(boolean sortByDiffNode) {
            // additions first, then deletions, then edits
            List<DiffNode> ops = new ArrayList<DiffNode>();
            for (int i = 0; i < added.size(); i++)
                ops.add(new DiffNode(DiffOp.ADD, i));
            for (int i = 0; i < removed.size(); i++)
                ops.add(new DiffNode(DiffOp.DEL, i));
            for (int i = 0; i < editedRight.size(); i++)
                ops.add(new DiffNode(DiffOp.EDIT, i));

            if (sortByDiffNode) {
                Collections.sort(ops, new Comparator<DiffNode>() {
                    @Override
                    public int compare(DiffNode n1, DiffNode n2) {
                        TreeNode tn1 = n1.tnode();
                        TreeNode tn2 = n2.tnode();
                        List<ListNode> commonLists = tn1.node.getCommonLists(tn2.node);
                        int c = 0;
                        while (commonLists.size() > 0) {
                            Node list = commonLists.remove((commonLists.size()-1));
                            TreeNode e1 = tn1.getAncestor(list);
                            TreeNode e2 = tn2.getAncestor(list);
                            c = e1.getKeyPath(isPrefixed).compareTo(e2.getKeyPath(isPrefixed));
                            if (c != 0)
                                break;
                        }
                        if (c == 0)
                            c = tn1.node.compareYangOrder(tn2.node);
                        return c;
                    }
                });
            }
            return ops;
        }

                /**
         * Show the command-line-like diff that represents the changes
         * @param format The format
         * @return StringBuilder  The output buffer
         */
        public StringBuilder show(DiffFormat format) {
            return show(format, "config");
        }

        /**
         * Show the command-line-like diff that represents the changes
         * @param format The format
         * @param topName Name of top node
         * @return StringBuilder  The output buffer
         */
        public StringBuilder show(DiffFormat format, String topName) {
            // now loop through the DiffOps and print them
            StringBuilder desc = new StringBuilder();
            // topName is used only by the TREE format; XML renders the tree built by emitData, and
            // the default branch covers COMPACT and ORDERED.
            switch (format) {
            case TREE:
                {
                    List<DiffNode> ops = getDiff(true);
                    TreeRenderer renderer = new TreeRenderer();
                    renderer.show(ops, desc, topName);
                }
                break;
            case XML:
                {
                    StringWriter xmlOut = new StringWriter();
                    DefaultXMLWriter xml = new DefaultXMLWriter(xmlOut);
                    xml.setIsNSOData(false);
                    xml.setPretty(true);
                    try {
                        emitXML(xml);
                    }
                    catch (IOException e) {
                        // The writer targets a StringWriter, but emitXML declares IOException, so
                        // any failure is rethrown unchecked.
                        throw new RuntimeException("Error emiting diff in xml format: "+e.getMessage(), e);
                    }
                    desc.append(xmlOut.toString());
                }
                break;
            default:
                {
                    boolean isCompact = (format == DiffFormat.COMPACT);
                    // COMPACT keeps the order in which changes were found: all additions, then all
                    // deletions, then all edits.
                    List<DiffNode> ops = getDiff(!isCompact); // don't sort for compact
                    for (DiffNode dn: ops) {
                        switch (dn.op) {
                        case ADD:
                        case DEL:
                            showNode(dn.tnode(), desc, dn.op.toString()+" ", format);
                            break;
                        case EDIT:
                            {
                                TreeNode l = this.editedLeft.get(dn.idx);
                                TreeNode r = this.editedRight.get(dn.idx);
                                // Only a reordered ordered-by-user list shown in ORDERED format
                                // gets per-entry lines from OBUDiff; every other edit becomes a
                                // single "! path old -> new" line built from nodeDesc.
                                boolean isOBUList = ((l instanceof TreeList) &&
                                                     ((TreeSequence)l).isOrderedByUser());
                                // for orderly format we try to emit the order changes
                                if (isOBUList && (format == DiffFormat.ORDERED)) {
                                    OBUDiff obuDiff = new OBUDiff((TreeList)l, (TreeList)r);
                                    obuDiff.show(desc);
                                }
                                else
                                    desc.append(String.format("! %s %s -> %s\n",
                                                l.getKeyPath(isPrefixed),
                                                nodeDesc(l), nodeDesc(r)));
                            }
                            break;
                        }
                    }
                }
                break;
            }
            return desc;
        }

        /**
         * Show the command-line-like representation of all the edits
         * that have changed in a list coalesced by namespace
         * @param diffByNS The edits coalesced by namespace
         * @param result  Result diff
         * @param format The format
         */
        public static void showCoalesced(Map<String, TreeDiff>
                         diffByNS,
                         StringBuilder result,
                         DiffFormat format) {
            // sort all the namespace diffs based on module name with prefix
            if (format == DiffFormat.TREE)
                result.append("config {\n");
            // Keyed by module prefix, so namespaces print in alphabetical prefix order. Two
            // namespaces whose modules share a prefix map to one key, and only the namespace put
            // last is printed.
            TreeMap<String, String> sortNSOnPrefix = new TreeMap<String, String>();
            for (String ns : diffByNS.keySet()) {
                // get the correct prefix
                TreeDiff d = diffByNS.get(ns);
                sortNSOnPrefix.put(d.right.node.getModule().getPrefix(), ns);
            }
            for (String ns: sortNSOnPrefix.values()) {
                TreeDiff diff = diffByNS.get(ns);
                // Changes each stored diff in place, so its later output also uses prefixed key
                // paths.
                diff.setIsPrefixed(true);
                // A null top name is passed, and in TREE format the single "config {" … "}"
                // wrapper printed around the loop takes its place.
                result.append(diff.show(format, null).toString());
            }
            if (format == DiffFormat.TREE)
                result.append("}\n");
        }

        /**
         * Create a new TreeDiff coalesced by namespaces. Either side may be missing entries for certain
         * modules (these are treated as empty)
         * @param schemaStore The schema store
         * @param left The left side, per namespace
         * @param right The right side, per namespace
         * @return Map The non-empty diffs by namespace
         * @throws Exception Error occurred
         */
        public static Map<String, TreeDiff> createCoalesced(Schemas.SchemaStore schemaStore,
                                                            Map<String, TreeNode> left,
                                                            Map<String, TreeNode> right)
            throws Exception {
            // The right map is modified in place: a namespace found only on the left gets an empty
            // data tree on the right, so its whole content shows as removed. A namespace found
            // only on the right gets an empty left tree, so everything shows as added. Example:
            // left {A}, right {B} gives a removal-only diff for A and an addition-only diff for B.
            // Empty diffs are dropped from the result.
            Map<String, TreeDiff> diffByNS = new HashMap<String, TreeDiff>();

            // first make sure everything on the left is also on the right
            for (String ns : left.keySet())
                if (!right.containsKey(ns)) {
                    right.put(ns, ((Schema) schemaStore.getModuleByNamespace(ns)).newDataTree());
                }

            // add the diffs
            for (String ns : right.keySet()) {
                TreeNode l = left.get(ns);
                TreeNode r = right.get(ns);
                if (l == null)
                    l = ((Schema) schemaStore.getModuleByNamespace(ns)).newDataTree();
                TreeDiff diff = new TreeDiff(l, r);
                diff.setIsPrefixed(true);
                if (!diff.isEmpty())
                    diffByNS.put(ns, diff);
            }
            return diffByNS;
        }

        /**
         * Emit the differences in the original semantics, lines with either - or +
         * @return List   The lines
         */
        public List<String> emitCLI() {
            // Uses a fresh parser context from the right tree's schema, with an empty line list
            // and the TO_DEVICE direction.
            ParserContext pctx = right.node.getSchema().newParserContext(new ArrayList<String>(),
                                                                         ParserDirection.TO_DEVICE);
            return emitCLI(pctx);
        }

        /**
         * Emit the differences in the original semantics, lines with either - or +
         * @param parserContext The context
         * @return List   The lines
         */
        public List<String> emitCLI(ParserContext parserContext) {
            // The diff is first turned into a tree of its own, and that tree is what the context
            // renders as CLI lines.
            TreeContainer root = emitData();
            return parserContext.emitCLI(root);
        }

        /**
         * Emit the differences a XML
         * @param xml The context
         * @throws IOException XML emission failed
         */
        public void emitXML(XMLWriter xml)
            throws IOException {
            TreeContainer root = emitData();
            root.emitXML(xml);
        }

        /**
         * Emit the differences a TreeContainer
         * @return TreeContainer   Root
         */
        public TreeContainer emitData() {
            // go through the diffOps and edits and create a new diff tree
            Schema schema = this.right.node.getSchema();
            Objects.requireNonNull(schema);
            // The changes are copied into a new tree under a parentless root for the module's own
            // schema node, so the original trees are not touched.
            TreeContainer root = schema.new TreeDiffRoot(schema.module.self); // this instances doesn't have a parent
            List<DiffNode> ops = getDiff(true); // sorted
            for (DiffNode dn: ops) {
                TreeNode origNode = dn.tnode();
                printDebug("EMIT DIFFOP: %s - %s", dn.op, origNode);
                boolean didEdit = false;
                if (dn.op == DiffOp.EDIT) {
                    // An edited leaf-list gets a node whose content diffCreate builds from the
                    // left version at the same index and from the op's node.
                    if (origNode instanceof TreeLeafList) {
                        // diff operation
                        // TODO: do we keep them in order?
                        TreeNode newNode = root.createTreeNode(origNode.getKeyPath());
                        TreeLeafList leafList = (TreeLeafList) newNode;
                        leafList.diffCreate((TreeLeafList) editedLeft.get(dn.idx),
                                            (TreeLeafList) origNode);
                        didEdit = true;
                    }
                    else if (origNode instanceof TreeList) {
                        // edits of ordered-by-user lists are not supported here
                        throw new RuntimeException(String.format("OBU list not supported currently, diff here %s",
                                       origNode.getKeyPath()));
                    }
                }

                // Additions, deletions and leaf edits are all copied node by node; only a deletion
                // marks the copies as deleted.
                if (!didEdit)
                    addDiffNode(root, origNode, (dn.op == DiffOp.DEL));
            }
            return root;
        }

        /* ********************************************************************
         * Internal methods
         * ******************************************************************** */

        void addDiffNode(TreeNode root, TreeNode origNode, boolean isDelete) {
            TreeNode newNode = root.createTreeNode(origNode.getKeyPath(isPrefixed));
            if (origNode.node instanceof Container) {
                Collection<TreeNode> childNodes = null;
                if (origNode instanceof TreeSequence) {
                    childNodes = ((TreeSequence)origNode).getSequence();
                }
                else {
                    childNodes = ((TreeContainer)origNode).children.values();
                }

                if (childNodes != null) {
                    for (TreeNode c : childNodes) {
                        addDiffNode(root, c, isDelete);
                    }
                }
            }
            else if (newNode instanceof TreeLeaf && !origNode.node.isKey()) {
                ((TreeLeaf) newNode).setValue(((TreeLeaf)origNode).getValue());
            }
            else if (newNode instanceof TreeLeafList) {
                TreeLeafList leafList = (TreeLeafList) newNode;
                leafList.copyFrom((TreeLeafList) origNode);
            }

            if (isDelete)
                newNode.setDelete(true);
        }

        /**
         * Returns true when the two subtrees' Merkle hashes differ; equal hashes skip the whole
         * subtree. A differing leaf, or an ordered-by-user list whose entry keys differ in count
         * or position, is recorded as one edit pair. Any other differing node has its children
         * matched by key and compared recursively.
         */
        boolean diff(TreeNode left, TreeNode right) {
            boolean result = false;

            if (!Arrays.equals(left.merkleHash(), right.merkleHash())) {
                result = true;

                // report ordered-by-user as editedLeft/Right when there are
                // movements as opposed to additions and deletions
                boolean isSequence = left instanceof TreeSequence;
                boolean isOBUDiff = false;
                if (isSequence &&
                    (left.node instanceof ListNode) &&
                    ((TreeSequence)left).isOrderedByUser()) {
                    List<TreeNode> leftSeq = ((TreeSequence)left).sequence;
                    List<TreeNode> rightSeq = ((TreeSequence)right).sequence;

                    // Example: left [a,b] and right [a,b] with b's content changed keep the same
                    // keys in the same places, so the recursion reports the change inside b. With
                    // right [b,a], the whole list becomes one edit.
                    if (leftSeq.size() == rightSeq.size()) {
                        for (int i = 0; i < leftSeq.size(); i++) {
                            // check keys of list entries
                            TreeListEntry le = (TreeListEntry)leftSeq.get(i);
                            TreeListEntry re = (TreeListEntry)rightSeq.get(i);
                            if (!le.iKey.equals(re.iKey)) {
                                isOBUDiff = true;
                                break;
                            }
                        }
                    } else isOBUDiff = true;
                }

                if (isOBUDiff || (left.node instanceof Leaf)) {
                    editedLeft.add(left);
                    editedRight.add(right);
                }
                else {
                    Map<String, TreeNode> leftChildren = null;
                    Map<String, TreeNode> rightChildren = null;
                    // List entries are matched through keyedInstances and container children
                    // through the children map; a null map counts as no children.
                    if (isSequence) {
                        leftChildren = ((TreeList)left).keyedInstances;
                        rightChildren = ((TreeList)right).keyedInstances;
                    }
                    else {
                        leftChildren = ((TreeContainer)left).children;
                        rightChildren = ((TreeContainer)right).children;
                    }
                    // Records the keys present on both sides, so the right-side pass adds only
                    // keys that the left lacks.
                    Set<String> diffKeys = new HashSet<String>();
                    if (leftChildren != null)
                        for (String k: leftChildren.keySet()) {
                            printDebug("CHK DIFF left %s : %s", k, leftChildren.get(k));
                            if (rightChildren != null &&
                                rightChildren.containsKey(k)) {
                                diffKeys.add(k);
                                boolean hasDiff = diff(leftChildren.get(k), rightChildren.get(k));
                                printDebug("left %s right :  %s : %s",
                                       hasDiff ? "!=" : "=",
                                       k, rightChildren.get(k));
                            }
                            else {
                                printDebug("NOT in right");
                                removed.add(leftChildren.get(k));
                            }
                        }
                    if (rightChildren != null)
                        for (String k: rightChildren.keySet()) {
                            if (!diffKeys.contains(k)) {
                                printDebug("NOT in left : %s : %s", k, rightChildren.get(k));
                                added.add(rightChildren.get(k));
                            }
                        }
                }
            }
            return result;
        }

        static void indentTo(int level, StringBuilder str) {
            for (int i=0; i<level; i++) str.append(' ');
        }

        /**
         * Writes a brace-indented diff, keeping track of which container of the right tree is
         * currently open so that consecutive changes share their enclosing blocks.
         */
        class TreeRenderer {
            private TreeNode current;
            /**
             * Columns for the current nesting depth; starts at 4 because the output sits inside an
             * optional wrapper block, and grows by 4 per container entered.
             */
            private int indent = 4;
            private boolean haveWrapper;
            TreeRenderer() {
                current = right.getRoot();
                haveWrapper = true;
            }
            /**
             * A null topName omits the outer "name {" wrapper; after all operations, every
             * container still open is closed back to the root.
             */
            void show(List<DiffNode> ops, StringBuilder desc, String topName) {
                haveWrapper = (topName != null);
                if(haveWrapper) desc.append(topName).append(" {\n");
                for (DiffNode dn : ops) {
                    // Only edits look up their old node, by the same index in editedLeft.
                    showOne((dn.op == DiffOp.EDIT ? editedLeft.get(dn.idx) : null), dn.tnode(), dn.op, desc);
                }
                exitTo(current.getRoot(), desc);
                if(haveWrapper) desc.append("}\n");
            }

            void showOne(TreeNode left, TreeNode right, DiffOp op, StringBuilder desc) {
                // Nothing needs to move when the changed node's parent is already the open
                // container.
                if(!right.parent.getKeyPath(isPrefixed).equals(current.getKeyPath(isPrefixed))) {
                    // Check if descendant of current
                    if (!right.getKeyPath(isPrefixed).startsWith(current.getKeyPath(isPrefixed)+"/")) {
                        // The trailing "/" in the descendant test keeps ".../foo" from counting as
                        // a parent of ".../foobar"; when the node is not below current, containers
                        // are closed up to the common ancestor.
                        TreeNode ancestor = right.getCommonAncestor(current);
                        Schema.printDebug("showOne, will exit: %s != %s", right, current);
                        exitTo(ancestor, desc);
                    }
                    // Opens each container returned by getNodesFrom(current) as an edit, so the
                    // enclosing blocks carry no +/- marker.
                    List<TreeNode> pathFromAncestor = right.getNodesFrom(current);
                    for(TreeNode a : pathFromAncestor) {
                        enterContainer(a, desc, DiffOp.EDIT);
                    }
                }
                // A leaf edit is written as the old line marked "-" followed by the new line
                // marked "+".
                if (!(right.node instanceof Container)) {
                    switch (op) {
                    case DEL: case ADD:
                        leafDiffDesc(right, desc, op);
                        break;
                    case EDIT:
                        leafDiffDesc(left, desc, DiffOp.DEL);
                        leafDiffDesc(right, desc, DiffOp.ADD);
                        break;
                    default:
                        break;
                    }
                }
                else if (right instanceof TreeList && ((TreeSequence) right).isOrderedByUser()) {
                    // User-ordered lists are handed to OBUDiff, which renders their entries
                    // through this renderer.
                    OBUDiff obuDiff = new OBUDiff((TreeList)left, (TreeList)right);
                    obuDiff.show(this, desc);
                }
                else renderTree(right, desc, op);
            }

            /**
             * Writes the opening line of a block and makes c the current container.
             */
            private void enterContainer(TreeNode c, StringBuilder desc, DiffOp op) {
                Schema.printDebug("enterContainer : %s", c);
                // Plain edits and non-presence containers get no marker, since only the presence
                // of a real container is itself added or removed.
                String currentOp = ((op != DiffOp.EDIT && !c.node.isNPContainer()) ? op.toString() : "");
                desc.append(currentOp);
                // The marker sits in the indent columns, so names stay aligned: at indent 4, "+"
                // is followed by 3 spaces.
                indentTo(indent - currentOp.length(), desc);
                // A module prefix is shown at the top level when prefixed output is wanted or
                // there is no wrapper, and whenever the module changes from the enclosing
                // container.
                if ((current.parent == null && (isPrefixed || !haveWrapper)) ||
                        current.node.getModule() != c.node.getModule()) {
                    desc.append(c.node.getModule().getPrefix()).append(":");
                }
                desc.append(c.node.getName());
                if (c instanceof TreeListEntry) desc.append(" ").append(((TreeListEntry)c).kpKey());
                desc.append(" {\n");
                indent+=4;
                current = c;
            }

            /**
             * Closes the current block and moves current back to its parent; callers must keep
             * enter and exit calls balanced.
             */
            private void exitContainer(StringBuilder desc, DiffOp op) {
                Schema.printDebug("exitContainer : %s", current);
                String currentOp = ((op != DiffOp.EDIT && !current.node.isNPContainer()) ? op.toString() : "");
                // The indent is reduced first so the closing brace lines up with its opening line.
                indent-=4;
                int adj = currentOp.length();
                desc.append(currentOp);
                indentTo(indent - adj, desc);
                desc.append("}\n");
                current = current.parent;
            }

            /**
             * Containers are matched by schema node, not tree node, so closing stops at the first
             * open container with the ancestor's schema node.
             */
            private void exitTo(TreeNode ancestor, StringBuilder desc) {
                Schema.printDebug("exitTo : %s from %s", ancestor, current);
                while(current.node != ancestor.node) exitContainer(desc, DiffOp.EDIT);
                Schema.printDebug("exitTo done");
            }
            /**
             * Writes a whole subtree with one operation marker, as for an added or removed
             * container.
             */
            void renderTree(TreeNode n, StringBuilder desc, DiffOp op) {
                if (n.node instanceof Container) {
                    Collection<TreeNode> childNodes = null;
                    boolean isListSeq = false;
                    // The list node itself gets no block of its own; each entry is rendered as its
                    // own container block.
                    if (n instanceof TreeSequence) {
                        // XXX Note this is not the same as isUserOrdered, since the whole list has to be deleted/added
                        // If there's changes inside it's finished at the entry level - even if the list is ordered-by-user!
                        isListSeq = (n.node instanceof ListNode);
                        childNodes = ((TreeSequence)n).getSequence();
                    }
                    else childNodes = ((TreeContainer)n).children.values();
                    Schema.printDebug("renderTree : %s", n);
                    // Only non-list containers open a block here, and only they close one after
                    // their children.
                    if (!isListSeq) enterContainer(n, desc, op);
                    for(TreeNode c : childNodes)
                        renderTree(c, desc, op);
                    // A list sequence opened no block, so current is put back to its parent
                    // directly instead of calling exitContainer.
                    if (isListSeq) current = n.parent;
                    else exitContainer(desc, op);
                }
                else if (!n.node.isKey()) {
                    leafDiffDesc(n, desc, op);
                }
            }
            /**
             * Writes one leaf as marker, spacing, name and optional description, then ";".
             */
            private void leafDiffDesc(TreeNode tn, StringBuilder desc, DiffOp op) {
                    desc.append(op);
                    // One column is taken by the marker, so with indent 8 the name starts after
                    // "+" and 7 spaces, at column 8.
                    indentTo(indent-1, desc);
                    desc.append(tn.node.getName());
                    StringBuilder nd = nodeDesc(tn);
                    if (nd.length() > 0) desc.append(" ").append(nd);
                    desc.append(";\n");
            }
        }

        /**
         * One diff operation, referring to its node by index into the list that matches the
         * operation.
         */
        public class DiffNode {
            public final DiffOp op;
            /**
             * Position in added, removed or editedRight depending on op; for an edit the same
             * position in editedLeft holds the old node.
             */
            int idx;
            DiffNode(DiffOp op, int idx) { this.op = op; this.idx = idx; }

            /**
             * The indexed node, from the (added, removed, or edited) set as appropriate for the op.
             * @return the TreeNode
             */
            public TreeNode tnode() {
                // Any other operation throws; a wrong index raises the list's
                // IndexOutOfBoundsException.
                List<TreeNode> list = null;
                switch (op) {
                case ADD: list = added; break;
                case DEL: list = removed; break;
                case EDIT: list = editedRight; break;
                default: throw new RuntimeException("Unhandled diff op");
                }
                return list.get(idx);
            }

            /**
             * Get NED CLI specified schema nodes for the index node.
             * @return schema nodes
             */
            public List<Node> getSchemaNodes() {
                // The nodes are gathered in tree order and not de-duplicated.
                List<Node> allNodes = new ArrayList<>();
                collectDescendants(tnode(), allNodes);
                return allNodes;
            }

            /**
             * Maps a tree node to the schema nodes it stands for, recursing through containers.
             */
            private void collectDescendants(TreeNode n, List<Node> descendants) {
                // Descending through list container
                if (n.node instanceof Container) {
                    Collection<TreeNode> childNodes = null;
                    // Lists are read through their entry sequence and other containers through
                    // their child map.
                    if (n instanceof TreeSequence) {
                        childNodes = ((TreeSequence)n).getSequence();
                    }
                    else childNodes = ((TreeContainer)n).children.values();
                    // A presence container stands for itself as a whole, so its children are not
                    // collected; a non-presence container stands only for its descendants.
                    if (n.node.isPresence()) descendants.add(n.node);
                    else {
                        for(TreeNode c : childNodes)
                            collectDescendants(c, descendants);
                    }
                }
                else if (n.node.isKey()) descendants.add(n.getParent().node);
                else descendants.add(n.node);
            }
        }
    }


    //////
    // Class TreeDiffRoot
    //   Dummy diff root
    //////
    /**
     * Root container for the tree that emitData builds; it has no parent, and because it is an
     * inner class it is created through a Schema instance as schema.new TreeDiffRoot.
     */
    public class TreeDiffRoot extends TreeContainer {
        /**
         * addChild checks whether the tree's root is of this type and, if so, keeps the children
         * of a previously chosen case instead of evicting them, so one tree can hold both the old
         * and the new case.
         */
        TreeDiffRoot(Node node) {
            super(node);
        }
    }

    /**
     * Interface used for writing the XML nodes of a tree.
     */
    public static interface XMLWriter {
        /** Start a node */
        void startNode(TreeNode node)         throws IOException ;

        /** End a node */
        void endNode(TreeNode node)           throws IOException ;

        /** Empty node, start+end */
        void emptyNode(TreeNode node)         throws IOException ;

        /** Leaf node, start+value+end */
        void leafValue(TreeLeaf node)    throws IOException ;

        /** Write unprocessed XML */
        default void rawXML(String xml)  throws IOException {
            // Writers that do not override this must never be given raw XML.
            throw new RuntimeException("XMLWriter can't handle raw XML");
        }

        /** Root schema module */
        default Schemas.SchemaModule topLevelModule() {
            // Writers that need namespace handling must override this.
            throw new RuntimeException("XMLWriter not namespace aware");
        }

        /** Setting, whether to ignore-deletes */
        default boolean ignoreDelete(TreeNode node) {
            // True means deleted leaves and show-no leaves are skipped by TreeLeaf.emitXML instead
            // of being written.
            return true;
        }

        /** Setting, whether we write NSO data */
        default boolean isNSOData() {
            // With true, a leaf's delete flag counts as an NSO delete in TreeLeaf.emitXML and
            // TreeListEntry.emitXMLBody.
            return true;
        }

        /** Setting, whether we write canonical data */
        default boolean canonical() {
            // With false, list entry children are written in their map order instead of
            // orderedChildren().
            return false;
        }
    }

    /** YANG default value handling modes */
    public enum DefaultHandlingMode {
        /** Default leafs are trimmed */
        TRIM,
        /** All default leafs are included */
        REPORT_ALL,
        /** Default leafs are included only if explicitly set */
        EXPLICIT,
        /** Global setting that overrides all node settings with TRIM */
        FORCED_TRIM,
        /** Global setting that overrides all node settings with REPORT_ALL */
        FORCED_ALL,
        /** Global setting that overrides all node settings with EXPLICIT */
        FORCED_EXPLICIT;

        /**
         * Maps NSO style names to constants, e.g. "report-all" becomes "REPORT_ALL" and then
         * REPORT_ALL. An unknown name makes Enum.valueOf throw IllegalArgumentException, and a
         * null name throws NullPointerException.
         */
        public static DefaultHandlingMode fromString(String nsoMode) {
            return valueOf(nsoMode.replace('-', '_').toUpperCase());
        }
    }

    /** DataProvider implementation. */
    public static class DataTreeProvider implements XPathDataProvider {
        /**
         * Root of current's tree; absolute paths in this module are looked up from here.
         */
        private TreeNode root;
        private TreeNode current;
        /**
         * Schema node whose module resolves prefixes; starts as current's schema node until
         * setEvalInChild moves it.
         */
        private Node evalNode;
        /**
         * Data tree roots of other modules, keyed by namespace, used for absolute paths leaving
         * this module.
         */
        private Map<String, TreeNode> dataRoots;

        public DataTreeProvider(Map<String, TreeNode> dataRoots, TreeNode current) {
            this.dataRoots = dataRoots;
            this.root = current.getRoot();
            this.current = current;
            this.evalNode = current.node;
        }

        public void setEvalInChild(Node evalNode) {
            // After this, valueOf treats relative paths as evaluated away from current and
            // rebuilds them from the target schema node.
            this.evalNode = evalNode;
        }

        private Schemas.PrefixedName reprefixPath(String xpath) {
            Schemas.PrefixedName rootPath;

            // Prefixed paths are globalized in evalNode's module, and any failure is rethrown with
            // the path in the message; unprefixed paths are paired unchanged with evalNode's
            // module.
            if (xpath.indexOf(':') != -1) {
                try {
                    rootPath = evalNode.getModule().globalizePath(xpath, evalNode, false);
                } catch (Exception e) {
                    throw new RuntimeException(String.format("Error globalizing path '%s': %s",
                                                             xpath, e.getMessage()), e);
                }
            }
            else {
                rootPath = new Schemas.PrefixedName(evalNode.getModule(), xpath);
            }
            return rootPath;
        }

        @Override
        public String value(String xpath) {
            // This provider supports lookups only through XPath objects, which carry the target
            // schema node.
            throw new RuntimeException("Shouldn't be called");
        }

        @Override
        public String valueOf(XPathEval.XPath xpe) {
            String v;
            String xpath = xpe.xpath;

            // The path must be non-empty; its first character decides absolute versus relative
            // lookup.
            boolean isAbsolute = xpath.charAt(0) == '/';
            boolean evalInCurrent = this.current.node == this.evalNode;
            // XXX - should current be TreeListEntry when in list?
            TreeNode relativeTo = isAbsolute
                ? this.root
                : this.current;

            // A relative path written for a child context cannot be used from current, so it is
            // rebuilt as the target's module-prefixed path relative to current's schema node.
            if (!isAbsolute && !evalInCurrent) {
                xpath = ((Node)xpe.target).getModulePrefixedPath(this.current.node);
            } else {
                Schemas.PrefixedName rootPath = reprefixPath(xpath);
                xpath = rootPath.name;

                // The globalized module differs from this tree's module, so the lookup moves to
                // that module's root; the module's namespace must then be a key of dataRoots.
                if (isAbsolute && rootPath.module != this.root.node.getModule()) {
                    // Absolute path into another module's data tree
                    relativeTo = this.dataRoots.get(rootPath.module.getNamespace());
                }
            }

            v = relativeTo.value(xpath);
            // An absent leaf reads as its schema default, so a condition comparing against the
            // default still matches; other targets give null.
            if (v == null && xpe.target instanceof Schemas.SchemaLeaf) {
                v = ((Schemas.SchemaLeaf)xpe.target).getDefault();
            }

            return v;
        }

        @Override
        public boolean contains(String xpath) {
            throw new RuntimeException("Shouldn't be called");
        }

        @Override
        public boolean exists(XPathEval.XPath xpe) {
            boolean v = false;
            String xpath = xpe.xpath;

            // Absolute paths are always checked against this tree's root, never against dataRoots;
            // a relative path with no target schema node counts as absent.
            xpath = reprefixPath(xpath).name;
            if (xpath.charAt(0) == '/') {
                v = this.root.contains(xpath);
            } else if (xpe.target != null) {
                v = this.current.contains(xpath);
            }
            return v;
        }
    }

    /** TreeNode - holds data in a tree-form for evaluation of when and key-path. */
    public abstract class TreeNode implements XPathDataProvider {
        /**
         * Schema node this data node represents.
         */
        public final Node node;
        /**
         * Null only for a tree root.
         */
        TreeContainer parent;
        boolean actionDelete;
        String keyPath;
        /**
         * Set to true on construction.
         */
        boolean candidate;
        /**
         * Cached Merkle hash; null until merkleHash computes it and again while rehash recomputes
         * it.
         */
        byte[] hash;

        /**
         * LinkedHashMap created on first setAttribute, so attributes render in the order they were
         * first set.
         */
        Map<String, String> attributes; // on-demand
        TreeNode(Node node) {
            this.node = node;
            this.parent = null;
            this.actionDelete = false;
            this.candidate = true;
            this.hash = null;
        }

        /**
         * Subclasses feed their content into the digest; quick is passed through unchanged from
         * getHash.
         */
        abstract void updateHash(MessageDigest md, boolean quick);

        /**
         * Every name-based and key-path lookup ends here once the schema child has been resolved.
         */
        abstract TreeNode getTree(Node child, boolean forceContainer);

        abstract void emitXMLBody(XMLWriter xml) throws IOException;

        List<CLIEmitLine> emitCLI(ParserContext parserContext) {
            // Nodes that do not override this cannot be emitted as CLI and fail with their key
            // path in the message.
            throw new RuntimeException("Can't emit cli for: " + getKeyPath());
        }

        /**
         * Returns a list of all keys (and sub keys) that exist in the datatree.
         * Lists and leaf-lists entries are marked by braces.
         *
         * @return a list of all keys in the datatree
         */
        public List<String> getAllKeyPaths() {
            return new ArrayList<>();
        }

        public void deleteRecursive() {
            // In this base class only this node is flagged; the flag makes doPrune true and, in
            // xmlAttribs, adds a NETCONF delete or remove operation.
            actionDelete = true;
        }

        public final byte[] quickHash() {
            // Computed fresh on every call with quick set and never cached, unlike merkleHash.
            return getHash(true);
        }

        public final byte[] merkleHash() {
            // The first call computes and stores the hash; later calls return the same array until
            // rehash clears it.
            if (this.hash == null) {
                this.hash = getHash(false);
                printDebug("merkleHash in %s = %s", this, this.hash);
            }
            return this.hash;
        }

        public void prune() {
            // With no mode given, EXPLICIT is used and this node is its own data provider.
            prune(DefaultHandlingMode.EXPLICIT);
        }

        public void prune(DefaultHandlingMode defaultMode) {
            prune(this, defaultMode);
        }

        public void prune(XPathDataProvider dataProvider, DefaultHandlingMode defaultMode) {
        }

        void rehash() {
            // Nodes without a cached hash are left alone, so the upward walk stops at the first
            // ancestor that never computed one.
            if (this.hash != null) {
                byte[] before = this.hash;
                // Cleared first because merkleHash would otherwise return the stale cached array.
                this.hash = null;
                this.hash = merkleHash();
                printDebug("rehash in %s (%s -> %s)", this, before, this.hash);
                if (this.parent != null) {
                    // Ancestors' cached hashes are refreshed so they agree with this node's new
                    // hash.
                    this.parent.rehash();
                }
            }
        }

        /*
         * Helper function for prune(): true if this node is deleted or
         * has a non-inline when condition that is not fulfilled.
         */
        protected boolean doPrune(XPathDataProvider dataProvider, DefaultHandlingMode defaultMode) {
            // Inline when conditions never cause pruning here; only non-inline ones are evaluated
            // against the data provider.
            return this.actionDelete || (this.node.annotations.getWhen() != null
                                         && !this.node.annotations.getWhen().isInline
                                         && !this.node.isPresent(dataProvider));
        }

        final byte[] getHash(boolean quick) {
            try {
                // A new MD5 digest per call; Java platforms are required to provide MD5, so the
                // catch is not expected to run.
                final MessageDigest md5 = MessageDigest.getInstance("MD5");
                updateHash(md5, quick);
                return md5.digest();
            } catch (NoSuchAlgorithmException e) {
                throw new RuntimeException(String.format("Error in getHash %s : %s",
                                                         node.xpath(), e.getMessage()));
            }
        }

        public boolean isDelete() {
            return this.actionDelete;
        }

        public void setDelete(boolean b) {
            this.actionDelete = b;
        }

        public void removeFromParent() {
            if (this.parent != null) {
                // A root has no parent and stays where it is; otherwise the parent drops the child
                // matching this node's schema node.
                this.parent.removeChild(this.node);
            }
        }

        TreeNode getTreeByKeyPath(String keyPath) {
            // Missing nodes along the path are created.
            return getTreeByKeyPath(keyPath, true);
        }

        // Resolves a key-path relative to this node; returns null when a node
        // is missing and createPath is false.
        TreeNode getTreeByKeyPath(String keyPath, boolean createPath) {
            // Consumes one segment per call and recurses on the rest, e.g. "/iface{eth0}/mtu"
            // resolves child iface, then the entry keyed eth0 in it, then mtu inside that entry.
            printDebug("getTreeByKeyPath(\"%s\") in %s", keyPath, this);
            TreeNode nextNode = null;
            // "." returns this node, ".." or "../" returns the parent, and "../x" continues from
            // the parent; "./x" drops the dot and continues as "/x".
            if (keyPath.charAt(0) == '.') {
                keyPath = keyPath.substring(1);
                if (keyPath.length() == 0) {
                    return this;
                }
                if (keyPath.charAt(0) == '.') {
                    keyPath = keyPath.substring(1);
                    if (keyPath.length() == 0 || "/".equals(keyPath)) {
                        return this.parent;
                    }
                    return this.parent.getTreeByKeyPath(keyPath, createPath);
                }
            }

            if (keyPath.charAt(0) == '{') {
                int listEndIdx = keyPath.indexOf('}');
                // A quoted key may contain '}', so the search is for the closing quote followed by
                // '}', and the increment moves the end index onto that brace; the key text then
                // keeps its quotes.
                if (keyPath.charAt(1) == '"') {
                    // Quoted key may contain '}', search specifically for "}
                    listEndIdx = keyPath.indexOf("\"}", 2);
                    listEndIdx++;
                }
                String keys = keyPath.substring(1, listEndIdx);
                // Keys are only valid on a list node; any other node throws with its XPath and the
                // key text.
                if (!(this.node instanceof ListNode)) {
                    throw new RuntimeException(String.format("getTreeByKeyPath access non-list %s with key '%s'",
                                                             this.node.xpath(), keys));
                }
                List<String> keyList =  extractSpaceSeparatedValues(keys);
                Map<String,String> keyMap = new HashMap<>();
                // Values pair with the list's key names by position, so "{a b}" maps the first key
                // name to a and the second to b; fewer values leave later key names out of the
                // map.
                for (int i = 0; i < keyList.size(); i++) {
                    String keyName = ((ListNode)this.node).keyNames[i];
                    keyMap.put(keyName, keyList.get(i));
                }
                nextNode = ((TreeList)this).getListEntry(keyMap, createPath);
                // A missing entry, when nothing is created, ends the whole lookup with null.
                if (nextNode == null) {
                    return null;
                }
                // Continues with whatever follows the closing brace, usually "/child" or nothing.
                keyPath = keyPath.substring(listEndIdx + 1);
            } else {
                if (keyPath.charAt(0) == '/') {
                    keyPath = keyPath.substring(1);
                }
                if (keyPath.length() == 0) {
                    return this;
                }
                // Find next '/' or '{'
                int cutIdx = keyPath.indexOf('{');
                int slashIdx = keyPath.indexOf('/');
                if (cutIdx == -1 || (slashIdx > 0 && slashIdx < cutIdx)) {
                    cutIdx = slashIdx;
                }
                String childName = null;
                // With no further separator the rest of the path is the last child name.
                if (cutIdx > 0) {
                    childName = keyPath.substring(0, cutIdx);
                    keyPath = keyPath.substring(cutIdx);
                } else {
                    childName = keyPath;
                    keyPath = "";
                }

                boolean dotStart = childName.charAt(0) == '.';
                // Without creation, a name the node does not already hold as a container child
                // gives null; "." and ".." segments are exempt.
                if (!createPath
                        && (!(this instanceof TreeContainer) || !((TreeContainer)this).containsChild(childName))
                        && !dotStart) {
                    return null;
                }
                // Mid-path "." stays and ".." moves up; any other name starting with a dot leaves
                // nextNode null and the lookup returns null.
                if (dotStart) {
                    if ("..".equals(childName)) {
                        nextNode = this.parent;
                    }
                    else if (".".equals(childName)) {
                        nextNode = this;
                    }
                }
                else {
                    nextNode = getTree(childName);
                }
            }
            if (keyPath.length() > 0 && nextNode != null) {
                nextNode = nextNode.getTreeByKeyPath(keyPath, createPath);
            }
            return nextNode;
        }

        /**
         * Return the data context for for the datatree node
         * that is common to this datatree node and the given
         * datatree node.
         *
         * The data context for a list is always the TreeListEntry.
         *
         * Common context is the closest parent context which is hit before a
         * list arguments in the datatree that match the path for this and the other datatree node.
         *
         * @return The common data context
         */
        public TreeNode getCommonDataContext(TreeNode other) {
            // Takes the schema-level common context, then walks up this node's parents to the data
            // node for it.
            Node commonContext = this.node.getCommonContext(other.node).self;
            String otherKeyPath = other.getKeyPath();
            TreeNode commonDataContext = this;
            boolean found = false;
            while (true) {
                while (commonDataContext.node != commonContext) {
                    // Every schema context tried must lie on this node's parent chain.
                    commonDataContext = commonDataContext.parent;
                }
                // We have common datatree node, but now we need to see if the keys in the list
                // are the same (if there are lists)
                found = otherKeyPath.startsWith(commonDataContext.getKeyPath());
                if (!found) {
                    commonContext = commonContext.enclosingContext().self;
                }
                if (found) {
                    break;
                }
            }

            return commonDataContext;
        }

        public TreeNode getEnclosingDataContext() {
            // Starts at the parent, so the result is never this node itself; the enclosing context
            // must be on the parent chain.
            Node enclosingContext = this.node.enclosingContext().self;
            TreeNode enclosingDataContext = this.parent;

            while (enclosingDataContext.node != enclosingContext) {
                enclosingDataContext = enclosingDataContext.parent;
            }
            return enclosingDataContext;
        }

        public TreeListEntry getEnclosingListEntry() {
            Node enclosingContext = this.node.enclosingContext().self;
            TreeListEntry enclosingList = null;
            TreeNode enclosingDataContext = this.parent;

            // Stops at the first list entry or at the enclosing context, whichever comes first;
            // the result is null when the stop is not a list entry.
            while (enclosingDataContext.node != enclosingContext && !(enclosingDataContext instanceof TreeListEntry)) {
                enclosingDataContext = enclosingDataContext.parent;
            }
            if (enclosingDataContext instanceof TreeListEntry) {
                enclosingList = (TreeListEntry)enclosingDataContext;
            }
            return enclosingList;
        }

        public final TreeNode getTreeNode(String path) {
            // The get methods never create nodes and may return null; the create methods build
            // missing nodes; cast throws ClassCastException when the found node is of another
            // kind.
            return getTreeNode(TreeNode.class, path, false);
        }

        public final TreeContainer getContainer(String path) {
            return getTreeNode(TreeContainer.class, path, false);
        }

        public final TreeList getList(String path) {
            return getTreeNode(TreeList.class, path, false);
        }

        public final TreeLeafList getLeafList(String path) {
            return getTreeNode(TreeLeafList.class, path, false);
        }

        public final TreeLeaf getLeaf(String path) {
            return getTreeNode(TreeLeaf.class, path, false);
        }

        public final TreeNode createTreeNode(String path) {
            return getTreeNode(TreeNode.class, path, true);
        }

        public final TreeContainer createContainer(String path) {
            return getTreeNode(TreeContainer.class, path, true);
        }

        public final TreeList createList(String path) {
            return getTreeNode(TreeList.class, path, true);
        }

        public final TreeLeafList createLeafList(String path) {
            return getTreeNode(TreeLeafList.class, path, true);
        }

        public final TreeLeaf createLeaf(String path) {
            return getTreeNode(TreeLeaf.class, path, true);
        }

        /**
         * Captures the module prefix of the first segment of an absolute path.
         */
        final Pattern prefixedPathPat = Pattern.compile("/([^/]+):.*");

        protected final <T> T getTreeNode(Class<T> cls, String path, boolean create) {
            TreeNode relativeTo = this;
            // Absolute paths resolve from the tree root; relative ones from this node.
            if (path.charAt(0) == '/') {
                relativeTo = getRoot();
                Matcher m = prefixedPathPat.matcher(path);
                if (m.matches()) {
                    String prefix = m.group(1);

                    // A prefix must name this node's module by name or prefix; any other prefix is
                    // refused because the path would lead into another tree.
                    if (!prefix.equals(node.getModule().getName())
                        && !prefix.equals(node.getModule().getPrefix())) {
                        throw new RuntimeException("Can't give absolute path pointing to other data tree");
                    }
                    // Second level matches current module by constraint above, strip it off.
                    path = "/" + path.substring(prefix.length() + 2);
                }
            }
            return cls.cast(relativeTo.getTreeByKeyPath(path, create));
        }

        public TreeContainer getParent() {
            return this.parent;
        }

        TreeNode getTree(String childName) {
            // Name lookups default to forceContainer false, unlike getTree(Node), which passes
            // true.
            return getTree(childName, false);
        }

        TreeNode getTree(String childName, boolean forceContainer) {
            printDebug("getTree(%s) : %s", childName, this.node);
            Node cnode = null;

            // At a module root or a tree with no schema node, prefixed names, or any name under a
            // null node, are matched against all module roots through getNode; unprefixed names
            // are looked up in this module.
            if (this.node == module.self || this.node == null) {
                // When we are at the root level of a module,
                // children are located by matching module:
                if (childName.indexOf(':') > -1 ||
                    this.node == null) {
                    // All roots form a set of possible children.
                    // Use normal getNode.
                    cnode = getNode("/" + childName);
                } else {
                    Node currentNode = this.node;
                    Schemas.SchemaModule m = currentNode.getModule();
                    cnode = (Node)m.findChild(childName);
                }
            } else {
                String ns = null;
                int i = childName.indexOf(':');
                Schemas.SchemaModule cmod;
                // Elsewhere a prefix is turned into a namespace through the store, and an unknown
                // prefix throws; without a prefix the namespace stays null.
                if (i > -1) {
                    String prefix = childName.substring(0, i);
                    cmod = getStore().getModuleByPrefix(prefix);
                    if (cmod == null) {
                        throw new RuntimeException(String.format("Node %s doesn't have a child named '%s', prefix unknown",
                                                                 getKeyPath(), childName));
                    }
                    ns = cmod.getNamespace();
                    childName = childName.substring(i+1);
                }
                cnode = (Node)this.node.findChild(ns, childName, true);
            }
            // An unresolved name throws with both the key path and the schema XPath of the missing
            // child.
            if (null == cnode) {
                throw new RuntimeException(String.format("Node %s doesn't have a child named '%s' (%s/%s)",
                                                         getKeyPath(), childName, (this.node != null) ? this.node.xpath() : "", childName));
            }
            return getTree(cnode, forceContainer);
        }

        final TreeNode getTree(Node child) {
            return getTree(child, true);
        }

        public void setAttribute(String name, String value) {
            // The map is created even when the call only removes, and a null value removes the
            // attribute.
            if (this.attributes == null) {
                this.attributes = new LinkedHashMap<>();
            }
            if (value != null) {
                this.attributes.put(name, value);
            } else {
                this.attributes.remove(name);
            }
        }

        public String getAttribute(String name) {
            String value = null;

            if (this.attributes != null) {
                value = this.attributes.get(name);
            }
            return value;
        }

        String xmlAttribs(DefaultXMLWriter xml) {
            // All attributes are written into the node's attribute map and render together with
            // any set earlier.
            Schemas.SchemaNode dataParent = node.getDataParent();

            if (dataParent == null) {
                // For data roots, we add the namespace
                setAttribute("xmlns", getNamespace());
            }
            if (xml.annotateXML) {
                Ystmt stmt = node.getYstmt();
                setAttribute("y-node", stmt.keyword);
                // The file name is left empty when the statement is in the same file as its data
                // parent's, giving a location such as ":12".
                String file = (dataParent == null || ! stmt.fileName.equals(dataParent.getYstmt().fileName))
                    ? stmt.fileName : "";
                setAttribute("y-loc", String.format("%s:%d", file, stmt.stmtStartLine));
                if (node.isPresence()) {
                    setAttribute("y-presence", node.getYstmt().getSubStmtArg("presence", "true"));
                }
            }
            if (actionDelete) {
                // Declares the NETCONF base namespace under prefix nc for the operation attribute;
                // deleteWithRemove selects "remove" over "delete".
                setAttribute("xmlns:nc", "urn:ietf:params:xml:ns:netconf:base:1.0");
                setAttribute("nc:operation", xml.deleteWithRemove ? "remove" : "delete");
            }
            StringBuilder attribs = SAXTransformer.renderAttributes(attributes);
            // A null rendering, which is handled here as a possible result, becomes an empty
            // attribute string.
            return attribs != null ? attribs.toString() : "";
        }

        /**
         * Emits this node and its body as XML, skipping deletes the
         * writer ignores.
         */
        public void emitXML(XMLWriter xml) throws IOException {
            // A deleted node is dropped, body included, only when the writer both handles NSO data
            // and ignores this delete; otherwise it is written with its body.
            if (this.actionDelete && xml.isNSOData() && xml.ignoreDelete(this)) {
                printDebug("skipping delete of '%s'", this.node);
                return;
            }

            printDebug("TreeNode::emitXML: '%s'", this.node);
            // The module root has no element of its own; its body is written directly.
            if (node != module.self) {
                xml.startNode(this);
            }
            emitXMLBody(xml);
            if (node != module.self) {
                xml.endNode(this);
            }
        }

        protected void callCallbacks(CLIEmitLine annotatedLine, ParserContext parserContext) {
            // The parser context's data context and state are saved so that callbacks run as CLI
            // emission for this node and the caller's settings come back afterwards.
            TreeNode realDataContext = parserContext.currentDataContext;
            ParserState currentState = parserContext.parserState;

            parserContext.currentDataContext = this;
            parserContext.parserState = ParserState.CLI_EMIT;
            parserContext.currentEmitLine = annotatedLine;
            parserContext.callCallbacks(node);
            parserContext.currentEmitLine = null;
            parserContext.currentDataContext = realDataContext;
            parserContext.parserState = currentState;
        }

        public TreeNode parentContext() {
            TreeNode p = this.parent;
            // Starts at the parent, so the result is never this node; a context node must exist
            // above it.
            while (!p.node.isContext()) {
                p = p.parent;
            }
            return p;
        }

        public TreeNode getAncestor(Node ancestor) {
            TreeNode p = this;

            // Compares by schema node, starting with this node and including the root; null when
            // no node on the chain matches.
            while (p.parent != null) {
                if (p.node == ancestor) {
                    return p;
                }
                p = p.parent;
            }
            return (p.node == ancestor) ? p : null;
        }

        public TreeNode getCommonAncestor(TreeNode other) {
            String commonPrefix = Schema.commonPrefix(getKeyPath(), other.getKeyPath(), true);
            // Must check if prefix goes "into" list:
            int leftBraceIdx = commonPrefix.lastIndexOf('{');
            if (leftBraceIdx > 0) {
                int rightBraceIdx = commonPrefix.lastIndexOf('}');
                if (leftBraceIdx > rightBraceIdx) {
                    commonPrefix = commonPrefix.substring(0, leftBraceIdx);
                    int slashIdx = commonPrefix.lastIndexOf('/');
                    commonPrefix = commonPrefix.substring(0, slashIdx);
                }
            }
            if (commonPrefix.length() == 0) {
                // An empty prefix means the tree root.
                commonPrefix = "/";
            }
            printDebug("getCommonAncestor %s | %s (prefix = %s)", this, other, commonPrefix);

            // Nothing is created, so a null result falls back to the root below.
            TreeNode ancestor = getRoot().getTreeByKeyPath(commonPrefix, false);
            // The check above gives either:
            //   common ancestor in both directions
            //   this_is_ancestor_of_other
            //   other_is_ancestor_of_this

            if (ancestor == this) {
                // If the prefix found one of the two nodes itself, its parent is taken instead, so
                // the result lies above that node.
                ancestor = this.parent;
            } else if (ancestor == other) {
                ancestor = other.parent;
            }
            if (ancestor == null) {
                ancestor = getRoot();
            }
            return ancestor;
        }

        /**
         * Returns the root for the datatree that this node is part of.
         */
        public TreeNode getRoot() {
            TreeNode p = this;
            while (p.parent != null) {
                p = p.parent;
            }
            return p;
        }

        /**
         * Returns all parent datatree nodes from this node to the given
         * ancestor datatree node. This not includes the ancestor node
         *
         * @param ancestor the ancestor node to stop at.
         * @return a list of parent datatree nodes up to ancestor
         */
        public List<TreeNode> getNodesFrom(TreeNode ancestor) {
            // Collects ancestors from the parent upward, inserted at the front for top-down order,
            // stopping before the node whose schema node equals ancestor's or before the tree
            // root; the root is never included.
            List<TreeNode> path = new ArrayList<>();
            if (this.parent != null) {
                TreeNode p = this.parent;
                while (p.parent != null && p.node != ancestor.node) {
                    path.add(0, p);
                    p = p.parent;
                }
            } else {
                // A root node gets a list holding only itself.
                path.add(this);
            }
            return path;
        }

        /**
         * Return the key-path for this datatree node.
         *
         * @return the key-path for this datatree node
         */
        public String getKeyPath() {
            return getKeyPath(false);
        }

        public String getKeyPath(boolean prefixed) {
            // The module itself uses an empty keypath.
            if (!isCLISchema || keyPath==null) {
                // The module root and any parentless node give the empty path, so first-level
                // children read "/name".
                if (this.node == module.self || this.parent == null) {
                    return "";
                }

                String parentPath = this.parent.getKeyPath(prefixed);
                String myPath = node.getName();
                if (prefixed) {
                    Schemas.SchemaModule myModule = this.node.getModule();
                    Schemas.SchemaModule parentModule = this.parent.node.getModule();

                    // With prefixed set, a name carries its module prefix when its module differs
                    // from its parent's or when it sits directly under the root.
                    if (myModule != parentModule || this.parent.parent == null) {
                        myPath = String.format("%s:%s", myModule.getPrefix(), myPath);
                    }
                }
                // List entries append their keys, e.g. "/interface{eth0}"; the list container
                // itself, a TreeSequence, does not.
                if (node instanceof ListNode && !(this instanceof TreeSequence)) {
                    // List entries get their keys appended
                    StringBuilder keyDesc = ((TreeListEntry)this).kpKey();
                    myPath = String.format("%s{%s}", myPath, keyDesc);
                }

                // For CLI schemas the first result is cached and returned afterwards, whichever
                // prefixed form was requested first.
                keyPath = String.format("%s/%s", parentPath, myPath);
            }

            return keyPath;
        }

        public String getNCSConfigKP(String deviceId) {
            // Uses the unprefixed key path.
            return createNCSDeviceConfigKP(deviceId, getKeyPath());
        }

        public boolean matchesFilter(Set<String> keyPathFilter,
                                     boolean keyPathFilterRecursive) {
            boolean filterInclude = false;
            String kp = getKeyPath();

            if (keyPathFilterRecursive) {
                // A recursive filter matches by plain string prefix against any filter path; an
                // empty filter set never matches.
                for (String filterKp : keyPathFilter) {
                    if (kp.startsWith(filterKp)) {
                        filterInclude = true;
                        break;
                    }
                }
            }
            else {
                // A non-recursive filter needs the exact key path.
                filterInclude = keyPathFilter.contains(kp);
            }
            return filterInclude;
        }
    }

    //////
    // Class TreeXMLNode
    /////
    /**
     * Holds an opaque XML fragment in place of a schema subtree: it has no children (getTree
     * returns null, contains is false), its hash covers the node's xpath and the text, and it is
     * written verbatim through XMLWriter.rawXML.
     */
    public class TreeXMLNode extends TreeNode {
        /**
         * Raw XML fragment for an anyxml or anydata node; null until setXML is called.
         */
        String xml;

        TreeXMLNode(Node node) {
            super(node);
        }

        public void setXML(String xml) {
            // Surrounding whitespace is trimmed before storing, and a null argument throws
            // NullPointerException.
            this.xml = xml.trim();
        }
        public String getXML() {
            return this.xml;
        }
        @Override
        void updateHash(MessageDigest md, boolean recursive) {
            // The digest covers the node's schema path plus the fragment text when one is set, so
            // two nodes at the same path with identical fragments hash the same.
            md.update(node.xpath().getBytes());
            if (xml != null)
                md.update(xml.getBytes());
        }

        // Provide an empty implementation - getTree() only makes
        // sense for a container
        TreeNode getTree(Node node, boolean create) {
            return null;
        }

        void emitXMLBody(XMLWriter xml) throws IOException {
            // Writes the fragment verbatim; a writer that keeps the default rawXML throws a
            // RuntimeException at this point.
            xml.rawXML(this.xml);
        }

        @Override
        public String value(String xpath) {
            // Any path yields the whole fragment, because nothing inside raw XML is addressable;
            // for the same reason contains always answers false.
            return this.xml;
        }
        @Override
        public boolean contains(String xpath) {
            return false;
        }
    }

    /**
     * Basic implementation of XMLWriter, handling tracking of deletions,
     * such as deletions ignored due to ignore-deletes mode.
     */
    public static abstract class DeleteAwareXMLWriter implements XMLWriter {
        /** Set of delete tree nodes ignored in last write */
        protected Set<TreeNode> ignoredDeletes = new HashSet<>();
        /**
         * When false, ignoreDelete answers false, so deletes are written.
         * TreeListEntry.emitXMLBody reads this field directly.
         */
        protected boolean doIgnoreDeletes = true;

        protected DeleteAwareXMLWriter() {}

        /**
         * Records the delete node and tells whether deletes are to be skipped
         * (the default) or written.
         */
        @Override
        public boolean ignoreDelete(TreeNode node) {
            // Every node asked about is recorded, whether or not it is then skipped.
            this.ignoredDeletes.add(node);
            return doIgnoreDeletes;
        }

        public void setIgnoreDelete(boolean doIgnoreDeletes) {
            this.doIgnoreDeletes = doIgnoreDeletes;
        }

        public Set<TreeNode> getIgnoredDeletes() {
            // When deletes are being written nothing was ignored, so a fresh empty set is
            // returned. Otherwise the live set is returned, and changes made by the caller affect
            // it.
            if (doIgnoreDeletes == false) {
                return new HashSet<>();
            }
            return this.ignoredDeletes;
        }
    }


    //
    // TREE CONTAINER
    //

    public class TreeContainer extends TreeNode {
        /**
         * Key is the child's name, prefixed "module:name" when the child's module differs from
         * this container's (see prefixedChildName).
         */
        Map<String, TreeNode> children;
        /**
         * Maps a choice's xpath to the schema node of the last child added under one of its cases.
         * It stays null until addChild sees such a child.
         */
        Map<String, Node> choices;

        TreeContainer(Node node){
            super(node);
            this.resetChildren();
        }

        /**
         * Replaces the map instead of clearing it, so a map obtained earlier through getChildren
         * keeps its old contents; the choice tracking is dropped as well.
         */
        public void resetChildren() {
            this.children = new HashMap<String, TreeNode>();
            this.choices = null;
        }

        public Map<String, TreeNode> getChildren() {
            return children;
        }

        public boolean isEmpty() {
            return children.isEmpty();
        }

        /**
         * True only when this node is marked for delete and every child also reports isDelete;
         * with no children the result is just actionDelete.
         */
        public boolean isDelete() {
            for (TreeNode c : children.values()) {
                if  (!c.isDelete())
                    return false;
            }
            return actionDelete;
        }

        public void deleteRecursive() {
            actionDelete = true;
            for (TreeNode c : children.values()) {
                c.deleteRecursive();
            }
        }

        /**
         * Marking a delete on a CLI schema node annotated cli-recursive-delete also marks every
         * existing descendant. Clearing the flag affects only this node.
         */
        public void setDelete(boolean actionDelete) {
            this.actionDelete = actionDelete;
            if (actionDelete && isCLISchema &&
                node.hasAnnotation("ralnetra-common",
                                   "cli-recursive-delete")) {
                deleteRecursive();
            }
        }

        public void prune(XPathDataProvider dataProvider, DefaultHandlingMode defaultMode) {
            pruneChildList(this.children.values(), dataProvider, defaultMode);
        }

        /**
         * Copies another tree's data into this one, finding or creating each child through getTree
         * without creating a sequence instance. Key leaves are skipped; other leaves take the
         * other tree's value, and any other node merges recursively.
         */
        public void mergeWith(TreeContainer other) {
            for (Map.Entry<String, TreeNode> ce : other.children.entrySet()) {
                TreeNode child = ce.getValue();
                if (child.node.isKey()) continue;
                TreeNode newChild = getTree(child.node, false);
                if (newChild instanceof TreeLeaf) {
                    ((TreeLeaf)newChild).setValue(((TreeLeaf)child).getValue());
                } else {
                    ((TreeContainer)newChild).mergeWith((TreeContainer)child);
                }
            }
        }

        /**
         * Loops over a copy so that children can be removed while iterating. childList is the live
         * view of the children map, so the emptiness check below sees the removals. Emptiness then
         * cascades upward: a non-presence container whose only leaf is pruned removes itself, and
         * its parent may follow.
         */
        protected void pruneChildList(Collection<TreeNode>childList,
                                      XPathDataProvider dataProvider,
                                      DefaultHandlingMode defaultMode) {
            for (TreeNode c : new ArrayList<TreeNode>(childList)) {
                if (c.doPrune(dataProvider, defaultMode)) {
                    c.removeFromParent();
                } else if (!(c instanceof TreeLeaf)) {
                    c.prune(dataProvider, defaultMode);
                }
            }

            // prune empty non presence containers and tree leaf lists
            if (childList.isEmpty() &&
                (node.isNPContainer() || node instanceof LeafList))
                removeFromParent();
        }

        /**
         * Children are sorted by yangOrder so that the digest does not depend on hash map
         * iteration order. A recursive hash feeds each child's full content, while a non-recursive
         * one feeds each child's merkleHash.
         */
        void updateHash(MessageDigest md, boolean recursive) {
            List<TreeNode> sorted = new ArrayList<TreeNode>(children.values());
            Collections.sort(sorted, new Comparator<TreeNode>() {
                public int compare(TreeNode n1, TreeNode n2) {
                    return n1.node.yangOrder() - n2.node.yangOrder();
                }
            });

            for (TreeNode c : sorted) {
                if (recursive)
                    c.updateHash(md, true);
                else
                    md.update(c.merkleHash());
            }
        }


        /**
         * A child "mtu" from module "ext" under a container of module "base" is keyed "ext:mtu"; a
         * child from the same module keeps the plain name "mtu".
         */
        String prefixedChildName(Node childNode) {
            String childName = childNode.getName();
            if (childNode.getModule() != node.getModule()) {
                childName = String.format("%s:%s",
                                          childNode.getModule().getName(),
                                          childName);
            }
            return childName;
        }

        /**
         * Tries the exact name first. For non-CLI schemas or augmented containers it then accepts
         * any stored key ending in ":name", so "foo" matches "ext:foo", and the first such key
         * found wins.
         */
        boolean containsChild(String name) {
            boolean doContains = children.containsKey(name);
            boolean checkPrefixed =
                !node.getSchema().isCLISchema ||
                node.containerCLIAnnotations().isAugmented;

            if (!doContains && checkPrefixed) {
                String suffix = ":" + name;
                for (String prefixedName : children.keySet()) {
                    if ((doContains = prefixedName.endsWith(suffix)))
                        break;
                }
            }
            return doContains;
        }

        /**
         * Looks the child up by its prefixed name. When it is missing, the child is built
         * according to its schema kind in the order checked, and anything that is not a list,
         * leaf-list, leaf, anyxml or anydata becomes a container. It is attached through addChild,
         * which may evict a child of another case.
         */
        TreeNode getTree(Node cnode, boolean create) {
            boolean isSeq = cnode instanceof SequencedNode;

            TreeNode child = children.get(prefixedChildName(cnode));
            if (child == null) {
                if (cnode instanceof ListNode)
                    child = new TreeList(cnode);
                else if (cnode instanceof LeafList)
                    child = new TreeLeafList(cnode);
                else if (cnode instanceof Leaf)
                    child = new TreeLeaf(cnode, null);
                else if ((cnode instanceof AnyXML) ||
                         (cnode instanceof AnyData))
                    child = new TreeXMLNode(cnode);
                else
                    child = new TreeContainer(cnode);
                addChild(child);
            }
            // Detects a stored child whose schema path differs from the requested node even though
            // its key matched.
            if (DEBUG) {
                if (!cnode.xpath().equals(child.node.xpath())) {
                    printDebug("Corrupt child '%s' (%s) in '%s'",
                               cnode, child.node, node != null ? (Object)node : (Object)"/");
                } else {
                    printDebug("Get child '%s' in '%s'",
                               cnode, node != null ? (Object)node : (Object)"/");
                }
            }
            // For sequenced nodes, every call with create set adds a new instance from the stored
            // TreeSequence; without create, the sequence holder itself is returned.
            if (isSeq && create)
                child = ((TreeSequence) child).newInstance();
            return child;
        }


        /**
         * Exact prefixed-name lookup only, with no suffix matching unlike containsChild.
         */
        public boolean hasChild(Node cnode) {
            return children.get(prefixedChildName(cnode)) != null;
        }

        /**
         * Returns the existing children in schema (data children) order
         */
        public List<TreeNode> orderedChildren() {
            // At the module top, the module's data children are iterated and matched by plain
            // name. Anywhere else the container's data children are matched by prefixed name.
            // Schema children with no data are skipped, and stored children that the schema
            // iteration never reaches are left out.
            List<TreeNode> ordered = new ArrayList<TreeNode>();
            boolean isTop = node.getSchema().module.self == node;

            Iterable<Schemas.SchemaNode> childIter;
            if (isTop)
                childIter = node.getModule().dataChildren();
            else
                childIter = ((Schemas.SchemaContainer)node).dataChildren();

            for (Schemas.SchemaNode c : childIter) {
                String name = (!isTop) ?
                    prefixedChildName((Node)c) :
                    c.getName();

                TreeNode s = children.get(name);
                if (s != null) {
                    ordered.add(s);
                }
            }
            return ordered;
        }

        /**
         * Answers from the per-choice record that addChild keeps, keyed by the choice's xpath.
         */
        public boolean choiceExists(Schemas.SchemaChoice choice) {
            return choices != null && choices.containsKey(((Schema.Choice)choice).xpath());
        }

        /**
         * For non-CLI schemas or augmented containers, one xmlns:prefix attribute is set per
         * foreign namespace among the direct children. Two children from the same foreign module
         * therefore yield a single declaration.
         */
        @Override
        String xmlAttribs(Schema.DefaultXMLWriter xml) {

            if (!node.getSchema().isCLISchema ||
                node.containerCLIAnnotations().isAugmented) {
                Iterable<TreeNode> childIter = children.values();
                Set<String> addedNS = new HashSet<String>();
                for (TreeNode c : childIter) {
                    Schemas.SchemaModule cmod = c.node.getModule();
                    String ns = cmod.getNamespace();
                    if ((cmod != node.getModule()) && !addedNS.contains(ns)) {
                        String prefix = cmod.getPrefix();
                        this.setAttribute(String.format("xmlns:%s", prefix), ns);
                        addedNS.add(ns);
                    }
                }
            }

            return super.xmlAttribs(xml);
        }

        /**
         * A container marked for delete writes nothing when the writer is not NSO data, or when a
         * DeleteAwareXMLWriter has ignoring switched off. Other writers are treated as ignoring
         * deletes and still write the children.
         */
        void emitXMLBody(XMLWriter xml) throws IOException {
            Iterable<TreeNode> childIter =
                (xml.canonical()) ?
                orderedChildren() : children.values();

            boolean doIgnoreDeletes = ((xml instanceof DeleteAwareXMLWriter) ?
                ((DeleteAwareXMLWriter)xml).doIgnoreDeletes: true);
            if (actionDelete && (!xml.isNSOData() || !doIgnoreDeletes))
                return;

            for (TreeNode subTree : childIter) {
                subTree.emitXML(xml);
            }
        }

        List<CLIEmitLine> emitCLI(ParserContext parserContext) {
            return emitCLI(false, parserContext);
        }

        /**
         * With emitContext false, this builds the lines for this node as they appear in its
         * parent's line. With it true, it builds the lines inside this node's mode, and those
         * lines get their indent level raised at the end.
         */
        private List<CLIEmitLine> emitCLI(boolean emitContext,
                                          ParserContext parserContext) {
            List<CLIEmitLine> annotatedLines = new ArrayList<CLIEmitLine>();
            // A trim-delete applies only to deletes sent toward the device. In that case a
            // non-context node emits nothing, leaving the lines to the deleted mode itself.
            boolean trimDelete = actionDelete &&
                parserContext.parserDirection == ParserDirection.TO_DEVICE &&
                node.hasAnnotation("cliparser-extensions-v11", "trim-delete");

            printDebug("emitCLI in %s (%s) %s - %s", node, this, getClass(),
                       actionDelete);

            if (trimDelete && !node.isContext()) {
                // Only emit target context and it's children
                return annotatedLines;
            }

            // The root, and the contents of a mode, take their child list from the node's context
            // instead of the container's own children.
            List<Node> childNodes = ((Container)node).childNodes;
            if (parent == null || (emitContext && node.isContext()))
                childNodes = ((Container)node).getContext().childNodes;

            // Enables handling of deletion of a choice, i.e. list this
            // choice's alt case as changed even if alternative case is
            // deleted. This enables us to show alternative case even
            // if it is deleted by another case.
            List<Node>sortedChildren = new ArrayList<Node>();
            // Choices are flattened into the children of all their cases, in case order. A case
            // counts as added if any present child is not deleted, and as deleted if its present
            // children are all deleted; a later case overrides an earlier one. When one case is
            // added and another deleted, the deleted case's nodes are dropped, so deleting case
            // A's leaf while setting case B's emits only B's lines.
            for (Node child : childNodes) {
                if (child instanceof Choice) {
                    List<Node> cases = ((Container)child).childNodes;
                    printDebug("Found choice node %s add %d cases",
                               child, cases.size());
                    Node delCase = null;
                    Node addCase = null;
                    for (Node casen : cases) {
                        boolean delChild = false;
                        boolean addChild = false;
                        for (Node n : ((Container)casen).childNodes) {
                            TreeNode cn = children.get(prefixedChildName(n));
                            if (cn != null) {
                                if (cn.isDelete())
                                    delChild = true;
                                else
                                    addChild = true;
                            }
                            sortedChildren.add(n);
                        }
                        if (addChild)
                            addCase = casen;
                        else if (delChild)
                            delCase = casen;

                        if (addChild || delChild)
                            printDebug("%s case %s", addChild ? "Addding" : "Deleting", casen);
                    }
                    if (addCase != null && delCase != null) {
                        printDebug("Remove deleted case %s since case toggled", delCase);
                        for (Node n : ((Container)delCase).childNodes) {
                            sortedChildren.remove(n);
                        }
                    }
                } else {
                    sortedChildren.add(child);
                }
            }


            for (Node child : sortedChildren) {
                TreeNode subTree = children.get(prefixedChildName(child));

                // An absent leaf gets a temporary TreeLeaf with no value when show-no output is
                // requested for it, or when it has a default and report-all applies through the
                // leaf or the parser context. This way it still produces a line.
                if (subTree == null && child instanceof Leaf) {
                    Leaf leaf = (Leaf)child;
                    boolean isShowNo = leaf.getCLIAnnotations().isShowNo;
                    if ((parserContext.cliEmitShowNo && isShowNo) ||
                        (leaf.defaultVal != null &&
                         (leaf.getDefaultMode() ==
                          DefaultHandlingMode.REPORT_ALL ||
                          parserContext.cliEmitDefaultMode ==
                          DefaultHandlingMode.REPORT_ALL ||
                          parserContext.cliEmitDefaultMode ==
                          DefaultHandlingMode.FORCED_ALL))) {

                        // Only emit no leaf for leafs which does not exist
                        subTree = new TreeLeaf(leaf, null);
                        ((TreeLeaf)subTree).isShowNo = isShowNo;
                    }
                }


                if (subTree == null)
                    continue;

                printDebug("add child : %s", child.getName());
                List<CLIEmitLine> subLines = subTree.emitCLI(parserContext);
                annotatedLines.addAll(subLines);
                // A cli-full-no delete line completes the line,
                // stop adding further children
                if (!emitContext && subLines.size() > 0 &&
                    subLines.get(0).isDelete &&
                    subTree.node.hasAnnotation("ralnetra-common",
                                               "cli-full-no")) {
                    printDebug("cli-full-no, line complete");
                    break;
                }
            }
            // Prefixing is skipped for the root and for a context node's own mode contents, since
            // those lines sit inside the mode rather than in this node's line.
            if (parent != null && (!node.isContext() || !emitContext)) {
                // Add a prefix to the entire line as-needed
                String token = node.cliToken(actionDelete);
                String delPrefix = node.cliToken(true);
                String editPrefix = node.cliToken(false);

                // Key lines are folded into a single prefix: lines are added up to and including
                // the one whose top node is the last key, and the rest stay as child lines. With
                // keys {name, unit} and lines name, unit, mtu, the prefix covers the first two
                // lines and only mtu remains. If no line matches the last key, every line goes
                // into the prefix and annotatedLines is left unchanged.
                if (node instanceof ListNode) {
                    // Need to prefix for list, using the keys
                    CLIEmitLine listLinePrefix = new CLIEmitLine(this);
                    boolean childDelete = false;
                    String []keys = ((ListNode) node).keyNames;
                    // keyNames must be non-empty; an empty array makes this index -1 and throws.
                    String lastKey = keys[keys.length -1];
                    for (int i = 0; i < annotatedLines.size(); i++) {
                        CLIEmitLine childLine = annotatedLines.get(i);
                        childDelete = childDelete || childLine.isDelete;
                        listLinePrefix.add(childLine, false);
                        if (lastKey.equals(childLine.top.node.getName())) {
                            // Found the last key in list, now cut off
                            // the key lines from the remaining lines
                            i++;
                            if (i < annotatedLines.size()) {
                                annotatedLines =
                                    annotatedLines.subList(i,
                                                           annotatedLines.size());
                            } else {
                                annotatedLines = new ArrayList<CLIEmitLine>();
                            }
                            printDebug("found last key in list %s : %s, remaining %d",
                                this, lastKey, annotatedLines.size());
                            for (CLIEmitLine l : annotatedLines) {
                                printDebug("  child line (%s): %s",
                                    l.top, l.line);
                            }
                            break;
                        }
                    }

                    // The prefix counts as a delete if the entry or any key line is deleted. Its
                    // list token is then prepended, and the result serves as the token for both
                    // edit and delete lines.
                    listLinePrefix.isDelete = actionDelete || childDelete;
                    listLinePrefix.prepend(node.cliToken(listLinePrefix.isDelete),
                                           node.getCLIAnnotations().isJoined);
                    token = listLinePrefix.line.toString();
                    delPrefix = token;
                    editPrefix = token;

                    printDebug("add list : %s (isDelete %s / actionDelete %s)",
                        listLinePrefix.line, listLinePrefix.isDelete, actionDelete);
                }

                // All delete lines merge into one line and all edit lines into another. Only the
                // first line of each is joined according to isJoined, and the delete line comes
                // first. With cli-full-no, the delete line is reduced to the node's delete token
                // alone.
                if (node.containerCLIAnnotations().isCompact) {
                    CLIEmitLine compactEditLine = null;
                    CLIEmitLine compactDelLine = null;
                    for (CLIEmitLine childLine : annotatedLines) {
                        if (childLine.isDelete) {
                            if (compactDelLine == null) {
                                compactDelLine = new CLIEmitLine(this, delPrefix);
                                compactDelLine.isDelete = true;
                                compactDelLine.add(childLine, node.getCLIAnnotations().isJoined);
                            } else {
                                compactDelLine.add(childLine, false);
                            }
                        } else {
                            if (compactEditLine == null) {
                                compactEditLine = new CLIEmitLine(this, editPrefix);
                                compactEditLine.add(childLine, node.getCLIAnnotations().isJoined);
                            } else {
                                compactEditLine.add(childLine, false);
                            }
                        }
                    }
                    annotatedLines = new ArrayList<CLIEmitLine>();
                    if (compactDelLine != null) {
                        if (node.hasAnnotation("ralnetra-common", "cli-full-no")) {
                            // Modify to include only the del token
                            compactDelLine = new CLIEmitLine(this, node.cliToken(true));
                            compactDelLine.isDelete = true;
                        }
                        annotatedLines.add(compactDelLine);
                        printDebug("add compact delete : %s", compactDelLine.line);
                        callCallbacks(compactDelLine, parserContext);
                    }
                    if (compactEditLine != null) {
                        annotatedLines.add(compactEditLine);
                        printDebug("add compact : %s", compactEditLine.line);
                        callCallbacks(compactEditLine, parserContext);
                    }
                } else {
                    // Lines are sorted by sortOrder. Only top-level lines that are not exit lines
                    // are rebased onto this node and prefixed; indented lines belong to nested
                    // modes and pass through unchanged. Under cli-full-no a delete line is cleared
                    // first, and noNameOnDelete suppresses the token on delete lines.
                    Collections.sort(annotatedLines, new Comparator<CLIEmitLine>() {
                            @Override
                            public int compare(CLIEmitLine l1, CLIEmitLine l2) {
                                return l1.sortOrder() -l2.sortOrder();
                            }
                        });

                    for (CLIEmitLine childLine : annotatedLines) {
                        if (childLine.indentLevel == 0 &&
                            !(childLine instanceof CLIExitLine)) {
                            childLine.resetTop(this);
                            if (childLine.isDelete && node.hasAnnotation("ralnetra-common", "cli-full-no")) {
                                // Full-no is not children of this top level line
                                childLine.line.setLength(0);
                            }
                            if (token.length() > 0 &&
                                !(childLine.isDelete && node.getCLIAnnotations().noNameOnDelete))
                                childLine.prepend(token,
                                                  node.getCLIAnnotations().isJoined);
                            printDebug("add non-compact : %s (isDelete %s)", childLine.line, childLine.isDelete);
                            callCallbacks(childLine, parserContext);
                        }
                    }
                }
                // If nothing has been added for an empty container
                // still generate a line
                if (annotatedLines.isEmpty()) {
                    // Even with no children, a line carrying just this node's token, flagged with
                    // this node's delete state, is emitted.
                    CLIEmitLine emptyContainer =
                        new CLIEmitLine(this, token);
                    emptyContainer.isDelete = actionDelete;
                    annotatedLines.add(emptyContainer);
                    callCallbacks(emptyContainer, parserContext);
                }
            } // End if parent != null

            if (parent != null && !emitContext && node.isContext()) {
                // Not in the chain and this is a context node -> add
                // the context lines and exit

                boolean forceEmitContext = false;
                // A deleted context node gets its mode re-emitted when it is cli-recursive-delete,
                // or when it is not a list entry and isDelete is false because some child is not
                // deleted. Otherwise the delete line alone stands and no mode lines follow.
                boolean isRecursiveDelete =
                    actionDelete &&
                    node.hasAnnotation("ralnetra-common",
                                       "cli-recursive-delete");

                if (actionDelete &&
                    (isRecursiveDelete ||
                     !(this instanceof TreeListEntry ||
                       isDelete()))) {
                    // Add exit line but not mode and delete check.
                    // Enter/exit without an explicit delete will indicate
                    // delete
                    annotatedLines.get(0).isDelete = false;
                    forceEmitContext = true;
                }


                if (!actionDelete || forceEmitContext) {
                    // This recursive call returns the mode contents already indented one level.
                    // They are sorted and appended after this node's lines, followed by an exit
                    // line.
                    List<CLIEmitLine> contextLines = emitCLI(true, parserContext);
                    Collections.sort(contextLines, new Comparator<CLIEmitLine>() {
                            @Override
                            public int compare(CLIEmitLine l1, CLIEmitLine l2) {
                                return l1.sortOrder() - l2.sortOrder();
                            }
                        });

                    annotatedLines.addAll(contextLines);
                    CLIEmitLine exitLine = new CLIExitLine(this);
                    annotatedLines.add(exitLine);

                    // The first line is always present here, because an empty result gets a line
                    // above whenever parent is not null. The context and exit lines sort as that
                    // line so the block stays together in the caller's sort. For a recursive
                    // delete, a delete copy of the first line is appended and becomes the sort key
                    // for the whole block, first line included.
                    CLIEmitLine sortAs = annotatedLines.get(0);
                    if (isRecursiveDelete && !trimDelete) {
                        // Add extra delete line when at the top of a
                        // cli-recursive-delete tree
                        CLIEmitLine delLine = new CLIEmitLine(this);
                        delLine.line.append(annotatedLines.get(0).line);
                        delLine.isDelete = true;
                        sortAs = delLine;
                        annotatedLines.add(delLine);
                        // sortAs is used for sort order
                        annotatedLines.get(0).sortAs = sortAs;
                    }
                    exitLine.sortAs = sortAs;

                    for (CLIEmitLine l : contextLines) {
                        l.sortAs = sortAs;
                    }
                }
            }

            // If we are returning lines for a mode here, increase
            // indent to prepare for inheritence in caller.
            if (emitContext) {
                for (CLIEmitLine l : annotatedLines) {
                    l.indentLevel++;
                }
            }
            return annotatedLines;
        }


        /**
         * In debug mode this checks that the child's schema data parent is this node, catching
         * children attached at the wrong level.
         */
        void addChild(TreeNode child) {
            // Validate that we add siblings and not parents/children
            if (DEBUG) {
                String xp = node.xpath();
                String cxp = ((child.node.getDataParent() != null) ?
                              ((Node)child.node.getDataParent()).xpath() : "/");
                if (!xp.equals(cxp)) {
                    printDebug("Corrupt add '%s' (%s) in '%s'",
                               child.node, cxp, xp);
                }
            }

            // If this node has a direct child being a choice/case, it
            // means this node has prepared the tree node for
            // the selection of a certain choice case, i.e. we autoselect
            // the case
            Container childNodeParent = child.node.getContainer();
            // A child inside a Case selects that case for its choice. If the choice already
            // recorded a child from another case, that child is removed, so setting a leaf in case
            // B evicts case A's leaf. Inside a diff root nothing is evicted, so both cases can
            // coexist.
            if (childNodeParent != null && childNodeParent instanceof Case) {
                String choiceXP = childNodeParent.getContainer().xpath();
                String caseXP = childNodeParent.xpath();
                printDebug("TAKING CASE: %s in choice %s", child.node, choiceXP);
                // Keep track of which case to choose from
                if (this.choices == null) {
                    this.choices = new HashMap<String, Node>();
                }
                // Remove any previously added child which belongs to another
                // case. Skip if this is the diff root.
                TreeContainer root = (TreeContainer)getRoot();
                boolean isDiffRoot = (root instanceof TreeDiffRoot);

                if (!isDiffRoot &&
                    choices.containsKey(choiceXP)  &&
                    !choices.get(choiceXP).getContainer().xpath().equals(caseXP)) {
                    removeChild(choices.get(choiceXP));
                }
                choices.put(choiceXP, child.node);
            }
            String childName = prefixedChildName(child.node);
            // An existing child with the same prefixed name is replaced. The parent link is set,
            // and rehash runs after every insert or removal.
            this.children.put(childName, child);
            child.parent = this;
            this.rehash();
        }

        /**
         * Removes the entry keyed by the node's plain name and then rehashes; a missing entry
         * leaves the map unchanged.
         */
        void removeChild(Node cnode) {
            TreeNode c = this.children.remove(cnode.getName());
            this.rehash();
            printDebug("REMOVE_CHILD: %s - %s (%s)", cnode.getName(), c, this);
        }


        /**
         * Returns list of valid schema keyPaths to nodes in this subtree
         */
        @Override
        public List<String> getAllKeyPaths() {
            List<String> keyPaths = new ArrayList<String>();
            printDebug("getAllKeyPaths() in %s", node);

            if (node.isContext()) {
                keyPaths.add(getKeyPath());
            }

            for (TreeNode c : this.children.values()) {
                keyPaths.addAll(c.getAllKeyPaths());
            }
            return keyPaths;
        }


        ////////////////
        // XPathDataProvider interface

        public String value(String xpath) {
            // A container's value can't really be taken
            if (xpath == null || xpath.length() == 0) {
                // "../" hands the remainder to the parent. A leading "/" is stripped and the
                // remainder is resolved again from this container, not from the root.
                throw new RuntimeException(
                    "Can't take value of non-leaf node : "+node.xpath());
            } else if (xpath.startsWith("../")) {
                return parent.value(xpath.substring(3));
            } else if (xpath.charAt(0) == '/') {
                return value(xpath.substring(1));
            }

            int slashIdx = xpath.indexOf('/');
            String rest = null;
            String name = null;
            // For "a/b", name is "a" and rest is "b". For a last segment, rest stays null, so a
            // container child reached this way throws, while a leaf child answers.
            if (slashIdx != -1) {
                rest = xpath.substring(slashIdx+1);
                name = xpath.substring(0,slashIdx);
            } else {
                // Do not recurse if we are at the end of the XPath
                name = xpath;
            }
            TreeNode child = children.get(name);
            String value = null;
            if (child != null) {
                value = child.value(rest);
            } else {
                // For a missing child, the absolute schema path is built and the leaf's default is
                // returned, so in "/intf" a lookup of "mtu" checks "/intf/mtu". The length check
                // avoids a doubled slash when this node's path is "/". Lookup failures are
                // swallowed and give null.
                StringBuilder absPath = new StringBuilder(node.xpath());
                if (absPath.length() > 1) absPath.append('/');
                absPath.append(xpath);
                Schema.Node target = null;
                try { target = Schema.this.getNode(absPath.toString()); }
                catch (RuntimeException e) {}
                if (target != null && target instanceof Leaf) {
                    value = ((Leaf)target).defaultVal;
                    printDebug("VALUE CHECK in %s, DEFAULT %s = %s", this, xpath, value);
                }
            }
            printDebug("value(%s) in %s: '%s'", xpath, this, value);
            return value;
        }

        @Override
        public boolean contains(String xpath) {
            printDebug("contains(%s) in %s", xpath, this);
            // An empty path throws StringIndexOutOfBoundsException here. A leading slash is
            // stripped and resolution stays relative to this container.
            if (xpath.charAt(0) == '/') {
                return contains(xpath.substring(1));
            }

            // Walks one segment at a time by exact key, so a child from another module must be
            // addressed in its "module:name" form.
            int slashIdx = xpath.indexOf('/');
            if (slashIdx != -1) {
                TreeNode child = children.get(xpath.substring(0,slashIdx));
                return child != null && child.contains(xpath.substring(slashIdx+1));
            } else {
                return children.containsKey(xpath);
            }
        }
    }

    /**
     * Interface for providing functions for transforming simple
     * types in tree nodes (leafs mostly).
     */
    public static interface TypeTransformer {
        /**
         * Transforms the actual type value to a transformed value, stored
         * in the tree.
         * @param value actual value
         * @return transformed value
         */
        String transform(String value);

        /**
         * Transforms the transformed value to the actual value, e.g
         * the opposite of transform.
         * @param value the transformed value
         * @return the actual un-transformed value
         */
        String untransform(String value);

        /**
         * Creates a canonical representation of the value by double
         * (un)transforming it.
         */
        default String canonical(String value) {
            // Any two inputs that transform to the same stored form come back as the same string,
            // so comparisons can use this result.
            value = transform(value);
            return untransform(value);
        }
    }

    /**
     * Wrapper type on a leaf, rejecting values that are valid for the original type
     * but match one of the disallowed member types.
     */
    static class DisallowedTypes extends Schemas.SchemaTypeUnion {
        /** Node associated with this wrapper type. */
        private Leaf leaf;
        /** Underlying type directly associated with the leaf node. */
        private Schemas.SchemaType origType;

        /**
         * Constructing the wrapper has a side effect: it captures the leaf's current type and then
         * installs itself as the leaf's schemaType. Because of that order, origType is never the
         * wrapper itself.
         */
        DisallowedTypes(Leaf leaf) {
            super("disallow-type", leaf.getModule());
            this.leaf = leaf;
            this.origType = leaf.schemaType;
            leaf.schemaType = this;
        }

        @Override
        public boolean validate(String value) {
            // A value passes only if the original type accepts it and matchingType finds no
            // disallowed member for it. A value valid for the original type but matched by a
            // disallowed member fails.
            boolean valid = origType.validate(value);
            if (valid) {
                Schemas.SchemaType disallowed = matchingType(value);
                if (disallowed != null) {
                    printDebug("FAILED DISALLOW TYPE %s in %s", disallowed.getName(), leaf);
                    valid = false;
                }
            }
            return valid;
        }
        @Override
        public <T> T isAssignableFrom(Class<T> typeClass) {
            // Type-class checks look through the wrapper to the original type.
            return origType.isAssignableFrom(typeClass);
        }
        public Schemas.SchemaType getOrigType() {
            return origType;
        }
    }

    /**
     * Registry of transformers keyed by "<module>:<typedef>" of a leaf type's ancestor typedef,
     * read by TreeLeaf.getCanonical, getTransformed and getUntransformed. It starts empty, and
     * leaves whose type has no entry keep their values unchanged.
     */
    static Map<String, TypeTransformer> transformTypes;

    static {
        transformTypes = new HashMap<>();

        TypeTransformer ipv6Transformer = new TypeTransformer() {
            @Override
            public String transform(String value) {
                // Expands "::" to explicit zero groups so the address has eight groups. For
                // "2001:db8::1" there are 3 colons, the prefix ":" is added and the count becomes
                // 4, the loop appends "0:" 7-(4-2)=5 times, and the result is
                // "2001:db8:0:0:0:0:0:1".
                if (value.contains("::")) {
                    //  fill inn zeroes
                    int colons = 0; for (int i=0; i < value.length(); i++) if (value.charAt(i)==':') colons++;
                    StringBuilder zeros = new StringBuilder();
                    boolean leading = false;
                    boolean trailing = false;
                    if (!value.startsWith("::")) zeros.append(":"); else leading = true;
                    // A "::" that ends the address or comes just before a prefix length needs a
                    // closing "0", or the expanded text would end in a colon.
                    if (value.contains("::/")||value.endsWith("::")) trailing = true;
                    if (!leading) colons++; // compact ::31xx:... as eg. 0:31xx:...
                    for (int i = 0; i < 7 - (colons - 2); i++) {
                        zeros.append("0:");
                    }
                    if (trailing) zeros.append("0");
                    value = value.replace("::", zeros.toString());
                }
                // side step eg. 0000:0:0:....
                value = value.replace("0000", "0");
                // Hex digits are lowercased so upper and lower case spellings compare equal.
                return value.toLowerCase();
            }

            // Compacts the first run of two or more zero groups back to "::" and then strips
            // leading zeros inside groups. For example "2001:db8:0:0:0:0:0:1" becomes
            // "2001:db8::1". Only the first zero run is compacted, because replaceFirst is used.
            @Override
            public String untransform(String value) {
                // side step eg. 0000:0:0:....
                value = value.replace("0000", "0");
                // replace 0:0:0:0:0:0:0 (or fewer zeros) by :: (eg. for IPv6)
                value = value.replaceFirst(":0(?::0)+(?::|$)", "::");
                // strip leading zeros from all parts of IPv6 addresses
                // eg. 0:001:2:03:4::5:0 becomes 0:1:2:3:4::5:0
                value = value.replaceAll(":0+(?!:|$)", ":");
                return value;
            }
        };

        transformTypes.put("ralnetra-common:ipv6-address-and-prefix-length", ipv6Transformer);
        transformTypes.put("ietf-inet-types:ipv6-address", ipv6Transformer);
        transformTypes.put("ietf-inet-types:ipv6-address-no-zone", ipv6Transformer);
        transformTypes.put("ietf-inet-types:ipv6-prefix", ipv6Transformer);

        // Makes only case significant: transform lowercases and untransform returns its input
        // unchanged, so canonical lowercases the value.
        TypeTransformer lowerCaseTransformer = new TypeTransformer() {
            @Override
            public String transform(String value) {
                return value.toLowerCase();
            }

            @Override
            public String untransform(String value) {
                return value;
            }
        };

        transformTypes.put("ietf-yang-types:phys-address", lowerCaseTransformer);
        transformTypes.put("ietf-yang-types:mac-address", lowerCaseTransformer);
        transformTypes.put("ietf-yang-types:hex-string", lowerCaseTransformer);
        transformTypes.put("ietf-yang-types:uuid", lowerCaseTransformer);
    }

    /** List entry */
    public class TreeListEntry extends TreeContainer {
        /**
         * The owning list, to which keyed lookup, insertion, removal and rehashing are delegated.
         */
        TreeList list;
        String iKey;
        /**
         * Null until expandRangeList runs. Afterwards it holds the per-key entries, possibly none,
         * and matchesFilter checks those entries instead of this one.
         */
        List<TreeListEntry> expandedEntries;

        TreeListEntry(Node node, TreeList list) {
            super(node);
            this.list = list;
            this.expandedEntries = null;
        }

        TreeListEntry addToKeyedInstances() {
            return list.addToKeyedInstances(this);
        }

        TreeListEntry getExistingKeyedInstance() {
            // Asks the owning list first, then falls back to a lookup of this entry's key path
            // from the tree root.
            TreeListEntry existing = list.getExistingKeyedInstance(this);
            if (existing == null) {
                existing = (TreeListEntry)getRoot().getTreeNode(getKeyPath());
            }
            return existing;
        }

        @Override
        public void mergeWith(TreeContainer other) {
            // After the normal merge, the yang:insert attribute on the other entry decides
            // positioning. It is cleared first, so it is consumed even for unknown positions,
            // which return without inserting.
            super.mergeWith(other);
            String where = other.getAttribute("yang:insert");
            if (where != null) {
                other.setAttribute("yang:insert", null);
                Map<String,String> keys = new HashMap<>();
                switch (where) {
                case "before":
                case "after":
                    // For before and after, yang:key names the neighbour. For example
                    // "[p:name='x'][id='2']" loses its '[' characters and splits on ']' into
                    // "p:name='x'" and "id='2'". Quotes and the prefix are then stripped, giving
                    // {name=x, id=2}. A pair whose value contains '=' splits into more than two
                    // parts and is dropped.
                    String yangKeyList = other.getAttribute("yang:key");
                    other.setAttribute("yang:key", null);
                    yangKeyList = yangKeyList.replace("[","");
                    for (String k : yangKeyList.split("\\]")) {
                        String[] kv = k.trim().split("=");
                        if (kv.length == 2) {
                            String key = kv[0].trim();
                            String value = kv[1].trim();
                            value = value.substring(1,value.length()-1);
                            int i = key.indexOf(':');
                            if (i > -1) {
                                key = key.substring(i+1);
                            }
                            keys.put(key, value);
                        }
                    }
                    break;
                case "first":
                case "last":
                    // First and last need no neighbour, so insert gets an empty key map.
                    break;
                default:
                    return;
                }
                insert(where, keys);
            }
        }

        /** Retrieve a map from keyLeaf names to keyLeaf values.
         */
        Map<String,String> keyMap() {
            // Uses the raw stored values. Missing keys are filled from schema defaults by
            // keyLeaves.
            Map<String,String> keys = new HashMap<>();
            for (TreeLeaf k : keyLeaves()) {
                keys.put(k.node.getName(), k.getValue());
            }
            return keys;
        }

        /** Retrieve expanded keys list of the first key leaf.
         */
        List<String> expandedKeys() {
            // Only the first key is expanded, and only its raw value is passed to expandRanges.
            String keyName = ((ListNode)this.node).keyNames[0];
            TreeLeaf keyLeaf = (TreeLeaf) children.get(keyName);
            List<String> keys = expandRanges(keyLeaf.value, true);
            return keys;
        }

        /** Expand range list entry (having a range in key value) to a list of entries, one for each value
         *  separately. Candidate context nodes are not expanded.
         */
        List<TreeListEntry> expandRangeList() {
            printDebug("expandRangeList() in %s", this);
            // Candidate context nodes are never expanded. The empty list is returned and
            // expandedEntries is left as it was.
            if (candidate && node.isContext()) {
                return new ArrayList<>();
            }
            List<String> keys = expandedKeys();
            expandedEntries = new ArrayList<>();
            // With one key or none there is nothing to split, so this entry stays in place and
            // expandedEntries is an empty list.
            if (keys.size() > 1) {
                // The list's hash is set aside while entries are created and merged and this entry
                // is removed. It is then put back and recomputed once by list.rehash().
                byte[] tmpH = list.hash;
                list.hash = null;
                for (String key : keys) {
                    // Each expanded key gets its own entry, created when absent, and receives a
                    // copy of this entry's content through mergeWith.
                    TreeListEntry entry = list.getListEntry(key, true);
                    entry.mergeWith(this);
                    expandedEntries.add(entry);
                }
                // The original range entry leaves the list, so only the per-key entries remain.
                removeFromParent();
                list.hash = tmpH;
                list.rehash();
            }
            return expandedEntries;
        }

        /** Recompute the hash of this entry, if it has one, and then of its list.
         */
        @Override
        void rehash() {
            // Only entries that already carry a hash are recomputed. It is cleared before
            // merkleHash() so the old digest is not reused, and then the change goes up to the
            // list.
            if (hash != null) {
                byte[] before = hash;
                hash = null;
                hash = merkleHash();
                printDebug("rehash tle in %s (%s -> %s)", this, before, hash);
                list.rehash();
            }
        }

        /** Retrieve list of actual keyLeaves used in this entry,
         * adding any default values not otherwise set.
         */
        public List<TreeLeaf> keyLeaves() {
            // Keys come back in keyNames order. A key missing from children is replaced by a new
            // TreeLeaf holding the schema default, which may be null. That leaf is not added to
            // children.
            List<TreeLeaf> keys = new ArrayList<>();
            printDebug("keyLeaves for %s", node);
            ListNode list = (ListNode)this.node;
            for (String key: list.keyNames) {
                TreeLeaf keyLeaf = (TreeLeaf) children.get(key);
                if (keyLeaf == null) {
                    Leaf leafNode = (Leaf) list.getKeyLeaf(key);
                    printDebug("in %s use default key %s = %s", this.node, key, leafNode.defaultVal);
                    keyLeaf = new TreeLeaf(leafNode, leafNode.defaultVal);
                }
                printDebug("add key %s = %s", keyLeaf.node.getName(), keyLeaf.value);
                keys.add(keyLeaf);
            }
            return keys;
        }

        /** Format keyLeaf values of the list entry for specification in a KP instance. Quote & prefix keys with space, and replace null with '<tbd>'
         */
        StringBuilder kpKey() {
            StringBuilder keyDesc = new StringBuilder();
            List<TreeLeaf> keys = keyLeaves();
            for (TreeLeaf key: keys) {
                if (keyDesc.length() > 0) {
                    keyDesc.append(" ");
                }
                String kval = key.getTransformed();
                if (kval == null) kval = "<tbd>";
                if (containsAny(kval, " \"\\{}%")) {
                    keyDesc.append(NedString.stringQuote(kval));
                } else {
                    keyDesc.append(kval);
                }
            }
            return keyDesc;
        }

        @Override
        String xmlAttribs(DefaultXMLWriter xml) {
            // Annotation attributes are set only for annotating writers: y-keys lists the key
            // names separated by spaces, and y-key-<name> gives each key's value, including values
            // filled from defaults.
            if (xml.annotateXML) {
                StringBuilder keys = new StringBuilder();
                for (String k : ((ListNode)node).getKeyNames()) {
                    if (keys.length() > 0)
                        keys.append(" ");
                    keys.append(k);
                }
                setAttribute("y-keys", keys.toString());
                for (TreeLeaf keyLeaf : keyLeaves()) {
                    setAttribute("y-key-"+keyLeaf.node.getName(), keyLeaf.getValue());
                }
            }
            return super.xmlAttribs(xml);
        }

        @Override
        void emitXMLBody(XMLWriter xml) throws IOException {
            List<TreeLeaf> keys = keyLeaves();
            // Writers that do not track deletes are treated as ignoring them.
            boolean doIgnoreDeletes = xml instanceof DeleteAwareXMLWriter ? ((DeleteAwareXMLWriter) xml).doIgnoreDeletes : true;
            // A deleted entry written as non-NSO data, or with deletes enabled, is written as its
            // keys alone, with their delete flags cleared so the entry can be identified.
            boolean ncDelete = actionDelete && (!xml.isNSOData() || !doIgnoreDeletes);
            for (TreeLeaf keyLeaf : keys) {
                if (ncDelete) {
                    // Clearing a key's flag goes through TreeLeaf.setDelete, which also resets
                    // this entry's actionDelete. The local ncDelete keeps the decision made above.
                    keyLeaf.setDelete(false); // write keys
                }
                keyLeaf.emitXML(xml);
            }
            if (ncDelete) return;
            // Canonical writers get orderedChildren(), others get map order. Keys are skipped
            // because they were already written ahead of the other children.
            for (TreeNode subTree : (xml.canonical() ? orderedChildren() : children.values())) {
                if (subTree.node.isKey()) continue; // keys must be written first, seen above
                subTree.emitXML(xml);
            }
        }

        @Override
        List<CLIEmitLine> emitCLI(ParserContext pctx) {
            // Keys filled from defaults are put into children only for the duration of
            // super.emitCLI, so the parent logic sees every key. They are removed again
            // afterwards.
            List<TreeLeaf> keys = keyLeaves();
            List<TreeLeaf> defKeys = new ArrayList<>();
            for (TreeLeaf keyLeaf : keys) {
                if (!children.containsKey(keyLeaf.node.getName())) {
                    children.put(keyLeaf.node.getName(), keyLeaf);
                    defKeys.add(keyLeaf);
                }
            }
            List<CLIEmitLine> lines = super.emitCLI(pctx);
            for (TreeLeaf defKey : defKeys) {
                children.remove(defKey.node.getName());
            }
            return lines;
        }

        @Override
        public void setDelete(boolean actionDelete) {
            // Key children keep their flags so the entry stays identifiable. This also avoids a
            // loop, because TreeLeaf.setDelete on a key calls back into its parent.
            this.actionDelete = actionDelete;
            for (TreeNode c : children.values()) {
                if (!c.node.isKey()) {
                    c.setDelete(actionDelete);
                }
            }
        }

        @Override
        public void removeFromParent() {
            // Removal goes through the owning list so the list's instance bookkeeping stays
            // consistent.
            list.removeInstance(this);
        }

        @Override
        public boolean matchesFilter(Set<String> keyPathFilter, boolean keyPathFilterRecursive) {
            // An expanded range entry matches if any of its per-key entries matches. An empty
            // expansion never matches.
            boolean matches = false;
            if (this.expandedEntries != null) {
                for (TreeListEntry e : this.expandedEntries) {
                    matches = e.matchesFilter(keyPathFilter, keyPathFilterRecursive);
                    if (matches) {
                        break;
                    }
                }
            } else {
                matches = super.matchesFilter(keyPathFilter, keyPathFilterRecursive);
            }
            return matches;
        }

        /**
         * where is one of before, after, first or last. keys names the neighbour for before and
         * after.
         */
        public boolean insert(String where, Map<String,String> keys) {
            return list.insert(this, where, keys);
        }
    }

    /** Leaf in tree */
    public class TreeLeaf extends TreeNode {
        /** The internal string value of the leaf. */
        String value;
        /**
         * Set to mark a leaf as a CLI "no" form. Together with the node's isShowNo annotation it
         * causes pruning and skipping on XML output. On its own, it makes a CLI line a delete when
         * there is no value.
         */
        boolean isShowNo = false;

        TreeLeaf(Node node, String value) {
            super(node);
            // Values are canonicalized on construction, so the stored value is already in
            // canonical form.
            setCanonical(value);
        }

        String setCanonical(String value) {
            this.value = value;
            // For enum leaves under case-insensitive CLI or the enum matching options, the input
            // is mapped through getValue and back through getToken, so any spelling getValue
            // accepts is stored as the declared token. The value is assigned first because
            // getActualType matches union members against it.
            if (this.value != null && ((isCLISchema && node.getCLIAnnotations().caseInsensitive) || config.matchEnumsIgnoreCase || config.matchEnumsPartial)) {
                Schemas.SchemaType actualType = getActualType();
                if (actualType instanceof Schemas.SchemaTypeEnumeration) {
                    Schemas.SchemaTypeEnumeration enumType = ((Schemas.SchemaTypeEnumeration)actualType);
                    this.value = enumType.getToken(enumType.getValue(value));
                }
            }
            return this.value;
        }

        /** Get a canonical representation of the node value, using a registered TypeTransformer,
         * or otherwise this.value itself.
         */
        String getCanonical() {
            // The transformer is looked up by the ancestor typedef. For example, a type derived
            // from typedef "t" in module "m" uses the key "m:t". Native types, unmatched unions
            // and unregistered types return the stored value unchanged.
            if (this.value == null) {
                return null;
            }
            Schemas.SchemaType actualType = getActualType();
            String value = this.value;
            if (actualType != null && !actualType.isNative()) {
                Schemas.SchemaTypeDef typeDef = actualType.getTypeDef().getAncestorTypeDef();
                String globalTypeName = String.format("%s:%s", typeDef.getModule().getName(), typeDef.getName());
                TypeTransformer transformer = transformTypes.get(globalTypeName);
                if (transformer != null) {
                    value = transformer.canonical(value);
                    printDebug("canonicalized value in %s value %s -> %s ", node, this.value, value);
                }
            }
            return value;
        }
        /**
         * The same lookup applies forward transform only. kpKey uses it to build key strings.
         */
        String getTransformed() {
            if (this.value == null) {
                return null;
            }
            Schemas.SchemaType actualType = getActualType();
            String value = this.value;
            if (actualType != null && !actualType.isNative()) {
                Schemas.SchemaTypeDef typeDef = actualType.getTypeDef().getAncestorTypeDef();
                String globalTypeName = String.format("%s:%s", typeDef.getModule().getName(), typeDef.getName());
                TypeTransformer transformer = transformTypes.get(globalTypeName);
                if (transformer != null) {
                    value = transformer.transform(value);
                    printDebug("transformed key in %s value %s -> %s ", node, this.value, value);
                }
            }
            return value;
        }
        /**
         * The same lookup applies untransform only. emitCLI uses it for the printed value.
         */
        String getUntransformed() {
            if (this.value == null) {
                return null;
            }
            Schemas.SchemaType actualType = getActualType();
            String value = this.value;
            if (actualType != null && !actualType.isNative()) {
                Schemas.SchemaTypeDef typeDef = actualType.getTypeDef().getAncestorTypeDef();
                String globalTypeName = String.format("%s:%s", typeDef.getModule().getName(), typeDef.getName());
                TypeTransformer transformer = transformTypes.get(globalTypeName);
                if (transformer != null) {
                    value = transformer.untransform(value);
                    printDebug("untransformed value in %s value %s -> %s ", node, this.value, value);
                }
            }
            return value;
        }

        @Override
        void updateHash(MessageDigest md, boolean recursive) {
            // The hash covers the schema xpath and the value, using the platform default charset.
            // A null value contributes only the path, and the recursive flag has no effect for
            // leaves.
            md.update(node.xpath().getBytes());
            if (value != null) {
                md.update(value.getBytes());
            }
        }

        @Override
        protected boolean doPrune(XPathDataProvider dataProvider, DefaultHandlingMode defaultMode) {
            // A leaf is pruned if the base rules say so, if it is a show-no leaf with the matching
            // CLI annotation, or if it carries ned-ignore-compare-config.
            boolean doPrune = super.doPrune(dataProvider, defaultMode) ||
                (isShowNo && node.annotations instanceof ParserAnnotations && node.getCLIAnnotations().isShowNo) ||
                (node.hasAnnotation("ralnetra-common", "ned-ignore-compare-config"));
            // Default pruning is decided as follows. Under global TRIM, a node with REPORT_ALL is
            // kept and a node with EXPLICIT or TRIM is pruned. Under global REPORT_ALL, only TRIM
            // nodes are pruned. FORCED_TRIM prunes every default. In every case the leaf must also
            // satisfy isDefault().
            if (!doPrune &&
                !(defaultMode == DefaultHandlingMode.FORCED_EXPLICIT || defaultMode == DefaultHandlingMode.FORCED_ALL)) {
                /* Defaults are not pruned in FORCED_EXPLICIT or FORCED_ALL mode */
                boolean reportallNode = ((Leaf) node).getDefaultMode() == DefaultHandlingMode.REPORT_ALL;
                boolean trimmedNode   = ((Leaf) node).getDefaultMode() == DefaultHandlingMode.TRIM;
                boolean shouldPrune= (defaultMode == DefaultHandlingMode.FORCED_TRIM) ||
                    trimmedNode || (defaultMode == DefaultHandlingMode.TRIM && !reportallNode);
                doPrune = shouldPrune && isDefault();
            }
            if (doPrune) {
                printDebug("Pruned default (global: %s, node: %s) in %s", defaultMode, ((Leaf) node).getDefaultMode(), this);
            }
            return doPrune;
        }

        public Schemas.SchemaType getType() {
            return ((Leaf)node).schemaType;
        }
        /** Retrieve actual underlying type of a leaf node. This may be a discovered type in case
         * we have union.
         */
        public Schemas.SchemaType getActualType() {
            // The declared type is unwrapped from DisallowedTypes, a leafref is resolved to its
            // target type, and any wrapper found there is unwrapped too. A union is narrowed to
            // the member matching the current value, so the result can be null when no member
            // matches.
            Schemas.SchemaType type = getType();
            if (type instanceof Schema.DisallowedTypes) {
                type = ((Schema.DisallowedTypes)type).getOrigType();
            }
            if (type instanceof Schemas.SchemaTypeLeafRef) {
                type = ((Schemas.SchemaTypeLeafRef)type).resolvedType();
            }
            if (type instanceof DisallowedTypes) {
                type = ((DisallowedTypes)type).getOrigType();
            }
            if (type instanceof Schemas.SchemaTypeUnion) {
                type = ((Schemas.SchemaTypeUnion)type).matchingType(this.value);
            }
            return type;
        }

        /** A leafkey can be deleted in an NSO list entry, as this will implicitly delete
         * the enclosing entry. We set the delete actionflag of both leaf and its list entry in such cases.
         */
        @Override
        public void setDelete(boolean actionDelete) {
            // Deleting a key leaf deletes its whole entry, so the flag goes to the parent.
            // TreeListEntry.setDelete skips key children, which prevents a loop.
            super.setDelete(actionDelete);
            if (node.isKey()) {
                parent.setDelete(actionDelete);
            }
        }

        /**
         * Canonicalization happens before rehash so the hash covers the stored form.
         */
        public void setValue(String value) {
            setCanonical(value);
            rehash();
        }

        public String getValue() {
            return this.value;
        }

        /** Directly retrieve corresponding TreeLeafList from parent TreeEntry, limit to TreeLeaf axis.
         */
        public TreeLeafList getLeafList() {
            // Only leaf-list nodes qualify. The parent's existing tree for this node is returned,
            // and nothing is created.
            if (!(node instanceof LeafList)) {
                throw new RuntimeException(String.format("Can't access leaf %s as leaf-list", getKeyPath()));
            }
            return (TreeLeafList)parent.getTree(node, false);
        }

        public boolean isDefault() {
            String defaultVal = ((Leaf)node).defaultVal;
            // A leaf without a schema default is never default. With default "10", a null value or
            // "10" counts as default, while "010" does not.
            return (defaultVal != null) && (value == null || value.equals(defaultVal));
        }

        public boolean isKey() {
            return node.isKey();
        }

        /**
         * Trying to retrieve a subtree of a leaf node is an error.
         */
        @Override
        TreeNode getTree(Node cnode, boolean create) {
            // Leaves have no children, so every lookup below a leaf is an error.
            throw new RuntimeException(String.format("Can't get child %s from leaf %s", cnode.xpath(), node.xpath()));
        }

        @Override
        String xmlAttribs(DefaultXMLWriter xml) {
            if (xml.annotateXML) {
                Schemas.SchemaType type = getActualType();
                // Annotating writers get y-type set to the argument of the actual type's
                // statement.
                setAttribute("y-type", type.getYstmt().arg);
            }
            return super.xmlAttribs(xml);
        }
        /** Emit contents of leaf when writing XML. */
        @Override
        void emitXMLBody(XMLWriter xml) throws IOException {
                xml.leafValue(this);
        }

        /** Skip ignored deletes and show-no leafs, write empty node when there is no value */
        @Override
        public void emitXML(XMLWriter xml) throws IOException {
            // Skipping needs a delete under NSO data, or an annotated show-no leaf, and the writer
            // must also agree through ignoreDelete. Because of short-circuiting, only those
            // candidate nodes are recorded by a DeleteAwareXMLWriter.
            if (((actionDelete && xml.isNSOData()) ||
                 (isShowNo &&
                  node.annotations instanceof ParserAnnotations && node.getCLIAnnotations().isShowNo)) &&
                xml.ignoreDelete(this) /* check, if deletes are to be ignored */) {
                printDebug("skipping %s of '%s'", (actionDelete ? "delete" : "cli-show-no"), node);
                return;
            }
            if (value != null) {
                super.emitXML(xml);
            }
            else {
                // A leaf without a value is written as an empty node, start and end only.
                xml.emptyNode(this);
            }
        }

        /**
         * Emit the CLI line of the leaf, skipping trimmed defaults. The value is quoted if it
         * contains whitespace.
         */
        @Override
        List<CLIEmitLine> emitCLI(ParserContext pctx) {
            List<CLIEmitLine> annotatedLines = new ArrayList<>();
            Leaf leaf = (Leaf)node;

            printDebug("emit leaf %s (default: %s), leaf mode %s, pctx.mode %s", this, isDefault(), leaf.getDefaultMode(), pctx.cliEmitDefaultMode);

            // Under FORCED_ALL every default is printed. Otherwise a node mode other than EXPLICIT
            // takes precedence over the context mode, and FORCED_EXPLICIT or FORCED_TRIM override
            // both. For example, with default "10" and node mode EXPLICIT: context TRIM skips the
            // leaf, while context EXPLICIT prints it only when "10" was set explicitly rather than
            // left null.
            if (isDefault() && pctx.cliEmitDefaultMode != DefaultHandlingMode.FORCED_ALL) {
                /* we need to consider defaults */
                DefaultHandlingMode mode = leaf.getDefaultMode() != DefaultHandlingMode.EXPLICIT ? leaf.getDefaultMode() : pctx.cliEmitDefaultMode;
                if (pctx.cliEmitDefaultMode == DefaultHandlingMode.FORCED_EXPLICIT) {
                    mode = DefaultHandlingMode.EXPLICIT;
                } else if (pctx.cliEmitDefaultMode == DefaultHandlingMode.FORCED_TRIM) {
                    mode = DefaultHandlingMode.TRIM;
                }
                if (mode == DefaultHandlingMode.TRIM || (mode == DefaultHandlingMode.EXPLICIT && value == null)) {
                    printDebug("skipping trimmed default (%s) of '%s'", leaf.defaultVal, node);
                    return annotatedLines;
                }
            }

            String val = null;
            CLIEmitLine line = new CLIEmitLine(this);
            line.isDelete = actionDelete;
            // cliToken receives the delete flag, so delete lines can use a different token.
            line.add(node.cliToken(actionDelete), false);
            // On delete with noValueOnDelete no value is printed. Otherwise an unset value falls
            // back to the schema default.
            if (!actionDelete || !leaf.leafCLIAnnotations().noValueOnDelete) {
                val = getUntransformed();
                if (val == null) {
                    val = leaf.defaultVal;
                }
            }

            // A show-no leaf becomes a delete line when it has no value.
            if (isShowNo) {
                line.isDelete = (val == null);
            } else if (leaf.isBooleanNo()) {
                // Boolean-no leaves never print their value. The line is a delete when the value
                // is unset, when it is "false" and not being deleted, or when it is "true" and
                // being deleted.
                line.isDelete = (val == null || ("false".equals(val) && !actionDelete) || ("true".equals(val) && actionDelete));
                val = null;
            }

            if (val != null) {
                // Values containing whitespace are quoted so they stay one CLI token.
                if (mustQuoteValue(val)) {
                    val = NedString.stringQuote(val);
                }
                line.add(val, node.getCLIAnnotations().isJoined);
            }
            // Callbacks run on the finished line before it is returned, so they can change it.
            callCallbacks(line, pctx);
            annotatedLines.add(line);
            return annotatedLines;
        }

        /** True if the value contains any whitespace */
        boolean mustQuoteValue(String val)
        {
            // Tabs and newlines count as whitespace too, since Character.isWhitespace is used.
            for (int i = 0; i < val.length(); i++) {
                if (Character.isWhitespace(val.charAt(i)))
                    return true;
            }
            return false;
        }

        /** Retrieve value using an XPath relative to the leaf. Only the leaf itself
         * (null, empty or '.') and paths starting with '../' are handled.
         */
        @Override
        public String value(String xpath) {
            // Each "../" is stripped and resolved one level up. For example, "../../x" asks the
            // parent for "../x". Any other non-empty path except "." throws.
            if (xpath != null && xpath.length() != 0 && !xpath.equals(".")) {
                if (xpath.startsWith("../")) {
                    return parent.value(xpath.substring(3));
                }
                throw new RuntimeException(String.format("Evaluating invalid xpath '%s' relative to %s", xpath, getKeyPath()));
            }
            return value;
        }

        @Override
        public boolean contains(String xpath) {
            throw new RuntimeException(String.format("Can't call contains on leaf %s", node.xpath()));
        }

        @Override
        public List<String> getAllKeyPaths() {
            List<String> keyPaths = new ArrayList<String>();
            // Key leaves contribute no key path of their own. A non-key leaf contributes exactly
            // its own path.
            if (!node.isKey()) {
                keyPaths.add(getKeyPath());
            }
            return keyPaths;
        }
    }

    
    /**
     * Sequenced node interface to indicate that the schema represents an
     * ordered list or leaf-list.
     *
     */
    public static interface SequencedNode {

        /**
         * Return <i>true</i> if the list or leaf-list is ordered-by user.
         *
         * @return a boolean indicating ordered-by user (or system).
         */
        public boolean isOrderedByUser();

    }

    // The schema node behind a sequence must implement SequencedNode, because isOrderedByUser
    // casts it without a check.
    public abstract class TreeSequence extends TreeContainer {
        List<TreeNode> sequence;
        TreeSequence(Node node) {
            super(node);
            sequence = new ArrayList<TreeNode>();
        }
        /**
         * Marks this sequence and every child for deletion, recursing down the whole subtree.
         */
        public void deleteRecursive() {
            actionDelete = true;
            for (TreeNode i : sequence)
                i.deleteRecursive();
        }
        @Override
        public final void prune(XPathDataProvider dataProvider,
                                DefaultHandlingMode defaultMode) {
            pruneChildList(sequence, dataProvider, defaultMode);
        }
        /**
         * Walks getSequence rather than the raw list, so for lists that are not ordered-by-user
         * the digest does not depend on insertion order.
         */
        @Override
        final void updateHash(MessageDigest md, boolean recursive) {
            for (TreeNode c : getSequence()) {
                if (recursive)
                    c.updateHash(md, true);
                else
                    md.update(c.merkleHash());
            }
        }
        abstract TreeNode newInstance();
        TreeNode newInstance(TreeNode child) {
            sequence.add(child);
            // Entries take the sequence's parent as their parent, not the sequence itself.
            child.parent = this.parent;
            rehash();
            return child;
        }
        public void emitXML(XMLWriter xml) throws IOException {
            if (actionDelete && xml.isNSOData() && xml.ignoreDelete(this)) {
                printDebug("skipping delete of seq '%s'", node);
                return;
            }
            printDebug("TreeSequence::emitXML: '%s'", node);
            // Canonical writers get key-sorted order for system-ordered lists; other writers see
            // entries in the order they were added.
            List<TreeNode> subTrees = xml.canonical() ? getSequence() : sequence;
            for (TreeNode subTree : subTrees) {
                subTree.emitXML(xml);
            }
        }
        public List<CLIEmitLine> emitCLI(ParserContext parserContext) {
            List<CLIEmitLine> annotatedLines = new ArrayList<>();
            printDebug("TreeSequence::emitCLI: '%s'", node);
            for (TreeNode subTree : getSequence()) {
                annotatedLines.addAll(subTree.emitCLI(parserContext));
            }
            return annotatedLines;
        }

        public boolean isOrderedByUser() {
            return ((SequencedNode) node).isOrderedByUser();
        }

        /**
         * Sorting happens on every call for lists that are not ordered-by-user; user-ordered lists
         * return the live list itself.
         */
        public List<TreeNode> getSequence() {
            if (! isOrderedByUser())
                return getSortedSequence();
            return sequence;
        }

        @Override
        public boolean isEmpty() { return sequence.isEmpty(); }

        public abstract List<TreeNode> getSortedSequence();
    }

    public
    class TreeList extends TreeSequence {
        // Direct access to lookup instances. For non-user ordered-by,
        // use implicit 'key' ordering.
        // Note we always use the canonical form of the literal value
        // as map instance key
        Map<String, TreeNode> keyedInstances;
        TreeList(Node node) {
            super(node);
        }
        /**
         * Only entries already indexed by key are touched; entries in the sequence that were never
         * keyed stay unchanged.
         */
        public void setDelete(boolean actionDelete) {
            if (keyedInstances != null && keyedInstances.values() != null) {
                for (TreeNode i : keyedInstances.values())
                    i.setDelete(actionDelete);
            }
        }
        TreeNode newInstance() {
            TreeListEntry tle = new TreeListEntry(node, this);
            return newInstance(tle);
        }

        public List<String> getAllKeyPaths() {
            List<String> keyPaths = new ArrayList<>();

            printDebug("getAllKeyPaths() in list %s", node);
            for (TreeNode c : sequence) {
                keyPaths.addAll(c.getAllKeyPaths());
            }

            return keyPaths;
        }

        /**
         * For each keyed entry of the other list, finds or creates an entry with the same compound
         * key here and merges it in. Requires other to be a TreeList whose key map has been built.
         */
        public void mergeWith(TreeContainer other) {
            TreeList otherList = (TreeList) other;
            for (Map.Entry<String,TreeNode> ce :  otherList.keyedInstances.entrySet()) {
                printDebug("MERGE %s with %s", this, other);
                TreeListEntry newEntry =
                    getListEntry(ce.getKey(), true);
                newEntry.mergeWith((TreeContainer) ce.getValue());
            }
        }

        /**
         * Builds the lookup key by joining canonical key values with single spaces, in schema key
         * order. For example, keys {name=x, id=1} with keyNames [id, name] give "1 x", assuming
         * getTransformed leaves both values unchanged. A missing key takes the leaf default. If
         * there is no default, it throws and reports the schema file and line.
         */
        private String compoundKeys(Map<String,String> keys) {
            ListNode list = (ListNode) node;
            StringBuilder compoundKey = new StringBuilder();
            for (String keyName : list.keyNames) {
                if (compoundKey.length() > 0)
                    compoundKey.append(" ");
                String keyValue = keys.get(keyName);
                if (keyValue == null) {
                    // defaultly created listentry
                    keyValue = ((Leaf) list.getKeyLeaf(keyName)).defaultVal;
                    if (keyValue == null)
                        throw new RuntimeException(String
                                                   .format("Missing key '%s' in %s (%s:%d)",
                                                           keyName,
                                                           list.xpath(),
                                                           node.getYstmt().fileName, node.getYstmt().stmtStartLine));
                }
                // canonicalize key values
                // @@@ note: for each list entry read - could be slow?
                Leaf keyLeaf = (Leaf)list.getKeyLeaf(keyName);
                TreeLeaf transLeaf = new TreeLeaf(keyLeaf, keyValue);
                keyValue = transLeaf.getTransformed();
                compoundKey.append(keyValue);
            }
            return compoundKey.toString();
        }
        /**
         * Only the keys given are compared, so a partial key map can match and drop several
         * entries from the sequence. Values are compared against the stored leaf values, not the
         * canonical form.
         */
        void removeInstance(Map<String, String> keys) {
            // @@@ try find and validate keys
            List<TreeNode> foundInstances = new ArrayList<>();
            for (TreeNode inst : sequence) {
                TreeNode foundInstance = inst;
                TreeListEntry entry = (TreeListEntry) inst;
                for (Map.Entry<String,String> keyEntry : keys.entrySet()) {
                    String keyName = keyEntry.getKey();
                    String keyValue = keyEntry.getValue();
                    TreeLeaf instKey = (TreeLeaf) entry.children.get(keyName);
                    if (! keyValue.equals(instKey.value)) {
                        foundInstance = null;
                        break;
                    }
                }
                if (foundInstance != null)
                    foundInstances.add(foundInstance);
            }
            // Removal happens after the scan so the sequence is not changed while it is being
            // iterated.
            for (TreeNode inst : foundInstances) {
                printDebug("REMOVE_INSTANCE: %s", inst);
                sequence.remove(inst);
            }
            // The key map is updated by compound key, so keys it lacks are filled from defaults,
            // and it throws if they have none.
            String iKey = compoundKeys(keys);
            printDebug("REMOVE_KEYEDINSTANCE: %s{%s}", node, iKey);
            keyedInstances.remove(iKey);
            rehash();
        }
        void removeInstance(TreeListEntry entry) {
            printDebug("REMOVE_TLE_INSTANCE: %s", entry);
            sequence.remove(entry);
            if (keyedInstances != null)
                for (Map.Entry<String, TreeNode> e : keyedInstances.entrySet()) {
                    if (e.getValue() == entry) {
                        printDebug("REMOVE_TLE_KEYEDINSTANCE: %s", e.getKey());
                        // The loop stops right after removing, because removing from a HashMap
                        // during iteration and then continuing would throw
                        // ConcurrentModificationException.
                        keyedInstances.remove(e.getKey());
                        break;
                    }
                }
            rehash();
        }

        // Match path tries to find an instance given some key leaf values
        // Should return null if the instance can't be found and create==false.
        // If create==true and the list entry can't be found a new entry
        // is created and defaults are applied to any missing key value.
        TreeListEntry getListEntry(MatchResult match, boolean create) {
            ListNode list = (ListNode) node;
            TreeListEntry entry = null;

            // For multi-key lists, only key values present in the match are passed on;
            // compoundKeys fills the missing ones from their defaults.
            if (list.keyNames.length > 1) {
                Map<String,String> keyMap = new HashMap<>();
                for (Leaf key : list.keyLeaves) {
                    if (match.matchValues.containsKey(key))
                        keyMap.put(key.getName(), match.matchValues.get(key));
                }
                entry = getListEntry(keyMap, create);
            } else {
                // Simple key
                String keyName = list.keyNames[0];
                Leaf keyLeaf = (Leaf) list.getKeyLeaf(keyName);
                String key = match.matchValues.get(keyLeaf);
                if (key == null)
                    key = keyLeaf.defaultVal;
                // Single-key lists fall back to the key leaf's default when the match has no
                // value.
                entry = getListEntry(key, create);
            }

            return entry;
        }

        //
        // key path should map to a list instance entry
        // partial key paths should be expanded using theirs defaults
        //
        public TreeListEntry getListEntry(Map<String,String> keyMap,
                                          boolean create) {
            // First find the instance for the keys relative to 'list'
            String compoundKey = compoundKeys(keyMap);

            // This lookup also creates the key map on first use.
            TreeListEntry entry = getListEntry(compoundKey, false);

            if (entry == null && create) {
                // We need to actually create a new list entry
                byte[] tmpH = hash;
                hash = null;          // @@@ hack
                ListNode list = (ListNode) node;
                entry = (TreeListEntry) newInstance(); // sequence.add
                keyedInstances.put(compoundKey, entry);
                entry.iKey = compoundKey;
                for (String keyName : list.keyNames) {
                    TreeLeaf keyLeaf = (TreeLeaf) entry.getTree(keyName);
                    // Keys absent from keyMap get the schema default, matching what compoundKeys
                    // used for the map key.
                    keyLeaf.setCanonical(keyMap.getOrDefault(keyName, ((Leaf) keyLeaf.node).defaultVal));
                }
                hash = tmpH;
                rehash();
            }

            return entry;
        }

        public TreeListEntry getListEntry(String key, boolean create) {
            TreeListEntry entry = null;
            if (keyedInstances == null)
                keyedInstances = new HashMap<>();
            // The map is looked up with the key exactly as given, so callers must pass the
            // canonical, space-joined form that compoundKeys produces.
            if (keyedInstances.containsKey(key)) {
                // existing keyed instance
                entry = getKeyedInstance(key);
            } else if (create) {
                // add instance
                byte[] tmpH = hash;
                hash = null;          // @@@ hack
                ListNode list = (ListNode) node;
                entry = (TreeListEntry) newInstance();
                if (list.keyNames.length > 1) {
                    Map<String,String> keyMap = new HashMap<>();
                    List<String> keyVals = extractSpaceSeparatedValues(key);
                    // A multi-key string must have one space-separated value per key; defaults are
                    // not filled in on this path, so any other count throws.
                    if (keyVals.size() != list.keyNames.length) {
                        throw new RuntimeException("Can't handle missing default key(s) in multi-key list");
                    } else {
                        int keyNum = 0;
                        for (String keyName : list.keyNames) {
                            TreeLeaf keyLeaf = (TreeLeaf) entry.getTree(keyName);
                            keyLeaf.setCanonical(keyVals.get(keyNum++));// CANON!
                        }
                    }
                } else {
                    // Simple key
                    TreeLeaf keyLeaf = (TreeLeaf) entry.getTree(list.keyNames[0]);
                    key = keyLeaf.setCanonical(key);
                    // For a single key, the entry is stored under its transformed value so later
                    // compoundKeys lookups find it.
                    key = keyLeaf.getTransformed();
                }
                keyedInstances.put(key, entry);
                entry.iKey = key;
                hash = tmpH;
                rehash();
            }
            printDebug("GET_LIST_ENTRY: %s/%s{%s}", parent, node.getName(), key);
            return entry;
        }

        TreeListEntry getKeyedInstance(String iKey) {
            return (TreeListEntry) keyedInstances.get(iKey);
        }
        TreeListEntry getExistingKeyedInstance(TreeListEntry entry) {
            String iKey = compoundKeys(entry.keyMap());
            TreeListEntry old = null;
            if (keyedInstances != null)
                old = (TreeListEntry) keyedInstances.get(iKey);
            return old;
        }
        /**
         * Indexes an entry by its compound key. If an entry with the same key already exists, the
         * new one is merged into it and removed from the sequence, and the older entry is
         * returned, so callers must use the returned entry.
         */
        TreeListEntry addToKeyedInstances(TreeListEntry entry) {
            String iKey = compoundKeys(entry.keyMap());
            if (keyedInstances == null)
                keyedInstances = new HashMap<>();
            TreeListEntry old = (TreeListEntry) keyedInstances.get(iKey);
            if (old != null) {
                old.mergeWith(entry);
                sequence.remove(entry);
                entry = old;
            } else {
                keyedInstances.put(iKey, entry);
                entry.iKey = iKey;
            }
            rehash();
            return entry;
        }
        public List<TreeNode> getSortedSequence() {
            List<TreeNode> sortedSeq = new ArrayList<TreeNode>();
            TreeSet<String> sortedKeys = new TreeSet<String>();

            // Builds the key index from the sequence the first time it is needed; duplicate keys
            // are merged on the way.
            if (keyedInstances == null) {
                for (TreeNode n : sequence) {
                    addToKeyedInstances((TreeListEntry) n);
                }
            }
            if (keyedInstances != null)
                sortedKeys.addAll(keyedInstances.keySet());
            // Keys sort as plain strings, so "10" comes before "9".
            for (String k : sortedKeys)
                sortedSeq.add(getKeyedInstance(k));
            return sortedSeq;
        }
        /**
         * Moves entry to "first", "last", or "before"/"after" the entry found by relativeToKeys.
         * It returns false for an unknown position, a missing reference entry, or an entry already
         * at the reference index. It does not rehash.
         */
        public boolean insert(TreeListEntry entry, String where, Map<String,String> relativeToKeys) {
            boolean didMove = true;
            switch (where) {
            case "first":
                sequence.remove(entry);
                sequence.add(0, entry);
                break;
            case "last":
                sequence.remove(entry);
                sequence.add(entry);
                break;
            case "before":
            case "after":
                String iKey = compoundKeys(relativeToKeys);
                TreeNode relativeTo = keyedInstances.get(iKey);
                int insertAt = sequence.indexOf(relativeTo);
                int oldPos = sequence.indexOf(entry);
                if (insertAt > -1 && oldPos != insertAt) {
                    if ("after".equals(where))
                        insertAt++;
                    // Adding first and then removing the old slot avoids index drift. For [A,B,C],
                    // moving C after A gives insertAt 1, then [A,C,B,C], then the old index 2
                    // becomes 3 and is removed, leaving [A,C,B].
                    sequence.add(insertAt, entry);
                    // Remove the old position, shifted if it was after the insert point
                    if (oldPos > -1) {
                        // Only an old position at or after the insert point shifted right when the
                        // entry was added. If the entry was not in the list yet (oldPos -1), it is
                        // simply inserted.
                        if (oldPos > insertAt)
                            oldPos++;
                        sequence.remove(oldPos);
                    }
                } else {
                    didMove = false;
                }
                break;
            default:
                didMove = false;
            }
            return didMove;
        }
    }

    /**
     * Per-leaf parser flags; flatList makes emitCLIValues write leaf-list values without the
     * surrounding brackets.
     */
    public static final class ParserLeafAnnotations extends ParserAnnotations {
        boolean noValueOnDelete;
        boolean isBooleanNo;
        boolean flatList = false;
        /**
         * Maximum number of words the value may consume. It is 0 for empty and boolean-no leaves,
         * 1 by default, and 32767 for unbounded multi-value leaves and leaf-lists; extractType
         * sets it through setMultiWord, which narrows the int to a short.
         */
        short wordCnt;
        /**
         * Taken from min-elements; matchImpl rejects a multi-word match that consumed fewer words
         * than this.
         */
        short wordMin;

        public void setMultiWord(int wordCnt) {
            this.wordCnt = (short)wordCnt;
        }

    }

    /**
     * Each member in sequence is a TreeLeaf holding one string value; duplicates are not rejected
     * on insert, so callers such as mergeWith do their own value checks.
     */
    public class TreeLeafList extends TreeSequence {
        String rawValue; // raw string value on the ncs hkeypath format
        TreeLeafList(Node node) {
            super(node);
        }

        @Override
        TreeNode newInstance() {
            // Appends a member with a null value; setLeafListValue depends on this and fills the
            // value right after.
            return newInstance(new TreeLeaf(node, null));
        }

        @Override
        public void setDelete(boolean actionDelete) {
            // The flag is pushed to every member because emitCLIValues selects members by
            // comparing each member's flag with the list's.
            this.actionDelete = actionDelete;
            for (TreeNode c : sequence) {
                c.setDelete(actionDelete);
            }
        }

        @Override
        public void mergeWith(TreeContainer other) {
            // Union by value: members of other whose value is not already present are appended as
            // the same objects, in other's order. current is not updated in the loop, so
            // duplicates inside other itself are all added.
            TreeLeafList otherLeafList = (TreeLeafList) other;
            Set<String> current = sequence.stream().map(
                    l -> ((TreeLeaf) l).value).collect(Collectors.toSet());
            for (TreeNode n : otherLeafList.sequence) {
                if (!current.contains(((TreeLeaf) n).value)) {
                    sequence.add(n);
                }
            }
        }

        public void copyFrom(TreeLeafList other) {
            for (TreeNode n : other.getSequence()) {
                TreeLeaf l = (TreeLeaf) n;
                // Builds a fresh TreeLeaf per value and appends; the existing sequence is not
                // cleared first.
                newInstance(new TreeLeaf(node, l.getValue()));
            }
        }
        //    Diff with a single diff node per leaf-list
        public void diffCreate(TreeLeafList from, TreeLeafList to) {
            // Deletes are recorded only for parser-annotated nodes without cli-replace-all;
            // otherwise the result is just a copy of 'to', appended to whatever is already in the
            // sequence.
            boolean storeDeletes = (this.node.annotations instanceof ParserAnnotations)
                   && !this.node.hasAnnotation("ralnetra-common", "cli-replace-all");
            if (storeDeletes) {
                sequence = new ArrayList<>();       // reset the sequence
                Set<String> toValues = new HashSet<>();        // to set of values
                for (TreeNode n : to.sequence) {
                    toValues.add(((TreeLeaf) n).getValue());
                }
                // Maps each old value to its index in 'from'; with duplicate values the last index
                // wins.
                Map<String, Integer> fromValues = new HashMap<>();
                for (int i = 0; i < from.sequence.size(); i++) {
                    fromValues.put(((TreeLeaf) from.sequence.get(i)).getValue(), i);
                }

                Iterator<TreeNode> fromIter = from.getSequence().iterator();
                Iterator<TreeNode> toIter = to.getSequence().iterator();
                // Continue while 'from' has data to process or a 'from' value is still pending
                boolean advanceFrom = true;
                String fromValue = null;
                boolean didInsert = false;
                printDebug("diffCreate(%s, %s)", from, to);
                // When advanceFrom is false the pending fromValue is examined again against the
                // next 'to' value instead of pulling a new one. Example, ordered-by-user, from
                // [a,b,c], to [a,c,b]: a matches a and is kept; b meets c, so c is added with
                // obu-moved-from 2 and b stays pending; b then matches b and gets obu-moved-from
                // 1; c finds 'to' exhausted. Result: a, c(2), b(1).
                while (advanceFrom ? fromIter.hasNext() : true) {
                    fromValue = advanceFrom ? ((TreeLeaf) fromIter.next()).getValue() : fromValue;
                    advanceFrom = true;
                    // A value missing from 'to' becomes a delete member. Example, not
                    // ordered-by-user, from [a,b], to [b,c]: a becomes a delete, b is skipped as
                    // existing, and the tail loop adds c.
                    if (!toValues.contains(fromValue)) {
                        TreeLeaf toBeDeleted = new TreeLeaf(node, fromValue);
                        toBeDeleted.actionDelete = true;
                        newInstance(toBeDeleted);
                        printDebug("DELETE %s at %d", fromValue, fromValues.get(fromValue));
                    } else {
                        if (toIter.hasNext()) {
                            TreeLeaf toLeaf = new TreeLeaf(node, ((TreeLeaf) toIter.next()).getValue());
                            String toValue = toLeaf.getValue();
                            if (!fromValue.equals(toValue)) {
                                advanceFrom = false;
                                // didInsert is never reset, so once one mismatch is seen every
                                // later value that existed in 'from' is marked as moved.
                                didInsert = true;
                                printDebug("INSERT %s at %d", toValue, sequence.size());
                            }
                            boolean didExist = fromValues.containsKey(toValue);
                            if (isOrderedByUser() && didExist && didInsert) {
                                int movedFrom = fromValues.get(toValue);
                                toLeaf.setAttribute("obu-moved-from", String.format("%d", movedFrom));
                                printDebug("MOVED '%s' %d -> %s", toValue, movedFrom, sequence.size());
                            }
                            // For lists not ordered by user, only values new to 'from' are
                            // emitted; values that already existed are skipped.
                            if (!isOrderedByUser() && didExist) {
                                continue;
                            }
                            newInstance(toLeaf);
                        }
                    }
                }
                // Emits 'to' values left over after 'from' is exhausted, applying the same moved
                // and skip rules as the main loop.
                while (toIter.hasNext()) {
                    TreeLeaf toLeaf = new TreeLeaf(node, ((TreeLeaf) toIter.next()).getValue());
                    String toValue = toLeaf.getValue();
                    boolean didExist = fromValues.containsKey(toValue);
                    if (isOrderedByUser() && didExist && didInsert) {
                        int movedFrom = fromValues.get(toValue);
                        toLeaf.setAttribute("obu-moved-from", String.format("%d", movedFrom));
                        printDebug("MOVEDLAST '%s' %d -> %s", toValue, movedFrom, sequence.size());
                    }
                    if (!isOrderedByUser() && didExist) {
                        continue;
                    }
                    newInstance(toLeaf);
                }
            } else {
                copyFrom(to);
            }
        }

        /**
         * If a member with this value exists, it is removed and false returned, so the two
         * operations cancel. Otherwise the child is appended, unless it is a delete and
         * storeDeletes is false, and true is returned.
         */
        boolean delInstance(TreeLeaf child, boolean storeDeletes) {
            if (deleteMember(child.getValue())) {
                return false;
            }
            if (!child.actionDelete || storeDeletes) {
                newInstance(child);
            }
            return true;
        }

        public boolean deleteMember(String value) {
            // Linear scan that removes only the first matching member and rehashes.
            for (int i = 0; i < sequence.size(); i++) {
                TreeLeaf leaf = (TreeLeaf) sequence.get(i);
                if (value.equals(leaf.getValue())) {
                    printDebug("PRUNE LEAF_LIST: %s - ", this, value);
                    sequence.remove(i);
                    rehash();
                    return true;
                }
            }
            return false;
        }

        public TreeLeaf addMember(String value) {
            TreeLeaf dataLeaf = new TreeLeaf(node, value);
            newInstance(dataLeaf);
            return dataLeaf;
        }

        public String getLeafListValue() {
            return rawValue;
        }

        public void setLeafListValue(String value) {
            rawValue = value;
            // Assumes the node carries ParserLeafAnnotations; any other annotation type fails the
            // cast.
            ParserLeafAnnotations annotations = (ParserLeafAnnotations) node.annotations;
            List<String> values;
            if (annotations.rangeList) {
                // Range lists expand entries like "1-3" through expandRanges, numerically when the
                // leaf type is numerical; other lists are split on spaces.
                values = expandRanges(value, isNumerical(((Leaf) node).schemaType));
            } else {
                values = extractSpaceSeparatedValues(value);
            }
            // The hash is held aside and cleared while the members are rebuilt, then restored and
            // recomputed once over the final set.
            byte[] tmpH = hash;
            hash = null;
            sequence.clear();
            for (String v : values) {
                TreeLeaf leaf = (TreeLeaf) newInstance();
                leaf.value = v;
            }
            hash = tmpH;
            rehash();
        }

        /**
         * Appends one run, preceded by a comma when the buffer is not empty. Enumerations use
         * "first-last" only for runs of three or more tokens and "first,last" for two. Numbers use
         * "first-last" for any increasing run, so 3..4 gives "3-4".
         */
        private void emitRangePart(long firstVal, long lastVal, StringBuilder sbuf,
                                   Schemas.SchemaTypeEnumeration enumeration) {
            if (sbuf.length() > 0) {
                sbuf.append(",");
            }
            if (firstVal != lastVal) {
                if (enumeration != null) {
                    String fv = enumeration.getToken((int) firstVal);
                    String lv = enumeration.getToken((int) lastVal);
                    if (lastVal - firstVal > 1) {
                        sbuf.append(String.format("%s-%s", fv, lv));
                    } else {
                        sbuf.append(String.format("%s,%s", fv, lv));
                    }
                } else {
                    if (lastVal - firstVal > 0) {
                        sbuf.append(String.format("%d-%d", firstVal, lastVal));
                    } else {
                        sbuf.append(String.format("%d,%d", firstVal, lastVal));
                    }
                }
            } else {
                if (enumeration != null) {
                    sbuf.append(enumeration.getToken((int) firstVal));
                } else {
                    sbuf.append(String.format("%d", firstVal));
                }
            }
        }

        // Uses the node's own delete flag as second argument
        public boolean emitCLIValues(StringBuilder leafListValues) {
            return emitCLIValues(leafListValues, actionDelete);
        }

        /**
         * Includes members whose delete flag equals actionDelInclude, plus any member carrying
         * obu-moved-from whatever its flag. The return value is true when some member was excluded
         * or was moved, and emitCLI then adds a separate delete line.
         */
        public boolean emitCLIValues(StringBuilder leafListValues, boolean actionDelInclude) {
            boolean isMixed = false;
            ParserLeafAnnotations annotations = node.annotations instanceof ParserLeafAnnotations ?
                    (ParserLeafAnnotations) node.annotations : null;
            if (annotations != null && annotations.rangeList) {
                printDebug("TreeSequence::emitCLIValues: '%s' (range leaf-list)", node);
                List<Long> values = new ArrayList<>();
                boolean isEnum = ((Leaf) node).schemaType instanceof Schemas.SchemaTypeEnumeration;
                Schemas.SchemaTypeEnumeration enumeration = isEnum ?
                        (Schemas.SchemaTypeEnumeration) ((Leaf) node).schemaType : null;
                for (TreeNode subTree : getSequence()) {
                    TreeLeaf leaf = (TreeLeaf) subTree;
                    String obuMovedFrom = leaf.getAttribute("obu-moved-from");
                    if (leaf.actionDelete != actionDelInclude || obuMovedFrom != null) {
                        isMixed = true;
                        if (obuMovedFrom == null) {
                            continue;
                        }
                    }
                    String leafValue = leaf.getValue();
                    long v;
                    if (isEnum) {
                        // Enumeration members are converted to their integer values so runs can be
                        // detected; the tokens are restored in emitRangePart.
                        v = enumeration.getValue(leafValue);
                    } else {
                        v = Long.parseLong(leafValue);
                    }
                    values.add(v);
                }
                if (values.size() == 0) {
                    return isMixed;
                }
                long firstVal = values.get(0);
                long lastVal = firstVal;
                long curVal;
                long d;
                // Values are processed in sequence order, and a run continues while each step is 0
                // or +1. Example: 1,2,3,5,7,8 gives "1-3,5,7-8". The run 1..3 closes at 5, 5
                // closes alone at 7, and the final run 7..8 is written after the loop.
                for (long v : values) {
                    curVal = v;
                    d = curVal - lastVal;
                    if (d > 1 || d < 0) {
                        emitRangePart(firstVal, lastVal, leafListValues, enumeration);
                        firstVal = curVal;
                        lastVal = curVal;
                    } else {
                        lastVal = curVal;
                    }
                }
                emitRangePart(firstVal, lastVal, leafListValues, enumeration);
            } else {
                printDebug("TreeSequence::emitCLIValues: '%s' (non-range leaf-list)", node);
                // Without flatList the values are wrapped as "[ v1 v2 ]".
                boolean flatList = annotations != null && annotations.flatList;
                if (!flatList) {
                    leafListValues.append("[ ");
                }
                boolean first = true;
                for (TreeNode subTree : getSequence()) {
                    TreeLeaf leaf = (TreeLeaf) subTree;
                    String obuMovedFrom = leaf.getAttribute("obu-moved-from");
                    if (leaf.actionDelete != actionDelInclude || obuMovedFrom != null) {
                        isMixed = true;
                        if (obuMovedFrom == null) {
                            continue;
                        }
                    }
                    if (!first) {
                        leafListValues.append(" ");
                    }
                    leafListValues.append(leaf.getValue());
                    first = false;
                }
                if (!flatList) {
                    leafListValues.append(" ]");
                }
            }
            return isMixed;
        }

        @Override
        public String value(String xpath) {
            // A null, empty or "." path yields all member values joined by spaces, with values
            // that contain a space put in double quotes.
            if (xpath == null || xpath.length() == 0 || xpath.equals(".")) {
                StringBuilder leafListVal = new StringBuilder();
                for (TreeNode leaf : getSequence()) {
                    if (leafListVal.length() > 0) {
                        leafListVal.append(" ");
                    }
                    String value = leaf.value((String) null);
                    if (value.contains(" ")) {
                        value = "\"" + value + "\"";
                    }
                    leafListVal.append(value);
                }
                return leafListVal.toString();
            }
            return super.value(xpath);
        }

        @Override
        TreeNode getTreeByKeyPath(String keyPath, boolean create) {
            // A key path of the form "{value}" selects the member with exactly that value; if none
            // exists, null is returned even when create is true.
            if ((keyPath.charAt(0) == '{') && (keyPath.charAt(keyPath.length() - 1) == '}')) {
                String key = keyPath.substring(1, keyPath.length() - 1);
                for (TreeNode leaf : sequence) {
                    if (key.equals(((TreeLeaf) leaf).value)) {
                        return leaf;
                    }
                }
                return null;
            }
            return super.getTreeByKeyPath(keyPath, create);
        }

        @Override
        public List<CLIEmitLine> emitCLI(ParserContext parserContext) {
            List<CLIEmitLine> annotatedLines;
            // With cli-list-syntax each member is emitted through the inherited per-member logic;
            // otherwise the whole list goes on one line.
            if (node.hasAnnotation("ralnetra-common", "cli-list-syntax")) {
                annotatedLines = super.emitCLI(parserContext);
            } else {
                StringBuilder leafListValues = new StringBuilder();
                boolean isMixed = emitCLIValues(leafListValues);
                annotatedLines = new ArrayList<>();
                // When members differ in delete state or were moved, a delete line is added first,
                // built from the delete-form token and the deleted plus moved members. The main
                // line follows, so moved members appear in both lines, removed and then added
                // again.
                if (isMixed) {
                    StringBuilder leafListDelValues = new StringBuilder();
                    emitCLIValues(leafListDelValues, true);
                    CLIEmitLine noline = new CLIEmitLine(this);
                    noline.isDelete = true;
                    noline.add(node.cliToken(true), false);
                    noline.add(leafListDelValues.toString(), false);
                    annotatedLines.add(noline);
                }
                // The main line uses the list's own delete flag both for its token and for which
                // members it includes.
                if (leafListValues.length() > 0) {
                    CLIEmitLine line = new CLIEmitLine(this);
                    line.isDelete = actionDelete;
                    line.add(node.cliToken(actionDelete), false);
                    line.add(leafListValues.toString(), false);
                    annotatedLines.add(line);
                }
            }
            return annotatedLines;
        }

        @Override
        public List<TreeNode> getSortedSequence() {
            // Sorts a copy, so the stored order is left unchanged. Null values sort first;
            // numerical leaves compare as parsed longs, others lexically.
            List<TreeNode> sortedSeq = new ArrayList<>();
            sortedSeq.addAll(sequence);
            final boolean isNumerical = ((Leaf) node).schemaType instanceof Schemas.SchemaTypeNumerical;
            Collections.sort(sortedSeq, new Comparator<TreeNode>() {
                @Override
                public int compare(TreeNode l1, TreeNode l2) {
                    String v1 = ((TreeLeaf) l1).value;
                    String v2 = ((TreeLeaf) l2).value;
                    if (v1 == null || v2 == null) {
                        return v1 == null && v2 == null ? 0 : (v1 == null ? -1 : 1);
                    }
                    if (isNumerical) {
                        long c = Long.parseLong(v1) - Long.parseLong(v2);
                        return c == 0 ? 0 : (c < 0 ? -1 : 1);
                    }
                    return v1.compareTo(v2);
                }
            });
            return sortedSeq;
        }

        @Override
        public List<String> getAllKeyPaths() {
            // A leaf-list reports only its own key path, never one per member.
            List<String> keyPaths = new ArrayList<String>();
            keyPaths.add(getKeyPath());
            return keyPaths;
        }
    }

    /**
     * A non-static inner class, so it reads config and deleteCmdPrefix from its enclosing Schema;
     * one instance holds the match state of one input line.
     */
    public final class MatchResult  implements XPathDataProvider {
        String fullLine;
        int indentLevel;
        public final MatchLine restOfLine;
        ArrayList<Node> matchNodes;
        Set <Node> skipCandidates;
        Set <Node> skipNodes;
        MatchResult subMatch;

        /**
         * A cursor view over the line. Offsets passed to and returned by its methods are relative
         * to start. line may be an edited copy of fullLine, and editStart is the first position at
         * which an edit was made.
         */
        public final class MatchLine implements CharSequence {
            private int start;
            private int editStart = 0;
            private  String line;

            MatchLine() {
                this.start = 0;
                this.line = fullLine;
            }

            void become(MatchLine other) {
                this.editStart = other.editStart;
                this.start = other.start;
                this.line = other.line;
            }

            int getStart () {
                return start;
            }

            /**
             * Rewinding to before the first edit means the edited text no longer applies, so the
             * original line is restored; for example, with editStart 10, resetStart(4) goes back
             * to fullLine, while resetStart(12) keeps the edit.
             */
            void resetStart(int start) {
                this.start = start;
                if (start < editStart) {
                    this.line = fullLine;
                    this.editStart = 0;
                }
            }

            /**
             * The consumed part of the current line, which may include earlier edits.
             */
            public String getMatched() {
                return line.substring(0, this.start);
            }

            @Override
            public String toString() { return line.substring(this.start); }

            @Override
            public int length() { return line.length() - start; }

            @Override
            public char charAt(int i) { return line.charAt(start + i); }

            /**
             * The search begins at the cursor and a hit is shifted to be relative to it; with line
             * "ab cd" and start 2, indexOf(" ") finds absolute 2 and returns 0, while a miss stays
             * -1.
             */
            public int indexOf(String s) {
                int i =  line.indexOf(s, start);
                if (i >= 0) {
                   i -= start;
                }
                return i;
            }

            public int indexOf(char c) {
                int i = line.indexOf(c, start);
                if (i >= 0) {
                    i -= start;
                }
                return i;
            }

            public String substring(int beginIndex, int endIndex) {
                return line.substring(beginIndex + start, endIndex + start);
            }

            public String substring(int beginIndex) {
                return line.substring(beginIndex + start);
            }

            @Override
            public CharSequence subSequence(int start, int end) throws IndexOutOfBoundsException {
                return line.subSequence(this.start + start, this.start + end);
            }

            public void deletePrefix(int length) {
                this.start += length;
            }

            /**
             * Checks whether this string starts with another string
             *
             * @param s another string
             * @return true iff this string starts verbatim with the other string
             */
            public boolean startsWith (String s) {
                // Compares character by character from the cursor without making a substring,
                // after first rejecting a prefix longer than what remains.
                int len = s.length();
                if (length() < len) {
                    return false;
                }
                int li = this.start;
                for (int si = 0; si < len; si++) {
                    if (line.charAt(li) != s.charAt(si)) {
                        return false;
                    }
                    li++;
                }
                return true;
            }

            /**
             * Removes any leading spaces.
             *
             * @return the length of the rest-of-line
             */
            public int trimLeft() {
                // Only the space character is skipped, not tabs. For "  ab" at start 0, nlen
                // starts at 4, two spaces move start to 2, and 2 is returned; an all-space rest
                // returns 0 with start at the end.
                int rlen = line.length();
                int nlen;

                for (nlen = rlen - start; nlen > 0;  nlen--) {
                    if (line.charAt(start) == ' ') {
                        start++;
                    }
                    else {
                        break;
                    }
                }
                return nlen;
            }

            public void skipRest() {
                // Marks the whole remainder as consumed, so length() becomes 0.
                this.start = line.length();
            }

            public void replaceRest(String newSuffix) {
                // Keeps the consumed prefix unchanged and swaps in a new remainder. editStart is
                // only set while it is still 0, so it keeps the position of the earliest recorded
                // edit.
                StringBuilder newLine = new StringBuilder(this.start +
                                                          newSuffix.length());
                newLine.append(line, 0, this.start);
                newLine.append(newSuffix);
                if (editStart == 0) {
                    editStart = start;
                }
                this.line = newLine.toString();
            }

            /**
             * Like insert and the replace methods, this edits only the remainder but returns the
             * whole edited line, prefix included.
             */
            public  String append(String s) {
                StringBuilder newSuffix = new StringBuilder(length());
                newSuffix.append(this.toString());
                newSuffix.append(s);
                replaceRest(newSuffix.toString());
                return line;
            }

            /**
             * dstOffset is relative to the cursor, not to the start of the line.
             */
            public String insert(int dstOffset, CharSequence s) {
                StringBuilder newSuffix = new StringBuilder(this.toString());
                newSuffix.insert(dstOffset, s);
                replaceRest(newSuffix.toString());
                return line;
            }

            public String replace(CharSequence target, CharSequence replacement) {
                replaceRest(this.toString().replace(target, replacement));
                return line;
            }

            public String replaceAll(String regex, String replacement) {
                replaceRest(this.toString().replaceAll(regex, replacement));
                return line;
            }

            public String replaceAll(Pattern regex, String replacement) {
                replaceRest(regex.matcher(this.toString()).replaceAll(replacement));
                return line;
            }
        }
        /**
         * When set, value and contains fall back to it for nodes that were not matched on this
         * line.
         */
        XPathDataProvider globalContext = null;
        /**
         * Values keyed by schema node identity; matchRanges holds an optional int range per node,
         * which is null when none was given.
         */
        Map<Node, String> matchValues;
        Map<Node, int[]> matchRanges;
        boolean isDelete;
        boolean isShowNo;
        boolean isComment;
        boolean isIncomplete;
        /**
         * Only read through exitContext.
         */
        boolean didExit = false;
        boolean caseBreakSequence = false;
        /**
         * ORed with each node's own prefix-match annotation inside matchToken.
         */
        boolean doPrefixMatch = false;
        Node currentCandidate;

        /**
         * restOfLine must be built after fullLine is assigned, because the MatchLine constructor
         * reads fullLine.
         */
        public MatchResult(String line) {
            this.indentLevel = 0;
            this.fullLine = line;
            this.matchNodes = new ArrayList<>();
            this.skipCandidates = new HashSet<>();
            this.skipNodes = new HashSet<>();
            this.matchValues = new HashMap<>();
            this.matchRanges = new HashMap<>();
            this.restOfLine = new MatchLine();
            this.subMatch = null;
        }

        /**
         * restOfLine is created while fullLine is still null, and become then overwrites its
         * fields; become copies only the delete flags, line, nodes, values, ranges and cursor.
         */
        MatchResult(MatchResult other) {
            this.restOfLine = new MatchLine();
            become(other);
        }

        /**
         * Only one sub-match is held; a second call replaces the first.
         */
        void addSubMatch(MatchResult subMatch) {
            printDebug("ADD SUB-MATCH: '%s' from line '%s'", subMatch.fullLine, this.fullLine);
            this.subMatch = subMatch;
        }

        /**
         * Ancestors are inserted at index 0 one by one while walking upward, so the outermost ends
         * up first. For a leaf under b under a, with neither a context, b is inserted first and
         * then a, giving [a, b, …, leaf]. The walk stops at the first context node.
         */
        void addLeaf(Leaf leaf, String value) {
            addValue(leaf, value);
            matchNodes.add(leaf);
            // add parent containers for leaf
            for (Node parent = (Node)leaf.getDataParent();
                 parent != null && !parent.isContext();
                 parent = (Node)parent.getDataParent()) {
                matchNodes.add(0, parent);
            }
        }

        /**
         * Tells buildDataTree whether a delete line names a specific entry; with no key value
         * matched, a delete goes to every entry of the list.
         */
        boolean hasAnyKeysForList(ListNode list) {
            for (Leaf key: list.keyLeaves) {
                if (matchValues.containsKey(key)) {
                    return true;
                }
            }
            return false;
        }

        TreeNode buildDataTree(TreeNode context) {
            return buildDataTree(context, new ArrayList<>(), null);
        }

        /**
         * current is the tree cursor moved for each matched node, and nextContext is the last
         * context container entered, or the given one. That container is returned so the caller
         * and the sub-match continue below it. context must be a TreeContainer.
         */
        TreeNode buildDataTree(TreeNode context, List<TreeNode> addedNodes, ParserContext parserContext) {
            if (DEBUG) {
                printDebug("buildDataTree, enter: '%s' (%s)", context, context.parent instanceof TreeSequence);
            }
            TreeContainer current = (TreeContainer)context;
            TreeContainer nextContext = (TreeContainer)context;
            List<TreeListEntry> rangeListsToExpand = null;

            for (Node node: matchNodes) {
                if ((node instanceof Choice
                     || node instanceof Case)) {
                    // choice and case nodes have no data tree counterpart
                    continue;
                }

                // > walk up levels as long as node is not our child
                while (current.parent != null && current.node != node.getDataParent()) {
                    current = current.parent;
                    printDebug("lookfor parent of '%s', walk up to '%s'",
                               node, current.node != null ? current.node : "/");
                }

                if (node instanceof Leaf) {
                    Leaf leaf = (Leaf) node;
                    TreeLeaf dataLeaf = null;
                    String value = null;

                    // A leaf-list value becomes one instance per element: range expansion for
                    // range lists, space splitting otherwise.
                    if (leaf instanceof LeafList) {
                        value = matchValues.get(node);
                        List<String> values;
                        if (leaf.getCLIAnnotations().rangeList) {
                            values = Schema.expandRanges(value, isNumerical(leaf.schemaType));
                        }
                        else {
                            values = extractSpaceSeparatedValues(value);
                        }

                        printDebug("buildDataTree, add leaf-list '%s' = '%s'", leaf, value);

                        TreeLeafList leafList = null;

                        // A leaf-list already present under current is reused. If a delete and a
                        // non-delete line meet on it, the list itself is no longer marked as a
                        // delete.
                        if (!current.containsChild(node.getName())) {
                            leafList = new TreeLeafList(node);
                            leafList.actionDelete = isDelete;
                            current.addChild(leafList);
                        }
                        else {
                            leafList = (TreeLeafList) current.children.get(current.prefixedChildName(node));
                            if (leafList.actionDelete != isDelete) {
                                leafList.actionDelete = false;
                                printDebug("Mixed edit/delete in leaf-list: %s", leafList);
                            }
                        }
                        leafList.rawValue = value;

                        // The stored hash is set aside while instances are added or deleted one by
                        // one, then restored and recomputed once by rehash.
                        byte[] tmpH = leafList.hash;
                        leafList.hash = null;
                        for (String v : values) {
                            dataLeaf = new TreeLeaf(node, v);
                            dataLeaf.actionDelete = isDelete;
                            boolean didAdd = true;

                            // Instances are removed only when a parser context is given; without
                            // one a delete still adds the instance with its delete flag. didAdd
                            // decides whether the instance goes into addedNodes.
                            if (isDelete && parserContext != null) {
                                didAdd = leafList.delInstance(dataLeaf, parserContext.storeDeletes);
                            }
                            else {
                                leafList.newInstance(dataLeaf);
                            }
                            if (didAdd) {
                                addedNodes.add(dataLeaf);
                            }
                            if (parserContext != null && leaf.isLeafRefTarget()) {
                                parserContext.addLeafRefTarget(dataLeaf);
                            }
                        }
                        leafList.hash = tmpH;
                        leafList.rehash();
                        // When deletes are not stored, a delete that empties the leaf-list removes
                        // it from its parent.
                        if (leafList.actionDelete
                            && parserContext != null
                            && !parserContext.storeDeletes
                            && leafList.sequence.isEmpty()) {
                            leafList.removeFromParent();
                        }
                        // For lists whose delete command carries no values, the leaf-list node
                        // itself is reported as added, in addition to any instances.
                        if (leafList.actionDelete && ((Leaf)leafList.node).leafCLIAnnotations().noValueOnDelete) {
                            // Add only list node to set of added nodes
                            addedNodes.add(leafList);
                        }
                        continue;
                    }
                    // Leaves of type empty keep a null value.
                    if (!leaf.isTypeEmpty()) {
                        value = matchValues.get(node);
                    }
                    // In an entry that already existed before this match, the key leaf is already
                    // in the tree, so it is fetched instead of adding a second copy.
                    if (!current.candidate && leaf.isKey()) {
                        printDebug("Referring key leaf '%s=%s' in list %s previously present in match", node.getName(), value, current);
                        dataLeaf = (TreeLeaf) current.getTree(leaf, false);
                    }
                    else {
                        dataLeaf = new TreeLeaf(node, value);
                        current.addChild(dataLeaf);
                    }
                    dataLeaf.actionDelete = isDelete;
                    // Leaves annotated for show-no carry the flag. On other leaves a show-no line
                    // becomes a delete, except on keys. A key inside a delete line whose entry is
                    // not itself deleted stays a plain value, so the entry is still identified.
                    if (leaf.getCLIAnnotations().isShowNo) {
                        dataLeaf.isShowNo = isShowNo;
                    }
                    else if (isShowNo && !(node.isKey())) {
                        dataLeaf.actionDelete = true;
                    }
                    else if (isDelete && node.isKey() && !current.actionDelete) {
                        dataLeaf.actionDelete = false;
                    }
                    addedNodes.add(dataLeaf);

                    if (parserContext != null && leaf.isLeafRefTarget()) {
                        parserContext.addLeafRefTarget(dataLeaf);
                    }
                    if (DEBUG) {
                        printDebug("buildDataTree, %s leaf '%s' = '%s'%s",
                                   isDelete ? "remove" : "add", leaf, value, isShowNo ? " (cli-show-no)" :"");
                    }
                    // When deletes are not stored, a deleted or show-no leaf is removed right
                    // after being added, but it stays in addedNodes.
                    if ((dataLeaf.actionDelete || dataLeaf.isShowNo)
                        && parserContext != null
                        && !parserContext.storeDeletes) {
                        current.removeChild(node);
                    }
                }
                else {
                    // Deleting a presence container. If it is the last matched node, a delete
                    // marker is kept only outside FROM_DEVICE and when deletes are stored;
                    // otherwise the container is removed. If it is not last, the TO_DEVICE
                    // direction continues the walk, and any other direction stops the loop, though
                    // the sub-match and range expansion still run.
                    if (isDelete && node.isPresence() ) {
                        boolean doBreak = true;
                        // Delete on the last matched presence node: either keep a delete
                        // marker in the result tree or remove the node
                        if (node == matchNodes.get(matchNodes.size()-1)) {
                            if (parserContext != null
                                && parserContext.parserDirection != ParserDirection.FROM_DEVICE
                                && parserContext.storeDeletes) {
                                // delete operation marker in result tree
                                current = (TreeContainer) current.getTree(node);
                                current.actionDelete = true;
                                addedNodes.add(current);
                            }
                            else {
                                current.removeChild(node);
                            }
                        }
                        else if (parserContext != null && parserContext.parserDirection == ParserDirection.TO_DEVICE) {
                            doBreak = false;
                        }
                        if (doBreak) {
                            // Escape container walk because we have simply deleted parent
                            // container or added delete for entry, either way there is no
                            // more to traverse down
                            break;
                        }
                    }
                    // With at least one key matched, or on a non-delete line, getListEntry selects
                    // or creates the entry from this match; a delete with no keys targets the
                    // whole list.
                    if (node instanceof ListNode) {
                        TreeList list = (TreeList) current.getTree(node, false);
                        if (hasAnyKeysForList((ListNode) node) || !isDelete) {
                            current = list.getListEntry(this, true);
                            // Range-list entries are collected here and expanded only after the
                            // walk and the sub-match have finished adding content.
                            if (current.node.getCLIAnnotations().rangeList && !current.node.isContext()) {
                                if (rangeListsToExpand == null) {
                                    rangeListsToExpand = new ArrayList<>();
                                }
                                rangeListsToExpand.add((TreeListEntry)current);
                            }
                        } else {
                            // Since no keys are specified and we want to delete, be safe and
                            // delete all entries by selecting list and modifying all entries.
                            current = list;
                        }
                        current.actionDelete = isDelete;
                        if (isDelete) {
                            // The whole entry is deleted when the last matched node is a key of
                            // this list, the list is a context, or the entry is a new candidate.
                            // For example, [list, key] on a delete line deletes the entry, while
                            // [list, key, leaf] clears the entry's flag so only the leaf is
                            // deleted.
                            Node lastMatch = matchNodes.get(matchNodes.size()-1);
                            boolean isDeleteListEntry = (lastMatch.isKey() && lastMatch.getParent() == current.node)
                                || current.node.isContext();
                            boolean doDeleteEntry = current.candidate || isDeleteListEntry;
                            if (doDeleteEntry) {
                                printDebug("LIST_DELETE: %s", current);
                            }
                            else {
                                current.actionDelete = false;
                                printDebug("DELETE CHILD IN LIST: %s", current);
                            }
                            if (current == list) {
                                for (TreeNode c: list.sequence) {
                                    c.setDelete(true);
                                }
                            }
                            else if (doDeleteEntry) {
                                current.setDelete(true);
                            }
                            // Without stored deletes the entry is physically removed, and the list
                            // goes too once it has no entries left.
                            if (parserContext != null && !parserContext.storeDeletes && doDeleteEntry) {
                                if (current instanceof TreeListEntry) {
                                    current.removeFromParent();
                                }
                                if (list.sequence.isEmpty()) {
                                    list.removeFromParent();
                                }
                            }
                        }
                        else {
                            // A non-delete line clears a delete flag that an earlier delete line
                            // may have left on the list.
                            list.actionDelete = false;
                        }
                    }
                    else {
                        current = (TreeContainer) current.getTree(node);
                    }
                    addedNodes.add(current);
                    printDebug("buildDataTree, walk to '%s' (%s)", current.node, node.isContext());
                    // The context node entered last becomes the returned context and the parent
                    // for the sub-match.
                    if (node.isContext()) {
                        nextContext = current;
                    }
                }
            }
            // The sub-match is built under the context this line entered, and the context it
            // returns becomes this method's result, so chained lines nest.
            if (subMatch != null) {
                String ctxXPath = nextContext.node != null ? nextContext.node.xpath() : "/";
                printDebug("buildDataTree, traverse sub-match in %s : '%s'", ctxXPath, subMatch.fullLine);
                nextContext = (TreeContainer) subMatch.buildDataTree(nextContext);
                printDebug("buildDataTree, done traverse sub-match in %ss", ctxXPath);
            }
            if (rangeListsToExpand != null) {
                for (TreeListEntry e : rangeListsToExpand) {
                    e.expandRangeList();
                }
            }
            return nextContext;
        }

        // > "clone" of the other..
        void become(MatchResult other) {
            this.isDelete = other.isDelete;
            this.isShowNo = other.isShowNo;
            this.fullLine = other.fullLine;
            this.matchNodes = new ArrayList<>(other.matchNodes);
            this.matchValues = new HashMap<>(other.matchValues);
            this.matchRanges = new HashMap<>(other.matchRanges);
            this.restOfLine.become(other.restOfLine);
        }

        /**
         * Containers are inserted at the size saved before their own matching, ahead of any
         * children matched meanwhile. With a saved size of 2, a child leaf appended at index 2
         * shifts to 3 when its container goes in at 2, so parents come before children as
         * buildDataTree needs.
         */
        void addMatch(Node node, int savedMatchSize) {
            if (node instanceof Container) {
                matchNodes.add(savedMatchSize, node);
            }
            else {
                matchNodes.add(node);
            }

            // Nodes annotated as skip candidates are collected for the matching code.
            if (node.getCLIAnnotations().skipCandidate) {
                skipCandidates.add(node);
            }
        }

        /**
         * Undoes a failed attempt: the cursor returns to the saved offset, which may restore the
         * unedited line, and nodes past the saved size are dropped from the end together with
         * their values and ranges.
         */
        void restoreState(int savedMatchSize, int savedStartOff) {
            restOfLine.resetStart(savedStartOff);

            // > reset (remove current match)
            int curSz = matchNodes.size();
            if (savedMatchSize < curSz) {
                printDebug("RESTORE_STATE: %d -> %d", curSz, savedMatchSize);
                for (int i = curSz - 1; i >= savedMatchSize; i--) {
                    Node n = matchNodes.remove(i);
                    matchValues.remove(n);
                    matchRanges.remove(n);
                }
            }
        }

        /**
         * Trims leading spaces first, so later token matching starts on a word. When end-of-line
         * comments are enabled, a remainder starting with the comment marker is consumed and
         * counts as nothing left.
         */
        boolean hasMore() {
            boolean more;

            int len = restOfLine.trimLeft();
            more = len > 0;
            if (more && config.matchSkipEOLComment && restOfLine.charAt(0) == config.commentMarker) {
                printDebug("SKIP COMMENT AT EOL: %s", restOfLine);
                restOfLine.skipRest();
                more = false;
            }
            return more;
        }

        /**
         * An empty token always matches and consumes nothing. In exact mode the token must be
         * followed by a space or the end of the line, and that space is consumed too: "int" fails
         * on "interface" because the next character is 'e'. In prefix mode the next
         * space-delimited word must be a prefix of the token, so "int" matches "interface"; joined
         * tokens compare exactly token-length characters instead.
         */
        boolean matchToken(String token, ParserAnnotations annotations) {
            boolean didMatch = true;

            int tokenLen = token.length();

            if (tokenLen > 0) {
                boolean doPrefixMatch = this.doPrefixMatch || annotations.prefixMatch;
                if (!doPrefixMatch && !annotations.caseInsensitive) {
                    didMatch = restOfLine.startsWith(token);
                    if (didMatch && !(annotations.isJoined)) {
                        // Must be followed by a space
                        if (restOfLine.length() > tokenLen) {
                            didMatch = restOfLine.charAt(tokenLen) == ' ';
                            tokenLen += 1;
                        }
                    }
                }
                else {
                    int i = -1;
                    if (!annotations.isJoined) {
                        i = restOfLine.indexOf(' ');
                        if (i == -1) {
                            i = restOfLine.length();
                        }
                    }
                    else {
                        i = token.length();
                        if (i > restOfLine.length()) {
                            return false;
                        }
                    }
                    String nextToken = restOfLine.substring(0, i);
                    tokenLen = nextToken.length();

                    if (!doPrefixMatch) {
                        didMatch = nextToken.equalsIgnoreCase(token);
                    }
                    else {
                        if (annotations.caseInsensitive) {
                            didMatch = token.toLowerCase().startsWith(nextToken.toLowerCase());
                        }
                        else {
                            didMatch = token.startsWith(nextToken);
                        }
                    }
                }
                if (didMatch) {
                    // > strip away match
                    restOfLine.deletePrefix(tokenLen);
                }
            }
            return didMatch;
        }

        /**
         * Strips a leading delete prefix and marks the line as a delete; it must run before values
         * are added, because addValue reads isDelete.
         */
        void checkAndHandleDeleteCmd() {
            if (restOfLine.startsWith(deleteCmdPrefix)) {
                isDelete = true;
                restOfLine.deletePrefix(deleteCmdPrefix.length());
                restOfLine.trimLeft();
            }
        }

        /**
         * The loop runs from last to first and overwrites ctx on each hit, so the earliest context
         * node in matchNodes wins. A delete line never enters a context and returns null.
         */
        Context enteredContext() {
            Context ctx = null;
            if (!isDelete) {
                for (int i = matchNodes.size() -1 ; i >= 0; i--) {
                    Node n = matchNodes.get(i);

                    if (n.isContext()) {
                        ctx = ((Container)n).getContext();
                    }
                }
            }
            return ctx;
        }

        boolean exitContext() {
            return didExit;
        }

        void addValue(Node node, String value) {
            addValue(node, value, null);
        }

        /**
         * isIncomplete is recomputed on every call from the node's annotations, choosing the
         * variant for delete lines when isDelete is set, so it reflects the most recently added
         * value.
         */
        void addValue(Node node, String value, int[] range) {
            this.isIncomplete = isDelete
                ? node.getCLIAnnotations().isIncompleteNo
                : node.getCLIAnnotations().isIncomplete;
            printDebug("SETINCOMPLETE %s in %s", this.isIncomplete, node);
            matchValues.put(node, value);
            matchRanges.put(node, range);
        }

        /**
         * One line per matched node, in match order, showing its xpath and its value if one was
         * recorded.
         */
        String show() {
            StringBuilder txt = new StringBuilder();
            for (Node n : matchNodes) {
                String v = matchValues.get(n);
                txt.append("  ");
                txt.append(n.xpath());
                if (v != null) {
                    txt.append(" = ");
                    txt.append(v);
                }
                txt.append("\n");
            }
            return txt.toString();
        }

        public boolean invertDelete() {
            isDelete = !isDelete;
            return isDelete;
        }

        @Override
        public String value(String xpath) {
            String val = null;
            Node n = getNode(xpath);
            if (matchValues.containsKey(n)) {
                val = matchValues.get(n);
            }
            else if (globalContext != null) {
                // fall back to global lookup
                printDebug("VALUE CHECK GLOBAL %s", xpath);
                val = globalContext.value(xpath);
            }
            else if (n instanceof Leaf) {
                // look for default value
                val = ((Leaf) n).defaultVal;
                printDebug("VALUE CHECK DEFAULT %s = %s", xpath, val);
            }
            printDebug("VALUE: %s = %s", xpath, val);
            return val;
        }

        @Override
        public boolean contains(String xpath) {
            boolean wasSet = false;
            Node lookFor = getNode(xpath);

            for (Node n: matchNodes) {
                if (n == lookFor) {
                    wasSet = true;
                    break;
                }
            }
            if (!wasSet && globalContext != null) {
                // fall back to global lookup
                printDebug("CONTAINS CHECK GLOBAL %s", xpath);
                wasSet = globalContext.contains(xpath);
            }
            return wasSet;
        }
    }

    /**
     * Mutable state for one parse run. Nested classes read its current fields (currentLineNumber,
     * currentMatch, currentTextContext, currentDataContext) when they are constructed, so those
     * fields must already describe the line being handled at that moment.
     */
    public class ParserContext implements XPathDataProvider {
        /**
         * One parse failure: the first line that failed with this text, plus every line number
         * where it recurred.
         */
        public class FailInfo {
            public final int lineNum;
            public final String line;
            public final List<Integer> duplicates;

            {
                // The initializer runs before the constructor body, so the list already exists
                // when the constructor adds the first line number, and that number is always entry
                // zero.
                duplicates = new ArrayList<>();
            }

            public FailInfo(int lineNum, String line) {
                this.lineNum = lineNum;
                this.line = line;
                this.duplicates.add(lineNum);
            }
        }

        /**
         * Snapshot of the parser position at a context entry, kept so a callback can be run later
         * against the state as it was then.
         */
        class DelayedContextCallbackState {
            final TreeNode currentDataContext;
            final int indentLevel;
            final int currentLineNumberEnter;
            final MatchResult currentMatch;

            int currentLineNumberExit;
            TreeNode currentDataContextExit;

            /**
             * Copies the enclosing context's current fields. Later parsing therefore cannot change
             * the entry side of the snapshot.
             */
            DelayedContextCallbackState() {
                currentDataContext = ParserContext.this.currentDataContext;
                indentLevel = ParserContext.this.indentLevel;
                currentLineNumberEnter = ParserContext.this.currentLineNumber;
                currentMatch = ParserContext.this.currentMatch;
                // The exit fields mean "not yet exited" (-1 and null) until the matching context
                // exit fills them in.
                currentLineNumberExit = -1;
                currentDataContextExit = null;
            }
        }

        final List<String> inputLines;
        /**
         * One record per stored line. TextContext.compare reads it with
         * lineData.get(liveDep.line), so each record must sit at the index of its line number.
         */
        final List<LineData> lineData;
        final List<Patch> linePatches;
        private Replace currentLineReplace;
        private CLIEmitLine currentEmitLine;
        DefaultHandlingMode cliEmitDefaultMode;
        boolean cliEmitShowNo;
        private int currentMultiLineStart;
        private CallbackMetaData currentMultiLineCallback;
        private String currentMultiLineKeyPath;
        private ExternalDataProvider externalDP;
        List<Integer> sortedView;

        public final Map<String, List<FailInfo>> parseFailures;
        public final TreeContainer dataTree;
        public final Map<String, String> virtualData;
        final Set<String> virtualDataXP;
        public final Map<Node, Set<String>> leafRefValues;
        public final DependencyTracker dependencyTracker;
        public final Map<String, ParserCallback> parserCallbacks;
        public Deque<Context> contextStack;
        public Deque<InjectAfter> contextEnters;
        public final Deque<MatchResult> resultStack;
        /**
         * Working record for the line being parsed. It is reused: prepare resets it and store
         * appends a copy to lineData.
         */
        public final LineData currentLineData;

        public MatchResult currentMatch;
        public TreeNode currentDataContext;

        public Set<String> keyPathFilter;
        public Map<String, Set<CallbackMetaData>> skipCallbackAtKeyPath;
        Set<String> keyPathFilterContexts;
        boolean keyPathFilterRecursive;
        Set<String> keyPathFilterExcluded;

        int indentLevel;
        int skipUntilLevel;
        public int currentLineNumber;
        boolean storeDeletes;
        boolean skipCallbacks;
        boolean doSkipCurrentLine;
        boolean doSkipNextLine;
        boolean didSkipCurrentLine;
        boolean didPopNextLine;
        boolean skipParseFailures;
        public ParserCallback globalCallbackHandler;
        TextContext currentTextContext;
        Map<String, DelayedContextCallbackState> delayedContextCallbacks;
        public long parseTime;
        public final ParserDirection parserDirection;
        private int failCnt;
        private ParserState parserState;

        /**
         * Holds one pending Injection per enclosing context level. Index 0 belongs to the context
         * on top of contextStack when the object is built, and each higher index belongs to the
         * next enclosing context.
         */
        class EnterContextStack {
            List<Injection> stack;
            Node currentContext;

            EnterContextStack(List<Injection> stack) {
                this.stack = stack;
                this.currentContext = contextStack.peekFirst().self;
            }

            /**
             * Finds the Injection for targetContext by walking outward from the current context
             * one enclosing level per stack slot.
             */
            Injection injectIn(Node targetContext) {
                Node inContext = this.currentContext;
                int i = 0;
                // The walk stops at the first match, or once every stack slot has been tried.
                while (targetContext != inContext && i < stack.size()) {
                    inContext = inContext.enclosingContext().self;
                    i++;
                }
                // A target that is not the current context or one of the first stack.size()
                // enclosing contexts is a hard error.
                if (targetContext != inContext)
                    throw new RuntimeException(String.format("Invalid injectIn: %s in %s",
                        targetContext.xpath(), currentContext.xpath()));

                // i is the number of levels walked, so it picks the slot of the matching enclosing
                // context.
                Injection injection = stack.get(i);
                // The added flag makes sure an injection enters linePatches only once, however
                // often injectIn returns it.
                if (!injection.added) {
                    linePatches.add(injection);
                    injection.added = true;
                }

                printDebug("INJECT %s in %s (idx: %d, line: %d)",
                           currentContext, targetContext, i, stack.get(i).index);
                return injection;
            }
        }
        /**
         * Parse result for one line: the tree nodes the line produced, whether it was a delete,
         * its text context, and any live order dependencies.
         */
        public class LineData {
            boolean isDelete;
            TextContext textContext;
            TextContext startOfContext;
            int lineNumber;
            List<TreeNode> data;
            List<LiveDep> liveDeps;
            boolean sortedDeps;

            /**
             * A fresh record starts as a non-delete and takes the current text context and line
             * number.
             */
            LineData() {
                prepare(false);
            }

            void prepare() {
                prepare(currentMatch.isDelete);
            }

            /**
             * Starts a new data list rather than clearing the old one. A copy made earlier by
             * store shares the old list and must keep its contents.
             */
            void prepare(boolean isDelete) {
                this.data = new ArrayList<>();
                this.isDelete = isDelete;
                this.textContext = currentTextContext;
                this.lineNumber = currentLineNumber;
            }

            /**
             * Appends a snapshot of this working record to lineData. The snapshot shares the data
             * list, which stays valid because prepare swaps in a new list.
             */
            void store() {
                LineData ld = new LineData();
                ld.isDelete = isDelete;
                ld.startOfContext = null;
                ld.textContext = this.textContext;
                ld.data = this.data;
                ld.lineNumber = this.lineNumber;

                // A line that opens a context belongs to the enclosing text context. The new
                // context is kept as startOfContext so sorting can treat the line as that block's
                // start.
                if (parserState == ParserState.ENTER_CONTEXT) {
                    ld.startOfContext = currentTextContext;
                    ld.textContext = ld.startOfContext.parent;
                }
                lineData.add(ld);
            }

            /**
             * Schema order of the n-th data node. It is negated for delete lines, so
             * deletes of the same nodes sort in the opposite order to sets.
             */
            int yangOrder(int n) {
                TreeNode dN = data.get(n);
                return isDelete
                    ? -dN.node.yangOrder()
                    : dN.node.yangOrder();
            }

            /**
             * Orders two lines by walking their data nodes in parallel. Both data lists must be
             * non-empty.
             */
            int compareTo(LineData other) {
                int i = 0;
                int ord1 = yangOrder(0);
                int ord2 = other.yangOrder(0);
                // The walk continues while the schema order at position i is equal; the first
                // difference decides the result.
                while (ord1 == ord2) {
                    TreeNode d1 = this.data.get(i);
                    TreeNode d2 = other.data.get(i);
                    // For the same schema node, the key path of a list not ordered by user, or a
                    // leaf's value, breaks the tie. For leaf values "a" and "b", ord1 becomes
                    // "a".compareTo("b") and ord2 becomes 0, so the result is negative.
                    if (d1.node == d2.node) {
                        String v1 = null,
                               v2 = null;
                        boolean d1IsList = d1.node instanceof ListNode;
                        boolean isOrderedByUser = false;
                        if (d1IsList) {
                            isOrderedByUser = ((ListNode) d1.node).isOrderedByUser();
                        }

                        // User-ordered lists and other node kinds leave v1 and v2 null, so the
                        // walk moves on to the next position without comparing values.
                        if (d1IsList && !isOrderedByUser) {
                            v1 = d1.getKeyPath();
                            v2 = d2.getKeyPath();
                        } else if (d1.node instanceof Leaf) {
                            v1 = ((TreeLeaf) d1).getValue();
                            v2 = ((TreeLeaf) d2).getValue();
                        }

                        if (v1 != null && v2 != null) {
                            ord1 = v1.compareTo(v2);
                            ord2 = 0;
                            if (ord1 != ord2)
                                break;
                        }
                    }

                    // If this line's data runs out first, or both run out at the same position,
                    // the result is -1. If only the other line runs out, the result is 1. So a
                    // shorter line with an equal prefix sorts first.
                    i++;
                    if (this.data.size() == i) {
                        ord1 = -1;
                        ord2 = 0;
                    } else if (other.data.size() == i) {
                        ord1 = 0;
                        ord2 = -1;
                    } else {
                        ord1 = this.yangOrder(i);
                        ord2 = other.yangOrder(i);
                    }
                }

                // Only the sign of the result matters to callers; the value can be any difference
                // of schema orders or of string comparisons.
                return ord1 - ord2;
            }

            /**
             * The list is created on first use and marked unsorted, so compare sorts it once
             * before using it.
             */
            void addLiveDep(LiveDep liveDep) {
                if (this.liveDeps == null) {
                    this.liveDeps = new ArrayList<>();
                    this.sortedDeps = false;
                }
                this.liveDeps.add(liveDep);
            }

            /**
             * True when any live dependency points at the other line's line number.
             */
            boolean dependsOn(LineData other) {
                boolean found = false;
                if (this.liveDeps != null) {
                    for (LiveDep liveDep : this.liveDeps) {
                        if (liveDep.line == other.lineNumber) {
                            found = true;
                            break;
                        }
                    }
                }
                return found;
            }

            /**
             * Removes only the first dependency on the other line. The loop breaks straight after
             * removal, so the iterator is not advanced past a change. An emptied list goes back to
             * null, which compare relies on to tell lines with dependencies from lines without.
             */
            void removeDependency(LineData other) {
                if (this.liveDeps != null) {
                    for (LiveDep liveDep : this.liveDeps) {
                        if (liveDep.line == other.lineNumber) {
                            this.liveDeps.remove(liveDep);
                            if (this.liveDeps.isEmpty())
                                this.liveDeps = null;
                            break;
                        }
                    }
                }
            }

            /**
             * True for a line that opens a context with a sort context, or for the closing line of
             * a context that has one.
             */
            boolean toBeStripped() {
                return startOfContext != null && startOfContext.sortContext != null
                    || textContext.sortContext != null && lineNumber == textContext.end;
            }

            public List<TreeNode> getData() {
                return data;
            }
        }

        /**
         * Span of lines from start to end that belongs to one data context, with nested
         * sub-contexts. It also acts as the comparator that orders LineData records inside the
         * span.
         */
        class TextContext implements Comparator<LineData> {
            int start,
                end;

            TextContext parent,
                        sortContext;
            TreeNode context;
            List<TextContext> subContexts;

            /**
             * Opens a context at the current line for the current data node. The end stays -1
             * until set, and the new context registers itself with its parent.
             */
            TextContext(TextContext parent) {
                this(parent, currentDataContext, ParserContext.this.currentLineNumber, -1);
                if (parent != null) {
                    if (parent.subContexts == null)
                        parent.subContexts = new ArrayList<>();
                    parent.subContexts.add(this);
                }
            }

            TextContext(TextContext parent, TreeNode context, int start, int end) {
                this.start = start;
                this.end = end;
                this.sortContext = null;
                this.parent = parent;
                this.context = context;
            }

            /**
             * Order of precedence: the block's start and end lines are pinned first and last, then
             * live dependencies, then grouping into sub-contexts, and finally the schema-and-value
             * order of compareTo.
             */
            @Override
            public int compare(LineData lineData1, LineData lineData2) {
                // The start line sorts before everything and the end line after everything,
                // including lines of a context whose sortContext is this one.
                if (isStart(lineData1) || isEnd(lineData2))
                    return -1;
                if (isStart(lineData2) || isEnd(lineData1))
                    return 1;

                // A line with dependencies is placed relative to the line it depends on.
                if (lineData1.liveDeps != null) {
                    LiveDep liveDep = null;
                    // With several dependencies, the list is sorted once by the current text
                    // context's order. The first BEFORE dependency is chosen; if there is none,
                    // the last dependency after sorting is used.
                    if (lineData1.liveDeps.size() > 1) {
                        if (!lineData1.sortedDeps) {
                            Collections.sort(lineData1.liveDeps,
                                             new Comparator<LiveDep>() {
                                                @Override
                                                public int compare(LiveDep d1, LiveDep d2) {
                                                    return currentTextContext.compare(
                                                        getLineData(d1.line), getLineData(d2.line));
                                                }
                                            });
                            lineData1.sortedDeps = true;
                        }
                        // liveDep ends as the last entry when no DELETE_BEFORE or SET_BEFORE
                        // dependency is found.
                        for (LiveDep ldep : lineData1.liveDeps) {
                            liveDep = ldep;
                            if (ldep.dep.type == DependencyType.DELETE_BEFORE
                                || ldep.dep.type == DependencyType.SET_BEFORE)
                                break;
                        }
                    } else {
                        liveDep = lineData1.liveDeps.get(0);
                    }
                    // The dependency target is read directly from lineData by its line number.
                    if (liveDep != null) {
                        LineData ld = lineData.get(liveDep.line);
                        // When lineData2 is the target and has no dependencies of its own, the
                        // dependency type decides the order: BEFORE puts lineData1 first, AFTER
                        // puts it second.
                        if (lineData2 == ld && ld.liveDeps == null) {
                            if (liveDep.dep.type == DependencyType.DELETE_BEFORE
                                || liveDep.dep.type == DependencyType.SET_BEFORE)
                                return -1;
                            return 1;
                        }
                        // Otherwise lineData1 takes the position of its target, and the comparison
                        // recurses until it reaches a line without dependencies.
                        return this.compare(ld, lineData2);
                    } else {
                        throw new RuntimeException(String.format(
                            "Error resolving live dependencies in %s", context.node.xpath()));
                    }
                } else if (lineData2.liveDeps != null) {
                    // Swaps the arguments and negates, so the dependency logic above always runs
                    // with the dependent line first.
                    return -this.compare(lineData2, lineData1);
                }

                // Each line is mapped to the direct sub-context whose span contains it, if there
                // is one.
                TextContext sub1 = isInSub(lineData1),
                            sub2 = isInSub(lineData2);
                // Two lines in the same sub-context are ordered by that sub-context, or by its
                // sortContext if set.
                if (sub1 != null && sub2 != null && sub1.context == sub2.context) {
                    if (sub1.sortContext != null)
                        sub1 = sub1.sortContext;
                    return sub1.compare(lineData1, lineData2);
                }

                // A line inside a sub-context is represented by the sub-context's start line. The
                // whole block then moves as one unit against lines outside it.
                if (sub1 != null)
                    lineData1 = sub1.getStartLine();
                if (sub2 != null)
                    lineData2 = sub2.getStartLine();

                return lineData1.compareTo(lineData2);
            }

            /**
             * Matches this context's first line, or the first line of a context that is sorted
             * under this one.
             */
            boolean isStart(LineData lineData) {
                return lineData.lineNumber == this.start
                    || (lineData.textContext.sortContext == this
                        && lineData.lineNumber == lineData.textContext.start);
            }

            boolean isEnd(LineData lineData) {
                return lineData.lineNumber == this.end
                    || (lineData.textContext.sortContext == this
                        && lineData.lineNumber == lineData.textContext.end);
            }

            /**
             * Returns the first direct sub-context whose inclusive span contains the line. A
             * sub-context whose end is still -1 contains no line.
             */
            TextContext isInSub(LineData lineData) {
                TextContext subContext = null;
                if (subContexts != null) {
                    for (TextContext sub : subContexts) {
                        if (sub.start <= lineData.lineNumber && sub.end >= lineData.lineNumber) {
                            subContext = sub;
                            break;
                        }
                    }
                }
                return subContext;
            }

            /**
             * Start line of the block, taken from the sort context when there is one.
             */
            LineData getStartLine() {
                int realStart = this.start;
                if (this.sortContext != null)
                    realStart = this.sortContext.start;
                return getLineData(realStart);
            }

            /**
             * Returns the line numbers to pass through to move from this context to target: end
             * lines of this context's chain up to the common ancestor, then start lines down to
             * the target. For this at a/b/c and target at a/d/e with common ancestor a, the list
             * is [end c, end b, start d, start e].
             */
            List<Integer> gotoContext(TextContext target) {
                List<Integer> lines = new ArrayList<>();
                if (target.context != this.context) {
                    Node commonContext = this.context.node.getCommonContext(target.context.node).self;

                    TextContext intermediate = target;
                    // Climbs from the target toward the common context. Each start is prepended,
                    // so the outermost start comes first.
                    while (intermediate != null
                           && intermediate.context != this.context
                           && intermediate.context.node != commonContext) {
                        lines.add(0, intermediate.start);
                        intermediate = intermediate.parent;
                    }
                    // The exit side is needed only when the climb stopped at the common context
                    // and not at this context itself.
                    intermediate = intermediate != null && intermediate.context != this.context
                        ? this
                        : null;
                    int i = 0;
                    // Ends are inserted at increasing positions ahead of the starts, so the
                    // innermost end comes first.
                    while (intermediate != null && intermediate.context.node != commonContext) {
                        lines.add(i++, intermediate.end);
                        intermediate = intermediate.parent;
                    }
                }
                return lines;
            }

        }

        /**
         * Patch that adds its own lines next to the patched line; the lines can be extended at
         * either end before it is applied.
         */
        public abstract class Injection extends Patch {
            List<String> injectLines;
            boolean added;

            {
                // Set by injectIn once the injection is in linePatches, so it is not added twice.
                added = false;
            }

            Injection() {
                this(new ArrayList<>());
            }

            Injection(List<String> injectLines) {
                this.injectLines = injectLines;
            }

            public void addLineFirst(String line) {
                injectLines.add(0, line);
            }

            public void addLineLast(String line) {
                injectLines.add(line);
            }
        }

        public class InjectAfter extends Injection {
            InjectAfter() {
                super();
            }

            InjectAfter(List<String> injectLines) {
                super(injectLines);
            }

            /**
             * The list's last element is the patched line; the injected lines follow it.
             */
            void apply(List<String> sourceLines) {
                sourceLines.addAll(injectLines);
            }

            int ord() {
                return 3;
            }
        }

        public class InjectBefore extends Injection {
            InjectBefore() {
                super();
            }

            InjectBefore(List<String> injectLines) {
                super(injectLines);
            }

            /**
             * Inserts ahead of the last element, so the list must hold at least the patched line.
             */
            void apply(List<String> sourceLines) {
                sourceLines.addAll(sourceLines.size() - 1, injectLines);
            }

            int ord() {
                return 0;
            }
        }

        public class Replace extends Patch {
            String withLine;

            Replace(String withLine) {
                this.setReplace(withLine);
            }

            /**
             * Overwrites the last element, the patched line, with the replacement text.
             */
            void apply(List<String> lines) {
                lines.set(lines.size() - 1, withLine);
            }

            int ord() {
                return 1;
            }

            public void setReplace(String withLine) {
                this.withLine = withLine;
            }
        }

        class Skip extends Patch {
            /**
             * Drops the patched line, which must be the last element.
             */
            void apply(List<String> lines) {
                lines.remove(lines.size() - 1);
            }

            int ord() {
                return 2;
            }

            Skip() {
            }
        }

        /**
         * Edit tied to one input line; apply always acts on the tail of the list given, where that
         * line is last.
         */
        abstract class Patch {
            int index;

            /**
             * The line index is captured when the patch is created, so it must be built while
             * currentLineNumber points at the target line.
             */
            Patch() {
                this.index = currentLineNumber;
            }

            abstract void apply(List<String> lines);

            /**
             * Ranks the patch kinds: InjectBefore 0, Replace 1, Skip 2, InjectAfter 3.
             */
            abstract int ord();

            /**
             * Unpatched text of the target line, read from inputLines at the captured index.
             */
            public final String origLine() {
                return inputLines.get(index);
            }
        }

        /**
         * One active order dependency of a line: the number of the line it depends on, the
         * dependency rule, and the text context where it was found.
         */
        class LiveDep {
            int line;
            Node.OrderDependency dep;
            TextContext textContext;

            LiveDep(TextContext textContext, int line, Node.OrderDependency dep) {
                this.textContext = textContext;
                this.line = line;
                this.dep = dep;
            }
        }

        /**
         * Candidates are grouped per tree-node schema node in trackers and only become live
         * dependencies in resolveDependencies, after parsing has filled lineData.
         */
        class DependencyTracker {
            /**
             * depMap is keyed on the key path of the common text context, so one list gathers
             * every candidate recorded under the same data context.
             */
            class CandidateDependencies {
                Map<String, List<LiveDep> > depMap = new HashMap<>();

                /**
                 * Walks up from the current text context to the one whose node is
                 * dep.commonContext, stopping at the root text context (parent null) if none
                 * matches. The candidate is stored with currentLineNumber, so this must run while
                 * that line is being parsed.
                 */
                void addTarget(Node.OrderDependency dep, TreeNode data) {
                    TextContext commonContext = currentTextContext;
                    while (commonContext.parent != null && commonContext.context.node != dep.commonContext)
                        commonContext = commonContext.parent;

                    String commonKP = commonContext.context.getKeyPath();
                    // Lists are created lazily on the first candidate for a key path.
                    if (!depMap.containsKey(commonKP))
                        depMap.put(commonKP, new ArrayList<LiveDep>());
                    depMap.get(commonKP).add(new LiveDep(commonContext, currentLineNumber, dep));
                }

                /**
                 * A source line takes part only when its context key path starts with a
                 * candidate's common key path. For example, a common key path "/a{x}" applies to a
                 * source line in "/a{x}/b{y}".
                 */
                void addDependencies(LineData sourceLine) {
                    String sourceKP = sourceLine.textContext.context.getKeyPath();
                    for (String commonKP : depMap.keySet()) {
                        if (sourceKP.startsWith(commonKP)) {
                            for (LiveDep c : depMap.get(commonKP)) {
                                Schema.printDebug("Check candidate dep: %s -> %s (%s) in %s",
                                                  c.dep.getNode(), c.dep.target, sourceLine.data.get(0),
                                                  c.textContext.context);

                                // && binds tighter than ||, so this reads: a delete line meets
                                // DELETE_* candidates, and any other line meets SET_* candidates;
                                // other pairings are ignored.
                                if (sourceLine.isDelete
                                    && (c.dep.type == DependencyType.DELETE_BEFORE || c.dep.type == DependencyType.DELETE_AFTER)
                                    || !sourceLine.isDelete
                                    && (c.dep.type == DependencyType.SET_BEFORE || c.dep.type == DependencyType.SET_AFTER))
                                {
                                    // The target is the line that recorded the candidate, looked
                                    // up by the line number stored in the LiveDep.
                                    LineData targetLine = lineData.get(c.line);
                                    // With no reverse dependency, the source line simply gains the
                                    // live dependency. If the target already depends on the
                                    // source, a *_BEFORE dependency replaces it: the source gains
                                    // the live dependency and the target's one is removed. A
                                    // *_AFTER dependency in that case is dropped as redundant.
                                    if (!targetLine.dependsOn(sourceLine)) {
                                        Schema.printDebug("Found live dep: %s -> %s (%s) in %s",
                                                          c.dep.getNode(), c.dep.target, sourceLine.data.get(0),
                                                          c.textContext.context);

                                        sourceLine.addLiveDep(c);

                                    } else if (c.dep.type == DependencyType.DELETE_BEFORE
                                        || c.dep.type == DependencyType.SET_BEFORE) {
                                        sourceLine.addLiveDep(c);
                                        targetLine.removeDependency(sourceLine);
                                        Schema.printDebug("Replace redundant dep:  %s -> %s (%s) in %s",
                                                          c.dep.target, c.dep.getNode(), sourceLine.data.get(0),
                                                          c.textContext.context);
                                    } else
                                        Schema.printDebug("Prune redundant dep: %s -> %s (%s) in %s",
                                                          c.dep.getNode(), c.dep.target, sourceLine.data.get(0),
                                                          c.textContext.context);
                                }
                            }
                        }
                    }
                }
            }

            /**
             * Only nodes present here are checked in resolveDependencies; a line's tree nodes
             * whose schema node has no entry are skipped.
             */
            Map<Node, CandidateDependencies> trackers = new HashMap<Node, CandidateDependencies>();

            /**
             * Single pass in line order. The first text context seen for each key path is kept,
             * and later contexts that open the same key path get sortContext pointing to it. This
             * way repeated openings of one data context share one sort context.
             */
            void resolveDependencies() {
                Map<String, TextContext> allDataContexts = new HashMap<>();

                for (int i = 0; i < lineData.size(); i++) {
                    LineData ld = getLineData(i);

                    if (ld.startOfContext != null) {
                        String ctxKP = ld.startOfContext.context.getKeyPath();
                        TextContext uniqCtx = allDataContexts.get(ctxKP);
                        if (uniqCtx != null)
                            ld.startOfContext.sortContext = uniqCtx;
                        else
                            allDataContexts.put(ctxKP, ld.startOfContext);
                    }

                    // A line holding several tracked nodes calls addDependencies once for each of
                    // them.
                    for (TreeNode tn : ld.data)
                        if (trackers.containsKey(tn.node))
                            trackers.get(tn.node).addDependencies(ld);
                }
            }
        }

        /**
         * Used when no callback is found; reports an error.
         */
        public ParserCallback callbackNotFound = new ParserCallback() {
            @Override
            public void callTarget(
                CallbackMetaData metaData,
                ParserContext parserContext) {
                // Reports the missing callback on logStream and returns, so parsing goes on with
                // the next callback or line.
                logStream.println(String.format("ERROR: callback not found: %s (in %s)", metaData.name, metaData.node.xpath()));
            }
        };

        public Object externalContext;

        /**
         * Construct a new parser-context from the given input and
         * {@link TreeContainer root data-node}.
         */
        ParserContext(List<String> inputLines, TreeContainer dataTree, ParserDirection parserDirection) {
            // The caller's list is stored as is, so getLineCnt reports its current size.
            this.inputLines = inputLines;
            this.lineData = new ArrayList<LineData>();
            this.linePatches = new ArrayList<Patch>();

            this.currentLineReplace = null;
            this.currentEmitLine = null;

            // -1 and nulls mean no multi-line match is in progress.
            this.currentMultiLineStart = -1;
            this.currentMultiLineCallback = null;
            this.currentMultiLineKeyPath = null;

            this.externalDP = null;

            this.parseFailures = new HashMap<String, List<FailInfo>>();
            this.leafRefValues = new HashMap<>();
            this.dependencyTracker = new DependencyTracker();
            parserCallbacks = new HashMap<String, ParserCallback>();

            this.contextStack = new LinkedList<Context>();
            this.contextEnters = new LinkedList<InjectAfter>();
            this.resultStack = new LinkedList<MatchResult>();

            this.globalCallbackHandler = null;
            this.currentTextContext = null;

            this.dataTree = dataTree;
            this.virtualData = new HashMap<>();
            this.virtualDataXP = new HashSet<>();
            // Parsing starts with the data tree root as the current data context.
            this.currentDataContext = dataTree;
            this.currentLineData = new LineData();

            this.keyPathFilter = null;
            this.skipCallbackAtKeyPath = new HashMap<>();

            this.parserDirection = parserDirection;

            this.skipCallbacks = false;
            // By default a failing line is recorded and then skipped, through addFailLine.
            this.skipParseFailures = true;

            this.storeDeletes = true;

            // Emitting defaults to EXPLICIT default handling with cliEmitShowNo off.
            this.cliEmitDefaultMode = DefaultHandlingMode.EXPLICIT;
            this.cliEmitShowNo = false;
        }

        /**
         * Look up callback by name, falling back to the global handler.
         */
        ParserCallback lookUpCallback(String name) {
            // Never returns null: an exact name match wins, then globalCallbackHandler if set,
            // then callbackNotFound.
            ParserCallback cb = null;

            cb = parserCallbacks.get(name);
            if (cb == null)
                cb = globalCallbackHandler != null ? globalCallbackHandler : callbackNotFound;

            return cb;
        }

        /**
         * Register a callback. A name without prefix gets the module name as
         * prefix; a prefix that is neither the schema name nor an import is
         * resolved to its module name.
         *
         * @see #lookUpCallback
         */
        public void addCallback(String name, ParserCallback callback) {
            // Example: "foo" is registered as "<module name>:foo". A prefix equal to the schema
            // name or an import key is kept as is. Any other prefix is resolved through
            // resolvePrefixedName with a synthetic extension statement and rewritten as "<module
            // name>:<name>". Registering the same final name again replaces the earlier callback.
            int i = name.indexOf(':');
            if (i == -1) {
                name = Schema.this.getModule().name + ":" + name;
            } else {
                String prefix = name.substring(0, i);
                if (prefix.equals(getName()) || getLinkage().importsByRevision.containsKey(prefix)) {
                    // OK
                } else {
                    Schemas.PrefixedName prefixed = Schema.this.resolvePrefixedName(name, new Ystmt("extension", name));

                    name = String.format("%s:%s", prefixed.module.getName(), prefixed.name);
                }
            }

            parserCallbacks.put(name, callback);
        }

        /**
         * Keep track of when we first enter a context, to later record where
         * it ends and what the data-tree looked like at exit.
         */
        void recordFirstEnterContext(CallbackMetaData metaData, String currentKP) {
            // Only the first enter of each key path creates a state, so later enters of the same
            // key path keep the original enter line and match.
            if (delayedContextCallbacks == null)
                delayedContextCallbacks = new LinkedHashMap<String, DelayedContextCallbackState>();

            if (!delayedContextCallbacks.containsKey(currentKP))
                delayedContextCallbacks.put(currentKP, new DelayedContextCallbackState());
        }

        /**
         * Every call overwrites the exit line and data context, so the last exit of a key path is
         * what remains. An exit with no recorded enter is ignored when a key-path filter is set
         * and raises a RuntimeException otherwise.
         */
        void recordLastExitContext(CallbackMetaData metaData, String currentKP) {
            if (delayedContextCallbacks == null || !delayedContextCallbacks.containsKey(currentKP)) {
                if (keyPathFilter != null) {
                    return;
                }
                throw new RuntimeException(String.format("Exit context before enter from: %s (callback: %s)", currentKP, metaData.name));
            }

            DelayedContextCallbackState delayedContext = delayedContextCallbacks.get(currentKP);
            delayedContext.currentLineNumberExit = currentLineNumber;
            delayedContext.currentDataContextExit = currentDataContext;
        }

        public int getLineCnt() {
            return inputLines.size();
        }
        public int getFailCnt() {
            return failCnt;
        }

        /**
         * Parse failures per context, with similar lines merged as duplicates.
         */
        public Map<String, List<FailInfo> > getSummaryFailures() {
            // Each failing line is normalised and compared within its context; the first line of
            // each normalised form is kept, and the numbers of later similar lines go into its
            // duplicates. For example, "vlan 10 name x" and "vlan 20 name x" both become "vlan 0
            // name x", so the second merges into the first. The original lines are not changed.
            Map<String, List<FailInfo> > summary = new HashMap<>();

            for(String ctx : parseFailures.keySet()) {
                List<FailInfo> failures = new ArrayList<>();
                Map<String, FailInfo> seen = new HashMap<>();

                // Replace numbers and addresses so that similar lines compare equal
                for (FailInfo info : parseFailures.get(ctx)) {
                    String line = info.line;
                    line = line.replaceAll("(?<= )[0-9]+(?= |$)", "0");
                    line = line.replaceAll("(?<= )[0-9]+\\.[0-9]+\\.[0-9]+\\.[0-9]+(?= |$)", "1.1.1.1");
                    line = line.replaceAll("(?<= )[0-9]+\\.[0-9]+\\.[0-9]+\\.[0-9]+/[0-9]+", "1.2.3.4/24");

                    // Colon-separated hex groups are rewritten in the same way, with and without a
                    // "/length" suffix.
                    line = line.replaceAll("(?<= )((:|[0-9a-fA-F]{0,4}):)([0-9a-fA-F]{0,4}:){0,5}(([0-9a-fA-F]{0,4}:)?(:|[0-9a-fA-F]{0,4}))(?= |$)", "1234::5");
                    line = line.replaceAll("((:|[0-9a-fA-F]{0,4}):)([0-9a-fA-F]{0,4}:){0,5}(([0-9a-fA-F]{0,4}:)?(:|[0-9a-fA-F]{0,4}))/[0-9]+", "1234::5/64");

                    // The "0x" step runs before the bare upper-case hex step, so "0x1F" becomes
                    // "0xabcdef" and not a partial rewrite.
                    line = line.replaceAll("(?<= )0x[0-9a-fA-F]+(?= |$)", "0xabcdef");
                    line = line.replaceAll("(?<= )[0-9A-F]+(?= |$)", "0123ABCD");

                    if (seen.containsKey(line))
                        seen.get(line).duplicates.add(info.lineNum);
                    else {
                        seen.put(line, info);
                        failures.add(info);
                    }
                }

                summary.put(ctx, failures);
            }

            return summary;
        }

        /**
         * Record the value of a leaf-ref target leaf; range lists in keys are
         * expanded.
         */
        void addLeafRefTarget(TreeLeaf leaf) {
            // Values are gathered per target schema node in a lazily created set, so
            // checkLeafRefTarget can look up a single value. A key of a container annotated
            // rangeList is expanded with expandRanges, numerically when the leaf's schema type is
            // numerical, and each expanded value is added.
            Set<String> values = leafRefValues.get(leaf.node);
            if (values == null) {
                values = new HashSet<String>();
                leafRefValues.put(leaf.node, values);
            }

            if (leaf.node.isKey() && leaf.node.getContainer().getCLIAnnotations().rangeList) {
                List<String> keys = expandRanges(leaf.getValue(), isNumerical(((Leaf) leaf.node).schemaType));
                for (String val : keys)
                    values.add(val);
            } else
                values.add(leaf.getValue());
        }

        /**
         * Check if target set contains string value.
         */
        boolean checkLeafRefTarget(Node targetLeaf, String value) {
            // A target node with no recorded values never matches.
            Set<String> values = leafRefValues.get(targetLeaf);
            if (values != null)
                return values.contains(value);
            return false;
        }

        /**
         * Call the callbacks of the given node, then set up or tear down the
         * text context when entering or exiting a context.
         */
        final void callCallbacks(Node node) {
            // Callbacks are skipped entirely when skipCallbacks is set. A node whose annotations
            // called nothing falls back to the module's own callbacks, but only in the
            // PRE_CTX_MATCH, POST_CTX_MATCH and INVALID_MATCH states.
            if(!skipCallbacks) {
                didSkipCurrentLine = false;
                boolean didCall = node.getCLIAnnotations().callCallbacks(this);

                // call the module's callbacks when the node had none
                if (!didCall && (parserState == ParserState.PRE_CTX_MATCH || parserState == ParserState.POST_CTX_MATCH || parserState == ParserState.INVALID_MATCH))
                    node.getSchema().module.self.getCLIAnnotations().callCallbacks(this);
            }

            // setup/teardown on enter/exit-context line
            if (parserState == ParserState.ENTER_CONTEXT)
                currentTextContext = new TextContext(currentTextContext);
            else if (parserState == ParserState.EXIT_CONTEXT) {
                // The end line is recorded even on the root text context, which is never popped
                // because it has no parent.
                currentTextContext.end = currentLineNumber;
                if (currentTextContext.parent != null)
                    currentTextContext = currentTextContext.parent;
            }
        }

        /**
         * Find the callback and pass the context to the target.
         */
        void callCallbackFor(CallbackMetaData metaData) {
            // Metadata that itself implements ParserCallback is called directly, skipping the name
            // lookup.
            ParserCallback callback = null;
            if (metaData instanceof ParserCallback)
                callback = (ParserCallback) metaData;
            else
                callback = lookUpCallback(metaData.globalName);

            callback.callTarget(metaData, this);
        }

        /**
         * Record a parse failure.
         */
        void addFailLine(String failLine, Context inContext) {
            // A line that fails while still in PRE_MATCH first moves to INVALID_MATCH and fires
            // the current data context's callbacks. Those callbacks may set doSkipCurrentLine
            // before the failure is recorded.
            if(parserState == ParserState.PRE_MATCH) {
                parserState = ParserState.INVALID_MATCH;
                callCallbacks(currentDataContext.node);
            }

            // The flag is saved here and written back after skipCurrentLineInternal, so it keeps
            // the value it had on entry.
            boolean isSkipping = doSkipCurrentLine;
            if (!doSkipCurrentLine) {
                // Failures are grouped by the xpath of the context they failed in, which is also
                // the key used by getSummaryFailures.
                List<FailInfo> failures = parseFailures.get(inContext.xpath());
                ++failCnt;

                if (failures == null) {
                    failures = new ArrayList<FailInfo>();
                    parseFailures.put(inContext.xpath(), failures);
                }

                failures.add(new FailInfo(currentLineNumber, failLine));
            }

            if (skipParseFailures || doSkipCurrentLine) {
                skipCurrentLineInternal();
                doSkipCurrentLine = isSkipping;
            }
        }

        /**
         * Emit exits for open contexts and set the current context to the
         * top-level parser context.
         */
        public void exitToTop() {
            exitToTop(true);
        }

        /**
         * Pops every context but the bottom one. Each pop fires exit callbacks under EXIT_CONTEXT
         * and builds an exit line indented for the context being left. It also pops resultStack,
         * contextStack and contextEnters together, so the three deques must stay the same size.
         * With three contexts stacked, two exit lines are made, innermost first, and they are
         * injected in one call.
         */
        public void exitToTop(boolean injectExits) {
            parserState = ParserState.EXIT_CONTEXT;

            List<String> exitLines = new ArrayList<String>();
            while(contextStack.size() > 1) {
                printDebug("Exiting from %s (%s)", currentDataContext, contextStack.peekFirst());

                callCallbacks(currentDataContext.node);

                StringBuilder exitLine = currentIndent();
                exitLine.append(config.defaultExitCmd);
                exitLines.add(exitLine.toString());

                currentMatch = resultStack.removeFirst();

                contextStack.removeFirst();
                contextEnters.removeFirst();

                // Walks the data tree upward until its node is the self node of the context now on
                // top, keeping data and schema context aligned.
                while(currentDataContext.node != contextStack.peekFirst().self)
                    currentDataContext = currentDataContext.parent;
            }

            if (injectExits)
                injectAfter(exitLines);

            // After all exits the data context is the tree root, even when no context was popped.
            currentDataContext = dataTree;
        }

        public void skipUntilSameIndent() {
            skipUntilLevel = indentLevel;
        }

        /**
         * A line is an explicit exit when it equals config.defaultExitCmd and matchDefaultExit is
         * set. It also is one when it is exactly "!", matchRelaxed is off and the input is being
         * parsed in the TO_DEVICE direction.
         */
        boolean isExplicitExit(String line) {
            return (config.matchDefaultExit && line.equals(config.defaultExitCmd))
                || (!config.matchRelaxed && parserDirection == ParserDirection.TO_DEVICE && line.equals("!"))
                ;
        }

        /**
         * Runs the whole parse: setup callbacks, one pass over inputLines, final exit callbacks on
         * the top context, then the delayed replay. It also sets parseTime.
         */
        public void parse() {
            long start = System.currentTimeMillis();
            final Context topContext = allContexts.get("/");
            deleteCmdPrefix = config.deleteCmd + " ";

            // "dummy"  stack levels to emulate "failed" parse at top level
            this.currentLineNumber = -1;
            // One entry on each stack gives the loop a level to peek at and compare against. The
            // size() > 1 checks keep this level from ever being popped.
            this.contextStack.addFirst(topContext);
            this.contextEnters.addFirst(new InjectAfter());
            this.resultStack.addFirst(new MatchResult(""));
            this.currentMatch = new MatchResult("");

            // Adds a colon when the prefix lacks one: a prefix "x" becomes "x:", so with
            // allowNSPrefix the line "x:foo 1" is matched as "foo 1".
            String nsPrefix = getPrefix();
            if(nsPrefix.indexOf(':') == -1) {
                nsPrefix += ":";
            }

            // Perform module setup tasks
            this.parserState = ParserState.MODULE_SETUP;
            // Two separate callback rounds on the top context: module setup first, then the normal
            // enter callbacks for the root.
            callCallbacks(topContext.self);
            // Set the root context specific state and entertain the ENTER_CONTEXT callbacks
            this.parserState = ParserState.ENTER_CONTEXT;
            callCallbacks(topContext.self);

            this.currentLineNumber = 0;
            this.indentLevel = 0;
            this.skipUntilLevel = -1;
            // Context that skipped and failed lines are recorded against; it is updated whenever a
            // line is intentionally skipped or fails to match.
            Context failedInCtx = this.contextStack.peekFirst();
            while (this.currentLineNumber < this.inputLines.size()) {
                this.currentLineReplace = null;
                String line = this.inputLines.get(this.currentLineNumber);
                printDebug("Start next match: '%s' (%s)", line, parserState);
                // While a multi-line callback is active, every line goes to it and is then skipped
                // instead of being matched.
                if(parserState == ParserState.MULTI_LINE) {
                    callCallbackFor(this.currentMultiLineCallback);
                    skipCurrentLineInternal();
                } else {
                    // A pending skip request only carries over while an indent-based skip is
                    // active; otherwise it is cleared before the pre-match callbacks run.
                    this.doSkipCurrentLine = this.skipUntilLevel >= 0 && this.doSkipCurrentLine;
                    this.indentLevel = getIndentLevel(line);
                    boolean isSkipping = this.doSkipCurrentLine;

                    // Prepare a rollback in the cases where callbacks invokes an exit.
                    ParserState state = this.parserState; // Must save state if we roll back
                    // PRE_CTX_MATCH callbacks may request a skip or exit, and may change
                    // parserState themselves. The saved state is only restored when they left
                    // PRE_CTX_MATCH untouched.
                    this.parserState = ParserState.PRE_CTX_MATCH;
                    this.callCallbacks(this.contextStack.peekFirst().self);
                    // Restore the saved state unless a callback changed it
                    if (parserState == ParserState.PRE_CTX_MATCH) this.parserState = state;

                    // The line is skipped without matching when a callback newly requested a skip,
                    // or when a skip-next or popped-line flag is set. The latter two flags are
                    // cleared after use.
                    if ((!isSkipping && this.doSkipCurrentLine) || this.doSkipNextLine || this.didPopNextLine) {
                        // Skip the current line during callback
                        printDebug("intentionally skipping '%s'", line);
                        failedInCtx = this.contextStack.peekFirst();
                        this.doSkipCurrentLine = false;
                        if (this.doSkipNextLine || this.didPopNextLine) {
                            skipCurrentLineInternal();
                            this.doSkipNextLine = false;
                            this.didPopNextLine = false;
                        }
                    } else {
                        line = line.trim();

                        // Match comments and empty lines and make minimal effort to accept it
                        if((state != ParserState.CAPTURE_CONTEXT) && (line.isEmpty() || line.charAt(0) == config.commentMarker && line.length() > 1)) {
                            // A comment containing this marker makes the parser exit every entered
                            // context instead of being skipped.
                            if (line.contains("PARSER_EXIT_TO_TOP")) {
                                printDebug("found PARSER_EXIT_TO_TOP, exiting...");
                                exitToTop();
                            }
                            else {
                                printDebug("skip comment/empty line (%d) '%s'", this.currentLineNumber, inputLines.get(this.currentLineNumber));
                                // Comments are consumed as skipped lines when a skip is pending,
                                // when configured, or when they lie inside an indent-based skip;
                                // otherwise they are simply passed over.
                                boolean doSkipComment = this.doSkipCurrentLine || config.matchSkipComments ||
                                        (this.skipUntilLevel >= 0 && this.indentLevel > this.skipUntilLevel);
                                if (doSkipComment) {
                                    // Skip any callbacks since we did not match
                                    skipCurrentLineInternal();
                                }
                            }
                        } else {
                            // Example: with skipUntilLevel 1, a line at indent 3 is recorded as
                            // failed and passed over, while a line at indent 1 or 0 ends the skip.
                            if (this.skipUntilLevel >= 0) {
                                if (this.indentLevel > this.skipUntilLevel) {
                                    printDebug("skipping '%s'", line);
                                    addFailLine(inputLines.get(this.currentLineNumber), failedInCtx);
                                    this.currentLineNumber++;
                                    continue;
                                }
                                printDebug("end skip at level %d (%d)", this.indentLevel, this.currentLineNumber);
                                // An exit at exactly the skipped level closes the skipped block,
                                // so it is consumed too rather than matched.
                                boolean skipExplicitExit = this.indentLevel == this.skipUntilLevel && isExplicitExit(line);
                                boolean isCapturingContext = parserState == ParserState.CAPTURE_CONTEXT;
                                this.skipUntilLevel = -1;
                                if(isCapturingContext) {
                                    // When capturing, the line number steps back by one unless the
                                    // line is an explicit exit, so the increment below leaves the
                                    // loop on this same line and it is matched again with the skip
                                    // cleared. An explicit exit is consumed instead.
                                    this.currentLineNumber -= skipExplicitExit ? 0 : 1;
                                    callCallbackFor(this.currentMultiLineCallback);
                                }
                                if(skipExplicitExit || isCapturingContext) {
                                    if(skipExplicitExit) {
                                        printDebug("skipping ending 'exit'");
                                        addFailLine(inputLines.get(currentLineNumber), failedInCtx);
                                    }
                                    this.currentLineNumber++;
                                    continue;
                                }
                                this.doSkipCurrentLine = false;
                            }

                            if(config.allowNSPrefix && line.startsWith(nsPrefix)) line = line.substring(nsPrefix.length());

                            this.parserState = ParserState.PRE_MATCH;
                            // The context's parse sets currentMatch on success.
                            boolean foundMatch = this.contextStack.peekFirst().parse(line, this);
                            // Check for forced relaxed match (allows more flexible parsing entering submodes etc.)
                            boolean forceRelaxed = contextStack.peekFirst().self != null && contextStack.peekFirst().self.containerCLIAnnotations().forceRelaxed;

                            // Relaxed matching applies when nothing matched or the match was a
                            // comment. Under strict indent it only applies to lines not deeper
                            // than the last entered result, unless the context forces relaxed
                            // matching.
                            if((!foundMatch || this.currentMatch.isComment) && (config.matchRelaxed || forceRelaxed) &&
                                    (!config.matchStrictIndent || this.indentLevel <= this.resultStack.peekFirst().indentLevel || forceRelaxed)) {
                                // Relaxed match; look for a match in the parent contexts
                                Deque<Context> saveContext = new LinkedList<>(this.contextStack);
                                // In a forced-relaxed context, a "!" line is accepted where it
                                // stands without leaving the current mode.
                                if(!forceRelaxed || !"!".equals(line)) {
                                    printVerbose("no match for '%s' (%d) in %s (%s), relaxed match, try exit", line, this.currentLineNumber, this.contextStack.peekFirst(), this.currentDataContext);
                                    TreeNode saveCurrentDC = this.currentDataContext;
                                    // Pops contexts one at a time, never the bottom one, and walks
                                    // the data context up to the new top's node so each parse
                                    // attempt sees a matching data context. The data context is
                                    // restored afterwards because the real exits, with their
                                    // callbacks, happen below.
                                    while(this.contextStack.size() > 1) {
                                        this.contextStack.removeFirst();
                                        // If data tree out of sync, exit until we are there.
                                        while (this.currentDataContext.node != null &&
                                                this.currentDataContext.node != this.contextStack.peekFirst().self) {
                                            this.currentDataContext = this.currentDataContext.parent;
                                        }

                                        if (this.contextStack.peekFirst().parse(line, this)) {
                                            foundMatch = true;
                                            break;
                                        }
                                    }
                                    this.currentDataContext = saveCurrentDC;
                                } else {
                                    printDebug("forced relaxed match, skip '!', continuing in same mode");
                                    foundMatch = true;
                                }


                                if (foundMatch) {
                                    // Pop the result and enter stacks down to the matched context
                                    while (this.resultStack.size() != this.contextStack.size()) {
                                        printDebug("relaxed match success, popping '%s'", this.resultStack.peekFirst().fullLine);
                                        this.resultStack.removeFirst();
                                        this.contextEnters.removeFirst();
                                    }
                                    // Walks the data context up to the matched context, firing
                                    // EXIT_CONTEXT callbacks for each context node passed and
                                    // expanding range-list entries once they are left.
                                    if(config.buildDataTree) {
                                        while (this.currentDataContext.node != null && this.currentDataContext.node != this.contextStack.peekFirst().self) {
                                            printDebug("DATA_CTX IMPL EXIT: %s", currentDataContext);
                                            this.parserState = ParserState.EXIT_CONTEXT;
                                            if (this.currentDataContext.node.isContext()) {
                                                callCallbacks(this.currentDataContext.node);
                                                if(this.currentDataContext.node.getCLIAnnotations().rangeList) {
                                                    ((TreeListEntry)this.currentDataContext).expandRangeList();
                                                }
                                            }
                                            this.currentDataContext = this.currentDataContext.parent;
                                        }
                                    }
                                } else {
                                    contextStack = saveContext;
                                }
                            }

                            // Match (either real or relaxed)
                            if (foundMatch) {
                                // A comment match consumes the line without building data or
                                // firing match callbacks.
                                if(this.currentMatch.isComment) {
                                    this.currentLineNumber++;
                                    continue;
                                }
                                // Stored so later relaxed and strict-indent checks can compare new
                                // lines against this level.
                                this.currentMatch.indentLevel = this.indentLevel;
                                this.parserState = ParserState.POST_CTX_MATCH;
                                // Provide the current line as state but without a data node to support sub contexts (enters and exits)
                                this.callCallbacks(this.contextStack.peekFirst().self);
                                // handleMatch returns whether the line passed the keypath filter;
                                // a filtered-out line is marked skipped.
                                if (handleMatch(this.resultStack)) {
                                    if(this.parserState == ParserState.ENTER_CONTEXT) callCallbacks(this.currentDataContext.node);
                                    // When sending to the device with callbacks deferred, the line
                                    // data is stored until a later match.
                                    if(this.parserDirection == ParserDirection.TO_DEVICE && this.skipCallbacks) {
                                        this.currentLineData.store(); // store until later match
                                    }
                                } else
                                    skipCurrentLineInternal();
                            } else {
                                if(!didSkipCurrentLine) {
                                    // Counts from the newest result to the one whose indent equals
                                    // this line's, then picks the context at that depth. Example:
                                    // result indents 2,1,0 and line indent 1 give depth 2, the
                                    // third context. When no indent matches, the count runs past
                                    // the end and the bottom context is chosen.
                                    if(config.matchRelaxed && this.indentLevel <= this.resultStack.peekFirst().indentLevel) {
                                        int depth = 1;
                                        for(MatchResult r : this.resultStack) {
                                            if(r.indentLevel == this.indentLevel) break;
                                            depth++;
                                        }
                                        for(Context c : this.contextStack) {
                                            failedInCtx = c;
                                            if(depth == 0) break;
                                            depth--;
                                        }
                                    } else {
                                        failedInCtx = this.contextStack.peekFirst();
                                    }
                                    addFailLine(inputLines.get(this.currentLineNumber), failedInCtx);
                                    printVerbose("no match for '%s' in %s (%d)", line, failedInCtx, this.currentLineNumber);
                                    // Under strict indent, the block under the failed line is
                                    // skipped as well.
                                    if (config.matchStrictIndent) {
                                        // Skip until we exit the current indent level
                                        printVerbose("skip until indent level %d", this.indentLevel);
                                        skipUntilSameIndent();
                                    }
                                }
                            }

                            // A capture still open on the last input line is flushed here, since
                            // the loop ends before another line could close it.
                            if(this.parserState == ParserState.CAPTURE_CONTEXT && this.currentLineNumber == this.inputLines.size() - 1) {
                                callCallbackFor(this.currentMultiLineCallback);
                            }
                            if(this.didPopNextLine) { skipCurrentLineInternal(); this.didPopNextLine = false; }
                        }
                    }
                }

                // Single increment for every path through the loop body that did not continue.
                this.currentLineNumber++;
            }

            // Exit to top level to make sure all pending callbacks are resolved
            TreeNode curDataCtx = this.currentDataContext;
            // Final EXIT_CONTEXT callbacks run with the data tree root as context so pending
            // callbacks resolve; the previous data context is put back afterwards.
            this.currentDataContext = this.dataTree;
            this.parserState = ParserState.EXIT_CONTEXT;
            this.callCallbacks(topContext.self);
            this.currentDataContext = curDataCtx;

            if(delayedContextCallbacks != null) {
                // Leaves every open context first, then replays each saved context. The enter line
                // and state are restored for FIRST_ENTER_CONTEXT and FIRST_OCCURENCE, then the
                // exit line and node for LAST_EXIT_CONTEXT and LAST_OCCURENCE.
                exitToTop(false);
                for(DelayedContextCallbackState delayedCallback : delayedContextCallbacks.values()) {
                    delayedCallback.currentDataContext.getKeyPath();
                    this.currentDataContext = delayedCallback.currentDataContext;
                    this.currentMatch = delayedCallback.currentMatch;
                    currentLineNumber = delayedCallback.currentLineNumberEnter;
                    this.indentLevel = delayedCallback.indentLevel;
                    this.parserState = ParserState.FIRST_ENTER_CONTEXT;
                    callCallbacks(this.currentDataContext.node);
                    this.parserState = ParserState.FIRST_OCCURENCE;
                    callCallbacks(this.currentDataContext.node);
                    if(delayedCallback.currentLineNumberExit == -1)
                        throw new RuntimeException(String.format("Missing exit from %s in state LAST_EXIT_CONTEXT", this.currentDataContext.getKeyPath()));
                    this.parserState = ParserState.LAST_EXIT_CONTEXT;
                    currentLineNumber = delayedCallback.currentLineNumberExit;
                    this.currentDataContext = delayedCallback.currentDataContextExit;
                    callCallbacks(this.currentDataContext.node);
                    this.parserState = ParserState.LAST_OCCURENCE;
                    callCallbacks(this.currentDataContext.node);
                }
            }

            parseTime = System.currentTimeMillis() - start;
        }

        /**
         * Applies an exit to the parser's own data context, leaving parserState unchanged and
         * firing no callbacks.
         */
        public void doExitContext() {
            this.currentDataContext = this.doExitContextInternal(this.currentDataContext);
        }

        /**
         * Pops one item from each of the three stacks. With a data tree, it moves up at least one
         * node, then past any non-context nodes until it reaches a context node or the root, whose
         * node is null. The caller must ensure the stacks are non-empty.
         */
        private TreeNode doExitContextInternal(TreeNode currentDataContext) {
            Context ctx = this.contextStack.removeFirst();
            this.contextEnters.removeFirst();
            this.resultStack.removeFirst();
            if(config.buildDataTree) {
                do {
                    printDebug("DATA_CTX EXIT: %s", currentDataContext.node != null ? currentDataContext.node : "/");
                    currentDataContext = currentDataContext.parent;
                } while (currentDataContext.node != null && !currentDataContext.node.isContext());
            }
            printDebug("EXIT: %s",ctx);
            return currentDataContext;
        }

        /**
         * Applies a matched line: an exit pops one context and fires exit callbacks; any other
         * line builds tree nodes, filters them, fires their callbacks and pushes entered contexts.
         * It leaves currentDataContext at the resulting context and returns the filter verdict.
         */
        private boolean handleMatch(Deque<MatchResult> resultStack) {
            TreeNode curDataCtx = this.currentDataContext;
            boolean filterInclude = true;

            this.parserState = ParserState.POST_MATCH;

            // Prepare the space for container preset values and any data from the current match
            this.currentLineData.prepare();

            if(currentMatch.exitContext()) {
                // An exit from a context that never hit the filter is itself filtered out.
                if(keyPathFilter != null && !keyPathFilterContexts.contains(curDataCtx.getKeyPath())) {
                    filterInclude = false;
                }

                // Exit callbacks fire on the field currentDataContext, which still points at the
                // exited context, since only the local curDataCtx has moved up. The field is set
                // to the parent at the end of the method.
                if(this.contextStack.size() > 1) {
                    curDataCtx = doExitContextInternal(curDataCtx);
                    this.parserState = ParserState.EXIT_CONTEXT;
                    // Call the exit context CBs
                    callCallbacks(this.currentDataContext.node);
                    if(currentDataContext.node.getCLIAnnotations().rangeList) {
                        ((TreeListEntry)currentDataContext).expandRangeList();
                    }
                } else {
                    printVerbose("ERROR: exit from root context (line %d)", this.currentLineNumber);
                }
            } else {
                if(config.buildDataTree) {
                    printDebug("CUR DATA_CTX: %s", curDataCtx.node != null ? curDataCtx.node : "/");
                    // Obtain the new data context and match against data hierarchy if needed
                    TreeNode nextDataContext = currentMatch.buildDataTree(curDataCtx, this.currentLineData.data, this);
                    if(keyPathFilter != null) {
                        filterInclude = false;

                        // Check if the keypath filter has a hit on the context we've entered
                        if(nextDataContext != curDataCtx) {
                            String ctxKeyPath = nextDataContext.getKeyPath();
                            printDebug("KPATH_FILTER NEW CTX: %s", ctxKeyPath);
                            // Check if a context is a range list; match all entries expanded keypath
                            List<String> expandedRangeEntries = new ArrayList<>();
                            boolean didExpand = false;
                            if(nextDataContext.node.getCLIAnnotations().rangeList && nextDataContext instanceof TreeListEntry) {
                                List<String> keys = ((TreeListEntry) nextDataContext).expandedKeys();
                                didExpand = keys.size() > 1;
                                // Turns the entry's key path into one path per expanded key: with
                                // keys k1 and k2, "/a/b{r}" becomes "/a/b{k1}" and "/a/b{k2}".
                                // didExpand is only true for more than one key.
                                String kpTemplate = ctxKeyPath.substring(0, ctxKeyPath.lastIndexOf('{')) + "{%s}";
                                for(String k : keys) {
                                    expandedRangeEntries.add(String.format(kpTemplate, k));
                                }
                            } else {
                                expandedRangeEntries.add(ctxKeyPath);
                            }

                            // Check both non-expanded (non-range-list) and expanded (range list) entries,
                            // add to entire filter (that could have both)
                            for(String kp : keyPathFilter) {
                                boolean didMatch = false;
                                for(String expCtxKP : expandedRangeEntries) {
                                    boolean startsWith = kp.startsWith(expCtxKP);
                                    if(startsWith || (keyPathFilterRecursive && (expCtxKP.startsWith(kp)))) {
                                        didMatch = true;
                                        // Adjust received request on rangelist
                                        if(didExpand && startsWith) {
                                            // Adds a filter path rewritten from the expanded key
                                            // path to the key path as parsed, so child checks on
                                            // this entry can match it.
                                            String expKP = kp.replace(expCtxKP, ctxKeyPath);
                                            printDebug("KPATH_FILTER ADD EXPANDED HIT CTX: %s", expKP);
                                            keyPathFilter.add(expKP);
                                        }
                                    }
                                }
                                filterInclude = didMatch;
                                if(filterInclude) {
                                    keyPathFilterContexts.add(ctxKeyPath);
                                    printDebug("KPATH_FILTER HIT CTX: %s", kp);
                                    break;
                                }
                            }
                        } else {
                            // With no new context, children are only tested when the current
                            // context is one the filter follows; otherwise the line stays filtered
                            // out.
                            if(keyPathFilterContexts.contains(curDataCtx.getKeyPath())) {
                                // We are in a context that should be followed; check children for a hit
                                for (TreeNode n : this.currentLineData.data) {
                                    filterInclude = n.matchesFilter(keyPathFilter, keyPathFilterRecursive);
                                    if(filterInclude) {
                                        printDebug("KPATH_FILTER HIT: %s", n);
                                        break;
                                    }
                                    printDebug("KPATH_FILTER MISS: %s", n);
                                }
                            }
                        }
                    }

                    // Each leaf-list fires its callbacks once per line, with the whole accumulated
                    // sequence rather than each element.
                    Set<TreeSequence> leafListsCalled = new HashSet<>();
                    for (int i = 0; i < this.currentLineData.data.size(); i++) {
                        TreeNode tn = this.currentLineData.data.get(i);
                        boolean isLeaf = tn instanceof TreeLeaf;
                        boolean isLeafList = isLeaf && tn.node instanceof LeafList;

                        // Parsed data replaces any virtual value stored under the same key path.
                        if(isLeaf && virtualDataXP.contains(tn.node.xpath())) {
                            String kp = tn.getKeyPath();
                            if(virtualData.containsKey(kp)) {
                                printDebug("CLEAR VIRTUAL LEAF: %s", tn);
                                virtualData.remove(kp);
                            }
                        }

                        if(isLeafList) {
                            // LeafList callbacks is only called once; show the accumulated list
                            // from the parent's sequence node
                            tn = (TreeSequence)tn.parent.getTree(tn.node, false);
                            if(leafListsCalled.contains(tn)) continue;
                            leafListsCalled.add((TreeSequence)tn);
                        }

                        // Each node becomes the data context while its callbacks run; the method's
                        // final assignment restores the real context.
                        currentDataContext = tn;
                        callCallbacks(tn.node);
                        // A callback that skips the line stops callbacks for the remaining nodes
                        // of the line.
                        if(didSkipCurrentLine) {
                            printDebug("Explicit skip line in %s, skip rest of callbacks for this line", tn.getKeyPath());
                            break;
                        }
                    }

                    // Walks the nodes from last to first: on an included, unskipped line they stop
                    // being candidates and stay, otherwise candidate nodes are removed and filter
                    // misses are recorded in keyPathFilterExcluded.
                    for(int i = this.currentLineData.data.size()-1; i >= 0; i--) {
                        TreeNode tn = this.currentLineData.data.get(i);
                        // Keep the candidates of an included line; remove them on skip or filter miss,
                        // recording the keypaths excluded by the filter
                        if (!doSkipCurrentLine && filterInclude) {
                            tn.candidate = false;
                        } else if (tn.candidate) {
                            if (!filterInclude) keyPathFilterExcluded.add(tn.getKeyPath());
                            tn.removeFromParent();
                        }
                    }

                    // Delete and skipped lines leave the data context where it was.
                    if(!currentMatch.isDelete && !doSkipCurrentLine) {
                        // Advance the data context for future matches
                        curDataCtx = nextDataContext;
                        printDebug("NXT DATA_CTX: %s", curDataCtx.node != null ? curDataCtx.node : "/");
                    } else {
                        printDebug("REMAIN IN DATA_CTX (%s): %s", curDataCtx.node != null ? curDataCtx.node : "/",
                                doSkipCurrentLine ? "skip" : "delete");
                    }
                }

                // If new contexts are entered, push them to the context stack
                if(!doSkipCurrentLine) {
                    Context newContext = currentMatch.enteredContext();
                    MatchResult nextMatch = this.currentMatch;
                    while (newContext != null) {
                        this.contextStack.addFirst(newContext);
                        contextEnters.addFirst(new InjectAfter());
                        this.resultStack.addFirst(nextMatch);
                        printDebug("ENTER: %s", newContext);
                        nextMatch = nextMatch.subMatch;
                        newContext = nextMatch != null ? nextMatch.enteredContext() : null;
                        this.parserState = ParserState.ENTER_CONTEXT;
                    }
                }
            }

            // Publishes the context reached by this line: the parent after an exit, the entered
            // context after an enter, or unchanged.
            this.currentDataContext = curDataCtx;
            return filterInclude;
        }

        public void generateXML(XMLWriter xml) throws IOException {
            dataTree.emitXML(xml);
        }

        /**
         * Drops only the root's direct children; the root node itself is kept.
         */
        public void clearDataTree() {
            dataTree.children.clear();
        }

        /**
         * Starts from the current data context's key path and, when the match has a candidate
         * node, appends the candidate's schema path relative to a data node. If the candidate has
         * a data parent, a scratch data tree is built from a copy of the match to obtain that
         * parent's real key path, including list keys.
         */
        public String getCurrentKeyPath() {
            String kp = currentDataContext.getKeyPath();
            Node candidate = currentMatch.currentCandidate;
            if (candidate != null) {
                Node dataCtxNode = currentDataContext.node;
                if (kp.length() == 0) {
                    kp = "/";
                }
                Node parent = (Node) candidate.getDataParent();
                if (parent != null) {
                    TreeNode data = Schema.this.newDataTree();
                    if (!"/".equals(kp)) {
                        data = data.getTreeByKeyPath(kp);
                    }
                    MatchResult dataBuilder = new MatchResult(currentMatch);
                    // The copy builds nodes only for locating the key path, so delete handling is
                    // turned off for it.
                    dataBuilder.isDelete = false;
                    // For a key leaf the list's key values are removed and the walk starts at the
                    // list's container, so the appended relative part covers the list and key.
                    if (candidate.isKey()
                            || Schema.this.isCLISchema && candidate.hasAnnotation("ralnetra-common", "cli-prefix-key")) {
                        for (Leaf key : ((ListNode) parent).keyLeaves) {
                            dataBuilder.matchValues.remove(key);
                            dataBuilder.matchNodes.remove(key);
                        }
                        parent = parent.getContainer();
                    }
                    Node startParent = parent;
                    // Prepends each schema ancestor between startParent and the current data
                    // context so buildDataTree creates the intermediate nodes too.
                    for (; parent != null && parent != currentDataContext.node; parent = parent.getContainer()) {
                        dataBuilder.matchNodes.add(0, parent);
                    }
                    List<TreeNode> children = new ArrayList<>();
                    dataBuilder.buildDataTree(data, children, null);
                    // Takes the key path of the built node matching startParent; if none matches,
                    // kp keeps the value set above.
                    for (TreeNode child : children) {
                        if (child.node == startParent) {
                            kp = child.getKeyPath();
                            break;
                        }
                    }
                    dataCtxNode = startParent;
                }
                // Example: dataCtxNode xpath "/sys" and candidate xpath "/sys/name" give relPath
                // "/name", which is appended to kp.
                String relPath = dataCtxNode != null ? candidate.xpath().substring(dataCtxNode.xpath().length())
                        : candidate.xpath();
                kp = kp + relPath;
            }
            return kp;
        }

        public String getNCSCurrentKP(String deviceId) {
            return Schema.this.createNCSDeviceConfigKP(deviceId, getCurrentKeyPath());
        }

        /**
         * Priority: the emit buffer during CLI emission, then a replacement pending for this line,
         * then "" one past the last line, otherwise the raw input line.
         */
        public String getCurrentLine() {
            if (parserState == ParserState.CLI_EMIT) {
                return currentEmitLine.result().toString();
            }
            if (currentLineReplace != null && currentLineReplace.index == currentLineNumber) {
                return currentLineReplace.withLine;
            }
            if (currentLineNumber == inputLines.size()) {
                return "";
            }
            return inputLines.get(currentLineNumber);
        }

        public String getVerbatimValue() {
            return getVerbatimValue(currentDataContext.node);
        }

        /**
         * Cuts the leaf's matched [start, end) range out of the matched line; returns "" when the
         * leaf took no part in the match.
         */
        public String getVerbatimValue(Node leaf) {
            String value = "";
            int[] range = currentMatch.matchRanges.get(leaf);
            if (range != null) {
                value = currentMatch.fullLine.substring(range[0], range[1]);
            }
            return value;
        }

        public TreeNode getTreeNode(String path) {
            return getTreeNode(TreeNode.class, path, false);
        }

        public TreeContainer getContainer(String path) {
            return getTreeNode(TreeContainer.class, path, false);
        }

        public TreeList getList(String path) {
            return getTreeNode(TreeList.class, path, false);
        }

        public TreeLeafList getLeafList(String path) {
            return getTreeNode(TreeLeafList.class, path, false);
        }

        public TreeLeaf getLeaf(String path) {
            return getTreeNode(TreeLeaf.class, path, false);
        }

        public TreeNode createTreeNode(String path) {
            return getTreeNode(TreeNode.class, path, true);
        }

        public TreeContainer createContainer(String path) {
            return getTreeNode(TreeContainer.class, path, true);
        }

        public TreeList createList(String path) {
            return getTreeNode(TreeList.class, path, true);
        }

        public TreeLeafList createLeafList(String path) {
            return getTreeNode(TreeLeafList.class, path, true);
        }

        public TreeLeaf createLeaf(String path) {
            return getTreeNode(TreeLeaf.class, path, true);
        }

        /**
         * Paths beginning with '/' resolve from dataTree, others from currentDataContext; path
         * must be non-empty because charAt(0) is read.
         */
        protected <T> T getTreeNode(Class<T> cls, String path, boolean create) {
            TreeNode root = dataTree;
            if (path.charAt(0) != '/') {
                root = currentDataContext;
            }
            TreeNode tn = root.getTreeByKeyPath(path, create);
            if (create) {
                // Created nodes (and their ancestors up to root) are no longer mere candidates
                TreeNode p = tn;
                // A "../" path may create nodes above the current context, so the flag clearing
                // must continue up to the common ancestor rather than the original root.
                if (path.startsWith("../")) {
                    root = tn.getCommonAncestor(root);
                }
                // Clears the candidate flag on the node and every ancestor up to and including
                // root; list entries still marked as candidates have their key leaves cleared as
                // well.
                do {
                    if (p.candidate && p instanceof TreeListEntry) {
                        for (TreeLeaf key : ((TreeListEntry) p).keyLeaves()) {
                            key.candidate = false;
                        }
                    }
                    p.candidate = false;
                    p = p.parent;
                } while (p != root.parent && p != null);
            }
            return cls.cast(tn);
        }

        /**
         * Returns null on the first line; reads raw input, so replacements are not reflected.
         */
        public String peekPrevLine() {
            String prevLine = null;
            if (currentLineNumber > 0) {
                prevLine = inputLines.get(currentLineNumber - 1);
            }
            return prevLine;
        }

        /**
         * Returns null on the last line.
         */
        public String peekNextLine() {
            String nextLine = null;
            if (currentLineNumber < inputLines.size() - 1) {
                nextLine = inputLines.get(currentLineNumber + 1);
            }
            return nextLine;
        }

        /**
         * Only sets the flag and peeks; currentLineNumber is not advanced here.
         */
        public String skipNextLine() {
            doSkipNextLine = true;
            return peekNextLine();
        }

        public String popNextLine() {
            return popNextLine(true);
        }

        /**
         * Moves parsing to the next line and returns it, optionally dropping the current line from
         * output. On the last line it advances nothing, cancels any pending next-line skip and
         * returns null.
         */
        public String popNextLine(boolean skipCurrentToo) {
            skipUntilLevel = -1;
            if (skipCurrentToo) {
                // Any replacement of the current line is abandoned since the line is being
                // dropped.
                currentLineReplace = null;
                didSkipCurrentLine = true;
                skipCurrentLineInternal();
            }
            if (currentLineNumber == inputLines.size() - 1) {
                doSkipNextLine = false;
                return null;
            }
            didPopNextLine = true;
            currentLineNumber++;
            return getCurrentLine();
        }

        /**
         * Records where the block starts, which callback owns it and the key path at that point,
         * and removes the starting line from the output.
         */
        public void startMultiLine(CallbackMetaData metaData) {
            currentMultiLineStart = currentLineNumber;
            currentMultiLineCallback = metaData;
            currentMultiLineKeyPath = getCurrentKeyPath();
            didSkipCurrentLine = true;
            skipCurrentLineInternal();
            parserState = ParserState.MULTI_LINE;
        }

        public List<String> endMultiLine() {
            // Captured lines are read before the reset, because getCapturedLines needs
            // currentMultiLineStart.
            List<String> lines = getCapturedLines();
            if (currentMultiLineStart != -1) {
                currentMultiLineStart = -1;
                currentMultiLineKeyPath = null;
                currentMultiLineCallback = null;
                parserState = ParserState.PRE_MATCH;
            }
            return lines;
        }

        public List<String> getCapturedLines() {
            List<String> lines = new ArrayList<>();
            if (currentMultiLineStart != -1) {
                lines.addAll(inputLines.subList(currentMultiLineStart, currentLineNumber + 1));
            }
            return lines;
        }

        /**
         * Allowed on a context node, or when the callback's node or its container is a direct
         * child of the enclosing context; anything else throws. The current line and its indented
         * block are then skipped.
         */
        public void startCaptureContext(CallbackMetaData metaData) {
            if (!currentDataContext.node.isContext()) {
                boolean isContextChild = false;
                Container ctx = currentDataContext.node.enclosingContext().self;
                for (Node n : ctx.childNodes) {
                    if (n == metaData.node || n == metaData.node.getContainer()) {
                        isContextChild = true;
                        break;
                    }
                }
                if (!isContextChild) {
                    throw new RuntimeException(String.format("Can't have 'capture-context' on non-context node: %s",
                            getCurrentKeyPath()));
                }
            }
            currentMultiLineStart = currentLineNumber;
            currentMultiLineCallback = metaData;
            currentMultiLineKeyPath = getCurrentKeyPath();
            parserState = ParserState.CAPTURE_CONTEXT;
            skipCurrentLineInternal();
            skipUntilSameIndent();
        }

        public List<String> endCaptureContext() {
            return endMultiLine();
        }

        public String getMultiLineKeyPath() {
            return currentMultiLineKeyPath;
        }

        /**
         * The set per key path ignores a callback muted twice at the same path.
         */
        public void muteCallback(String keyPath, CallbackMetaData metaData) {
            if (!skipCallbackAtKeyPath.containsKey(keyPath)) {
                skipCallbackAtKeyPath.put(keyPath, new HashSet<>());
            }
            skipCallbackAtKeyPath.get(keyPath).add(metaData);
        }

        public void muteOnce(String keyPath, CallbackMetaData metaData) {
            muteCallback(keyPath, metaData);
            // Marker entry telling that the mute applies only once
            muteCallback(keyPath + "__MUTEONCE__", metaData);
        }

        public LineData getLineData(int line) {
            if (sortedView != null) {
                // With a sorted view, line is a position in that view and is translated to the
                // real index.
                line = sortedView.get(line).intValue();
            }
            return lineData.get(line);
        }

        public ParserState getState() {
            return parserState;
        }

        public byte[] getHash() {
            return dataTree.quickHash();
        }

        /**
         * && binds tighter than ||, so this is either an emit line flagged as delete or a current
         * line starting with deleteCmdPrefix.
         */
        public boolean isDelete() {
            return parserState == ParserState.CLI_EMIT && currentEmitLine.isDelete
                    || getCurrentLine().trim().startsWith(Schema.this.deleteCmdPrefix);
        }

        /**
         * Unlike getCurrentLine, ignores any replacement and emit buffer.
         */
        public String originalLine() {
            return inputLines.get(currentLineNumber);
        }

        /**
         * The inserted lines become the next input lines, so they are parsed after the current
         * one.
         */
        public void injectImmediate(List<String> lines) {
            inputLines.addAll(currentLineNumber + 1, lines);
        }

        public void injectImmediate(String line) {
            // When a replacement is already pending in from-device mode, the next line is
            // overwritten rather than a further one inserted, so a repeated replace leaves a
            // single injected line.
            if (parserDirection == ParserDirection.FROM_DEVICE && currentLineReplace != null) {
                inputLines.set(currentLineNumber + 1, line);
            } else {
                inputLines.add(currentLineNumber + 1, line);
            }
        }

        /**
         * Copies contextEnters; with two or more entries the last one is swapped for a fresh
         * InjectBefore carrying the previous entry's index, so lines for that level go before that
         * line instead of after.
         */
        public EnterContextStack getEnterContextStack() {
            List<Injection> stack = new ArrayList<>(contextEnters);
            int last = stack.size() - 1;
            if (last > 0) {
                stack.set(last, new InjectBefore());
                stack.get(last).index = stack.get(last - 1).index;
            }
            return new EnterContextStack(stack);
        }

        /**
         * Keeps only entries with a real line index and prepends each, reversing the deque's
         * iteration order.
         */
        public List<String> getEnterContextLines() {
            List<String> lines = new ArrayList<>();
            for (InjectAfter inject : contextEnters) {
                if (inject.index >= 0) {
                    lines.add(0, inject.origLine());
                }
            }
            return lines;
        }

        public InjectBefore injectBefore(List<String> lines) {
            InjectBefore injection = new InjectBefore(lines);
            linePatches.add(injection);
            return injection;
        }

        public InjectAfter injectAfter(List<String> lines) {
            InjectAfter injection = new InjectAfter(lines);
            linePatches.add(injection);
            return injection;
        }

        public InjectBefore injectBefore(String line) {
            return injectBefore(Arrays.asList(new String[]{line}));
        }

        public InjectAfter injectAfter(String line) {
            return injectAfter(Arrays.asList(new String[]{line}));
        }

        /**
         * Index -1 makes parsedLines emit these lines before every input line.
         */
        public InjectBefore injectFirst(String line) {
            InjectBefore inject = injectBefore(line);
            inject.index = -1;
            return inject;
        }

        public InjectAfter injectLast(String line) {
            InjectAfter inject = injectAfter(line);
            // Sorts after every real input line
            inject.index = 2147483646;
            return inject;
        }

        /**
         * Besides dropping the line, skips the indented block below it when the node, the match
         * candidate taking precedence, is a context or the key of a context list.
         */
        public void skipCurrentLine() {
            skipCurrentLineInternal();
            didSkipCurrentLine = true;
            Node currentNode = currentDataContext.node;
            if (currentMatch != null && currentMatch.currentCandidate != null) {
                currentNode = currentMatch.currentCandidate;
            }
            boolean isContext = currentNode.isContext() || currentNode.isKey() && currentNode.getContainer().isContext();
            if (isContext) {
                skipUntilSameIndent();
            }
        }

        /**
         * A second Skip at the same index would remove an extra line in parsedLines, so a Skip
         * already last in the list for this line is reused.
         */
        void skipCurrentLineInternal() {
            doSkipCurrentLine = true;
            int lastPatchIdx = linePatches.size() - 1;
            if (lastPatchIdx >= 0 && linePatches.get(lastPatchIdx).index == currentLineNumber
                    && linePatches.get(lastPatchIdx) instanceof Skip) {
                return;
            }
            linePatches.add(new Skip());
        }

        /**
         * An identical line changes nothing and returns the existing replace, which may be null.
         * During CLI emission the emit buffer is rewritten and null returned. From the device, the
         * line is dropped and the new text inserted as the next input line so it is parsed in
         * turn; otherwise one Replace patch per line is kept and updated.
         */
        public Replace replaceCurrentLine(String withLine) {
            if (getCurrentLine().equals(withLine)) {
                Schema.printDebug("Skipping replace of identical line: %s", withLine);
                return currentLineReplace;
            }
            if (parserState == ParserState.CLI_EMIT) {
                currentEmitLine.line.setLength(0);
                currentEmitLine.line.append(withLine);
                return null;
            }
            if (parserDirection == ParserDirection.FROM_DEVICE) {
                skipCurrentLineInternal();
                injectImmediate(withLine);
                currentLineReplace = new Replace(withLine);
            } else if (currentLineReplace != null && currentLineReplace.index == currentLineNumber) {
                currentLineReplace.withLine = withLine;
            } else {
                currentLineReplace = new Replace(withLine);
                linePatches.add(currentLineReplace);
            }
            return currentLineReplace;
        }

        public MatchResult.MatchLine restOfLine() {
            return currentMatch.restOfLine;
        }

        /**
         * With no patches the input list itself is returned; otherwise a new list is built.
         * Example: lines [a, b] with a Skip and an InjectAfter [c] both at index 1 give a, b, then
         * b removed, then c, so [a, c].
         */
        public List<String> parsedLines() {
            if (linePatches.size() == 0) {
                return inputLines;
            }
            // Order patches by line, then by patch kind
            Collections.sort(linePatches, new Comparator<Patch>() {
                @Override
                public int compare(Patch p1, Patch p2) {
                    int comp = p1.index - p2.index;
                    if (comp == 0) {
                        comp = p1.ord() - p2.ord();
                    }
                    return comp;
                }
            });
            List<String> lines = new ArrayList<>();
            int patchIdx = 0;
            // Removed from the list so that patchIdx starts at the first patch with a real line
            // index.
            while (!linePatches.isEmpty() && linePatches.get(0).index == -1) {
                Injection i = (Injection) linePatches.remove(0);
                lines.addAll(i.injectLines);
            }
            for (int i = 0; i < inputLines.size(); i++) {
                lines.add(inputLines.get(i));
                while (patchIdx < linePatches.size() && i == linePatches.get(patchIdx).index) {
                    Patch p = linePatches.get(patchIdx++);
                    p.apply(lines);
                }
            }
            // Patches with indexes past the last input line, such as those from injectLast, are
            // treated as injections and appended at the end.
            while (patchIdx < linePatches.size()) {
                Injection i = (Injection) linePatches.get(patchIdx++);
                lines.addAll(i.injectLines);
            }
            return lines;
        }

        public StringBuilder currentIndent() {
            return indent("");
        }

        /**
         * Indents to the current match's level, adding one space when entering a nested context or
         * on the first entry or last exit of a context.
         */
        public StringBuilder indent(String line) {
            StringBuilder indent = indentTo(currentMatch != null ? currentMatch.indentLevel : 0);
            if (parserState == ParserState.ENTER_CONTEXT && contextStack.size() > 1
                    || parserState == ParserState.FIRST_ENTER_CONTEXT || parserState == ParserState.LAST_EXIT_CONTEXT) {
                indent.append(' ');
            }
            indent.append(line);
            return indent;
        }

        public void indent(List<String> lines) {
            for (int i = 0; i < lines.size(); i++) {
                lines.set(i, indent(lines.get(i)).toString());
            }
        }

        public void indent(List<String> lines, Node inContext) {
            // Uses the context's own CLI indent level, independent of parser state and current
            // match.
            StringBuilder indent = indentTo(inContext.cliIndentLevel());
            for (int i = 0; i < lines.size(); i++) {
                String l = lines.get(i);
                lines.set(i, indent.toString() + l);
            }
        }

        public StringBuilder indentTo(int level) {
            StringBuilder indent = new StringBuilder();
            for (int i = 0; i < level; i++) {
                indent.append(' ');
            }
            return indent;
        }

        public void setEmitCLIDefaultMode(DefaultHandlingMode defaultMode) {
            cliEmitDefaultMode = defaultMode;
        }

        public void setEmitCLIShowNo(boolean emitShowNo) {
            cliEmitShowNo = emitShowNo;
        }

        public List<String> emitCLI() {
            return emitCLI(dataTree);
        }

        public List<String> emitCLI(TreeNode dataContext) {
            return emitCLI(dataContext, DefaultHandlingMode.FORCED_EXPLICIT);
        }

        /**
         * The default mode applies only for this call; finally resets it to EXPLICIT, not to the
         * value held before.
         */
        public List<String> emitCLI(TreeNode dataContext, DefaultHandlingMode defaultMode) {
            try {
                setEmitCLIDefaultMode(defaultMode);
                List<String> lines = new ArrayList<>();
                List<CLIEmitLine> annotatedLines = dataContext.emitCLI(this);
                Node parentCtx = dataContext.node.enclosingContext().self;
                int indentLevel = 0;
                // A detached subtree root that is not the module root gets one extra level.
                if (dataContext.node != Schema.this.module.self && dataContext.parent == null) {
                    indentLevel++;
                }
                // Adds one level per enclosing context between the data node and the module root;
                // a node whose enclosing context is the module root gets 0.
                for (; parentCtx != Schema.this.module.self; parentCtx = parentCtx.enclosingContext().self) {
                    indentLevel++;
                }
                for (CLIEmitLine aline : annotatedLines) {
                    aline.indentLevel += indentLevel;
                    lines.add(aline.result().toString());
                }
                return lines;
            } finally {
                setEmitCLIDefaultMode(DefaultHandlingMode.EXPLICIT);
            }
        }

        /**
         * Builds a scratch tree holding both the enclosing data context's path and dataToEmit's
         * path, finds their common ancestor, emits the first node below it on dataToEmit's path,
         * and passes the lines to wrapCLIRelativeAncestorImpl.
         */
        public List<String> emitCLIRelative(TreeNode dataToEmit) {
            TreeNode root = Schema.this.newDataTree();
            TreeNode current = root.createTreeNode(currentDataContext.getEnclosingDataContext().getKeyPath());
            String dataKP = dataToEmit.getKeyPath();
            // The root reports an empty key path, which is mapped to "/" so createTreeNode
            // resolves it from the root.
            if ("".equals(dataKP)) {
                dataKP = "/";
            }
            TreeNode other = current.createTreeNode(dataKP);
            TreeNode common = current.getCommonAncestor(other);
            List<String> lines = emitCLI((TreeNode) dataToEmit.getNodesFrom(common).get(0));
            wrapCLIRelativeAncestorImpl(common, current, lines);
            return lines;
        }

        /**
         * Uses the same scratch placement of the current enclosing context as emitCLIRelative,
         * with a caller-chosen ancestor.
         */
        public void wrapCLIRelativeAncestor(TreeNode ancestor, List<String> linesToWrap) {
            TreeNode root = Schema.this.newDataTree();
            TreeNode current = root.createTreeNode(currentDataContext.getEnclosingDataContext().getKeyPath());
            wrapCLIRelativeAncestorImpl(ancestor, current, linesToWrap);
        }

        /**
         * Emits CLI for the top node, which is the ancestor itself when it is the module root and
         * otherwise the first node on the path from ancestor to current. Lines before the first
         * trimmed "exit" or "!" are the enter lines and are appended after linesToWrap, while the
         * exit line and everything after it are put in front. Example: emitted ["intf A", " exit"]
         * around ["x"] gives [" exit", "x", "intf A"]. The emitted output must contain such a
         * line.
         */
        private void wrapCLIRelativeAncestorImpl(TreeNode ancestor, TreeNode current, List<String> linesToWrap) {
            printDebug("wrapCLIRelativeAncestorImpl: %s -> %s", ancestor, current);

            TreeNode top = (ancestor.node == module.self) ? ancestor : current.getNodesFrom(ancestor).get(0);
            List<String> exitCurrent = emitCLI(top);
            List<String> enterCurrent = new ArrayList<String>();
            boolean foundFirstExit = false;
            // Moves lines from the front of exitCurrent into enterCurrent until the first exit
            // marker, which stays at the head of exitCurrent.
            while(!foundFirstExit)  {
                String line = exitCurrent.get(0).trim();
                if ("exit".equals(line) || "!".equals(line))
                    foundFirstExit = true;
                else
                    enterCurrent.add(exitCurrent.remove(0));
            }

            linesToWrap.addAll(0, exitCurrent);
            linesToWrap.addAll(enterCurrent);
        }

        public String emitCLISingleLine(TreeNode dataContext) {
            return emitCLISingleLine(dataContext, true);
        }
        public String emitCLISingleLine(TreeNode dataContext, boolean includeChildren) {
            return emitCLISingleLine(dataContext, includeChildren, DefaultHandlingMode.FORCED_EXPLICIT);
        }
        /**
         * With includeChildren false, the node at the same key path is looked up in a new data
         * tree from the schema, so the original tree's data below it is not emitted. Only when the
         * parent is a context node is the first emitted line returned, prefixed with the current
         * indent. Otherwise it recurses on the parent with children included, so the result is the
         * line of the nearest ancestor whose parent is a context.
         */
        public String emitCLISingleLine(TreeNode dataContext, boolean includeChildren, DefaultHandlingMode defaultMode) {
            try {

                this.setEmitCLIDefaultMode(defaultMode);

                if (!includeChildren) {
                    TreeNode newCtx = dataContext.node.getSchema().newDataTree();
                    dataContext = newCtx.getTreeByKeyPath(dataContext.getKeyPath());
                }

                String singleLine = null;

                if (dataContext.parent.node.isContext()) {
                    StringBuilder line = currentIndent();
                    List<CLIEmitLine> lines = dataContext.emitCLI(this);
                    line.append(lines.get(0).result());

                    singleLine = line.toString();
                } else {
                    singleLine = emitCLISingleLine(dataContext.parent, true, defaultMode);
                }

                return singleLine;
            } finally {

                // Always resets to EXPLICIT, even when an exception is thrown, rather than to the
                // mode that was set before the call.
                this.setEmitCLIDefaultMode(DefaultHandlingMode.EXPLICIT);
            }
        }

        /**
         * Pairs the tree node lookups start from with the xpath relative to it. absPath is the
         * schema path of the target: root "/intf" with "name" or "/name" gives "/intf/name", and
         * root "/" with "/a" gives "/a".
         */
        class PreparedRootAndXPath {
            TreeNode dataRoot; String xpath;
            boolean inlineList;
            final String absPath;

            PreparedRootAndXPath(TreeNode dataRoot, String xpath) {
                this.dataRoot = dataRoot; this.xpath = xpath;
                inlineList=false;

                StringBuilder abs = new StringBuilder(dataRoot.node.xpath());
                if (abs.length() > 1) abs.append("/");
                if (xpath.charAt(0) == '/')
                    abs.append(xpath, 1, xpath.length());
                else
                    abs.append(xpath);

                this.absPath = abs.toString();
                // Only the bare root "/" may end with a slash. Any other trailing slash is
                // rejected at once.
                if (absPath.endsWith("/") && absPath.length() > 1)
                    throw new RuntimeException("ABSPATH ENDSWITH / : " + dataRoot.node.xpath() + " - " + xpath);

            }
        }

        /**
         * A relative path starts at the current data context, and each leading "../" moves one
         * parent up. An absolute path loses this module's "/prefix:" form. When the current
         * context is not the module root and the path shares a prefix at least as long as the
         * context's xpath, that prefix is cut off and the rest is resolved from the current
         * context.
         */
        private PreparedRootAndXPath getDataRoot(String xpath) {
            TreeNode dataRoot = dataTree;

            printDebug("getDataRoot(%s)", xpath);

            if (!xpath.startsWith("/")) {
                dataRoot = currentDataContext;
                while (xpath.startsWith("../")) {
                    xpath = xpath.substring(3);
                    dataRoot = dataRoot.parent;
                }
            } else {
                String absPrefix = String.format("/%s:", getPrefix());
                if (xpath.startsWith(absPrefix))
                    xpath = "/" + xpath.substring(absPrefix.length());


                if (currentDataContext.node != module.self) {
                    String prefix = commonPrefix(currentDataContext.node.xpath(), xpath, false);
                    if (prefix.length() >= currentDataContext.node.xpath().length()) {
                        xpath = xpath.substring(prefix.length());
                        dataRoot = currentDataContext;
                    }

                }
            }

            PreparedRootAndXPath prepRoot = new PreparedRootAndXPath(dataRoot, xpath);

            // Schema lookup errors are swallowed, and a null target simply skips the list handling
            // below.
            Node target = null;
            try {
                target = Schema.this.getNode(prepRoot.absPath);
            } catch (RuntimeException ex) {}

            printDebug("getDataRoot: %s | %s (%s)", dataRoot, xpath, prepRoot.absPath);

            // If the target sits under a list that is not a context list, the matching entry is
            // looked up without being created, using the key values of the current match.
            if (target != null) {
                ListNode enclosing = target.enclosingNonContextList();
                if (enclosing != null) {

                    // Length of the root's xpath plus its separating slash, so the list path
                    // becomes relative to the root. Root "/a" gives 3 and turns "/a/l" into "l",
                    // while root "/" gives 0 and leaves "/a/l" unchanged.
                    int xplen = prepRoot.dataRoot.node.xpath().length();
                    if (xplen > 1) xplen++; // skip '/' except for root
                    else xplen = 0;

                    String listRelPath = enclosing.xpath().substring(xplen); // i.e /some/list

                    TreeList list = (TreeList) prepRoot.dataRoot.getTreeByKeyPath(listRelPath, false);

                    TreeNode candidate =
                        list != null ? list.getListEntry(currentMatch, false) : null;


                    if (DEBUG && list != null) {
                        StringBuilder keyDesc = new StringBuilder();
                        for (Leaf kleaf : ((ListNode)list.node).keyLeaves)
                            keyDesc.append(String.format("%s=%s", kleaf.getName(), currentMatch.matchValues.get(kleaf)));

                        printDebug("getDataRoot enclosing list: %s (%s) -> %s", enclosing, keyDesc, candidate);
                    }



                    // When the entry exists, lookups start at it and the list path plus the
                    // following slash is cut from the xpath, for example "l/name" with list "l"
                    // becomes "name". Without an entry the values must come from the current
                    // match.
                    if (candidate != null) {
                        prepRoot.dataRoot = candidate; prepRoot.xpath = prepRoot.xpath.substring(listRelPath.length()+1);
                    } else {
                        prepRoot.inlineList = true;
                    }
                }
            }

            return prepRoot;
        }

        @Override
        public String value(String xpath) {
            // Sources are checked in order: virtual leaves, then the external provider, then the
            // current match for inline lists, then the data tree. Inline lists skip the external
            // provider so matched values stay visible.
            PreparedRootAndXPath root = getDataRoot(xpath);

            if (virtualData.containsKey(root.absPath))
                return virtualData.get(root.absPath);


            if (externalDP != null && !root.inlineList) {
                externalDP.setDataRoot(this, root.dataRoot);
                return externalDP.value(root.xpath);
            }
            // A value missing from the match falls through to the data tree under the prepared
            // root.
            if (root.inlineList) {
                String val = null;
                val = currentMatch.value(root.xpath);
                if (val != null)
                    return val;
            }

            return root.dataRoot.value(root.xpath);
        }
        @Override
        public boolean contains(String xpath) {
            // Uses the same precedence as value, and answers true for any virtual leaf whatever
            // its stored value.
            PreparedRootAndXPath root = getDataRoot(xpath);

            if (virtualData.containsKey(root.absPath))
                return true;

            if (externalDP != null && !root.inlineList) {
                externalDP.setDataRoot(this, root.dataRoot);
                return externalDP.contains(root.xpath);
            }

            // A miss in the current match does not end the check. It falls back to the data tree.
            if (root.inlineList)
                if (currentMatch.contains(root.xpath))
                    return true;

            return root.dataRoot.contains(root.xpath);
        }

        void setKeyPathFilter(Set<String> keyPathFilter, boolean filterRecursive) {
            this.keyPathFilter = keyPathFilter;
            this.keyPathFilterContexts = new HashSet<String>();
            this.keyPathFilterRecursive = filterRecursive;

            keyPathFilterContexts.add("");

            keyPathFilterExcluded = new HashSet<String>();
        }

        public Set<String> getFilteredKeyPaths() {
            return keyPathFilterExcluded;
        }

        /**
         * Example: "/a{k1}/b" is stored as given in virtualData and as "/a/b" in virtualDataXP.
         */
        public void addVirtualLeaf(String xpath, String value) {
            virtualData.put(xpath, value);
            virtualDataXP.add(xpath.replaceAll("\\{[^\\}]+\\}", ""));
        }
        public void setExternalDataProvider(ExternalDataProvider externalDP) {
            this.externalDP = externalDP;
        }

    }

    /**
     * External data provider interface.
     *
     * This interface defines the setter for external data being used
     * when parsing other data.
     *
     */
    public static interface ExternalDataProvider extends XPathDataProvider {

        /**
         * Set the data tree to be used for Xpath evaluation of external data.
         *
         * @param ctx
         * @param ncsTree
         */
        public void setDataRoot(ParserContext ctx, TreeNode ncsTree);

    }

    /**
     * Implemented by registered callbacks, the global handler and callbackNotFound;
     * callCallbackFor hands every call the metadata and this context.
     */
    public interface ParserCallback {
        public void callTarget(
                CallbackMetaData metaData,
                ParserContext parserContext);
    }

    /**
     * Phases a callback can be bound to, each with a lower-case dashed name used for lookup.
     */
    public enum ParserState {
        MODULE_SETUP("module-setup"),
        INVALID_MATCH("invalid-match"),
        ANY("any"),
        NONE("none"),
        PRE_MATCH("pre-match"),
        POST_MATCH("post-match"),
        PRE_CTX_MATCH("pre-ctx-match"),
        POST_CTX_MATCH("post-ctx-match"),
        ENTER_CONTEXT("enter-context"),
        EXIT_CONTEXT("exit-context"),
        FIRST_ENTER_CONTEXT("first-enter-context"),
        LAST_EXIT_CONTEXT("last-exit-context"),
        FIRST_OCCURENCE("first-occurence"),
        LAST_OCCURENCE("last-occurence"),
        PARENT_CONTEXT_DELETED("parent-context-deleted"),
        PARENT_CONTEXT_DELETED_EXPLICIT("parent-context-deleted-explicit"),
        CALL_ONCE("call-once"),
        MULTI_LINE("multi-line"),
        CAPTURE_CONTEXT("capture-context"),
        CLI_EMIT("cli-emit");

        final String repr;
        static Map<String, ParserState> stateMap;
        /**
         * anyStates is the set that ANY expands to; it is filled before the later states are added
         * to stateMap.
         */
        static Set<ParserState> anyStates;

        static {
            stateMap = new HashMap<>();
            anyStates = new HashSet<>();

            stateMap.put(MODULE_SETUP.toString(), MODULE_SETUP);
            stateMap.put(INVALID_MATCH.toString(), INVALID_MATCH);
            stateMap.put(ANY.toString(), ANY);
            stateMap.put(NONE.toString(), NONE);
            stateMap.put(PRE_MATCH.toString(), PRE_MATCH);
            stateMap.put(POST_MATCH.toString(), POST_MATCH);
            stateMap.put(PRE_CTX_MATCH.toString(), PRE_CTX_MATCH);
            stateMap.put(POST_CTX_MATCH.toString(), POST_CTX_MATCH);
            stateMap.put(ENTER_CONTEXT.toString(), ENTER_CONTEXT);
            stateMap.put(EXIT_CONTEXT.toString(), EXIT_CONTEXT);
            stateMap.put(FIRST_ENTER_CONTEXT.toString(), FIRST_ENTER_CONTEXT);
            stateMap.put(LAST_EXIT_CONTEXT.toString(), LAST_EXIT_CONTEXT);
            stateMap.put(FIRST_OCCURENCE.toString(), FIRST_OCCURENCE);
            stateMap.put(LAST_OCCURENCE.toString(), LAST_OCCURENCE);
            stateMap.put(PARENT_CONTEXT_DELETED.toString(), PARENT_CONTEXT_DELETED);
            // Taken at this point, so the expansion of ANY leaves out call-once, multi-line,
            // capture-context, cli-emit and parent-context-deleted-explicit.
            anyStates.addAll(stateMap.values());

            // These states can be named on their own but are not part of the ANY expansion.
            stateMap.put(CALL_ONCE.toString(), CALL_ONCE);
            stateMap.put(MULTI_LINE.toString(), MULTI_LINE);
            stateMap.put(CAPTURE_CONTEXT.toString(), CAPTURE_CONTEXT);
            stateMap.put(CLI_EMIT.toString(), CLI_EMIT);
            stateMap.put(PARENT_CONTEXT_DELETED_EXPLICIT.toString(),
                         PARENT_CONTEXT_DELETED_EXPLICIT);
        }

        ParserState(String state) {
            this.repr = state;
        }

        public String toString() {
            return this.repr;
        }

        /**
         * Parses a "|"-separated list such as "pre-match | exit-context" into a set. Each name is
         * trimmed, and an unknown name throws.
         */
        public static Set<ParserState> parseList(String str) {
            Set<ParserState> states = new HashSet<>();
            // split takes a regex, so the pipe is escaped to match it literally.
            for (String s : str.split("\\|")) {
                s = s.trim();
                ParserState state = stateMap.get(s);
                if (state == null)
                    throw new RuntimeException(String.format("Invalid state given : %s ('%s')", s, str));
                states.add(state);
            }
            // ANY expands to every state in anyStates, including ANY itself.
            if (states.contains(ANY))
                states.addAll(anyStates);
            // Asking for multi-line always brings in pre-match as well.
            if (states.contains(MULTI_LINE))
                states.add(PRE_MATCH);
            return states;
        }
    }


    /**
     * Immutable description of one callback on a schema node: where it applies (states, direction,
     * optional when expression) and what it receives (plain, extended and JSON arguments).
     */
    public static class CallbackMetaData {
        public final Node node;
        public final String globalName;
        public final String name;
        public final Set<ParserState> states;
        public final ParserDirection direction;
        public final String argument;
        public final String extArguments;
        public final JsonObject jsonArguments;
        public final XPathEval.XPathExpr whenExpr;
        public final String javaCallbackMethod;

        /**
         * Parses the state list text with ParserState.parseList and delegates to the set-based
         * constructor.
         */
        public CallbackMetaData(Node node,
                                String globalName,
                                String argument,
                                String stateList,
                                ParserDirection direction,
                                String extArguments,
                                String jsonArguments,
                                String whenExpr,
                                String javaCallbackMethod) {
            this(node,
                 globalName,
                 argument,
                 ParserState.parseList(stateList),
                 direction,
                 extArguments,
                 jsonArguments,
                 whenExpr,
                 javaCallbackMethod);
        }

        public CallbackMetaData(Node node,
                                String globalName,
                                String argument,
                                Set<ParserState> states,
                                ParserDirection direction,
                                String extArguments,
                                String jsonArguments,
                                String whenExpr,
                                String javaCallbackMethod
                                ) {
            this.node = node;
            this.globalName = globalName;
            // Text after the first colon, for example "mod:foo" gives "foo", and a name without a
            // colon is kept whole since indexOf returns -1.
            this.name = globalName.substring(globalName.indexOf(':') + 1);
            this.argument = argument;
            this.states = states;
            this.direction = direction;
            this.extArguments = extArguments;

            // The when expression is parsed once here, so a malformed expression fails while the
            // schema is built rather than while parsing.
            this.whenExpr = whenExpr != null ? XPathEval.parseExpression(whenExpr) : null;


            // Adds to the set passed in. createFromTemplate passes the template's own set, so the
            // addition is also seen there.
            if (states.contains(ParserState.MULTI_LINE) && direction == ParserDirection.BOTH)
                states.add(ParserState.POST_MATCH);

            // JSON arguments must form an object. A parse error becomes a RuntimeException naming
            // the callback and its node's xpath.
            if (jsonArguments != null) {
                try {
                    this.jsonArguments = (JsonObject)JsonParser.object().from(jsonArguments);
                } catch (JsonParserException ex) {
                    throw new RuntimeException(String.format(
                        "Invalid json-arguments for %s in %s : %s",
                         this.name, node.xpath(), ex.getMessage()));
                }
            } else {
                this.jsonArguments = null;
            }

            this.javaCallbackMethod = javaCallbackMethod;
        }

        /**
         * Sub-statements are read under whatever prefix the declaring module binds to
         * cliparser-extensions-v11, with direction defaulting to "both" and state to "any". A
         * direction text not in dirMap leaves direction null. The global name uses the node's
         * module name, and stmt.arg becomes the plain argument.
         */
        public static CallbackMetaData createFromGeneric(Node node, String name, Ystmt stmt) {
            String cliPrefix = node.getDeclaringModule().getLinkage().getPrefixForModule("cliparser-extensions-v11");

            ParserDirection direction = ParserDirection.dirMap.get(stmt.getSubStmtArg(cliPrefix + ":direction", "both"));
            String stateList      = stmt.getSubStmtArg(cliPrefix + ":state", "any");

            String extArguments  = stmt.getSubStmtArg(cliPrefix + ":arguments", null);
            String jsonArguments = stmt.getSubStmtArg(cliPrefix + ":json-arguments", null);
            String javaCallbackMethod = stmt.getSubStmtArg(cliPrefix + ":java-callback-method", null);
            String whenExpr = stmt.getSubStmtArg("when", null);

            String globalName = node.getModule().getName() + ":" + name;

            return new CallbackMetaData(node, globalName, stmt.arg, stateList, direction, extArguments, jsonArguments, whenExpr, javaCallbackMethod);
        }

        /**
         * Resolves the statement keyword to a module and name, and returns null if that module has
         * no template of that name. States, direction, global name and Java method come from the
         * template, while arguments, JSON arguments and when come from the statement at the point
         * of use.
         */
        public static CallbackMetaData createFromTemplate(Node node, Ystmt stmt) {
            try {
                // Check if this callback is inherited from a template

                Schemas.PrefixedName prefixedName = node.getDeclaringModule().resolvePrefixedName(stmt.keyword, stmt);
                CallbackMetaData template = ((Schema)prefixedName.module).callbackTemplates.get(prefixedName.name);

                if (template == null)
                    return null;

                String cliPrefix = node.getDeclaringModule().getLinkage().getPrefixForModule("cliparser-extensions-v11");

                printDebug("adding custom extension %s %s at %s",
                    template.name, stmt.arg != null ? stmt.arg:"", node);

                String extArguments  = stmt.getSubStmtArg(cliPrefix + ":arguments", null);
                String jsonArguments = stmt.getSubStmtArg(cliPrefix + ":json-arguments", null);
                String whenExpr      = stmt.getSubStmtArg("when", null);

                return new CallbackMetaData(node, template.globalName, stmt.arg, template.states, template.direction, extArguments, jsonArguments, whenExpr, template.javaCallbackMethod);
            } catch (Exception e) {
                // Runtime exceptions pass through unchanged. Checked ones are wrapped with the
                // keyword and node xpath.
                if (e instanceof RuntimeException)
                    throw (RuntimeException)e;
                throw new RuntimeException(String.format("Error creating callback %s in %s: %s",
                    stmt.keyword, node.xpath(), e.getMessage()), e);
            }
        }
    }


    public static class DefaultXMLWriter extends DeleteAwareXMLWriter {
        Writer xml;
        Schemas.SchemaModule _topLevelModule;
        boolean canonicalOutput       = false;
        boolean isNSODataOutput       = true;
        boolean prettyOutput          = false;
        boolean annotateXML           = false;
        boolean deleteWithRemove      = false;
        /**
         * Nesting depth, turned into two spaces per level when pretty output is on.
         */
        int level = 0;

        public DefaultXMLWriter() { this(new StringWriter()); }
        public DefaultXMLWriter(Writer xml) {
            this.xml = xml;
            this._topLevelModule = null;
        }

        /**
         * Names from the top-level module stay unprefixed, and any other module's nodes get
         * "prefix:name".
         */
        private String getPrefixedName(Schemas.SchemaNode node) {
            Schemas.SchemaModule module = node.getModule();
            String name = node.getName();


            if (module != _topLevelModule) {
                name = String.format("%s:%s", module.getPrefix(), name);
            }

            return name;
        }

        public Writer getWriter() {
            return this.xml;
        }
        public void setCanonical(boolean canonicalOutput) {
            this.canonicalOutput = canonicalOutput;
        }
        public void setPretty(boolean prettyOutput) {
            this.prettyOutput = prettyOutput;
        }
        public void setIsNSOData(boolean isNSODataOutput) {
            this.isNSODataOutput = isNSODataOutput;
        }
        public void setAnnotateXML(boolean annotateXML) {
            this.annotateXML = annotateXML;
        }
        public void setDeleteWithRemove(boolean deleteWithRemove) {
            this.deleteWithRemove = deleteWithRemove;
        }

        @Override
        public boolean canonical() {
            return this.canonicalOutput;
        }
        @Override
        public boolean isNSOData() {
            return this.isNSODataOutput;
        }
        private void indent() throws IOException {
            if (prettyOutput) {
                int spaces = level*2;
                for (int i = 0; i < spaces; i++)
                    xml.append(" ");
            }
        }

        @Override
        public void startNode(TreeNode node) throws IOException {
            // The first node written fixes the top-level module unless setTopLevelModule chose one
            // earlier.
            if (_topLevelModule == null) {
                _topLevelModule = node.node.getModule();
            }
            String name=getPrefixedName(node.node);
            indent();
            // Incremented after indenting so children indent two spaces deeper. Leaves get no
            // newline, which keeps "<name>value</name>" on one line.
            level++;
            xml.append(String.format("<%s%s>",
                                     name, node.xmlAttribs(this)));

            if (! (node instanceof TreeLeaf))
                xml.append("\n");
        }

        @Override
        public void endNode(TreeNode node) throws IOException {
            // Leaves skip the indent because their closing tag follows the value on the same line.
            level--;
            if (!(node instanceof TreeLeaf))
                indent();
            xml.append(String.format("</%s>",
                                     getPrefixedName(node.node)));
            xml.append("\n");
        }

        @Override
        public void emptyNode(TreeNode node) throws IOException {
            indent();
            xml.append(String.format("<%s%s/>",
                                     getPrefixedName(node.node), node.xmlAttribs(this)));
            xml.append("\n");
            level--;
        }

        @Override
        public void leafValue(TreeLeaf leaf) throws IOException {
            // Leaf values are XML escaped. rawXML below writes its text unescaped.
            StringBuilder escValue = XMLUtils.xmlEscape(leaf.value);

            xml.append(escValue);
        }

        @Override
        public void rawXML(String xml) throws IOException {
            this.xml.append(xml);
        }

        public Schemas.SchemaModule getTopLevelModule() {
            return _topLevelModule;
        }
        public void setTopLevelModule(Schemas.SchemaModule module) {
            this._topLevelModule = module;
        }

    }
    /**
     * Registered for POST_MATCH in place of a context handler. At POST_MATCH it starts capturing
     * the context, and when called back in CAPTURE_CONTEXT it runs the wrapped handler and then
     * ends the capture. If that run added input lines, muteOnce is first registered for this
     * handler at the multi-line key path. Any other state throws.
     */
    static class CaptureContextHandler extends CallbackMetaData implements ParserCallback {
        CallbackMetaData contextHandler;

        CaptureContextHandler(String cliPrefix, CallbackMetaData contextHandler) {
                    super(contextHandler.node,
                          cliPrefix + ":capture-context-handler",
                          null,
                          ParserState.POST_MATCH.toString(),
                          contextHandler.direction,
                          null, null, null, null);
            this.contextHandler = contextHandler;
        }
        @Override
        public void callTarget(CallbackMetaData metaData, ParserContext parserContext) {
            if (parserContext.parserState == ParserState.POST_MATCH) {
                printDebug("CaptureContextHandler start %s", parserContext.currentDataContext);
                parserContext.startCaptureContext(this);
            } else if (parserContext.parserState == ParserState.CAPTURE_CONTEXT) {
                int n = parserContext.inputLines.size();
                printDebug("CaptureContextHandler done capture %s, call %s", parserContext.getMultiLineKeyPath(), contextHandler.name);
                parserContext.callCallbackFor(contextHandler);

                if (n < parserContext.inputLines.size())
                    parserContext.muteOnce( parserContext.getMultiLineKeyPath(), this);
                parserContext.endCaptureContext();
            } else {
                throw new RuntimeException(String.format("CaptureContextHandler in %s called from invalid state: %s",
                    parserContext.getCurrentKeyPath(), parserContext.getState()));
            }
        }
    }
    /**
     * At most one instance per context node, found by its global name and placed at the front of
     * that node's callbacks. childrenToWatch and explicitDelete are parallel lists, so index i of
     * each describes the same child.
     */
    static class ParentDeleteHandler extends CallbackMetaData implements ParserCallback {
        ArrayList<CallbackMetaData> childrenToWatch = new ArrayList<CallbackMetaData>();
        ArrayList<Boolean> explicitDelete = new ArrayList<Boolean>();

        public static void addTo(Node context, CallbackMetaData childCallback, boolean isExplicit) {
            ParentDeleteHandler deleteHandler = null;
            if (context.getCLIAnnotations().callbacks != null) {
                for (CallbackMetaData metaData : context.getCLIAnnotations().callbacks)
                    if (metaData.globalName.equals("cliparser-extensions-v11:parent-ctx-delete-handler")) {
                        // The cast relies on this global name being used only by
                        // ParentDeleteHandler.
                        deleteHandler = (ParentDeleteHandler)metaData;
                        break;
                    }
            }

            if (deleteHandler == null)
                context.getCLIAnnotations().addCallbackFirst(new ParentDeleteHandler(context, childCallback, isExplicit));
            else
                deleteHandler.addChild(childCallback, isExplicit);
        }
        private void addChild(CallbackMetaData childCallback, boolean isExplicit) {
            this.childrenToWatch.add(childCallback);
            this.explicitDelete.add(isExplicit);
        }


        public ParentDeleteHandler(Node context, CallbackMetaData childCallback, boolean isExplicit) {
            super(context,
                    "cliparser-extensions-v11:parent-ctx-delete-handler",
                    null,
                    ParserState.POST_MATCH.toString(),
                    ParserDirection.TO_DEVICE,
                    null, null, null, null);
            addChild(childCallback, isExplicit);
        }

        /**
         * Acts only when the context is being deleted. For each watched child it sets the parser
         * state to the explicit or plain parent-deleted state and runs the callbacks of that
         * child's node. The state is restored in finally, so an exception from a child cannot
         * leave it changed.
         */
        @Override
        public void callTarget(CallbackMetaData metaData, ParserContext parserContext) {
            if (parserContext.isDelete()) {
                ParserState currentState = parserContext.parserState;
                try {
                    for (int i = 0; i < childrenToWatch.size(); i++) {
                        CallbackMetaData childCallback = childrenToWatch.get(i);
                        parserContext.parserState =
                                explicitDelete.get(i) ? ParserState.PARENT_CONTEXT_DELETED_EXPLICIT : ParserState.PARENT_CONTEXT_DELETED;
                        parserContext.callCallbacks(childCallback.node);
                    }
                } finally {
                    parserContext.parserState = currentState;
                }
            }

        }
    }

    /**
     * Parser mode annotations for container node.
     */
    public static class ParserContainerAnnotations extends ParserAnnotations {
        /**
         * Set from the flatten extension; setCLIAnnotations also makes a flattened container
         * compact.
         */
        boolean flattened = false;
        /**
         * When true, matchImpl removes children whose forced when-evaluation says they are not
         * present before matching starts.
         */
        boolean hasForceWhenChild = false;
        /**
         * Written by extractChildren: true for a list unless mode is suppressed, and for a
         * container only with the add-mode extension.
         */
        boolean isContext = false;
        boolean isSequence = false;
        boolean isCompact = false;
        boolean isPresence = false;
        /**
         * Set when any child comes from a different module than this container.
         */
        boolean isAugmented = false;
        /**
         * Name of the single child (an empty-type leaf or a presence node with an empty token)
         * that matchImpl matches with an empty value when the line is exhausted; if several
         * qualify, the last one in child order wins.
         */
        String autoChild = null;
        boolean forceRelaxed = false;
    }

    
    /**
     * An augmented Ystmt
     * 
     * This class represents a YANG statement which has been augmented.
     *
     */
    public static class AugmentedYstmt extends RefinedYstmt {
        /**
         * The augment this statement came from, exposed through getAugment.
         */
        Schemas.SchemaAugment augment;
        
        public AugmentedYstmt(Schemas.SchemaAugment augment, String keyword, String arg) {
            super(keyword, arg);
            this.augment = augment;
        }

        public AugmentedYstmt(Schemas.SchemaAugment augment, Ystmt original) {
            super(original);
            this.augment = augment;
        }
        
        public Schemas.SchemaAugment getAugment() {
            return augment;
        }
    }

    /**
     * A deviated Ystmt.
     * 
     * This class represents a YANG statement which has been deviated.
     *
     */
    public static class DeviatedYstmt extends RefinedYstmt {
	/**
	 * The deviate that introduced the statement. It is used to resolve paths in the deviate's
	 * context, to choose the deviate's module for identity prefixes, and to drop an emptied
	 * deviate and deviation.
	 */
	Schemas.SchemaDeviate deviate;

	public DeviatedYstmt(Ystmt ystmt, Schemas.SchemaDeviate deviate) {
	    super(ystmt);
	    this.deviate = deviate;
	}
    }

    static void registerCallbackInSchema(CallbackMetaData data) {
	// A callback without a node or a Java method is not registered.
	if (data.node == null || data.javaCallbackMethod == null) {
	    return;
	}

	// Registration goes to the schema of the top ancestor, or of the node itself when it has none,
	// so all nodes of one tree share a single map.
	Node node = data.node.getTopAncestor();
	if (node == null) {
	    node = data.node;
	}

	final Schema schema = node.getSchema();
	// Registering the same name again with the same method does nothing; a different method for a
	// known name throws.
	if (schema.callbackMethodMap.containsKey(data.globalName)) {
	    if (!data.javaCallbackMethod.equals(schema.callbackMethodMap.get(data.globalName))) {
		throw new RuntimeException("Invalid redefinition of callback : " +
			data.globalName + " - " + data.javaCallbackMethod);
	    }
	} else {
	    schema.callbackMethodMap.put(data.globalName, data.javaCallbackMethod);
	}
    }

    public static class ParserAnnotations extends Annotations {

	static final class AltSyntax {
	    String syntax;
	    Pattern pattern;
	}

	AltSyntax altSyntax = null;
	short yangOrder;
	String token;
	String xpath;
	List<CallbackMetaData> callbacks = null;
	boolean isJoined = false;
	boolean caseInsensitive = false;
	boolean isOptional = false;
	boolean isIncomplete = false;
	boolean isIncompleteNo = false;
	boolean breakSequence = false;
	boolean isFull = false;
	boolean forceWhen = false;
	boolean evalInlineWhen = false;
	boolean noNameOnDelete = false;
	boolean prefixMatch = false;

	boolean isShowNo;
	boolean skipCandidate;
	boolean rangeList = false;

	public void setMultiWord(int multiWord) {
	    // A call here always throws; multi-word is refused for these annotations.
	    throw new RuntimeException("Can't set multi-word on a non-leaf node");
	}

	public void addCallbackFirst(CallbackMetaData cb) {
	    if (callbacks == null) {
		callbacks = new ArrayList<>();
	    }
	    // Registration runs before the callback is inserted, so a callback whose name conflicts is
	    // never added, although the list may already have been created.
	    Schema.registerCallbackInSchema(cb);
	    // Inserted at index 0, ahead of every callback added earlier.
	    callbacks.add(0, cb);
	}

	public void addCallback(CallbackMetaData cb) {
	    if (callbacks == null) {
		callbacks = new ArrayList<>();
	    }
	    Schema.registerCallbackInSchema(cb);
	    callbacks.add(cb);
	}

	public CallbackMetaData removeCallback(String name) {
	    if (callbacks != null) {
		for (int i = 0 ; i < callbacks.size(); i++) {
		    CallbackMetaData cb = callbacks.get(i);
		    // Matches either the local or the global name and removes only the first match.
		    // Returns null when nothing matches or no callback was ever added.
		    if (name.equals(cb.name) || name.equals(cb.globalName)) {
			return callbacks.remove(i);
		    }
		}
	    }
	    return null;
	}

	void addGenericCallback(Node node, Ystmt ystmt) {
	    addCallback(CallbackMetaData.createFromGeneric(node, ystmt.arg, ystmt));
	}

	/**
	 * Extension names under the CLI prefix that need no callback template and must not raise an
	 * unknown-extension error.
	 */
	static Set<String> builtinSpecials = new HashSet<>();
	static {
	    builtinSpecials.add("compact-need-when-eval");
	    builtinSpecials.add("forced-when-eval-in-path");
	    builtinSpecials.add("forced-relaxed-parse-in-path");
	    builtinSpecials.add("diff-dependency");
	    builtinSpecials.add("diff-explicit-choice");
	    builtinSpecials.add("diff-delete-before");
	    builtinSpecials.add("diff-delete-after");
	    builtinSpecials.add("diff-set-before");
	    builtinSpecials.add("diff-set-after");
	}

	void extractCallbacks(final Node node, Ystmt ystmt, final Schema schema) {

	    final Container nodeParent = node.getContainer();

	    // Prefix under which the node's declaring module imports the CLI extension module, so
	    // keywords compare as prefix:name.
	    final String cliPrefix = node.getDeclaringModule().getLinkage().getPrefixForModule(
		    "cliparser-extensions-v11");

	    if (ystmt.keyword.equals(cliPrefix + ":callback")) {
		printDebug("found plain callback in %s", node);
		addGenericCallback(node, ystmt);
	    } else if (schema.isCLISchema && ystmt.keyword.contains(":")) {
		CallbackMetaData cb = CallbackMetaData.createFromTemplate(node, ystmt);
		if (cb != null) {
		    addCallback(cb);
		    // A key belongs to its list, so its search starts at the context enclosing the list.
		    // An explicit callback goes only on the nearest context; otherwise a handler goes on
		    // every enclosing context up to, but not including, the module root.
		    if (cb.states.contains(ParserState.PARENT_CONTEXT_DELETED_EXPLICIT)
			|| cb.states.contains(ParserState.PARENT_CONTEXT_DELETED)) {
			Node ctx = null;
			Node top = node.getSchema().module.self;
			if (node.isKey()) {
			    ctx = nodeParent.enclosingContext().self;
			} else {
			    ctx = node.enclosingContext().self;
			}
			boolean isExplicit = cb.states.contains(ParserState.PARENT_CONTEXT_DELETED_EXPLICIT);
			while (ctx != top) {
			    ParentDeleteHandler.addTo(ctx, cb, isExplicit);
			    if (isExplicit) {
				break;
			    } else {
				ctx = ctx.enclosingContext().self;
			    }
			}
		    }
		    // Capture-context callbacks also get a separate handler added after the callback
		    // itself.
		    if (cb.states.contains(ParserState.CAPTURE_CONTEXT)) {
			addCallback(new CaptureContextHandler(cliPrefix, cb));
		    }
		}
		if (ystmt.keyword.startsWith(cliPrefix + ":")) {
		    // Everything after the first colon, e.g. "x:parse-alt-name" gives "parse-alt-name".
		    String extension = ystmt.keyword.substring(ystmt.keyword.indexOf(':') + 1);
		    if ("parse-compact-syntax".equals(extension)) {
			((ParserContainerAnnotations) this).isCompact = true;
		    } else if ("parse-relaxed-syntax".equals(extension)) {
			((ParserContainerAnnotations) this).forceRelaxed = true;
		    } else if ("parse-global-when".equals(extension)) {
			forceWhen = true;
			// The parent container learns that one of its children forces when evaluation.
			if (nodeParent != null) {
			    nodeParent.containerCLIAnnotations().hasForceWhenChild = true;
			}
		    } else if ("parse-inline-when".equals(extension)) {
			evalInlineWhen = true;
		    } else if ("parse-alt-name".equals(extension)) {
			node.addAltSyntax(ystmt.arg);
		    } else if ("parse-alt-regex".equals(extension)) {
			node.addAltSyntax(Pattern.compile(ystmt.arg));
		    } else if ("parse-match-prefix".equals(extension)) {
			node.getCLIAnnotations().prefixMatch = true;
		    } else if ("parse-no-auto-match".equals(extension)) {
			nodeParent.containerCLIAnnotations().autoChild = null;
		    } else if ("parse-disallow-type".equals(extension)) {
			DisallowedTypes disallowedTypes = null;
			Leaf leaf = (Leaf) node;
			// The wrapper is created once per leaf and then reused, so several parse-disallow-type
			// statements add up in one union.
			if (!(leaf.schemaType instanceof DisallowedTypes)) {
			    disallowedTypes = new DisallowedTypes(leaf);
			} else {
			    disallowedTypes = (DisallowedTypes) leaf.schemaType;
			}

			printDebug("Lookup disallow-type %s in %s", ystmt.arg, node);
			// The argument names a typedef, possibly prefixed, whose schema type joins the
			// disallowed set.
			Schemas.PrefixedName disallowType = node.getModule().resolvePrefixedName(ystmt.arg, ystmt);

			disallowedTypes.addSchemaType(
				disallowType.module.getTypeDef(disallowType.name).getSchemaType());
		    } else if (cb == null) {
			// A CLI-prefixed keyword that matched no template and is not a built-in special is
			// reported as unknown.
			if (!builtinSpecials.contains(extension)) {
			    Schemas.SchemaStore store = schema.getStore();
			    store.compilerError(Schemas.Diagnostic.Error.EXTENSION_NOT_FOUND, ystmt,
				    "Unknown extension in %s", node.xpath());
			}
		    }
		} else if (cb == null) {
		    // Keywords from other modules are ignored; only those using this schema module's own
		    // prefix are reported.
		    if (ystmt.keyword.startsWith(schema.module.prefix)) {
			Schemas.SchemaStore store = schema.getStore();
			store.compilerError(Schemas.Diagnostic.Error.EXTENSION_NOT_FOUND, ystmt,
				"Unknown extension in %s", node.xpath());
		    }
		}
	    }
	}

	// Validates expressions and type-related things
	static void validateStmt(Node node, Ystmt stmt) {
	    if (stmt.keyword.equals("when") ||
		stmt.keyword.equals("uses-when") ||
		stmt.keyword.equals("augment-when")) {
		// All three keywords are checked against the expression already parsed into the node's
		// annotations, not against the statement argument.
		validateXPathExpr(node, stmt, node.annotations.getWhen());
	    } else if (!node.getSchema().isCLISchema &&
		       "must".equals(stmt.keyword)) {
		// Newlines are joined before parsing. An expression that fails to parse is only logged,
		// and the statement is kept.
		final String expr = stmt.arg.replace("\n", " ");
		try {
		    XPathEval.XPathExpr mustExpr = XPathEval.parseExpression(expr);
		    validateXPathExpr(node, stmt, mustExpr);
		} catch (Exception ex) {
		    printDebug("Unimplemented must expr: %s", expr, node);
		}
	    } else if (node instanceof Leaf && "type".equals(stmt.keyword)) {
		Leaf leaf = (Leaf) node;
		// Native types have no typedef status to check. A leaf whose status cannot reference its
		// typedef's status gets a warning.
		if (!leaf.getSchemaType().isNative() &&
		        !leaf.getStatus().canReference(leaf.getSchemaType().getStatus())) {
		    node.getModule().getStore().invalidStatusWarning(node, leaf.getSchemaType().getTypeDef());
		}

		// A union containing an identityref combined with a default value
		// is reported, and the default is removed when patching
		if ("union".equals(stmt.arg) &&
			leaf.getDefault() != null &&
			leaf.getSchemaType() instanceof Schemas.SchemaTypeUnion) {
		    // The first identityref member triggers one error and drops the default from the leaf
		    // and, when deviated, from the original statement too; the method then returns.
		    for (Schemas.SchemaType t : ((Schemas.SchemaTypeUnion) leaf.getSchemaType()).getTypes()) {
			if (t instanceof Schemas.SchemaTypeIdentityRef) {
			    node.getModule().getStore().compilerError(Schemas.Diagnostic.Error.NSO_LIMITATION,
				    node.getYstmt(),
				    "Consider removing default, triggers NSO bug ENG-27770");
			    Schemas.ModuleStmtProvider stmtProv = node.getModule().getStore().getModuleStmtProvider();
			    if (stmtProv.doPatchYstmts()) {
				Ystmt defStmt = leaf.getYstmt().getSubStmt("default");
				if (defStmt != null) {
				    stmtProv.removeYstmt(defStmt);
				}
				// if the node is deviated, remove the original default also
				if (leaf.getYstmt() instanceof DeviatedYstmt) {
				    Ystmt origDefStmt = ((DeviatedYstmt) leaf.getYstmt()).getOriginalStmt().getSubStmt("default");
				    if (origDefStmt != null) {
					stmtProv.removeYstmt(origDefStmt);
				    }
				}
			    }
			    return;
			}
		    }
		}
	    }
	}

	/**
	 * Returns the node the path points at, or null. Paths that fail or resolve to an invalid
	 * target get their statement removed when patching is on.
	 */
	static Schemas.SchemaNode tryResolve(Schemas.SchemaNode node, Ystmt stmt, String xpath) {
	    boolean isUsesOrAugment = false;
	    Schemas.SchemaNode resolved = null;

	    // Wildcard paths are not resolved
	    if (xpath.contains("/*") || xpath.startsWith("*")) {
		// Returning here also skips inspecting predicates of wildcard paths.
		return null;
	    }

	    // Strip a trailing text() step
	    if (xpath.endsWith("/text()"))
		xpath = xpath.substring(0, xpath.length() - 7);

	    if (xpath.startsWith("substring(")) { return null; }
	    // Keeps the path as written, before any "../" is added, for predicate inspection below.
	    String realPath = xpath;

	    Ystmt referrerStmt = node.getYstmt();
	    Schemas.SchemaNode referrerNode = node;

	    if (stmt.keyword.equals("uses-when") ||
		    stmt.keyword.equals("augment-when")) {
		// Uses- and augment-when paths are checked one level up from the node, except on a choice
		// or case.
		isUsesOrAugment = true;
		if (!(node instanceof Choice) && !(node instanceof Case)) {
		    xpath = "../" + xpath;
		}
		if (stmt.keyword.equals("uses-when")) {
		    // For uses-when the uses statement is the referrer, which is what error messages then
		    // name.
		    referrerNode = node.getSchemaUses();
		    referrerStmt = node.getSchemaUses().getYstmt();
		}
	    }

	    boolean isInvalid = false;
	    try {
		boolean alwaysResolveInReferrer = false;
		// Deviated and augmented statements are always resolved from their deviate or augment.
		if (stmt instanceof DeviatedYstmt) {
		    referrerNode = ((DeviatedYstmt) stmt).deviate;
		    alwaysResolveInReferrer = true;
		} else if (stmt instanceof AugmentedYstmt) {
		    referrerNode = ((AugmentedYstmt) stmt).augment;
		    alwaysResolveInReferrer = true;
		}
		Schemas.SchemaStore store = node.getModule().getStore();
		// Cleared first so that only an error raised by this resolve marks the path invalid.
		store.resetLastError();
		resolved = node.resolveLocalPath(referrerNode, stmt, xpath, true, alwaysResolveInReferrer);
		isInvalid = (store.getLastError() != null);
	    } catch (Exception ex) {
		isInvalid = true;
	    }

	    if (resolved != null) {
		final boolean resolvedIsConfig = resolved.isConfig();
		// Only a config node referring to a non-config target is an error; both config or both
		// non-config pass.
		if (resolvedIsConfig == false) {
		    final boolean referrerIsConfig = node.isConfig();
		    if (resolvedIsConfig != referrerIsConfig) {
			// The uses description is added unless the referrer itself is a uses statement.
			final String usesDesc = !"uses".equals(referrerStmt.keyword) ?
				Schemas.yangUsesDescription(node) : "";
			node.getModule().getStore().compilerError(
				Schemas.Diagnostic.Error.CONFIG_TO_NONCONFIG_REFERENCE, stmt,
				"The config node '%s %s' at %s:%d, %sis referring non-config node '%s' at %s:%d",
				referrerStmt.keyword, referrerStmt.arg, referrerStmt.fileName, referrerStmt.stmtStartLine,
				usesDesc, resolved.getName(),
				resolved.getYstmt().fileName, resolved.getYstmt().stmtStartLine);
			isInvalid = true;
		    }
		}

		// If the referring node can't see target node (in path) then we have a problem
		if (!node.getStatus().canReference(resolved.getStatus())) {
		    node.getModule().getStore().invalidStatusWarning(node, resolved);
		    isInvalid = true;
		}
	    }

	    // remove statements with unresolved or invalid references
	    if (isInvalid || resolved == null) {
		Schemas.ModuleStmtProvider stmtProv = node.getModule().getStore().getModuleStmtProvider();
		if (stmtProv.doPatchYstmts()) {
		    Ystmt stmtToRemove = stmt;
		    // For uses- and augment-when the original statement is removed, not the refined copy.
		    if (isUsesOrAugment) {
			// remove the original statement
			stmtToRemove = ((RefinedYstmt) stmt).getOriginalStmt();
		    } else 	if (stmtToRemove instanceof DeviatedYstmt) {
			// remove the deviate and deviation too if they end up empty
			Schemas.SchemaDeviate deviate = ((DeviatedYstmt) stmtToRemove).deviate;
			Schemas.SchemaDeviation deviation = (Schemas.SchemaDeviation) deviate.getParent();

			stmtProv.removeYstmt(stmtToRemove);

			// Counts substatements that a patch has not already marked deleted, so a statement
			// whose children were all removed counts as empty.
			Function<Ystmt, Boolean> checkIfEmpty = (s) -> {
			    int cnt = 0;
			    for (Ystmt ss : s.getSubStmts()) {
				PatchedYstmt p = stmtProv.patchExist(ss);
				if (p != null && p.deleted) {
				    // skip - deleted
				} else {
				    cnt++;
				}
			    }
			    return cnt == 0;
			};

			// The deviate goes only once it has no live substatement. The deviation is then chosen
			// for the final removal only if it has no live deviate left.
			if (checkIfEmpty.apply(deviate.getYstmt())) {
			    stmtProv.removeYstmt(deviate.getYstmt());
			    if (checkIfEmpty.apply(deviation.getYstmt())) {
				// no deviate - deviation can be removed
				stmtToRemove = deviation.getYstmt();
			    }
			}
		    }
		    // remove the statement for now
		    stmtProv.removeYstmt(stmtToRemove);
		}
	    }

	    // if the xpath contains predicates resolve those also
	    XPathEval.inspectPredicates(realPath, p -> {
		tryResolve(node, stmt, p);
		return null;
	    });

	    return resolved;
	}

	/**
	 * Returns the identityref type of a leaf target, following a leafref once, and null for any
	 * other target.
	 */
	static Schemas.SchemaTypeIdentityRef isTargetIdentityRef(Schemas.SchemaNode target) {
	    Schemas.SchemaType targetType = (target instanceof Schemas.SchemaLeaf) ?
		    ((Schemas.SchemaLeaf) target).getSchemaType() : null;
	    Schemas.SchemaTypeIdentityRef idrefType = null;
	    if (targetType instanceof Schemas.SchemaTypeLeafRef) {
		targetType = ((Schemas.SchemaTypeLeafRef) targetType).resolvedType();
	    }
	    if (targetType instanceof Schemas.SchemaTypeIdentityRef) {
		idrefType = (Schemas.SchemaTypeIdentityRef) targetType;
	    }
	    return idrefType;
	}

	static void checkIdentityRefValue(Schemas.SchemaNode node, Schemas.SchemaTypeIdentityRef idrefType,
		Ystmt stmt, String arg) {
	    final boolean isUsesWhen = stmt.keyword.equals("uses-when");
	    // Prefixes are resolved in the uses statement's module for uses-when and in the deviate's
	    // module for deviated statements.
	    final Schemas.SchemaNode resolvingNode = isUsesWhen ? node.getSchemaUses() : node;

	    Schemas.SchemaModule resolvingModule = resolvingNode.getDeclaringModule();
	    boolean isDeviated = stmt instanceof DeviatedYstmt;
	    if (isDeviated) {
		resolvingModule = ((DeviatedYstmt) stmt).deviate.getModule();
	    }

	    Schemas.PrefixedName idref = resolvingModule.resolvePrefixedName(arg, stmt);
	    boolean removeStmt = false;
	    // An unknown prefix module always leads to the not-found report and removal below.
	    if (idref.module instanceof Schemas.UndefinedModule) {
		removeStmt = true;
	    } else {
		Schemas.SchemaIdentity idValue = idref.module.getIdentity(idref.name);
		if (idValue != null) {
		    // all OK
		    return;
		}
	    }

	    // We found a value that can't be resolved. Let's see if there's one that does
	    // even if it isn't actually conforming to the YANG RFC-7950
	    Schemas.SchemaIdentity derived = null, base = null;
	    // Only an unprefixed name is searched among each base's derived identities, and the first
	    // base that has it wins.
	    if (arg.indexOf(':') < 0) {
		for (Schemas.SchemaIdentity b: idrefType.getBases()) {
		    derived = b.findDerivedByName(arg);
		    if (derived != null) {
			base = b;
			break;
		    }
		}
	    }

	    // A match means the value only lacks a prefix. For example, 'eth' found in a module with
	    // prefix ift becomes 'ift:eth' in the argument; only single-quoted occurrences are
	    // rewritten.
	    if (!removeStmt && derived != null ) {
		Schemas.ModuleLinkage linkage = isDeviated ? resolvingModule.getLinkage()
			: resolvingModule.getLinkageForNode(resolvingNode);

		String prefix = linkage.getPrefixForModule(derived.getModule().getName());
		boolean needImport = false;
		// Without a linkage prefix the module's own prefix is used and an import is added.
		if (prefix == null) {
		    prefix = linkage.getPrefixForModule(derived.getModule().getName());
		    if (prefix == null) {
			prefix = derived.getModule().getPrefix();
		    }
		    needImport = true;
		}

		node.getModule().getStore().compilerError(Schemas.Diagnostic.Error.NSO_LIMITATION, stmt,
			"Must add prefix '%s' to identity '%s' (base %s in %s)%s",
			prefix, arg, base.getName(), base.getNamespace(), needImport ?
				String.format(" (must also import %s)", derived.getModule().getName()) :
				"");

		Schemas.ModuleStmtProvider stmtProv = node.getModule().getStore().getModuleStmtProvider();
		if (stmtProv.doPatchYstmts()) {
		    PatchedYstmt pstmt = stmtProv.patchYstmt(stmt);
		    String ystmtArg = pstmt.getArg();
		    ystmtArg = ystmtArg.replace(String.format("'%s'", arg),
			    String.format("'%s:%s'", prefix, arg));
		    pstmt.setArg(ystmtArg);
		    if (needImport) {
			stmtProv.patchAddImport(linkage,
				derived.getModule().getName(), prefix);
		    }
		}
	    } else {
		StringBuilder bases = new StringBuilder();
		for (Schemas.SchemaIdentity b: idrefType.getBases()) {
		    // Builds text such as "in bases: a b" for two bases, or "T has no base" when the type
		    // has none.
		    if (bases.length() == 0) {
			bases.append(String.format("in base%s:", idrefType.getBases().size() > 1 ? "s" : ""));
		    }
		    bases.append(" ");
		    bases.append(b.getName());
		}

		if (bases.length() == 0) {
		    bases.append(idrefType.getName());
		    bases.append(" has no base");
		}

		node.getModule().getStore().compilerError(Schemas.Diagnostic.Error.IDENTITY_NOT_FOUND, stmt,
			"Identity %s not found (%s)", arg, bases.toString());

		// Remove the statement referring the unknown identity
		Schemas.ModuleStmtProvider stmtProv = node.getModule().getStore().getModuleStmtProvider();
		if (stmtProv.doPatchYstmts()) {
		    stmtProv.removeYstmt(stmt);
		}
	    }
	}

		/**
		 * Walks a parsed when-expression recursively and stores the resolved schema node on each
		 * path operand through tryResolve. It also checks string literals against identityref
		 * targets, so that a value that cannot exist is caught while the schema is being built.
		 */
		static void validateXPathExpr(Schemas.SchemaNode node, Ystmt stmt, XPathEval.XPathExpr expr) {
			if (expr instanceof XPathEval.XPathBinaryExpr) {
				XPathEval.XPathBinaryExpr binExpr = (XPathEval.XPathBinaryExpr)expr;
				switch(binExpr.oper) {
					case EQUALS:
					case NOT_EQUALS: {
						// Only the forms path = literal, path = path and path = string-function
						// are handled. For x = 'foo', the value 'foo' is checked against x's
						// identityref type; for x = y, the right side is resolved recursively and
						// value stays null, so no value check is made.
						if (binExpr.expr1 instanceof XPathEval.XPath &&
								(binExpr.expr2 instanceof XPathEval.XPathString ||
								 binExpr.expr2 instanceof XPathEval.XPath ||
								 binExpr.expr2 instanceof XPathEval.XPathStringFunction)) {
							XPathEval.XPath xpe = (XPathEval.XPath)binExpr.expr1;
							String value = null;
							if (binExpr.expr2 instanceof XPathEval.XPathString)
								value = ((XPathEval.XPathString)binExpr.expr2).value;
							else
								validateXPathExpr(node, stmt, binExpr.expr2);
							xpe.target = tryResolve(node, stmt, xpe.xpath);
							Schemas.SchemaTypeIdentityRef idrefType =
								isTargetIdentityRef(xpe.target);
							if (idrefType != null && value != null) {
								checkIdentityRefValue(node, idrefType, stmt, value);
							}
						}
						break;
					}

					// Relational comparisons only visit the left operand; the right operand is not
					// resolved.
					case LT:
					case LTEQ:
					case GTEQ:
					case GT:
						validateXPathExpr(node, stmt, binExpr.expr1);
						break;

					case AND:
					case OR:
						validateXPathExpr(node, stmt, binExpr.expr1);
						validateXPathExpr(node, stmt, binExpr.expr2);
						break;

					// Other operators are not visited, so paths inside them stay unresolved.
					default:
						break;
				}
			} else if (expr instanceof XPathEval.XPathFuncDerivedFrom) {
				// Expects a path as the first argument and a second argument to exist; the cast
				// and get(1) throw otherwise.
				XPathEval.XPath xpe = (XPathEval.XPath)((XPathEval.XPathFunction)expr).args.get(0);
				xpe.target = tryResolve(node, stmt, xpe.xpath);
				Schemas.SchemaTypeIdentityRef idrefType =
					isTargetIdentityRef(xpe.target);
				XPathEval.XPathExpr arg1 = ((XPathEval.XPathFunction)expr).args.get(1);
				String value = arg1 instanceof XPathEval.XPathString ?
					((XPathEval.XPathString)arg1).value : null;
				if (idrefType != null && value != null) {
					checkIdentityRefValue(node, idrefType, stmt, value);
				}
				else {
					// Reached when the target is not an identityref or the second argument is not
					// a string literal; the error is reported against the statement, and if the
					// provider patches statements the statement is removed.
					node.getModule().getStore().compilerError(
							Schemas.Diagnostic.Error.INVALID_XPATH_EXPR,
							stmt,
							"Invalid argument(s) to function %s '%s'",
							((XPathEval.XPathFunction)expr).name,
							stmt.arg);
					Schemas.ModuleStmtProvider stmtProv = node.getModule().getStore().getModuleStmtProvider();
					if (stmtProv.doPatchYstmts()) {
						stmtProv.removeYstmt(stmt);
					}
				}
			} else if (expr instanceof XPathEval.XPathFunction) {
				// For any other function, each argument is validated in turn.
				for (XPathEval.XPathExpr arg: ((XPathEval.XPathFunction)expr).args) {
					validateXPathExpr(node, stmt, arg);
				}
			} else if (expr instanceof XPathEval.XPath) {
				/** try to resolve leaf paths in expressions */
				XPathEval.XPath xpe = (XPathEval.XPath)expr;
				xpe.target = tryResolve(node, stmt, xpe.xpath);
			}
		}

		/**
		 * Calls the callbacks of this node that match the current parser
		 * direction and state.
		 * @return true if any callback was called
		 */
		boolean callCallbacks(ParserContext parserContext) {
			boolean didCall = false;
			if (callbacks!= null) {
				for (CallbackMetaData metaData : callbacks) {
					// A callback matches when its direction equals the parser's or is BOTH, and
					// the current state is one of its states.
					if (parserContext.parserDirection ==
							metaData.direction ||
							metaData.direction == ParserDirection.BOTH) {
						if (metaData.states.contains(parserContext.parserState)) {
							// A false when-expression skips this callback entirely, including the
							// first/last records and the skip-line check below.
							if (metaData.whenExpr != null &&
										!metaData.whenExpr.eval(parserContext)) {
								continue;
							}

							/** check if callback has been muted */
							if (parserContext.skipCallbackAtKeyPath.size() > 0) {
								String currentKeyPath = parserContext.getCurrentKeyPath();
								if (parserContext.skipCallbackAtKeyPath.containsKey(currentKeyPath) &&
										parserContext.skipCallbackAtKeyPath.get(currentKeyPath)
													.contains(metaData)    ) {
									/** un-mute for next time around */
									String onceFakeKP =
										currentKeyPath+"__MUTEONCE__";
									if (parserContext.skipCallbackAtKeyPath.containsKey(onceFakeKP) &&
										parserContext.skipCallbackAtKeyPath.get(onceFakeKP)
													.contains(metaData)    ) {
										parserContext.skipCallbackAtKeyPath.get(currentKeyPath)
																   .remove(metaData);
										parserContext.skipCallbackAtKeyPath.get(onceFakeKP)
																   .remove(metaData);
									}
									printDebug("Skip muted callback %s in %s",
											metaData.name, currentKeyPath);
									continue;
								}
							}

							// A CALL_ONCE callback mutes itself at the current key path before it
							// is called, so later visits to the same key path skip it.
							if (metaData.states.contains(ParserState.CALL_ONCE)) {
								String currentKeyPath = parserContext.getCurrentKeyPath();
								parserContext.muteCallback(currentKeyPath,  metaData);
							}
							parserContext.callCallbackFor(metaData);
							didCall = true;
						} else {
							/** maintain FIRST_ENTER_CONTEXT and LAST_EXIT_CONTEXT maps */
							if (parserContext.parserState ==
									ParserState.ENTER_CONTEXT &&
									(metaData.states.contains(
											ParserState.LAST_EXIT_CONTEXT) ||
									metaData.states.contains(
											ParserState.FIRST_ENTER_CONTEXT))) {
								// On entering a context, callbacks that want first-enter or
								// last-exit record the key path even though they do not fire in
								// this state.
								String currentKP = parserContext.currentDataContext.getKeyPath();
								parserContext.recordFirstEnterContext(metaData, currentKP);
							} else if (parserContext.parserState ==
									ParserState.EXIT_CONTEXT &&
									metaData.states.contains(
										ParserState.LAST_EXIT_CONTEXT)) {
								// On exiting a context, last-exit callbacks update their record to
								// the key path being left.
								String currentKP = parserContext.currentDataContext.getKeyPath();
								parserContext.recordLastExitContext(metaData, currentKP);
							}
						}
						/** maintain first/last occurrence records, keyed without list keys */
						if (parserContext.parserState ==
								ParserState.POST_MATCH &&
							(	metaData.states.contains(
										ParserState.LAST_OCCURENCE) ||
								metaData.states.contains(
										ParserState.FIRST_OCCURENCE))) {
							// For a list entry the key path is cut at the last '{', so all entries
							// of the list share one record; for example "l{1}" and "l{2}" both
							// become "l".
							TreeNode currentDC = parserContext.currentDataContext;
							String currentKP = currentDC.getKeyPath();
							if (currentDC.node instanceof ListNode) {
								currentKP = currentKP.substring(0,
										currentKP.lastIndexOf('{'));
							}
							// At POST_MATCH both the first and the last record are set to the same
							// key path.
							parserContext.recordFirstEnterContext(metaData, currentKP);
							parserContext.recordLastExitContext(metaData, currentKP);
						}
						// Once the current line is marked as skipped, the loop returns at once,
						// and no later callback is considered for this line.
						if(parserContext.didSkipCurrentLine) {
							/** if any callback fired that wants to skip current line,
							 *  skip it for all of them */
							return didCall;
						}
					}
				}
			}
			return didCall;
		}
    }

	/**
	 * List-specific class that holds parsed annotations in one place
	 */
    public static final class ParserListAnnotations extends ParserContainerAnnotations {
        /**
         * Compiled in ListNode.setCLIAnnotations from the cli-key-format extension; it stays null
         * when the list has no such extension.
         */
        Pattern keyPattern;
        boolean isOBUList;
    }

    public static abstract class Node extends Schemas.SchemaNodeImpl {
        protected Annotations annotations;

        /**
         * Records the YANG statement order and derives isOptional and skipCandidate; the CLI
         * annotations, including a non-null token, must already be set, because the token length
         * is read here.
         */
        void setParent(Container parent, short ysOrder) {
            setParent(parent);
            if (getSchema().isCLISchema) {
                ParserAnnotations cliAnn = getCLIAnnotations();
                cliAnn.yangOrder = ysOrder;
                if (parent != null) {
                    // A node with the cli-prefix-key annotation becomes optional, unless its
                    // parent runs its commands as a sequence.
                    if (!parent.containerCLIAnnotations().isSequence &&
                            hasAnnotation("ralnetra-common", "cli-prefix-key")) {
                        cliAnn.isOptional = true;
                    }
                }
                // A node is a skip candidate when it has no token, is optional,
                // and is either not a leaf or a leaf with an unconstrained string value
                boolean isLeaf = this instanceof Leaf;
                // A leaf qualifies only if its type is a string without patterns and it lacks
                // cli-disallow-value; for example, a pattern-free string leaf qualifies, but a
                // leaf of any non-string type never does.
                boolean skipCandidateLeaf = isLeaf &&
                    !hasAnnotation("ralnetra-common", "cli-disallow-value") &&
                    (((Leaf) this).schemaType instanceof Schemas.SchemaTypeString) &&
                    ((Schemas.SchemaTypeString) ((Leaf)this).schemaType).patterns == null;
                // Both an empty token and isOptional are required, so a keyword-bearing node is
                // never a skip candidate; any optional container with an empty token qualifies.
                cliAnn.skipCandidate = cliAnn.token.length() == 0 &&
                    cliAnn.isOptional &&
                    (!isLeaf ||
                     skipCandidateLeaf);
            }
        }

        protected Node(String name, Schemas.SchemaModule module) {
            super(name, module);
        }

        public Container getContainer() {
            return (Container) getParent();
        }

        /**
         * Throws when the node has no when-expression, so callers must reach it only for nodes
         * that have one; otherwise the result is whatever the expression evaluates to against the
         * provider.
         */
        boolean isPresent(XPathDataProvider dataProvider) {
            XPathEval.XPathExpr whenExpr = annotations.getWhen();
            if (whenExpr == null) {
                throw new RuntimeException(String.format("Missing when-expression in %s",
                                                         xpath()));
            }
            boolean present = whenExpr.eval(dataProvider);
            printDebug("PRESENT: expr: %s in %s - %s", whenExpr, this, present);
            return present;
        }

        /**
         * Returns true without evaluating unless evalInlineWhen is set. For a non-inline
         * expression it sets globalContext so evaluation can look outside the current match, and
         * it clears globalContext again after the call returns normally.
         */
        boolean isPresentInline(ParserContext parserContext) {
            boolean present = true;
            if (getCLIAnnotations().evalInlineWhen) {
                if (!annotations.getWhen().isInline) {
                    printDebug("GLOBAL WHEN EVAL: %s", this);
                    parserContext.currentMatch.globalContext = parserContext;
                }
                present = isPresent(parserContext.currentMatch);
                parserContext.currentMatch.globalContext = null;
            }
            return present;
        }

        public String cliToken() {
            return cliToken(false);
        }

        /**
         * With actionDelete and noNameOnDelete both set the token is empty; in every other case
         * the annotated token is returned unchanged.
         */
        public String cliToken(boolean actionDelete) {
            ParserAnnotations cliAnn = getCLIAnnotations();
            String token = cliAnn.token;
            if (actionDelete && cliAnn.noNameOnDelete) {
                token = "";
            }
            return token;
        }

        /**
         * Counts hops through enclosing contexts until module.self is reached, so the module root
         * itself gives 0; the loop relies on that chain ending at module.self.
         */
        public int cliIndentLevel() {
            int indentLevel = 0;
            Node parentCtx = this;

            while (parentCtx != getSchema().module.self) {
                indentLevel++;
                parentCtx = parentCtx.enclosingContext().self;
            }
            return indentLevel;
        }

        /**
         * Resolves relPath against this node with expandRelativePath, then looks the resulting
         * absolute xpath up in the schema; an unknown path yields whatever getNode returns for it.
         */
        public Node getSibling(String relPath) {
            XPathEval.XPath xpathObj = new XPathEval.XPath(relPath.trim());
            expandRelativePath(getSchema(), xpathObj, this);
            return getSchema().getNode(xpathObj.xpath);
        }

        /**
         * Climbs to the nearest ancestor container flagged as a context; if none is found, the "/"
         * entry, the module-level context, is returned.
         */
        public Context enclosingContext() {
            Container p = getContainer();
            while (p != null && !p.isContext()) {
                p = p.getContainer();
            }
            Context ctx = null;
            if (p != null) {
                // get enclosing context
                ctx = p.getContext();
            } else {
                // get the module "context"
                ctx = getSchema().allContexts.get("/");
            }
            return ctx;
        }

        /**
         * For the same node this gives its data parent; otherwise it gives the node at the longest
         * common prefix of the two xpaths, which may be null, so callers substitute the module
         * root.
         */
        public Container getCommonAncestor(Node other) {
            if (this == other) {
                return (Container) getDataParent();
            }
            String commonPrefix = commonPrefix(xpath(), other.xpath(), true);
            return (Container) getSchema().getNode(commonPrefix);
        }

        /**
         * Steps down from module.self toward both nodes in lockstep and stops as soon as the next
         * steps differ, the step is not a container, or it reaches this node. Example: for
         * /a/l/b/x and /a/l/c/y, with l a ListNode, the result is [l].
         */
        public List<ListNode> getCommonLists(Node other) {
            Container top = getSchema().module.self;

            List<ListNode> commonLists = new ArrayList<>();
            Node myNext = top.getNextInPath(this);
            Node otherNext = top.getNextInPath(other);

            while (myNext instanceof Container && myNext != this &&
                    myNext == otherNext) {
                if (myNext instanceof ListNode) {
                    commonLists.add((ListNode) myNext);
                }
                myNext = ((Container) myNext).getNextInPath(this);
                otherNext = ((Container) otherNext).getNextInPath(other);
            }
            return commonLists;
        }

        /**
         * A null common ancestor maps to the module context, a context ancestor to its own
         * allContexts entry, and any other ancestor to the context that encloses it.
         */
        public Context getCommonContext(Node other) {
            Container commonAncestor = getCommonAncestor(other);
            Context commonContext = null;
            if (commonAncestor == null) {
                commonContext = getSchema().allContexts.get("/");
            } else if (commonAncestor.isContext()) {
                commonContext = getSchema().allContexts.get(commonAncestor.xpath());
            } else {
                commonContext = commonAncestor.enclosingContext();
            }
            return commonContext;
        }

        /**
         * Returns the outermost container above this node; a parentless container returns itself
         * and a parentless non-container returns null.
         */
        public Container getTopAncestor() {
            Container top = (this instanceof Container) ? (Container) this : null;
            Container parent = getContainer();
            while (parent != null) {
                top = parent;
                parent = parent.getContainer();
            }
            return top;
        }

        /**
         * Compare among any node in the schema, based on Yang order.
         */
        public int compareYangOrder(Node other) {
            // Siblings compare by yangOrder difference, for example 3 and 5 gives -2. A direct
            // data parent gives -1 or 1. Otherwise the first children on each path below the
            // common ancestor are compared.
            int yOrder = 0;

            Node myParent = (Node) getDataParent();
            Node otherParent = (Node) other.getDataParent();

            if (myParent == otherParent) {
                // Siblings
                return this.yangOrder() - other.yangOrder();
            }
            if (myParent == other) {
                // this is in other (my ancestor)
                return -1;
            }
            if (otherParent == this) {
                // other is in this (my ancestor)
                return 1;
            }
            Container commonAncestor = getCommonAncestor(other);
            // When the xpaths share no node, the walk starts from the module root instead.
            if (commonAncestor == null) {
                commonAncestor = getSchema().module.self;
            }
            Node myNext = commonAncestor.getNextInPath(this);
            Node otherNext = commonAncestor.getNextInPath(other);
            yOrder = myNext.yangOrder() - otherNext.yangOrder();
            return yOrder;
        }

        /**
         * Returns the nearest ListNode ancestor found before the climb reaches a context
         * container, or null if a context or the root comes first.
         */
        public ListNode enclosingNonContextList() {
            Container p = getContainer();
            ListNode l = null;
            while (p != null && !p.isContext()) {
                if (p instanceof ListNode) {
                    l = (ListNode) p;
                    break;
                }
                p = p.getContainer();
            }
            return l;
        }

        /**
         * Descends from the enclosing context toward this node and stops at the first sequence or
         * compact container. If it reaches this node first, the data parent is used, or the module
         * root when there is no data parent.
         */
        public Container getMySubtree() {
            Node subtree = enclosingContext().self.getNextInPath(this);
            while (!subtree.isSequence() && !subtree.isCompact() && subtree != this) {
                subtree = ((Container) subtree).getNextInPath(this);
            }
            if (subtree == this) {
                subtree = (Node) getDataParent();
                if (subtree == null) {
                    subtree = getSchema().module.self;
                }
            }
            return (Container) subtree;
        }

        public boolean isPresence() {
            return false;
        }
        public boolean isNPContainer() {
            return false;
        }
        public boolean isContext() {
            return false;
        }
        /**
         * Both inSequence and inCompact read the flag of the data parent, so they require one to
         * exist.
         */
        public boolean inSequence() {
            return ((Node) getDataParent()).isSequence();
        }
        public boolean inCompact() {
            return ((Node) getDataParent()).isCompact();
        }
        public boolean isSequence() {
            return containerCLIAnnotations().isSequence;
        }
        public boolean isCompact() {
            return containerCLIAnnotations().isCompact;
        }

        /**
         * Looks for a ListNode strictly between this node and context; if context is not an
         * ancestor, the scan runs all the way to the root.
         */
        boolean inNonContextList(Node context) {
            Container p = getContainer();
            boolean insideNonCtxList = false;
            while (p != null && p != context) {
                if (p instanceof ListNode) {
                    insideNonCtxList = true;
                    break;
                }
                p = p.getContainer();
            }
            return insideNonCtxList;
        }

        /**
         * The alternative syntax is tried first; only if it fails is the normal token, or an empty
         * token when deleting with noNameOnDelete, offered to matchToken.
         */
        final boolean tryMatchToken(ParserContext parserContext) {
            ParserAnnotations cliAnn = getCLIAnnotations();
            String token = (parserContext.currentMatch.isDelete &&
                            cliAnn.noNameOnDelete) ? "" : cliAnn.token;
            return (matchAltSyntax(parserContext) ||
                    parserContext.currentMatch.matchToken(token, cliAnn));
        }

        /**
         * A literal alternative goes through matchToken. A regex must either match the whole rest
         * of the line or be found starting at offset 0.
         */
        final boolean matchAltSyntax(ParserContext parserContext) {
            ParserAnnotations cliAnn = getCLIAnnotations();
            if (cliAnn.altSyntax != null) {
                if (cliAnn.altSyntax.syntax != null) {
                    return (parserContext.currentMatch.matchToken(cliAnn.altSyntax.syntax, cliAnn));
                } else {
                    printDebug("MATCH altSyntax regex: %s on '%s'",
                               cliAnn.altSyntax.pattern.pattern(), parserContext.currentMatch.restOfLine);
                    Matcher m = cliAnn.altSyntax.pattern.matcher(parserContext.currentMatch.restOfLine);
                    if (m.matches() || (m.find() && m.start() == 0)) {
                        int matchLen, start = 0;
                        // Without groups the whole match is consumed; with groups only group 1 is
                        // cut out. Example: "(foo) bar" on "foo bar baz" removes just "foo",
                        // leaving " bar baz".
                        if (m.groupCount() == 0) {
                            matchLen = m.group(0).length();
                        }
                        else {
                            matchLen = m.group(1).length();
                            start = m.start(1);
                        }
                        if (start == 0) {
                            parserContext.currentMatch.restOfLine.deletePrefix(matchLen);
                        }
                        else {
                            // A group that starts later is spliced out of the middle. Example: "x
                            // (y)" on "x y z" keeps "x " and " z", giving "x  z".
                            String newRest = parserContext.currentMatch.restOfLine.substring(0, start);
                            newRest += (parserContext.currentMatch.restOfLine.substring(start + matchLen));
                            parserContext.currentMatch.restOfLine.replaceRest(newRest);
                        }
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * The start offset and the match count are saved before the token is tried, so a node that
         * fails after its token matched restores both and leaves nothing behind.
         */
        final boolean match(ParserContext parserContext) {
            if (DEBUG) {
                printDebug("MATCH: %s (%s)", this, parserContext.currentMatch.restOfLine);
            }

            boolean matched = false;
            int savedStartOff = parserContext.currentMatch.restOfLine.start;
            if (tryMatchToken(parserContext)) {
                int savedMatchSize = parserContext.currentMatch.matchNodes.size();
                // currentCandidate is visible to callbacks only during callCallbacks and is reset
                // before matchImpl runs.
                parserContext.currentMatch.currentCandidate = this;
                getCLIAnnotations().callCallbacks(parserContext);
                parserContext.currentMatch.currentCandidate = null;

                // If current line is ignored, set matched to false
                if (!parserContext.doSkipCurrentLine) {
                    matched = matchImpl(parserContext);
                }
                if (matched) {
                    printDebug("MATCHED: %s (%s)", this, parserContext.currentMatch.restOfLine);
                    // addMatch receives the count saved before the callbacks, so any matches that
                    // the callbacks or matchImpl add are taken in relative to it.
                    parserContext.currentMatch.addMatch(this, savedMatchSize);
                } else {
                    printDebug("NO MATCH: %s (%s)", this, parserContext.currentMatch.restOfLine);
                    parserContext.currentMatch.restoreState(savedMatchSize, savedStartOff);
                }
            }
            return matched;
        }
        /**
         * The default never matches, so only subclasses that override it can succeed past the
         * token.
         */
        boolean matchImpl(ParserContext parserContext) {
            return false;
        }

        boolean isKey() {
            return false;
        }

        /**
         * Visits in pre-order, with children in childNodes order.
         */
        public final void traverse(SchemaTraverser traverser) {
            boolean recurse = traverser.visitNode(this);
            if (this instanceof Container && recurse) {
                for (Node c : ((Container) (this)).childNodes) {
                    c.traverse(traverser);
                }
            }
        }

        /**
         * In prune mode the statement list is detached first and filteredSubs is created lazily,
         * so a node whose statements are all filtered gets no new list. Otherwise a separate copy
         * is built, leaving the statements on the node untouched.
         */
        void validateNode(Schema schema) {
            List<Ystmt> allSubs = getYstmt().getSubStmts();
            if (allSubs != null) {
                List<Ystmt> filteredSubs = null;
                if (schema.pruneYstmts) {
                    getYstmt().removeSubStmts();
                }
                else {
                    filteredSubs = new ArrayList<>();
                }
                for (Ystmt sub : allSubs) {
                    if (Ystmt.subsfilter.contains(sub.keyword)) {
                        continue;
                    }

                    if (filteredSubs == null) {
                        filteredSubs = getYstmt().needSubStmts();
                    }
                    filteredSubs.add(sub);
                }
                if (schema.pruneYstmts) {
                    allSubs.clear();
                }
                if (filteredSubs != null) {
                    for (Ystmt stmt : filteredSubs) {
                        // The when, uses-when and augment-when statements all feed the single when
                        // slot. A CLI schema keeps the first and drops the rest; a plain schema
                        // parses each one, so the last one wins.
                        if (stmt.keyword.equals("when") ||
                                stmt.keyword.equals("uses-when") ||
                                stmt.keyword.equals("augment-when")) {
                            if (annotations.getWhen() != null &&
                                    schema.isCLISchema) {
                                printDebug("No support for multiple when-expr, dropping '%s' at %s",
                                           stmt.arg, this);
                            } else {
                                // Line breaks become spaces so that a multi-line argument parses
                                // as a single expression.
                                String expr = stmt.arg.replace('\n', ' ').replace('\r', ' ');
                                if (!annotations.setWhen(expr)) {
                                    if (schema.isCLISchema) {
                                        throw Schemas.compilerException(String.format("Invalid or unimplemented xpath expr: %s",
                                                                             expr), this);
                                    } else {
                                        // A plain schema reports the error and stores an
                                        // UnsupportedExpr, so the node still has a when-expression
                                        // and isPresent does not throw for it.
                                        getModule().getStore()
                                            .compilerError(Schemas.Diagnostic.Error.INVALID_XPATH_EXPR,
                                                       stmt,
                                                       "Invalid xpath expression: '%s'", stmt.arg);
                                        annotations.whenExpr = new XPathEval.UnsupportedExpr(expr);
                                    }
                                }
                                if (schema.isCLISchema) {
                                    // Relative paths in a plain when are anchored at the node
                                    // itself, while those from uses-when and augment-when are
                                    // anchored at its parent container.
                                    if (stmt.keyword.equals("when")) {
                                        annotations.getWhen().expandRelativePaths(schema, this);
                                    } else {
                                        annotations.getWhen().expandRelativePaths(schema,
                                                                                  getContainer());
                                    }

                                    // Nodes annotated parse-inline-when are never forced, whatever
                                    // forcedWhenEvalInPaths contains.
                                    if (!hasAnnotation("cliparser-extensions-v11",
                                                       "parse-inline-when")) {
                                        Container nodeParent = getContainer();
                                        for (Pattern pathPat : schema.forcedWhenEvalInPaths) {
                                            if (pathPat.matcher(xpath()).matches()) {
                                                getCLIAnnotations().forceWhen = true;
                                                if (nodeParent != null) {
                                                    nodeParent.containerCLIAnnotations().hasForceWhenChild = true;
                                                }
                                                break;
                                            }
                                        }
                                    }

                                    // Inline evaluation is enabled only for unforced inline
                                    // expressions on nodes inside a sequence, on
                                    // cli-hide-in-submode nodes whose enclosing context is a
                                    // sequence, or on nodes inside compact containers when
                                    // compactNeedWhenEval is set.
                                    if (!getCLIAnnotations().forceWhen &&
                                            annotations.getWhen().isInline &&
                                            (inSequence() ||
                                                    (hasAnnotation("ralnetra-common", "cli-hide-in-submode") &&
                                                    enclosingContext().self.containerCLIAnnotations().isSequence) ||
                                                    (schema.compactNeedWhenEval && inCompact()))) {
                                        getCLIAnnotations().evalInlineWhen = true;
                                        printDebug("Node %s needs inline when-eval: '%s'",
                                                   this, stmt.arg);
                                    }
                                }
                            }
                        } else if (!(stmt.keyword.equals("mandatory") || stmt.keyword.equals("min-elements"))
                                || !isMandatory() || !isConfig() || !isReachableFromTop()) {
                            // Callbacks are extracted only when the node carries parser
                            // annotations.
                            if (annotations instanceof ParserAnnotations) {
                                getCLIAnnotations().extractCallbacks(this, stmt, schema);
                            }
                        } else {
                            // Mandatory top-level data definitions are reported (and optionally patched away)
                            Schemas.SchemaStore store = getModule().getStore();
                            // The offending statement is removed only when the provider reports
                            // that patching is enabled; the error is reported either way.
                            Schemas.ModuleStmtProvider stmtProv = store.getModuleStmtProvider();
                            store.compilerError(Schemas.Diagnostic.Error.INVALID_MANDATORY, stmt,
                                    "Top-level data definitions must not be mandatory, %s %s, %sin module %s",
                                    getYstmt().keyword, getGlobalPath(false), Schemas.yangUsesDescription(this),
                                    super.getModule().getName());
                            if (stmtProv.doPatchYstmts()) {
                                stmtProv.removeYstmt(stmt);
                            }
                        }
                        // The handler sees every filtered statement, including when-statements and
                        // reported mandatory ones.
                        if (schema.statementHandler != null) {
                            schema.statementHandler.handleStatement(this, stmt);
                        }
                        ParserAnnotations.validateStmt(this, stmt);
                    }
                }
            }
            // A plain schema also validates the type statement of every leaf that has a type.
            if (!schema.isCLISchema) {
                if (this instanceof Leaf) {
                    Schemas.SchemaType type = ((Leaf) this).getSchemaType();
                    if (type != null) {
                        ParserAnnotations.validateStmt(this, type.getYstmt());
                    }
                }
            } else {
                // The flags are OR-ed in, so annotations the case already had are never cleared.
                // Example: a case whose choice sits in a cli-compact-syntax container becomes
                // compact.
                if (this instanceof Case) {
                    Container nodeParent = getContainer();
                    Container grandParent = (nodeParent != null) ?
                            nodeParent.getContainer() : null;
                    if (grandParent != null) {
                        boolean inSequence =
                                grandParent.hasAnnotation("ralnetra-common",
                                                          "cli-sequence-commands");
                        boolean inCompact = grandParent.hasAnnotation("ralnetra-common",
                                                                      "cli-compact-syntax")
                                                || grandParent.hasAnnotation("ralnetra-common",
                                                                             "cli-flatten-container")
                                                || isHideInSubMode(this);
                        ParserContainerAnnotations cAnnotations = containerCLIAnnotations();
                        cAnnotations.isSequence = (cAnnotations.isSequence || inSequence);
                        cAnnotations.isCompact = (cAnnotations.isCompact || inCompact);
                    }
                } else if (this instanceof Choice) {
                    boolean childrenOptional = true;
                    for (Node c : ((Choice) this).childNodes) {
                        childrenOptional = childrenOptional && c.getCLIAnnotations().isOptional;
                    }
                    getCLIAnnotations().isOptional = childrenOptional;
                }
            }
        }

		/**
		 * An ordering dependency from this node to a target node.
		 */
		public class OrderDependency {

			/** The target we (source) depend on */
			public final Node target;
			/** The context of the two nodes */
			public final Node commonContext;
			public final DependencyType type;
			/** Operation on the target that triggers the dependency */
			public final TargetOperation oper;

			OrderDependency (Node target, DependencyType type, TargetOperation oper) {
				this.target = target;
				this.type = type;
				this.oper = oper;

				// Set once at construction from the nearest context shared by this node and the
				// target.
				this.commonContext = getCommonContext(target).self;

				// Register with the target and, for deletes, with its enclosing contexts
				target.addDependencySource(this);

				// ANY and DELETE dependencies are also registered with each context above the
				// target, up to but not including the module root. For a key leaf the walk starts
				// at the context enclosing the key's container rather than at the key's own
				// enclosing context.
				if (oper == TargetOperation.ANY || oper == TargetOperation.DELETE) {
					Node ctx = null;
					Schema.Node top = Node.this.getSchema().module.self;
					if (target.isKey()) {
						ctx = target.getContainer().enclosingContext().self;
					} else {
						ctx = target.enclosingContext().self;
					}

					while(ctx != top) {
						ctx.addDependencySource(this);
						ctx = ctx.enclosingContext().self;
					}
				}
			}

			/**
			 * Returns the outer node, which is the source of the dependency.
			 */
			Node getNode() {
				return Node.this;
			}
		}

		public class ParentDeleteDependency extends OrderDependency {
			/**
			 * Copies the target, type and operation of a child's dependency; its construction
			 * registers with the target and contexts again, with the outer node of this instance
			 * as the source.
			 */
			ParentDeleteDependency(OrderDependency childDep) {
				super(childDep.target, childDep.type, childDep.oper);
			}
		}

		/**
		 * Does subclass specific setup of annotations.
		 */
		void extractCLIAnnotations() {
			// Avoid extraction being done more than once
			if (this.annotations != null)
				return;

			// The subclass chosen here decides which of leafCLIAnnotations,
			// containerCLIAnnotations or listCLIAnnotations can later cast without a
			// ClassCastException.
			ParserAnnotations annotations = createCLIAnnotations();
			setCLIAnnotations(annotations);
		}

		/**
		 * Should return a {@link ParserAnnotations} or subclass thereof specific
		 * to each node type.
		 * @return freshly created ParserAnnotations
		 */
		ParserAnnotations createCLIAnnotations() {
			return new ParserAnnotations();
		}

		/**
		 *
		 * @return parsed ralnetra extensions and other annotations
		 */
		public final Annotations getAnnotations() {
			return annotations;
		}

		/**
		 *
		 * @return parsed ralnetra extensions and other annotations
		 */
		public final ParserAnnotations getCLIAnnotations() {
			// Throws ClassCastException if the annotations are a plain Annotations; a null value
			// passes the cast unchanged.
			return (ParserAnnotations)annotations;
		}

		/**
		 *
		 * @return parsed ralnetra extensions and other annotations
		 */
		final ParserLeafAnnotations leafCLIAnnotations() {
			return (ParserLeafAnnotations)annotations;
		}

		/**
		 *
		 * @return parsed ralnetra extensions and other annotations
		 */
		final ParserContainerAnnotations containerCLIAnnotations() {
			return (ParserContainerAnnotations)annotations;
		}

		/**
		 *
		 * @return parsed ralnetra extensions and other annotations
		 */
		final ParserListAnnotations listCLIAnnotations() {
			return (ParserListAnnotations)annotations;
		}

		/**
		 * Sets the CLI token and flags of this node from its ralnetra-common
		 * annotations.
		 */
		void setCLIAnnotations(ParserAnnotations annotations) {
			// Stored before it is filled in, so the object the node holds is the one the following
			// steps change.
			this.annotations = annotations;

			// Token precedence: cli-drop-node-name gives an empty token, then alt-name, then the
			// part of the name after the first ':', then the whole name; for example
			// "ios:interface" gives "interface".
			String altName = null;
			if (hasAnnotation("ralnetra-common",
					"cli-drop-node-name"))
				annotations.token = "";
			else if ((altName =getExtensionSubStmtArg("ralnetra-common",
					"alt-name",
					null)) != null)
				annotations.token = altName;
			else if (getName().contains(":"))
				annotations.token = getName().substring(getName().indexOf(':')+1);
			else
				annotations.token = getName();

			// Only ever set to true here; a true value already present is never cleared.
			if (hasAnnotation("ralnetra-common", "cli-show-no"))
				annotations.isShowNo = true;


			if (hasAnnotation("ralnetra-common", "cli-allow-join-with-value") ||
					hasAnnotation("ralnetra-common", "cli-allow-join-with-key"))
				annotations.isJoined = true;

			// Unlike isShowNo and isJoined, these flags are always assigned, true or false.
			annotations.isIncomplete = hasAnnotation("ralnetra-common", "cli-incomplete-command");
			annotations.isIncompleteNo = hasAnnotation("ralnetra-common", "cli-incomplete-no");
			annotations.isFull = hasAnnotation("ralnetra-common", "cli-full-command");
			annotations.caseInsensitive = hasAnnotation("ralnetra-common",
					"cli-case-insensitive");
			annotations.breakSequence = hasAnnotation("ralnetra-common",
							"cli-break-sequence-commands");
			annotations.rangeList = hasAnnotation("ralnetra-common", "cli-range-list-syntax");
			annotations.isOptional = hasAnnotation("ralnetra-common", "cli-optional-in-sequence");
			annotations.noNameOnDelete =  hasAnnotation("ralnetra-common",
					"cli-no-name-on-delete");
		}

		public void addAltSyntax(Pattern altPattern) {
			// Each call replaces the whole AltSyntax, so a pattern and a syntax string never
			// coexist; annotations must be set first, or this throws NullPointerException.
			getCLIAnnotations().altSyntax = new ParserAnnotations.AltSyntax();
			getCLIAnnotations().altSyntax.pattern = altPattern;
		}

		public void addAltSyntax(String altSyntax) {
			getCLIAnnotations().altSyntax = new ParserAnnotations.AltSyntax();
			getCLIAnnotations().altSyntax.syntax = altSyntax;
		}

		/**
		 * Called when a dependency on this node is created. Does nothing by default.
		 * @param sourceDep the dependency
		 */
		void addDependencySource(OrderDependency sourceDep) {
		}

		/**
		 * Called when this node gets a new dependency. Does nothing by default.
		 * @param sourceDep the dependency
		 */
		void addDependency(OrderDependency sourceDep) {
		}

		/**
		 * @param target Node we have a dependency on
		 */
		void createDependency(Node target) {
			// A plain dependency means: set after the target is set, and delete before the target
			// is deleted.
			createDependency(target, DependencyType.SET_AFTER, TargetOperation.SET);
			createDependency(target, DependencyType.DELETE_BEFORE, TargetOperation.DELETE);
		}

		/**
		 * @param target Node we have a dependency on
		 * @param type the dependency type
		 * @param oper the target operation
		 */
        void createDependency(Node target, DependencyType type, TargetOperation oper) {
			// The OrderDependency constructor registers with the target before addDependency
			// records it on this node.
			addDependency(new OrderDependency(target, type, oper));
		}

		/**
		 * Creates dependencies to each of the comma separated paths in the
		 * statement argument.
		 */
		void createDependency(Ystmt stmt) {
			// Paths are comma-separated and trimmed, for example "a, ../b"; every path is resolved
			// before any dependency is made, so one unresolved path throws and leaves no
			// dependency created.
			String path = stmt.arg;
			List<Node> targets = new ArrayList<Node>();

			for (String p : path.split(",")) {
				XPathEval.XPath xpathObj = new XPathEval.XPath(p.trim());
				Schema.expandRelativePath(getSchema(), xpathObj, this);
				Node target = getSchema().getNode(xpathObj.xpath);

				if (target != null) {
					targets.add(target);
				} else
					throw new RuntimeException(String.format(
							"Cannot resolve dependency: %s -> %s",
							xpath(), xpathObj.xpath));
			}

			for (Node target : targets) {
				// "path" and diff-dependency keywords get the two-way default pair from
				// createDependency(Node).
				if ("path".equals(stmt.keyword) ||
						stmt.keyword.endsWith("diff-dependency")) {
					createDependency(target);
				} else if (stmt.keyword.endsWith("-explicit-choice")) {

					/* Order by the YANG position of the branches leading to
					 * this node and to the target. */
					Container commonAncestor = getCommonAncestor(target);
					Node toThis = null;
					Node toTarget = null;
					if(commonAncestor != null) {
						toThis = commonAncestor.getNextInPath(this);
						toTarget = commonAncestor.getNextInPath(target);
					} else {
						toThis = this.getTopAncestor();
						toTarget = target.getTopAncestor();
					}
					// If this branch comes at or before the target's branch in YANG order, this
					// node is set after the target is deleted; otherwise it is deleted before the
					// target is set. Without a common ancestor, the top-level ancestors are
					// compared.
					if(toThis.yangOrder() <= toTarget.yangOrder()) {
						createDependency(target, DependencyType.SET_AFTER, TargetOperation.DELETE);
					} else {
						createDependency(target, DependencyType.DELETE_BEFORE, TargetOperation.SET);
					}
				} else {
					// Any other keyword takes its type from the keyword text and its trigger from
					// the when-target sub-statements.
					DependencyType type = DependencyType.fromKeyword(stmt.keyword);
					TargetOperation oper = TargetOperation.fromStmt(stmt);

					createDependency(target, type, oper);
				}
			}
		}

		/**
		 * The CLI path that uniquely identifies this node.
		 * / separates path elements, # precedes a choice and : a case.
		 * Without parser annotations the global path is returned.
		 */
		public synchronized String xpath() {
			// Synchronized because it fills a cache; the result is kept in cliAnn.xpath and
			// parents are computed recursively. A case's parent is its container; for example a
			// choice c under path P gives "P#c", and a case k of it gives "P#c:k".
			if (annotations instanceof Schema.ParserAnnotations) {
	            ParserAnnotations cliAnn = getCLIAnnotations();

	            if (cliAnn.xpath == null) {

	                Module mod = getSchema().getModule();
	                // The module root returns "/" without caching.
	                if (mod != null && this == mod.self)
	                    return "/";

	                Node p = null;
	                if (this instanceof Case)
	                	p = getContainer();
	                else
	                	p = (Node)getDataParent();

	                String parentXP = p != null ? p.xpath() : "";

	                String sep = "/";
	                if (this instanceof Choice) {
	                    sep = "#";
	                } else if (this instanceof Case) {
	                    sep = ":";
	                }

	                cliAnn.xpath = parentXP+sep+getName();
	            }
	            return cliAnn.xpath;
			}
			// Without parser annotations the global path is returned and nothing is cached.
			return getGlobalPath(false);
		}

        /**
         * The YANG statement order (compared among its siblings).
         */
        public short yangOrder() {
        	// With parser annotations the stored value is used; otherwise it is the index among
        	// the data parent's children, or at top level among the module statement's
        	// sub-statements, which is -1 if not found.
        	if (annotations instanceof Schema.ParserAnnotations) {
				return getCLIAnnotations().yangOrder;
			}

            Container dataParent = (Container)getDataParent();

            short yord = 1;
            if (dataParent != null) {
				yord = (short)dataParent.childNodes.indexOf(this);
			}
            else {
				Schemas.SchemaModule module = getModule();

				Ystmt modStmt = module.getYstmt();

                yord = (short)modStmt.getSubStmts().indexOf(getYstmt());
			}

            return yord;
        }

		/**
		 * The data path of this node, with the module name added to each
		 * path element where the module changes.
		 */
		public String getModulePrefixedPath() {
			return getModulePrefixedPath(null);
		}

		/**
		 * The data path of this node, with the module name added to each
		 * path element where the module changes.
		 * @param relativeTo absolute path if null
		 */
		public String getModulePrefixedPath(Node relativeTo) {
			// A module prefix is added for a top-level node and wherever the module changes; for
			// example node a in module m with child b in module n gives "/m:a/n:b". With
			// relativeTo equal to a, b gives just "b".
			if (relativeTo == this) {
				return ".";
			}
			Node parent = (Node)getDataParent();
			String parentPath = null;
			boolean doPrefix = false;
            String slash = "/";

			if (parent != relativeTo && parent != null) {
				parentPath = parent.getModulePrefixedPath(relativeTo);
				doPrefix = parent.getModule() != getModule();
				// An absolute parent path means relativeTo is not an ancestor; the path is rebuilt
				// by adding one "../" per step from relativeTo up to the common ancestor, followed
				// by the rest after the ancestor's own path.
				if (relativeTo != null && parentPath.charAt(0) == '/') {
					String relativeToGlobal = relativeTo.getGlobalPath(false, true);
					String thisGlobal = getGlobalPath(false, true);

					String commonPrefix = commonPrefix(relativeToGlobal, thisGlobal, true);

					Schemas.SchemaNode commonAncestor = getModule().getStore().findNodeByGlobalPath(commonPrefix);

					StringBuilder newParentPath = new StringBuilder();
					while (relativeTo != commonAncestor) {
						newParentPath.append("../");
						relativeTo = (Node) relativeTo.getDataParent();
					}

					String relativeToCommon = parentPath.substring(((Node) commonAncestor).getModulePrefixedPath().length());
					// If nothing remains after the common ancestor, the slash is dropped so no
					// "//" appears.
					if (relativeToCommon.length() == 0)
						slash = "";
					newParentPath.append(relativeToCommon);
					parentPath = newParentPath.toString();
				}
			} else {
				parentPath = "";
                // When the parent is relativeTo itself, no slash is added, so the result starts
                // with this node's name.
                slash = relativeTo == parent && parent != null?
                		"" : "/";
				doPrefix = parent == null ||
						getModule() != parent.getModule();
			}
			return String.format("%s%s%s%s",
					parentPath,
					slash,
					doPrefix?getModule().getName()+":":"",
					getName());
		}

		/**
		 * The path of this node as CLI tokens. Similar to
		 * {@link #xpath() }, but uses spaces instead of slashes.
		 */
		public String getLOBPath() {
            // Gives space-separated CLI words: "/" follows a context's path, "*" marks a list, and
            // a non-key leaf gets "<T>", where T is its type statement's argument, or for an
            // enumeration the tokens joined by "|", as in "<up|down>".
            Module mod = getSchema().getModule();
            if (mod != null && this == mod.self)
                return "";

            Node p = (Node)getDataParent();
            StringBuilder path = new StringBuilder();

            if (p != null) {
            	path.append(p.getLOBPath());
				path.append(" ");
				// A context's path is followed by "/ " so the boundary into that context can be
				// seen in the path.
				if (p.isContext())
					path.append("/ ");
            }

            String token = cliToken();
            path.append(token);

            if (this instanceof ListNode) {
				// An empty token, as for a choice or case, avoids a doubled space before "*" or
				// the type placeholder.
				if (token.length() > 0)
					path.append(" ");
				path.append("*");
			}else if (this instanceof Leaf && !isKey()) {
            	if (token.length() > 0)
					path.append(" ");

				Schemas.SchemaType type =
					((Leaf)this).getSchemaType();

				// A leafref shows the type it resolves to; an empty type shows no placeholder at
				// all.
				if (type instanceof Schemas.SchemaTypeLeafRef)
					type = ((Schemas.SchemaTypeLeafRef)type).resolvedType();
				if (!(type instanceof Schemas.SchemaTypeEmpty)) {
					path.append("<");
					String typeName = type.getYstmt().arg;
					if (type instanceof Schemas.SchemaTypeEnumeration) {
					    typeName = "";
						for (String t : ((Schemas.SchemaTypeEnumeration)type).tokens) {
						    if (typeName.length() > 0)
						        typeName+="|";
							typeName += t;
						}
					}
					path.append(typeName);
					path.append(">");
				}
			}
			return path.toString();
		}

		public String xpathRelativeFrom(Node other) {
			String otherXP = other.xpath();
			String relXP = null;
			if (xpath().startsWith(otherXP)) {
				// Removes other's path plus one separator character; for example other "/a" and
				// this "/a/b" give "b".
				relXP = xpath().substring(otherXP.length()+1);
			} else {
				throw new RuntimeException("FIXME!!!");
			}
			return relXP;
		}

		public final Schema getSchema() {
			// Casts the declaring module to Schema; a different module type throws
			// ClassCastException.
			return (Schema) getDeclaringModule();
		}
    }

    /**
     * Schema tree traverser interface to be implemented for custom schema
     * traversal that operates on all schema nodes.
     */
    public static interface SchemaTraverser {

        /**
         * Visit a schema node.
         * 
         * @param node the schema node visited
         * @return a boolean result of the visit
         */
        public boolean visitNode(Schema.Node node);
    }

    /**
     * Choices and cases take the answer from their first child, extracting that child's
     * annotations before the recursive check. Any other node, or one whose first child is not a
     * Node, is checked for the annotation itself.
     */
    final static boolean isHideInSubMode(Node c) {
        if (c instanceof Choice || c instanceof Case) {
            Schemas.SchemaNode sn = c.getFirstChild();
            if (sn instanceof Node) {
                Node fc = (Node) sn;
                if (fc != null) {
                    fc.extractCLIAnnotations();
                    return isHideInSubMode(fc);
                }
            }
        }
        return c.hasAnnotation("ralnetra-common", "cli-hide-in-submode");
    }

    /**
     * Resolves the module prefix through the declaring module's linkage and reads cli-before-key
     * as a one-based position, defaulting to "1". Example: 3 gives 2, and a missing cli-before-key
     * gives 0.
     */
    final static int prefixKeyIdx(Node c) {
        String ralnetra = c.getDeclaringModule().getLinkage().getPrefixForModule("ralnetra-common");
        Ystmt prefixKeyStmt = c.getYstmt().getSubStmt(ralnetra + ":cli-prefix-key");
        if (prefixKeyStmt != null) {
            return Integer.parseInt(prefixKeyStmt.getSubStmtArg(ralnetra + ":cli-before-key", "1")) - 1;
        } else {
            // Without cli-prefix-key, choices and cases delegate to their first child; other nodes
            // return -1. A non-numeric cli-before-key makes parseInt throw.
            if (c instanceof Choice || c instanceof Case) {
                Schemas.SchemaNode sn = c.getFirstChild();
                if (sn instanceof Node) {
                    Node fc = (Node) sn;
                    if (fc != null) {
                        fc.extractCLIAnnotations();
                        return prefixKeyIdx(fc);
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Base for container-like schema nodes; child handling is left to subclasses.
     */
    public static abstract class AbstractContainer extends Node implements Schemas.SchemaContainer {

        /**
         * Stays null until setChildren runs; validateNode tolerates null, while matchImpl throws
         * if it is still null.
         */
        protected List<Node> childNodes;

        protected AbstractContainer(String name, Schemas.SchemaModule moduleSchema) {
            super(name, moduleSchema);
        }

        @Override
        ParserAnnotations createCLIAnnotations() {
            return new ParserContainerAnnotations();
        }

        /**
         * Implementations must also assign each child's parent and index, since getChild(short)
         * indexes this list directly.
         */
        abstract void setChildren(List<Node> children);

        /**
         * Extracts children for new contexts.
         *
         * @param isCLISchema
         * @param contextsToCreate
         * @param childrenOfContexts Matching child list to every same index context to be created
         */
        protected abstract void extractChildren(boolean isCLISchema, List<Container> contextsToCreate,
                List<List<Node>> childrenOfContexts);

        /**
         * Validates this node first, then its children depth-first, in child order.
         */
        @Override
        void validateNode(Schema schema) {
            super.validateNode(schema);
            if (childNodes != null)
                for (Node child : childNodes)
                    child.validateNode(schema);
        }

    }

    /**
     * Sets its own annotations at construction, an empty-token ParserAnnotations in a CLI schema,
     * and stores later CLI annotations without the Container processing.
     */
    public static class Notification extends Container implements Schemas.SchemaNotif {
        protected Notification(String name, Schemas.SchemaModule module) {
            super(name, module);
            if (getSchema().isCLISchema) {
                annotations = new ParserAnnotations();
                ((ParserAnnotations) annotations).token = "";
            } else {
                annotations = new Annotations();
            }
        }

        @Override
        void setCLIAnnotations(ParserAnnotations annotations) {
            this.annotations = annotations;
        }

        @Override
        void setChildren(List<Node> childNodes) {
            this.childNodes = childNodes;
        }

        @Override
        protected void extractChildren(boolean isCLISchema, List<Container> contextsToCreate,
                List<List<Node>> childrenOfContexts) {
            // Collects Node children in sibling order and gives each one fresh annotations. It
            // sets the children before recursing into the container children, so every level is
            // set up top-down.
            List<Node> selfChildren = new ArrayList<>();
            List<Container> containers = new ArrayList<>();
            Schemas.SchemaNode c = getFirstChild();
            while (c != null) {
                if (c instanceof Node) {
                    selfChildren.add((Node) c);
                    ParserAnnotations annotations = null;
                    if (c instanceof Container) {
                        containers.add((Container) c);
                    }
                    if (isCLISchema) {
                        ((Node) c).setCLIAnnotations(((Node) c).createCLIAnnotations());
                    } else {
                        ((Node) c).annotations = new Annotations();
                    }

                }
                c = c.getNextSibling();
            }
            setChildren(selfChildren);
            // Create annotations for all descendent
            for (Container container : containers) {
                // contextsToCreate and childrenOfContexts are only passed down here; this method
                // adds nothing to them.
                container.extractChildren(isCLISchema, contextsToCreate, childrenOfContexts);
            }
        }
    }

    public static class Container extends AbstractContainer {

        protected Container(String name, Schemas.SchemaModule moduleSchema) {
            super(name, moduleSchema);
        }

        /**
         * Runs super first so the container annotations object exists before its flags are set;
         * compact is implied by either the compact-syntax extension or flattening.
         */
        @Override
        void setCLIAnnotations(ParserAnnotations annotation) {
            super.setCLIAnnotations(annotation);
            final ParserContainerAnnotations cAnnotations = containerCLIAnnotations();
            if (hasAnnotation("ralnetra-common", "cli-sequence-commands"))
                cAnnotations.isSequence = true;

            cAnnotations.flattened = hasAnnotation("ralnetra-common", "cli-flatten-container");
            if (hasAnnotation("ralnetra-common", "cli-compact-syntax") || cAnnotations.flattened)
                cAnnotations.isCompact = true;

            if (getYstmt().hasSubStmt("presence"))
                cAnnotations.isPresence = true;
        }

        /**
         * The index passed to setParent equals the position in childNodes, so getChild(i) returns
         * the child registered with index i.
         */
        @Override
        void setChildren(List<Node> children) {
            this.childNodes = children;

            // Starts at true and is AND-ed over children, so a Case with children (optional,
            // required) ends up required; with no children it stays optional.
            boolean childrenOptional = true;
            boolean childPrefixKey = false;

            for (int i = 0; i < children.size(); i++) {
                Node c = children.get(i);
                c.setParent(this, (short)i);

                if (getSchema().isCLISchema) {
                    ParserAnnotations cAnn = c.getCLIAnnotations();
                    // An empty-type leaf or presence child with no keyword token can be implied by
                    // the container line alone, so it becomes the auto child.
                    if ((c instanceof Leaf && ((Leaf)c).isTypeEmpty() || c.isPresence()) &&
                        cAnn.token.length() == 0)
                        containerCLIAnnotations().autoChild = c.getName();
                    childrenOptional &= cAnn.isOptional;
                    childPrefixKey |= c.hasAnnotation("ralnetra-common", "cli-prefix-key");
                }
            }
            // Only a Case inherits optionality from its children, and any prefix-key child forces
            // it to compact matching.
            if (getSchema().isCLISchema && this instanceof Schema.Case) {
                containerCLIAnnotations().isOptional = childrenOptional;
                containerCLIAnnotations().isCompact |= childPrefixKey;
            }

        }

        /**
         * Builds the matched-child list for this node, then recurses into child containers only
         * after setChildren, so contexts are reported parent before descendant.
         */
        @Override
        protected void extractChildren(final boolean isCLISchema, final List<Container> contextsToCreate, final List<List<Node>> childrenOfContexts) {
            final boolean isList = (this instanceof ListNode);
            List<Node> keyChildren = isList ? new ArrayList<Node>() : null;
            Map<Integer, List<Node>> prefixKeys = isList ? new HashMap<Integer, List<Node>>() : null;
            List<Node> selfChildren = new ArrayList<Node>();
            // Stays null outside a CLI schema; this is safe because isContext is then false and no
            // child is ever routed to it.
            List<Node> submodeChildren = isCLISchema ? new ArrayList<Node>() : null;

            boolean isContext = false;
            if (isCLISchema) {
                extractCLIAnnotations();
                // Lists default to opening a submode unless suppressed, while containers open one
                // only when explicitly annotated.
                isContext = isList ? !hasAnnotation("ralnetra-common", "cli-suppress-mode") :
                        hasAnnotation("ralnetra-common", "cli-add-mode");
                containerCLIAnnotations().isContext = isContext;
            } else
                annotations = new Annotations();

            if (isList) {
                final ListNode listSelf = (ListNode)this;
                // A missing key is reported as a compiler error and left out, so keyChildren can
                // be shorter than the key name list; a key default is reported but the key is
                // still used.
                if (listSelf.getKeyNames() != null) {
                    for (String key : listSelf.getKeyNames()) {
                        final Schemas.SchemaLeaf keyLeaf = (Schemas.SchemaLeaf)listSelf.findChild(key);
                        if (keyLeaf == null) {
                            getModule().getStore().compilerError(
                                    Schemas.Diagnostic.Error.ILLEGAL_STATEMENT, getYstmt(), "Missing key '%s'", key);
                        } else {
                            if (keyLeaf.getDefault() != null)
                                keyLeaf.getModule().getStore().compilerError(
                                        Schemas.Diagnostic.Error.STATEMENT_IGNORED, keyLeaf.getYstmt(),
                                        "The default value for a key leaf is ignored");
                            keyChildren.add((Node)keyLeaf);
                        }
                    }
                }
            }

            // Child containers are collected here and processed after this node's own children are
            // set.
            final List<Container> containers = new ArrayList<Container>();

            // Split children in self, key and sub-mode (self created on match)
            for (Schemas.SchemaNode c = getFirstChild(); c != null ; c = c.getNextSibling()) {
                boolean handled = false;

                // Children that are not Node instances are marked handled and so are never placed
                // in any list.
                if (c instanceof Node) {
                    if (isCLISchema) {
                        ((Node)c).extractCLIAnnotations();
                        // Any child from another module marks this container as augmented.
                        if (c.getModule() != this.getModule())
                            containerCLIAnnotations().isAugmented = true;
                    } else
                        ((Node)c).annotations = new Annotations();

                    if (c instanceof Container)
                        containers.add((Container)c);
                    else if ( isCLISchema && c instanceof Leaf)
                        ((Leaf)c).extractType();
                    // Key leaves are held back here and re-inserted at the front of selfChildren
                    // after the loop.
                    if (isList) {
                        if (keyChildren.contains((Node)c)) {
                            handled = true;
                        } else if (isCLISchema) {
                            // A prefix-key child is grouped under the index of the key it
                            // precedes; several prefix children at one index keep their sibling
                            // order.
                            int i = prefixKeyIdx((Node)c);
                            if (i > -1) {
                                List<Node> prefKeysAtIdx = prefixKeys.get(i);
                                if (prefKeysAtIdx == null) {
                                    prefKeysAtIdx = new ArrayList<Node>();
                                    prefixKeys.put(i, prefKeysAtIdx);
                                }

                                prefKeysAtIdx.add((Node)c);
                                handled = true;
                            }
                        }
                    }
                } else {
                    handled = true; // noop case, skip
                }

                // Unhandled children go to the submode when this node is a context and the child
                // is not hidden in submode; otherwise they are matched on this node's own line.
                if (!handled) {
                    if (isContext && !isHideInSubMode((Node)c))
                        submodeChildren.add((Node)c);
                    else
                        selfChildren.add((Node)c);
                }
            }

            // ListNode: put prefix keys in right order for when building parent context
            if (isList) {
                // Interleaves prefix keys before their key, e.g. keys [name, id] with prefix child
                // p at index 1 gives [name, p, id].
                if (prefixKeys.size() > 0) {
                    List<Node> prefixedKeyChildren = new ArrayList<Node>();
                    for (int i = 0; i < keyChildren.size(); i++) {
                        List<Node> prefKeysAtIdx = prefixKeys.get(i);
                        if (prefKeysAtIdx != null)
                            prefixedKeyChildren.addAll(prefKeysAtIdx);
                        prefixedKeyChildren.add(keyChildren.get(i));
                    }
                    keyChildren = prefixedKeyChildren;
                }
                // Keys go first because matchImpl removes keys from the front of the child list
                // when a key format pattern is used.
                selfChildren.addAll(0, keyChildren);
            }

            setChildren(selfChildren);
            // The two lists stay index-aligned: the node added to contextsToCreate and its submode
            // children share one position.
            if (isContext) {
                contextsToCreate.add(this);
                childrenOfContexts.add(submodeChildren);
            }

            for (Container container : containers)
                container.extractChildren(isCLISchema, contextsToCreate, childrenOfContexts);
        }

        /**
         * Matches children on this given container node.
         * This is a sequential (modulo optional keys) and/or match once based matching strategy,
         * depending on whether the container is listnode, compact or sequence.
         */
        @Override
        boolean matchImpl(ParserContext parserContext) {
            if (childNodes == null)
                throw new RuntimeException("NULL CHILDREN IN : " + xpath());

            // A working copy, so removing matched or skipped children never changes childNodes.
            final List<Node> childrenLeft = new ArrayList<Node>(childNodes);
            int childrenMatched = 0;
            final ListNode listSelf = (this instanceof ListNode) ? (ListNode)this : null;
            final ParserContainerAnnotations cAnnotations = containerCLIAnnotations();
            // Lists always start in sequence mode so that keys are consumed in order before
            // anything else.
            boolean matchAsSequence = cAnnotations.isSequence || listSelf != null;
            String lastKey = null;
            boolean allKeysMatched = false;

            // Remove skipped nodes and nodes not present by forced when-evaluation
            // from the children left to match.
            if (cAnnotations.hasForceWhenChild || !parserContext.currentMatch.skipNodes.isEmpty()) {
                for (Node next : childNodes) {
                    final boolean skipNode = parserContext.currentMatch.skipNodes.contains(next);
                    final boolean notPresent = getSchema().config.buildDataTree
                              && next.getCLIAnnotations().forceWhen
                              && !next.isPresent(parserContext);
                    if (skipNode)
                        printDebug("skip node from previous unsucessful match: %s", next);
                    else if (notPresent)
                        printDebug("skip node not present, forced when-eval: %s", next);
                    if (skipNode || notPresent)
                        childrenLeft.remove(next);
                }
            }

            // Match keys
            if (listSelf != null) {
                // With nothing left on the line in a delete, the list matches without keys.
                if (!parserContext.currentMatch.hasMore() && parserContext.currentMatch.isDelete)
                    return true; // Allow a list when deleting without explicit keys

                final String[] keys = listSelf.keyNames;
                lastKey = keys[keys.length-1];
                // When a key pattern exists, all keys are read in one regex find using named
                // groups k0, k1, and so on, instead of matching key leaves one by one.
                final Pattern keyPattern = listSelf.listCLIAnnotations().keyPattern;
                if (keyPattern != null) {
                    final Matcher keyMatch =
                            keyPattern.matcher(parserContext.currentMatch.restOfLine.toString());
                    if (keyMatch.find() == false) {
                        printDebug("Keyformat '%s' didn't match", keyPattern.pattern());
                        return false; // Key format is required
                    }

                    // Assumes the first keys.length entries of childrenLeft are the key leaves;
                    // any other node at those positions fails the isKey check and the whole match
                    // fails.
                    for (int i=0; i<keys.length ; i++) {
                        final Leaf keyN = (Leaf) childrenLeft.remove(0);
                        final String keyVal = keyMatch.group(String.format("k%d", i));
                        if (keyN.isKey() == false || !keyN.validate(parserContext, keyVal)) {
                            printDebug("Invalid formatted key(s) in %s, key %s, value '%s' failed validation",
                                       this, keyN.getName(), keyVal);
                            return false;
                        }

                        parserContext.currentMatch.addValue(keyN, keyVal);
                    }
                    // Consumes exactly the text the pattern matched, e.g. a match of "10 20"
                    // removes five characters from restOfLine.
                    parserContext.currentMatch.restOfLine.deletePrefix(keyMatch.group().length());
                    allKeysMatched = true;
                    // With all keys taken, further sequence matching happens only for an
                    // explicitly sequenced list.
                    matchAsSequence = cAnnotations.isSequence;
                }
            }

            /*
             * Match children in sequence while there is line left and children left,
             * until a child breaks the sequence or a required child fails.
             */
            boolean caseDidBreakSeq = false;
            while (matchAsSequence &&
                    parserContext.currentMatch.hasMore() && !childrenLeft.isEmpty()) {

                final Node next = childrenLeft.get(0);
                printDebug("NEXT IN SEQ %s : %s", this, next);

                // A child that breaks the sequence stops sequential matching; a Case records this
                // so the flag can be passed upward once the match is valid.
                if (next.getCLIAnnotations().breakSequence) {
                    if (this instanceof Case) {
                        printDebug("CASE BREAK SEQ: %s", this);
                        caseDidBreakSeq = true;
                    }
                    break;
                }

                childrenLeft.remove(0);
                // A child not present inline is dropped from the remaining children, but the
                // sequence continues with the next one.
                if (!next.isPresentInline(parserContext))
                    continue; // still in sequence, just skipping leaf

                // A failed child aborts the whole match if skipping is disabled or the child is
                // required; a failed optional child is simply passed over.
                if (!next.match(parserContext)) {
                    if (parserContext.doSkipCurrentLine || !next.getCLIAnnotations().isOptional)
                        return false; // Fail only when local opt, or any parent, disabled skipping
                } else {
                    // Keys are not counted, so a list line with only keys has childrenMatched of
                    // zero.
                    if (!next.isKey())
                        childrenMatched++;

                    /* Partial match -> cannot leave out rest of choice for further matching */
                    if (parserContext.currentMatch.caseBreakSequence) {
                        if (!(this instanceof Choice) && !(this instanceof Case))
                            parserContext.currentMatch.caseBreakSequence = false;
                        printDebug("CHOICE BREAK SEQ: %s", this);
                        break;
                    }
                }

                // Once the last key has been passed, keep matching in sequence only
                // if the list itself is a sequence.
                if (listSelf != null && !allKeysMatched) {
                    allKeysMatched = next.getName().equals(lastKey);
                    matchAsSequence = cAnnotations.isSequence || !allKeysMatched;
                }
            }

            // Require rest of key(s) to be optional
            if (listSelf != null && !allKeysMatched) {
                while (!childrenLeft.isEmpty()) {
                    final Node c = childrenLeft.get(0);
                    if (!c.getCLIAnnotations().isOptional)
                        return false;
                    childrenLeft.remove(0);
                    if (c.getName().equals(lastKey))
                        break;
                }
            }

            /*
             * Auto-presence child: if nothing is left on the line, it is matched
             * with an empty value.
             */
            if (cAnnotations.autoChild != null) {
                for (Node child : childNodes) {
                    if (child.getName().equals(cAnnotations.autoChild)) {
                        if (getSchema().config.matchSkipAutoPresence && child instanceof Container) {
                            printDebug("SKIP AUTOCHILD %s in %s", child.getName(), this);
                        } else {
                            printDebug("INCLUDE IN %s AUTOCHILD %s - %s", this, child.getName(), !parserContext.currentMatch.hasMore());
                            if (!parserContext.currentMatch.hasMore()) {
                                childrenMatched++;
                                String val = "";
                                parserContext.currentMatch.addValue(child, val);
                                parserContext.currentMatch.matchNodes.add(child);
                            } else if (child instanceof Leaf) {
                                childrenLeft.remove(child);
                            }
                        }
                        break;
                    }
                }
            }

            /*
             * Handle remaining children with:
             * Compact = Match best children, leaving unmatchable out.
             * Non-compact = Find first fitting match from children.
             */
            if (cAnnotations.isCompact || getSchema().config.matchAllCompact) {
                while (parserContext.currentMatch.hasMore() && !childrenLeft.isEmpty()) {
                    boolean found = false;
                    for (Node next : childrenLeft) {
                        if (!next.isPresentInline(parserContext))
                            continue;
                        if (!next.match(parserContext)) {
                            if (parserContext.doSkipCurrentLine)
                                return false;
                            continue;
                        }
                        childrenLeft.remove(next);
                        childrenMatched++;
                        found = true;
                        break;
                    }
                    if (!found)
                        break;
                }
            } else {
                /*
                 * Look for a complete match; a partial match that entered a context is kept
                 * as candidate and the state restored, to be used if no complete match is found.
                 */
                if (parserContext.currentMatch.hasMore()) {
                    // The match size and line offset are saved so that each rejected attempt can
                    // be rewound with restoreState before the next child is tried.
                    final int savedMatchSize = parserContext.currentMatch.matchNodes.size();
                    final int savedStartOff = parserContext.currentMatch.restOfLine.start;
                    final boolean isChoice = (this instanceof Choice);
                    MatchResult candidate = null;
                    final boolean isHideInSubModeCase = ((this instanceof Case) &&
                            !childrenLeft.isEmpty() &&
                            childrenLeft.get(0).hasAnnotation("ralnetra-common", "cli-hide-in-submode"));
                    Node candidateNode = null;
                    for (Node next : childrenLeft) {
                        if (!next.isPresentInline(parserContext))
                            continue;
                        if (!next.match(parserContext)) {
                            if (parserContext.doSkipCurrentLine)
                                return false;
                            continue;
                        }
                        // A match that leaves text on the line is only a partial match; a
                        // hidden-in-submode Case whose only remaining child matched accepts it as
                        // complete.
                        if (parserContext.currentMatch.hasMore() && !isChoice &&
                                !(isHideInSubModeCase && childrenLeft.size() == 1)) {
                            // Only the first partial match that entered a context is copied as a
                            // candidate; later ones are ignored, and matches that entered no
                            // context are discarded.
                            if (parserContext.currentMatch.enteredContext() != null) { // candidate
                                if (candidate == null) {
                                    printDebug("found partial match candidate: %s", next);
                                    candidate = getSchema().new MatchResult(parserContext.currentMatch);
                                    candidateNode = next;
                                } else
                                    printDebug("multiple partials, not implemented, skipping %s", next);
                            } else
                                printDebug("DISCARD false partial match: %s", next);
                            parserContext.currentMatch.restoreState(
                                savedMatchSize, savedStartOff);
                            continue;
                        }

                        childrenLeft.remove(next);
                        childrenMatched++;
                        if (candidate != null)
                            printDebug("found complete match, discard partial candidate");
                        candidate = null; // complete match, disregard candidate
                        break;
                    }
                    // The candidate is used only when no complete match was found; become replaces
                    // the current match state with the saved copy.
                    if (candidate != null) {
                        printDebug("no complete match found, using partial candidate: %s", candidateNode);
                        childrenLeft.remove(candidateNode);
                        childrenMatched++;
                        parserContext.currentMatch.become(candidate);
                    }
                }
            }

            // Validity is checked before the implicit-delete pass, so that pass runs only for
            // matches that are already valid.
            boolean validMatch = isValidMatch(parserContext, childrenMatched);
            if (validMatch) {
                if (caseDidBreakSeq)
                    parserContext.currentMatch.caseBreakSequence = true;

                // Implicit delete of 'cli-no-name|value-on-delete' children with: compact, sequence,
                // context list or nothing matched.
                boolean compactOrSequence = cAnnotations.isCompact || cAnnotations.isSequence;
                boolean completeDelete = !parserContext.currentMatch.hasMore();
                if (parserContext.currentMatch.isDelete && !childrenLeft.isEmpty() &&
                         (completeDelete && (compactOrSequence || (listSelf != null && listSelf.isContext())
                                 || childrenMatched == 0))) {
                    printDebug("Handling implicit delete of cli-no-name|value-on-delete children in %s",
                               parserContext.currentDataContext);
                    for (Node next : childrenLeft) {
                        // Lists are never implicitly deleted here, and match failures in this loop
                        // do not affect the result.
                        if (!next.isPresentInline(parserContext) ||
                                next instanceof ListNode)
                            continue;
                        // delete implicit children, match but ignore errors
                        boolean didMatch = next.match(parserContext);
                        // For non-compact, non-sequence containers, only the first child that
                        // matches is implicitly deleted.
                        if (didMatch && !compactOrSequence)
                            break; // not compact or sequence, first match must be exit
                    }
                }

                // A presence container is complete on its own, so a valid match clears the
                // incomplete flag.
                if (cAnnotations.isPresence)
                    parserContext.currentMatch.isIncomplete = false;
            }
            return validMatch;
        }

        /**
         * Decides validity from the child count and the line state; on failure it briefly switches
         * the parser state to INVALID_MATCH, calls the callbacks, and restores the previous state.
         */
        boolean isValidMatch(ParserContext parserContext, final int childrenMatched) {
            final MatchResult result = parserContext.currentMatch;

            boolean validMatch = true;
            final boolean hasMore = result.hasMore();

            /* Choice is valid if at least one child matched */
            if (this instanceof Choice) {
                // A Choice is valid only if at least one of its children matched, whatever the
                // line state.
                validMatch = (childrenMatched > 0);
            } else {
                final ParserContainerAnnotations cAnnotations = containerCLIAnnotations();
                // With the line consumed and no delete, a match fails if nothing matched in an
                // incomplete-marked container, or if a non-presence container holds an incomplete
                // result.
                if (!hasMore) {
                    if (!result.isDelete) {
                        if ((childrenMatched == 0 && cAnnotations.isIncomplete) ||
                            (!cAnnotations.isPresence && result.isIncomplete)) {
                            validMatch = false;
                            printDebug("EXPLICIT-INCOMPLETE-CMD: (%d, %s) : %s",
                                      childrenMatched, result.isIncomplete, this);
                        } else {
                            // List: single implicit add
                            // Presence: single auto-presence match
                            validMatch = childrenMatched > 0 || this instanceof ListNode ||
                                    ((this instanceof Container) &&
                                          (cAnnotations.isContext || cAnnotations.isPresence));
                            if (!validMatch)
                                printDebug("INCOMPLETE-CMD: %s (%d)", this, childrenMatched);
                        }
                    } else {
                        // For a delete, an empty match fails when the no-form is incomplete; from
                        // the device, the result must also be complete and either have matched
                        // nodes or not be a non-presence container.
                        if ((childrenMatched == 0 && cAnnotations.isIncompleteNo))
                            validMatch = false;
                        else if (parserContext.parserDirection == ParserDirection.FROM_DEVICE)
                            validMatch = !result.isIncomplete &&
                                             (!result.matchNodes.isEmpty() ||
                                              !isNPContainer() || cAnnotations.isPresence);
                        if (!validMatch)
                            printDebug("INVALID NO: %s (%d)", this, childrenMatched);
                    }
                }
                // partial match
                else {
                    // OK:          context
                    // OK:          compact || case
                    // OK:          presence without children and not full
                    // OK:          partial match
                    // INCOMPLETE:  nothing else
                    validMatch =
                        ((isContext() && !result.isIncomplete && !result.isDelete) ||
                         childrenMatched > 0 && (cAnnotations.isCompact || this instanceof Case) ||
                         (cAnnotations.isPresence && childNodes.isEmpty() && !cAnnotations.isFull) ||
                         result.enteredContext() != null);

                    if (!validMatch)
                        printDebug("INVALID PARTIAL: %s (%d)", this, childrenMatched);
                }
            }
            if (!validMatch) { // Notify callbacks of the invalid match
                final ParserState state = parserContext.parserState;
                parserContext.parserState = ParserState.INVALID_MATCH;
                parserContext.callCallbacks(this);
                parserContext.parserState = state;
            }

            return validMatch;
        }

        public Node getChild(short i) {
            return childNodes.get(i);
        }

        /**
         * Looks up by xpath in this node's schema, then in the top ancestor's schema, and returns
         * null if neither has it.
         */
        public Context getContext() {
            Context ctx = getSchema().allContexts.get(xpath());

            if (ctx == null)
                ctx = getTopAncestor().getSchema().allContexts.get(xpath());
            return ctx;
        }

        public Iterator<Node> children() {
            return childNodes.iterator();
        }

        /**
         * Example: this is "/a" and the target is "/a/b/c"; indexOf('/', 3) gives 4, so the next
         * node is "/a/b". For the target "/a/b", it returns the target itself. A target outside
         * this subtree goes to getContainer().
         */
        public Node getNextInPath(Node target) {
            Node next = null;

            if (!target.xpath().startsWith(xpath()))
                next = getContainer();
            else {
                // this is an ancestor of target
                int i = target.xpath().indexOf('/', xpath().length() + 1);
                if (i == -1)
                    next = target;
                else
                    next = getSchema().getNode(target.xpath().substring(0, i));
            }

            return next;
        }

        /**
         * True if either the CLI annotations mark presence or the statement has a presence
         * substatement, so a non-CLI schema still relies on the statement.
         */
        public boolean isPresence() {
            return (getSchema().isCLISchema && containerCLIAnnotations().isPresence) ||
                    getYstmt().getSubStmt("presence") != null;
        }

        /**
         * A non-presence container is anything that is neither a list nor a presence node; Choice
         * and Case override this to false.
         */
        public boolean isNPContainer() { return ! (this instanceof ListNode) && ! isPresence();
        }

        /**
         * Always false for a non-CLI schema, whatever the annotations hold.
         */
        public boolean isContext() {
            return getSchema().isCLISchema && containerCLIAnnotations().isContext;
        }

    }

    /**
     * A non-static inner class, so it reads the enclosing Schema's isCLISchema directly, while
     * Leaf, being static, reaches its schema through getSchema().
     */
    public class ListNode extends Container implements SequencedNode, Schemas.SchemaList {

        /**
         * Must be set through setKeyNames before setChildren runs, since setChildren uses these
         * names to fill keyLeaves.
         */
        private String[] keyNames = new String[0];

        /**
         * Parallel to keyNames: keyLeaves[i] is the child leaf named keyNames[i]. The array is
         * filled only by setChildren.
         */
        private Leaf[] keyLeaves = null;

        public ListNode(String name, Schemas.SchemaModule module) {
            super(name, module);
        }

        @Override
        ParserAnnotations createCLIAnnotations() {
            return new ParserListAnnotations();
        }

        @Override
        public String[] getKeyNames() {
            return keyNames;
        }

        @Override
        public void setKeyNames(String[] keyNames) {
            this.keyNames = keyNames;
        }

        @Override
        public Schemas.SchemaLeaf getKeyLeaf(String name) {

            Schemas.SchemaLeaf keyLeaf = null;
            for (int i = 0; i < keyNames.length; i++) {
                if (keyNames[i].equals(name)) {
                    keyLeaf = keyLeaves[i];
                    break;
                }
            }
            return keyLeaf;
        }

        @Override
        void setCLIAnnotations(ParserAnnotations annotations) {
            super.setCLIAnnotations(annotations);
            String keyPatStr = getExtensionSubStmtArg("ralnetra-common", "cli-key-format", null);
            if (keyPatStr != null) {
                // The leading ^ anchors the pattern at the start of the remaining input.
                keyPatStr = "^" + keyPatStr;
                int numKeys = keyNames.length;

                // Replace each $(n) placeholder with a named group k(n-1)
                for (int i = 0; i < numKeys; i++)
                    keyPatStr = keyPatStr.replace(String.format("$(%d)", i + 1), String.format("(?<k%d>\\S+)", i));

                // With two keys, for example, "$(1) to $(2)" becomes "^(?<k0>\S+) to (?<k1>\S+)(?:
                // |$)". The trailing group requires a space or end of input, so the last key
                // cannot stop partway through a longer word. The rest of the format text is not
                // escaped, so regex metacharacters in it keep their regex meaning.
                keyPatStr += "(?: |$)";
                printDebug("Keypattern set: %s - %s", this, keyPatStr);
                listCLIAnnotations().keyPattern = Pattern.compile(keyPatStr);
            }
            // The ordered-by value is cached for isOrderedByUser; a missing statement defaults to
            // "system", which means not user-ordered.
            listCLIAnnotations().isOBUList = "user".equals(getYstmt().getSubStmtArg("ordered-by", "system"));

        }

        @Override
        void setChildren(List<Node> childNodes) {
            super.setChildren(childNodes);
            List<String> keys = Arrays.asList(keyNames);
            int cnt = 0;
            keyLeaves = new Leaf[keyNames.length];
            for (Node c : childNodes) {
                if (cnt == keyNames.length)
                    break;
                if (c instanceof Leaf) {
                    int i = keys.indexOf(c.getName());
                    if (i > -1) {
                        Leaf keyLeaf = (Leaf) c;
                        keyLeaves[i] = keyLeaf;
                        cnt++;
                        if (isCLISchema) {
                            ParserLeafAnnotations keyLeafAnn = keyLeaf.leafCLIAnnotations();
                            // Key leaves are forced to skipCandidate false. Their token is cleared
                            // unless cli-expose-key-name is present. They inherit rangeList from
                            // the list's own annotations.
                            keyLeafAnn.skipCandidate = false;
                            if (!keyLeaf.hasAnnotation("ralnetra-common", "cli-expose-key-name"))
                                keyLeafAnn.token = "";
                            if (getCLIAnnotations().rangeList)
                                keyLeafAnn.rangeList = true;
                        }

                    }
                }
            }
        }

        @Override
        void validateNode(Schema schema) {
            super.validateNode(schema);
            // The version string is compared exactly with "1.1"; any other value gets the YANG 1.0
            // rule below.
            boolean isYang1_1 = getModule().getLinkage().getYangVersion().equals("1.1");
            for (String kn : keyNames) {
                Schema.Leaf k = (Schema.Leaf) findChild(kn);
                // An empty-typed key is reported as a compiler error through the module store
                // rather than thrown as an exception.
                if (k.isTypeEmpty() && !isYang1_1)
                    k.getModule().getStore().compilerError(Schemas.Diagnostic.Error.ILLEGAL_STATEMENT, k.getYstmt(),
                            "In yang-version 1.0, a key leaf must not be of type 'empty'");
            }
        }

        @Override
        public boolean isOrderedByUser() {
            // In non-CLI schemas the ordered-by statement is read again on every call instead of
            // being cached.
            return isCLISchema ? listCLIAnnotations().isOBUList : "user".equals(getYstmt().getSubStmtArg("ordered-by",
                    "system"));
        }
    }

    public static class Leaf extends Node implements Schemas.SchemaLeaf {

        /**
         * An explicitly set default. In setCLIAnnotations a key-default extension overrides it.
         */
        String defaultVal;
        Schemas.SchemaType schemaType;

        public Leaf(String name, Schemas.SchemaModule module) {
            super(name, module);
        }

        @Override
        ParserAnnotations createCLIAnnotations() {
            return new ParserLeafAnnotations();
        }

        @Override
        void setCLIAnnotations(ParserAnnotations annotations) {
            super.setCLIAnnotations(annotations);
            ParserLeafAnnotations leafAnnotations = (ParserLeafAnnotations) annotations;

            // Defaults to 0 when min-elements is absent; parseShort throws NumberFormatException
            // for a value above 32767.
            leafAnnotations.wordMin = Short.parseShort(getYstmt().getSubStmtArg("min-elements", "0"));
            // The flag is set only when cli-no-value-on-delete is present and cli-multi-value is
            // absent.
            leafAnnotations.noValueOnDelete = hasAnnotation("ralnetra-common", "cli-no-value-on-delete")
                    && !hasAnnotation("ralnetra-common", "cli-multi-value");

            String defVal = getExtensionSubStmtArg("ralnetra-common", "key-default", null);
            if (defVal != null)
                defaultVal = defVal;

            // Any default, whether from YANG or from key-default, lets matching treat the leaf as
            // optional.
            if (defaultVal != null)
                annotations.isOptional = true;
            Ystmt disallowValue = getExtensionSubStmt("ralnetra-common", "cli-disallow-value");
            if (disallowValue != null) {

                // Builds a string type restricted by the cli-disallow-value pattern and adds it to
                // the leaf's DisallowedTypes union. The wrapper is created only the first time,
                // which keeps one wrapper per leaf.
                Schemas.SchemaTypeString disallowedString = new Schemas.SchemaTypeString("disallowed-type", getModule());

                Schemas.SchemaPatternValue disallowPattern = new Schemas.SchemaPatternValue(null, getModule());
                disallowPattern.setYstmt(disallowValue);
                disallowPattern.connectWith(disallowedString, null);

                DisallowedTypes disallow = null;
                if (!(getSchemaType() instanceof DisallowedTypes))
                    disallow = new DisallowedTypes(this);
                else
                    disallow = (DisallowedTypes) getSchemaType();
                disallow.addSchemaType(disallowedString);
            }

        }

        public final boolean isTypeEmpty() {
            return schemaType instanceof Schemas.SchemaTypeEmpty;
        }

        public final boolean isBooleanNo() {
            return leafCLIAnnotations().isBooleanNo;
        }

        /**
         * Non-CLI schemas always report EXPLICIT. CLI schemas read ned-default-handling,
         * defaulting to "explicit".
         */
        public final DefaultHandlingMode getDefaultMode() {
            DefaultHandlingMode defaultMode = DefaultHandlingMode.EXPLICIT;
            if (getSchema().isCLISchema) {
                String defaultHandling = getExtensionSubStmtArg("ralnetra-common", "ned-default-handling",
                        "explicit");
                defaultMode = DefaultHandlingMode.fromString(defaultHandling);
            }
            return defaultMode;
        }

        void extractType() {

            if (schemaType instanceof Schemas.SchemaTypeBoolean && hasAnnotation("ralnetra-common", "cli-boolean-no")) {
                this.leafCLIAnnotations().isBooleanNo = true;
            }

            // Empty leaves and boolean-no leaves take no value words, so their word count becomes
            // 0.
            if (schemaType instanceof Schemas.SchemaTypeEmpty
                    || (schemaType instanceof Schemas.SchemaTypeBoolean && ((Schemas.SchemaAbstractType) schemaType).hasAnnotation("ralnetra-common",
                            "cli-boolean-no"))) {
                getCLIAnnotations().setMultiWord(0);
            } else {
                // Worked cases: a plain leaf keeps 1. cli-multi-value with cli-max-words 3 gives
                // 3, and gives 32767 when cli-max-words is absent. A leaf-list without range or
                // list syntax gives 32767. A max-elements statement, if present, then overrides
                // the chosen value; max-elements 4 gives 4.
                String wordCntStr = "1";
                Ystmt stmt = getExtensionSubStmt("ralnetra-common", "cli-multi-word-key");
                if (stmt == null)
                    stmt = getExtensionSubStmt("ralnetra-common", "cli-multi-value");

                if (stmt != null) {
                    // The cli-max-words substatement is written with the prefix that the declaring
                    // module assigns to ralnetra-common, so the prefix is looked up instead of
                    // assumed.
                    String ralnetra = getDeclaringModule().getLinkage().getPrefixForModule("ralnetra-common");
                    wordCntStr = stmt.getSubStmtArg(ralnetra + ":cli-max-words", "32767");

                } else if ((this instanceof LeafList)
                        && (!(hasAnnotation("ralnetra-common", "cli-range-list-syntax") || hasAnnotation("ralnetra-common",
                                "cli-list-syntax"))))
                    wordCntStr = "32767";

                wordCntStr = getYstmt().getSubStmtArg("max-elements", wordCntStr);
                getCLIAnnotations().setMultiWord(Integer.parseInt(wordCntStr));
            }

            // Passes case-insensitive matching on to the enumeration type, so that its own
            // validate honours it.
            if (schemaType instanceof Schemas.SchemaTypeEnumeration && getCLIAnnotations().caseInsensitive) {
                ((Schemas.SchemaTypeEnumeration) schemaType).setCaseInsensitive(true);
            }
        }

        @Override
        public void setSchemaType(Schemas.SchemaType type) {
            // Runs the interface's default behaviour, then keeps the type in the field that
            // validation and getSchemaType read.
            Schemas.SchemaLeaf.super.setSchemaType(type);
            schemaType = type;
        }

        @Override
        public Schemas.SchemaType getSchemaType() {
            return schemaType;
        }


        @Override
        protected void copyFrom(Schemas.SchemaAbstractNode other) {
            super.copyFrom(other);
            // After copying, leafref-typed leaves are registered in the module's leaf-ref
            // collection.
            if (schemaType instanceof Schemas.SchemaTypeLeafRef) {
                getModule().getLeafRefs().add(this);
            }
        }

        @Override
        public void setDefault(String defaultValue) {
            this.defaultVal = defaultValue;
        }

        @Override
        public String getDefault() {
            // With no explicit default, the typedef's default is used, unless the type is native
            // or the leaf is mandatory; in those cases the result is null.
            if (defaultVal == null && schemaType != null) {

                boolean mandatory = "true".equals(getYstmt().getSubStmtArg("mandatory", null));
                return (schemaType.isNative() || mandatory) ? null : schemaType.getTypeDef().getDefault();
            }
            return defaultVal;
        }

        @Override
        public boolean isKey() {

            boolean isKeyLeaf = false;
            Schemas.SchemaNode parent = this.getParent();
            if (parent instanceof Schemas.SchemaList) {
                // Compares by identity, so only the exact leaf object held in the parent list's
                // key table counts as a key.
                isKeyLeaf = ((Schemas.SchemaList) parent).getKeyLeaf(this.getName()) == this ? true : false;
            }
            return isKeyLeaf;
        }

        public boolean isTrimDefault() {
            // True only for an explicit default together with TRIM mode; FORCED_TRIM does not
            // qualify.
            return defaultVal != null && getDefaultMode() == DefaultHandlingMode.TRIM;
        }

        /**
         * On a range-list leaf, a value containing a comma, or a hyphen in a non-enumeration type,
         * is split by validateRange. For example, "1-3,7" is checked as "1", "3" and "7".
         * Enumeration values with hyphens are validated whole.
         */
        private boolean validate(ParserContext parserContext, String value) {
            printDebug("VALIDATE: %s in %s", value, this);
            boolean valid = true;
            ParserLeafAnnotations annotations = leafCLIAnnotations();
            if ((annotations.rangeList) && (value.indexOf(',') > -1 || (value.indexOf('-') > -1 && !(schemaType instanceof Schemas.SchemaTypeEnumeration)))) {

                valid = validateRange(parserContext, value);
                if (!valid)
                    printDebug("FAILED RANGELIST in %s", this);
            } else {
                if (valid)
                    valid = schemaType.validate(value);
                if (!valid)
                    printDebug("FAILED TYPE VALIDATION in %s", this);
            }

            // The leafref target check runs only for a valid leafref value when parsing from the
            // device, and only when config.matchIgnoreLeafrefs is off. For any other value the
            // ternary yields false and the check is skipped.
            if ((valid && schemaType instanceof Schemas.SchemaTypeLeafRef
                    ? parserContext.parserDirection == ParserDirection.FROM_DEVICE : false)
                    && !getSchema().config.matchIgnoreLeafrefs) {
                Schemas.SchemaTypeLeafRef leafRef = (Schemas.SchemaTypeLeafRef) schemaType;
                Leaf targetLeaf = (Leaf) leafRef.targetLeaf;
                valid = parserContext.checkLeafRefTarget(targetLeaf, value);
                if (!valid)
                    printDebug("FAILED, missing leafref in %s", this);
            }

            return valid;
        }

        private boolean validateRange(ParserContext parserContext, String value) {

            String[] ranges = value.split(",");

            for (String r : ranges) {
                // Each comma-separated part that contains a hyphen after its first character is
                // treated as a low-high pair. Both ends are validated through validate, so "2-5"
                // checks "2" and "5".
                if (r.indexOf('-') > 0 && !(schemaType instanceof Schemas.SchemaTypeEnumeration)) {

                    String lohi[] = r.split("-");
                    if (!validate(parserContext, lohi[0]) || !validate(parserContext, lohi[1]))
                        return false;
                } else if (!validate(parserContext, r)) {
                    return false;
                }
            }
            return true;
        }

        String getNext(MatchResult.MatchLine restOfLine, boolean isLeafList) {
            String token = null;
            // A quoted token is returned by extractQuoted without its quotes, so two characters
            // are added when consuming it. A null result leaves the line untouched and returns
            // null, which callers treat as a failed match.
            if (restOfLine.charAt(0) == '"') {

                CharSequence cseq = extractQuoted(restOfLine);
                if (cseq != null) {
                    restOfLine.deletePrefix(cseq.length() + 2);
                    printDebug("QUOTED VAL '%s'", cseq);

                    // Leaf-list items with spaces keep their quotes
                    if (isLeafList && indexOfInSeq(cseq, ' ', 0) >= 0) {
                        int qlen = cseq.length() + 2;
                        token = restOfLine.line.substring(restOfLine.start - qlen, restOfLine.start);
                    } else {
                        token = getSchema().stringDequote(cseq);
                    }
                }
            } else {
                // An unquoted token runs to the first space or the end of input. The space itself
                // stays in the line and is skipped later by trimLeft.
                int i = restOfLine.indexOf(' ');
                if (i == -1)
                    i = restOfLine.length();
                if (getSchema().config.alwaysDequoteStrings) {
                    token = getSchema().stringDequote(restOfLine.subSequence(0, i));
                } else {
                    token = restOfLine.substring(0, i);
                }
                restOfLine.deletePrefix(i);
                token = token.trim();
            }
            return token;
        }

        @Override
        boolean matchImpl(ParserContext parserContext) {
            boolean isLeafList = this instanceof Schema.LeafList;
            int savedStart = -1;
            String value = "";
            ParserLeafAnnotations annotations = leafCLIAnnotations();
            printDebug("MATCHIMPL %s : %d", this, annotations.wordCnt);

            // In a delete with cli-no-value-on-delete on a non-key leaf, the value stays empty. If
            // noNameOnDelete is also set and input remains, the match fails, unless the leaf has
            // cli-prefix-key or its container is a sequence.
            if (annotations.noValueOnDelete && parserContext.currentMatch.isDelete && !isKey()) {

                if (annotations.noNameOnDelete && parserContext.currentMatch.hasMore() && !hasAnnotation("ralnetra-common", "cli-prefix-key")
                        && !getContainer().containerCLIAnnotations().isSequence)
                    return false;
                printDebug("DELETE cli-no-value-on-delete");
            } else if (parserContext.currentMatch.hasMore()) {
                MatchResult.MatchLine restOfLine = parserContext.currentMatch.restOfLine;

                // A bracketed leaf-list takes its items in the form "[ a b ]". Flat-list and
                // range-list leaf-lists take bare words instead.
                boolean isBracketLeafList = isLeafList && !(annotations.flatList || annotations.rangeList);

                // Kept both to rewind the line on failure and as the start of the recorded value
                // span.
                savedStart = parserContext.currentMatch.restOfLine.getStart();
                boolean foundEndOfList = false;
                boolean foundStartOfList = false;
                short wordCnt = annotations.wordCnt;
                boolean valid = true;

                // Single-word leaves read one token and validate it directly.
                if (wordCnt == 1 && !isBracketLeafList) {
                    printDebug("MATCHING VAL : %s (%s)", this, restOfLine);

                    String next = getNext(restOfLine, isLeafList);
                    if (next == null)
                        return false;
                    value = next;

                    wordCnt = 0;
                    valid = validate(parserContext, value);

                } else if (wordCnt > 1 || isLeafList) {

                    StringBuilder multiValue = new StringBuilder();
                    DisallowedTypes disallowed = null;
                    disallowed = (getSchemaType() instanceof DisallowedTypes)?(DisallowedTypes)getSchemaType():null;
                    // A key with disallowed values stops collecting words as soon as the
                    // accumulated phrase matches a disallowed type, leaving the remaining words
                    // for the nodes that follow.
                    boolean isEmbeddedMultiwordKey = isKey() && disallowed != null;

                    if (isBracketLeafList && restOfLine.charAt(0) == '[') {
                        // Consumes the "[" together with the space after it.
                        restOfLine.deletePrefix(2);
                        foundStartOfList = true;

                    }
                    int lastSpaceCnt = 0;

                    // Collect words until the word count is used up, the list closes or a word is rejected
                    while (true) {
                        // The loop ends when the input runs out, the word budget reaches 0, "]"
                        // closes a bracketed list, or a word is rejected.
                        if (restOfLine.length() > 0 && wordCnt > 0) {

                            printDebug("MATCHING MULTI_VAL (#%d): %s (%s)", wordCnt, this, restOfLine);
                            String token = null;

                            if (!isBracketLeafList || restOfLine.charAt(0) != ']') {
                                token = getNext(restOfLine, isLeafList);
                            } else {
                                restOfLine.deletePrefix(1);
                                restOfLine.trimLeft();
                                foundEndOfList = true;
                                break;
                            }

                            if (token == null) {
                                restOfLine.resetStart(savedStart);
                                return false;
                            }

                            if (isLeafList || isEmbeddedMultiwordKey) {
                                boolean isValid = true;
                                if (isLeafList) {
                                    isValid = validate(parserContext, token);
                                } else {
                                    StringBuilder tempValue = new StringBuilder(multiValue);
                                    if (tempValue.length() > 0)
                                        tempValue.append(" ");
                                    tempValue.append(token);
                                    isValid = disallowed.matchingType(tempValue.toString()) == null;
                                }
                                // A rejected first word fails the whole match. A rejected later
                                // word is pushed back by its length plus one separating space, and
                                // the words collected so far are kept.
                                if (!isValid) {
                                    if (multiValue.length() == 0) {
                                        restOfLine.resetStart(savedStart);
                                        return false;
                                    }

                                    int start = restOfLine.getStart(); 
                                    restOfLine.resetStart(start - (token.length() + 1));
                                    break;
                                }
                            }

                            wordCnt--;

                            if (multiValue.length() > 0) {
                                // A bracketed leaf-list given without "[" may take only one word,
                                // so a second word fails the match.
                                if (isBracketLeafList && !foundStartOfList) {
                                    restOfLine.resetStart(savedStart);
                                    return false;
                                }

                                // With matchMultiValuePreserveSpace, the exact whitespace run seen
                                // before this word is reproduced, so "a   b" stays "a   b" instead
                                // of becoming "a b".
                                if (getSchema().config.matchMultiValuePreserveSpace)
                                    for (int i = 0; i < lastSpaceCnt; i++)
                                        multiValue.append(" ");
                                else
                                    multiValue.append(" ");
                            }
                            lastSpaceCnt = restOfLine.length();

                            multiValue.append(token);
                            restOfLine.trimLeft();
                            // Line length before trimLeft minus length after gives the number of
                            // spaces just skipped.
                            lastSpaceCnt = lastSpaceCnt - restOfLine.length();

                        } else {
                            break;
                        }
                    }

                    value = multiValue.toString();
                    // The number of words consumed is the starting budget minus what is left. For
                    // example, a budget of 32767 with 32765 left means 2 words, which must be at
                    // least wordMin.
                    if ((annotations.wordCnt - wordCnt) < annotations.wordMin) {
                        valid = false;
                    } else if (isBracketLeafList && (foundStartOfList != foundEndOfList)) {
                        valid = false;
                    } else
                        valid = isLeafList ? valid : validate(parserContext, value);
                }
                // An isFull leaf must consume the entire rest of the line, otherwise the match is
                // undone.
                if (!(valid) || (annotations.isFull && restOfLine.length() > 0)) {
                    restOfLine.resetStart(savedStart);
                    return false;
                }
            } else if (!isTypeEmpty() && !isBooleanNo() && !parserContext.currentMatch.isDelete)
                return false;

            // A boolean-no leaf turns the "no" form into its value: "false" when deleting,
            // otherwise "true". isDelete is then cleared because the negation has been absorbed
            // into the value.
            if (isBooleanNo()) {
                value = parserContext.currentMatch.isDelete ? "false" : "true";
                parserContext.currentMatch.isDelete = false;
            } else if (annotations.isShowNo && parserContext.currentMatch.isDelete) {
                parserContext.currentMatch.isShowNo = true;
            }

            // The span array is passed only when input was consumed. The delete, empty and
            // boolean-no paths record the value with a null span.
            parserContext.currentMatch.addValue(this, value, savedStart > -1 ? new int[] { savedStart,
                    parserContext.currentMatch.restOfLine.getStart() } : null);
            return true;
        }
    }

    /**
     * One YANG statement: a keyword, an optional argument and, for a braced statement, its
     * sub-statements. A subs value of null marks a statement that ended with ';'. It is not the
     * same as an empty braced body, and emitStart and emitEnd choose '{ }' or ';' on exactly this
     * difference.
     */
    public static class Ystmt {
        /**
         * Not final, because createYstmt and the DetailedYstmt constructor set it after the
         * keyword and argument are fixed.
         */
        public String fileName;

        public int stmtStartLine;
        public final String keyword;
        public final String arg;
        private List<Ystmt> subs;

        /**
         * Writes the statement and, up to depth levels, its sub-statements. A depth of 0 writes
         * only the header, followed by " { ... }" when there is a body. A negative depth never
         * reaches 0 when decremented, so it writes the whole tree. For example, depth 1 on a
         * container writes every direct child in full text but shortens each grandchild body to "
         * { ... }".
         */
        public void emit(Writer yang, int level,
                         Schemas.YstmtPatcher patcher, int depth)
                throws IOException {
            if (patcher != null) {
                // A true return means the patcher has written this statement itself, so the
                // default output, including all sub-statements, is skipped.
                if (patcher.handleYstmtEmit(yang, level, this)) {
                    return;
                }
            }

            boolean includeBody = depth != 0;
            boolean writeEnd = true;

            emitStart(yang, level, patcher, includeBody);
            if (subs != null) {
                if (includeBody) {
                    for (Ystmt c : subs) {
                        // Patched children go through the three-argument emit, which takes no
                        // depth, so the depth limit does not cut them short.
                        if (c instanceof PatchedYstmt) {
                            c.emit(yang, level + 1, patcher);
                            continue;
                        }

                        c.emit(yang, level + 1, patcher, depth - 1);
                    }
                } else {
                    yang.append(" { ... }\n");
                    // The placeholder already closes the line, so writing the closing brace as
                    // well would leave an unmatched '}'.
                    writeEnd = false;
                }
            }

            if (writeEnd) {
                emitEnd(yang, level, patcher);
            }
        }

        public void emitStart(Writer yang, int level, Schemas.YstmtPatcher patcher)
                throws IOException {
            emitStart(yang, level, patcher, true);
        }

        /**
         * Writes indentation, keyword and argument, and opens a brace only when the body will
         * follow. The argument is written in one of three ways. An argument with a line break is
         * always double-quoted, with backslashes and double quotes escaped. An argument holding
         * whitespace, a delimiter, a quote, a comment start, or one that is empty, goes through
         * NedString.stringQuote. Anything else is written bare. For example, foo is written as it
         * is, while "a b" and "" are quoted so they read back as a single token.
         */
        public void emitStart(Writer yang, int level,
                              Schemas.YstmtPatcher patcher, boolean includeBody)
                throws IOException {
            if (patcher != null) {
                if (patcher.handleYstmtEmitStart(yang, level,
                                                 includeBody, this)) {
                    return;
                }
            }

            indent(yang, level);
            yang.append(keyword);
            if (arg != null) {
                yang.append(" ");

                if (arg.contains("\n") || arg.contains("\r")) {
                    yang.append("\"");
                    yang.append(arg
                                .replace("\\", "\\\\")
                                .replace("\"", "\\\""));
                    yang.append("\"");
                } else {
                    boolean doubleQuote = containsAny(arg, "\t ;{}\"'") ||
                                          arg.contains("//") ||
                                          arg.contains("/*") ||
                                          arg.length() == 0;
                    if (doubleQuote) {
                        yang.append(NedString.stringQuote(arg));
                    } else {
                        yang.append(arg);
                    }
                }
            }

            if (includeBody && subs != null) {
                yang.append(" {\n");
            }
        }

        /**
         * Ends a statement in the form emitStart opened: an indented '}' line for a braced body,
         * or ';' on the same line for a leaf.
         */
        public void emitEnd(Writer yang, int level, Schemas.YstmtPatcher patcher)
                throws IOException {
            if (patcher != null) {
                if (patcher.handleYstmtEmitEnd(yang, level, this)) {
                    return;
                }
            }

            if (subs != null) {
                indent(yang, level);
                yang.append("}\n");
            } else {
                yang.append(";\n");
            }
        }

        /**
         * Hand-written lexer and recursive parser for YANG text. It reads one character at a time
         * and can push back one character through lastChar. Line and column are tracked by
         * readChar and newLine, and every token records where it starts so that errors and
         * DetailedYstmt positions can point into the source.
         */
        final static class Tokenizer {
            enum TokenType {
                EOF, TOKEN, COMMENT, SINGLE_COMMENT, OPEN_STMT, CLOSE_STMT, SEMICOLON
            }

            String fileName;
            /**
             * Starts at 1 unless the handler asks for zero-based lines. character counts the
             * characters read on the current line, so right after reading the first character of a
             * line it is 1.
             */
            int lineNum;
            int character;
            /**
             * Stack of the statements still being built, innermost first. Its only use is to name
             * the open statement when EOF arrives inside it.
             */
            Deque<Ystmt> currentStmt;
            /**
             * A token already read that ended the previous statement by mistake. It is handed to
             * the next nextStmt call instead of being lost.
             */
            TokenType retryToken;
            int currentStartLine;
            int currentStartChar;
            /**
             * Single character of pushback, with 0 meaning empty. It holds a delimiter that ended
             * a bare word, or the first character after a quoted string.
             */
            int lastChar;
            /**
             * Quote character that opened the current token, or -1 for a bare word or a non-word
             * token.
             */
            int quotedWith;

            Reader yang;
            StringBuilder currentToken;

            boolean allowIllegalStrEsc;

            /**
             * Message for an illegal escape found in the last quoted token. It is cleared at every
             * nextToken call, so nextStmt must copy it before reading further.
             */
            String illegalEscWarning;

            Schemas.SchemaStore schemaStore;
            Schemas.ModuleStmtProvider stmtProv;

            /**
             * Characters that end a bare word even without whitespace, so that "leaf x;" splits
             * into the word x followed by a semicolon.
             */
            static final Set<Character> delimChars = new HashSet<Character>();

            static {
                delimChars.add(Character.valueOf('{'));
                delimChars.add(Character.valueOf('}'));
                delimChars.add(Character.valueOf(';'));
            }

            /**
             * Reports an error that has no statement yet. A short dummy statement is made from the
             * current token, cut to 16 characters plus "..." so the message stays short.
             */
            void parseError(Schemas.Diagnostic.Error error, int line, int character,
                            String message, Object ... args) throws IOException {
                Ystmt dummyStmt;
                String keyword = currentToken.toString();
                if (keyword.length() > 16) {
                    keyword = keyword.substring(0, 16) + "...";
                }

                dummyStmt = createYstmt(keyword, null, line, character, line,
                                        character);
                parseError(error, dummyStmt, message, args);
            }

            /**
             * With a schema store, the error is only recorded and parsing goes on. For an illegal
             * escape with patching enabled, the statement is also marked for auto-patching under a
             * header holding the message up to its first comma. Without a store, every error
             * throws an IOException tagged with file and line, except an illegal escape when
             * allowIllegalStrEsc is set, which is silently accepted.
             */
            void parseError(Schemas.Diagnostic.Error error, Ystmt stmt,
                            String message, Object ... args) throws IOException {
                String msg = String.format(message, args);
                if (schemaStore != null) {
                    schemaStore.compilerError(error, stmt, message, args);
                    if (error == Schemas.Diagnostic.Error.PARSER_ILLEGAL_STRING_ESC &&
                        stmtProv.doPatchYstmts()) {
                        PatchedYstmt pstmt = stmtProv.patchYstmt(stmt);
                        pstmt.disableCommentStmt();
                        msg = msg.substring(0, msg.indexOf(','));
                        pstmt.setCommentHeader(String.format("AUTO-PATCHED: %s", msg));
                    }
                } else if (error != Schemas.Diagnostic.Error.PARSER_ILLEGAL_STRING_ESC ||
                           !allowIllegalStrEsc){
                    msg = String.format("%s (%s:%d)", msg, fileName,
                                        stmt.stmtStartLine);
                    throw new IOException(msg);
                }
            }

            /**
             * Turns a token type into quoted text for error messages. Words and other types show
             * the current token text.
             */
            String wrongTypeToReadable(TokenType type) {
                String readable;
                switch (type) {
                    case OPEN_STMT:
                        readable = "'{'";
                        break;
                    case CLOSE_STMT:
                        readable = "'}'";
                        break;
                    case SEMICOLON:
                        readable = "';'";
                        break;
                    default:
                        readable = String.format("'%s'", currentToken.toString());
                        break;
                }

                return readable;
            }

            Tokenizer(Reader yang, String fileName) {
                // Interned, so that the many statements from one file that store this name all
                // share a single String instance.
                this.fileName = fileName.intern();
                this.lastChar = 0;
                this.lineNum = 1;
                this.currentStmt = new LinkedList<Ystmt>();
                this.retryToken = null;
                this.character = 0;
                this.yang = yang;
                doYstmtDetails = false;
            }

            boolean doYstmtDetails;

            /**
             * Must be called before parsing starts, because it may reset lineNum to 0. A null
             * store leaves the tokenizer building plain Ystmt nodes and throwing on errors.
             */
            void setSchemaStore(Schemas.SchemaStore schemaStore) {
                this.schemaStore = schemaStore;
                this.stmtProv = null;

                if (schemaStore != null) {
                    this.stmtProv = schemaStore.getModuleStmtProvider();
                    YstmtHandler stmtHandler
                        = schemaStore.getYstmtHandler(fileName);
                    if (stmtHandler != null) {
                        if (stmtHandler.doZeroBasedYstmtLine())
                            lineNum = 0;

                        doYstmtDetails = stmtHandler.doYstmtDetails();
                    }
                }
            }

            /**
             * Appends everything up to the newline, which is consumed but not appended, and counts
             * the new line. At EOF it returns without counting one.
             */
            void readToEOL(StringBuilder rest) throws IOException {
                int c = readChar();
                while (c != '\n') {
                    rest.append((char)c);
                    c = readChar();
                    if (c == -1) {
                        return;
                    }
                }
                newLine();
            }

            /**
             * Skips a stray braced block after an unexpected '{'. It starts with one open brace
             * and counts nested braces until they balance or EOF is reached. Braces inside strings
             * or comments are counted too, because this scan does not tokenize.
             */
            void skipStmt() throws IOException {
                int c;
                int open = 1;
                c = 0;
                while (c > -1 && open > 0) {
                    c = readChar();
                    if (c == '}') {
                        open--;
                    } else if (c == '{') {
                        open++;
                    } else if (c == '\n') {
                        newLine();
                    }
                }
            }

            /**
             * Without a statement provider, builds a plain Ystmt that keeps only file and start
             * line. With a provider, it passes the full start and argument positions, which the
             * provider may keep in a DetailedYstmt.
             */
            Ystmt createYstmt(String keyword, String arg, int startLine,
                              int startChar, int argStartLine,
                              int argStartChar) {
                Ystmt newStmt = null;

                if (stmtProv == null) {
                    newStmt = new Ystmt(keyword, arg);
                    newStmt.stmtStartLine = startLine;
                    newStmt.fileName = fileName;
                } else {
                    newStmt = stmtProv.createYstmt(fileName,
                                                   keyword, arg,
                                                   startLine, startChar,
                                                   argStartLine, argStartChar);
                }

                return newStmt;
            }

            void newLine() {
                lineNum++;
                character = 0;
            }

            int readChar() throws IOException {
                character++;
                return yang.read();
            }

            void readComment(StringBuilder comment) throws IOException {
                int c;
                int startLine  = lineNum;
                int startChar = character;
                boolean done = false;
                for (; !done; done = comment.length() >= 2 &&
                         "*/".equals(comment
                                     .substring(comment.length() - 2))) {
                    c = readChar();
                    if (c == -1) {
                        parseError(Schemas.Diagnostic.Error.PARSER_UNEXPECTED_EOF,
                                   startLine, startChar,
                                   "Unexpected EOF in comment");
                        break;
                    }
                    if ((char)c == '\n') {
                        newLine();
                    }
                    comment.append((char)c);
                }
                comment.setLength(comment.length() - 2); // Remove */
            }

            /**
             * Returns the first character that is not whitespace, counting newlines on the way.
             * EOF is returned as -1, which is not whitespace when cast to char.
             */
            int skipWhitespace() throws IOException {
                int c;
                for (c = readChar(); Character.isWhitespace((char)c);
                     c = readChar()) {
                    if ((char)c == '\n') {
                        newLine();
                    }
                }
                return c;
            }

            int skipEmbeddedComment() throws IOException {
                int c;
                StringBuilder skip = new StringBuilder();

                c = readChar();
                if (c == '/') {
                    readToEOL(skip);
                } else if (c == '*') {
                    readComment(skip);
                } else {
                    parseError(Schemas.Diagnostic.Error.PARSER_SYNTAX_ERROR,
                               lineNum, character - 1,
                               "Unexpected embedded token starting with /%c",
                               (char)c);
                }

                return skipWhitespace();
            }

            /**
             * Reads one token. A character held in lastChar is used before any new input is read.
             * Comments come back as tokens so that the caller can forward them.
             */
            TokenType nextToken() throws IOException {
                TokenType type;
                int c;

                illegalEscWarning = null;
                c = lastChar != 0 ? lastChar : skipWhitespace();
                lastChar = 0;

                // EOF inside an open statement is reported, but the caller still gets EOF, which
                // ends every nested nextStmt loop.
                if (c == -1) {
                    Ystmt curStmt = currentStmt.peekFirst();
                    // EOF outside any statement is not an error
                    if (curStmt != null) {
                        String kwarg
                            = String.format("'%s%s'",
                                            curStmt.keyword,
                                            curStmt.arg != null
                                            ? " " + curStmt.arg : "");
                        parseError(Schemas.Diagnostic.Error.PARSER_UNEXPECTED_EOF,
                                   curStmt, "Unterminated yang stmt %s", kwarg);
                    }
                    return TokenType.EOF;
                }

                currentToken = new StringBuilder();
                type = TokenType.TOKEN;
                quotedWith = -1;
                currentStartLine = lineNum;
                // The first character has already been read, so this column is 1-based. Callers
                // subtract 1 to store a 0-based column.
                currentStartChar = character;
                switch ((char)c) {
                    case '/':
                        c = readChar();
                        boolean isComment = false;
                        boolean singleLine = false;

                        if ((char)c == '/') {
                            isComment = true;
                            singleLine = true;
                            readToEOL(currentToken);
                        } else if ((char)c == '*') {
                            isComment = true;
                            readComment(currentToken);
                        }
                        if (isComment) {
                            type = singleLine ? TokenType.SINGLE_COMMENT
                                : TokenType.COMMENT;
                            break;
                        }
                        // A lone '/' that does not start a comment begins an ordinary word.
                        // Falling through keeps the character after the slash as the next
                        // character of that word, so "/a/b" becomes one word.
                        currentToken.append("/");
                        // Fall-through
                    default:
                        while (!Character.isWhitespace((char)c) &&
                               !delimChars.contains((char)c)) {
                            currentToken.append((char)c);
                            c = readChar();
                            if (c == -1) {
                                parseError(Schemas.Diagnostic.Error.PARSER_UNEXPECTED_EOF,
                                           currentStartLine, currentStartChar,
                                           "Unterminated token: %s",
                                           currentToken.toString());
                                break;
                            }
                        }

                        // A word ended by a newline must still count the line. A word ended by a
                        // delimiter pushes it back so the delimiter becomes the next token. Other
                        // whitespace is simply dropped.
                        if ((char)c == '\n') {
                            newLine();
                        } else if (delimChars.contains((char)c)) {
                            lastChar = c;
                        }
                        break;
                    case ';':
                        type = TokenType.SEMICOLON;
                        break;
                    case '{':
                        type = TokenType.OPEN_STMT;
                        break;
                    case '}':
                        type = TokenType.CLOSE_STMT;
                        break;
                    // Quoted string, possibly joined by '+' into parts, each part with its own
                    // quote character. For example, "ab" + 'c' yields the single word abc. Line
                    // breaks inside the quotes are kept in the text.
                    case '\'':
                    case '"':
                        boolean isDoubleQuote = c == '"';
                        boolean stringCont = true;
                        quotedWith = c;

                        int q = c;
                        while (stringCont) {
                            stringCont = false;
                            c = readChar();
                            while (c != q) {
                                if (c == -1) {
                                    int i = currentToken.indexOf("\n");
                                    if (i > -1) {
                                        currentToken.delete(i, currentToken.length());
                                        currentToken.append(" ...");
                                    }
                                    parseError(Schemas.Diagnostic.Error.PARSER_UNEXPECTED_EOF,
                                               currentStartLine, currentStartChar,
                                               "Unterminated quoted string: %c%s",
                                               (char)q, currentToken.toString());
                                    break;
                                }
                                if ((char)c == '\n') {
                                    newLine();
                                }

                                // In double quotes, the escapes \" \\ \t and \n are decoded. Any
                                // other escape keeps both the backslash and the character and
                                // records a warning, which nextStmt reports only after the
                                // statement is built.
                                if (isDoubleQuote && (char)c == '\\') {
                                    c= readChar();
                                    switch ((char)c) {
                                        case '"':
                                        case '\\':
                                            break;
                                        case 't':
                                            c = '\t';
                                            break;
                                        case 'n':
                                            c = '\n';
                                            break;

                                        default:
                                            illegalEscWarning
                                                = String.format("Illegal string escape '\\%c', consider changing to single-quoted string or add '\\'", (char)c);
                                            currentToken.append('\\');
                                            break;
                                    }
                                }

                                currentToken.append((char)c);
                                c = readChar();
                            }
                            // Looks past whitespace and an optional comment for a '+'. If none is
                            // found, the character read is pushed back so it becomes the next
                            // token.
                            c = skipWhitespace();
                            if (c == '/') {
                                c = skipEmbeddedComment();
                            }
                            if (c == '+') {
                                int contLine = lineNum;
                                int contChar = character;
                                stringCont = true;
                                c = skipWhitespace();
                                if (c == '/') {
                                    c = skipEmbeddedComment();
                                }
                                // A '+' must be followed by a new quoted part. If it is not, the
                                // error is reported and the offending character is pushed back as
                                // the start of the next token.
                                if ((char)c != '"' && (char) c != '\'') {
                                    parseError(Schemas.Diagnostic.Error.PARSER_SYNTAX_ERROR,
                                               contLine, contChar,
                                               "Illegal start of continuation of string '%c'",
                                               (char) c);
                                    stringCont = false;
                                    lastChar = c;
                                }
                                q = c;
                            } else {
                                lastChar = c;
                            }
                        }

                        break;
                }

                return type;
            }

            /**
             * Skips comment tokens. Each comment is passed to the statement provider with a
             * 0-based start column before the next token is read.
             */
            TokenType nextNonCommentToken() throws IOException {
                TokenType type;
                for (type = nextToken();
                     type == TokenType.COMMENT ||
                         type == TokenType.SINGLE_COMMENT;
                     type = nextToken()) {
                    if (stmtProv != null) {
                        stmtProv.createYcomment(fileName,
                                                type == TokenType.SINGLE_COMMENT,
                                                currentToken.toString(),
                                                currentStartLine,
                                                currentStartChar - 1);
                    }
                }

                return type;
            }

            /**
             * Reads one complete statement, together with its sub-statements, by recursion. It
             * returns null on '}' or EOF, which is how a parent's sub-statement loop learns that
             * its body is finished. A stray '{' or ';' where a keyword should be is reported and
             * skipped, and parsing then goes on with the next statement.
             */
            public Ystmt nextStmt() throws IOException {
                TokenType type = retryToken;
                retryToken = null;
                if (type == null) {
                    type = nextNonCommentToken();
                }
                int stmtStartLine = currentStartLine;
                int stmtStartChar = currentStartChar - 1;

                switch (type) {
                    case OPEN_STMT:
                    case SEMICOLON:
                        parseError(Schemas.Diagnostic.Error.PARSER_SYNTAX_ERROR,
                                   stmtStartLine, stmtStartChar,
                                   "Invalid statement, expected keyword got %s",
                                   wrongTypeToReadable(type));
                        if (type == TokenType.OPEN_STMT) {
                            skipStmt();
                        }

                        return nextStmt();
                    case CLOSE_STMT:
                    case EOF:
                        return null;
                    default:
                        break;
                }

                String keyword = currentToken.toString();
                int argStartLine = -1;
                int argStartChar = -1;
                int argRealLength = -1;
                int argQuotedWith = -1;
                String arg = null;

                String argIllegalEscWarning = null;

                // The token after the keyword is the argument only when it is a word. A '{', ';'
                // or '}' there means the statement has no argument.
                type = nextNonCommentToken();
                if (type == TokenType.TOKEN) {
                    argIllegalEscWarning = illegalEscWarning;
                    arg = currentToken.toString();
                    argStartLine = currentStartLine;
                    argStartChar = currentStartChar - 1;
                    argQuotedWith = quotedWith;
                    // Counts the two quote characters for a quoted argument. For example, "a b" in
                    // the source has an arg of length 3 and a real length of 5.
                    argRealLength = arg.length()
                        + (argQuotedWith != -1 ? 2 : 0);
                    type = nextNonCommentToken();
                }

                Ystmt newStmt = createYstmt(keyword, arg,
                                            stmtStartLine, stmtStartChar,
                                            argStartLine, argStartChar);
                // Pushed before the sub-statements are parsed, so an EOF inside the body names
                // this statement as the one left open.
                currentStmt.addFirst(newStmt);

                switch (type) {
                    case OPEN_STMT:
                        Ystmt sub = nextStmt();
                        // Called even when the first sub-statement is null, so that an empty "{ }"
                        // body still gives a non-null subs list and is emitted with braces.
                        newStmt.needSubStmts();
                        while (sub != null) {
                            newStmt.addSubStmt(sub);
                            if (sub instanceof DetailedYstmt) {
                                ((DetailedYstmt)sub).
                                    setParent((DetailedYstmt) newStmt);
                            }
                            sub = nextStmt();
                        }
                        break;
                    case SEMICOLON:
                    case EOF:
                        break;
                    default:
                        parseError(Schemas.Diagnostic.Error.PARSER_SYNTAX_ERROR,
                                   newStmt,
                                   "Invalid statement, expected ';' or '{' got %s",
                                   wrongTypeToReadable(type));
                        // The unexpected token, for example a second word as in "leaf a b;", is
                        // kept so that the next call parses it as a keyword instead of losing it.
                        // retryToken is only set when no earlier token is already waiting.
                        if (retryToken == null) {
                            retryToken = type;
                        }
                        break;
                }

                // The end position is taken after the closing ';' or '}' has been read, so it
                // marks the end of the whole statement.
                if (stmtProv != null &&
                           newStmt instanceof DetailedYstmt) {
                    ((DetailedYstmt)newStmt).setEnd(lineNum, character);
                    ((DetailedYstmt)newStmt).setArgRealLength(argQuotedWith,
                                                              argRealLength);
                }

                if (argIllegalEscWarning != null) {
                    parseError(Schemas.Diagnostic.Error.PARSER_ILLEGAL_STRING_ESC,
                               newStmt, argIllegalEscWarning);
                }
                currentStmt.removeFirst();
                return newStmt;
            }
        }

        /**
         * Every parse overload returns only the first top-level statement in the input. Any text
         * after it is not read.
         */
        public static Ystmt parse(Reader yang)  throws IOException {
            return parse(yang, "<inline>");
        }

        public static Ystmt parse(Reader yang, String fileName)
                throws IOException {
            return parse(yang, fileName, false);
        }

        public static Ystmt parse(Reader yang, String fileName,
                                  boolean allowIllegalStrEsc)
                throws IOException {
            return parse(yang, fileName, allowIllegalStrEsc, null);
        }

        public static Ystmt parse(Reader yang, String fileName,
                                  boolean allowIllegalStrEsc,
                                  Schemas.SchemaStore schemaStore)
                throws IOException {
            Tokenizer tokenizer = new Tokenizer(yang, fileName);
            tokenizer.allowIllegalStrEsc = allowIllegalStrEsc;
            tokenizer.setSchemaStore(schemaStore);
            return tokenizer.nextStmt();
        }

        /**
         * Statement keywords that define or pull in schema structure; callers pass sets like this
         * to getFilteredSubStmts to leave them out.
         */
        static final Set<String> subsfilter =
            new HashSet<String>(Arrays.asList(new String[]{
                        "leaf", "leaf-list", "container", "list",
                        "key", "choice", "case",
                        "grouping", "uses",
                    }));
        /**
         * Excluded by getShallowSubStmts, so that call returns only the statement's own properties
         * and not nested data definitions, notifications or rpcs.
         */
        static final Set<String> shallowfilter =
            new HashSet<String>(Arrays.asList(new String[]{
                        "leaf", "leaf-list", "container", "list",
                        "notification", "rpc",
                        "choice", "case",
                        "grouping", "uses",
                    }));

        public Ystmt(String keyword, String arg, List<Ystmt> subs) {
            // Keywords are interned so that getSubStmt and getSubStmts can compare them with ==
            // instead of equals. Arguments of "type" statements are interned as well, which lets
            // many leaves share one string for the same type name.
            this.keyword = keyword.intern();
            if (this.keyword == "type" && arg != null) this.arg = arg.intern();
            else this.arg = arg;
            this.subs = subs;
        }

        public Ystmt(String keyword, String arg) {
            this(keyword, arg, null);
        }

        public static final String file2module(String fileName) {
            String module = fileName.substring(0, fileName.length()-5);
            int i = module.indexOf('@');
            if (i > -1) module = module.substring(0, i);
            return module;
        }

        public String getModuleName() {
            return file2module(fileName);
        }

        /**
         * Creates the sub-statement list on first use, so a statement built without children can
         * still be extended.
         */
        public void addSubStmt(Ystmt substmt) {
            needSubStmts();
            subs.add(substmt);
        }

        public List<Ystmt> needSubStmts() {
            if (subs==null) {
                subs = new ArrayList<Ystmt>();
            }
            return subs;
        }

        protected void removeSubStmts() {
            subs = null;
        }

        /**
         * Interns the keyword before searching because stored keywords are interned and are
         * compared by identity. Returns the first match in document order, or null when none match
         * or there are no children.
         */
        public Ystmt getSubStmt(String keyword) {
            if (subs!=null) {
                keyword = keyword.intern();
                for (Ystmt sub : subs) {
                    if (sub.keyword==keyword) return sub;
                }
            }
            return null;
        }

        public List<Ystmt> getSubStmts() {
            return subs;
        }

        public List<Ystmt> getShallowSubStmts() {
            return getFilteredSubStmts(shallowfilter);
        }

        /**
         * Always returns a new list, which is empty when there are no children, so callers may
         * change it without touching this statement.
         */
        public List<Ystmt> getFilteredSubStmts(Set<String> exclude) {
            List<Ystmt> shallowSubs = new ArrayList<Ystmt>();
            if (subs != null) {
                for (Ystmt sub : subs) {
                    if (!exclude.contains(sub.keyword)) shallowSubs.add(sub);
                }
            }
            return shallowSubs;
        }

        /**
         * Returns every sub-statement with this keyword in order; the list is empty, never null,
         * when nothing matches.
         */
        public List<Ystmt> getSubStmts(String keyword) {
            ArrayList<Ystmt> matchSubs = new ArrayList<Ystmt>();
            if (subs != null) {
                keyword = keyword.intern();
                for (Ystmt sub : subs) {
                    if (sub.keyword==keyword) matchSubs.add(sub);
                }
            }
            return matchSubs;
        }

        public boolean hasSubStmt(String keyword) {
            return getSubStmt(keyword)!=null;
        }

        public String getSubStmtArg(String keyword, String defaultVal) {
            Ystmt subStmt = getSubStmt(keyword);
            if (subStmt!=null) return subStmt.arg;
            else return defaultVal;
        }

        /**
         * Builds a RefinedYstmt copy of the tree whose prefixed keywords (extension statements)
         * carry module names instead of prefixes. The module's own prefix maps to linkage.name and
         * other prefixes map through linkage.imports. Arguments are copied unchanged. Every copy
         * records its source statement through setOriginal, and children are globalized
         * recursively.
         */
        public Ystmt globalizePrefixes(Schemas.ModuleLinkage linkage) {
            String kw = keyword;
            int i = kw.indexOf(':');
            if (i > -1) {
               String prefix = kw.substring(0, i);
               String name = kw.substring(i+1);
               // change prefix to module name
               if (prefix.equals(linkage.prefix)) {
                   prefix = linkage.name;
               } else {
                   prefix = linkage.imports.get(prefix);
               }
               kw = prefix + ":" + name;
            }
            RefinedYstmt expanded = new RefinedYstmt(kw, arg);
            expanded.setOriginal(this);
            if (subs != null) {
                // The copy's sub-statement list is cleared before the globalized children are
                // added, so it holds only the rewritten copies of this statement's own children.
                expanded.getSubStmts().clear();
                for (Ystmt sub : subs) {
                    expanded.addSubStmt(sub.globalizePrefixes(linkage));
                }
            }
            return expanded;
        }

        /**
         * Returns a RefinedYstmt copy with prefixes renamed by prefixChangeMap. The entry under
         * the empty key is not a rename; it is the prefix given to unprefixed "base" arguments.
         * Children are patched recursively with the same map, and each copy records its source
         * through setOriginal.
         */
        public Ystmt patchPrefixes(Map<String, String> prefixChangeMap) {
            String keyword = this.keyword;
            String arg = this.arg;
            RefinedYstmt patched = null;

            String defaultPrefix = prefixChangeMap.get("");
            for (Map.Entry<String, String> e : prefixChangeMap.entrySet()) {
                String changePrefixFrom = e.getKey();
                String changePrefixTo = e.getValue();
                if ("".equals(changePrefixFrom)) continue;

                // A prefix is rewritten only when the keyword has a colon right after it, so
                // mapping "a" to "b" changes "a:x" but leaves "ab:x" alone.
                if (keyword.length() > changePrefixFrom.length() && keyword.startsWith(changePrefixFrom) && keyword.charAt(changePrefixFrom.length())==':') {
                    keyword = changePrefixTo + keyword.substring(changePrefixFrom.length());
                }

                if (arg != null) {
                    if (arg.length() > changePrefixFrom.length() && arg.startsWith(changePrefixFrom) && arg.charAt(changePrefixFrom.length())==':') {
                        arg = changePrefixTo + arg.substring(changePrefixFrom.length());
                    }
                    {
                       // Also renames prefixes inside path expressions, so with "a" mapped to "b"
                       // the argument "/a:x/a:y" becomes "/b:x/b:y". Note that replaceAll reads
                       // the prefix as a regular expression.
                       String oldPathPrefix = String.format("/%s:", changePrefixFrom);
                       String newPathPrefix = String.format("/%s:", changePrefixTo);
                       arg = arg.replaceAll(oldPathPrefix, newPathPrefix);
                    }
                    {
                       // Renames prefixes in quoted identifiers in the same way, so "'a:x" becomes
                       // "'b:x".
                       String oldIdPrefix = String.format("'%s:", changePrefixFrom);
                       String newIdPrefix = String.format("'%s:", changePrefixTo);
                       arg = arg.replaceAll(oldIdPrefix, newIdPrefix);
                    }
                }
            }
            // An unprefixed base identity gets the default prefix; with "" mapped to "m", "base
            // id" becomes "base m:id".
            if ("base".equals(keyword) && defaultPrefix != null && arg != null && arg.indexOf(':') == -1) {
                 arg = String.format("%s:%s", defaultPrefix, arg);
            }
            patched = new RefinedYstmt(keyword, arg);
            patched.setOriginal(this);

            if (subs != null) {
                List<Ystmt> oldSubs = subs;
                // The copy's child list is dropped and rebuilt from this statement's children.
                // addSubStmt recreates the list on the first add.
                patched.removeSubStmts();
                for (Ystmt s : oldSubs) {
                    patched.addSubStmt(s.patchPrefixes(prefixChangeMap));
                }
            }

            return patched;
        }

        /**
         * Writes two spaces per nesting level.
         */
        protected void indent(Writer yang, int level) throws IOException {
            for (int i=0; i < level; i++) yang.append("  ");
        }

        /**
         * The emit overloads fill in level 0 and a null patcher, then pass -1 as the last argument
         * of the four-argument emit.
         */
        public void emit(Writer yang) throws IOException {
            emit(yang, 0);
        }

        public void emit(Writer yang, int level) throws IOException {
            emit(yang, level, (Schemas.YstmtPatcher)null);
        }

        public void emit(Writer yang, Schemas.YstmtPatcher patcher) throws IOException {
            emit(yang, 0, patcher);
        }

        public void emit(Writer yang, int level, Schemas.YstmtPatcher patcher) throws IOException {
            emit(yang, level, patcher, -1);
        }
    }

    /**
     * Enumeration whose case handling and abbreviation matching are set by the owning Schema's
     * config, so the declaring module must be a Schema.
     */
    static class ConfigurableEnumeration extends Schemas.SchemaTypeEnumeration {
        public ConfigurableEnumeration(String name, Schemas.SchemaModule module) {
            super(name, module);
        }

        @Override
        boolean isCaseInsensitive() {
            return this.caseInsensitive ||
                    ((Schema)getDeclaringModule()).config.matchEnumsIgnoreCase;
        }

        @Override
        public boolean validate(String value) {
            // With partial matching on, a value is valid if getValue resolves it to a single
            // member, either exactly or as a unique abbreviation.
            if (!((Schema)getDeclaringModule()).config.matchEnumsPartial) {
                return super.validate(value);
            }
            return getValue(value) != Integer.MAX_VALUE;
        }

        /**
         * Integer.MAX_VALUE is the no-match result of super.getValue. With partial matching on, a
         * token that matches no member exactly resolves only if it is a prefix of exactly one
         * member. With members enable, disable and default, "en" resolves to enable, while "d"
         * matches disable and then default and so gives Integer.MAX_VALUE.
         */
        @Override
        public int getValue(String token) {
            int value = super.getValue(token);
            if (((Schema)getDeclaringModule()).config.matchEnumsPartial) {
                if (value == Integer.MAX_VALUE && token != null) {
                     // no exact match, check if token is a unique abbreviation
                    if (this.isCaseInsensitive()) token = token.toLowerCase();
                    for (String t : tokens) {
                        if (isCaseInsensitive()) t = t.toLowerCase();
                        if (t.startsWith(token)) {
                            if (value != Integer.MAX_VALUE) return Integer.MAX_VALUE; // not unique
                            value = super.getValue(t);
                        }
                    }
                }
            }
            return value;
        }
    }

    /**
     * One CLI mode: the container that owns it, the ordered nodes a line may match while in the
     * mode, and the command that leaves it. It is an inner class, so it shares the enclosing
     * Schema's config, node map and pattern lists.
     */
    public class Context {
        public final Container self;
        public final List<Node> childNodes;

        public final String exitCmd;

        Context(String xpath, List<Node> childNodes) {
            Container parent = null;
            // The root context builds a synthetic "config" container instead of looking one up.
            // Its annotations come from the module's module-meta-data extension when present,
            // otherwise from empty defaults, and its exit command is always the configured
            // default.
            if ("/".equals(xpath)) {
                this.exitCmd = config.defaultExitCmd;
                self = new Container("config", Schema.this);
                // Extension keywords are matched by the prefix the module uses for
                // cliparser-extensions-v11, so meta statements under any other prefix are ignored.
                Ystmt moduleStmt = getYstmt();
                String cliPrefix = getLinkage().getPrefixForModule("cliparser-extensions-v11");
                Ystmt moduleMeta = moduleStmt.getSubStmt(cliPrefix+":module-meta-data");
                // The meta statements become the root container's own statements so
                // extractCLIAnnotations can read CLI annotations from them. The same statements
                // also fill the schema-wide pattern lists and the compact-need-when-eval flag.
                if (moduleMeta!=null) {
                    // move module meta stmts to '/' node
                    self.setYstmt(new Ystmt("container", "config", moduleMeta.subs));
                    self.extractCLIAnnotations();
                    for (Ystmt metaStmt : moduleMeta.subs) {
                        if (metaStmt.keyword.equals(cliPrefix+":forced-when-eval-in-path")) {
                            forcedWhenEvalInPaths.add(Pattern.compile(metaStmt.arg));
                            printDebug("Add 'forced-when-eval-in-path' : '%s'", metaStmt.arg);
                        } else if (metaStmt.keyword.equals(cliPrefix+":forced-relaxed-parse-in-path")) {
                            forcedRelaxedParseInPaths.add(Pattern.compile(metaStmt.arg));
                            printDebug("Add 'forced-relaxed-parse-in-path' : '%s'", metaStmt.arg);
                        } else if (metaStmt.keyword.equals(cliPrefix+":compact-need-when-eval")) {
                            compactNeedWhenEval = true;
                        }
                    }
                } else {
                    self.setYstmt(new Ystmt("module", getName()));
                    self.setCLIAnnotations(new ParserContainerAnnotations());
                }
                self.containerCLIAnnotations().isContext = true;
                self.setChildren(new ArrayList<Node>());
                // Registered under "/" so that later getNode lookups for the root path find this
                // container.
                allNodes.put("/", self);
            } else {
                // A non-root context must name a container already in the schema; any other path
                // throws.
                self = (Container)getNode(xpath);
                parent = self;
                if (self==null) {
                    throw new RuntimeException("Couldn't find container for : "+xpath);
                }
                // Every non-root context container is marked compact. Its exit command is taken
                // from a ralnetra-common cli-exit-command statement if it has one, otherwise from the
                // configured default.
                self.containerCLIAnnotations().isCompact = true;
                this.exitCmd = self.getExtensionSubStmtArg("ralnetra-common",
                                                           "cli-exit-command", config.defaultExitCmd);

                // Patterns must match the whole xpath, because matches() is used instead of
                // find().
                for (Pattern patExpr : forcedRelaxedParseInPaths) {
                    if (patExpr.matcher(xpath).matches()) {
                        self.containerCLIAnnotations().forceRelaxed = true;
                    }
                }
            }
            // Each child records its owning container and its position in this list. For the root
            // context the owner passed is null. The position is cast to short.
            this.childNodes = childNodes;
            for (int i=0; i < childNodes.size(); i++) {
                Node child = childNodes.get(i);
                child.setParent(parent, (short)i);
            }
        }

        public String xpath() {
            return self.xpath();
        }


        /**
         * Called after a match that did not use the whole line. Optional nodes from that attempt,
         * such as cases and nodes marked skipCandidate, are tried one at a time: each attempt
         * starts a fresh MatchResult that skips just that node. New skip candidates found during
         * the attempt are queued unless they were already tried. If no single skip works, a last
         * attempt skips all tried nodes at once. Success needs a match that leaves no input.
         */
        final boolean retryMatch(String line, ParserContext parserContext, Node next) {
            boolean foundMatch = false;
            Set<Node> skipped = new HashSet<Node>();
            Set<Node> skipCandidates = parserContext.currentMatch.skipCandidates;
            // partial match failed, try again and skip optional nodes

            while(!skipCandidates.isEmpty()) {
                // The next candidate is whichever the set yields first, so the order of tries
                // follows HashSet iteration order.
                Node n = (Node) skipCandidates.toArray()[0];
                skipCandidates.remove(n);
                skipped.add(n);
                printDebug("retry %s match, skip optional %s from %s",
                           parserContext.currentMatch.hasMore() ? "full" : "partial", n, next);
                parserContext.currentMatch = new MatchResult(line);
                parserContext.currentMatch.skipNodes.add(n);
                if (next.match(parserContext) && !parserContext.currentMatch.hasMore()) {
                    foundMatch = true;
                    break;
                }
                parserContext.currentMatch.skipCandidates.removeAll(skipped);
                skipCandidates.addAll(parserContext.currentMatch.skipCandidates);
            }
            if (!foundMatch && !skipped.isEmpty()) { // retry again with the bunch of skipped nodes (case statements)
                parserContext.currentMatch = new MatchResult(line);
                for (Node n : skipped) parserContext.currentMatch.skipNodes.add(n);
                foundMatch = next.match(parserContext) && !parserContext.currentMatch.hasMore();
            }
            return foundMatch;
        }


        /**
         * Matches one line against this mode's children and leaves the outcome in
         * parserContext.currentMatch. The exit command or an explicit exit returns true with
         * didExit set. An empty line or a line starting with the comment marker returns true with
         * isComment set. Otherwise the result is true only when some child, or a partially entered
         * sub-context, matches the whole line.
         */
        final boolean parse(String line, ParserContext parserContext) {
            parserContext.currentMatch = new MatchResult(line);
            if (line.equals(this.exitCmd) ||
                parserContext.isExplicitExit(line)) {
                parserContext.currentMatch.restOfLine.skipRest();
                parserContext.currentMatch.didExit = true;
                return true;
            } else if (!parserContext.currentMatch.hasMore() ||
                       line.charAt(0) == config.commentMarker) {
                parserContext.currentMatch.isComment = true;
                return true;
            }
            // The delete prefix is handled before matching, and every reset MatchResult below
            // repeats this call so the delete state is not lost between attempts.
            parserContext.currentMatch.checkAndHandleDeleteCmd();
            List<MatchResult> partialContexts = null;
            boolean foundMatch = false;
            boolean retryMatch = true;
            boolean didPrefixMatch = false;

            // The loop runs at most twice. The second pass happens only when matchPartialTokens is
            // on, nothing matched and no partial context was found, and it repeats all children
            // with doPrefixMatch set.
            do {
                for (Node next : this.childNodes) {

                    // When a data tree is being built, a node whose when-expression is forced and
                    // not satisfied is never tried, so a line cannot match it.
                    if (config.buildDataTree &&
                        next.getCLIAnnotations().forceWhen &&
                        !next.isPresent(parserContext)) {
                        // don't try to match nodes that doesn't have 'when' expr present
                        printDebug("skip node %s not present with 'when': %s",
                                   next, next.getCLIAnnotations().getWhen());
                        continue;
                    }

                    if (next.match(parserContext)) {
                        if (parserContext.currentMatch.hasMore()) {
                            // A partial match marked incomplete, or one made during delete or
                            // show-no handling, is thrown away and the next child is tried from a
                            // fresh match.
                            if (parserContext.currentMatch.isIncomplete ||
                                parserContext.currentMatch.isDelete ||
                                parserContext.currentMatch.isShowNo) {
                                 // incomplete, try to match more nodes
                                printDebug("skip partial %s %s in %s",
                                           (parserContext.currentMatch.isIncomplete ? "match marked incomplete" : "delete/show-no"),
                                           parserContext.currentMatch.matchNodes.get(0), this);
                                parserContext.currentMatch = new MatchResult(parserContext.currentMatch.fullLine);
                                parserContext.currentMatch.checkAndHandleDeleteCmd();
                            } else {
                                // A partial match that enters a sub-context is set aside and the
                                // scan continues. Set-aside matches are tried only after no child
                                // here has matched the whole line.
                                Context ctx = parserContext.currentMatch.enteredContext();
                                if (ctx != null) { // could be partial enter context
                                    printDebug("found partial match for context %s in %s", ctx, this);
                                    if (partialContexts == null) {
                                        partialContexts = new ArrayList<MatchResult>();
                                    }
                                    partialContexts.add(parserContext.currentMatch);
                                    parserContext.currentMatch = new MatchResult(line);
                                } else {
                                    // Cases and nodes marked as skip candidates in the failed
                                    // match are collected so retryMatch can try the line again
                                    // without them.
                                    MatchResult falseMatch = parserContext.currentMatch;
                                    for (Node n : falseMatch.matchNodes) {
                                        if (n instanceof Case || n.getCLIAnnotations().skipCandidate) {
                                           parserContext.currentMatch.skipCandidates.add(n); // optional case
                                        }
                                    }
                                    foundMatch = retryMatch(line, parserContext, next);

                                    // The partial match is kept in currentMatch for the following
                                    // children only when match-as-compact mode is on, no node was
                                    // skipped, and the node is a leaf or a flattened container.
                                    // Otherwise it is thrown away.
                                    boolean canContinueCompact = next instanceof Leaf ||
                                        next instanceof Container && next.containerCLIAnnotations().flattened;
                                    // match mode: do not treat partial as compact match
                                    if (!foundMatch &&
                                        (!parserContext.currentMatch.skipNodes.isEmpty() ||
                                         !config.matchModeAsCompact ||
                                         !canContinueCompact)) {
                                        String matchDesc = "";
                                        if (DEBUG) matchDesc = parserContext.currentMatch.show();
                                        printDebug("discarding partial match: %s\n%s", parserContext.currentMatch.fullLine, matchDesc);
                                        parserContext.currentMatch = new MatchResult(parserContext.currentMatch.fullLine);
                                        parserContext.currentMatch.checkAndHandleDeleteCmd();
                                    }
                                }
                            }
                        } else {
                            // currentMatch complete
                            printDebug("found full match for %s in %s", next, this);
                            foundMatch = true;
                        }
                    } else {
                        // When a child signals that the line should be skipped, both the child
                        // scan and the prefix-match pass stop and the result is false.
                        if (parserContext.doSkipCurrentLine) {
                            retryMatch = false;
                            break;
                        }
                        // A plain failure may still succeed once optional nodes are skipped; if
                        // the retry used skips and still failed, the state is reset so the next
                        // child starts clean.
                        foundMatch = retryMatch(line, parserContext, next);
                        if (!foundMatch && !parserContext.currentMatch.skipNodes.isEmpty()) {
                            parserContext.currentMatch = new MatchResult(parserContext.currentMatch.fullLine);
                            parserContext.currentMatch.checkAndHandleDeleteCmd();
                        }
                    }
                    if (foundMatch) break;
                }

                if (!didPrefixMatch && config.matchPartialTokens && !foundMatch && partialContexts == null) {
                    // retry once more using prefix match of tokens
                    parserContext.currentMatch = new MatchResult(line);
                    parserContext.currentMatch.doPrefixMatch = true;
                    didPrefixMatch = true;
                } else {
                    retryMatch = false;
                }
            } while (retryMatch);

            // Each set-aside partial match is resumed by parsing the rest of its line inside the
            // entered context. On success the inner result becomes a sub-match of the partial, and
            // the partial becomes currentMatch.
            if (!foundMatch && partialContexts != null) {
                // non of the next nodes matched the the full line, see
                // if any partial enter context did a full match
                for (MatchResult partial : partialContexts) {
                    Context ctx = partial.enteredContext();
                    if (ctx == null) throw new RuntimeException("Bug in partial context match, not a context: "+partial.show());
                    printDebug("try partial context %s", ctx.self);
                    if (ctx.parse(partial.restOfLine.toString(), parserContext)) {
                        partial.addSubMatch(parserContext.currentMatch);
                        parserContext.currentMatch = partial;
                        foundMatch = true;
                    }
                    printDebug("match in partial context %s %s", ctx.self, foundMatch ? "succeeded" : "failed");
                }
            }

            return foundMatch;
        }
    }

    /**
     * Statement that also keeps source positions so that editor-style lookups can map a line and
     * column to a statement. Columns are stored as shorts, and the argument line is stored as a
     * delta from the statement's start line, with -1 when there is no argument.
     */
    public static class DetailedYstmt extends Ystmt {
        public final short  stmtStartChar;
        public final short argStartLineDelta;
        public final short argStartChar;

        // quotedWith == 39 -> '\'', 34 -> '"'
        public char quotedWith;

        // num characters in argument including quotes
        public short argRealLength;
        public int stmtEndLine;
        public short stmtEndChar;
        Set<Schemas.SchemaNode> referrers;

        public DetailedYstmt(String fileName, String keyword, String arg,
                             int stmtStartLine,  int stmtStartChar,
                             int argStartLine, int argStartChar) {
            super(keyword, arg);
            this.fileName = fileName;
            this.stmtStartLine = stmtStartLine;
            this.stmtStartChar = (short)stmtStartChar;
            this.argStartLineDelta = argStartLine > -1
                ? (short) (argStartLine - stmtStartLine) : -1;
            this.argStartChar = (short)argStartChar;
            this.quotedWith = 0;
            this.argRealLength = -1;
            this.referrers = null;
        }

        /**
         * Builds a new list on each call and returns an empty one for a leaf. Every sub-statement
         * must be a DetailedYstmt, or the cast fails.
         */
        public List<DetailedYstmt> getDetailedSubStmts() {
            List<DetailedYstmt> dsubs =
                new ArrayList<DetailedYstmt>();
            List<Ystmt> subs = getSubStmts();

            if (subs != null) {
                for (Ystmt s : subs) {
                    dsubs.add((DetailedYstmt)s);
                }
            }
            return dsubs;
        }

        public DetailedYstmt parent;

        public void setParent(DetailedYstmt parent) {
            this.parent = parent;
        }

        public void setEnd(int endLine, int endChar) {
            this.stmtEndLine = endLine;
            this.stmtEndChar = (short)endChar;
        }

        public int getArgRealLength() {
            return this.argRealLength;
        }

        public void setArgRealLength(int quotedWith, int argRealLength) {
            this.quotedWith = (char)quotedWith;
            this.argRealLength = (short)argRealLength;
        }

        /**
         * Searches depth-first for the innermost statement whose full span contains the position.
         * The first matching child wins. It returns this statement when no child matches and null
         * when this statement does not contain the position.
         */
        public DetailedYstmt getEnclosingChild(int line, int character) {
            DetailedYstmt enclosingChild = null;

            if (compareToWhole(line, character) == 0) {
                for (DetailedYstmt s : getDetailedSubStmts()) {
                    enclosingChild = s.getEnclosingChild(line, character);
                    if (enclosingChild != null) {
                        break;
                    }
                }
                if (enclosingChild == null) {
                    enclosingChild = this;
                }
            }

            return enclosingChild;
        }

        /**
         * For a statement with no argument, returns the column of the keyword's last character.
         * Otherwise, the end line is the argument's start line plus the number of line breaks in
         * the argument. For a one-line argument, the column is argStartChar plus argRealLength:
         * "abc" quoted at column 7 gives 7 + 5 = 12.
         */
        public int[] getArgEndPos() {
            int endLine, endChar;
            int from, last;
            if (arg == null) {
                return new int[] {
                    stmtStartLine, stmtStartChar + keyword.length() - 1
                };
            }
            endLine = stmtStartLine + argStartLineDelta;
            from = -1;
            while ((last = arg.indexOf('\n', from + 1)) > -1) {
                endLine++;
                from = last;
            }
            if (from == -1) {
                endChar = argStartChar + argRealLength;
            } else {
                endChar = argRealLength - from;
            }
            return new int[] { endLine, endChar };
        }

        /**
         * Returns a positive value if the position lies before the statement's start, 0 if it lies
         * between start and end (both included), and a negative value if it lies after the end.
         * For example, with start (5,2) and end (9,1), the position (7,0) gives 5-7 = -2, then 9-7
         * = 2, which is not negative, so 0. The position (10,0) gives 9-10 = -1.
         */
        public int compareToWhole(int line, int character) {
            int cmp = stmtStartLine - line;
            if (cmp == 0) {
                cmp = stmtStartChar - character;
            }
            if (cmp < 0) {
                cmp = stmtEndLine - line;
                if (cmp == 0) {
                    cmp = stmtEndChar - character;
                }
                if (!(cmp < 0)) {
                    cmp = 0;
                }
            }

            return cmp;
        }

        /**
         * Works like compareToWhole but stops at the end of the keyword and argument instead of
         * the end of the whole statement. A character of -1 matches any column on the start or end
         * line.
         */
        public int compareToKwArg(int line, int character) {
            int cmp = stmtStartLine - line;
            if (cmp == 0) {
                if (character == -1) {
                    return 0;
                }

                cmp = stmtStartChar - character;
            }
            if (cmp < 0) {
                int[] endPos = getArgEndPos();
                int endLine = endPos[0];
                int endChar = endPos[1];

                cmp = endLine - line;
                if (cmp == 0) {
                    if (character == -1) {
                        return 0;
                    }

                    cmp = endChar - character;
                }

                if (!(cmp < 0)) {
                    cmp = 0;
                }
            }

            return cmp;
        }

        /**
         * Column range is half-open: from the keyword's first column up to but not including start
         * plus its length.
         */
        public boolean isKeywordAt(int line, int character) {
            if (this.stmtStartLine == line) {
                return character >= this.stmtStartChar &&
                    character < this.stmtStartChar + this.keyword.length();
            }

            return false;
        }

        /**
         * Uses the unquoted argument length from argStartChar on the argument's start line, so for
         * a quoted argument the closing quote column lies outside the range.
         */
        public boolean isArgAt(int line, int character) {
            if (this.stmtStartLine + this.argStartLineDelta == line) {
                return character >= this.argStartChar &&
                    character < this.argStartChar + this.arg.length();
            }

            return false;
        }

    }

    
    /**
     * Counts leading whitespace characters up to the first non-whitespace one, e.g. "  shutdown"
     * gives 2 and a tab counts as 1. An empty string gives 0 and an all-whitespace string gives
     * its full length.
     */
    public static int getIndentLevel(String cmd) {
        int indentLevel = 0;
        for (int i=0; i < cmd.length(); i++) {
            if (Character.isWhitespace(cmd.charAt(i))) {
                indentLevel++;
            } else {
                break;
            }
        }
        return indentLevel;
    }

    
    /**
     * Instantiates a parser context for the diff passed as argument
     *
     * @param diff          a list of config lines
     * @param dir           the parser {@link ParserDirection}
     * @return              the parser context for the diff parsed
     */
    public ParserContext newParserContext(List<String> diff, ParserDirection dir) {
        // Each call gets a new tree rooted at the module node, and storeDeletes keeps its
        // ParserContext default.
        return new ParserContext(diff, newDataTree(), dir);
    }
    
    /**
     * Instantiates a parser context for the diff passed as argument using the dataRoot
     * argument as base for data tree creation
     *
     * @param diff          a list of config lines
     * @param dir           the parser direction to be used
     * @param dataRoot      the data root tree to be used for data tree creation
     * @return              the parser context for the diff parsed
     */
    public ParserContext newParserContext(List<String> diff, ParserDirection dir, TreeContainer dataRoot) {
        ParserContext pctx = new ParserContext(diff, dataRoot, dir);
        // Unlike the two-argument overload, parsing into a supplied tree turns storeDeletes off.
        pctx.storeDeletes = false;
        return pctx;
    }
    
    /**
     * Returns the module.
     *
     * @return the module
     */
    public Module getModule() {
        return module;
    }

    /**
     * A schema YANG comment statement representation.
     * 
     * Yang comments are represented by {@link Ycomment} instances.
     *
     */
    public static class Ycomment extends DetailedYstmt {
        public final boolean singleLine;
        
        Ycomment(String fname, boolean singleLine, String comment, int l1, int c1) {
            // A comment has an empty keyword, and its start and end positions are both the single
            // line and column given.
            super(fname, "", comment, l1, c1, l1, c1);
            this.argRealLength = (short) (comment.length() + 2);
            if (!singleLine) {
                this.argRealLength += 2;
            }
            this.singleLine = singleLine;
        }
        
        @Override
        public void emit(Writer yang, int level, Schemas.YstmtPatcher patcher, int cmtStmtDepth)
                throws IOException {
            // Indents by the recorded start column, not by level, so the comment keeps its source
            // column. The patcher and depth arguments play no part.
            for (int i=0; i < stmtStartChar; i++) yang.append(" ");
            yang.append(singleLine ? "//" : "/*");
            yang.append(arg);
            if (!singleLine) yang.append("*/");
            yang.append("\n");
        }
    }
    
    /**
     * Schema YANG refined statement representation.
     * 
     * This class represents a YANG statement being refined by subclasses 
     * {@link DeviatedYstmt} or {@link AugmentedYstmt}.
     *
     */
    public static class RefinedYstmt extends Ystmt {

        protected Ystmt original;
        
        public RefinedYstmt(Ystmt original) {
            // Keyword and argument come from the original; setOriginal then takes its file name,
            // start line and sub-statements.
            super(original.keyword, original.arg);
            setOriginal(original);
        }
        
        RefinedYstmt(String keyword, String arg){
            // Leaves original unset, so getOriginalStmt returns null until setOriginal is called.
            super(keyword, arg);
        }

        void setOriginal(Ystmt original) {
            this.original = original;
            this.fileName = original.fileName;
            this.stmtStartLine = original.stmtStartLine;
            List<Ystmt> oSubs = original.getSubStmts();
            // An original without sub-statements leaves this statement's sub-statement list
            // untouched.
            if (oSubs != null) {
                needSubStmts();
                for (Ystmt s : oSubs) addSubStmt(s);
            }
        }
        
        public Ystmt getOriginalStmt() {
            Ystmt orig = this.original;
            // Unwraps nested refinements recursively, e.g. a patched statement over a deviated one
            // over a plain Ystmt yields the plain Ystmt.
            if (orig instanceof RefinedYstmt) orig = ((RefinedYstmt) orig).getOriginalStmt();
            return orig;
        }
        
        public boolean deleteSubStmt(String keyword) {
            return deleteSubStmt(keyword, null);
        }

        /**
         * Removes at most the first sub-statement whose keyword matches and, when arg is non-null,
         * whose argument matches too. A null arg matches any argument, and the result is false
         * when nothing matched or there are no sub-statements.
         */
        public boolean deleteSubStmt(String keyword, String arg) {
            boolean didDelete = false;
            List<Ystmt> subs = getSubStmts();
            if (subs != null) {
                for (int i=0; i < subs.size(); i++) {
                    Ystmt s = subs.get(i);
                    if (keyword.equals(s.keyword) && (arg == null || arg.equals(s.arg))) {
                        subs.remove(i);
                        didDelete = true;
                        break;
                    }
                }
            }
            return didDelete;
        }

    }

    /**
     * A patched Ystmt.
     * 
     * This class represents a YANG statement to be generated in a patch, where the
     * keyword and argument may be replaced or the statement deleted.
     *
     */
    public static class PatchedYstmt extends RefinedYstmt {
        /**
         * Null means the original keyword is kept, as getKeyword shows.
         */
        String newKeyword;
        String newArg;
        /**
         * Separates "argument replaced by null" from "argument not replaced", because newArg alone
         * cannot tell them apart.
         */
        boolean argSet = false;
        boolean deleted = false;
        /**
         * Depth passed to the original's emit for the comment block; Integer.MAX_VALUE means no
         * comment block at all.
         */
        int commentStmtDepth = 1;
        String commentHeader = "";
        
        PatchedYstmt(Ystmt original) {
            super(original);
        }
        
        public String getKeyword() {
            String kw = newKeyword;
            if (kw == null) kw = this.keyword;
            return kw;
        }

        public void setKeyword(String newKeyword) {
            this.newKeyword = newKeyword;
        }

        public String getArg() {
            // After setArg(null) this returns null rather than falling back to the original
            // argument.
            return argSet ? newArg : this.arg;
        }

        public void setArg(String newArg) {
            this.newArg = newArg;
            this.argSet = true;
        }
        
        /**
         * Flag indicating whether this patched YANG statement should 
         * be present in the emitted code or not
         * 
         * The original YANG statement is optionally emitted as a block 
         * comment.
         * 
         * @param deleted
         *  a boolean, when <i>true</i> the YANG statement should <b>not</b> be emitted
         */
        public void setDeleted(boolean deleted) {
            this.deleted = deleted;
        }
        
        /**
         * Set YANG statement depth for the original YANG statement being emitted
         * as a block comment.
         * 
         * @param stmtDepth
         *  an integer specifying the depth of YANG statements to be emitted
         */
        public void setCommentStmtDepth(int stmtDepth) {
            this.commentStmtDepth = stmtDepth;
        }
        
        /**
         * Disable generation of a block comment of the original YANG statement
         * 
         * By default the original YANG statement is emitted as a block comment.
         */
        public void disableCommentStmt() {
            // MAX_VALUE is the sentinel emit checks to skip the commented original; the header is
            // cleared as well, so nothing is written before the statement.
            this.commentStmtDepth = Integer.MAX_VALUE;
            this.commentHeader = "";
        }
        
        /**
         * Set a header to be included in the comment for the original YANG statement
         * 
         * By default the original YANG statement is emitted as a block comment.
         * 
         * @param header
         *  a string header
         */
        public void setCommentHeader(String header) {
            this.commentHeader = header;
        }

        @Override
        public void removeSubStmts() {
            super.removeSubStmts();
        }
         
        @Override
        public void emit(Writer yang, int level, Schemas.YstmtPatcher patcher) throws IOException {
            final String NL = "\n";
            // With the comment enabled, the original is written one level deeper inside an
            // AUTO-PATCHED block comment carrying the header, limited to commentStmtDepth levels
            // of statements.
            if (commentStmtDepth != Integer.MAX_VALUE) {
                indent(yang, level);
                yang.append(String.format("/* AUTO-PATCHED: %s%s", commentHeader, NL));
                original.emit(yang, level+1, null, this.commentStmtDepth);
                indent(yang, level);
                yang.append("*/" + NL);
            } else if (!"".equals(commentHeader) && commentHeader != null) {
                indent(yang, level);
                if (commentHeader.contains(NL)) {
                    yang.append(String.format("/* %s */%s", commentHeader, NL));
                } else {
                    yang.append(String.format("// %s%s", commentHeader, NL));
                }
            }
            // A deleted statement leaves only the comment output, if any.
            if (!deleted) {
                // Emits a new plain Ystmt built from the effective keyword, argument and current
                // sub-statements, with this statement's file name and start line, so the
                // replacement goes through Ystmt's own emit.
                Ystmt toBeEmitted = new Ystmt(getKeyword(), getArg(), getSubStmts());
                toBeEmitted.stmtStartLine = this.stmtStartLine;
                toBeEmitted.fileName = this.fileName;
                toBeEmitted.emit(yang, level, patcher);
            }
        }
    }

    /* get a node based on an xpath */
    public synchronized Node getNode(String xpath) {
        // Synchronized because allNodes is a plain HashMap shared by all callers of this schema.
        final Node node;
        if (allNodes.containsKey(xpath)) {
            node = allNodes.get(xpath);
        } else {
            // A failed or throwing global-path lookup falls back to the tag path. Only a tag-path
            // exception propagates, wrapped in a RuntimeException, and that xpath is then not
            // cached.
            Node n = null;
            try {
                // resolve by global path first, then by tag path
                n = (Node) getStore().findNodeByGlobalPath(xpath, true);
            } catch (Exception e) {}
            try {
                if (n == null) {
                    n = (Node) getStore().findNodeByTagPath(xpath);
                }
                node = n;
                allNodes.put(xpath, node);
            } catch (Exception e) {
                throw new RuntimeException(String.format("Error calling findChildByPath(%s): %s",
                        xpath, e.getMessage(), e));
            }
        }
        return node;
    }

    /**
     * Create a {@link TreeContainer} instance at top with the Module instance as node schema.
     *
     * @return a new data tree instance at module level
     */
    public TreeContainer newDataTree() {
        // Uses the module's own schema node as the tree root, so module must already be set.
        return newDataTree(module.self);
    }

    /**
     * Create a {@link TreeContainer} instance at top with the <i>top</i> schema node as Module node.
     *
     * @param top
     * @return a new data tree instance at <i>top</i> schema node
     */
    public TreeContainer newDataTree(Node top) {
        return new TreeContainer(top);
    }
    
    /**
     * Add data to the dataContext passed as argument
     *
     * @param dataContext
     * @param leaf  the leaf schema node to create
     * @param value the leaf value to set
     * @return the added TreeNode instance
     */
    public TreeNode addData(TreeNode dataContext, Leaf leaf, String value) {
        // holds the data
        final MatchResult dataBuilder = new MatchResult("");
        // The leaf and value are staged in a MatchResult, which then builds the matching data
        // nodes under dataContext.
        dataBuilder.addLeaf(leaf, value);
        final List<TreeNode> addedNodes = new ArrayList<TreeNode>();
        // add from the dataContext passed as argument
        dataBuilder.buildDataTree(dataContext, addedNodes, null);
        return addedNodes.get(0);
    }

    /**
     * Add data to the dataContext passed as argument
     *
     * @param dataContext
     * @param keyPath
     * @return the added TreeNode instance
     */
    public TreeNode addData(TreeNode dataContext, String keyPath) {
        return addData(dataContext, keyPath, null);
    }

    /**
     * Add data to the dataContext passed as argument
     *
     * @param dataContext
     * @param keyPath
     * @param value the leaf value to set, if not null
     * @return the TreeNode instance at the key path
     */
    public TreeNode addData(TreeNode dataContext, String keyPath, String value) {
        // The node at the key path is looked up from dataContext; a non-null value requires that
        // node to be a TreeLeaf, otherwise the cast throws ClassCastException.
        TreeNode dataNode = dataContext.getTreeByKeyPath(keyPath);
        if (value != null) {
            ((Schema.TreeLeaf) dataNode).value = value;
        }
        return dataNode;
    }
    
    /**
     * Create a NCS devices device config key path for this schema 
     * 
     * @param deviceName
     * @param keyPath
     * @return the corresponding NCS device key path
     */
    public String createNCSDeviceConfigKP(String deviceName, String keyPath) {
        // A non-empty keyPath must start with "/", since its first character is dropped. For
        // device "r1" and "/interface" the result is the quoted-device config root, then "/", the
        // module prefix, ":" and "interface". An empty keyPath returns just the config root.
        String kp = keyPath;
        String devRoot =
                String.format("/ncs:devices/device{%s}/config", NedString.kpKeyQuote(deviceName));
        String ncsCfgKP = devRoot;
        if (kp.length() > 0) {
            kp = kp.substring(1); // strip leading /
            ncsCfgKP = String.format("%s/%s:%s", devRoot, getPrefix(), kp);
        }
        return ncsCfgKP;
    }

    /*
     * diff API
     */

    /**
     * Compute diff between two device config data sets represented as string lists.
     * 
     * @param left
     *  left data set, represented by a list of config lines
     * @param right
     *  right data set, represented by a list of config lines
     * @param dir
     *  the parser direction
     * @return the computed diff instance
     */
    public TreeDiff diff(List<String> left, List<String> right, ParserDirection dir) {
        // Each side is parsed in its own context with its own fresh tree, so the two parses share
        // no data. TreeDiff then compares the left tree with the right one.
        ParserContext pctxLeft = this.newParserContext(left, dir);
        ParserContext pctxRight = this.newParserContext(right, dir);
        pctxLeft.parse();
        pctxRight.parse();
        return new TreeDiff(pctxLeft.dataTree, pctxRight.dataTree);
    }
}
