/*
 * Holds one grid node for a path search: fixed x, y, z coordinates plus a mutable cost so far (g),
 * an estimate (h), a passable flag and a parent link, with getF returning g plus h. The static
 * initializer runs three steps in order: it fills an int table, splits pieces out of the source
 * file name, and turns those pieces into text fragments that toString joins around the field
 * values. equals and hashCode cover every field, including the parent chain.
 */
package me.almetia.lionguard.utils;

import java.beans.ConstructorProperties;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class Tile {

    /**
     * Shared index table read by every static step and by toString, equals and hashCode, so it
     * must be filled before anything else.
     */
    private static int[] constants;
    private static String[] decryptedStrings;
    /**
     * Held only until initDecryptedStrings has consumed it, then set to null.
     */
    private static String[] classNameParts;
    private final int x;
    private final int y;
    private final int z;
    /**
     * Starts at the largest double, so a node whose cost has not been set scores worse than any
     * node with a real cost.
     */
    private double g = Double.MAX_VALUE;
    private double h;
    /**
     * The static initializer has already filled the constants table before any constructor runs,
     * so this initializer can read it.
     */
    private boolean passable = constants[0] != 0;
    /**
     * hashCode, equals and toString each recurse through this link, so their cost grows with the
     * length of the parent chain.
     */
    private Tile parent;

    static {
        // Order matters: the later two steps index the constants table, and the text fragments are
        // built from the file name parts.
        initConstants();
        initClassNameParts();
        initDecryptedStrings();
    }

    private static void initDecryptedStrings() {
        decryptedStrings = new String[constants[13]];
        // Each entry decodes one file name part, using another part as its key, with XOR,
        // Blowfish, AES or DES. A failed decryption leaves null in that slot.
        decryptedStrings[constants[1]] = decodeXor(classNameParts[constants[1]], classNameParts[constants[0]]);
        decryptedStrings[constants[0]] = decryptBlowfish(classNameParts[constants[7]], classNameParts[constants[8]]);
        decryptedStrings[constants[7]] = decryptAes(classNameParts[constants[9]], classNameParts[constants[10]]);
        decryptedStrings[constants[8]] = decryptDes(classNameParts[constants[11]], classNameParts[constants[12]]);
        decryptedStrings[constants[9]] = decryptBlowfish(classNameParts[constants[13]], classNameParts[constants[14]]);
        decryptedStrings[constants[10]] = decryptDes(classNameParts[constants[15]], classNameParts[constants[16]]);
        decryptedStrings[constants[11]] = decryptAes(classNameParts[constants[17]], classNameParts[constants[18]]);
        decryptedStrings[constants[12]] = decryptAes(classNameParts[constants[19]], classNameParts[constants[20]]);
        // Releases the parts once every fragment has been built.
        classNameParts = null;
    }

    public double getH() {
        return this.h;
    }

    public boolean isPassable() {
        return this.passable;
    }

    @Override
    public String toString() {
        // The parent is appended through its own toString, so the whole chain is printed
        // recursively.
        return new StringBuilder(decryptedStrings[constants[1]]).append(this.getX()).append(decryptedStrings[constants[0]]).append(this.getY()).append(decryptedStrings[constants[7]]).append(this.getZ()).append(decryptedStrings[constants[8]]).append(this.isPassable()).append(decryptedStrings[constants[9]]).append(this.getG()).append(decryptedStrings[constants[10]]).append(this.getH()).append(decryptedStrings[constants[11]]).append(this.getParent()).append(decryptedStrings[constants[12]]).toString();
    }

    public Tile getParent() {
        return this.parent;
    }

    @Override
    public int hashCode() {
        // Mixes every field that equals compares with a multiply-and-add step, so tiles that are
        // equal get equal hashes.
        int result = constants[0];
        result = result * constants[2] + this.getX();
        result = result * constants[2] + this.getY();
        result = result * constants[2] + this.getZ();
        result = result * constants[2] + (this.isPassable() ? constants[3] : constants[4]);
        long bits = Double.doubleToLongBits(this.getG());
        // Folds the 64-bit pattern of the double into an int with a shift and XOR. This matches
        // equals, which compares doubles bitwise through Double.compare.
        result = result * constants[2] + (int)(bits ^ bits >>> constants[5]);
        bits = Double.doubleToLongBits(this.getH());
        result = result * constants[2] + (int)(bits ^ bits >>> constants[5]);
        Tile tile = this.getParent();
        return result * constants[2] + (tile == null ? constants[6] : tile.hashCode());
    }

    public double getG() {
        return this.g;
    }

    public int getY() {
        return this.y;
    }

    public double getF() {
        return this.h + this.g;
    }

    // The encrypted strings and their keys are taken from this class's source file name.
    private static void initClassNameParts() {
        // If the file name lacks the ä or ü markers, indexOf returns -1 and the substring can
        // throw, which fails class initialization.
        String fileName = new Exception().getStackTrace()[constants[1]].getFileName();
        String partsText = fileName.substring(fileName.indexOf("ä") + constants[0], fileName.lastIndexOf("ü"));
        classNameParts = partsText.split("ö");
    }

    /**
     * Base64-decodes the text as UTF-8, then XORs each char with a key char. The key index moves
     * forward once per char and wraps by the key length, so a key shorter than the text repeats.
     * An empty key with non-empty text divides by zero.
     */
    private static String decodeXor(String encoded, String key) {
        String decoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder stringBuilder = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = constants[1];
        char[] decodedChars = decoded.toCharArray();
        int length = decodedChars.length;
        int i = constants[1];
        while (i < length) {
            char c = decodedChars[i];
            stringBuilder.append((char)(c ^ keyChars[keyIndex++ % keyChars.length]));
            ++i;
        }
        return String.valueOf(stringBuilder);
    }

    public int getX() {
        return this.x;
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return constants[0] != 0;
        }
        // A null argument fails here as well, because instanceof is false for null.
        if ((object instanceof Tile ? constants[0] : constants[1]) == 0) {
            return constants[1] != 0;
        }
        Tile other = (Tile)object;
        if (this.getX() != other.getX()) {
            return constants[1] != 0;
        }
        if (this.getY() != other.getY()) {
            return constants[1] != 0;
        }
        if (this.getZ() != other.getZ()) {
            return constants[1] != 0;
        }
        if ((this.isPassable() ? constants[0] : constants[1]) != (other.isPassable() ? constants[0] : constants[1])) {
            return constants[1] != 0;
        }
        if (Double.compare(this.getG(), other.getG()) != 0) {
            return constants[1] != 0;
        }
        if (Double.compare(this.getH(), other.getH()) != 0) {
            return constants[1] != 0;
        }
        Tile thisParent = this.getParent();
        Tile otherParent = other.getParent();
        if (thisParent == null) {
            if (otherParent != null) {
                return constants[1] != 0;
            }
        } else if ((thisParent.equals(otherParent) ? constants[0] : constants[1]) == 0) {
            return constants[1] != 0;
        }
        return constants[0] != 0;
    }

    /**
     * Hashes the key text with SHA-256 to get a 32-byte AES key. The plain "AES" transformation
     * uses the provider's default mode and padding, and the cipher mode comes from the constants
     * table. Any failure prints the stack trace and returns null.
     */
    private static String decryptAes(String encrypted, String key) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            byte[] keyHash = messageDigest.digest(key.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec secretKeySpec = new SecretKeySpec(keyHash, "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(constants[7], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    private static String decryptDes(String encrypted, String key) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] keyHash = messageDigest.digest(key.getBytes(StandardCharsets.UTF_8));
            // Cuts or pads the 16-byte MD5 digest to the length stored in constants[13], the same
            // value that sizes decryptedStrings.
            byte[] keyBytes = Arrays.copyOf(keyHash, constants[13]);
            SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(constants[7], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    public int getZ() {
        return this.z;
    }

    private static String decryptBlowfish(String encrypted, String key) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] keyHash = messageDigest.digest(key.getBytes(StandardCharsets.UTF_8));
            // Blowfish takes variable-length keys, so the 16-byte MD5 digest is used whole.
            SecretKeySpec secretKeySpec = new SecretKeySpec(keyHash, "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(constants[7], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    private static void initConstants() {
        // Index 20 is the highest slot read, so the table holds 21 entries.
        constants = new int[21];
        Tile.constants[0] = " ".length();
        Tile.constants[1] = (0x37 ^ 0x56) & ~(0x25 ^ 0x44);
        Tile.constants[2] = 0x53 ^ 0x4A ^ (0x67 ^ 0x76) << " ".length();
        Tile.constants[3] = 0xEB ^ 0xA4;
        Tile.constants[4] = 13 + 150 - 58 + 62 ^ (0xF0 ^ 0x93) << " ".length();
        Tile.constants[5] = " ".length() << (0x51 ^ 0x54);
        Tile.constants[6] = 0xD5 ^ 0xB8 ^ (0x90 ^ 0xB3) << " ".length();
        Tile.constants[7] = " ".length() << " ".length();
        Tile.constants[8] = "   ".length();
        Tile.constants[9] = " ".length() << (" ".length() << " ".length());
        Tile.constants[10] = 0xA ^ 0x49 ^ (0xAA ^ 0x89) << " ".length();
        Tile.constants[11] = "   ".length() << " ".length();
        Tile.constants[12] = 0xB2 ^ 0xB5;
        Tile.constants[13] = " ".length() << "   ".length();
        Tile.constants[14] = 0x8D ^ 0x9A ^ (5 ^ 0xA) << " ".length();
        Tile.constants[15] = (0xC3 ^ 0xC6) << " ".length();
        Tile.constants[16] = (3 ^ 6) << (0x16 ^ 0x13) ^ 92 + 24 - -52 + 3;
        Tile.constants[17] = "   ".length() << (" ".length() << " ".length());
        Tile.constants[18] = 0x25 ^ 0x28;
        Tile.constants[19] = ((0xB3 ^ 0xBC) << "   ".length() ^ 31 + 23 - 22 + 95) << " ".length();
        Tile.constants[20] = 0x59 ^ 0x56;
    }

    /**
     * These setters change fields used by equals and hashCode. A Tile changed while stored in a
     * hash-based collection can then no longer be found by lookup.
     */
    public void setG(double g) { this.g = g; }

    public void setH(double h) { this.h = h; }

    public void setPassable(boolean passable) { this.passable = passable; }

    public void setParent(Tile parent) { this.parent = parent; }

    @ConstructorProperties(value={"x", "y", "z"})
    public Tile(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
