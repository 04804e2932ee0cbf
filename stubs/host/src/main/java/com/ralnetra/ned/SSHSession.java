// Part of the stand-in for the host application's API: a CLI session in a shell channel of an
// SSH connection, read line by line against expected patterns.
package com.ralnetra.ned;

import ch.ethz.ssh2.ChannelCondition;
import ch.ethz.ssh2.Connection;
import ch.ethz.ssh2.Session;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Unlike CliSession, which declares IOException for print, a failed write here is rethrown as
 * UncheckedIOException, so callers that catch only IOException will not catch it.
 */
public class SSHSession implements CliSession {
    private final Session session;
    private final BufferedReader in;
    private final OutputStream out;
    private final StringBuilder line = new StringBuilder();
    private final NedConnectionBase conn;
    private final TraceBuffer traceInBuf;
    private NedTracer tracer;
    protected int readTimeout;

    public SSHSession(Connection c) throws IOException {
        this(c, 0, null, null, 80, 24);
    }

    public SSHSession(SSHConnection c, int readTimeout, NedTracer tracer, NedConnectionBase conn)
        throws IOException {
        this(c.connection, readTimeout, tracer, conn, 80, 24);
    }

    public SSHSession(SSHConnection c, int readTimeout, NedTracer tracer, NedConnectionBase conn,
        int width, int height) throws IOException {
        this(c.connection, readTimeout, tracer, conn, width, height);
    }

    public SSHSession(Connection c, int readTimeout, NedTracer tracer, NedConnectionBase conn,
        int width, int height) throws IOException {
        this.session = c.openSession();
        session.requestPTY("vt100", width, height, 0, 0, null);
        session.startShell();
        this.in = new BufferedReader(new InputStreamReader(session.getStdout(), StandardCharsets.UTF_8));
        this.out = session.getStdin();
        this.readTimeout = readTimeout;
        this.tracer = tracer;
        this.conn = conn;
        this.traceInBuf = new TraceBuffer(100, "in", device());
    }

    private String device() {
        return conn != null ? conn.device_id() : null;
    }

    /** Waits up to timeout ms for input (or the end of it); tells whether there is some. */
    protected boolean ready(int timeout) throws IOException {
        long end = System.currentTimeMillis() + timeout;
        while (!in.ready() && !serverSideClosed()) {
            if (System.currentTimeMillis() >= end) {
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IOException("interrupted", e);
            }
        }
        return true;
    }

    @Override
    public String expect(String regex, NedWorker worker) throws SSHSessionException, IOException {
        return expect(new Pattern[] {Pattern.compile(regex)}, false, readTimeout, worker).getText();
    }

    @Override
    public NedExpectResult expect(String[] regexes, NedWorker worker)
        throws SSHSessionException, IOException {
        Pattern[] p = new Pattern[regexes.length];
        for (int i = 0; i < p.length; i++) {
            p[i] = Pattern.compile(regexes[i]);
        }
        return expect(p, false, readTimeout, worker);
    }

    @Override
    public NedExpectResult expect(Pattern[] p, NedWorker worker) throws SSHSessionException, IOException {
        return expect(p, false, readTimeout, worker);
    }

    @Override
    public NedExpectResult expect(Pattern[] p, boolean include, int timeout)
        throws SSHSessionException, IOException {
        return expect(p, include, timeout, null);
    }

    /** Reads until a pattern is found in the current line; gives the lines read before it. */
    @Override
    public NedExpectResult expect(Pattern[] p, boolean include, int timeout, NedWorker worker)
        throws SSHSessionException, IOException {
        StringBuilder text = new StringBuilder();
        while (true) {
            for (int i = 0; i < p.length; i++) {
                Matcher m = p[i].matcher(line);
                if (m.find()) {
                    traceInBuf.flush(tracer);
                    String match = line.substring(0, m.end());
                    if (tracer != null) {
                        tracer.trace(match, "in", device());
                    }
                    line.delete(0, m.end());
                    return new NedExpectResult(i, text + (include ? match : ""), match);
                }
            }
            if (timeout > 0 && !ready(timeout)) {
                traceInBuf.flush(tracer);
                throw new SSHSessionException(0, "read timeout after " + timeout / 1000
                    + " seconds, blocked on \"" + line + "\"");
            }
            int c = in.read();
            if (c < 0) {
                traceInBuf.flush(tracer);
                throw new SSHSessionException(1, "read eof");
            }
            line.append((char) c);
            if (c == '\n') {
                traceInBuf.append(tracer, line.toString());
                text.append(line);
                line.setLength(0);
            }
        }
    }

    @Override
    public void print(String s) {
        try {
            out.write(s.getBytes(StandardCharsets.UTF_8));
            out.flush();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        if (tracer != null) {
            tracer.trace(s, "out", device());
        }
    }

    @Override
    public void println(String s) {
        print(s + "\n");
    }

    @Override
    public void flush() throws IOException {
        out.flush();
    }

    @Override
    public void close() {
        session.close();
    }

    @Override
    public boolean serverSideClosed() {
        try {
            int c = session.waitForCondition(ChannelCondition.EOF | ChannelCondition.CLOSED, 1);
            return (c & (ChannelCondition.EOF | ChannelCondition.CLOSED)) != 0;
        } catch (IOException e) {
            return true;
        }
    }

    @Override
    public void setTracer(NedTracer tracer) {
        this.tracer = tracer;
    }
}
