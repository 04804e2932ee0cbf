// Part of the stand-in for the host application's API: flags of a transaction.
package com.ralnetra.maapi;

public enum MaapiFlag {
    NO_DEFAULTS
}
