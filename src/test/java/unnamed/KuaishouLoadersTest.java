/*
 * Checks each Kuaishou ad type end to end. setUp creates the plugin entry k, reads its
 * RemoteAdInfo through AdNetworkStage, and runs the entry's SDK initializer with a placement. Each
 * test then loads a type by number through the stage, checks which loader class the factory
 * picked, and shows the loader to get the ordered list of listener events. The stage, shared by
 * every step, holds the activity, the request params with their container, and the event log. The
 * native test also renders into a SplashStyleAdView itself.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.talratra.guang.adcore.ad.loader.AdLoader;
import com.talratra.guang.adsource.kuaishousource.k;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/**
 * The Kuaishou loaders, made by the factory that k's entry names (the network's name is a hidden
 * string, so AdPlatformManager keeps no entry: the entry is read from k itself), load through the
 * Kuaishou stand-in once the plugin has initialised the SDK and, shown in an Activity, pass their
 * events on to the listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KuaishouLoadersTest {

    private AdNetworkStage stage;
    private RemoteAdInfo info;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        stage = new AdNetworkStage();
        // Set before any load; the video tests below expect a "started" event in their lists.
        stage.hearsVideoStart = true;
        // The entry is created before its info is read from it; the info's initializer class is
        // then instantiated and initialised with the placement "ks-app".
        k initializer = new k();
        initializer.create(app);
        info = AdNetworkStage.entryOf(initializer);
        info.sdkInitializerClass.newInstance().onInit(app, AdConfig3.newBuilder().setPlacement("ks-app").build());
    }

    /**
     * Type numbers map to loader classes as the tests show: 9 splash, 1 reward video, 2
     * full-screen, 10 interstitial, 4 feed template, 7 draw, 3 native. The position name is fixed.
     */
    private AdLoader load(int adType, String codeId) throws Exception {
        return stage.load(info, adType, codeId, "pos-ks");
    }

    /**
     * Returns the events the listener received while the stage showed the loader, in the order
     * they came.
     */
    private List<String> showIn(AdLoader loader) {
        return stage.show(loader);
    }

    @Test
    public void splashShowsInTheRequestsContainer() throws Exception {
        AdLoader loader = load(9, "9001");
        assertEquals(SplashAdAdapter.class, loader.getClass());
        assertEquals(Arrays.asList("loaded", "showed", "clicked", "closed"), showIn(loader));
    }

    @Test
    public void rewardVideoGrantsTheRewardOnCompletion() throws Exception {
        AdLoader loader = load(1, "9002");
        assertEquals(RewardVideoAdWrapper.class, loader.getClass());
        // Only the reward video reports "reward", after "video" and before "closed".
        assertEquals(Arrays.asList("loaded", "started", "clicked", "video", "reward", "closed"), showIn(loader));
    }

    @Test
    public void fullScreenVideoPlaysToItsEnd() throws Exception {
        AdLoader loader = load(2, "9003");
        assertEquals(KsFullScreenVideoAdWrapper.class, loader.getClass());
        assertEquals(Arrays.asList("loaded", "started", "clicked", "video", "closed"), showIn(loader));
    }

    @Test
    public void interstitialShowsAndCloses() throws Exception {
        AdLoader loader = load(10, "9004");
        assertEquals(KsInterstitialAdWrapper.class, loader.getClass());
        assertEquals(Arrays.asList("loaded", "showed", "clicked", "closed"), showIn(loader));
    }

    @Test
    public void feedTemplateAdShowsInTheRequestsContainer() throws Exception {
        AdLoader loader = load(4, "9005");
        assertEquals(KsFeedAdWrapper.class, loader.getClass());
        // Feed and draw ads report no "closed"; their lists end at the click.
        assertEquals(Arrays.asList("loaded", "showed", "clicked"), showIn(loader));
    }

    @Test
    public void drawAdShowsInTheRequestsContainer() throws Exception {
        AdLoader loader = load(7, "9006");
        assertEquals(DrawAdLoader.class, loader.getClass());
        assertEquals(Arrays.asList("loaded", "showed", "clicked"), showIn(loader));
    }

    @Test
    public void unknownPlacementFailsThroughTheSdksErrorCallback() throws Exception {
        // Code id "0" makes the SDK's error callback fire, so the log holds only "failed" and the
        // loader is marked failed; no show is tried.
        AdLoader loader = load(1, "0");
        assertEquals(Arrays.asList("failed"), stage.events);
        assertEquals(true, loader.isFailed());
    }

    @Test
    public void nativeAdRendersIntoItsTemplateWithItsTitleAndImage() throws Exception {
        // Initialised with the stage's activity before the load, so the native ad's image can be
        // loaded into the template.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(
                new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(stage.activity).build());
        AdLoader loader = load(3, "9007");
        assertEquals(KsNativeAdLoader.class, loader.getClass());

        // The template is built over the request's container; createAdView fills it, and only its
        // outer banner container is added to the container before the looper runs.
        SplashStyleAdView template = new SplashStyleAdView(stage.activity, stage.params.getContainer());
        loader.createAdView(template);
        stage.params.getContainer().addView(template.getBannerContainer2());
        // Running the main looper lets the queued binding, exposure and countdown work happen
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        // The title carries the code id: "Ad 9007".
        assertEquals("Ad 9007", template.getTitleView().getText().toString());
        // The image is the first child of the inner banner container.
        android.view.View image = template.getBannerContainer().getChildAt(0);
        assertEquals(true, image instanceof android.widget.ImageView);
        // the splash-style card closes itself when its countdown ends
        assertEquals(Arrays.asList("loaded", "exposed", "clicked", "closed"), stage.seen());
    }
}
