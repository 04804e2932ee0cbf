// Part of the stand-in for the host application's API: one change of a transaction, as the host
// hands it to a driver.
package com.ralnetra.ned;

import com.ralnetra.conf.ConfObject;
import com.ralnetra.conf.ConfPath;

public class NedEditOp {
    private final int operation;
    private final ConfPath path;
    private final ConfObject value;
    private final int moveDestination;

    public NedEditOp(int operation, ConfPath path, ConfObject value, int moveDestination) {
        this.operation = operation;
        this.path = path;
        this.value = value;
        this.moveDestination = moveDestination;
    }

    public int getOperation() {
        return operation;
    }

    public ConfPath getPath() {
        return path;
    }

    public ConfObject getValue() {
        return value;
    }

    public int getMoveDestination() {
        return moveDestination;
    }

    /** Whether the host has carried the op out already: never, in the stand-in. */
    public boolean getOpDone() {
        return false;
    }
}
