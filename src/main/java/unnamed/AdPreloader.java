/*
 * Preloads ad positions listed in a fetched preload configuration and, in forced mode, triggers a
 * one-time ad request once all of those loads have finished. fetchPreloadConfig wins the loading
 * flag, asks PositionConfigManager for a PreLoadBean, and loadFromBean starts up to queueSize
 * loads from its position list. Each loadConfig marks its key in loadingKeys, moves its bean from
 * the shared list into pendingConfigs and starts an AdLoadController. The controller's listener
 * then clears that state, pulls the next entry and calls onLoadRequest. preloadPosition runs a
 * single position through a cloned controller under the same loadingKeys guard, and loadCachedAd
 * builds a StrategyItem from an already cached AdLoader.
 */
package unnamed;

import android.text.TextUtils;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.data.PreLoadBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 广告预加载器
 * 负责广告的预加载逻辑、队列管理和加载流程控制
 */
public class AdPreloader {
    
    private static final String logTag = StringDecoder.decode(new byte[]{}, new byte[]{});
    
    // 存储当前正在加载的广告位，避免重复加载
    private final Set<String> loadingKeys = new HashSet<>();
    // 正在加载的广告配置列表
    private final List<PreLoadBean.AdConfigBean> pendingConfigs = new CopyOnWriteArrayList<>();
    
    /**
     * Guards loadingKeys, a plain HashSet that is read and written from several entry points;
     * lookups take the read lock and changes take the write lock.
     */
    private final ReadWriteLock lock = new ReentrantReadWriteLock();
    /**
     * Set only by requestAds through compareAndSet and never cleared in this class, so
     * AdPoolManager.loadAds is reached at most once per instance.
     */
    private final AtomicBoolean requesting = new AtomicBoolean(false);
    /**
     * Set by the fetchPreloadConfig call that wins the compareAndSet and cleared only in its error
     * callback. After a successful fetch it stays true, so later calls just log a warning.
     */
    private final AtomicBoolean loading = new AtomicBoolean(false);
    /**
     * One-shot flag for startPush; nothing in this class resets it.
     */
    private final AtomicBoolean pushing = new AtomicBoolean(false);
    
    /**
     * Default cap on how many configs loadFromBean starts in its first pass; each fetched bean
     * overwrites it with adLoadQueueSize.
     */
    private int queueSize = 3;
    
    /**
     * Returns the instance created when the JVM first initializes InstanceHolder; the language's
     * class-initialization rules make that creation happen once, even across threads.
     */
    public static AdPreloader getInstance() {
        return InstanceHolder.getInstance();
    }
    
    /**
     * 单例持有者，使用静态内部类实现懒加载
     */
    public static class InstanceHolder {
        private static final AdPreloader instance = new AdPreloader();
        
        private InstanceHolder() {
        }
        
        public static AdPreloader getInstance() {
            return instance;
        }
    }
    
    /**
     * 加载下一个广告配置
     * 从剩余的配置列表中取出第一个配置进行加载
     */
    private void loadNextConfig(List<PreLoadBean.AdConfigBean> configs, boolean isForce) {
        // configs is the shared list that loadConfig shrinks, so taking the head each time walks
        // through the remaining entries. An empty list ends the chain silently.
        if (!configs.isEmpty()) {
            loadConfig(configs, configs.get(0), isForce);
        }
    }
    
    /**
     * 加载广告位列表
     * 接收待预加载的广告位列表并开始加载流程
     */
    private void loadFromBean(PreLoadBean bean, boolean isForce) {
        // Returning here leaves the loading flag set, so further fetchPreloadConfig calls only log
        // a warning.
        if (!SdkCore.isSdkInitialized()) {
            LogUtil.logWarn(null, StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        
        // 从配置中获取队列大小
        queueSize = bean.adLoadQueueSize;
        LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + queueSize);
        
        List<PreLoadBean.AdConfigBean> configList = bean.positionList;
        LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + configList.toString());
        
        if (configList.isEmpty()) {
            LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            // With nothing pending, a forced run goes straight on to requestAds from here.
            onLoadRequest(isForce); // 处理空列表情况
            return;
        }
        
        // 限制处理数量，不超过队列大小
        int actualSize = configList.size();
        // Example: 5 configs and queueSize 3 give 3 iterations. As each of those loads finishes,
        // loadNextConfig takes the next head, so about three loads run at a time.
        if (actualSize >= queueSize) {
            actualSize = queueSize;
        }
        
        // 并发加载队列大小的广告配置
        for (int i = 0; i < actualSize; i++) {
            // loadConfig drops skipped entries and moves on by itself, so one iteration can use up
            // several entries, and the list can empty before actualSize iterations.
            if (configList.isEmpty()) {
                break;
            }
            // Always the head, because every loadConfig call removes the entry it was given before
            // returning.
            loadConfig(configList, configList.get(0), isForce);
        }
    }
    
    /**
     * 以强制模式预加载指定广告位
     */
    public void loadForPosition(AdLoadParams adLoadParams) {
        preloadPosition(adLoadParams, true);
    }
    
    /**
     * 是否正在请求中
     */
    public boolean isRequesting() {
        return requesting.get();
    }
    
    /**
     * 开始推送广告
     */
    public void startPush() {
        // Only the first call gets past compareAndSet. Note that this calls
        // AdPoolManager.requestAds, while this class's requestAds calls loadAds under a separate
        // flag.
        if (pushing.compareAndSet(false, true)) {
            LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            AdPoolManager.getInstance().requestAds();
        }
    }
    
    /**
     * 请求广告（只执行一次）
     */
    private void requestAds() {
        if (requesting.compareAndSet(false, true)) {
            LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            AdPoolManager.getInstance().loadAds();
        }
    }
    
    /**
     * 判断指定广告位key是否正在加载
     * @param key 广告位key
     * @return true-正在加载，false-未加载
     */
    private boolean isKeyLoading(String key) {
        try {
            lock.readLock().lock();
            return loadingKeys.contains(key);
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * 添加广告位key到加载中集合
     * @param key 广告位key
     */
    private void addLoadingKey(String key) {
        lock.writeLock().lock();
        try {
            loadingKeys.add(key);
        } finally {
            lock.writeLock().unlock();
        }
    }
    
    /**
     * 从加载中集合移除广告位key
     * @param key 广告位key
     */
    private void removeLoadingKey(String key) {
        lock.writeLock().lock();
        try {
            loadingKeys.remove(key);
        } finally {
            lock.writeLock().unlock();
        }
    }
    
    public void preloadAll() {
        fetchPreloadConfig(true);
    }

    /**
     * 开始预加载流程
     * 这是预加载的启动方法，通过原子操作确保只有一次调用生效
     * 主要流程：
     * 1. 使用CAS操作确保并发安全，防止重复加载
     * 2. 调用AdLogReporter.logLaunch()
     * 3. 通过PositionConfigManager获取预加载配置
     * 4. 成功获取配置后调用loadFromBean处理广告位列表
     * 5. 失败或重复调用时进行相应的错误处理
     *
     * 异常处理：
     * - 重复调用时记录警告日志
     * - 配置获取失败时重置loading状态，允许重试
     */
    public void fetchPreloadConfig(boolean isForce) {
        // 使用CAS操作确保只有一次调用生效，防止并发重复加载
        if (loading.compareAndSet(false, true)) {
            // Reported only by the call that wins the loading flag.
            AdLogReporter.logLaunch();

            // 获取预加载配置，传入应用上下文
            PositionConfigManager.getInstance(SdkCore.getAppContext())
                    .getPreLoadConfig(new BiddingCallback<PreLoadBean>() {
                        @Override
                        public void onSuccess(PreLoadBean context) {
                            // Passes the caller's isForce through the whole chain, so every later
                            // completion decides by it whether to request ads.
                            loadFromBean(context, isForce);
                        }

                        @Override
                        public void onError(String error) {
                            // Clearing the flag is what lets a later fetchPreloadConfig try again
                            // after a failed fetch.
                            loading.set(false);
                        }
                    });
        } else {
            // 重复调用时记录警告日志
            LogUtil.logWarn(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }
    
    // 预加载单个广告位
    private void loadConfig(List<PreLoadBean.AdConfigBean> configList, PreLoadBean.AdConfigBean bean, boolean isForce) {
        String preloadPositionId = bean.adPosId;
        // Example: adPosId "A" with an empty vAdPosId gives key "A", while vAdPosId "V" gives key
        // "V". This key is used for the registry check, the loading set and the removal in both
        // callbacks.
        String key = TextUtils.isEmpty(bean.vAdPosId) ? preloadPositionId : bean.vAdPosId;
        
        // 跳过已注册的广告位
        if (AdCache.numberFactory().hasLoader(key)) {
            LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + preloadPositionId + StringDecoder.decode(new byte[]{}, new byte[]{}) + bean.vAdPosId);
            configList.remove(bean);
            loadNextConfig(configList, isForce);
            return;
        }
        
        // 跳过正在加载的广告位
        if (isKeyLoading(key)) {
            LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + preloadPositionId + StringDecoder.decode(new byte[]{}, new byte[]{}) + bean.vAdPosId);
            configList.remove(bean);
            loadNextConfig(configList, isForce);
            return;
        }
        
        // Marked before the controller starts; only the two listener callbacks below remove it.
        addLoadingKey(key);
        
        // 创建广告加载参数和控制器
        TextHolder textHolder = new TextHolder(preloadPositionId);
        AdRequestParams params = new AdRequestParams();
        
        // 创建广告加载控制器
        AdLoadController controller = new AdLoadController(SdkCore.getAppContext(), textHolder, params,
                new AdLoadListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        // Key and bean are cleared before loadNextConfig and onLoadRequest run, so
                        // onLoadRequest sees the reduced pendingConfigs. In forced mode the last
                        // load to finish therefore triggers requestAds.
                        removeLoadingKey(key);
                        pendingConfigs.remove(bean);
                        LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + preloadPositionId + StringDecoder.decode(new byte[]{}, new byte[]{}) + bean.vAdPosId);
                        LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + pendingConfigs.size() + StringDecoder.decode(new byte[]{}, new byte[]{}) + pendingConfigs.toString());
                        // configList is the same list loadFromBean was given, so each completion
                        // starts at most one further non-skipped entry.
                        loadNextConfig(configList, isForce);
                        onLoadRequest(isForce);
                    }
                    
                    @Override
                    public void onAdFailed(String error) {
                        super.onAdFailed(error);
                        // A failure is handled exactly like a success: the slot is freed and the
                        // chain continues.
                        removeLoadingKey(key);
                        pendingConfigs.remove(bean);
                        LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + preloadPositionId + StringDecoder.decode(new byte[]{}, new byte[]{}) + bean.vAdPosId);
                        LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + pendingConfigs.size() + StringDecoder.decode(new byte[]{}, new byte[]{}) + pendingConfigs.toString());
                        loadNextConfig(configList, isForce);
                        onLoadRequest(isForce);
                    }
                });
        
        // 从待加载配置列表中移除，加入正在加载列表
        configList.remove(bean);
        pendingConfigs.add(bean);
        
        // 有 vAdPosId 与无 vAdPosId 的配置使用不同的加载方式
        if (!TextUtils.isEmpty(bean.vAdPosId)) {
            controller.clearRetryState();
        }else {
            controller.restartLoadNoCache();
        }
        
        LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + preloadPositionId + StringDecoder.decode(new byte[]{}, new byte[]{}) + bean.vAdPosId);
        LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + pendingConfigs.size() + StringDecoder.decode(new byte[]{}, new byte[]{}) + pendingConfigs.toString());
    }

    /**
     * 处理加载请求
     * 强制模式下正在加载列表为空时请求广告，否则只记录日志
     */
    private void onLoadRequest(boolean isForce) {
        // Three cases. Forced with nothing pending calls requestAds. Not forced only logs. Forced
        // with loads still pending also only logs and waits for a later completion.
        if (isForce && pendingConfigs.isEmpty()) {
            requestAds();
        } else if (!isForce) {
            LogUtil.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
        } else {
            LogUtil.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    /**
     * 预加载广告业务实现
     * 负责广告业务逻辑和状态管理
     */
    public void preloadPosition(AdLoadParams adLoadParams, boolean isForce) {

        // A null argument is logged and ignored.
        if (adLoadParams == null){
            LogUtil.logWarn(logTag,StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        
        String groupKey = adLoadParams.getGroupKey();
        // fetchLoader is the loadingKeys entry; groupKey is used only for the configuration
        // lookup.
        final String key = adLoadParams.fetchLoader;

        // In forced mode the load goes ahead only when there is no position config at all, or when
        // isCacheEmptyAutoPush and adLoadParams.groupKey() are both true. Non-forced calls skip
        // these checks.
        if (isForce){
            LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}) + key,adLoadParams.compareLoaders + StringDecoder.decode(new byte[]{}, new byte[]{}));

            PositionConfigBean positionConfigBean = AdConfigCache.getPositionConfig(groupKey);
            if (positionConfigBean != null){
                if (!positionConfigBean.isCacheEmptyAutoPush()){
                    LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}) + key,adLoadParams.compareLoaders + StringDecoder.decode(new byte[]{}, new byte[]{}));

                    return;
                }

                LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}) + key,adLoadParams.compareLoaders + StringDecoder.decode(new byte[]{}, new byte[]{}));
                boolean isJsonPosition = adLoadParams.groupKey();

                if (!isJsonPosition){
                    LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}) + key,adLoadParams.compareLoaders + StringDecoder.decode(new byte[]{}, new byte[]{}));
                    return;
                }
            }else {
                LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}) + key,adLoadParams.compareLoaders + StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        }else {
            LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}) + key,adLoadParams.compareLoaders + StringDecoder.decode(new byte[]{}, new byte[]{}));
        }

        // Returns while the same key is being loaded by this method or by loadConfig.
        if (isKeyLoading(key)){
            LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}) + key,adLoadParams.compareLoaders + StringDecoder.decode(new byte[]{}, new byte[]{}));

            return;
        }else {
            addLoadingKey(key);

            LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}) + key,StringDecoder.decode(new byte[]{}, new byte[]{}) + adLoadParams.compareLoaders+ StringDecoder.decode(new byte[]{}, new byte[]{}));
        }

        // The original controller is only asked isReadyToShow; the load itself runs on a clone
        // whose listener frees the key. This listener does not touch pendingConfigs or
        // onLoadRequest, so single-position loads never trigger requestAds.
        final AdLoadController adLoadController = adLoadParams.bidResults();
        AdLoadController adLoadController2 = AdLoadController.cloneWithContext(adLoadController);
        adLoadController2.setListener(new AdLoadListener(){
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                removeLoadingKey(key);
            }

            @Override
            public void onAdFailed(String error) {
                super.onAdFailed(error);
                removeLoadingKey(key);
            }
        });

        // Four combinations. Ready and forced calls clearStates, ready and not forced calls
        // loadWithFlag, not ready and forced calls startLoading, and not ready and not forced
        // calls resetState.
        if (adLoadController.isReadyToShow()){
            if (isForce){
                adLoadController2.clearStates();
            }else {
                adLoadController2.loadWithFlag();
            }
        } else {
            if (isForce){
                adLoadController2.startLoading();
            }else {
                adLoadController2.resetState();
            }
        }
    }

    /**
     * Public entry to the same one-shot requestAds, so it does nothing once requesting is set.
     */
    public void requestAdsNow() {
        requestAds();
    }

    /**
     * 查找已缓存的广告加载器，并据此为克隆的控制器设置策略信息
     */
    public void loadCachedAd(AdLoadController adLoadController) {
        if (adLoadController == null) {
            return;
        }

        String positionId = adLoadController.getPositionIdText();
        AdLoader nameBox = null;
        // With no config for this position, nameBox stays null and the method returns below
        // without any cache lookup.
        PositionConfigBean configBean = AdConfigCache.getPositionConfig(positionId);

        if (configBean != null) {
            if (configBean.isCacheNotEmptyAutoBidding()) {
                // The loader lookup tries sinkFactory with load id, position text and override id
                // first. If that finds nothing, it falls back to numberFactory by the effective
                // position key.
                AdLoader findBox = AdCache.sinkFactory().loadDirect(adLoadController.getLoadId(), adLoadController.getPositionIdText(), adLoadController.getOverrideId());

                if (findBox != null) {
                    nameBox = findBox;
                    LogUtil.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                } else {
                    LogUtil.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    findBox = AdCache.numberFactory().getLoader(adLoadController.getEffectivePositionKey());

                    if (findBox != null) {
                        nameBox = findBox;
                        LogUtil.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    } else {
                        LogUtil.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                }
            } else {
                LogUtil.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));

                // With auto-bidding off for a non-empty cache, no loader is looked up.
                return;
            }
        }

        if (nameBox == null) {
            return;
        }

        LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}) + positionId, StringDecoder.decode(new byte[]{}, new byte[]{}) + nameBox.getPlugin().getName() + StringDecoder.decode(new byte[]{}, new byte[]{}) + nameBox.getAdId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + nameBox.getEcpm());

        AdLoadController newController = AdLoadController.cloneWithContext(adLoadController);
        // The item copies the cached loader's ad id, plugin name as source, eCPM as weight,
        // strategy tag and load time as timestamp.
        StrategyItem strategyItem = new StrategyItem();
        strategyItem.setAdId(nameBox.getAdId());
        strategyItem.setSource(nameBox.getPlugin().getName());
        strategyItem.setWeight(nameBox.getEcpm());
        strategyItem.setTag(nameBox.getReport().getStgTag());
        strategyItem.setTimestamp(nameBox.getLoadTime());

        LogUtil.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + nameBox.getEcpm());

        newController.setAdCallback(strategyItem);
    }

    /**
     * 是否已开始获取预加载配置
     */
    public boolean isLoading() {
        // Stays true after a successful fetch and becomes false again only after a failed one.
        return loading.get();
    }
}
