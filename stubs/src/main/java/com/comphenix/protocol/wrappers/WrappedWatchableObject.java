// Stand-in for ProtocolLib's WrappedWatchableObject, written from this project's calls.
package com.comphenix.protocol.wrappers;

/**
 * One entry of an entity's metadata: a value at an index. Entity-metadata packets carry a list of
 * these, which WrappedDataWatcher reads and writes.
 */
public class WrappedWatchableObject {
    private final int index;
    private final Object value;

    public WrappedWatchableObject(final int index, final Object value) {
        this.index = index;
        this.value = value;
    }

    public int getIndex() {
        return this.index;
    }

    public Object getValue() {
        return this.value;
    }
}
