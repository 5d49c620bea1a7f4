package me.almetia.lionguard.blocks;

import org.bukkit.event.Listener;

/**
 * Keeps the age of entities from cheat clients. UpdateListener already sets the ticks lived of
 * every entity back to 1 on each update, so this listener has nothing of its own to add.
 */
public class TicksExistedBlock implements Listener {
}
