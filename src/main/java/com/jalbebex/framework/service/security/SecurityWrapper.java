package com.jalbebex.framework.service.security;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Log;

import java.nio.ByteBuffer;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * Wraps and unwraps SecurityService's data keys with an AES key that never leaves the Android
 * key store, so the keys saved in preferences are unreadable without this device's key store.
 * The wrapped form is the 12-byte GCM IV followed by the cipher text.
 */
public class SecurityWrapper {

    private static final String TAG = "SecurityWrapper";
    private static final String ANDROID_KEY_STORE = "AndroidKeyStore";
    private static final String WRAP_KEY_ALIAS = "HubbleSDKWrapKey";
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int IV_LENGTH = 12;
    private static final int TAG_LENGTH_BITS = 128;

    private static SecurityWrapper sInstance;

    private SecurityWrapper() {
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized SecurityWrapper getsInstance() {
        if (sInstance == null) {
            sInstance = new SecurityWrapper();
        }
        return sInstance;
    }

    /**
     * @return the wrapped bytes, or null when the key store cannot wrap them
     */
    public byte[] encrypt(byte[] plain) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // No IV is passed in, so the cipher makes a fresh one on every call; reusing an IV
            // with the same GCM key would expose the data.
            cipher.init(Cipher.ENCRYPT_MODE, getOrCreateKey());
            byte[] iv = cipher.getIV();
            byte[] encrypted = cipher.doFinal(plain);
            // The layout is IV then cipher text with its 16-byte tag; for example, a 32-byte key
            // wraps to 12 + 32 + 16 = 60 bytes.
            return ByteBuffer.allocate(iv.length + encrypted.length).put(iv).put(encrypted).array();
        } catch (Exception e) {
            Log.e(TAG, "wrap failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * @throws Exception when the bytes were not wrapped by this device's key
     */
    public byte[] decrypt(byte[] wrapped) throws Exception {
        KeyStore keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
        // The Android key store must be loaded before keys can be read from it.
        keyStore.load(null);
        SecretKey key = (SecretKey) keyStore.getKey(WRAP_KEY_ALIAS, null);
        // A missing key means nothing wrapped earlier can be recovered, so this throws instead of
        // creating one.
        if (key == null) {
            throw new IllegalStateException("no wrap key");
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(TAG_LENGTH_BITS, wrapped, 0, IV_LENGTH));
        // doFinal checks the GCM tag and throws if the bytes were altered or wrapped under another
        // key.
        return cipher.doFinal(wrapped, IV_LENGTH, wrapped.length - IV_LENGTH);
    }

    private SecretKey getOrCreateKey() throws Exception {
        KeyStore keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
        keyStore.load(null);
        SecretKey key = (SecretKey) keyStore.getKey(WRAP_KEY_ALIAS, null);
        if (key != null) {
            return key;
        }
        KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEY_STORE);
        // One alias holds the single key for every wrap; replacing it would leave all stored wraps
        // unreadable.
        generator.init(new KeyGenParameterSpec.Builder(WRAP_KEY_ALIAS,
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .build());
        return generator.generateKey();
    }
}
