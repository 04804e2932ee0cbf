/*
 * Builds one fixed HTTP Basic Authorization header when constructed, from the NED's user and
 * password, and returns it from getAuthHeaders; execute does nothing, so no request-time work or
 * extra round trip is done.
 */
package com.ralnetra.packages.ned.nedcom.restconf;

import com.ralnetra.packages.ned.nedcom.NedInterface;
import com.ralnetra.util.Base64;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.methods.HttpRequestBase;

/**
 *
 * A class to handle authentication using the
 * "Basic Authentication" header.
 *
 */

public class NedRestConfAuthBasic
    implements NedRestConfAuthenticator {

    public static final String AUTHORIZATION_HEADER = "Authorization";

    private Map<String, String>authHeaders = new HashMap<>();

    public NedRestConfAuthBasic(NedInterface ned) {
        ned.getLogger().debug("creating basic auth header");
        // User and password are joined with a colon, so user admin and password secret give
        // admin:secret; getBytes uses the platform default charset before encoding.
        String auth = String.format("%s:%s",  ned.getUser(), ned.getPass());
        authHeaders.put(AUTHORIZATION_HEADER, String.format(
                "Basic %s", Base64.encodeBytes(auth.getBytes())));
    }

    @Override
    public void execute(HttpRequestBase msg) {
        // intentionally left blank
    }

    @Override
    public Map<String, String>getAuthHeaders() {
        return authHeaders;
    }

}
