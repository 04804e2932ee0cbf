package com.ralnetra.host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnetra.devices.GnmiDevice;
import com.ralnetra.examples.gnmi.ExGnmiNed;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** The YANG rpc jobs through the example gNMI driver (see YangRpcJobs). */
class YangRpcGnmiJobsTest extends YangRpcJobs {
    @Test
    void gnmiListAndGetModulesThroughGnoiFile() throws Exception {
        GnmiDevice device = new GnmiDevice(EXAMPLE.resolve("yang-rpc/gnmi-device"), "admin", "admin");
        device.start(0, false);
        try {
            connect(ExGnmiNed.class, "yang-rpc/gnmi.properties", "10161", device.port(),
                    "device.ned-settings.general/capabilities/inject{ex-rpc-extra}/x=1");
            String o = rpc("list-modules", "<module-exclude-regex>.*-types</module-exclude-regex>");
            assertTrue(o.contains("<module><name>ex-rpc-system</name><revision>2024-02-01</revision></module>")
                       && !o.contains("<name>ex-rpc-types"), o);
            String remote = "<remote><device/></remote>";
            o = rpc("get-modules", SYS + remote);
            assertTrue(o.contains("[device] gNOI File.Get /yang/ex-rpc-system-ntp.yang") && o.contains("saved 3"), o);
            assertTrue(Files.readString(dir.resolve("pkg/src/yang/ex-rpc-types.yang")).contains("typedef mtu"));
            assertTrue(rpc("get-modules", MISSING + remote).contains("command failed: java.io.IOException: ERROR: "
                + "while fetching ex-rpc-interfaces-deviations: yang 'ex-rpc-interfaces-deviations' module not found"));
            // a ned-setting changed on the connected driver: the injected model is not added again
            changeSettingAndReconnect("logger/level", "info");
            o = rpc("list-modules", "<module-include-regex>ex-rpc-extra</module-include-regex>");
            assertEquals(1, o.split("<name>ex-rpc-extra<").length - 1, o);
        } finally {
            device.stop();
        }
    }
}
