package net.zalvovan;

import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import android.util.Base64;

/**
 * 서버에서 받은 키로 암호화/복호화 (RC4 40bit, AES 128 CBC). 암호문은 Base64
 */
public class Cipher
{
	private static final String TAG = "Cipher";
	
	private CipherType cipherType;
	private String secretKey;
	private String aesInitVec;
	
	public Cipher(CipherType cipherType, String secretKey, String aesInitVec)
	{
		this.cipherType = cipherType;
		this.secretKey = secretKey;
		this.aesInitVec = aesInitVec;
	}
	
	public String getSecretKey()
	{
		return secretKey;
	}
	
	public String getAESInitialVector()
	{
		return aesInitVec;
	}
	
	private byte[] doFinal(int mode, byte[] input) throws Exception
	{
		javax.crypto.Cipher cipher;
		
		if (cipherType == CipherType.AES_128_CBC)
		{
			cipher = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(mode, new SecretKeySpec(secretKey.getBytes("UTF-8"), "AES"), new IvParameterSpec(aesInitVec.getBytes("UTF-8")));
		}
		else
		{
			cipher = javax.crypto.Cipher.getInstance("RC4");
			cipher.init(mode, new SecretKeySpec(secretKey.getBytes("UTF-8"), "RC4"));
		}
		
		return cipher.doFinal(input);
	}
	
	public String encrypt(String text)
	{
		try
		{
			return Base64.encodeToString(doFinal(javax.crypto.Cipher.ENCRYPT_MODE, text.getBytes("UTF-8")), Base64.NO_WRAP);
		}
		catch (Exception e)
		{
			Log.e(TAG, "encrypt fail : " + e);
			return null;
		}
	}
	
	public String decrypt(String text)
	{
		try
		{
			return new String(doFinal(javax.crypto.Cipher.DECRYPT_MODE, Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
		}
		catch (Exception e)
		{
			Log.e(TAG, "decrypt fail : " + e);
			return null;
		}
	}
}
