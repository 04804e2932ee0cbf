/*
 * Opens a named resource relative to the owner's runtime class, so relative names resolve in its
 * package and a missing resource returns null.
 */
package com.ralnetra.packages.ned.nedcom.livestats;

import com.ralnetra.ned.NedConnectionBase;

import java.io.InputStream;

public class NedLiveStatsResourceLoader {

	private NedLiveStatsResourceLoader() {
        throw new IllegalStateException("Utility class");
    }
	
    protected static InputStream loadStream(NedConnectionBase owner, String resource) {
        return owner.getClass().getResourceAsStream(resource);
    }

}
