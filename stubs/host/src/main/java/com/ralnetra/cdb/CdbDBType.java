// Part of the stand-in for the host application's API: the databases a CDB session reads.
package com.ralnetra.cdb;

public enum CdbDBType {
    CDB_OPERATIONAL
}
