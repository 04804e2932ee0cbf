/*
 * Sends terminal lines over an SSH session with a configurable line ending, and waits for device
 * output that matches one of several regular expressions. On each call, expect fetches the base
 * session's reader, pending-line buffer, tracer, trace buffer and connection by reflection and
 * works on them directly. Text left in the pending line after a match is therefore seen by the
 * next expect call. Input is read character by character until a match, a timeout or end of
 * stream, and unmatched complete lines become the text returned before the match.
 */
package com.ralnetra.packages.ned.nedcom.interactor;

import ch.ethz.ssh2.Connection;

import com.ralnetra.ned.NedConnectionBase;
import com.ralnetra.ned.NedExpectResult;
import com.ralnetra.ned.NedTracer;
import com.ralnetra.ned.NedWorker;
import com.ralnetra.ned.SSHConnection;
import com.ralnetra.ned.SSHSession;
import com.ralnetra.ned.SSHSessionException;
import com.ralnetra.ned.TraceBuffer;
import com.ralnetra.packages.ned.nedcom.NedCommonLib;
import com.ralnetra.packages.ned.nedcom.NedString;

import java.io.BufferedReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class InteractorSSHSession extends SSHSession {

    /**
     * Selects the terminator that println appends. It must be non-null by the first println,
     * because a switch on a null String throws NullPointerException.
     */
    String termPrintlnMode = null;

    public InteractorSSHSession(Connection con, String tplnmode) 
        throws IOException {
            super(con);
            termPrintlnMode=tplnmode;
    }

    public InteractorSSHSession(SSHConnection con, int readTimeout, 
            NedTracer tracer, NedConnectionBase conn, String tplnmode) 
        throws IOException {
            super(con, readTimeout, tracer, conn);
            termPrintlnMode=tplnmode;
    }

    public InteractorSSHSession(SSHConnection con, int readTimeout, 
            NedTracer tracer, NedConnectionBase conn,
                                       int width, int height, 
            String tplnmode)  throws IOException {
            super(con, readTimeout, tracer, conn, width, height);
            termPrintlnMode = tplnmode;
    }

    public InteractorSSHSession(Connection con, int readTimeout, 
            NedTracer tracer, NedConnectionBase conn,
                                       int width, int height, 
            String tplnmode) throws IOException {
            super(con, readTimeout, tracer, conn, width, height);
            termPrintlnMode = tplnmode;
    }

    /**
     * Formats the number in decimal and sends it through the String overload, so the same
     * terminator mode applies.
     */
    public void println(int iVal) {
        println(Integer.toString(iVal));
    }

    @Override
    public void println(String s) {
        // Example: with "onocr", println("show ver") sends "show ver\r\n". Any value other than
        // the three names falls back to the base class println.
        switch (termPrintlnMode) {
            case "ocrnl":
                super.print(s+"\n");
                break;
            case "onocr":
                super.print(s+"\r\n");
                break;
            case "onlret":
                super.print(s+"\r");
                break;
            default:
                super.println(s);
        }
    }

    /**
     * Returns the index of the first pattern that hits, the unmatched complete lines read in this
     * call (plus the match when include is set), and the matched text. With full, the whole
     * pending line must match; otherwise a find anywhere is enough. In both cases the consumed
     * part ends at the match end.
     */
    public NedExpectResult expect(Pattern[] p, boolean include, int timeout,
                                  boolean full, NedWorker worker)
            throws SSHSessionException, IOException {
        // Logs under the base class category, so hits appear alongside the base session's log
        // output.
        Logger logger = Logger.getLogger(SSHSession.class);

        NedConnectionBase conn = superGetConn();
        NedTracer tracer = superGetTracer();
        TraceBuffer traceInBuf = superGetTraceInBuf();
        StringBuilder line = superGetLine();
        BufferedReader in = superGetIn();
        // Holds the complete lines read in this call. It starts empty, so a hit on
        // already-buffered text returns only the match, or an empty string.
        StringBuilder buffer = new StringBuilder();
        int end = 0, i;
        long time;
        long lastTime = System.currentTimeMillis();

        // Tests text left over from an earlier call before reading, so a prompt that was already
        // received is not waited for again.
        boolean hit = false;
        String linestr = line.toString();
        for (i = 0; i < p.length; i++) {
            Matcher m = p[i].matcher(linestr);
            if (full) {
                if (m.matches()) {
                    hit = true;
                    end = m.end();
                    break;
                }
            } else {
                if (m.find()) {
                    hit = true;
                    end = m.end();
                    break;
                }
            }
        }
        if (hit) {
            String matching = line.subSequence(0, end).toString();

            if (tracer != null && conn != null) {
                tracer.trace(matching, "in", conn.device_id());
            }
            if (logger.isInfoEnabled()) {
                NedCommonLib.log4jLogWrap("info", logger, "expect HIT "+matching);
            }

            if (include) {
                buffer.append(matching);
            }
            // Removes only the consumed prefix; characters after the match stay in the shared line
            // buffer.
            line.delete(0, end);
            return new NedExpectResult(i, buffer.toString(), matching);
        }
        for (;;) {
            time = System.currentTimeMillis();
            // Every half read timeout, measured from the last refresh, the worker's timeout is
            // pushed forward so that a device still sending output does not time out the
            // surrounding operation.
            if ((time - lastTime) > (readTimeout * 0.5) && worker != null) {
                lastTime = time;
                worker.setTimeout(readTimeout);
            }

            // A timeout of zero or less skips the readiness wait, so the read below blocks until a
            // character arrives or the stream ends.
            if (timeout > 0) {
                if (! ready(timeout)) {
                    if (tracer != null && traceInBuf != null) {
                        traceInBuf.flush(tracer);
                    }

                    // The seconds are counted from the last worker refresh, not from the start of
                    // the call.
                    String after = Long.toString((System.currentTimeMillis() -
                                                  lastTime) / 1000);
                    StringBuilder msg = new StringBuilder("read timeout after "+
                                                         after+" seconds");
                    if (buffer.length() > 0) {
                        // Puts the lines consumed in this call back in front of the pending text,
                        // so the message and later reads still see them.
                        line.insert(0, buffer.toString());
                    }
                    if (line.length() > 0) {
                        msg.append(", blocked on "+
                                   NedString.stringQuote(line.toString()));
                    }
                    msg.append(" when waiting for");

                    for (i = 0; i < p.length; i++) {
                        if (i > 0) {
                            msg.append(" |");
                        }
                        msg.append(" "+
                                   NedString.stringQuote(p[i].toString()));
                    }
                    // Code 0 marks a timeout and code 1 below marks end of stream, so callers can
                    // tell the two apart.
                    throw new SSHSessionException(0,
                                                  msg.toString());
                }
            }
            if ((i = in.read()) == -1) {
                if (tracer != null && traceInBuf != null) {
                    traceInBuf.flush(tracer);
                }
                throw new SSHSessionException(1,
                                              "read eof");
            }
            char c = (char)i;
            line.append(c);

            // Takes whatever is already available without blocking, and stops right after a CR or
            // LF so that each completed line is tested and moved to the buffer separately.
            while (in.ready() && (c != '\n') && (c != '\r')) {
                if ((i = in.read()) == -1) {
                    break;
                }
                c = (char)i;
                line.append(c);
            }

            hit = false;
            linestr = line.toString();

            // special case: ignore bare CR or LF.
            if (linestr.length() > 1 || (c != '\n' && c != '\r')) {
                // Example: input "foo\r\nrouter#" with pattern "#$" and include off. "foo\r"
                // misses and moves to the buffer, the lone "\n" skips matching and is appended,
                // then "router#" hits, giving text "foo\r\n" and match "router#".
                for (i = 0; i < p.length; i++) {
                    Matcher m = p[i].matcher(linestr);
                    if (full) {
                        if (m.matches()) {
                            hit = true;
                            end = m.end();
                            break;
                        }
                    } else {
                        if (m.find()) {
                            hit = true;
                            end = m.end();
                            break;
                        }
                    }
                }
            }
            if (hit) {
                // Flushes the pending traced lines first, so the trace shows them before the
                // matching text.
                if (tracer != null && traceInBuf != null) {
                    traceInBuf.flush(tracer);
                }

                String matching = line.subSequence(0, end).toString();
                if (tracer != null && conn != null) {
                    tracer.trace(matching, "in", conn.device_id());
                }
                NedCommonLib.log4jLogWrap("info", logger, "expect HIT "+matching);

                if (include) {
                    buffer.append(matching);
                }
                line.delete(0, end);
                return new NedExpectResult(i, buffer.toString(), matching);
            } else if (c == '\n' || c == '\r') {
                NedCommonLib.log4jLogWrap("info", logger, "expect "+line);

                if (tracer != null && traceInBuf != null) {
                    traceInBuf.append(tracer, line.toString());
                }
                buffer.append(line);
                line.setLength(0);
            }
        }
    }

    /**
     * Returns the base session's own StringBuilder, so edits change its state. The field is looked
     * up on the runtime class's superclass, which is SSHSession only when the object is exactly
     * this class. Any lookup or access failure becomes an IOException that wraps the cause.
     */
    private StringBuilder superGetLine() throws IOException {
        try {
            Field f = this.getClass().getSuperclass().getDeclaredField("line");
            f.setAccessible(true);
            return (StringBuilder)f.get(this);
        } catch(Exception e) {
            throw new IOException("SSHSessionExt.superGetLine() ERROR: " + e.getMessage(), e);
        }
    }
    /**
     * Same reflective lookup as superGetLine, for the tracer. A null value is returned as is, and
     * expect checks for null before tracing.
     */
    private NedTracer superGetTracer() throws IOException {
        try {
            Field f = this.getClass().getSuperclass().getDeclaredField("tracer");
            f.setAccessible(true);
            return (NedTracer)f.get(this);
        } catch(Exception e) {
            throw new IOException("SSHSessionExt.superGetTracer() ERROR: " + e.getMessage(), e);
        }
    }
    /**
     * Same reflective lookup, for the trace buffer that collects unmatched lines until they are
     * flushed to the tracer.
     */
    private TraceBuffer superGetTraceInBuf() throws IOException {
        try {
            Field f = this.getClass().getSuperclass().getDeclaredField("traceInBuf");
            f.setAccessible(true);
            return (TraceBuffer)f.get(this);
        } catch(Exception e) {
            throw new IOException("SSHSessionExt.superGetTraceInBuf() ERROR: " + e.getMessage(), e);
        }
    }

    /**
     * Same reflective lookup, for the connection whose device id tags each traced match.
     */
    private NedConnectionBase superGetConn() throws IOException {
        try {
            Field f = this.getClass().getSuperclass().getDeclaredField("conn");
            f.setAccessible(true);
            return  (NedConnectionBase)f.get(this);
        } catch(Exception e) {
            throw new IOException("SSHSessionExt.superGetConn() ERROR: " + e.getMessage(), e);
        }
    }
    /**
     * Same reflective lookup, for the reader that expect consumes, so characters read here are
     * gone for the base class too.
     */
    private BufferedReader superGetIn() throws IOException {
        try {
            Field f = this.getClass().getSuperclass().getDeclaredField("in");
            f.setAccessible(true);
            return  (BufferedReader)f.get(this);
        } catch(Exception e) {
            throw new IOException("SSHSessionExt.superGetIn() ERROR: " + e.getMessage(), e);
        }
    }
}
