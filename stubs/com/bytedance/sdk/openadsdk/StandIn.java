// Stand-in helper for the CSJ (com.bytedance.sdk.openadsdk) ad SDK stand-ins (not an SDK type): the
// one place that says which code ids are known, posts answers to the main thread and gives ads
// their content.
//
// A code id is known when it is a decimal number above zero (digits only, not all zeros); an empty,
// null or other id fails the load through the listener's onError (splash: onSplashLoadFail) with
// UNKNOWN_ID. The SDK hands out no price: a server-side bid's price is the one its reply gave.
// Full-screen ads fire show, click, video complete, (reward) and close when shown; ads drawn in the
// app's own views fire show and click once their view is attached to a window.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

final class StandIn {

    static final int UNKNOWN_ID = 40006;

    private StandIn() {
    }

    static boolean isKnown(String id) {
        return id != null && id.matches("[0-9]+") && !id.matches("0+");
    }

    static String unknown(String id) {
        return "unknown code id: " + id;
    }

    static void post(Runnable... steps) {
        Handler handler = new Handler(Looper.getMainLooper());
        for (Runnable step : steps) {
            handler.post(step);
        }
    }

    static void whenAttached(View view, Runnable... steps) {
        if (view.isAttachedToWindow()) {
            post(steps);
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                post(steps);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    static String title(String id) {
        return "Ad " + id;
    }

    static String desc(String id) {
        return "Stand-in ad for code id " + id;
    }

    static String imageUrl(String id) {
        return "https://stand-in.invalid/csj/" + id + "/image.png";
    }

    static String iconUrl(String id) {
        return "https://stand-in.invalid/csj/" + id + "/icon.png";
    }
}
