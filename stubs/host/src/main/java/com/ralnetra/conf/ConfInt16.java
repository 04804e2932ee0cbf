// Part of the stand-in for the host application's API: an int16 value.
package com.ralnetra.conf;

public class ConfInt16 extends ConfValue {
    private final long value;

    public ConfInt16(int value) {
        if (value < -32768 || value > 32767) {
            throw new IllegalArgumentException("out of range for int16: " + value);
        }
        this.value = value;
    }

    @Override
    public String toString() {
        return Long.toString(value);
    }
}
