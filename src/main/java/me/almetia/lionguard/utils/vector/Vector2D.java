/*
 * Immutable pair of floats with vector arithmetic, a conversion from two angles in degrees to a 3D
 * direction, and a toString whose two separator labels are built once at class load. The static
 * initializer must run initConstants before loadStringTable and initStrings, since both index into
 * constants. The labels are decoded from pieces of the class's recorded source file name into the
 * shared strings array, and the raw pieces are then dropped.
 */
package me.almetia.lionguard.utils.vector;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Vector2D {

    private final float x, y;
    private static String[] encodedStrings, strings;
    private static int[] constants;

    static {
        initConstants();
        loadStringTable();
        initStrings();
    }

    private static String xorDecode(String encoded, String key) {
        // The Base64 text is decoded to UTF-8, then each character is XORed with the key character
        // at the same position, cycling the key: with a 3-character key, characters 0, 1, 2 and 3
        // use key characters 0, 1, 2 and 0.
        String decoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder result = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyPos = constants[0];
        for (char c : decoded.toCharArray()) {
            result.append((char) (c ^ keyChars[keyPos % keyChars.length]));
            keyPos++;
        }
        return result.toString();
    }

    private static void initStrings() {
        strings = new String[constants[2]];
        // Pieces 0 and 1 are the first label's ciphertext and key, and pieces 2 and 3 are the
        // second label's.
        strings[constants[0]] = blowfishDecrypt(encodedStrings[constants[0]], encodedStrings[constants[1]]);
        strings[constants[1]] = xorDecode(encodedStrings[constants[2]], encodedStrings[constants[3]]);
        encodedStrings = null;
    }

    // The encoded strings are taken from the source file name, between "\u00e4" and "\u00fc", split on "\u00f6"
    private static void loadStringTable() {
        // Element 0 of the stack trace is this method's own frame, so its file name is the one
        // recorded for this class; if either marker is missing, substring throws and class
        // initialization fails.
        final String filepath = new Exception().getStackTrace()[constants[0]].getFileName();
        encodedStrings = filepath.substring(
                filepath.indexOf("\u00e4") + constants[1],
                filepath.lastIndexOf("\u00fc")
        ).split("\u00f6");
    }

    private static void initConstants() {
        constants = new int[4];
        constants[0] = 0;
        constants[1] = 1 << 0;
        constants[2] = 1 << 1;
        constants[3] = 1 << 1 | 1;
    }

    public float getX() {
        return x;
    }

    public Vector2D offset(float x, float y) {
        return new Vector2D(this.x + x, this.y+ y);
    }

    public Vector3D toVector3D() {
        // x and y are read as angles in degrees: (0, 0) gives (-0, -0, 1), x = 90 gives about (-1,
        // 0, 0), and y = 90 gives about (0, -1, 0).
        double xz = Math.cos(Math.toRadians(y));

        return new Vector3D(
                (float) -(xz * Math.sin(Math.toRadians(x))),
                (float) -Math.sin(Math.toRadians(y)),
                (float) (xz * Math.cos(Math.toRadians(x)))
        );
    }

    @Override
    public String toString() {
        return new StringBuilder(strings[constants[0]]).append(x)
                .append(strings[constants[1]]).append(y)
                .toString();
    }

    public Vector2D subtract(Vector2D other) {
        return new Vector2D(x - other.getX(), y - other.getY());
    }

    public Vector2D(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float length() {
        return (float) Math.sqrt(x * x + y * y);
    }

    public float getY() {
        return y;
    }

    private static String blowfishDecrypt(String encoded, String key) {
        try {
            MessageDigest digester = MessageDigest.getInstance("MD5");
            digester.update(key.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec keySpec = new SecretKeySpec(digester.digest(), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            // Mode 2 is Cipher.DECRYPT_MODE and the key is the 16-byte MD5 digest of the key text;
            // any failure prints the stack trace and returns null.
            cipher.init(constants[2], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
