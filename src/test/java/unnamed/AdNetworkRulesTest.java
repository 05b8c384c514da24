/*
 * Pins rules of the network loaders with an AdNetworkStage per test. A CSJ bidding loader with no
 * won bid fails once and finishes. A CSJ banner answered with an empty list fails. A GDT native ad
 * exposed with no container and no click views adds no event. The banner's own load listener is
 * found by reflection and fed the empty answer directly.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.talratra.guang.adcore.ad.loader.AdLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/**
 * Rules of the ad network loaders that mended slips rest on: a load always ends, an
 * empty answer is a failure, a native ad exposed with no container binds nothing. The GDT splash
 * and native placements (SplashAdProvider, NativeAdUnifiedHolder) are held by GdtAdsTest, whose
 * loads fail if the app id or the bid token goes back in the placement's place.
 */
@RunWith(RobolectricTestRunner.class)
public class AdNetworkRulesTest {

    private AdNetworkStage stage;

    @Before
    public void setUp() {
        // A fresh stage per test keeps events from carrying over between tests.
        stage = new AdNetworkStage();
    }

    @Test
    public void csjBiddingShellWithoutAWonBidFailsOnceInsteadOfLoadingAgain() {
        AdLoader loader = stage.create(new AdLoaderCreator(), new MediationAdInitializer(), 17, "9001", "pos-1");
        // Ad type 17 from the CSJ factory gives the bidding loader.
        assertSame(TTBiddingLoader.class, loader.getClass());

        // No prepareBid has been called, so there is no won bid to load.
        loader.startLoad();
        shadowOf(Looper.getMainLooper()).idle();

        // One "failed" event and nothing more: the load does not start again.
        assertEquals(Arrays.asList("failed"), stage.events);
        // The loader reports its load finished, so nothing is left waiting on it.
        assertTrue(loader.isLoadFinished());
    }

    @Test
    public void csjBannerAnsweredWithNoAdsFails() throws Exception {
        AdLoader loader = stage.create(new AdLoaderCreator(), new MediationAdInitializer(), 21, "9001", "pos-1");
        // Ad type 21 from the CSJ factory gives the native express banner.
        assertSame(NativeExpressBannerAd.class, loader.getClass());
        // the stand-in always finds an ad: hand the banner's own load listener an empty answer
        TTAdNative.NativeExpressAdListener answer = loadListenerOf(loader);

        // An empty list of ads counts as a failure, not a load.
        answer.onNativeExpressAdLoad(Collections.emptyList());

        assertEquals(Arrays.asList("failed"), stage.events);
        assertTrue(loader.isLoadFinished());
    }

    @Test
    public void gdtNativeAdExposedWithoutContainerOrClickViewsBindsNothing() {
        AdLoader loader = stage.create(new AdLoaderFactory7(), new GdtSdkInitializer(), 3, "9001", "pos-1");
        // Type 3 from the GDT factory loads a native ad; idling the looper delivers "loaded".
        loader.startBidding();
        shadowOf(Looper.getMainLooper()).idle();

        // Exposes with a null container and an empty list of click views.
        loader.baseAd.startExposure(null, Collections.emptyList());
        shadowOf(Looper.getMainLooper()).idle();

        // Only "loaded": the exposure added no "showed" or "exposed" event.
        assertEquals(Arrays.asList("loaded"), stage.events);
    }

    /** the NativeExpressAdListener NativeExpressBannerAd.loadAd makes, bound to the loader */
    private static TTAdNative.NativeExpressAdListener loadListenerOf(AdLoader loader) throws Exception {
        // Tries anonymous classes $1, $2 and so on until one is a NativeExpressAdListener declared
        // inside loadAd. If none matches, Class.forName eventually throws ClassNotFoundException
        // instead of looping forever. The first declared constructor is called with the loader as
        // its only argument, the enclosing instance.
        for (int i = 1; ; i++) {
            Class<?> inner = Class.forName(NativeExpressBannerAd.class.getName() + "$" + i);
            if (TTAdNative.NativeExpressAdListener.class.isAssignableFrom(inner)
                    && "loadAd".equals(inner.getEnclosingMethod().getName())) {
                java.lang.reflect.Constructor<?> make = inner.getDeclaredConstructors()[0];
                make.setAccessible(true);
                return (TTAdNative.NativeExpressAdListener) make.newInstance(loader);
            }
        }
    }
}
