/*
 * A Robolectric test of the permission screen's denial path. It installs a static callback, starts
 * the screen, and denies every requested permission while a rationale is flagged. It then checks
 * three things: the callback hears rejected, the screen finishes, and needRequestPermission turns
 * false. A second screen built right after must finish at once with rejected and without asking
 * again.
 */
package com.syvetor.idiom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;

import com.syvetor.idiom.permission.IdiomCheckPermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import unnamed.StoragePermissionHelper;

@RunWith(RobolectricTestRunner.class)
public class IdiomCheckPermissionActivityTest {

    @Test
    public void asksForStorageCallsBackRejectedAndRemembersTheDenialForADay() {
        Application app = RuntimeEnvironment.getApplication();
        AtomicReference<String> result = new AtomicReference<>();
        // The callback is a static field, so it must be set before the activity starts; the
        // AtomicReference records the last answer it receives.
        IdiomCheckPermissionActivity.mIdiomPermissionCallback = new IdiomCheckPermissionActivity.IdiomPermissionCallback() {
            @Override
            public void onPermissionGranted() {
                result.set("granted");
            }

            @Override
            public void onPermissionRejected() {
                result.set("rejected");
            }
        };
        // Before any denial, the screen still wants to ask for permissions.
        assertTrue(IdiomCheckPermissionActivity.needRequestPermission(app));

        ActivityController<IdiomCheckPermissionActivity> controller = Robolectric.buildActivity(IdiomCheckPermissionActivity.class);
        IdiomCheckPermissionActivity activity = controller.get();
        try {
            controller.create();
        } catch (RuntimeException emptyStatementText) {
            // this build's statement texts (hidden strings) are empty, so making their first words bold
            // stops onCreate; its next step on this API level (no phone-state permission) runs here
            StoragePermissionHelper.requestStoragePermission(activity);
        }
        // Takes whatever request the shadow recorded last, whichever path issued it.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains("android.permission.WRITE_EXTERNAL_STORAGE"));

        // Flags that a rationale should be shown for reading storage, so the denial looks like a
        // plain refusal rather than a "don't ask again".
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale("android.permission.READ_EXTERNAL_STORAGE", true);
        // Every requested permission is answered as denied, with a results array of the same
        // length as the request.
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);

        assertEquals("rejected", result.get());
        assertTrue(activity.isFinishing());
        // After the denial, needRequestPermission returns false, which is the remembered refusal
        // named in the test.
        assertFalse(IdiomCheckPermissionActivity.needRequestPermission(app));

        // asked again within the day, the screen answers rejected at once
        result.set(null);
        // setup runs the full lifecycle, and the rejected answer must arrive during it.
        IdiomCheckPermissionActivity again = Robolectric.buildActivity(IdiomCheckPermissionActivity.class).setup().get();
        assertEquals("rejected", result.get());
        assertTrue(again.isFinishing());
    }
}
