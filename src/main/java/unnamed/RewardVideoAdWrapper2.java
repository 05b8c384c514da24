/*
 * Wraps a rewarded video ad from the RewardVideoAD SDK as a bidding ad. loadAd builds a listener
 * and starts the load, and the listener's callbacks pass load, bid, show, click, reward and close
 * events to the inherited adListener and base-class hooks. adLoaded limits the success path to the
 * first onADLoad and also decides how onError reports. adShown, together with the SDK's hasShown,
 * keeps showAd to one display. positionKey ties the activity rule added in showAd to its removal
 * in onADShow or onError.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class RewardVideoAdWrapper2 extends BaseBiddingRewardAd {

    /**
     * Created anew by each loadAd call and null until then, which isConsumed, applyBidResult,
     * showAd and onBidLoadSucceeded each check before using it.
     */
    private RewardVideoAD rewardVideoAd;
    /**
     * Set on the first onADLoad. Later onADLoad calls return early, and onError uses it to tell a
     * failure after a load from a failed load.
     */
    private boolean adLoaded = false;
    /**
     * Set when showAd hands the ad to the SDK and never reset, so one wrapper shows at most once.
     */
    private boolean adShown = false;

    private final String positionKey;
    private final ArrayList<String> reportTags;

    public RewardVideoAdWrapper2(Context context, AbstractPlugin plugin, PositionConfigBean.PositionConfigItem request, AdListener2 listener, AdRequestParams requestParams, String placementId) {
        super(context, plugin, request, listener, requestParams, placementId);
        // Appending hashCode() makes the key differ between wrappers of the same position type, so
        // each wrapper adds and removes its own activity rule.
        this.positionKey = StringDecoder.decode(new byte[]{}, new byte[]{}) + request.getAdPositionType() + hashCode();
        // Tags registered with the activity rule under positionKey when showAd runs.
        this.reportTags = new ArrayList<>();
        this.reportTags.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
        this.reportTags.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
        this.reportTags.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
        this.reportTags.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    @Override
    public void loadAd() {
        RewardVideoADListener listener = new RewardVideoADListener() {
            @Override
            public void onADExpose() {
                LogUtil.logDebug(logTag, RewardVideoAdWrapper2.this.toString() + StringDecoder.decode(new byte[]{}, new byte[]{}) + sourceName + StringDecoder.decode(new byte[]{}, new byte[]{}) + codeId);
            }

            @Override
            public void onADClick() {
                LogUtil.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                // adInfo is updated only when a listener is present, as in onADClose.
                if (adListener != null) {
                    adInfo.setAlgStrategy(AdLifecycleManager.getInstance().isTapDetected());
                    adListener.onAdClicked();
                }
            }

            @Override
            public void onVideoCached() {
                LogUtil.logDebug(logTag, RewardVideoAdWrapper2.this.toString() + StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

            @Override
            public void onVideoComplete() {
                LogUtil.logDebug(logTag, RewardVideoAdWrapper2.this.toString() + StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (adListener != null) {
                    adListener.onVideoFinish();
                }
            }

            @Override
            public void onReward(Map<String, Object> map) {
                LogUtil.logDebug(logTag, RewardVideoAdWrapper2.this.toString() + StringDecoder.decode(new byte[]{}, new byte[]{}));
                // The transaction id read from the reward map is used only for the log line below.
                Object transId = map.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
                LogUtil.logDebug(logTag, RewardVideoAdWrapper2.this.toString() + transId);
                if (adListener != null) {
                    adListener.onRewardFinish();
                }
            }

            @Override
            public void onADClose() {
                LogUtil.logDebug(logTag, RewardVideoAdWrapper2.this.toString() + StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (adListener != null) {
                    adListener.beforeAdClosed();
                    adInfo.setAlgStrategy(AdLifecycleManager.getInstance().isTapDetected());
                    adListener.onAdClosed();
                }
            }

            @Override
            public void onADLoad() {
                LogUtil.logDebug(logTag, RewardVideoAdWrapper2.this.toString() + StringDecoder.decode(new byte[]{}, new byte[]{}) + sourceName + StringDecoder.decode(new byte[]{}, new byte[]{}) + codeId);
                // Only the first onADLoad reports the bid price, applies the extra info and
                // signals success. Repeats return here.
                if (adLoaded) {
                    return;
                }
                adLoaded = true;
                // Passes the loaded ad's eCPM and eCPM level to the bidding base class before
                // success is signalled.
                onBidResult(rewardVideoAd.getECPM(), rewardVideoAd.getECPMLevel());
                applyExtraParams(rewardVideoAd.getExtraInfo());
                // loadSuccess is set even when adListener is null, while onLoadSucceeded runs only
                // when a listener exists.
                loadSuccess = true;
                if (adListener != null) {
                    onLoadSucceeded();
                }
            }

            @Override
            public void onADShow() {
                LogUtil.logDebug(logTag, RewardVideoAdWrapper2.this.toString() + StringDecoder.decode(new byte[]{}, new byte[]{}) + sourceName + StringDecoder.decode(new byte[]{}, new byte[]{}) + codeId);
                // Removes the rule that showAd added under positionKey, and records the returned
                // flag on adInfo as its cache flag.
                boolean removeActivityRule = AdLifecycleManager.getInstance().removeActivityRule(positionKey);
                adInfo.setCacheFlag(removeActivityRule);
                // The result of the duplicate check on the legacy id is stored on adInfo as the
                // config-from-cache flag.
                boolean isDuplicate = AdLifecycleManager.getInstance().isDuplicate(StringDecoder.decode(new byte[]{}, new byte[]{}), adInfo.getLegacyId());
                adInfo.setConfigFromCache(isDuplicate);
                if (adListener != null) {
                    adListener.onAdShowed();
                }
            }

            @Override
            public void onError(AdError adError) {
                // When the SDK passes a null error, these defaults stay unused and only the log
                // line below runs.
                int errCode = 500;
                String msg = "";
                if (adError != null) {
                    errCode = adError.getErrorCode();
                    msg = adError.getErrorMsg();
                }
                LogUtil.logDebug(logTag, RewardVideoAdWrapper2.this.toString() + StringDecoder.decode(new byte[]{}, new byte[]{}) + sourceName + StringDecoder.decode(new byte[]{}, new byte[]{}) + codeId + StringDecoder.decode(new byte[]{}, new byte[]{}) + (adError != null ? adError.getErrorMsg() : ""));
                if (adError != null) {
                    // An error after a successful load counts as a later failure. The activity
                    // rule is dropped, the fail reason is set, and notifyLoadError gets the code
                    // and message.
                    if (adLoaded) {
                        AdLifecycleManager.getInstance().removeActivityRule(positionKey);
                        setFailReason(adError.getErrorCode() + StringDecoder.decode(new byte[]{}, new byte[]{}) + adError.getErrorMsg());
                        notifyLoadError(errCode, msg);
                        return;
                    }
                    // An error before any load is reported to bidding with the arguments "", 0 and
                    // 3, then onLoadFailed signals the failure.
                    sendBidRequest("", 0, 3);
                    setFailReason(adError.getErrorCode() + StringDecoder.decode(new byte[]{}, new byte[]{}) + adError.getErrorMsg());
                    onLoadFailed();
                }
            }
        };

        // The listener above is bound when the ad is created, so the request started by loadAD
        // ends in onADLoad or onError.
        rewardVideoAd = createRewardVideoAd(context, codeId, listener, positionId);
        rewardVideoAd.loadAD();
    }

    @Override
    public boolean isConsumed() {
        // Counts as consumed once this wrapper has shown the ad, or when the SDK reports the ad as
        // shown.
        if (!adShown) {
            return rewardVideoAd != null && rewardVideoAd.hasShown();
        }
        return true;
    }

    @Override
    public void applyBidResult(String desc, int price) {
        // Passes the losing price, the value 1 and the description to the SDK's loss notice, and
        // does nothing before loadAd.
        if (rewardVideoAd != null) {
            LogUtil.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + getPlugin().getName() + StringDecoder.decode(new byte[]{}, new byte[]{}) + codeId + StringDecoder.decode(new byte[]{}, new byte[]{}) + desc + StringDecoder.decode(new byte[]{}, new byte[]{}) + price);
            rewardVideoAd.sendLossNotification(price, 1, desc);
        }
    }

    @Override
    public void showAd(Activity activity) {
        // A second call only logs a warning.
        if (adShown) {
            LogUtil.logWarn(null, StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        if (rewardVideoAd != null) {
            // adShown and the activity rule are set before showAD, so onADShow can find the rule
            // under positionKey and remove it.
            if (!rewardVideoAd.hasShown()) {
                adShown = true;
                AdLifecycleManager.getInstance().addActivityRule(positionKey, reportTags);
                rewardVideoAd.showAD();
            } else {
                LogUtil.logWarn(null, StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        }
    }

    // Walks the SDK's internal object chain by reflection to reach the response JSON.
    @Override
    public JSONObject getAdExtraInfo() throws Throwable {
        // Reads one field declared two superclasses above the ad's class, then fields of the
        // loader and the task item, and finally a field declared on the response's superclass. The
        // method declares Throwable, so a failed lookup reaches the caller.
        Object adLoader = ReflectUtil.getFieldValue(rewardVideoAd, rewardVideoAd.getClass().getSuperclass().getSuperclass(), StringDecoder.decode(new byte[]{}, new byte[]{}));
        Object taskItem = ReflectUtil.getFieldValue(adLoader, adLoader.getClass(), StringDecoder.decode(new byte[]{}, new byte[]{}));
        Object adResponse = ReflectUtil.getFieldValue(taskItem, taskItem.getClass(), StringDecoder.decode(new byte[]{}, new byte[]{}));
        return (JSONObject) ReflectUtil.getFieldValue(adResponse, adResponse.getClass().getSuperclass(), StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    @Override
    public void onBidLoadSucceeded() {
        if (rewardVideoAd != null) {
            // Sends the inherited winPriceCents to the SDK as the win price, and only after an ad
            // has been created.
            rewardVideoAd.sendWinNotification(winPriceCents);
        }
    }

    /**
     * Fixed answers: showing needs an Activity, the ad is a rewarded video, and notifications are
     * allowed.
     */
    @Override
    public boolean hasActivity() {
        return true;
    }

    @Override
    public boolean isRewardVideo() {
        return true;
    }

    @Override
    public boolean allowsNotify() {
        return true;
    }
}
