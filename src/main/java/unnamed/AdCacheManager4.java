/*
 * A cache facade that adds a decoded prefix to the caller's key before passing it to the inherited
 * AdCache operations for counting, storing, polling, listing and clearing loaders. Reads go
 * through AdRequest objects built with different consume, strict and validate flags. get builds
 * its request with consume off, while take, getOrLoad and getLoaders build theirs with consume on.
 * Storing goes through replace, which marks the loader cached before it is stored. onEmpty reacts
 * to a positive status by asking the high-eCPM manager to load for that position.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.talratra.guang.adcore.ad.loader.AdLoader;

import java.util.Collection;
import java.util.Set;
import java.util.SortedSet;
import java.util.concurrent.ConcurrentSkipListSet;

public final class AdCacheManager4 extends AdCache implements AdCache2 {
    public AdCacheManager4() {
        // Extends the tag inherited from AdCache with a decoded suffix; the constructor that takes
        // a code leaves the tag to the super constructor instead.
        this.tag = this.tag + StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    @Override
    public String dumpKey(String rawKey) {
        // The slot lookup uses the prefixed key; when no set exists for it, only the decoded
        // header string is returned.
        String key = StringDecoder.decode(new byte[]{}, new byte[]{}) + rawKey;
        StringBuilder sb = new StringBuilder(StringDecoder.decode(new byte[]{}, new byte[]{}));
        ConcurrentSkipListSet<CachedAd> entries = this.slots.get(key);
        if (entries != null) {
            sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            sb.append(key);
            sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            // Entries come out in the set's sort order, and each loader's describe text is
            // followed by a decoded separator.
            for (CachedAd cachedAd : entries) {
                sb.append(cachedAd.loader.describe());
                sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        }
        return sb.toString();
    }

    @Override
    public int getCount(String key, boolean includeUnused) {
        return countAvailable(StringDecoder.decode(new byte[]{}, new byte[]{}) + key, includeUnused);
    }

    @Override
    public void put(String key, AdLoader adLoader) {
        // The key stays raw here because replace adds the prefix itself, so passing a prefixed key
        // would prefix it twice.
        replace(key, adLoader);
    }

    @Override
    public void put(String key, AdCacheBase other) {
        // collectAds on the other cache receives the raw key, while the local storage key gets
        // this class's prefix.
        putAll(StringDecoder.decode(new byte[]{}, new byte[]{}) + key, other.collectAds(key));
    }

    @Override
    public AdLoader get(String key) {
        // Unlike take and getOrLoad, consume is false here, with no preferred loader and strict
        // off.
        return pollLoader(AdRequest.Builder.forKey(StringDecoder.decode(new byte[]{}, new byte[]{}) + key).setConsume(false).setLoader(null).setStrict(false).build());
    }

    @Override
    public boolean contains(String key) {
        return hasAvailable(StringDecoder.decode(new byte[]{}, new byte[]{}) + key);
    }

    @Override
    public AdLoader[] getLoaders(String key, @Nullable AdLoader adLoader, boolean strict) {
        // Unlike the other polls, this one also clears filter and comparator and turns validate
        // on, and it returns pollPair's array rather than a single loader.
        return pollPair(AdRequest.Builder.forKey(StringDecoder.decode(new byte[]{}, new byte[]{}) + key).setConsume(true).setFilter(null).setComparator(null).setLoader(adLoader).setStrict(strict).setValidate(true).build());
    }

    @Override
    public AdLoader get(String key, String sessionKey, int type) {
        return findLoader(StringDecoder.decode(new byte[]{}, new byte[]{}) + key, sessionKey, type);
    }

    @Override
    public void remove(String key) {
        clearKey(StringDecoder.decode(new byte[]{}, new byte[]{}) + key);
    }

    @Override
    public Set<CachedAd> getEntries(String key, boolean onlyValid) {
        return getLoaders(StringDecoder.decode(new byte[]{}, new byte[]{}) + key, onlyValid);
    }

    @Override
    public void onEmpty(int status) {
        // Only positive statuses trigger a load, and zero or negative statuses are ignored. The
        // status becomes a string position id, passed with an empty second argument.
        if (status > 0) {
            LogUtil.logDebug(this.tag, StringDecoder.decode(new byte[]{}, new byte[]{}) + status + StringDecoder.decode(new byte[]{}, new byte[]{}));
            HighEcpmPositionManager.getInstance().requestLoad(String.valueOf(status), "");
        }
    }

    @Override
    public void replace(String key, AdLoader adLoader) {
        // Marking happens before storing, so put, offerLoader and replace all store a loader that
        // is already marked cached.
        adLoader.markCached();
        storeLoader(StringDecoder.decode(new byte[]{}, new byte[]{}) + key, adLoader);
    }

    public void offerLoader(String key, AdLoader adLoader) {
        replace(key, adLoader);
    }

    @Override
    public AdLoader getOrLoad(String key, @Nullable AdLoader adLoader, boolean strict, boolean validate) {
        return pollLoader(AdRequest.Builder.forKey(StringDecoder.decode(new byte[]{}, new byte[]{}) + key).setConsume(true).setLoader(adLoader).setStrict(strict).setValidate(validate).build());
    }

    @Override
    public Set<CachedAd> collectAds(String key) {
        // Calls the inherited one-argument getEntries with the prefixed key, not the no-argument
        // override below.
        return getEntries(StringDecoder.decode(new byte[]{}, new byte[]{}) + key);
    }

    @Override
    public Collection<? extends SortedSet<CachedAd>> getEntries() {
        // Returns every set with no key or prefix filtering.
        return getAllSets();
    }

    @Override
    public AdLoader take(String key, boolean validate) {
        // Consumes with no preferred loader and strict off, and only the validate flag comes from
        // the caller.
        return pollLoader(AdRequest.Builder.forKey(StringDecoder.decode(new byte[]{}, new byte[]{}) + key).setConsume(true).setLoader(null).setStrict(false).setValidate(validate).build());
    }

    public AdCacheManager4(String code) {
        super(code);
    }

    @Override
    public String keyFor(String key) {
        // Exposes the same prefixing the other methods apply inline: key abc becomes the decoded
        // prefix followed by abc.
        return StringDecoder.decode(new byte[]{}, new byte[]{}) + key;
    }
}
