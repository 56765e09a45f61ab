/*
 * Keeps the phone and email tab headers of the forgotten-password screen in step with the
 * ViewPager.
 */
package com.solnomex.account;

import android.graphics.Color;
import android.support.v4.view.ViewPager;

import com.ml.utils.ResourceHelper;

final class ForgetPassPageChangeListener implements ViewPager.OnPageChangeListener {
	final ForgetPassActivity activity;

	public ForgetPassPageChangeListener(ForgetPassActivity forgetpassactivity) {
		activity = forgetpassactivity;
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public final void onPageSelected(int position) {
		// Page 1 highlights the email tab and any other position highlights the phone tab. The
		// highlighted tab gets white text and the split background, and the other tab gets grey
		// (201) text and the slide background. Both tabs are restyled on every selection.
		if (position == 1) {
			activity.phoneTab.setTextColor(Color.rgb(201, 201, 201));
			activity.emailTab.setTextColor(Color.rgb(255, 255, 255));

			activity.emailTab.setBackgroundResource(ResourceHelper.getIdentifier(activity,"R.drawable.hw_yy_btn_split_bg"));
			activity.phoneTab.setBackgroundResource(ResourceHelper.getIdentifier(activity,"R.drawable.hw_yy_slide_bg"));
		} else {
			activity.phoneTab.setTextColor(Color.rgb(255, 255, 255));
			activity.emailTab.setTextColor(Color.rgb(201, 201, 201));

			activity.phoneTab.setBackgroundResource(ResourceHelper.getIdentifier(activity,"R.drawable.hw_yy_btn_split_bg"));
			activity.emailTab.setBackgroundResource(ResourceHelper.getIdentifier(activity,"R.drawable.hw_yy_slide_bg"));
		}
	}
}
