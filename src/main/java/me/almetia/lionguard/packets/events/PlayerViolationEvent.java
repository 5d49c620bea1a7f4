/*
 * Bukkit event that records a Player, a hack name and a message, all public and changeable through
 * setters. It wraps no packet, so cancelling only sets the local flag. The starting cancel state
 * comes from the static flags array, which the static initializer fills on class load.
 */
package me.almetia.lionguard.packets.events;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class PlayerViolationEvent extends Event implements Cancellable
{
    /**
     * One-slot array, filled by initFlags and read by the constructor.
     */
    private static int[] flags;
    public boolean cancelled;
    public Player player;
    public String hack;
    public String message;
    private static final HandlerList handlers;
    
    public String getHack() {
        return this.hack;
    }
    
    public boolean isCancelled() {
        return this.cancelled;
    }
    
    /**
     * Like the other setters, this only replaces the field and does no null check.
     */
    public void setPlayer(final Player player) {
        this.player = player;
    }
    
    public static HandlerList getHandlerList() {
        return PlayerViolationEvent.handlers;
    }
    
    public void setMessage(final String message) {
        this.message = message;
    }
    
    public String getMessage() {
        return this.message;
    }
    
    public void setHack(final String hack) {
        this.hack = hack;
    }
    
    public HandlerList getHandlers() {
        return PlayerViolationEvent.handlers;
    }
    
    public Player getPlayer() {
        return this.player;
    }
    
    public PlayerViolationEvent(final Player player, final String hack, final String message) {
        // Reads flags[0], which is ready because the static block runs before any instance is
        // created.
        this.cancelled = ((PlayerViolationEvent.flags[0] != 0) ? true : false);
        this.player = player;
        this.hack = hack;
        this.message = message;
    }
    
    @Override
    public void setCancelled(final boolean cancelled) {
        // Local only; nothing else is notified of the change.
        this.cancelled = cancelled;
    }
    
    static {
        // Must run before any constructor call; the static block runs on class load, so it always
        // has.
        initFlags();
        handlers = new HandlerList();
    }
    
    // flags[0] evaluates to 0 (false)
    private static void initFlags() {
        (flags = new int[1])[0] = (98 ^ 111) & ~(109 ^ 96);
    }
}
