// Part of the stand-in for the host application's API: an IPv6 prefix value ("2001:db8::/32").
package com.ralnetra.conf;

public class ConfIPv6Prefix extends ConfValue {
    private final String text;

    public ConfIPv6Prefix(String text) {
        this.text = ConfIPv4.prefix(text, 128, true);
    }

    @Override
    public String toString() {
        return text;
    }
}
