/*
 * Wraps one interactive shell channel on a Ganymed SSH connection for line-oriented CLI use. The
 * constructor opens a session from the client, requests a "dumb" PTY of the given size and starts
 * a shell. It then wraps stdout in a BufferedReader and stdin in a non-autoflushing PrintWriter.
 * ready and serverSideClosed poll the channel's condition flags, and close tears the session down.
 * The other methods hand out the streams and send tracing and debug logging through the
 * NedInterface's device id and settings.
 */
package com.ralnetra.packages.ned.nedcom.ssh;

import ch.ethz.ssh2.ChannelCondition;
import ch.ethz.ssh2.Session;

import com.ralnetra.ned.NedTracer;
import com.ralnetra.ned.NedWorker;
import com.ralnetra.ned.TraceBuffer;
import com.ralnetra.packages.ned.nedcom.NedInterface;
import com.ralnetra.packages.ned.nedcom.NedLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;

/*  simple class used to communicate with the session provided by NedSSHGanymedClient
 */
public class NedSSHGanymedSession implements NedSSHClient.CliSession
{
    private Session session= null;
    private NedSSHGanymedClient sshClient;

    private NedInterface nif;
    private NedLogger log;

    /**
     * Copied from the client once at construction, so later changes on the client are not seen
     * here.
     */
    protected int readTimeout = 0;

    private InputStream is = null;
    private OutputStream os = null;

    private BufferedReader in = null;
    private PrintWriter out = null;
    private StringBuilder line;

    private NedTracer tracer = null;
    private TraceBuffer traceInBuf = null;

    /**
     * setTermPrintlnMode falls back to this "ocrnl" default when given null.
     */
    private String printlnMode = "ocrnl";

    //---------------------------------------------------------------------
    //
    //    PUBLIC METHODS
    //
    //---------------------------------------------------------------------

    NedSSHGanymedSession(NedSSHGanymedClient client, NedWorker worker, NedInterface ned, int width, int height)
        throws IOException
    {
        sshClient = client;
        nif = ned;
        log = ned.getLogger();

        readTimeout = client.readTimeout;
        line = new StringBuilder();
        session = sshClient.startSession();

        // If the PTY or shell request fails, the session is closed before the exception
        // propagates, so a failed constructor leaves no half-open channel.
        try {
            session.requestPTY("dumb", width, height, 0, 0, null);
            session.startShell();
        } catch (IOException e) {
            close();
            throw e;
        }
        is = session.getStdout();
        os = session.getStdin();
        in = new BufferedReader(new InputStreamReader(is));
        // autoFlush is false, so callers must flush() after writing a command before waiting for
        // the reply.
        out = new PrintWriter(os, false);
    }

    /*
     * Returns true if there is data to be read, or if any
     * session condition occurs before 'timeout' runs out.
     */
    public synchronized boolean ready(int timeout) throws IOException {
        // Data already held by the reader answers at once without touching the channel.
        if (in.ready())
            return true;

        // Check the condition
        int condition = session.waitForCondition(-1, timeout);

        // A mask of -1 wakes on any flag, so EOF or CLOSED also return true and the next read must
        // handle end of stream. Only a result with the TIMEOUT bit set means nothing happened
        // within timeout ms.
        if ((condition & ChannelCondition.TIMEOUT) == ChannelCondition.TIMEOUT) {
            return false;
        }
        return true;
    }

    public boolean serverSideClosed()
    {
        //check condition of session
        int condition = ChannelCondition.EOF
                | ChannelCondition.CLOSED
                | ChannelCondition.TIMEOUT;
        // Waits 1 ms for EOF, CLOSED or TIMEOUT. An idle live channel returns only TIMEOUT and
        // yields false. Any other result, or an IOException from the wait, counts as closed.
        try {
            condition = session.waitForCondition(condition, 1L);
        } catch (IOException e) {
            return true;
        }
        if ((condition & ChannelCondition.TIMEOUT) == ChannelCondition.TIMEOUT) {
            return false;
        }
        return true;
    }

    public void close() {
        try {
            // Setting session to null after closing makes repeated close calls no-ops; any
            // exception from closing is swallowed.
            if (session!=null) {
                logDebug("closing NedSSHGanymedSession");
                session.close();
                session=null;
            }
        } catch(Exception ignore) { }
    }

    private NedWorker getWorker()
    {
        NedWorker worker = null;
        try {
            // Yields null when the current thread is not a NedWorker, because the failed cast is
            // caught.
            worker = (NedWorker)Thread.currentThread();
        } catch (Exception ignore) { }
        return worker;
    }

    public int getReadTimeout() {
        return this.readTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public BufferedReader getReader() {
        return this.in;
    }

    public PrintWriter getWriter() {
        return this.out;
    }

    public StringBuilder getLine() {
        return line;
    }

    public void setTracer(NedTracer tracer)  {
        this.tracer = tracer;
        // A null tracer also drops the input buffer, which turns the append and flush methods
        // below into no-ops.
        traceInBuf = (tracer != null)
                ? new TraceBuffer(100, "in", nif.getDeviceId())
                : null;
    }

    public void trace(String msg, String direction)  {
        if (tracer != null)
            tracer.trace(msg, direction, nif.getDeviceId());
    }

    public void traceInBufAppend(String msg)  {
        if (tracer != null && traceInBuf != null) {
            traceInBuf.append(tracer, msg);
        }
    }

    public void traceInBufFlush() {
        if (tracer != null && traceInBuf != null) {
            traceInBuf.flush(tracer);
        }
    }

    /* logging */
    public void logInfo(String msg) {
        log.info(msg);
    }

    public void logDebug(String msg) {
        // Emits only when developer/trace-connection is true, and writes to the TRACE logger
        // rather than to log.
        if (nif.getSettings().getBoolean("developer/trace-connection", false))
            nif.getLogger().getLogger(NedLogger.Type.TRACE).debug(msg);
    }

    public String getTermPrintlnMode() {
        return printlnMode;
    }

    public void setTermPrintlnMode(String mode) {
        printlnMode = (mode == null) ? "ocrnl" : mode;
    }

    @Override
    public InputStream getInputStream() {
        // This raw stream is also wrapped by in, so reading it directly skips any bytes the
        // BufferedReader has already buffered.
        return is;
    }

    @Override
    public InputStream getErrorStream() {
        // Returns the same stdout stream as getInputStream.
        return is;
    }

    @Override
    public OutputStream getOutputStream() {
        return os;
    }

}
