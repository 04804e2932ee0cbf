/*
 * Keeps string key-value pairs for the NED in the operational datastore, as entries of a list
 * under the device's "<ned name>-oper/cache" ned-setting. Each entry has a value leaf. All calls
 * share one read-write transaction opened by the constructor, and writes are applied only when
 * finish is called.
 */
package com.ralnetra.packages.ned.nedcom.restconf;

import com.ralnetra.conf.ConfBuf;
import com.ralnetra.conf.ConfException;
import com.ralnetra.conf.ConfKey;
import com.ralnetra.conf.ConfPath;
import com.ralnetra.conf.ConfValue;
import com.ralnetra.maapi.Maapi;
import com.ralnetra.maapi.MaapiCursor;
import com.ralnetra.packages.ned.nedcom.NedInterface;
import com.ralnetra.packages.ned.nedcom.NedString;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Operational data backend for the purpose of storing internal ned state.
 */
public class NedRestConfOper {
    private Maapi maapi;

    private int th;

    private String root;


    public NedRestConfOper(NedInterface ned) throws Exception {

        root = String.format(
            "/ncs:devices/device{%s}/ned-settings/%s-oper/cache",
            NedString.kpKeyQuote(ned.getDeviceId()), ned.getName());
        maapi = ned.getMaapi();
        maapi.setUserSession(1);
        // operational db, read-write mode
        th = maapi.startTrans(4, 2);
    }

    /**
     * For example, name "a" gives root + "{a}/value" when value is true, or root + "{a}" when it
     * is false.
     */
    private ConfPath path(String name, boolean value) throws ConfException {
        return new ConfPath(String.format("%s{%s}%s", root, name, value ? "/value"
                : ""));
    }

    /**
     * Any failure, including a missing entry, returns null rather than throwing.
     */
    public String get(String name) {
        String value = null;
        try {
            ConfPath cp = path(name, true);
            ConfValue v = maapi.getElem(th, cp);
            value = ConfValue.getStringByValue(cp, v);
        } catch (Exception e) {
            // missing entry yields null
        }
        return value;
    }

    /**
     * The key string has the form "{name}", so the first and last characters are stripped before
     * the prefix check; a null prefix matches every entry. The LinkedHashMap keeps cursor order.
     */
    public Map<String, String> getAllStartingWith(String prefix) throws Exception {
        Map<String, String> map = new LinkedHashMap<String, String>();
        ConfKey key;
        MaapiCursor c = maapi.newCursor(th, root);
        try {
            while ((key = maapi.getNext(c)) != null) {
                String k = key.toString();
                k = k.substring(1, k.length()-1);
                if (prefix != null && !k.startsWith(prefix)) {
                    continue;
                }
                String path = String.format("%s%s", root, key);
                map.put(k, maapi.getElem(th, path + "/value").toString());
            }
        } finally {
            c.destroy();
        }
        return map;
    }

    /**
     * A missing list entry is created before its value leaf is set; an existing value is
     * overwritten.
     */
    public void set(String name, String value) throws Exception {
        // First create the key if it does not exist
        ConfPath cp = path(name, false);
        if (!maapi.exists(th, cp)) {
            maapi.create(th, cp);
        }
        cp = path(name, true);
        maapi.setElem(th, new ConfBuf(value), cp);
    }

    public void delete(String name) throws Exception {
        // Delete full key
        ConfPath cp = path(name, false);
        if (maapi.exists(th, cp)) {
            maapi.delete(th, cp);
        }
    }

    /**
     * Matching names are all collected through the cursor, which is destroyed before any entry is
     * deleted.
     */
    private void doBulkDelete(String prefix) throws Exception {
        Map<String, String> patterns = getAllStartingWith(prefix);
        for (Map.Entry<String, String> e : patterns.entrySet()) {
            delete(e.getKey());
        }
    }

    public void deleteAll() throws Exception {
        doBulkDelete(null);
    }

    public void deleteAllStartingWith(String pattern) throws Exception {
        doBulkDelete(pattern);
    }

    /**
     * finishTrans runs even if applying fails, and its own errors are ignored. After this call the
     * transaction cannot be used.
     */
    public void finish() throws Exception {
        try {
            maapi.applyTrans(th, false);
        } finally {
            // the transaction may already be finished
            try {
                maapi.finishTrans(th);
            } catch (Exception e) {
                // no-op
            }
        }
    }
}
