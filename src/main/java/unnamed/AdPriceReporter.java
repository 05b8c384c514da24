package unnamed;

import com.talratra.guang.adcore.ad.loader.AdLoader;

public class AdPriceReporter implements AdPriceListener {
    private static final String TAG = StringDecoder.decode(new byte[]{},
            new byte[]{});

    @Override
    public void fetchPrice(AdLoader adLoader, AdPriceListener.PriceCallback callBack) {
        if (adLoader == null) return;
        int type = adLoader.getSourceType();
        // 仅对类型 6 和 4 获取价格
        if (type == 6 || type == 4) {
            ArpuTracker.getInstance().notifyValue(adLoader.getLoadedAd(), it -> {
                String adUnitId = adLoader.getAdUnitId();
                LogUtil.logDebug(TAG, StringDecoder.decode(new byte[]{},
                        new byte[]{}) + adUnitId);
                LogUtil.logDebug(TAG, StringDecoder.decode(new byte[]{},
                        new byte[]{}) + it.toString());
                callBack.onPrice(it.toString());
            });
        }
    }

    @Override
    public int getSourceType() {
        return 7;
    }

    @Override
    public void cancelPrice(AdPriceListener.PriceCallback callBack) {
    }
}
