// Part of the stand-in for the host application's API: the stored form of secrets. The
// stand-in's form is the type's prefix ("$7$", "$8$", "$9$"; "$4$" read as "$8$") followed by the
// base64 of the text: no secrecy, but decrypt is the inverse of encrypt.
package com.ralnetra.maapi;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class MaapiCrypto {
    public MaapiCrypto(Maapi maapi) throws MaapiException {
        if (maapi == null) {
            throw new MaapiException("no connection to the host");
        }
    }

    /** The stored form of a text given as "$0$text" (or plain); a stored form is refused. */
    public String encrypt(MaapiCryptoType type, String value) throws MaapiException {
        if (value.matches("\\$[1-9]\\$.*")) {
            throw new MaapiException("Value already encrypted");
        }
        String text = value.startsWith("$0$") ? value.substring(3) : value;
        return type.prefix + Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    public String decrypt(String value) throws MaapiException {
        if (!value.matches("\\$[4789]\\$.*")) {
            throw new MaapiException("not an encrypted value");
        }
        try {
            return new String(Base64.getDecoder().decode(value.substring(3)), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw new MaapiException("bad encrypted value: " + e.getMessage());
        }
    }
}
