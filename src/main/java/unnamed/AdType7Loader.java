/*
 * Loads one GDT NativeExpressAD and shows it in the request's container. loadAd builds a listener
 * and asks for a single ad. On success it keeps the first view, reports that view's eCPM as the
 * bid, passes on its extra info and renders it; only a successful render counts as a loaded ad.
 * Exposure, click and close events go to adListener. Win and loss notices go to the kept view, and
 * onDestroyAd destroys it.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;

import java.util.List;

/**
 * GDT loader of ad type 7, named by AdLoaderDispatcher: a feed ad (see AdSourceMapper) in the
 * network's own template (NativeExpressAD), shown in the request's container.
 */
public class AdType7Loader extends BaseBiddingRewardAd {

    /**
     * Null until onADLoaded. It then holds the first returned view, which showAd, the bid notices
     * and onDestroyAd use.
     */
    private NativeExpressADView adView;

    public AdType7Loader(Context context, AbstractPlugin plugin, PositionConfigBean.PositionConfigItem item,
            AdListener2 listener, AdRequestParams params, String positionId) {
        super(context, plugin, item, listener, params, positionId);
    }

    @Override
    public void loadAd() {
        NativeExpressAD.NativeExpressADListener expressListener = new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onNoAD(AdError adError) {
                // On no fill a bid report is still sent, with an empty name, price 0 and code 3,
                // before the failure is reported.
                sendBidRequest("", 0, 3);
                markFinished();
                onLoadFailed(adError.getErrorCode() + " " + adError.getErrorMsg());
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> views) {
                // A null or empty list counts as a failure and sends no bid report.
                if (views == null || views.isEmpty()) {
                    markFinished();
                    onLoadFailed();
                    return;
                }
                adView = views.get(0);
                // The bid uses the network's own eCPM and eCPM level for this view.
                onBidResult(adView.getECPM(), adView.getECPMLevel());
                applyExtraParams(adView.getExtraInfo());
                // Loading is not success yet; the outcome arrives later through onRenderSuccess or
                // onRenderFail.
                adView.render();
            }

            @Override
            public void onRenderFail(NativeExpressADView view) {
                markFinished();
                onLoadFailed();
            }

            @Override
            public void onRenderSuccess(NativeExpressADView view) {
                // Without a listener, the success is not reported at all.
                if (adListener != null) {
                    onLoadSucceeded();
                }
            }

            @Override
            public void onADExposure(NativeExpressADView view) {
                if (adListener != null) {
                    adListener.onAdShowed();
                }
            }

            @Override
            public void onADClicked(NativeExpressADView view) {
                if (adListener != null) {
                    adListener.onAdClicked();
                }
            }

            @Override
            public void onADClosed(NativeExpressADView view) {
                // The closed view is taken off its parent before the listener hears of the close.
                ViewHelper.removeFromParent(view);
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }

            @Override
            public void onADLeftApplication(NativeExpressADView view) {
            }
        };
        // Full width, with the height left to the ad.
        ADSize size = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
        NativeExpressAD expressAD;
        // With no positionId, the constructor without it is used; otherwise positionId is passed
        // through.
        if (TextUtils.isEmpty(positionId)) {
            expressAD = new NativeExpressAD(context, size, codeId, expressListener);
        } else {
            expressAD = new NativeExpressAD(context, size, codeId, expressListener, positionId);
        }
        // Asks for exactly one ad, which matches the use of views.get(0) above.
        expressAD.loadAD(1);
    }

    @Override
    public void showAd(Activity activity) {
        // Before a load, or without a container, the call does nothing.
        if (adView == null || requestParams == null || requestParams.getContainer() == null) {
            return;
        }
        // Adding the view only when it has no parent means a second showAd cannot add it twice.
        if (adView.getParent() == null) {
            requestParams.getContainer().addView(adView);
            // Also passes the container, the view and this loader's release to
            // ViewHelper.getContainer.
            ViewHelper.getContainer(requestParams.getContainer(), adView, this::release);
        }
    }

    @Override
    public void applyBidResult(String winnerName, int loserPriceCents) {
        if (adView != null) {
            // The loss notice carries the price in cents, a fixed reason value of 1, and the
            // winner's name.
            adView.sendLossNotification(loserPriceCents, 1, winnerName);
        }
    }

    @Override
    public void onBidLoadSucceeded() {
        if (adView != null) {
            // winPriceCents comes from the base class. Nothing is sent if no view was loaded.
            adView.sendWinNotification(winPriceCents);
        }
    }

    @Override
    public void onDestroyAd() {
        // Base cleanup runs first, then the network view is destroyed.
        super.onDestroyAd();
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public boolean allowsNotify() {
        // Always true for this loader.
        return true;
    }
}
