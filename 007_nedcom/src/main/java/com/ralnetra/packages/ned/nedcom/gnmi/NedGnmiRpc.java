/*
 * Runs a device RPC command: builds the schema path of the device's rpc node for the command,
 * looks that node up, and, if its namespace starts with the internal-rpcs URN, passes the command
 * and parameters to NedYangRPCGnmi. The reply string is then converted to XML params rooted at
 * that schema path.
 */
package com.ralnetra.packages.ned.nedcom.gnmi;

import com.ralnetra.conf.ConfPath;
import com.ralnetra.conf.ConfXMLParam;
import com.ralnetra.maapi.MaapiSchemas;
import com.ralnetra.ned.NedWorker;
import com.ralnetra.packages.ned.nedcom.MaapiSchemasUtils;
import com.ralnetra.packages.ned.nedcom.NedString;

public class NedGnmiRpc {
    static final String URN_INTERNAL_RPCS = "urn:tail-f.com:internal-rpcs";

    private NedGnmiRpc() {
    }

    public static ConfXMLParam[] execute(NedWorker worker,
            NedComGenericGnmiBase ned, String cmd, ConfXMLParam[] p)
            throws Exception {
        ned.getLogger().debug("rpc (%s)", cmd);
        String ncsNedInstancePath =
                String.format("/ncs:devices/device{%s}/",
                        NedString.kpKeyQuote(ned.getDeviceId()));
        // For cmd "reboot" this yields the device path followed by "rpc/rpc-reboot/reboot".
        String rpcSchPath = String.format("%srpc/rpc-%s/%s",
                ncsNedInstancePath, cmd, cmd);
        MaapiSchemas.CSNode topCSN = MaapiSchemasUtils.findCSNode(
                "http://tail-f.com/ns/ncs",
                rpcSchPath, ned.identity());
        String reply = null;
        ConfXMLParam[] result = null;
        // With no matching schema node, null is returned.
        if (topCSN != null) {
            String rpcNS = topCSN.getXmlNS();
            if (rpcNS.startsWith(URN_INTERNAL_RPCS)) {
                NedYangRPCGnmi yangRPCHandler = new NedYangRPCGnmi(ned);
                reply = yangRPCHandler.executeRPC(cmd, p);
            }
            ConfPath root = new ConfPath(rpcSchPath);
            // Reply elements are parsed relative to the rpc schema path, so they resolve under
            // that node.
            result = ConfXMLParam.toXMLParams(reply, root);
        }
        ned.getLogger().debug("rpc ok");
        return result;
    }
}
