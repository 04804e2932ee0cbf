// Part of the stand-in for the host application's API: the base of driver instances.
package com.ralnetra.ned;

import java.util.Arrays;

public abstract class NedConnectionBase {
    public abstract String device_id();

    public abstract String identity();

    /** The ned-id of a driver's package: the host side gives it as system property host.ned-id. */
    public String retrieveIdentity(NedConnectionBase ned) throws Exception {
        String id = System.getProperty("host.ned-id");
        if (id == null) {
            throw new Exception("no ned-id known for " + ned.getClass().getName());
        }
        return id;
    }

    /** Tells the host the capabilities of the connected device. */
    public void setConnectionData(NedCapability[] capas, NedCapability[] statsCapas,
        boolean wantRevertDiff, NedWorker.TransactionIdMode mode) {
        System.out.println("ned: setConnectionData " + Arrays.toString(capas) + " "
            + Arrays.toString(statsCapas) + " " + wantRevertDiff + " " + mode);
    }
}
