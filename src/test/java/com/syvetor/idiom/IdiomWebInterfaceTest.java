package com.syvetor.idiom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.syvetor.basis.componentprovider.ComponentManager;
import com.syvetor.idiom.web.IdiomWebInterface;
import com.syvetor.main.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppContextHolder2;
import wendu.dsbridge.DWebView;

@RunWith(RobolectricTestRunner.class)
public class IdiomWebInterfaceTest {

    @Test
    public void thePageReadsTheMarketConfigAndTheLastPush() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder2.init(app, null);
        IdiomWebInterface bridge = new IdiomWebInterface();

        assertEquals(app.getPackageName(), new JSONObject(bridge.getMarketConfig(null)).getString("packageName"));

        ComponentManager.getInstance().getPushProvider().onPushMessage("{\"id\":1}");
        assertEquals("{\"id\":1}", bridge.getPushInfo(null));
    }

    @Test
    public void aPushMessageIsHandedToThePageScript() {
        Application app = RuntimeEnvironment.getApplication();
        IdiomWebInterface bridge = new IdiomWebInterface();
        DWebView webView = new DWebView(app);
        bridge.onCreate(webView, null);

        ComponentManager.getInstance().getPushProvider().onPushMessage("{\"id\":2}");

        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("{\"id\":2}"));
        bridge.onDestroy(webView);
    }

    @Test
    public void returnToFirstPageClosesThePagesAboveTheLauncher() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity above = Robolectric.buildActivity(Activity.class).setup().get();

        new IdiomWebInterface().returnToFirstPage(null);

        assertTrue(above.isFinishing());
        assertFalse(main.isFinishing());
    }
}
