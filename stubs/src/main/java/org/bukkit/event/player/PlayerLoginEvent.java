// Stand-in for the Bukkit API, written from this project's calls.
package org.bukkit.event.player;

import java.net.InetAddress;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

public class PlayerLoginEvent extends PlayerEvent {

    private static final HandlerList handlers = new HandlerList();
    private String kickMessage;
    private final InetAddress address;

    /**
     * The second argument sets the kick message; in Bukkit's matching constructor it is the
     * hostname.
     */
    public PlayerLoginEvent(Player player, String kickMessage, InetAddress address) {
        super(player);
        this.kickMessage = kickMessage;
        this.address = address;
    }

    /** The address the player is logging in from. */
    public InetAddress getAddress() {
        return address;
    }

    public String getKickMessage() {
        return kickMessage;
    }

    public void setKickMessage(String kickMessage) {
        this.kickMessage = kickMessage;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
