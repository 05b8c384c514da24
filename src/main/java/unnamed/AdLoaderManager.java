package unnamed;

import androidx.annotation.Nullable;

import com.talratra.guang.adcore.ad.loader.AdLoader;

public interface AdLoaderManager extends AdCacheBase {
    String LOOKUP_KEY = StringDecoder.decode(new byte[]{},new byte[]{});

    void addLoader(String adPlaceId, AdLoader loader);

    boolean hasLoader(String adPlaceId, @Nullable String adType, @Nullable String adId);

    void updateLoader(String adPlaceId, AdLoader loader);

    AdLoader[] getLoaders(String adPlaceId, @Nullable String adType, @Nullable String adId, @Nullable AdLoader excludeLoader, boolean checkExpired);

    void removeLoaders(String adPlaceId);

    AdLoader obtainLoader(String adPlaceId, @Nullable String adType, @Nullable String adId, @Nullable AdLoader excludeLoader, boolean checkExpired, boolean autoCreate);

    AdLoader findLoader(String adPlaceId, @Nullable String adType, @Nullable String adId);

    AdLoader createLoader(String adPlaceId, @Nullable String adType, @Nullable String adId, boolean loadAd);

    boolean isLoaderReady(String adType, String adId);
}
