/*
 * Acts as the plugin's entry point and shared hub. onEnable checks a remote page and a required
 * plugin, then sets up listeners, commands, lag and packet services, checks, blocks and a
 * version-specific loader, and writes a default configuration with one section per check when no
 * config file exists. Checks report suspected cheating through doFlag, which filters by ping, TPS,
 * death, recent join, config and permissions, then adds violation levels and can schedule a timed
 * reset tracked in violationsReset. Bans are kept as UUID text in a data file: ban and fileBan add
 * to it, fileUnban removes from it and isBanned searches it on join. Nearly every literal is read
 * from decodedStrings through an index in xorKeys, and both are built in the static initializer.
 */
package me.almetia.lionguard.main;

import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.ProtocolManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.almetia.lionguard.blocks.CheckSchedule;
import me.almetia.lionguard.blocks.CoordinatesBlock;
import me.almetia.lionguard.blocks.EntityBlock;
import me.almetia.lionguard.blocks.HealthBlock;
import me.almetia.lionguard.blocks.TicksExistedBlock;
import me.almetia.lionguard.checks.Check;
import me.almetia.lionguard.checks.blocks.AirInteract;
import me.almetia.lionguard.checks.blocks.Liquids;
import me.almetia.lionguard.checks.blocks.Scaffold;
import me.almetia.lionguard.checks.chat.IllegalChat;
import me.almetia.lionguard.checks.chat.Spammer;
import me.almetia.lionguard.checks.combat.FastClicks;
import me.almetia.lionguard.checks.combat.Killaura;
import me.almetia.lionguard.checks.combat.NoSwing;
import me.almetia.lionguard.checks.movement.FastLadder;
import me.almetia.lionguard.checks.movement.Flight;
import me.almetia.lionguard.checks.movement.Glide;
import me.almetia.lionguard.checks.movement.HighJump;
import me.almetia.lionguard.checks.movement.NoFall;
import me.almetia.lionguard.checks.movement.NoSlowdown;
import me.almetia.lionguard.checks.movement.Speed;
import me.almetia.lionguard.checks.movement.Sprint;
import me.almetia.lionguard.checks.movement.Step;
import me.almetia.lionguard.checks.movement.VClip;
import me.almetia.lionguard.checks.player.Abilities;
import me.almetia.lionguard.checks.player.BadPackets;
import me.almetia.lionguard.checks.player.InvalidRots;
import me.almetia.lionguard.checks.player.SelfInteract;
import me.almetia.lionguard.checks.player.SkinDerp;
import me.almetia.lionguard.checks.player.Vape;
import me.almetia.lionguard.checks.player.WorldDownloader;
import me.almetia.lionguard.commands.Ban;
import me.almetia.lionguard.commands.Kick;
import me.almetia.lionguard.commands.Notify;
import me.almetia.lionguard.commands.PlayerMenu;
import me.almetia.lionguard.commands.TestKillaura;
import me.almetia.lionguard.commands.TestKnockback;
import me.almetia.lionguard.commands.Unban;
import me.almetia.lionguard.common.Loader;
import me.almetia.lionguard.events.Jump;
import me.almetia.lionguard.events.PlayerJumpEvent;
import me.almetia.lionguard.gui.PlayerMenuUI;
import me.almetia.lionguard.lag.LagCore;
import me.almetia.lionguard.lag.Latency;
import me.almetia.lionguard.listeners.UpdateListener;
import me.almetia.lionguard.managers.BehaviourManager;
import me.almetia.lionguard.managers.Config;
import me.almetia.lionguard.managers.VLManager;
import me.almetia.lionguard.packets.PacketCore;
import me.almetia.lionguard.update.Updater;
import me.almetia.lionguard.utils.CheckUtil;
import me.almetia.lionguard.utils.LastJoin;

import org.apache.commons.io.IOUtils;
import org.bukkit.Bukkit;
import org.bukkit.Effect;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerVelocityEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Extends JavaPlugin so the server drives onEnable and onDisable, and implements Listener so its
 * own velocity, join and quit handlers can be registered through RegisterListener(this).
 */
public class PluginCore extends JavaPlugin implements Listener {

    /**
     * Index table filled in initIntegers. Code across the class reads decodedStrings slots, array
     * sizes and numeric defaults through these slots rather than through literal indexes, so
     * changing one value moves every lookup that uses it.
     */
    private static int[] xorKeys;
    /**
     * Raw entries read in initEncodedStrings and set to null at the end of initDecodedStrings, so
     * they exist only during static initialisation.
     */
    private static String[] encodedStrings;
    /**
     * Decoded text table sized by xorKeys[181]. Messages, config keys, permissions and file names
     * in this class are read from here, and a slot whose decoder failed holds null.
     */
    private static String[] decodedStrings;

    /**
     * Version-specific loader chosen at the end of onEnable. It stays null when no loader matches,
     * which is why onDisable tests it before calling onDisable on it.
     */
    private Loader currentLoader;

    public static PacketCore packetCore;
    public static LagCore lag;
    /**
     * Holds every check built in addChecks. It is null until onEnable creates the list, so
     * addCheck can only run after that. getChecks hands out copies.
     */
    public static List<Check> Checks;

    public static Updater updater;
    public static Latency latency;

    /**
     * Maps a player's UUID to System.currentTimeMillis() at their latest PlayerVelocityEvent,
     * written by onVelocity. Entries are overwritten in place and never removed in this class.
     */
    public static Map<UUID, Long> LastVelocity;
    /**
     * Assigned only late in onEnable, after checks and listeners are built. doFlag, ban and
     * fileBan schedule tasks with it as owner, so they rely on onEnable having passed that point.
     */
    public static JavaPlugin pl;
    public static BehaviourManager behaviourManager;
    public static EntityBlock entityBlock;
    /**
     * Starts as a table entry from the static initializer and is written as the default into a new
     * config. onEnable then replaces it with the configured value after two text replacements.
     */
    public static String prefix;
    /**
     * Copy of getDataFolder set in onEnable. The static ban methods resolve the ban file against
     * it because they have no plugin instance.
     */
    public static File dataFolder;
    public static ProtocolManager protocolManager;

    /**
     * doFlag ignores a flag when the player's ping from lag is above this value. The value is
     * fixed in the static initializer and exposed through getPingCancel.
     */
    public static Integer pingToCancel;
    /**
     * doFlag ignores a flag while lag reports a TPS strictly below this value. The comparison goes
     * through intValue, so a fractional TPS is compared against this whole number.
     */
    public static Integer tpsToCancel;

    /**
     * Created empty in onEnable. Nothing else in this class reads or writes it.
     */
    public static ArrayList<Player> jumpingPlayers;

    /**
     * Text that onEnable requires to appear in the upper-cased remote page body before startup
     * continues.
     */
    public static String version;
    /**
     * Maps each player to the cheat name of the violation-level reset that doFlag has scheduled
     * for them. It keeps only one name per player, so a flag for another cheat replaces the name,
     * and whichever task runs first removes the entry. Entries are also cleared on join and quit.
     */
    public static HashMap<Player, String> violationsReset;

    static {
        // Order matters here. initIntegers must fill xorKeys first because both later steps index
        // into it. initEncodedStrings must fill encodedStrings before initDecodedStrings reads it.
        // The assignments below work only once the table exists.
        initIntegers();
        initEncodedStrings();
        initDecodedStrings();
        prefix = decodedStrings[xorKeys[0]];
        // These thresholds come from the index table itself rather than from decoded text, so they
        // are plain ints fixed at class load and are not read from config.
        tpsToCancel = xorKeys[1];
        pingToCancel = xorKeys[2];
        version = decodedStrings[xorKeys[3]];
        violationsReset = new HashMap<>();
    }

    /**
     * Checks call this with a cheat name and a detail string. The name must match a check name
     * whose lowercase form has a config section, because the reset lookups below read that section
     * and its subsection directly.
     */
    public static void doFlag(String cheat, Player player, String info) {
        // Each gate returns silently when it fails. High ping, low TPS, a dead player, zero
        // health, or a name in LastJoin.recent means no violation is recorded and no message is
        // sent.
        if (lag.getPing(player) <= pingToCancel
                && !(lag.getTPS() < tpsToCancel.intValue())
                && !player.isDead()
                && !(player.getHealth() <= 0.0)
                && !LastJoin.recent.contains(player.getName())) {
            // Per-check switch: Config.getBoolean reads a boolean keyed by the lowercased check
            // name, so a check turned off there is dropped before any permission lookup.
            if (!Config.getBoolean(cheat.toLowerCase(), decodedStrings[xorKeys[12]])) {
                return;
            }
            // A config flag picks one of two exemption rules. When it is true, operators are
            // exempt, along with holders of the listed permissions, including one built by
            // appending the lowercased cheat name. When it is false, only the permission list
            // decides, and operator status alone does not exempt.
            if (Config.getBoolean(decodedStrings[xorKeys[13]], decodedStrings[xorKeys[14]])) {
                if (player.isOp()
                        || player.hasPermission(decodedStrings[xorKeys[15]])
                        || player.hasPermission(new StringBuilder(decodedStrings[xorKeys[16]]).append(cheat.toLowerCase()).toString())
                        || player.hasPermission(decodedStrings[xorKeys[17]])
                        || player.hasPermission(decodedStrings[xorKeys[18]])) {
                    return;
                }
            } else if (player.hasPermission(decodedStrings[xorKeys[1]])
                    || player.hasPermission(new StringBuilder(decodedStrings[xorKeys[19]]).append(cheat.toLowerCase()).toString())
                    || player.hasPermission(decodedStrings[xorKeys[20]])
                    || player.hasPermission(decodedStrings[xorKeys[21]])) {
                return;
            }
            // Reached only for non-exempt players. VLManager records the violation with its info
            // text before the notice is sent.
            VLManager.addVL(player, cheat, info);
            // Sends the notice to the flagged player. It is built from the prefix with one
            // replacement applied, followed by the cheat name and the info, joined by fixed pieces
            // from the table.
            player.sendMessage(new StringBuilder(String.valueOf(prefix.replace(decodedStrings[xorKeys[22]],
                    decodedStrings[xorKeys[23]]))).append(decodedStrings[xorKeys[24]]).append(cheat)
                            .append(decodedStrings[xorKeys[25]]).append(info).append(decodedStrings[xorKeys[26]])
                            .toString());
            // Schedules an automatic reset only if the check's subsection flag is on and no reset
            // for this same cheat is already pending for the player. The equalsIgnoreCase test
            // keeps repeated flags for one cheat from stacking tasks, while a different cheat name
            // passes the test and overwrites the entry.
            if (getPluginer().getConfig().getConfigurationSection(cheat.toLowerCase())
                    .getConfigurationSection(decodedStrings[xorKeys[27]]).getBoolean(decodedStrings[xorKeys[28]])
                    && (!violationsReset.containsKey(player)
                            || !violationsReset.get(player).equalsIgnoreCase(cheat))) {
                // The entry is recorded before scheduling, so a second flag arriving before the
                // task runs sees it as pending.
                violationsReset.put(player, cheat);
                // The delay is 20 times the configured long, turning seconds into server ticks at
                // 20 per second. For a configured value of 30, the task runs 600 ticks later on
                // the main thread.
                Bukkit.getScheduler().runTaskLater(pl, new Runnable() {
                    // The task carries its own tables, filled by its static block, so its lookups
                    // do not use the outer class's indexes.
                    private static String[] encodedStrings;
                    private static String[] decodedStrings;
                    private static int[] xorKeys;

                    static {
                        // Same ordering rule as the outer initializer: indexes first, then raw
                        // entries, then decoding.
                        initIntegers();
                        initEncodedStrings();
                        initDecodedStrings();
                    }

                    @Override
                    public void run() {
                        // The reset runs whenever the task fires, even if the player has left
                        // since. Only the message below is optional.
                        VLManager.resetVL(player, cheat);
                        // A flag in the check's subsection decides whether the player is told. The
                        // message template from config has four placeholders replaced in turn: the
                        // prefix, the cheat name, the player name and a fixed table value.
                        if (PluginCore.getPluginer().getConfig().getConfigurationSection(cheat.toLowerCase())
                                .getConfigurationSection(decodedStrings[xorKeys[0]])
                                .getBoolean(decodedStrings[xorKeys[1]])) {
                            player.sendMessage(PluginCore.getPluginer().getConfig()
                                    .getConfigurationSection(cheat.toLowerCase())
                                    .getConfigurationSection(decodedStrings[xorKeys[2]])
                                    .getString(decodedStrings[xorKeys[3]])
                                    .replace(decodedStrings[xorKeys[4]], PluginCore.prefix)
                                    .replace(decodedStrings[xorKeys[5]], cheat)
                                    .replace(decodedStrings[xorKeys[6]], player.getName())
                                    .replace(decodedStrings[xorKeys[7]], decodedStrings[xorKeys[8]]));
                        }
                        // Removing the entry lets the next flag for this player schedule a fresh
                        // reset. This runs even when the message is skipped.
                        PluginCore.violationsReset.remove(player);
                    }

                    // Fills an 18-slot index table with constant expressions. These slots drive
                    // the array accesses, the cipher mode and the DES key length used by the
                    // helpers below.
                    private static void initIntegers() {
                        xorKeys = new int[18];
                        xorKeys[0] = (0x4b ^ 0x2e ^ (0x41 ^ 0x76) << " ".length())
                                & (0xf2 ^ 0x8b ^ (0xb7 ^ 0x8e) << " ".length() ^ -" ".length());
                        xorKeys[1] = " ".length();
                        xorKeys[2] = " ".length() << " ".length();
                        xorKeys[3] = "   ".length();
                        xorKeys[4] = " ".length() << (" ".length() << " ".length());
                        xorKeys[5] = "   ".length() << (" ".length() << " ".length()) ^ (0x2f ^ 0x26);
                        xorKeys[6] = "   ".length() << " ".length();
                        xorKeys[7] = 0x4c ^ 0x4b;
                        xorKeys[8] = " ".length() << "   ".length();
                        xorKeys[9] = 7 ^ 0x34 ^ (0xda ^ 0xc7) << " ".length();
                        xorKeys[10] = ((0x75 ^ 0x3e) & ~(0x77 ^ 0x3c) ^ (0xb ^ 0xe)) << " ".length();
                        xorKeys[11] = (0x69 ^ 0x32) << " ".length() ^ 26 + 65 - -3 + 95;
                        xorKeys[12] = "   ".length() << (" ".length() << " ".length());
                        xorKeys[13] = 0x5e ^ 0x53;
                        xorKeys[14] = (0x96 ^ 0xb1 ^ " ".length() << (0x33 ^ 0x36)) << " ".length();
                        xorKeys[15] = 0xa0 ^ 0xaf;
                        xorKeys[16] = " ".length() << (" ".length() << (" ".length() << " ".length()));
                        xorKeys[17] = 0xa0 ^ 0xb1;
                    }

                    // Reads the encoded string table from this class's source file attribute.
                    private static void initEncodedStrings() {
                        // Takes the stack frame picked by xorKeys[0] from a fresh exception, so
                        // the raw table depends on the file name recorded in that frame. If that
                        // frame has no file name, getFileName returns null and the substring call
                        // throws during class initialisation.
                        String fileName = new Exception().getStackTrace()[xorKeys[0]].getFileName();
                        encodedStrings = fileName.substring(fileName.indexOf("") + xorKeys[1],
                                fileName.lastIndexOf("")).split("");
                    }

                    // Decodes nine entries. Each one takes a pair of adjacent raw entries as text
                    // and key and uses the decoder named in its line. The raw array is dropped
                    // afterward.
                    private static void initDecodedStrings() {
                        decodedStrings = new String[xorKeys[9]];
                        decodedStrings[xorKeys[0]] = decryptAES(encodedStrings[xorKeys[0]], encodedStrings[xorKeys[1]]);
                        decodedStrings[xorKeys[1]] = decryptAES(encodedStrings[xorKeys[2]], encodedStrings[xorKeys[3]]);
                        decodedStrings[xorKeys[2]] = decryptDefault(encodedStrings[xorKeys[4]], encodedStrings[xorKeys[5]]);
                        decodedStrings[xorKeys[3]] = decryptDes(encodedStrings[xorKeys[6]], encodedStrings[xorKeys[7]]);
                        decodedStrings[xorKeys[4]] = decryptDes(encodedStrings[xorKeys[8]], encodedStrings[xorKeys[9]]);
                        decodedStrings[xorKeys[5]] = decryptDefault(encodedStrings[xorKeys[10]], encodedStrings[xorKeys[11]]);
                        decodedStrings[xorKeys[6]] = decryptDes(encodedStrings[xorKeys[12]], encodedStrings[xorKeys[13]]);
                        decodedStrings[xorKeys[7]] = decryptDefault(encodedStrings[xorKeys[14]], encodedStrings[xorKeys[15]]);
                        decodedStrings[xorKeys[8]] = xorDecode(encodedStrings[xorKeys[16]], encodedStrings[xorKeys[17]]);
                        encodedStrings = null;
                    }

                    // Hashes the key text with the requested digest and uses the hash as the key.
                    // It then runs the Base64-decoded input through a cipher initialised with the
                    // mode in xorKeys[2] and reads the result as UTF-8. Any failure is printed and
                    // yields null.
                    private static String decryptDefault(String base64Str, String keyStr) {
                        try {
                            SecretKeySpec keyObj = new SecretKeySpec(MessageDigest.getInstance("")
                                    .digest(keyStr.getBytes(StandardCharsets.UTF_8)), "");
                            Cipher cipher = Cipher.getInstance("");
                            cipher.init(xorKeys[2], keyObj);
                            return new String(cipher.doFinal(Base64.getDecoder()
                                    .decode(base64Str.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        return null;
                    }

                    // Same steps as decryptDefault but with an AES key spec and cipher, so the
                    // digest length has to be a size AES accepts for init to succeed.
                    private static String decryptAES(String base64Str, String keyStr) {
                        try {
                            SecretKeySpec keyObj = new SecretKeySpec(MessageDigest.getInstance("")
                                    .digest(keyStr.getBytes(StandardCharsets.UTF_8)), "AES");
                            Cipher cipher = Cipher.getInstance("AES");
                            cipher.init(xorKeys[2], keyObj);
                            return new String(cipher.doFinal(Base64.getDecoder()
                                    .decode(base64Str.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        return null;
                    }

                    // DES variant. Arrays.copyOf cuts or pads the digest to the length in
                    // xorKeys[8], because a DES key spec needs a key of fixed size, and then the
                    // same cipher steps follow.
                    private static String decryptDes(String base64Str, String keyStr) {
                        try {
                            SecretKeySpec keyObj = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
                                    .digest(keyStr.getBytes(StandardCharsets.UTF_8)), xorKeys[8]), "DES");
                            Cipher cipher = Cipher.getInstance("DES");
                            cipher.init(xorKeys[2], keyObj);
                            return new String(cipher.doFinal(Base64.getDecoder()
                                    .decode(base64Str.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        return null;
                    }

                    // Base64-decodes the input to UTF-8 text and XORs each char with the key chars
                    // in a cycle that starts at offset xorKeys[0]. For three decoded chars, a
                    // two-char key and a start offset k, the chars use key positions k%2, (k+1)%2
                    // and (k+2)%2. Unlike the cipher helpers it has no catch, so malformed Base64
                    // throws.
                    private static String xorDecode(String encodedStr, String key) {
                        String decoded = new String(Base64.getDecoder()
                                .decode(encodedStr.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
                        StringBuilder sb = new StringBuilder();
                        char[] keys = key.toCharArray();
                        int index = xorKeys[0];
                        for (char c : decoded.toCharArray()) {
                            sb.append((char) (c ^ keys[index % keys.length]));
                            index++;
                        }
                        return String.valueOf(sb);
                    }
                }, 20L * getPluginer().getConfig().getConfigurationSection(cheat.toLowerCase())
                        .getConfigurationSection(decodedStrings[xorKeys[29]]).getLong(decodedStrings[xorKeys[30]]));
            }
        }
    }

    /**
     * Reads the whole ban file from the plugin data folder and reports a ban when its lower-cased
     * text contains the player's UUID string. Lower-casing the file lets an upper-case entry still
     * match the lower-case form that UUID.toString produces. A missing file surfaces as
     * FileNotFoundException.
     */
    public boolean isBanned(Player player) throws IOException, FileNotFoundException {
        File f = new File(getDataFolder(), decodedStrings[xorKeys[175]]);
        // Starting value only; the file contents overwrite it before it is used.
        String toRead = decodedStrings[xorKeys[176]];
        try (FileInputStream fis = new FileInputStream(f)) {
            toRead = IOUtils.toString(fis);
            String low = toRead.toLowerCase();
            // This is a substring match, not a per-line match, so the UUID appearing anywhere in
            // the file counts as a ban.
            if (low.contains(player.getUniqueId().toString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Optionally plays banAnimation, depending on a config flag, and then waits 9 ticks before
     * fileBan. The player is therefore still online when the effect plays. An IOException from the
     * file step is printed, and in that case the ban is not recorded.
     */
    public static void ban(final Player player) {
        if (Config.getBoolean(decodedStrings[xorKeys[162]], decodedStrings[xorKeys[163]])) {
            banAnimation(player);
        }
        // scheduleSyncDelayedTask runs the file update on the main thread 9 ticks later, with pl
        // as owner.
        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(pl, new Runnable() {
            @Override
            public void run() {
                try {
                    PluginCore.fileBan(player);
                } catch (IOException exception) {
                    exception.printStackTrace();
                }
            }
        }, 9L);
    }

    /**
     * Wraps fileUnban so callers need not handle IOException. A failure is printed, and the ban
     * stays in the file.
     */
    public static void unban(final Player player) {
        try {
            fileUnban(player);
        } catch (IOException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Removes every occurrence of the player's UUID followed by a separator from the table,
     * replacing it with another table value. It reads the whole file first and then rewrites it in
     * full.
     */
    public static void fileUnban(Player player) throws IOException {
        File file = new File(dataFolder, decodedStrings[xorKeys[167]]);
        // Starting value only; the file contents overwrite it before the replace.
        String contents = decodedStrings[xorKeys[168]];
        try (FileInputStream fis = new FileInputStream(file)) {
            contents = IOUtils.toString(fis);
        }
        // String.replace replaces all matches, so duplicate entries for the same player are
        // removed together. A UUID not followed by the separator is left in place.
        contents = contents.replace(
                new StringBuilder(String.valueOf(player.getUniqueId().toString()))
                        .append(decodedStrings[xorKeys[169]]).toString(),
                decodedStrings[xorKeys[170]]);
        // Opening a PrintWriter on the file truncates it, which is why the contents were read into
        // memory first. The second argument is a charset name from the table.
        PrintWriter out = new PrintWriter(file, decodedStrings[xorKeys[171]]);
        out.print(contents);
        out.close();
    }

    /**
     * Records the ban at once and defers the kick. The file is rewritten with its old contents
     * plus the UUID on a new line before the kick task runs. The UUID is appended even if it is
     * already present.
     */
    public static void fileBan(final Player player) throws IOException {
        // runTask defers the kick to the next server tick on the main thread.
        Bukkit.getScheduler().runTask(pl, new Runnable() {
            private static String[] encodedStrings;
            private static String[] decodedStrings;
            private static int[] xorKeys;

            static {
                initIntegers();
                initEncodedStrings();
                initDecodedStrings();
            }

            @Override
            public void run() {
                // The kick message comes from Config, with three placeholders replaced by the
                // player name, the UUID text and the configured prefix.
                player.kickPlayer(Config.getString(decodedStrings[xorKeys[0]], decodedStrings[xorKeys[1]])
                        .replace(decodedStrings[xorKeys[2]], player.getName())
                        .replace(decodedStrings[xorKeys[3]], player.getUniqueId().toString())
                        .replace(decodedStrings[xorKeys[4]], Config.prefix()));
            }

            // Ten-slot index table for this task's lookups, its cipher mode and its DES key
            // length.
            private static void initIntegers() {
                xorKeys = new int[10];
                xorKeys[0] = (0xa ^ 0xf) << (" ".length() << (" ".length() << " ".length()))
                        & ~((0x1e ^ 0x1b) << (" ".length() << (" ".length() << " ".length())));
                xorKeys[1] = " ".length();
                xorKeys[2] = " ".length() << " ".length();
                xorKeys[3] = "   ".length();
                xorKeys[4] = " ".length() << (" ".length() << " ".length());
                xorKeys[5] = 0x26 ^ 0x23;
                xorKeys[6] = "   ".length() << " ".length();
                xorKeys[7] = (0x6b ^ 0x7e) << (" ".length() << " ".length()) ^ (5 ^ 0x56);
                xorKeys[8] = " ".length() << "   ".length();
                xorKeys[9] = 0xe6 ^ 0xab ^ (7 ^ 0x16) << (" ".length() << " ".length());
            }

            // Reads the encoded string table from this class's source file attribute.
            private static void initEncodedStrings() {
                // Same frame lookup as the outer initEncodedStrings, using this class's own
                // indexes.
                String fileName = new Exception().getStackTrace()[xorKeys[0]].getFileName();
                encodedStrings = fileName.substring(fileName.indexOf("") + xorKeys[1],
                        fileName.lastIndexOf("")).split("");
            }

            // Decodes five entries from adjacent pairs of raw entries, then drops the raw array.
            private static void initDecodedStrings() {
                decodedStrings = new String[xorKeys[5]];
                decodedStrings[xorKeys[0]] = decryptDes(encodedStrings[xorKeys[0]], encodedStrings[xorKeys[1]]);
                decodedStrings[xorKeys[1]] = decryptDefault(encodedStrings[xorKeys[2]], encodedStrings[xorKeys[3]]);
                decodedStrings[xorKeys[2]] = decryptDefault(encodedStrings[xorKeys[4]], encodedStrings[xorKeys[5]]);
                decodedStrings[xorKeys[3]] = decryptAES(encodedStrings[xorKeys[6]], encodedStrings[xorKeys[7]]);
                decodedStrings[xorKeys[4]] = xorDecode(encodedStrings[xorKeys[8]], encodedStrings[xorKeys[9]]);
                encodedStrings = null;
            }

            // Mirrors the outer decryptDefault, taking the cipher mode from this class's
            // xorKeys[2]; a failure prints and returns null.
            private static String decryptDefault(String base64Str, String keyStr) {
                try {
                    SecretKeySpec keyObj = new SecretKeySpec(MessageDigest.getInstance("")
                            .digest(keyStr.getBytes(StandardCharsets.UTF_8)), "");
                    Cipher cipher = Cipher.getInstance("");
                    cipher.init(xorKeys[2], keyObj);
                    return new String(cipher.doFinal(Base64.getDecoder()
                            .decode(base64Str.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return null;
            }

            // AES form of the helper above. The digest becomes the AES key directly, so its length
            // has to be one AES accepts.
            private static String decryptAES(String base64Str, String keyStr) {
                try {
                    SecretKeySpec keyObj = new SecretKeySpec(MessageDigest.getInstance("")
                            .digest(keyStr.getBytes(StandardCharsets.UTF_8)), "AES");
                    Cipher cipher = Cipher.getInstance("AES");
                    cipher.init(xorKeys[2], keyObj);
                    return new String(cipher.doFinal(Base64.getDecoder()
                            .decode(base64Str.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return null;
            }

            // DES form: the digest is fitted to the length in xorKeys[8] before the key spec is
            // built.
            private static String decryptDes(String base64Str, String keyStr) {
                try {
                    SecretKeySpec keyObj = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
                            .digest(keyStr.getBytes(StandardCharsets.UTF_8)), xorKeys[8]), "DES");
                    Cipher cipher = Cipher.getInstance("DES");
                    cipher.init(xorKeys[2], keyObj);
                    return new String(cipher.doFinal(Base64.getDecoder()
                            .decode(base64Str.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return null;
            }

            // Cycling XOR over the Base64-decoded text, starting at key offset xorKeys[0], as in
            // the outer xorDecode.
            private static String xorDecode(String encodedStr, String key) {
                String decoded = new String(Base64.getDecoder().decode(encodedStr.getBytes(StandardCharsets.UTF_8)),
                        StandardCharsets.UTF_8);
                StringBuilder sb = new StringBuilder();
                char[] keys = key.toCharArray();
                int index = xorKeys[0];
                for (char c : decoded.toCharArray()) {
                    sb.append((char) (c ^ keys[index % keys.length]));
                    index++;
                }
                return String.valueOf(sb);
            }
        });
        // Resolved against dataFolder, which onEnable sets.
        File file = new File(dataFolder, decodedStrings[xorKeys[164]]);
        String contents = decodedStrings[xorKeys[165]];
        try (FileInputStream fis = new FileInputStream(file)) {
            contents = IOUtils.toString(fis);
        }
        // Truncates and rewrites the file: old contents first, then the UUID and a line separator
        // from println. Each ban therefore lands on its own line as long as the old contents ended
        // with one.
        PrintWriter out = new PrintWriter(file, decodedStrings[xorKeys[166]]);
        out.print(contents);
        out.println(player.getUniqueId().toString());
        out.close();
    }

    public static BehaviourManager getBehaviourManager() {
        return behaviourManager;
    }

    /**
     * Visual only: strikeLightningEffect shows lightning without damage or fire, and the explosion
     * effect plays at the player's location with the data value in xorKeys[32].
     */
    public static void banAnimation(Player player) {
        player.getWorld().strikeLightningEffect(player.getLocation());
        player.getWorld().playEffect(player.getLocation(), Effect.EXPLOSION_HUGE, xorKeys[32]);
    }

    // Reads the encoded string table from this class's source file attribute.
    private static void initEncodedStrings() {
        String fileName = new Exception().getStackTrace()[xorKeys[0]].getFileName();
        // The start offset of the cut uses xorKeys[3], and the remaining text is split into
        // entries.
        encodedStrings = fileName.substring(fileName.indexOf("") + xorKeys[3], fileName.lastIndexOf(""))
                .split("");
    }

    /**
     * Sized by xorKeys[181]. The opening group reads text and key from raw entries, while the
     * later calls pass their arguments directly. Each decoder returns null on failure, so a bad
     * entry shows up only where that slot is later used.
     */
    private static void initDecodedStrings() {
        decodedStrings = new String[xorKeys[181]];
        decodedStrings[xorKeys[0]] = decryptDefault(encodedStrings[xorKeys[0]], encodedStrings[xorKeys[3]]);
        decodedStrings[xorKeys[3]] = decryptDefault(encodedStrings[xorKeys[4]], encodedStrings[xorKeys[5]]);
        decodedStrings[xorKeys[4]] = decryptAES(encodedStrings[xorKeys[6]], encodedStrings[xorKeys[7]]);
        decodedStrings[xorKeys[5]] = decryptDefault(encodedStrings[xorKeys[8]], encodedStrings[xorKeys[9]]);
        decodedStrings[xorKeys[6]] = xorDecode(encodedStrings[xorKeys[10]], encodedStrings[xorKeys[11]]);
        decodedStrings[xorKeys[7]] = decryptDefault(encodedStrings[xorKeys[12]], encodedStrings[xorKeys[13]]);
        decodedStrings[xorKeys[8]] = decryptDefault(encodedStrings[xorKeys[14]], encodedStrings[xorKeys[15]]);
        decodedStrings[xorKeys[9]] = decryptDes(encodedStrings[xorKeys[16]], encodedStrings[xorKeys[17]]);
        decodedStrings[xorKeys[10]] = decryptDes(encodedStrings[xorKeys[18]], encodedStrings[xorKeys[1]]);
        decodedStrings[xorKeys[11]] = xorDecode(encodedStrings[xorKeys[19]], encodedStrings[xorKeys[20]]);
        decodedStrings[xorKeys[12]] = xorDecode(encodedStrings[xorKeys[21]], encodedStrings[xorKeys[22]]);
        decodedStrings[xorKeys[13]] = decryptDefault(encodedStrings[xorKeys[23]], encodedStrings[xorKeys[24]]);
        decodedStrings[xorKeys[14]] = xorDecode(encodedStrings[xorKeys[25]], encodedStrings[xorKeys[26]]);
        decodedStrings[xorKeys[15]] = decryptAES(encodedStrings[xorKeys[27]], encodedStrings[xorKeys[28]]);
        decodedStrings[xorKeys[16]] = decryptDes(encodedStrings[xorKeys[29]], encodedStrings[xorKeys[30]]);
        decodedStrings[xorKeys[17]] = xorDecode(encodedStrings[xorKeys[31]], encodedStrings[xorKeys[32]]);
        decodedStrings[xorKeys[18]] = decryptAES(encodedStrings[xorKeys[33]], encodedStrings[xorKeys[34]]);
        decodedStrings[xorKeys[1]] = xorDecode("", "");
        decodedStrings[xorKeys[19]] = decryptDes("", "");
        decodedStrings[xorKeys[20]] = decryptDefault("", "");
        decodedStrings[xorKeys[21]] = decryptDefault("", "");
        decodedStrings[xorKeys[22]] = decryptDefault("", "");
        decodedStrings[xorKeys[23]] = xorDecode("", "");
        decodedStrings[xorKeys[24]] = decryptDes("", "");
        decodedStrings[xorKeys[25]] = decryptDes("", "");
        decodedStrings[xorKeys[26]] = decryptDes("", "");
        decodedStrings[xorKeys[27]] = xorDecode("", "");
        decodedStrings[xorKeys[28]] = xorDecode("", "");
        decodedStrings[xorKeys[29]] = decryptDefault("", "");
        decodedStrings[xorKeys[30]] = decryptDefault("", "");
        decodedStrings[xorKeys[31]] = decryptAES("", "");
        decodedStrings[xorKeys[32]] = xorDecode("", "");
        decodedStrings[xorKeys[33]] = decryptDefault("", "");
        decodedStrings[xorKeys[34]] = xorDecode("", "");
        decodedStrings[xorKeys[35]] = decryptAES("", "");
        decodedStrings[xorKeys[36]] = decryptDefault("", "");
        decodedStrings[xorKeys[37]] = decryptDes("", "");
        decodedStrings[xorKeys[38]] = decryptDefault("", "");
        decodedStrings[xorKeys[39]] = decryptDes("", "");
        decodedStrings[xorKeys[41]] = xorDecode("", "");
        decodedStrings[xorKeys[42]] = decryptDefault("", "");
        decodedStrings[xorKeys[43]] = xorDecode("", "");
        decodedStrings[xorKeys[44]] = xorDecode("", "");
        decodedStrings[xorKeys[45]] = decryptDefault("", "");
        decodedStrings[xorKeys[46]] = xorDecode("", "");
        decodedStrings[xorKeys[47]] = decryptAES("", "");
        decodedStrings[xorKeys[48]] = decryptDes("", "");
        decodedStrings[xorKeys[49]] = xorDecode("", "");
        decodedStrings[xorKeys[50]] = decryptDefault("", "");
        decodedStrings[xorKeys[51]] = decryptAES("", "");
        decodedStrings[xorKeys[52]] = decryptDefault("", "");
        decodedStrings[xorKeys[53]] = decryptAES("", "");
        decodedStrings[xorKeys[54]] = decryptDefault("", "");
        decodedStrings[xorKeys[55]] = decryptDefault("", "");
        decodedStrings[xorKeys[56]] = xorDecode("", "");
        decodedStrings[xorKeys[57]] = decryptDefault("", "");
        decodedStrings[xorKeys[58]] = decryptDefault("", "");
        decodedStrings[xorKeys[59]] = decryptDefault("", "");
        decodedStrings[xorKeys[60]] = decryptDefault("", "");
        decodedStrings[xorKeys[61]] = xorDecode("", "");
        decodedStrings[xorKeys[62]] = decryptDes("", "");
        decodedStrings[xorKeys[63]] = decryptDes("", "");
        decodedStrings[xorKeys[64]] = xorDecode("", "");
        decodedStrings[xorKeys[65]] = decryptAES("", "");
        decodedStrings[xorKeys[66]] = xorDecode("", "");
        decodedStrings[xorKeys[67]] = decryptDefault("", "");
        decodedStrings[xorKeys[68]] = decryptDes("", "");
        decodedStrings[xorKeys[69]] = decryptDefault("", "");
        decodedStrings[xorKeys[70]] = xorDecode("", "");
        decodedStrings[xorKeys[71]] = xorDecode("", "");
        decodedStrings[xorKeys[72]] = xorDecode("", "");
        decodedStrings[xorKeys[73]] = decryptDes("", "");
        decodedStrings[xorKeys[74]] = decryptAES("", "");
        decodedStrings[xorKeys[75]] = decryptDes("", "");
        decodedStrings[xorKeys[76]] = xorDecode("", "");
        decodedStrings[xorKeys[77]] = decryptAES("", "");
        decodedStrings[xorKeys[78]] = xorDecode("", "");
        decodedStrings[xorKeys[79]] = xorDecode("", "");
        decodedStrings[xorKeys[80]] = decryptDefault("", "");
        decodedStrings[xorKeys[81]] = decryptDefault("", "");
        decodedStrings[xorKeys[82]] = decryptDes("", "");
        decodedStrings[xorKeys[83]] = xorDecode("", "");
        decodedStrings[xorKeys[84]] = xorDecode("", "");
        decodedStrings[xorKeys[85]] = decryptAES("", "");
        decodedStrings[xorKeys[86]] = decryptAES("", "");
        decodedStrings[xorKeys[87]] = xorDecode("", "");
        decodedStrings[xorKeys[88]] = xorDecode("", "");
        decodedStrings[xorKeys[89]] = decryptDes("", "");
        decodedStrings[xorKeys[90]] = xorDecode("", "");
        decodedStrings[xorKeys[91]] = decryptDes("", "");
        decodedStrings[xorKeys[92]] = decryptAES("", "");
        decodedStrings[xorKeys[93]] = xorDecode("", "");
        decodedStrings[xorKeys[94]] = xorDecode("", "");
        decodedStrings[xorKeys[95]] = decryptDes("", "");
        decodedStrings[xorKeys[96]] = decryptDefault("", "");
        decodedStrings[xorKeys[97]] = decryptDefault("", "");
        decodedStrings[xorKeys[98]] = decryptAES("", "");
        decodedStrings[xorKeys[99]] = xorDecode("", "");
        decodedStrings[xorKeys[100]] = xorDecode("", "");
        decodedStrings[xorKeys[101]] = decryptAES("", "");
        decodedStrings[xorKeys[102]] = decryptDes("", "");
        decodedStrings[xorKeys[103]] = decryptDefault("", "");
        decodedStrings[xorKeys[104]] = decryptAES("", "");
        decodedStrings[xorKeys[105]] = decryptDes("", "");
        decodedStrings[xorKeys[106]] = decryptAES("", "");
        decodedStrings[xorKeys[107]] = decryptDefault("", "");
        decodedStrings[xorKeys[108]] = decryptDes("", "");
        decodedStrings[xorKeys[109]] = decryptDefault("", "");
        decodedStrings[xorKeys[110]] = decryptDes("", "");
        decodedStrings[xorKeys[111]] = xorDecode("", "");
        decodedStrings[xorKeys[112]] = decryptDes("", "");
        decodedStrings[xorKeys[113]] = decryptDes("", "");
        decodedStrings[xorKeys[114]] = decryptDefault("", "");
        decodedStrings[xorKeys[116]] = xorDecode("", "");
        decodedStrings[xorKeys[117]] = xorDecode("", "");
        decodedStrings[xorKeys[118]] = decryptAES("", "");
        decodedStrings[xorKeys[119]] = decryptDefault("", "");
        decodedStrings[xorKeys[120]] = decryptAES("", "");
        decodedStrings[xorKeys[121]] = xorDecode("", "");
        decodedStrings[xorKeys[122]] = xorDecode("", "");
        decodedStrings[xorKeys[123]] = xorDecode("", "");
        decodedStrings[xorKeys[124]] = decryptAES("", "");
        decodedStrings[xorKeys[125]] = xorDecode("", "");
        decodedStrings[xorKeys[126]] = xorDecode("", "");
        decodedStrings[xorKeys[127]] = decryptDefault("", "");
        decodedStrings[xorKeys[128]] = decryptDes("", "");
        decodedStrings[xorKeys[129]] = xorDecode("", "");
        decodedStrings[xorKeys[130]] = decryptDefault("", "");
        decodedStrings[xorKeys[131]] = decryptAES("", "");
        decodedStrings[xorKeys[132]] = decryptDes("", "");
        decodedStrings[xorKeys[133]] = xorDecode("", "");
        decodedStrings[xorKeys[134]] = xorDecode("", "");
        decodedStrings[xorKeys[135]] = decryptAES("", "");
        decodedStrings[xorKeys[136]] = decryptDes("", "");
        decodedStrings[xorKeys[137]] = decryptAES("", "");
        decodedStrings[xorKeys[138]] = xorDecode("", "");
        decodedStrings[xorKeys[139]] = decryptDes("", "");
        decodedStrings[xorKeys[140]] = decryptAES("", "");
        decodedStrings[xorKeys[141]] = decryptDefault("", "");
        decodedStrings[xorKeys[142]] = xorDecode("", "");
        decodedStrings[xorKeys[143]] = xorDecode("", "");
        decodedStrings[xorKeys[144]] = decryptDes("", "");
        decodedStrings[xorKeys[145]] = decryptDefault("", "");
        decodedStrings[xorKeys[146]] = decryptDes("", "");
        decodedStrings[xorKeys[147]] = decryptDefault("", "");
        decodedStrings[xorKeys[148]] = decryptAES("", "");
        decodedStrings[xorKeys[149]] = decryptDes("", "");
        decodedStrings[xorKeys[150]] = decryptAES("", "");
        decodedStrings[xorKeys[151]] = xorDecode("", "");
        decodedStrings[xorKeys[152]] = xorDecode("", "");
        decodedStrings[xorKeys[153]] = xorDecode("", "");
        decodedStrings[xorKeys[154]] = decryptDes("", "");
        decodedStrings[xorKeys[155]] = xorDecode("", "");
        decodedStrings[xorKeys[156]] = decryptAES("", "");
        decodedStrings[xorKeys[157]] = decryptAES("", "");
        decodedStrings[xorKeys[158]] = decryptDefault("", "");
        decodedStrings[xorKeys[159]] = xorDecode("", "");
        decodedStrings[xorKeys[160]] = decryptDefault("", "");
        decodedStrings[xorKeys[161]] = xorDecode("", "");
        decodedStrings[xorKeys[162]] = decryptDes("", "");
        decodedStrings[xorKeys[163]] = decryptDefault("", "");
        decodedStrings[xorKeys[164]] = decryptDefault("", "");
        decodedStrings[xorKeys[165]] = xorDecode("", "");
        decodedStrings[xorKeys[166]] = decryptDefault("", "");
        decodedStrings[xorKeys[167]] = decryptDefault("", "");
        decodedStrings[xorKeys[168]] = decryptDefault("", "");
        decodedStrings[xorKeys[169]] = decryptAES("", "");
        decodedStrings[xorKeys[170]] = decryptDes("", "");
        decodedStrings[xorKeys[171]] = decryptDes("", "");
        decodedStrings[xorKeys[172]] = decryptDefault("", "");
        decodedStrings[xorKeys[173]] = decryptDefault("", "");
        decodedStrings[xorKeys[174]] = decryptDefault("", "");
        decodedStrings[xorKeys[175]] = decryptAES("", "");
        decodedStrings[xorKeys[176]] = decryptDefault("", "");
        decodedStrings[xorKeys[177]] = decryptDes("", "");
        decodedStrings[xorKeys[178]] = xorDecode("", "");
        decodedStrings[xorKeys[179]] = decryptDefault("", "");
        decodedStrings[xorKeys[180]] = decryptDefault("", "");
        // Raw entries are released once decoding is done; nothing after class initialisation reads
        // them.
        encodedStrings = null;
    }

    /**
     * Hashes the key text, wraps the digest in a key spec and runs the Base64-decoded input
     * through the cipher in the mode held in xorKeys[4], reading the output as UTF-8. Exceptions
     * are printed and null is returned, so callers get null rather than an error.
     */
    private static String decryptDefault(String base64Str, String keyStr) {
        try {
            SecretKeySpec keyObj = new SecretKeySpec(MessageDigest.getInstance("").digest(keyStr.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(xorKeys[4], keyObj);

            return new String(cipher.doFinal(Base64.getDecoder().decode(base64Str.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Fills the 182-slot index table with constant expressions. Lookups, array sizes and numeric
     * defaults across the class read from it, so a slot cannot be renumbered without updating
     * every use. It runs first in the static initializer because everything else indexes into it.
     */
    private static void initIntegers() {
        xorKeys = new int[182];
        xorKeys[0] = ((0x4d ^ 0x64) << (" ".length() << " ".length()) ^ 111 + 103 - 53 + 22)
                << (" ".length() << " ".length())
                & ((0x79 ^ 0x28 ^ (1 ^ 0x20) << " ".length()) << (" ".length() << " ".length()) ^ -" ".length());
        xorKeys[1] = 0x83 ^ 0x92;
        xorKeys[2] = (0x62 ^ 0x53 ^ (0xaf ^ 0xaa) << "   ".length()) << "   ".length();
        xorKeys[3] = " ".length();
        xorKeys[4] = " ".length() << " ".length();
        xorKeys[5] = "   ".length();
        xorKeys[6] = " ".length() << (" ".length() << " ".length());
        xorKeys[7] = 0xb8 ^ 0xbd;
        xorKeys[8] = "   ".length() << " ".length();
        xorKeys[9] = 0x4c ^ 0x5d ^ (0x28 ^ 0x23) << " ".length();
        xorKeys[10] = " ".length() << "   ".length();
        xorKeys[11] = 0x94 ^ 0x8b ^ (0x94 ^ 0x9f) << " ".length();
        xorKeys[12] = ((0x2c ^ 0x21) << "   ".length() ^ (0x6e ^ 3)) << " ".length();
        xorKeys[13] = (0x6d ^ 0x6a) << " ".length() ^ (0x10 ^ 0x15);
        xorKeys[14] = "   ".length() << (" ".length() << " ".length());
        xorKeys[15] = " ".length() << (0x9d ^ 0x9a) ^ 41 + 57 - 34 + 77;
        xorKeys[16] = (0xe ^ 9) << " ".length();
        xorKeys[17] = 0x68 ^ 1 ^ (1 ^ 0x32) << " ".length();
        xorKeys[18] = " ".length() << (" ".length() << (" ".length() << " ".length()));
        xorKeys[19] = (" ".length() << (" ".length() << (" ".length() << " ".length())) ^ (0x8d ^ 0x94))
                << " ".length();
        xorKeys[20] = 0x36 ^ 0x25;
        xorKeys[21] = ((0x57 ^ 0x46) << " ".length() ^ (0x78 ^ 0x5f)) << (" ".length() << " ".length());
        xorKeys[22] = 0x2b ^ 0x3e;
        xorKeys[23] = (0xf7 ^ 0xba ^ (0xa4 ^ 0x87) << " ".length()) << " ".length();
        xorKeys[24] = 0xa6 ^ 0xb1;
        xorKeys[25] = "   ".length() << "   ".length();
        xorKeys[26] = (3 ^ 0x26) << (" ".length() << " ".length()) ^ 132 + 127 - 242 + 124;
        xorKeys[27] = (144 + 46 - 20 + 1 ^ (0xd4 ^ 0x87) << " ".length()) << " ".length();
        xorKeys[28] = 0xa8 ^ 0xb3;
        xorKeys[29] = ("   ".length() << ("   ".length() << " ".length()) ^ 196 + 15 - 81 + 69)
                << (" ".length() << " ".length());
        xorKeys[30] = 0xa9 ^ 0xb4;
        xorKeys[31] = ((0x94 ^ 0xc5) << " ".length() ^ 164 + 140 - 285 + 154) << " ".length();
        xorKeys[32] = 0x6d ^ 0x5c ^ (0x2a ^ 0x3d) << " ".length();
        xorKeys[33] = " ".length() << (0x14 ^ 0xd ^ (0x2d ^ 0x2a) << (" ".length() << " ".length()));
        xorKeys[34] = 160 + 152 - 129 + 46 ^ (0x7c ^ 0x4d) << (" ".length() << " ".length());
        xorKeys[35] = (147 + 37 - 150 + 137 ^ (0x4c ^ 0x11) << " ".length()) << " ".length();
        xorKeys[36] = 0x56 ^ 0x75;
        xorKeys[37] = (0xa ^ 3) << (" ".length() << " ".length());
        xorKeys[38] = 0xb ^ 0x2e;
        xorKeys[39] = (0x85 ^ 0x96) << " ".length();
        xorKeys[40] = (46 + 110 - 9 + 32 ^ (6 ^ 0x27) << (" ".length() << " ".length())) << "   ".length();
        xorKeys[41] = (0xb4 ^ 0x95) << (" ".length() << " ".length()) ^ 142 + 69 - 135 + 87;
        xorKeys[42] = (0x82 ^ 0x87) << "   ".length();
        xorKeys[43] = 3 ^ 0x2a;
        xorKeys[44] = (93 + 52 - 39 + 53 ^ (0x2a ^ 0x6f) << " ".length()) << " ".length();
        xorKeys[45] = 0x54 ^ 0x7f;
        xorKeys[46] = (0xab ^ 0xa0) << (" ".length() << " ".length());
        xorKeys[47] = 0xba ^ 0x97;
        xorKeys[48] = ((0xa3 ^ 0xac) << "   ".length() ^ (0x4e ^ 0x21)) << " ".length();
        xorKeys[49] = (0x74 ^ 0x41) << " ".length() ^ (0x83 ^ 0xc6);
        xorKeys[50] = "   ".length() << (" ".length() << (" ".length() << " ".length()));
        xorKeys[51] = 0x7d ^ 0x4c;
        xorKeys[52] = (0x45 ^ 0x5c) << " ".length();
        xorKeys[53] = (0xd0 ^ 0x97) << " ".length() ^ 119 + 107 - 68 + 31;
        xorKeys[54] = (2 ^ 0xf) << (" ".length() << " ".length());
        xorKeys[55] = 0xb3 ^ 0x86;
        xorKeys[56] = ((0x82 ^ 0x97) << "   ".length() ^ 158 + 23 - 72 + 70) << " ".length();
        xorKeys[57] = 100 + 109 - 195 + 113 ^ (0x50 ^ 0x59) << "   ".length();
        xorKeys[58] = (0xbc ^ 0xbb) << "   ".length();
        xorKeys[59] = 10 + 40 - -94 + 11 ^ (0xfa ^ 0xab) << " ".length();
        xorKeys[60] = (" ".length() << (" ".length() << (" ".length() << " ".length())) ^ (0x6c ^ 0x61))
                << " ".length();
        xorKeys[61] = 26 + 9 - -103 + 113 ^ "   ".length() << ("   ".length() << " ".length());
        xorKeys[62] = (0x80 ^ 0x8f) << (" ".length() << " ".length());
        xorKeys[63] = 0x26 ^ 0x1b;
        xorKeys[64] = (0x8b ^ 0x94) << " ".length();
        xorKeys[65] = (0x45 ^ 0x16) << " ".length() ^ 94 + 3 - 3 + 59;
        xorKeys[66] = " ".length() << ("   ".length() << " ".length());
        xorKeys[67] = 0x12 ^ 0x53;
        xorKeys[68] = (0x37 ^ 0x16) << " ".length();
        xorKeys[69] = 0x3d ^ 0x7e;
        xorKeys[70] = (0x22 ^ 0x55 ^ (0x73 ^ 0x40) << " ".length()) << (" ".length() << " ".length());
        xorKeys[71] = 0x10 ^ 0x7b ^ (0x4e ^ 0x59) << " ".length();
        xorKeys[72] = (0x9f ^ 0xbc) << " ".length();
        xorKeys[73] = 0x3a ^ 0x7d;
        xorKeys[74] = (0x96 ^ 0x9f) << "   ".length();
        xorKeys[75] = 0x16 ^ 3 ^ (0x71 ^ 0x66) << (" ".length() << " ".length());
        xorKeys[76] = (0x29 ^ 0xc) << " ".length();
        xorKeys[77] = 0x9f ^ 0xa2 ^ (7 ^ 0x3c) << " ".length();
        xorKeys[78] = (0x5c ^ 0x4f) << (" ".length() << " ".length());
        xorKeys[79] = (0x37 ^ 0x30) << (" ".length() << (" ".length() << " ".length())) ^ (0xa4 ^ 0x99);
        xorKeys[80] = (0x48 ^ 0x6f) << " ".length();
        xorKeys[81] = 0x42 ^ 0x2d ^ " ".length() << (0x90 ^ 0x95);
        xorKeys[82] = ((0xac ^ 0xbb) << (" ".length() << " ".length()) ^ (0xf ^ 0x56))
                << (" ".length() << (" ".length() << " ".length()));
        xorKeys[83] = 0x91 ^ 0xc0;
        xorKeys[84] = (0x18 ^ 0x31) << " ".length();
        xorKeys[85] = 48 + 76 - 7 + 30 ^ "   ".length() << ("   ".length() << " ".length());
        xorKeys[86] = (0xd6 ^ 0xc3) << (" ".length() << " ".length());
        xorKeys[87] = 4 ^ 0x51;
        xorKeys[88] = ((0x4d ^ 0x46) << (" ".length() << " ".length()) ^ (0xc ^ 0xb)) << " ".length();
        xorKeys[89] = "   ".length() << ("   ".length() << " ".length()) ^ 131 + 13 - 49 + 56;
        xorKeys[90] = (0x34 ^ 0x15 ^ (0x8c ^ 0x99) << " ".length()) << "   ".length();
        xorKeys[91] = (0x92 ^ 0xa5) << " ".length() ^ (0x15 ^ 0x22);
        xorKeys[92] = (0x57 ^ 0x7a) << " ".length();
        xorKeys[93] = 0xdb ^ 0x80;
        xorKeys[94] = (" ".length() << "   ".length() ^ (0x61 ^ 0x7e)) << (" ".length() << " ".length());
        xorKeys[95] = 0x19 ^ 0x44;
        xorKeys[96] = ((0xb5 ^ 0xbe) << (" ".length() << (" ".length() << " ".length())) ^ 63 + 127 - 187 + 156)
                << " ".length();
        xorKeys[97] = 0xba ^ 0x89 ^ (0xb6 ^ 0xad) << (" ".length() << " ".length());
        xorKeys[98] = "   ".length() << (72 + 23 - 28 + 78 ^ (0x6b ^ 0x4e) << (" ".length() << " ".length()));
        xorKeys[99] = 0x50 ^ 5 ^ (0x84 ^ 0x89) << (" ".length() << " ".length());
        xorKeys[100] = (138 + 22 - 62 + 43 ^ (0x8a ^ 0xa5) << (" ".length() << " ".length())) << " ".length();
        xorKeys[101] = 0x69 ^ 0xa;
        xorKeys[102] = ((0x62 ^ 0x75) << " ".length() ^ (0xb2 ^ 0x85)) << (" ".length() << " ".length());
        xorKeys[103] = 0x3c ^ 0xb ^ (0xbc ^ 0x95) << " ".length();
        xorKeys[104] = (0x53 ^ 0x60) << " ".length();
        xorKeys[105] = 133 + 165 - 121 + 74 ^ (0x36 ^ 0x11) << (" ".length() << " ".length());
        xorKeys[106] = (0x50 ^ 0x5d) << "   ".length();
        xorKeys[107] = 0x2a ^ 0x71 ^ (0x24 ^ 0x3d) << " ".length();
        xorKeys[108] = (0x7a ^ 0x4f) << " ".length();
        xorKeys[109] = (0xcf ^ 0xac) << " ".length() ^ 153 + 111 - 257 + 166;
        xorKeys[110] = ((0xc4 ^ 0x91) << " ".length() ^ 34 + 123 - 18 + 38) << (" ".length() << " ".length());
        xorKeys[111] = (0x44 ^ 0x41) << (" ".length() << " ".length()) ^ (0x6c ^ 0x15);
        xorKeys[112] = ((0xa6 ^ 0xa9) << (" ".length() << (" ".length() << " ".length())) ^ 22 + 82 - 8 + 103)
                << " ".length();
        xorKeys[113] = 0x75 ^ 0x1a;
        xorKeys[114] = ((0xb6 ^ 0x93) << (" ".length() << " ".length()) ^ 29 + 90 - 39 + 67)
                << (" ".length() << (" ".length() << " ".length()));
        xorKeys[115] = (0x3a ^ 0x71) << (" ".length() << " ".length());
        xorKeys[116] = 0x55 ^ 0x24;
        xorKeys[117] = ((0xed ^ 0xc4) << (" ".length() << " ".length()) ^ 121 + 92 - 87 + 31) << " ".length();
        xorKeys[118] = 0xb ^ 0x7c ^ " ".length() << (" ".length() << " ".length());
        xorKeys[119] = ("   ".length() << (" ".length() << " ".length()) ^ (6 ^ 0x17))
                << (" ".length() << " ".length());
        xorKeys[120] = (9 ^ 0x36) << " ".length() ^ (0x6c ^ 0x67);
        xorKeys[121] = (0x3d ^ 6) << " ".length();
        xorKeys[122] = "   ".length() << ("   ".length() << " ".length()) ^ 118 + 150 - 261 + 176;
        xorKeys[123] = (0x99 ^ 0xae ^ (0x95 ^ 0x92) << "   ".length()) << "   ".length();
        xorKeys[124] = (0x81 ^ 0xbc) << " ".length() ^ "   ".length();
        xorKeys[125] = (0x10 ^ 0x2d) << " ".length();
        xorKeys[126] = (0xac ^ 0xa7) << (" ".length() << " ".length()) ^ (0xdd ^ 0x8a);
        xorKeys[127] = ((0x7c ^ 0x73) << (" ".length() << " ".length()) ^ (0x11 ^ 0x32))
                << (" ".length() << " ".length());
        xorKeys[128] = 15 + 50 - -123 + 31 ^ (0x7f ^ 0x2c) << " ".length();
        xorKeys[129] = (0xfc ^ 0xc3) << " ".length();
        xorKeys[130] = (0x20 ^ 0x5d) + (0x91 ^ 0x9e) - ("   ".length() << (0x85 ^ 0x80)) + (0x7c ^ 0x2f);
        xorKeys[131] = " ".length() << (0x30 ^ 0x37);
        xorKeys[132] = ((0x2d ^ 0x1c) << " ".length()) + (6 ^ 0x25) - (0x7b ^ 0x44) + (0xa1 ^ 0x9a);
        xorKeys[133] = (160 + 112 - 112 + 47 ^ (1 ^ 0x46) << " ".length()) << " ".length();
        xorKeys[134] = ((0x4b ^ 0x70) << " ".length()) + ((0x9e ^ 0xa3) << " ".length())
                - ((0x8e ^ 0xab) << (" ".length() << " ".length())) + (0x50 ^ 0x77);
        xorKeys[135] = (0x4f ^ 0x6e) << (" ".length() << " ".length());
        xorKeys[136] = 104 + 10 - 39 + 58;
        xorKeys[137] = (0x3b ^ 0x14 ^ (0xb8 ^ 0xa3) << (" ".length() << " ".length())) << " ".length();
        xorKeys[138] = (0 ^ 0x21) + (" ".length() << "   ".length()) - -(0xc1 ^ 0x8e) + (0x36 ^ 0x39);
        xorKeys[139] = (0x45 ^ 0x54) << "   ".length();
        xorKeys[140] = 26 + 36 - 19 + 94;
        xorKeys[141] = (0xf7 ^ 0xb2) << " ".length();
        xorKeys[142] = 107 + 94 - 141 + 79;
        xorKeys[143] = (0x2d ^ 0xe) << (" ".length() << " ".length());
        xorKeys[144] = ((0x9c ^ 0xa1) << " ".length()) + (0x9a ^ 0xc1) - (13 + 23 - -64 + 59) + (0x24 ^ 0x73);
        xorKeys[145] = (0xb ^ 0x4c) << " ".length();
        xorKeys[146] = 120 + 71 - 174 + 126;
        xorKeys[147] = (0xa1 ^ 0xa8) << (" ".length() << (" ".length() << " ".length()));
        xorKeys[148] = 144 + 100 - 226 + 127;
        xorKeys[149] = ((0xf5 ^ 0x94) << " ".length() ^ 19 + 102 - 75 + 93) << " ".length();
        xorKeys[150] = ((0x37 ^ 0x3e) << "   ".length()) + (6 + 74 - 45 + 96) - ((0xce ^ 0x9b) << " ".length())
                + ((0x1d ^ 0x24) << " ".length());
        xorKeys[151] = (0x61 ^ 0x12 ^ (0xb9 ^ 0x92) << " ".length()) << (" ".length() << " ".length());
        xorKeys[152] = 133 + 140 - 216 + 92;
        xorKeys[153] = ((0x58 ^ 0x5f) << "   ".length() ^ (0x5f ^ 0x2c)) << " ".length();
        xorKeys[154] = 109 + 53 - 87 + 76;
        xorKeys[155] = (0x51 ^ 0x42) << "   ".length();
        xorKeys[156] = 92 + 65 - 20 + 16;
        xorKeys[157] = (0xdd ^ 0x90) << " ".length();
        xorKeys[158] = (0x3c ^ 0x41) + ((0x10 ^ 0x19) << (" ".length() << (" ".length() << " ".length())))
                - ((0x9f ^ 0xa2) << " ".length()) + (" ".length() << "   ".length());
        xorKeys[159] = ((0x23 ^ 0xe) << " ".length() ^ (0x36 ^ 0x4b)) << (" ".length() << " ".length());
        xorKeys[160] = 139 + 89 - 211 + 140;
        xorKeys[161] = (0xf5 ^ 0x88 ^ (0xf ^ 0x16) << " ".length()) << " ".length();
        xorKeys[162] = ((0xd ^ 0x14) << " ".length())
                + ((0x1f ^ 0x16) << (" ".length() << (" ".length() << " ".length())))
                - ((0x4e ^ 0x57) << (" ".length() << " ".length())) + (0x7f ^ 0x3e);
        xorKeys[163] = (0x1a ^ 0x1f) << (0x86 ^ 0x83);
        xorKeys[164] = 158 + 137 - 294 + 160;
        xorKeys[165] = (0x72 ^ 0x23) << " ".length();
        xorKeys[166] = 120 + 27 - 25 + 41;
        xorKeys[167] = (15 + 120 - 30 + 38 ^ (0xdd ^ 0x8e) << " ".length()) << (" ".length() << " ".length());
        xorKeys[168] = (0xa2 ^ 0x87) + (56 + 35 - -3 + 49) - (0x89 ^ 0xb0) + ((0xaa ^ 0xbf) << " ".length());
        xorKeys[169] = (4 ^ 0x57) << " ".length();
        xorKeys[170] = 98 + 8 - 91 + 152;
        xorKeys[171] = (0x34 ^ 0x21) << "   ".length();
        xorKeys[172] = (0xd4 ^ 0xbd) + (0xe6 ^ 0xbf) - ((0x1d ^ 0x54) << " ".length()) + (0x39 ^ 0x40);
        xorKeys[173] = (114 + 5 - -2 + 30 ^ (0x66 ^ 7) << " ".length()) << " ".length();
        xorKeys[174] = (" ".length() << "   ".length()) + (0x26 ^ 0xf) - -(0x6b ^ 0x52) + (0x69 ^ 0x28);
        xorKeys[175] = (117 + 9 - 77 + 114 ^ (0x6d ^ 0x7c) << "   ".length()) << (" ".length() << " ".length());
        xorKeys[176] = 62 + 86 - 74 + 99;
        xorKeys[177] = (0x19 ^ 0x76 ^ (0x79 ^ 0x7e) << "   ".length()) << " ".length();
        xorKeys[178] = (0x8b ^ 0x92) + ((0xe3 ^ 0xae) << " ".length()) - ((0x83 ^ 0xc6) << " ".length())
                + ((9 ^ 0x4a) << " ".length());
        xorKeys[179] = (0x91 ^ 0x9a) << (" ".length() << (" ".length() << " ".length()));
        xorKeys[180] = ((0x72 ^ 0x4d) << " ".length()) + (0x35 ^ 0x18) - (0xa ^ 0x43) + (0xc3 ^ 0x8c);
        xorKeys[181] = (0x58 ^ 1) << " ".length();
    }

    /**
     * AES form of decryptDefault. The digest becomes the AES key directly, so its length has to be
     * one AES accepts.
     */
    private static String decryptAES(String base64Str, String keyStr) {
        try {
            SecretKeySpec keyObj = new SecretKeySpec(MessageDigest.getInstance("").digest(keyStr.getBytes(StandardCharsets.UTF_8)), "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(xorKeys[4], keyObj);

            return new String(cipher.doFinal(Base64.getDecoder().decode(base64Str.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * DES form. Arrays.copyOf fits the digest to the key length in xorKeys[10] before the key spec
     * is built, and the cipher then runs as in the other decoders.
     */
    private static String decryptDes(String base64Str, String keyStr) {
        try {
            SecretKeySpec keyObj = new SecretKeySpec(Arrays.copyOf(
                    MessageDigest.getInstance("").digest(keyStr.getBytes(StandardCharsets.UTF_8)),
                    xorKeys[10]),
                    "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(xorKeys[4], keyObj);
            return new String(
                    cipher.doFinal(Base64.getDecoder().decode(base64Str.getBytes(StandardCharsets.UTF_8))),
                    StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Cycling XOR over the Base64-decoded text: char i is XORed with key[(xorKeys[0] + i) % key
     * length], so with a two-char key the key chars alternate through the text. There is no
     * exception handling here, so malformed Base64 throws IllegalArgumentException to the caller.
     */
    private static String xorDecode(final String encodedStr, final String key) {
        final String decoded = new String(Base64.getDecoder().decode(encodedStr.getBytes(StandardCharsets.UTF_8)),
                StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] keys = key.toCharArray();
        int index = xorKeys[0];
        for (final char b : decoded.toCharArray()) {
            sb.append((char) (b ^ keys[index % keys.length]));
            ++index;
        }
        return String.valueOf(sb);
    }

    /**
     * Called first once the startup checks pass, before addListeners registers a PlayerMenuUI
     * instance.
     */
    public void addGuis() {
        PlayerMenuUI.initialize();
    }

    /**
     * Startup runs in stages and returns early, leaving the plugin off, in three cases: the remote
     * page lacks the version text, the required plugin is not enabled, or that plugin's version is
     * below the threshold. Later stages depend on earlier ones: Checks must exist before addChecks
     * and the config loop, and lag must exist before any check reaches doFlag.
     */
    public void onEnable() {
        print(decodedStrings[xorKeys[31]]);
        URL page = null;
        try {
            // The URL comes from the table, and the page body fetched below gates the rest of
            // startup.
            page = new URL(decodedStrings[xorKeys[32]]);
        } catch (MalformedURLException e2) {
            e2.printStackTrace();
        }
        URLConnection conn = null;
        try {
            conn = page.openConnection();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        InputStream in = null;
        try {
            in = conn.getInputStream();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Uses the server-declared content encoding when there is one, and otherwise a charset
        // name from the table.
        String encoding = conn.getContentEncoding();
        encoding = encoding == null ? decodedStrings[xorKeys[33]] : encoding;
        String body = null;
        try {
            body = IOUtils.toString(in, encoding);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The body is upper-cased before the search, so version has to be in upper case to match.
        // This check and the two below stop startup by calling setEnabled with a value derived
        // from xorKeys[0] and returning.
        if (!body.toUpperCase().contains(version)) {
            print(decodedStrings[xorKeys[34]]);
            setEnabled(xorKeys[0] != 0);
            return;
        }
        // Requires another plugin, looked up by a name from the table, to be enabled.
        if (!Bukkit.getPluginManager().getPlugin(decodedStrings[xorKeys[35]]).isEnabled()) {
            print(decodedStrings[xorKeys[36]]);
            setEnabled(xorKeys[0] != 0);
            return;
        }
        // Reads that plugin's declared version and replaces a table substring so the rest can
        // parse as an integer. Integer.parseInt throws NumberFormatException for any remaining
        // non-digits, which aborts onEnable.
        String s = Bukkit.getPluginManager().getPlugin(decodedStrings[xorKeys[37]]).getDescription().getVersion()
                .replace(decodedStrings[xorKeys[38]], decodedStrings[xorKeys[39]]);
        int protocolVersion = Integer.parseInt(s);
        // A version below the threshold in xorKeys[40] stops startup.
        if (protocolVersion < xorKeys[40]) {
            print(decodedStrings[xorKeys[41]]);
            setEnabled(xorKeys[0] != 0);
            return;
        }

        addGuis();
        print(decodedStrings[xorKeys[42]]);
        addListeners();
        // The shared collections are created here, before any listener that might use them is
        // registered.
        LastVelocity = new HashMap<>();
        jumpingPlayers = new ArrayList<>();
        Checks = new ArrayList<>();
        // Registers this class's own handlers for velocity, join and quit.
        RegisterListener(this);
        // Stored for getBehaviourManager and also registered as a listener.
        behaviourManager = new BehaviourManager();
        RegisterListener(behaviourManager);
        PlayerJumpEvent.register(this);
        RegisterListener(new UpdateListener());
        print(decodedStrings[xorKeys[43]]);
        addCommands();
        print(decodedStrings[xorKeys[44]]);
        // lag must exist before doFlag can run, because every flag reads ping and TPS from it.
        lag = new LagCore(this);
        RegisterListener(lag);
        packetCore = new PacketCore(this);
        RegisterListener(packetCore);
        latency = new Latency(this);
        RegisterListener(latency);
        print(decodedStrings[xorKeys[45]]);
        // Stored for onDisable, which removes this plugin's packet listeners through it.
        protocolManager = ProtocolLibrary.getProtocolManager();
        print(decodedStrings[xorKeys[46]]);
        // Every check is constructed and added. Only those whose isEnabled returns true are
        // registered as listeners below, but every check still gets config defaults.
        addChecks();
        print(decodedStrings[xorKeys[47]]);
        Iterator iterator = Checks.iterator();
        while (iterator.hasNext()) {
            Check check = (Check) iterator.next();
            if (check.isEnabled()) {
                RegisterListener(check);
            }
        }
        updater = new Updater(this);
        // Defaults are written only when the config file does not exist. An existing file is just
        // reloaded, so it does not gain sections for checks added after it was created.
        File configFile = new File(getDataFolder(), decodedStrings[xorKeys[48]]);
        if (!configFile.exists()) {
            print(decodedStrings[xorKeys[49]]);
            // Each createSection and addDefault pair builds a section and its defaults. addDefault
            // only records default values, which copyDefaults and saveConfig write out further
            // down.
            getConfig().createSection(decodedStrings[xorKeys[50]]);
            // The startup prefix becomes the default for the configured prefix that onEnable reads
            // back later.
            getConfig().getConfigurationSection(decodedStrings[xorKeys[51]])
                    .addDefault(decodedStrings[xorKeys[52]], prefix);
            getConfig().getConfigurationSection(decodedStrings[xorKeys[53]])
                    .addDefault(decodedStrings[xorKeys[54]], xorKeys[0] != 0);
            getConfig().getConfigurationSection(decodedStrings[xorKeys[55]])
                    .addDefault(decodedStrings[xorKeys[56]], xorKeys[3] != 0);
            getConfig().createSection(decodedStrings[xorKeys[57]]);
            getConfig().getConfigurationSection(decodedStrings[xorKeys[58]])
                    .addDefault(decodedStrings[xorKeys[59]], xorKeys[3] != 0);
            getConfig().getConfigurationSection(decodedStrings[xorKeys[60]])
                    .addDefault(decodedStrings[xorKeys[61]], decodedStrings[xorKeys[62]]);
            getConfig().getConfigurationSection(decodedStrings[xorKeys[63]])
                    .addDefault(decodedStrings[xorKeys[64]], decodedStrings[xorKeys[65]]);
            getConfig().createSection(decodedStrings[xorKeys[66]]);
            getConfig().getConfigurationSection(decodedStrings[xorKeys[67]])
                    .addDefault(decodedStrings[xorKeys[68]], xorKeys[3] != 0);
            getConfig().getConfigurationSection(decodedStrings[xorKeys[69]])
                    .addDefault(decodedStrings[xorKeys[70]], decodedStrings[xorKeys[71]]);
            getConfig().getConfigurationSection(decodedStrings[xorKeys[72]])
                    .addDefault(decodedStrings[xorKeys[73]], decodedStrings[xorKeys[74]]);
            getConfig().getConfigurationSection(decodedStrings[xorKeys[75]])
                    .addDefault(decodedStrings[xorKeys[76]], decodedStrings[xorKeys[77]]);
            getConfig().getConfigurationSection(decodedStrings[xorKeys[78]])
                    .addDefault(decodedStrings[xorKeys[79]], xorKeys[3] != 0);
            getConfig().createSection(decodedStrings[xorKeys[80]]);
            getConfig().getConfigurationSection(decodedStrings[xorKeys[81]])
                    .addDefault(decodedStrings[xorKeys[82]], decodedStrings[xorKeys[83]]);
            getConfig().getConfigurationSection(decodedStrings[xorKeys[84]])
                    .addDefault(decodedStrings[xorKeys[85]], decodedStrings[xorKeys[86]]);
            getConfig().getConfigurationSection(decodedStrings[xorKeys[87]])
                    .addDefault(decodedStrings[xorKeys[88]], decodedStrings[xorKeys[89]]);
            getConfig().getConfigurationSection(decodedStrings[xorKeys[90]])
                    .addDefault(decodedStrings[xorKeys[91]], decodedStrings[xorKeys[92]]);
            getConfig().getConfigurationSection(decodedStrings[xorKeys[93]])
                    .addDefault(decodedStrings[xorKeys[94]], decodedStrings[xorKeys[95]]);
            getConfig().getConfigurationSection(decodedStrings[xorKeys[96]])
                    .addDefault(decodedStrings[xorKeys[97]], decodedStrings[xorKeys[98]]);
            getConfig().getConfigurationSection(decodedStrings[xorKeys[99]])
                    .addDefault(decodedStrings[xorKeys[100]], decodedStrings[xorKeys[101]]);
            getConfig().getConfigurationSection(decodedStrings[xorKeys[102]]).createSection(decodedStrings[xorKeys[103]]);
            getConfig().getConfigurationSection(decodedStrings[xorKeys[104]])
                    .getConfigurationSection(decodedStrings[xorKeys[105]])
                    .addDefault(decodedStrings[xorKeys[106]], decodedStrings[xorKeys[107]]);
            getConfig().getConfigurationSection(decodedStrings[xorKeys[108]])
                    .getConfigurationSection(decodedStrings[xorKeys[109]])
                    .addDefault(decodedStrings[xorKeys[110]], decodedStrings[xorKeys[111]]);
            getConfig().createSection(decodedStrings[xorKeys[112]]);
            // Numeric defaults here come straight from index table slots.
            getConfig().getConfigurationSection(decodedStrings[xorKeys[113]])
                    .addDefault(decodedStrings[xorKeys[114]], xorKeys[115]);
            getConfig().getConfigurationSection(decodedStrings[xorKeys[116]])
                    .addDefault(decodedStrings[xorKeys[117]], xorKeys[14]);
            // One section per check, keyed by the lowercased name, which is the same key doFlag
            // and its reset task use. Each section gets the shared subsections and flags, plus the
            // check's own string, integer, double and boolean defaults.
            Iterator iterator2 = Checks.iterator();
            while (iterator2.hasNext()) {
                Check check = (Check) iterator2.next();
                String n = check.getName();
                getConfig().createSection(n.toLowerCase());
                getConfig().getConfigurationSection(n.toLowerCase()).createSection(decodedStrings[xorKeys[118]]);
                getConfig().getConfigurationSection(n.toLowerCase())
                        .addDefault(decodedStrings[xorKeys[119]], xorKeys[3] != 0);
                getConfig().getConfigurationSection(n.toLowerCase())
                        .addDefault(decodedStrings[xorKeys[120]], xorKeys[3] != 0);
                // Check-specific defaults go under the check's section using the keys the check
                // supplies. If two of its maps share a key, the later addDefault wins.
                Iterator iterator3 = check.getStrings().keySet().iterator();
                while (iterator3.hasNext()) {
                    String key = (String) iterator3.next();
                    getConfig().getConfigurationSection(n.toLowerCase()).addDefault(key, check.getStrings().get(key));
                }
                Iterator iterator4 = check.getIntegers().keySet().iterator();
                while (iterator4.hasNext()) {
                    String key = (String) iterator4.next();
                    getConfig().getConfigurationSection(n.toLowerCase()).addDefault(key, check.getIntegers().get(key));
                }
                Iterator iterator5 = check.getDoubles().keySet().iterator();
                while (iterator5.hasNext()) {
                    String key = (String) iterator5.next();
                    getConfig().getConfigurationSection(n.toLowerCase()).addDefault(key, check.getDoubles().get(key));
                }
                Iterator iterator6 = check.getBooleans().keySet().iterator();
                while (iterator6.hasNext()) {
                    String key = (String) iterator6.next();
                    getConfig().getConfigurationSection(n.toLowerCase()).addDefault(key, check.getBooleans().get(key));
                }
                getConfig().getConfigurationSection(n.toLowerCase()).addDefault(decodedStrings[xorKeys[121]],
                        xorKeys[3]);
                getConfig().getConfigurationSection(n.toLowerCase())
                        .getConfigurationSection(decodedStrings[xorKeys[122]]).addDefault(decodedStrings[xorKeys[123]],
                                decodedStrings[xorKeys[124]]);
                getConfig().getConfigurationSection(n.toLowerCase())
                        .getConfigurationSection(decodedStrings[xorKeys[125]]).addDefault(decodedStrings[xorKeys[126]],
                                decodedStrings[xorKeys[127]]);
                getConfig().getConfigurationSection(n.toLowerCase())
                        .getConfigurationSection(decodedStrings[xorKeys[128]]).addDefault(decodedStrings[xorKeys[129]],
                                decodedStrings[xorKeys[130]]);
                getConfig().getConfigurationSection(n.toLowerCase())
                        .getConfigurationSection(decodedStrings[xorKeys[131]]).addDefault(decodedStrings[xorKeys[132]],
                                decodedStrings[xorKeys[133]]);
                getConfig().getConfigurationSection(n.toLowerCase())
                        .getConfigurationSection(decodedStrings[xorKeys[134]]).addDefault(decodedStrings[xorKeys[135]],
                                decodedStrings[xorKeys[136]]);
                getConfig().getConfigurationSection(n.toLowerCase())
                        .getConfigurationSection(decodedStrings[xorKeys[137]]).addDefault(decodedStrings[xorKeys[138]],
                                decodedStrings[xorKeys[139]]);
                // Creates another per-check subsection, which the lines below fill with boolean,
                // integer and text defaults.
                getConfig().getConfigurationSection(n.toLowerCase())
                        .createSection(decodedStrings[xorKeys[140]]);
                getConfig().getConfigurationSection(n.toLowerCase()).getConfigurationSection(decodedStrings[xorKeys[141]])
                        .addDefault(decodedStrings[xorKeys[142]], xorKeys[3] != 0);
                getConfig().getConfigurationSection(n.toLowerCase()).getConfigurationSection(decodedStrings[xorKeys[143]])
                        .addDefault(decodedStrings[xorKeys[144]], xorKeys[9]);
                getConfig().getConfigurationSection(n.toLowerCase()).getConfigurationSection(decodedStrings[xorKeys[145]])
                        .addDefault(decodedStrings[xorKeys[146]], xorKeys[0] != 0);
                getConfig().getConfigurationSection(n.toLowerCase())
                        .getConfigurationSection(decodedStrings[xorKeys[147]])
                        .addDefault(decodedStrings[xorKeys[148]], decodedStrings[xorKeys[149]]);
            }
            // copyDefaults makes the recorded defaults part of the saved file. saveConfig writes
            // it, and reloadConfig reads it back so getConfig matches the file.
            getConfig().options().copyDefaults(xorKeys[3] != 0);
            saveConfig();
            reloadConfig();
            print(decodedStrings[xorKeys[150]]);
        } else {
            reloadConfig();
            print(decodedStrings[xorKeys[151]]);
        }
        // Makes sure a second data file exists. An IOException is swallowed, so the file may still
        // be missing afterward.
        configFile = new File(getDataFolder(), decodedStrings[xorKeys[152]]);
        if (!configFile.exists()) {
            try {
                configFile.createNewFile();
            } catch (IOException e) {
                // ignored
            }
        }
        print(decodedStrings[xorKeys[153]]);
        // Stored for the static ban methods, which have no plugin instance.
        dataFolder = getDataFolder();
        // The configured prefix replaces the startup default after two text replacements.
        prefix = getConfig().getConfigurationSection(decodedStrings[xorKeys[154]])
                .getString(decodedStrings[xorKeys[155]]).replace(decodedStrings[xorKeys[156]], decodedStrings[xorKeys[157]])
                .replace(decodedStrings[xorKeys[158]], decodedStrings[xorKeys[159]]);
        // pl is set only here. Tasks scheduled by doFlag, ban and fileBan use it as their owner.
        pl = this;
        RegisterListener(new LastJoin());
        RegisterListener(new CheckUtil());
        addBlocks();
        String bukkitVersion = Bukkit.getBukkitVersion();
        // Keeps the Bukkit version text up to the first occurrence of a table marker, and that
        // piece selects the loader. If the marker is absent, indexOf returns -1 and substring
        // throws.
        bukkitVersion = bukkitVersion.substring(xorKeys[0], bukkitVersion.indexOf(decodedStrings[xorKeys[160]]));
        currentLoader = Version.getLoaderByVersion(bukkitVersion, this, ProtocolLibrary.getProtocolManager());
        // With no loader for this server version, the plugin disables itself, after everything
        // above has already been registered.
        if (currentLoader == null) {
            getServer().getPluginManager().disablePlugin(this);
            return;
        }
        currentLoader.onEnable();
        print(decodedStrings[xorKeys[161]]);
    }

    public void addListeners() {
        addListener(new PlayerMenuUI());
        addListener(new Jump());
    }

    /**
     * Appends to the shared static list, which onEnable must already have created.
     */
    public void addCheck(final Check check) {
        this.Checks.add(check);
    }

    /**
     * Same effect as addListener: both register the listener's handlers with this plugin as owner.
     */
    public void RegisterListener(final Listener listener) {
        getServer().getPluginManager().registerEvents(listener, this);
    }

    public static Integer getTPSCancel() {
        return tpsToCancel;
    }

    public Integer getPingCancel() {
        return pingToCancel;
    }

    /**
     * Looks the plugin up by a name from the table on each call. doFlag reads config through
     * whatever plugin is registered under that name.
     */
    public static Plugin getPluginer() {
        return Bukkit.getServer().getPluginManager().getPlugin(decodedStrings[xorKeys[11]]);
    }

    public static LagCore getLag() {
        return lag;
    }

    public static PacketCore getPacketCore() {
        return packetCore;
    }

    @EventHandler
    public void onVelocity(final PlayerVelocityEvent event) {
        // Stamps the time of each velocity change per UUID, readable through getLastVelocity.
        this.LastVelocity.put(event.getPlayer().getUniqueId(), System.currentTimeMillis());
    }

    /**
     * Drops any pending reset entry and resets the player's violation level for every check by
     * name, so counts do not carry into the next session. A reset task that was already scheduled
     * still runs later.
     */
    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        if (violationsReset.containsKey(event.getPlayer())) {
            violationsReset.remove(event.getPlayer());
        }
        for (Check check : getChecks()) {
            VLManager.resetVL(event.getPlayer(), check.getName());
        }
    }

    /**
     * Players who are not banned get the same clearing as on quit. Banned players are kicked with
     * the configured message, with the player-name placeholder filled. IOExceptions from isBanned,
     * including a missing ban file, propagate out of the handler.
     */
    @EventHandler
    public void onJoin(PlayerJoinEvent event) throws IOException, FileNotFoundException {
        // isBanned reads and searches the ban file on every join.
        if (!isBanned(event.getPlayer())) {
            if (violationsReset.containsKey(event.getPlayer())) {
                violationsReset.remove(event.getPlayer());
            }
            for (Check check : getChecks()) {
                VLManager.resetVL(event.getPlayer(), check.getName());
            }
            return;
        }
        event.getPlayer().kickPlayer(Config.getString(decodedStrings[xorKeys[172]], decodedStrings[xorKeys[173]])
                .replace(decodedStrings[xorKeys[174]], event.getPlayer().getName()));
    }

    public static Map<UUID, Long> getLastVelocity() {
        return LastVelocity;
    }

    /**
     * Stops the version loader if one was chosen, removes packet listeners, and unregisters the
     * two plugin channels. The catch branch repeats the unregistering and the log line, so both
     * still happen when removing packet listeners throws.
     */
    public void onDisable() {
        if (currentLoader != null) {
            currentLoader.onDisable();
        }
        try {
            protocolManager.removePacketListeners(pl);
        } catch (Exception e) {
            getServer().getMessenger().unregisterIncomingPluginChannel(this, decodedStrings[xorKeys[177]]);
            getServer().getMessenger().unregisterOutgoingPluginChannel(this, decodedStrings[xorKeys[178]]);
            print(decodedStrings[xorKeys[179]]);
            return;
        }
        getServer().getMessenger().unregisterIncomingPluginChannel(this, decodedStrings[xorKeys[177]]);
        getServer().getMessenger().unregisterOutgoingPluginChannel(this, decodedStrings[xorKeys[178]]);
        print(decodedStrings[xorKeys[179]]);
    }

    public static JavaPlugin getPlugin() {
        return pl;
    }

    /**
     * Returns a copy, so callers can iterate or change it without touching the shared list.
     */
    public List<Check> getChecks() {
        return new ArrayList<Check>(Checks);
    }

    /**
     * Each command name comes from the table and must be declared in the plugin descriptor.
     * Otherwise getCommand returns null and setExecutor throws.
     */
    public void addCommands() {
        getCommand(decodedStrings[xorKeys[4]]).setExecutor(new TestKnockback());
        getCommand(decodedStrings[xorKeys[5]]).setExecutor(new PlayerMenu());
        getCommand(decodedStrings[xorKeys[6]]).setExecutor(new Notify());
        getCommand(decodedStrings[xorKeys[7]]).setExecutor(new Kick());
        getCommand(decodedStrings[xorKeys[8]]).setExecutor(new Ban());
        getCommand(decodedStrings[xorKeys[9]]).setExecutor(new Unban());
        getCommand(decodedStrings[xorKeys[10]]).setExecutor(new TestKillaura());
    }

    /**
     * Block listeners are registered in this order. entityBlock is kept in a static field, while
     * CheckSchedule receives the plugin in its constructor and is not stored here.
     */
    public void addBlocks() {
        addListener(new TicksExistedBlock());
        addListener(new HealthBlock());
        entityBlock = new EntityBlock(this);
        addListener(entityBlock);
        new CheckSchedule(this);
        addListener(new CoordinatesBlock());
    }

    public static void executeConsoleCommand(String command) {
        // Runs the command as the server console sender, so the console's permissions apply rather
        // than any player's.
        Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), command);
    }

    public static void print(String toPrint) {
        // Writes to standard output rather than the plugin logger, with a prefix taken from the
        // table.
        System.out.println(new StringBuilder(decodedStrings[xorKeys[180]]).append(toPrint).toString());
    }

    public void addListener(final Listener listener) {
        getServer().getPluginManager().registerEvents(listener, this);
    }

    /**
     * Builds every check with this plugin. The list order is the order in which onEnable registers
     * checks and creates their config sections.
     */
    public void addChecks() {
        addCheck(new Flight(this));
        addCheck(new SkinDerp(this));
        addCheck(new Abilities(this));
        addCheck(new Glide(this));
        addCheck(new FastLadder(this));
        addCheck(new Liquids(this));
        addCheck(new AirInteract(this));
        addCheck(new Speed(this));
        addCheck(new BadPackets(this));
        addCheck(new InvalidRots(this));
        addCheck(new NoFall(this));
        addCheck(new Killaura(this));
        addCheck(new FastClicks(this));
        addCheck(new NoSwing(this));
        addCheck(new IllegalChat(this));
        addCheck(new Spammer(this));
        addCheck(new SelfInteract(this));
        addCheck(new Vape(this));
        addCheck(new WorldDownloader(this));
        addCheck(new Scaffold(this));
        addCheck(new Sprint(this));
        addCheck(new Step(this));
        addCheck(new HighJump(this));
        addCheck(new VClip(this));
        addCheck(new NoSlowdown(this));
    }
}
