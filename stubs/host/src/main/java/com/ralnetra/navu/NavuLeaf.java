// Part of the stand-in for the host application's API: a leaf.
package com.ralnetra.navu;

import com.ralnetra.conf.ConfException;
import com.ralnetra.conf.ConfKey;
import com.ralnetra.conf.ConfValue;
import com.ralnetra.host.Store;

public class NavuLeaf extends NavuNode {
    NavuLeaf(NavuContext context, NavuNode parent, String prefix, String tag) {
        super(context, parent, prefix, tag, null);
    }

    /** The value as text, or null when it is not set. */
    public String valueAsString() throws NavuException {
        Store.Node d = data();
        return d == null || d.value == null ? null : d.value.toString();
    }

    public ConfKey toKey() throws NavuException {
        Store.Node d = data();
        if (d == null || d.value == null) {
            throw new NavuException("no value: " + getKeyPath());
        }
        return new ConfKey(d.value);
    }

    public NavuLeaf set(ConfValue v) throws NavuException {
        try {
            Store.setElem(root(true), getConfPath(), v);
        } catch (ConfException e) {
            throw new NavuException(e);
        }
        return this;
    }

    /** Sets the value from its text, typed by the schema where one is loaded. */
    public NavuLeaf set(String v) throws NavuException {
        try {
            return set(ConfValue.getValueByString(getKeyPath(), v));
        } catch (ConfException e) {
            throw new NavuException(e);
        }
    }

    public NavuLeaf sharedSet(ConfValue v) throws NavuException {
        return set(v);
    }

    public NavuLeaf sharedSet(String v) throws NavuException {
        return set(v);
    }

    /** Creates a leaf of type empty unless it exists. */
    public NavuLeaf safeCreate() throws NavuException {
        make().leaf = true;
        return this;
    }

    public NavuLeaf sharedCreate() throws NavuException {
        return safeCreate();
    }
}
