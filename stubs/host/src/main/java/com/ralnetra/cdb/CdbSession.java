// Part of the stand-in for the host application's API: a session on the operational data, whose
// writes take effect at once.
package com.ralnetra.cdb;

import com.ralnetra.conf.ConfBuf;
import com.ralnetra.conf.ConfException;
import com.ralnetra.conf.ConfObject;
import com.ralnetra.conf.ConfPath;
import com.ralnetra.conf.ConfValue;
import com.ralnetra.host.Store;
import com.ralnetra.maapi.MaapiSchemas;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CdbSession {
    private boolean ended;

    CdbSession() {
    }

    private Store.Node root() throws ConfException {
        if (ended) {
            throw new ConfException("session ended");
        }
        return Store.get().operational();
    }

    public void endSession() throws ConfException, IOException {
        ended = true;
    }

    public boolean exists(ConfPath path) throws ConfException, IOException {
        return Store.exists(root(), path);
    }

    public boolean exists(String path) throws ConfException, IOException {
        return exists(new ConfPath(path));
    }

    public ConfValue getElem(ConfPath path) throws ConfException, IOException {
        return Store.getElem(root(), path);
    }

    public void setElem(ConfValue value, ConfPath path) throws ConfException, IOException {
        synchronized (Store.get()) {
            Store.setElem(root(), path, value);
        }
    }

    public void create(ConfPath path) throws ConfException, IOException {
        synchronized (Store.get()) {
            if (Store.find(root(), path) != null) {
                throw new ConfException("already exists: " + path);
            }
            Store.make(root(), path);
        }
    }

    public void delete(ConfPath path) throws ConfException, IOException {
        synchronized (Store.get()) {
            Store.delete(root(), path);
        }
    }

    /** The number of entries of the list at a path. */
    public int getNumberOfInstances(String path) throws ConfException, IOException {
        return entries(path).size();
    }

    /** The first n leaves of a node (see getObjects). */
    public ConfObject[] getObject(int n, ConfPath path) throws ConfException, IOException {
        Store.Node node = Store.find(root(), path);
        if (node == null) {
            throw new ConfException("item does not exist: " + path);
        }
        return leaves(node, n);
    }

    /**
     * The first n leaves of each of the entries from index start on of the list at a path: in
     * schema order where the schema is loaded (a missing one as the value "J_NOEXISTS"), else
     * the keys and the set leaves in their order.
     */
    public List<ConfObject[]> getObjects(int n, int start, int count, String path)
        throws ConfException, IOException {
        List<Store.Node> entries = entries(path);
        List<ConfObject[]> l = new ArrayList<>();
        for (int i = start; i < Math.min(start + count, entries.size()); i++) {
            l.add(leaves(entries.get(i), n));
        }
        return l;
    }

    private List<Store.Node> entries(String path) throws ConfException {
        ConfObject[] kp = new ConfPath(path).getKP();
        Store.Node parent = kp.length < 2 ? root()
            : Store.find(root(), new ConfPath(Arrays.copyOfRange(kp, 1, kp.length)));
        return parent == null ? new ArrayList<>()
            : parent.entries(kp[0].toString().replaceFirst(".*:", ""));
    }

    private static ConfObject[] leaves(Store.Node node, int n) {
        List<ConfObject> l = new ArrayList<>();
        MaapiSchemas.CSNode cs = Store.schema(node);
        if (cs != null) {
            for (MaapiSchemas.CSNode c : cs.getChildren()) {
                Store.Node v = node.children.get(c.getTag());
                l.add(v != null && v.leaf ? (v.value != null ? v.value : new ConfBuf(""))
                    : new ConfBuf("J_NOEXISTS"));
            }
        } else {
            if (node.key != null) {
                l.addAll(Arrays.asList(node.key.elements()));
            }
            for (Store.Node v : node.children.values()) {
                if (v.leaf && v.value != null) {
                    l.add(v.value);
                }
            }
        }
        while (l.size() < n) {
            l.add(new ConfBuf("J_NOEXISTS"));
        }
        return l.subList(0, n).toArray(new ConfObject[0]);
    }
}
