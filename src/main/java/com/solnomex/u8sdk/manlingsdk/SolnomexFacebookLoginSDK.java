/*
 * Wraps Facebook Login as a lazily created singleton that turns SDK outcomes into string maps for
 * an OnLoginListener. initSDK must run first: it stores the activity and listener, initialises the
 * SDK and registers a callback on a new CallbackManager. login starts the permission request. The
 * host activity must pass its onActivityResult here so the CallbackManager can deliver success or
 * error. Both outcomes reach onLoginResult, which routes on loginCode, "0" for success and "1" for
 * error.
 */
package com.solnomex.u8sdk.manlingsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.facebook.login.widget.ProfilePictureView;
import com.solnomex.u8sdk.manlingsdk.util.LogUtil;
import com.solnomex.u8sdk.manlingsdk.util.OnLoginListener;

import java.util.Arrays;
import java.util.HashMap;

public class SolnomexFacebookLoginSDK {

    /**
     * Created by the first getInstance call, without locking.
     */
    private static SolnomexFacebookLoginSDK instance;

    private Activity mActivity;

    private CallbackManager callbackManager;

    private LoginButton fbLoginButton;

    private TextView userNameView;

    private ProfilePictureView profilePictureView;

    private OnLoginListener callback;

    // 使用单例模式
    private SolnomexFacebookLoginSDK() {

    }

    public static SolnomexFacebookLoginSDK getInstance() {
        if (instance == null) {
            instance = new SolnomexFacebookLoginSDK();
        }
        return instance;
    }

    public void initSDK(Context context, OnLoginListener callback){
        this.callback=callback;
        LogUtil.d("SolnomexFacebookLoginSDK initSDK(Context context)");
        // The cast requires an Activity; any other Context throws ClassCastException here.
        mActivity = (Activity)context;

        {
            FacebookSdk.sdkInitialize(mActivity);
            AppEventsLogger.activateApp(mActivity);
        }
        // onActivityResult forwards to this manager, so calling it before initSDK fails on a null
        // callbackManager.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {

                        final String token=loginResult.getAccessToken().getToken();
                        String userid=loginResult.getAccessToken().getUserId();


                        LogUtil.d("SolnomexFacebookLoginSDK token received");
                        LogUtil.d("SolnomexFacebookLoginSDK user id:"+userid);

                        // The success map carries the access token, the Facebook user id as
                        // username, loginCode "0" and haiwai "facebook".
                        HashMap<String, String> myMap = new HashMap();
                        myMap.put("token", token);
                        myMap.put("username", userid);
                        myMap.put("loginCode", "0");
                        myMap.put("haiwai", "facebook");
                        onLoginResult(myMap);


                    }

                    @Override
                    public void onCancel() {
                        // A cancelled login is only logged; the listener hears nothing.
                        LogUtil.d("onCancel");
                    }

                    @Override
                    public void onError(FacebookException e) {
                        LogUtil.d("onError:"+e.getMessage());
                        // Error fills token and username with "error" and sets loginCode "1", so
                        // onLoginResult sends it to onFailure.
                        HashMap myMap = new HashMap();
                        myMap.put("token", "error");
                        myMap.put("username", "error");
                        myMap.put("loginCode", "1");
                        myMap.put("haiwai", "facebook");
                        onLoginResult(myMap);
                    }
                });
    }

    /**
     * Requests only the public_profile permission and needs the mActivity stored by initSDK. The
     * outcome arrives later through onActivityResult.
     */
    public void login(){
        LogUtil.d("SolnomexFacebookLoginSDK.login");
        //进行登录授权
        LoginManager.getInstance().logInWithReadPermissions(mActivity, Arrays.asList("public_profile"));
    }

    public void logout(){
        LogUtil.d("SolnomexFacebookLoginSDK.logout");
        LoginManager.getInstance().logOut();
    }

    public void onActivityResult(int requestCode,
                                 int resultCode, Intent data){
        LogUtil.d("SolnomexFacebookLoginSDK.onActivityResult,requestCode:"+requestCode);
        // All request codes are passed on; the CallbackManager acts only on the ones that belong
        // to Facebook.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * True only when a current token exists and it holds at least one permission.
     */
    private boolean isLoggedIn() {
        AccessToken accesstoken = AccessToken.getCurrentAccessToken();
        return accesstoken != null && !accesstoken.getPermissions().isEmpty();
    }

    /**
     * Built together with the singleton, before initSDK runs. It only logs when the current token
     * becomes null.
     */
    AccessTokenTracker accessTokenTracker=new AccessTokenTracker() {
        @Override
        protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
            if (currentAccessToken == null) {
                LogUtil.d("SolnomexFacebookLoginSDK.logout success");
            }
        }
    };

    /**
     * With no listener set, nothing happens. A null map keeps the default "0" and reaches
     * onSuccess as null. Only a loginCode of exactly "1" goes to onFailure, and any other value
     * counts as success. A non-null map without loginCode throws on equals.
     */
    public void onLoginResult(HashMap<String, String> myMap) {
        LogUtil.d("onLoginResult");

        if(callback!=null){
            String codeStr="0";
            if(myMap!=null) {
                codeStr = myMap.get("loginCode");
            }
            if(codeStr.equals("1")) {
                callback.onFailure(myMap);
            }else{
                callback.onSuccess(myMap);
            }
        }

    }
}
