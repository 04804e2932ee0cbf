/*
 * Static entry points run the three device-connection stages: connect, setup and platform
 * discovery. Each stage loads a JSON template through the ned object, builds an interactor on it
 * and runs it from a named start state. Connect must come first, because it creates the CliConsole
 * that the setup and platform stages receive. The public overloads differ only in the protocol:
 * for NedComCliBase it is read from ned.proto, and for NedComGenericBase the caller passes it.
 */
package com.ralnetra.packages.ned.nedcom.connector;

import com.grack.nanojson.JsonObject;
import com.ralnetra.ned.NedConnectionBase;
import com.ralnetra.ned.NedWorker;
import com.ralnetra.packages.ned.nedcom.NedComCliBase;
import com.ralnetra.packages.ned.nedcom.NedComGenericBase;
import com.ralnetra.packages.ned.nedcom.NedCommonLib;
import com.ralnetra.packages.ned.nedcom.NedSettings;
import com.ralnetra.packages.ned.nedcom.TimeUtils;

public class CliConnectorNedUtils {
    /**
     * Resource names of the JSON interaction templates, loaded through the ned object's loadJson.
     */
    public static final String NED_CONNECTOR_CONNECT_DEFAULT_TEMPLATE = "ned-connector-default.json";
    public static final String NED_CONNECTOR_CONNECT_SERIAL_TEMPLATE = "ned-connector-serial.json";
    public static final String NED_CONNECTOR_CONNECT_PROXY_TEMPLATE = "ned-connector-proxy.json";

    public static final String NED_CONNECTOR_INTERACT_SETUP_TEMPLATE = "ned-interactor-setup.json";
    public static final String NED_CONNECTOR_INTERACT_PLATFORM_TEMPLATE = "ned-interactor-platform.json";

    private CliConnectorNedUtils() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * Any ned that is not a NedComCliBase is cast to NedComGenericBase, so another type fails with
     * ClassCastException.
     */
    private static JsonObject loadJson(NedConnectionBase ned, String resource) throws Exception {
        if (ned instanceof NedComCliBase) {
            return ((NedComCliBase)ned).loadJson(resource);
        }
        return ((NedComGenericBase)ned).loadJson(resource);
    }

    /**
     * Returns the console whose session the connect interactor opened.
     */
    private static CliConsole doConnectorConnectDevice(NedConnectionBase ned, NedWorker worker,
            NedSettings nedSettings, String proto, boolean reconnecting) throws Exception {
        CliConnectInteractor iconnect;
        JsonObject jsonConfig;

        long start = TimeUtils.tick(0);
        // An explicit connection/connector setting always wins over the proxy-based choice below.
        String connector = nedSettings.getString("connection/connector");
        if (connector == null) {
            String remoteConn = nedSettings.getString("proxy/remote-connection");
            // For example, remote-connection "serial" selects the serial template, any other
            // non-null value such as "telnet" selects the proxy template, and an absent value
            // selects the default.
            if ("serial".equals(remoteConn)) {
                connector = NED_CONNECTOR_CONNECT_SERIAL_TEMPLATE;
            } else if (remoteConn != null) {
                connector = NED_CONNECTOR_CONNECT_PROXY_TEMPLATE;
            } else {
                connector = NED_CONNECTOR_CONNECT_DEFAULT_TEMPLATE;
            }
        }

        // The prefix only changes the log text, for example "RECONNECT ..." instead of "CONNECT
        // ...".
        String PFX = reconnecting ? "RE" : "";
        NedCommonLib.logInfo(ned, worker, PFX + "CONNECT " + connector);
        jsonConfig = loadJson(ned, connector);
        // A missing connect template is fatal. The setup and platform stages instead treat a
        // missing template as nothing to run.
        if (jsonConfig == null) {
            throw new Exception("Failed to load connection connector: " + connector);
        }

        CliConsole console;
        if (ned instanceof NedComCliBase) {
            NedComCliBase cli = ((NedComCliBase) ned);
            console = new CliConsole(cli);
            iconnect = new CliConnectInteractor(worker, cli, console, jsonConfig);
        } else {
            NedComGenericBase gen = ((NedComGenericBase) ned);
            console = new CliConsole(gen);
            iconnect = new CliConnectInteractor(worker, gen, console, proto, jsonConfig);
        }
        // "connector" is the start state inside the loaded template. The connect action run from
        // it attaches the session to this console.
        iconnect.run(worker, "connector");
        NedCommonLib.logInfo(ned, worker, PFX + "CONNECT OK " + TimeUtils.tickToString(start));
        return console;

    }

    /**
     * Setup is optional: with no template, only the start and completion lines are logged.
     */
    private static void doConnectorSetupDevice(NedConnectionBase ned, NedWorker worker,
            CliConsole console, String proto) throws Exception {
        CliSetupInteractor isetup;

        long start = TimeUtils.tick(0);
        NedCommonLib.logInfo(ned, worker, "SETUP");
        JsonObject jsonConfig = loadJson(ned, NED_CONNECTOR_INTERACT_SETUP_TEMPLATE);
        if (jsonConfig != null) {
            NedCommonLib.traceInfo(ned, worker, "Running setup interactor");
            if (ned instanceof NedComCliBase) {
                isetup = new CliSetupInteractor(worker, ((NedComCliBase) ned), console, jsonConfig);
            } else {
                isetup = new CliSetupInteractor(worker, ((NedComGenericBase) ned), console, proto, jsonConfig);
            }
            isetup.run(worker, "setup");
        }
        NedCommonLib.logInfo(ned, worker, "SETUP OK " + TimeUtils.tickToString(start));
    }

    /**
     * Returns null when no platform template exists, so callers must handle an absent
     * PlatformInfo.
     */
    private static NedCommonLib.PlatformInfo doConnectorInteractDevice(NedConnectionBase ned, NedWorker worker,
            CliConsole console, String proto) throws Exception {
        CliPlatformInteractor iplatform;

        long start = TimeUtils.tick(0);
        NedCommonLib.PlatformInfo info = null;
        JsonObject jsonConfig = loadJson(ned, NED_CONNECTOR_INTERACT_PLATFORM_TEMPLATE);
        if (jsonConfig != null) {
            NedCommonLib.traceInfo(ned, worker, "Running platform interactor");
            if (ned instanceof NedComCliBase) {
                iplatform = new CliPlatformInteractor(worker, ((NedComCliBase) ned), console, jsonConfig);
            } else {
                iplatform = new CliPlatformInteractor(worker, ((NedComGenericBase) ned), console, proto, jsonConfig);
            }
            iplatform.run(worker, "platform");
            // The info is read only after run returns, so it reflects whatever the platform states
            // collected.
            info = iplatform.getInfo();
        }
        NedCommonLib.logInfo(ned, worker, "SETUP OK " + TimeUtils.tickToString(start));
        return info;
    }


    /* --------------------------------- */
    /* ------ PUBLIC API METHODS ------- */
    /* --------------------------------- */
    public static CliConsole connectorConnectDevice(NedComGenericBase ned, NedWorker worker,
            NedSettings nedSettings, String proto, boolean reconnecting) throws Exception {
        return doConnectorConnectDevice(ned, worker, nedSettings, proto, reconnecting);
    }

    /**
     * CLI-based drivers carry their protocol in ned.proto, so it is not a parameter here.
     */
    public static CliConsole connectorConnectDevice(NedComCliBase ned, NedWorker worker,
            NedSettings nedSettings, boolean reconnecting) throws Exception {
        return doConnectorConnectDevice(ned, worker, nedSettings, ned.proto, reconnecting);
    }

    public static void connectorSetupDevice(NedComGenericBase ned, NedWorker worker, CliConsole console,
            String proto) throws Exception {
        doConnectorSetupDevice(ned, worker, console, proto);
    }

    public static void connectorSetupDevice(NedComCliBase ned, NedWorker worker, CliConsole console)
            throws Exception {
        doConnectorSetupDevice(ned, worker, console, ned.proto);
    }

    public static NedCommonLib.PlatformInfo connectorInteractDevice(NedComGenericBase ned, NedWorker worker,
            CliConsole console, String proto) throws Exception {
        return doConnectorInteractDevice(ned, worker, console, proto);
    }

    public static NedCommonLib.PlatformInfo connectorInteractDevice(NedComCliBase ned, NedWorker worker,
            CliConsole console) throws Exception {
        return doConnectorInteractDevice(ned, worker, console, ned.proto);
    }


}
