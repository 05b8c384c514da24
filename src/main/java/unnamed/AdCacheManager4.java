package unnamed;

import androidx.annotation.Nullable;

import com.talratra.guang.adcore.ad.loader.AdLoader;

import java.util.Collection;
import java.util.Set;
import java.util.SortedSet;
import java.util.concurrent.ConcurrentSkipListSet;

public final class AdCacheManager4 extends AdCache implements AdCache2 {
    public AdCacheManager4() {
        this.tag = this.tag + StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    @Override
    public String dumpKey(String str) {
        String key = StringDecoder.decode(new byte[]{}, new byte[]{}) + str;
        StringBuilder sb = new StringBuilder(StringDecoder.decode(new byte[]{}, new byte[]{}));
        ConcurrentSkipListSet<CachedAd> concurrentSkipListSet = this.slots.get(key);
        if (concurrentSkipListSet != null) {
            sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            sb.append(key);
            sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            for (CachedAd cachedAd : concurrentSkipListSet) {
                sb.append(cachedAd.loader.describe());
                sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        }
        return sb.toString();
    }

    @Override
    public int getCount(String str, boolean z) {
        return countAvailable(StringDecoder.decode(new byte[]{}, new byte[]{}) + str, z);
    }

    @Override
    public void put(String str, AdLoader adLoader) {
        replace(str, adLoader);
    }

    @Override
    public void put(String str, AdCacheBase adCacheBase) {
        putAll(StringDecoder.decode(new byte[]{}, new byte[]{}) + str, adCacheBase.collectAds(str));
    }

    @Override
    public AdLoader get(String str) {
        return pollLoader(AdRequest.Builder.forKey(StringDecoder.decode(new byte[]{}, new byte[]{}) + str).setConsume(false).setLoader(null).setStrict(false).build());
    }

    @Override
    public boolean contains(String str) {
        return hasAvailable(StringDecoder.decode(new byte[]{}, new byte[]{}) + str);
    }

    @Override
    public AdLoader[] getLoaders(String str, @Nullable AdLoader adLoader, boolean z) {
        return pollPair(AdRequest.Builder.forKey(StringDecoder.decode(new byte[]{}, new byte[]{}) + str).setConsume(true).setFilter(null).setComparator(null).setLoader(adLoader).setStrict(z).setValidate(true).build());
    }

    @Override
    public AdLoader get(String str, String str2, int i) {
        return findLoader(StringDecoder.decode(new byte[]{}, new byte[]{}) + str, str2, i);
    }

    @Override
    public void remove(String str) {
        clearKey(StringDecoder.decode(new byte[]{}, new byte[]{}) + str);
    }

    @Override
    public Set<CachedAd> getEntries(String str, boolean z) {
        return getLoaders(StringDecoder.decode(new byte[]{}, new byte[]{}) + str, z);
    }

    @Override
    public void onEmpty(int i) {
        if (i > 0) {
            LogUtil.logDebug(this.tag, StringDecoder.decode(new byte[]{}, new byte[]{}) + i + StringDecoder.decode(new byte[]{}, new byte[]{}));
            HighEcpmPositionManager.getInstance().requestLoad(String.valueOf(i), "");
        }
    }

    @Override
    public void replace(String str, AdLoader adLoader) {
        adLoader.markCached();
        storeLoader(StringDecoder.decode(new byte[]{}, new byte[]{}) + str, adLoader);
    }

    public void offerLoader(String str, AdLoader adLoader) {
        replace(str, adLoader);
    }

    @Override
    public AdLoader getOrLoad(String str, @Nullable AdLoader adLoader, boolean z, boolean z2) {
        return pollLoader(AdRequest.Builder.forKey(StringDecoder.decode(new byte[]{}, new byte[]{}) + str).setConsume(true).setLoader(adLoader).setStrict(z).setValidate(z2).build());
    }

    @Override
    public Set<CachedAd> collectAds(String str) {
        return getEntries(StringDecoder.decode(new byte[]{}, new byte[]{}) + str);
    }

    @Override
    public Collection<? extends SortedSet<CachedAd>> getEntries() {
        return getAllSets();
    }

    @Override
    public AdLoader take(String str, boolean z) {
        return pollLoader(AdRequest.Builder.forKey(StringDecoder.decode(new byte[]{}, new byte[]{}) + str).setConsume(true).setLoader(null).setStrict(false).setValidate(z).build());
    }

    public AdCacheManager4(String str) {
        super(str);
    }

    @Override
    public String keyFor(String str) {
        return StringDecoder.decode(new byte[]{}, new byte[]{}) + str;
    }
}
