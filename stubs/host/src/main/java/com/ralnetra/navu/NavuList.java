// Part of the stand-in for the host application's API: a list; its children are its entries.
package com.ralnetra.navu;

import com.ralnetra.conf.ConfException;
import com.ralnetra.conf.ConfKey;
import com.ralnetra.conf.ConfPath;
import com.ralnetra.host.Store;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class NavuList extends NavuNode {
    NavuList(NavuContext context, NavuNode parent, String prefix, String tag) {
        super(context, parent, prefix, tag, null);
    }

    /** The entry of a key unless it is missing. */
    public NavuListEntry elem(ConfKey k) throws NavuException {
        NavuListEntry e = new NavuListEntry(context, this, prefix, tag, k);
        return e.exists() ? e : null;
    }

    /** The entry of a key written as in a keypath ("k1 k2", or in braces). */
    public NavuListEntry elem(String k) throws NavuException {
        try {
            String s = k.startsWith("{") ? k : "{" + k + "}";
            return elem((ConfKey) new ConfPath("/x" + s).getKP()[0]);
        } catch (ConfException e) {
            throw new NavuException(e);
        }
    }

    /** Creates an entry; it must not exist. */
    public NavuListEntry create(ConfKey k) throws NavuException {
        NavuListEntry e = new NavuListEntry(context, this, prefix, tag, k);
        if (e.exists()) {
            throw new NavuException("already exists: " + e.getKeyPath());
        }
        e.make();
        return e;
    }

    @Override
    public boolean exists() throws NavuException {
        Store.Node d = parent.data();
        return d != null && !d.entries(tag).isEmpty();
    }

    @Override
    public Collection<NavuNode> children() throws NavuException {
        List<NavuNode> l = new ArrayList<>();
        Store.Node d = parent.data();
        if (d != null) {
            for (Store.Node e : d.entries(tag)) {
                l.add(new NavuListEntry(context, this, prefix, tag, e.key));
            }
        }
        return l;
    }

    @Override
    public NavuLeaf leaf(String t) throws NavuException {
        throw new NavuException("a list has no leaves: " + getKeyPath());
    }
}
