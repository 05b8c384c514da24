/*
 * Four Robolectric tests cover how strategy tables reach the saved config held by AdConfigCache.
 * In the first, the test writes an AdAutoStrategy protobuf file itself, and StrategyManager loads
 * and resolves it. In the second, a LoopbackSdk server answers the config request and serves the
 * file, and the test polls until the saved config carries the tables. The third checks that each
 * saved section is kept in ReportCache's MMKV store, and the last checks that a created RuleResult
 * can be described.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.talratra.guang.adcore.ad.data.pb.AdAutoStrategyProto;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.json.JSONArray;
import org.json.JSONObject;
import java.util.ArrayList;
import java.util.List;

/**
 * A downloaded strategy file is applied to the cached strategy config, and a position's strategy
 * is then resolved with its tables.
 */
@RunWith(RobolectricTestRunner.class)
public class StrategyManagerTest {

    @Test
    public void downloadedStrategyIsAppliedAndResolved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MmkvProvider.init(app);
        // MmkvProvider is initialized before SdkCore.init, in the same order as the second test.
        SdkCore.init(app, new AdConfig3.Builder().build());

        ReportData config = new ReportData();
        ArrayList<ReportData.Section> sections = new ArrayList<>();
        ReportData.Section pending = new ReportData.Section();
        pending.setBody("s1");
        sections.add(pending);
        config.setExtras(sections);
        // The saved section names strategy "s1" but has no tables yet, so any tables found later
        // must come from loadStrategy.
        AdConfigCache.saveAdConfig(config);

        // These values are checked at the end. Abscissa 4 is expected as the table's version,
        // bidPriceHigh 90 as its flags, and the detail's ordinate 2 as its first metric's offset.
        AdAutoStrategyProto.AdAutoStrategy file = AdAutoStrategyProto.AdAutoStrategy.newBuilder()
                .setAutoStrategyId("s1")
                .addAdAutoStrategyTables(AdAutoStrategyProto.AdAutoStrategyTable.newBuilder()
                        .setAbscissa(4).setBidPriceHigh(90).setBidPriceLow(10)
                        .addAutoStrategyDetails(AdAutoStrategyProto.AdAutoStrategyDetail.newBuilder()
                                .setEcpmGapHigh(5).setEcpmGapLow(1).setOrdinate(2).setProbability(0.5)))
                .build();
        StrategyManager store = StrategyManager.getInstance();
        // The file is written at the path getCacheFile gives, so loadStrategy finds the tables
        // where a finished download would put them.
        try (FileOutputStream out = new FileOutputStream(store.getCacheFile("s1"))) {
            file.writeTo(out);
        }
        store.loadStrategy("s1", "tag");

        ArrayList<ReportData.Section> wanted = new ArrayList<>();
        ReportData.Section asked = new ReportData.Section();
        asked.setBody("s1");
        wanted.add(asked);
        List<List<ReportData.Section>> result = new ArrayList<>();
        // The result is read right after this call, so the test relies on the callback running
        // before resolveStrategies returns. get(0).get(0) takes the first section of the first
        // list delivered.
        store.resolveStrategies(wanted, result::add);

        ReportData.Report table = result.get(0).get(0).getReports().get(0);
        assertEquals(4, table.getVersion());
        assertEquals(90, table.getFlags());
        assertEquals(2, table.getMetrics().get(0).getOffset());
    }

    /**
     * ConfigManager asks AdStrategyManager for the strategy config (a JSON envelope, not encoded);
     * a strategy whose tables are not cached is downloaded from the url in its title and applied to
     * the saved config. The envelope's hidden keys read "", so the config's lists share one key.
     */
    @Test
    public void requestedStrategyIsDownloadedAndApplied() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MmkvProvider.init(app);
        SdkCore.init(app, new AdConfig3.Builder().build());
        // The file holds one table with abscissa 7, and the last assertion expects that value as
        // the version.
        byte[] file = AdAutoStrategyProto.AdAutoStrategy.newBuilder().setAutoStrategyId("s2")
                .addAdAutoStrategyTables(AdAutoStrategyProto.AdAutoStrategyTable.newBuilder().setAbscissa(7))
                .build().toByteArray();
        LoopbackSdk sdk = new LoopbackSdk();
        sdk.start(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Only the path "/s2.pb" returns the file. Every other request, including the
                // config request, gets the JSON envelope.
                if (request.getPath().equals("/s2.pb")) {
                    return new MockResponse().setBody(new Buffer().write(file));
                }
                try {
                    // The section's title carries the server's own URL for the file. The data
                    // object is turned into a string and wrapped in a second object, as a JSON
                    // envelope that is not encoded.
                    JSONObject data = new JSONObject().put("", new JSONArray().put(new JSONObject()
                            .put("body", "s2").put("title", sdk.server.url("/s2.pb").toString())));
                    return new MockResponse().setBody(new JSONObject().put("", data.toString()).toString());
                } catch (Exception e) {
                    // If building the JSON fails, the server answers 400 instead of throwing from
                    // its dispatcher thread.
                    return new MockResponse().setResponseCode(400);
                }
            }
        });
        // The finally block stops the server even when an assertion fails.
        try {
            ConfigManager.getInstance().requestConfig();
            // The wait needs both the body "s2" and non-null reports, so a config saved before its
            // tables arrive does not end the wait.
            LoopbackSdk.await(() -> {
                ReportData saved = AdConfigCache.getAdConfig();
                return saved != null && saved.getExtras().get(0).getBody().equals("s2")
                        && saved.getExtras().get(0).getReports() != null;
            });

            ReportData.Section applied = AdConfigCache.getAdConfig().getExtras().get(0);
            assertEquals("s2", applied.getBody());
            assertEquals(7, applied.getReports().get(0).getVersion());
        } finally {
            sdk.stop();
        }
    }

    @Test
    public void aSavedConfigKeepsEachOfItsSectionsForTheNextStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MmkvProvider.init(app);
        ReportData config = new ReportData();
        ArrayList<ReportData.Section> sections = new ArrayList<>();
        ReportData.Section section = new ReportData.Section();
        section.setBody("s3");
        sections.add(section);
        config.setExtras(sections);

        AdConfigCache.saveAdConfig(config);
        MMKV store = MmkvProvider.openMmkv(ReportCache.storeName);
        // The test polls because the section may be written after saveAdConfig returns.
        LoopbackSdk.await(() -> store.decodeString("s3") != null);

        // The stored value is the section as JSON under the key "s3", which is its body. Parsing
        // it with fastjson must give the body back.
        assertEquals("s3", JSON.parseObject(store.decodeString("s3"), ReportData.Section.class).getBody());
    }

    @Test
    public void theDefaultRuleResultCanBeDescribed() {
        // The only check is that describe returns something that is not null.
        assertNotNull(RuleResolver.RuleResult.create("type", 1.5, 0, "label").describe());
    }
}
