/*
 * Watches each player's packets and moves for malformed values or abnormal rates, reporting hits
 * through PluginCore.doFlag and usually cancelling the packet or move. Separate Bukkit listeners
 * keep independent per-player counters keyed by UUID, several of them one-second windows stored as
 * (count, window start) entries. Join, respawn and world change put the player on two exclusion
 * lists, and the two packet-rate timers skip counting until closely spaced packets take the player
 * off again. Kick, quit and death call quit to clear the player's counters and list entries. The
 * static initializer must finish first, because constants7 indexes every table and strings
 * supplies all flag texts.
 */
package me.almetia.lionguard.checks.player;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.almetia.lionguard.checks.Check;
import me.almetia.lionguard.lag.Latency;
import me.almetia.lionguard.main.PluginCore;
import me.almetia.lionguard.managers.BehaviourManager;
import me.almetia.lionguard.packets.events.PacketPlayerEvent;
import me.almetia.lionguard.packets.events.PacketPlayerType;
import me.almetia.lionguard.utils.UtilPlayer;
import me.almetia.lionguard.utils.UtilTime;

import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;

public class BadPackets extends Check {
   /**
    * Only read in onMovePacketRate, where removing the player from it allows one early return for
    * a low packet count.
    */
   private List<Player> toCancel;
   /**
    * Exclusion list for onFastPackets; a UUID may appear several times, because join, respawn,
    * world change and long packet gaps each add one entry.
    */
   public List<UUID> blacklist = new ArrayList<>();
   /**
    * Shared index table filled by initConstants8; its entries serve both as array indices and as
    * numeric thresholds.
    */
   private static int[] constants7;
   private static Map<UUID, Long> keepAliveTime;
   /**
    * Per-player (moves counted, window start ms) for onMoveTimer; static, so shared by every
    * instance.
    */
   public static Map<UUID, Map.Entry<Integer, Long>> timerTicks;
   /**
    * Per-player (packets counted, window start ms) for onPacketTimer.
    */
   public static Map<UUID, Map.Entry<Integer, Long>> packetTicks1;
   /**
    * Per-player (packets counted, window start ms) for onMovePacketRate.
    */
   private Map<UUID, Map.Entry<Integer, Long>> packets;
   /**
    * Consecutive airborne FLYING packets per player, reset to 0 by an on-ground packet.
    */
   private Map<UUID, Integer> strike;
   /**
    * Time of the last packet seen by onMovePacketRate, used to merge packets under 5 ms apart.
    */
   private Map<UUID, Long> lastPacket1;
   /**
    * Per-player (time of last ground check, mismatch count) for onGroundMismatch; the count is a
    * double but only ever moves by whole steps.
    */
   public static Map<UUID, Map.Entry<Long, Double>> GroundTicks;
   /**
    * Running count of POSITION packets per player, increased in onPacket.
    */
   private static Map<UUID, Integer> positionPackets;
   private static String[] encodedStrings;
   /**
    * Per-player (packets counted, window start ms) for onFastPackets.
    */
   public static Map<UUID, Map.Entry<Integer, Long>> packetTicks;
   private static String[] strings;
   /**
    * Time of the previous packet per player for onFastPackets' 100 ms gap test.
    */
   public static Map<UUID, Long> lastPacket;
   /**
    * Exclusion list for onPacketTimer, filled on join, respawn, world change and after gaps of 200
    * ms or more.
    */
   public List<UUID> blacklist1;
   private static Map<UUID, Integer> keepAlivePackets;
   /**
    * Time of the previous packet per player for onPacketTimer's 200 ms gap test.
    */
   private Map<UUID, Long> lastPacket2;
   /**
    * Per-player count of over-rate windows for onMovePacketRate; reset to 0 by any window within
    * the limit.
    */
   private Map<UUID, Integer> verbose;
   /**
    * Running count of POSLOOK packets per player, increased in onPacket.
    */
   private static Map<UUID, Integer> positionLookPackets;

   public BadPackets(PluginCore plugin) {
      // The static initializer has already run, so strings[0] is filled before the Check
      // constructor sees it; instance collections are created here, static ones in the static
      // block.
      super(strings[BadPackets.constants7[0]], plugin);
      this.packets = new HashMap<>();
      this.verbose = new HashMap<>();
      this.lastPacket1 = new HashMap<>();
      this.toCancel = new ArrayList<>();
      this.strike = new HashMap<>();
      this.lastPacket2 = new HashMap<>();
      this.blacklist1 = new ArrayList<>();
   }

   @EventHandler
   public void onKick(PlayerKickEvent e) {
      // Runs for every kick, even one cancelled by onKickReason, because it doesn't set
      // ignoreCancelled, so the player's state is cleared either way.
      this.quit(e.getPlayer());
   }

   @EventHandler
   public void PlayerRespawn(PlayerRespawnEvent e) {
      // Adding to both exclusion lists pauses onFastPackets and onPacketTimer counting until a
      // packet arrives within the short gap that removes one entry.
      this.blacklist.add(e.getPlayer().getUniqueId());
      this.blacklist1.add(e.getPlayer().getUniqueId());
   }

   @EventHandler
   public void onPacket(PacketPlayerEvent e) {
      Player player = e.getPlayer();
      if (e.getType().equals(PacketPlayerType.POSITION)) {
         // The first POSITION packet stores 1; later ones replace the entry with the old count
         // plus constants7[1], which is 1.
         if (positionPackets.containsKey(player.getUniqueId())) {
            int ticks = positionPackets.get(player.getUniqueId()) + BadPackets.constants7[1];
            positionPackets.remove(player.getUniqueId());
            positionPackets.put(player.getUniqueId(), ticks);
            return;
         }

         positionPackets.put(player.getUniqueId(), BadPackets.constants7[1]);
      } else if (e.getType().equals(PacketPlayerType.POSLOOK)) {
         // POSLOOK packets are counted the same way in their own map.
         if (positionLookPackets.containsKey(player.getUniqueId())) {
            int ticks = positionLookPackets.get(player.getUniqueId()) + BadPackets.constants7[1];
            positionLookPackets.remove(player.getUniqueId());
            positionLookPackets.put(player.getUniqueId(), ticks);
         } else {
            positionLookPackets.put(player.getUniqueId(), BadPackets.constants7[1]);
         }
      }
   }

   public void quit(Player player) {
      if (GroundTicks.containsKey(player.getUniqueId())) {
         GroundTicks.remove(player.getUniqueId());
      }

      if (packetTicks.containsKey(player.getUniqueId())) {
         packetTicks.remove(player.getUniqueId());
      }

      if (lastPacket.containsKey(player.getUniqueId())) {
         lastPacket.remove(player.getUniqueId());
      }

      // List.remove(Object) drops only the first match, so the loop repeats until every duplicate
      // entry for this UUID is gone.
      while (this.blacklist.contains(player.getUniqueId())) {
         this.blacklist.remove(player.getUniqueId());
      }

      if (this.packets.containsKey(player.getUniqueId())) {
         this.packets.remove(player.getUniqueId());
      }

      if (this.verbose.containsKey(player.getUniqueId())) {
         this.verbose.remove(player.getUniqueId());
      }

      if (this.lastPacket1.containsKey(player.getUniqueId())) {
         this.lastPacket1.remove(player.getUniqueId());
      }

      if (this.toCancel.contains(player.getUniqueId())) {
         this.toCancel.remove(player.getUniqueId());
      }

      if (timerTicks.containsKey(player.getUniqueId())) {
         timerTicks.remove(player.getUniqueId());
      }

      if (this.strike.containsKey(player.getUniqueId())) {
         this.strike.remove(player.getUniqueId());
      }

      if (packetTicks1.containsKey(player.getUniqueId())) {
         packetTicks1.remove(player.getUniqueId());
      }

      if (this.lastPacket2.containsKey(player.getUniqueId())) {
         this.lastPacket2.remove(player.getUniqueId());
      }

      // Same duplicate-clearing loop for onPacketTimer's exclusion list.
      while (this.blacklist1.contains(player.getUniqueId())) {
         this.blacklist1.remove(player.getUniqueId());
      }

      if (keepAlivePackets.containsKey(player.getUniqueId())) {
         keepAlivePackets.remove(player.getUniqueId());
      }

      if (keepAliveTime.containsKey(player.getUniqueId())) {
         keepAliveTime.remove(player.getUniqueId());
      }
   }

   @EventHandler
   public void onLog(PlayerQuitEvent e) {
      this.quit(e.getPlayer());
   }

   @EventHandler(
      ignoreCancelled = true
   )
   public void onFlyingPacket(PacketPlayerEvent e) {
      if (e.getType().equals(PacketPlayerType.FLYING)) {
         // Only players not riding, not flying, without flight permission and not jumping or
         // falling per BehaviourManager are checked, since those states legitimately send airborne
         // packets.
         if (e.getPlayer().getVehicle() == null && !e.getPlayer().isFlying() && !e.getPlayer().getAllowFlight() && !BehaviourManager.isJumping(e.getPlayer()) && !BehaviourManager.isFalling(e.getPlayer())) {
            Player player = e.getPlayer();
            if (e.isOnGround()) {
               if (this.strike.containsKey(player.getUniqueId())) {
                  this.strike.remove(player.getUniqueId());
               }

               // An on-ground packet resets the streak to constants7[0], which is 0.
               this.strike.put(player.getUniqueId(), BadPackets.constants7[0]);
            } else {
               if (this.strike.containsKey(player.getUniqueId())) {
                  int ticks = this.strike.get(player.getUniqueId()) + BadPackets.constants7[1];
                  this.strike.remove(player.getUniqueId());
                  this.strike.put(player.getUniqueId(), ticks);
               } else {
                  this.strike.put(player.getUniqueId(), BadPackets.constants7[1]);
               }

               // Threshold constants7[2] is 2, so the third consecutive airborne packet flags;
               // nothing resets the streak after a flag, so each further airborne packet flags
               // again.
               if (this.strike.get(player.getUniqueId()) > BadPackets.constants7[2]) {
                  PluginCore.doFlag(strings[BadPackets.constants7[20]], player, strings[BadPackets.constants7[21]]);
               }
            }
         }
      }
   }

   // Flags packets whose position or rotation equals an extreme numeric value
   @EventHandler
   public void onExtremeValues(PacketPlayerEvent e) {
      Player player = e.getPlayer();
      // constants7[22] is Integer.MAX_VALUE, so this pair covers both int extremes.
      int[] badInts = new int[]{BadPackets.constants7[22], Integer.MIN_VALUE};
      double[] badDoubles = new double[]{Double.MAX_VALUE, Double.MIN_VALUE, Double.NaN, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, 2.2250738585072014E-308D};
      float[] badFloats = new float[]{1.17549435E-38F, Float.MIN_VALUE, Float.NEGATIVE_INFINITY, Float.POSITIVE_INFINITY};
      long[] badLongs = new long[]{Long.MAX_VALUE, Long.MIN_VALUE};
      int[] ints = badInts;
      int intCount = badInts.length;
      int index = BadPackets.constants7[0];

      double[] doubles;
      int doubleCount;
      int doubleIndex;
      double doubleValue;
      while(index < intCount) {
         int intValue = ints[index];
         // Ints are widened before comparing; (float)Integer.MAX_VALUE rounds to 2147483648f, so a
         // yaw or pitch of that rounded value also matches.
         if (e.getX() == (double)intValue || e.getY() == (double)intValue || e.getZ() == (double)intValue || e.getYaw() == (float)intValue || e.getPitch() == (float)intValue) {
            PluginCore.doFlag(strings[BadPackets.constants7[23]], player, strings[BadPackets.constants7[24]]);
            // constants7[1] != 0 is true, so any match cancels the packet; a packet can match
            // several entries and be flagged more than once.
            e.setCancelled(BadPackets.constants7[1] != 0);
         }

         ++index;
      }

      doubles = badDoubles;
      doubleCount = badDoubles.length;

      for(doubleIndex = BadPackets.constants7[0]; doubleIndex < doubleCount; ++doubleIndex) {
         doubleValue = doubles[doubleIndex];
         // Double.compare is used because it treats NaN as equal to NaN, which == never does; yaw
         // and pitch are widened to double, so an infinite float rotation also matches here.
         if (Double.compare(e.getX(), doubleValue) == 0 || Double.compare(e.getY(), doubleValue) == 0 || Double.compare(e.getZ(), doubleValue) == 0 || Double.compare((double)e.getYaw(), doubleValue) == 0 || Double.compare((double)e.getPitch(), doubleValue) == 0) {
            PluginCore.doFlag(strings[BadPackets.constants7[25]], player, strings[BadPackets.constants7[26]]);
            e.setCancelled(BadPackets.constants7[1] != 0);
         }
      }

      float[] floats = badFloats;
      int count = badFloats.length;
      index = BadPackets.constants7[0];

      double floatValue;
      while(index < count) {
         // Widening float to double is exact, so coordinates must equal the float value exactly to
         // match.
         floatValue = (double)floats[index];
         if (e.getX() == floatValue || e.getY() == floatValue || e.getZ() == floatValue || e.getYaw() == (float)floatValue || e.getPitch() == (float)floatValue) {
            PluginCore.doFlag(strings[BadPackets.constants7[27]], player, strings[BadPackets.constants7[28]]);
            e.setCancelled(BadPackets.constants7[1] != 0);
         }

         ++index;
      }

      long[] longs = badLongs;
      count = badLongs.length;
      index = BadPackets.constants7[0];

      while(index < count) {
         long longValue = longs[index];
         // Long.MAX_VALUE cast to double or float rounds up to 2^63, so the comparison actually
         // matches that rounded value.
         if (e.getX() == (double)longValue || e.getY() == (double)longValue || e.getZ() == (double)longValue || e.getYaw() == (float)longValue || e.getPitch() == (float)longValue) {
            PluginCore.doFlag(strings[BadPackets.constants7[29]], player, strings[BadPackets.constants7[30]]);
            e.setCancelled(BadPackets.constants7[1] != 0);
         }

         ++index;
      }

   }

   @EventHandler(
      ignoreCancelled = true
   )
   public void onMoveTimer(PlayerMoveEvent e) {
      Player player = e.getPlayer();
      // Rotation-only moves return here, so only moves that change position count toward the
      // timer.
      if (e.getFrom().getX() == e.getTo().getX() && e.getFrom().getZ() == e.getTo().getZ() && e.getFrom().getY() == e.getTo().getY()) {
         return;
      }

      // Skipped when Latency.getLag exceeds constants7[16] (500).
      if (Latency.getLag(player) > BadPackets.constants7[16]) {
         return;
      }

      int ticks = BadPackets.constants7[0];
      long time = System.currentTimeMillis();
      // The first move has no entry, so the window starts now and the elapsed test below is
      // skipped.
      if (timerTicks.containsKey(player.getUniqueId())) {
         ticks = timerTicks.get(player.getUniqueId()).getKey();
         time = timerTicks.get(player.getUniqueId()).getValue();
      }

      ++ticks;
      // Window closes once UtilTime.elapsed reports 1000 ms since its start; the move that closes
      // it is already counted, e.g. 36 moves give ticks 36 > 35 and a flag.
      if (timerTicks.containsKey(player.getUniqueId()) && UtilTime.elapsed(time, 1000L)) {
         if (ticks > BadPackets.constants7[17]) {
            PluginCore.doFlag(strings[BadPackets.constants7[18]], player, strings[BadPackets.constants7[19]]);
            e.setCancelled(BadPackets.constants7[1] != 0);
            // Setting the destination back to the origin holds the player in place as well as
            // cancelling the move.
            e.setTo(e.getFrom());
         }

         // The counter restarts at 0 and the window at the current time whether or not the player
         // was flagged.
         ticks = BadPackets.constants7[0];
         time = UtilTime.nowlong();
      }

      timerTicks.put(player.getUniqueId(), new AbstractMap.SimpleEntry<>(ticks, time));
   }

   @EventHandler
   public void onMovePacketRate(PacketPlayerEvent e) {
      Player player = e.getPlayer();
      // Skipped while server TPS is below the configured cancel TPS, since a slow server can
      // deliver packets in bursts.
      if (PluginCore.getLag().getTPS() < (double)PluginCore.getTPSCancel().intValue()) {
         return;
      }

      // Defaults to 0, so a player's first packet always passes the 5 ms test below and is
      // counted.
      long lastPacketTime = this.lastPacket1.getOrDefault(player.getUniqueId(), 0L);
      int packetCount = BadPackets.constants7[0];
      long time = System.currentTimeMillis();
      int verboseCount = this.verbose.getOrDefault(player.getUniqueId(), BadPackets.constants7[0]);
      if (this.packets.containsKey(player.getUniqueId())) {
         packetCount = this.packets.get(player.getUniqueId()).getKey();
         time = this.packets.get(player.getUniqueId()).getValue();
      }

      // A packet less than 5 ms after the previous one only refreshes the timestamp and isn't
      // counted, so tight bursts count as one.
      if (Long.compare(System.currentTimeMillis() - lastPacketTime, 5L) < 0) {
         this.lastPacket1.put(player.getUniqueId(), System.currentTimeMillis());
      } else {
         double expectedPPS = 21.0D;
         if (UtilTime.elapsed(time, 1000L)) {
            // When the player was in toCancel and sent at most constants7[14] (13) packets, this
            // returns without resetting the window, so the next packet closes it again with
            // toCancel already cleared.
            if (this.toCancel.remove(player) && packetCount <= BadPackets.constants7[14]) {
               return;
            }

            // Limit is 21 plus the player's movePackets count from PacketCore, and only applies
            // while that count is under constants7[5] (5); e.g. with 2 movePackets, 24 packets
            // exceed 23.
            if (Double.compare((double)packetCount, expectedPPS + (double)PluginCore.getPacketCore().movePackets.getOrDefault(player.getUniqueId(), BadPackets.constants7[0]).intValue()) > 0 && PluginCore.getPacketCore().movePackets.getOrDefault(player.getUniqueId(), BadPackets.constants7[0]) < BadPackets.constants7[5]) {
               // Overshooting by more than 10 adds constants7[2] (2) at once: 35 packets against
               // 21 gives 14 over and +2, while 25 packets adds only 1.
               if (Double.compare((double)packetCount - expectedPPS, 10.0D) > 0) {
                  verboseCount += BadPackets.constants7[2];
               } else {
                  ++verboseCount;
               }
            } else {
               verboseCount = BadPackets.constants7[0];
            }

            // Flags once verbose exceeds 2, e.g. after two windows of +2 or three windows of +1;
            // verbose isn't reset after a flag.
            if (verboseCount > BadPackets.constants7[2]) {
               PluginCore.doFlag(strings[BadPackets.constants7[15]], player, strings[BadPackets.constants7[14]]);
               e.setCancelled(BadPackets.constants7[1] != 0);
            }

            packetCount = BadPackets.constants7[0];
            time = UtilTime.nowlong();
            // Dropping the movePackets entry starts the allowance for the next window from 0.
            PluginCore.getPacketCore().movePackets.remove(player.getUniqueId());
         }

         // The closing packet is counted in the new window, since the count was just reset to 0.
         ++packetCount;
         this.lastPacket1.put(player.getUniqueId(), System.currentTimeMillis());
         this.packets.put(player.getUniqueId(), new AbstractMap.SimpleEntry<>(packetCount, time));
         this.verbose.put(player.getUniqueId(), verboseCount);
      }
   }

   @EventHandler
   public void PlayerJoin(PlayerJoinEvent e) {
      this.blacklist.add(e.getPlayer().getUniqueId());
      this.blacklist1.add(e.getPlayer().getUniqueId());
   }

   @EventHandler
   public void PlayerChangedWorld(PlayerChangedWorldEvent e) {
      this.blacklist.add(e.getPlayer().getUniqueId());
      this.blacklist1.add(e.getPlayer().getUniqueId());
   }

   @EventHandler
   public void onPacketTimer(PacketPlayerEvent e) {
      Player player = e.getPlayer();
      // Creative players are exempt from this timer.
      if (player.getGameMode().equals(GameMode.CREATIVE)) {
         return;
      }

      // Runs only while TPS is at most 21 and not below the configured cancel TPS, then skips
      // players whose ping exceeds constants7[7] (200).
      if (!(PluginCore.lag.getTPS() > 21.0D)) {
         if (!(PluginCore.lag.getTPS() < (double)PluginCore.getTPSCancel().intValue())) {
            if (PluginCore.lag.getPing(player) > BadPackets.constants7[7]) {
               return;
            }

            int ticks = BadPackets.constants7[0];
            long time = System.currentTimeMillis();
            if (packetTicks1.containsKey(player.getUniqueId())) {
               ticks = packetTicks1.get(player.getUniqueId()).getKey();
               time = packetTicks1.get(player.getUniqueId()).getValue();
            }

            if (this.lastPacket2.containsKey(player.getUniqueId())) {
               long elapsed = System.currentTimeMillis() - this.lastPacket2.get(player.getUniqueId());
               // A gap of 200 ms or more adds an exclusion entry; a gap of 2 to 199 ms removes
               // one, so several closely spaced packets may be needed to clear duplicates, and
               // gaps of 1 ms or less change nothing.
               if (Long.compare(elapsed, 200L) >= 0) {
                  this.blacklist1.add(player.getUniqueId());
               } else if (Long.compare(elapsed, 1L) > 0 && this.blacklist1.contains(player.getUniqueId())) {
                  this.blacklist1.remove(player.getUniqueId());
               }
            }

            // While excluded, the count and window start are stored unchanged, but lastPacket2
            // still updates below so the gap test keeps working.
            if (!this.blacklist1.contains(player.getUniqueId())) {
               ++ticks;
               if (packetTicks1.containsKey(player.getUniqueId()) && UtilTime.elapsed(time, 1000L)) {
                  int threshold = BadPackets.constants7[31];
                  int thresholdMin = BadPackets.constants7[11];
                  // Thresholds are constants7[31] (34) and constants7[11] (9); e.g. 40 or 5
                  // packets in a window flag, 20 don't.
                  if (ticks > threshold || ticks < thresholdMin) {
                     PluginCore.doFlag(strings[BadPackets.constants7[32]], player, strings[BadPackets.constants7[33]]);
                     // Cancels the event wrapped by the packet event, unlike the other handlers,
                     // which cancel the packet event itself.
                     e.getEvent().setCancelled(BadPackets.constants7[1] != 0);
                  }

                  ticks = BadPackets.constants7[0];
                  time = UtilTime.nowlong();
               }
            }

            // Stored on every packet, even excluded ones, so the window entry always exists after
            // the first packet.
            packetTicks1.put(player.getUniqueId(), new AbstractMap.SimpleEntry<>(ticks, time));
            this.lastPacket2.put(player.getUniqueId(), System.currentTimeMillis());
         }
      }
   }

   @EventHandler(
      ignoreCancelled = true
   )
   public void onFastPackets(PacketPlayerEvent event) {
      Player player = event.getPlayer();
      // Same gating as onPacketTimer: non-creative, TPS at most 21 and not below the cancel TPS,
      // ping at most 200.
      if (!player.getGameMode().equals(GameMode.CREATIVE)) {
         if (!(PluginCore.getLag().getTPS() > 21.0D)) {
            if (!(PluginCore.getLag().getTPS() < (double)PluginCore.getTPSCancel().intValue())) {
               if (PluginCore.getLag().getPing(player) > BadPackets.constants7[7]) {
                  return;
               }

               int ticks = BadPackets.constants7[0];
               long time = System.currentTimeMillis();
               if (packetTicks.containsKey(player.getUniqueId())) {
                  ticks = packetTicks.get(player.getUniqueId()).getKey();
                  time = packetTicks.get(player.getUniqueId()).getValue();
               }

               if (lastPacket.containsKey(player.getUniqueId())) {
                  long elapsed = System.currentTimeMillis() - lastPacket.get(player.getUniqueId());
                  // The exclusion gap here is 100 ms instead of onPacketTimer's 200 ms, and it
                  // uses the blacklist list.
                  if (Long.compare(elapsed, 100L) >= 0) {
                     this.blacklist.add(player.getUniqueId());
                  } else if (Long.compare(elapsed, 1L) > 0 && this.blacklist.contains(player.getUniqueId())) {
                     this.blacklist.remove(player.getUniqueId());
                  }
               }

               if (!this.blacklist.contains(player.getUniqueId())) {
                  ++ticks;
                  if (packetTicks.containsKey(player.getUniqueId()) && UtilTime.elapsed(time, 1000L)) {
                     int threshold = BadPackets.constants7[8];
                     // Only an upper limit of constants7[8] (40) packets per window applies, and
                     // players that UtilPlayer reports as fully or partially stuck are exempt.
                     if (ticks > threshold && !UtilPlayer.isFullyStuck(player) && !UtilPlayer.isPartiallyStuck(player)) {
                        PluginCore.doFlag(strings[BadPackets.constants7[9]], player, strings[BadPackets.constants7[10]]);
                        event.setCancelled(BadPackets.constants7[1] != 0);
                     }

                     ticks = BadPackets.constants7[0];
                     time = UtilTime.nowlong();
                  }
               }

               packetTicks.put(player.getUniqueId(), new AbstractMap.SimpleEntry<>(ticks, time));
               lastPacket.put(player.getUniqueId(), System.currentTimeMillis());
            }
         }
      }
   }

   @EventHandler
   public void onDeath(PlayerDeathEvent e) {
      Player player = e.getEntity();
      this.quit(player);
   }

   @EventHandler
   public void onGroundMismatch(PacketPlayerEvent e) {
      Player player = e.getPlayer();
      // Without an entry, time is now and elapsed is 0, so a player's first packet never counts a
      // mismatch.
      long time = System.currentTimeMillis();
      double ticks = 0.0D;
      if (GroundTicks.containsKey(player.getUniqueId())) {
         time = GroundTicks.get(player.getUniqueId()).getKey();
         ticks = GroundTicks.get(player.getUniqueId()).getValue();
      }

      // Computed once, so all three checks below use the same elapsed value even though each
      // resets time.
      long elapsed = System.currentTimeMillis() - time;

      try {
         // A client/server on-ground disagreement counts only if more than 1250 ms passed since
         // the stored time; each branch sets time to now, so the stored time is effectively the
         // previous check.
         if (BehaviourManager.isClientOnGround(player) != BehaviourManager.isServerOnGround(player) && Long.compare(elapsed, 1250L) > 0) {
            ++ticks;
            // Flags at 10 and resets to 0; the three checks share one counter, so a packet with
            // ticks at 9 can flag on the first check and then count 1 on the next.
            if (Double.compare(ticks, 10.0D) >= 0) {
               PluginCore.doFlag(strings[BadPackets.constants7[1]], player, strings[BadPackets.constants7[2]]);
               e.setCancelled(BadPackets.constants7[1] != 0);
               ticks = 0.0D;
            }

            time = System.currentTimeMillis();
         } else {
            time = System.currentTimeMillis();
         }
      } catch (Exception ignored) {
      }

      try {
         // Air-tick disagreement adds to the same counter; an exception from BehaviourManager
         // skips this step and leaves time as the earlier step set it.
         if (BehaviourManager.getServerAirTicks(player) != BehaviourManager.getClientAirTicks(player) && Long.compare(elapsed, 1250L) > 0) {
            ++ticks;
            if (Double.compare(ticks, 10.0D) >= 0) {
               PluginCore.doFlag(strings[BadPackets.constants7[3]], player, strings[BadPackets.constants7[4]]);
               e.setCancelled(BadPackets.constants7[1] != 0);
               ticks = 0.0D;
            }

            time = System.currentTimeMillis();
         } else {
            time = System.currentTimeMillis();
         }
      } catch (Exception ignored) {
      }

      try {
         // Ground-tick disagreement is the third source for the shared counter, so one packet can
         // add up to 3.
         if (BehaviourManager.getServerGroundTicks(player) != BehaviourManager.getClientGroundTicks(player) && Long.compare(elapsed, 1250L) > 0) {
            ++ticks;
            if (Double.compare(ticks, 10.0D) >= 0) {
               PluginCore.doFlag(strings[BadPackets.constants7[5]], player, strings[BadPackets.constants7[6]]);
               e.setCancelled(BadPackets.constants7[1] != 0);
               ticks = 0.0D;
            }

            time = System.currentTimeMillis();
         } else {
            time = System.currentTimeMillis();
         }
      } catch (Exception ignored) {
      }

      // Saved after all three checks, so a partially updated count is kept even when some steps
      // threw.
      GroundTicks.put(player.getUniqueId(), new AbstractMap.SimpleEntry<>(time, ticks));
   }

   @EventHandler
   public void onKickReason(PlayerKickEvent e) {
      // Matches the lowercased kick reason against strings[9]; on a match the kick is cancelled
      // and the player flagged instead.
      if (e.getReason().toLowerCase().contains(strings[BadPackets.constants7[11]])) {
         e.setCancelled(BadPackets.constants7[1] != 0);
         PluginCore.doFlag(strings[BadPackets.constants7[12]], e.getPlayer(), strings[BadPackets.constants7[13]]);
      }

   }

   // Lookup indices and check thresholds
   private static void initConstants8() {
      constants7 = new int[35];
      // Entries 0 through 6 are their own index; several values double as thresholds, e.g.
      // constants7[2] is a string index, the strike and verbose limit, the verbose step and the
      // Cipher mode, so changing one value changes all those uses.
      constants7[0] = 0;
      constants7[1] = 1;
      constants7[2] = 2;
      constants7[3] = 3;
      constants7[4] = 4;
      constants7[5] = 5;
      constants7[6] = 6;
      // 200 is the ping limit for the two packet-rate timers.
      constants7[7] = 200;
      // 40 is onFastPackets' per-second packet limit.
      constants7[8] = 40;
      constants7[9] = 7;
      constants7[10] = 8;
      // 9 is both a string index and onPacketTimer's lower packet limit.
      constants7[11] = 9;
      constants7[12] = 10;
      constants7[13] = 11;
      // 13 is both a string index and onMovePacketRate's low-count limit for the toCancel early
      // return.
      constants7[14] = 13;
      constants7[15] = 12;
      // 500 is onMoveTimer's Latency.getLag limit; 35 below is its per-second move limit.
      constants7[16] = 500;
      constants7[17] = 35;
      constants7[18] = 14;
      constants7[19] = 15;
      constants7[20] = 16;
      constants7[21] = 17;
      // Not an index; used only as the int extreme in onExtremeValues.
      constants7[22] = Integer.MAX_VALUE;
      constants7[23] = 18;
      constants7[24] = 19;
      constants7[25] = 20;
      constants7[26] = 21;
      constants7[27] = 22;
      constants7[28] = 23;
      constants7[29] = 24;
      constants7[30] = 25;
      // 34 is onPacketTimer's upper per-second limit.
      constants7[31] = 34;
      constants7[32] = 26;
      constants7[33] = 27;
      constants7[34] = 28;
   }

   // The encoded strings are taken from the source file name recorded in the class
   private static void loadEncodedStrings() {
      // Stack trace element 0 is this method's own frame; it must run after initConstants8 because
      // it indexes constants7.
      String storage = (new Exception()).getStackTrace()[BadPackets.constants7[0]].getFileName();
      encodedStrings = storage.substring(storage.indexOf("") + BadPackets.constants7[1], storage.lastIndexOf("")).split("");
   }

   private static void initStrings6() {
      // Array size comes from constants7[34] (28), so initConstants8 must already have run.
      strings = new String[BadPackets.constants7[34]];
      strings[BadPackets.constants7[0]] = decryptAes12(BadPackets.encodedStrings[BadPackets.constants7[0]], BadPackets.encodedStrings[BadPackets.constants7[1]]);
      strings[BadPackets.constants7[1]] = decodeXor(BadPackets.encodedStrings[BadPackets.constants7[2]], BadPackets.encodedStrings[BadPackets.constants7[3]]);
      strings[BadPackets.constants7[2]] = decryptAes12(BadPackets.encodedStrings[BadPackets.constants7[4]], BadPackets.encodedStrings[BadPackets.constants7[5]]);
      strings[BadPackets.constants7[3]] = decryptDefault(BadPackets.encodedStrings[BadPackets.constants7[6]], BadPackets.encodedStrings[BadPackets.constants7[9]]);
      strings[BadPackets.constants7[4]] = decryptAes12(BadPackets.encodedStrings[BadPackets.constants7[10]], BadPackets.encodedStrings[BadPackets.constants7[11]]);
      strings[BadPackets.constants7[5]] = decryptDes11(BadPackets.encodedStrings[BadPackets.constants7[12]], BadPackets.encodedStrings[BadPackets.constants7[13]]);
      strings[BadPackets.constants7[6]] = decryptAes12(BadPackets.encodedStrings[BadPackets.constants7[15]], BadPackets.encodedStrings[BadPackets.constants7[14]]);
      strings[BadPackets.constants7[9]] = decodeXor(BadPackets.encodedStrings[BadPackets.constants7[18]], BadPackets.encodedStrings[BadPackets.constants7[19]]);
      strings[BadPackets.constants7[10]] = decryptDes11(BadPackets.encodedStrings[BadPackets.constants7[20]], BadPackets.encodedStrings[BadPackets.constants7[21]]);
      strings[BadPackets.constants7[11]] = decryptAes12(BadPackets.encodedStrings[BadPackets.constants7[23]], BadPackets.encodedStrings[BadPackets.constants7[24]]);
      strings[BadPackets.constants7[12]] = decodeXor(BadPackets.encodedStrings[BadPackets.constants7[25]], BadPackets.encodedStrings[BadPackets.constants7[26]]);
      strings[BadPackets.constants7[13]] = decryptAes12(BadPackets.encodedStrings[BadPackets.constants7[27]], BadPackets.encodedStrings[BadPackets.constants7[28]]);
      strings[BadPackets.constants7[15]] = decryptDes11("", "");
      strings[BadPackets.constants7[14]] = decryptDes11("", "");
      strings[BadPackets.constants7[18]] = decryptDefault("", "");
      strings[BadPackets.constants7[19]] = decodeXor("", "");
      strings[BadPackets.constants7[20]] = decryptAes12("", "");
      strings[BadPackets.constants7[21]] = decodeXor("", "");
      strings[BadPackets.constants7[23]] = decryptDes11("", "");
      strings[BadPackets.constants7[24]] = decryptAes12("", "");
      strings[BadPackets.constants7[25]] = decryptDefault("", "");
      strings[BadPackets.constants7[26]] = decodeXor("", "");
      strings[BadPackets.constants7[27]] = decodeXor("", "");
      strings[BadPackets.constants7[28]] = decryptDes11("", "");
      strings[BadPackets.constants7[29]] = decodeXor("", "");
      strings[BadPackets.constants7[30]] = decodeXor("", "");
      strings[BadPackets.constants7[32]] = decryptAes12("", "");
      strings[BadPackets.constants7[33]] = decryptDes11("", "");
      // Cleared once every string is built, so this method can't run a second time.
      encodedStrings = null;
   }

   private static String decodeXor(String input, String key) {
      // Base64-decodes the input first, then XORs each char with the key char at offset modulo key
      // length.
      input = new String(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
      StringBuilder output = new StringBuilder();
      char[] litterKey = key.toCharArray();
      int offset = BadPackets.constants7[0];
      char[] byteInput = input.toCharArray();
      int length = byteInput.length;

      // The for header advances offset while the body advances index, so both rise together; e.g.
      // with a 3-char key, char 4 uses key[1].
      for (int index = BadPackets.constants7[0]; index < length; ++offset) {
         char c = byteInput[index];
         output.append((char)(c ^ litterKey[offset % litterKey.length]));
         ++index;
      }

      return String.valueOf(output);
   }

   private static String decryptDefault(String input, String key) {
      try {
         // Key bytes are a digest of the key text; the cipher is chosen by the name given to
         // getInstance.
         SecretKeySpec e = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
         Cipher cipher = Cipher.getInstance("");
         // constants7[2] is 2, the value of Cipher.DECRYPT_MODE.
         cipher.init(BadPackets.constants7[2], e);
         return new String(cipher.doFinal(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
      } catch (Exception ex) {
         // Any exception prints its trace and returns null, which then ends up in strings.
         ex.printStackTrace();
         return null;
      }
   }

   private static String decryptDes11(String input, String key) {
      try {
         // The digest is cut to constants7[10] (8) bytes, the key length DES requires.
         SecretKeySpec e = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), BadPackets.constants7[10]), "DES");
         Cipher cipher = Cipher.getInstance("DES");
         cipher.init(BadPackets.constants7[2], e);
         return new String(cipher.doFinal(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
      } catch (Exception ex) {
         ex.printStackTrace();
         return null;
      }
   }

   private static String decryptAes12(String input, String key) {
      try {
         // The full digest is used as the AES key, so its length must be one AES accepts.
         SecretKeySpec e = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "AES");
         Cipher cipher = Cipher.getInstance("AES");
         cipher.init(BadPackets.constants7[2], e);
         return new String(cipher.doFinal(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
      } catch (Exception ex) {
         ex.printStackTrace();
         return null;
      }
   }

   static {
      // Order matters: constants7 first, then the encoded data, then the decoded strings; the
      // static maps are shared by all instances of this check.
      initConstants8();
      loadEncodedStrings();
      initStrings6();
      GroundTicks = new HashMap<>();
      packetTicks = new HashMap<>();
      lastPacket = new HashMap<>();
      timerTicks = new HashMap<>();
      packetTicks1 = new HashMap<>();
      keepAlivePackets = new HashMap<>();
      keepAliveTime = new HashMap<>();
      positionPackets = new HashMap<>();
      positionLookPackets = new HashMap<>();
   }
}
