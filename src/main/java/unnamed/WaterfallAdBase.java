/*
 * Runs ad loading as a waterfall of loaders, with every chain operation handed to chainHelper.
 * onFinish resets the helper and, unless blocked or pending ads remain, asks pendingLoader for an
 * ad list. setAdList receives that list, passes it to chainHelper and calls startRound. startRound
 * fails the request when the list is missing or empty; otherwise it begins the chain at head.
 * Loader callbacks call chainHelper both before and after the base handling. Subclasses supply
 * shouldPreload and hasPendingAds.
 */
package unnamed;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;

import java.util.List;

/**
 * 瀑布流形式广告的管理器基类
 */
abstract public class WaterfallAdBase extends BaseAdManager {
    /**
     * 日志标签
     */
    public final static String logTag = StringDecoder.decode(new byte[]{},
            new byte[]{});

    /**
     * Used here only in log text and in the line appended to logBuffer at the start of a round.
     */
    public String adPositionId;

    //保存所有广告排列信息的list，在进入新一轮前负责更新数据
    public List<AdItem> adList;
    /**
     * Fetches the ad list; onFinish hands it setAdList as the callback that receives the result.
     */
    public AdListProcessor pendingLoader;

    /** the bid rule chosen for this waterfall's chain (AdWaterfall.resolveBids) */
    public RuleResolver.RuleResult adResult;

    /**
     * Built with this manager, and used for completion, priority, winner selection, cancel and
     * reset.
     */
    public final LoadController chainHelper;

    public WaterfallAdBase(RequestConfig config, PositionConfigBean positionConfigBean) {
        super(config);
        loadRequested = true;
        chainHelper = new LoaderQueue(this);
        // shouldPreload runs inside this constructor, before a subclass's own field initializers,
        // so an override that reads its own fields sees their default values.
        pendingLoader = new AdSortLoader(this, positionConfigBean, config, shouldPreload());
    }


    @Override
    public void onLoaderLoaded(AdLoader loader) {
        // The false flag marks this path; onLoad makes the same two calls with true.
        chainHelper.onLoadComplete(loader, false);
        super.onLoaderLoaded(loader);
        chainHelper.load(loader, false);
    }

    @Override
    public boolean isExhausted() {
        // A null list or one with zero items counts as exhausted, so startRound fails without
        // beginning a chain.
        return super.isExhausted() || adList == null || adList.size() == 0;
    }

    @Override
    public void checkShowCondition(AdLoader loader) {
        // Only this branch moves the chain forward; the other two branches just log, and nothing
        // happens when reporting is off.
        if (AdTimer.getCount() < maxCount && isReportEnabled()) {
            LogUtil.logInfoBlock(super.logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + AdTimer.getCount() + StringDecoder.decode(new byte[]{}, new byte[]{}) + maxCount + StringDecoder.decode(new byte[]{}, new byte[]{}));
            chainHelper.onLoadStateChanged(loader, AdTimer.getCount());
        } else if (isReportEnabled() && maxCount > 1 && AdTimer.getCount() >= maxCount) {
            // 记录达到最大数量限制的日志
            LogUtil.logInfoBlock(super.logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + AdTimer.getCount() + StringDecoder.decode(new byte[]{}, new byte[]{}) + maxCount + StringDecoder.decode(new byte[]{}, new byte[]{}));

        } else if (isReportEnabled() && maxCount <= 1) {
            LogUtil.logInfo(super.logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    /**
     * 开始新的一轮加载
     */
    public void startRound() {
        if (destroyed) return;
        // Loaders are cleared before the exhaustion check, so a failed round leaves none behind.
        loaders.clear();

        if (isExhausted()) {
            LogUtil.logDebug(super.logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
            notifyFail();
            return;
        }

        logBuffer.append(adPositionId).append(StringDecoder.decode(new byte[]{}, new byte[]{}));
        chainHelper.begin();
        // The first loader of the chain becomes the selected one.
        loaderState.selectedLoader = head;
    }

    /**
     * 通知调度器比较两个广告的优先级
     */
    @Override
    public boolean isHigherPrice(AdLoader me, AdLoader other) {
        return chainHelper.isHigherPriority(me, other);
    }

    public boolean isLogEnabled() {
        return LogUtil.isDebugEnabled();
    }

    @Override
    public void scheduleLoad() {
    }

    public void onEmptyRound() {
    }

    public abstract boolean shouldPreload();

    @Override
    public void resetState() {
        // Once cancelled, isCountChanged reports true when maxCount is above 1.
        chainHelper.cancel();
    }

    @Override
    public boolean isPrecedingReady(AdLoader loader) {
        return chainHelper.selectWinner(loader);
    }

    public boolean isBlocked() {
        return false;
    }

    @Override
    public boolean shouldSkipLoader(AdLoader loader) {
        // Expired loaders are skipped on top of the base rule.
        return super.shouldSkipLoader(loader) || loader.isExpired();
    }

    @Override
    public void onFocusChanged(boolean hasFocus) {
    }

    public abstract boolean hasPendingAds();

    @Override
    public void startBidding() {
        if (isLogEnabled()) {
            LogUtil.logDebug(getLogTag(), logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
            //打印所有能展示的广告
            AdLoader current = head;
            // Walks the chain from head through getNext only to log it; the chain itself is not
            // changed.
            while (current != null) {
                String stateInfo = chainHelper.describeLoader(current);
                LogUtil.logDebug(getLogTag(), logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + current.getSourceName() + StringDecoder.decode(new byte[]{}, new byte[]{}) + current.priority + StringDecoder.decode(new byte[]{}, new byte[]{}) + stateInfo);
                current = current.getNext();
            }
            if (currentLoader != null) {
                LogUtil.logInfo(getLogTag(), logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + currentLoader.getSourceName() + StringDecoder.decode(new byte[]{}, new byte[]{}) + currentLoader.priority + StringDecoder.decode(new byte[]{}, new byte[]{}) + currentLoader.getEcpm() + StringDecoder.decode(new byte[]{}, new byte[]{}));

            }
            LogUtil.logDebug(getLogTag(), logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));

        }
        // Bidding starts whether or not debug logging ran.
        super.startBidding();
    }

    public String getLogTag() {
        return logTag;
    }

    @Override
    public void destroy() {
        super.destroy();
        chainHelper.destroy();
        // Clearing the list makes isExhausted true afterwards.
        adList = null;
    }

    /**
     * 重新加载所有广告
     * 该方法会根据需要重新获取广告列表
     */
    @Override
    public void onFinish() {
        LogUtil.logDebug(super.logTag, logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + adPositionId + StringDecoder.decode(new byte[]{}, new byte[]{}));
        // The helper is reset even when the checks below end the call without loading.
        resetState2();
        if (isBlocked()) return;
        // Pending ads turn this round into a failure instead of a new fetch.
        if (hasPendingAds()) {
            LogUtil.logWarn(super.logTag, adPositionId + StringDecoder.decode(new byte[]{}, new byte[]{}));
            onEmptyRound();
            notifyFail();
            return;
        }
        pendingLoader.loadAds(this::setAdList);
    }

    public void resetState2() {
        chainHelper.reset();
        // setup follows reset so that fresh log labels apply to the new round.
        chainHelper.setup(super.logTag, logPrefix, getLogTag());
        pendingLoader.register(getLogTag(), logPrefix);
    }

    @Override
    public boolean isCountChanged() {
        return chainHelper.isCancelled() && maxCount > 1;
    }


    /**
     * 设置广告列表并开始新的一轮加载
     *
     * @param adList 广告列表
     */
    private void setAdList(List adList) {
        this.adList = adList;
        // The helper gets the same list object that isExhausted checks.
        chainHelper.setLoaders(this.adList);
        startRound();
    }

    @Override
    public void onLoad(AdLoader loader) {
        chainHelper.onLoadComplete(loader, true);
        super.onLoad(loader);
        chainHelper.load(loader, true);
    }

}
