/*
 * Turns each incoming client position packet into plugin events. The previous position and look of
 * each player are kept in the lastMove2 and lastLook3 maps on the PacketCore, keyed by UUID. A
 * PacketPlayerEvent is fired first. The move and look pairing then reads from those maps and
 * overwrites them, so state carries from one call to the next. A cancel from any of the checked
 * events drops the packet.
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
import org.bukkit.event.Event;
import org.bukkit.plugin.Plugin;

/**
 * Handles incoming client position packets. The move and changed-look events fire on every packet
 * after a player's first, from the packet before, and the plain look event fires on each one.
 */
class PositionAdapter extends PacketAdapter {
  /**
   * Holds lastMove2 and lastLook3; this class only adds or replaces entries in them, never removes
   * them.
   */
  final PacketCore packetCore;

  PositionAdapter(PacketCore packetCore, Plugin plugin, PacketType... packets) {
    super(plugin, packets);
    this.packetCore = packetCore;
  }

  public void onPacketReceiving(PacketEvent event) {
    final Player player = event.getPlayer();

    if (player == null) {
      return;
    }

    // The doubles at indexes 0, 1 and 2 are the packet's x, y and z, and boolean 0 is its
    // on-ground flag. Yaw and pitch here come from the player's current server-side location, not
    // from the packet.
    Bukkit.getServer().getPluginManager().callEvent(new PacketPlayerEvent(event, player, ((Double)event
          .getPacket().getDoubles().read(0)).doubleValue(), ((Double)event
          .getPacket().getDoubles().read(1)).doubleValue(), ((Double)event
          .getPacket().getDoubles().read(2)).doubleValue(), player
          .getLocation().getYaw(), player.getLocation().getPitch(),
        PacketPlayerType.POSITION, ((Boolean)event.getPacket().getBooleans().read(0)).booleanValue()));

    // Positions are paired: the first packet is stored, each later one fires the move event
    if (this.packetCore.lastMove2.containsKey(player.getUniqueId())) {
      // The stored position from the previous packet becomes the start point, so one move event
      // spans two packets.
      Location from = this.packetCore.lastMove2.get(player.getUniqueId());
      final Location to = new Location(player.getWorld(), ((Double)event.getPacket().getDoubles().read(0)).doubleValue(), ((Double)event.getPacket().getDoubles().read(1)).doubleValue(), ((Double)event.getPacket().getDoubles().read(2)).doubleValue());

      // Example: packets at (0,64,0) then (1,64,0). The first only stores (0,64,0); the second
      // fires a move from (0,64,0) to (1,64,0) and stores (1,64,0).
      final PacketPlayerMoveEvent eventmove = new PacketPlayerMoveEvent(event, player, from, to, PacketPlayerMoveEvent.PacketPlayerMoveEventType.PLAY_CLIENT_POSITION, ((Boolean)event.getPacket().getBooleans().read(0)).booleanValue());

      Bukkit.getServer().getPluginManager().callEvent((Event)eventmove);

      if (eventmove.isCancelled()) {
        event.setCancelled(true);
      }

      // Replacing the entry makes the next packet chain onto this one.
      this.packetCore.lastMove2.put(player.getUniqueId(), to);
    } else {
      this.packetCore.lastMove2.put(player.getUniqueId(), new Location(player.getWorld(), ((Double)event.getPacket().getDoubles().read(0)).doubleValue(), ((Double)event.getPacket().getDoubles().read(1)).doubleValue(), ((Double)event.getPacket().getDoubles().read(2)).doubleValue()));
    }

    // Look pairing works like position pairing, with float fields 0 and 1 as yaw and pitch. If
    // anything throws before the put, lastLook3 keeps its older entry, so the next packet compares
    // against that older look.
    try {
      if (this.packetCore.lastLook3.containsKey(player.getUniqueId())) {
        Lookation from = this.packetCore.lastLook3.get(player.getUniqueId());

        final Lookation to = new Lookation(event.getPlayer(), ((Float)event.getPacket().getFloat().read(0)).floatValue(), ((Float)event.getPacket().getFloat().read(1)).floatValue());

        final PacketPlayerChangedLookEvent eventld = new PacketPlayerChangedLookEvent(event, player, ((Float)event.getPacket().getFloat().read(0)).floatValue(), ((Float)event.getPacket().getFloat().read(1)).floatValue(), from, to, PacketPlayerChangedLookEvent.PacketPlayerChangedLookEventType.PLAY_CLIENT_POSITION);

        Bukkit.getServer().getPluginManager().callEvent((Event)eventld);

        if (eventld.isCancelled()) {
          event.setCancelled(true);
        }
        // The entry is replaced only after listeners return, so during the call the map still
        // holds the previous look.
        this.packetCore.lastLook3.put(player.getUniqueId(), to);
      } else {
        this.packetCore.lastLook3.put(player.getUniqueId(), new Lookation(player, ((Float)event.getPacket().getFloat().read(0)).floatValue(), ((Float)event.getPacket().getFloat().read(1)).floatValue()));
      }
    }
    catch (Exception exception) {
      // the look event below is still fired
    }

    try {
      // This reads the same two float fields again. If either read fails, no look event fires for
      // this packet.
      final PacketPlayerLookEvent eventl = new PacketPlayerLookEvent(event, player, ((Float)event.getPacket().getFloat().read(0)).floatValue(), ((Float)event.getPacket().getFloat().read(1)).floatValue(), PacketPlayerLookEvent.PacketPlayerLookEventType.PLAY_CLIENT_POSITION);

      Bukkit.getServer().getPluginManager().callEvent((Event)eventl);

      if (eventl.isCancelled()) {
        event.setCancelled(true);
      }
    } catch (Exception exception) {
      // This is the last step, so returning here has the same effect as falling through.
      return;
    }
  }
}
