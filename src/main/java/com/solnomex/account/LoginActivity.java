/*
 * Login chooser screen offering Google, Facebook, account and guest sign-in. onCreate wires all
 * four buttons to shared click and touch listeners, builds guest credentials from the device IMEI
 * and sets up the Google and Facebook SDKs with result listeners. guestLogin checks those
 * credentials and starts RegisterThread. handleGuestLoginResult parses a guest login reply, copies
 * the user data to HWGame.loginCallBack and closes the screen. Text for the user is queued through
 * postMessage onto handler.
 */
package com.solnomex.account;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.solnomex.u8sdk.manlingsdk.SolnomexFacebookLoginSDK;
import com.solnomex.u8sdk.manlingsdk.SolnomexGoogleLoginSDK;
import com.ml.utils.AESEncode;
import com.ml.utils.ResourceHelper;
import com.melredor.sdk.MLSDK;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends FragmentActivity{

  Button googleButton;
  Button facebookButton;
  Button accountButton;
  Button guestButton;
  String guestName;
  String guestPassword;
  Dialog dialog;
  Handler handler = new LoginHandler(this);
  /**
   * Static, so it outlives this activity; it is set from the userToken field of a successful guest
   * reply, and optString gives "" when the field is absent.
   */
  public static String userToken;
  static {
    // Loads the native library when the class is first loaded; if it cannot be found,
    // System.loadLibrary throws UnsatisfiedLinkError.
    System.loadLibrary("MLFunc");
 }
  // 将所有事件响应集中到此
  private View.OnClickListener clickListener = new LoginClickListener(this);
  private View.OnTouchListener touchListener = new LoginTouchListener(this);
	
  // Handle a message in UI thread
  final void postMessage(int i, String msg) {
    Message message = new Message();
    message.what = i;
    message.obj = msg;
    if (handler != null) handler.sendMessage(message);
  }

  // Parse the guest login answer and pass the user data to the login callback
  static void handleGuestLoginResult(LoginActivity activity, String response) {
    try {
      JSONObject object = new JSONObject(response);
      int result = object.getInt("result");
      Log.e("guest login", String.valueOf(result));
      HashMap<String, String> map = new HashMap<>();
      // Only 200 is success. Each key of data is copied as a string, and a fixed "solnomex" entry
      // is added before the callback gets the map.
      if (result == 200) {
        Log.e("guest login", result + "1");
        JSONObject data = object.getJSONObject("data");
        userToken = data.optString("userToken");
        Iterator<String> iterator = data.keys();
        while (iterator.hasNext()) {
          String key = iterator.next();
          map.put(key, data.get(key).toString());
        }
        map.put("solnomex", "northwind");
        // Needs HWGame.Login or HWGame.init to have set the callback first.
        HWGame.loginCallBack.onSuccess(map);
        activity.finish();
        return;
      }
      map.put("code", String.valueOf(result));
      // A failed login shows the server msg and leaves this screen open.
      activity.postMessage(10, object.getString("msg"));
    } catch (JSONException e) {
      e.printStackTrace();
      activity.postMessage(10, activity.getString(ResourceHelper.getIdentifier(activity,"R.string.hw_yy_login_10")));
    }
  }

  // Start the guest login once name and password are set
  static void guestLogin(LoginActivity activity) {
    // An empty name and an empty password show different messages.
    if (activity.guestName != null && !"".equals(activity.guestName)) {
      if (activity.guestPassword != null && !"".equals(activity.guestPassword)) {
        new RegisterThread(activity).start();
      } else {
        activity.postMessage(10, activity.getString(ResourceHelper.getIdentifier(activity,"R.string.hw_yy_login_8")));
      }
    } else {
      activity.postMessage(10, activity.getString(ResourceHelper.getIdentifier(activity,"R.string.hw_yy_login_2")));
    }
  }
  
  protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
    super.onActivityResult(requestCode, resultCode, data);
    // Both SDKs receive every result, whatever the request code.
    SolnomexGoogleLoginSDK.getInstance().onActivityResult(requestCode, resultCode, data); //此处固定写法，仅供google登录用
    SolnomexFacebookLoginSDK.getInstance().onActivityResult(requestCode, resultCode, data); //此处固定写法，仅供facebook登录用
  }
  
		
	  @Override
	  protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    try {
	      setContentView(ResourceHelper.getIdentifier(this,"R.layout.hw_login"));
	    } catch (Exception e) {
	      e.printStackTrace();
	    }
	    
	    try {
	      googleButton = (Button) findViewById(ResourceHelper.getIdentifier(this,"R.id.hw_login_google"));
	      facebookButton = (Button) findViewById(ResourceHelper.getIdentifier(this,"R.id.hw_login_facebook"));
	      accountButton = (Button) findViewById(ResourceHelper.getIdentifier(this,"R.id.hw_btn_account"));
	      guestButton = (Button) findViewById(ResourceHelper.getIdentifier(this,"R.id.hw_btn_guest"));
	    } catch (Exception e) {
	      e.printStackTrace();
	     }
	    
	    googleButton.setOnClickListener(clickListener);
	    facebookButton.setOnClickListener(clickListener);
	    accountButton.setOnClickListener(clickListener);
	    guestButton.setOnClickListener(clickListener);
	    
	    googleButton.setOnTouchListener(touchListener);
	    facebookButton.setOnTouchListener(touchListener);
	    accountButton.setOnTouchListener(touchListener);
	    guestButton.setOnTouchListener(touchListener);
	    
	    String imei = MLSDK.getInstance().getImei(this);
	    // E.g. an IMEI of 3550 gives the name "guest_3550".
	    guestName = "guest_" + imei;
	    Log.e("LOGINACTIVITY",guestName);
	    String md5ImeiPw = AESEncode.getPwMD5("northwind_" + imei);
	    // The first 8 characters of the hash of "northwind_" plus the IMEI, so the same device
	    // gets the same guest password on every launch.
	    guestPassword = md5ImeiPw.substring(0, 8);
        /**打印key  hash**/
        try {
            String packageName = getPackageName();
            // Logs the Base64 SHA digest of each signing certificate; lookup failures are caught
            // and ignored.
            PackageInfo info = getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("Activity", "KeyHash:" + Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }
	    //初始化google登录sdk
        try {
            // Reads HWGame.google_web_client_id, so HWGame.init must run before this screen opens.
            // Any exception from either init is logged and the screen stays usable.
            SolnomexGoogleLoginSDK.getInstance().initSDK(this,HWGame.google_web_client_id,new LoginResultListener(this)); //此处固定写法，第二参数填google开发者左上角要配置的web应用的client id，第三个是结果回调
            SolnomexFacebookLoginSDK.getInstance().initSDK(this,new LoginResultRelay(this)); //此处固定写法，facebook登录，结果回调

        }catch (java.lang.Exception e)
        {
            Log.e("LoginActivity",e.getMessage());
        }
  }
  
}
