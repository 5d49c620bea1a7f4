/*
 * Builds a moderator's action menu for a chosen player and carries out the action picked in it.
 * GUI records the moderator-to-target pair in targets and returns a filled inventory titled
 * inventory_name. onClick recognises that title and hands the click to clicked, which matches the
 * item's display name and checks permissions. Depending on the match, it calls PluginCore.ban,
 * runs a command as the moderator, teleports, schedules a command, or puts the moderator into
 * chat-input mode. onChat then takes that moderator's next chat line as the text of a kick and
 * notifies staff. Every text comes from decodedStrings, filled once in the static block, and
 * initialize must run before GUI and before any click can match.
 */
package me.almetia.lionguard.gui;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.almetia.lionguard.main.PluginCore;
import me.almetia.lionguard.managers.Config;
import me.almetia.lionguard.utils.C;
import me.almetia.lionguard.utils.GuiUtils;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class PlayerMenuUI implements Listener {
    /**
     * Shared template created by initialize. GUI writes the menu items into it and then copies its
     * contents into each new menu, so all menus are built from this one inventory.
     */
    public static Inventory inv;
    /**
     * Slot count for both the template and each menu, set in the static block from
     * intConstants[0], which is 45 (five rows of nine). Bukkit requires a multiple of nine here.
     */
    public static int inv_rows;
    // each moderator's menu target, by the moderator's name
    public static Map<String, Player> targets = new ConcurrentHashMap<>();
    /**
     * Menu title, set by initialize. onClick compares every clicked inventory's name with it, so
     * any other inventory with the same title is handled as this menu too.
     */
    public static String inventory_name;
    public static String reason;
    public static HashMap<String, String> kick = new HashMap<>();
    public static HashMap<String, String> ban = new HashMap<>();
    // read by the chat event off the main thread
    public static List<String> input = Collections.synchronizedList(new ArrayList<>());
    /**
     * Index table used instead of literal numbers. Below index 46 the stored value differs from
     * the index (intConstants[3] is 5, intConstants[5] is 21), while from 46 upward each entry
     * holds its own index, so moving an entry changes which string or slot is used.
     */
    private static int[] intConstants;
    /**
     * Built by initKeyParts and read only while initStrings runs, which then sets it to null, so
     * nothing may read it after class initialisation.
     */
    private static String[] keyParts;
    /**
     * Decoded texts used as titles, item names, permission nodes, config keys and placeholders,
     * always indexed through intConstants.
     */
    private static String[] decodedStrings;
    // strings used by the scheduled command task and the kick task
    private static String delayedCommand;
    private static String[] kickPlaceholders;

    static {
        // The order of these three calls matters: initKeyParts reads intConstants, and initStrings
        // reads both intConstants and keyParts.
        initIntConstants();
        initKeyParts();
        initStrings();
        inv_rows = intConstants[0];
    }

    private static void initIntConstants() {
        intConstants = new int[64];
        intConstants[0] = 45;
        intConstants[1] = 0;
        intConstants[2] = 1;
        intConstants[3] = 5;
        intConstants[4] = 2;
        intConstants[5] = 21;
        intConstants[6] = 3;
        intConstants[7] = 4;
        intConstants[8] = 23;
        intConstants[9] = 6;
        intConstants[10] = 7;
        intConstants[11] = 25;
        intConstants[12] = 8;
        intConstants[13] = 9;
        intConstants[14] = 10;
        intConstants[15] = 41;
        intConstants[16] = 11;
        intConstants[17] = 12;
        intConstants[18] = 13;
        intConstants[19] = 14;
        intConstants[20] = 15;
        intConstants[21] = 16;
        intConstants[22] = 17;
        intConstants[23] = 18;
        intConstants[24] = 19;
        intConstants[25] = 20;
        intConstants[26] = 22;
        intConstants[27] = 24;
        intConstants[28] = 26;
        intConstants[29] = 27;
        intConstants[30] = 28;
        intConstants[31] = 29;
        intConstants[32] = 30;
        intConstants[33] = 31;
        intConstants[34] = 32;
        intConstants[35] = 33;
        intConstants[36] = 34;
        intConstants[37] = 35;
        intConstants[38] = 36;
        intConstants[39] = 37;
        intConstants[40] = 38;
        intConstants[41] = 39;
        intConstants[42] = 40;
        intConstants[43] = 42;
        intConstants[44] = 43;
        intConstants[45] = 44;
        intConstants[46] = 46;
        intConstants[47] = 47;
        intConstants[48] = 48;
        intConstants[49] = 49;
        intConstants[50] = 50;
        intConstants[51] = 51;
        intConstants[52] = 52;
        intConstants[53] = 53;
        intConstants[54] = 54;
        intConstants[55] = 55;
        intConstants[56] = 56;
        intConstants[57] = 57;
        intConstants[58] = 58;
        intConstants[59] = 59;
        intConstants[60] = 60;
        intConstants[61] = 61;
        intConstants[62] = 62;
        intConstants[63] = 63;
    }

    private static void initStrings() {
        // The length comes from intConstants[63], which is 63, so valid slots run from 0 to 62,
        // the largest value used below.
        decodedStrings = new String[intConstants[63]];

        // Each line chooses a decoder and takes its text and key from two keyParts entries picked
        // through intConstants. This line reads keyParts[0] and keyParts[1], and the next reads
        // keyParts[2] and keyParts[3], since intConstants[4] is 2 and intConstants[6] is 3.
        decodedStrings[intConstants[1]] = decryptDef(keyParts[intConstants[1]], keyParts[intConstants[2]]);
        decodedStrings[intConstants[2]] = decryptDef(keyParts[intConstants[4]], keyParts[intConstants[6]]);
        decodedStrings[intConstants[4]] = decryptDes(keyParts[intConstants[7]], keyParts[intConstants[3]]);
        decodedStrings[intConstants[6]] = xorDecode(keyParts[intConstants[9]], keyParts[intConstants[10]]);
        decodedStrings[intConstants[7]] = decryptAes(keyParts[intConstants[12]], keyParts[intConstants[13]]);
        decodedStrings[intConstants[3]] = xorDecode(keyParts[intConstants[14]], keyParts[intConstants[16]]);
        decodedStrings[intConstants[9]] = decryptDef(keyParts[intConstants[17]], keyParts[intConstants[18]]);
        decodedStrings[intConstants[10]] = decryptDes(keyParts[intConstants[19]], keyParts[intConstants[20]]);
        decodedStrings[intConstants[12]] = decryptDes(keyParts[intConstants[21]], keyParts[intConstants[22]]);
        decodedStrings[intConstants[13]] = xorDecode(keyParts[intConstants[23]], keyParts[intConstants[24]]);
        decodedStrings[intConstants[14]] = decryptAes(keyParts[intConstants[25]], keyParts[intConstants[5]]);
        decodedStrings[intConstants[16]] = xorDecode(keyParts[intConstants[26]], keyParts[intConstants[8]]);
        decodedStrings[intConstants[17]] = decryptDes(keyParts[intConstants[27]], keyParts[intConstants[11]]);
        decodedStrings[intConstants[18]] = decryptDes(keyParts[intConstants[28]], keyParts[intConstants[29]]);
        decodedStrings[intConstants[19]] = xorDecode(keyParts[intConstants[30]], keyParts[intConstants[31]]);
        decodedStrings[intConstants[20]] = xorDecode(keyParts[intConstants[32]], keyParts[intConstants[33]]);
        decodedStrings[intConstants[21]] = decryptAes(keyParts[intConstants[34]], keyParts[intConstants[35]]);
        decodedStrings[intConstants[22]] = decryptDes(keyParts[intConstants[36]], keyParts[intConstants[37]]);
        decodedStrings[intConstants[23]] = xorDecode("", "");
        decodedStrings[intConstants[24]] = decryptDes("", "");
        decodedStrings[intConstants[25]] = decryptDes("", "");
        decodedStrings[intConstants[5]] = decryptDef("", "");
        decodedStrings[intConstants[26]] = xorDecode("", "");
        decodedStrings[intConstants[8]] = decryptDes("", "");
        decodedStrings[intConstants[27]] = decryptDes("", "");
        decodedStrings[intConstants[11]] = decryptDes("", "");
        decodedStrings[intConstants[28]] = decryptDef("", "");
        decodedStrings[intConstants[29]] = xorDecode("", "");
        decodedStrings[intConstants[30]] = decryptDef("", "");
        decodedStrings[intConstants[31]] = decryptAes("", "");
        decodedStrings[intConstants[32]] = decryptDes("", "");
        decodedStrings[intConstants[33]] = decryptAes("", "");
        decodedStrings[intConstants[34]] = decryptDef("", "");
        decodedStrings[intConstants[35]] = decryptDef("", "");
        decodedStrings[intConstants[36]] = decryptAes("", "");
        decodedStrings[intConstants[37]] = decryptDes("", "");
        decodedStrings[intConstants[38]] = decryptDef("", "");
        decodedStrings[intConstants[39]] = decryptDef("", "");
        decodedStrings[intConstants[40]] = decryptAes("", "");
        decodedStrings[intConstants[41]] = decryptAes("", "");
        decodedStrings[intConstants[42]] = decryptDes("", "");
        decodedStrings[intConstants[15]] = xorDecode("", "");
        decodedStrings[intConstants[43]] = xorDecode("", "");
        decodedStrings[intConstants[44]] = decryptDes("", "");
        decodedStrings[intConstants[45]] = xorDecode("", "");
        decodedStrings[intConstants[0]] = decryptDef("", "");
        decodedStrings[intConstants[46]] = decryptDes("", "");
        decodedStrings[intConstants[47]] = decryptDef("", "");
        decodedStrings[intConstants[48]] = decryptDef("", "");
        decodedStrings[intConstants[49]] = decryptDef("", "");
        decodedStrings[intConstants[50]] = xorDecode("", "");
        decodedStrings[intConstants[51]] = decryptDes("", "");
        decodedStrings[intConstants[52]] = decryptAes("", "");
        decodedStrings[intConstants[53]] = xorDecode("", "");
        decodedStrings[intConstants[54]] = xorDecode("", "");
        decodedStrings[intConstants[55]] = decryptDes("", "");
        decodedStrings[intConstants[56]] = decryptAes("", "");
        decodedStrings[intConstants[57]] = xorDecode("", "");
        decodedStrings[intConstants[58]] = xorDecode("", "");
        decodedStrings[intConstants[59]] = decryptAes("", "");
        decodedStrings[intConstants[60]] = decryptDes("", "");
        decodedStrings[intConstants[61]] = xorDecode("", "");
        decodedStrings[intConstants[62]] = decryptDes("", "");

        // Uses literal indices rather than intConstants and must run before keyParts is set to
        // null at the end of this method.
        delayedCommand = decryptDef(keyParts[0], keyParts[1]);

        // The four entries are the placeholders onChat replaces in the kick message, in this
        // order: the chat line, the target's UUID, the target's name and the prefix.
        kickPlaceholders = new String[4];
        kickPlaceholders[0] = decryptDes(keyParts[0], keyParts[1]);
        kickPlaceholders[1] = decryptAes(keyParts[2], keyParts[3]);
        kickPlaceholders[2] = decryptAes(keyParts[4], keyParts[5]);
        kickPlaceholders[3] = decryptDes(keyParts[6], keyParts[7]);

        // Once this runs, any further decoding from keyParts would throw a NullPointerException.
        keyParts = null;
    }

    // the key material is taken from this class's source file name
    private static void initKeyParts() {
        // Stack frame 0 is this method itself, so getFileName returns the source file name
        // recorded in this class. If the class records none, the result is null and class
        // initialisation fails.
        String s = new Exception().getStackTrace()[intConstants[1]].getFileName();
        // initStrings reads up to keyParts[35] (intConstants[37] is 35), so the split must give at
        // least 36 pieces, or initialisation throws ArrayIndexOutOfBoundsException.
        keyParts = s.substring(s.indexOf("") + intConstants[2], s.lastIndexOf("")).split("");
    }

    private static String decryptAes(String encryptedText, String secretKey) {
        try {
            // The key is the digest of secretKey's UTF-8 bytes, so the same key string always
            // yields the same key.
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(secretKey.getBytes(StandardCharsets.UTF_8)), "AES");

            Cipher cipher = Cipher.getInstance("AES");
            // intConstants[4] is 2, the value of Cipher.DECRYPT_MODE. The text is Base64-decoded
            // before decryption, and the result is read as UTF-8.
            cipher.init(intConstants[4], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Any failure only prints the stack trace, and the method returns null, so
            // initialisation continues with a null entry.
            e.printStackTrace();
        }
        return null;
    }

    private static String decryptDes(String encryptedText, String secretKey) {
        try {
            // A DES key is 8 bytes, so only the first 8 bytes of the digest are kept.
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(secretKey.getBytes(StandardCharsets.UTF_8)), 8), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(intConstants[4], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String decryptDef(String encryptedText, String secretKey) {
        try {
            // Follows the same steps as decryptAes, with the full digest as key; only the
            // algorithm names given to SecretKeySpec and Cipher differ.
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(secretKey.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(intConstants[4], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String xorDecode(String data, String key) {
        // The data is Base64-decoded first, and then each character is XORed with a key character
        // chosen by position modulo the key length. For example, with a 2-character key, the fifth
        // character (j = 4) uses k[0].
        data = new String(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder r = new StringBuilder();
        char[] k = key.toCharArray();
        int j = intConstants[1];
        for (char c : data.toCharArray()) {
            // The key must be non-empty whenever the decoded data has any characters, because j %
            // 0 throws an ArithmeticException.
            char n = k[j % k.length];
            r.append((char) (c ^ n));
            j++;
        }
        return String.valueOf(r);
    }

    /**
     * A later call for the same moderator replaces the previous target in targets. The items are
     * written into the shared template, not into the new inventory.
     */
    public static Inventory GUI(Player p, Player t) {
        targets.put(p.getName(), t);
        Inventory inv = Bukkit.createInventory(null, inv_rows, inventory_name);

        // Each item's lore joins a decoded text with t's name. The numeric arguments come from
        // intConstants: 1 for each item, then 5, 21, 23, 25 and 41.
        GuiUtils.createItem(PlayerMenuUI.inv, Material.LAVA_BUCKET, intConstants[2], intConstants[3], decodedStrings[intConstants[2]], new String[] { decodedStrings[intConstants[4]] + t.getName() });
        GuiUtils.createItem(PlayerMenuUI.inv, Material.DIAMOND_SWORD, intConstants[2], intConstants[5], decodedStrings[intConstants[6]], new String[] { decodedStrings[intConstants[7]] + t.getName() + decodedStrings[intConstants[3]] });
        GuiUtils.createItem(PlayerMenuUI.inv, Material.ENDER_PEARL, intConstants[2], intConstants[8], decodedStrings[intConstants[9]], new String[] { decodedStrings[intConstants[10]] + t.getName() });
        GuiUtils.createItem(PlayerMenuUI.inv, Material.PISTON_BASE, intConstants[2], intConstants[11], decodedStrings[intConstants[12]], new String[] { decodedStrings[intConstants[13]] + t.getName() + decodedStrings[intConstants[14]] });
        GuiUtils.createItem(PlayerMenuUI.inv, Material.FLINT_AND_STEEL, intConstants[2], intConstants[15], decodedStrings[intConstants[16]], new String[] { decodedStrings[intConstants[17]] + t.getName() });

        // The returned inventory receives the template's items as they stand after the five writes
        // above, so callers should open this one.
        inv.setContents(PlayerMenuUI.inv.getContents());
        return inv;
    }

    /**
     * MONITOR priority runs this handler after handlers of every lower priority.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onClick(InventoryClickEvent e) {

        // the menu is recognised by its title
        if (e.getInventory().getName().equals(inventory_name)) {
            clicked((Player) e.getWhoClicked(), e.getSlot(), e.getCurrentItem(), e.getInventory());

            // intConstants[2] is 1, so a click in the menu is always cancelled, keeping the items
            // in place. The cancel happens after clicked has already run.
            e.setCancelled(intConstants[2] != 0);
        }
    }

    /**
     * Must run before GUI, which writes into the template created here. Calling it again replaces
     * the template and re-reads the title through C.msg.
     */
    public static void initialize() {
        inventory_name = C.msg(decodedStrings[intConstants[1]]);
        PlayerMenuUI.inv = Bukkit.createInventory(null, inv_rows);
    }

    public static void clicked(Player p, int slot, ItemStack clicked, Inventory inv) {
        // The target is looked up before any checks. It is null for a moderator who never opened a
        // menu through GUI.
        Player target = targets.get(p.getName());

        // Clicks on empty slots and on items without a display name are ignored, so only named
        // menu items trigger an action.
        if (clicked == null || !clicked.hasItemMeta() || !clicked.getItemMeta().hasDisplayName()) {
            return;
        }

        // Each branch compares the display name, ignoring case, with a decoded text passed through
        // C.msg. The first match wins, and an unmatched name does nothing.
        if (clicked.getItemMeta().getDisplayName().equalsIgnoreCase(C.msg(decodedStrings[intConstants[18]]))) {

            p.closeInventory();

            p.sendMessage(C.msg(PluginCore.prefix + target.getName() + decodedStrings[intConstants[19]]));

            // Access needs any one of three permission nodes or operator status. Every branch uses
            // this same pattern, each with its own nodes.
            if (!p.hasPermission(decodedStrings[intConstants[20]]) && !p.hasPermission(decodedStrings[intConstants[21]])
                    && !p.hasPermission(decodedStrings[intConstants[22]]) && !p.isOp()) {
                p.sendMessage(Config.getMessage(decodedStrings[intConstants[23]]));
            } else {

                // Two placeholders in the configured message are replaced with the prefix and the
                // target's name before PluginCore.ban runs.
                p.sendMessage(Config.getMessage(decodedStrings[intConstants[24]])
                        .replace(decodedStrings[intConstants[25]], Config.prefix())
                        .replace(decodedStrings[intConstants[5]], target.getName()));
                PluginCore.ban(target);
            }

            p.closeInventory();
        } else if (clicked.getItemMeta().getDisplayName().equalsIgnoreCase(C.msg(decodedStrings[intConstants[26]]))) {


            if (!p.hasPermission(decodedStrings[intConstants[8]]) && !p.hasPermission(decodedStrings[intConstants[27]])
                    && !p.hasPermission(decodedStrings[intConstants[11]]) && !p.isOp()) {
                p.sendMessage(Config.getMessage(decodedStrings[intConstants[28]]));
            } else {

                // The command runs with the moderator as sender, so the command's own permission
                // checks apply to p.
                Bukkit.getServer().dispatchCommand(p, decodedStrings[intConstants[29]] + target.getName());
            }

            p.closeInventory();
        } else if (clicked.getItemMeta().getDisplayName().equalsIgnoreCase(C.msg(decodedStrings[intConstants[30]]))) {

            if (!p.hasPermission(decodedStrings[intConstants[31]]) && !p.hasPermission(decodedStrings[intConstants[32]])
                    && !p.hasPermission(decodedStrings[intConstants[33]]) && !p.isOp()) {
                p.sendMessage(Config.getMessage(decodedStrings[intConstants[34]]));
            } else {

                // Moves the moderator to the target's current location.
                p.teleport(target);
                p.sendMessage(Config.getMessageSection(decodedStrings[intConstants[35]], decodedStrings[intConstants[36]]));
            }

            p.closeInventory();
        } else if (clicked.getItemMeta().getDisplayName().equalsIgnoreCase(C.msg(decodedStrings[intConstants[37]]))) {

            // In this branch the inventory closes before the permission check, unlike the branches
            // above.
            p.closeInventory();

            if (!p.hasPermission(decodedStrings[intConstants[38]]) && !p.hasPermission(decodedStrings[intConstants[39]])
                    && !p.hasPermission(decodedStrings[intConstants[40]]) && !p.isOp()) {
                p.sendMessage(Config.getMessage(decodedStrings[intConstants[41]]));
            } else {

                // The delay of 7 is in server ticks, about a third of a second at 20 ticks per
                // second. The task runs on the main thread with the p and target captured here.
                Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(PluginCore.pl, new Runnable() {
                    @Override
                    public void run() {
                        Bukkit.dispatchCommand(p, delayedCommand + target.getName());
                    }
                }, 7L);
            }
        } else if (clicked.getItemMeta().getDisplayName().equalsIgnoreCase(C.msg(decodedStrings[intConstants[42]]))) {

            if (!p.hasPermission(decodedStrings[intConstants[15]]) && !p.hasPermission(decodedStrings[intConstants[43]])
                    && !p.hasPermission(decodedStrings[intConstants[44]]) && !p.isOp()) {
                p.sendMessage(Config.getMessage(decodedStrings[intConstants[45]]));
            } else {

                // Marks the moderator so that onChat treats their next chat line as the kick text.
                // A second click adds a second entry, and since onChat removes only one per line,
                // a further line is consumed as well.
                input.add(p.getName());
                p.sendMessage(Config.getMessageSection(decodedStrings[intConstants[0]], decodedStrings[intConstants[46]])
                        .replace(decodedStrings[intConstants[47]], Config.prefix())
                        .replace(decodedStrings[intConstants[48]], target.getName()));
            }
            p.closeInventory();
        }
    }

    @EventHandler
    public void onChat(AsyncPlayerChatEvent e) {

        // This event fires off the main thread. The synchronized list makes each contains and
        // remove call atomic on its own.
        if (input.contains(e.getPlayer().getName())) {
            Player target = targets.get(e.getPlayer().getName());
            if (target != null) {
                // The kick template is read here, and the chat line is cancelled (intConstants[2]
                // is 1) so it is not broadcast as normal chat.
                String kickM = Config.getString(decodedStrings[intConstants[49]], decodedStrings[intConstants[50]]);
                e.setCancelled(intConstants[2] != 0);
                // The name is removed before the kick is scheduled, so the moderator's next
                // message is ordinary chat again.
                input.remove(e.getPlayer().getName());
                // kickPlayer is a Bukkit call that must run on the main thread, so it is scheduled
                // with runTask. The placeholders are replaced with the chat text, UUID, name and
                // prefix when the task runs.
                Bukkit.getScheduler().runTask(PluginCore.pl, new Runnable() {
                    @Override
                    public void run() {
                        target.kickPlayer(kickM.replace(kickPlaceholders[0], e.getMessage())
                                .replace(kickPlaceholders[1], target.getUniqueId().toString())
                                .replace(kickPlaceholders[2], target.getName())
                                .replace(kickPlaceholders[3], Config.prefix()));
                    }
                });

                // A notice goes to every online player holding any of the three nodes or operator
                // status, and only when the config flag is on. The flag and the message template
                // are re-read for each player.
                for (Player player : Bukkit.getServer().getOnlinePlayers()) {
                    if ((player.hasPermission(decodedStrings[intConstants[51]]) || player.hasPermission(decodedStrings[intConstants[52]])
                            || player.hasPermission(decodedStrings[intConstants[53]]) || player.isOp())
                            && Config.getBoolean(decodedStrings[intConstants[54]], decodedStrings[intConstants[55]])) {
                        String message = Config.getString(decodedStrings[intConstants[56]], decodedStrings[intConstants[57]])
                                .replace(decodedStrings[intConstants[58]], e.getMessage())
                                .replace(decodedStrings[intConstants[59]], target.getUniqueId().toString())
                                .replace(decodedStrings[intConstants[60]], target.getName())
                                .replace(decodedStrings[intConstants[61]], Config.prefix());
                        player.sendMessage(message);
                        // The message is logged once per notified player, so the console receives
                        // as many copies as there are recipients.
                        PluginCore.pl.getLogger().info(message);
                    }
                }
            } else {
                // With no recorded target, the moderator only gets a message. The chat line is not
                // cancelled, and the name stays in input, so the next line is checked again.
                e.getPlayer().sendMessage(Config.getMessage(decodedStrings[intConstants[62]]));
            }
        }
    }
}
