// Part of the stand-in for the host application's API: a hex-list value ("0a:ff").
package com.ralnetra.conf;

public class ConfHexList extends ConfValue {
    private final byte[] bytes;

    public ConfHexList(byte[] bytes) {
        this.bytes = bytes.clone();
    }

    public ConfHexList(String text) {
        this.bytes = unhex(text);
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    static byte[] unhex(String text) {
        if (text.isEmpty()) {
            return new byte[0];
        }
        String[] parts = text.split(":", -1);
        byte[] bytes = new byte[parts.length];
        for (int i = 0; i < parts.length; i++) {
            if (!parts[i].matches("[0-9a-fA-F]{1,2}")) {
                throw new IllegalArgumentException("not a hex list: " + text);
            }
            bytes[i] = (byte) Integer.parseInt(parts[i], 16);
        }
        return bytes;
    }

    @Override
    public String toString() {
        return hex(bytes);
    }
}
