// Stand-in for the Minecraft server's PlayerConnection, written from this project's calls.
package net.minecraft.server.v1_8_R3;

import java.util.List;

/**
 * A player's network connection: packets sent on it are kept, in order, as received by the player.
 */
public class PlayerConnection {
    private final List<Object> receivedPackets;

    public PlayerConnection(final List<Object> receivedPackets) {
        this.receivedPackets = receivedPackets;
    }

    public void sendPacket(final Packet<?> packet) {
        this.receivedPackets.add(packet);
    }
}
