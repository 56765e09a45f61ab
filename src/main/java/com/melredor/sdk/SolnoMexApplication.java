/*
 * Sets up Adjust tracking when the application proxy is created: the Adjust app token is read from
 * the SDK params, a production config with verbose logging is built, an app secret is added when
 * the params carry one, and an attribution listener is attached. Activity lifecycle callbacks are
 * then registered so Adjust resume and pause follow each activity; the base-context and
 * configuration hooks do nothing.
 */
package com.melredor.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;

public class SolnoMexApplication implements MLApplicationListener {
    @Override
    public void onProxyCreate() {
    	String appToken = SolnoMexSDK.getInstance().getAppToken(MLSDK.getInstance().getSDKParams());
		String environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
		Log.e("SolnoMexApplication","appToken: " + appToken+ "    environment:" + environment);
		AdjustConfig config = new AdjustConfig(MLSDK.getInstance().getApplication(), appToken, environment);
		 config.setLogLevel(LogLevel.VERBOSE);
		 MLSDKParams sdkParams = MLSDK.getInstance().getSDKParams();
		 // Any exception while reading the secret params is swallowed, and the config is used
		 // without a secret.
		 try{
			 // The secret is set only when adjust_info1 is present and above zero; a value of 0 or
			 // a missing key takes the else branch.
			 if(sdkParams !=null && sdkParams.contains("adjust_info1") && sdkParams.getLong("adjust_info1")>0){
				 
				 long secretId = MLSDK.getInstance().getSDKParams().getLong("adjust_secretId");
				 
				 long info1 =  MLSDK.getInstance().getSDKParams().getLong("adjust_info1");
				 
				 long info2 =  MLSDK.getInstance().getSDKParams().getLong("adjust_info2");
				 
				 long info3 =  MLSDK.getInstance().getSDKParams().getLong("adjust_info3");
				 
				 long info4 =  MLSDK.getInstance().getSDKParams().getLong("adjust_info4");
				 config.setAppSecret(secretId, info1, info2, info3, info4);
				 Log.d("SolnoMexApplication", "app secret set");
			 }else{
				 Log.d("SolnoMexApplication", "params is null");
			 }
		 }catch(Exception e){}
		
			Adjust.onCreate(config);
			// The attribution listener is set after the first onCreate, and the same config is
			// passed to onCreate again below.
			config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
                @Override
                public void onAttributionChanged(AdjustAttribution attribution) {
                    Log.d("example", "Attribution callback called!");
                    Log.d("example", "Attribution: " + attribution.toString());
                }
            });
			Adjust.onCreate(config);
			
			// Registered on the application, so every activity's resume and pause reach Adjust.
			MLSDK.getInstance().getApplication().registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
		
		
		
    }
	/**
	 * Only resume and pause are forwarded, to Adjust.onResume and Adjust.onPause; the other
	 * callbacks are empty.
	 */
	private static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks{
		 @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		}

		@Override
		public void onActivityStarted(Activity activity) {
		}
	}
	@Override
	public void onProxyAttachBaseContext(Context base) {
	}

	@Override
	public void onProxyConfigurationChanged(Configuration newConfig) {
	}
}
