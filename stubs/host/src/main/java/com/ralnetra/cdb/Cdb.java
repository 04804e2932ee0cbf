// Part of the stand-in for the host application's API: the database connection; its sessions
// work on the host's data store directly.
package com.ralnetra.cdb;

import com.ralnetra.conf.ConfException;
import java.io.IOException;

public class Cdb {
    public Cdb() {
    }

    public CdbSession startSession(CdbDBType db) throws ConfException, IOException {
        return new CdbSession();
    }
}
