/*
 * Runs two background exchanges with ad servers and stores what they return. getAdDialogShow
 * builds device and app parameters with getParams, encrypts them through CryptDES and posts them.
 * From the decrypted JSON it either opens DialogUtil for the first listed app that is not
 * installed, or calls DialogListener.canShow. A "last_inteval" timestamp in the "Lad" preferences
 * limits how often a dialog can appear. isNeedUpdate is gated by an hour count from the Tm/ad.txt
 * asset; it posts getAdParams and passes the reply to saveConfigure, which writes ad order and ids
 * into the same "Lad" preferences that DataReadUtil.getAdData reads.
 */
package com.raldalin.Tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdOperationUtil {
	/**
	 * channelId and gameId keep the last values parsed by getParams; they stay empty while the
	 * cgId meta-data is missing or empty.
	 */
	private String channelId = "";

	private String gameId = "";

	private static AdOperationUtil instance = null;

	private String initFullAd = "";
	/**
	 * Replaced at the start of every getAdDialogShow call, then given the chosen ad's icon, title,
	 * content, packageName, url and params joined by "&".
	 */
	private StringBuilder dialogData;
	/**
	 * Set on the worker thread just before the UI-thread Runnable copies them into the Intent
	 * extras.
	 */
	private String dialogIcon, dialogTitle, dialogContent, dialogPackageName,
			dialogUrl, dialogParams;

	/**
	 * Reads the "cgId" string from the application's manifest meta-data; returns "" when there is
	 * no meta-data bundle or the lookup throws, and null when the bundle lacks the key.
	 */
	public static String getCGid(Activity activity) {
		String cGid = "";
		try {
			PackageManager packageManager = activity.getPackageManager();
			ApplicationInfo appInfo = packageManager.getApplicationInfo(
					activity.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = appInfo.metaData;
			if (bundle != null) {
				cGid = bundle.getString("cgId");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return cGid;
	}

	/**
	 * The second null check inside the lock stops two threads that both saw null from each
	 * building an instance.
	 */
	public static AdOperationUtil getInstance() {
		if (instance == null) {
			synchronized (AdOperationUtil.class) {
				if (instance == null) {
					instance = new AdOperationUtil();
				}
			}
		}
		return instance;
	}

	/**
	 * Returns the milliseconds since the stored stamp, e.g. stamp 10000 and now 70000 give 60000.
	 * On the very first call the stamp is 0, so it stores now and returns 0, which getAdDialogShow
	 * treats as no wait.
	 */
	private long getTime_interval(Context activity) {
		long time = 0;
		SharedPreferences prefs = activity.getSharedPreferences("Lad", Context.MODE_PRIVATE);
		Long time_pre = prefs.getLong("last_inteval", 0);
		if (time_pre == 0) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putLong("last_inteval", System.currentTimeMillis());
			editor.commit();
		} else {
			time = System.currentTimeMillis() - time_pre;
		}
		return time;
	}

	/**
	 * A package that is not installed makes getPackageInfo throw NameNotFoundException; the empty
	 * catch swallows it and the method falls through to false.
	 */
	private boolean isPackageInstall(Activity app, String packageName,
			String url) {
		boolean installed = false;
		try {
			PackageInfo localPackageInfo = app.getPackageManager()
					.getPackageInfo(packageName,
							PackageManager.GET_ACTIVITIES);
			installed = localPackageInfo != null;
			return installed;
		} catch (Exception e) {
		} catch (Error er) {
			return false;
		}
		return false;
	}

	/**
	 * Starts a new dialog interval; getAdDialogShow calls it only after the interval check has
	 * passed.
	 */
	private void reset_TimeInterval(Context activity) {
		SharedPreferences prefs = activity.getSharedPreferences("Lad", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("last_inteval", System.currentTimeMillis());
		editor.commit();
	}

	/**
	 * Expects JSON like {"FullAd":[["name",weight,"id"],...],"bannerAd":"name:id"}. Any parse
	 * error is printed and stops further writes, but entries already committed stay.
	 */
	private void saveConfigure(Activity activity, String data) {
		SharedPreferences prefs = activity.getSharedPreferences("Lad", Context.MODE_PRIVATE);
		try {
			StringBuilder sb = new StringBuilder();
			JSONObject jsd = new JSONObject(data);
			// fullAd
			JSONArray jsondataArray = (JSONArray) jsd.get("FullAd");
			Log.i("json", jsondataArray + "");
			for (int i = 0; i < jsondataArray.length(); i++) {
				JSONArray obj = (JSONArray) jsondataArray.get(i);

				String name = (String) obj.get(0);
				// String.valueOf accepts the weight whether the JSON holds it as a number or a
				// string.
				String weight_order = String.valueOf(obj.get(1));
				String id = (String) obj.get(2);
				// name,name,
				sb.append(name).append(",");
				// Each entry maps name to id, and its 1-based position to "name:weight", e.g.
				// entry 0 ["abc",5,"x1"] stores abc=x1 and 1=abc:5; "initAds" ends up as
				// "abc,...," with a trailing comma.
				prefs.edit().putString(name, id).commit();

				prefs.edit()
						.putString(((i + 1) + ""), name + ":" + weight_order)
						.commit();

			}
			// name1,name2
			prefs.edit().putString("initAds", sb.toString()).commit();

			// banner = name:id
			String banner = jsd.getString("bannerAd");
			// For "abc:123" this stores banner=abc and AbcBannerId=123. A value with no colon
			// makes index [1] throw; the catch below handles it after the FullAd entries are
			// already saved.
			if (banner != null && !banner.equals("")) {
				String name = banner.split(":")[0];
				String id = banner.split(":")[1];
				if (name != null && !name.equals("") && id != null
						&& !id.equals("")) {
					prefs.edit().putString("banner", name).commit();
					prefs.edit()
							.putString(
									name.substring(0, 1).toUpperCase()
											+ name.substring(1, name.length())
													.toLowerCase() + "BannerId",
									id).commit();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断是否满足插屏广告展示条件并且在有可显示的po时显示广告弹窗
	 *
	 * @param activity
	 * @param dialogListener
	 */
	public void getAdDialogShow(final Activity activity,
			final DialogListener dialogListener) {
		// A fresh builder is made before the thread starts, so each call appends to an empty one.
		dialogData = new StringBuilder();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String params = getParams(activity);

					// encode throws on failure; the outer catch then still calls canShow.
					String encryptedParams = CryptDES.encode(params);

					String netData = NetworkUtil
							.post_request(
									"http://dialog-host.example/index.php/notify/params",
									encryptedParams, "", "");

					Log.i("dialogDecry",
							"http://dialog-host.example/index.php/notify/params?"
									+ encryptedParams);
					Log.i("dialoghttpJson", netData);
					Log.i("dialogdata", params);

					// 判断返回不为空
					if (netData != null && !netData.equals("")) {
						// decodeValue returns "" when decryption fails; new JSONObject("") then
						// throws, and the catch below calls canShow.
						String netDate_decrype = CryptDES.decodeValue(netData);
						Log.i("dialogDecry", netDate_decrype);
						JSONObject dataJson = new JSONObject(netDate_decrype);
						// Only the literal string "true" enables the dialog path.
						String show = dataJson.getString("show");

						// 判断show字段返回值是否为true
						if (show.equals("true")) {

							// 判断时间戳
							long inteval_dateget = dataJson.getLong("interval");
							long inteval_db = getTime_interval(activity);

							// Both values are treated as milliseconds. For example, interval
							// 3600000 with 1200000 elapsed is too soon: canShow is called and the
							// stamp is left unchanged. An elapsed value of 0 means the first call,
							// which falls through.
							if (inteval_db != 0 && inteval_db < inteval_dateget) {
								// 未到间隔时间则不弹窗

								dialogListener.canShow();

								return;
							}
							// 满足时间戳要求重置时间戳
							reset_TimeInterval(activity);
							String AdsString = dataJson.getString("ads");
							Log.i("dialogDecry", "ads is " + AdsString);

							JSONArray jsonarray = new JSONArray(AdsString);
							for (int i = 0; i < jsonarray.length(); i++) {

								JSONObject obj = (JSONObject) jsonarray.get(i);
								String a_packName = obj
										.getString("packageName");

								// Apps already on the device are skipped, so the first listed app
								// that is not installed becomes the dialog.
								boolean installed = isPackageInstall(activity,
										a_packName, "");

								// 有可显示的ad则显示广告弹窗，并切该弹窗ad只显示一次
								if (installed) {
									continue;
								}

								dialogIcon = obj.getString("icon");
								dialogTitle = obj.getString("title");
								dialogContent = obj.getString("content");
								dialogPackageName = obj
										.getString("packageName");
								dialogUrl = obj.getString("url");
								dialogParams = obj.getString("params");

								dialogData
										.append(dialogIcon)
										.append("&")
										.append(dialogTitle)
										.append("&")
										.append(dialogContent)
										.append("&")
										.append(dialogPackageName)
										.append("&")
										.append(dialogUrl)
										.append("&")
										.append(dialogParams);

								// The Intent is built on the UI thread from the fields just set.
								// The worker returns right after, so canShow is not called once a
								// dialog starts.
								activity.runOnUiThread(new Runnable() {

									@Override
									public void run() {
										// 启动dialog界面并传递参数
										Intent intent = new Intent(activity,
												DialogUtil.class);
										Bundle bundle = new Bundle();
										bundle.putString("dialogIcon",
												dialogIcon);
										bundle.putString("dialogTitle",
												dialogTitle);
										bundle.putString("dialogContent",
												dialogContent);
										bundle.putString("dialogPackageName",
												dialogPackageName);
										bundle.putString("dialogUrl",
												dialogUrl);
										bundle.putString("dialogParams",
												dialogParams);
										intent.putExtras(bundle);
										activity.startActivity(intent);
									}
								});

								return;

							}
							// Every listed app is installed: the interstitial shows instead
							dialogListener.canShow();

						} else
							dialogListener.canShow();
					} else
						dialogListener.canShow();

				} catch (Exception e) {
					e.printStackTrace();
					// Any failure still notifies the listener, so the caller can fall back to its
					// own ad.
					dialogListener.canShow();
				}
			}
		}).start();
	}

	/**
	 * 获取链接参数
	 *
	 * @param activity
	 * @return
	 */
	@SuppressLint("NewApi")
	public String getAdParams(Activity activity) {
		// The result looks like
		// "country=US&language=en&packname=...&version_name=1.0&version_code=3&os_version=19&screen_size=720*1280";
		// version_code 0 and version_name "0" remain if the package lookup fails.
		StringBuilder params = new StringBuilder();
		// android 版本号
		int versionLevel = Build.VERSION.SDK_INT;
		String packName = activity.getPackageName();
		String language = Locale.getDefault().getLanguage();
		String country = Locale.getDefault().getCountry();
		int versionCode = 0;
		String versionName = "0";
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		// Width and height in pixels as reported for the current orientation.
		String screenSize = dm.widthPixels + "*" + dm.heightPixels;

		PackageManager manager = activity.getPackageManager();
		try {
			PackageInfo packageInfo = manager.getPackageInfo(
					activity.getPackageName(), 0);
			versionCode = packageInfo.versionCode;
			versionName = packageInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}

		params.append("country=" + country).append("&");
		params.append("language=" + language).append("&");
		params.append("packname=" + packName).append("&");
		params.append("version_name=" + versionName).append("&");
		params.append("version_code=" + versionCode).append("&");
		params.append("os_version=" + versionLevel).append("&");
		params.append("screen_size=" + screenSize);
		return params.toString();
	}

	/**
	 * 生成链接字符 getGameId
	 *
	 * @param activity
	 * @return
	 */
	@SuppressLint("NewApi")
	public String getParams(Activity activity) {
		// A cgId of "12_34" sets channelId "12" and gameId "34". Without an underscore, index [1]
		// throws out of this method, and getAdDialogShow's catch handles it. The version parameter
		// is always 101.
		StringBuilder params = new StringBuilder();
		String cGid = getCGid(activity);
		if (cGid != null && !cGid.equals("")) {
			channelId = cGid.split("_")[0];

			gameId = cGid.split("_")[1];
		}

		String packName = activity.getPackageName();
		String language = Locale.getDefault().getLanguage();
		String country = Locale.getDefault().getCountry();

		params.append(
				"androidId="
						+ Settings.System.getString(
								activity.getContentResolver(),
								Settings.Secure.ANDROID_ID)).append("&");
		params.append("packageName=" + packName).append("&");
		params.append("language=" + language).append("&");
		params.append("country=" + country).append("&");
		params.append("channelId=" + channelId).append("&");
		params.append("appId=" + gameId).append("&");
		params.append("version=" + 101);
		return params.toString();
	}

	/**
	 * 客户端判断是否需要更新配置文件：距上次更新超过updatetime小时则更新
	 *
	 * @param activity
	 */
	public void isNeedUpdate(final Activity activity) {
		// "UPPDATE" in the default preferences holds the last attempt time. With updatetime 24 and
		// a last update at T, no request is sent before T + 86400000 ms.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// 判断是否更新配置文件
					SharedPreferences pre = PreferenceManager
							.getDefaultSharedPreferences(activity);
					long lastUPDate = pre.getLong("UPPDATE", 0);
					long mesecondInteval = 1000 * 60 * 60;
					// A missing key yields the default "", and parseLong("") throws
					// NumberFormatException, which the catch below prints.
					long updateInteval = Long.parseLong(DataReadUtil
							.getAssetsData(activity.getApplicationContext(),
									"updatetime", "", "Tm/ad.txt"));
					if (updateInteval * mesecondInteval + lastUPDate > System
							.currentTimeMillis()) {
						// 不需要更新则什么都不用做
						return;
					}

					// The stamp is written before the request, so a failed request still waits out
					// a full interval.
					pre.edit().putLong("UPPDATE", System.currentTimeMillis())
							.commit();
					// 需要更新则

					String paramString = getAdParams(activity);
					// for decryption encryption
					String encry_String = CryptDES.encode(paramString);

					String netData = NetworkUtil.post_request(
							"http://config-host.example/aud",
							encry_String, "", "");

					// A null reply makes decodeValue return "" rather than throw.
					String netData_decrypted = CryptDES.decodeValue(netData);
					Log.i("para", paramString);
					Log.i("netData", netData);
					Log.i("netDataDecrypt", netData_decrypted);

					// An empty result skips saving, so the previously stored configuration stays
					// in use.
					if (netData_decrypted != null
							&& !netData_decrypted.equals("")) {
						saveConfigure(activity, netData_decrypted);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

}
