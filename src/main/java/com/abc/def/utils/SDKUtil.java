/*
 * Static helpers used across the SDK: toasts moved onto the main thread, device and locale
 * details, MD5 request signing, network and screen measurements, and JSON-backed lists of local
 * purchases and third-party bills. The lists live in their own preferences file. The add helpers
 * read, append and write under the class lock; the plain get and set helpers do not take that
 * lock. Most device getters return an empty string rather than null when data is unavailable.
 */
package com.abc.def.utils;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.abc.def.LDSDK;
import com.abc.def.bean.ThirdBillBean;
import com.abc.def.bean.ThirdBillBeans;
import com.abc.def.model.GPLocalPurchase;
import com.abc.def.model.GPLocalPurchases;
import com.google.gson.Gson;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

/**
 * SDK 工具方法
 */
public class SDKUtil {
    /**
     * A different file from AppConfig's; it holds activeId and the two JSON lists.
     */
    private static final String SP_NAME = "mht_sdk";

    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    /**
     * 在主线程显示 Toast
     */
    public static void showToast(final Context context, final String msg) {
        // A null context or empty message is dropped silently.
        if (context == null || isEmpty(msg)) {
            return;
        }
        // On the main looper the toast is shown at once; from any other thread it is posted to a
        // main-thread Handler, because a Toast needs a looper thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 显示服务器返回的提示，code 仅记录到日志
     */
    public static void showErrToast(Context context, int code, String msg) {
        SDKLogger.i("code = " + code + " msg = " + msg);
        showToast(context, msg);
    }

    public static String getActiveId(Context context) {
        // Returns "" when no id has been saved.
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString("activeId", "");
    }

    public static void saveActiveId(Context context, String activeId) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString("activeId", activeId).commit();
    }

    public static String getAndroidId(Context context) {
        // Concatenating with "" turns a null ANDROID_ID into the text "null" instead of returning
        // null.
        return "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getRelease() {
        return Build.VERSION.RELEASE;
    }

    public static String getModelAndRelease() {
        return getModel() + " " + getRelease();
    }

    public static String getAppName(Context context) {
        return "" + context.getApplicationInfo().loadLabel(context.getPackageManager());
    }

    /**
     * 无权限或系统不再提供时返回 ""
     */
    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A missing service, a missing phone permission or a platform that refuses getDeviceId
            // all end in the catch and yield "".
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getIPAddress(Context context) {
        try {
            // Returns the first non-loopback IPv4 address in enumeration order. IPv6 addresses are
            // skipped, and the result is "" when none is found or enumeration fails.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            SDKLogger.e("getIPAddress: " + e.getMessage());
        }
        return "";
    }

    public static String getCellularOperatorType(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Concatenating with "" turns a null operator name into "null".
        return tm == null ? "" : "" + tm.getNetworkOperatorName();
    }

    public static String getContry() {
        return Locale.getDefault().getCountry();
    }

    public static String getLanguage(Context context) {
        // Reads the language from the resources' configuration, which can differ from the
        // Locale.getDefault() used by getContry.
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    public static String getcalendar() {
        // Returns a time-zone id such as "UTC", not an offset.
        return TimeZone.getDefault().getID();
    }

    public static String getMD5(String str) {
        try {
            // String.valueOf turns null into "null", so getMD5(null) hashes those four characters
            // instead of throwing; the result is 32 lowercase hex characters.
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(str).getBytes("UTF-8"));
            return AESUtils.parseByte2HexStr(digest).toLowerCase(Locale.US);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 参数按键排序后拼成 k=v&k=v 再取 MD5
     */
    public static String getUrlSign(Map<String, Object> map) {
        StringBuilder sb = new StringBuilder();
        // TreeMap sorts the keys, and every pair gets a trailing '&', including the last one, so
        // {b=2, a=1} hashes "a=1&b=2&". Null values append "null", and a null key throws in
        // TreeMap.
        for (Map.Entry<String, Object> entry : new TreeMap<>(map).entrySet()) {
            sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        return getMD5(sb.toString());
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 2.75 gives
        // 27.5 + 0.5, which becomes 28.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's own dimension and returns 0 when the framework does not define
        // it.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * The class lock makes read, append and write one step; without it two threads could read the
     * same list and one purchase would be lost on write.
     */
    public static synchronized void addPurchase(Context context, GPLocalPurchase purchase) {
        GPLocalPurchases purchases = getPurchaseList(context);
        purchases.getPurchases().add(purchase);
        setPurchaseList(context, purchases);
    }

    public static GPLocalPurchases getPurchaseList(Context context) {
        GPLocalPurchases list = read(context, "purchases", GPLocalPurchases.class);
        // Never returns null: a missing key gives a new empty list.
        return list == null ? new GPLocalPurchases() : list;
    }

    public static void setPurchaseList(Context context, GPLocalPurchases purchases) {
        write(context, "purchases", purchases);
    }

    public static synchronized void addThirdBill(Context context, ThirdBillBean bean) {
        ThirdBillBeans bills = getThirdBillList(context);
        // Uses the same read, append and write pattern as addPurchase, guarded by the same class
        // lock.
        bills.getPurchases().add(bean);
        setThirdBillList(context, bills);
    }

    public static ThirdBillBeans getThirdBillList(Context context) {
        ThirdBillBeans list = read(context, "thirdBills", ThirdBillBeans.class);
        return list == null ? new ThirdBillBeans() : list;
    }

    public static void setThirdBillList(Context context, ThirdBillBeans bills) {
        write(context, "thirdBills", bills);
    }

    private static <T> T read(Context context, String key, Class<T> cls) {
        String json = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(key, null);
        // Returns null only when the key is absent; a malformed stored string makes Gson throw
        // JsonSyntaxException.
        return json == null ? null : new Gson().fromJson(json, cls);
    }

    private static void write(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit();
        // Serialises the whole object every time, so the stored value is always the complete list.
        editor.putString(key, new Gson().toJson(value)).commit();
    }

    /**
     * 接口返回异常数据时记录
     */
    public static void logToService(String msg) {
        // In the shown code this only writes an error-level log entry.
        SDKLogger.e("logToService: " + msg);
    }

    /**
     * 存储权限获准后写出设备标识文件
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Walks both arrays together up to the shorter length and ignores requestCode. The file
        // step runs only for a granted WRITE_EXTERNAL_STORAGE entry and only once
        // LDSDK.mApplication has been set.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i])
                    && grantResults[i] == PackageManager.PERMISSION_GRANTED && LDSDK.mApplication != null) {
                CreateKeyUtils.readFile(LDSDK.mApplication);
            }
        }
    }
}
