/*
 * Implements AdPriceListener: when a shown ad has status 6 or 4, its eCPM goes to ArpuTracker, and
 * from the tracker's callback the ad id and result are logged and the result's string form is
 * passed to the caller's callback. Any other status, or a null loader, leaves the callback
 * uncalled.
 */
package unnamed;

import com.talratra.guang.adcore.ad.loader.AdLoader;

public class AdPriceReporter implements AdPriceListener {
    private static final String TAG = StringDecoder.decode(new byte[]{},
            new byte[]{});

    @Override
    public void onAdShown(AdLoader adLoader, AdPriceListener.Callback2 callBack) {
        // A null loader returns here without calling callBack, so a caller must not wait on it.
        if (adLoader == null) return;
        int type = adLoader.getStatus();
        // 仅对类型 6 和 4 获取价格
        if (type == 6 || type == 4) {
            // callBack is only reached inside this lambda, so when it runs depends on ArpuTracker;
            // it must be non-null, because it is dereferenced without a check.
            ArpuTracker.getInstance().notifyValue(adLoader.getEcpm(), it -> {
                String adUnitId = adLoader.getAdId();
                // Both log lines and the reported value come from the same tracker result, so the
                // debug output matches what the caller receives.
                LogUtil.logDebug(TAG, StringDecoder.decode(new byte[]{},
                        new byte[]{}) + adUnitId);
                LogUtil.logDebug(TAG, StringDecoder.decode(new byte[]{},
                        new byte[]{}) + it.toString());
                callBack.onResult(it.toString());
            });
        }
    }

    @Override
    public int getPriority() {
        return 7;
    }

    /**
     * No-op: the callback passed here is never invoked.
     */
    @Override
    public void tryIncrement(AdPriceListener.Callback2 callBack) {
    }
}
