// Part of the stand-in for the host application's API: a uint64 value.
package com.ralnetra.conf;

public class ConfUInt64 extends ConfValue {
    private final long value;

    public ConfUInt64(long value) {
        if (value < 0) {
            throw new IllegalArgumentException("out of range for uint64: " + value);
        }
        this.value = value;
    }

    @Override
    public String toString() {
        return Long.toString(value);
    }
}
