/*
 * Wraps ARouter navigation for URL strings and fixed routes, and reports routes the router cannot
 * resolve. Both URL methods work the same way. An empty URL is ignored. Otherwise navigation runs
 * with a callback whose onLost hands the postcard to handleLost. Any exception thrown while
 * building or navigating is printed and turned into a toast posted through BackgroundExecutor.
 * Debug builds show the exception message, other builds a fixed decoded text, and lost routes are
 * tracked as an analytics event only outside debug builds.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONException;
import org.json.JSONObject;

public class ARouterHelper {

    /**
     * Single entry point for unresolved routes, called from the onLost callbacks below; it only
     * delegates to reportLostRoute.
     */
    public static void handleLost(Postcard postcard) {
        reportLostRoute(postcard);
    }

    /**
     * Builds a JSON property object with the lost URI's full string under one decoded key plus one
     * fixed decoded key/value pair, then tracks it under a decoded event name through the
     * SensorsData singleton; nothing is sent in debug builds or when the postcard has no URI.
     */
    private static void reportLostRoute(Postcard postcard) {
        Uri uri = postcard.getUri();
        if (!DebugConfig.isDebug() && uri != null) {
            try {
                JSONObject props = new JSONObject();
                props.put(StringDecoder.decode(new byte[]{}, new byte[]{}), uri.toString());
                props.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        StringDecoder.decode(new byte[]{}, new byte[]{}));

                SensorsDataAPI.sharedInstance().track(StringDecoder.decode(new byte[]{}, new byte[]{}), props);
            } catch (JSONException e) {
                // A failure while filling the properties is printed and the event is skipped, so a
                // bad property never reaches the tracker.
                e.printStackTrace();
            }
        }
    }

    /**
     * Navigates to an arbitrary URL in the given context; a null or empty URL returns at once with
     * no toast and no report.
     */
    public static void navigateTo(String url, final Context context) {
        DebugConfig.isDebug();

        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Any exception raised while parsing, building or navigating is caught below, so a bad URL
        // ends in a toast instead of propagating to the caller.
        try {
            ARouter.getInstance()
                    .build(Uri.parse(url))
                    .navigation(context, new NavCallback() {
                        @Override
                        public void onArrival(Postcard postcard) {

                        }

                        @Override
                        public void onLost(Postcard postcard) {
                            // Runs the base callback's lost handling first, then reports the
                            // route.
                            super.onLost(postcard);
                            handleLost(postcard);
                        }
                    });
        } catch (final Exception e) {
            e.printStackTrace();
            if (DebugConfig.isDebug()) {
                // The toast is posted through BackgroundExecutor rather than shown inline; the
                // context and exception are final so the Runnable can capture them.
                BackgroundExecutor.execute(
                        new Runnable() {
                            @Override
                            public void run() {
                                ToastHelper.showToast(context, e.getMessage());
                            }
                        });
            } else {
                BackgroundExecutor.execute(
                        new Runnable() {
                            @Override
                            public void run() {
                                ToastHelper.showToast(context, StringDecoder.decode(new byte[]{}, new byte[]{}));
                            }
                        });
            }
        }
    }

    /**
     * Opens one fixed decoded route with three extras: the sdkId string, a boolean that is always
     * true, and the raw data string. It uses no-context navigation with no lost callback and no
     * catch, so failures reach neither handleLost nor a toast.
     */
    public static void navigateWithFlags(String data, String sdkId) {
        ARouter.getInstance()
                .build(StringDecoder.decode(new byte[]{}, new byte[]{}))
                .withString(StringDecoder.decode(new byte[]{}, new byte[]{}), sdkId)
                .withBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), true)
                .withString(StringDecoder.decode(new byte[]{}, new byte[]{}), data)
                .navigation();
    }

    /**
     * Same flow as navigateTo, but for an Activity, and withTransition passes the enter and exit
     * animation resource ids along with the navigation.
     */
    public static void navigateWithTransition(String url, final Activity activity, int enterAnimResId, int exitAnimResId) {
        DebugConfig.isDebug();

        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            ARouter.getInstance()
                    .build(Uri.parse(url))
                    .withTransition(enterAnimResId, exitAnimResId)
                    .navigation(activity, new NavCallback() {
                        @Override
                        public void onArrival(Postcard postcard) {

                        }

                        @Override
                        public void onLost(Postcard postcard) {
                            super.onLost(postcard);
                            handleLost(postcard);
                        }
                    });
        } catch (final Exception e) {
            e.printStackTrace();
            // The error toast uses the application context rather than the activity itself.
            final Context context = activity.getApplicationContext();
            if (DebugConfig.isDebug()) {
                BackgroundExecutor.execute(
                        new Runnable() {
                            @Override
                            public void run() {
                                ToastHelper.showToast(context, e.getMessage());
                            }
                        });
            } else {
                BackgroundExecutor.execute(
                        new Runnable() {
                            @Override
                            public void run() {
                                ToastHelper.showToast(context, StringDecoder.decode(new byte[]{}, new byte[]{}));
                            }
                        });
            }
        }
    }

    /**
     * Resolves a route path and casts the navigation result to a Fragment; a null result passes
     * through the cast as null, while a non-Fragment target throws ClassCastException.
     */
    public static Fragment getFragment(String url) {
        return (Fragment) ARouter.getInstance().build(url).navigation();
    }
}
