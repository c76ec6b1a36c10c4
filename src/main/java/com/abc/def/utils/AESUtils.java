/*
 * Wraps javax.crypto AES in ECB mode with PKCS5 padding and converts between byte arrays and
 * uppercase hex. Errors never reach the caller: they are logged and come back as an empty array.
 */
package com.abc.def.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB 加解密：同样的输入每次得到同样的密文
 */
public class AESUtils {

    public static byte[] aesEncrypt(byte[] content, byte[] key) {
        return doFinal(Cipher.ENCRYPT_MODE, content, key);
    }

    public static byte[] aesDecrypt(byte[] content, byte[] key) {
        return doFinal(Cipher.DECRYPT_MODE, content, key);
    }

    private static byte[] doFinal(int mode, byte[] content, byte[] key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The key must be 16, 24 or 32 bytes; any other length fails init and yields an empty
            // result.
            cipher.init(mode, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(content);
        } catch (Exception e) {
            SDKLogger.e("AES error: " + e.getMessage());
            return new byte[0];
        }
    }

    /**
     * Each byte is masked to 0..255 and printed as two uppercase digits, so byte -1 becomes "FF".
     */
    public static String parseByte2HexStr(byte[] buf) {
        StringBuilder sb = new StringBuilder();
        for (byte b : buf) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    /**
     * Reads two characters per byte, so "0A1F" gives {10, 31}. An odd-length string drops its last
     * character, and a non-hex pair throws NumberFormatException.
     */
    public static byte[] parseHexStr2Byte(String hexStr) {
        byte[] result = new byte[hexStr.length() / 2];
        for (int i = 0; i < result.length; i++) {
            result[i] = (byte) Integer.parseInt(hexStr.substring(i * 2, i * 2 + 2), 16);
        }
        return result;
    }
}
