// Part of the stand-in for the host application's API: the base of generic (non-CLI) drivers.
package com.ralnetra.ned;

import com.ralnetra.conf.ConfPath;

public abstract class NedGenericBase extends NedConnectionBase {
    public NedGenericBase() {
    }

    /** Fetches the statistics below the paths; a driver that can overrides this. */
    public void showStatsFilter(NedWorker worker, int th, ConfPath[] paths) throws Exception {
        throw new NedException(NedErrorCode.NED_EXTERNAL_ERROR, "showStatsFilter not supported");
    }
}
