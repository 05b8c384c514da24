/*
 * Runs a loader chain that checks each ad loader's eCPM against a configured limit and then tells
 * the loader whether it won or lost. The constructor builds logPrefix once from the enabled mode.
 * onLoaderSwapped checks the outgoing loader with isPriceEligible and detaches it; when the check
 * fails it also reports the loss and schedules the next load. isPriceEligible, reportLoss and
 * reportWin read AdConfigSwitch again on each call, so they follow the switches as they stand at
 * that moment.
 */
package unnamed;

import android.app.Activity;

import com.talratra.guang.adcore.ad.loader.AdLoader;

/**
 * 出价比较广告加载器（PriceCompareAdLoader）。
 * 继承 {@link AdChainManager}，在标准链路基础上增加：
 * - 价格阈值判定（底价/封顶价）
 * - 胜出/失败上报逻辑覆写
 */
public class PriceCompareAdLoader extends AdChainManager {

    public PriceCompareAdLoader(RequestConfig requestConfig) {
        super(requestConfig);
        String preString = StringDecoder.decode(new byte[]{}, new byte[]{});
        String finString = "";
        // Only the first enabled switch, in the order primary, price-compare, waterfall, bid, sets
        // finString. The bid branch also replaces preString, and with no switch on finString stays
        // empty.
        if (AdConfigSwitch.isPrimaryEnabled()) {
            finString = StringDecoder.decode(new byte[]{}, new byte[]{});
        } else if (AdConfigSwitch.isPriceCompareEnabled()) {
            finString = StringDecoder.decode(new byte[]{}, new byte[]{});
        } else if (AdConfigSwitch.isWaterfallEnabled()) {
            finString = StringDecoder.decode(new byte[]{}, new byte[]{});
        } else if (AdConfigSwitch.isBidEnabled()) {
            finString = StringDecoder.decode(new byte[]{}, new byte[]{});
            preString = StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        logPrefix = preString +
                StringDecoder.decode(new byte[]{}, new byte[]{}) +
                groupKey +
                StringDecoder.decode(new byte[]{}, new byte[]{}) +
                requestConfig.getLabel() +
                StringDecoder.decode(new byte[]{}, new byte[]{}) +
                autoFill() +
                StringDecoder.decode(new byte[]{}, new byte[]{}) +
                finString +
                StringDecoder.decode(new byte[]{}, new byte[]{});
    }


    /**
     * 处理 Loader 切换：按价格判定结果记录日志并移除该 Loader，
     * 未通过判定时上报失败并尝试下一个 Loader。
     */
    @Override
    public void onLoaderSwapped(AdLoader losingLoader, AdLoader nextLoader) {
        if (losingLoader != null) {
            double price = losingLoader.getEcpm();
            LogUtil.logInfo(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
            // Both branches call detachLoader with false. An eligible loader ends the swap here;
            // only a failing one leads to a loss report and a new load.
            if (isPriceEligible(losingLoader)) {
                if (AdConfigSwitch.isPriceCompareEnabled()) {
                    ReportLogBuilder.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    LogUtil.logInfo(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
                } else if (AdConfigSwitch.isBidEnabled()) {
                    ReportLogBuilder.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    LogUtil.logInfo(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + losingLoader.sourceName + StringDecoder.decode(new byte[]{}, new byte[]{}) + price + StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
                detachLoader(losingLoader, false);
            } else {
                ReportLogBuilder.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                detachLoader(losingLoader, false);
                // The loader has just failed isPriceEligible, so unless the switches change in
                // between, reportLoss's own check also fails and onBidLost is reached.
                reportLoss(losingLoader.getFailReason(), losingLoader);
                scheduleNextLoad();
            }
        }
    }

    private boolean isPriceEligible(AdLoader loader) {
        double price = loader.getEcpm();
        LogUtil.logInfo(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + price);
        if (AdConfigSwitch.isPriceCompareEnabled()) {
            // A null threshold becomes 0, so only prices of 0 or less pass. With a threshold of
            // 1.5, a price of 1.5 passes and 1.6 does not.
            double priceThreshold = AdConfigSwitch.getPriceThreshold() != null ? AdConfigSwitch.getPriceThreshold() : 0;
            LogUtil.logInfo(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + priceThreshold);
            //价格不高于阈值时返回 true
            return price <= priceThreshold;
        } else if (AdConfigSwitch.isBidEnabled()) {
            // Unlike the threshold, the ceiling is strict and has no default. A ceiling of 10
            // rejects a price of 10, and a null ceiling rejects every price.
            Double priceCeiling = AdConfigSwitch.getPriceCeiling();
            LogUtil.logInfo(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + priceCeiling);
            //价格低于封顶价格时返回 true
            return priceCeiling != null && price < priceCeiling;
        }
        // With neither price-compare nor bid mode on, no loader is eligible.
        return false;
    }

    private boolean isLoaderReady(AdLoader loader) {
        // A null loader counts as not ready, and a cached loader counts as ready even when isReady
        // is false.
        return loader != null && (loader.isReady() || loader.isCached());
    }

    public void reportLoss(String lossReason, AdLoader lossLoader) {
        LogUtil.logDebug(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
        // A ready loader whose price still passes only gets a warning and returns early.
        // setLossReason and onBidLost run only for loaders that are not ready or that fail the
        // price check.
        if (isLoaderReady(lossLoader) && isPriceEligible(lossLoader)) {
            LogUtil.logWarn(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + lossLoader.getAdSourceType() + StringDecoder.decode(new byte[]{}, new byte[]{}) + lossLoader.getPositionId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + lossLoader.getEcpm() + StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        lossLoader.setLossReason(lossReason);
        // The chain's current loader is handed to onBidLost after the reason has been set.
        lossLoader.onBidLost(getCurrentLoader());
    }

    public void reportWin(AdLoader winLoader) {
        LogUtil.logDebug(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (isLoaderReady(winLoader) && isPriceEligible(winLoader)) {
            LogUtil.logWarn(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + winLoader.getAdSourceType() + StringDecoder.decode(new byte[]{}, new byte[]{}) + winLoader.getPositionId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + winLoader.getEcpm() + StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }

        // This uses the same gate as reportLoss. When the gate lets the call through, onBidWon
        // receives null rather than a competing loader.
        winLoader.onBidWon(null);
    }

    @Override
    public void showAd(Activity mActivity, int mRequestCode) {

    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    public boolean isBiddingSupported(AdLoader mAdLoader) {
        return false;
    }

}
