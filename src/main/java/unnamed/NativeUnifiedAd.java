/*
 * Wraps one NativeUnifiedADData so the app can read its text and images, render it and release it
 * through BaseNativeAd. Rendering goes from onRender to onExpose. onExpose finds or creates a
 * NativeAdContainer around the host view and binds the ad data to it. It maps the data's click and
 * exposure callbacks onto dispatchClick and dispatchExposed, and sends errors to StatsReporter2. A
 * MediaView made by getAdView is kept in a field and is bound for video only if getAdView ran
 * before onExpose.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class NativeUnifiedAd extends BaseNativeAd<NativeUnifiedADData> {
    /**
     * 15 dp in pixels, computed once when the class loads; onExpose uses it as both the width and
     * the height of the placeholder view.
     */
    private static final int radiusPx = DensityUtil.dpToPx(15f);
    /**
     * Created lazily by getAdView and reused; whether it exists decides if onExpose binds video.
     */
    private MediaView mediaView;

    private final String requestId;
    private final String posId;
    private final String adSource;
    /**
     * Not final because onExpose fills in a default VideoOption when none was passed.
     */
    private VideoOption videoOption;

    public NativeUnifiedAd(NativeUnifiedADData nativeUnifiedADData, String posId, String adSource, String requestId, AdListener2 listener) {
        // Passes no VideoOption, leaving the default to be built in onExpose.
        this(nativeUnifiedADData, null, posId, adSource, requestId, listener);
    }

    public NativeUnifiedAd(NativeUnifiedADData adData, VideoOption videoOption, String posId, String adSource, String requestId, AdListener2 listener) {
        super(adData, listener);
        this.posId = posId;
        this.adSource = adSource;
        this.requestId = requestId;
        this.videoOption = videoOption;
    }

    @Override
    public String getAppName2() {
        return adData.getDesc();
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
    public int getIconRes() {
        return 0;
    }

    @Override
    public String getIconUrl() {
        // Prefers the app name from getAppMiitInfo(); a missing info object or an empty name falls
        // back to the title.
        if (adData.getAppMiitInfo() == null
                || TextUtils.isEmpty(adData.getAppMiitInfo().getAppName())) {
            return adData.getTitle();
        }
        return adData.getAppMiitInfo().getAppName();
    }

    @Override
    public View getAdView() {
        // Only ad pattern type 2 gets a view, and every other type gets null. The first call
        // creates the MediaView with the application context, and later calls return the same
        // instance.
        if (adData.getAdPatternType() == 2) {
            if (mediaView == null) {
                mediaView = new MediaView(SdkCore.getAppContext());
            }
            return mediaView;
        } else {
            return null;
        }
    }

    @Override
    public List<String> getImageUrls() {
        // Built once and cached in the inherited descriptions field: the full image list when it
        // has entries, otherwise a one-item list holding getImgUrl(), which can be null.
        if (descriptions == null) {
            descriptions = new ArrayList<>();
            List<String> imageUrls = adData.getImgList();
            if (imageUrls != null && !imageUrls.isEmpty()) {
                descriptions.addAll(imageUrls);
            } else {
                descriptions.add(adData.getImgUrl());
            }
        }
        return descriptions;
    }

    @Override
    public boolean isVideo() {
        return adData.isAppAd();
    }

    @Override
    public String getSource() {
        return StringDecoder.decode(new byte[]{},
                new byte[]{});
    }

    @Override
    public String getDescription() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    @Override
    public void onRender(@NonNull ViewGroup container, @NonNull View clickView) {
        // Records whether BaseNativeAd itself declares the looked-up method that takes a ViewGroup
        // and a List.
        boolean isImplSuper = false;
        try {
            // falls back to binding here when the base class does not declare the method
            BaseNativeAd.class.getDeclaredMethod(StringDecoder.decode(new byte[]{},
                    new byte[]{}), ViewGroup.class, List.class);
            isImplSuper = true;
        } catch (NoSuchMethodException e) {
            isImplSuper = false;
            e.printStackTrace();
        }
        if (!isImplSuper) {
            LogUtil.logWarn(null, StringDecoder.decode(new byte[]{},
                    new byte[]{}));
            // Wraps the single click view in a list so this path reuses the same binding as
            // onExpose.
            List<View> clickViews = new ArrayList<>();
            clickViews.add(clickView);
            onExpose(container, clickViews);
        }
    }

    /**
     * Walks up from the container's parent through at most six ancestors: index 0 checks the
     * direct parent and index 5 the sixth. It stops early at the root. A null result means the
     * caller must create a container itself.
     */
    private NativeAdContainer findNativeAdContainer(ViewGroup container) {
        ViewParent parent = container.getParent();
        int index = 0;
        while (index <= 5) {
            if (parent instanceof NativeAdContainer) {
                return (NativeAdContainer) parent;
            }
            if (parent == null) {
                break;
            }
            parent = parent.getParent();
            index++;
        }
        return null;
    }

    @Override
    public void onExpose(@NonNull ViewGroup container, @NonNull List<View> clickViews) {
        // Null or empty input returns without binding, so no ad callbacks get registered.
        if (container == null || clickViews == null || clickViews.isEmpty()) {
            return;
        }

        Context context = container.getContext();
        NativeAdContainer nativeAdContainer = findNativeAdContainer(container);
        List<View> bindViews;
        // With no container among the ancestors, one is added that fills the container (-1 is
        // MATCH_PARENT) and holds a small placeholder. The ad is then bound to that placeholder
        // instead of the caller's views.
        if (nativeAdContainer == null) {
            nativeAdContainer = new NativeAdContainer(context);
            container.addView(nativeAdContainer, -1, -1);
            View holderView = new View(context);
            bindViews = new ArrayList<>();
            bindViews.add(holderView);
            nativeAdContainer.addView(holderView, radiusPx, radiusPx);
            View finalHolderView = holderView;
            // Only the first click view is rerouted, and this replaces any click listener it had
            // before. Its click performs a click on the placeholder, so the click reaches the view
            // bound to the ad, and the analytics helper records the original view.
            clickViews.get(0).setOnClickListener((view) -> {
                finalHolderView.performClick();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
        } else {
            // An existing container lets the caller's click views be bound directly.
            bindViews = clickViews;
        }
        LogUtil.logInfo(null, StringDecoder.decode(new byte[]{}, new byte[]{}) + clickViews.size());
        adData.bindAdToView(context, nativeAdContainer, null, bindViews);
        adData.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADError(AdError adError) {
                // Joins the code and the message with a decoded separator, so code 100 with
                // message m becomes 100, the separator, then m. It reports this as event type 1
                // with the position, source and request ids.
                String errorCode = adError.getErrorCode() + StringDecoder.decode(new byte[]{},
                        new byte[]{}) + adError.getErrorMsg();
                StatsReporter2.getInstance(SdkCore.getAppContext()).reportEvent(1, posId, adSource, requestId, errorCode);
            }

            @Override
            public void onADClicked() {
                dispatchClick();
            }

            @Override
            public void onADStatusChanged() {

            }

            @Override
            public void onADExposed() {
                dispatchExposed();
            }
        });
        // Video is bound only when getAdView has already created the MediaView; calling getAdView
        // after onExpose leaves the view unbound.
        if (mediaView != null) {
            if (videoOption == null) {
                // A default option is built once and stored, so later binds reuse it.
                videoOption = new VideoOption.Builder().build();
            }
            // Every media callback below is empty, so video events never reach the ad listener.
            adData.bindMediaView(mediaView, videoOption, new NativeADMediaListener() {
                @Override
                public void onVideoInit() {

                }

                @Override
                public void onVideoLoading() {

                }

                @Override
                public void onVideoReady() {

                }

                @Override
                public void onVideoLoaded(int duration) {

                }

                @Override
                public void onVideoStart() {

                }

                @Override
                public void onVideoPause() {

                }

                @Override
                public void onVideoResume() {

                }

                @Override
                public void onVideoCompleted() {

                }

                @Override
                public void onVideoClicked() {

                }

                @Override
                public void onVideoError(AdError adError) {

                }

                @Override
                public void onVideoStop() {

                }
            });
        }
    }


    @Override
    public void release() {
        // Any exception from destroy is swallowed so release does not throw; the adData reference
        // itself is kept.
        if (adData != null) {
            try {
                adData.destroy();
            } catch (Exception e) {
            }
        }
    }
}
