/*
 * Small mutable holder of an app ID and a channel name, passed to the game in onInit; both fields
 * stay null until their setters run.
 */
package com.abc.def.bean;

/**
 * 初始化回调给游戏的配置
 */
public class MhtConfigBan {
    private String mhtAppId;
    private String mhtChannelName;

    public String getMhtAppId() {
        return mhtAppId;
    }

    public void setMhtAppId(String mhtAppId) {
        this.mhtAppId = mhtAppId;
    }

    public String getMhtChannelName() {
        return mhtChannelName;
    }

    public void setMhtChannelName(String mhtChannelName) {
        this.mhtChannelName = mhtChannelName;
    }
}
