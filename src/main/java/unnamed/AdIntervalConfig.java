/*
 * Holds the ad request interval, taken from a JSON array of ad configs whose user groups match the
 * current id, and keeps both that JSON and a separately saved integer in an MMKV store.
 * updateConfig applies new JSON at once and writes it in the background. getInterval falls back to
 * the stored JSON while no interval is known, and to DEFAULT_INTERVAL if that also yields nothing.
 * A matching config's timeout is multiplied by 1000, so a timeout of 5 yields 5000.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.tencent.mmkv.MMKV;

import java.util.List;

/**
 * 广告请求广告间隔配置
 */
public class AdIntervalConfig {

    /**
     * Returned while no config matches; it is in the same unit as timeout * 1000, so it equals a
     * timeout of 12.
     */
    private static final int DEFAULT_INTERVAL = 12000;

    public static final class SingletonHolder {
        private static final AdIntervalConfig INSTANCE = new AdIntervalConfig();

        private SingletonHolder() {
        }

        public static AdIntervalConfig getInstance() {
            return INSTANCE;
        }
    }

    public static AdIntervalConfig getInstance() {
        return SingletonHolder.getInstance();
    }

    private final MMKV kvStore;
    /**
     * 配置JSON的key
     */
    private static final String CONFIG_JSON_KEY = StringCipher.decrypt(new byte[]{}, new byte[]{});

    private static final String INTERVAL_KEY = StringCipher.decrypt(new byte[]{},
            new byte[]{});

    public final String logTag = StringCipher.decrypt(new byte[]{},
            new byte[]{});
    private final static String fallbackKey = StringCipher.decrypt(new byte[]{}, new byte[]{});

    /**
     * -1 means no matching config has been applied yet, and while it stays -1 getInterval rereads
     * and reparses the stored JSON on every call.
     */
    private int interval = -1;

    // null until the persisted value has been read
    private Integer savedValue;

    private AdIntervalConfig() {
        kvStore = MmkvProvider.openMmkv(StringCipher.decrypt(new byte[]{},
                new byte[]{}));
    }

    public void updateConfig(String adJson) {
        if (!TextUtils.isEmpty(adJson)) {
            try {
                List<AdLoader2.AdConfig> adConfigList = JSON.parseArray(adJson, AdLoader2.AdConfig.class);
                if (adConfigList != null) {
                    applyConfigItems(adConfigList);
                }
            } catch (Exception e) {
            }
            // The JSON is saved off the calling thread, and it is saved even when parsing threw or
            // no item matched.
            TaskExecutor.getInstance().execute(() -> saveJson(adJson));
        }
    }

    private void saveJson(String adJson) {
        try {
            kvStore.encode(CONFIG_JSON_KEY, adJson);
        } catch (Exception e) {
        }
    }

    public void setSavedValue(int savedValue) {
        this.savedValue = savedValue;
        kvStore.encode(INTERVAL_KEY, savedValue);
    }

    public int getSavedValue() {
        if (savedValue == null) {
            // An absent key yields -1, which is then cached like any other value, so the store is
            // read at most once until setSavedValue runs.
            savedValue = kvStore.decodeInt(INTERVAL_KEY, -1);
        }
        return savedValue;
    }

    public int getInterval() {
        if (interval == -1) {
            String json = kvStore.decodeString(CONFIG_JSON_KEY, "");
            if (!TextUtils.isEmpty(json)) {
                try {
                    List<AdLoader2.AdConfig> adConfigList = JSON.parseArray(json, AdLoader2.AdConfig.class);
                    if (adConfigList != null) {
                        applyConfigItems(adConfigList);
                    }
                } catch (Exception e) {
                }
            }
        }
        if (interval == -1) {
            StringCipher.decrypt(new byte[]{},
                    new byte[]{});
            return DEFAULT_INTERVAL;
        }
        String message = StringCipher.decrypt(new byte[]{}, new byte[]{}) + interval
                + StringCipher.decrypt(new byte[]{}, new byte[]{});
        return interval;
    }

    /**
     * Later items override earlier ones, because the break leaves only the group loop: with
     * matching items of timeout 5 then 8 the interval ends at 8000. Items whose groups match
     * nothing, or have no groups, leave interval untouched.
     */
    private void applyConfigItems(List<AdLoader2.AdConfig> list) {
        for (AdLoader2.AdConfig item : list) {
            String[] userGroupList = item.getUserGroups();
            if (userGroupList == null) {
                continue;
            }
            for (String currentUserGroup : userGroupList) {
                if (ConfigMatcher.containsCurrentId(currentUserGroup)) {
                    interval = item.timeout * 1000;
                    break;
                }
            }
        }
    }
}
