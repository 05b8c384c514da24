/*
 * Checks two AppPreferences behaviours on the Robolectric application. A bool set through the
 * singleton reads back, and a stored formatted day counts as expired once it is old enough.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest {

    @Before
    public void setUp() {
        AppContextHolder2.init(RuntimeEnvironment.getApplication(), null);
    }

    @Test
    public void boolCacheReadsBackWhatWasSet() {
        AppPreferences.getInstance().setBoolCache(true);
        assertTrue(AppPreferences.getInstance().getBoolCache());
    }

    @Test
    public void storedDayExpiresAfter55Days() {
        AppPreferences prefs = AppPreferences.getInstance();
        prefs.setPrefString(DateFormatUtil.formatDate(new Date()));
        assertFalse(prefs.isDateExpired());
        // Sixty days back is past the 55-day limit named in the test, so the same setter now
        // leaves a string that reads as expired.
        prefs.setPrefString(DateFormatUtil.formatDate(new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(60))));
        assertTrue(prefs.isDateExpired());
    }
}
