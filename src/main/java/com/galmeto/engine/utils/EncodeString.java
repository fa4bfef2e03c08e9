package com.galmeto.engine.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The request encodings of the protocol.
 */
public final class EncodeString {

	/**
	 * The "sv" signature of a request: the lower-case hex MD5 of the UTF-8 bytes of params + lastValue,
	 * where params lists the request's "key:value" pairs in key order and ends with the last key, whose
	 * value is lastValue.
	 */
	public static String EncodeMD5(String params, String lastValue) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest((params + lastValue).getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// The & 0xff makes the byte unsigned, and %02x keeps the leading zero, so 0x0A
				// gives "0a" and the digest gives 32 characters.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5 and UTF-8, so these catches are not expected to
			// run.
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * A credential string such as "dp=secret" as it travels in a request: URL-safe Base64 of its UTF-8
	 * bytes, without line breaks (as MeshowUtil.encryptCredentials encodes the "up" value).
	 */
	public static String EncodeUserNameAndPassword(String credentials) {
		try {
			// NO_WRAP keeps the value on one line; URL_SAFE writes '-' and '_' for '+' and '/',
			// and '=' padding is kept.
			return Base64.encodeToString(credentials.getBytes("UTF-8"),
					Base64.URL_SAFE | Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
