package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebSettings;

import com.syvetor.web.view.BaseWebView;
import com.talratra.guang.pack.activity.YGSdkWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/**
 * The web page YGSdkWebActivity opens from an intent's URL, set up by DWebViewManager. WebPageSchemeHandler's
 * JSON action is matched against a hidden action name that reads "" in this build, so no JSON action reaches
 * the intent here; the page is started with the URL as the handler would give it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WebHelpersTest {

    @Test
    public void webActivityLoadsTheUrlInAWebViewTheManagerSetsUpAndReaches() {
        TaSdk.start(AdConfig3.newBuilder().build());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YGSdkWebActivity.class)
                .putExtra(YGSdkWebActivity.EXTRA_URL, "https://example.com/page");
        YGSdkWebActivity activity = Robolectric.buildActivity(YGSdkWebActivity.class, intent).setup().get();
        BaseWebView webView = activity.getWebView();

        assertEquals("https://example.com/page", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getDomStorageEnabled());
        // a secure page's scripts and frames come over https only
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, webView.getSettings().getMixedContentMode());
        DWebViewManager.setBlockNetworkImageAll(true);
        assertTrue(webView.getSettings().getBlockNetworkImage());
        DWebViewManager.setBlockNetworkImageAll(false);
    }
}
