/*
 * Handles received entity-use packets. After a lookup and method probe that can drop the packet
 * early, it reads the use action and the target entity, fires a PacketUseEntityEvent, and for
 * attacks also fires a PacketKillauraEvent whose cancel cancels the packet. The strings the probe
 * needs are built once in the static initialiser in a fixed order: constants first, then parts cut
 * from the source file name, then decoding of those parts. Each step indexes arrays that the step
 * before it filled. A missing player, an unreadable action or an entity that cannot be resolved
 * ends handling with no event.
 */
package me.almetia.lionguard.packets;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.EnumWrappers;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.almetia.lionguard.packets.events.PacketKillauraEvent;
import me.almetia.lionguard.packets.events.PacketPlayerType;
import me.almetia.lionguard.packets.events.PacketUseEntityEvent;

import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.plugin.Plugin;

class UseEntityAdapter extends PacketAdapter
{
    /**
     * Index table used for every array slot, Class array size, cipher mode and key length in this
     * class.
     */
    private static int[] constants;
    final PacketCore packetCore;
    /**
     * Holds the split pieces only until initStrings consumes them.
     */
    private static String[] fileNameParts;
    /**
     * Decoded strings read by onPacketReceiving, sized by constants[5] and filled at the slots
     * initStrings writes.
     */
    private static String[] strings;
    
    @Override
    public void onPacketReceiving(final PacketEvent event) {
        final PacketContainer packet = event.getPacket();
        final Player player = event.getPlayer();
        if (player == null) {
            return;
        }
        try {
            // The first decoded string names the class fetched through PacketCore.getNMSClass.
            final Object nmsClass = this.packetCore.getNMSClass(UseEntityAdapter.strings[UseEntityAdapter.constants[0]]);
            // The server class's package name is split on the second decoded string, and the
            // segment at index constants[2] is kept.
            final String version = Bukkit.getServer().getClass().getPackage().getName().split(UseEntityAdapter.strings[UseEntityAdapter.constants[1]])[UseEntityAdapter.constants[2]];
            // Whether that segment contains strings[3] decides which decoded method name is
            // probed; each branch returns early only when the packet's handle is the very object
            // that was looked up.
            if (version.contains(UseEntityAdapter.strings[UseEntityAdapter.constants[3]])) {
                if (packet.getHandle() == nmsClass && nmsClass.getClass().getMethod(UseEntityAdapter.strings[UseEntityAdapter.constants[2]], new Class[UseEntityAdapter.constants[0]]) == null) {
                    return;
                }
            }
            else if (packet.getHandle() == nmsClass && nmsClass.getClass().getMethod(UseEntityAdapter.strings[UseEntityAdapter.constants[4]], new Class[UseEntityAdapter.constants[0]]) == null) {
                return;
            }
        }
        catch (Exception e) {
            // A failure anywhere in the lookup or probe is printed, and handling goes on as if the
            // check had passed.
            e.printStackTrace();
        }
        EnumWrappers.EntityUseAction action;
        try {
            // A packet whose action cannot be read ends handling quietly, before any event fires.
            action = (EnumWrappers.EntityUseAction)packet.getEntityUseActions().read(UseEntityAdapter.constants[0]);
        }
        catch (Exception ex) {
            return;
        }
        if (((0x74 ^ 0x43) & ~(0xD ^ 0x3A)) >= UseEntityAdapter.constants[1]) {
            return;
        }
        // The target is resolved in the player's own world; if no entity matches, the read gives
        // null and handling stops.
        Entity entity = event.getPacket().getEntityModifier(player.getWorld()).read(UseEntityAdapter.constants[0]);
        if (entity == null) {
            return;
        }
        // This event fires for every action, and its cancel state is not checked here.
        Bukkit.getServer().getPluginManager().callEvent((Event)new PacketUseEntityEvent(event, action, player, entity));
        if (action == EnumWrappers.EntityUseAction.ATTACK) {
            // Only attacks get the second event, and only its cancel cancels the packet.
            final PacketKillauraEvent packetKillauraEvent = new PacketKillauraEvent(event, player, PacketPlayerType.USE);
            Bukkit.getServer().getPluginManager().callEvent((Event)packetKillauraEvent);
            if (packetKillauraEvent.isCancelled()) {
                event.setCancelled(UseEntityAdapter.constants[1] != 0);
            }
        }
    }
    
    static {
        initConstants();
        initFileNameParts();
        initStrings();
    }
    
    /**
     * Plain comparison used as the loop condition in decodeBase64Xor.
     */
    private static boolean isLessThan(final int left, final int right) {
        return left < right;
    }
    
    // The encrypted string table is stored inside the class's source file name.
    private static void initFileNameParts() {
        // Takes the source file name recorded for a frame of a freshly created stack trace.
        final String fileName = new Exception().getStackTrace()[UseEntityAdapter.constants[0]].getFileName();
        // The text from one character past the first marker up to the last end marker is split on
        // a third marker. If the end marker is absent, substring throws and class initialisation
        // fails.
        UseEntityAdapter.fileNameParts = fileName.substring(fileName.indexOf("\u00e4") + UseEntityAdapter.constants[1], fileName.lastIndexOf("\u00fc")).split("\u00f6");
    }
    
    private static void initStrings() {
        (UseEntityAdapter.strings = new String[UseEntityAdapter.constants[5]])[UseEntityAdapter.constants[0]] = decryptDes(UseEntityAdapter.fileNameParts[UseEntityAdapter.constants[0]], UseEntityAdapter.fileNameParts[UseEntityAdapter.constants[1]]);
        UseEntityAdapter.strings[UseEntityAdapter.constants[1]] = decryptBlowfish(UseEntityAdapter.fileNameParts[UseEntityAdapter.constants[3]], UseEntityAdapter.fileNameParts[UseEntityAdapter.constants[2]]);
        UseEntityAdapter.strings[UseEntityAdapter.constants[3]] = decodeBase64Xor(UseEntityAdapter.fileNameParts[UseEntityAdapter.constants[4]], UseEntityAdapter.fileNameParts[UseEntityAdapter.constants[5]]);
        UseEntityAdapter.strings[UseEntityAdapter.constants[2]] = decryptDes(UseEntityAdapter.fileNameParts[UseEntityAdapter.constants[6]], UseEntityAdapter.fileNameParts[UseEntityAdapter.constants[7]]);
        UseEntityAdapter.strings[UseEntityAdapter.constants[4]] = decryptDes(UseEntityAdapter.fileNameParts[UseEntityAdapter.constants[8]], UseEntityAdapter.fileNameParts[UseEntityAdapter.constants[9]]);
        // Cleared so the raw parts are not kept after decoding.
        UseEntityAdapter.fileNameParts = null;
    }
    
    private static String decodeBase64Xor(String encoded, final String key) {
        // The input is Base64-decoded and read as UTF-8 before the XOR, so the key applies to
        // characters rather than raw bytes.
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] keyChars = key.toCharArray();
        int keyIndex = UseEntityAdapter.constants[0];
        final char[] chars = encoded.toCharArray();
        final int length = chars.length;
        int i = UseEntityAdapter.constants[0];
        while (isLessThan(i, length)) {
            final char c = chars[i];
            // The key repeats: with a three-character key, input characters 0, 1, 2 and 3 use key
            // characters 0, 1, 2 and 0. An empty key makes the modulo divide by zero and throw.
            sb.append((char)(c ^ keyChars[keyIndex % keyChars.length]));
            ++keyIndex;
            ++i;
            if (" ".length() << " ".length() == " ".length()) {
                return null;
            }
        }
        return String.valueOf(sb);
    }
    
    private static String decryptBlowfish(final String encoded, final String key) {
        try {
            // The Blowfish key is the full MD5 digest of the key text, and the cipher uses the
            // provider's default mode and padding for "Blowfish".
            final SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            final Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(UseEntityAdapter.constants[3], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            // On any failure the trace is printed and null is returned instead of throwing.
            ex.printStackTrace();
            return null;
        }
    }
    
    /**
     * Must run first in the static initialiser, because the other two initialisers and every
     * decoder index through this table.
     */
    private static void initConstants() {
        (UseEntityAdapter.constants = new int[10])[0] = ((" ".length() << (0xA ^ 0xF) ^ 70 + 35 - 23 + 53) << (" ".length() << " ".length()) & (((0x65 ^ 0x74) << "   ".length() ^ 87 + 24 - 97 + 113) << (" ".length() << " ".length()) ^ -" ".length()));
        UseEntityAdapter.constants[1] = " ".length();
        UseEntityAdapter.constants[2] = "   ".length();
        UseEntityAdapter.constants[3] = " ".length() << " ".length();
        UseEntityAdapter.constants[4] = " ".length() << (" ".length() << " ".length());
        UseEntityAdapter.constants[5] = (0x1A ^ 0x1F) << (" ".length() << " ".length()) ^ (0xA4 ^ 0xB5);
        UseEntityAdapter.constants[6] = "   ".length() << " ".length();
        UseEntityAdapter.constants[7] = 0x54 ^ 0x53;
        UseEntityAdapter.constants[8] = " ".length() << "   ".length();
        UseEntityAdapter.constants[9] = (0x61 ^ 0x6A) << "   ".length() ^ (0xFB ^ 0xAA);
    }
    
    private static String decryptDes(final String encoded, final String key) {
        try {
            // The MD5 digest of the key text is cut with Arrays.copyOf to constants[8] bytes to
            // form the DES key.
            final SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), UseEntityAdapter.constants[8]), "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            cipher.init(UseEntityAdapter.constants[3], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            // As in decryptBlowfish, a failure is printed and yields null.
            ex.printStackTrace();
            return null;
        }
    }
    
    /**
     * The PacketCore is kept for the class lookup done at the start of onPacketReceiving.
     */
    UseEntityAdapter(final PacketCore packetCore, final Plugin plugin, final PacketType... packetTypes) {
        super(plugin, packetTypes);
        this.packetCore = packetCore;
    }
}
