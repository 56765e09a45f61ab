/*
 * Hosts the Unity player and relays Android activity callbacks to the KYPlatform singleton before
 * handing them to the Unity base activity. In onCreate the activity registers itself with the
 * platform as both context and ICallbackToUnity, so the platform can push results back into Unity
 * through callback. Unity in turn calls unityToAndroid to run platform operations chosen by an
 * integer key. Most forwards call the platform first and the superclass second, but onNewIntent
 * and onCreate order their calls differently.
 */
package com.ky.game;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.fenrelia.KYPlatform;
import com.fenrelia.inter.ICallbackToUnity;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class MainGameActivity extends UnityPlayerActivity implements ICallbackToUnity {

    @Override
    protected void attachBaseContext(Context newBase) {
        // The platform may return a wrapped context; a null return means no wrapping, so the
        // original context is attached instead.
        Context context = KYPlatform.getInstance().attachBaseContext(newBase);
        if (context != null) {
            super.attachBaseContext(context);
        } else {
            super.attachBaseContext(newBase);
        }
    }

    /**
     * 将内容回调给Unity
     */
    @Override
    public void callback(String callbackObject, String callbackMethod, String data) {
        // callbackObject and callbackMethod name the Unity GameObject and method that receive the
        // data string.
        UnityPlayer.UnitySendMessage(callbackObject, callbackMethod, data);
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The platform sees the key first. If it does not consume the event and the action is
        // ACTION_MULTIPLE, the event goes straight to the Unity player and that result is
        // returned. In every other case, including an event the platform consumed, the base class
        // still dispatches it.
        if (!KYPlatform.getInstance().dispatchKeyEvent(event)) {
            if (event.getAction() == KeyEvent.ACTION_MULTIPLE) {
                return mUnityPlayer.injectEvent(event);
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        KYPlatform.getInstance().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        KYPlatform.getInstance().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init runs before super.onCreate, so the platform is set up before the Unity base class
        // builds its player, while the platform's own onCreate runs only after the base class has
        // finished.
        KYPlatform.getInstance().init(this, this);
        super.onCreate(savedInstanceState);
        KYPlatform.getInstance().onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        KYPlatform.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Here the base class handles the intent before the platform, the reverse of the other
        // forwards.
        super.onNewIntent(intent);
        KYPlatform.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        KYPlatform.getInstance().onPause();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        KYPlatform.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        KYPlatform.getInstance().onRestart();
        super.onRestart();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        KYPlatform.getInstance().onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        KYPlatform.getInstance().onResume();
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        KYPlatform.getInstance().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        KYPlatform.getInstance().onStart();
        super.onStart();
    }

    @Override
    protected void onStop() {
        KYPlatform.getInstance().onStop();
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        KYPlatform.getInstance().onWindowFocusChanged(hasFocus);
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Unity调用的Android方法
     */
    public String unityToAndroid(int key, String param) {
        // The key selects the platform operation and param carries its input; the returned string
        // goes back to the Unity caller unchanged.
        return KYPlatform.getInstance().ucall(key, param);
    }

}
