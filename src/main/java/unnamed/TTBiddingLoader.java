package unnamed;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;

/**
 * 头条 (TouTiao) 广告竞价加载器。
 * 继承 {@link AdBiddingLoader} 模板，实现 SDK 特化逻辑：
 * - 获取竞价 Token
 * - 启动广告请求
 */
public class TTBiddingLoader extends AdBiddingLoader {

    public TTBiddingLoader(Context context, AbstractPlugin abstractPlugin,
                           PositionConfigBean.PositionConfigItem positionConfigItem,
                           AdListener2 adListener, AdRequestParams and, String ad) {
        super(context, abstractPlugin, positionConfigItem, adListener, and, ad);
    }

    @Override
    public void loadAd() {
        LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
        // a bidding shell: the won bid's markup (adm) is the ad; without one there is nothing to load
        if (adm != null) {
            onLoadSucceeded();
        } else {
            onLoadFailed("no bid");
        }
    }

    @Override
    public String getBidToken() {
        return TTAdSdk.getAdManager().getBiddingToken(buildLoadAdSlot(), true, 2);
    }

    @Override
    public void onActivityResume(Activity context) {

    }

}
