/*
 * Produces a per-device identifier from ANDROID_ID, the build serial and a digit string derived
 * from Build field lengths, and keeps it in two places. One copy is AES-encrypted and hex-encoded
 * in AppConfig under uuKey; the other is a file on external storage, or in internal files when
 * none is mounted. readDeviceID prefers the AppConfig copy; otherwise, when the storage
 * permissions allow it, readFile reconciles the file with a freshly computed value. Stored copies
 * are the encrypted hex form, while successful calls return the decrypted plain form.
 */
package com.abc.def.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

public class CreateKeyUtils {

    private static final String DEVICES_FILE_NAME = "onekey.txt";
    // 设备标识文件所在的文件夹名
    private static final String CACHE_IMAGE_DIR = "Android/mhtkey";
    /**
     * AppConfig key under which the encrypted hex identifier is stored.
     */
    private static final String uuKey = "uukey";
    // AES密钥
    private static final String AES_KEY = "YOUR_16_BYTE_KEY";

    /**
     * 由设备Build信息生成以"35"开头的字符串
     */
    public static String rondomBuildId() {
        // Each length is reduced modulo 10 before the 13 values are summed, so the sum is at most
        // 13 × 9 = 117 and the result is "35" followed by one to three digits. Example: lengths 7,
        // 12 and 3 add 7 + 2 + 3.
        int i = 10;

        // 各项长度取余后求和
        String fingerprintString = "35" + (
                Build.BOARD.length() % i + Build.BRAND.length() % i +
                Build.CPU_ABI.length() % i + Build.DEVICE.length() % i +
                Build.DISPLAY.length() % i + Build.HOST.length() % i +
                Build.ID.length() % i + Build.MANUFACTURER.length() % i +
                Build.MODEL.length() % i + Build.PRODUCT.length() % i +
                Build.TAGS.length() % i + Build.TYPE.length() % i +
                Build.USER.length() % i);

        return fingerprintString;
    }

    /**
     * 获取唯一标识码
     */
    public static String readDeviceID(Context context) {

        try {
            String uuid = "" + AppConfig.get(context, uuKey, "");

            if (!TextUtils.isEmpty(uuid)) {
                // The stored form is hex of AES ciphertext, so it is turned back into bytes and
                // decrypted; the decrypted bytes become text through the platform default charset.
                byte[] sKey = AESUtils.parseHexStr2Byte(uuid);
                uuid = new String(AESUtils.aesDecrypt(sKey, AES_KEY.getBytes()));
                SDKLogger.i("keyUtils " + uuid);


                return uuid;
            } else {
                // Runtime permission checks only exist from API 23, so older versions go straight
                // to the file.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    if (context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            && context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        SDKLogger.i("keyUtils 开始读取");
                        return readFile(context);
                    } else {
                        // Without storage access only AppConfig is used: the encrypted value is
                        // stored, the plain value is computed again and returned, and no file is
                        // written.
                        AppConfig.put(context, uuKey, entry(context, true));
                        return entry(context, false);
                    }

                } else {
                    return readFile(context);
                }
            }
        } catch (NullPointerException e) {

        }
        // Reached only when a NullPointerException was thrown above, since every branch of the try
        // returns; the identifier is then empty.
        return "";
    }

    /**
     * 读取设备文件内容，不存在时新建
     */
    public static String readFile(Context context) {
        // The file copy is compared with a freshly computed encrypted value, and the fresh value
        // wins: once the file is read it goes to AppConfig, and it replaces the file when the two
        // differ.
        if (new File(getDevicesDir(context) + "/" + DEVICES_FILE_NAME).exists()) {
            SDKLogger.i("keyUtils file存在");
            File file = new File(getDevicesDir(context) + "/" + DEVICES_FILE_NAME);
            StringBuffer sb = new StringBuffer();
            FileInputStream inputStream;
            InputStreamReader fileReader;
            Reader reader;
            try {
                inputStream = new FileInputStream(file);
                fileReader = new InputStreamReader(inputStream, "UTF-8");
                reader = new BufferedReader(fileReader);
                int ch;
                // Reads the file one character at a time, so its whole content takes part in the
                // comparison below.
                while ((ch = reader.read()) > -1) {
                    sb.append((char) ch);
                }
                reader.close();
                String newVersion = sb.toString();
                // Here oldversion holds the value computed now from the device, and newVersion
                // holds the text read from the file.
                String oldversion = entry(context, true);

                AppConfig.put(context, uuKey, oldversion);

                // Example: if ANDROID_ID has changed since the file was written, the encrypted
                // strings differ, so the file is deleted, rewritten with the current value, and
                // that value is returned decrypted.
                if (!newVersion.equals(oldversion)) {
                    SDKLogger.i("keyUtils 读取的：" + newVersion);
                    SDKLogger.i("keyUtils 设备的：" + oldversion);
                    File popupPath = new File(getDevicesDir(context) + "/" + DEVICES_FILE_NAME);
                    deleteFile(popupPath);
                    saveDeviceID(oldversion, context);
                    byte[] sKey = AESUtils.parseHexStr2Byte(oldversion);
                    oldversion = new String(AESUtils.aesDecrypt(sKey, AES_KEY.getBytes()));
                    return oldversion;
                } else {
                    byte[] sKey = AESUtils.parseHexStr2Byte(newVersion);
                    newVersion = new String(AESUtils.aesDecrypt(sKey, AES_KEY.getBytes()));
                    return newVersion;
                }
            } catch (IOException e) {
                SDKLogger.i("keyUtils 读取异常");
                e.printStackTrace();
                // A read failure returns null rather than "", and AppConfig is left unchanged.
                return null;
            }
        } else {
            SDKLogger.i("keyUtils file不存在");
            // With no file yet, the encrypted current value is stored in AppConfig and in a new
            // file, and the plain value is returned by computing it again without encryption.
            String oldversion = entry(context, true);
            AppConfig.put(context, uuKey, oldversion);
            saveDeviceID(oldversion, context);
            return entry(context, false);
        }
    }

    /**
     * 删除文件
     */
    public static boolean deleteFile(File file) {
        // Null gives false, a missing file counts as already deleted (true), and a directory is
        // never removed (false).
        if (file == null) {
            return false;
        }

        if (!file.exists()) {
            return true;
        }

        return file.isFile() && file.delete();
    }

    /**
     * Recomputes ANDROID_ID + serial + rondomBuildId on each call; with isJiami true the text is
     * AES-encrypted with AES_KEY and returned as hex, otherwise it is returned as plain text.
     */
    private static String entry(Context context, boolean isJiami) {
        String m_szLongID = "";
        // Prefixing "" turns a null ANDROID_ID into the text "null".
        String m_szAndroidID = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        // The serial is appended only above API level 8.
        int sdkVersion = Build.VERSION.SDK_INT;
        //手机序列号
        m_szLongID = m_szAndroidID + (sdkVersion > 8 ? Build.SERIAL : "") + rondomBuildId();

        SDKLogger.i("keyUtils m_szLongID：" + m_szLongID);
        if (isJiami) {
            byte[] bytes = AESUtils.aesEncrypt(m_szLongID.getBytes(),
                    AES_KEY.getBytes());
            m_szLongID = AESUtils.parseByte2HexStr(bytes);
            SDKLogger.i("keyUtils 加密后：" + m_szLongID);
        }

        return m_szLongID;
    }

    /**
     * Writes deviceInfo as UTF-8 and creates the folder and file when needed; failures are only
     * logged, so callers cannot tell whether the write succeeded.
     */
    public static void saveDeviceID(String deviceInfo, Context context) {

        SDKLogger.i("keyUtils 开始保存");

        String path = getDevicesDir(context);

        SDKLogger.i("keyUtils path:" + path);

        // 目录创建
        File loadPath = new File(path);

        if (!loadPath.exists()) {
            // The result of mkdirs is not checked; if it fails, the steps below raise an
            // IOException, which is logged.
            loadPath.mkdirs();
        }

        File f = new File(path + "/" + DEVICES_FILE_NAME);

        if (!f.exists()) {
            try {
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                SDKLogger.i("keyUtils 异常:" + e.getMessage());
            }
        }
        try {
            // Opening without append truncates the file, so the new value replaces the old content
            // completely.
            FileOutputStream fos = new FileOutputStream(f);

            Writer out = new OutputStreamWriter(fos, "UTF-8");
            out.write(deviceInfo);
            out.close();
            SDKLogger.i("keyUtils 保存成功");
        } catch (IOException e) {
            e.printStackTrace();
            SDKLogger.i("keyUtils 异常:" + e.getMessage());
        }
    }


    /**
     * 获取SD卡缓存目录，未挂载时使用应用内部目录
     */
    private static String getDevicesDir(Context context) {
        // Uses the shared external folder when storage is mounted, otherwise the same relative
        // folder under the app's files directory, creating it in either case. A change in storage
        // state between calls therefore switches folders, and a file saved in one is not found in
        // the other.
        String cachePath;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cachePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + CACHE_IMAGE_DIR;
            File file = new File(cachePath);
            if (!file.exists()) {
                file.mkdirs();
            }
        } else {
            cachePath = context.getFilesDir().getAbsolutePath() + "/" + CACHE_IMAGE_DIR;
            File file = new File(cachePath);
            if (!file.exists()) {
                file.mkdirs();
            }
        }

        return cachePath;
    }


}
