/*
 * Adapts a Baidu NativeResponse to BaseNativeAd by mapping the response's getters onto the base
 * getters and registering views with the Baidu SDK. onRender checks by reflection for a method on
 * BaseNativeAd and, only when it is absent, calls onExpose with the rendered view. onExpose picks
 * a container, registers the views, and forwards Baidu's click and exposure callbacks to
 * dispatchClick and dispatchExposed.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.baidu.mobads.sdk.api.NativeResponse;
import com.talratra.guang.adsource.baidusource.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class BaiduNativeAd extends BaseNativeAd<NativeResponse> {

    public BaiduNativeAd(NativeResponse adData, AdListener2 listener) {
        super(adData, listener);
    }

    @Override
    public View getAdView() {
        return null;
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
    public String getBrand() {
        return adData.getIconUrl();
    }

    @Override
    public String getSource() {
        @StringRes int sourceResId;
        // Video ads (action type 2, see isVideo) get the download button label, and all others get
        // the detail label.
        if (this.isVideo()) {
            sourceResId = R.string.baidu_ad_btn_ad_download;
        } else {
            sourceResId = R.string.baidu_ad_btn_ad_detail;
        }
        return SdkCore.getAppContext().getResources().getString(sourceResId);
    }

    @Override
    public String getIconUrl() {
        return adData.getBrandName();
    }

    @Override
    public String getImageUrl() {
        return adData.getTitle();
    }

    @Override
    public String getAppName2() {
        return adData.getDesc();
    }

    @Override
    public boolean isVideo() {
        // True only when the response's action type equals 2. getSource uses this to pick its
        // label.
        return adData.getAdActionType() == 2;
    }

    @Override
    @DrawableRes
    public int getIconRes() {
        return R.mipmap.ygsdk_baidu_ad_logo;
    }

    @Override
    public List<String> getImageUrls() {
        // The list is built once and kept in the inherited descriptions field, so later calls
        // return the same list without reading the response again.
        if (this.descriptions == null) {
            this.descriptions = new ArrayList<>();
            // A single image URL takes precedence, and the multi-picture list is used only when
            // that URL is empty. If both are missing, the cached list stays empty.
            if (!TextUtils.isEmpty(adData.getImageUrl())) {
                this.descriptions.add(adData.getImageUrl());
            } else if (this.adData.getMultiPicUrls() != null && this.adData.getMultiPicUrls().size() > 0) {
                this.descriptions.addAll(this.adData.getMultiPicUrls());
            }
        }
        return this.descriptions;
    }

    @Override
    public void release() {

    }

    @Override
    public void onRender(@NonNull ViewGroup root, @NonNull View view) {
        // getDeclaredMethod throws instead of returning null when the method is missing, so method
        // stays null only in that case.
        Method method = null;
        try {
            // 基类未声明该方法时，由此处自行注册曝光
            method = BaseNativeAd.class.getDeclaredMethod(StringDecoder.decode(new byte[]{}, new byte[]{}), ViewGroup.class, List.class);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        // When the base class declares the method, nothing happens here and exposure registration
        // is left to it.
        boolean isTrue = method != null;
        if (!isTrue) {
            LogUtil.logWarn(null, StringDecoder.decode(new byte[]{}, new byte[]{}));
            List<View> viewGroup = new ArrayList<>();
            viewGroup.add(view);
            this.onExpose(root, viewGroup);
        }
    }

    @Override
    public void onExpose(@NonNull ViewGroup parent, @NonNull List<View> batchViews) {
        View clickView;
        View container;
        // Nothing is registered when there is no response or the view list is null or empty.
        if (adData != null && batchViews != null && batchViews.size() > 0) {
            // Without a parent, the first view is the container if it is a ViewGroup, otherwise
            // its parent is. A detached view that is not a group leaves the container null.
            if (parent == null) {
                clickView = batchViews.get(0);
                if (clickView instanceof ViewGroup) {
                    container = (ViewGroup) clickView;
                } else if (clickView.getParent() != null) {
                    container = (ViewGroup) clickView.getParent();
                } else {
                    container = null;
                }
            } else {
                container = parent;
            }
            // The batch fills both view-list parameters of the SDK call.
            adData.registerViewForInteraction(container, batchViews, batchViews, new NativeResponse.AdInteractionListener() {
                @Override
                public void onAdClick() {
                    LogUtil.logWarn(null, StringDecoder.decode(new byte[]{}, new byte[]{}));

                    dispatchClick();
                }

                @Override
                public void onADExposed() {
                    LogUtil.logWarn(null, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    // 上报曝光
                    adData.recordImpression(container);
                    // The impression is recorded against the chosen container before the base
                    // class is told of the exposure.
                    dispatchExposed();
                }

                // Status changes, exposure failures and union clicks are ignored, so no base-class
                // dispatch follows them.
                @Override
                public void onADStatusChanged() {
                }

                @Override
                public void onADExposureFailed(int reason) {

                }

                @Override
                public void onAdUnionClick() {

                }
            });
        }
    }

}
