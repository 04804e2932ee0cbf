package com.ralnetra.packages.ned.nedcom;

import com.grack.nanojson.JsonObject;
import com.ralnetra.cdb.CdbSession;
import com.ralnetra.conf.ConfValue;
import com.ralnetra.maapi.Maapi;
import com.ralnetra.maapi.MaapiException;
import com.ralnetra.navu.NavuNode;
import com.ralnetra.ned.CliSession;
import com.ralnetra.ned.NedCapability;
import com.ralnetra.ned.NedCmd;
import com.ralnetra.ned.NedConnectionBase;
import com.ralnetra.ned.NedWorker;
import com.ralnetra.packages.ned.nedcom.interactor.Connector;
import com.ralnetra.packages.ned.nedcom.interactor.Console;
import com.ralnetra.packages.ned.nedcom.interactor.Interactor;
import com.ralnetra.packages.ned.nedcom.livestats.NedLiveStats;
import com.ralnetra.packages.ned.nedcom.ssh.NedSSHClient;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.security.PublicKey;
import java.util.List;
import java.util.jar.Attributes;

/**
 * Contract between a NED and the shared nedcom code. Implementors supply the connection data,
 * settings and logger; the defaults build sessions, consoles, timeouts and platform info on top of
 * them.
 */
public interface NedInterface {

    /**
     * Log general information.
     */
    default void logInfoHeader(boolean trace) {
        NedLogger log = getLogger();

        // enable or disable the trace logger
        log.getLogger(NedLogger.Type.TRACE).setEnabled(trace);

        // general stuff, always print
        log.info("NED VERSION: %s %s %s", NedMetaData.nedName,
                NedMetaData.nedVersion, NedMetaData.nedDate);
        // %x prints the running version in hex.
        log.info("NSO RUN VERSION: %x", NsoInfo.version);
        String nsoBuildVer = NsoInfo.capabilities.getProperty("nso-version");
        log.info("NSO BUILD VERSION: %s (nedcom: %x)",
                nsoBuildVer, 134415360);

        // The manifest can be null, for example when nedcom classes are not loaded from a jar; the
        // build lines are then replaced by one fallback line.
        Attributes mfMainAttrs = (NedMetaData.nedcomManifest != null) ? 
            NedMetaData.nedcomManifest.getMainAttributes() : null;
        if (mfMainAttrs != null) {
            // Attributes.getValue returns null for an absent key, which %s prints as "null".
            log.info("NEDCOM BUILD DATE: %s",
                    mfMainAttrs.getValue("Build-Date"));
            log.info("NEDCOM BUILD COMMIT: %s",
                    mfMainAttrs.getValue("GIT-Commit"));
        } else {
            log.info("can't determine nedcom build (running in eclipse?)");
        }
    }

    Maapi getMaapi();

    CdbSession getCdbOper();

    CliSession getSession();

    /**
     * Override this creation function to have the NED keep
     * the custom CliSession{} instance in the NedWorker.
     */
    default CliSession createCustomSession() {
        // Null means no custom session is kept in the worker.
        return null;
    }

    /**
     * To enable custom SSH Client, override this function to 
     * return the class instance of the subclass of NedSSHClient
     */
    default Class getCustomSSHClientClass() {
        // Null means no custom SSH client class is used.
        return null;
    }

    /**
     * Override this function to verify the other side of the
     * SSH connection.
     */
    default boolean verifySSHServer(NedSSHClient ssh,
                                    String remoteidentification,
                                    int port,
                                    PublicKey serverPublicKey) {
        // The default answers false for every server, whatever key it presents.
        return false;
    }

    /**
     * The SSH client created/assigned to this NED.
     */
    NedSSHClient getNedSSHClient();

    void setNedSSHClient(NedSSHClient session);

    /**
     * After the SSH Client is created, setup some authentication
     * which cannot be handled by parent system.
     */
    default void setupCustomSSHAuth(NedSSHClient sshClient) throws Exception {
    }

    NedSettings getSettings();

    boolean getUseExtendedSession();

    int getReadTimeout();

    int getWriteTimeout();

    int getConnectTimeout();

    /**
     * @return Return the device-id value
     */
    String getDeviceId();

    /**
     * @return Get this instance name
     */
    default String getInstanceName() {
        return toString();
    }

    /**
     * @return Returns the NED package name
     */
    default String getName() {
        return NedMetaData.nedName;
    }

    /**
     * @return Returns the NSO Software version on the
     * running NSO
     */
    default int getNsoRunningVersion() {
        return NsoInfo.version;
    }

    /**
     * Return the platform name.
     * @return the NED name by default
     */
    default String getPlatform() {
        return getName();
    }

    String getProto();

    /**
     * @return Return the Device IP, a string
     */
    default String getIp() {
        // Throws NullPointerException if getIpAddress returns null.
        return getIpAddress().getHostAddress();
    }

    InetAddress getIpAddress();

    int getPort();

    String getUser();

    String getPass();

    String getSecPass();

    String getPrefix();

    /**
     * @return Returns a NedCmd instance of current command,
     *         which can be null.
     */
    default NedCmd getNedCmd() {
        // Can be null, for example when not running on a NedWorker thread (see getWorker).
        return NedCommonLib.currentCommand(getWorker());
    }

    /**
     * @return SSH MFA executable for the current worker in case nedcom 
     *         is built on a version where it's supported,
     *         null otherwise.
     */
    default String getSshMfaExecutable() {
        // Any failure gives null: a null cmd, a missing method, or a non-String result. The caller
        // cannot tell these cases apart.
        NedCmd cmd = getNedCmd();
        String mfaExecutable = null;
        try {
            // getDeclaredMethod only sees methods declared on the runtime class itself, not
            // inherited ones.
            Method m = cmd.getClass().getDeclaredMethod("getMfaExecutable");
            mfaExecutable = (String)m.invoke(cmd);
        } catch(Exception e) {
            // Method not available.
        }
        return mfaExecutable;
    }

    /**
     * @return SSH MFA opaque data for the current worker in case nedcom
     *         is built on a version where it's supported, 
     *         null otherwise.
     */
    default String getSshMfaOpaque() {
        NedCmd cmd = getNedCmd();
        String mfaOpaque = null;
        try {
            Method m = cmd.getClass().getDeclaredMethod("getMfaOpaque");
            mfaOpaque = (String)m.invoke(cmd);
        } catch(Exception e) {
            // Method not available.
        }
        return mfaOpaque;
    }

    default NedWorker getWorker() {
        NedWorker worker = null;
        try {
            // The cast throws ClassCastException on any thread that is not a NedWorker; that is
            // caught, so callers must handle null.
            worker = (NedWorker) Thread.currentThread();
        } catch (Exception e) {
            // not called from a NedWorker thread, return null
        }
        return worker;
    }

    /**
     * Create new NedLiveStats which implements the ned-stats generated code.
     * The returned class instance must subclass NedLiveStats interface,
     * or Null to fallback to exceptions
     */
    default NedLiveStats getNedLiveStats() {
        return null;
    }

    void setSession(CliSession session);

    void setConsole(Console console);

    void setPlatformInfo(NedCommonLib.PlatformInfo p);

    NedCommonLib.PlatformInfo getPlatformInfo();

    default NedCommonLib.PlatformInfo restorePlatformInfo() throws Exception {
        // -1 marks "no transaction started", so the finally block only finishes a transaction that
        // was actually opened.
        int th = -1;
        NedCommonLib.PlatformInfo platformInfo = null;
        Maapi maapi = getMaapi();
        try {
            maapi.setUserSession(1);
            th = maapi.startTrans(2, 1);

            String platformName = getPlatformData(th, "name");
            String platformVersion = getPlatformData(th, "version");
            String platformModel = getPlatformData(th, "model");
            String platformSerial = getPlatformData(th, "serial-number");

            // Leaves that are absent or unreadable come back as "UNKNOWN", so the result never
            // holds a null from the database.
            platformInfo = new NedCommonLib.PlatformInfo(platformName, platformVersion, 
                    platformModel, platformSerial);
        } finally {
            // Runs even when a read fails, so the transaction is not left open.
            maapiFinishTrans(maapi, th);
        }

        return platformInfo;
    }

    /**
     * Errors while finishing are swallowed, so cleanup cannot replace an exception already
     * propagating from the try block.
     */
    default void maapiFinishTrans(Maapi maapi, int th) {
        try {
            if (th != -1)
                maapi.finishTrans(th);
        } catch (Exception ignore) {}
    }

    default String getPlatformData(int th, String leaf) throws Exception {
        // The device id is quoted so ids containing path syntax still form one key. For example,
        // the leaf "model" gives /ncs:devices/device{<quoted id>}/platform/model.
        String p = "/ncs:devices/device{" + NedString.kpKeyQuote(getDeviceId())
                + "}/platform/" + leaf;

        try {
            Maapi maapi = getMaapi();
            // An absent leaf and any MaapiException both map to "UNKNOWN". Other exceptions
            // propagate.
            if (!maapi.exists(th, p))
                return "UNKNOWN";
            return ConfValue.getStringByValue(p, maapi.getElem(th, p));
        } catch (MaapiException e) {
            return "UNKNOWN";
        }
    }
    
    /**
     * @return Returns true if the platform model is a netsim.
     */
    default boolean isNetsim() {
        // Requires platform info and its model to be non-null. The match is case-sensitive, so a
        // model of "UNKNOWN" gives false.
        return getPlatformInfo().model.contains("NETSIM");
    }

    /**
     * @param resource path to the JSON file to load
     * @return A JsonObject which can be parsed with the NED
     */
    default JsonObject loadJson(String resource)
            throws Exception {
        // Throws ClassCastException unless the implementor is also a NedConnectionBase.
        return JsonUtils.loadJson((NedConnectionBase)this, resource);
    }

    /**
     * @param worker The worker being used by the current instance
     * @return A Console type class. This function has to be overridden
     *         to create the Console instance.
     * @throws Exception
     */
    default Console createConsole(NedWorker worker) throws Exception {
        // There is no default console; callers get this exception unless the NED overrides it.
        throw new Exception(
                "Override this function to create the Console instance");
    }


    /**
     * @param worker The worker being used by the current instance
     * @return A Connector type class which handles connection
     *         to devices, via the worker, using the meta-data file
     *         configured in connection/commands/meta-data.
     */
    default Connector createConnector(NedWorker worker) throws Exception {
        // Falls back to ned-connector.json when connection/commands/meta-data is not set.
        String json = getSettings().getString("connection/commands/meta-data", "ned-connector.json");
        return new Connector(this, json);
    }

    /**
     * @param name Name of the interactor to use
     */
    Interactor getInteractor(String name);

    /**
     * @return Returns true if TRACING should be enabled
     */
    boolean isTrace();


    /**
     * Create a logger instance for the ned
     * where the created logger will mux the logging
     */
    default NedLogger createLogger(NedInterface ned) {
        return new DefaultLogger.Mux(ned);
    }

    /**
     * Returns logger specified by createLogger
     */
    NedLogger getLogger();

    /**
     * Returns trace logger from current logger
     */
    default NedLogger getTrace() {
        return getLogger().getLogger(NedLogger.Type.TRACE);
    }

    // /////////////////
    // Connection data & subscriptions setup required
    // functions.
    // /////////////////

    /**
     * Override this function to update the NED capabilities.
     */
    default NedMetaData.NedCapabilities updateNedCapabilities(
            NedMetaData.NedCapabilities capabilities)
            throws Exception {
        return capabilities;
    }

    /**
     * Override this function to add to the platform model
     * lists.
     */
    default void addCustomNedDeviceModels(NedWorker worker) throws Exception {
    }

    /**
     * This function will be called after the ned capabilities has been updated
     *
     * @worker           current NedWorker instance
     * @capas            updated ncs:config ned capabilities including built-in and user-specific capabilities
     * @statscapas       updated NED Stats capabilities including built-in and user-specific capabilities
     */
    default void nedCapabilitiesPostSetup(NedWorker worker,
        List<NedCapability> capas, List<NedCapability> statscapas) {
    }
    
    /**
     * To be implemented by extended classes.
     */
    void setConnectionData(NedCapability[] nedCapabilities, 
                NedCapability[] ncsPlatformModels,
                boolean supportsOpaque,
                NedWorker.TransactionIdMode transactionIdMode);

    /**
     * @param resource The path to the file
     * @return Returns a InputStream (of a file) which exists inside
     *         the NED project.
     */
    default InputStream getResource(String resource) {
        // Class.getResourceAsStream resolves names without a leading "/" relative to the
        // implementing class's package. It returns null when the resource is not found.
        return this.getClass().getResourceAsStream(resource);
    }

    /**
     * Throw NedConnectionTimeoutException after timeout ms. Note that the
     * timeout is evaluated once per polling loop, so the actual timeout
     * used can be arbitrarily larger than timeout.
     *
     * @param worker The current NedWorker instance.
     * @param timeout timeout in ms.
     */
    default void setTimeout(NedWorker worker, int timeout) {
        // lastTime 0 skips the half-timeout check, so the timeout is always applied.
        resetTimeout(worker, timeout, 0);   // zero forces the timeout to be set
    }

    /**
     * Throw NedConnectionTimeoutException after timeout ms. Note that the
     * timeout is evaluated once per polling loop, so the actual timeout
     * used can be arbitrarily larger than timeout.
     *
     * @param worker The current NedWorker instance.
     * @param timeout timeout in ms.
     * @param lastTime last time the timeout was reset or zero to set it regardless
     * @return current time in millis or the unchanged lastTime if timeout wasn't reset
     */
    default long resetTimeout(NedWorker worker, int timeout, long lastTime) {

        // reset only when more than half of the timeout has passed
        final long thres = 500;

        // check time since last reset
        long time = System.currentTimeMillis();
        // The threshold is thres*timeout/1000 = timeout/2. For example, with timeout 20000 ms a
        // reset happens only when diff exceeds 10000 ms; a call at diff 8000 is ignored. thres is
        // a long, so the product is computed in long and cannot overflow for any int timeout.
        long diff = time - lastTime;
        NedLogger tracer = getTrace();

        // reset if first time, or lastTime far enough in the past
        if (lastTime == 0 || (diff > (thres * timeout / 1.0e3))) {
            if (lastTime != 0)
                tracer.verbose("timeout reset to " + timeout + " ms [at diff " + diff + "]");
            else
                tracer.verbose("timeout reset to " + timeout + " ms");

            // The caller must pass this returned value back on its next call. Passing 0 again
            // resets every time.
            lastTime = time;
            // Only reached on a reset; ignored calls leave the deadline set earlier unchanged.
            worker.setTimeout(timeout);
        } else {
            // Logged at debug, not verbose, because tight loops can call this often.
            tracer.debug("timeout reset ignored: last=" + lastTime + " diff=" + diff);
        }

        return lastTime;
    }

    /**
     * Throw NedConnectionTimeoutException after a timeout configured by
     * the connection/timeout/read variable. Note that the timeout is
     * evaluated once per polling loop, so the actual timeout used can be
     * arbitrarily larger than read timeout.
     *
     * @param worker The current NedWorker instance.
     */
    default long setReadTimeout(NedWorker worker) {
        // Always applies the read timeout, and returns the time to feed into resetReadTimeout.
        return resetTimeout(worker, getReadTimeout(), 0);
    }

    /**
     * Throw NedConnectionTimeoutException after a timeout configured by
     * the connection/timeout/read variable. Note that the timeout is
     * evaluated once per polling loop, so the actual timeout used can be
     * arbitrarily larger than read timeout. This function uses
     * the caller received 'long' timeout id to check whether the timeout has
     * already been set.
     *
     * @param worker The current NedWorker instance.
     * @param lastTime last time the timeout was reset or zero to set it regardless
     * @return current time in millis or the unchanged lastTime if timeout wasn't reset
     */
    default long resetReadTimeout(NedWorker worker, long lastTime) {
        return resetTimeout(worker, getReadTimeout(), lastTime);
    }

    /**
     * Throw NedConnectionTimeoutException after a timeout configured by
     * the connection/timeout/write variable. Note that the timeout is
     * evaluated once per polling loop, so the actual timeout used can be
     * arbitrarily larger than write timeout.
     *
     * @param worker The current NedWorker instance.
     */
    default long setWriteTimeout(NedWorker worker) {
        // Always applies the write timeout, and returns the time to feed into resetWriteTimeout.
        return resetTimeout(worker, getWriteTimeout(), 0);
    }

    /**
     * Throw NedConnectionTimeoutException after a timeout configured by
     * the connection/timeout/write variable. Note that the timeout is
     * evaluated once per polling loop, so the actual timeout used can be
     * arbitrarily larger than write timeout. This function uses
     * the caller received timeout id to check whether the timeout has
     * already been set.
     *
     * @param worker The current NedWorker instance.
     * @param lastTime last time the timeout was reset or zero to set it regardless
     * @return current time in millis or the unchanged lastTime if timeout wasn't reset
     */
    default long resetWriteTimeout(NedWorker worker, long lastTime) {
        return resetTimeout(worker, getWriteTimeout(), lastTime);
    }

    List<NedCommonLib.NedDeviceModel> getConfigModels();
    List<NedCommonLib.NedDeviceModel> getStatsModels();

    /**
     * @default Override this to release any resources at NED shutdown.
     */
    default void releaseResources() {
    }
    
    /**
     * @optional Override this to time processing, allow methods
     *           to make repeated call to this same function.
     */
    default long tick(long t) {
        return NedCommonLib.tick(t);
    }

    /**
     * @optional Override this to output time since tick call.
     */
    default String tickToString(long start) {
        return NedCommonLib.tickToString(start);
    }

    default NedNotif newNedNotif(NedInterface ned, String generator) throws Exception {
        // NEDs that support notifications must override this; the default always throws.
        throw new Exception("Not implemented");
    }
    
    default Object getNotifStreamInfo(NedWorker worker, NavuNode node) throws Exception {
        throw new Exception("Not implemented");
    }
    
    /**
     * @optional In case of subscription creation, give overriden
     *           function a chance to create stream before any sending
     *           happens. Take into consideration that device can be in
     *           use already.
     */
    default void createSubscription(NedWorker worker, String stream,
            String startTime, String filter, int filterType)
                    throws Exception {
        // The default always throws, so subscriptions fail unless overridden.
        throw new Exception("Not implemented");
    }
    
    /**
     * @optional Overrides the platform info with the values configured
     *           in developer/platform. A value of null keeps the one
     *           already in the platform info.
     */
    default NedCommonLib.PlatformInfo getDeveloperPlatformInfoOverrides(NedCommonLib.PlatformInfo i) {
        String nm = getSettings().getString("developer/platform/name", null);
        String mo = getSettings().getString("developer/platform/model", null);
        String ve = getSettings().getString("developer/platform/version", null);
        
        // With no developer overrides set, the same instance i is returned unchanged.
        if (nm != null || mo != null || ve != null) {
            getLogger().debug("overriding platform info with configured developer settings");
            // The serial is never overridden. The argument order here is (name, version, model,
            // serial), as in restorePlatformInfo.
            i = new NedCommonLib.PlatformInfo(
                    nm != null ? nm : i.name,
                    ve != null ? ve : i.version, 
                    mo != null ? mo : i.model,
                    i.serial);
        }
        return i;
    }
}
