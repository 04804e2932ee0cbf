/*
 * Defines the SSH client contract used by the NED code, with nested contracts for an interactive
 * CLI session, file transfer, keyboard-interactive answers and raw subsystems. The static
 * createClient picks an implementation: first a custom class supplied by the NedInterface, then
 * the sshj or Ganymed client, depending on the classpath and the connection/ssh/client setting.
 * clone copies a client through its copy constructor. connectRemoteCliSession shows the call order
 * a client needs: connect, authenticate, createSession, then register both session and client on
 * the ned. Every CliSession expect overload funnels into one five-argument method, which reads
 * characters into the shared buffer from getLine and leaves unmatched text there for the next
 * call.
 */
package com.ralnetra.packages.ned.nedcom.ssh;

import com.ralnetra.ned.NedExpectResult;
import com.ralnetra.ned.NedWorker;
import com.ralnetra.ned.SSHSessionException;
import com.ralnetra.packages.ned.nedcom.NedInterface;
import com.ralnetra.packages.ned.nedcom.NedSettings;
import com.ralnetra.packages.ned.nedcom.NedTelnetSession;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.SocketException;
import java.nio.charset.Charset;
import java.security.PublicKey;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implementations reached through createClient's custom path need a public (NedWorker,
 * NedInterface) constructor, and clone needs a public constructor taking the implementation's own
 * class.
 */
public interface NedSSHClient {

    /*
     * Supported authentication methods
     */
    static final String AUTH_PUBLIC_KEY = "pubkey";
    static final String AUTH_PASSWORD = "password";
    static final String AUTH_KEYBOARD_INTERACTIVE = "keyboard-interactive";
    static final String AUTH_NONE = "none";
    static final String AUTH_HOSTBASED = "host-based";

    /*
     *  Unspecified: implementation specific
     *  MODE_OCRNL is '\n'
     *  MODE_ONOCR is '\r\n'
     *  MODE_ONLRET is '\r'
     */
    interface CliSession extends com.ralnetra.ned.CliSession {
        /*
         * Line termination modes used by println.
         */
        static final String MODE_OCRNL = "ocrnl";
        static final String MODE_ONOCR = "onocr";
        static final String MODE_ONLRET = "onlret";

        /**
         * Used as the timeout by every expect overload that takes none, and also to pace the
         * worker keep-alive inside expect.
         */
        int getReadTimeout();
        void setReadTimeout(int readTimeout);
        BufferedReader getReader();
        PrintWriter getWriter();
        /**
         * Must return the same StringBuilder on every call: expect deletes matched text from it
         * and leaves the rest there, so input left over from one expect is matched by the next.
         */
        StringBuilder getLine();
        void trace(String s, String dir);
        void traceInBufAppend(String s);
        void traceInBufFlush();
        void logInfo(String s);
        void logDebug(String s);
        /**
         * expect treats a false result as a read timeout and throws; the timeout value is passed
         * through unchanged from expect.
         */
        boolean ready(int timeout) throws IOException;
        InputStream getInputStream();
        InputStream getErrorStream();
        OutputStream getOutputStream();
        String getTermPrintlnMode();
        void setTermPrintlnMode(String mode);

        /**
         * Checks readiness with a timeout of 1, in whatever unit ready(int) uses.
         */
        default boolean ready() throws IOException {
            return ready(1);
        }

        /**
         * Overloads without an include flag pass false, so the matched text is left out of the
         * returned buffer; overloads without a timeout use getReadTimeout.
         */
        default String expect(String str) throws SSHSessionException, IOException {
            return expect(str, false, getReadTimeout());
        }
        default String expect(Pattern p) throws SSHSessionException, IOException {
            return expect(p, false, getReadTimeout());
        }
        @Override
        default String expect(String str, NedWorker worker) throws SSHSessionException, IOException {
            return expect(str, false, getReadTimeout(), worker);
        }
        default String expect(Pattern p, NedWorker worker) throws SSHSessionException, IOException {
            return expect(p, false, getReadTimeout(), worker);
        }

        /**
         * Wait for the supplied string. Return what we got
         */
        default String expect(String str, int timeout) throws SSHSessionException,
                                                              IOException {
            return expect(str, false, timeout);
        }
        default String expect(String str, int timeout, NedWorker worker) throws SSHSessionException,
                                                                                 IOException {
            return expect(str, false, timeout, worker);
        }

        default String expect(String str, boolean include, int timeout) throws SSHSessionException,
                                                                               IOException {
            // The string is compiled as a regular expression, so characters such as $, ( or * act
            // as regex syntax rather than literal text; an invalid expression throws
            // PatternSyntaxException.
            Pattern p  = Pattern.compile(str);
            return expect(p, include, timeout);

        }
        default String expect(Pattern p, boolean include, int timeout) throws SSHSessionException,
                                                                              IOException {
            // Wraps the single pattern in an array and keeps only the result's text, dropping the
            // index of the matching pattern.
            NedExpectResult res = expect(new Pattern[] {p}, include, timeout);
            return res.getText();
        }

        /**
         * Will wait for one of the patterns in the list of strings supplied.
         * Returning which one matched as well as what we got.
         */

        default NedExpectResult expect(String [] str) throws SSHSessionException, IOException {
            return expect(str, false, getReadTimeout());
        }

        default NedExpectResult expect(Pattern[] p) throws SSHSessionException, IOException {
            return expect(p, false, getReadTimeout());
        }

        default NedExpectResult expect(String [] str, boolean include, int timeout) throws SSHSessionException, IOException {
            // Each string is compiled in order, so index i in the result refers to str[i]; an
            // empty array leaves nothing that can match, and expect waits until timeout or end of
            // stream.
            Pattern [] p = new Pattern[str.length];
            for (int i = 0; i < str.length ; i++) {
                p[i] = Pattern.compile(str[i]);
            }
            return expect(p, include, timeout);
        }
        @Override
        default NedExpectResult expect(Pattern[] p, boolean include, int timeout) throws SSHSessionException, IOException {
            // Without a full flag the patterns are matched with find, anywhere in the current
            // line.
            return expect(p, include, timeout, false);
        }


        default String expect(String str, boolean include, int timeout,
                                   NedWorker worker) throws SSHSessionException,
                                                            IOException {
            Pattern p = Pattern.compile(str);
            return expect(p, include, timeout, worker);
        }

        default String expect(Pattern p, boolean include, int timeout,
                              NedWorker worker) throws SSHSessionException,
                                                       IOException {
            NedExpectResult res = expect(new Pattern[] {p}, include, timeout, worker);
            return res.getText();
        }

        @Override
        default NedExpectResult expect(String[] str,
                                        NedWorker worker) throws SSHSessionException,
                                                                 IOException {
            return expect(str, false, getReadTimeout(), worker);
        }

        @Override
        default NedExpectResult expect(Pattern[] p,
                                        NedWorker worker) throws SSHSessionException,
                                                                 IOException {
            return expect(p, false, getReadTimeout(), worker);
        }


        default NedExpectResult expect(String[] str,
                                            boolean include,
                                            int timeout,
                                            NedWorker worker) throws SSHSessionException,
                                                                     IOException {
            Pattern [] p = new Pattern[str.length];
            for (int i = 0; i < str.length ; i++) {
                p[i] = Pattern.compile(str[i]);
            }
            return expect(p, include, timeout, worker);
        }

        @Override
        default NedExpectResult expect(Pattern[] p,
                                            boolean include,
                                            int timeout,
                                            NedWorker worker) throws SSHSessionException,
                                                                     IOException {
            return expect(p, include, timeout, false, worker);
        }

        default NedExpectResult expect(Pattern[] p,
                                            boolean include,
                                            int timeout,
                                            boolean full) throws SSHSessionException,
                                                                 IOException {
            // A null worker turns off the keep-alive calls to setTimeout during the wait.
            return expect(p, include, timeout, full, null);
        }

        default String expect(String str,
                              boolean include,
                              boolean full,
                              int timeout) throws IOException,
                                                  SSHSessionException {
            return expect(str, include, full, timeout, null);
        }

        default String expect(String str,
                              boolean include,
                              boolean full,
                              int timeout,
                              NedWorker worker) throws SSHSessionException,
                                                       IOException {
            Pattern p = Pattern.compile(str);
            NedExpectResult res = expect(new Pattern[] {p}, include, timeout, full, worker);
            return res.getText();
        }

        /**
         * Will match against a pattern, expect -ex equivalent.
         * If full is true, the string must full match.
         * Otherwise matching anywhere within the string.
         * Regardless of full, anchors (^ and $) are allowed.
         *
         * Throws a SSHSessionException if no input arrives within
         * timeout ms, or on end of stream.
         */
        default NedExpectResult expect(Pattern[] p,
                                            boolean include,
                                            int timeout,
                                            boolean full,
                                            NedWorker worker) throws SSHSessionException,
                                                                     IOException {
            // Collects the complete lines read before the match, plus the matched text itself when
            // include is true; this becomes the result's text.
            StringBuilder buffer = new StringBuilder();
            StringBuilder line = getLine();
            Reader in = getReader();
            int c;
            int i = 0;
            int end = 0;
            long time;
            long lastTime = System.currentTimeMillis();
            boolean hit = false;
            String linestr;

            // Text already held in the line buffer is tested first, without reading, so a second
            // prompt that arrived with the first is matched without blocking.
            linestr = line.toString();
            // Patterns are tried in array order and the first one that matches wins, even if a
            // later pattern matches earlier in the text; i is then that pattern's index.
            for (i = 0 ; i < p.length ; i++) {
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
                // Everything up to the end of the match is consumed. For example, with line "abc#
                // def" and pattern "#", end is 4, matching is "abc#" and the line keeps " def".
                // Here buffer is still empty, so the text is "" unless include is set.
                String matching = line.subSequence(0, end).toString();
                trace(matching, "in");
                logDebug(String.format("expect HIT %s", matching));

                if (include) {
                    buffer.append(matching);
                }
                line.delete(0, end);
                return new NedExpectResult(i, buffer.toString(), matching);
            }

            for (;;) {
                // kick the NED/NSO worker every 0.5*ReadTimeout ms to avoid NSO
                // initiating disconnect
                time = System.currentTimeMillis();

                // Keep-alive: with a read timeout of 20000, the worker's timeout is refreshed once
                // more than 10000 ms have passed since entry or since the last refresh.
                if ((time - lastTime) > 0.5*getReadTimeout() && worker != null) {

                    lastTime = time;
                    worker.setTimeout(getReadTimeout());
                }

                // A timeout of zero or less skips the readiness check, so the read below blocks
                // until data or end of stream.
                if (timeout > 0 && !ready(timeout)) {
                    String after;
                    StringBuilder msg;
                    traceInBufFlush();
                    // Counts from entry or from the last keep-alive, in whole seconds by integer
                    // division; 9500 ms reports "9".
                    after = Long.toString((System.currentTimeMillis() - lastTime)/1000);
                    msg = new StringBuilder("read timeout after "+after+" seconds");
                    if (buffer.length() > 0)
                        line.insert(0,buffer.toString());
                    if (line.length() > 0)
                        msg.append(", blocked on "+ line.toString());
                    msg.append(" when waiting for");

                    for (i = 0 ; i < p.length ; i++) {
                        if (i>0) msg.append(" |");
                        msg.append(" " + p[i].toString());
                    }
                    throw new SSHSessionException(0,
                                                  msg.toString());
                }
                // End of stream is reported with code 1, a timeout with code 0.
                if ((c = in.read()) == -1) {
                    traceInBufFlush();
                    throw new SSHSessionException(1,
                                                  "read eof");
                }

                line.append((char) c);

                // Reads on while more input is immediately available, stopping right after a
                // carriage return or newline so each line is tested on its own; c ends up as the
                // last character read, or -1.
                while (in.ready() && c != '\n' && c != '\r') {
                    /*
                     * Treat streams of non newline chars all together...
                     */
                    if ((c = in.read()) == -1) {
                        break;
                    }
                    line.append((char) c);
                }

                linestr = line.toString();
                // A line holding only a single CR or LF is not tested, so a lone terminator cannot
                // satisfy a pattern such as ^$. With "foo\r\n", "foo\r" is tested first, then "\n"
                // alone is skipped.
                if (linestr.length() > 1 || (c != '\n' && c != '\r')) {
                    // Matching runs on the whole partial line, so a prompt with no line ending,
                    // such as "Password: ", can match as soon as it arrives; with full set the
                    // pattern must also cover any trailing CR or LF.
                    for (i = 0 ; i < p.length ; i++) {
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
                    traceInBufFlush();
                    String matching = line.subSequence(0, end).toString();
                    trace(matching, "in");
                    logDebug(String.format("expect HIT: %s", matching));

                    if (include) {
                        buffer.append(matching);
                    }
                    line.delete(0, end);
                    return new NedExpectResult(i, buffer.toString(), matching);
                }

                // An unmatched line that ends in CR or LF is moved into the buffer and cleared, so
                // patterns never match across line boundaries; an unmatched partial line stays and
                // grows with the next read.
                if (c == '\n' || c == '\r') {
                    logDebug(String.format("expect: %s", line.toString()));
                    traceInBufAppend(line.toString());
                    buffer.append(line);
                    line.setLength(0);
                }
            }
        }

        default void print(int iVal) {
            // The int is written as its decimal text, with no line ending.
            print(Integer.toString(iVal));
        }

        @Override
        default void print(String s) {
            // Each print is traced and then flushed at once, so the remote side gets the text
            // without waiting for later output.
            trace(s, "out");
            getWriter().print(s);
            flush();
        }

        default void println(int iVal) {
            println(Integer.toString(iVal));
        }

        @Override
        default void println(String s) {
            // getTermPrintlnMode must not return null, because a switch on a null String throws
            // NullPointerException.
            switch (getTermPrintlnMode()) {
                case NedSSHClient.CliSession.MODE_OCRNL:
                    print(s + "\n");
                    break;
                case NedSSHClient.CliSession.MODE_ONOCR:
                    print(s + "\r\n");
                    break;
                case NedSSHClient.CliSession.MODE_ONLRET:
                    print(s + "\r");
                    break;
                default:
                    trace(s, "out");
                    // PrintWriter.println ends the line with the platform line separator rather
                    // than a fixed sequence.
                    getWriter().println(s);
                    flush();
            }
        }

        @Override
        default void flush() {
            getWriter().flush();
        }
    }

    /*
     * File transfer over the ssh connection (SFTP or SCP)
     */
    interface SecureFileTransfer {
        /**
         * These option setters do nothing by default, so implementations that lack the option
         * silently ignore it.
         */
        default void setPreserveAttributes(boolean preserveAttributes) {
        }

        default void setRecursiveMode(boolean recursive) {
        }

        default void setProtocolVersion(int protocolVersion) {
        }

        String get(String file) throws IOException;

        void put(String buffer, String file, int mode) throws IOException;

        default void put(String buffer, String file) throws IOException {
            // Writes with octal mode 0644: read and write for the owner, read only for group and
            // others.
            put(buffer, file, 0644);
        }
    }
    /*
     * Convenience single method for answering keyboard-interactive prompts.
     */
    interface KeyBoardInteractiveResponder {
        /**
         * Gets the username, the server's instruction and a single prompt, and returns the text
         * sent back as the answer.
         */
        String respond(String username, String instruction, String prompt);
    }


    interface Subsystem {
        InputStream getInputStream();

        OutputStream getOutputStream();

        boolean isOpen();

        boolean isEof();

        void close() throws IOException;
    }
    /*
     * ssh factory / boilerplate methods
     */
    static NedSSHClient createClient(NedWorker worker, NedInterface ned) throws IOException {
        // A custom client class from the NedInterface takes precedence over both built-in clients.
        boolean useSSHJClient = false;
        Class <?> cl = ned.getCustomSSHClientClass();
        // reify a selected custom class
        if (cl != null) {
            try {
                Class<?>[] paramTypes = new Class<?>[]{NedWorker.class,
                                                       NedInterface.class};
                // getConstructor finds only a public constructor whose parameter types are exactly
                // NedWorker and NedInterface; any reflection failure is rethrown as an IOException
                // naming the class.
                Constructor<?> constructor = cl.getConstructor(paramTypes);

                return (NedSSHClient) constructor.newInstance(worker, ned);
            }
            catch (NoSuchMethodException
                   | InstantiationException
                   | IllegalAccessException
                   | InvocationTargetException e) {
                throw new IOException(String.format("failed calling constructor for custom ssh client class %s: %s",
                                                    cl.getName(),
                                                    e.getMessage()),
                                      e);
            }
        }
        // use sshj if available, unless ganymed is configured
        try {
            // Only checks whether the sshj class is on the classpath. If it is missing,
            // useSSHJClient stays false and the Ganymed client is used.
            cl = Class.forName("net.schmizz.sshj.SSHClient");
            NedSettings nedSettings = ned.getSettings();
            // The setting defaults to "sshj", and only the exact value "ganymed" picks the Ganymed
            // client; any other value keeps sshj.
            useSSHJClient = !"ganymed".equals(nedSettings.getString("connection/ssh/client", "sshj"));
        }
        catch (ClassNotFoundException ignore) {}
        if (!useSSHJClient)
            return new NedSSHGanymedClient(worker, ned);
        else
            return new NedSSHJClient(worker, ned);
    }

    static NedSSHClient clone(NedSSHClient original) throws IOException {
        Class <?> cl = original.getClass();
        try {
            // The copy constructor must be public and take exactly the runtime class; one declared
            // with a superclass parameter is not found by getConstructor.
            Class<?>[] paramTypes = new Class<?>[] {cl};
            Constructor<?> constructor = cl.getConstructor(paramTypes);

            return (NedSSHClient) constructor.newInstance(cl.cast(original));
        }
        catch (NoSuchMethodException
               | InstantiationException
               | IllegalAccessException
               | InvocationTargetException e) {
            throw new IOException(String.format("failed calling copy constructor for ssh client class %s: %s",
                                                cl.getName(),
                                                e.getMessage()),
                                  e);
        }
    }

    /**
     * A plain client is not forwarded and has no intermediate client; forwarding implementations
     * override both methods.
     */
    default boolean isForwarded() {
        return false;
    }

    default NedSSHClient getViaClient() {
        return null;
    }

    String getProviderName();

    void connect() throws IOException;

    void connect(int connectTimeout, int readTimeout) throws IOException;

    void connect(int connectTimeout, int readTimeout, InetAddress localAddress, int localPort) throws IOException;

    /**
     * Forwarding, telnet tunnelling and proxy authentication all throw by default, so only clients
     * that override them can reach hosts through another client.
     */
    default NedSSHClient connectRemoteSSH(boolean hostKeyVerification, String remoteHost, int remotePort) throws IOException {
        throw new IOException("forwarding not supported");
    }

    default NedTelnetSession connectRemoteTelnet(String remoteHost, int remotePort) throws IOException {
        throw new IOException("forwarding not supported");
    }

    default com.ralnetra.ned.CliSession connectRemoteCliSession(NedInterface ned, int width, int height) throws IOException {
        // Connects with the ned's connect timeout and a read timeout of 0, then authenticates
        // before any session is opened, since createSession comes later in this sequence.
        connect(ned.getConnectTimeout(), 0);
        authenticate();
        // Each line of the connection info is written to the ned's trace as its own info entry.
        for (String msg : getConnectionInfo().split("\n"))
            ned.getTrace().info(msg);
        
        NedSettings ns = ned.getSettings();
        String termPrintlnMode = ns.getString("connection/terminal/println-mode", "default");
        // -1 means no preference: width becomes 200 columns and height 24 rows; any other value,
        // including 0, is passed through unchanged.
        width = width == -1 ? 200 : width; // caller may choose -1, assign sensible default...
        height = height == -1 ? 24 : height;
        CliSession session = createSession(width, height);
        // The println mode is set before the session is handed to the ned, so the first println
        // already uses the configured line ending.
        session.setTermPrintlnMode(termPrintlnMode);
        // Both the session and this client are registered on the ned, so later ned code can reach
        // them without the returned value.
        ned.setSession(session);
        ned.setNedSSHClient(this);

        return session;
    }

    String getConnectionInfo();

    String getSocketInfo();

    void disableHostKeyVerification();

    void setRemoteCharset(Charset charset);

    void setupKeyBoardInteractive(KeyBoardInteractiveResponder responder);

    void authenticate() throws IOException;

    void authenticate(String[] methods) throws IOException;

    void authenticate(String[] methods, String username, String password) throws IOException;
    
    default void proxyAuthenticate() throws IOException{
        throw new IOException("forwarding not implemented");
    }

    void close() throws IOException;

    boolean isConnected();

    boolean isAuthenticated();

    void useCompression() throws IOException;

    void setTrafficClass(int trafficClass) throws SocketException;

    SecureFileTransfer createSFTP() throws IOException;

    SecureFileTransfer createSCP() throws IOException;

    Subsystem createSubsystem(String subsystem) throws IOException;

    CliSession createSession() throws IOException;

    CliSession createSession(int width, int height) throws IOException;

    /*
     * Default: no public key parsing support
     */
    default PublicKey createPublicKey(byte[] keyBlob) {
        // Returns null for every key blob unless an implementation overrides this method to parse
        // keys.
        return null;
    }
}
