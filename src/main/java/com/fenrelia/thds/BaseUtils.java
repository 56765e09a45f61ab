/*
 * Gives platform utility subclasses shared access to the KYPlatform singleton's Activity, Context
 * and log output, looked up afresh on each call.
 */
package com.fenrelia.thds;

import android.app.Activity;
import android.content.Context;

import com.fenrelia.KYPlatform;

/**平台工具类的基类*/
public class BaseUtils {

    protected Activity getActivity() {
        return fenrelia().getActivity();
    }

    protected Context getContext() {
        return fenrelia().getContext();
    }

    protected void print(String msg) {
        KYPlatform.print(msg);
    }

    protected KYPlatform fenrelia() {
        return KYPlatform.getInstance();
    }
}
