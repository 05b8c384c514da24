/*
 * Test support shared by the network loader tests. The constructor starts the SDK as the host
 * does, sets an event filter that keeps no statistics, and gives an Activity whose content is the
 * request's container. The listener appends each event a loader passes on to a list. create()
 * makes a factory's loader for a config item, load() also starts it and idles the main looper, and
 * show() shows the loader in the Activity and returns the events heard, duplicates dropped.
 * entryOf() reads an initializer's registered entry reflectively.
 */
package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.startup.Initializer;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Test support for the ad network tests (CsjAdsTest, GdtAdsTest, KuaishouLoadersTest,
 * BaiduLoadersTest): the SDK started as the host starts it, an Activity whose content is the
 * request's container, a listener that writes down the events a loader passes on, and loaders made
 * by a network's factory for a config item. The networks' names are hidden strings, so
 * AdPlatformManager keeps no entry for them here: a network's entry is read from its initializer.
 */
final class AdNetworkStage {

    /**
     * Every event in the order heard, duplicates kept; seen() drops duplicates.
     */
    final List<String> events = new ArrayList<>();
    /** whether the listener writes down a video's start ("started") too */
    boolean hearsVideoStart;
    /**
     * Each callback appends one word to events; a video start is added only when hearsVideoStart
     * is set.
     */
    final AdListener2 listener = new AdListener2() {
        public void onAdLoaded() { events.add("loaded"); }
        public void onAdFailed(String message) { events.add("failed"); }
        public void onAdShowed() { events.add("showed"); }
        public void onAdExposure() { events.add("exposed"); }
        public void onVideoStart() {
            if (hearsVideoStart) {
                events.add("started");
            }
        }
        public void onAdClicked() { events.add("clicked"); }
        public void onVideoFinish() { events.add("video"); }
        public void onRewardFinish() { events.add("reward"); }
        public void onAdClosed() { events.add("closed"); }
    };
    final Activity activity;
    final AdRequestParams params = new AdRequestParams();

    AdNetworkStage() {
        // MMKV is initialized first, before the ad-source config and the SDK core.
        Application app = RuntimeEnvironment.getApplication();
        MmkvProvider.init(app);
        AdSourceConfigManager.init();
        SdkCore.init(app, AdConfig3.newBuilder().setSupportGroupPackages("").build());
        // the host's event filter keeps no statistics here (the stats store's SQL is hidden)
        EventTracker.getInstance(app).setConfig((event, data) -> false);
        // setup() takes the Activity through create, start and resume, so views attached to it can
        // be shown and measured.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        // Every loader made by this stage shares these params and so draws into this container.
        params.setContainer(container);
    }

    /** the entry (plugin and loader factory classes) an initializer registers */
    static RemoteAdInfo entryOf(Initializer<?> initializer) throws Exception {
        // getDeclaredMethod finds newAdSourceInfo only on the initializer's own class, not on a
        // superclass; setAccessible allows calling it even when it is not public.
        Method entry = initializer.getClass().getDeclaredMethod("newAdSourceInfo");
        entry.setAccessible(true);
        return (RemoteAdInfo) entry.invoke(initializer);
    }

    /** the factory's loader for a config item of the ad type and code id, heard by {@link #listener} */
    AdLoader create(AdLoaderFactory6 factory, AbstractPlugin plugin, int adType, String codeId, String requestId) {
        PositionConfigBean.PositionConfigItem item = new PositionConfigBean.PositionConfigItem();
        item.setAdType(adType);
        item.setAdId(codeId);
        // The item carries only the ad type and code id; every loader reports to this stage's
        // listener.
        return factory.createAdLoader(RuntimeEnvironment.getApplication(), plugin, item, listener, params, requestId);
    }

    /** the loader the entry's factory makes, loaded through the network's stand-in */
    AdLoader load(RemoteAdInfo info, int adType, String codeId, String requestId) throws Exception {
        // Both the factory class and the initializer class are built through their no-argument
        // constructors.
        AdLoader loader = create(info.loaderFactoryClass.newInstance(), info.sdkInitializerClass.newInstance(),
                adType, codeId, requestId);
        loader.startLoad();
        // Idling the main looper delivers the load's callbacks before the loader is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return loader;
    }

    /** shows the loader in the Activity and gives the events heard so far */
    List<String> show(AdLoader loader) {
        // Shows with 0 as the second argument and idles so the posted show work runs.
        loader.show(activity, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return seen();
    }

    /** the events heard so far, each once, in the order first heard */
    List<String> seen() {
        // A LinkedHashSet drops repeated events while keeping the order each was first heard.
        return new ArrayList<>(new LinkedHashSet<>(events));
    }
}
