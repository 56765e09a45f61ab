/*
 * Wraps Google Sign-In on a GoogleApiClient as a lazily created singleton that reports to an
 * OnLoginListener through string maps. initSDK stores the listener, requests email, profile and an
 * ID token for the given web client id, and connects a client auto-managed by the activity. login
 * launches the sign-in screen with RC_SIGN_IN, and the host must forward onActivityResult so the
 * result can be reported with loginCode "0" or "1". A connection failure reports "2". logout signs
 * out at once when connected; otherwise it sets googleLogoutFlag and reconnects so onConnected can
 * finish the sign-out.
 */
package com.solnomex.u8sdk.manlingsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.solnomex.u8sdk.manlingsdk.util.LogUtil;
import com.solnomex.u8sdk.manlingsdk.util.OnLoginListener;

import java.util.HashMap;

public class SolnomexGoogleLoginSDK
        implements  GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {


    private static final int RC_RESOLVE = 5000;

    private static final int RC_UNUSED = 5001;

    /**
     * A request code to use when signing in.
     */
    private static final int RC_SIGN_IN = 9001;


    /**
     * Created by the first getInstance call, without locking.
     */
    private static SolnomexGoogleLoginSDK instance;

    private GoogleApiClient mGoogleApiClient = null;

    private OnLoginListener callback=null;

    private Activity mActivity;

    /**
     * Set by logout when the client is not connected, and consumed in onConnected. initSDK and
     * login clear it, so starting a new login drops a pending sign-out.
     */
    private boolean googleLogoutFlag = false;

    // 使用单例模式
    private SolnomexGoogleLoginSDK() {

    }

    public static SolnomexGoogleLoginSDK getInstance() {
        if (instance == null) {
            instance = new SolnomexGoogleLoginSDK();
        }
        return instance;
    }

    public void initSDK(Context context, String google_web_client_id,OnLoginListener callback){

        // The listener is stored before the activity check, so it stays set even when initSDK
        // returns early. A Context that is not an Activity throws ClassCastException on the cast
        // below.
        this.callback=callback;

        // 初始化 GoogleApiClient 对象
        mActivity = (Activity)context;
        if(mActivity==null) {
            LogUtil.e("mActivity is null!");
            return;
        }

        // Configure sign-in to request the user's ID, email address, and basic profile, and app's
        // client ID from requestIdToken.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestProfile()
                .requestIdToken(google_web_client_id)
                .build();

        try{
            // enableAutoManage needs a FragmentActivity. Any other Activity throws
            // ClassCastException, which the catch below logs, and mGoogleApiClient stays null.
            mGoogleApiClient = new GoogleApiClient.Builder(mActivity)
                    .enableAutoManage((FragmentActivity)mActivity /* FragmentActivity */, this)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();

            LogUtil.d("mGoogleApiClient begin to connect");
            googleLogoutFlag = false;
            // 开始连接 Google 客户端
            mGoogleApiClient.connect();
        }catch(Exception ex){
            LogUtil.e(ex.getMessage());
        }

    }

    public void login(){
        LogUtil.d("SolnomexGoogleLoginSDK.login");
        //进行登录授权
        googleLogoutFlag = false;
        // Needs a successful initSDK. The result returns through the host's onActivityResult with
        // request code 9001.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        mActivity.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    public void logout(){
        LogUtil.d("SolnomexGoogleLoginSDK.logout");

        // Three cases: with no client, only a log. With a client that is not connected, it
        // reconnects and defers the sign-out to onConnected. With a connected client, it signs out
        // now.
        if(mGoogleApiClient==null){
            LogUtil.e("mGoogleApiClient is null");
        }else if(!mGoogleApiClient.isConnected()) {
            LogUtil.e("mGoogleApiClient is not connected");
            googleLogoutFlag = true;
            mGoogleApiClient.connect(); //执行回掉函数onConnected
        }else{
            signOut();
        }
    }

    public void onActivityResult(int requestCode,
                                 int resultCode, Intent data){
        // Other request codes are ignored, so the host can forward every result here.
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
    }

    private void handleSignInResult(GoogleSignInResult result) {
        // A sign-in screen that ends with no data gives no result at all (null).
        LogUtil.d("handleSignInResult:"+(result != null && result.isSuccess()));
        // Note the key: success puts the ID token under "idToken", while the failure map below
        // uses "token".
        if (result != null && result.isSuccess()) {
            result.getSignInAccount();
            LogUtil.d("handleSignInResult id:"+result.getSignInAccount().getId() +";email:"+result.getSignInAccount().getEmail());
            LogUtil.d("handleSignInResult IdToken received");

            if(callback!=null){
                // 登录成功
                HashMap<String, String> myMap = new HashMap();
                myMap.put("idToken", result.getSignInAccount().getIdToken());
                myMap.put("username", result.getSignInAccount().getId());
                myMap.put("haiwai", "google");
                myMap.put("loginCode", "0");
                callback.onSuccess(myMap);
            }
        }else{
            if(callback!=null){
                HashMap<String, String> myMap = new HashMap();
                // A failure reaches the listener only when the result still carries an account
                // with an ID token. A null result, such as a sign-in screen closed without data,
                // is only logged.
                if(result!=null && result.getSignInAccount()!=null
                        && result.getSignInAccount().getIdToken()!=null){
                    myMap.put("token", result.getSignInAccount().getIdToken());

                    // The email is used as username whenever it is non-null; the account id is
                    // used only when the email is null.
                    if(result.getSignInAccount().getEmail()!=null &&
                       result.getSignInAccount().getEmail().length()>=0){
                         myMap.put("username", result.getSignInAccount().getEmail());
                    }else{
                        myMap.put("username", result.getSignInAccount().getId());
                    }
                    myMap.put("haiwai", "google");
                    myMap.put("loginCode", "1");
                    callback.onFailure(myMap);
                }else {
                    LogUtil.e("login error!");
                }

            }
        }
    }

    private void signOut() {
        Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                        // A failed sign-out status is neither logged nor reported.
                        if(status.isSuccess()){
                            LogUtil.d("SolnomexGoogleLoginSDK.logout success");
                        }
                    }
                });
    }

   /**
    * Runs after any connect, including the one started by initSDK. It signs out only when logout
    * deferred the request.
    */
   @Override
   public void onConnected(@Nullable Bundle bundle){
        LogUtil.d("onConnected(): connected to Google APIs");
        // 已经成功连接google平台

        // 如果flag为 TRUE  退出登录
        if (googleLogoutFlag) {
            // The flag is cleared before signing out, so a later reconnection does not sign out
            // again.
            googleLogoutFlag = false;
            signOut();
        }
   }

    @Override
    public void onConnectionSuspended(int i) {
        LogUtil.d("onConnectionSuspended(): attempting to connect");
        // After a suspension it reconnects straight away, and onConnected runs again once it
        // succeeds.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult result) {
        // The failure map carries only haiwai and loginCode "2", with no token or username. This
        // separates a failed connection from a failed sign-in, which uses "1".
        LogUtil.d("onConnectionFailed(): attempting to resolve");

        if(callback!=null){
            HashMap<String, String> myMap = new HashMap();
            myMap.put("haiwai", "google");
            myMap.put("loginCode", "2");
            callback.onFailure(myMap);
        }

    }
}
