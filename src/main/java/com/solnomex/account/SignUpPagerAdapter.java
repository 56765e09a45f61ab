/*
 * Pager adapter serving prebuilt views from a list. It adds a page's view to the container when
 * the page is created and removes it when the page is destroyed.
 */
package com.solnomex.account;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

final class SignUpPagerAdapter extends PagerAdapter {
  final SignUpActivity activity;

  private List views = null;

  public SignUpPagerAdapter(SignUpActivity signUpActivity, List views) {
    this.activity = signUpActivity;

    this.views = views;
  }

  public final void destroyItem(ViewGroup container, int position, Object object) {
    container.removeView((View) this.views.get(position));
  }

  public final int getCount() {
    // The count is fixed at 2, so the list must hold at least two views or get() throws.
    return 2;
  }

  public final Object instantiateItem(ViewGroup container, int position) {
    container.addView((View) this.views.get(position), 0);
    return this.views.get(position);
  }

  public final boolean isViewFromObject(View view, Object object) {
    // Each page's key object is its view, so an identity check is enough.
    return view == object;
  }
}
