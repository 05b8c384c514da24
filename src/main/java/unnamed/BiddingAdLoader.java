/*
 * Runs one ad source's part in a price auction and turns the auction result into reported prices
 * in cents. prepareBid stores the bid inputs and starts loading, or startRequest marks the start
 * and calls the subclass's loadAd. Later onBidWon or onBidLost records the outcome, sets mirrored
 * bid and competitor states and computes a cent price. It then calls the matching abstract report
 * method and, when a tag is set, sends the result through BidReporter.
 */
package unnamed;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;

import java.math.BigDecimal;
import java.math.RoundingMode;

public abstract class BiddingAdLoader extends com.talratra.guang.adcore.ad.loader.AdLoader {

    public AdLoader fallbackLoader;
    public AdLoader winLoader;
    public AdLoader lossLoader;
    public Double bidPrice;
    public int winPriceCents;
    public int lossPriceCents;
    public String positionId;
    public String reportTag;
    public String auctionTag;
    @Deprecated
    public boolean isWin;

    public BiddingAdLoader(Context context, AbstractPlugin abstractPlugin, PositionConfigBean.PositionConfigItem positionConfigItem, AdListener2 adListener, AdRequestParams adRequestParams, String adId) {
        super(context, abstractPlugin, positionConfigItem, adListener, adRequestParams, adId);
    }

    /**
     * Fields are stored before startLoad so the load path can read the bid price and tags, and the
     * bid time uses uptimeMillis, which is not changed by wall-clock adjustments.
     */
    public void prepareBid(String positionId, Double bidPrice, String reportTag, String auctionTag) {
        this.positionId = positionId;
        this.bidPrice = bidPrice;
        this.reportTag = reportTag;
        this.auctionTag = auctionTag;
        setBidEcpm(bidPrice);
        markLoadStart();
        adInfo.setBidTime(SystemClock.uptimeMillis());
        LogUtils.log(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + getAdSource().getSourceType() + StringDecoder.decode(new byte[]{}, new byte[]{}) + codeId + StringDecoder.decode(new byte[]{}, new byte[]{}) + bidPrice);
        startLoad();
    }

    @Override
    public void onBidWon(AdLoader winLoader) {
        super.onBidWon(winLoader);
        // The superclass is always notified, but the win state, the price and the reports are only
        // produced while this loader is bidding.
        if (!isBidding()) {
            return;
        }
        isWin = true;
        setBidState(4);
        setCompetitorState(8);
        this.winLoader = winLoader;
        // winLoader is assigned just above so computeWinPrice prices against the winner;
        // winPriceCents is set before reportWinPrice so the subclass can read it.
        winPriceCents = computeWinPrice();
        LogUtils.log(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + getAdSource().getSourceType() + StringDecoder.decode(new byte[]{}, new byte[]{}) + winPriceCents + StringDecoder.decode(new byte[]{}, new byte[]{}));
        reportWinPrice();
        LogUtils.log(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + getAdSource().getSourceType() + StringDecoder.decode(new byte[]{}, new byte[]{}) + codeId + StringDecoder.decode(new byte[]{}, new byte[]{}) + winPriceCents);
        // A win is sent to BidReporter only when reportTag is non-empty, while a loss depends on
        // auctionTag instead.
        if (!TextUtils.isEmpty(reportTag)) {
            BidReporter.reportBidResult(adInfo, true, winPriceCents);
        }
    }

    public abstract void reportWinPrice();

    /**
     * Takes the smaller of this loader's ecpm minus a random 1 to 5 hundredths and the reference
     * ecpm plus getRatioOne. It converts that to cents, dropping the fraction and never going
     * below 0. Example: own 10.00, winner 8.00, ratio 0.5, random 3 gives min(9.97, 8.5) = 8.5,
     * which is 850 cents.
     */
    public int computeWinPrice() {
        BigDecimal baseCents = ConfigManager.getInstance().getRatioOne();
        // Math.random is in [0,1), so this yields an integer from 1 to 5.
        double byteCents = Math.floor(Math.random() * 5 + 1);
        double remoteLossValue = 0.0d;
        if (null != winLoader) {
            remoteLossValue = winLoader.getEcpm();
        } else {
            // When no winner is known, the reference price falls back to this loader's own ecpm.
            remoteLossValue = getEcpm();
        }
        BigDecimal value0 = BigDecimal.valueOf(Math.min(getEcpm() - 0.01 * byteCents, remoteLossValue + baseCents.doubleValue()));
        // 换算成分
        value0 = value0.multiply(BigDecimal.valueOf(100));
        int winCents = Math.max(0, value0.intValue());
        return winCents;
    }

    // cent
    public int toPriceCents(double value) {
        // Adds getRatioTwo, scales to cents and truncates toward zero, so 5.237 plus 0.1 gives
        // 533.7, which becomes 533.
        BigDecimal baseCents = ConfigManager.getInstance().getRatioTwo();
        BigDecimal wrap = BigDecimal.valueOf(value);
        wrap = wrap.add(baseCents);
        wrap = wrap.multiply(BigDecimal.valueOf(100));
        wrap = wrap.setScale(0, RoundingMode.DOWN);
        int lossCents = wrap.intValue();
        return lossCents;
    }

    public abstract void reportLossPrice();

    @Override
    public void onBidLost(AdLoader lossLoader) {
        super.onBidLost(lossLoader);
        if (!isBidding()) {
            return;
        }
        isWin = false;
        setBidState(8);
        setCompetitorState(4);
        this.lossLoader = lossLoader;

        // lossLoader must be non-null here because its ecpm is read directly, and lossPriceCents
        // is set before reportLossPrice uses it.
        lossPriceCents = toPriceCents(this.lossLoader.getEcpm());
        LogUtils.log(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + this.lossLoader.getEcpm() + StringDecoder.decode(new byte[]{}, new byte[]{}) + lossPriceCents + StringDecoder.decode(new byte[]{}, new byte[]{}));


        LogUtils.log(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + getAdSource().getSourceType() + StringDecoder.decode(new byte[]{}, new byte[]{}) + lossPriceCents + StringDecoder.decode(new byte[]{}, new byte[]{}));
        reportLossPrice();
        LogUtils.log(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + getAdSource().getSourceType() + StringDecoder.decode(new byte[]{}, new byte[]{}) + codeId + StringDecoder.decode(new byte[]{}, new byte[]{}) + lossPriceCents);


        // A loss reason is only set when the config's request-frequency flag is off.
        if (!ConfigManager.getInstance().isReqFreqFlag()) {
            setLossReason(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }

        if (!TextUtils.isEmpty(auctionTag)) {
            BidReporter.reportBidResult(adInfo, false, lossPriceCents);
        }
    }

    @Override
    public boolean allowsExpose() {
        return true;
    }

    @Override
    public boolean allowsNotify() {
        return true;
    }

    public void startRequest() {
        LogUtils.log(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + getAdSource().getSourceType() + StringDecoder.decode(new byte[]{}, new byte[]{}) + codeId + StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Marks the start before loadAd so timing covers the subclass's whole load.
        markLoadStart();
        loadAd();
    }

    public abstract void loadAd();
}
