/*
 * On each UpdateEvent, resets the lived-tick counter of every online player and world entity; any
 * entity whose id is in Killaura's static bot maps is also healed, stilled and moved three blocks
 * behind its tracked player, then turned to face that player.
 */
package me.almetia.lionguard.listeners;

import me.almetia.lionguard.checks.combat.Killaura;
import me.almetia.lionguard.update.UpdateEvent;
import me.almetia.lionguard.utils.AimUtil;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.util.Vector;

public class UpdateListener
  implements Listener
{
  @EventHandler(priority=EventPriority.MONITOR)
  public void onUpdate(UpdateEvent event)
  {
    for (Player p : Bukkit.getOnlinePlayers())
    {
      p.setTicksLived(1);
    }
    for (World w : Bukkit.getServer().getWorlds()) {
      for (Entity entity : w.getEntities())
      {
        entity.setTicksLived(1);
        if (Killaura.LastBotLocation.containsKey(entity.getEntityId()))
        {
          // The cast relies on every id in LastBotLocation belonging to a living entity.
          LivingEntity ent = (LivingEntity)entity;
          ent.setCanPickupItems(false);
          ent.setTicksLived(1);
          ent.setMaxHealth(20.0D);
          ent.setHealth(20.0D);
          
          ent.setFireTicks(0);
          ent.setFallDistance(0.0F);
          ent.setVelocity(new Vector(0, 0, 0));
          // This position is replaced by the teleport below within the same call.
          ent.teleport(Killaura.LastBotLocation.get(entity.getEntityId()));
          

          // Place the bot three blocks behind the player it tracks, at the player's height
          Player target = Killaura.LastBotPlayer.get(ent.getEntityId());
          // Example: a level target facing +X gives (1,0,0), scaled to (-3,0,0); looking up or
          // down shortens the horizontal offset, since only Y is reset.
          Vector vecDirection = target.getLocation().getDirection().normalize().multiply(-3);
          Location loc = target.getLocation().add(vecDirection);
          
          loc.setY(target.getLocation().getY());
          ent.teleport(loc);
          

          // Index 0 is applied as yaw and index 1 as pitch.
          float[] yaw_pitch_roll = AimUtil.getRotationsToEntity(ent, target);
          Location rotated = ent.getLocation();
          rotated.setYaw(yaw_pitch_roll[0]);
          rotated.setPitch(yaw_pitch_roll[1]);
          ent.teleport(rotated);
        }
      }
    }
  }
}
