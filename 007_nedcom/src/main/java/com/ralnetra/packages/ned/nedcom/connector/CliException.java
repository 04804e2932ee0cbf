/*
 * Checked exception for connector failures, carrying a message and an optional cause through
 * NedException.
 */
package com.ralnetra.packages.ned.nedcom.connector;

import com.ralnetra.ned.NedException;

public class CliException extends NedException {
    private static final long serialVersionUID = -9205043539654344186L;

    public CliException(String message) {
        super(message);
    }

    public CliException(String message, Throwable cause) {
        super(message, cause);
    }

}
