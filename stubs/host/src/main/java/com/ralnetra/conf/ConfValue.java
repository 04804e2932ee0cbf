// Part of the stand-in for the host application's API: the base of typed values; each subclass
// parses and prints its own text form.
package com.ralnetra.conf;

import com.ralnetra.maapi.Maapi;
import com.ralnetra.maapi.MaapiException;
import com.ralnetra.maapi.MaapiSchemas;

public abstract class ConfValue extends ConfObject {
    /** The text of a value as the schema node at path shows it (enumerations by their label). */
    public static String getStringByValue(String path, ConfValue value) throws ConfException {
        if (value instanceof ConfEnumeration) {
            MaapiSchemas.CSNode node = node(path);
            if (node != null) {
                ((ConfEnumeration) value).setCSType(node.getType());
            }
        }
        return value.toString();
    }

    public static String getStringByValue(ConfPath path, ConfValue value) throws ConfException {
        return getStringByValue(path.toString(), value);
    }

    /** A value of the type of the schema node at path: an enumeration label or a string. */
    public static ConfValue getValueByString(String path, String text) throws ConfException {
        MaapiSchemas.CSNode node = node(path);
        if (node != null && node.getType() != null) {
            Integer v = ConfEnumeration.valueOf(node.getType(), text);
            if (v != null) {
                ConfEnumeration e = new ConfEnumeration(v);
                e.setCSType(node.getType());
                return e;
            }
        }
        return new ConfBuf(text);
    }

    private static MaapiSchemas.CSNode node(String path) {
        try {
            return Maapi.getSchemas().findCSNode((String) null, path);
        } catch (MaapiException e) {
            return null;
        }
    }
}
