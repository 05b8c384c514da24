// Stand-in for the Baidu mobads SDK's XAdNativeResponse: a plain image feed ad built from its
// placement id (no video, not an app download); exposure and click fire once the registered view
// is attached to a window.
package com.baidu.mobads.sdk.api;

import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class XAdNativeResponse implements NativeResponse {

    private final String placementId;
    private final RequestParameters parameters;
    private boolean registered;

    XAdNativeResponse(String placementId, RequestParameters parameters) {
        this.placementId = placementId;
        this.parameters = parameters;
    }

    public void preloadVideoMaterial() {
    }

    @Override
    public String getTitle() {
        return StandIn.title(placementId);
    }

    @Override
    public String getDesc() {
        return StandIn.desc(placementId);
    }

    @Override
    public String getIconUrl() {
        return StandIn.iconUrl(placementId);
    }

    @Override
    public String getImageUrl() {
        return StandIn.imageUrl(placementId);
    }

    @Override
    public List<String> getMultiPicUrls() {
        return new ArrayList<>();
    }

    @Override
    public String getBrandName() {
        return "Baidu stand-in";
    }

    @Override
    public String getBaiduLogoUrl() {
        return "https://stand-in.invalid/baidu/logo.png";
    }

    @Override
    public int getAdActionType() {
        return 1;
    }

    @Override
    public int getStyleType() {
        return 0;
    }

    @Override
    public String getVideoUrl() {
        return "";
    }

    @Override
    public int getDuration() {
        return 0;
    }

    @Override
    public String getAppVersion() {
        return "";
    }

    @Override
    public String getPublisher() {
        return "";
    }

    @Override
    public String getAppPermissionLink() {
        return "";
    }

    @Override
    public String getAppPrivacyLink() {
        return "";
    }

    @Override
    public String getECPMLevel() {
        return StandIn.priceOf(parameters);
    }

    /**
     * Empty in this stub, as is biddingFail; the SDK reports the auction result to Baidu's
     * servers.
     */
    @Override
    public void biddingSuccess(String ecpmLevel) {
    }

    @Override
    public void biddingFail(String reason, HashMap<String, Object> info) {
    }

    @Override
    public void registerViewForInteraction(View container, List<View> clickViews, List<View> creativeViews,
                                           AdInteractionListener listener) {
        View view = container != null ? container : (clickViews.isEmpty() ? null : clickViews.get(0));
        if (view == null || registered) {
            return;
        }
        registered = true;
        StandIn.whenAttached(view, listener::onADExposed, listener::onAdClick);
    }

    /**
     * Does nothing in this stub; in the SDK this reports an impression of the ad.
     */
    @Override
    public void recordImpression(View view) {
    }
}
