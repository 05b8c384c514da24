// Stand-in for the Baidu mobads SDK's ExpressInterstitialAd: load() answers onADLoaded,
// onAdCacheSuccess and onVideoDownloadSuccess (unknown ids: onAdFailed, see StandIn);
// show(Activity) fires exposure, click and close.
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;

public class ExpressInterstitialAd {

    private final Context context;
    private final String placementId;
    private String appSid;
    private ExpressInterstitialListener listener;
    private RequestParameters parameters;
    private boolean ready;

    public ExpressInterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAppSid(String appSid) {
        this.appSid = appSid;
    }

    public void setLoadListener(ExpressInterstitialListener listener) {
        this.listener = listener;
    }

    public void setRequestParameters(RequestParameters parameters) {
        this.parameters = parameters;
    }

    public void load() {
        if (!StandIn.isKnown(placementId)) {
            StandIn.post(() -> listener.onAdFailed(StandIn.UNKNOWN_ID, StandIn.unknown(placementId)));
            return;
        }
        StandIn.post(() -> {
            ready = true;
            listener.onADLoaded();
        }, () -> listener.onAdCacheSuccess(), () -> listener.onVideoDownloadSuccess());
    }

    public boolean isReady() {
        return ready;
    }

    public void show(Activity activity) {
        ready = false;
        StandIn.post(() -> listener.onADExposed(), () -> listener.onAdClick(), () -> listener.onAdClose());
    }

    public String getECPMLevel() {
        return StandIn.priceOf(parameters);
    }

    public void biddingFail(String reason, HashMap<String, Object> info) {
    }
}
