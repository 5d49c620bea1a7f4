/*
 * Immutable float triple with vector arithmetic and a toString whose three separator labels are
 * decoded once when the class loads. The static initializer runs initConstants first because
 * loadStringTable and initStrings index into constants. Each label comes from pieces of the
 * class's recorded source file name through a different scheme (AES, XOR or Blowfish), and the
 * pieces are discarded afterwards. Arithmetic methods return new instances, and Ray3D extends this
 * class to hold a ray's origin.
 */
package me.almetia.lionguard.utils.vector;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Vector3D {

    private final float x, y, z;
    private static String[] encodedStrings, strings;
    private static int[] constants;

    static {
        initConstants();
        loadStringTable();
        initStrings();
    }

    public Vector3D midpoint(Vector3D other) {
        // Component-wise average: (0,0,0) and (2,4,6) give (1,2,3).
        return new Vector3D(
                (x + other.getX()) / 2.0F,
                (y + other.getY()) / 2.0F,
                (z + other.getZ()) / 2.0F
        );
    }

    public float dot(Vector3D other) {
        return ((this.x * other.getX()) + (this.y * other.getY()) + (this.z * other.getZ()));
    }

    private static String xorDecode(String encoded, String key) {
        String decoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder result = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyPos = constants[0];
        for (char c : decoded.toCharArray()) {
            // Key characters repeat from index 0, so the key may be shorter than the decoded text.
            result.append((char) (c ^ keyChars[keyPos % keyChars.length]));
            keyPos++;
        }
        return result.toString();
    }

    // The encoded strings are taken from the source file name, between "\u00e4" and "\u00fc", split on "\u00f6"
    private static void loadStringTable() {
        // Element 0 is this method's own frame, so the name is this class's recorded source file;
        // missing markers make substring throw during class initialization.
        final String filepath = new Exception().getStackTrace()[constants[0]].getFileName();
        encodedStrings = filepath.substring(
                filepath.indexOf("\u00e4") + constants[1],
                filepath.lastIndexOf("\u00fc")
        ).split("\u00f6");
    }

    @Override
    public String toString() {
        return new StringBuilder(strings[constants[0]]).append(x)
                .append(strings[constants[1]]).append(y)
                .append(strings[constants[2]]).append(z)
                .toString();
    }

    private static void initConstants() {
        constants = new int[6];
        // Masking with 0 makes this entry 0 whatever the left operand is; entry 4 below is 1 << 2
        // = 4 because + binds tighter than <<.
        constants[0] = ~(0xb8 - 0xfd) & 0;
        constants[1] = 1 << 0;
        constants[2] = 1 << 1;
        constants[3] = 1 << 1 | 1;
        constants[4] = 1 << 1 + 1;
        constants[5] = 5;
    }

    public Vector3D normalize() {
        float len = length();
        // A zero-length vector is returned unchanged rather than divided by zero.
        return len > 0F ? new Vector3D(x / len, y / len, z / len) : this;
    }

    private static String aesDecrypt(String encoded, String key) {
        try {
            MessageDigest digester = MessageDigest.getInstance("SHA-256");
            digester.update(key.getBytes(StandardCharsets.UTF_8));
            // The 32-byte SHA-256 digest of the key text becomes the AES key; mode 2 is
            // Cipher.DECRYPT_MODE, and failures print the stack trace and return null.
            SecretKeySpec keySpec = new SecretKeySpec(digester.digest(), "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(constants[2], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public float getZ() {
        return z;
    }

    private static void initStrings() {
        strings = new String[constants[3]];
        // Pieces are consumed in ciphertext and key pairs: 0 and 1 for the first label, 2 and 3
        // for the second, 4 and 5 for the third.
        strings[constants[0]] = aesDecrypt(encodedStrings[constants[0]], encodedStrings[constants[1]]);
        strings[constants[1]] = xorDecode(encodedStrings[constants[2]], encodedStrings[constants[3]]);
        strings[constants[2]] = blowfishDecrypt(encodedStrings[constants[4]], encodedStrings[constants[5]]);
        encodedStrings = null;
    }

    public Vector3D add(Vector3D other) {
        return offset(other.getX(), other.getY(), other.getZ());
    }

    public Vector3D(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    private static String blowfishDecrypt(String encoded, String key) {
        try {
            MessageDigest digester = MessageDigest.getInstance("MD5");
            digester.update(key.getBytes(StandardCharsets.UTF_8));
            // The 16-byte MD5 digest of the key text serves as the Blowfish key.
            SecretKeySpec keySpec = new SecretKeySpec(digester.digest(), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(constants[2], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public float getX() {
        return x;
    }

    public Vector3D subtract(Vector3D other) {
        // Negating each component lets offset do the work: (5,5,5) minus (1,2,3) gives (4,3,2).
        return offset(-other.getX(), -other.getY(), -other.getZ());
    }

    public float angle(Vector3D other) {
        // Perpendicular vectors such as (1,0,0) and (0,1,0) have dot 0 and give acos(0) = π/2; if
        // either vector has zero length, the quotient is 0/0 = NaN and so is the result.
        return (float) Math.acos(dot(other) / (length() * other.length()));
    }

    public float getY() {
        return y;
    }

    public float distance(Vector3D other) {
        // From (0,0,0) to (3,4,0) gives sqrt(9 + 16 + 0) = 5.
        return (float) Math.sqrt(
                Math.pow(other.getX() - this.x, 2)
                        + Math.pow(other.getY() - this.y, 2)
                        + Math.pow(other.getZ() - this.z, 2)
        );
    }

    public float length() {
        return (float) Math.sqrt(x * x + y * y + z * z);
    }

    public Vector3D offset(float x, float y, float z) {
        return new Vector3D(this.x + x, this.y + y, this.z + z);
    }

}
