/*
 * Checks three limits on the counts and switches they are handed. ReportFrequencyLimiter counts
 * logged events in a window; PlatformBlockFilter reads a per-platform switch from an MMKV store;
 * FrequencyLimitCache applies per-placement day rules to the user's group. The last test saves
 * rules, polls until the background save has landed, and only then writes the user's record, so
 * the save cannot overwrite it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The limits that decide on counts they are given. The hidden names read "" in this build, so the
 * limited ad type and the block list's store are "".
 */
@RunWith(RobolectricTestRunner.class)
public class AdLimitsTest {

    @Test
    public void reportFrequencyLimiterRefusesOnceTheWindowHoldsMaxCount() {
        ReportFrequencyLimiter limiter = new ReportFrequencyLimiter();
        // A window of 60 that holds at most 2 logged events.
        limiter.configure(60, 2);
        limiter.logEvent("unit1", "src", "");
        // With one event logged the window is under its max of 2, so the status is 0.
        assertEquals(0, limiter.reportStatus("unit2", "", "src", false, true));
        limiter.logEvent("unit2", "src", "");
        // The second event fills the window, and the next unit gets status 6 instead of 0.
        assertEquals(6, limiter.reportStatus("unit3", "", "src", false, true));
        // The same call with its fourth argument true gets 0 even though the window is full.
        assertEquals(0, limiter.reportStatus("unit3", "", "src", true, true));
    }

    @Test
    public void platformBlockFilterBlocksThePlatformsSwitchedOff() {
        MmkvProvider.init(RuntimeEnvironment.getApplication());
        // Platform CSJ is switched off. An item whose platform is "csj" is still blocked, so the
        // match ignores case; "gdt" has no switch stored and passes.
        MmkvProvider.openMmkv("").encode("CSJ", false);
        PositionConfigBean.PositionConfigItem blocked = new PositionConfigBean.PositionConfigItem();
        blocked.setAdPlatform("csj");
        PositionConfigBean.PositionConfigItem allowed = new PositionConfigBean.PositionConfigItem();
        allowed.setAdPlatform("gdt");
        BlockFilter filter = new PlatformBlockFilter();
        assertTrue(filter.shouldBlock(blocked));
        assertFalse(filter.shouldBlock(allowed));
    }

    @Test
    public void frequencyLimitCacheSuppressesUsersNewerThanTheRulesDays() throws Exception {
        MmkvProvider.init(RuntimeEnvironment.getApplication());
        AppPreferences.getInstance().enableFlag();
        // rules apply to the user's OAID group; the hidden separators read "", so "39" is 3 days, 9 times
        String group = String.valueOf(ConfigMatcher.currentCheckDigit());
        String rules = "[{\"adPlacement\":\"new\",\"userGroup\":\"" + group + "\",\"dayAndTimes\":\"39\"},"
                + "{\"adPlacement\":\"old\",\"userGroup\":\"" + group + "\",\"dayAndTimes\":\"19\"}]";
        FrequencyLimitCache limits = FrequencyLimitCache.getInstance();
        limits.updateRules(rules);
        // the rules are saved in the background under the hidden key ("") that the user's record and
        // the show count are read from too: once saved, the user's record (registered 2 days ago) goes
        // there, and the show count reads 0
        MMKV store = MmkvProvider.openMmkv("");
        // Polls up to 500 times, 10 ms apart (about 5 s), until the stored string equals the
        // rules.
        for (int i = 0; i < 500 && !rules.equals(store.decodeString("")); i++) {
            Thread.sleep(10);
        }
        // The registration time is now minus 2 × 86,400,000 ms, that is 2 days ago.
        store.encode("", "{\"registerTime\":" + (System.currentTimeMillis() - 2 * 86_400_000L) + "}");
        try {
            // With a show count of 0 and a user registered 2 days ago, the 3-day rule lets "new"
            // show. The 1-day rule refuses "old", and "other", which no rule names, is refused
            // too.
            assertTrue(limits.shouldShow("new"));
            assertFalse(limits.shouldShow("old"));
            assertFalse(limits.shouldShow("other"));
        } finally {
            // the account manager keeps the record it read: leave none for other tests
            ReflectionHelpers.setField(UserAccountManager.getInstance(), "userInfo", null);
        }
    }
}
