// Stand-in for PacketWrapper's WrapperPlayServerEntityStatus, written from this project's calls.
package com.comphenix.packetwrapper;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;

/**
 * An entity status sent to a client. Field layout: integer 0 = entity id (as in every entity
 * packet the hiders read), byte 0 = status.
 */
public class WrapperPlayServerEntityStatus extends AbstractPacket {
    public static final PacketType TYPE = PacketType.Play.Server.ENTITY_STATUS;

    public WrapperPlayServerEntityStatus() {
        super(new PacketContainer(TYPE), TYPE);
    }

    public void setEntityID(final int value) {
        this.handle.getIntegers().write(0, value);
    }

    public void setEntityStatus(final byte value) {
        this.handle.getBytes().write(0, value);
    }
}
