/*
 * Holds process-wide metadata for a NED in static fields. init loads it once, either from a
 * ned-meta-data.properties resource beside the NED class or, failing that, from
 * package-meta-data.xml. prepare then copies keys into the fields, using UNKNOWN for any that are
 * missing. copyConfigModels and copyStatsModels build YANG model lists from indexed keys, and
 * loadInstance fills an object's fields by reflection from prefixed keys. NedCapabilities.set
 * combines both with the NED's own models to build the capability arrays handed to
 * setConnectionData. Every reader of properties needs a successful init first.
 */
package com.ralnetra.packages.ned.nedcom;

import com.ralnetra.ned.NedCapability;
import com.ralnetra.ned.NedWorker;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.jar.Manifest;

/**
 * This class manages 'data-driven' data such as the
 * name and version of the NED package, the name of
 * the enclosing ralnetra-ncs-ned module and its YANG meta data
 */
public class NedMetaData {

    /**
     * Stays null when the manifest URL cannot be opened, for example when the classes are loaded
     * from a directory rather than a jar.
     */
    public static Manifest nedcomManifest;
    /**
     * Null until a load succeeds, so it doubles as the loaded flag; the XML fallback replaces it
     * with a fresh object holding only five keys.
     */
    public static Properties properties;

    /**
     * This and the string fields below are filled only by prepare, each defaulting to UNKNOWN when
     * its key is absent.
     */
    public static String nedName;
    public static String nedVersion;
    public static String nedDate;

    public static String moduleName;
    public static String moduleNS;
    public static String modulePrefix;

    public static String statsModuleName;
    public static String statsModuleNS;

    public static String notifModuleName;
    public static String notifModuleNS;

    /**
     * The ned-id from the first successful init; NedCapabilities.set passes it to the sub-module
     * lookup for both model lists.
     */
    public static String nedIdentity;
    public static String nedMetaPrefix;
    /**
     * prepare only ever sets this to true, and only for the exact value "yes"; nothing resets it
     * to false.
     */
    public static boolean useConfigModelsAsStatsCapas = false;

    /**
     * prepare appends to this list, either the single nedcom.feature value or the consecutive
     * indexed values.
     */
    static List<String> nedcomFeatures = new ArrayList<>();
    private static final String UNKNOWN = "UNKNOWN";

    /**
     * Throwing here means instantiation fails even through reflection.
     */
    private NedMetaData() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * Load YANG model meta data and ncs-ned module meta data,
     * once only.
     * @param ned the NED instance whose meta data is loaded
     * @param nedId the ned-id of the NED
     */
    public static synchronized void init(NedInterface ned, String nedId) {

        // This null check makes init() run once per successful load; a failed load resets
        // properties, so a later call tries again. nedIdentity is assigned further down, so only
        // the first caller's nedId is kept.
        if (properties != null) {
            // already loaded
            return;
        }

        properties = new Properties();
        Class<?> inClass = ned.getClass();

        InputStream is = null;

        // Picks which base class's .class resource locates the jar; both classes share this
        // package, so resolving the name through NedComCliBase finds either one.
        String className = NedComCliBase.class.getSimpleName()+".class";
        if (ned instanceof NedComGenericBase) {
            className = NedComGenericBase.class.getSimpleName()+".class";
        }
        String classPath =
                NedComCliBase.class.getResource(className).toString();
        // This turns the class URL into the jar's manifest URL. For example,
        // jar:file:/p/ned.jar!/com/ralnetra/packages/ned/nedcom/NedComCliBase.class becomes
        // jar:file:/p/ned.jar!/META-INF/MANIFEST.MF.
        classPath = classPath.replaceAll("com/ralnetra/packages/ned/nedcom/\\S+.class",
            "META-INF/MANIFEST.MF");
        try {
            // Read the manifest of the jar holding the NEDCOM base class; none when the classes
            // are not in a jar (logInfoHeader then reports the build as unknown)
            try (InputStream ms = new URL(classPath).openStream()) {
                nedcomManifest = new Manifest(ms);
            } catch (IOException e) {
                nedcomManifest = null;
            }

            // Read meta data for instance
            is = inClass.getResourceAsStream("ned-meta-data.properties");
            // The properties file wins; when neither resource exists, properties stays empty and
            // prepare sets every field to UNKNOWN.
            if (is != null) {
                // read packaging built properties file
                properties.load(is);
            } else {
                // try to read package-meta-data from running package
                is = inClass.getClassLoader().getResourceAsStream("package-meta-data.xml");
                if (is != null) {
                    // xml2map keys are slash paths; only five keys are set, so ned-module stays
                    // absent and copyConfigModels returns an empty list. For example, a component
                    // named foo-gen gives ned-meta-prefix foo-gen-meta.
                    Map <String, String> pkgMetaData =
                        XMLUtils.xml2map(new InputStreamReader(is));
                    String name = pkgMetaData.get("/ncs-package/component/name");

                    properties = new Properties();
                    properties.put("ned-name", name);
                    properties.put("ned-meta-prefix", name+"-meta");
                    properties.put("ned-platform-name", pkgMetaData.get("/ncs-package/component/ned/device/vendor"));
                    properties.put("ned-version", pkgMetaData.get("/ncs-package/package-version"));
                    properties.put("ned-id", pkgMetaData.get("/ncs-package/component/ned/generic/ned-id"));
                }
            }
        } catch (Exception e) {
            // Resetting to null clears the loaded flag, so a later init retries; the unchecked
            // Error carries the original cause.
            properties = null;
            String msg = String.format("Unable to read meta-data for %s: %s",
                                       inClass.getName(), e.getMessage());
            throw new Error(msg, e);
        } finally {
            // Closes whichever stream was opened last, either the properties file or the XML, on
            // both success and failure.
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                // ignore
                ned.getLogger().debug("failed to close meta data file.");
            }
        }

        // Reached only after a successful load, so a failed call never records its nedId.
        nedIdentity = nedId;
        prepare();
    }

    /**
     * Needs properties to be non-null; called outside init before loading, the first getProperty
     * throws NullPointerException.
     */
    static void prepare() {
        nedName  = properties.getProperty("ned-name",
                                           UNKNOWN);
        nedVersion = properties.getProperty("ned-version",
                                           UNKNOWN);
        nedDate = properties.getProperty("ned-date",
                                           UNKNOWN);

        moduleName = properties.getProperty("ned-module",
                                           UNKNOWN);
        moduleNS = properties.getProperty("ned-module-ns",
                                           UNKNOWN);
        modulePrefix = properties.getProperty("ned-module-prefix",
                                           UNKNOWN);
        statsModuleName = properties.getProperty("ned-stats-module",
                                           UNKNOWN);
        statsModuleNS = properties.getProperty("ned-stats-module-ns",
                                           UNKNOWN);
        notifModuleName = properties.getProperty("ned-notif-module",
                                           UNKNOWN);
        notifModuleNS = properties.getProperty("ned-notif-module-ns",
                                           UNKNOWN);
        nedMetaPrefix = properties.getProperty("ned-meta-prefix",
                                           UNKNOWN);
        // An absent key defaults to "no", and any value other than exactly "yes" leaves the flag
        // unchanged.
        if ("yes".equals(properties.getProperty("use-config-models-as-stats-capas","no"))) {
            useConfigModelsAsStatsCapas = true;
        }

        // NEDCOM supported features
        if (properties.getProperty("nedcom.feature") != null) {
            nedcomFeatures.add(properties.getProperty("nedcom.feature"));
        } else if (properties.getProperty("nedcom.feature.0") != null) {
            // Reads indices from 0 upward until the first gap; with keys .0, .1 and .3 only .0 and
            // .1 are added.
            for (int i = 0; properties.getProperty(String.format("nedcom.feature.%d", i)) != null; i++) {
                nedcomFeatures.add(properties.getProperty(String.format("nedcom.feature.%d", i)));
            }
        }
    }

    /* copy config models */
    public static synchronized List<NedCommonLib.NedDeviceModel> copyConfigModels() {
        // Each call builds a new list. Indexed keys win: ned-module.0 and ned-module.1 give two
        // models whose namespace and deviation come from the same index and may be null. Otherwise
        // moduleName gives one model unless it is UNKNOWN, which yields an empty list.
        List<NedCommonLib.NedDeviceModel> nedConfigModels = new ArrayList<>();
        if (properties.getProperty("ned-module.0") != null) {
            for (int i = 0; properties.getProperty(String.format("ned-module.%d", i)) != null; i++) {
                nedConfigModels.add(new NedCommonLib.NedDeviceModel(
                    properties.getProperty(String.format("ned-module.%d", i)),
                    null,
                    properties.getProperty(String.format("ned-module-ns.%d", i)),
                    null,
                    properties.getProperty(String.format("ned-module-dev.%d", i))));
            }
        } else if (!UNKNOWN.equals(moduleName)) {
            nedConfigModels.add(new NedCommonLib.NedDeviceModel(moduleName, null, moduleNS, null));
        }

        return nedConfigModels;
    }

    /* copy stats models */
    public static synchronized List<NedCommonLib.NedDeviceModel>
         copyStatsModels() {
        // Works like copyConfigModels, except that the fallback reads the raw ned-stats-module key
        // rather than the UNKNOWN-defaulted field, so an absent key gives an empty list.
        List<NedCommonLib.NedDeviceModel> nedStatsModels = new ArrayList<>();
        if (properties.getProperty("ned-stats-module.0") != null) {
            for (int i = 0;
                 properties.getProperty(String.format("ned-stats-module.%d", i)) != null;
                 i++) {
                nedStatsModels.add(new NedCommonLib.NedDeviceModel(
                    properties.getProperty(String.format("ned-stats-module.%d", i)),
                    null,
                    properties.getProperty(String.format("ned-stats-module-ns.%d", i)),
                    null,
                    properties.getProperty(String.format("ned-stats-module-dev.%d", i))));
            }
        } else if (properties.getProperty("ned-stats-module") != null) {
            nedStatsModels.add(new NedCommonLib.NedDeviceModel(properties.getProperty("ned-stats-module"), null,
                                     properties.getProperty("ned-stats-module-ns"), null, properties.getProperty("ned-stats-module-dev")));
        }

        return nedStatsModels;
    }

    // -----------------------------------------------------------------------


    @SuppressWarnings("unchecked")
    private static <T extends Enum<T>> T enumValueOf(Class<?> type, String value) {
        // Trims and upper-cases the value, so " unique_string " becomes UNIQUE_STRING; a name that
        // matches no constant throws IllegalArgumentException, which loadInstance does not catch.
        return Enum.valueOf((Class<T>)type, value.trim().toUpperCase());
    }

    /**
     * Scans only fields declared on the instance's own class, looking up prefix plus field name.
     * With prefix "ned.capability.", the field wantRevertDiff reads ned.capability.wantRevertDiff.
     * Only boolean, char, String and enum fields are filled; fields of other types, such as a
     * List, keep their values. Booleans become true only for "true" in any case. A blank char
     * value throws StringIndexOutOfBoundsException, while inaccessible fields are skipped
     * silently.
     */
    public static void loadInstance (final Object instance, String prefix) {

        for (final Field f : instance.getClass().getDeclaredFields()) {
            final String value = properties.getProperty(prefix+f.getName());

            if (value != null) {
                try {
                    if (f.getType() == boolean.class){
                        f.setBoolean(instance, Boolean.valueOf(value));
                    } else if (f.getType() == char.class){
                        f.setChar(instance, value.trim().charAt(0));
                    } else if (f.getType() == String.class){
                        f.set(instance, value);
                    } else if (f.getType().isEnum()) {
                        final Enum<?> e = enumValueOf(f.getType(), value);
                        f.set(instance, e);
                    }
                } catch(IllegalAccessException e) {
                    // ignore modifier access problem
                }
            }
        }
    }

    // -----------------------------------------------------------------------

    /** Capabilities of the NED, loaded from meta data and reported to NSO */
    public static class NedCapabilities {

        /**
         * These initial values apply when no ned.capability.* key overrides them.
         */
        public boolean wantRevertDiff = true;
        public boolean implementsTransactionId = false;
        /**
         * Has no default; set throws an Error if it is still null after the metadata load and the
         * NED's update.
         */
        public String defaultsMode = null;
        /**
         * When this is still null, set uses "key-path" for CLI NEDs and leaves it null for the
         * others.
         */
        public String partialFormat = null;
        public NedWorker.TransactionIdMode transactionIdMode = NedWorker.TransactionIdMode.UNIQUE_STRING;
        public boolean allowAbbrevKeys = false;
        public boolean supportsNotif = false;
        /**
         * loadInstance never fills this List field; entries come only from the NED's update hook
         * and are appended after the built-in config capabilities.
         */
        public final List<NedCapability> extraCapas = new ArrayList<>();

        /**
         * Runs in a fixed order. It loads the defaults and properties, lets the NED adjust them,
         * and collects the config and stats models. It then completes those models through Maapi,
         * builds both capability lists, hands them over as arrays, and finally calls the
         * post-setup hook with the lists.
         */
        public static void set(NedWorker worker, NedInterface ned)
                throws Exception {
            NedCapabilities capabilities = new NedCapabilities();
            //
            // initialize capabilities meta data defined for this NED.
            //
            NedMetaData.loadInstance(capabilities, "ned.capability.");
            // The returned object replaces the loaded one, so the NED may either change the fields
            // or supply a new instance.
            capabilities = ned.updateNedCapabilities(capabilities);
            if (capabilities.partialFormat == null) {
                capabilities.partialFormat = (ned instanceof NedComCliBase) ?
                        "key-path" : null;
            }
            //
            // initialize capabilities to be reported to NSO
            //
            final java.util.ArrayList<NedCapability> capas =
                    new java.util.ArrayList<>();
            final java.util.ArrayList<NedCapability> statscapas =
                    new java.util.ArrayList<>();
            //
            // configuration modules and revisions supported by NED
            // - collect custom NED device models (if any)
            // - collect all static NED models + custom device models
            //
            ned.addCustomNedDeviceModels(worker);
            final List<NedCommonLib.NedDeviceModel> nedConfigModels =
                    ned.getConfigModels();

            final List<NedCommonLib.NedDeviceModel> nedStatsModels =
                    ned.getStatsModels();
            //
            // Add sub module capabilities if available
            //
            NedCommonLib.getNedDeviceModelInfo(ned.getMaapi(),
                    nedIdentity, nedConfigModels);
            // Both lookups use the nedIdentity stored by the first successful init.
            NedCommonLib.getNedDeviceModelInfo(ned.getMaapi(),
                    nedIdentity, nedStatsModels);
            //
            // config and stats capabilities
            //
            if (capabilities.defaultsMode == null) {
                // The message names the properties file, but updateNedCapabilities can also supply
                // this value.
                throw new Error(
                        "Missing 'ned.capability.defaultsMode' in ned-meta-data.properties");
            }
            // Models with a null or UNKNOWN namespace are left out of both capability lists.
            for (final NedCommonLib.NedDeviceModel m : nedConfigModels) {
                if (m.getNameSpace() != null &&
                        !"UNKNOWN".equals(m.getNameSpace())) {
                    final NedCapability capa = new NedCapability(m.getNameSpace(), m.getName(), m.getFeatures(),
                            m.getRevision(), m.getDeviations());
                    capas.add(
                            capa);

                    // The same NedCapability object is added to both lists.
                    if (useConfigModelsAsStatsCapas) {
                        statscapas.add(
                                capa);
                    }
                }
            }
            // The basic mode is embedded in the URI, so defaultsMode "trim" gives
            // ...with-defaults:1.0?basic-mode=trim.
            capas.add(new NedCapability(
                    "urn:ietf:params:netconf:capability:"
                            + String.format("with-defaults:1.0?basic-mode=%s",
                                            capabilities.defaultsMode),
                    "urn:ietf:params:netconf:capability:with-defaults:1.0",
                    "", Collections.emptyList(), "", Collections.emptyList()));
            // Generic NEDs get this capability only when a format is set explicitly.
            if (capabilities.partialFormat != null) {
                capas.add(new NedCapability(
                        "http://tail-f.com/ns/ncs-ned/show-partial?path-format=" + capabilities.partialFormat,
                        "", Collections.emptyList(), "", Collections.emptyList()));
            }

            //
            // show stats path is always supported
            //
            capas.add(new NedCapability(
                    "http://tail-f.com/ns/ncs-ned/show-stats-path", ""));
            if (capabilities.allowAbbrevKeys) {
                capas.add(new NedCapability(
                        "http://tail-f.com/ns/ncs-ned/cli-allow-abbrev-keys",
                                                    "",
                                Collections.emptyList(),
                                "", Collections.emptyList()));
            }
            // The notification capability goes to the stats list, and the live-stats parsers for
            // stream and state info are installed in the same step.
            if (capabilities.supportsNotif) {
                statscapas.add(
                        new NedCapability("http://tail-f.com/ns/ncs-ned/notification/1.0",
                                                   "", Collections.emptyList(),
                                           "", Collections.emptyList()));
                NedNotif.installNotifStreamInfo(ned);
            }
            // Only a null namespace is skipped here, UNKNOWN is not filtered, and features are
            // always empty for stats models.
            for (final NedCommonLib.NedDeviceModel m : nedStatsModels) {
                if (m.getNameSpace() != null) {
                    statscapas.add(new NedCapability(m.getNameSpace(), m.getName(),
                                              new ArrayList<>(), m.getRevision(), m.getDeviations()));
                }
            }

            // Extras come last, so the config array lists models, with-defaults, show-partial,
            // show-stats-path, abbreviated keys, then extras; the later toArray calls snapshot
            // both lists before the post-setup hook receives them.
            for (NedCapability nedCapability : capabilities.extraCapas) {
                capas.add(nedCapability);
            }
            //
            // NED connect data
            //
            ned.setConnectionData(
                    capas.toArray(new NedCapability[0]),
                    statscapas.toArray(new NedCapability[0]),
                    capabilities.wantRevertDiff,
                    capabilities.transactionIdMode);

            // call post-setup method
            ned.nedCapabilitiesPostSetup(worker, capas, statscapas);
        }
    }
}
