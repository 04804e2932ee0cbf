// Part of the stand-in for the host application's API: base64 text of bytes.
package com.ralnetra.util;

public class Base64 {
    private Base64() {
    }

    public static byte[] decode(String s) {
        return java.util.Base64.getMimeDecoder().decode(s);
    }

    public static String encodeBytes(byte[] b) {
        return java.util.Base64.getEncoder().encodeToString(b);
    }
}
