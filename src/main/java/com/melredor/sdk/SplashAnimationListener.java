/*
 * Ends the splash screen: when the fade finishes it starts the game's main activity, loaded by
 * class name, and finishes the splash activity.
 */
package com.melredor.sdk;

import android.content.Intent;
import android.view.animation.Animation;

/**
 * <p>启动画面动作监听器</p>用于进行启动画面的动作事件的监听
 */
final class SplashAnimationListener implements Animation.AnimationListener {
	final SplashActivity splashActivity;

	SplashAnimationListener(SplashActivity activity) {
		splashActivity = activity;
	}
	
	@Override
	public final void onAnimationEnd(Animation animation) {
		try {
			//获取游戏主Activity的类名，启动游戏的主Activity，并且关闭启动画面的Activity
			Class<?> c = Class.forName("com.ky.game.MainGameActivity");
			Intent intent = new Intent(splashActivity, c);
			splashActivity.startActivity(intent);
			splashActivity.finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public final void onAnimationRepeat(Animation animation) {}
	
	@Override
	public final void onAnimationStart(Animation animation) {}
}
