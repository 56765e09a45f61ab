/*
 * Keeps the sign-up tabs in step with the pager. When a page is selected, the matching tab gets
 * white text and the split background, and the other gets grey text and the slide background.
 */
package com.solnomex.account;

import android.graphics.Color;
import android.support.v4.view.ViewPager;

import com.ml.utils.ResourceHelper;

final class SignUpPageChangeListener implements ViewPager.OnPageChangeListener {
  final SignUpActivity activity;

  public SignUpPageChangeListener(SignUpActivity signUpActivity) {
    this.activity = signUpActivity;
  }

  /**
   * The scroll callbacks are required by the interface but empty, so tabs change only on page
   * selection, not during a drag.
   */
  public final void onPageScrollStateChanged(int state) {}

  public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

  public final void onPageSelected(int position) {
    // Only position 1 highlights the email tab; every other position, including 0, highlights the
    // phone tab.
    if (position == 1) {
      this.activity.phoneTab.setTextColor(Color.rgb(201, 201, 201));
      this.activity.emailTab.setTextColor(Color.rgb(255, 255, 255));
      this.activity.emailTab.setBackgroundResource(ResourceHelper.getIdentifier(this.activity,
          "R.drawable.hw_yy_btn_split_bg"));
      this.activity.phoneTab.setBackgroundResource(ResourceHelper.getIdentifier(this.activity,
          "R.drawable.hw_yy_slide_bg"));
    } else {
      this.activity.phoneTab.setTextColor(Color.rgb(255, 255, 255));
      this.activity.emailTab.setTextColor(Color.rgb(201, 201, 201));
      this.activity.phoneTab.setBackgroundResource(ResourceHelper.getIdentifier(this.activity,
          "R.drawable.hw_yy_btn_split_bg"));
      this.activity.emailTab.setBackgroundResource(ResourceHelper.getIdentifier(this.activity,
          "R.drawable.hw_yy_slide_bg"));
    }
  }
}
