package com.ralnetra.packages.ned.nedcom.restconf;

import com.ralnetra.ned.NedWorker;
import com.ralnetra.packages.ned.nedcom.NedHttpConnection;

import java.net.InetAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.methods.HttpRequestBase;

/**
 *
 * A base class to handle CAS authentication:
 *
 * <ul>
 *       <li>Sets up cookie management</li>
 *       <li>Extracts / sets a custom IP and port to use</li>
 *       <li>Extracts redirect info for configuration per url</li>
 *       <li>Handles redirection and reconfig of settings for CAS endpoint</li>
 *       <li>Handles CAS login</li>
 * </ul>
 *
**/
public abstract class NedRestConfCASAuthBase
    extends NedHttpConnection implements NedRestConfAuthenticator {

    //  Auth header name
    protected static final String AUTHORIZATION_HEADER = "Cookie";

    // set cookie header name
    protected static final String SET_COOKIE_HEADER = "Set-Cookie";

    // Redirect header
    protected static final String LOCATION_HEADER = "Location";

    // ip = IP address, port = port, path = path, query = url params
    // Used internally in class for redirect info storage.
    protected static final String IP = "ip";
    protected static final String PORT = "port";
    protected static final String PATH = "path";
    protected static final String QUERY = "query";

    // Copy of the url base taken at construction
    protected String base;

    protected String path = null;

    // Cookies we need to send, we may need to inject new ones, such as the
    // session cookie. Name / value pairs.
    protected Map<String, String>cookies = new HashMap<>();

    // A map populated with header data that we append auth info to
    protected Map<String, String>authHeaders = new HashMap<>();


    /**
     * Constructor for a HTTP Client connection with redirects disabled,
     * with support for CAS cookie management.
     * @param ned the NED instance
     * @param useSSL indicates if we are operating in SSL mode
     * @throws Exception
     */
    public NedRestConfCASAuthBase(NedComGenericRestConfBase ned, boolean useSSL,
            boolean acceptAny, byte[] peerCert, byte[] nedCert, byte[] nedKey, String nedKeyPass)
                    throws Exception {
        super(ned, "", useSSL, acceptAny, peerCert, nedCert, nedKey, nedKeyPass);
        // With redirects off, 3xx responses come back with their Location and Set-Cookie headers.
        // getWithRedirect and doCasLogin handle them one step at a time.
        disableRedirects();

        this.base = this.urlBase;
    }

    /**
     * Returns null when no cookie is held. Otherwise it returns "name=value;" pairs with no
     * spaces, for example "SID=abc;x=1;". The order follows the HashMap, not insertion.
     */
    private String buildCookies() {
        String cookieString = null;
        if (!cookies.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String>c : cookies.entrySet()) {
                sb.append(String.format("%s=%s;", c.getKey(), c.getValue()));
            }
            cookieString = sb.toString();
        }
        return cookieString;
    }

    /**
     * Keeps only the first name=value of a Set-Cookie value and drops attributes after ';'. For
     * example, "SID=a=b; Path=/" gives SID -> "a=b". A value without ';' is kept whole, and a
     * string without '=' throws ArrayIndexOutOfBoundsException. A repeated name replaces the
     * earlier value.
     */
    private void addCookie(String cookieString) {
        // split on the first '=' only, values may contain '='
        String[]kv = cookieString.split("=", 2);
        kv[1] = kv[1].replaceAll("(\\S+?);.*", "$1");
        log.debug("added session cookie: %s=%s", kv[0], kv[1]);
        cookies.put(kv[0], kv[1]);
    }

    @Override
    protected void prepareMsg(NedWorker worker, HttpRequestBase msg)
            throws Exception {
        // Every request from this connection is sent as a form with all collected cookies.
        msg.addHeader("Accept", "*/*");
        msg.addHeader("Content-type", "application/x-www-form-urlencoded");
        String cookieString = buildCookies();
        if (cookieString != null) {
            msg.addHeader(AUTHORIZATION_HEADER, cookieString);
        }
    }

    /**
     * Missing IP or port entries keep the current values. A non-numeric port throws
     * NumberFormatException. The close and connect make the next request reach the new endpoint.
     */
    protected void resetConnection(NedWorker worker, Map<String,String>urlInfo) throws Exception {

        String address = urlInfo.get(IP);
        String portText = urlInfo.get(PORT);

        if (address != null) {
            this.ip = InetAddress.getByName(address);
            log.debug("reset ip to: %s", address);
        }
        if (portText != null) {
            this.port = Integer.parseInt(portText);
            log.debug("reset port to: %s", portText);
        }

        close();
        connect(worker);
    }

    protected void extractRedirectInfo(String location,  Map<String, String>urlInfo)
            throws Exception {

        try {
            URL u = new URL(location);

            // extract the host
            urlInfo.put(IP, u.getHost());
            // extract the port
            urlInfo.put(PORT, Integer.toString(u.getPort()));

            // getPort() is -1 when the URL has no port. Any scheme other than https then gets 80.
            if (u.getPort() > 0) {
                urlInfo.put(PORT, Integer.toString(u.getPort()));
            } else {
                urlInfo.put(PORT, "https".equals(u.getProtocol()) ? "443" : "80");
            }
            urlInfo.put(PATH, u.getPath());

            // decode the query
            // throws NPE if null
            if (u.getQuery() != null) {
                urlInfo.put(QUERY,
                        URLDecoder.decode(u.getQuery(), StandardCharsets.UTF_8.name()));
            } else {
                urlInfo.put(QUERY, null);
            }
        } catch (Exception e)  {
            // not a full URL, treat the location as a path
            urlInfo.clear();
            urlInfo.put(PATH, location);
        }
        log.debug("redirect info: ip=%s, port=%s,path=%s,query=%s",
                urlInfo.get(IP),urlInfo.get(PORT),urlInfo.get(PATH),urlInfo.get(QUERY) );
    }

    /**
     * Returns true when the response was a redirect, with urlInfo now pointing at its target for
     * the caller's next call. Returns false when the response was not a redirect. A session cookie
     * sent with the redirect is stored before it is followed.
     */
    protected boolean getWithRedirect(NedWorker worker, Map<String, String>urlInfo)
            throws Exception {

        Map<String, String>headers = new HashMap<>();
        String path = urlInfo.get(PATH);
        path = (path == null) ? "" : path;

        // This reconnects on every call, even when the host and port are unchanged.
        resetConnection(worker,urlInfo);

        // Will return null if we get redirect - setup tries again.
        String ret = get(worker,path, urlInfo.get(QUERY), headers);

        if (ret == null && headers.containsKey(LOCATION_HEADER)) {
            if (headers.containsKey(SET_COOKIE_HEADER)) {
                addCookie(headers.get(SET_COOKIE_HEADER));
            }

            extractRedirectInfo(headers.get(LOCATION_HEADER),urlInfo);

            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Any failure of the reset or the POST becomes the same "CAS login failed!" exception. urlInfo
     * is changed only when the response has a Location.
     */
    protected void doCasLogin(NedWorker worker,
            Map<String, String>urlInfo, String casLoginString) throws Exception {

        Map<String, String>headers = new HashMap<>();
        try {
            resetConnection(worker,urlInfo);
            post(worker,urlInfo.get(PATH), null, casLoginString, headers);
        } catch (Exception e) {
            throw new Exception("CAS login failed!");
        }

        if (headers.containsKey(SET_COOKIE_HEADER)) {
            addCookie(headers.get(SET_COOKIE_HEADER));
        }
        if (headers.containsKey(LOCATION_HEADER)) {
            extractRedirectInfo(headers.get(LOCATION_HEADER),urlInfo);
        }
    }


    /**
     * Builds the message to be sent based on the path
     * @param path The URL path to communicate with
     * @throws Exception
     */
    protected abstract String buildMsg(String path) throws Exception;

    protected abstract void doAuthenticate(String path) throws Exception;

    /**
     * For CAS the "token" is the whole Cookie string collected during doAuthenticate. That string
     * is what gets cached under "auth-token".
     */
    @Override
    public void execute(HttpRequestBase msg) throws Exception {
        // had been set previously, for this object
        if (!authHeaders.isEmpty()) {
            return;
        }

        NedComGenericRestConfBase rc = (NedComGenericRestConfBase) ned;

        // auth-token missing, force creation
        String token = rc.oper.get("auth-token");
        if (!rc.useAuthTokenCache || (rc.useAuthTokenCache && token == null)) {
            // doAuthenticate receives the path of the request being authenticated.
            doAuthenticate(msg.getURI().getPath());
            token = buildCookies();

            // update cache
            if (rc.useAuthTokenCache) {
                rc.oper.set("auth-token", token);
            }
        }

        // format the header
        authHeaders.put(AUTHORIZATION_HEADER, token);
    }

    @Override
    public Map<String, String>getAuthHeaders() {
        return authHeaders;
    }
}
