/*
 * Drives the loaders that B's factory hands out, through AdNetworkStage. Each test builds a stage,
 * calls create on B with the application and reads the entry back with AdNetworkStage.entryOf. It
 * then loads one ad type with a placement id and position, and checks the loader's class. Loading
 * appends to stage.events. show displays the ad in the stage's Activity and returns the whole
 * event list, so the load's own event comes first.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.talratra.guang.adcore.ad.loader.AdLoader;
import com.talratra.guang.adsource.baidusource.B;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/**
 * B's entry names the Baidu plugin and loader factory; the factory made from it picks the reward
 * video loader for ad type 6, which loads through the Baidu stand-in and, shown in an Activity,
 * passes show, click, video end, reward and close on to the listener. (The network's name is a
 * hidden string, so AdPlatformManager keeps no entry here: the entry is read from B itself.)
 * The splash, full-screen, interstitial and express template loaders go the same way; an empty
 * placement id fails through the SDK's error callback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaiduLoadersTest {

    @Test
    public void rewardVideoFromBsFactoryLoadsAndShowsThroughTheStandIn() throws Exception {
        AdNetworkStage stage = new AdNetworkStage();
        B initializer = new B();
        // create is expected to report true before the entry is read from it.
        assertEquals(true, initializer.create(RuntimeEnvironment.getApplication()));
        RemoteAdInfo info = AdNetworkStage.entryOf(initializer);

        // Type 6 with placement 7001 must come back as RewardVideoLoader, with only the loaded
        // event after the load alone.
        AdLoader loader = stage.load(info, 6, "7001", "pos-1");
        assertEquals(RewardVideoLoader.class, loader.getClass());
        assertEquals(Arrays.asList("loaded"), stage.events);

        assertEquals(Arrays.asList("loaded", "showed", "clicked", "video", "reward", "closed"), stage.show(loader));
    }

    /**
     * Set by loadBaidu and read by showBaidu, so a test must load before it shows. JUnit makes a
     * new instance for each test, so stages are not shared between tests.
     */
    private AdNetworkStage stage;

    /** the loader of the ad type from B's factory, loaded through the stand-in */
    private AdLoader loadBaidu(int adType, String codeId) throws Exception {
        stage = new AdNetworkStage();
        B initializer = new B();
        initializer.create(RuntimeEnvironment.getApplication());
        // Unlike the first test, this one does not check the create result.
        return stage.load(AdNetworkStage.entryOf(initializer), adType, codeId, "pos-bd");
    }

    private List<String> showBaidu(AdLoader loader) {
        return stage.show(loader);
    }

    @Test
    public void splashShowsInTheActivity() throws Exception {
        AdLoader loader = loadBaidu(2, "7002");
        assertEquals(SplashAdImpl.class, loader.getClass());
        assertEquals(Arrays.asList("loaded", "showed", "clicked", "closed"), showBaidu(loader));
    }

    @Test
    public void fullScreenVideoPlaysToItsEnd() throws Exception {
        // Type 14 adds the video event after the click, but no reward event as type 6 does.
        AdLoader loader = loadBaidu(14, "7003");
        assertEquals(FullScreenVideoAdAdapter.class, loader.getClass());
        assertEquals(Arrays.asList("loaded", "showed", "clicked", "video", "closed"), showBaidu(loader));
    }

    @Test
    public void interstitialShowsAndCloses() throws Exception {
        AdLoader loader = loadBaidu(10, "7004");
        assertEquals(BaiduInterstitialAdapter.class, loader.getClass());
        assertEquals(Arrays.asList("loaded", "showed", "clicked", "closed"), showBaidu(loader));
    }

    @Test
    public void expressTemplateAdShowsInTheRequestsContainer() throws Exception {
        // The type 9 loader reports exposed instead of showed, and no close event follows.
        AdLoader loader = loadBaidu(9, "7006");
        assertEquals(BaiduFeedAdLoader2.class, loader.getClass());
        assertEquals(Arrays.asList("loaded", "exposed", "clicked"), showBaidu(loader));
    }

    @Test
    public void unknownPlacementFailsThroughTheSdksErrorCallback() throws Exception {
        // With an empty placement id the load ends in a single failed event and a loader marked
        // failed, and nothing is shown.
        AdLoader loader = loadBaidu(8, "");
        assertEquals(Arrays.asList("failed"), stage.events);
        assertEquals(true, loader.isFailed());
    }
}
