/*
 * Static helpers that look at the blocks at and around a player or location and give yes/no
 * answers: in water, touching cobweb, near slabs, near any non-air block, or on the ground. Each
 * boolean comes from comparing an entry of the shared flags table with zero, and the same table
 * indexes the four-slot material arrays handed to isBlock. The slab and block searches check
 * UtilBlock's surrounding blocks twice, first with its flag true and then false, then the block
 * below, and one hit is enough.
 */
package me.almetia.lionguard.utils;

import java.util.Iterator;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;

public class FalsePositive {
   /**
    * Shared lookup table read by every method: flags[0] serves as false or index 0, flags[1] as
    * true or index 1, flags[2] as the material array length, and flags[3] and flags[4] as the
    * indexes 2 and 3.
    */
   private static int[] flags;
   static {
      // Fills flags while the class initialises, before any method can read it.
      initFlags();
   }

   /**
    * Only the block at the feet is checked, so a player whose head alone is under water counts as
    * out of water.
    */
   public static boolean isInWater(Player player) {
      Block block = player.getLocation().getBlock();
      Material type = block.getType();
      if (type != Material.STATIONARY_WATER && type != Material.WATER) {
         return flags[0] != 0;
      } else {
         return flags[1] != 0;
      }
   }

   public static boolean isInWeb(Player player) {
      // A cobweb anywhere among the materials UtilBlock reports around the location, called with
      // flags[1] which is 1, returns true at once.
      if (UtilBlock.getBlocksAroundCenter(player.getLocation(), flags[1]).contains(Material.WEB)) {
         return flags[1] != 0;
      }

      // Otherwise four nearby blocks are tested: the feet block, the block one unit higher, and
      // the blocks directly below and above the feet block. The method returns false only when
      // none of them is cobweb.
      if (player.getLocation().getBlock().getType() != Material.WEB && player.getLocation().clone().add(0.0D, 1.0D, 0.0D).getBlock().getType() != Material.WEB && player.getLocation().getBlock().getRelative(BlockFace.DOWN).getType() != Material.WEB && player.getLocation().getBlock().getRelative(BlockFace.UP).getType() != Material.WEB) {
         return flags[0] != 0;
      }

      return flags[1] != 0;
   }

   private static void initFlags() {
      // Resolves to {0, 1, 4, 2, 3}
      flags = new int[5];
      flags[0] = ('H' ^ 'o') << 1 & ~(('N' ^ 'i') << 1);
      flags[1] = 1;
      flags[2] = 1 << (1 << 1);
      flags[3] = 1 << 1;
      flags[4] = 3;
   }

   /**
    * found starts at 0 and is set to 1 by any hit. Each loop stops at its first stone or wooden
    * slab or double slab, but a hit in the first loop does not skip the second.
    */
   public static boolean slabsNear(Location location) {
      int found = flags[0];
      Iterator iterator = UtilBlock.getSurrounding(location.getBlock(), flags[1] != 0).iterator();
      if (((0x29 ^ 0x7e) & ~(0xb ^ 0x5c)) != ((0xaa ^ 0xaf) << 1 & ~((0x55 ^ 0x50) << 1))) {
         return ((0xa ^ 0x3b) << 1 & ~((2 ^ 0x33) << 1) & 1) != 0;
      }

      while(iterator.hasNext()) {
         Block block = (Block)iterator.next();
         if (!block.getType().equals(Material.STEP) && !block.getType().equals(Material.DOUBLE_STEP) && !block.getType().equals(Material.WOOD_DOUBLE_STEP) && !block.getType().equals(Material.WOOD_STEP)) {
            continue;
         }

         found = flags[1];
         if (-(91 + 139 - 188 + 147 ^ 62 + 22 - -40 + 61) >= 0) {
            return ((0x7d ^ 0x18 ^ (0x9d ^ 0xaa) << 1) & (0xa4 ^ 0xbf ^ 1 << (1 << (1 << 1)) ^ -1) & 1) != 0;
         }
         break;
      }

      // This second pass asks UtilBlock for the surrounding blocks again, this time with its flag
      // false.
      Iterator nearIterator = UtilBlock.getSurrounding(location.getBlock(), flags[0] != 0).iterator();
      if (null != null) {
         return (3 << 1 & ~(3 << 1) & 1) != 0;
      }

      while(nearIterator.hasNext()) {
         Block block = (Block)nearIterator.next();
         if (!block.getType().equals(Material.STEP) && !block.getType().equals(Material.DOUBLE_STEP) && !block.getType().equals(Material.WOOD_DOUBLE_STEP) && !block.getType().equals(Material.WOOD_STEP)) {
            continue;
         }

         found = flags[1];
         if (1 << 1 < 0) {
            return ((0x10 ^ 0x33) & ~(0xe6 ^ 0xc5) & 1) != 0;
         }
         break;
      }

      // Tests the block below the location's own block. For example, a position at y 64.3 lies in
      // block 64, so block 63 is tested.
      Block below = location.getBlock().getRelative(BlockFace.DOWN);
      Material[] materials = new Material[flags[2]];
      materials[flags[0]] = Material.STEP;
      materials[flags[1]] = Material.DOUBLE_STEP;
      materials[flags[3]] = Material.WOOD_DOUBLE_STEP;
      materials[flags[4]] = Material.WOOD_STEP;
      if (isBlock(below, materials)) {
         found = flags[1];
      }

      // found only ever holds 0 or 1, so its low bit is the answer.
      return (found & 1) != 0;
   }

   /**
    * Scans the array in order, comparing each enum constant by identity with the block's type.
    * Returns true at the first match, and false when nothing matches or the array is empty.
    */
   public static boolean isBlock(Block block, Material[] materials) {
      Material type = block.getType();
      Material[] candidates = materials;
      int length = materials.length;
      int index = flags[0];
      if (((3 << 3 ^ (0xb4 ^ 0xa1)) << 1 & (((0x2d ^ 0x28) << (1 << (1 << 1)) ^ (0x42 ^ 0x1f)) << 1 ^ -1)) < 0) {
         return (((4 ^ 0x53) << 1 ^ 41 + 32 - -27 + 39) & ((5 ^ 0x26) << 1 ^ (0xed ^ 0x8e) ^ -1) & 1) != 0;
      }

      while(index < length) {
         Material candidate = candidates[index];
         if (candidate == type) {
            return flags[1] != 0;
         }

         ++index;
      }

      return flags[0] != 0;
   }

   /**
    * Uses the same two-pass search as slabsNear, but any non-air block counts as a hit. Two
    * further checks below the location follow.
    */
   public static boolean blocksNear(Location location) {
      int found = flags[0];
      Iterator iterator = UtilBlock.getSurrounding(location.getBlock(), flags[1] != 0).iterator();
      if (3 <= 0) {
         return ((0x36 ^ 0x39) & ~(0x72 ^ 0x7d) & 1) != 0;
      }

      while(iterator.hasNext()) {
         Block block = (Block)iterator.next();
         if (block.getType() == Material.AIR) {
            continue;
         }

         found = flags[1];
         if ((1 << 1 & (1 << 1 ^ -1)) != 0) {
            return (((0x4b ^ 0x64) << 1 ^ (0x23 ^ 0x76)) << 1 & ((0x22 ^ 0x25 ^ 3 << (1 << 1)) << 1 ^ -1) & 1) != 0;
         }
         break;
      }

      Iterator nearIterator = UtilBlock.getSurrounding(location.getBlock(), flags[0] != 0).iterator();
      if (1 <= (1 << (0xe ^ 0xb) & ~(1 << (0x58 ^ 0x5d)))) {
         return ((0x1e ^ 0x3f) & ~(0xb2 ^ 0x93) & 1) != 0;
      }

      while(nearIterator.hasNext()) {
         Block block = (Block)nearIterator.next();
         if (block.getType() == Material.AIR) {
            continue;
         }

         found = flags[1];
         if (null != null) {
            return ((0x71 ^ 0x42) & ~(0x4a ^ 0x79) & 1) != 0;
         }
         break;
      }

      // Lowers the caller's own Location object by half a block, so a caller that reuses it sees
      // the changed Y. For example, y 64.2 becomes 63.7, so block 63 is tested here.
      location.setY(location.getY() - 0.5D);
      if (location.getBlock().getType() != Material.AIR) {
         found = flags[1];
      }

      // This uses the lowered location, so for an original y of 64.2 it tests block 62 against
      // fences, fence gates, cobblestone walls and ladders.
      Block below = location.getBlock().getRelative(BlockFace.DOWN);
      Material[] materials = new Material[flags[2]];
      materials[flags[0]] = Material.FENCE;
      materials[flags[1]] = Material.FENCE_GATE;
      materials[flags[3]] = Material.COBBLE_WALL;
      materials[flags[4]] = Material.LADDER;
      if (isBlock(below, materials)) {
         found = flags[1];
      }

      return (found & 1) != 0;
   }

   /**
    * Climbing or riding a vehicle returns false before any block is tested.
    */
   public static boolean isOnGround(Player player) {
      if (UtilPlayer.isOnClimbable(player)) {
         return flags[0] != 0;
      } else if (player.getVehicle() != null) {
         return flags[0] != 0;
      } else {
         Block block = player.getLocation().getBlock();
         Material type = block.getRelative(BlockFace.DOWN).getType();
         // A block counts as ground when it is a solid, non-air block and is neither a ladder nor
         // a vine.
         if (type != Material.AIR && type.isBlock() && type.isSolid() && type != Material.LADDER && type != Material.VINE) {
            return flags[1] != 0;
         } else {
            // Half a block below the feet. For example, y 64.6 becomes 64.1, so the feet block 64
            // itself is tested.
            Location checked = player.getLocation().clone();
            checked.setY(checked.getY() - 0.5D);
            type = checked.getBlock().getType();
            if (type != Material.AIR && type.isBlock() && type.isSolid() && type != Material.LADDER && type != Material.VINE) {
               return flags[1] != 0;
            } else {
               checked = player.getLocation().clone();
               // Half a block up, then the block beneath it. For example, y 64.6 becomes 65.1,
               // which lies in block 65, so block 64 is tested.
               checked.setY(checked.getY() + 0.5D);
               type = checked.getBlock().getRelative(BlockFace.DOWN).getType();
               if (type != Material.AIR && type.isBlock() && type.isSolid() && type != Material.LADDER && type != Material.VINE) {
                  return flags[1] != 0;
               } else {
                  // As a last resort, the block under the feet is matched through
                  // UtilCheat.isBlock against fences, gates, cobblestone walls and ladders. A
                  // ladder counts here even though the checks above exclude it.
                  Block below = player.getLocation().getBlock().getRelative(BlockFace.DOWN);
                  Material[] materials = new Material[flags[2]];
                  materials[flags[0]] = Material.FENCE;
                  materials[flags[1]] = Material.FENCE_GATE;
                  materials[flags[3]] = Material.COBBLE_WALL;
                  materials[flags[4]] = Material.LADDER;
                  if (UtilCheat.isBlock(below, materials)) {
                     return flags[1] != 0;
                  } else {
                     return flags[0] != 0;
                  }
               }
            }
         }
      }
   }

   /**
    * Passes the player's current location, which blocksNear(Location) lowers by half a block as it
    * runs.
    */
   public static boolean blocksNear(Player player) {
      return blocksNear(player.getLocation());
   }
}
