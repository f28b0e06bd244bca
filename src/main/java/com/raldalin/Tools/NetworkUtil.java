/*
 * Sends a string body to a URL with HTTP PUT and returns the response text. post_request writes
 * data only when it is non-null and non-empty, and it reads the body only on status 200. On any
 * other status, or on an exception, it returns an empty string.
 */
package com.raldalin.Tools;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkUtil {

	/**
	 * PUT请求
	 * @param requestUrl 请求地址
	 * @param data 请求参数
	 * @param username 用户名
	 * @param password 密码
	 * @return 响应内容
	 */
	public static String post_request(String requestUrl,String data,String username,String password ){
		HttpURLConnection connection;
		InputStream is = null;
		InputStreamReader isr;
		BufferedWriter bw;
		BufferedReader reader;
		OutputStream os;
		OutputStreamWriter osw;
		try {

			// The URL with the data appended is logged at debug level.
			Log.d("requestUrl:", requestUrl+"?"+data);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		StringBuffer msg =  new StringBuffer();
		try {

			URL url = new URL(requestUrl);
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("PUT");

			// Waits at most 10 s to connect and 15 s per read; a timeout throws and is caught
			// below.
			connection.setConnectTimeout(10 * 1000);
			connection
			.setReadTimeout(15 * 1000);
			connection.setDoOutput(true);// 强制设置一下
			connection.setDoInput(true);

			connection.connect();
			if (data != null && !"".equals(data)) {
				os = connection.getOutputStream();
				osw = new OutputStreamWriter(os);
				bw = new BufferedWriter(osw);
				bw.write(data);
				bw.flush();
				bw.close();
				osw.close();
				os.close();
			}
			if (connection.getResponseCode() == 200) {
				String str;
				is = connection.getInputStream();
				isr = new InputStreamReader(is);
				reader = new BufferedReader(isr);

				// Lines are joined with the platform separator, and the final trim removes the
				// trailing one along with any surrounding whitespace, so a one-line reply comes
				// back as just that line.
				while ((str = reader.readLine()) != null) {
					msg.append(str).append(System.getProperty("line.separator"));

				}

				reader.close();
				isr.close();
				is.close();
			}
			connection.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return msg.toString().trim();
	}

}
