// Stand-in for the Kuaishou ad SDK's KsNativeAd: a plain image ad built from its placement id (no
// video, not an app download); show and click fire once the registered view is attached to a window.
package com.kwad.sdk.api;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KsNativeAd {

    private final long posId;
    private boolean registered;

    KsNativeAd(long posId) {
        this.posId = posId;
    }

    public Map<String, Object> getMediaExtraInfo() {
        return new HashMap<>();
    }

    public String getAppName() {
        return StandIn.title(posId);
    }

    public String getAdDescription() {
        return StandIn.desc(posId);
    }

    public String getAppIconUrl() {
        return StandIn.iconUrl(posId);
    }

    public String getAdSource() {
        return "Kuaishou stand-in";
    }

    public String getActionDescription() {
        return "Details";
    }

    /**
     * Always 2 here; the SDK reports each ad's own interaction type.
     */
    public int getInteractionType() {
        return 2;
    }

    public List<KsImage> getImageList() {
        List<KsImage> images = new ArrayList<>();
        images.add(new KsImage(StandIn.imageUrl(posId)));
        return images;
    }

    public View getVideoView(Context context, KsVideoPlayConfig config) {
        return null;
    }

    /**
     * Only the container, or else the first click view, is watched; the SDK listens for taps on
     * every view in clickViews.
     */
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews,
                                           AdInteractionListener listener) {
        View view = container != null ? container : (clickViews.isEmpty() ? null : clickViews.get(0));
        if (view == null || registered) {
            return;
        }
        registered = true;
        StandIn.whenAttached(view, () -> listener.onAdShow(this), () -> listener.onAdClicked(view, this));
    }

    public interface AdInteractionListener {
        void onAdShow(KsNativeAd ad);

        void onAdClicked(View view, KsNativeAd ad);

        boolean handleDownloadDialog(DialogInterface.OnClickListener listener);

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();
    }
}
