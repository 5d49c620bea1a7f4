/*
 * Holds a player together with a yaw and pitch pair. The constructor sets all three, and every
 * field can be read or replaced later.
 */
package me.almetia.lionguard.utils;

import org.bukkit.entity.Player;

public class Lookation {

	private float yaw;
	private float pitch;

	private Player player;

	public Lookation(Player player, float yaw, float pitch) {
		this.yaw = yaw;
		this.pitch = pitch;
		this.player = player;
	}

	public float getPitch() {
		return pitch;
	}

	public float getYaw() {
		return yaw;
	}

	public Player getPlayer() {
		return player;
	}

	public void setPitch(float pitch) {
		this.pitch = pitch;
	}

	public void setYaw(float yaw) {
		this.yaw = yaw;
	}

	public void setPlayer(Player player) {
		this.player = player;
	}

}
