// Stand-in for com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper (Sensors Analytics
// SDK): the calls its build plugin puts in the app's click and webview code. Clicks are recorded as
// $AppClick events (SensorsDataAPI stand-in); loadUrl2/postUrl2 stand where the app's own
// webView.loadUrl/postUrl were, so they load the page and record the url.
package com.sensorsdata.analytics.android.sdk;

import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;

import org.json.JSONObject;

public class SensorsDataAutoTrackHelper {
    private SensorsDataAutoTrackHelper() {
    }

    /**
     * Records every click whatever autoTrackEventType was set, while the real SDK tracks $AppClick
     * only when that type is enabled.
     */
    public static void trackViewOnClick(View view) {
        if (view == null) {
            return;
        }
        JSONObject props = StandIn.of("$element_type", view.getClass().getSimpleName(),
                "$element_id", view.getId() == View.NO_ID ? null : String.valueOf(view.getId()));
        SensorsDataAPI.sharedInstance().track("$AppClick", props);
    }

    public static void trackDialog(DialogInterface dialogInterface, int whichButton) {
        JSONObject props = StandIn.of("$element_type", "Dialog",
                "dialog", dialogInterface == null ? null : dialogInterface.getClass().getSimpleName(),
                "button", whichButton);
        SensorsDataAPI.sharedInstance().track("$AppClick", props);
    }

    public static void loadUrl2(WebView webView, String url) {
        if (webView == null) {
            return;
        }
        webView.loadUrl(url);
        StandIn.record(StandIn.EVENTS, "loadUrl", StandIn.of("url", url));
    }

    public static void postUrl2(WebView webView, String url, byte[] postData) {
        if (webView == null) {
            return;
        }
        webView.postUrl(url, postData);
        StandIn.record(StandIn.EVENTS, "postUrl", StandIn.of("url", url,
                "bytes", postData == null ? 0 : postData.length));
    }
}
