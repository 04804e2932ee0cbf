// Part of the stand-in for the host application's API: the base of CLI drivers that the host
// drives through template steps; it gives them logging to the worker's trace.
package com.ralnetra.ned;

public abstract class NedCliBaseTemplate extends NedCliBase {
    public NedCliBaseTemplate() {
    }

    public void logDebug(NedWorker worker, String msg) {
        if (trace && worker != null) {
            worker.trace("-- " + msg + "\n", "out", device_id);
        }
    }

    public void logError(NedWorker worker, String msg) {
        if (worker != null) {
            worker.trace("-- ERROR: " + msg + "\n", "out", device_id);
        }
    }
}
