// Stand-in for the Bukkit API, written from this project's calls.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A section kept in memory: its own values plus the root's defaults for the same paths. */
public class MemorySection implements ConfigurationSection {

    protected final Map<String, Object> map = new LinkedHashMap<>();
    private final MemorySection root;
    private final String fullPath;

    /** A root section. */
    protected MemorySection() {
        this.root = this;
        this.fullPath = "";
    }

    private MemorySection(MemorySection root, String fullPath) {
        this.root = root;
        this.fullPath = fullPath;
    }

    /** The defaults tree of the root, or null when there is none. */
    protected MemorySection getDefaultSection() {
        return null;
    }

    /** Whether defaults show up among the values (getValues). */
    protected boolean copiesDefaults() {
        return false;
    }

    private String absolute(String path) {
        return fullPath.isEmpty() ? path : fullPath + "." + path;
    }

    private Object getOwn(String path) {
        MemorySection section = this;
        // An empty path splits to one empty key and so finds nothing here, whereas Bukkit's get
        // with an empty path returns the section itself.
        String[] keys = path.split("\\.");
        for (int i = 0; i < keys.length - 1; i++) {
            Object next = section.map.get(keys[i]);
            if (!(next instanceof MemorySection)) {
                return null;
            }
            section = (MemorySection) next;
        }
        return section.map.get(keys[keys.length - 1]);
    }

    private Object getDefault(String path) {
        MemorySection defaults = root.getDefaultSection();
        return defaults == null ? null : defaults.getOwn(absolute(path));
    }

    protected Object get(String path) {
        Object value = getOwn(path);
        return value != null ? value : getDefault(path);
    }

    protected void set(String path, Object value) {
        MemorySection section = this;
        String[] keys = path.split("\\.");
        for (int i = 0; i < keys.length - 1; i++) {
            Object next = section.map.get(keys[i]);
            if (!(next instanceof MemorySection)) {
                next = new MemorySection(root, section.absolute(keys[i]));
                section.map.put(keys[i], next);
            }
            section = (MemorySection) next;
        }
        String last = keys[keys.length - 1];
        if (value == null) {
            section.map.remove(last);
        } else if (value instanceof Map) {
            MemorySection child = new MemorySection(root, section.absolute(last));
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                child.set(String.valueOf(e.getKey()), e.getValue());
            }
            section.map.put(last, child);
        } else {
            section.map.put(last, value);
        }
    }

    @Override
    public ConfigurationSection createSection(String path) {
        set(path, Collections.emptyMap());
        return (ConfigurationSection) getOwn(path);
    }

    @Override
    public ConfigurationSection getConfigurationSection(String path) {
        Object value = getOwn(path);
        if (value != null) {
            return value instanceof ConfigurationSection ? (ConfigurationSection) value : null;
        }
        // A section only the defaults hold is made here, so that reads fall through to them.
        return getDefault(path) instanceof ConfigurationSection ? createSection(path) : null;
    }

    @Override
    public void addDefault(String path, Object value) {
        MemorySection defaults = root.getDefaultSection();
        if (defaults == null) {
            throw new IllegalStateException("No defaults for this section");
        }
        defaults.set(absolute(path), value);
    }

    @Override
    public String getString(String path) {
        Object value = get(path);
        // A section value gives null here, whereas Bukkit's getString returns the toString of any
        // non-null value, sections included.
        return value == null || value instanceof ConfigurationSection ? null : value.toString();
    }

    @Override
    public boolean getBoolean(String path) {
        Object value = get(path);
        return value instanceof Boolean && (Boolean) value;
    }

    @Override
    public int getInt(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    @Override
    public long getLong(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).longValue() : 0L;
    }

    @Override
    public double getDouble(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).doubleValue() : 0.0;
    }

    @Override
    public List<String> getStringList(String path) {
        Object value = get(path);
        List<String> list = new ArrayList<>();
        if (value instanceof List) {
            for (Object o : (List<?>) value) {
                // Every non-null element is kept here as its toString, whereas Bukkit's
                // getStringList keeps only strings and primitive wrappers and skips nested lists
                // or maps.
                if (o != null) {
                    list.add(o.toString());
                }
            }
        }
        return list;
    }

    @Override
    public Map<String, Object> getValues(boolean deep) {
        Map<String, Object> values = new LinkedHashMap<>();
        if (copiesDefaults()) {
            MemorySection defaults = root.getDefaultSection();
            Object defaultSection = defaults == null ? null : fullPath.isEmpty() ? defaults : defaults.getOwn(fullPath);
            if (defaultSection instanceof MemorySection) {
                ((MemorySection) defaultSection).collect(values, "", deep);
            }
        }
        collect(values, "", deep);
        return values;
    }

    private void collect(Map<String, Object> into, String prefix, boolean deep) {
        for (Map.Entry<String, Object> e : map.entrySet()) {
            into.put(prefix + e.getKey(), e.getValue());
            if (deep && e.getValue() instanceof MemorySection) {
                ((MemorySection) e.getValue()).collect(into, prefix + e.getKey() + ".", true);
            }
        }
    }

    /** The values as nested plain maps, for saving. */
    protected Map<String, Object> toPlainMap() {
        Map<String, Object> plain = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : map.entrySet()) {
            Object v = e.getValue();
            plain.put(e.getKey(), v instanceof MemorySection ? ((MemorySection) v).toPlainMap() : v);
        }
        return plain;
    }

    /** Sets every value of the other tree that this one lacks. */
    protected void copyMissing(MemorySection from) {
        for (Map.Entry<String, Object> e : from.map.entrySet()) {
            Object own = map.get(e.getKey());
            if (e.getValue() instanceof MemorySection) {
                if (own == null) {
                    own = createSection(e.getKey());
                }
                if (own instanceof MemorySection) {
                    ((MemorySection) own).copyMissing((MemorySection) e.getValue());
                }
            } else if (own == null) {
                map.put(e.getKey(), e.getValue());
            }
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[path='" + fullPath + "']";
    }
}
