// Stand-in for the Bukkit API, written from this project's calls.
package org.bukkit.event;

/** Something that happened on the server, handed to the registered listeners. */
public abstract class Event {

    public String getEventName() {
        return getClass().getSimpleName();
    }

    public abstract HandlerList getHandlers();
}
