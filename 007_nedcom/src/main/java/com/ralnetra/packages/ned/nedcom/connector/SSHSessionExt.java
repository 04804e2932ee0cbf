/*
 * Extends SSHSession in two ways: println ends lines according to a configured terminal mode, and
 * expect is reimplemented. Because expect runs outside the superclass, it reads the superclass's
 * private fields (line, in, tracer, traceInBuf, conn) through reflection on every call. It first
 * tests the given patterns against text already pending in line. After that it reads characters
 * until a pattern hits, the read times out or the stream ends. The result carries the index of the
 * hit pattern, the text that came before it and the matched text.
 */
package com.ralnetra.packages.ned.nedcom.connector;

import ch.ethz.ssh2.Connection;

import com.ralnetra.ned.NedConnectionBase;
import com.ralnetra.ned.NedExpectResult;
import com.ralnetra.ned.NedTracer;
import com.ralnetra.ned.NedWorker;
import com.ralnetra.ned.SSHConnection;
import com.ralnetra.ned.SSHSession;
import com.ralnetra.ned.SSHSessionException;
import com.ralnetra.ned.TraceBuffer;
import com.ralnetra.packages.ned.nedcom.NedString;

import java.io.BufferedReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * An extension to SSHSession
 *
 * It allows for the following additiona capabilities:
 *     - TERM override feature to form the ssh echo handling of '\r\n' and '\r'.
 */

@SuppressWarnings({ "unused" })
public class SSHSessionExt extends SSHSession {

        // otherwise the default println of SSHSession is used
        // if (termPrintlnMode == "ocrnl") '\n' output
        // if (termPrintlnMode == "onocr") '\r\n' output
        // if (termPrintlnMode == "onlret") '\r' output

        String termPrintlnMode;

        // Every constructor hands its connection arguments to the matching superclass constructor
        // and only adds the println mode. That mode must not be null, because println switches on
        // it and a switch on a null String throws NullPointerException.
        public SSHSessionExt(Connection con, String tplnmode) throws IOException {
                super(con);
                termPrintlnMode = tplnmode;
        }

        public SSHSessionExt(SSHConnection con, int readTimeout, NedTracer tracer, NedConnectionBase conn, String tplnmode) throws IOException {
                super(con, readTimeout, tracer, conn);
                termPrintlnMode = tplnmode;
        }

        public SSHSessionExt(SSHConnection con, int readTimeout, NedTracer tracer, NedConnectionBase conn, int width, int height, String tplnmode) throws IOException {
                super(con, readTimeout, tracer, conn, width, height);
                termPrintlnMode = tplnmode;
        }

        public SSHSessionExt(Connection con, int readTimeout, NedTracer tracer, NedConnectionBase conn, int width, int height, String tplnmode) throws IOException {
                super(con, readTimeout, tracer, conn, width, height);
                termPrintlnMode = tplnmode;
        }

        public void println (int iVal){
                // Routes through the String override, so the terminal mode also applies to
                // numbers.
                println(Integer.toString(iVal));
        }

        @Override
        public void println (String s) { // Override to Handle "TERM" special circumstances.
                // With mode "onocr", println("exit") sends "exit\r\n" through super.print. Any
                // mode not listed, such as "", falls back to the superclass println.
                switch (termPrintlnMode) {
                        case "ocrnl":
                                super.print(s+"\n");
                                return;
                        case "onocr":
                                super.print(s+"\r\n");
                                return;
                        case "onlret":
                                super.print(s+"\r");
                                return;
                        default:
                                super.println(s);
                }
        }

        // When full is true, a pattern must match the whole pending line (matches()); otherwise it
        // may match anywhere (find()). include decides whether the matched text is appended to the
        // returned buffer. A timeout of zero or less skips the ready() check, so the read blocks.
        public NedExpectResult expect(Pattern[] p, boolean include, int timeout,
                                      boolean full, NedWorker worker)
                throws SSHSessionException, IOException {
                int     i;
                int             c;
                int         end;
                long            lastTime;
                boolean         hit;
                String          matching;
                StringBuilder   line;
                StringBuilder   buffer;
                org.apache.log4j.Logger LOGGER = org.apache.log4j.Logger.getLogger(SSHSession.class);
                boolean ready;
                // These are the superclass's own objects, not copies, so deleting from line or
                // reading from in changes what the next superclass call or expect call sees.
                NedConnectionBase conn = superGetConn();
                NedTracer tracer = superGetTracer();
                TraceBuffer traceInBuf = superGetTraceInBuf();
                line = superGetLine();
                BufferedReader in = superGetIn();

                end = 0;
                buffer = new StringBuilder();
                lastTime = System.currentTimeMillis();
                hit = false;

                // check expect when previous command was sent + EOL first,
                // (expect string might already be in the input buffer)

                String linestr = line.toString();
                // Input left over from an earlier read may already contain the prompt, so the
                // patterns are tried once before any blocking read. On a hit, i keeps the index of
                // the first matching pattern.
                for (i = 0; i < p.length; i++) {
                    Matcher m = p[i].matcher(linestr);
                    if (full) {
                        if (m.matches()) {
                            hit = true;
                            end = m.end();
                            break;
                        }
                    } else if (m.find()) {
                        hit = true;
                        end = m.end();
                        break;
                    }
                }

                if (hit) {
                    // Only the prefix up to the end of the match is consumed. For example, pending
                    // "sw1# more" with pattern "#" under find gives matching "sw1#" and leaves "
                    // more" in line for the next call.
                    matching = line.subSequence(0, end).toString();
                    if (tracer != null && conn != null)
                        tracer.trace(matching, "in", conn.device_id());
                    if (LOGGER.isInfoEnabled())
                        LOGGER.info("expect HIT " + matching);

                    if (include)
                        buffer.append(matching);

                    line.delete(0, end);
                    return new NedExpectResult(i, buffer.toString(), matching);
                }

                for (;;) {
                    long time;
                    time = System.currentTimeMillis();
                    // Keeps the worker alive by resetting its timeout once more than half of
                    // readTimeout has passed since the last reset. With a readTimeout of 20000,
                    // that happens about every 10000 units of loop time. lastTime also sets the
                    // seconds reported in the timeout message.
                    if (time - lastTime > 0.5*readTimeout && worker != null) {
                        lastTime = time;
                        worker.setTimeout(readTimeout);
                    }

                    if (timeout > 0) {
                        ready = ready(timeout);
                        if (!ready) {
                            if (tracer != null && traceInBuf != null) {
                                traceInBuf.flush(tracer);
                            }

                            String after =
                                    Long.toString((System.currentTimeMillis() - lastTime)/1000);
                            String msg =
                                    "read timeout after " + after + " seconds";

                            // The completed lines in buffer are put back in front of line. The
                            // error message then quotes all unmatched input, and that input stays
                            // pending in the superclass.
                            if (buffer.length() > 0) {
                                line.insert(0, buffer.toString());
                            }
                            if (line.length() > 0) {
                                msg += ", blocked on " + NedString.stringQuote(line.toString());
                            }

                            msg += " when waiting for";
                            for (i = 0; i < p.length; i++) {
                                if (i > 0)
                                    msg += " |";
                                msg += " " + NedString.stringQuote(p[i].toString());
                            }

                            throw new SSHSessionException(0, msg);
                        }
                    }

                    // End of stream throws with code 1; the timeout branch above uses code 0.
                    if ((i = in.read()) == -1) {
                        if (tracer != null && traceInBuf != null) {
                            traceInBuf.flush(tracer);
                        }
                        throw new SSHSessionException(1,
                                "read eof");
                    }
                    c = (char) i;
                    line.append((char) c);

                    // Drains whatever is already available until a newline or carriage return, so
                    // the patterns are tried on chunks rather than after every single character.
                    while (in.ready() && (c != '\n') && (c != '\r')) {
                        i = in.read();
                        if (i == -1) {
                            break;
                        }
                        c = (char) i;
                        line.append((char) c);
                    }

                    hit = false;
                    linestr = line.toString();
                    // A line holding only a lone "\n" or "\r" is not matched against, which keeps
                    // bare line breaks from hitting patterns.
                    if (linestr.length() > 1 || (c != '\n' && c != '\r')) {
                        for (i = 0; i < p.length; i++) {
                            Matcher m = p[i].matcher(linestr);
                            if (full) {
                                if (m.matches()) {
                                    hit = true;
                                    end = m.end();
                                    break;
                                }
                            } else if (m.find()) {
                                hit = true;
                                end = m.end();
                                break;
                            }
                        }
                    }

                    // Any traced input is flushed before the match itself is traced, so the trace
                    // keeps the order in which text arrived.
                    if (hit) {
                        if (tracer != null && traceInBuf != null) {
                            traceInBuf.flush(tracer);
                        }
                        matching = line.subSequence(0, end).toString();
                        if (tracer != null && conn != null)
                            tracer.trace(matching, "in", conn.device_id());
                        LOGGER.info("expect HIT " + matching);

                        if (include)
                            buffer.append(matching);

                        line.delete(0, end);
                        return new NedExpectResult(i, buffer.toString(), matching);
                    }

                    // At a line break, the finished line, including its terminator, moves into
                    // buffer and line is emptied. Later matches therefore see only the current
                    // partial line, which is what full matching relies on.
                    if (c == '\n' || c == '\r') {
                        LOGGER.info("expect " + line);
                        if (tracer != null && traceInBuf != null) {
                            traceInBuf.append(tracer, line.toString());
                        }
                        buffer.append(line);
                        line.setLength(0);
                    }
                }
        }

        // Each helper looks up the named field declared on the superclass of the runtime class. It
        // makes that field accessible and wraps any reflection failure in an IOException, which
        // expect passes on to its caller.
        private StringBuilder superGetLine () throws IOException {
                try {
                        Field f = this.getClass().getSuperclass().getDeclaredField("line");
                        f.setAccessible(true);
                        return (StringBuilder) f.get(this);
                } catch (Exception e) {
                        throw new IOException("SSHSessionExt.superGetLine() ERROR: "+e.getMessage(), e);
                }
        }
        private NedTracer superGetTracer () throws IOException {
                try {
                        Field f = this.getClass().getSuperclass().getDeclaredField("tracer");
                        f.setAccessible(true);
                        return (NedTracer) f.get(this);
                } catch (Exception e) {
                        throw new IOException("SSHSessionExt.superGetTracer() ERROR: "+e.getMessage(), e);
                }
        }
        private TraceBuffer superGetTraceInBuf() throws IOException {
                try {
                        Field f = this.getClass().getSuperclass().getDeclaredField("traceInBuf");
                        f.setAccessible(true);
                        return (TraceBuffer) f.get(this);
                } catch (Exception e) {
                        throw new IOException("SSHSessionExt.superGetTraceInBuf() ERROR: "+e.getMessage(), e);
                }
        }
        private NedConnectionBase superGetConn() throws IOException {
                try {
                        Field f = this.getClass().getSuperclass().getDeclaredField("conn");
                        f.setAccessible(true);
                        return (NedConnectionBase) f.get(this);
                } catch (Exception e) {
                        throw new IOException("SSHSessionExt.superGetConn() ERROR: "+e.getMessage(), e);
                }
        }
        private BufferedReader superGetIn() throws IOException {
                try {
                        Field f = this.getClass().getSuperclass().getDeclaredField("in");
                        f.setAccessible(true);
                        return (BufferedReader) f.get(this);
                } catch (Exception e) {
                        throw new IOException("SSHSessionExt.superGetIn() ERROR: "+e.getMessage(), e);
                }
        }

}
