// Part of the stand-in for the host application's API: an IPv6 address value.
package com.ralnetra.conf;

public class ConfIPv6 extends ConfValue {
    private final String addr;

    public ConfIPv6(String text) {
        this.addr = parse(text);
    }

    /** The address in lower case, checked for the IPv6 text form. */
    static String parse(String text) {
        String t = text.toLowerCase();
        int groups = 0;
        boolean ok = t.matches("[0-9a-f:.]+") && t.indexOf(":::") < 0
            && t.indexOf("::") == t.lastIndexOf("::");
        for (String g : t.split(":", -1)) {
            if (g.contains(".")) {
                ConfIPv4.parse(g);
                groups += 2;
            } else if (!g.isEmpty()) {
                ok &= g.length() <= 4;
                groups++;
            }
        }
        if (!ok || groups > 8 || (groups < 8 && !t.contains("::"))) {
            throw new IllegalArgumentException("not an IPv6 address: " + text);
        }
        return t;
    }

    @Override
    public String toString() {
        return addr;
    }
}
