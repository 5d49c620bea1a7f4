/*
 * Wraps the client's status-phase start packet; it only binds a container to the START packet type
 * and exposes no fields.
 */
package com.comphenix.packetwrapper;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;

public class WrapperStatusClientStart extends AbstractPacket {
    public static final PacketType TYPE;

    public WrapperStatusClientStart(PacketContainer packetContainer) {
        super(packetContainer, TYPE);
    }

    public WrapperStatusClientStart() {
        super(new PacketContainer(TYPE), TYPE);
        // Defaults fill every field because nothing else is written before sending.
        handle.getModifier().writeDefaults();
        "".length();

    }

    static {
        TYPE = PacketType.Status.Client.START;
    }
}
