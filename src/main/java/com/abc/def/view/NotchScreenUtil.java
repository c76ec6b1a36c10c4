/*
 * A lazily created singleton holding the top and bottom safe-area heights. Creation is
 * synchronized, so threads that call it first at the same time still share one instance.
 */
package com.abc.def.view;

/**
 * 记录刘海屏的上下安全区高度
 */
public class NotchScreenUtil {
    private static NotchScreenUtil mInstance;
    private int mSafeTop;
    private int mSafeBottom;

    public static synchronized NotchScreenUtil instance() {
        if (mInstance == null) {
            mInstance = new NotchScreenUtil();
        }
        return mInstance;
    }

    /**
     * Each call overwrites both values.
     */
    public void setAndroidPRect(int top, int bottom) {
        mSafeTop = top;
        mSafeBottom = bottom;
    }
}
