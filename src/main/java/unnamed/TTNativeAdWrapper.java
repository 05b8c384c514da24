/*
 * Adapts the SDK's native ad to BaseNativeAd. It maps SDK fields to the base class's getters and
 * sends the SDK's click and show callbacks to dispatchClick and dispatchExposed. Rendering goes
 * through onExpose, which registers the given views with the SDK as click views and as creative
 * views. The image URL list is built once and kept in the inherited descriptions field.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.talratra.guang.adcore.ad.loader.AdLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TTNativeAdWrapper extends BaseNativeAd<TTNativeAd> {
    public TTNativeAdWrapper(TTNativeAd ad, AdListener2 read, AdLoader loader) {
        super(ad, read);
        adLoader = loader;
    }
    /**
     * The loader that produced this ad, set by the constructor.
     */
    public AdLoader adLoader;

    @Override
    public void onRender(@NonNull ViewGroup container, @NonNull View parent) {
        boolean supportRender = false;
        // Register the view directly when the base class does not declare the looked-up method
        try {
            // getDeclaredMethod searches only BaseNativeAd itself, not its superclasses, and
            // throws instead of returning null. So supportRender stays false only when that
            // exception is caught.
            BaseNativeAd.class.getDeclaredMethod(
                    StringDecoder.decode(new byte[]{},
                            new byte[]{}),
                    ViewGroup.class, List.class
            );
            supportRender = true;
        } catch (NoSuchMethodException miss) {

            miss.printStackTrace();
        }
        if (!supportRender) {
            LogUtil.logWarn(null, StringDecoder.decode(new byte[]{},
                    new byte[]{}));
            // Wraps the single parent view in a list so onExpose registers it for both kinds of
            // click.
            ArrayList<View> list = new ArrayList<>();
            list.add(parent);
            onExpose(container, list);
        }
    }

    @Override
    public String getDescription() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    @Override
    public View getAdView() {
        return adData.getAdView();
    }

    @Override
    public List<String> getImageUrls() {
        // Built on the first call and reused after that. A null image list still leaves an empty
        // cached list, so the SDK is not asked again.
        if (descriptions == null) {
            descriptions = new ArrayList<>();
            List<TTImage> icons = adData.getImageList();
            if (icons != null) {
                for (TTImage icon : icons) {
                    descriptions.add(icon.getImageUrl());
                }
            }
        }
        return descriptions;
    }

    @Override
    public String getTitle() {
        Map<String, Object> map = adData.getMediaExtraInfo();
        if (map != null) {
            try {
                // The extra-info value is cast to JSONObject. A missing key or a value of another
                // type throws, the exception is swallowed, and the empty title below is returned.
                return ((JSONObject) map.get(StringDecoder.decode(new byte[]{}, new byte[]{})))
                        .optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
            } catch (Exception e) {
            }
        }
        return "";
    }

    @Override
    public String getAppName2() {
        return adData.getDescription();
    }

    @Override
    public String getSource() {
        String text = adData.getButtonText();
        // TextUtils.isEmpty covers both null and empty, and either one gets the default text.
        return TextUtils.isEmpty(text) ? StringDecoder.decode(new byte[]{}, new byte[]{}) : text;
    }

    @Override
    public String getIconUrl() {
        return adData.getSource();
    }

    @Override
    public String getImageUrl() {
        return adData.getTitle();
    }

    @Override
    public int getIconRes() {
        return com.talratra.guang.adsource.csjsource.R.drawable.ygsdk_csj_ad_tag;
    }

    @Override
    public boolean isVideo() {
        return adData.getInteractionType() == 4;
    }

    @Override
    public void release() {
        try {
            adData.destroy();
        } catch (Exception e) {
        }
    }

    @Override
    public void onExpose(@NonNull ViewGroup container, @NonNull List<View> viewExposes) {
        // Does nothing without an ad or at least one view to expose.
        if (adData == null || viewExposes == null || viewExposes.size() <= 0) {
            return;
        }
        // With no container given, the first view is used if it is a ViewGroup; otherwise its
        // parent is cast to ViewGroup. A view with no parent leaves container null.
        if (container == null) {
            View temp = viewExposes.get(0);
            if (temp instanceof ViewGroup) {
                container = (ViewGroup) temp;
            } else if (temp.getParent() != null) {
                container = (ViewGroup) temp.getParent();
            }
        }

        // Separate copies, so changes to the caller's list or to one copy do not reach the other.
        List<View> clickViews = new ArrayList<>(viewExposes);
        List<View> creativeViews = new ArrayList<>(viewExposes);
        adData.setDownloadListener(new AppDownloadListener());
        // Both click callbacks go to dispatchClick, so the base class sees a single kind of click;
        // onAdShow goes to dispatchExposed.
        adData.registerViewForInteraction(container, clickViews, creativeViews, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {

                dispatchClick();

            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {

                dispatchClick();

            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                dispatchExposed();
            }
        });
    }

    @Override
    public String getBrand() {
        // Gives the icon image's URL, or null when the SDK has no icon.
        TTImage image = adData.getIcon();
        String iconUrl = null;
        if (image != null) {
            iconUrl = image.getImageUrl();
        }
        return iconUrl;
    }
}
