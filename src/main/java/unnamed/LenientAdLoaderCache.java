package unnamed;

import androidx.annotation.Nullable;

import com.talratra.guang.adcore.ad.loader.AdLoader;

import java.util.Collection;
import java.util.Set;
import java.util.SortedSet;
import java.util.concurrent.ConcurrentSkipListSet;

public final class LenientAdLoaderCache extends AdCache implements AdLoaderCache {
    @Override
    public void onEmpty(int code) {
        LogUtil.logDebug(this.tag, StringDecoder.decode(new byte[]{}, new byte[]{}));
        AdPoolManager.getInstance().requestAds();
    }

    public LenientAdLoaderCache() {
        this.tag = this.tag + StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    public LenientAdLoaderCache(String str) {
        super(str);
    }

    @Override
    public AdLoader getOrCreate(String str, @Nullable AdLoader adLoader, boolean z) {
        return pollLoader(AdRequest.Builder.forKey(StringDecoder.decode(new byte[]{}, new byte[]{}) + str).setConsume(true).setLoader(adLoader).setStrict(z).build());
    }

    @Override
    public AdLoader get(String str) {
        return getOrCreate(str, null, false);
    }

    @Override
    public AdLoader peek(String str) {
        return pollLoader(AdRequest.Builder.forKey(StringDecoder.decode(new byte[]{}, new byte[]{}) + str).setConsume(false).build());
    }

    @Override
    public void put(String str, AdLoader adLoader) {
        putIfAbsent(str, adLoader);
    }

    @Override
    public void putIfAbsent(String str, AdLoader adLoader) {
        adLoader.markCached();
        storeLoader(StringDecoder.decode(new byte[]{}, new byte[]{}) + str, adLoader);
    }

    @Override
    public AdLoader[] getAll(String str, @Nullable AdLoader adLoader, boolean z) {
        return pollPair(AdRequest.Builder.forKey(StringDecoder.decode(new byte[]{}, new byte[]{}) + str).setConsume(true).setFilter(null).setComparator(null).setLoader(adLoader).setStrict(z).setValidate(true).build());
    }

    @Override
    public boolean isStrictMode() {
        return false;
    }

    @Override
    public AdLoader get(String str, String str2, int i) {
        return findLoader(StringDecoder.decode(new byte[]{}, new byte[]{}) + str, str2, i);
    }

    @Override
    public Collection<? extends SortedSet<CachedAd>> getEntries() {
        return getAllSets();
    }

    @Override
    public Set<CachedAd> collectAds(String str) {
        return getEntries(StringDecoder.decode(new byte[]{}, new byte[]{}) + str);
    }

    public void store(String str, AdLoader adLoader) {
        putIfAbsent(str, adLoader);
    }

    @Override
    public void remove(String str) {
        clearKey(StringDecoder.decode(new byte[]{}, new byte[]{}) + str);
    }

    @Override
    public String dumpKey(String str) {
        String str2 = StringDecoder.decode(new byte[]{}, new byte[]{}) + str;
        StringBuilder sb = new StringBuilder(StringDecoder.decode(new byte[]{}, new byte[]{}));
        ConcurrentSkipListSet<CachedAd> concurrentSkipListSet = this.slots.get(str2);
        if (concurrentSkipListSet != null) {
            sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            sb.append(str2);
            sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            for (CachedAd cachedAd : concurrentSkipListSet) {
                sb.append(cachedAd.loader.describe());
                sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        }
        return sb.toString();
    }

    @Override
    public Set<CachedAd> getEntries(String str, boolean z) {
        return getLoaders(StringDecoder.decode(new byte[]{}, new byte[]{}) + str, z);
    }

    @Override
    public void put(String str, AdCacheBase adCacheBase) {
        putAll(StringDecoder.decode(new byte[]{}, new byte[]{}) + str, adCacheBase.collectAds(str));
    }

    @Override
    public int loadInt(String str, boolean z) {
        return countAvailable(StringDecoder.decode(new byte[]{}, new byte[]{}) + str, z);
    }

    @Override
    public boolean isCached(String str, boolean z) {
        return hasLoaderFor(StringDecoder.decode(new byte[]{}, new byte[]{}) + str, z);
    }

    @Override
    public String keyFor(String str) {
        return StringDecoder.decode(new byte[]{}, new byte[]{}) + str;
    }
}
