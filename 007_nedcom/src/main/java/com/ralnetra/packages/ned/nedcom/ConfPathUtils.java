/*
 * Converts configuration key paths to schema paths and looks up the schema node for a path.
 * getCSNode first calls a getCSNode method on the path object through reflection. If that throws
 * anything, it searches the schemas by the path's string form under one fixed namespace, returning
 * null when that search throws MaapiException. getSchemaPath removes every brace-enclosed key and
 * ignores any text between quotes inside a key.
 */
package com.ralnetra.packages.ned.nedcom;

import com.ralnetra.conf.ConfPath;
import com.ralnetra.maapi.Maapi;
import com.ralnetra.maapi.MaapiException;
import com.ralnetra.maapi.MaapiSchemas;

import java.lang.reflect.Method;

/**
 * Utility class.
 */
public class ConfPathUtils {

    private ConfPathUtils() {
        // utility class
        throw new IllegalStateException("Utility class");
    }

    /**
     * Get the schema node of a path, null if it can not be found.
     */
    public static MaapiSchemas.CSNode getCSNode(ConfPath cp) {
        MaapiSchemas.CSNode csNode = null;
        try {
            // Any Throwable here, whether the method is absent or the call fails, sends control to
            // the schema lookup below.
            Method method = cp.getClass().getMethod("getCSNode");
            csNode = (MaapiSchemas.CSNode) method.invoke(cp);
        } catch (Throwable e) {
            try {
                // Only MaapiException is caught, so other exceptions from this lookup reach the
                // caller.
                csNode = Maapi.getSchemas().findCSNode("http://tail-f.com/ns/ncs",
                                                       cp.toString());
            } catch (MaapiException e1) {
                // not found, return null
            }
        }
        return csNode;
    }


    /**
     * Transform full key-path to schema-path (remove keys).
     * Example:
     *  Key-path : /ned-settings/system-config{test}/fixes{hello}/rollback-format
     *  Schema-path: /ned-settings/system-config/fixes/rollback-format
     */
    public static String getSchemaPath(ConfPath cp) {
        return getSchemaPath(cp.toString());
    }

    /**
     * Trace for "/a{x}/b": at '{' the result is created holding "/a", the key text is skipped,
     * then "/b" is appended, giving "/a/b". A '{' inside a key, a '}' outside one, or a key or
     * quote left open at the end throws RuntimeException.
     */
    public static String getSchemaPath(CharSequence keyPath) {
        final int len = keyPath.length();
        StringBuilder result = null;
        boolean key = false;
        boolean quot = false;

        for (int i = 0; i < len; i++) {
            char c = keyPath.charAt(i);
            // A quote is legal only inside a key, and each one toggles quoted mode, so braces in a
            // value like {"x}y"} are not read as delimiters.
            if (c == '"') {
                if (!key) {
                    throw new RuntimeException("Invalid key-path: " + keyPath);
                }
                quot = !quot;
            } else if (quot) {
                // skip processing everything between quotations
                continue;
            }

            if (c == '{') {
                if (key) {
                    throw new RuntimeException("Invalid key-path: " + keyPath);
                }
                key = true;
                // The builder is created only at the first key, so a path with no keys is returned
                // as its own toString without being copied character by character.
                if (result == null) {
                    // first key, create result and add everything up to key
                    result = new StringBuilder();
                    result.append(keyPath.subSequence(0, i));
                }
            } else if (c == '}') {
                if (!key) {
                    throw new RuntimeException("Invalid key-path: " + keyPath);
                }
                key = false;
            } else if (!key && result != null) {
                result.append(c);
            }
        }

        if (key || quot) {
            throw new RuntimeException("Invalid key-path: " + keyPath);
        }

        return (result != null) ? result.toString() : keyPath.toString();
    }

}
