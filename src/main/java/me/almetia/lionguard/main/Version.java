package me.almetia.lionguard.main;

import com.comphenix.protocol.ProtocolManager;

import me.almetia.lionguard.blocks.one.Loader1_8;
import me.almetia.lionguard.common.Loader;

/**
 * Picks the loader for the server's Minecraft version.
 */
public class Version {

    /**
     * The loader for a Bukkit version such as "1.8.8", or null when there is none for it.
     */
    public static Loader getLoaderByVersion(final String version, final PluginCore core, final ProtocolManager manager) {
        if (version.startsWith("1.8")) {
            return new Loader1_8(core, manager);
        }
        return null;
    }
}
