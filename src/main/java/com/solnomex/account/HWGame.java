/*
 * Static hub shared by the account screens. init and Login store the login callback, and init also
 * stores the Google client id, billing key and SKU string. Login opens LoginActivity, which reads
 * these fields, and logout forwards to the Facebook or Google login SDK chosen by a type name.
 */
package com.solnomex.account;

import android.app.Activity;
import android.content.Intent;

import com.solnomex.u8sdk.manlingsdk.SolnomexFacebookLoginSDK;
import com.solnomex.u8sdk.manlingsdk.SolnomexGoogleLoginSDK;

public class HWGame {

    /**
     * Replaced by every call below; LoginActivity calls onSuccess on it after a guest login.
     */
    public static HWOnLoginListener loginCallBack;
    protected static String google_web_client_id;
    protected static String google_billing_public_key;
    protected static String skusStr;
    public static void Login(Activity activity, HWOnLoginListener callBack) {
        loginCallBack = callBack;
        Intent intent = new Intent(activity,LoginActivity.class);
        activity.startActivity(intent);
    }
    //初始化
    public static void init(Activity activity,String web_client_id,String billing_key,String skus,HWOnLoginListener callBack)
    {
        loginCallBack = callBack;
         google_web_client_id = web_client_id;
         google_billing_public_key = billing_key;
         skusStr = skus;
    }
    public static void logout(Activity activity,String logintype,HWOnLoginListener callBack)
    {
        loginCallBack = callBack;
        // A type other than "facebook" or "google" only stores the callback.
        if(logintype.equals("facebook")){
            SolnomexFacebookLoginSDK.getInstance().logout();
        }else if(logintype.equals("google")){
            SolnomexGoogleLoginSDK.getInstance().logout();
        }

    }

}
