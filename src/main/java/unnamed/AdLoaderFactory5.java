/*
 * Picks a load step for an AdLoader by its ad type. The step files the loader in one of the
 * AdCache stores under an id read from the AdLoadController, and it records the store's key for
 * that id on the ad position. Every step follows the same order: log the position id, ad id and
 * load id; set the key; report a code event with the value 3; store the loader; then set the key
 * again. The steps differ only in which controller getter supplies the id and which store and
 * store method receive the loader.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.talratra.guang.adcore.ad.loader.AdLoader;

public class AdLoaderFactory5 {

    /**
     * 创建加载逻辑实例
     * @param loader    加载的处理程序
     * @return  加载的逻辑的实例
     */
    public static AdLoadStep createLoadStep(@NonNull AdLoader loader, AdLoadController adLoadController, String tag) {

        // The order of the checks settles loaders that report more than one type. Interstitial
        // wins over feed, and feed wins over reward video. A loader that reports none of the
        // three, including any other type, gets a BannerLoadStep.
        if (loader.isInterstitial()) {

            // 插屏广告加载
            return new InterstitialLoadStep(adLoadController, tag);
        } else if (loader.isFeed() ) {
            // 瀑布流广告
            return new FeedLoadStep(adLoadController, tag);
        } else if (loader.isRewardVideo()) {
            // 激励视频
            return new RewardLoadStep(adLoadController, tag);
        } else {
            return new BannerLoadStep(adLoadController, tag);
        }
    }

    /**
     * 广告逻辑
     *
     * 插屏广告的加载实现
     */
    public static final class InterstitialLoadStep implements AdLoadStep {

        /**
         *  广告加载配置
         */
        private final AdLoadController config;

        /**
         * This holds the tag passed to createLoadStep, and it is used only as the log tag.
         */
        private final String slotId;

        public InterstitialLoadStep(AdLoadController config, String slotId) {
            this.slotId = slotId;
            this.config = config;
        }

        @Override
        public void load(AdPositionInfo position, AdLoader loader) {

            // Interstitial steps take their id from getLoadCountText. That one id is used for the
            // log line, the key lookup, the analytics event and the storage key.
            String loadId = config.getLoadCountText();
            LogUtil.logInfo(slotId,
                    StringDecoder.decode(new byte[]{}, new byte[]{})
                            + loader.getPositionId()
                            + StringDecoder.decode(new byte[]{}, new byte[]{})
                            + loader.getAdId()
                            + StringDecoder.decode(new byte[]{}, new byte[]{}) + loadId);
            // Interstitial loaders go to the store from AdCache.stringFactory.
            AdCache2 cache = AdCache.stringFactory();
            position.setAdKey(cache.keyFor(loadId));
            AnalyticsReporter.reportCodeEvent(position, loadId, 3, loader.getAdId());
            cache.put(loadId, loader);
            position.setAdKey(cache.keyFor(loadId));

        }
    }

    /**
     * banner 的加载逻辑
     */
    public static final class BannerLoadStep implements AdLoadStep {

        /**
         * 广告的配置信息
         */
        private final AdLoadController config;

        private final String slotId;

        public BannerLoadStep(AdLoadController config, String slotId) {
            this.slotId = slotId;
            this.config = config;
        }

        @Override
        public void load(AdPositionInfo position, AdLoader loader) {

            // Banner steps take their id from getEffectivePositionKey rather than the load count
            // text that interstitial and reward steps use.
            String loadId = config.getEffectivePositionKey();
            LogUtil.logInfo(slotId,
                    StringDecoder.decode(new byte[]{}, new byte[]{})
                            + loader.getPositionId()
                            + StringDecoder.decode(new byte[]{}, new byte[]{})
                            + loader.getAdId()
                            + StringDecoder.decode(new byte[]{}, new byte[]{}) + loadId);
            // Banner loaders go to the store from AdCache.numberFactory and are added with
            // addLoader instead of put.
            AdManager cache = AdCache.numberFactory();
            position.setAdKey(cache.keyFor(loadId));
            AnalyticsReporter.reportCodeEvent(position, loadId, 3, loader.getAdId());
            cache.addLoader(loadId, loader);
            position.setAdKey(cache.keyFor(loadId));

        }
    }

    /**
     * 激励视频的加载
     */
    public static final class RewardLoadStep implements AdLoadStep {

        /**
         *  广告加载配置
         */
        private final AdLoadController config;

        private final String slotId;

        public RewardLoadStep(AdLoadController config, String slotId) {
            this.slotId = slotId;
            this.config = config;
        }

        @Override
        public void load(AdPositionInfo position, AdLoader loader) {
            // Reward steps use the same load count text as interstitial steps, but they store into
            // a different cache.
            String loadId = config.getLoadCountText();
            LogUtil.logInfo(slotId,
                    StringDecoder.decode(new byte[]{}, new byte[]{})
                            + loader.getPositionId()
                            + StringDecoder.decode(new byte[]{}, new byte[]{})
                            + loader.getAdId()
                            + StringDecoder.decode(new byte[]{}, new byte[]{}) + loadId);
            // The reward store comes from AdCache.getSink, and loaders are added with put. The key
            // is still set both before and after storing.
            AdLoaderCache cache = AdCache.getSink();
            position.setAdKey(cache.keyFor(loadId));
            AnalyticsReporter.reportCodeEvent(position, loadId, 3, loader.getAdId());
            cache.put(loadId, loader);
            position.setAdKey(cache.keyFor(loadId));
        }
    }

    /**
     * 瀑布流广告的加载
     */
    public static final class FeedLoadStep implements AdLoadStep {

        /**
         *  广告加载配置
         */
        private final AdLoadController config;

        private final String slotId;

        public FeedLoadStep(AdLoadController config, String slotId) {
            this.slotId = slotId;
            this.config = config;
        }

        @Override
        public void load(AdPositionInfo position, AdLoader loader) {
            // Feed steps take their id from getLoadId.
            String loadId = config.getLoadId();
            LogUtil.logInfo(slotId,
                    StringDecoder.decode(new byte[]{}, new byte[]{})
                            + loader.getPositionId()
                            + StringDecoder.decode(new byte[]{}, new byte[]{})
                            + loader.getAdId()
                            + StringDecoder.decode(new byte[]{}, new byte[]{}) + loadId);
            // Feed loaders go to the store from AdCache.sinkFactory through cacheSorted, with the
            // key set before and after as in the other steps.
            AdLoaderManager cache = AdCache.sinkFactory();
            position.setAdKey(cache.keyFor(loadId));
            AnalyticsReporter.reportCodeEvent(position, loadId, 3, loader.getAdId());
            cache.cacheSorted(loadId, loader);
            position.setAdKey(cache.keyFor(loadId));
        }
    }

}
