package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;
import com.talratra.guang.adsource.baidusource.B;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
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
        Application app = RuntimeEnvironment.getApplication();
        MmkvProvider.init(app);
        AdSourceConfigManager.init();
        SdkCore.init(app, AdConfig3.newBuilder().setSupportGroupPackages("").build());
        // the host's event filter keeps no statistics here (the stats store's SQL is hidden)
        EventTracker.getInstance(app).setConfig((event, data) -> false);

        B initializer = new B();
        assertEquals(true, initializer.create(app));
        Method entry = B.class.getDeclaredMethod("newAdSourceInfo");
        entry.setAccessible(true);
        RemoteAdInfo info = (RemoteAdInfo) entry.invoke(initializer);

        List<String> events = new ArrayList<>();
        AdListener2 listener = new AdListener2() {
            public void onAdLoaded() { events.add("loaded"); }
            public void onAdFailed(String message) { events.add("failed"); }
            public void onAdShowed() { events.add("showed"); }
            public void onAdClicked() { events.add("clicked"); }
            public void onVideoFinish() { events.add("video"); }
            public void onRewardFinish() { events.add("reward"); }
            public void onAdClosed() { events.add("closed"); }
        };
        PositionConfigBean.PositionConfigItem item = new PositionConfigBean.PositionConfigItem();
        item.setAdType(6);
        item.setAdId("7001");
        AdLoader loader = info.loaderFactoryClass.newInstance().createAdLoader(app,
                info.sdkInitializerClass.newInstance(), item, listener, new AdRequestParams(), "pos-1");
        assertEquals(RewardVideoLoader.class, loader.getClass());

        loader.startLoad();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("loaded"), events);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        loader.show(activity, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("loaded", "showed", "clicked", "video", "reward", "closed"),
                new ArrayList<>(new LinkedHashSet<>(events)));
    }

    private final List<String> seen = new ArrayList<>();
    private Activity shownIn;
    private final AdRequestParams params = new AdRequestParams();

    /** the loader of the ad type from B's factory, loaded through the stand-in */
    private AdLoader loadBaidu(int adType, String codeId) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MmkvProvider.init(app);
        AdSourceConfigManager.init();
        SdkCore.init(app, AdConfig3.newBuilder().setSupportGroupPackages("").build());
        EventTracker.getInstance(app).setConfig((event, data) -> false);
        B initializer = new B();
        initializer.create(app);
        Method entry = B.class.getDeclaredMethod("newAdSourceInfo");
        entry.setAccessible(true);
        RemoteAdInfo info = (RemoteAdInfo) entry.invoke(initializer);
        shownIn = Robolectric.buildActivity(Activity.class).setup().get();
        android.widget.FrameLayout container = new android.widget.FrameLayout(shownIn);
        shownIn.setContentView(container);
        params.setContainer(container);
        AdListener2 listener = new AdListener2() {
            public void onAdLoaded() { seen.add("loaded"); }
            public void onAdFailed(String message) { seen.add("failed"); }
            public void onAdShowed() { seen.add("showed"); }
            public void onAdExposure() { seen.add("exposed"); }
            public void onAdClicked() { seen.add("clicked"); }
            public void onVideoFinish() { seen.add("video"); }
            public void onRewardFinish() { seen.add("reward"); }
            public void onAdClosed() { seen.add("closed"); }
        };
        PositionConfigBean.PositionConfigItem item = new PositionConfigBean.PositionConfigItem();
        item.setAdType(adType);
        item.setAdId(codeId);
        AdLoader loader = info.loaderFactoryClass.newInstance().createAdLoader(app,
                info.sdkInitializerClass.newInstance(), item, listener, params, "pos-bd");
        loader.startLoad();
        shadowOf(Looper.getMainLooper()).idle();
        return loader;
    }

    private List<String> showBaidu(AdLoader loader) {
        loader.show(shownIn, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return new ArrayList<>(new LinkedHashSet<>(seen));
    }

    @Test
    public void splashShowsInTheActivity() throws Exception {
        AdLoader loader = loadBaidu(2, "7002");
        assertEquals(SplashAdImpl.class, loader.getClass());
        assertEquals(Arrays.asList("loaded", "showed", "clicked", "closed"), showBaidu(loader));
    }

    @Test
    public void fullScreenVideoPlaysToItsEnd() throws Exception {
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
        AdLoader loader = loadBaidu(9, "7006");
        assertEquals(BaiduFeedAdLoader2.class, loader.getClass());
        assertEquals(Arrays.asList("loaded", "exposed", "clicked"), showBaidu(loader));
    }

    @Test
    public void unknownPlacementFailsThroughTheSdksErrorCallback() throws Exception {
        AdLoader loader = loadBaidu(8, "");
        assertEquals(Arrays.asList("failed"), seen);
        assertEquals(true, loader.isFailed());
    }
}
