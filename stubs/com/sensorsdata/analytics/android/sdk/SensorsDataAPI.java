// Stand-in for com.sensorsdata.analytics.android.sdk.SensorsDataAPI (Sensors Analytics SDK).
// It sends nothing: each event (with the registered super properties merged in, as the SDK does),
// identity, install and webview hook is written by StandIn to <app files>/sensorsdata/events.jsonl
// and logcat; the user profile is kept in <app files>/sensorsdata/profile.json (profileSetOnce
// keeps values already set). An installation is tracked once per install. Events tracked while
// data collection is off are recorded with "collect": false.
package com.sensorsdata.analytics.android.sdk;

import android.content.Context;
import android.util.Log;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

public class SensorsDataAPI {
    private static final SensorsDataAPI INSTANCE = new SensorsDataAPI();
    private static final String INSTALL_MARK = "installation.tracked";

    private final JSONObject superProperties = new JSONObject();
    private volatile SAConfigOptions options;
    private volatile boolean dataCollect = true;
    private volatile String distinctId;

    private SensorsDataAPI() {
    }

    public static void startWithConfigOptions(Context context, SAConfigOptions configOptions) {
        StandIn.setContext(context);
        INSTANCE.options = configOptions;
        INSTANCE.dataCollect = configOptions == null || configOptions.dataCollectEnabled;
        StandIn.record(StandIn.EVENTS, "startWithConfigOptions", configOptions == null ? null
                : StandIn.of("serverUrl", configOptions.serverUrl,
                "autoTrackEventType", configOptions.autoTrackEventType,
                "enableLog", configOptions.logEnabled,
                "dataCollect", configOptions.dataCollectEnabled));
    }

    public static SensorsDataAPI sharedInstance() {
        return INSTANCE;
    }

    /**
     * Nothing is sent, and preset properties such as $os or $app_version are not added as the real
     * SDK does.
     */
    public void track(String eventName, JSONObject properties) {
        JSONObject merged = new JSONObject();
        synchronized (superProperties) {
            copy(superProperties, merged);
        }
        copy(properties, merged);
        StandIn.record(StandIn.EVENTS, "track", StandIn.of("event", eventName, "properties", merged,
                "distinctId", distinctId, "collect", dataCollect));
    }

    public void identify(String id) {
        this.distinctId = id;
        StandIn.record(StandIn.EVENTS, "identify", StandIn.of("distinctId", id));
    }

    public void enableDataCollect() {
        this.dataCollect = true;
        StandIn.record(StandIn.EVENTS, "enableDataCollect", null);
    }

    /**
     * Held only in memory here, so they are lost on restart; the real SDK persists super
     * properties.
     */
    public void registerSuperProperties(JSONObject properties) {
        synchronized (superProperties) {
            copy(properties, superProperties);
        }
        StandIn.record(StandIn.EVENTS, "registerSuperProperties", properties);
    }

    /**
     * The event carries no properties here, none of the install attribution the real SDK adds.
     */
    public void trackInstallation(String eventName) {
        File mark = StandIn.file(INSTALL_MARK);
        if (mark != null && mark.exists()) {
            return;
        }
        track(eventName, new JSONObject());
        if (mark != null) {
            try {
                mark.createNewFile();
            } catch (IOException e) {
                Log.w(StandIn.TAG, e);
            }
        }
    }

    public void profileSet(JSONObject properties) {
        updateProfile(properties, true);
        StandIn.record(StandIn.EVENTS, "profileSet", properties);
    }

    public void profileSetOnce(JSONObject properties) {
        updateProfile(properties, false);
        StandIn.record(StandIn.EVENTS, "profileSetOnce", properties);
    }

    /**
     * Only records the call and leaves the WebView untouched, where the real SDK sets up its
     * JavaScript bridge.
     */
    public void showUpWebView(WebView webView, boolean isSupportJellyBean, boolean enableVerify) {
        StandIn.record(StandIn.EVENTS, "showUpWebView", StandIn.of("webView", String.valueOf(webView),
                "supportJellyBean", isSupportJellyBean, "enableVerify", enableVerify));
    }

    private static synchronized void updateProfile(JSONObject properties, boolean overwrite) {
        File file = StandIn.file(StandIn.PROFILE);
        if (file == null || properties == null) {
            return;
        }
        JSONObject profile = new JSONObject();
        if (file.exists()) {
            try (FileInputStream in = new FileInputStream(file)) {
                byte[] bytes = new byte[(int) file.length()];
                int read = 0;
                while (read < bytes.length) {
                    int n = in.read(bytes, read, bytes.length - read);
                    if (n < 0) {
                        break;
                    }
                    read += n;
                }
                profile = new JSONObject(new String(bytes, 0, read, StandardCharsets.UTF_8));
            } catch (IOException | JSONException e) {
                Log.w(StandIn.TAG, e);
            }
        }
        Iterator<String> keys = properties.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (overwrite || !profile.has(key)) {
                try {
                    profile.put(key, properties.opt(key));
                } catch (JSONException e) {
                    Log.w(StandIn.TAG, e);
                }
            }
        }
        try (FileOutputStream out = new FileOutputStream(file, false)) {
            out.write(profile.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.w(StandIn.TAG, e);
        }
    }

    private static void copy(JSONObject from, JSONObject to) {
        if (from == null) {
            return;
        }
        Iterator<String> keys = from.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                to.put(key, from.opt(key));
            } catch (JSONException e) {
                Log.w(StandIn.TAG, e);
            }
        }
    }
}
