/*
 * Builds gNMI Get and Set requests as nanojson trees in protobuf JSON form, then parses that JSON
 * into a caller-supplied protobuf builder. Path segments come from buildSegment, which turns a map
 * of element names to keys into an "elem" array. Set requests put empty update, replace and delete
 * arrays into the body when created and fill them through the append methods, each of which also
 * records the descriptor of the message class so build can resolve the Any values. Get requests
 * fill encoding, path, type and model list in their constructor.
 */
package com.ralnetra.packages.ned.nedcom.gnmi;

import com.google.protobuf.Descriptors;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.util.JsonFormat;
import com.grack.nanojson.JsonArray;
import com.grack.nanojson.JsonObject;
import com.ralnetra.packages.ned.nedcom.JsonUtils;
import com.ralnetra.packages.ned.nedcom.NedCommonLib;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class NedComGnmiMessages {
  private static String GNMI_PATH_TAG = "path";
  private static String GNMI_PREFIX_TAG = "prefix";
  private static String GNMI_KEY_TAG = "key";
  private static String GNMI_NAME_TAG = "name";
  private static String GNMI_ELEM_TAG = "elem";
  private static String GNMI_VAL_TAG = "val";
  private static String GNMI_REPLACE_TAG = "replace";
  private static String GNMI_UPDATE_TAG = "update";
  private static String GNMI_DELETE_TAG = "delete";
  private static String GNMI_ENCODING_TAG = "encoding";
  private static String GNMI_TYPE_TAG = "type";
  private static String GNMI_USE_MODELS_TAG = "useModels";
  private static String GNMI_ORG_TAG = "organization";
  private static String GNMI_VERSION_TAG = "version";
  protected static String GNMI_ANYVAL_TAG = "anyVal";
  protected static String GNMI_TYPE_URL_TAG = "@type";
  private static String GNMI_MESSAGE_DESCRIPTOR_METHOD = "getDescriptor";
  private static String GRPC_TYPE_URL_PREFIX = "type.googleapis.com";


  //
  // Build a JsonObject with "elems". Method may receive null as names.
  // Elements in names Map<String, String> or Map<String, Map<String, String>>
  //
  @SuppressWarnings("unchecked")
  protected static JsonObject buildSegment(JsonObject segment, Map<String, Object> names) {
    // Each entry becomes {key, name}. A null value gives an empty key object, a Map.Entry gives
    // one key, a Map gives all its pairs, and any other value is stored unchanged. Example:
    // {"interfaces": null, "interface": {"name": "eth0"}} yields [{key:{}, name:"interfaces"},
    // {key:{name:"eth0"}, name:"interface"}].
    JsonArray elem = new JsonArray();
    // The array is stored before it is filled; a segment passed in a second time gets a fresh
    // array, dropping its earlier elements.
    segment.put(GNMI_ELEM_TAG, elem);
    if (names != null) {
      for (Map.Entry<String, Object> e : names.entrySet()) {
        String name = e.getKey();
        Object object = e.getValue();
        JsonObject key = new JsonObject();
        // XXX: Test this with namespace filtered elements
        if (object == null) {
          object = key;
        } else if (object instanceof Map.Entry) {
          Map.Entry<String, String> entry = (Map.Entry<String, String>) object;
          key.put(entry.getKey(), entry.getValue());
          object = key;
        } else if (object instanceof Map) {
          for (Map.Entry<String, String> entry : ((Map<String, String>) object).entrySet()) {
            key.put(entry.getKey(), entry.getValue());
          }
          object = key;
        }
        JsonObject wrapper = new JsonObject();
        wrapper.put(GNMI_KEY_TAG, object);
        wrapper.put(GNMI_NAME_TAG, name);
        elem.add(wrapper);
      }
    }
    return segment;
  }

  protected static JsonObject buildSegment(Map<String, Object> names) {
    return buildSegment(new JsonObject(), names);
  }

  //
  // Generic Message
  //
  private static abstract class NedGnmiMessage {
    //
    // A message is a JSON object
    //
    protected JsonObject body = null;
    /**
     * Shared by reference with the body, so elements added later through addPrefix appear in the
     * built message.
     */
    protected JsonObject prefix = null;

    /**
     * A set, so appending several values of the same message class registers its descriptor once.
     */
    protected HashSet<Descriptors.Descriptor> messageDescriptors = new HashSet<>();
    //
    // Defaults
    //
    protected String getMessageDescriptorMethod() {
      return GNMI_MESSAGE_DESCRIPTOR_METHOD;
    }

    protected String getGrpcTypeUrlPrefix() {
      return GRPC_TYPE_URL_PREFIX;
    }

    protected Descriptors.Descriptor getMessageDescriptor(String messageClass) throws Exception {
        Method m = java.lang.Class.forName(messageClass).getMethod(getMessageDescriptorMethod(), (java.lang.Class<?>[]) null);
        return (Descriptors.Descriptor) m.invoke(null, (Object[]) null);
    }

    public String messageClassName() {return null;}

    /**
     * Each call replaces the prefix element list, so only the last prefixes given are kept.
     */
    public void addPrefix(Map<String, Object> prefixes) {
      buildSegment(prefix, prefixes);
    }

    public Message build(Message.Builder envelopeBuilder) throws InvalidProtocolBufferException {
      JsonFormat.TypeRegistry.Builder registryBuilder = JsonFormat.TypeRegistry.newBuilder();
      for (Descriptors.Descriptor descriptor : this.messageDescriptors) {
        registryBuilder.add(descriptor);
      }
      JsonFormat.Parser parser = JsonFormat.parser().usingTypeRegistry(registryBuilder.build());
      parser.merge(JsonUtils.prettyPrint(this.body), envelopeBuilder);
      return envelopeBuilder.build();
    }

    /**
     * The prefix object is put into the body first; subclasses add their own fields after this
     * runs.
     */
    NedGnmiMessage() throws Exception {
      this.body = new JsonObject();
      this.prefix = new JsonObject();
      this.body.put(GNMI_PREFIX_TAG, this.prefix);
    }

    @Override
    public String toString() {
      return this.body != null ? JsonUtils.prettyPrint(this.body) : "";
    }
  }
  //
  // Specific gRPC Messages
  //
  public static class NedGnmiSetConfigRequest extends NedGnmiMessage {
    /**
     * These arrays go into the body in the constructor and are filled in place by the append
     * methods.
     */
    protected JsonArray updates = new JsonArray();
    protected JsonArray replaces = new JsonArray();
    protected JsonArray deletes = new JsonArray();

    NedGnmiSetConfigRequest() throws Exception {
      super();
      this.body.put(GNMI_UPDATE_TAG, this.updates);
      this.body.put(GNMI_REPLACE_TAG, this.replaces);
      this.body.put(GNMI_DELETE_TAG, this.deletes);
    }

    protected JsonObject buildValues(Descriptors.Descriptor descriptor, String data) throws Exception {
      JsonObject val;
      String typeUrl;
      JsonObject json;

      typeUrl = String.format("%s/%s", getGrpcTypeUrlPrefix(), descriptor.getFullName());
      val = new JsonObject();
      json = JsonUtils.parse(data);
      json.put(GNMI_TYPE_URL_TAG, typeUrl);
      val.put(GNMI_ANYVAL_TAG, json);
      return val;
    }

    public void appendReplace(String messageClass, Map<String, Object> paths, String data) throws Exception {
      // The descriptor is looked up before anything is appended, so a bad class name throws and
      // leaves the request unchanged.
      Descriptors.Descriptor descriptor = getMessageDescriptor(messageClass);
      this.messageDescriptors.add(descriptor);
      JsonObject replace = new JsonObject();
      replace.put(GNMI_PATH_TAG, buildSegment(paths));
      replace.put(GNMI_VAL_TAG, buildValues(descriptor, data));
      this.replaces.add(replace);
    }

    public void appendUpdate(String messageClass, Map<String, Object> paths, String data) throws Exception {
      Descriptors.Descriptor descriptor = getMessageDescriptor(messageClass);
      this.messageDescriptors.add(descriptor);
      JsonObject update = new JsonObject();
      update.put(GNMI_PATH_TAG, buildSegment(paths));
      update.put(GNMI_VAL_TAG, buildValues(descriptor, data));
      this.updates.add(update);
    }

    /**
     * A delete carries only the path segment, yet the descriptor is still registered for build.
     */
    public void appendDelete(String messageClass, Map<String, Object> paths) throws Exception {
      Descriptors.Descriptor descriptor = getMessageDescriptor(messageClass);
      this.messageDescriptors.add(descriptor);
      this.deletes.add(buildSegment(paths));
    }
  }

  public static class NedGnmiGetRequest extends NedGnmiMessage {
    protected String messageClassName;

    /**
     * Encoding is fixed to "PROTO", the path list holds exactly one segment built from paths, and
     * type is stored as given.
     */
    NedGnmiGetRequest(Map<String, Object> paths, List<NedCommonLib.NedDeviceModel> models, String type, String className) throws Exception {
      super();
      this.body.put(GNMI_ENCODING_TAG, "PROTO");
      JsonArray path = new JsonArray();
      path.add(buildSegment(paths));
      this.body.put(GNMI_PATH_TAG, path);
      this.body.put(GNMI_TYPE_TAG, type);
      this.body.put(GNMI_USE_MODELS_TAG, buildModelList(models));
      this.messageClassName = className;
    }

    /**
     * A null model list gives an empty array; namespace is sent as "organization" and revision as
     * "version".
     */
    private JsonArray buildModelList(List<NedCommonLib.NedDeviceModel> models) {
      JsonArray jsonModels = new JsonArray();
      if (models != null) {
        for(NedCommonLib.NedDeviceModel mod : models) {
          JsonObject m = new JsonObject();
          m.put(GNMI_NAME_TAG, mod.getName());
          m.put(GNMI_ORG_TAG, mod.getNameSpace());
          m.put(GNMI_VERSION_TAG, mod.getRevision());
          jsonModels.add(m);
        }
      }
      return jsonModels;
    }

    @Override
    public String messageClassName() { return messageClassName; }
  }

  public static class NedGnmiGetConfigRequest extends NedGnmiGetRequest {
    NedGnmiGetConfigRequest(Map<String, Object> paths, List<NedCommonLib.NedDeviceModel> models, String className) throws Exception {
      // Fixes the request type to "CONFIG".
      super(paths,  models, "CONFIG", className);
    }
  }
}
