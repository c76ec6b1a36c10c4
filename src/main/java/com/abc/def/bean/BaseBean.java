/*
 * Code and message fields shared by every reply type that extends it.
 */
package com.abc.def.bean;

/**
 * 服务器返回的公共字段
 */
public class BaseBean {
    public int code;
    public String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
