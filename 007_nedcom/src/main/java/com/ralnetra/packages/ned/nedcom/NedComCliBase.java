/*
 * Connects a YANG-driven CLI config parser to the NSO northbound API (maapi, CDB and Navu) for one
 * device connection. The default constructor sets up metadata and the module schema, resolving
 * each custom extension to a Java handler method. nedcomAutoConstructor then opens maapi, CDB and
 * ned-settings. newConnection and initNoConnect create the real subclass by reflection, obtain
 * platform info and publish it. Every parse goes through parseConfig, which builds a ParserContext
 * whose extension hits come back to callTarget and on to cached handler objects and methods.
 * Parsed device config is loaded into CDB as ConfXMLParam values through setValues or as XML
 * streamed through loadConfigStream.
 */
package com.ralnetra.packages.ned.nedcom;

import com.grack.nanojson.JsonObject;
import com.ralnetra.cdb.Cdb;
import com.ralnetra.cdb.CdbDBType;
import com.ralnetra.cdb.CdbSession;
import com.ralnetra.conf.ConfBinary;
import com.ralnetra.conf.ConfBool;
import com.ralnetra.conf.ConfBuf;
import com.ralnetra.conf.ConfDatetime;
import com.ralnetra.conf.ConfDecimal64;
import com.ralnetra.conf.ConfDottedQuad;
import com.ralnetra.conf.ConfEnumeration;
import com.ralnetra.conf.ConfException;
import com.ralnetra.conf.ConfHexList;
import com.ralnetra.conf.ConfHexString;
import com.ralnetra.conf.ConfIPv4;
import com.ralnetra.conf.ConfIPv4AndPrefixLen;
import com.ralnetra.conf.ConfIPv4Prefix;
import com.ralnetra.conf.ConfIPv6;
import com.ralnetra.conf.ConfIPv6AndPrefixLen;
import com.ralnetra.conf.ConfIPv6Prefix;
import com.ralnetra.conf.ConfInt16;
import com.ralnetra.conf.ConfInt32;
import com.ralnetra.conf.ConfInt64;
import com.ralnetra.conf.ConfInt8;
import com.ralnetra.conf.ConfList;
import com.ralnetra.conf.ConfOID;
import com.ralnetra.conf.ConfOctetList;
import com.ralnetra.conf.ConfPath;
import com.ralnetra.conf.ConfUInt16;
import com.ralnetra.conf.ConfUInt32;
import com.ralnetra.conf.ConfUInt64;
import com.ralnetra.conf.ConfUInt8;
import com.ralnetra.conf.ConfValue;
import com.ralnetra.conf.ConfXMLParam;
import com.ralnetra.conf.ConfXMLParamLeaf;
import com.ralnetra.conf.ConfXMLParamStart;
import com.ralnetra.conf.ConfXMLParamStop;
import com.ralnetra.conf.ConfXMLParamValue;
import com.ralnetra.maapi.Maapi;
import com.ralnetra.maapi.MaapiConfigFlag;
import com.ralnetra.maapi.MaapiException;
import com.ralnetra.maapi.MaapiOutputStream;
import com.ralnetra.maapi.MaapiSchemas;
import com.ralnetra.navu.NavuContainer;
import com.ralnetra.navu.NavuContext;
import com.ralnetra.navu.NavuException;
import com.ralnetra.navu.NavuLeaf;
import com.ralnetra.navu.NavuNode;
import com.ralnetra.ncs.ResourceManager;
import com.ralnetra.ncs.annotations.Resource;
import com.ralnetra.ncs.annotations.ResourceType;
import com.ralnetra.ncs.annotations.Scope;
import com.ralnetra.ncs.ns.Ncs;
import com.ralnetra.ned.CliSession;
import com.ralnetra.ned.NedCliBase;
import com.ralnetra.ned.NedCliBaseTemplate;
import com.ralnetra.ned.NedErrorCode;
import com.ralnetra.ned.NedException;
import com.ralnetra.ned.NedExpectResult;
import com.ralnetra.ned.NedMux;
import com.ralnetra.ned.NedTTL;
import com.ralnetra.ned.NedWorker;
import com.ralnetra.packages.ned.nedcom.NedComCliExtensions.LeafValueInjector;
import com.ralnetra.packages.ned.nedcom.NedComCliExtensions.ShutdownHandler;
import com.ralnetra.packages.ned.nedcom.NedCommonLib.NedDeviceModel;
import com.ralnetra.packages.ned.nedcom.NedCommonLib.NedState;
import com.ralnetra.packages.ned.nedcom.NedCommonLib.PlatformInfo;
import com.ralnetra.packages.ned.nedcom.NedCommonLib.SmartLicenseMetaData;
import com.ralnetra.packages.ned.nedcom.NedCommonLib.TransIdMethod;
import com.ralnetra.packages.ned.nedcom.NedLogger.Type;
import com.ralnetra.packages.ned.nedcom.Schema.CallbackMetaData;
import com.ralnetra.packages.ned.nedcom.Schema.DefaultXMLWriter;
import com.ralnetra.packages.ned.nedcom.Schema.DeleteAwareXMLWriter;
import com.ralnetra.packages.ned.nedcom.Schema.DisallowedTypes;
import com.ralnetra.packages.ned.nedcom.Schema.ExternalDataProvider;
import com.ralnetra.packages.ned.nedcom.Schema.Leaf;
import com.ralnetra.packages.ned.nedcom.Schema.ListNode;
import com.ralnetra.packages.ned.nedcom.Schema.Node;
import com.ralnetra.packages.ned.nedcom.Schema.ParserAnnotations;
import com.ralnetra.packages.ned.nedcom.Schema.ParserCallback;
import com.ralnetra.packages.ned.nedcom.Schema.ParserContext;
import com.ralnetra.packages.ned.nedcom.Schema.ParserDirection;
import com.ralnetra.packages.ned.nedcom.Schema.TreeContainer;
import com.ralnetra.packages.ned.nedcom.Schema.TreeDiff;
import com.ralnetra.packages.ned.nedcom.Schema.TreeLeaf;
import com.ralnetra.packages.ned.nedcom.Schema.TreeNode;
import com.ralnetra.packages.ned.nedcom.Schema.Ystmt;
import com.ralnetra.packages.ned.nedcom.Schema.YstmtHandler;
import com.ralnetra.packages.ned.nedcom.Schemas.PrefixedName;
import com.ralnetra.packages.ned.nedcom.Schemas.SchemaStore;
import com.ralnetra.packages.ned.nedcom.Schemas.SchemaType;
import com.ralnetra.packages.ned.nedcom.Schemas.SchemaTypeDecimal64;
import com.ralnetra.packages.ned.nedcom.Schemas.SchemaTypeDef;
import com.ralnetra.packages.ned.nedcom.Schemas.SchemaTypeEnumeration;
import com.ralnetra.packages.ned.nedcom.Schemas.SchemaTypeUnion;
import com.ralnetra.packages.ned.nedcom.interactor.Connector;
import com.ralnetra.packages.ned.nedcom.interactor.Console;
import com.ralnetra.packages.ned.nedcom.interactor.Interactor;
import com.ralnetra.packages.ned.nedcom.livestats.NedLiveStats;
import com.ralnetra.packages.ned.nedcom.livestats.NedLiveStatsException;
import com.ralnetra.packages.ned.nedcom.ssh.NedSSHClient;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Acts both as the driver instance and as the global ParserCallback: every parser context built by
 * newParserContext points its globalCallbackHandler at this object, so extension hits arrive in
 * callTarget.
 */
public class NedComCliBase
        extends NedCliBaseTemplate
        implements NedInterface, ParserCallback {

    public NedDiff nedDiff = null;
    public boolean useExtendedSession = false;

    public Connector connector; // set by connectDevice(), used by default setupDevice() to probe the device
    public com.ralnetra.packages.ned.nedcom.interactor.Console console;

    // number of lines per chunk in splitCLIDiffIntoChunks(), from ned-setting console/chunk-size
    public int maxConfigChunkSize = 1;

    /**
     * Recreated by nedcomAutoConstructor once ned-settings exist, so the logger built in the
     * default constructor is replaced for connected instances.
     */
    protected NedLogger log;

    /**
     * Filled in by NSOResourceWrapper during initMaapi, not by a constructor argument;
     * releaseResources sets it back to null.
     */
    public Maapi maapi;
    protected Cdb cdb;
    /**
     * Operational CDB session opened in nedcomAutoConstructor and ended in releaseResources.
     */
    public CdbSession cdbOper;

    public NedSettings nedSettings;
    public PlatformInfo platformInfo;
    /**
     * Chooses in getTransId between a custom id, a hash of the parsed model or an MD5 of the raw
     * text; read in resetCommonNedSettings, so it is refreshed on reconnect when settings change.
     */
    public TransIdMethod transIdMethod;
    /**
     * Set true by resetCommonNedSettings when extended-parser is auto or turbo-mode, and false for
     * any other accepted value.
     */
    protected boolean useMaapiSetValues = false;           // optimization: don't create xml as string in turbo mode, set using maapi.setValues instead
    protected boolean provisionalTransidReusePctx = true;  // MODELED_CONFIG: reuse parsed show config to calculate provisional trans-id,
                                                           // set to false to parse the config again in state TRANS_ID
    protected boolean logIgnoredDeletes = false;           // log ignored deletes after loading parsed config
    protected boolean showOfflineIgnoreDelete = true;      // ignore deletes when loading parsed config
    protected boolean showOfflineDeleteWithRemove = false; // use remove instead of delete when loading parsed config as xml

    /**
     * Read per instance from the nedcom.debug.xml system property; only the exact string true
     * turns it on.
     */
    protected boolean debugXML = "true".equals(System.getProperty("nedcom.debug.xml", "false"));  // generate XML as string for debugging

    /**
     * Module schema for NedMetaData.moduleName; reloadSchemaFromFileBundle replaces it for this
     * instance only.
     */
    protected Schema schema;
    protected NedLiveStats nedLiveStats;
    public NedSecretCliExt secrets = null;

    protected String configToBeParsed; // set only while parsing, e.g. while executing callback handlers
                                       // use for error handling, etc

    protected List<NedDeviceModel> nedConfigModels;
    /**
     * Both model lists are per-instance copies taken from NedMetaData in the four-argument
     * constructor.
     */
    protected List<NedDeviceModel> nedStatsModels;

    private NSOResourceWrapper nsoResourceWrapper;
    /**
     * Global names in module:extension form that callTarget skips; changed by enableExtension and
     * disableAllExtensions, and swapped for one parse when parseConfig gets a withExtensions list.
     */
    private Set<String> disabledExtensions;
    /**
     * Handler instances keyed by class name, created once per driver in getCallbackHandler; the
     * driver itself serves unqualified method names and is not stored here.
     */
    private Map<String, Object> callbackHandlers;
    /**
     * Resolved Method objects keyed by the full javaCallbackMethod string, so the reflective
     * lookup in getCallbackMethod runs once per string.
     */
    private Map<String, Method> callbackMethods;
    /**
     * State seen by callbacks and NavuDataProvider during parsing; parseConfig sets it around
     * parse() and puts the previous value back afterwards.
     */
    private NedState currentNedState = NedState.UNDEFINED;
    /**
     * From and to transaction handles captured by parseCLIDiff; passed to five-argument callbacks
     * and used by NavuDataProvider in APPLY and DRY_RUN.
     */
    private int currentFromTransId;
    private int currentToTransId;
    private NedSSHClient nedSshClient = null;
    /**
     * Non-null only while showPartialInternal is loading config; parseConfig hands it to each
     * parser context so paths outside it are filtered.
     */
    private Set<String> currentKeyPathFilter = null;

    // extensions interface that classes implementing actions
    // handling custom extensions can implement
    public interface ExtensionsHandler {
        /**
         * Handlers in callbackHandlers that implement this interface get initialize() once per
         * newParserContext call and done() after each parse that completes without a runtime
         * exception.
         */
        public void initialize();
        public default void done(NedWorker w, ParserContext ctx) {};
    }

    /**
     * Holder whose annotated fields ResourceManager injects; the constructor copies them into the
     * outer maapi and cdb, and the same holder must later be passed to unregisterResources.
     */
    private class NSOResourceWrapper {
        @Resource(type = ResourceType.MAAPI, scope = Scope.INSTANCE)
        private Maapi maapiResource;

        @Resource(type = ResourceType.CDB, scope = Scope.INSTANCE)
        private Cdb cdbResource;

        protected NSOResourceWrapper() {
            try {
                ResourceManager.registerResources(this);
                maapi = maapiResource;
                cdb = cdbResource;
            } catch (Exception e) {
                // Any injection failure is raised as an Error, so construction stops instead of
                // continuing without maapi.
                throw new Error("error creating maapi connection: " + e.getMessage());
            }
        }
    }


    /**
     * Tree writer that collects a flat ConfXMLParam sequence for maapi setValues instead of
     * writing XML text. The constructor opens device, name and config wrappers in the ncs
     * namespace and toArray closes them, so the array is rooted under /ncs:devices. Consecutive
     * leaf-list entries with one xpath are merged into a single ConfList value.
     */
    protected static class ConfXMLParamWriter extends DeleteAwareXMLWriter {

        // dummy class for string types requiring encryption
        static final class EncryptedStringDummy {}


        // maps yang type names to the ConfValue class created from the string value
        static final Map<String, Class<?>> stringTypes;
        static {
            // Keys are a built-in type name or module:typedef; each value class needs a public
            // one-String constructor because leafToConfValue builds it by reflection, except the
            // dummy marker, which selects maapi encryption into a ConfBuf.
            stringTypes = new HashMap<String, Class<?>>();
            stringTypes.put("string",            ConfBuf.class);
            stringTypes.put("boolean",           ConfBool.class);
            stringTypes.put("ietf-yang-types:date-and-time", ConfDatetime.class);
            stringTypes.put("ietf-yang-types:dotted-quad", ConfDottedQuad.class);
            stringTypes.put("ietf-yang-types:hex-string", ConfHexString.class);
            stringTypes.put("ietf-yang-types:mac-address", ConfHexList.class);
            stringTypes.put("ietf-yang-types:phys-address", ConfHexList.class);
            stringTypes.put("ietf-yang-types:object-identifier", ConfOID.class);
            stringTypes.put("ietf-yang-types:object-identifier-128", ConfOID.class);
            stringTypes.put("ietf-inet-types:ipv4-address", ConfIPv4.class);
            stringTypes.put("ietf-inet-types:ipv4-address-no-zone", ConfIPv4.class);
            stringTypes.put("ietf-inet-types:ipv4-prefix", ConfIPv4Prefix.class);
            stringTypes.put("ralnetra-common:ipv4-address-and-prefix-length", ConfIPv4AndPrefixLen.class);
            stringTypes.put("ietf-inet-types:ipv6-address", ConfIPv6.class);
            stringTypes.put("ietf-inet-types:ipv6-address-no-zone", ConfIPv6.class);
            stringTypes.put("ietf-inet-types:ipv6-prefix", ConfIPv6Prefix.class);
            stringTypes.put("ralnetra-common:ipv6-address-and-prefix-length", ConfIPv6AndPrefixLen.class);
            // ralnetra
            stringTypes.put("ralnetra-common:octet-list", ConfOctetList.class);
            stringTypes.put("ralnetra-common:hex-list", ConfHexList.class);
            stringTypes.put("ralnetra-common:object-identifier", ConfOID.class);
            stringTypes.put("ralnetra-common:des3-cbc-encrypted-string", EncryptedStringDummy.class);
            stringTypes.put("ralnetra-common:aes-cfb-128-encrypted-string", EncryptedStringDummy.class);
            stringTypes.put("ralnetra-common:aes-256-cfb-128-encrypted-string", EncryptedStringDummy.class);
        }

        // collected xml params
        private List<ConfXMLParam> params = new ArrayList<ConfXMLParam>();

        /**
         * Used only to encrypt values of the encrypted-string types.
         */
        private Maapi maapi;
        /**
         * Open ConfList of the leaf-list being written and its xpath; any node event with another
         * xpath ends it, so the next entry of that leaf-list starts a new list value.
         */
        protected ConfList currentLeafList;
        protected String currentLeafListXP;

        protected String deviceId;
        protected String prefix;

        /**
         * deviceId becomes the key of the device list entry; prefix is the namespace prefix used
         * for every config node below it.
         */
        ConfXMLParamWriter(String deviceId, String prefix, Maapi maapi) {
            this.deviceId = deviceId;
            this.prefix = prefix;
            this.maapi = maapi;
            params.add(new ConfXMLParamStart(new Ncs(), "device"));
            params.add(new ConfXMLParamValue(new Ncs(), "name", new ConfBuf(deviceId)));
            params.add(new ConfXMLParamStart(new Ncs(), "config"));
        }

        @Override
        public void startNode(TreeNode tn) throws IOException {
            // The reset also runs on start and end events, so a container written between two runs
            // of the same leaf-list makes the second run a separate list.
            if (currentLeafListXP != null && !currentLeafListXP.equals(tn.node.xpath())) {
                currentLeafListXP = null;
                currentLeafList = null;
            }
            // Leaves produce no start/stop pair here; their content comes from leafValue or
            // emptyNode.
            if (!(tn instanceof TreeLeaf)) {
                params.add(new ConfXMLParamStart(prefix, tn.node.getName()));
            }
        }

        @Override
        public void endNode(TreeNode tn) throws IOException {
            if (currentLeafListXP != null && !currentLeafListXP.equals(tn.node.xpath())) {
                currentLeafListXP = null;
                currentLeafList = null;
            }
            if (!(tn instanceof TreeLeaf)) {
                params.add(new ConfXMLParamStop(prefix, tn.node.getName()));
            }
        }

        @Override
        public void emptyNode(TreeNode tn) throws IOException {
            // A node reported as empty becomes one ConfXMLParamLeaf that carries no value.
            params.add(new ConfXMLParamLeaf(prefix, tn.node.getName()));
        }

        @Override
        public void leafValue(TreeLeaf leaf) throws IOException {

            // Conversion happens first, so a value that cannot be converted fails before any param
            // is added.
            ConfValue confValue = leafToConfValue(this.maapi, leaf);

            // The first entry of a leaf-list adds one ConfXMLParamValue holding the ConfList, and
            // later entries are appended to that same list object already in params; entries a, b
            // and c of one leaf-list give one param whose list holds three values.
            if (leaf.node instanceof Schema.LeafList) {
                if (currentLeafList == null) {
                    this.currentLeafList = new ConfList();
                    this.currentLeafListXP = leaf.node.xpath();
                    params.add(new ConfXMLParamValue(prefix, leaf.node.getName(), this.currentLeafList));
                }
                this.currentLeafList.addElem(confValue);
            } else {
                params.add(new ConfXMLParamValue(prefix, leaf.node.getName(), confValue));
            }
        }

        /**
         * Call once, after the tree has been written: it closes the wrappers opened in the
         * constructor and empties the collected list.
         */
        ConfXMLParam[] toArray() {
            params.add(new ConfXMLParamStop(new Ncs(), "config"));
            params.add(new ConfXMLParamStop(new Ncs(), "device"));
            ConfXMLParam[] arr = params.toArray(new ConfXMLParam[0]);
            params.clear();
            return arr;
        }

        /**
         * Converts a parsed leaf's text to the typed ConfValue that setValues expects. The
         * declared type is checked for a union, looking through DisallowedTypes, before
         * getActualType picks the concrete type for this value, so a failed prefix conversion can
         * retry with another member. Non-native types take their ancestor typedef's module:name
         * when stringTypes lists it.
         */
        public static ConfValue leafToConfValue(Maapi maapi, TreeLeaf leaf) {
            Schemas.SchemaType type = leaf.getType();

            SchemaTypeUnion union = null;
            if (type instanceof DisallowedTypes)
                type = ((DisallowedTypes) type).getOrigType();

            if (type instanceof SchemaTypeUnion)
                union = (SchemaTypeUnion) type; // prepare for any type conversion error

            // From here type is the concrete type chosen for this value, which can differ from the
            // declared union.
            type = leaf.getActualType();

            String typeName = type.getName();

            // A typedef whose ancestor is ietf-inet-types:ipv4-address takes that name as typeName
            // and so becomes a ConfIPv4 in the string lookup below.
            if (!type.isNative()) {
                SchemaTypeDef ancestorTypeDef = type.getTypeDef().getAncestorTypeDef();
                String ancestorTypeName =
                    ancestorTypeDef.getModule().getName() + ":" + ancestorTypeDef.getName();
                // ~ short cut check to avoid repeated costs of find the type
                if (stringTypes.containsKey(ancestorTypeName)) {
                    typeName = ancestorTypeName;
                }
            }

            ConfValue cValue = null;

            // native types can be handled directly, other types are either strings or enum
            switch (typeName) {
                // Unsigned types are parsed as long, so uint32 values above the int range fit;
                // non-numeric text throws NumberFormatException to the caller.
                case "uint8":
                    return new ConfUInt8(Long.parseLong(leaf.value));

                case "uint16":
                    return new ConfUInt16(Long.parseLong(leaf.value));

                case "uint32":
                    return new ConfUInt32(Long.parseLong(leaf.value));

                case "uint64":
                    return new ConfUInt64(Long.parseLong(leaf.value));

                // Signed 8 to 32 bit types are parsed as int.
                case "int8":
                    return new ConfInt8(Integer.parseInt(leaf.value));

                case "int16":
                    return new ConfInt16(Integer.parseInt(leaf.value));

                case "int32":
                    return new ConfInt32(Integer.parseInt(leaf.value));

                case "int64":
                    return new ConfInt64(Long.parseLong(leaf.value));

                case "binary":
                    // Binary leaves hold base64 text, decoded here to raw bytes.
                    byte[] bytes = Base64.getDecoder().decode(leaf.value);
                    return new ConfBinary(bytes);

                case "decimal64":
                    // NB!: stripping the dot from the string and converting it to a long will not work if there is more decimals than digits...
                    int fractionDigits = ((SchemaTypeDecimal64)type).fractionDigits;
                    // Digits are copied without the dot while digits after it are counted, then
                    // zeros pad the fraction up to fractionDigits, so the long is the value scaled
                    // by ten to fractionDigits; with fractionDigits 2, 3.5 gives 35 and then 350,
                    // and 12 gives 1200.
                    int fraction = 0;
                    boolean foundDecimal = false;
                    StringBuffer stb = new StringBuffer();

                    for (int i = 0; i < leaf.value.length(); i++) {
                        if (leaf.value.charAt(i) == '.') {
                            foundDecimal = true;
                        } else {
                            stb.append(leaf.value.charAt(i));
                            if (foundDecimal) fraction++;
                            if (fraction > fractionDigits) break;
                        }
                    }
                    for (;fraction < fractionDigits; fraction++)
                        stb.append('0');

                    return new ConfDecimal64(Long.parseLong(stb.toString()), fractionDigits);

                // getValue reports a token the enumeration does not define as Integer.MAX_VALUE,
                // which becomes an Error naming the key path.
                case "enumeration":
                    int ord = ((SchemaTypeEnumeration)type).getValue(leaf.value);
                    if (ord == Integer.MAX_VALUE)
                        throw new Error(String.format("can not convert enum value '%s' in %s", leaf.value, leaf.getKeyPath()));
                    try {
                        return new ConfEnumeration(ord);
                    } catch (ConfException e) {
                        throw new Error(String.format("error initializing enum value '%s' in %s", leaf.value, leaf.getKeyPath()));
                    }

                // Prefix types are built directly; if the text is rejected and the declared type
                // was a union, matchingType picks another member for the value, typeName is
                // recomputed as above and control falls through to the string lookup, so a member
                // resolved to string ends as a ConfBuf.
                case "ietf-inet-types:ipv4-prefix":
                case "ietf-inet-types:ipv6-prefix":
                    try {
                        return ("ietf-inet-types:ipv4-prefix".equals(typeName))
                            ? new ConfIPv4Prefix(leaf.value)
                            : new ConfIPv6Prefix(leaf.value);
                    } catch (IllegalArgumentException e) {
                        String errMsg = String.format("Error converting value '%s' in %s : %s", leaf.value, leaf.getKeyPath(), e.getMessage());

                        if (union != null) {
                            type = union.matchingType(leaf.value, type);
                            if (type == null) {
                                throw new IllegalArgumentException(errMsg);
                            }
                            typeName = type.getName();

                            if (!type.isNative()) {
                                SchemaTypeDef ancestorTypeDef = type.getTypeDef().getAncestorTypeDef();
                                String ancestorTypeName =
                                    ancestorTypeDef.getModule().getName() + ":" + ancestorTypeDef.getName();
                                // ~ short cut check to avoid repeated costs of find the type
                                if (stringTypes.containsKey(ancestorTypeName)) {
                                    typeName = ancestorTypeName;
                                }
                            }
                        } else {
                            throw new IllegalArgumentException(errMsg);
                        }
                    }
                    // fall in case of union

                default: break; // to avoid warning
            }
            // fall through is a string type

            Class<?> cls = stringTypes.get(typeName);
            // Every remaining type is built from its text through the class found in stringTypes.
            String leafValue = leaf.value;

            // Encrypted-string types are encrypted through maapi using the type name, then stored
            // as a plain ConfBuf.
            if (cls == EncryptedStringDummy.class) {
                leafValue = MaapiUtils.maapiEncrypt(maapi, leafValue, typeName);
                cls = ConfBuf.class;
            } else if (cls == ConfHexList.class && leafValue.equals("")) {
                // workaround for empty hex-list
                return new ConfHexList(new byte[0]);
            }

            // A type name with no entry in stringTypes is a hard Error rather than a skipped leaf.
            if (cls == null) {
                throw new Error(String.format("can not find type to convert: '%s' in %s (value='%s')", typeName, leaf.getKeyPath(), leafValue));
            } else {
                try {
                    // Needs a public constructor taking one String; lookup or parse failures are
                    // printed and rethrown as an Error carrying type name, key path and value.
                    Constructor<?> constructor = cls.getConstructor(String.class);
                    return (ConfValue) constructor.newInstance(leafValue);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new Error(String.format("error converting string type : %s (%s : '%s')"
                                                 ,typeName, leaf.getKeyPath(), leafValue) + " : " + e.getMessage());
                }
            }
        }
    }



    /**
     * Does the setup each instance needs: NSO info, a logger, metadata for the driver identity
     * (UNKNOWN when it cannot be read), fresh extension tables, then the module schema. The maps
     * must exist before getSchema, because reloadSchemaFromStore fills callbackMethods while
     * verifying callback methods.
     */
    public NedComCliBase() {
        NsoInfo.init(this);
        this.log = createLogger(this);
        String nedId = null;
        try { nedId = retrieveIdentity(this); } catch (Exception e) { nedId = "UNKNOWN"; }
        NedMetaData.init(this, nedId);

        disabledExtensions = new HashSet<String>();
        callbackHandlers = new HashMap<String, Object>();
        callbackMethods = new HashMap<String, Method>();

        // Create schema (getting implicit as well as custom extensions set up)
        schema = getSchema(NedMetaData.moduleName);
    }

    /**
     * Subclasses must offer this exact signature, since newInstance looks it up by reflection.
     * Identity fields are set before nedcomAutoConstructor because that step reads device_id to
     * decide whether to load ned-settings.
     */
    public NedComCliBase(String deviceId, NedMux mux, boolean trace, NedWorker worker) {
        this();
        this.trace = trace;
        this.device_id = deviceId;
        this.mux = mux;
        this.nedConfigModels = NedMetaData.copyConfigModels();
        this.nedStatsModels = NedMetaData.copyStatsModels();
        logInfoHeader(trace);
        nedcomAutoConstructor(worker);
    }

    // handleStatement() - callback class for schema to let subclass save stuff from the schema specified (like version etc)
    // not called for statements processed by the base (or schema) itself
    protected void handleStatement(Schema.Node node, Schema.Ystmt stmt) {
    }

    public Schema getCurrentSchema() { return schema; }

    // get default implementation for handling custom statements:
    //   cli:context-value-inject
    //   cli:context-value-set-default
    //   cli:shutdown-before-edit
    protected YstmtHandler getDefaultYstmtHandler() {
        // The schema loader calls this handler for custom statements; the three cli keywords are
        // wired into the schema here and any other non-null keyword goes to the overridable
        // handleStatement.
        final YstmtHandler stmtHandler = new YstmtHandler() {
            public void schemaIntitialized(Schema schema) {
            }
            @Override
            public void handleStatement(Schema.Node node, Ystmt stmt) {
                // Both context-value forms share one LeafValueInjector per enclosing context and
                // extension, found by the keyword's module:name among the context's callbacks;
                // each annotated leaf adds a child callback to it, and a new injector's flag is
                // true only for the inject form.
                if (stmt.keyword.equals("cli:context-value-inject") || stmt.keyword.equals("cli:context-value-set-default")) {
                    // substitute node by context when using cli:context-value* extensions
                    Schema.Node context = node.enclosingContext().self;
                    // Only leaves outside non-context lists of that context are accepted; anything
                    // else is logged as a warning and left without the callback.
                    if (!(node instanceof Leaf) || node.inNonContextList(context)) {
                        log.info("warning: %s not supported here: %s", stmt.keyword, node.xpath());
                        return;
                    }
                    LeafValueInjector metaInjector = null;
                    ParserAnnotations cliAnn = context.getCLIAnnotations();
                    if (cliAnn.callbacks != null) {
                        // look for an already added injector
                        String globalName = node.getDeclaringModule().resolvePrefixedName(stmt.keyword, stmt).moduleAndName();
                        for (Schema.CallbackMetaData metaData : cliAnn.callbacks) {
                            if (metaData.globalName.equals(globalName)) {
                                metaInjector = (LeafValueInjector) metaData;
                                break;
                            }
                        }
                    }
                    if (metaInjector == null) {
                        // add a new injector
                        metaInjector = new LeafValueInjector(context
                                                           , stmt.keyword.endsWith("inject")
                                                            );
                        cliAnn.addCallback(metaInjector);
                    }
                    // The child metadata is built from the statement's template and registered in
                    // the schema as well as in the injector.
                    CallbackMetaData metaData = CallbackMetaData.createFromTemplate(node, stmt);
                    metaInjector.injectChildren.add(metaData);
                    Schema.registerCallbackInSchema(metaData);
                } else if (stmt.keyword.equals("cli:shutdown-before-edit")) {
                    // The argument is a comma-separated list of sibling paths with bracketed
                    // predicates stripped, so a[x='1'],b names siblings a and b; each gets a
                    // ShutdownHandler on the context it shares with this node, and an unknown
                    // sibling aborts schema setup.
                    String[] siblingPaths = stmt.arg.split(",");
                    for (String siblingRelPath : siblingPaths) {
                        if (siblingRelPath.indexOf('[') > -1)
                            siblingRelPath = siblingRelPath.replaceAll("\\[[^\\]]+?\\]", "");
                        Schema.Node siblingNode = node.getSibling(siblingRelPath);
                        if (siblingNode == null)
                            throw new RuntimeException(String.format("couldn't find sibling : %s in %s", siblingRelPath, node.xpath()));
                        Schema.Node commonContext = node.getCommonContext(siblingNode).self;
                        ShutdownHandler.addTo(commonContext);
                    }
                } else if (stmt.keyword != null) {
                    NedComCliBase.this.handleStatement(node, stmt);
                }
            }
        };
        return stmtHandler;
    }

    // reload schemas from local file bundle (src/yang)
    protected SchemaStore reloadSchemaFromFileBundle() throws Exception {
        // Loads yang sources from the driver's local src/yang directory and replaces this
        // instance's schema; the shared static store is not changed.
        return reloadSchemaFromFileBundle(NedFileUtils.findNedLocalDir("src/yang"));
    }

    protected SchemaStore reloadSchemaFromFileBundle(String localDir) throws Exception {
        SchemaStore store = Schemas.loadFileBundle(localDir, getDefaultYstmtHandler());
        schema = reloadSchemaFromStore(NedMetaData.moduleName, store);
        return store;
    }



    // if not explicitly set - global schemaStore will be loaded from /yang if possible
    protected static SchemaStore schemaStore = null;

    /**
     * Takes the named module from the store and checks each extension mapped to a Java method: the
     * handler class must load and the method must resolve through getCallbackMethod, which also
     * caches it. A failure is logged and rethrown as RuntimeException with the unwrapped cause, so
     * one bad mapping stops schema loading. The module's parser config is then copied into
     * NedMetaData under parser.config.
     */
    protected Schema reloadSchemaFromStore(String moduleName, SchemaStore store) throws Exception {
        final Schema loadedSchema = (Schema) store.getModuleByName(moduleName);

        for (Map.Entry<String, String> cbmEntry : loadedSchema.callbackMethodMap.entrySet()) {
            final String globalName = cbmEntry.getKey();
            try {
                final String javaCallbackMethod = cbmEntry.getValue();
                if (javaCallbackMethod == null) // undeclared ext
                    continue;
                final Class<?> handlerClass;
                // A mapping such as pkg.Handlers.onFoo loads class pkg.Handlers, while a bare
                // onFoo is looked up on the driver's own class.
                if (javaCallbackMethod.contains(".")) {
                    String className = javaCallbackMethod.substring(0, javaCallbackMethod.lastIndexOf('.'));
                    handlerClass = Class.forName(className);
                } else // use ned-class
                    handlerClass = getClass();

                // globalName must be module:extension; the template is looked up in the
                // extension's own module, with undeclaredCallbackTemplate as fallback for
                // extensions the module does not declare.
                int i = globalName.indexOf(':');
                if (i < 0) {
                    throw new RuntimeException("invalid callback name: " + globalName);
                }
                String extensionModule = globalName.substring(0, i);
                String extensionName = globalName.substring(i + 1);
                Schema extMod = (Schema) store.getModuleByName(extensionModule);
                Schema.CallbackMetaData metaData = extMod.callbackTemplates.get(extensionName);
                if (metaData == null) {
                    metaData = undeclaredCallbackTemplate(extensionName);
                    if (metaData == null) {
                        throw new RuntimeException(String.format("undeclared extension %s referred from module %s"
                                                                , globalName, moduleName));
                    }
                }

                // resolve the callback method to verify that it exists
                getCallbackMethod(handlerClass, metaData);

            } catch (Exception e) {
                Exception e1 = e;
                if (e1 instanceof InvocationTargetException) {
                    Throwable t = ((InvocationTargetException) e1).getCause();
                    if (t instanceof Exception)
                        e1 = (Exception) t;
                }
                final String msg = String.format("error setting up custom extension %s : %s %s"
                                                , globalName, e1.getClass().getName(), e1.getMessage());
                this.log.error(e1, msg);
                throw new RuntimeException(msg, e1);
            }
        }


        // load parser config of the schema into NedMetaData
        NedMetaData.loadInstance(loadedSchema.config, "parser.config.");
        return loadedSchema;
    }

    // load schema for module, the shared schema store is loaded from /yang on first use
    protected Schema getSchema(String moduleName) {
        // Synchronizes on the runtime class while the static store is loaded from /yang on first
        // use; later calls reuse the loaded store and only resolve the module again.
        synchronized (getClass()) {
            if (schemaStore == null) {
                YstmtHandler stmtHandler = getDefaultYstmtHandler();
                try {
                    schemaStore = Schemas.loadResourceBundle("/yang", stmtHandler, getClass());
                } catch (Exception e) {
                    final String msg = String.format("unable to read schema for %s: %s", moduleName, e.getMessage());
                    log.error(e, msg);
                    // A store that cannot be read is fatal: an Error is thrown and the instance is
                    // not created.
                    throw new Error(e);
                }
            }
            Schema schema;
            try {
                schema = reloadSchemaFromStore(moduleName, schemaStore);
            } catch (Exception e) {
                log.error("couldn't load schema for : " + moduleName);
                throw new RuntimeException("couldn't load schema " + moduleName, e);
            }
            return schema;
        }
    }

    /**
     * Subclass hook supplying callback metadata for an extension the schema does not declare;
     * returning null makes reloadSchemaFromStore fail for that extension.
     */
    protected CallbackMetaData undeclaredCallbackTemplate(String extensionName) {
        return null;
    }

    // set while parsing and cleared afterwards
    public String getConfigToBeParsed() {
        return configToBeParsed;
    }

    public NedState getCurrentState() { return currentNedState; }

    // ================================================================================

    void initMaapi() {
        // Creating the wrapper registers it with ResourceManager, which fills maapi and cdb as a
        // side effect.
        this.nsoResourceWrapper = new NSOResourceWrapper();
    }

    /**
     * Opens resources in a fixed order: maapi and cdb, the operational session, then NedSettings,
     * which needs this instance, and a logger recreated from those settings. Live-stats is created
     * only when the livestats-common feature is listed, and it requires live-status/time-to-live.
     * Any failure becomes an Error, so no half-built driver is returned.
     */
    private void nedcomAutoConstructor(NedWorker worker) {
        initMaapi();
        try {
            cdbOper = cdb.startSession(CdbDBType.CDB_OPERATIONAL);
            // Without a device id only the CDB session is opened and nedSettings stays null.
            if (device_id != null) {
                this.log.verbose("creating ned-settings");
                this.nedSettings = new NedSettings(this);
                this.log = createLogger(this);
                this.log.info(nedSettings.dumpAll());
                resetCommonNedSettings(worker);
                for (String feature : NedMetaData.nedcomFeatures)
                    if ("livestats-common".equals(feature)) {
                        this.log.verbose("creating nedLiveStats");
                        if (this.nedSettings.getString("live-status/time-to-live") == null)
                            throw new RuntimeException(String.format("Missing mandatory NED setting %s", "live-status/time-to-live"));
                        this.nedLiveStats = new NedLiveStats(this
                                                            , this.maapi
                                                            ,this.nedSettings.getInt("live-status/time-to-live"));
                        break;
                    }
            }
        } catch (Exception e) {
            this.log.error(e, "fatal error setting up ned");
            throw new Error("fatal error setting up ned: " + e.getMessage());
        }
    }

    /**
     * Also run by reconnect when settings changed. extended-parser auto or turbo-mode enables
     * setValues loading, any other accepted value selects streamed XML, and robust-mode or
     * disabled are rejected with a NedException.
     */
    private void resetCommonNedSettings(NedWorker worker) throws Exception {
        String extendedParser = nedSettings.getString("extended-parser", "auto");
        if ("robust-mode".equals(extendedParser)
            || "disabled".equals(extendedParser))
            throw new NedException(NedErrorCode.NED_EXTERNAL_ERROR
                                  , "ned-settings: extended-parser "+extendedParser+" is deprecated, please change value");
        if ("auto".equals(extendedParser))
            this.useMaapiSetValues = true; // handled as turbo in parseAndLoadXMLConfigStream()
        else
            this.useMaapiSetValues = "turbo-mode".equals(extendedParser);

        this.transIdMethod = TransIdMethod.fromNedSettings(this.nedSettings);
        // A missing console/chunk-size keeps one line per chunk.
        this.maxConfigChunkSize = nedSettings.getInt("console/chunk-size", 1);
    }
    // ================================================================================
    //        default implementations mandated by NedInterface
    @Override
    public Maapi getMaapi() {
        return this.maapi;
    }

    @Override
    public CdbSession getCdbOper() {
        return this.cdbOper;
    }

    @Override
    public NedLogger getLogger() {
        return this.log;
    }

    /**
     * Only the exact name connector returns the connector; any other name, null included, returns
     * the console.
     */
    @Override
    public Interactor getInteractor(String name) {
        if ("connector".equals(name))
            return this.connector;
        else
            return this.console;
    }

    @Override
    public String getDeviceId() {
        return device_id;
    }

    @Override
    public CliSession getSession() { return session; };

    @Override
    public void setSession(CliSession session) { this.session = session; };

    @Override
    public NedSSHClient getNedSSHClient() { return this.nedSshClient; };

    @Override
    public void setNedSSHClient(NedSSHClient client) {
        this.nedSshClient = client;
    }

    @Override
    public NedSettings getSettings() {
        return this.nedSettings;
    }

    @Override
    public boolean isTrace() {
        return this.trace;
    }

    @Override
    public boolean getUseExtendedSession() {
        return this.useExtendedSession;
    }

    @Override
    public int getReadTimeout() { return this.readTimeout; }

    @Override
    public int getWriteTimeout() { return this.writeTimeout; }

    @Override
    public int getConnectTimeout() { return this.connectTimeout; }

    @Override
    public String getProto() { return this.proto; }

    @Override
    public InetAddress getIpAddress() { return this.ip; }

    @Override
    public int getPort() { return this.port; }

    @Override
    public String getUser() { return this.ruser; }

    @Override
    public String getPass() {
        return this.pass;
    }

    @Override
    public String getSecPass() {
        return this.secpass;
    }

    @Override
    public String getPrefix() {
        // The prefix comes from the current schema, so it follows reloadSchemaFromFileBundle.
        return schema.getPrefix();
    }

    @Override
    public NedLiveStats getNedLiveStats() {
        return nedLiveStats;
    }

    @Override
    public void setConsole(Console console) {
        this.console = console;
    }

    @Override
    public void setPlatformInfo(PlatformInfo platformInfo) {
        this.platformInfo = platformInfo;
    }

    @Override
    public PlatformInfo getPlatformInfo() {
        return this.platformInfo;
    }

    // ================================================================================

    // connectDevice(): subclass may override this with its own if it sets up the connection different way
    protected void connectDevice(NedWorker worker) throws Exception {
        // Needs ip, port, proto and ruser set beforehand, as newConnection does; the connector is
        // kept for keepAlive and setupDevice, and on failure progress is closed with ERROR and the
        // exception rethrown unchanged.
        NedProgress.Progress progress = NedProgress.reportProgressStart(this, NedProgress.CONNECT_DEV);
        try {
            this.connector = createConnector(worker);
            this.console = connector.connect();

            log.info("DEVICE PROTOCOL : %s", this.proto);
            log.info("DEVICE IP       : %s", this.ip.getHostAddress());
            log.info("DEVICE PORT     : %d", this.port);
            log.info("DEVICE USER     : %s", this.ruser);
            NedProgress.reportProgressStop(progress);
        } catch (Exception e) {
            NedProgress.reportProgressStop(progress, NedProgress.ERROR);
            throw e;
        }
    }

    // keepAlive() : subclass may override if it sets up the connection different way
    public boolean keepAlive(NedWorker w) {
        // Uses the connector from connectDevice, so a subclass that connects another way must
        // override this too.
        return this.connector.keepAlive();
    }

    // setupDevice(): subclass may override this with its own if it wants a different definition
    // default probes the platform info using the connector, or restores it from cdb if preferred by ned-setting
    protected PlatformInfo setupDevice(NedWorker w) throws Exception {
        // With connection/platform-prefer-cdb on, a stored platform whose model is not UNKNOWN in
        // any letter case is returned without contacting the device; otherwise the connector
        // probes it.
        NedProgress.Progress progress = NedProgress.reportProgressStart(this, NedProgress.GET_PLATFORM_INFO);
        try {
            if (this.nedSettings.getBoolean("connection/platform-prefer-cdb", false)) {
                PlatformInfo info = restorePlatformInfo();
                if (info != null && !info.model.equalsIgnoreCase("UNKNOWN")) {
                    return info;
                }
            }
            if (this.connector == null) {
                throw new Exception("setupDevice() not overridden and no connector defined");
            }
            PlatformInfo info = this.connector.probe();
            NedProgress.reportProgressStop(progress);
            return info;
        } catch (Exception e) {
            NedProgress.reportProgressStop(progress, NedProgress.ERROR);
            throw e;
        }
    }

    /**
     * Runs only when the metadata property ned.capability.platformSmartLicence is exactly true and
     * connection/populate-smart-license is not false. If the smart-license container exists under
     * this device's platform, the values from getSmartLicenseInfo are written into the operational
     * transaction and applied. Errors are logged, not thrown, so license trouble does not fail the
     * connect, and the transaction is finished in finally.
     */
    private void populateSmartLicenseInfo(NedWorker worker) throws Exception {
        if (!"true".equals(NedMetaData.properties.getProperty("ned.capability.platformSmartLicence", "UNKNOWN"))
            || !nedSettings.getBoolean("connection/populate-smart-license",true))
            return;
        int th = maapi.startTrans(4, 2); // operational db, read-write
        try {
            boolean smartLicenseSupported = MaapiUtils.exists(maapi, th,
                                                              "/ncs:devices/ncs:device{" + device_id + "}/ncs:platform/ncs:smart-license");
            if (smartLicenseSupported) {
                NedProgress.Progress progress = NedProgress.reportProgressStart(this, NedProgress.GET_SMART_LICENSE_INFO);
                final NavuContext context = new NavuContext(maapi, th);
                final NavuNode top = new NavuContainer(context).container(Integer.valueOf(469622343)); // ncs namespace
                final NavuNode smartLicenseNode = NavuUtils.getNavuNode(top
                                                                       , new ConfPath("/ncs:devices/ncs:device{" + device_id + "}/ncs:platform/ncs:smart-license"));
                ConfXMLParam[] smartLicenseInfo = getSmartLicenseInfo(worker, smartLicenseNode);
                if (smartLicenseInfo != null) {
                    ConfPath cp = NavuUtils.getConfPath(NavuUtils.getParent(smartLicenseNode));
                    maapi.setValues(smartLicenseNode.context().getMaapiHandle(), smartLicenseInfo, cp);
                }
                maapi.applyTrans(th, false);
                NedProgress.reportProgressStop(progress);
            }
        } catch (Exception e) {
            log.error(e, "error retrieving smart license info :: " + e.getMessage());
        } finally {
            maapi.finishTrans(th);
        }
    }

    // getSmartLicenseInfo() : get smart license info using a live-status show command and template
    protected ConfXMLParam[] getSmartLicenseInfo(NedWorker worker, NavuNode smartLicenseNode) throws Exception {
        // The defaults here are replaced when getSmartLicenseMetaData returns data. The schema
        // node's metaData field is overwritten by reflection with a parser-info entry, such as
        // {'show':'show license status','template':'nedcom_show_license_status.gili'}, so
        // live-status parses that command with that template; the resulting XML becomes params
        // relative to the container's parent.
        String showCmd = "show license status";
        String template = "nedcom_show_license_status.gili";

        SmartLicenseMetaData meta = getSmartLicenseMetaData();
        if (meta != null) {
            showCmd = meta.showCmd;
            template = meta.template;
        }
        // get support from live-status

        MaapiSchemas.CSNode node = smartLicenseNode.getInfo().getCSNode();
        Field field = node.getNodeInfo().getClass().getDeclaredField("metaData");
        HashMap<String, String> metaData = new HashMap<>();
        metaData.put("ned-livestats:parser-info", "{'show':'" + showCmd + "','template':'" + template + "'}");
        field.setAccessible(true);
        field.set(node.getNodeInfo(), metaData);

        String xml = nedLiveStats.populateConfig(worker, smartLicenseNode, false);
        return ConfXMLParam.toXMLParams(xml, NavuUtils.getConfPath(NavuUtils.getParent(smartLicenseNode)));
    }

    /**
     * Subclass hook; null keeps the default show command and template.
     */
    protected SmartLicenseMetaData getSmartLicenseMetaData() {
        return null;
    }

    // getPlatformInfoExtras() : extra platform data if any
    protected List<ConfXMLParam> getPlatformInfoExtras(NedWorker w) {
        return null;
    }

    /**
     * Logs the platform, builds a platform container with name, version, model, serial-number and
     * any extras, and passes it to a public setPlatformData(ConfXMLParam[]) if the runtime class
     * has one; without such a method the data is not stored, and an exception inside it becomes an
     * Error.
     */
    private void setPlatformInfo(NedWorker worker, PlatformInfo platformInfo)
            throws Exception {
        log.info("DEVICE VERSION : %s", platformInfo.version);
        log.info("DEVICE MODEL   : %s", platformInfo.model);
        log.info("DEVICE SERIAL  : %s", platformInfo.serial != null ? platformInfo.serial : "N/A");

        ConfXMLParamValue confxmlSerial = null;

        confxmlSerial = new ConfXMLParamValue(new Ncs(), "serial-number", new ConfBuf(platformInfo.serial));

        ArrayList<ConfXMLParam> platformData = new ArrayList<ConfXMLParam>();
        platformData.add(new ConfXMLParamStart(new Ncs(), "platform"));
        platformData.add(new ConfXMLParamValue(new Ncs(), "name", new ConfBuf(platformInfo.name)));
        platformData.add(new ConfXMLParamValue(new Ncs(), "version", new ConfBuf(platformInfo.version)));
        platformData.add(new ConfXMLParamValue(new Ncs(), "model", new ConfBuf(platformInfo.model)));

        if (confxmlSerial != null) {
            platformData.add(confxmlSerial);
        }
        final List<ConfXMLParam> extras = getPlatformInfoExtras(worker);
        if (extras != null)
            platformData.addAll(extras);

        platformData.add(new ConfXMLParamStop(new Ncs(), "platform"));

        try {
            Method method = this.getClass().getMethod("setPlatformData", new Class<?>[] { ConfXMLParam[].class });
            method.invoke(this, new Object[] { platformData.toArray(new ConfXMLParam[0]) });
        } catch (InvocationTargetException e) {
            e.getCause().printStackTrace();
            throw new Error("Error in setPlatformData: " + e.getCause().getMessage());
        } catch (NoSuchMethodException | IllegalAccessException e) {
            ; // ignore in case ned class doesn't have setPlatformData
        }
    }

    // setupInstance(): subclass may override this to set-up custom stuff
    protected void setupInstance(NedWorker worker, PlatformInfo platformInfo) throws Exception {
    }

    /**
     * Returns this driver for null or unqualified method names. For Class.method names the class
     * is created once and cached; it needs a public constructor whose one parameter is this
     * driver's class or a superclass, tried from the runtime class upward and stopping before
     * NedComCliBase's own superclass. A handler declaring Handlers(NedComCliBase) is found for any
     * subclass once the subclass levels fail.
     */
    protected Object getCallbackHandler(String javaCallbackMethod, String globalName) throws Exception {
        Object handler = this;
        if (javaCallbackMethod != null && javaCallbackMethod.contains(".")) {
            String className = javaCallbackMethod.substring(0, javaCallbackMethod.lastIndexOf('.'));
            // initialize instance
            handler = callbackHandlers.get(className);
            if (handler == null) {
                Class<?> handlerClass = Class.forName(className);
                // look for a suitable constructor
                Class<?> argClass = this.getClass();
                Constructor<?> constructor = null;
                while (true) {
                    try {
                        constructor = handlerClass.getConstructor(argClass);
                    } catch (NoSuchMethodException e) {
                        /* ignore and try with superclass */
                    }
                    if (constructor != null) break;
                    argClass = argClass.getSuperclass();
                    if (argClass == NedComCliBase.class.getSuperclass()) {
                        break;
                    }
                }
                if (constructor != null) {
                    // constructor accepting OUR ned-class found
                    handler = constructor.newInstance(this);
                } else {
                    throw new NoSuchMethodException(String.format("No suitable constructor found for %s when  initializing %s"
                                                                 , className, globalName));
                }
                callbackHandlers.put(className, handler);
            }
        }
        return handler;
    }

    /**
     * Looks up the public method named by the part after the last dot on handlerClass. TO_DEVICE
     * and BOTH callbacks may take two extra int transaction ids, tried first; otherwise, or when
     * that form is absent, the three-argument form is required and NoSuchMethodException
     * propagates. The result is cached under the full javaCallbackMethod string.
     */
    protected Method getCallbackMethod(Class<?> handlerClass, CallbackMetaData metaData) throws NoSuchMethodException {
        Method callbackMethod = null;
        if (metaData.javaCallbackMethod == null)
            return null;

        callbackMethod = callbackMethods.get(metaData.javaCallbackMethod);
        if (callbackMethod == null) {
            String methodName = metaData.javaCallbackMethod;
            if (methodName.contains("."))
                methodName = methodName.substring(methodName.lastIndexOf('.') + 1);
            // check arg order <NedWorker> <CallbackMetaData> <ParserContext> [<fromTrans> <toTrans>]
            if (metaData.direction == ParserDirection.TO_DEVICE
             || metaData.direction == ParserDirection.BOTH) {
                try {
                    callbackMethod =
                            handlerClass.getMethod(methodName,
                                                   new Class<?>[] { NedWorker.class
                                                                  , CallbackMetaData.class
                                                                  , ParserContext.class
                                                                  , int.class
                                                                  , int.class } );
                } catch (NoSuchMethodException nsme) {
                    // not found -> try without trans ids
                }
            }
            if (callbackMethod == null) {
                callbackMethod =
                        handlerClass.getMethod(methodName,
                                               new Class<?>[] { NedWorker.class
                                                              , CallbackMetaData.class
                                                              , ParserContext.class });
            }
            callbackMethods.put(metaData.javaCallbackMethod, callbackMethod);
        }
        return callbackMethod;
    }

    /**
     * Unchecked carrier that lets a callback's checked exception leave parser code, which calls
     * callTarget through ParserCallback; parseConfig unwraps it. The cause lives in its own field
     * rather than the standard exception cause.
     */
    final class CallbackExceptionWrapper extends RuntimeException {
        final Exception cause;
        public CallbackExceptionWrapper(Exception cause) {
            this.cause = cause;
        }
    }

    /**
     * A wrapped NedException is returned as is; other wrapped causes keep their message under
     * NED_EXTERNAL_ERROR, and any other runtime exception is reported as a parser internal error.
     */
    private static NedException unwrapToNedException(RuntimeException e) {
        NedException nedEx;
        if (e instanceof CallbackExceptionWrapper) {
            Exception cause = ((CallbackExceptionWrapper)e).cause;
            if (cause instanceof NedException) {
                nedEx = (NedException)cause;
            } else {
                nedEx = new NedException(NedErrorCode.NED_EXTERNAL_ERROR, cause.getMessage(), cause);
            }
        } else {
            nedEx = new NedException(NedErrorCode.NED_EXTERNAL_ERROR,
                                     "Parser internal error: " + e.getMessage(), e);
        }
        return nedEx;
    }

    //
    // parser callback, dispatches extensions to their java callback methods
    @Override
    public final void callTarget(CallbackMetaData metaData, ParserContext parserContext) {
        // The worker travels in externalContext, set by newParserContext; extensions without a
        // Java method are logged and skipped, and so are disabled ones.
        NedWorker worker = (NedWorker)parserContext.externalContext;
        if (metaData.javaCallbackMethod == null) {
            // extension without java callback method
            log.error("undefined extension %s found in %s", metaData.name, metaData.node.xpath());
            return;
        }
        if (disabledExtensions.contains(metaData.globalName)) {
            log.debug("skip disabled extension %s in %s", metaData.globalName, parserContext.getCurrentKeyPath());
            return;
        }
        log.verbose("handling extension %s in %s (%s, %s)"
                   , metaData.globalName, parserContext.getCurrentKeyPath()
                   , parserContext.parserDirection, parserContext.getState());

        // Handler and method come from the caches; a method with exactly five parameters also gets
        // the from and to transaction ids captured by parseCLIDiff.
        try {
            Object handler = getCallbackHandler(metaData.javaCallbackMethod, metaData.globalName);
            Method callbackMethod = getCallbackMethod(handler.getClass(), metaData);
            // assume without trans ids by default, if args is not exactly 5
            boolean needTransIds = callbackMethod.getParameterTypes().length == 5;

            if (needTransIds) {
                callbackMethod.invoke(handler, worker, metaData, parserContext, this.currentFromTransId, this.currentToTransId);
            } else {
                callbackMethod.invoke(handler, worker, metaData, parserContext);
            }
        } catch (InvocationTargetException e) {
            // An exception thrown inside the callback is logged and wrapped so parseConfig can
            // rethrow the original NedException; failures before the call, such as a missing
            // handler constructor, become a RuntimeException carrying only a message.
            Exception cause = e.getCause() instanceof Exception ? (Exception)e.getCause() : e;
            log.error(cause, "calling extension %s found in %s resulted in exception"
                     , metaData.name, metaData.node.xpath());
            throw new CallbackExceptionWrapper(cause);
        } catch (Exception e) {
            final String msg = String.format("error initializing extension %s found in %s", metaData.name, metaData.node.xpath());
            log.error(e, msg);
            throw new RuntimeException(msg);
        }
    }

    //
    // common implementation that don't needs overriding
    //

    public final void enableExtension(String name, boolean enable) throws NedException {
        // Takes a prefixed extension name, resolves it against the schema and normalises it to
        // module:name before editing disabledExtensions, so a name resolving to module m and name
        // foo is stored as m:foo; an extension the resolved module does not declare throws
        // NedException.
        PrefixedName prefixed = schema.resolvePrefixedName(name, new Schema.Ystmt("extension", name));

        if (!((Schema) prefixed.module).callbackTemplates.containsKey(prefixed.name)) {
            throw new NedException(NedErrorCode.NED_EXTERNAL_ERROR,
                                   String.format("Extension %s not found in %s, can't %s"
                                                , name, schema.getModule().name, enable? "enable" : "disable"));
        }
        name = String.format("%s:%s", prefixed.module.getName(), prefixed.name);

        if (enable)
            disabledExtensions.remove(name);
        else
            disabledExtensions.add(name);
    }

    public final void enableAllExtensions() {
        disabledExtensions.clear();
    }

    /**
     * Adds each global name in the current schema's callbackMethodMap; names already disabled stay
     * disabled.
     */
    public final void disableAllExtensions() {
        for (String globalName : schema.callbackMethodMap.keySet()) {
            disabledExtensions.add(globalName);
        }
    }

    public final ParserContext newParserContext(NedWorker worker, List<String> lines
                                               , Schema.ParserDirection direction) {
        return newParserContext(worker, lines, direction, null);
    }

    /**
     * Each call parses a copy of the lines and wires the context back to this driver as worker
     * holder and global callback. Virtual leaves under /tailfned give the parser the NSO version,
     * capabilities, netsim flag and every ned-setting, such as
     * /tailfned/ned-settings/console/chunk-size. Handlers for all mapped extensions exist before
     * ExtensionsHandler.initialize runs, and a no-op module-setup callback is added unless the
     * schema already has one.
     */
    public final ParserContext newParserContext(NedWorker worker, List<String> lines
                                               , Schema.ParserDirection direction, TreeContainer dataTree) {
        ParserContext parserContext = dataTree != null?
            schema.newParserContext(new ArrayList<String>(lines), direction, dataTree)
            : schema.newParserContext(new ArrayList<String>(lines), direction);

        parserContext.externalContext = worker;
        parserContext.globalCallbackHandler = this;
        // add virtual leaves for nso info and ned-settings
        parserContext.addVirtualLeaf("/tailfned/nso-version", NsoInfo.versionString);
        parserContext.addVirtualLeaf("/tailfned/nso-capabilities", NsoInfo.capabilitiesString);
        parserContext.addVirtualLeaf("/tailfned/is-netsim", String.format("%s", isNetsim()));
        log.debug("adding /tailfned/nso-version: " + NsoInfo.versionString);
        log.debug("adding /tailfned/nso-capabilities: " + NsoInfo.capabilitiesString);
        log.debug("adding /tailfned/is-netsim: %s", isNetsim());
        for (String settingPath : nedSettings.allKeys()) {
            parserContext.addVirtualLeaf(String.format("/tailfned/ned-settings/%s", settingPath), this.nedSettings.getString(settingPath));
        }

        // let subclass set up the parser context
        setupParserContext(parserContext);

        // get handler instances
        for (Map.Entry<String, String> cbmEntry : schema.callbackMethodMap.entrySet()) {
            final String globalName = cbmEntry.getKey();
            final String javaCallbackMethod = cbmEntry.getValue();
            try {
                getCallbackHandler(javaCallbackMethod, globalName);
            } catch (Exception e) {
                throw new RuntimeException("Error initializing callback handler for extension " + globalName, e);
            }
        }

        // extension handlers may want to initialize with parsercontext installed, e.g. if they implement own callbacks
        for (Object handler : callbackHandlers.values()) {
            if (handler instanceof ExtensionsHandler) {
                ((ExtensionsHandler) handler).initialize();
            }
        }

        // For module m the key checked is m:m-setup, while the added callback is registered as
        // m-setup.
        String setupGlobalName = String.format("%s:%s-setup", schema.getName(), schema.getName());
        // avoid clash - if ned-schema already declared module-name-setup extension
        if (!parserContext.parserCallbacks.containsKey(setupGlobalName)) {
            parserContext.addCallback(schema.getName() + "-setup", new ParserCallback() {
                @Override
                public void callTarget(CallbackMetaData ctx, ParserContext parserContext) {
                    //dummy to have something to hook tailfned to
                }
            });
        }
        return parserContext;
    }

    /**
     * With a chunk size of 1 or less each line is its own element; otherwise lines are joined,
     * each followed by a newline, into chunks of up to maxConfigChunkSize lines, so size 2 with
     * lines a, b, c gives a\nb\n and c\n.
     */
    public String[] splitCLIDiffIntoChunks(NedWorker worker, String data) throws Exception {
        String[] lines = data.split("\n");
        if (this.maxConfigChunkSize <= 1)
            return lines;
        ArrayList<String> chunks = new ArrayList<>();
        for (int i = 0; i < lines.length;) {
            StringBuilder chunk = new StringBuilder();
            int chunkSize = 0;

            while (chunkSize++ < maxConfigChunkSize
                  && i < lines.length
                  && !lines[i].contains("! " + "meta-data :: turbo :: split-chunk")) {
                chunk.append(lines[i++] + "\n");
            }
            chunks.add(chunk.toString());
        }
        return chunks.toArray(new String[0]);
    }

    protected String parseCLIDiff(NedWorker worker, String diff) throws NedException {
        return parseCLIDiff(worker, diff, false);
    }

    /**
     * Parses in APPLY state with only the listed extensions enabled.
     */
    protected String parseCLIDiffWithExtensions(NedWorker worker, String diff, boolean strict, List<String> withExtensions) throws NedException {
        return parseCLIDiff(worker, diff, strict, NedState.APPLY, withExtensions);
    }

    protected String parseCLIDiff(NedWorker worker, String diff, boolean strict) throws NedException {
        return parseCLIDiff(worker, diff, strict, NedState.APPLY);
    }

    // handling of custom extensions applied to cli diff
    protected String parseCLIDiff(NedWorker worker, String diff, boolean strict, NedState state) throws NedException {
        return parseCLIDiff(worker, diff, strict, state, null);
    }

    /**
     * Runs the extensions over an outgoing diff and returns the lines the parser emits, which
     * callbacks may have changed. Both transactions are attached so callbacks and NavuDataProvider
     * can read old and new values; they are detached and configToBeParsed cleared even when
     * parsing fails.
     */
    protected String parseCLIDiff(NedWorker worker, String diff, boolean strict, NedState state, List<String> withExtensions) throws NedException {
        ParserContext parserContext = null;
        currentFromTransId = worker.getFromTransactionId();
        currentToTransId = worker.getToTransactionId();
        try {
            this.maapi.attach(currentFromTransId, 0);
            this.maapi.attach(currentToTransId, 0);
            this.configToBeParsed = diff; // for error recovery needs to be set *before* parsing

            parserContext = parseConfig(worker, Arrays.asList(diff.split("\n"))
                                       , ParserDirection.TO_DEVICE
                                       , state
                                       , strict
                                       , withExtensions);
        } catch (IOException | ConfException e) {
            this.log.error(e, "maapi error");
            throw new NedException(NedErrorCode.NED_EXTERNAL_ERROR,
                                   String.format("maapi error: %s : %s", e.getClass().getName(), e.getMessage()));
        } finally {
            this.configToBeParsed = null;
            try { this.maapi.detach(currentFromTransId); } catch (Exception ignore) {}
            try { this.maapi.detach(currentToTransId); } catch (Exception ignore2) {}
        }

        logParserStatistics("parsing diff to handle custom extensions :", worker, parserContext, -1L);

        // Failures are only logged when strict is false and at least one failed line starts with
        // no; otherwise they throw, so an unparsed no bar alone is logged while an unparsed foo
        // alone aborts.
        if (parserContext.getFailCnt() > 0) {
            List<String> failures = getParseFailureList(parserContext);
            StringBuilder parseErrorMsg = new StringBuilder();
            parseErrorMsg.append("config in diff couldn't be parsed:\n");
            for (String l : failures) {
                parseErrorMsg.append(l);
                parseErrorMsg.append("\n");
            }
            // check for delete-statement
            boolean hasDeleteError = false;
            for (List<ParserContext.FailInfo> fi : parserContext.parseFailures.values()) {
                for (ParserContext.FailInfo f : fi) {
                    hasDeleteError = hasDeleteError || f.line.trim().startsWith("no ");
                }
            }
            parseErrorMsg.append("NOTE: this might indicate invalid usage of device model, set config on device and sync-from to verify config syntax/structure\n");
            if (!hasDeleteError || strict) {
                throw new NedException(NedErrorCode.NED_EXTERNAL_ERROR, parseErrorMsg.toString());
            } else {
                this.log.error(parseErrorMsg.toString());
            }
        }

        // The result is rebuilt from parsedLines with a newline after each line.
        StringBuilder config = new StringBuilder();
        List<String> parsedLines = parserContext.parsedLines();
        for (String l : parsedLines) {
            config.append(l);
            config.append("\n");
        }
        diff = config.toString();
        return diff;
    }

    // parseAndLoadXMLConfigStream()
    // parse device config and load the result into nso, using maapi setValues or an xml config stream
    @Deprecated
    protected void parseAndLoadXMLConfigStream(Maapi mm, NedWorker worker, Schema schema, String txt) throws Exception {
        parseAndLoadXMLConfigStream(mm, worker, schema, txt, NedState.SHOW);
    }

    /**
     * Parses device config and loads it into the worker's to-transaction under this device. In
     * SHOW state with modeled-config trans ids it also sets a provisional trans id from the parse
     * hash. Loading uses ConfXMLParamWriter with setValues, or XML streamed through
     * loadConfigStream in merge mode, and the data tree is released once output is generated.
     * Errors are logged and rethrown with an extended-parser prefix; progress, statistics and
     * ignored deletes are reported in finally.
     */
    protected void parseAndLoadXMLConfigStream(Maapi mm, NedWorker worker, Schema schema, String txt
                                              , NedState state) throws Exception {
        // Checks the instance schema, which the parser uses; the schema argument only supplies the
        // prefix in setValues mode.
        if (this.schema == null)
            throw new NedException(NedErrorCode.NED_EXTERNAL_ERROR, "schemas not available, can't continue");

        int th = -1;
        long t = 0L;
        t = tick(t);
        boolean successParse = false;
        boolean successLoad = false;
        ParserContext parserContext = null;
        DeleteAwareXMLWriter xml = null;
        NedProgress.Progress progress = NedProgress.reportProgressStart(this, NedProgress.EXTENDED_PARSING);
        NedProgress.Progress cdbProgress = null;
        try {
            th = worker.getToTransactionId();
            // Attaching with the worker's user session lets maapi write into the transaction the
            // caller is building.
            mm.attach(th, 0, worker.getUsid());

            List<String> configList = Arrays.asList(txt.split("\n"));
            this.configToBeParsed = txt; // for error recovery needs to be set *before* parsing
            parserContext = parseConfig(worker, configList, ParserDirection.FROM_DEVICE, state);

            // Reusing this context saves a second parse; with provisionalTransidReusePctx false
            // the config is parsed again so state-dependent callbacks see TRANS_ID.
            if (state == NedState.SHOW && this.transIdMethod == TransIdMethod.MODELED_CONFIG) {
                ParserContext transIdCtx = parserContext;
                if (!this.provisionalTransidReusePctx) {
                    transIdCtx = parseConfig(worker, configList, ParserDirection.FROM_DEVICE, NedState.TRANS_ID);
                }
                NedCommonLib.setProvisionalTransId(worker, NedString.hash2str(transIdCtx.getHash()));
            }

            // no timeout while loading config into nso
            worker.setTimeout(Integer.MAX_VALUE);
            // setValues mode needs ignore-delete on; with showOfflineIgnoreDelete off it throws
            // before anything is written.
            if (this.useMaapiSetValues) {
                xml = new ConfXMLParamWriter(device_id, schema.getPrefix(), mm);
                if (!this.showOfflineIgnoreDelete)
                    throw new Exception("Handling deletes in load is currently only supported with 'extended-parser turbo-xml-mode'");
                xml.setIgnoreDelete(this.showOfflineIgnoreDelete);
                parserContext.generateXML(xml);
                // toArray closes the device wrapper, so the params are applied relative to
                // /ncs:devices.
                ConfXMLParam[] xmlParams = ((ConfXMLParamWriter) xml).toArray();
                if (this.debugXML) {
                    log.debug("generated ConfXMLParam[] :");
                    for (ConfXMLParam p : xmlParams) {
                        log.debug("\t'%s'", p.toString());
                    }
                }
                parserContext.clearDataTree(); // release the parsed data tree
                NedProgress.reportProgressStop(progress);
                successParse = true;
                // time for storing to cdb
                t = tick(0L);
                cdbProgress = NedProgress.reportProgressStart(this, NedProgress.POPULATING_CDB);
                ConfPath cpath = new ConfPath("/ncs:devices");
                mm.setValues(th, xmlParams, cpath);
            } else {
                // XML mode writes into maapi as the tree is generated; with debugXML the XML first
                // goes to a string, which is logged and then written to the same stream.
                EnumSet<MaapiConfigFlag> cmdflags = EnumSet.of(MaapiConfigFlag.MAAPI_CONFIG_XML,
                                                               MaapiConfigFlag.MAAPI_CONFIG_MERGE);
                MaapiOutputStream cfgout = mm.loadConfigStream(th, cmdflags);
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(cfgout));
                StringWriter strout = null; // used if this.debugXML
                if (this.debugXML) {
                    strout = new StringWriter();
                    writer = new BufferedWriter(strout);
                }
                xml = new DefaultXMLWriter(writer);
                xml.setIgnoreDelete(this.showOfflineIgnoreDelete); // ignore delete normal for from device mode
                ((DefaultXMLWriter) xml).setDeleteWithRemove(this.showOfflineDeleteWithRemove);
                // These wrappers place the generated config under devices/device with this name,
                // matching what ConfXMLParamWriter builds in setValues mode.
                writer.append("<devices xmlns=\"http://tail-f.com/ns/ncs\"><device>");
                writer.append(String.format("<name>%s</name><config>\n", device_id));
                try {
                    parserContext.generateXML(xml);
                } catch (java.net.SocketException e) {
                    if (!cfgout.hasWriteAll()) {
                        String msg = MaapiUtils.getErrorString(cfgout);
                        if (msg == null)
                            msg = String.format("socket exception: %s", e.getMessage());
                        throw new Exception(String.format("Error while loading config XML to NSO (socket closed): %s", msg));
                    }
                    throw e;
                }

                writer.append("\n</config>\n</device></devices>\n");
                parserContext.clearDataTree(); // release the parsed data tree

                t = tick(0L);

                writer.close();

                NedProgress.reportProgressStop(progress);
                successParse = true;

                // time for storing to cdb
                cdbProgress = NedProgress.reportProgressStart(this, NedProgress.POPULATING_CDB);

                if (this.debugXML) {
                    String xmlStr = strout.toString();
                    log.debug(xmlStr);
                    // write the generated xml to nso
                    try (BufferedWriter cfgWriter = new BufferedWriter(new OutputStreamWriter(cfgout))) {
                        cfgWriter.write(xmlStr);
                    }
                }
                // Closing the stream and its socket ends the load; hasWriteAll then tells whether
                // maapi took all of it.
                cfgout.close();
                cfgout.getLocalSocket().close();

                if (!cfgout.hasWriteAll()) {
                    String msg = MaapiUtils.getErrorString(cfgout);
                    throw new Exception(String.format("Error while loading config XML to NSO: %s", msg));
                }
            }
            successLoad = true;
        } catch (Exception e) {
            log.error(e, "show error");
            throw new Exception("extended-parser error: " + e.getMessage(), e);
        } finally {
            // Detach has its own try so the read timeout is restored even if detach fails.
            this.configToBeParsed = null;
            try {
                mm.detach(th);
            } finally {
                worker.setTimeout(this.readTimeout);
                // Statistics are logged only after a successful parse, with the load time only
                // when the load also succeeded.
                if(successParse) {
                    long timeForLoadingXML = tick(t);
                    logParserStatistics(String.format("turbo-mode parsing %s :: performance numbers :",this.useMaapiSetValues?"(setvalues)":"(xml)")
                                        , worker, parserContext, successLoad?timeForLoadingXML:-1L);

                    if(this.logIgnoredDeletes) {
                        // Key paths of deletes the writer skipped are sorted and sent to NSO as
                        // additional info as well as logged.
                        Set<TreeNode> ignoredDeletes = xml.getIgnoredDeletes();
                        if(!ignoredDeletes.isEmpty()) {
                            StringBuilder ignoredInfo = new StringBuilder();
                            ignoredInfo.append("ignored delete(s):\n");
                            for(String kp : ignoredDeletes.stream().map(n -> n.getKeyPath()).sorted().collect(Collectors.toList()))  {
                                ignoredInfo.append("  ");
                                ignoredInfo.append(kp);
                                ignoredInfo.append("\n");
                            }
                            NedCommonLib.appendAdditionalInfo(worker, ignoredInfo.toString());
                            log.info(ignoredInfo.toString());
                        }
                    }
                }
                // One progress entry is closed: parse progress with ERROR when parsing failed,
                // else the CDB progress with or without ERROR.
                if (!successParse) {
                    NedProgress.reportProgressStop(progress, NedProgress.ERROR);
                } else if (!successLoad && cdbProgress != null) {
                    NedProgress.reportProgressStop(cdbProgress, NedProgress.ERROR);
                } else if (cdbProgress != null) {
                    NedProgress.reportProgressStop(cdbProgress);
                }
            }
        }
    }


    /**
     * Duplicates are summarised unless verbose logging is on.
     */
    protected List<String> getParseFailureList(ParserContext parserContext) {
        return getParseFailureList(parserContext, !log.isVerbose());
    }

    protected List<String> getParseFailureList(ParserContext parserContext, boolean trimDuplicates) {
        List<String> failureList = new ArrayList<String>();
        Map<String, List<ParserContext.FailInfo>> parseFailures =
            trimDuplicates? parserContext.getSummaryFailures()
            : parserContext.parseFailures;
        List<String> keys = new ArrayList<String>(parseFailures.keySet());
        Collections.sort(keys);
        for (String xpath : keys) {
            List<ParserContext.FailInfo> failures = parseFailures.get(xpath);
            int cnt = failures.size();
            int dup = 0;
            failureList.add("__DUMMY__");
            int i = failureList.size() - 1;
            for (ParserContext.FailInfo info : failures) {
                String line = info.line.replace("\r", "");
                if (trimDuplicates && info.duplicates.size() > 1) {
                    dup += info.duplicates.size() - 1;
                    StringBuffer sb = new StringBuffer();
                    for (int n : info.duplicates) {
                        int len = sb.length();
                        if (len > 14) {
                            sb.append("...");
                            break;
                        }
                        sb.append(String.format("%s%d", (len > 0) ? "," : "", n));
                    }
                    line = String.format("   (lines %s) : '%s'", sb, line);
                } else {
                    line = String.format("   (line %d) : '%s'", info.lineNum, line);
                }
                failureList.add(line);
            }

            String dups = dup > 0 ? String.format("(%d duplicate%s not shown) ", dup, dup > 1? "s":"") : "";
            failureList.set(i, String.format("  skipped %d line%s %sin context '%s' :"
                                            , cnt, cnt > 1? "s":"", dups, xpath));
        }
        return failureList;
    }

    /**
     * Logs line counts, parse time and optional transfer time, and sends the counts plus any
     * failure report to NSO as additional info; a negative timeForLoadingXML omits the transfer
     * line.
     */
    protected void logParserStatistics(String header, NedWorker worker
                                      , ParserContext parserContext, long timeForLoadingXML){
        String linesParsedInfo = String.format("  number of lines parsed           : %6d", parserContext.getLineCnt());
        String linesSkippedInfo = String.format("  number of lines skipped          : %6d", parserContext.getFailCnt());

        log.info(header);
        log.info("--------------------------------------------------------------------------------");
        log.info(linesParsedInfo);
        log.info(linesSkippedInfo);
        log.info("  time to parse config (ms)        : %6d", parserContext.parseTime);
        if (timeForLoadingXML >= 0L)
            log.info("  time to transfer xml to nso (ms) : %6d", timeForLoadingXML);
        log.info("--------------------------------------------------------------------------------");

        // append to buffer for sending to NSO
        StringBuilder infoMsg = new StringBuilder();
        infoMsg.append("\n");
        infoMsg.append(linesParsedInfo);
        infoMsg.append("\n");
        infoMsg.append(linesSkippedInfo);
        infoMsg.append("\n");
        if (parserContext.getFailCnt() > 0) {
            List<String> failureList = getParseFailureList(parserContext);
            for (String line : failureList) {
                log.info(line);
                infoMsg.append(line);
                infoMsg.append("\n");
            }
            log.info("--------------------------------------------------------------------------------");
        }
        NedCommonLib.appendAdditionalInfo(worker, infoMsg.toString());
    }

    @Override
    public List<NedDeviceModel> getConfigModels() {
        return this.nedConfigModels;
    }

    @Override
    public List<NedDeviceModel> getStatsModels() {
        return this.nedStatsModels;
    }

    @Deprecated
    public String expectGetMatch(NedExpectResult res) { return res.getMatch(); }

    /**
     * Only when tracing; the full stack goes to the trace log.
     */
    public void traceStackTrace(NedWorker worker, Exception e) {
        if (trace) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw, true));
            String stackTrace = sw.getBuffer().toString();
            this.log.getLogger(Type.TRACE).info(stackTrace);
        }
    }

    // ================================================================================
    // top-level commands
    //
    protected void showPartialInternal(Schema schema, Maapi mm, NedWorker worker, String[] cmdpaths)
            throws Exception {
        // Each command path uses a backslash as line separator and is parsed in SHOW_CMD_PATH
        // state to learn the key paths it names. The filter keeps the deepest paths: a path
        // extending a kept one replaces it, and a path that a kept one extends is dropped, so /a
        // then /a/b leaves /a/b, and /a/b then /a also leaves /a/b.
        Set<String> keyPathFilter = new HashSet<String>();
        for (String p : cmdpaths) {
            log.debug("show_partial cmd_path: '%s'", p);

            configToBeParsed = p;
            ParserContext parserContext =
                parseConfig(worker, Arrays.asList(p.split("\\\\"))
                           , ParserDirection.FROM_DEVICE
                           , NedState.SHOW_CMD_PATH);

            configToBeParsed = null;
            List<String> allKP = parserContext.dataTree.getAllKeyPaths();
            boolean doAdd = true;
            for (String kp : allKP) {
                doAdd = true;
                for (String deepest : keyPathFilter) {
                    if (kp.startsWith(deepest)) {
                        keyPathFilter.remove(deepest);
                        break;
                    }
                    if (deepest.startsWith(kp)) {
                        doAdd = false;
                        break;
                    }
                }
                if (doAdd) {
                    keyPathFilter.add(kp);
                }
            }
        }

        showPartialInternal(schema, mm, worker, keyPathFilter, true /* filterRecursive */);
    }

    /**
     * Searches union members depth-first and returns the first enumeration found, or null.
     */
    private SchemaTypeEnumeration  getEnumType(SchemaType type) {
      if (type instanceof SchemaTypeEnumeration)
        return (SchemaTypeEnumeration) type;
      if (type instanceof SchemaTypeUnion) {
        for (SchemaType t : ((SchemaTypeUnion)type).union) {
          SchemaTypeEnumeration enumT = getEnumType(t);
          if (enumT != null)
            return enumT;
        }
      }
      return null;
    }

    // convert enum keys given as Enum(<n>) in key-path to their token names
    String convertEnumKeys(NedWorker worker, String kp) throws Exception {
        String oldKeys;
        String newKeys;
        // Each round handles the key group holding the first Enum(n): the path before it, keys
        // stripped, selects the schema list, and each enumeration-typed key replaces the next
        // Enum(n) in the group with its token, so /intf{Enum(2) 5} becomes /intf{up 5} when 2 is
        // the value of token up; a non-list node throws.
        while (kp.matches(".*?\\{.*?Enum\\([0-9]+\\).*")) {
            int keyIdx = kp.lastIndexOf('{', kp.indexOf("Enum("));
            oldKeys = kp.substring(keyIdx + 1,kp.indexOf('}', kp.indexOf("Enum(")));
            String listXpath = kp.substring(0, keyIdx).replaceAll("\\{[^\\}]+\\}", "");
            Node node = schema.getNode(listXpath);
            newKeys = oldKeys;
            if (node instanceof ListNode) {
                ListNode list = (ListNode)node;
                for (String keyName : list.getKeyNames()) {
                    Schemas.SchemaLeaf keyLeaf = list.getKeyLeaf(keyName);
                    SchemaTypeEnumeration enumeration = getEnumType(keyLeaf.getSchemaType());
                    if (enumeration != null) {
                        int enumI = newKeys.indexOf("Enum(");
                        if (enumI >= 0) {
                            String enumN = newKeys.substring(enumI + 5, newKeys.indexOf(')', enumI));
                            String value = enumeration.getToken(Integer.parseInt(enumN));
                            newKeys = newKeys.replaceFirst("Enum\\([0-9]+\\)", Matcher.quoteReplacement(value));
                        }
                    }
                }
            } else {
                throw new Exception(String.format("Non-list with keys in key-path for showPartial (convertEnumKeys): %s", kp));
            }
            log.debug("showPartialInternal convertEnumKeys %s -> %s in %s", oldKeys, newKeys, kp);
            // Only the first occurrence of the old key text is replaced, quoted so key characters
            // are not read as regex.
            kp = kp.replaceFirst(Pattern.quote(oldKeys), Matcher.quoteReplacement(newKeys));
        }
        return kp;
    }

    /**
     * Turns NSO paths into filter key paths: the top-level module prefix is dropped and enum keys
     * are converted, so with prefix x, /x:a{1}/b becomes /a{1}/b.
     */
    protected Set<String> keyPathFilter(NedWorker worker, ConfPath[] paths) throws Exception {
        Set<String> keyPathFilter = new HashSet<String>();
        String kp;
        String absPrefix = String.format("/%s:", this.getPrefix());
        for (ConfPath p : paths) {
            kp = p.toString();

            if (kp.startsWith(absPrefix)) {
                kp = "/" + kp.substring(absPrefix.length());
            }
            // convert enum keys to their token names
            kp = convertEnumKeys(worker, kp);
            keyPathFilter.add(kp);
        }
        return keyPathFilter;
    }

    protected void showPartialInternal(Schema schema, Maapi mm, NedWorker worker, ConfPath[] paths)
            throws Exception {

        showPartialInternal(schema, mm, worker, keyPathFilter(worker, paths), true /* filterRecursive */);
    }

    /**
     * Passes SHOW_PARTIAL, the state showPartialInternal fetches config in.
     */
    protected String getDeviceConfiguration(NedWorker worker) throws Exception {
        return getDeviceConfiguration(worker, NedState.SHOW_PARTIAL);
    }

    // default getDeviceConfiguration() to be overridden by subclass
    protected String getDeviceConfiguration(NedWorker worker, NedState state) throws Exception {
        // Subclasses must override this to fetch config; the base version always throws, so show,
        // trans-id and compare paths fail without it.
        throw new NedException(NedErrorCode.NED_EXTERNAL_ERROR,
                String.format("getDeviceConfiguration not implemented, called in state %s", state));
    }

    /**
     * DEVICE_CUSTOM defers to getCustomTransId; MODELED_CONFIG parses the config in TRANS_ID state
     * and uses the parse hash; any other method takes the MD5 of the raw config text.
     */
    public void getTransId(NedWorker worker) throws Exception {
        if (trace && session != null) session.setTracer(worker); // enable exec tracing for nedcom

        String transId;

        if (this.transIdMethod == TransIdMethod.DEVICE_CUSTOM) {
            transId = getCustomTransId(worker);
        } else {
            String config  = getDeviceConfiguration(worker, NedState.TRANS_ID);

            if (this.transIdMethod == TransIdMethod.MODELED_CONFIG) {

                configToBeParsed = config; // set for callbacks that may raise errors
                ParserContext parserContext = parseConfig(worker, Arrays.asList(config.split("\n"))
                                                         , ParserDirection.FROM_DEVICE
                                                         , NedState.TRANS_ID
                                                         );
                configToBeParsed = null; // reset after callbacks raising errors have been called

                logParserStatistics("Parsing config to calculate trans-id :", worker, parserContext, -1L);
                transId = NedString.hash2str(parserContext.getHash());
            } else {
                transId = NedString.calculateMd5Sum(config);
            }
        }

        setTransIdResponse(worker, transId);
    }

    /**
     * Overridable so a subclass can change how the id is reported.
     */
    protected void setTransIdResponse(NedWorker worker, String transId) throws Exception {
        worker.getTransIdResponse(transId);
    }

    protected String getCustomTransId(NedWorker worker) throws Exception {
        throw new NedException(NedErrorCode.NED_EXTERNAL_ERROR,
                "getCustomTransId() not implemented (needs to be implemented if getTransId() is not overridden)");
    }

    /**
     * Both showPartial forms time the call on the trace log and reply with an empty CLI response,
     * because the config is loaded directly.
     */
    public void showPartial(NedWorker w, String[] cmdpaths) throws Exception {
        long start = tick(0L);
        log.getLogger(Type.TRACE).info("begin show-partial String[]");
        showPartialInternal(schema, maapi, w, cmdpaths);
        log.getLogger(Type.TRACE).info("done show-partial " + tickToString(start));
    }

    public void showPartial(NedWorker w, ConfPath[] paths) throws Exception {
        long start = tick(0L);
        log.getLogger(Type.TRACE).info("begin show-partial ConfPath[]");
        showPartialInternal(schema, maapi, w, paths);
        log.getLogger(Type.TRACE).info("done show-partial " + tickToString(start));
    }

    // ================================================================================

    protected void setupParserContext(ParserContext parserContext) {
        // nothing by default
    }

    /**
     * Called before parsing with the state of that parse; postParseNotify follows a parse that
     * completed, postParseError one that threw.
     */
    protected void preParseNotify(NedWorker worker, ParserContext parserContext, NedState state) {
        // nothing by default
    }

    protected void postParseNotify(NedWorker worker, ParserContext parserContext, NedState state) {
        // nothing by default
    }

    protected void postParseError(NedWorker worker, ParserContext parserContext, NedState state, NedException e) {
        // nothing by default
    }

    // parseConfig() - parse device config or service diff with extensions enabled
    protected ParserContext parseConfig(NedWorker worker, List<String> config
                                       , ParserDirection direction, NedState state) throws NedException {
        return parseConfig(worker, config, direction, state, false /* skipParseFailures */, null /* withExtensions */ );
    }

    // withExtensions : list of extensions - if provided disable all extensions and enable those
    protected ParserContext parseConfig(NedWorker worker, List<String> config
                                       , ParserDirection direction, NedState state
                                       , boolean skipParseFailures
                                       , List<String> withExtensions       // disable all but these extensions before parsing diff
                                       ) throws NedException {
        // A non-null list replaces the disabled set for this parse only: everything is disabled,
        // the listed names are enabled, and the earlier set is restored in finally even if parsing
        // throws; an empty list therefore runs with all extensions off.
        Set<String> previouslyDisabled = null;
        if (withExtensions != null) {
            previouslyDisabled = new HashSet<String>(this.disabledExtensions);
            this.disableAllExtensions();
            for (String ext : withExtensions) {
                this.enableExtension(ext, true);
            }
        }
        try {
            // Any show-partial filter currently set is applied to this parse.
            return parseConfig(worker, config
                              ,direction , state
                              , skipParseFailures
                              , this.currentKeyPathFilter
                              , true);
        } finally {
            if (previouslyDisabled != null) {
                // restore previously disabled extensions
                disabledExtensions.clear();
                disabledExtensions.addAll(previouslyDisabled);
            }
        }
    }

    /**
     * Builds a fresh context per call, so nothing from an earlier parse carries over.
     * currentNedState is set to state only around parse(), then done() goes to each
     * ExtensionsHandler before postParseNotify. Runtime exceptions, wrapped callback errors
     * included, become NedException, are logged and passed to postParseError, then rethrown.
     */
    protected ParserContext parseConfig(NedWorker worker, List<String> config
                                       , ParserDirection direction, NedState state
                                       , boolean skipParseFailures
                                       , Set<String> keyPathFilter        // for showPartial
                                       , boolean filterRecursive
                                       ) throws NedException {
        // create new parserContext for each parsing
        ParserContext parserContext = newParserContext(worker, config, direction);
        parserContext.skipParseFailures = skipParseFailures;
        if (keyPathFilter != null) {
            parserContext.setKeyPathFilter(keyPathFilter, filterRecursive);
        }

        try {
            preParseNotify(worker, parserContext, state);

            NedState state0 = this.currentNedState;
            this.currentNedState = state;
            parserContext.parse();
            this.currentNedState = state0;

            // let extension handlers know that parsing is done
            for (Object handler : callbackHandlers.values()) {
                if (handler instanceof ExtensionsHandler) {
                    ((ExtensionsHandler) handler).done(worker, parserContext);
                }
            }

            postParseNotify(worker, parserContext, state);

        } catch (RuntimeException e) {
            NedException nedEx = NedComCliBase.unwrapToNedException(e);

            log.error(nedEx, "parse error (%s / %s)", direction, state);
            postParseError(worker, parserContext, state, nedEx);
            throw nedEx;
        }
        return parserContext;
    }

    /**
     * Without strictDefaults the tree is pruned with FORCED_TRIM, the same mode cdbToTree uses in
     * that case, so both sides treat defaults alike.
     */
    protected Schema.TreeNode configToTree(NedWorker worker, String config, boolean strictDefaults) throws Exception {
        // read device config and parse it
        Schema.ParserContext pctx =
            parseConfig(worker, java.util.Arrays.asList(config.split("\n"))
                       , ParserDirection.FROM_DEVICE
                       , NedState.SHOW);

        if (!strictDefaults) {
            pctx.dataTree.prune(Schema.DefaultHandlingMode.FORCED_TRIM);
        }
        return pctx.dataTree;
    }

    /**
     * Chooses the defaults mode: FORCED_TRIM without strictDefaults, otherwise TRIM when
     * ned.capability.defaultsMode is trim, else REPORT_ALL, which also asks CDB for defaults. The
     * device config is read as XML, converted to a schema tree rooted at the device config and
     * pruned with that mode.
     */
    protected Schema.TreeNode cdbToTree(NedWorker worker, int transHandle, boolean strictDefaults) throws Exception {
        // get modeled view from cdb
        Schema.DefaultHandlingMode defaultsMode = (!strictDefaults)? Schema.DefaultHandlingMode.FORCED_TRIM
            : "trim".equals(NedMetaData.properties.getProperty("ned.capability.defaultsMode"))? Schema.DefaultHandlingMode.TRIM
            : Schema.DefaultHandlingMode.REPORT_ALL;

        EnumSet<com.ralnetra.maapi.MaapiConfigFlag> flags = EnumSet.of(MaapiConfigFlag.XML_FORMAT);
        if (defaultsMode == Schema.DefaultHandlingMode.REPORT_ALL)
            flags.add(MaapiConfigFlag.WITH_DEFAULTS);

        String path = String.format("/ncs:devices/device{%s}/config", NedString.kpKeyQuote(device_id));
        String xml = MaapiUtils.readConfig(maapi, transHandle, flags, path);

        Schema.TreeNode cdbContent = XMLUtils.xml2schema(xml, schema,"/config/devices/device/config");
        cdbContent.prune(defaultsMode);

        return cdbContent;
    }

    protected TreeDiff compareConfig(NedWorker worker, NedState state) throws Exception {
        return compareConfig(worker, state, false);
    }

    // compare cdb config with device config
    protected TreeDiff compareConfig(NedWorker worker, NedState state, boolean strictDefaults) throws Exception {
        // APPLY attaches the worker's to-transaction so the comparison sees the config being
        // committed; other states start a read transaction on running, first setting the worker's
        // user session when maapi has none. The transaction is detached or finished to match,
        // ignoring errors.
        int t = -1;
        if (state == NedState.APPLY) {
            t = worker.getToTransactionId();
            maapi.attach(t, 0);
        } else {
            try {
                maapi.getMyUserSession();
            } catch (Exception ignore) {
                maapi.setUserSession(worker.getUsid());
            }
            t = maapi.startTrans(2, 1); // running db, read
        }

        try {
            String config = getDeviceConfiguration(worker, NedState.SHOW);
            Schema.TreeNode deviceTree = configToTree(worker, config, strictDefaults);
            Schema.TreeNode cdbTree = cdbToTree(worker, t, strictDefaults);
            // The diff takes the CDB tree first and the device tree second.
            return new Schema.TreeDiff(cdbTree, deviceTree);
        } finally {
            try {
                if (state == NedState.APPLY)
                    maapi.detach(t);
                else
                    maapi.finishTrans(t);
            } catch (Exception e) {
            }
        }
    }


    /**
     * With transaction/abort-on-diff on, a non-empty comparison after apply fails the transaction
     * with the diff shown as a tree.
     */
    protected void checkAbortOnDiff(NedWorker worker, boolean strictDefaults) throws Exception {
        boolean abortOnDiff = this.nedSettings.getBoolean("transaction/abort-on-diff", false);
        if (abortOnDiff) {
            Schema.TreeDiff diff = this.compareConfig(worker, NedState.APPLY, strictDefaults);
            if (!diff.isEmpty()) {
                final StringBuilder diffTxt = diff.show(Schema.DiffFormat.TREE);
                String msg = String.format("\nDetected diff after apply:\n%s", diffTxt);
                throw new NedException(NedErrorCode.NED_EXTERNAL_ERROR, msg);
            }
        }
    }

    // provides data values from the NSO transaction to the parser
    class NavuDataProvider implements ExternalDataProvider {

        /**
         * Set by setDataRoot, which must run before any lookup; the cache keeps each resolved
         * leaf, null included, for the life of this provider.
         */
        private ParserContext parserContext;
        private String dataRootKP;
        private Map<String,NavuLeaf> cache = new HashMap<>();

        /**
         * Resolves a path relative to the data root to a NavuLeaf in the NSO transaction, or null
         * when it does not exist. In APPLY and DRY_RUN a delete reads the from-transaction and
         * anything else the to-transaction, unless the context forces when-evaluation. In other
         * states the worker's to-transaction is used, attached for the lookup except in SHOW and
         * SHOW_PARTIAL, where the load has already attached it. Delete lookups are cached under a
         * separate key.
         */
        private NavuLeaf getNavuLeaf(String relKP) {
            if (relKP.charAt(0) == '/')
                relKP = relKP.substring(1);
            String absKP = dataRootKP + relKP;
            NavuLeaf leaf = null;
            boolean globalWhen = parserContext.currentDataContext.node.getCLIAnnotations().forceWhen;
            boolean hasToFromTrans = currentNedState == NedState.APPLY || currentNedState == NedState.DRY_RUN;
            boolean isDelete = parserContext.isDelete() && !globalWhen;
            String cacheKey = absKP+(isDelete? "__DELETE__" : "");
            if (cache.containsKey(cacheKey))
                return cache.get(cacheKey);
            NedWorker worker = (NedWorker)parserContext.externalContext;
            log.debug("accessing %s in external data-provider", absKP);
            boolean didAttach = false;
            int currentTransId = -1;
            try {
                if (hasToFromTrans) {
                    currentTransId =  isDelete? currentFromTransId : currentToTransId;
                } else {
                    currentTransId = worker.getToTransactionId();
                    if (currentNedState != NedState.SHOW_PARTIAL && currentNedState != NedState.SHOW) {
                        didAttach = true;
                        maapi.attach(currentTransId, 0);
                    }
                }
                if (maapi.exists(currentTransId, absKP)) {
                    leaf = (NavuLeaf) new NavuContainer(new NavuContext(maapi, currentTransId))
                        .container(Integer.valueOf(469622343)) // ncs namespace
                        .getNavuNode(new ConfPath(absKP));
                }
            } catch (IOException | ConfException e) {
                String msg = String.format("error accessing navu leaf %s: %s", absKP, e.getMessage());
                log.error(e, msg);
                throw new RuntimeException(msg);
            } finally {
                if (didAttach) {
                    try {
                        maapi.detach(currentTransId);
                    } catch (Exception ignore) {}
                }
            }
            cache.put(cacheKey, leaf);
            return leaf;
        }

        /**
         * When the leaf is missing or valueless, the schema default is used: keys are stripped and
         * everything up to the first config/prefix: becomes a slash, so .../config/x:intf{1}/mtu
         * maps to /intf/mtu; null is returned when neither exists.
         */
        @Override
        public String value(String xpath) {
            NavuLeaf leaf = getNavuLeaf(xpath);
            String strval = null;
            if (leaf != null) {
                try {
                    strval = leaf.valueAsString();
                } catch (NavuException e) {
                    throw new RuntimeException(String.format("Error getting value from navu in %s: %s", dataRootKP, e.getMessage()));
                }
            }

            // if not found or null value from navu leaf, then check if schema leaf have a default value
            if (strval == null) {
                String relKP = xpath;
                if (relKP.charAt(0) == '/')
                    relKP = relKP.substring(1);
                String tagPath = dataRootKP + relKP;
                tagPath = tagPath.replaceAll("\\{[^\\}]+\\}", ""); // strip keys
                tagPath = tagPath.replaceAll(".*?config/[^:]+:", "/");
                Node node = schema.getNode(tagPath);
                if (node instanceof Schema.Leaf && ((Schema.Leaf) node).defaultVal != null) {
                    strval = ((Schema.Leaf) node).defaultVal;
                    log.debug("external data-provider no value for leaf %s, using default '%s'", tagPath, strval);
                }
                else
                    log.debug("external data-provider no value for leaf %s", tagPath);
            }

            return strval;
        }

        @Override
        public boolean contains(String xpath) {
            return getNavuLeaf(xpath) != null;
        }

        /**
         * Builds the root's NCS key path plus a slash; for the top-level root, whose key path is
         * empty, the schema prefix and a colon are added so relative paths land on prefixed top
         * nodes.
         */
        @Override
        public void setDataRoot(ParserContext parserContext, TreeNode root) {
            this.parserContext = parserContext;
            dataRootKP = root.getNCSConfigKP(device_id);
            dataRootKP += "/";
            if ("".equals(root.getKeyPath())) {
                dataRootKP += schema.getPrefix();
                dataRootKP += ":";
            }
        }
    }

    /**
     * Installs a new provider with an empty cache, through which callbacks read transaction
     * values.
     */
    protected final void addTransactionDataProvider(ParserContext parserContext) {
        parserContext.setExternalDataProvider(new NedComCliBase.NavuDataProvider());
    }

    /**
     * Parses without a key filter and returns only the lines the model accepts.
     */
    protected StringBuilder filterUnmodeledConfig(String config, NedWorker worker) throws NedException {
        return filterConfig(config, schema, maapi, worker, null /* keyPathFilter */, false /* filterRecursive */);
    }

    /**
     * Parses in SHOW_FILTER state with failures skipped and returns the parsed lines joined with
     * newlines, dropping lines the parser did not accept; statistics are logged only for an
     * unfiltered run.
     */
    protected StringBuilder filterConfig(String config, Schema schema, Maapi mm, NedWorker worker
                                        , Set<String> keyPathFilter
                                        , boolean filterRecursive
                                        ) throws NedException {
        configToBeParsed = config; // set while parsing for callbacks to display on error
        ParserContext parserContext = parseConfig(worker, Arrays.asList(config.split("\n"))
                                                 , ParserDirection.FROM_DEVICE
                                                 , NedState.SHOW_FILTER
                                                 , true /* skipParseFailures */
                                                 , keyPathFilter, filterRecursive);
        configToBeParsed = null; // clear after parsing

        StringBuilder filteredConfig = new StringBuilder();
        List<String> parsedLines = parserContext.parsedLines();
        for (String l : parsedLines) {
            filteredConfig.append(l);
            filteredConfig.append("\n");
        }
        if (keyPathFilter == null)
            logParserStatistics("Filter config :", worker, parserContext, -1L);
        return filteredConfig;
    }

    // showPartialInternal handles all variants of show partial when provided a set of keypaths
    private void showPartialInternal(Schema schema, Maapi mm, NedWorker worker, Set<String> keyPathFilter
                                    , boolean filterRecursive) throws Exception {

        // get config from device and load the filtered parts into nso
        log.debug("show_partial filter paths:");
        for (String p : keyPathFilter) {
            log.debug("    %s", p);
        }
        // Fetches the full device config, then loads only the filtered parts by setting
        // currentKeyPathFilter during the load; the earlier filter is restored in finally.
        String res = this.getDeviceConfiguration(worker);
        Set<String> saveKPFilter = this.currentKeyPathFilter;
        try {
            this.currentKeyPathFilter = keyPathFilter;
            this.parseAndLoadXMLConfigStream(mm, worker, schema, res, NedState.SHOW_PARTIAL);
            res = "";
        } finally {
            this.currentKeyPathFilter = saveKPFilter;
        }
        worker.showCliResponse(res); // config already loaded, respond with empty result
    }


    // ================================================================================

    @Override
    public String toString() {
        return device_id + "-" + ip + ":" + port + "-" + proto;
    }


    // ================================================================================

    public final String[] modules() {
        // The schema module is the only module reported.
        return new String[] { NedMetaData.moduleName };
    }

    @Override
    public final String identity() {
        return NedMetaData.nedIdentity;
    }

    // create instance of the actual ned subclass
    private NedComCliBase newInstance(String deviceId, NedMux mux, boolean trace, NedWorker worker) throws Exception {
        // Builds the runtime subclass through its four-argument constructor and then reports every
        // setting key as changed with isConnected false; exceptions inside the constructor become
        // an Error carrying the cause's message.
        try {
            Constructor<?> constructor = null;
            constructor = this.getClass().getConstructor(
                    new Class<?>[] { String.class, NedMux.class, boolean.class, NedWorker.class });
            NedComCliBase ned = (NedComCliBase) constructor.newInstance(deviceId, mux, trace, worker);
            ned.nedSettingsDidChange(worker, ned.nedSettings.allKeys(), false);
            return ned;
        } catch (InvocationTargetException e) {
            e.getCause().printStackTrace();
            throw new Error("Error in newInstance: " + e.getCause().getMessage());
        } catch (IllegalAccessException | InstantiationException e) {
            throw new Error("NED missing new constructor NedComCliBase(String,NedMux,boolean,NedWorker)");
        }
    }


    /**
     * Creates a fresh driver for a connection, copies the connection parameters onto it before
     * connectDevice needs them, probes the platform, applies developer overrides, defaults a
     * missing platform name from ned-platform-name and runs prepareNewInstance. Failures go to the
     * worker through connectError with a code from handleSSHJException; the instance, or null if
     * construction failed, is still returned.
     */
    public final NedCliBase newConnection(String deviceId, InetAddress ip, int port, String proto,
                         String ruser, String pass, String secpass, String publicKeyDir,
                         boolean trace, int connectTimeout, int readTimeout, int writeTimeout, NedMux mux, NedWorker worker) {
        NedComCliBase ned = null;
        try {
            ned = newInstance(deviceId, mux, trace, worker);
            ned.ip = ip;
            ned.port = port;
            ned.proto = proto;
            ned.ruser = ruser;
            ned.pass = pass;
            ned.secpass = secpass;
            ned.trace = trace;
            ned.connectTimeout = connectTimeout;
            ned.readTimeout = readTimeout;
            ned.writeTimeout = writeTimeout;

            ned.log.info("connect-timeout " + connectTimeout +
                            " read-timeout " + readTimeout +
                            " write-timeout " + writeTimeout);
            // The worker timeout gets 3000 ms of slack over the connect timeout while connecting.
            worker.setTimeout(ned.connectTimeout + 3000);

            // device setup
            ned.connectDevice(worker);
            ned.platformInfo = ned.getDeveloperPlatformInfoOverrides(ned.setupDevice(worker));

            if (ned.platformInfo.name == null) {
                ned.platformInfo.name = NedMetaData.properties.getProperty("ned-platform-name", "UNKNOWN");
            }
            ned.prepareNewInstance(worker, ned.platformInfo, true);
        } catch (Exception e) {
            try {
                NedErrorCode errorCode = NedErrorCode.CONNECT_CONNECTION_REFUSED;
                errorCode = NedCommonLib.handleSSHJException(e);
                if(ned != null) {
                    ned.log.error(e, "");
                } else {
                    e.printStackTrace();
                }
                String msg = "Failed to connect: " + e.getMessage();
                worker.connectError(errorCode,  msg);
            } catch (NedException ignore) {
                if(ned != null) {
                    ned.log.error(ignore, "warning - ignored nedexception: ");
                } else {
                    log.error(e, "warning: ignored nedexception");
                }
            }
        }
        return ned;
    }

    /**
     * Sets up an instance without contacting the device: platform info comes from CDB,
     * smart-license data is skipped, and read and write timeouts are read from the device entry in
     * running; tracing is always on for this path.
     */
    public final NedCliBase initNoConnect(String deviceId, NedMux mux, NedWorker worker) {
        NedComCliBase ned = null;
        int th = -1;
        try {
            ned = newInstance(deviceId, mux, true, worker);
            ned.platformInfo = ned.restorePlatformInfo();
            // don't call connectDevice(worker)
            ned.prepareNewInstance(worker, ned.platformInfo, false);
            ned.maapi.setUserSession(1);
            th = ned.maapi.startTrans(2, 1); // running db, read
            ned.readTimeout = ned.getDeviceTimeout(ned.maapi, th, "read-timeout");
            ned.writeTimeout = ned.getDeviceTimeout(ned.maapi, th, "write-timeout");

            ned.log.info("read-timeout " + ned.readTimeout + " write-timeout " + ned.writeTimeout);
        } catch (Exception e) {
            try {
                if (ned != null && ned.log.isVerbose()) {
                    ned.log.error(e, "");
                }
                String msg = e.getMessage();
                worker.connectError(NedErrorCode.CONNECT_CONNECTION_REFUSED,
                                    msg != null ? msg : "null");
            } catch (NedException ee) {
                if (ned != null) {
                    ned.log.error(ee, "warning - ignored nedexception: ");
                } else {
                    log.error(e, "warning: ignored nedexception");
                }
            }
        } finally {
            // The read transaction is finished only if it was started.
            if (ned != null && th != -1) {
                maapiFinishTrans(ned.maapi, th);
            }
        }
        return ned;
    }

    // returns timeout in ms
    protected int getDeviceTimeout(Maapi mm, int th, String leaf) throws Exception {
        // The device leaf holds seconds, converted here to milliseconds and capped: 30 gives
        // 30000, while a negative result or 2148 seconds and above give 2147483; a missing leaf or
        // a MaapiException gives 20000.
        String p = "/ncs:devices/device{" + NedString.kpKeyQuote(this.device_id) + "}/" + leaf;
        try {
            if (!mm.exists(th, p))
                return 20000;
            else {
                String value = ConfValue.getStringByValue(p, mm.getElem(th, p));
                int ms = 1000 * Integer.parseInt(value);
                if (ms < 0 || ms > 2147483)
                    ms = 2147483;
                return ms;
            }
        } catch (MaapiException e) {
            return 20000;
        }
    }

    /**
     * Called once for a new instance with every key and isConnected false, and on reconnect with
     * only the changed keys and true.
     */
    protected void nedSettingsDidChange(NedWorker w, Set<String> changedKeys, boolean isConnected)  throws Exception {
    }

    /**
     * Runs on each reconnect, after any settings handling.
     */
    protected void didReconnect(NedWorker w) throws Exception {
    }

    /**
     * Refreshes ned-settings; when something changed, common settings are read again and
     * subclasses told which keys changed. Errors go to the worker as an error reply instead of
     * being thrown.
     */
    public final void reconnect(NedWorker worker) {
        try {
            maapi.setUserSession(1);
            if (this.nedSettings.refresh()) {
                Set<String> lastChanges = this.nedSettings.lastChanges();
                log.info("the following ned-settings has changed:\n" + nedSettings.dumpSome(lastChanges));
                resetCommonNedSettings(worker);
                nedSettingsDidChange(worker, lastChanges, true);
            }
            didReconnect(worker);
        } catch (Exception e) {
            log.error(e, "reconnect :: failed to extract ned-settings");
            worker.error(0, e.getMessage());
        }
    }

    /**
     * Order: subclass setup, then platform data is published, then smart-license data only on real
     * connects to non-netsim devices, and capabilities last.
     */
    private void prepareNewInstance(NedWorker worker, PlatformInfo platformInfo, boolean isConnect) throws Exception {
        setupInstance(worker, platformInfo);
        setPlatformInfo(worker, platformInfo);
        if (isConnect && !isNetsim()) {
            populateSmartLicenseInfo(worker);
        }
        NedMetaData.NedCapabilities.set(worker, this);
    }

    @Override
    public final boolean isConnection(String deviceId, InetAddress ip, int port, String proto, String ruser,
                                      String pass, String secpass, String keydir, boolean trace,
                                      int connectTimeout, int readTimeout, int writeTimeout) {
        return super.isConnection(deviceId, ip, port, proto, ruser, pass, secpass, keydir, trace,
                                  connectTimeout, readTimeout, writeTimeout);
    }

    /**
     * Subclass hook run first by close(worker); its errors are logged and do not stop the close.
     */
    protected void cleanup() throws Exception {
    }

    /**
     * Drops the maapi and cdb references, ends the operational session and unregisters the
     * wrapper; only the first call acts, since the wrapper reference is then cleared.
     */
    @Override
    public void releaseResources() {
        if (this.nsoResourceWrapper != null) {
            try {
                this.maapi = null;
                this.cdb = null;
                if (this.cdbOper != null)
                    this.cdbOper.endSession();
            } catch (Exception ignore) {}
            try { ResourceManager.unregisterResources(this.nsoResourceWrapper); } catch (Exception ignore) {}
            this.nsoResourceWrapper = null;
        }
    }

    /**
     * Closes without a worker, swallowing any exception.
     */
    public final void close() {
        try {
            close(null);
        } catch (Exception e) {
        }
    }

    /**
     * Order: subclass cleanup, base close, SSH client close, and NSO resources last, so cleanup
     * can still use maapi.
     */
    @Override
    public final void close(NedWorker worker) throws IOException, NedException {
        try {
            cleanup();
        } catch (Exception e) {
            this.log.error(e, "cleanup() - error :: " + e.getMessage());
        }
        super.close(worker);

        this.log.debug("worker close ==>");

        if (this.nedSshClient != null) {
            try {
                this.nedSshClient.close();
            } catch (IOException e) {
                /* ignore */;
            }
            this.nedSshClient = null;
        }
        releaseResources();
        this.log.debug("worker close ok");
    }

    /**
     * Default treats no secret as clear text; subclasses can override.
     */
    public boolean isClearText(String secret) { return false; }

    // ================================================================================
    // livestats

    public void showStatsPath(NedWorker worker, int th, ConfPath path) throws NedException, IOException {
        // Fills live-status data for the path using the worker's from-transaction id and replies
        // with the resulting time-to-live entries; live-stats errors become IOException.
        NedTTL[] ttls = null;
        if (trace && session != null) session.setTracer(worker); // enable exec tracing for nedcom
        try {
            ttls = nedLiveStats.populate(worker, th, worker.getFromTransactionId(), path);
        } catch (NedLiveStatsException e) {
            this.log.error(e, "showstatspath failed :: " + e.getMessage());
            throw new java.io.IOException(e.getMessage());
        }
        worker.showStatsPathResponse(ttls);
    }

    public final JsonObject getNotifStateInfo(NedWorker worker, NavuNode node) throws Exception {
        return NedNotif.getNotifStateInfo(this.getDeviceId(), node);
    }

    @Override
    public final void createSubscription(NedWorker worker, String stream, String startTime, String filter, int filterType)
            throws Exception {
        NedCommonLib.createNotifSubscription(this, stream, startTime, filter, filterType);
    }

}
