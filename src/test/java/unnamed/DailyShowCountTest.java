/*
 * Two Robolectric tests check that AdStatsCache counts a show. In the first, a ready loader with a
 * show limit adds one to the daily count under its item's record key. In the second, an impression
 * of a loader built with no item adds one to the total for its ad type. Each test sets up MMKV and
 * the source config first, reads the count, then compares it with that value plus one.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Per-day show counts: a show under an item's daily cap is counted where AdLoadManager reads it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DailyShowCountTest {

    @Test
    public void aCappedShowCountsTowardTheItemsDailyCount() {
        Application app = RuntimeEnvironment.getApplication();
        MmkvProvider.init(app);
        AdSourceConfigManager.init();
        PositionConfigBean.PositionConfigItem item = new PositionConfigBean.PositionConfigItem();
        item.setAdPlatform("csj");
        item.setAdId("unit-7");
        // An empty anonymous subclass is enough to get a loader for the test.
        AdLoader loader = new AdLoader(app, null, item, null, null, "pos-7") {
        };
        // The loader is marked ready without any load, so show can be called directly.
        loader.isReady = true;
        // AdLoadManager marks a loader whose eCPM reaches the item's limit
        loader.setShowLimit(true);
        // The count is read first and the assertion compares with before + 1, so a count already
        // stored for the day does not break the test.
        int before = AdStatsCache.getInstance().getDailyCount(item.getRecordShowCountKey());

        loader.show(null, 0);

        assertEquals(before + 1, AdStatsCache.getInstance().getDailyCount(item.getRecordShowCountKey()));
    }

    @Test
    public void aShowOfALoaderWithoutAPluginCountsForItsType() {
        Application app = RuntimeEnvironment.getApplication();
        MmkvProvider.init(app);
        AdSourceConfigManager.init();
        // This loader gets no item, which is the no-plugin case the test name describes.
        AdLoader loader = new AdLoader(app, null, null, null, null, "pos-8") {
        };
        int before = AdStatsCache.getInstance().getAdTypeTotalCount(loader.getAdType());

        AdStatsCache.getInstance().recordImpression(loader);

        assertEquals(before + 1, AdStatsCache.getInstance().getAdTypeTotalCount(loader.getAdType()));
    }
}
