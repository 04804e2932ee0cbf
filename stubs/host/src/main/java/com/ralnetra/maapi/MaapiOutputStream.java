// Part of the stand-in for the host application's API: a stream of XML config, loaded into a
// transaction's tree (from the root) when it is closed.
package com.ralnetra.maapi;

import com.ralnetra.conf.ConfException;
import com.ralnetra.host.Formats;
import com.ralnetra.host.Store;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class MaapiOutputStream extends OutputStream {
    private final Store.Node root;
    private final ByteArrayOutputStream buf = new ByteArrayOutputStream();
    private final Socket socket = new Socket();
    private boolean closed;
    private String error;

    MaapiOutputStream(Store.Node root) {
        this.root = root;
    }

    @Override
    public void write(int b) throws IOException {
        if (closed) {
            throw new IOException("stream closed");
        }
        buf.write(b);
    }

    /** Loads what was written; a second close does nothing. */
    @Override
    public void close() throws IOException {
        if (closed) {
            return;
        }
        closed = true;
        try {
            Formats.loadXml(root, buf.toString(StandardCharsets.UTF_8));
        } catch (ConfException e) {
            error = e.getMessage();
        }
    }

    /** Whether all that was written has been loaded (so far) without error. */
    public boolean hasWriteAll() throws ConfException, IOException {
        return error == null;
    }

    public String getErrorString() {
        return error;
    }

    /** The socket the stream is written on; here one that is never connected. */
    public Socket getLocalSocket() {
        return socket;
    }
}
