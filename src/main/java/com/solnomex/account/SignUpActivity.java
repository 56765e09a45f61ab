/*
 * Hosts the sign-up screen, a two-page ViewPager with a phone page and an email page, each holding
 * a get-code button and a next-step button. SignUpClickListener reads the inputs and starts
 * CountdownThread, SendVerifyCodeThread or SignUpCheckVerifyCodeThread. These threads report back
 * only through postMessage, and SignUpHandler applies the messages on the UI thread. The fields
 * accountType, countdown and counting are shared by all of them, and the remaining countdown
 * outlives the activity through the AccountMsg preferences.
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

public class SignUpActivity extends Activity {

	/**
	 * Holds phonePage, then emailPage; this order matches ViewPager items 0 and 1 used by the tab
	 * clicks.
	 */
	private List pageViews;
	ViewPager viewPager;
	private View emailPage;
	private View phonePage;
	TextView phoneTab;
	TextView emailTab;
	Button closeButton;
	Button getVcodePhoneButton;
	Button getVcodeEmailButton;
	Button nextStepPhoneButton;
	Button nextStepEmailButton;
	Button toggleButton;
	EditText phoneNumEdit;
	EditText phoneVcodeEdit;
	private EditText areaEdit;
	EditText emailEdit;
	EditText emailVcodeEdit;
	/**
	 * 1 for phone and 2 for email, set by the last get-code click. It chooses which button the
	 * countdown ticks update and which inputs SignUpHandler forwards after verification.
	 */
	int accountType;
	boolean toggleChecked = true;
	/**
	 * Prefix for phone numbers sent to the server; it is "+244" on creation and is then replaced
	 * by the SearchCountry result.
	 */
	String countryCode;
	Dialog loadingDialog;
	/**
	 * Seconds left, decremented by CountdownThread; other code sets it to 1 to end the countdown
	 * after one more tick.
	 */
	int countdown;
	/**
	 * True from the start of CountdownThread.run until SignUpHandler receives the 0 tick. While it
	 * is true, the tabs are locked and no new code can be requested.
	 */
	boolean counting;
	/**
	 * Created with the activity on the main thread, so messages posted from worker threads are
	 * handled on the main thread.
	 */
	Handler handler = new SignUpHandler(this);
	private SharedPreferences prefs;

	private View.OnClickListener clickListener = new SignUpClickListener(this);

	private View.OnTouchListener touchListener = new SignUpTouchListener(this);

	/**
	 * The counting check keeps a second CountdownThread from starting while one is running.
	 */
	void startCountdown(int seconds) {
		if (!counting) {
			new CountdownThread(this, seconds).start();
		}
	}

	/**
	 * Worker threads reach the UI through this method; the message is dropped if there is no
	 * handler.
	 */
	final void postMessage(int what, String message) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = message;
		if (handler != null) {
			handler.sendMessage(msg);
		}
	}

	void showErrorDialog(String message) {
		HWCustomDialog.Builder builder = new HWCustomDialog.Builder(this, message);
		builder.setPositiveButton(new SignUpDialogDismissListener(this),
				null);
		builder.createCommon().show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_COUNTRY is acted on, whatever the request code; it carries the chosen
		// country and the xlkstate flag.
		if (resultCode == SearchCountry.RESULT_COUNTRY) {
			Bundle bundle = data.getExtras();
			String name = bundle.getString("name");
			String namejx = bundle.getString("namejx");
			String num = bundle.getString("countrynum");
			boolean xlkstate = bundle.getBoolean("xlkstate");
			// The returned flag overwrites toggleChecked, but the drawable is reset only when it is
			// true.
			this.toggleChecked = xlkstate;
			if (xlkstate) {
				this.toggleButton
						.setBackgroundResource(ResourceHelper.getIdentifier(
								this, "R.drawable.hw_yy_bind_zdk"));
			}
			countryCode = num;
			areaEdit.setText(name + " " + namejx + "  " + num);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			setContentView(ResourceHelper.getIdentifier(this,
					"R.layout.hw_signup"));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			viewPager = (ViewPager) this.findViewById(ResourceHelper
					.getIdentifier(this, "R.id.reg_vPager"));

			pageViews = new ArrayList();

			LayoutInflater inflater = getLayoutInflater();
			phonePage = inflater.inflate(ResourceHelper.getIdentifier(this,
					"R.layout.hw_signup_phone"), null);
			emailPage = inflater.inflate(ResourceHelper.getIdentifier(this,
					"R.layout.hw_signup_email"), null);

			toggleButton = (Button) phonePage.findViewById(ResourceHelper
					.getIdentifier(this, "R.id.hw_signup_xlk"));
			getVcodePhoneButton = (Button) phonePage
					.findViewById(ResourceHelper.getIdentifier(this,
							"R.id.hw_signup_getVcode"));
			nextStepPhoneButton = (Button) phonePage
					.findViewById(ResourceHelper.getIdentifier(this,
							"R.id.hw_signup_nextstep"));
			areaEdit = (EditText) phonePage.findViewById(ResourceHelper
					.getIdentifier(this, "R.id.hw_signup_area"));
			phoneNumEdit = (EditText) phonePage.findViewById(ResourceHelper
					.getIdentifier(this, "R.id.hw_signup_phone_num"));
			phoneVcodeEdit = (EditText) phonePage.findViewById(ResourceHelper
					.getIdentifier(this, "R.id.hw_signup_vcode"));

			nextStepEmailButton = (Button) emailPage
					.findViewById(ResourceHelper.getIdentifier(this,
							"R.id.hw_email_nextstep"));
			getVcodeEmailButton = (Button) emailPage
					.findViewById(ResourceHelper.getIdentifier(this,
							"R.id.hw_sign_email_getVcode"));
			emailEdit = (EditText) emailPage.findViewById(ResourceHelper
					.getIdentifier(this, "R.id.hw_signup_email_num"));
			emailVcodeEdit = (EditText) emailPage
					.findViewById(ResourceHelper.getIdentifier(this,
							"R.id.hw_signup_email_vcode"));

			phoneTab = (TextView) findViewById(ResourceHelper.getIdentifier(
					this, "R.id.hw_signup_phone"));
			emailTab = (TextView) findViewById(ResourceHelper.getIdentifier(
					this, "R.id.hw_signup_email"));

			closeButton = (Button) findViewById(ResourceHelper.getIdentifier(
					this, "R.id.hw_signup_close"));

			pageViews.add(phonePage);
			pageViews.add(emailPage);

			viewPager.setAdapter(new SignUpPagerAdapter(this, pageViews));
			viewPager.setCurrentItem(0);
			viewPager.setOnPageChangeListener(new SignUpPageChangeListener(this));

			// The selected tab gets white text and the split background, and the other tab gets
			// grey text and the slide background; SignUpClickListener repeats this when tabs
			// change.
			phoneTab.setTextColor(Color.rgb(255, 255, 255));
			emailTab.setTextColor(Color.rgb(201, 201, 201));

			phoneTab.setBackgroundResource(ResourceHelper.getIdentifier(this,
					"R.drawable.hw_yy_btn_split_bg"));
			emailTab.setBackgroundResource(ResourceHelper.getIdentifier(this,
					"R.drawable.hw_yy_slide_bg"));

		} catch (Exception e) {
			e.printStackTrace();
		}

		phoneTab.setOnClickListener(clickListener);
		emailTab.setOnClickListener(clickListener);
		closeButton.setOnClickListener(clickListener);
		toggleButton.setOnClickListener(clickListener);
		getVcodePhoneButton.setOnClickListener(clickListener);
		nextStepPhoneButton.setOnClickListener(clickListener);
		getVcodeEmailButton.setOnClickListener(clickListener);
		nextStepEmailButton.setOnClickListener(clickListener);

		// The touch listeners only recolour button text and return false, so the click listeners
		// above still receive the click.
		nextStepPhoneButton.setOnTouchListener(touchListener);
		nextStepEmailButton.setOnTouchListener(touchListener);
		getVcodeEmailButton.setOnTouchListener(touchListener);
		getVcodePhoneButton.setOnTouchListener(touchListener);

		// Resume a verification-code countdown left over from a previous visit
		prefs = getSharedPreferences("AccountMsg", MODE_PRIVATE);
		// The stored value is an absolute end time in milliseconds; the default 0, or any past
		// time, starts nothing.
		long time = prefs.getLong("vCodeLeftTimeZC", 0L);
		long currenttime = System.currentTimeMillis();
		if (time - currenttime > 0L) {
			// The cast is applied before the division. For example, an end time 45,000 ms ahead
			// gives startCountdown(45).
			startCountdown((int) (time - currenttime) / 1000);
		}

		// Each creation resets the area to Angola; a country picked in SearchCountry lasts only
		// for this instance.
		countryCode = "+244";
		areaEdit.setText("Angola AGO  +244");

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Saves when the running countdown would end so that onCreate can resume it; for example,
		// countdown 30 stores now plus 30,000 ms. Otherwise 0 clears the value.
		if (counting) {
			prefs.edit()
					.putLong("vCodeLeftTimeZC",
							System.currentTimeMillis() + countdown * 1000)
					.commit();
		} else {
			prefs.edit().putLong("vCodeLeftTimeZC", 0L).commit();
		}
	}

}
