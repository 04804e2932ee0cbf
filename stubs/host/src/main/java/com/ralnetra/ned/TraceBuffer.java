// Part of the stand-in for the host application's API: collects trace lines of one direction
// and hands them to a tracer in one piece.
package com.ralnetra.ned;

public class TraceBuffer {
    private final int size;
    private final String direction;
    private final String device;
    private final StringBuilder buf = new StringBuilder();
    private int lines;

    public TraceBuffer(int size, String direction, String device) {
        this.size = size;
        this.direction = direction;
        this.device = device;
    }

    /** Adds a text; after size texts the buffer is flushed. */
    public void append(NedTracer tracer, String s) {
        buf.append(s);
        if (++lines >= size) {
            flush(tracer);
        }
    }

    public void flush(NedTracer tracer) {
        if (buf.length() > 0 && tracer != null) {
            tracer.trace(buf.toString(), direction, device);
        }
        buf.setLength(0);
        lines = 0;
    }
}
