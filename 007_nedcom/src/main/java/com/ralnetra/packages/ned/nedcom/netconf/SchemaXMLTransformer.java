package com.ralnetra.packages.ned.nedcom.netconf;

import com.grack.nanojson.JsonObject;
import com.grack.nanojson.JsonParser;
import com.grack.nanojson.JsonParserException;
import com.ralnetra.conf.ConfEnumeration;
import com.ralnetra.conf.ConfObject;
import com.ralnetra.maapi.MaapiSchemas;
import com.ralnetra.maapi.MaapiSchemas.CSNode;
import com.ralnetra.maapi.MaapiSchemas.CSSchema;
import com.ralnetra.ned.NedWorker;
import com.ralnetra.packages.ned.nedcom.NedLogger;
import com.ralnetra.packages.ned.nedcom.xml.SAXTransformer;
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
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Schema aware SAX event transformer.
 *  Use event callbacks to manipulate elements of an XML document.
 *  Callbacks controlled via meta-data extension.
 *  Specify which event to call a callback method for.
 *  Get callable context info via event.
 *
 * All the heavy lifting done by SAXTransformer, this is just the schema aware part.
 */
public class SchemaXMLTransformer implements SAXTransformerHandler {
    
    /** Take a callback in each state, possibly multiple time per node */
    public enum CallbackState {
        ENTER_NODE,
        WROTE_START,
        EXIT_NODE,
        WROTE_END, 
        CAPTURE_SUBTREE,
        UNMODELED_SUBTREE,
        KEY_TRANSFORM;
        /**
         * Names are separated by '|', case-insensitive, with '-' for '_'; "enter-node | wrote-end"
         * gives ENTER_NODE and WROTE_END. An unknown or empty name throws
         * IllegalArgumentException.
         */
        public static EnumSet<CallbackState>parse(String stateList) {
            EnumSet<CallbackState> states = EnumSet.noneOf(CallbackState.class);
            for (String s: stateList.split("\\|")) {
                s=s.trim().toUpperCase().replace('-','_');
                states.add(CallbackState.valueOf(s));
            }
            return states;
        }
    }

    /** Direction of the transformation */
    public enum TransformDirection {
        LOCAL,
        FROM_DEVICE,
        TO_DEVICE,
        BOTH;
        /**
         * Same spelling rules as CallbackState.parse; "from-device" gives FROM_DEVICE.
         */
        public static TransformDirection parse(String direction) {
            direction=direction.trim().toUpperCase().replace('-','_');
            return TransformDirection.valueOf(direction);
        }
    }

    /** How the arg/tail parameters to the transform should be passed to
        the callback */
    public enum TransformArg {
        STRING,
        JSON,
        NONE,
        ANY
    }

    /** SAX transformer, handles all events and pass them to the
     * SchemaXMLTransformer, which filters them and pass them on to
     * callback handler if found.
     */
    SAXTransformer transformer;
    /**
     * With no logger set, logDebug does nothing.
     */
    NedLogger log;

    /** The direction the transformation goes. Local, to, from or
        both to/from device. */
    TransformDirection direction;

    /** Last modeled node seen, the parent of any unmodeled subtree.
     */
    CSNode lastModeledParent;

    /** The base node corresponding to the path we start transform
     *  from.
     */
    CSNode startNode;
    /** The node we are currently processing.
     */
    CSNode current;
    /** Set to the schemas we are currently working on */
    MaapiSchemas schemas;

    /** When capturing a sub tree to be transformed we need to switch
        context and save node and paths */
    CSNode captureNode;

    /** While in capture mode "writes" in SAXTransformer are redirected here */
    StringWriter captureWriter;

    /** While in unmodeled mode "writes" in SAXTransformer are redirected here */
    StringWriter unmodeledWriter;

    /** Last captured unmodeled XML, similar to captureWriter */
    StringBuffer lastUnmodeled;

    /** The top node of last unmodeled subtree*/
    String unmodeledTopNode;

    /** Save indentation of stuff we are capturing so we can
     * reproduce any less indented changes.
     */
    StringBuilder indentAtCapture;

    /** Where the current callback gets invoked */
    CallbackState state;

    /** Interface the does the actual dirty stuff */
    CallbackHandler callbackHandler;

    /** Should we filter unmodeled nodes during callback. Not if a callback
        processes them.
     */
    boolean filterUnmodeled;

    /** Are we namespace aware or do we want simple tags. */
    boolean namespaceAware;

    /** By key path aware we mean that we have translated path like
        "/vlan/tag" into keypaths like "/vlan{2}/tag". With keypath
        aware false the simple "current node" paths are used, e.g
        "/vlan/tag". Namespace awareness affects both path types.
     */
    boolean keyPathAware;

    /** If true both leading and trailing whitespace are stripped from
        leaf values.
     */
    boolean trimLeafValues;

    /** If >0 this many outermost tags will be skipped */
    int stripLevels;

    /** The top name space for xml documents */
    String topNamespace;

    /** Capture path active when an unmodeled subtree started */
    String saveCapturePath;

    /** Keypaths, namespaces qualified (prefix:tag) if that is on, or
     *  simple path with tags only (no namespaces if not
     *  namespaceAware).
     */
    String currentQPath;
    String currentKeyPath;
    String captureQPath;
    String captureKeyPath;

    /** What NS we are ignoring, if any */
    String currentlyExcludingNS;

    /** Mapping for excluded namespaces we exclude the things that are
        "not it" on purpose, no warning
     */
    Set<String> excludedNamespaces;

    /** If the transformer is used in a NED the nedId is set to the current NED.
     *   Only nodes mounted for that NED are matched.
     */
    String nedId;

    /** Key values collected for the lists being entered */
    Map<CSNode, Map<String, String>> currentLists;
    /**
     * True from entering a keyed list until its keys are complete or the list ends.
     */
    boolean readingKeys;

    /**
     * The method must be public with parameters (SchemaXMLTransformer, CallbackMetaData);
     * createFromMetaData looks it up that way.
     */
    public static class ReflectedCallback implements Callback {
        Method method;
        Object callbackTarget;
        ReflectedCallback(Object callbackTarget, Method method) {
            this.callbackTarget=callbackTarget;
            this.method=method;
        };

        @Override
        public void call(SchemaXMLTransformer schemaTransformer, CallbackMetaData metaData) throws IOException {
            try {
                schemaTransformer.logDebug("Invoking xml-transform method '%s' for node %s (%s)",
                        method.getName(),
                        schemaTransformer.getSAXTransformer().getCurrentPath(),
                        schemaTransformer.getState());
                method.invoke(callbackTarget, schemaTransformer, metaData);
            } catch (IllegalAccessException e) {
                throw new IOException(String.format("Can't access xml-transform method '%s' for node %s",
                                 method.getName(), schemaTransformer.getSAXTransformer().getCurrentPath()));
            } catch (InvocationTargetException e) {
                String msg=String.format("Error calling xml-transform method '%s' for node %s : %s",
                                        method.getName(), schemaTransformer.getSAXTransformer().getCurrentPath(), e.getCause().getMessage());
                Exception ee=(e.getCause() instanceof Exception) ? (Exception)e.getCause() : null;
                throw new IOException(msg, e.getCause());
            }
        }
    }
    /** Carrier of meta data / declaration for an xml-transform 
     * 
     * Can be created by a callback, e.g. hand crafted or imported
     * from a declaration in the meta-data.
     */
    public static class CallbackMetaData {
        /**
         * The callback we want to call for the functions below. */
        Callback callback;
        
        /** The direction of the transform */
        public final TransformDirection direction;
        
        /** The states the callback is called in */
        public final EnumSet<CallbackState> states;
        
        /** The optional json argument, e.g. {"foo" : 42}
         * 
         * Fetched with getArgv() if XMLTransformMethod has argType=JSON
         */
        JsonObject argv;
        
        /** The optional single string argument
         * 
         * Fetched with getSingleArg() if XMLTransformMethod has argType=STRING
         */
        String singleArgument;
        /**
         * ANY when built from fields; createFromDefinition copies it from the definition.
         */
        TransformArg argType;

        /** Create with all fields, argument type defaults to ANY */
        CallbackMetaData(Callback callback, TransformDirection direction, EnumSet<CallbackState>states, JsonObject argv) {
            this.callback  = callback;
            this.direction = direction;
            this.states    = states;
            this.argv      = argv;
            argType        = TransformArg.ANY;
        }

        /** Useful to create callbacks without reflection */
        public CallbackMetaData(Callback callback, EnumSet<CallbackState> states) {
            this(callback, TransformDirection.LOCAL, states);
        }

        /** Useful to create callbacks without reflection */
        CallbackMetaData(Callback callback, TransformDirection direction, EnumSet<CallbackState>states) {
            this(callback, direction, states, null);
        }
        /** Calls the given method on callbackTarget by reflection */
        CallbackMetaData(Object callbackTarget, Method method, TransformDirection direction, EnumSet<CallbackState> states, JsonObject argv) {
            this(new ReflectedCallback(callbackTarget, method), direction, states, argv);
        }

        /** Get first argument as json.
         */
        public JsonObject getArgv() {
            // ANY allows both accessors; the value is null if no argument was parsed.
            if (argType != TransformArg.JSON && argType != TransformArg.ANY)
                throw new RuntimeException(String.format("Can't access json argv, declared argument type is %s",
                        argType));
            return argv;
        }
        
        /** Get first argument as a single string.
         */
        public String getSingleArg() {
            if (argType != TransformArg.STRING && argType != TransformArg.ANY)
                throw new RuntimeException(String.format("Can't access single arg, declared argument type is %s",
                        argType));
            return singleArgument;
        }

        /**
         * A missing field aborts the whole declaration, with the node path in the message.
         */
        private static String getDeclField(JsonObject jsonDecl, String fieldName, String path) {
            var fieldValue = jsonDecl.getString(fieldName);
            if (fieldValue == null) {
                throw new RuntimeException(String.format("Missing field '%s' in xml-transform for node %s", fieldName, path));
            }
            return fieldValue;
        }

        /** Create a copy with the metaValue string, can be a single
         * string arg either json.
         */
        public static CallbackMetaData createFromDefinition(String name, CallbackMetaData definition, String metaValue, String path) {
            // The copy shares callback, direction and states with the definition; only the
            // argument is per node. For JSON the value must be an object, e.g. {"foo" : 42}; for
            // NONE any value is rejected.
            CallbackMetaData copy = new CallbackMetaData(definition.callback, definition.direction, definition.states);
            copy.argType = definition.argType;
            if (metaValue != null) {
                switch (definition.argType) {
                case JSON:
                    try {
                        copy.argv = (JsonObject)JsonParser.object().from(metaValue);
                    } catch (JsonParserException e) {
                        throw new RuntimeException(String.format("Invalid json-argument \"%s\" to custom xml-transfrom '%s' in node %s: %s",
                                metaValue, name, path, e.getMessage()));
                    }
                    break;
                case STRING:
                    copy.singleArgument = metaValue;
                    break;
                case NONE:
                    throw new RuntimeException(String.format("Invalid argument '%s', expected none, to custom xml-transfrom '%s' in node %s",
                            metaValue, name, path));
                case ANY:
                default:
                    // just storing the String
                    copy.singleArgument = metaValue;
                }
            } else if (definition.argType != TransformArg.NONE && definition.argType != TransformArg.ANY){
                throw new RuntimeException(String.format("No argument given, expected %s, to custom xml-transfrom '%s' in node %s",
                        definition.argType, name, path));
            }

            return copy;
        }

        /** Create from String parameters after parsing metaData,
         *  declaration prefixed 'xml-transform' : json
         * 
         * callbackTarget - The object instance we call the method on
         * metaData       - map with all meta data
         * path           - path for error message
         */
        public static CallbackMetaData createFromMetaData(Object callbackTarget, Map<String,String> metaData, String path) {
            CallbackMetaData callback=null;
            if (metaData != null) {
                String transformDecl=metaData.get("xml-transform");
                if (transformDecl != null) {
                    String methodName=null;
                    try {
                        JsonObject jsonDecl=(JsonObject)JsonParser.object().from(transformDecl);
                        methodName=getDeclField(jsonDecl, "method", path);
                        String direction=getDeclField(jsonDecl, "direction", path);
                        String stateList=getDeclField(jsonDecl, "state", path);
                        JsonObject argv=jsonDecl.getObject("argv", null);
                        Class<?>[] cbArgs = {SchemaXMLTransformer.class, CallbackMetaData.class};
                        // Unknown direction or state names throw IllegalArgumentException
                        // directly, not wrapped in the messages below.
                        callback = new CallbackMetaData(callbackTarget
                                , callbackTarget.getClass().getMethod(methodName, cbArgs)
                                , TransformDirection.parse(direction)
                                , CallbackState.parse(stateList)
                                , argv);
                    } catch (NoSuchMethodException e) {
                        throw new RuntimeException(String.format("Can't find xml-transform method '%s' for node %s", methodName, path));
                    } catch (JsonParserException e) {
                        throw new RuntimeException(String.format("Invalid xml-transform in meta-data for node %s : %s", path, e.getMessage()));
                    }
                }
            }
            return callback;
        }
        
        void invoke(SchemaXMLTransformer schemaTransformer) throws IOException {
            callback.call(schemaTransformer, this);
        }
        
    };

    /** Declaration of an xml-transform callback method
     */
    @Target({ElementType.METHOD})
    @Retention(RetentionPolicy.RUNTIME)
    public @interface XMLTransformMethod {
        String name();
        TransformDirection direction();
        CallbackState[] states();
        // Defaults to NONE here, while the field constructor of CallbackMetaData defaults to ANY.
        TransformArg argType()  default TransformArg.NONE;
    }

    public interface Callback {
        public void call(SchemaXMLTransformer schemaTransformer, CallbackMetaData metaData) throws IOException;
    }

    /** Interface for lookup of callbacks.
     */
    public interface CallbackHandler {

        default public void startXMLTransform(SchemaXMLTransformer schemaTransformer, SAXTransformer transformer) throws IOException {};

        /** called when an unmodeled node was received.
         */
        default public void handleUnmodeled(SchemaXMLTransformer schemaTransformer) {};

        /** Find callback metaData (if any) for a CSNode, or null */
        public List<CallbackMetaData> lookupCallbacks(CSNode node, SchemaXMLTransformer schemaTransformer) throws IOException;
    };

    /** Transformer for one document.
     *
     * Only callbacks declared for the given direction, or for BOTH,
     * are called.
     */

    public SchemaXMLTransformer(MaapiSchemas schemas, CSNode startNode, CallbackHandler callbackHandler) {
        // LOCAL direction, so only LOCAL and BOTH callbacks run.
        this(schemas, startNode, callbackHandler, TransformDirection.LOCAL);
    }
    public SchemaXMLTransformer(MaapiSchemas schemas, CSNode startNode, CallbackHandler callbackHandler, TransformDirection direction) {
        this.schemas     = schemas;
        this.startNode   = startNode;
        this.current     = startNode;
        this.callbackHandler = callbackHandler;
        this.direction   = direction;
        this.filterUnmodeled = false;
        namespaceAware   = true;
        stripLevels      = 0;
        trimLeafValues   = false;
        currentQPath="";
        excludedNamespaces = new HashSet<String>();
        // The casts through Object keep the instanceof legal whatever NedWorker's relation to
        // Thread; outside a NED worker thread nedId stays null and no mount id filter applies.
        Thread thread = Thread.currentThread();
        nedId =  ((Object) thread instanceof NedWorker) ? ((NedWorker) (Object) thread).getNedId() : null;
        // Also creates the key map and sets the key path to "", so a transformer is key path aware
        // unless told otherwise.
        setKeypathAware(true);
    }

    /** Default is to keep unmodeled nodes. If callbackHandler
        handles unmodeled it can ask to filter them */
    public void setFilterUnmodeled(boolean filterUnmodeled) {
        this.filterUnmodeled = filterUnmodeled;
    }

    public Set<String> getExcludedNamespaces() {
        return excludedNamespaces;
    }

    public String getCurrentlyExcludingNS() {
        return currentlyExcludingNS;
    }
    public void setNamespaceAware(boolean namespaceAware) {
        this.namespaceAware = namespaceAware;
    }

    @Override
    public boolean isNamespaceAware() {
        return namespaceAware;
    }

    /** Strip the outermost wrapper tag
     */
    public void setStripWrapper() {
        setStripWrappers(1);
    }
    /**
     * 0 strips nothing.
     */
    public void setStripWrappers(int stripLevels) {
        this.stripLevels = stripLevels;
    }
    /** Number of outermost wrapper tags to strip
     */
    @Override
    public int stripWrapperLevels() {
        return stripLevels;
    }

    /** Track key paths while transforming. Setting this false
     *  leaves the current key path unset.
     */
    public void setKeypathAware(boolean keyPathAware) {
        this.keyPathAware = keyPathAware;
        // Turning this off drops the key maps; hasAllListKeys, getKPKeyList and getKeys must then
        // not be called.
        currentLists = keyPathAware ? new HashMap<CSNode, Map<String, String>>() : null;
        currentKeyPath = keyPathAware ? "" : null;
    }

    /** Namespace used for tags that have no namespace
     */
    public void setTopNamespace(String namespace) {
        topNamespace = namespace;
    }

    public void setDebugLog(NedLogger log) {
        this.log=log;
    }

    /**
     * Debug helper, logs only if a logger is set.
     */
    private void logDebug(String format, Object ... args) {
        if (log != null) {
            log.debug(String.format(format, args));
        }
    }

    /**
     * A ConfEnumeration renders its label only once it has the node's type, so the type is set
     * before toString.
     */
    private String getStringValue(ConfObject value, CSNode node) {
        if (value instanceof ConfEnumeration) {
            // The ConfObject doesn't know its type
            ((ConfEnumeration) value).setCSType(node.getType());
        }
        return value.toString();
    }

    /**
     * Keys count as read in schema order; missing trailing keys pass only if each has a default.
     * With three keys, one read, and defaults on keys two and three the result is true, and with
     * fill the map then holds three entries; if key two has no default it is false. Without fill
     * the map stays short even when true.
     */
    public boolean hasAllListKeys(CSNode list, boolean fill) {
        Map<String,String> keyMap = currentLists.get(list);
        int[] keyArr = list.getNodeInfo().getKeys();
        boolean hasAllKeys;
        // No map (list not entered) or no keys in the schema gives false; a map with more entries
        // than keys also gives false.
        if (keyMap == null || keyArr == null)
            hasAllKeys=false;
        else if ((hasAllKeys = keyMap.size() == keyArr.length)==false
                && keyMap.size() < keyArr.length) {
            int sz = keyArr.length;
            int i;
            for (i = keyMap.size(); i < sz; i++) {
                CSNode key = list.getKey(i);
                if (key.getDefval()!=null) {
                    if (fill)
                        keyMap.put(key.getTag(), getStringValue(key.getDefval(), key));
                } else
                    break;
            }
            hasAllKeys=(i == sz);
        }
        return hasAllKeys;
    }

    /**
     * Joins key values in schema order, space separated, in braces; values 2 and Foo give "{2
     * Foo}". Expects the list's map to exist; a key missing from it is written as "null".
     */
    public String getKPKeyList(CSNode list) {
        Map<String, String> keyMap = currentLists.get(list);
        StringBuilder kpKeys=new StringBuilder();
        kpKeys.append("{");
        boolean first=true;
        for (CSNode key: list.getKeys()) {
            if (!first)
                kpKeys.append(" ");
            kpKeys.append(keyMap.get(key.getTag()));
            first=false;
        }
        kpKeys.append("}");
        return kpKeys.toString();
    }

    /**
     * Get key map for a list node.
     * @param list - the CS node for an YANG list
     * @return - null or a map from key name to string key
     */
    public Map<String, String> getKeys(CSNode list) {
        return currentLists.get(list);
    }

    /**
     * Next key of a list that is not yet read, or null.
     */
    private CSNode nextKey(CSNode list) {
        Map<String,String> keyMap = currentLists.get(list);
        int[] keyArr = list.getNodeInfo().getKeys();
        if (keyMap != null && keyArr != null && keyMap.size() < keyArr.length) {
            return list.getKey(keyMap.size());
        }
        return null;
    }

    /** Strip extra white space (inc. new lines) from leaf values.
     */
    public void setTrimLeafValues(boolean trimLeafValues) {
        this.trimLeafValues = trimLeafValues;
    }

    public SAXTransformer getSAXTransformer() {
        return transformer;
    }

    /** The CS node we are looking at right now.
     */
    public CSNode getCurrent() {
        return current;
    }

    /** Latest "chunk" of collected characters in current tag
     */
    public StringBuilder getCurrentText() {
        return transformer.currentCharacters();
    }

    /** The current path we are standing in, most handy in callbacks.
     * Will contain key info.
     */
    public String getCurrentKeyPath() {
        return currentKeyPath;
    }

    /** The current path with prefix qualified tags, or the plain path
     * if not namespace aware.
     */
    public String getCurrentPrefixPath() {
        // currentQPath is built only when namespace aware, so the plain path is used otherwise.
        if (namespaceAware == false)
            return transformer.getCurrentPath();
        return currentQPath;
    }

    /**  Lastly seen namespace aware node, also valid if current is null
     */
    public CSNode getLastModeledParent() {
        return lastModeledParent;
    }

    /** Tag of the top node of the last unmodeled subtree
     */
    public String getUnmodeledTopNode() {
        return unmodeledTopNode;
    }

    /** Unmodeled XML
     */
    public StringBuffer getLastUnmodeled() {
        return lastUnmodeled;
    }

    /** Current callback status
     */
    public CallbackState getState() {
        return state;
    }

    /** Direction we are transforming to
     */
    public TransformDirection getDirection() {
        return direction;
    }

    public boolean isCapturing() {
        return transformer.getCapturingPath() != null;
    }

    /** The writer holding the captured subtree
     */
    public StringWriter getCaptured() {
        return captureWriter;
    }

    /** Indentation characters at the start of the capture
     */
    public StringBuilder getIndentAtCapture() {
        return indentAtCapture;
    }

    /** Find node and if any instantiate callbacks.
     * Called in a number of states but basically callbacks that work
     * on node as it looks in config or standard XML.
     */
    void handleCallbacks(CallbackState state, SAXTransformer transformer) throws IOException {
        // Set before the lookup so the handler and every callback can read it through getState.
        this.state=state;
        List<CallbackMetaData> callbacks = callbackHandler.lookupCallbacks(current, this);
        if (callbacks!=null) {
            logDebug("Found %d callback%s in %s", callbacks.size(), callbacks.size()>1?"s":"", keyPathAware?getCurrentKeyPath():transformer.getCurrentPath());
            for (CallbackMetaData callback: callbacks) {
                if (callback != null) {
                    // Only callbacks declared for this transformer's direction or for BOTH run; a
                    // transformer built with BOTH runs only BOTH callbacks.
                    if (callback.direction==direction || callback.direction==TransformDirection.BOTH) {
                        if (callback.states.contains(state)) {
                            logDebug("Calling callback in %s", transformer.getCurrentPath());
                            callback.invoke(this);
                        }
                        // A capture starts only on ENTER_NODE, after that callback's ENTER_NODE
                        // call, and only one at a time; a second one throws.
                        if (state == CallbackState.ENTER_NODE && callback.states.contains(CallbackState.CAPTURE_SUBTREE)) {
                            // Capture the subtree, the callback is called when it is complete
                            String capturingSubTree=transformer.getCapturingPath();
                            if (capturingSubTree!=null)
                                throw new RuntimeException(String.format("Already capturing subtree %s, nested capture from %s not supported", capturingSubTree, transformer.getCurrentPath()));
                            logDebug("Start capture in %s", transformer.getCurrentPath());
                            captureWriter = new StringWriter();
                            captureNode = current;
                            // Saved so the later CAPTURE_SUBTREE call sees the captured node's own
                            // paths.
                            captureQPath = currentQPath;
                            captureKeyPath = currentKeyPath;
                            transformer.captureSubtree(captureWriter);
                            // A copy of the text collected before the capture, kept as the
                            // indentation to reproduce.
                            indentAtCapture = new StringBuilder(transformer.currentCharacters());
                        }
                    }
                }
            }
        }
    }

    /*-- Stream based callbacks --*/

    @Override
    public void enterDocument(SAXTransformer transformer) throws IOException {
        this.transformer = transformer;
        callbackHandler.startXMLTransform(this, transformer);        
    }

    /**
     * Lets a KEY_TRANSFORM callback on the expected key stand in for a missing key tag. Returns
     * true if any callback ran, whether or not it added the key; state stays KEY_TRANSFORM
     * afterwards.
     */
    private boolean checkMatchKeyTransform(SAXTransformer transformer, CSNode nextKey) throws IOException {
        boolean didCall=false;
        if (nextKey != null) {
            state= CallbackState.KEY_TRANSFORM;
            List<CallbackMetaData> callbacks = callbackHandler.lookupCallbacks(nextKey, this);
            if (callbacks!=null) {
                for (CallbackMetaData callback: callbacks) {
                    if (callback != null
                            && (callback.direction==direction || callback.direction==TransformDirection.BOTH)
                            && callback.states.contains(CallbackState.KEY_TRANSFORM)) {
                        logDebug("Found match-key callback in %s", transformer.getCurrentPath());
                        // Set current node to the next key while calling
                        CSNode current=this.current;
                        try {
                            this.current = nextKey;
                            callback.invoke(this);
                            didCall = true;
                        } finally {
                            // current is put back even when the callback throws.
                            this.current=current;
                        }
                    }
                }
            }

        }
        return didCall;
    }

    /** Start an element, called for each XML node with path context of
        parent.
        Find CSNode (schemas) for current ns and tag.
        
        If the lookup fails or gives another namespace, the children of
        the last modeled node are searched for a match.
        
        If current is null and no unmodeled capture is in progress we capture
        the unexpected subtree in a StringWriter.
     */
    @Override
    public void enterNode(SAXTransformer transformer, String currentPath,
            Map<String, String> attributes) throws IOException {
        boolean lookupFailed=false;
        String ns = transformer.getURI();
        String tag = transformer.getTag();
        // Elements without a namespace fall back to topNamespace.
        if (ns==null)
            ns=topNamespace;
        if (current != null) {
            lastModeledParent = current;
            logDebug("In %s find : %s %s", current, ns, tag);
            // Inside a NED nothing below the ncs namespace is looked up by findCSNode; current
            // keeps the parent here, so only a tag in another namespace reaches the child scan
            // below.
            if ("http://tail-f.com/ns/ncs".equals(current.getXmlNS())
                    && nedId != null) {
                // Within a NED, no lookup below the ncs namespace
            } else {
                current = schemas.findCSNode(current, ns, tag);
            }
            lookupFailed = current==null;
        } else if (startNode==null) {
            /* No start node given, look up the root node from the
               namespace.
             */
            try {
                current=schemas.findCSNode(ns, "/"+tag);
            } catch (Exception e) {
                throw new IOException(String.format("Error looking up root node %s (ns: %s) : %s", tag, ns, e.getMessage()));
            }
            startNode=current;
        }
        
        // The test groups as (current set and in another namespace) or lookup failed; in both
        // cases the children of the last modeled parent are scanned for an exact tag and namespace
        // match.
        if (current != null && !current.getXmlNS().equals(ns) || lookupFailed) {
            if (current != null) {
                logDebug("MaapiSchemas.findCSNode failed: %s != %s, traversing children", current.getXmlNS(), ns);
            } else {
                logDebug("MaapiSchemas.findCSNode %s:%s not found, in %s:%s traversing children",
                        ns, tag, lastModeledParent.getXmlNS(), lastModeledParent.getTag());
            }
            // Look at children to find the node if not found or different
            boolean found=false;
            if (lastModeledParent.getChildren() != null) {
                for (CSNode c: lastModeledParent.getChildren()) {
                    List<String> mountId = c.getNodeInfo().getMountId();
                    if (tag.equals(c.getTag())
                            && ns.equals(c.getXmlNS())) {
                        /* When running in a NED, only match nodes
                         * mounted for this NED.
                         */
                        if (nedId == null
                                || nedId.equals(mountId.get(0))) {
                            current=c;
                            found=true;
                            logDebug("Searching all children rendered actual match");
                            break;
                        }
                    }
                }
            }
        }
        // A node in an excluded namespace is handled as unmodeled, so its subtree is captured
        // below; the namespace is kept until that subtree is finished.
        if (current != null && excludedNamespaces.contains(current.getXmlNS())) {
            currentlyExcludingNS=current.getXmlNS();
            current=null;
        }

        if (current != null) {
            if (namespaceAware) {
                CSSchema s = schemas.findCSSchema(current.getNSHash());
                String prefix= s.getPrefix();
                // e.g. "/if:interfaces" with prefix "if" and tag "interface" gives
                // "/if:interfaces/if:interface".
                currentQPath=String.format("%s/%s:%s", currentQPath, prefix, tag);
            }
            if (keyPathAware) {
                if (readingKeys) {
                    CSNode nextKey = nextKey(lastModeledParent);
                    if (nextKey != null) {
                        logDebug("Get next key in : %s", currentKeyPath);
                        // Keys are expected in schema order; any other tag means no more keys were
                        // given, so a key transform may supply them, else the remaining keys need
                        // defaults, else the document is rejected.
                        if (!tag.equals(nextKey.getTag())) {
                            // Not the next key, try a key transform or
                            // fill in default values of the remaining keys.
                            if (!checkMatchKeyTransform(transformer, nextKey) && !hasAllListKeys(lastModeledParent, true))
                                throw new IOException(String.format("Missing key %s in %s, found tag %s", nextKey.getTag(), transformer.getCurrentPath(), tag));
                            logDebug("Did read all (incl. defaults)");
                            readingKeys=false;
                        }
                    } else {
                        logDebug("All keys read in : %s", currentKeyPath);
                        readingKeys=false;
                    }
                    if (! readingKeys) {
                        // List instance complete
                        boolean capturingThisList=currentKeyPath.equals(captureKeyPath);
                        currentKeyPath=currentKeyPath+getKPKeyList(lastModeledParent);
                        if (capturingThisList)
                            captureKeyPath = currentKeyPath;
                        logDebug("Enter list instance: "+currentKeyPath);
                    }
                }
                // A keyless list gets no key map and no "{...}" suffix.
                int numKeys = current.getNodeInfo().getKeys() != null ? current.getNodeInfo().getKeys().length : 0;
                if (current.isList() && numKeys > 0) {
                    logDebug("Enter list node %s : %s (%d keys)", current.getXmlNS(), tag, numKeys);
                    // A fresh map per instance, replacing that of an earlier instance of the same
                    // list.
                    currentLists.put(current, new HashMap<String,String>());
                    readingKeys=true;
                } 
                // A list's own tag goes into the key path at once, but a key leaf read while
                // readingKeys is not appended; its value ends up in the "{...}" suffix instead.
                if (current.isList() || !readingKeys) {
                    if (namespaceAware) {
                        CSSchema s = schemas.findCSSchema(current.getNSHash());
                        String prefix= s.getPrefix();
                        currentKeyPath=String.format("%s/%s:%s", currentKeyPath, prefix, tag);
                    } else {
                        currentKeyPath=currentKeyPath+"/"+transformer.getQTag();
                    }
                    logDebug("Enter node %s", currentKeyPath);
                }
            }
            // Runs after the path updates, so ENTER_NODE callbacks see the node's own paths.
            handleCallbacks(CallbackState.ENTER_NODE, transformer);
        } else if (unmodeledWriter == null) {
            saveCapturePath = transformer.getCapturingPath();
            unmodeledWriter = new StringWriter();
            unmodeledTopNode = tag;
            transformer.captureSubtree(unmodeledWriter);
        }
    }

    /** Called after the start tag of the current modeled node has
     *  been written.
     */
    @Override
    public void wroteStartNode(SAXTransformer transformer, String currentPath) throws IOException {
        if (current != null) {
            handleCallbacks(CallbackState.WROTE_START, transformer);
        }
    }


    @Override
    public void exitNode(SAXTransformer transformer, String currentPath) throws IOException {
        if (current != null) {
            // EXIT_NODE callbacks run before trimming, so they see the leaf text as received.
            handleCallbacks(CallbackState.EXIT_NODE, transformer);
            if (trimLeafValues && current.isLeaf()) {
                String val = transformer.currentCharacters().toString();
                val = val.trim();
                transformer.currentCharacters().setLength(0);
                transformer.currentCharacters().append(val);
            }
            if (keyPathAware) {
                if (currentLists.get(current) != null) {
                    logDebug("Exit list : %s", currentKeyPath);
                    // A list instance that closes while keys are still being read, e.g. one
                    // holding only some keys, gets the same key transform or default fill before
                    // the error.
                    if (readingKeys && !checkMatchKeyTransform(transformer, nextKey(current)) && !hasAllListKeys(current, readingKeys))
                            throw new IOException(String.format("Incomplete list node, missing key(s) in %s", transformer.getCurrentPath()));
                    // The "{...}" suffix exists only when all keys were seen before a non-key
                    // child; e.g. "/x:vlan{2 Foo}" becomes "/x:vlan", and wroteEndNode then
                    // removes "/x:vlan".
                    if (!readingKeys) {
                        // Exiting list, so remove the "{1 Foo}" tail and leave "/vlan" in the keypath
                        currentKeyPath = currentKeyPath.substring(0, currentKeyPath.lastIndexOf('{'));
                    }
                    readingKeys=false;
                    currentLists.remove(current);
                } else if (readingKeys) {
                    // Actual key tag/values
                    String nextKeyTag=transformer.getTag();
                    logDebug("Reading next key : %s", nextKeyTag);
                    // The key value is stored in the parent list's map under its tag; with
                    // trimLeafValues it was trimmed just above. A repeated key tag overwrites the
                    // earlier value.
                    currentLists.get(current.getParentNode()).put(nextKeyTag, transformer.currentCharacters().toString());
                }
            }
        }
    }

    @Override
    public void wroteEndNode(SAXTransformer transformer, String currentPath) throws IOException {
        if (current != null) {
            handleCallbacks(CallbackState.WROTE_END, transformer);
            if (keyPathAware && !readingKeys) { // If we're instead reading keys, then we have already
                // ventured into the final node, so no need to shed anything.
                logDebug("Exit node : %s", currentKeyPath);
                // e.g. "/x:vlan{2}/x:name" becomes "/x:vlan{2}".
                currentKeyPath = currentKeyPath.substring(0, currentKeyPath.lastIndexOf('/'));
            }

            if (namespaceAware) {
                currentQPath = currentQPath.substring(0, currentQPath.lastIndexOf('/'));
            }
            current = current.getParentNode();
        }
    }

    @Override
    public void capturedSubTree(SAXTransformer transformer, Writer captureReaderIn, String currentPath) throws IOException {
        if (unmodeledWriter != null) {
            // Leaving an unmodeled subtree, give it to the callbacks
            // before it is written out
            lastUnmodeled = unmodeledWriter.getBuffer();
            unmodeledWriter = null;
            // The last modeled parent becomes current so its callbacks and handleUnmodeled apply
            // to the unmodeled subtree.
            current = lastModeledParent;
            handleCallbacks(CallbackState.UNMODELED_SUBTREE, transformer);
            // Let the handler process the unmodeled subtree
            callbackHandler.handleUnmodeled(this);
            currentlyExcludingNS=null;
            // lastUnmodeled is the writer's own buffer, so changes the handler makes through
            // getLastUnmodeled are what gets written; an empty buffer writes nothing.
            if (!filterUnmodeled && lastUnmodeled.length()>0) {
                // A parent without children is anyxml, wrap the content as CDATA
                boolean isAnyXML=lastModeledParent.getChildren()==null;
                if (isAnyXML)
                    transformer.writeRaw("<![CDATA[");
                transformer.writeRaw(lastUnmodeled);
                if (isAnyXML)
                    transformer.writeRaw("]]>");
            }
            // Resumes the capture that was active when the unmodeled subtree began, into the same
            // captureWriter.
            if (saveCapturePath != null) {
                // Resume the capture that was active before the unmodeled subtree
                transformer.restartCapture(saveCapturePath, captureWriter);
            }
        } else {
            // Restore the context of the captured node
            current = captureNode;
            String saveKP = currentKeyPath;
            String saveQP = currentQPath;
            try {
                currentKeyPath = captureKeyPath;
                currentQPath = captureQPath;
                handleCallbacks(CallbackState.CAPTURE_SUBTREE, transformer);
                captureKeyPath = null;
            } finally {
                // Afterwards the captured node's parent is current, also when a callback threw;
                // captureKeyPath is cleared only on success.
                current = current.getParentNode();
                currentKeyPath = saveKP;
                currentQPath = saveQP;
                captureWriter = null;
                indentAtCapture=null;
            }
        }
    }
}
