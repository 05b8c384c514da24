/*
 * Supplies NativeAdView with the layout yg_sdk_native_ad_style_2 and with views looked up by id
 * inside bannerContainer: close button, tag icon, title, the default button and an inner
 * container. Shake and image views return null alongside the description view, and the action view
 * is the same button as the advertiser view.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talratra.guang.R;

/**
 * 原生样式2广告view
 *
 * 说明： 1. 不需要显示描述;
 */
public class StyleTwoNativeAdView extends NativeAdView {

    public StyleTwoNativeAdView(Context context, ViewGroup viewGroup) {
        super(context, viewGroup);
        throw new IllegalStateException(StringDecoder.decode(new byte[]{},new byte[]{}));
    }


    @Override
    public View getCloseButton() {
        // Each lookup searches bannerContainer and returns null if the id is absent from it.
        return bannerContainer.findViewById(R.id.close_btn);
    }

    @Override
    public ImageView getIconView() {
        return bannerContainer.findViewById(R.id.ad_tag);
    }


    @Override
    public ViewGroup getBannerContainer() {

        // Returns the inner advanced_view_container, not bannerContainer itself.
        return bannerContainer.findViewById(R.id.advanced_view_container);
    }

    @Override
    public int getLayoutId() {
        return R.layout.yg_sdk_native_ad_style_2;
    }

    @NonNull
    @Override
    public View getActionView() {
        // The action and advertiser getters yield the same default_btn view.
        return getAdvertiserView();
    }

    @Override
    public TextView getTitleView() {
        return bannerContainer.findViewById(R.id.sceneadsdk_default_ad_title);
    }

    @Override
    public ImageView getShakeView() {
        return null;
    }

    @Override
    public ImageView getImageView() {
        return null;
    }

    @Override
    public TextView getDescView() {
        return null;
    }

    @Override
    public TextView getAdvertiserView() {
        return bannerContainer.findViewById(R.id.default_btn);
    }

    @Override
    public void initShakeListener() {
        // Gives BannerImageLoader the inner container from getBannerContainer rather than the
        // outer bannerContainer.
        setListener(new BannerImageLoader(getBannerContainer()));
    }

}
