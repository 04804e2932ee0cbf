// Part of the stand-in for the host application's API: a uint8 value.
package com.ralnetra.conf;

public class ConfUInt8 extends ConfValue {
    private final long value;

    public ConfUInt8(long value) {
        if (value < 0 || value > 255) {
            throw new IllegalArgumentException("out of range for uint8: " + value);
        }
        this.value = value;
    }

    @Override
    public String toString() {
        return Long.toString(value);
    }
}
