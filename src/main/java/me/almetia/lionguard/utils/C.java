package me.almetia.lionguard.utils;

import org.bukkit.ChatColor;

public class C {

    /**
     * Turns '&' colour codes into chat colours, e.g. "&cStop" into red "Stop".
     */
    public static String msg(String message) {
        return ChatColor.translateAlternateColorCodes('&', message);
    }
}
