// Stand-in for com.umeng.analytics.MobclickAgent (Umeng analytics SDK): keeps the page collection
// mode the app chooses and logs it (tag "MobclickAgent"); it collects and sends nothing.
package com.umeng.analytics;

import android.util.Log;

public class MobclickAgent {
    private static volatile PageMode pageMode = PageMode.AUTO;

    private MobclickAgent() {
    }

    public enum PageMode {
        AUTO
    }

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
        Log.i("MobclickAgent", "page collection mode " + mode);
    }
}
