package com.ralnetra.host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.grack.nanojson.JsonParser;
import com.ralnetra.devices.RestconfDevice;
import com.ralnetra.examples.restconf.ExRestconfNed;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** The YANG rpc jobs through the example RESTCONF driver (see YangRpcJobs). */
class YangRpcRestconfJobsTest extends YangRpcJobs {
    @Test
    void restconfListAndGetModules() throws Exception {
        RestconfDevice device = new RestconfDevice(0, "admin", "admin", JsonParser.object().from(
            Files.readString(EXAMPLE.resolve("yang-rpc/restconf-device.json"))));
        device.serveYang(EXAMPLE.resolve("yang-rpc/device-yang"));
        device.start();
        try {
            connect(ExRestconfNed.class, "restconf/device.properties", "10443", device.port(),
                    "ned-settings.general/capabilities/inject{ex-rpc-extra}/x=1");
            String o = rpc("list-modules", "<module-exclude-regex>.*-types</module-exclude-regex>");
            assertTrue(o.contains("<name>ex-rpc-system-ntp</name><revision>2024-02-01</revision><schema>https://"
                + "127.0.0.1:" + device.port() + "/yang/ex-rpc-system-ntp.yang</schema>"), o);
            assertTrue(o.contains("<name>ex-rpc-interfaces-deviations</name>") && !o.contains("ex-rpc-types"), o);
            o = rpc("get-modules", SYS);
            assertTrue(o.contains("GET /yang/ex-rpc-types.yang -> 200") && o.contains("fetched and saved 3"), o);
            assertTrue(Files.readString(dir.resolve("pkg/src/yang/ex-rpc-system-ntp.yang")).contains("belongs-to"));
            assertTrue(rpc("get-modules", MISSING).contains("command failed: java.io.IOException: ERROR: while "
                + "fetching ex-rpc-interfaces-deviations: yang 'ex-rpc-interfaces-deviations' module not found"));
            // a ned-setting changed on the connected driver: the injected model is not added again
            changeSettingAndReconnect("live-status/time-to-live", "60");
            o = rpc("list-modules", "<module-include-regex>ex-rpc-extra</module-include-regex>");
            assertEquals(1, o.split("<name>ex-rpc-extra<").length - 1, o);
        } finally {
            device.stop();
        }
    }
}
