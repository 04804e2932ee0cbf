/*
 * Owns a gRPC channel to a gNMI target and runs the capabilities, get, set and subscribe calls
 * over it. The constructor builds the Netty channel from the NED's address, keepalive, retry, idle
 * and TLS settings on its own event loop group, then creates blocking and async stubs. Every call
 * goes through blocking() or async(), which attach per-call username and password metadata.
 * Requests come in as NedGnmiMessage builders, are built into protobuf messages and traced at
 * debug level, and get and capabilities replies are converted to JSON. The active subscription's
 * observer is kept in a field so unsubscribe can cancel it, and shutdown closes the channel before
 * its event loop group.
 */
package com.ralnetra.packages.ned.nedcom.gnmi;

import com.google.protobuf.Message;
import com.ralnetra.packages.ned.nedcom.NedLogger;
import com.ralnetra.packages.ned.nedcom.gnmi.proto.CapabilityRequest;
import com.ralnetra.packages.ned.nedcom.gnmi.proto.GetRequest;
import com.ralnetra.packages.ned.nedcom.gnmi.proto.GetResponse;
import com.ralnetra.packages.ned.nedcom.gnmi.proto.SetRequest;
import com.ralnetra.packages.ned.nedcom.gnmi.proto.SubscribeRequest;
import com.ralnetra.packages.ned.nedcom.gnmi.proto.SubscribeResponse;
import com.ralnetra.packages.ned.nedcom.gnmi.proto.gNMIGrpc;

import io.grpc.CallCredentials;
import io.grpc.ManagedChannel;
import io.grpc.Metadata;
import io.grpc.Status;
import io.grpc.StatusRuntimeException;
import io.grpc.netty.shaded.io.grpc.netty.GrpcSslContexts;
import io.grpc.netty.shaded.io.grpc.netty.NettyChannelBuilder;
import io.grpc.netty.shaded.io.netty.channel.EventLoopGroup;
import io.grpc.netty.shaded.io.netty.channel.nio.NioEventLoopGroup;
import io.grpc.netty.shaded.io.netty.channel.socket.nio.NioSocketChannel;
import io.grpc.netty.shaded.io.netty.handler.ssl.SslContextBuilder;
import io.grpc.netty.shaded.io.netty.handler.ssl.util.InsecureTrustManagerFactory;
import io.grpc.stub.ClientCallStreamObserver;
import io.grpc.stub.ClientResponseObserver;
import io.grpc.stub.StreamObserver;

import java.io.ByteArrayInputStream;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

/*
  Basic auth credentials for channel
  In grpc, only system dependent transport security provides Credentials.
  This is somewhat counter-intuitive, but grpc provides an additional
  feature, CallCredentials, which could provide username/password
  for each RPC without interacting with ssl/tls security.
*/
public class NedGnmiConnection {
    private static class GrpcBasicAuthCallCredentials extends CallCredentials {
        private String user;
        private String password;
        Metadata.Key<String> USER = Metadata.Key.of("username",
                                                    Metadata.ASCII_STRING_MARSHALLER);
        Metadata.Key<String> PASSWORD = Metadata.Key.of("password",
                                                        Metadata.ASCII_STRING_MARSHALLER);

        public GrpcBasicAuthCallCredentials(String user, String password) {
            this.user = user;
            this.password = password;
        }

        @Override
        public void applyRequestMetadata(RequestInfo requestInfo, Executor executor, MetadataApplier metadataApplier) {
            // Headers are built on the executor gRPC supplies; any throwable while building or
            // applying them fails the call with status UNAUTHENTICATED instead of escaping the
            // runnable.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Metadata headers = new Metadata();
                        headers.put(USER, user);
                        headers.put(PASSWORD, password);
                        metadataApplier.apply(headers);

                    } catch (Throwable e) {
                        metadataApplier.fail(Status.UNAUTHENTICATED.withCause(e));
                    }
                }
            });
        }

        @Override
        public void thisUsesUnstableApi() {}
    }

    /**
     * Bridges the subscribe response stream to a NedGnmiNotif: each response, and the message text
     * of any error, is posted to it, while normal stream completion is not reported.
     */
    class NedGnmiObserver implements ClientResponseObserver<Object, SubscribeResponse> {
        private NedGnmiNotif notif;
        private ClientCallStreamObserver<Object> stream = null;

        NedGnmiObserver(NedGnmiNotif notif)  {
            this.notif = notif;
        }

        /**
         * Does nothing until beforeStart has handed over the call stream, so a cancel issued
         * before the call starts is lost.
         */
        protected void cancel(String message) {
            if (stream != null) {
                stream.cancel(message, null);
            }
        }

        @Override
        public void onNext(SubscribeResponse message) {
            notif.postMessage(message);
        }

        @Override
        public void onError(Throwable t) {
            notif.postError(t.getMessage());
        }

        @Override
        public void onCompleted() {
        }

        @Override
        public void beforeStart(ClientCallStreamObserver<Object> stream) {
            // Stored so cancel can end the call from outside; gRPC invokes beforeStart before the
            // call begins.
            this.stream = stream;
        }
    }

    protected NedComGenericGnmiBase ned;
    /**
     * Seconds waited by each of the two awaitTermination calls in shutdown, so shutdown can block
     * for about ten seconds in total.
     */
    protected static final int DEFAULT_TERMINATION_TIME = 5;

    public CallCredentials basicAuthCredentials = null;
    public ManagedChannel channel = null;
    protected EventLoopGroup eventLoopGroup;
    protected gNMIGrpc.gNMIBlockingStub blockingStub = null;
    protected gNMIGrpc.gNMIStub asyncStub = null;
    protected NedGnmiObserver streamObserver = null;
    /**
     * While true, get swallows errors whose message contains one of the NED's ignored error codes
     * and returns an empty object.
     */
    protected boolean ignoreNotFound = true;
    private NedLogger log;

    /**
     * The event loop group must exist before setupChannel, which binds the channel to it. If
     * channel setup fails, the group is shut down before the exception is rethrown, and the stubs
     * are created only once the channel exists.
     */
    protected NedGnmiConnection(NedComGenericGnmiBase ned) throws Exception {
        eventLoopGroup = new NioEventLoopGroup();
        this.ned = ned;
        this.log = ned.getLogger();
        try {
            this.channel = setupChannel();
        } catch (Exception e) {
            eventLoopGroup.shutdownGracefully();
            throw e;
        }
        this.basicAuthCredentials = new GrpcBasicAuthCallCredentials(ned.getUser(), ned.getPass());
        this.blockingStub = gNMIGrpc.newBlockingStub(this.channel);
        this.asyncStub = gNMIGrpc.newStub(this.channel);
    }

    /**
     * Static so it can log with a NED's logger without a connection; protobuf messages are printed
     * with their lower-cased class name, anything else with its toString.
     */
    protected static void traceMessage(NedComGenericGnmiBase ned, String dir, Object o)
        throws Exception {
        if (o instanceof Message) {
            Message m = (Message) o;
            ned.getLogger().debug("%s: (%s)\n%s", dir, m.getClass().getName().toLowerCase(), m);
        } else {
            ned.getLogger().debug("%s:\n%s", dir, o);
        }
    }

    protected void traceMessage(String dir, Object o) throws Exception {
        traceMessage(ned, dir, o);
    }

    protected ManagedChannel setupChannel() throws Exception {
        NettyChannelBuilder cb = NettyChannelBuilder.forAddress(ned.ip.getHostAddress(), ned.port);

        if (ned.connectionUseKeepAlive) {
            cb.keepAliveTime(ned.connectionKeepAliveTime, TimeUnit.SECONDS);
            cb.keepAliveTimeout(ned.connectionKeepAliveTimeout, TimeUnit.SECONDS);
            // Inside this branch the flag is true, so keepalive pings continue even when no RPC is
            // active.
            cb.keepAliveWithoutCalls(ned.connectionUseKeepAlive);
        }

        // Transparent retries are set up only for more than one attempt, and the service config
        // follows the gRPC JSON form, so its numbers are Doubles. For example, connectRetries 3
        // lets each gNMI call be tried up to 3 times on UNAVAILABLE, with backoff starting at 10s,
        // doubling per retry and capped at 30s.
        if (ned.connectRetries > 1) {
            Map<String, Object> retryPolicy = new HashMap<>();
            retryPolicy.put("maxAttempts", Double.valueOf(ned.connectRetries));
            retryPolicy.put("initialBackoff", "10s");
            retryPolicy.put("maxBackoff", "30s");
            retryPolicy.put("backoffMultiplier", Double.valueOf(2));
            retryPolicy.put("retryableStatusCodes", Arrays.asList("UNAVAILABLE"));

            Map<String, Object> methodConfig = new HashMap<>();
            Map<String, Object> name = new HashMap<>();
            name.put("service", "gnmi.gNMI");
            // A name entry with only a service and no method applies the policy to every method of
            // gnmi.gNMI.
            methodConfig.put("name", Collections.singletonList(name));
            methodConfig.put("retryPolicy", retryPolicy);

            Map<String, Object> serviceConfig = new HashMap<>();
            serviceConfig.put("methodConfig", Collections.singletonList(methodConfig));

            cb.defaultServiceConfig(serviceConfig);
            cb.enableRetry();
        }

        cb.idleTimeout(ned.connectionIdleTimeout, TimeUnit.MINUTES);

        // Lifts the default inbound message size limit so large get responses are not rejected.
        cb.maxInboundMessageSize(Integer.MAX_VALUE);

        if (ned.useTls) {
            SslContextBuilder scb = GrpcSslContexts.forClient();

            // Accept-any takes precedence over a configured PEM trust certificate; with neither,
            // the SSL context keeps its default trust managers.
            if (ned.serverCertAcceptAny) {
                scb.trustManager(InsecureTrustManagerFactory.INSTANCE);
            } else if (ned.serverCertTrusted != null) {
                scb.trustManager(new ByteArrayInputStream(ned.serverCertTrusted.getBytes(StandardCharsets.UTF_8)));
            }

            // A client certificate is presented only when both the PEM certificate and the key are
            // set; the key password may be null for an unencrypted key.
            if (ned.clientCert != null && ned.clientKey != null) {
                scb.keyManager(new ByteArrayInputStream(ned.clientCert.getBytes(StandardCharsets.UTF_8)),
                               new ByteArrayInputStream(ned.clientKey.getBytes(StandardCharsets.UTF_8)),
                               ned.clientKeyPassword);
            }

            if (ned.permittedCiphers != null) {
                scb.ciphers(ned.permittedCiphers);
            }

            if (ned.permittedProtocols != null) {
                scb.protocols(ned.permittedProtocols);
            }

            // The channel keeps the authority from the last overrideAuthority call, which it then
            // uses as the call authority and for server certificate hostname checks.
            if (ned.serverCertAuthorityOverrides != null) {
                for (String authority : ned.serverCertAuthorityOverrides) {
                    cb.overrideAuthority(authority);
                }
            }

            cb.sslContext(scb.build());
        } else {
            cb.usePlaintext();
        }

        // The socket channel type matches the NIO event loop group set on the next line, as Netty
        // needs both from the same transport.
        cb.channelType(NioSocketChannel.class);
        cb.eventLoopGroup(eventLoopGroup);

        return cb.build();
    }

    // Return blocking stub for gRPC with used credentials.
    // Credential instance has user and password specified within gNMI NED.
    protected gNMIGrpc.gNMIBlockingStub blocking() {
        return blockingStub.withCallCredentials(basicAuthCredentials);
    }

    // Return async stub for gRPC with used credentials.
    // Credential instance have user and password specified within gNMI NED.
    protected gNMIGrpc.gNMIStub async() {
        return asyncStub.withCallCredentials(basicAuthCredentials);
    }

    // Shutdown gRPC channel.
    public void shutdown() throws Exception {
        // The channel is closed before its event loop group because it runs on those threads. Both
        // awaits return after the timeout whether or not termination finished, and their results
        // are not checked.
        channel.shutdown();
        channel.awaitTermination(DEFAULT_TERMINATION_TIME, TimeUnit.SECONDS);
        eventLoopGroup.shutdownGracefully();
        eventLoopGroup.awaitTermination(DEFAULT_TERMINATION_TIME, TimeUnit.SECONDS);
    }

    // Check if the channel is shutdown.
    public boolean isShutdown() {
        // True once shutdown has been requested, even while calls may still be draining.
        return (channel.isShutdown() || channel.isTerminated());
    }

    /**
     * Always throws: a gRPC status exception in the cause is rethrown unchanged, and anything else
     * becomes a RuntimeException whose text joins the given message and the cause's message, e.g.
     * operation failed: set failed: deadline. The cause itself is not attached.
     */
    private static void handleInvocationTargetException(Exception e,
                                                        String message) throws Exception {
        Throwable c = e.getCause();
        if (c instanceof StatusRuntimeException) {
            throw (StatusRuntimeException)c;
        } else {
            String msg = String.format("operation failed: %s: %s",
                                       message, (c != null ? c.getMessage() : "unknown"));
            throw new RuntimeException(msg);
        }
    }

    /**
     * Sends an empty capabilities request and returns the reply as JSON, passing the NED's
     * isReportAllDevice flag to the conversion.
     */
    public String getDeviceCapabilities() throws Exception {
        String json = null;
        try {
            CapabilityRequest request = CapabilityRequest.newBuilder().build();
            traceMessage("outbound", request);
            Message response = blocking().capabilities(request);
            traceMessage("inbound", response);
            json = NedGrpcUtils.grpcToJson(response, ned.isReportAllDevice);
        } catch (InvocationTargetException e) {
            handleInvocationTargetException(e, "get capabilities operation failed");
        }

        return json;
    }

    /**
     * Matching lower-cases only the error message, so an ignored code must itself be lower-case to
     * match. For example, NOT_FOUND: path missing matches the entry not_found but never the entry
     * NOT_FOUND.
     */
    private boolean doIgnore(String msg) {
        boolean ignore = false;
        if (ignoreNotFound && msg != null) {
            for (String m : ned.gnmiGetIgnoredErrorCodes) {
                if (msg.toLowerCase(Locale.ROOT).contains(m)) {
                    ignore = true;
                    break;
                }
            }

            if (ignore) {
                log.debug("node not found");
            }
        }
        return ignore;
    }

    // Executing gNMI getRequest
    public String get(NedGnmiMessage.GetRequest request) throws Exception {
        // Stays {} when a not-found style error is ignored, so callers receive an empty object
        // rather than an exception.
        String json = "{}";
        try {
            GetRequest req = (GetRequest) request.build(GetRequest.newBuilder());
            traceMessage("outbound", req);
            GetResponse response = blocking().get(req);
            traceMessage("inbound", response);
            json = NedGrpcUtils.grpcToJson(response, ned.isReportAllDevice);
            traceMessage("inbound", json);
        } catch (StatusRuntimeException e1) {
            if (!doIgnore(e1.getMessage())) {
                throw e1;
            }
        } catch (InvocationTargetException e2) {
            Throwable cause = e2.getCause();
            boolean ignore = false;
            if (cause instanceof StatusRuntimeException) {
                ignore = doIgnore(cause.getMessage());
            }
            if (!ignore) {
                handleInvocationTargetException(e2, "get operation failed");
            }
        }

        return json;
    }

    // Executing gNMI setRequest
    public void set(NedGnmiMessage.SetConfigRequest request) throws Exception {
        // The set reply is only logged; failures surface as exceptions.
        try {
            SetRequest req = (SetRequest) request.build(SetRequest.newBuilder());
            traceMessage("outbound", req);
            traceMessage("inbound", blocking().set(req));
        } catch (InvocationTargetException e) {
            handleInvocationTargetException(e, "set failed");
        }
    }

    // gNMI subscribeRequest
    public void subscribe(NedGnmiMessage.SubscribeRequest request, NedGnmiNotif notif) throws Exception {
        // The observer is stored before the call opens so beforeStart can give it the stream. A
        // second subscribe replaces it, so unsubscribe can cancel only the newest stream.
        try {
            log.debug("subscribe");
            streamObserver = new NedGnmiObserver(notif);
            StreamObserver<SubscribeRequest>streamCaller = async().subscribe(streamObserver);
            SubscribeRequest req = (SubscribeRequest) request.build(SubscribeRequest.newBuilder());
            traceMessage("outbound", req);
            // The single request is sent without completing the request side, which keeps the
            // bidirectional stream open for responses.
            streamCaller.onNext(req);
            log.debug("subscribe ok");
        } catch (InvocationTargetException e) {
            handleInvocationTargetException(e, "subscribe operation failed");
        }
    }

    /*
     * Cancel the active subscription stream, if any
     */
    public void unsubscribe() throws Exception {
        // The observer is kept after cancelling, so a later call cancels the same stream again.
        if (streamObserver != null) {
            streamObserver.cancel("unsubscribing stream");
        }
    }

    @Override
    public String toString() {
        return async().getChannel().toString();
    }

    public void setIgnoreNotFound(boolean v) {
        ignoreNotFound = v;
    }

    public boolean ignoreNotFound() {
        return ignoreNotFound;
    }
}
