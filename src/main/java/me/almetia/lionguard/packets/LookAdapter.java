/*
 * Handles incoming look packets and turns each one into plugin events on the Bukkit plugin
 * manager. Every packet first fires a general PacketPlayerEvent, then a changed-look event and a
 * move event built from the previous packet's values in the core's lastLook2 and lastMove5 maps,
 * then a plain look event. A cancelled result from any of these four events marks the incoming
 * packet cancelled, and no later step clears that mark. Field slots are read through the static
 * indexes array, filled by initIndexes when the class loads.
 */
package me.almetia.lionguard.packets;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import me.almetia.lionguard.packets.events.PacketPlayerChangedLookEvent;
import me.almetia.lionguard.packets.events.PacketPlayerEvent;
import me.almetia.lionguard.packets.events.PacketPlayerLookEvent;
import me.almetia.lionguard.packets.events.PacketPlayerMoveEvent;
import me.almetia.lionguard.packets.events.PacketPlayerType;
import me.almetia.lionguard.utils.Lookation;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

class LookAdapter extends PacketAdapter {
	
	private static int[] indexes;
	/**
	 * Shared core holding the per-player maps keyed by UUID that carry the previous look and
	 * position between packets.
	 */
	final PacketCore core;
	
	static {
		initIndexes();
	}

	LookAdapter(PacketCore core, Plugin plugin, PacketType... types) {
		super(plugin, types);
		this.core = core;
	}

	// The first packet stores look and position; each later one is compared with the one before and
	// stored in its place
	@Override
	public void onPacketReceiving(final PacketEvent e) {
		final Player player = e.getPlayer();
		if (!(player == null)) {
			// Three doubles, two floats and one boolean are read straight from the packet; unlike
			// the blocks below this is outside any try, so a failed read leaves the handler before
			// the maps are updated.
			final PacketPlayerEvent p = new PacketPlayerEvent(e, player, e.getPacket().getDoubles()
					.read(this.indexes["".length()]), e.getPacket().getDoubles()
					.read(this.indexes[" ".length()]), e.getPacket().getDoubles()
					.read(this.indexes[" ".length() << " ".length()]), e.getPacket()
					.getFloat().read(this.indexes["".length()]), e.getPacket()
					.getFloat().read(this.indexes[" ".length()]),
					PacketPlayerType.LOOK, e.getPacket().getBooleans()
							.read(this.indexes["".length()]));
			Bukkit.getServer().getPluginManager().callEvent(p);
			// Cancelling here does not stop processing; the later events still fire and the maps
			// are still updated.
			if (p.isCancelled()) {
				e.setCancelled(this.indexes[" ".length()] != 0);
			}
			try {
				// lastLook2 and lastMove5 are used only by this handler, so its pairs never mix
				// with those of the position-and-look handler. Each entry holds the packet before.
				if (this.core.lastLook2.containsKey(player.getUniqueId())) {
					final Lookation from2 = this.core.lastLook2.get(player.getUniqueId());
					// Built from this packet's two floats, so it becomes the stored look for the
					// next comparison.
					final Lookation to2 = new Lookation(e.getPlayer(), e.getPacket().getFloat()
							.read(this.indexes["".length()]), e.getPacket().getFloat()
							.read(this.indexes[" ".length()]));
					final PacketPlayerChangedLookEvent lke = new PacketPlayerChangedLookEvent(e, player, e
							.getPacket().getFloat().read(this.indexes["".length()]),
							e.getPacket().getFloat()
							.read(this.indexes[" ".length()]), from2, to2,
							PacketPlayerChangedLookEvent.PacketPlayerChangedLookEventType.PLAY_CLIENT_LOOK);
					Bukkit.getServer().getPluginManager().callEvent(lke);
					if (!(!lke.isCancelled())) {
						e.setCancelled(this.indexes[" ".length()] != 0);
					}
					// Replacing the entry after the event means the next packet is compared with
					// this one, not with the first.
					this.core.lastLook2.put(player.getUniqueId(), to2);
				} else {
					// First look packet for this player: it is only stored, and no changed-look
					// event fires.
					this.core.lastLook2.put(player.getUniqueId(), new Lookation(player, e
							.getPacket().getFloat().read(this.indexes["".length()]), e
							.getPacket().getFloat().read(this.indexes[" ".length()])));
				}
			} catch (Exception ex) {}
			try {
				// For packets A, B, C, D the moves A→B, B→C and C→D become move events. The stored
				// "from" Location keeps the world the player was in when it was stored.
				if (this.core.lastMove5.containsKey(player.getUniqueId())) {
					final Location from = this.core.lastMove5.get(player.getUniqueId());
					// to uses the player's current world, so after a world change from and to can
					// lie in different worlds.
					final Location to = new Location(player.getWorld(), e.getPacket().getDoubles()
							.read(this.indexes["".length()]).doubleValue(), e.getPacket()
							.getDoubles().read(this.indexes[" ".length()]).doubleValue(),
							e.getPacket().getDoubles()
									.read(this.indexes[" ".length() << " ".length()])
									.doubleValue());
					// The move is tagged PLAY_CLIENT_FLYING and carries the packet's boolean
					// field.
					final PacketPlayerMoveEvent pme = new PacketPlayerMoveEvent(e, player, from, to,
							PacketPlayerMoveEvent.PacketPlayerMoveEventType.PLAY_CLIENT_FLYING, e
									.getPacket().getBooleans()
									.read(this.indexes["".length()]));
					Bukkit.getServer().getPluginManager().callEvent(pme);
					if (!(!pme.isCancelled())) {
						e.setCancelled(this.indexes[" ".length()] != 0);
					}
					this.core.lastMove5.put(player.getUniqueId(), to);
				} else {
					// First packet for this player: the position is stored and no move event
					// fires.
					this.core.lastMove5.put(player.getUniqueId(), new Location(player
							.getWorld(), e.getPacket().getDoubles()
							.read(this.indexes["".length()]).doubleValue(), e.getPacket()
							.getDoubles().read(this.indexes[" ".length()]).doubleValue(), e
							.getPacket().getDoubles()
							.read(this.indexes[" ".length() << " ".length()])
							.doubleValue()));
				}
			} catch (Exception ex2) {}
			try {
				// The plain look event fires for every packet, including the first, whatever the
				// map state.
				final PacketPlayerLookEvent le = new PacketPlayerLookEvent(e, player, e.getPacket().getFloat()
						.read(this.indexes["".length()]), e.getPacket().getFloat()
						.read(this.indexes[" ".length()]),
						PacketPlayerLookEvent.PacketPlayerLookEventType.PLAY_CLIENT_LOOK);
				Bukkit.getServer().getPluginManager().callEvent(le);
				if (!(!le.isCancelled())) {
					e.setCancelled(this.indexes[" ".length()] != 0);
				}
			} catch (Exception ex3) {}
		}
	}
	
	/**
	 * Must run before any packet is handled; the static block calls it at class load.
	 */
	private static void initIndexes() {
		indexes = new int[3];
		indexes["".length()] = ((0xB8 ^ 0xB1) << (" ".length() << (" ".length() << " ".length())) ^ 32 + 6 - -41 + 56)
				<< (" ".length() << " ".length())
				& ((" ".length() << " ".length() ^ (0xB5 ^ 0xA0)) << (" ".length() << " ".length()) ^ -" ".length());
		// indexes[1] is both the second field slot and the cancel flag: being 1, the check != 0
		// gives true in every setCancelled call.
		indexes[" ".length()] = " ".length();
		// indexes[2] is 2, the third double slot.
		indexes[" ".length() << " ".length()] = " ".length() << " ".length();
	}
}
