// Part of the stand-in for the host application's API: a container (or, made from a context
// alone, the top of the tree, whose containers by namespace hash are the namespaces' roots).
package com.ralnetra.navu;

import com.ralnetra.conf.ConfKey;
import com.ralnetra.conf.ConfNamespace;

public class NavuContainer extends NavuNode {
    public NavuContainer(NavuContext context) {
        super(context, null, null, null, null);
    }

    NavuContainer(NavuContext context, NavuNode parent, String prefix, String tag, ConfKey key) {
        super(context, parent, prefix, tag, key);
    }

    /** On the top the root of a namespace by its hash, else the child container of a tag hash. */
    public NavuContainer container(Integer hash) throws NavuException {
        if (parent == null && tag == null) {
            ConfNamespace ns = ConfNamespace.findNamespace(hash);
            if (ns == null) {
                throw new NavuException("no namespace with hash " + hash);
            }
            return new NavuContainer(context, this, ns.prefix(), null, null);
        }
        String t = ConfNamespace.hashToString(hash);
        if (t == null) {
            throw new NavuException("no tag with hash " + hash);
        }
        return container(t);
    }

    public NavuContainer container(String t) throws NavuException {
        return new NavuContainer(context, this, prefix, t, null);
    }

    public NavuList list(String t) throws NavuException {
        return new NavuList(context, this, prefix, t);
    }

    /** Creates the container unless it exists. */
    public NavuContainer safeCreate() throws NavuException {
        make();
        return this;
    }

    public NavuContainer sharedCreate() throws NavuException {
        return safeCreate();
    }
}
