/*
 * Test server plugin that makes chosen RPCs fail, configured by system properties read once in the
 * constructor. handleRPC treats a commit whose body holds an empty confirmed element as
 * commit-confirmed. While the remaining count is positive and the RPC matches (or fail-in is all),
 * it either sends an operation-failed protocol error or closes the session, then decrements the
 * count. It returns true only when it failed the RPC.
 */
package com.ralnetra.packages.ned.nedcom.netconf;

import java.io.IOException;

public class FailingServerPlugin implements NetconfServer.Plugin {
    NetconfServer.Device device;
    String failInRPC;
    String failType;
    int failCnt;

    public FailingServerPlugin(NetconfServer.Device device) {
        this.device = device;
        // Defaults are: fail in every RPC, with an error reply, once. A fail-cnt that isn't an
        // integer makes the constructor throw NumberFormatException.
        failInRPC = System.getProperty("fail-in", "all").trim();
        failType = System.getProperty("fail-type", "error").trim();
        failCnt = Integer.parseInt(System.getProperty("fail-cnt", "1").trim());
        device.logDebug("Started FailingServerPlugin: fail-in=%s, fail-type=%s, fail-cnt=%d", failInRPC, failType, failCnt);
    }

    @Override
    public boolean handleRPC(NetconfServer server, NetconfServer.RPCHandler rpc) {
        StringBuilder rpcReply = null;
        String rpcName = rpc.rpcName;
        if ("commit".equals(rpcName)) {
            // Check if this is a confirmed-commit
            if (rpc.rpcBody.toString().contains("<confirmed></confirmed>"))
                rpcName = "commit-confirmed";
        }
        boolean didFail = false;
        // E.g. with fail-in=commit-confirmed and fail-cnt=2, the first two confirmed commits fail
        // and later ones pass. A fail-type other than error or disconnect still counts as a
        // failure but sends nothing.
        if (failCnt > 0 && ("all".equals(failInRPC) ||  rpcName.equals(failInRPC))) {
            try {
                device.logDebug("FailingServerPlugin failing: rpc=%s, fail-type=%s, fail-cnt=%d",
                                rpcName, failType, failCnt);
                if ("error".equals(failType)) {
                    server.sendError("protocol", "operation-failed", "error", "failing server");
                } else if ("disconnect".equals(failType)) {
                    server.sessionOpen = false;
                }
                didFail = true;
                failCnt--;
            } catch (IOException e) {
                device.logDebug("FailingServerPlugin ERROR: sending reply: %s", e.getMessage());
            }
        }

        return didFail;
    }
}
