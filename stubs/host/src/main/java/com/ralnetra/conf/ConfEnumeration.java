// Part of the stand-in for the host application's API: an enumeration value; it prints its label
// once it has a type whose opaque part maps values to labels, else its number.
package com.ralnetra.conf;

import com.ralnetra.maapi.MaapiSchemas;

import java.util.Map;

public class ConfEnumeration extends ConfValue {
    private final int value;
    private MaapiSchemas.CSType type;

    public ConfEnumeration(int value) throws ConfException {
        this.value = value;
    }

    public void setCSType(MaapiSchemas.CSType type) {
        this.type = type;
    }

    /** The value of a label in an enumeration type, or null. */
    static Integer valueOf(MaapiSchemas.CSType type, String label) {
        if (type.getOpaque() instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) type.getOpaque()).entrySet()) {
                if (label.equals(e.getValue())) {
                    return (Integer) e.getKey();
                }
            }
        }
        return null;
    }

    @Override
    public String toString() {
        if (type != null && type.getOpaque() instanceof Map) {
            Object label = ((Map<?, ?>) type.getOpaque()).get(value);
            if (label != null) {
                return label.toString();
            }
        }
        return Integer.toString(value);
    }
}
