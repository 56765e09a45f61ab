/*
 * Measures how far a screen notch or cutout intrudes and delivers it to a listener as int[4] {top,
 * bottom, left, right} in pixels. On Android P and later, a task posted to the decor view reads
 * the DisplayCutout safe insets, so the listener runs later on the UI thread. Below P, the
 * lower-cased Build.BRAND picks a vendor-specific probe (reflection on hidden classes, a system
 * property, a framework dimension or a system feature) that yields one height, which is copied
 * into all four slots synchronously. Unmatched brands and failed probes give 0.
 */
package com.fenrelia.thds.display;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import com.fenrelia.KYPlatform;

import java.lang.reflect.Method;

public class DisplayInfoUtils {

    public interface NotchParamsListener{
        /**
         *
         * @param result int[4] {top, bottom, left, right}
         */
        void onNotchParams(int[] result);
    }

    /**
     * Adds 0.5 before truncating so the result rounds to the nearest pixel; for example, 10dp at
     * density 2.75 gives 27.5 + 0.5 = 28.0, so 28.
     */
    private static int dp2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }

    /**
     * @param context activity.this
     * @return {width, height}
     */
    public static int[] getDisplaySize(Activity context){
        // Both sizes are in pixels and come from the resources' display metrics.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        return new int[]{width, height};
    }

    //获取小米刘海屏幕的缺口
    @SuppressWarnings("SameParameterValue")
    private static int getNotchMIUI(String key, int defaultValue) {
        // Reads an integer system property through the hidden SystemProperties.getInt by
        // reflection. Any failure is logged and the default is returned, so callers cannot tell an
        // absent key from a lookup error.
        int result = defaultValue;
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getMethod("getInt", String.class, int.class);
            result = (int) method.invoke(null, key, defaultValue);
        } catch (Exception e) {
            Log.e("MainActivity", "Platform error: " + e.toString());
        }
        return result;
    }

    //获取华为刘海屏幕的缺口
    private static int[] getNotchSizeEMUI(Context context) {
        // Stays {0, 0} if the vendor class or method cannot be loaded or invoked. The static
        // method is invoked with the class object as receiver, which reflection ignores for static
        // methods.
        int[] notchSize = {0, 0};
        try {
            ClassLoader cl = context.getClassLoader();
            @SuppressLint("PrivateApi")
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            notchSize = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e("displayInfoUtils", "getNotchSize ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("displayInfoUtils", "getNotchSize NoSuchMethodException");
        } catch (Exception e) {
            Log.e("displayInfoUtils", "getNotchSize Exception");
        }
        return notchSize;
    }


    //vivo是否有刘海
    private static boolean hasNotchAtVivo(Context context) {
        boolean ret = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            @SuppressLint("PrivateApi")
            Class featureClass = classLoader.loadClass("android.util.FtFeature");
            Method get = featureClass.getMethod("isFeatureSupport", int.class);
            // Any reflection failure leaves the result false, so an unsupported device is treated
            // as having no notch.
            ret = (boolean) get.invoke(featureClass, 0x00000020);
        } catch (ClassNotFoundException e) {
            Log.e("Notch", "hasNotchAtVivo ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("Notch", "hasNotchAtVivo NoSuchMethodException");
        } catch (Exception e) {
            Log.e("Notch", "hasNotchAtVivo Exception");
        }
        return ret;
    }

    //华为是否有刘海屏幕
    private static boolean hasNotchInScreenEMUI(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            @SuppressLint("PrivateApi")
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e("displayInfoUtils", "hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("displayInfoUtils", "hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            Log.e("displayInfoUtils", "hasNotchInScreen Exception");
        }

        // Before returning, the detection result is also reported to the platform callback as a
        // text message.
        KYPlatform.getInstance().callback(
                9999, "华为:" + ret);

        return ret;
    }

    /**
     * 刘海屏全面屏设备 判断
     */
    public static void notchsupport(Activity activity, NotchParamsListener listener) {
        // With no listener there is nowhere to deliver a result, so no detection work is done.
        if(null == listener){
            return;
        }
        //各个厂商：
        //android P：
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            DisplayInfoUtils.notchsupportPUp(activity, listener);
        }
        //android P以下：
        else {
            // The single height goes into every slot; for example, a height of 80 gives {80, 80,
            // 80, 80}.
            float notchHeight = notchsupportPdown(activity);
            int[] result = new int[4];
            result[0] = (int)notchHeight;
            result[1] = (int)notchHeight;
            result[2] = (int)notchHeight;
            result[3] = (int)notchHeight;
            listener.onNotchParams(result);
        }
    }

    @SuppressLint("NewApi")
    private static void notchsupportPUp(
            Activity activity, NotchParamsListener listener){

        View decorView = activity.getWindow().getDecorView();
        if (null == decorView) {
            return;
        }
        // Posting defers the read until the decor view has been attached and laid out; before
        // that, getRootWindowInsets returns null.
        decorView.post(new Runnable() {
            @Override
            public void run() {
                int [] result = new int[4];
                if(null != decorView){
                    WindowInsets insets =
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                                    decorView.getRootWindowInsets() : null;
                    // When insets are still null, the listener is never called for this request.
                    if(insets != null){
                        DisplayCutout displayCutout = insets.getDisplayCutout();
                        // A null cutout means the display has no cutout, so all four insets are 0.
                        if (displayCutout == null) {
                            result[0] = 0;
                            result[1] = 0;
                            result[2] = 0;
                            result[3] = 0;
                        }else {
                            result[0] = displayCutout.getSafeInsetTop();
                            result[1] = displayCutout.getSafeInsetBottom();
                            result[2] = displayCutout.getSafeInsetLeft();
                            result[3] = displayCutout.getSafeInsetRight();
                        }
                        listener.onNotchParams(result);
                    }
                }
            }
        });

    }

    private static float notchsupportPdown(Context context){
        float notchHeight = 0f;
        // Lower-casing lets brand strings that differ only in case match the literals below; any
        // other brand skips every branch and yields 0.
        String brand = Build.BRAND.toLowerCase();

        KYPlatform.getInstance().callback(
                9999, "" + brand);

        if ("huawei".equals(brand) || "honor".equals(brand)) {
            int[] ret = new int[]{0, 0};
            boolean hasNotch = hasNotchInScreenEMUI(context);
            if (hasNotch) {
                ret = getNotchSizeEMUI(context);
                // Only index 1 of the returned size array is used as the height; the length check
                // prevents an out-of-range read on a shorter array.
                if(ret.length > 1){
                    notchHeight = ret[1];
                }
            }
        } else if ("xiaomi".equals(brand)) {
            // A notch is assumed only when the property reads exactly 1; the default 0 covers both
            // absence and error.
            boolean hasNotch = getNotchMIUI("ro.miui.notch", 0) == 1;

            if (hasNotch) {
                int resourceId = context.getResources().getIdentifier(
                        "notch_height", "dimen", "android");
                // An identifier of 0 means the framework defines no such dimension, so the height
                // stays 0.
                if (resourceId > 0) {
                    notchHeight = context.getResources()
                            .getDimensionPixelSize(resourceId);
                }
            }
        } else if ("vivo".equals(brand)) {
            boolean hasNotch = hasNotchAtVivo(context);
            if (hasNotch) {
                // A fixed dp height is converted to pixels using this device's density.
                notchHeight = dp2px(context, 27);
            }
        }else if("oppo".equals(brand)){
            //oppo
            boolean hasHeteromorphism =
                    context.getPackageManager()
                            .hasSystemFeature("com.oppo.feature.screen.heteromorphism");
            if (hasHeteromorphism) {
                // This fixed value is used directly as pixels, without density scaling.
                notchHeight = 80;
            }
        }
        return notchHeight;
    }
}
