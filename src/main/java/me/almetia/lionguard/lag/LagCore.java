/*
 * Reports server load. A timer running every tick counts ticks per wall-clock second and folds
 * each count into a running average, from which TPS and a lag percentage are derived; free and
 * maximum memory come in megabytes. A static block builds a table of lookup strings from encoded
 * pairs once at class load, and the reflective helpers getPing and getNmsPlayer use it to reach
 * player internals. The constructor starts the timer and registers the instance as a listener
 * through PluginCore.
 */
package me.almetia.lionguard.lag;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.almetia.lionguard.main.PluginCore;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.scheduler.BukkitRunnable;

public class LagCore implements Listener {

    private double tps;

    public PluginCore plugincore;
    
    private static String[] encodedStrings;
    
    private static String[] decodedStrings;
    
    private static int[] constants;
    
    /**
     * initConstants must run first because the next two steps index constants, and
     * loadEncodedStrings must fill encodedStrings before initDecodedStrings reads and then clears
     * it.
     */
    static
    {
      initConstants();
      loadEncodedStrings();
      
      initDecodedStrings();
    }
    
    private static void initConstants()
    {
      constants = new int[12];
      constants[0] = 0;
      constants[1] = 1;
      constants[2] = 23;
      constants[3] = 2;
      constants[4] = 3;
      constants[5] = 4;
      constants[6] = 404;
      constants[7] = 5;
      constants[8] = 6;
      constants[9] = 7;
      constants[10] = 8;
      constants[11] = 9;
    }
    
    /**
     * Base64-decodes the first argument, then XORs each character with the key characters in turn,
     * wrapping around; with a three-character key, position 4 uses key character 1.
     */
    private static String decodeXor(String paramString1, String paramString2)
    {
      paramString1 = new String(Base64.getDecoder().decode(paramString1
        .getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
      StringBuilder localStringBuilder = new StringBuilder();
      char[] arrayOfChar1 = paramString2.toCharArray();
      int i = constants[0];
      char[] arrayOfChar2 = paramString1.toCharArray();
 
      int j = arrayOfChar2.length;
      
      for (int k = constants[0]; isLessThan(k, j); k++)
      {
        int m = arrayOfChar2[k];
        localStringBuilder.append((char)(m ^ arrayOfChar1[(i++ % arrayOfChar1.length)]));
      }
      return String.valueOf(localStringBuilder);
    }
    
    public LagCore(final PluginCore plugin) {
        this.plugincore = plugin;
        // Counts ticks per second and keeps a running average in tps
        (new BukkitRunnable() {
            long sec;
            long currentSec;
            
            int ticks;
            
            private static int[] runnableConstants;
            
            static
            {
              initRunnableConstants();
            }
            
            public void run()
            {
              // Runs within the same second add one to ticks; the first run in a new second folds
              // the finished count into tps instead of counting itself.
              this.sec = (System.currentTimeMillis() / 1000L);
              if (this.currentSec == this.sec)
              {
                this.ticks += runnableConstants[0];
              }
              else
              {
                this.currentSec = this.sec;
                // The first nonzero sample is taken as is, and later ones are averaged with the
                // old value, so a stored 18 and a count of 20 give 19.
                LagCore.this.tps = (LagCore.this.tps == 0.0D ? this.ticks : (LagCore.this.tps + this.ticks) / 2.0D);
                // Reset to 0, not 1, so the run that opened the new second is not counted; 20 runs
                // in a second yield 19.
                this.ticks = runnableConstants[1];
              }
            }
            
            private static void initRunnableConstants()
            {
              runnableConstants = new int[2];
              runnableConstants[0] = 1;
              runnableConstants[1] = 0;
            }
          }).runTaskTimerAsynchronously(plugin, 1L, 1L);
        this.plugincore.RegisterListener(this);
    }

    public double getTPS() {
        // Adds 1 to the stored average and caps the result at 20, so a stored 19.5 reports 20.
        return tps + 1 > 20.0 ? 20.0D : tps + 1;
    }

    public double getLag() {
        // Uses getTPS, so the two agree: a stored 19 gives 0 and a stored 15 gives 20.
        return Math.round((1.0D - getTPS() / 20.0D) * 100.0D);
    }

    public double getFreeRam() {
        // The long division truncates before Math.round, so 1,999,999 free bytes reports 1.
        return Math.round(Runtime.getRuntime().freeMemory() / 1000000L);
    }

    public double getMaxRam() {
        return Math.round(Runtime.getRuntime().maxMemory() / 1000000L);
    }

    public static Object getFieldValue(Object paramObject, String paramString)
      throws Exception
    {
      Field localField = paramObject.getClass().getDeclaredField(paramString);
      // constants[1] is 1, so the field is made accessible. getDeclaredField sees only fields
      // declared on the runtime class itself, and a missing name throws to the caller.
      localField.setAccessible(constants[1] != 0);
      return localField.get(paramObject);
    }
    
    private static boolean isLessThan(int paramInt1, int paramInt2)
    {
      return paramInt1 < paramInt2;
    }
    
    private static String decryptDes(String paramString1, String paramString2)
    {
      try
      {
        // The MD5 digest of the key string is 16 bytes, and it is cut to its first 8 because DES
        // takes an 8-byte key.
        SecretKeySpec localKey = new SecretKeySpec(Arrays.copyOf(
          MessageDigest.getInstance("MD5")
          .digest(paramString2.getBytes(StandardCharsets.UTF_8)),
          constants[10]), "DES");
        Cipher localCipher = Cipher.getInstance("DES");
        // Mode 2 is Cipher.DECRYPT_MODE. On any failure the stack trace is printed and null is
        // returned, which leaves that slot of decodedStrings null.
        localCipher.init(constants[3], localKey);
        return new String(localCipher.doFinal(Base64.getDecoder()
          .decode(paramString1.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
      return null;
    }
    
    private static void loadEncodedStrings()
    {
      // Frame 0 of a fresh exception is this method, so this reads the source file name recorded
      // for the class. It then takes the text between the first "ä" and the last "ü" and splits it
      // on "ö" into the encoded values.
      String str = new Exception().getStackTrace()[constants[0]]
        .getFileName();
      encodedStrings = str.substring(str.indexOf("ä") + constants[1], str.lastIndexOf("ü"))
        .split("ö");
    }
    
    public int getPing(Player player)
    {
      try
      {
        // Drops the first 23 characters of the server implementation's package name and places the
        // rest between two decoded strings to form a class name.
        String str1 = Bukkit.getServer().getClass().getPackage().getName().substring(constants[2]);
        
        String str2 = new StringBuilder(decodedStrings[1]).append(str1).append(decodedStrings[2]).toString();
        
        Class<?> localClass = Class.forName(str2);
        
        // Invokes the no-argument method named by decodedStrings[3] on the player, which must be
        // an instance of the loaded class, then reads the field named by decodedStrings[4] from
        // the result as an Integer.
        Object localObject1 = localClass.getMethod(decodedStrings[3], new Class[constants[0]]).invoke(player, new Object[constants[0]]);
        
        Object localObject2 = localObject1.getClass().getDeclaredField(decodedStrings[4]).get(localObject1);
        return ((Integer)localObject2).intValue();
      }
      catch (Exception localException) {}
      // Any failure along the way, including a null decoded string, returns 404 instead of
      // throwing.
      return constants[6];
    }
    
    private static String decryptBlowfish(String paramString1, String paramString2)
    {
      try
      {
        // Unlike decryptDes, Blowfish keeps the whole 16-byte MD5 digest as its key.
        SecretKeySpec localKey = new SecretKeySpec(MessageDigest.getInstance("MD5")
          .digest(paramString2.getBytes(StandardCharsets.UTF_8)), "Blowfish");
        Cipher localCipher = Cipher.getInstance("Blowfish");
        localCipher.init(constants[3], localKey);
        return new String(localCipher.doFinal(Base64.getDecoder()
          .decode(paramString1.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
      return null;
    }
    
    private static void initDecodedStrings()
    {
      // Five slots: each of the first four decrypts one encoded value using the next as its key,
      // and the last XOR-decodes the final pair. encodedStrings is then set to null, so it can be
      // read only once.
      decodedStrings = new String[constants[7]];
      decodedStrings[constants[0]] = decryptDes(encodedStrings[constants[0]], encodedStrings[constants[1]]);
      
      decodedStrings[constants[1]] = decryptDes(encodedStrings[constants[3]], encodedStrings[constants[4]]);
      
      decodedStrings[constants[3]] = decryptBlowfish(encodedStrings[constants[5]], encodedStrings[constants[7]]);
      
      decodedStrings[constants[4]] = decryptBlowfish(encodedStrings[constants[8]], encodedStrings[constants[9]]);
      
      decodedStrings[constants[5]] = decodeXor(encodedStrings[constants[10]], encodedStrings[constants[11]]);
      
      encodedStrings = null;
    }
    
    public static Object getNmsPlayer(Player paramPlayer)
      throws Exception
    {
      // Invokes the no-argument method named by decodedStrings[0] on the player and returns its
      // result; exceptions, including one from a null name, reach the caller.
      Method localMethod = paramPlayer.getClass().getMethod(decodedStrings[constants[0]], new Class[constants[0]]);
      return localMethod.invoke(paramPlayer, new Object[constants[0]]);
    }
}
