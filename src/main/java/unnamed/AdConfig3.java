/*
 * Holds the settings of one ad configuration, assembled by the nested Builder: callers chain
 * setter calls, then build() replaces each flagged field whose setter never ran with a fixed
 * default from the static helpers at the end of the class and passes everything to the long
 * positional constructor. Many getters do not hand back their stored value directly but pass it
 * through resolveValue, which lets a non-empty appId or appKey from an entry in
 * AdSourceConfigManager's map replace the local value at call time. toBuilder copies every field
 * back into a fresh Builder through setters that raise the explicit-set flags, so a rebuilt config
 * keeps its values instead of taking defaults again. Builder setters and getters are paired by
 * field rather than by name, so the field each one writes or reads is noted on it.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;

import com.talratra.guang.adcore.ad.loader.config.AdSourceIDConfig;
import com.talratra.guang.base.log.LogConfigE;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 广告配置，通过 {@link Builder} 构建。
 */
public class AdConfig3 {

    // ========== 常量定义 ==========

    public static final int FLAG_NONE = 0;

    public static final int FLAG_ONE = 1;

    public static final int FLAG_TWO = 2;

    public static final int FLAG_TYPE_ONE = 1;

    // ========== 成员变量 ==========

    private int id;

    private boolean enabled;

    private String appName;

    private String appId;

    private String appKey;

    private String appSecret;

    private String adUnitId;

    private String adType;

    private String sdkVersion;

    private String appPackage;

    private String clickUrl;

    private String title;

    private String description;

    private String imageUrl;

    private String iconUrl;

    private int priority;

    private int weight;

    private String timeout;

    private String cacheKey;

    /**
     * Read only by isPolicyPending; null means no readiness callback was supplied through
     * setPolicyBuilder, and that method then reports false.
     */
    private SdkCore.ReadyCallback sourceType;

    private AdStrategy strategy;

    private String placementId;

    private String interstitialId;

    private String bannerId;

    private String rewardId;

    private String splashId;

    private String nativeId;

    private String fallbackId;

    private String showDelay;

    private String expireTime;

    private String reportUrl;

    private boolean reward;

    private String extra;

    private String subtitle;

    private List<String> tags;

    private boolean autoLoad;

    private boolean preload;

    private String category;

    private String keyword;

    private String logo;

    private String landingUrl;

    private String iconName;

    private String videoUrl;

    private String coverUrl;

    private boolean muted;

    private boolean skippable;

    /**
     * Reaches the constructor as false when setLegacyBuilder was never called, because build takes
     * isBannerEnabled as its default.
     */
    @Deprecated
    private boolean legacyFlag;

    private String callbackTag;

    private String clickTrack;

    private String impressionUrl;

    private String trackingId;

    private String deeplink;

    private boolean hasVideo;

    private boolean fullscreen;

    /**
     * Becomes -1 through build when setTimeoutBuilder was never called, so 0 is a real choice here
     * and not the unset marker.
     */
    private int rotation;

    private boolean portrait;

    private boolean landscape;

    private String orientationLock;

    private boolean maxRetry;

    /**
     * Filled by Builder.setTemplateClass, while templateClass below is filled by
     * setTemplateBuilder; keep the two apart when editing either setter.
     */
    private Class<? extends ComponentEventListener> adClass;

    private Class<? extends AdTemplate> templateClass;

    private AdListener listener;

    private AdCallback callback;

    private Class<? extends Activity> activityClass;

    private PrefetchCallbacks policy;

    private String secondaryTitle;

    private String secondaryId;

    private boolean enabledFlag;

    /**
     * May be null: build's default for this array comes from defaultBanner, which returns null.
     */
    private LogConfigE[] logConfigs;

    private boolean loadStatus;

    private int delay;

    private List<String> sdkList;

    private int limit;

    private AdUrlBuilder bidder;

    private boolean testMode;

    private boolean hidden;

    private boolean debugEnabled;

    /**
     * Backing map for getMapping and getMappingMap; build puts a new empty HashMap here when
     * setMappingBuilder was never called, but an explicit null passes straight through.
     */
    private Map<String, List<String>> mapping;

    /**
     * This field and the ones down to initCallback are not constructor parameters; only
     * Builder.build assigns them after construction, so an instance made by calling the
     * constructor directly keeps them null or false.
     */
    private String secretKey;

    private String productId;

    private boolean pollEnabled;

    private String projectId;

    private String channelKey;

    private String extraConfig;

    private boolean whitelisted;

    private String brandName;

    private boolean remoteLogEnabled;

    private boolean disabled;

    private boolean locationEnabled;

    private String appVersion;

    private String supportGroupPackages;

    private String wxAppId;

    private InitCallback initCallback;

    // ========== 构造函数 ==========

    public AdConfig3(int id, boolean enabled, String appName, String appId, String appKey, String appSecret, String adUnitId, String adType, String sdkVersion, String appPackage, String clickUrl, String title, String description, String imageUrl, String iconUrl, int priority, int weight, String timeout, String cacheKey, SdkCore.ReadyCallback sourceType, AdStrategy strategy, String placementId, String interstitialId, String bannerId, String rewardId, String splashId, String nativeId, String fallbackId, String showDelay, String expireTime, String reportUrl, boolean reward, String extra, String subtitle, List<String> tags, boolean autoLoad, boolean preload, String category, String keyword, String logo, String landingUrl, String iconName, String videoUrl, String coverUrl, boolean muted, boolean skippable, boolean legacyFlag, String callbackTag, String clickTrack, String impressionUrl, String trackingId, String deeplink, boolean hasVideo, boolean fullscreen, int rotation, boolean portrait, boolean landscape, String orientationLock, boolean maxRetry, Class<? extends ComponentEventListener> adClass, Class<? extends AdTemplate> templateClass, AdListener listener, AdCallback callback, Class<? extends Activity> activityClass, PrefetchCallbacks policy, String secondaryTitle, String secondaryId, boolean enabledFlag, LogConfigE[] logConfigs, boolean loadStatus, int delay, List<String> sdkList, int limit, AdUrlBuilder bidder, boolean testMode, boolean hidden, boolean debugEnabled, Map<String, List<String>> mapping) {
        // Stores every argument by reference with no checks, so lists, the map and the array stay
        // shared with whatever the caller still holds.
        this.id = id;
        this.enabled = enabled;
        this.appName = appName;
        this.appId = appId;
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.adUnitId = adUnitId;
        this.adType = adType;
        this.sdkVersion = sdkVersion;
        this.appPackage = appPackage;
        this.clickUrl = clickUrl;
        this.title = title;
        this.description = description;
        this.imageUrl = imageUrl;
        this.iconUrl = iconUrl;
        this.priority = priority;
        this.weight = weight;
        this.timeout = timeout;
        this.cacheKey = cacheKey;
        this.sourceType = sourceType;
        this.strategy = strategy;
        this.placementId = placementId;
        this.interstitialId = interstitialId;
        this.bannerId = bannerId;
        this.rewardId = rewardId;
        this.splashId = splashId;
        this.nativeId = nativeId;
        this.fallbackId = fallbackId;
        this.showDelay = showDelay;
        this.expireTime = expireTime;
        this.reportUrl = reportUrl;
        this.reward = reward;
        this.extra = extra;
        this.subtitle = subtitle;
        this.tags = tags;
        this.autoLoad = autoLoad;
        this.preload = preload;
        this.category = category;
        this.keyword = keyword;
        this.logo = logo;
        this.landingUrl = landingUrl;
        this.iconName = iconName;
        this.videoUrl = videoUrl;
        this.coverUrl = coverUrl;
        this.muted = muted;
        this.skippable = skippable;
        this.legacyFlag = legacyFlag;
        this.callbackTag = callbackTag;
        this.clickTrack = clickTrack;
        this.impressionUrl = impressionUrl;
        this.trackingId = trackingId;
        this.deeplink = deeplink;
        this.hasVideo = hasVideo;
        this.fullscreen = fullscreen;
        this.rotation = rotation;
        this.portrait = portrait;
        this.landscape = landscape;
        this.orientationLock = orientationLock;
        this.maxRetry = maxRetry;
        this.adClass = adClass;
        this.templateClass = templateClass;
        this.listener = listener;
        this.callback = callback;
        this.activityClass = activityClass;
        this.policy = policy;
        this.secondaryTitle = secondaryTitle;
        this.secondaryId = secondaryId;
        this.enabledFlag = enabledFlag;
        this.logConfigs = logConfigs;
        this.loadStatus = loadStatus;
        this.delay = delay;
        this.sdkList = sdkList;
        this.limit = limit;
        this.bidder = bidder;
        this.testMode = testMode;
        this.hidden = hidden;
        this.debugEnabled = debugEnabled;
        this.mapping = mapping;
    }

    // ========== getter / setter ==========

    public int getId() {
        // Value from setFlagBuilder, or 1 from defaultAdUnitVersion when that setter never ran
        // before build.
        return id;
    }

    /**
     * Value from Builder.setExpireFlag; it has no default, so an untouched builder yields false.
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Returns appName, the field written by setAppNameBuilder.
     */
    public String getTitle() {
        return appName;
    }

    /**
     * Returns sdkVersion, written by setSdkVersion, with no ad-source override.
     */
    public String getAppId() {
        return sdkVersion;
    }

    /**
     * Resolves adUnitId (from setAppIdBuilder2) at position 0, so a matching ad-source entry with
     * a non-empty appId wins over the stored value.
     */
    public String getAppIdAlt() {
        return resolveValue(adUnitId, StringDecoder.decode(new byte[]{}, new byte[]{}), 0);
    }

    /** a network's app id that has no local default: only the server's ad-source config gives it */
    public String getIdAlt() {
        // With a null default, the result is null unless the ad-source map has a matching entry
        // whose appId is non-empty.
        return resolveValue(null, "", 0);
    }

    /**
     * Resolves videoUrl (from setVideoUrlBuilder) at position 0; an override, when present, is the
     * entry's appId.
     */
    public String getAppKey() {
        return resolveValue(videoUrl, StringDecoder.decode(new byte[]{}, new byte[]{}), 0);
    }

    /**
     * Resolves appSecret (from setAdUnitBuilder) at position 0, so the override comes from the
     * entry's appId field, not its appSecret.
     */
    public String getAppSecret() {
        return resolveValue(appSecret, StringDecoder.decode(new byte[]{}, new byte[]{}), 0);
    }

    /**
     * Resolves appId (from setNativeIdBuilder) at position 0 against the ad-source map.
     */
    public String getAdUnitId() {
        return resolveValue(appId, StringDecoder.decode(new byte[]{}, new byte[]{}), 0);
    }

    /**
     * Returns orientationLock, the field written by Builder.setAdClass.
     */
    public String getAdType() {
        return orientationLock;
    }

    /**
     * Resolves reportUrl (from setReportUrl) at position 1, so a matching entry's non-empty appKey
     * replaces it; for example an entry with appKey "k1" makes this return "k1".
     */
    public String getAppName() {
        return resolveValue(reportUrl, StringDecoder.decode(new byte[]{}, new byte[]{}), 1);
    }

    /**
     * Returns appPackage, written by setAppKeyBuilder.
     */
    public String getAppPackage() {
        return appPackage;
    }

    /**
     * Returns clickUrl, written by Builder.setLogoUrlBuilder or later by setClickUrl on this
     * instance.
     */
    public String getClickUrl() {
        return clickUrl;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * Returns weight, written by setBuilderPriority; getPriority returns the separate priority
     * field.
     */
    public int getPriorityAlt() {
        return weight;
    }

    /**
     * Returns timeout, written by setIconUrlBuilder.
     */
    public String getTimeout() {
        return timeout;
    }

    /**
     * Returns cacheKey, written by setPlacementBuilder.
     */
    public String getCacheKey() {
        return cacheKey;
    }

    public SdkCore.ReadyCallback getSourceType() {
        return sourceType;
    }

    /**
     * Returns templateClass from setTemplateBuilder; getAdClass returns the other class field.
     */
    public Class<? extends AdTemplate> getTemplate() {
        return templateClass;
    }

    public AdStrategy getStrategy() {
        return strategy;
    }

    /**
     * Resolves bannerId (from setLandingBuilder) at position 0.
     */
    public String getPlacementId() {
        return resolveValue(bannerId, StringDecoder.decode(new byte[]{}, new byte[]{}), 0);
    }

    /**
     * Resolves showDelay (from setShowDelayString) at position 1, so an override is the entry's
     * appKey.
     */
    public String getInterstitialId() {
        return resolveValue(showDelay, StringDecoder.decode(new byte[]{}, new byte[]{}), 1);
    }

    /**
     * Resolves interstitialId (from setInterstitialId) at position 1.
     */
    public String getBannerId() {
        return resolveValue(interstitialId, StringDecoder.decode(new byte[]{}, new byte[]{}), 1);
    }

    /**
     * Resolves rewardId (from setPlacement) at position 0.
     */
    public String getRewardId() {
        return resolveValue(rewardId, StringDecoder.decode(new byte[]{}, new byte[]{}), 0);
    }

    /**
     * Returns the stored secondaryId written by setTrackingBuilder, with no override step.
     */
    public String getSplashId() {
        return secondaryId;
    }

    /**
     * Returns nativeId, written by setExtraBuilder.
     */
    public String getNativeId() {
        return nativeId;
    }

    /**
     * Resolves fallbackId at position 0.
     */
    public String getFallbackId() {
        return resolveValue(fallbackId, StringDecoder.decode(new byte[]{}, new byte[]{}), 0);
    }

    /**
     * Resolves expireTime (from setCoverUrlBuilder) at position 0.
     */
    public String getExpireTime() {
        return resolveValue(expireTime, StringDecoder.decode(new byte[]{}, new byte[]{}), 0);
    }

    /**
     * Defaults to true through isNativeEnabled when setShowDelayBuilder was never called.
     */
    public boolean isReward() {
        return reward;
    }

    /**
     * Value from setAutoLoadBuilder; no default applies, so an untouched builder gives false.
     */
    public boolean isAutoLoadFlag() {
        return autoLoad;
    }

    /**
     * Value from setSkippableBuilder, or false from isSplashEnabled when unset.
     */
    public boolean isSkippable() {
        return skippable;
    }

    /**
     * Returns the list reference held since build; this class makes no copy, so changes by either
     * side are visible to the other.
     */
    public List<String> getTags() {
        return tags;
    }

    /**
     * Value from setHasVideo.
     */
    public boolean isHasVideo() {
        return hasVideo;
    }

    /**
     * Value from setFlagBuilder2.
     */
    public boolean isMuted() {
        return muted;
    }

    /**
     * Returns adType, written by setAppKeyBuilder2.
     */
    public String getVideoUrl() {
        return adType;
    }

    /**
     * Resolves landingUrl (from setSecondaryBuilder) at position 0.
     */
    public String getLandingUrl() {
        return resolveValue(landingUrl, StringDecoder.decode(new byte[]{}, new byte[]{}), 0);
    }

    /**
     * Resolves placementId (from setCategoryBuilder) at position 0.
     */
    public String getImageUrl() {
        return resolveValue(placementId, StringDecoder.decode(new byte[]{}, new byte[]{}), 0);
    }

    /**
     * Resolves trackingId (from setSecondaryTitleBuilder) at position 0.
     */
    public String getExtraTrackId() {
        return resolveValue(trackingId, StringDecoder.decode(new byte[]{}, new byte[]{}), 0);
    }

    /**
     * Value from setPreloadNext.
     */
    public boolean isPreload() {
        return preload;
    }

    /**
     * Uses callbackTag from setDeeplinkBuilder, falling back to a decoded constant when it is null
     * or empty; unlike the resolveValue getters, no ad-source entry can change the result.
     */
    public String getClickTrackUrl() {
        return TextUtils.isEmpty(callbackTag) ? StringDecoder.decode(new byte[]{}, new byte[]{}) : callbackTag;
    }

    /**
     * Returns maxRetry, written by setSecondaryFlag and false by default.
     */
    public boolean isCallbackEnabled() {
        return maxRetry;
    }

    /**
     * One of the few fields that stay writable after build; the change is visible to every later
     * getClickUrl call on this instance.
     */
    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public AdListener getListener() {
        return listener;
    }

    /**
     * Replaces the listener on the built object; the builder that produced it is not affected.
     */
    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public AdCallback getCallback() {
        return callback;
    }

    public void setCallback(AdCallback callback) {
        this.callback = callback;
    }

    /**
     * Returns title, which Builder.setSdkVersionBuilder writes before build and setAutoReportId
     * can overwrite later.
     */
    public String getIconUrl() {
        return title;
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    /**
     * Value from setTimeoutBuilder, or -1 from defaultReward2 when unset.
     */
    public int getRotation() {
        return rotation;
    }

    /**
     * Value from setPortrait, or false from isVideoEnabled when unset.
     */
    public boolean isPortrait() {
        return portrait;
    }

    /**
     * Value from setNativeFlag, or false from isRewardEnabled when unset.
     */
    public boolean isLandscape() {
        return landscape;
    }

    /**
     * Returns policy, written by setBidderBuilder.
     */
    public PrefetchCallbacks getSkipable() {
        return policy;
    }

    /**
     * Returns keyword, written by setLandingUrlBuilder; getSecondaryTitleValue below returns the
     * secondaryTitle field instead.
     */
    public String getSecondaryTitle() {
        return keyword;
    }

    /**
     * Returns secondaryTitle, written by setTitleBuilder.
     */
    public String getSecondaryTitleValue() {
        return secondaryTitle;
    }

    /**
     * Overwrites title, the field that getIconUrl returns.
     */
    public void setAutoReportId(String title) {
        this.title = title;
    }

    /**
     * Does not read this instance at all: it returns SdkCore.getAppKey(), while the stored
     * secondaryId is read through getSplashId.
     */
    public String getSecondaryId() {
        return SdkCore.getAppKey();
    }

    /**
     * Returns enabledFlag from setLoadFlag, or false from isAutoLoad when unset.
     */
    public boolean isAutoClickFlag() {
        return enabledFlag;
    }

    /**
     * Looks up the list stored under s; returns null for a missing key, and throws
     * NullPointerException when mapping itself was set to null through setMappingBuilder.
     */
    public List<String> getMapping(String s) {
        return mapping.get(s);
    }

    /**
     * Value from setRotationBuilder, or 0 from defaultPriority when unset.
     */
    public int getLimit() {
        return limit;
    }

    /**
     * Value from setMaxRetryBuilder, or 0 from defaultStrategy when unset.
     */
    public int getDelay() {
        return delay;
    }

    /**
     * Returns sdkList, written by setCallbackTags.
     */
    public List<String> getSdkList() {
        return sdkList;
    }

    /**
     * Null unless setLogConfigs supplied an array, because the default is null.
     */
    public LogConfigE[] getLogConfigs() {
        return logConfigs;
    }

    /**
     * Returns loadStatus, written by setMutedBuilder.
     */
    public boolean isLoadStatus() {
        return loadStatus;
    }

    public AdUrlBuilder getBidder() {
        return bidder;
    }

    /**
     * Resolves deeplink (from setDeeplink) at position 1.
     */
    public String getSkipTrackUrl() {
        return resolveValue(deeplink, StringDecoder.decode(new byte[]{}, new byte[]{}), 1);
    }

    /**
     * Returns clickTrack, written by setClickUrlBuilder.
     */
    public String getClickTrack() {
        return clickTrack;
    }

    /**
     * Resolves appKey (from setAppIdBuilder3) at position 0, so an override is the entry's appId.
     */
    public String getImpressionUrl() {
        return resolveValue(appKey, StringDecoder.decode(new byte[]{}, new byte[]{}), 0);
    }

    /**
     * Returns impressionUrl, written by setImageUrlBuilder.
     */
    public String getDeeplink() {
        return impressionUrl;
    }

    /**
     * Same map object that getMapping reads, handed out by reference.
     */
    public Map<String, List<String>> getMappingMap() {
        return mapping;
    }

    /**
     * Resolves logo at position 0.
     */
    public String getLogo() {
        return resolveValue(logo, StringDecoder.decode(new byte[]{}, new byte[]{}), 0);
    }

    /**
     * Resolves coverUrl (from setCoverBuilder) at position 0.
     */
    public String getSubtitle() {
        return resolveValue(coverUrl, StringDecoder.decode(new byte[]{}, new byte[]{}), 0);
    }

    /**
     * Returns subtitle, which is the decoded default from defaultIconUrl unless setSubtitleBuilder
     * ran.
     */
    public String getCoverUrl() {
        return subtitle;
    }

    /**
     * Returns extra, which is the decoded default from defaultTitle unless setExtra ran.
     */
    public String getExtra() {
        return extra;
    }

    /**
     * Returns iconUrl, written by setAppIdBuilder.
     */
    public String getIconNameAlt() {
        return iconUrl;
    }

    /**
     * Returns imageUrl, written by setIconNameBuilder.
     */
    public String getCategory() {
        return imageUrl;
    }

    /**
     * Returns description, written by setAppPackageBuilder.
     */
    public String getKeyword() {
        return description;
    }

    /**
     * Resolves splashId at position 1.
     */
    public String getPlacementCode() {
        return resolveValue(splashId, StringDecoder.decode(new byte[]{}, new byte[]{}), 1);
    }

    /**
     * Returns the category string written by setCategoryBuilder2, not a boolean flag.
     */
    public String getEnabledFlag() {
        return category;
    }

    /**
     * Overrides hidden after build; isHidden reads the new value right away.
     */
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    @Deprecated
    public boolean isLegacyFlag() {
        return legacyFlag;
    }

    /**
     * Returns iconName, written by setIconName.
     */
    public String getBidderAlt() {
        return iconName;
    }

    /**
     * True by default: build takes isAutoClick, which returns true, when setTestMode was never
     * called.
     */
    public boolean isTestMode() {
        return testMode;
    }

    public Class<? extends Activity> getActivityClass() {
        return activityClass;
    }

    public Class<? extends ComponentEventListener> getAdClass() {
        return adClass;
    }

    /**
     * Fixed true; build uses it as the testMode default.
     */
    public static boolean isAutoClick() {
        return isDefaultAppSecret();
    }

    /**
     * Fixed false; build uses it as the enabledFlag default.
     */
    public static boolean isAutoLoad() {
        return isDefaultClickUrl();
    }
    /**
     * Returns debugEnabled, written by setFullscreenBuilder, false by default.
     */
    public boolean isDebugEnabled() {
        return debugEnabled;
    }
    /**
     * Returns hidden from setPreload or a later setHidden, false by default.
     */
    public boolean isHidden() {
        return hidden;
    }

    /**
     * Returns secretKey, written by setAppSecretBuilder and copied in by build after construction.
     */
    public String getSecretKey() {
        return secretKey;
    }

    public String getProductId() {
        return productId;
    }

    public boolean isPollEnabled() {
        return pollEnabled;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getChannelKey() {
        return channelKey;
    }

    public String getExtraConfig() {
        return extraConfig;
    }

    public boolean isWhitelisted() {
        return whitelisted;
    }

    public String getBrandName() {
        return brandName;
    }

    public boolean isRemoteLogEnabled() {
        return remoteLogEnabled;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public boolean isLocationEnabled() {
        return locationEnabled;
    }

    public String getAppVersion() {
        return appVersion;
    }

    /**
     * Empty rather than null when never set, because the builder field starts as an empty string.
     */
    public String getSupportGroupPackages() {
        return supportGroupPackages;
    }

    public String getWxAppId() {
        return wxAppId;
    }

    public InitCallback getInitCallback() {
        return initCallback;
    }

    /** 宿主的隐私策略回调要求直接弹出隐私框 */
    public boolean isPolicyPending() {
        // Asks sourceType on every call rather than caching, and is false whenever no callback was
        // supplied.
        return sourceType != null && sourceType.isReady();
    }
    /**
     * Fixed false; build uses it as the hidden default.
     */
    public static boolean isLoadAllowed() {
        return isAutoFlag();
    }
    /**
     * Fixed false; build uses it as the debugEnabled default.
     */
    public static boolean isAutoReport() {
        return isFlagNone();
    }


    /**
     * Setters return this for chaining; fields not covered by an explicit-set flag go into build
     * unchanged, so a skipped setter gives null, 0 or false there.
     */
    public static class Builder {

        // ========== 成员变量 ==========
        private int flagBits;

        /**
         * Plain fields such as this one have no default in build: whatever the builder holds,
         * including the type's zero value, reaches the config.
         */
        private boolean enabled;

        private String appName;

        private String appId;

        private String appKey;

        private String appSecret;

        private String adUnitId;

        private String adType;

        private String sdkVersion;

        private String appPackage;

        private String clickUrl;

        private String title;

        private String description;

        private String imageUrl;

        private String iconUrl;

        private int priority;

        private int weight;

        private String timeout;

        private String cacheKey;

        private SdkCore.ReadyCallback sourceType;

        private AdStrategy strategy;

        private String placementId;

        private String interstitialId;

        private String bannerId;

        private String rewardId;

        private String splashId;

        private String nativeId;

        private String fallbackId;

        private String showDelay;

        private String expireTime;

        private String reportUrl;

        private boolean reward;

        private String extra;

        private String subtitle;

        private List<String> tags;

        private boolean autoLoad;

        private boolean preload;

        private String category;

        private String keyword;

        private String logo;

        private String landingUrl;

        private String iconName;

        private String videoUrl;

        private String coverUrl;

        private boolean muted;

        private boolean skippable;

        private boolean legacyFlag;

        private String callbackTag;

        private String clickTrack;

        private String impressionUrl;

        private String trackingId;

        private String deeplink;

        private boolean hasVideo;

        private boolean fullscreen;

        private int rotation;

        private boolean portrait;

        private boolean landscape;

        private String orientationLock;

        private boolean maxRetry;

        private Class<? extends ComponentEventListener> adClass;

        private Class<? extends AdTemplate> templateClass;

        private AdListener listener;

        private AdCallback callback;

        private Class<? extends Activity> activityClass;

        private PrefetchCallbacks policy;

        private String secondaryTitle;

        private String secondaryId;

        private boolean enabledFlag;

        private LogConfigE[] logConfigs;

        private boolean loadStatus;

        private int delay;

        private List<String> sdkList;

        private int limit;

        private AdUrlBuilder bidder;

        private boolean testMode;

        private boolean hidden;

        private boolean debugEnabled;

        private Map<String, List<String>> mapping;

        private String secretKey;

        private String productId;

        private boolean pollEnabled;

        private String projectId;

        private String channelKey;

        private String extraConfig;

        private boolean whitelisted;

        private String brandName;

        private boolean remoteLogEnabled;

        private boolean disabled;

        private boolean locationEnabled;

        private String appVersion;

        /**
         * Starts as an empty string, so build hands over a non-null value unless
         * setSupportGroupPackages is given null.
         */
        private String supportGroupPackages = "";

        private String wxAppId;

        private InitCallback initCallback;

        // ========== 标记字段（是否显式设置过） ==========
        private boolean portraitSet;

        /**
         * Each ...Set flag is raised only by its setter and read by build to choose between the
         * builder's value and the outer class's default, so an explicit false or 0 is kept even
         * when it equals the type's zero value.
         */
        private boolean landscapeSet;

        private boolean skippableSet;

        private boolean legacySet;

        private boolean enabledFlagSet;

        private boolean testModeSet;

        private boolean hiddenSet;

        private boolean debugSet;

        private boolean mappingSet;

        private boolean fullscreenSet;

        private boolean rewardSet;

        private boolean maxRetrySet;
        /**
         * Raised by setFlagBuilder; without it build uses 1 for the id.
         */
        private boolean flagBitsSet;
        private boolean subtitleSet;
        private boolean extraSet;
        private boolean rotationSet;
        private boolean limitSet;
        private boolean delaySet;
        private boolean logConfigsSet;

        // ========== Builder 方法 ==========

        public Builder setShowDelayString(String showDelay) {
            // Writes showDelay, which getInterstitialId resolves at position 1.
            this.showDelay = showDelay;
            return this;
        }

        public Builder setBidder(AdUrlBuilder bidder) {
            this.bidder = bidder;
            return this;
        }

        public Builder setDeeplink(String deeplink) {
            this.deeplink = deeplink;
            return this;
        }

        public Builder setTags(List<String> tags) {
            this.tags = tags;
            return this;
        }

        public Builder setIconName(String iconName) {
            this.iconName = iconName;
            return this;
        }

        /**
         * Raising extraSet means an explicit null survives build instead of being swapped for the
         * decoded default.
         */
        public Builder setExtra(String extra) {
            this.extra = extra;
            this.extraSet = true;
            return this;
        }

        /**
         * Writes weight, read by getPriorityAlt.
         */
        public Builder setBuilderPriority(int weight) {
            this.weight = weight;
            return this;
        }

        /**
         * Needed to turn test mode off: without this call build uses true.
         */
        public Builder setTestMode(boolean testMode) {
            this.testMode = testMode;
            this.testModeSet = true;
            return this;
        }

        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder setSplashId(String splashId) {
            this.splashId = splashId;
            return this;
        }

        /**
         * Raising logConfigsSet keeps the given array, even null, instead of the null default.
         */
        public Builder setLogConfigs(LogConfigE[] logConfigs) {
            this.logConfigs = logConfigs;
            this.logConfigsSet = true;
            return this;
        }

        /**
         * Writes landscape and raises landscapeSet.
         */
        public Builder setNativeFlag(boolean landscape) {
            this.landscape = landscape;
            this.landscapeSet = true;
            return this;
        }

        public Builder setPortrait(boolean portrait) {
            this.portrait = portrait;
            this.portraitSet = true;
            return this;
        }

        /**
         * Writes interstitialId, which getBannerId resolves at position 1.
         */
        public Builder setInterstitialId(String interstitialId) {
            this.interstitialId = interstitialId;
            return this;
        }

        public Builder setReportUrl(String reportUrl) {
            this.reportUrl = reportUrl;
            return this;
        }

        public Builder setHasVideo(boolean hasVideo) {
            this.hasVideo = hasVideo;
            return this;
        }

        public Builder setFallbackId(String fallbackId) {
            this.fallbackId = fallbackId;
            return this;
        }

        /**
         * Writes orientationLock, read by getAdType.
         */
        public Builder setAdClass(String orientationLock) {
            this.orientationLock = orientationLock;
            return this;
        }

        /**
         * Writes iconUrl, read by getIconNameAlt.
         */
        public Builder setAppIdBuilder(String iconUrl) {
            this.iconUrl = iconUrl;
            return this;
        }

        /** 未显式设置的字段使用外部类提供的默认值 */
        public AdConfig3 build() {
            // With nothing set, the lines below give id 1, reward true, rotation -1, testMode
            // true, a fresh empty mapping, null logConfigs, 0 for delay and limit, and false for
            // the other flagged booleans.
            int resolvedId = !flagBitsSet ? AdConfig3.defaultAdUnitVersion() : flagBits;
            boolean resolvedReward = !rewardSet ? AdConfig3.isNativeEnabled() : reward;
            String resolvedExtra = !extraSet ? AdConfig3.defaultTitle() : extra;
            String resolvedSubtitle = !subtitleSet ? AdConfig3.defaultIconUrl() : subtitle;
            boolean resolvedSkippable = !skippableSet ? AdConfig3.isSplashEnabled() : skippable;
            boolean resolvedLegacy = !legacySet ? AdConfig3.isBannerEnabled() : legacyFlag;
            boolean resolvedFullscreen = !fullscreenSet ? AdConfig3.isFullscreenDefault() : fullscreen;
            // -1 comes from defaultReward2 when setTimeoutBuilder was never called.
            int resolvedRotation = !rotationSet ? AdConfig3.defaultReward2() : rotation;
            boolean resolvedPortrait = !portraitSet ? AdConfig3.isVideoEnabled() : portrait;
            boolean resolvedLandscape = !landscapeSet ? AdConfig3.isRewardEnabled() : landscape;
            boolean resolvedMaxRetry = !maxRetrySet ? AdConfig3.isInterstitialEnabled() : maxRetry;
            // isAutoLoad is false, so the enabledFlag default is false.
            boolean resolvedEnabledFlag = !enabledFlagSet ? AdConfig3.isAutoLoad() : enabledFlag;
            LogConfigE[] resolvedLogConfigs = !logConfigsSet ? AdConfig3.defaultLogConfigs() : logConfigs;
            int resolvedDelay = !delaySet ? AdConfig3.defaultStrategy() : delay;
            int resolvedLimit = !limitSet ? AdConfig3.defaultPriority() : limit;
            // isAutoClick is true, so a builder that never called setTestMode produces a config in
            // test mode.
            boolean resolvedTestMode = !testModeSet ? AdConfig3.isAutoClick() : testMode;
            boolean resolvedHidden = !hiddenSet ? AdConfig3.isLoadAllowed() : hidden;
            boolean resolvedDebug = !debugSet ? AdConfig3.isAutoReport() : debugEnabled;
            // defaultMapping makes a new HashMap on each build, so configs built without a mapping
            // never share one.
            Map<String, List<String>> resolvedMapping = !mappingSet ? AdConfig3.defaultMapping() : mapping;
            // Arguments are positional and must follow the constructor's order; many neighbours
            // share a type, so swapping two would still compile and move a value into the wrong
            // field.
            AdConfig3 config = new AdConfig3(resolvedId, enabled, appName, appId, appKey, appSecret, adUnitId, adType, sdkVersion,
                    appPackage, clickUrl, title, description, imageUrl, iconUrl, priority, weight, timeout, cacheKey,
                    sourceType, strategy, placementId, interstitialId, bannerId, rewardId, splashId, nativeId,
                    fallbackId, showDelay, expireTime, reportUrl, resolvedReward, resolvedExtra, resolvedSubtitle,
                    tags, autoLoad, preload, category, keyword, logo, landingUrl, iconName, videoUrl, coverUrl, muted,
                    resolvedSkippable, resolvedLegacy, callbackTag, clickTrack, impressionUrl, trackingId, deeplink,
                    hasVideo, resolvedFullscreen, resolvedRotation, resolvedPortrait, resolvedLandscape,
                    orientationLock, resolvedMaxRetry, adClass, templateClass, listener, callback, activityClass,
                    policy, secondaryTitle, secondaryId, resolvedEnabledFlag, resolvedLogConfigs, loadStatus,
                    resolvedDelay, sdkList, resolvedLimit, bidder, resolvedTestMode, resolvedHidden, resolvedDebug,
                    resolvedMapping);
            // These fields are not constructor parameters, so build writes them straight into the
            // new object; a new field of this kind must be added here and in toBuilder.
            config.secretKey = secretKey;
            config.productId = productId;
            config.pollEnabled = pollEnabled;
            config.projectId = projectId;
            config.channelKey = channelKey;
            config.extraConfig = extraConfig;
            config.whitelisted = whitelisted;
            config.brandName = brandName;
            config.remoteLogEnabled = remoteLogEnabled;
            config.disabled = disabled;
            config.locationEnabled = locationEnabled;
            config.appVersion = appVersion;
            config.supportGroupPackages = supportGroupPackages;
            config.wxAppId = wxAppId;
            config.initCallback = initCallback;
            return config;
        }

        /**
         * Writes secretKey, read by getSecretKey.
         */
        public Builder setAppSecretBuilder(String secretKey) {
            this.secretKey = secretKey;
            return this;
        }

        public Builder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        public Builder setPollEnabled(boolean pollEnabled) {
            this.pollEnabled = pollEnabled;
            return this;
        }

        public Builder setProjectId(String projectId) {
            this.projectId = projectId;
            return this;
        }

        public Builder setChannelKey(String channelKey) {
            this.channelKey = channelKey;
            return this;
        }

        public Builder setExtraConfig(String extraConfig) {
            this.extraConfig = extraConfig;
            return this;
        }

        public Builder setWhitelisted(boolean whitelisted) {
            this.whitelisted = whitelisted;
            return this;
        }

        public Builder setBrandName(String brandName) {
            this.brandName = brandName;
            return this;
        }

        public Builder setRemoteLogEnabled(boolean remoteLogEnabled) {
            this.remoteLogEnabled = remoteLogEnabled;
            return this;
        }

        public Builder setDisabled(boolean disabled) {
            this.disabled = disabled;
            return this;
        }

        public Builder setLocationEnabled(boolean locationEnabled) {
            this.locationEnabled = locationEnabled;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public Builder setSupportGroupPackages(String supportGroupPackages) {
            this.supportGroupPackages = supportGroupPackages;
            return this;
        }

        public Builder setWxAppId(String wxAppId) {
            this.wxAppId = wxAppId;
            return this;
        }

        public Builder setInitCallback(InitCallback initCallback) {
            this.initCallback = initCallback;
            return this;
        }

        public Builder setStrategy(AdStrategy strategy) {
            this.strategy = strategy;
            return this;
        }

        /**
         * Writes preload, read by isPreload.
         */
        public Builder setPreloadNext(boolean preload) {
            this.preload = preload;
            return this;
        }

        /**
         * Writes adClass, read by getAdClass, not templateClass.
         */
        public Builder setTemplateClass(Class<? extends ComponentEventListener> adClass) {
            this.adClass = adClass;
            return this;
        }

        /**
         * Writes appPackage, read by getAppPackage.
         */
        public Builder setAppKeyBuilder(String appPackage) {
            this.appPackage = appPackage;
            return this;
        }

        /**
         * Writes placementId, which getImageUrl resolves at position 0.
         */
        public Builder setCategoryBuilder(String placementId) {
            this.placementId = placementId;
            return this;
        }

        /**
         * Raising enabledFlagSet keeps the value instead of the false default from isAutoLoad.
         */
        public Builder setLoadFlag(boolean enabledFlag) {
            this.enabledFlag = enabledFlag;
            this.enabledFlagSet = true;
            return this;
        }

        /**
         * Writes appId, which getAdUnitId resolves at position 0.
         */
        public Builder setNativeIdBuilder(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setActivityClass(Class<? extends Activity> activityClass) {
            this.activityClass = activityClass;
            return this;
        }

        /**
         * Writes rewardId, which getRewardId resolves at position 0.
         */
        public Builder setPlacement(String rewardId) {
            this.rewardId = rewardId;
            return this;
        }

        /**
         * Writes hidden and raises hiddenSet; it does not touch the preload field.
         */
        public Builder setPreload(boolean hidden) {
            this.hidden = hidden;
            this.hiddenSet = true;
            return this;
        }

        public Builder setListenerBuilder(AdListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Writes landingUrl, which getLandingUrl resolves at position 0.
         */
        public Builder setSecondaryBuilder(String landingUrl) {
            this.landingUrl = landingUrl;
            return this;
        }

        public Builder setAutoLoadBuilder(boolean autoLoad) {
            this.autoLoad = autoLoad;
            return this;
        }

        /**
         * Writes callbackTag, the value getClickTrackUrl returns when non-empty.
         */
        public Builder setDeeplinkBuilder(String callbackTag) {
            this.callbackTag = callbackTag;
            return this;
        }

        /**
         * Writes appSecret, which getAppSecret resolves at position 0.
         */
        public Builder setAdUnitBuilder(String appSecret) {
            this.appSecret = appSecret;
            return this;
        }

        /**
         * Writes adUnitId, which getAppIdAlt resolves at position 0.
         */
        public Builder setAppIdBuilder2(String adUnitId) {
            this.adUnitId = adUnitId;
            return this;
        }

        public Builder setCallbackBuilder(AdCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Writes loadStatus, read by isLoadStatus; muted is set by setFlagBuilder2.
         */
        public Builder setMutedBuilder(boolean loadStatus) {
            this.loadStatus = loadStatus;
            return this;
        }

        /**
         * Writes secondaryTitle, read by getSecondaryTitleValue.
         */
        public Builder setTitleBuilder(String secondaryTitle) {
            this.secondaryTitle = secondaryTitle;
            return this;
        }

        /**
         * Writes policy, read by getSkipable.
         */
        public Builder setBidderBuilder(PrefetchCallbacks policy) {
            this.policy = policy;
            return this;
        }

        /**
         * Writes description, read by getKeyword.
         */
        public Builder setAppPackageBuilder(String description) {
            this.description = description;
            return this;
        }

        /**
         * Raising subtitleSet keeps the value, even null, instead of the decoded default.
         */
        public Builder setSubtitleBuilder(String subtitle) {
            this.subtitle = subtitle;
            this.subtitleSet = true;
            return this;
        }

        public Builder setLogoBuilder(String logo) {
            this.logo = logo;
            return this;
        }

        /**
         * Writes adType, read by getVideoUrl.
         */
        public Builder setAppKeyBuilder2(String adType) {
            this.adType = adType;
            return this;
        }

        /**
         * Writes rotation and raises rotationSet, so 0 is kept rather than replaced by -1.
         */
        public Builder setTimeoutBuilder(int rotation) {
            this.rotation = rotation;
            this.rotationSet = true;
            return this;
        }

        public Builder setVideoUrlBuilder(String videoUrl) {
            this.videoUrl = videoUrl;
            return this;
        }

        /**
         * Writes title, read by getIconUrl.
         */
        public Builder setSdkVersionBuilder(String title) {
            this.title = title;
            return this;
        }

        /**
         * Writes clickTrack, read by getClickTrack.
         */
        public Builder setClickUrlBuilder(String clickTrack) {
            this.clickTrack = clickTrack;
            return this;
        }

        /**
         * Writes impressionUrl, read by getDeeplink.
         */
        public Builder setImageUrlBuilder(String impressionUrl) {
            this.impressionUrl = impressionUrl;
            return this;
        }

        /**
         * Writes sdkList, read by getSdkList; tags has its own setter.
         */
        public Builder setCallbackTags(List<String> sdkList) {
            this.sdkList = sdkList;
            return this;
        }

        public Builder setSkippableBuilder(boolean skippable) {
            this.skippable = skippable;
            this.skippableSet = true;
            return this;
        }

        public Builder setSdkVersion(String sdkVersion) {
            this.sdkVersion = sdkVersion;
            return this;
        }

        public Builder setCoverBuilder(String coverUrl) {
            this.coverUrl = coverUrl;
            return this;
        }

        /**
         * Writes debugEnabled and raises debugSet; fullscreen is set by setHasVideoBuilder.
         */
        public Builder setFullscreenBuilder(boolean debugEnabled) {
            this.debugEnabled = debugEnabled;
            this.debugSet = true;
            return this;
        }

        /**
         * Writes timeout, read by getTimeout.
         */
        public Builder setIconUrlBuilder(String timeout) {
            this.timeout = timeout;
            return this;
        }

        /**
         * Writes secondaryId, read by getSplashId.
         */
        public Builder setTrackingBuilder(String secondaryId) {
            this.secondaryId = secondaryId;
            return this;
        }

        /**
         * Writes limit and raises limitSet, so an explicit 0 stays 0.
         */
        public Builder setRotationBuilder(int limit) {
            this.limit = limit;
            this.limitSet = true;
            return this;
        }

        /**
         * Raising mappingSet means a null map is kept, which makes a later getMapping call throw.
         */
        public Builder setMappingBuilder(Map<String, List<String>> mapping) {
            this.mapping = mapping;
            this.mappingSet = true;
            return this;
        }

        /**
         * Writes delay and raises delaySet.
         */
        public Builder setMaxRetryBuilder(int delay) {
            this.delay = delay;
            this.delaySet = true;
            return this;
        }

        @Deprecated
        public Builder setLegacyBuilder(boolean legacyFlag) {
            this.legacyFlag = legacyFlag;
            this.legacySet = true;
            return this;
        }

        /**
         * Writes enabled, read by isEnabled.
         */
        public Builder setExpireFlag(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        /**
         * Writes clickUrl, read by getClickUrl.
         */
        public Builder setLogoUrlBuilder(String clickUrl) {
            this.clickUrl = clickUrl;
            return this;
        }

        public Builder setPlacementBuilder(String cacheKey) {
            this.cacheKey = cacheKey;
            return this;
        }

        /**
         * Writes the value that becomes the config's id; without this call build uses 1.
         */
        public Builder setFlagBuilder(int flagBits) {
            this.flagBits = flagBits;
            this.flagBitsSet = true;
            return this;
        }

        /**
         * Writes appKey, which getImpressionUrl resolves at position 0.
         */
        public Builder setAppIdBuilder3(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setAppNameBuilder(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder setCategoryBuilder2(String category) {
            this.category = category;
            return this;
        }

        /**
         * Writes expireTime, which getExpireTime resolves at position 0.
         */
        public Builder setCoverUrlBuilder(String expireTime) {
            this.expireTime = expireTime;
            return this;
        }

        /**
         * Writes the readiness callback that isPolicyPending queries.
         */
        public Builder setPolicyBuilder(SdkCore.ReadyCallback sourceType) {
            this.sourceType = sourceType;
            return this;
        }

        /**
         * Writes nativeId, read by getNativeId.
         */
        public Builder setExtraBuilder(String nativeId) {
            this.nativeId = nativeId;
            return this;
        }

        /**
         * Writes maxRetry, read by isCallbackEnabled, and raises maxRetrySet.
         */
        public Builder setSecondaryFlag(boolean maxRetry) {
            this.maxRetry = maxRetry;
            this.maxRetrySet = true;
            return this;
        }

        /**
         * Writes trackingId, which getExtraTrackId resolves at position 0.
         */
        public Builder setSecondaryTitleBuilder(String trackingId) {
            this.trackingId = trackingId;
            return this;
        }

        /**
         * Writes bannerId, which getPlacementId resolves at position 0.
         */
        public Builder setLandingBuilder(String bannerId) {
            this.bannerId = bannerId;
            return this;
        }

        /**
         * Writes reward and raises rewardSet; it is needed to get false, since the default is
         * true.
         */
        public Builder setShowDelayBuilder(boolean reward) {
            this.reward = reward;
            this.rewardSet = true;
            return this;
        }

        public Builder setTemplateBuilder(Class<? extends AdTemplate> templateClass) {
            this.templateClass = templateClass;
            return this;
        }

        /**
         * Writes keyword, read by getSecondaryTitle.
         */
        public Builder setLandingUrlBuilder(String keyword) {
            this.keyword = keyword;
            return this;
        }

        /**
         * Writes imageUrl, read by getCategory.
         */
        public Builder setIconNameBuilder(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public Builder setFlagBuilder2(boolean muted) {
            this.muted = muted;
            return this;
        }

        /**
         * Writes fullscreen and raises fullscreenSet.
         */
        public Builder setHasVideoBuilder(boolean fullscreen) {
            this.fullscreen = fullscreen;
            this.fullscreenSet = true;
            return this;
        }

        @Override
        public String toString() {
            // Prints the builder's raw fields, not the values build would resolve, so an unset
            // rotation shows 0 here even though the built config gets -1; the fields set after
            // construction and the ...Set flags are left out, and every separator is decoded anew
            // on each call.
            return StringDecoder.decode(new byte[]{}, new byte[]{}) + flagBits +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + enabled +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + appName +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + appId +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + appKey +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + appSecret +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + adUnitId +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + adType +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + sdkVersion +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + appPackage +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + clickUrl +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + title +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + description +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + imageUrl +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + iconUrl +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + priority +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + weight +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + timeout +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + cacheKey +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + sourceType +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + strategy +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + placementId +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + interstitialId +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + bannerId +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + rewardId +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + splashId +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + nativeId +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + fallbackId +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + showDelay +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + expireTime +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + reportUrl +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + reward +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + extra +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + subtitle +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + tags +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + autoLoad +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + preload +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + category +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + keyword +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + logo +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + landingUrl +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + iconName +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + videoUrl +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + coverUrl +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + muted +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + skippable +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + legacyFlag +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + callbackTag +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + clickTrack +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + impressionUrl +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + trackingId +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + deeplink +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + hasVideo +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + fullscreen +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + rotation +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + portrait +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + landscape +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + orientationLock +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + maxRetry +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + adClass +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + templateClass +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + listener +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + callback +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + activityClass +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + policy +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + secondaryTitle +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + secondaryId +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + enabledFlag +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + Arrays.deepToString(logConfigs) +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + loadStatus +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + delay +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + sdkList +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + limit +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + bidder +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + testMode +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + hidden +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + debugEnabled +
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + mapping +
                    StringDecoder.decode(new byte[]{}, new byte[]{});
        }
    }

    /**
     * Returns an empty builder; every explicit-set flag starts false, so build applies all
     * defaults.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    public Builder toBuilder() {
        // Calls a setter for every field, which raises every explicit-set flag, so build on the
        // result keeps values such as rotation -1 or a null mapping instead of reapplying
        // defaults; lists, arrays and the map are passed by reference and end up shared with this
        // config.
        return new Builder()
                .setFlagBuilder(id)
                .setExpireFlag(enabled)
                .setAppNameBuilder(appName)
                .setNativeIdBuilder(appId)
                .setAppIdBuilder3(appKey)
                .setAdUnitBuilder(appSecret)
                .setAppIdBuilder2(adUnitId)
                .setAppKeyBuilder2(adType)
                .setSdkVersion(sdkVersion)
                .setAppKeyBuilder(appPackage)
                .setLogoUrlBuilder(clickUrl)
                .setSdkVersionBuilder(title)
                .setAppPackageBuilder(description)
                .setIconNameBuilder(imageUrl)
                .setAppIdBuilder(iconUrl)
                .setPriority(priority)
                .setBuilderPriority(weight)
                .setIconUrlBuilder(timeout)
                .setPlacementBuilder(cacheKey)
                .setPolicyBuilder(sourceType)
                .setStrategy(strategy)
                .setCategoryBuilder(placementId)
                .setInterstitialId(interstitialId)
                .setLandingBuilder(bannerId)
                .setPlacement(rewardId)
                .setSplashId(splashId)
                .setExtraBuilder(nativeId)
                .setFallbackId(fallbackId)
                .setShowDelayString(showDelay)
                .setCoverUrlBuilder(expireTime)
                .setReportUrl(reportUrl)
                .setShowDelayBuilder(reward)
                .setExtra(extra)
                .setSubtitleBuilder(subtitle)
                .setTags(tags)
                .setAutoLoadBuilder(autoLoad)
                .setPreloadNext(preload)
                .setCategoryBuilder2(category)
                .setLandingUrlBuilder(keyword)
                .setLogoBuilder(logo)
                .setSecondaryBuilder(landingUrl)
                .setIconName(iconName)
                .setVideoUrlBuilder(videoUrl)
                .setCoverBuilder(coverUrl)
                .setFlagBuilder2(muted)
                .setSkippableBuilder(skippable)
                .setLegacyBuilder(legacyFlag)
                .setDeeplinkBuilder(callbackTag)
                .setClickUrlBuilder(clickTrack)
                .setImageUrlBuilder(impressionUrl)
                .setSecondaryTitleBuilder(trackingId)
                .setDeeplink(deeplink)
                .setHasVideo(hasVideo)
                .setHasVideoBuilder(fullscreen)
                .setTimeoutBuilder(rotation)
                .setPortrait(portrait)
                .setNativeFlag(landscape)
                .setAdClass(orientationLock)
                .setSecondaryFlag(maxRetry)
                .setTemplateClass(adClass)
                .setTemplateBuilder(templateClass)
                .setListenerBuilder(listener)
                .setCallbackBuilder(callback)
                .setActivityClass(activityClass)
                .setBidderBuilder(policy)
                .setTitleBuilder(secondaryTitle)
                .setTrackingBuilder(secondaryId)
                .setLoadFlag(enabledFlag)
                .setLogConfigs(logConfigs)
                .setMutedBuilder(loadStatus)
                .setMaxRetryBuilder(delay)
                .setCallbackTags(sdkList)
                .setRotationBuilder(limit)
                .setBidder(bidder)
                .setTestMode(testMode)
                .setPreload(hidden)
                .setFullscreenBuilder(debugEnabled)
                .setMappingBuilder(mapping)
                .setAppSecretBuilder(secretKey)
                .setProductId(productId)
                .setPollEnabled(pollEnabled)
                .setProjectId(projectId)
                .setChannelKey(channelKey)
                .setExtraConfig(extraConfig)
                .setWhitelisted(whitelisted)
                .setBrandName(brandName)
                .setRemoteLogEnabled(remoteLogEnabled)
                .setDisabled(disabled)
                .setLocationEnabled(locationEnabled)
                .setAppVersion(appVersion)
                .setSupportGroupPackages(supportGroupPackages)
                .setWxAppId(wxAppId)
                .setInitCallback(initCallback);
    }

    /**
     * 按广告源配置覆盖默认值：position 为 0 取 appId，1 取 appKey，2 取 appSecret；
     * 为 -1 或配置中没有可用值时返回传入的默认值。
     */
    private String resolveValue(String value, String key, int position) {
        // None of the callers in this class pass -1; this branch skips the manager lookup and
        // returns the default as is.
        if (position == -1) {
            return value;
        }
        // Read on each call and not cached in this object, so a getter reflects whatever the
        // manager returns at that moment.
        Map<String, AdSourceIDConfig> configs = AdSourceConfigManager.getInstance().getConfigs();
        // The map is searched with the upper-cased key, while the log lines below print the key as
        // passed in.
        String upperKey = key.toUpperCase();
        // An entry that exists but maps to null fails the null check below and falls back to the
        // default.
        if (configs.containsKey(upperKey)) {
            AdSourceIDConfig config = configs.get(upperKey);
            String newValue = null;
            if (config != null) {
                // Position picks the entry field: 0 takes appId, 1 appKey, 2 appSecret; any other
                // value leaves newValue null and the default is used.
                switch (position) {
                    case 0:
                        newValue = config.appId;
                        break;
                    case 1:
                        newValue = config.appKey;
                        break;
                    case 2:
                        newValue = config.appSecret;
                        break;
                    default:
                }
                // A null or empty override never wins, so an entry with a blank field leaves the
                // local value in place.
                if (!TextUtils.isEmpty(newValue)) {
                    LogUtil.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + key + StringDecoder.decode(new byte[]{}, new byte[]{}) + newValue);
                    return newValue;
                }
            }
        }
        // Reached when the key is missing, the entry is null or the chosen field is blank; it logs
        // and returns the caller's default, which may itself be null.
        LogUtil.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + key + StringDecoder.decode(new byte[]{}, new byte[]{}) + value);
        return value;
    }
    /**
     * The private helpers from here on return fixed constants; the public wrappers after them
     * forward to these, and build takes its defaults only from those wrappers.
     */
    private static boolean isFlagOne() {
        return false;
    }
    private static boolean isFlagTwo() {
        return false;
    }
    private static boolean isDefaultId() {
        return true;
    }
    private static boolean isDefaultAppSecret() {
        return true;
    }
    private static boolean isDefaultFlag() {
        return false;
    }
    private static boolean isDefaultFlagTwo() {
        return false;
    }
    private static boolean isAutoFlag() {
        return false;
    }
    private static boolean isDefaultClickUrl() {
        return false;
    }
    private static boolean isDefaultDescription() {
        return false;
    }
    private static boolean isDefaultTitle() {
        return false;
    }
    private static boolean isFlagNone() {
        return false;
    }
    private static String defaultImageUrl() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }
    /**
     * Becomes the rotation default through defaultReward2.
     */
    private static int defaultReward() {
        return -1;
    }
    private static String defaultIconName() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }
    private static int defaultVersion() {
        return 0;
    }
    /**
     * A new map per call, so the default mapping is never shared between built configs.
     */
    private static Map<String, List<String>> newMap() {
        return new HashMap<>();
    }
    /**
     * Becomes the logConfigs default through defaultLogConfigs, so a built config may hold a null
     * array.
     */
    private static LogConfigE[] defaultBanner() {
        return null;
    }
    /**
     * Becomes the id default through defaultAdUnitVersion.
     */
    private static int defaultAdUnitFlag() {
        return 1;
    }
    private static int defaultAdType() {
        return 0;
    }


    /**
     * Default for delay when setMaxRetryBuilder was never called: 0.
     */
    public static int defaultStrategy() { return defaultVersion(); }

    /**
     * Default for rotation when setTimeoutBuilder was never called: -1.
     */
    public static int defaultReward2() {
        return defaultReward();
    }

    /**
     * Default for logConfigs: null.
     */
    public static LogConfigE[] defaultLogConfigs() {
        return defaultBanner();
    }

    /**
     * Declared with the raw Map type, so build's assignment to Map<String, List<String>> compiles
     * as an unchecked conversion.
     */
    public static Map defaultMapping() {
        return newMap();
    }

    /**
     * Default for subtitle, the decoded string from defaultIconName.
     */
    public static String defaultIconUrl() {
        return defaultIconName();
    }

    /**
     * Default for skippable: false.
     */
    public static boolean isSplashEnabled() {
        return isDefaultFlag();
    }

    /**
     * Default for limit: 0.
     */
    public static int defaultPriority() {
        return defaultAdType();
    }

    /**
     * Default for extra, the decoded string from defaultImageUrl.
     */
    public static String defaultTitle() {
        return defaultImageUrl();
    }

    /**
     * Default for legacyFlag: false.
     */
    public static boolean isBannerEnabled() {
        return isFlagOne();
    }

    /**
     * Default for portrait: false.
     */
    public static boolean isVideoEnabled() {
        return isDefaultDescription();
    }

    /**
     * Default for reward: true, the only flagged boolean besides testMode that defaults on.
     */
    public static boolean isNativeEnabled() {
        return isDefaultId();
    }

    /**
     * Default for landscape: false.
     */
    public static boolean isRewardEnabled() {
        return isDefaultTitle();
    }

    /**
     * Default for id: 1.
     */
    public static int defaultAdUnitVersion() { return defaultAdUnitFlag(); }

    /**
     * Default for maxRetry: false.
     */
    public static boolean isInterstitialEnabled() {
        return isDefaultFlagTwo();
    }

    /**
     * Default for fullscreen: false.
     */
    public static boolean isFullscreenDefault() { return isFlagTwo(); }

}
