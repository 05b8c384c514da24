// Stand-in helper for the Baidu mobads SDK stand-ins (not an SDK type): the one place that says
// which placement ids are known, posts answers to the main thread and gives ads their content.
//
// A placement id is known when it is a decimal number above zero (digits only, not all zeros);
// an empty, null or other id fails the load through the listener's error callback with UNKNOWN_ID.
// An ad's price (getECPMLevel(), in fen) is the bid the request carries (the largest whole number
// among the request's custExt values), "0" when it carries none.
// Full-screen ads fire show, click, (video complete, reward) and close when shown; ads drawn in
// the app's own views fire exposure and click once their view is attached to a window.
// Posting and the known-id rule are AdStandIn's, shared by the ad SDK stand-ins.
package com.baidu.mobads.sdk.api;

import standin.AdStandIn;

final class StandIn extends AdStandIn {

    static final int UNKNOWN_ID = 4001;

    private StandIn() {
    }

    static String unknown(String id) {
        return "unknown placement id: " + id;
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
