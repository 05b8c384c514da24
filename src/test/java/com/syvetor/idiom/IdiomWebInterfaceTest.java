/*
 * Exercises IdiomWebInterface, the bridge a web page calls, under Robolectric. Each test builds a
 * fresh bridge and drives it through shared singletons. ComponentManager's push provider feeds
 * both getPushInfo and the DWebView hooked in by onCreate, and returnToFirstPage acts on the
 * activity stack that Robolectric keeps. The last test catches ARouter navigation with
 * HeldNavigation, so the route path and its extras can be read without the target page existing.
 */
package com.syvetor.idiom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.service.PretreatmentService;
import com.syvetor.basis.componentprovider.AppProvider;

import com.syvetor.basis.componentprovider.ComponentManager;
import com.syvetor.idiom.web.IdiomWebInterface;
import com.syvetor.main.MainActivity;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AppContextHolder2;
import wendu.dsbridge.DWebView;

@RunWith(RobolectricTestRunner.class)
public class IdiomWebInterfaceTest {

    @Test
    public void thePageReadsTheMarketConfigAndTheLastPush() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The holder is initialised with the test Application before the bridge is asked for its
        // market config, which must report this Application's package name.
        AppContextHolder2.init(app, null);
        IdiomWebInterface bridge = new IdiomWebInterface();

        assertEquals(app.getPackageName(), new JSONObject(bridge.getMarketConfig(null)).getString("packageName"));

        // The push goes in through the shared push provider, not the bridge; getPushInfo must then
        // return the last message verbatim.
        ComponentManager.getInstance().getPushProvider().onPushMessage("{\"id\":1}");
        assertEquals("{\"id\":1}", bridge.getPushInfo(null));
    }

    @Test
    public void aPushMessageIsHandedToThePageScript() {
        Application app = RuntimeEnvironment.getApplication();
        IdiomWebInterface bridge = new IdiomWebInterface();
        DWebView webView = new DWebView(app);
        // onCreate hooks the bridge to this web view so later pushes are evaluated as script in
        // it; it is paired with onDestroy at the end of the test.
        bridge.onCreate(webView, null);

        ComponentManager.getInstance().getPushProvider().onPushMessage("{\"id\":2}");

        // Only containment is checked: the script that wraps the payload is not fixed by this
        // test.
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("{\"id\":2}"));
        bridge.onDestroy(webView);
    }

    @Test
    public void returnToFirstPageClosesThePagesAboveTheLauncher() {
        // MainActivity is built first so it sits at the bottom of the stack; the plain Activity
        // built next lies above it and is the one expected to finish.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity above = Robolectric.buildActivity(Activity.class).setup().get();

        new IdiomWebInterface().returnToFirstPage(null);

        assertTrue(above.isFinishing());
        assertFalse(main.isFinishing());
    }

    /** Hears each ARouter navigation before it is carried out, and stops it. */
    public static class HeldNavigation implements PretreatmentService {
        /**
         * Static so the test can read the postcard after the router has called the service on its
         * own instance.
         */
        static Postcard last;

        @Override
        public boolean onPretreatment(Context context, Postcard postcard) {
            last = postcard;
            // Returning false makes ARouter stop the navigation here, so no activity for the path
            // is looked up or launched.
            return false;
        }

        @Override
        public void init(Context context) {
        }
    }

    @Test
    public void goWithdrawSuccessActivityAsksTheRouterForTheWithdrawalPageWithThePagesParams() throws Exception {
        // the withdrawal page is the host's and not in this tree: the navigation is held before the
        // router looks the page up (ARouter finds its routes by scanning the APK's dex, which
        // Robolectric has none of, so the test hands in the one service it asks for)
        RouteMeta held = RouteMeta.build(RouteType.PROVIDER, HeldNavigation.class, "/test/held", "test", 0, 0);
        // ARouter's Warehouse keeps its provider index in a private static map; putting the held
        // service under PretreatmentService's class name lets the router find it without any dex
        // scan.
        Map<String, RouteMeta> providers = ReflectionHelpers.getStaticField(
                Class.forName("com.alibaba.android.arouter.core.Warehouse"), "providersIndex");
        providers.put(PretreatmentService.class.getName(), held);
        // The same route meta is registered in a group so the router can build the service from
        // its path.
        ARouter.getInstance().addRouteGroup(routes -> routes.put("/test/held", held));

        // The page params go in as JSON; the assertions expect the path
        // AppProvider.PATH_WITHDRAW_SUCCESS and the params serialised into the EXTRA_PARAMS
        // string, here {"amount":3}.
        new IdiomWebInterface().goWithdrawSuccessActivity(new JSONObject().put("amount", 3));

        assertEquals(AppProvider.PATH_WITHDRAW_SUCCESS, HeldNavigation.last.getPath());
        assertEquals("{\"amount\":3}", HeldNavigation.last.getExtras().getString(AppProvider.EXTRA_PARAMS));
    }
}
