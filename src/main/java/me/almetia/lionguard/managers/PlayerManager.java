/*
 * Forwards violation-level changes for a player to VLManager, with adding and removing as separate
 * entry points.
 */
package me.almetia.lionguard.managers;

import org.bukkit.entity.Player;

public class PlayerManager {
    private static int[] constants;

    static {
        initConstants();
    }

    private static void initConstants() {
        constants = new int[1];
        constants[0] = " ".length();
    }

    public static void add(Player player, String check, String cheat) {
        // Only player and check are checked here; cheat is passed on as given, even when null.
        if (player == null || check == null) {
            return;
        }

        // addVL runs checkVL itself after the increase, so a threshold fires once.
        VLManager.addVL(player, check, cheat);
    }


    public static void remove(Player player, String cheat) {
        // Passes 1, narrowed to short, as the third argument, and does no null check first.
        VLManager.removeVL(player, cheat, (short) constants[0]);
    }
}
