/*
 * Login screen for binding an account: it reads a username and password, checks them, and runs the
 * login on a background BindLoginRunnable, while clicks and sign-in touches go to separate
 * listener classes that hold this activity. handleLoginResponse parses a server JSON reply. On
 * result 200 it hands the data fields to HWGame.loginCallBack, remembers the username in the
 * AccountMsg preferences and the credentials in DBHelper, then closes. User-facing text goes
 * through postMessage to BindLoginHandler. Launched with type 15 or 17 extras, it fills the fields
 * and processes the carried reply at once; without extras it prefills the last used name.
 */
package com.solnomex.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ml.userdata.DBHelper;
import com.ml.utils.HWCustomDialog;
import com.ml.utils.HWSdkUtils;
import com.ml.utils.ResourceHelper;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class BindLoginActivity extends Activity {
	Button zdkButton;
	/** 关闭*/
	Button closeButton;
	/** 密码可隐秘性*/
	Button passwordVisibilityButton;
	/** 登录注册服务协议*/
	Button signServiceButton;
	/** 登录服务协议 勾选框*/
	Button serviceCheckButton;
	/** 登录*/
	Button signInButton;
	/** 忘记密码*/
	Button forgetPasswordButton;
	/** 注册*/
	Button signUpButton;
	/** 用户名输入框*/
	EditText usernameEdit;
	/** 密码输入框*/
	EditText passwordEdit;
	/** 上次使用登录名*/
	private String lastName = "";
	/** 操作方式标识*/
	private int type = 101;
	/** 登录服务协议 勾选*/
	boolean serviceAgreed;
	/** 密码可隐秘性*/
	boolean passwordVisible = false;
	boolean accountListClosed = true;
	/** 用户名列表*/
	LinearLayout accountLayout;
	/** 用户名列表，用修改下拉列表位置*/
	View scrollView;
	/** 提示对话框*/
	Dialog dialog;
	/** 数据存储处理对象*/
	DBHelper dbHelper;
	/** 本地配置文件管理对象*/
	SharedPreferences preferences;

	
	// UI更新异步消息处理
	Handler handler = new BindLoginHandler(this);

	/** 按钮点击监听器*/
	private View.OnClickListener clickListener = new BindLoginClickListener(this);
	
	/** 触摸监听器*/
	private View.OnTouchListener touchListener = new BindLoginTouchListener(this);
	
	/**
	 * 发送异步消息
	 * 
	 * @param handleId 消息处理编号
	 * @param msg 消息内容
	 */
	final void postMessage(int handleId, String msg) {
		// what carries the handler id and obj the text; every call in this class uses id 10. With
		// a null handler the message is dropped.
		Message message = new Message();

		message.what = handleId;
		message.obj = msg;
		if (handler != null)
			handler.sendMessage(message);
	}

	/**
	 * 显示提示对话框
	 * 
	 * @param msg 提示内容
	 */
	final void showErrorDialog(String msg) {
		final HWCustomDialog.Builder errorDialog = new HWCustomDialog.Builder(this, msg);
		
		errorDialog.setPositiveButton(new BindLoginDialogDismissListener(this), null);
		
		errorDialog.createCommon().show();
	}
	
	/**
	 * 处理登录结果
	 * 
	 * @param resp 服务器返回的JSON内容
	 */
	final void handleLoginResponse(String resp) {
		try {
			HashMap<String, String> map = new HashMap<String, String>();
			JSONObject jsonObject = new JSONObject(resp);
			// getInt throws when result is missing or not numeric, which lands in the catch and
			// shows the generic hw_yy_login_10 text instead of a server message.
			int result = jsonObject.getInt("result");
			if (result == 200) {
				// The server msg is posted before data is read, so if parsing below throws, the
				// user gets both this msg and the generic error.
				this.postMessage(10, jsonObject.getString("msg"));
				JSONObject data = jsonObject.getJSONObject("data");
				// optString yields an empty string when userToken is absent, so the static token
				// is overwritten even then.
				LoginActivity.userToken = data.optString("userToken");
				Iterator<String> it = data.keys();
				while (it.hasNext()) {
					String key = it.next();
					// Each value is stored in its toString form: {"uid":123} gives uid -> "123",
					// and nested objects or arrays become their JSON text.
					String value = data.get(key).toString();
					map.put(key, value);
				}
				// Added after the copy loop, so this fixed entry replaces any solnomex key the
				// server sent.
				map.put("solnomex", "solnomex");
				// The callback runs before the credentials are saved and the activity finishes; if
				// it throws, nothing is stored, the screen stays open and the generic error is
				// posted.
				HWGame.loginCallBack.onSuccess(map);
				
				// 保存用户名密码
				String userName = usernameEdit.getText().toString().trim();
				String password = passwordEdit.getText().toString().trim();
				lastName = userName;
				// commit writes synchronously, so the name is ready for the next launch without
				// extras.
				preferences.edit().putString("lastname", lastName).commit();
				dbHelper.insertOrUpdate(userName, password, 1);
				
				finish();
			} else {
				map.put("code", result + "");
				this.postMessage(10, jsonObject.getString("msg"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.postMessage(10, getString(ResourceHelper.getIdentifier(this, "R.string.hw_yy_login_10")));
		}
	}

	/**
	 * 校验输入的用户名和密码，通过后在新线程中登录
	 */
	static void login(BindLoginActivity activity) {
		// Both values are trimmed, so whitespace-only input counts as empty and surrounding spaces
		// are never passed to BindLoginRunnable.
		String userName = activity.usernameEdit.getText().toString().trim();
		String password = activity.passwordEdit.getText().toString().trim();
		if (userName != null && !"".equals(userName)) {
			if (password != null && !"".equals(password)) {
				// Checks run in order: empty username, empty password, then at least 6 characters
				// after trimming, so " abc12 " trims to 5 and is rejected. Each failure opens a
				// dialog directly rather than posting to the handler.
				if (password.length() < 6) {
					activity.showErrorDialog(activity.getString(ResourceHelper.getIdentifier(activity,
							"R.string.hw_yy_login_pass_toast")));
				} else {
					// Only input that passed all three checks reaches the new thread, which
					// receives the trimmed values.
					new Thread(new BindLoginRunnable(activity, userName, password)).start();
				}
			} else {
				activity.showErrorDialog(activity.getString(ResourceHelper.getIdentifier(activity, "R.string.hw_yy_login_8")));
			}
		} else {
			activity.showErrorDialog(activity.getString(ResourceHelper.getIdentifier(activity, "R.string.hw_yy_forgetmm_1")));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			// Layout and view ids are looked up by resource name at runtime; a lookup failure in
			// either block is only logged.
			setContentView(ResourceHelper.getIdentifier(this, "R.layout.hw_bind_account"));
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		try {
			usernameEdit = (EditText) findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_bind_username"));
			passwordEdit = (EditText) findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_bind_password"));
			usernameEdit.setFocusable(true);
			usernameEdit.setFocusableInTouchMode(true);
			usernameEdit.requestFocus();
			
			zdkButton = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_bind_zdk"));
			closeButton = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_bind_close"));
			passwordVisibilityButton = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_bind_pw_visit"));
			signServiceButton = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_btn_sign_service"));
			serviceCheckButton = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_login_check"));
			signInButton = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_bind_sigin"));
			forgetPasswordButton = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.btn_login_forgetpw"));
			signUpButton = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.btn_login_tosignup"));
			
			accountLayout = (LinearLayout) findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_yy_account_layout"));
			scrollView = findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_bind_account_scrollview"));
			
			scrollView.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		dbHelper = new DBHelper(this);
		preferences = getSharedPreferences("AccountMsg", Context.MODE_PRIVATE);
		// A missing service key counts as agreed, so a first launch shows the checkbox selected.
		serviceAgreed = preferences.getBoolean("service", true);
		
		// 服务协议
		if (serviceAgreed) {
			serviceCheckButton.setBackgroundResource(ResourceHelper.getIdentifier(this, "R.drawable.hw_yy_bind_check_sel"));
		} else {
			serviceCheckButton.setBackgroundResource(ResourceHelper.getIdentifier(this, "R.drawable.hw_yy_bind_check_nor"));
		}
		
		// 密码可隐秘性
		if (passwordVisible) {
			passwordVisibilityButton.setBackgroundResource(ResourceHelper.getIdentifier(this, "R.drawable.hw_yy_bind_mm_xs"));
			passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		} else {
			passwordVisibilityButton.setBackgroundResource(ResourceHelper.getIdentifier(this, "R.drawable.hw_yy_bind_mm_yc"));
			passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
		
		// 设置按钮点击事件
		zdkButton.setOnClickListener(clickListener);
		closeButton.setOnClickListener(clickListener);
		passwordVisibilityButton.setOnClickListener(clickListener);
		signServiceButton.setOnClickListener(clickListener);
		serviceCheckButton.setOnClickListener(clickListener);
		signInButton.setOnClickListener(clickListener);
		forgetPasswordButton.setOnClickListener(clickListener);
		signUpButton.setOnClickListener(clickListener);
		
		// 设置触摸监听器
		signInButton.setOnTouchListener(touchListener);
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// getInt returns 0 when type is absent, which matches neither case, so a bundle
			// without a known type skips both the replay and the name prefill below.
			type = bundle.getInt("type");
			switch (type) {
			// 15 and 17 are the values CompletePWActivity sets after a successful registration or
			// reset; the carried server reply goes to handleLoginResponse, which on result 200
			// logs in and finishes without user input.
			case 15: 
				usernameEdit.setText(bundle.getString("username"));
				passwordEdit.setText(bundle.getString("password"));
				this.handleLoginResponse(bundle.getString("regSucc"));
				break;
			case 17:
				usernameEdit.setText(bundle.getString("username"));
				passwordEdit.setText(bundle.getString("password"));
				this.handleLoginResponse(bundle.getString("resetSucc"));
				break;
			}
		} else {
			// 用户名处理
			String[] userList = dbHelper.queryAllUserName();
			lastName = preferences.getString("lastname", "");
			
			if (userList.length > 0) {
				if (HWSdkUtils.useList(userList, lastName)) {
					usernameEdit.setText(lastName);
					usernameEdit.setSelection(lastName.length());
					dbHelper.queryPasswordByName(lastName);
					passwordEdit.setText("");
				} else {
					usernameEdit.setText("");
					passwordEdit.setText("");
				}
			}
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		dbHelper.cleanup();
	}
	
}
