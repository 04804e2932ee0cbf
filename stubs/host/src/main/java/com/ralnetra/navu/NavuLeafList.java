// Part of the stand-in for the host application's API: a leaf-list.
package com.ralnetra.navu;

import com.ralnetra.conf.ConfList;
import com.ralnetra.conf.ConfObject;
import com.ralnetra.host.Store;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Reads a leaf-list's values from the data: each ConfList item, a lone value, or none.
 */
public class NavuLeafList extends NavuNode {
    NavuLeafList(NavuContext context, NavuNode parent, String prefix, String tag) {
        super(context, parent, prefix, tag, null);
    }

    public Collection<ConfObject> elements() throws NavuException {
        List<ConfObject> l = new ArrayList<>();
        Store.Node d = data();
        if (d != null && d.value instanceof ConfList) {
            ConfList v = (ConfList) d.value;
            for (int i = 0; i < v.length(); i++) {
                l.add(v.get(i));
            }
        } else if (d != null && d.value != null) {
            l.add(d.value);
        }
        return l;
    }
}
