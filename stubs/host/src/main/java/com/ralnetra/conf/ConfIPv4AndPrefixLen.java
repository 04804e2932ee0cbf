// Part of the stand-in for the host application's API: an IPv4 address with a prefix length.
package com.ralnetra.conf;

public class ConfIPv4AndPrefixLen extends ConfValue {
    private final String text;

    public ConfIPv4AndPrefixLen(String text) {
        this.text = ConfIPv4.prefix(text, 32, false);
    }

    @Override
    public String toString() {
        return text;
    }
}
