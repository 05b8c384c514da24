// Stand-in for the CSJ ad SDK's TTAdManager: makes TTAdNative loaders and bidding tokens.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }

    public String getBiddingToken(AdSlot slot, boolean express, int adType) {
        return "csj-" + adType + "-" + slot.codeId;
    }
}
