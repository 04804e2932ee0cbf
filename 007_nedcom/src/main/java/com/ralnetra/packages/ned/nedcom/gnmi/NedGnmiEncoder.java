/*
 * Converts values to and from the JSON objects that carry a gNMI typed value, each encoding keyed
 * by its own field name. newInstance picks JSON, JSON_IETF or ASCII by name, while NoneEncoder
 * wraps another encoder to reuse its tag and sends no payload. The JSON-based encoders Base64 the
 * text they carry, while ASCII passes strings through. setupDefaultTransforms lets an encoder add
 * its namespace and identityref transforms to the NED's transform lists.
 */
package com.ralnetra.packages.ned.nedcom.gnmi;

import com.grack.nanojson.JsonObject;
import com.grack.nanojson.JsonParser;
import com.grack.nanojson.JsonParserException;
import com.ralnetra.packages.ned.nedcom.JsonTransforms;
import com.ralnetra.packages.ned.nedcom.JsonUtils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Encoder class for multiple encoding types
 */
public class NedGnmiEncoder {
    public interface Encoder {
        public String getEncoding();

        public String getEncodingTag();

        public String decode(JsonObject value) throws Exception;

        public JsonObject encode(Object value, boolean dry) throws Exception;

        public Object parse(JsonObject value) throws Exception;

        public void setupDefaultTransforms(NedComGenericGnmiBase ned);
    }

    /**
     * Field names of the gNMI TypedValue message in its JSON form.
     */
    private static final String GNMI_ANY_VAL_TAG = "anyVal";
    private static final String GNMI_JSON_VAL_TAG = "jsonVal";
    private static final String GNMI_JSON_IETF_VAL_TAG = "jsonIetfVal";
    private static final String GNMI_ASCII_VAL_TAG = "asciiVal";

    /**
     * The match is exact and case-sensitive; any other name, or null, yields null.
     */
    public static Encoder newInstance(NedComGenericGnmiBase ned, String encoding)
        throws Exception {
        Encoder encoder = null;
        if ("JSON".equals(encoding)) {
            encoder = new JsonEncoder();
        } else if ("JSON_IETF".equals(encoding)) {
            encoder = new JsonIetfEncoder();
        } else if ("ASCII".equals(encoding)) {
            encoder = new AsciiEncoder();
        }
        return encoder;
    }

    private static class JsonEncoder implements Encoder {
        public String getEncoding() {
            return "JSON";
        }

        public String getEncodingTag() {
            return GNMI_JSON_VAL_TAG;
        }

        /**
         * The value under the tag is Base64, as protobuf JSON renders bytes fields; it is decoded
         * as UTF-8 text, and a missing tag yields null.
         */
        public String decode(JsonObject value) throws Exception {
            String ret = null;
            String data = value.getString(getEncodingTag());
            if (data != null) {
                ret =  new String(Base64.getDecoder().decode(data), StandardCharsets.UTF_8);
            }
            return ret;
        }

        /**
         * Outside dry runs, an object is pretty-printed (anything else uses toString) and then
         * Base64-encoded; a dry run stores the value as given, so it stays readable.
         */
        public JsonObject encode(Object value, boolean dry) throws Exception {
            if (!dry) {
                String v = (value instanceof JsonObject)
                    ? JsonUtils.prettyPrint((JsonObject)value) : value.toString();
                value = new String(Base64.getEncoder().encode(v.getBytes(StandardCharsets.UTF_8)));
            }

            JsonObject encoded = new JsonObject();
            encoded.put(getEncodingTag(), value);
            return encoded;
        }

        /**
         * Null or empty input gives an empty object. With the tag present, the decoded text is
         * parsed as JSON, falling back to the raw text when it is not JSON, so up stays the string
         * up. Otherwise the first value in the object is returned.
         */
        public Object parse(JsonObject value) throws Exception {
            Object data = null;
            if (value == null || value.isEmpty()) {
                data = new JsonObject();
            } else if (value.containsKey(getEncodingTag())) {
                try {
                    data = JsonParser.any().from(decode(value));
                } catch (JsonParserException e) {
                    data = decode(value);
                }
            } else if (!value.isEmpty()) {
                data = value.values().iterator().next();
            }
            return data;
        }

        /**
         * Each add(0) puts a transform ahead of all earlier entries, so the lists start in reverse
         * order of these calls. Inbound config starts with RestoreNS then
         * RestoreIdentityRef(false), notifications start with TrimNS(true), RestoreNS,
         * RestoreIdentityRef, and outbound config starts with TrimNS.
         */
        public void setupDefaultTransforms(NedComGenericGnmiBase ned) {
            ned.inboundConfigTransforms.add(0,
                                            new JsonTransforms.RestoreIdentityRef(false));

            ned.inboundConfigTransforms.add(0,  new JsonTransforms.RestoreNS());
            ned.inboundLiveStatusTransforms.add(0,
                                                new JsonTransforms.RestoreIdentityRef(true));
            ned.inboundLiveStatusTransforms.add(0,  new JsonTransforms.RestoreNS());
            ned.outBoundConfigTransforms.add(0,  new JsonTransforms.TrimNS());

            boolean useXml = "XML".equals(ned.notifEncoding);
            ned.inboundNotifTransforms.add(0,
                                           new JsonTransforms.RestoreIdentityRef(useXml));

            ned.inboundNotifTransforms.add(0,  new JsonTransforms.RestoreNS());
            ned.inboundNotifTransforms.add(0,  new JsonTransforms.TrimNS(true));
        }
    }

    /**
     * Inherits the Base64 encode, decode and parse logic, which reads the tag through the
     * overridden getEncodingTag and so uses jsonIetfVal.
     */
    private static class JsonIetfEncoder extends JsonEncoder implements Encoder {
        private JsonIetfEncoder() {
            super();
        }

        public String getEncoding() {
            return "JSON_IETF";
        }

        public String getEncodingTag() {
            return GNMI_JSON_IETF_VAL_TAG;
        }

        /**
         * Replaces rather than extends the parent's setup, so no config transforms are registered.
         * TrimNS goes to the front of the live-status list, while RestoreIdentityRef and RestoreNS
         * are appended after the existing entries.
         */
        public void setupDefaultTransforms(NedComGenericGnmiBase ned) {
            ned.inboundLiveStatusTransforms.add(0,  new JsonTransforms.TrimNS());

            ned.inboundLiveStatusTransforms.add(
                                                new JsonTransforms.RestoreIdentityRef(true));
            ned.inboundLiveStatusTransforms.add(
                                                new JsonTransforms.RestoreNS());

            // Identityref values in notifications are restored only for XML notification encoding
            boolean useXml = "XML".equals(ned.notifEncoding);
            if (useXml) {
                ned.inboundNotifTransforms.add(0,
                                               new JsonTransforms.RestoreIdentityRef(useXml));
            }
        }
    }

    private static class AsciiEncoder implements Encoder {
        public String getEncoding() {
            return "ASCII";
        }

        public String getEncodingTag() {
            return GNMI_ASCII_VAL_TAG;
        }

        public String decode(JsonObject value) throws Exception {
            return value.getString(getEncodingTag());
        }

        /**
         * The value is stored as given, with no Base64 step, and the dry flag has no effect.
         */
        public JsonObject encode(Object value, boolean dry) throws Exception {
            JsonObject encoded = new JsonObject();
            encoded.put(getEncodingTag(), value);
            return encoded;
        }

        /**
         * Returns the string under asciiVal, or null when the tag is missing.
         */
        public Object parse(JsonObject value) throws Exception {
            return decode(value);
        }
        public void setupDefaultTransforms(NedComGenericGnmiBase ned) {
        }
    }

    /**
     * Keeps another encoder only for its tag: encode discards the value and returns an empty
     * object, and parse returns the object under that tag without any Base64 decoding.
     */
    public static class NoneEncoder implements Encoder {
        private Encoder encoder;

        public NoneEncoder(Encoder encoder) {
            this.encoder = encoder;
        }

        public String getEncoding() {
            return null;
        }

        public String getEncodingTag() {
            return encoder.getEncodingTag();
        }

        public String decode(JsonObject value) throws Exception {
            return value.getString(getEncodingTag());
        }

        public JsonObject encode(Object value, boolean dry) throws Exception {
            return new JsonObject();
        }

        public Object parse(JsonObject value) throws Exception {
            return value.getObject(getEncodingTag());
        }

        public void setupDefaultTransforms(NedComGenericGnmiBase ned) {
        }
    }
}
