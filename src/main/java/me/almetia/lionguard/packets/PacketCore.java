/*
 * Builds the packet side of the plugin: a static initializer recovers a small table of strings,
 * and the constructor uses it to seed the enabled entity types and then registers one ProtocolLib
 * adapter per client or server packet type, each given this object and the plugin. The adapters
 * share the per-player maps held here: a move-packet counter plus five location slots and five
 * look slots for each UUID. The quit handler clears all of them so per-player state ends with the
 * session. getNMSClass builds a server-internal class name from the running server's package name
 * and the recovered strings.
 */
package me.almetia.lionguard.packets;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.almetia.lionguard.main.PluginCore;
import me.almetia.lionguard.utils.Lookation;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

public class PacketCore implements Listener {
    public PluginCore pluginCore;

    /**
     * Entity types the adapters treat as enabled; the constructor seeds it with one type named by
     * the first recovered string.
     */
    HashSet<EntityType> enabled;
    /**
     * Server packet types that the single EntityMetadataAdapter listens to, filled in the static
     * initializer.
     */
    private static final PacketType[] ENTITY_PACKETS;
    /**
     * Raw pieces cut from the source file name; used only while the static initializer runs and
     * then set to null.
     */
    private static String[] encodedParts;
    /**
     * Integer table used as indices, lengths and modes everywhere below, so initConstants must run
     * before any other static code reads it.
     */
    private static int[] constants;
    /**
     * Recovered strings: an entity type name for the constructor and the separator, prefix and
     * suffix that getNMSClass needs.
     */
    private static String[] lookupStrings;

    /**
     * Per-player counter kept for the adapters; removed on quit.
     */
    public Map<UUID, Integer> movePackets;

    /**
     * Five location slots per player, followed by five look slots, all written by the adapters and
     * cleared together in onLogout.
     */
    public Map<UUID, Location> lastMove1;
    public Map<UUID, Location> lastMove2;
    public Map<UUID, Location> lastMove3;
    public Map<UUID, Location> lastMove4;
    public Map<UUID, Location> lastMove5;

    public Map<UUID, Lookation> lastLook1;
    public Map<UUID, Lookation> lastLook2;
    public Map<UUID, Lookation> lastLook3;
    public Map<UUID, Lookation> lastLook4;
    public Map<UUID, Lookation> lastLook5;

    private static boolean isLessThan(final int n, final int n2) {
        return n < n2;
    }

    // The encoded string table is stored in the class's source file name
    private static void loadEncodedParts() {
        // Takes the file name of the stack frame at index constants[1] and keeps only the text
        // between the first "ä" (offset by constants[2]) and the last "ü", split on "ö". If either
        // marker is missing, substring throws and class initialization fails.
        final String fileName = new Exception().getStackTrace()[constants[1]].getFileName();
        encodedParts = fileName.substring(fileName.indexOf("ä") + constants[2], fileName.lastIndexOf("ü")).split("ö");
    }

    private static String decryptDes(final String encoded, final String secret) {
        try {
            // The key is the MD5 digest of the secret, cut to constants[8] bytes with
            // Arrays.copyOf, then wrapped as a DES key.
            final SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5").digest(secret.getBytes(StandardCharsets.UTF_8)), constants[8]), "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            // The cipher mode comes from constants[3], and the input is Base64-decoded before
            // doFinal. Any failure prints the stack trace and returns null, so callers can receive
            // null.
            cipher.init(constants[3], key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void initConstants() {
        constants = new int[9];
        constants[0] = "   ".length();
        constants[1] = ((0x8A ^ 0x95) & ~(0x71 ^ 0x6E));
        constants[2] = " ".length();
        constants[3] = " ".length() << " ".length();
        constants[4] = " ".length() << (" ".length() << " ".length());
        constants[5] = (0x1F ^ 0x3C) << (" ".length() << " ".length()) ^ 120 + 28 - 16 + 5;
        constants[6] = "   ".length() << " ".length();
        constants[7] = (31 + 85 - 95 + 168 ^ (0xC9 ^ 0x94) << " ".length());
        constants[8] = " ".length() << "   ".length();
    }

    private static void initLookupStrings() {
        lookupStrings = new String[constants[4]];
        // Each entry pairs one encoded piece with another piece used as the key, so encodedParts
        // must hold at least constants[7] + 1 entries.
        lookupStrings[constants[1]] = decryptDes(encodedParts[constants[1]], encodedParts[constants[2]]);
        lookupStrings[constants[2]] = decodeXorBase64(encodedParts[constants[3]], encodedParts[constants[0]]);
        lookupStrings[constants[3]] = decryptDes(encodedParts[constants[4]], encodedParts[constants[5]]);
        lookupStrings[constants[0]] = decryptDes(encodedParts[constants[6]], encodedParts[constants[7]]);
        // Dropping the parts makes a second call throw, so this can run only once, from the static
        // initializer.
        encodedParts = null;
    }

    private static String decodeXorBase64(String encoded, final String key) {
        // Base64-decodes the input to UTF-8 text, then XORs each char with the key char at
        // keyIndex modulo the key length. The key therefore repeats: with a two-char key, chars at
        // keyIndex 0, 1, 2, 3 use key chars 0, 1, 0, 1. An empty key with non-empty input throws
        // ArithmeticException.
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] keyChars = key.toCharArray();
        int keyIndex = constants[1];
        final char[] chars = encoded.toCharArray();
        final int length = chars.length;
        int i = constants[1];
        while (isLessThan(i, length)) {
            final char c = chars[i];
            sb.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            "".length();
            keyIndex++;
            i++;
            "".length();
            if (((0xD6 ^ 0xC3) & ~(0x12 ^ 7)) != ("   ".length() << (" ".length() << (" ".length() << " ".length()))
                    & ~("   ".length() << (" ".length() << (" ".length() << " ".length()))))) {
                return null;
            }
        }
        return String.valueOf(sb);
    }

    public PacketCore(final PluginCore pluginCore) {
        this.pluginCore = pluginCore;
        (this.enabled = new HashSet<>()).add(EntityType.valueOf(lookupStrings[constants[1]]));
        // Concurrent maps let the adapters and onLogout update entries without extra locking; they
        // reject null keys and values.
        this.movePackets = new ConcurrentHashMap<>();
        this.lastMove1 = new ConcurrentHashMap<>();
        this.lastMove2 = new ConcurrentHashMap<>();
        this.lastMove3 = new ConcurrentHashMap<>();
        this.lastMove4 = new ConcurrentHashMap<>();
        this.lastMove5 = new ConcurrentHashMap<>();
        this.lastLook1 = new ConcurrentHashMap<>();
        this.lastLook2 = new ConcurrentHashMap<>();
        this.lastLook3 = new ConcurrentHashMap<>();
        this.lastLook4 = new ConcurrentHashMap<>();
        this.lastLook5 = new ConcurrentHashMap<>();
        // One packet listener per tracked packet type
        ProtocolLibrary.getProtocolManager().addPacketListener(new UseEntityAdapter(this, pluginCore, PacketType.Play.Client.USE_ENTITY));
        // Unlike the others, this adapter receives the whole ENTITY_PACKETS array, so the static
        // initializer must have filled it first.
        ProtocolLibrary.getProtocolManager().addPacketListener(new EntityMetadataAdapter(this, pluginCore, PacketCore.ENTITY_PACKETS));
        ProtocolLibrary.getProtocolManager().addPacketListener(new PositionLookAdapter(this, pluginCore, PacketType.Play.Client.POSITION_LOOK));
        ProtocolLibrary.getProtocolManager().addPacketListener(new LookAdapter(this, pluginCore, PacketType.Play.Client.LOOK));
        ProtocolLibrary.getProtocolManager().addPacketListener(new PositionAdapter(this, pluginCore, PacketType.Play.Client.POSITION));
        ProtocolLibrary.getProtocolManager().addPacketListener(new ServerPositionAdapter(this, pluginCore, PacketType.Play.Server.POSITION));
        ProtocolLibrary.getProtocolManager().addPacketListener(new EntityActionAdapter(this, pluginCore, PacketType.Play.Client.ENTITY_ACTION));
        ProtocolLibrary.getProtocolManager().addPacketListener(new KeepAliveAdapter(this, pluginCore, PacketType.Play.Client.KEEP_ALIVE));
        ProtocolLibrary.getProtocolManager().addPacketListener(new ArmAnimationAdapter(this, pluginCore, PacketType.Play.Client.ARM_ANIMATION));
        ProtocolLibrary.getProtocolManager().addPacketListener(new HeldItemSlotAdapter(this, pluginCore, PacketType.Play.Client.HELD_ITEM_SLOT));
        ProtocolLibrary.getProtocolManager().addPacketListener(new BlockPlaceAdapter(this, pluginCore, PacketType.Play.Client.BLOCK_PLACE));
        ProtocolLibrary.getProtocolManager().addPacketListener(new CustomPayloadAdapter(this, pluginCore, PacketType.Play.Client.CUSTOM_PAYLOAD));
        ProtocolLibrary.getProtocolManager().addPacketListener(new FlyingAdapter(this, pluginCore, PacketType.Play.Client.FLYING));
    }

    @EventHandler
    public void onLogout(final PlayerQuitEvent playerQuitEvent) {
        // remove on an absent key does nothing, so the containsKey guards do not change the
        // result. Every map is cleared, so a returning player starts with empty history.
        if (this.lastMove1.containsKey(playerQuitEvent.getPlayer().getUniqueId())) {
            this.lastMove1.remove(playerQuitEvent.getPlayer().getUniqueId());
        }
        if (this.lastMove2.containsKey(playerQuitEvent.getPlayer().getUniqueId())) {
            this.lastMove2.remove(playerQuitEvent.getPlayer().getUniqueId());
        }
        if (this.lastMove3.containsKey(playerQuitEvent.getPlayer().getUniqueId())) {
            this.lastMove3.remove(playerQuitEvent.getPlayer().getUniqueId());
        }
        if (this.lastMove4.containsKey(playerQuitEvent.getPlayer().getUniqueId())) {
            this.lastMove4.remove(playerQuitEvent.getPlayer().getUniqueId());
        }
        this.lastMove5.remove(playerQuitEvent.getPlayer().getUniqueId());
        this.lastLook1.remove(playerQuitEvent.getPlayer().getUniqueId());
        this.lastLook2.remove(playerQuitEvent.getPlayer().getUniqueId());
        this.lastLook3.remove(playerQuitEvent.getPlayer().getUniqueId());
        this.lastLook4.remove(playerQuitEvent.getPlayer().getUniqueId());
        this.lastLook5.remove(playerQuitEvent.getPlayer().getUniqueId());
        this.movePackets.remove(playerQuitEvent.getPlayer().getUniqueId());
    }

    static {
        // The order is required: constants are read by both later steps, and the lookup strings
        // need encodedParts to be loaded first.
        initConstants();
        loadEncodedParts();
        initLookupStrings();
        // The array length comes from constants[0], and each slot is filled by index from the
        // table.
        ENTITY_PACKETS = new PacketType[constants[0]];
        PacketCore.ENTITY_PACKETS[constants[1]] = PacketType.Play.Server.SPAWN_ENTITY_LIVING;
        PacketCore.ENTITY_PACKETS[constants[2]] = PacketType.Play.Server.NAMED_ENTITY_SPAWN;
        PacketCore.ENTITY_PACKETS[constants[3]] = PacketType.Play.Server.ENTITY_METADATA;
    }

    public Class<?> getNMSClass(final String className) {
        // String.split treats the recovered separator as a regex. The element at constants[0] is
        // taken as the version part, so a package name with fewer segments throws
        // ArrayIndexOutOfBoundsException.
        final String version = Bukkit.getServer().getClass().getPackage().getName().split(lookupStrings[constants[2]])[constants[0]];
        try {
            // The full name is prefix, then version, then suffix, then className. An unknown class
            // prints the trace and returns null, so callers must check for null.
            return Class.forName(String.valueOf(new StringBuilder(lookupStrings[constants[3]]).append(version).append(lookupStrings[constants[0]]).append(className)));
        }
        catch (ClassNotFoundException ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
