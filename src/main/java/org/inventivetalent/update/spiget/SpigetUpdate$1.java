/*
 * Logs the outcome of an update download through the owning SpigetUpdate's logger: success logs a
 * message followed by the file path, and failure logs a warning with the exception. Both message
 * texts are decrypted once in the static initializer from parts of an encoded string.
 */
package org.inventivetalent.update.spiget;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.logging.Level;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.inventivetalent.update.spiget.download.DownloadCallback;

class SpigetUpdate$1
  implements DownloadCallback
{
  public final File updateFile;
  public final SpigetUpdate spigetUpdate;
  
  public SpigetUpdate$1(SpigetUpdate paramSpigetUpdate, File paramFile)
  {
    this.spigetUpdate = paramSpigetUpdate;
    this.updateFile = paramFile;
  }
  
  public void finished()
  {
    // If decryption failed, the stored message is null and concatenation prints "null" before the
    // path.
    this.spigetUpdate.log.info(decryptedMessages[intConstants[0]] + this.updateFile.getPath());
  }
  
  public void error(Exception paramException)
  {
    this.spigetUpdate.log.log(Level.WARNING, decryptedMessages[intConstants[1]], paramException);
  }
  
  private static String[] decryptedMessages;
  
  static
  {
    // The order is fixed because the later steps index through intConstants, and decryptMessages
    // reads encodedParts.
    initIntConstants();
    loadEncodedParts();
    decryptMessages();
  }
  
  private static String[] encodedParts;
  
  // The encoded message parts are stored in the class's source file name attribute.
  private static void loadEncodedParts()
  {
    String str = new Exception().getStackTrace()[intConstants[0]].getFileName();
    // Takes the text between the first "ä" (skipped by adding 1) and the last "ü", then splits it
    // at each "ö"; if there is no "ü", substring throws during class initialization.
    encodedParts = str.substring(str.indexOf("ä") + intConstants[1], str.lastIndexOf("ü")).split("ö");
  }
  
  private static void decryptMessages()
  {
    decryptedMessages = new String[intConstants[2]];
    // Each message pairs a ciphertext part with the key part that follows it; the warning uses
    // parts 2 and 3 with DES.
    decryptedMessages[intConstants[0]] = decryptBlowfish(encodedParts[intConstants[0]], encodedParts[intConstants[1]]);
    decryptedMessages[intConstants[1]] = decryptDes(encodedParts[intConstants[2]], encodedParts[intConstants[3]]);
    encodedParts = null;
  }
  

  private static int[] intConstants;
  
  private static void initIntConstants()
  {
    // Entries 1 to 4 come from string lengths and equal 1, 2, 3 and 8.
    intConstants = new int[5];
    intConstants[0] = (28 + 177 - 133 + 115 ^ (0xE8 ^ 0xBD) << " ".length()) << (" ".length() << " ".length())
      & ((96 + 85 - 71 + 21 ^ (0xD8 ^ 0x91) << " ".length()) << (" ".length() << " ".length()) ^ -" ".length());
    intConstants[1] = " ".length();
    intConstants[2] = " ".length() << " ".length();
    intConstants[3] = "   ".length();
    intConstants[4] = " ".length() << "   ".length();
  }
  
  private static String decryptDes(String paramString1, String paramString2)
  {
    try
    {
      // DES needs an 8-byte key, so only the first 8 bytes of the 16-byte MD5 digest are kept.
      SecretKeySpec localSecretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5").digest(paramString2.getBytes(StandardCharsets.UTF_8)), intConstants[4]), "DES");
      
      javax.crypto.Cipher localCipher = javax.crypto.Cipher.getInstance("DES");
      // Mode 2 is Cipher.DECRYPT_MODE, and the input is Base64 text decoded to UTF-8 bytes.
      localCipher.init(intConstants[2], localSecretKeySpec);
      return new String(localCipher.doFinal(Base64.getDecoder().decode(paramString1.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
    } catch (Exception localException) {
      // Any failure, such as bad Base64 or padding, is printed, and null is returned.
      localException.printStackTrace(); }
    return null;
  }
  
  private static String decryptBlowfish(String paramString1, String paramString2)
  {
    try
    {
      // Blowfish takes the full 16-byte MD5 digest as its key, so no truncation is needed.
      SecretKeySpec localSecretKeySpec = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(paramString2.getBytes(StandardCharsets.UTF_8)), "Blowfish");
      
      Cipher localCipher = Cipher.getInstance("Blowfish");
      localCipher.init(intConstants[2], localSecretKeySpec);
      return new String(localCipher.doFinal(Base64.getDecoder().decode(paramString1.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
    } catch (Exception localException) {
      localException.printStackTrace(); }
    return null;
  }
}
