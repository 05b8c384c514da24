// Stand-in for the Kuaishou ad SDK's KsSplashScreenAd: getView gives a plain FrameLayout; show
// start, click and show end fire once it is attached to a window.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

public class KsSplashScreenAd {

    private final long posId;

    KsSplashScreenAd(long posId) {
        this.posId = posId;
    }

    public Map<String, Object> getMediaExtraInfo() {
        return new HashMap<>();
    }

    /**
     * Builds a new empty FrameLayout on each call; the SDK's splash view renders the ad's
     * creative.
     */
    public View getView(Context context, SplashScreenAdInteractionListener listener) {
        FrameLayout view = new FrameLayout(context);
        StandIn.whenAttached(view, listener::onAdShowStart, listener::onAdClicked, listener::onAdShowEnd);
        return view;
    }

    public interface SplashScreenAdInteractionListener {
        void onAdShowStart();

        void onAdShowError(int code, String message);

        void onAdClicked();

        void onAdShowEnd();

        void onSkippedAd();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();

        void onDownloadTipsDialogCancel();
    }
}
