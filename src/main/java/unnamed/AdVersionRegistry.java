/*
 * Maps ad type strings to AdVersion constants through a static table filled once at class load,
 * and turns a type into a VersionInfo code and name. getVersionInfo reads these from the AdVersion
 * target values and never returns null. loadAdInfo instead takes them from AdPlatformManager's
 * config for the type and memoizes the result in a static cache. preloadAll runs every registered
 * type through loadAdInfo to fill that cache.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.talratra.guang.adcore.ad.loader.AdVersion;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class AdVersionRegistry {
    /**
     * Its key set is fixed by the static block below; both lookup methods reject types not present
     * here.
     */
    public static final Map<String, AdVersion> adVersionsByKey = new HashMap<>();
    /**
     * Holds only successful loadAdInfo results; null lookups are not stored, so they are retried
     * on the next call.
     */
    public static final Map<String, VersionInfo> cache = new HashMap<>();

    static {
        adVersionsByKey.put(StringDecoder.decode(new byte[]{}, new byte[]{}), AdVersion.CSJ);
        adVersionsByKey.put(StringDecoder.decode(new byte[]{}, new byte[]{}), AdVersion.GDT);
        adVersionsByKey.put(StringDecoder.decode(new byte[]{}, new byte[]{}), AdVersion.KuaiShou);
        adVersionsByKey.put(StringDecoder.decode(new byte[]{}, new byte[]{}), AdVersion.MOBVISTA);
        adVersionsByKey.put(StringDecoder.decode(new byte[]{}, new byte[]{}), AdVersion.BAIDU);
        adVersionsByKey.put(StringDecoder.decode(new byte[]{}, new byte[]{}), AdVersion.Sigmob);
        adVersionsByKey.put(StringDecoder.decode(new byte[]{}, new byte[]{}), AdVersion.Vloveplay);
        adVersionsByKey.put(StringDecoder.decode(new byte[]{}, new byte[]{}), AdVersion.MUSTANG);
        adVersionsByKey.put(StringDecoder.decode(new byte[]{}, new byte[]{}), AdVersion.CSJMediation);
        adVersionsByKey.put(StringDecoder.decode(new byte[]{}, new byte[]{}), AdVersion.TopOn);
        adVersionsByKey.put(StringDecoder.decode(new byte[]{}, new byte[]{}), AdVersion.Bingomobi);
        adVersionsByKey.put(StringDecoder.decode(new byte[]{}, new byte[]{}), AdVersion.OPPO);
        adVersionsByKey.put(StringDecoder.decode(new byte[]{}, new byte[]{}), AdVersion.VIVO);
        adVersionsByKey.put(StringDecoder.decode(new byte[]{}, new byte[]{}), AdVersion.TANX);
        adVersionsByKey.put(StringDecoder.decode(new byte[]{}, new byte[]{}), AdVersion.ZJ);
    }

    public static final String DEFAULT_KEY = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String DEFAULT_NAME = StringDecoder.decode(new byte[]{}, new byte[]{});

    @NonNull
    public static VersionInfo getVersionInfo(String adType) {
        VersionInfo ret = new VersionInfo();
        AdVersion version = adVersionsByKey.get(adType);
        if (version == null) {
            // An unknown type yields an empty VersionInfo with code 0 and a null name.
            return ret;
        }
        ret.code = version.getTargetCode();
        ret.name = version.getTargetName();
        return ret;
    }

    /**
     * Checks the registry before the cache, so cache entries exist only for registered types;
     * returns null for an unregistered type or a missing platform config.
     */
    public static VersionInfo loadAdInfo(String adType) {
        AdVersion version = adVersionsByKey.get(adType);
        if (version == null) {
            return null;
        }
        if (cache.containsKey(adType)) {
            return cache.get(adType);
        }
        RemoteAdInfo info = AdPlatformManager.getConfig(adType);
        if (info == null) {
            return null;
        }
        VersionInfo ret = new VersionInfo();
        // The platform's sourceId becomes the code and its channelName the name.
        ret.code = info.sourceId;
        ret.name = info.channelName;
        cache.put(adType, ret);
        return ret;
    }

    /**
     * Return values are discarded; the loop only fills the cache.
     */
    public static void preloadAll() {
        Set<String> adTypes = adVersionsByKey.keySet();
        for (String adType : adTypes) {
            loadAdInfo(adType);
        }
    }

    public static final class VersionInfo {

        /**
         * Public and mutable; the getters read these same fields.
         */
        public int code;

        public String name;

        public VersionInfo() {
        }

        public int getCode() {
            return this.code;
        }

        public String getName() {
            return this.name;
        }
    }
}
