/*
 * Collects a new password twice and submits it for one of two flows. submitPassword starts a
 * CompletePWResetThread with the password, and submitWithCode starts a CompletePWRegisterThread
 * with the password and the verification code from the launch extras. handleResetResult and
 * handleRegisterResult parse the JSON reply. On result 200 they start BindLoginActivity with type
 * 17 or 15, the raw reply, the username and the password, then finish, so the login itself
 * completes on that screen. User-facing text goes through postMessage to CompletePWHandler with id
 * 10.
 */
package com.solnomex.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ml.utils.HWCustomDialog;
import com.ml.utils.ResourceHelper;

import org.json.JSONObject;

/**
 * 输入新密码界面
 */
public class CompletePWActivity extends Activity {
	/** 关闭  */
	Button closeButton;
	/** 密码可视性 */
	Button passwordVisibilityButton;
	/** 确认密码可视性 */
	Button confirmVisibilityButton;
	/** 确认  */
	Button confirmButton;
	/** 新密码 */
	EditText passwordEdit;
	/** 确认新密码 */
	EditText confirmPasswordEdit;
	/** 操作类型 */
	int type;
	/** 用户名 */
	String username;
	/** 验证码 */
	String code;
	/** 密码可视性 */
	boolean passwordVisible = false;
	/** 确认密码可视性 */
	boolean confirmPasswordVisible = false;
	/** 对话框 */
	Dialog dialog;
	/** 异步消息处理器 */
	Handler handler = new CompletePWHandler(this);
	private View.OnClickListener clickListener = new CompletePWClickListener(this);
	private View.OnTouchListener touchListener = new CompletePWTouchListener(this);

	/**
	 * Same pattern as the login screen: what is the handler id and obj the text, and with a null
	 * handler the message is dropped.
	 */
	final void postMessage(int handlerId, String msg) {
		Message message = new Message();
		message.what = handlerId;
		message.obj = msg;
		if (handler != null) {
			handler.sendMessage(message);
		}
	}

	/**
	 * 处理重置密码结果，成功后跳转到登录界面
	 */
	static void handleResetResult(CompletePWActivity activity, String resp) {
		try {
			JSONObject jsonObject = new JSONObject(resp);
			// A missing or non-numeric result throws into the catch, which posts the generic
			// hw_yy_login_10 text.
			if (jsonObject.getInt("result") == 200) {
				// The password is read back from the field rather than taken from the value sent,
				// trimmed the same way as at submit time.
				String password = activity.passwordEdit.getText().toString().trim();
				activity.postMessage(10, jsonObject.getString("msg"));
				Intent intent = new Intent(activity, BindLoginActivity.class);
				Bundle bundle = new Bundle();
				// type 17 and the resetSucc key must match what BindLoginActivity reads for its
				// case 17; it passes this reply to handleLoginResponse, which on success expects a
				// data object with the login fields.
				bundle.putInt("type", 17);
				bundle.putString("resetSucc", resp);
				bundle.putString("username", activity.username);
				bundle.putString("password", password);
				intent.putExtras(bundle);
				activity.startActivity(intent);
				// Finishing removes this screen from the back stack, so going back from the login
				// screen does not return here.
				activity.finish();
			} else {
				activity.postMessage(10, jsonObject.getString("msg"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			activity.postMessage(10, activity.getString(ResourceHelper.getIdentifier(activity, "R.string.hw_yy_login_10")));
		}
	}

	final void showErrorDialog(String msg) {
		final HWCustomDialog.Builder errorDialog = new HWCustomDialog.Builder(this, msg);
		errorDialog.setPositiveButton(new CompletePWDialogDismissListener(this), null);
		errorDialog.createCommon().show();
	} 

	/**
	 * 处理注册结果，成功后跳转到登录界面
	 */
	static void handleRegisterResult(CompletePWActivity activity, String resp) {
		try {
			JSONObject jsonObject = new JSONObject(resp);
			if (jsonObject.getInt("result") == 200) {
				String password = activity.passwordEdit.getText().toString().trim();
				activity.postMessage(10, jsonObject.getString("msg"));
				Intent intent = new Intent(activity, BindLoginActivity.class);
				Bundle bundle = new Bundle();
				// type 15 pairs with the regSucc key read by BindLoginActivity; the two must
				// change together.
				bundle.putInt("type", 15);
				bundle.putString("regSucc", resp);
				bundle.putString("username", activity.username);
				bundle.putString("password", password);
				intent.putExtras(bundle);
				activity.startActivity(intent);
				activity.finish();
			} else {
				activity.postMessage(10, jsonObject.getString("msg"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			activity.postMessage(10, activity.getString(ResourceHelper.getIdentifier(activity, "R.string.hw_yy_login_10")));
		}
	}

	/**
	 * 校验两次输入的密码，通过后连同验证码一起提交
	 */
	static void submitWithCode(CompletePWActivity activity) {
		String password = activity.passwordEdit.getText().toString().trim();
		String confirmPassword = activity.confirmPasswordEdit.getText().toString().trim();
		// code is null unless the activity was launched with type 2005 or 2006.
		String verifyCode = activity.code;
		// Validation order: an empty password posts hw_yy_login_2, fewer than 6 characters opens a
		// dialog, and a mismatch posts hw_yy_two_password_inconsistent. For example "abc12" fails
		// on length, while "abc123" against "abc124" fails on mismatch.
		if (password != null && !"".equals(password)) {
			if (password.length() < 6) {
				activity.showErrorDialog(activity.getString(ResourceHelper.getIdentifier(activity, "R.string.hw_yy_login_pass_toast")));
			} else if (!password.equals(confirmPassword)) {
				activity.postMessage(10,
						activity.getString(ResourceHelper.getIdentifier(activity,
						"R.string.hw_yy_two_password_inconsistent")));
			} else {
				new CompletePWRegisterThread(activity, verifyCode, password).start();
			}
		} else {
			activity.postMessage(10, activity.getString(ResourceHelper.getIdentifier(activity, "R.string.hw_yy_login_2")));
		}
	}

	/**
	 * 校验两次输入的密码，通过后提交
	 */
	static void submitPassword(CompletePWActivity activity) {
		String password = activity.passwordEdit.getText().toString().trim();
		String confirmPassword = activity.confirmPasswordEdit.getText().toString().trim();
		if (password != null && !"".equals(password)) {
			if (password.length() < 6) {
				activity.showErrorDialog(activity.getString(ResourceHelper.getIdentifier(activity, "R.string.hw_yy_login_pass_toast")));
			} else if (!password.equals(confirmPassword)) {
				activity.postMessage(10,
						activity.getString(ResourceHelper.getIdentifier(activity,
						"R.string.hw_yy_two_password_inconsistent")));
			} else {
				// Unlike submitWithCode, the reset thread receives only the password, not the
				// code.
				new CompletePWResetThread(activity, password).start();
			}
		} else {
			activity.postMessage(10, activity.getString(ResourceHelper.getIdentifier(activity, "R.string.hw_yy_login_2")));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(ResourceHelper.getIdentifier(this, "R.layout.hw_password_input"));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			// View ids are resolved by resource name; a failed lookup is only logged.
			closeButton = (Button) findViewById(ResourceHelper.getIdentifier(this,	"R.id.hw_complete_close"));
			passwordVisibilityButton = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_complete_zdk"));
			confirmVisibilityButton = (Button) findViewById(ResourceHelper.getIdentifier(this,	"R.id.hw_complete_zdk1"));
			confirmButton = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_complete_confirm"));
			passwordEdit = (EditText) findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_complete_pw"));
			confirmPasswordEdit = (EditText) findViewById(ResourceHelper.getIdentifier(this,	"R.id.hw_complete_pw_sure"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 设置点击事件
		closeButton.setOnClickListener(clickListener);
		passwordVisibilityButton.setOnClickListener(clickListener);
		confirmVisibilityButton.setOnClickListener(clickListener);
		confirmButton.setOnClickListener(clickListener);
		confirmButton.setOnTouchListener(touchListener);
		
		// 设置可视性
		if (passwordVisible) {
			passwordVisibilityButton.setBackgroundResource(ResourceHelper.getIdentifier(this,	"R.drawable.hw_yy_bind_mm_xs"));
			passwordEdit.setTransformationMethod(HideReturnsTransformationMethod
					.getInstance());
		} else {
			passwordVisibilityButton.setBackgroundResource(ResourceHelper.getIdentifier(this,
							"R.drawable.hw_yy_bind_mm_yc"));
			passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
		// 设置确认密码可视性
		if (confirmPasswordVisible) {
			confirmVisibilityButton.setBackgroundResource(ResourceHelper.getIdentifier(this,"R.drawable.hw_yy_bind_mm_xs"));
			confirmPasswordEdit.setTransformationMethod(
						HideReturnsTransformationMethod.getInstance());
		} else {
			confirmVisibilityButton.setBackgroundResource(ResourceHelper.getIdentifier(this,"R.drawable.hw_yy_bind_mm_yc"));
			confirmPasswordEdit.setTransformationMethod(	PasswordTransformationMethod.getInstance());
		}
		
		// 获取信息
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// getInt gives 0 when type is missing. username and code are set only for 2005 and
			// 2006, so any other type leaves them null, and a null username is then carried into
			// the bundle for BindLoginActivity.
			type = bundle.getInt("type");
			switch (type) {
			case 2005:
			case 2006:
				username = bundle.getString("username");
				code = bundle.getString("code");
				break;
			}
			Log.d("complete", "name:" + username);
		}
		
	}
	
}
