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

/**
 * Custom event fired from the move handler, in the same call, when a player's jump statistic
 * changes during an upward move.
 */
public class PlayerJumpEvent extends Event {
    private static final HandlerList handlers = new HandlerList();
    private Player player;
    /**
     * A single shared listener instance. Each call to register adds its handlers again, so call it
     * once.
     */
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
        
        private static boolean isNonNegative(int paramInt)
        {
          return paramInt >= 0;
        }
        
        private static boolean isPositive(int paramInt)
        {
          return paramInt > 0;
        }
        
        private static boolean differs(int paramInt1, int paramInt2)
        {
          return paramInt1 != paramInt2;
        }
        
        @EventHandler(priority=EventPriority.MONITOR)
        public void onPlayerJoin(PlayerJoinEvent paramPlayerJoinEvent)
        {
          // Seeds the stored count with the current statistic, so jumps from earlier sessions are
          // not taken as a new jump.
          this.jumps.put(paramPlayerJoinEvent.getPlayer().getUniqueId(), Integer.valueOf(paramPlayerJoinEvent
            .getPlayer()
            .getStatistic(Statistic.JUMP)));
        }
        
        @EventHandler(priority=EventPriority.MONITOR)
        public void onPlayerQuit(PlayerQuitEvent paramPlayerQuitEvent)
        {
          this.jumps.remove(paramPlayerQuitEvent.getPlayer().getUniqueId());
        }
        
        private static boolean isNegative(int paramInt)
        {
          return paramInt < 0;
        }
        
        @EventHandler(priority=EventPriority.MONITOR)
        public void onPlayerMove(PlayerMoveEvent paramPlayerMoveEvent)
        {
          Player localPlayer = paramPlayerMoveEvent.getPlayer();
          // Only moves where the Y coordinate increases are checked.
          if (isNegative(compareDoublesInverse(paramPlayerMoveEvent.getFrom().getY(), paramPlayerMoveEvent.getTo().getY())))
          {
            int i = localPlayer.getStatistic(Statistic.JUMP);
            // A missing entry defaults to -1. A real statistic never equals -1, so an untracked
            // player's first upward move counts as a change.
            int j = ((Integer)this.jumps.getOrDefault(localPlayer.getUniqueId(), Integer.valueOf(defaults[0]))).intValue();
            if (differs(j, i))
            {
              // The count is stored before the range check. A change rejected below is therefore
              // consumed and never reported on a later move.
              this.jumps.put(localPlayer.getUniqueId(), Integer.valueOf(i));
              double d = (paramPlayerMoveEvent.getTo().getY() - paramPlayerMoveEvent.getFrom().getY());
              // Truncates toward zero to three decimals, e.g. 0.4199 becomes 0.419.
              d = (double)(long)(d * 1000.0D) / 1000.0D;
              // Fires unless the rise lies in 0.035–0.037 or 0.116–0.118, both inclusive.
              if (((!isNonNegative(compareDoublesInverse(d, 0.035D))) || (isPositive(compareDoubles(d, 0.037D)))) && 
                ((!isNonNegative(compareDoublesInverse(d, 0.116D))) || (isPositive(compareDoubles(d, 0.118D)))))
              {
                Bukkit.getPluginManager().callEvent(new PlayerJumpEvent(localPlayer));
              }
            }
          }
        }
        
        /**
         * Returns -1, 0 or 1 using plain operators. A NaN argument gives 1 here and -1 in
         * compareDoubles.
         */
        private static int compareDoublesInverse(double paramDouble1, double paramDouble2)
        {
          return paramDouble1 < paramDouble2 ? -1 : paramDouble1 == paramDouble2 ? 0 : 1;
        }
        
        private static int compareDoubles(double paramDouble1, double paramDouble2)
        {
          return paramDouble1 > paramDouble2 ? 1 : paramDouble1 == paramDouble2 ? 0 : -1;
        }
        
        private static void initDefaults()
        {
          defaults = new int[1];
          defaults[0] = -1;
        }
    }
}
