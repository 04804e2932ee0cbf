// Part of the stand-in for the host application's API: the management API over the host's data
// store (com.ralnetra.host.Store). Transactions are numbered handles; paths are keypaths.
package com.ralnetra.maapi;

import com.ralnetra.conf.ConfException;
import com.ralnetra.conf.ConfKey;
import com.ralnetra.conf.ConfObject;
import com.ralnetra.conf.ConfPath;
import com.ralnetra.conf.ConfValue;
import com.ralnetra.conf.ConfXMLParam;
import com.ralnetra.conf.ConfXPath;
import com.ralnetra.host.Formats;
import com.ralnetra.host.Store;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

public class Maapi {
    private final Store store = Store.get();
    private final Socket socket = new Socket();
    private int usid;

    public Maapi() {
    }

    public static MaapiSchemas getSchemas() {
        return MaapiSchemas.SCHEMAS;
    }

    public MaapiSchemas loadSchemas() throws ConfException, IOException {
        return MaapiSchemas.SCHEMAS;
    }

    /** The socket of the connection to the host; here one that is never connected. */
    public Socket getSocket() {
        return socket;
    }

    public void setUserSession(int usid) throws ConfException, IOException {
        this.usid = usid;
    }

    public int getMyUserSession() throws ConfException, IOException {
        if (usid == 0) {
            throw new MaapiException("no user session");
        }
        return usid;
    }

    /** The user of a session: the stand-in has one user, the one running the host. */
    public MaapiUserSession getUserSession(int usid) throws ConfException, IOException {
        if (usid == 0) {
            throw new MaapiException("no such user session: " + usid);
        }
        return new MaapiUserSession(System.getProperty("user.name"));
    }

    public void setFlags(int th, EnumSet<MaapiFlag> flags) throws ConfException, IOException {
        store.root(th, false);
    }

    public int startTrans(int db, int mode) throws ConfException, IOException {
        return store.startTrans(db, mode);
    }

    public void attach(int th, int ns) throws ConfException, IOException {
        store.root(th, false);
    }

    public void attach(int th, int ns, int usid) throws ConfException, IOException {
        store.root(th, false);
    }

    public void detach(int th) throws ConfException, IOException {
        store.root(th, false);
    }

    public void applyTrans(int th, boolean keepOpen) throws ConfException, IOException {
        store.apply(th);
    }

    public void finishTrans(int th) throws ConfException, IOException {
        store.finish(th);
    }

    public boolean exists(int th, ConfPath path) throws ConfException, IOException {
        return Store.exists(store.root(th, false), path);
    }

    public boolean exists(int th, String path) throws ConfException, IOException {
        return exists(th, new ConfPath(path));
    }

    public ConfValue getElem(int th, ConfPath path) throws ConfException, IOException {
        return Store.getElem(store.root(th, false), path);
    }

    public ConfValue getElem(int th, String path) throws ConfException, IOException {
        return getElem(th, new ConfPath(path));
    }

    /** The value of a leaf, or null when it is not set. */
    public ConfValue safeGetElem(int th, ConfPath path) throws ConfException, IOException {
        Store.Node n = Store.find(store.root(th, false), path);
        return n == null ? null : n.value;
    }

    public ConfValue safeGetElem(int th, String path) throws ConfException, IOException {
        return safeGetElem(th, new ConfPath(path));
    }

    /** The values of the leaf children of a node in their order, or null when it does not exist. */
    public ConfObject[] safeGetObject(int th, String path) throws ConfException, IOException {
        Store.Node n = Store.find(store.root(th, false), new ConfPath(path));
        if (n == null) {
            return null;
        }
        List<ConfObject> l = new ArrayList<>();
        for (Store.Node c : n.children.values()) {
            if (c.leaf && c.value != null) {
                l.add(c.value);
            }
        }
        return l.toArray(new ConfObject[0]);
    }

    public void setElem(int th, ConfValue value, ConfPath path) throws ConfException, IOException {
        Store.setElem(store.root(th, true), path, value);
    }

    /** Sets a leaf from its text, typed by the schema where one is loaded. */
    public void setElem(int th, String value, String path) throws ConfException, IOException {
        setElem(th, ConfValue.getValueByString(path, value), new ConfPath(path));
    }

    public void sharedSetElem(int th, String value, String path) throws ConfException, IOException {
        setElem(th, value, path);
    }

    public void create(int th, ConfPath path) throws ConfException, IOException {
        Store.Node root = store.root(th, true);
        if (Store.find(root, path) != null) {
            throw new MaapiException("already exists: " + path);
        }
        Store.make(root, path);
    }

    public void create(int th, String path) throws ConfException, IOException {
        create(th, new ConfPath(path));
    }

    /** Creates a node unless it exists. */
    public void safeCreate(int th, ConfPath path) throws ConfException, IOException {
        Store.make(store.root(th, true), path);
    }

    public void safeCreate(int th, String path) throws ConfException, IOException {
        safeCreate(th, new ConfPath(path));
    }

    public void sharedCreate(int th, ConfPath path) throws ConfException, IOException {
        safeCreate(th, path);
    }

    public void delete(int th, ConfPath path) throws ConfException, IOException {
        Store.delete(store.root(th, true), path);
    }

    /** Deletes a node unless it is missing. */
    public void safeDelete(int th, String path) throws ConfException, IOException {
        ConfPath p = new ConfPath(path);
        if (exists(th, p)) {
            delete(th, p);
        }
    }

    /** Sets the nodes of a flat param array below a path. */
    public void setValues(int th, ConfXMLParam[] params, ConfPath path)
        throws ConfException, IOException {
        Formats.loadXml(Store.make(store.root(th, true), path), ConfXMLParam.toXML(params));
    }

    /** Loads config text below a path: XML or JSON, as the flags say. */
    public void loadConfigCmds(int th, EnumSet<MaapiConfigFlag> flags, String cmds, String path,
        Object... args) throws ConfException, IOException {
        Store.Node at = path.isEmpty() || path.equals("/") ? store.root(th, true)
            : Store.make(store.root(th, true), new ConfPath(path, args));
        if (flags.contains(MaapiConfigFlag.MAAPI_CONFIG_JSON)) {
            Formats.loadJson(at, cmds);
        } else if (flags.contains(MaapiConfigFlag.MAAPI_CONFIG_XML)) {
            Formats.loadXml(at, cmds);
        } else {
            throw new MaapiException("the stand-in loads XML and JSON only, not " + flags);
        }
    }

    /** A stream to write XML config to, loaded from the root when it is closed. */
    public MaapiOutputStream loadConfigStream(int th, EnumSet<MaapiConfigFlag> flags)
        throws ConfException, IOException {
        return new MaapiOutputStream(store.root(th, true));
    }

    /** The config at a path (inside its ancestors; a list: all its entries) as XML, JSON or CLI text. */
    public MaapiInputStream saveConfig(int th, EnumSet<MaapiConfigFlag> flags, String path)
        throws ConfException, IOException {
        Store.Node n = Store.find(store.root(th, false), new ConfPath(path));
        n = n != null ? n : Store.listOf(store.root(th, false), new ConfPath(path));
        if (n == null) {
            throw new MaapiException("item does not exist: " + path);
        }
        String text;
        if (flags.contains(MaapiConfigFlag.XML_FORMAT)) {
            text = Formats.toXml(n);
        } else if (flags.contains(MaapiConfigFlag.JSON_FORMAT)) {
            text = Formats.toJson(n);
        } else {
            text = Formats.toCli(n);
        }
        return new MaapiInputStream(text);
    }

    /** A cursor over the entries of the list at a path. */
    public MaapiCursor newCursor(int th, String path) throws ConfException, IOException {
        ConfObject[] kp = new ConfPath(path).getKP();
        Store.Node parent = kp.length < 2 ? store.root(th, false)
            : Store.find(store.root(th, false), new ConfPath(Arrays.copyOfRange(kp, 1, kp.length)));
        List<ConfKey> keys = new ArrayList<>();
        if (parent != null) {
            for (Store.Node e : parent.entries(kp[0].toString().replaceFirst(".*:", ""))) {
                keys.add(e.key);
            }
        }
        return new MaapiCursor(keys);
    }

    public ConfKey getNext(MaapiCursor c) throws ConfException, IOException {
        return c.next();
    }

    /**
     * The nodes an XPath (absolute; a list without predicate matches all its entries) selects,
     * each with the values of the select paths relative to it ("" where not set).
     */
    public <T> QueryResult<T> queryStart(int th, String expr, String context, int chunkSize,
        int offset, List<String> selects, Class<T> type) throws ConfException, IOException {
        List<ConfObject> kp = new ArrayList<>(Arrays.asList(new ConfXPath(expr).getKP()));
        Collections.reverse(kp);
        List<Store.Node> hits = new ArrayList<>(List.of(store.root(th, false)));
        for (int i = 0; i < kp.size(); i++) {
            String tag = ((com.ralnetra.conf.ConfTag) kp.get(i)).getTag();
            ConfKey key = i + 1 < kp.size() && kp.get(i + 1) instanceof ConfKey ? (ConfKey) kp.get(++i) : null;
            List<Store.Node> next = new ArrayList<>();
            for (Store.Node n : hits) {
                Store.Node c = n.child(null, tag, key, false);
                if (c != null) {
                    next.add(c);
                } else if (key == null) {
                    next.addAll(n.entries(tag));
                }
            }
            hits = next;
        }
        List<List<T>> rows = new ArrayList<>();
        for (Store.Node n : hits.subList(Math.min(offset - 1, hits.size()), hits.size())) {
            List<T> row = new ArrayList<>();
            for (String s : selects) {
                Store.Node v = Store.find(n, new ConfPath(s));
                row.add(type.cast(new ResultTypeString(v == null || v.value == null ? "" : v.value.toString())));
            }
            rows.add(row);
        }
        return new QueryResult<>(rows);
    }
}
