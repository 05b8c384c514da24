/*
 * Checks a group of app-shell helpers under Robolectric: permission requests, alarm cancelling,
 * notification channels, load-more view texts, sharing, bitmap capture, the notification-settings
 * fallback and locale-aware date formatting. Each test calls one helper on a Robolectric activity,
 * the application or a context from answering. It then reads the outcome back through a shadow or
 * the returned value.
 */
package com.syvetor.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.syvetor.main.UnknownServices.answering;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.IntentUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvetor.basis.R;
import com.syvetor.idiom.permission.IdiomCheckPermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import unnamed.AlarmScheduler;
import unnamed.AppContextHolder2;
import unnamed.AppUtils2;
import unnamed.AppUtils3;
import unnamed.BitmapUtils;
import unnamed.DateUtil;
import unnamed.LoadMoreAdapter;
import unnamed.NotificationUtils;
import unnamed.SimpleLoadMoreView;
import unnamed.SimpleLoadMoreView2;
import unnamed.StoragePermissionHelper;

/**
 * Rules of the app shell that mended slips rest on. The permission arrays being filled
 * is held by IdiomCheckPermissionActivityTest too; CrashHandler's report thread by CrashReportThreadTest.
 */
@RunWith(RobolectricTestRunner.class)
public class ShellRulesTest {

    /**
     * The helpers' requests are compared as ordered lists, so these three must be requested in
     * this order.
     */
    private static final String READ = "android.permission.READ_EXTERNAL_STORAGE";
    private static final String WRITE = "android.permission.WRITE_EXTERNAL_STORAGE";
    private static final String PHONE = "android.permission.READ_PHONE_STATE";

    @Test
    public void storageRequestAsksForStorageAloneAndTheOtherAddsPhoneState() {
        // get() without setup() is enough here, because only the shadow's record of requested
        // permissions is read.
        IdiomCheckPermissionActivity activity = Robolectric.buildActivity(IdiomCheckPermissionActivity.class).get();

        StoragePermissionHelper.requestStoragePermission(activity);
        // Each request is captured straight after its call, since getLastRequestedPermission keeps
        // only the most recent one.
        ShadowActivity.PermissionsRequest storage = shadowOf(activity).getLastRequestedPermission();
        StoragePermissionHelper.requestStorageAndPhoneStatePermission(activity);
        ShadowActivity.PermissionsRequest both = shadowOf(activity).getLastRequestedPermission();

        // The storage-only request must use code 1 and the combined request code 0; changing
        // either code breaks this test.
        assertEquals(1, storage.requestCode);
        assertEquals(Arrays.asList(READ, WRITE), Arrays.asList(storage.requestedPermissions));
        assertEquals(0, both.requestCode);
        assertEquals(Arrays.asList(READ, WRITE, PHONE), Arrays.asList(both.requestedPermissions));
    }

    @Test
    public void cancelAllLeavesNoAlarmScheduled() {
        // The scheduler is built over a context from answering(AlarmManager.class), and its
        // callbacks do nothing if an alarm fires.
        AlarmScheduler scheduler = new AlarmScheduler(answering(AlarmManager.class), "test.ALARM");
        // Ids 7 and 8 give one one-shot alarm and one repeating alarm, so cancelAll has to clear
        // both kinds.
        scheduler.scheduleOnce(7, 60_000, true, requestId -> { });
        scheduler.scheduleRepeating(8, 60_000, 60_000, false, requestId -> { });
        // Checking id 7 before cancelling shows the scheduler tracks alarms at all, so the later
        // false results mean cancelled rather than never recorded.
        assertTrue(scheduler.isScheduled(7));

        scheduler.cancelAll();

        assertFalse(scheduler.isScheduled(7));
        assertFalse(scheduler.isScheduled(8));
    }

    @Test
    public void notificationIsPostedOnAChannelTheManagerHas() {
        // The same context is passed to the helper and used to fetch the manager, so the shadow
        // sees what the helper posts.
        Context context = answering(NotificationManager.class);
        NotificationManager manager = context.getSystemService(NotificationManager.class);

        AppUtils2.showNotification(R.mipmap.business_app_icon, context, "title", "content");

        // get(0) takes the first posted notification and throws if the helper posted none.
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertNotNull(posted.getChannelId());
        // A channel id alone is not enough: the manager must also hold a channel registered under
        // that id.
        assertNotNull(manager.getNotificationChannel(posted.getChannelId()));
    }

    @Test
    public void loadMoreViewsKeepTheirOwnTexts() {
        // Both subclasses are driven through the SimpleLoadMoreView2 setters, so each must apply
        // texts set there.
        for (SimpleLoadMoreView2 view : new SimpleLoadMoreView2[]{new LoadMoreAdapter(), new SimpleLoadMoreView()}) {
            // The item is inflated from each view's own layout id, so both layouts must contain
            // the two text view ids looked up below.
            View item = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(view.getLayoutId(), null);
            view.setNoMoreDataText("no more");
            view.setFailPromptText("tap to retry");

            // The texts are checked only after convert has bound the holder built around the
            // inflated item.
            view.convert(new BaseViewHolder(item));

            assertEquals("no more", ((TextView) item.findViewById(R.id.tv_no_more_data)).getText().toString());
            assertEquals("tap to retry", ((TextView) item.findViewById(R.id.tv_fail_prompt)).getText().toString());
        }
    }

    @Test
    public void sharingOpensTheChooserFromTheApplication() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // shareContent takes no context argument, so the holder is initialised with the
        // application the chooser is expected to start from.
        AppContextHolder2.init(app, null);

        AppUtils3.shareContent("Come and play", "Idioms");

        // A null result here would fail on getAction, which means nothing was started through the
        // application.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
    }

    @Test
    public void aCroppedCaptureOfAnImageViewLeavesTheBitmapItShows() {
        // The bitmap is 40×40 and the view is laid out at 40×40, so cropping 5 from each side
        // leaves 40 − 5 − 5 = 30 pixels of width.
        Bitmap shown = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        view.setImageBitmap(shown);
        view.layout(0, 0, 40, 40);

        Bitmap cropped = BitmapUtils.captureViewCropped(view, 5, 5, 5, 5);

        assertEquals(30, cropped.getWidth());
        // The capture must leave the bitmap the ImageView still displays unrecycled.
        assertFalse(shown.isRecycled());
    }

    @Test
    public void aColourResourceHasNoSizeToDrawAndGivesNoBitmap() {
        // A colour resource gives a drawable with no intrinsic size, and for it the helper must
        // return null rather than a bitmap.
        assertNull(BitmapUtils.drawableResToBitmap(RuntimeEnvironment.getApplication(), android.R.color.black));
    }

    @Test
    public void notificationSettingsFallBackToTheAppDetailsWhereTheDevicesPageIsMissing() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The details intent is built with the same utility and package, so the resolve info below
        // matches the fallback intent the helper should start.
        Intent details = IntentUtils.getLaunchAppDetailsSettingsIntent(app.getPackageName(), true);
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "AppDetails";
        // Only this intent resolves, and any other settings intent the helper tries finds no
        // activity.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(details, settings);
        // With checkActivities on, starting an intent that resolves to nothing throws, which is
        // how the device's own page counts as missing.
        shadowOf(app).checkActivities(true);

        NotificationUtils.openSettings(app);

        // The started intent must carry the application-details settings action.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void aDateIsFormattedInTheLocaleAskedEachTime() {
        Date monday = new Date(1700438400000L);

        // The US result is thrown away; the call only runs the helper once before the French call.
        DateUtil.formatDateWithPattern(monday, "EEEE", Locale.US);

        // The French name of the weekday must come back, not a name carried over from the US
        // locale of the previous call.
        assertEquals("lundi", DateUtil.formatDateWithPattern(monday, "EEEE", Locale.FRENCH));
    }
}
