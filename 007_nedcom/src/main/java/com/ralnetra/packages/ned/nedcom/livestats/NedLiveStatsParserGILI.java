package com.ralnetra.packages.ned.nedcom.livestats;

import com.ralnetra.ned.NedConnectionBase;
import com.ralnetra.ned.NedWorker;
import com.ralnetra.packages.ned.nedcom.NedComCliBase;
import com.ralnetra.packages.ned.nedcom.NedLogger;
import com.ralnetra.packages.ned.nedcom.NedMetaData;
import com.ralnetra.packages.ned.nedcom.NedString;
import com.ralnetra.packages.ned.nedcom.XMLUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class implements the NED Live Stats tree population
 * using GILI templates.
 */
public class NedLiveStatsParserGILI implements NedLiveStatsParser
{
    private static final boolean DEBUG = false;

    private static final String ERRMSG = "GILI Parser ERROR :: ";

    /**
     * Indentation string, grown for each nested template element.
     **/
    private String spaces = "";

    /**
     * Verbose logging flag, initialized from the owner's logger.
     **/
    private boolean myLogVerbose;

    /**
     * All commands from CLI buffers parsed written as a simple DSL in
     * strings added to this array.
     **/
    private ArrayList<String> cmd;

    /**
     * Document builder factory, assigned in constructor
     */
    private DocumentBuilderFactory factory;

    /**
     * The template filename, assigned from constructor argument
     */
    private String giliTemplate;

    /**
     * The NedComCliBase object that created this instance
     */
    private NedComCliBase owner;

    /**
     * NED package <code>properties.gili</code>
     */
    private Properties properties;

    /**
     * Constructs a new GILI parser object.
     *
     * @param worker caller's worker
     * @param template the template filename (may contain path)
     * @param owner the connection owner (typically the NED object)
     * @throws NedLiveStatsException
     *    if owner is not a NedComCliBase
     */
    protected NedLiveStatsParserGILI(NedWorker worker, String template,
                                     NedConnectionBase owner)
        throws NedLiveStatsException
    {
        // nedSettings and the logger are read through NedComCliBase, so other owners are refused.
        if (! (owner instanceof NedComCliBase)) {
            throw new NedLiveStatsException(
                "Gili parser does only support NedComBliBase NEDs");
        }
        this.giliTemplate   = template;
        this.owner          = (NedComCliBase)owner;
        this.factory        = DocumentBuilderFactory.newInstance();
        this.factory.setNamespaceAware(true);
        // This is a snapshot at construction. A <log-verbose/> element can later switch it on for
        // good.
        this.myLogVerbose   = this.owner.getLogger().isVerbose();

        // trying to load optional properties file

        this.properties = new Properties();

        InputStream in = null;
        // This looks beside the owner's class first, then at the classpath root. Read failures are
        // ignored, leaving properties empty, so no show-error-regex check runs.
        try {
            in = owner.getClass().getResourceAsStream("properties.gili");
            if (in == null) {
                in = owner.getClass().getResourceAsStream("/properties.gili");
            }
            if (in != null) {
                traceVerbose(worker, "loading properties.gili");
                this.properties.load(in);
            }
        } catch (Exception ignore) {
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignore) {
                }
            }
        }

    }

    /**
     * Returns false.
     *
     * @return false
     **/
    @Override
    public boolean generatesTopNode() {
        return false;
    }

    /**
     * Indicate that list keys are sorted by the parser.
     **/
    @Override
    public boolean hasListKeysSorted() {
        return true;
    }

    /**
     * Parser entry method to be called from the NED.
     *
     * @param worker the parent's worker for logging
     * @param cliDump a string of CLI equivalent dump of the sub-tree
     *    to be parsed
     * @param root the XML sub-tree root node name to be used for parsing
     * @return the first child of the generated top node
     * @throws NedLiveStatsException
     *      for bad dump or template or parsing errors
     */
    @Override
    public Node parse(NedWorker worker, String cliDump, String root)
        throws NedLiveStatsException
    {
        long start = tick(0);

        traceInfo(worker, "begin NedLiveStatsParserGILI " +
                  NedString.stringQuote(root));
        traceVerbose(worker, "   dump = " + NedString.stringQuote(cliDump));

        try {
            boolean validDump = true;

            //
            // Verify dump is not empty or matches error regular expression.
            // Template parsing is skipped for an invalid dump.
            //

            if (cliDump.trim().isEmpty()) {
                // A blank dump skips the template, so only the dummy root child is returned.
                validDump = false;
            } else {
                String regex =
                    properties.getProperty("show-error-regex");
                // The regex may match anywhere in the dump. A match skips the template.
                if (regex != null) {
                    traceVerbose(worker,"   show-error-regex="+regex);
                    Pattern p = Pattern.compile(regex);
                    Matcher m = p.matcher(cliDump);
                    if (m.find()) {
                        traceInfo(worker,"   matched show-error-regex"
                                  + ", invalid dump");
                        validDump = false;
                    }
                }
            }

            //
            // Loading and preparing template into command array.
            //

            cmd = new ArrayList<>();
            // cmd is rebuilt on every call, so commands from a previous parse never leak in.
            if (validDump) {
                String template = loadTemplate(worker, giliTemplate);
                populate(worker, template, cliDump, root);
            }

            //
            // Converting commands from command array to DOM state tree.
            //

            for (int n = 0; n < cmd.size(); n++) {
                traceVerbose2(worker, "CMD["+n+"] = " + cmd.get(n));
            }

            Document doc = factory.newDocumentBuilder().newDocument();

            // The synthetic "top" wrapper is never returned; callers get its first child.
            Node wrapper = doc.createElement("top");
            doc.appendChild(wrapper);
            Node top = doc.getDocumentElement();
            Node current = top; // last container or list

            traceInfo(worker, "found " + cmd.size() + " commands");
            for (int n = 0; n < cmd.size(); n++) {
                traceVerbose(worker, "[" + n + "] " + cmd.get(n));

                // Commands are split on " :: ", so a name or value that itself contains " :: " is
                // cut into extra tokens and only its first piece lands in the expected slot.
                String tokens[] = cmd.get(n).split(" :: ");
                if ("list".equals(tokens[0])) {
                    String path = tokens[1];

                    // Every segment but the last is found or created as a container under current,
                    // and current moves into it. The last segment is always a new element, so list
                    // entries with the same name are never merged.
                    for (;;) {
                        int i = path.indexOf('/');
                        if (i < 0) break;
                        String name = path.substring(0, i);
                        path = path.substring(i + 1);

                        current = getCreateNode(worker, current, name);
                    }

                    traceVerbose2(worker, "  created list: name='" +
                                  path + "'");
                    Node node = current.getOwnerDocument().createElement(path);
                    current.appendChild(node);

                    // Key pairs start at index 2, and the bound length - 1 keeps a trailing odd
                    // token, the "trim", from being read as a key.
                    for (int k = 2; k < tokens.length - 1; k+=2) {
                        Node child =
                            node.getOwnerDocument().createElement(tokens[k]);
                        node.appendChild(child);

                        String value = tokens[k+1];
                        // Quotes are stripped only when present at both ends.
                        if (value.startsWith("\"") && value.endsWith("\"")) {
                            value = value.substring(1, value.length() - 1);
                        }
                        traceVerbose2(worker, "    created key: name='" +
                                      tokens[k] + "' text='" + value + "'");

                        child.setTextContent(value);
                    }

                    // A trailing "trim" is only recognised when the token count is odd, since tag,
                    // name and key pairs make an even count. For example, "list :: intf :: name ::
                    // eth0 :: trim" has 5 tokens, one key and trim set.
                    boolean trim = ((tokens.length % 2) != 0)
                        && "trim".equals(tokens[tokens.length-1]);
                    if (trim) {
                        // Subtracts the tag, the name and the "trim" token, then counts pairs: (5
                        // - 3) / 2 = 1 key.
                        int keys = (tokens.length - 3)/2;
                        traceVerbose2(worker, "    userdata: trim="+keys);
                        node.setUserData("trim", String.valueOf(keys),
                                         new NedLiveStatsUserDataHandler());
                    }

                    // Following leaves and containers go into this entry until its "/list".
                    current = node;
                } else if ("container".equals(tokens[0])) {
                    String path = tokens[1];

                    // Unlike a list, every segment including the last reuses an existing
                    // same-named child. So repeated containers merge, and current ends on the
                    // innermost one.
                    for (;;) {
                        String name = path;
                        int i = path.indexOf('/');
                        if (i >= 0) {
                            name = path.substring(0, i);
                            path = path.substring(i + 1);
                        }
                        current = getCreateNode(worker, current, name);
                        if (i < 0) break;
                    }


                } else if ("/list".equals(tokens[0])
                        || "/container".equals(tokens[0])) {
                    // Climbs one level per '/' in the path plus one more, matching the depth the
                    // opening command descended. For example, "/container :: a/b" climbs 2. With
                    // no path token it climbs one level.
                    String path = (tokens.length >= 2 ? tokens[1] : "");
                    for (;;) {
                        int i = path.indexOf('/');
                        if (i < 0) break;
                        current = current.getParentNode();
                        path = path.substring(i + 1);
                    }
                    current = current.getParentNode();
                    traceVerbose2(worker, "    current = " +
                                  current.getNodeName());
                } else if ("leaf".equals(tokens[0])) {
                    String path = tokens[1];

                    // Intermediate segments are created under current, but current itself does not
                    // move.
                    Node node = current;
                    for (;;) {
                        int i = path.indexOf('/');
                        if (i < 0) {
                            break;
                        }

                        String name = path.substring(0, i);
                        path = path.substring(i + 1);

                        node = getCreateNode(worker, node, name);
                    }

                    // Only the text up to the next " :: " is taken as the value.
                    String value = tokens[2];
                    if (value.startsWith("\"") && value.endsWith("\"")) {
                        value = value.substring(1, value.length() - 1);
                    }
                    traceVerbose2(worker, "    created leaf: name='" +
                                  path + " text='" + value + "'");

                    // A new leaf element is always appended, so repeated leaf names give siblings.
                    Node leaf = node.getOwnerDocument().createElement(path);
                    node.appendChild(leaf);
                    leaf.setTextContent(value);
                } else {
                    throw new NedLiveStatsException(
                        "Internal error, unknown command: " + tokens[0]);
                }
            }

            top = doc.getDocumentElement();
            // This runs once on the finished tree. An unknown prefix fails the whole parse.
            updateNamespace(worker, doc, top);

            //
            // Make sure that top node does have at least one child.
            //

            if (top.getFirstChild() == null) {
                // This is added after the namespace update, so the root name is used as is. It
                // guarantees the returned first child is never null.
                Node dummy = top.getOwnerDocument().createElement(root);
                top.appendChild(dummy);
            }

            String xml = XMLUtils.toXML(doc);
            traceVerbose(worker, root + " XML:\n\n" + xml);
            traceInfo(worker, "done NedLiveStatsParserGILI " +
                      NedString.stringQuote(root)
                      + " " + tickToString(start));
            // Only the first top-level node is returned. Further siblings stay reachable through
            // getNextSibling.
            return top.getFirstChild();
        } catch (Exception e) {
            // Every failure is logged and rethrown wrapped, NedLiveStatsException included.
            owner.getLogger().error(e, e.getMessage());

            throw new NedLiveStatsException(e.getMessage(), e);
        }
    }

    /**
     * Invokes the <code>GParser.populate</code> method for template parsing,
     * writing to the <code>cmd</code> array.
     *
     * @param worker the parent's worker
     * @param template loaded template
     * @param buf input buffer
     * @param path root node name of sub-tree being worked on
     * @throws NedLiveStatsException if parser hits an error
     */
    private void populate(NedWorker worker,
                          String template, String buf, String path)
        throws NedLiveStatsException
    {
        // A fresh GParser per call gives empty buffer and container stacks.
        spaces = "";
        GParser gparser = new GParser(worker);
        gparser.populate(template, buf, path);
    }

    /**
     * Load template file specified for this GILI parser.
     *
     * Loads from the external directory set in the
     * live-status/template-root setting, otherwise from NED resources.
     *
     * @param worker the parent's worker
     * @param filename template
     * @return template file contents
     * @throws Exception exception thrown by java.io
     * @throws NedLiveStatsException for other internal errors
     */
    private String loadTemplate(NedWorker worker, String filename)
        throws Exception
    {
        // When template-root is set, only the external file is read, with no fallback to
        // resources.
        String templateRoot =
            owner.nedSettings.getString("live-status/template-root");

        if (templateRoot != null) {
            String extfile = templateRoot + "/" + filename;

            traceInfo(worker, "external template file = " + extfile);

            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(extfile));
            } catch (Exception e) {
                throw new NedLiveStatsException("error reading template " +
                                                extfile + ": " + e.getMessage());
            }

            try {
                StringBuilder sb = new StringBuilder();
                while (true) {
                    String line = reader.readLine();
                    if (line == null) break;

                    sb.append(line + "\n");
                }

                // This counts characters, not bytes.
                traceVerbose(worker, "read " + sb.toString().length() + " bytes");

                return sb.toString();
            } finally {
                reader.close();
            }
        }

        BufferedReader reader;
        InputStream in;

        try {
            in = NedLiveStatsResourceLoader.loadStream(owner, filename);
            // A null stream is turned into an exception so it surfaces as "error reading
            // template".
            if (in == null) {
                throw new NedLiveStatsException("file not found");
            }
            reader = new BufferedReader(new InputStreamReader(in));
        } catch (Exception e) {
            throw new NedLiveStatsException("error reading template " +
                                            filename + ": " + e.getMessage());
        }

        try {
            StringBuilder sb = new StringBuilder();
            while (true) {
                String line = reader.readLine();
                if (line == null) break;

                sb.append(line + "\r\n");
            }

            return sb.toString();
        } finally {
            reader.close();
            // Closing the reader already closed the stream; closing a closed stream again has no
            // effect.
            in.close();
        }
    }

    ////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////

    /**
     * Returns the last child of parent with the given name,
     * creating it if missing.
     *
     * @param worker the parent's worker
     * @param parent parent container
     * @param name child container name
     * @return child node
     */
    private Node getCreateNode(NedWorker worker, Node parent, String name) {
        NodeList nl = parent.getChildNodes();
        // Searches from the last child backwards, so the most recently appended same-named node is
        // reused, for example the newest list entry rather than an earlier one. Names are compared
        // before namespace prefixes are expanded.
        for (int i = nl.getLength()-1; i >= 0; i--) {
            if (name.equals(nl.item(i).getNodeName())) {
                traceVerbose2(worker, "    found container: name='" + name + "'");
                return nl.item(i);
            }
        }

        traceVerbose2(worker, "    created container: name='" + name + "'");
        Node container = parent.getOwnerDocument().createElement(name);
        parent.appendChild(container);

        return container;
    }

    /**
     * Recursively replaces prefixed node names with namespaced ones.
     *
     * @param worker the parent's worker
     * @throws NedLiveStatsException
     *     if no valid namespace prefix mapping is found (using
     *     <code>ned-meta-data.properties</code>)
     */
    private void updateNamespace(NedWorker worker,
                                 Document doc, Node node)
        throws NedLiveStatsException
    {
        //
        // Adjust prefixes to namespaces for all nodes
        // by scanning node name for prefix and try to expand to
        // namespace with renameNode
        //

        String name = node.getNodeName();
        int    c = name.indexOf(':');
        // The prefix must be non-empty: a name starting with ':' is left alone.
        if (c > 0) {
            String prefix = name.substring(0, c);
            prefix = prefixToNs(prefix);
            name = name.substring(c + 1);
            traceVerbose2(worker, "updated namespace on: " +
                          "name=" + name + " prefix=" + prefix);
            // The new name drops the prefix and keeps only the local name in the resolved
            // namespace.
            doc.renameNode(node, prefix, name);
        }

        NodeList nodeList = node.getChildNodes();
        for (int i = 0; i < nodeList.getLength(); i++) {
            updateNamespace(worker, doc, nodeList.item(i));
        }
    }

    /**
     * Maps XML namespace prefix to namespace, like "if" -> "urn:ietf" etc.
     *
     * @param prefix XML namespace prefix, like "if"
     * @return namespace URI as string
     * @throws NedLiveStatsException
     *    if prefix cannot be found in <code>ned-meta-data.properties</code>
     */
    private String prefixToNs(String prefix) throws NedLiveStatsException {
        // Indices are scanned from 0 up to the first missing ned-stats-module.N, so a gap hides
        // later modules.
        for (int i = 0; ; i++) {
            if (NedMetaData.properties.getProperty(
                    String.format("ned-stats-module.%d", i)) == null) {
                break;
            }
            String p = NedMetaData.properties.getProperty(
                String.format("ned-stats-module-prefix.%d", i));
            if (prefix.equals(p)) {
                String ns = NedMetaData.properties.getProperty(
                    String.format("ned-stats-module-ns.%d", i));

                // A matching prefix without a namespace does not stop the scan.
                if (ns != null) {
                    return ns;
                }
            }
        }

        //
        // Fallback for the ietf-ip prefix
        //
        if ("ip".equals(prefix)) {
            // This is used only when no module entry maps "ip".
            return "urn:ietf:params:xml:ns:yang:ietf-ip";
        }

        throw new NedLiveStatsException(ERRMSG + "Missing prefix: " + prefix);
    }

    ////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////

    /**
     * Returns the current system time minus t.
     *
     * @param t time to subtract, in milliseconds
     * @return difference between system time clock and t
     */
    private long tick(long t) {
        // tick(0) is the current time; tick(start) is the elapsed milliseconds.
        return System.currentTimeMillis() - t;
    }

    /**
     * Formats the time elapsed since start.
     *
     * @param start start time
     * @return elapsed milliseconds as "[n ms]"
     */
    private String tickToString(long start) {
        long stop = tick(start);
        return String.format("[%d ms]", stop);
    }

    ////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////

    /**
     * Writes an info message to the NED trace logger.
     *
     * @param worker the parent's worker
     * @param info string to write as trace
     */
    private void traceInfo(NedWorker worker, String info) {
        NedLogger   tracer = owner.getLogger()
                                  .getLogger(NedLogger.Type.TRACE);

        tracer.info(info);
    }

    /**
     * Traces message only if myLogVerbose flag is set.
     *
     * @param worker the parent's worker
     * @param info string to write as trace
     */
    private void traceVerbose(NedWorker worker, String info) {
        if (myLogVerbose) {
            traceInfo(worker, info);
        }
    }

    /**
     * Traces message only if DEBUG flag is set.
     *
     * @param worker the parent's worker
     * @param info string to write as trace
     */
    private void traceVerbose2(NedWorker worker, String info) {
        // DEBUG is a compile-time false, so these traces never print.
        if (DEBUG) {
            traceInfo(worker, info);
        }
    }

    /**
     * GILI-parser object.
     * Owns the state variables for updating during template parsing
     * and has all the methods to do the parsing work.
     */
    private class GParser
    {
        /**
         * Copy of function argument passed to constructor
         */
        private NedWorker worker;

        /**
         * Array with all GILI template lines of text
         */
        private String[] elements;

        /**
         * Buffer stack
         * <code>
         * <buf-push/>
         *  ...
         * <buf-pop/>
         * </code>
         */
        private Deque<String> bufStack = new ArrayDeque<>();

        /**
         * Container name stack for multiline container processing
         */
        private Deque<String> containerStack = new ArrayDeque<>();

        /**
         * Single argument constructor
         *
         * @param worker the parent's worker
         */
        public GParser(NedWorker worker) {
            this.worker = worker;
            this.elements = null;
        }

        /**
         * Trace current buffer contents.
         *
         * @param worker the parent's worker
         * @param buf the buffer to write in verbose trace
         */
        private void traceBuf(NedWorker worker, String buf) {
            traceVerbose2(worker, "buf = " + NedString.stringQuote(buf));
        }

        /**
         * Trace current path.
         *
         * @param worker the parent's worker
         * @param path the path to write in verbose trace
         */
        private void tracePath(NedWorker worker, String path) {
            traceVerbose(worker, "path = " + shortpath(path));
        }

        /**
         * Adds a single command line of the command DSL to the
         * parent's <code>cmd</code> string array.
         *
         * @param command command string
         */
        private void commandAdd(String command) {
            traceVerbose(worker, "adding command: " + command);
            cmd.add(command);
        }

        /**
         * Returns the path unchanged.
         *
         * @param path the path
         * @return the path
         */
        private String shortpath(String path) {
            return path;
        }

        /**
         * Check if specific option is set to a specific value.
         *
         * @param tokens template element tokens
         * @param start first token index to search
         * @param option option, like "type"
         * @param isvalue specific value of option, like "constant"
         * @return true if specific option is set to isvalue
         */
        private boolean isOption(String[] tokens, int start,
                                 String option, String isvalue) {
            String value = getOption(tokens, start, option);
            return value != null && value.equals(isvalue);
        }

        /**
         * Check if specific option is set.
         *
         * @param tokens template element tokens
         * @param start first token index to search
         * @param option like "tolower" or "type"
         * @return true if specific option is set
         */
        private boolean hasOption(String[] tokens, int start, String option) {
            return getOption(tokens, start, option) != null;
        }

        /**
         * Get specific option value, or the option name if flag without value.
         *
         * @param tokens template element tokens
         * @param start first token index to search
         * @param option like "tolower" or "type" or "trim"
         * @return specific option value or option if just set, else null
         */
        private String getOption(String[] tokens, int start, String option) {
            // For leaves the search starts at index 2, which is the rule token itself, so a rule
            // text equal to an option (for example "tolower") is also taken as that option. The
            // first match wins, and "opt=" returns an empty, non-null value.
            for (int i = start; i < tokens.length; i++) {
                String token = tokens[i].trim();
                if (token.startsWith(option+"=")) {
                    return token.substring(option.length()+1);
                } else if (token.equals(option)) {
                    return option;
                }
            }
            return null;
        }

        /**
         * Convenience output helper for error messages
         *
         * @param e index in elements array
         * @return index and quoted trimmed string element
         */
        private String elementToString(int e) {
            return "["+e+"] " + NedString.stringQuote(elements[e].trim());
        }

        /**
         * Split elements into tokens using separator " :: ".
         * Removes the two last characters (the trailing "/>").
         *
         * @param e index in elements array
         * @param min mininum number of tokens
         * @return <tag-name> <token-1> ... <token-N>
         * @throws NedLiveStatsException when less than min after split
         */
        private String[] getTokens(int e, int min)
            throws NedLiveStatsException
        {
            String[] tokens = elements[e].trim().split(" :: ");

            if (tokens.length < min) {
                throw new NedLiveStatsException("invalid template element " +
                                                elementToString(e));
            }

            // Every template element reaching here ends in "/>", which templatePrepare enforces.
            // For example, "<leaf :: mtu :: MTU (\d+)/>" gives ["<leaf", "mtu", "MTU (\d+)"].
            tokens[tokens.length-1] =
                tokens[tokens.length-1]
                .substring(0, tokens[tokens.length-1].length() - 2);

            return tokens;
        }

        /**
         * Returns true if template rule contains valid Java regex,
         * otherwise false.
         *
         * @param rule template rule
         */
        private boolean hasRegex(String rule) {
            // Only the first '(' and first ')' are checked, so "a)b(c)" counts as a literal even
            // though it compiles. A rule that fails to compile is also used as literal text.
            int b = rule.indexOf('(');
            if (b < 0) return false;

            int e = rule.indexOf(')');
            if (e < b) return false;

            //
            // Try compiling to see if we really have regex
            //

            boolean isRegex = false;
            try {
                Pattern.compile(rule);
                isRegex = true;
            } catch (PatternSyntaxException exc) { }

            return isRegex;
        }

        /**
         * Process pattern match value with all transformations.
         * Use leaf options and similar for the transformations.
         *
         * @param value raw value to transform
         * @return transformed value to return/write
         */
        private String transformLeafValue(String[] tokens, String value)
        {
            String output = value;

            //
            // Match to lower case if option tolower
            //

            if (hasOption(tokens, 2, "tolower")) {
                output = output.toLowerCase();
            }

            //
            // Format based on leaf type option
            //

            String optType = getOption(tokens, 2, "type");
            // The type is matched as a substring, so any type name containing "integer" selects
            // the integer handling. tolower has already been applied by this point.
            if (optType != null) {
                // A selector containing "Unknown" becomes null and the leaf is skipped with a
                // warning. Otherwise separators are dropped and ':' is inserted every two
                // characters, so "0011.2233.4455" becomes "00:11:22:33:44:55".
                if (optType.contains("phys-address")) {
                    if (output.contains("Unknown")) {
                        output = null;
                    } else {
                        output = output.replace("-", "");
                        output = output.replace(":", "");
                        output = output.replace(".", "");

                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; i < output.length(); i++) {
                            if (i > 0 && i % 2 == 0) {
                                sb.append(":");
                            }

                            sb.append(output.substring(i, i + 1));
                        }

                        output = sb.toString();
                    }

                } else if (optType.contains("integer")) {

                    // Spaces and commas are removed and a k/m/g suffix is expanded to zeros, so
                    // "1,234 K" becomes "1234000". No digits gives null, and the leaf is skipped.
                    output = output.toLowerCase();
                    output = output.replace(" ", "");
                    output = output.replace(",", "");
                    output = NedString.getMatch(output, "(\\d+(?:[kmg])?)");

                    if (output != null) {
                        if (output.contains("k")) {
                            output = output.replace("k", "000");
                        }

                        if (output.contains("m")) {
                            output = output.replace("m", "000000");
                        }

                        if (output.contains("g")) {
                            output = output.replace("g", "000000000");
                        }
                    }

                } else if (optType.contains("activity")) {

                    // Separators and h/m/s letters are removed. Only an all-zero result such as
                    // "00:00:00" is "active". Any other text, including an empty result, is
                    // "inactive".
                    output = output.replace(":", "").replace("h", "");
                    output = output.replace("m", "").replace("s", "");

                    Pattern     p = Pattern.compile("^([0]+)$");
                    Matcher     m = p.matcher(output);
                    output        = m.find() ? "active" : "inactive";
                }
            }

            //
            // Log setting/omitting value
            //

            if (output == null) {
                traceVerbose(worker, "transformed " +
                             "'" + value + "'" + " -> " + "null");
            } else if (! output.equals(value)) {
                traceVerbose(worker, "transformed " +
                             "'" + value + "'" + " -> " + "'" + output + "'");
            }

            return output;
        }

        /**
         * Finds the end of the current list, or fails.
         * <code>elements[e] shall begin with "<list "</code>
         *
         * @param e start index of elements that contains an opening <list ...
         * @return list end element index, containing closing </list>
         * @throws NedLiveStatsException for missing list end </list>
         */
        private int getListEnd(int e) throws NedLiveStatsException {
            int depth = 1;
            for (int i = e + 1; i < elements.length; i++) {
                String element = elements[i].trim();
                String tokens[] = element.split(" :: ");
                // A list element with no delimiter (two tokens) has no </list> of its own, so it
                // does not raise the depth. Only lists with a delimiter nest.
                if (element.startsWith("<list ") && tokens.length > 2) {
                    depth++;
                } else if ("</list>".equals(element)) {
                    depth--;
                }
                if (depth == 0) {
                    return i;
                }
            }
            throw new NedLiveStatsException("missing </list> end for " +
                                            elementToString(e));
        }

        ////////////////////////////////////////////////////////////////////////
        ////////////////////////////////////////////////////////////////////////
        ////////////////////////////////////////////////////////////////////////

        /**
         * Resets current buffer to original dump.
         * <code><buf-reset/></code>
         *
         * @param orgbuf original dump
         * @return original buffer
         */
        private String parseBufReset(String orgbuf) {
            traceBuf(worker, orgbuf);
            return orgbuf;
        }

        /**
         * Pushes current buffer to buffer stack.
         * <code><buf-push/></code>
         *
         * @param buf current buffer
         */
        private void parseBufPush(String buf) {
            traceBuf(worker, buf);
            bufStack.push(buf);
        }

        /**
         * Pops buffer from stack.
         * <code><buf-pop/></code>
         *
         * @return buffer from stack
         */
        private String parseBufPop() {
            // The stack is shared across nested list levels. A <buf-pop/> without a matching push
            // makes ArrayDeque.pop throw.
            String buf = bufStack.pop();
            traceBuf(worker, buf);
            return buf;
        }

        /**
         * Search buffer for an error pattern.
         * <code><buf-error :: regex/></code>
         *
         * Clears the buffer if the pattern matches and the clear option
         * is set, fails if it matches without the clear option.
         *
         * @param buf the input buffer
         * @return parsed buffer
         * @throws NedLiveStatsException if error pattern matches
         */
        private String parseBufError(int e, String buf)
            throws NedLiveStatsException
        {
            String[] tokens = getTokens(e, 2);
            String regex = tokens[1];
            traceVerbose(worker, "regex = " + NedString.stringQuote(regex));

            traceBuf(worker, buf);
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(buf);

            if (m.find()) {
                // Without "clear", a match aborts the whole populate run with an exception.
                if (hasOption(tokens, 2, "clear")) {
                    traceInfo(worker, "buf-error matched, clearing buffer");
                    return "";
                } else {
                    throw new NedLiveStatsException("buf-error: " +
                                                    NedString.stringQuote(buf));
                }
            }

            return buf;
        }

        /**
         * Search from beginning of buffer for pattern, flush early stuff.
         * <code>
         *      IP Address       Port   MPS  Duration  Application
         * <br/><buf-start :: (IP Address)/>
         *      203.0.113.1      *        0     1660  ICMP
         *</code>
         *
         * Removes everything from start of buffer until the match
         * (or until its end without the include option) if found,
         * otherwise clears buffer if the clear option is set.
         *
         * @param buf the input buffer
         * @return trimmed and adjusted buffer
         */
        private String parseBufStart(int e, String buf)
            throws NedLiveStatsException
        {
            String[] tokens = getTokens(e, 2);
            boolean include = hasOption(tokens, 2, "include");
            String regex = tokens[1];
            traceVerbose(worker, "regex = " + NedString.stringQuote(regex));

            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(buf);

            if (m.find()) {
                int start = (include ? m.start() : m.end());
                traceVerbose(worker, "trimming "+(start)+" bytes from buffer start");

                // "include" keeps the matched text and otherwise cutting starts after it. The
                // remainder is trimmed and gets a leading newline, so its first line is preceded
                // by "\n" like the others. If there is no match, the buffer is unchanged unless
                // "clear" is set.
                buf = "\n" + buf.substring(start).trim();
            } else if (hasOption(tokens, 2, "clear")) {
                traceInfo(worker, "not found, clearing buffer");
                buf = "";
            }

            traceBuf(worker, buf);
            return buf;
        }

        /**
         * Search buffer for pattern, flush late stuff.
         * <code>
         * <buf-end :: (Vty)/>
         *      +----++----------++-------------++-----------+
         *      | PW || Transport ||    Local    ||   Remote  |
         *      |    ||           ||   Address  ||  Address |
         *      +----++----------++-------------++-----------+
         *       1    telnet           0           203.0.113.254
         *       2  * telnet           203.0.113.6 203.0.113.254
         * </code>
         *
         * Removes everything from the match (or after it with the
         * include option) to the end of buffer.
         *
         * @param buf the input buffer
         * @return buffer with tail (unwanted output) removed
         */
        private String parseBufEnd(int e, String buf)
            throws NedLiveStatsException
        {
            String[] tokens = getTokens(e, 2);
            boolean include = hasOption(tokens, 2, "include");
            String regex = tokens[1];
            traceVerbose(worker, "regex = " + NedString.stringQuote(regex));

            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(buf);

            if (m.find()) {
                // "include" keeps the matched text and otherwise cutting starts at it. If there is
                // no match, the buffer is unchanged, and there is no clear option here.
                int end = (include ? m.end() : m.start());
                traceVerbose(worker, "trimming "+(buf.length()-end)+
                             " bytes from buffer end");

                buf = buf.substring(0, end);
            }

            traceBuf(worker, buf);
            return buf;
        }

        /**
         * Use Java String.replaceAll() to manipulate the buffer, like:
         * <code><buf-replace-all :: regex :: replacement/></code>
         *
         * Does <code>buf = replaceAll(regex, replace)</code> on the
         * buffer.
         *
         * @param buf the input buffer
         * @return parsed buffer, same or modified by replaceAll
         */
        private String parseBufReplaceAll(int e, String buf)
            throws NedLiveStatsException
        {
            String tokens[] = getTokens(e, 3);
            String regex = tokens[1];
            traceVerbose(worker, "regex = " + NedString.stringQuote(regex));
            String replacement = tokens[2];
            traceVerbose(worker, "replacement = " +
                         NedString.stringQuote(replacement));

            String buf0 = buf;
            // This is Java replaceAll, so "$1" in the replacement refers to a group and
            // backslashes escape. Neither part can contain " :: ".
            buf = buf.replaceAll(regex, replacement);

            if (! buf0.equals(buf)) {
                traceVerbose(worker, "modified buffer, "
                             + buf0.length() + " -> " + buf.length()
                             + " bytes");
            }
            traceBuf(worker, buf);
            return buf;
        }

        /**
         * Add container as "container :: <name>" to parsers
         * <code>cmd</code> array for later handling.
         *
         * @param e opening tag element index
         * @param path current path
         */
        private void parseContainer(int e, String path)
            throws NedLiveStatsException
        {
            String tokens[] = getTokens(e, 2);

            //
            // Handle current variable with "." to set container name from path.
            //

            String name = tokens[1];
            // "." reuses the last segment of the current path as the name instead of descending.
            if (tokens[1].equals(".")) {
                name = path;
                int i = name.lastIndexOf('/');
                if (i > 0) {
                    name = name.substring(i+1);
                }
            } else {
                // This changes only the local copy. The caller's path, used for traces and list
                // paths, stays as it was.
                path += "/" + tokens[1];
            }

            commandAdd("container :: " + name);
            // The name, slashes included, is pushed so the matching "/container" command climbs
            // back the same depth. An unmatched </container> makes pop throw.
            containerStack.push(name);

            tracePath(worker, path);
            traceVerbose(worker, "name = " + name);
        }

        /**
         * Parses a <list tags, invoked from <code>parse()</code>
         * <br/><code><list :: Interface Name :: delim/></code>
         *
         * @param templateName template name for traces
         * @param e <list> element index in parser's elements array
         * @param path current path
         * @param buf current buffer
         * @return next element index
         * @throws NedLiveStatsException
         *     for errors in opening <list> tag format or recusive parse call
         */
        private int parseList(String templateName, int e, String path, String buf)
            throws NedLiveStatsException
        {
            String[] tokens = getTokens(e, 2);

            String delim = null;
            if (tokens.length > 2) {
                delim = tokens[2];
                traceVerbose(worker, "delim = " + NedString.stringQuote(delim));
            }

            //
            // Handle list variable with "." to set list name from path.
            //

            String listname = tokens[1];
            if (tokens[1].equals(".")) {
                listname = path;
                int i = listname.lastIndexOf('/');
                if (i > 0) {
                    listname = listname.substring(i+1);
                }
            } else {
                path += "/" + tokens[1];
            }

            tracePath(worker, path);
            traceVerbose(worker, "name = " + listname);

            //
            // Show current buffer (except empty list, no delimiter).
            //

            if (delim != null) {
                traceBuf(worker, buf);
            }

            // A list without a delimiter produces no command and has no </list>, so parsing
            // continues at the next element.
            if (delim == null) {
                traceVerbose(worker, "empty list: " + shortpath(path));
                return e;
            }

            //
            // Get end of current list
            //

            int listend = getListEnd(e);

            //
            // Split/cut buffer with list according to delim and put
            // content into parts
            //

            List<String> parts = new ArrayList<String>();

            Pattern p = Pattern.compile(delim);
            Matcher m = p.matcher(buf);
            int     start = -1;
            // Each delimiter match starts a new entry that runs up to the next match's start; text
            // before the first match is dropped. For example, delim "\n(\S+) is" on "hdr\nGi1 is
            // up\nGi2 is down" gives "\nGi1 is up" and "\nGi2 is down".
            while (m.find()) {
                traceVerbose2(worker, "matched '" + m.group(0) + "'");
                // The delimiter regex needs at least one capture group: group(1) is read to build
                // this trace string even when verbose tracing is off, so a group-less delimiter
                // throws here.
                traceVerbose(worker, "found entry '" + m.group(1)+"'");
                if (start != -1) {
                    String part = buf.substring(start, m.start());
                    parts.add(part);
                }
                start = m.start();
            }
            // With no entries, the body is skipped up to its </list>.
            if (start == -1) {
                traceVerbose(worker, "no list entries for " + shortpath(path));
                return listend;
            }
            parts.add(buf.substring(start));
            traceVerbose(worker, "found " + parts.size() + " list entries");

            //
            // Populate using parts
            //

            if (e + 1 >= elements.length ||
                ! elements[e + 1].trim().startsWith("<key")) {
                // The <key> element must immediately follow the <list> element.
                throw new NedLiveStatsException("missing <key> for " +
                                                elementToString(e));
            }
            e += 1;

            traceVerbose(worker, "");
            traceVerbose(worker, "parsing " + templateName + elementToString(e));
            String keytokens[] = getTokens(e, 2);

            int j = 1;
            for (String buf0 : parts) {
                traceVerbose(worker, "");
                traceVerbose(worker, "start " + templateName + "[" + (e-1) + "]"
                             + " list entry #" + j);
                traceBuf(worker, buf0);

                //
                // Add list
                //

                StringBuilder csb = new StringBuilder();
                csb.append("list :: " + listname);

                //
                // Expand list path with keys
                //

                String[] group = NedString.getMatches(buf0, keytokens[1], 32);
                // An entry whose keys do not match is skipped, with no list command.
                if (group == null) {
                    traceInfo(worker, "missing key(s) in list buffer: " +
                              NedString.stringQuote(buf0));
                    continue;
                }

                String partpath = path;
                String keys = null;

                // group[0] is read as the number of captured keys and group[1..] as their values.
                // Key g takes its name from keytokens[g + 1], so "<key :: regex :: name/>" maps
                // group 1 to "name". More groups than names throws.
                for (int g = 1; g <= Integer.parseInt(group[0]); g++) {
                    if (g + 1 >= keytokens.length) {
                        throw new NedLiveStatsException(
                             "missing key name in " + elementToString(e));
                    }
                    String key = group[g];
                    csb.append(" :: " + keytokens[g + 1] + " :: " + key);

                    // Quoting only affects the traced path. The command keeps the raw key.
                    if (key.contains(" ") && ! key.startsWith("\"")) {
                        key = "\"" + key + "\"";
                    }
                    if (keys == null) {
                        keys = partpath + "{" + key;
                    } else {
                        keys += " " + key;
                    }
                }
                keys += "}";
                partpath = keys;

                tracePath(worker, partpath);

                // Only the fourth token is passed through, for example "trim", which the DOM
                // builder reads back from the list command.
                if (tokens.length > 3) {
                    csb.append(" :: " + tokens[3]);
                }
                commandAdd(csb.toString());

                //
                // Parse list content, starting after the <key> element,
                // with this entry's part as buffer.
                //

                listend = parse(templateName, e + 1, partpath, buf0);

                // Each entry re-parses the same body, from the element after <key>, against its
                // own part. parse returns the matching </list> index, so the caller resumes after
                // it.
                commandAdd("/list :: " + listname);
                traceVerbose(worker, "end " + templateName
                             + " list[" + (e-1) + "-" + listend + "] "
                             + shortpath(partpath));
                j++;
            }

            // If no entry was parsed, this is the end index from getListEnd.
            return listend;
        }

        /**
         * Parser method for a single leaf.
         *
         * <code>
         * <leaf :: physical media type :: (Settlement free)/>
         * <leaf :: oper-mode :: type=boolean :: ((half|full)?-duplex)/>
         * </code>
         *
         * @param e From 0 to elements length, leaf element index
         * @param path current path
         * @param buf current buffer
         * @return same as <code>e</code>
         * @throws NedLiveStatsException if regex and others when malformed
         */
        private int parseLeaf(int e, String path, String buf)
            throws NedLiveStatsException
        {
            String tokens[] = getTokens(e, 2);

            //
            // Basic processing and setup
            //

            String leafname = tokens[1];

            String leafpath = path + "/" + leafname;
            traceVerbose(worker, "leafpath = " + shortpath(leafpath));

            //
            // Allow leaf without regex which is typically used by
            // empty containers.
            //

            if (tokens.length < 3) {
                traceVerbose(worker, "ignoring empty leaf <"+leafname+">");
                return e;
            }

            String rule = tokens[2];
            traceVerbose2(worker, "template rule = " + NedString.stringQuote(rule));

            //
            // Process value using one of the types
            //

            String value = null;

            // There are four forms: a constant, "$n" line/column variables, a literal without
            // regex, or a regex whose group 1 is the value. Any "$" followed by digits selects the
            // variable form, even in a rule meant as a regex.
            if (isOption(tokens, 2, "type", "constant")) {

                value = rule;

            } else if (NedString.getMatch(rule, "([$][-]?\\d+)") != null) {

                //
                // Line/column variables [L<n>]$<m>
                //

                Pattern p = Pattern.compile("([L]\\d+)?[$]([-]?\\d+)");
                Matcher m = p.matcher(rule);

                // "L<n>" picks the line of the trimmed buffer and defaults to line 1. "$<m>" picks
                // a space-separated column counted from 1. For example, "L2$3" on "a b\nx y z"
                // gives "z".
                while (m.find()) {

                    int lineno = (m.group(1) != null
                                  ? Integer.parseInt(m.group(1).substring(1)) : 1);
                    int column = Integer.parseInt(m.group(2));

                    traceVerbose2(worker, "template line = " + lineno
                                  + " column = " + column);

                    String[] lines = buf.trim().split("\n");

                    if (lineno < 1 || lineno > lines.length) {
                        traceInfo(worker, "missing line " + lineno +
                                  " (total = " + lines.length+")");
                        continue;
                    }

                    String[] columns = lines[lineno - 1].trim().split("[ ]+");

                    if (column < 0) {
                        // A negative column counts from the end: with 3 columns, $-1 becomes 3 and
                        // $-3 becomes 1.
                        column = columns.length + column + 1;
                    }
                    if (column < 1 || column > columns.length) {
                        traceInfo(worker, "missing/invalid column " + column +
                                  " (total = " + columns.length+")");
                    } else {
                        // Every occurrence of this variable in the rule is replaced, and
                        // surrounding literal text is kept, so "$1/$2" gives "Gi1/up". The value
                        // is set once any one variable resolves, and unresolved variables stay as
                        // raw text.
                        rule = rule.replace(m.group(0), columns[column - 1]);
                        value = rule;
                    }
                }

            } else if (! hasRegex(rule)) {

                value = rule;

            } else {

                // The first match's group 1 is the value. If there is no match, the value stays
                // null and the default option applies.
                Pattern p = Pattern.compile(rule);
                Matcher m = p.matcher(buf);

                if (m.find()) {
                    value = m.group(1);
                }
            }

            //
            // Transform and add command
            //

            if (value == null) {

                // A default value is written as is, without the tolower or type transforms.
                if ((value = getOption(tokens, 2, "default")) == null) {

                    traceVerbose(worker, "no match for <leaf " + leafname + ">");
                    return e;
                }

                traceVerbose(worker, "using default value = " + value);

            } else if (! value.isEmpty()) {

                traceVerbose(worker, "found value = " + value);

                // An empty matched value skips the transforms and is written as an empty leaf.
                value = transformLeafValue(tokens, value);
            }

            //
            // Write leaf
            //

            if (value != null) {

                commandAdd("leaf :: " + leafname + " :: " + value);
            } else {

                traceInfo(worker, "WARNING: ignoring bad " +
                          "value for <leaf " + leafname + ">");
            }

            return e;
        }

        /**
         * Prepare template.
         * Includes others, expands macros, extracts root part
         *
         * @param template template to prepare
         * @return trimmed up template
         */
        private String templatePrepare(String template)
            throws NedLiveStatsException
        {
            traceVerbose(worker,"template = " + NedString.stringQuote(template));

            //
            // Include templates
            //

            {
                StringBuilder sb = new StringBuilder();
                String[] lines = template.trim().split("\n");
                for (int n = 0; n < lines.length; n++) {
                    String trimmed = lines[n].trim();
                    // Only lines starting with '<' survive. Comments and free text are dropped
                    // here.
                    if (trimmed.isEmpty() || ! trimmed.startsWith("<")) continue;

                    if (! trimmed.startsWith("<include ")) {
                        sb.append(lines[n] + "\n");
                        continue;
                    }

                    String filename =
                        NedString.getMatch(trimmed,
                                           "<include[ ]+::[ ]+(\\S+)[ ]*/>");
                    if (filename == null) {
                        throw new NedLiveStatsException("invalid template line: " +
                                                        trimmed);
                    }

                    traceInfo(worker,"including template " + filename);

                    try {
                        String include = loadTemplate(worker, filename);
                        // Included text is appended without being rescanned, so an <include>
                        // inside it is left as is and later fails as an unknown element.
                        sb.append(include);
                    } catch (Exception e) {
                        throw new NedLiveStatsException(
                            "failed to include template: " + filename);
                    }
                }

                template = sb.toString();
            }

            //
            // Macro expansion
            //

            boolean foundroot = false;

            HashMap<String,String> macros = new HashMap<String,String>();
            {
                StringBuilder sb = new StringBuilder();
                String[] lines = template.split("\n");
                for (int n = 0; n < lines.length; n++) {
                    String trimmed = lines[n].trim();

                    // Everything before the first "<root>" line is ignored, macro definitions
                    // included.
                    if (! foundroot && ! "<root>".equals(trimmed)) continue;

                    foundroot = true;

                    if (! trimmed.startsWith("<")) continue;

                    if (! trimmed.endsWith(">")) {
                        throw new NedLiveStatsException("invalid template line: " +
                                                        trimmed);
                    }

                    // Apart from "<root>", each line must be a closing tag or self-closed with
                    // "/>".
                    if ((! trimmed.startsWith("</") &&
                         ! trimmed.endsWith("/>")) &&
                        ! "<root>".equals(trimmed)) {

                        throw new NedLiveStatsException("invalid template line: " +
                                                        trimmed);
                    }

                    //
                    // If macro, add and continue loop if successful
                    //

                    if (trimmed.startsWith("<macro ")
                            && trimmed.endsWith("/>")) {

                        String tokens[] =
                            trimmed.substring(0, trimmed.length() - 2)
                                .split(" :: ");
                        // A macro needs a name and a value. A shorter <macro> line is kept as an
                        // element and later fails as unknown.
                        if (tokens.length > 2) {
                            traceVerbose2(worker, "adding macro " +
                                          tokens[1] + " = " + tokens[2]);

                            macros.put(tokens[1], tokens[2]);
                            continue;
                        }
                    }

                    //
                    // Expand macros into the current line
                    //

                    Pattern p = Pattern.compile("(\\{([a-zA-Z]+?)\\})");
                    // Only "{letters}" is expanded, and only with macros defined on earlier lines.
                    // Unknown names stay as written.
                    Matcher m = p.matcher(lines[n]);

                    while (m.find()) {
                        String macro = macros.get(m.group(2));

                        if (macro != null) {
                            traceVerbose2(worker, "expanding macro " + m.group(2) +
                                          " in '"+trimmed+"'");

                            lines[n] = lines[n].replace(m.group(1), macro);
                        }
                    }

                    if ("<log-verbose/>".equals(trimmed)) {

                        traceVerbose(worker, "enabling verbose logging");
                        // This sets the outer flag, so verbose tracing stays on for later parse
                        // calls on this instance.
                        NedLiveStatsParserGILI.this.myLogVerbose = true;
                    } else {
                        sb.append(lines[n] + "\n");

                        //
                        // Stop loop, ignore everything after </root>
                        //

                        if ("</root>".equals(trimmed)) break;
                    }
                }
                // If there is no "<root>", this is empty, and parse produces no commands.
                template = sb.toString();
            }

            return template;
        }

        /**
         * Recursive template parser.
         * Adds "container ::", "leaf ::" and "list ::" commands when
         * meeting those elements, recursing into list entries with the
         * list entry buffer, up to the list end.
         *
         * @param templateName template name for traces
         * @param start position in template to start at
         * @param path the currently populated path
         * @param buf the buffer to parse
         * @return the index in the <code>elements</code> array where
         *     parsing finished (at <code></list></code> or
         *     <code></root></code>)
         * @throws NedLiveStatsException
         */
        public int parse(String templateName, int start,
                         String path, String buf)
            throws NedLiveStatsException
        {
            // <buf-reset/> returns to this: the whole dump at top level, or the entry's part
            // inside a list.
            String    orgbuf = buf;

            traceInfo(worker, "begin "+templateName+" template: " + shortpath(path)
                      + " at #" + start);

            for (int e = start; e < elements.length; e++) {
                String element = elements[e].trim();

                // Non-empty lines are "<root>", "<template", "<show", closings or directives. The
                // first three are skipped.
                if (element.isEmpty() || element.startsWith("<root")) continue;

                if (element.startsWith("<template")) {

                    traceVerbose(worker, "ignored <template>");
                    continue;

                } else if (element.startsWith("<show")) {

                    traceVerbose(worker, "ignored <show>");
                    continue;

                } else if ("</root>".equals(element)) {

                    traceInfo(worker, "end "+templateName+" template");
                    return e;

                } else if ("</list>".equals(element)) {

                    // This ends the current list body. At top level it ends parsing early.
                    return e;
                }

                traceVerbose(worker,"");
                traceVerbose(worker, "parsing " + templateName + elementToString(e));

                spaces += "   ";

                try {
                    if ("</container>".equals(element)) {

                        commandAdd("/container :: " + containerStack.pop());

                    } else if (element.startsWith("<list")) {

                        // Returns the </list> index, and the loop's e++ moves past it.
                        e = parseList(templateName, e, path, buf);

                    } else if (element.startsWith("<container")) {

                        parseContainer(e, path);

                    } else if (element.startsWith("<leaf")) {

                        e = parseLeaf(e, path, buf);

                        //
                        // Buffer directives
                        //

                    } else if (element.startsWith("<buf-reset")) {

                        buf = parseBufReset(orgbuf);

                    } else if (element.startsWith("<buf-push")) {

                        parseBufPush(buf);

                    } else if (element.startsWith("<buf-pop")) {

                        buf = parseBufPop();

                    } else if (element.startsWith("<buf-start")) {

                        buf = parseBufStart(e, buf);

                    } else if (element.startsWith("<buf-end")) {

                        buf = parseBufEnd(e, buf);

                    } else if (element.startsWith("<buf-error")) {

                        buf = parseBufError(e, buf);

                    } else if (element.startsWith("<buf-replace-all")) {

                        buf = parseBufReplaceAll(e, buf);

                    } else {

                        throw new NedLiveStatsException("unknown template element[" +
                                                        e+"]="+NedString.stringQuote(element));
                    }
                } finally {
                    // The indentation is restored even when an element throws.
                    spaces = spaces.substring(0, spaces.length() - 3);
                }
            }

            return elements.length;
        }

        /**
         * Instance method to be called by parent, prepares and calls parse.
         */
        public void populate(String template, String buf, String path)
            throws NedLiveStatsException
        {
            try {
                // The upper-cased root name is used only in traces.
                String name = path.toUpperCase();
                template = templatePrepare(template);
                // Resource templates end lines in "\r\n". Every consumer trims each element, so
                // the '\r' is dropped.
                elements = template.split("\n");
                parse(name, 0, path, buf);
            } catch (Exception e) {
                throw new NedLiveStatsException(
                    ERRMSG + path + ": " + e.getMessage(), e);
            }
        }
    }

}
