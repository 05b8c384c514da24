// Stand-in for the GDT ad SDK's SplashAD: fetchAdOnly() answers onADLoaded (unknown ids: onNoAD,
// see StandIn); showAd(container) adds a plain View to the container and fires present, exposure,
// click, the last tick and dismissal.
package com.qq.e.ads.splash;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.StandIn;

import java.util.HashMap;
import java.util.Map;

public class SplashAD {

    private static final long VALID_MILLIS = 30 * 60 * 1000L;

    private final Context context;
    private final String posId;
    private final SplashADListener listener;
    private final int fetchDelay;
    private final String token;

    public SplashAD(Context context, String posId, SplashADListener listener, int fetchDelay) {
        this(context, posId, listener, fetchDelay, null);
    }

    public SplashAD(Context context, String posId, SplashADListener listener, int fetchDelay, String token) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
        this.fetchDelay = fetchDelay;
        this.token = token;
    }

    public void fetchAdOnly() {
        if (!StandIn.isKnown(posId)) {
            StandIn.post(() -> listener.onNoAD(StandIn.unknown(posId)));
            return;
        }
        // The expiry is always load time plus 30 minutes (1,800,000 ms) here, not a value from the
        // served ad.
        StandIn.post(() -> listener.onADLoaded(System.currentTimeMillis() + VALID_MILLIS));
    }

    /**
     * Adds a blank view and fires one tick of 0 instead of a countdown.
     */
    public void showAd(ViewGroup container) {
        container.addView(new View(container.getContext()),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        StandIn.post(listener::onADPresent, listener::onADExposure, listener::onADClicked,
                () -> listener.onADTick(0), listener::onADDismissed);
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
}
