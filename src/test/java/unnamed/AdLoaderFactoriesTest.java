/*
 * Checks which loader class each network's factory returns for a config item's ad type. The
 * factory and the plugin are built reflectively from their classes. It then loads and shows two
 * types through AdNetworkStage, checking the events heard and that the ad's view ends up in the
 * request's container. Robolectric runs with a plain Application rather than the app's own.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/**
 * The loader factories that the CSJ (C), GDT (G) and Kuaishou (k) initializers register make, for a
 * config item, the loader of the item's ad type. The factory and the plugin are made from their
 * classes as AdLoaderFactory makes them from a RemoteAdInfo (the networks' names are hidden strings,
 * so AdPlatformManager keeps no entry for them here).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdLoaderFactoriesTest {

    /**
     * Builds the factory and the plugin from their classes, as an entry's classes are used, and
     * asks for a loader with a null listener. The item carries only the ad type and a code id.
     */
    private static AdLoader create(Class<?> factoryClass, Class<? extends AbstractPlugin> pluginClass, int adType)
            throws Exception {
        AdLoaderFactory6 factory = (AdLoaderFactory6) factoryClass.newInstance();
        PositionConfigBean.PositionConfigItem item = new PositionConfigBean.PositionConfigItem();
        item.setAdType(adType);
        item.setAdId("code-1");
        return factory.createAdLoader(RuntimeEnvironment.getApplication(), pluginClass.newInstance(), item,
                null, new AdRequestParams(), "pos-1");
    }

    @Test
    public void eachNetworkFactoryMakesTheLoaderOfTheItemsAdType() throws Exception {
        // MMKV and the ad-source config are initialized before any factory is asked for a loader.
        MmkvProvider.init(RuntimeEnvironment.getApplication());
        AdSourceConfigManager.init();
        // The same ad type 8 gives a different splash loader class for each network.
        assertEquals(CsjSplashAdapter.class, create(AdLoaderCreator.class, MediationAdInitializer.class, 8).getClass());
        assertEquals(NativeExpressBannerAd.class,
                create(AdLoaderCreator.class, MediationAdInitializer.class, 21).getClass());
        assertEquals(SplashAdProvider.class, create(AdLoaderFactory7.class, GdtSdkInitializer.class, 8).getClass());
        assertEquals(QqBannerAdapter.class, create(AdLoaderFactory7.class, GdtSdkInitializer.class, 10).getClass());
        assertEquals(FullScreenVideoLoader.class, create(AdLoaderFactory4.class, KsAdProvider.class, 5).getClass());
        assertEquals(SplashAdAdapter.class, create(AdLoaderFactory4.class, KsAdProvider.class, 9).getClass());
        // The Kuaishou factory answers type 6 with null, not an exception.
        assertNull(create(AdLoaderFactory4.class, KsAdProvider.class, 6));
    }

    /** a loader of a type the first commit only names: made by its factory, it loads and shows */
    private static List<String> loadAndShow(AdLoaderFactory6 factory, AbstractPlugin plugin, int adType,
            Class<?> expected) throws Exception {
        // A fresh stage per call gives the loader its own events, listener and container.
        AdNetworkStage stage = new AdNetworkStage();
        AdLoader loader = stage.create(factory, plugin, adType, "9001", "pos-1");
        assertEquals(expected, loader.getClass());
        // startBidding() begins the load; idling the main looper delivers its callbacks before the
        // ad is shown.
        loader.startBidding();
        shadowOf(Looper.getMainLooper()).idle();
        // The events come back with duplicates dropped, in the order they were first heard.
        List<String> seen = stage.show(loader);
        // After show, the ad's view is the container's only child.
        assertEquals(1, stage.params.getContainer().getChildCount());
        return seen;
    }

    @Test
    public void csjSplashOfType16LoadsAndShowsInTheContainer() throws Exception {
        // The splash also reports a click and a close after showing.
        assertEquals(Arrays.asList("loaded", "showed", "clicked", "closed"),
                loadAndShow(new AdLoaderCreator(), new MediationAdInitializer(), 16, SplashAdLoader.class));
    }

    @Test
    public void gdtTemplateFeedOfType7LoadsAndShowsInTheContainer() throws Exception {
        // The template feed reports a click but no close.
        assertEquals(Arrays.asList("loaded", "showed", "clicked"),
                loadAndShow(new AdLoaderFactory7(), new GdtSdkInitializer(), 7, AdType7Loader.class));
    }
}
