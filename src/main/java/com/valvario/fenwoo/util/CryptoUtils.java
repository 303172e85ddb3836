package com.valvario.fenwoo.util;

import android.util.Base64;

import com.valvario.fenwoo.constant.Constant;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the password the app keeps in its database.
 * Transformation: AES/CBC/PKCS5Padding over the UTF-8 bytes; key = bytes 0-15 and IV = bytes 16-31
 * of SHA-256(UTF-8 of Constant.PUBLIC_KEY_XML); the cipher text is Base64 (NO_WRAP).
 */
public class CryptoUtils {

	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

	private SecretKeySpec key;

	private IvParameterSpec iv;

	/**
	 * Readies the key. mode is the Cipher mode the caller means to use; both directions work after
	 * it (callers pass ENCRYPT_MODE before decrypting too).
	 */
	public void init(int mode) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(Constant.PUBLIC_KEY_XML.getBytes("UTF-8"));
			key = new SecretKeySpec(Arrays.copyOfRange(digest, 0, 16), "AES");
			iv = new IvParameterSpec(Arrays.copyOfRange(digest, 16, 32));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public String encryptBase64String(String plain) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, key, iv);
		return Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
	}

	public String decryptBase64String(String encrypted) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, key, iv);
		return new String(cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP)), "UTF-8");
	}
}
