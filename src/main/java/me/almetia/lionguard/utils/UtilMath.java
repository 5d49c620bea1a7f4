/*
 * Supplies static geometry and number helpers for a Bukkit plugin: distances between entities,
 * locations and vectors, rounding and averaging, list joining, and converting a Location to and
 * from a string. Many constants these helpers use come from a string table built once when the
 * class loads. Loading first fills an index table, then cuts encoded pieces out of the class's
 * source file name, then decodes them pair by pair into the string table, and that order is
 * required because each step reads the previous one. If any step throws, the class fails to
 * initialize and no helper can be called.
 */
package me.almetia.lionguard.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.util.Vector;

public class UtilMath {
    /**
     * Identity table: intTable[k] equals k for each of the 36 slots. All other code reads its
     * small constants and indices from here.
     */
    private static int[] intTable;
    /**
     * Eighteen decoded constants used as separators, formats and defaults. An entry is null if its
     * decoding failed.
     */
    private static String[] stringTable;
    /**
     * Encoded pieces, read in pairs of ciphertext and key. Cleared once the string table is built.
     */
    private static String[] encodedStrings;
    public static final String DEFAULT_ENCODING;
    static {
        initIntTable();
        initEncodedStrings();
        initStringTable();
        DEFAULT_ENCODING = stringTable[intTable[0]];
    }
    public static Random random = new Random();

    /*
     * map entity1 to location
     * map entity2 to location
     * find distance of location1 from location2
     */
    public static double offset(Entity entity1, Entity entity2) {

        // toVector gives fresh copies, so the entities' own locations are left untouched.
        return offset(entity1.getLocation().toVector(), entity2.getLocation().toVector());

    }

    public static double offset(Location entity1, Location entity2) {

        return offset(entity1.toVector(), entity2.toVector());

    }

    public static double offset(Vector entity1, Vector entity2) {

        // Vector.subtract changes entity1 in place, so a caller passing its own Vector gets it
        // modified to the difference.
        return entity1.subtract(entity2).length();

    }

    public static int r(int max) {
        // Uses the shared Random. Returns 0 to max - 1, and max must be positive or nextInt
        // throws.
        return random.nextInt(max);
    }

    public static double offset2d(Entity entity1, Entity entity2) {

        return offset2d(entity1.getLocation().toVector(), entity2.getLocation().toVector());

    }

    public static double offset2d(Location entity1, Location entity2) {

        return offset2d(entity1.toVector(), entity2.toVector());

    }

    public static double offset2d(Vector entity1, Vector entity2) {

        // Flattening both Y values to 0 makes the length span X and Z only. Both input vectors are
        // changed, and entity1 ends up as the difference.
        entity1.setY(intTable[0]);
        entity2.setY(intTable[0]);

        return entity1.subtract(entity2).length();

    }

    public static double abs(double value) {
        // NaN fails the test and is returned unchanged; 0.0 and -0.0 both come back as 0.0.
        if (value <= 0.0)
            return 0 - value;

        return value;
    }

    public static double round(final double value, final int places) {

        if (places < 0)
            throw new IllegalArgumentException();

        // BigDecimal.valueOf takes the double's shortest decimal form, so 2.675 rounds to 2.68 at
        // two places.
        BigDecimal bd = BigDecimal.valueOf(value);
        // HALF_UP rounds ties away from zero, so -2.5 at zero places becomes -3.0.
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();

    }

    public static double trim(int degree, double d) {

        String format = stringTable[intTable[1]];

        // Starting at 1 means degree 1 or less keeps the base pattern, while degree 3 appends two
        // more pieces.
        for (int i = intTable[1]; i < degree; i++)
            format += stringTable[intTable[2]];

        DecimalFormat twoDForm = new DecimalFormat(format);
        // DecimalFormat uses the default locale, and replaceAll treats its first argument as a
        // regular expression. The result must parse as a double or Double.valueOf throws
        // NumberFormatException.
        return Double.valueOf(twoDForm.format(d).replaceAll(stringTable[intTable[3]], stringTable[intTable[4]]));

    }

    public static String serializeLocation(Location location){
        // World, X, Y, Z, pitch, yaw
        String separator = stringTable[intTable[12]];

        // Casting truncates toward zero, so X = -3.7 is written as -3. Pitch and yaw are truncated
        // the same way.
        int x = (int) location.getX();
        int y = (int) location.getY();
        int z = (int) location.getZ();
        int pitch = (int) location.getPitch();
        int yaw   = (int) location.getYaw();

        // The location must have a world, or getName throws NullPointerException.
        String result = location.getWorld().getName() + separator + x + stringTable[intTable[13]] + y + stringTable[intTable[14]] + z + stringTable[intTable[15]] + pitch + stringTable[intTable[16]] + yaw;

        return new String(result);

    }

    public static Location deserializeLocation(String location){

        String separator = stringTable[intTable[17]];
        // String.split takes a regular expression, and at least six fields are needed or the
        // indexing below throws.
        String[] split = location.split(separator);

        // The world is looked up by name, so an unloaded or unknown name yields null, and the
        // returned Location then has no world.
        World world = Bukkit.getServer().getWorld(split[intTable[0]]);
        Double x = Double.parseDouble(split[intTable[1]]);
        Double y = Double.parseDouble(split[intTable[2]]);
        Double z = Double.parseDouble(split[intTable[3]]);
        Float pitch = Float.parseFloat(split[intTable[4]]);
        Float yaw = Float.parseFloat(split[intTable[5]]);

        Location location1 = new Location(world, x, y, z);
        location1.setPitch(pitch);
        location1.setYaw(yaw);

        return location1;

    }

    public static double getFraction(double d) {

        // Keeps the sign of d, so -2.75 gives -0.75.
        return (d % 1);

    }

    public static long averageLong(List<Long> list) {

        long total = 0;

        for (long cur : list)
            total += cur;

        // Integer division truncates, so [1, 2] averages to 1. An empty list throws
        // ArithmeticException.
        return total / list.size();

    }

    public static double averageDouble(List<Double> list) {

        Double total = 0D;

        for (double cur : list)
            total += cur;

        // An empty list gives 0.0 / 0 = NaN rather than an exception. A null element throws when
        // unboxed.
        return total / list.size();

    }

    public static Vector getHorizontalVector(Vector vector) {
        // Changes the given vector and returns that same object, not a copy.
        vector.setY(intTable[0]);

        return vector;
    }

    public static Vector getVerticalVector(Vector vector) {
        // Like getHorizontalVector, this mutates and returns the caller's vector.
        vector.setX(intTable[0]);
        vector.setZ(intTable[0]);

        return vector;
    }

    public static String[] StringToArray(String string, String split) {

        // The separator is a regular expression, and trailing empty fields are dropped by split.
        String[] array = string.split(split);

        return array;

    }

    public static String ArrayToString(List<String> list) {

        String string = stringTable[intTable[7]];

        for (String cur : list)
            string += cur + stringTable[intTable[8]];

        // Exactly one trailing character is removed from the joined text. If the result is empty,
        // null is returned instead.
        if (string.length() != 0)
            string = string.substring(intTable[0], string.length() - intTable[1]);
        else
            string = null;

        return string;

    }

    public static String ArrayToString(String[] list) {

        String string = stringTable[intTable[5]];

        for (String cur : list)
            string += cur + stringTable[intTable[6]];

        // Same join as the List overload but with its own table entries.
        if (string.length() != 0)
            string = string.substring(intTable[0], string.length() - intTable[1]);
        else
            string = null;

        return string;

    }

    public static String decrypt(String string) {
        // Returned if decoding fails, since the exception is only printed.
        String output = stringTable[intTable[9]];

        try {
            byte[] bytes = Base64.getDecoder().decode(string);
            // The charset name comes from the string table, and a fixed suffix is appended after
            // decoding.
            output = new String(bytes, stringTable[intTable[10]]) + stringTable[intTable[11]];
        } catch (Exception e) {
            e.printStackTrace();
        }

        return output;
    }

    private static String decryptBlowfish(String to_decrypt, String strkey) {
        try {
            // The 16-byte MD5 digest of the key text becomes the Blowfish key.
            byte[] digestOfPassword = MessageDigest.getInstance("MD5")
                    .digest(strkey.getBytes(StandardCharsets.UTF_8));

            SecretKey key = new SecretKeySpec(digestOfPassword,
                    "Blowfish");

            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] plainTextBytes = cipher.doFinal(Base64.getDecoder().decode(
                    to_decrypt.getBytes(StandardCharsets.UTF_8)));
            return new String(plainTextBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as bad Base64 or a wrong key, yields null.
            return null;
        }
    }

    private static String decryptDes(String to_decrypt, String strkey) {
        try {
            byte[] digestOfPassword = MessageDigest.getInstance("MD5")
                    .digest(strkey.getBytes(StandardCharsets.UTF_8));

            // DES needs an 8-byte key, so the first 8 digest bytes are kept.
            byte[] keyBytes = Arrays.copyOf(digestOfPassword, intTable[8]);

            SecretKey key = new SecretKeySpec(keyBytes,
                    "DES");

            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] plainTextBytes = cipher.doFinal(Base64.getDecoder().decode(
                    to_decrypt.getBytes(StandardCharsets.UTF_8)));
            return new String(plainTextBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String decryptAes(String to_decrypt, String strkey) {
        try {
            // SHA-256 gives 32 bytes, so the cipher runs with a 256-bit AES key.
            byte[] digestOfPassword = MessageDigest.getInstance("SHA-256")
                    .digest(strkey.getBytes(StandardCharsets.UTF_8));

            SecretKey key = new SecretKeySpec(digestOfPassword,
                    "AES");

            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] plainTextBytes = cipher.doFinal(Base64.getDecoder().decode(
                    to_decrypt.getBytes(StandardCharsets.UTF_8)));
            return new String(plainTextBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            // Like the other decoders, failure yields null rather than an exception.
            return null;
        }
    }

    private static String xorDecode(String encoded, String key) {
        // The input is Base64 of UTF-8 text, and the XOR then works per char, not per byte.
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder stringBuilder = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = intTable[0];
        for (char c : encoded.toCharArray()) {
            // The key repeats cyclically: with a 3-char key, the fifth char (index 4) uses key
            // char 1. An empty key makes the modulo throw ArithmeticException.
            char decoded = (char)(c ^ keyChars[keyIndex % keyChars.length]);
            stringBuilder.append(decoded);
            keyIndex++;
        }

        return stringBuilder.toString();
    }

    // every entry holds its own index
    private static void initIntTable() {
        intTable = new int[36];
        intTable[0] = 0;
        intTable[1] = 1;
        intTable[2] = 2;
        intTable[3] = 3;
        intTable[4] = 4;
        intTable[5] = 5;
        intTable[6] = 6;
        intTable[7] = 7;
        intTable[8] = 8;
        intTable[9] = 9;
        intTable[10] = 10;
        intTable[11] = 11;
        intTable[12] = 12;
        intTable[13] = 13;
        intTable[14] = 14;
        intTable[15] = 15;
        intTable[16] = 16;
        intTable[17] = 17;
        intTable[18] = 18;
        intTable[19] = 19;
        intTable[20] = 20;
        intTable[21] = 21;
        intTable[22] = 22;
        intTable[23] = 23;
        intTable[24] = 24;
        intTable[25] = 25;
        intTable[26] = 26;
        intTable[27] = 27;
        intTable[28] = 28;
        intTable[29] = 29;
        intTable[30] = 30;
        intTable[31] = 31;
        intTable[32] = 32;
        intTable[33] = 33;
        intTable[34] = 34;
        intTable[35] = 35;

    }

    // the encoded strings and their keys are packed into this class's source file name
    private static void initEncodedStrings() {
        // Frame 0 is this method, so the name read is that of this class's compiled source file. A
        // class compiled without source file info returns null here.
        String data = new Exception().getStackTrace()[intTable[0]].getFileName();
        // Keeps the text between the first "ä" and the last "ü"; a missing "ü" makes substring
        // throw.
        data = data.substring(data.indexOf("ä") + intTable[1], data.lastIndexOf("ü"));

        // At least 36 pieces are required, because initStringTable reads indices 0 through 35.
        encodedStrings = data.split("ö");

    }

    private static void initStringTable() {
        stringTable = new String[intTable[18]];
        // Entry i is decoded from pieces 2i (ciphertext) and 2i+1 (key), and each entry has its
        // own fixed decoder.
        stringTable[intTable[0]] = decryptAes(encodedStrings[intTable[0]], encodedStrings[intTable[1]]) ;
        stringTable[intTable[1]] = decryptAes(encodedStrings[intTable[2]], encodedStrings[intTable[3]]) ;
        stringTable[intTable[2]] =  xorDecode(encodedStrings[intTable[4]], encodedStrings[intTable[5]]) ;
        stringTable[intTable[3]] = decryptBlowfish(encodedStrings[intTable[6]], encodedStrings[intTable[7]]) ;
        stringTable[intTable[4]] = decryptBlowfish(encodedStrings[intTable[8]], encodedStrings[intTable[9]]) ;
        stringTable[intTable[5]] = decryptBlowfish(encodedStrings[intTable[10]], encodedStrings[intTable[11]]) ;
        stringTable[intTable[6]] = decryptBlowfish(encodedStrings[intTable[12]], encodedStrings[intTable[13]]) ;
        stringTable[intTable[7]] = decryptDes(encodedStrings[intTable[14]], encodedStrings[intTable[15]]) ;
        stringTable[intTable[8]] = decryptDes(encodedStrings[intTable[16]], encodedStrings[intTable[17]]) ;

        stringTable[intTable[9]] = decryptDes(encodedStrings[intTable[18]], encodedStrings[intTable[19]]) ;

        stringTable[intTable[10]] = decryptBlowfish(encodedStrings[intTable[20]], encodedStrings[intTable[21]]) ;
        stringTable[intTable[11]] =  xorDecode(encodedStrings[intTable[22]], encodedStrings[intTable[23]]);
        stringTable[intTable[12]] = decryptBlowfish(encodedStrings[intTable[24]], encodedStrings[intTable[25]]) ;

        stringTable[intTable[13]] = decryptDes(encodedStrings[intTable[26]], encodedStrings[intTable[27]]) ;
        stringTable[intTable[14]] = decryptAes(encodedStrings[intTable[28]], encodedStrings[intTable[29]]) ;
        stringTable[intTable[15]] = decryptDes(encodedStrings[intTable[30]], encodedStrings[intTable[31]]) ;
        stringTable[intTable[16]] = decryptBlowfish(encodedStrings[intTable[32]], encodedStrings[intTable[33]]);
        stringTable[intTable[17]] = decryptDes(encodedStrings[intTable[34]], encodedStrings[intTable[35]]) ;

        // Released after use; calling this method a second time would throw NullPointerException.
        encodedStrings = null;
    }
}
