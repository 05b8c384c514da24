/*
 * Holds one bid record in public fields, so it can be stored as JSON and read back.
 */
package com.talratra.guang.pack.bean;

/**
 * The best bid seen for one request index: who bid (source type, ad ids), the price and when,
 * and whether the ad was shown. Kept by BidRecordCache in MMKV as JSON.
 */
public class BidRecordBean {

    public String sessionId;
    public String sourceSessionId;
    public String sourceType;
    public String sdkAdId;
    public int index;
    public double ecpm;
    public String priceUnit;
    public boolean isDirectCache;
    public long requestTime;
    public boolean isShowed;

    /**
     * The no-argument constructor lets the JSON reader create instances.
     */
    public BidRecordBean() {
    }

    /**
     * Sets every field except isShowed, which starts false.
     */
    public BidRecordBean(String sessionId, String sourceSessionId, String sourceType, String sdkAdId, int index,
                         double ecpm, String priceUnit, boolean isDirectCache, long requestTime) {
        this.sessionId = sessionId;
        this.sourceSessionId = sourceSessionId;
        this.sourceType = sourceType;
        this.sdkAdId = sdkAdId;
        this.index = index;
        this.ecpm = ecpm;
        this.priceUnit = priceUnit;
        this.isDirectCache = isDirectCache;
        this.requestTime = requestTime;
    }
}
