/*
 * Fetches ad position configuration through a remote requester, fills derived fields into each
 * config and its items, and hands the result to the listener carried by the AdResponse.
 * requestPositionConfig is the main path. On success it goes to resolveAndDeliver, which may swap
 * in a locally stored config, runs deliverConfig, and then stores the bean through AdConfigCache
 * by one of two calls chosen by isUsableStrategy. On failure it goes to handleRequestError, which
 * falls back to a stored config only when the response carries no values. The other public request
 * methods report through a BiddingCallback, and one shared instance is created lazily.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.android.volley.ParseError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.talratra.guang.adcore.ad.data.HighEcpmPositionConfigBean;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.data.PreLoadBean;
import com.talratra.guang.adcore.ad.loader.config.AdProdID2PosAdIDBean;
import com.talratra.guang.base.net.YGServerError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 配置管理中心
 * 获取广告配置和管理广告配置缓存
 */
public class PositionConfigManager {

    private static final String TAG = StringDecoder.decode(
            new byte[]{},
            new byte[]{});

    /**
     * Holds the application context rather than the caller's context, because the singleton
     * outlives any single caller.
     */
    private final Context appContext;

    /**
     * volatile is required by the double-checked locking in getInstance, so other threads see a
     * fully constructed instance.
     */
    @Nullable
    private volatile static PositionConfigManager instance;

    /**
     * Performs every network request in this class and calls back with either a parsed result or a
     * VolleyError.
     */
    private final AdConfigRequester remoteClient;
    private final BottomAdPoolConfigLoader localCache;

    // ========== 构造方法 ==========

    private PositionConfigManager(@NonNull Context context) {
        // Both collaborators receive the application-scoped context built here.
        this.appContext = context.getApplicationContext();
        this.remoteClient = new AdConfigRequester(appContext);
        this.localCache = new BottomAdPoolConfigLoader();
    }

    /** 供内部回调调用的策略判断入口 */
    public static boolean checkStrategy(PositionConfigManager manager, AdResponse response, PositionConfigBean bean) {
        // Static bridge that lets the anonymous listener in resolveAndDeliver reach the private
        // isUsableStrategy check.
        return manager.isUsableStrategy(response, bean);
    }

    // ========== 单例控制 ==========

    /** 单例获取当前配置管理中心实例 */
    public static PositionConfigManager getInstance(@NonNull Context context) {
        // The outer check skips locking once the instance exists. The inner check stops two
        // threads that both saw null from creating two managers.
        if (instance == null) {
            synchronized (PositionConfigManager.class) {
                if (instance == null) {
                    instance = new PositionConfigManager(context);
                }
            }
        }
        // The context argument only matters on the first call; later calls return the existing
        // instance whatever context they pass.
        return instance;
    }

    // ========== 内部数据处理与状态辅助 ==========

    /** 错误细节收集（转换为统一的错误对） */
    private Pair<Integer, String> toErrorPair(@NonNull VolleyError e) {
        // The message starts as the error class name joined to the error message, and the branches
        // below adjust it and choose the code.
        String msg = e.getClass().getSimpleName() +
                StringDecoder.decode(new byte[]{}, new byte[]{}) + e.getMessage();
        int code;
        // A server error keeps its own error code, and a prefix is added to the message.
        if (e instanceof YGServerError) {
            msg = StringDecoder.decode(new byte[]{}, new byte[]{}) + msg;
            YGServerError serverError = (YGServerError) e;
            code = serverError.getErrorCode();
        } else if (e instanceof ParseError) {
            StringBuilder sb = new StringBuilder();
            for (StackTraceElement stackTraceElement : e.getStackTrace()) {
                sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                sb.append(stackTraceElement.toString());
            }
            msg += sb.toString();
            code = -500;
        } else if (e instanceof TimeoutError) {
            // A timeout uses code 500 and replaces the whole message, so the class name and
            // original text are dropped.
            code = 500;
            msg = StringDecoder.decode(new byte[]{}, new byte[]{});
        } else {
            // Any other VolleyError maps to -1 and keeps the class-and-message text unchanged.
            code = -1;
        }
        return new Pair<>(code, msg);
    }

    /** 将统一策略配置应用到所有配置项 */
    private void applyBeanToItems(
            @Nullable String adProdID,
            @NonNull String adPos,
            @NonNull PositionConfigBean bean,
            @Nullable ArrayList<PositionConfigBean.PositionConfigItem> items
    ) {
        // A null list is allowed and leaves nothing to update.
        if (items == null) {
            return;
        }
        // Every item is overwritten with the bean's position, strategy, module, limit and IP
        // fields, so the bean's values must be final before this runs.
        for (PositionConfigBean.PositionConfigItem item : items) {
            item.setVAdPosId(bean.getVAdPosId());
            item.setVadPosName(bean.getVadPosName());
            item.setAdProductID(adProdID);
            item.setAdPositionID(adPos);
            item.setStgId(bean.getStgId());
            item.setStgName(bean.getStgName());
            item.setCrowdId(bean.getCrowdId());
            item.setModuleId(bean.getModuleId());
            item.setModuleName(bean.getModuleName());
            item.setCpAdPosId(bean.getCpAdPosId());
            item.setAdPosName(bean.getAdPosName());
            item.setAdPositionType(bean.getAdPositionType());
            item.setAdPositionTypeName(bean.getAdPositionTypeName());
            item.setMaxShowCount(bean.getShowLimit());
            item.setEcpmLimit(bean.getEcpmLimit());
            item.setMuted(bean.getMuted());
            item.setIp(bean.getIp());
            item.setAutoStrategyId(bean.getAutoStrategyId());
            item.setAutoStrategyType(bean.getAutoStrategyType());
            item.setBidStrategyType(bean.getBidStrategyType());
        }
    }

    /** 配置未启用预置策略且竞价数据可用时返回 true */
    private boolean isUsableStrategy(
            @NonNull AdResponse response,
            @NonNull PositionConfigBean bean
    ) {
        // Bid data counts as present by default and is only checked when the bean uses a bid
        // strategy. A bid strategy with null or empty values gives false.
        boolean hasBid = true;
        if (bean.isBidStrategy()) {
            hasBid = response.getValues() != null && response.getValues().size() != 0;
        }
        // A bean that asks for the preset strategy is never usable, whatever its bid data holds.
        // For example, usePreStg true with non-empty values still gives false.
        boolean hasLocal = !bean.isUsePreStg();
        boolean result = hasLocal && hasBid;
        // The debug log names whichever condition failed, checking the preset flag first.
        if (LogUtil.isDebugEnabled() && !result) {
            if (!hasLocal) {
                LogUtil.logDebug(
                        StringDecoder.decode(new byte[]{}, new byte[]{}),
                        StringDecoder.decode(new byte[]{}, new byte[]{}) + response.getName() + StringDecoder.decode(new byte[]{}, new byte[]{}));
            } else if (!hasBid) {
                LogUtil.logDebug(
                        StringDecoder.decode(new byte[]{}, new byte[]{}),
                        StringDecoder.decode(new byte[]{}, new byte[]{}) + response.getName() + StringDecoder.decode(new byte[]{}, new byte[]{}));

            }
        }
        return result;
    }

    /** 错误处理 */
    private void handleRequestError(
            @NonNull AdResponse response,
            @NonNull VolleyError e
    ) {
        PositionConfigBean cachedPoolPosBean;
        // The stored fallback is only consulted when the response has no values. Otherwise the
        // error is only logged and passed on.
        if (!response.hasValues()) {
            cachedPoolPosBean = AdConfigCache.loadPositionConfig(response.getName());
            LogUtil.logDebug(
                    StringDecoder.decode(new byte[]{}, new byte[]{}),
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
        } else {
            LogUtil.logWarn(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + e);
            cachedPoolPosBean = null;
        }
        // A fallback config is delivered as a success, flagged as local, with the reason set to
        // the error code and message from toErrorPair.
        if (cachedPoolPosBean != null) {
            cachedPoolPosBean.setLocalCacheConfig(true);
            Pair<Integer, String> error = toErrorPair(e);
            cachedPoolPosBean.setUseLocalStgReason(error.first + StringDecoder.decode(new byte[]{}, new byte[]{}) + error.second);
            deliverConfig(response, response.getConfig(), cachedPoolPosBean);
        } else {
            Pair<Integer, String> error = toErrorPair(e);
            // Without a fallback, the error goes straight to the response's listener, if one
            // exists.
            if (response.getConfig() != null) {
                response.getConfig().onError(error.first, error.second);
            }
        }
    }

    /** 填充转换底价池配置信息 */
    private void fillPoolConfigs(List<? extends PositionConfigBean> list) {
        // Null lists from the parsed high-eCPM bean are skipped.
        if (list == null) {
            return;
        }

        for (PositionConfigBean positionConfig : list) {
            // The pool ID and name are copied into the position fields first, because
            // applyBeanToItems reads them back from the bean.
            positionConfig.setCpAdPosId(positionConfig.getAdPoolId());
            positionConfig.setVAdPosId(positionConfig.getAdPoolId());
            positionConfig.setAdPosName(positionConfig.getAdPoolName());
            // Items get a null product ID and the pool ID as their position ID, unlike
            // deliverConfig, which uses the response's key and name.
            applyBeanToItems(null, positionConfig.getAdPoolId(), positionConfig, positionConfig.getAdConfig());
            applyBeanToItems(null, positionConfig.getAdPoolId(), positionConfig, positionConfig.getBidConfigs());
        }
    }

    /** 补全并分发配置数据 */
    private void deliverConfig(
            @NonNull AdResponse response,
            @Nullable AdLoadListener2 listener2,
            @Nullable PositionConfigBean bean
    ) {
        // The reward report fires for algorithm-strategy beans even when no listener is given.
        if (bean != null && bean.isAlgStrategy()) {
            RewardState.getInstance().reportRewardOnce();
        }
        if (listener2 == null) {
            return;
        }
        // A null or empty bean is reported as an error with code -1, and nothing is filled in.
        if (bean == null || bean.isEmpty()) {
            listener2.onError(
                    -1,
                    StringDecoder.decode(new byte[]{}, new byte[]{})
            );
            return;
        }
        // A missing IP is filled from ConfigManager before the items are updated, so the items
        // inherit it.
        if (TextUtils.isEmpty(bean.getIp())) {
            bean.setIp(ConfigManager.getInstance().getIp());
        }

        // Both the ad config list and the bid config list receive the product key and position
        // name from the response.
        applyBeanToItems(response.getKey(), response.getName(), bean, bean.getAdConfig());
        applyBeanToItems(response.getKey(), response.getName(), bean, bean.getBidConfigs());

        listener2.onSuccess(bean);
    }

    /** 解析提取高价返底配置信息 */
    private void parseHighEcpmConfig(
            BiddingCallback<HighEcpmPositionConfigBean> callback,
            JSONObject msgValue
    ) {
        // fastjson parses the message object. Each of the four pool lists is then filled in place
        // before delivery.
        HighEcpmPositionConfigBean highEcpmPositionConfigBean = JSON.parseObject(msgValue.toString(), HighEcpmPositionConfigBean.class);
        if (highEcpmPositionConfigBean != null) {
            fillPoolConfigs(highEcpmPositionConfigBean.poolConfigs);
            fillPoolConfigs(highEcpmPositionConfigBean.errorPoolConfigs);
            fillPoolConfigs(highEcpmPositionConfigBean.bottomAdPoolConfigs);
            fillPoolConfigs(highEcpmPositionConfigBean.errorBottomAdPoolConfigs);
        }
        // onSuccess is called even when parsing yields null, so callers must handle a null bean.
        callback.onSuccess(highEcpmPositionConfigBean);
    }

    /** 获取映射解析关系 */
    public void getAdProdIdMapping(BiddingCallback<List<AdProdID2PosAdIDBean>> callback) {
        remoteClient.postEmptyRequest(
                response -> {
                    JSONArray msgValue = response.optJSONArray(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    // A response without the expected array is reported as an error with a null
                    // message, the same as a network failure.
                    if (msgValue == null) {
                        callback.onError(null);
                        return;
                    }
                    List<AdProdID2PosAdIDBean> adProdID2PosAdIDBeans =
                            JSON.parseArray(msgValue.toString(), AdProdID2PosAdIDBean.class);
                    callback.onSuccess(adProdID2PosAdIDBeans);
                },
                error -> callback.onError(null)
        );
    }

    /**
     * 获取预加载配置
     */
    public void getPreLoadConfig(BiddingCallback<PreLoadBean> callback) {
        remoteClient.postJsonRequest(
                response -> {
                    // The whole response body is parsed as the preload bean, and only a null parse
                    // result is treated as a failure.
                    PreLoadBean preLoadBean = JSON.parseObject(response.toString(), PreLoadBean.class);
                    if (preLoadBean != null) {
                        callback.onSuccess(preLoadBean);
                    } else {
                        callback.onError(
                                StringDecoder.decode(new byte[]{}, new byte[]{})
                        );
                    }
                },
                error -> {
                    callback.onError(error.getMessage());
                }
        );
    }

    /** 获取高价配置 */
    public void getHighEcpmConfig(@NonNull BiddingCallback<HighEcpmPositionConfigBean> callback) {
        // On success the message object goes through parseHighEcpmConfig. On failure only the
        // error's message text reaches the callback.
        remoteClient.postOperationCount(
                msgValue -> parseHighEcpmConfig(callback, msgValue),
                error -> callback.onError(error.getMessage())
        );
    }

    /** 获取广告位配置 */
    public void requestPositionConfig(AdResponse response) {
        // Entry point for a position config request. Results and errors are both reported through
        // the listener held by the response.
        remoteClient.fetchAdConfig(
                response,
                bean -> resolveAndDeliver(response, bean),
                error -> handleRequestError(response, error));
    }

    /** 远程配置要求使用预置策略时优先取本地配置，分发后按策略保存或临时缓存 */
    private void resolveAndDeliver(
            @NonNull AdResponse response,
            @Nullable PositionConfigBean remoteBean
    ) {
        // The position is passed to AdConfigCache's addBlockedPosition as the first step, before
        // the remote result is examined.
        AdConfigCache.addBlockedPosition(response.getName());
        PositionConfigBean localBean = null;
        if (remoteBean != null) {
            // A remote bean is marked as not coming from the local cache, unlike the fallback path
            // in handleRequestError.
            remoteBean.setLocalCacheConfig(false);
            // Only when the remote bean asks for the preset strategy is a stored config for this
            // position looked up to replace it.
            if (remoteBean.isUsePreStg()) {
                LogUtil.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + response.getName());
                localBean = AdConfigCache.loadPositionConfig(response.getName());
                if (localBean != null) {
                    if (SdkCore.isDebugEnabled()) {
                        LogUtil.logDebug(
                                StringDecoder.decode(new byte[]{}, new byte[]{}),
                                StringDecoder.decode(new byte[]{}, new byte[]{}) + JSON.toJSONString(localBean)
                        );
                    }
                    localBean.setUseLocalStgReason(StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
            }
        }

        final PositionConfigBean finalLocalBean = localBean;

        // The stored bean wins when one was found. Otherwise the remote bean is delivered, and it
        // may be null, which deliverConfig reports as error -1.
        final PositionConfigBean defaultBean = finalLocalBean != null ? finalLocalBean : remoteBean;

        deliverConfig(
                response,
                new AdLoadListener2() {
                    @Override
                    public void onSuccess(@Nullable PositionConfigBean positionConfigBean) {
                        if (positionConfigBean != null) {
                            // A bean that passes isUsableStrategy is passed to savePositionConfig,
                            // and any other bean goes to cachePositionConfig. For example, a
                            // remote bean with usePreStg set and no stored copy fails the check
                            // and is passed to cachePositionConfig.
                            if (checkStrategy(PositionConfigManager.this, response, positionConfigBean)) {
                                LogUtil.logDebug(
                                        StringDecoder.decode(new byte[]{}, new byte[]{}),
                                        StringDecoder.decode(new byte[]{}, new byte[]{}) + response.getName() + StringDecoder.decode(new byte[]{}, new byte[]{}));
                                AdConfigCache.savePositionConfig(response.getName(), positionConfigBean);
                            } else {
                                AdConfigCache.cachePositionConfig(response.getName(), positionConfigBean);
                            }
                        }
                        // The response's listener is notified after the storage step, including
                        // when the delivered bean is null.
                        if (response.getConfig() != null) {
                            response.getConfig().onSuccess(positionConfigBean);
                        }
                    }

                    @Override
                    public void onError(int code, @Nullable String msg) {
                        if (response.getConfig() != null) {
                            response.getConfig().onError(code, msg);
                        }
                    }
                }, defaultBean);
    }
}
