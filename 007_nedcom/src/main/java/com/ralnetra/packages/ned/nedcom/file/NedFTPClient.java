/*
 * Moves config text to and from the device over FTP, reusing one FTPClient across calls. Both get
 * and put connect only when the client is not connected, log in only once per connection (tracked
 * by isLoggedIn), switch to binary and local passive mode, and then stream through the base
 * class's reader and writer helpers. close logs out and disconnects while ignoring I/O errors, so
 * it can be called whether or not any transfer ran.
 */
package com.ralnetra.packages.ned.nedcom.file;

import com.ralnetra.ned.NedWorker;
import com.ralnetra.packages.ned.nedcom.NedComCliBase;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

/**
 * File transfers using FTP
 */
public class NedFTPClient extends NedFileClient {

    private FTPClient client;
    /**
     * True only between a successful login and the next logout or new connection, so repeated get
     * or put calls on one connection skip the login.
     */
    private boolean isLoggedIn = false;

    NedFTPClient(NedComCliBase ned) {
        super(ned);
        client = new FTPClient();
    }

    private void newConnection(NedWorker worker, NedComCliBase ned) throws IOException {
        // A fresh connection always needs a fresh login.
        isLoggedIn = false;

        // Counts down from retryCount to 0, so there are retryCount + 1 attempts; with 3 that is
        // four tries.
        for (int retries = retryCount; retries >= 0; retries--) {
            ned.getLogger().info("Connecting to %s:%s [%d/%d]",
                    ned.ip.getHostAddress(), ned.port, 1 + retryCount - retries, retryCount);
            try {
                client.connect(ned.ip, ned.port);
                if (FTPReply.isPositiveCompletion(client.getReplyCode()))
                    return;
                // A non-positive reply disconnects and retries at once; only an exception waits
                // before the next try.
                client.disconnect();
            } catch (Exception e) {
                if (retries == 0)
                    throw new IOException(String.format("Failed to connect :: %s", e.getMessage()));
                // Extends the worker timeout by the connect timeout plus the wait in milliseconds,
                // e.g. 1 second gives 1000, so the sleep does not expire it.
                worker.setTimeout(ned.connectTimeout + waitTime * 1000);
                sleep(worker, waitTime);
            }
        }
        throw new IOException("Failed to connect");
    }

    @Override
    public String get(NedWorker worker, String file) throws IOException {
        // Throws IllegalArgumentException when worker or file is null.
        super.get(worker, file);

        BufferedReader reader = null;
        InputStream in = null;

        if (!client.isConnected())
            newConnection(worker, ned);

        if (!isLoggedIn) {
            if (!client.login(ned.ruser, ned.pass))
                throw new IOException("Failed to login");
            isLoggedIn = true;
        }

        try {

            client.setFileType(FTP.BINARY_FILE_TYPE);
            client.enterLocalPassiveMode();
            in = client.retrieveFileStream(file);
            // A null stream means the server refused the transfer, so its reply text becomes the
            // message.
            if (in == null) throw new IOException(client.getReplyString().trim());
            reader = new BufferedReader(new InputStreamReader(in));
            return get(worker, reader);

        } finally {
            if (reader != null) reader.close();
            if (in != null) in.close();
            // The transfer reply is only read after the stream is closed; a throw here replaces
            // the returned config.
            if (in != null && !client.completePendingCommand())
                throw new IOException("Failed to retrieve " + file);
        }
    }

    @Override
    public void put(NedWorker worker, String config, String file, String dir) throws IOException {
        super.put(worker, config, file, dir);

        BufferedWriter writer = null;
        OutputStream out = null;

        // "." stands for the current directory; any other dir is prefixed, e.g. "cfg" and "a.txt"
        // give "cfg/a.txt".
        if (!".".equals(dir))
            file = String.format("%s/%s", dir, file);

        if (!client.isConnected())
            newConnection(worker, ned);

        if (!isLoggedIn) {
            if (!client.login(ned.ruser, ned.pass))
                throw new IOException("Failed to login");
            isLoggedIn = true;
        }

        try {
            client.setFileType(FTP.BINARY_FILE_TYPE);
            client.enterLocalPassiveMode();
            out = client.storeFileStream(file);
            if (out == null) throw new IOException(client.getReplyString().trim());
            writer = new BufferedWriter(new OutputStreamWriter(out));
            put(worker, writer, config);

        } finally {
            if (writer != null) writer.close();
            if (out != null) out.close();
            // Same finishing step as in get, so a refused store is reported after the data is
            // written.
            if (out != null && !client.completePendingCommand())
                throw new IOException("Failed to store " + file);
        }
    }

    @Override
    public void close() {
        try {
            if (isLoggedIn) {
                // Cleared before logout, so a failed logout is not tried again on the next close.
                isLoggedIn = false;
                client.logout();
            }
        } catch (IOException ignore) {

        }
        try {
            if (client.isConnected())
                client.disconnect();
        } catch (IOException ignore) {

        }
    }
}
