/*
 * Holds one network's account ids in public fields, with a no-argument constructor for the JSON
 * reader.
 */
package com.talratra.guang.adcore.ad.loader.config;

/**
 * The ids of one ad network's account, as the server sends them (fastjson bean).
 */
public class AdSourceIDConfig {

    public String platform;
    public String appId;
    public String appKey;
    public String appSecret;
    /**
     * Boxed, so it stays null when the server sends no bid type; toString then prints null.
     */
    public Integer bidType;

    public AdSourceIDConfig() {
    }

    @Override
    public String toString() {
        return "AdSourceIDConfig{platform=" + platform + ", appId=" + appId + ", appKey=" + appKey
                + ", appSecret=" + appSecret + ", bidType=" + bidType + "}";
    }
}
