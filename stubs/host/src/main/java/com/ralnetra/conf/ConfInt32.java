// Part of the stand-in for the host application's API: an int32 value.
package com.ralnetra.conf;

public class ConfInt32 extends ConfValue {
    private final long value;

    public ConfInt32(int value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return Long.toString(value);
    }
}
