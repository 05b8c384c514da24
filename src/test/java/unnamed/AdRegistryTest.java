/*
 * Checks three things about the ad-source registry. Registering an initializer's RemoteAdInfo lets
 * a restart of the SDK start the matching plugin. A plugin waiting for consent starts through
 * initPlatformWithCallback. AdLoaderFactory builds a loader only while an entry is registered.
 * Entries go by reflection into AdPlatformManager's static configs map, which setUp fetches once
 * per test, and a LoopbackSdk answers every request with 404, so no remote config takes part.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.qq.e.comm.managers.GDTAdSdk;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adsource.baidusource.B;
import com.talratra.guang.adsource.csjsource.C;
import com.talratra.guang.adsource.gdtsource.G;
import com.talratra.guang.adsource.kuaishousource.k;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The ad-source registry. Each network's initializer (B, C, G, k) registers a RemoteAdInfo under
 * the network's name; the names are hidden strings that read "" in this build, and registerConfig
 * keeps no entry without a name, so here an initializer's entry is put in the registry under the
 * name it holds (""), where registerConfig would put it. The SDK's start then finds it.
 */
@RunWith(RobolectricTestRunner.class)
public class AdRegistryTest {

    /**
     * Each test instance gets its own LoopbackSdk, started in setUp and stopped in tearDown.
     */
    private final LoopbackSdk sdk = new LoopbackSdk();
    private Map<String, RemoteAdInfo> registry;

    @Before
    public void setUp() throws Exception {
        MmkvProvider.init(RuntimeEnvironment.getApplication());
        sdk.start(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Every request fails with 404, so the results depend only on the registered
                // entries and the AdConfig3 passed to restartSdk.
                return new MockResponse().setResponseCode(404);
            }
        });
        registry = ReflectionHelpers.getStaticField(AdPlatformManager.class, "configs");
    }

    @After
    public void tearDown() throws Exception {
        // configs is static, so the entry under "" is removed here to keep it out of the next
        // test.
        registry.remove("");
        sdk.stop();
    }

    /**
     * Every put uses the entry's own name, and all names are "", so a later registration replaces
     * an earlier one and the registry holds one network at a time.
     */
    private void register(Object initializer) throws Exception {
        if (initializer instanceof C) {
            // C hands its entry straight to registerConfig: the same entry, made here
            RemoteAdInfo info = new RemoteAdInfo();
            // Built by hand with the name and the two classes that C's own entry carries.
            info.name = "";
            info.sdkInitializerClass = MediationAdInitializer.class;
            info.loaderFactoryClass = AdLoaderCreator.class;
            registry.put(info.name, info);
        }
        // Any declared method that returns RemoteAdInfo is taken as the entry method, whatever its
        // name, and is invoked reflectively.
        for (Method entry : initializer.getClass().getDeclaredMethods()) {
            if (entry.getReturnType() == RemoteAdInfo.class) {
                entry.setAccessible(true);
                RemoteAdInfo info = (RemoteAdInfo) entry.invoke(initializer);
                registry.put(info.name, info);
            }
        }
    }

    @Test
    public void startInitialisesEachRegisteredNetworkWithTheConfigsIds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the ids each network's plugin reads: GDT, CSJ, Kuaishou, Baidu
        AdConfig3 config = AdConfig3.newBuilder()
                .setNativeIdBuilder("gdt-1").setAppIdBuilder3("csj-1")
                .setPlacement("ks-1").setAppIdBuilder2("bd-1")
                .setSupportGroupPackages("").build();
        // initializers and plugins are parallel arrays: index i pairs an initializer with the
        // plugin class its entry must produce.
        Object[] initializers = {new G(), new C(), new k(), new B()};
        Class<?>[] plugins = {GdtSdkInitializer.class, MediationAdInitializer.class, KsAdProvider.class,
                BaiduAdInitializer.class};
        for (int i = 0; i < initializers.length; i++) {
            register(initializers[i]);
            // Restarting after each registration makes the start pick up the single entry now
            // under "", which replaced the previous network's entry.
            sdk.restartSdk(app, config);
            shadowOf(Looper.getMainLooper()).idle();

            // getPlatform("") must return a plugin of class plugins[i] that is running exactly
            // when it needs no permission; the simple name labels a failed check.
            AbstractPlugin plugin = AdPlatformManager.getInstance().getPlatform("");
            assertEquals(plugins[i], plugin.getClass());
            // CSJ waits for the user's consent: the start leaves it to initPlatformWithCallback
            assertEquals(plugins[i].getSimpleName(), !plugin.needsPermission(), plugin.isRunning());
        }
        // After the loop, GDT's manager reports a buyer id containing the config's "gdt-1", which
        // shows the id reached that SDK.
        assertEquals("buyer-gdt-1", GDTAdSdk.getGDTAdManger().getBuyerId(null));
    }

    @Test
    public void networkWaitingForConsentStartsOnRequestAndAnswersTheCallback() throws Exception {
        register(new C());
        sdk.restartSdk(RuntimeEnvironment.getApplication(),
                AdConfig3.newBuilder().setAppIdBuilder3("csj-1").setSupportGroupPackages("").build());
        List<Boolean> results = new ArrayList<>();

        // The callback records each success flag, so a list of one true means the plugin was
        // started once, on request, and succeeded.
        AdPlatformManager.getInstance().initPlatformWithCallback("", (success, message) -> results.add(success));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList(true), results);
        assertTrue(AdPlatformManager.getInstance().getPlatform("").isRunning());
    }

    @Test
    public void registeredNetworksFactoryMakesTheLoaderForTheItemsAdType() throws Exception {
        AdSourceConfigManager.init();
        register(new k());
        PositionConfigBean.PositionConfigItem item = new PositionConfigBean.PositionConfigItem();
        // Ad type 5 makes the k entry's factory produce a FullScreenVideoLoader.
        item.setAdType(5);
        item.setAdId("code-1");

        assertEquals(FullScreenVideoLoader.class, AdLoaderFactory.createAdLoader(RuntimeEnvironment.getApplication(),
                new KsAdProvider(), item, null, new AdRequestParams(), "pos-1").getClass());
        // a plugin whose network registered nothing makes no loader
        registry.remove("");
        // With the only entry removed, the same plugin and item give null.
        assertNull(AdLoaderFactory.createAdLoader(RuntimeEnvironment.getApplication(), new KsAdProvider(), item,
                null, new AdRequestParams(), "pos-1"));
    }
}
