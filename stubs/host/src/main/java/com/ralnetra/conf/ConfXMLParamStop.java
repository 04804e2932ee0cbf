// Part of the stand-in for the host application's API: the end of a container or list entry.
package com.ralnetra.conf;

public class ConfXMLParamStop extends ConfXMLParam {
    public ConfXMLParamStop(ConfNamespace ns, String tag) {
        super(ns, tag);
    }

    public ConfXMLParamStop(String prefix, String tag) {
        super(prefix, tag);
    }
}
