package com.iflytek.cloud;

import android.content.Context;

/** Stand-in for iFlytek speech (MSC): the SDK's set-up with "appid=..." (nothing to set up here). */
public class SpeechUtility {

    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}
