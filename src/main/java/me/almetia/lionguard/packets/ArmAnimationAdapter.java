/*
 * Turns each incoming packet of the registered types into two plugin events, a killaura check
 * event tagged as an arm swing and a swing-arm event, and drops the packet when listeners cancel
 * either one.
 */
package me.almetia.lionguard.packets;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import me.almetia.lionguard.packets.events.PacketKillauraEvent;
import me.almetia.lionguard.packets.events.PacketPlayerType;
import me.almetia.lionguard.packets.events.PacketSwingArmEvent;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.plugin.Plugin;

class ArmAnimationAdapter extends PacketAdapter {
  final PacketCore packetCore;

  ArmAnimationAdapter(PacketCore packetCore, Plugin plugin, PacketType... packets) {
    super(plugin, packets);
    this.packetCore = packetCore;
  }

  public void onPacketReceiving(PacketEvent event) {
    final Player player = event.getPlayer();

    // A packet with no player attached fires no events and keeps its cancelled state.
    if (player == null) {
      return;
    }

    final PacketKillauraEvent kl = new PacketKillauraEvent(event, player, PacketPlayerType.ARM_SWING);
    final PacketSwingArmEvent swingEvent = new PacketSwingArmEvent(event, player);

    // Both events are called even when the first ends up cancelled, so listeners of each still see
    // the swing.
    Bukkit.getServer().getPluginManager().callEvent((Event)kl);
    Bukkit.getServer().getPluginManager().callEvent((Event)swingEvent);

    // Cancellation is read only after both calls return, and it is only ever set, never cleared.
    if (kl.isCancelled() || swingEvent.isCancelled())
      event.setCancelled(true);
  }
}
