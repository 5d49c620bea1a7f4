/*
 * Bukkit event carrying one UpdateType; a single static handler list is returned both by
 * getHandlers and by the static getHandlerList, which Bukkit's event system requires for
 * registering listeners.
 */
package me.almetia.lionguard.update;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class UpdateEvent extends Event {
    private static final HandlerList handlers;
    private UpdateType Type;

    public UpdateType getType() {
        return this.Type;
    }

    static {
        handlers = new HandlerList();
    }

    public HandlerList getHandlers() {
        return UpdateEvent.handlers;
    }

    public UpdateEvent(final UpdateType type) {
        this.Type = type;
    }

    public static HandlerList getHandlerList() {
        return UpdateEvent.handlers;
    }
}
