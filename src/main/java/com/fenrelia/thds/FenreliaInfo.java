/*
 * Collects device and app facts for the platform layer: Android ID, IMEI, SDK level, storage
 * paths, memory figures, and package name, label, version and manifest meta-data. The package
 * info, application info, telephony service and external files path are looked up on first use and
 * kept in fields, so later calls reuse them. getAppInfo needs getPackageName, which in turn reads
 * packageInfo(), so the package lookup always runs first. The memory figures come either from
 * Debug.MemoryInfo for this process or from /proc/meminfo for the whole device, read by the static
 * getMeminfo.
 */
package com.fenrelia.thds;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.fenrelia.KYPlatform;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class FenreliaInfo extends BaseUtils {

    /**
     * Filled by getImei on its first call and reused afterwards.
     */
    private TelephonyManager tm;
    /**
     * Loaded with GET_META_DATA so that its metaData bundle is filled for getMetaDataStr; it stays
     * null if the lookup fails, and the next call tries again.
     */
    private ApplicationInfo _appInfo;
    private PackageInfo _packageInfo;

    public String getAndroidId() {
        return Settings.Secure.getString(getActivity().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public ApplicationInfo getAppInfo() {
        if (_appInfo == null && getContext() != null) {
            try {
                _appInfo = getContext().getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return _appInfo;
    }

    public String getAppName() {
        if (getContext() != null) {
            // A labelRes of 0 means no string resource backs the label, and "" is returned in that
            // case.
            int labelRes = packageInfo().applicationInfo.labelRes;
            if (labelRes != 0) {
                return getContext().getResources().getString(labelRes);
            }
        }
        return "";
    }

    public int getDeviceVersion() {
        // Stays -1 only if reading SDK_INT throws.
        int deviceVersion = -1;
        try {
            deviceVersion = Build.VERSION.SDK_INT;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceVersion;
    }

    public String getExternalFilesDir() {
        // Passing null asks for the root of the app's own external files directory; the path is
        // cached after the first call.
        if (_externalFilesDir == null) {
            _externalFilesDir = getContext().getExternalFilesDir(null).toString();
        }
        return _externalFilesDir;
    }
    private String _externalFilesDir;

    public String getExternalStoragePublicDirectory(String type) {
        return Environment.getExternalStoragePublicDirectory(type).getAbsolutePath();
    }

    public String getImei(){
        String imei = "";
        try{
            if (tm == null) {
                tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
            }
            // If this throws, for example a SecurityException when the phone-state permission is
            // missing, the message is logged and "" is returned.
            imei = tm.getDeviceId();
        }
        catch (Exception e){
            print(e.getMessage());
            e.printStackTrace();
        }
        return imei;
    }

    public int getMemory() {
        Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
        Debug.getMemoryInfo(memoryInfo);
        // In kB as Debug.MemoryInfo reports it. The PSS already holds the private pages, the
        // app's share of the shared ones and the swappable part, so nothing is added to it.
        return memoryInfo.getTotalPss();
    }

    public String getMetaDataStr(String metaDataName) {
        Bundle bundle = getAppInfo().metaData;
        if(bundle != null){
            String value = bundle.getString(metaDataName);
            if(value == null) {
                // Numeric and boolean manifest meta-data is not stored as text, so getString gives
                // null for it and its value comes back as text ("3", "1.5", "true"). A missing key
                // yields "0".
                Object object = bundle.get(metaDataName);
                value = object == null ? "0" : String.valueOf(object);
            }
            // Reached when the string meta-data exists but is empty; getBoolean then gives its
            // default false, so the result is "false".
            if(value == null || value.length() == 0) {
                value = ""+bundle.getBoolean(metaDataName);
            }
            return value;
        }
        return "";
    }

    public String getPackageName() {
        if (getContext() != null) {
            return packageInfo().packageName;
        }
        return null;
    }

    public String getTotalMem() {
        List<Long> info = FenreliaInfo.getMeminfo();
        // The first line of /proc/meminfo (MemTotal), in kB. For example, 2048000 kB gives "2000"
        // after integer division by 1024.
        Long mem = info.get(0); // Kb
        KYPlatform.print("mem:" + info);
        return String.valueOf(mem/1024);
    }

    public String getVersionCode() {
        // The int is turned into text by concatenation, so a versionCode of 12 gives "12".
        return getContext() != null ? "" + packageInfo().versionCode : "";
    }

    public String getVersionName() {
        return getContext() != null ? packageInfo().versionName : "";
    }

    public PackageInfo packageInfo() {
        // Looked up with flags 0 under the context's own package name, so none of the optional
        // sections are filled; it stays null on failure and the lookup is retried on the next
        // call.
        if (_packageInfo == null) {
            try {
                _packageInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return _packageInfo;
    }

    /**
     * Each line, such as "MemTotal:  2048000 kB", is split at the colon; the part after it is
     * trimmed and its first token is parsed, giving 2048000. The file order is kept, which is why
     * index 0 is MemTotal. The result is null if the file cannot be read.
     */
    public static List<Long> getMeminfo(){
        List<Long> meminfo = new ArrayList<Long>();
        try
        {
            BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/meminfo")), 1000);
            String line = null;
            while((line=br.readLine()) != null){
                line = line.split(":")[1];
                String numStr = line.trim().split(" ")[0];
                meminfo.add(Long.parseLong(numStr));
            }
            br.close();
        } catch (IOException e)
        {
            e.printStackTrace();
            return null;
        }
        return meminfo;
    }

}
