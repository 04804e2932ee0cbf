// Part of the stand-in for the host application's API: a session read failing, by timeout
// (code 0) or end of stream (code 1).
package com.ralnetra.ned;

public class SSHSessionException extends Exception {
    private final int code;

    public SSHSessionException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    @Override
    public String toString() {
        return "SSHSessionException(" + code + "): " + getMessage();
    }
}
