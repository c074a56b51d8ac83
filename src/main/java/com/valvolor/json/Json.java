/*
 * Provides the HTTP layer for the parsers. isConnected probes a server, and getInfo POSTs
 * form-encoded parameters and returns the reply body as text. Both share the static serviceURL, so
 * getInfo posts to whichever address the last isConnected call set, or to the default if there has
 * been none. Failures come back as false or null rather than as exceptions.
 */
package com.valvolor.json;

import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class Json {
	
	public static String serviceURL = "http://api.example/api/app/class.php";
	public static String acceptData = null;
	private static URLConnection connection;  
	
	
	/*
	 * 用于服务器连接判断
	 */
	public static boolean isConnected() {
		serviceURL = "http://api.example/api/app/class.php";
		try {
			URL needUrl = new URL(serviceURL);
			connection = needUrl.openConnection();
			connection.setRequestProperty("accept", "*/*");
			connection.setRequestProperty("connection", "Keep-Alive");
			connection.setRequestProperty("user-agent",
					"Mozilla/4.0(compatible;MSIE 6.0;Windows NT 5.1;SV1)");

			connection.setConnectTimeout(10000);  
			connection.setReadTimeout(10000); 
			connection.connect();  
			return true;
		} catch (Exception e) {
			Log.e("Json---->Exception", "连接失败");
		}
		
		return false;
	}
	/*
	 * 用于验证我们制定的接口是否能够连接
	 * url--需要判断的网址
	 */
	public static boolean isConnected(String url) {
		// Also changes the target of later getInfo calls, even when the connect that follows
		// fails.
		serviceURL = url;
		try { 
			URL needUrl = new URL(serviceURL);
			connection = needUrl.openConnection();
			connection.setRequestProperty("accept", "*/*");
			connection.setRequestProperty("connection", "Keep-Alive");
			connection.setRequestProperty("user-agent",
					"Mozilla/4.0(compatible;MSIE 6.0;Windows NT 5.1;SV1)");

			connection.setConnectTimeout(10000);  
			connection.setReadTimeout(10000); 
			connection.connect();  
			return true;
		} catch (Exception e) {
			Log.e("Json---->Exception", "连接失败");
		}
		
		return false;
	}
	
	
	
	
	// 向serviceURL发送POST请求, 返回响应内容
	public static String getInfo(String par_str) {
		URL url;
		BufferedReader in = null;
		DataOutputStream out = null;
		String r = null;
		StringBuffer sResult = new StringBuffer();
		try {
			url = new URL(serviceURL);
			HttpURLConnection httpConn = (HttpURLConnection) url
						.openConnection();

			httpConn.setDoOutput(true);
			httpConn.setDoInput(true);
			httpConn.setRequestMethod("POST");
			httpConn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");

			// writeBytes sends the low eight bits of each char, so par_str goes into the body as
			// written, for example "uid=5&type=list&statue=0".
			out = new DataOutputStream(httpConn.getOutputStream());
			out.writeBytes(par_str);
			out.flush();
			
			int responseCode = httpConn.getResponseCode();
			// Any status other than 200 returns null, and the finally block still closes the
			// output stream.
			if(responseCode != HttpURLConnection.HTTP_OK){ 
				Log.e("Json--->Exception", "服务器请求失败:"+responseCode);
				return null;
			} else {
				// 取得返回的数据
				in = new BufferedReader(
				new InputStreamReader(httpConn.getInputStream()));
				while ((r = in.readLine()) != null) {
					// Each line gets a trailing newline, so a one-line body "{}" comes back as
					// "{}\n". An empty body returns an empty string.
					sResult.append(r + "\n");
				}
			}

		} catch (Exception e) {
			Log.e("Json--->Exception", "getlist_PrimarySchool1");
			return null;
		} finally {
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException ex1) {
				Log.e("Json--->Exception", "getlist_PrimarySchool2");
				// A return inside finally replaces any pending result, so a failure while closing
				// gives null even after a full read.
				return null;
			}
		}
		return sResult.toString();
	}
	
}
