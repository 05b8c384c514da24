/*
 * Tracks one ad position's request lifecycle in a single RequestState record and sends it to
 * AnalyticsReporter at three points: a simple report from markLoaded, a request event from
 * onRequestResult, and a detail report from finishLoad. fillConfig and the two apply*Strategy
 * methods copy position and strategy config into the record. onLoadStart stamps the first start
 * time and, through checkReady, may mark the record and run onRequestResult. onLoadSuccess and
 * onLoadError fill in outcome fields, then handleCachedResult walks the waterfall and usually
 * sends the detail report. The loadMarked and requestReported flags decide whether onLoadStart
 * starts a new request pass, and most paths stop early when auto-report is off or the record has
 * no path.
 */
package unnamed;

import android.os.SystemClock;
import android.text.TextUtils;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 管理单个广告位的请求、加载、上报等完整生命周期
 */
public class AdPositionLoader {

    public static final String TAG = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * These two values serve both as the status argument of notifyResult and as the depth written
     * by the strategy methods; reset writes depth 2, which is neither.
     */
    public static final int STATE_IDLE   = 0;
    public static final int STATE_ACTIVE = 1;

    private final String positionId;
    private final RequestState record;
    /**
     * Null means no start has been stamped since construction or the last reset; it is a boxed
     * Long so that null can mean "unset".
     */
    private Long firstRequestTime;
    /**
     * Set by markLoading and cleared only when handleCachedResult completes, so it stays true
     * across repeated onLoadStart calls within one round.
     */
    private final AtomicBoolean loadMarked;
    /**
     * Set once onRequestResult gets past its path and position checks; cleared together with
     * loadMarked in handleCachedResult.
     */
    private final AtomicBoolean requestReported;

    /**
     * Only the position id is set here; fillConfig and a strategy method are expected to fill in
     * the rest of the record.
     */
    public AdPositionLoader(String posId) {
        this.positionId = posId;
        this.record = new RequestState();
        this.record.setPositionId(posId);
        this.loadMarked = new AtomicBoolean(false);
        this.requestReported = new AtomicBoolean(false);
    }

    /**
     * The hit priority is computed before reporting, so the detail report carries the waterfall
     * state at the moment the load finishes.
     */
    private void finishLoad(AdWaterfall poolHead) {
        // 广告位所属瀑布流信息
        record.setHitPriority(resolveHitPriority(poolHead));
        LogUtil.logDebug(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
        AnalyticsReporter.reportRequestDetail(record);
    }

    /**
     * The title, or null when no request params exist, becomes the reason that notifyResult may
     * pass to markLoaded as the record prefix.
     */
    private String sourceId(AdRequestParams listener) {
        if (listener != null) {
            return listener.getTitle();
        }
        return null;
    }

    /**
     * The record path is written only here and nothing in this class clears it, so getRequestId
     * keeps returning it after reset.
     */
    private void markLoading() {
        this.record.setPath(DeviceIdProvider.getDeviceId());
        LogUtil.logDebug(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + this.record.getPath());
        this.loadMarked.set(true);
    }

    /**
     * Returns without doing anything only when both flags are set, meaning this round has already
     * been marked and reported.
     */
    private void checkReady(AdLoadController controller) {
        boolean marked = loadMarked.get();
        boolean reported = requestReported.get();
        if (marked && reported) {
            return;
        }

        // A missing mark is set first, so onRequestResult sees a non-null path; if only the report
        // is missing, the existing path is reused.
        if (!marked) {
            LogUtil.logDebug(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
            markLoading();
        } else {
            LogUtil.logDebug(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }

        proceedLoad(controller);
    }

    private void proceedLoad(AdLoadController controller) {
        LogUtil.logDebug(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
        onRequestResult(controller);
    }

    /**
     * A null result or empty key leaves the body unchanged; otherwise the body ends up equal to
     * the key, and the comparison only skips rewriting an identical value.
     */
    public void updateRequestId(RuleResolver.RuleResult ruleResult) {
        String ruleKey = ruleResult != null ? ruleResult.key : null;
        if (TextUtils.isEmpty(ruleKey)) {
            return;
        }
        String currentTag = record.getBody();
        if (TextUtils.isEmpty(currentTag) || !ruleKey.equals(currentTag)) {
            record.setBody(ruleKey);
        }
    }

    /**
     * Passing STATE_IDLE means notifyResult only hides the config and never calls markLoaded.
     */
    public void onError(String error) {
        notifyResult(STATE_IDLE, error);
        LogUtil.logDebug(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public void dispatchChain(AdWaterfall pool) {
        LogUtil.logDebug(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
        finishLoad(pool);
    }

    public void setTimestamp(long ts) {
        record.setLastSeen(ts);
    }

    /**
     * The prefix is stored even when auto-report is off, so handleCachedResult can later use it to
     * look up a pending task.
     */
    public void markLoaded(String finishInfo) {
        if (!TextUtils.isEmpty(finishInfo)) {
            record.setPrefix(finishInfo);
        }

        if (!SdkCore.getAppConfig().isAutoReport()) {
            LogUtil.logDebug(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }

        // The uptime stored as elapsed is later logged next to the request cost in
        // onRequestResult.
        long now = SystemClock.uptimeMillis();
        record.setElapsed(now);
        LogUtil.logDebug(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
        markLoading();
        AnalyticsReporter.reportRequestSimple(record);
    }

    /**
     * Returns the stamped start time when there is one, otherwise the current uptime without
     * storing it, so repeated calls before onLoadStart return different values.
     */
    public long logTimestamp(String extra) {
        long now;
        if (firstRequestTime != null) {
            now = firstRequestTime.longValue();
        } else {
            now = SystemClock.uptimeMillis();
        }

        LogUtil.logDebug(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + positionId + StringDecoder.decode(new byte[]{}, new byte[]{}) + extra + StringDecoder.decode(new byte[]{}, new byte[]{}) + now);
        return now;
    }

    public void onLoadSuccess(AdLoadController controller, AdLoader loader) {
        // A null path means markLoading never ran for this round, so there is no request to attach
        // the outcome to.
        if (record.getPath() == null || !SdkCore.getAppConfig().isAutoReport()) {
            LogUtil.logDebug(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }

        // Weight and eCPM scale come from the loader's report; with no loader, the values set
        // earlier stay in place.
        if (loader != null) {
            record.setWeight(loader.getReport().getWeight());
            record.setRatio(loader.getReport().getEcpmScaleValue());
        }

        // Success is recorded as result code 0, status 200 and an empty message before the shared
        // completion step.
        record.setSuccess(true);
        record.setResultCode(0);
        record.setStatusCode(200);
        record.setMessage("");
        LogUtil.logDebug(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
        handleCachedResult(controller);
    }

    public void onLoadError(AdLoadController controller, AdLoader loader, CodeMessage message) {
        // 错误码 701 不上报
        if (message != null && message.getCode() == 701) {
            return;
        }

        if (record.getPath() == null || !SdkCore.getAppConfig().isAutoReport()) {
            LogUtil.logDebug(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }

        // Apart from the 701 skip, the gating and the weight and ratio copy match onLoadSuccess;
        // the difference is the failure fields below.
        if (loader != null) {
            record.setWeight(loader.getReport().getWeight());
            record.setRatio(loader.getReport().getEcpmScaleValue());
        }
        record.setSuccess(false);
        // With a null message, the error code and message from any earlier outcome stay in the
        // record.
        if (message != null) {
            record.setErrorCode(message.getCode());
            record.setMessage(message.getMessage());
        }
        LogUtil.logDebug(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
        handleCachedResult(controller);
    }

    /**
     * Completion is deferred only when the record offset is 500, the prefix is non-empty and the
     * task for that prefix is not paused; in that case the task is flagged as notified and the
     * flags stay set.
     */
    private void handleCachedResult(AdLoadController controller) {
        boolean completed = true;
        int code = this.record.getOffset();
        if (code == 500) {
            String prefix = this.record.getPrefix();
            if (!TextUtils.isEmpty(prefix)) {
                DownloadTask task = controller.getOrCreateState(prefix);
                if (!task.isPaused()) {
                    task.setNotified(true);
                    completed = false;
                }
            }
        }

        // The count is updated from the waterfall even when completion is deferred.
        this.record.setCount(runChain(controller.getPool()));

        // Clearing both flags lets the next onLoadStart start a fresh round through checkReady.
        if (completed) {
            requestReported.set(false);
            loadMarked.set(false);
            finishLoad(controller.getPool());
        } else {
            LogUtil.logDebug(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    /**
     * 遍历广告瀑布流，计算本次请求的结果值
     */
    private int runChain(AdWaterfall root) {
        LogUtil.logVerboseLong(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Results: -1 for no root, -2 for an empty unwrapped chain, 0 for an empty head node, a
        // node's autoFill or its first active loader's priority for a node still requesting, and
        // -2 in every other case.
        int fallbackResult = -1;

        if (root == null) {
            LogUtil.logVerboseLong(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
            return -1;
        }

        AdWaterfall cursor = unwrapChain(root);
        // Every assignment to priority is followed directly by a return, so it is still -2
        // wherever the loop returns it without assigning.
        int priority = -2;
        if (cursor == null) {
            LogUtil.logVerboseLong(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
            return -2;
        }

        do {
            // 遍历广告瀑布流寻找可用的广告加载单元
            LogUtil.logVerboseLong(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + cursor.autoFill());

            boolean hasBackup = cursor.isFallbackUsed();
            boolean isExpanded = cursor.isLogEnabled();

            // A node that has used its fallback ends the walk at once with -2.
            if (hasBackup) {
                LogUtil.logVerboseLong(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + cursor.autoFill());
                return priority;
            }

            // Nodes with logging enabled are skipped upward; reaching the top this way sets
            // fallbackResult to -2 and leaves cursor null, which ends the loop.
            if (isExpanded) {
                if (cursor.getParent() == null) {
                    LogUtil.logDebug(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    fallbackResult = -2;
                }

                cursor = cursor.getParent();
            } else {
                boolean isRequesting = !cursor.isFinished();

                // The empty-head check uses the root's report flag, not the current node's, unless
                // the node is an AbstractPositionAd.
                if (cursor.isHeadEmpty() && (root.isReportEnabled() || cursor instanceof AbstractPositionAd)) {
                    priority = 0;
                    LogUtil.logVerboseLong(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + priority);
                    return priority;
                }

                // For a node still requesting, report-disabled nodes yield their own autoFill, and
                // report-enabled ones yield the first active loader's priority, or -2 when none is
                // active.
                if (isRequesting) {
                    if (!cursor.isReportEnabled()) {
                        priority = cursor.autoFill();
                        LogUtil.logVerboseLong(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + priority);
                        return priority;
                    }

                    AdLoader loader = cursor.findFirstActive();
                    if (loader != null) {
                        priority = loader.getPriority();
                    }
                    LogUtil.logVerboseLong(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + priority);
                    return priority;
                }

                // A finished top node with nothing matched returns -2.
                if (cursor.getParent() == null) {
                    LogUtil.logDebug(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    return priority;
                }

                cursor = cursor.getParent();
            }
        } while (cursor != null);

        // The loop only ends through the skipped-node path, which has already set -2, so this
        // always yields -2.
        return fallbackResult;
    }

    /**
     * 根节点结果为 0 且是链式管理器时，取其下一条链
     */
    private AdWaterfall unwrapChain(AdWaterfall root) {
        // Example: a root whose autoFill is 0 and which is an AdChainManager is replaced by its
        // next chain, which may be null; any other root is used as is.
        return root.autoFill() == 0 && root instanceof AdChainManager ? ((AdChainManager) root).getNextChain() : root;
    }

    /**
     * 通知请求结果
     */
    private void notifyResult(int status, String reason) {
        // Nothing happens if the app config is missing or the SDK is not initialized.
        AdConfig3 config = SdkCore.getAppConfig();
        if (config == null || !SdkCore.isSdkInitialized()) {
            return;
        }

        config.setHidden(true);

        // markLoaded runs only for STATE_ACTIVE and only while the record has no path, so it
        // starts a round at most once until a path exists.
        if (status == STATE_ACTIVE) {
            if (TextUtils.isEmpty(this.record.getPath())) {
                markLoaded(reason);
            }
        }
    }

    /**
     * The position id is written again here so the record stays consistent even if a different
     * record field set was copied earlier.
     */
    public void fillConfig(PositionConfigBean positionLoadParam, String amsToken) {
        this.record.setPositionId(this.positionId);
        this.record.setTag(positionLoadParam.getAdPosName());
        this.record.setLimit(positionLoadParam.getAdPositionType());
        this.record.setToken(positionLoadParam.getAdPositionTypeName());
        this.record.setSource(positionLoadParam.getVAdPosId());
        this.record.setUrl(positionLoadParam.getVadPosName());

        this.record.setName(positionLoadParam.getStgId());
        this.record.setKey(positionLoadParam.getStgName());
        this.record.setSummary(positionLoadParam.getCrowdId());

        this.record.setAmsToken(amsToken);

        // 取配置列表最后一项的优先级
        PositionConfigBean.PositionConfigItem positionConfigItem = null;
        // Example: config items with priorities 3, 5 and 1 give 1, because only the last item
        // counts; a null or empty list leaves 0.
        if (positionLoadParam.getAdConfig() != null && positionLoadParam.getAdConfig().size() > 0) {
            positionConfigItem = positionLoadParam.getAdConfig().get(positionLoadParam.getAdConfig().size() - 1);
        }

        int priority = 0;
        if (positionConfigItem != null) {
            priority = positionConfigItem.getPriorityS();
        }

        this.record.setPriority(priority);
    }

    /**
     * Manual strategy writes depth STATE_ACTIVE and auto strategy writes STATE_IDLE; otherwise
     * both behave the same, using index 1 when the config list is non-empty and 2 otherwise.
     */
    public void applyManualStrategy(PositionConfigBean param) {
        this.record.setDepth(STATE_ACTIVE);
        this.record.setBody(param.getAutoStrategyId());
        this.record.setVersion(param.getAutoStrategyType());

        final boolean hasConfig = param.getAdConfig() != null && param.getAdConfig().size() > 0;
        if (hasConfig) {
            setAutoStrategyOn();
        } else {
            setAutoStrategyOff();
        }
    }

    public void applyAutoStrategy(PositionConfigBean param) {
        this.record.setDepth(STATE_IDLE);
        this.record.setBody(param.getAutoStrategyId());
        this.record.setVersion(param.getAutoStrategyType());

        final boolean hasConfig = param.getAdConfig() != null && param.getAdConfig().size() > 0;
        if (hasConfig) {
            setAutoStrategyOn();
        } else {
            setAutoStrategyOff();
        }
    }

    public void setAutoStrategyOn() {
        record.setIndex(1);
    }

    public void setAutoStrategyOff() {
        record.setIndex(2);
    }

    public String getRequestId() {
        return record.getPath();
    }

    /**
     * When auto-report is off, nothing is marked or reported, and the start time stays unset.
     */
    public void onLoadStart(AdLoadController controller, String stage, String detail) {
        if (!SdkCore.getAppConfig().isAutoReport()) {
            return;
        }
        checkReady(controller);
        // Only the first call after construction or reset stores the time; later calls just log it
        // next to the current uptime.
        if (firstRequestTime == null) {
            long now = SystemClock.uptimeMillis();
            LogUtil.logDebug(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + stage
                    + StringDecoder.decode(new byte[]{}, new byte[]{}) + detail
                    + StringDecoder.decode(new byte[]{}, new byte[]{}) + now);
            firstRequestTime = now;
        } else {
            LogUtil.logDebug(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + stage
                    + StringDecoder.decode(new byte[]{}, new byte[]{}) + detail
                    + StringDecoder.decode(new byte[]{}, new byte[]{}) + SystemClock.uptimeMillis()
                    + StringDecoder.decode(new byte[]{}, new byte[]{}) + firstRequestTime);
        }
    }

    /**
     * Builds and sends the request event, filling timing, eCPM, readiness and attempt data into
     * the record from the controller's current state.
     */
    public void onRequestResult(AdLoadController controller) {
        AdLoader loader = controller.getCurrentLoader();
        AdRequestParams listener = controller.getRequestParams();
        String positionId = "";
        if (controller.getPool() != null) {
            positionId = controller.getPool().positionKey;
        }
        // This call may start a round through markLoaded, which gives the record its path before
        // the null check below.
        notifyResult(AdPositionLoader.STATE_ACTIVE, sourceId(listener));

        if (record.getPath() == null) {
            LogUtil.logDebug(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
            LogUtil.logDebug(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }

        if (TextUtils.isEmpty(positionId)) {
            LogUtil.logDebug(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }

        // The round counts as reported only once both a path and a position key exist.
        requestReported.set(true);
        long now = SystemClock.uptimeMillis();
        record.setCurrentTime(now);
        // The end time is set only once per round; reset clears it.
        if (record.getEndTime() == null) {
            record.setEndTime(now);
        }
        // Cost is measured from the record's epoch to now, on the uptime clock.
        long cost = record.getCurrentTime() - record.getEpoch();
        long costA = record.getElapsed();
        LogUtil.logDebug(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + cost + StringDecoder.decode(new byte[]{}, new byte[]{}) + costA);

        DownloadTask task = controller.getOrCreateState(positionId);
        AdPositionInfo positionInfo = task.getState();
        // Position data is used only when it carries a non-empty crowd id; otherwise index 1 (auto
        // strategy with config) gets rate -1 and empty labels, and any other index gets rate 0.
        if (positionInfo != null && !TextUtils.isEmpty(positionInfo.getCrowdId())) {
            record.setWeight(positionInfo.getWeight());
            record.setRatio(positionInfo.getEcpmScaleValue());
            record.setRate(positionInfo.getEcpmCeil());
            record.setLabel(positionInfo.getCrowdId());
            record.setDetail(positionInfo.getShowTag());
        } else {
            if (record.getIndex() == 1) {
                record.setRate(-1.0);
                record.setLabel("");
                record.setDetail("");
            } else {
                record.setRate(0.0);
            }
        }

        record.setReady(false);
        // When the controller is ready, attempts is fixed at -2 and index becomes 4 with a current
        // loader or 3 without one; otherwise attempts comes from a waterfall walk timed on the
        // wall clock.
        if (new AdLoadController.AdControlHandle(controller).isReady()) {
            if (loader != null) {
                record.setReady(true);
                record.setIndex(4);
            } else {
                record.setIndex(3);
            }
            record.setAttempts(-2);
        } else {
            long then = System.currentTimeMillis();
            int bidKey = runChain(controller.getPool());
            record.setAttempts(bidKey);
            long diff = System.currentTimeMillis() - then;
            LogUtil.logDebug(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + record.getAttempts() + StringDecoder.decode(new byte[]{}, new byte[]{}) + diff + StringDecoder.decode(new byte[]{}, new byte[]{}));
        }

        // The flag keeps the readiness from the first event after reset, since reset sets it back
        // to null.
        if (record.getFlag() == null) {
            record.setFlag(record.isReady());
        }

        // The compare-and-set marks the round only if no one has marked it yet, so markLoading
        // runs once per round on this path.
        boolean isFirstLoad = loadMarked.compareAndSet(false, true);
        if (isFirstLoad) {
            LogUtil.logDebug(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
            markLoading();
        }

        LogUtil.logDebug(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));

        AnalyticsReporter.reportRequestEvent(record);
    }

    /**
     * Clears per-round timing and outcome fields so the next onLoadStart stamps a fresh start; the
     * path and both flags are not touched.
     */
    public void reset() {
        record.setLastSeen(0L);
        this.firstRequestTime = null;
        record.setDepth(2);
        record.setFlag(null);
        record.setEndTime(null);

        record.setCount(-1);
        record.setWeight(0.0);
        record.setRatio(0.0);
        record.setRate(-1.0);
        record.setDetail("");
        record.setLabel("");
        record.setIndex(0);
    }

    public RequestState getRecord() {
        return record;
    }

    /**
     * 在瀑布流中查找命中节点的优先级
     */
    public int resolveHitPriority(AdWaterfall root) {
        LogUtil.logVerboseLong(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Results: -1 for no root, -2 for an empty unwrapped chain, -1 for a placeholder, a node's
        // autoFill when it is available or has used its fallback, and -1 otherwise.
        int priority = -1;
        if (root == null) {
            LogUtil.logVerboseLong(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
            return -1;
        }

        AdWaterfall cursor = unwrapChain(root);
        if (cursor == null) {
            LogUtil.logVerboseLong(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
            return -2;
        }

        if (cursor instanceof PlaceholderWaterfall) {
            LogUtil.logVerboseLong(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
            return -1;
        }

        do {
            LogUtil.logVerboseLong(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + cursor.autoFill());
            if (cursor.isAvailable()) {
                priority = cursor.autoFill();
                LogUtil.logVerboseLong(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + priority);
                return priority;
            }

            // A top node that is exhausted ends the walk with -1 before its fallback state is
            // checked.
            boolean isLast = cursor.getParent() == null;
            boolean exhausted = cursor.isExhausted();
            if (isLast && exhausted) {
                LogUtil.logVerboseLong(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
                return -1;
            }

            if (cursor.isFallbackUsed()) {
                priority = cursor.autoFill();
                LogUtil.logVerboseLong(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + priority);
                return priority;
            }

            cursor = cursor.getParent();
        } while (cursor != null);

        // priority is only assigned just before a return, so reaching the top without a match
        // yields -1.
        return priority;
    }
}
