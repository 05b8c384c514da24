/*
 * Resolves a splash screen timeout and a per-ID mapped value from configuration strings kept in
 * memory and persisted in MMKV default storage. Setters write a non-empty string to both places,
 * and getters fall back to storage only when the in-memory copy is empty. getTimeout parses a JSON
 * array, picks the entry whose user group equals ConfigMatcher.currentCheckDigit() and caches the
 * result. One instance is created through InstanceHolder and shared by every caller.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.syvetor.basis.bean.FirstSplashTimeoutBean;
import com.tencent.mmkv.MMKV;

import java.util.List;

/**
 * 闪屏超时配置加载工具
 */
public class SplashTimeoutConfig {

    public static final String separator = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * Filled at class initialization from the holder, so getInstance never creates anything.
     */
    private static final SplashTimeoutConfig sInstance = InstanceHolder.getInstance();
    /**缓存的分组配置*/
    private String cachedGroupList;
    /**缓存的超时配置*/
    private int cachedTimeout = -1;
    /**未命中配置时的超时时长*/
    private final int defaultValue = -2;
    private final MMKV kvStore;
    private String groupMapping;

    private SplashTimeoutConfig() {
        this.kvStore = MMKV.defaultMMKV();
    }

    private boolean isInGroup(String groupList) {
        if (TextUtils.isEmpty(groupList)) {
            return false;
        }
        String currentGroup = String.valueOf(ConfigMatcher.currentCheckDigit());

        try {
            String[] groups = groupList.split(StringDecoder.decode(new byte[]{}, new byte[]{}));
            int count = groups.length;

            for (int i = 0; i < count; ++i) {
                String group = groups[i];
                if (currentGroup.equals(group)) {
                    return true;
                }
            }
        } catch (Exception ignored) {
            ;
        }

        return false;
    }

    public static SplashTimeoutConfig getInstance() {
        return sInstance;
    }

    /**
     * 获取超时时长
     */
    public int getTimeout() {
        // -1 means not yet resolved; once any value is stored, including -2 for no match, later
        // calls return it without reading storage or parsing again, and setCachedGroups does not
        // reset it.
        if (this.cachedTimeout == -1) {
            if (TextUtils.isEmpty(this.cachedGroupList)) {
                this.cachedGroupList = this.kvStore.decodeString(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

            if (!TextUtils.isEmpty(this.cachedGroupList)) {
                List<FirstSplashTimeoutBean> beans = null;

                try {
                    // Malformed JSON leaves beans null, which ends the same way as having no
                    // matching group.
                    beans = JSON.parseArray(this.cachedGroupList, FirstSplashTimeoutBean.class);
                } catch (Exception ignored) {
                    ;
                }

                if (beans != null) {
                    int userGroup = ConfigMatcher.currentCheckDigit();

                    for (FirstSplashTimeoutBean bean : beans) {
                        // The first bean whose group equals the current digit wins, and beans with
                        // a null group are skipped. Example: entries for groups 2 and 3, group 3
                        // having a null timeout, and a current digit of 3 give 5.
                        if (bean.userGroup != null && bean.userGroup == userGroup) {
                            this.cachedTimeout = bean.timeout == null ? 5 : bean.timeout;
                            break;
                        }
                    }
                }
            }
        }

        // No stored list, unparsable JSON or no matching group all end here as -2.
        if (this.cachedTimeout == -1) {
            this.cachedTimeout = -2;
        }

        return this.cachedTimeout;
    }

    public void setCachedGroups(String groups) {
        if (!TextUtils.isEmpty(groups)) {
            this.cachedGroupList = groups;
            // Persisting lets getTimeout restore the list from storage after a process restart.
            this.kvStore.encode(StringDecoder.decode(new byte[]{}, new byte[]{}), groups);
        }
    }

    public void setGroupMapping(String mapping) {
        if (!TextUtils.isEmpty(mapping)) {
            this.groupMapping = mapping;
            this.kvStore.encode(StringDecoder.decode(new byte[]{}, new byte[]{}), mapping);
        }
    }

    public String findMatchingValue() {
        if (TextUtils.isEmpty(this.groupMapping)) {
            this.groupMapping = this.kvStore.decodeString(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        if (this.groupMapping != null) {
            String[] entries;
            // String.split treats the decoded separator as a regular expression and drops trailing
            // empty entries.
            int count = (entries = this.groupMapping.split(StringDecoder.decode(new byte[]{}, new byte[]{}))).length;

            for (int i = 0; i < count; ++i) {
                String entry = entries[i];
                String[] parts = entry.split(StringDecoder.decode(new byte[]{}, new byte[]{}));
                // Entries without a second part are skipped, and anything after the second part is
                // ignored.
                if (parts.length > 1) {
                    String key = parts[0];
                    String value = parts[1];
                    // The first entry whose key ConfigMatcher.containsCurrentId accepts supplies
                    // the result, so entry order decides between several matching keys.
                    if (ConfigMatcher.containsCurrentId(key)) {
                        return value;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Goes through getTimeout, so it can trigger the lazy load and caching done there.
     */
    public boolean hasTimeout() {
        return this.getTimeout() != -2;
    }

    public static class InstanceHolder {
        private static final SplashTimeoutConfig INSTANCE = new SplashTimeoutConfig();

        private InstanceHolder() {
        }

        public static SplashTimeoutConfig getInstance() {
            return SplashTimeoutConfig.InstanceHolder.INSTANCE;
        }
    }
}
