// Part of the stand-in for the host application's API: an IPv6 address with a prefix length.
package com.ralnetra.conf;

public class ConfIPv6AndPrefixLen extends ConfValue {
    private final String text;

    public ConfIPv6AndPrefixLen(String text) {
        this.text = ConfIPv4.prefix(text, 128, true);
    }

    @Override
    public String toString() {
        return text;
    }
}
