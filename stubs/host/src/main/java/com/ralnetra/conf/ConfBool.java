// Part of the stand-in for the host application's API: a boolean value.
package com.ralnetra.conf;

public class ConfBool extends ConfValue {
    private final boolean value;

    public ConfBool(String text) {
        if (!text.equals("true") && !text.equals("false")) {
            throw new IllegalArgumentException("not a boolean: " + text);
        }
        this.value = text.equals("true");
    }

    @Override
    public String toString() {
        return Boolean.toString(value);
    }
}
