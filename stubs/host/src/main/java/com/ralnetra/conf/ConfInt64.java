// Part of the stand-in for the host application's API: an int64 value.
package com.ralnetra.conf;

public class ConfInt64 extends ConfValue {
    private final long value;

    public ConfInt64(long value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return Long.toString(value);
    }
}
