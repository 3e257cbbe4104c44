/*
 * Bundles a cipher transformation name with a key and IV string for SimpleCrypto. The constructor
 * copies each string and throws NullPointerException if any argument is null.
 */
package net.zalvovan.m.billing.pluto.network.crypto;

public class CipherOption {
    private String algorithm;
    private String key;
    private String iv;

    public CipherOption(String algorithm, String key, String iv) {
        this.algorithm = new String(algorithm);
        this.key = new String(key);
        this.iv = new String(iv);
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public String getKey() {
        return key;
    }

    public String getIV() {
        return iv;
    }
}
