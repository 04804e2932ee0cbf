// Part of the stand-in for the host application's API: the schema side of a navigation node.
package com.ralnetra.navu;

import com.ralnetra.maapi.MaapiSchemas;

public class NavuNodeInfo {
    private final MaapiSchemas.CSNode node;
    private final boolean leafList;

    NavuNodeInfo(MaapiSchemas.CSNode node, boolean leafList) {
        this.node = node;
        this.leafList = leafList;
    }

    /** The schema node, or null when none is loaded for the node. */
    public MaapiSchemas.CSNode getCSNode() {
        return node;
    }

    public boolean isLeafList() {
        return leafList;
    }
}
