// Stand-in for ProtocolLib's ProtocolLibrary, written from this project's calls.
package com.comphenix.protocol;

/**
 * Hands out the one packet manager of this JVM.
 */
public final class ProtocolLibrary {
    private static final ProtocolManager MANAGER = new ProtocolManager();

    private ProtocolLibrary() {
    }

    public static ProtocolManager getProtocolManager() {
        return MANAGER;
    }
}
