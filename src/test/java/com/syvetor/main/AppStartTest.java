/*
 * Follows the app's start in order. The androidx startup provider runs the four ad sources'
 * initializers, and the Application has already brought SdkCore up in a restricted mode. Only once
 * privacy consent is recorded does starting MainActivity lift the restriction, set the enabled
 * flag and start the privacy module. The checks read process singletons (AppInitializer, SdkCore,
 * ComponentManager), so consent has to be set before MainActivity is built.
 */
package com.syvetor.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syvetor.basis.componentprovider.ComponentManager;
import com.talratra.guang.adsource.baidusource.B;
import com.talratra.guang.adsource.csjsource.C;
import com.talratra.guang.adsource.gdtsource.G;
import com.talratra.guang.adsource.kuaishousource.k;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;

import unnamed.AdPlatformManager;
import unnamed.AppPreferences;
import unnamed.SdkCore;

/** The app's start from its manifest: the Application, the startup provider, then MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void applicationStartsSdkRestrictedThenMainActivityFinishesStartAfterConsent() {
        // the four networks' initializers run from the manifest's startup provider (Robolectric,
        // the host here, installs no provider by itself)
        Robolectric.setupContentProvider(InitializationProvider.class, "com.dalbevik.gybz.androidx-startup");
        AppInitializer startup = AppInitializer.getInstance(RuntimeEnvironment.getApplication());
        for (Class<?> source : new Class<?>[]{B.class, C.class, G.class, k.class}) {
            // A raw cast because isEagerlyInitialized takes an Initializer class while the four
            // sources are held as Class<?>; the simple name labels whichever one fails.
            assertTrue(source.getSimpleName(), startup.isEagerlyInitialized((Class) source));
        }
        // AppInitializer's two steps, run by the Application: the SDK is up, restricted before consent
        assertTrue(SdkCore.isSdkInitialized());
        assertFalse(SdkCore.isFeatureEnabled());
        // The AdPlatformManager singleton is created after the SDK is up and before consent is
        // given.
        AdPlatformManager.getInstance();

        // Consent is recorded before MainActivity is built; the assertions below expect the start
        // to complete only after this.
        ComponentManager.getInstance().getAppProvider().setPrivacyAgreed(true);
        Robolectric.buildActivity(MainActivity.class).setup();

        // startOnce ran: flag set, SDK unrestricted, the privacy module started
        assertTrue(AppPreferences.getInstance().isEnabledFlag());
        assertTrue(SdkCore.isFeatureEnabled());
        assertTrue(ComponentManager.getInstance().getPrivacyModule().isInitialized());
    }
}
