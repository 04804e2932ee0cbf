// Part of the stand-in for the host application's API: an object identifier ("1.3.6.1").
package com.ralnetra.conf;

public class ConfOID extends ConfValue {
    private final String oid;

    public ConfOID(String text) {
        if (!text.matches("\\d+(\\.\\d+)*")) {
            throw new IllegalArgumentException("not an object identifier: " + text);
        }
        this.oid = text;
    }

    @Override
    public String toString() {
        return oid;
    }
}
