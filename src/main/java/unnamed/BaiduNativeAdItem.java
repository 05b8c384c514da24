/*
 * Wraps a Baidu SDK NativeResponse as a BaseNativeAd. Getters map response fields onto the base
 * interface, getAdView and getImageUrls build and cache their results on the first call, and
 * onExpose registers views with the response so its exposure and click callbacks reach
 * dispatchExposed and dispatchClick. onRender falls back to onExpose when a reflection check finds
 * no method.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.XNativeView;
import com.talratra.guang.adsource.baidusource.R;

import java.util.ArrayList;
import java.util.List;

public class BaiduNativeAdItem extends BaseNativeAd<NativeResponse> {

    /**
     * Set by the constructor or setContext; getAdView returns null while it is null.
     */
    private Context context;

    public XNativeView videoView;

    public BaiduNativeAdItem(Context context, NativeResponse baiduAd, AdListener2 dispatcher) {
        super(baiduAd, dispatcher);
        setContext(context);
    }

    @Override
    public String getDescription() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    /**
     * Getters here return these response fields: getAppName2 the description, getImageUrl the
     * title, getBrand the icon URL, getIconUrl the brand name and getPosId the logo URL.
     */
    @Override
    public String getAppName2() {
        return adData.getDesc();
    }

    @Override
    public void onRender(@NonNull ViewGroup container, @NonNull View clickView) {
        boolean hasExpose;//是否有自己曝光
        String methodName;
        // getDeclaredMethod looks only at methods declared on BaseNativeAd itself with parameters
        // (ViewGroup, List); inherited methods or other signatures count as absent.
        Class<?> resourceClass = BaseNativeAd.class;
        try {
            methodName = StringDecoder.decode(new byte[]{}, new byte[]{});
            resourceClass.getDeclaredMethod(
                    methodName,
                    ViewGroup.class,
                    List.class);
            hasExpose = true;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            hasExpose = false;
        }
        // When the method is absent, exposure is wired here with clickView as the only click
        // target; when it is present, onRender does nothing more.
        if (!hasExpose) {
            LogUtil.logWarn(null, StringDecoder.decode(new byte[]{}, new byte[]{}));
            ArrayList<View> clickViews = new ArrayList<>();
            clickViews.add(clickView);
            onExpose(container, clickViews);
        }
    }

    @Override
    public String getImageUrl() {
        return adData.getTitle();
    }

    @Override
    public int getIconRes() {
        return R.mipmap.ygsdk_baidu_ad_logo;
    }

    @Override
    public String getBrand() {
        return adData.getIconUrl();
    }

    @Override
    public String getSource() {
        // Action type 2 picks the download string and any other value the detail string, read
        // through the SDK app context rather than the stored one.
        int resource = isVideo()? R.string.baidu_ad_btn_ad_download : R.string.baidu_ad_btn_ad_detail;
        return SdkCore.getAppContext().getResources().getString(resource);
    }

    @Override
    public boolean isVideo() {
        return adData.getAdActionType() == 2;
    }

    @Override
    public String getPosId() {
        LogUtil.logInfo(null, StringDecoder.decode(new byte[]{}, new byte[]{}) + adData.getBaiduLogoUrl());
        return adData.getBaiduLogoUrl();
    }

    @Override
    public void release() {

    }

    @Override
    public String getIconUrl() {
        return  adData.getBrandName();
    }

    @Override
    public View getAdView() {
        // A view is built only for a non-empty video URL with a positive duration; otherwise, or
        // without a context, null is returned and nothing is cached.
        boolean hasVideo = !TextUtils.isEmpty(adData.getVideoUrl()) && adData.getDuration() > 0;
        if (!hasVideo) {
            LogUtil.logInfo(null,
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
            return null;
        }
        if (context == null) {
            LogUtil.logWarn(null, StringDecoder.decode(new byte[]{}, new byte[]{}));
            return null;
        }
        if (videoView == null) {
            // Configured, bound to the response and rendered once; later calls return this same
            // instance.
            videoView = new XNativeView(context);
            videoView.setShowProgress(true);
            videoView.setProgressBarColor(Color.GRAY);
            videoView.setProgressBackgroundColor(Color.BLACK);
            videoView.setProgressHeightInDp(1);
            videoView.setNativeItem(adData);
            videoView.render();
        }
        return videoView;
    }

    @Override
    public List<String> getImageUrls() {
        // Filled once and cached: the single image URL if it is non-empty, else all multi-picture
        // URLs, else left empty; later changes in the response are not picked up.
        if (descriptions == null) {
            descriptions = new ArrayList<>();
            if (!TextUtils.isEmpty(adData.getImageUrl())) {
                descriptions.add(adData.getImageUrl());
            } else if (adData.getMultiPicUrls() != null && adData.getMultiPicUrls().size() > 0) {
                descriptions.addAll(adData.getMultiPicUrls());
            }
        }
        return descriptions;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void onExpose(@NonNull ViewGroup container, @NonNull List<View> clickView) {
        // Without a response or at least one click view, nothing is registered, so no exposure or
        // click will be dispatched.
        if (adData == null || clickView == null || clickView.size() <= 0) {
            return;
        }
        View clickableView = container;
        // If container is null despite @NonNull: use the first click view if it is a ViewGroup,
        // otherwise its parent, or null if it has none.
        if (clickableView == null) {
            View view = clickView.get(0);
            if (view instanceof ViewGroup) {
                clickableView = (ViewGroup) view;
            } else {
                if (view.getParent() == null) {
                    clickableView = null;
                } else {
                    clickableView = (ViewGroup) view.getParent();
                }
            }
        }
        // Copied to an effectively final local because the anonymous listener captures it for
        // recordImpression.
        View finalClickableView = clickableView;
        adData.registerViewForInteraction(clickableView, clickView, clickView,
                new NativeResponse.AdInteractionListener() {
                    @Override
                    public void onADExposed() {
                        LogUtil.logWarn(null,
                                StringDecoder.decode(new byte[]{}, new byte[]{}));
                        // The impression is recorded against the chosen view before this ad's
                        // listeners hear of the exposure.
                        adData.recordImpression(finalClickableView);
                        dispatchExposed();
                    }

                    @Override
                    public void onADStatusChanged() {
                        LogUtil.logWarn(null, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }

                    @Override
                    public void onAdClick() {
                        // Only onAdClick reaches dispatchClick; onADStatusChanged and
                        // onAdUnionClick just log.
                        LogUtil.logWarn(null, StringDecoder.decode(new byte[]{}, new byte[]{}));
                        dispatchClick();
                    }

                    @Override
                    public void onAdUnionClick() {
                        LogUtil.logWarn(null, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }

                    @Override
                    public void onADExposureFailed(int reason) {

                    }
                });
    }
}
