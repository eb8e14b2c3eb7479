package com.drarono.template.commonlib.utils;

import android.text.TextUtils;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Decodes the car-model lists, which the server sends DES-encrypted as Base64 text.
 */
public class Decrypt {

	/**
	 * The key the server encrypts with (8 bytes).
	 */
	private static final String DES_KEY = "Ck9hJm2s";

	private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";

	/**
	 * Takes the Base64 text of a DES ciphertext and returns the UTF-8 plain text. Null or empty
	 * input gives null; text that is not a valid ciphertext throws.
	 */
	public static String DESDecrypt(String data) throws Exception {
		if (TextUtils.isEmpty(data)) {
			return null;
		}
		byte[] encrypted = Base64.decode(data.trim(), Base64.DEFAULT);
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE,
				keyFactory.generateSecret(new DESKeySpec(DES_KEY.getBytes("US-ASCII"))));
		return new String(cipher.doFinal(encrypted), "UTF-8");
	}
}
