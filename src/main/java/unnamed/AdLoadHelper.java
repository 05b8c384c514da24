/*
 * Attaches a fallback ad loader to an ad loader that is already ready, and logs the outcome. The
 * two static methods share no state and differ only in how they pick the fallback.
 * showAdWithFallback uses the current loader as its own fallback when none is given.
 * showAdWithFallbacks prefers the third argument over the second. Neither method shows anything
 * itself: when the current loader is not ready, it only writes a log line.
 */
package unnamed;

import com.talratra.guang.adcore.ad.loader.AdLoader;

/**
 * AD加载辅助类
 */
public class AdLoadHelper {

    private static final String TAG = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String AD_TAG = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * 通用的广告显示逻辑 - 支持无fallback
     *
     * @param currentLoader  当前广告加载器
     * @param fallbackLoader 回退广告加载器，可为null
     */
    public static void showAdWithFallback(AdLoader currentLoader, AdLoader fallbackLoader) {
        LogUtil.logInfo(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));

        // A null current loader returns before any fallback is chosen, so nothing is set and no
        // further log is written.
        if (currentLoader == null) {
            return;
        }

        // 如果fallback为null，使用当前加载器作为自身的fallback
        if (fallbackLoader == null) {
            fallbackLoader = currentLoader;
        }

        // The fallback is attached only when isReady() reports true at this moment, so a loader
        // that becomes ready later gets no fallback from this call.
        if (currentLoader.isReady()) {
            currentLoader.setFallbackLoader(fallbackLoader);
            LogUtil.logInfo(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
        } else {
            LogUtil.logInfo(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    /**
     * 通用的广告显示逻辑 - 支持两级fallback
     *
     * @param currentLoader  当前广告加载器
     * @param fallbackLoader 第一级回退广告加载器
     * @param sdkLoader      第二级回退SDK广告加载器
     */
    public static void showAdWithFallbacks(AdLoader currentLoader, AdLoader fallbackLoader, AdLoader sdkLoader) {
        LogUtil.logInfo(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));

        if (currentLoader == null) {
            LogUtil.logInfo(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }

        // 优先使用sdkLoader，如果sdkLoader为null才使用fallbackLoader
        AdLoader actualFallbackLoader = sdkLoader != null ? sdkLoader : fallbackLoader;

        // Unlike showAdWithFallback, no self-fallback is substituted here, so both fallbacks may
        // be null. For example, (a, b, null) sets b on a, (a, b, c) sets c, and (a, null, null)
        // passes null to setFallbackLoader.
        if (currentLoader.isReady()) {
            currentLoader.setFallbackLoader(actualFallbackLoader);
            // The message is built through getAdSource().getSourceType(), so this branch requires
            // the loader's ad source to be non-null; the fallback has already been set by then.
            LogUtil.logInfo(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + currentLoader.getAdSource().getSourceType() + StringDecoder.decode(new byte[]{}, new byte[]{}) + currentLoader.getPositionId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + currentLoader.getAdId() + StringDecoder.decode(new byte[]{}, new byte[]{}));
        } else {
            LogUtil.logInfo(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + currentLoader.getAdSource().getSourceType() + StringDecoder.decode(new byte[]{}, new byte[]{}) + currentLoader.getPositionId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + currentLoader.getAdId() + StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }
}
