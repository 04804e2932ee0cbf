// Part of the stand-in for the host application's API: a leaf-list value.
package com.ralnetra.conf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ConfList extends ConfValue {
    private final List<ConfObject> elems = new ArrayList<>();

    public ConfList() {
    }

    public ConfList(ConfObject[] elems) {
        this.elems.addAll(Arrays.asList(elems));
    }

    public void addElem(ConfValue v) {
        elems.add(v);
    }

    public ConfValue get(int i) {
        return (ConfValue) elems.get(i);
    }

    public int length() {
        return elems.size();
    }

    /** The elements separated by spaces, in brackets: "[a b]". */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[");
        for (ConfObject o : elems) {
            sb.append(sb.length() > 1 ? " " : "").append(o);
        }
        return sb.append("]").toString();
    }
}
