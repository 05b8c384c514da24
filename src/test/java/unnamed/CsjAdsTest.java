package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * The CSJ loaders, made by the factory C registers for each ad type, load through the CSJ stand-in
 * and, shown in an Activity, pass their callbacks on to the app's listener. C registers
 * MediationAdInitializer and AdLoaderCreator; the network's name is a hidden string, so
 * AdPlatformManager keeps no entry here and the factory and plugin are made from their classes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CsjAdsTest {

    private final List<String> events = new ArrayList<>();
    private final AdListener2 listener = new AdListener2() {
        public void onAdLoaded() { events.add("loaded"); }
        public void onAdFailed(String message) { events.add("failed"); }
        public void onAdShowed() { events.add("showed"); }
        public void onAdExposure() { events.add("exposed"); }
        public void onAdClicked() { events.add("clicked"); }
        public void onVideoFinish() { events.add("video"); }
        public void onRewardFinish() { events.add("reward"); }
        public void onAdClosed() { events.add("closed"); }
    };
    private Activity activity;
    private AdRequestParams params;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MmkvProvider.init(app);
        AdSourceConfigManager.init();
        SdkCore.init(app, AdConfig3.newBuilder().setSupportGroupPackages("").build());
        EventTracker.getInstance(app).setConfig((event, data) -> false);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        params = new AdRequestParams();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        params.setContainer(container);
    }

    private AdLoader loadAndShow(int adType, Class<?> expected) throws Exception {
        PositionConfigBean.PositionConfigItem item = new PositionConfigBean.PositionConfigItem();
        item.setAdType(adType);
        item.setAdId("9001");
        AdLoader loader = new AdLoaderCreator().createAdLoader(RuntimeEnvironment.getApplication(),
                new MediationAdInitializer(), item, listener, params, "pos-1");
        assertEquals(expected, loader.getClass());
        loader.startLoad();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("loaded"), events);
        loader.show(activity, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return loader;
    }

    private List<String> seen() {
        return new ArrayList<>(new LinkedHashSet<>(events));
    }

    @Test
    public void splashLoadsAndShowsInTheContainer() throws Exception {
        loadAndShow(8, CsjSplashAdapter.class);
        assertEquals(Arrays.asList("loaded", "showed", "clicked", "closed"), seen());
    }

    @Test
    public void rewardVideoGrantsTheRewardOnCompletion() throws Exception {
        loadAndShow(6, RewardVideoAdWrapper3.class);
        assertEquals(Arrays.asList("loaded", "showed", "clicked", "video", "reward", "closed"), seen());
    }

    @Test
    public void interstitialShowsFullScreen() throws Exception {
        loadAndShow(1, AdInteractionAd.class);
        assertEquals(Arrays.asList("loaded", "showed", "clicked", "video", "closed"), seen());
    }

    @Test
    public void fullScreenVideoShows() throws Exception {
        loadAndShow(5, FullScreenVideoAdWrapper.class);
        assertEquals(Arrays.asList("loaded", "showed", "clicked", "video", "closed"), seen());
    }

    @Test
    public void bannerIsAddedToTheContainerAndShows() throws Exception {
        loadAndShow(21, NativeExpressBannerAd.class);
        assertEquals(1, ((FrameLayout) params.getContainer()).getChildCount());
        assertEquals(Arrays.asList("loaded", "showed", "clicked"), seen());
    }

    /** the app draws a shown native ad into its template view, which it puts on screen */
    private void drawInto(AdLoader loader, AdListener3 template) {
        params.getContainer().addView(template.getBannerContainer2());
        loader.createAdView(template);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void nativeFeedAdDrawnInATemplateIsExposedAndClicked() throws Exception {
        AdLoader loader = loadAndShow(4, FeedAdLoader2.class);
        drawInto(loader, new NativeInteractionAdView(activity, params.getContainer()));
        assertEquals(Arrays.asList("loaded", "exposed", "clicked"), seen());
    }

    @Test
    public void expressDrawAdIsAddedToTheContainerAndShows() throws Exception {
        loadAndShow(23, NativeExpressAdLoader.class);
        assertEquals(1, params.getContainer().getChildCount());
        assertEquals(Arrays.asList("loaded", "showed", "clicked"), seen());
    }
}
