// Stands in for a network device with a RESTCONF server (RFC 8040) for the drivers' jobs:
// HTTPS on 127.0.0.1 with a self-signed certificate made at start, basic authentication (401
// otherwise), /.well-known/host-meta, and below /restconf:
//   data/...      GET (depth), PUT, PATCH (merge; yang-patch on data itself), POST, DELETE over
//                 an in-memory JSON tree (RFC 7951: module-qualified names; a list entry is
//                 list=key1,key2, matched against the entry's first members, as keys come first)
//   operations/<module>:clear-counters   sets the counters of <module>:state/interface to 0
//   streams/NETCONF   server-sent events: each change of the data as <module>:config-change
//   operations/ietf-subscribed-notifications:establish-subscription   a yang-push subscription
//                 (RFC 8641) on the running datastore, on-change or periodic (period in
//                 centiseconds), of the data a datastore-xpath-filter of plain steps selects
//                 (/module:node/node); replies {"id": N, "uri": ".../restconf/subscriptions/N"}
//   subscriptions/N   server-sent events: ietf-yang-push:push-update of the selected data at
//                 start (unless sync-on-start is false) and each period; on-change, after each
//                 request that changes it, one push-change-update whose yang-patch has an edit
//                 per change (create, merge, replace or delete; excluded-change left out)
//   operations/ietf-subscribed-notifications:delete-subscription   ends the subscription id
// and, with --yang DIR, /yang/<name>.yang: the module files of DIR; each module (or submodule)
// of the yang-library that has its file there gets that URL as its schema.
// The tree starts from a JSON file; the device adds its ietf-restconf-monitoring:restconf-state.
// GET replies carry ETag and Last-Modified of the data. The content and fields queries are not
// read. Each request line (and body) is logged to stdout with the reply's status.
package com.ralnetra.devices;

import com.grack.nanojson.JsonArray;
import com.grack.nanojson.JsonObject;
import com.grack.nanojson.JsonParser;
import com.grack.nanojson.JsonWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Serves a small RESTCONF device over HTTPS on the loopback address: handle checks basic
 * authentication, route picks the resource, and each data request that changes something runs,
 * under the object's lock, on a copy of the JSON tree that replaces data only when every step has
 * succeeded. A successful change raises the version sent as ETag, then hands its list of changes
 * both to the NETCONF event stream and to each yang-push subscription. Periodic subscriptions are
 * pushed from one daemon timer thread. An open stream stays registered until a write to it fails
 * or stop closes it.
 */
public class RestconfDevice {
    static final String ROOT = "/restconf";
    static final String STREAM = "NETCONF";
    static final String YANG_PATCH = "application/yang-patch+json";
    static final String JSON = "application/yang-data+json";
    static final String SUBSCRIBED = "ietf-subscribed-notifications";
    static final String PUSH = "ietf-yang-push";

    private final HttpsServer server;
    private final String auth;
    private JsonObject data;
    private long version = 1;
    private ZonedDateTime modified = ZonedDateTime.now(ZoneOffset.UTC);
    private final List<OutputStream> streams = new CopyOnWriteArrayList<>();
    private final Map<Integer, Subscription> subscriptions = new ConcurrentHashMap<>();
    private int lastId;
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "RestconfDevice-periodic");
        t.setDaemon(true);
        return t;
    });
    private Path yang;

    public static void main(String[] args) throws Exception {
        String user = "admin", password = "admin", file = null, yang = null;
        int port = 10443;
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--port": port = Integer.parseInt(args[i + 1]); break;
                case "--user": user = args[i + 1]; break;
                case "--password": password = args[i + 1]; break;
                case "--data": file = args[i + 1]; break;
                case "--yang": yang = args[i + 1]; break;
                default: usage();
            }
        }
        if (file == null || args.length % 2 != 0)
            usage();
        RestconfDevice d = new RestconfDevice(port, user, password,
            JsonParser.object().from(Files.readString(Path.of(file))));
        if (yang != null)
            d.serveYang(Path.of(yang));
        d.start();
        System.out.println("RestconfDevice " + file + ": https://127.0.0.1:" + d.port() + ROOT
            + ", user " + user);
        Thread.currentThread().join();  // serves until killed
    }

    private static void usage() {
        System.err.println("usage: RestconfDevice --data DATA.json [--port 10443] [--user admin]"
            + " [--password admin] [--yang DIR]");
        System.exit(2);
    }

    /** A device on port (0: a free one) with this user and data (the tree of /restconf/data). */
    public RestconfDevice(int port, String user, String password, JsonObject data)
        throws Exception {
        this.data = copy(data);
        auth = "Basic " + Base64.getEncoder().encodeToString(
            (user + ":" + password).getBytes(StandardCharsets.UTF_8));
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "RestconfDevice");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::handle);
        this.data.put("ietf-restconf-monitoring:restconf-state", monitoring());
    }

    public void start() {
        server.start();
    }

    /** Stops serving; open event streams are closed. */
    public void stop() {
        timer.shutdownNow();
        for (Subscription s : subscriptions.values()) {
            s.close();
        }
        for (OutputStream os : streams) {
            try {
                os.close();
            } catch (IOException e) {
                // already closed
            }
        }
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Serves the module files of dir: the yang-library's modules found there get schema URLs. */
    public synchronized void serveYang(Path dir) {
        yang = dir;
        JsonObject lib = data.getObject("ietf-yang-library:modules-state");
        addSchemas(lib == null ? null : lib.getArray("module"));
    }

    private void addSchemas(JsonArray modules) {
        for (Object o : modules == null ? new JsonArray() : modules) {
            JsonObject m = (JsonObject) o;
            if (!m.has("schema") && Files.isRegularFile(yang.resolve(m.getString("name") + ".yang"))) {
                m.put("schema", "https://127.0.0.1:" + port() + "/yang/" + m.getString("name") + ".yang");
            }
            addSchemas(m.getArray("submodule"));
        }
    }

    /** A copy of the data tree. */
    public synchronized JsonObject data() {
        return copy(data);
    }

    /** What the device announces of itself: its capabilities and its event stream. */
    private JsonObject monitoring() {
        JsonArray caps = new JsonArray();
        caps.add("urn:ietf:params:restconf:capability:defaults:1.0?basic-mode=explicit");
        caps.add("urn:ietf:params:restconf:capability:depth:1.0");
        caps.add("urn:ietf:params:restconf:capability:yang-patch:1.0");
        JsonObject access = new JsonObject();
        access.put("encoding", "json");
        access.put("location", "https://127.0.0.1:" + port() + ROOT + "/streams/" + STREAM);
        JsonObject stream = new JsonObject();
        stream.put("name", STREAM);
        stream.put("description", "changes of the data");
        stream.put("replay-support", false);
        stream.put("access", list(access));
        JsonObject state = new JsonObject();
        state.put("capabilities", object("capability", caps));
        state.put("streams", object("stream", list(stream)));
        return state;
    }

    // ---- requests

    /** A reply, or a failure with an RFC 8040 error. */
    static final class Reply extends Exception {
        final int status;
        final String body;
        String type = JSON;
        String location;

        Reply(int status, String body) {
            super(null, null, false, false);
            this.status = status;
            this.body = body;
        }
    }

    static Reply error(int status, String tag, String message) {
        JsonObject e = new JsonObject();
        e.put("error-type", status == 401 || status == 400 ? "protocol" : "application");
        e.put("error-tag", tag);
        e.put("error-message", message);
        return new Reply(status, pretty(object("ietf-restconf:errors", object("error", list(e)))));
    }

    private void handle(HttpExchange x) throws IOException {
        String method = x.getRequestMethod();
        String path = x.getRequestURI().getRawPath();
        String query = x.getRequestURI().getRawQuery();
        String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Reply r;
        try {
            if (!auth.equals(x.getRequestHeaders().getFirst("Authorization"))) {
                x.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"restconf\"");
                throw error(401, "access-denied", "wrong user or password");
            }
            r = route(x, method, path, query, body);
        } catch (Reply e) {
            r = e;
        } catch (Exception e) {
            r = error(400, "malformed-message", String.valueOf(e.getMessage()));
        }
        System.out.println(method + " " + path + (query != null ? "?" + query : "") + " -> "
            + (r == null ? 200 : r.status) + (body.isBlank() ? "" : "\n  " + compact(body)));
        if (r == null) {
            return;  // an event stream, left open
        }
        if (r.location != null) {
            x.getResponseHeaders().add("Location", r.location);
        }
        byte[] b = r.body == null ? new byte[0] : r.body.getBytes(StandardCharsets.UTF_8);
        if (b.length > 0) {
            x.getResponseHeaders().add("Content-Type", r.type);
        }
        x.sendResponseHeaders(r.status, b.length > 0 ? b.length : -1);
        x.getResponseBody().write(b);
        x.close();
    }

    private Reply route(HttpExchange x, String method, String path, String query, String body)
        throws Exception {
        if (path.equals("/.well-known/host-meta") && method.equals("GET")) {
            Reply r = new Reply(200, "<XRD xmlns='http://docs.oasis-open.org/ns/xri/xrd-1.0'>\n"
                + "  <Link rel='restconf' href='" + ROOT + "'/>\n</XRD>\n");
            r.type = "application/xrd+xml";
            return r;
        } else if (path.equals(ROOT + "/data") || path.startsWith(ROOT + "/data/")) {
            String type = x.getRequestHeaders().getFirst("Content-Type");
            return dataResource(x, method, path.substring(ROOT.length() + 5), query, body,
                                type != null && type.startsWith(YANG_PATCH));
        } else if (path.startsWith("/yang/") && yang != null && method.equals("GET")) {
            Path f = yang.resolve(decode(path.substring(6))).normalize();
            if (!f.startsWith(yang.normalize()) || !Files.isRegularFile(f)) {
                throw error(404, "invalid-value", "no such module file: " + path);
            }
            Reply r = new Reply(200, Files.readString(f));
            r.type = "application/yang";
            return r;
        } else if (path.startsWith(ROOT + "/operations/") && method.equals("POST")) {
            return operation(decode(path.substring(ROOT.length() + 12)), body);
        } else if (path.equals(ROOT + "/streams/" + STREAM) && method.equals("GET")) {
            x.getResponseHeaders().add("Content-Type", "text/event-stream");
            x.getResponseHeaders().add("Cache-Control", "no-cache");
            x.sendResponseHeaders(200, 0);
            OutputStream os = x.getResponseBody();
            os.flush();
            streams.add(os);
            return null;
        } else if (path.startsWith(ROOT + "/subscriptions/") && method.equals("GET")) {
            Subscription s = subscriptions.get(Integer.valueOf(path.substring(ROOT.length() + 15)));
            if (s == null) {
                throw error(404, "invalid-value", "no such subscription: " + path);
            }
            subscribe(x, s);
            return null;
        }
        // The API root /restconf itself, its yang-library-version and a GET of
        // /restconf/operations all end here with 404, whereas RFC 8040 defines each of these
        // resources.
        throw error(404, "invalid-value", "no such resource: " + path);
    }

    /** A data resource: a GET, or an edit of a copy of the tree that replaces it when done. */
    private synchronized Reply dataResource(HttpExchange x, String method, String path,
                                            String query, String body, boolean yangPatch)
        throws Exception {
        List<String[]> segs = segments(path);
        if (method.equals("GET")) {
            Reply r = get(segs, query);
            x.getResponseHeaders().add("ETag", "\"" + version + "\"");
            x.getResponseHeaders().add("Last-Modified",
                modified.format(DateTimeFormatter.RFC_1123_DATE_TIME));
            return r;
        }
        JsonObject tree = copy(data);
        JsonObject value = body.isBlank() ? null : JsonParser.object().from(body);
        List<String[]> changes = new ArrayList<>();
        Reply r;
        switch (yangPatch && segs.isEmpty() ? "YANG-PATCH" : method) {
            case "PUT":
                r = new Reply(edit(tree, segs, "replace", value), null);
                changes.add(new String[] {"replace", path});
                break;
            case "PATCH":
                // A plain PATCH of /restconf/data itself reaches find with no segments, which
                // returns null, so handle answers it with a 400; RFC 8040 accepts a plain patch of
                // the datastore resource.
                if (!find(tree, segs).exists()) {
                    throw error(404, "data-missing", "no such resource: " + path);
                }
                r = new Reply(edit(tree, segs, "merge", value), null);
                changes.add(new String[] {"merge", path});
                break;
            case "POST": {
                // the child named in the body, with the keys of a list entry (its first member)
                Map.Entry<String, Object> e = single(value);
                String child = e.getKey();
                if (e.getValue() instanceof JsonArray && ((JsonArray) e.getValue()).size() == 1
                    && ((JsonArray) e.getValue()).get(0) instanceof JsonObject) {
                    Object key = ((JsonArray) e.getValue()).getObject(0).values().iterator().next();
                    // Only the body entry's first member goes into the key, so for a list with
                    // several keys the Location and the created path name a single key, where RFC
                    // 8040 puts every key of the entry in its URI.
                    child += "=" + URLEncoder.encode(String.valueOf(key), StandardCharsets.UTF_8)
                        .replace("+", "%20");
                }
                List<String[]> at = new ArrayList<>(segs);
                at.add(segment(child, false));
                r = new Reply(edit(tree, at, "create", value), null);
                r.location = ROOT + "/data" + path + "/" + child;
                changes.add(new String[] {"create", path + "/" + child});
                break;
            }
            case "DELETE":
                r = new Reply(edit(tree, segs, "delete", null), null);
                changes.add(new String[] {"delete", path});
                break;
            case "YANG-PATCH":
                r = yangPatch(tree, value, changes);
                break;
            // HEAD and OPTIONS of data end here with 405, while RFC 8040 requires a server to
            // support both methods.
            default:
                throw error(405, "operation-not-supported", method + " of data");
        }
        data = tree;
        version++;
        modified = ZonedDateTime.now(ZoneOffset.UTC);
        for (String[] c : changes) {
            event(c[0], c[1]);
        }
        for (Subscription s : subscriptions.values()) {
            pushChanges(s, changes);
        }
        return r;
    }

    private Reply get(List<String[]> segs, String query) throws Reply {
        int depth = Integer.MAX_VALUE;
        for (String q : query == null ? new String[0] : query.split("&")) {
            // Any integer is taken, so depth=0 or a negative depth leaves every object empty
            // instead of giving the 400 that RFC 8040 requires outside 1 to 65535 and unbounded; a
            // value that is not a number still ends as a 400 through handle.
            if (q.startsWith("depth=") && !q.equals("depth=unbounded")) {
                depth = Integer.parseInt(q.substring(6));
            }
        }
        if (segs.isEmpty()) {
            return new Reply(200, pretty(object("ietf-restconf:data", prune(data, 1, depth))));
        }
        Res res = find(data, segs);
        if (!res.exists()) {
            throw error(404, "invalid-value", "no such resource");
        }
        Object v = prune(res.value(), 1, depth);
        return new Reply(200, pretty(object(res.module + ":" + res.local,
                                             res.keys != null ? list(v) : v)));
    }

    /** The nodes of depth up to depth, the target being depth 1 (RFC 8040 4.8.2). */
    static Object prune(Object v, int level, int depth) {
        if (v instanceof JsonObject) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, Object> e : ((JsonObject) v).entrySet()) {
                if (level < depth) {
                    o.put(e.getKey(), prune(e.getValue(), level + 1, depth));
                }
            }
            return o;
        } else if (v instanceof JsonArray) {
            JsonArray a = new JsonArray();
            for (Object e : (JsonArray) v) {
                a.add(prune(e, level, depth));
            }
            return a;
        }
        return v;
    }

    /** A yang-patch (RFC 8072): its edits in order, all or none. */
    private Reply yangPatch(JsonObject tree, JsonObject patch, List<String[]> changes)
        throws Exception {
        JsonObject p = patch.getObject("ietf-yang-patch:yang-patch");
        if (p == null) {
            throw error(400, "malformed-message", "no ietf-yang-patch:yang-patch");
        }
        for (Object o : p.getArray("edit")) {
            JsonObject e = (JsonObject) o;
            String op = e.getString("operation");
            String target = e.getString("target");
            List<String[]> segs = segments(target);
            if (op.equals("remove")) {
                if (!find(tree, segs).exists()) {
                    continue;
                }
                op = "delete";
            } else if (op.equals("merge") && !find(tree, segs).exists()) {
                op = "replace";
            } else if (!List.of("create", "merge", "replace", "delete").contains(op)) {
                // insert and move, which RFC 8072 also defines, are refused here as
                // operation-not-supported.
                throw error(400, "operation-not-supported", "yang-patch " + op);
            }
            // A failing edit ends the whole request with an ietf-restconf:errors reply and leaves
            // data untouched, where RFC 8072 reports failed edits inside a yang-patch-status
            // reply.
            edit(tree, segs, op, e.getObject("value"));
            changes.add(new String[] {op, target});
        }
        JsonObject ok = new JsonObject();
        ok.put("patch-id", p.getString("patch-id"));
        ok.put("ok", list((Object) null));
        return new Reply(200, pretty(object("ietf-yang-patch:yang-patch-status", ok)));
    }

    /** An RPC of the device: clear-counters, and yang-push's establish- and delete-subscription. */
    private Reply operation(String name, String body) throws Exception {
        String module = name.contains(":") ? name.substring(0, name.indexOf(':')) : "";
        if (name.equals(SUBSCRIBED + ":establish-subscription")) {
            return establish(JsonParser.object().from(body));
        } else if (name.equals(SUBSCRIBED + ":delete-subscription")) {
            JsonObject in = JsonParser.object().from(body);
            // the input as RFC 8040 names it, or as the driver sends it
            in = in.has(SUBSCRIBED + ":input") ? in.getObject(SUBSCRIBED + ":input")
                : in.getObject("delete-subscription");
            Subscription s = subscriptions.get(in == null ? -1 : in.getInt("id", -1));
            if (s == null) {
                throw error(404, "invalid-value", "no such subscription");
            }
            s.close();
            return new Reply(204, null);
        }
        if (!name.endsWith(":clear-counters")) {
            throw error(404, "operation-not-supported", "no such operation: " + name);
        }
        JsonObject in = body.isBlank() ? new JsonObject()
            : JsonParser.object().from(body).getObject(module + ":input");
        String only = in == null ? null : in.getString("interface");
        int cleared = 0;
        synchronized (this) {
            JsonObject state = data.getObject(module + ":state");
            for (Object o : state == null ? new JsonArray() : state.getArray("interface")) {
                JsonObject e = (JsonObject) o;
                if (only == null || only.equals(String.valueOf(e.get("name")))) {
                    for (Map.Entry<String, Object> c : e.entrySet()) {
                        if (c.getValue() instanceof Number && !c.getKey().equals("name")) {
                            c.setValue(0);
                        }
                    }
                    cleared++;
                }
            }
        }
        return new Reply(200, pretty(object(module + ":output", object("cleared", cleared))));
    }

    /** An event of the streams: a notification as server-sent event data. */
    static byte[] sse(String name, Object value) {
        JsonObject n = new JsonObject();
        n.put("eventTime", ZonedDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ISO_INSTANT));
        n.put(name, value);
        return ("data: " + JsonWriter.string(object("ietf-restconf:notification", n)) + "\n\n")
            .getBytes(StandardCharsets.UTF_8);
    }

    /** Sends an event to the open streams; a stream that fails is dropped. */
    private void event(String operation, String target) {
        String top = target.replaceFirst("^/", "");
        String module = top.contains(":") ? top.substring(0, top.indexOf(':')) : "ietf-restconf";
        JsonObject change = new JsonObject();
        change.put("operation", operation);
        change.put("target", target);
        byte[] b = sse(module + ":config-change", change);
        for (OutputStream os : streams) {
            try {
                os.write(b);
                os.flush();
            } catch (IOException e) {
                streams.remove(os);
            }
        }
    }

    // ---- yang-push

    /** A yang-push subscription: what it selects, when it pushes, and its event stream. */
    final class Subscription {
        int id;
        String xpath;
        List<String[]> filter;
        boolean onChange;
        boolean syncOnStart = true;
        List<Object> excluded = new ArrayList<>();
        ScheduledFuture<?> periodic;
        OutputStream stream;

        /** Writes an event; a stream that fails ends the subscription (RFC 8650). */
        synchronized void send(byte[] b) {
            try {
                if (stream != null) {
                    stream.write(b);
                    stream.flush();
                }
            } catch (IOException e) {
                close();
            }
        }

        /** Ends the subscription: its stream closed, its timer stopped. */
        synchronized void close() {
            subscriptions.remove(id);
            if (periodic != null) {
                periodic.cancel(false);
            }
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
                // already closed
            }
            stream = null;
        }
    }

    /** establish-subscription (RFC 8639, with RFC 8641's datastore, filter and trigger). */
    private synchronized Reply establish(JsonObject body) throws Exception {
        JsonObject in = body.has(SUBSCRIBED + ":input") ? body.getObject(SUBSCRIBED + ":input") : body;
        String ds = in.getString(PUSH + ":datastore");
        if (!"ietf-datastores:running".equals(ds)) {
            throw error(400, "invalid-value", "no such datastore: " + ds);
        }
        Subscription s = new Subscription();
        s.id = ++lastId;
        s.xpath = in.getString(PUSH + ":datastore-xpath-filter", "/");
        if (!s.xpath.matches("(/[\\w.-]+(:[\\w.-]+)?)*/?")) {
            throw error(400, "invalid-value", "only plain steps in the xpath filter: " + s.xpath);
        }
        s.filter = segments(s.xpath);
        try {
            find(data, s.filter);
        } catch (Reply e) {
            throw error(400, "invalid-value", "the xpath filter selects no node: " + s.xpath);
        }
        JsonObject periodic = in.getObject(PUSH + ":periodic");
        JsonObject onChange = in.getObject(PUSH + ":on-change");
        if (periodic != null) {
            long period = Long.parseLong(String.valueOf(periodic.get("period")));
            if (period < 1) {
                throw error(400, "invalid-value", "period " + period);
            }
            // anchor-time of RFC 8641 is not read, so the first push comes one full period after
            // the subscription is established.
            s.periodic = timer.scheduleAtFixedRate(() -> push(s), period * 10, period * 10,
                                                   TimeUnit.MILLISECONDS);
        } else if (onChange != null) {
            s.onChange = true;
            s.syncOnStart = onChange.getBoolean("sync-on-start", true);
            // dampening-period of RFC 8641 is not read, so every request that changes the selected
            // data pushes at once.
            s.excluded = onChange.getArray("excluded-change", new JsonArray());
        } else {
            throw error(400, "invalid-value", "neither periodic nor on-change");
        }
        subscriptions.put(s.id, s);
        JsonObject out = new JsonObject();
        // RFC 8040 wraps an operation's output in ietf-subscribed-notifications:output, but this
        // reply is the bare object.
        out.put("id", s.id);
        out.put("uri", "https://127.0.0.1:" + port() + ROOT + "/subscriptions/" + s.id);
        return new Reply(200, pretty(out));
    }

    /** The event stream of a subscription, which starts with a push-update. */
    private synchronized void subscribe(HttpExchange x, Subscription s) throws IOException {
        x.getResponseHeaders().add("Content-Type", "text/event-stream");
        x.getResponseHeaders().add("Cache-Control", "no-cache");
        x.sendResponseHeaders(200, 0);
        synchronized (s) {
            if (s.stream != null) {
                s.stream.close();  // the stream read before
            }
            s.stream = x.getResponseBody();
            s.stream.flush();
        }
        if (s.syncOnStart) {
            push(s);
        }
    }

    /** A push-update: the data the subscription selects. */
    private synchronized void push(Subscription s) {
        JsonObject contents = new JsonObject();
        try {
            Res r = s.filter.isEmpty() ? null : find(data, s.filter);
            if (r == null) {
                contents = copy(data);
            } else if (r.exists()) {
                contents.put(r.module + ":" + r.local, r.value());
            }
        } catch (Reply e) {
            // nothing there: empty contents
        }
        JsonObject update = new JsonObject();
        update.put("id", s.id);
        update.put("datastore-contents", contents);
        s.send(sse(PUSH + ":push-update", update));
    }

    /** On change: a push-change-update with an edit per change within the selection. */
    private void pushChanges(Subscription s, List<String[]> changes) {
        JsonArray edits = new JsonArray();
        for (String[] c : changes) {
            String op = c[0], target = c[1];
            try {
                List<String[]> at = segments(target);
                if (!s.onChange || !within(at, s.filter) && !within(s.filter, at)) {
                    continue;
                }
                if (at.size() < s.filter.size()) {
                    // a change above the selection: the selection itself, replaced or gone
                    at = s.filter;
                    target = s.xpath;
                    op = find(data, at).exists() ? "replace" : "delete";
                }
                if (s.excluded.contains(op)) {
                    continue;
                }
                JsonObject edit = new JsonObject();
                edit.put("edit-id", "edit" + (edits.size() + 1));
                edit.put("operation", op);
                edit.put("target", target);
                if (!op.equals("delete")) {
                    Res r = find(data, at);
                    edit.put("value", object(r.module + ":" + r.local,
                                             r.keys != null ? list(r.value()) : r.value()));
                }
                edits.add(edit);
            } catch (Reply e) {
                // the nodes above the selection are gone: nothing to tell
            }
        }
        if (!edits.isEmpty()) {
            JsonObject patch = new JsonObject();
            patch.put("patch-id", "patch-" + version);
            patch.put("edit", edits);
            JsonObject update = new JsonObject();
            update.put("id", s.id);
            update.put("datastore-changes", object("yang-patch", patch));
            s.send(sse(PUSH + ":push-change-update", update));
        }
    }

    /** Whether a path is at or below another, by node names (keys not compared). */
    static boolean within(List<String[]> path, List<String[]> top) {
        if (path.size() < top.size()) {
            return false;
        }
        for (int i = 0; i < top.size(); i++) {
            String[] p = path.get(i), t = top.get(i);
            if (!p[1].equals(t[1]) || p[0] != null && t[0] != null && !p[0].equals(t[0])) {
                return false;
            }
        }
        return true;
    }

    // ---- the data tree

    /** The segments of a path below data: {module or null, name, keys or null}. */
    static List<String[]> segments(String path) throws Reply {
        List<String[]> l = new ArrayList<>();
        for (String s : path.split("/")) {
            if (!s.isEmpty()) {
                l.add(segment(s, true));
            }
        }
        return l;
    }

    static String[] segment(String s, boolean encoded) throws Reply {
        int eq = s.indexOf('=');
        String name = eq < 0 ? s : s.substring(0, eq);
        name = encoded ? decode(name) : name;
        int c = name.indexOf(':');
        if (name.isEmpty() || c == name.length() - 1) {
            throw error(400, "invalid-value", "bad path segment: " + s);
        }
        return new String[] {c < 0 ? null : name.substring(0, c), name.substring(c + 1),
                             eq < 0 ? null : s.substring(eq + 1)};
    }

    static String decode(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    /** A resource: the object holding it, its member there, its keys and entry (-1: none). */
    static final class Res {
        JsonObject parent;
        String member;
        String module;
        String local;
        String[] keys;
        int entry = -1;

        boolean exists() {
            return parent.containsKey(member) && (keys == null || entry >= 0);
        }

        Object value() {
            Object v = parent.get(member);
            return keys != null ? ((JsonArray) v).get(entry) : v;
        }
    }

    /** The resource of a path, which may be missing; the nodes above it must exist. */
    static Res find(JsonObject tree, List<String[]> segs) throws Reply {
        JsonObject at = tree;
        String module = null;
        Res r = null;
        for (String[] s : segs) {
            if (r != null) {
                if (!r.exists() || !(r.value() instanceof JsonObject)) {
                    throw error(404, "invalid-value", "no such resource: " + r.local);
                }
                at = (JsonObject) r.value();
            }
            String m = s[0] != null ? s[0] : module;
            if (m == null) {
                throw error(400, "invalid-value", "no module for " + s[1]);
            }
            r = new Res();
            r.parent = at;
            r.module = m;
            r.local = s[1];
            // a member is qualified where its module differs from its parent's
            r.member = at.containsKey(m + ":" + s[1]) || (at == tree || !m.equals(module))
                && !at.containsKey(s[1]) ? m + ":" + s[1] : s[1];
            if (s[2] != null) {
                r.keys = s[2].split(",", -1);
                for (int i = 0; i < r.keys.length; i++) {
                    r.keys[i] = decode(r.keys[i]);
                }
                Object v = at.get(r.member);
                for (int i = 0; v instanceof JsonArray && i < ((JsonArray) v).size(); i++) {
                    if (matches(((JsonArray) v).get(i), r.keys)) {
                        r.entry = i;
                    }
                }
            }
            module = m;
        }
        return r;
    }

    /** Whether a list entry's first members (or a leaf-list's value) are these keys. */
    static boolean matches(Object entry, String[] keys) {
        if (!(entry instanceof JsonObject)) {
            return keys.length == 1 && keys[0].equals(String.valueOf(entry));
        }
        List<Object> values = new ArrayList<>(((JsonObject) entry).values());
        for (int i = 0; i < keys.length; i++) {
            if (i >= values.size() || !keys[i].equals(String.valueOf(values.get(i)))) {
                return false;
            }
        }
        return true;
    }

    /**
     * An edit of the resource at segs: create (must be missing), merge (must exist) or replace
     * with the value in body ({name: value}, a list entry as [entry]), or delete (must exist).
     * Returns 201 when it made the resource, else 204.
     */
    static int edit(JsonObject tree, List<String[]> segs, String op, JsonObject body)
        throws Reply {
        if (segs.isEmpty()) {
            if (!op.equals("replace") || body == null || !body.has("ietf-restconf:data")) {
                throw error(405, "operation-not-supported", op + " of the whole data");
            }
            tree.clear();
            tree.putAll(body.getObject("ietf-restconf:data"));
            return 204;
        }
        Res r = find(tree, segs);
        boolean existed = r.exists();
        if (op.equals("create") && existed) {
            throw error(409, "data-exists", "already exists: " + r.local);
        } else if ((op.equals("merge") || op.equals("delete")) && !existed) {
            throw error(404, "data-missing", "no such resource: " + r.local);
        }
        if (op.equals("delete")) {
            if (r.keys != null) {
                JsonArray a = (JsonArray) r.parent.get(r.member);
                a.remove(r.entry);
                if (a.isEmpty()) {
                    r.parent.remove(r.member);
                }
            } else {
                r.parent.remove(r.member);
            }
            return 204;
        }
        Map.Entry<String, Object> e = single(body);
        if (!e.getKey().replaceFirst(".*:", "").equals(r.local)) {
            throw error(400, "invalid-value", "the body is " + e.getKey() + ", not " + r.local);
        }
        Object v = e.getValue();
        if (r.keys != null) {
            if (!(v instanceof JsonArray) || ((JsonArray) v).size() != 1
                || !matches(((JsonArray) v).get(0), r.keys)) {
                throw error(400, "invalid-value", "the body is not the entry of the path");
            }
            v = ((JsonArray) v).get(0);
            JsonArray a = r.parent.getArray(r.member);
            if (a == null) {
                r.parent.put(r.member, a = new JsonArray());
            }
            if (existed) {
                a.set(r.entry, op.equals("merge") ? merge(a.get(r.entry), v) : v);
            } else {
                a.add(v);
            }
        } else {
            r.parent.put(r.member, op.equals("merge") ? merge(r.parent.get(r.member), v) : v);
        }
        return existed ? 204 : 201;
    }

    /** Merges a new value into an old one: members by name, list entries by their first member,
     * leaf-list values added; any other value replaced. */
    static Object merge(Object old, Object nu) {
        if (old instanceof JsonObject && nu instanceof JsonObject) {
            JsonObject o = (JsonObject) old;
            for (Map.Entry<String, Object> e : ((JsonObject) nu).entrySet()) {
                String k = o.containsKey(e.getKey()) ? e.getKey() : e.getKey().replaceFirst(".*:", "");
                k = o.containsKey(k) ? k : e.getKey();
                o.put(k, o.containsKey(k) ? merge(o.get(k), e.getValue()) : e.getValue());
            }
            return o;
        } else if (old instanceof JsonArray && nu instanceof JsonArray) {
            JsonArray a = (JsonArray) old;
            for (Object n : (JsonArray) nu) {
                int i = 0;
                for (; i < a.size(); i++) {
                    Object k = n instanceof JsonObject ? ((JsonObject) n).values().iterator().next() : n;
                    if (matches(a.get(i), new String[] {String.valueOf(k)})) {
                        break;
                    }
                }
                if (i < a.size()) {
                    a.set(i, merge(a.get(i), n));
                } else {
                    a.add(n);
                }
            }
            return a;
        }
        return nu;
    }

    static Map.Entry<String, Object> single(JsonObject body) throws Reply {
        if (body == null || body.size() != 1) {
            throw error(400, "malformed-message", "the body must hold one node");
        }
        return body.entrySet().iterator().next();
    }

    // ---- JSON

    static JsonObject object(String name, Object value) {
        JsonObject o = new JsonObject();
        o.put(name, value);
        return o;
    }

    static JsonArray list(Object value) {
        JsonArray a = new JsonArray();
        a.add(value);
        return a;
    }

    static JsonObject copy(JsonObject o) {
        try {
            return JsonParser.object().from(JsonWriter.string(o));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String pretty(Object o) {
        return JsonWriter.indent("  ").string().value(o).done() + "\n";
    }

    static String compact(String body) {
        try {
            return JsonWriter.string(JsonParser.any().from(body));
        } catch (Exception e) {
            return body.trim();
        }
    }

    // ---- TLS: a key pair and a self-signed certificate made at start

    private static SSLContext sslContext() throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("EC");
        g.initialize(256);
        KeyPair kp = g.generateKeyPair();
        // ecdsa-with-SHA256; CN=127.0.0.1; valid from yesterday for ten years
        byte[] alg = der(0x30,
            der(0x06, new byte[] {0x2a, (byte) 0x86, 0x48, (byte) 0xce, 0x3d, 4, 3, 2}));
        byte[] name = der(0x30, der(0x31, der(0x30, der(0x06, new byte[] {0x55, 4, 3}),
            der(0x0c, "127.0.0.1".getBytes(StandardCharsets.US_ASCII)))));
        DateTimeFormatter utc = DateTimeFormatter.ofPattern("yyMMddHHmmss'Z'");
        ZonedDateTime now = ZonedDateTime.now(ZoneOffset.UTC);
        byte[] validity = der(0x30,
            der(0x17, now.minusDays(1).format(utc).getBytes(StandardCharsets.US_ASCII)),
            der(0x17, now.plusYears(10).format(utc).getBytes(StandardCharsets.US_ASCII)));
        byte[] serial = new byte[8];
        new SecureRandom().nextBytes(serial);
        serial[0] &= 0x7f;
        byte[] tbs = der(0x30, der(0xa0, der(0x02, new byte[] {2})), der(0x02, serial), alg, name,
            validity, name, kp.getPublic().getEncoded());
        Signature s = Signature.getInstance("SHA256withECDSA");
        s.initSign(kp.getPrivate());
        s.update(tbs);
        byte[] sig = s.sign();
        byte[] bits = new byte[sig.length + 1];
        System.arraycopy(sig, 0, bits, 1, sig.length);
        Certificate cert = CertificateFactory.getInstance("X.509")
            .generateCertificate(new ByteArrayInputStream(der(0x30, tbs, alg, der(0x03, bits))));
        char[] pass = "device".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(null, null);
        ks.setKeyEntry("device", kp.getPrivate(), pass, new Certificate[] {cert});
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    /** A DER element: tag, length, the parts. */
    static byte[] der(int tag, byte[]... parts) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            body.writeBytes(p);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        int n = body.size();
        if (n < 0x80) {
            out.write(n);
        } else if (n < 0x100) {
            out.write(0x81);
            out.write(n);
        } else {
            out.write(0x82);
            out.write(n >> 8);
            out.write(n & 0xff);
        }
        out.writeBytes(body.toByteArray());
        return out.toByteArray();
    }
}
