/*
 * Loads the driver's two JSON dialog resources from beside NexusDevice and checks them as data,
 * without a device or a connection. Each action's states must be four-element arrays whose first
 * element is a key of the patterns object. Chosen patterns are compiled with java.util.regex and
 * applied with find to sample lines, to show which prompts, errors and version lines each one
 * accepts or rejects.
 */
package com.ralnetra.packages.ned.nexus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.grack.nanojson.JsonArray;
import com.grack.nanojson.JsonObject;
import com.grack.nanojson.JsonParser;

import java.io.InputStream;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/**
 * The driver's dialog data as the interactor reads it: every state expects a defined pattern,
 * and the patterns tell the switch's prompts, errors and show version lines apart.
 */
class NexusDialogTest {

    static JsonObject load(String file) throws Exception {
        // A plain name resolves against the package of NexusDevice.
        try (InputStream in = NexusDevice.class.getResourceAsStream(file)) {
            return JsonParser.object().from(in);
        }
    }

    // a pattern as the interactor's expect applies it: found in the line read so far
    static boolean finds(JsonObject data, String key, String line) {
        // find rather than matches, so an unanchored pattern may hit anywhere in the partial line.
        return Pattern.compile(data.getObject("patterns").getString(key)).matcher(line).find();
    }

    @Test
    void everyStateExpectsADefinedPatternAndTheConsoleHasItsActions() throws Exception {
        for (String file : List.of("ned-connector.json", "ned-console.json")) {
            JsonObject data = load(file);
            for (Object action : data.getObject("actions").values()) {
                // Each state is a JSON array whose first element names a pattern key.
                for (Object state : ((JsonObject) action).getArray("states")) {
                    JsonArray s = (JsonArray) state;
                    assertEquals(4, s.size(), file);
                    assertTrue(data.getObject("patterns").has(s.getString(0)), file + " " + s);
                }
            }
        }
        // The console data must define these four actions; other actions are allowed.
        assertTrue(load("ned-console.json").getObject("actions").keySet()
                   .containsAll(List.of("SEND-CONFIG", "SEND-OPER", "SEND-ANY", "READ-CONFIG")));
    }

    @Test
    void promptsAndErrorsAreToldApart() throws Exception {
        JsonObject console = load("ned-console.json");
        assertTrue(finds(console, "PAT-OPER-PMT", "sw1# "));
        // A config-mode prompt and a progress line must not pass for the operational prompt.
        assertFalse(finds(console, "PAT-OPER-PMT", "sw1(config)# "));
        assertFalse(finds(console, "PAT-OPER-PMT", "[####] 100%"));
        for (String mode : List.of("config", "config-if", "config-vlan")) {
            // The hostname carries a hyphen, so the config prompt pattern must accept one.
            assertTrue(finds(console, "PAT-CONFIG-PMT", "sw-2(" + mode + ")# "), mode);
        }
        assertFalse(finds(console, "PAT-CONFIG-PMT", "sw1# "));
        assertTrue(finds(console, "PAT-ERROR-MSG", "% Invalid input detected at '^' marker."));
        JsonObject connector = load("ned-connector.json");
        assertTrue(finds(connector, "PAT-PROMPT", "sw1# ") && finds(connector, "PAT-PROMPT", "sw1(config-if)# "));
        assertTrue(finds(connector, "PAT-LOGIN", "login: ") && finds(connector, "PAT-PASSWORD", "Password: "));
    }

    @Test
    void showVersionValuesAreTakenFromWholeLinesOnly() throws Exception {
        JsonObject connector = load("ned-connector.json");
        // Group 1 captures the version; the complete line ends in a carriage return.
        Matcher m = Pattern.compile(connector.getObject("patterns").getString("PAT-VERSION"))
            .matcher("  system:    version 7.2(1)\r");
        assertTrue(m.find());
        assertEquals("7.2(1)", m.group(1));
        // a line read only in part does not match yet
        assertFalse(finds(connector, "PAT-VERSION", "  system:    version 7.2"));
        // Group 1 of the model pattern takes the first word before "chassis".
        m = Pattern.compile(connector.getObject("patterns").getString("PAT-MODEL")).matcher("  SW48 chassis");
        assertTrue(m.find());
        assertEquals("SW48", m.group(1));
    }
}
