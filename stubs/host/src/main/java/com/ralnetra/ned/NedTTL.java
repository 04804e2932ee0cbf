// Part of the stand-in for the host application's API: how long (seconds) fetched statistics at
// a path stay valid.
package com.ralnetra.ned;

import com.ralnetra.conf.ConfPath;

public class NedTTL {
    private final ConfPath path;
    private final int ttl;
    private final boolean subtree;

    public NedTTL(ConfPath path, int ttl) {
        this(path, ttl, false);
    }

    /** A ttl that holds for the whole subtree below path when subtree is set. */
    public NedTTL(ConfPath path, int ttl, boolean subtree) {
        this.path = path;
        this.ttl = ttl;
        this.subtree = subtree;
    }

    public ConfPath getPath() {
        return path;
    }

    @Override
    public String toString() {
        return path + " " + ttl + (subtree ? " subtree" : "");
    }
}
