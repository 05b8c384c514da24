/*
 * Builds and posts system notifications, using either the standard template or a custom
 * RemoteViews layout, and manages notification channels on Android O and later. show() chooses the
 * path. When both custom title and content templates are given, it fills in their placeholders,
 * and layout ids 1 or 2 go to showCustomNotification. Every other call uses the standard builder.
 * Both paths share buildBaseBuilder and setupChannel. The custom path also inflates the system's
 * default template to guess a dark theme and recolor its text. The singleton keeps one
 * NotificationManager for cancelling and for channel updates, while the show paths look up their
 * own manager from the passed context.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.syvetor.basis.R;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.util.LinkedList;

/**
 * 通知帮助类
 */
public class NotificationHelper {
    /**
     * 声音关键字-苹果
     **/
    private final String iphoneSoundKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * 声音关键字-金币
     **/
    private final String goldSoundKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * 标题变量-app名字
     **/
    private final String appNamePlaceholder = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * 标题变量-副标题
     **/
    private final String secondaryPlaceholder = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * Custom layout ids: 1 puts the icon on the right, 2 puts it on the left, 3 hides the large
     * icon on the standard template.
     */
    private final int levelOne = 1;
    private final int levelTwo = 2;
    private final int levelThree = 3;

    /**
     * Taken from the first context passed to getInstance and kept for the life of the singleton.
     */
    private final NotificationManager notificationManager;
    /**
     * volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    private static volatile NotificationHelper instance;

    private NotificationHelper(Context context) {
        notificationManager = (NotificationManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * Walks the view tree breadth first and keeps the colour of the last TextView whose colour is
     * not white. It returns 0 when none is found, which isColorSimilar later treats as opaque
     * black.
     */
    private int findTextColor(ViewGroup layout) {
        int textColor = 0;
        LinkedList<ViewGroup> list = new LinkedList<>();
        list.add(layout);
        // Child groups are appended to the tail while the head is processed, and remove(Object)
        // drops that head, since it is the first equal element.
        while (list.size() > 0) {
            ViewGroup viewGroup = list.getFirst();
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                if (viewGroup.getChildAt(i) instanceof ViewGroup) {
                    list.add((ViewGroup) viewGroup.getChildAt(i));
                } else if (viewGroup.getChildAt(i) instanceof TextView) {
                    int color = ((TextView) viewGroup.getChildAt(i)).getCurrentTextColor(); //默认文字颜色
                    if (color != Color.WHITE) { // 文字颜色如果等于白色，则继续找
                        textColor = ((TextView) viewGroup.getChildAt(i)).getCurrentTextColor();
                    }
                }
            }
            list.remove(viewGroup);
        }
        return textColor;
    }

    /**
     * Only the first caller's context is used. Later calls return the same instance and ignore
     * their context.
     */
    public static NotificationHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (NotificationHelper.class) {
                if (instance == null) {
                    instance = new NotificationHelper(context);
                }
            }
        }
        return instance;
    }


    /**
     * 构建基础信息
     */
    private Notification.Builder buildBaseBuilder(Context context, PendingIntent pendingIntent, Uri soundUri) {
        // Uses the coloured small icon when DeviceUtils.isSuspiciousDevice() is true, and the
        // white variant otherwise.
        int iconRes = DeviceUtils.isSuspiciousDevice()
                ? R.drawable.business_app_icon_small : R.drawable.business_app_icon_small_white;

        // From Android O on, the platform takes sound and priority from the channel and ignores
        // them here, so setupChannel also puts the sound on the channel.
        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(iconRes)
                .setSound(soundUri)
                //设置前置通知
                .setPriority(Notification.PRIORITY_MAX)
                //设置该通知对象产生的时间
                .setWhen(System.currentTimeMillis())
                //显示时间戳
                .setShowWhen(true)
                //设置点击后自动清除
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        // VISIBILITY_PRIVATE hides the notification's contents on a secure lock screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setVisibility(Notification.VISIBILITY_PRIVATE);
        }
        return builder;
    }

    /**
     * Builds an empty notification only to get the system template's layout id. It then inflates
     * that layout locally and reads the title's text colour, or searches the whole tree when the
     * layout has no title view. On N and later, Notification.contentView is null unless it was
     * set, so the builder creates the view instead.
     */
    @SuppressLint("InflateParams")
    private int defaultTextColor(Context context) {
        Notification.Builder builder = new Notification.Builder(context);
        Notification notification = builder.build();
        RemoteViews contentView;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            contentView = builder.createContentView();
        } else {
            contentView = notification.contentView;
        }
        int layoutId = contentView.getLayoutId();
        ViewGroup layout = (ViewGroup) LayoutInflater.from(context).inflate(layoutId, null, false);
        if (layout.findViewById(android.R.id.title) != null) {
            return ((TextView) layout.findViewById(android.R.id.title)).getCurrentTextColor();
        }
        return findTextColor(layout);
    }

    /**
     * On O and later it creates a high-importance channel with the optional custom sound and binds
     * the builder to it. Re-creating an existing id does not change the sound the channel already
     * has.
     */
    private void setupChannel(ChannelConfig channelConfig, Uri soundUri, Notification.Builder builder, NotificationManager notifyManager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelConfig.id,
                    channelConfig.name, NotificationManager.IMPORTANCE_HIGH);
            applyChannelSound(soundUri, notificationChannel);
            notifyManager.createNotificationChannel(notificationChannel);
            builder.setChannelId(channelConfig.id);
        }
    }

    /**
     * 配置通知渠道
     *
     * @param lowerLevelImportance 是否低等级重要性
     * @param notificationChannel  通知渠道
     */
    private void configureChannel(boolean lowerLevelImportance, NotificationChannel notificationChannel) {
        // Low importance turns off sound, lights and vibration. High importance uses the default
        // notification sound and turns on lights and vibration, with an empty vibration pattern in
        // both cases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (lowerLevelImportance) { //低等级重要性
                notificationChannel.setSound(null, null);
                notificationChannel.setVibrationPattern(new long[]{});
            } else { //高等级重要性
                notificationChannel.setSound(Settings.System.DEFAULT_NOTIFICATION_URI, Notification.AUDIO_ATTRIBUTES_DEFAULT);
                notificationChannel.setVibrationPattern(new long[]{});
            }
            notificationChannel.enableLights(!lowerLevelImportance);
            notificationChannel.enableVibration(!lowerLevelImportance);
        }
    }

    /**
     * 为通知渠道应用声音
     */
    private void applyChannelSound(Uri soundUri, NotificationChannel notificationChannel) {
        // With no custom sound, the channel keeps the platform's default sound.
        if (soundUri == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();
            notificationChannel.setSound(soundUri, audioAttributes);
        }
    }

    /**
     * 判断是否为深色模式
     */
    private boolean isDarkMode(Context context) {
        // A default title colour far from black is taken to mean a dark theme with light text.
        // When the colour search finds nothing, 0 compares as black, which gives false.
        return !isColorSimilar(Color.BLACK, defaultTextColor(context));
    }

    /**
     * Forces both colours to full opacity, then compares their RGB values by Euclidean distance,
     * where the maximum is about 441.7. For example, black against 0x808080 gives sqrt(3·128²) ≈
     * 221.7, which is not similar. Against 0x666666 it gives sqrt(3·102²) ≈ 176.7, which is
     * similar.
     */
    private boolean isColorSimilar(int color1, int color2) {
        // 这里的 0xFF000000 表示 255 的 alpha 值，表示完全不透明
        color1 = 0xFF000000 | color1;
        color2 = 0xFF000000 | color2;

        int r1 = Color.red(color1);
        int g1 = Color.green(color1);
        int b1 = Color.blue(color1);
        int r2 = Color.red(color2);
        int g2 = Color.green(color2);
        int b2 = Color.blue(color2);

        int r = r1 - r2;
        int g = g1 - g2;
        int b = b1 - b2;

        double distance = Math.sqrt(r * r + g * g + b * b);
        return distance < 180.0;
    }

    /**
     * 获取声音Uri
     */
    private Uri getSoundUri(Context context, String soundType) {
        // soundType must not be null, since equals is called on it. A match builds the URI from a
        // decoded prefix, the package name, a decoded separator and the raw resource id. Any other
        // tag returns null, so no custom sound is used.
        if (soundType.equals(iphoneSoundKey)) {
            return Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{}) + context.getPackageName() + StringDecoder.decode(new byte[]{}, new byte[]{}) + R.raw.notify_iphone);
        } else if (soundType.equals(goldSoundKey)) {
            return Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{}) + context.getPackageName() + StringDecoder.decode(new byte[]{}, new byte[]{}) + R.raw.notify_gold);
        }
        return null;
    }

    /**
     * 显示自定义样式的通知
     *
     * @param context             上下文
     * @param channelConfig       通知渠道配置
     * @param notificationId      通知id
     * @param pendingIntent       PendingIntent对象
     * @param title               通知标题
     * @param content             通知内容
     * @param customLayoutId      自定义布局类型
     * @param customLayoutImgUrl  自定义布局图标URL
     * @param soundUri            声音Uri
     */
    private void showCustomNotification(Context context, ChannelConfig channelConfig, int notificationId, PendingIntent pendingIntent, String title, String content, int customLayoutId, String customLayoutImgUrl, Uri soundUri) {
        // Fills the custom layout with HTML-parsed title and content, shows at most one icon slot,
        // recolors the text for dark themes and posts the notification. The notification is posted
        // directly, or through DelayedShow when there is an image to put in the slot.
        RemoteViews contentView = new RemoteViews(context.getPackageName(),
                R.layout.notification_custom);
        contentView.setTextViewText(R.id.tv_title, Html.fromHtml(title));
        contentView.setTextViewText(R.id.tv_content, Html.fromHtml(content));

        //通知是否显示图标，以及在哪个位置显示图标（自定义布局使用）
        int iconPos = 0;
        // Layout id 2 shows the left icon and 1 shows the right one. Any other id hides both and
        // leaves iconPos at 0, which later skips the image step.
        switch (customLayoutId) {
            case levelTwo:
                iconPos = R.id.iv_left;
                contentView.setViewVisibility(R.id.iv_left, View.VISIBLE);
                contentView.setViewVisibility(R.id.iv_right, View.GONE);
                break;
            case levelOne:
                iconPos = R.id.iv_right;
                contentView.setViewVisibility(R.id.iv_left, View.GONE);
                contentView.setViewVisibility(R.id.iv_right, View.VISIBLE);
                break;
            default:
                contentView.setViewVisibility(R.id.iv_left, View.GONE);
                contentView.setViewVisibility(R.id.iv_right, View.GONE);
                break;
        }

        // Inflating the system template can fail on some devices. A failure only skips the
        // recoloring and still lets the notification be shown.
        try {
            if (isDarkMode(context)) {
                contentView.setTextColor(R.id.tv_title, context.getResources().getColor(R.color.custom_notification_title_color));
                contentView.setTextColor(R.id.tv_content, context.getResources().getColor(R.color.custom_notification_content_color));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Notification.Builder notificationBuilder = buildBaseBuilder(context, pendingIntent, soundUri);
        notificationBuilder.setContent(contentView);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
        setupChannel(channelConfig, soundUri, notificationBuilder, notificationManager);
        Notification notification = notificationBuilder.build();
        // Replaces all builder flags, so this notification is both ongoing and auto-cancelled on
        // tap.
        notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_AUTO_CANCEL;
        // With an icon slot and a non-empty URL, posting is handed to DelayedShow on the main
        // thread along with the view, slot and id, and this method does not notify itself.
        if (iconPos != 0 && !TextUtils.isEmpty(customLayoutImgUrl)) {
            ThreadHelper.postToMainThread(new DelayedShow(this, context, customLayoutImgUrl, notificationManager, notificationId, notification, contentView, iconPos));
        } else {
            if (notificationManager != null) {
                notificationManager.notify(notificationId, notification);
                PushAutoTrackHelper.onNotify(notificationManager, notificationId, notification);
            }
        }

    }

    /**
     * 创建或更新通知渠道
     *
     * @param channelConfig  通道配置
     */
    public void ensureChannel(ChannelConfig channelConfig) {
        // Always uses high importance with the default sound.
        updateChannel(channelConfig, true, false);
    }

    /**
     * 显示通知
     *
     * @param context                    上下文
     * @param channelConfig              通知渠道配置
     * @param notificationId             通知id
     * @param pendingIntent              PendingIntent对象
     * @param title                      通知标题
     * @param content                    通知内容
     * @param customLayoutTitleVar       自定义布局标题变量
     * @param customLayoutContentVar     自定义布局内容变量
     * @param customLayoutId             自定义布局类型
     * @param customLayoutImgUrl         自定义布局图标URL
     * @param soundTag                   声音标记
     */
    public void show(Context context, ChannelConfig channelConfig, int notificationId, PendingIntent pendingIntent, String title, String content, String customLayoutTitleVar, String customLayoutContentVar, int customLayoutId, String customLayoutImgUrl, String soundTag) {
        // soundTag must not be null, because getSoundUri calls equals on it.
        Uri soundUri = getSoundUri(context, soundTag);
        // Templates are used only when both are non-empty. The substituted text replaces title and
        // content even when the layout id is not 1 or 2, and such calls then fall through to the
        // standard template. For example, id 3 shows the substituted text with no large icon.
        if (!TextUtils.isEmpty(customLayoutTitleVar) && !TextUtils.isEmpty(customLayoutContentVar)) {
            String appName = StringDecoder.decode(new byte[]{}, new byte[]{});
            // A non-empty cached app name overrides the decoded default used for the app-name
            // placeholder.
            String cachedAppName = AppPreferences.getInstance().getStringPref();
            if (!TextUtils.isEmpty(cachedAppName)) {
                appName = cachedAppName;
            }
            String secondary = StringDecoder.decode(new byte[]{}, new byte[]{});
            if (customLayoutTitleVar.contains(appNamePlaceholder)) {
                customLayoutTitleVar = customLayoutTitleVar.replace(appNamePlaceholder, appName);
            }
            if (customLayoutTitleVar.contains(secondaryPlaceholder)) {
                customLayoutTitleVar = customLayoutTitleVar.replace(secondaryPlaceholder, secondary);
            }
            title = customLayoutTitleVar;

            if (customLayoutContentVar.contains(appNamePlaceholder)) {
                customLayoutContentVar = customLayoutContentVar.replace(appNamePlaceholder, appName);
            }
            if (customLayoutContentVar.contains(secondaryPlaceholder)) {
                customLayoutContentVar = customLayoutContentVar.replace(secondaryPlaceholder, secondary);
            }
            content = customLayoutContentVar;

            if (customLayoutId == levelOne || customLayoutId == levelTwo) {
                showCustomNotification(context, channelConfig, notificationId,
                        pendingIntent, title, content, customLayoutId, customLayoutImgUrl, soundUri);
                return;
            }
        }

        // Standard-template path, also reached when the templates are empty or the layout id is
        // neither 1 nor 2.
        Notification.Builder notificationBuilder = buildBaseBuilder(context, pendingIntent, soundUri);
        notificationBuilder.setContentTitle(Html.fromHtml(title));
        notificationBuilder.setContentText(Html.fromHtml(content));

        //自定义布局 Id 为 3 时不显示图标
        if (customLayoutId != levelThree) {
            notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.business_app_icon));
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
        setupChannel(channelConfig, soundUri, notificationBuilder, notificationManager);
        Notification notification = notificationBuilder.build();

        // When DeviceUtils.getDeviceType() returns 5, the notification is also marked ongoing.
        // Otherwise it is only auto-cancelled.
        if (DeviceUtils.getDeviceType() == 5) {
            notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_AUTO_CANCEL;
        } else {
            notification.flags = Notification.FLAG_AUTO_CANCEL;
        }
        // Each post is reported to the push tracking helper with the same id and notification.
        notificationManager.notify(notificationId, notification);
        PushAutoTrackHelper.onNotify(notificationManager, notificationId, notification);
    }

    /**
     * 取消所有通知
     */
    public void cancelAll() {
        // Uses the singleton's manager, so it clears every notification this app has posted,
        // whichever path posted it.
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }

    /**
     * 取消通知
     *
     * @param tag 通知标记
     * @param id  通知id
     */
    public void cancelNotification(String tag, int id) {
        if (notificationManager != null) {
            notificationManager.cancel(tag, id);
        }
    }

    /**
     * 创建或更新通知渠道
     *
     * @param channelConfig           通知渠道配置
     * @param isNormal             渠道标志
     * @param lowerLevelImportance 是否为低层级重要性
     */
    public void updateChannel(ChannelConfig channelConfig, boolean isNormal, boolean lowerLevelImportance) {
        // On O and later, an existing channel is deleted and then created again with the same id
        // and name at high importance. Otherwise a new channel is created. Below O nothing
        // happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationManager == null) {
                return;
            }
            String channelId = channelConfig.id;
            String channelName = channelConfig.name;
            NotificationChannel existingChannel = notificationManager.getNotificationChannel(channelId);
            if (existingChannel == null) {
                NotificationChannel newChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
                configureChannel(lowerLevelImportance, newChannel);
                notificationManager.createNotificationChannel(newChannel);
            } else {
                notificationManager.deleteNotificationChannel(channelId);
                NotificationChannel updatedChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
                configureChannel(lowerLevelImportance, updatedChannel);
                notificationManager.createNotificationChannel(updatedChannel);
            }
        }
    }

    /**
     * 使用指定构建器发送通知的帮助方法
     *
     * @param tag              通知的标记
     * @param notificationId      通知的事件 ID，用于更新或取消通知
     * @param channelConfig    用于通知的通道配置
     * @param builder          构建通知的 Notification.Builder 实例
     * @param isNormalVisible  渠道标志
     * @param useLowerLevelImportance 是否使用低级别的重要性，传递 false 表示较高的优先级
     */
    public void notifyWithBuilder(String tag, int notificationId, ChannelConfig channelConfig, Notification.Builder builder, boolean isNormalVisible, boolean useLowerLevelImportance) {
        // On O and later the channel is rebuilt on every send before the builder is bound to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            updateChannel(channelConfig, isNormalVisible, useLowerLevelImportance);
            builder.setChannelId(channelConfig.id);
        }

        Notification notification = builder.build();

        // A null tag, as passed by notifyDefault, posts by id alone.
        notificationManager.notify(tag, notificationId, notification);
        PushAutoTrackHelper.onNotify(notificationManager, tag, notificationId, notification);
    }

    /**
     * 方便方法，用于使用指定构建器和默认通知标记发送通知
     *
     * @param notificationId      通知事件 ID，用于更新或取消通知
     * @param channelConfig    用于通知的通道配置
     * @param builder          构建通知的 Notification.Builder 实例
     * @param isNormalVisible  渠道标志
     * @param useLowerLevelImportance 是否使用低级别的重要性，传递 false 表示较高的优先级
     */
    public void notifyDefault(int notificationId, ChannelConfig channelConfig, Notification.Builder builder, boolean isNormalVisible, boolean useLowerLevelImportance) {
        notifyWithBuilder(null, notificationId, channelConfig, builder, isNormalVisible, useLowerLevelImportance);
    }
}
