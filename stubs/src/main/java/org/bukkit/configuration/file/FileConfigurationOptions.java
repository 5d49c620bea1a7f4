// Stand-in for the Bukkit API, written from this project's calls.
package org.bukkit.configuration.file;

public class FileConfigurationOptions {

    private boolean copyDefaults;

    public boolean copyDefaults() {
        return copyDefaults;
    }

    /** With true, the defaults are saved with the values and listed among them. */
    public FileConfigurationOptions copyDefaults(boolean value) {
        this.copyDefaults = value;
        return this;
    }
}
