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
    static final int VALUE_SET = 3;

    final Maapi maapi = new Maapi();
    final int fromTh;
    final int toTh;
    final NedEditOp[] ops;
    final String cliDiff;
    final String cliUndo;

    NedEdits(String device, String change, String undo) throws Exception {
        fromTh = maapi.startTrans(Runner.DB_RUNNING, 1);
        toTh = maapi.startTrans(Runner.DB_RUNNING, Runner.READ_WRITE);
        if (change.trim().startsWith("<")) {
            maapi.loadConfigCmds(toTh, EnumSet.of(MaapiConfigFlag.MAAPI_CONFIG_XML), change,
                                 "/ncs:devices/ncs:device{%s}/config", device);
            List<NedEditOp> l = new ArrayList<>();
            String config = "/ncs:devices/ncs:device{" + device + "}/config";
            diff(Store.find(Store.get().root(fromTh, false), new ConfPath(config)),
                 Store.find(Store.get().root(toTh, false), new ConfPath(config)), l);
            ops = l.toArray(new NedEditOp[0]);
            cliDiff = null;
        } else {
            ops = null;
            cliDiff = change;
        }
        cliUndo = undo;
    }

    static void diff(Store.Node from, Store.Node to, List<NedEditOp> ops) throws Exception {
        for (Store.Node t : to.children.values()) {
            Store.Node f = from == null ? null : from.children.get(t.id());
            if (t.leaf) {
                if (f == null || !String.valueOf(f.value).equals(String.valueOf(t.value))) {
                    ops.add(new NedEditOp(VALUE_SET, new ConfPath(t.path()), t.value, 0));
                }
            } else {
                if (f == null) {
                    ops.add(new NedEditOp(CREATED, new ConfPath(t.path()), null, 0));
                }
                diff(f, t, ops);
            }
        }
        if (from != null) {
            for (Store.Node f : from.children.values()) {
                if (!to.children.containsKey(f.id())) {
                    ops.add(new NedEditOp(DELETED, new ConfPath(f.path()), null, 0));
                }
            }
        }
    }

    /** Ends the change: applied to running on commit, dropped on abort or revert. */
    void finish(boolean apply) throws Exception {
        if (apply) {
            maapi.applyTrans(toTh, false);
        }
        maapi.finishTrans(toTh);
        maapi.finishTrans(fromTh);
    }
}
