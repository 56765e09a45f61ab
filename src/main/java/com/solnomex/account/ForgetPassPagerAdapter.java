/*
 * Serves the pages of the forgotten-password ViewPager from the view list given at construction. A
 * view is added to the container when the pager asks for a page and removed when the pager drops
 * it.
 */
package com.solnomex.account;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

final class ForgetPassPagerAdapter extends PagerAdapter {
	final ForgetPassActivity activity;
	private List views;

	public ForgetPassPagerAdapter(ForgetPassActivity forgetpassactivity, List list) {
		activity = forgetpassactivity;
		views = list;
	}

	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) views.get(position));
	}

	@Override
	public final int getCount() {
		// The count is fixed at 2, so the list must hold at least two views, and any extra entries
		// are never shown.
		return 2;
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		container.addView((View) views.get(position), 0);
		return views.get(position);
	}

	@Override
	public final boolean isViewFromObject(View view, Object obj) {
		// instantiateItem returns the view itself as the page key, so identity comparison matches
		// it.
		return view == obj;
	}
}
