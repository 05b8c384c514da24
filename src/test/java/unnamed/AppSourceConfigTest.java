/*
 * Runs the SDK against a LoopbackSdk server. Envelope requests get a 404. Any other request gets a
 * protobuf Response with code 0 whose data is a GlobalConfigBeanPb.Resp. After the restart the
 * test seeds an entry in AdSourceConfigManager and waits until ConfigManager shows the config as
 * applied. It then expects the seeded entry to be gone.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.talratra.guang.adcore.ad.data.pb.GlobalConfigBeanPb;
import com.talratra.guang.adcore.ad.loader.config.AdSourceIDConfig;
import com.talratra.guang.base.net.proto.bean.NetProtobuf;

import java.math.BigDecimal;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The global config's network ids (appSourceConfig) replace the ids the SDK held. They come
 * encrypted with a hidden key, so here they decrypt to none: the held ids are dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class AppSourceConfigTest {

    @Test
    public void theConfigsNetworkIdsReplaceTheHeldOnes() throws Exception {
        MmkvProvider.init(RuntimeEnvironment.getApplication());
        LoopbackSdk sdk = new LoopbackSdk();
        sdk.start(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (LoopbackSdk.isEnvelope(request)) {
                    // Requests that LoopbackSdk.isEnvelope recognises are refused, and every other
                    // request gets the config body built below.
                    return new MockResponse().setResponseCode(404);
                }
                GlobalConfigBeanPb.Resp config = GlobalConfigBeanPb.Resp.newBuilder()
                        .setWiPrice(2.75).setAppSourceConfig("ids").build();
                return new MockResponse().setBody(new Buffer().write(NetProtobuf.Response.newBuilder()
                        .setCode(0).setData(config.toByteString()).build().toByteArray()));
            }
        });
        try {
            sdk.restartSdk(RuntimeEnvironment.getApplication(), AdConfig3.newBuilder()
                    .setExpireFlag(true).setSupportGroupPackages("").build());
            // Put in after restartSdk returns; the final assertion expects the applied config to
            // have removed it.
            AdSourceConfigManager.getInstance().getConfigs().put("held", new AdSourceIDConfig());

            // ratioOne reading 2.75 marks the reply as applied, since wiPrice was 2.75. await
            // polls until then, and both assertions run after it.
            LoopbackSdk.await(() -> new BigDecimal("2.75").equals(ConfigManager.getInstance().getRatioOne()));

            assertEquals(new BigDecimal("2.75"), ConfigManager.getInstance().getRatioOne());
            assertFalse(AdSourceConfigManager.getInstance().getConfigs().containsKey("held"));
        } finally {
            sdk.stop();
        }
    }
}
