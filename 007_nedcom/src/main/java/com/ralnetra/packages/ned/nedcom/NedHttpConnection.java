package com.ralnetra.packages.ned.nedcom;

import com.ralnetra.ned.NedWorker;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.AlgorithmParameters;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.EncryptedPrivateKeyInfo;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509ExtendedTrustManager;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPatch;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.DefaultHostnameVerifier;
import org.apache.http.conn.ssl.NoopHostnameVerifier;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;

/**
 * An HTTP(S) connection to the device on Apache HttpClient. Requests go to
 * scheme://address:port + urlBase + path. Subclasses authenticate in prepareMsg and turn error
 * replies into messages in checkError.
 */
public class NedHttpConnection {

    // Enough for a notification stream plus ordinary requests on the same connection.
    private static final int MAX_CONNECTIONS = 8;

    // Header values that are never written to the trace.
    private static final Set<String> SECRET_HEADERS = new HashSet<String>(Arrays.asList(
        "Authorization", "Proxy-Authorization", "Cookie", "Set-Cookie"));

    // Characters left as they are in a URI path or query; anything else is percent-encoded.
    private static final String URI_CHARS =
        "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-._~!$&'()*+,;=:@/?";

    private static final Pattern PEM_BLOCK =
        Pattern.compile("-----BEGIN ([A-Z0-9 ]+)-----([^-]*)-----END \\1-----");

    // Password of the in-memory key store that holds the client key, never stored anywhere.
    private static final char[] KEY_STORE_PASS = "nedcom".toCharArray();

    protected NedInterface ned;
    protected NedLogger log;

    /**
     * Prefix of every request path, e.g. "/restconf". Empty means the path is used as given.
     */
    protected String urlBase;
    protected InetAddress ip;

    /**
     * A port of 0 or less leaves the port out, so the scheme's default is used.
     */
    protected int port;
    protected boolean useSSL;

    /**
     * When true, each request first extends the worker's timeout by the read timeout and uses it
     * as socket timeout. When false (event streams), neither is done and reads never time out.
     */
    protected boolean setTimeoutBeforeCall = true;

    private boolean acceptAny;
    private byte[] peerCert;
    private byte[] nedCert;
    private byte[] nedKey;
    private String nedKeyPass;
    private String[] protocols = null;
    private String[] ciphers = null;

    private boolean ignoreNotFound = true;
    private final Set<Integer> customIgnoreErrors = new HashSet<Integer>();
    private boolean useHostName = false;
    private boolean redirectsEnabled = true;

    private volatile CloseableHttpClient client = null;

    /**
     * TLS, as RESTCONF requires; the certificate checks come from the connection/ssl settings of
     * the driver.
     */
    public NedHttpConnection(NedInterface ned, String urlBase) throws Exception {
        this(ned, urlBase,
             true,
             settingBoolean(ned, NedSettings.CONNECTION_SSL_ACCEPT_ANY, false),
             settingBytes(ned, NedSettings.CONNECTION_SSL_CERTIFICATE, false),
             settingBytes(ned, NedSettings.CONNECTION_SSL_MTLS_CLIENT_CERT, false),
             settingBytes(ned, NedSettings.CONNECTION_SSL_MTLS_CLIENT_KEY, true),
             settingSecret(ned, NedSettings.CONNECTION_SSL_MTLS_CLIENT_KEY_PASSWORD));
    }

    /**
     * @param acceptAny trust any server certificate and skip the host name check
     * @param peerCert trusted server certificate(s), PEM or DER; null for the system trust store
     * @param nedCert client certificate chain for mutual TLS, PEM or DER; null for none
     * @param nedKey client private key, PKCS#8 or PKCS#1 RSA, PEM or DER; null for none
     * @param nedKeyPass password of an encrypted PKCS#8 key, or null
     */
    public NedHttpConnection(NedInterface ned, String urlBase, boolean useSSL,
            boolean acceptAny, byte[] peerCert, byte[] nedCert, byte[] nedKey,
            String nedKeyPass) throws Exception {
        this.ned = ned;
        this.log = ned.getLogger();
        this.urlBase = (urlBase != null) ? urlBase : "";
        this.ip = ned.getIpAddress();
        this.port = ned.getPort();
        this.useSSL = useSSL;
        this.acceptAny = acceptAny;
        this.peerCert = peerCert;
        this.nedCert = nedCert;
        this.nedKey = nedKey;
        this.nedKeyPass = nedKeyPass;

        NedSettings ns = ned.getSettings();
        if (ns != null) {
            protocols = toArray(ns.getLeafList(NedSettings.CONNECTION_SSL_PROTOCOLS));
            ciphers = toArray(ns.getLeafList(NedSettings.CONNECTION_SSL_CIPHERS));
        }
    }

    // ------------------------------------------------------------------
    // Settings
    // ------------------------------------------------------------------

    /**
     * When true, a GET answered 404 returns null instead of failing. This is the default.
     */
    public void setIgnoreNotFound(boolean ignore) {
        this.ignoreNotFound = ignore;
    }

    public boolean getIgnoreNotFound() {
        return ignoreNotFound;
    }

    /**
     * A GET answered with this status returns null instead of failing.
     */
    public void setCustomIgnoreError(int statusCode) {
        customIgnoreErrors.add(statusCode);
    }

    /**
     * Address requests by the host name of the device address instead of its numeric form.
     */
    public void useHostName(boolean use) {
        this.useHostName = use;
    }

    /**
     * A 3xx reply is then not followed: the request returns null and the received headers hold
     * the Location.
     */
    protected void disableRedirects() {
        this.redirectsEnabled = false;
    }

    // ------------------------------------------------------------------
    // Connection
    // ------------------------------------------------------------------

    /**
     * Builds the HTTP client with the TLS settings. The first request opens the socket. An
     * existing client is closed first.
     */
    public void connect(NedWorker worker) throws Exception {
        closeClient();

        RegistryBuilder<ConnectionSocketFactory> sockets =
            RegistryBuilder.<ConnectionSocketFactory>create()
            .register("http", PlainConnectionSocketFactory.getSocketFactory());
        if (useSSL) {
            sockets.register("https", sslSocketFactory());
        }

        PoolingHttpClientConnectionManager cm =
            new PoolingHttpClientConnectionManager(sockets.build());
        cm.setMaxTotal(MAX_CONNECTIONS);
        cm.setDefaultMaxPerRoute(MAX_CONNECTIONS);

        // Cookies are left to the subclasses, which set them as headers.
        client = HttpClients.custom()
            .setConnectionManager(cm)
            .disableCookieManagement()
            .build();

        log.debug("http connection to %s (accept-any: %s, certificate: %s, client certificate: %s)",
                  getBaseUri(), acceptAny, peerCert != null, nedCert != null && nedKey != null);
    }

    /**
     * Closes all sockets, including one an open event stream reads from. connect() opens again.
     */
    public void close() throws Exception {
        closeClient();
    }

    private void closeClient() throws IOException {
        CloseableHttpClient c = client;
        client = null;
        if (c != null) {
            c.close();
        }
    }

    /**
     * Scheme, address, port and urlBase. The scheme is left out ("//host:port/base") until
     * connect().
     */
    public URI getBaseUri() throws Exception {
        return new URI(baseUrl(client != null));
    }

    // ------------------------------------------------------------------
    // Requests
    // ------------------------------------------------------------------

    public String get(NedWorker worker, String path) throws Exception {
        return get(worker, path, null, null);
    }

    public String get(NedWorker worker, String path, String query) throws Exception {
        return get(worker, path, query, null);
    }

    /**
     * The body of the reply, or null when there is none, when the status is ignored (see
     * setIgnoreNotFound) or when a redirect is not followed.
     *
     * @param query the query string without '?', or null
     * @param headers if not null, filled with the headers of the reply
     */
    public String get(NedWorker worker, String path, String query,
                      Map<String, String> headers) throws Exception {
        return send(worker, new HttpGet(buildUri(path, query)), null, headers);
    }

    public String post(String path, String data) throws Exception {
        return post(ned.getWorker(), path, null, data, null);
    }

    public String post(String path, String query, String data) throws Exception {
        return post(ned.getWorker(), path, query, data, null);
    }

    public String post(NedWorker worker, String path, String data) throws Exception {
        return post(worker, path, null, data, null);
    }

    /**
     * @param headers if not null, filled with the headers of the reply
     */
    public String post(NedWorker worker, String path, String query, String data,
                       Map<String, String> headers) throws Exception {
        return send(worker, new HttpPost(buildUri(path, query)), data, headers);
    }

    public String put(String path, String data) throws Exception {
        return put(path, null, data);
    }

    public String put(String path, String query, String data) throws Exception {
        return send(ned.getWorker(), new HttpPut(buildUri(path, query)), data, null);
    }

    public String patch(String path, String data) throws Exception {
        return send(ned.getWorker(), new HttpPatch(buildUri(path, null)), data, null);
    }

    public String delete(String path) throws Exception {
        return send(ned.getWorker(), new HttpDelete(buildUri(path, null)), null, null);
    }

    /**
     * Hook run on each request before it is traced and sent, e.g. to add authentication headers.
     * The default adds nothing.
     */
    protected void prepareMsg(NedWorker worker, HttpRequestBase msg) throws Exception {
    }

    /**
     * Hook for a failed request. It gets the reply body (or "status reason" when the body is
     * empty) and the reply headers, and returns the text of the error to throw. It may throw an
     * exception of its own instead. The default returns errorMsg.
     */
    protected String checkError(NedWorker worker, String errorMsg,
                                Map<String, String> rcvHeaders) throws Exception {
        return errorMsg;
    }

    /**
     * Runs prepareMsg, traces and sends msg with data as body, and returns the reply body (null
     * when there is none). A 404 (see setIgnoreNotFound) or custom ignored status on a GET, and a
     * 3xx with redirects disabled, return null. Any other status of 300 or more throws.
     *
     * @param headers if not null, filled with the reply headers, one value per name; names are
     *        capitalized per word, e.g. "Etag", "Last-Modified", "Set-Cookie"
     */
    protected String send(NedWorker worker, HttpRequestBase msg, String data,
                          Map<String, String> headers) throws Exception {
        prepareMsg(worker, msg);
        traceMessage(worker, "outbound", msg, data);

        Map<String, String> rcvHeaders =
            (headers != null) ? headers : new HashMap<String, String>();

        try (CloseableHttpResponse response = doExecute(worker, msg, data)) {
            collectHeaders(response, rcvHeaders);
            HttpEntity entity = response.getEntity();
            String body = (entity != null)
                ? EntityUtils.toString(entity, StandardCharsets.UTF_8) : null;
            traceResponse(worker, response, body);

            StatusLine sl = response.getStatusLine();
            int status = sl.getStatusCode();
            if (status >= 400 && isIgnored(msg, status)) {
                log.debug("ignoring status %d of %s %s", status, msg.getMethod(), msg.getURI());
                return null;
            }
            if (status >= 400 || (status >= 300 && redirectsEnabled)) {
                throw failure(worker, msg, sl, body, rcvHeaders);
            }
            if (status >= 300) {
                log.debug("not following redirect %d of %s %s to %s", status, msg.getMethod(),
                          msg.getURI(), rcvHeaders.get("Location"));
                return null;
            }
            return body;
        }
    }

    /**
     * Sends msg as it is, without prepareMsg or trace of the request, and returns the reply
     * open: its entity can be read as a stream and is released by close(). A status of 400 or
     * more, or a 3xx while redirects are followed, throws as in send().
     */
    protected HttpResponse execute(NedWorker worker, HttpRequestBase msg, String data)
            throws Exception {
        CloseableHttpResponse response = doExecute(worker, msg, data);
        StatusLine sl = response.getStatusLine();
        int status = sl.getStatusCode();

        if (status >= 400 || (status >= 300 && redirectsEnabled)) {
            try {
                Map<String, String> rcvHeaders = new HashMap<String, String>();
                collectHeaders(response, rcvHeaders);
                HttpEntity entity = response.getEntity();
                String body = (entity != null)
                    ? EntityUtils.toString(entity, StandardCharsets.UTF_8) : null;
                traceResponse(worker, response, body);
                throw failure(worker, msg, sl, body, rcvHeaders);
            } finally {
                response.close();
            }
        }

        traceResponse(worker, response, null);
        return response;
    }

    private CloseableHttpResponse doExecute(NedWorker worker, HttpRequestBase msg, String data)
            throws Exception {
        if (client == null) {
            connect(worker);
        }

        if (data != null && msg instanceof HttpEntityEnclosingRequestBase) {
            StringEntity entity = new StringEntity(data, StandardCharsets.UTF_8);
            // The Content-Type is the one the request headers give, none otherwise.
            entity.setContentType((String) null);
            ((HttpEntityEnclosingRequestBase) msg).setEntity(entity);
        }

        int readTimeout = 0;
        if (setTimeoutBeforeCall) {
            readTimeout = ned.getReadTimeout();
            if (worker != null) {
                ned.setReadTimeout(worker);
            }
        }

        msg.setConfig(RequestConfig.custom()
                      .setConnectTimeout(ned.getConnectTimeout())
                      .setConnectionRequestTimeout(ned.getConnectTimeout())
                      .setSocketTimeout(readTimeout)
                      .setRedirectsEnabled(redirectsEnabled)
                      .build());

        CloseableHttpClient c = client;
        if (c == null) {
            throw new IOException("connection closed");
        }
        return c.execute(msg);
    }

    private boolean isIgnored(HttpRequestBase msg, int status) {
        if (!HttpGet.METHOD_NAME.equals(msg.getMethod())) {
            return false;
        }
        return (status == 404 && ignoreNotFound) || customIgnoreErrors.contains(status);
    }

    private Exception failure(NedWorker worker, HttpRequestBase msg, StatusLine sl, String body,
                              Map<String, String> rcvHeaders) throws Exception {
        int status = sl.getStatusCode();
        String errorMsg = (body != null && !body.trim().isEmpty())
            ? body.trim() : String.format("%d %s", status, sl.getReasonPhrase()).trim();
        if (status < 400 && rcvHeaders.get("Location") != null) {
            errorMsg = String.format("%s (redirect to %s)", errorMsg, rcvHeaders.get("Location"));
        }
        errorMsg = checkError(worker, errorMsg, rcvHeaders);

        String text = String.format("%s %s failed with HTTP status %d %s: %s",
                                    msg.getMethod(), msg.getURI(), status,
                                    sl.getReasonPhrase(), errorMsg);
        log.debug("%s", text);
        return new Exception(text);
    }

    private static void collectHeaders(HttpResponse response, Map<String, String> headers) {
        Set<String> seen = new HashSet<String>();
        for (Header h : response.getAllHeaders()) {
            String name = canonicalName(h.getName());
            // The first of repeated headers is kept.
            if (seen.add(name)) {
                headers.put(name, h.getValue());
            }
        }
    }

    // "content-type" and "CONTENT-TYPE" give "Content-Type", "ETag" gives "Etag".
    private static String canonicalName(String name) {
        StringBuilder sb = new StringBuilder(name.length());
        boolean upper = true;
        for (char c : name.toCharArray()) {
            sb.append(upper ? Character.toUpperCase(c) : Character.toLowerCase(c));
            upper = (c == '-');
        }
        return sb.toString();
    }

    // ------------------------------------------------------------------
    // URIs
    // ------------------------------------------------------------------

    /**
     * Base URI + path with the given query parameters, names and values percent-encoded. A null
     * value gives the name alone.
     */
    protected URI buildUriWithParams(String path, Map<String, String> params) throws Exception {
        StringBuilder query = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> p : params.entrySet()) {
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(encodeParam(p.getKey()));
                if (p.getValue() != null) {
                    query.append('=').append(encodeParam(p.getValue()));
                }
            }
        }
        return buildUri(path, query.toString());
    }

    /**
     * An absolute http(s) URL as path is used as it is. Characters not allowed in a URI are
     * percent-encoded, escapes already in path and query are kept.
     */
    private URI buildUri(String path, String query) throws Exception {
        String p = (path != null) ? path : "";
        StringBuilder sb = new StringBuilder();
        if (p.startsWith("http://") || p.startsWith("https://")) {
            sb.append(escape(p));
        } else {
            sb.append(baseUrl(true));
            if (!p.isEmpty()) {
                if (sb.charAt(sb.length() - 1) == '/' && p.startsWith("/")) {
                    sb.setLength(sb.length() - 1);
                } else if (sb.charAt(sb.length() - 1) != '/' && !p.startsWith("/")
                           && !p.startsWith("?")) {
                    sb.append('/');
                }
                sb.append(escape(p));
            }
        }
        if (query != null && !query.isEmpty()) {
            sb.append(sb.indexOf("?") < 0 ? '?' : '&').append(escape(query));
        }
        return new URI(sb.toString());
    }

    private String baseUrl(boolean withScheme) throws Exception {
        if (ip == null) {
            throw new Exception("no device address");
        }
        String host = useHostName ? ip.getHostName() : ip.getHostAddress();
        if (host.indexOf(':') >= 0) {
            // IPv6 literal
            host = "[" + host.replace("%", "%25") + "]";
        }

        StringBuilder sb = new StringBuilder();
        if (withScheme) {
            sb.append(useSSL ? "https:" : "http:");
        }
        sb.append("//").append(host);
        if (port > 0) {
            sb.append(':').append(port);
        }
        if (urlBase != null && !urlBase.isEmpty()) {
            if (!urlBase.startsWith("/")) {
                sb.append('/');
            }
            sb.append(escape(urlBase));
        }
        return sb.toString();
    }

    private static String escape(String s) {
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        StringBuilder sb = new StringBuilder(bytes.length);
        for (int i = 0; i < bytes.length; i++) {
            int b = bytes[i] & 0xff;
            boolean escaped = b == '%' && i + 2 < bytes.length
                && isHex(bytes[i + 1]) && isHex(bytes[i + 2]);
            boolean keep = (b < 0x80) && (URI_CHARS.indexOf(b) >= 0 || escaped);
            if (keep) {
                sb.append((char) b);
            } else {
                sb.append(String.format("%%%02X", b));
            }
        }
        return sb.toString();
    }

    private static boolean isHex(byte b) {
        return (b >= '0' && b <= '9') || (b >= 'a' && b <= 'f') || (b >= 'A' && b <= 'F');
    }

    private static String encodeParam(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
    }

    // ------------------------------------------------------------------
    // Trace
    // ------------------------------------------------------------------

    /**
     * Writes the request line, headers (credentials hidden) and data to the trace when tracing
     * is on. direction is "outbound" or "inbound".
     */
    protected void traceMessage(NedWorker worker, String direction, HttpRequestBase msg,
                                String data) {
        if (!ned.isTrace()) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(msg.getRequestLine().toString()).append('\n');
        appendHeaders(sb, msg.getAllHeaders());
        if (data != null && !data.isEmpty()) {
            sb.append('\n').append(data).append('\n');
        }
        trace(worker, direction, sb.toString());
    }

    private void traceResponse(NedWorker worker, HttpResponse response, String body) {
        if (!ned.isTrace()) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(response.getStatusLine().toString()).append('\n');
        appendHeaders(sb, response.getAllHeaders());
        if (body != null && !body.isEmpty()) {
            sb.append('\n').append(body).append('\n');
        }
        trace(worker, "inbound", sb.toString());
    }

    private static void appendHeaders(StringBuilder sb, Header[] headers) {
        for (Header h : headers) {
            String value = SECRET_HEADERS.contains(canonicalName(h.getName()))
                ? "<hidden>" : h.getValue();
            sb.append(h.getName()).append(": ").append(value).append('\n');
        }
    }

    private void trace(NedWorker worker, String direction, String text) {
        String dir = "outbound".equals(direction) ? "out"
            : "inbound".equals(direction) ? "in" : direction;
        if (worker != null) {
            worker.trace(text, dir, ned.getDeviceId());
        } else {
            ned.getTrace().info("%s %s", dir, text);
        }
    }

    // ------------------------------------------------------------------
    // TLS
    // ------------------------------------------------------------------

    private SSLConnectionSocketFactory sslSocketFactory() throws Exception {
        KeyManager[] keyManagers = null;
        if (nedCert != null && nedKey != null) {
            keyManagers = clientKeyManagers();
        }

        TrustManager[] trustManagers = null;
        HostnameVerifier verifier = new DefaultHostnameVerifier();
        if (acceptAny) {
            trustManagers = new TrustManager[] { new AcceptAnyTrustManager() };
            verifier = NoopHostnameVerifier.INSTANCE;
        } else if (peerCert != null) {
            final List<Certificate> pinned = readCertificates(peerCert);
            trustManagers = new TrustManager[] { new PinnedTrustManager(pinned) };
            // The configured certificate itself needs no host name match, a chain up to it does.
            final HostnameVerifier dflt = verifier;
            verifier = (host, session) -> isPinned(pinned, session) || dflt.verify(host, session);
        }

        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(keyManagers, trustManagers, null);
        return new SSLConnectionSocketFactory(ctx, protocols, ciphers, verifier);
    }

    private static boolean isPinned(List<Certificate> pinned, SSLSession session) {
        try {
            Certificate[] peer = session.getPeerCertificates();
            return peer.length > 0 && pinned.contains(peer[0]);
        } catch (Exception e) {
            return false;
        }
    }

    private KeyManager[] clientKeyManagers() throws Exception {
        List<Certificate> chain = readCertificates(nedCert);
        PrivateKey key = readPrivateKey(nedKey, nedKeyPass);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(null, null);
        ks.setKeyEntry("ned", key, KEY_STORE_PASS, chain.toArray(new Certificate[0]));
        KeyManagerFactory kmf =
            KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, KEY_STORE_PASS);
        return kmf.getKeyManagers();
    }

    private static List<Certificate> readCertificates(byte[] data) throws Exception {
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        List<Certificate> certs;
        try {
            certs = new ArrayList<Certificate>(
                cf.generateCertificates(new ByteArrayInputStream(data)));
        } catch (CertificateException e) {
            // Base64 text without PEM armor
            certs = new ArrayList<Certificate>(cf.generateCertificates(
                new ByteArrayInputStream(Base64.getMimeDecoder().decode(data))));
        }
        if (certs.isEmpty()) {
            throw new Exception("no certificate found");
        }
        return certs;
    }

    /**
     * PKCS#8 (plain or encrypted with pass) or PKCS#1 RSA, as PEM or DER.
     */
    private static PrivateKey readPrivateKey(byte[] data, String pass) throws Exception {
        byte[] der = data;
        String type = null;
        Matcher m = PEM_BLOCK.matcher(new String(data, StandardCharsets.US_ASCII));
        if (m.find()) {
            type = m.group(1);
            if (m.group(2).contains(":")) {
                throw new Exception("encrypted PEM key with headers not supported, use PKCS#8");
            }
            der = Base64.getMimeDecoder().decode(m.group(2).trim());
        }

        if ("RSA PRIVATE KEY".equals(type)) {
            der = pkcs1ToPkcs8(der);
        } else if ("ENCRYPTED PRIVATE KEY".equals(type)) {
            der = decryptPkcs8(der, pass);
        } else if (type == null && pass != null && !pass.isEmpty()) {
            try {
                der = decryptPkcs8(der, pass);
            } catch (IOException e) {
                // not an encrypted key
            }
        } else if (type != null && !"PRIVATE KEY".equals(type)) {
            throw new Exception("unsupported key type " + type + ", use PKCS#8");
        }

        PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(der);
        for (String alg : new String[] { "RSA", "EC", "EdDSA", "DSA" }) {
            try {
                return KeyFactory.getInstance(alg).generatePrivate(spec);
            } catch (Exception e) {
                // try the next algorithm
            }
        }
        throw new Exception("unreadable client private key");
    }

    private static byte[] decryptPkcs8(byte[] der, String pass) throws Exception {
        EncryptedPrivateKeyInfo info = new EncryptedPrivateKeyInfo(der);
        if (pass == null) {
            throw new Exception("client key is encrypted but no key password is set");
        }
        String alg = info.getAlgName();
        AlgorithmParameters params = info.getAlgParameters();
        if ("PBES2".equalsIgnoreCase(alg) || "1.2.840.113549.1.5.13".equals(alg)) {
            // The parameters name the actual scheme, e.g. PBEWithHmacSHA256AndAES_256.
            alg = params.toString();
        }
        SecretKeyFactory skf = SecretKeyFactory.getInstance(alg);
        Cipher cipher = Cipher.getInstance(alg);
        cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new PBEKeySpec(pass.toCharArray())),
                    params);
        return info.getKeySpec(cipher).getEncoded();
    }

    // SEQUENCE { INTEGER 0, SEQUENCE { rsaEncryption, NULL }, OCTET STRING { pkcs1 } }
    private static byte[] pkcs1ToPkcs8(byte[] pkcs1) throws IOException {
        byte[] head = { 0x02, 0x01, 0x00, 0x30, 0x0d, 0x06, 0x09, 0x2a, (byte) 0x86, 0x48,
                        (byte) 0x86, (byte) 0xf7, 0x0d, 0x01, 0x01, 0x01, 0x05, 0x00 };
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(head);
        body.write(0x04);
        writeDerLength(body, pkcs1.length);
        body.write(pkcs1);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x30);
        writeDerLength(out, body.size());
        body.writeTo(out);
        return out.toByteArray();
    }

    private static void writeDerLength(ByteArrayOutputStream out, int len) {
        if (len < 0x80) {
            out.write(len);
        } else if (len < 0x100) {
            out.write(0x81);
            out.write(len);
        } else if (len < 0x10000) {
            out.write(0x82);
            out.write(len >> 8);
            out.write(len & 0xff);
        } else {
            out.write(0x83);
            out.write(len >> 16);
            out.write((len >> 8) & 0xff);
            out.write(len & 0xff);
        }
    }

    /**
     * Trusts every server, with no algorithm checks either.
     */
    private static final class AcceptAnyTrustManager extends X509ExtendedTrustManager {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType, Socket s) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType, Socket s) {
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType, SSLEngine e) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType, SSLEngine e) {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }

    /**
     * Trusts a server whose certificate is one of the configured ones, or whose chain leads to
     * one of them.
     */
    private static final class PinnedTrustManager extends X509ExtendedTrustManager {
        private final List<Certificate> pinned;
        private final X509ExtendedTrustManager pkix;

        PinnedTrustManager(List<Certificate> pinned) throws Exception {
            this.pinned = pinned;
            KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
            ks.load(null, null);
            int i = 0;
            for (Certificate c : pinned) {
                ks.setCertificateEntry("peer" + i++, c);
            }
            TrustManagerFactory tmf =
                TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(ks);
            X509ExtendedTrustManager found = null;
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509ExtendedTrustManager) {
                    found = (X509ExtendedTrustManager) tm;
                }
            }
            if (found == null) {
                throw new Exception("no X.509 trust manager available");
            }
            this.pkix = found;
        }

        private boolean isPinned(X509Certificate[] chain) {
            return chain != null && chain.length > 0 && pinned.contains(chain[0]);
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
            pkix.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
            if (!isPinned(chain)) {
                pkix.checkServerTrusted(chain, authType);
            }
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType, Socket s)
                throws CertificateException {
            pkix.checkClientTrusted(chain, authType, s);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType, Socket s)
                throws CertificateException {
            if (!isPinned(chain)) {
                pkix.checkServerTrusted(chain, authType, s);
            }
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType, SSLEngine e)
                throws CertificateException {
            pkix.checkClientTrusted(chain, authType, e);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType, SSLEngine e)
                throws CertificateException {
            if (!isPinned(chain)) {
                pkix.checkServerTrusted(chain, authType, e);
            }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return pkix.getAcceptedIssuers();
        }
    }

    // ------------------------------------------------------------------
    // Settings helpers, used before the instance exists
    // ------------------------------------------------------------------

    private static boolean settingBoolean(NedInterface ned, String path, boolean dflt) {
        NedSettings ns = ned.getSettings();
        return (ns != null) ? ns.getBoolean(path, dflt) : dflt;
    }

    private static String settingSecret(NedInterface ned, String path) throws Exception {
        NedSettings ns = ned.getSettings();
        // Unset settings are not decrypted, so no host connection is needed for them.
        if (ns == null || ns.getString(path) == null) {
            return null;
        }
        return ns.getDecryptedString(path);
    }

    /**
     * PEM text is kept as it is, any other value is taken as Base64.
     */
    private static byte[] settingBytes(NedInterface ned, String path, boolean secret)
            throws Exception {
        NedSettings ns = ned.getSettings();
        if (ns == null) {
            return null;
        }
        String value = secret ? settingSecret(ned, path) : ns.getString(path);
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        if (value.contains("-----BEGIN")) {
            return value.getBytes(StandardCharsets.US_ASCII);
        }
        return Base64.getMimeDecoder().decode(value.trim());
    }

    private static String[] toArray(List<String> values) {
        if (values == null || values.isEmpty()) {
            return null;
        }
        List<String> out = new ArrayList<String>();
        for (String v : values) {
            if (!v.trim().isEmpty()) {
                out.add(v.trim());
            }
        }
        return out.isEmpty() ? null : out.toArray(new String[0]);
    }
}
