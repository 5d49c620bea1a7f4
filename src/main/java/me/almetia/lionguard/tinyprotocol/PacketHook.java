/*
 * Wraps a protocol accessor for a plugin and gives it a shared EventBus, logger and plugin
 * reference. The constructor stores the plugin, builds the bus and logger, then calls init, which
 * creates a TinyProtocolAccessor around this hook and logs a status line. Sending and closing go
 * straight to that accessor. The log texts are decoded once at class load from parts of the source
 * file name, using XOR, Blowfish and DES, with the same three steps in the same order as
 * Inventory.
 */
package me.almetia.lionguard.tinyprotocol;

import com.google.common.eventbus.EventBus;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.almetia.lionguard.main.PluginCore;
import me.almetia.lionguard.tinyprotocol.handler.ProtocolAccessor;
import me.almetia.lionguard.tinyprotocol.handler.tinyprotocol.TinyProtocolAccessor;
import me.almetia.lionguard.tinyprotocol.util.PacketHookLogger;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class PacketHook {

    private static int[] constants;
    private static String[] strings;
    private static String[] encodedParts;
    /**
     * Set in init; both sendPacket methods use it without a null check, so they need init to have
     * built it.
     */
    private ProtocolAccessor protocol;
    private EventBus eventBus;
    private PacketHookLogger logger;
    private JavaPlugin plugin;

    static {
        initConstants();
        loadEncodedParts();
        decodeStrings();
    }

    public PacketHook(JavaPlugin plugin) {
        this.plugin = plugin;
        // Named from getClass(), so a subclass instance gets its own class's simple name.
        this.eventBus = new EventBus(getClass().getSimpleName());
        // init logs through getLogger, so the logger must exist before init is called.
        this.logger = new PacketHookLogger(this);
        this.init();
    }

    private void init() {
        this.getLogger().info(strings[0]);
        this.protocol = new TinyProtocolAccessor(this);
        if (isNotNull(this.protocol)) {
            this.getLogger().info(strings[1]);
        } else {
            this.getLogger().severe(strings[2]);
            this.getLogger().severe(strings[3]);
            this.getLogger().severe(strings[4]);
            PluginCore.pl.getPluginLoader().disablePlugin(PluginCore.pl);
        }
    }

    public boolean isErrored() {
        // Returns false when an accessor is set and true when it is null, since constants[0] is 0
        // and constants[1] is 1.
        return isNotNull(this.protocol) ? constants[0] != 0 : constants[1] != 0;
    }

    public void sendPacket(Player player, Object... packets) {
        // Sends each packet by itself, in argument order, to the one player; an empty packet list
        // sends nothing.
        for(int i = constants[0]; !isGreaterOrEqual(i, packets.length); ++i) {
            this.protocol.sendPacket(packets[i], new Player[]{player});
        }

    }

    public void sendPacket(Object packet, Player... player) {
        // One packet to all given players, passed to the accessor unchanged.
        this.protocol.sendPacket(packet, player);
    }

    public void close() {
        // With no accessor there is nothing to close, so the call does nothing.
        if (isNotNull(this.protocol)) {
            this.protocol.close();
        }

    }

    public PacketHookLogger getLogger() {
        return this.logger;
    }

    public EventBus getEventBus() {
        return this.eventBus;
    }

    public JavaPlugin getPlugin() {
        return this.plugin;
    }

    // The encoded strings and their keys are stored in the source file name between 'ä' and 'ü', separated by 'ö'
    private static void loadEncodedParts() {
        // Frame 0 is this method, so the name read is this class's source file; decodeStrings
        // needs at least 10 parts from it.
        StackTraceElement parser = (new Exception()).getStackTrace()[constants[0]];
        String className = parser.getFileName();
        encodedParts = className.substring(className.indexOf("ä") + constants[1], className.lastIndexOf("ü")).split("ö");
    }

    private static void decodeStrings() {
        // Five slots; slot i is decoded from encodedParts[2i] with key encodedParts[2i+1], and a
        // failed Blowfish or DES decode leaves null there.
        strings = new String[constants[5]];
        strings[constants[0]] = xorDecode(encodedParts[constants[0]], encodedParts[constants[1]]);
        strings[constants[1]] = decryptBlowfish(encodedParts[constants[2]], encodedParts[constants[3]]);
        strings[constants[2]] = decryptBlowfish(encodedParts[constants[4]], encodedParts[constants[5]]);
        strings[constants[3]] = decryptDes(encodedParts[constants[6]], encodedParts[constants[7]]);
        strings[constants[4]] = decryptDes(encodedParts[constants[8]], encodedParts[constants[9]]);
        // Released after use, so the parts can't be decoded again.
        encodedParts = null;
    }

    private static void initConstants() {
        // Each slot holds its own index: slot 6 is 2 * 3, slot 8 is 4 * 2 and slot 9 is 0x6e ^
        // 0x67 = 110 ^ 103 = 9.
        constants = new int[10];
        constants[0] = 0x0;
        constants[1] = 0x1;
        constants[2] = 0x2;
        constants[3] = 0x3;
        constants[4] = 0x4;
        constants[5] = 0x5;
        constants[6] = 0x2 * 0x3;
        constants[7] = 0x7;
        constants[8] = 0x4 * 2;
        constants[9] = 0x6e ^ 0x67;
    }

    private static boolean isNotNull(Object obj1) {
        return obj1 != null;
    }

    private static boolean isGreaterOrEqual(int oper1, int oper2) {
        return oper1 >= oper2;
    }

    private static boolean isLess(int oper1, int oper2) {
        return oper1 < oper2;
    }

    private static String decryptDes(String encryptedText, String desKey) {
        try {
            // Keeps the first 8 of MD5's 16 bytes, the DES key size.
            SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5").digest(desKey.getBytes(StandardCharsets.UTF_8)), constants[8]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            // constants[2] is 2, the value of Cipher.DECRYPT_MODE, so the cipher decrypts.
            cipher.init(constants[2], secretKey);
            byte[] decodedBytes = Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8));
            byte[] decryptedBytes = cipher.doFinal(decodedBytes);
            return new String(decryptedBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Any failure is printed and returns null, and the caller stores that null in strings.
            e.printStackTrace();
            return null;
        }
    }

    private static String xorDecode(String input, String key) {
        // The Base64 bytes are read as UTF-8 first, so the XOR works on chars.
        input = new String(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder result = new StringBuilder();
        char[] keys = key.toCharArray();
        int keyIndex = constants[0];
        char[] inputA = input.toCharArray();

        for(int i = constants[0]; isLess(i, inputA.length); ++i) {
            char ch = inputA[i];
            // The key cycles: with a 4-char key, input char 5 uses keys[1]; an empty key throws
            // ArithmeticException on the modulo.
            result.append((char)(ch ^ keys[keyIndex % keys.length]));
            ++keyIndex;
        }

        return String.valueOf(result);
    }

    private static String decryptBlowfish(String encryptedText, String blowFishKey) {
        try {
            // The full 16-byte MD5 digest of the key text serves as a 128-bit Blowfish key.
            SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(blowFishKey.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(constants[2], secretKey);
            byte[] decodedBytes = Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8));
            byte[] decryptedBytes = cipher.doFinal(decodedBytes);
            return new String(decryptedBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Failures are printed and yield null, which leaves that log text null.
            e.printStackTrace();
            return null;
        }
    }
}
