// Part of the stand-in for the host application's API: the key values of a list entry, printed
// as in a keypath: {k1 "k 2"}.
package com.ralnetra.conf;

public class ConfKey extends ConfObject {
    private final ConfObject[] elems;

    public ConfKey(ConfObject elem) {
        this(new ConfObject[] {elem});
    }

    public ConfKey(ConfObject[] elems) {
        this.elems = elems.clone();
    }

    public ConfObject elementAt(int i) {
        return elems[i];
    }

    public ConfObject[] elements() {
        return elems.clone();
    }

    /** A key value as written in a keypath: quoted when empty or holding a space, quote or brace. */
    static String quote(String s) {
        if (!s.isEmpty() && !s.matches(".*[\\s\"{}\\\\].*")) {
            return s;
        }
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < elems.length; i++) {
            sb.append(i > 0 ? " " : "").append(quote(elems[i].toString()));
        }
        return sb.append("}").toString();
    }
}
