// Stand-in for PacketWrapper's WrapperPlayClientAbilities, written from this project's calls.
package com.comphenix.packetwrapper;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;

/**
 * The abilities a client reports. Field layout: boolean 0 = invulnerable, boolean 1 = flying,
 * boolean 2 = may fly, boolean 3 = creative building; this wrapper uses booleans 1 and 2.
 */
public class WrapperPlayClientAbilities extends AbstractPacket {
    public static final PacketType TYPE = PacketType.Play.Client.ABILITIES;

    public WrapperPlayClientAbilities(final PacketContainer packet) {
        super(packet, TYPE);
    }

    public boolean isFlying() {
        return this.handle.getBooleans().read(1);
    }

    public void setFlying(final boolean value) {
        this.handle.getBooleans().write(1, value);
    }

    public boolean canFly() {
        return this.handle.getBooleans().read(2);
    }

    public void setCanFly(final boolean value) {
        this.handle.getBooleans().write(2, value);
    }
}
