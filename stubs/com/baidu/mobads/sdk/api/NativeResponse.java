// Stand-in for the Baidu mobads SDK's NativeResponse: one loaded feed ad (XAdNativeResponse is it).
package com.baidu.mobads.sdk.api;

import android.view.View;

import java.util.HashMap;
import java.util.List;

public interface NativeResponse {

    String getTitle();

    String getDesc();

    String getIconUrl();

    String getImageUrl();

    List<String> getMultiPicUrls();

    String getBrandName();

    String getBaiduLogoUrl();

    int getAdActionType();

    int getStyleType();

    String getVideoUrl();

    int getDuration();

    String getAppVersion();

    String getPublisher();

    String getAppPermissionLink();

    String getAppPrivacyLink();

    String getECPMLevel();

    void biddingSuccess(String ecpmLevel);

    void biddingFail(String reason, HashMap<String, Object> info);

    void registerViewForInteraction(View container, List<View> clickViews, List<View> creativeViews,
                                    AdInteractionListener listener);

    void recordImpression(View view);

    interface AdInteractionListener {
        void onADExposed();

        void onADExposureFailed(int reason);

        void onADStatusChanged();

        void onAdClick();

        void onAdUnionClick();
    }
}
