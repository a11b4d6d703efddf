/*
 * Hashes a string's UTF-8 bytes with MD5 into 32 lower-case hex characters. Both checked
 * exceptions are rethrown as IllegalStateException, since Java platforms must provide MD5 and
 * UTF-8.
 */
package com.privaria.project.gamehall.WaveBlazer.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a string (UTF-8 bytes) as 32 lower-case hex characters, used for the request signs.
 */
public class MD5 {

	public static String getMD5(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(32);
			for (byte b : digest) {
				// Each byte yields its high and then its low nibble. Masking with 0xf drops sign
				// extension, so byte 0xAB gives "ab" and 0x05 keeps its leading "0".
				sb.append(Character.forDigit((b >> 4) & 0xf, 16));
				sb.append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
