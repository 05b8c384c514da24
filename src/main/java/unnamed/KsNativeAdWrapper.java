/*
 * Adapts a KsNativeAd to BaseNativeAd. Its getters read values from the wrapped ad, and onExpose
 * registers views so that the ad's click and show callbacks are forwarded through dispatchClick
 * and dispatchExposed. onRender checks by reflection whether BaseNativeAd declares a certain
 * method taking a ViewGroup and a List. Only when that check fails does it register exposure
 * itself, using the click view.
 */
package unnamed;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.kwad.components.core.internal.api.KSAdVideoPlayConfigImpl;
import com.kwad.sdk.api.KsImage;
import com.kwad.sdk.api.KsNativeAd;
import com.talratra.guang.adsource.kuaishousource.R;

import java.util.ArrayList;
import java.util.List;

public class KsNativeAdWrapper extends BaseNativeAd<KsNativeAd> {

    public KsNativeAdWrapper(KsNativeAd ad, AdListener2 listener) {
        super(ad, listener);
    }

    @Override
    public void onRender(@NonNull ViewGroup container, @NonNull View clickView) {

        //基类中找不到该方法时，直接用点击视图注册曝光
        boolean hasNativeMatchSize = true;
        try {
            // getDeclaredMethod looks only at methods declared directly on BaseNativeAd, so an
            // inherited method with that name does not count as found.
            BaseNativeAd.class.getDeclaredMethod(
                    StringDecoder.decode(
                            new byte[]{}, new byte[]{}
                    ),
                    ViewGroup.class,
                    List.class
            );
        } catch (final NoSuchMethodException ex) {
            hasNativeMatchSize = false;
            ex.printStackTrace();
        }
        // When the method is found, onRender registers nothing here.
        if (!hasNativeMatchSize) {
            LogUtil.logWarn(null, StringDecoder.decode(
                    new byte[]{}, new byte[]{}
            ));

            List<View> clickViewList = new ArrayList<>();
            clickViewList.add(clickView);
            onExpose(container, clickViewList);
        }
    }

    @Override
    public View getAdView() {
        // Each call creates a new play config with sound off and a new video view.
        KSAdVideoPlayConfigImpl videoPlayState = new KSAdVideoPlayConfigImpl();
        videoPlayState.setVideoSoundEnable(false);
        View view = adData.getVideoView(SdkCore.getAppContext(), videoPlayState);
        return view;
    }

    /**
     * The URL list is built once and cached. A null image list from the ad gives an empty list,
     * and later calls return the same list even if the ad's images change.
     */
    @Override
    public List<String> getImageUrls() {
        if (descriptions == null) {
            descriptions = new ArrayList<>();
            List<KsImage> kuaiShouImageList = adData.getImageList();
            if (kuaiShouImageList != null) {
                for (KsImage ksImage : kuaiShouImageList) {
                    descriptions.add(ksImage.getImageUrl());
                }
            }
        }
        return descriptions;
    }

    public KsNativeAd getAd() {
        return adData;
    }

    @Override
    public String getSource() {
        String source = adData.getActionDescription();
        // A null or empty action description is replaced by a decoded default string.
        if (TextUtils.isEmpty(source)) {
            source = StringDecoder.decode(
                    new byte[]{}, new byte[]{}
            );
        }
        return source;
    }

    @Override
    public String getIconUrl() {
        return adData.getAdSource();
    }

    /**
     * Nothing is registered when the ad is null or the view list is empty.
     */
    @Override
    public void onExpose(@NonNull ViewGroup container, @NonNull List<View> clickViewList) {
        if (adData == null || clickViewList == null || clickViewList.size() <= 0) {
            return;
        }
        // With no container, the first clicked view is used if it is a ViewGroup, otherwise its
        // parent. If it has no parent, null is passed on as the container.
        if (container == null) {
            View view = clickViewList.get(0);
            if (view instanceof ViewGroup) {
                container = (ViewGroup) view;
            } else if (view.getParent() != null) {
                container = (ViewGroup) view.getParent();
            } else {
                container = null;
            }
        }
        // Clicks and shows are forwarded to the base class. The download-dialog hooks do nothing,
        // and handleDownloadDialog returns false.
        adData.registerViewForInteraction(container, clickViewList, new KsNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, KsNativeAd ad) {
                dispatchClick();
            }

            @Override
            public void onAdShow(KsNativeAd ad) {
                dispatchExposed();
            }

            @Override
            public void onDownloadTipsDialogShow() {

            }

            @Override
            public boolean handleDownloadDialog(DialogInterface.OnClickListener onClickListener) {
                return false;
            }

            @Override
            public void onDownloadTipsDialogDismiss() {

            }
        });
    }

    @Override
    public String getImageUrl() {
        return adData.getAppName();
    }

    @Override
    public boolean isVideo() {
        // Reports a video only when the interaction type is exactly 1.
        return adData.getInteractionType() == 1;
    }

    @Override
    public String getDescription() {
        return StringDecoder.decode(
                new byte[]{}, new byte[]{}
        );
    }

    @Override
    public String getBrand() {
        return adData.getAppIconUrl();
    }

    @Override
    public String getAppName2() {
        return adData.getAdDescription();
    }

    @Override
    public int getIconRes() {
        return R.drawable.ygsdk_kuaishou_ad_tag;
    }

    /**
     * Does nothing, so the wrapped ad is not released here.
     */
    @Override
    public void release() {

    }
}
