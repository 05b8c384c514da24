// Stand-in for com.umeng.umcrash.UMCrash (Umeng crash SDK). It uploads nothing: once started (by
// the UMConfigure stand-in's init) it chains itself before the thread's default uncaught-exception
// handler and writes each crash (app version set here, the callback's text, the stack trace) to
// <app files>/umeng/crash.txt and logcat (tag "UMCrash"), then hands the crash on.
package com.umeng.umcrash;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

public class UMCrash {
    private static final String TAG = "UMCrash";
    private static volatile String versionName;
    private static volatile String versionSubName;
    private static volatile String buildId;
    private static volatile UMCrashCallback callback;
    private static volatile File crashFile;
    private static volatile boolean started;

    private UMCrash() {
    }

    public static void setAppVersion(String version, String subVersion, String build) {
        versionName = version;
        versionSubName = subVersion;
        buildId = build;
    }

    public static void registerUMCrashCallback(UMCrashCallback crashCallback) {
        callback = crashCallback;
    }

    /** Starts the crash capture (called by UMConfigure.init). */
    public static synchronized void start(Context context) {
        if (started || context == null) {
            return;
        }
        started = true;
        File dir = new File(context.getApplicationContext().getFilesDir(), "umeng");
        if (dir.exists() || dir.mkdirs()) {
            crashFile = new File(dir, "crash.txt");
        }
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            record(thread, throwable);
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        });
    }

    private static void record(Thread thread, Throwable throwable) {
        StringWriter trace = new StringWriter();
        throwable.printStackTrace(new PrintWriter(trace));
        String extra = null;
        UMCrashCallback cb = callback;
        if (cb != null) {
            try {
                extra = cb.onCallback();
            } catch (RuntimeException e) {
                extra = String.valueOf(e);
            }
        }
        String text = "version=" + versionName + " sub=" + versionSubName + " build=" + buildId
                + " thread=" + thread.getName() + " extra=" + extra + "\n" + trace + "\n";
        Log.e(TAG, text);
        File file = crashFile;
        if (file == null) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(file, true)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.w(TAG, e);
        }
    }
}
