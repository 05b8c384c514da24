/*
 * Runs each ad type through AdNetworkStage with AdLoaderFactory7 and GdtSdkInitializer: the
 * factory's loader class is checked for the type code, loading begins through startBidding, the
 * main looper is drained so 'loaded' is recorded, and the stage shows the ad. Each test then
 * compares stage.seen() with the callbacks its type raises, and view-based types also check that
 * the container gained one child. The native test draws the shown ad into a template before its
 * exposure and click appear.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.talratra.guang.adcore.ad.loader.AdLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * The GDT loaders, made by the factory G registers for each ad type, load through the GDT stand-in
 * and, shown in an Activity, pass their callbacks on to the app's listener. G registers
 * GdtSdkInitializer and AdLoaderFactory7; the network's name is a hidden string, so
 * AdPlatformManager keeps no entry here and the factory and plugin are made from their classes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GdtAdsTest {

    private AdNetworkStage stage;
    private AdRequestParams params;

    @Before
    public void setUp() throws Exception {
        stage = new AdNetworkStage();
        params = stage.params;
    }

    private AdLoader loadAndShow(int adType, Class<?> expected) throws Exception {
        AdLoader loader = stage.create(new AdLoaderFactory7(), new GdtSdkInitializer(), adType, "9001", "pos-1");
        assertEquals(expected, loader.getClass());
        // not a server bid: the loader drops the bid token and loads
        loader.startBidding();
        // The load callback is posted to the main thread, so the idle is needed before events
        // holds 'loaded'.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("loaded"), stage.events);
        stage.show(loader);
        return loader;
    }

    @Test
    public void splashLoadsAndShowsInTheContainer() throws Exception {
        // Type 8 gives SplashAdProvider, which puts its view in the container and reports
        // 'exposed' rather than 'showed'.
        loadAndShow(8, SplashAdProvider.class);
        assertEquals(1, params.getContainer().getChildCount());
        assertEquals(Arrays.asList("loaded", "exposed", "clicked", "closed"), stage.seen());
    }

    @Test
    public void rewardVideoGrantsTheRewardOnCompletion() throws Exception {
        // Type 6: completion ('video') comes before the reward, and both before close.
        loadAndShow(6, RewardVideoAdWrapper2.class);
        assertEquals(Arrays.asList("loaded", "showed", "clicked", "video", "reward", "closed"), stage.seen());
    }

    @Test
    public void halfScreenInterstitialShows() throws Exception {
        // Type 9, the half-screen interstitial, reports like the splash, with no video event.
        loadAndShow(9, TencentInterstitialAdapter.class);
        assertEquals(Arrays.asList("loaded", "exposed", "clicked", "closed"), stage.seen());
    }

    @Test
    public void fullScreenInterstitialShows() throws Exception {
        // Type 11 differs from type 9 by a video event between click and close, and by 'showed' in
        // place of 'exposed'.
        loadAndShow(11, GdtInterstitialAd.class);
        assertEquals(Arrays.asList("loaded", "showed", "clicked", "video", "closed"), stage.seen());
    }

    @Test
    public void bannerIsAddedToTheContainerAndShows() throws Exception {
        // Type 10, the banner: one child view in the container and no close event.
        loadAndShow(10, QqBannerAdapter.class);
        assertEquals(1, params.getContainer().getChildCount());
        assertEquals(Arrays.asList("loaded", "showed", "clicked"), stage.seen());
    }

    /** the app draws a shown native ad into its template view, which it puts on screen */
    @Test
    public void nativeAdDrawnInATemplateIsExposedAndClicked() throws Exception {
        AdLoader loader = loadAndShow(3, NativeAdUnifiedHolder.class);
        AdListener3 template = new NativeInteractionAdView(stage.activity, params.getContainer());
        // The template's container is attached before createAdView, and the idle runs the posted
        // exposure and click callbacks.
        params.getContainer().addView(template.getBannerContainer2());
        loader.createAdView(template);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("loaded", "exposed", "clicked"), stage.seen());
    }
}
