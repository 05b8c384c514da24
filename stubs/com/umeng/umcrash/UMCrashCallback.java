// Stand-in for com.umeng.umcrash.UMCrashCallback (Umeng crash SDK): asked for the app's extra text
// when a crash is recorded.
package com.umeng.umcrash;

public interface UMCrashCallback {
    String onCallback();
}
