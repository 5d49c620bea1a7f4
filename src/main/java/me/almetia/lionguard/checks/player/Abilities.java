/*
 * Listens through ProtocolLib for incoming client abilities packets and catches survival or
 * adventure players who claim flight the server has not granted. It clears both flight flags in
 * the packet, then schedules a main-thread task that stops the player flying and reports a flag.
 * The check name and flag texts are decoded when the class loads, from parts of a stack frame's
 * file name, using the AES and XOR decoders below. The static block must run codes, then parts,
 * then names, because each step indexes into the one before it.
 */
package me.almetia.lionguard.checks.player;

import com.comphenix.packetwrapper.WrapperPlayClientAbilities;
import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.almetia.lionguard.checks.Check;
import me.almetia.lionguard.main.PluginCore;

import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class Abilities extends Check {

    /**
     * Creative and spectator players return early, since those game modes allow flight.
     */
    public void handleClientAbilitiesEvent(PacketEvent event) {
        WrapperPlayClientAbilities wrapper = new WrapperPlayClientAbilities(event.getPacket());
        Player player = event.getPlayer();
        if(player.getGameMode() == GameMode.CREATIVE || player.getGameMode() == GameMode.SPECTATOR)
            return;

        // Only packets that claim flight the server has not allowed are rewritten: allowFlight
        // must be false and the player not already flying, while the packet has canFly or flying
        // set.
        if ((wrapper.canFly() || wrapper.isFlying()) && !player.getAllowFlight() && !player.isFlying()) {
            // The packet is edited here, before the server reads it; the rest is applied on the
            // main server thread
            wrapper.setCanFly(false);
            wrapper.setFlying(false);
            // The runnable's static members load once, when the anonymous class is first created,
            // not on every packet.
            new BukkitRunnable() {
                private static int[] flagCodes;
                private static String[] flagParts;
                private static String[] flagNames;

                static {
                    initFlagCodes();
                    initFlagParts();
                    initFlagNames();
                }

                private static void initFlagCodes() {
                    flagCodes = new int[4];
                    flagCodes[0] = 0;
                    flagCodes[1] = 1;
                    flagCodes[2] = 2;
                    flagCodes[3] = 3;
                }

                // The encrypted strings are stored in this class's source file name
                private static void initFlagParts() {
                    // Frame 0 of a new exception is this method, so getFileName returns the file
                    // name recorded for this class. Parsing starts one past the first "ä", ends
                    // before the last "ü" and splits on "ö", so a name shaped "xäAöBöCöDüy" gives
                    // A, B, C and D.
                    String s = new Exception().getStackTrace()[flagCodes[0]].getFileName();
                    flagParts = s.substring(s.indexOf("ä") + flagCodes[1], s.lastIndexOf("ü")).split("ö");
                }

                private static void initFlagNames() {
                    // flagCodes[2] is 2, so two names are built from parts taken in (data, key)
                    // pairs, and the parts are dropped afterwards.
                    flagNames = new String[flagCodes[2]];
                    flagNames[0] = xorDecode(flagParts[0], flagParts[1]);
                    flagNames[1] = decryptAes(flagParts[2], flagParts[3]);
                    flagParts = null;
                }

                @Override
                public void run() {
                    player.setFlying(false);
                    // Either name is null if its decoder failed.
                    PluginCore.doFlag(flagNames[0], player, flagNames[1]);
                }
            }.runTask(PluginCore.getPluginer());
        }
    }

    public Abilities(PluginCore instance) {
        // names[0] is already set here, since static initialization finishes before any
        // constructor runs.
        super(names[0], instance);
        // Each constructed instance registers another HIGH-priority listener for ABILITIES
        // packets.
        ProtocolLibrary.getProtocolManager().addPacketListener(new PacketAdapter(PluginCore.getPluginer(),
                ListenerPriority.HIGH,
                PacketType.Play.Client.ABILITIES){
            @Override
            public void onPacketReceiving(PacketEvent event) {
                handleClientAbilitiesEvent(event);
            }
        });
    }

    private static void initCodes() {
        codes = new int[3];
        codes[0] = 0;
        codes[1] = 1;
        codes[2] = 2;
    }

    // The encrypted strings are stored in the class's source file name
    private static void initSourceParts() {
        String s = new Exception().getStackTrace()[codes[0]].getFileName();
        sourceParts = s.substring(s.indexOf("ä") + codes[1], s.lastIndexOf("ü")).split("ö");
    }

    private static void initNames() {
        names = new String[1];
        names[0] = decryptAes(sourceParts[0], sourceParts[1]);
        sourceParts = null;
    }

    private static int[] codes;

    private static String[] sourceParts;
    private static String[] names;

    static {
        // initSourceParts indexes with codes, and initNames reads sourceParts, so this order is
        // required.
        initCodes();
        initSourceParts();
        initNames();
    }

    /**
     * Base64-decodes msg as UTF-8, then XORs each char with the password chars in a cycle; with a
     * 3-char password the fourth char uses passwordChars[0]. An empty password throws
     * ArithmeticException from the modulo.
     */
    private static String xorDecode(String msg, String password) {
        msg = new String(Base64.getDecoder().decode(msg.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder result = new StringBuilder();
        int i = codes[0], j = 0;
        char[] passwordChars = password.toCharArray();
        for (char c : msg.toCharArray()) {
            char k = (char) (c ^ passwordChars[j++ % passwordChars.length]);
            result.append(k);
            if (i >= msg.length())
                return null;
            i++;
        }
        return String.valueOf(result);
    }

    private static String decryptAes(String data, String keyString) {
        try {
            // The key is the 32-byte SHA-256 digest of keyString, giving AES-256. codes[2] is 2,
            // the value of Cipher.DECRYPT_MODE. Bad Base64, a wrong key or bad padding prints the
            // stack trace and returns null.
            SecretKeySpec keySpec = new SecretKeySpec(
                    MessageDigest.getInstance("SHA-256").digest(keyString.getBytes(StandardCharsets.UTF_8)),
                    "AES");

            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(codes[2], keySpec);

            return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
