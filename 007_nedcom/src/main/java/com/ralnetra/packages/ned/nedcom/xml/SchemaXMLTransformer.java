package com.ralnetra.packages.ned.nedcom.xml;

import com.grack.nanojson.JsonObject;
import com.grack.nanojson.JsonParser;
import com.grack.nanojson.JsonParserException;
import com.ralnetra.packages.ned.nedcom.NedLogger;
import com.ralnetra.packages.ned.nedcom.Schemas.PrefixedName;
import com.ralnetra.packages.ned.nedcom.Schemas.SchemaAnyData;
import com.ralnetra.packages.ned.nedcom.Schemas.SchemaAnyXML;
import com.ralnetra.packages.ned.nedcom.Schemas.SchemaIdentity;
import com.ralnetra.packages.ned.nedcom.Schemas.SchemaLeaf;
import com.ralnetra.packages.ned.nedcom.Schemas.SchemaList;
import com.ralnetra.packages.ned.nedcom.Schemas.SchemaModule;
import com.ralnetra.packages.ned.nedcom.Schemas.SchemaNode;
import com.ralnetra.packages.ned.nedcom.Schemas.SchemaStore;
import com.ralnetra.packages.ned.nedcom.Schemas.SchemaType;
import com.ralnetra.packages.ned.nedcom.Schemas.SchemaTypeIdentityRef;
import com.ralnetra.packages.ned.nedcom.xml.SAXTransformer.SAXTransformerHandler;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** A SAX filter to transform the XML output of JNCS NETCONF streams
 *
 * An implementation of the SAXTransformerHandler interface, which will
 * drive a SaxTransform instance and filter/modify the underlying SAX
 * stream from the a NETCONF server based on YANG models supplied by a
 * SchemaStore. Local and global transformation methods can be chained
 * through a CallbackHandler.
 *
 * Each SchemaXMLTransformer instance keeps track of at most one unmodeled
 * subtree (stored in the lastUnmodeled property) and one capture
 * subtree (stored in the captureWriter property). It is the
 * responsibility of callback implementations to extract the required
 * information during processing.
 */
public class SchemaXMLTransformer implements SAXTransformerHandler {

    SAXTransformer transformer;
    NedLogger log;

    public static enum TransformDirection {
        LOCAL,        // Don't declare
        FROM_DEVICE,
        TO_DEVICE,
        BOTH;

        /** Parse proper and sloppy names */
        public static TransformDirection parse(String direction) {
            // E.g. " from-device " parses as FROM_DEVICE; an unknown name throws
            // IllegalArgumentException.
            direction = direction.trim().toUpperCase().replace('-', '_');
            return TransformDirection.valueOf(direction);
        }
    }

    public static enum TransformArg {
        STRING,
        JSON,
        NONE,
        ANY;
    }

    public static enum SchemaNodeType {
        CONTAINER,
        LIST,
        LEAF_LIST,
        LEAF,
        CHOICE,
        CASE,
        ANY
    }

    public static enum CallbackState {
        ENTER_NODE,         // Invoked after optional match-key declaration
        WROTE_START,
        EXIT_NODE,
        WROTE_END,
        CAPTURE_SUBTREE,
        UNMODELED_SUBTREE,
        KEY_TRANSFORM;      // Invoked for matching match-key declaration

        /**
         * Names are split on "|" and normalized, e.g. "enter-node | wrote-start" gives
         * {ENTER_NODE, WROTE_START}; an unknown name throws IllegalArgumentException.
         */
        public static EnumSet<CallbackState> parse(String stateList) {
            EnumSet<CallbackState> states = EnumSet.noneOf(CallbackState.class);
            for (String s : stateList.split("\\|")) {
                s = s.trim();
                s = s.toUpperCase();
                s = s.replace('-', '_');
                states.add(CallbackState.valueOf(s));
            }
            return states;
        }
    }

    public interface Callback {
        void call(SchemaXMLTransformer schemaTransformer, CallbackMetaData callbackMetaData) throws IOException;
    }

    public interface CallbackHandler {
        List<CallbackMetaData> lookupCallbacks(SchemaNode current, SchemaXMLTransformer schemaTransformer) throws IOException;
        /** Optional callback used to give some initial info and possibly modify transformer */
        default void startXMLTransform(SchemaXMLTransformer schemaTransformer, SAXTransformer transformer) throws IOException {
            return;
        }
        /** Optional callback to implement fallback handling for unknown subtrees */
        default void handleUnmodeled(SchemaXMLTransformer schemaTransformer) throws IOException {
            return;
        }
        /** Optional callback to handle anyXML nodes */
        default void handleAnyXML(SchemaXMLTransformer schemaTransformer, CharSequence anyXML) throws IOException {
            return;
        }
        /** Optional callback to handle invalid leaf value (if validateLeafValues == true) */
        default void handleInvalidValue(SchemaXMLTransformer schemaTransformer, SchemaLeaf leaf, String value) throws IOException {
            return;
        }
        /** Optional callback to handle missing list keys */
        default void handleMissingKey(SchemaXMLTransformer schematransformer, SchemaList list, SchemaLeaf key) throws IOException {
            return;
        }
    }

    public static class ReflectedCallback implements Callback {
        Method method;
        Object callbackTarget;

        public ReflectedCallback(Object callbackTarget, Method method) {
            this.callbackTarget = callbackTarget;
            this.method = method;
        }

        @Override
        public void call(SchemaXMLTransformer schemaTransformer, CallbackMetaData callbackMetaData) throws IOException {
            try {
                schemaTransformer.logDebug("Invoking xml-transform method '%s' for node %s (%s)",
                                           method.getName(), schemaTransformer.getSAXTransformer().getCurrentPath(),
                                           schemaTransformer.getState());
                // The method must take (SchemaXMLTransformer, CallbackMetaData); an exception
                // thrown inside is rethrown as IOException with the original cause.
                method.invoke(callbackTarget, schemaTransformer, callbackMetaData);
            } catch (IllegalAccessException e) {
                throw new IOException(String.format("Can't access xml-transform method '%s' for node %s",
                                                    method.getName(), schemaTransformer.getSAXTransformer().getCurrentPath()));
            } catch (InvocationTargetException e) {
                String msg = String.format("Error calling xml-transform method '%s' for node %s : %s",
                                           method.getName(), schemaTransformer.getSAXTransformer().getCurrentPath(), e.getCause().getMessage());
                throw new IOException(msg, e.getCause());
            }
        }
    }

    public static class CallbackMetaData {
        Callback callback;
        public final String name;
        public final TransformDirection direction;
        public final EnumSet<CallbackState> states;
        JsonObject argv;
        String singleArgument;
        public TransformArg argType;
        public SchemaNodeType nodeType;

        CallbackMetaData(Object callbackTarget, Method method, TransformDirection direction, EnumSet<CallbackState> states, JsonObject argv) {
            this(new ReflectedCallback(callbackTarget, method), direction, states, argv);
        }

        public CallbackMetaData(Callback callback, EnumSet<CallbackState> states) {
            this(callback, TransformDirection.LOCAL, states);
        }

        public CallbackMetaData(Callback callback, TransformDirection direction, EnumSet<CallbackState> states) {
            this(callback, direction, states, null);
        }

        CallbackMetaData(Callback callback, TransformDirection direction, EnumSet<CallbackState> states, JsonObject argv) {
            this("<anonymous>", callback, direction, states, argv);
        }

        CallbackMetaData(String name, Callback callback, TransformDirection direction, EnumSet<CallbackState> states, JsonObject argv) {
            this.name = name;
            this.callback = callback;
            this.direction = direction;
            this.states = states;
            this.argv = argv;
            // Generic, dynamically configured xml-xform should not expect any particular arg type,
            // i.e. ANY. Default for java @XMLTransform method is NONE, unless specific argType is set.
            this.argType = TransformArg.ANY;
        }

        public JsonObject getArgv() {
            // ANY allows both getArgv and getSingleArg.
            if (argType != TransformArg.JSON && argType != TransformArg.ANY) {
                throw new RuntimeException(String.format("Can't access json argv, declared argument type is %s", argType));
            }
            return this.argv;
        }

        public String getSingleArg() {
            if (argType != TransformArg.STRING && argType != TransformArg.ANY) {
                throw new RuntimeException(String.format("Can't access single arg, declared argument type is %s", argType));
            }
            return singleArgument;
        }

        public boolean validateNodeType(SchemaNode node) {
            // ANY accepts every node; otherwise the lowercased enum name, with '_' as '-', must
            // equal the node's statement keyword, e.g. LIST matches "list".
            return ((this.nodeType == SchemaNodeType.ANY) ||
                    this.nodeType.toString().toLowerCase().replace('_', '-').equals(node.getYstmt().keyword));
        }

        private static String getDeclField(JsonObject jsonDecl, String fieldName, String path) {
            String fieldValue = jsonDecl.getString(fieldName);
            if (fieldValue == null) {
                throw new RuntimeException(String.format("Missing field '%s' in xml-transform for node %s", fieldName, path));
            }
            return fieldValue;
        }

        public static CallbackMetaData createFromDefinition(String name, CallbackMetaData definition, String metaValue, String path) {
            CallbackMetaData copy = new CallbackMetaData(name, definition.callback,
                                                         definition.direction, definition.states, null);
            copy.argType = definition.argType;
            copy.nodeType = definition.nodeType;
            // A present argument is parsed by the declared type and refused for NONE; a missing
            // one is accepted only for NONE and ANY.
            if (metaValue !=null) {
                switch (definition.argType) {
                case JSON:
                    try {
                        copy.argv = (JsonObject) JsonParser.object().from(metaValue);
                    } catch (JsonParserException e) {
                        throw new RuntimeException(String.format("Invalid json-argument \"%s\" to custom xml-transfrom '%s' in node %s: %s",
                                                                 metaValue, name, path, e.getMessage()));
                    }
                    break;
                case STRING:
                case ANY:
                    copy.singleArgument = metaValue;
                    break;
                case NONE:
                    throw new RuntimeException(String.format("Invalid argument '%s', expected none, to custom xml-transfrom '%s' in node %s",
                                                             metaValue, name, path));
                }
            } else if (definition.argType != TransformArg.NONE &&
                       definition.argType != TransformArg.ANY) {
                throw new RuntimeException(String.format("No argument given, expected %s, to custom xml-transfrom '%s' in node %s",
                                                         definition.argType, name, path));
            }
            return copy;
        }

        void invoke(SchemaXMLTransformer schemaTransformer) throws IOException {
            this.callback.call(schemaTransformer, this);
        }
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public static @interface XMLTransformMethod {
        String name();
        TransformDirection direction();
        CallbackState[] states();
        TransformArg argType() default TransformArg.NONE; // See above, java override should be more specific
        SchemaNodeType nodeType() default SchemaNodeType.ANY;
    }

    SchemaStore schemaStore;

    // Schema start node, set from first modeled top node if not given in constructor
    SchemaNode startNode;
    SchemaNode current;
    SchemaNode lastModeledParent;
    // Captured subtree temporary data
    SchemaNode captureNode;
    StringWriter captureWriter;
    // Leafs w/ default values temporary data
    StringWriter leafWriter;
    // Unmodeled subtree temporary data
    StringWriter unmodeledWriter;
    StringBuffer lastUnmodeled;     // Buffer of last unmodeled subtree
    String unmodeledTopNode;
    // Optional namespace for unmodeled data
    String unmodeledNamespace;
    // Indentation string for sub trees. NOTE: May be ignored for some transform methods.
    StringBuilder indentAtCapture;

    CallbackState state;
    TransformDirection direction;
    CallbackHandler callbackHandler;

    // Configuration data
    // Don't render unmodeled subtrees in XML output
    boolean filterUnmodeled;
    // Enable namespace aware processing
    boolean namespaceAware;
    // Enable key path tracking, current node as key path
    boolean keyPathAware;
    // Abort transformation with exception if keys are missing
    boolean abortOnMissingKeys;
    // Trim leading and trailing whitespace in leaf values
    boolean trimLeafValues;
    // Strip leafs with default values in output
    boolean trimLeafDefaults;
    // Check current leaf value via SchemaLeaf.getSchemaType().validate(value) and invoke handleInvalidValue if false
    boolean validateLeafValues;
    // Try to convert strings to canonical values for id-refs
    boolean canonicalizeIdRefs;
    // Strip wrapper levels
    int stripLevels;
    // Strip wrapper to elements matching given name
    String stripWrapperPath;
    // Include namespace declarations from wrapper (root elem) in first element
    boolean mergeWrapperNSDecls;
    // Optional namespace for top level nodes
    String topNamespace;

    String saveCapturePath;
    String currentQPath;
    String currentKeyPath;
    String captureQPath;
    String captureKeyPath;
    // Optionally exclude nodes in namespace (in entire subtree)
    String currentlyExcludingNS;
    // Current string value of a leaf node
    String currentLeafValue;
    Set<String> excludedNamespaces;
    Map<SchemaNode, Map<String, String>> currentAttrs;
    // Keys read so far for each list being entered
    Map<SchemaNode, Map<String, String>> currentLists;
    // Reading keys in read lists
    boolean readingKeys;

    public SchemaXMLTransformer(SchemaStore schemaStore, CallbackHandler callbackHandler) {
        this(schemaStore, null, callbackHandler, TransformDirection.LOCAL);
    }

    public SchemaXMLTransformer(SchemaStore schemaStore, SchemaNode startNode, CallbackHandler callbackHandler) {
        this(schemaStore, startNode, callbackHandler, TransformDirection.LOCAL);
    }

    public SchemaXMLTransformer(SchemaStore schemaStore, SchemaNode startNode, CallbackHandler callbackHandler,
            TransformDirection direction) {
        this.schemaStore = schemaStore;
        this.startNode = startNode;
        this.current = startNode;
        this.currentAttrs = new HashMap<SchemaNode, Map<String, String>>();
        this.callbackHandler = callbackHandler;
        this.direction = direction;
        this.filterUnmodeled = false;
        this.namespaceAware = true;
        this.trimLeafValues = false;
        this.trimLeafDefaults = false;
        this.validateLeafValues = false;
        this.canonicalizeIdRefs = false;
        this.stripLevels = 0;
        this.stripWrapperPath = null;
        this.mergeWrapperNSDecls = false;
        this.currentQPath = "";
        this.excludedNamespaces = new HashSet<>();
        this.abortOnMissingKeys = false;
        this.setKeypathAware(true);
    }

    /** Get underlying SchemaStore */
    public SchemaStore getSchemaStore() {
        return this.schemaStore;
    }

    /** Don't include unmodeled subtrees in SAX output. */
    public void setFilterUnmodeled(boolean filterUnmodeled) {
        this.filterUnmodeled = filterUnmodeled;
    }

    /** Get set of excluded namespaces */
    public Set<String> getExcludedNamespaces() {
        return this.excludedNamespaces;
    }

    public String getCurrentlyExcludingNS() {
        return this.currentlyExcludingNS;
    }

    /** Enable namespace aware mode, where namespaces are resolved from element prefixes
     * and paths are built from namespace qualified names.
     *
     * Note: Default mode for XML Transformer/Parser is namespace aware.
     */
    public void setNamespaceAware(boolean namespaceAware) {
        this.namespaceAware = namespaceAware;
    }

    /** setNamespaceAware getter */
    @Override
    public boolean isNamespaceAware() {
        return this.namespaceAware;
    }

    /** Strip one wrapper level, see setStripWrappers(int) */
    public void setStripWrapper() {
        setStripWrappers(1);
    }

    /** Strip root node. Assumes a handler has been added at top level, making sure only
     * the root nodes content is added to the output document.
     */
    public void setStripWrappers(int stripLevels) {
        this.stripLevels = stripLevels;
    }

    /** Strip wrappers to path, e.g. "netconf:data/*", (stop one level before) */
    public void setStripWrapperPath(String wrapperPath) {
        this.stripWrapperPath = wrapperPath;
    }

    /** Merge prefixed namespace declarations from the original wrapper (root node in
     * XML stream) into the attributes of the top node.
     */
    public void setMergeWrapperNSDecls(boolean mergeWrapperNSDecls) {
        this.mergeWrapperNSDecls = mergeWrapperNSDecls;
    }

    /** Get the number of wrappers to strip, ref. setStripWrappers(int) */
    @Override
    public int stripWrapperLevels() {
        return this.stripLevels;
    }

    /** Get the wrapper path to strip, ref. setStripWrapperPath(String) */
    @Override
    public String stripWrapperPath() {
        return this.stripWrapperPath;
    }

    /** Enable key path aware mode, where the current node is available as a path
     * with list keys (i.e. /logging/log{foo}). Enabled by default.
     */
    public void setKeypathAware(boolean keyPathAware) {
        // Switching the mode replaces the list key maps and resets the key path, so call it before
        // a transform starts; false sets both to null.
        this.keyPathAware = keyPathAware;
        // Keys may be precessed out of order, store lists separately
        this.currentLists = keyPathAware ? new HashMap<SchemaNode, Map<String,String>>() : null;
        this.currentKeyPath = keyPathAware ? "" : null;
    }

    /** Abort transformation with exception if keys are missing. Default behavior is to
     * ignore errors and invoke handleMissingKey()
     */
    public void setAbortOnMissingKeys(boolean abortOnMissingKeys) {
        this.abortOnMissingKeys = abortOnMissingKeys;
    }

    /** Set optional namespace for top level nodes. Used instead of a missing namespace
     * or the default namespace of an unprefixed top node.
     */
    public void setTopNamespace(String namespace) {
        this.topNamespace = namespace;
    }

    /** Optionally connect a debug log to SchemaXMLTransformer */
    public void setDebugLog(NedLogger log) {
        this.log = log;
    }

    /** Condition debug log entries w/ log != null */
    private void logDebug(String format, Object...args) {
        if (this.log != null)  {
            this.log.debug(format, args);
        }
    }

    /** Check if all keys of list are read or have default values, optionally filling in defaults */
    public boolean hasAllListKeys(SchemaList list, boolean fill) {
        // Returns false when the list has no key map. With fill, defaults are put into the map
        // even if the result is still false. E.g. keys [a, b, c], only a read, b defaults to "0",
        // c has none: count 2 of 3, false, yet b is filled.
        Map<String, String> keyMap = this.currentLists.get(list);
        String[] keyNames = list.getKeyNames();
        boolean hasAllKeys = false;
        if (keyMap != null && keyNames != null) {
            hasAllKeys = keyMap.size() == keyNames.length;
            if (!hasAllKeys) {
                // Not all keys read, count missing keys with default values
                int keyCount = 0;
                for (String keyName : keyNames) {
                    if (keyMap.containsKey(keyName)) {
                        keyCount +=1;
                    } else {
                        // Use default value from schema for missing key
                        SchemaLeaf keyLeaf = list.getKeyLeaf(keyName);
                        String defaultVal = keyLeaf.getDefault();
                        if (defaultVal != null) {
                            keyCount +=1;
                            if (fill) {
                                keyMap.put(keyName, defaultVal);
                            }
                        }
                    }
                }
                hasAllKeys = keyCount == keyNames.length;
            }
        }
        return hasAllKeys;
    }

    /** Render key portion of current list into a string to be used in a key path
     */
    public String getKPKeyList(SchemaList list) {
        // Keys in schema order separated by a space, e.g. keys [name, id] read as eth0 and 3 give
        // "{eth0 3}".
        Map<String, String> keyMap = this.currentLists.get(list);
        StringBuilder kpKeys = new StringBuilder();
        kpKeys.append("{");
        boolean first = true;
        for (String keyName : list.getKeyNames()) {
            if (!first) {
                kpKeys.append(" ");
            }
            kpKeys.append(keyMap.get(keyName));
            first = false;
        }
        kpKeys.append("}");
        return kpKeys.toString();
    }

    public Map<String, String> getKeys(SchemaList list) {
        return this.currentLists.get(list);
    }

    /** Get next key node in schema or null if all keys are read.
     */
    private SchemaLeaf nextKey(SchemaList list) {
        // Returns the key at position keyMap.size(); e.g. keys [name, id] with name read returns
        // the id leaf. Null when all keys are read or there is no map.
        Map<String, String> keyMap = this.currentLists.get(list);
        String[] keyNames = list.getKeyNames();
        if (!(keyMap == null || keyNames == null || keyMap.size() >= keyNames.length)) {
            return list.getKeyLeaf(keyNames[keyMap.size()]);
        }
        return null;
    }

    /** Strip/trim leading and trailing whitespace in leaf values
     */
    public void setTrimLeafValues(boolean trimLeafValues) {
        this.trimLeafValues = trimLeafValues;
    }

    /** Strip leafs whose value equals the default value in the schema.
     */
    public void setTrimLeafDefaults(boolean trimLeafDefaults) {
        this.trimLeafDefaults = trimLeafDefaults;
    }

    /** Enable leaf value validation, by calling CallbackHandler.handleInvalidValue(...)
     */
    public void setValidateLeafValues(boolean validateLeafValues) {
        this.validateLeafValues = validateLeafValues;
    }

    /** Convert string values for leafs of type id-ref to their canonical values.
     * This will be called before any validation, (see above) to allow strip/trim
     */
    public void setCanonicalizeIdRefs(boolean canonicalizeIdRefs) {
        this.canonicalizeIdRefs = canonicalizeIdRefs;
    }

    /** SAXTransformer getter */
    public SAXTransformer getSAXTransformer() {
        return this.transformer;
    }

    /** Current node getter */
    public SchemaNode getCurrent() {
        return this.current;
    }

    /** Access current node value */
    public StringBuilder getCurrentText() {
        return transformer.currentCharacters();
    }

    /** Resolve prefixed name, e.g. myPrefix:myTag, using the namespace declarations in
     * the current document context.
     */
    public PrefixedName resolvePrefixedName(String text) throws IOException {
        PrefixedName prefixedName = schemaStore.resolveForeignName(text,
                                                                   (prefix) -> transformer.getNSMap().getURI(prefix));
        if (prefixedName == null) {
            throw new IOException(String.format("Invalid prefix in %s", text));
        }
        return prefixedName;
    }

    /** Convert string values for leafs of type id-ref to their canonical values.
     *
     * Note: Will overwrite the current character buffer unless reset is false.
     */
    public String canonicalizeIdRef(String value, boolean reset) {
        // Precondition: current is a leaf, else the cast throws ClassCastException.
        SchemaLeaf leaf = (SchemaLeaf) this.current;
        SchemaTypeIdentityRef type = leaf.getSchemaType().isAssignableFrom(SchemaTypeIdentityRef.class);
        String canonicalized = null;
        // Returns null when the leaf is not an identityref or resolving fails, since exceptions
        // are swallowed. The canonical name is returned even when it does not validate, but the
        // character buffer is rewritten only when it validates and reset is true.
        if (type != null) {
            try {
                PrefixedName prefixedName = resolvePrefixedName(value);
                SchemaIdentity id = prefixedName.module.getIdentity(prefixedName.name);
                canonicalized = id.getGlobalName();
                if (leaf.getSchemaType().validate(canonicalized)) {
                    logDebug("canonicalized id-ref %s -> %s", value, canonicalized);
                    if (reset) {
                        this.transformer.currentCharacters().setLength(0);
                        this.transformer.currentCharacters().append(canonicalized);
                    }
                } else {
                    logDebug("failed to validate canonicalized id-ref %s -> %s", value, canonicalized);
                }
            } catch (Exception e) { }
        }
        return canonicalized;
    }

    /** Validate value against current leaf type. Falls back to id-ref canonicalization
     * if canonicalizeIdRefs property is not set.
     */
    public boolean validateCurrentLeaf(String value) throws IOException {
        SchemaLeaf leaf = (SchemaLeaf) this.current;
        SchemaType type = leaf.getSchemaType();
        boolean isValid = type.validate(value);
        // When canonicalizeIdRefs is set, exitNode has already canonicalized the value before
        // validating, so the fallback is only tried otherwise.
        if (!isValid && !this.canonicalizeIdRefs) {
            String canonical = canonicalizeIdRef(value, false);
            isValid = canonical != null && type.validate(canonical);
        }
        return isValid;
    }

    /** Get the current key path.
     */
    public String getCurrentKeyPath() {
        return this.currentKeyPath;
    }

    /** Get the current namespace qualified path.
     *
     * Note: If namespaceAware is not set, this will return the same value
     * as SAXTransform.getCurrentPath().
     */
    public String getCurrentPrefixPath() {
        if (!namespaceAware) {
            return transformer.getCurrentPath();
        }
        return this.currentQPath;
    }

    /** Get schema of last processed parent */
    public SchemaNode getLastModeledParent() {
        return this.lastModeledParent;
    }

    /** Get current unmodelled top node
     */
    public String getUnmodeledTopNode() {
        return this.unmodeledTopNode;
    }

    /** Get current unmodelled namespace
     */
    public String getUnmodeledNamespace() {
        return this.unmodeledNamespace;
    }

    /** Get last captured unmodeled subtree.
     */
    public StringBuffer getLastUnmodeled() {
        return this.lastUnmodeled;
    }

    public CallbackState getState() {
        return this.state;
    }

    public TransformDirection getDirection() {
        return this.direction;
    }

    /** Check if the transformer is currently capturing a subtree
     */
    public boolean isCapturing() {
        return transformer != null && transformer.getCapturingPath() != null;
    }

    public StringWriter getCaptured() {
        return this.captureWriter;
    }

    /** Get line indentation at start of captured subtree, null if not capturing.
     */
    public StringBuilder getIndentAtCapture() {
        return this.indentAtCapture;
    }

    /** Get attributes for the current node */
    public Map<String, String> getCurrentAttributes() {
        return this.currentAttrs.get(this.current);
    }

    /** Lookup namespace for dynamic prefix (e.g. NS in name attribute) and render named attribute
     * w/ resolved prefix
     */
    public String getAttributeInNS(String namespace, String name) {
        // Prefer the document namespace map, else fall back to an xmlns:p declaration on the node
        // itself; with several matches the last one wins. Null when the node has no attributes.
        String value = null;
        Map<String, String> attrs = getCurrentAttributes();
        String prefix = getSAXTransformer().getNSMap().getPrefix(namespace);
        if (attrs != null && prefix == null) {
            // Didn't find a declared prefix for namespace, check attributes
            for (Map.Entry<String, String> e : attrs.entrySet()) {
                if (e.getKey().startsWith("xmlns:") && namespace.equals(e.getValue())) {
                    prefix = e.getKey().substring("xmlns:".length());
                }
            }
        }
        if (attrs != null && prefix != null) {
            value = attrs.get(String.format("%s:%s", prefix, name));
        }
        return value;
    }

    void handleCallbacks(CallbackState state, SAXTransformer transformer) throws IOException {
        this.state = state;
        // lookupCallbacks may return null, meaning no callbacks for this node.
        List<CallbackMetaData> callbacks = this.callbackHandler.lookupCallbacks(current, this);
        if (callbacks != null) {
            this.logDebug("Found %d callback%s in %s", callbacks.size(), callbacks.size() > 1 ? "s" : "",
                          this.keyPathAware ? getCurrentKeyPath() : transformer.getCurrentPath());
            for (CallbackMetaData callback : callbacks) {
                // A callback runs only when its direction equals this transformer's direction or
                // is BOTH; a LOCAL callback therefore matches only a LOCAL transformer.
                if (callback != null &&
                    (callback.direction == this.direction || callback.direction == TransformDirection.BOTH)) {
                    if (callback.states.contains(state)) {
                        this.logDebug("Calling callback in %s", transformer.getCurrentPath());
                        callback.invoke(this);
                    }
                    // Capture starts after this callback's own ENTER_NODE call and whether or not
                    // ENTER_NODE is among its states; only one capture may be active at a time.
                    if (state == CallbackState.ENTER_NODE && callback.states.contains(CallbackState.CAPTURE_SUBTREE)) {
                        // Nested capture subtrees not supported
                        String capturingSubTree = transformer.getCapturingPath();
                        if (capturingSubTree != null) {
                            throw new RuntimeException(String.format("Already capturing subtree %s, nested capture from %s at %s not supported",
                                                                     capturingSubTree, callback.name, transformer.getCurrentPath()));
                        }
                        this.logDebug("Start capture in %s", transformer.getCurrentPath());
                        this.captureWriter = new StringWriter();
                        this.captureNode = current;
                        this.captureQPath = this.currentQPath;
                        this.captureKeyPath = this.currentKeyPath;
                        transformer.captureSubtree(this.captureWriter);
                        // Copy indentation at this level, SAXTransformer will update its own
                        // buffer as it continues parsing
                        this.indentAtCapture = new StringBuilder(transformer.currentCharacters());
                    }
                }
            }
        }
    }

    @Override
    public void enterDocument(SAXTransformer transformer) throws IOException {
        this.transformer = transformer;
        this.callbackHandler.startXMLTransform(this, transformer);
    }

    private boolean checkMatchKeyTransform(SAXTransformer transformer, SchemaNode nextKey) throws IOException {
        boolean didCall = false;
        if (nextKey != null) {
            this.state = CallbackState.KEY_TRANSFORM;
            List<CallbackMetaData> callbacks = this.callbackHandler.lookupCallbacks(nextKey, this);
            if (callbacks != null) {
                for (CallbackMetaData callback : callbacks) {
                    if (callback != null &&
                        (callback.direction == this.direction || callback.direction == TransformDirection.BOTH) &&
                        callback.states.contains(CallbackState.KEY_TRANSFORM)) {
                        this.logDebug("Found match-key callback in %s", transformer.getCurrentPath());
                        SchemaNode current = this.current;
                        try {
                            // Temporarily set current node to the key node while invoking the callback
                            this.current = nextKey;
                            callback.invoke(this);
                            didCall = true;
                        } finally {
                            this.current = current;
                        }
                    }
                }
            }
        }
        return didCall;
    }

    private void updateListKP() {

        // Compare before appending the keys: if a capture started on this very list node, its
        // saved key path must also pick up the keys, so CAPTURE_SUBTREE callbacks see the list
        // instance and not just the list name.
        boolean capturingThisList = this.currentKeyPath.equals(this.captureKeyPath);

        // Keys are only known once the first non-key child arrives or the list ends, so they are
        // appended late; e.g. "/a/l" with keys name=x, id=2 becomes "/a/l{x 2}".
        this.currentKeyPath += getKPKeyList((SchemaList) this.lastModeledParent);

        if (capturingThisList) {
            this.captureKeyPath = this.currentKeyPath;
        }
        this.logDebug("Enter list instance: " + this.currentKeyPath);
    }

    @Override
    public void enterNode(SAXTransformer transformer, String currentPath, Map<String, String> attributes)
                        throws IOException {
        String ns = null;
        String tag = transformer.getTag();

        // Resolve namespace from element prefix, or default namespace if unprefixed
        boolean isPrefixed = false;
        if (namespaceAware) {
            String qTag = transformer.getQTag();
            int colonIndex = qTag.indexOf(':');
            isPrefixed = colonIndex > -1;
            String prefix = isPrefixed ? qTag.substring(0, colonIndex) : "";
            ns = transformer.getNSMap().getURI(prefix);
        } else {
            // Note: Third party data namespace will creep in w/o namespaceAware checks
            ns = transformer.getURI();
        }

        // Use the configured namespace when none resolves, or for an unprefixed top node even if a
        // default namespace is declared. Declaring it as the default prefix lets later unprefixed
        // children resolve to it.
        if ((ns == null || (this.current == this.startNode && !isPrefixed)) && this.topNamespace != null) {
            // Fall back to configured top namespace
            ns = this.topNamespace;
            transformer.getNSMap().declarePrefix("", ns);
        }

        if (this.current != null) {
            this.lastModeledParent = this.current;
            logDebug("In %s (%s) find : %s %s", this.current.getName(), this.current.getNamespace(), ns, tag);
            this.current = this.current.findChild(ns, tag, true);
        } else if (this.unmodeledWriter == null){  // No root, lookup module schema by namespace
            try {
                logDebug("Lookup namespace at top: %s", ns);
                SchemaModule module = schemaStore.getModuleByNamespace(ns);
                if (module != null) {
                    this.current = module.findChild(tag, true);
                } else {
                    // Note: Continue processing at top w/ updated namespace, i.e. unmodeledNamespace
                    logDebug("Failed namespace lookup");
                    this.unmodeledNamespace = ns;
                }
            } catch (Exception e) {
                throw new IOException(String.format("Error looking up root node %s (ns: %s) : %s", tag, ns, e.getMessage()), e);
            }
            if (this.startNode == null) {
                // Initialize startNode if not initialized from constructor
                this.startNode = current;
            }
        }

        // An excluded namespace node is handled like unmodeled data: current becomes null and the
        // branch below captures the whole subtree.
        if (this.current != null && excludedNamespaces.contains(this.current.getNamespace())) {
            this.currentlyExcludingNS = this.current.getNamespace();
            // Drop current and descendant nodes in namespace scope
            this.current = null;
        }
        if (this.current != null) {
            if (namespaceAware) {
                this.currentQPath = String.format("%s/%s", this.currentQPath, this.current.getPathQName(false));
            }
            if (keyPathAware) {
                SchemaLeaf nextKey = null;
                // Keys are expected in schema order: nextKey picks the key at index keyMap.size(),
                // so the first child that is not that key ends key reading.
                if (this.readingKeys) {
                    nextKey = nextKey((SchemaList) this.lastModeledParent);
                    if (nextKey != null) {
                        logDebug("Get next key in : %s", currentKeyPath);
                        // A non-key child arrived while keys are pending. First try a
                        // KEY_TRANSFORM callback, then schema defaults; missing keys are not
                        // reported while any capture is active.
                        if (!tag.equals(nextKey.getName())) {
                            // Non-key child found while keys are pending
                            if (!checkMatchKeyTransform(transformer, nextKey) &&
                                !hasAllListKeys((SchemaList) lastModeledParent, true) &&
                                transformer.getCapturingPath() == null) {
                                String msg = String.format("Missing key '%s' in %s, found tag %s",
                                                           nextKey.getName(), transformer.getCurrentPath(), tag);
                                if (this.abortOnMissingKeys) {
                                    throw new IOException(msg);
                                }
                                logDebug(msg);
                                this.callbackHandler.handleMissingKey(this, (SchemaList) lastModeledParent, nextKey);
                            }
                            logDebug("Did read all (incl. defaults)");
                            this.readingKeys = false;
                        }
                    } else {
                        logDebug("All keys read in : %s", currentKeyPath);
                        this.readingKeys = false;
                    }

                    // Just passed list w/ keys, update key path
                    if (!readingKeys) {
                        updateListKP();
                    }
                }
                boolean isList = this.current instanceof SchemaList;
                if (isList) {
                    SchemaList list = (SchemaList) this.current;
                    int numKeys = list.getKeyNames().length;
                    if (numKeys > 0) {
                        logDebug("Enter list node %s : %s (%d keys)", this.current.getNamespace(), tag, numKeys);
                        // Keyed list, initialize key map and start reading keys
                        this.currentLists.put(this.current, new HashMap<String, String>());
                        this.readingKeys = true;
                    }
                }

                // List node, or no keys pending - add to key path
                if (isList || !readingKeys) {
                    if (namespaceAware) {
                        this.currentKeyPath = String.format("%s/%s", this.currentKeyPath, this.current.getPathQName(false));
                    } else {
                        this.currentKeyPath = this.currentKeyPath + "/" + transformer.getQTag();
                    }
                    logDebug("Enter node %s", this.currentKeyPath);
                }
            }

            // Cloning attrs, SAXTransformer reuses and refers to a one global attribute map
            Map<String, String> attrs = transformer.getCurrentAttributes();
            if (!attrs.isEmpty()) {
                Map<String, String> savedAttrs = new LinkedHashMap<>();
                savedAttrs.putAll(attrs);
                this.currentAttrs.put(this.current, savedAttrs);
            }
            handleCallbacks(CallbackState.ENTER_NODE, transformer);

            // The leaf's output is diverted into leafWriter so wroteEndNode can drop it if it
            // equals the default; any outer capture path is saved to be resumed.
            if (trimLeafDefaults && this.current instanceof SchemaLeaf &&
                ((SchemaLeaf) this.current).getDefault() != null) {
                // Leaf with default value, capture it so it can be trimmed in wroteEndNode()
                logDebug("Found leaf which has default value '%s'", ((SchemaLeaf) this.current).getDefault());
                // Save capture path before redirecting to leaf writer
                this.saveCapturePath = transformer.getCapturingPath();
                // Start capture to trim leaf data (if default)
                this.leafWriter = new StringWriter();
                transformer.startCapture(leafWriter);
            }
        } else if (this.unmodeledWriter == null) {
            // Unmodeled subtree, capture it from its top node
            this.saveCapturePath = transformer.getCapturingPath();
            this.unmodeledWriter = new StringWriter();
            this.unmodeledTopNode = tag;
            // Associate subtree with the same namespace
            this.unmodeledNamespace = ns;
            // Capture subtree for opaque replay from unmodeledWriter StringWriters buffer
            transformer.captureSubtree(unmodeledWriter);
        }
    }

    /** Filter excluded namespaces from attributes before calling SAXTransformerHandler.renderAttributes(...) */
    @Override
    public StringBuilder renderAttributes(SAXTransformer transformer, String currentPath, Map<String, String> attributes) {
        // Drop attributes in an excluded namespace's prefix as well as that prefix's xmlns
        // declaration.
        if (!attributes.isEmpty()) {
            for (String ens : this.excludedNamespaces) {
                String prefix = transformer.getNSMap().getPrefix(ens);
                List<String> names = new ArrayList<String>(attributes.keySet());
                for (String name : names) {
                    if (name.startsWith(prefix + ":") || name.equals("xmlns:" + prefix)) {
                        attributes.remove(name);
                    }
                }
            }
        }
        // Only prefixed declarations are merged, and only into the top node; a default xmlns on
        // the wrapper is not copied.
        if (this.mergeWrapperNSDecls && transformer.isTopNode()) {
            // See mergeWrapperNSDecls decl, for details
            for (Map.Entry<String, String> e : transformer.getWrapperAttributes().entrySet()) {
                String name = e.getKey();
                if (name.startsWith("xmlns:")) {
                    attributes.put(name, e.getValue());
                }
            }
        }
        return SAXTransformerHandler.super.renderAttributes(transformer, currentPath, attributes);
    }

    @Override
    public void wroteStartNode(SAXTransformer transformer, String currentPath) throws IOException {
        if (this.current != null) {
            handleCallbacks(CallbackState.WROTE_START, transformer);
        }
    }

    @Override
    public void exitNode(SAXTransformer transformer, String currentPath) throws IOException {
        if (this.current != null) {
            // A list with no non-key children never reaches the key check in enterNode, so
            // complete the keys here, filling in defaults, before EXIT_NODE callbacks run and see
            // the key path.
            if (keyPathAware && this.readingKeys && currentLists.get(current) != null && hasAllListKeys((SchemaList)this.current, this.readingKeys)) {
                this.readingKeys = false;
                logDebug("All keys read in : %s (empty)", this.currentKeyPath);
                updateListKP();
            }
            handleCallbacks(CallbackState.EXIT_NODE, transformer);
            // Process leaf value
            if (this.current instanceof SchemaLeaf) {
                // Order matters: trim first, then canonicalize, then validate, so validation sees
                // the final value.
                String value = transformer.currentCharacters().toString();
                if (trimLeafValues) {
                    value = value.trim();
                    transformer.currentCharacters().setLength(0);
                    transformer.currentCharacters().append(value);
                }
                if (canonicalizeIdRefs) {
                    String canonical = canonicalizeIdRef(value, true);
                    if (canonical != null) {
                        value = canonical;
                    }
                }
                if (validateLeafValues && !validateCurrentLeaf(value)) {
                    this.callbackHandler.handleInvalidValue(this, (SchemaLeaf) this.current, value);
                }
                this.currentLeafValue = value;
                logDebug("Read leaf value '%s'", currentLeafValue);
            }
            if (keyPathAware) {
                // Only keyed lists get a map in currentLists, so this identifies a keyed list
                // being exited.
                if (this.currentLists.get(this.current) != null) {
                    SchemaList currentList = (SchemaList)this.current;
                    if (readingKeys && hasAllListKeys(currentList, readingKeys)) {
                        this.readingKeys = false;
                        logDebug("All keys read in : %s (empty)", this.currentKeyPath);
                        updateListKP();
                    }

                    logDebug("Exit list : %s", this.currentKeyPath);
                    // Keys still missing when the list closes: give KEY_TRANSFORM a last chance,
                    // then abort or report through handleMissingKey.
                    if (readingKeys) {
                        if (checkMatchKeyTransform(transformer, nextKey(currentList))) {
                            // Key complete
                        } else {
                            String msg = String.format("Incomplete list node, missing key(s) in %s (%s:%d)",
                                                       transformer.getCurrentPath(), this.current.getYstmt().fileName, this.current.getYstmt().stmtStartLine);
                            if (this.abortOnMissingKeys) {
                                throw new IOException(msg);
                            }
                            this.callbackHandler.handleMissingKey(this, currentList, nextKey(currentList));
                            logDebug(msg);
                        }
                    }
                    if (!readingKeys) {
                        // Only strip the "{...}" part when updateListKP appended it; while keys
                        // were still pending no braces were added. The "/l" segment itself is
                        // removed later in wroteEndNode, e.g. "/a/l{x 2}" becomes "/a/l" here and
                        // "/a" there.
                        this.currentKeyPath = this.currentKeyPath.substring(0, this.currentKeyPath.lastIndexOf('{'));
                    }
                    this.readingKeys = false;
                    this.currentLists.remove(this.current);
                } else if (readingKeys) {
                    // TODO: Rewrite as getKeyTag()
                    String nextKeyTag = transformer.getTag();
                    logDebug("Reading next key : %s", nextKeyTag);
                    // Store the key value in the enclosing list's map under the element tag when
                    // the key leaf ends, after any trimming or canonicalization above has
                    // rewritten the character buffer.
                    this.currentLists.get(this.current.getParent())
                        .put(nextKeyTag, transformer.currentCharacters().toString());
                }
            }
        }
    }

    @Override
    public void wroteEndNode(SAXTransformer transformer, String currentPath) throws IOException {
        if (this.current != null) {
            if (this.leafWriter != null) {
                // Leaf w/ default value, reset/restart capture
                String defaultValue = ((SchemaLeaf) this.current).getDefault();
                // currentLeafValue was set in exitNode after trimming and canonicalization, so the
                // comparison uses the processed value.
                boolean trimLeaf = this.currentLeafValue.equals(defaultValue);
                logDebug("Current leaf will be trimmed %s", trimLeaf);
                // Resume the outer capture before writing the kept leaf, so the leaf text still
                // ends up in that capture.
                if (this.saveCapturePath != null) {
                    transformer.restartCapture(this.saveCapturePath, this.captureWriter);
                } else {
                    transformer.endCapture();
                }
                if (!trimLeaf) {
                    transformer.writeRaw(this.leafWriter.toString());
                }
                this.leafWriter = null;
                this.currentLeafValue = null;
            }
            handleCallbacks(CallbackState.WROTE_END, transformer);
            if (keyPathAware && !this.readingKeys) {
                logDebug("Exit node : %s", this.currentKeyPath);
                this.currentKeyPath = this.currentKeyPath.substring(0, this.currentKeyPath.lastIndexOf('/'));
            }
            if (namespaceAware) {
                this.currentQPath = this.currentQPath.substring(0, this.currentQPath.lastIndexOf('/'));
            }

            this.currentAttrs.remove(this.current);
            // Step back up one level; lastModeledParent follows so the next sibling is looked up
            // under the same parent.
            this.current = this.current.getDataParent();
            this.lastModeledParent = this.current;
        }
    }

    @Override
    public void capturedSubTree(SAXTransformer transformer, Writer captureWriter, String currentPath) throws IOException {
        // A non-null unmodeledWriter means this capture was started for unmodeled data in
        // enterNode; otherwise it is a CAPTURE_SUBTREE started in handleCallbacks.
        if (this.unmodeledWriter != null) {
            this.lastUnmodeled = this.unmodeledWriter.getBuffer();
            this.unmodeledWriter = null;

            // Return parent node where unmodeled subtree was detected, i.e. where lastModeledParent is currently pointing
            this.current = this.lastModeledParent;
            // If last modeled parent is AnyXML node, don't invoke callback. See handleAnyXML below
            boolean isAnyXML = ((this.lastModeledParent instanceof SchemaAnyXML) ||
                                (this.lastModeledParent instanceof SchemaAnyData));

            // Notify client of unmodeled subtree
            if (isAnyXML) {
                // anyxml and anydata content goes only to handleAnyXML; UNMODELED_SUBTREE
                // callbacks and handleUnmodeled are not called for it.
                this.callbackHandler.handleAnyXML(this, ((StringWriter)captureWriter).getBuffer());
            } else {
                handleCallbacks(CallbackState.UNMODELED_SUBTREE, transformer);
                this.callbackHandler.handleUnmodeled(this);
            }

            // Clear any excluded namespace on unmodeled subtree
            this.currentlyExcludingNS = null;

            // Restore capture interrupted by unmodeled subtree
            if (this.saveCapturePath != null) {
                transformer.restartCapture(this.saveCapturePath, this.captureWriter);
            }

            // Nothing is replayed when filterUnmodeled is set or the captured subtree is empty.
            if (!filterUnmodeled && this.lastUnmodeled.length() > 0) {
                // Replay unmodeled subtree to primary output, anyxml data wrapped in a CDATA block
                if (isAnyXML) {
                  transformer.writeRaw("<![CDATA[");
                }
                transformer.writeRaw(this.lastUnmodeled);
                if (isAnyXML) {
                    transformer.writeRaw("]]>");
                }

            }
        } else {
            // Captured subtree, callbacks are performed on captureNode
            this.current = this.captureNode;
            // Callbacks run with the paths saved at capture start; the current paths are restored
            // afterwards even if a callback throws.
            String saveKP = this.currentKeyPath;
            String saveQP = this.currentQPath;
            try {
                // Use key path and qualified path from start of capture
                this.currentKeyPath = this.captureKeyPath;
                this.currentQPath = this.captureQPath;

                // Transform captured subtree
                handleCallbacks(CallbackState.CAPTURE_SUBTREE, transformer);
                this.captureKeyPath = null;
            } finally {
                this.currentAttrs.remove(this.current);
                // current moves to the captured node's data parent here.
                this.current = this.current.getDataParent();
                this.currentKeyPath = saveKP;
                this.currentQPath = saveQP;
                this.captureWriter = null;
                this.indentAtCapture = null;
            }
        }
    }
}
