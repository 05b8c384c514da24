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
 * The GDT loaders, made by the factory G registers for each ad type, load through the GDT stand-in
 * and, shown in an Activity, pass their callbacks on to the app's listener. G registers
 * GdtSdkInitializer and AdLoaderFactory7; the network's name is a hidden string, so
 * AdPlatformManager keeps no entry here and the factory and plugin are made from their classes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GdtAdsTest {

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
        AdLoader loader = new AdLoaderFactory7().createAdLoader(RuntimeEnvironment.getApplication(),
                new GdtSdkInitializer(), item, listener, params, "pos-1");
        assertEquals(expected, loader.getClass());
        // not a server bid: the loader drops the bid token and loads
        loader.startBidding();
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
        loadAndShow(8, SplashAdProvider.class);
        assertEquals(1, params.getContainer().getChildCount());
        assertEquals(Arrays.asList("loaded", "exposed", "clicked", "closed"), seen());
    }

    @Test
    public void rewardVideoGrantsTheRewardOnCompletion() throws Exception {
        loadAndShow(6, RewardVideoAdWrapper2.class);
        assertEquals(Arrays.asList("loaded", "showed", "clicked", "video", "reward", "closed"), seen());
    }

    @Test
    public void halfScreenInterstitialShows() throws Exception {
        loadAndShow(9, TencentInterstitialAdapter.class);
        assertEquals(Arrays.asList("loaded", "exposed", "clicked", "closed"), seen());
    }

    @Test
    public void fullScreenInterstitialShows() throws Exception {
        loadAndShow(11, GdtInterstitialAd.class);
        assertEquals(Arrays.asList("loaded", "showed", "clicked", "video", "closed"), seen());
    }

    @Test
    public void bannerIsAddedToTheContainerAndShows() throws Exception {
        loadAndShow(10, QqBannerAdapter.class);
        assertEquals(1, params.getContainer().getChildCount());
        assertEquals(Arrays.asList("loaded", "showed", "clicked"), seen());
    }

    /** the app draws a shown native ad into its template view, which it puts on screen */
    @Test
    public void nativeAdDrawnInATemplateIsExposedAndClicked() throws Exception {
        AdLoader loader = loadAndShow(3, NativeAdUnifiedHolder.class);
        AdListener3 template = new NativeInteractionAdView(activity, params.getContainer());
        params.getContainer().addView(template.getBannerContainer2());
        loader.createAdView(template);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("loaded", "exposed", "clicked"), seen());
    }
}
