/*
 * Holds one parsed CLI schema module and the state used while parsing or emitting device
 * configuration against it. ParserContext answers XPath value and existence lookups by checking
 * virtual leaves first, then an optional external provider, then the values captured by the
 * current match when the target lies in a list entry not yet in the tree, and finally the data
 * tree. CallbackMetaData records each callback attached to a schema node, built either from
 * generic extension sub-statements or from a named template. Two built-in callbacks capture a
 * context and pass parent deletes on to children, and the XMLWriter types serialise tree nodes as
 * XML.
 */
package com.ralnetra.packages.ned.nedcom;

import com.grack.nanojson.JsonObject;
import com.grack.nanojson.JsonParser;
import com.grack.nanojson.JsonParserException;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Schema extends Schemas.SchemaModuleImpl {

    /**
     * Any implementer needs only value and contains, because the default methods hand over the
     * string held in a parsed XPath.
     */
    public static interface XPathDataProvider {
        default String valueOf(XPathEval.XPath xpe) {
            return value(xpe.xpath);
        }
        default boolean exists(XPathEval.XPath xpe) {
            return contains(xpe.xpath);
        }
        String value(String xpath);
        boolean contains(String xpath);
    }

    /**
     * Each constant keeps its textual form, and dirMap turns that text back into the constant when
     * a direction sub-statement is read.
     */
    public static enum ParserDirection {
        FROM_DEVICE("from-device"),
        TO_DEVICE  ("to-device"),
        BOTH       ("both");

        final String repr;
        /**
         * Filled once in the static block from toString, which returns repr, so a lookup of an
         * unknown string yields null.
         */
        static Map<String, ParserDirection> dirMap = new HashMap<String, ParserDirection>();
        static {
            dirMap.put(FROM_DEVICE.toString(), FROM_DEVICE);
            dirMap.put(TO_DEVICE.toString(), TO_DEVICE);
            dirMap.put(BOTH.toString(), BOTH);
        }
        ParserDirection(String direction) {
            this.repr = direction;
        }
        @Override
        public String toString() {
            return repr;
        }
    }
    public static enum DefaultHandlingMode {
        TRIM,
        REPORT_ALL,
        EXPLICIT,
        FORCED_TRIM,
        FORCED_ALL,
        FORCED_EXPLICIT;

        /**
         * Turns a hyphenated mode name into its constant, for example "report-all" becomes
         * REPORT_ALL. valueOf throws IllegalArgumentException for an unknown name, and a null
         * argument fails at replace.
         */
        public static DefaultHandlingMode fromString(String nsoMode) {
            return DefaultHandlingMode.valueOf(nsoMode.replace('-','_').toUpperCase());
        }
    }
    public static interface ParserCallback {
        void callTarget(CallbackMetaData metaData, ParserContext parserContext);
    }
    /**
     * setDataRoot is called right before every value or contains call, so the provider resolves
     * the relative xpath it then receives from that node.
     */
    public static interface ExternalDataProvider extends XPathDataProvider {
        void setDataRoot(ParserContext ctx, TreeNode externalRoot);
    }

    public class ParserContext implements XPathDataProvider {
        private ExternalDataProvider externalDP;
        public final TreeContainer dataTree;
        /**
         * Keyed by absolute schema xpath, and consulted before any other source by both value and
         * contains.
         */
        public final Map<String,String> virtualData;
        /**
         * Same paths as virtualData with every braced segment removed, filled only by
         * addVirtualLeaf.
         */
        final Set<String> virtualDataXP;
        public MatchResult currentMatch;
        public TreeNode currentDataContext;
        public Set<String> keyPathFilter;
        /**
         * Replaced by setKeyPathFilter, which always seeds it with the empty string.
         */
        Set<String> keyPathFilterContexts;
        /**
         * The excluded set is recreated empty on each setKeyPathFilter call and is what
         * getFilteredKeyPaths returns.
         */
        boolean keyPathFilterRecursive; Set<String> keyPathFilterExcluded;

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
     * Read once at class load, and only the exact text "true" in the system property
     * cliparser.debug turns it on.
     */
    private static final boolean DEBUG = "true".equals(System.getProperty("cliparser.debug", "false"));

    protected Module module;
    /**
     * Keyed by bare template name. createFromTemplate reads it on whatever module a prefixed
     * keyword resolves to.
     */
    final Map<String, CallbackMetaData> callbackTemplates;

    public interface TypeTransformer {
        String transform(String value);
        String untransform(String value);
        /**
         * Round trip through transform and then untransform, so values with several accepted
         * spellings come out in one form.
         */
        default String canonical(String value) {
            value = transform(value);
            return untransform(value);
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


    /**
     * Tree serialisation calls back into this interface. The defaults reject raw XML and namespace
     * queries, ignore every delete, report node data and disable canonical output.
     */
    public static interface XMLWriter {
        void startNode(TreeNode node) throws IOException;
        void endNode(TreeNode node) throws IOException;
        void emptyNode(TreeNode node) throws IOException;
        void leafValue(TreeLeaf leaf) throws IOException;

        default void rawXML(String xml) throws IOException {
            throw new RuntimeException("XMLWriter can't handle raw XML");
        }

        default Schemas.SchemaModule topLevelModule() {
            throw new RuntimeException("XMLWriter not namespace aware");
        }

        default boolean ignoreDelete(TreeNode node) {
            return true;
        }

        default boolean isNSOData() {
            return true;
        }

        default boolean canonical() {
            return false;
        }
    }


    /**
     * ignoreDelete records every node it is asked about, whatever the answer, so callers can later
     * see which deletes were dropped.
     */
    public static abstract class DeleteAwareXMLWriter implements XMLWriter {

        protected Set<TreeNode> ignoredDeletes = new HashSet<TreeNode>();
        protected boolean doIgnoreDeletes = true;

        protected DeleteAwareXMLWriter() {}

        @Override
        public boolean ignoreDelete(TreeNode node) {
            ignoredDeletes.add(node);
            return doIgnoreDeletes;
        }

        public void setIgnoreDelete(boolean doIgnoreDeletes) {
            this.doIgnoreDeletes = doIgnoreDeletes;
        }

        /**
         * With ignoring turned off this returns a fresh empty set. Otherwise it returns the live
         * recording set itself.
         */
        public Set<TreeNode> getIgnoredDeletes() {
            if (!doIgnoreDeletes)
                return new HashSet<TreeNode>();
            return ignoredDeletes;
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
}
