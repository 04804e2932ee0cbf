// Part of the stand-in for the host application's API: a uint16 value.
package com.ralnetra.conf;

public class ConfUInt16 extends ConfValue {
    private final long value;

    public ConfUInt16(long value) {
        if (value < 0 || value > 65535) {
            throw new IllegalArgumentException("out of range for uint16: " + value);
        }
        this.value = value;
    }

    @Override
    public String toString() {
        return Long.toString(value);
    }
}
