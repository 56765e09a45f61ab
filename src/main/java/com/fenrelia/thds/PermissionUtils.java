/*
 * Checks, requests and reports runtime permissions for the activity returned by getActivity().
 * requestPermission runs the system request through runOnMain with the fixed code 8090. When the
 * results are passed to onRequestPermissionsResult, they are sorted into granted, denied with
 * rationale, and denied without rationale, and reported as "|"-joined strings to the listener set
 * with setOnRequestPermissionsListener. askForPermission instead opens this app's page in system
 * settings, under code 160.
 */
package com.fenrelia.thds;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

import com.fenrelia.KYPlatform;

/**权限检查工具类*/
@SuppressLint("NewApi")
public class PermissionUtils extends BaseUtils {

    /**
     * The request code sent with the settings intent in askForPermission.
     */
    public static final int MY_PERMISSIONS_EXTERNAL = 160;

    /**
     * Results with any other request code are ignored by onRequestPermissionsResult.
     */
    private static int REQUEST_CODE_PERMISSION = 8090;

    /**
     * While this is null, incoming results are dropped without any callback.
     */
    private OnRequestPermissionsListener onRequestPermissionsListener = null;

    public void askForPermission() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Builds a "package:<name>" URI, which is the form the app-details settings action
        // expects.
        Uri uri = Uri.fromParts("package", KYPlatform.info().getPackageName(), null);
        intent.setData(uri);
        getActivity().startActivityForResult(intent, MY_PERMISSIONS_EXTERNAL);
    }

    /**
     * 权限检查
     * 未考虑权限组
     * @param permissions 需要检查的权限
     * @return 全部已授予时为true
     */
    public boolean checkPermission(String... permissions) {
        // Below API 23, permissions are granted at install time, so true is returned; an empty
        // argument list also gives true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {
            for (String permission: permissions) {
                if (ContextCompat.checkSelfPermission(getContext(),
                        permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * 权限申请结果回调
     *
     * @param requestCode  请求码
     * @param permissions  权限
     * @param grantResults 结果
     */
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (onRequestPermissionsListener == null) {
            return;
        }
        /*
         * 按结果将权限分为三组，以"|"连接:
         *    被授予
         *    被拒绝，shouldShowRequestPermissionRationale 为 true
         *    被拒绝，shouldShowRequestPermissionRationale 为 false
         * */
        if (requestCode == REQUEST_CODE_PERMISSION) {
            String cancel = "";
            String error = "";
            String granted = "";
            // grantResults is read in step with permissions, index by index.
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    granted = granted + (granted.length() > 0 ? "|" : "") + permission;
                }
                else {
                    // True means the user denied the permission but may be asked again; false
                    // after a denial usually means further prompts are blocked.
                    if (getActivity().shouldShowRequestPermissionRationale(permission)) {
                        cancel = cancel + (cancel.length() > 0 ? "|" : "") + permission;
                    }
                    else {
                        error = error + (error.length() > 0 ? "|" : "") + permission;
                    }
                }
                // The callbacks fire once, after the last permission has been sorted, so empty
                // arrays fire none.
                if (i == permissions.length - 1) {
                    // 被拒绝
                    if(cancel.length() > 0) {
                        onRequestPermissionsListener.onRequestCancel(cancel);
                    }
                    // 被拒绝
                    if(error.length() > 0) {
                        onRequestPermissionsListener.onRequestError(error);
                    }
                    // 被授权
                    if(granted.length() > 0 && cancel.length() == 0 && error.length() == 0) {
                        onRequestPermissionsListener.onRequestGranted(granted);
                    }
                }
            }
        }
    }

    /**
     * 在主线程中申请权限
     *
     * @param permissions 需要申请的权限
     */
    public void requestPermission(final String[] permissions) {
        KYPlatform.getInstance().runOnMain(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // The results come back to the activity under REQUEST_CODE_PERMISSION, and only
                // that code is handled here.
                getActivity().requestPermissions(permissions, REQUEST_CODE_PERMISSION);
                return false;
            }
        });
    }

    public void setOnRequestPermissionsListener(OnRequestPermissionsListener onRequestPermissionsListener) {
        this.onRequestPermissionsListener = onRequestPermissionsListener;
    }

    public interface OnRequestPermissionsListener {
        void onRequestGranted(String permission);
        void onRequestCancel(String permission);
        void onRequestError(String permission);
    }
}
