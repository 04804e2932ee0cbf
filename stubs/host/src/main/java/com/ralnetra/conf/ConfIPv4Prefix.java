// Part of the stand-in for the host application's API: an IPv4 prefix value ("10.0.0.0/8").
package com.ralnetra.conf;

public class ConfIPv4Prefix extends ConfValue {
    private final String text;

    public ConfIPv4Prefix(String text) {
        this.text = ConfIPv4.prefix(text, 32, false);
    }

    @Override
    public String toString() {
        return text;
    }
}
