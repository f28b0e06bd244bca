/*
 * DES/CBC/PKCS5 helpers around Base64 text. encode(String) encrypts the text's bytes with a fixed
 * built-in key and returns Base64. decodeValue reverses that with the same key and returns "" on
 * any failure instead of throwing. The two-argument methods wrap every error in a new Exception,
 * so callers see one exception type.
 */
package com.raldalin.Tools;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CryptDES {

	public static final String ALGORITHM_DES = "DES/CBC/PKCS5Padding";

	/**
	 * DES算法，解密
	 * 
	 * @param key
	 *            key string format should be 8 characters,for example:CHANGEME
	 * @param data
	 *            要解密的数据
	 * @return 解密后的数据
	 * @throws Exception
	 */
	public static byte[] decode(String key, byte[] data) throws Exception {
		try {
			// DESKeySpec uses the first 8 bytes of the key; a shorter key throws
			// InvalidKeyException, which is wrapped below.
			DESKeySpec dks = new DESKeySpec(key.getBytes());
			SecretKeyFactory keyFactory = SecretKeyFactory
					.getInstance("DES");
			SecretKey securekey = keyFactory.generateSecret(dks);
			Cipher cipher = Cipher.getInstance(ALGORITHM_DES);
			cipher.init(Cipher.DECRYPT_MODE, securekey,new IvParameterSpec(key.getBytes()));
			return cipher.doFinal(data);
		} catch (Exception e) {
			// 可以考虑加log文件去记录
			throw new Exception(e);
		}

	}

	public static String decodeValue(String datasource) {
		String value = "";
		try {
			 // A null datasource throws NullPointerException here, which is caught and turned into
			 // "".
			 byte[] data=Base64.decode(datasource.getBytes(), Base64.DEFAULT);
			 value = new String(decode("CHANGEME", data));
		} catch (Exception e) {
			value = "";
		}
		return value;
	}

	public static String encode(String s) throws Exception
	{
		return encode("CHANGEME",s.getBytes());
	}
	
	/**
	 * DES算法，加密
	 * 
	 * @param key
	 *            key string format should be 8 characters,for example:CHANGEME
	 * @param data
	 *            要加密的数据
	 * @return 加密后的数据
	 * @throws Exception
	 */
	public static String  encode(String key, byte[] data) throws Exception {
		try {
			DESKeySpec dks = new DESKeySpec(key.getBytes());
			SecretKeyFactory keyFactory = SecretKeyFactory
					.getInstance("DES");
			SecretKey securekey = keyFactory.generateSecret(dks);
			Cipher cipher = Cipher.getInstance(ALGORITHM_DES);
			// 用密匙初始化Cipher对象
			cipher.init(Cipher.ENCRYPT_MODE, securekey, new IvParameterSpec(key
					.getBytes()));
			byte[] bOut=cipher.doFinal(data);
			
			// Base64.DEFAULT inserts line breaks every 76 characters and adds a trailing newline.
			return  new String(Base64.encode(bOut, Base64.DEFAULT));
		} catch (Exception e) {
			// 可以自行加入对应的异常记录文件
			throw new Exception(e);
		}

		
	}

}
