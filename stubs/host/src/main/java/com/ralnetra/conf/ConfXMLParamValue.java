// Part of the stand-in for the host application's API: a leaf (or leaf-list) with its value.
package com.ralnetra.conf;

public class ConfXMLParamValue extends ConfXMLParam {
    private final ConfObject value;

    public ConfXMLParamValue(ConfNamespace ns, String tag, ConfObject value) {
        super(ns, tag);
        this.value = value;
    }

    public ConfXMLParamValue(String prefix, String tag, ConfObject value) {
        super(prefix, tag);
        this.value = value;
    }

    @Override
    public ConfObject getValue() {
        return value;
    }
}
