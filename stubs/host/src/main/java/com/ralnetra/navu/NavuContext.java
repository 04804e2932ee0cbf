// Part of the stand-in for the host application's API: the transaction navigation works in.
package com.ralnetra.navu;

import com.ralnetra.maapi.Maapi;

public class NavuContext {
    private final Maapi maapi;
    private final int th;

    public NavuContext(Maapi maapi, int th) {
        this.maapi = maapi;
        this.th = th;
    }

    public int getMaapiHandle() {
        return th;
    }

    Maapi maapi() {
        return maapi;
    }
}
