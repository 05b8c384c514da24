/*
 * Runnable that fetches an image URL as a bitmap through Glide and only then posts a prebuilt
 * notification under a fixed id. On success the bitmap is written into the given RemoteViews at
 * viewId before posting, so the notification carries it when those views are its layout; on
 * failure it is posted as built. Posting again with the same id replaces an earlier notification
 * that has that id.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Shows a custom-layout notification once its image is loaded: the image goes into the layout's
 * icon view, then the notification is posted (also when the image can't be had).
 */
public class DelayedShow implements Runnable {

    private final NotificationHelper helper;
    private final Context context;
    private final String imageUrl;
    private final NotificationManager notificationManager;
    private final int notificationId;
    private final Notification notification;
    private final RemoteViews remoteViews;
    private final int viewId;

    public DelayedShow(NotificationHelper helper, Context context, String imageUrl, NotificationManager notificationManager,
                       int notificationId, Notification notification, RemoteViews remoteViews, int viewId) {
        this.helper = helper;
        this.context = context;
        this.imageUrl = imageUrl;
        this.notificationManager = notificationManager;
        this.notificationId = notificationId;
        this.notification = notification;
        this.remoteViews = remoteViews;
        this.viewId = viewId;
    }

    @Override
    public void run() {
        // The application context ties the load to the app's lifetime rather than to a screen, so
        // it isn't cancelled when an activity closes.
        Glide.with(context.getApplicationContext()).asBitmap().load(imageUrl).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                remoteViews.setImageViewBitmap(viewId, resource);
                post();
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                post();
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    private void post() {
        // A null manager means the notification silently never appears.
        if (notificationManager != null) {
            notificationManager.notify(notificationId, notification);
        }
    }
}
