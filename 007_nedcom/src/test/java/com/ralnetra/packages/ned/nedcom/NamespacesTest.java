/*
 * Registers the namespace classes of every driver package through the host, then checks the
 * ConfNamespace lookups. It covers tag conversion between hash and string, namespace lookup by
 * uri, hash and prefix, and the results for unknown keys.
 */
package com.ralnetra.packages.ned.nedcom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnetra.conf.ConfNamespace;
import com.ralnetra.host.Namespaces;
import com.ralnetra.packages.ned.a10.namespaces.ralnetraNedA10Acos;
import com.ralnetra.packages.ned.ios.namespaces.ralnetraNedCiscoIos;
import com.ralnetra.packages.ned.iosxr.namespaces.CiscoIosXr;
import com.ralnetra.packages.ned.iosxr.namespaces.ralnetraNedCiscoIosXr;
import java.util.List;
import org.junit.jupiter.api.Test;

class NamespacesTest {

    @Test
    void hostRegistersTheNamespaceClassesOfAllModules() throws Exception {
        // registerAll returns the names of the classes it registered; each listed package must
        // contribute at least one.
        List<String> names = Namespaces.registerAll();
        for (String pkg : new String[] {"a10", "alusr", "asa", "force10", "ios", "iosxr", "nexus",
                                        "odl", "odlcontroller"}) {
            String p = "com.ralnetra.packages.ned." + pkg + ".namespaces.";
            assertTrue(names.stream().anyMatch(n -> n.startsWith(p)), pkg);
        }
        // tags of the merged classes, from pieces other than the base file
        assertEquals(ralnetraNedCiscoIos._area_password_,
                     ConfNamespace.hashToString(ralnetraNedCiscoIos._area_password));
        assertEquals(CiscoIosXr._tunnel_properties,
                     ConfNamespace.stringToHash(CiscoIosXr._tunnel_properties_));
        assertEquals(ralnetraNedCiscoIosXr._unequal_,
                     ConfNamespace.hashToString(ralnetraNedCiscoIosXr._unequal));
        ConfNamespace ns = ConfNamespace.findNamespace(ralnetraNedA10Acos.uri);
        assertEquals(ralnetraNedA10Acos.hash, ns.hash());
        assertEquals("a10-acos", ns.prefix());
        assertEquals("urn:ios", ConfNamespace.findNamespace(ralnetraNedCiscoIos.hash).xmlUri());
        assertEquals(CiscoIosXr.uri, ConfNamespace.findNamespaceFromPrefix("cisco-ios-xr").uri());
        // not found
        assertNull(ConfNamespace.findNamespaceFromPrefix("no-such-prefix"));
        assertNull(ConfNamespace.hashToString(12345));
        assertEquals(-1, ConfNamespace.stringToHash("no-such-tag"));
    }
}
