// Part of the stand-in for the host application's API: a dotted-quad value.
package com.ralnetra.conf;

public class ConfDottedQuad extends ConfValue {
    private final byte[] quad;

    public ConfDottedQuad(String text) {
        this.quad = ConfIPv4.parse(text);
    }

    @Override
    public String toString() {
        return ConfIPv4.print(quad);
    }
}
