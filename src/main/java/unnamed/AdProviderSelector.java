/*
 * Picks an ad channel for a loader by comparing its source id with four fixed decoded ids. Any
 * other id, null included, falls through to the primary channel, which is built with its own fixed
 * decoded id rather than the incoming one. Each nested provider is a factory whose create builds
 * an AdProviderImpl, asks the subclass for a priority from the cached source config, sets it, logs
 * it and returns it. A channel is built on its first match and then reused by this selector, so
 * its priority is read from config only once.
 */
package unnamed;

import com.talratra.guang.adcore.ad.loader.AdLoader;

public class AdProviderSelector {
    private AdChannel fallbackProvider;
    private AdChannel secondaryProvider;
    private AdChannel tertiaryProvider;
    private AdChannel quaternaryProvider;
    private AdChannel primaryProvider;

    public AdChannel select(AdLoader loader) {
        SourceInfo sourceInfo = loader.getAdSource();
        String sourceId = sourceInfo.getSourceId();

        if (StringDecoder.decode(new byte[]{  },

                new byte[]{ }).equals(sourceId)) {
            // A channel already built is returned as it is, so later config changes do not alter
            // its priority.
            if (fallbackProvider == null) {
                FallbackProvider factory = new FallbackProvider();
                fallbackProvider = factory.create(sourceId);
            }
            return fallbackProvider;
        }

        if (StringDecoder.decode(new byte[]{  },

                new byte[]{ }).equals(sourceId)) {
            if (quaternaryProvider == null) {
                QuaternaryProvider factory = new QuaternaryProvider();
                quaternaryProvider = factory.create(sourceId);
            }
            return quaternaryProvider;
        }

        if (StringDecoder.decode(new byte[]{  },

                new byte[]{ }).equals(sourceId)) {
            if (secondaryProvider == null) {
                SecondaryProvider factory = new SecondaryProvider();
                secondaryProvider = factory.create(sourceId);
            }
            return secondaryProvider;
        }

        if (StringDecoder.decode(new byte[]{  },

                new byte[]{ }).equals(sourceId)) {
            if (tertiaryProvider == null) {
                TertiaryProvider factory = new TertiaryProvider();
                tertiaryProvider = factory.create(sourceId);
            }
            return tertiaryProvider;
        }

        // Reached for any unmatched id. A null source id also lands here, because equals on a
        // non-null string returns false for null.
        if (primaryProvider == null) {
            PrimaryProvider factory = new PrimaryProvider();
            // The channel is created with the fixed decoded id, so the matched loader's own source
            // id is never passed on.
            primaryProvider = factory.create(StringDecoder.decode(new byte[]{  },

                    new byte[]{ }));
        }
        return primaryProvider;
    }

    public static final class FallbackProvider extends BaseProvider {
        /**
         * A private constructor still lets select instantiate this nested class from the enclosing
         * class.
         */
        private FallbackProvider() {}

        @Override
        public int getPriority(String sourceId) {
            AdConfig4.AdConfigItem config = getConfig();
            // With no config item the priority is DEFAULT_PRIORITY, 1. With a config whose
            // fallbackPriority is 5, the channel gets 5.
            return config != null ? config.fallbackPriority : DEFAULT_PRIORITY;
        }
    }

    public static final class QuaternaryProvider extends  BaseProvider {
        private QuaternaryProvider() {}

        @Override
        public int getPriority(String sourceId) {
            AdConfig4.AdConfigItem config = getConfig();
            return config != null ? config.quaternaryPriority : DEFAULT_PRIORITY;
        }
    }

    public static final class SecondaryProvider extends BaseProvider {
        private SecondaryProvider() {}

        @Override
        public int getPriority(String sourceId) {
            AdConfig4.AdConfigItem config = getConfig();
            return config != null ? config.secondaryPriority : DEFAULT_PRIORITY;
        }
    }

    public static final class TertiaryProvider extends BaseProvider {
        private TertiaryProvider() {}

        @Override
        public int getPriority(String sourceId) {
            AdConfig4.AdConfigItem config = getConfig();
            return config != null ? config.tertiaryPriority : DEFAULT_PRIORITY;
        }
    }

    public static final class PrimaryProvider extends BaseProvider {
        private PrimaryProvider() {}

        @Override
        public int getPriority(String sourceId) {
            AdConfig4.AdConfigItem config = getConfig();
            return config != null ? config.primaryPriority : DEFAULT_PRIORITY;
        }
    }

    /**
     * The private constructor means only classes nested in AdProviderSelector can extend this
     * base.
     */
    public static abstract class BaseProvider implements ProviderFactory {
        public static final int DEFAULT_PRIORITY = 1;

        private BaseProvider() {}

        @Override
        public AdChannel create(String sourceId) {
            AdChannel provider = new AdProviderImpl(sourceId);
            // The priority is set before the channel is returned, so callers never see it
            // unconfigured.
            int priority = getPriority(sourceId);
            provider.setPriority(priority);

            LogUtil.logDebug(StringDecoder.decode(new byte[]{  },

                            new byte[]{ }),
                    StringDecoder.decode(new byte[]{  },

                            new byte[]{ }) + sourceId +
                            StringDecoder.decode(new byte[]{  },

                                    new byte[]{ }) + priority);
            return provider;
        }

        public abstract int getPriority(String sourceId);

        /**
         * Returns null if the config load returns null or has no item, and each getPriority maps
         * that null to DEFAULT_PRIORITY.
         */
        public AdConfig4.AdConfigItem getConfig() {
            AdConfig4 cfg = AdConfigCache.loadSourceConfigs();
            if (cfg != null && cfg.item != null) {
                return cfg.item;
            }
            return null;
        }
    }
}
