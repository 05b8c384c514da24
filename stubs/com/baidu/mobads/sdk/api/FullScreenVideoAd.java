// Stand-in for the Baidu mobads SDK's FullScreenVideoAd: load() answers onAdLoaded and
// onVideoDownloadSuccess (unknown ids: onAdFailed, see StandIn); show() fires show, click,
// play completion and close.
package com.baidu.mobads.sdk.api;

import android.content.Context;

import java.util.HashMap;

public class FullScreenVideoAd {

    private final Context context;
    private final String placementId;
    private final FullScreenVideoAdListener listener;
    private RequestParameters parameters;
    private String appSid;

    public FullScreenVideoAd(Context context, String placementId, FullScreenVideoAdListener listener,
                             boolean useSurfaceView) {
        this.context = context;
        this.placementId = placementId;
        this.listener = listener;
    }

    public void setRequestParameters(RequestParameters parameters) {
        this.parameters = parameters;
    }

    public void setAppSid(String appSid) {
        this.appSid = appSid;
    }

    public void load() {
        if (!StandIn.isKnown(placementId)) {
            StandIn.post(() -> listener.onAdFailed(StandIn.unknown(placementId)));
            return;
        }
        StandIn.post(listener::onAdLoaded, listener::onVideoDownloadSuccess);
    }

    public void show() {
        StandIn.post(listener::onAdShow, listener::onAdClick, listener::playCompletion,
                () -> listener.onAdClose(1f));
    }

    public String getECPMLevel() {
        return StandIn.priceOf(parameters);
    }

    public void biddingSuccess(String ecpmLevel) {
    }

    public void biddingFail(String reason, HashMap<String, Object> info) {
    }

    public interface FullScreenVideoAdListener {
        void onAdLoaded();

        void onAdFailed(String message);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onAdShow();

        void onAdClick();

        void onAdSkip(float progress);

        void playCompletion();

        void onAdClose(float progress);
    }
}
