/*
 * Reads, writes and clears string leaves in a device's operational settings container through the
 * driver's operational CDB session, building each leaf's keypath from the device id and driver
 * name. The compressed pair stores text as base64 of its gzip bytes in the leaf and the text
 * length in a "-sz" sibling, and readCompressedLeaf reverses writeCompressedLeaf.
 */
package com.ralnetra.packages.ned.nedcom;

import com.ralnetra.cdb.CdbSession;
import com.ralnetra.conf.ConfBuf;
import com.ralnetra.conf.ConfPath;
import com.ralnetra.conf.ConfValue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Values a driver keeps in the operational store under its device's
 * {@code ned-settings/<ned>-oper} container. A compressed leaf holds the gzipped, base64-encoded
 * text, and its {@code <leaf>-sz} companion the size of the text.
 */
public class CdbOperUtils {

    /**
     * Utility class
     */
    private CdbOperUtils() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * For driver name "foo" and leaf "bar" this gives /ncs:devices/device{<id passed through
     * kpKeyQuote>}/ned-settings/foo-oper/bar.
     */
    private static ConfPath path(NedInterface ned, String leaf) throws Exception {
        return new ConfPath(String.format("/ncs:devices/device{%s}/ned-settings/%s-oper/%s",
                                          NedString.kpKeyQuote(ned.getDeviceId()), ned.getName(),
                                          leaf));
    }

    public static String getValue(NedInterface ned, String leaf, String defaultValue)
        throws Exception {
        CdbSession cdb = ned.getCdbOper();
        ConfPath p = path(ned, leaf);
        // Checking existence first makes an unset leaf return defaultValue; a null element does
        // too.
        if (!cdb.exists(p)) {
            return defaultValue;
        }
        ConfValue v = cdb.getElem(p);
        return v != null ? v.toString() : defaultValue;
    }

    public static void setValue(NedInterface ned, String leaf, String value) throws Exception {
        ned.getCdbOper().setElem(new ConfBuf(value), path(ned, leaf));
    }

    public static void clearValue(NedInterface ned, String leaf) throws Exception {
        CdbSession cdb = ned.getCdbOper();
        ConfPath p = path(ned, leaf);
        // Deleting only an existing leaf makes clearing an unset leaf a no-op.
        if (cdb.exists(p)) {
            cdb.delete(p);
        }
    }

    /**
     * The text of a compressed leaf, or null when it is not set.
     */
    public static String readCompressedLeaf(NedInterface ned, String leaf) throws Exception {
        String b64 = getValue(ned, leaf, null);
        if (b64 == null) {
            return null;
        }
        // Base64-decodes, gunzips and reads the bytes as UTF-8, undoing writeCompressedLeaf.
        try (GZIPInputStream in =
             new GZIPInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(b64)))) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    public static void writeCompressedLeaf(NedInterface ned, String leaf, String text)
        throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The gzip stream must close before toByteArray so its trailer is in the bytes.
        try (GZIPOutputStream out = new GZIPOutputStream(bytes)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        setValue(ned, leaf, Base64.getEncoder().encodeToString(bytes.toByteArray()));
        // Stores the char count of the uncompressed text, e.g. "héllo" gives "5", not the
        // compressed size.
        setValue(ned, leaf + "-sz", Integer.toString(text.length()));
    }
}
