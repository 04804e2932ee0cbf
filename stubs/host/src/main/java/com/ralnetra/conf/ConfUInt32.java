// Part of the stand-in for the host application's API: a uint32 value.
package com.ralnetra.conf;

public class ConfUInt32 extends ConfValue {
    private final long value;

    public ConfUInt32(long value) {
        if (value < 0 || value > 4294967295L) {
            throw new IllegalArgumentException("out of range for uint32: " + value);
        }
        this.value = value;
    }

    @Override
    public String toString() {
        return Long.toString(value);
    }
}
