/*
 * Tests server-to-server bidding against the MockWebServer of LoopbackSdk, along two paths:
 * BiddingClient's custom bid, and the GDTS2S bid a loader sends from startBidding. Each test
 * enqueues a bid reply and decodes the request the server got. It checks that the price arrives
 * converted from cents to yuan. It then calls onBidLost with a fixed 15.0 winner and reads the
 * loss notice off the server. setUp sets up storage, the source configs and SdkCore, gives
 * EventTracker a config and starts the loopback; tearDown stops it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.LoopbackSdk.await;

import android.app.Application;
import android.os.Looper;

import com.qq.e.comm.managers.GDTAdSdk;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;
import com.talratra.guang.adsource.csjsource.bidding.pb.CSJS2SBiddingBean;
import com.talratra.guang.adsource.csjsource.bidding.pb.CSJS2SBiddingCustomBean;
import com.talratra.guang.adsource.gdtsource.bidding.pb.GDTS2SBiddingBean;
import com.talratra.guang.base.net.proto.bean.NetProtobuf;
import com.talratra.guang.convert.Convert;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * Server-to-server bidding of CSJ (BiddingClient) and GDT (GdtBiddingClient): the request goes out,
 * the reply gives the price, and a source that lost the auction sends its loss notice. The bid
 * servers' addresses are hidden strings (they read "" here), so the request queue runs over
 * Volley's HurlStack and hostless urls go to a loopback server (LoopbackSdk). The loss
 * urls' placeholders are hidden strings too: replacing "" fills the value in between every
 * character of the url, so the notice reaches the loopback server under that spread-out path.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BiddingClientsTest {
    private final LoopbackSdk loopback = new LoopbackSdk();
    /**
     * This is the loopback's own server, kept as a field so the tests can enqueue replies, build
     * urls and take requests.
     */
    private final MockWebServer server = loopback.server;
    /**
     * Listener events in arrival order; the GDT test waits for this list to become non-empty.
     */
    private final List<String> events = new ArrayList<>();
    private final AdListener2 listener = new AdListener2() {
        public void onAdLoaded() { events.add("loaded"); }
        public void onAdFailed(String message) { events.add("failed"); }
    };

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MmkvProvider.init(app);
        AdSourceConfigManager.init();
        SdkCore.init(app, AdConfig3.newBuilder().setSupportGroupPackages("").build());
        // Set before the loopback starts: the config answers false for every event and its data.
        EventTracker.getInstance(app).setConfig((event, data) -> false);
        loopback.start();
    }

    @After
    public void tearDown() throws Exception {
        loopback.stop();
    }

    private static PositionConfigBean.PositionConfigItem item(int adType) {
        PositionConfigBean.PositionConfigItem item = new PositionConfigBean.PositionConfigItem();
        item.setAdType(adType);
        item.setAdId("9001");
        return item;
    }

    /**
     * A type 8 loader bidding 15.0; both tests make it the auction winner.
     */
    private AdLoader winner() {
        AdLoader winner = new AdLoaderCreator().createAdLoader(RuntimeEnvironment.getApplication(),
                new MediationAdInitializer(), item(8), null, new AdRequestParams(), "pos-2");
        winner.setBidEcpm(15.0);
        return winner;
    }

    /** a position whose bid configs hold the item: its loader bids */
    private static PositionConfigBean bidPosition(PositionConfigBean.PositionConfigItem item) {
        PositionConfigBean position = new PositionConfigBean();
        position.getBidConfigs().add(item);
        return position;
    }

    @Test
    public void csjBidGivesThePriceAndTheLoserSendsItsLossNotice() throws Exception {
        // The price 1234 is in cents, so the client's reply must carry 12.34. The win and loss
        // notice urls point at the loopback server.
        CSJS2SBiddingCustomBean.BidResponse.Ad ad = CSJS2SBiddingCustomBean.BidResponse.Ad.newBuilder()
                .setPrice(1234)
                .setCreative(CSJS2SBiddingCustomBean.BidResponse.Ad.MaterialMeta.newBuilder().setAdm("adm-1")
                        .addWinNoticeUrl(server.url("/win").toString())
                        .addLossNoticeUrl(server.url("/loss").toString()))
                .build();
        server.enqueue(new MockResponse().setBody(new Buffer().write(
                CSJS2SBiddingCustomBean.BidResponse.newBuilder().addAds(ad).build().toByteArray())));
        AtomicReference<CSJS2SBiddingBean.Resp> reply = new AtomicReference<>();
        // onError stores nothing, so a failed request leaves reply null and await never sees it.
        BiddingClient.Holder.INSTANCE.requestCustomBidding("sdk-token", "app-1", "9001", "10.0.0.1",
                new BiddingCallback<CSJS2SBiddingBean.Resp>() {
                    public void onSuccess(CSJS2SBiddingBean.Resp resp) { reply.set(resp); }
                    public void onError(String message) { }
                });
        await(() -> reply.get() != null);

        // The body is the serialized BidRequest. takeRequest waits up to five seconds and returns
        // null if nothing arrived.
        CSJS2SBiddingCustomBean.BidRequest sent = CSJS2SBiddingCustomBean.BidRequest.parseFrom(
                server.takeRequest(5, TimeUnit.SECONDS).getBody().readByteArray());
        // Fields go out encoded through Convert and are decoded before they are compared.
        assertEquals("sdk-token", Convert.decode(sent.getSdkToken()));
        // The slot id only has to contain the ad id.
        assertTrue(sent.getAdslots(0).getId().contains("9001"));
        assertEquals(12.34, reply.get().getPrice(), 1e-9);
        assertEquals("adm-1", reply.get().getAdm());

        // the reply handed on as the CSJ loader's won bid, then the auction lost to a 15.0 bid
        AdLoader loader = new AdLoaderCreator().createAdLoader(RuntimeEnvironment.getApplication(),
                new MediationAdInitializer(), item(6), listener, new AdRequestParams(), "pos-1");
        // The loader's own config item becomes its position's bid config, which marks it as a
        // bidder.
        loader.setPositionConfig(bidPosition(loader.getConfig()));
        // Hands the reply on as this loader's bid result: the adm, the price in yuan, an empty
        // JSON array, and the loss notice urls serialized as a JSON array.
        AdBiddingLoader.reportBidResult((AdBiddingLoader) loader, reply.get().getAdm(), reply.get().getPrice(),
                "[]", com.alibaba.fastjson.JSON.toJSONString(reply.get().getLossNoticeUrlList()));
        // Work posted to the main looper is run before the eCPM is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(12.34, loader.getEcpm(), 1e-9);
        loader.onBidLost(winner());
        // The loss notice is the next request after the bid, so this request is the loser's call.
        RecordedRequest notice = server.takeRequest(5, TimeUnit.SECONDS);
        String price = String.valueOf(((BiddingAdLoader) loader).lossPriceCents);
        // With every occurrence of the loss price in cents removed, the recorded path must be a
        // slash followed by the loss url.
        assertEquals("/" + server.url("/loss"), notice.getPath().replace(price, ""));
    }

    @Test
    public void gdtBidGivesThePriceLoadsWithItsTokenAndTheLoserSendsItsLossNotice() throws Exception {
        // GDTAdSdk gets app id 1101 first; the buyer id asserted below carries the same 1101.
        GDTAdSdk.init(RuntimeEnvironment.getApplication(), "1101");
        GDTS2SBiddingBean.Resp resp = GDTS2SBiddingBean.Resp.newBuilder().setToken("bid-token")
                .addSeatbid(GDTS2SBiddingBean.SeatBid.newBuilder().addBid(GDTS2SBiddingBean.Bid.newBuilder()
                        .setPrice(1234).setNurl(server.url("/win").toString())
                        .setLurl(server.url("/loss").toString())))
                .build();
        // Unlike the custom bid reply, this reply is wrapped in a NetProtobuf.Response with code 0
        // and the Resp as its data.
        server.enqueue(new MockResponse().setBody(new Buffer().write(NetProtobuf.Response.newBuilder()
                .setCode(0).setData(resp.toByteString()).build().toByteArray())));
        AdLoader loader = new AdLoaderFactory7().createAdLoader(RuntimeEnvironment.getApplication(),
                new GdtSdkInitializer(), item(6), listener, new AdRequestParams(), "pos-1");
        loader.setPositionConfig(bidPosition(loader.getConfig()));
        // bid mode 1 (the bid server's price counts) comes from the host's ad config, which the
        // config store can't keep here: its hidden key is also the key of the save's timestamp
        ReflectionHelpers.setField(loader, "adMode", 1);

        // The bid round ends in a listener event, and await watches for it.
        loader.startBidding();
        await(() -> !events.isEmpty());

        GDTS2SBiddingBean.Req sent = GDTS2SBiddingBean.Req.parseFrom(server.takeRequest(5, TimeUnit.SECONDS).getBody().readByteArray());
        assertEquals("9001", Convert.decode(sent.getImp(0).getTagid()));
        assertEquals("buyer-1101", Convert.decode(sent.getExt().getBuyerId()));
        assertEquals(Collections.singletonList("loaded"), events);
        assertEquals(12.34, loader.getEcpm(), 1e-9);
        // The reply's token ends up as the loader's positionId.
        assertEquals("bid-token", ((BiddingAdLoader) loader).positionId);

        AdLoader winner = winner();
        loader.onBidLost(winner);
        RecordedRequest notice = server.takeRequest(5, TimeUnit.SECONDS);
        // loss price, then the winner's hashed name, then the reason 1 were spread through the url
        String path = notice.getPath().substring(1);
        StringBuilder url = new StringBuilder();
        for (int i = 1; i < path.length(); i += 2) {
            url.append(path.charAt(i));
        }
        // With the winner's MD5-hashed source name and the loss price in cents removed, exactly
        // the loss url must remain.
        assertEquals(server.url("/loss").toString(), url.toString()
                .replace(Md5Util.md5(winner.getAdSource().getName()), "")
                .replace(String.valueOf(((BiddingAdLoader) loader).lossPriceCents), ""));
    }
}
