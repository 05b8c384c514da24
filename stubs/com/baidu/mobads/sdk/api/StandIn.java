// Stand-in helper for the Baidu mobads SDK stand-ins (not an SDK type): the one place that says
// which placement ids are known, posts answers to the main thread and gives ads their content.
//
// A placement id is known when it is a decimal number above zero (digits only, not all zeros);
// an empty, null or other id fails the load through the listener's error callback with UNKNOWN_ID.
// An ad's price (getECPMLevel(), in fen) is the bid the request carries (the largest whole number
// among the request's custExt values), "0" when it carries none.
// Full-screen ads fire show, click, (video complete, reward) and close when shown; ads drawn in
// the app's own views fire exposure and click once their view is attached to a window.
package com.baidu.mobads.sdk.api;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

final class StandIn {

    static final int UNKNOWN_ID = 4001;

    private StandIn() {
    }

    static boolean isKnown(String id) {
        return id != null && id.matches("[0-9]+") && !id.matches("0+");
    }

    static String unknown(String id) {
        return "unknown placement id: " + id;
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

    static String priceOf(RequestParameters parameters) {
        long price = 0;
        if (parameters != null) {
            for (String value : parameters.custExt.values()) {
                if (value != null && value.matches("[0-9]{1,15}")) {
                    price = Math.max(price, Long.parseLong(value));
                }
            }
        }
        return String.valueOf(price);
    }

    static String title(String id) {
        return "Ad " + id;
    }

    static String desc(String id) {
        return "Stand-in ad for placement " + id;
    }

    static String imageUrl(String id) {
        return "https://stand-in.invalid/baidu/" + id + "/image.png";
    }

    static String iconUrl(String id) {
        return "https://stand-in.invalid/baidu/" + id + "/icon.png";
    }
}
