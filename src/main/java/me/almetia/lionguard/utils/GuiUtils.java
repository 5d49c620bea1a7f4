/*
 * Builds menu items and places them into a given inventory. Each helper creates a stack, runs the
 * name and every lore line through C.msg, and stores them in the item meta. It then puts the stack
 * at a 1-based slot shifted down to the inventory's 0-based index and returns that same stack.
 */
package me.almetia.lionguard.utils;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class GuiUtils {

    /**
     * Filled once by the static block; index 1 holds the offset of 1 that both helpers subtract
     * from the slot.
     */
    private static int[] indexOffsets;

    static {
        initIndexOffsets();
    }

    /**
     * Like createItem but passes data as the short damage value of the stack, so data is cast and
     * wraps if it exceeds a short. Slot must be from 1 to the inventory size; for example, slot 9
     * lands at index 8.
     */
    public static ItemStack createItemByte(Inventory squaredGui, Material material,
                                           int data, int amount,
                                           int slot, String name, String... lores) {
        List<String> l = new ArrayList<>();
        ItemStack is = new ItemStack(material, amount, (short) data);
        ItemMeta meta = is.getItemMeta();
        meta.setDisplayName(C.msg(name));
        for (String s : lores) {
            l.add(C.msg(s));
        }
        meta.setLore(l);
        is.setItemMeta(meta);
        // slots are given 1-based
        squaredGui.setItem(slot - indexOffsets[1], is);
        return is;
    }

    public static ItemStack createItem(Inventory squaredGui, Material material, int amount,
                                       int slot, String name, String... lores) {
        List<String> l = new ArrayList<>();
        ItemStack is = new ItemStack(material, amount);
        ItemMeta meta = is.getItemMeta();
        meta.setDisplayName(C.msg(name));
        for (String s : lores) {
            l.add(C.msg(s));
        }
        meta.setLore(l);
        is.setItemMeta(meta);
        // slots are given 1-based
        squaredGui.setItem(slot - indexOffsets[1], is);
        return is;
    }

    private static void initIndexOffsets() {
        indexOffsets = new int[2];
        indexOffsets[0] = 0;
        indexOffsets[1] = 1;
    }

}
