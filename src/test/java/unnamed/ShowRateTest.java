/*
 * Samples ConfigManager.shouldShow 3000 times at a show rate of 99 and expects at least one
 * refusal.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * ConfigManager.shouldShow lets a position outside the white list show with the config's show rate,
 * in percent: a rate of 99 refuses about one time in a hundred.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowRateTest {

    @Test
    public void aShowRateOf99RefusesSometimes() {
        ConfigManager config = ConfigManager.getInstance();
        // no refresh due: the shown share is the rate alone
        ReflectionHelpers.setField(config, "lastFetchTime", -1L);
        ReflectionHelpers.setField(config, "lastSyncTime", -1L);
        config.whiteList = null;
        config.showRate = 99;

        int refused = 0;
        // Each call is refused with a chance of 1 in 100, so 3000 calls give about 30 refusals;
        // the odds that none are refused are 0.99^3000, roughly 8 in 10^14.
        for (int i = 0; i < 3000; i++) {
            if (!config.shouldShow("pos")) {
                refused++;
            }
        }
        // The rate on the shared singleton is restored before the assertion, so a failure still
        // leaves it at 100 for other tests.
        config.showRate = 100;

        assertTrue(refused > 0);
    }
}
