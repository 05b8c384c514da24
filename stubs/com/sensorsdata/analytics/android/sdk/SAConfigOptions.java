// Stand-in for com.sensorsdata.analytics.android.sdk.SAConfigOptions (Sensors Analytics SDK):
// holds the server url and the options the app sets before starting the SDK.
package com.sensorsdata.analytics.android.sdk;

public class SAConfigOptions {
    final String serverUrl;
    int autoTrackEventType;
    boolean logEnabled;
    boolean dataCollectEnabled = true;

    public SAConfigOptions(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public SAConfigOptions setAutoTrackEventType(int eventType) {
        this.autoTrackEventType = eventType;
        return this;
    }

    public SAConfigOptions enableLog(boolean enableLog) {
        this.logEnabled = enableLog;
        return this;
    }

    public SAConfigOptions disableDataCollect() {
        this.dataCollectEnabled = false;
        return this;
    }
}
