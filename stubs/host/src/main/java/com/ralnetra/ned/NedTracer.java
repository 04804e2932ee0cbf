// Part of the stand-in for the host application's API: takes trace text of a device session.
package com.ralnetra.ned;

public interface NedTracer {
    /** Traces a text read ("in") or written ("out") on the session of a device. */
    void trace(String msg, String direction, String device);
}
