package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.talratra.guang.adcore.ad.data.pb.AdAutoStrategyProto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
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
        SdkCore.init(app, new AdConfig3.Builder().build());

        ReportData config = new ReportData();
        ArrayList<ReportData.Section> sections = new ArrayList<>();
        ReportData.Section pending = new ReportData.Section();
        pending.setBody("s1");
        sections.add(pending);
        config.setExtras(sections);
        AdConfigCache.saveAdConfig(config);

        AdAutoStrategyProto.AdAutoStrategy file = AdAutoStrategyProto.AdAutoStrategy.newBuilder()
                .setAutoStrategyId("s1")
                .addAdAutoStrategyTables(AdAutoStrategyProto.AdAutoStrategyTable.newBuilder()
                        .setAbscissa(4).setBidPriceHigh(90).setBidPriceLow(10)
                        .addAutoStrategyDetails(AdAutoStrategyProto.AdAutoStrategyDetail.newBuilder()
                                .setEcpmGapHigh(5).setEcpmGapLow(1).setOrdinate(2).setProbability(0.5)))
                .build();
        StrategyManager store = StrategyManager.getInstance();
        try (FileOutputStream out = new FileOutputStream(store.getCacheFile("s1"))) {
            file.writeTo(out);
        }
        store.loadStrategy("s1", "tag");

        ArrayList<ReportData.Section> wanted = new ArrayList<>();
        ReportData.Section asked = new ReportData.Section();
        asked.setBody("s1");
        wanted.add(asked);
        List<List<ReportData.Section>> result = new ArrayList<>();
        store.resolveStrategies(wanted, result::add);

        ReportData.Report table = result.get(0).get(0).getReports().get(0);
        assertEquals(4, table.getVersion());
        assertEquals(90, table.getFlags());
        assertEquals(2, table.getMetrics().get(0).getOffset());
    }
}
