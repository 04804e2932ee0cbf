// Part of the stand-in for the host application's API: the kinds of driver errors.
package com.ralnetra.ned;

public enum NedErrorCode {
    NED_EXTERNAL_ERROR,
    NED_INTERNAL_ERROR,
    CONNECT_CONNECTION_REFUSED,
    CONNECT_BADKEY,
    CONNECT_HOST_KEY_REJECTED,
    CONNECT_TIMEOUT
}
