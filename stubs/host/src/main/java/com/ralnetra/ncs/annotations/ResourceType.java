// Part of the stand-in for the host application's API: the kinds of connection a field takes.
package com.ralnetra.ncs.annotations;

public enum ResourceType {
    MAAPI,
    CDB
}
