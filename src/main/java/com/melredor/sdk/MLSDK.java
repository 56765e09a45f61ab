/*
 * Singleton core shared by the Application, the game Activity and the channel plugins. At process
 * start it loads sdk_config.properties and creates the Application listener. init records the
 * Activity, counts launches, creates the user and pay plugins and starts the server init request;
 * postInit uses the reply to keep the access token and start the device and periodic online
 * reports. Channel logins go to AuthTask and come back through onAuthResult, which stores the user
 * token and notifies the game listener. Activity lifecycle calls fan out to every registered
 * callback.
 */
package com.melredor.sdk;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.melredor.MelreDorPay;
import com.melredor.MelreDorUser;
import com.melredor.sdk.utils.AdvertisingIdClient;
import com.melredor.sdk.utils.MLHttpUtils;
import com.melredor.sdk.verify.MelreDorToken;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;

/**
 * SDK核心：读取配置，创建渠道插件，向SDK服务器初始化、验证登录、上报事件，
 * 把结果交给游戏设置的监听器。游戏侧也以com.melredor.MelreDorSDK取得它。
 */
public class MLSDK {
	public static final String TAG = "MLSDK";
	private static final String CONFIG_FILE = "sdk_config.properties";

	private static MLSDK instance;

	/**
	 * Game Activity set by init and null before it, so getVists and the loading dialog depend on
	 * init having run.
	 */
	Activity context;
	String advertisingId;
	ProgressDialog progressDialog;
	/**
	 * Package-visible start time that extendReport measures online time from.
	 */
	long initTime;

	private Application application;
	private MLSDKParams sdkParams;
	private MLApplicationListener applicationListener;
	private MelreDorListener listener;
	/**
	 * Cleared on each init, so plugins created at that point must register again.
	 */
	private final List<MLActivityCallback> activityCallbacks = new ArrayList<MLActivityCallback>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private MelreDorToken uToken;
	/**
	 * Empty until a successful postInit; reports sent before then carry the empty value.
	 */
	private String accessToken = "";
	/**
	 * At most one timer runs, because postInit cancels the previous one before scheduling a new
	 * one.
	 */
	private Timer reportTimer;

	public static synchronized MLSDK getInstance() {
		if (instance == null) {
			instance = new MLSDK();
		}
		return instance;
	}

	private MLSDK() {
	}

	// ---- Application：进程启动时由MLApplication调用 ----

	public void onAppAttachBaseContext(Application app, Context base) {
		this.application = app;
		// Config must load here, before any Activity, since every plugin is created from a class
		// name stored in it.
		this.sdkParams = loadParams(base);
		// Passing null selects the no-argument constructor; a missing entry gives null, and the
		// proxy calls below are then skipped.
		applicationListener = (MLApplicationListener) createPlugin(sdkParams.getString("application_listener"), null);
		if (applicationListener != null) {
			applicationListener.onProxyAttachBaseContext(base);
		}
	}

	public void onAppCreate() {
		if (applicationListener != null) {
			applicationListener.onProxyCreate();
		}
	}

	public void onAppConfigurationChanged(Configuration newConfig) {
		if (applicationListener != null) {
			applicationListener.onProxyConfigurationChanged(newConfig);
		}
	}

	private static MLSDKParams loadParams(Context context) {
		Properties props = new Properties();
		try {
			InputStream in = context.getAssets().open(CONFIG_FILE);
			// Read as UTF-8 so non-ASCII values survive; Properties.load on a raw InputStream
			// would use ISO-8859-1.
			props.load(new InputStreamReader(in, "UTF-8"));
			in.close();
		} catch (Exception e) {
			// A missing or unreadable file leaves props empty instead of stopping startup.
			Log.e(TAG, "load " + CONFIG_FILE + " failed: " + e);
		}
		return new MLSDKParams(props);
	}

	/**
	 * 按配置中的类名创建渠道插件（activity为null时用无参构造），类不存在或创建失败时返回null
	 */
	public Object createPlugin(String className, Activity activity) {
		if (className == null) {
			return null;
		}
		try {
			Class<?> c = Class.forName(className);
			// A plugin given an Activity needs a public constructor taking an Activity; any
			// Throwable, including a missing class or constructor, becomes null.
			return activity == null ? c.newInstance() : c.getConstructor(Activity.class).newInstance(activity);
		} catch (Throwable e) {
			Log.e(TAG, "plugin " + className + " not created: " + e);
			return null;
		}
	}

	// ---- 配置 ----

	public Application getApplication() {
		return application;
	}

	public MLSDKParams getSDKParams() {
		return sdkParams;
	}

	public String getMainURL() {
		String url = sdkParams.getString("main_url");
		// A missing main_url gives "", so request URLs become just the path.
		return url == null ? "" : url;
	}

	public String getAppKey() {
		return sdkParams.getString("app_key");
	}

	public String getPublicKey() {
		return sdkParams.getString("public_key");
	}

	public int getCurrChannel() {
		// channel_id is narrowed from long to int, so values above Integer.MAX_VALUE wrap.
		return (int) sdkParams.getLong("channel_id");
	}

	public String getCurrChannelBid() {
		return sdkParams.getString("channel_bid");
	}

	public boolean isOverseasChannel() {
		// Only the exact string "true" enables this; "TRUE" or "1" do not.
		return "true".equals(sdkParams.getString("overseas"));
	}

	// 初始化时服务器发放的访问令牌
	public String getAccessToken() {
		return accessToken;
	}

	public Activity getContext() {
		return context;
	}

	public MelreDorToken getUToken() {
		return uToken;
	}

	// ---- 设备 ----

	// 设备标识：读不到IMEI时（无权限或Android 10起）用ANDROID_ID，游客账号按设备区分
	public String getImei(Context context) {
		String imei = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			imei = tm.getDeviceId();
		} catch (Exception e) {
			Log.d(TAG, "imei: " + e);
		}
		// A null or empty IMEI, or a thrown exception, falls back to the Android ID.
		return imei == null || imei.length() == 0 ? MLSDKTools.getAndroidID(context) : imei;
	}

	// 本机启动游戏（SDK初始化）的次数
	public int getVists() {
		// Needs init to have set context; the value counts init calls, stored under ml_sdk/vists.
		return context.getSharedPreferences("ml_sdk", Context.MODE_PRIVATE).getInt("vists", 0);
	}

	// 广告ID：已取得时直接返回，否则向Play服务查询（后台线程），查不到时为""
	public String getAdVertisingID(Context context) {
		// Cached once non-empty; an empty result left by a failure is retried on the next call.
		if (advertisingId != null && advertisingId.length() > 0) {
			return advertisingId;
		}
		try {
			// This lookup blocks, so callers run it off the main thread.
			advertisingId = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
		} catch (Exception e) {
			Log.d(TAG, "advertising id: " + e);
			advertisingId = "";
		}
		return advertisingId;
	}

	// ---- 初始化 ----

	public void setSDKListener(MelreDorListener listener) {
		this.listener = listener;
	}

	/**
	 * 记下游戏Activity，创建渠道的用户与支付插件，向服务器发送初始化请求（结果到postInit）
	 */
	public void init(Activity activity) {
		this.context = activity;
		SharedPreferences sp = activity.getSharedPreferences("ml_sdk", Context.MODE_PRIVATE);
		// The counter goes up before the server init, so a failed init still counts as a visit;
		// the third launch, for example, stores 3.
		sp.edit().putInt("vists", sp.getInt("vists", 0) + 1).apply();
		// 插件重新创建时重新登记生命周期回调
		activityCallbacks.clear();
		// Both plugins exist before the init request starts, so they are in place when its reply
		// arrives.
		MelreDorUser.getInstance().init(activity);
		MelreDorPay.getInstance().init(activity);
		new InitTask(this).execute();
	}

	/**
	 * 服务器的初始化应答：成功时记下访问令牌，开始广告ID上报与定时上报；失败时通知监听器2
	 * （初始化成功1由渠道插件创建时通知）
	 */
	public void postInit(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			// Any result other than 200, or a missing accessToken, is reported as code 2.
			if (obj.optInt("result") == 200) {
				accessToken = obj.getJSONObject("data").getString("accessToken");
				// The advertising ID lookup blocks, so it runs on its own thread.
				new Thread(new AdvertisingIdTask(this)).start();
				if (reportTimer != null) {
					reportTimer.cancel();
				}
				// report_period is both the first delay and the repeat interval in milliseconds;
				// 60000, for example, reports once a minute, starting one minute after init.
				long period = sdkParams.getLong("report_period");
				// Daemon timer, so it does not keep the process alive.
				reportTimer = new Timer(true);
				reportTimer.schedule(new SdkTimerTask(this), period, period);
				return;
			}
			onResult(2, obj.optString("msg"));
		} catch (Exception e) {
			Log.e(TAG, "init failed: " + e);
			onResult(2, "init failed");
		}
	}

	// ---- 结果 ----

	public void onResult(int code, String msg) {
		Log.d(TAG, "onResult " + code + " " + msg);
		if (listener != null) {
			listener.onResult(code, msg);
		}
	}

	// 渠道登录成功：到服务器验证（AuthTask），结果到onAuthResult
	public void onLoginResult(Map result) {
		new AuthTask(this).execute(result);
	}

	/**
	 * 验证结果：成功时保存token，把服务器的登录应答交给插件，通知监听器；
	 * 切换账号时新账号登录后再通知onSwitchAccount。token为null时按登录失败通知。
	 */
	public void onAuthResult(MelreDorToken token) {
		// A null token is reported as code 5, and the listener's onAuthResult is not called.
		if (token == null) {
			onResult(5, "login failed");
			return;
		}
		// A failed token is still passed to the listener below, but it is neither stored nor sent
		// to the plugin.
		if (token.isSuc()) {
			uToken = token;
			MelreDorUser.getInstance().loginResponse(token.getExtension());
		}
		if (listener != null) {
			listener.onAuthResult(token);
			// endSwitchLogin runs only after a successful token and only when a listener is set,
			// so a failed switch keeps the flag for the next success.
			if (token.isSuc() && MelreDorUser.getInstance().endSwitchLogin()) {
				listener.onSwitchAccount();
			}
		}
	}

	public void onLogout() {
		// With the token cleared, the next MelreDorPay.toGetOrder skips the server order.
		uToken = null;
		if (listener != null) {
			listener.onLogout();
		}
	}

	// 游戏事件上报到服务器（后台）
	public void submitExtraData(MLUserExtraData data) {
		// The cast makes the array itself the argument list, so the task receives exactly one
		// element.
		new GameEventTask(this).execute((Object[]) new MLUserExtraData[] { data });
	}

	// ---- 上报 ----

	// 设备与广告ID上报（后台线程调用）
	public void sendReport(String advertisingId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("advertisingId", advertisingId == null ? "" : advertisingId);
		report("/v2/Report/Device", params);
	}

	// 定时上报在线时长（毫秒，从初始化算起）
	public void extendReport() {
		Map<String, String> params = new HashMap<String, String>();
		// Milliseconds since initTime; a minute and a half of play, for example, gives 90000.
		params.put("onlineTime", Long.toString(System.currentTimeMillis() - initTime));
		report("/v2/Report/Online", params);
	}

	private void report(String path, Map<String, String> params) {
		try {
			// Shared fields added to every report; they overwrite any caller keys with the same
			// name.
			params.put("channelId", Integer.toString(getCurrChannel()));
			params.put("accessToken", accessToken);
			Map<String, String> header = MLHttpUtils.getHeaderParams();
			// Signed after all body fields are in place, so the signature covers channelId and
			// accessToken.
			header.put("X-App-Sign", MLHttpUtils.Sign(params, header, getAppKey()));
			String result = MLHttpUtils.sendPost(getMainURL() + path, params, header);
			Log.d(TAG, path + ": " + result);
		} catch (Exception e) {
			// Failures are only logged, and the report is not retried.
			Log.e(TAG, path + " failed: " + e);
		}
	}

	// ---- 线程与生命周期 ----

	public void runOnMainThread(Runnable runnable) {
		// Posts to the main looper even when the caller is already on the main thread, so the
		// runnable runs later and never inline.
		mainHandler.post(runnable);
	}

	public void setActivityCallback(MLActivityCallback callback) {
		// Duplicates are allowed, so a callback registered twice is called twice for each event.
		activityCallbacks.add(callback);
	}

	public void onCreate() {
		for (MLActivityCallback callback : activityCallbacks) {
			callback.onCreate();
		}
	}

	public void onStart() {
		for (MLActivityCallback callback : activityCallbacks) {
			callback.onStart();
		}
	}

	public void onRestart() {
		for (MLActivityCallback callback : activityCallbacks) {
			callback.onRestart();
		}
	}

	public void onResume() {
		for (MLActivityCallback callback : activityCallbacks) {
			callback.onResume();
		}
	}

	public void onPause() {
		for (MLActivityCallback callback : activityCallbacks) {
			callback.onPause();
		}
	}

	public void onStop() {
		for (MLActivityCallback callback : activityCallbacks) {
			callback.onStop();
		}
	}

	public void onDestroy() {
		for (MLActivityCallback callback : activityCallbacks) {
			callback.onDestroy();
		}
	}

	public void onNewIntent(Intent intent) {
		for (MLActivityCallback callback : activityCallbacks) {
			callback.onNewIntent(intent);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		for (MLActivityCallback callback : activityCallbacks) {
			callback.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		for (MLActivityCallback callback : activityCallbacks) {
			callback.onConfigurationChanged(newConfig);
		}
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		for (MLActivityCallback callback : activityCallbacks) {
			callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
}
