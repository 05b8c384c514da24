// Stand-in helper for the CSJ (com.bytedance.sdk.openadsdk) ad SDK stand-ins (not an SDK type): the
// one place that says which code ids are known, posts answers to the main thread and gives ads
// their content.
//
// A code id is known when it is a decimal number above zero (digits only, not all zeros); an empty,
// null or other id fails the load through the listener's onError (splash: onSplashLoadFail) with
// UNKNOWN_ID. The SDK hands out no price: a server-side bid's price is the one its reply gave.
// Full-screen ads fire show, click, video complete, (reward) and close when shown; ads drawn in the
// app's own views fire show and click once their view is attached to a window.
// Posting and the known-id rule are AdStandIn's, shared by the ad SDK stand-ins.
package com.bytedance.sdk.openadsdk;

import standin.AdStandIn;

final class StandIn extends AdStandIn {

    static final int UNKNOWN_ID = 40006;

    private StandIn() {
    }

    static String unknown(String id) {
        return "unknown code id: " + id;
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
