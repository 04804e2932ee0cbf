package com.ralnetra.packages.ned.nedcom.gnmi;

import com.google.protobuf.Descriptors;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.util.JsonFormat;
import com.grack.nanojson.JsonObject;
import com.ralnetra.packages.ned.nedcom.JsonUtils;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

/**
 * GRPC message utility class
 */
public class NedGrpcUtils {

    protected static final String GRPC_MESSAGE_METHOD_DESCRIPTOR = "getDescriptor";
    protected static final String GRPC_MESSAGE_METHOD_NEW_BUILDER = "newBuilder";

    protected static Descriptors.Descriptor getMessageDescriptor(String messageClass) throws Exception {
        return getMessageDescriptor(Class.forName(messageClass));
    }

    protected static Descriptors.Descriptor getMessageDescriptor(Class<?> messageClass) throws Exception {
        // The class must expose a public static getDescriptor, as generated protobuf messages do;
        // it is invoked with a null receiver.
        Method m = messageClass.getMethod(GRPC_MESSAGE_METHOD_DESCRIPTOR);
        return (Descriptors.Descriptor) m.invoke(null);
    }

    protected static Message.Builder newBuilder(Class<?> c) throws Exception {
        // getDeclaredMethod finds only a newBuilder declared on c itself, not one it inherits.
        Method m = c.getDeclaredMethod(GRPC_MESSAGE_METHOD_NEW_BUILDER);
        return (Message.Builder) m.invoke(null);
    }

    /**
     * The registry holds only the request type's descriptor, used to resolve Any-packed values in
     * the payload.
     */
    protected static Message buildRequest(Class<?> classOfRequest, JsonObject payload) throws Exception {

        Set<Descriptors.Descriptor> set = new HashSet<>();
        set.add(NedGrpcUtils.getMessageDescriptor(classOfRequest));

        return build(newBuilder(classOfRequest), set, payload);
    }

    /**
     * Converts a gRPC Message to a Json String
     *
     * @param message GRPC message
     * @param messageClassName Reference class in case message is a wrapper/packed message
     * @param isReportAll include fields with default values
     * @return Json in String format
     * @throws Exception thrown if something goes wrong
     */
    public static String grpcToJson(Message message, String messageClassName, boolean isReportAll) throws Exception {
        // A null message gives null rather than an exception.
        String ret = null;
        if (message != null) {
            JsonFormat.TypeRegistry.Builder builder = JsonFormat.TypeRegistry.newBuilder();
            // Registering the reference type lets the printer expand Any-packed values of that
            // type; printing an Any whose type is not registered fails.
            if (messageClassName != null) {
                Descriptors.Descriptor descriptor = getMessageDescriptor(messageClassName);
                builder.add(descriptor);
            }
            JsonFormat.TypeRegistry registry = builder.build();
            JsonFormat.Printer printer = JsonFormat.printer().usingTypeRegistry(registry);
            if (isReportAll) {
                ret = printer.includingDefaultValueFields().print(message);
            } else {
                ret = printer.print(message);
            }
        }
        return ret;
    }

    /**
     * Converts a gRPC Message to a Json String
     *
     * @param message GRPC message
     * @param isReportAll include fields with default values
     * @return Json in String format
     * @throws Exception thrown if something goes wrong
     */
    public static String grpcToJson(Message message, boolean isReportAll) throws Exception {
        // Uses the message's own class as the reference type for Any resolution.
        return grpcToJson(message, message != null ? message.getClass().getName() : null, isReportAll);
    }

    /**
     * Builds and returns a message from the Json provided
     *
     * @param envelopeBuilder base envelope message builder
     * @param messageDescriptors message descriptors for the body
     * @param body message body
     * @return gRPC Message Object
     * @throws InvalidProtocolBufferException thrown if the Json can not be merged into the message
     */
    public static Message build(Message.Builder envelopeBuilder, Set<Descriptors.Descriptor> messageDescriptors,
            JsonObject body) throws InvalidProtocolBufferException {

        // Returns null when no envelope builder is given; otherwise messageDescriptors must not be
        // null.
        Message ret = null;

        if (envelopeBuilder != null) {
            // Build type registry
            JsonFormat.TypeRegistry.Builder registryBuilder = JsonFormat.TypeRegistry.newBuilder();

            // Add descriptors known by the ned
            for (Descriptors.Descriptor descriptor : messageDescriptors) {
                registryBuilder.add(descriptor);
            }

            // Build parser
            JsonFormat.Parser parser = JsonFormat.parser().usingTypeRegistry(registryBuilder.build());

            // Merge json message
            parser.merge(JsonUtils.prettyPrint(body), envelopeBuilder);

            // Build message
            ret = envelopeBuilder.build();
        }

        return ret;
    }
}
