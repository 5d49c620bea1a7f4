/*
 * Hides chosen entities from chosen players. hideEntity records the player and entity id through
 * setVisibility, inherited from AbstractPlayerHider. When that call returns true, hideEntity sends
 * the player an ENTITY_DESTROY packet so the client drops an entity it already shows. The adapter
 * from constructProtocol then cancels each listed entity packet whose entity id isVisible reports
 * as not visible to the receiving player. The static initializer has to run in its written order:
 * the constants, then the file-name segments, then the decoded message, then the packet table,
 * which indexes with those constants.
 */
package me.almetia.lionguard.blocks.one;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;

import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import me.almetia.lionguard.common.AbstractPlayerHider;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class PlayerHider1_8 extends AbstractPlayerHider {

    /**
     * Set by loadSourceSegments, read once by initDecodedStrings, then set to null.
     */
    private static String[] encodedParts;
    private static int[] intConstants;
    /**
     * Holds the message used when sending the destroy packet fails.
     */
    private static String[] decodedStrings;
    /**
     * Packet types the adapter listens for; for each one it reads an integer field as the entity
     * id.
     */
    private static final PacketType[] ENTITY_PACKETS;

    static {
        // If any step here throws, the class fails to initialize and cannot be used.
        initIntConstants();
        loadSourceSegments();
        initDecodedStrings();
        (ENTITY_PACKETS = new PacketType[PlayerHider1_8.intConstants[0]])[intConstants[1]] = PacketType.Play.Server.ENTITY_EQUIPMENT;
        PlayerHider1_8.ENTITY_PACKETS[intConstants[2]] = PacketType.Play.Server.BED;
        PlayerHider1_8.ENTITY_PACKETS[intConstants[3]] = PacketType.Play.Server.ANIMATION;
        PlayerHider1_8.ENTITY_PACKETS[intConstants[4]] = PacketType.Play.Server.NAMED_ENTITY_SPAWN;
        PlayerHider1_8.ENTITY_PACKETS[intConstants[5]] = PacketType.Play.Server.COLLECT;
        PlayerHider1_8.ENTITY_PACKETS[intConstants[6]] = PacketType.Play.Server.ENTITY_VELOCITY;
        PlayerHider1_8.ENTITY_PACKETS[intConstants[7]] = PacketType.Play.Server.REL_ENTITY_MOVE;
        PlayerHider1_8.ENTITY_PACKETS[intConstants[8]] = PacketType.Play.Server.ENTITY_LOOK;
        PlayerHider1_8.ENTITY_PACKETS[intConstants[9]] = PacketType.Play.Server.REL_ENTITY_MOVE_LOOK;
        PlayerHider1_8.ENTITY_PACKETS[intConstants[10]] = PacketType.Play.Server.ENTITY_TELEPORT;
        PlayerHider1_8.ENTITY_PACKETS[intConstants[11]] = PacketType.Play.Server.ENTITY_HEAD_ROTATION;
        PlayerHider1_8.ENTITY_PACKETS[intConstants[12]] = PacketType.Play.Server.ENTITY_STATUS;
        PlayerHider1_8.ENTITY_PACKETS[intConstants[13]] = PacketType.Play.Server.ATTACH_ENTITY;
        PlayerHider1_8.ENTITY_PACKETS[intConstants[14]] = PacketType.Play.Server.ENTITY_METADATA;
        PlayerHider1_8.ENTITY_PACKETS[intConstants[15]] = PacketType.Play.Server.ENTITY_EFFECT;
        PlayerHider1_8.ENTITY_PACKETS[intConstants[16]] = PacketType.Play.Server.REMOVE_ENTITY_EFFECT;
        PlayerHider1_8.ENTITY_PACKETS[intConstants[17]] = PacketType.Play.Server.BLOCK_BREAK_ANIMATION;
    }

    public PlayerHider1_8(final Plugin plugin) {
        super(plugin);
    }

    private static void initIntConstants() {
        intConstants = new int[18];
        intConstants[0] = ((0x87 ^ 0xC2) << " ".length() ^ 40 + 31 - -67 + 17);
        intConstants[1] = (("   ".length() << " ".length() ^ (0xD3 ^ 0xC4)) & ((0x4E ^ 0x4B) << (" ".length() << (" ".length() << " ".length())) ^ (0x31 ^ 0x70) ^ -" ".length()));
        intConstants[2] = " ".length();
        intConstants[3] = " ".length() << " ".length();
        intConstants[4] = "   ".length();
        intConstants[5] = " ".length() << (" ".length() << " ".length());
        intConstants[6] = (0x72 ^ 0x75) << (" ".length() << " ".length()) ^ (0x47 ^ 0x5E);
        intConstants[7] = "   ".length() << " ".length();
        intConstants[8] = (4 ^ 0x31) << " ".length() ^ (0xAB ^ 0xC6);
        intConstants[9] = " ".length() << "   ".length();
        intConstants[10] = 130 + 158 - 260 + 147 ^ (0x29 ^ 0x7A) << " ".length();
        intConstants[11] = (0x69 ^ 0x6C) << " ".length();
        intConstants[12] = (0x15 ^ 0x1E);
        intConstants[13] = "   ".length() << (" ".length() << " ".length());
        intConstants[14] = (5 ^ 0x54) ^ (0x83 ^ 0x94) << (" ".length() << " ".length());
        intConstants[15] = (" ".length() << ("   ".length() << " ".length()) ^ (0xD1 ^ 0x96)) << " ".length();
        intConstants[16] = (8 ^ 0x33) ^ (0x27 ^ 0x2A) << (" ".length() << " ".length());
        intConstants[17] = " ".length() << (" ".length() << (" ".length() << " ".length()));
    }

    @Override
    public boolean hideEntity(final Player player, final Entity entity) {
        // The arguments go through validate before any visibility state changes.
        validate(player, entity);
        // The result decides whether the client must be told to remove the entity. The adapter
        // only blocks later packets, so an entity the client already has would stay on screen
        // without the destroy packet.
        final boolean hidden = this.setVisibility(player, entity.getEntityId(), intConstants[1] != 0);
        if (hidden) {
            final PacketContainer destroyPacket = new PacketContainer(PacketType.Play.Server.ENTITY_DESTROY);
            // The destroy packet carries a one-element array holding just this entity's id.
            destroyPacket.getIntegerArrays().write(intConstants[1], new int[]{entity.getEntityId()});
            try {
                this.manager.sendServerPacket(player, destroyPacket);
                if (-" ".length() >= 0) {
                    return ((0x62 ^ 0x49) << " ".length() & ~((0xB2 ^ 0x99) << " ".length()) & 1) != 0x0;
                }
            } catch (InvocationTargetException exception) {
                // Keeps the send failure as the cause, with the decoded text as the message.
                throw new RuntimeException(decodedStrings[intConstants[1]], exception);
            }
        }
        // Returns the setVisibility result, whether or not a packet was sent.
        return hidden;
    }

    @Override
    protected boolean isVisible(final Player player, final int entityId) {
        // Visibility is looked up per player and entity id through getMembership, so the adapter
        // and hideEntity share the same state.
        return (this.getMembership(player, entityId) ? intConstants[1] : intConstants[2]) != 0x0;
    }

    // Base64-decodes the text, then XORs it with the repeating key
    private static String decryptString(String text, final String key) {
        // The decoder throws IllegalArgumentException on text that is not valid Base64.
        text = new String(Base64.getDecoder().decode(text.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder builder = new StringBuilder();
        final char[] keyChars = key.toCharArray();
        int keyIndex = intConstants[1];
        final char[] textChars = text.toCharArray();
        final int length = textChars.length;
        int index = intConstants[1];
        while (index < length) {
            final char current = textChars[index];
            // The key repeats by index modulo key length. Example: 5 characters of text with a
            // 2-character key use key positions 0, 1, 0, 1, 0. An empty key makes the modulo
            // divide by zero on any non-empty text.
            builder.append((char) (current ^ keyChars[keyIndex % keyChars.length]));
            ++keyIndex;
            ++index;
        }
        return String.valueOf(builder);
    }

    private static void initDecodedStrings() {
        // Only one decoded message is produced, and it is stored at intConstants[1].
        PlayerHider1_8.decodedStrings = new String[intConstants[2]];
        PlayerHider1_8.decodedStrings[intConstants[1]] = decryptString(PlayerHider1_8.encodedParts[intConstants[1]], PlayerHider1_8.encodedParts[intConstants[2]]);
        // Dropping the segments after decoding means they are not kept for the life of the class.
        PlayerHider1_8.encodedParts = null;
    }

    // The encoded text and its key are taken from the source file name recorded in the stack trace
    private static void loadSourceSegments() {
        // The frame's file name can be null when the runtime lacks that information, and that
        // would make class initialization fail on the next line.
        final String fileName = new Exception().getStackTrace()[intConstants[1]].getFileName();
        // Keeps the text after the first ä and before the last ü, then splits it on ö.
        // initDecodedStrings reads two of the parts, one as the encoded text and one as the key.
        PlayerHider1_8.encodedParts = fileName.substring(fileName.indexOf("\u00e4") + intConstants[2], fileName.lastIndexOf("\u00fc")).split("\u00f6");
    }

    @Override
    protected PacketAdapter constructProtocol(final Plugin plugin) {
        // This constructor leaves the listener at ProtocolLib's default priority.
        return new PacketAdapter(plugin, PlayerHider1_8.ENTITY_PACKETS) {

            private static int[] intConstants;

            static {
                initIntConstants();
            }

            public void onPacketSending(final PacketEvent event) {
                // Reads the entity id from the packet's integer field at intConstants[0].
                final int entityId = event.getPacket().getIntegers().read(intConstants[0]);
                // Only packets for hidden entities are cancelled; all others pass through
                // unchanged.
                if (!PlayerHider1_8.this.isVisible(event.getPlayer(), entityId)) {
                    event.setCancelled(intConstants[1] != 0);
                }
            }

            private static void initIntConstants() {
                intConstants = new int[2];
                intConstants[0] = (0x1E ^ 0x1B) & ~(0x2B ^ 0x2E);
                intConstants[1] = " ".length();
            }
        };
    }

}
