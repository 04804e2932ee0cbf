package com.ralnetra.examples.restconf;

import com.ralnetra.ned.NedMux;
import com.ralnetra.ned.NedWorker;
import com.ralnetra.packages.ned.nedcom.restconf.NedComGenericRestConfBase;

/**
 * The README's example RESTCONF driver: the generic RESTCONF base as it is, with the package's
 * meta-data (ned-meta-data.properties beside this class) and YANG (/yang).
 */
public class ExRestconfNed extends NedComGenericRestConfBase {

    /** The host's factory instance. */
    public ExRestconfNed() {
        super();
    }

    /** An instance for a device, made by newConnection. */
    public ExRestconfNed(String deviceId, NedMux mux, boolean trace, NedWorker worker)
        throws Exception {
        super(deviceId, mux, trace, worker);
    }
}
