// Part of the stand-in for the host application's API: an octet-list value ("1.2.255").
package com.ralnetra.conf;

public class ConfOctetList extends ConfValue {
    private final int[] octets;

    public ConfOctetList(String text) {
        String[] parts = text.isEmpty() ? new String[0] : text.split("\\.", -1);
        octets = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            octets[i] = Integer.parseInt(parts[i]);
            if (octets[i] < 0 || octets[i] > 255) {
                throw new IllegalArgumentException("not an octet list: " + text);
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (int o : octets) {
            sb.append(sb.length() > 0 ? "." : "").append(o);
        }
        return sb.toString();
    }
}
