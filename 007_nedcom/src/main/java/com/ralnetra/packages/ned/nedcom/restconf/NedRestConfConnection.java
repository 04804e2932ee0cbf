/*
 * Wraps the generic HTTP connection with RESTCONF behaviour: a header map kept per connection and
 * an authenticator chosen from the connection/authentication/method setting. Before each request,
 * prepareMsg lets the authenticator act on the message, then copies the custom headers and the
 * authenticator's headers onto it. send retries a request once when checkContent, which subclasses
 * override, raises NedRestConfTokenExpiredException; before the retry it drops any cached token
 * and builds a new authenticator. Stream and schema downloads from another host go through a new
 * connection made by cloneConnection and pointed at that URL's host, port and scheme.
 */
package com.ralnetra.packages.ned.nedcom.restconf;

import com.ralnetra.ned.NedWorker;
import com.ralnetra.packages.ned.nedcom.NedHttpConnection;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.URI;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;

public class NedRestConfConnection extends NedHttpConnection {

    public static final String CAS_COOKIE_HEADER = "Cookie";
    public static final String ACCEPT_HEADER = "Accept";
    public static final String CONTENT_TYPE_HEADER = "Content-Type";
    public static final String AUTHORIZATION_HEADER = "Authorization";

    public static final String RESTCONF_MEDIA_TYPE_JSON =
        "application/yang-data+json";

    public static final String RESTCONF_MEDIA_TYPE_YANG =
        "application/yang";

    public static final String RESTCONF_MEDIA_TYPE_YANG_PATCH =
        "application/yang-patch+json";

    /**
     * These values are matched against authMethod in setupAuthenticator; any other value,
     * including null, goes to newCustomAuthenticator.
     */
    protected static final String AUTH_BASIC = "basic";
    protected static final String AUTH_CAS = "cas";
    protected static final String AUTH_BEARER_TOKEN = "bearer-token";
    protected static final String AUTH_NONE = "none";

    /**
     * These headers are set on every prepared request. The constructor fills them with the JSON
     * media type, and setHeader, resetHeaders and getStream change them later.
     */
    protected Map<String, String> headers = new HashMap<String, String>();
    protected String authMethod;
    /**
     * getStream sets this to the URI of the last event stream it opened, and getConnectionInfo
     * reports it; it stays null until a stream is opened.
     */
    protected URI streamUri = null;

    /**
     * send catches this exception and retries the request once with a new authenticator.
     */
    public class NedRestConfTokenExpiredException extends Exception {

        private static final long serialVersionUID = -819948548306776733L;

        public NedRestConfTokenExpiredException(String msg) {
            super(msg);
        }
    }

    protected NedRestConfAuthenticator authenticator;

    public NedRestConfConnection(NedComGenericRestConfBase ned, String urlBase)
            throws Exception {
        super(ned, urlBase);
        this.ned = ned;
        authMethod = ned.getSettings().getString("connection/authentication/method");
        // The authenticator must exist before any request is sent, because prepareMsg calls it
        // without a null check.
        setupAuthenticator();
        // accept and content header when established
        resetHeaders(false);
    }

    protected NedRestConfAuthenticator newBasicAuthenticator() throws Exception {
        return new NedRestConfAuthBasic(ned);
    }

    // override and implement
    protected NedRestConfAuthenticator newCASAuthenticator () throws Exception {
        // When the method is cas and no subclass overrides this, the exception comes out of the
        // constructor through setupAuthenticator, so the connection is never built.
        throw new Exception("newCASAuthenticator() needs to be customized");
    }

    protected NedRestConfAuthenticator newBearerTokenAuthenticator ()
        throws Exception {
        throw new Exception("newBearerTokenAuthenticator() needs to be customized");
    }

    protected NedRestConfAuthenticator newCustomAuthenticator () throws Exception {
        throw new Exception("newCustomAuthenticator() needs to be customized");
    }

    /**
     * send also calls this after a token expires, so each call replaces the previous authenticator
     * object instead of resetting it.
     */
    protected void setupAuthenticator() throws Exception {

        if (AUTH_BASIC.equals(authMethod)) {
            authenticator = newBasicAuthenticator();
        }
        else if (AUTH_CAS.equals(authMethod)) {
            authenticator = newCASAuthenticator();
        }
        else if (AUTH_BEARER_TOKEN.equals(authMethod)) {
            authenticator = newBearerTokenAuthenticator();
        }
        else if (AUTH_NONE.equals(authMethod)) {
            // For none, execute does nothing and the header map stays empty, so prepareMsg adds
            // only the custom headers.
            authenticator = new NedRestConfAuthenticator () {
                Map<String, String> headers = new HashMap<String, String> ();
                @Override
                public void execute(HttpRequestBase msg) throws Exception {}

                @Override
                public Map<String, String> getAuthHeaders() {
                    return headers;
                }
            };
        }
        else {
            authenticator = newCustomAuthenticator();
        }
    }

    public NedRestConfAuthenticator getAuthenticator() {
        return authenticator;
    }

    /**
     * setHeader replaces any existing value, so for a key present in both maps the authenticator's
     * value wins. For example, an Authorization entry in headers is overwritten by the
     * authenticator's Authorization header.
     */
    @Override
    protected void prepareMsg(NedWorker worker, HttpRequestBase msg)
            throws Exception {
        // do authentication magic
        authenticator.execute(msg);
        // (optional) add any custom headers
        for (Map.Entry<String, String> h : headers.entrySet()) {
            msg.setHeader(h.getKey(), h.getValue());
        }

        // add any authenticator headers
        for (Map.Entry<String, String> h
                : authenticator.getAuthHeaders().entrySet()) {
            msg.setHeader(h.getKey(), h.getValue());
        }
    }


    @Override
    public String get(NedWorker worker, String path) throws Exception {
        // Both short forms pass a new empty map, so any received headers written into it are
        // thrown away.
        return get(worker, path, null, new HashMap<String, String>());
    }

    @Override
    public String get(NedWorker worker, String path, String query)
            throws Exception {
        return get(worker, path, query, new HashMap<String, String>());
    }

    @Override
    protected String send(NedWorker worker,
                          HttpRequestBase msg, String data,
                          Map<String, String> headers) throws Exception {

        String result;

        try {
            // The first attempt can succeed at the HTTP level and still be rejected by
            // checkContent as an expired token.
            result = super.send(worker, msg, data, headers);
            checkContent(worker, msg, result, headers);
        }
        catch (NedRestConfTokenExpiredException e) {
            log.info("token expired. reinitiating authentication process. (%s)",
                     e.getMessage());

            // This cast relies on the owning NED being a NedComGenericRestConfBase, which the
            // constructor requires.
            NedComGenericRestConfBase rc = (NedComGenericRestConfBase) ned;

            if (rc.useAuthTokenCache) {
                // must remove token from cache as it is now stale
                rc.oper.delete("auth-token");
            }

            // reinitiate authentication process
            setupAuthenticator();
            // There is only one retry: a second expiry raised here reaches the caller instead of
            // looping.
            result = super.send(worker, msg, data, headers);
            checkContent(worker, msg, result, headers);
        }
        return result;
    }

    public void setUrlBase(String urlBase) {
        this.urlBase = urlBase;
    }

    public void setHeader (String key, String value) {
        headers.put(key, value);
    }

    /**
     * Clears every custom header, including those added by setHeader or getStream. It then sets
     * Accept and Content-Type to the same media type: yang-patch+json when the flag is true,
     * yang-data+json otherwise.
     */
    public void resetHeaders (boolean useYangPatch) {
        headers.clear();
        String mediaType = useYangPatch
            ? RESTCONF_MEDIA_TYPE_YANG_PATCH : RESTCONF_MEDIA_TYPE_JSON;
        headers.put(ACCEPT_HEADER, mediaType);
        headers.put(CONTENT_TYPE_HEADER, mediaType);
    }


    /**
     * The error text is returned unchanged.
     */
    @Override
    protected String checkError(
        NedWorker worker, String errorMsg, Map<String,String> rcvHeaders)
        throws Exception {

        // no special case covered so far
        return errorMsg;
    }

    // for subclasses to check content and headers for errors.
    // they should throw relevant exception in case of unsuccessful results
    // by default, do nothing
    protected void checkContent(
        NedWorker worker, HttpRequestBase msg, String payload,
        Map<String,String> rcvHeaders) throws Exception {
    }

    protected String getConnectionInfo() {
        return streamUri != null ? streamUri.toASCIIString() : null;
    }

    /**
     * Opens an event stream. The Accept, Cache-Control and Connection values are written into the
     * shared header map, so they stay for later requests on this connection until resetHeaders
     * clears them. start-time and filter become query parameters only when they are non-null. The
     * response body stream is returned, or null when the response has no entity.
     */
    protected InputStream getStream(NedWorker worker, String path,
            String startTime, String filter) throws Exception {
        log.debug("nedrestconfconnection: getstream");
        headers.put("Accept","text/event-stream");
        headers.put("Cache-Control", "no-cache");
        headers.put("Connection", "keep-alive");
        setTimeoutBeforeCall = false;

        Map<String, String> qp = new HashMap<String, String> ();

        if (startTime != null) qp.put("start-time", startTime);
        if (filter != null) qp.put("filter", filter);

        streamUri = buildUriWithParams(path, qp);

        HttpGet get = new HttpGet(streamUri);

        prepareMsg(worker, get);

        traceMessage(worker, "outbound", get, null);

        InputStream result = null;
        try {
            HttpResponse response = execute(worker, get, "");
            if (response.getEntity() != null) {
                result = response.getEntity().getContent();
            }
        }
        catch (Exception e) {
            // The failure is logged together with the request, and the original exception is
            // rethrown.
            String msg = String.format("getstream failed :: %s :: %s",
                    e.getMessage(), get.toString());
            log.error(e, msg);
            throw e;
        }

        log.debug("nedrestconfconnection: getstream ok");

        return result;
    }

    /**
     * Works through a clone, so the host, port and SSL changes do not touch this connection.
     * urlBase is emptied so the URL's path is used as given, and URL.getPort gives -1 when the URL
     * names no port. The clone is connected but not closed here.
     */
    protected InputStream getStream(NedWorker worker, URL url
            ) throws Exception {
        // use non-reentrant clone in order to connect to external
        // host
        NedRestConfConnection c = cloneConnection();

        c.urlBase = "";
        c.ip = InetAddress.getByName(url.getHost());
        c.port = url.getPort();
        c.useSSL = "https".equals(url.getProtocol());
        // if present, remove Content-Type since it makes no sense for
        // file download
        c.headers.remove(CONTENT_TYPE_HEADER);

        c.connect(worker);

        return c.getStream(worker, url.getPath(), null, null);
    }

    /**
     * Fetches a YANG module's text from an absolute URL through a clone. Accept is replaced by
     * modelDownloadAcceptHeader when one is configured, and the clone is closed in the finally
     * block even when the get fails.
     */
    public String getSchema(NedWorker worker, String path) throws Exception {

        URL yangUrl = new URL(path);
        // Content-Type should not be set, this is a GET method!
        NedRestConfConnection c = cloneConnection();
        c.urlBase = "";
        c.ip = InetAddress.getByName(yangUrl.getHost());
        c.port = yangUrl.getPort();
        c.useSSL = "https".equals(yangUrl.getProtocol());
        c.headers.remove(CONTENT_TYPE_HEADER);
        c.headers.remove(CONTENT_TYPE_HEADER);

        NedComGenericRestConfBase rc = (NedComGenericRestConfBase)ned;
        if (rc.modelDownloadAcceptHeader != null)
            c.setHeader(ACCEPT_HEADER, rc.modelDownloadAcceptHeader);

        ned.getLogger().debug("downloading yang model: %s", path);
        c.connect(worker);
        try {
            // we instantly get the payload as return value
            return c.get(worker, yangUrl.getPath());
        }
        finally {
            c.close();
        }
    }

    /**
     * Revokes the authenticator's session first, then closes the underlying HTTP connection.
     */
    @Override
    public void close() throws Exception {


        // to be safe, revoke session on auth provider on close()
        authenticator.revoke();

        super.close();
    }

    /**
     * The clone runs the full constructor with the same NED and urlBase, so the authenticator and
     * default headers are built again, not copied; headers added later to this connection are not
     * carried over.
     */
    protected NedRestConfConnection cloneConnection() throws Exception {
        return new NedRestConfConnection ((NedComGenericRestConfBase)ned, urlBase);
    }
}
