/*
 * Bridges the game-side calls of the IFenreliaSDK base class to the MelreDor SDK. Incoming
 * parameters are JSON text, read with getJValue and stringToInt, and are forwarded to
 * MelreDorUser, MelreDorPay or submitExtraData, mostly through main-thread callbacks. Results come
 * back through the MelreDorListener registered in onCreate, which turns SDK codes and callbacks
 * into KYPlatform.callback calls. onCreate sets the listener and calls init, so it has to run
 * before any login, pay or event call. sendData caches the latest role fields that loginOut
 * reuses, and a successful auth fills loginJson, which loginInfo returns.
 */
package com.fenrelia.ml;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Toast;

import com.fenrelia.IFenreliaSDK;
import com.fenrelia.KYPlatform;
import com.melredor.MelreDorPay;
import com.melredor.MelreDorSDK;
import com.melredor.MelreDorUser;
import com.melredor.sdk.IScreenCapturerCallBack;
import com.melredor.sdk.MelreDorListener;
import com.melredor.sdk.MLInitResult;
import com.melredor.sdk.MLPayParams;
import com.melredor.sdk.MLPayResult;
import com.melredor.sdk.MLUserExtraData;
import com.melredor.sdk.plugin.MLAnalytics;
import com.melredor.sdk.verify.MelreDorToken;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FenreliaSDK extends IFenreliaSDK {
    private static final String TAG = "channel_ml";
    /**
     * These three id caches start empty and are filled lazily by their private getters; a null or
     * empty value makes the getter load it again.
     */
    private String sdkchannelId = "";
    private String sdkgameId = "";
    private String sdkidConfig = "";
    /**
     * Written only by a successful onAuthResult, so until the first login succeeds loginInfo
     * returns "{}".
     */
    private JSONObject loginJson = new JSONObject();
    /**
     * Query string built on a successful auth and sent as the KY_SDK_SHOWLOGIN payload.
     */
    private String loginRet;

    /**
     * Role snapshot overwritten by every sendData call, whatever its cmd, and read by loginOut for
     * the exitGame event; every field stays null until the first sendData.
     */
    private String mRoleId;
    private String mNick;
    private String mServerId;
    private String mServerName;
    private String mCreateRoleTime;
    private String mLevel;
    private String mVipLevel;
    private String mAllChongZhi;

    /**
     * 自定义初始化
     *
     * @param param 透传参数
     */
    @Override
    public String callInit(String param) {
        // Reports init success to the platform at once, without checking the SDK; the real SDK
        // init outcome arrives later through onResult codes 1 and 2.
        Log.i(TAG, "callInit");
        KYPlatform.getInstance().callback(KY_SDK_INITGAME, "true");
        return "true";
    }

    /**
     * 透传设置回调
     *
     * @param param 透传参数
     */
    @Override
    public String SetCallback(String param) {
        return null;
    }

    /**
     * 获取账号信息
     *
     * @param param 透传参数
     */
    @Override
    public String loginInfo(String param) {
        // Holds only the fields from the most recent successful auth, because each put replaces
        // the value of the same key from an earlier login.
        return loginJson.toString();
    }

    /**
     * 登录
     *
     * @param param 透传参数
     */
    @Override
    public String showLogin(String param) {
        Log.i(TAG, "showLogin");


        // The SDK login call runs inside the main-thread callback and its outcome arrives later
        // through onAuthResult or onResult code 5, so the returned "true" only means the request
        // was handed over.
        KYPlatform.getInstance().runOnMain(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                MelreDorUser.getInstance().login();
                return false;
            }
        });

        return "true";
    }

    /**
     * 透传参数
     *
     * @param userName 透传参数
     */
    @Override
    public String confirmUserName(String userName) {
        return userName;
    }

    /**
     * 登出
     */
    @Override
    public String loginOut(String param) {


        //退出游戏
        MLUserExtraData data = buildBaseEvent("exitGame",
                mRoleId,
                mNick,
                mServerId,
                mServerName,
                mCreateRoleTime,
                mLevel,
                mVipLevel,
                mAllChongZhi
        );
        // The exitGame event is built from the role fields cached by the last sendData, so it
        // carries nulls if sendData never ran, and it is dropped when the SDK lacks
        // submitExtraData.
        submitGameEvent(data);

        if(MelreDorUser.getInstance().isSupport("logout")){

            //在主线程调用
            KYPlatform.getInstance().runOnMain(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    MelreDorUser.getInstance().logout();
                    return false;
                }
            });
        }

        // The capability is queried again for the return value, so "false" tells the caller that
        // no logout was requested; a completed logout is reported later through onLogout or
        // onResult code 8.
        return String.valueOf(MelreDorUser.getInstance().isSupport("logout"));
    }

    /**
     * 返回键退出游戏
     */
    @Override
    public Boolean PressBack(String param) {
        // Unlike the other calls, this one uses MelreDorSDK.runOnMainThread with a Runnable; a
        // false result means no exit flow was started here.
        if(MelreDorUser.getInstance().isSupport("exit")){
            //在主线程调用
            MelreDorSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    MelreDorUser.getInstance().exit();
                }
            });
        }
        return MelreDorUser.getInstance().isSupport("exit");
    }

    /**
     * 切换账号
     *
     * @param param 透传参数
     */
    @Override
    public String switchAccount(String param) {
        Log.i(TAG, "switchAccount");

        // The switch result is not returned here; it comes back through either onSwitchAccount
        // overload as KY_SDK_SWITCH_ACCOUNT.
        KYPlatform.getInstance().runOnMain(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                MelreDorUser.getInstance().switchLogin();
                return false;
            }
        });
        return "true";
    }

    /**
     * 是否支持指定功能
     *
     * @param callType 功能标识
     */
    @Override
    public Boolean isSupport(int callType) {
        // Only two call types are answered from SDK capability strings, and they are the same
        // strings that loginOut and userCenter check before acting.
        switch (callType) {

            // Other tags fall back to the base class.
            case KY_SDK_LOGINOUT:
                return MelreDorUser.getInstance().isSupport("logout");

            case KY_SDK_ENTER_USERCENTER:
                return MelreDorUser.getInstance().isSupport("showAccountCenter");


            default:
                return super.isSupport(callType);
        }
    }

    /**
     * 打开用户中心
     *
     * @param param 透传参数
     */
    @Override
    public String userCenter(String param) {
        Log.i(TAG, "userCenter");


        // The account center is opened only when supported, and the return value repeats that
        // check as "true" or "false".
        if(MelreDorUser.getInstance().isSupport("showAccountCenter")){
            //在主线程调用
            KYPlatform.getInstance().runOnMain(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    MelreDorUser.getInstance().showAccountCenter();
                    return false;
                }
            });
        }


        return String.valueOf(MelreDorUser.getInstance().isSupport("showAccountCenter"));
    }


    /**
     * 开始支付
     *
     * @param param 透传参数
     */
    @Override
    public String showPay(final String param) {
        Log.i(TAG, "showPay");


        // All parsing happens inside the main-thread callback, so "true" is returned before the
        // pay parameters are even read, and a bad param shows up only there.
        KYPlatform.getInstance().runOnMain(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {


            // When str2Json gives null, getJValue hands back each key's default, so the order is
            // still built with empty fields, price 0 and count 1.
            JSONObject jsonb = str2Json(param);
            String serverId = getJValue(jsonb, "serverId", "");//服务器ID
            String roleId = getJValue(jsonb, "roleId", "");//游戏角色ID
            String account = getJValue(jsonb, "account", ""); //游戏账号ID

            String nick = getJValue(jsonb, "nick", "");//游戏角色名称
            String level = getJValue(jsonb, "level", ""); //游戏角色等级
            String vipLevel = getJValue(jsonb, "vipLevel", ""); //游戏角色vip等级


            String payNum = getJValue(jsonb, "payNum", ""); //支付金额
            String payName = getJValue(jsonb, "payName", ""); //商品名称
            String payCount = getJValue(jsonb, "payCount", ""); //商品数量
            String billNo = getJValue(jsonb, "billNO", ""); //订单号
            String payUrl = getJValue(jsonb, "payUrl", "");
            String yb = getJValue(jsonb, "yb", "");
            String clubName = getJValue(jsonb, "clubName", "");
            String serverName = getJValue(jsonb, "serverName", "");
            String productId = getJValue(jsonb, "produceId", "");
            String productDes = getJValue(jsonb, "descript", "");
            String exchange = getJValue(jsonb, "exchange", "");
            // "USD" applies only when the key is absent; a key that is present but empty yields an
            // empty currency.
            String currency = getJValue(jsonb, "currency", "USD"); //货币类型


            //构建商品参数
            MLPayParams payParams = new MLPayParams();
            payParams.setProductId(productId);
            payParams.setProductName(payName);
            payParams.setProductDesc(productDes);
            // Numeric fields fall back to the given default on any parse failure: payNum "600"
            // gives 600, while "6.00" or "" throws NumberFormatException and gives 0, and a
            // missing payCount gives 1.
            payParams.setPrice(stringToInt(payNum,0));
            payParams.setCurrency(currency);
            payParams.setBuyNum(stringToInt(payCount,1));
            payParams.setCoinNum(stringToInt(yb,0));
            payParams.setServerId(serverId);
            payParams.setServerName(serverName);
            payParams.setRoleId(roleId);
            payParams.setRoleName(nick);
            payParams.setRoleLevel(stringToInt(level,0));
            payParams.setVip(vipLevel);
            // The game's order number travels in the pay extension field.
            payParams.setExtension(billNo);
            payParams.setPayNotifyUrl(payUrl);


            //拉起支付
            MelreDorPay.getInstance().pay(getActivity(),payParams);
            return false;
            }
        });


        return "true";
    }

    @Override
    public String sendData(String param) {
        Log.i(TAG, "sendData");

        /*  setPlayerInfo：角色信息变化
            createRole：创建角色
            enterGameServer：进入游戏
            levelChange：升级
            kf：游戏跨服通知
            ybChange：元宝变化
            jbChange：金币或银币等变化
            adJust ： adJust数据上报*/


        JSONObject result = str2Json(param);

        String cmd = getJValue(result, "cmd", "");
        String serverId = getJValue(result, "serverId", "");//服务器ID
        String roleId = getJValue(result, "roleId", "");//游戏角色ID
        String account = getJValue(result, "account", ""); //游戏账号ID

        String nick = getJValue(result, "nick", "");//游戏角色名称
        String level = getJValue(result, "level", ""); //游戏角色等级
        String vipLevel = getJValue(result, "vipLevel", ""); //游戏角色vip等级

        String yb = getJValue(result, "yb", ""); //虚拟币
        String clubName = getJValue(result, "clubName", "");
        String serverName = getJValue(result, "serverName", "");
        String createRoleTime = getJValue(result, "createRoleTime", "");

        String levelUpTime = getJValue(result, "levelUpTime", "");
        // allChongZhi defaults to "0", while every other field defaults to an empty string.
        String allChongZhi = getJValue(result, "allChongZhi", "0");
        String allXiaoFei = getJValue(result, "allXiaoFei", "");


        // The cache is refreshed before the cmd is examined, so even setPlayerInfo or an unknown
        // cmd updates what loginOut will report.
        mRoleId = roleId;
        mNick = nick;
        mServerId = serverId;
        mServerName = serverName;
        mCreateRoleTime = createRoleTime;
        mLevel = level;
        mVipLevel = vipLevel;
        mAllChongZhi = allChongZhi;

        MLUserExtraData data = null;
        // setPlayerInfo only refreshes the cache and is matched case-sensitively, whereas the four
        // role commands below ignore case.
        if ("setPlayerInfo".equals(cmd)) {
            // 不上报
        }
        else if ("createRole".equalsIgnoreCase(cmd)
                || "enterGameServer".equalsIgnoreCase(cmd)
                || "levelChange".equalsIgnoreCase(cmd)
                || "kf".equalsIgnoreCase(cmd)) {
            // Command names are mapped to event names: enterGameServer becomes "enterGame" and
            // levelChange becomes "upgrade", while kf passes through exactly as sent, so "KF"
            // stays "KF".
            String eventName;
            if ("createRole".equalsIgnoreCase(cmd)) {
                eventName = "createRole";
            }
            else if ("enterGameServer".equalsIgnoreCase(cmd)) {
                eventName = "enterGame";
            }
            else if ("levelChange".equalsIgnoreCase(cmd)) {
                eventName = "upgrade";
            }
            else {
                eventName = cmd;
            }


            data = buildBaseEvent(
                    eventName,
                    roleId,
                    nick,
                    serverId,
                    serverName,
                    createRoleTime,
                    level,
                    vipLevel,
                    allChongZhi
            );
        }
        else if ("ybChange".equals(cmd)
                || "jbChange".equals(cmd)
                || "itemChange".equals(cmd)) {

            // All three currency and item commands are matched case-sensitively and produce one
            // event named "ItemChange"; the cmd itself is not sent, so itemName and reason have to
            // tell them apart.
            String itemName = getJValue(result, "itemName", "");
            String count = getJValue(result, "count", "");
            String reason = getJValue(result, "reason", "");
            String balance = getJValue(result, "balance", "");


            data = buildItemChangeEvent(
                    roleId,
                    nick,
                    serverId,
                    serverName,
                    createRoleTime,
                    level,
                    vipLevel,
                    itemName,
                    count,
                    reason,
                    balance
            );

        } else if("adJust".equalsIgnoreCase(cmd)) {
            // The Android token becomes eventToken, and currency and amount are attached only when
            // non-empty, so absent keys are left out rather than sent as empty strings.
            data = new MLUserExtraData();
            String key = getJValue(result, "key", "");
            String iostoken = getJValue(result, "iostoken", "");
            String andtoken = getJValue(result, "androidtoken", "");
            data.setParam("eventName","adJust");
            data.setParam("eventToken",andtoken);
            String currency = getJValue(result,"currency", "");
            String amount = getJValue(result,"amount", "");
            if(!"".equalsIgnoreCase(currency)){
                data.setParam("currency",currency);
            }
            if(!"".equalsIgnoreCase(amount)) {
                data.setParam("amount", amount);
            }
        } else if("Firebase".equalsIgnoreCase(cmd)) {
            // Each entry of the "parameters" object is copied into the same param map as eventName
            // and logEvent, so a parameter with one of those names would replace them.
            data = new MLUserExtraData();
            String logEvent = getJValue(result, "logEvent", "");
            data.setParam("eventName","Firebase");
            data.setParam("logEvent",logEvent);
            JSONObject params = null;
            try {
                // If "parameters" is missing or a value can't be read, the JSONException is only
                // logged and the event is still submitted with whatever was copied before the
                // failure.
                params = result.getJSONObject("parameters");
                Iterator<String> keys = params.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    data.setParam(key, params.getString(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        

        // Unrecognized commands and setPlayerInfo leave data null, so nothing is submitted; the
        // method returns null in every case.
        if(data!=null){
            submitGameEvent(data);
        }


        return null;
    }


    /**
     * 获取后缀
     *
     * @param param 透传参数
     */
    @Override
    public String getSuffix(String param) {
        return "gc";
    }

    @Override
    public String getSDKId() {

        // Read from the asset file on first use through the cached getter.
        return getSdkIdConfig();
    }









    /**
     * 向SDK提交玩家数据
     */
    private void submitGameData(int type, final String gameUserId, final String gameUserName, final String gameAreaId, final String gameAreaName, final String createTime, final String roleLevel, final String moneyNum) {
        // Builds a fixed record with data type 1 and empty role fields, then submits it directly,
        // without the capability check used by submitGameEvent.
        MLUserExtraData data = new MLUserExtraData();
        data.setDataType(1);
        data.setServerID("");
        data.setServerName("");
        data.setRoleID("");
        data.setRoleName("");
        data.setRoleCTime("");
        data.setRoleLevel("");
        data.setMoneyNum(0);
        MelreDorUser.getInstance().submitExtraData(data);
    }

    //将玩家数据上报给SDK
    private void submitGameEvent(MLUserExtraData data) {
        //提交数据
        if (MelreDorUser.getInstance().isSupport("submitExtraData")) {
            // Events are silently dropped when the SDK does not report support for
            // submitExtraData.
            MelreDorUser.getInstance().submitExtraData(data);
        }
    }

    /**
     * 按键事件分发
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.i(TAG, "dispatchKeyEvent");
        // Returns false so the key event is not consumed here.
        return false;
    }

    public static void fadeOut(View view) {
        // Only visible views are faded; the view is disabled first so it stops taking input while
        // the 6000 ms alpha animation runs from 1 to 0.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        view.setEnabled(false);
        Animation anim = new AlphaAnimation(1, 0);
        anim.setDuration(6000); //动画时间
        view.startAnimation(anim);
        view.setVisibility(View.INVISIBLE);
    }

////////////////////////////////////////////////////////////////////////////////////////
// 下面是需要sdk实现的方法


    @Override
    public Boolean onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        Log.i(TAG, "onActivityResult");
        // Forwards activity results to the SDK; like the other lifecycle hooks, it returns null.
        MelreDorSDK.getInstance().onActivityResult(requestCode,resultCode,data);
        return null;
    }


    @Override
    public Boolean onBackPressed() {
        Log.i(TAG, "onBackPressed");
        // Back presses are only logged here; the exit flow is handled by PressBack.
        return null;
    }


    @Override
    public Boolean onConfigurationChanged(final Configuration newConfig) {
        Log.i(TAG, "onConfigurationChanged");
        // Forwards configuration changes to the SDK.
        MelreDorSDK.getInstance().onConfigurationChanged(newConfig);
        return null;
    }


    @Override
    public Boolean onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        // The listener is registered before init is called below, so results produced during init
        // have a receiver.
        MelreDorSDK.getInstance().setSDKListener(new MelreDorListener() {
            @Override
            public void onResult(final int nCode,final String msg) {
                // Every result is moved onto the main thread before KYPlatform is called back.
                MelreDorSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {

                        Log.d("MelreDorSDK", "onResult:" + msg);
                        // Codes 1 and 2 report init success or failure under the fixed id 999999
                        // as text, 5 shows a toast and sends an empty KY_SDK_SHOWLOGIN, 8 is
                        // logout, and any other code is only logged.
                        switch (nCode) {
                            case 1: {
                                Log.i(TAG, "初始化成功");
                                KYPlatform.getInstance().callback(999999, "init sdk:true");
                                break;
                            }
                            case 2: {
                                Log.i(TAG, "初始化失败");
                                KYPlatform.getInstance().callback(999999, "init sdk:false");
                                break;
                            }
                            case 5: { // 登录失败
                                Toast.makeText(getActivity(), "登录失败", Toast.LENGTH_SHORT).show();
                                KYPlatform.getInstance().callback(KY_SDK_SHOWLOGIN, "");
                                break;
                            }
                            case 8: { // 登出
                                // The analytics session is logged out before the platform is told
                                // about the logout.
                                MLAnalytics.getInstance().logout();
                                KYPlatform.getInstance().callback(KY_SDK_LOGINOUT, "");
                                break;
                            }

                            default: {
                                Log.d("MelreDorSDK", "message:" + msg);
                                break;
                            }
                        }
                    }
                });
            }
        // 登录验证结果回调
        @Override
        public void onAuthResult(final MelreDorToken authResult) {

            MelreDorSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Log.i(TAG, "onAuthResult");
                    // A failed auth sends the same empty KY_SDK_SHOWLOGIN payload as result code
                    // 5.
                    if(authResult.isSuc()) {
                        String token = authResult.getToken();
                        String extension = authResult.getExtension();
                        int guestFlag = authResult.getGuestFlag();
                        int realNameFlag = authResult.getRealNameFlag();
                        String sdkUserID = authResult.getSdkUserID();
                        String userID = authResult.getUserID();

                        try {
                            loginJson.put("token",token);
                            loginJson.put("extension",extension);
                            loginJson.put("guestFlag",guestFlag);
                            loginJson.put("realNameFlag",realNameFlag);
                            loginJson.put("sdkUserID",sdkUserID);
                            loginJson.put("userID",userID);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Token and extension are URL-encoded because they may contain characters
                        // such as & or =; for example, "a b&c" becomes "a+b%26c". The other values
                        // are inserted as they are.
                        String encodedToken = URLEncoder.encode(token);
                        String encodedExtension = URLEncoder.encode(extension);

                        // game_id and sdk_id come from asset files, gcid is the SDK's current
                        // channel, and ky_code is KYPlatform.info().getImei(); each id getter
                        // caches its value after the first non-empty load.
                        loginRet = String.format("comsdk_token=%s&extension=%s&guestFlag=%s&realNameFlag=%s&sdkUserID=%s&userID=%s&game_id=%s&gcid=%s&sdk_id=%s&url_original=1&ky_code=%s",
                                encodedToken,
                                encodedExtension,
                                guestFlag,
                                realNameFlag,
                                sdkUserID,
                                userID,
                                getSdkGameId(),
                                getSdkChannelId(),
                                getSdkIdConfig(),
                                KYPlatform.info().getImei());
                        KYPlatform.getInstance().callback(KY_SDK_SHOWLOGIN, loginRet);

                    }else{
                        KYPlatform.getInstance().callback(KY_SDK_SHOWLOGIN, "");
                    }

                }
            });

        }

        // 登出回调
        @Override
        public void onLogout() {
            Log.i(TAG, "onLogout");

            MelreDorSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // Logout is also reported from onResult code 8, with the same empty
                    // KY_SDK_LOGINOUT payload.
                    KYPlatform.getInstance().callback(KY_SDK_LOGINOUT, "");
                }
            });

        }

        // 游戏切换账号时回调
        @Override
        public void onSwitchAccount() {
            Log.i(TAG, "onSwitchAccount");

            MelreDorSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    KYPlatform.getInstance().callback(KY_SDK_SWITCH_ACCOUNT, "");
                }
            });

        }

        //游戏切换账号时回调
        @Override
        public void onSwitchAccount(Map result) {
            // The Map contents are ignored, and this overload sends exactly the same callback as
            // the no-argument one.
            Log.i(TAG, "onSwitchAccount Map");

            MelreDorSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    KYPlatform.getInstance().callback(KY_SDK_SWITCH_ACCOUNT, "");
                }
            });

        }

        // Init results, custom data, pay results and login maps are received but not forwarded;
        // the game learns about init only through onResult codes 1 and 2.
        @Override
        public void onInitResult(MLInitResult result) {
            // 初始化结果
        }

        @Override
        public void onCustomData(String data) {
            // 游戏与渠道之间的自定义数据
        }

            // 支付结果回调，不做处理
            @Override
            public void onPayResult(final MLPayResult result) {
            }

            @Override
            public void onLoginResult(Map result) {
            }

            @Override
            public Bitmap onBitmap() {
                return null;
            }

            //截屏回调,将截图交给MLSDK 的截屏callback
            @Override
            public void onScreenCapturer(IScreenCapturerCallBack iScreenCapturerCallBack) {

                // Older capture callbacks are cleared first, so only this request's SDK callback
                // receives the next bitmap.
                KYPlatform.getInstance().removeAllScreenCaptureCallBack();
                KYPlatform.getInstance().addScreenCaptureCallBack(new KYPlatform.ScreenCaptureCallBack() {
                    @Override
                    public void callback(final Bitmap captureRet) {
                        // A null bitmap is only logged, and the SDK callback is then never called
                        // for that request.
                        if (captureRet != null) {
                            iScreenCapturerCallBack.setScreenCapturer(captureRet);
                        } else {
                            Log.e(TAG, "bitmap 为空截图失败。。。");
                        }
                    }
                });
                // Asks the game side to take a screenshot; the bitmap arrives asynchronously in
                // the callback registered above.
                KYPlatform.getInstance().callback(KY_SCREEN_CAPTURE, "");
            }
        });
        // init takes the activity from the base class, and the SDK's onCreate is forwarded right
        // after it.
        MelreDorSDK.getInstance().init(this.getActivity());//初始化ML GameSDK
        MelreDorSDK.getInstance().onCreate();


        return null;
    }


    @Override
    public Boolean onDestroy() {
        Log.i(TAG, "onDestroy");
        // Forwards destruction to the SDK.
        MelreDorSDK.getInstance().onDestroy();
        return null;
    }


    @Override
    public Boolean onNewIntent(Intent intent) {
        Log.i(TAG, "onNewIntent");


        // Forwards new intents so the SDK can see relaunch data.
        MelreDorSDK.getInstance().onNewIntent(intent);
        return null;
    }


    @Override
    public Boolean onPause() {
        Log.i(TAG, "onPause");


        // Forwards pause to the SDK.
        MelreDorSDK.getInstance().onPause();
        return null;
    }


    @Override
    public Boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Forwards permission results without logging them.
        MelreDorSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        return null;
    }


    @Override
    public Boolean onRestart() {
        Log.i(TAG, "onRestart");


        // Forwards restart to the SDK.
        MelreDorSDK.getInstance().onRestart();
        return null;
    }


    @Override
    public Boolean onRestoreInstanceState(Bundle savedInstanceState) {
        // Only logs; no saved state is restored for the SDK.
        Log.i(TAG, "onRestoreInstanceState");


        return null;
    }


    @Override
    public Boolean onResume() {
        Log.i(TAG, "onResume");


        // Forwards resume to the SDK.
        MelreDorSDK.getInstance().onResume();
        return null;
    }


    @Override
    public Boolean onSaveInstanceState(Bundle outState) {
        // Only logs; nothing is saved for the SDK.
        Log.i(TAG, "onSaveInstanceState");


        return null;
    }


    @Override
    public Boolean onStart() {
        Log.i(TAG, "onStart");


        // Forwards start to the SDK.
        MelreDorSDK.getInstance().onStart();
        return null;
    }


    @Override
    public Boolean onStop() {
        Log.i(TAG, "onStop");


        // Forwards stop to the SDK.
        MelreDorSDK.getInstance().onStop();
        return null;
    }


    @Override
    public Boolean onWindowFocusChanged(boolean hasFocus) {
        // Only logs; focus changes are not forwarded.
        Log.i(TAG, "onWindowFocusChanged");


        return null;
    }






    private String getSdkIdConfig() {
        // Loaded from "sdkidConfig.txt" through KYPlatform.stream(); while the content is null or
        // empty, each call reads the file again.
        if (sdkidConfig == null || "".equals(sdkidConfig)) {
            sdkidConfig = KYPlatform.stream().loadFileContent("sdkidConfig.txt");
        }

        return sdkidConfig;
    }

    private String getSdkChannelId() {
        if (sdkchannelId == null || "".equals(sdkchannelId)) {
            // String.valueOf turns the channel into text, so it is cached after the first call.
            sdkchannelId = String.valueOf(MelreDorSDK.getInstance().getCurrChannel());
        }

        return sdkchannelId;
    }

    private String getSdkGameId() {
        if (sdkgameId == null || "".equals(sdkgameId)) {
           // Loaded from "sdkgameId.txt" the same way, with a reload while it is empty.
           sdkgameId = KYPlatform.stream().loadFileContent("sdkgameId.txt");
        }

        return sdkgameId;
    }

    private String getJValue(JSONObject res, String key, String defaultValue) {
        // A null object or an absent key gives the default; a present key goes through getString,
        // which turns numbers into text (30 becomes "30"), and a read failure gives null rather
        // than the default.
        if (res != null && res.has(key)) {
            try {
                return res.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        } else {
            return defaultValue;
        }
    }


    private int stringToInt(String inputStr, int backValue) {
        // Null, empty, decimal or space-padded input all throw NumberFormatException here, so "12"
        // gives 12 while " 12" or "1.5" give backValue.
        int value = backValue;

        try {
            value = Integer.parseInt(inputStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();

        }

        return value;
    }



    /**
     * 创建基础事件
     * @param eventName 事件名称
     * @param roleId    角色id
     * @param roleName  角色名称
     * @param serverId  服务器id
     * @param serverName 服务器名称
     * @param roleCTime  角色创建时间
     * @param roleLevel  角色等级
     * @param vipLevel   角色vip等级
     * @param recharge   累计充值
     */
    private MLUserExtraData buildBaseEvent(
            String eventName,
            String roleId,
            String roleName,
            String serverId,
            String serverName,
            String roleCTime,
            String roleLevel,
            String vipLevel,
            String recharge){

        // Every field is stored as a string param, including recharge; a null argument is passed
        // on to the SDK as it is.
        MLUserExtraData data = new MLUserExtraData();
        data.setParam("eventName", eventName);
        data.setParam("roleId",roleId);
        data.setParam("roleName",roleName);
        data.setParam("serverId",serverId);
        data.setParam("serverName",serverName);
        data.setParam("roleCTime",roleCTime);
        data.setParam("roleLevel",roleLevel);
        data.setParam("vipLevel",vipLevel);
        data.setParam("recharge",recharge);

        return data;
    }


    /**
     * 构建物品修改事件
     * @param roleId      角色id
     * @param roleName    角色名称
     * @param serverId    服务器id
     * @param serverName  服务器名称
     * @param roleCTime   角色创建时间
     * @param roleLevel   角色等级
     * @param vipLevel    角色vip等级
     * @param itemName    物品名称
     * @param count       物品数量
     * @param reason      修改原因
     * @param balance     物品余额
     */
    private MLUserExtraData buildItemChangeEvent(
            String roleId,
            String roleName,
            String serverId,
            String serverName,
            String roleCTime,
            String roleLevel,
            String vipLevel,
            String itemName,
            String count,
            String reason,
            String balance){

        // The event name is always "ItemChange", and unlike buildBaseEvent this event carries item
        // fields and no recharge value.
        MLUserExtraData data = new MLUserExtraData();
        data.setParam("eventName","ItemChange");
        data.setParam("roleId",roleId);
        data.setParam("roleName",roleName);
        data.setParam("serverId",serverId);
        data.setParam("serverName",serverName);
        data.setParam("itemName",itemName);
        data.setParam("count",count);
        data.setParam("reason",reason);
        data.setParam("balance",balance);
        data.setParam("roleCTime",roleCTime);
        data.setParam("roleLevel",roleLevel);
        data.setParam("vipLevel",vipLevel);
        return data;
    }
}
