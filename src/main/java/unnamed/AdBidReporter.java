/*
 * Reports an ad's eCPM to ArpuTracker once its loader is in status 5, logs the ad id and the
 * returned value, and passes that value's string to the caller's callback; priority is 6.
 */
package unnamed;

import com.talratra.guang.adcore.ad.loader.AdLoader;

public class AdBidReporter implements AdPriceListener {

    private static final String logTag =
            StringDecoder.decode(new byte[]{}, new byte[]{});

    @Override
    public void onAdShown(AdLoader loader, AdPriceListener.Callback2 callback) {
        if (loader == null) {
            return;
        }

        // A null loader or any status other than 5 returns without calling the callback.
        if (loader.getStatus() == 5) {
            String adId = loader.getAdId();
            ArpuTracker.getInstance().notifyValue(loader.getEcpm(), value -> {
                LogUtil.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + adId);
                LogUtil.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + value.toString());
                callback.onResult(value.toString());
            });
        }
    }

    @Override
    public void tryIncrement(Callback2 callback) {

    }

    @Override
    public int getPriority() {
        return 6;
    }
}
