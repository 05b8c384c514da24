// Stand-in for cn.shuzilm.core.Main (ShuZiLM device-id SDK): the ids are computed from the device
// (its Android id, maker, model and board) with the SDK key given to init, so one device and key
// always get the same ids: a query id (32 hex digits) and an open anonymous id (UUID form). Until
// init is given a key the SDK has no account and answers an empty id. Answers come on the caller's
// thread.
package cn.shuzilm.core;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class Main {

    private static volatile String appKey;
    private static final Map<String, String> config = new HashMap<>();

    private Main() {
    }

    public static void init(Context context, String key) {
        appKey = key;
    }

    public static void setConfig(String key, String value) {
        synchronized (config) {
            config.put(key, value);
        }
    }

    public static void getQueryID(Context context, String channel, String message, int mode, Listener listener) {
        String id = TextUtils.isEmpty(appKey) ? "" : hex(digest("query", context, channel)).substring(0, 32);
        if (listener != null) {
            listener.handler(id);
        }
    }

    public static void getOpenAnmsID(Context context, Listener listener) {
        String id = TextUtils.isEmpty(appKey) ? "" : uuid(digest("open", context, null));
        if (listener != null) {
            listener.handler(id);
        }
    }

    public static void getHMSOpenAnmsID(Context context, Listener listener) {
        String id = TextUtils.isEmpty(appKey) ? "" : uuid(digest("hms", context, null));
        if (listener != null) {
            listener.handler(id);
        }
    }

    private static byte[] digest(String kind, Context context, String extra) {
        String androidId = context == null ? null
                : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = kind + '|' + appKey + '|' + androidId + '|' + Build.MANUFACTURER + '|' + Build.MODEL
                + '|' + Build.BOARD + '|' + (extra == null ? "" : extra);
        try {
            return MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static String uuid(byte[] bytes) {
        String h = hex(bytes);
        return h.substring(0, 8) + '-' + h.substring(8, 12) + '-' + h.substring(12, 16) + '-'
                + h.substring(16, 20) + '-' + h.substring(20, 32);
    }
}
