// Part of the stand-in for the host application's API: the base of values, keys and tags.
package com.ralnetra.conf;

public abstract class ConfObject {
    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && o.toString().equals(toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }
}
