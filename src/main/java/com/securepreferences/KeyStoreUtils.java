/*
 * Static helpers for two kinds of keys: an RSA key pair kept in the Android Keystore under an
 * alias, and AES keys that are either random or derived from a string. An AES key can be wrapped
 * with the keystore public key (encryptSecretKeyToBase64) and later unwrapped with the private key
 * (decryptSecretKeyFromBase64). That AES key then turns strings into Base64 ciphertext and back
 * with AES/CBC. Most helpers catch the exceptions of their crypto calls and return null or false,
 * while the two keystore getters and generateKeyPair throw.
 */
package com.securepreferences;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.util.Base64;
import android.util.Log;

import com.jalbebex.tls.Utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

class KeyStoreUtils {
    private static final boolean DEBUG_ENABLED = false;

    public static final String TAG = "SecureStorage";

    /**
     * Provider name used both for KeyStore lookups and for the RSA KeyPairGenerator, so pairs are
     * generated into, and read from, the same store.
     */
    private static final String KEYSTORE_PROVIDER_ANDROID_KEYSTORE = "AndroidKeyStore";
    public static final String TYPE_RSA = "RSA";
    public static final String SIGNATURE_SHA256_WITH_RSA = "SHA256withRSA";
    public static final String SIGNATURE_SHA512_WITH_RSA = "SHA512withRSA";
    public static final String TYPE_AES = "AES";

    /**
     * Derives a fixed AES key from a string. SHA-256 of the UTF-8 bytes always gives 32 bytes, so
     * any input, for example a 16-character id, yields a 256-bit key, and equal inputs yield equal
     * keys. A null deviceId throws NullPointerException, which is not caught, while a missing
     * algorithm or encoding returns null.
     */
    public static SecretKey buildSecretKey(String deviceId) {
        SecretKey result;
        try {
            byte[] key = deviceId.getBytes("UTF-8");
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            key = sha.digest(key);
            result = new SecretKeySpec(key, "AES");
        } catch (NoSuchAlgorithmException e) {
            Log.getStackTraceString(e);
            result = null;
        } catch (UnsupportedEncodingException e) {
            Log.getStackTraceString(e);
            result = null;
        }
        return result;
    }

    /**
     * Inverse of encryptToBase64: the key and the Utils.iv() bytes must be the same ones used to
     * encrypt. Base64 decoding runs outside the try, so malformed Base64 throws
     * IllegalArgumentException, whereas a wrong key, bad padding or an IV that is not 16 bytes
     * returns null.
     */
    public static String decryptFromBase64(SecretKey secretKey, String base64DataToDecrypt) {
        byte[] dataToDecrypt = Base64.decode(base64DataToDecrypt, Base64.DEFAULT);
        String result;
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(Utils.iv().getBytes()));
            result = new String((cipher.doFinal(dataToDecrypt)), "UTF-8");
        } catch (Exception e) {
            Log.getStackTraceString(e);
            result = null;
        }
        return result;
    }

    /**
     * Unwraps an AES key produced by encryptSecretKeyToBase64, using the private key matching that
     * public key; both sides use RSA/ECB/PKCS1Padding. A decryption failure, such as a key from
     * another pair, returns null, while malformed Base64 throws before the try.
     */
    public static SecretKey decryptSecretKeyFromBase64(PrivateKey privateKey, String base64DataToDecrypt) {
        SecretKey result = null;
        byte[] dataToDecrypt = Base64.decode(base64DataToDecrypt, Base64.DEFAULT);
        try {
            final Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            byte[] secretKey = cipher.doFinal(dataToDecrypt);
            result = new SecretKeySpec(secretKey, "AES");
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }
        return result;
    }

    /**
     * Removes the alias from the Android Keystore; every exception, including any raised for a
     * missing alias, is swallowed.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static void deleteKeyPair(String alias) {
        try {
            KeyStore keyStore = KeyStore.getInstance(KEYSTORE_PROVIDER_ANDROID_KEYSTORE);
            // load(null) initialises the Android Keystore, which needs no stream or password;
            // without it the entry calls throw KeyStoreException.
            keyStore.load(null);
            keyStore.deleteEntry(alias);
        } catch (KeyStoreException e) {
            Log.getStackTraceString(e);
        } catch (CertificateException e) {
            Log.getStackTraceString(e);
        } catch (NoSuchAlgorithmException e) {
            Log.getStackTraceString(e);
        } catch (IOException e) {
            Log.getStackTraceString(e);
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }
    }

    /**
     * True only when an entry can be read under the alias. Any keystore error also yields false,
     * so false does not prove that the alias is absent.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static boolean doesPrivateKeyExist(String alias) {
        boolean result = false;
        try {
            KeyStore keyStore = KeyStore.getInstance(KEYSTORE_PROVIDER_ANDROID_KEYSTORE);
            keyStore.load(null);
            KeyStore.Entry entry = keyStore.getEntry(alias, null);
            if (entry != null) {
                result = true;
            }

        } catch (KeyStoreException e) {
            Log.getStackTraceString(e);
        } catch (IOException e) {
            Log.getStackTraceString(e);
        } catch (NoSuchAlgorithmException e) {
            Log.getStackTraceString(e);
        } catch (CertificateException e) {
            Log.getStackTraceString(e);
        } catch (UnrecoverableEntryException e) {
            Log.getStackTraceString(e);
        }
        return result;
    }

    public static void dumpAllProviders() {
        Provider[] providers = Security.getProviders();
        for (Provider provider : providers) {
            String resultBuffer = "provider: " + provider.getName();
            for (Provider.Service service : provider.getServices()) {
                resultBuffer += "  algorithm: " + service.getAlgorithm();
            }
        }
    }

    /**
     * Wraps the AES key's raw bytes with RSA so the key can be stored as text. With PKCS#1 padding
     * the input may be at most the modulus size minus 11 bytes, for example 245 bytes for a
     * 2048-bit key, which a 32-byte AES key fits. Returns null on any failure.
     */
    public static String encryptSecretKeyToBase64(PublicKey publicKey, SecretKey secretKey) {
        String result;
        try {
            final Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            result = Base64.encodeToString(cipher.doFinal(secretKey.getEncoded()), Base64.DEFAULT);
        } catch (Exception e) {
            Log.getStackTraceString(e);
            result = null;
        }
        return result;
    }

    /**
     * Encrypts UTF-8 text with AES/CBC/PKCS5Padding and returns Base64.DEFAULT output, which
     * includes line breaks. Padding rounds up to the next 16-byte block: for example, 20 bytes of
     * text become 32 ciphertext bytes, or 44 Base64 characters plus a newline. decryptFromBase64
     * reads the IV from the same Utils.iv() call.
     */
    public static String encryptToBase64(SecretKey secretKey, String dataToEncrypt) {
        String result;
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(Utils.iv().getBytes()));
            byte[] encryptedBytes = cipher.doFinal(dataToEncrypt.getBytes("UTF-8"));
            result = Base64.encodeToString(encryptedBytes, Base64.DEFAULT);
        } catch (Exception e) {
            Log.getStackTraceString(e);
            result = null;
        }
        return result;
    }

    /**
     * Creates an RSA pair inside the Android Keystore under the alias. Its self-signed certificate
     * has subject CN=alias, OU=package name, serial 1, and is valid from now for 25 years. If
     * generation throws, the alias is deleted and generation is tried once more; a second failure
     * propagates to the caller.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static KeyPair generateKeyPair(Context context, String alias, int keySizeInBits)
            throws NoSuchProviderException, NoSuchAlgorithmException, InvalidAlgorithmParameterException {
        KeyPair result = null;
        Calendar start = new GregorianCalendar();
        Calendar end = new GregorianCalendar();
        end.add(Calendar.YEAR, 25);
        KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(context)
                .setAlias(alias)
                .setSubject(
                        new X500Principal(String.format("CN=%s, OU=%s", alias, context.getPackageName())))
                .setSerialNumber(BigInteger.ONE)
                .setStartDate(start.getTime())
                .setEndDate(end.getTime())
                .build();
        KeyPairGenerator keyGen = KeyPairGenerator.getInstance(TYPE_RSA, KEYSTORE_PROVIDER_ANDROID_KEYSTORE);
        keyGen.initialize(spec);
        try {
            result = keyGen.generateKeyPair();
        } catch (Exception e) {
            // drop the broken entry and try once more
            Log.getStackTraceString(e);
            deleteKeyPair(alias);
            result = keyGen.generateKeyPair();
        }
        return result;
    }

    /**
     * Generates a random AES key of the given size, normally 128, 192 or 256 bits; a size the
     * provider rejects returns null instead of throwing.
     */
    public static SecretKey generateSecretKey(int keySizeInBits) {
        SecretKey result;
        try {
            final SecureRandom secureRandom = new SecureRandom();
            KeyGenerator keyGen = KeyGenerator.getInstance(TYPE_AES);
            keyGen.init(keySizeInBits, secureRandom);
            result = keyGen.generateKey();
        } catch (Exception e) {
            Log.getStackTraceString(e);
            result = null;
        }
        return result;
    }

    /**
     * Returns the private key stored under the alias, or null when the alias is absent or has no
     * entry. If reading throws InvalidKeyException and isNeedRetry is true, the method calls
     * itself once with retry disabled, so recursion stops after one level. Any other exception is
     * rethrown, including the ClassCastException raised when the entry is not a private-key entry.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static PrivateKey getPrivateKey(String alias, boolean isNeedRetry)
            throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException,
            UnrecoverableEntryException {
        KeyStore keyStore = KeyStore.getInstance(KEYSTORE_PROVIDER_ANDROID_KEYSTORE);
        keyStore.load(null);

        if (!keyStore.containsAlias(alias)) {
            return null;
        }

        PrivateKey result = null;
        try {
            KeyStore.Entry entry = keyStore.getEntry(alias, null);
            if (entry != null) {
                result = ((KeyStore.PrivateKeyEntry) entry).getPrivateKey();
            }
        } catch (Exception e) {
            if (isNeedRetry) {
                if (e instanceof InvalidKeyException) {
                    Log.getStackTraceString(e);
                    result = getPrivateKey(alias, false);
                } else {
                    throw e;
                }
            } else {
                throw e;
            }
        }

        return result;
    }

    /**
     * Same lookup and single retry as getPrivateKey, but returns the public key taken from the
     * entry's certificate.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static PublicKey getPublicKey(String alias, boolean isNeedRetry)
            throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException,
            UnrecoverableEntryException {
        KeyStore keyStore = KeyStore.getInstance(KEYSTORE_PROVIDER_ANDROID_KEYSTORE);
        keyStore.load(null);

        if (!keyStore.containsAlias(alias)) {
            return null;
        }

        PublicKey result = null;
        try {
            KeyStore.Entry entry = keyStore.getEntry(alias, null);
            if (entry != null) {
                result = ((KeyStore.PrivateKeyEntry) entry).getCertificate().getPublicKey();
            }
        } catch (Exception e) {
            if (isNeedRetry) {
                if (e instanceof InvalidKeyException) {
                    Log.getStackTraceString(e);
                    result = getPublicKey(alias, false);
                } else {
                    throw e;
                }
            } else {
                throw e;
            }
        }

        return result;
    }

    public KeyStoreUtils() {}
}
