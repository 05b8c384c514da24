/*
 * Starts the SDK with an empty config, so no ShuZiLM key is set. It checks that OaidManager's
 * callback finds in SdkCore's params the same OAID the MIIT helper gives when asked directly.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import com.bun.miitmdid.core.MdidSdkHelper;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** OAID without a ShuZiLM key: OaidManager asks the MIIT OAID SDK through MiitHelper and hands its id on. */
@RunWith(RobolectricTestRunner.class)
public class OaidMiitTest {

    @Test
    public void getOaidWithoutAShuZiLmKeyGivesTheMiitOaid() {
        Application app = TaSdk.start(AdConfig3.newBuilder().build());
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        OaidManager.startTime = -1;
        AtomicReference<String> given = new AtomicReference<>();

        // No looper idling or polling follows, so the id must already be set when this call
        // returns.
        new OaidManager(app).getOaid(app, () -> given.set(SdkCore.getParamsBuilder().getOaid()));

        AtomicReference<String> miit = new AtomicReference<>();
        MdidSdkHelper.InitSdk(app, false, (supported, supplier) -> miit.set(supplier.getOAID()));
        // The MIIT id must be 32 lowercase hex digits.
        assertTrue(miit.get(), miit.get().matches("[0-9a-f]{32}"));
        assertEquals(miit.get(), given.get());
    }
}
