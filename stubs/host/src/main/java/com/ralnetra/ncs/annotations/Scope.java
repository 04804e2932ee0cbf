// Part of the stand-in for the host application's API: whose a filled-in connection is.
package com.ralnetra.ncs.annotations;

public enum Scope {
    INSTANCE
}
