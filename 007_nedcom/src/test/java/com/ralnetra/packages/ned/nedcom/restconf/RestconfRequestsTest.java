package com.ralnetra.packages.ned.nedcom.restconf;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.grack.nanojson.JsonObject;
import com.grack.nanojson.JsonParser;
import com.grack.nanojson.JsonWriter;

import org.junit.jupiter.api.Test;

/**
 * The request building the RESTCONF driver rests on (its jobs, and the JSON transforms on the
 * example's schema: stubs/devices RestconfJobsTest).
 */
class RestconfRequestsTest {
    @Test
    void bodiesAndQueries() throws Exception {
        // a new list entry as a POST body: wrapped in its list, named by its module
        JsonObject body = NedRestConfUtil.wrapInList(JsonParser.object().from("{\"interface\": {\"name\": \"eth2\"}}"));
        NedRestConfSetter.addPrefixToTopNode(body, "ex-restconf");
        assertEquals("{\"ex-restconf:interface\":[{\"name\":\"eth2\"}]}", JsonWriter.string(body));
        // the query of a config read for a config-hash transaction id
        assertEquals("depth=1&content=config", NedRestConfGetter.appendToQuery("depth=1", "content=config"));
        assertEquals("content=config", NedRestConfGetter.appendToQuery(null, "content=config"));
    }
}
