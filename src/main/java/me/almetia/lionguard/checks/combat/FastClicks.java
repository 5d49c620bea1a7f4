/*
 * Detects players who click or attack too fast, using per-player timing state in several maps fed
 * by Bukkit interact, quit and kick events and by packet-level swing and use-entity events. Each
 * handler loads the player's saved counter or timestamps, updates them, and when a threshold is
 * crossed calls PluginCore.doFlag with two entries of decryptedStrings and cancels the event. The
 * static initializer must build intConstants first, because every other step indexes it, then
 * stringData, then decryptedStrings. The constructor reassigns the static LastMS and ClickTicks
 * maps, so a second instance would replace the state the first one shares.
 */
package me.almetia.lionguard.checks.combat;

import com.comphenix.protocol.wrappers.EnumWrappers;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.almetia.lionguard.checks.Check;
import me.almetia.lionguard.lag.Latency;
import me.almetia.lionguard.main.PluginCore;
import me.almetia.lionguard.packets.events.PacketSwingArmEvent;
import me.almetia.lionguard.packets.events.PacketUseEntityEvent;
import me.almetia.lionguard.utils.UtilTime;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class FastClicks extends Check {
    /**
     * decryptedStrings holds the labels passed to doFlag and Check; stringData only lives during
     * static initialization, between initStringTable filling it and initStrings4 setting it to
     * null.
     */
    private static String[] decryptedStrings, stringData;

    /**
     * Intervals in milliseconds between an attacker's qualifying attacks, gathered by
     * onClickIntervals until the list holds intConstants[6] ("   ".length(), so 3) entries, then
     * judged and discarded.
     */
    public Map<UUID, List<Long>> Clicks;
    /**
     * Two slots per attacker for onClickPairs: each slot holds a timestamp first and is later
     * overwritten with a gap; 0 in a slot means unset.
     */
    private Map<UUID, Long[]> LastMSCPS;
    /**
     * Attack count and window start for onAttacksPerSecond; attackTicks1 holds the same pair for
     * onAttackBurst's shorter window.
     */
    private Map<UUID, Map.Entry<Integer, Long>> attackTicks = new HashMap<UUID, Map.Entry<Integer, Long>>();
    private Map<UUID, Map.Entry<Integer, Long>> attackTicks1 = new HashMap<UUID, Map.Entry<Integer, Long>>();
    /**
     * Swings counted by onSwing in the window whose start is stored in recording under the same
     * UUID.
     */
    public Map<UUID, Integer> clicks1;
    /**
     * Time of the last attack that onClickIntervals measured from; an attack outside the accepted
     * gap range only resets this.
     */
    public static Map<UUID, Long> LastMS;
    /**
     * Suspicion count and window start for onClickIntervals; the count decays to intConstants[0]
     * once the window is more than 5000 ms old.
     */
    public static Map<UUID, Map.Entry<Integer, Long>> ClickTicks;
    /**
     * Left-click count and window start for onPlayerInteract, keyed by the Player object rather
     * than its UUID.
     */
    private static HashMap<Player, Integer> clicks;
    private static HashMap<Player, Long> time;
    private Map<UUID, Long> recording; // start of the current swing-counting window
    private static int[] intConstants;

    static {
        // The order matters: the string steps read intConstants, and initStrings4 reads the
        // stringData that initStringTable produces.
        initIntTable();
        initStringTable();
        initStrings4();
        clicks = new HashMap<Player, Integer>();
        time = new HashMap<Player, Long>();
    }

    /**
     * Instance maps are created here; LastMS and ClickTicks are static but rebuilt on each
     * construction, dropping any state held in them.
     */
    public FastClicks(PluginCore plugin) {
        super(decryptedStrings[intConstants[0]], plugin);
        LastMSCPS = new HashMap<UUID, Long[]>();
        clicks1 = new HashMap<UUID, Integer>();
        recording = new HashMap<UUID, Long>();
        LastMS = new HashMap<UUID, Long>();
        Clicks = new HashMap<UUID, List<Long>>();
        ClickTicks = new HashMap<UUID, Map.Entry<Integer, Long>>();
    }

    /**
     * Hashes the key's UTF-8 bytes, keeps the first intConstants[12] (1 << 3, so 8) bytes as a DES
     * key, Base64-decodes the input and runs the cipher in mode intConstants[3] (1 << 1, so 2,
     * Cipher.DECRYPT_MODE). Any exception is printed and null is returned, leaving a null slot in
     * decryptedStrings.
     */
    private static String decryptDes5(String encryptedStr, String key)
    {
        try
        {
            SecretKeySpec secretKey = new SecretKeySpec(
                    Arrays.copyOf(MessageDigest.getInstance("").digest(
                            key.getBytes(StandardCharsets.UTF_8)), intConstants[12]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(intConstants[3], secretKey);
            return new String(
                    cipher.doFinal(Base64.getDecoder()
                            .decode(encryptedStr.getBytes(StandardCharsets.UTF_8))),
                    StandardCharsets.UTF_8);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        final Player player = event.getPlayer();
        // Only left clicks, in air or on a block, are counted.
        if ((event.getAction() != Action.LEFT_CLICK_AIR) && (event.getAction() != Action.LEFT_CLICK_BLOCK)) return;
        if (clicks.containsKey(player)) {
            final Long start = time.get(player);
            // Each counted click schedules a check 20 ticks later that drops the counter if no new
            // window has started since this click, so a player who stops clicking loses the entry
            // and starts fresh.
            Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(PluginCore.pl, new Runnable(){
                @Override
                public void run()
                {
                    if (start.equals(time.get(player))) clicks.remove(player);
                }
            }
                    , 20L);
            // A window older than 1000 ms is restarted at intConstants[1] (1) with the current
            // time, and this click is not compared against the threshold.
            if ((System.currentTimeMillis() - time.get(player)) >= 1000) {
                clicks.put(player, intConstants[1]);
                time.put(player, System.currentTimeMillis());
                return;
            }
            else {
                // Adds one to the count; reaching intConstants[2] flags and cancels, and removing
                // the counter makes the next click go through the else branch and open a new
                // window.
                clicks.replace(player, clicks.get(player), clicks.get(player) + intConstants[1]);
                if (clicks.get(player) >= intConstants[2])
                {
                    PluginCore.doFlag(decryptedStrings[intConstants[1]], player, decryptedStrings[intConstants[3]]);
                    event.setCancelled(intConstants[1] != 0);
                    clicks.remove(player);
                    return;
                }
            }

        }
        else {
            clicks.put(player, intConstants[1]);
            time.put(player, System.currentTimeMillis());
        }
    }

    @EventHandler
    public void onLog(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        UUID uuid = player.getUniqueId();
        if (clicks.containsKey(player))
        {
            clicks.remove(player);
        }
        if (time.containsKey(player))
        {
            time.remove(player);
        }
        if (recording.containsKey(uuid))
        {
            recording.remove(uuid);
        }
        if (LastMS.containsKey(uuid)) {
            LastMS.remove(uuid);
        }
        if (Clicks.containsKey(uuid)) {
            Clicks.remove(uuid);
        }
        if (ClickTicks.containsKey(uuid)) {
            ClickTicks.remove(uuid);
        }
    }

    /**
     * Same flow as decryptDes5 except that the whole digest becomes the key bytes instead of a
     * truncated copy.
     */
    private static String decryptCipher(String encryptedStr, String key)
    {
        try
        {
            SecretKeySpec secretKey = new SecretKeySpec(
                    MessageDigest.getInstance("").digest(
                            key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(intConstants[3], secretKey);
            return new String(
                    cipher.doFinal(Base64.getDecoder()
                            .decode(encryptedStr.getBytes(StandardCharsets.UTF_8))),
                    StandardCharsets.UTF_8);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    @EventHandler
    public void onClickIntervals(PacketUseEntityEvent event) {
        if (event.getAction() != EnumWrappers.EntityUseAction.ATTACK)
            return;
        final Player attacker = event.getAttacker();
        int ticks = intConstants[0];
        long lastTime = System.currentTimeMillis();
        if (ClickTicks.containsKey(attacker.getUniqueId())) {
            ticks = ClickTicks.get(attacker.getUniqueId()).getKey();
            lastTime = ClickTicks.get(attacker.getUniqueId()).getValue();
        }
        // On an attacker's first attack LastMS is absent, so nothing is measured; the attack only
        // falls through to store LastMS and ClickTicks.
        if (LastMS.containsKey(attacker.getUniqueId())) {
            long interval = UtilTime.nowlong() - LastMS.get(attacker.getUniqueId());
            // A gap outside 5..500 ms resets the reference time and returns early, leaving
            // ClickTicks and the interval list unchanged.
            if (interval <= 500L && interval >= 5L) {
                if (Clicks.containsKey(attacker.getUniqueId())) {
                    List<Long> clickList = Clicks.get(attacker.getUniqueId());
                    // When the list is already full, this attack's gap is not stored; the three
                    // saved gaps are judged in arrival order, and a gap of at most 60 ms adds one
                    // tick.
                    if (clickList.size() == intConstants[6]) {
                        if (clickList.get(intConstants[0]) <= 60L
                                || clickList.get(intConstants[1]) <= 60L
                                || clickList.get(intConstants[3]) <= 60L) {
                            ticks++;
                        }
                        // The list is removed before sorting, so the next qualifying gap starts a
                        // new list. Example: gaps 80, 95 and 110 give a spread of 110 - 80 = 30,
                        // which is at most 45, so another tick is added and the window restarts.
                        Clicks.remove(attacker.getUniqueId());
                        Collections.sort(clickList);
                        long spread = clickList.get(clickList.size() - intConstants[1]) - clickList.get(intConstants[0]);
                        if (spread <= 45L) {
                            ++ticks;
                            lastTime = System.currentTimeMillis();
                        }
                    } else {
                        clickList.add(interval);
                        Clicks.put(attacker.getUniqueId(), clickList);
                    }
                } else {
                    List<Long> newClickList = new ArrayList<Long>();
                    newClickList.add(interval);
                    Clicks.put(attacker.getUniqueId(), newClickList);
                }
            } else {
                LastMS.put(attacker.getUniqueId(), UtilTime.nowlong());
                return;
            }
        }

        // lastTime is only refreshed by the spread rule or by this reset, so ticks drop back when
        // 5000 ms pass without a tight spread, and that includes any tick gained from this same
        // attack.
        if (ClickTicks.containsKey(attacker.getUniqueId()) && UtilTime.elapsed(lastTime, 5000L)) {
            ticks = intConstants[0];
            lastTime = UtilTime.nowlong();
        }
        // Two bands: more than intConstants[9] ticks at ping below intConstants[4], or more than
        // intConstants[10] ticks at ping below intConstants[11].
        if ((ticks > intConstants[9]
                && PluginCore.getLag().getPing(attacker) < intConstants[4])
                || (ticks > intConstants[10]
                && PluginCore.getLag().getPing(attacker) < intConstants[11])) {
            PluginCore.doFlag(decryptedStrings[intConstants[12]], attacker, decryptedStrings[intConstants[13]]);
            ticks = intConstants[0];
            event.setCancelled(intConstants[1] != 0);
            ClickTicks.remove(attacker.getUniqueId());
        } else {
            PluginCore.getLag().getPing(attacker);
        }
        LastMS.put(attacker.getUniqueId(), UtilTime.nowlong());
        ClickTicks.put(attacker.getUniqueId(), new AbstractMap.SimpleEntry<Integer, Long>(ticks, lastTime));
    }

    @EventHandler
    public void onAttacksPerSecond(PacketUseEntityEvent event)
    {
        if (event.getAction() != EnumWrappers.EntityUseAction.ATTACK) return;

        Player attacker = event.getAttacker();
        int ticks = intConstants[0];
        long lastTime = System.currentTimeMillis();

        if (attackTicks.containsKey(attacker.getUniqueId()))
        {
            ticks = attackTicks.get(attacker.getUniqueId()).getKey();
            lastTime = attackTicks.get(attacker.getUniqueId()).getValue();
        }

        ticks++;

        if (attackTicks.containsKey(attacker.getUniqueId()) && UtilTime.elapsed(lastTime, 1000L))
        {
            if (ticks > intConstants[2])
            {
                PluginCore.doFlag(decryptedStrings[intConstants[14]], attacker, decryptedStrings[intConstants[15]]);
                event.setCancelled(intConstants[1] != 0);
            }
            // After the check the count restarts at intConstants[0], not 1, so the attack that
            // closed the window is not carried into the next one.
            ticks = intConstants[0];
            lastTime = UtilTime.nowlong();
        }

        attackTicks.put(attacker.getUniqueId(), new AbstractMap.SimpleEntry<Integer, Long>(ticks, lastTime));
    }

    @EventHandler
    public void onAttackBurst(PacketUseEntityEvent event)
    {
        if (event.getAction() != EnumWrappers.EntityUseAction.ATTACK) return;

        Player attacker = event.getAttacker();
        int ticks = intConstants[0];
        long lastTime = System.currentTimeMillis();

        if (attackTicks1.containsKey(attacker.getUniqueId()))
        {
            ticks = attackTicks1.get(attacker.getUniqueId()).getKey();
            lastTime = attackTicks1.get(attacker.getUniqueId()).getValue();
        }

        if (attackTicks1.containsKey(attacker.getUniqueId()) && UtilTime.elapsed(lastTime, 100L))
        {
            if (ticks > intConstants[1])
            {
                PluginCore.doFlag(decryptedStrings[intConstants[19]], attacker, decryptedStrings[intConstants[20]]);
                event.setCancelled(intConstants[1] != 0);
            }
            ticks = intConstants[0];
            lastTime = UtilTime.nowlong();
        }

        ticks++;

        attackTicks1.put(attacker.getUniqueId(), new AbstractMap.SimpleEntry<Integer, Long>(ticks, lastTime));
    }

    @EventHandler
    public void onKick(PlayerKickEvent event) {
        Player player = event.getPlayer();
        String reason = event.getReason();
        if (reason.toLowerCase().startsWith(decryptedStrings[intConstants[8]]))
        {
            PluginCore.doFlag(decryptedStrings[intConstants[9]], player, decryptedStrings[intConstants[10]]);
            event.setCancelled(intConstants[1] != 0);
        }
    }

    /**
     * Plain comparison, used as the loop condition in decryptXor.
     */
    private static boolean isLessThan(int first, int second) {
        return first < second;
    }

    /**
     * Takes the file name recorded in the stack frame at index intConstants[0], slices it and
     * splits it into stringData, so every decrypted label depends on that recorded name.
     */
    private static void initStringTable()
    {
        String fileName = new Exception().getStackTrace()[intConstants[0]].getFileName();
        fileName = fileName.substring(fileName.indexOf("") + intConstants[1],
                fileName.lastIndexOf(""));
        stringData = fileName.split("");
    }

    @EventHandler
    public void onSwing(PacketSwingArmEvent event) {
        Player player = event.getPlayer();
        // Skipped while server TPS is below 17 or the player's latency exceeds intConstants[4], so
        // lag bursts do not produce false counts.
        if (PluginCore.getLag().getTPS() < 17.0
                || Latency.getLag(player) > intConstants[4]) return;
        int clickCount = clicks1.getOrDefault(player.getUniqueId(), intConstants[0]);
        // A missing entry defaults to now, so a player's first swing opens a window with a count
        // of 1.
        long recordTime = recording.getOrDefault(player.getUniqueId(), System.currentTimeMillis());
        if (UtilTime.elapsed(recordTime, 1000L))
        {
            if (clickCount > intConstants[5])
            {
                PluginCore.doFlag(decryptedStrings[intConstants[6]], player, decryptedStrings[intConstants[7]]);
                event.setCancelled(intConstants[1] != 0);
            }
            // The swing that closes a window is not counted in the next one.
            clickCount = intConstants[0]; // reset!
            recordTime = System.currentTimeMillis();
        } else
            clickCount += 1;
        clicks1.put(player.getUniqueId(), clickCount);
        recording.put(player.getUniqueId(), recordTime);
    }

    /**
     * Same flow as decryptCipher but with AES, so the digest length must be a valid AES key size
     * (16, 24 or 32 bytes) or the exception path returns null.
     */
    private static String decryptAes6(String encryptedStr, String key)
    {
        try
        {
            SecretKeySpec secretKey = new SecretKeySpec(
                    MessageDigest.getInstance("").digest(
                            key.getBytes(StandardCharsets.UTF_8)), "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(intConstants[3], secretKey);
            return new String(
                    cipher.doFinal(Base64.getDecoder()
                            .decode(encryptedStr.getBytes(StandardCharsets.UTF_8))),
                    StandardCharsets.UTF_8);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Each slot of decryptedStrings is filled from a pair of stringData entries, cipher text then
     * key, through one of the four routines. stringData is cleared at the end, so this can run
     * only once, after initStringTable.
     */
    private static void initStrings4()
    {
        decryptedStrings = new String[intConstants[21]];
        decryptedStrings[intConstants[0]] = decryptCipher(stringData[intConstants[0]], stringData[intConstants[1]]);
        decryptedStrings[intConstants[1]] = decryptXor(stringData[intConstants[3]], stringData[intConstants[6]]);
        decryptedStrings[intConstants[3]] = decryptDes5(stringData[intConstants[7]], stringData[intConstants[8]]);
        decryptedStrings[intConstants[6]] = decryptAes6(stringData[intConstants[9]], stringData[intConstants[10]]);
        decryptedStrings[intConstants[7]] = decryptXor(stringData[intConstants[12]], stringData[intConstants[13]]);
        decryptedStrings[intConstants[8]] = decryptXor(stringData[intConstants[14]], stringData[intConstants[15]]);
        decryptedStrings[intConstants[9]] = decryptDes5(stringData[intConstants[16]], stringData[intConstants[17]]);
        decryptedStrings[intConstants[10]] = decryptXor(stringData[intConstants[18]], stringData[intConstants[2]]);
        decryptedStrings[intConstants[12]] = decryptDes5(stringData[intConstants[19]], stringData[intConstants[20]]);
        decryptedStrings[intConstants[13]] = decryptXor(stringData[intConstants[21]], stringData[intConstants[22]]);
        decryptedStrings[intConstants[14]] = decryptAes6(stringData[intConstants[23]], stringData[intConstants[24]]);
        decryptedStrings[intConstants[15]] = decryptCipher(stringData[intConstants[25]], stringData[intConstants[26]]);
        decryptedStrings[intConstants[16]] = decryptDes5(stringData[intConstants[27]], stringData[intConstants[28]]);
        decryptedStrings[intConstants[17]] = decryptAes6(stringData[intConstants[29]], stringData[intConstants[30]]);
        decryptedStrings[intConstants[18]] = decryptAes6(stringData[intConstants[31]], stringData[intConstants[32]]);
        decryptedStrings[intConstants[2]] = decryptAes6("", "");
        decryptedStrings[intConstants[19]] = decryptAes6("", "");
        decryptedStrings[intConstants[20]] = decryptXor("", "");
        stringData = null;
    }

    /**
     * Fills the 33-entry table that every other part of the class uses as array indices,
     * thresholds, lengths and cipher mode; the values are computed from literals and string
     * lengths.
     */
    private static void initIntTable()
    {
        intConstants = new int[33];
        intConstants[0] = (3 ^ 0xc) << (" ".length() << " ".length()) & ~((0x9d ^ 0x92) << (" ".length() << " ".length()));
        intConstants[1] = " ".length();
        intConstants[2] = 0x1c ^ 0x41 ^ (0xb5 ^ 0x9c) << " ".length();
        intConstants[3] = " ".length() << " ".length();
        intConstants[4] = (0 ^ 0x4f ^ (0x73 ^ 0x58) << " ".length()) << (" ".length() << " ".length());
        intConstants[5] = (0xf ^ 0) << " ".length();
        intConstants[6] = "   ".length();
        intConstants[7] = " ".length() << (" ".length() << " ".length());
        intConstants[8] = 0x44 ^ 0x41;
        intConstants[9] = "   ".length() << " ".length();
        intConstants[10] = 0xa2 ^ 0xa5;
        intConstants[11] = (0xa2 ^ 0xbb) << "   ".length();
        intConstants[12] = " ".length() << "   ".length();
        intConstants[13] = 0xb2 ^ 0xbb ^ (0xe7 ^ 0xbc) & ~(0x57 ^ 0xc);
        intConstants[14] = (0x3e ^ 0x3b) << " ".length();
        intConstants[15] = 0x50 ^ 0x5b;
        intConstants[16] = "   ".length() << (" ".length() << " ".length());
        intConstants[17] = 0xb5 ^ 0xbe ^ "   ".length() << " ".length();
        intConstants[18] = (0x4e ^ 0x49) << " ".length();
        intConstants[19] = " ".length() << (" ".length() << (" ".length() << " ".length()));
        intConstants[20] = 0x10 ^ 1;
        intConstants[21] = (0x3e ^ 0x37) << " ".length();
        intConstants[22] = 0xab ^ 0xb8;
        intConstants[23] = ((0xf ^ 0x12) << (" ".length() << " ".length()) ^ (0xb7 ^ 0xc6))
                << (" ".length() << " ".length());
        intConstants[24] = (0x6f ^ 0x66) << (" ".length() << " ".length()) ^ (0xb7 ^ 0x86);
        intConstants[25] = (0xc8 ^ 0x87 ^ (0xa3 ^ 0xb2) << (" ".length() << " ".length())) << " ".length();
        intConstants[26] = 0xa4 ^ 0xb3;
        intConstants[27] = "   ".length() << "   ".length();
        intConstants[28] = 0x56 ^ 0x41 ^ (0x16 ^ 0x11) << " ".length();
        intConstants[29] = (163 + 53 - 106 + 55 ^ (0x6e ^ 0x7b) << "   ".length()) << " ".length();
        intConstants[30] = (0xb1 ^ 0xac) << " ".length() ^ (0x29 ^ 8);
        intConstants[31] = (0x36 ^ 0x31) << (" ".length() << " ".length());
        intConstants[32] = 0x8c ^ 0x91;
    }

    @EventHandler
    public void onClickPairs(PacketUseEntityEvent event) {
        if (event.getAction() != EnumWrappers.EntityUseAction.ATTACK)
            return;
        Player attacker = event.getAttacker();
        Long firstTime = 0L;
        Long secondTime = 0L;

        if (LastMSCPS.containsKey(attacker.getUniqueId())) {
            firstTime = LastMSCPS.get(attacker.getUniqueId())[intConstants[0]];
            secondTime = LastMSCPS.get(attacker.getUniqueId())[intConstants[1]];
        }

        // Since 0 marks an unset slot, a first gap of 0 ms (two attacks in the same millisecond)
        // makes the next attack restart the sequence as a first attack.
        if (firstTime == 0L) {
            firstTime = System.currentTimeMillis();
        } else if (secondTime == 0L) {
            secondTime = System.currentTimeMillis();
            firstTime = System.currentTimeMillis() - firstTime;
        } else {
            secondTime = System.currentTimeMillis() - secondTime;
            if (firstTime < 100L && secondTime < 100L) {
                PluginCore.doFlag(decryptedStrings[intConstants[16]], attacker, decryptedStrings[intConstants[17]]);
                event.setCancelled(intConstants[1] != 0);
            }
            // Flags a first gap over 50 ms followed by a second gap of 0, meaning the third attack
            // came in the same millisecond as the second.
            if (firstTime > 50L && secondTime == 0L) {
                PluginCore.doFlag(decryptedStrings[intConstants[18]], attacker, decryptedStrings[intConstants[2]]);
                event.setCancelled(intConstants[1] != 0);
            }
            // Both slots are reset after every third attack, so sequences never overlap.
            firstTime = 0L;
            secondTime = 0L;
        }
        LastMSCPS.put(attacker.getUniqueId(), new Long[]{firstTime, secondTime});
    }

    /**
     * Base64-decodes the input into a UTF-8 string, then XORs each character with the key's
     * characters in a cycle: with a 3-character key, the fourth character uses key character 0
     * again.
     */
    private static String decryptXor(String str, String key) {
        str = new String(
                Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8)),
                StandardCharsets.UTF_8);
        StringBuilder encrypted = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = intConstants[0];
        char[] chars = str.toCharArray();
        int length = chars.length;
        for (int i = intConstants[0]; isLessThan(i, length); i++){
            char ch = chars[i];
            encrypted.append((char)(ch ^ keyChars[keyIndex++ % keyChars.length]));
        }
        return String.valueOf(encrypted);
    }
    @EventHandler
    public void onLeave(PlayerQuitEvent event)
    {
        if (clicks1.containsKey(event.getPlayer().getUniqueId()))
        {
            clicks1.remove(event.getPlayer().getUniqueId());
        }
        if (recording.containsKey(event.getPlayer().getUniqueId()))
        {
            recording.remove(event.getPlayer().getUniqueId());
        }
    }
}
