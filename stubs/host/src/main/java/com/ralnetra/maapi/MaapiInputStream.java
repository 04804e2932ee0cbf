// Part of the stand-in for the host application's API: the text of saved config.
package com.ralnetra.maapi;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class MaapiInputStream extends InputStream {
    private final InputStream in;

    MaapiInputStream(String text) {
        this.in = new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public int read() throws IOException {
        return in.read();
    }
}
