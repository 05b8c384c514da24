// Stand-in for the CSJ ad SDK's TTNativeExpressAd: render() answers onRenderSuccess with its plain
// view at the slot's accepted size; show and click fire once that view is attached to a window, and
// showInteractionExpressAd fires show, click and dismissal.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

public class TTNativeExpressAd {

    private static final int INTERACTION_TYPE = 3;

    private final Context context;
    private final float widthDp;
    private final float heightDp;
    private ExpressAdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;
    private TTAppDownloadListener downloadListener;
    private boolean canInterruptVideoPlay;
    private FrameLayout expressView;

    TTNativeExpressAd(Context context, float widthDp, float heightDp) {
        this.context = context;
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    public Map<String, Object> getMediaExtraInfo() {
        return new HashMap<>();
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        downloadListener = listener;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        dislikeCallback = callback;
    }

    public void setCanInterruptVideoPlay(boolean canInterrupt) {
        canInterruptVideoPlay = canInterrupt;
    }

    public void render() {
        View view = getExpressAdView();
        StandIn.post(() -> {
            if (listener != null) {
                listener.onRenderSuccess(view, widthDp, heightDp);
            }
        });
    }

    public View getExpressAdView() {
        if (expressView == null) {
            expressView = new FrameLayout(context);
            View view = expressView;
            StandIn.whenAttached(view, () -> {
                if (listener != null) {
                    listener.onAdShow(view, INTERACTION_TYPE);
                }
            }, () -> {
                if (listener != null) {
                    listener.onAdClicked(view, INTERACTION_TYPE);
                }
            });
        }
        return expressView;
    }

    public void showInteractionExpressAd(Activity activity) {
        View view = getExpressAdView();
        ExpressAdInteractionListener l = listener;
        if (l == null) {
            return;
        }
        // Show, click and, for an AdInteractionListener, dismissal are posted without any user
        // action, whereas the real SDK reports click and dismissal only when the user taps or
        // closes the ad.
        StandIn.post(() -> l.onAdShow(view, INTERACTION_TYPE), () -> l.onAdClicked(view, INTERACTION_TYPE), () -> {
            if (l instanceof AdInteractionListener) {
                ((AdInteractionListener) l).onAdDismiss();
            }
        });
    }

    /**
     * destroy does nothing here, unlike the real SDK, which releases the ad's resources.
     */
    public void destroy() {
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String message, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }
}
