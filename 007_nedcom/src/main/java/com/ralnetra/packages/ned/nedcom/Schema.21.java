/*
 * Parses CLI configuration lines against a YANG-derived schema and holds the types that model it.
 * Ystmt is a parsed YANG statement tree, and its prefix-rewriting methods build patched copies.
 * Context is the set of child nodes one CLI mode can match, and Module is the root context for
 * "/". The root context reads module meta-data into the Schema's shared pattern lists and flags,
 * and later contexts consult those lists. Context.parse tries each child node against a line
 * through the ParserContext's currentMatch, retrying with optional nodes skipped, with
 * token-prefix matching, or in a partially entered sub-context.
 */
package com.ralnetra.packages.ned.nedcom;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class Schema extends Schemas.SchemaModuleImpl {

    /**
     * Debug output is on only when the system property cliparser.debug is exactly "true"; any
     * other value or an absent property turns it off.
     */
    private static final boolean DEBUG = "true".equals(System.getProperty("cliparser.debug", "false"));

    protected Module module;

    public final Config config;

    /**
     * Maps xpath strings to schema nodes; the root Context registers its synthetic container under
     * "/".
     */
    private final Map<String, Node> allNodes;

    /**
     * Filled by the root Context from forced-when-eval-in-path meta statements in the module's
     * module-meta-data extension, one compiled pattern per statement.
     */
    final List<Pattern> forcedWhenEvalInPaths;

    /**
     * Filled the same way from forced-relaxed-parse-in-path statements; a non-root Context sets
     * forceRelaxed on its container when one of these patterns matches its whole xpath.
     */
    final List<Pattern> forcedRelaxedParseInPaths;

    /**
     * Set to true by the root Context when the module meta-data holds a compact-need-when-eval
     * statement; nothing here resets it.
     */
    boolean compactNeedWhenEval;


    public interface TypeTransformer {
        public String transform(String value);
        public String untransform(String value);
        /**
         * Yields a normal form by running transform and then untransform, so two spellings of the
         * same value end up as the same string.
         */
        public default String canonical(String value) {
            value = transform(value);
            return untransform(value);
        }
    }

    /**
     * Keyed by qualified type names of the form module:typedef; the static block fills it with one
     * shared transformer per type family.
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


    /**
     * Node of a parsed YANG statement tree: keyword, optional argument and an ordered list of
     * sub-statements. The list is null until a child is added.
     */
    public static class Ystmt {

        public String fileName;
        public int stmtStartLine;
        public final String keyword;
        public final String arg;
        private List<Ystmt> subs;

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
     * CLI parsing flags for container-like nodes. In the code shown, Context sets isContext on the
     * root container, isCompact on every non-root context container, and forceRelaxed on context
     * containers whose xpath matches a forced-relaxed-parse-in-path pattern.
     */
    public static class ParserContainerAnnotations extends ParserAnnotations {
        boolean flattened = false;
        boolean hasForceWhenChild = false;
        boolean isContext = false;
        boolean isSequence = false;
        boolean isCompact = false;
        boolean isPresence = false;
        boolean isAugmented = false;
        String autoChild = null;

        boolean forceRelaxed = false;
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
     * Wraps a leaf's type so that values matching any member of this union are rejected. The
     * constructor puts itself in place of leaf.schemaType and keeps the old type in origType.
     */
    static class DisallowedTypes extends Schemas.SchemaTypeUnion
    {
        private Leaf leaf;
        private Schemas.SchemaType origType;

        DisallowedTypes(Leaf leaf) {
            super("disallow-type", leaf.getModule());
            this.leaf = leaf;
            //  replace schemaType of leaf with ourselves
            this.origType = leaf.schemaType;
            leaf.schemaType = this;
        }

        @Override
        public boolean validate(String value)
        {
            // A value must first pass the leaf's original type; it is then rejected if
            // matchingType finds a member type that also accepts it.
            boolean valid = origType.validate(value);
            if (valid) {
                /*  now regular types has validated, check if one of the
                 *  disallowed types also validates */
                Schemas.SchemaType disallowed = matchingType(value);
                if (disallowed != null) {
                    printDebug("FAILED DISALLOW TYPE %s in %s", disallowed.getName(), this.leaf);
                    valid = false;
                }
            }
            return valid;
        }

        // helper: forward isAssignableFrom to origType
        @Override
        public <T> T isAssignableFrom(Class<T> typeClass)
        {
            // Type checks see the original type, so code that asks whether the leaf is, for
            // example, an enumeration is not misled by the wrapper.
            return origType.isAssignableFrom(typeClass);
        }

        public Schemas.SchemaType getOrigType() {
            return this.origType;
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
}
