// Stand-in for the GDT ad SDK's NativeUnifiedADData: a plain image ad built from its placement id
// (not an app ad, no video); exposure and click fire once the bound container is attached to a window.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.StandIn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeUnifiedADData {

    private final String posId;
    private NativeADEventListener eventListener;
    private NativeADMediaListener mediaListener;
    private boolean bound;

    NativeUnifiedADData(String posId) {
        this.posId = posId;
    }

    public String getTitle() {
        return StandIn.title(posId);
    }

    public String getDesc() {
        return StandIn.desc(posId);
    }

    public String getIconUrl() {
        return StandIn.iconUrl(posId);
    }

    public String getImgUrl() {
        return StandIn.imageUrl(posId);
    }

    public List<String> getImgList() {
        return new ArrayList<>();
    }

    public int getAdPatternType() {
        return 1;
    }

    public boolean isAppAd() {
        return false;
    }

    public AppMiitInfo getAppMiitInfo() {
        return null;
    }

    /**
     * logoParams and clickViews are ignored: no logo is added and taps are not tracked, unlike the
     * real SDK; a second bind does nothing.
     */
    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams logoParams,
                             List<View> clickViews) {
        if (bound) {
            return;
        }
        bound = true;
        StandIn.whenAttached(container, () -> {
            if (eventListener != null) {
                eventListener.onADExposed();
            }
        }, () -> {
            if (eventListener != null) {
                eventListener.onADClicked();
            }
        });
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        eventListener = listener;
    }

    /**
     * Nothing plays and the listener is never called, where the real SDK plays video in the media
     * view.
     */
    public void bindMediaView(MediaView mediaView, VideoOption videoOption, NativeADMediaListener listener) {
        mediaListener = listener;
    }

    public void resume() {
    }

    public void destroy() {
    }

    public int getECPM() {
        return StandIn.NO_PRICE;
    }

    public String getECPMLevel() {
        return null;
    }

    public Map<String, Object> getExtraInfo() {
        return new HashMap<>();
    }

    public void sendWinNotification(int price) {
    }

    public void sendLossNotification(int price, int reason, String adnId) {
    }

    public static class AppMiitInfo {

        private final String appName;

        AppMiitInfo(String appName) {
            this.appName = appName;
        }

        public String getAppName() {
            return appName;
        }
    }
}
