package com.drarono.carhousekeeper.util;

import android.util.Base64;

/**
 * RSA 密文的标准 Base64 编码，flags 与 android.util.Base64 相同（0 = DEFAULT，每 76 个字符换行）。
 */
public class RSABase64 {

	public static String encodeToString(byte[] input, int flags) {
		return Base64.encodeToString(input, flags);
	}
}
