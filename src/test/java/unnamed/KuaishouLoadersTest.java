package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;
import com.talratra.guang.adsource.kuaishousource.k;

import org.junit.Before;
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
 * The Kuaishou loaders, made by the factory that k's entry names (the network's name is a hidden
 * string, so AdPlatformManager keeps no entry: the entry is read from k itself), load through the
 * Kuaishou stand-in once the plugin has initialised the SDK and, shown in an Activity, pass their
 * events on to the listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KuaishouLoadersTest {

    private final List<String> events = new ArrayList<>();
    private RemoteAdInfo info;
    private Activity activity;
    private AdRequestParams params;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MmkvProvider.init(app);
        AdSourceConfigManager.init();
        SdkCore.init(app, AdConfig3.newBuilder().setSupportGroupPackages("").build());
        EventTracker.getInstance(app).setConfig((event, data) -> false);
        k initializer = new k();
        initializer.create(app);
        Method entry = k.class.getDeclaredMethod("newAdSourceInfo");
        entry.setAccessible(true);
        info = (RemoteAdInfo) entry.invoke(initializer);
        info.sdkInitializerClass.newInstance().onInit(app, AdConfig3.newBuilder().setPlacement("ks-app").build());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        params = new AdRequestParams();
        params.setContainer(container);
    }

    private AdLoader load(int adType, String codeId) throws Exception {
        AdListener2 listener = new AdListener2() {
            public void onAdLoaded() { events.add("loaded"); }
            public void onAdFailed(String message) { events.add("failed"); }
            public void onAdShowed() { events.add("showed"); }
            public void onAdExposure() { events.add("exposed"); }
            public void onVideoStart() { events.add("started"); }
            public void onAdClicked() { events.add("clicked"); }
            public void onVideoFinish() { events.add("video"); }
            public void onRewardFinish() { events.add("reward"); }
            public void onAdClosed() { events.add("closed"); }
        };
        PositionConfigBean.PositionConfigItem item = new PositionConfigBean.PositionConfigItem();
        item.setAdType(adType);
        item.setAdId(codeId);
        AdLoader loader = info.loaderFactoryClass.newInstance().createAdLoader(RuntimeEnvironment.getApplication(),
                info.sdkInitializerClass.newInstance(), item, listener, params, "pos-ks");
        loader.startLoad();
        shadowOf(Looper.getMainLooper()).idle();
        return loader;
    }

    private List<String> showIn(AdLoader loader) {
        loader.show(activity, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return new ArrayList<>(new LinkedHashSet<>(events));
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
        AdLoader loader = load(1, "0");
        assertEquals(Arrays.asList("failed"), events);
        assertEquals(true, loader.isFailed());
    }

    @Test
    public void nativeAdRendersIntoItsTemplateWithItsTitleAndImage() throws Exception {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(
                new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(activity).build());
        AdLoader loader = load(3, "9007");
        assertEquals(KsNativeAdLoader.class, loader.getClass());

        SplashStyleAdView template = new SplashStyleAdView(activity, params.getContainer());
        loader.createAdView(template);
        params.getContainer().addView(template.getBannerContainer2());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Ad 9007", template.getTitleView().getText().toString());
        android.view.View image = template.getBannerContainer().getChildAt(0);
        assertEquals(true, image instanceof android.widget.ImageView);
        // the splash-style card closes itself when its countdown ends
        assertEquals(Arrays.asList("loaded", "exposed", "clicked", "closed"), new ArrayList<>(new LinkedHashSet<>(events)));
    }
}
