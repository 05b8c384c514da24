/*
 * Caches one strategy section through StrategyManager, then reads the raw MMKV entry back under
 * the string given to setBody and parses it with fastjson. The test only checks the level after
 * that JSON round trip. The read polls until the entry appears, because the write may land after
 * cacheItem returns.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The strategy config cache (ReportCache) keeps each section in MMKV under its own key, the
 * section's id. (The key list and the save time are hidden keys that read "" and share one key,
 * so reading the whole config back from MMKV can't be shown here.)
 */
@RunWith(RobolectricTestRunner.class)
public class StrategySectionStoreTest {

    @Test
    public void aCachedSectionIsKeptUnderItsOwnId() throws Exception {
        // MmkvProvider.init comes first because both the cache write and the reads below open
        // their store through MmkvProvider.
        MmkvProvider.init(RuntimeEnvironment.getApplication());
        ReportData.Section section = new ReportData.Section();
        section.setBody("table-7");
        section.setLevel(3);
        section.setReports(new java.util.ArrayList<>());

        StrategyManager.getInstance().cacheItem(section);

        // If the entry never appears, the decode below gives null and the parse line fails the
        // test.
        LoopbackSdk.await(() -> MmkvProvider.openMmkv(ReportCache.storeName).decodeString("table-7") != null);
        String saved = MmkvProvider.openMmkv(ReportCache.storeName).decodeString("table-7");
        // Only the level is compared: the 3 set above must come back as 3 after serialising and
        // parsing.
        assertEquals(3, JSON.parseObject(saved, ReportData.Section.class).getLevel());
    }
}
