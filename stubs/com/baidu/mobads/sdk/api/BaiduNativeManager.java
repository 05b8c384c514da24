// Stand-in for the Baidu mobads SDK's BaiduNativeManager: loads one feed or express ad for its
// placement id and answers on the main thread (unknown ids fail through onNativeFail, see StandIn).
package com.baidu.mobads.sdk.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class BaiduNativeManager {

    private final Context context;
    private final String placementId;
    private String appSid;

    public BaiduNativeManager(Context context, String placementId) {
        this(context, placementId, false);
    }

    public BaiduNativeManager(Context context, String placementId, boolean cacheVideo) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAppSid(String appSid) {
        this.appSid = appSid;
    }

    /**
     * Answers without any network request and never calls onNoAd, unlike the SDK, which fetches
     * ads from Baidu's servers and may have none to give.
     */
    public void loadFeedAd(RequestParameters parameters, FeedAdListener listener) {
        if (!StandIn.isKnown(placementId)) {
            StandIn.post(() -> listener.onNativeFail(StandIn.UNKNOWN_ID, StandIn.unknown(placementId)));
            return;
        }
        List<NativeResponse> ads = new ArrayList<>();
        ads.add(new XAdNativeResponse(placementId, parameters));
        StandIn.post(() -> listener.onNativeLoad(ads));
    }

    public void loadExpressAd(RequestParameters parameters, ExpressAdListener listener) {
        if (!StandIn.isKnown(placementId)) {
            StandIn.post(() -> listener.onNativeFail(StandIn.UNKNOWN_ID, StandIn.unknown(placementId)));
            return;
        }
        List<ExpressResponse> ads = new ArrayList<>();
        ads.add(new ExpressResponse(context, parameters));
        StandIn.post(() -> listener.onNativeLoad(ads));
    }

    public interface FeedAdListener {
        void onNativeLoad(List<NativeResponse> list);

        void onNoAd(int code, String message);

        void onNativeFail(int code, String message);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onLpClosed();
    }

    public interface ExpressAdListener {
        void onNativeLoad(List<ExpressResponse> list);

        void onNoAd(int code, String message);

        void onNativeFail(int code, String message);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onLpClosed();
    }
}
