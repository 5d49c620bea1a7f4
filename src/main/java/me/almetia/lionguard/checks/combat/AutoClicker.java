/*
 * Flags a player whose attack intervals are too even. Each attack packet records the time since
 * that player's previous attack and keeps a bounded, newest-first list of these delays. Once the
 * list is full, it raises a flag if every delay lies within timePuffer of the list's average.
 * Per-player state lives in two UUID-keyed maps that are filled on a player's first attack and
 * dropped on quit. The static block must run its three steps in order, because the constant table
 * indexes the other two and the decoded strings supply the check name and flag texts.
 */
package me.almetia.lionguard.checks.combat;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.almetia.lionguard.checks.Check;
import me.almetia.lionguard.main.PluginCore;
import me.almetia.lionguard.packets.events.PacketUseEntityEvent;
import me.almetia.lionguard.utils.MathUtils;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerQuitEvent;

public class AutoClicker extends Check {

    /**
     * Upper bound in milliseconds on a delay that still counts once history exists; longer gaps
     * are treated as a break in combat and not stored.
     */
    private int combatTime;
    private Map<UUID, List<Integer>> playerDelays;
    /**
     * Holds the check name and the two flag texts, each read by a fixed table index.
     */
    private static String[] decodedStrings;
    private static int[] constants;
    private Map<UUID, Long> playerLastAttackTimes;
    private static String[] encodedParts;
    /**
     * Half-width of the band around the average delay that every stored delay must fall inside for
     * a flag.
     */
    private int timePuffer;
    /**
     * Number of delays kept before the history is judged; this initializer runs after the static
     * block, so the table is already filled.
     */
    private int delayCount = constants[1];

    static {
        initConstants();
        loadEncodedParts();
        decodeStrings();
    }

    public AutoClicker(PluginCore plugin) {
        super(decodedStrings[constants[0]], plugin);
        timePuffer = constants[1];
        combatTime = constants[2];
        playerLastAttackTimes = new HashMap<>();
        playerDelays = new HashMap<>();
    }

    /**
     * Hooks into the player quit method.
     *
     * @param event The player quit event.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerDisconnect(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        UUID uuid = player.getUniqueId();
        playerLastAttackTimes.remove(uuid);
        playerDelays.remove(uuid);
    }

    /**
     * Hooks into the player attack check.
     *
     * @param event The player attack event.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onAttack(PacketUseEntityEvent event) {
        Player attacker = event.getAttacker();
        UUID attackerId = attacker.getUniqueId();

        // Both maps are filled together on a first attack, so an attacker missing from either gets
        // fresh state at the end of the method instead.
        if (playerLastAttackTimes.containsKey(attackerId)
                && playerDelays.containsKey(attackerId)) {

            // Elapsed milliseconds since the stored attack time, narrowed from long to int.
            int delay = (int) (System.currentTimeMillis()
                    - playerLastAttackTimes.get(attackerId));

            List<Integer> delays = playerDelays.get(attackerId);
            // The timestamp is refreshed before the combat-gap test, so a skipped long gap still
            // restarts timing from this attack.
            playerLastAttackTimes.put(attackerId, System.currentTimeMillis());

            // The first delay is always stored however long it is; later ones at or above
            // combatTime return without being recorded.
            if (delays.size() != 0) {
                if (delay >= combatTime) {
                    return;
                }
            }

            // New delays go in at the front and the trim below removes everything from index
            // delayCount on, so the list keeps only the most recent delayCount delays.
            delays.add(constants[0], delay);

            while (delays.size() > delayCount) {
                delays.remove(delayCount);
            }

            // Only a full history is judged; a shorter one is just stored.
            if (delays.size() == delayCount) {
                double average = MathUtils.getAverageInteger(delays);
                int i = constants[3];

                // Any delay outside average ± timePuffer changes i and ends the scan, so a flag
                // needs all delays inside the band. For example, with a band of 5 around an
                // average of 100, the delays 98, 103 and 100 keep i set, while a single 110 clears
                // it.
                for (Iterator<Integer> iterator = delays.iterator(); iterator.hasNext(); ) {
                    int delay2 = iterator.next();
                    if (!(delay2 < average - timePuffer)
                            && !(delay2 > average + timePuffer)) {
                        continue;
                    }
                    i = constants[0];
                    break;
                }

                if (i != 0) {
                    PluginCore.doFlag(decodedStrings[constants[3]],
                            attacker, decodedStrings[constants[4]]);

                    // With setbacks enabled, the attack is cancelled both on the packet wrapper
                    // and on the event it wraps.
                    if (canSetback()) {
                        event.setCancelled(constants[3] != 0);
                        event.getEvent().setCancelled(constants[3] != 0);
                    }
                }
            }

            playerDelays.put(attackerId, delays);
            return;
        }

        // First sighting stores only the timestamp and an empty history, so no delay is measured
        // for this attack.
        playerLastAttackTimes.put(attackerId, System.currentTimeMillis());
        playerDelays.put(attackerId, new ArrayList<>());
    }

    /**
     * Decrypts a string with AES, using the SHA-256 hash of the given key string as key.
     *
     * @param encodedString The encoded string.
     * @param ecb           The provided key string.
     * @return The decrypted string.
     */
    private static String decryptAes(String encodedString, String ecb) {
        try {
            // The key is the whole SHA-256 digest, 32 bytes, which selects AES-256. The bare "AES"
            // name leaves mode and padding to the provider's defaults.
            SecretKeySpec aes = new SecretKeySpec(MessageDigest.getInstance("SHA-256")
                    .digest(ecb.getBytes(StandardCharsets.UTF_8)), "AES");
            Cipher decryptionCipher = Cipher.getInstance("AES");
            // constants[4] equals Cipher.DECRYPT_MODE.
            decryptionCipher.init(constants[4], aes);
            return new String(decryptionCipher.doFinal(Base64.getDecoder()
                    .decode(encodedString.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Any failure is printed and null is returned, and that null is then stored in
            // decodedStrings.
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Initializes the table of commonly used constants.
     */
    private static void initConstants() {
        constants = new int[7];
        constants[0] = (0xa3 ^ 0xaa) << 1 & ~((0x95 ^ 0x9c) << 1);
        constants[1] = 73 ^ 76;
        constants[2] = 480 + 114 - 226 + 257 << 3;
        constants[3] = 1;
        constants[4] = 1 << 1;
        constants[5] = 2 + 1;
        constants[6] = 1 << (1 << 1);
    }

    /**
     * Loads the encoded parts.
     */
    private static void loadEncodedParts() {
        // Reads the source file name recorded in a stack frame and takes the text between the
        // first 'ä' and the last 'ü'. Splitting that text on 'ö' gives the encoded parts and their
        // keys.
        StackTraceElement[] stElements = new Exception().getStackTrace();
        String fileName = stElements[constants[0]].getFileName();
        encodedParts = fileName.substring(fileName.indexOf("ä") + constants[3],
                fileName.lastIndexOf("ü")).split("ö");
    }

    /**
     * Decodes the three encoded strings.
     */
    private static void decodeStrings() {
        decodedStrings = new String[constants[5]];
        // Each decoded string pairs one encoded part with one key part: the middle one uses AES,
        // and the other two use XOR.
        decodedStrings[constants[0]] = xorDecode(encodedParts[constants[0]], encodedParts[constants[3]]);
        decodedStrings[constants[3]] = decryptAes(encodedParts[constants[4]], encodedParts[constants[5]]);
        decodedStrings[constants[4]] = xorDecode(encodedParts[constants[6]], encodedParts[constants[1]]);
        // Parts are released after decoding, so calling this again would throw
        // NullPointerException.
        encodedParts = null;
    }

    /**
     * Decrypts a string using a XOR seed.
     *
     * @param encodedStr The encoded string.
     * @param xor        The seed value of the XOR cipher.
     * @return The decoded string.
     */
    private static String xorDecode(String encodedStr, String xor) {
        // The Base64 bytes are turned back into UTF-8 text first, so the XOR runs on chars, not
        // bytes.
        encodedStr = new String(Base64.getDecoder().decode(encodedStr.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder stringBuilder = new StringBuilder();

        int seedPos = constants[0];
        char[] seedChars = xor.toCharArray();

        for (char c : encodedStr.toCharArray()) {
            // The seed repeats cyclically, with char k using seed char k modulo the seed length.
            // An empty seed makes the modulo throw ArithmeticException.
            stringBuilder.append((char) (c ^ seedChars[seedPos % seedChars.length]));
            seedPos++;
        }

        return String.valueOf(stringBuilder);
    }

}
