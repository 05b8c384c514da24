// Stand-in for the Baidu mobads SDK's SplashAd: load() answers onADLoaded and onAdCacheSuccess
// (unknown ids: onAdFailed, see StandIn); show(Activity) fires present, click and dismissal.
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;

public class SplashAd {

    private final Context context;
    private final String placementId;
    private final RequestParameters parameters;
    private final SplashInteractionListener listener;
    private String appSid;

    public SplashAd(Context context, String placementId, RequestParameters parameters,
                    SplashInteractionListener listener) {
        this.context = context;
        this.placementId = placementId;
        this.parameters = parameters;
        this.listener = listener;
    }

    public void setAppSid(String appSid) {
        this.appSid = appSid;
    }

    public void load() {
        if (!StandIn.isKnown(placementId)) {
            StandIn.post(() -> listener.onAdFailed(StandIn.unknown(placementId)));
            return;
        }
        StandIn.post(listener::onADLoaded, listener::onAdCacheSuccess);
    }

    public void show(Activity activity) {
        StandIn.post(listener::onAdPresent, listener::onAdClick, listener::onAdDismissed);
    }

    /**
     * Empty in this stub; the SDK releases the splash ad's views and resources here.
     */
    public void destroy() {
    }

    public String getECPMLevel() {
        return StandIn.priceOf(parameters);
    }

    public void biddingSuccess(String ecpmLevel) {
    }

    public void biddingFail(String reason, HashMap<String, Object> info) {
    }
}
