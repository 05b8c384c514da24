// Stand-in for the Kuaishou ad SDK's KsLoadManager: each load answers on the main thread with ads
// built from the scene (unknown placement ids fail through onError, see StandIn).
package com.kwad.sdk.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class KsLoadManager {

    private final Context context;

    KsLoadManager(Context context) {
        this.context = context;
    }

    /**
     * A readable string built from the placement id here, while the SDK returns a token it
     * generates itself.
     */
    public String getBidRequestToken(KsScene scene) {
        return "ks-" + scene.posId;
    }

    /**
     * No network request is made: failure depends only on StandIn.isKnown, and a known id always
     * loads, while the SDK can fail for network or fill reasons.
     */
    private boolean failed(KsScene scene, ErrorCallback callback) {
        if (StandIn.isKnown(scene.posId)) {
            return false;
        }
        StandIn.post(() -> callback.onError(StandIn.UNKNOWN_ID, StandIn.unknown(scene.posId)));
        return true;
    }

    private interface ErrorCallback {
        void onError(int code, String message);
    }

    public void loadSplashScreenAd(KsScene scene, SplashScreenAdListener listener) {
        if (failed(scene, listener::onError)) {
            return;
        }
        KsSplashScreenAd ad = new KsSplashScreenAd(scene.posId);
        StandIn.post(() -> listener.onRequestResult(1), () -> listener.onSplashScreenAdLoad(ad));
    }

    public void loadDrawAd(KsScene scene, DrawAdListener listener) {
        if (failed(scene, listener::onError)) {
            return;
        }
        List<KsDrawAd> ads = new ArrayList<>();
        // Exactly adNum ads are built here, and none when adNum is 0 or less; the SDK may return
        // fewer than requested.
        for (int i = 0; i < scene.adNum; i++) {
            ads.add(new KsDrawAd(scene.posId));
        }
        StandIn.post(() -> listener.onDrawAdLoad(ads));
    }

    public void loadConfigFeedAd(KsScene scene, FeedAdListener listener) {
        if (failed(scene, listener::onError)) {
            return;
        }
        List<KsFeedAd> ads = new ArrayList<>();
        for (int i = 0; i < scene.adNum; i++) {
            ads.add(new KsFeedAd(scene.posId));
        }
        StandIn.post(() -> listener.onFeedAdLoad(ads));
    }

    public void loadFullScreenVideoAd(KsScene scene, FullScreenVideoAdListener listener) {
        if (failed(scene, listener::onError)) {
            return;
        }
        List<KsFullScreenVideoAd> ads = new ArrayList<>();
        ads.add(new KsFullScreenVideoAd(scene.posId, StandIn.priceOf(scene.bidResponse)));
        StandIn.post(() -> listener.onFullScreenVideoAdLoad(ads), () -> listener.onFullScreenVideoResult(ads));
    }

    public void loadInterstitialAd(KsScene scene, InterstitialAdListener listener) {
        if (failed(scene, listener::onError)) {
            return;
        }
        List<KsInterstitialAd> ads = new ArrayList<>();
        ads.add(new KsInterstitialAd(scene.posId));
        StandIn.post(() -> listener.onRequestResult(ads.size()), () -> listener.onInterstitialAdLoad(ads));
    }

    public void loadNativeAd(KsScene scene, NativeAdListener listener) {
        if (failed(scene, listener::onError)) {
            return;
        }
        List<KsNativeAd> ads = new ArrayList<>();
        for (int i = 0; i < scene.adNum; i++) {
            ads.add(new KsNativeAd(scene.posId));
        }
        StandIn.post(() -> listener.onNativeAdLoad(ads));
    }

    public void loadRewardVideoAd(KsScene scene, RewardVideoAdListener listener) {
        if (failed(scene, listener::onError)) {
            return;
        }
        List<KsRewardVideoAd> ads = new ArrayList<>();
        ads.add(new KsRewardVideoAd(scene.posId));
        StandIn.post(() -> listener.onRewardVideoAdLoad(ads), () -> listener.onRewardVideoResult(ads));
    }

    public interface SplashScreenAdListener {
        void onError(int code, String message);

        void onRequestResult(int adNumber);

        void onSplashScreenAdLoad(KsSplashScreenAd ad);
    }

    public interface DrawAdListener {
        void onError(int code, String message);

        void onDrawAdLoad(List<KsDrawAd> ads);
    }

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<KsFeedAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> ads);

        void onFullScreenVideoResult(List<KsFullScreenVideoAd> ads);
    }

    public interface InterstitialAdListener {
        void onError(int code, String message);

        void onRequestResult(int adNumber);

        void onInterstitialAdLoad(List<KsInterstitialAd> ads);
    }

    public interface NativeAdListener {
        void onError(int code, String message);

        void onNativeAdLoad(List<KsNativeAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> ads);

        void onRewardVideoResult(List<KsRewardVideoAd> ads);
    }
}
