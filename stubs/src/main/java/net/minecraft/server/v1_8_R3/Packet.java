// Stand-in for the Minecraft server's Packet, written from this project's calls.
package net.minecraft.server.v1_8_R3;

/**
 * A raw server packet; the project only hands these to a player's connection.
 */
public interface Packet<T> {
}
