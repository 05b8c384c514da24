// Stand-in for the CSJ ad SDK's TTRewardVideoAd: showing it fires show, click, video completion,
// the reward (verified and arrived, type 0) and close; it stays valid for 30 minutes after loading.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class TTRewardVideoAd {

    private static final long VALID_MILLIS = 30 * 60 * 1000L;

    private final long expirationTimestamp = System.currentTimeMillis() + VALID_MILLIS;
    private RewardAdInteractionListener listener;
    private TTAppDownloadListener downloadListener;

    TTRewardVideoAd() {
    }

    public Map<String, Object> getMediaExtraInfo() {
        return new HashMap<>();
    }

    public long getExpirationTimestamp() {
        return expirationTimestamp;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        downloadListener = listener;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        RewardAdInteractionListener l = listener;
        if (l == null) {
            return;
        }
        // Every callback fires with no user action, and the reward always reports amount 1 and
        // name "reward"; the real SDK reports the reward the ad was set up with after playback.
        StandIn.post(l::onAdShow, l::onAdVideoBarClick, l::onVideoComplete,
                () -> l.onRewardVerify(true, 1, "reward", 0, ""),
                () -> l.onRewardArrived(true, 0, new Bundle()), l::onAdClose);
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode,
                            String errorMsg);

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);

        void onSkippedVideo();

        void onAdClose();
    }
}
