/*
 * Drives one server-bidding Kuaishou loader end to end against a loopback server. The test brings
 * up the SDK's stores and core, initialises the Kuaishou provider, then queues two replies: a
 * protobuf bid reply wrapped in the SDK's response envelope, and an empty answer for the loss
 * notice. The loader is made by the factory with a bidding position and started, and the test
 * checks the position id it sent, its load and its price. A dearer loader is then passed to
 * onBidLost, and the next recorded request must be the loss notice. LoopbackSdk owns the server,
 * and tearDown stops it after each test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;
import com.talratra.guang.adsource.kuaishousource.bidding.pb.KuaiShouS2SBiddingBean;
import com.talratra.guang.base.net.proto.bean.NetProtobuf;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A server-bidding Kuaishou loader asks KuaiShouBiddingSource for a price with the SDK's bid token:
 * the protobuf request goes to the bidding server (its address is a hidden string, so the queue
 * points hostless urls at a loopback server: LoopbackSdk), the price is read from
 * the reply, the ad is loaded with the reply and, losing to a dearer loader, sends its loss notice.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KuaiShouBiddingTest {
    /**
     * stop() in tearDown puts back the high-priority queue that start() replaced.
     */
    private final LoopbackSdk loopback = new LoopbackSdk();
    private final MockWebServer server = loopback.server;

    @After
    public void tearDown() throws Exception {
        loopback.stop();
    }

    /**
     * Builds a loader the way the chain does: a config item carrying the ad type and code id goes
     * through AdLoaderFactory4 with the Kuaishou provider, a fresh request-params object and the
     * fixed position name "pos-bid". The listener may be null when the loader only serves as the
     * winning rival.
     */
    private static AdLoader loader(int adType, String codeId, AdListener2 listener) {
        PositionConfigBean.PositionConfigItem item = new PositionConfigBean.PositionConfigItem();
        item.setAdType(adType);
        item.setAdId(codeId);
        return new AdLoaderFactory4().createAdLoader(RuntimeEnvironment.getApplication(), new KsAdProvider(), item,
                listener, new AdRequestParams(), "pos-bid");
    }

    /** a position whose bid configs hold the item: its loader bids */
    private static PositionConfigBean bidPosition(PositionConfigBean.PositionConfigItem item) {
        PositionConfigBean position = new PositionConfigBean();
        position.getBidConfigs().add(item);
        return position;
    }

    @Test
    public void bidRequestReadsThePriceLoadsWithTheReplyAndTheLoserSendsItsLossNotice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Storage and the source config manager come up before SdkCore.init, which gets an empty
        // group-package list.
        MmkvProvider.init(app);
        AdSourceConfigManager.init();
        SdkCore.init(app, AdConfig3.newBuilder().setSupportGroupPackages("").build());
        // The tracker's config answers false for every event and data pair it is asked about.
        EventTracker.getInstance(app).setConfig((event, data) -> false);
        new KsAdProvider().onInit(app, AdConfig3.newBuilder().setPlacement("ks-app").build());
        // Started last, once the SDK and the provider are up; from here, hostless urls on the
        // high-priority queue reach the server.
        loopback.start();

        // The bid reply has result 1 and one bid of ecpm 250, with notice urls "win" and "loss";
        // being hostless, the notice urls also resolve to the loopback server.
        KuaiShouS2SBiddingBean.Resp reply = KuaiShouS2SBiddingBean.Resp.newBuilder()
                .setKsOriginResponse(KuaiShouS2SBiddingBean.KsOriginResponse.newBuilder()
                        .setResult(1)
                        .addAdBids(KuaiShouS2SBiddingBean.AdBids.newBuilder()
                                .setEcpm(250).setBidEcpm(250)
                                .setWinNoticeUrl("win").setLossNoticeUrl("loss")))
                .build();
        // First reply, for the bid request: the bid bytes go as the data of an envelope with code
        // 0, written as raw bytes.
        server.enqueue(new MockResponse().setBody(new Buffer().write(NetProtobuf.Response.newBuilder()
                .setCode(0).setData(reply.toByteString()).build().toByteArray())));
        // Second reply, empty, answers the loss notice.
        server.enqueue(new MockResponse());

        // A one-element array, so the anonymous listener can set the flag the test polls.
        boolean[] loaded = new boolean[1];
        AdLoader bidder = loader(1, "9101", new AdListener2() {
            public void onAdLoaded() { loaded[0] = true; }
            public void onAdFailed(String message) { }
        });
        bidder.setPositionConfig(bidPosition(bidder.getConfig()));
        // started as the chain starts its loaders: the loader asks for its price before it loads
        bidder.startLoad();
        // Waits up to 5 s for the bid request, which must come before the load, since the first
        // queued reply is the bid reply.
        RecordedRequest bid = server.takeRequest(5, TimeUnit.SECONDS);
        // Idles the main looper until onAdLoaded has run, for at most about 10 s (1000 rounds of
        // 10 ms).
        LoopbackSdk.await(() -> loaded[0]);
        // The code id "9101" is sent as the numeric posId of the first impression in the protobuf
        // request.
        assertEquals(9101, KuaiShouS2SBiddingBean.Req.parseFrom(bid.getBody().readByteArray()).getAdImpInfo(0).getPosId());
        assertTrue(loaded[0]);
        // The reply's ecpm of 250 is read as a price of 2.5.
        assertEquals(2.5, bidder.getEcpm(), 0.001);

        // The rival only needs an ecpm: 3.0 beats the bidder's 2.5, so the bidder is the loser.
        AdLoader winner = loader(2, "9102", null);
        winner.setEcpm(3.0);
        bidder.onBidLost(winner);
        // The loss notice is the second request the server records.
        RecordedRequest loss = server.takeRequest(5, TimeUnit.SECONDS);
        // the notice url's price macros are hidden strings (""), so the loss price lands between its letters
        assertTrue(loss.getPath(), loss.getPath().replaceAll("[0-9]", "").endsWith("loss"));
    }
}
