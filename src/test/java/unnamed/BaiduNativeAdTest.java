/*
 * Loads ad type 3 from B's factory through AdNetworkStage and shows it. The loader then fills a
 * SplashStyleAdView built on the stage's Activity and request container. The template's second
 * banner container is attached to the request container. The main looper is idled before the
 * title, the image view and the listener events are checked.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.talratra.guang.adcore.ad.loader.AdLoader;
import com.talratra.guang.adsource.baidusource.B;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * A Baidu native feed ad (ad type 3 of B's factory) loads through the Baidu stand-in, is shown,
 * and the app draws it into its template view: the template carries the ad's title and image, and
 * the exposure, the click and (the splash-style card closing itself on its countdown) the close
 * reach the app's listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaiduNativeAdTest {

    @Test
    public void nativeFeedAdRendersIntoItsTemplateWithItsTitleAndImage() throws Exception {
        // Universal Image Loader throws if it is used before init, so it first gets a default
        // configuration on the application.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(
                new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(
                        RuntimeEnvironment.getApplication()).build());
        AdNetworkStage stage = new AdNetworkStage();
        B initializer = new B();
        initializer.create(RuntimeEnvironment.getApplication());
        AdLoader loader = stage.load(AdNetworkStage.entryOf(initializer), 3, "7005", "pos-bd");
        // Type 3 must map to BaiduFeedAdLoader, which draws into the template below.
        assertEquals(BaiduFeedAdLoader.class, loader.getClass());
        stage.show(loader);

        SplashStyleAdView template = new SplashStyleAdView(stage.activity, stage.params.getContainer());
        loader.createAdView(template);
        // Attaching getBannerContainer2 puts the drawn template into the request container's view
        // tree.
        stage.params.getContainer().addView(template.getBannerContainer2());
        // Runs all work queued on the main looper, so the exposure, the click and the close have
        // reached the listener before stage.seen() is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Ad 7005", template.getTitleView().getText().toString());
        assertEquals(true, template.getBannerContainer().getChildAt(0) instanceof android.widget.ImageView);
        assertEquals(Arrays.asList("loaded", "exposed", "clicked", "closed"), stage.seen());
    }
}
