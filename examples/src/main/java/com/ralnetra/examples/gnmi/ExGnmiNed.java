package com.ralnetra.examples.gnmi;

import com.ralnetra.ned.NedMux;
import com.ralnetra.ned.NedWorker;
import com.ralnetra.packages.ned.nedcom.gnmi.NedComGenericGnmiBase;

/**
 * The README's example gNMI driver: the gNMI base as it is, with the package's meta-data
 * (ned-meta-data.properties beside this class) and YANG (/yang).
 */
public class ExGnmiNed extends NedComGenericGnmiBase {

    /** The host's factory instance. */
    public ExGnmiNed() {
        super();
    }

    /** An instance for a device, made by newConnection. */
    public ExGnmiNed(String deviceId, NedMux mux, boolean trace, NedWorker worker)
        throws Exception {
        super(deviceId, mux, trace, worker);
    }
}
