// Part of the stand-in for the host application's API: an IPv4 address value.
package com.ralnetra.conf;

public class ConfIPv4 extends ConfValue {
    private final byte[] addr;

    public ConfIPv4(String text) {
        this.addr = parse(text);
    }

    static byte[] parse(String text) {
        String[] parts = text.split("\\.", -1);
        if (parts.length != 4) {
            throw new IllegalArgumentException("not an IPv4 address: " + text);
        }
        byte[] b = new byte[4];
        for (int i = 0; i < 4; i++) {
            if (!parts[i].matches("\\d{1,3}") || Integer.parseInt(parts[i]) > 255) {
                throw new IllegalArgumentException("not an IPv4 address: " + text);
            }
            b[i] = (byte) Integer.parseInt(parts[i]);
        }
        return b;
    }

    static String print(byte[] b) {
        return (b[0] & 0xff) + "." + (b[1] & 0xff) + "." + (b[2] & 0xff) + "." + (b[3] & 0xff);
    }

    /** "address/length" checked with the address parser and a length of at most max. */
    static String prefix(String text, int max, boolean v6) {
        int i = text.indexOf('/');
        if (i < 0 || !text.substring(i + 1).matches("\\d{1,3}")
            || Integer.parseInt(text.substring(i + 1)) > max) {
            throw new IllegalArgumentException("not an address and prefix length: " + text);
        }
        String addr = v6 ? ConfIPv6.parse(text.substring(0, i)) : print(parse(text.substring(0, i)));
        return addr + text.substring(i);
    }

    @Override
    public String toString() {
        return print(addr);
    }
}
