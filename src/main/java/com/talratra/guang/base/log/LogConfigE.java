/*
 * Each constant names one log category; the enum holds no data of its own, so a category is known
 * only by its name.
 */
package com.talratra.guang.base.log;

/**
 * The log categories a host can switch on for the SDK (AdConfig3.getLogConfigs).
 */
public enum LogConfigE {
    USER_TAG,
    AD_STAT_UPLOAD_TAG,
    AD_STATIST_LOG,
    RECORD_AD_SHOW_COUNT,
    AD_LOAD,
    HIGH_ECPM,
    NET_REQUEST,
    INNER_SENSORS_DATA,
    WIND_CONTROL,
    BEHAVIOR,
    AD_SOURCE,
    PUSH,
    AD_LOADER_INTERCEPT
}
