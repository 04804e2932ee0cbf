/*
 * Wraps an sshj shell channel for line-oriented CLI use. The constructor starts a session on the
 * client, allocates a "dumb" PTY of the given size and opens a shell. The shell's input is wrapped
 * in a BufferedReader, and its output goes through a non-autoflushing PrintWriter. ready waits for
 * input on a helper thread so it can give up after a timeout. serverSideClosed and close delegate
 * to the session, and the rest hand out streams and route tracing and logging through the
 * NedInterface.
 */
package com.ralnetra.packages.ned.nedcom.ssh;

import com.ralnetra.ned.NedTracer;
import com.ralnetra.ned.NedWorker;
import com.ralnetra.ned.TraceBuffer;
import com.ralnetra.packages.ned.nedcom.NedInterface;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import net.schmizz.sshj.connection.channel.ChannelInputStream;
import net.schmizz.sshj.connection.channel.direct.Session;

/*  simple class used to communicate with the sshj SSH session
 */
public class NedSSHJSession implements NedSSHClient.CliSession
{
    private Session session;
    private NedSSHJClient sshClient;

    /**
     * Copied from the client once at construction.
     */
    private int readTimeout;

    private BufferedReader in;
    private PrintWriter out;
    private StringBuilder line;

    private NedTracer tracer = null;
    private TraceBuffer traceInBuf = null;

    private NedInterface nif;
    /**
     * The same stream the reader wraps, kept as a ChannelInputStream for the bounded wait in
     * ready.
     */
    private ChannelInputStream inStream;
    private String printlnMode = "ocrnl";
    private Session.Shell shell;

    //---------------------------------------------------------------------
    //
    //    PUBLIC METHODS
    //
    //---------------------------------------------------------------------

    NedSSHJSession(NedSSHJClient client, NedWorker worker, NedInterface ned, int width, int height)
        throws IOException
    {
        nif = ned;

        readTimeout = client.readTimeout;
        line = new StringBuilder();

        sshClient = client;
        session = sshClient.startSession();

        // A failure in PTY allocation or shell start closes the session before rethrowing, so no
        // half-open channel is left behind.
        try {
            session.allocatePTY("dumb", width, height, 0, 0, Collections.emptyMap());
            shell = session.startShell();
        } catch (IOException e) {
            close();
            throw e;
        }
        in = new BufferedReader(new InputStreamReader(shell.getInputStream()));
        // No autoflush, so callers must flush after writing a command.
        out = new PrintWriter(shell.getOutputStream(), false);
        inStream = (ChannelInputStream) shell.getInputStream();
    }

    /*
     * Returns true if there is data to be read,
     * waiting at most 'timeout' ms for it
     */
    public synchronized boolean ready(int timeout) throws IOException {
        boolean ready = false;
        // Buffered data answers at once. With nothing buffered and a timeout of 0 or 1 ms, the
        // method returns false without waiting.
        if (in.ready()) {
            ready = true;
        } else if (timeout > 1) {
            logDebug("ready(): waiting for new data");
            // Each call creates a fresh single-thread executor to run the blocking read, because
            // the read itself takes no timeout. Since the method is synchronized, only one such
            // wait runs per session at a time.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            Callable<Boolean> readCallable = new Callable<Boolean>() {

                @Override
                public Boolean call() throws Exception {
                    // zero read - just waits until there is something to
                    // be read or until end of stream
                    byte[] b = new byte[0];
                    inStream.read(b, 0, 0);
                    return true;
                }
            };

            Future<Boolean> future = executor.submit(readCallable);
            try {
                // For example, with timeout 500 and no data arriving, get throws TimeoutException
                // after 500 ms and ready stays false. An exception thrown by the read arrives as
                // ExecutionException and is also reported as false.
                ready = future.get(timeout, TimeUnit.MILLISECONDS);
            } catch (TimeoutException | ExecutionException e) {
                logDebug("ready(): timed out");
            } catch (InterruptedException e) {
                logDebug("ready(): got interrupted");
                // Restores the interrupt flag so the caller's thread still sees the interrupt.
                Thread.currentThread().interrupt();
            }
            // shutdownNow interrupts the helper thread even when its read is still blocked after a
            // timeout.
            executor.shutdownNow();
        }
        return ready;
    }

    public boolean serverSideClosed() {
        // Answers at once from sshj's open state, without waiting on the channel.
        return !session.isOpen();
    }


    public void close() {
        try {
            // Exceptions are swallowed and the field stays set, so repeated calls reach
            // session.close again.
            session.close();
        } catch(Exception ignore) {}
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
        // A null tracer also drops the input buffer, which turns the append and flush methods into
        // no-ops.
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

    public void logInfo(String msg) {
        nif.getLogger().info(msg);
    }

    public void logDebug(String msg) {
        // Emits only when developer/trace-connection is true, at info level on the main logger.
        if (nif.getSettings().getBoolean("developer/trace-connection", false))
            nif.getLogger().info(msg);
    }

    public String getTermPrintlnMode() {
        return printlnMode;
    }

    public void setTermPrintlnMode(String mode) {
        printlnMode = (mode!=null)? mode : "ocrnl";
    }

    @Override
    public InputStream getInputStream() {
        // This is the shell stream that in also wraps, so direct reads skip any bytes the
        // BufferedReader has already buffered.
        return shell.getInputStream();
    }

    @Override
    public InputStream getErrorStream() {
        // Error output comes from the shell's separate stderr stream.
        return shell.getErrorStream();
    }

    @Override
    public OutputStream getOutputStream() {
        return shell.getOutputStream();
    }
}
