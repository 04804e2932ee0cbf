package com.ralnetra.packages.ned.nedcom.restconf;

import com.ralnetra.packages.ned.nedcom.NedHttpConnection;
import com.ralnetra.packages.ned.nedcom.NedSettings;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.methods.HttpRequestBase;

/**
 *
 * A base class to handle "Bearer Token" authentication.
 *
 **/
public abstract class NedRestConfBearerTokenAuthBase
    extends NedHttpConnection implements NedRestConfAuthenticator {

    //  Auth header name
    protected static final String AUTHORIZATION_HEADER = "Authorization";

    protected static final String AUTH_BEARER_TOKEN_MODE_PROBE = "probe";
    protected static final String AUTH_BEARER_TOKEN_MODE_STATIC = "static-token";
    protected static final String AUTH_BEARER_TOKEN_USER_PARAM = "username";
    protected static final String AUTH_BEARER_TOKEN_PASSWORD_PARAM = "password";

    // Token Request Settings
    protected String tokenUrl = null;

    // Token Revoke Settings
    protected String revokeUrl = null;
    protected String revokeQuery = null;

    protected String staticToken = null;

    protected String tokenUsernameParam = null;
    protected String tokenPasswordParam = null;

    // A map populated with header data, such as "Bearer <token>"
    protected Map<String, String>authHeaders = new HashMap<>();

    /**
     * The URL base is passed as "". setup() runs from this constructor, so a subclass override of
     * it runs before that subclass's own field initializers.
     */
    public NedRestConfBearerTokenAuthBase(NedComGenericRestConfBase ned, boolean useSSL,
            boolean acceptAny, byte[] peerCert, byte[] nedCert, byte[] nedKey, String nedKeyPass)
                    throws Exception {
        super(ned, "", useSSL, acceptAny, peerCert, nedCert, nedKey, nedKeyPass);
        this.ned = ned;
        setup();
    }

    protected void setup() throws Exception {
        NedSettings nedSettings = this.ned.getSettings();
        // With no mode set, probe is used. A mode other than probe or static-token leaves
        // staticToken null, so execute() still takes the token-request path.
        String mode = nedSettings.getString("connection/authentication/mode", AUTH_BEARER_TOKEN_MODE_PROBE);
        if (AUTH_BEARER_TOKEN_MODE_PROBE.equals(mode)) {
            tokenUrl = nedSettings.getString("connection/authentication/token-request/url");
            revokeUrl = nedSettings.getString("connection/authentication/token-revoke/url");
            revokeQuery = nedSettings.getString("connection/authentication/token-revoke/query");

            tokenUsernameParam = nedSettings.getString("connection/authentication/token-request/username-parameter",
                    AUTH_BEARER_TOKEN_USER_PARAM);
            tokenPasswordParam = nedSettings.getString("connection/authentication/token-request/password-parameter",
                    AUTH_BEARER_TOKEN_PASSWORD_PARAM);

            // getInt throws when the setting is absent. The port set by the superclass is then
            // kept.
            try {
                port = nedSettings.getInt("connection/authentication/token-request/port");
            } catch (Exception e) {
                // not set, use connection port
            }

            // The token request goes to this address only when it is set. Otherwise the connection
            // address stays.
            String address = nedSettings.getString("connection/authentication/token-request/address");
            if (address != null) {
                ip = InetAddress.getByName(address);
            }
        } else if (AUTH_BEARER_TOKEN_MODE_STATIC.equals(mode)) {
            staticToken = nedSettings.getString("connection/authentication/token-value");
        }
        setIgnoreNotFound(false);
    }

    /**
     * Prepares the payload posted to the token url, implemented by subclass
     * @throws Exception
     */
    protected abstract String preparePostPayload() throws Exception;

    /**
     * Generates the Bearer token from the body and or headers
     * @param headers A map populated wih header data
     * @param body A string, usually a JSON encoded payload
     * @return the token
     * @throws Exception
     */
    protected abstract String extractToken(Map<String,String>headers,
            String body) throws Exception;

    /***
     * Allows for the token to be revoked if token revoke URL is present.
     * @param token The token value
     * @throws Exception
     */
    protected abstract void revokeToken(String token) throws Exception;

    /**
     * The header is built once per object. Once authHeaders holds it, later calls return at once.
     * The token comes from the static token first, then from the oper "auth-token" cache when
     * caching is on, else from a fresh request.
     */
    @Override
    public void execute(HttpRequestBase msg) throws Exception {

        // had been set previously, for this object
        if (!authHeaders.isEmpty()) {
            return;
        }
        String token;
        if (staticToken != null) {
            token = staticToken;
        } else {

            NedComGenericRestConfBase rc = (NedComGenericRestConfBase) ned;

            // This is read even with caching off, but the value is then replaced by a requested
            // token.
            token = rc.oper.get("auth-token");

            // auth-token missing, force creation
            if (!rc.useAuthTokenCache || (rc.useAuthTokenCache && token == null)) {

                // load response data
                Map<String, String>headers = new HashMap<>();
                log.debug("getting bearer token from: %s", tokenUrl);

                // The connection must be open before the token POST.
                connect(this.ned.getWorker());

                // post() fills headers with the response headers, so extractToken can use either
                // headers or body.
                String payload = post(this.ned.getWorker(), tokenUrl, null,
                        preparePostPayload(), headers);

                token = extractToken(headers, payload);

                // update cache
                if (rc.useAuthTokenCache) {
                    // A cached token outlives this object and is reused by later instances until
                    // removed from oper data.
                    rc.oper.set("auth-token", token);
                }
            }
        }

        // Throwing here leaves authHeaders empty, so the next execute() tries again.
        if (token == null) {
            throw new Exception("Failed to authenticate with bearer token. Token is null");
        }


        // format the header
        authHeaders.put(AUTHORIZATION_HEADER,
                String.format("Bearer %s", token));
    }

    @Override
    public Map<String, String>getAuthHeaders() {
        return authHeaders;
    }

    /**
     * Only a token requested by this object without caching is revoked. Static and cached tokens
     * are left as they are.
     */
    @Override
    public void revoke() throws Exception {
        NedComGenericRestConfBase rc = (NedComGenericRestConfBase) ned;

        if (!rc.useAuthTokenCache && this.staticToken == null  ) {
            try {
                // These overrides change this connection's port and address for good, so later
                // requests on this object go to the revoke endpoint.
                this.port = rc.getSettings().getInt("connection/authentication/token-revoke/port");
            } catch (Exception e) {
                // not set, use connection port
            }
            String address = rc.getSettings().getString("connection/authentication/token-revoke/address");
            if (address != null) {
                this.ip = InetAddress.getByName(address);
            }

            String token = authHeaders.get(AUTHORIZATION_HEADER);
            if (token != null) {
                // revokeToken gets the raw token without the "Bearer " prefix.
                this.revokeToken(token.replace("Bearer ", ""));
            }
        }
    }
}
