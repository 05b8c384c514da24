/*
 * Builds the device JSON for the running application and checks its one field against a signature
 * recomputed from StringConstants8.keyCookieName, the id from getOaidForContext and a millisecond
 * time. Because that time is read inside getDeviceInfo, the test brackets the call with two clock
 * reads and tries every millisecond between them.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * The device JSON every API request carries, built as the started app builds it. Its field names are hidden
 * and read "" in this build, so each field replaces the one before and the JSON keeps the last: the signature
 * over the app constant, the device id and the time of the call. The digest's name is hidden too, so Md5Util
 * answers the signed text itself (lower-cased) in this build.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoCollectorTest {

    @Test
    public void deviceJsonIsSignedOverTheAppConstantTheDeviceIdAndTheTime() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the window service's name is hidden and reads "": the device's window manager answers it
        ShadowContextImpl context = Shadow.extract(app.getBaseContext());
        // The window service is registered under the name getDeviceInfo asks for, so its screen
        // lookups reach the device's window manager.
        context.setSystemService("", app.getSystemService(Context.WINDOW_SERVICE));
        // before and after bracket the call, so the time stamped inside it lies between them,
        // inclusive.
        long before = System.currentTimeMillis();
        JSONObject info = DeviceInfoCollector.getDeviceInfo(app, false, true);
        long after = System.currentTimeMillis();

        assertEquals(1, info.length());
        String signature = info.getString("");
        String signed = StringConstants8.keyCookieName + DeviceInfoCollector.getOaidForContext(app);
        boolean matches = false;
        // Tries each millisecond in that range and stops at the first match; a call taking 3 ms
        // gives at most four candidates, before through before + 3.
        for (long t = before; t <= after && !matches; t++) {
            matches = (signed + t).toLowerCase().equals(signature);
        }
        assertTrue(signature, matches);
    }
}
