package com.ralnetra.packages.ned.nedcom;

import com.ralnetra.conf.ConfBuf;
import com.ralnetra.conf.ConfObject;
import com.ralnetra.maapi.Maapi;
import com.ralnetra.ned.NedCmd;
import com.ralnetra.ned.NedErrorCode;
import com.ralnetra.ned.NedWorker;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.schmizz.sshj.transport.TransportException;

/**
 * Common helper library for supporting both older and
 * recent versions of NSO.
 *
 */
public class NedCommonLib {

    /**
     * Fields holding this tag are treated as unset and get filled from NSO in
     * getNedDeviceModelInfo.
     */
    public static String UNKNOWN_TAG = "UNKNOWN";
    protected static String DATA_MODEL_PATH_CDM =
            "/ncs-state/loaded-data-models/mount{%s}/data-model";

    public enum NedState {
        SHOW,             // for NED API method showConfig
        SHOW_PARTIAL,     // for NED API method showPartialConfig
        SHOW_FILTER,      // for NED API method showFilteredConfig
        SHOW_CMD_PATH,    // for NED API method showCmdPath
        SHOW_STATS,       // for NED API method showStats
        TRANS_ID,         // for NED API method transactionId
        APPLY,            // for NED API method applyConfig
        DRY_RUN,          // for NED API method prepareDryRun, ...
        COMMAND,          // for NED API method command
        COMMIT,           // for NED API method prepare
        REVERT,           // for NED API method revert
        PERSIST,          // for NED API method persist
        UNDEFINED         // undefined !!! don't expect to get this value !!!
    }



    // The transactionId method to use
    public enum TransIdMethod {
        FULL_CONFIG,
        MODELED_CONFIG,
        DEVICE_CUSTOM;

        public static TransIdMethod fromNedSettings(NedSettings nedSettings) {
            // Both a missing setting and any unrecognised value give DEVICE_CUSTOM.
            String strMethod =
                    nedSettings.getString("transaction/trans-id-method",
                            "device-custom");
            TransIdMethod method;
            switch (strMethod) {
                case "full-config":
                    method = FULL_CONFIG;
                    break;
                case "modeled-config":
                    method = MODELED_CONFIG;
                    break;
                default:
                    method = DEVICE_CUSTOM;
                    break;
            }
            return method;
        }
    }

    // This is a utility class, so no constructor needed
    private NedCommonLib() {
        // Throwing here also blocks instances created through reflection.
        throw new IllegalStateException("Utility class");
    }

    /**
     * Class services as a holder for various properties
     * related to the underlying platform of the device
     */
    public static class PlatformInfo {
        public String name;
        public final String version;
        public final String model;
        public final String serial;

        public PlatformInfo(String name, String version,
                            String model, String serial) {
            this.name = name;
            this.version = version;
            this.model = model;
            this.serial = serial;
        }
    }

    /**
     * Class services as a holder for the show command
     * to be used and the template to use for identifying
     * smart license features for the underlying platform
     */
    public static class SmartLicenseMetaData {
        public String showCmd;
        public final String template;

        public SmartLicenseMetaData(String showCmd,
                                    String template) {
            this.showCmd = showCmd;
            this.template = template;
        }
    }

    public static boolean inPrepareDryPhase(NedWorker worker) {
        try {
            NedCmd nedCmd = NedCommonLib.currentCommand(worker);
            // A null command maps to -1, which never matches, so the result is false.
            int cmd = nedCmd != null ? nedCmd.getCommand() : -1;
            // Command codes that denote the prepare-dry phase
            if (cmd == 3 || cmd == 5) {
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Class services as a holder of the device models
     * that make up the underlying implementation of the device
     */
    public static class NedDeviceModel {
        private String name;
        private String rev;
        private String ns;
        private String prefix;
        private List<String> deviations = new ArrayList<>();
        private List<String> features = new ArrayList<>();
        private String schema;

        /**
         * Constructor; n - name, r - revision, ns - namespace, p - prefix
         */
        public NedDeviceModel(String n, String r, String ns,
                              String p) {
            // Deviations and features start empty and schema stays null with this constructor.
            this.init(n, r, ns, p);
        }

        /**
         * Constructor; n - name, r - revision, ns - namespace, p - prefix
         * deviations
         */
        public NedDeviceModel(String n, String r, String ns,
                              String p, String deviations) {
            this.init(n, r, ns, p);
            this.setDeviations(deviations);
        }

        /**
         * Constructor; n - name, r - revision, ns - namespace, p - prefix
         * deviations, schema
         */
        public NedDeviceModel(String n, String r, String ns,
                              String p, String deviations, String schema) {
            this.init(n, r, ns, p);
            this.setDeviations(deviations);
            this.schema = schema;
        }

        /**
         * init().
         */
        private void init(String n, String r, String ns, String p) {
            this.name = n;
            this.rev = r;
            this.ns = ns;
            this.prefix = p;
        }

        /**
         * getName(). Get module name
         */
        public String getName() {
            return this.name;
        }

        /**
         * Get module revision
         */
        public String getRevision() {
            // Never returns null; an unset revision reads as "".
            return (this.rev != null ? this.rev : "");
        }

        /**
         * Get module name space
         */
        public String getNameSpace() {
            return this.ns;
        }

        /**
         * Get module prefix
         */
        public String getPrefix() {
            return this.prefix;
        }

        /**
         * Get deviations
         */
        public List<String> getDeviations() {
            // The live list is returned, so changes by callers alter this model.
            return this.deviations;
        }

        /**
         * Get features
         */
        public List<String> getFeatures() {
            return this.features;
        }

        /**
         * Get yang module schema
         */
        public String getSchema() {
            return this.schema;
        }

        /*
         * Check if model is IETF or not
         */
        public boolean isIETFModule() {
            String ietfNS = NedDeviceModel.IETF_NS_YANG_PREFIX;
            // A null namespace is not IETF.
            return (ns != null) && ns.startsWith(ietfNS);
        }

        /**
         * Setter, set module name
         */
        public void setName(String n) {
            this.name = n;
        }

        /**
         * Setter, set revision
         */
        public void setRevision(String r) {
            this.rev = r;
        }

        /**
         * Setter, set module namespace
         */
        public void setNameSpace(String ns) {
            this.ns = ns;
        }

        /**
         * Setter, set module prefix
         */
        public void setPrefix(String p) {
            this.prefix = p;
        }

        /**
         * Setter , set yang module schema
         */
        public void setSchema(String s) {
            this.schema = s;
        }

        /**
         * Setter , set deviations
         */
        public void setDeviations(String d) {
            // Entries are appended to any already present, so repeated calls accumulate; they are
            // not trimmed, so "a, b" stores " b", and "" stores one empty entry.
            if (d != null) {
                for (String dev : d.split(",")) {
                    this.deviations.add(dev);
                }
            }
        }

        /**
         * Setter, set features
         */
        public void setFeatures(String f) {
            // Same splitting and accumulation rules as setDeviations.
            if (f != null) {
                for (String feat : f.split(",")) {
                    this.features.add(feat);
                }
            }
        }

        // Prefix of namespace in use in IETF YANG modules.
        public static String IETF_NS_YANG_PREFIX = "urn:ietf:params:xml:ns:yang:";

    }

    /**
     * Device SW versions are typically N.N or N.N.N. Macros making version
     * comparisons simpler to obtain and comprehend.
     */
    public static class DeviceVersion implements Comparator<DeviceVersion> {
        public final int major;
        public final int minor;
        public final int patch;

        public DeviceVersion() {
            this(0, 0, 0);
        }

        public DeviceVersion(int major, int minor, int patch) {
            this.major = major;
            this.minor = minor;
            this.patch = patch;
        }

        static final Pattern versionPat =
                Pattern.compile("([0-9]+)\\.([0-9]+)(?:\\.([0-9]+))?");

        public DeviceVersion(String versionStr) {
            Matcher m = versionPat.matcher(versionStr);
            if (m.matches()) {
                // Digit runs too long for an int make parseInt throw NumberFormatException rather
                // than the message below.
                this.major = Integer.parseInt(m.group(1));
                this.minor = Integer.parseInt(m.group(2));
                String patch = m.group(3);
                this.patch = patch != null ? Integer.parseInt(patch) : 0;
            } else {
                throw new RuntimeException("Invalid version string: " + versionStr);
            }
        }

        @Override
        public String toString() {
            return String.format("%d.%d.%d", this.major, this.minor, this.patch);
        }

        @Override
        public int compare(DeviceVersion left, DeviceVersion right) {
            // Ordering is numeric by major, then minor, then patch, so 1.10 sorts after 1.9.
            int comp = left.major - right.major;
            if (comp == 0) {
                comp = left.minor - right.minor;
                if (comp == 0) {
                    comp = left.patch - right.patch;
                }
            }
            return comp;
        }

        public boolean compareWith(String op, DeviceVersion other) {
            boolean compareIsTrue = false;
            // Only these five operators are accepted; "==" or "!=" throws.
            switch (op) {
                case "<":
                    compareIsTrue = compare(this, other) < 0;
                    break;
                case "<=":
                    compareIsTrue = compare(this, other) <= 0;
                    break;
                case ">":
                    compareIsTrue = compare(this, other) > 0;
                    break;
                case ">=":
                    compareIsTrue = compare(this, other) >= 0;
                    break;
                case "=":
                    compareIsTrue = compare(this, other) == 0;
                    break;
                default:
                    throw new RuntimeException(String.format(
                            "Invalid operator in DeviceVersion.compareWith: %s %s %s",
                            this, op, other));
            }
            return compareIsTrue;
        }
    }

    public static void getNedDeviceModelInfo(Maapi maapi, String identity,
                                             List<NedDeviceModel> deviceModels) throws Exception {
        String path = String.format(DATA_MODEL_PATH_CDM, identity);
        // A handle of 0 means no transaction was started, so the finally block skips finishTrans
        // when startTrans never returned.
        int th = 0;
        try {
            maapi.setUserSession(1);
            th = maapi.startTrans(2, 1);
            for (NedDeviceModel mod : deviceModels) {
                // With identity "r1" and module "m", this reads
                // "/ncs-state/loaded-data-models/mount{r1}/data-model{m}".
                String modelPath = String.format("%s{%s}", path, mod.getName());
                ConfObject[] obj =
                        maapi.safeGetObject(th, modelPath);
                if (obj != null) {
                    // missing values default to empty strings
                    String rev = (obj[1] != null && obj[1] instanceof ConfBuf)
                            ? ((ConfBuf) obj[1]).toString() : "";
                    String ns = (obj[2] != null && obj[2] instanceof ConfBuf)
                            ? ((ConfBuf) obj[2]).toString() : "";
                    String prefix = (obj[3] != null && obj[3] instanceof ConfBuf)
                            ? ((ConfBuf) obj[3]).toString() : "";

                    // only set the following info if they are
                    // not already specified
                    String modRev = mod.getRevision();
                    // getRevision turns null into "", so an empty revision is overwritten here,
                    // while an empty namespace or prefix below is kept; only null or UNKNOWN_TAG
                    // replaces those.
                    if (modRev == null || UNKNOWN_TAG.equals(modRev) || "".equals(modRev)) {
                        mod.setRevision(rev);
                    }
                    if (mod.getNameSpace() == null || UNKNOWN_TAG.equals(mod.getNameSpace())) {
                        mod.setNameSpace(ns);
                    }
                    if (mod.getPrefix() == null || UNKNOWN_TAG.equals(mod.getPrefix())) {
                        mod.setPrefix(prefix);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including one from a single model, aborts the loop and is rethrown with
            // only the original message; the original exception is not attached as the cause.
            throw new Exception(String.format(
                    "Failed to get device model info from NSO : %s", e.getMessage()));
        } finally {
            try {
                if (th != 0)
                    maapi.finishTrans(th);
            } catch (Exception ignore) {
            }
        }
    }


    public static byte[] getSignature(
            NedWorker worker, int ix, byte[] buffer) {
        byte[] signature = null;
        try {
            java.lang.reflect.Method m =
                    worker.getClass().getDeclaredMethod("getSignature",
                            int.class,
                            byte[].class);
            m.setAccessible(true);
            signature = (byte[]) m.invoke(worker, ix, buffer);

        } catch (Exception ignore) {
            // nothing to do
        }

        // Null when the worker has no such method or the call fails; callers cannot tell these
        // cases apart.
        return signature;
    }

    public static NedCmd currentCommand(NedWorker worker) {
        NedCmd cmd = null;
        try {
            // getDeclaredMethod sees only methods declared on the worker's exact runtime class,
            // not ones inherited from a superclass.
            Method currentCommand = (worker.getClass().getDeclaredMethod("currentCommand"));
            currentCommand.setAccessible(true);
            cmd = (NedCmd) currentCommand.invoke(worker);
        } catch (Exception iAE) {
            // Fall back to inspecting the cmd field
            try {
                Field f = worker.getClass().getDeclaredField("cmd");
                f.setAccessible(true);
                cmd = (NedCmd) f.get(worker);
            } catch (Exception ignore) {
            }
        }
        // Null when neither the method nor the "cmd" field could be read; callers must accept
        // null.
        return cmd;
    }

    public static int getNedCmdConstant(String name) {
        try {
            java.lang.reflect.Field f = NedCmd.class.getField(name);
            // The field is static, so null is passed as the instance; a missing or non-int name
            // becomes a RuntimeException.
            return f.getInt(null);
        } catch (Exception e) {
            throw new RuntimeException(String.format(
                    "Running incompatible code, requesting non-existant constant '%s' on NedCmd",
                    name)
            );
        }
    }


    /**
     * Append info to additionalInfo field in NedCmd.
     */
    public static boolean appendAdditionalInfo(NedWorker worker, String info) {
        try {
            NedCmd cmd = NedCommonLib.currentCommand(worker);
            Method getAdditionalInfo = NedCmd.class.getDeclaredMethod("getAdditionalInfo");
            Method setAdditionalInfo = NedCmd.class.getDeclaredMethod(
                    "setAdditionalInfo", String.class);

            // invoke on a null command throws, so a missing current command ends in the catch and
            // returns false.
            String currentInfo = (String) getAdditionalInfo.invoke(cmd);
            if (currentInfo != null) {
                // Existing "a" plus new "b" becomes "a\nb"; with no existing text the new text is
                // stored as is.
                info = currentInfo + '\n' + info;
            }
            setAdditionalInfo.invoke(cmd, info);
            return true;
        } catch (Exception ignore) {
            // If there is no additionalInfo field,
            // we do nothing. Simply return false.
        }
        return false;

    }

    public static String getAdditionalInfo(NedWorker worker) {
        try {
            NedCmd cmd = NedCommonLib.currentCommand(worker);
            Method getAdditionalInfo = NedCmd.class.getDeclaredMethod("getAdditionalInfo");
            // Null means either no stored text or no way to read it.
            return (String) getAdditionalInfo.invoke(cmd);
        } catch (Exception ignore) {
            // If there is no additionalInfo field,
            // we do nothing. Simply return null.
        }
        return null;
    }

    public static boolean setAdditionalInfo(NedWorker worker, String info) {
        try {
            NedCmd cmd = NedCommonLib.currentCommand(worker);
            Method setAdditionalInfo = NedCmd.class.getDeclaredMethod(
                    "setAdditionalInfo", String.class);
            // Returns false when the command or the setter is unavailable, leaving any stored text
            // unchanged.
            setAdditionalInfo.invoke(cmd, info);
            return true;
        } catch (Exception ignore) {
            // If there is no additionalInfo field,
            // we do nothing. Simply return false.
        }
        return false;
    }

    /**
     * setProvisionalTransId
     */
    public static void setProvisionalTransId(NedWorker worker, String id) {
        try {
            Method setProvTransId =
                    worker.getClass().getDeclaredMethod("setProvisionalTransId",
                            String.class);
            // When the worker lacks this method the id is silently dropped.
            setProvTransId.invoke(worker, id);
        } catch (Exception ignore) {
            // method not available, nothing to do
        }
    }

    public static long tick(long t) {
        // Returns the milliseconds elapsed since t, where t is an earlier currentTimeMillis value.
        return System.currentTimeMillis() - t;
    }

    public static String tickToString(long start) {
        long stop = NedCommonLib.tick(start);
        // A start 42 ms ago yields "[42 ms]".
        return String.format("[%d ms]", stop);
    }

    public static void createNotifSubscription(
            NedInterface ned, String stream, String startTime, String filter, int filterType)
            throws Exception {

        NedNotif notif = ned.newNedNotif(ned, stream);
        if (startTime != null) {
            notif.setReplay(startTime);
        }
        if (filter != null) {
            notif.setFilter(filter, filterType);
        }
        // Replay and filter must be set before setup; setup runs before the response so a setup
        // failure propagates before the subscription is acknowledged.
        notif.setup();

        NedWorker worker = ned.getWorker();

        Method createSubscriptionResponse =
                worker.getClass().getDeclaredMethod("createSubscriptionResponse");
        // Reflection failures here are not caught and reach the caller; run starts only after the
        // response was sent.
        createSubscriptionResponse.invoke(worker);

        notif.run();

    }

    public static void notification(NedWorker worker, String notif) {
        try {
            Method notification =
                    worker.getClass().getDeclaredMethod("notification",
                            new Class[]{
                                    String.class
                            });
            notification.invoke(worker, new Object[]{
                    notif
            });
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            // The cause is kept, so the underlying worker exception stays visible.
            throw new RuntimeException("Error sending notification: " + e.getMessage(), e);
        }
    }

    /**
     * NED SDK shields from SSHJ dependency by intoducing its own NedErrorCode
     * which contains predefined errors. Our NEDs that use SSHJ are thus interested
     * in these errors and need to map SSHJ's errors into these error codes.
     */
    public static NedErrorCode handleSSHJException(Exception e) {
        // Anything that is not a TransportException, or a disconnect reason without its own case,
        // maps to connection refused.
        NedErrorCode errorCode = NedErrorCode.CONNECT_CONNECTION_REFUSED;
        String m;
        try {
            Class<?> transportExceptionClass =
                    Class.forName("net.schmizz.sshj.transport.TransportException");
            if (transportExceptionClass.isInstance(e)) {
                TransportException te = (TransportException) e;
                switch (te.getDisconnectReason()) {
                    case HOST_KEY_NOT_VERIFIABLE:
                        errorCode = NedErrorCode.CONNECT_HOST_KEY_REJECTED;
                        break;
                    case UNKNOWN:
                        Throwable t = te.getCause();
                        // Only a timeout cause is treated as a connect timeout; other causes fall
                        // through to the message check.
                        if (t instanceof TimeoutException) {
                            errorCode = NedErrorCode.CONNECT_TIMEOUT;
                        } else {
                            m = te.getMessage();
                            if (m != null && m.startsWith("Unable to reach a settlement")) {
                                // The constant is looked up by name, so a NedErrorCode without
                                // CONNECT_BAD_KEX_ALG leaves the refused code in place.
                                for (NedErrorCode en : NedErrorCode.class.getEnumConstants()) {
                                    if ("CONNECT_BAD_KEX_ALG".equals(en.name())) {
                                        errorCode = en;
                                        break;
                                    }
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
                // default
                if (errorCode == null) {
                    errorCode = NedErrorCode.CONNECT_BADKEY;
                }
            }
        } catch (ClassNotFoundException ignored) {
        }

        return errorCode;
    }

}
