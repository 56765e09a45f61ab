/*
 * Builds and sends signed form POSTs to the SDK server. A caller takes a fresh header map from
 * getHeaderParams, puts every request parameter, computes Sign over params and headers, stores the
 * result as X-App-Sign, and then calls sendPost. Anything added after signing is not covered by
 * the signature.
 */
package com.melredor.sdk.utils;

import android.os.Build;

import com.melredor.sdk.MLSDK;
import com.melredor.sdk.MLSDKTools;
import com.ml.utils.AESEncode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * SDK服务器的请求：设备信息请求头、签名（X-App-Sign）和表单POST
 */
public class MLHttpUtils {

	/**
	 * Ten seconds, applied separately to connecting and to reading.
	 */
	private static final int TIMEOUT = 10 * 1000;

	// 设备信息请求头（不含签名）
	public static Map<String, String> getHeaderParams() {
		MLSDK sdk = MLSDK.getInstance();
		// A new map on each call, so adding X-App-Sign to it leaves other requests untouched.
		Map<String, String> header = new HashMap<String, String>();
		header.put("X-App-IMEI", sdk.getImei(sdk.getContext()));
		header.put("X-App-AndroidId", MLSDKTools.getAndroidID(sdk.getContext()));
		header.put("X-App-MAC", MLSDKTools.getMac());
		// The same getImei value is sent both as X-App-IMEI and as X-App-DeviceId.
		header.put("X-App-DeviceId", sdk.getImei(sdk.getContext()));
		header.put("X-App-DeviceModel", Build.MODEL);
		header.put("X-App-PackId", sdk.getCurrChannelBid());
		header.put("X-App-OS", "Android");
		header.put("X-App-Vists", sdk.getVists() + "");
		header.put("X-App-OSVersion", Build.VERSION.RELEASE);
		header.put("X-App-NetType", MLSDKTools.GetNetworkType(sdk.getContext()));
		// Milliseconds since the epoch, taken when the headers are built, so the time is part of
		// the signed string.
		header.put("X-App-Time", Long.toString(System.currentTimeMillis()));
		return header;
	}

	/**
	 * 签名：参数按名排序的"名=值"，再接请求头按小写名排序的"小写名=值"（不含X-App-Sign），
	 * 以"&"连接，最后接appKey，取MD5（小写十六进制）
	 */
	public static String Sign(Map<String, String> params, Map<String, String> header, String appKey) {
		StringBuilder sb = new StringBuilder();
		// TreeMap orders names in natural String order, so {b=2, a=1} appends "a=1&b=2&"; a null
		// value is written as empty.
		for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
			sb.append(e.getKey()).append("=").append(e.getValue() == null ? "" : e.getValue()).append("&");
		}
		TreeMap<String, String> sorted = new TreeMap<String, String>();
		for (Map.Entry<String, String> e : header.entrySet()) {
			// Names are lowercased before sorting but values keep their case, so X-App-OS=Android
			// becomes "x-app-os=Android&".
			sorted.put(e.getKey().toLowerCase(Locale.US), e.getValue());
		}
		// Drops the signature whatever case it was added in, so signing a map that already holds
		// X-App-Sign gives the same result.
		sorted.remove("x-app-sign");
		for (Map.Entry<String, String> e : sorted.entrySet()) {
			sb.append(e.getKey()).append("=").append(e.getValue() == null ? "" : e.getValue()).append("&");
		}
		// The key follows the last "&" directly, as in "a=1&x-app-os=Android&" + appKey.
		sb.append(appKey);
		return AESEncode.getPwMD5(sb.toString());
	}

	// 表单POST，返回应答内容；连接失败或HTTP错误时抛出IOException
	public static String sendPost(String url, Map<String, String> params, Map<String, String> header) throws IOException {
		StringBuilder body = new StringBuilder();
		// Pairs follow the map's own iteration order; Sign sorts on its own, so the body order
		// need not match it.
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (body.length() > 0) {
				body.append("&");
			}
			// Names and values are URL-encoded as UTF-8, so a space becomes "+" and "&" becomes
			// "%26".
			body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append("=")
					.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			for (Map.Entry<String, String> e : header.entrySet()) {
				// A null header value goes out as an empty string, the same way Sign counts it.
				connection.setRequestProperty(e.getKey(), e.getValue() == null ? "" : e.getValue());
			}
			OutputStream out = connection.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			// The whole body is collected before decoding, so a multibyte UTF-8 character split
			// across two reads still decodes correctly.
			while ((n = in.read(b)) != -1) {
				buffer.write(b, 0, n);
			}
			in.close();
			return buffer.toString("UTF-8");
		} finally {
			// Runs after success or after any exception, releasing the connection either way.
			connection.disconnect();
		}
	}
}
