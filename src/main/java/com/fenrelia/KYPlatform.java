/*
 * Bridges a Unity game and Android: ucall takes an integer code and a string parameter and returns
 * a string at once. Each code goes to device info, dialogs, permissions, files, screenshots, voice
 * or image cropping, and any other code goes to the platform adapter. Results that come later pass
 * through callback, which wraps code and data as JSON and queues them. The queue is sent in order
 * once init has supplied the ICallbackToUnity sink and setCallback has stored the Unity target.
 * The host activity must call init first and forward its lifecycle methods here.
 */
package com.fenrelia;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;

import com.fenrelia.bean.ResponseModel;
import com.fenrelia.bean.voice.PlayVoiceModel;
import com.fenrelia.bean.voice.StartRecordModel;
import com.fenrelia.bean.voice.StopRecordModel;
import com.fenrelia.bean.voice.StopVoiceModel;
import com.fenrelia.crop.KyCropActivity;
import com.fenrelia.inter.ICallbackToUnity;
import com.fenrelia.ml.FenreliaSDK;
import com.fenrelia.thds.FenreliaInfo;
import com.fenrelia.thds.HubUtils;
import com.fenrelia.thds.PermissionUtils;
import com.fenrelia.thds.StreamUtils;
import com.fenrelia.thds.VoiceUtils;
import com.fenrelia.thds.VoiceXFUtils;
import com.fenrelia.thds.display.DisplayDirection;
import com.fenrelia.thds.display.DisplayInfoUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Unity与Android之间的桥：游戏通过ucall(code, param)调用，结果通过callback(code, data)回到游戏。
 * 回调给游戏的数据为JSON：{"code":code,"data":data}。
 */
public class KYPlatform {

    private static final String TAG = "KYPlatform";
    /**
     * Returned by sdkCall for any code that neither ucall nor sdkCall handles, so the game can
     * tell an unknown code from a real answer.
     */
    private static final String UNSUPPORTED = "unsupported";

    /**
     * Lazily created by getInstance; the private constructor keeps other classes from making a
     * second instance.
     */
    private static KYPlatform instance;
    /**
     * Shared helpers created on first use by info() and stream(); both getters are synchronized on
     * the class, so concurrent first calls still create only one object.
     */
    private static FenreliaInfo info;
    private static StreamUtils stream;

    /**
     * Receives the bitmap decoded in screenCapture, which is null when the game's data could not
     * be decoded.
     */
    public interface ScreenCaptureCallBack {
        void callback(Bitmap bitmap);
    }

    /** 平台适配器 */
    private final IFenreliaSDK sdk = new FenreliaSDK();
    private final HubUtils hub = new HubUtils();
    private final PermissionUtils permission = new PermissionUtils();
    private final VoiceUtils voice = new VoiceUtils();
    /**
     * Created and initialised only on the first XF voice code in voiceCall, not when the bridge is
     * built.
     */
    private VoiceXFUtils voiceXF;
    /**
     * Guarded by synchronizing on the list itself; screenCapture runs the callbacks from a copy,
     * not from this list.
     */
    private final List<ScreenCaptureCallBack> screenCaptureCallBacks = new ArrayList<>();
    /** 回调目标设置之前的回调，按顺序保留 */
    private final List<String> pendingCallbacks = new ArrayList<>();
    /**
     * Cached pool: runOnThread reuses idle threads and starts new ones on demand, with no upper
     * bound on the thread count.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * activity and callbackToUnity are set by init, callbackObject and callbackMethod by
     * setCallback; sendPendingCallbacks sends nothing while callbackToUnity or callbackObject is
     * still null.
     */
    private Activity activity;
    private ICallbackToUnity callbackToUnity;
    private String callbackObject;
    private String callbackMethod;

    /**
     * Synchronized so two threads calling before the instance exists cannot each build one.
     */
    public static synchronized KYPlatform getInstance() {
        if (instance == null) {
            instance = new KYPlatform();
        }
        return instance;
    }

    public static synchronized FenreliaInfo info() {
        if (info == null) {
            info = new FenreliaInfo();
        }
        return info;
    }

    public static synchronized StreamUtils stream() {
        if (stream == null) {
            stream = new StreamUtils();
        }
        return stream;
    }

    public static void print(String msg) {
        Log.d(TAG, msg);
    }

    private KYPlatform() {
    }

    /**
     * Must run before any ucall that uses activity (screen info, safe area, cropping). It does not
     * flush queued callbacks itself, so they wait for the next callback or setCallback.
     */
    public void init(Activity activity, ICallbackToUnity callbackToUnity) {
        this.activity = activity;
        this.callbackToUnity = callbackToUnity;
        sdk.initSDK();
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Returns the activity itself, so it is null before init.
     */
    public Context getContext() {
        return activity;
    }

    /**
     * Posts an empty message to a new Handler on the main looper, so the callback's handleMessage
     * runs later on the UI thread even when called from the UI thread.
     */
    public void runOnMain(Handler.Callback callback) {
        new Handler(Looper.getMainLooper(), callback).sendEmptyMessage(0);
    }

    public void runOnThread(Runnable runnable) {
        executor.execute(runnable);
    }

    public void addScreenCaptureCallBack(ScreenCaptureCallBack callBack) {
        synchronized (screenCaptureCallBacks) {
            screenCaptureCallBacks.add(callBack);
        }
    }

    public void removeAllScreenCaptureCallBack() {
        synchronized (screenCaptureCallBacks) {
            screenCaptureCallBacks.clear();
        }
    }

    /**
     * 回调给游戏：以KY_SETCALLBACK设置的对象和方法，数据为{"code":code,"data":data}；
     * 设置之前的回调先保留，设置后按顺序发出
     */
    public void callback(int code, String data) {
        // A null data is sent as an empty string, e.g. callback(5, null) queues
        // {"code":5,"data":""}; if a put fails, the JSON is still queued without that field.
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("data", data == null ? "" : data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        print("callback " + json);
        // Every message goes through the queue even when the target is already known, so messages
        // queued earlier are always sent before this one.
        synchronized (pendingCallbacks) {
            pendingCallbacks.add(json.toString());
        }
        sendPendingCallbacks();
    }

    /** 回调目标（KY_SETCALLBACK）已设置时，按顺序发出保留的回调 */
    private void sendPendingCallbacks() {
        // Holding the lock while sending keeps messages from concurrent callback calls in queue
        // order, and the queue is cleared only after all of them are handed to callbackToUnity.
        synchronized (pendingCallbacks) {
            if (callbackToUnity == null || callbackObject == null) {
                return;
            }
            for (String message : pendingCallbacks) {
                callbackToUnity.callback(callbackObject, callbackMethod, message);
            }
            pendingCallbacks.clear();
        }
    }

    public String ucall(int code) {
        return ucall(code, "");
    }

    /**
     * Runs on the caller's thread. Codes whose result comes later (safe area, confirm, permission
     * request, voice, cropping) return only "true" or "false" for whether the request started. The
     * real result arrives through callback under the same code.
     */
    public String ucall(int code, String param) {
        print("ucall " + code + " " + param);
        switch (code) {
            case IFenreliaSDK.KY_BUILD:
                return String.valueOf(info().getDeviceVersion());
            case IFenreliaSDK.KY_APP_NAME:
                return info().getAppName();
            case IFenreliaSDK.KY_PACKAGE_NAME:
                return info().getPackageName();
            case IFenreliaSDK.KY_VERSION:
                return info().getVersionName();
            case IFenreliaSDK.KY_GET_MEMORY:
                return String.valueOf(info().getMemory());
            case IFenreliaSDK.KY_GET_TOTALMEM:
                return info().getTotalMem();
            case IFenreliaSDK.KY_GET_IMEI:
                return info().getImei();
            case IFenreliaSDK.KY_SHOWTIP:
                hub.ShowTips(param);
                return "true";
            case IFenreliaSDK.KY_SHOWCONFIRM:
                return showConfirm(param);
            case IFenreliaSDK.KY_GETSCREENINFO: {
                // The two values from getDisplaySize joined by a comma, e.g. {1080, 2340} returns
                // "1080,2340".
                int[] size = DisplayInfoUtils.getDisplaySize(activity);
                return size[0] + "," + size[1];
            }
            case IFenreliaSDK.KY_GETSCREEN_SAFEAREA:
                // Returns "true" straight away; the four notch values come later as one
                // comma-joined callback under the same code.
                DisplayInfoUtils.notchsupport(activity, new DisplayInfoUtils.NotchParamsListener() {
                    @Override
                    public void onNotchParams(int[] result) {
                        callback(IFenreliaSDK.KY_GETSCREEN_SAFEAREA,
                                result[0] + "," + result[1] + "," + result[2] + "," + result[3]);
                    }
                });
                return "true";
            case IFenreliaSDK.KY_CHECK_PERMISSION:
                // param lists permissions separated by "|", escaped because split takes a regular
                // expression; e.g. "a|b" becomes {"a","b"}.
                return String.valueOf(permission.checkPermission(param.split("\\|")));
            case IFenreliaSDK.KY_REQUEST_PERMISSION:
                return requestPermission(param);
            case IFenreliaSDK.KY_SETCALLBACK:
                return setCallback(param);
            case IFenreliaSDK.KY_FILE_LOADFILE:
                return stream().loadFileContent(param);
            case IFenreliaSDK.KY_FILE_RMFILE:
                return String.valueOf(stream().delete(param));
            case IFenreliaSDK.KY_SCREEN_CAPTURE:
                return screenCapture(param);
            case IFenreliaSDK.KY_VOICE_START_RECORD:
            case IFenreliaSDK.KY_VOICE_STOP_RECORD:
            case IFenreliaSDK.KY_VOICE_PLAY_VOICE:
            case IFenreliaSDK.KY_VOICE_STOP_VOICE:
            case IFenreliaSDK.KY_VOICE_START_XUNFEI_RECORD:
            case IFenreliaSDK.KY_VOICE_STOP_XUNFEI_RECORD:
            case IFenreliaSDK.KY_VOICE_SET_VOLUME:
            case IFenreliaSDK.KY_VOICE_GET_VOLUME:
                return voiceCall(code, param);
            case IFenreliaSDK.KY_CROP_PICTURE_FROM_PIXEL:
            case IFenreliaSDK.KY_CROP_PICTURE_FROM_SCALE:
                return cropPicture(code, param);
            default:
                // Codes not handled above go to sdkCall, which answers UNSUPPORTED for any code it
                // does not know either.
                return sdkCall(code, param);
        }
    }

    /** 平台适配器的调用 */
    private String sdkCall(int code, String param) {
        switch (code) {
            case IFenreliaSDK.KY_SDK_ID:
                return sdk.getSDKId();
            case IFenreliaSDK.KY_PRESSBACK:
                return String.valueOf(sdk.PressBack(param));
            case IFenreliaSDK.KY_IS_SUPPORT:
                // param must be an integer, surrounding spaces allowed; anything else makes
                // parseInt throw NumberFormatException out of ucall.
                return String.valueOf(sdk.isSupport(Integer.parseInt(param.trim())));
            case IFenreliaSDK.KY_SDK_INITGAME:
                return sdk.callInit(param);
            case IFenreliaSDK.KY_SDK_SHOWLOGIN:
                return sdk.showLogin(param);
            case IFenreliaSDK.KY_SDK_SHOWPAY:
                return sdk.showPay(param);
            case IFenreliaSDK.KY_SDK_ENTER_USERCENTER:
                return sdk.userCenter(param);
            case IFenreliaSDK.KY_SDK_SWITCH_ACCOUNT:
                return sdk.switchAccount(param);
            case IFenreliaSDK.KY_SDK_SENDDATA:
                return sdk.sendData(param);
            case IFenreliaSDK.KY_SDK_LOGINOUT:
                return sdk.loginOut(param);
            case IFenreliaSDK.KY_SDK_LOGININFO:
                return sdk.loginInfo(param);
            case IFenreliaSDK.KY_SDK_CONFIRMUSERNAME:
                return sdk.confirmUserName(param);
            case IFenreliaSDK.KY_SDK_GETSDKSUFFIX:
                return sdk.getSuffix(param);
            default:
                return UNSUPPORTED;
        }
    }

    /** 语音：结果模型的JSON以同一code回调（见ResponseModel） */
    private String voiceCall(final int code, String param) {
        // The listeners capture code, so each later result is reported under the code that started
        // it. Stop-voice reports success as soon as finishVoice returns.
        switch (code) {
            case IFenreliaSDK.KY_VOICE_START_RECORD:
                voice.startRecord(param, new VoiceUtils.OnVoiceStartRecordListener() {
                    @Override
                    public void onRecordStart(ResponseModel<StartRecordModel> model) {
                        callback(code, model.toString());
                    }
                });
                return "true";
            case IFenreliaSDK.KY_VOICE_STOP_RECORD:
                voice.stopRecord(param, new VoiceUtils.OnVoiceStopRecordListener() {
                    @Override
                    public void onRecordStop(ResponseModel<StopRecordModel> model) {
                        callback(code, model.toString());
                    }
                });
                return "true";
            case IFenreliaSDK.KY_VOICE_PLAY_VOICE:
                voice.newPlayVoice(param, new VoiceUtils.OnPlayVoiceListener() {
                    @Override
                    public void onPlayVoice(ResponseModel<PlayVoiceModel> model) {
                        callback(code, model.toString());
                    }
                });
                return "true";
            case IFenreliaSDK.KY_VOICE_STOP_VOICE:
                voice.finishVoice();
                callback(code, ResponseModel.buildOk(new StopVoiceModel()).toString());
                return "true";
            case IFenreliaSDK.KY_VOICE_SET_VOLUME:
                return String.valueOf(voice.setVoiceVolume(param));
            case IFenreliaSDK.KY_VOICE_GET_VOLUME:
                return voice.getVoiceVolume();
        }
        // Only the two XF codes reach this point, because every other code that ucall routes here
        // returns inside the switch.
        if (voiceXF == null) {
            voiceXF = new VoiceXFUtils();
            voiceXF.init();
        }
        if (code == IFenreliaSDK.KY_VOICE_START_XUNFEI_RECORD) {
            voiceXF.startXFRecord(param, new VoiceXFUtils.OnXFVoiceStartRecordListener() {
                @Override
                public void onXFRecordStart(ResponseModel<StartRecordModel> model) {
                    callback(code, model.toString());
                }
            });
            return "true";
        }
        // The remaining code is the XF stop code; its boolean return goes back as "true" or
        // "false", and the stop model arrives later by callback.
        return String.valueOf(voiceXF.stopXFVoice(param, new VoiceXFUtils.OnXFVoiceStopRecordListener() {
            @Override
            public void onXFRecordStop(ResponseModel<StopRecordModel> model) {
                callback(code, model.toString());
            }
        }));
    }

    /** param: {"callbackObject":"...","callbackMethod":"..."} */
    private String setCallback(String param) {
        // Malformed JSON or a missing key returns "false" without telling the adapter or flushing
        // the queue.
        try {
            JSONObject json = new JSONObject(param);
            callbackObject = json.getString("callbackObject");
            callbackMethod = json.getString("callbackMethod");
        } catch (JSONException e) {
            print("setCallback: " + e.getMessage());
            return "false";
        }
        sdk.SetCallback(param);
        // Sends every callback queued before the target was known, in order, provided init has
        // already set callbackToUnity.
        sendPendingCallbacks();
        return "true";
    }

    /** param: {"title":"...","message":"...","buttons":["OK","Cancel"]}；按下的按钮序号以101回调 */
    private String showConfirm(String param) {
        try {
            JSONObject json = new JSONObject(param);
            JSONArray buttons = json.optJSONArray("buttons");
            // A missing "buttons" array, or one that is not an array, gives a dialog with no
            // buttons rather than an error.
            int count = buttons == null ? 0 : buttons.length();
            String[] tips = new String[count];
            DialogInterface.OnClickListener[] listeners = new DialogInterface.OnClickListener[count];
            for (int i = 0; i < count; i++) {
                tips[i] = buttons.getString(i);
                // index is copied into a final local so each listener reports its own button
                // position, e.g. the second button sends "1"; the dialog's which argument is not
                // used.
                final int index = i;
                listeners[i] = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback(IFenreliaSDK.KY_SHOWCONFIRM, String.valueOf(index));
                    }
                };
            }
            hub.showDialog(json.optString("title"), json.optString("message"), tips, listeners);
            return "true";
        } catch (JSONException e) {
            print("showConfirm: " + e.getMessage());
            return "false";
        }
    }

    /** param: 以"|"分隔的权限；结果以117回调：{"result":"granted|cancel|refused","permission":"..."} */
    private String requestPermission(String param) {
        // A new listener is set on every request, and it maps the helper's three outcomes to the
        // words "granted", "cancel" and "refused".
        permission.setOnRequestPermissionsListener(new PermissionUtils.OnRequestPermissionsListener() {
            @Override
            public void onRequestGranted(String permissions) {
                permissionResult("granted", permissions);
            }

            @Override
            public void onRequestCancel(String permissions) {
                permissionResult("cancel", permissions);
            }

            @Override
            public void onRequestError(String permissions) {
                permissionResult("refused", permissions);
            }
        });
        // Results depend on onRequestPermissionsResult below, which passes the activity's
        // permission results on to this helper.
        permission.requestPermission(param.split("\\|"));
        return "true";
    }

    private void permissionResult(String result, String permissions) {
        // e.g. a refused request queues {"result":"refused","permission":...} with the helper's
        // permission string, under the request-permission code.
        JSONObject json = new JSONObject();
        try {
            json.put("result", result);
            json.put("permission", permissions);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback(IFenreliaSDK.KY_REQUEST_PERMISSION, json.toString());
    }

    /** param: 游戏截取的图片（Base64编码的PNG或JPG），解码后交给登记的截屏回调 */
    private String screenCapture(String param) {
        Bitmap bitmap = null;
        try {
            // Base64.decode throws IllegalArgumentException on bad input, which is caught so the
            // callbacks still run with a null bitmap; decodeByteArray also returns null for bytes
            // that are not an image.
            byte[] bytes = Base64.decode(param, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            print("screenCapture: " + e.getMessage());
        }
        List<ScreenCaptureCallBack> callBacks;
        // Copy under the lock, then call outside it, so callbacks run without holding the lock and
        // may add or clear entries without disturbing this loop.
        synchronized (screenCaptureCallBacks) {
            callBacks = new ArrayList<>(screenCaptureCallBacks);
        }
        for (ScreenCaptureCallBack callBack : callBacks) {
            callBack.callback(bitmap);
        }
        // "true" only when an image was decoded; the callbacks run either way.
        return String.valueOf(bitmap != null);
    }

    /**
     * param: {"input":"图片路径","output":"保存路径","type":"png|jpg|webp","maxSize":10,
     * "shape":"circular|rectangle","rotate":"1"}，801另有"width","height"（输出的像素），
     * 802另有"scale"（输出为正方形，边长 = scale × 图片短边）。
     * 裁剪界面的结果以请求的code回调：{"code":0|-1,"msg":"...","path":"..."}
     */
    private String cropPicture(int code, String param) {
        try {
            JSONObject json = new JSONObject(param);
            // A missing "input" passes a null source Uri; "output" is required, and without it
            // getString throws and "false" is returned.
            String input = json.optString("input");
            String output = json.getString("output");
            int[] sizes;
            if (code == IFenreliaSDK.KY_CROP_PICTURE_FROM_PIXEL) {
                // Pixel mode needs both "width" and "height"; a missing one throws JSONException
                // and returns "false".
                sizes = new int[]{json.getInt("width"), json.getInt("height")};
            } else {
                // Scale mode reads only the image bounds to size a square, e.g. a 4000x3000 image
                // with scale 0.5 gives side round(3000*0.5) = 1500, so sizes is {1500, 1500}.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(input, options);
                int side = Math.round(Math.min(options.outWidth, options.outHeight) * (float) json.getDouble("scale"));
                sizes = new int[]{side, side};
            }
            // maxSize defaults to 10 when absent, and type, shape and rotate pass on as empty
            // strings when missing.
            KyCropActivity.startCropImage(activity, code,
                    input.isEmpty() ? null : Uri.fromFile(new File(input)),
                    Uri.fromFile(new File(output)), output,
                    json.optInt("maxSize", 10), json.optString("type"), sizes,
                    json.optString("shape"), json.optString("rotate"));
            return "true";
        } catch (JSONException e) {
            print("cropPicture: " + e.getMessage());
            return "false";
        }
    }

    /**
     * Builds the {"code","msg","path"} result from the crop screen's extras; a missing code extra
     * defaults to -1.
     */
    private void cropResult(int code, Intent data) {
        JSONObject json = new JSONObject();
        try {
            // 按返回键关闭裁剪界面时没有数据，当作取消
            json.put("code", data == null ? -1 : data.getIntExtra(KyCropActivity.EXTRA_CODE, -1));
            json.put("msg", data == null ? "cancel" : data.getStringExtra(KyCropActivity.EXTRA_MSG));
            json.put("path", data == null ? "" : data.getStringExtra(KyCropActivity.EXTRA_OUTPUT_PATH));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback(code, json.toString());
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        return sdk.dispatchKeyEvent(event);
    }

    // 生命周期：转发给平台适配器

    public Context attachBaseContext(Context newBase) {
        return sdk.attachBaseContext(newBase);
    }

    public void onCreate(Bundle savedInstanceState) {
        // Each screen direction change reaches the game as "old,new" under the
        // configuration-changed code; the listener is set before DisplayDirection.init runs.
        DisplayDirection.getInstance().setDirectionChangeListener(new DisplayDirection.DirectionChangeListener() {
            @Override
            public void onDirectionChange(int oldDirection, int direction) {
                callback(IFenreliaSDK.KY_ONCONFIGURATIONCHANGED, oldDirection + "," + direction);
            }
        });
        DisplayDirection.getInstance().init(activity);
        sdk.onCreate(savedInstanceState);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both crop codes are treated as request codes and turned into game callbacks; the adapter
        // still receives every result, crop or not.
        if (requestCode == IFenreliaSDK.KY_CROP_PICTURE_FROM_PIXEL
                || requestCode == IFenreliaSDK.KY_CROP_PICTURE_FROM_SCALE) {
            cropResult(requestCode, data);
        }
        sdk.onActivityResult(requestCode, resultCode, data);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        sdk.onConfigurationChanged(newConfig);
    }

    public void onDestroy() {
        // Tears down the direction tracking set up in onCreate before the adapter's own teardown.
        DisplayDirection.getInstance().destroy();
        sdk.onDestroy();
    }

    public void onNewIntent(Intent intent) {
        sdk.onNewIntent(intent);
    }

    public void onPause() {
        sdk.onPause();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The permission helper gets the result before the adapter does.
        permission.onRequestPermissionsResult(requestCode, permissions, grantResults);
        sdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onRestart() {
        sdk.onRestart();
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        sdk.onRestoreInstanceState(savedInstanceState);
    }

    public void onResume() {
        sdk.onResume();
    }

    public void onSaveInstanceState(Bundle outState) {
        sdk.onSaveInstanceState(outState);
    }

    public void onStart() {
        sdk.onStart();
    }

    public void onStop() {
        sdk.onStop();
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        sdk.onWindowFocusChanged(hasFocus);
    }
}
