/*
 * Hex-encodes the MD5 digest of a string's UTF-8 bytes.
 */
package com.drarono.carhousekeeper.util;

import java.security.MessageDigest;

/**
 * MD5 摘要：UTF-8 编码后取 MD5，返回 32 位小写十六进制字符串
 */
public class MD5Utils {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	public static String getMD5(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				// Each byte becomes two characters, high nibble first; masking with 0x0f drops the
				// sign extension, so byte -1 (0xff) gives "ff".
				sb.append(HEX[(b >> 4) & 0x0f]).append(HEX[b & 0x0f]);
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
