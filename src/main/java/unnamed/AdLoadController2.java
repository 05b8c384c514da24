package unnamed;

import com.talratra.guang.adcore.ad.loader.AdLoader;

public class AdLoadController2 implements AdCallbackListener {
    private final AdChainManager owner;

    public AdLoadController2(AdChainManager manager) {
        this.owner = manager;
    }

    private void loadAd() {
        owner.bidMode = true;
        LogUtil.logInfoToFile(owner.chainTag, owner.keyPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + owner.keySuffix, owner.sourceKey);
        if (owner.autoFillEnabled) {
            AdLoader loader = owner.getBestReadyLoader();
            owner.hasLoader = loader != null;
            owner.scheduleTryShow();
        } else {
            owner.hasLoader = owner.hasBestLoader();
            owner.scheduleFillTry();
        }
    }

    @Override
    public Runnable createRunnable() {
        return AdLoadController2.this::loadAd;
    }

    @Override
    public void finishLoad() {
        owner.hasLoader = false;
        if (owner.autoFillEnabled) {
            owner.scheduleTryShow();
        } else {
            owner.scheduleFillTry();
        }
    }

    @Override
    public void forceFinish() {
        owner.setFinishing(true);
        finishLoad();
    }

    @Override
    public void startReport() {
        if (owner.loaded || owner.isPrimaryChainDone()) {
            return;
        }
        owner.loaded = true;
        LogUtil.logDebug(owner.chainTag, owner.keyPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}));
        owner.scheduleTryShow();
    }

    @Override
    public boolean handleBack() {
        if (owner.nextChain != null) {
            owner.nextChain.onFinish();
        } else {
            owner.noSource = true;
            owner.hasSource = true;
        }
        if (owner.isAutoFill()) {
            finishLoad();
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onRelease() {
    }
}
