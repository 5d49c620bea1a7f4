/*
 * Base class for checks: each check is a Bukkit listener with a name, an enabled flag, per-type
 * setting maps and a link to the plugin core. setEnabled ties the flag to listener registration,
 * and the typed getters read straight from the plugin config. At class load, the static block
 * builds constants, splits this class's source file name into four encoded fields, and decrypts
 * two config key names. The setback queries then read those keys under the check's lower-cased
 * section.
 */
package me.almetia.lionguard.checks;

import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.ProtocolManager;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.almetia.lionguard.main.PluginCore;

import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;

public class Check	implements Listener
{
	private static String[]	payloads;
	private ProtocolManager	protocolManager;
	private static String[]	settingKeys;
	private String				name;
	/**
	 * constants[0] is 1, so every check starts enabled. The static block has already run by the
	 * time this instance initializer reads it.
	 */
	private boolean			enabled	= constants[0] != 0;
	private PluginCore		core;
	private Map<String, String>		strings;
	private Map<String, Integer>	integers;
	private Map<String, Double>	doubles;
	private Map<String, Boolean>	booleans;

	private static int[]		constants;

	private static void initConstants()
	{
		constants = new int[5];
		constants[0] = 1;
		// This evaluates to 0 (12 ANDed with the complement of 14). It is the index for the
		// DES-decrypted key and for the stack frame.
		constants[1] = 3 << (1 << 1) & ((3 << (1 << 1)) ^ ~(1 << 1));
		constants[2] = 2;
		constants[3] = (3);
		constants[4] = 1 << 3;
	}

	public void onEnable()
	{
	}

	public void onDisable()
	{
	}

	public void onPluginMessage()
	{
	}

	public Check(String name, PluginCore core)
	{
		this.name = name;
		this.core = core;
		this.protocolManager = ProtocolLibrary.getProtocolManager();
		this.strings = new HashMap<>();
		this.integers = new HashMap<>();
		this.doubles = new HashMap<>();
		this.booleans = new HashMap<>();
		// onEnable runs only here. setEnabled(true) does not call it again.
		this.onEnable();
	}

	public String getName()
	{
		return this.name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public boolean isEnabled()
	{
		return this.enabled;
	}

	/**
	 * Registers the listener only on a false-to-true change, and unregisters and calls onDisable
	 * only on true-to-false. A fresh check starts enabled, so calling setEnabled(true) on it
	 * registers nothing.
	 */
	public void setEnabled(boolean enable)
	{
		if(enable)
		{
			if(!isEnabled())
			{
				this.core.RegisterListener(this);
			}
		}
		else if(isEnabled())
		{
			HandlerList.unregisterAll(this);
			this.onDisable();
		}

		this.enabled = enable;
	}

	public PluginCore getCore()
	{
		return this.core;
	}

	public void setCore(PluginCore core)
	{
		this.core = core;
	}

	public void addString(String key, String value)
	{
		this.strings.put(key, value);
	}

	public void addInteger(String key, int value)
	{
		this.integers.put(key, value);
	}

	public void addDouble(String key, double value)
	{
		this.doubles.put(key, value);
	}

	public void addBoolean(String key, boolean value)
	{
		this.booleans.put(key, value);
	}

	public String getString(String key)
	{
		// Reads from the plugin config, not from the map that addString fills; the other three
		// getters behave the same way.
		return PluginCore.pl.getConfig().getString(key);
	}

	public int getInteger(String key)
	{
		return PluginCore.pl.getConfig().getInt(key);
	}

	public double getDouble(String key)
	{
		return PluginCore.pl.getConfig().getDouble(key);
	}

	public boolean getBoolean(String key)
	{
		return PluginCore.pl.getConfig().getBoolean(key);
	}

	public HashMap<String, String> getStrings()
	{
		return (HashMap) this.strings;
	}

	public HashMap<String, Integer> getIntegers()
	{
		return (HashMap) this.integers;
	}

	public HashMap<String, Double> getDoubles()
	{
		return (HashMap) this.doubles;
	}

	public HashMap<String, Boolean> getBooleans()
	{
		return (HashMap) this.booleans;
	}

	public void clearStrings()
	{
		this.strings.clear();
	}

	public void clearIntegers()
	{
		this.integers.clear();
	}

	public void clearDoubles()
	{
		this.doubles.clear();
	}

	public void clearBooleans()
	{
		this.booleans.clear();
	}

	public static boolean canSetbackCheck(String name)
	{
		// Uses settingKeys[1], the AES-decrypted key, whereas canSetback uses settingKeys[0].
		return PluginCore.pl.getConfig().getConfigurationSection(name.toLowerCase()).getBoolean(settingKeys[constants[0]]);
	}

	public boolean canSetback()
	{
		return PluginCore.pl.getConfig().getConfigurationSection(this.getName().toLowerCase()).getBoolean(settingKeys[constants[1]]);
	}

	private static void initStrings()
	{
		settingKeys = new String[constants[2]];
		// Payload 0 is the DES cipher text with payload 1 as its password, and payloads 2 and 3
		// are the AES pair. The payload array is then cleared.
		settingKeys[constants[1]] = decryptDes(payloads[constants[1]], payloads[constants[0]]);
		settingKeys[constants[0]] = decryptAes(payloads[constants[2]], payloads[constants[3]]);
		payloads = null;
	}

	// The encrypted keys are embedded in this class's source file name between marker characters.
	private static void loadPayloads()
	{
		// Frame 0 of a new stack trace is this method, so the file name is this class's own. The
		// text between the first and last markers is split on the middle marker.
		String fileName = new Exception().getStackTrace()[constants[1]].getFileName();
		payloads = fileName.substring(fileName.indexOf("\u00e4") + constants[0], fileName.lastIndexOf("\u00fc"))
				.split("\u00f6");
	}
	
	static
	{
		// The order is required: payload indexes come from constants, and decryption needs the
		// payloads already loaded.
		initConstants();
		loadPayloads();
		initStrings();
	}

	private static String decryptDes(String strToDecrypt, String password)
	{
		try
		{
			// The MD5 digest is cut to 8 bytes, the DES key length. Mode 2 passed to init is
			// Cipher.DECRYPT_MODE.
			byte[] key = Arrays.copyOf(MessageDigest.getInstance("MD5").digest(password.getBytes(StandardCharsets.UTF_8)), constants[4]);
			SecretKeySpec secret = new SecretKeySpec(key, "DES");
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(constants[2], secret);
			return new String(cipher.doFinal(Base64.getDecoder().decode(strToDecrypt.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		}
		catch(Exception e)
		{
			// Any failure, such as bad Base64 or padding, is printed and returns null, which
			// leaves that setting key null.
			e.printStackTrace();
			return null;
		}
	}
	
	private static String decryptAes(String strToDecrypt, String password)
	{
		try
		{
			// The 32-byte SHA-256 digest is used directly as an AES-256 key.
			SecretKeySpec secret = new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8)),
					"AES");
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(constants[2], secret);
			return new String(cipher.doFinal(Base64.getDecoder().decode(strToDecrypt.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
}
