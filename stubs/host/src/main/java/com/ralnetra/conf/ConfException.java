// Stand-in for the host application's API (com.ralnetra.conf): the checked error of its calls.
package com.ralnetra.conf;

public class ConfException extends Exception {
    public ConfException(String msg) {
        super(msg);
    }

    public ConfException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
