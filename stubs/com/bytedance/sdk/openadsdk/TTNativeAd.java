// Stand-in for the CSJ ad SDK's TTNativeAd: a plain image ad built from its code id (no video,
// not an app download); show and click fire once the registered view is attached to a window.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TTNativeAd {

    final Context context;
    final String codeId;
    private TTAppDownloadListener downloadListener;
    private boolean registered;

    TTNativeAd(Context context, String codeId) {
        this.context = context;
        this.codeId = codeId;
    }

    public Map<String, Object> getMediaExtraInfo() {
        return new HashMap<>();
    }

    public String getTitle() {
        return StandIn.title(codeId);
    }

    public String getDescription() {
        return StandIn.desc(codeId);
    }

    public String getSource() {
        return "CSJ stand-in";
    }

    public String getButtonText() {
        return "Details";
    }

    public TTImage getIcon() {
        return new TTImage(StandIn.iconUrl(codeId));
    }

    public List<TTImage> getImageList() {
        List<TTImage> images = new ArrayList<>();
        images.add(new TTImage(StandIn.imageUrl(codeId)));
        return images;
    }

    public int getInteractionType() {
        return 3;
    }

    public View getAdView() {
        return null;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        downloadListener = listener;
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           AdInteractionListener listener) {
        View view = container != null ? container : (clickViews.isEmpty() ? null : clickViews.get(0));
        if (view == null || registered) {
            return;
        }
        registered = true;
        // The click is fired on attach with no tap, and onAdCreativeClick is never called; the
        // real SDK reports a click only when the user taps one of the given click or creative
        // views.
        StandIn.whenAttached(view, () -> listener.onAdShow(this), () -> listener.onAdClicked(view, this));
    }

    public void destroy() {
    }

    public interface AdInteractionListener {
        void onAdShow(TTNativeAd ad);

        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);
    }
}
