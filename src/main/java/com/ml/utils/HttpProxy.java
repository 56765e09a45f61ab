/*
 * Sends form-encoded POST requests with HttpURLConnection and keeps the last successful response
 * body in a static field. buildQuery turns a parameter map into the request body. sendPost adds
 * the caller's headers and fixed headers, writes the body and reads the reply. Because the reply
 * is shared static state, getResult should be read right after a sendPost that returned true.
 */
package com.ml.utils;

import com.melredor.sdk.MLSDK;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class HttpProxy {

	/**
	 * Computed once when the class loads, so a later change to the SDK's main URL is not seen
	 * here.
	 */
	private static String baseUrl = MLSDK.getInstance().getMainURL() + "/v2/";
	private static int timeout = 10 * 1000;
	private static String result;
	private static String loginPath = "User";

	/**
	 * Joins entries as key=value with & in map iteration order, URL-encoding values only, as
	 * UTF-8. A null value gives "key=", e.g. a map iterating a="x y" then b=null yields
	 * "a=x+y&b=". A null map or an encoding failure gives "".
	 */
	private static String buildQuery(Map<String, String> params) {
		if (params == null) {
			return "";
		}
		try {
			StringBuffer sb = new StringBuffer();
			for (String key : params.keySet()) {
				if (sb.length() != 0) {
					sb.append("&");
				}
				if (params.get(key) != null) {
					sb.append(key);
					sb.append("=");
					sb.append(URLEncoder.encode(params.get(key), "utf-8"));
				} else {
					sb.append(key);
					sb.append("=");
				}
			}
			System.out.print(sb.toString());
			return sb.toString();
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}
	public static String getLoginUrl() {
		return baseUrl + loginPath;
	}

	public static String getResult() {
		return result;
	}

	//send HttpRequest
	public static boolean sendPost(String httpUrl, Map<String, String> dic, Map<String, String> header) {
		String query = "";
		if (dic == null) {
			query = "";
		} else {
			query = HttpProxy.buildQuery(dic);
		}
		// Builds a tag such as "en-US"; a locale with no country gives "en-".
		Locale locale = Locale.getDefault();
		String acceptLanguage = locale.getLanguage();
		acceptLanguage += "-";
		acceptLanguage += locale.getCountry();

		HttpURLConnection connection = null;
		DataOutputStream wr = null;
		InputStreamReader isr = null;
		try {
			URL url = new URL(httpUrl);   
			connection = (HttpURLConnection) url.openConnection();   

			// header must not be null: a null map throws here, the exception is caught below and
			// the method returns false.
			Iterator<String> it = header.keySet().iterator();
			while(it.hasNext()) {
				String element = it.next();
				connection.setRequestProperty(element, header.get(element));
			}

			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			// Connect timeout is 10000 + 2000 = 12000 ms.
			connection.setConnectTimeout(HttpProxy.timeout + 2000);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
			connection.setRequestProperty("Accept-Language", acceptLanguage);
			connection.setRequestProperty("Charset", "utf-8");
			wr = new DataOutputStream(connection.getOutputStream());
			wr.writeBytes(query);
			wr.flush();
			wr.close();  

			InputStream in = connection.getInputStream();
			// 下面对获取到的输入流进行读取
			isr = new InputStreamReader(in);
			BufferedReader br = new BufferedReader(isr);
			StringBuffer sbBuffer = new StringBuffer();
			String line = null;
			// readLine drops line breaks, so a multi-line body is stored as one joined string.
			while ((line = br.readLine()) != null) {
				sbBuffer.append(line);
			}
			// Set only on success, so a failed call leaves the previous result in place.
			HttpProxy.result = sbBuffer.toString();

			return true;
		} catch (Exception e) {    
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
			if (isr != null) {
				try {
					isr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

}
