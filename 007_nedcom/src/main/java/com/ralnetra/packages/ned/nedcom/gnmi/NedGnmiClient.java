package com.ralnetra.packages.ned.nedcom.gnmi;

import com.grack.nanojson.JsonArray;
import com.grack.nanojson.JsonObject;
import com.grack.nanojson.JsonParser;
import com.ralnetra.navu.NavuNode;
import com.ralnetra.packages.ned.nedcom.JsonUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NedGnmiClient {
    
    /**
     * Matches a '/' only when it is outside a bracketed key, so "a/b[name=x/y]" splits into "a"
     * and "b[name=x/y]".
     */
    private static final String PATH_SEPARATOR = "\\/(?![^\\[]*])";

    /**
     * NedGnmiClient interface.
     * Encapsulates gNMI RPC calls.
     */
    public interface Client {
        
        JsonArray get(NavuNode callpoint, NavuNode top, String type) throws Exception;

        JsonArray get(String xpath, String type) throws Exception;

        JsonArray get(String origin, String encoding, String path, String type) throws Exception;

        void set(NedGnmiMessage.SetConfigRequest request) throws Exception;

        void subscribe(NedGnmiMessage.SubscribeRequest request, NedGnmiNotif notif) throws Exception;

        void unsubscribe() throws Exception;

    }

    /**
     * Creates a gNMI client.
     * @param ned the Generic NED instance.
     * @return a gNMI client instance.
     */
    public static Client newInstance(NedComGenericGnmiBase ned) {
        return new DefaultGnmiClient(ned);
    }

    /**
     * Creates a gNMI client.
     * @param ned the Generic NED instance.
     * @param encoder the encoder instance to use.
     * @return a gNMI client instance.
     */
    public static Client newInstance(NedComGenericGnmiBase ned, NedGnmiEncoder.Encoder encoder) {
        return new DefaultGnmiClient(ned, encoder);
    }

    /**
     * Default implementation of the Client interface.
     */
    public static class DefaultGnmiClient implements Client {

        NedComGenericGnmiBase ned;
        NedGnmiEncoder.Encoder encoder;

        /**
         * Simple constructor.
         * @param ned the ned
         */
        public DefaultGnmiClient(NedComGenericGnmiBase ned) {
            this.ned = ned;
            // This constructor shares the NED's own encoder. Pass an encoder explicitly to use a
            // different encoding for one client.
            this.encoder = ned.encoder;
        }

        /**
         * Simple constructor with encoding.
         * @param ned the ned
         * @param encoder the encoder instance to use
         */
        public DefaultGnmiClient(NedComGenericGnmiBase ned, NedGnmiEncoder.Encoder encoder) {
            this.ned = ned;
            this.encoder = encoder;
        }
        
        /**
         * Lets inheriting classes set a message class on the request.
         * @param callpoint the callpoint node
         * @return the message class
         * @throws Exception something went wrong
         */
        protected String getMessageClass(NavuNode callpoint) throws Exception {
            // Null means no message class is set on the request. Subclasses override this to
            // supply one per callpoint.
            return null;
        }

        /**
         * Extract the details we're interested in; the "update" json object containing
         * each key (i.e. virtual xpath) as a field and its corresponding config.
         * @param resp the response.
         * @return an array with one json object per collected "update" field.
         */
        protected JsonArray extractGetResponse(String resp) throws Exception {
            JsonArray result = new JsonArray();
            // Merges all "update" content of the response into one object keyed by path. The loop
            // then makes one single-key object per path, so callers can map each entry to one top
            // node.
            JsonObject update = NedGnmiMessageUtils.collect(encoder, ned.pxMap, JsonParser.object().from(resp), "update");
            for (Map.Entry<String, Object> e : update.entrySet()) {
                JsonObject entry = new JsonObject();
                entry.put(e.getKey(), e.getValue());
                result.add(entry);
            }
            ned.getLogger().debug("collected updates json payload:\n%s", JsonUtils.prettyPrint(result));
            return result;
        }

        /**
         * Calculates and returns the virtual xpath used in the GetRequest.
         * @param callpoint the callpoint
         * @param top the (top) node where subtree iteration should start.
         * @return the virtual xpath
         * @throws Exception something went wrong
         */
        protected Map<String, Object> path(NavuNode callpoint, NavuNode top) throws Exception {
            return NedGnmiPathUtils.getPaths(ned, callpoint, top, null);
        }

        @Override
        public JsonArray get(NavuNode callpoint, NavuNode top, String type) throws Exception {
            // Device models are sent as use_models only when includeUseModels is set. Otherwise
            // the device chooses the models.
            NedGnmiMessage.GetRequest request = new NedGnmiMessage.GetRequest(path(callpoint, top),
                    ned.includeUseModels ? ned.deviceModels : null,
                    encoder.getEncoding(),
                    NedGnmiUtils.getOrigin(ned, callpoint));
            request.setType(type);
            request.setMessageClass(getMessageClass(callpoint));
            return extractGetResponse(ned.connection.get(request));
        }

        @Override
        public JsonArray get(String xpath, String type) throws Exception {
            // Like the callpoint overload, this one takes the encoding from the encoder field. A
            // client built with its own encoder therefore queries in that encoding.
            NedGnmiMessage.GetRequest request = new NedGnmiMessage.GetRequest(
                    NedGnmiPathUtils.getPaths(ned, xpath, true),
                    ned.includeUseModels ? ned.deviceModels : null,
                    encoder.getEncoding(),
                    NedGnmiUtils.getOrigin(ned, xpath));
            request.setType(type);
            return extractGetResponse(ned.connection.get(request));
        }

        @Override
        public JsonArray get(String origin, String encoding, String path, String type) throws Exception {
            Pattern pattern = Pattern.compile(PATH_SEPARATOR);
            Matcher matcher = pattern.matcher(path);

            Map<String, Object> paths;
            // A path with a separator outside brackets is resolved into path elements. A single
            // element such as "interfaces" or "a[k=x/y]" is sent unchanged as the only key.
            if (matcher.find()) {
                paths = NedGnmiPathUtils.getPaths(ned, path, false);
            } else {
                paths = new HashMap<String, Object>();
                paths.put(path, null);
            }
            // No use_models are sent here; origin and encoding are exactly as the caller gave
            // them.
            NedGnmiMessage.GetRequest request = new NedGnmiMessage.GetRequest(paths, null, encoding, origin);
            request.setType(type);
            return extractGetResponse(ned.connection.get(request));
        }

        @Override
        public void set(NedGnmiMessage.SetConfigRequest request) throws Exception {
            ned.connection.set(request);
        }

        @Override
        public void subscribe(NedGnmiMessage.SubscribeRequest request, NedGnmiNotif notif) throws Exception {
            ned.connection.subscribe(request, notif);
        }

        @Override
        public void unsubscribe() throws Exception {
            ned.connection.unsubscribe();
        }
        
    }

}
