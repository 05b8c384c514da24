package unnamed;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PositionAdList extends AdSortLoader {
    public BaseAdManager manager;

    public PositionAdList(BaseAdManager baseAdManager, PositionConfigBean positionConfigBean, RequestConfig requestConfig, boolean z) {
        super(baseAdManager, positionConfigBean, requestConfig, z);
        this.manager = baseAdManager;
    }

    @Override
    public void bindLoader(AdItem adItem, AdLoader adLoader) {
        super.bindLoader(adItem, adLoader);
        adLoader.applyRule(adItem.rule, adItem.metric);
    }

    @Override
    public List<AdItem> buildAdList() {
        ArrayList<PositionConfigBean.PositionConfigItem> adConfig;
        List<AdItem> arrayList = new ArrayList<>();
        if ((adConfig = this.positionConfig.getAdConfig()) != null && adConfig.size() > 0) {
            Iterator<PositionConfigBean.PositionConfigItem> it = adConfig.iterator();
            while (it.hasNext()) {
                PositionConfigBean.PositionConfigItem next = it.next();
                double ecpmPrice = next.getEcpmPrice();
                RuleResolver.RuleResult findPlatform = findPlatform(next.getAdPlatform());
                ReportData.Metric matchSegment = findPlatform != null ? RuleResolver.matchSegment(ecpmPrice, findPlatform) : null;
                if (matchSegment != null) {
                    double d = findPlatform.maxValue;
                    // items priced below a positive threshold of their platform are skipped
                    if (!(d > 0.0d && ecpmPrice < d)) {
                        AdItem adItem = new AdItem();
                        adItem.rule = findPlatform;
                        adItem.item = next;
                        adItem.metric = matchSegment;
                        arrayList.add(adItem);
                        if (LogUtil.isDebugEnabled()) {
                            LogUtil.logInfo(this.logTag, this.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + next.getAdId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + next.getAdPlatform() + StringDecoder.decode(new byte[]{}, new byte[]{}) + ecpmPrice + StringDecoder.decode(new byte[]{}, new byte[]{}) + findPlatform.score + StringDecoder.decode(new byte[]{}, new byte[]{}) + matchSegment.getLimit() + StringDecoder.decode(new byte[]{}, new byte[]{}) + matchSegment.getCount() + StringDecoder.decode(new byte[]{}, new byte[]{}));
                        }
                    } else {
                        LogUtil.logWarn(this.logTag, this.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + next.getAdId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + findPlatform.score + StringDecoder.decode(new byte[]{}, new byte[]{}) + ecpmPrice + StringDecoder.decode(new byte[]{}, new byte[]{}) + d + StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                } else if (findPlatform == null) {
                    if (LogUtil.isDebugEnabled()) {
                        LogUtil.logWarn(this.logTag, this.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + next.getAdId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + next.getAdPlatform() + StringDecoder.decode(new byte[]{}, new byte[]{}) + ecpmPrice + StringDecoder.decode(new byte[]{}, new byte[]{}) + next.getAdPlatform() + StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                } else if (LogUtil.isDebugEnabled()) {
                    LogUtil.logWarn(this.logTag, this.logPrefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + next.getAdId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + next.getAdPlatform() + StringDecoder.decode(new byte[]{}, new byte[]{}) + ecpmPrice + StringDecoder.decode(new byte[]{}, new byte[]{}) + findPlatform.score + StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
            }
        }
        return arrayList;
    }

    public RuleResolver.RuleResult findPlatform(String str) {
        if (!this.manager.bidResults.containsKey(str)) {
            str = StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        return this.manager.bidResults.get(str);
    }

    @Override
    public void logSortedAds(List<AdItem> list) {
        super.logSortedAds(list);
        ActionFlags.getInstance().record(ActionFlags.AD_LIST_SIZE, list.size());
    }
}
