// Part of the stand-in for the host application's API: the kinds of stored secrets, each with
// the prefix of its stored form.
package com.ralnetra.maapi;

public enum MaapiCryptoType {
    DES3_CBC("$7$"),
    AES_CFB_128("$8$"),
    AES_256_CFB_128("$9$");

    final String prefix;

    MaapiCryptoType(String prefix) {
        this.prefix = prefix;
    }
}
