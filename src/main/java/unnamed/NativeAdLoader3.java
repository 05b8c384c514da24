/*
 * Loads a single native feed ad through the TTAdSdk library inside the AdBiddingLoader flow.
 * createAdSlot builds the slot used both for the bidding token and for the load, attaching the bid
 * response adm when one is present. loadAd keeps the first returned ad in nativeAd, wraps it as
 * baseAd and reports through the base class hooks. onDestroyAd destroys the stored ad before the
 * base cleanup, and getAdExtraInfo reads a JSONObject out of the ad by reflection.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.ReflectUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;

import java.util.List;

import org.json.JSONObject;

/**
 * Pangle 原生信息流广告加载器
 */
public class NativeAdLoader3 extends AdBiddingLoader {

    // ==================== 成员变量 ====================
    public TTNativeAd nativeAd;

    // ==================== 构造方法 ====================
    public NativeAdLoader3(Context context, AbstractPlugin abstractPlugin, PositionConfigBean.PositionConfigItem positionConfigItem, AdListener2 adListener2, AdRequestParams adRequestParams, String adTag) {
        super(context, abstractPlugin, positionConfigItem, adListener2, adRequestParams, adTag);
    }

    // ==================== 实现抽象方法 ====================
    @Override
    public String getBidToken() {
        // Builds a fresh slot with the same settings loadAd uses, so the token and the later load
        // describe the same request.
        return TTAdSdk.getAdManager().getBiddingToken(createAdSlot(), false, 1);
    }

    /**
     * 加载原生信息流广告
     * <p>
     * 实现逻辑：
     * 1. 创建广告槽位
     * 2. 调用 Pangle SDK 加载广告
     * 3. 处理加载成功和失败的回调
     * 4. 创建 TTNativeAdWrapper 包装广告对象
     */
    @Override
    public void loadAd() {
        AdSlot adSlot = createAdSlot();

        createAdNative().loadNativeAd(adSlot, new TTAdNative.NativeAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        // Both failure paths call markFinished before onLoadFailed; this one's
                        // message is the code, a separator and the SDK message.
                        markFinished();
                        onLoadFailed(code + StringDecoder.decode(new byte[]{}, new byte[]{}) + message);
                    }

                    @Override
                    public void onNativeAdLoad(List<TTNativeAd> list) {
                        // A null or empty result counts as a failure, just like onError.
                        if (list == null || list.isEmpty()) {
                            markFinished();
                            onLoadFailed(StringDecoder.decode(new byte[]{}, new byte[]{}));
                            return;
                        }
                        // The slot requests one ad, so only the first list entry is kept.
                        nativeAd = list.get(0);
                        // 设置扩展信息到普通广告
                        applyExtras(nativeAd.getMediaExtraInfo());
                        // 创建 TTNativeAdWrapper 并设置到 adHolder
                        baseAd = new TTNativeAdWrapper(nativeAd, adListener, NativeAdLoader3.this);
                        LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                        // 通知外部广告加载成功
                        if (adListener != null) {
                            // Without an adListener, baseAd is still set but success is not
                            // reported.
                            onLoadSucceeded();
                        }
                    }
                }
        );
    }

    /**
     * 创建广告槽位
     * <p>
     * 配置信息流广告的相关参数：
     * - 支持深度链接
     * - 期望图片尺寸（600x257）
     * - 广告数量（1个）
     *
     * @return 配置好的广告槽位
     */
    public AdSlot createAdSlot() {
        // codeId comes from the base loader; one ad of native type 1 is requested, with an
        // accepted image size of 600x257.
        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(600, 257)
                .setNativeAdType(1)
                .setAdCount(1);

        // When adm is non-empty, withBid makes the load fetch that bid's ad; applyBidParams then
        // adds the base class bid settings.
        if (!TextUtils.isEmpty(adm)) {
            builder.withBid(adm);
        }
        applyBidParams(builder);

        return builder.build();
    }

    /**
     * 展示广告
     * <p>
     * 实现逻辑：
     * 1. Pangle 的普通信息流广告直接展示
     */
    @Override
    public void showAd(Activity activity) {
        // Pangle 的信息流广告直接展示
        renderAd();
    }

    /**
     * 销毁广告
     * <p>
     * 实现逻辑：
     * 1. 销毁 Pangle 广告对象
     * 2. 调用父类销毁方法
     */
    @Override
    public void onDestroyAd() {
        // nativeAd is still null if the load failed or never ran, and then only the base cleanup
        // runs.
        if (nativeAd != null) {
            // 销毁 Pangle 广告对象
            nativeAd.destroy();
        }
        // 调用父类销毁方法
        super.onDestroyAd();
    }

    @Override
    public Object getAdExtraInfo() throws Throwable {

        // Reads two nested fields of nativeAd by name, then calls a method on the inner object and
        // casts the result to JSONObject; any reflection failure propagates as a Throwable.
        return (JSONObject) ReflectUtils
                .reflect((Object) ReflectUtils.reflect((Object) ReflectUtils.reflect(nativeAd)
                        .field(StringDecoder.decode(new byte[]{}, new byte[]{})).get()).field(StringDecoder.decode(new byte[]{}, new byte[]{})).get())
                .method(StringDecoder.decode(new byte[]{}, new byte[]{})).get();
    }
}
