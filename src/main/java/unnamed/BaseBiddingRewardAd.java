/*
 * Runs a reward-video ad source either through a server-side bid or a plain load, and reports win
 * and loss prices back through URL templates. When server bidding is on and adMode is 1,
 * startBidding gets a buyer id from the GDT SDK and asks GdtBiddingClient for a bid. On the main
 * thread it then either hands the first seat's first bid to prepareBid, or fails the load and
 * sends a reason-4 auction report. In every other case it clears positionId and bidPrice and calls
 * loadAd directly. Subclasses supply applyBidResult and onBidLoadSucceeded, which onBidLost and
 * onBidWon call only when server bidding is on and adMode is not 1.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.blankj.utilcode.util.ActivityUtils;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.comm.managers.GDTAdSdk;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;
import com.talratra.guang.adcore.global.AdSourceType;
import com.talratra.guang.adsource.gdtsource.bidding.pb.GDTS2SBiddingBean;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 优量汇竞价激励视频抽象基类，处理竞价流程、上报与生命周期
 */
public abstract class BaseBiddingRewardAd extends BiddingAdLoader {
    /**
     * Tokens that sendBidRequest swaps in auctionTag: the index token takes the price, the token
     * slot takes the bid token and the code slot takes the reason; reportWinPrice fills only the
     * index token.
     */
    private static final String placeholderIndex = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String placeholderToken = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String placeholderCode = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * Held weakly so the ad never keeps an Activity alive; getActivity rebuilds it once the
     * referent is cleared.
     */
    public WeakReference<Activity> activityRef;

    /**
     * Read once at construction. The value 1 selects the class's own server bid request, makes
     * allowsExpose true and enables both URL reports.
     */
    public final int adMode = ConfigManager.getInstance().getAdMode();

    public BaseBiddingRewardAd(Context context, AbstractPlugin adWorker, PositionConfigBean.PositionConfigItem positionConfigItem,
            AdListener2 listener, AdRequestParams params, String sessionId) {
        super(context, adWorker, positionConfigItem, listener, params, sessionId);
        // Resolves the Activity early so later hasActivity and getActivity calls can reuse the
        // cached reference.
        getActivity();
    }

    /**
     * Static forwarders let the anonymous bid callback in startBidding reach these instance
     * methods through an explicit target.
     */
    public static void notifyBidPrice(BaseBiddingRewardAd target, String token, Double price, String nurl, String lurl) {
        target.prepareBid(token, price, nurl, lurl);
    }

    /**
     * Error listener for the auction report sent by sendBidRequest; logVolleyError below serves
     * the win report.
     */
    private void logVolleyErrorPrefixed(VolleyError error) {
        LogUtil.logDebug(logTag + StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    private void logVolleyError(VolleyError error) {
        LogUtil.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * Only marks the loader finished; failWithCode pairs it with failLoadWithMessage so the
     * failure is also reported.
     */
    public static void failLoad(BaseBiddingRewardAd target) {
        target.markFinished();
    }

    public static void failLoadWithMessage(BaseBiddingRewardAd target, String message) {
        target.onLoadFailed(message);
    }

    private void logInfoPrefixed(String message) {
        LogUtil.logDebug(logTag + StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    private void logInfo(String message) {
        LogUtil.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public boolean hasActivity() {
        return getActivity() != null;
    }

    @Override
    public AdSourceType getAdSourceType() {
        return AdSourceMapper.resolveSourceType(this);
    }

    /**
     * Sends only when a template exists, server bidding is on and adMode is 1. A score of 0
     * becomes an empty string, not "0". For example, score 350 and reason 1 fill the slots with
     * "350" and "1". auctionTag is overwritten with the filled URL, so later calls start from that
     * result.
     */
    public void sendBidRequest(String token, int score, int reason) {
        String url = auctionTag;
        if (url != null && isServerBidding() && adMode == 1) {
            auctionTag = url.replace(placeholderIndex, score == 0 ? "" : String.valueOf(score)).replace(placeholderToken, token).replace(placeholderCode, String.valueOf(reason));
            LogUtil.logDebug(logTag + StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + auctionTag);
            // Fire-and-forget: both the response and the failure are only logged, and the bid flow
            // never waits on them.
            ReportRequest request = ReportRequest.newBuilder(SdkCore.getAppContext()).setUrl(auctionTag).setSuccessListener(response -> logInfoPrefixed(response)).setErrorListener(error -> logVolleyErrorPrefixed(error)).build();
            request.send();
        }
    }

    /**
     * Wraps the child callback so that calls to it pass through ChildAdListenerWrapper.
     */
    public ChildAdListener wrapLoaderCallback(ChildAdListener callback) {
        return new ChildAdListenerWrapper(callback);
    }

    @Override
    public void onBidLost(AdLoader loser) {
        super.onBidLost(loser);
        // In adMode 1 allowsExpose is true, so the subclass hook runs only for server bidding in
        // the other mode.
        if (isServerBidding() && !allowsExpose()) {
            // The first argument is one of two fixed labels, chosen by whether the passed loader's
            // source name equals a fixed name; the second is the loss price in cents.
            applyBidResult(loser.getAdSource().getName().equals(StringDecoder.decode(new byte[]{}, new byte[]{})) ? StringDecoder.decode(new byte[]{}, new byte[]{}) : StringDecoder.decode(new byte[]{}, new byte[]{}), lossPriceCents);
        }
    }

    /**
     * A null map and a non-String value under the key are both ignored, so adInfo keeps its
     * earlier extra param.
     */
    public void applyExtraParams(Map<String, Object> extraInfo) {
        if (extraInfo != null) {
            Object value = extraInfo.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (value instanceof String) {
                adInfo.setExtraParam((String) value);
            }
        }
    }

    public AdCallback wrapCallback(AdCallback callback) {
        return new AdCallbackWrapper(callback);
    }

    /**
     * Lookup order: the cached Activity, then the Activity behind context, then the top Activity.
     * A null result is cached too, but it wraps null, so the next call resolves again.
     */
    public Activity getActivity() {
        if (activityRef != null && activityRef.get() != null) {
            return activityRef.get();
        }
        Activity activity = ActivityUtils.getActivityByContext(context);
        if (activity == null) {
            activity = ActivityUtils.getTopActivity();
        }
        activityRef = new WeakReference<>(activity);
        return activityRef.get();
    }

    @Override
    public void onBidWon(AdLoader winner) {
        super.onBidWon(winner);
        if (isServerBidding() && !allowsExpose()) {
            // Same gate as onBidLost: only the server-bidding path outside adMode 1 tells the
            // subclass that its load succeeded.
            onBidLoadSucceeded();
        }
    }

    @Override
    public void reportWinPrice() {
        String url = reportTag;
        if (url != null && isServerBidding() && adMode == 1) {
            reportTag = url.replace(placeholderIndex, winPriceCents == 0 ? "" : String.valueOf(winPriceCents));
            ReportRequest request = ReportRequest.newBuilder(SdkCore.getAppContext()).setUrl(reportTag).setSuccessListener(response -> logInfo(response)).setErrorListener(error -> logVolleyError(error)).build();
            request.send();
        }
    }

    /**
     * A null listener drops the error. An AdListener gets the code and message together, while any
     * other listener gets only the message.
     */
    public void notifyLoadError(int code, String message) {
        if (adListener != null) {
            if (adListener instanceof AdListener) {
                ((AdListener) adListener).onError(new CodeMessage(code, message));
            } else {
                adListener.onAdFailed(message);
            }
        }
    }

    @Override
    public void reportLossPrice() {
        // The loser's source name is hashed with MD5 to fill the token slot, with the loss price
        // as score and reason code 1.
        sendBidRequest(Md5Util.md5(lossLoader.getAdSource().getName()), lossPriceCents, 1);
    }

    @Override
    public void reportExtras() {
        // Stays null when there is no extra info, so the finally block then leaves adInfo
        // untouched.
        JSONObject metaJson = null;
        try {
            Object raw = getAdExtraInfo();
            if (raw != null) {
                // A non-JSONObject value throws here. The catch below handles it and metaJson is
                // still null.
                JSONObject root = (JSONObject) raw;
                metaJson = new JSONObject();
                metaJson.put(StringDecoder.decode(new byte[]{}, new byte[]{}), root.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), null));
                metaJson.put(StringDecoder.decode(new byte[]{}, new byte[]{}), root.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), null));
                metaJson.put(StringDecoder.decode(new byte[]{}, new byte[]{}), root.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), null));
                // The nested object is parsed from a string field, with a default when the field
                // is missing. If parsing throws, metaJson keeps the three top-level fields already
                // put.
                JSONObject dataJson = new JSONObject(root.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{})));
                metaJson.put(StringDecoder.decode(new byte[]{}, new byte[]{}), dataJson.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), null));
                metaJson.put(StringDecoder.decode(new byte[]{}, new byte[]{}), dataJson.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), null));
            }
            if (SdkCore.isDebugEnabled()) {
                LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + (metaJson != null ? metaJson.toString() : StringDecoder.decode(new byte[]{}, new byte[]{})));
            }
        } catch (Throwable t) {
            t.printStackTrace();
            LogUtil.logError(null, StringDecoder.decode(new byte[]{}, new byte[]{}));
        } finally {
            // Whatever was parsed before a failure is still applied
            if (metaJson != null) {
                // Each adInfo field is set from its metaJson key, so a key that was never put sets
                // null.
                adInfo.setLimitKey(metaJson.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), null));
                adInfo.setViewName(metaJson.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), null));
                adInfo.setSceneKey(metaJson.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), null));
                adInfo.setTagName(metaJson.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), null));
                adInfo.setLiKey(metaJson.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), null));
            }
        }
    }

    /**
     * videoMuteMode 0 passes no mute flag and leaves the SDK default, 1 passes mute false, and any
     * other value passes true. When customData is present, mode 0 still passes true, because that
     * constructor needs a flag.
     */
    public RewardVideoAD createRewardVideoAd(Context context, String placementId, RewardVideoADListener listener, String customData) {
        int volumeMode = this.videoMuteMode;
        Boolean mute = null;
        if (volumeMode != 0) {
            mute = volumeMode == 1 ? Boolean.FALSE : Boolean.TRUE;
        }
        RewardVideoAD videoAD;
        if (TextUtils.isEmpty(customData)) {
            if (mute == null) {
                videoAD = new RewardVideoAD(context, placementId, listener);
            } else {
                videoAD = new RewardVideoAD(context, placementId, listener, mute);
            }
        } else if (mute != null) {
            videoAD = new RewardVideoAD(context, placementId, listener, mute, customData);
        } else {
            videoAD = new RewardVideoAD(context, placementId, listener, true, customData);
        }
        // Attaches the user id and media extra for server-side reward verification, whichever
        // constructor was used.
        videoAD.setServerSideVerificationOptions(new ServerSideVerificationOptions.Builder()
                .setUserId(getUserId())
                .setCustomData(getMediaExtra())
                .build());
        return videoAD;
    }

    @Override
    public void startBidding() {
        if (isServerBidding()) {
            if (adMode == 1) {
                // An empty buyer id fails the load at once, with no bid request and no auction
                // report.
                String buyerId = GDTAdSdk.getGDTAdManger().getBuyerId(new HashMap<String, String>());
                if (TextUtils.isEmpty(buyerId)) {
                    setFailReason(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    onLoadFailed();
                    return;
                }
                GdtBiddingClient.getInstance().requestBid(getPlacementId(), codeId, buyerId, biddingExtra, new BiddingCallback<GDTS2SBiddingBean.Resp>() {
                    // Order matters: mark finished, report the failure as code plus separator plus
                    // message, then send the auction URL with an empty token, score 0 and reason
                    // 4.
                    private void failWithCode(String code, String msg) {
                        failLoad(BaseBiddingRewardAd.this);
                        failLoadWithMessage(BaseBiddingRewardAd.this, code + StringDecoder.decode(new byte[]{}, new byte[]{}) + msg);
                        sendBidRequest("", 0, 4);
                    }

                    private void postFailure(String code, String msg) {
                        ThreadHelper.postToMainThread(() -> failWithCode(code, msg));
                    }

                    // Runs on the main thread. Only the first bid of the first seat is read, and
                    // the other seats and bids are ignored.
                    private void handleResponse(GDTS2SBiddingBean.Resp resp) {
                        String token = resp.getToken();
                        List<GDTS2SBiddingBean.SeatBid> seatList = resp.getSeatbidList();
                        if (!seatList.isEmpty()) {
                            List<GDTS2SBiddingBean.Bid> bids = seatList.get(0).getBidList();
                            if (!bids.isEmpty()) {
                                GDTS2SBiddingBean.Bid bid = bids.get(0);
                                if (String.valueOf(bid.getPrice()) != null) {
                                    try {
                                        // The bid price is taken as cents: 1550 becomes an ecpm of
                                        // 15.5. An exception in prepareBid falls through to the
                                        // failure path below.
                                        Double ecpm = bid.getPrice() / 100.0;
                                        notifyBidPrice(BaseBiddingRewardAd.this, token, ecpm, bid.getNurl(), bid.getLurl());
                                        return;
                                    } catch (Exception ignored) {
                                    }
                                }
                            }
                        }
                        // 512 is the default code when no usable bid came back. A non-empty nbr
                        // from the server replaces it, and a known nbr adds its text to the
                        // description.
                        String code = String.valueOf(512);
                        String desc = StringDecoder.decode(new byte[]{}, new byte[]{});
                        if (!TextUtils.isEmpty(resp.getNbr())) {
                            code = resp.getNbr();
                            if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(code)) {
                                desc = desc + StringDecoder.decode(new byte[]{}, new byte[]{});
                            } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(code)) {
                                desc = desc + StringDecoder.decode(new byte[]{}, new byte[]{});
                            } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(code)) {
                                desc = desc + StringDecoder.decode(new byte[]{}, new byte[]{});
                            } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(code)) {
                                desc = desc + StringDecoder.decode(new byte[]{}, new byte[]{});
                            } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(code)) {
                                desc = desc + StringDecoder.decode(new byte[]{}, new byte[]{});
                            } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(code)) {
                                desc = desc + StringDecoder.decode(new byte[]{}, new byte[]{});
                            } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(code)) {
                                desc = desc + StringDecoder.decode(new byte[]{}, new byte[]{});
                            } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(code)) {
                                desc = desc + StringDecoder.decode(new byte[]{}, new byte[]{});
                            } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(code)) {
                                desc = desc + StringDecoder.decode(new byte[]{}, new byte[]{});
                            } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(code)) {
                                desc = desc + StringDecoder.decode(new byte[]{}, new byte[]{});
                            } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(code)) {
                                desc = desc + StringDecoder.decode(new byte[]{}, new byte[]{});
                            }
                        }
                        postFailure(code, desc);
                    }

                    @Override
                    public void onError(String message) {
                        // Transport or request errors are reported under code 510 with the
                        // client's message.
                        String code = String.valueOf(510);
                        postFailure(code, message);
                    }

                    @Override
                    public void onSuccess(GDTS2SBiddingBean.Resp resp) {
                        // The response is handed to the main thread before prepareBid runs or any
                        // failure is reported.
                        ThreadHelper.postToMainThread(() -> handleResponse(resp));
                    }
                });
            } else {
                // For server bidding outside adMode 1, no bid request is made here. The price
                // arrives later through onBidResult in cents.
                positionId = null;
                bidPrice = null;
                loadAd();
            }
        } else {
            positionId = null;
            bidPrice = null;
            loadAd();
        }
    }

    /**
     * The path matches startBidding. In adMode 1 the stored bidPrice is used if set, and the cents
     * argument is ignored. Otherwise -1 means no price and 880 becomes 8.8.
     */
    public void onBidResult(int bidPriceCents, String bidToken) {
        if (isServerBidding()) {
            if (adMode == 1) {
                if (bidPrice != null) {
                    setEcpm(bidPrice);
                }
            } else if (bidPriceCents != -1) {
                setEcpm(bidPriceCents / 100.0);
            }
        } else {
            try {
                // Without server bidding the token carries the price as text. A null or
                // non-numeric token throws, and the empty catch leaves the ecpm unchanged.
                setEcpm(Double.valueOf(bidToken));
            } catch (Exception ignored) {
            }
        }
    }

    public String getPlacementId() {
        // Assumes the plugin is a GdtSdkInitializer; any other plugin type fails the cast.
        return ((GdtSdkInitializer) getPlugin()).getAppId();
    }

    @Override
    public boolean allowsExpose() {
        // Also decides whether onBidWon and onBidLost call the subclass hooks: they do only when
        // this returns false.
        return adMode == 1;
    }

    /**
     * Called from onBidLost with the chosen winner label and the loss price in cents.
     */
    public abstract void applyBidResult(String winnerName, int loserPriceCents);

    @Override
    public boolean isBiddingSupported() {
        return true;
    }

    /**
     * Called from onBidWon once the server-bidding load has won outside adMode 1.
     */
    public abstract void onBidLoadSucceeded();

    public interface BidStatus {
        int STATUS_NONE = -1;
        int STATUS_PENDING = 2;
        int STATUS_LOADING = 3;
        int STATUS_FAILED = 4;
        int STATUS_BIDDING = 5;
        int STATUS_OK = 1;
    }
}
