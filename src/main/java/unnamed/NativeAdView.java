/*
 * Base for banner views that take a BaseNativeAd and can add a close control on top of
 * BaseBannerView. After setNativeDate passes the ad to the superclass, the view returned by
 * getCloseButton is shown and wired to that ad. A click hides the banner container, and sometimes
 * its parent, then tells the ad's callback the ad was closed.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 使用{@link BaseNativeAd}作为参数的banner视图基类
 */
public abstract class NativeAdView extends BaseBannerView {

    public NativeAdView(Context context, ViewGroup bannerContainer) {
        super(context, bannerContainer);
    }

    @SensorsDataInstrumented
    private void handleAdClick(BaseNativeAd nativeAd, View view) {
        // The parent is hidden too only when its class name equals one of four strings from
        // i11I1i1.II1i; exceptions here are ignored so the container is still hidden below.
        ViewGroup parent = (ViewGroup) bannerContainer.getParent();
        if (parent != null) {
            try {
                String parentClassName = parent.getClass().getName();
                if (i11I1i1.II1i(new byte[]{}, new byte[]{}).equals(parentClassName)
                    || i11I1i1.II1i(new byte[]{}, new byte[]{}).equals(parentClassName)
                    || i11I1i1.II1i(new byte[]{}, new byte[]{}).equals(parentClassName)
                    || i11I1i1.II1i(new byte[]{}, new byte[]{}).equals(parentClassName)) {
                    ViewHelper.hideView(parent);
                }
            } catch (Exception e) {
                //no-op
            }
        }

        try {
            ViewHelper.hideView(bannerContainer);
        } catch (Exception e) {
            //no-op
        }

        // The listener is told only after the views are hidden; with no callback the click just
        // hides.
        AdListener2 callback = nativeAd.getCallback();
        if (callback != null) {
            callback.onAdClosed();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /** the close button: hides the ad and tells its listener */
    public View getCloseButton() {
        // Returns null here, so setNativeDate wires no close action unless a subclass returns a
        // view.
        return null;
    }

    @Override
    public void setNativeDate(BaseNativeAd<?> nativeAd) {
        super.setNativeDate(nativeAd);
        View adView = getCloseButton();
        // Nothing is wired when the ad or button is null; the lambda captures this ad, so a later
        // click closes the ad the view was set with.
        if (nativeAd != null && adView != null) {
            adView.setVisibility(View.VISIBLE);
            adView.setOnClickListener(v -> handleAdClick(nativeAd, v));
        }
    }

}
