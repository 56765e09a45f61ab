/*
 * Defines the base class that each third-party SDK adapter extends. It holds a table of integer
 * call codes grouped by area, abstract login, pay, account and data entry points that take and
 * return strings, and small helpers for subclasses. Subclasses supply the abstract calls and the
 * IKYLifeCycle methods; only attachBaseContext gets a pass-through default here. The helpers fetch
 * the current Activity and Context from the KYPlatform singleton on each call rather than storing
 * them. initSDK swaps the log tag for the app name fetched from that singleton, so print output
 * changes its tag once initSDK has run.
 */
package com.fenrelia;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;

import com.fenrelia.inter.IKYLifeCycle;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class IFenreliaSDK implements IKYLifeCycle{


    /**
     * Tag used by print. It holds "FenreliaSDK" until initSDK replaces it, so anything logged
     * before initSDK uses this default.
     */
    String logTag = "FenreliaSDK";

    //系统方法
    public static final int KY_SHOWTIP = 100;
    /**
     * The system-method codes run consecutively from 100 to 120. Across every group in this class
     * no two codes share a value, so one int names exactly one call.
     */
    public static final int KY_SHOWCONFIRM = 101;
    public static final int KY_EXIT = 102;
    public static final int KY_PRESSBACK = 103;
    public static final int KY_STARTLOCK = 104;
    public static final int KY_RELEASELOCK = 105;
    public static final int KY_SETBRIGHTNESS = 106;
    public static final int KY_GETSCREENINFO = 107;
    public static final int KY_SETCLIPBOARD = 108;
    public static final int KY_GETCLIPBOARD = 109;
    public static final int KY_SETSCREENORT = 110;
    public static final int KY_SHOWBROWSER = 111;
    public static final int KY_SAVETOALBUM = 112;
    public static final int KY_NATIVE_VIBRATE = 113;
    public static final int KY_RESTARTGAME = 114;
    public static final int KY_GETSCREEN_SAFEAREA = 115;
    public static final int KY_CHECK_PERMISSION = 116;
    public static final int KY_REQUEST_PERMISSION = 117;
    public static final int KY_SYSTEM_GET_BRIGHTNESS = 118;
    public static final int KY_APPLICATION_SET_BRIGHTNESS = 119;
    public static final int KY_APPLICATION_GET_BRIGHTNESS = 120;

    //应用信息
    public static final int KY_BUILD = 1;
    public static final int KY_APP_NAME = 2;
    public static final int KY_PACKAGE_NAME = 3;
    public static final int KY_VERSION = 4;
    public static final int KY_SDK_ID = 5;

    //系统方法
    public static final int KY_GETNETWORKSTATE = 6;
    public static final int KY_GETBATTERY_LEVEL = 7;
    public static final int KY_GETBRIGHTNESS = 8;
    public static final int KY_GET_DEVICENAME = 9;
    public static final int KY_GET_MACADDRESS = 10;
    public static final int KY_GET_MEMORY = 11;
    public static final int KY_GET_TOTALMEM = 12;
    public static final int KY_GETWIFI = 13;
    public static final int KY_GET_IMEI = 14;

    //生命周期
    public static final int KY_ONRESUME = 170;
    public static final int KY_ONDESTROY = 171;
    public static final int KY_ONPAUSE = 172;
    public static final int KY_ONSTART = 173;
    public static final int KY_ONSTOP = 174;
    public static final int KY_ONNEWINTENT = 175;
    public static final int KY_ONACTIVITYRESULT = 176;
    /**
     * KY_ONCREATE is 179 and KY_ONRESTART is 178, so lifecycle codes do not follow declaration
     * order. KY_ONBACKPRESSED (182) and KY_ONWINDOWFOCUSCHANGED (181) are likewise out of order
     * below.
     */
    public static final int KY_ONCREATE = 179;
    public static final int KY_ONRESTART = 178;
    public static final int KY_ONFOCUS = 180;
    public static final int KY_ONBACKPRESSED = 182;
    public static final int KY_ONWINDOWFOCUSCHANGED = 181;
    public static final int KY_ONCONFIGURATIONCHANGED = 183;
    public static final int KY_ONRESTOREINSTANCESTATE= 184;
    public static final int KY_ONSAVEINSTANCESTATE= 185;
    //推送通知
    public static final int KY_NOTICE_REGNOTIFY = 300;      //注册推送通知
    public static final int KY_NOTICE_UNREGNOTIFY = 301;     //取消注册推送通知
    public static final int KY_NOTICE_NOTIFYTOKEN = 302;      //通知推送Token
    public static final int KY_NOTICE_SETNOTIFY = 303;      //设置推送通知
    public static final int KY_NOTICE_CLEANNOTIFY = 304;     //清除推送消息
    public static final int KY_NOTICE_SETTAG = 305;          //设置标签
    public static final int KY_NOTICE_DELTAG = 306;          //删除标签
    public static final int KY_NOTICE_NOTIFYAPPID = 307;    //通知AppID
    public static final int KY_NOTICE_NOTIFYAPPKEY = 308;    //通知AppKey
    //键盘相关
    //显示软键盘
    public static final int KY_KEYBOARD_SHOWKEYBOARD = 700;
    //关闭软键盘
    public static final int KY_KEYBOARD_CLOSEKEYBOARD = 701;
    //输入文本信息
    public static final int KY_KEYBOARD_INPUTMESSAGE = 702;
    //提交输入的文字
    public static final int KY_KEYBOARD_COMMITINPUT = 703;
    //输入按钮点击
    public static final int KY_KEYBOARD_INPUTBTNDONE = 704;
    //处理点击输入
    public static final int KY_KEYBOARD_ONINPUTCLICK = 705;
    //取消输入按钮
    public static final int KY_KEYBOARD_INPUTBTNCANCEL = 706;
    //取消输入文本信息
    public static final int KY_KEYBOARD_CANCELINPUT = 707;

    //语音相关
    //开始录音
    public static final int KY_VOICE_START_RECORD = 400;
    //停止录音
    public static final int KY_VOICE_STOP_RECORD = 401;
    //播放语音
    public static final int KY_VOICE_PLAY_VOICE = 402;
    //停止播放
    public static final int KY_VOICE_STOP_VOICE = 403;
    //开始讯飞录音
    public static final int KY_VOICE_START_XUNFEI_RECORD = 404;
    //停止讯飞录音
    public static final int KY_VOICE_STOP_XUNFEI_RECORD = 405;
    //设置声音
    public static final int KY_VOICE_SET_VOLUME = 406;
    //获取声音
    public static final int KY_VOICE_GET_VOLUME = 407;
    //设置回调
    public static final int KY_SETCALLBACK = 200;
    //获取KEYVALUE
    public static final int KY_GETKEYVALUE =  203;
    //存储KEYVALUE
    public static final int KY_SETKEYVALUE = 202;
    //URL 转化为IP
    public static final int KY_CHGHOSTTOIP = 201;
    //删除KEY
    public static final int KY_REMOVE_KEY = 204;

    //文件管理 500开始
    public static final int KY_FILE_MKDIR = 500;
    public static final int KY_FILE_RNDIR = 501;
    public static final int KY_FILE_CREATEFILE = 502;
    //加载文件
    public static final int KY_FILE_LOADFILE = 503;
    //删除文件
    public static final int KY_FILE_RMFILE = 504;
    public static final int KY_FILE_EXIST = 505;
    public static final int KY_FILE_UPLOAD = 506;
    public static final int KY_FILE_DOWNLOAD = 507;
    public static final int KY_FILE_UNZIP = 508;
    public static final int KY_FILE_COPYASSETSTOSD = 509;
    public static final int KY_FILE_WRITABLEPATH = 510;
    public static final int KY_FILE_LENGTH = 511;

    //图片 800开始
    public static final int KY_OBTAIN_PICTURE = 800;
    public static final int KY_CROP_PICTURE_FROM_PIXEL = 801;
    public static final int KY_CROP_PICTURE_FROM_SCALE = 802;
    public static final int KY_ICON = 803;

    /// 截取屏幕
    public  static final int KY_SCREEN_CAPTURE  = 805;

    /**
     * Lies outside every grouped range above, the highest of which ends at 2009.
     */
    public static final int KY_IS_SUPPORT = 10000; //检测某个接口方法是否有实现


    //SDK相关 2000开始

    public static final int KY_SDK_INITGAME = 2000;
    public static final int KY_SDK_SHOWLOGIN = 2001;

    public static final int KY_SDK_SHOWPAY = 2002;

    public static final int KY_SDK_ENTER_USERCENTER = 2003;

    public static final int KY_SDK_SWITCH_ACCOUNT = 2004;

    public static final int KY_SDK_SENDDATA = 2005;

    public static final int KY_SDK_LOGINOUT = 2006;

    public static final int KY_SDK_LOGININFO = 2007;

    public static final int KY_SDK_CONFIRMUSERNAME = 2008;

    public  static  final  int KY_SDK_GETSDKSUFFIX = 2009;

    /**
     * Returns null in this base class, which is a third state beside true and false. Callers must
     * null-check before unboxing, and a subclass can override this to answer for a given call
     * code.
     */
    public Boolean isSupport(int callType){
        return null;
    };  //检测方法是否支持

    // call

    //初始化
    public  abstract  String callInit(String param);

    /**
     * 获取第三方SDK名称
     * @return
     */
    public  abstract  String getSDKId();

    public abstract String SetCallback(String info); // 设置回调

    public abstract String confirmUserName(String info); // 确认用户名


    //公共SDK

    public abstract String showLogin(String info);

    public abstract String showPay(String info);

    public abstract String userCenter(String info);

    public abstract String switchAccount(String info);

    public abstract String loginOut(String info);

    public abstract String sendData(String info);

    public abstract String getSuffix(String info); //获取支付后缀

    public abstract String loginInfo(String info);    //登陆成功的服务器信息








    /**
     * Replaces the default log tag with the string KYPlatform returns for KY_APP_NAME. Output from
     * print before this call keeps the default tag.
     */
    public void  initSDK(){
        logTag = KYPlatform.getInstance().ucall(KY_APP_NAME);
    }

    /**
     * Hands back the given context unchanged; a subclass overrides this when it needs to wrap the
     * base context.
     */
    @Override
    public Context attachBaseContext(Context newBase) {return newBase;};

    /**
     * Looks up the Activity from the KYPlatform singleton on every call, so a subclass sees
     * whatever the platform holds at that moment rather than a stored copy.
     */
    protected Activity getActivity() {
        return KYPlatform.getInstance().getActivity();
    }

    protected void print(String msg) {
        Log.d(logTag, msg);
    }

    /**
     * Same per-call lookup as getActivity, but for the Context.
     */
    protected Context getContext() {
        return KYPlatform.getInstance().getContext();
    }

    /**
     * Parses a JSON string. On malformed text the JSONException is printed and null is returned,
     * so callers must null-check before reading fields: {"a":1} gives an object, while abc gives
     * null.
     */
    protected JSONObject str2Json(String in) {
        JSONObject out;
        try {
            out = new JSONObject(in);
        } catch (JSONException e) {
            e.printStackTrace();
            out = null;
        }
        return out;
    }

    /**back键点击
     * @return true 点击有效 false 点击无效
     */
    public abstract Boolean PressBack(String info);


    /** 非生命周期  但可参考 实现回调
     * @param event
     */
    public abstract boolean dispatchKeyEvent(KeyEvent  event);

}
