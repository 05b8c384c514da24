/*
 * Gives callers an ad loader cache keyed by bare strings while the inherited storage in AdCache
 * sees prefixed keys: each method that takes a key prepends the same decoded prefix before calling
 * the base helpers (pollLoader, storeLoader, findLoader, clearKey and the rest). Lookups build an
 * AdRequest whose consume flag decides whether a matching loader is taken out or only looked at.
 * Strict mode is always reported as off. When the base class reports an empty cache, the pool
 * manager is asked to request more ads.
 */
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

    /**
     * The no-argument constructor extends the inherited log tag with a decoded suffix, while the
     * String constructor hands the code to AdCache and keeps whatever tag it sets.
     */
    public LenientAdLoaderCache() {
        this.tag = this.tag + StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    public LenientAdLoaderCache(String code) {
        super(code);
    }

    /**
     * Consuming lookup: a loader found by pollLoader is taken out of its slot; adLoader and strict
     * are only carried on the request, and pollLoader decides what they change.
     */
    @Override
    public AdLoader getOrCreate(String key, @Nullable AdLoader adLoader, boolean strict) {
        return pollLoader(AdRequest.Builder.forKey(StringDecoder.decode(new byte[]{}, new byte[]{}) + key).setConsume(true).setLoader(adLoader).setStrict(strict).build());
    }

    @Override
    public AdLoader get(String key) {
        // Same as getOrCreate with no loader and strict off.
        return getOrCreate(key, null, false);
    }

    @Override
    public AdLoader peek(String key) {
        // consume is false, so a matching loader stays in its slot.
        return pollLoader(AdRequest.Builder.forKey(StringDecoder.decode(new byte[]{}, new byte[]{}) + key).setConsume(false).build());
    }

    @Override
    public void put(String key, AdLoader adLoader) {
        putIfAbsent(key, adLoader);
    }

    @Override
    public void putIfAbsent(String key, AdLoader adLoader) {
        // The loader is flagged before storeLoader runs, so it already carries the flag once it is
        // in a slot; a null adLoader throws NullPointerException here.
        adLoader.markCached();
        storeLoader(StringDecoder.decode(new byte[]{}, new byte[]{}) + key, adLoader);
    }

    @Override
    public AdLoader[] getAll(String key, @Nullable AdLoader adLoader, boolean strict) {
        // Same consuming request as getOrCreate, but with filter and comparator explicitly null,
        // validation on, and the result taken as an array from pollPair.
        return pollPair(AdRequest.Builder.forKey(StringDecoder.decode(new byte[]{}, new byte[]{}) + key).setConsume(true).setFilter(null).setComparator(null).setLoader(adLoader).setStrict(strict).setValidate(true).build());
    }

    @Override
    public boolean isStrictMode() {
        return false;
    }

    @Override
    public AdLoader get(String key, String sessionKey, int type) {
        return findLoader(StringDecoder.decode(new byte[]{}, new byte[]{}) + key, sessionKey, type);
    }

    @Override
    public Collection<? extends SortedSet<CachedAd>> getEntries() {
        // Returns the sets for every key at once.
        return getAllSets();
    }

    @Override
    public Set<CachedAd> collectAds(String key) {
        return getEntries(StringDecoder.decode(new byte[]{}, new byte[]{}) + key);
    }

    public void store(String key, AdLoader adLoader) {
        putIfAbsent(key, adLoader);
    }

    @Override
    public void remove(String key) {
        clearKey(StringDecoder.decode(new byte[]{}, new byte[]{}) + key);
    }

    /**
     * The text starts with a decoded header; only a key with a slot adds the prefixed key and one
     * describe() line per loader, in the sorted order of the ConcurrentSkipListSet.
     */
    @Override
    public String dumpKey(String key) {
        String poolKey = StringDecoder.decode(new byte[]{}, new byte[]{}) + key;
        StringBuilder sb = new StringBuilder(StringDecoder.decode(new byte[]{}, new byte[]{}));
        ConcurrentSkipListSet<CachedAd> ads = this.slots.get(poolKey);
        if (ads != null) {
            sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            sb.append(poolKey);
            sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            for (CachedAd cachedAd : ads) {
                sb.append(cachedAd.loader.describe());
                sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        }
        return sb.toString();
    }

    @Override
    public Set<CachedAd> getEntries(String key, boolean onlyValid) {
        return getLoaders(StringDecoder.decode(new byte[]{}, new byte[]{}) + key, onlyValid);
    }

    @Override
    public void put(String key, AdCacheBase other) {
        // The bare key is passed to the other cache, and only this cache's copy is stored under
        // the prefixed key.
        putAll(StringDecoder.decode(new byte[]{}, new byte[]{}) + key, other.collectAds(key));
    }

    @Override
    public int loadInt(String key, boolean includeUsed) {
        return countAvailable(StringDecoder.decode(new byte[]{}, new byte[]{}) + key, includeUsed);
    }

    @Override
    public boolean isCached(String key, boolean includeUsed) {
        return hasLoaderFor(StringDecoder.decode(new byte[]{}, new byte[]{}) + key, includeUsed);
    }

    @Override
    public String keyFor(String key) {
        // Exposes the prefixed form that every key-taking method here uses internally.
        return StringDecoder.decode(new byte[]{}, new byte[]{}) + key;
    }
}
