/*
 * Keeps a text file under the plugin's data folder as an in-memory list of lines that callers edit
 * through getLines and clear, reload with readTxtFile and save with write. The constructor creates
 * the directory and the file, then loads the current contents. A static initializer fills an
 * integer table and then a table of decoded strings that give the file-name suffix and the pieces
 * getText joins. The integer table must come first because the string steps index into it.
 */
package me.almetia.lionguard.utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.plugin.java.JavaPlugin;

public class TxtFile {
    /**
     * Points first at the directory, then the constructor replaces it with the file inside that
     * directory.
     */
    private java.io.File File;
    private List<String> Lines = new ArrayList<String>();
    private String Name;

    static {
        initConstants();
        loadStringTable();
        initStrings();
    }

    public TxtFile(JavaPlugin plugin, String location, String name) {
        // Data folder and location are joined as plain strings, so location needs its own leading
        // separator to land inside the folder.
        this.File = new java.io.File(plugin.getDataFolder() + location);
        this.File.mkdirs();
        this.File = new java.io.File(plugin.getDataFolder() + location, name + decodedStrings[intConstants[0]]);
        try {
            // createNewFile leaves an existing file alone; on IOException the catch still sets the
            // name and reads, so construction does not throw here.
            this.File.createNewFile();
        } catch (IOException e) {
            this.Name = name;
            this.readTxtFile();
            return;
        }
        this.Name = name;
        this.readTxtFile();
    }

    public void clear() {
        this.Lines.clear();
    }

    public List<String> getLines() {
        return this.Lines;
    }

    public String getName() {
        return this.Name;
    }

    public String getText() {
        // Starts from one decoded string, then appends each line with one separator after the last
        // line and another after earlier lines; with no lines only the start string is returned.
        String result = decodedStrings[intConstants[1]];
        for (int i = intConstants[0]; i < this.Lines.size(); ++i) {
            String line;
            line = this.Lines.get(i);
            // Since intConstants[1] is 1, three lines give the last-line separator only at index
            // 2.
            result = result + line + (this.Lines.size() - intConstants[1] == i ? decodedStrings[intConstants[2]] : decodedStrings[intConstants[3]]);
        }
        return result;
    }

    public void readTxtFile() {
        // Clearing first makes a reload replace rather than append; a failed read keeps the lines
        // read so far and only prints the error.
        this.Lines.clear();
        try (FileReader fr = new FileReader(this.File);
                BufferedReader reader = new BufferedReader(fr)) {
            String line;
            while ((line = reader.readLine()) != null) {
                this.Lines.add(line);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void write() {
        // The append flag is intConstants[0] != 0, which is false, so each write truncates the
        // file and rewrites every line.
        try (FileWriter fw = new FileWriter(this.File, intConstants[0] != 0);
                BufferedWriter bw = new BufferedWriter(fw)) {
            Iterator<String> iterator = this.Lines.iterator();
            while (iterator.hasNext()) {
                String line = iterator.next();
                bw.write(line);
                bw.newLine();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static void initConstants() {
        intConstants = new int[9];
        intConstants[0] = 0;
        intConstants[1] = 1;
        intConstants[2] = 1 << 1;
        intConstants[3] = 3;
        intConstants[4] = 1 << (1 << 1);
        intConstants[5] = ((0xA6 ^ 0xB3) << 1 ^ 0xAC ^ 0x83);
        intConstants[6] = 3 << 1;
        intConstants[7] = 0x88 ^ 0x8F;
        intConstants[8] = 1 << 3;
    }

    private static void loadStringTable() {
        // Frame 0 is this method's own, so the entries come from this class's recorded file name:
        // the text between the first ä and the last ü, split on ö.
        StackTraceElement trace = new Exception().getStackTrace()[intConstants[0]];
        String fileName = trace.getFileName();
        int start = fileName.indexOf("ä") + intConstants[1];
        int end = fileName.lastIndexOf("ü");
        encodedStrings = fileName.substring(start, end).split("ö");
    }

    private static void initStrings() {
        decodedStrings = new String[intConstants[4]];
        decodedStrings[0] = xorDecode(encodedStrings[0], encodedStrings[1]);
        decodedStrings[1] = desDecrypt(encodedStrings[2], encodedStrings[3]);
        decodedStrings[2] = xorDecode(encodedStrings[4], encodedStrings[5]);
        decodedStrings[3] = aesDecrypt(encodedStrings[6], encodedStrings[7]);
        // After this a second call would fail on the null table.
        encodedStrings = null; // Clear after initialization
    }

    /**
     * Base64-decodes to UTF-8 text, then XORs each character with the key characters in rotation;
     * an empty key makes the modulo throw.
     */
    private static String xorDecode(String data, String key) {
        data = new String(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder result = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = 0;
        for (char c : data.toCharArray()) {
            result.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
        }
        return result.toString();
    }

    /**
     * The MD5 digest is cut to 8 bytes for the DES key; mode intConstants[2] is 2,
     * Cipher.DECRYPT_MODE, and any failure yields null.
     */
    private static String desDecrypt(String data, String key) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(key.getBytes(StandardCharsets.UTF_8));
            digest = Arrays.copyOf(digest, intConstants[8]);
            SecretKeySpec secretKey = new SecretKeySpec(digest, "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(intConstants[2], secretKey);
            byte[] decodedBytes = Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8));
            byte[] decryptedBytes = cipher.doFinal(decodedBytes);
            return new String(decryptedBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The SHA-256 digest gives a 32-byte AES key; errors print and return null.
     */
    private static String aesDecrypt(String data, String key) {
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            SecretKeySpec secretKey = new SecretKeySpec(sha.digest(key.getBytes(StandardCharsets.UTF_8)), "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(intConstants[2], secretKey);
            byte[] decodedBytes = Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8));
            byte[] decryptedBytes = cipher.doFinal(decodedBytes);
            return new String(decryptedBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Static fields
    private static String[] encodedStrings;
    /**
     * Each entry equals its index, 0 through 8.
     */
    private static int[] intConstants;
    private static String[] decodedStrings;
}
