/*
 * Base for a waterfall ad tied to one position. The constructor fixes the position id, hands it to
 * chainHelper and builds an AdSortLoader for the position. setPositionConfig then stores a config
 * and passes it to that loader's autoLoad.
 */
package unnamed;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;

public abstract class AbstractPositionAd extends WaterfallAdBase {

    public PositionConfigBean positionConfig;

    public final String adKey = DrivingEncoder.decode(new byte[]{}, new byte[]{}) + logPrefix;

    public RequestConfig adContext;

    public AbstractPositionAd(RequestConfig adContext, PositionConfigBean positionInfo) {
        super(adContext, positionInfo);
        adPositionId = DrivingEncoder.decode(new byte[]{}, new byte[]{});
        this.adContext = adContext;
        chainHelper.setPlaceId(adPositionId);
        // shouldPreload runs here, inside the constructor, so a subclass override runs before that
        // subclass's own fields are set.
        pendingLoader = new AdSortLoader(this, positionInfo, adContext, shouldPreload());
    }

    @Override
    public String getLogTag() {
        return adKey;
    }

    public void setPositionConfig(PositionConfigBean positionConfig) {
        this.positionConfig = positionConfig;
        pendingLoader.autoLoad(positionConfig);
    }


    @Override
    public boolean hasPendingAds() {
        // True while no config has been set or the stored one is empty.
        return positionConfig == null || positionConfig.isEmpty();
    }

    public void scheduleTimeout(long lastTime) {
        AdTimer.start(lastTime);
    }

    @Override
    public void onFinish() {
        super.onFinish();
    }
}
