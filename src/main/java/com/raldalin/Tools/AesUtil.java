/*
 * Hex-string AES helpers. encrypt returns the AES/CBC/PKCS5 ciphertext of the text as uppercase
 * hex, and decrypt turns such hex back into text. Both derive a 128-bit key through getRawKey from
 * the key string, so the same key string must be used in both directions. Null or empty input is
 * returned unchanged, and a cipher error returns null. generateKey returns 40 hex characters from
 * 20 random bytes.
 */
package com.raldalin.Tools;

import android.os.Build;
import android.text.TextUtils;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {

	private static final String HEX = "0123456789ABCDEF";
	private static final String CBC_PKCS5_PADDING = "AES/CBC/PKCS5Padding";
	private static final String AES = "AES";
	private static final String SHA1PRNG = "SHA1PRNG";
	/**
	 * Each byte becomes two hex digits, high nibble first. Masking with 0x0f after the shift
	 * handles negative bytes, e.g. -1 gives "FF". Null gives "".
	 */
	private static String byteToString(byte[] bytes) {
		if (bytes != null) {
			StringBuffer result = new StringBuffer(bytes.length * 2);
			int base = 0x0f;
			int displacement = 4;
			for (int i = 0; i < bytes.length; i++) {
				result.append(HEX.charAt((bytes[i] >> displacement) & base))
						.append(HEX.charAt((bytes[i]) & base));
			}
			return result.toString();
		} else {
			return "";
		}
	}

	/**
	 * 解密
	 * 
	 * @param key
	 *            秘钥
	 * @param value
	 *            解密内容
	 * @return
	 */
	public static String decrypt(String key, String value) {
		String result = value;
		if (!TextUtils.isEmpty(value)) {
			try {
				// new String and value.getBytes in encrypt both use the platform default charset,
				// so the round trip matches on one device.
				result = new String(decrypt(key, stringtoByte(value)));
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return result;
	}

	private static byte[] decrypt(String securityKey, byte[] encrypted)
			throws Exception {
		byte[] keyBytes = getRawKey(securityKey.getBytes());
		SecretKeySpec keySpec = new SecretKeySpec(keyBytes, AES);
		Cipher cipher = Cipher.getInstance(CBC_PKCS5_PADDING);
		cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(
				new byte[cipher.getBlockSize()]));
		return cipher.doFinal(encrypted);
	}

	/**
	 * 
	 * @param key
	 *            秘钥
	 * @param value
	 *            加密内容
	 * @return
	 */
	public static String encrypt(String key, String value) {
		String result = value;
		if (!TextUtils.isEmpty(value)) {
			try {
				result = byteToString(encrypt(key, value.getBytes()));
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return result;
	}

	private static byte[] encrypt(String securityKey, byte[] clear)
			throws Exception {
		byte[] keyBytes = getRawKey(securityKey.getBytes());
		SecretKeySpec keySpec = new SecretKeySpec(keyBytes, AES);
		Cipher cipher = Cipher.getInstance(CBC_PKCS5_PADDING);
		cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(
				new byte[cipher.getBlockSize()]));
		return cipher.doFinal(clear);
	}

	/**
	 * 生成秘钥
	 * 
	 * @return
	 */
	public static String generateKey() {
		String keyResult = null;
		try {
			SecureRandom sr = SecureRandom.getInstance(SHA1PRNG);
			byte[] seed = new byte[20];
			sr.nextBytes(seed);
			keyResult = byteToString(seed);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return keyResult;
	}

	/**
	 * The key bytes seed a SHA1PRNG instance that then drives a 128-bit AES KeyGenerator; on API
	 * 17 and later the "Crypto" provider is requested explicitly.
	 */
	private static byte[] getRawKey(byte[] seed) throws Exception {
		KeyGenerator kgen = KeyGenerator.getInstance(AES);
		SecureRandom sr = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			sr = SecureRandom.getInstance(SHA1PRNG, "Crypto");
		} else {
			sr = SecureRandom.getInstance(SHA1PRNG);
		}
		sr.setSeed(seed);
		kgen.init(128, sr);
		SecretKey skey = kgen.generateKey();
		return skey.getEncoded();
	}

	/**
	 * Parses two characters per byte, e.g. "7F80" gives {127, -128}, since byteValue wraps 128 to
	 * -128. An odd-length string drops its last character.
	 */
	private static byte[] stringtoByte(String hexString) {
		int len = hexString.length() / 2;
		byte[] result = new byte[len];
		for (int i = 0; i < len; i++) {
			result[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2),
					16).byteValue();
		}
		return result;
	}
}
