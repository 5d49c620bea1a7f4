/*
 * Wraps the client's status-phase ping packet so its first long field can be read and written as
 * the time, with both accessors finding that field through the index table the static block builds
 * once.
 */
package com.comphenix.packetwrapper;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;

public class WrapperStatusClientPing extends AbstractPacket {
    public static final PacketType TYPE;
    private static int[] timeFieldIndex;

    public WrapperStatusClientPing(PacketContainer packetContainer) {
        super(packetContainer, TYPE);
    }

    public WrapperStatusClientPing() {
        super(new PacketContainer(TYPE), TYPE);
        // Defaults go into every field first, so a new packet is complete even if setTime is never
        // called.
        handle.getModifier().writeDefaults();
        "".length();

    }

    public void setTime(long value) {
        handle.getLongs().write(timeFieldIndex[0], value);
        "".length();
    }

    public long getTime() {
        return (Long) handle.getLongs().read(timeFieldIndex[0]);
    }

    private static void initTimeFieldIndex() {
        timeFieldIndex = new int[1];
        timeFieldIndex[0] = 0;
    }

    static {
        initTimeFieldIndex();
        TYPE = PacketType.Status.Client.PING;
    }
}
