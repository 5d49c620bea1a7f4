/*
 * Fires a PacketKeepAliveEvent for each incoming keep-alive packet, carrying the packet's first
 * integer field, and cancels the packet when a listener cancels the event.
 */
package me.almetia.lionguard.packets;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import me.almetia.lionguard.packets.events.PacketKeepAliveEvent;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.plugin.Plugin;

class KeepAliveAdapter extends PacketAdapter {
  final PacketCore packetCore;

  KeepAliveAdapter(PacketCore packetCore, Plugin plugin, PacketType... packets) {
    super(plugin, packets);
    this.packetCore = packetCore;
  }

  public void onPacketReceiving(PacketEvent event) {
    final Player player = event.getPlayer();

    if (player == null) {
      return;
    }

    // The value comes from integer slot 0 and is unboxed before being passed on. It is the only
    // packet field the event receives besides the event and player themselves.
    PacketKeepAliveEvent keepAliveEvent = new PacketKeepAliveEvent(event, player, ((Integer)event.getPacket().getIntegers().read(0)).intValue());

    Bukkit.getServer().getPluginManager().callEvent((Event)keepAliveEvent);
    if (keepAliveEvent.isCancelled())
      event.setCancelled(true);
  }
}
