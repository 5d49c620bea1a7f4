// Stand-in for ProtocolLib's ListenerPriority, written from this project's calls.
package com.comphenix.protocol.events;

/**
 * Order in which packet listeners are called: NORMAL first, MONITOR last.
 */
public enum ListenerPriority {
    NORMAL,
    HIGH,
    HIGHEST,
    MONITOR
}
