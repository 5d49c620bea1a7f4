/*
 * Intercepts outgoing packets and, for a living entity whose type is in the core's enabled set and
 * which is not the receiving player, swaps the packet for a deep copy and rewrites one float in
 * its watchable metadata list. onPacketSending does the filtering and cloning, then hands a
 * WrappedDataWatcher built from the copy's list to processDataWatcher, which edits it in place
 * before the list is written back. Both methods take their slot numbers from the static indexes
 * array, which initIndexes fills once when the class loads.
 */
package me.almetia.lionguard.packets;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.reflect.StructureModifier;
import com.comphenix.protocol.wrappers.WrappedDataWatcher;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.Plugin;

class EntityMetadataAdapter extends PacketAdapter {
	
	/**
	 * Shared core whose enabled set decides which entity types get rewritten.
	 */
	final PacketCore core;
	/**
	 * indexes[0] selects the entity and watchable-collection field of the packet; indexes[1] is
	 * the watcher index that processDataWatcher edits.
	 */
	private static int[] indexes;
	
	static {
		initIndexes();
	}

	EntityMetadataAdapter(PacketCore core, Plugin plugin, PacketType... types) {
		super(plugin, types);
		this.core = core;
	}

	// Metadata of other living entities of enabled types is sent as a modified copy
	@Override
	public void onPacketSending(final PacketEvent event) {
		PacketContainer packet = event.getPacket();
		StructureModifier<Entity> entityModifier = packet.getEntityModifier(event);
		Entity entity = entityModifier.read(indexes[0]);
		if (!(!(entity instanceof LivingEntity))) {
			if (!(!this.core.enabled.contains(entity.getType()))) {
				// A packet with no watchable list in that slot is left alone.
				if (!(packet.getWatchableCollectionModifier().read(indexes[0]) == null)) {
					if (!(entity.getUniqueId() == event.getPlayer().getUniqueId())) {
						final PacketContainer ent = packet;
						// The edit goes into a deep copy set on the event, so only the packet sent
						// to this player changes and the container that came in is not modified.
						packet = ent.deepClone();
						event.setPacket(packet);
						// Only metadata packets are rewritten; any other registered type still
						// gets the clone but goes out unchanged.
						if (event.getPacket().getType() == PacketType.Play.Server.ENTITY_METADATA) {
							final PacketContainer packet_m = event.getPacket();
							final WrappedDataWatcher data = new WrappedDataWatcher(
									packet_m.getWatchableCollectionModifier()
											.read(this.indexes[0]));
							// data is changed in place, so getWatchableObjects afterwards returns
							// the edited list that replaces the one in the copy.
							this.processDataWatcher(data);
							packet_m.getWatchableCollectionModifier()
									.write(this.indexes[0], data.getWatchableObjects());
						}
					}
				}
			}
		}
	}
	
	/**
	 * Runs from the static block, so the array is ready before any handler reads it.
	 */
	private static void initIndexes() {
		indexes = new int[2];
		indexes["".length()] = (0x38 ^ 0x33) << " ".length() & ~((0x40 ^ 0x4B) << " ".length());
		indexes[" ".length()] = "   ".length() << " ".length();
	}
	
	// Replaces a non-zero float at watcher index 6 with 0.1
	private void processDataWatcher(final WrappedDataWatcher data) {
		if (!(data == null)) {
			// Nothing is set when the watcher has no object at that index.
			if (!(data.getObject(this.indexes[" ".length()]) == null)) {
				// Values equal to 0.0f return early and stay zero; for example 20.0 becomes 0.1
				// but 0.0 is sent as 0.0.
				if (!(data.getFloat(this.indexes[" ".length()]) != 0.0f)) {
					return;
				}
				data.setObject(this.indexes[" ".length()], 0.1f);
			}
		}
	}
}
