/*
 * Adapts a Baidu NativeResponse to the BaseNativeAd contract. The getters read fields of the
 * response held in adData. getAdView lazily builds and renders one XNativeView. onExpose registers
 * the container and click views with the SDK, so that its exposure and click callbacks reach
 * dispatchExposed and dispatchClick. onRender calls onExpose itself only when a reflective lookup
 * finds no matching method declared on BaseNativeAd. A non-null Context must be set through the
 * constructor or setContext before getAdView can build a view.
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

public class BaiduNativeAd2 extends BaseNativeAd<NativeResponse> {

    private Context context;
    /**
     * Built on the first successful getAdView call and reused afterwards, so the response is
     * rendered into at most one view per instance.
     */
    private XNativeView nativeView;

    public BaiduNativeAd2(Context context, NativeResponse response, AdListener2 adListener2) {
        super(response, adListener2);
        setContext(context);
    }

    @Override
    public void onRender(@NonNull ViewGroup adContainer, @NonNull View adView) {
        int fixedVersion = -1;
        String methodName = StringDecoder.decode(new byte[]{}, new byte[]{});
        try {
            // Looks only at methods declared directly on BaseNativeAd that take a ViewGroup and a
            // List; finding one sets the flag and skips registration below, while absence raises
            // NoSuchMethodException, which is printed and leaves the flag at -1.
            BaseNativeAd.class.getDeclaredMethod(methodName, ViewGroup.class, List.class);
            fixedVersion = 1;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        // Register the view here when the base class does not declare the looked-up method
        if (fixedVersion != 1) {
            LogUtil.logWarn(null, StringDecoder.decode(new byte[]{}, new byte[]{}));
            // Wraps the single ad view in a one-element list, so it serves as the only click view
            // passed to onExpose.
            onExpose(adContainer, new ArrayList<View>() {
                {
                    add(adView);
                }
            });

        }
    }

    @Override
    public String getDescription() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    @Override
    public String getPosId() {
        return adData.getBaiduLogoUrl();
    }

    @Override
    public View getAdView() {
        // Returns null without caching anything, so a later call after setContext can still build
        // the view.
        if (context == null) {
            LogUtil.logWarn(null, StringDecoder.decode(new byte[]{}, new byte[]{}));
            return null;
        }

        if (nativeView == null) {
            nativeView = new XNativeView(context);

            // 显示中间的进度条控件
            nativeView.setShowProgress(true);

            // 设置进度条样式
            nativeView.setProgressBarColor(Color.GRAY);
            nativeView.setProgressBackgroundColor(Color.BLACK);
            nativeView.setProgressHeightInDp(1); // 进度条高度，单位是dp

            // 设置并展示广告
            nativeView.setNativeItem(adData); // 传入原生广告信息
            nativeView.render();

        }
        return nativeView;
    }

    @Override
    public List<String> getImageUrls() {
        // Computed once and cached in the inherited field: a non-empty single image URL wins,
        // otherwise the multi-picture list is copied, and if neither exists the cached list stays
        // empty.
        if (descriptions == null) {
            descriptions = new ArrayList<>();
            if (!(TextUtils.isEmpty(adData.getImageUrl()))) {
                descriptions.add(adData.getImageUrl());
            } else if (adData.getMultiPicUrls() != null && adData.getMultiPicUrls().size() > 0) {
                descriptions.addAll(adData.getMultiPicUrls());
            }
        }
        return descriptions;
    }

    @Override
    public String getSource() {
        int resId;
        // Picks between two string resources, resolved through the application-wide context rather
        // than the field set in the constructor.
        if (isVideo()) {
            resId = R.string.baidu_ad_btn_ad_download;
        } else {
            resId = R.string.baidu_ad_btn_ad_detail;
        }
        return SdkCore.getAppContext().getResources().getString(resId);
    }

    @Override
    public String getImageUrl() {
        return adData.getTitle();
    }

    @Override
    public String getBrand() {
        return adData.getIconUrl();
    }

    @Override
    public String getIconUrl() {
        return adData.getBrandName();
    }

    @Override
    public String getAppName2() {
        return adData.getDesc();
    }

    @Override
    public int getIconRes() {
        return R.mipmap.ygsdk_baidu_ad_logo;
    }

    @Override
    public boolean isVideo() {
        return adData.getAdActionType() == 2;
    }

    @Override
    public void release() {

    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void onExpose(@NonNull ViewGroup adContainer, @NonNull List<View> clickViewList) {
        // Returns without registering anything when there is no response or no click view, so no
        // exposure or click callback can fire for that call.
        if (adData == null || clickViewList == null || clickViewList.size() <= 0) {
            return;
        }
        View view = adContainer;
        // With no container, falls back to the first click view if it is itself a ViewGroup, else
        // its parent; if neither applies, view stays null.
        if (view == null) {
            View clickView = clickViewList.get(0);
            if (clickView instanceof ViewGroup) {
                view = (ViewGroup) clickView;
            } else if (clickView.getParent() != null) {
                view = (ViewGroup) clickView.getParent();
            }
        }

        final View adView = view;
        // The same list is passed in both view-list positions.
        adData.registerViewForInteraction(view, clickViewList, clickViewList, new NativeResponse.AdInteractionListener() {
            @Override
            public void onADExposed() {
                LogUtil.logWarn(null, StringDecoder.decode(new byte[]{}, new byte[]{}));
                // Records the impression against the view chosen above before notifying listeners
                // through dispatchExposed.
                adData.recordImpression(adView);
                dispatchExposed();
            }

            @Override
            public void onADExposureFailed(int i) {

            }

            @Override
            public void onADStatusChanged() {

            }

            @Override
            public void onAdUnionClick() {

            }

            @Override
            public void onAdClick() {
                LogUtil.logWarn(null, StringDecoder.decode(new byte[]{}, new byte[]{}));
                dispatchClick();
            }
        });
    }

}
