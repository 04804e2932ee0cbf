/*
 * Shared base for the SSH-based transfer clients; close is empty because each transfer closes its
 * own session.
 */
package com.ralnetra.packages.ned.nedcom.file;

import com.ralnetra.packages.ned.nedcom.NedComCliBase;

/**
 * Secure File transfer via SSH
 */
public abstract class NedSecureFileClient extends NedFileClient {
    public NedSecureFileClient(NedComCliBase ned) {
        super(ned);
    }

    @Override
    public void close() {

    }
}
