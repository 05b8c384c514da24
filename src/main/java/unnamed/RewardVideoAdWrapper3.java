/*
 * Wraps one rewarded video ad from TTAdSdk for the bidding loader: loadAd asks the base class for
 * a native loader and an AdSlot, requests a reward video, and on success stores the ad and builds
 * an interaction listener that passes show, click, close, completion, video error, skip and reward
 * events to adListener and to the reporting singletons. showAd reattaches that listener, registers
 * an activity rule under adKey with AdLifecycleManager, then displays the ad; onAdShow and
 * onVideoError remove that rule again. showAd does nothing until a load has succeeded, because
 * rewardVideoAd stays null before that. The two reward branches share rewardFired, which this
 * class only ever flips from false to true, so at most one onRewardFinish call goes out per
 * wrapper. Most private helpers at the end return the same few base-class fields under different
 * names.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.blankj.utilcode.util.ReflectUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * Always reports itself as reusable. getBidToken builds its own AdSlot, so it does not depend on a
 * prior load.
 */
public class RewardVideoAdWrapper3 extends AdBiddingLoader {

    /**
     * Null until onRewardVideoAdLoad assigns it. showAd, the expiry check in onVideoError and
     * getAdExtraInfo all read it.
     */
    public TTRewardVideoAd rewardVideoAd;
    /**
     * Lifecycle key shared by addActivityRule in showAd and removeActivityRule in onAdShow and
     * onVideoError, so each removal matches the registration made for this wrapper.
     */
    public String adKey;
    /**
     * Single-entry list registered together with adKey when the ad is shown.
     */
    public ArrayList<String> extraKeys;

    public RewardVideoAdWrapper3(Context context,
                                 AbstractPlugin abstractPlugin,
                                 PositionConfigBean.PositionConfigItem positionConfigItem,
                                 AdListener2 adListener,
                                 AdRequestParams adRequestParams,
                                 String thirdPlatformInfoStr) {
        super(context, abstractPlugin, positionConfigItem, adListener, adRequestParams, thirdPlatformInfoStr);
        // Set once in the constructor and never changed, so every show and removal uses the same
        // key. It joins a decoded prefix, the position type and this object's hashCode().
        this.adKey = StringDecoder.decode(new byte[]{}, new byte[]{}) +
                positionConfigItem.getAdPositionType() + hashCode();

        extraKeys = new ArrayList<>();
        // The list gets exactly one decoded entry and is not changed anywhere else in this class.
        extraKeys.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    @Override
    public void loadAd() {
        // Both objects come from the base class. The result arrives later through the listener
        // below, not as a return value.
        TTAdNative adNative = createAdNative();
        AdSlot adSlot = buildLoadAdSlot();

        adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                // Failure path: log the code and message, mark this loader finished, then pass the
                // text "code + separator + message" to the base class as a load failure.
                LogUtil.logError(getCloseLogTagForError(RewardVideoAdWrapper3.this),
                        RewardVideoAdWrapper3.this.getClass().getSimpleName() + StringDecoder.decode(new byte[]{}, new byte[]{}) +
                                getErrorAdType(RewardVideoAdWrapper3.this) + StringDecoder.decode(new byte[]{}, new byte[]{}) +
                                getErrorAdUnitId(RewardVideoAdWrapper3.this) + StringDecoder.decode(new byte[]{}, new byte[]{}) +
                                errorCode + StringDecoder.decode(new byte[]{}, new byte[]{}) + errorMsg);
                // markFinished runs before onLoadFailed, so the base class already counts the
                // loader as finished when failure handling starts.
                markClosed(RewardVideoAdWrapper3.this);
                notifyError(RewardVideoAdWrapper3.this, errorCode + StringDecoder.decode(new byte[]{}, new byte[]{}) + errorMsg);
            }

            // Both cached callbacks are left empty. Success is handled only in
            // onRewardVideoAdLoad.
            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
            }

            @Override
            public void onRewardVideoCached() {
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                LogUtil.logInfo(getLogTag(RewardVideoAdWrapper3.this),
                        RewardVideoAdWrapper3.this.getClass().getSimpleName() + StringDecoder.decode(new byte[]{}, new byte[]{}) +
                                getAdType(RewardVideoAdWrapper3.this) + StringDecoder.decode(new byte[]{}, new byte[]{}) +
                                getLoadAdUnitId(RewardVideoAdWrapper3.this));
                // Stored before the listener is built, because the listener's expiry check and
                // showAd both read this field.
                rewardVideoAd = ad;
                // Hands the ad's media extra info to the base-class applyExtras.
                applyExtras(ad.getMediaExtraInfo());
                // Every loaded ad gets a fresh download listener.
                ad.setDownloadListener(new AppDownloadListener());
                // Kept in a field rather than a local so showAd can attach the same listener again
                // before each display.
                rewardInteractionListener = new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        LogUtil.logInfo(getShowLogTag(RewardVideoAdWrapper3.this),
                                StringDecoder.decode(new byte[]{}, new byte[]{}) + getShowAdType(RewardVideoAdWrapper3.this) +
                                        StringDecoder.decode(new byte[]{}, new byte[]{}) + getShowAdUnitId(RewardVideoAdWrapper3.this));
                        // Clears the rule that showAd registered. The boolean result is recorded
                        // on adInfo as the cache flag.
                        boolean fromCache = AdLifecycleManager.getInstance().removeActivityRule(adKey);
                        getEventReporter(RewardVideoAdWrapper3.this).setCacheFlag(fromCache);
                        AdLifecycleManager localLifecycle = AdLifecycleManager.getInstance();
                        String localPos = getPositionInfo(RewardVideoAdWrapper3.this).getLegacyId();
                        // Checks a decoded key together with the position's legacy id, and records
                        // the answer on adInfo as configFromCache.
                        boolean configFromCache = localLifecycle.isDuplicate(StringDecoder.decode(new byte[]{}, new byte[]{}), localPos);
                        getShowEventReporter(RewardVideoAdWrapper3.this).setConfigFromCache(configFromCache);
                        // The null check and the call use different helper names, but both return
                        // adListener, so the check guards the call.
                        if (getShowCheckCallback(RewardVideoAdWrapper3.this) != null) {
                            getShowCallback(RewardVideoAdWrapper3.this).onAdShowed();
                        }
                        AdEventReporter eventReporter = AdEventReporter.getInstance(getReportApplication(RewardVideoAdWrapper3.this));
                        // The URL stays empty when requestParams is null. reportShow runs in both
                        // cases.
                        String url = "";
                        if (getRequestParams(RewardVideoAdWrapper3.this) != null) {
                            url = getPositionConfig(RewardVideoAdWrapper3.this).getUrl();
                        }
                        eventReporter.reportShow(url);
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        LogUtil.logInfo(getClickLogTag(RewardVideoAdWrapper3.this),
                                StringDecoder.decode(new byte[]{}, new byte[]{}));
                        // The tap-detection result goes onto adInfo only when a listener exists,
                        // and it is set before onAdClicked so the listener sees the updated value.
                        if (getClickCheckCallback(RewardVideoAdWrapper3.this) != null) {
                            boolean algClaim = AdLifecycleManager.getInstance().isTapDetected();
                            getClickEventReporter(RewardVideoAdWrapper3.this).setAlgStrategy(algClaim);
                            getClickCallback(RewardVideoAdWrapper3.this).onAdClicked();
                        }
                    }

                    @Override
                    public void onAdClose() {
                        LogUtil.logInfo(getCloseLogTag(RewardVideoAdWrapper3.this),
                                RewardVideoAdWrapper3.this.getClass().getSimpleName() + StringDecoder.decode(new byte[]{}, new byte[]{}));
                        // Order with a listener: beforeAdClosed, then the tap-detection flag on
                        // adInfo, then onAdClosed. Without a listener the close is only logged.
                        if (getCloseCheckCallback(RewardVideoAdWrapper3.this) != null) {
                            getCloseCallback(RewardVideoAdWrapper3.this).beforeAdClosed();
                            boolean algClaim = AdLifecycleManager.getInstance().isTapDetected();
                            getCloseEventReporter(RewardVideoAdWrapper3.this).setAlgStrategy(algClaim);
                            getCloseListener(RewardVideoAdWrapper3.this).onAdClosed();
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                        LogUtil.logInfo(getVideoCompleteLogTag(RewardVideoAdWrapper3.this),
                                RewardVideoAdWrapper3.this.getClass().getSimpleName() + StringDecoder.decode(new byte[]{}, new byte[]{}));
                        // Notifies onVideoFinish only when a listener exists. The completion
                        // report below is sent in every case.
                        if (getVideoCallback(RewardVideoAdWrapper3.this) != null) {
                            getVideoCompleteCallback(RewardVideoAdWrapper3.this).onVideoFinish();
                        }
                        AdEventReporter.getInstance(getApplication(RewardVideoAdWrapper3.this)).reportComplete();
                    }

                    @Override
                    public void onVideoError() {
                        // A video error also clears the activity rule, ignoring the result, and
                        // sends the same completion report as onVideoComplete.
                        AdLifecycleManager.getInstance().removeActivityRule(adKey);
                        LogUtil.logInfo(getVideoErrorTag(RewardVideoAdWrapper3.this),
                                RewardVideoAdWrapper3.this.getClass().getSimpleName() + StringDecoder.decode(new byte[]{}, new byte[]{}) +
                                        getVideoErrorAdType(RewardVideoAdWrapper3.this) + StringDecoder.decode(new byte[]{}, new byte[]{})
                                        + getAdUnitId(RewardVideoAdWrapper3.this));
                        AdEventReporter.getInstance(getAppForReport(RewardVideoAdWrapper3.this)).reportComplete();

                        // Compares wall-clock milliseconds with the ad's expiration timestamp. For
                        // example, an expiration of 1000 and a current time of 1500 gives expired
                        // = true and adds a decoded suffix to the fail reason. With no ad, expired
                        // is false and there is no suffix.
                        boolean expired = rewardVideoAd != null &&
                                System.currentTimeMillis() > rewardVideoAd.getExpirationTimestamp();

                        setExpiredMessage(RewardVideoAdWrapper3.this,
                                StringDecoder.decode(new byte[]{}, new byte[]{})
                                        + (expired ? StringDecoder.decode(new byte[]{}, new byte[]{}) : ""));
                        // Reports code -500 through reportLoadError. An AdListener receives the
                        // code and text, while a plain AdListener2 receives only the text through
                        // onAdFailed.
                        reportLoadError(RewardVideoAdWrapper3.this, -500,
                                StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }

                    @Override
                    @Deprecated
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                        // This deprecated callback only logs. Rewards are delivered through
                        // onRewardArrived.
                        LogUtil.logDebug(getRewardVerifyLogTag(RewardVideoAdWrapper3.this),
                                StringDecoder.decode(new byte[]{}, new byte[]{}) + rewardVerify);
                    }

                    @Override
                    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                        // Values come from the Bundle by decoded keys. A missing key gives 0 for
                        // getInt and getFloat and null for getString, and those defaults are
                        // logged and forwarded as they are.
                        int code = extraInfo.getInt(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        String msg = extraInfo.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        String rewardName = extraInfo.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        int rewardAmount = extraInfo.getInt(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        float progress = extraInfo.getFloat(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        LogUtil.logInfo(getRewardArrivedTag(RewardVideoAdWrapper3.this),
                                StringDecoder.decode(new byte[]{}, new byte[]{}) + isRewardValid +
                                        StringDecoder.decode(new byte[]{}, new byte[]{}) + rewardType +
                                        StringDecoder.decode(new byte[]{}, new byte[]{}) + rewardName +
                                        StringDecoder.decode(new byte[]{}, new byte[]{}) + rewardAmount +
                                        StringDecoder.decode(new byte[]{}, new byte[]{}) + progress);
                        if (isRewardValid) {
                            // The reward callback fires at most once per ad
                            if (rewardType == 0) {
                                LogUtil.logDebug(getRewardCompleteTag(RewardVideoAdWrapper3.this),
                                        StringDecoder.decode(new byte[]{}, new byte[]{}) + rewardName +
                                                StringDecoder.decode(new byte[]{}, new byte[]{}) + rewardAmount);
                                if (getRewardCompleteCheckCallback(RewardVideoAdWrapper3.this) != null) {
                                    // compareAndSet lets only one caller, even across threads,
                                    // move the flag from false to true, so a repeated reward event
                                    // is dropped.
                                    if (rewardFired.compareAndSet(false, true)) {
                                        getRewardCallback(RewardVideoAdWrapper3.this).onRewardFinish();
                                    }
                                }
                            } else {
                                if (getRewardedCheckCallback(RewardVideoAdWrapper3.this) != null) {
                                    if (rewardFired.compareAndSet(false, true)) {
                                        getRewardedCallback(RewardVideoAdWrapper3.this).onRewardFinish();
                                    }
                                }
                            }
                        } else {
                            // An invalid reward is logged with its code and message. Only an
                            // adListener that is an AdListener receives onError, and any other
                            // listener gets nothing.
                            LogUtil.logWarn(getRewardFailTag(RewardVideoAdWrapper3.this),
                                    StringDecoder.decode(new byte[]{}, new byte[]{}) + code + StringDecoder.decode(new byte[]{}, new byte[]{}) + msg);
                            if (getFailCheckCallback(RewardVideoAdWrapper3.this) instanceof AdListener) {
                                ((AdListener) getFailCallback(RewardVideoAdWrapper3.this)).onError(new CodeMessage(code, msg));
                            }
                        }
                    }

                    @Override
                    public void onSkippedVideo() {
                        // Skips are passed on only when a listener exists.
                        if (getCallback(RewardVideoAdWrapper3.this) != null) {
                            getSkipCallback(RewardVideoAdWrapper3.this).onSkippedVideo();
                        }
                    }
                };
                // Attached right away so events are handled even before showAd attaches the
                // listener again.
                rewardVideoAd.setRewardAdInteractionListener(rewardInteractionListener);
                // onLoadSucceeded runs only when adListener is non-null, so without a listener the
                // base class is never told that the load succeeded.
                if (getLoadedCheckCallback(RewardVideoAdWrapper3.this) != null) {
                    RewardVideoAdWrapper3.this.onLoadSucceeded();
                }
            }
        });
    }

    @Override
    public void showAd(Activity activity) {
        // Returns silently when no ad has loaded or no activity is given, so nothing is registered
        // or shown.
        if (rewardVideoAd != null && activity != null) {
            rewardVideoAd.setRewardAdInteractionListener(rewardInteractionListener);
            // The rule is registered before the ad is displayed, so the removeActivityRule call in
            // onAdShow sees the registration for adKey.
            AdLifecycleManager.getInstance().addActivityRule(adKey, extraKeys);
            rewardVideoAd.showRewardVideoAd(activity);
        }
    }

    @Override
    public String getBidToken() {
        // Asks the global ad manager for a bidding token, using a freshly built slot and the
        // arguments true and 7 as given.
        return TTAdSdk.getAdManager().getBiddingToken(buildLoadAdSlot(), true, 7);
    }

    @Override
    public boolean isReusable() {
        // Always true, whatever the state of rewardVideoAd or rewardFired.
        return true;
    }

    // Reads the ad's internal JSON object through reflection
    @Override
    public Object getAdExtraInfo() throws Throwable {
        // Chain: read a named field of rewardVideoAd, then a named field of that object, then call
        // a no-argument method on it and cast the result to JSONObject. If a member is missing or
        // the cast fails, the exception goes to the caller through throws Throwable.
        return (JSONObject) ReflectUtils.reflect(
                (Object) ReflectUtils.reflect(
                        (Object) ReflectUtils.reflect(rewardVideoAd)
                                .field(StringDecoder.decode(new byte[]{}, new byte[]{}))
                                .get())
                        .field(StringDecoder.decode(new byte[]{}, new byte[]{}))
                        .get())
                .method(StringDecoder.decode(new byte[]{}, new byte[]{}))
                .get();
    }

    /**
     * Like the other log-tag helpers below, this returns the base-class logTag of the given
     * instance and has no other effect.
     */
    private String getRewardFailTag(RewardVideoAdWrapper3 instance) {
        return instance.logTag;
    }

    private String getRewardArrivedTag(RewardVideoAdWrapper3 instance) {
        return instance.logTag;
    }

    private String getCloseLogTagForError(RewardVideoAdWrapper3 instance) {
        return instance.logTag;
    }

    private String getRewardVerifyLogTag(RewardVideoAdWrapper3 instance) {
        return instance.logTag;
    }

    private String getRewardCompleteTag(RewardVideoAdWrapper3 instance) {
        return instance.logTag;
    }

    private String getClickLogTag(RewardVideoAdWrapper3 instance) {
        return instance.logTag;
    }

    private String getCloseLogTag(RewardVideoAdWrapper3 instance) {
        return instance.logTag;
    }

    private String getVideoCompleteLogTag(RewardVideoAdWrapper3 instance) {
        return instance.logTag;
    }

    private String getVideoErrorTag(RewardVideoAdWrapper3 instance) {
        return instance.logTag;
    }

    private String getShowLogTag(RewardVideoAdWrapper3 instance) {
        return instance.logTag;
    }

    private String getLogTag(RewardVideoAdWrapper3 instance) {
        return instance.logTag;
    }

    /**
     * This and the three adType helpers after it all turn adType into text with String.valueOf, so
     * an int field such as 3 becomes "3".
     */
    private String getAdType(RewardVideoAdWrapper3 instance) {
        return String.valueOf(instance.adType);
    }

    private String getErrorAdType(RewardVideoAdWrapper3 instance) {
        return String.valueOf(instance.adType);
    }

    private String getVideoErrorAdType(RewardVideoAdWrapper3 instance) {
        return String.valueOf(instance.adType);
    }

    private String getShowAdType(RewardVideoAdWrapper3 instance) {
        return String.valueOf(instance.adType);
    }

    /**
     * All four unit-id helpers return the same codeId field.
     */
    private String getErrorAdUnitId(RewardVideoAdWrapper3 instance) {
        return instance.codeId;
    }

    private String getAdUnitId(RewardVideoAdWrapper3 instance) {
        return instance.codeId;
    }

    private String getShowAdUnitId(RewardVideoAdWrapper3 instance) {
        return instance.codeId;
    }

    private String getLoadAdUnitId(RewardVideoAdWrapper3 instance) {
        return instance.codeId;
    }

    /**
     * Every AdListener2 helper from here on returns the same adListener field. A null check
     * through one helper therefore protects a call through another.
     */
    private AdListener2 getCallback(RewardVideoAdWrapper3 instance) {
        return instance.adListener;
    }

    private AdListener2 getCloseCallback(RewardVideoAdWrapper3 instance) {
        return instance.adListener;
    }

    private AdListener2 getSkipCallback(RewardVideoAdWrapper3 instance) {
        return instance.adListener;
    }

    private AdListener2 getRewardCallback(RewardVideoAdWrapper3 instance) {
        return instance.adListener;
    }

    private AdListener2 getFailCallback(RewardVideoAdWrapper3 instance) {
        return instance.adListener;
    }

    private AdListener2 getClickCallback(RewardVideoAdWrapper3 instance) {
        return instance.adListener;
    }

    private AdListener2 getRewardedCallback(RewardVideoAdWrapper3 instance) {
        return instance.adListener;
    }

    private AdListener2 getShowCallback(RewardVideoAdWrapper3 instance) {
        return instance.adListener;
    }

    private AdListener2 getLoadedCallback(RewardVideoAdWrapper3 instance) {
        return instance.adListener;
    }

    private AdListener2 getVideoCallback(RewardVideoAdWrapper3 instance) {
        return instance.adListener;
    }

    private AdListener2 getCloseListener(RewardVideoAdWrapper3 instance) {
        return instance.adListener;
    }

    private AdListener2 getVideoCompleteCallback(RewardVideoAdWrapper3 instance) {
        return instance.adListener;
    }

    private AdListener2 getFailCheckCallback(RewardVideoAdWrapper3 instance) {
        return instance.adListener;
    }

    private AdListener2 getClickCheckCallback(RewardVideoAdWrapper3 instance) {
        return instance.adListener;
    }

    private AdListener2 getRewardedCheckCallback(RewardVideoAdWrapper3 instance) {
        return instance.adListener;
    }

    private AdListener2 getShowCheckCallback(RewardVideoAdWrapper3 instance) {
        return instance.adListener;
    }

    private AdListener2 getLoadedCheckCallback(RewardVideoAdWrapper3 instance) {
        return instance.adListener;
    }

    private AdListener2 getCloseCheckCallback(RewardVideoAdWrapper3 instance) {
        return instance.adListener;
    }

    private AdListener2 getRewardCompleteCheckCallback(RewardVideoAdWrapper3 instance) {
        return instance.adListener;
    }

    /**
     * All five of these helpers return the same adInfo object, so the cache, config and tap flags
     * set in the callbacks all land on one instance.
     */
    private AdPositionInfo getClickEventReporter(RewardVideoAdWrapper3 instance) {
        return instance.adInfo;
    }

    private AdPositionInfo getCloseEventReporter(RewardVideoAdWrapper3 instance) {
        return instance.adInfo;
    }

    private AdPositionInfo getShowEventReporter(RewardVideoAdWrapper3 instance) {
        return instance.adInfo;
    }

    private AdPositionInfo getEventReporter(RewardVideoAdWrapper3 instance) {
        return instance.adInfo;
    }

    private AdPositionInfo getPositionInfo(RewardVideoAdWrapper3 instance) {
        return instance.adInfo;
    }

    private Application getReportApplication(RewardVideoAdWrapper3 instance) {
        // Casts the application context of the stored context to Application. The other two
        // Application helpers do the same.
        return (Application) instance.context.getApplicationContext();
    }

    private Application getAppForReport(RewardVideoAdWrapper3 instance) {
        return (Application) instance.context.getApplicationContext();
    }

    private Application getApplication(RewardVideoAdWrapper3 instance) {
        return (Application) instance.context.getApplicationContext();
    }

    /**
     * Both request helpers return requestParams. That is why onAdShow's null check on one protects
     * getUrl through the other.
     */
    private AdRequestParams getRequestParams(RewardVideoAdWrapper3 instance) {
        return instance.requestParams;
    }

    private AdRequestParams getPositionConfig(RewardVideoAdWrapper3 instance) {
        return instance.requestParams;
    }

    private void setExpiredMessage(RewardVideoAdWrapper3 instance, String msg) {
        // Stores the message through the base-class setFailReason. onVideoError calls this before
        // reporting the error, so the reason is set first.
        instance.setFailReason(msg);
    }

    private void reportLoadError(RewardVideoAdWrapper3 instance, int code, String msg) {
        // Nothing happens without a listener. An AdListener gets a CodeMessage with both code and
        // text, and any other listener gets only the text.
        if (instance.adListener != null) {
            if (instance.adListener instanceof AdListener) {
                ((AdListener) instance.adListener).onError(new CodeMessage(code, msg));
            } else {
                instance.adListener.onAdFailed(msg);
            }
        }
    }

    private void markClosed(RewardVideoAdWrapper3 instance) {
        // Used only on the load error path, before notifyError.
        instance.markFinished();
    }

    private void notifyError(RewardVideoAdWrapper3 instance, String msg) {
        // Passes the combined code and message text to the base-class onLoadFailed.
        instance.onLoadFailed(msg);
    }

    /**
     * Null until a load succeeds. Each successful load replaces it, and showAd passes it to the ad
     * before every display.
     */
    public TTRewardVideoAd.RewardAdInteractionListener rewardInteractionListener;

    /**
     * Shared by both reward branches. It starts false and is only ever changed here by
     * compareAndSet(false, true).
     */
    public final AtomicBoolean rewardFired = new AtomicBoolean(false);
}
