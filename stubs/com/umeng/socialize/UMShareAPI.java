// Stand-in for com.umeng.socialize.UMShareAPI (Umeng share SDK, a sign-in service): a platform
// sign-in needs the platform's app; when it is not installed the request ends in onError, as the
// SDK does. With the app installed the request is cancelled, unless a test's own call hands in the
// profile the platform's app would answer. Removing an authorization that was never given completes at once.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    static final int ACTION_AUTHORIZE = 0;
    static final int ACTION_DELETE = 1;
    static final int ACTION_GET_PROFILE = 2;

    private final Context context;

    /** The profile the platform's app answers with; null: it gives no answer. Set only by a test. */
    private static Map<String, String> platformAnswer;

    public static void setPlatformAnswer(Map<String, String> profile) {
        platformAnswer = profile;
    }

    private UMShareAPI(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static UMShareAPI get(Context context) {
        return new UMShareAPI(context);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        post(() -> {
            listener.onStart(platform);
            if (!isInstalled(platform)) {
                listener.onError(platform, ACTION_GET_PROFILE,
                        new IllegalStateException(platform + " client not installed"));
            } else if (platformAnswer != null) {
                listener.onComplete(platform, ACTION_GET_PROFILE, new HashMap<>(platformAnswer));
            } else {
                // the platform's app would take over here; with no answer from it the request is cancelled
                listener.onCancel(platform, ACTION_GET_PROFILE);
            }
        });
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        post(() -> {
            listener.onStart(platform);
            listener.onComplete(platform, ACTION_DELETE, new HashMap<>());
        });
    }

    private boolean isInstalled(SHARE_MEDIA platform) {
        String pkg = platform == SHARE_MEDIA.WEIXIN ? "com.tencent.mm" : null;
        if (pkg == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
