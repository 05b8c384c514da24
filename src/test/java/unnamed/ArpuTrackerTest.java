/*
 * Gives ArpuTracker an AdLoader with eCPM 100 and checks two values. Both the tracker's last eCPM
 * and the string handed to the callback must be the three-decimal value 10.000.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.talratra.guang.adcore.ad.loader.AdLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ArpuTrackerTest {

    @Test
    public void shownAdEcpmIsAddedToTheRunningTotal() {
        Application app = RuntimeEnvironment.getApplication();
        MmkvProvider.init(app);
        AdSourceConfigManager.init();
        // The empty body makes a concrete AdLoader whose eCPM can be set directly.
        AdLoader loader = new AdLoader(app, null, null, null, null, "pos-1") {
        };
        loader.setEcpm(100);
        // A one-slot array lets the lambda store the reported value.
        String[] reported = new String[1];

        ArpuTracker.getInstance().onAdShown(loader, value -> reported[0] = value);

        // 100 eCPM -> 100 * 100 / 1000 = 10, three decimals, rounded up
        assertEquals(new BigDecimal("10.000"), ArpuTracker.getInstance().getLastEcpm());
        assertEquals("10.000", reported[0]);
    }
}
