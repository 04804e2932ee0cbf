/*
 * Base class for gNMI clients: it keeps the NED it belongs to and two insertion-ordered maps of
 * prefixes and top paths that callers read and fill through the getters. Connecting, shutting
 * down, reading capabilities, probing and the get/set calls throw until a subclass overrides them,
 * while isShutdown and getDeviceFeatures return fixed defaults. A static helper turns a protobuf
 * message into JSON text with a type registry built from a message class named at run time.
 */
package com.ralnetra.packages.ned.nedcom.gnmi;

import com.google.protobuf.Descriptors;
import com.google.protobuf.Message;
import com.google.protobuf.util.JsonFormat;
import com.ralnetra.ned.NedWorker;
import com.ralnetra.packages.ned.nedcom.NedComGenericBase;
import com.ralnetra.packages.ned.nedcom.NedCommonLib;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class NedComGnmiClient  {
  protected static final String IN = "INBOUND";
  protected static final String OUT = "OUTBOUND";
  /**
   * Name of the static method called by reflection on a generated message class to obtain its
   * protobuf descriptor.
   */
  protected static String GNMI_MESSAGE_DESCRIPTOR_METHOD = "getDescriptor";
  protected NedComGenericBase ned;
  /**
   * Insertion order is kept, so path elements built from these maps come out in the order entries
   * were added.
   */
  protected LinkedHashMap<String, Object> prefixes;
  protected LinkedHashMap<String, Object> topPaths;

  public NedComGnmiClient(NedComGenericBase ned) {
    this.ned = ned;
    prefixes = new LinkedHashMap<>();
    topPaths = new LinkedHashMap<>();
  }

  /**
   * Helper methods
   */
  protected void traceMessage(NedWorker worker, String dir, String content) {
    ned.getLogger().info("%s :: %s", dir, content);
  }

  /**
   * Returns the map itself, so entries a caller adds are seen by this client too.
   */
  public Map<String, Object> getPrefixes() {
    return prefixes;
  }

  public Map<String, Object> getTopPaths() {
    return topPaths;
  }

  /**
   * To be implemented by all gRPC Communication Methods
   */
  public void connect() throws Exception {
    throw new Exception("Implement and override this method in the sub class");
  }

  public void shutdown() throws Exception {
    throw new Exception("Implement and override this method in the sub class");
  }

  /**
   * The base class reports itself as shut down until a subclass tracks a real connection.
   */
  public boolean isShutdown() {
    return true;
  }

  public List<NedCommonLib.NedDeviceModel> getDeviceCapabilities(NedWorker worker) throws Exception {
    throw new Exception("Implement and override this method in the sub class");
  }

  /**
   * Returns null rather than an empty map, so callers must treat null as "no features".
   */
  public Map<String, Set<String>> getDeviceFeatures(NedWorker worker) throws Exception {
    return null;
  }

  /**
   * Device probing methods
   */
  public NedCommonLib.PlatformInfo probeDevice(NedWorker worker) throws Exception {
    throw new Exception("Implement and override this method in the sub class");
  }

  /**
   * gNMI Specific Methods
   */
  public String get(NedWorker worker, NedComGnmiMessages.NedGnmiGetRequest request) throws Exception {
    throw new Exception("Implement and override this method in the sub class");
  }

  public void set(NedWorker worker, NedComGnmiMessages.NedGnmiSetConfigRequest request) throws Exception {
    throw new Exception("Implement and override this method in the sub class");
  }

  private static Descriptors.Descriptor getMessageDescriptor(String messageClass) throws Exception {
    // A null parameter array looks up the no-argument method, and the null target works because
    // the method is static; an unknown class name throws ClassNotFoundException.
    Method m = Class.forName(messageClass).getMethod(GNMI_MESSAGE_DESCRIPTOR_METHOD, (Class<?>[]) null);
    return (Descriptors.Descriptor) m.invoke(null, (Object[]) null);
  }

  /**
   * Registering the descriptor lets the printer resolve Any fields whose type URL names that
   * message; with a null class name the registry is empty. Fields holding default values are
   * printed as well, not left out.
   */
  public static String GnmiToJson(Message message, String messageClassName) throws Exception {
    JsonFormat.TypeRegistry.Builder builder = JsonFormat.TypeRegistry.newBuilder();
    if (messageClassName != null) {
      Descriptors.Descriptor descriptor = getMessageDescriptor(messageClassName);
      builder.add(descriptor);
    }
    JsonFormat.TypeRegistry registry = builder.build();
    JsonFormat.Printer printer = JsonFormat.printer().usingTypeRegistry(registry);
    return printer.includingDefaultValueFields().print(message);
  }

}
