package com.ralnetra.packages.ned.nedcom;

import com.ralnetra.ned.CliSession;
import com.ralnetra.ned.NedCmd;
import com.ralnetra.ned.NedConnectionBase;
import com.ralnetra.ned.NedExpectResult;
import com.ralnetra.ned.NedTracer;
import com.ralnetra.ned.NedWorker;
import com.ralnetra.ned.SSHSessionException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Telnet implementation of CliSession. Input bytes are read into readbuf; telnet commands are
 * answered inline, and the remaining bytes are collected line by line in line for pattern
 * matching.
 */
public class NedTelnetSession implements CliSession {
    /**
     * Capacity of readbuf; one read fills at most this many bytes.
     */
    private static final int SZ = 8000;

    // Characters identified from RFC854, RFC855 and related RFCs
    // Special bytes
    private static final byte SE = -16;  // 0xf0
    /**
     * Java bytes are signed, so 0xfa is stored as -6. Comparisons with readbuf entries work
     * because both sides are signed bytes.
     */
    private static final byte SB = -6;   // 0xfa

    // 3 byte sequences
    private static final byte WILL = -5; // 0xfb
    private static final byte WONT = -4; // 0Xfc
    private static final byte DO = -3;   // 0xfd
    /**
     * getChar returns DONT to mean that telnet commands were consumed but no data byte is
     * available yet.
     */
    private static final byte DONT = -2; // 0xfe

    /**
     * Besides its protocol role, getChar returns IAC to signal end of stream.
     */
    private static final byte IAC = -1;  // 0xff

    // Option codes
    private static final byte NAWS = 31;
    private static final byte ECHO = 1;
    private static final byte SUPPRESS_GO_AHEAD = 3;
    private static byte TERMINAL_TYPE = 24;
    private static final byte NEWENVIRON = 39;

    // Codes identified in RFC 1572
    private static final byte IS = 0;
    private static final byte SEND = 1;
    private static final byte VAR = 0;
    private static final byte VALUE = 1;

    /**
     * 0 leaves the socket without a read timeout at init. expect also uses this value as the
     * interval for worker check-ins.
     */
    protected int readTimeout = 0;
    private NedConnectionBase conn = null;
    private NedInterface nif = null;
    private NedLogger log;
    private NedTracer tracer;
    private Socket socket;
    private String username;
    private BufferedInputStream bisIn = null;
    private BufferedOutputStream bisOut = null;
    private boolean opened = false;
    /**
     * Bytes readbuf[used..last) have been read but not consumed yet.
     */
    private byte[] readbuf = new byte[SZ];
    private int used = 0;
    private int last = 0;
    /**
     * Holds the current partial line across expect calls. Text after a match stays here for the
     * next call.
     */
    private StringBuilder line = new StringBuilder();
    private String termPrintlnMode;
    /**
     * Sent in the opening offer and as the reply to the server's WILL ECHO. DONT asks the server
     * not to echo; the doEcho constructor flag switches it to DO.
     */
    private byte serverEcho = DONT;
    private String charSet = "UTF-8";

    public NedTelnetSession(NedWorker worker)
            throws IOException {
        this(worker, 0, null, null);
    }

    public NedTelnetSession(NedWorker worker, NedTracer tracer,
            NedConnectionBase conn)
            throws IOException {
        this(worker, 0, tracer, conn);
    }

    /**
     * @param worker      the NedWorker
     * @param readTimeout the telnet connection read timeout in milliseconds.
     * @param tracer      the tracer
     * @param conn        the connection
     */
    public NedTelnetSession(NedWorker worker, int readTimeout,
            NedTracer tracer, NedConnectionBase conn)
            throws IOException {
        this.readTimeout = readTimeout;
        this.tracer = tracer;
        this.conn = conn;
        // conn must implement NedInterface, or this cast throws ClassCastException.
        nif = (NedInterface) conn;
        log = nif != null ? nif.getLogger() : null;
        // NEW-ENVIRON is not offered because this constructor has no username.
        connect(worker, readTimeout, false);
    }

    public NedTelnetSession(NedWorker worker,
            String username, int readTimeout, NedTracer tracer,
            NedConnectionBase conn, String tplnmode, boolean doEcho,
            String charSet)
            throws IOException {
        this.readTimeout = readTimeout;
        this.tracer = tracer;
        this.conn = conn;

        this.nif = (NedInterface) conn;
        log = nif.getLogger();
        this.username = username;
        this.termPrintlnMode = tplnmode;
        this.charSet = charSet;
        if (doEcho)
            this.serverEcho = DO;
        connect(worker, readTimeout, true);
    }

    /**
     * Connects a new socket to the address of the worker's current command and starts the
     * session on it. The socket is closed when this fails.
     */
    private void connect(NedWorker worker, int readTimeout, boolean isNewEnviron)
            throws IOException {
        socket = new Socket();
        try {
            NedCmd cmd = workerCurrentCommand(worker);
            // The source address is bound before connecting, so the connection leaves from that
            // address.
            if (cmd.getSourceAddress() != null)
                socket.bind(cmd.getSourceAddress());
            InetSocketAddress endPoint =
                    new InetSocketAddress(cmd.getIP(), cmd.getPort());
            socket.connect(endPoint, cmd.getConnectTimeout());
            init(readTimeout, isNewEnviron);
        } catch (IOException | RuntimeException e) {
            socket.close();
            throw e;
        }
    }

    public NedTelnetSession(String host, int port, String username,
            int readTimeout, NedTracer tracer,
            NedConnectionBase conn,
            String tplnmode, boolean doEcho, String charSet)
            throws IOException {
        this.readTimeout = readTimeout;
        this.tracer = tracer;
        this.conn = conn;
        nif = (NedInterface) conn;
        log = nif.getLogger();
        this.username = username;
        this.termPrintlnMode = tplnmode;
        this.charSet = charSet;
        if (doEcho)
            this.serverEcho = DO;
        // This Socket constructor connects at once, with no connect timeout and no source address
        // binding.
        socket = new Socket(host, port);
        try {
            init(readTimeout, true);
        } catch (IOException | RuntimeException e) {
            socket.close();
            throw e;
        }
    }

    /**
     * Opens for a pre-established connection rather than a socket.
     *
     * @param nif         the NedInterface
     * @param in          the input stream of the established connection
     * @param out         the output stream of the established connection
     * @param username    username of session
     * @param readTimeout read timeout (millisec) of session
     * @param tplnmode    println mode
     * @param doEcho      should echo
     * @param charSet     characterset to use
     */
    public NedTelnetSession(
            NedInterface nif, InputStream in, OutputStream out,
            String username,
            int readTimeout, String tplnmode, boolean doEcho, String charSet)
            throws IOException {
        this.readTimeout = readTimeout;
        this.tracer = nif.isTrace() ? nif.getWorker() : null;
        this.conn = (NedConnectionBase) nif;
        this.nif = nif;
        this.log = nif.getLogger();
        this.username = username;
        this.termPrintlnMode = tplnmode;
        this.charSet = charSet;
        if (doEcho)
            this.serverEcho = DO;
        // socket stays null here, so setSoTimeout, socket close and serverSideClosed are all
        // skipped for this stream-based session.
        init(true, in, out);
    }

    protected void init(int readTimeout, boolean isNewEnviron)
            throws IOException {
        // A value of 0 or less keeps the socket's current timeout.
        if (readTimeout > 0)
            socket.setSoTimeout(readTimeout);
        init(isNewEnviron, socket.getInputStream(), socket.getOutputStream());
    }

    protected void init(boolean isNewEnviron, InputStream in, OutputStream out)
            throws IOException {
        // The opening offers are DO SUPPRESS-GO-AHEAD, serverEcho ECHO, WILL NAWS and, optionally,
        // WILL NEW-ENVIRON. They are buffered and flushed in one write.
        bisIn = new BufferedInputStream(in);
        bisOut = new BufferedOutputStream(out);
        byte cmd[] = new byte[3];
        cmd[0] = IAC;
        cmd[1] = DO;
        cmd[2] = SUPPRESS_GO_AHEAD;
        bisOut.write(cmd, 0, 3);
        cmd[0] = IAC;
        cmd[1] = serverEcho;
        cmd[2] = ECHO;
        bisOut.write(cmd, 0, 3);
        cmd[0] = IAC;
        cmd[1] = WILL;
        cmd[2] = NAWS;
        bisOut.write(cmd, 0, 3);
        if (isNewEnviron) {
            cmd[0] = IAC;
            cmd[1] = WILL;
            cmd[2] = NEWENVIRON;
            bisOut.write(cmd, 0, 3);
        }
        bisOut.flush();
        // This is set only after the offers are flushed, so a failed init leaves opened false and
        // close will not close the socket.
        opened = true;
    }

    /**
     * Sends IAC SB NAWS followed by the width and length as 16-bit values, then IAC SE.
     */
    public void setScreenSize(int width, int length) throws IOException {
        byte cmd[] = new byte[3];
        cmd[0] = IAC;
        cmd[1] = SB;
        cmd[2] = NAWS;
        bisOut.write(cmd, 0, 3);
        putInt16(width);
        putInt16(length);
        cmd[0] = IAC;
        cmd[1] = SE;
        // Only IAC SE is written here; cmd[2] is left over from the previous write.
        bisOut.write(cmd, 0, 2);
        bisOut.flush();
    }

    /**
     * Finds the first line of output matching the given string regular
     * expression from the telnet/cli connection. Pattern matching will not take
     * place across lines (due to peculiarities of the way we filter controls).
     * The method takes a timeout in milliseconds as argument.
     */
    public String expect(String str, boolean include, int timeout)
            throws IOException {
        Pattern p = Pattern.compile(str);
        return expect(p, include, timeout);
    }

    /**
     * Finds the first line of output matching the given string from the
     * telnet/cli connection. Pattern matching will not take place across lines
     * (due to peculiarities of the way we filter controls). The method takes a
     * timeout in milliseconds as argument.
     */
    public String expect(Pattern p, boolean include, int timeout)
            throws IOException {
        return expect(new Pattern[] { p }, include, timeout).getText();
    }

    /**
     * Finds the first line of output matching the given string regular
     * expression from the telnet/cli connection. Pattern matching will not take
     * place across lines (due to peculiarities of the way we filter controls).
     * The method takes a timeout in milliseconds as argument.
     */
    public String expect(String str, boolean include, int timeout,
            NedWorker worker) throws IOException {
        Pattern p = Pattern.compile(str);
        return expect(p, include, timeout, worker);
    }

    /**
     * Finds the first line of output matching the given string from the
     * telnet/cli connection. Pattern matching will not take place across lines
     * (due to peculiarities of the way we filter controls). The method takes a
     * timeout in milliseconds as argument.
     */
    public String expect(Pattern p, boolean include, int timeout,
            NedWorker worker) throws IOException {
        NedExpectResult res;
        res = expect(new Pattern[] { p }, include, timeout, worker);
        return res.getText();
    }

    /**
     * Finds the first line of output matching the given string regular
     * expression from the telnet/cli connection. Pattern matching will not take
     * place across lines (due to peculiarities of the way we filter controls).
     * The method takes a timeout in milliseconds as argument.
     */
    public String expect(String str) throws IOException {
        return expect(str, false, readTimeout);
    }

    /**
     * Finds the first line of output matching the given string from the
     * telnet/cli connection. Pattern matching will not take place across lines
     * (due to peculiarities of the way we filter controls). The method takes a
     * timeout in milliseconds as argument.
     */
    public String expect(Pattern p) throws SSHSessionException, IOException {
        return expect(p, false, readTimeout);
    }

    /**
     * Finds the first line of output matching the given string regular
     * expression from the telnet/cli connection. Pattern matching will not take
     * place across lines (due to peculiarities of the way we filter controls).
     * The method takes a timeout in milliseconds as argument.
     */
    @Override
    public String expect(String str, NedWorker worker) throws IOException {
        return expect(str, false, readTimeout, worker);
    }

    /**
     * Finds the first line of output matching the given string from the
     * telnet/cli connection. Pattern matching will not take place across lines
     * (due to peculiarities of the way we filter controls). The method takes a
     * timeout in milliseconds as argument.
     */
    public String expect(Pattern p, NedWorker worker)
            throws SSHSessionException, IOException {
        return expect(p, false, readTimeout, worker);
    }

    public String expect(String str, int timeout)
            throws IOException {
        return expect(str, false, timeout);
    }

    /**
     * Finds the first line of output matching the given string regular
     * expression from the telnet/cli connection. Pattern matching will not take
     * place across lines (due to peculiarities of the way we filter controls).
     * The method takes a timeout in milliseconds as argument.
     */
    public NedExpectResult expect(String[] str)
            throws IOException {
        return expect(str, false, readTimeout);
    }

    /**
     * Finds the first line of output matching the given string from the
     * telnet/cli connection. Pattern matching will not take place across lines
     * (due to peculiarities of the way we filter controls). The method takes a
     * timeout in milliseconds as argument.
     */
    public NedExpectResult expect(Pattern[] p)
            throws SSHSessionException,
            IOException {
        return expect(p, false, readTimeout);
    }

    /**
     * Finds the first line of output matching the given string regular
     * expression from the telnet/cli connection. Pattern matching will not take
     * place across lines (due to peculiarities of the way we filter controls).
     * The method takes a timeout in milliseconds as argument.
     */
    public NedExpectResult expect(String[] str, boolean include, int timeout)
            throws IOException {
        Pattern p[] = new Pattern[str.length];
        for (int i = 0; i < str.length; i++) {
            p[i] = Pattern.compile(str[i]);
        }
        return expect(p, include, timeout);
    }

    /**
     * Finds the first line of output matching the given string from the
     * telnet/cli connection. Pattern matching will not take place across lines
     * (due to peculiarities of the way we filter controls). The method takes a
     * timeout in milliseconds as argument.
     */
    @Override
    public NedExpectResult expect(Pattern[] p, boolean include,
            int timeout) throws IOException {
        return expect(p, include, timeout, false);
    }

    public String expect(String str, int timeout, NedWorker worker)
            throws IOException {
        return expect(str, false, timeout, worker);
    }

    /**
     * Finds the first line of output matching the given string regular
     * expression from the telnet/cli connection. Pattern matching will not take
     * place across lines (due to peculiarities of the way we filter controls).
     * The method takes a timeout in milliseconds as argument.
     */
    @Override
    public NedExpectResult expect(String[] str, NedWorker worker)
            throws IOException {
        return expect(str, false, readTimeout, worker);
    }

    /**
     * Finds the first line of output matching the given string from the
     * telnet/cli connection. Pattern matching will not take place across lines
     * (due to peculiarities of the way we filter controls). The method takes a
     * timeout in milliseconds as argument.
     */
    @Override
    public NedExpectResult expect(Pattern[] p, NedWorker worker)
            throws SSHSessionException, IOException {
        return expect(p, false, readTimeout, worker);
    }

    /**
     * Finds the first line of output matching the given string regular
     * expression from the telnet/cli connection. Pattern matching will not take
     * place across lines (due to peculiarities of the way we filter controls).
     * The method takes a timeout in milliseconds as argument.
     */
    public NedExpectResult expect(String[] str, boolean include, int timeout,
            NedWorker worker) throws IOException {
        Pattern p[] = new Pattern[str.length];
        for (int i = 0; i < str.length; i++) {
            p[i] = Pattern.compile(str[i]);
        }
        return expect(p, include, timeout, worker);
    }

    /**
     * Finds the first line of output matching the given string from the
     * telnet/cli connection. Pattern matching will not take place across lines
     * (due to peculiarities of the way we filter controls). The method takes a
     * timeout in milliseconds as argument.
     */
    @Override
    public NedExpectResult expect(Pattern[] p, boolean include, int timeout,
            NedWorker worker) throws IOException {
        return expect(p, include, timeout, false, worker);
    }

    public NedExpectResult expect(Pattern[] p, boolean include, int timeout,
            boolean full) throws IOException {
        return expect(p, include, timeout, full, null);
    }

    /**
     * Finds the first line of output matching the given string from the
     * telnet/cli connection. Pattern matching will not take place across
     * lines (due to peculiarities of the way we filter controls). The
     * method takes a timeout in milliseconds as argument, and a valid
     * NedWorker instance that allows periodic check-ins to signal liveliness to
     * ConfD, using worker.setTimeout().
     */
    public NedExpectResult expect(Pattern[] p, boolean include, int timeout,
            boolean full, NedWorker worker)
            throws IOException {
        // Patterns are tried in array order, and the first hit wins; its index is returned. With
        // full, the whole line must match (matches()); otherwise find() is used. The text up to
        // the end of the match is removed from line, and the rest is kept. The returned text
        // always holds the complete lines passed over, plus the matching part when include is set.
        int end = 0;
        StringBuilder buffer = new StringBuilder();
        long lastTime = System.currentTimeMillis();
        long time;
        boolean hit = false;
        // This first pass checks text left over from an earlier call, without reading.
        String linestr = line.toString();

        int i = 0;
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
            String matching = line.subSequence(0, end).toString();
            if (tracer != null && conn != null)
                tracer.trace(matching, "in", conn.device_id());
            logDebug(String.format("expect HIT %s", matching));
            if (include) {
                buffer.append(matching);
            }
            line.delete(0, end);
            return new NedExpectResult(i, buffer.toString(), matching);
        }

        // The timeout bounds each single read, not the whole call. 0 means wait forever.
        if (socket != null) {
            socket.setSoTimeout(timeout);
        }

        for (;;) {
            time = System.currentTimeMillis();
            // The worker is kept alive whenever more than half of readTimeout has passed since the
            // last check-in. For example, with readTimeout 20000 a check-in happens after more
            // than 10 s. With readTimeout 0, it happens on almost every pass.
            if ((time - lastTime > 0.5 * readTimeout) && worker != null) {
                lastTime = time;
                worker.setTimeout(readTimeout);
            }
            try {
                i = getChar();
            } catch (IOException e) {
                if (tracer != null && conn != null)
                    tracer.trace(line.toString(), "in", conn.device_id());
                // Only a socket read timeout is turned into a descriptive error; any other
                // IOException propagates unchanged.
                if (!e.getMessage().equals("Read timed out"))
                    throw e;

                // This measures time since the last worker check-in, or since the call began, not
                // the total wait.
                String after =
                        Long.toString((System.currentTimeMillis() - lastTime)
                                / 1000);
                StringBuilder msg = new StringBuilder(
                        "Read timeout after " + after + " seconds");
                if (buffer.length() > 0) {
                    // Lines already passed over are put back into line. This lets the message show
                    // everything received, and a later expect can still match that text.
                    line.insert(0, buffer.toString());
                }
                if (line.length() > 0) {
                    msg.append(", blocked on "
                            + NedString.stringQuote(line.toString()));
                }
                msg.append(" when waiting for");
                for (i = 0; i < p.length; i++) {
                    if (i > 0) {
                        msg.append(" |");
                    }
                    msg.append(" " + NedString.stringQuote(p[i].toString()));
                }
                throw new IOException(msg.toString());
            }

            // A telnet command was consumed but no data byte arrived, so the loop reads again.
            if (i == DONT) {
                continue;
            }
            // End of stream; getChar has already closed the session.
            if (i == IAC) {
                if (tracer != null && conn != null)
                    tracer.trace(line.toString(), "in", conn.device_id());
                throw new IOException("read eof");
            }

            // Each byte maps to one char; charSet is not applied. A multi-byte UTF-8 character
            // therefore appears as several chars.
            char c = (char) (0xff & i);
            line.append(c);

            // Already-buffered bytes are drained up to the end of the line without blocking, so
            // the patterns run once per batch instead of once per byte.
            while (used < last && (c != '\n') && (c != '\r')) {
                i = getChar();
                if (i == DONT) {
                    continue;
                }
                if (i == IAC) {
                    break;
                }
                c = (char) (0xff & i);
                line.append(c);
            }

            // Matching runs on the partial line, so a prompt without a trailing newline can still
            // match.
            boolean hit1 = false;
            String linestr1 = line.toString();

            for (i = 0; i < p.length; i++) {
                Matcher m = p[i].matcher(linestr1);
                if (full) {
                    if (m.matches()) {
                        hit1 = true;
                        end = m.end();
                        break;
                    }
                } else if (m.find()) {
                    hit1 = true;
                    end = m.end();
                    break;
                }
            }
            if (hit1) {
                String matching = line.subSequence(0, end).toString();
                if (tracer != null && conn != null)
                    tracer.trace(matching, "in", conn.device_id());
                logDebug(String.format("expect HIT: %s", matching));
                if (include) {
                    buffer.append(matching);
                }
                line.delete(0, end);
                return new NedExpectResult(i, buffer.toString(), matching);
            }

            // At the end of a line, the line moves to buffer and matching restarts on an empty
            // line. This is why patterns never span lines.
            if ((c == '\n') || (c == '\r')) {
                logDebug(String.format("expect: %s", line.toString()));
                if (tracer != null && conn != null)
                    tracer.trace(line.toString(), "in", conn.device_id());
                buffer.append(line);
                line = new StringBuilder();
            }
        }
    }

    /**
     * Finds the first line of output matching the given string from the
     * telnet/cli connection. Pattern matching will not take place across lines
     * (due to peculiarities of the way we filter controls).
     */
    public String expect(String str, boolean include, boolean full,
            int timeout) throws IOException {
        return expect(str, include, full, timeout, null);
    }

    /**
     * Finds the first line of output matching the given string from the
     * telnet/cli connection. Pattern matching will not take place across lines
     * (due to peculiarities of the way we filter controls).
     */
    public String expect(String str, boolean include, boolean full,
            int timeout, NedWorker worker) throws IOException {
        Pattern p = Pattern.compile(str);
        NedExpectResult res;
        res = expect(new Pattern[] { p }, include, timeout, full, worker);
        return res.getText();
    }

    @Override
    public void close() {
        try {
            if (bisIn != null) {
                bisIn.close();
            }
            if (bisOut != null) {
                bisOut.close();
            }
            if (opened) {
                if (socket != null) {
                    socket.close();
                }
            }
        } catch (IOException e) {
        }
        opened = false;
    }

    /**
     * Writes the given string to the telnet/cli channel.
     */
    public void write(String s) throws IOException {
        // A null charSet falls back to UTF-8. An unknown name makes getBytes throw
        // UnsupportedEncodingException.
        if (null == this.charSet) {
            this.charSet = "UTF-8";
        }
        byte[] data = s.getBytes(this.charSet);
        bisOut.write(data, 0, data.length);
        bisOut.flush();
    }

    /**
     * Prints the given string to the telnet/cli channel.
     */
    @Override
    public void print(String s) throws IOException {
        if (tracer != null && conn != null)
            tracer.trace(s, "out", conn.device_id());
        write(s);
    }

    /**
     * Prints the given string and a newline character to the telnet/cli
     * channel.
     */
    @Override
    public void println(String s) throws IOException {
        if (tracer != null && conn != null)
            tracer.trace(s + "\n", "out", conn.device_id());
        // ocrnl and unknown modes end with "\n", onocr with "\r\n", and onlret with "\r". The
        // trace always shows "\n".
        switch (this.termPrintlnMode == null ? "" : this.termPrintlnMode) {
        case "ocrnl":
            write(s + "\n");
            break;
        case "onocr":
            write(s + "\r\n");
            break;
        case "onlret":
            write(s + "\r");
            break;
        default:
            write(s + "\n");
        }
    }

    /**
     * Flush output to the telnet/cli channel.
     */
    @Override
    public void flush() throws IOException {
        bisOut.flush();
    }

    public Socket getSocket() {
        return socket;
    }

    public boolean ready() throws IOException {
        // Unconsumed bytes in readbuf count as ready before the stream is asked.
        if (used < last)
            return true;
        else
            return bisIn.available() > 0;
    }

    public boolean ready(int timeout) throws IOException {
        if (used < last)
            return true;
        else if (bisIn.available() > 0)
            return true;

        // Polls every 100 ms, so the wait is rounded up to the next 100 ms. For example, a timeout
        // of 250 sleeps 3 times, about 300 ms. A timeout of 0 or less does not wait. After an
        // interrupt the flag is restored, so later sleeps return at once.
        for (int t = 0; t < timeout; t += 100) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            if (bisIn.available() > 0)
                return true;
        }
        return false;
    }

    @Override
    public boolean serverSideClosed() {
        // Always false for a session built on streams, since socket is null.
        return socket != null &&
                (socket.isClosed() || socket.isInputShutdown());
    }

    @Override
    public void setTracer(NedTracer tracer) {
        this.tracer = tracer;
    }

    // --------------------------------------------------------

    private boolean handleTelnetCmd() throws IOException {
        byte cmdbuf[] = new byte[4];
        if (readbuf[used] != IAC) {
            return true;
        }

        int j;
        int step = 3;
        for (j = used; j < last; j += step) {
            if (readbuf[j] != IAC) {
                used = j;
                bisOut.flush();
                return true;
            }
            byte command = j + 1 < last ? readbuf[j + 1] : 0;
            step = (command == WILL || command == WONT || command == DO
                    || command == DONT || command == SB) ? 3 : 2;
            if (j + step > last) {
                used = j;
                bisOut.flush();
                return false;
            }
            if (command == IAC) {
                used = j + 1;
                bisOut.flush();
                return true;
            }

            byte opt = step == 3 ? readbuf[j + 2] : 0;

            cmdbuf[0] = IAC;
            // The server offers to echo; the reply follows serverEcho.
            if (command == WILL && opt == ECHO) {
                cmdbuf[1] = this.serverEcho;
                cmdbuf[2] = ECHO;
                bisOut.write(cmdbuf, 0, 3);
            } else if ((command == DO) && (opt == ECHO)) {
                cmdbuf[1] = WONT;
                cmdbuf[2] = ECHO;
                bisOut.write(cmdbuf, 0, 3);
            } else if ((command == DO) && (opt == NAWS)) {
                cmdbuf[1] = WILL;
                cmdbuf[2] = NAWS;
                bisOut.write(cmdbuf, 0, 3);
            } else if ((command == DO) && (opt == NEWENVIRON) &&
                    username != null) {
                cmdbuf[1] = SB;
                cmdbuf[2] = opt;
                cmdbuf[3] = IS;
                bisOut.write(cmdbuf, 0, 4);
                cmdbuf[0] = VAR;
                bisOut.write(cmdbuf, 0, 1);
                bisOut.write(new String("USER").getBytes(), 0, 4);
                cmdbuf[0] = VALUE;
                bisOut.write(cmdbuf, 0, 1);
                bisOut.write(username.getBytes());
                cmdbuf[0] = IAC;
                cmdbuf[1] = SE;
                bisOut.write(cmdbuf, 0, 2);
            } else if (command == SB) {
                // The byte after SB and the option is needed to tell whether this is a SEND.
                if (j + 3 >= last) {
                    used = j;
                    bisOut.flush();
                    return false;
                }
                if (readbuf[j + 3] == SEND) {
                    int s;
                    // This scans for the closing IAC SE; s stops on its IAC.
                    for (s = j + 4;
                            s + 1 < last && (readbuf[s] != IAC ||
                                    readbuf[s + 1] != SE);
                            s++) {
                        // intentionally empty
                    }
                    // No closing IAC SE is in the buffer yet.
                    if (s + 1 >= last) {
                        used = j;
                        bisOut.flush();
                        return false;
                    }
                    j = s - 1;
                    if (opt == TERMINAL_TYPE) {
                        logDebug("expect SB terminal type");
                    } else if (opt == NEWENVIRON) {
                        cmdbuf[1] = SB;
                        cmdbuf[2] = opt;
                        cmdbuf[3] = IS;
                        bisOut.write(cmdbuf, 0, 4);
                        // Without a username, an empty IS list is still sent, so the server gets
                        // an answer.
                        if (username != null) {
                            cmdbuf[0] = VAR;
                            bisOut.write(cmdbuf, 0, 1);
                            bisOut.write(new String("USER").getBytes(), 0, 4);
                            cmdbuf[0] = VALUE;
                            bisOut.write(cmdbuf, 0, 1);
                            bisOut.write(username.getBytes());
                        }
                        cmdbuf[0] = IAC;
                        cmdbuf[1] = SE;
                        bisOut.write(cmdbuf, 0, 2);
                    }
                }
            } else if (command == WILL && opt == SUPPRESS_GO_AHEAD) {
                // ignore
            } else if (command == WONT && opt == SUPPRESS_GO_AHEAD) {
                // ignore
            } else if (command == DONT) {
                // ignore
            } else if (command == WONT) {
                // ignore
            } else if (command == WILL) {
                cmdbuf[1] = DONT;
                cmdbuf[2] = opt;
                bisOut.write(cmdbuf, 0, 3);
            } else if (command == DO) {
                cmdbuf[1] = WONT;
                cmdbuf[2] = opt;
                bisOut.write(cmdbuf, 0, 3);
            }
        }
        bisOut.flush();
        used = j;
        return true;
    }

    /**
     * Writes i as two bytes, high byte first, doubling any 0xff byte as telnet requires. For
     * example, 80 becomes 00 50, and 511 becomes 01 FF FF. Only the low 16 bits are sent.
     */
    private void putInt16(int i) throws IOException {
        byte hi = (byte) ((i >> 8) & 0xff);
        byte lo = (byte) (i & 0xff);
        byte cmd[] = new byte[4];
        int x = 0;
        cmd[x++] = hi;
        if (hi == IAC) {
            cmd[x++] = IAC;
        }
        cmd[x++] = lo;
        if (lo == IAC) {
            cmd[x++] = IAC;
        }
        bisOut.write(cmd, 0, x);
    }

    /**
     * Returns the next data byte sign-extended to int, except that an escaped 0xff data byte is
     * returned as 255. It returns IAC at end of stream, after
     * closing the session, and DONT when only telnet commands were consumed. NUL bytes are
     * skipped.
     */
    private int getChar() throws IOException {
        if (used >= last) {
            used = 0;
            // A read of 0 or -1 bytes is treated as end of stream.
            if ((last = bisIn.read(readbuf, 0, SZ)) <= 0) {
                close();
                return IAC; // eof
            }
        }
        if (readbuf[used] == IAC) {
            if (!handleTelnetCmd()) {
                // Keep the partial command at the start and read more after it.
                System.arraycopy(readbuf, used, readbuf, 0, last - used);
                last -= used;
                used = 0;
                int n = bisIn.read(readbuf, last, SZ - last);
                if (n <= 0) {
                    close();
                    return IAC; // eof
                }
                last += n;
                return DONT; // need more data
            }
            // If used reaches last, the buffer held only telnet commands.
            if (used == last) {
                return DONT; // need more data
            }
        }
        used++;
        if (readbuf[used - 1] == 0) {
            return getChar(); // ignore
        }
        return readbuf[used - 1] == IAC ? 0xff : readbuf[used - 1];
    }

    /**
     * currentCommand is not public, so it is reached by reflection. Any failure is wrapped in an
     * IOException.
     */
    private NedCmd workerCurrentCommand(NedWorker worker) throws IOException {
        try {
            Method method =
                    NedWorker.class.getDeclaredMethod("currentCommand");
            method.setAccessible(true);
            return (NedCmd) method.invoke(worker);
        } catch (Exception e) {
            throw new IOException(
                    "TelnetSession2.workerCurrentCommand() ERROR: "
                            + e.getMessage(),
                    e);
        }
    }

    /**
     * Output is written only when the developer/trace-connection setting is true.
     */
    private void logDebug(String msg) {
        if (nif != null
                && nif.getSettings().getBoolean("developer/trace-connection", false))
            nif.getLogger().getLogger(NedLogger.Type.TRACE).debug(msg);
    }
}
