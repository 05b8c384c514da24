package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 单个广告位的加载控制器。
 */
public class AdLoadController {

    /** 加载类型标志位 */
    private static final int FLAG_16 = 16;
    private static final int FLAG_64 = 64;
    private static final int FLAG_32 = 32;
    private static final int FLAG_2048 = 2048;
    private static final int FLAG_2 = 2;
    private static final int FLAG_128 = 128;
    private static final int FLAG_4 = 4;
    private static final int FLAG_1 = 1;
    private static final int FLAG_256 = 256;
    private static final int FLAG_8 = 8;

    @Deprecated
    public static final String LOG_TAG = StringDecoder.decode(new byte[]{},
            new byte[]{});

    private long fillTimeMillis;
    private AdCacheBase adCache;
    private AdWaterfall adShowBridge;

    /** 当前加载器实例 */
    private AdLoader currentLoader;
    private long elapsedTime;
    private String adPositionTypeName;
    private AdCallback adListener;
    private String positionLabel;
    private int adPositionType;
    private boolean cancelled;
    private boolean busy;
    private AdLoadListener2 adEventListener;
    public String adId;

    /** 广告监听器列表（线程安全） */
    private List<AdListener2> listeners = new CopyOnWriteArrayList<>();

    private final AtomicBoolean destroyed = new AtomicBoolean();

    /** 加载状态标志位 */
    private int loadFlags = 0;

    private boolean fallbackEnabled = false;
    private Context appContext;
    private final Handler mainHandler;
    private final String adType;

    /** 目标广告位 ID */
    private final String positionId;

    private AdRequestParams adCallback;
    private TextHolder adConfig;

    /** 日志标签（含广告位 ID） */
    private String logTag;

    private final AtomicBoolean cancelFlag;
    private final AdPositionLoader adCacheManager;
    public volatile boolean debugMode;

    public void showWhenReady(Activity activity, int position) {
        if (isDestroyed() || loadFlags == 0) {
            return;
        }
        PositionConfigBean adPosConf = AdConfigCache.getPositionConfig(positionId);
        if (adPosConf != null) {
            LogUtil.logDebug(logTag, StringDecoder.decode(new byte[]{},
                    new byte[]{}) + positionId);
            loadAndShow(activity, position, adPosConf);
        } else {
            adEventListener = new AdLoadListener2() {
                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    if (AdLoadController.getAdListener(AdLoadController.this) != null) {
                        CodeMessage codeMessage = new CodeMessage();
                        codeMessage.setCode(errorCode);
                        codeMessage.setMessage(errorMsg);
                        AdLoadController.getAdListener(AdLoadController.this).onFailed(codeMessage);
                    }
                }

                @Override
                public void onConfigLoaded(PositionConfigBean conf) {
                    showAdFor(AdLoadController.this, activity, position, conf);
                }
            };
            if (cancelled) {
                LogUtil.logDebug(logTag, StringDecoder.decode(new byte[]{},
                        new byte[]{}) + positionId);
                adEventListener.onFailure(701, StringDecoder.decode(new byte[]{}, new byte[]{}));
            } else {
                LogUtil.logDebug(logTag, StringDecoder.decode(new byte[]{},
                        new byte[]{}) + positionId);
            }
        }
    }

    /**
     * 获取广告请求参数
     */
    public AdRequestParams getRequestParams() {
        return adCallback;
    }

    /**
     * 查询是否已预加载完成
     */
    public boolean isPreloaded() {
        return busy;
    }

    /**
     * 按标志位选择缓存表，并以 reqKey 登记当前广告缓存
     */
    public void reportEvent(String reqKey) {
        AdCacheBase adCache1 = getAdCache();
        if (isFlag64Set()) {
            AdCacheRegistry.getKeyFactory().put(reqKey, adCache1);
        } else if (hasFallbackConfig()) {
            AdCacheRegistry.getSink().put(reqKey, adCache1);
        } else {
            AdCacheRegistry.getNameFactory().put(reqKey, adCache1);
        }
    }

    /**
     * 获取请求的加载 ID
     */
    public String getLoadId() {
        return String.valueOf(adPositionType);
    }

    /**
     * 获取或创建广告缓存
     *
     * <p>根据标志位获取对应的缓存实例。
     */
    public AdCacheBase getAdCache() {
        AdCacheBase adCacheBase = this.adCache;
        if (adCacheBase != null) {
            return adCacheBase;
        } else {
            if (isFlag64Set()) {
                this.adCache = AdCacheRegistry.forKey(adId);
            } else if (hasFallbackConfig()) {
                this.adCache = AdCacheRegistry.forPlacement(adId);
            } else {
                this.adCache = AdCacheRegistry.forName(adId);
            }
            return this.adCache;
        }
    }

    /**
     * 重置重试计数，设置 512 与 2 两个标志位后开始加载
     */
    public void startLoading() {
        resetRetryCount();
        setFlag(0x200);
        setFlag(2);
        loadAd();
    }

    /**
     * 查询控制器是否已被销毁
     */
    public boolean isDestroyed() {
        return destroyed.get();
    }

    /**
     * 重置重试计数，设置 32 标志位后开始加载
     */
    public void loadWithFlag() {
        resetRetryCount();
        setFlag(0x20);
        loadAd();
    }

    /**
     * 构造方法（不传入额外监听器）
     *
     * @param context 上下文
     * @param positionConfig 广告位配置
     * @param adCallback 广告请求参数
     */
    public AdLoadController(Context context, @NonNull TextHolder positionConfig, AdRequestParams adCallback) {
        this(context,positionConfig,adCallback,null);
    }
    /**
     * 构造方法
     *
     * @param context 上下文
     * @param adPosIdConfig 广告位配置
     * @param adCallback 广告请求参数
     * @param listener 额外的监听器（可为 null）
     */
    public AdLoadController(Context context, @NonNull TextHolder adPosIdConfig, AdRequestParams adCallback, AdListener2 listener) {
        this.appContext = context;
        // 初始化主线程 Handler
        mainHandler = new Handler(Looper.getMainLooper());

        // 若配置中存在该值，则通过配置解析出真实的广告位 ID
        if (ConfigManager.getInstance().hasConfig(adPosIdConfig.getValue())) {
            this.adType = adPosIdConfig.getValue();
            positionId = ConfigManager.getInstance().resolveKey(adType);
        } else {
            adType = null;
            positionId = adPosIdConfig.getValue();
        }

        this.adCallback = adCallback;
        setListener(listener);
        this.adConfig = adPosIdConfig;

        this.logTag = StringDecoder.decode(new byte[]{},
                new byte[]{}) + positionId;
        this.cancelFlag = new AtomicBoolean(false);
        this.adCacheManager = new AdPositionLoader(positionId);

        this.debugMode = false;
    }


    /**
     * 广告控制句柄
     *
     * <p>向外部暴露部分控制方法的静态内部类。
     */
    public static final class AdControlHandle {
        private final AdLoadController owner;

        public AdControlHandle(AdLoadController owner) {
            this.owner = owner;
        }

        public boolean isReady() {
            return isVisible(owner);
        }

        public void release() {
            AdPositionLoader loaderHub = getLoaderHub(owner);
            loaderHub.setAutoStrategyOn();
        }

        public void refresh() {
            AdPositionLoader loaderHub = getLoaderHub(owner);
            loaderHub.setAutoStrategyOff();
        }

        public void addCallback(RuleResolver.RuleResult rule) {
            AdPositionLoader loaderHub = getLoaderHub(owner);
            loaderHub.updateRequestId(rule);
        }

        /**
         * 更新指定请求的 ECPM 信息
         *
         * @param ecpmValue CPM 数值
         * @param adIndex 广告位标识
         * @param mediaReqKey 媒体端 req key
         */
        public void reportEcpm(double ecpmValue, String adIndex, String mediaReqKey) {
            PositionRequestState adPositionStats = owner.getOrCreateState(mediaReqKey);
            AdPositionInfo info = adPositionStats.getState();
            if (info != null) {
                info.setEcpmLimitValue2(ecpmValue);
                info.setEcpmValue(ecpmValue);
                info.setReqKey(adIndex);
                info.setAdPositionType(adIndex);
            }
        }
    }

    /**
     * 广告位配置回调
     *
     * <p>加载失败时记录并上报失败信息，再通知广告监听器。
     */
    public static class AdConfigCallback implements AdLoadListener2 {

        private final String posId;
        private final AdLoadController controller;

        public AdConfigCallback(AdLoadController controller, String posId) {
            this.posId = posId;
            this.controller = controller;
        }

        /**
         * 广告加载失败时的处理
         *
         * @param errorCode 错误码
         * @param errorMessage 错误消息
         */
        @Override
        public void onFailure(int errorCode, String errorMessage) {
            if (controller == null || controller.isDestroyed()) {
                return;
            }
            if (getBidListener(controller)!= null){
                getBidListener(controller).onFailure(errorCode,errorMessage);
            }
            long startTime = controller.getOrCreateState(posId).getTotalBytes();
            if(errorCode == -2){
                LogUtil.logError(null, StringDecoder.decode(new byte[]{}, new byte[]{}));
                LogUtil.logError(null,StringDecoder.decode(new byte[]{}, new byte[]{}) + getPositionId(controller) + StringDecoder.decode(new byte[]{}, new byte[]{}) + errorCode +" " + errorMessage + StringDecoder.decode(new byte[]{}, new byte[]{}));
                LogUtil.logError(null,StringDecoder.decode(new byte[]{}, new byte[]{}));
                LogUtil.logError(null,StringDecoder.decode(new byte[]{}, new byte[]{}));
                LogUtil.logError(null, StringDecoder.decode(new byte[]{}, new byte[]{}));
                LogUtil.logError(null, StringDecoder.decode(new byte[]{}, new byte[]{}));
            }else {
                LogUtil.logError(null, getPositionId(controller) + StringDecoder.decode(new byte[]{}, new byte[]{}) +errorCode +" " + errorMessage);
            }
            long time = SystemClock.uptimeMillis() - startTime;
            LogUtil.logInfo(null, StringDecoder.decode(new byte[]{}, new byte[]{}) + getPositionId(controller) + StringDecoder.decode(new byte[]{}, new byte[]{}) + time);

            AdPositionInfo adPositionInfo = new AdPositionInfo();
            int minShowCount = controller.hashCode();
            adPositionInfo.setMinShowCount(minShowCount);
            adPositionInfo.setPosId(posId);
            adPositionInfo.setPlacementId(getPositionId(controller));
            adPositionInfo.setReqTime(startTime);
            if (controller.isFlag64Set()) {
                adPositionInfo.setShowStartTime(AdLoadController.getStartTime(controller));
            } else {
                adPositionInfo.setShowStartTime(SystemClock.uptimeMillis());
            }

            if (controller.hasListenerBit()) {
                adPositionInfo.setRateKey(StringDecoder.decode(new byte[]{}, new byte[]{}));
            } else if (controller.isFlag64Set()) {
                adPositionInfo.setRateKey(StringDecoder.decode(new byte[]{}, new byte[]{}));
            } else if (controller.hasFallbackConfig()) {
                adPositionInfo.setRateKey(StringDecoder.decode(new byte[]{}, new byte[]{}));
            } else if (controller.isNoCache()) {
                adPositionInfo.setRateKey(StringDecoder.decode(new byte[]{}, new byte[]{}));
            } else if (controller.isFlag512Set()) {
                adPositionInfo.setRateKey(StringDecoder.decode(new byte[]{}, new byte[]{}));
            } else if (controller.isFlag2048Set()) {
                adPositionInfo.setRateKey(StringDecoder.decode(new byte[]{}, new byte[]{}));
            } else {
                adPositionInfo.setRateKey(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

            adPositionInfo.setStgLevel(errorCode);
            adPositionInfo.setStgTypeName(errorMessage);
            adPositionInfo.setFlagsBinary(controller.getFlagsBinary());

            // 补充 extras 字段
            if (getAdCallback(controller) != null) {
                adPositionInfo.setExtraJson(getAdCallback(controller).getExtras());
            }

            AnalyticsReporter.reportComplete(adPositionInfo);
            // 通知 StatsReporter2
            StatsReporter2.getInstance(getContext(controller)).reportEvent(3, getPositionId(controller), "", "", errorMessage);
            // 通过 ThreadHelper 转发失败回调
            ThreadHelper.postToMainThread(() -> failWithMessage(errorMessage));
        }

        /**
         * 按需重新加载，并通知广告监听器加载失败
         */
        private void notifyFailure() {
            if (controller.hasListenerBit()) {
                LogUtil.logInfo(getTag(controller), StringDecoder.decode(new byte[]{},
                        new byte[]{}));
                controller.loadForPosition(posId);
            }

            AdCallback callback = getAdListener(controller);
            if (callback != null) {
                getAdListener(controller).onAdFailed(StringDecoder.decode
                        (new byte[]{}, new byte[]{}) + getPlacementId(controller) + StringDecoder.decode
                        (new byte[]{}, new byte[]{}) + getPositionId(controller) + StringDecoder.decode
                        (new byte[]{}, new byte[]{}));
            }
        }

        /**
         * 记录失败消息并通知广告监听器
         */
        private void failWithMessage(String errorMessage) {
            controller.appendLog(errorMessage);
            AdCallback callback = getAdListener(controller);
            if (callback != null) {
                getAdListener(controller).onAdFailed(errorMessage);
            }
        }

        /**
         * 以广告位名称记录失败并通知广告监听器
         */
        private void failWithBean(PositionConfigBean adPositionConfigBean) {
            controller.appendLog(adPositionConfigBean.getAdPosName());
            AdCallback callback = getAdListener(controller);
            if (callback != null) {
                getAdListener(controller).onAdFailed(adPositionConfigBean.getAdPosName() + StringDecoder.decode(new byte[]{},
                        new byte[]{}));
            }
        }

    }


}
