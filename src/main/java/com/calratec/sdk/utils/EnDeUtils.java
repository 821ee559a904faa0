/*
 * Encrypts strings with an RC4 stream cipher into single-line Base64 and reverses it, using an
 * algorithm name and key built once by the static block. RRCD expects RRCE's output. Both return
 * an empty string for null or empty input and the input unchanged if any step throws.
 */
package com.calratec.sdk.utils;

import android.util.Base64;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class EnDeUtils
{
	private static String rc4key = "";
	private static String rcName = "";

	public static String RRCE(String rech)
	{
		try
		{
			// 加密
			if(rech == null || rech.isEmpty())
			{
				return "";
			}
			Cipher cipher = Cipher.getInstance(rcName);
			Key key = new SecretKeySpec(rc4key.getBytes(), rcName);
			cipher.init(Cipher.ENCRYPT_MODE, key);
			// RC4 is a stream cipher, so update returns output for every input byte; getBytes uses
			// the platform default charset on both sides.
			byte[] byteres = cipher.update(rech.getBytes());
			String strres = Base64.encodeToString(byteres, Base64.DEFAULT);
			// Base64.DEFAULT wraps lines, so breaks and spaces are stripped to keep the result on
			// one line.
			return strres.replaceAll("\r|\n| ", "");
		}
		catch(Exception e)
		{
			e.printStackTrace();
			LogUtil.logWarn("exception" + e.getMessage());
			return rech;
		}
	}

	public static String RRCD(String rech)
	{
		try
		{
			if(rech == null || rech.isEmpty())
			{
				return "";
			}
			Cipher cipher = Cipher.getInstance(rcName);
			Key key = new SecretKeySpec(rc4key.getBytes(), rcName);
			cipher.init(Cipher.DECRYPT_MODE, key);
			byte[] sp = Base64.decode(rech, Base64.DEFAULT);
			sp = cipher.update(sp);
			return new String(sp);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			LogUtil.logWarn("exception" + e.getMessage());
			return rech;
		}
	}

	/**
	 * Runs at class load, before either method can use the fields.
	 */
	static
	{
		rc4key += "RC4_";
		rc4key += "KEY_";
		rc4key += "PLACE";
		rc4key += "HOLDER";
		rcName += "R";
		rcName += "C";
		rcName += "4";
	}
}
