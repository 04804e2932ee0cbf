// Part of the stand-in for the host application's API: the start of a container or list entry.
package com.ralnetra.conf;

public class ConfXMLParamStart extends ConfXMLParam {
    public ConfXMLParamStart(ConfNamespace ns, String tag) {
        super(ns, tag);
    }

    public ConfXMLParamStart(String prefix, String tag) {
        super(prefix, tag);
    }
}
