// Part of the stand-in for the host application's API: a user session, as far as its user.
package com.ralnetra.maapi;

public class MaapiUserSession {
    private final String user;

    MaapiUserSession(String user) {
        this.user = user;
    }

    public String getUser() {
        return user;
    }
}
