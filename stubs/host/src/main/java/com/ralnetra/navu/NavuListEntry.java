// Part of the stand-in for the host application's API: an entry of a list.
package com.ralnetra.navu;

import com.ralnetra.conf.ConfException;
import com.ralnetra.conf.ConfKey;
import com.ralnetra.host.Store;

public class NavuListEntry extends NavuContainer {
    NavuListEntry(NavuContext context, NavuNode list, String prefix, String tag, ConfKey key) {
        super(context, list, prefix, tag, key);
    }

    public ConfKey getKey() {
        return key;
    }

    public void delete() throws NavuException {
        try {
            Store.delete(root(true), getConfPath());
        } catch (ConfException e) {
            throw new NavuException(e);
        }
    }
}
