/*
 * Encrypts and decrypts strings with an AES key, using the transformation, key and IV held in a
 * CipherOption. The public methods turn the key text into bytes with CryptoUtil.hex2Bytes, convert
 * the text and ciphertext, and delegate to the byte-level methods. Those methods build a new key
 * spec, cipher and IV on every call.
 */
package net.zalvovan.m.billing.pluto.network.crypto;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SimpleCrypto {
    public static String encrypt(String cleartext, CipherOption option) throws Exception {

        String key = option.getKey();
        byte[] rawKey = CryptoUtil.hex2Bytes(key);
        // getBytes uses the platform default charset, and decrypt rebuilds the text with it, so
        // text round-trips only when both sides share that charset.
        byte[] result = encrypt(rawKey, cleartext.getBytes(), option);
        return CryptoUtil.bytes2Hex(result);
    }

    public static String decrypt(String encrypted, CipherOption option) throws Exception {

        String key = option.getKey();
        byte[] rawKey = CryptoUtil.hex2Bytes(key);
        byte[] enc = CryptoUtil.hex2Bytes(encrypted);
        byte[] result = decrypt(rawKey, enc, option);
        return new String(result);
    }

    protected static byte[] encrypt(byte[] raw, byte[] clear, CipherOption option) throws Exception {

        // AES accepts only 16-, 24- or 32-byte keys; any other length makes cipher.init throw
        // InvalidKeyException.
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        String algorithm = option.getAlgorithm();
        Cipher cipher = Cipher.getInstance(algorithm);
        String ivHex = option.getIV();
        byte[] iv = CryptoUtil.hex2Bytes(ivHex);
        // The transformation must accept an IV. With AES/CBC/PKCS5Padding, for example, the IV
        // must be 16 bytes, and 5 bytes of cleartext encrypt to one 16-byte block.
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(clear);
        return encrypted;
    }

    protected static byte[] decrypt(byte[] raw, byte[] encrypted, CipherOption option) throws Exception {

        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        String algorithm = option.getAlgorithm();
        Cipher cipher = Cipher.getInstance(algorithm);
        String ivHex = option.getIV();
        byte[] iv = CryptoUtil.hex2Bytes(ivHex);
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(iv));
        byte[] decrypted = cipher.doFinal(encrypted);
        return decrypted;
    }
}
