// Stand-in for ProtocolLib's BlockPosition, written from this project's calls.
package com.comphenix.protocol.wrappers;

/**
 * Block coordinates; equal when x, y and z are.
 */
public class BlockPosition {
    private final int x;
    private final int y;
    private final int z;

    public BlockPosition(final int x, final int y, final int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public boolean equals(final Object other) {
        if (!(other instanceof BlockPosition)) {
            return false;
        }
        final BlockPosition position = (BlockPosition) other;
        return this.x == position.x && this.y == position.y && this.z == position.z;
    }

    @Override
    public int hashCode() {
        return (this.x * 31 + this.y) * 31 + this.z;
    }

    @Override
    public String toString() {
        return "BlockPosition[" + this.x + ", " + this.y + ", " + this.z + "]";
    }
}
