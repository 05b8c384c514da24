/*
 * A do-nothing AdWaterfall. startBidding and onFinish report failure to adListener, and showAd
 * sends a code-500 CodeMessage through reportTo. peekLoader and isAvailable always say that
 * nothing is ready.
 */
package unnamed;

import android.app.Activity;

import com.talratra.guang.adcore.ad.loader.AdLoader;

/**
 * A waterfall level that holds no loaders: it stands where a position has nothing to load (its
 * readiness checks skip it) and answers every load with a failure.
 */
public class PlaceholderWaterfall extends AdWaterfall {

    public PlaceholderWaterfall(RequestConfig config) {
        super(config);
    }

    @Override
    public void startBidding() {
        // Fails synchronously, so the listener may be called before startBidding returns.
        notifyFail();
    }

    @Override
    public void onLoad(AdLoader adLoader) {
    }

    @Override
    public void showAd(Activity activity, int i) {
        CodeMessage message = new CodeMessage();
        message.setCode(500);
        message.setMessage("no ad to show");
        reportTo(message);
    }

    @Override
    public void onFinish() {
        notifyFail();
    }

    /**
     * force is ignored: the result is null even when forced.
     */
    @Override
    public AdLoader peekLoader(boolean force) {
        return null;
    }

    @Override
    public void onLoaderLoaded(AdLoader adLoader) {
    }

    @Override
    public void notifyFail() {
        // With no adListener, failures pass silently.
        if (adListener != null) {
            adListener.onAdFailed("no ad");
        }
    }

    @Override
    public boolean isAvailable() {
        return false;
    }
}
