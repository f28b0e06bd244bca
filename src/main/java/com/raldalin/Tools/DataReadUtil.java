/*
 * Looks up ad settings first in the "Lad" preferences written by AdOperationUtil.saveConfigure,
 * then in a properties asset. Each parsed asset file is cached per asset path behind a soft
 * reference, so the garbage collector may drop it and the next call reads the file again.
 */
package com.raldalin.Tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Properties;

public class DataReadUtil {
	/**
	 * Created lazily on the first getAssetsData call.
	 */
	private static HashMap<String, SoftReference<Properties>> dataMap;

	/**
	 * 获取初始孔广告服务商
	 *
	 * @param context
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public static String getAdData(Context context, String key,
			String defaultValue) {
		SharedPreferences config = context.getSharedPreferences("Lad", Context.MODE_PRIVATE);

		String data = config.getString(key, "");

		// A stored empty string counts as missing, so the asset value is used instead.
		if ("".equals(data)) {
			data = getAssetsData(context, key, defaultValue, "Tm/ad.txt");
		}
		return data;
	}

	/**
	 * Synchronized so the lazy map creation and the reload cannot interleave. If the file fails to
	 * open or parse, defaultValue is returned as given; otherwise the result is trimmed, e.g. " 24
	 * " gives "24".
	 */
	public static synchronized String getAssetsData(Context context, String key, String defaultValue,
			String assetsName) {
		SoftReference<Properties> refrence = null;
		Properties data = null;

		if (dataMap == null) {
			dataMap = new HashMap<String, SoftReference<Properties>>();
			refrence = dataMap.get(assetsName);
		} else {
			refrence = dataMap.get(assetsName);
		}

		if (refrence == null || refrence.get() == null) {
			try {
				refrence = null;
				data = new Properties();
				AssetManager am = context.getAssets();
				InputStream is = am.open(assetsName);
				data.load(is);
				is.close();
				refrence = new SoftReference<Properties>(data);
				dataMap.put(assetsName, refrence);
			} catch (Exception ex) {
				Log.e("DataReadUtil", "Exception:" + ex.getMessage());
				return defaultValue;
			}
		}

		data = refrence.get();
		return data.getProperty(key, defaultValue).trim();
	}
}
