package me.almetia.lionguard.common;

import java.util.Iterator;

import me.almetia.lionguard.utils.MathUtils;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Player;

public abstract class AbstractChestHider {

	private static int[] thresholds;
	
	static {
		// Runs once when the class loads, before any instance can read the thresholds.
		initThresholds();
	}
	protected MathUtils math;
	
	/**
	 * Hide or show chests when players not looking or looking at the storage
	 */
	public void checkChestVisibility(){
		// Every online player is checked on each call, and each chest is decided separately per
		// player.
		Iterator iterator = Bukkit.getOnlinePlayers().iterator();
		while (iterator.hasNext()){
			Player player = (Player) iterator.next();
			Location cords = player.getLocation();
			World world = cords.getWorld();
			int x0 = cords.getChunk().getX() - thresholds[0];
			int x1 = cords.getChunk().getX() + thresholds[0];
			int z0 = cords.getChunk().getZ() - thresholds[0];
			int z1 = cords.getChunk().getZ() + thresholds[0];
			int xChunk, zChunk, i, len;
			// Both bounds are included, so with radius 5 the scan covers chunk offsets -5 to +5
			// on each axis. That is 11 by 11 = 121 chunks per player.
			for (xChunk = x0; xChunk <= x1; xChunk++){
				for (zChunk = z0; zChunk <= z1; zChunk++){
					Chunk chunk = world.getChunkAt(xChunk, zChunk);
					BlockState[] tiles = chunk.getTileEntities();
					len = tiles.length; i = thresholds[1];
					for (; i < len; i++){
						BlockState state = tiles[i];
						if (state.getType().equals(Material.CHEST) ||
							state.getType().equals(Material.TRAPPED_CHEST) ||
							state.getType().equals(Material.ENDER_CHEST)){
							/**
							 * Follows the idea of subdividing block into eight:
							 * one point near each corner of the block.
							 */
							double modifier = 0.9d;
							// Sample points sit at offset 0 or 0.9 on each axis, inside the
							// block's edges. For a chest at (10, 64, 20), loc6 is (10.9, 64.9,
							// 20.9).
							Location loc0 = state.getLocation().clone().add(0, 0, 0);
							Location loc1 = state.getLocation().clone().add(modifier, 0, 0);
							Location loc2 = state.getLocation().clone().add(modifier, 0, modifier);
							Location loc3 = state.getLocation().clone().add(0, 0, modifier);
							Location loc4 = state.getLocation().clone().add(0, modifier, 0);
							Location loc5 = state.getLocation().clone().add(modifier, modifier, 0);
							Location loc6 = state.getLocation().clone().add(modifier, modifier, modifier);
							Location loc7 = state.getLocation().clone().add(0, modifier, modifier);
							// Measured from the player's feet to the chest's minimum corner, then
							// truncated, so 7.9 becomes 7 and is not below the show distance of 7.
							int distance = (int) player.getLocation().distance(loc0);
							if(distance > thresholds[2]){
								/**
								 * The player is too far away.
								 * We do not care what block.
								 */
							} else if(distance < thresholds[3]){
								/**
								 * The player is close, so the chest must be shown.
								 */
								this.showBlock(player, state.getLocation());
							} else {
								// Each ray starts at the eyes, aims at one sample point and
								// reaches as far as the truncated distance. The chest is hidden
								// only if all eight rays return a non-null block of another type,
								// so any null result shows it.
								Block block0 = math.getTargetBlock(math.lookAt(player.getEyeLocation(), loc0), distance);
								Block block1 = math.getTargetBlock(math.lookAt(player.getEyeLocation(), loc1), distance);
								Block block2 = math.getTargetBlock(math.lookAt(player.getEyeLocation(), loc2), distance);
								Block block3 = math.getTargetBlock(math.lookAt(player.getEyeLocation(), loc3), distance);
								Block block4 = math.getTargetBlock(math.lookAt(player.getEyeLocation(), loc4), distance);
								Block block5 = math.getTargetBlock(math.lookAt(player.getEyeLocation(), loc5), distance);
								Block block6 = math.getTargetBlock(math.lookAt(player.getEyeLocation(), loc6), distance);
								Block block7 = math.getTargetBlock(math.lookAt(player.getEyeLocation(), loc7), distance);
								/**
								 * If every ray towards the corners
								 * hits a block of another type
								 * then the chest is not visible.
								 */
								if (block0 != null && !block0.getType().equals(state.getBlock().getType()) &&
									block1 != null && !block1.getType().equals(state.getBlock().getType()) &&
									block2 != null && !block2.getType().equals(state.getBlock().getType()) &&
									block3 != null && !block3.getType().equals(state.getBlock().getType()) &&
									block4 != null && !block4.getType().equals(state.getBlock().getType()) &&
									block5 != null && !block5.getType().equals(state.getBlock().getType()) &&
									block6 != null && !block6.getType().equals(state.getBlock().getType()) &&
									block7 != null && !block7.getType().equals(state.getBlock().getType())){
									/**
									 * if so, the player cannot see the chest,
									 * so the chest is hidden
									 */
									this.hideBlock(player, state.getLocation());
								} else {
									/**
									 * if not, show the chest
									 */
									this.showBlock(player, state.getLocation());
								}
							}
						}
					}
				}
			}
		}
	}
	
	private static void initThresholds() {
		thresholds = new int[4];
		// Index meanings: 0 is the chunk radius, 1 is the start index and the hide data value, 2
		// is the distance beyond which chests are skipped, and 3 is the distance below which
		// chests are always shown.
		thresholds[0] = 5;//chunk radius
		thresholds[1] = 0;//start index
		thresholds[2] = 80;//max check distance
		thresholds[3] = 7;//show distance
	}

	/**
	 * 
	 * @param player
	 * @param location
	 * hides the chest
	 */
	private void hideBlock(Player player, Location location) {
		Material m = Material.AIR;
		if (location.getBlock().getType() == Material.ENDER_CHEST){
			// Ender chests are replaced with a lit redstone torch, and other chests with air.
			m = Material.REDSTONE_TORCH_ON;
		}
		// The data value 0 comes from the start-index slot, which holds 0.
		changeBlock(player, location, m, (byte)thresholds[1]);
	}
	
	/**
	 * 
	 * @param player
	 * @param location
	 * shows the chest
	 */
	private void showBlock(Player player, Location location){
		// Resends the real type and data, which undoes any earlier hide for this player.
		changeBlock(player, location, location.getBlock().getType(), location.getBlock().getData());
	}
	
	/**
	 * 
	 * @param player
	 * @param pos
	 * @param type
	 * @param data
	 * 
	 * Changes the block at the location as seen by the player
	 */
	public abstract void changeBlock(Player player, Location pos, Material type, byte data);
	
	public AbstractChestHider(MathUtils mathUtils){
		this.math = mathUtils;
	}
	
}
