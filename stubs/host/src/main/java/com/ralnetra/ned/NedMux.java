// Part of the stand-in for the host application's API: the host's multiplexer of device
// connections, handed to drivers when they connect.
package com.ralnetra.ned;

public class NedMux {
    public NedMux() {
    }
}
