/*
 * Holds the numeric code the server returns for a successful call.
 */
package com.abc.def.net;

/**
 * 服务器返回码
 */
public class HttpCode {
    public static final int Success = 100000;
}
