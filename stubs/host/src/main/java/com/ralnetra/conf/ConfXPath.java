// Part of the stand-in for the host application's API: an XPath value such as
// /ncs:devices/ncs:device[ncs:name='d1']/ncs:config, readable as a keypath.
package com.ralnetra.conf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ConfXPath extends ConfValue {
    private final String xpath;

    public ConfXPath(String xpath) throws ConfException {
        this.xpath = xpath;
    }

    /** The keypath elements, innermost first; predicates give the key values in their order. */
    public ConfObject[] getKP() throws ConfException {
        List<ConfObject> l = new ArrayList<>();
        String prefix = null;
        int i = xpath.startsWith("/") ? 1 : 0;
        while (i < xpath.length()) {
            int j = i;
            while (j < xpath.length() && xpath.charAt(j) != '/' && xpath.charAt(j) != '[') {
                j++;
            }
            String name = xpath.substring(i, j);
            int c = name.indexOf(':');
            if (c >= 0) {
                prefix = name.substring(0, c);
                name = name.substring(c + 1);
            }
            if (name.isEmpty()) {
                throw new ConfException("bad xpath: " + xpath);
            }
            l.add(new ConfTag(prefix, name));
            List<ConfObject> keys = new ArrayList<>();
            while (j < xpath.length() && xpath.charAt(j) == '[') {
                int eq = xpath.indexOf('=', j);
                if (eq < 0 || eq + 1 >= xpath.length()) {
                    throw new ConfException("bad xpath predicate: " + xpath);
                }
                char q = xpath.charAt(eq + 1);
                int end = xpath.indexOf(q, eq + 2);
                if ((q != '\'' && q != '"') || end < 0 || xpath.indexOf(']', end) != end + 1) {
                    throw new ConfException("bad xpath predicate: " + xpath);
                }
                keys.add(new ConfBuf(xpath.substring(eq + 2, end)));
                j = end + 2;
            }
            if (!keys.isEmpty()) {
                l.add(new ConfKey(keys.toArray(new ConfObject[0])));
            }
            i = j + 1;
        }
        Collections.reverse(l);
        return l.toArray(new ConfObject[0]);
    }

    @Override
    public String toString() {
        return xpath;
    }
}
