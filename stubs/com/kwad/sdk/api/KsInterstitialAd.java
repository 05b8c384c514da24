// Stand-in for the Kuaishou ad SDK's KsInterstitialAd: showing it fires show, video start, click,
// video end, close and page dismissal.
package com.kwad.sdk.api;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class KsInterstitialAd {

    private final long posId;
    private AdInteractionListener listener;

    KsInterstitialAd(long posId) {
        this.posId = posId;
    }

    public Map<String, Object> getMediaExtraInfo() {
        return new HashMap<>();
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Activity and config are ignored and no ad appears; the SDK opens the interstitial in the
     * given activity.
     */
    public void showInterstitialAd(Activity activity, KsVideoPlayConfig config) {
        AdInteractionListener l = listener;
        if (l == null) {
            return;
        }
        StandIn.post(l::onAdShow, l::onVideoPlayStart, l::onAdClicked, l::onVideoPlayEnd, l::onAdClosed,
                l::onPageDismiss);
    }

    public interface AdInteractionListener {
        void onAdShow();

        void onAdClicked();

        void onVideoPlayStart();

        void onVideoPlayEnd();

        void onVideoPlayError(int code, int extra);

        void onSkippedAd();

        void onAdClosed();

        void onPageDismiss();
    }
}
