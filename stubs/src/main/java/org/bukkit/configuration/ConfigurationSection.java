// Stand-in for the Bukkit API, written from this project's calls.
package org.bukkit.configuration;

import java.util.List;
import java.util.Map;

/** Values under dotted paths ("a.b.c"); a value not set falls back to the default added for it. */
public interface ConfigurationSection {

    ConfigurationSection createSection(String path);

    ConfigurationSection getConfigurationSection(String path);

    void addDefault(String path, Object value);

    String getString(String path);

    boolean getBoolean(String path);

    int getInt(String path);

    long getLong(String path);

    double getDouble(String path);

    List<String> getStringList(String path);

    /** Keys to values; with deep, the keys of nested sections too, as dotted paths. */
    Map<String, Object> getValues(boolean deep);
}
