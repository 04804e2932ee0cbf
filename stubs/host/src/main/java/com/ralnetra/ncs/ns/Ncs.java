// Part of the stand-in for the host application's API: the namespace of the host's own model
// (devices, device, config ...).
package com.ralnetra.ncs.ns;

import com.ralnetra.conf.ConfNamespace;

public class Ncs extends ConfNamespace {
    public static final int hash = 469622343;
    public static final String id = "http://tail-f.com/ns/ncs";
    public static final String uri = "http://tail-f.com/ns/ncs";
    public static final String prefix = "ncs";

    @Override
    public int hash() {
        return hash;
    }

    @Override
    public String id() {
        return id;
    }

    @Override
    public String uri() {
        return uri;
    }

    @Override
    public String prefix() {
        return prefix;
    }
}
