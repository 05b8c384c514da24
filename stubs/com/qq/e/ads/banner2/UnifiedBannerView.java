// Stand-in for the GDT ad SDK's UnifiedBannerView: a plain FrameLayout; loadAD() answers
// onADReceive (unknown ids: onNoAD, see StandIn); exposure and click fire once the loaded banner
// is attached to a window.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.util.StandIn;

import java.util.HashMap;
import java.util.Map;

public class UnifiedBannerView extends FrameLayout {

    private final String posId;
    private final UnifiedBannerADListener listener;
    private final String token;
    private int refresh;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        this(activity, posId, listener, null, null);
    }

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener,
                             Map<String, String> loadParams, String token) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
        this.token = token;
    }

    /**
     * Stored only; the SDK refreshes the banner at this interval.
     */
    public void setRefresh(int seconds) {
        refresh = seconds;
    }

    public void loadAD() {
        if (!StandIn.isKnown(posId)) {
            StandIn.post(() -> listener.onNoAD(StandIn.unknown(posId)));
            return;
        }
        StandIn.post(listener::onADReceive);
        StandIn.whenAttached(this, listener::onADExposure, listener::onADClicked);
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

    /**
     * Does nothing here, while the SDK releases the banner's resources.
     */
    public void destroy() {
    }
}
