package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The limits that decide on counts they are given. The hidden names read "" in this build, so the
 * limited ad type and the block list's store are "".
 */
@RunWith(RobolectricTestRunner.class)
public class AdLimitsTest {

    @Test
    public void reportFrequencyLimiterRefusesOnceTheWindowHoldsMaxCount() {
        ReportFrequencyLimiter limiter = new ReportFrequencyLimiter();
        limiter.configure(60, 2);
        limiter.logEvent("unit1", "src", "");
        assertEquals(0, limiter.reportStatus("unit2", "", "src", false, true));
        limiter.logEvent("unit2", "src", "");
        assertEquals(6, limiter.reportStatus("unit3", "", "src", false, true));
        assertEquals(0, limiter.reportStatus("unit3", "", "src", true, true));
    }

    @Test
    public void platformBlockFilterBlocksThePlatformsSwitchedOff() {
        MmkvProvider.init(RuntimeEnvironment.getApplication());
        MmkvProvider.openMmkv("").encode("CSJ", false);
        PositionConfigBean.PositionConfigItem blocked = new PositionConfigBean.PositionConfigItem();
        blocked.setAdPlatform("csj");
        PositionConfigBean.PositionConfigItem allowed = new PositionConfigBean.PositionConfigItem();
        allowed.setAdPlatform("gdt");
        BlockFilter filter = new PlatformBlockFilter();
        assertTrue(filter.shouldBlock(blocked));
        assertFalse(filter.shouldBlock(allowed));
    }
}
