/*
 * Bridges the MLSDK framework to the HWGame login, the SolnomexGooglePaySDK billing flow and
 * Adjust event tracking through one shared instance. The public initSDK must run first: it parses
 * the SDK params into fields that login, pay and the registration event later read, and it wires
 * activity results into billing. Outcomes go back through MLSDK.onResult as codes: 1 on init, 4 on
 * login, 10 on a paid purchase, 11 on a failed purchase or a pay error. Login stores the login
 * type that logout later needs.
 */
package com.melredor.sdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.solnomex.account.HWGame;
import com.solnomex.account.HWOnLoginListener;
import com.solnomex.u8sdk.manlingsdk.SolnomexGooglePaySDK;
import com.solnomex.u8sdk.manlingsdk.util.OnLoginListener;
import com.melredor.MelreDorPay;
import com.ml.utils.ResourceHelper;
import com.melredor.sdk.verify.MelreDorToken;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SolnoMexSDK {
	private static final String TAG = "SolnomexGameSDK";
	
	/**
	 * Creates the instance on the first call and returns that same object afterwards.
	 */
	public static SolnoMexSDK getInstance() {
		if (instance == null)
			instance = new SolnoMexSDK();
		return instance;
	}
	
	
	private Activity context = null;
	private String mGoogleWebClientId = null;
	private String mGoogleBillPubKey = null;
	private String mProductIdStr = null;
	/**
	 * Comma-separated subscription product ids, split for billing init and checked in pay to mark
	 * subscriptions.
	 */
	private String msubProductIdStr = null;
	/**
	 * Set on each successful login; logout acts only while it is non-null.
	 */
	private String mLoginType = null;
	private String appToken = null;
	private String reg_token = "";	//用于上报adjust注册事件的token
	private static SolnoMexSDK instance = null;
	private SolnoMexSDK() {}
	
	
	
	// SDK 结果 状态
	enum SDKState
	{
		StateDefault,
		StateIniting,
		StateInited,
		StateLogin,
		StateLogined,
	}
	
	// SDK 登入状态 默认未初化状态
	private SDKState state = SDKState.StateDefault;
	
	/**
	 * Must run before the private initSDK, which splits both product id strings read here.
	 */
	private void parseSDKParams(MLSDKParams param) {
		mGoogleWebClientId = param.getString("google_web_client_id");
		mGoogleBillPubKey = param.getString("google_billing_public_key");
		mProductIdStr = param.getString("google_product_id");//多个productID以“，”隔开
		reg_token = param.getString("Reg_AppToken");
		msubProductIdStr = param.getString("google_subproduct_id");
		Log.e(TAG, "reg_token:" + reg_token);
	}

	public void initSDK(Activity context, MLSDKParams param){
		parseSDKParams(param);
		initSDK(context);
	}
	
	/**
	 * Reads Adjust_AppToken into appToken; a null params object yields an empty string instead.
	 */
	public String getAppToken(MLSDKParams param) {
		if (param == null) {
			Log.e(TAG, "MLSDKParams is null! ");
			return "";
		}else{
			appToken = param.getString("Adjust_AppToken");
			Log.e(TAG, "appToken = " + appToken);
		}
		
		return appToken;
	}
	private void initSDK(Activity context){
		this.context = context;
		
        // Splits on commas, e.g. "gem_10,gem_50" gives two product ids for the billing SDK.
        String[] products=mProductIdStr.split(",");
        String[] subproducts=msubProductIdStr.split(",");
         
        MLSDK.getInstance().setActivityCallback(new MLActivityCallbackAdapter() {
        
            @Override
            public void onCreate() {
            }
            
            @Override
            public void onActivityResult(int requestCode, int resultCode,
                    Intent data) {
                super.onActivityResult(requestCode, resultCode, data);
                
                // Billing results arrive as activity results, so they are forwarded to the pay SDK
                // here.
                SolnomexGooglePaySDK.getInstance().onActivityResult(requestCode, resultCode, data);
            }
        });
        
        // 绑定登陆
        HWGame.init(context, mGoogleWebClientId, mGoogleBillPubKey, mProductIdStr, null);
        
        //绑定支付
        SolnomexGooglePaySDK.getInstance().init(
                this.context, 
                mGoogleBillPubKey, 
                Arrays.asList(products), 
                Arrays.asList(subproducts), 
                new OnLoginListener() {
                    
                    @Override
                    public void onSuccess(HashMap<String, String> result) {
                    }
                    
                    @Override
                    public void onPaySuccess() {
                        MLSDK.getInstance().onResult(
                                10, "suc");
                    }
                    
                    @Override
                    public void onFailure(HashMap<String, String> result) {
                        // Code 11 is sent first; then each non-empty entry of the failure map is
                        // logged.
                        MLSDK.getInstance().onResult(
                                11, "fail");
                        for (Map.Entry<String, String> entry : result.entrySet()) { 
                            if(entry.getValue()!=null&&entry.getValue().length()>0){
                                Log.e(TAG, "key:" + entry.getKey() + "   value:" + entry.getValue()); 
                            }
                        }
                        
                    }
                });
        
    // Init is reported as code 1 only after both login and billing are set up.
    state = SDKState.StateInited;
    MLSDK.getInstance().onResult(1, "init success");

    }

	public void login() {
		// The state moves to StateLogin even when the missing public key below stops the login.
		this.state = SDKState.StateLogin;

		// Without a public key, a localized toast is shown on the UI thread and HWGame is never
		// called.
		if(MLSDK.getInstance().getPublicKey() == null)
		{
			MLSDK.getInstance().getContext().runOnUiThread(new Runnable() {
			
				@Override
				public void run(){
	  	            Toast.makeText(MLSDK.getInstance().getContext(), 
	  	            		MLSDK.getInstance().getContext().getString(
	  	            				ResourceHelper.getIdentifier(MLSDK.getInstance().getContext(),
	  	            						"R.string.hw_yy_login_10")), Toast.LENGTH_SHORT).show();
			         }
			});
	    }else{
	    	HWGame.Login(
					this.context, new HWOnLoginListener() {

						       @Override
							public void onSuccess(HashMap result) {
						    	   SolnoMexSDK.this.state = SDKState.StateLogined;
								// The "haiwai" entry decides the login type that logout later
								// passes to HWGame. With no entry, it defaults to "solnomex".
								if(result.get("haiwai")==null||"".equals(result.get("haiwai"))){
									mLoginType = "solnomex";
								}else{
									mLoginType = result.get("haiwai").toString();
									Log.d(TAG, mLoginType);
								}
									// Code 4 goes out before the raw result map is passed to
									// onLoginResult.
									MLSDK.getInstance().onResult(4, "login success");
									MLSDK.getInstance().onLoginResult(result);
																		
								
							}

							@Override
							public void onFailure(HashMap result) {
								// A failed login is only logged; no result code is sent.
								Log.d(TAG, "sdk:" + result.get("code"));
							}

							@Override
							public void onPaySuccess() {
								
							}
				});
	    }

	}
	
	/**
	 * Tracks the Adjust registration event when the server JSON has regFlag 1 and reg_token is
	 * non-empty, e.g. {"regFlag":1}; a missing regFlag reads as 0 and malformed JSON is only
	 * printed.
	 */
	public void loginResponse(String data)
	{
			try {
				JSONObject obj = new JSONObject(data);
				int regFlag = obj.optInt("regFlag");
				Log.e("TAG", "regFlag:"+regFlag);
				if(regFlag == 1){
					if(reg_token.length()>0){
						Log.d("TAG", "reg_token:" + reg_token);
						AdjustEvent event = new AdjustEvent(reg_token);
						Adjust.trackEvent(event);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
	}
	
	public void submitExtraData(MLUserExtraData extraData)
	{
		try {
			Log.d(TAG, "data :" + extraData.getMapUserExtraData());
			if (extraData == null || extraData.getMapUserExtraData()==null) {
				Log.e(TAG, "submitExtraData data is null or eventParams is null");
				return;
			}
			Map<String, String> eventParams = extraData.getMapUserExtraData();
			// Only events named "adJust" reach Adjust, tracked with their eventToken; an exception
			// such as a missing eventName is swallowed.
			if(eventParams.get("eventName").equals("adJust"))
			{
				String token = eventParams.get("eventToken");
				AdjustEvent event = new AdjustEvent(token);
				String money = eventParams.get("amount");
				String currency = eventParams.get("currency");
				Log.d(TAG, "money:" + money+currency);
				// Revenue is attached only for a non-empty amount with a currency, e.g. amount
				// "6.99" and currency "USD" give revenue 6.99 USD.
				if (money != null) {
					if(money.length()>0&&currency!=null){
						event.setRevenue(Double.valueOf(money), currency);
					}
				}
				Adjust.trackEvent(event);
			}
		} catch (Exception e) {
		}	
	}
	
	public void customExtraData(String data)
	{
		if(data==null)
			return;
		Log.d(TAG, "data :" + data);
		if(data.startsWith("adjust"))
		{
			// Skips "adjust" and one separator character, e.g. "adjust_tok" yields the token
			// "tok".
			String adjustToken = data.substring(7);
			Log.d(TAG, "adjustToken:" + adjustToken);
			AdjustEvent event = new AdjustEvent(adjustToken);
			Adjust.trackEvent(event);
		}
	}
	
	public void pay(MLPayParams payParams) {
		// manlingsdk pay
		try {
			// Paying needs a login token; without one a toast asks for a new login and nothing is
			// bought.
			MelreDorToken token = MLSDK.getInstance().getUToken();
			if (token == null) {
				Toast.makeText(MLSDK.getInstance().getContext(), "Login timeout, please login again", Toast.LENGTH_SHORT).show();
				return;
			}

			String solnomexUrl = MLSDK.getInstance().getMainURL();
			solnomexUrl += "/v2/Pay/Callback/";
			// The extension must be a JSON object with productId; if not, the catch reports code
			// 11 with the exception message.
			String extension = payParams.getExtension();//走扩展参数
			JSONObject jsonExt = new JSONObject(extension);
            String subid = jsonExt.getString("productId");
            
            Map<String, String> paramMap = new HashMap<String, String>();
            
            // The same order id is sent under both SolnomexOrderId and OrderId.
            paramMap.put("SolnomexOrderId", payParams.getOrderID());
            paramMap.put("OrderId", payParams.getOrderID());
            paramMap.put("ServerId", payParams.getServerId());
            paramMap.put("ServerName", payParams.getServerName());
            paramMap.put("RoleId", payParams.getRoleId());
            paramMap.put("RoleName", payParams.getRoleName());
            paramMap.put("Level", payParams.getRoleLevel()+"");
            // A price of 30 becomes the string "30.00".
            paramMap.put("Amount", payParams.getPrice()+".00");
            paramMap.put("AccountId", token.getSdkUserID());//平台用户ID
            paramMap.put("ProductId", subid);//产品ID
            
            // A product is a subscription when it is one of the comma-separated subscription ids.
            if(msubProductIdStr !=null&&Arrays.asList(msubProductIdStr.split(",")).contains(subid)){
                paramMap.put("itemPayType", "subs");
            }
            if (solnomexUrl != null && solnomexUrl.length() > 0) {
				solnomexUrl += MLSDK.getInstance().getCurrChannel();
				Log.e("TAG", "OrderVeriryUrl is:"+solnomexUrl);
            	paramMap.put("OrderVeriryUrl", solnomexUrl);
            	// The purchase outcome returns through the listener set in initSDK, as code 10 or
            	// 11.
            	SolnomexGooglePaySDK.getInstance().buyProduct(paramMap);
			}else{
				Log.e("TAG", "OrderVeriryUrl is null!");
			}
			
		} catch (Exception e) {
			MLSDK.getInstance().onResult(11, e.getMessage());
			e.printStackTrace();
		}
	}
	
	public void toChannelPayExt(Activity activity,MLPayParams data,Map map){
		// Delegates order creation to MelreDorPay without using this object's state.
		MelreDorPay.getInstance().toGetOrder(activity, data, map);
	}


	/**
	 * Before any successful login mLoginType is null, so nothing is logged out and MLSDK.onLogout
	 * is not called.
	 */
	public void logout() {
		if (mLoginType != null) {
			HWGame.logout(this.context,mLoginType, null);
			MLSDK.getInstance().onLogout();
		}
	}
}
