package com.zensazo.android.common.frog.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zensazo.android.common.frog.core.data.Header;

public class FrogHelper {
    
    public static Header createHeader(Context context, long userId, String appVersion, String vendor) {
        
        // deviceId is the cached or stored global id written as a decimal string.
        String deviceId = String.valueOf(GlobalId.getGlobalId(context));
        String osVersion = Build.VERSION.RELEASE;
        // An empty appVersion falls back to the package versionName, which is null when the lookup
        // fails.
        String appV = TextUtils.isEmpty(appVersion) ? getAppVersion(context) : appVersion;
        String model = Build.MODEL;
        String manufacturer = Build.MANUFACTURER;
        
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;
        float xdpi = context.getResources().getDisplayMetrics().xdpi;
        float ydpi = context.getResources().getDisplayMetrics().ydpi;
        // Diagonal in inches, from pixels divided by dots per inch on each axis. Example: 1080/440
        // ≈ 2.45 and 1920/440 ≈ 4.36, giving about 5.0.
        double screenSize = Math.sqrt(Math.pow(width / xdpi , 2) + Math.pow(height / ydpi, 2));
        
        // Device code 2 is fixed here; operator, phone number and imei are left empty.
        Header h = new Header(userId, 2, deviceId, osVersion, appV, model, manufacturer, "", "", 
                screenSize, width, height, "");
        h.putExtra("vendor", vendor);
        return h;
    }
    
    /**
     * Returns the Net ordinal, so the enum order is the logged value: unknown=0, wifi=1, G2=2,
     * G3=3, G4=4. Reordering Net changes what gets logged.
     */
    public static int getNetType(NetworkInfo info){
        Net n =  Net.unknown;
        // A null or disconnected network counts as unknown.
        if (info == null || !info.isConnected()){
            n =  Net.unknown;
        } else if(info.getType() == ConnectivityManager.TYPE_WIFI){
            n = Net.wifi;
        } else {
            switch(info.getSubtype()){
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                n = Net.G2;
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                n = Net.G3;
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                n = Net.G4;
                break;
            // Any subtype not listed above, including newer ones, maps to unknown.
            default:
                n = Net.unknown;
            }
        }
        return n.ordinal();
    }
    
    public static enum Net {
        unknown, wifi,  G2, G3, G4;
    }
    
    /**
     * Returns null if the package cannot be found.
     */
    private static String getAppVersion(Context context) {
        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
}
