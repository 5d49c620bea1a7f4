/*
 * Reads the action field from each incoming entity-action packet through the PacketWrapper class.
 * It passes that action to listeners as a PacketEntityActionEvent, along with the packet event and
 * player, and drops the packet when the event is cancelled.
 */
package me.almetia.lionguard.packets;

import com.comphenix.packetwrapper.WrapperPlayClientEntityAction;
import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;

import me.almetia.lionguard.packets.events.PacketEntityActionEvent;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.plugin.Plugin;

class EntityActionAdapter extends PacketAdapter {
  final PacketCore packetCore;

  EntityActionAdapter(PacketCore packetCore, Plugin plugin, PacketType... packets) {
    super(plugin, packets);
    this.packetCore = packetCore;
  }

  public void onPacketReceiving(PacketEvent event) {
    final PacketContainer packet = event.getPacket();
    final Player player = event.getPlayer();

    // Packets with no player are left alone before any wrapping is done.
    if (player == null) {
      return;
    }

    // The wrapper is built over the container from this event, so getAction gives the action as
    // the packet arrived here.
    WrapperPlayClientEntityAction wrapperPlayClientEntityAction = new WrapperPlayClientEntityAction(packet);

    final PacketEntityActionEvent entityActionEvent = new PacketEntityActionEvent(event, player, wrapperPlayClientEntityAction
        .getAction());
    Bukkit.getServer().getPluginManager().callEvent((Event)entityActionEvent);

    // Only ever sets cancelled, so a cancellation made earlier by another packet listener stays in
    // force.
    if (entityActionEvent.isCancelled())
      event.setCancelled(true);
  }
}
