/*
 * Turns each incoming position-and-look packet into plugin events, using the core's lastMove1 and
 * lastLook1 maps, keyed by player UUID, as the previous position and look. These maps are apart
 * from the look handler's lastMove5 and lastLook2, so the two packet kinds keep separate
 * histories. The move, changed-look and plain look events can each mark the packet cancelled; the
 * general event's cancel state is never read here. Slots come from the static indexes array,
 * filled once at class load by initIndexes.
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

/**
 * Handles incoming position-and-look packets. A general player event fires every time, then the
 * move and changed-look events from the packet before, then a plain look event for every packet.
 */
class PositionLookAdapter extends PacketAdapter {
	
	/**
	 * Shared core holding the per-player position and look maps.
	 */
	final PacketCore core;
	private static int[] indexes;
	
	static {
		initIndexes();
	}

	PositionLookAdapter(PacketCore core, Plugin plugin, PacketType... types) {
		super(plugin, types);
		this.core = core;
	}

	// The first packet stores position and look; each later one is compared with the one before and
	// stored in its place
	@Override
	public void onPacketReceiving(final PacketEvent e) {
		final Player player = e.getPlayer();
		if (!(player == null)) {
			// The same fields as in the look handler are read, tagged POSLOOK; this read sits
			// outside any try, so a failure stops the handler before the maps change.
			final PacketPlayerEvent p = new PacketPlayerEvent(e, player, e.getPacket().getDoubles()
					.read(this.indexes["".length()]), e.getPacket().getDoubles()
					.read(this.indexes[" ".length()]), e.getPacket().getDoubles()
					.read(this.indexes[" ".length() << " ".length()]), e.getPacket()
					.getFloat().read(this.indexes["".length()]), e.getPacket()
					.getFloat().read(this.indexes[" ".length()]),
					PacketPlayerType.POSLOOK, e.getPacket().getBooleans()
							.read(this.indexes["".length()]));
			// Cancelling this general event has no effect on the packet here.
			Bukkit.getServer().getPluginManager().callEvent(p);
			// The last position is kept per player UUID in lastMove1. For packets A, B, C, D the
			// moves A→B, B→C and C→D are compared.
			if (this.core.lastMove1.containsKey(player.getUniqueId())) {
				final Location from = this.core.lastMove1.get(player.getUniqueId());
				// Built in the player's current world, while from keeps the world it was stored
				// with.
				final Location to = new Location(player.getWorld(), e.getPacket().getDoubles()
						.read(this.indexes["".length()]).doubleValue(), e.getPacket()
						.getDoubles().read(this.indexes[" ".length()]).doubleValue(),
						e.getPacket().getDoubles()
								.read(this.indexes[" ".length() << " ".length()])
								.doubleValue());
				// The move carries the packet's boolean field and is tagged
				// PLAY_CLIENT_POSITION_LOOK.
				final PacketPlayerMoveEvent pme = new PacketPlayerMoveEvent(e, player, from, to,
						PacketPlayerMoveEvent.PacketPlayerMoveEventType.PLAY_CLIENT_POSITION_LOOK, e
								.getPacket().getBooleans().read(this.indexes["".length()]));
				Bukkit.getServer().getPluginManager().callEvent(pme);
				if (!(!pme.isCancelled())) {
					e.setCancelled(this.indexes[" ".length()] != 0);
				}
				// This packet's position replaces the entry, so the next packet is compared with it.
				this.core.lastMove1.put(player.getUniqueId(), to);
			} else {
				// First packet for this player: the position is stored and no move event fires.
				this.core.lastMove1.put(player.getUniqueId(), new Location(player
						.getWorld(), e.getPacket().getDoubles()
						.read(this.indexes["".length()]).doubleValue(), e.getPacket()
						.getDoubles().read(this.indexes[" ".length()]).doubleValue(), e
						.getPacket().getDoubles()
						.read(this.indexes[" ".length() << " ".length()])
						.doubleValue()));
			}
			// Exceptions in this block are swallowed; if one comes before the put, lastLook1 keeps
			// the older look and the next packet is compared against it.
			try {
				if (this.core.lastLook1.containsKey(player.getUniqueId())) {
					final Lookation from2 = this.core.lastLook1.get(player.getUniqueId());
					final Lookation to2 = new Lookation(e.getPlayer(), e.getPacket().getFloat()
							.read(this.indexes["".length()]), e.getPacket().getFloat()
							.read(this.indexes[" ".length()]));
					final PacketPlayerChangedLookEvent lke = new PacketPlayerChangedLookEvent(e, player, e
							.getPacket().getFloat().read(this.indexes["".length()]),
							e.getPacket().getFloat()
							.read(this.indexes[" ".length()]), from2, to2,
							PacketPlayerChangedLookEvent.PacketPlayerChangedLookEventType.PLAY_CLIENT_POSITION_LOOK);
					Bukkit.getServer().getPluginManager().callEvent(lke);
					if (!(!lke.isCancelled())) {
						e.setCancelled(this.indexes[" ".length()] != 0);
					}
					this.core.lastLook1.put(player.getUniqueId(), to2);
				} else {
					// First look for this player: stored only, with no changed-look event.
					this.core.lastLook1.put(player.getUniqueId(), new Lookation(player, e
							.getPacket().getFloat().read(this.indexes["".length()]), e
							.getPacket().getFloat().read(this.indexes[" ".length()])));
				}
			} catch (Exception ex) {}
			try {
				// Fires for every packet, including the first, whatever the map state.
				final PacketPlayerLookEvent le = new PacketPlayerLookEvent(e, player, e.getPacket().getFloat()
						.read(this.indexes["".length()]), e.getPacket().getFloat()
						.read(this.indexes[" ".length()]),
						PacketPlayerLookEvent.PacketPlayerLookEventType.PLAY_CLIENT_POSITION_LOOK);
				Bukkit.getServer().getPluginManager().callEvent(le);
				if (!(!le.isCancelled())) {
					e.setCancelled(this.indexes[" ".length()] != 0);
				}
			} catch (Exception ex) {}
		}
	}
	
	/**
	 * Called from the static block, so the array exists before any instance handles a packet.
	 */
	private static void initIndexes() {
		indexes = new int[3];
		indexes["".length()] = (0x99 ^ 0x90) << (" ".length() << " ".length())
				& ~((0x98 ^ 0x91) << (" ".length() << " ".length()));
		// indexes[1] is 1, the second slot, and also serves as the always-true cancel flag in the
		// setCancelled calls.
		indexes[" ".length()] = " ".length();
		// indexes[2] is 2, the third double slot.
		indexes[" ".length() << " ".length()] = " ".length() << " ".length();
	}
}
