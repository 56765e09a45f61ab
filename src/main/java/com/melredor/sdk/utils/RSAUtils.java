/*
 * Encrypts one string as a single RSA block with a public key, returning null on any failure.
 */
package com.melredor.sdk.utils;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA加密：公钥为Base64编码的X.509格式，结果为Base64编码的密文（PKCS1填充）
 */
public class RSAUtils {

	// 加密失败时返回null
	public static String encrypt(String text, String publicKey, String charset) {
		try {
			byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			// With PKCS1 padding, one block holds at most the key size in bytes minus 11, for
			// example 245 bytes for a 2048-bit key; longer text throws here and the method returns
			// null.
			return Base64.encodeToString(cipher.doFinal(text.getBytes(charset)), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
