/*
 * Bukkit event for a player, a from and to Location, an ItemStack and a PearlGlitchType. It wraps
 * no packet, so cancelling only sets the local flag. Its initial cancel state and the results of
 * isType come from the static flags array, which the static initializer fills before any instance
 * can be built.
 */
package me.almetia.lionguard.packets.events;

import me.almetia.lionguard.utils.PearlGlitchType;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

public class PearlGlitchEvent
extends Event
implements Cancellable {

	/**
	 * Filled by initFlags in the static block; both the constructor and isType read it.
	 */
	private static int[] flags;
	private boolean cancelled;
	private Player player;
	private Location from;
	private Location to;
	private ItemStack pearls;
	private PearlGlitchType type;
	private static HandlerList handlers;

	public Player getPlayer() {
		return this.player;
	}

	public boolean isCancelled() {
		return this.cancelled;
	}

	public Location getTo() {
		return to;
	}
	
	public PearlGlitchType getType() {
		return type;
	}

	public ItemStack getItems() {
		return pearls;
	}

	public Location getFrom() {
		return from;
	}

	@Override
	public void setCancelled(boolean cancel) {
		// Only the local flag changes; there is no packet event here to forward to.
		this.cancelled = cancel;
	}

	public boolean isType(PearlGlitchType pearlType) {
		// Compares by reference, not equals, so two distinct objects that are equal by value count
		// as different.
		if (PearlGlitchEvent.isSameObject(pearlType, type)) {
			return (flags[1] != 0) ? true : false;
		}
		return (flags[0] != 0) ? true : false;
	}

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	private static boolean isSameObject(Object a, Object b) {
		return a == b;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}

	public PearlGlitchEvent(Player player, Location from, Location to, ItemStack pearls,
			PearlGlitchType pearlType) {
		// The starting cancel state is read from flags[0], not written as a literal.
		this.cancelled = (flags[0] != 0) ? true : false;
		this.player = player;
		this.from = from;
		this.to = to;
		this.pearls = pearls;
		this.type = pearlType;
	}
	
	static {
		// initFlags runs before handlers is set; both happen on class load, so flags exists before
		// any constructor reads it.
		PearlGlitchEvent.initFlags();
		handlers = new HandlerList();
	}

	// flags[0] evaluates to 0 (false), flags[1] to 1 (true)
	private static void initFlags() {
		(flags = new int[2])[0] = (4 ^ 3) << "   ".length() & ~((0x95 ^ 0x92) << "   "
				.length());
		// The array was created with two slots on the line above, so index 1 is valid here.
		flags[1] = " ".length();
	}
}
