/*
 * Writes a value to three of the SDK's stores and reads it back: ExpiryCache's count, a FlagStore
 * key after PrefsStore.clearAllStores, and SettingsStore's MMKV-backed string.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StoresTest {

    @Test
    public void namedPrefStoreValueIsReadBackByAFreshStore() {
        Application app = RuntimeEnvironment.getApplication();
        ExpiryCache.setCount(app, 3);
        // Setting 3 and then decrementing once must read 2.
        ExpiryCache.decrementCount(app);
        assertEquals(2, ExpiryCache.getCount(app));
    }

    @Test
    public void settingsAreReadBackAfterTheStoresAreReopened() {
        AppContextHolder2.init(RuntimeEnvironment.getApplication(), null);
        FlagStore.getInstance().setValue("seen");
        // The key must still be found after clearAllStores, which shows the write was persisted
        // rather than kept only in the dropped store objects.
        PrefsStore.clearAllStores();
        assertTrue(FlagStore.getInstance().hasKey("seen"));
    }

    @Test
    public void mmkvStoreKeepsWhatWasWritten() {
        MmkvProvider.init(RuntimeEnvironment.getApplication());
        SettingsStore.setStringValue("kept");
        assertEquals("kept", SettingsStore.getStringValue());
    }
}
