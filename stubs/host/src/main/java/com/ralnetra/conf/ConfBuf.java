// Part of the stand-in for the host application's API: a string value.
package com.ralnetra.conf;

public class ConfBuf extends ConfValue {
    private final String value;

    public ConfBuf(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
