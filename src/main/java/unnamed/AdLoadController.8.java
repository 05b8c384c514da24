package unnamed;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class AdLoadController {

    // ========== 系统常量 ==========
    public static long DEFAULT_TIMEOUT_MS = 5000;
    private static final int FLAG_BIT_1 = 0x01;
    private static final int FLAG_BIT_2 = 0x02;
    private static final int FLAG_BIT_4 = 0x04;
    private static final int FLAG_BIT_8 = 0x08;
    private static final int FLAG_PRELOAD = 0x20;
    private static final int FLAG_NO_CACHE = 0x40;
    private static final int MAX_RETRY_COUNT = 0x10;
    private static final int DEFAULT_TIMEOUT_TICKS = 0x400;
    private static final int FLAG_BIDDING = 0x80;
    private static final int CACHE_TTL_MS = 0x100;
    private static final int MAX_CACHE_SIZE = 0x800;
    private static final int FLAG_BIT_512 = 0x200;

    @Deprecated
    public static final String LOG_TAG = StringDecoder.decode(
        new byte[]{},
        new byte[]{}
    );

    private long loadStartTime;
    private long configTime;
    private LoaderHub loaderHub;
    private BidListener bidListener;
    private AdLoader adLoader;
    private long showStartTime;
    private String vAdPosId;
    private String positionTypeName;
    private int adPositionType;
    private boolean loaded;
    public String adId;
    private String sessionId;
    private List<LoadListener> loadListeners = new CopyOnWriteArrayList<>();
    private final AtomicBoolean loadStarted = new AtomicBoolean();
    private Context context;
    private final String originPositionId;
    private final String traceId;

    public static final class AdControlHandle {
        private final AdLoadController owner;

        public AdControlHandle(AdLoadController owner) {
            this.owner = owner;
        }

        public boolean isReady() {
            return isVisible(owner);
        }

        public void release() {
            getLoaderHub(owner).release();
        }

        public void refresh() {
            getLoaderHub(owner).refresh();
        }

        public void addCallback(RuleResolver.RuleResult callback) {
            getLoaderHub(owner).addCallback(callback);
        }

        public void reportEcpm(double ecpm, String key, String stateKey) {
            AdPositionInfo info = owner.getOrCreateState(stateKey).getState();
            if (info != null) {
                info.setEcpmLimitValue2(ecpm);
                info.setEcpmValue(ecpm);
                info.setReqKey(key);
                info.setAdPositionType(key);
            }
        }
    }

    public static class AdConfigCallback implements AdLoadListener2 {

        private final String posId;
        private final AdLoadController controller;

        public AdConfigCallback(String posId, AdLoadController controller) {
            this.posId = posId;
            this.controller = controller;
        }

        @Override
        public void onConfigLoaded(PositionConfigBean configBean) {
            if (controller == null || controller.isDestroyed()) return;

            if (getBidListener(controller) != null) {
                getBidListener(controller).appendLoader(configBean);
            }

            setVAdPosId(controller, configBean.getVAdPosId());
            setAdPositionType(controller, configBean.getAdPositionType());
            setSceneId(controller, configBean.getAdPositionTypeName());
            getLoaderHub(controller).applyConfig(configBean, posId);
            if (!controller.isFlag64Set() && !controller.hasFallbackConfig()) {
                controller.adId = controller.getEffectivePositionKey();
            } else {
                controller.adId = String.valueOf(configBean.getAdPositionType());
            }
            if (configBean.isAutoStrategy() || configBean.isBidStrategy()) {
                LogUtil.logInfo(AnalyticsReporter.logTag, controller.getPositionIdText() + StringDecoder.decode(new byte[]{},
                        new byte[]{}));
                ConfigManager.getInstance().loadStrategyConfig();
            }

            if (controller.isLoggingEnabled()) {
                if (!TextUtils.isEmpty(getPositionKey(controller))) {
                    if (AdLoadQueue.getInstance().enqueue(getPositionKey(controller), controller)) {
                        LogUtil.logVerboseLong(getTag(controller), StringDecoder.decode(new byte[]{}, new byte[]{}) + getPositionId(controller) + StringDecoder.decode(new byte[]{}, new byte[]{}) + getPositionKey(controller) + StringDecoder.decode(new byte[]{}, new byte[]{}));
                        return;
                    }
                    LogUtil.logVerboseLong(getTag(controller), StringDecoder.decode(new byte[]{}, new byte[]{}) + getPositionId(controller) + StringDecoder.decode(new byte[]{}, new byte[]{}) + getPositionKey(controller) + StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
                AdLoader loader = createLoader(controller, configBean);
                if (loader != null) {
                    postLoad(controller, configBean, loader, posId);
                    return;
                }
            }

            if (controller.isExpired() && getLoadedAd(controller) != null) {
                reuseLoadedAd(controller, configBean, getLoadedAd(controller));
                LogUtil.logVerboseLong(getTag(controller), getPositionId(controller) + " " + getPositionKey(controller)
                        + StringDecoder.decode(new byte[]{}, new byte[]{}));
                return;
            }
            if (controller.isBlocked() && AdCache.getInstance().getCachedAd(controller.adId) != null) {
                LogUtil.logDebug(getTag(controller), getPositionId(controller) + " " + getPositionKey(controller)
                        + StringDecoder.decode(new byte[]{}, new byte[]{}));
                getLoaderHub(controller).deliverCached(configBean);
                // 直接回调到广告加载成功
                if (getAdListener(controller) != null) {
                    getAdListener(controller).onAdLoaded();
                }
                return;
            }

            getLoaderHub(controller).beginLoad(configBean);
            int predictEcpm = ConfigManager.getInstance().getPositionTypeConfig(configBean.getAdPositionType()).predictEcpm;
            DownloadTask task = controller.getOrCreateState(posId);
            long minTime = task.getCreateTime();
            if (configBean.isEmpty() && !TextUtils.isEmpty(configBean.getStgId())) {
                AdPositionInfo info = AdPositionInfo.fromBean(configBean);
                info.setMinShowCount(controller.hashCode());
                AnalyticsReporter.applyLimitConfig(info, configBean);
                info.setPosId(posId);
                info.setPositionId(getPositionId(controller));
                info.setReqTime(SystemClock.uptimeMillis());

                if (controller.hasListenerBit()) {
                    info.setRateKey(StringDecoder.decode(new byte[]{},
                            new byte[]{}));
                } else if (controller.isFlag64Set()) {
                    info.setRateKey(StringDecoder.decode(new byte[]{},
                            new byte[]{}));
                } else if (controller.hasFallbackConfig()) {
                    info.setRateKey(StringDecoder.decode(new byte[]{},
                            new byte[]{}));
                } else if (controller.isNoCache()) {
                    info.setRateKey(StringDecoder.decode(new byte[]{},
                            new byte[]{}));
                } else if (controller.isFlag512Set()) {
                    info.setRateKey(StringDecoder.decode(new byte[]{},
                            new byte[]{}));
                } else if (controller.isFlag2048Set()) {
                    info.setRateKey(StringDecoder.decode(new byte[]{},
                            new byte[]{}));
                } else if (configBean.isConfigFromCache()) {
                    info.setRateKey(StringDecoder.decode(new byte[]{},
                            new byte[]{}));
                } else {
                    info.setRateKey(StringDecoder.decode(new byte[]{}, new byte[]{}));
                }

                info.setUseLocalFlag(configBean.isConfigFromCache());
                if (controller.isFlag64Set()) {
                    info.setShowStartTime(getStartTime(controller));
                } else {
                    info.setShowStartTime(SystemClock.uptimeMillis());
                }
                info.setStgLevel(0);
                info.setPredictEcpmLong(predictEcpm);
                info.setFlags(controller.getFlagsBinary());

                if (getAdCallback(controller) != null) {
                    info.setExtraJson(getAdCallback(controller).getExtraJson());
                }

                AnalyticsReporter.reportComplete(info);
                LogUtil.logVerboseLong(getTag(controller), getPositionId(controller) + " " + getPositionKey(controller)
                        + StringDecoder.decode(new byte[]{}, new byte[]{}));
                ThreadHelper.postToMainThread(() -> failWithBean(configBean));
                return;
            }
            long reqTime = SystemClock.uptimeMillis();
            task.setDownloadId(reqTime);

            AdPositionInfo info = AdPositionInfo.fromBean(configBean);
            info.setPosId(posId);
            info.setPositionId(getPositionId(controller));
            info.setFillAdTargetNum(configBean.getFillAdTargetNum());
            info.setReqTime(reqTime);

            if (controller.hasListenerBit()) {
                info.setRateKey(StringDecoder.decode(new byte[]{},
                        new byte[]{}));
            } else if (controller.isFlag64Set()) {
                info.setRateKey(StringDecoder.decode(new byte[]{},
                        new byte[]{}));
            } else if (controller.hasFallbackConfig()) {
                info.setRateKey(StringDecoder.decode(new byte[]{},
                        new byte[]{}));
            } else if (controller.isNoCache()) {
                info.setRateKey(StringDecoder.decode(new byte[]{},
                        new byte[]{}));
            } else if (controller.isFlag512Set()) {
                info.setRateKey(StringDecoder.decode(new byte[]{},
                        new byte[]{}));
            } else if (controller.isFlag2048Set()) {
                info.setRateKey(StringDecoder.decode(new byte[]{},
                        new byte[]{}));
            } else if (configBean.isConfigFromCache()) {
                info.setRateKey(StringDecoder.decode(new byte[]{},
                        new byte[]{}));
            } else {
                info.setRateKey(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            info.setPredictEcpmLong(predictEcpm);
            info.setUseLocalFlag(configBean.isConfigFromCache());
            info.setUseLocalStgReason2(configBean.getUseLocalStgReason());
            info.setFlags(controller.getFlagsBinary());
            if (getAdCallback(controller) != null) {
                info.setExtraJson(getAdCallback(controller).getExtraJson());
            }
            info.setEcpmValueDouble(controller.getEcpm());
            AnalyticsReporter.applyLimitConfig(info, configBean);

            task.setState(info);

            AdPositionInfo info2 = AdPositionInfo.fromBean(configBean);
            AnalyticsReporter.applyLimitConfig(info2, configBean);
            info2.setPosId(posId);
            info2.setMinShowCount(controller.hashCode());
            info2.setPositionId(getPositionId(controller));
            info2.setReqTime(minTime);

            if (controller.hasListenerBit()) {
                info2.setRateKey(StringDecoder.decode(new byte[]{},
                        new byte[]{}));
            } else if (controller.isFlag64Set()) {
                info2.setRateKey(StringDecoder.decode(new byte[]{},
                        new byte[]{}));
            } else if (controller.hasFallbackConfig()) {
                info2.setRateKey(StringDecoder.decode(new byte[]{},
                        new byte[]{}));
            } else if (controller.isNoCache()) {
                info2.setRateKey(StringDecoder.decode(new byte[]{},
                        new byte[]{}));
            } else if (controller.isFlag512Set()) {
                info2.setRateKey(StringDecoder.decode(new byte[]{},
                        new byte[]{}));
            } else if (controller.isFlag2048Set()) {
                info2.setRateKey(StringDecoder.decode(new byte[]{},
                        new byte[]{}));
            } else if (configBean.isConfigFromCache()) {
                info2.setRateKey(StringDecoder.decode(new byte[]{},
                        new byte[]{}));
            } else {
                info2.setRateKey(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

            info2.setUseLocalFlag(configBean.isConfigFromCache());
            info2.setUseLocalStgReason2(configBean.getUseLocalStgReason());
            if (controller.isFlag64Set()) {
                info2.setShowStartTime(getStartTime(controller));
            } else {
                info2.setShowStartTime(SystemClock.uptimeMillis());
            }
            info2.setStgLevel(0);
            info2.setPredictEcpmLong(predictEcpm);
            info2.setFlags(controller.getFlagsBinary());
            if (getAdCallback(controller) != null) {
                info2.setExtraJson(getAdCallback(controller).getExtraJson());
            }
            AnalyticsReporter.reportComplete(info2);

            controller.appendLog(StringDecoder.decode(new byte[]{}, new byte[]{}) + getPlacementId(controller));
            controller.appendLog(StringDecoder.decode(new byte[]{}, new byte[]{}) + getPositionId(controller));
            controller.appendLog(StringDecoder.decode(new byte[]{}, new byte[]{}) + configBean.getCpAdPosId());
            controller.appendLog(StringDecoder.decode(new byte[]{}, new byte[]{}) + configBean.getVAdPosId());
            controller.appendLog(StringDecoder.decode(new byte[]{}, new byte[]{}) + configBean.getAdPosName());
            controller.appendLog(StringDecoder.decode(new byte[]{}, new byte[]{}) + configBean.getStgId());
            LogUtil.logDebug(getTag(controller), StringDecoder.decode(new byte[]{},
                    new byte[]{}) + getPlacementId(controller) + StringDecoder.decode(new byte[]{}, new byte[]{}) + getPositionId(controller) + StringDecoder.decode(new byte[]{}, new byte[]{}));
            LogUtil.logDebug(getTag(controller), StringDecoder.decode(new byte[]{},
                    new byte[]{}) + getPlacementId(controller) + StringDecoder.decode(new byte[]{}, new byte[]{}) + getPositionId(controller) + StringDecoder.decode(new byte[]{},
                    new byte[]{}) + configBean.getVAdPosId());
            startPositionLoad(controller, posId, configBean);

            if (getLoaderGroup(controller) == null) {
                LogUtil.logError(getTag(controller), StringDecoder.decode(new byte[]{}, new byte[]{}) + getPlacementId(controller) + StringDecoder.decode(new byte[]{}, new byte[]{}) + getPositionId(controller) + StringDecoder.decode(new byte[]{}, new byte[]{}));
                ThreadHelper.postToMainThread(() -> notifyFailure());
                return;
            }
            updatePosition(controller, posId);
            LogUtil.logDebug(getTag(controller), StringDecoder.decode(new byte[]{},
                    new byte[]{}) + getPositionId(controller));
            setPaused(controller, false);
            getLoaderGroup(controller).start();
            int loaderCount = controller.countLoaders();
            getMainHandler(controller).removeCallbacksAndMessages(null);
            // the delay grows with the number of loaders in the group
            getMainHandler(controller).postDelayed(() -> triggerLoad(controller), getLoaderGroup(controller).getStepDelay() * loaderCount);
        }
    }
}
