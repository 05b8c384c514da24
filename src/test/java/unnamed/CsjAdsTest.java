/*
 * Drives each ad type through one shared harness: AdNetworkStage builds a loader from
 * AdLoaderCreator and MediationAdInitializer, the test checks which loader class the factory
 * picked for the type code, loads it, drains the main looper and shows it. stage.events holds the
 * listener calls made up to load, and stage.seen() gives the whole sequence after show, which each
 * test compares with the callbacks its ad type raises. Native ads also need a template view drawn
 * after show before their exposure and click are reported.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;

import com.talratra.guang.adcore.ad.loader.AdLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * The CSJ loaders, made by the factory C registers for each ad type, load through the CSJ stand-in
 * and, shown in an Activity, pass their callbacks on to the app's listener. C registers
 * MediationAdInitializer and AdLoaderCreator; the network's name is a hidden string, so
 * AdPlatformManager keeps no entry here and the factory and plugin are made from their classes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CsjAdsTest {

    private AdNetworkStage stage;
    private AdRequestParams params;

    @Before
    public void setUp() throws Exception {
        stage = new AdNetworkStage();
        params = stage.params;
    }

    /**
     * Shared path for every test: create for the type code, assert the loader class, load, then
     * show. The looper idle is needed because the load callback is posted to the main thread;
     * without it events would still be empty and the 'loaded' check would fail. The loader is
     * returned so the native test can draw it afterwards.
     */
    private AdLoader loadAndShow(int adType, Class<?> expected) throws Exception {
        AdLoader loader = stage.create(new AdLoaderCreator(), new MediationAdInitializer(), adType, "9001", "pos-1");
        assertEquals(expected, loader.getClass());
        loader.startLoad();
        shadowOf(Looper.getMainLooper()).idle();
        // Only 'loaded' may appear before show; any show-time event here would mean callbacks
        // fired early.
        assertEquals(Arrays.asList("loaded"), stage.events);
        stage.show(loader);
        return loader;
    }

    @Test
    public void splashLoadsAndShowsInTheContainer() throws Exception {
        // Type code 8 gives CsjSplashAdapter; after show it reports show, click and close in that
        // order.
        loadAndShow(8, CsjSplashAdapter.class);
        assertEquals(Arrays.asList("loaded", "showed", "clicked", "closed"), stage.seen());
    }

    @Test
    public void rewardVideoGrantsTheRewardOnCompletion() throws Exception {
        // Type 6, the reward video: 'reward' must come after 'video' (completion) and before
        // 'closed'.
        loadAndShow(6, RewardVideoAdWrapper3.class);
        assertEquals(Arrays.asList("loaded", "showed", "clicked", "video", "reward", "closed"), stage.seen());
    }

    @Test
    public void interstitialShowsFullScreen() throws Exception {
        loadAndShow(1, AdInteractionAd.class);
        assertEquals(Arrays.asList("loaded", "showed", "clicked", "video", "closed"), stage.seen());
    }

    @Test
    public void fullScreenVideoShows() throws Exception {
        loadAndShow(5, FullScreenVideoAdWrapper.class);
        assertEquals(Arrays.asList("loaded", "showed", "clicked", "video", "closed"), stage.seen());
    }

    @Test
    public void bannerIsAddedToTheContainerAndShows() throws Exception {
        loadAndShow(21, NativeExpressBannerAd.class);
        // The banner's view is attached to the container at show, so exactly one child is
        // expected.
        assertEquals(1, ((FrameLayout) params.getContainer()).getChildCount());
        assertEquals(Arrays.asList("loaded", "showed", "clicked"), stage.seen());
    }

    /** the app draws a shown native ad into its template view, which it puts on screen */
    private void drawInto(AdLoader loader, AdListener3 template) {
        // The template's container goes on screen first; createAdView then fills it, and the idle
        // lets the posted exposure and click callbacks run.
        params.getContainer().addView(template.getBannerContainer2());
        loader.createAdView(template);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void nativeFeedAdDrawnInATemplateIsExposedAndClicked() throws Exception {
        AdLoader loader = loadAndShow(4, FeedAdLoader2.class);
        // A feed ad reports 'exposed' rather than 'showed', and does so once drawn into the
        // template.
        drawInto(loader, new NativeInteractionAdView(stage.activity, params.getContainer()));
        assertEquals(Arrays.asList("loaded", "exposed", "clicked"), stage.seen());
    }

    @Test
    public void expressDrawAdIsAddedToTheContainerAndShows() throws Exception {
        // Type 23 adds its own view to the container at show, without a template, hence one child
        // and 'showed'.
        loadAndShow(23, NativeExpressAdLoader.class);
        assertEquals(1, params.getContainer().getChildCount());
        assertEquals(Arrays.asList("loaded", "showed", "clicked"), stage.seen());
    }
}
