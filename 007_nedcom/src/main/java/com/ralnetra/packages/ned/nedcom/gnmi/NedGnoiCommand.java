/*
 * Runs gNOI commands over the device's gRPC channel. It maps each command path to a generated stub
 * factory class, a request message class and an optional formatter class. The worker-based execute
 * works out the command and stub paths from the current keypath. The chosen formatter turns the
 * input parameters into JSON payloads, and each payload is built into a protobuf request and sent
 * through a reflectively found stub method. A single payload uses a one-request call. Several
 * payloads are streamed. GnoiResponseObserver gathers the replies, waits for completion or error,
 * and converts them back to JSON for the formatter's output step.
 */
package com.ralnetra.packages.ned.nedcom.gnmi;

import com.google.protobuf.Message;
import com.grack.nanojson.JsonObject;
import com.grack.nanojson.JsonParser;
import com.ralnetra.conf.ConfException;
import com.ralnetra.conf.ConfObject;
import com.ralnetra.conf.ConfXMLParam;
import com.ralnetra.ned.NedWorker;
import com.ralnetra.packages.ned.nedcom.gnmi.proto.gnoi.file.FileGrpc;
import com.ralnetra.packages.ned.nedcom.gnmi.proto.gnoi.file.FileOuterClass;
import com.ralnetra.packages.ned.nedcom.gnmi.proto.gnoi.system.SystemGrpc;
import com.ralnetra.packages.ned.nedcom.gnmi.proto.gnoi.system.SystemOuterClass;

import io.grpc.Channel;
import io.grpc.stub.AbstractStub;
import io.grpc.stub.StreamObserver;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class NedGnoiCommand {
    /**
     * This maps stub paths such as "/system" to generated factory classes, and command paths such
     * as "/system/ping" to request message classes. A command runs only if both of its paths are
     * registered here.
     */
    public static Map<String, Class<?> > customGnoiTypes = new HashMap<String, Class<?> >();
    /**
     * Commands with no entry here use the default GnoiFormatter methods.
     */
    public static Map<String, Class<?> > customGnoiFormatters = new HashMap<String, Class<?> >();
    protected static final String GNOI_SYSTEM_STUB = "/system";
    protected static final String GNOI_FILE_STUB = "/file";
    protected static final String GNOI_SYSTEM_PING_CMD = "/system/ping";
    protected static final String GNOI_SYSTEM_TIME_CMD = "/system/time";
    protected static final String GNOI_SYSTEM_TRACEROUTE_CMD = "/system/traceroute";
    protected static final String GNOI_SYSTEM_REBOOT_CMD = "/system/reboot";
    protected static final String GNOI_SYSTEM_CANCEL_REBOOT_CMD = "/system/cancelReboot";
    protected static final String GNOI_SYSTEM_REBOOT_STATUS_CMD = "/system/rebootStatus";
    protected static final String GNOI_SYSTEM_SWITCH_CONTROL_PROCESSOR_CMD = "/system/switchControlProcessor";
    protected static final String GNOI_SYSTEM_KILL_PROCESS_CMD = "/system/killProcess";
    protected static final String GNOI_FILE_STAT_CMD = "/file/stat";
    protected static final String GNOI_FILE_PUT_CMD = "/file/put";
    protected static final String GNOI_FILE_GET_CMD = "/file/get";
    protected static final String GNOI_FILE_REMOVE_CMD = "/file/remove";
    protected static final String GNOI_FILE_TRANSFER_REMOTE_CMD = "/file/transferToRemote";
    /**
     * This removes a "prefix:" part from a keypath tag. For example, "pfx:ping" becomes "ping",
     * and a tag without a colon is left unchanged.
     */
    private static final String NAME_WITH_PREFIX_PATTERN =  "[^:]+:(\\S+)";
    private static final String GNOI_CONTAINER_TAG =  "gnoi";

    static {
        customGnoiFormatters.put(GNOI_SYSTEM_PING_CMD, NedGnoi.Builtin.SystemFormatters.Ping.class);
        customGnoiFormatters.put(GNOI_SYSTEM_TRACEROUTE_CMD, NedGnoi.Builtin.SystemFormatters.Traceroute.class);
        customGnoiFormatters.put(GNOI_SYSTEM_TIME_CMD, NedGnoi.Builtin.SystemFormatters.Time.class);
        customGnoiFormatters.put(GNOI_FILE_GET_CMD, NedGnoi.Builtin.FileFormatters.Get.class);
        customGnoiFormatters.put(GNOI_FILE_PUT_CMD, NedGnoi.Builtin.FileFormatters.Put.class);

        customGnoiTypes.put(GNOI_SYSTEM_STUB, SystemGrpc.class);
        customGnoiTypes.put(GNOI_FILE_STUB, FileGrpc.class);
        customGnoiTypes.put(GNOI_SYSTEM_TIME_CMD, SystemOuterClass.TimeRequest.class);
        customGnoiTypes.put(GNOI_SYSTEM_PING_CMD, SystemOuterClass.PingRequest.class);
        customGnoiTypes.put(GNOI_SYSTEM_TRACEROUTE_CMD, SystemOuterClass.TracerouteRequest.class);
        customGnoiTypes.put(GNOI_SYSTEM_REBOOT_STATUS_CMD, SystemOuterClass.RebootStatusRequest.class);
        customGnoiTypes.put(GNOI_SYSTEM_REBOOT_CMD, SystemOuterClass.RebootRequest.class);
        customGnoiTypes.put(GNOI_SYSTEM_CANCEL_REBOOT_CMD, SystemOuterClass.CancelRebootRequest.class);
        customGnoiTypes.put(GNOI_SYSTEM_SWITCH_CONTROL_PROCESSOR_CMD, SystemOuterClass.SwitchControlProcessorRequest.class);
        customGnoiTypes.put(GNOI_SYSTEM_KILL_PROCESS_CMD, SystemOuterClass.KillProcessRequest.class);
        customGnoiTypes.put(GNOI_FILE_STAT_CMD, FileOuterClass.StatRequest.class);
        customGnoiTypes.put(GNOI_FILE_GET_CMD, FileOuterClass.GetRequest.class);
        customGnoiTypes.put(GNOI_FILE_PUT_CMD, FileOuterClass.PutRequest.class);
        customGnoiTypes.put(GNOI_FILE_REMOVE_CMD, FileOuterClass.RemoveRequest.class);
        customGnoiTypes.put(GNOI_FILE_TRANSFER_REMOTE_CMD, FileOuterClass.TransferToRemoteRequest.class);
    }

    /**
     * Collects the server's reply messages and lets the calling thread block until the call ends.
     * The isCompleted object is the monitor shared by the callbacks and the waiter.
     */
    public static class GnoiResponseObserver implements StreamObserver<Message> {
        /**
         * Messages are kept in arrival order as protobuf objects. They are turned into JSON only
         * after completion.
         */
        private List<Message> responses = new ArrayList<Message>();
        private AtomicBoolean isCompleted = new AtomicBoolean(false);
        private String errorMsg = null;
        private long tmo = 0;
        private NedComGenericGnmiBase ned;

        GnoiResponseObserver(NedComGenericGnmiBase ned, long tmo) {
            this.ned = ned;
            this.tmo = tmo;
        }

        /**
         * Only appends the message. Completion is signalled separately by onCompleted or onError.
         */
        @Override
        public void onNext(Message msg) {
            responses.add(msg);
        }

        @Override
        public void onError(Throwable t) {
            // Records the error and wakes the waiter. isCompleted is left false, so the waiter
            // reports this error instead of success.
            synchronized(isCompleted) {
                this.errorMsg = t.getMessage();
                isCompleted.set(false);
                isCompleted.notifyAll();
            }
        }

        @Override
        public void onCompleted() {
            synchronized(isCompleted) {
                isCompleted.set(true);
                isCompleted.notifyAll();
            }
        }

        /**
         * Waits at most once, for tmo milliseconds, and only if the call has not already ended.
         * With tmo equal to 0, Object.wait blocks until notified. An error takes priority over
         * completion. A call that is still open after the wait is reported as timed out.
         */
        private void waitForCompleted() throws Exception {
            synchronized(isCompleted) {
                if (!isCompleted.get() && errorMsg == null) {
                    isCompleted.wait(tmo);
                }
                if (errorMsg != null) {
                    throw new RuntimeException(errorMsg);
                }
                if (!isCompleted.get()) {
                    throw new RuntimeException("Command timed out. Consider increasing NED read timeout");
                }
            }
        }

        /**
         * Blocks until the call ends or fails. Each message is traced as inbound, printed as JSON
         * by NedGrpcUtils, and parsed into a JsonObject.
         */
        public JsonObject[] getResponses() throws Exception{
            waitForCompleted();
            List<JsonObject> l = new ArrayList<JsonObject>();
            for(Message m : responses) {
                NedGnmiConnection.traceMessage(ned, "inbound", m);
                l.add((JsonObject) JsonParser.object().from(NedGrpcUtils.grpcToJson(m,false)));
            }
            return l.toArray(new JsonObject[0]);
        }
    }

    /**
     * Invokes the static newStub(Channel) method of the class registered for stubPath, attaches
     * the connection's basic-auth credentials, and sets a deadline. The deadline is twice tmo, so
     * with tmo of 30000 the gRPC deadline is 60000 ms, while the observer gives up after 30000 ms.
     */
    private static AbstractStub<?> newStub(String stubPath, long tmo, NedGnmiConnection connection) throws Exception{
        Class<?> classOfGnoiStubFactory = customGnoiTypes.get(stubPath);
        if (classOfGnoiStubFactory == null) {
            throw new RuntimeException(String.format("No gNOI stub factory class found for path: %s",stubPath));
        }
        Method newStub = classOfGnoiStubFactory.getDeclaredMethod("newStub", Channel.class);
        AbstractStub<?> stub = (AbstractStub<?>) newStub.invoke(null, connection.channel);
        stub = stub.withCallCredentials(connection.basicAuthCredentials);
        stub = stub.withDeadlineAfter(2*tmo, TimeUnit.MILLISECONDS);
        return stub;
    }

    private static void executeRequest(AbstractStub<?> stub, String cmd, Message request, GnoiResponseObserver observer ) throws Exception {
        // CHECKSTYLE:OFF
        Method m = stub.getClass().getDeclaredMethod(cmd, request.getClass(), StreamObserver.class);
        // Finds the stub method named after the command that takes the request type and a response
        // observer, and starts the call, for commands sent as a single request.
        m.invoke(stub, request, observer);
        // CHECKSTYLE:ON
    }

    /**
     * Calls the stub method that takes only a response observer. It returns the observer through
     * which request messages are streamed to the server.
     */
    private static StreamObserver<Message> getRequestObserver(AbstractStub<?> stub, String cmd,  GnoiResponseObserver observer) throws Exception{
        Method m = stub.getClass().getDeclaredMethod(cmd, StreamObserver.class);
        return (StreamObserver<Message>) m.invoke(stub, observer);
    }

    /**
     * Rebuilds the path between the "gnoi" container and the current node. The keypath array is
     * walked from index 0 while each tag is prepended, so elements [pfx:ping, pfx:system,
     * pfx:gnoi] give "/system/ping". Walking stops at "gnoi", and if that tag is absent the whole
     * keypath is used.
     */
    private static String getExecPath(NedWorker worker) throws ConfException{
        ConfObject[] co = worker.getCurrentPath().getKP();
        StringBuilder ep = new StringBuilder();
        for(ConfObject o : co) {
            String tag = o.toString().replaceAll(NAME_WITH_PREFIX_PATTERN,"$1");
            if (GNOI_CONTAINER_TAG.equals(tag)) {
                break;
            }
            ep.insert(0,tag);
            ep.insert(0,"/");
        }
        return ep.toString();
    }
    /**
     * Resolves the paths, runs the request through the command's formatter, and returns the
     * formatted output parameters. A new formatter instance is made for each call, so per-call
     * state such as Get's destination is not shared.
     */
    public static ConfXMLParam[] execute(NedWorker worker, NedComGenericGnmiBase ned, String cmd, long tmo, ConfXMLParam[] p) throws Exception {
        String cmdPath;
        String stubPath;
        String path = getExecPath(worker);
        // This is a plain suffix check. The path "/system/ping" with cmd "ping" gives cmdPath
        // "/system/ping" and stubPath "/system". The path "/system" with cmd "ping" gives the same
        // two paths.
        if (path.endsWith(cmd)) {
            cmdPath = path;
            stubPath = path.substring(0,path.lastIndexOf("/"));
        }
        else {
            cmdPath = String.format("%s/%s",path,cmd);
            stubPath = path;
        }
        Class<?> classOfFormatter = customGnoiFormatters.get(cmdPath);
        NedGnoi.GnoiFormatter f;
        // With no registered formatter, an anonymous instance uses the interface's default mapping
        // for both directions. A registered class must have a no-argument constructor.
        if (classOfFormatter == null) {
            f = new NedGnoi.GnoiFormatter() {};
        }
        else {
            f = (NedGnoi.GnoiFormatter) classOfFormatter.getDeclaredConstructor().newInstance();
        }
        String schemaPath = NedGnmiCommandUtils.schemaPath(worker, cmd);
        // formatInput must run before formatOutput, because a formatter may keep input values for
        // the output step.
        JsonObject[] payloads = f.formatInput(p, schemaPath);
        JsonObject[] responses = NedGnoiCommand.execute(ned, tmo, payloads, cmd, cmdPath, stubPath);
        return f.formatOutput(responses, schemaPath, NedComGenericGnmiBase.getPrefix(worker));
    }

    /**
     * Builds every payload into the request class registered for cmdPath, then sends them on a
     * stub created for stubPath. It fails when either class is not registered.
     */
    public static JsonObject[] execute(NedComGenericGnmiBase ned, long tmo, JsonObject[] payloads, String cmd, String cmdPath, String stubPath) throws Exception {

        Class<?> classOfRequest = customGnoiTypes.get(cmdPath);
        if (classOfRequest == null) {
            throw new RuntimeException(String.format("No gNOI message class found for: %s",cmdPath));
        }
        GnoiResponseObserver observer = new GnoiResponseObserver(ned, tmo);
        AbstractStub<?> stub = newStub(stubPath,tmo,ned.connection);
        // A single payload is sent as one request. Any other count, including zero, goes through
        // the request stream, which is then completed.
        if (payloads.length == 1) {
            Message request = NedGrpcUtils.buildRequest(classOfRequest,payloads[0]);
            NedGnmiConnection.traceMessage(ned, "outbound", request);
            executeRequest(stub, cmd, request, observer);
        } else {
            StreamObserver<Message> requestObserver = getRequestObserver(stub, cmd, observer);
            try {
                for(JsonObject payload : payloads) {
                    Message request = NedGrpcUtils.buildRequest(classOfRequest,payload);
                    NedGnmiConnection.traceMessage(ned, "outbound", request);
                    requestObserver.onNext(request);
                }
            } catch (RuntimeException e) {
                // A RuntimeException while building or sending cancels the request stream on the
                // server side, and then the exception is passed on to the caller.
                requestObserver.onError(e);
                throw e;
            }
            requestObserver.onCompleted();
        }
        // Blocks here until the server ends the call, fails it, or tmo passes.
        JsonObject[] responses = observer.getResponses();
        // A call that completed without any reply message is treated as a failure.
        if (responses == null || responses.length == 0) {
            throw new RuntimeException("No responses received");
        }
        return responses;
    }


}
