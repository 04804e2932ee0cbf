// Part of the stand-in for the host application's API: the error of a navigation call.
package com.ralnetra.navu;

import com.ralnetra.conf.ConfException;

public class NavuException extends ConfException {
    public NavuException(String msg) {
        super(msg);
    }

    public NavuException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
