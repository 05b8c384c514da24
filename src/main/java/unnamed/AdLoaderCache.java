package unnamed;

import androidx.annotation.Nullable;

import com.talratra.guang.adcore.ad.loader.AdLoader;

public interface AdLoaderCache extends AdCacheBase {
     String CACHE_KEY = StringDecoder.decode(new byte[]{}, new byte[]{});
     AdLoader get(String key);

     void put(String key, AdLoader adLoader);

     void remove(String key);

     void putIfAbsent(String key, AdLoader adLoader);

     boolean isCached(String key, boolean flag);

     int loadInt(String key, boolean flag);

     AdLoader peek(String key);

     AdLoader getOrCreate(String key, @Nullable AdLoader adLoader, boolean flag);

     AdLoader[] getAll(String key, @Nullable AdLoader adLoader, boolean flag);
}
