// Stands in for a network device with a gNMI server, for the gNMI driver's jobs: gNMI
// Capabilities, Get, Set (delete, replace, update; the confirmed-commit extension) and Subscribe
// (ONCE and STREAM, SAMPLE and ON_CHANGE) on an in-memory JSON tree (JSON_IETF encoding), and the
// gNOI System (Time, Ping) and File (Get, Put, Stat, Remove) calls, on 127.0.0.1, plain or with
// TLS. Every call's metadata must carry the user and password.
package com.ralnetra.devices;

import com.google.protobuf.ByteString;
import com.grack.nanojson.JsonArray;
import com.grack.nanojson.JsonObject;
import com.grack.nanojson.JsonParser;
import com.grack.nanojson.JsonWriter;
import com.ralnetra.packages.ned.nedcom.gnmi.proto.CapabilityRequest;
import com.ralnetra.packages.ned.nedcom.gnmi.proto.CapabilityResponse;
import com.ralnetra.packages.ned.nedcom.gnmi.proto.Encoding;
import com.ralnetra.packages.ned.nedcom.gnmi.proto.GetRequest;
import com.ralnetra.packages.ned.nedcom.gnmi.proto.GetResponse;
import com.ralnetra.packages.ned.nedcom.gnmi.proto.GnmiExt;
import com.ralnetra.packages.ned.nedcom.gnmi.proto.ModelData;
import com.ralnetra.packages.ned.nedcom.gnmi.proto.Notification;
import com.ralnetra.packages.ned.nedcom.gnmi.proto.Path;
import com.ralnetra.packages.ned.nedcom.gnmi.proto.PathElem;
import com.ralnetra.packages.ned.nedcom.gnmi.proto.SetRequest;
import com.ralnetra.packages.ned.nedcom.gnmi.proto.SetResponse;
import com.ralnetra.packages.ned.nedcom.gnmi.proto.SubscribeRequest;
import com.ralnetra.packages.ned.nedcom.gnmi.proto.SubscribeResponse;
import com.ralnetra.packages.ned.nedcom.gnmi.proto.Subscription;
import com.ralnetra.packages.ned.nedcom.gnmi.proto.SubscriptionList;
import com.ralnetra.packages.ned.nedcom.gnmi.proto.SubscriptionMode;
import com.ralnetra.packages.ned.nedcom.gnmi.proto.TypedValue;
import com.ralnetra.packages.ned.nedcom.gnmi.proto.Update;
import com.ralnetra.packages.ned.nedcom.gnmi.proto.UpdateResult;
import com.ralnetra.packages.ned.nedcom.gnmi.proto.gNMIGrpc;
import com.ralnetra.packages.ned.nedcom.gnmi.proto.gnoi.file.FileGrpc;
import com.ralnetra.packages.ned.nedcom.gnmi.proto.gnoi.file.FileOuterClass;
import com.ralnetra.packages.ned.nedcom.gnmi.proto.gnoi.system.SystemGrpc;
import com.ralnetra.packages.ned.nedcom.gnmi.proto.gnoi.system.SystemOuterClass;
import com.ralnetra.packages.ned.nedcom.gnmi.proto.gnoi.types.Types;

import io.grpc.Metadata;
import io.grpc.Server;
import io.grpc.ServerCall;
import io.grpc.ServerCallHandler;
import io.grpc.ServerInterceptor;
import io.grpc.ServerInterceptors;
import io.grpc.Status;
import io.grpc.StatusRuntimeException;
import io.grpc.netty.shaded.io.grpc.netty.GrpcSslContexts;
import io.grpc.netty.shaded.io.grpc.netty.NettyServerBuilder;
import io.grpc.stub.StreamObserver;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

/**
 * java -cp 'target/lib/*' com.ralnetra.devices.GnmiDevice --dir DEVICE-FOLDER [--port 10161]
 *     [--tls] [--user admin] [--password admin]
 * The folder holds data.json ({"models": [...], "config": {...}, "state": {...}}, JSON_IETF),
 * files/ (what the gNOI File calls see as "/"; read at start, then kept in memory) and, for
 * --tls, tls/device.crt and tls/device.key (PEM).
 */
public class GnmiDevice {
    static final Metadata.Key<String> USER = Metadata.Key.of("username", Metadata.ASCII_STRING_MARSHALLER);
    static final Metadata.Key<String> PASSWORD = Metadata.Key.of("password", Metadata.ASCII_STRING_MARSHALLER);

    final java.nio.file.Path dir;
    final String user;
    final String password;
    final List<ModelData> models = new ArrayList<>();
    JsonObject config;
    final JsonObject state;
    final Map<String, byte[]> files = new TreeMap<>();
    final List<Runnable> watchers = new CopyOnWriteArrayList<>();
    final ScheduledExecutorService timer = Executors.newScheduledThreadPool(2);
    // a confirmed commit waiting for its confirm: its id, the config before it, its rollback
    String pendingId;
    JsonObject pendingBackup;
    ScheduledFuture<?> pendingRollback;
    Server server;

    public GnmiDevice(java.nio.file.Path dir, String user, String password) throws Exception {
        this.dir = dir;
        this.user = user;
        this.password = password;
        JsonObject data = JsonParser.object().from(Files.readString(dir.resolve("data.json")));
        for (Object m : data.getArray("models", new JsonArray())) {
            JsonObject o = (JsonObject) m;
            models.add(ModelData.newBuilder().setName(o.getString("name", ""))
                .setOrganization(o.getString("organization", "")).setVersion(o.getString("version", "")).build());
        }
        config = data.getObject("config", new JsonObject());
        state = data.getObject("state", new JsonObject());
        java.nio.file.Path root = dir.resolve("files");
        if (Files.isDirectory(root)) {
            try (Stream<java.nio.file.Path> s = Files.walk(root)) {
                for (java.nio.file.Path p : (Iterable<java.nio.file.Path>) s.filter(Files::isRegularFile)::iterator) {
                    files.put("/" + root.relativize(p).toString().replace('\\', '/'), Files.readAllBytes(p));
                }
            }
        }
    }

    public static void main(String[] args) throws Exception {
        String dir = null, user = "admin", password = "admin";
        int port = 10161;
        boolean tls = false;
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--dir": dir = args[++i]; break;
                case "--port": port = Integer.parseInt(args[++i]); break;
                case "--tls": tls = true; break;
                case "--user": user = args[++i]; break;
                case "--password": password = args[++i]; break;
                default: usage();
            }
        }
        if (dir == null)
            usage();
        GnmiDevice device = new GnmiDevice(java.nio.file.Path.of(dir), user, password);
        device.start(port, tls);
        System.out.println("GnmiDevice " + dir + ": gNMI/gNOI port " + device.server.getPort()
                + (tls ? " (TLS)" : "") + " on 127.0.0.1, user " + user);
        device.server.awaitTermination();  // serves until killed
    }

    private static void usage() {
        System.err.println("usage: GnmiDevice --dir DEVICE-FOLDER [--port 10161] [--tls]"
                + " [--user admin] [--password admin]");
        System.exit(2);
    }

    /** Starts serving on a port of 127.0.0.1 (0: a free one, see server.getPort()). */
    public void start(int port, boolean tls) throws Exception {
        NettyServerBuilder b = NettyServerBuilder.forAddress(new InetSocketAddress("127.0.0.1", port));
        if (tls) {
            b.sslContext(GrpcSslContexts.forServer(dir.resolve("tls/device.crt").toFile(),
                    dir.resolve("tls/device.key").toFile()).build());
        }
        ServerInterceptor auth = new ServerInterceptor() {
            @Override
            public <Q, R> ServerCall.Listener<Q> interceptCall(ServerCall<Q, R> call, Metadata h,
                    ServerCallHandler<Q, R> next) {
                if (!user.equals(h.get(USER)) || !password.equals(h.get(PASSWORD))) {
                    log("refused " + call.getMethodDescriptor().getFullMethodName() + " for user " + h.get(USER));
                    call.close(Status.UNAUTHENTICATED.withDescription("wrong user name or password"), new Metadata());
                    return new ServerCall.Listener<Q>() {};
                }
                return next.startCall(call, h);
            }
        };
        server = b.addService(ServerInterceptors.intercept(new Gnmi(), auth))
                .addService(ServerInterceptors.intercept(new GnoiSystem(), auth))
                .addService(ServerInterceptors.intercept(new GnoiFile(), auth)).build().start();
        // the counters of what is up grow every second
        timer.scheduleAtFixedRate(this::tick, 1, 1, TimeUnit.SECONDS);
    }

    public void stop() {
        timer.shutdownNow();
        server.shutdownNow();
    }

    public int port() {
        return server.getPort();
    }

    /** The config tree as it is now (a copy). */
    public synchronized JsonObject config() {
        return copy(config);
    }

    static synchronized void log(String line) {
        System.out.println("[device] " + line);
    }

    void tick() {
        synchronized (this) {
            count(state);
        }
        watchers.forEach(Runnable::run);
    }

    /** Adds 1000 to every in-octets beside an oper-status "up". */
    static void count(Object o) {
        if (o instanceof JsonObject) {
            JsonObject j = (JsonObject) o;
            if ("up".equals(j.get("oper-status")) && j.get("in-octets") != null)
                j.put("in-octets", String.valueOf(Long.parseLong(String.valueOf(j.get("in-octets"))) + 1000));
            j.values().forEach(GnmiDevice::count);
        } else if (o instanceof JsonArray) {
            ((JsonArray) o).forEach(GnmiDevice::count);
        }
    }

    // ---- the JSON tree

    /** A path as text: /a/b[k=v]. */
    static String text(Path prefix, Path path) {
        StringBuilder sb = new StringBuilder();
        for (PathElem e : elems(prefix, path)) {
            sb.append("/").append(e.getName());
            e.getKeyMap().forEach((k, v) -> sb.append("[").append(k).append("=").append(v).append("]"));
        }
        return sb.length() == 0 ? "/" : sb.toString();
    }

    /**
     * Only the elem lists are used: the origin and target of both prefix and path, and the older
     * element field, are ignored, so every origin reads the same single tree.
     */
    static List<PathElem> elems(Path prefix, Path path) {
        List<PathElem> l = new ArrayList<>(prefix.getElemList());
        l.addAll(path.getElemList());
        return l;
    }

    static String local(String name) {
        return name.substring(name.indexOf(':') + 1);
    }

    /** The member of an object a name matches (module-qualified or not), or null. */
    static String member(JsonObject o, String name) {
        if (o.containsKey(name))
            return name;
        for (String k : o.keySet()) {
            if (local(k).equals(local(name)))
                return k;
        }
        return null;
    }

    /** The entry of a list whose members match the keys, or null. */
    static JsonObject entry(JsonArray a, Map<String, String> keys) {
        for (Object o : a) {
            if (o instanceof JsonObject && keys.entrySet().stream().allMatch(k ->
                    local(String.valueOf(((JsonObject) o).get(k.getKey()))).equals(local(k.getValue()))))
                return (JsonObject) o;
        }
        return null;
    }

    /** The value at a path, or null; with make, the missing containers and entries are made. */
    static Object find(JsonObject root, List<PathElem> elems, boolean make) {
        Object cur = root;
        for (PathElem e : elems) {
            if (!(cur instanceof JsonObject))
                return null;
            JsonObject o = (JsonObject) cur;
            String m = member(o, e.getName());
            if (m == null && !make)
                return null;
            if (m == null) {
                m = e.getName();
                o.put(m, e.getKeyCount() > 0 ? new JsonArray() : new JsonObject());
            }
            cur = o.get(m);
            if (e.getKeyCount() > 0) {
                if (!(cur instanceof JsonArray))
                    return null;
                JsonObject en = entry((JsonArray) cur, e.getKeyMap());
                if (en == null && make) {
                    en = new JsonObject();
                    en.putAll(e.getKeyMap());
                    ((JsonArray) cur).add(en);
                }
                cur = en;
            }
        }
        return cur;
    }

    /**
     * The nodes a path names, each with its path (keys filled in): a list step without keys, or
     * with "*" keys, names every entry (whose key is its first member, or the "*" key names).
     */
    static List<Map.Entry<List<PathElem>, Object>> expand(Object cur, List<PathElem> elems) {
        List<Map.Entry<List<PathElem>, Object>> out = new ArrayList<>();
        expand(cur, elems, new ArrayList<>(), out);
        return out;
    }

    private static void expand(Object cur, List<PathElem> elems, List<PathElem> done,
            List<Map.Entry<List<PathElem>, Object>> out) {
        if (done.size() == elems.size()) {
            out.add(Map.entry(new ArrayList<>(done), cur));
            return;
        }
        PathElem e = elems.get(done.size());
        String m = cur instanceof JsonObject ? member((JsonObject) cur, e.getName()) : null;
        Object v = m == null ? null : ((JsonObject) cur).get(m);
        List<Map.Entry<PathElem, Object>> next = new ArrayList<>();
        // Wildcards work only as "*" key values or as a list step without keys. An element named
        // "*" or "...", which the gNMI path conventions allow, matches only a member that really
        // has that name.
        if (v instanceof JsonArray && (e.getKeyCount() == 0 || e.getKeyMap().containsValue("*"))) {
            for (Object o : (JsonArray) v) {
                if (!(o instanceof JsonObject) || ((JsonObject) o).isEmpty())
                    continue;
                PathElem.Builder b = PathElem.newBuilder().setName(e.getName());
                JsonObject en = (JsonObject) o;
                for (String k : e.getKeyCount() > 0 ? e.getKeyMap().keySet() : List.of(en.keySet().iterator().next()))
                    b.putKey(k, String.valueOf(en.get(k)));
                if (e.getKeyMap().entrySet().stream().allMatch(k -> k.getValue().equals("*")
                        || k.getValue().equals(b.getKeyMap().get(k.getKey()))))
                    next.add(Map.entry(b.build(), o));
            }
        } else if (v instanceof JsonArray) {
            JsonObject en = entry((JsonArray) v, e.getKeyMap());
            if (en != null)
                next.add(Map.entry(e, en));
        } else if (v != null && e.getKeyCount() == 0) {
            next.add(Map.entry(e, v));
        }
        for (Map.Entry<PathElem, Object> n : next) {
            done.add(n.getKey());
            expand(n.getValue(), elems, done, out);
            done.remove(done.size() - 1);
        }
    }

    /** Merges src into dst: objects member by member, list entries by their first member (the key). */
    static void merge(JsonObject dst, JsonObject src) {
        for (Map.Entry<String, Object> e : src.entrySet()) {
            String m = member(dst, e.getKey());
            Object d = m == null ? null : dst.get(m);
            if (d instanceof JsonObject && e.getValue() instanceof JsonObject) {
                merge((JsonObject) d, (JsonObject) e.getValue());
            } else if (d instanceof JsonArray && e.getValue() instanceof JsonArray) {
                for (Object s : (JsonArray) e.getValue()) {
                    JsonObject en = null;
                    if (s instanceof JsonObject && !((JsonObject) s).isEmpty()) {
                        Map.Entry<String, Object> k = ((JsonObject) s).entrySet().iterator().next();
                        en = entry((JsonArray) d, Map.of(k.getKey(), String.valueOf(k.getValue())));
                    }
                    if (en != null)
                        merge(en, (JsonObject) s);
                    else if (s instanceof JsonObject || !((JsonArray) d).contains(s))
                        ((JsonArray) d).add(s);
                }
            } else {
                dst.put(m != null ? m : e.getKey(), e.getValue());
            }
        }
    }

    static JsonObject copy(JsonObject o) {
        try {
            return JsonParser.object().from(JsonWriter.string(o));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The tree a Get or a subscription reads: config, state or both merged. */
    synchronized JsonObject tree(GetRequest.DataType type) {
        switch (type) {
            case CONFIG: return copy(config);
            // OPERATIONAL gets the whole state tree here, just as STATE does, whereas in gNMI it
            // names only the part of the state that does not come from config.
            case STATE: case OPERATIONAL: return copy(state);
            default:
                JsonObject all = copy(config);
                merge(all, copy(state));
                return all;
        }
    }

    /** Removes the node at a path; a missing one is no error. */
    static void delete(JsonObject root, List<PathElem> elems) {
        if (elems.isEmpty()) {
            root.clear();
            return;
        }
        Object parent = find(root, elems.subList(0, elems.size() - 1), false);
        PathElem last = elems.get(elems.size() - 1);
        String m = parent instanceof JsonObject ? member((JsonObject) parent, last.getName()) : null;
        if (m == null)
            return;
        Object v = ((JsonObject) parent).get(m);
        if (last.getKeyCount() > 0 && v instanceof JsonArray) {
            ((JsonArray) v).remove(entry((JsonArray) v, last.getKeyMap()));
            if (!((JsonArray) v).isEmpty())
                return;
        }
        ((JsonObject) parent).remove(m);
    }

    /** Sets (replace) or merges (update) a value at a path. */
    static void put(JsonObject root, List<PathElem> elems, Object value, boolean replace) {
        if (elems.isEmpty()) {
            if (replace)
                root.clear();
            merge(root, (JsonObject) value);
            return;
        }
        PathElem last = elems.get(elems.size() - 1);
        Object node = find(root, elems, true);
        if (node instanceof JsonObject && value instanceof JsonObject) {
            if (replace) {
                ((JsonObject) node).clear();
                ((JsonObject) node).putAll(last.getKeyMap());
            }
            merge((JsonObject) node, (JsonObject) value);
        } else {
            JsonObject parent = (JsonObject) find(root, elems.subList(0, elems.size() - 1), true);
            parent.put(member(parent, last.getName()), value);
        }
    }

    static Object decode(TypedValue v) throws Exception {
        switch (v.getValueCase()) {
            case JSON_IETF_VAL: return JsonParser.any().from(v.getJsonIetfVal().toStringUtf8());
            case JSON_VAL: return JsonParser.any().from(v.getJsonVal().toStringUtf8());
            case STRING_VAL: return v.getStringVal();
            case ASCII_VAL: return v.getAsciiVal();
            case INT_VAL: return v.getIntVal();
            case UINT_VAL: return v.getUintVal();
            case BOOL_VAL: return v.getBoolVal();
            // gNMI's TypedValue also carries bytes, float, double, decimal, leaf-list, any and
            // proto values; this stub refuses all of them with UNIMPLEMENTED.
            default: throw Status.UNIMPLEMENTED.withDescription("value " + v.getValueCase()).asRuntimeException();
        }
    }

    static String json(Object v) {
        return JsonWriter.string().value(v).done();
    }

    static TypedValue encode(Object node) {
        String json = node instanceof JsonObject || node instanceof JsonArray
                ? JsonWriter.string(node) : JsonWriter.string().value(node).done();
        return TypedValue.newBuilder().setJsonIetfVal(ByteString.copyFromUtf8(json)).build();
    }

    static void checkEncoding(Encoding e) {
        if (e != Encoding.JSON_IETF)
            throw Status.UNIMPLEMENTED.withDescription("encoding " + e + ": only JSON_IETF").asRuntimeException();
    }

    /** Answers a call, or sends its error. */
    static <T> void reply(StreamObserver<T> out, Call<T> call) {
        try {
            out.onNext(call.run());
            out.onCompleted();
        } catch (StatusRuntimeException e) {
            log("  " + e.getStatus());
            out.onError(e);
        } catch (Exception e) {
            log("  " + e);
            out.onError(Status.INTERNAL.withDescription(String.valueOf(e.getMessage())).asRuntimeException());
        }
    }

    interface Call<T> {
        T run() throws Exception;
    }

    // ---- gNMI

    class Gnmi extends gNMIGrpc.gNMIImplBase {
        @Override
        public void capabilities(CapabilityRequest req, StreamObserver<CapabilityResponse> out) {
            log("Capabilities");
            // The gNMI version reported is always 0.10.0, and JSON_IETF is the only encoding
            // listed.
            reply(out, () -> CapabilityResponse.newBuilder().addAllSupportedModels(models)
                    .addSupportedEncodings(Encoding.JSON_IETF).setGNMIVersion("0.10.0").build());
        }

        @Override
        public void get(GetRequest req, StreamObserver<GetResponse> out) {
            reply(out, () -> {
                GetResponse.Builder r = GetResponse.newBuilder();
                // The request's use_models is not read, so every Get reads the whole tree of the
                // requested type.
                JsonObject tree = tree(req.getType());
                for (Path p : req.getPathList()) {
                    log("Get " + text(req.getPrefix(), p) + " " + req.getType() + " " + req.getEncoding());
                    // Any encoding other than JSON_IETF fails with UNIMPLEMENTED, even though gNMI
                    // also defines JSON, BYTES, PROTO and ASCII.
                    checkEncoding(req.getEncoding());
                    List<Map.Entry<List<PathElem>, Object>> nodes = expand(tree, elems(req.getPrefix(), p));
                    if (nodes.isEmpty())
                        throw Status.NOT_FOUND.withDescription("no data at " + text(req.getPrefix(), p))
                                .asRuntimeException();
                    Notification.Builder n = Notification.newBuilder().setTimestamp(now());
                    for (Map.Entry<List<PathElem>, Object> e : nodes)
                        n.addUpdate(Update.newBuilder().setPath(Path.newBuilder().addAllElem(e.getKey()))
                                .setVal(encode(e.getValue())));
                    r.addNotification(n);
                }
                return r.build();
            });
        }

        @Override
        public void set(SetRequest req, StreamObserver<SetResponse> out) {
            reply(out, () -> {
                SetResponse.Builder r = SetResponse.newBuilder().setPrefix(req.getPrefix()).setTimestamp(now());
                synchronized (GnmiDevice.this) {
                    JsonObject before = config;
                    JsonObject c = copy(config);
                    for (Path p : req.getDeleteList()) {
                        log("Set delete " + text(req.getPrefix(), p));
                        delete(c, elems(req.getPrefix(), p));
                        r.addResponse(UpdateResult.newBuilder().setPath(p).setOp(UpdateResult.Operation.DELETE));
                    }
                    for (Update u : req.getReplaceList()) {
                        Object v = decode(u.getVal());
                        log("Set replace " + text(req.getPrefix(), u.getPath()) + " " + json(v));
                        put(c, elems(req.getPrefix(), u.getPath()), v, true);
                        r.addResponse(UpdateResult.newBuilder().setPath(u.getPath())
                                .setOp(UpdateResult.Operation.REPLACE));
                    }
                    for (Update u : req.getUpdateList()) {
                        Object v = decode(u.getVal());
                        log("Set update " + text(req.getPrefix(), u.getPath()) + " " + json(v));
                        put(c, elems(req.getPrefix(), u.getPath()), v, false);
                        r.addResponse(UpdateResult.newBuilder().setPath(u.getPath())
                                .setOp(UpdateResult.Operation.UPDATE));
                    }
                    for (GnmiExt.Extension e : req.getExtensionList()) {
                        if (e.hasCommit())
                            c = commit(e.getCommit(), before, c);
                    }
                    config = c;
                }
                watchers.forEach(Runnable::run);
                return r.build();
            });
        }

        /** The confirmed-commit extension: the config to go on with. */
        JsonObject commit(GnmiExt.Commit cm, JsonObject before, JsonObject after) {
            log("Set commit " + cm.getActionCase().name().toLowerCase() + " id " + cm.getId()
                    + (cm.hasCommit() ? " rollback after " + cm.getCommit().getRollbackDuration().getSeconds() + "s"
                    : ""));
            if (cm.hasCommit()) {
                if (pendingId != null)
                    throw Status.FAILED_PRECONDITION.withDescription("commit " + pendingId + " waits for its confirm")
                            .asRuntimeException();
                long s = cm.getCommit().hasRollbackDuration() ? cm.getCommit().getRollbackDuration().getSeconds() : 600;
                pendingId = cm.getId();
                pendingBackup = before;
                pendingRollback = timer.schedule(() -> rollback(cm.getId()), s, TimeUnit.SECONDS);
                return after;
            }
            if (!cm.getId().equals(pendingId))
                throw Status.NOT_FOUND.withDescription("no commit " + cm.getId() + " waits").asRuntimeException();
            pendingRollback.cancel(false);
            JsonObject backup = pendingBackup;
            pendingId = null;
            pendingBackup = null;
            return cm.hasCancel() ? backup : after;
        }

        @Override
        public StreamObserver<SubscribeRequest> subscribe(StreamObserver<SubscribeResponse> out) {
            return new Subscriber(out);
        }
    }

    void rollback(String id) {
        synchronized (this) {
            if (!id.equals(pendingId))
                return;
            log("commit " + id + " not confirmed: rolled back");
            config = pendingBackup;
            pendingId = null;
            pendingBackup = null;
        }
        watchers.forEach(Runnable::run);
    }

    static long now() {
        // The timestamp is in nanoseconds as gNMI asks, but it has only millisecond precision,
        // because the clock is read in milliseconds and multiplied by 1,000,000.
        return System.currentTimeMillis() * 1000000L;
    }

    /** One Subscribe stream: the initial values, sync_response, then samples or changes. */
    class Subscriber implements StreamObserver<SubscribeRequest> {
        final StreamObserver<SubscribeResponse> out;
        final List<ScheduledFuture<?>> samples = new ArrayList<>();
        final List<Runnable> mine = new ArrayList<>();
        boolean done;

        Subscriber(StreamObserver<SubscribeResponse> out) {
            this.out = out;
        }

        synchronized void send(SubscribeResponse r) {
            if (!done)
                out.onNext(r);
        }

        /**
         * Sends the values at a subscription's path, one update each (with ON_CHANGE, or
         * suppress_redundant, only those changed since last), and deletes for those gone; returns
         * what there is now.
         */
        synchronized Map<String, Update> sample(SubscriptionList l, Subscription s, Map<String, Update> last,
                boolean send) {
            Map<String, Update> now = new LinkedHashMap<>();
            Notification.Builder n = Notification.newBuilder().setTimestamp(now());
            boolean all = last == null || (s.getMode() == SubscriptionMode.SAMPLE && !s.getSuppressRedundant());
            JsonObject tree = tree(GetRequest.DataType.ALL);
            for (Map.Entry<List<PathElem>, Object> e : expand(tree, elems(l.getPrefix(), s.getPath()))) {
                Path p = Path.newBuilder().addAllElem(e.getKey()).build();
                Update u = Update.newBuilder().setPath(p).setVal(encode(e.getValue())).build();
                now.put(text(Path.getDefaultInstance(), p), u);
                if (all || !u.equals(last.get(text(Path.getDefaultInstance(), p))))
                    n.addUpdate(u);
            }
            if (last != null) {
                last.forEach((k, u) -> {
                    if (!now.containsKey(k))
                        n.addDelete(u.getPath());
                });
            }
            if (send && n.getUpdateCount() + n.getDeleteCount() > 0)
                send(SubscribeResponse.newBuilder().setUpdate(n).build());
            return now;
        }

        @Override
        public void onNext(SubscribeRequest req) {
            // Poll messages, and POLL subscription lists further down, end the stream with
            // UNIMPLEMENTED. In gNMI, each poll request would instead bring a fresh set of values.
            if (!req.hasSubscribe()) {
                error(Status.UNIMPLEMENTED.withDescription("only subscribe, no poll"));
                return;
            }
            SubscriptionList l = req.getSubscribe();
            for (Subscription s : l.getSubscriptionList())
                log("Subscribe " + l.getMode() + " " + s.getMode() + " " + text(l.getPrefix(), s.getPath())
                        + (s.getSampleInterval() > 0 ? " every " + s.getSampleInterval() / 1000000 + "ms" : ""));
            if (l.getEncoding() != Encoding.JSON_IETF || l.getMode() == SubscriptionList.Mode.POLL) {
                error(Status.UNIMPLEMENTED.withDescription("only JSON_IETF, ONCE and STREAM"));
                return;
            }
            for (Subscription s : l.getSubscriptionList()) {
                List<Map<String, Update>> last = new ArrayList<>(List.of(sample(l, s, null, !l.getUpdatesOnly())));
                if (l.getMode() != SubscriptionList.Mode.STREAM)
                    continue;
                // The heartbeat_interval is never read. ON_CHANGE and TARGET_DEFINED subscriptions
                // both get the change watcher, and a SAMPLE with suppress_redundant sends nothing
                // while nothing changes.
                if (s.getMode() == SubscriptionMode.SAMPLE) {
                    long ms = Math.max(100, s.getSampleInterval() / 1000000);
                    samples.add(timer.scheduleAtFixedRate(() -> last.set(0, sample(l, s, last.get(0), true)),
                            ms, ms, TimeUnit.MILLISECONDS));
                } else {
                    Runnable w = () -> last.set(0, sample(l, s, last.get(0), true));
                    mine.add(w);
                    watchers.add(w);
                }
            }
            send(SubscribeResponse.newBuilder().setSyncResponse(true).build());
            if (l.getMode() == SubscriptionList.Mode.ONCE)
                onCompleted();
        }

        void stop() {
            samples.forEach(f -> f.cancel(false));
            watchers.removeAll(mine);
        }

        synchronized void error(Status s) {
            stop();
            if (!done)
                out.onError(s.asRuntimeException());
            done = true;
        }

        @Override
        public void onError(Throwable t) {
            log("Subscribe ended: " + Status.fromThrowable(t).getCode());
            stop();
            done = true;
        }

        @Override
        public synchronized void onCompleted() {
            stop();
            if (!done)
                out.onCompleted();
            done = true;
        }
    }

    // ---- gNOI

    class GnoiSystem extends SystemGrpc.SystemImplBase {
        @Override
        public void time(SystemOuterClass.TimeRequest req, StreamObserver<SystemOuterClass.TimeResponse> out) {
            log("gNOI System.Time");
            reply(out, () -> SystemOuterClass.TimeResponse.newBuilder().setTime(now()).build());
        }

        @Override
        public void ping(SystemOuterClass.PingRequest req, StreamObserver<SystemOuterClass.PingResponse> out) {
            log("gNOI System.Ping " + req.getDestination() + " count " + req.getCount());
            // Only destination, count, interval and size are read from the request. Each probe is
            // InetAddress.isReachable with a fixed one-second timeout, run from this process's
            // host: that is ICMP echo when the privilege allows, otherwise a TCP connection to
            // port 7. The TTL reported is always 64.
            try {
                InetAddress a = InetAddress.getByName(req.getDestination());
                int count = req.getCount() > 0 ? req.getCount() : 5;
                long interval = req.getInterval() > 0 ? req.getInterval() / 1000000 : 1000;
                int size = req.getSize() > 0 ? req.getSize() : 56;
                long min = Long.MAX_VALUE, max = 0, sum = 0;
                int received = 0;
                for (int i = 1; i <= count; i++) {
                    long t = System.nanoTime();
                    boolean ok = a.isReachable(1000);
                    t = System.nanoTime() - t;
                    if (ok) {
                        received++;
                        min = Math.min(min, t);
                        max = Math.max(max, t);
                        sum += t;
                        out.onNext(SystemOuterClass.PingResponse.newBuilder().setSource(a.getHostAddress())
                                .setTime(t).setBytes(size).setSequence(i).setTtl(64).build());
                    }
                    if (i < count)
                        Thread.sleep(interval);
                }
                out.onNext(SystemOuterClass.PingResponse.newBuilder().setSource(a.getHostAddress()).setSent(count)
                        .setReceived(received).setMinTime(received > 0 ? min : 0).setMaxTime(max)
                        .setAvgTime(received > 0 ? sum / received : 0).build());
                out.onCompleted();
            } catch (Exception e) {
                out.onError(Status.INVALID_ARGUMENT.withDescription(e.toString()).asRuntimeException());
            }
        }
    }

    class GnoiFile extends FileGrpc.FileImplBase {
        @Override
        public void get(FileOuterClass.GetRequest req, StreamObserver<FileOuterClass.GetResponse> out) {
            log("gNOI File.Get " + req.getRemoteFile());
            byte[] b = files.get(req.getRemoteFile());
            if (b == null) {
                out.onError(Status.NOT_FOUND.withDescription("no file " + req.getRemoteFile()).asRuntimeException());
                return;
            }
            for (int i = 0; i < b.length; i += 64 * 1024) {
                out.onNext(FileOuterClass.GetResponse.newBuilder()
                        .setContents(ByteString.copyFrom(b, i, Math.min(64 * 1024, b.length - i))).build());
            }
            out.onNext(FileOuterClass.GetResponse.newBuilder().setHash(md5(b)).build());
            out.onCompleted();
        }

        @Override
        public StreamObserver<FileOuterClass.PutRequest> put(StreamObserver<FileOuterClass.PutResponse> out) {
            return new StreamObserver<>() {
                String name;
                final ByteArrayOutputStream contents = new ByteArrayOutputStream();

                @Override
                public void onNext(FileOuterClass.PutRequest r) {
                    if (r.hasOpen()) {
                        name = r.getOpen().getRemoteFile();
                    } else if (r.hasContents()) {
                        contents.writeBytes(r.getContents().toByteArray());
                    } else if (r.hasHash()) {
                        log("gNOI File.Put " + name + " " + contents.size() + " bytes");
                        // The hash's method is never checked: the received bytes are always
                        // compared as MD5, although gNOI also names SHA256 and SHA512. The
                        // permissions in the open message are ignored as well.
                        if (name == null || !md5(contents.toByteArray()).getHash().equals(r.getHash().getHash())) {
                            String why = name == null ? "no open" : "hash mismatch";
                            out.onError(Status.INVALID_ARGUMENT.withDescription(why).asRuntimeException());
                            return;
                        }
                        files.put(name, contents.toByteArray());
                        out.onNext(FileOuterClass.PutResponse.newBuilder().build());
                        out.onCompleted();
                    }
                }

                @Override
                public void onError(Throwable t) {
                }

                // A stream that ends without a hash message gets no reply, and nothing is stored.
                @Override
                public void onCompleted() {
                }
            };
        }

        @Override
        public void stat(FileOuterClass.StatRequest req, StreamObserver<FileOuterClass.StatResponse> out) {
            log("gNOI File.Stat " + req.getPath());
            reply(out, () -> {
                FileOuterClass.StatResponse.Builder r = FileOuterClass.StatResponse.newBuilder();
                String dirPath = req.getPath().endsWith("/") ? req.getPath() : req.getPath() + "/";
                for (Map.Entry<String, byte[]> f : files.entrySet()) {
                    if (f.getKey().equals(req.getPath()) || f.getKey().startsWith(dirPath)) {
                        // Each file at the path, or anywhere beneath it, is listed. The
                        // permissions are always 0644 and the last-modified time is the moment of
                        // the call, not values kept for the file.
                        r.addStats(FileOuterClass.StatInfo.newBuilder().setPath(f.getKey())
                                .setSize(f.getValue().length).setPermissions(0644).setLastModified(now()));
                    }
                }
                if (r.getStatsCount() == 0)
                    throw Status.NOT_FOUND.withDescription("no file " + req.getPath()).asRuntimeException();
                return r.build();
            });
        }

        @Override
        public void remove(FileOuterClass.RemoveRequest req, StreamObserver<FileOuterClass.RemoveResponse> out) {
            log("gNOI File.Remove " + req.getRemoteFile());
            reply(out, () -> {
                if (files.remove(req.getRemoteFile()) == null)
                    throw Status.NOT_FOUND.withDescription("no file " + req.getRemoteFile()).asRuntimeException();
                return FileOuterClass.RemoveResponse.newBuilder().build();
            });
        }
    }

    static Types.HashType md5(byte[] b) {
        try {
            return Types.HashType.newBuilder().setMethod(Types.HashType.HashMethod.MD5)
                    .setHash(ByteString.copyFrom(MessageDigest.getInstance("MD5").digest(b))).build();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
