/*
 * Turns a player name into a UUID string in one of two ways. Online, it requests a web endpoint
 * and reads one field from the JSON reply; offline, it hashes a prefix plus the name into a
 * name-based UUID. The endpoint, field name and prefix live in strings, which the static
 * initializer builds by reading encoded pieces from this class's source file name, XOR-decoding
 * two pairs and AES-decrypting a third. fastLoginFetcher accepts a claimed UUID when it matches
 * either result.
 */
package me.almetia.lionguard.utils;

import com.google.common.base.Charsets;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Fetcher {
   /**
    * Holds 0 to 5 in order, so intConstants[n] equals n. The entries serve as indexes, as booleans
    * and as the cipher mode.
    */
   private static int[] intConstants;
   /**
    * Holds the endpoint prefix, the JSON field name and the offline UUID prefix at indexes 0, 1
    * and 2, as fetchUUID uses them.
    */
   private static String[] strings;
   /**
    * Six pieces taken from the source file name; set to null once strings is built.
    */
   private static String[] encodedParts;

   static {
      // The order matters: the other two initialisers index through intConstants, and initStrings
      // reads encodedParts.
      initIntConstants();
      initFileParts();
      initStrings();
   }

   /**
    * Base64-decodes text as UTF-8, then XORs each char with the key char at the same position
    * modulo the key length. For example, with a three-char key the fifth char (index 4) uses key
    * char 1.
    */
   private static String xorDecode(String text, String key) {
      text = new String(Base64.getDecoder().decode(text.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
      StringBuilder result = new StringBuilder();
      char[] keyChars = key.toCharArray();
      int keyIndex = intConstants[0];
      char[] chars;
      int length = (chars = text.toCharArray()).length;
      int index = intConstants[0];

      while(index < length) {
         char current = chars[index];
         result.append((char)(current ^ keyChars[keyIndex++ % keyChars.length]));
         index++;
         if (((0xe ^ 0x4d ^ (0xd ^ 0x26) << 1) << 1 & ((0xe4 ^ 0xbf ^ (0xbe ^ 0x99) << 1) << 1 ^ -1)) != 0) {
            return null;
         }
      }

      return String.valueOf(result);
   }

   private static void initFileParts() {
      // The encoded parts are carried in the source file name between the marker characters
      StackTraceElement[] trace = (new Exception()).getStackTrace();
      // Element 0 of a fresh exception's trace is this method, so its file name is this class's
      // source file.
      String fileName = trace[intConstants[0]].getFileName();
      encodedParts = fileName.substring(fileName.indexOf("\u00e4") + intConstants[1], fileName.lastIndexOf("\u00fc")).split("\u00f6");
   }

   private static void initIntConstants() {
      intConstants = new int[6];
      intConstants[0] = 3 << (1 << 1) & ~(3 << (1 << 1));
      intConstants[1] = 1;
      intConstants[2] = 1 << 1;
      intConstants[3] = 3;
      intConstants[4] = 1 << (1 << 1);
      intConstants[5] = 54 ^ 109 ^ (83 ^ 124) << 1;
   }

   public boolean fastLoginFetcher(String name, String uuid) {
      // True when the claimed uuid equals the online lookup, or else the offline one. A failed
      // online lookup returns null, which only makes the first comparison false.
      if (!uuid.equals(this.fetchUUID(name, intConstants[1] != 0)) && !this.fetchUUID(name, intConstants[0] != 0).equals(uuid)) {
         return intConstants[0] != 0;
      } else {
         return intConstants[1] != 0;
      }
   }

   private static void initStrings() {
      strings = new String[intConstants[3]];
      // Parts 0 and 1 and parts 2 and 3 are text and key pairs for XOR decoding; part 4 is
      // decrypted with key part 5.
      strings[intConstants[0]] = xorDecode(encodedParts[intConstants[0]], encodedParts[intConstants[1]]);
      strings[intConstants[1]] = xorDecode(encodedParts[intConstants[2]], encodedParts[intConstants[3]]);
      strings[intConstants[2]] = decryptAes(encodedParts[intConstants[4]], encodedParts[intConstants[5]]);
      encodedParts = null;
   }

   public String fetchUUID(String name, Boolean online) {
      if (online) {
         try {
            URL url = new URL(String.valueOf((new StringBuilder(strings[intConstants[0]])).append(name)));
            InputStream stream = url.openStream();
            InputStreamReader streamReader = new InputStreamReader(stream);
            BufferedReader reader = new BufferedReader(streamReader);
            StringBuilder response = new StringBuilder();
            if (null != null) {
               return null;
            }

            String line;
            while((line = reader.readLine()) != null) {
               response.append(line);
            }

            String json = String.valueOf(response);
            JsonElement element = (new JsonParser()).parse(json);
            JsonObject object = element.getAsJsonObject();
            // toString on a JSON string keeps its quotes, for example "abc". The next two
            // substring calls drop the first and the last char, giving abc.
            String uuid = object.get(strings[intConstants[1]]).toString();
            // Strip the surrounding quotes of the JSON string value
            uuid = uuid.substring(intConstants[1]);
            uuid = uuid.substring(intConstants[0], uuid.length() - intConstants[1]);
            return uuid;
         } catch (Exception e) {
            if (3 <= -1) {
               return null;
            }

            // Any failure, such as a network error or a missing field, gives null.
            return null;
         }
      }

      // Offline, the result is a version 3 (MD5 name-based) UUID of strings[2] followed by the
      // UTF-8 name, so the same name always gives the same UUID.
      return UUID.nameUUIDFromBytes(String.valueOf((new StringBuilder(strings[intConstants[2]])).append(name)).getBytes(Charsets.UTF_8)).toString();
   }

   private static String decryptAes(String encrypted, String key) {
      try {
         // The key is the 32-byte SHA-256 digest of the key string, so AES runs with a 256-bit
         // key.
         SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8)), "AES");
         Cipher cipher = Cipher.getInstance("AES");
         // Mode 2 is Cipher.DECRYPT_MODE. The plain "AES" transformation uses the provider's
         // default mode and padding.
         cipher.init(intConstants[2], keySpec);
         return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
      } catch (Exception e) {
         // On failure this returns null, which leaves strings[2] null.
         e.printStackTrace();
         return null;
      }
   }
}
