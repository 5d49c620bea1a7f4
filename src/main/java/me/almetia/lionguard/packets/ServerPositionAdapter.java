/*
 * Watches outgoing server position packets for each player. Through the PacketCore it counts them
 * in movePackets and keeps the last sent position and look in lastMove3 and lastLook4. A player's
 * first packet only seeds those two maps. Each later one fires a move event and a changed-look
 * event measured from the stored values. A plain look event fires for every packet, and a cancel
 * from any checked event stops the packet being sent.
 */
package me.almetia.lionguard.packets;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import me.almetia.lionguard.packets.events.PacketPlayerChangedLookEvent;
import me.almetia.lionguard.packets.events.PacketPlayerLookEvent;
import me.almetia.lionguard.packets.events.PacketPlayerMoveEvent;
import me.almetia.lionguard.utils.Lookation;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.plugin.Plugin;

class ServerPositionAdapter extends PacketAdapter {
  /**
   * Supplies movePackets, lastMove3 and lastLook4, all keyed by player UUID; this class adds to or
   * replaces their entries and never removes them.
   */
  final PacketCore packetCore;

  ServerPositionAdapter(PacketCore packetCore, Plugin plugin, PacketType... packets) {
    super(plugin, packets);
    this.packetCore = packetCore;
  }

  public void onPacketSending(PacketEvent event) {
    Player player = event.getPlayer();

    if (player == null) {
      return;
    }

    // The count starts from 0 when there is no entry and goes up before any event runs. A player's
    // first packet stores 1, the next 2, and so on.
    this.packetCore.movePackets.put(player.getUniqueId(), this.packetCore.movePackets.getOrDefault(player.getUniqueId(), 0) + 1);

    // The same pairing applies as for received packets: the first position is stored, and each
    // later one fires the move event from the one before and is stored in its place.
    if (this.packetCore.lastMove3.containsKey(player.getUniqueId())) {
      Location from = this.packetCore.lastMove3.get(player.getUniqueId());
      // Example: sent positions (10,70,10) then (10,80,10) fire one move event from the first to
      // the second and leave (10,80,10) stored.
      final Location to = new Location(player.getWorld(), ((Double)event.getPacket().getDoubles().read(0)).doubleValue(), ((Double)event.getPacket().getDoubles().read(1)).doubleValue(), ((Double)event.getPacket().getDoubles().read(2)).doubleValue());

      // from and to are built before the try, so the fallback event below reuses exactly the same
      // pair.
      try {
        final PacketPlayerMoveEvent eventmove = new PacketPlayerMoveEvent(event, player, from, to, PacketPlayerMoveEvent.PacketPlayerMoveEventType.PLAY_SERVER_POSITION, ((Boolean)event.getPacket().getBooleans().read(0)).booleanValue());

        Bukkit.getServer().getPluginManager().callEvent((Event)eventmove);

        if (eventmove.isCancelled()) {
          event.setCancelled(true);
        }
      }
      catch (Exception exception) {
        // packet without an on-ground flag: fire the event as on ground
        PacketPlayerMoveEvent eventmove2 = new PacketPlayerMoveEvent(event, player, from, to, PacketPlayerMoveEvent.PacketPlayerMoveEventType.PLAY_SERVER_POSITION, true);

        Bukkit.getServer().getPluginManager().callEvent((Event)eventmove2);

        if (eventmove2.isCancelled()) {
          event.setCancelled(true);
        }
      }

      // Replaced after either branch fires, so the next packet is compared with this one even when
      // the fallback event was used.
      this.packetCore.lastMove3.put(player.getUniqueId(), to);
    } else {
      // The first packet seeds the map without a move event, but the counter above has already
      // counted it.
      this.packetCore.lastMove3.put(player.getUniqueId(), new Location(player.getWorld(), ((Double)event.getPacket().getDoubles().read(0)).doubleValue(), ((Double)event.getPacket().getDoubles().read(1)).doubleValue(), ((Double)event.getPacket().getDoubles().read(2)).doubleValue()));
    }

    // Here the plain look event runs before the changed-look pairing, the reverse of the order
    // PositionAdapter uses for received packets.
    try {
      PacketPlayerLookEvent eventl = new PacketPlayerLookEvent(event, player, ((Float)event.getPacket().getFloat().read(0)).floatValue(), ((Float)event.getPacket().getFloat().read(1)).floatValue(), PacketPlayerLookEvent.PacketPlayerLookEventType.PLAY_SERVER_POSITION);

      Bukkit.getServer().getPluginManager().callEvent((Event)eventl);

      if (eventl.isCancelled()) {
        event.setCancelled(true);
      }
    } catch (Exception exception) {
      // the changed-look handling below still runs
    }

    try {
      // lastLook4 is replaced only after listeners return, so during the call the map still holds
      // the previous look.
      if (this.packetCore.lastLook4.containsKey(player.getUniqueId())) {
        Lookation from = this.packetCore.lastLook4.get(player.getUniqueId());

        final Lookation to = new Lookation(event.getPlayer(), ((Float)event.getPacket().getFloat().read(0)).floatValue(), ((Float)event.getPacket().getFloat().read(1)).floatValue());

        final PacketPlayerChangedLookEvent eventld = new PacketPlayerChangedLookEvent(event, player, ((Float)event.getPacket().getFloat().read(0)).floatValue(), ((Float)event.getPacket().getFloat().read(1)).floatValue(), from, to, PacketPlayerChangedLookEvent.PacketPlayerChangedLookEventType.PLAY_SERVER_POSITION);

        Bukkit.getServer().getPluginManager().callEvent((Event)eventld);

        if (eventld.isCancelled()) {
          event.setCancelled(true);
        }
        this.packetCore.lastLook4.put(player.getUniqueId(), to);
      } else {
        this.packetCore.lastLook4.put(player.getUniqueId(), new Lookation(player, ((Float)event.getPacket().getFloat().read(0)).floatValue(), ((Float)event.getPacket().getFloat().read(1)).floatValue()));
      }
    }
    catch (Exception exception) {
      // Nothing follows, so this only ends the handler. lastLook4 keeps its earlier look if the
      // failure came before the put.
      return;
    }
  }
}
