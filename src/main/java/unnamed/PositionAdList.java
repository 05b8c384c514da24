/*
 * Builds the list of ad items for one position from its config, pairing each configured ad with
 * its platform's bid rule from the host manager and an eCPM segment metric. Items with no rule,
 * with no matching segment, or priced under the rule's positive maxValue are left out and only
 * logged. buildAdList, bindLoader and logSortedAds override hooks of AdSortLoader. bindLoader
 * passes each item's rule and metric on to its loader, and logSortedAds records the sorted list's
 * size in ActionFlags.
 */
package unnamed;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PositionAdList extends AdSortLoader {
    /**
     * Holds the same host given to the super constructor, typed as BaseAdManager so findPlatform
     * can read its bidResults map.
     */
    public BaseAdManager manager;

    public PositionAdList(BaseAdManager host, PositionConfigBean positionConfig, RequestConfig requestConfig, boolean preload) {
        super(host, positionConfig, requestConfig, preload);
        this.manager = host;
    }

    @Override
    public void bindLoader(AdItem adItem, AdLoader adLoader) {
        super.bindLoader(adItem, adLoader);
        // Runs after the base binding, so the rule and segment metric chosen in buildAdList are
        // applied on top of whatever the base set.
        adLoader.applyRule(adItem.rule, adItem.metric);
    }

    @Override
    public List<AdItem> buildAdList() {
        ArrayList<PositionConfigBean.PositionConfigItem> adConfig;
        List<AdItem> adItems = new ArrayList<>();
        // A null or empty ad config yields an empty list, not null.
        if ((adConfig = this.positionConfig.getAdConfig()) != null && adConfig.size() > 0) {
            Iterator<PositionConfigBean.PositionConfigItem> it = adConfig.iterator();
            while (it.hasNext()) {
                PositionConfigBean.PositionConfigItem configItem = it.next();
                double ecpmPrice = configItem.getEcpmPrice();
                RuleResolver.RuleResult platformRule = findPlatform(configItem.getAdPlatform());
                // Without a platform rule no segment lookup is done, so metric is null both when
                // the rule is missing and when the price falls in no segment; the branches below
                // tell these two cases apart.
                ReportData.Metric metric = platformRule != null ? RuleResolver.matchSegment(ecpmPrice, platformRule) : null;
                if (metric != null) {
                    // With maxValue 2.0, an item at eCPM 1.5 is skipped and one at 2.5 is kept,
                    // while a maxValue of 0 or below keeps every matched item.
                    double threshold = platformRule.maxValue;
                    // items priced below a positive threshold of their platform are skipped
                    if (!(threshold > 0.0d && ecpmPrice < threshold)) {
                        AdItem adItem = new AdItem();
                        adItem.rule = platformRule;
                        adItem.item = configItem;
                        adItem.metric = metric;
                        adItems.add(adItem);
                        // The detail message is only built when debug logging is on.
                        if (LogUtil.isDebugEnabled()) {
                            LogUtil.logInfo(this.logTag, this.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + configItem.getAdId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + configItem.getAdPlatform() + StringDecoder.decode(new byte[]{}, new byte[]{}) + ecpmPrice + StringDecoder.decode(new byte[]{}, new byte[]{}) + platformRule.score + StringDecoder.decode(new byte[]{}, new byte[]{}) + metric.getLimit() + StringDecoder.decode(new byte[]{}, new byte[]{}) + metric.getCount() + StringDecoder.decode(new byte[]{}, new byte[]{}));
                        }
                    } else {
                        // Items skipped by the threshold are warned about whatever the debug flag,
                        // unlike the other skip cases.
                        LogUtil.logWarn(this.logTag, this.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + configItem.getAdId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + platformRule.score + StringDecoder.decode(new byte[]{}, new byte[]{}) + ecpmPrice + StringDecoder.decode(new byte[]{}, new byte[]{}) + threshold + StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                } else if (platformRule == null) {
                    // The platform has no rule even after the fallback key in findPlatform.
                    if (LogUtil.isDebugEnabled()) {
                        LogUtil.logWarn(this.logTag, this.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + configItem.getAdId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + configItem.getAdPlatform() + StringDecoder.decode(new byte[]{}, new byte[]{}) + ecpmPrice + StringDecoder.decode(new byte[]{}, new byte[]{}) + configItem.getAdPlatform() + StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                } else if (LogUtil.isDebugEnabled()) {
                    // Here the rule exists, but matchSegment found no segment for this price.
                    LogUtil.logWarn(this.logTag, this.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + configItem.getAdId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + configItem.getAdPlatform() + StringDecoder.decode(new byte[]{}, new byte[]{}) + ecpmPrice + StringDecoder.decode(new byte[]{}, new byte[]{}) + platformRule.score + StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
            }
        }
        return adItems;
    }

    public RuleResolver.RuleResult findPlatform(String platform) {
        // An unknown platform falls back to a decoded default key; if that key is also absent, get
        // returns null and buildAdList skips the item.
        if (!this.manager.bidResults.containsKey(platform)) {
            platform = StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        return this.manager.bidResults.get(platform);
    }

    @Override
    public void logSortedAds(List<AdItem> list) {
        super.logSortedAds(list);
        // Records the sorted list's size after the base logging, including zero for an empty list.
        ActionFlags.getInstance().record(ActionFlags.AD_LIST_SIZE, list.size());
    }
}
