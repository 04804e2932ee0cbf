package com.ralnetra.packages.ned.nedcom.file;

import com.ralnetra.ned.NedWorker;
import com.ralnetra.packages.ned.nedcom.NedComCliBase;
import com.ralnetra.packages.ned.nedcom.NedLogger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;

/**
 * This is an abstract class to handle file transfers to/from
 * device using a protocol other than the CLI connection.
 */
public abstract class NedFileClient {

    protected static final String BAD_ARGS = "Bad arguments";
    protected NedComCliBase ned;
    protected NedLogger log;
    protected int retryCount;
    protected int waitTime;

    public NedFileClient(NedComCliBase ned) {
        // Defaults: 3 retries, 1 second between attempts.
        retryCount = 3;
        waitTime = 1;
        if (ned == null)
            throw new IllegalArgumentException(BAD_ARGS);
        this.ned = ned;
        this.log = ned.getLogger();
    }

    /**
     * The worker is unused. On interrupt, the interrupt flag is restored and the sleep ends early.
     */
    protected void sleep(NedWorker worker, long seconds) {
        try {
            Thread.sleep(1000 * seconds);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Every line is re-terminated with CRLF, whatever the source used. For example, "a\nb" becomes
     * "a\r\nb\r\n". The logged count is characters, not bytes.
     */
    protected String get(NedWorker worker, BufferedReader reader) throws IOException {
        String config;
        String line;
        final StringBuilder out = new StringBuilder();

        while ((line = reader.readLine()) != null) {
            out.append(line + "\r\n");
        }

        config = out.toString();
        this.log.debug("transferred %d bytes from %s:%d", config.length(), ned.ip, ned.port);
        return config;
    }

    /**
     * Neither flushes nor closes the writer; the caller does that.
     */
    protected void put(NedWorker worker, BufferedWriter writer, String config) throws IOException {
        writer.write(config);
        this.log.debug("transferred %d bytes to %s:%d", config.length(), ned.ip, ned.port);
    }

    /**
     * waitTime is in seconds.
     */
    public void setConnectRetry(int retryCount, int waitTime) {
        this.retryCount = retryCount;
        this.waitTime = waitTime;
    }

    /**
     * Sends config data to a file
     *
     * @param worker Most recent worker
     * @param config Config to send to device
     * @param file   File to write to in the device
     * @throws IOException If something bad happen
     */
    public void put(NedWorker worker, String config, String file) throws IOException {
        this.put(worker, config, file, ".");
    }

    /**
     * Sends config data to a file
     *
     * @param worker Most recent worker
     * @param config Config to send to device
     * @param file   File to write to in the device
     * @param dir    Target directory
     * @throws IOException If something bad happen
     */
    public void put(NedWorker worker, String config, String file, String dir) throws IOException {
        // Only validates the arguments. Subclasses call this first, then do the transfer.
        if (worker == null || file == null || config == null || dir == null)
            throw new IllegalArgumentException(BAD_ARGS);
    }

    /**
     * Fetch config from file
     *
     * @param worker Most recent worker
     * @param file   File to fetch
     * @return Config data
     * @throws IOException If something bad happen
     */
    public String get(NedWorker worker, String file) throws IOException {
        // Only validates the arguments and returns an empty string. Subclasses do the actual
        // fetch.
        if (worker == null || file == null)
            throw new IllegalArgumentException(BAD_ARGS);
        return "";
    }

    /**
     * Close open channel or session
     */
    abstract public void close();
}
