/*
 * Encrypts a string's UTF-8 bytes with a fixed RSA public key using PKCS#1 v1.5 padding. The key
 * is decoded from its Base64 X.509 form again on every call.
 */
package com.drarono.carhousekeeper.util;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import android.util.Base64;

/**
 * 用服务端公钥加密登录的用户名和密码（RSA/ECB/PKCS1Padding），结果再用 RSABase64 编码后发送。
 */
public class RSA {

	/** 公钥，X.509 DER 的 Base64 */
	private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDGASpZLXa5xNS785vDVObeOs4FnKsrQmcZ9AUKcceOvhbdbVqMM5clqjxoPOB18OKJxRurHcSqWH4uBjVXYZzQRYTPCE4yJHJdXiXDwkAKNR1mAUqKndMSSjbxPK4JQLuV2kObq85axTgKPd42Ej7vIENZ0HrG1AehTyc1K/8qbwIDAQAB";

	private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

	public static byte[] encrypt(String data) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, getPublicKey());
		// PKCS#1 v1.5 padding takes 11 bytes, so the UTF-8 input must fit the key's modulus size
		// minus 11; longer data makes doFinal throw.
		return cipher.doFinal(data.getBytes("UTF-8"));
	}

	private static PublicKey getPublicKey() throws Exception {
		byte[] keyBytes = Base64.decode(PUBLIC_KEY, Base64.DEFAULT);
		return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
	}
}
