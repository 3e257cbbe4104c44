package net.zalvovan.m.billing.raven.helper;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class SimpleCrypto {

	// DES (ECB, PKCS5) of the text with the 8-byte key, as Base64
	public static String DESEncrypt(String key, String cleartext) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("UTF-8"))));
		return android.util.Base64.encodeToString(cipher.doFinal(cleartext.getBytes("UTF-8")), android.util.Base64.NO_WRAP);
	}
}
