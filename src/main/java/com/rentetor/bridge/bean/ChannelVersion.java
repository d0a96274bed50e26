/*
 * Holds one channel's entry from the update configuration: its name, its update address and its
 * list of version strings, with a getter and a setter for each and a toString that prints all
 * three.
 */
package com.rentetor.bridge.bean;

import java.util.ArrayList;

/**
 * 更新配置文件中一个渠道的可用版本和更新地址
 */
public class ChannelVersion {
    private String channelName;
    private String updataUrl;
    /**
     * Null until setChannelVersion runs, and the getter returns this same list, so a caller that
     * changes it changes this object.
     */
    private ArrayList<String> channelVersion;

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getUpdataUrl() {
        return updataUrl;
    }

    public void setUpdataUrl(String updataUrl) {
        this.updataUrl = updataUrl;
    }

    public ArrayList<String> getChannelVersion() {
        return channelVersion;
    }

    public void setChannelVersion(ArrayList<String> channelVersion) {
        this.channelVersion = channelVersion;
    }

    @Override
    public String toString() {
        return "ChannelVersion [channelName=" + channelName + ", updataUrl=" + updataUrl + ", channelVersion=" + channelVersion + "]";
    }
}
