// Stand-in for the GDT ad SDK's RewardVideoAD: loadAD() answers onADLoad and onVideoCached
// (unknown ids: onError, see StandIn); showAD() fires show, exposure, click, video completion,
// the reward and close.
package com.qq.e.ads.rewardvideo;

import android.content.Context;

import com.qq.e.comm.util.StandIn;

import java.util.HashMap;
import java.util.Map;

public class RewardVideoAD {

    private final Context context;
    private final String posId;
    private final RewardVideoADListener listener;
    private final boolean volumeOn;
    private final String token;
    private ServerSideVerificationOptions verificationOptions;
    private boolean shown;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this(context, posId, listener, true, null);
    }

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn) {
        this(context, posId, listener, volumeOn, null);
    }

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn,
                         String token) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
        this.volumeOn = volumeOn;
        this.token = token;
    }

    /**
     * The options are kept and never used here; the real SDK passes them on for the server-side
     * reward callback.
     */
    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
        verificationOptions = options;
    }

    public void loadAD() {
        if (!StandIn.isKnown(posId)) {
            StandIn.post(() -> listener.onError(StandIn.unknown(posId)));
            return;
        }
        StandIn.post(listener::onADLoad, listener::onVideoCached);
    }

    public boolean hasShown() {
        return shown;
    }

    public void showAD() {
        shown = true;
        // onReward gets an empty map here, while the real SDK passes the reward's details such as
        // its transaction id.
        StandIn.post(listener::onADShow, listener::onADExpose, listener::onADClick, listener::onVideoComplete,
                () -> listener.onReward(new HashMap<>()), listener::onADClose);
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
