// Part of the stand-in for the host application's API: a CLI session to a device.
package com.ralnetra.ned;

import java.io.IOException;
import java.util.regex.Pattern;

public interface CliSession {
    /** Reads up to a match of the regex; returns the text before it. */
    String expect(String regex, NedWorker worker) throws SSHSessionException, IOException;

    NedExpectResult expect(String[] regexes, NedWorker worker) throws SSHSessionException, IOException;

    NedExpectResult expect(Pattern[] patterns, NedWorker worker) throws SSHSessionException, IOException;

    /** Reads up to a match; include adds the match to the text; timeout in ms (0: none). */
    NedExpectResult expect(Pattern[] patterns, boolean include, int timeout)
        throws SSHSessionException, IOException;

    NedExpectResult expect(Pattern[] patterns, boolean include, int timeout, NedWorker worker)
        throws SSHSessionException, IOException;

    void print(String s) throws IOException;

    void println(String s) throws IOException;

    void flush() throws IOException;

    void close();

    boolean serverSideClosed();

    void setTracer(NedTracer tracer);
}
