/*
 * When a node is cloned, copies its user data under the same key onto the clone and registers
 * itself again, so clones of clones keep it.
 */
package com.ralnetra.packages.ned.nedcom.livestats;

import org.w3c.dom.Node;
import org.w3c.dom.UserDataHandler;

public class NedLiveStatsUserDataHandler implements UserDataHandler {

    @Override
    public void handle(short operation, String key, Object data, Node src,
            Node dst) {
        if (operation == UserDataHandler.NODE_CLONED) {
            dst.setUserData(key, data, this);
        }
    }
}
