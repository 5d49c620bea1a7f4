/*
 * Holds a block position as three ints plus a link to the LineBlock it was stepped from. add
 * builds the next position with this one as its parent, so following getParent walks a chain of
 * steps back to a start whose parent was passed in by the caller.
 */
package me.almetia.lionguard.utils;

import org.bukkit.World;
import org.bukkit.block.Block;

public class LineBlock {

	private int x;
	private int y;
	private int z;

	private final LineBlock parent;

	private static int[] constants;

	static {
		initConstants();
	}

	private static void initConstants() {
		constants = new int[1 << 1];
		constants[0] = 1 << 0;
		constants[1] = 0;
	}

    public LineBlock(int x, int y, int z, LineBlock parent) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.parent = parent;
	}

	public LineBlock(Block block, LineBlock parent) {
		this(block.getX(), block.getY(), block.getZ(), parent);

	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getZ() {
		return z;
	}

	public LineBlock getParent() {
		return parent;
	}

	public Block getBlock(World world) {
		return world.getBlockAt(x, y, z);
	}

	/**
	 * Compares coordinates only; the parent is ignored. Both overloads take a specific type, so
	 * calls through Object.equals, as in collections, still compare identity.
	 */
	public boolean equals(Block block) {
		return getX() == block.getX() && getY() == block.getY() && getZ() == block.getZ() ? constants[0] != 0 : constants[1] != 0;
	}

	public boolean equals(LineBlock block) {
		return getX() == block.getX() && getY() == block.getY() && getZ() == block.getZ() ? constants[0] != 0 : constants[1] != 0;
	}

	public LineBlock add(int x, int y, int z) {
		int newX = this.x + x;
		int newY = this.y + y;
		int newZ = this.z + z;
		return new LineBlock(newX, newY, newZ, this);
	}

}
