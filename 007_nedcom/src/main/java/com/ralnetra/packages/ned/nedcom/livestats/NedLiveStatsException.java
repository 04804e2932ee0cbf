/*
 * Checked exception for failures while building live-stats paths, with an optional underlying
 * cause.
 */
package com.ralnetra.packages.ned.nedcom.livestats;

public class NedLiveStatsException extends Exception {
    public NedLiveStatsException(String message) {
        super(message);
    }

    public NedLiveStatsException(String message, Throwable cause) {
        super(message, cause);
    }
}
