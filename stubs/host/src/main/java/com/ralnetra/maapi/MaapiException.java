// Part of the stand-in for the host application's API: the error of a management API call.
package com.ralnetra.maapi;

import com.ralnetra.conf.ConfException;

public class MaapiException extends ConfException {
    public MaapiException(String msg) {
        super(msg);
    }
}
