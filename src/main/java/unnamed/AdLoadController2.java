/*
 * Handles load callbacks for an AdChainManager and keeps no state of its own: each callback writes
 * the manager's fields and asks it to schedule the next step. On timeout or total failure, the
 * chain goes to a show attempt when auto-fill is on and to a fill attempt when it is off.
 */
package unnamed;

import com.talratra.guang.adcore.ad.loader.AdLoader;

public class AdLoadController2 implements AdCallbackListener {
    private final AdChainManager owner;

    public AdLoadController2(AdChainManager manager) {
        this.owner = manager;
    }

    /**
     * Sets chainActive from whether a usable loader exists before scheduling, so the scheduled
     * step sees the current result.
     */
    private void loadAd() {
        owner.bidMode = true;
        LogUtil.logInfoToFile(owner.logTag, owner.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + owner.adUnitId, owner.logToFile);
        if (owner.autoFillEnabled) {
            AdLoader loader = owner.getBestReadyLoader();
            owner.chainActive = loader != null;
            owner.scheduleTryShow();
        } else {
            owner.chainActive = owner.hasBestLoader();
            owner.scheduleFillTry();
        }
    }

    @Override
    public Runnable getTimeoutTask() {
        // Binds loadAd to this controller, so running the task on timeout ends the wait with
        // whatever loaders are ready.
        return AdLoadController2.this::loadAd;
    }

    @Override
    public void onAllFailed() {
        owner.chainActive = false;
        if (owner.autoFillEnabled) {
            owner.scheduleTryShow();
        } else {
            owner.scheduleFillTry();
        }
    }

    @Override
    public void reload() {
        // Marks the chain finished before the failure path runs, so later shouldLoad calls see it
        // as finished.
        owner.finished = true;
        onAllFailed();
    }

    @Override
    public void onLoadable() {
        // The loaded flag makes this run at most once, and it is skipped after the primary chain
        // has completed.
        if (owner.loaded || owner.isPrimaryChainDone()) {
            return;
        }
        owner.loaded = true;
        LogUtil.logDebug(owner.logTag, owner.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
        owner.scheduleTryShow();
    }

    @Override
    public boolean shouldLoad() {
        // Without a next chain, the source flags are set here, before the finished check.
        if (owner.nextChain != null) {
            owner.nextChain.onFinish();
        } else {
            owner.noSource = true;
            owner.hasSource = true;
        }
        // A finished chain is routed through the failure path and the caller is told not to load.
        if (owner.isFinished()) {
            onAllFailed();
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void startRequest() {
    }
}
