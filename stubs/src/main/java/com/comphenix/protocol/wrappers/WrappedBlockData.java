// Stand-in for ProtocolLib's WrappedBlockData, written from this project's calls.
package com.comphenix.protocol.wrappers;

import org.bukkit.Material;

/**
 * A block type with its data value; equal when both are.
 */
public class WrappedBlockData {
    private final Material type;
    private final int data;

    private WrappedBlockData(final Material type, final int data) {
        this.type = type;
        this.data = data;
    }

    public static WrappedBlockData createData(final Material type) {
        return new WrappedBlockData(type, 0);
    }

    public static WrappedBlockData createData(final Material type, final int data) {
        return new WrappedBlockData(type, data);
    }

    @Override
    public boolean equals(final Object other) {
        if (!(other instanceof WrappedBlockData)) {
            return false;
        }
        final WrappedBlockData blockData = (WrappedBlockData) other;
        return this.type == blockData.type && this.data == blockData.data;
    }

    @Override
    public int hashCode() {
        return (this.type == null ? 0 : this.type.hashCode()) * 31 + this.data;
    }

    @Override
    public String toString() {
        return "WrappedBlockData[" + this.type + ":" + this.data + "]";
    }
}
