/*
 * Wraps the server's status-phase pong packet and exposes its first long field as the time, like
 * the client ping wrapper; the static block builds the index table and sets TYPE before any
 * constructor or accessor runs.
 */
package com.comphenix.packetwrapper;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;

public class WrapperStatusServerPong extends AbstractPacket {
    public static final PacketType TYPE;
    private static int[] timeFieldIndex;

    static {
        initTimeFieldIndex();
        TYPE = PacketType.Status.Server.PONG;
    }


    public void setTime(long value) {
        handle.getLongs().write(timeFieldIndex[0], value);
        "".length();
    }

    public WrapperStatusServerPong() {
        super(new PacketContainer(TYPE), TYPE);
        handle.getModifier().writeDefaults();
        "".length();
    }

    private static void initTimeFieldIndex() {
        timeFieldIndex = new int[1];
        timeFieldIndex[0] = 0;
    }

    /**
     * Wraps an existing container, such as one captured from the network, leaving its fields as
     * they are.
     */
    public WrapperStatusServerPong(PacketContainer packetContainer) {
        super(packetContainer, TYPE);
    }

    public long getTime() {
        return (Long) handle.getLongs().read(timeFieldIndex[0]);
    }
}
