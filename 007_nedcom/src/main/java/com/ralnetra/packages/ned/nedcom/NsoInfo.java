package com.ralnetra.packages.ned.nedcom;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Properties;

/**
 * Holds NSO version and capability (i.e. feature flags) information,
 * populated by init().
 */
public class NsoInfo {
    /**
     * NSO version represented as an integer.
     */
    public static int version = -1;

    /**
     * NSO string version representation.
     */
    public static String versionString;

    /**
     * NSO feature flag capability
     */
    public static Properties capabilities;

    /**
     * NSO string capabilities representation.
     */
    public static String capabilitiesString;

    /**
     * Capabilities file. This resource is expected to reside in the ned
     * package. If it is not found, the package contains no capabilities.
     */
    public static String capabilitiesFile = "nso-ned-capabilities.properties";

    /**
     * Runs once per JVM, with version -1 as the not-done marker. Later calls return at once, even
     * for a different NED. Capabilities are loaded from the first caller's class resources.
     */
    public static synchronized void init(NedInterface ned) {
        if (version == -1) {
            // Decodes through the format below to "6.3.4": 0x08 minus 2, then 0x03, then 0x04.
            version = 0x08030400;  // default when LIBVSN is unavailable
            try {
                version = Class.forName("com.ralnetra.conf.Conf")
                        .getDeclaredField("LIBVSN").getInt(null);
            } catch (Exception e) {
                // ignore
            }
            versionString =
                    String.format("%d.%d.%d", ((version & 0x0f000000) >>> 24) - 2,
                            (version & 0x00ff0000) >>> 16,
                            (version & 0x0000ff00) >>> 8);
            capabilities = new Properties();
            // Stored in hex without a prefix, for example "8030400" for the default.
            capabilities.setProperty("nso-version",
                    String.format("%x", version));
            // These defaults are set before loading, so the resource file can override them.
            capabilities.setProperty("supports-transfer-config-as-xml", "no");
            Class<?> inClass = ned.getClass();
            InputStream in = inClass.getResourceAsStream(capabilitiesFile);
            if (in != null) {
                try {
                    capabilities.load(in);
                } catch (IOException e) {
                    throw new Error(
                            String.format("Unable to read capabilities for %s: %s",
                                    inClass.getName(), e.getMessage()),
                            e);
                } finally {
                    try {
                        in.close();
                    } catch (Exception e) {
                        // ignore
                    }
                }

                // Set only when the resource exists; otherwise it stays null. Each key valued
                // "yes" is added with a leading space, in Properties iteration order.
                capabilitiesString = "";
                Iterator<Object> it = capabilities.keySet().iterator();
                while (it.hasNext()) {
                    String key = (String) it.next();
                    if (key.startsWith("supports-")) {
                        if ("yes".equals(capabilities.get(key)))
                            capabilitiesString = capabilitiesString + " " + key;
                    }
                }
            }
        }
    }
}
