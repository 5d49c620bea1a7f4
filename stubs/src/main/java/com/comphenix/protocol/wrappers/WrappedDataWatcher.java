// Stand-in for ProtocolLib's WrappedDataWatcher, written from this project's calls.
package com.comphenix.protocol.wrappers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Entity metadata: values by index. Built from a packet's watchable list, edited, and turned back
 * into a new list; the list it was built from is left unchanged.
 */
public class WrappedDataWatcher {
    private final Map<Integer, Object> values = new TreeMap<>();

    public WrappedDataWatcher(final List<WrappedWatchableObject> objects) {
        for (final WrappedWatchableObject object : objects) {
            this.values.put(object.getIndex(), object.getValue());
        }
    }

    /** The value at the index, or null if there is none. */
    public Object getObject(final int index) {
        return this.values.get(index);
    }

    public Float getFloat(final int index) {
        return (Float) this.values.get(index);
    }

    public void setObject(final int index, final Object value) {
        this.values.put(index, value);
    }

    /** The values as a new watchable list, ordered by index. */
    public List<WrappedWatchableObject> getWatchableObjects() {
        final List<WrappedWatchableObject> objects = new ArrayList<>();
        for (final Map.Entry<Integer, Object> entry : this.values.entrySet()) {
            objects.add(new WrappedWatchableObject(entry.getKey(), entry.getValue()));
        }
        return objects;
    }
}
