/*
 * Starts the SDK with a key set through setDeeplinkBuilder, gives the device an ANDROID_ID, and
 * asks OaidManager for the OAID. The callback reads the OAID from SdkCore's params, and that value
 * must equal the open id the ShuZiLM Main reports when asked directly.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import cn.shuzilm.core.Main;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** OAID: OaidManager asks the device-id service (ShuZiLM, with the app's key) and hands the id on. */
@RunWith(RobolectricTestRunner.class)
public class OaidManagerTest {

    @Test
    public void getOaidGivesTheShuZiLmOpenIdAndRunsItsCallback() throws Exception {
        Application app = TaSdk.start(AdConfig3.newBuilder().setDeeplinkBuilder("szlm-key").build());
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        OaidManager.startTime = -1;
        AtomicReference<String> given = new AtomicReference<>();
        new OaidManager(app).getOaid(app, () -> given.set(SdkCore.getParamsBuilder().getOaid()));
        // the loader asks the service 200 ms after its start, on its background thread
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Then polls until the callback has stored a value.
        TaSdk.await(() -> given.get() != null);

        AtomicReference<String> openId = new AtomicReference<>();
        Main.getOpenAnmsID(app, openId::set);
        // The open id must start with groups of 8 and 4 lowercase hex digits before it is
        // compared.
        assertTrue(openId.get(), openId.get().matches("[0-9a-f]{8}-[0-9a-f]{4}-.*"));
        assertEquals(openId.get(), given.get());
    }
}
