// Part of the stand-in for the host application's API: a cursor over the keys of a list.
package com.ralnetra.maapi;

import com.ralnetra.conf.ConfException;
import com.ralnetra.conf.ConfKey;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public class MaapiCursor {
    private Iterator<ConfKey> keys;

    MaapiCursor(List<ConfKey> keys) {
        this.keys = keys.iterator();
    }

    ConfKey next() throws MaapiException {
        if (keys == null) {
            throw new MaapiException("cursor destroyed");
        }
        return keys.hasNext() ? keys.next() : null;
    }

    public void destroy() throws ConfException, IOException {
        keys = null;
    }
}
