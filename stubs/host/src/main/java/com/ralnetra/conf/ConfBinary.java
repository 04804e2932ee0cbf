// Part of the stand-in for the host application's API: a binary value, printed in base64.
package com.ralnetra.conf;

import java.util.Base64;

public class ConfBinary extends ConfValue {
    private final byte[] bytes;

    public ConfBinary(byte[] bytes) {
        this.bytes = bytes.clone();
    }

    public String toHexListString() {
        return ConfHexList.hex(bytes);
    }

    @Override
    public String toString() {
        return Base64.getEncoder().encodeToString(bytes);
    }
}
