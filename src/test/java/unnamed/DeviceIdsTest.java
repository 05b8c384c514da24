/*
 * Checks DeviceIdHelper's init callback in both cases: with a key set through setDeeplinkBuilder
 * it reports success with a 32-digit lower-case hex id that SdkCore's params builder also holds,
 * and with no key it reports failure with a null id. Each test starts from a fresh helper because
 * the singleton instance is cleared before it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Device ids: DeviceIdHelper (ShuZiLM query id). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DeviceIdsTest {

    @Before
    public void setUp() {
        // A fixed ANDROID_ID gives the helper the same device value in every run.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // Clearing the cached singleton makes getInstance build a new helper, so neither test sees
        // state left by the other.
        ReflectionHelpers.setStaticField(DeviceIdHelper.class, "instance", null);
    }

    @Test
    public void deviceIdHelperGivesTheQueryIdToTheInitCallback() {
        AtomicReference<String> id = new AtomicReference<>();
        AtomicBoolean valid = new AtomicBoolean();
        AdConfig3 config = AdConfig3.newBuilder().setDeeplinkBuilder("szlm-key")
                .setInitCallback((ok, userId) -> { valid.set(ok); id.set(userId); }).build();
        // TaSdk.start returns the application the helper is then initialised with; both calls get
        // the same config.
        Application app = TaSdk.start(config);
        DeviceIdHelper.getInstance().init(app, config);

        assertTrue(valid.get());
        // The pattern requires exactly 32 lower-case hex digits; the id itself is the failure
        // message.
        assertTrue(id.get(), id.get().matches("[0-9a-f]{32}"));
        // The id given to the callback must also be stored as the user id on SdkCore's params
        // builder.
        assertEquals(id.get(), SdkCore.getParamsBuilder().getUserId());
    }

    @Test
    public void deviceIdHelperWithoutAKeyReportsAFailedStart() {
        // Starting values opposite to the expected ones, "unset" and true, prove the callback ran
        // and overwrote both.
        AtomicReference<String> id = new AtomicReference<>("unset");
        AtomicBoolean valid = new AtomicBoolean(true);
        AdConfig3 config = AdConfig3.newBuilder()
                .setInitCallback((ok, userId) -> { valid.set(ok); id.set(userId); }).build();
        DeviceIdHelper.getInstance().init(TaSdk.start(config), config);

        assertFalse(valid.get());
        assertNull(id.get());
    }
}
