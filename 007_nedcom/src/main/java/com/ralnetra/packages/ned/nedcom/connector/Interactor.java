/*
 * Declares an interface with no members, so implementing it requires no methods.
 */
package com.ralnetra.packages.ned.nedcom.connector;

public interface Interactor {
}
