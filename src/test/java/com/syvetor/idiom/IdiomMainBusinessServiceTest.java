/*
 * Robolectric tests of the main business service obtained from ComponentManager. Loading the main
 * page must put a web page with the game URL into MainActivity. Checking permission must open the
 * permission screen and pass its answer on to the PermissionRequest.
 */
package com.syvetor.idiom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.syvetor.basis.base.fragment.WebFragment;
import com.syvetor.basis.componentprovider.ComponentManager;
import com.syvetor.basis.componentprovider.main.IMainBusinessService;
import com.syvetor.idiom.permission.IdiomCheckPermissionActivity;
import com.syvetor.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.PermissionRequest;
import unnamed.RouteParams2;

@RunWith(RobolectricTestRunner.class)
public class IdiomMainBusinessServiceTest {

    @Test
    public void loadMainPageShowsTheGamePageInTheMainActivity() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        IMainBusinessService service = ComponentManager.getInstance().getMainBusinessService();

        // The completion callback is left empty; the result is checked through the activity
        // instead.
        service.loadMainPage(main, new RouteParams2("http://127.0.0.1/game", "http://127.0.0.1/intro"), fragment -> {
        });
        // Runs the main looper's pending tasks, so fragment work posted there finishes before the
        // check.
        ShadowLooper.idleMainLooper();

        // Only the first RouteParams2 URL is expected on the main fragment.
        assertEquals("http://127.0.0.1/game", ((WebFragment) main.getMainFragment()).getUrl());
    }

    @Test
    public void checkPermissionAsksThroughThePermissionScreenAndPassesOnItsAnswer() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> calls = new ArrayList<>();
        PermissionRequest request = new PermissionRequest() {
            @Override
            public void onRequestStart() {
                calls.add("start");
            }

            @Override
            public void onGranted() {
                calls.add("granted");
            }

            @Override
            public void onRequestStop() {
                calls.add("stop");
            }
        };

        ComponentManager.getInstance().getMainBusinessService().checkPermission(request);

        // The screen is only started, not run, so the test checks which activity the intent
        // targets.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(IdiomCheckPermissionActivity.class.getName(), started.getComponent().getClassName());
        // Answering through the static callback, as the screen would, yields start then stop and
        // never granted.
        IdiomCheckPermissionActivity.mIdiomPermissionCallback.onPermissionRejected();
        assertEquals(Arrays.asList("start", "stop"), calls);
    }
}
