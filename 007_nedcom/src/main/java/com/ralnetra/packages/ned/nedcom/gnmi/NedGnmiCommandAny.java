package com.ralnetra.packages.ned.nedcom.gnmi;

import com.grack.nanojson.JsonArray;
import com.grack.nanojson.JsonObject;
import com.ralnetra.conf.ConfXMLParam;
import com.ralnetra.ned.NedWorker;
import com.ralnetra.packages.ned.nedcom.JsonUtils;
import com.ralnetra.packages.ned.nedcom.NedComGenericBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of the generic 'any' command.
 * Using 'any' one can issue arbitrary get requests towards the device.
 */
public class NedGnmiCommandAny {

    private static final String EXEC_ANY_PARAM_ENCODING = "encoding";
    private static final String EXEC_ANY_PARAM_ORIGIN = "origin";
    private static final String EXEC_ANY_PARAM_PATH = "path";
    private static final String EXEC_ANY_RESPONSE = "response";
    
    private NedGnmiCommandAny() {
    }

    /**
     * Executes the 'any' execution.
     *
     * @param worker the NED worker.
     * @param ned the NED.
     * @param cmd the command.
     * @param params the parameters.
     * @return the relevant parameter to be returned.
     * @throws Exception something went wrong
     */
    public static ConfXMLParam[] execute(NedWorker worker, NedComGenericGnmiBase ned, String cmd,
            ConfXMLParam[] params) throws Exception {
        String schemaPath = NedGnmiCommandUtils.schemaPath(worker, cmd);
        JsonObject in = new JsonObject();
        NedGnmiCommandUtils.paramToObject(params, schemaPath, in);

        // create encoder
        String encoding = in.getString(EXEC_ANY_PARAM_ENCODING);
        // This encoder belongs to this one command's client. The NED's default encoder is left
        // untouched for normal config reads.
        NedGnmiEncoder.Encoder encoder = NedGnmiEncoder.newInstance(ned, encoding);
        NedGnmiClient.Client client = NedGnmiClient.newInstance(ned, encoder);

        // get
        JsonArray responses = client.get(in.getString(EXEC_ANY_PARAM_ORIGIN), encoding,
                in.getString(EXEC_ANY_PARAM_PATH), "ALL");

        List<ConfXMLParam> result = new ArrayList<>();

        // response
        JsonObject output = new JsonObject();
        // Only the first response entry is used. An empty response yields an empty string.
        Object obj = responses.isEmpty() ? "" : responses.get(0);
        if (obj instanceof JsonObject) {
            JsonObject json = (JsonObject)obj;
            // For ASCII the first field's value is returned as is, e.g. raw device text. Any other
            // encoding returns the whole entry as pretty-printed JSON.
            if ("ASCII".equals(encoding)) {
                obj = json.values().iterator().next();
            } else {
                obj = JsonUtils.prettyPrint(json);
            }
        }
        output.put(EXEC_ANY_RESPONSE, obj);
        NedGnmiCommandUtils.objectToParam(output, result, schemaPath, NedComGenericBase.getPrefix(worker));

        return result.toArray(new ConfXMLParam[0]);
    }

}
