// Part of the stand-in for the host application's API: the error a driver reports to the host.
package com.ralnetra.ned;

public class NedException extends Exception {
    private final NedErrorCode code;

    public NedException(String msg) {
        this(NedErrorCode.NED_EXTERNAL_ERROR, msg);
    }

    public NedException(String msg, Throwable cause) {
        this(NedErrorCode.NED_EXTERNAL_ERROR, msg, cause);
    }

    public NedException(NedErrorCode code, String msg) {
        super(msg);
        this.code = code;
    }

    public NedException(NedErrorCode code, String msg, Throwable cause) {
        super(msg, cause);
        this.code = code;
    }

    @Override
    public String toString() {
        return code + ": " + getMessage();
    }
}
