/*
 * Starts the SDK with a default AdConfig3, then checks that SdkCore reports itself initialised,
 * that AdModuleRegistry resolves LocatorContract to a CityLocator, and that the locator was handed
 * the Application during the start.
 */
package unnamed;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SdkCoreTest {

    @Test
    public void startRegistersAndInitialisesTheModules() {
        Application app = RuntimeEnvironment.getApplication();
        SdkCore.init(app, AdConfig3.newBuilder().build());

        assertTrue(SdkCore.isSdkInitialized());
        LocatorContract locator = AdModuleRegistry.getModule(LocatorContract.class);
        assertTrue(locator instanceof CityLocator);
        assertNotNull(((CityLocator) locator).getApplication());
    }
}
