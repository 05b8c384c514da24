package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

/**
 * Keeps one {@link AlarmScheduler} per key.
 */
public class AdCacheManager {

    private static AdCacheManager instance;

    private static final String keySeparator = StringDecoder.decode(new byte[]{}, new byte[]{});

    private Context appContext;
    private HashMap<String, AlarmScheduler> caches;

    private AdCacheManager(Context context) {
        caches = new HashMap<>();
        Context applicationContext = context.getApplicationContext();
        this.appContext = applicationContext != null ? applicationContext : context;
    }

    public static AdCacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdCacheManager(context);
        }
        return instance;
    }


    /**
     * Returns the handler for the given key, creating it on first use.
     *
     * @param cacheKey key of the handler
     * @return {@link AlarmScheduler} object, or null for an empty key
     */
    public AlarmScheduler getCache(String cacheKey) {
        if (TextUtils.isEmpty(cacheKey)) {
            return null;
        }
        synchronized (caches) {
            AlarmScheduler alarmScheduler = caches.get(cacheKey);
            if (alarmScheduler == null) {
                alarmScheduler = new AlarmScheduler(appContext, appContext.getPackageName() + keySeparator + cacheKey);
                caches.put(cacheKey, alarmScheduler);
            }
            return alarmScheduler;
        }
    }
}
