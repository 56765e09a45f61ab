/*
 * Shows the splash layout and fades its image in over two seconds; the attached listener takes
 * over when the fade ends.
 */
package com.melredor.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class SplashActivity extends Activity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is found by name at run time, so an ml_splash layout must exist in the app's
		// resources.
		this.setContentView(getResources().getIdentifier("ml_splash", "layout", getPackageName()));
		
		AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
		// With a repeat count of 0 the fade plays once, from fully transparent to opaque, so the
		// reverse mode has no visible effect.
		alphaAnimation.setRepeatMode(Animation.REVERSE);
		alphaAnimation.setRepeatCount(0);
		alphaAnimation.setDuration(2000);
		ImageView view = (ImageView) findViewById(getResources().getIdentifier("ml_splash_img", "id", getPackageName()));
		// If ml_splash_img is not in the content view, the first child of the content view's
		// ml_splash_layout is used instead.
		if(view == null) {
			int layoutId = getResources().getIdentifier("ml_splash_layout", "id", getPackageName());
			RelativeLayout layout = (RelativeLayout)findViewById(layoutId);
			view = (ImageView)layout.getChildAt(0);
		}
		view.setAnimation(alphaAnimation);
		alphaAnimation.setAnimationListener(new SplashAnimationListener(this));

	}
	
}
