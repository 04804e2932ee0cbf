// Part of the stand-in for the host application's API: a hex-string value ("0a:ff").
package com.ralnetra.conf;

public class ConfHexString extends ConfValue {
    private final byte[] bytes;

    public ConfHexString(String text) {
        this.bytes = ConfHexList.unhex(text);
    }

    @Override
    public String toString() {
        return ConfHexList.hex(bytes);
    }
}
