// Stand-in for ProtocolLib's StructureModifier, written from this project's calls.
package com.comphenix.protocol.reflect;

import java.util.ArrayList;
import java.util.List;

/**
 * The fields of one kind in a packet, by index. Writing an index past the end adds fields up to
 * it; reading a field that was never written throws FieldAccessException.
 */
public class StructureModifier<T> {
    private static final Object UNSET = new Object();

    private final List<Object> values = new ArrayList<>();
    private final Object defaultValue;

    /**
     * @param defaultValue what writeDefaults puts in the fields not yet written
     */
    public StructureModifier(final Object defaultValue) {
        this.defaultValue = defaultValue;
    }

    @SuppressWarnings("unchecked")
    public T read(final int index) throws FieldAccessException {
        if (index < 0 || index >= this.values.size() || this.values.get(index) == UNSET) {
            throw new FieldAccessException("No field at index " + index);
        }
        return (T) this.values.get(index);
    }

    public StructureModifier<T> write(final int index, final T value) throws FieldAccessException {
        if (index < 0) {
            throw new FieldAccessException("No field at index " + index);
        }
        while (this.values.size() <= index) {
            this.values.add(UNSET);
        }
        this.values.set(index, value);
        return this;
    }

    /** Gives every field not yet written its default value. */
    public StructureModifier<T> writeDefaults() throws FieldAccessException {
        this.values.replaceAll(value -> value == UNSET ? this.defaultValue : value);
        return this;
    }

    /** A copy of these fields; lists and arrays in them are copied too. */
    public StructureModifier<T> deepCopy() {
        final StructureModifier<T> copy = new StructureModifier<>(this.defaultValue);
        for (final Object value : this.values) {
            if (value instanceof List) {
                copy.values.add(new ArrayList<>((List<?>) value));
            } else if (value instanceof int[]) {
                copy.values.add(((int[]) value).clone());
            } else if (value instanceof byte[]) {
                copy.values.add(((byte[]) value).clone());
            } else {
                copy.values.add(value);
            }
        }
        return copy;
    }
}
