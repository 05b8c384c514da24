// Stand-in for the Baidu mobads SDK's RewardVideoAd: load() answers onAdLoaded and
// onVideoDownloadSuccess (unknown ids: onAdFailed, see StandIn); show() fires show, click,
// play completion, a granted reward and close.
package com.baidu.mobads.sdk.api;

import android.content.Context;

import java.util.HashMap;

public class RewardVideoAd {

    private final Context context;
    private final String placementId;
    private final RewardVideoAdListener listener;
    private String appSid;
    private int downloadAppConfirmPolicy;
    private String userId;
    private String extraInfo;
    private RequestParameters parameters;

    public RewardVideoAd(Context context, String placementId, RewardVideoAdListener listener,
                         boolean useSurfaceView) {
        this.context = context;
        this.placementId = placementId;
        this.listener = listener;
    }

    public void setAppSid(String appSid) {
        this.appSid = appSid;
    }

    public void setDownloadAppConfirmPolicy(int policy) {
        this.downloadAppConfirmPolicy = policy;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setRequestParameters(RequestParameters parameters) {
        this.parameters = parameters;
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
                () -> listener.onRewardVerify(true), () -> listener.onAdClose(1f));
    }

    /**
     * The SDK returns the price its ad server bid; this stub echoes the largest number among the
     * request's custExt values.
     */
    public String getECPMLevel() {
        return StandIn.priceOf(parameters);
    }

    public void biddingSuccess(String ecpmLevel) {
    }

    public void biddingFail(String reason, HashMap<String, Object> info) {
    }

    public interface RewardVideoAdListener {
        void onAdLoaded();

        void onAdFailed(String message);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onAdShow();

        void onAdClick();

        void onAdSkip(float progress);

        void playCompletion();

        void onRewardVerify(boolean verified);

        void onAdClose(float progress);
    }
}
