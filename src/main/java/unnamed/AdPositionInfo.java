/*
 * Holds the configuration and running record of one ad position as a mutable bean on top of
 * AdBaseInfo. fromBean seeds it from a PositionConfigBean, then setters fill in request, load, bid
 * and show details as they happen. Timestamps stored on it feed several duration getters; each
 * returns 0 when its start time is not positive and clamps a negative difference to 0. equals,
 * hashCode and toString walk a fixed list of the earlier fields, and equals and hashCode defer
 * first to AdBaseInfo; the analytics and loader fields take no part. defaultFlag is gated by
 * ConfigManager.isRequestEnabled() on every read, and no method synchronizes.
 */
package unnamed;

import android.os.SystemClock;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

/**
 * Every instance field is private and reached through accessors. equals, hashCode and toString
 * read fields through those getters rather than directly, so a subclass that overrides a getter
 * changes what they compare, hash and print.
 */
public class AdPositionInfo extends AdBaseInfo {

    /**
     * Several of these constants share a value: TYPE_1_A through TYPE_1_E all equal 1, so a switch
     * cannot list two of them as separate cases. TYPE_NONE is the only negative one. As static
     * final ints set to literals they are compile-time constants that javac copies into calling
     * classes, so a changed value takes effect elsewhere only after those classes are recompiled.
     */
    public static final int TYPE_2_A = 2;
    public static final int TYPE_1_A = 1;
    public static final int TYPE_1_B = 1;
    public static final int TYPE_4_A = 4;
    public static final int TYPE_3_A = 3;
    public static final int TYPE_4_B = 4;
    public static final int TYPE_3_B = 3;
    public static final int TYPE_3_C = 3;
    public static final int TYPE_0_A = 0;
    public static final int TYPE_1_C = 1;
    public static final int TYPE_4_C = 4;
    public static final int TYPE_3_D = 3;
    public static final int TYPE_0_B = 0;
    public static final int TYPE_2_B = 2;
    public static final int TYPE_NONE = -1;
    public static final int TYPE_0_C = 0;
    public static final int TYPE_2_C = 2;
    public static final int TYPE_4_D = 4;
    public static final int TYPE_1_D = 1;
    public static final int TYPE_2_D = 2;
    public static final int TYPE_2_E = 2;
    public static final int TYPE_1_E = 1;

    /**
     * Unlike the TYPE_ ints, these strings come from a StringDecoder.decode call, so they are
     * computed once during class initialization and are not compile-time constants. Other classes
     * read the field at run time instead of holding an inlined copy. An exception inside decode
     * would surface as an ExceptionInInitializerError the first time the class is initialized.
     */
    public static final String KEY_01 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String KEY_02 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String KEY_03 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String KEY_04 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String KEY_05 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String KEY_06 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String KEY_07 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String KEY_08 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String KEY_09 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String KEY_10 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String KEY_11 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String KEY_12 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String KEY_13 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String KEY_14 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String KEY_15 = StringDecoder.decode(new byte[]{}, new byte[]{});

    private JSONObject extraJson;
    private String requestId;
    private String useLocalStgReason;
    private String materialId;
    private String appName;
    private String sceneName;
    private String extraInfo;
    /**
     * The boxed fields in this block (bidding, createTime, cacheHit, predictEcpm, preload,
     * targetEcpm) start as null, which is distinct from false or 0. equals compares them with
     * Objects.equals and hashCode gives null the fixed value 43, so an unset flag and a false flag
     * make two instances unequal.
     */
    private Boolean bidding;
    private String moduleName;
    private int priority;
    private String version;
    private String unitId;
    private String templateId;
    /**
     * Boxed so that null can mean never set. setCreateTime takes a primitive long and autoboxes
     * it, so once that setter has run the field can no longer return to null, and
     * getCreateToLoadDuration checks for null before unboxing.
     */
    private Long createTime;
    private String traceId;
    private Boolean cacheHit;
    private String pageName;
    private String groupName;
    private String sourceId;
    private int positionIndex;
    private String sizeText;
    private String networkType;
    private Double predictEcpm;
    private String errorMsg;
    private Boolean preload;
    private int loadMode;
    private int loadCount;
    private boolean timeout;
    private double cacheEcpm;
    private String remark;
    @Deprecated
    private String legacyId;
    private int retryCount;
    private int groupIndex;
    private boolean algStrategy;
    /**
     * Start point for getShowElapsed and its same-bodied siblings, which subtract it from
     * SystemClock.uptimeMillis(), and end point for getShowEndDuration and
     * getCreateToLoadDuration, which subtract showStartTime and createTime from it. Each of these
     * returns 0 while it is 0 or less. getLoadTime returns it raw, and equals and hashCode compare
     * it under that getter.
     */
    private long loadStartTime;
    private List<String> tagList;
    private String creativeType;
    private long showStartTime;
    private boolean loaded;
    private String adTitle;
    private List<String> idList;
    private int requestCount;
    private int bidType;
    private int strategyLevel;
    private String sdkVersion;
    private int weight;
    private int successCount;
    private String crowdName;
    private String placementName;
    private String stgName;
    private String placementId;
    private String subChannel;
    private String dealId;
    private String experimentId;
    private String ratioText;
    private String crowdId;
    private String extra;
    private int failCount;
    private String stgId;
    private String unitName;
    private String adId;
    private boolean configFromCache;
    private double ecpmRaw;
    private double realEcpm;
    private boolean shown;
    private String moduleId;
    private String predictId;
    private long showEndTime;
    private int adStyle;
    private long viewIndex;
    private String label;
    private int autoStrategyType;
    private String sdkName;
    private String sourceName;
    private long reportTime;
    private String extraMapString;
    private double ecpmShowValue;
    private int groupSize;
    private String abTestId;
    private String channel;
    private int sortType;
    private String errorCode;
    private Double targetEcpm;
    private boolean clicked;
    private String sessionId;
    private String groupId;
    private String materialType;
    private long cacheTime;
    private String userTag;
    private int cacheType;
    private String sceneId;
    private String appId;
    private String creativeId;
    private String styleId;
    /**
     * Start point for getShowDuration (up to showEndTime) and getCacheTime (up to showStartTime).
     * While it is 0 or less, both return 0 whatever the end times hold.
     */
    private long reqTime;
    private String pageId;
    private String bucketId;
    /**
     * Starts at -1 rather than 0, so an instance whose record time was never set is unequal to one
     * set to 0. In hashCode the -1 folds to 0: -1L ^ (-1L >>> 32) is 0xFFFFFFFF00000000, and the
     * int cast keeps only its low 32 bits, all zero.
     */
    private long recordTime = -1L;
    /**
     * The four ecpm bounds start at -1.0 instead of the default 0.0. equals compares them with
     * Double.compare, so an instance still at -1.0 never matches one whose bound has been set to
     * 0.0.
     */
    private double ecpmBidValue = -1.0;
    private double ecpmWin = -1.0;
    private double ecpmFloor = -1.0;
    private double ecpmCeil = -1.0;
    /**
     * fromBean overwrites this 0 with the bean's show limit.
     */
    private int showLimit = 0;
    /**
     * Starts at Integer.MAX_VALUE, and fromBean replaces it with the bean's value. hashCode adds
     * it with plain int arithmetic, where overflow wraps silently as all Java int math does.
     */
    private int ecpmLimit = Integer.MAX_VALUE;
    /**
     * Stays -1 until setShowIndex runs. hashCode adds it directly, so the default contributes -1
     * before the next multiplication by 59.
     */
    private int showIndex = -1;
    /**
     * Stays -1 until fromBean or setOriginAutoStrategyType writes it. fromBean copies the bean's
     * auto strategy type into both this and autoStrategyType, so the pair starts equal. Later
     * setAutoStrategyType calls change only autoStrategyType, and this field keeps the type the
     * configuration first gave.
     */
    private int originAutoStrategyType = -1;
    private Boolean highPriority = null;
    /**
     * Set from ConfigManager.isRequestEnabled() when the instance is built, then read back through
     * isDefaultFlagEnabled, which checks the switch again. An instance built while the switch was
     * off stores false and keeps reporting false after the switch turns on, unless setDefaultFlag
     * writes true.
     */
    private boolean defaultFlag = ConfigManager.isRequestEnabled();

    // fields of the analytics events (AnalyticsReporter)
    private String adCategory;
    /**
     * From here to viewName the fields are reachable only through their own accessors. equals,
     * hashCode and toString never read them, so two instances that differ only in these fields
     * compare equal and print the same.
     */
    private int adFlag;
    private String adKey;
    private String adPosAlias;
    private String adPosMeta;
    private String adPosNameAlt;
    private String adPositionId;
    private int adType;
    private int bidCount;
    private String bidExtra;
    private int bidFlag;
    private int bidLevel;
    private int bidMode;
    private int bidResult;
    private String bidSource;
    private int bidStatus;
    private long bidTime;
    private String bidToken;
    private String cacheTimeKey;
    private String cacheTimeTag;
    private String cachedTag;
    private int closeType;
    private int completeType;
    private String cpAdPosName;
    private int crowdLevel;
    private String crowdLevelName;
    private String crowdNameValue;
    private String customAdPosName;
    private Double ecpmBid;
    private Double ecpmDouble;
    /**
     * ecpmRawValue, layerScore and secondPrice start at -1.0, while the other double fields in
     * this block start at 0.0. ecpmBid and ecpmDouble are Double and start as null. These starting
     * values are what a reader sees before any setter runs.
     */
    private double ecpmRawValue = -1.0;
    private String ecpmScale;
    private double ecpmScaleRaw;
    private double ecpmScaleValue;
    private double ecpmShowValue2;
    private String elapsedMessage;
    private String extraValue;
    private String groupKey;
    private String groupKeyRaw;
    private int layerLevel;
    private String layerName;
    private double layerScore = -1.0;
    private List<String> limitAdIds;
    private List<String> limitPlatforms;
    private String limitStg;
    private int limitType;
    /**
     * Boxed, so getLoadLimit returns null until something assigns it; auto-unboxing that null into
     * an int throws NullPointerException.
     */
    private Integer loadLimit;
    private long loadTimeValue;
    private double lossPrice;
    private int maxShow;
    private String moduleKey;
    private String parentSourceId;
    private String parentSourceName;
    private String predictName;
    private int priorityLevel;
    private String rateKey;
    private int rateLevel;
    private int reportSequence;
    /**
     * Starts as an empty string rather than null, so getReqName returns a non-null value until
     * setReqName stores something else. setReqName accepts null as given.
     */
    private String reqName = "";
    private String requestScene;
    private String requestTypeKey;
    private String sceneKey;
    private String sceneTag;
    private String sceneValue;
    private int scoreLevel;
    private double secondPrice = -1.0;
    private String showTag;
    private int showValue;
    private String sourceCategory;
    private int sourceType;
    private long startTime;
    private String stgTag;
    private long stgTime;
    private String strategyKeyValue;
    private String strategyName;
    private String strategyTag;
    private String viewName;

    /**
     * Builds a fresh instance and copies the bean's position ids and names, strategy, crowd and
     * module ids, limits and predictor data into it through setters, so any work those setters do
     * also runs here. The bean must not be null, because the first getter call on it would throw
     * NullPointerException. Fields the bean does not supply keep their declared defaults, such as
     * recordTime -1 and showIndex -1.
     */
    public static AdPositionInfo fromBean(PositionConfigBean positionConfigBean) {
        AdPositionInfo adPositionInfo = new AdPositionInfo();
        adPositionInfo.setCpAdPosId(positionConfigBean.getCpAdPosId());
        adPositionInfo.setVAdPosId(positionConfigBean.getVAdPosId());
        adPositionInfo.setVadPosName(positionConfigBean.getVadPosName());
        adPositionInfo.setAdPosName(positionConfigBean.getAdPosName());
        adPositionInfo.setAdPositionType(positionConfigBean.getAdPositionType());
        adPositionInfo.setAdPositionTypeName(positionConfigBean.getAdPositionTypeName());
        adPositionInfo.setStgId(positionConfigBean.getStgId());
        adPositionInfo.setStgName(positionConfigBean.getStgName());
        adPositionInfo.setCrowdId(positionConfigBean.getCrowdId());
        adPositionInfo.setModuleId(positionConfigBean.getModuleId());
        adPositionInfo.setModuleName(positionConfigBean.getModuleName());
        adPositionInfo.setEcpmLimit(positionConfigBean.getEcpmLimit());
        adPositionInfo.setShowLimit(positionConfigBean.getShowLimit());
        adPositionInfo.setConfigFromCache(positionConfigBean.isConfigFromCache());
        adPositionInfo.setUseLocalStgReason(positionConfigBean.getUseLocalStgReason());
        adPositionInfo.setAlgStrategy(positionConfigBean.isAlgStrategy());
        // The map is not kept: setPredictEcpmMap flattens it into extraMapString at once, so later
        // changes to the bean's map do not reach this instance.
        adPositionInfo.setPredictEcpmMap(positionConfigBean.getPredictEcpmMap());
        adPositionInfo.setPredictId(positionConfigBean.getPredictId());
        adPositionInfo.setAutoStrategyType(positionConfigBean.getAutoStrategyType());
        // The same bean value goes into both fields. originAutoStrategyType therefore keeps the
        // configured type after autoStrategyType is changed later.
        adPositionInfo.setOriginAutoStrategyType(positionConfigBean.getAutoStrategyType());
        return adPositionInfo;
    }

    public long getReqTime() {
        return reqTime;
    }

    public void setDealId(String dealId) {
        this.dealId = dealId;
    }

    public String getPageName() {
        return pageName;
    }

    public void setGroupSize(int groupSize) {
        this.groupSize = groupSize;
    }

    public void setRequestCount(int requestCount) {
        this.requestCount = requestCount;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public String getRatioText() {
        return ratioText;
    }

    public void setSuccessCount(int successCount) {
        this.successCount = successCount;
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getPriority() {
        return priority;
    }

    public double getEcpmBidValue() {
        return ecpmBidValue;
    }

    public String getMaterialType() {
        return materialType;
    }

    public int getRequestCount() {
        return requestCount;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setBidType(int bidType) {
        this.bidType = bidType;
    }

    public String getStgId() {
        return stgId;
    }

    public Double getPredictEcpm() {
        return predictEcpm;
    }

    /**
     * Milliseconds from request to show end, computed as showEndTime minus reqTime. With reqTime
     * 1000 and showEndTime 1450 it returns 450. If the show end was never recorded (0), the
     * difference is -1000 and Math.max turns it into 0. A reqTime of 0 or less returns 0 before
     * any subtraction. Both times must come from the same clock for the difference to mean
     * anything.
     */
    public long getShowDuration() {
        long reqTime = this.reqTime;
        if (reqTime <= 0) {
            return 0;
        }
        return Math.max(0, showEndTime - reqTime);
    }

    @Deprecated
    public String getLegacyId() {
        return legacyId;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * Keeps the caller's list object, not a copy, so later changes to that list show through
     * getIdList and change equals and hashCode results. A null list is stored as null.
     */
    public void setIdList(List<String> idList) {
        this.idList = idList;
    }

    public String getStgName() {
        return stgName;
    }

    /**
     * Time since loadStartTime, measured against SystemClock.uptimeMillis(). That clock counts
     * from boot and stops during deep sleep, so the result is meaningful only when loadStartTime
     * was itself taken from uptimeMillis in the same boot. With loadStartTime 20000 and uptime
     * 23500 it returns 3500. An unset start gives 0, and a start later than now is clamped to 0.
     * Each call reads the clock anew.
     */
    public long getShowElapsed() {
        if (loadStartTime <= 0) {
            return 0;
        }
        return Math.max(0, SystemClock.uptimeMillis() - loadStartTime);
    }

    public void setStrategyLevel(int strategyLevel) {
        this.strategyLevel = strategyLevel;
    }

    /**
     * Because the parameter is a primitive, callers cannot set the field back to null through this
     * method.
     */
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getAppId() {
        return appId;
    }

    public int getLoadMode() {
        return loadMode;
    }

    public String getSourceId() {
        return sourceId;
    }

    /**
     * Same computation as getShowElapsed, reading the uptime clock afresh. getShowElapsedCalc and
     * getShowElapsedBase share this body as separate copies, so editing one does not change the
     * others.
     */
    public long getShowElapsed2() {
        if (loadStartTime <= 0) {
            return 0;
        }
        return Math.max(0, SystemClock.uptimeMillis() - loadStartTime);
    }

    public String getPageId() {
        return pageId;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public void setStgId(String stgId) {
        this.stgId = stgId;
    }

    public void setCreativeType(String creativeType) {
        this.creativeType = creativeType;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public boolean isConfigFromCache() {
        return configFromCache;
    }

    /**
     * Gap between request and show start, computed as showStartTime minus reqTime. It returns 0
     * when reqTime is not positive and is clamped at 0. With reqTime 1000 and showStartTime 1200
     * it returns 200. It does not read the cacheTime field; getCacheTimeMs returns that field.
     */
    public long getCacheTime() {
        long reqTime = this.reqTime;
        if (reqTime <= 0) {
            return 0;
        }
        return Math.max(0, showStartTime - reqTime);
    }

    public String getStyleId() {
        return styleId;
    }

    public Double getTargetEcpm() {
        return targetEcpm;
    }

    public void setStyleId(String styleId) {
        this.styleId = styleId;
    }

    public void setLoadMode(int loadMode) {
        this.loadMode = loadMode;
    }

    public String getSizeText() {
        return sizeText;
    }

    public void setEcpmRaw(double ecpmRaw) {
        this.ecpmRaw = ecpmRaw;
    }

    public String getAdId() {
        return adId;
    }

    /**
     * End point of getCacheTime and start point of getShowEndDuration. A value of 0 or below makes
     * getShowEndDuration return 0.
     */
    public void setShowStartTime(long showStartTime) {
        this.showStartTime = showStartTime;
    }

    public List<String> getTagList() {
        return tagList;
    }

    /**
     * Gap from showStartTime to loadStartTime, guarded on showStartTime rather than reqTime. With
     * showStartTime 1200 and loadStartTime 1500 it returns 300. When the load started before the
     * show (loadStartTime 900), the -300 is clamped to 0.
     */
    public long getShowEndDuration() {
        long showStartTime = this.showStartTime;
        if (showStartTime <= 0) {
            return 0;
        }
        return Math.max(0, loadStartTime - showStartTime);
    }

    public void setPreload(Boolean preload) {
        this.preload = preload;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public Boolean getCacheHit() {
        return cacheHit;
    }

    public double getEcpmCeil() {
        return ecpmCeil;
    }

    public int getGroupIndex() {
        return groupIndex;
    }

    public int getWeight() {
        return weight;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public String getExperimentId() {
        return experimentId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    /**
     * Any value is accepted. A value of 0 or below makes getShowDuration and getCacheTime return
     * 0.
     */
    public void setReqTime(long reqTime) {
        this.reqTime = reqTime;
    }

    public boolean isShown() {
        return shown;
    }

    public void setExperimentId(String experimentId) {
        this.experimentId = experimentId;
    }

    public String getPredictId() {
        return predictId;
    }

    /**
     * Returns the stored cacheTime as is, with no guard. equals, hashCode and toString read the
     * cacheTime field through this getter.
     */
    public long getCacheTimeMs() {
        return cacheTime;
    }

    public String getAppName() {
        return appName;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * No check is applied and no clock is read here, so the caller chooses the time base. The
     * elapsed getters assume SystemClock.uptimeMillis(), while getShowEndDuration and
     * getCreateToLoadDuration compare this value with showStartTime and createTime.
     */
    public void setLoadStartTime(long loadStartTime) {
        this.loadStartTime = loadStartTime;
    }

    public String getRemark() {
        return remark;
    }

    public boolean isClicked() {
        return clicked;
    }

    public String getTemplateId() {
        return templateId;
    }

    /**
     * Follows the canEqual pattern. After the identity and type checks it asks the other object
     * whether it accepts this one, so a subclass that overrides canEqual to demand its own type
     * refuses a plain AdPositionInfo in both directions, and symmetry holds. It then defers to
     * AdBaseInfo.equals and finally compares a fixed list of this class's values. Changing that
     * list means changing hashCode to match.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof AdPositionInfo)) {
            return false;
        }
        AdPositionInfo other = (AdPositionInfo) o;
        if (!other.canEqual(this)) {
            return false;
        }
        // Any difference in the state AdBaseInfo.equals checks ends the comparison here. The ids
        // fromBean writes through inherited setters, such as the position ids and names, are
        // compared only if that method covers them.
        if (!super.equals(o)) {
            return false;
        }
        // Primitive doubles go through Double.compare rather than ==, so two NaN values count as
        // equal and 0.0 and -0.0 count as different. This matches the doubleToLongBits hashing in
        // hashCode. Boxed and reference values go through Objects.equals, where two nulls match.
        // The defaultFlag term reads isDefaultFlagEnabled, so while ConfigManager's switch is off
        // every instance agrees on it, whatever flag is stored.
        return getAdStyle() == other.getAdStyle()
                && getRecordTime() == other.getRecordTime()
                && getLoadMode() == other.getLoadMode()
                && getBidType() == other.getBidType()
                && getPositionIndex() == other.getPositionIndex()
                && getRetryCount() == other.getRetryCount()
                && getRequestCount() == other.getRequestCount()
                && Double.compare(getEcpmRaw(), other.getEcpmRaw()) == 0
                && Double.compare(getEcpmShowValue(), other.getEcpmShowValue()) == 0
                && getReqTime() == other.getReqTime()
                && getShowStartTime() == other.getShowStartTime()
                && getShowEndTime() == other.getShowEndTime()
                && getCacheTimeMs() == other.getCacheTimeMs()
                && getViewIndex() == other.getViewIndex()
                && getLoadTime() == other.getLoadTime()
                && Double.compare(getEcpmBidValue(), other.getEcpmBidValue()) == 0
                && Double.compare(getEcpmWin(), other.getEcpmWin()) == 0
                && getLoadCount() == other.getLoadCount()
                && getSuccessCount() == other.getSuccessCount()
                && getFailCount() == other.getFailCount()
                && getReportTime() == other.getReportTime()
                && Double.compare(getEcpmFloor(), other.getEcpmFloor()) == 0
                && Double.compare(getEcpmCeil(), other.getEcpmCeil()) == 0
                && getShowLimit() == other.getShowLimit()
                && getEcpmLimit() == other.getEcpmLimit()
                && isLoaded() == other.isLoaded()
                && isShown() == other.isShown()
                && isClicked() == other.isClicked()
                && getShowIndex() == other.getShowIndex()
                && getPriority() == other.getPriority()
                && getWeight() == other.getWeight()
                && isConfigFromCache() == other.isConfigFromCache()
                && getStrategyLevel() == other.getStrategyLevel()
                && isDefaultFlagEnabled() == other.isDefaultFlagEnabled()
                && isAlgStrategy() == other.isAlgStrategy()
                && isTimeout() == other.isTimeout()
                && getCacheType() == other.getCacheType()
                && Double.compare(getCacheEcpm(), other.getCacheEcpm()) == 0
                && Double.compare(getRealEcpm(), other.getRealEcpm()) == 0
                && getGroupIndex() == other.getGroupIndex()
                && getGroupSize() == other.getGroupSize()
                && getAutoStrategyType() == other.getAutoStrategyType()
                && getOriginAutoStrategyType() == other.getOriginAutoStrategyType()
                && getSortType() == other.getSortType()
                && Objects.equals(getCreateTime(), other.getCreateTime())
                && Objects.equals(getPredictEcpm(), other.getPredictEcpm())
                && Objects.equals(getCacheHit(), other.getCacheHit())
                && Objects.equals(getBidding(), other.getBidding())
                && Objects.equals(getPreload(), other.getPreload())
                && Objects.equals(getTargetEcpm(), other.getTargetEcpm())
                && Objects.equals(getHighPriority(), other.getHighPriority())
                && Objects.equals(getSessionId(), other.getSessionId())
                && Objects.equals(getStgId(), other.getStgId())
                && Objects.equals(getStgName(), other.getStgName())
                && Objects.equals(getCrowdId(), other.getCrowdId())
                && Objects.equals(getModuleId(), other.getModuleId())
                && Objects.equals(getModuleName(), other.getModuleName())
                && Objects.equals(getSdkName(), other.getSdkName())
                && Objects.equals(getSdkVersion(), other.getSdkVersion())
                && Objects.equals(getAdId(), other.getAdId())
                && Objects.equals(getAdTitle(), other.getAdTitle())
                && Objects.equals(getRequestId(), other.getRequestId())
                && Objects.equals(getTraceId(), other.getTraceId())
                && Objects.equals(getSceneId(), other.getSceneId())
                && Objects.equals(getSceneName(), other.getSceneName())
                && Objects.equals(getGroupId(), other.getGroupId())
                && Objects.equals(getGroupName(), other.getGroupName())
                && Objects.equals(getSourceId(), other.getSourceId())
                && Objects.equals(getSourceName(), other.getSourceName())
                && Objects.equals(getPlacementId(), other.getPlacementId())
                && Objects.equals(getPlacementName(), other.getPlacementName())
                && Objects.equals(getUnitId(), other.getUnitId())
                && Objects.equals(getUnitName(), other.getUnitName())
                && Objects.equals(getAppId(), other.getAppId())
                && Objects.equals(getAppName(), other.getAppName())
                && Objects.equals(getChannel(), other.getChannel())
                && Objects.equals(getSubChannel(), other.getSubChannel())
                && Objects.equals(getNetworkType(), other.getNetworkType())
                && Objects.equals(getErrorCode(), other.getErrorCode())
                && Objects.equals(getErrorMsg(), other.getErrorMsg())
                && Objects.equals(getExtra(), other.getExtra())
                && Objects.equals(getExtraInfo(), other.getExtraInfo())
                && Objects.equals(getCrowdName(), other.getCrowdName())
                && Objects.equals(getUserTag(), other.getUserTag())
                && Objects.equals(getAbTestId(), other.getAbTestId())
                && Objects.equals(getExperimentId(), other.getExperimentId())
                && Objects.equals(getLabel(), other.getLabel())
                && Objects.equals(getRemark(), other.getRemark())
                && Objects.equals(getVersion(), other.getVersion())
                && Objects.equals(getLegacyId(), other.getLegacyId())
                && Objects.equals(getBucketId(), other.getBucketId())
                && Objects.equals(getExtraJson(), other.getExtraJson())
                && Objects.equals(getStyleId(), other.getStyleId())
                && Objects.equals(getTemplateId(), other.getTemplateId())
                && Objects.equals(getMaterialId(), other.getMaterialId())
                && Objects.equals(getMaterialType(), other.getMaterialType())
                && Objects.equals(getIdList(), other.getIdList())
                && Objects.equals(getTagList(), other.getTagList())
                && Objects.equals(getCreativeId(), other.getCreativeId())
                && Objects.equals(getExtraMapString(), other.getExtraMapString())
                && Objects.equals(getPredictId(), other.getPredictId())
                && Objects.equals(getCreativeType(), other.getCreativeType())
                && Objects.equals(getPageName(), other.getPageName())
                && Objects.equals(getPageId(), other.getPageId())
                && Objects.equals(getSizeText(), other.getSizeText())
                && Objects.equals(getRatioText(), other.getRatioText())
                && Objects.equals(getDealId(), other.getDealId())
                && Objects.equals(getUseLocalStgReason(), other.getUseLocalStgReason());
    }

    /**
     * Starts from AdBaseInfo's hash. For each value equals compares, it multiplies the running
     * result by 59 and adds that value's int form; int overflow simply wraps. Equal instances get
     * equal hashes only while this list and the one in equals stay in step. isDefaultFlagEnabled
     * is part of the hash, so an instance's hash changes when ConfigManager's switch flips, just
     * as it does after a setter on any hashed field. An instance held in a hash-based collection
     * should not change while it is stored there.
     */
    @Override
    public int hashCode() {
        final int prime = 59;
        int result = super.hashCode();
        result = result * prime + getAdStyle();
        long recordTime = getRecordTime();
        // Folds a long into an int the way Long.hashCode does, XOR-ing the high 32 bits into the
        // low 32. For 0x1_0000_0002 the halves 1 and 2 give 3.
        result = result * prime + (int) (recordTime ^ (recordTime >>> 32));
        result = result * prime + getLoadMode();
        result = result * prime + getBidType();
        result = result * prime + getPositionIndex();
        result = result * prime + getRetryCount();
        result = result * prime + getRequestCount();
        // doubleToLongBits gives the double's IEEE 754 bit pattern, which is then folded like a
        // long. The result equals Double.hashCode and stays consistent with the Double.compare
        // test in equals.
        long ecpmRawBits = Double.doubleToLongBits(getEcpmRaw());
        result = result * prime + (int) (ecpmRawBits ^ (ecpmRawBits >>> 32));
        long ecpmShowValueBits = Double.doubleToLongBits(getEcpmShowValue());
        result = result * prime + (int) (ecpmShowValueBits ^ (ecpmShowValueBits >>> 32));
        long reqTime = getReqTime();
        result = result * prime + (int) (reqTime ^ (reqTime >>> 32));
        long showStartTime = getShowStartTime();
        result = result * prime + (int) (showStartTime ^ (showStartTime >>> 32));
        long showEndTime = getShowEndTime();
        result = result * prime + (int) (showEndTime ^ (showEndTime >>> 32));
        long cacheTimeMs = getCacheTimeMs();
        result = result * prime + (int) (cacheTimeMs ^ (cacheTimeMs >>> 32));
        long viewIndex = getViewIndex();
        result = result * prime + (int) (viewIndex ^ (viewIndex >>> 32));
        long loadTime = getLoadTime();
        result = result * prime + (int) (loadTime ^ (loadTime >>> 32));
        long ecpmBidValueBits = Double.doubleToLongBits(getEcpmBidValue());
        result = result * prime + (int) (ecpmBidValueBits ^ (ecpmBidValueBits >>> 32));
        long ecpmWinBits = Double.doubleToLongBits(getEcpmWin());
        result = result * prime + (int) (ecpmWinBits ^ (ecpmWinBits >>> 32));
        result = result * prime + getLoadCount();
        result = result * prime + getSuccessCount();
        result = result * prime + getFailCount();
        long reportTime = getReportTime();
        result = result * prime + (int) (reportTime ^ (reportTime >>> 32));
        long ecpmFloorBits = Double.doubleToLongBits(getEcpmFloor());
        result = result * prime + (int) (ecpmFloorBits ^ (ecpmFloorBits >>> 32));
        long ecpmCeilBits = Double.doubleToLongBits(getEcpmCeil());
        result = result * prime + (int) (ecpmCeilBits ^ (ecpmCeilBits >>> 32));
        result = result * prime + getShowLimit();
        result = result * prime + getEcpmLimit();
        // Booleans add 79 for true and 97 for false, so a false flag still changes the hash
        // instead of adding 0.
        result = result * prime + (isLoaded() ? 79 : 97);
        result = result * prime + (isShown() ? 79 : 97);
        result = result * prime + (isClicked() ? 79 : 97);
        result = result * prime + getShowIndex();
        result = result * prime + getPriority();
        result = result * prime + getWeight();
        result = result * prime + (isConfigFromCache() ? 79 : 97);
        result = result * prime + getStrategyLevel();
        result = result * prime + (isDefaultFlagEnabled() ? 79 : 97);
        result = result * prime + (isAlgStrategy() ? 79 : 97);
        result = result * prime + (isTimeout() ? 79 : 97);
        result = result * prime + getCacheType();
        long cacheEcpmBits = Double.doubleToLongBits(getCacheEcpm());
        result = result * prime + (int) (cacheEcpmBits ^ (cacheEcpmBits >>> 32));
        long realEcpmBits = Double.doubleToLongBits(getRealEcpm());
        result = result * prime + (int) (realEcpmBits ^ (realEcpmBits >>> 32));
        result = result * prime + getGroupIndex();
        result = result * prime + getGroupSize();
        result = result * prime + getAutoStrategyType();
        result = result * prime + getOriginAutoStrategyType();
        result = result * prime + getSortType();
        // Boxed and reference values go through hashOf, which gives null a fixed 43. Nulls
        // therefore hash alike, just as Objects.equals treats them as equal.
        result = result * prime + hashOf(getCreateTime());
        result = result * prime + hashOf(getPredictEcpm());
        result = result * prime + hashOf(getCacheHit());
        result = result * prime + hashOf(getBidding());
        result = result * prime + hashOf(getPreload());
        result = result * prime + hashOf(getTargetEcpm());
        result = result * prime + hashOf(getHighPriority());
        result = result * prime + hashOf(getSessionId());
        result = result * prime + hashOf(getStgId());
        result = result * prime + hashOf(getStgName());
        result = result * prime + hashOf(getCrowdId());
        result = result * prime + hashOf(getModuleId());
        result = result * prime + hashOf(getModuleName());
        result = result * prime + hashOf(getSdkName());
        result = result * prime + hashOf(getSdkVersion());
        result = result * prime + hashOf(getAdId());
        result = result * prime + hashOf(getAdTitle());
        result = result * prime + hashOf(getRequestId());
        result = result * prime + hashOf(getTraceId());
        result = result * prime + hashOf(getSceneId());
        result = result * prime + hashOf(getSceneName());
        result = result * prime + hashOf(getGroupId());
        result = result * prime + hashOf(getGroupName());
        result = result * prime + hashOf(getSourceId());
        result = result * prime + hashOf(getSourceName());
        result = result * prime + hashOf(getPlacementId());
        result = result * prime + hashOf(getPlacementName());
        result = result * prime + hashOf(getUnitId());
        result = result * prime + hashOf(getUnitName());
        result = result * prime + hashOf(getAppId());
        result = result * prime + hashOf(getAppName());
        result = result * prime + hashOf(getChannel());
        result = result * prime + hashOf(getSubChannel());
        result = result * prime + hashOf(getNetworkType());
        result = result * prime + hashOf(getErrorCode());
        result = result * prime + hashOf(getErrorMsg());
        result = result * prime + hashOf(getExtra());
        result = result * prime + hashOf(getExtraInfo());
        result = result * prime + hashOf(getCrowdName());
        result = result * prime + hashOf(getUserTag());
        result = result * prime + hashOf(getAbTestId());
        result = result * prime + hashOf(getExperimentId());
        result = result * prime + hashOf(getLabel());
        result = result * prime + hashOf(getRemark());
        result = result * prime + hashOf(getVersion());
        result = result * prime + hashOf(getLegacyId());
        result = result * prime + hashOf(getBucketId());
        result = result * prime + hashOf(getExtraJson());
        result = result * prime + hashOf(getStyleId());
        result = result * prime + hashOf(getTemplateId());
        result = result * prime + hashOf(getMaterialId());
        result = result * prime + hashOf(getMaterialType());
        result = result * prime + hashOf(getIdList());
        result = result * prime + hashOf(getTagList());
        result = result * prime + hashOf(getCreativeId());
        result = result * prime + hashOf(getExtraMapString());
        result = result * prime + hashOf(getPredictId());
        result = result * prime + hashOf(getCreativeType());
        result = result * prime + hashOf(getPageName());
        result = result * prime + hashOf(getPageId());
        result = result * prime + hashOf(getSizeText());
        result = result * prime + hashOf(getRatioText());
        result = result * prime + hashOf(getDealId());
        result = result * prime + hashOf(getUseLocalStgReason());
        return result;
    }

    // null values hash to 43
    private static int hashOf(Object value) {
        // Non-null values hash with their own hashCode. A String hashes by content and a List by
        // its elements in order, which matches the Objects.equals test in equals. A mutable list
        // kept by reference changes this hash whenever its contents change.
        return value == null ? 43 : value.hashCode();
    }

    public int getFailCount() {
        return failCount;
    }

    /**
     * Returns null until setCreateTime runs. Unboxing that null into a long throws
     * NullPointerException.
     */
    public Long getCreateTime() {
        return createTime;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    public double getEcpmShowValue() {
        return ecpmShowValue;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setEcpmCeil(double ecpmCeil) {
        this.ecpmCeil = ecpmCeil;
    }

    public boolean isTimeout() {
        return timeout;
    }

    public void setEcpmBidValue(double ecpmBidValue) {
        this.ecpmBidValue = ecpmBidValue;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public long getViewIndex() {
        return viewIndex;
    }

    public String getUnitName() {
        return unitName;
    }

    public String getLabel() {
        return label;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public double getRealEcpm() {
        return realEcpm;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    /**
     * Builds ratioText from the two ints with a fixed separator from StringDecoder between them.
     * There is no plain string setter for this field, and each call replaces the previous text. A
     * negative number keeps its minus sign, as int-to-string concatenation always does.
     */
    public void setRatio(int first, int second) {
        ratioText = first + StringDecoder.decode(new byte[]{}, new byte[]{}) + second;
    }

    public void setPositionIndex(int positionIndex) {
        this.positionIndex = positionIndex;
    }

    public void setMaterialType(String materialType) {
        this.materialType = materialType;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getSuccessCount() {
        return successCount;
    }

    public long getReportTime() {
        return reportTime;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    /**
     * Flattens the map into extraMapString instead of keeping it. Each entry appends its key, a
     * fixed separator, its value and a trailing separator, in the map's own iteration order. The
     * same entries in two map types with different orders can therefore give different strings,
     * which equals then treats as different values. A null value appends as the text null.
     */
    public void setPredictEcpmMap(Map<String, Double> predictEcpmMap) {
        StringBuilder sb = new StringBuilder();
        // A null map leaves the builder empty, so the field becomes an empty string rather than
        // null. Each call overwrites the previous string instead of adding to it.
        if (predictEcpmMap != null) {
            for (Map.Entry<String, Double> entry : predictEcpmMap.entrySet()) {
                sb.append(entry.getKey())
                        .append(StringDecoder.decode(new byte[]{}, new byte[]{}))
                        .append(entry.getValue())
                        .append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        }
        this.extraMapString = sb.toString();
    }

    /**
     * Gap from cacheTime to viewIndex, both longs stored as given. It returns 0 when cacheTime is
     * 0 or less; otherwise it returns viewIndex minus cacheTime, clamped at 0. With cacheTime 3000
     * and viewIndex 3800 it returns 800. A viewIndex below cacheTime gives 0.
     */
    public long getShowDurationCalc() {
        long cacheTime = this.cacheTime;
        if (cacheTime <= 0) {
            return 0;
        }
        return Math.max(0, viewIndex - cacheTime);
    }

    public double getCacheEcpm() {
        return cacheEcpm;
    }

    public void setEcpmFloor(double ecpmFloor) {
        this.ecpmFloor = ecpmFloor;
    }

    public int getGroupSize() {
        return groupSize;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public int getOriginAutoStrategyType() {
        return originAutoStrategyType;
    }

    public String getSourceName() {
        return sourceName;
    }

    public long getRecordTime() {
        return recordTime;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public void setSubChannel(String subChannel) {
        this.subChannel = subChannel;
    }

    public void setConfigFromCache(boolean configFromCache) {
        this.configFromCache = configFromCache;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public void setAdStyle(int adStyle) {
        this.adStyle = adStyle;
    }

    public String getSceneName() {
        return sceneName;
    }

    public String getCrowdId() {
        return crowdId;
    }

    /**
     * Third copy of the getShowElapsed body; see that method for the clock it assumes.
     */
    public long getShowElapsedCalc() {
        if (loadStartTime <= 0) {
            return 0;
        }
        return Math.max(0, SystemClock.uptimeMillis() - loadStartTime);
    }

    public void setEcpmWin(double ecpmWin) {
        this.ecpmWin = ecpmWin;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    @Deprecated
    public void setLegacyId(String legacyId) {
        this.legacyId = legacyId;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public double getEcpmFloor() {
        return ecpmFloor;
    }

    public void setBidding(Boolean bidding) {
        this.bidding = bidding;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public int getCacheType() {
        return cacheType;
    }

    public int getPositionIndex() {
        return positionIndex;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getBucketId() {
        return bucketId;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * fromBean calls this with the bean's value; no range check is applied.
     */
    public void setShowLimit(int showLimit) {
        this.showLimit = showLimit;
    }

    public Boolean getPreload() {
        return preload;
    }

    /**
     * Replaces the Integer.MAX_VALUE default. fromBean passes the bean's limit in, unchecked.
     */
    public void setEcpmLimit(int ecpmLimit) {
        this.ecpmLimit = ecpmLimit;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setUseLocalStgReason(String useLocalStgReason) {
        this.useLocalStgReason = useLocalStgReason;
    }

    public void setCacheEcpm(double cacheEcpm) {
        this.cacheEcpm = cacheEcpm;
    }

    public void setEcpmShowValue(double ecpmShowValue) {
        this.ecpmShowValue = ecpmShowValue;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getCrowdName() {
        return crowdName;
    }

    public List<String> getIdList() {
        return idList;
    }

    /**
     * End point of getShowDuration. Leaving it at 0 makes that getter clamp to 0 once reqTime is
     * positive.
     */
    public void setShowEndTime(long showEndTime) {
        this.showEndTime = showEndTime;
    }

    /**
     * Writes the cacheTime field that getCacheTimeMs and getShowDurationCalc read. getCacheTime
     * does not read it.
     */
    public void setCacheTimeMs(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public void setClicked(boolean clicked) {
        this.clicked = clicked;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public double getEcpmRaw() {
        return ecpmRaw;
    }

    public String getSceneId() {
        return sceneId;
    }

    public String getPlacementName() {
        return placementName;
    }

    public void setHighPriority(Boolean highPriority) {
        this.highPriority = highPriority;
    }

    public double getEcpmWin() {
        return ecpmWin;
    }

    public String getDealId() {
        return dealId;
    }

    // Falls back to the show value when no raw ecpm is set
    public double getEcpmRawOrCeil() {
        double ecpmRaw = getEcpmRaw();
        // Exact comparison with 0: any stored value other than 0.0 or -0.0, including a tiny
        // positive or a negative one, is returned unchanged. With ecpmRaw 0 and ecpmShowValue 12.5
        // it returns 12.5. With ecpmRaw 8.0 it returns 8.0, whatever the show value is.
        if (ecpmRaw == 0) {
            return getEcpmShowValue();
        }
        return ecpmRaw;
    }

    public int getAdStyle() {
        return adStyle;
    }

    public void setAbTestId(String abTestId) {
        this.abTestId = abTestId;
    }

    public long getShowEndTime() {
        return showEndTime;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setGroupIndex(int groupIndex) {
        this.groupIndex = groupIndex;
    }

    /**
     * Stores the JSONObject reference itself, so changes made to that object through another
     * reference also show up in getExtraJson, equals, hashCode and toString.
     */
    public void setExtraJson(JSONObject extraJson) {
        this.extraJson = extraJson;
    }

    /**
     * Writes only the stored flag. isDefaultFlagEnabled still reports false while ConfigManager's
     * switch is off, whereas getDefaultFlag returns exactly what was written here.
     */
    public void setDefaultFlag(boolean defaultFlag) {
        this.defaultFlag = defaultFlag;
    }

    /**
     * Changes only autoStrategyType, which isAutoStrategy and getAutoFlag read.
     * originAutoStrategyType keeps the value fromBean gave it.
     */
    public void setAutoStrategyType(int autoStrategyType) {
        this.autoStrategyType = autoStrategyType;
    }

    public String getExtra() {
        return extra;
    }

    public boolean isAlgStrategy() {
        return algStrategy;
    }

    public int getEcpmLimit() {
        return ecpmLimit;
    }

    public int getSortType() {
        return sortType;
    }

    public String getUseLocalStgReason() {
        return useLocalStgReason;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getExtraMapString() {
        return extraMapString;
    }

    public void setUserTag(String userTag) {
        this.userTag = userTag;
    }

    public int getAutoStrategyType() {
        return autoStrategyType;
    }

    /**
     * Stored unchanged. getShowDurationCalc uses it as the end point measured against cacheTime.
     */
    public void setViewIndex(long viewIndex) {
        this.viewIndex = viewIndex;
    }

    public String getChannel() {
        return channel;
    }

    public void setCreativeId(String creativeId) {
        this.creativeId = creativeId;
    }

    public String getVersion() {
        return version;
    }

    public String getUserTag() {
        return userTag;
    }

    public int getStrategyLevel() {
        return strategyLevel;
    }

    // The flag only applies while the global switch is on
    public boolean isDefaultFlagEnabled() {
        // The switch is consulted on every call rather than cached, so the answer follows the
        // switch at the moment of the call. equals, hashCode and toString all go through this
        // method.
        if (ConfigManager.isRequestEnabled()) {
            return defaultFlag;
        }
        return false;
    }

    public void setPredictId(String predictId) {
        this.predictId = predictId;
    }

    public String getSdkName() {
        return sdkName;
    }

    public void setCacheHit(Boolean cacheHit) {
        this.cacheHit = cacheHit;
    }

    public void setSdkName(String sdkName) {
        this.sdkName = sdkName;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setStgName(String stgName) {
        this.stgName = stgName;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setLoadCount(int loadCount) {
        this.loadCount = loadCount;
    }

    public long getShowStartTime() {
        return showStartTime;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setCacheType(int cacheType) {
        this.cacheType = cacheType;
    }

    public void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }

    public Boolean getBidding() {
        return bidding;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public String getSubChannel() {
        return subChannel;
    }

    public int getShowIndex() {
        return showIndex;
    }

    public void setOriginAutoStrategyType(int originAutoStrategyType) {
        this.originAutoStrategyType = originAutoStrategyType;
    }

    public JSONObject getExtraJson() {
        return extraJson;
    }

    /**
     * Returns the stored flag without the ConfigManager check that isDefaultFlagEnabled applies,
     * so the two can disagree while the switch is off.
     */
    public boolean getDefaultFlag() {
        return defaultFlag;
    }

    public String getMaterialId() {
        return materialId;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setRealEcpm(double realEcpm) {
        this.realEcpm = realEcpm;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setReportTime(long reportTime) {
        this.reportTime = reportTime;
    }

    public void setCrowdId(String crowdId) {
        this.crowdId = crowdId;
    }

    // Time from creation to load start; logged when both are known
    public long getCreateToLoadDuration() {
        // Returns loadStartTime minus createTime, clamped at 0, only when createTime is non-null
        // and positive and loadStartTime is positive. Otherwise it returns 0 and logs nothing.
        // With createTime 5000 and loadStartTime 5300 it logs and returns 300. With createTime
        // 6000 and loadStartTime 5800 it logs and returns 0.
        Long createTime = this.createTime;
        if (createTime != null && createTime > 0L) {
            long loadStartTime = this.loadStartTime;
            if (loadStartTime > 0L) {
                // longValue() cannot meet null here, because the null check above has already
                // passed.
                long duration = Math.max(0L, loadStartTime - this.createTime.longValue());
                // The log call runs on every successful computation. Any caller that only reads
                // the value therefore also writes a log line with the two times and the duration.
                // The first argument passed to AdLog.log is null.
                AdLog.log(null,
                        StringDecoder.decode(new byte[]{}, new byte[]{}) + this.createTime
                        + StringDecoder.decode(new byte[]{}, new byte[]{}) + this.loadStartTime
                        + StringDecoder.decode(new byte[]{}, new byte[]{}) + duration
                        + StringDecoder.decode(new byte[]{}, new byte[]{}));
                return duration;
            }
        }
        return 0L;
    }

    /**
     * Null by default, which is distinct from false. equals and hashCode treat null as a value of
     * its own.
     */
    public Boolean getHighPriority() {
        return highPriority;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Public hook for the symmetry check in equals. A subclass that adds compared fields should
     * override both equals and this method to require its own type, so that base.equals(sub) and
     * sub.equals(base) both return false.
     */
    public boolean canEqual(Object other) {
        return other instanceof AdPositionInfo;
    }

    public void setCrowdName(String crowdName) {
        this.crowdName = crowdName;
    }

    public void setPredictEcpm(Double predictEcpm) {
        this.predictEcpm = predictEcpm;
    }

    public String getCreativeType() {
        return creativeType;
    }

    public String getNetworkType() {
        return networkType;
    }

    public int getBidType() {
        return bidType;
    }

    public void setFailCount(int failCount) {
        this.failCount = failCount;
    }

    public void setTimeout(boolean timeout) {
        this.timeout = timeout;
    }

    /**
     * Keeps the caller's list reference, as setIdList does, so later changes to the list's
     * contents change equals, hashCode and toString results.
     */
    public void setTagList(List<String> tagList) {
        this.tagList = tagList;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public void setShowIndex(int showIndex) {
        this.showIndex = showIndex;
    }

    public void setAlgStrategy(boolean algStrategy) {
        this.algStrategy = algStrategy;
    }

    public int getLoadCount() {
        return loadCount;
    }

    public void setPlacementName(String placementName) {
        this.placementName = placementName;
    }

    public void setTargetEcpm(Double targetEcpm) {
        this.targetEcpm = targetEcpm;
    }

    /**
     * Builds sizeText the same way setRatio builds ratioText, joining the two ints with a fixed
     * separator. Each call replaces the previous text.
     */
    public void setSize(int first, int second) {
        sizeText = first + StringDecoder.decode(new byte[]{}, new byte[]{}) + second;
    }

    public void setRecordTime(long recordTime) {
        this.recordTime = recordTime;
    }

    /**
     * Fourth method with the getShowElapsed body. The four differ only in the moment each one
     * reads the clock.
     */
    public long getShowElapsedBase() {
        if (loadStartTime <= 0) {
            return 0;
        }
        return Math.max(0, SystemClock.uptimeMillis() - loadStartTime);
    }

    public String getAbTestId() {
        return abTestId;
    }

    /**
     * Returns loadStartTime itself, not a duration. equals, hashCode and toString read that field
     * through this getter, while getLoadTimeValue returns the separate loadTimeValue field.
     */
    public long getLoadTime() {
        return loadStartTime;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public int getShowLimit() {
        return showLimit;
    }

    @Override
    public String toString() {
        // Before each getter value it appends a label from StringDecoder, and one more after the
        // last value. Values go through StringBuilder.append, so null fields print as null and the
        // lists and extraJson print through their own toString. It does not call AdBaseInfo's
        // toString, and the analytics and loader fields are not printed.
        return new StringBuilder()
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getSessionId())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getStgId())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getStgName())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getCrowdId())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getModuleId())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getModuleName())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getAdStyle())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getSdkName())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getSdkVersion())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getAdId())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getRecordTime())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getLoadMode())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getBidType())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getAdTitle())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getPositionIndex())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getRequestId())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getTraceId())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getSceneId())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getSceneName())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getRetryCount())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getGroupId())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getGroupName())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getSourceId())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getSourceName())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getRequestCount())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getEcpmRaw())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getEcpmShowValue())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getPlacementId())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getPlacementName())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getUnitId())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getUnitName())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getAppId())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getReqTime())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getShowStartTime())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getShowEndTime())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getCacheTimeMs())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getViewIndex())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getLoadTime())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getCreateTime())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getAppName())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getChannel())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getEcpmBidValue())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getSubChannel())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getNetworkType())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getErrorCode())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getEcpmWin())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getErrorMsg())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getPredictEcpm())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getExtra())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getExtraInfo())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getLoadCount())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getSuccessCount())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getFailCount())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getCrowdName())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getUserTag())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getAbTestId())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getExperimentId())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getLabel())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getRemark())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getReportTime())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getEcpmFloor())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getEcpmCeil())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getShowLimit())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getEcpmLimit())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getVersion())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(isLoaded())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(isShown())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getLegacyId())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getBucketId())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(isClicked())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getShowIndex())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getExtraJson())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getStyleId())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getPriority())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getTemplateId())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getMaterialId())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getWeight())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getMaterialType())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getIdList())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getTagList())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(isConfigFromCache())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getCreativeId())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getCacheHit())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getBidding())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getPreload())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getStrategyLevel())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(isDefaultFlagEnabled())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(isAlgStrategy())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getExtraMapString())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getPredictId())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getCreativeType())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(isTimeout())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getCacheType())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getPageName())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getPageId())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getCacheEcpm())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getRealEcpm())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getGroupIndex())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getGroupSize())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getSizeText())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getRatioText())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getDealId())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getAutoStrategyType())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getOriginAutoStrategyType())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getTargetEcpm())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getSortType())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getHighPriority())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getUseLocalStgReason())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).toString();
    }

    public String getAdCategory() {
        return adCategory;
    }

    public int getAdFlag() {
        return adFlag;
    }

    public String getAdKey() {
        return adKey;
    }

    public void setAdKey(String adKey) {
        this.adKey = adKey;
    }

    public String getAdPosAlias() {
        return adPosAlias;
    }

    public String getAdPosMeta() {
        return adPosMeta;
    }

    public String getAdPosNameAlt() {
        return adPosNameAlt;
    }

    public String getAdPositionId() {
        return adPositionId;
    }

    public int getAdType() {
        return adType;
    }

    public int getBidCount() {
        return bidCount;
    }

    public String getBidExtra() {
        return bidExtra;
    }

    public int getBidFlag() {
        return bidFlag;
    }

    public int getBidLevel() {
        return bidLevel;
    }

    public int getBidMode() {
        return bidMode;
    }

    public int getBidResult() {
        return bidResult;
    }

    public String getBidSource() {
        return bidSource;
    }

    public int getBidStatus() {
        return bidStatus;
    }

    public long getBidTime() {
        return bidTime;
    }

    public String getBidToken() {
        return bidToken;
    }

    public String getCacheTimeKey() {
        return cacheTimeKey;
    }

    public String getCacheTimeTag() {
        return cacheTimeTag;
    }

    public String getCachedTag() {
        return cachedTag;
    }

    public void setCachedTag(String cachedTag) {
        this.cachedTag = cachedTag;
    }

    public int getCloseType() {
        return closeType;
    }

    public int getCompleteType() {
        return completeType;
    }

    public String getCpAdPosName() {
        return cpAdPosName;
    }

    public void setCpAdPosName(String cpAdPosName) {
        this.cpAdPosName = cpAdPosName;
    }

    public int getCrowdLevel() {
        return crowdLevel;
    }

    public String getCrowdLevelName() {
        return crowdLevelName;
    }

    public String getCrowdNameValue() {
        return crowdNameValue;
    }

    public String getCustomAdPosName() {
        return customAdPosName;
    }

    public Double getEcpmBid() {
        return ecpmBid;
    }

    public void setEcpmBid(Double ecpmBid) {
        this.ecpmBid = ecpmBid;
    }

    public Double getEcpmDouble() {
        return ecpmDouble;
    }

    public double getEcpmRawValue() {
        return ecpmRawValue;
    }

    public String getEcpmScale() {
        return ecpmScale;
    }

    public double getEcpmScaleRaw() {
        return ecpmScaleRaw;
    }

    public double getEcpmScaleValue() {
        return ecpmScaleValue;
    }

    public double getEcpmShowValue2() {
        return ecpmShowValue2;
    }

    public String getElapsedMessage() {
        return elapsedMessage;
    }

    public String getExtraValue() {
        return extraValue;
    }

    public String getGroupKey() {
        return groupKey;
    }

    public void setGroupKey(String groupKey) {
        this.groupKey = groupKey;
    }

    public String getGroupKeyRaw() {
        return groupKeyRaw;
    }

    public int getLayerLevel() {
        return layerLevel;
    }

    public String getLayerName() {
        return layerName;
    }

    public double getLayerScore() {
        return layerScore;
    }

    public List<String> getLimitAdIds() {
        return limitAdIds;
    }

    /**
     * Stores the list reference as given. The list takes no part in equals, hashCode or toString,
     * so later changes to its contents affect only callers of getLimitAdIds.
     */
    public void setLimitAdIds(List<String> limitAdIds) {
        this.limitAdIds = limitAdIds;
    }

    public List<String> getLimitPlatforms() {
        return limitPlatforms;
    }

    public void setLimitPlatforms(List<String> limitPlatforms) {
        this.limitPlatforms = limitPlatforms;
    }

    public String getLimitStg() {
        return limitStg;
    }

    public void setLimitStg(String limitStg) {
        this.limitStg = limitStg;
    }

    public void setLimitType(int limitType) {
        this.limitType = limitType;
    }

    public Integer getLoadLimit() {
        return loadLimit;
    }

    public long getLoadTimeValue() {
        return loadTimeValue;
    }

    public double getLossPrice() {
        return lossPrice;
    }

    public int getMaxShow() {
        return maxShow;
    }

    public String getModuleKey() {
        return moduleKey;
    }

    public String getParentSourceId() {
        return parentSourceId;
    }

    public String getParentSourceName() {
        return parentSourceName;
    }

    public String getPredictName() {
        return predictName;
    }

    public int getPriorityLevel() {
        return priorityLevel;
    }

    public String getRateKey() {
        return rateKey;
    }

    public void setRateKey(String rateKey) {
        this.rateKey = rateKey;
    }

    public int getRateLevel() {
        return rateLevel;
    }

    public void setRateLevel(int rateLevel) {
        this.rateLevel = rateLevel;
    }

    public int getReportSequence() {
        return reportSequence;
    }

    public String getReqName() {
        return reqName;
    }

    public String getRequestScene() {
        return requestScene;
    }

    public String getRequestTypeKey() {
        return requestTypeKey;
    }

    public String getSceneKey() {
        return sceneKey;
    }

    public void setSceneKey(String sceneKey) {
        this.sceneKey = sceneKey;
    }

    public String getSceneTag() {
        return sceneTag;
    }

    public String getSceneValue() {
        return sceneValue;
    }

    public int getScoreLevel() {
        return scoreLevel;
    }

    public double getSecondPrice() {
        return secondPrice;
    }

    public String getShowTag() {
        return showTag;
    }

    public int getShowValue() {
        return showValue;
    }

    public String getSourceCategory() {
        return sourceCategory;
    }

    public int getSourceType() {
        return sourceType;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getStgTag() {
        return stgTag;
    }

    public void setStgTag(String stgTag) {
        this.stgTag = stgTag;
    }

    public long getStgTime() {
        return stgTime;
    }

    public String getStrategyKeyValue() {
        return strategyKeyValue;
    }

    public String getStrategyName() {
        return strategyName;
    }

    public String getStrategyTag() {
        return strategyTag;
    }

    public String getViewName() {
        return viewName;
    }

    public void setViewName(String viewName) {
        this.viewName = viewName;
    }

    /** The position runs under the automatic strategy. */
    public boolean isAutoStrategy() {
        // Any nonzero type counts, negative ones included. A fresh instance holds 0 and so reports
        // false until fromBean or setAutoStrategyType gives it another value.
        // originAutoStrategyType is not consulted.
        return autoStrategyType != 0;
    }

    /**
     * Returns the raw autoStrategyType, the same value getAutoStrategyType returns, rather than
     * the boolean from isAutoStrategy.
     */
    public int getAutoFlag() {
        return autoStrategyType;
    }

    // set by the ad-loading files (AdLoadController, AdBidHandler)
    private String lifeKey;
    /**
     * These fields, like the analytics ones, sit outside equals, hashCode and toString, so writing
     * them never changes how an instance compares, hashes or prints.
     */
    private int minShowCount;
    private String posId;
    private String flags;
    private int ecpmLimitLevel;
    private int sortIndex;
    private String fileName;
    private int fillAdTargetNum;
    private long bidFinishTime;
    private int delay;
    private long loadFinishTime;

    public void setLossPrice(double lossPrice) {
        this.lossPrice = lossPrice;
    }

    public void setAdPositionId(String adPositionId) {
        this.adPositionId = adPositionId;
    }

    public void setAdPosNameAlt(String adPosNameAlt) {
        this.adPosNameAlt = adPosNameAlt;
    }

    public void setRequestTypeKey(String requestTypeKey) {
        this.requestTypeKey = requestTypeKey;
    }

    public void setReqName(String reqName) {
        this.reqName = reqName;
    }

    public void setEcpmScaleValue(double ecpmScaleValue) {
        this.ecpmScaleValue = ecpmScaleValue;
    }

    public void setStrategyKeyValue(String strategyKeyValue) {
        this.strategyKeyValue = strategyKeyValue;
    }

    public void setLayerLevel(int layerLevel) {
        this.layerLevel = layerLevel;
    }

    public void setLoadTimeValue(long loadTimeValue) {
        this.loadTimeValue = loadTimeValue;
    }

    public void setParentSourceId(String parentSourceId) {
        this.parentSourceId = parentSourceId;
    }

    public void setParentSourceName(String parentSourceName) {
        this.parentSourceName = parentSourceName;
    }

    public void setEcpmDouble(Double ecpmDouble) {
        this.ecpmDouble = ecpmDouble;
    }

    public void setLifeKey(String lifeKey) {
        this.lifeKey = lifeKey;
    }

    public void setMinShowCount(int minShowCount) {
        this.minShowCount = minShowCount;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public void setFlags(String flags) {
        this.flags = flags;
    }

    public void setEcpmLimitLevel(int ecpmLimitLevel) {
        this.ecpmLimitLevel = ecpmLimitLevel;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFillAdTargetNum(int fillAdTargetNum) {
        this.fillAdTargetNum = fillAdTargetNum;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    /**
     * Writes the bidTime field declared among the analytics fields. bidTime and bidFinishTime are
     * stored as given, and no method here derives a duration from them.
     */
    public void setBidTime(long bidTime) {
        this.bidTime = bidTime;
    }

    public void setBidFinishTime(long bidFinishTime) {
        this.bidFinishTime = bidFinishTime;
    }

    public void setLoadFinishTime(long loadFinishTime) {
        this.loadFinishTime = loadFinishTime;
    }

    // ---- set by the GDT/Kuaishou/CSJ loaders --------------------------------------------------

    /** the show found an activity rule of this position (AdLifecycleManager.removeActivityRule) */
    private boolean cacheFlag;
    /** the creative's fields read from the network's extra info */
    private String extraParam;
    /**
     * limitKey, tagName and liKey, like cacheFlag and extraParam, are plain slots outside equals,
     * hashCode and toString. Their getters return whatever the setters last stored, or null before
     * any setter runs.
     */
    private String limitKey;
    private String tagName;
    private String liKey;

    public boolean isCacheFlag() {
        return cacheFlag;
    }

    public void setCacheFlag(boolean cacheFlag) {
        this.cacheFlag = cacheFlag;
    }

    public String getExtraParam() {
        return extraParam;
    }

    public void setExtraParam(String extraParam) {
        this.extraParam = extraParam;
    }

    public String getLimitKey() {
        return limitKey;
    }

    public void setLimitKey(String limitKey) {
        this.limitKey = limitKey;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getLiKey() {
        return liKey;
    }

    public void setLiKey(String liKey) {
        this.liKey = liKey;
    }
}
