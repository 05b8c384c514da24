// Stand-in for the Baidu mobads SDK's ExpressResponse: a template ad whose view is a plain
// FrameLayout; render() answers onAdRenderSuccess, exposure and click fire once the view is
// attached to a window.
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;

public class ExpressResponse {

    private final Context context;
    private final RequestParameters parameters;
    private ExpressInteractionListener listener;
    private FrameLayout view;
    private Activity activity;

    ExpressResponse(Context context, RequestParameters parameters) {
        this.context = context;
        this.parameters = parameters;
    }

    public void setInteractionListener(ExpressInteractionListener listener) {
        this.listener = listener;
    }

    public void render() {
        View adView = getExpressAdView();
        StandIn.post(() -> {
            if (listener != null) {
                listener.onAdRenderSuccess(adView, parameters.width, parameters.height);
            }
        });
    }

    public View getExpressAdView() {
        if (view == null) {
            view = new FrameLayout(context);
            StandIn.whenAttached(view, () -> {
                if (listener != null) {
                    listener.onAdExposed();
                }
            }, () -> {
                if (listener != null) {
                    listener.onAdClick();
                }
            });
        }
        return view;
    }

    public boolean isAdAvailable() {
        return true;
    }

    public int getStyleType() {
        return 0;
    }

    public void bindInteractionActivity(Activity activity) {
        this.activity = activity;
    }

    public String getECPMLevel() {
        return StandIn.priceOf(parameters);
    }

    public void biddingSuccess(String ecpmLevel) {
    }

    public void biddingFail(String reason, HashMap<String, Object> info) {
    }

    public interface ExpressInteractionListener {
        void onAdClick();

        void onAdExposed();

        void onAdRenderSuccess(View view, float width, float height);

        void onAdRenderFail(View view, String reason, int code);

        void onAdUnionClick();
    }
}
