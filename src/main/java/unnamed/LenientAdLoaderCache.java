package unnamed;

import androidx.annotation.Nullable;

import com.talratra.guang.adcore.ad.loader.AdLoader;

import java.util.Collection;
import java.util.Set;
import java.util.SortedSet;
import java.util.concurrent.ConcurrentSkipListSet;

public final class LenientAdLoaderCache extends AdCache implements AdLoaderCache {
    @Override
    public void clear(int code) {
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
        return pollLoader(AdRequest.builder.create(StringDecoder.decode(new byte[]{}, new byte[]{}) + str).setCache(true).setLoader(adLoader).setAllowExpired(z).build());
    }

    @Override
    public AdLoader get(String str) {
        return getOrCreate(str, null, false);
    }

    @Override
    public AdLoader peek(String str) {
        return pollLoader(AdRequest.builder.create(StringDecoder.decode(new byte[]{}, new byte[]{}) + str).setCache(false).build());
    }

    @Override
    public void put(String str, AdLoader adLoader) {
        removeLoader(StringDecoder.decode(new byte[]{}, new byte[]{}) + str, adLoader);
    }

    @Override
    public void putIfAbsent(String str, AdLoader adLoader) {
        adLoader.markCached();
        storeLoader(StringDecoder.decode(new byte[]{}, new byte[]{}) + str, adLoader);
    }

    @Override
    public AdLoader[] getAll(String str, @Nullable AdLoader adLoader, boolean z) {
        return pollPair(AdRequest.builder.create(StringDecoder.decode(new byte[]{}, new byte[]{}) + str).setCache(true).setListener(null).setFallback(null).setLoader(adLoader).setAllowExpired(z).setReuse(true).build());
    }

    @Override
    public boolean isStrictMode() {
        return false;
    }

    @Override
    public AdLoader findLoader(String str, String str2, int i) {
        return lookupLoader(StringDecoder.decode(new byte[]{}, new byte[]{}) + str, str2, i);
    }

    @Override
    public Collection<? extends SortedSet<CachedAd>> allSets() {
        return getAllSets();
    }

    @Override
    public Set<CachedAd> getEntries(String str) {
        return entriesFor(StringDecoder.decode(new byte[]{}, new byte[]{}) + str);
    }

    @Override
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
    public Set<CachedAd> getLoaders(String str, boolean z) {
        return collectLoaders(StringDecoder.decode(new byte[]{}, new byte[]{}) + str, z);
    }

    @Override
    public void putFrom(String str, AdCacheBase adCacheBase) {
        putAll(StringDecoder.decode(new byte[]{}, new byte[]{}) + str, adCacheBase.getEntries(str));
    }

    @Override
    public int loadInt(String str, boolean z) {
        return countAvailable(StringDecoder.decode(new byte[]{}, new byte[]{}) + str, z);
    }

    @Override
    public boolean isCached(String str, boolean z) {
        return hasLoaderFor(StringDecoder.decode(new byte[]{}, new byte[]{}) + str, z);
    }
}
