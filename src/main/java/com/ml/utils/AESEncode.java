/*
 * Hashes text to a lowercase hex MD5 string, which MLHttpUtils uses as the final step of request
 * signing.
 */
package com.ml.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 密码摘要
 */
public class AESEncode {

	/** 文本（UTF-8）的 MD5，小写十六进制 */
	public static String getPwMD5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("utf-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff gives the unsigned byte, so -1 is written as "ff" and 10 as
				// "0a"; 16 bytes give 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
