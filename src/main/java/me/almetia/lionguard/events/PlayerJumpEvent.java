/*
 * Defines a custom Bukkit event for player jumps and a nested listener that raises it. The
 * listener stores each player's jump statistic on join and drops it on quit. On any upward move it
 * compares the live statistic with the stored one, and a change with a rise outside two narrow
 * bands fires the event through the plugin manager. register must be called with the plugin, or
 * the listener never receives moves and no event is fired.
 */
package me.almetia.lionguard.events;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Statistic;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class PlayerJumpEvent extends Event {
    /**
     * Bukkit looks up handlers through the static getHandlerList, so it and getHandlers must
     * return this same list.
     */
    private static final HandlerList handlers = new HandlerList();
    private Player player;
    private static final PlayerJumpEventListener listener = new PlayerJumpEventListener();


    public PlayerJumpEvent(Player player) {
        this.player = player;
    }

    public static void register(JavaPlugin plugin) {
        Bukkit.getPluginManager().registerEvents(listener, plugin);
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }


    public Player getPlayer() {
        return player;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    private static class PlayerJumpEventListener implements Listener {
       
        private Map<UUID, Integer> jumps = new HashMap<>();
        
        private static int[] defaults;
        
        static
        {
          initDefaults();
        }
        
        @EventHandler(priority=EventPriority.MONITOR)
        public void onPlayerJoin(PlayerJoinEvent event)
        {
          this.jumps.put(event.getPlayer().getUniqueId(), event.getPlayer().getStatistic(Statistic.JUMP));
        }
        
        @EventHandler(priority=EventPriority.MONITOR)
        public void onPlayerQuit(PlayerQuitEvent event)
        {
          this.jumps.remove(event.getPlayer().getUniqueId());
        }
        
        @EventHandler(priority=EventPriority.MONITOR)
        public void onPlayerMove(PlayerMoveEvent event)
        {
          Player player = event.getPlayer();
          if (event.getFrom().getY() < event.getTo().getY())
          {
            int jumpCount = player.getStatistic(Statistic.JUMP);
            // Players absent from the map, such as those online before register ran, get -1, so
            // their first upward move counts as a change unless the statistic reads -1.
            int storedCount = this.jumps.getOrDefault(player.getUniqueId(), defaults[0]);
            if (storedCount != jumpCount)
            {
              // Stored before the band check, so a statistic change whose rise falls in an
              // excluded band is used up without firing.
              this.jumps.put(player.getUniqueId(), jumpCount);
              double rise = event.getTo().getY() - event.getFrom().getY();
              // Truncates toward zero to three decimals: a rise of 0.0369 becomes 0.036 and is
              // excluded, while 0.42 passes and fires the event.
              rise = (double)(long)(rise * 1000.0D) / 1000.0D;
              if ((rise < 0.035D || rise > 0.037D) && 
                (rise < 0.116D || rise > 0.118D))
              {
                Bukkit.getPluginManager().callEvent(new PlayerJumpEvent(player));
              }
            }
          }
        }
        
        private static void initDefaults()
        {
          defaults = new int[1];
          defaults[0] = -1;
        }
    }
}
