// Stand-in for com.umeng.commonsdk.UMConfigure (Umeng common SDK). It sends nothing: pre-init and
// init (app key, channel, device type) are recorded, one JSON line each, to
// <app files>/umeng/umeng.jsonl, and to logcat (tag "UMConfigure") once setLogEnabled(true); init
// also starts the UMCrash stand-in's crash capture.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

import com.umeng.umcrash.UMCrash;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private static final String TAG = "UMConfigure";
    private static volatile boolean logEnabled;

    private UMConfigure() {
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void preInit(Context context, String appKey, String channel) {
        record(context, "preInit", appKey, channel, 0, null);
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        record(context, "init", appKey, channel, deviceType, pushSecret);
        UMCrash.start(context);
    }

    private static synchronized void record(Context context, String call, String appKey, String channel,
                                            int deviceType, String pushSecret) {
        JSONObject line = new JSONObject();
        try {
            line.put("call", call);
            line.put("appKey", appKey);
            line.put("channel", channel);
            line.put("deviceType", deviceType);
            line.put("pushSecret", pushSecret);
            line.put("time", System.currentTimeMillis());
        } catch (JSONException e) {
            Log.w(TAG, e);
        }
        if (logEnabled) {
            Log.i(TAG, line.toString());
        }
        if (context == null) {
            return;
        }
        File dir = new File(context.getApplicationContext().getFilesDir(), "umeng");
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, "umeng.jsonl"), true)) {
            out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.w(TAG, e);
        }
    }
}
