/*
 * Contract for RestConf authenticators: execute prepares credentials for a request, getAuthHeaders
 * returns header name/value pairs, and revoke does nothing unless overridden.
 */
package com.ralnetra.packages.ned.nedcom.restconf;

import java.util.Map;

import org.apache.http.client.methods.HttpRequestBase;

public interface NedRestConfAuthenticator {

    public void execute(HttpRequestBase msg)
            throws Exception;

    public Map<String, String>getAuthHeaders();

    default public void revoke() throws Exception {};

}
