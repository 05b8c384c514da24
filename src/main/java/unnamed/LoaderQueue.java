/*
 * Runs a level-ordered ad loading waterfall for one placement. It picks a window of levels to
 * request, starts each eligible loader in that window through the channel chosen for it, and takes
 * the first ready loader with an ad as winner. requestLoad lets only one loadInternal run at a
 * time behind the loading flag, and records extra requests in pendingLoad so that one follow-up
 * run is posted when the current run reaches its end. A main-looper Handler carries three codes:
 * MSG_LOAD turns a started loader into a MSG_REQUEST, MSG_REQUEST calls requestLoad, and
 * MSG_TIMEOUT fires after the host's step delay to force a stalled loader to finish. The cancelled
 * flag, set by cancel or by choosing a winner, stops further rounds; setLoaders must supply the
 * list before the range methods run.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.talratra.guang.adcore.ad.loader.AdLoader;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Loader操作类
 * 用于管理Loader的加载、状态更新、取消等操作
 */
public class LoaderQueue implements LoadController {
    /**
     * Message codes for the main-looper handler. MSG_TIMEOUT messages carry the loader itself as
     * obj, so they can be removed one loader at a time.
     */
    private static final int MSG_LOAD = 2;
    private static final int MSG_REQUEST = 3;
    /**
     * NO_INDEX is -1 and means no ready level or no recheck index. findAvailable treats any limit
     * that is not above zero as no limit at all.
     */
    private static final int NO_INDEX = -1;
    /**
     * These values go into arg1 of MSG_LOAD: STATUS_SUCCESS when startLoad had hasCallback true,
     * otherwise STATUS_FAILED. Only STATUS_SUCCESS makes the handler keep arg2 as the recheck
     * index.
     */
    private static final int STATUS_FAILED = 1;
    private static final int STATUS_SUCCESS = 2;
    private static final int MSG_TIMEOUT = 4;
    /**
     * Waterfall items, scanned in list order by every method below. The field is null after
     * destroy; selectWinner checks for null, but findReadyLevel, findAvailable, tryLoadRange and
     * computeLoadRange iterate it directly.
     */
    public List<AdItem> loaders;
    /**
     * Set when requestLoad arrives while a run is active. loadInternal takes and clears it with
     * one compareAndSet, so several overlapping requests collapse into a single follow-up run.
     */
    public final AtomicBoolean pendingLoad = new AtomicBoolean(false);
    // Handler用于管理消息
    public final Handler handler;
    // 已加载的数据列表
    public final Set<String> loadedIds;
    /**
     * Keys come from getLoaderKey. startLoad skips any loader whose key is already present; reset
     * and destroy clear the set.
     */
    private final BaseAdManager host;
    /**
     * Set by cancel() or by selectWinner once it finds a winner. Nothing in this class clears it
     * again, so once set, load rounds and winner selection stop for this queue.
     */
    private final AtomicBoolean cancelled;
    // 是否正在加载
    private final AtomicBoolean loading;
    // 广告渠道选择器
    private final AdProviderSelector channelPicker;
    /**
     * The log strings are filled by setup. placeId is filled by setPlaceId and appears only in the
     * winner log.
     */
    private String logPrefix;
    private String traceTag;
    private String logTag;
    private String placeId;

    /**
     * The handler is bound to the main looper, so handleMessage runs on the main thread whichever
     * thread sends the message.
     */
    public LoaderQueue(BaseAdManager host) {
        this.host = host;
        loading = new AtomicBoolean(false);
        this.cancelled = new AtomicBoolean(false);
        loadedIds = new HashSet<String>(); // 初始化LoadedIds
        this.handler = new Handler(Looper.getMainLooper()) {
            // 处理消息
            @Override
            public void handleMessage(@NonNull Message msg) {
                if (msg.what == MSG_LOAD) {
                    final int recheckIndex;
                    // Example: startLoad on a loader with priority 5 and hasCallback true sends
                    // arg1 = 2 and arg2 = 5. This yields recheckIndex 5 and a MSG_REQUEST with
                    // arg1 5. With hasCallback false, recheckIndex is NO_INDEX.
                    final boolean timebomb = msg.arg1 == STATUS_SUCCESS;
                    if (timebomb) {
                        recheckIndex = msg.arg2; // 重新检查索引
                    } else {
                        recheckIndex = NO_INDEX;
                    }
                    String sourceId = (String) msg.obj;
                    // While cancelled, no new request round is started; control goes back to the
                    // host through resumePending instead.
                    if (cancelled.get()) {
                        LogUtil.logInfo(logTag, logPrefix
                                + StringDecoder.decode(new byte[]{}, new byte[]{}) + sourceId
                                + StringDecoder.decode(new byte[]{}, new byte[]{})
                                + (timebomb
                                ? StringDecoder.decode(new byte[]{-56, -112, -109, -43, -80, -78, -43, -66, -93, -43, -67, -78}, new byte[]{})
                                : StringDecoder.decode(new byte[]{-56, -112, -109, -43, -80, -78, -42, -110, -126, -40, -125, -120}, new byte[]{}))
                                + StringDecoder.decode(new byte[]{}, new byte[]{}));
                        resumePending();
                        return;
                    }
                    // The round is re-posted as its own MSG_REQUEST rather than calling
                    // requestLoad directly. arg1 carries recheckIndex and obj carries the source
                    // id.
                    Message newMsg = obtainMessage(MSG_REQUEST, recheckIndex, 0, sourceId);
                    newMsg.sendToTarget();
                } else if (msg.what == MSG_REQUEST) {
                    String sourceId = msg.obj == null ? null : (String) msg.obj;
                    int index = msg.arg1;
                    // The round is dropped while the static destroyed flag of RequestQueue2 is
                    // set.
                    if (!RequestQueue2.destroyed) {
                        requestLoad(sourceId, index);
                    }
                } else if (msg.what == MSG_TIMEOUT) {
                    // A MSG_TIMEOUT arrives only if cancelTimeout has not removed it first, that
                    // is, the loader did not report completion within the step delay.
                    AdLoader loader = (AdLoader) msg.obj;
                    dispatchLoaded(LoaderQueue.this, loader);
                }
            }
        };
        channelPicker = new AdProviderSelector();
    }

    /**
     * Timeout path: the loader is marked finished, then startLoad runs with hasCallback false.
     * startLoad returns at once if the loader's key is already in loadedIds. Next comes
     * selectWinner, and then host.tryShowLoader runs whatever selectWinner returned.
     */
    private void dispatchLoadStatus(AdLoader loader) {
        LogUtil.logWarn(logTag, logPrefix
                + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getSourceId()
                + StringDecoder.decode(new byte[]{}, new byte[]{}));
        loader.markFinished();
        startLoad(loader, false); // 开始加载
        selectWinner(loader); // 选择Winner
        LogUtil.logDebug(logTag, logPrefix
                + StringDecoder.decode(new byte[]{}, new byte[]{}));
        host.tryShowLoader(loader); // 尝试显示Loader
    }

    /**
     * The delay comes from host.getStepDelay(). Using the loader as obj lets cancelTimeout remove
     * this loader's message without touching the others.
     */
    private void scheduleTimeout(AdLoader loader) {
        Handler handler = getHandler();
        Message msg = handler.obtainMessage(MSG_TIMEOUT, loader);
        handler.sendMessageDelayed(msg, host.getStepDelay());
    }

    /**
     * Body of one load round, handed to ThreadHelper.cancel by requestLoad. It computes the level
     * window, starts loaders in it, then checks for a queued request.
     */
    private void loadInternal(String sourceId, int recheckIndex) {
        try {
            // A return inside the try still runs the finally, but it skips the pending check
            // below. pendingLoad then stays set until a later run reaches the end.
            if (cancelled.get()) {
                if (isDebug()) {
                    String reason = StringDecoder.decode(new byte[]{}, new byte[]{}) + sourceId
                            + StringDecoder.decode(new byte[]{}, new byte[]{}) +
                            (recheckIndex > 0
                                    ? StringDecoder.decode(new byte[]{}, new byte[]{})
                                    : StringDecoder.decode(new byte[]{}, new byte[]{}));
                    LogUtil.logInfo(logTag, logPrefix + reason
                            + StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
                return;
            }
            int[] range = computeLoadRange();
            // A null range means no item is available, and it leaves through the same early-return
            // path as cancellation.
            if (range == null) return;
            int start = range[0];
            int end = range[1];
            tryLoadRange(start, end);
            LogUtil.logInfo(logTag, logPrefix
                    + StringDecoder.decode(new byte[]{}, new byte[]{}) + sourceId
                    + StringDecoder.decode(new byte[]{}, new byte[]{}));
        } finally {
            // Releases the run lock however the try ends, including on exceptions from the scans,
            // so a later requestLoad can start a new run.
            loading.compareAndSet(true, false);
        }
        // 如果还有待处理的请求，则重新请求
        if (pendingLoad.compareAndSet(true, false)) {
            if (cancelled.get()) {
                return;
            }
            LogUtil.logInfo(logTag, logPrefix
                    + StringDecoder.decode(new byte[]{}, new byte[]{}));
            handler.obtainMessage(MSG_REQUEST, NO_INDEX, 0, null)
                    .sendToTarget();
        }
    }

    private Handler getHandler() {
        return this.handler;
    }

    // 返回日志前缀字符串
    public static String getLogPrefix(LoaderQueue queue) {
        return queue.logPrefix;
    }

    /**
     * Returns the level of the first item in list order whose loader is ready, has an ad and is
     * not expired, or NO_INDEX if none qualifies. Example: levels [1,2,3] with only level 2
     * qualifying returns 2.
     */
    private int findReadyLevel() {
        for (AdItem adItem : this.loaders) {

            if (adItem.loader.isReady && adItem.loader.hasAd && !adItem.loader.isExpired()) {
                LogUtil.logDebug(logTag, logPrefix
                        + StringDecoder.decode(new byte[]{}, new byte[]{})
                        + adItem.loader.getSourceName() + StringDecoder.decode(new byte[]{}, new byte[]{})
                        + adItem.level + StringDecoder.decode(new byte[]{}, new byte[]{}));
                return adItem.level;
            }

        }
        return NO_INDEX;
    }

    /**
     * Handler matches obj by identity here, so only this loader's pending timeout is removed. This
     * keeps the timeout path from running after the loader has completed.
     */
    private void cancelTimeout(AdLoader loader) {
        Handler handler = getHandler();
        handler.removeMessages(MSG_TIMEOUT, loader);
    }

    public static String getLogTag(LoaderQueue queue) {
        return queue.logTag;
    }

    /**
     * Static bridge that the handler uses to reach the private timeout handling.
     */
    public static void dispatchLoaded(LoaderQueue queue, AdLoader loader) {
        queue.dispatchLoadStatus(loader);
    }

    private boolean isDebug() {
        return LogUtil.isDebugEnabled();
    }

    /**
     * Returns the live flag rather than its value, so a caller can read it or set it for this
     * queue.
     */
    public static AtomicBoolean getCancelledFlag(LoaderQueue queue) {
        return queue.cancelled;
    }


    /**
     * 比较两个广告源的优先级
     *
     * @param newLoader      新的广告源
     * @param currentLoader  当前加载的广告源
     * @return 优先级不同时，新广告源优先级数值更大则返回true；相同时，新广告源在列表中位置更靠后则返回true
     */
    @Override
    public boolean isHigherPriority(AdLoader newLoader, AdLoader currentLoader) {
        // 优先级相同时按在列表中的位置比较
        if (newLoader.priority == currentLoader.priority) {
            // Positions count from 1, so 0 means not found, and a newLoader missing from the list
            // yields false. Example: with list [A,B,C], new C and current A give currentIndex 1
            // and newIndex 3, so the result is true. Passing the same object as both arguments
            // matches only the first branch, which also gives true.
            int index = 0;
            int newIndex = 0;
            int currentIndex = 0;

            // 遍历所有加载器，找出各自的位置
            for (AdItem item : loaders) {
                index++;
                AdLoader loader = item.loader;
                if (loader == newLoader) {
                    newIndex = index;
                } else if (loader == currentLoader) {
                    currentIndex = index;
                }

                // 找到两个加载器的位置后即可退出循环
                if (newIndex > 0 && currentIndex > 0) {
                    break;
                }
            }

            return newIndex > currentIndex;
        }

        // 其他情况直接比较优先级数值
        return newLoader.priority > currentLoader.priority;
    }

    @Override
    public boolean isCancelled() {
        return this.cancelled.get();
    }

    @Override
    public void load(AdLoader loader, boolean hasCallback) {
        startLoad(loader, hasCallback);
    }

    /**
     * The key is recorded before the channel starts, so a repeat call for the same key, such as
     * the timeout path, does nothing. The MSG_LOAD then schedules a new request round on the main
     * thread.
     */
    public void startLoad(AdLoader loader, boolean hasCallback) {
        if (isLoaded(loader))
            return;
        loadedIds.add(loader.getLoaderKey());
        AdChannel channel = getChannel(loader);
        channel.startLoad(loader, hasCallback);
        Message msg = handler.obtainMessage(MSG_LOAD, hasCallback ? STATUS_SUCCESS : STATUS_FAILED, loader.priority, loader.getSourceId());
        msg.sendToTarget();
    }

    @Override
    public void onLoadComplete(AdLoader loader, boolean needRetry) {
        // The timeout is cancelled first, so a completed loader does not also go through
        // dispatchLoadStatus and a second selectWinner.
        cancelTimeout(loader);
        selectWinner(loader);
    }

    @Override
    public void cancel() {
        // One-way: reset leaves this flag set.
        this.cancelled.set(true);
    }

    @Override
    public boolean selectWinner(AdLoader loader) {
        boolean isWinner = false;
        AdLoader bestMatch = null;
        boolean skipRemaining = false;
        int prevPriority = 0;
        String sourceId = loader != null ? loader.getSourceId() : "";
        if (isDebug()) {
            LogUtil.logDebug(traceTag, logPrefix
                    + StringDecoder.decode(new byte[]{}, new byte[]{}) + sourceId
                    + StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        // Returns true without picking anything when there is no list or the queue is already
        // cancelled. A true result therefore does not always mean this call chose a winner.
        if (loaders == null || loaders.size() == 0 || cancelled.get()) {
            if (isDebug()) {
                LogUtil.logDebug(traceTag, logPrefix
                        + StringDecoder.decode(new byte[]{}, new byte[]{}) + sourceId
                        + StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            return true;
        }

        for (final AdItem item : loaders) {
            int priority = item.level;

            // Once skipRemaining is set, scanning continues only through items that share the
            // previous item's level; the first item with a different level ends the scan. Example:
            // with levels [1,1,2], an unfilled first level-1 item sets the flag, the second
            // level-1 item is still checked and may win, and the level-2 item ends the loop.
            if (skipRemaining) {
                if (isDebug()) {
                    LogUtil.logDebug(traceTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + prevPriority
                            + StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
                if (prevPriority != priority) {
                    if (isDebug()) {
                        LogUtil.logDebug(traceTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + prevPriority
                                + StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                    break;
                }
            }
            // filled means tryLoadRange has started the item. Filled, ready and with an ad makes
            // it the winner. Filled and ready without an ad keeps scanning without setting the
            // flag. Filled but not ready, or not filled at all, sets skipRemaining.
            if (item.filled.get()) {
                if (item.loader.isReady) {
                    if (item.loader.hasAd) {
                        if (isDebug()) {
                            String loaderDescription = describeLoader(item.loader);
                            LogUtil.logDebug(traceTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{})
                                    + item.loader.getSourceId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + priority
                                    + StringDecoder.decode(new byte[]{}, new byte[]{}) + loaderDescription
                                    + StringDecoder.decode(new byte[]{}, new byte[]{}));
                        }
                        bestMatch = item.loader;
                        break;
                    } else if (isDebug()) {
                        String loaderDescription = describeLoader(item.loader);
                        LogUtil.logDebug(traceTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{})
                                + item.loader.getSourceId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + priority
                                + StringDecoder.decode(new byte[]{}, new byte[]{}) + loaderDescription);
                    }
                } else {
                    skipRemaining = true;
                    if (isDebug()) {
                        LogUtil.logDebug(traceTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{})
                                + item.loader.getSourceId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + priority
                                + StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                }
            } else {
                skipRemaining = true;
                if (isDebug()) {
                    LogUtil.logDebug(traceTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{})
                            + item.loader.getSourceId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + priority
                            + StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
            }
            prevPriority = priority;
        }

        if (bestMatch != null) {
            AdLoader bestLoader = bestMatch;
            isWinner = true;
            // Marking the queue cancelled stops later load rounds and later selectWinner calls
            // from choosing again.
            this.cancelled.set(true);
            LogUtil.logDebug(logTag, logPrefix + placeId + StringDecoder.decode(new byte[]{}, new byte[]{})
                    + bestLoader.getSourceId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + bestLoader.priority
                    + StringDecoder.decode(new byte[]{}, new byte[]{}) + bestLoader.getSourceName()
                    + StringDecoder.decode(new byte[]{}, new byte[]{}));
            // Walks the host's linked loaders from host.head. The next link is read before
            // detachLoader because detaching may change the links. Loaders still loading stay
            // attached.
            for (AdLoader current = host.head, nextAd; current != null; current = nextAd) {
                nextAd = current.getNext();
                if (!current.isLoading()) {
                    host.detachLoader(current, true);
                    if (isDebug()) {
                        LogUtil.logDebug(traceTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{})
                                + current.getSourceId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + current.priority
                                + StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                }
            }
        }
        if (!isWinner) {
            return false;
        }
        return true;
    }

    @Override
    public void destroy() {
        Handler handler = this.handler;
        if (handler != null) handler.removeCallbacksAndMessages(null);
        this.loadedIds.clear();
        this.loaders = null;
    }

    /**
     * findAvailable:查找可用的广告项
     * 遍历广告项列表，返回第一个未填充或未准备好的广告项
     * @param minLevel 级别上限，大于0时遇到超过该级别的广告项即停止查找
     * @return 可用的广告项，如果没有可用项则返回null
     */
    public AdItem findAvailable(int minLevel) {
        // Returns the first item that is not filled, or is filled but not ready; items already
        // ready are passed over. The limit is tested only after an item's own checks, so the first
        // item above it can still be returned when it is unfilled or not ready. Example: with
        // levels [1,2,3], limit 1 and both level 1 and level 2 ready, the scan stops at level 2
        // and returns null.
        for (AdItem adItem : this.loaders) {
            if (!adItem.filled.get()) {
                return adItem;
            }
            if (!adItem.loader.isReady) {
                return adItem;
            }
            if (minLevel > 0 && adItem.level > minLevel) {
                LogUtil.logInfo(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
                break;
            }
        }

        return null;
    }

    /**
     * Both bounds are inclusive and compared with item levels, not list positions. Filled items
     * are skipped, so each item is started at most once while its filled flag stays set.
     */
    public void tryLoadRange(int minLevel, final int endIndex) {
        // 遍历广告列表，尝试在范围内加载广告
        for (AdItem adItem : this.loaders) {
            int itemLevel = adItem.level;
            if (!(itemLevel >= minLevel && itemLevel <= endIndex)) {
                continue;
            }
            if (adItem.filled.get()) {
                if (LogUtil.isDebugEnabled()) {
                    String loaderDescription = describeLoader(adItem.loader);
                    LogUtil.logDebug(traceTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{})
                            + adItem.loader.getSourceId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + adItem.level
                            + StringDecoder.decode(new byte[]{}, new byte[]{}) + loaderDescription
                            + StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
                continue;
            }
            AdChannel adChannel = getChannel(adItem.loader);
            // When the selected channel refuses the loader, the item stays unfilled, so a later
            // round may try it again.
            boolean canUse = adChannel.canUse(adItem.loader);
            boolean canRequest = canUse;
            if (canRequest) {
                // Order matters: the loader starts, the item is marked filled, and the timeout is
                // armed. Unless onLoadComplete cancels it first, the timeout forces
                // dispatchLoadStatus after the step delay.
                adItem.loader.startLoad();
                adItem.filled.set(true);
                scheduleTimeout(adItem.loader);
                LogUtil.logInfo(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{})
                        + adItem.loader.getSourceId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + adItem.level
                        + StringDecoder.decode(new byte[]{}, new byte[]{}) + adChannel.getChannelName()
                        + StringDecoder.decode(new byte[]{}, new byte[]{}));
            } else {
                LogUtil.logDebug(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{})
                        + adItem.loader.getSourceId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + adItem.level
                        + StringDecoder.decode(new byte[]{}, new byte[]{}) + adChannel.getChannelName()
                        + StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        }
    }

    @Override
    public void begin() {
        // The first round passes no source id and -1, so requestLoad logs nothing for it.
        requestLoad(null, -1);
    }

    public boolean isLoaded(AdLoader loader) {
        // Matching is by getLoaderKey, not by object, so two loaders with the same key count as
        // one.
        return this.loadedIds.contains(loader.getLoaderKey());
    }

    @Override
    public void reset() {
        // Clears keys and queued messages but leaves cancelled, loading, pendingLoad and every
        // item's filled flag untouched.
        this.loadedIds.clear();
        this.handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void setup(String logTag, String logPrefix, String traceTag) {
        this.logPrefix = logPrefix;
        this.traceTag = traceTag;
        this.logTag = logTag;
    }

    /**
     * Reached from MSG_LOAD once the queue is cancelled; it hands control back to the host's
     * startBidding unless the host is destroyed.
     */
    public void resumePending() {
        if (!host.isDestroyed()) {
            LogUtil.logDebug(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
            host.startBidding();
        }
    }

    /**
     * The channel is asked from AdProviderSelector on every call, not stored per loader.
     */
    public AdChannel getChannel(AdLoader adLoader) {
        return channelPicker.select(adLoader);
    }

    public void requestLoad(String sourceId, final int recheckIndex) {
        // Only one load round runs at a time; a request arriving during a run only sets
        // pendingLoad. Both branches log only in debug mode with a non-empty source id.
        if (loading.compareAndSet(false, true)) {
            if (LogUtil.isDebugEnabled()) {
                if (!TextUtils.isEmpty(sourceId)) {
                    String prefix = recheckIndex > 0
                            ? StringDecoder.decode(new byte[]{}, new byte[]{}) + recheckIndex + StringDecoder.decode(new byte[]{}, new byte[]{})
                            : StringDecoder.decode(new byte[]{}, new byte[]{});
                    LogUtil.logInfo(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + sourceId
                            + StringDecoder.decode(new byte[]{}, new byte[]{}) + prefix);
                }
            }
            // The round is passed as a lambda to ThreadHelper.cancel; computeLoadRange, which it
            // calls, is marked @WorkerThread.
            ThreadHelper.cancel(() -> {
                loadInternal(sourceId, recheckIndex);
            });
        } else {
            pendingLoad.set(true);
            if (LogUtil.isDebugEnabled() && !TextUtils.isEmpty(sourceId)) {
                String prefix = recheckIndex > 0
                        ? StringDecoder.decode(new byte[]{}, new byte[]{}) + recheckIndex + StringDecoder.decode(new byte[]{}, new byte[]{})
                        : StringDecoder.decode(new byte[]{}, new byte[]{});
                LogUtil.logInfo(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + sourceId
                        + StringDecoder.decode(new byte[]{}, new byte[]{}) + prefix);
            }
        }
    }

    // 加载状态发生变化时调用，输出日志
    @Override
    public void onLoadStateChanged(AdLoader loader, int statusCode) {
        boolean isReady = loader.isReady;
        // Only writes a log block; the loader's state is not changed here.
        LogUtil.logWarnBlock(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * 计算本次要加载的级别范围 [起始级别, 结束级别]，没有可加载项时返回null
     * 未取得配置时，向后预加载的级别数默认为 3
     */
    @WorkerThread
    public int[] computeLoadRange() {
        int bestPriority = -1;
        int displayPriority;
        int[] result = new int[2];

        // The ready level, when present, serves both as the search limit for findAvailable and as
        // the top of the window.
        bestPriority = findReadyLevel();
        AdItem adItem = findAvailable(bestPriority);
        if (adItem == null) {
            if (LogUtil.isDebugEnabled()) {
                // This debug line reads the last item, so it expects a non-empty list.
                displayPriority = bestPriority == -1 ? this.loaders.get(this.loaders.size() - 1).level : bestPriority;
                LogUtil.logWarn(logTag, logPrefix + (bestPriority > 0
                        ? StringDecoder.decode(new byte[]{}, new byte[]{}) + displayPriority
                        + StringDecoder.decode(new byte[]{}, new byte[]{})
                        : StringDecoder.decode(new byte[]{}, new byte[]{}))
                        + StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            return null;
        }
        // With a ready level above zero, the window runs from the available item's level up to
        // that ready level. Example: ready at level 4, first available at level 1, gives [1,4]. A
        // ready level of exactly 0 takes the other branch.
        if (bestPriority > 0) {
            result = new int[]{adItem.level, bestPriority};
        } else {
            int readyCount = adItem.level;
            AdConfig4 config = AdConfigCache.loadSourceConfigs();
            // Otherwise the window runs forward from the available level by preloadCount, or 3
            // without config, capped at the last item's level. Example: available at level 2 with
            // last level 10 gives [2,5]; with last level 4 it gives [2,4].
            final int maxAdvance = config != null ? config.preloadCount : 3;
            final int maxLoadLevel = Math.min(this.loaders.get(this.loaders.size() - 1).level, readyCount + maxAdvance);

            if (LogUtil.isDebugEnabled()) {
                LogUtil.logDebug(logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{})
                        + adItem.loader.getSourceId() + StringDecoder.decode(new byte[]{}, new byte[]{})
                        + adItem.loader.getSourceName() + StringDecoder.decode(new byte[]{}, new byte[]{}) + readyCount
                        + StringDecoder.decode(new byte[]{}, new byte[]{}) + maxAdvance
                        + StringDecoder.decode(new byte[]{}, new byte[]{}) + readyCount
                        + StringDecoder.decode(new byte[]{}, new byte[]{}) + maxLoadLevel
                        + StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            result = new int[]{readyCount, maxLoadLevel};
        }
        return result;
    }

    @Override
    public void setLoaders(List<AdItem> items) {
        this.loaders = items;
    }

    @Override
    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    @Override
    public String describeLoader(AdLoader loader) {
        // Builds a log label from an optional expiry prefix plus one of five StringDecoder
        // strings. The choice depends on isReady, then hasAd and isFailed, or else isLoading.
        String expired = loader.isExpired() ? StringDecoder.decode(new byte[]{}, new byte[]{}) : "";
        String status;
        if (loader.isReady) {
            status = loader.hasAd
                    ? StringDecoder.decode(new byte[]{}, new byte[]{})
                    : (loader.isFailed()
                    ? StringDecoder.decode(new byte[]{}, new byte[]{})
                    : StringDecoder.decode(new byte[]{}, new byte[]{}));
        } else {
            status = loader.isLoading()
                    ? StringDecoder.decode(new byte[]{}, new byte[]{})
                    : StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        return expired + status;
    }
}
