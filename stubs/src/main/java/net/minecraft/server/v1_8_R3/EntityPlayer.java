// Stand-in for the Minecraft server's EntityPlayer, written from this project's calls.
package net.minecraft.server.v1_8_R3;

import java.util.List;

/**
 * The server side of a player; the project only reaches its connection.
 */
public class EntityPlayer {
    public final PlayerConnection playerConnection;

    /**
     * @param receivedPackets where the packets sent on this player's connection are kept
     */
    public EntityPlayer(final List<Object> receivedPackets) {
        this.playerConnection = new PlayerConnection(receivedPackets);
    }
}
