/*
 * Shows download progress as a system notification for BaseDownloadTask. createNotifier builds a
 * NotifyListener, whose constructor posts a first notification under a random id and, on Android O
 * and later, registers a silent high-importance channel. Later progress calls reuse the same
 * builder and repost under that id. Error and completion cancel the notification, and completion
 * then passes the top activity to the task callback's complete handler. Each post is also reported
 * to PushAutoTrackHelper.
 */
package unnamed;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import com.blankj.utilcode.util.ActivityUtils;
import com.syvetor.basis.R;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.io.File;
import java.util.UUID;

public class DownloadNotificationHelper extends BaseDownloadTask {

    public static final String CHANNEL_ID = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String CHANNEL_NAME = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * Static accessor for the enclosing task's callback field, used by the inner listener's
     * onComplete.
     */
    public static DownloadCallback getCallback(DownloadNotificationHelper helper) {
        return helper.callback;
    }

    public static ChannelConfig newConfig() {
        return new ChannelConfig(CHANNEL_ID, CHANNEL_NAME);
    }


    @Override
    public DownloadListener createNotifier(CacheRequest request, Activity activity) {
        // Each call makes a new listener, so each call posts its own notification with its own id.
        return new NotifyListener(activity);
    }

    public class NotifyListener implements DownloadListener {

        /**
         * Highest whole percent shown so far; starts at 0, so onProgress reposts only when this
         * rises.
         */
        public int progress;
        public NotificationManager notificationManager;
        public Notification.Builder builder;
        public int notificationId;

        public NotifyListener(Activity activity) {
            notificationManager = (NotificationManager) activity.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
            // DeviceUtils decides between the colored and the white small icon.
            int iconRes = DeviceUtils.useColorIcon() ? R.drawable.business_app_icon_small :
                    R.drawable.business_app_icon_small_white;
            String title = AppUtils2.getAppLabel(activity, activity.getPackageName());
            // A null sound, a zero vibration pattern and zeroed lights keep updates from alerting
            // the user on each repost.
            builder = new Notification.Builder(activity)
                    .setDefaults(8)
                    .setContentTitle(title)
                    .setContentText(StringDecoder.decode(new byte[]{},
                            new byte[]{}))
                    .setSmallIcon(iconRes)
                    .setWhen(System.currentTimeMillis())
                    .setShowWhen(true)
                    .setVibrate(new long[]{0})
                    .setLights(0, 0, 0)
                    .setSound(null)
                    .setAutoCancel(false);
            // On O and later a notification needs a channel; its null sound and empty vibration
            // pattern keep it silent, and setChannelId ties the builder to it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(StringDecoder.decode(new byte[]{},
                        new byte[]{}), StringDecoder.decode(new byte[]{},
                        new byte[]{}),
                        NotificationManager.IMPORTANCE_HIGH);
                channel.setSound(null, null);
                channel.setVibrationPattern(new long[0]);
                notificationManager.createNotificationChannel(channel);
                builder.setChannelId(StringDecoder.decode(new byte[]{},
                        new byte[]{}));
            }

            Notification notification = builder.build();
            int type = DeviceUtils.getDeviceType();
            // When getDeviceType returns 5 the notification is also flagged ongoing; otherwise it
            // is only auto-cancel.
            if (type == 5) {
                notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_AUTO_CANCEL;
            } else {
                notification.flags = Notification.FLAG_AUTO_CANCEL;
            }

            // The id is kept so that later updates replace this notification and cancel removes
            // it.
            notificationId = Math.abs(UUID.randomUUID().hashCode());
            notificationManager.notify(notificationId, notification);
            PushAutoTrackHelper.onNotify(notificationManager, notificationId, notification);
        }

        @Override
        public void showNotification() {
            // Reposts the builder's current state under the same id, replacing the shown
            // notification.
            NotificationManager manager = notificationManager;
            int id = notificationId;
            Notification notification = builder.build();
            manager.notify(id, notification);
            PushAutoTrackHelper.onNotify(manager, id, notification);
        }

        @Override
        public void onProgress(long current, long total) {
            // Float math gives whole percent, e.g. current 512 of total 2048 gives 0.25 × 100 =
            // 25.
            int progress1 = (int) (current * 1.0f / total * 100);
            // Skipping equal or lower values limits reposts to one per percent step.
            if (this.progress < progress1) {
                this.progress = progress1;
                builder.setProgress(100, this.progress, false);
                NotificationManager manager = notificationManager;
                int id = notificationId;
                Notification notification = builder.build();
                manager.notify(id, notification);
                PushAutoTrackHelper.onNotify(manager, id, notification);
            }
        }

        @Override
        public void onError(Throwable e) {
            notificationManager.cancel(notificationId);
        }

        @Override
        public void onComplete(File file) {
            // The notification is removed before the complete handler runs; the task's callback
            // must be set by then.
            notificationManager.cancel(notificationId);
            getCallback(DownloadNotificationHelper.this).getCompleteHandler()
                    .handle(ActivityUtils.getTopActivity());
        }
    }
}
