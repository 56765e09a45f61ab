/*
 * Stores the constructor and setter arguments as given, unchecked; the Adjust stub's onCreate
 * reads only appToken and environment.
 */
package com.adjust.sdk;

import android.content.Context;

/**
 * Stand-in for Adjust's configuration (Adjust is not part of this project): it only holds the
 * values the project sets.
 */
public class AdjustConfig {
    public static final String ENVIRONMENT_PRODUCTION = "production";

    final Context context;
    final String appToken;
    final String environment;
    LogLevel logLevel;
    long[] appSecret;
    OnAttributionChangedListener onAttributionChangedListener;

    public AdjustConfig(Context context, String appToken, String environment) {
        this.context = context;
        this.appToken = appToken;
        this.environment = environment;
    }

    public void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
    }

    public void setAppSecret(long secretId, long info1, long info2, long info3, long info4) {
        this.appSecret = new long[]{secretId, info1, info2, info3, info4};
    }

    public void setOnAttributionChangedListener(OnAttributionChangedListener listener) {
        this.onAttributionChangedListener = listener;
    }

    public String getAppToken() {
        return appToken;
    }
}
