// Stand-in helper for the GDT (com.qq.e) ad SDK stand-ins (not an SDK type): the one place that
// says which placement ids are known, posts answers to the main thread and gives ads their content.
//
// A placement id is known when it is a decimal number above zero (digits only, not all zeros);
// an empty, null or other id fails the load through onNoAD/onError with an AdError of UNKNOWN_ID.
// Ads carry no price of their own (getECPM() is NO_PRICE, getECPMLevel() is null): a bid token
// holds none, the price of a server-side bid is the one its reply gave the app.
// Full-screen ads fire show, click, (video complete, reward) and close when shown; ads drawn in
// the app's own views fire exposure and click once their view is attached to a window.
// Posting and the known-id rule are AdStandIn's, shared by the ad SDK stand-ins.
package com.qq.e.comm.util;

import standin.AdStandIn;

public final class StandIn extends AdStandIn {

    public static final int UNKNOWN_ID = 5004;
    public static final int NO_PRICE = -1;

    private StandIn() {
    }

    public static AdError unknown(String id) {
        return new AdError(UNKNOWN_ID, "unknown placement id: " + id);
    }

    public static String title(String id) {
        return "Ad " + id;
    }

    public static String desc(String id) {
        return "Stand-in ad for placement " + id;
    }

    public static String imageUrl(String id) {
        return "https://stand-in.invalid/gdt/" + id + "/image.png";
    }

    public static String iconUrl(String id) {
        return "https://stand-in.invalid/gdt/" + id + "/icon.png";
    }
}
