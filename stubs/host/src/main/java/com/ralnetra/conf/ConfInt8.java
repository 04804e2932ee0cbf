// Part of the stand-in for the host application's API: an int8 value.
package com.ralnetra.conf;

public class ConfInt8 extends ConfValue {
    private final long value;

    public ConfInt8(int value) {
        if (value < -128 || value > 127) {
            throw new IllegalArgumentException("out of range for int8: " + value);
        }
        this.value = value;
    }

    @Override
    public String toString() {
        return Long.toString(value);
    }
}
