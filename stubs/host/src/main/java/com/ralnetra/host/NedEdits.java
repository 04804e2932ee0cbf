// Part of the host application's stand-in: a change to a device's config, as the host hands it
// to a driver's prepare. The change file is XML below the device's config (an element may carry
// operation="delete" or "replace"); it is loaded into a new transaction, and the edit
// operations are the differences from running, in document order. For a CLI driver, a change
// file that is not XML is the CLI diff itself, and <file>.undo, when present, its reverse.
package com.ralnetra.host;

import com.ralnetra.conf.ConfPath;
import com.ralnetra.maapi.Maapi;
import com.ralnetra.maapi.MaapiConfigFlag;
import com.ralnetra.ned.NedEditOp;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class NedEdits {
    static final int CREATED = 0;
    static final int DELETED = 1;
    static final int VALUE_SET = 4;

    final Maapi maapi = new Maapi();
    final int fromTh;
    final int toTh;
    final NedEditOp[] ops;
    // the reverse ops, given on abort and revert (with the transactions swapped)
    final NedEditOp[] undo;
    boolean committed;
    final String cliDiff;
    final String cliUndo;

    NedEdits(String device, String change, String undo) throws Exception {
        // read-write, so that a revert after commit can put it back in running
        fromTh = maapi.startTrans(Runner.DB_RUNNING, Runner.READ_WRITE);
        toTh = maapi.startTrans(Runner.DB_RUNNING, Runner.READ_WRITE);
        if (change.trim().startsWith("<")) {
            maapi.loadConfigCmds(toTh, EnumSet.of(MaapiConfigFlag.MAAPI_CONFIG_XML), change,
                                 "/ncs:devices/ncs:device{%s}/config", device);
            List<NedEditOp> l = new ArrayList<>();
            String config = "/ncs:devices/ncs:device{" + device + "}/config";
            diff(Store.find(Store.get().root(fromTh, false), new ConfPath(config)),
                 Store.find(Store.get().root(toTh, false), new ConfPath(config)), l);
            ops = l.toArray(new NedEditOp[0]);
            l.clear();
            diff(Store.find(Store.get().root(toTh, false), new ConfPath(config)),
                 Store.find(Store.get().root(fromTh, false), new ConfPath(config)), l);
            this.undo = l.toArray(new NedEditOp[0]);
            cliDiff = null;
        } else {
            ops = null;
            this.undo = null;
            cliDiff = change;
        }
        cliUndo = undo;
    }

    static void diff(Store.Node from, Store.Node to, List<NedEditOp> ops) throws Exception {
        for (Store.Node t : to.children.values()) {
            Store.Node f = from == null ? null : from.children.get(t.id());
            if (t.leaf) {
                // a key leaf is set with its entry's path, not by an op of its own
                if ((f == null || !String.valueOf(f.value).equals(String.valueOf(t.value)))
                    && !isKey(to, t)) {
                    ops.add(new NedEditOp(VALUE_SET, below(t), t.value, 0));
                }
            } else {
                if (f == null) {
                    ops.add(new NedEditOp(CREATED, below(t), null, 0));
                }
                diff(f, t, ops);
            }
        }
        if (from != null) {
            for (Store.Node f : from.children.values()) {
                if (!to.children.containsKey(f.id())) {
                    ops.add(new NedEditOp(DELETED, below(f), null, 0));
                }
            }
        }
    }

    /** Whether a leaf is a key leaf of the list entry it is in. */
    static boolean isKey(Store.Node entry, Store.Node leaf) {
        com.ralnetra.maapi.MaapiSchemas.CSNode cs = entry.key == null ? null : Store.schema(entry);
        return cs != null && cs.getKeys().stream().anyMatch(k -> k.getTag().equals(leaf.tag));
    }

    /** The path of a node below the device's config, as the host gives it in an edit op. */
    static ConfPath below(Store.Node n) throws Exception {
        return new ConfPath(n.path().replaceFirst("^/ncs:devices/device\\{[^}]*}/config", ""));
    }

    /**
     * Ends the change: applied to running on commit (kept for a revert), dropped on abort; on a
     * revert after commit running gets its tree from before back.
     */
    void finish(boolean apply) throws Exception {
        if (apply) {
            maapi.applyTrans(toTh, false);
            committed = true;
            return;
        } else if (committed) {
            maapi.applyTrans(fromTh, false);
        }
        maapi.finishTrans(toTh);
        maapi.finishTrans(fromTh);
    }
}
