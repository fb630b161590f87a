/*
 * Encrypts and decrypts strings with AES in CBC mode under a 256-bit key per alias, and offers a
 * root check based on build tags and known su paths. Both cipher methods start with
 * getKeyForAlias. It either creates and stores a new random key, or loads the stored one through
 * SDKSharedPreferenceHelper. On newer Android versions it wraps and unwraps that key with
 * SecurityWrapper, and it caches loaded keys in decryptKeyMap. Ciphertext is carried as Base64
 * ciphertext and Base64 IV joined by a dollar sign, so encryptData's output is what decryptData
 * expects under the same alias.
 */
package com.jalbebex.framework.service.security;

import android.content.Context;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import com.jalbebex.framework.common.exception.SecuritySessionExpireException;
import com.jalbebex.framework.common.util.SDKSharedPreferenceHelper;

import java.io.File;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SecurityService {

	private Context mContext;

	public enum CipherMethod {
		AES_KEY_ALGORITHM
	}
	/**
	 * Appended to an alias to form the key of a preference flag that records whether the stored
	 * key was wrapped; for example, alias "k" gives "kdecryption_required".
	 */
	private static final String DECRYPTION_REQUIRED = "decryption_required";

	private static final String TAG = "SecurityService";

	/**
	 * In-memory cache of raw key bytes per alias, filled only by the load path of getKeyForAlias;
	 * null or empty entries are skipped on lookup.
	 */
	private HashMap<String, byte[]> decryptKeyMap = new HashMap<String, byte[]>();

	public String decryptData(String cipherText, CipherMethod method, String alias) throws NoSuchAlgorithmException, IllegalBlockSizeException, InvalidKeyException, SecuritySessionExpireException {
		byte[] encodedKey = getKeyForAlias(alias);
		// A null or empty key means the key could not be created or unwrapped, and it is reported
		// with code 256.
		if(null == encodedKey|| encodedKey.length == 0){
			throw new SecuritySessionExpireException(256,"failed to encrypt/decrypt key");
		}
		switch (method) {

		case AES_KEY_ALGORITHM:
			Cipher ciphered;
			try {
				ciphered = Cipher.getInstance("AES/CBC/PKCS5Padding");

				SecretKeySpec specKey = new SecretKeySpec(encodedKey, "AES");
				// data is stored as "<ciphertext>$<iv>"
				String [] bulkOfData	= cipherText.split("\\$");	

				// Index 1 holds the IV and index 0 the ciphertext; input without a "$" gives a
				// one-element array, and reading [1] throws ArrayIndexOutOfBoundsException.
				byte [] iv	= Base64.decode(bulkOfData[1], Base64.DEFAULT);
				byte [] ct	= Base64.decode(bulkOfData[0], Base64.DEFAULT);

				ciphered.init(Cipher.DECRYPT_MODE, specKey, new IvParameterSpec(iv));
				byte[] value = ciphered.doFinal(ct);
				// Uses the platform default charset, the same one that getBytes uses in
				// encryptData.
				return new String(value);
			}catch (NoSuchPaddingException e) {
				e.printStackTrace();
			} catch (BadPaddingException e) {
				e.printStackTrace();
			} 
			catch (InvalidAlgorithmParameterException e) {
				e.printStackTrace();
			} 
			// Reached only after a padding or IV exception has been caught and printed; control
			// then falls through to the final return null.
			break;

		default:
			throw new NoSuchAlgorithmException("Decryption algorithm is not supported");
		}

		return null;
	}

	/**
	 * Removes the stored string and the cached copy in decryptKeyMap; the flag entry remains.
	 */
	public boolean deleteKeyForAlias(String alias) {
		SDKSharedPreferenceHelper.getInstance().putString(alias, null);
		decryptKeyMap.remove(alias);
		return true;
	}

	public String encryptData(String plainText, CipherMethod method, String alias) throws NoSuchAlgorithmException, InvalidKeyException, IllegalBlockSizeException, SecuritySessionExpireException {
		byte[] encodedKey = getKeyForAlias(alias);
		if(null == encodedKey  || encodedKey.length == 0){
			throw new SecuritySessionExpireException(256,"failed to encrypt/decrypt key");
		}
		switch (method) {

		case AES_KEY_ALGORITHM:
			String base64EncodedDataStr = null;
			byte[] encryptedData = null;
			try {
				SecretKeySpec specKey = new SecretKeySpec(encodedKey, "AES");
				Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
				// No IV is passed, so the cipher picks a random one; getIV below reads it so it
				// can be stored next to the ciphertext.
				cipher.init(Cipher.ENCRYPT_MODE, specKey);
				if(null != plainText) {
					encryptedData = cipher.doFinal(plainText.getBytes());
				}

				String ivBase64EncodeString = Base64.encodeToString(cipher.getIV(), Base64.DEFAULT);

				String encodedDataHolder =Base64.encodeToString(encryptedData, Base64.DEFAULT);
				// Produces "<ciphertext>$<iv>", both Base64, which is the layout decryptData
				// splits on "$".
				base64EncodedDataStr = encodedDataHolder +"$"+ivBase64EncodeString;
			} catch (NoSuchPaddingException e) {
				e.printStackTrace();
			} catch (BadPaddingException e) {
				e.printStackTrace();
			}
			return base64EncodedDataStr;

		default:
			throw new NoSuchAlgorithmException("Encryption algorithm is not supported");
		}
	}

	public byte[] getKeyForAlias(String alias) {
		if(SDKSharedPreferenceHelper.getInstance().getString(alias, null) == null) {
			byte[] encodedKey = null;
			
			SecureRandom random = new SecureRandom();
			// 32 random bytes make an AES-256 key.
			encodedKey = random.generateSeed(32);

			// Above API 22 the key is wrapped by SecurityWrapper before it is stored and the flag
			// is set to true; older versions store the raw key in Base64 with the flag set to
			// false.
			if(Build.VERSION.SDK_INT > 22) {
				byte [] encodedRequiredToStore = SecurityWrapper.getsInstance().encrypt(encodedKey);
				// If wrapping yields nothing, nothing is stored and null is returned, so a later
				// call tries to generate a key again.
				if(null == encodedRequiredToStore || encodedRequiredToStore.length == 0) {
					return null;
				}
				String toSaveInSharedPref =  Base64.encodeToString(encodedRequiredToStore, Base64.DEFAULT);
				SDKSharedPreferenceHelper.getInstance().putString(alias, toSaveInSharedPref);
				SDKSharedPreferenceHelper.getInstance().putBoolean(alias + DECRYPTION_REQUIRED, true);
			} else {
				String toSaveInSharedPref =  Base64.encodeToString(encodedKey, Base64.DEFAULT);
				SDKSharedPreferenceHelper.getInstance().putString(alias, toSaveInSharedPref);
				SDKSharedPreferenceHelper.getInstance().putBoolean(alias + DECRYPTION_REQUIRED, false);
			}
			// The new key is returned without being cached; the next call decodes the stored copy
			// and, on newer versions, unwraps it.
			return encodedKey;
		} 
		else {
			// Counts as a cache hit only for a non-empty entry, so a null cached after a failed
			// unwrap leads to another unwrap attempt.
			if((decryptKeyMap.containsKey(alias))&&(null != decryptKeyMap.get(alias)) && (decryptKeyMap.get(alias).length>0)){
				return decryptKeyMap.get(alias);
			}

			byte[] encodedKey = Base64.decode(SDKSharedPreferenceHelper.getInstance().getString(alias, null), Base64.DEFAULT);
			// A missing flag defaults to true, so a stored key is treated as wrapped unless
			// recorded otherwise.
			boolean decryptionRequired = SDKSharedPreferenceHelper.getInstance().getBoolean(alias + DECRYPTION_REQUIRED, true);
			byte[] encodedRequiredToStore;
			// On API 22 or lower with the flag false, the decoded bytes are the key itself and are
			// cached as they are.
			if((Build.VERSION.SDK_INT <= 22 )&& (!decryptionRequired)) {
				decryptKeyMap.put(alias, encodedKey);
				return encodedKey;
			}

			try {
				encodedRequiredToStore = SecurityWrapper.getsInstance().decrypt(encodedKey);
			} catch (Exception e) {
				Log.getStackTraceString(e);
				// On API 22 or lower the stored string is cleared and the flag set to false, so a
				// later call can generate a new key; on newer versions the stored value is kept.
				if(Build.VERSION.SDK_INT <= 22 ) {
					
					/**
					 * Clear the old saved key as its decryption failed
					 */
					SDKSharedPreferenceHelper.getInstance().putString(alias, null);
					SDKSharedPreferenceHelper.getInstance().putBoolean(alias + DECRYPTION_REQUIRED, false);
				}
				return null;
			}
			// A null unwrap result gets the same clearing on old versions, and on every version
			// that null is still cached and returned.
			if((encodedRequiredToStore == null)&&(Build.VERSION.SDK_INT <= 22 )) {
				SDKSharedPreferenceHelper.getInstance().putString(alias, null);
				SDKSharedPreferenceHelper.getInstance().putBoolean(alias + DECRYPTION_REQUIRED, false);
			}
			decryptKeyMap.put(alias, encodedRequiredToStore);
			return encodedRequiredToStore;
		}
	}

	public void enableSecurityLogging(String Path)
	{
	}

	public String[] getTrustedCACertificates() {
		return new String[10];
	}

	public void initSecurityContext(Context context) {
		mContext = context;
	}

	/**
	 * Check if popular routes exists on the phone which qualifies the phone if rooted. 
	 * @return true if it detects the phone is rooted else false.
	 */
	public boolean isPhoneRooted() {
		//get from build info
		String buildTags = android.os.Build.TAGS;
		// A build signed with test keys counts as rooted without any file-system check.
		if (buildTags != null && buildTags.contains("test-keys")) {

			return true;
		}
		//check if Superuser.apk or a common su binary is present
		String [] popularRoutes = new String[]{"/system/app/Superuser.apk" ,
				"/sbin/su" ,
				"/system/bin/su",
				"/system/xbin/su" ,
				"/data/local/xbin/su" , 
				"/data/local/bin/su",
				"/system/sd/xbin/su",
				"/system/bin/failsafe/su",
				"/data/local/su",
				"/su/bin/su"};

		// Returns true at the first listed path that exists, and false only when none of them
		// exist.
		for(int i=0;i<popularRoutes.length;i++) {
			File file = new File(popularRoutes[i]);
			if (file.exists()) 
				return true;
		}
		return false;
	}
}
