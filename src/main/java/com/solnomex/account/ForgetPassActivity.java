/*
 * Runs a forgotten-password screen with a phone page and an email page shown in a ViewPager. The
 * user asks for a verification code, waits out a countdown, then submits the account and the code;
 * on success the screen hands over to CompletePWActivity. Helper threads and listeners call the
 * static methods, which take the activity as an argument, and they report back through
 * postMessage, which queues a Message on handler. accountType picks which page's fields and button
 * the helpers use, and counting keeps a second countdown from starting. The end time of a running
 * countdown is saved in shared preferences on destroy and read back on create, so a reopened
 * screen keeps waiting.
 */
package com.solnomex.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ml.searchview.SearchCountry;
import com.ml.utils.HWCustomDialog;
import com.ml.utils.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPassActivity extends Activity {
  TextView phoneTab, emailTab;
  Button closeButton;
  Button toggleButton;
  Button getVcodeButton; //  手机获取验证码
  Button nextButton; //  提交手机号和验证码
  Button emailNextButton; // 提交邮箱
  Button emailGetVcodeButton; // 邮箱获取验证码
  private EditText areaEdit;
  EditText phoneEdit; // 手机号码输入
  EditText emailEdit; // 邮件地址输入
  EditText phoneVcodeEdit; 
  EditText emailVcodeEdit;
  
  Dialog dialog;
  Handler handler = new ForgetPassHandler(this);
  private SharedPreferences prefs;
  /**
   * Taken from the "xlkstate" extra of the country picker result.
   */
  boolean toggleChecked = true;
  /**
   * True while a countdown runs: markCounting sets it and updateVcodeButton clears it when seconds
   * reach zero. startCountdown and requestVerifyCode both refuse to start while it is set.
   */
  boolean counting;
  /**
   * Read by onDestroy to save the time still left; handleVcodeResult drops it to 1 when a code
   * request fails.
   */
  int countdownSeconds;
  int accountType = 1; // 1. phone, 2. email
  /**
   * Dialing prefix placed before the phone number as "prefix-number", e.g. "+244" and "923000000"
   * give the username "+244-923000000". onCreate sets "+244", and a country picked in the picker
   * replaces it.
   */
  String countryNum;
  
  // 将所有事件响应集中到此
  private View.OnClickListener clickListener = new ForgetPassClickListener(this);
  private View.OnTouchListener touchListener = new ForgetPassTouchListener(this);
  
  ViewPager viewPager;
  private View phoneView,emailView;
  private List<View> views;//views容器
  
  
  // 开始倒计时
  private void startCountdown(int seconds) {
    // Only counting is checked here; it becomes true once markCounting is called, not when the
    // thread is created.
    if (!counting) {
      new ForgetPassCountdownThread(this, seconds).start();
    }
  }
	
  // Handle a message in UI thread
  final void postMessage(int i, String msg) {
    Message message = new Message();
    message.what = i;
    message.obj = msg;
    if (handler != null) handler.sendMessage(message);
  }

  // Refresh the get-code button of the current page with the seconds left
  static void updateVcodeButton(ForgetPassActivity activity, int seconds) {
    // The button is chosen by the page that is current now, not the page that asked for the code;
    // any accountType other than 1 or 2 changes no button.
    if (activity.accountType == 1) {
      // A positive count shows the busy style with the seconds formatted into the string resource,
      // e.g. 42 gives that text with 42 filled in. Zero or less restores the idle look and clears
      // counting, so a new request is accepted again.
      if (seconds > 0) {
        activity.getVcodeButton.setBackgroundResource(ResourceHelper.getIdentifier(activity,"R.drawable.hw_getvcode_input_edit1"));
        activity.getVcodeButton.setTextColor(Color.rgb(255, 255, 255));
        activity.getVcodeButton.setText(String.format(activity.getString(ResourceHelper.getIdentifier(activity,"R.string.hw_yy_forgetmm_4")), Integer.valueOf(seconds)));
      } else {
        activity.getVcodeButton.setBackgroundResource(ResourceHelper.getIdentifier(activity,"R.drawable.hw_getvcode_input_edit"));
        activity.getVcodeButton.setTextColor(Color.rgb(112, 112, 112));
        activity.getVcodeButton.setText(activity.getString(ResourceHelper.getIdentifier(activity,"R.string.hw_yy_signup_btn_vcode")));
        activity.counting = false;
      }
    } else if (activity.accountType == 2) {
      if (seconds > 0) {
        activity.emailGetVcodeButton.setBackgroundResource(ResourceHelper.getIdentifier(activity,"R.drawable.hw_getvcode_input_edit1"));
        activity.emailGetVcodeButton.setTextColor(Color.rgb(255, 255, 255));
        activity.emailGetVcodeButton.setText(String.format(activity.getString(ResourceHelper.getIdentifier(activity,"R.string.hw_yy_forgetmm_4")), Integer.valueOf(seconds)));
      } else {
        activity.emailGetVcodeButton.setBackgroundResource(ResourceHelper.getIdentifier(activity,"R.drawable.hw_getvcode_input_edit"));
        activity.emailGetVcodeButton.setTextColor(Color.rgb(112, 112, 112));
        activity.emailGetVcodeButton.setText(activity.getString(ResourceHelper.getIdentifier(activity,"R.string.hw_yy_signup_btn_vcode")));
        activity.counting = false;
      }
    }
  }

  // Parse the answer to a code request; on failure the countdown is cut short
  static void handleVcodeResult(ForgetPassActivity activity, String response) {
    try {
      JSONObject object = new JSONObject(response);
      // Only result 200 counts as success. The reply's msg is shown in both cases.
      if (object.getInt("result") != 200) {
        activity.countdownSeconds = 1;
      }
      // Every message this class shows to the user is posted with what code 10.
      activity.postMessage(10, object.getString("msg"));
    } catch (JSONException e) {
      e.printStackTrace();
      activity.countdownSeconds = 1;
      activity.postMessage(10, activity.getString(ResourceHelper.getIdentifier(activity,"R.string.hw_yy_forgetmm_3")));
    }
  }
  
  // Display common dialog
  private void showDialog(String message) {
    HWCustomDialog.Builder builder = new HWCustomDialog.Builder(this, message);
    // The dialog's only button is its positive one, handled by ForgetPassDialogDismissListener.
    builder.setPositiveButton(new ForgetPassDialogDismissListener(this), null);
    builder.createCommon().show();
  } 

  // Parse the answer to a code check and go on to setting the new password
  static void handleVerifyResult(ForgetPassActivity activity, String response) {
    try {
      JSONObject object = new JSONObject(response);
      // The reply's msg is shown either way; only a 200 result also moves on.
      if (object.getInt("result") != 200) {
        activity.postMessage(10, object.getString("msg"));
      } else {
        activity.postMessage(10, object.getString("msg"));
        // The current page decides which fields are sent on. Both branches pass type 2005, the
        // trimmed account and the code, then finish this screen so Back does not return to it.
        if (activity.accountType == 1) {
          Intent intent = new Intent(activity, CompletePWActivity.class);
          Bundle bundle = new Bundle();
          bundle.putInt("type", 2005);
          bundle.putString("username", activity.countryNum + "-" + activity.phoneEdit.getText().toString().trim());
          bundle.putString("code", activity.phoneVcodeEdit.getText().toString().trim());
          intent.putExtras(bundle);
          activity.startActivity(intent);
          activity.finish();
        } else if (activity.accountType == 2) {
          Intent intent = new Intent(activity, CompletePWActivity.class);
          Bundle bundle = new Bundle();
          bundle.putInt("type", 2005);
          bundle.putString("username", activity.emailEdit.getText().toString().trim());
          bundle.putString("code", activity.emailVcodeEdit.getText().toString().trim());
          intent.putExtras(bundle);
          activity.startActivity(intent);
          activity.finish();
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
      activity.postMessage(10, activity.getString(ResourceHelper.getIdentifier(activity,"R.string.hw_yy_forgetmm_3")));
    }
  }

  // Check the account and code of the given page (1. phone, 2. email) and send them
  static void nextStep(ForgetPassActivity activity, int type) {
    // Any type other than 1 or 2 leaves both strings empty, so the dialog below is shown.
    String account = "";
    String code = "";
    if (type == 1) {
      account = activity.phoneEdit.getText().toString().trim();
      code = activity.phoneVcodeEdit.getText().toString().trim();
    } else if (type == 2) {
      account = activity.emailEdit.getText().toString().trim();
      code = activity.emailVcodeEdit.getText().toString().trim();
    }
    // trim always returns a string, so only the empty checks can fail here. An empty account and
    // an empty code show the same hw_yy_login_2 text.
    if (account != null && !"".equals(account)) {
      if (code != null && !"".equals(code)) {
        new CheckVerifyCodeThread(activity, type, account, code).start();
      } else {
        activity.showDialog(activity.getString(ResourceHelper.getIdentifier(activity,"R.string.hw_yy_login_2")));
      }
    } else {
      activity.showDialog(activity.getString(ResourceHelper.getIdentifier(activity,"R.string.hw_yy_login_2")));
    }
  }

  // Request a verification code for the current page and start the countdown
  static void requestVerifyCode(ForgetPassActivity activity) {
    // While a countdown runs, a second tap does nothing, and no message is shown.
    if (!activity.counting) {
      String account;
      if (activity.accountType == 1) {
        account = activity.phoneEdit.getText().toString().trim();
        if (account == null || "".equals(account)) {
          activity.postMessage(10, activity.getString(ResourceHelper.getIdentifier(activity,"R.string.hw_yy_forgetmm_6")));
          return;
        }
      } else {
        account = activity.emailEdit.getText().toString().trim();
        if (account == null || "".equals(account)) {
          activity.postMessage(10, activity.getString(ResourceHelper.getIdentifier(activity,"R.string.hw_yy_forgetmm_7")));
          return;
        }
      }
      int type = activity.accountType;
      // The countdown starts before the request is sent, so the button is locked at once; a
      // refused or unreadable reply later shortens it through handleVcodeResult.
      activity.startCountdown(60);
      new ForgetPassSendVerifyCodeThread(activity, type, account).start();
    }
  }

  // 倒计时已开始
  static void markCounting(ForgetPassActivity activity) {
    activity.counting = true;
  }

  
  protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
    super.onActivityResult(requestCode, resultCode, data);
    // Branches on resultCode, not requestCode; every other result code is ignored. For
    // RESULT_COUNTRY, data and its extras are read without a null check.
    switch(resultCode) {
    case SearchCountry.RESULT_COUNTRY:
      Bundle bundle = data.getExtras(); 
      String name = bundle.getString("name");
      String namejx = bundle.getString("namejx");
      String num = bundle.getString("countrynum");
      toggleChecked = bundle.getBoolean("xlkstate");
      // Only a true state changes the toggle background; false leaves the current one.
      if (toggleChecked) {
        toggleButton.setBackgroundResource(ResourceHelper.getIdentifier(this,"R.drawable.hw_yy_bind_zdk"));
      }
      countryNum = num;
      // Written as name, short name and number, e.g. "Angola AGO  +244", with two spaces before
      // the number, the same form as the default set in onCreate.
      areaEdit.setText(name + " " + namejx + "  " + num);
      break;
    }
  }
  
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
   
    try {
      setContentView(ResourceHelper.getIdentifier(this,"R.layout.hw_forgetpw"));
    } catch (Exception e) {
      e.printStackTrace();
     }
    try {
    	// Both pages are inflated from their own layouts, so their fields are found through
    	// phoneView and emailView. The tabs and the close button are found in the activity layout.
    	viewPager =  (ViewPager)findViewById(ResourceHelper.getIdentifier(this,"R.id.forget_vPager"));
    	views = new ArrayList<View>();        
        LayoutInflater inflater = getLayoutInflater();
        phoneView = inflater.inflate(ResourceHelper.getIdentifier(this,"R.layout.hw_forgetpw_phone"), null);
        emailView = inflater.inflate(ResourceHelper.getIdentifier(this,"R.layout.hw_forgetpw_email"), null);
       
    	  toggleButton = (Button) phoneView.findViewById(ResourceHelper.getIdentifier(this,"R.id.hw_forget_xlk"));
    	  getVcodeButton = (Button) phoneView.findViewById(ResourceHelper.getIdentifier(this,"R.id.hw_forget_getVcode"));
    	  nextButton = (Button) phoneView.findViewById(ResourceHelper.getIdentifier(this,"R.id.hw_forget_nextstep"));
    	  areaEdit = (EditText) phoneView.findViewById(ResourceHelper.getIdentifier(this,"R.id.hw_forget_area"));
           
    	  phoneEdit = (EditText) phoneView.findViewById(ResourceHelper.getIdentifier(this,"R.id.hw_forget_phone_num"));
    	  phoneVcodeEdit = (EditText) phoneView.findViewById(ResourceHelper.getIdentifier(this,"R.id.hw_forget_vcode"));  
    	  emailNextButton = (Button)  emailView.findViewById(ResourceHelper.getIdentifier(this,"R.id.hw_forget_email_nextstep"));
    	  emailGetVcodeButton = (Button)  emailView.findViewById(ResourceHelper.getIdentifier(this,"R.id.hw_forget_email_getVcode"));
    	  emailEdit = (EditText) emailView.findViewById(ResourceHelper.getIdentifier(this,"R.id.hw_forget_email_num"));
    	  emailVcodeEdit = (EditText) emailView.findViewById(ResourceHelper.getIdentifier(this,"R.id.hw_forget_email_vcode"));

        phoneTab = (TextView) findViewById(ResourceHelper.getIdentifier(this,"R.id.hw_forget_phone"));
        emailTab = (TextView) findViewById(ResourceHelper.getIdentifier(this,"R.id.hw_forget_email"));
        // 返回
        closeButton = (Button) findViewById(ResourceHelper.getIdentifier(this,"R.id.hw_forget_close"));
        views.add(phoneView);
        views.add(emailView);
        // Phone is page 0 and email page 1. Opening on page 0 with the phone tab highlighted
        // matches the starting accountType of 1.
        viewPager.setAdapter(new ForgetPassPagerAdapter(this,views));
		viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new ForgetPassPageChangeListener(this));
        phoneTab.setTextColor(Color.rgb(255, 255, 255));
	    emailTab.setTextColor(Color.rgb(201, 201, 201));
	    phoneTab.setBackgroundResource(ResourceHelper.getIdentifier(this,"R.drawable.hw_yy_btn_split_bg"));
	    emailTab.setBackgroundResource(ResourceHelper.getIdentifier(this,"R.drawable.hw_yy_slide_bg"));
    } catch (Exception e) {
      e.printStackTrace();
    }
    // 监听事件  
    phoneTab.setOnClickListener(clickListener);
	  emailTab.setOnClickListener(clickListener);
	  closeButton.setOnClickListener(clickListener);
	  toggleButton.setOnClickListener(clickListener);
	  // 获取手机验证码
	  getVcodeButton.setOnClickListener(clickListener);
	  // 下一步按钮
	  nextButton.setOnClickListener(clickListener);
	  // 邮箱获取验证码
	  emailGetVcodeButton.setOnClickListener(clickListener);
	  //  验证邮箱
	  emailNextButton.setOnClickListener(clickListener);
	  
	  
	  // 将所有事件响应集中到此
	  nextButton.setOnTouchListener(touchListener);
	  emailNextButton.setOnTouchListener(touchListener);
	  emailGetVcodeButton.setOnTouchListener(touchListener);
	  getVcodeButton.setOnTouchListener(touchListener);
    // "vCodeLeftTimeMM" holds the time in milliseconds when the countdown ends, or 0 when none is
    // running.
    prefs = getSharedPreferences("AccountMsg", MODE_PRIVATE);
    long fromTime = prefs.getLong("vCodeLeftTimeMM", 0);
    long currTime = System.currentTimeMillis();
    long leftTime = fromTime - currTime;
    if (leftTime > 0) {
      // The cast comes before the division, e.g. 45 500 ms left gives 45 seconds. A stored 0 or a
      // past time gives a value of zero or less and starts nothing.
      startCountdown((int)leftTime / 1000);
    }
    // The default country is set on every create, whatever was picked before.
    countryNum = "+244";
    areaEdit.setText("Angola AGO  +244");
  }
  
  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (counting) {
      // Saves an end time, not a duration, e.g. 30 seconds left saves now plus 30 000 ms, and
      // onCreate subtracts the time at that point.
      prefs.edit().putLong("vCodeLeftTimeMM", System.currentTimeMillis() + countdownSeconds * 1000).commit();
    } else {
      prefs.edit().putLong("vCodeLeftTimeMM", 0).commit();
    }
  }
  
}
