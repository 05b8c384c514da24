/*
 * Holds per-loader timeout rules and load start times, and answers whether an ad loader is still
 * inside its allowed load window. setConfig rebuilds a two-level map from group key to entry key
 * to entry. findTimeout picks an entry by the loader's position type and platform. markLoadStart
 * records the clock per loader key, and isWithinTimeout compares the time since that mark against
 * the found timeout. Both maps are static and shared by all callers, so setConfig must run before
 * lookups can match, and markLoadStart must run for a loader key before isWithinTimeout can return
 * true.
 */
package unnamed;

import android.os.SystemClock;

import com.talratra.guang.adcore.ad.loader.AdLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdLoaderUtil {
    private static final String TAG = StringDecoder.decode(new byte[]{},
            new byte[]{});
    /**
     * Start times from SystemClock.elapsedRealtime, keyed by loader key; a later mark for the same
     * key overwrites the earlier one.
     */
    private static final Map<String, Long> loadStartTimes = new HashMap();
    /**
     * Maps a group key, which findTimeout matches against the loader's position type as a string,
     * to that group's entries keyed by ad platform.
     */
    private static final Map<String, Map<String, AdConfig4.AdEntry>> entriesByGroup = new HashMap();

    private static boolean isEmpty() {
        return entriesByGroup.size() == 0;
    }

    /**
     * elapsedRealtime keeps counting during deep sleep and ignores wall-clock changes, so later
     * differences stay valid.
     */
    public static void markLoadStart(AdLoader loader) {
        String key = loader.getLoaderKey();
        loadStartTimes.put(key, SystemClock.elapsedRealtime());
    }

    /**
     * True when findTimeout yields a timeout, with its logging suppressed.
     */
    public static boolean hasMatch(AdLoader adLoader) {
        return findTimeout(adLoader, /* verbose */ false) != null;
    }

    public static void setConfig(AdConfig4 config) {
        LogUtil.logDebug(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Cleared first, so a null config or a null group list leaves no rules at all.
        entriesByGroup.clear();
        if (config != null) {
            List<AdConfig4.AdGroup> groups = config.groups;
            if (groups != null) {
                for (AdConfig4.AdGroup group : groups) {
                    Map<String, AdConfig4.AdEntry> entries = new HashMap();
                    for (AdConfig4.AdEntry entry : group.entries) {
                        // A duplicate entry key within a group keeps the last entry; a duplicate
                        // group key likewise replaces the earlier group's map.
                        entries.put(entry.key, entry);
                    }

                    LogUtil.logDebug(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + group.key);
                    entriesByGroup.put(group.key, entries);
                }
            }
        }

    }

    /**
     * Looks up the configured timeout (in seconds) for the loader's group and key,
     * or returns null when there is no usable entry.
     */
    public static Integer findTimeout(AdLoader adLoader, boolean debug) {
        if (isEmpty()) {
            if (debug) {
                LogUtil.logDebug(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + adLoader.getAdId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + adLoader.getLoaderKey());
            }

            return null;
        } else {
            // Position type 3 becomes group key "3"; the platform string then picks the entry
            // inside that group.
            String groupId = String.valueOf(adLoader.getAdPosType());
            String loaderKey = adLoader.getConfig().getAdPlatform();
            // True once the loader has finished, either ready or failed.
            boolean hasError = adLoader.isReady() || adLoader.isFailed();
            Map<String, AdConfig4.AdEntry> entryMap = (Map)entriesByGroup.get(groupId);
            if (entryMap != null && entryMap.size() != 0) {
                AdConfig4.AdEntry adEntry = entryMap.get(loaderKey);
                if (adEntry == null) {
                    if (debug) {
                        LogUtil.logDebug(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + groupId + StringDecoder.decode(new byte[]{}, new byte[]{}) + loaderKey + StringDecoder.decode(new byte[]{}, new byte[]{}) + adLoader.getAdId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + adLoader.getLoaderKey());
                    }

                    return null;
                } else if (!adEntry.strict && hasError) {
                    if (debug) {
                        LogUtil.logDebug(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + groupId + StringDecoder.decode(new byte[]{}, new byte[]{}) + loaderKey + StringDecoder.decode(new byte[]{}, new byte[]{}) + adLoader.getAdId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + adLoader.getLoaderKey());
                    }

                    return null;
                } else {
                    if (debug) {
                        LogUtil.logDebug(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + groupId + StringDecoder.decode(new byte[]{}, new byte[]{}) + loaderKey + StringDecoder.decode(new byte[]{}, new byte[]{}) + adEntry.timeoutSeconds + StringDecoder.decode(new byte[]{}, new byte[]{}) + adLoader.getAdId());
                    }

                    // The value is in seconds; isWithinTimeout converts it to milliseconds.
                    return adEntry.timeoutSeconds;
                }
            } else {
                if (debug) {
                    LogUtil.logDebug(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + groupId + StringDecoder.decode(new byte[]{}, new byte[]{}) + adLoader.getAdId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + adLoader.getLoaderKey());
                }

                return null;
            }
        }
    }

    public static boolean isWithinTimeout(AdLoader adLoader) {
        boolean result = false;
        // A loader never passed to markLoadStart has no start time and is reported as outside its
        // window.
        Long startTs = loadStartTimes.get(adLoader.getLoaderKey());
        if (startTs == null) {
            LogUtil.logDebug(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + adLoader.getAdId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + adLoader.getLoaderKey() + StringDecoder.decode(new byte[]{}, new byte[]{}) + adLoader.getAdPosType() + StringDecoder.decode(new byte[]{}, new byte[]{}));
            return false;
        } else {
            Integer timeoutSec = findTimeout(adLoader, /* verbose */ true);
            // Multiplying by 1000L keeps the product in long arithmetic; with no timeout the
            // window is 0 ms, so the result is true only if no time has passed.
            long timeoutMs = timeoutSec != null ? timeoutSec.intValue() * 1000L : 0L;
            // Example: a timeout of 5 gives 5000 ms; a start 3200 ms ago passes, a start 6000 ms
            // ago fails, and exactly 5000 ms still passes because the test is inclusive.
            long elapsed = SystemClock.elapsedRealtime() - startTs;
            if (elapsed <= timeoutMs) {
                result = true;
            }

            LogUtil.logDebug(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + adLoader.getAdId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + adLoader.getLoaderKey() + StringDecoder.decode(new byte[]{}, new byte[]{}) + adLoader.getAdPosType() + StringDecoder.decode(new byte[]{}, new byte[]{}) + elapsed + StringDecoder.decode(new byte[]{}, new byte[]{}) + timeoutMs + StringDecoder.decode(new byte[]{}, new byte[]{}) + result);
            return result;
        }
    }
}
