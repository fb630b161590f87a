package com.calrizo.blinkhd.ui;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA helper: encrypts data with a public key handed over as Base64 (X.509 encoded), so that only
 * the holder of the private key can read it.
 */
public class RSAUtils {

    private static final String RSA = "RSA";
    /**
     * With PKCS#1 v1.5 padding the data may be at most the key size in bytes minus 11. For a
     * 2048-bit key that is 245 bytes; doFinal throws on more.
     */
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    /**
     * @param publicKey Base64 of the X.509 encoded RSA public key
     * @param data      the bytes to encrypt
     * @return the encrypted bytes as Base64 (no line wraps)
     */
    public static String encryptRSA(String publicKey, byte[] data) throws Exception {
        byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
        PublicKey key = KeyFactory.getInstance(RSA).generatePublic(new X509EncodedKeySpec(keyBytes));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // The output is as long as the key: 256 bytes, or 344 Base64 characters, for a 2048-bit
        // key.
        return Base64.encodeToString(cipher.doFinal(data), Base64.NO_WRAP);
    }
}
