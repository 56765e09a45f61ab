/*
 * Routes clicks on the forgot-password screen by view id. The phone and email tabs switch the
 * pager page and swap tab colours and backgrounds, but stay locked while a countdown runs. The
 * toggle button can open SearchCountry for a result. The two get-code buttons set accountType and
 * request a code, and the two next buttons advance with that accountType. Close returns to
 * BindLoginActivity.
 */
package com.solnomex.account;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.ml.searchview.SearchCountry;
import com.ml.utils.ResourceHelper;

final class ForgetPassClickListener implements View.OnClickListener {
  final ForgetPassActivity activity;

  ForgetPassClickListener(ForgetPassActivity forgetPassActivity) {
    this.activity = forgetPassActivity;
  }

  public final void onClick(View view) {
    Intent intent;
    if (view.getId() == this.activity.phoneTab.getId()) {
      // Switching is blocked while counting, which keeps the visible page on the button that
      // receives the countdown ticks.
      if (!this.activity.counting) {
        this.activity.viewPager.setCurrentItem(0);
        this.activity.phoneTab.setTextColor(Color.rgb(255, 255, 255));
        this.activity.emailTab.setTextColor(Color.rgb(201, 201, 201));
        this.activity.phoneTab.setBackgroundResource(ResourceHelper.getIdentifier(this.activity,
            "R.drawable.hw_yy_btn_split_bg"));
        this.activity.emailTab.setBackgroundResource(ResourceHelper.getIdentifier(this.activity,
            "R.drawable.hw_yy_slide_bg"));
      }
    } else if (view.getId() == this.activity.emailTab.getId()) {
      if (!this.activity.counting) {
        this.activity.viewPager.setCurrentItem(1);
        this.activity.phoneTab.setTextColor(Color.rgb(201, 201, 201));
        this.activity.emailTab.setTextColor(Color.rgb(255, 255, 255));
        this.activity.emailTab.setBackgroundResource(ResourceHelper.getIdentifier(this.activity,
            "R.drawable.hw_yy_btn_split_bg"));
        this.activity.phoneTab.setBackgroundResource(ResourceHelper.getIdentifier(this.activity,
            "R.drawable.hw_yy_slide_bg"));
      }
    } else if (view.getId() == this.activity.closeButton.getId()) {
      intent = new Intent(this.activity, BindLoginActivity.class);
      this.activity.startActivity(intent);
      this.activity.finish();
    } else if (view.getId() == this.activity.toggleButton.getId()) {
      // A click while toggleChecked is true clears it, shows the pressed background and opens the
      // country picker tagged type Forget, with request code 1 for the reply. A click while it is
      // false only sets it back and restores the normal background.
      if (this.activity.toggleChecked) {
        this.activity.toggleChecked = false;
        this.activity.toggleButton.setBackgroundResource(ResourceHelper.getIdentifier(
            this.activity, "R.drawable.hw_yy_bind_zdk_pre"));

        Intent i = new Intent(this.activity, SearchCountry.class);
        Bundle bundle = new Bundle();
        bundle.putString("type", "Forget");
        i.putExtras(bundle);

        this.activity.startActivityForResult(i, 1);
      } else {
        this.activity.toggleChecked = true;
        this.activity.toggleButton.setBackgroundResource(ResourceHelper.getIdentifier(
            this.activity, "R.drawable.hw_yy_bind_zdk"));
      }
    } else if (view.getId() == this.activity.getVcodeButton.getId()) {
      // accountType records which button asked for a code: 1 for phone and 2 for email. While a
      // countdown runs it stays, so that the ticks keep going to the button that asked.
      if (!this.activity.counting) {
        this.activity.accountType = 1;
      }

      ForgetPassActivity.requestVerifyCode(this.activity);
    } else if (view.getId() == this.activity.nextButton.getId()) {
      // accountType reflects the last get-code tap made while no countdown was running, not
      // necessarily the page on screen.
      ForgetPassActivity.nextStep(this.activity, this.activity.accountType);
    } else if (view.getId() == this.activity.emailGetVcodeButton.getId()) {
      if (!this.activity.counting) {
        this.activity.accountType = 2;
      }

      ForgetPassActivity.requestVerifyCode(this.activity);
    } else if (view.getId() == this.activity.emailNextButton.getId()) {
      ForgetPassActivity.nextStep(this.activity, this.activity.accountType);
    }
  }
}
