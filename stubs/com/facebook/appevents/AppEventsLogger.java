// Stand-in for the Facebook SDK (com.facebook): app events. Nothing is sent; the activation is
// only logged.
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

public final class AppEventsLogger {
    private AppEventsLogger() {
    }

    public static void activateApp(Context context) {
        Log.d("AppEventsLogger", "activateApp " + context.getPackageName());
    }
}
