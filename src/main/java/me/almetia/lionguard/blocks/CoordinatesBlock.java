/*
 * On every UpdateEvent, at monitor priority after other handlers, sends each online player entity
 * status 22 for themselves, for every other online player, and for every entity in every loaded
 * world. Each packet is built fresh and sent only to the player being handled.
 */
package me.almetia.lionguard.blocks;

import com.comphenix.packetwrapper.WrapperPlayServerEntityStatus;

import me.almetia.lionguard.update.UpdateEvent;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

public class CoordinatesBlock implements Listener {

    // entity status 22 turns on the reduced debug screen
    @EventHandler(priority = EventPriority.MONITOR)
    public void onUpdate(UpdateEvent e) {
        for(Player player: Bukkit.getOnlinePlayers()) {
            WrapperPlayServerEntityStatus packet = new WrapperPlayServerEntityStatus();
            packet.setEntityID(player.getEntityId());
            packet.setEntityStatus((byte) 22);
            packet.sendPacket(player);

            for(Player other: Bukkit.getOnlinePlayers()) {
                if(player.equals(other)) continue;
                WrapperPlayServerEntityStatus entityPacket = new WrapperPlayServerEntityStatus();
                entityPacket.setEntityID(other.getEntityId());
                entityPacket.setEntityStatus((byte) 22);
                entityPacket.sendPacket(player);
            }

            // Each update sends P × (1 + (P−1) + E) packets for P players and E entities, e.g. 10
            // players and 200 entities give 2,100; world entities include players, so their ids go
            // out again here.
            for(World world: Bukkit.getWorlds()) {
                for(Entity entity: world.getEntities()) {
                    WrapperPlayServerEntityStatus entityPacket = new WrapperPlayServerEntityStatus();
                    entityPacket.setEntityID(entity.getEntityId());
                    entityPacket.setEntityStatus((byte) 22);
                    entityPacket.sendPacket(player);

                }
            }
        }
    }
}
