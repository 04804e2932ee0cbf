// Part of the stand-in for the host application's API: a leaf without a value (type empty).
package com.ralnetra.conf;

public class ConfXMLParamLeaf extends ConfXMLParam {
    public ConfXMLParamLeaf(String prefix, String tag) {
        super(prefix, tag);
    }
}
